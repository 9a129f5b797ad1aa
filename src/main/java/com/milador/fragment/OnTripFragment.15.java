package com.milador.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.PolyUtil;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.bean.StateBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.database.CarPoolDBHelper;
import com.milador.database.DBHelper;
import com.milador.database.MultipleDestinationDBHelper;
import com.milador.service.SocketLocationUpdate;
import com.milador.socket.Client;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.PermissionUtil;
import com.milador.util.RunTimePermission;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown during a trip. It drives the map, location-based setup, off-route warnings, the
 * mock-location alert, the rider info dialog and the SOS flow. Header and customer-name calls are
 * forwarded to the host activity.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {
    Context context;
    RunTimePermission runTimePermission;
    Utils objUtils;
    SessionManager objSessionManager;
    SQLiteDatabase dbDestination;
    private SQLiteDatabase dbTrip;
    Constant objConstant, constant;
    private LinearLayout mLayout, llCarType;
    private List<LatLng> route;

    private StateBean arrivingScreenResponse;
    private androidx.appcompat.app.AlertDialog mockLocationDialog, routeDeviateDialog;
    private boolean isstarttrip;

    private CarPoolDBHelper carPoolDBHelper;
    private SQLiteDatabase dbCarPoolTrip;
    private DBHelper databasehelper;
    private Geocoder geocoder;
    private boolean isInitCalled, isHackney, isIssueReported;

    MultipleDestinationDBHelper multipleDestinationDBHelper;
    public Client client;
    private HomeActivityCommunicator homeActivityCommunicator;
    private GoogleMap googleMap;

    private View onTripView;
    private String riderName;
    private Dialog dialogRiderInfo;
    private String riderImage;
    private int PERMISSION_SETTINGS_MAP;
    private Location location;
    private BroadcastReceiver tripReceiver ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        onTripView = inflater.inflate(R.layout.layout_on_trip, container, false);
        // The host activity must implement HomeActivityCommunicator, or this cast throws. The
        // header call below delegates through it, so the assignment must come first.
        homeActivityCommunicator = (HomeActivityCommunicator) getActivity();
        setOnTripHeaderView();
        context = getActivity();
        objConstant = App.getApp().constant;
        registerRxBusReceiver();
        mLayout = (LinearLayout) onTripView.findViewById(R.id.llMain);
        llCarType = (LinearLayout) onTripView.findViewById(R.id.llCarType);
        objUtils = new Utils(context);
        constant = App.getApp().getConstant();
        // The context is cast to Activity, so this fragment must be attached to an Activity.
        runTimePermission = new RunTimePermission((Activity) context);
        objSessionManager = App.getApp().getSessionManager();
        databasehelper = new DBHelper(context);
        carPoolDBHelper = new CarPoolDBHelper(context);
        dbTrip = databasehelper.getWritableDatabase();
        dbCarPoolTrip = carPoolDBHelper.getWritableDatabase();
        geocoder = new Geocoder(context, Locale.ENGLISH);
        multipleDestinationDBHelper = new MultipleDestinationDBHelper(context);
        dbDestination = multipleDestinationDBHelper.getWritableDatabase();
        mockLocationDialog = objUtils.getAlerDialog().setMessage(getString(R.string.msg_fake_gps_is_on)).setCancelable(false).create();
        // One receiver instance handles every action registered here. onDestroy unregisters it
        // through unRegisterReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter("broadcast_location_sender"));
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter(constant.KEY_CHANGE_DESTINATION));
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter(constant.KEY_PICKUP_CHANGED));
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter(constant.KEY_LOCATION_BASED_PUSH));
        // Network-state and logout broadcasts are received only when the fragment was opened with
        // KEY_CALLING_ACTIVITY.
        if (getArguments() != null && getArguments().containsKey(constant.KEY_CALLING_ACTIVITY)) {
            LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                    new IntentFilter("NETWORK_STATE_CHANGED"));
            LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                    new IntentFilter(Constant.LOGOUT_BROADCAST));

        }
        // isHackney stays false unless the argument is present.
        if (getArguments() != null && getArguments().containsKey(constant.KEY_IS_HACKNEY)) {
            isHackney = getArguments().getBoolean(constant.KEY_IS_HACKNEY, false);
        }
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                OnTripFragment.this.googleMap = googleMap;
                // Without location permission, a permission request is made.
                // onRequestPermissionsResult enables the my-location layer when request code 0 is
                // granted.
                if (checkForLocationPermission()) {
                    OnTripFragment.this.googleMap.setMyLocationEnabled(true);
                } else {
                    requestPermissions();
                }
                OnTripFragment.this.googleMap.setTrafficEnabled(true);
                // Traffic is shown, but the built-in my-location button is hidden.
                OnTripFragment.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        });
        // initLocation also runs again in onStart and onResume.
        initLocation();

        return onTripView;
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the fragment is torn down.
        unRegisterReceiver();
        removeAppBubble();
        super.onDestroy();
    }
    @Override
    public void onLocationUpdate(Location location) {
        this.location = location;
        // The one-time setup runs only on the first fix after isInitCalled is false. Later fixes
        // only store the location and run the route check.
        if (!isInitCalled) {
            isInitCalled = true;
            getMap();
            initControl();
            // updateLocation is set to true in both branches. The service is started only when it
            // is not already running, so a running instance is never started twice.
            if (!isMyServiceRunning(SocketLocationUpdate.class)) {
                Intent service = new Intent(context, SocketLocationUpdate.class);
                SocketLocationUpdate.updateLocation = true;
                context.startService(service);
            } else {
                SocketLocationUpdate.updateLocation = true;
            }
            App.getApp().initLocation();

            // The socket client is created only when the fragment was opened with
            // KEY_CALLING_ACTIVITY. The user id is the driver id prefixed with "d_", for example
            // "d_42" for driver id 42.
            if (getArguments() != null && getArguments().containsKey(constant.KEY_CALLING_ACTIVITY)) {
                JSONObject json = new JSONObject();
                try {
                    json.put(constant.KEY_TYPE, "econn");
                    json.put(constant.KEY_USER_ID_, "d_" + objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                client = new Client(context, json);
                client.execute();

            }
        }

        // Warn the driver when the position is more than 700 m off the planned route
        if (location != null && route != null && route.size() > 0) {
            // isLocationOnPath measures along geodesic segments with a 700 m tolerance. When route
            // is null or empty, the deviation check is skipped entirely.
            if (!PolyUtil.isLocationOnPath(new LatLng(location.getLatitude(), location.getLongitude()), route, true, 700)) {
                try {
                    // The deviation dialog is built once and reused, so repeated off-route fixes
                    // never create more than one instance.
                    if (routeDeviateDialog == null) {
                        routeDeviateDialog = objUtils.getAlerDialog().setMessage(getString(R.string.msg_route_deviation))
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                    }
                    // Location updates keep arriving while off route. The isShowing check keeps
                    // the same dialog from being shown again on every fix.
                    if (!routeDeviateDialog.isShowing())
                        routeDeviateDialog.show();
                } catch (Exception e) {
                    // If showing fails, the reference is cleared so the next off-route fix builds
                    // a fresh dialog.
                    routeDeviateDialog = null;
                    e.printStackTrace();
                }
            } else if (routeDeviateDialog != null && routeDeviateDialog.isShowing()) {
                routeDeviateDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Check if the only required permission has been granted
        if (requestCode == 0) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Location permission has been granted
                try {
                    googleMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Permission can no longer be requested, send the user to the app settings
                new androidx.appcompat.app.AlertDialog.Builder(context).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(getString(R.string.lbl_app_name)).setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name)).setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                        startActivityForResult(intent, PERMISSION_SETTINGS_MAP);
                    }
                }).setCancelable(false).create().show();
            } else {
                // The indefinite Snackbar asks again with request code 0, so the answer returns to
                // this same branch.
                Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                    }
                }).show();

            }
        } else if (requestCode == 97) {
            // Result of the CALL_PHONE request from the SOS flow
            getContacts();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        initLocation();
    }

    @Override
    public void performCustomerNameAction() {
        dialogRiderInfo = new Dialog(context, R.style.DialogThemeWithTitle);
        dialogRiderInfo.setContentView(R.layout.dialog_trip_info);
        MyTextView tvUserName = dialogRiderInfo.findViewById(R.id.tvUserName);
        if (getCustomerNameView().getText().toString() != null) {
            riderName = getCustomerNameView().getText().toString();
            tvUserName.setText(riderName);
        }
        MyTextView tvCancelTrip = dialogRiderInfo.findViewById(R.id.tvCancelTrip);
        LinearLayout orgLayout = dialogRiderInfo.findViewById(R.id.llOrganizationName);
        boolean isToShowOrg = getResources().getBoolean(R.bool.is_to_show_organization_in_trip_info);
        orgLayout.setVisibility(isToShowOrg ? View.VISIBLE : View.GONE);
        TextView tvUserRating = dialogRiderInfo.findViewById(R.id.tvUserRating);
        // The rating is printed with two decimals, so "4.5" shows as "4.50". Locale.ENGLISH keeps
        // the dot as decimal separator. A missing response or an unparsable rating hides the view.
        try {
            tvUserRating.setText(String.format(Locale.ENGLISH,
                    "%.2f", Double.valueOf(arrivingScreenResponse.getRating())));
        } catch (Exception e) {
            tvUserRating.setVisibility(View.GONE);
        }
        ImageView imgRider = dialogRiderInfo.findViewById(R.id.imgRider);
        // The image URL joins three string resources and riderImage with "/". The placeholder is
        // shown until loading finishes.
        Picasso.with(context).
                load(getString(R.string.amazon_base_url) + getResources().getString(R.string.amazon_rider) + "/" + getResources().getString(R.string.amazon_profile) + "/" + riderImage)
                .placeholder(getResources().getDrawable(R.drawable.place_holder)).into(imgRider);

        imgRider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objUtils.showRiderImage(riderImage, null);
            }
        });
        // Cancelling from this dialog is offered only before the trip has started.
        if (isstarttrip) {
            tvCancelTrip.setVisibility(View.GONE);
        } else {
            tvCancelTrip.setVisibility(View.VISIBLE);
        }
        // Cancel clicks go to this fragment's own onClick.
        tvCancelTrip.setOnClickListener(this);
        ((ImageView) dialogRiderInfo.findViewById(R.id.imgCallRider)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactRider();
            }
        });
        ((ImageView) dialogRiderInfo.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRiderInfo.dismiss();
            }
        });
        dialogRiderInfo.show();
    }

    @Override
    public void performSosAction() {
        // Every path ends in getContacts. When the emergency-contact feature is on and CALL_PHONE
        // is missing, the driver may grant the permission first or choose Continue without it.
        if (getResources().getBoolean(R.bool.is_emergency_contact)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                objUtils.getAlerDialog().setMessage(getString(R.string.msg_sos_permission)).setPositiveButton(getString(R.string.lbl_grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 97);
                    }
                }).setNegativeButton(getString(R.string.lbl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContacts();
                    }
                }).create().show();

            } else {
                getContacts();
            }
        } else {
            getContacts();
        }
    }

    @Subscribe(tags = {@Tag("message_mock_location")})
    public void processMockLocationAlert(Boolean isMockModeOn) {
        // Each true event shows the non-cancelable warning. reportFakeGps is skipped while
        // isIssueReported is true. The warning is dismissed only by a later false event.
        if (isMockModeOn) {
            if (!isIssueReported) {
                reportFakeGps();
            }
            if (!mockLocationDialog.isShowing()) {
                // The show call is guarded because the alert may arrive when the window can no
                // longer host a dialog.
                try {
                    mockLocationDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mockLocationDialog.isShowing()) {
            mockLocationDialog.dismiss();
        }
    }

    @Override
    public void retry() {
        checkForPermissions(false);
    }

    @Override
    public void setCustomerImage(String imageUrl) {
        homeActivityCommunicator.setCustomerImage(imageUrl);
    }

    @Override
    public void setCustomerNameAccessibility(boolean enable) {
        homeActivityCommunicator.setCustomerNameAccessibility(enable);
    }

    @Override
    public void setCustomerNameText(String value) {
        homeActivityCommunicator.setCustomerNameText(value);
    }

    @Override
    public void setCustomerNameVisibility(int visibility) {
        homeActivityCommunicator.setCustomerNameVisibility(visibility);
    }

    @Override
    public void setDriverStatusView() {

    }

    @Override
    public void setHomeHeaderView() {

    }

    public void setMapBounds(Marker destinationMarker) {
        // Nothing happens until a location fix has been stored by onLocationUpdate.
        if (location != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The destination is added only when both its latitude and longitude are above zero.
            // Otherwise the bounds cover the driver's position alone. The current position is
            // always included, so build() always has at least one point.
            if (destinationMarker.getPosition() != null && destinationMarker.getPosition().latitude > 0 && destinationMarker.getPosition().longitude > 0) {
                builder.include(destinationMarker.getPosition());
            }
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            LatLngBounds bounds = builder.build();
            // The 55 is the pixel padding kept between the bounds and the map edges.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 55));
            getMap();
        }
    }

    @Override
    public void setOnTripHeaderView() {
        homeActivityCommunicator.setOnTripHeaderView();
    }

    /**
     * Reopens MainActivity with the flag that makes it navigate to the on-trip screen.
     */
    @Subscribe(tags = {@Tag("message_show_trip_activity")})
    public void showMe(Boolean val) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
        startActivity(intent);
    }

    @Override
    public void showOnTripView(Intent navigation) {

    }

    @Override
    public void showRequest(View view) {

    }

    @Subscribe(tags = {@Tag("message_service_upgrade")})
    public void showServiceUpgrade(String message) {
        View messageView = LayoutInflater.from(context).inflate(R.layout.dialog_service_upgrade, null);
        Dialog serviceUpgrade = new Dialog(context, R.style.DialogSlideAnim);
        Objects.requireNonNull(serviceUpgrade.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        serviceUpgrade.setContentView(messageView);
        TextView tvMessage = messageView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        messageView.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performServiceUpgradeAction(true, serviceUpgrade);
            }
        });
        messageView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performServiceUpgradeAction(false, serviceUpgrade);
            }
        });
        // The upgrade dialog cannot be dismissed by back or outside touch. Only OK, which passes
        // true, and Cancel, which passes false, close it through performServiceUpgradeAction.
        serviceUpgrade.setCancelable(false);
        serviceUpgrade.show();
    }

    @Override
    public void startLocationProcess() {
        homeActivityCommunicator.startLocationProcess();
    }

    @Override
    public void startLocationUpdates() {
        // Location updates are forwarded only when a Google API client instance exists.
        if (getGoogleApiClientInstance() != null) {
            homeActivityCommunicator.startLocationUpdates();
        }
    }

    @Override
    public void stopLocationUpdates() {

    }

    public boolean stopService(Intent intentTimerTracking) {
        LogUtil.e("Location update service call is stopped");
        return context.stopService(intentTimerTracking);
    }

    /**
     * Holds the views of one toll row. The counter spinner options come from R.array.no_of_option.
     */
    private class TollViewHolder {
        private MyTextView tvTollName, tvTollPrice;
        private CheckBox cbToll;
        private Spinner spCounter;

        public TollViewHolder(View view) {
            tvTollName = (MyTextView) view.findViewById(R.id.tvTollName);
            tvTollPrice = (MyTextView) view.findViewById(R.id.tvTollPrice);
            cbToll = (CheckBox) view.findViewById(R.id.cbToll);
            spCounter = (Spinner) view.findViewById(R.id.spCounter);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.no_of_option, R.layout.row_default_tip);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCounter.setAdapter(adapter);

        }
    }
}
