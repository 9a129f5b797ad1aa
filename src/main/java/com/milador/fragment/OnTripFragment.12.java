package com.milador.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.hwangjr.rxbus.RxBus;
import com.milador.R;
import com.milador.adapter.MultipleDestinationAdapter;
import com.milador.bean.CarUpgradeData;
import com.milador.bean.Destination;
import com.milador.bean.StateBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.service.AppBubbleService;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for the on-trip screen: tracks the driver's location, shows the next pending drop-off
 * on the map, places calls to the rider and drives the multiple-destination and service-upgrade
 * requests.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {
    SessionManager objSessionManager;
    Utils objUtils;
    Context context;
    Constant constant;
    private boolean isstarttrip;
    private LinearLayout mLayout;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest mLocationRequest;
    private GoogleMap googleMap;
    private ImageView imgCompass, imgEdit;

    private Location location;

    private LatLng drop;
    private MyTextView tvAddress, tvEndTrip;
    private String callMasking;
    private String mobile;
    boolean isadminassigned;
     private List<Destination> multipleDestination;
    private boolean isIssueReported;
    private FloatingActionButton fabMultipleDestination;
     private Marker dropoffMarker;

    private Intent bubbleService;

 
     private LinearLayout llEndTrip;

    
    int Cheack_counts;


    /**
     * Requests high-accuracy updates every 10 seconds, and accepts them as often as every 5
     * seconds. Updates start only if fine or coarse location is already granted; otherwise this
     * does nothing and never asks for permission. Any exception is logged and swallowed.
     */
    private void initLocation() {
        try {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000); // Update location every 10 seconds
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(5000);
            new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // The last known location can be null, for example when no fix has been taken yet,
                // so it is forwarded only when present.
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location lastLocation) {
                        if (lastLocation != null) {
                            onLocationUpdate(lastLocation);
                        }
                    }
                });
                // Results are delivered on the calling thread's looper, so this must be called
                // from a thread that has one, such as the main thread.
                fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                onLocationUpdate(locationResult.getLastLocation());
                            }
                        },
                        Looper.myLooper());
            }
        } catch (Exception ex) {
            Log.e("log_tag", "buildGoogleApiClient " + ex);
        }
    }

    /**
     * Matches by fully qualified class name across all services the ActivityManager reports as
     * running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With overlay permission, a true isToDraw also clicks the compass before the bubble is shown.
     * Without it, permission is requested only when isToDraw is false.
     */
    private void manageForOverlayPermission(boolean isToDraw) {
        if (objUtils.isOverlayPermissionGranted()) {
            if (isToDraw)
                imgCompass.performClick();
            showAppBubble();
        } else {
            if (!isToDraw)
                objUtils.requestOverlayPermissionIfRequired();
        }
    }

    /**
     * Marks mStop as reached, sending the driver's current location rather than the stop's stored
     * coordinates. location must already be set by a location update.
     */
    private void multipleDestinationStop(Destination mStop, String strAddress) {
        objUtils.showUnCancellableGifProgressDialog(context, null, getString(R.string.lbl_loading));
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        mMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());

        // The rider id is sent only for trips not assigned by an admin, and only when a non-empty
        // id is stored.
        if (!isadminassigned && objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
            mMap.put(constant.KEY_USER_ID_, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }

        mMap.put(constant.KEY_DROPOFF_LATITUDE, "" + location.getLatitude());
        mMap.put(constant.KEY_DROPOFF_LONGITUDE, "" + location.getLongitude());
        mMap.put(constant.KEY_DROP_ADDRESS, "" + strAddress.trim());
        // The position is 1-based: the first stop in the list is sent as 1.
        mMap.put(constant.KEY_DROP_POSITION, String.valueOf(multipleDestination.indexOf(mStop) + 1));
        mMap.put(constant.KEY_MULTIPLE_DESTINATION_ID, mStop.getMultipleDestinationId());

        Call<StateBean> mCall = RetroController.getRetroWS(context).multipleDestinationStop(mMap);
        mCall.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, final Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // Status 1 marks the stop as "2". Every other check in this class
                            // treats "2" as done, so the next pending stop becomes the shown
                            // destination.
                            if (response.body().responseStatus.equals("1")) {
                                multipleDestination.get(multipleDestination.indexOf(mStop)).setMultipleDestinationStatus("2");
                                setMultipleDestinationView(false);
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The request state is checked only after the driver
                                        // dismisses the alert.
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }


    private void performMultipleDestinationTripAction(List<Destination> stops) {
        multipleDestination = stops;
        setMultipleDestinationView(true);
    }

    /**
     * Answers a car upgrade: status 1 when isUpgrade is true, otherwise 2, always sent with user
     * type 2.
     */
    private void performServiceUpgradeAction(final boolean isUpgrade, final Dialog mDialog) {
        objUtils.showGifProgressDialog(context.getResources().getString(R.string.lbl_loading));
        Map<String, String> partParams = new HashMap<>();
        partParams.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        partParams.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        partParams.put(constant.KEY_USER_ID_, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        partParams.put(constant.KEY_USER_TYPE, "2");
        if (isUpgrade) {
            partParams.put(constant.KEY_STATUS, "1");
        } else {
            partParams.put(constant.KEY_STATUS, "2");
        }
        Call<CarUpgradeData> mCall = RetroController.getRetroWS(context).carUpgradeAction(partParams);
        mCall.enqueue(new Callback<CarUpgradeData>() {

            @Override
            public void onResponse(Call<CarUpgradeData> call, Response<CarUpgradeData> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // The progress dialog and mDialog are dismissed only on response status 1;
                        // other statuses only show the server message.
                        if (response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            mDialog.dismiss();
                        } else {
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<CarUpgradeData> call, Throwable t) {
            }
        });
    }

// convert angles

    private static double rad2deg(double rad) {
        // Example: Math.PI radians gives 180.0 degrees.
        return (rad * 180.0 / Math.PI);
    }

    private void registerRxBusReceiver() {
        RxBus.get().register(this);
    }

    /**
     * Stops the bubble only if this fragment started it, so bubbleService is set, and the service
     * is still running.
     */
    private void removeAppBubble() {
        if (bubbleService != null && isMyServiceRunning(AppBubbleService.class))
            stopService(bubbleService);
    }

    private void reportFakeGps() {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        mMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());

        // The issue and the result of areThereMockPermissionApps are packed as one JSON string
        // under KEY_DATA.
        JSONObject mObjIssue = new JSONObject();
        try {
            mObjIssue.put(constant.KEY_ISSUE, constant.ISSUE_FAKE_GPS);
            mObjIssue.put(constant.KEY_DATA, objUtils.areThereMockPermissionApps());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMap.put(constant.KEY_DATA, mObjIssue.toString());

        Call<StateBean> mCall = RetroController.getRetroWS(context).reportIssue(mMap);
        mCall.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, final Response<StateBean> response) {
                try {
                    // isIssueReported becomes true only on status 1; failures leave it unchanged.
                    if (response != null && response.body().responseStatus.equals("1"))
                        isIssueReported = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {

            }
        });
    }

    /**
     * If a rationale is due, the driver is sent to the app's system settings page (request code
     * 8). Otherwise the system prompt is shown (request code 9).
     */
    private void requestForCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.CALL_PHONE)) {
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setTitle(getString(R.string.lbl_app_name))
                    .setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                    .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                            startActivityForResult(intent, 8);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 9);
        }
    }


    private void requestPermissions() {
        // Asks only when neither fine nor coarse location is granted; either one is enough for
        // initLocation.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    private void selectCall() {
        // ACTION_CALL dials without user confirmation and requires CALL_PHONE, so the call is
        // placed only once that permission is held.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(mLayout, getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.lbl_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 14);
                    }
                }).show();
            } else {
                Snackbar.make(mLayout, getString(R.string.msg_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
                objUtils.getSettingDialog(context).show();
            }
        } else {
            //makes call
            if (callMasking != null && callMasking.toString().length() > 0 && callMasking.equals("1")) {
                callGetMaskingNumber();
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                startActivity(callIntent);
            }
        }
    }

    private void setAddressForMultipleDestination() {
        // With is_to_show_destination_only_after_start_trip on, the destination appears only once
        // the end-trip layout is visible. With it off, it always appears.
        if ((getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip) &&
                llEndTrip.getVisibility() == View.VISIBLE) ||
                !getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)) {
            if (multipleDestination != null && !multipleDestination.isEmpty()) {
                // Only the first stop not marked "2" is shown. If every stop is done, the address
                // and map are left unchanged.
                for (Destination mStop : multipleDestination) {
                    if (mStop.getMultipleDestinationStatus() == null || !mStop.getMultipleDestinationStatus().equals("2")) {
                        tvAddress.setText(mStop.getAddress());
                        try {
                            drop = new LatLng(Double.parseDouble(mStop.getLatitude()), Double.parseDouble(mStop.getLongitude()));
                            // Clearing the map removes every marker, leaving only this drop-off.
                            googleMap.clear();
                            dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                            if (dropoffMarker != null) {
                                dropoffMarker.setVisible(true);
                                setMapBounds(dropoffMarker);
                            }
                            return;
                        } catch (Exception ex) {
                            // If the coordinates cannot be parsed, the address text is still
                            // updated but the map is not, and no later stop is tried.
                            return;
                        }
                    }
                }
            }
        } else {
            tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
        }
    }

    /**
     * isUserClick is true when a new stop list arrives and false after a stop is completed. The
     * two cases decide differently whether the destination button shows.
     */
    private void setMultipleDestinationView(boolean isUserClick) {
        if (multipleDestination == null)
            return;

        if (isUserClick) {
            // && binds tighter than ||, so the button shows when arriving with the start-trip-only
            // flag off, or whenever KEY_START_TRIP is present.
            if (getArguments() != null && getArguments().containsKey(constant.KEY_ARRIVING) && !getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip) ||
                    getArguments() != null && getArguments().containsKey(constant.KEY_START_TRIP)) {
                fabMultipleDestination.setVisibility(View.VISIBLE);
                setAddressForMultipleDestination();
            } else {
                fabMultipleDestination.setVisibility(View.GONE);
            }
        } else {
            // This reduces to isstarttrip or the flag being off. This branch never hides the
            // button.
            if (isstarttrip || !isstarttrip && !getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip))
                fabMultipleDestination.setVisibility(View.VISIBLE);
            setAddressForMultipleDestination();
        }

        // Counts stops not yet marked "2". With 3 stops and 1 done, count is 2, so the button
        // reads "drop". At the last pending stop it reads "end trip".
        int count = 0;
        for (Destination mStop : multipleDestination) {
            if (mStop.getMultipleDestinationStatus() == null || !mStop.getMultipleDestinationStatus().equals("2")) {
                count++;
            }
        }
        tvEndTrip.setText(count > 1 ? context.getString(R.string.lbl_drop) : context.getString(R.string.lbl_end_trip));
        imgEdit.setVisibility(View.GONE);
        // The listener is replaced on each call. The adapter takes the list as it is when the
        // button is clicked.
        fabMultipleDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View viewMultipleDestination = LayoutInflater.from(context).inflate(R.layout.layout_multiple_destination, null);
                RecyclerView rvMultipleDestination = viewMultipleDestination.findViewById(R.id.rvMultipleDestination);
                rvMultipleDestination.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvMultipleDestination.setAdapter(new MultipleDestinationAdapter(context, multipleDestination));
                new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle(null)
                        .setMessage(null)
                        .setView(viewMultipleDestination)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }


    /**
     * Stores the given value in Cheack_counts whatever it is; the two branches differ only in the
     * log text.
     */
    private void setbtnValueDisaply(int CheackForListClickUpDown) {
        try {

            if (CheackForListClickUpDown == 0) {
                Log.d("Morgan", "Cheack_count = " + CheackForListClickUpDown);

                Cheack_counts = CheackForListClickUpDown;

            } else {
                Cheack_counts = CheackForListClickUpDown;
                Log.d("Morgan", "Cheack_counts = " + CheackForListClickUpDown);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void showAppBubble() {
        // Starts the bubble only when it is not already running, so an existing instance keeps
        // running and bubbleService keeps its earlier value.
        if (!isMyServiceRunning(AppBubbleService.class)) {
            bubbleService = new Intent(context, AppBubbleService.class);
            context.startService(bubbleService);
        }
    }

}
