/*
 * Lets the user pick a different car type for the current request and send that change to the
 * server. onCreate builds the utility, constant and session helpers, then at once fetches the
 * upgrade options with the organization, request id and rider id kept in the session, and fills
 * the ListView. Two communicator callbacks keep the state: onSelectedCar records the car already
 * on the request, while onCarSelected records the type the user picked. Tapping the change control
 * sends the change only when a type was picked and differs from the current one; on success a
 * dialog closes the screen. A 401 from either call clears the stored login flag and shows the
 * server's message.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.adapter.CarUpgradeAdapter;
import com.milador.bean.CarUpgradeData;
import com.milador.bean.StateBean;
import com.milador.communicator.UpgradeCarCommunicator;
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

public class CarUpgradeActivity extends AppCompatActivity implements UpgradeCarCommunicator ,HttpStateCodes {

    private ListView lvCarType;
    private MyTextView tvChangeCar;
    private Context context;   //current Context
    private Utils objUtils;     //object of Utils class
    private Constant constant;      //object of Constant
    private SessionManager objSessionmanager;       //Object of session manager to set and get data from session
    private CarUpgradeData carUpgradeData;          //bean to get response from server
    /**
     * Starts null, so any picked type passes the comparison until onSelectedCar fills this in.
     */
    String selectedCarType = null;
    String selectedCarName;
    /**
     * Set only by onCarSelected; while it is null the change request is never sent.
     */
    private String carTypeId;



    /**
     * The call is enqueued and answered asynchronously, so the list stays empty until a successful
     * response arrives.
     */
    private void callGetCarUpgradeData() {
        //show loader
        objUtils.showGifProgressDialog(context.getResources().getString(R.string.lbl_loading));

        Map<String, String> params = new HashMap<>();
        //add values to params
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        params.put(constant.KEY_REQUEST_ID, objSessionmanager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        params.put(constant.KEY_USER_ID_, objSessionmanager.getStringDetail(constant.KEY_RIDER_ID).trim());

        //call  callGetCarUpgradeData() api
        RetroController.getRetroWS(context).callGetCarUpgradeData(params).enqueue(new Callback<CarUpgradeData>() {
            @Override
            public void onResponse(Call<CarUpgradeData> call, Response<CarUpgradeData> response) {
                // The loader is hidden on every answer, a refusal too, before its message shows.
                objUtils.hideGifProgressDialog();
                // The list is filled only for a 200 with status "1"; any other status shows the
                // server message, a null body does nothing, and non-200 codes other than 401 only
                // hide the loader.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getResponseStatus().equals("1")) {
                            carUpgradeData = response.body();
                            CarUpgradeAdapter carUpgradeAdapter = new CarUpgradeAdapter(CarUpgradeActivity.this, response.body().getCarUpgradeData());
                            lvCarType.setAdapter(carUpgradeAdapter);

                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else {
                    if (response.code() == 401) {
                        // The login flag is reset to 0 before the alert so the session counts as
                        // logged out.
                        objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), CarUpgradeActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<CarUpgradeData> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // String.valueOf turns a null failure message into the text "null" instead of
                // throwing.
                objUtils.showOk(String.valueOf(t.getMessage()));
            }
        });
    }

    private void callUpgradeCarChange(){
        // Example: with current type "2", picking "3" sends the request, while picking "2" again,
        // or picking nothing, shows the select-another-car message.
        if (carTypeId != null && !carTypeId.equals(selectedCarType)){

        //show loader
        objUtils.showGifProgressDialog(context.getResources().getString(R.string.lbl_loading));

        Map<String, String> params = new HashMap<>();
        //add values to params
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        params.put(constant.KEY_REQUEST_ID, objSessionmanager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        params.put(constant.KEY_USER_ID_, objSessionmanager.getStringDetail(constant.KEY_RIDER_ID).trim());
        // The picked type is the only parameter not read from the session.
        params.put(constant.KEY_CAR_TYPE_ID,carTypeId );

        //call  callUpgradeCarChangeRequest() api
        RetroController.getRetroWS(context).callUpgradeCarChangeRequest(params).enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                // The loader is hidden on every answer, a refusal too, before its message shows.
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getResponseStatus().equals("1")) {

                            // The dialog cannot be dismissed by tapping outside it, so its OK
                            // button, which finishes the activity, is the way forward after a
                            // successful change.
                            objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(CarUpgradeActivity.this.getString(R.string.lbl_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                        }
                                    }).setCancelable(false).create().show();


                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else {
                    if (response.code() == 401) {
                        objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), CarUpgradeActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(String.valueOf(t.getMessage()));
            }
        });
    } else {
            // Shown both when nothing was picked and when the pick matches the current car, with
            // the current car's name filled into the text.
            objUtils.showOk(String.format(String.format(getResources().getString(R.string.
                    lbl_select_another_car), selectedCarName)));
        }
    }

    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_select_car));
        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        // Back navigation comes from a plain click on the left image in the custom toolbar.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCarSelected(CarUpgradeData.DataBean dataBean) {
        // Only records the choice; nothing goes to the server until the change control is tapped.
        carTypeId=dataBean.getCarTypeId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_upgrade);
        // context must be set before the helpers are built and before callGetCarUpgradeData uses
        // it for resources and the Retrofit service.
        context = this;

        objUtils = new Utils(this);
        constant = new Constant();
        objSessionmanager = new SessionManager(context);

        lvCarType = (ListView) findViewById(R.id.lvCarType);
        tvChangeCar = (MyTextView) findViewById(R.id.tvChangeCar);
        // The fetch starts before the click listener and toolbar are set, since its answer is
        // delivered later.
        callGetCarUpgradeData();
        tvChangeCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callUpgradeCarChange();
            }
        });
        setToolbar();
    }
    @Override
    public void onSelectedCar(CarUpgradeData.DataBean dataBean) {
        // These become the comparison value and the name used in callUpgradeCarChange's
        // select-another-car message.
        selectedCarType=dataBean.getCarTypeId();
        selectedCarName=dataBean.getCarName();
    }
}
