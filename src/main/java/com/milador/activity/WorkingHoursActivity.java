/*
 * Fetches the driver's working hours from the server once, when the screen is created, and shows
 * the total, the remaining hours and a legal message. onCreate must build the Utils,
 * SessionManager and Constant objects before callGetDriverWorkingHours runs, because the request
 * and its callback use all three. The request is sent with Retrofit's enqueue, so the callback
 * runs later. It fills the three text views only on a successful reply.
 */
package com.milador.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.WorkingHoursBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.Constant;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkingHoursActivity extends AppCompatActivity implements HttpStateCodes {

    private MyTextView tvLegalMessage, tvWorkingHours, tvRemainingHours;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tv_title = findViewById(com.drive.driver.R.id.tvTitle);
        tv_title.setText(getResources().getText(R.string.lbl_working_hours));
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_hours);
        tvWorkingHours = (MyTextView) findViewById(R.id.tvWorkingHours);
        tvRemainingHours = (MyTextView) findViewById(R.id.tvRemainingHours);
        tvLegalMessage = (MyTextView) findViewById(R.id.tvLegalMessage);
        constant = new Constant();
        objUtils = new Utils(WorkingHoursActivity.this);
        objSessionManager = new SessionManager(WorkingHoursActivity.this);

        setToolbar();

        callGetDriverWorkingHours();
    }

    //api calling for get working hours details
    private void callGetDriverWorkingHours() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        Map<String, String> params = new HashMap<>();
        // The only parameter is the stored organization value, trimmed of surrounding whitespace
        // before sending.
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        Call<WorkingHoursBean> call = RetroController.getRetroWS(WorkingHoursActivity.this).callDriverWorkingHours(params);
        call.enqueue(new Callback<WorkingHoursBean>() {
            @Override
            public void onResponse(Call<WorkingHoursBean> call, Response<WorkingHoursBean> response) {
                // The progress dialog is closed first, so it goes away for every response code,
                // including codes not handled below.
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // A 200 reply still carries its own status. Only "1" fills the views; any
                        // other value shows the server's message in an OK dialog.
                        if (response.body().getResponseStatus().equals("1")) {
                            tvLegalMessage.setText(response.body().getLegalMessage());
                            tvWorkingHours.setText(response.body().getTotalWorkingHours());
                            tvRemainingHours.setText(response.body().getRemainingHours());
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), WorkingHoursActivity.this);
                }

            }

            @Override
            public void onFailure(Call<WorkingHoursBean> call, Throwable t) {
                // A failed call only closes the dialog. No retry is made, and the views keep their
                // layout text.
                objUtils.hideGifProgressDialog();
            }
        });

    }
}
