/*
 * Drives a driver's ride-hailing session screen: starting a session on the server, listing the
 * riders booked into it, ending single trips at the device's current position, and finishing the
 * whole session. Whether a session is running is kept in SessionManager under the ride-hailing id
 * key; onCreate reads it to choose between the idle view and reloading the list, a successful
 * create stores it, and a successful finish clears it. A fused location client keeps lat and lng
 * current so a trip ended from the list can be reverse-geocoded into a drop-off address. Adding a
 * member goes through a child activity whose result triggers a reload, and every server call is a
 * Retrofit callback that shows a progress dialog and reports errors in an OK dialog.
 */
package com.milador.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milador.R;
import com.milador.adapter.RideHailingAdapter;
import com.milador.bean.RideHailingBean;
import com.milador.communicator.RideHailingCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also serves as the shared click listener for the start, finish and add-member controls; the
 * toolbar back icon gets its own listener in setToolbar.
 */
public class StartRideHailingActivity extends AppCompatActivity implements View.OnClickListener {

    private MyTextView tvStartRideHailing, tvFinishRideHailing;
    private LinearLayout llFinish;
    private ImageView imgLeft;

    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionmanager;

    private ListView lvTrips;
    private FloatingActionButton fabBookingRideHailing;
    private Context mContext;
    /**
     * Replaced by the server's list on each successful load and handed to a fresh adapter; emptied
     * when a finish is requested or succeeds.
     */
    private ArrayList<RideHailingBean.RideHailingArrayBean> rideHailingArraylist = new ArrayList<>();
    private TextView tvNoTrips;
    /**
     * Last known device position, written by both the one-shot last-location lookup and the
     * periodic updates; endTrip passes them through the validity checks before using them.
     */
    private double lat, lng;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept as a field so onDestroy can unregister the same callback instance that initLocation
     * registered.
     */
    private LocationCallback locationCallback;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through the app's locale helper before the activity uses it, so
        // resources loaded here follow that locale.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_ride_hailing);
        mContext = this;
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionmanager = new SessionManager(mContext);
        setToolbar();
        initControl();
        // setToolbar and initControl must run before the branch below, because resetOnTripView and
        // the list-loading callbacks use imgLeft and the views they bind.
        initLocation();

        // A stored ride-hailing id means a session is still open from earlier, so its riders are
        // reloaded from the server instead of offering the start button.
        if (objSessionmanager.getStringDetail(constant.KEY_RIDEHAILING_ID).isEmpty()) {
            resetOnTripView();
        } else {
            getRideHailingData();
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null if initLocation returned early for missing permission or threw
        // before registering, hence the null checks before unregistering.
        if (fusedLocationClient != null && locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_ride_hailing));

        imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed, so the toolbar icon is blocked in
                // exactly the same cases as the system back key.
                onBackPressed();
            }
        });
    }

    private void initControl() {
        lvTrips = findViewById(R.id.lvTrips);
        llFinish = findViewById(R.id.llFinish);

        tvStartRideHailing = findViewById(R.id.tvStartRideHailing);
        tvFinishRideHailing = findViewById(R.id.tvFinishRideHailing);
        tvNoTrips = findViewById(R.id.tvNoTrips);
        fabBookingRideHailing = findViewById(R.id.fabBookingRideHailing);
        // All three controls share this activity's onClick, which switches on the clicked view's
        // id.
        fabBookingRideHailing.setOnClickListener(this);

        tvStartRideHailing.setOnClickListener(this);
        tvFinishRideHailing.setOnClickListener(this);
    }

    //--------------------Initialize Location-------------------------
    private void initLocation() {

        try {
            // Setup stops only when both fine and coarse location are denied; either one is enough
            // to continue. No permission is requested here, so without one lat and lng are never
            // set.
            if (ContextCompat.checkSelfPermission(StartRideHailingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(StartRideHailingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationRequest mLocationRequest = LocationRequest.create();

            // Asks for high-accuracy updates about every 10 seconds, accepted as often as every 5
            // seconds.
            mLocationRequest.setInterval(10000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(5000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Seeds lat and lng from the cached fix so a position exists before the first periodic
            // update arrives; a null cached location is ignored.
            fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location mLocation) {
                    if (mLocation != null) {
                        onLocationUpdate(mLocation);
                    }
                }
            });

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    Location mLocation = locationResult.getLastLocation();
                    onLocationUpdate(mLocation);
                }
            };

            // This runs from onCreate, so Looper.myLooper() is the main looper and location
            // callbacks are delivered on the UI thread.
            fusedLocationClient.requestLocationUpdates(mLocationRequest,
                    locationCallback,
                    Looper.myLooper());
        } catch (Exception e) {
            // Any failure during setup is only logged, which can leave the client or callback
            // null; onDestroy tolerates that.
            Log.e("log_tag", "buildGoogleApiClient " + e);
        }
    }

    private void onLocationUpdate(Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();
    }

    private String getAddress(double currentLatitude, double currentLongitude) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(StartRideHailingActivity.this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
            if (addresses != null) {
                if (addresses.get(0).getAddressLine(1) == null) {
                    strAdd = addresses.get(0).getAddressLine(0);
                } else if (addresses.get(0).getAddressLine(2) == null) {
                    strAdd = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                } else {
                    strAdd = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + "," + addresses.get(0).getAddressLine(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    /**
     * Idle state: only the start button and back icon are usable, and the add-member button is
     * hidden so members cannot be added without a session.
     */
    private void resetOnTripView() {
        tvStartRideHailing.setVisibility(View.VISIBLE);
        llFinish.setVisibility(View.GONE);
        imgLeft.setVisibility(View.VISIBLE);
        fabBookingRideHailing.setVisibility(View.GONE);
    }

    /**
     * Running state: finish and add-member controls appear and the back icon hides, matching the
     * back-key block in onBackPressed.
     */
    private void setOnTripView() {
        lvTrips.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.GONE);
        tvStartRideHailing.setVisibility(View.GONE);
        llFinish.setVisibility(View.VISIBLE);
        fabBookingRideHailing.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A session counts as running when the stored id is non-null and non-empty; in that case
        // the back press is swallowed.
        if (objSessionmanager.getStringDetail(constant.KEY_RIDEHAILING_ID) != null
                && !objSessionmanager.getStringDetail(constant.KEY_RIDEHAILING_ID).equals("")) {
            // back is blocked while a ride hailing session is running
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStartRideHailing:
                // Starting requires the stored online status to be "1" (case-insensitive compare);
                // any other value shows a message and no request is sent.
                if (objSessionmanager.getStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS).equalsIgnoreCase("1")) {
                    callCreateRideHailingApi();
                } else {
                    objUtils.showOk(getString(R.string.msg_online_ride_hailing));
                }
                break;
            case R.id.tvFinishRideHailing:
                // The local list is emptied and hidden at once, before the server answers; if the
                // finish call fails, the list stays hidden until a later reload.
                rideHailingArraylist.clear();
                callFinishRideHailing();
                lvTrips.setVisibility(View.GONE);
                break;
            case R.id.fabBookingRideHailing:
                // Request code 41 is matched in onActivityResult, where only result code 42 from
                // the child reloads the riders.
                startActivityForResult(new Intent(StartRideHailingActivity.this, AddRideHailingMemberActivity.class), 41);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code, including a cancelled child, leaves the current list
        // as it is.
        if (requestCode == 41 && resultCode == 42) {
            getRideHailingData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //----------------CREATE RIDE HAILING API----------------
    public void callCreateRideHailingApi() {

        // The back icon is disabled for the duration of the call; each non-success branch
        // re-enables it, while success leaves it to setOnTripView, which hides it.
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        imgLeft.setEnabled(false);
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));

        LogUtil.e("<<PARAMS FOR CREATE RIDE HAILING>>" + mMap.toString());
        RetroController.getRetroWS(StartRideHailingActivity.this).createRideHailing(mMap).enqueue(new retrofit2.Callback<RideHailingBean>() {
            @Override
            public void onResponse(Call<RideHailingBean> call, Response<RideHailingBean> response) {
                // The progress dialog is hidden whether or not a body came back.
                if (response.body() != null) {
                    objUtils.hideGifProgressDialog();

                    // On success the new session id and request id are stored; the id is what
                    // onCreate, onBackPressed and the finish and reload calls read later. The
                    // no-trips text shows because a new session has no riders yet.
                    if (response.body().getResponseStatus().equals("1")) {
                        setOnTripView();
                        tvNoTrips.setVisibility(View.VISIBLE);
                        objSessionmanager.setStringDetail(constant.KEY_RIDEHAILING_ID, response.body().getRide_hailing_id());
                        objSessionmanager.setStringDetail(constant.KEY_REQUEST_ID, response.body().getRequest_id());

                    } else {
                        imgLeft.setEnabled(true);
                        objUtils.showOk(response.body().getMessage());
                    }
                } else {
                    objUtils.hideGifProgressDialog();
                    imgLeft.setEnabled(true);
                    objUtils.showOk(response.message());
                }
            }

            @Override
            public void onFailure(Call<RideHailingBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                imgLeft.setEnabled(true);
                objUtils.showOk(String.valueOf(t.getMessage()));
            }
        });
    }

    //---------------- Finish RIDE HAILING API----------------
    public void callFinishRideHailing() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));

        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        // Sends the stored session id so the server closes that session.
        mMap.put(constant.KEY_RIDEHAILING_ID, objSessionmanager.getStringDetail(constant.KEY_RIDEHAILING_ID));

        LogUtil.e("<<REQUEST PARAMS FOR FINISH RIDE HAILING" + mMap.toString());
        RetroController.getRetroWS(this).finishRideHailing(mMap).enqueue(new retrofit2.Callback<RideHailingBean>() {


            @Override
            public void onResponse(Call<RideHailingBean> call, Response<RideHailingBean> response) {
                if (response.body() != null) {
                    objUtils.hideGifProgressDialog();

                    if (response.body().getResponseStatus().equals("1")) {
                        try {
                            // Increments the stored trip counter, for example "4" becomes "5"; a
                            // missing or non-numeric value makes the parse throw and the counter
                            // stays unchanged.
                            int trip_count = Integer.valueOf(objSessionmanager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP)) + 1;
                            objSessionmanager.setStringDetail(constant.DRIVER_NUMBER_OF_TRIP, String.valueOf(trip_count));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rideHailingArraylist.clear();
                        resetOnTripView();
                        // Clearing the id ends the session as far as onCreate and onBackPressed
                        // are concerned, before the summary screen opens and this activity
                        // finishes.
                        objSessionmanager.setStringDetail(constant.KEY_RIDEHAILING_ID, null);
                        Intent intent = new Intent(StartRideHailingActivity.this, TripSummaryActivity.class);
                        intent.putExtra("is_from_ridehailing", "true");
                        // The ride-hailing flag goes both into the intent and into the session
                        // store.
                        objSessionmanager.setBooleanDetail("is_from_ridehailing", true);
                        // These fare extras use the keys actualpayment and countrycurrency, which
                        // differ from the underscored keys endTrip sends to the same summary
                        // screen.
                        intent.putExtra("actualpayment", response.body().getActual_payment());
                        intent.putExtra("countrycurrency", response.body().getCountry_currency());
                        startActivity(intent);
                        finish();
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else {
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(response.message());
                }
            }

            @Override
            public void onFailure(Call<RideHailingBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(String.valueOf(t.getMessage()));
            }
        });

    }

    //----------------- RIDE HAILING DATA API-----------------
    public void getRideHailingData() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        mMap.put(constant.KEY_RIDEHAILING_ID, objSessionmanager.getStringDetail(constant.KEY_RIDEHAILING_ID));
        // Sends the organization, the stored session id and the driver id so the server returns
        // this driver's riders for the open session.
        mMap.put(constant.KEY_DRIVER_USER_ID, objSessionmanager.getStringDetail(constant.KEY_DRIVER_ID));

        RetroController.getRetroWS(this).getRideHailingData(mMap).enqueue(new retrofit2.Callback<RideHailingBean>() {

            @Override
            public void onResponse(Call<RideHailingBean> call, Response<RideHailingBean> response) {
                if (response.body() != null) {
                    objUtils.hideGifProgressDialog();
                    LogUtil.e("<<Response from GetRideHailing Data>>" + response.body().toString());
                    if (response.body().getResponseStatus().equals("1")) {
                        // A successful response switches to the running view even when the rider
                        // list is empty.
                        setOnTripView();
                        if (response.body().getRideHailingList() != null && !response.body().getRideHailingList().isEmpty()) {
                            tvNoTrips.setVisibility(View.GONE);
                            // The field is replaced by the server's list and given to a new
                            // adapter on every reload, so no items from earlier loads carry over.
                            rideHailingArraylist = response.body().getRideHailingList();
                            RideHailingAdapter rideHailingAdapter = new RideHailingAdapter(StartRideHailingActivity.this, rideHailingArraylist, new RideHailingCommunicator() {
                                @Override
                                public void endTrip(String iuser_id, String i_req_id) {
                                    if (!objUtils.isValidLatitude(lat) || !objUtils.isValidLongitude(lng)) {
                                        objUtils.showOk(getString(R.string.err_address));
                                    } else {
                                        String destinationAddress = getAddress(lat, lng);
                                        if (destinationAddress.isEmpty()) {
                                            objUtils.showOk(getString(R.string.err_address));
                                            return;
                                        }

                                        objUtils.showGifProgressDialog(mContext.getResources().getString(R.string.lbl_loading));
                                        Map<String, String> mMap = new HashMap<String, String>();
                                        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
                                        mMap.put(constant.KEY_USER_ID, iuser_id);
                                        mMap.put(constant.KEY_REQUEST_ID, i_req_id);
                                        mMap.put(constant.KEY_DESTINATION_ADDRESS, destinationAddress);
                                        mMap.put(constant.KEY_DEST_LAT, String.valueOf(lat));
                                        mMap.put(constant.KEY_DEST_LON, String.valueOf(lng));

                                        // Success opens the summary with that trip's fare details
                                        // and finishes this activity, but the session id stays
                                        // stored, so opening this screen again reloads the
                                        // session.
                                        RetroController.getRetroWS(mContext).endTripForRideHailing(mMap).enqueue(new retrofit2.Callback<RideHailingBean>() {
                                            @Override
                                            public void onResponse(Call<RideHailingBean> call, Response<RideHailingBean> response) {
                                                // The dialog is hidden before the body is checked,
                                                // so a null body just closes it without a message.
                                                objUtils.hideGifProgressDialog();
                                                if (response.body() != null) {
                                                    if (response.body().getResponseStatus().equals("1")) {
                                                        Intent intent = new Intent(mContext, TripSummaryActivity.class);
                                                        intent.putExtra("pickup_address", response.body().getPickup_address());
                                                        intent.putExtra("actual_payment", response.body().getActual_payment());
                                                        intent.putExtra("country_currency", response.body().getCountry_currency());
                                                        intent.putExtra("username", response.body().getUsername());
                                                        intent.putExtra("sub_total", response.body().getSub_total());
                                                        intent.putExtra("promotion", response.body().getPromotion());
                                                        intent.putExtra("is_from_ridehailing", "true");
                                                        objSessionmanager.setBooleanDetail("is_from_ridehailing", true);
                                                        intent.putExtra("destination_address", response.body().getDestination_address());
                                                        mContext.startActivity(intent);
                                                        ((Activity) mContext).finish();
                                                    } else {
                                                        objUtils.showOk(response.body().getMessage());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<RideHailingBean> call, Throwable t) {
                                                objUtils.hideGifProgressDialog();
                                                objUtils.showOk(String.valueOf(t.getMessage()));
                                            }
                                        });
                                    }

                                }
                            });
                            lvTrips.setAdapter(rideHailingAdapter);
                            // The finish control is hidden while any rider is listed, so a session
                            // can only be finished once the server returns an empty list.
                            llFinish.setVisibility(View.GONE);
                        } else {
                            // With no riders the finish control stays visible, as set by
                            // setOnTripView.
                            tvNoTrips.setVisibility(View.VISIBLE);
                            lvTrips.setVisibility(View.GONE);
                        }

                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                } else {
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(response.message());
                }
            }

            @Override
            public void onFailure(Call<RideHailingBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(String.valueOf(t.getMessage()));
            }
        });
    }
}
