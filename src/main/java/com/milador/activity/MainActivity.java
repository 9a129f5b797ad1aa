/*
 * Runs the driver's main screen: a toolbar that shows either a driver-status toggle or an on-trip
 * header, above one fragment in R.id.container that is either the home fragment or the on-trip
 * fragment. Each fragment is cast at creation to LocationCommunicator and
 * HomeActivityCommunicator, and the activity keeps both references so it can forward location
 * fixes and toolbar taps to the right fragment. The activity implements HomeActivityCommunicator
 * itself, so header changes such as setOnTripHeaderView and setDriverStatusView act on its own
 * views. isRunning, set in onResume and onPause, decides whether an on-trip fragment is committed
 * at once or parked in pendingForCommit until onPostResume. setupToolbar runs before manageView,
 * so the views exist before any fragment is added.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.milador.R;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.fragment.HomeFragment;
import com.milador.fragment.OnTripFragment;
import com.milador.util.App;
import com.milador.util.BaseActivity;
import com.milador.util.Constant;
import com.milador.util.LocationEventListner;
import com.milador.util.SessionManager;
import com.squareup.picasso.Picasso;

public class MainActivity extends BaseActivity implements LocationEventListner, HomeActivityCommunicator, View.OnClickListener {

    private Constant constant;
    private SessionManager objSessionManager;
    private Context context;

    /**
     * True only between onResume and onPause; a fragment transaction committed after the activity
     * state is saved throws, so on-trip commits are deferred while this is false.
     */
    private boolean isRunning;
    private LinearLayout llDriverStatus, llOnTrip;
    private ImageView imgMenu, imgRider;
    private MyTextView tvCustomerName;
    private TextView tvSos, tvDriverStatus;
    private TextView tvHeader;
    private ImageView imgHeader, imgStatus;
    /**
     * Duration in milliseconds passed to startTransition and reverseTransition on the status
     * background.
     */
    private int statusTransitionTime = 2000;
    private TransitionDrawable transitionDrawable;
    /**
     * True while the status background shows the online layer.
     */
    private boolean isStatusBackgroundOnline = true;

    // Home Fragment...
    private Fragment homeFragment;
    private LocationCommunicator homeFragmentLocationCommunicator;
    private HomeActivityCommunicator homeFragmentCommunicator;

    // OnTrip Fragment...
    private Fragment onTripFragment;
    private LocationCommunicator onTripFragmentLocationCommunicator;
    private HomeActivityCommunicator onTripFragmentCommunicator;

    /**
     * On-trip fragment created while the activity was not running; onPostResume commits it and
     * clears this field.
     */
    private Fragment pendingForCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        objSessionManager = App.getApp().getSessionManager();
        constant = App.getApp().getConstant();
        context = this;

        // Registers this activity for location events, which onLocationChanged then routes to
        // whichever fragments are set.
        setLocationEventListner(this);

        setupToolbar();
        manageView();
    }

    private void manageView() {
        // The on-trip screen is chosen only when the extra is both present and true; a missing
        // intent, missing extras or a false value all open the home fragment.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN) && getIntent().getExtras().getBoolean(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN)) {
            showOnTripFragment(getIntent());
        } else {
            showHomeFragment();
        }
    }

    private void setupToolbar() {

        llDriverStatus = findViewById(R.id.llDriverStatus);
        llOnTrip = findViewById(R.id.llOnTrip);

        imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(this);

        imgRider = findViewById(R.id.imgRider);
        imgRider.setOnClickListener(this);

        tvHeader = findViewById(R.id.tvHeader);
        imgHeader = findViewById(R.id.imgHeader);
        tvDriverStatus = findViewById(R.id.tvDriverStatus);

        if (getResources().getBoolean(R.bool.is_show_header_logo)) {
            imgHeader.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.GONE);
        } else {
            imgHeader.setVisibility(View.GONE);
            tvHeader.setVisibility(View.VISIBLE);
        }

        llDriverStatus = findViewById(R.id.llDriverStatus);
        llDriverStatus.setOnClickListener(this);

        imgStatus = findViewById(R.id.imgStatus);
        // The status TextView's background must be a TransitionDrawable or the cast fails;
        // startTransition(0) jumps straight to the second layer, which matches
        // isStatusBackgroundOnline starting as true.
        TextView textView = findViewById(com.drive.driver.R.id.tvStatus);
        transitionDrawable = (TransitionDrawable) textView.getBackground();
        transitionDrawable.startTransition(0);

        tvSos = findViewById(R.id.tvSOS);
        tvSos.setOnClickListener(this);

        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvCustomerName.setOnClickListener(this);

    }

    private void showHomeFragment() {

        homeFragment = new HomeFragment();
        // Hands the launching intent's extras to the fragment unchanged; null extras give the
        // fragment no arguments.
        homeFragment.setArguments(getIntent().getExtras());

        // Both casts require HomeFragment to implement LocationCommunicator and
        // HomeActivityCommunicator, otherwise a ClassCastException is thrown here.
        homeFragmentLocationCommunicator = (LocationCommunicator) homeFragment;
        homeFragmentCommunicator = (HomeActivityCommunicator) homeFragment;

        getSupportFragmentManager().beginTransaction().add(R.id.container, homeFragment).commit();

    }

    private void showOnTripFragment(Intent intent) {

        onTripFragment = new OnTripFragment();
        onTripFragment.setArguments(intent.getExtras());

        onTripFragmentLocationCommunicator = (LocationCommunicator) onTripFragment;
        onTripFragmentCommunicator = (HomeActivityCommunicator) onTripFragment;

        // A non-null homeFragment means a fragment already sits in the container, so the on-trip
        // fragment replaces it; otherwise the activity was launched straight into a trip and the
        // fragment is added.
        if (homeFragment != null) {
            if (isRunning) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, onTripFragment).commit();
            } else {
                pendingForCommit = onTripFragment;
            }
        } else {
            if (isRunning) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, onTripFragment).commit();
            } else {
                pendingForCommit = onTripFragment;
            }
        }

    }

    @Override
    protected void onPostResume() {
        // By onPostResume the activity is running again, so the parked fragment is committed here,
        // using the same replace-or-add choice as showOnTripFragment.
        if (pendingForCommit != null) {
            if (homeFragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.container, pendingForCommit).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.container, pendingForCommit).commit();
            }
            pendingForCommit = null;
        }

        super.onPostResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from App so resources resolve in the chosen
        // language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void setHomeHeaderView() {
        llDriverStatus.setVisibility(View.VISIBLE);
        llOnTrip.setVisibility(View.GONE);
    }

    @Override
    public void setCustomerNameAccessibility(boolean isEnable) {
        tvCustomerName.setEnabled(isEnable);
    }

    @Override
    public void setCustomerNameText(String message) {
        tvCustomerName.setText(message);
    }

    @Override
    public void setCustomerNameVisibility(int visibility) {
        tvCustomerName.setVisibility(visibility);
    }

    @Override
    public void manageSosVisibility(int visibility) {
        // When is_sos_enable is false the SOS view keeps its layout visibility whatever value is
        // passed.
        if (getResources().getBoolean(R.bool.is_sos_enable)) {
            tvSos.setVisibility(visibility);
        }
    }

    @Override
    public void performSosAction() {
        // Does nothing until an on-trip fragment has been created.
        if (onTripFragmentCommunicator != null) {
            onTripFragmentCommunicator.performSosAction();
        }
    }

    @Override
    public void setCustomerImage(String customerImage) {
        // A null, empty or whitespace-only image name hides the rider image instead of loading it.
        if (customerImage != null && customerImage.trim().length() > 0) {
            imgRider.setVisibility(View.VISIBLE);
            tvCustomerName.setCompoundDrawables(null, null, null, null);

            // The URL is the base string, then the rider folder, "/", the profile folder, "/" and
            // the image name; while it loads, the placeholder drawable is shown.
            Picasso.with(MainActivity.this)
                    .load(getString(R.string.amazon_base_url) + getResources().getString(R.string.amazon_rider) + "/" + getResources().getString(R.string.amazon_profile) + "/" + customerImage)
                    .placeholder(getResources().getDrawable(R.drawable.place_holder))
                    .into(imgRider);
        } else {
            imgRider.setVisibility(View.GONE);
        }
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return mGoogleApiClient;
    }

    @Override
    public Location getCurrentLocation() {
        return mLastLocation;
    }

    @Override
    public TextView getCustomerNameView() {
        return tvCustomerName;
    }

    @Override
    public void performCustomerNameAction() {
        // Delegates to the on-trip fragment; both the rider image and the customer name route here
        // from onClick.
        onTripFragmentCommunicator.performCustomerNameAction();
    }

    @Override
    public void setOnTripHeaderView() {
        llDriverStatus.setVisibility(View.GONE);
        llOnTrip.setVisibility(View.VISIBLE);

        // The menu button is shown or hidden during a trip according to the
        // is_menu_accessible_while_on_trip resource flag.
        if (getResources().getBoolean(R.bool.is_menu_accessible_while_on_trip)) {
            imgMenu.setVisibility(View.VISIBLE);
        } else {
            imgMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (homeFragmentLocationCommunicator != null) {
            homeFragmentLocationCommunicator.onLocationUpdate(location);
        }

        // The on-trip fragment gets fixes once its view exists: a fix between its commit and its
        // onCreateView would run its first-fix setup before its context is set.
        if (onTripFragmentLocationCommunicator != null && onTripFragment.getView() != null) {
            onTripFragmentLocationCommunicator.onLocationUpdate(location);
        }
    }

    @Override
    public void disableDriverStatusInteraction() {
        // Both the enabled and clickable flags are cleared so the status toggle ignores taps;
        // enableDriverStatusInteraction restores both.
        llDriverStatus.setEnabled(false);
        llDriverStatus.setClickable(false);
    }

    @Override
    public void enableDriverStatusInteraction() {
        llDriverStatus.setEnabled(true);
        llDriverStatus.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.imgMenu:
                Intent intentMenu = new Intent(context, MenuActivity.class);
                startActivity(intentMenu);
                overridePendingTransition(R.anim.slide_in_left_new, R.anim.slide_out_left_new);
                break;

            case R.id.llDriverStatus:
                // Passes the currently displayed status label, so the home fragment decides the
                // new status from what the driver sees.
                changeDriverStatus(tvDriverStatus.getText().toString());
                break;

            case R.id.tvSOS:
                performSosAction();
                break;

            case R.id.imgRider:
            case R.id.tvCustomerName:
                performCustomerNameAction();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Confirming sends the whole task to the background instead of finishing the activity, so
        // the screen stays alive; declining only closes the dialog.
        objUtils.getAlerDialog()
                .setMessage(getString(R.string.msg_you_want_exit))
                .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        moveTaskToBack(true);
                    }
                })
                .setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    @Override
    public void onResume() {
        // Set before super.onResume so that a showOnTripFragment call made during resume commits
        // directly; onPostResume handles anything parked earlier.
        isRunning = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isRunning = false;
        super.onPause();
    }

    @Override
    public void showOnTripView(Intent intent) {
        showOnTripFragment(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permission results are forwarded only to OnTripFragment instances held by the fragment
        // manager, then handled by the superclass.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnTripFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConnected(Bundle bundle) {
        //Empty
    }

    @Override
    public void onConnectionSuspended(int i) {
        //Empty
    }

    @Override
    public void onConnectionFailed( ConnectionResult connectionResult) {
        //Empty
    }

    @Override
    public void changeDriverStatus(String driverStatus) {
        // Status changes and request display are handled by the home fragment; this activity only
        // relays them.
        homeFragmentCommunicator.changeDriverStatus(driverStatus);
    }

    @Override
    public void showRequest(View view) {
        homeFragmentCommunicator.showRequest(view);
    }

    @Override
    public void setDriverStatusView() {

        // Stored status "1" means online and "2" offline; any other value leaves the header
        // unchanged. The online branch always animates toward the online layer, while the offline
        // branch reverses only when the background is online, so repeated offline calls do not
        // flip it back. For example, online then offline reverses once; a second offline call
        // leaves the background as it is.
        if (objSessionManager.getStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS).equalsIgnoreCase("1")) { // Online
            // Mirrors the string status into KEY_STATUS as an int, 1 for online.
            objSessionManager.setIntDetail(constant.KEY_STATUS, 1);
            tvDriverStatus.setText(getResources().getText(R.string.lbl_online));
            imgStatus.setImageResource(R.drawable.online_dot);
            transitionDrawable.startTransition(statusTransitionTime);
            isStatusBackgroundOnline = true;
        }

        else  if (objSessionManager.getStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS).equalsIgnoreCase("2")) { // Offline
            // Stores 2 in KEY_STATUS for offline.
            objSessionManager.setIntDetail(constant.KEY_STATUS, 2);
            tvDriverStatus.setText(getResources().getText(R.string.lbl_offline));
            imgStatus.setImageResource(R.drawable.offline_dot);
            if (isStatusBackgroundOnline) {
                transitionDrawable.reverseTransition(statusTransitionTime);
                isStatusBackgroundOnline = false;
            }
        }


    }
}
