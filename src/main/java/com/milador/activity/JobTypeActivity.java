/*
 * Keeps one VehicleDataBean, the first entry of the server's vehicle data, and rebuilds the tab
 * adapter around it after each successful load or save. callJobTypes handles both requests. A null
 * carTypes fetches; any other value saves and adds the vehicle's sub car id when it has one. The
 * tabs call onJobTypeChanged, which serialises the vehicle's current car type list with Gson and
 * saves it. A rejected save is followed by a fresh load from the server.
 */
package com.milador.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.milador.R;
import com.milador.adapter.JobTypesViewPagerAdapter;
import com.milador.bean.JobTypeBean;
import com.milador.bean.VehicleDataBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.JobTypeCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The car types the driver takes jobs for (getdriverallowcartype), in the two tabs of
 * JobTypesViewPagerAdapter. The tabs change the car types of the loaded vehicle in place; each
 * change is saved at once with editdriverallowcartype (the whole list as JSON under car_types)
 * and the tabs are rebuilt from the answer.
 */
public class JobTypeActivity extends AppCompatActivity implements JobTypeCommunicator, InternetCommunicator, HttpStateCodes {

    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private ViewPager viewPager;
    /**
     * Null until the first status-"1" answer that carries vehicle data; later answers without
     * vehicle data keep the previous vehicle.
     */
    private VehicleDataBean vehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_type);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_job_types);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        viewPager = findViewById(R.id.viewpager);
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
        // The first call loads, passing null as carTypes.
        callJobTypes(null, true);
    }

    /** Loads the car types, or saves them when carTypes (JSON) is given. */
    private void callJobTypes(final String carTypes, boolean isDialog) {
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        if (isDialog) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        if (carTypes != null) {
            map.put(constant.KEY_CAR_TYPES, carTypes);
            // The save reads vehicle, so a vehicle must have been loaded before any tab change.
            if (vehicle.getSubCarId() != null) {
                map.put(constant.KEY_CAR_ID, vehicle.getSubCarId());
            }
        }
        LogUtil.e("<<Params callJobTypes>> " + map);
        // Both endpoints get the same parameters; only whether carTypes is present picks one.
        Call<JobTypeBean> call = carTypes == null ? RetroController.getRetroWS(this).callGetDriverAllowCarType(map)
                : RetroController.getRetroWS(this).callEditDriverAllowCarType(map);
        call.enqueue(new Callback<JobTypeBean>() {
            @Override
            public void onResponse(Call<JobTypeBean> call, Response<JobTypeBean> response) {
                objUtils.hideGifProgressDialog();
                JobTypeBean body = response.body();
                // A 401 resets the login flag and shows an alert; an empty body is dropped without
                // a message.
                if (response.code() == 401 || body == null) {
                    if (response.code() == 401) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), JobTypeActivity.this);
                    }
                    return;
                }
                if ("1".equals(body.getResponseStatus())) {
                    if (body.getVehicleData() != null && !body.getVehicleData().isEmpty()) {
                        vehicle = body.getVehicleData().get(0);
                    }
                    if (vehicle != null) {
                        // The current tab index is read before the new adapter replaces the old
                        // one and set again afterwards, so a save made in the second tab stays on
                        // that tab.
                        int tab = viewPager.getCurrentItem();
                        viewPager.setAdapter(new JobTypesViewPagerAdapter(getSupportFragmentManager(), JobTypeActivity.this, vehicle));
                        viewPager.setCurrentItem(tab);
                    }
                } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.getMessage(), JobTypeActivity.this);
                } else {
                    // A rejected save shows the message and then reloads. The tab has already
                    // changed the local vehicle, so without the reload it would differ from what
                    // the server holds.
                    objUtils.showOk(body.getMessage());
                    if (carTypes != null) {
                        callJobTypes(null, true);
                    }
                }
            }

            @Override
            public void onFailure(Call<JobTypeBean> call, Throwable t) {
                if (objUtils.checkCause(t)) {
                    // The retry repeats the same request, load or save, with the same carTypes and
                    // without a new progress dialog.
                    callJobTypes(carTypes, false);
                }
            }
        });
    }

    @Override
    public void onJobTypeChanged(VehicleDataBean vehicleData, int resourceID, boolean isChecked) {
        // The arguments are not used; the whole car type list of the loaded vehicle is serialised
        // and saved.
        callJobTypes(new Gson().toJson(vehicle.getCarType()), true);
    }

    @Override
    public void retry() {
        callJobTypes(null, true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }
}
