/*
 * Shows the driver's car pool setting as a switch and sends every change to the server. The switch
 * starts from the status saved in the session. Each toggle stores "1" or "0" in carPoolStatus
 * before CallCarPoolStatusChange posts it with the organization key. Only a reply with status "1"
 * writes the new value to the session and then shows an alert whose OK closes the screen; other
 * outcomes show a message and leave it open.
 */
package com.milador.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.CarPoolBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarPoolActivity extends AppCompatActivity implements HttpStateCodes {

    private Switch sCarPoolStatus;
    private Constant constant;
    private Utils objUtils;
    private SessionManager objSessionManager;
    /**
     * Written by the switch listener just before each request and read again in the reply
     * callback. The value saved is therefore whatever the latest toggle set when the reply
     * arrives.
     */
    private String carPoolStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_pool);

        constant = new Constant();
        objUtils = new Utils(CarPoolActivity.this);
        objSessionManager = new SessionManager(CarPoolActivity.this);

        setToolbar();

        sCarPoolStatus = findViewById(R.id.sCarPoolStatus);
        // Any value other than "1" or "0" leaves the switch as the layout sets it. This runs
        // before the listener is attached, so setting the switch here sends no request.
        if (objSessionManager.getStringDetail(constant.KEY_CAR_POOL_SERVICE_STATUS).equals("1")) {
            sCarPoolStatus.setChecked(true);
        } else if (objSessionManager.getStringDetail(constant.KEY_CAR_POOL_SERVICE_STATUS).equals("0")) {
            sCarPoolStatus.setChecked(false);
        }

        sCarPoolStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    carPoolStatus = "1";
                } else {
                    carPoolStatus = "0";
                }
                // Every toggle sends a request at once, including a toggle that undoes the one
                // before.
                CallCarPoolStatusChange();
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_car_pool));
        final ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class does not override onBackPressed, so the default behaviour applies and
                // closes the screen.
                onBackPressed();
            }
        });
    }

    private void CallCarPoolStatusChange() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_CAR_POOL_STATUS, carPoolStatus);

        RetroController.getRetroWS(CarPoolActivity.this).callCarPoolStatusChange(map).enqueue(new Callback<CarPoolBean>() {
            @Override
            public void onResponse(Call<CarPoolBean> call, Response<CarPoolBean> response) {
                // Every branch below hides the progress dialog that was shown before the call.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getResponseStatus().equals("1")) {
                            // The session value changes only once the server accepts the change.
                            objSessionManager.setStringDetail(constant.KEY_CAR_POOL_SERVICE_STATUS, carPoolStatus);
                            objUtils.hideGifProgressDialog();
                            objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    CarPoolActivity.this.finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            // A server refusal shows its message but leaves the switch in its new
                            // position, as a failure does.
                            objUtils.hideGifProgressDialog();
                            objUtils.showOk(response.body().getMessage());
                        }
                    } else {
                        // A 200 without a body falls back to the HTTP reason phrase.
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(response.message());
                    }
                } else if (response.code() == 401) {
                    objUtils.hideGifProgressDialog();
                    // A 401 clears the login flag before the alert.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), CarPoolActivity.this);
                } else {
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(response.message());
                }
            }

            @Override
            public void onFailure(Call<CarPoolBean> call, Throwable t) {
                // Failure hides the progress dialog and tells the driver. The saved status is
                // unchanged, and the switch keeps its new position.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }
}
