/*
 * Lets a driver pick school groups from a server list, start a group booking from the device's
 * current position, and later end that trip. The isTripAtStart flag decides which state the screen
 * shows and whether back navigation is allowed. It is read from the launching intent in onCreate,
 * set after a successful booking and cleared after ending. The adapter callback collects picked
 * group ids in selectedGroupIds, which the booking request sends as a JSON array with the latest
 * fused-location fix. The first fix also starts the SocketLocationUpdate service and, when
 * launched with a calling-activity extra, a socket Client.
 */
package com.milador.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.milador.adapter.GroupListAdapter;
import com.milador.bean.GroupListBean;
import com.milador.communicator.LocationCommunicator;
import com.milador.communicator.SchoolGroupCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.service.SocketLocationUpdate;
import com.milador.socket.Client;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolGroupActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes, LocationCommunicator {
    private Context mContext;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;
    private TextView tvOnTrip, tvNoGroupsAvailable, tvStartTrip, tvEndTrip;
    private ListView lvGroups;
    /**
     * True while a booking trip is running: back is blocked, the end-trip button shows and the add
     * and back controls are hidden.
     */
    private boolean isTripAtStart;
    /**
     * Group ids in the order they were picked; onGroupSelected appends without checking, so a
     * repeated selection would add a duplicate.
     */
    ArrayList<String> selectedGroupIds = new ArrayList<>();
    private GroupListAdapter groupListAdapter;
    /**
     * Shared with the adapter at construction, then replaced by reference with each server list
     * and passed again through setGroups.
     */
    ArrayList<GroupListBean.DataArrayBean> groupArrayList = new ArrayList<>();
    /**
     * One-shot guard so the service and socket start happen on the first location fix only, not on
     * every update.
     */
    private boolean isInitCalled = false;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Latest fix from the fused client, null until one arrives; the booking request then sends
     * empty pickup coordinates.
     */
    private Location location;
    private LocationCallback locationCallback;
    private ImageView imgLeft;
    private ImageView imgOption;
    private FloatingActionButton fabAddGroup;
    LinearLayout llFooter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with App's locale before any resources are resolved, so strings
        // load in the chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 11 and result code 12 carries a group id under "intent_data"
        // that is dropped from the list.
        if (requestCode == 11 && resultCode == 12) {
            String groupId = data.getStringExtra("intent_data");
            for (GroupListBean.DataArrayBean group : groupArrayList) {
                if (group.getGroup_id().equals(groupId)) {
                    // Only the first matching group is removed, and the loop breaks at once
                    // because continuing a for-each after remove would throw
                    // ConcurrentModificationException.
                    groupArrayList.remove(group);
                    break;
                }
            }
            groupListAdapter.setGroups(groupArrayList);
        } else if (requestCode == 31 && resultCode == 32) {
            // Request 31 is the create-group screen launched from the add button; its result code
            // 32 triggers a full reload of the groups.
            callGetSchoolGroupApi();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While a trip runs, back presses are ignored, so the driver must end the trip to leave;
        // the toolbar arrow routes here too.
        if (!isTripAtStart) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The callback is null when initLocation returned early for missing permission, hence the
        // guard before unregistering.
        if (fusedLocationProviderClient != null && locationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabAddGroup:
                startActivityForResult(new Intent(SchoolGroupActivity.this, CreateSchoolGroupActivity.class), 31);
                break;

            case R.id.tvStartTrip:
                // A trip can be requested only while the session's online status reads "1";
                // otherwise a message asks the driver to go online.
                if (objSessionManager.getStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS).equalsIgnoreCase("1"))
                    callBookingRequestApi();
                else
                    objUtils.showOk(getString(R.string.msg_online_school_group));

                break;

            case R.id.tvEndTrip:
                callEndTripApi();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_group);
        mContext = SchoolGroupActivity.this;
        objUtils = new Utils(mContext);
        objSessionManager = App.getApp().getSessionManager();
        constant = App.getApp().getConstant();
        // Only an intent naming CheckAppStatusActivity as caller marks a resumed trip; any other
        // caller, or no extra, leaves the flag false.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(constant.KEY_CALLING_ACTIVITY))
            isTripAtStart = getIntent().getStringExtra(constant.KEY_CALLING_ACTIVITY).equals(CheckAppStatusActivity.class.getSimpleName());
        initLocation();
        initControl();
        // setToolbar must run before the state block below, because imgLeft is assigned there and
        // hidden at 161.
        setToolbar();
        // A resumed trip shows only the end-trip state and skips loading groups, so groupArrayList
        // stays empty until the trip ends.
        if (isTripAtStart) {
            llFooter.setVisibility(View.VISIBLE);
            tvStartTrip.setVisibility(View.GONE);
            tvEndTrip.setVisibility(View.VISIBLE);
            fabAddGroup.setVisibility(View.GONE);
            tvOnTrip.setVisibility(View.VISIBLE);
            imgLeft.setVisibility(View.GONE);
        } else
            callGetSchoolGroupApi();

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_group_booking));
        imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initControl() {
        tvOnTrip = findViewById(R.id.tvOnTrip);
        lvGroups = findViewById(R.id.lvGroups);
        tvNoGroupsAvailable = findViewById(R.id.tvNoGroupsAvailable);
        tvStartTrip = findViewById(R.id.tvStartTrip);
        tvEndTrip = findViewById(R.id.tvEndTrip);
        fabAddGroup = findViewById(R.id.fabAddGroup);
        llFooter = findViewById(R.id.llFooter);

        fabAddGroup.setOnClickListener(this);
        tvStartTrip.setOnClickListener(this);
        tvEndTrip.setOnClickListener(this);

        // The adapter reports check changes here, keeping selectedGroupIds and the footer in step
        // with the list.
        groupListAdapter = new GroupListAdapter(SchoolGroupActivity.this, groupArrayList, new SchoolGroupCommunicator() {
            @Override
            public void onGroupSelected(GroupListBean.DataArrayBean group) {
                selectedGroupIds.add(group.getGroup_id());
                // Any selection shows the footer with the start button and hides end-trip, since
                // no trip is running while groups can be picked.
                llFooter.setVisibility(View.VISIBLE);
                tvEndTrip.setVisibility(View.GONE);
                tvStartTrip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onGroupUnSelected(GroupListBean.DataArrayBean group) {
                // ArrayList.remove(Object) drops the first equal id; the footer hides only once no
                // ids remain.
                selectedGroupIds.remove(group.getGroup_id());
                if (selectedGroupIds.isEmpty())
                    llFooter.setVisibility(View.GONE);
            }
        });
        lvGroups.setAdapter(groupListAdapter);
    }

    private void callGetSchoolGroupApi() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        final HashMap params = new HashMap();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        LogUtil.e("<<REQUEST PARAMS FOR GET SCHOOL GROUP>>" + params.toString());
        Call<GroupListBean> call = RetroController.getRetroWS(mContext).callGetAllGroup(params);
        call.enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, Response<GroupListBean> response) {
                // The progress dialog is hidden for every HTTP response, so a non-200, non-401
                // code leaves the screen as it was with no message.
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    // Only a response status of "1" updates the list; any other status is silently
                    // ignored.
                    if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                        try {
                            objUtils.hideGifProgressDialog();
                            LogUtil.e("<<RESPONSE FROM CALL GET SCHOOL GROUP API>>" + response.body().toString());
                            if (response.body().getMembers() != null && !response.body().getMembers().isEmpty()) {
                                // The new list replaces the old reference, so removals in
                                // onActivityResult and the reset after a trip act on the server's
                                // latest list.
                                groupArrayList = response.body().getMembers();
                                lvGroups.setVisibility(View.VISIBLE);
                                tvNoGroupsAvailable.setVisibility(View.GONE);
                                tvOnTrip.setVisibility(View.GONE);
                                groupListAdapter.setGroups(groupArrayList);
                            } else {
                                // An empty or missing member list shows the "no groups" text and
                                // hides the footer, since nothing can be selected.
                                lvGroups.setVisibility(View.GONE);
                                tvNoGroupsAvailable.setVisibility(View.VISIBLE);
                                llFooter.setVisibility(View.GONE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (response.code() == 401) {
                    // A 401 clears the stored login flag and shows the server message through the
                    // utility's alert.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), SchoolGroupActivity.this);
                }

            }

            @Override
            public void onFailure(Call<GroupListBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // The dialog shows the localized message when there is one, otherwise the
                // throwable's toString.
                objUtils.showOk(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
            }
        });
    }

    private void callBookingRequestApi() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        final HashMap params = new HashMap();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        params.put(constant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        params.put(constant.KEY_COUNTRY_CODE, objSessionManager.getStringDetail(constant.KEY_COUNTRY));
        params.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
        params.put(constant.KEY_PAYMENT_TYPE, constant.KEY_CASH);
        params.put(constant.KEY_PHONE_CODE, objSessionManager.getStringDetail(constant.DRIVER_PHONE_CODE));
        // The pickup is the position tracked on this screen.
        params.put(constant.KEY_PICKUP_LATITUDE, location == null ? "" : String.valueOf(location.getLatitude()));
        params.put(constant.KEY_PICKUP_LONGITUDE, location == null ? "" : String.valueOf(location.getLongitude()));
        params.put(constant.KEY_PICKUP_ADDRESS, objSessionManager.getStringDetail(constant.KEY_FORMATTED_ADDRESS));
        // Ids are serialized into one JSON string, e.g. picks "4" then "9" become ["4","9"] under
        // the school-group key.
        JSONArray array = new JSONArray();
        for (String id : selectedGroupIds) {
            array.put(id);
        }
        params.put(constant.KEY_SCHOOL_GROUP_ID, array.toString());
        LogUtil.e("<<REQUEST PARAMS FOR BOOKING REQUEST>>" + params.toString());

        Call<GroupListBean> call = RetroController.getRetroWS(SchoolGroupActivity.this).callBookingRequest(params);
        call.enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, Response<GroupListBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Status "1" switches to the on-trip state and stores the returned request
                        // id, which callEndTripApi later sends back.
                        if (response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            LogUtil.e("TAG" + response.body().toString());
                            isTripAtStart = true;
                            tvEndTrip.setVisibility(View.VISIBLE);
                            tvStartTrip.setVisibility(View.GONE);
                            lvGroups.setVisibility(View.GONE);
                            tvOnTrip.setVisibility(View.VISIBLE);
                            fabAddGroup.setVisibility(View.GONE);
                            imgLeft.setVisibility(View.GONE);
                            objUtils.showOk(response.body().getMessage());
                            objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, response.body().getRequest_id());
                        } else if (response.body().getResponseStatus().equals("0")) {
                            objUtils.hideGifProgressDialog();
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), SchoolGroupActivity.this);
                }
            }

            @Override
            public void onFailure(Call<GroupListBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
            }
        });
    }

    private void initLocation() {
        try {
            // High-accuracy updates about every 10 seconds, no faster than every 5 seconds.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000);

            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(SchoolGroupActivity.this);
            // Without fine or coarse permission nothing is requested and locationCallback stays
            // null; no permission prompt is made here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;

            // The cached last fix, when present, feeds the same path as live updates so a position
            // may be available before the first callback.
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null)
                        onLocationUpdate(location);
                }
            });

            // The callback is kept in the field so onDestroy can unregister it; Looper.myLooper()
            // is the main looper here, since this runs from onCreate.
            fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onLocationUpdate(locationResult.getLastLocation());

                }
            }, Looper.myLooper());

        } catch (Exception e) {
            // Any exception from the location setup is only logged, so the screen still opens
            // without location tracking.
            Log.e("log_tag", "buildGoogleApiClient " + e);
        }
    }

    @Override
    public void onLocationUpdate(Location location) {
        this.location = location;
        if (!isInitCalled) {
            isInitCalled = true;
            // SocketLocationUpdate's static updateLocation flag is set whether the service is
            // started now or was already running.
            if (!isMyServiceRunning(SocketLocationUpdate.class)) {
                Intent intent = new Intent(getApplicationContext(), SocketLocationUpdate.class);
                SocketLocationUpdate.updateLocation = true;
                getApplicationContext().startService(intent);
            } else
                SocketLocationUpdate.updateLocation = true;
            App.getApp().initLocation();

            // The socket connects whenever a calling-activity extra exists, whatever its value,
            // not just for a resumed trip.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(constant.KEY_CALLING_ACTIVITY)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(constant.KEY_TYPE, "econn");
                    // The user id is prefixed with "d_", e.g. driver id 57 gives "d_57", alongside
                    // the type "econn".
                    jsonObject.put(constant.KEY_USER_ID_, "d_" + objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // the app's one push client (its own, on the serial executor, held every AsyncTask and never stopped)
                Client.start(getApplicationContext(), jsonObject);
            }
        }
    }

    /**
     * Scans running services by fully qualified class name; Integer.MAX_VALUE asks for the whole
     * list rather than a capped count.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void callEndTripApi() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        final HashMap params = new HashMap();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // Ends the trip identified by the request id stored when the booking succeeded; for a
        // resumed trip it comes from the session as saved earlier.
        params.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        Call<GroupListBean> call = RetroController.getRetroWS(SchoolGroupActivity.this).callEndTripForBooking(params);
        LogUtil.e("<<REQUEST PARAMS FOR END TRIP>>" + params.toString());
        call.enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, Response<GroupListBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                        try {
                            // The stored trip count is a string incremented by one, e.g. "4"
                            // becomes "5"; a missing or non-numeric value throws and is left
                            // unchanged.
                            int number_of_trip = Integer.valueOf(objSessionManager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP)) + 1;
                            objSessionManager.setStringDetail(constant.DRIVER_NUMBER_OF_TRIP, String.valueOf(number_of_trip));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        objUtils.hideGifProgressDialog();
                        imgLeft.setVisibility(View.VISIBLE);
                        isTripAtStart = false;
                        selectedGroupIds.clear();
                        llFooter.setVisibility(View.GONE);
                        // An empty list, as after a resumed trip that never loaded groups,
                        // triggers a server fetch; otherwise the existing groups are unchecked and
                        // redisplayed.
                        if (groupArrayList.isEmpty()) {
                            fabAddGroup.setVisibility(View.VISIBLE);
                            callGetSchoolGroupApi();
                        } else {
                            tvOnTrip.setVisibility(View.GONE);
                            lvGroups.setVisibility(View.VISIBLE);
                            fabAddGroup.setVisibility(View.VISIBLE);

                            tvEndTrip.setVisibility(View.GONE);
                            tvStartTrip.setVisibility(View.VISIBLE);
                            for (GroupListBean.DataArrayBean group : groupArrayList) {
                                group.setChecked(false);
                            }
                            groupListAdapter.setGroups(groupArrayList);
                        }

                        LogUtil.e("TAG" + response.body().toString());
                        // Location streaming is turned off only if the service is found running.
                        if (isMyServiceRunning(SocketLocationUpdate.class))
                            stopServiceCall();
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), SchoolGroupActivity.this);
                }
            }

            @Override
            public void onFailure(Call<GroupListBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString());
            }
        });
    }

    private void stopServiceCall() {
        // Clears the service's static flag and asks App to stop its updates; the service itself is
        // not stopped here.
        SocketLocationUpdate.updateLocation = false;
        App.getApp().stopLocationUpdate();
    }


}
