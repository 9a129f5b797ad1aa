/*
 * Builds a driver-side navigation menu in which each row is shown or hidden according to resource
 * booleans and values stored in SessionManager, and a tap on a row opens another screen. onCreate
 * must run initControl before configureConnectors: initControl creates the Constant, Utils and
 * SessionManager objects, binds every view, attaches the click handlers and fills the header.
 * configureConnectors then shows or hides the row icons and connector views as a group. A local
 * broadcast refreshes the header from the session while the menu is open; the receiver is
 * registered in onCreate and removed in onDestroy. Logout and carpool cancellation go through
 * Retrofit calls, and their callbacks update the session and navigate.
 */
package com.milador.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.milador.NotificationActivity;
import com.milador.R;
import com.milador.bean.ResponseBean;
import com.milador.bean.SignupBean;
import com.milador.carpool.CarPoolLocation;
import com.milador.custom.MyTextView;
import com.milador.help.Help;
import com.milador.invitefriends.FreeRides;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Menu screen and click listener for the rows that are not given their own anonymous listener.
 * Those rows (profile, close, logout, contact, notifications, set location, free rides) share the
 * switch in onClick. The other rows each get an inline listener in initControl.
 */
public class MenuActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {

    /**
     * Leading icons of the menu rows. enableIconsAndConnectors and disableIconsAndConnectors show
     * or hide them as a set. The ones looked up by name through getIdentifier can be null when the
     * current layout has no such view.
     */
    private ImageView imgDriverProfile,imgTripHistory, imgRiderReviews,
            imgIncentive, imgMyDestinaton, imgSpaxiLiteApp, imgOnlineHours, imgPayment, imgSettings, imgScheduleTrips, imgRevenue, imgRewards, imgWorkingHours,
            imgsetLocation, imgBankDetail, imgFreeRides, imgPendingNotification, imgShareApp, imgJobType, imgCollectionAgent, imgSpottoSchoolGroup, imgHelp, imgRideHailing;

    /**
     * Header and location views, filled in initControl and callAPIGetDriverDetail.
     * tvselectLocation switches between the select-location and edit-location labels depending on
     * whether a carpool location has been saved.
     */
    private MyTextView tvDriverName, tvDriverRating, tvOrganizationName,tvNumberOfTrips,tvselectLocation;
    /**
     * Text rows whose compound drawables are removed when menu icons are disabled, so their text
     * lines up with the other icon-less rows.
     */
    private TextView tvContactUs, tvLogout;
    /**
     * Profile image file name read from the session. It is a field and is only overwritten when
     * the session value is non-null, so a refresh after that value becomes null reuses the earlier
     * name.
     */
    private String profilepic;
    /**
     * Created at the very start of initControl; each visibility check and each header value below
     * reads it, so nothing may use it before that call.
     */
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant constant;
    private ImageView imgAttendance;
    /**
     * Looked up by resource name, so either can be null when the layout lacks the view; every use
     * is guarded or sits inside a listener that only exists when the row exists.
     */
    private ImageView imgCarPool,imgSubscription;
    /**
     * Connector views drawn between rows. The ones resolved with getIdentifier may be null and are
     * null-checked before use in configureConnectors and the enable/disable helpers.
     */
    private View connectorAttendance, connectorCarPool,connectorSubscription,connectorJobType, connectorSpottoSchoolGroup, connectorHelp;

    // Add your connector here
    private View connectorLocation, connectorRevenue, connectorIncentive, connectorOnlineHours, connectorPayment, connectorTripHistory, connectorRiderReview, connectorMyDestination, connectorInviteFriends, connectorSettings, connectorScheduleTrips, connectorBankDetail, connectorRewards, connectorShareApp, connectorWorkingHours;
    /**
     * Delay in milliseconds read by each row listener at tap time when it posts the navigation
     * runnable. configureConnectors sets it to 0 during onCreate, before any tap can occur, so the
     * delayed launches in initControl run with no wait.
     */
    private int DELAY = 300;

    /**
     * Keeps the header current. When another screen broadcasts a profile update, the name, rating,
     * trip count and photo are read again from the session.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate admits only this action, so the check passes for
            // every delivered intent.
            if (intent.getAction().equalsIgnoreCase(constant.KEY_PROFILE_UPDATE)) {
                // Re-reads stored session values; no network request is made here despite the
                // method name.
                callAPIGetDriverDetail();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale chosen through App, so every string and resource
        // this activity looks up comes from that language. This has to happen here because
        // attachBaseContext runs before onCreate and before any resource is read.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-out exit animation after the activity finishes. imgClose and the
        // notification row reach this same path through onBackPressed.
        overridePendingTransition(R.anim.slide_in_left_new, R.anim.slide_out_left_new);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated first, because initControl and configureConnectors look up
        // views in it and would get null otherwise.
        setContentView(R.layout.activity_menu);
        // initControl must run before configureConnectors because it assigns the icon fields and
        // tvContactUs and tvLogout, which the enable/disable helpers dereference without null
        // checks.
        initControl();
        configureConnectors();
        // Registered after initControl so the same action string the receiver tests is used, and
        // the receiver can only fire once the header views exist.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(constant.KEY_PROFILE_UPDATE));
    }

    /**
     * Method to initialize all views and object
     */
    private void initControl() {
        // Created first: every later branch in this method reads flags through objSessionManager
        // and keys through constant.
        constant = new Constant();
        objUtils = new Utils(this);
        objSessionManager = new SessionManager(this);
        TextView tvVersionName;
        tvContactUs = (TextView) findViewById(R.id.tvContactUs);
        tvLogout = (TextView) findViewById(R.id.tvLogout);
        // Stays 0 if the package lookup fails, so the version label then shows a code of 0 instead
        // of failing.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvVersionName = (MyTextView) findViewById(R.id.tvVersion);
        // Joins the app label, the version label, a fixed version name and the numeric code. For
        // example, with code 12 the text ends in "1.0.2(12)". Locale.ENGLISH keeps the digits in
        // ASCII whatever language the app is set to.
        tvVersionName.setText(String.format(Locale.ENGLISH, "%s  %s  %s(%s)", getResources().getString(R.string.lbl_alert_name), getResources().getString(R.string.version), "1.0.2", versionCode));
        tvselectLocation=findViewById(R.id.tvselectLocation);
        LinearLayout llBankDetail = (LinearLayout) findViewById(R.id.llBankDetail);
        // The bank details row appears only when this build resource is true; otherwise it keeps
        // the layout's visibility, unless the sub-driver status check below hides it.
        if (getResources().getBoolean(R.bool.is_to_show_bank_details)) {
            llBankDetail.setVisibility(View.VISIBLE);
            // Guards against a missing value before comparing. A stored "1" hides the row for sub
            // drivers and no click handler is attached.
            if (objSessionManager.getStringDetail(constant.KEY_IS_SUB_DRIVER) != null && objSessionManager.getStringDetail(constant.KEY_IS_SUB_DRIVER).equals("1")) {
                llBankDetail.setVisibility(View.GONE);
            } else {
                llBankDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgBankDetail.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                            imgBankDetail.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                        }

                        // Disabling the row until the posted runnable runs stops a quick second
                        // tap from opening the screen twice. The runnable switches it back on
                        // after the launch.
                        llBankDetail.setClickable(false);
                        // The Handler is created on the UI thread and so posts to the main looper.
                        // The inner runOnUiThread therefore runs its body at once, on that same
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(MenuActivity.this, BankDetailActivity.class);
                                        startActivity(intent);
                                        // Replaces the default transition with a push-up entry for
                                        // the new screen. The rows below use the same pattern.
                                        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                        if (imgBankDetail.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                            imgBankDetail.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                        }

                                        llBankDetail.setClickable(true);
                                    }
                                });
                            }
                        }, DELAY);
                    }
                });
            }
        }

        // A separate sub-driver status flag also hides the bank row, even if the branch above made
        // it visible. This call reads the string with no null guard.
        if (objSessionManager.getStringDetail(constant.KEY_SUB_DRIVER_STATUS).equals("1")) {
            llBankDetail.setVisibility(View.GONE);
        }

        // The icon fields are assigned here, before the row listeners that use them. Those
        // listeners read the fields only when tapped, so a field assigned later in this method,
        // such as imgOnlineHours, is still set by then.
        imgPendingNotification = (ImageView) findViewById(R.id.imgPendingNotification);
        imgRevenue = (ImageView) findViewById(R.id.imgRevenue);
        imgScheduleTrips = (ImageView) findViewById(R.id.imgScheduleTrips);
        imgRewards = (ImageView) findViewById(R.id.imgRewards);
        imgFreeRides = (ImageView) findViewById(R.id.imgFreeRides);
        imgsetLocation = (ImageView) findViewById(R.id.imgsetLocation);
        imgBankDetail = (ImageView) findViewById(R.id.imgBankDetail);
        imgTripHistory = (ImageView) findViewById(R.id.imgTripHistory);
        imgRiderReviews = (ImageView) findViewById(R.id.imgRiderReviews);
        imgIncentive = (ImageView) findViewById(R.id.imgIncentive);
        imgMyDestinaton = (ImageView) findViewById(R.id.imgMyDestinaton);
        imgSpaxiLiteApp = (ImageView) findViewById(R.id.imgSpaxiLiteApp);

        // Car pool
        LinearLayout llSetLocation = (LinearLayout) findViewById(R.id.llsetLocation);
        // A tap on this row is handled by the shared switch in onClick (case llsetLocation), which
        // either asks to cancel an active carpool trip or opens the location picker.
        llSetLocation.setOnClickListener(MenuActivity.this);
        // Only when the car share type is "1" does the row appear. Its label then reads "edit"
        // when a carpool location is already saved and "select" otherwise.
        if (objSessionManager.getStringDetail(constant.KEY_CAR_SHARE_TYPE) != null && objSessionManager.getStringDetail(constant.KEY_CAR_SHARE_TYPE).equals("1")) {
            llSetLocation.setVisibility(View.VISIBLE);
            if (objSessionManager.getBooleanDetail(constant.KEY_IS_CARPOOL_LOCATION_SET)) {
                tvselectLocation.setText(getResources().getString(R.string.lbl_edit_location));
            } else {
                tvselectLocation.setText(getResources().getString(R.string.lbl_select_location));
            }
        } else {
            llSetLocation.setVisibility(View.GONE);
        }

        // Ride hailing
        imgRideHailing = (ImageView) findViewById(getResources().getIdentifier("imgRideHailing", "id", getPackageName()));
        // Resolved by name because not every layout has this row. getIdentifier returns 0 when no
        // such id exists, and the null check below allows for the row being absent.
        LinearLayout llRideHailing = (LinearLayout) findViewById(getResources().getIdentifier("llRideHailing", "id", getPackageName()));
        // The row is made visible and clickable only when it exists and the ride-hailing resource
        // flag is on. In every other case it keeps the visibility set in the layout.
        if (llRideHailing != null && getResources().getBoolean(R.bool.is_ride_hailing)) {
            llRideHailing.setVisibility(View.VISIBLE);
            llRideHailing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgRideHailing.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                        imgRideHailing.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    llRideHailing.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Opens the ride-hailing start screen once the posted runnable
                                    // runs; the row stays disabled until then.
                                    Intent intent = new Intent(MenuActivity.this, StartRideHailingActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                    if (imgRideHailing.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                        imgRideHailing.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                    }

                                    llRideHailing.setClickable(true);
                                }
                            });
                        }
                    }, DELAY);
                }
            });
        }

        LinearLayout llRevenue = (LinearLayout) findViewById(R.id.llRevenue);
        // The revenue row gets no visibility check here, so whether it shows depends only on the
        // layout.
        llRevenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgRevenue.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgRevenue.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                llRevenue.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, RevenueActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgRevenue.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgRevenue.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llRevenue.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });

        LinearLayout llScheduleTrips = (LinearLayout) findViewById(R.id.llScheduleTrips);
        // Shown only when the session flag equals "1", and the listener is attached only in that
        // case. The string is compared with no null guard.
        if (objSessionManager.getStringDetail(constant.KEY_IS_PREFERRED_SCHEDULE_ENABLE).equals("1")) {
            llScheduleTrips.setVisibility(View.VISIBLE);
            llScheduleTrips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgScheduleTrips.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                        imgScheduleTrips.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    llScheduleTrips.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(MenuActivity.this, ScheduleTrips.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                    if (imgScheduleTrips.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                        imgScheduleTrips.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                    }

                                    llScheduleTrips.setClickable(true);
                                }
                            });
                        }
                    }, DELAY);
                }
            });
        } else {
            llScheduleTrips.setVisibility(View.GONE);
        }


        // Declared final because the anonymous listener refers to it. Its visibility is decided
        // further down, after the session's incentive flag is read.
        final LinearLayout llIncentive = (LinearLayout) findViewById(R.id.llIncentive);
        llIncentive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgIncentive.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgIncentive.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                // Same double-tap guard as the other rows: the row stays unclickable from the tap
                // until the launch runnable re-enables it.
                llIncentive.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, IncentiveActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgIncentive.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgIncentive.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llIncentive.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });


        // Assigned before the online-hours listener is created; that listener reads the field when
        // tapped.
        imgOnlineHours = (ImageView) findViewById(R.id.imgOnlineHours);
        final LinearLayout llOnlineHours = (LinearLayout) findViewById(R.id.llOnlineHours);
        llOnlineHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgOnlineHours.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgOnlineHours.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                llOnlineHours.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, YearOnlineHours.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgOnlineHours.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgOnlineHours.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llOnlineHours.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });
        // The listener is attached in every case, but the row is only visible, and so only
        // tappable, when the online-hours resource flag is true.
        if (getResources().getBoolean(R.bool.is_to_show_online_hours)) {
            llOnlineHours.setVisibility(View.VISIBLE);
        } else {
            llOnlineHours.setVisibility(View.GONE);
        }

        imgPayment = (ImageView) findViewById(R.id.imgPayment);

        final LinearLayout llPayment = (LinearLayout) findViewById(R.id.llPayment);
        // The card-list screen is reachable only when the add-card resource flag is on; otherwise
        // the row is hidden and has no listener.
        if (getResources().getBoolean(R.bool.is_to_allow_add_card)) {
            llPayment.setVisibility(View.VISIBLE);
            llPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgPayment.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                        imgPayment.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    llPayment.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(MenuActivity.this, ShowCards.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                    if (imgPayment.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                        imgPayment.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                    }

                                    llPayment.setClickable(true);
                                }
                            });
                        }
                    }, DELAY);
                }
            });
        } else {
            llPayment.setVisibility(View.GONE);
        }

        // The incentive row attached above is shown when the session value is "1" in any letter
        // case and hidden for any other value. The value is read with no null guard.
        if (objSessionManager.getStringDetail(constant.KEY_SHOW_DRIVER_INCENTIVE).equalsIgnoreCase("1")) {
            llIncentive.setVisibility(View.VISIBLE);
        } else {
            llIncentive.setVisibility(View.GONE);
        }

        // Trip history has no visibility gate here and opens from every menu.
        final LinearLayout llTripHistory = (LinearLayout) findViewById(R.id.llTripHistory);
        llTripHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgTripHistory.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgTripHistory.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                llTripHistory.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, TripHistoryActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgTripHistory.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgTripHistory.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llTripHistory.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });

        final LinearLayout llRiderReviews = (LinearLayout) findViewById(R.id.llRiderReviews);

        // Rider reviews need both rating flags to be true. If either is false the row is hidden,
        // though its listener is still attached below.
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled) && getResources().getBoolean(R.bool.is_to_show_rider_rating)) {
            llRiderReviews.setVisibility(View.VISIBLE);
        }else {
            llRiderReviews.setVisibility(View.GONE);
        }

        // Attached even when the row is GONE. A hidden view receives no taps, so the listener only
        // matters when the row is visible.
        llRiderReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgRiderReviews.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgRiderReviews.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                llRiderReviews.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, RiderReviewsActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgRiderReviews.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgRiderReviews.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llRiderReviews.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });

        imgCollectionAgent = (ImageView) findViewById(getResources().getIdentifier("imgCollectionAgent", "id", getPackageName()));
        // Optional row resolved by name. It is shown and wired only when the agent-collection
        // session flag is "1" and the layout contains the row.
        final LinearLayout llCollectionAgent = (LinearLayout) findViewById(getResources().getIdentifier("llCollectionAgent", "id", getPackageName()));

        if (objSessionManager.getStringDetail(constant.KEY_ALLOW_AGENT_COLLECTION).equals("1")) {
            if (llCollectionAgent != null) {
                llCollectionAgent.setVisibility(View.VISIBLE);
                llCollectionAgent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgCollectionAgent.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                            imgCollectionAgent.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                        }
                        llCollectionAgent.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Opens the outstanding-amount screen for agent collection
                                        // after the posted delay, then re-enables the row.
                                        Intent intent = new Intent(MenuActivity.this, GetOutStandingAmountActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                        if (imgCollectionAgent.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                            imgCollectionAgent.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                        }

                                        llCollectionAgent.setClickable(true);
                                    }
                                });
                            }
                        }, DELAY);
                    }
                });
            }
        }

        LinearLayout llMyDestinations = (LinearLayout) findViewById(R.id.llMyDestinations);
        // Visibility follows a boolean session flag. The listener is attached either way, but a
        // GONE row cannot be tapped.
        if (!objSessionManager.getBooleanDetail(constant.KEY_MYDESTINATIONS_STATUS)) {
            llMyDestinations.setVisibility(View.GONE);
        } else {
            llMyDestinations.setVisibility(View.VISIBLE);
        }
        llMyDestinations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgMyDestinaton.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgMyDestinaton.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                llMyDestinations.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, MyDestination.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgMyDestinaton.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgMyDestinaton.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llMyDestinations.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });

        imgShareApp = (ImageView) findViewById(R.id.imgShareApp);
        LinearLayout llShareApp = (LinearLayout) findViewById(R.id.llShareApp);
        if (getResources().getBoolean(R.bool.is_share_app_enable)) {
            llShareApp.setVisibility(View.VISIBLE);
            llShareApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgShareApp.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                        imgShareApp.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    llShareApp.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent sharingIntent = new Intent();
                                    sharingIntent.setAction(Intent.ACTION_SEND);
                                    // The share text is msg_share_app formatted with the app name
                                    // and a store link. The link is built by appending the driver
                                    // package name resource to the store base URL resource, for
                                    // example base + package.
                                    String shareBody = String.format(Locale.ENGLISH, getString(R.string.msg_share_app), getString(R.string.app_name), getString(R.string.play_store_base_url) + getString(R.string.driver_package_name));
                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                    // Sent as a plain-text ACTION_SEND with no chooser, and with
                                    // no custom transition, unlike the other rows.
                                    sharingIntent.setType("text/plain");
                                    startActivity(sharingIntent);
                                    if (imgShareApp.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                        imgShareApp.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                    }

                                    llShareApp.setClickable(true);
                                }
                            });
                        }
                    }, DELAY);
                }
            });
        } else {
            llShareApp.setVisibility(View.GONE);
        }

        imgHelp = (ImageView) findViewById(getResources().getIdentifier("imgHelp", "id", getPackageName()));
        LinearLayout llHelp = (LinearLayout) findViewById(getResources().getIdentifier("llHelp", "id", getPackageName()));
        // Help is wired only when the layout has the row. It opens at once, with no delay and no
        // double-tap guard, and passes a flag asking the Help screen for its FAQ content.
        if (llHelp != null) {
            if (getResources().getBoolean(R.bool.is_to_show_help)) {
                llHelp.setVisibility(View.VISIBLE);
                llHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MenuActivity.this, Help.class);
                        intent.putExtra(constant.INTENT_IS_FOR_FAQ, true);
                        startActivity(intent);
                    }
                });
            } else {
                llHelp.setVisibility(View.GONE);
            }
        }

        LinearLayout llSpaxiLiteApp = (LinearLayout) findViewById(R.id.llSpaxiLiteApp);
        llSpaxiLiteApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgSpaxiLiteApp.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgSpaxiLiteApp.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                llSpaxiLiteApp.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, SpaxiLiteAppActivity.class);
                                // Passes the organization label shown in the header as the title
                                // of the opened screen. That label is set further down in this
                                // method, before any tap can reach here.
                                intent.putExtra(constant.KEY_TITLE, tvOrganizationName.getText().toString());
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgSpaxiLiteApp.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgSpaxiLiteApp.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llSpaxiLiteApp.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });

        imgSettings = (ImageView) findViewById(R.id.imgSettings);
        final LinearLayout llSettings = (LinearLayout) findViewById(R.id.llSettings);
        // Settings is always wired. Its visibility comes from the layout alone.
        llSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgSettings.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgSettings.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                }
                llSettings.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(MenuActivity.this, SettingsActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                if (imgSettings.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                    imgSettings.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                }

                                llSettings.setClickable(true);
                            }
                        });
                    }
                }, DELAY);
            }
        });

        // Subscription
        imgSubscription = (ImageView) findViewById(getResources().getIdentifier("imgSubscription", "id", getPackageName()));
        final LinearLayout llSubscription = (LinearLayout) findViewById(getResources().getIdentifier("llSubscription", "id", getPackageName()));
        // The subscription row appears when the stored integer is anything other than 0 and the
        // layout has the row.
        if (objSessionManager.getIntDetail(constant.KEY_IS_SHOW_SUBSCRIPTION)!=0) {
            if (llSubscription != null) {
                llSubscription.setVisibility(View.VISIBLE);
                llSubscription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgSubscription.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                            imgSubscription.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                        }
                        llSubscription.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(MenuActivity.this, SubscriptionActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                        if (imgSubscription.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                            imgSubscription.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                        }

                                        llSubscription.setClickable(true);
                                    }
                                });
                            }
                        }, DELAY);
                    }
                });
            }
        }

        imgSpottoSchoolGroup = (ImageView) findViewById(getResources().getIdentifier("imgSpottoSchoolGroup", "id", getPackageName()));
        final LinearLayout llSpottoSchoolGroup = (LinearLayout) findViewById(getResources().getIdentifier("llSpottoSchoolGroup", "id", getPackageName()));
        // Group booking shows when the stored string is present and non-empty, with no particular
        // value required.
        if (objSessionManager.getStringDetail(constant.KEY_GROUP_BOOKING)!=null && !objSessionManager.getStringDetail(constant.KEY_GROUP_BOOKING).isEmpty()) {
            if (llSpottoSchoolGroup != null) {
                llSpottoSchoolGroup.setVisibility(View.VISIBLE);
                llSpottoSchoolGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgSpottoSchoolGroup.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                            imgSpottoSchoolGroup.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                        }
                        // Unlike most rows, this one does not disable itself while the launch is
                        // pending and adds no transition animation, so repeated quick taps can
                        // each post a launch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(MenuActivity.this, SchoolGroupActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }, DELAY);
                    }
                });
            }
        }

        // Car type job
        imgJobType = (ImageView) findViewById(getResources().getIdentifier("imgJobType", "id", getPackageName()));
        final LinearLayout llJobType = (LinearLayout) findViewById(getResources().getIdentifier("llJobType", "id", getPackageName()));
        if (llJobType != null) {
            // Job type is offered only when the per-driver car-type flag is "1" and the layout
            // contains the row. Otherwise the row keeps its layout visibility.
            if (objSessionManager.getStringDetail(constant.KEY_DRIVER_WISE_ALLOW_CAR_TYPE).equals("1")) {
                llJobType.setVisibility(View.VISIBLE);
                llJobType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgJobType.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                            imgJobType.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                        }
                        llJobType.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(MenuActivity.this, JobTypeActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                        if (imgJobType.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                            imgJobType.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                        }

                                        llJobType.setClickable(true);
                                    }
                                });                }
                        }, DELAY);
                    }
                });
            }
        }

        imgWorkingHours = (ImageView) findViewById(getResources().getIdentifier("imgWorkingHours", "id", getPackageName()));
        final LinearLayout llWorkingHours = (LinearLayout) findViewById(getResources().getIdentifier("llWorkingHours", "id", getPackageName()));
        if (llWorkingHours != null) {
            // Working hours is controlled by a build resource, not by a session value.
            if (getResources().getBoolean(R.bool.is_to_show_working_hours)) {
                llWorkingHours.setVisibility(View.VISIBLE);
                llWorkingHours.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgWorkingHours.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                            imgWorkingHours.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                        }
                        llWorkingHours.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(MenuActivity.this, WorkingHoursActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                        if (imgWorkingHours.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                            imgWorkingHours.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                        }

                                        llWorkingHours.setClickable(true);
                                    }
                                });
                            }
                        }, DELAY);
                    }
                });
            }
        }

        // Attendance
        imgAttendance = (ImageView) findViewById(getResources().getIdentifier("imgAttendance", "id", getPackageName()));
        final LinearLayout llAttendance = (LinearLayout) findViewById(getResources().getIdentifier("llAttendance", "id", getPackageName()));
        if (llAttendance != null) {
            // Attendance has no visibility rule in code. If the layout has the row it is always
            // wired, and it shows or hides according to the layout.
            llAttendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgAttendance.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                        imgAttendance.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                    }
                    llAttendance.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Intent intent = new Intent(MenuActivity.this, Attendance.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                    if (imgAttendance.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                        imgAttendance.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                    }

                                    llAttendance.setClickable(true);
                                }
                            });
                        }
                    }, DELAY);
                }
            });
        }

        // Car pool
        imgCarPool = (ImageView) findViewById(getResources().getIdentifier("imgCarPool", "id", getPackageName()));
        final LinearLayout llCarPool = (LinearLayout) findViewById(getResources().getIdentifier("llCarPool", "id", getPackageName()));
        // This if has no braces; the nested if below is its only statement. So the car pool row is
        // wired only when it exists and the stored service status is non-empty.
        if (llCarPool != null)
            if (objSessionManager.getStringDetail(constant.KEY_CAR_POOL_SERVICE_STATUS) != null && !objSessionManager.getStringDetail(constant.KEY_CAR_POOL_SERVICE_STATUS).isEmpty()) {
                llCarPool.setVisibility(View.VISIBLE);
                llCarPool.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgCarPool.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                            imgCarPool.setImageDrawable(getResources().getDrawable(R.drawable.colored_dot_circle));
                        }
                        llCarPool.setClickable(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(MenuActivity.this, CarPoolActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                        if (imgCarPool.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                                            imgCarPool.setImageDrawable(getResources().getDrawable(R.drawable.white_round));
                                        }

                                        llCarPool.setClickable(true);
                                    }
                                });
                            }
                        }, DELAY);
                    }
                });
            }

        LinearLayout llFreeRides = (LinearLayout) findViewById(R.id.llFreeRides);
        // Free rides is handled in the shared onClick switch, which opens the invite screen and
        // finishes this menu.
        llFreeRides.setOnClickListener(this);
        if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {
            llFreeRides.setVisibility(View.VISIBLE);
        } else {
            llFreeRides.setVisibility(View.GONE);
        }

        LinearLayout llContactUs = (LinearLayout) findViewById(R.id.llContactUs);
        // Contact, logout, close and the profile image below all share this activity's onClick
        // switch.
        llContactUs.setOnClickListener(this);
        LinearLayout llLogout = (LinearLayout) findViewById(R.id.llLogout);
        llLogout.setOnClickListener(this);
        ImageView imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(this);

        imgDriverProfile = (ImageView) findViewById(R.id.imgDriverProfile);
        imgDriverProfile.setOnClickListener(this);

        tvDriverRating = (MyTextView) findViewById(R.id.tvDriverRating);

        // The rating text follows the same global rating flag that also gates rider reviews.
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
            tvDriverRating.setVisibility(View.VISIBLE);
        }else {
            tvDriverRating.setVisibility(View.GONE);
        }

        tvNumberOfTrips = (MyTextView) findViewById(R.id.tvNumberOfTrips);
        tvDriverName = (MyTextView) findViewById(R.id.tvDriverName);
        tvOrganizationName = (MyTextView) findViewById(R.id.tvOrganizationName);
        // Starts with the menu label resource; the lite-app row later passes this text as a title.
        tvOrganizationName.setText(getText(R.string.lbl_menu_app_name).toString());
        MyTextView tvViewProfile = (MyTextView) findViewById(R.id.tvViewProfile);
        tvViewProfile.setOnClickListener(this);
        FrameLayout frmNotification = (FrameLayout) findViewById(R.id.frmNotification);
        frmNotification.setOnClickListener(this);

        // Run only after every header view has been bound; calling it earlier would dereference
        // null text views.
        callAPIGetDriverDetail();

        // The unread badge is made visible only when the flag is set. Otherwise it keeps its
        // layout visibility, and opening notifications clears the flag for the next time the menu
        // is built.
        if (objSessionManager.getBooleanDetail(constant.KEY_IS_UNREAD_NOTIFICATION)) {
            imgPendingNotification.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Method to call logout API
     */
    private void callLogoutAPI(boolean isShowProgress) {
        // The first call from the logout dialog shows a progress dialog. Retries pass false so
        // they do not open another one.
        if (isShowProgress)
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> params = new HashMap<>();
        // The only request parameter is the organization key stored in the session.
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        LogUtil.e("Request Param callLogoutAPI " + params.toString());

        Call<ResponseBean> call = RetroController.getRetroWS(MenuActivity.this).logout(params);
        // Runs asynchronously. Retrofit on Android delivers these callbacks on the main thread,
        // which is why they can touch views and start activities directly.
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // When Utils.checkCause accepts the failure, the same request is sent again. Each
                // retry is checked the same way, so this can repeat for as long as checkCause
                // returns true.
                if (objUtils.checkCause(t)) {
                    callLogoutAPI(false);
                }
            }

            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

                // Hidden first, on any HTTP response, before the status is examined.
                objUtils.hideGifProgressDialog();

                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callLogoutAPI>>" + response.body().toString());
                                // Status "1" is a full logout. Location updates stop, the login
                                // flag and stored language are reset, the session is cleared, the
                                // login screen opens as a new task, background processes are
                                // killed, and a logout broadcast goes out.
                                if (response.body().responseStatus.equals("1")) {
                                    stopServiceCall();
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objSessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, "");
                                    Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
                                    // These flags make LoginActivity the root of a fresh task and
                                    // remove this menu and every activity under it, so Back cannot
                                    // return to a logged-in screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    objUtils.clearSession();
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_left_new, R.anim.slide_out_left_new);
                                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                    // ActivityManager.killBackgroundProcesses affects only
                                    // processes that are in the background; this foreground
                                    // process is left running.
                                    am.killBackgroundProcesses(getPackageName());
                                    Intent broadCastIntent = new Intent();
                                    broadCastIntent.setAction(Constant.LOGOUT_BROADCAST);
                                    // Sent through LocalBroadcastManager, so it reaches only
                                    // receivers inside this app that listen for the logout action.
                                    LocalBroadcastManager.getInstance(MenuActivity.this).sendBroadcast(broadCastIntent);
                                } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                    stopServiceCall();
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.body().message, MenuActivity.this);
                                } else {
                                    // Any other status only shows the server's message with an OK
                                    // button, and the user stays logged in.
                                    objUtils.showOk(response.body().message, MenuActivity.this);
                                }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), MenuActivity.this);
                }
            }
        });
    }

    /**
     * Method to get driver details from session
     */
    private void callAPIGetDriverDetail() {
        try {
            // The full name is used only when both first and last names are non-null and
            // non-empty. For example, first "A" with an empty last name falls back to the stored
            // single driver name.
            if (objSessionManager.getStringDetail(constant.KEY_FIRST_NAME) == null || objSessionManager.getStringDetail(constant.KEY_FIRST_NAME).isEmpty() || objSessionManager.getStringDetail(constant.KEY_LAST_NAME) == null || objSessionManager.getStringDetail(constant.KEY_LAST_NAME).isEmpty()) {
                tvDriverName.setText(objSessionManager.getStringDetail(constant.DRIVER_NAME));
            } else {
                tvDriverName.setText(objSessionManager.getStringDetail(constant.KEY_FIRST_NAME) + " " + objSessionManager.getStringDetail(constant.KEY_LAST_NAME));
            }

            if (objSessionManager.getStringDetail(constant.DRIVER_RATTING) != null) {
                // Rating and trip count are written only when stored, so a missing value leaves
                // the previous or layout text in place.
                tvDriverRating.setText(objSessionManager.getStringDetail(constant.DRIVER_RATTING));
            }

            if (objSessionManager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP) != null) {
                // lbl_number_of_trips is a format string that takes the trip count. Locale.ENGLISH
                // fixes the formatting whatever language the app uses.
                tvNumberOfTrips.setText(String.format(Locale.ENGLISH, getString(R.string.lbl_number_of_trips), objSessionManager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP)));
            }
            if (objSessionManager.getStringDetail(constant.DRIVER_PROFILE_IMAGE) != null) {
                profilepic = objSessionManager.getStringDetail(constant.DRIVER_PROFILE_IMAGE);
            }
            if (profilepic != null && profilepic.length() > 0) {
                // Builds the image URL as base URL + driver folder + "/" + profile folder + "/" +
                // file name. For a stored file "p.jpg", the URL ends in "/p.jpg".
                String strPickupImgURL = getString(R.string.amazon_base_url) + getResources().getString(R.string.amazon_driver) + "/" + getResources().getString(R.string.amazon_profile) + "/" + profilepic;
                // Picasso loads the image asynchronously and shows the placeholder until it
                // arrives or if loading fails.
                Picasso.with(this)
                        .load(strPickupImgURL)
                        .placeholder(getResources().getDrawable(R.drawable.place_holder))
                        .into(imgDriverProfile);
            } else {
                // With no stored image name, only the placeholder is shown and no request is made.
                imgDriverProfile.setImageDrawable(getResources().getDrawable(R.drawable.place_holder));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Method called when any view is clicked
     *
     * @param view view to perform click event on it.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the tapped view's id. Only views registered with setOnClickListener(this)
        // in initControl arrive here.
        switch (view.getId()) {

            case R.id.tvViewProfile:
                intent = new Intent(this, EditProfileNew.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;

            case R.id.imgDriverProfile:
                intent = new Intent(this, EditProfileNew.class);
                // Opens the profile editor with a shared-element transition keyed on the profile
                // image's transition name, so the image appears to move into the next screen.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        imgDriverProfile, ViewCompat.getTransitionName(imgDriverProfile));
                startActivity(intent, options.toBundle());
                break;

            case R.id.imgClose:
                // Goes through onBackPressed so closing uses the same slide-out animation as the
                // Back key.
                onBackPressed();
                break;

            case R.id.llLogout:
                final Dialog dialog = new Dialog(MenuActivity.this, R.style.DialogSlideAnim);
                // A transparent window background lets the shape drawn by the dialog layout show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_logout);
                MyTextView tvDialogContent = (MyTextView) dialog.findViewById(R.id.tvDialogContent);
                tvDialogContent.setText(getResources().getText(R.string.lbl_are_you_sure_logout));
                MyTextView tvLoutout = (MyTextView) dialog.findViewById(R.id.tvLogout);
                tvLoutout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logout runs asynchronously, so the dialog is dismissed straight away
                        // while the progress dialog stays up until the server replies.
                        callLogoutAPI(true);
                        dialog.dismiss();
                    }
                });

                MyTextView tvCancel = (MyTextView) dialog.findViewById(R.id.tvCancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.llContactUs:
                intent = new Intent(MenuActivity.this, ContactUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;

            case R.id.frmNotification:
                Intent n_intent = new Intent(MenuActivity.this, NotificationActivity.class);
                startActivity(n_intent);
                // The unread flag is cleared as the notification screen opens, so the badge stays
                // hidden the next time the menu is built.
                objSessionManager.setBooleanDetail(constant.KEY_IS_UNREAD_NOTIFICATION, false);
                // Finishes the menu behind the notification screen, so Back from notifications
                // skips it.
                onBackPressed();
                break;

            //Car pool
            case R.id.llsetLocation:
                // While a carpool trip is running, choosing a location first asks whether to
                // cancel the trip. Yes calls the cancel API and No only closes the dialog. Without
                // a running trip the location screen opens directly.
                if (objSessionManager.getBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.lbl_cancel_reason))
                            .setCancelable(false)
                            .setNegativeButton(getResources().getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.setPositiveButton(getResources().getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            callcancelCarpoolAPI();
                        }
                    });
                    AlertDialog a = builder.create();
                    a.show();
                    ((TextView) a.findViewById(android.R.id.message)).setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
                    Button b = a.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Button c = a.getButton(DialogInterface.BUTTON_POSITIVE);
                    b.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
                    c.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));
                } else {
                    if (imgsetLocation.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                        imgsetLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                    }
                    Intent i = new Intent(MenuActivity.this, CarPoolLocation.class);
                    startActivity(i);
                    // The menu finishes after starting the location screen, so Back from there
                    // does not return to it.
                    finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                }
                break;

            case R.id.llFreeRides:
                if (imgFreeRides.getResources().equals(getResources().getDrawable(R.drawable.white_round))) {
                    imgFreeRides.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_radio_btn));
                }
                Intent i = new Intent(MenuActivity.this, FreeRides.class);
                startActivity(i);
                // Free rides also finishes the menu after launching the invite screen, unlike the
                // other rows, which keep the menu on the back stack.
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;
        }
    }


    // Stop location update service
    private void stopServiceCall() {
        // Location updates are stopped through the App object, which owns them; this activity
        // holds no reference to the updater.
        App.getApp().stopLocationUpdate();
    }

    // Call car pool cancel API
    private void callcancelCarpoolAPI() {
        // Always shows a progress dialog. Both callbacks hide it, on failure and on any response.
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));

        HashMap<String, String> params = new HashMap<>();
        // Sends the organization key with surrounding spaces trimmed, together with the stored
        // carpool request id that identifies the trip to cancel.
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        params.put(constant.KEY_CARPOOL_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_CARPOOL_REQUEST_ID));
        LogUtil.e("Request Param callCancelCarpoolAPI " + params.toString());
        Call<SignupBean> call = RetroController.getRetroWS(MenuActivity.this).cancelcarpool(params);
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // A network failure is not retried; the user sees a generic server-unreachable
                // message and the trip flag stays set.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // Status "1" means the trip was cancelled. The confirmation is shown in lower
                // case, the trip flag is cleared, the label goes back to "select", distance
                // tracking stops, and the location screen replaces the menu.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    objUtils.showOk(getResources().getString(R.string.lbl_carpool_canceled).toLowerCase());
                    objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, false);
                    tvselectLocation.setText(getResources().getString(R.string.lbl_select_location));
                    App.getApp().stopCarPoolDistanceCalculation();
                    Intent i = new Intent(MenuActivity.this, CarPoolLocation.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), MenuActivity.this);
                }
            }
        });
    }

    // Handle the icons and connectors based on boolean value set
    private void configureConnectors() {
        // Runs during onCreate before any tap, so every delayed launch queued by the row listeners
        // uses a delay of 0.
        DELAY = 0;
        connectorLocation = findViewById(R.id.connectorLocation);
        connectorRevenue = findViewById(R.id.connectorRevenue);
        connectorIncentive = findViewById(R.id.connectorIncentive);
        connectorOnlineHours = findViewById(R.id.connectorOnlineHours);
        connectorPayment = findViewById(R.id.connectorPayment);
        connectorTripHistory = findViewById(R.id.connectorTripHistory);
        connectorRiderReview = findViewById(R.id.connectorRiderReview);
        connectorMyDestination = findViewById(R.id.connectorMyDestination);
        connectorInviteFriends = findViewById(R.id.connectorInviteFriends);
        connectorSettings = findViewById(R.id.connectorSettings);
        connectorScheduleTrips = findViewById(R.id.connectorScheduleTrips);
        connectorBankDetail = findViewById(R.id.connectorBankDetail);
        connectorLocation = findViewById(R.id.connectorLocation);
        connectorRewards = findViewById(R.id.connectorRewards);
        connectorShareApp = findViewById(R.id.connectorShareApp);
        connectorAttendance = findViewById(getResources().getIdentifier("connectorAttendance", "id", getPackageName()));
        connectorCarPool = findViewById(getResources().getIdentifier("connectorCarPool", "id", getPackageName()));
        connectorWorkingHours = findViewById(getResources().getIdentifier("connectorWorkingHours", "id", getPackageName()));
        connectorJobType = findViewById(getResources().getIdentifier("connectorJobType", "id", getPackageName()));
        connectorSpottoSchoolGroup = findViewById(getResources().getIdentifier("connectorSpottoSchoolGroup", "id", getPackageName()));
        connectorSubscription= findViewById(getResources().getIdentifier("connectorSubscription", "id", getPackageName()));
        connectorHelp = findViewById(getResources().getIdentifier("connectorHelp", "id", getPackageName()));

        // With the icons flag on, all icons and connectors are shown, and then only the connectors
        // may be hidden by the second flag. With it off, icons and connectors are hidden together.
        if (getResources().getBoolean(R.bool.is_to_show_icons_in_menu)) {
            enableIconsAndConnectors();
            // Hides only the connectors. The icons shown by enableIconsAndConnectors stay visible.
            if (!getResources().getBoolean(R.bool.is_to_show_menu_connector)) {

                // connectors field
                connectorLocation.setVisibility(View.GONE);
                connectorRevenue.setVisibility(View.GONE);
                connectorIncentive.setVisibility(View.GONE);
                connectorOnlineHours.setVisibility(View.GONE);
                connectorPayment.setVisibility(View.GONE);
                connectorTripHistory.setVisibility(View.GONE);
                connectorRiderReview.setVisibility(View.GONE);
                connectorMyDestination.setVisibility(View.GONE);
                connectorInviteFriends.setVisibility(View.GONE);
                connectorSettings.setVisibility(View.GONE);
                connectorScheduleTrips.setVisibility(View.GONE);
                connectorShareApp.setVisibility(View.GONE);
                // Connectors resolved by name are null-checked, because layouts may leave them
                // out.
                if (connectorAttendance != null)
                    connectorAttendance.setVisibility(View.GONE);

                if (connectorSubscription != null) {
                    connectorSubscription.setVisibility(View.GONE);
                }

                // Hide connector here
                if (connectorHelp != null) {
                    connectorHelp.setVisibility(View.GONE);
                }

            }
        } else {
            disableIconsAndConnectors();
        }
    }

    /**
     * Hides each icon and connector that this class drives, so the menu shows text rows only. It
     * also strips the drawables from the contact and logout text. Row visibility set in
     * initControl is not changed here.
     */
    private void disableIconsAndConnectors() {
        // Icons field
        imgBankDetail.setVisibility(View.GONE);
        connectorBankDetail.setVisibility(View.GONE);
        imgsetLocation.setVisibility(View.GONE);
        connectorLocation.setVisibility(View.GONE);
        imgRevenue.setVisibility(View.GONE);
        connectorRevenue.setVisibility(View.GONE);
        imgScheduleTrips.setVisibility(View.GONE);
        connectorScheduleTrips.setVisibility(View.GONE);
        imgTripHistory.setVisibility(View.GONE);
        connectorTripHistory.setVisibility(View.GONE);
        imgIncentive.setVisibility(View.GONE);
        connectorIncentive.setVisibility(View.GONE);
        imgOnlineHours.setVisibility(View.GONE);
        connectorOnlineHours.setVisibility(View.GONE);
        imgPayment.setVisibility(View.GONE);
        connectorPayment.setVisibility(View.GONE);
        imgMyDestinaton.setVisibility(View.GONE);
        connectorMyDestination.setVisibility(View.GONE);
        imgFreeRides.setVisibility(View.GONE);
        connectorInviteFriends.setVisibility(View.GONE);
        imgRiderReviews.setVisibility(View.GONE);
        connectorRiderReview.setVisibility(View.GONE);
        imgSettings.setVisibility(View.GONE);
        connectorSettings.setVisibility(View.GONE);
        imgRewards.setVisibility(View.GONE);
        connectorRewards.setVisibility(View.GONE);
        imgShareApp.setVisibility(View.GONE);
        connectorShareApp.setVisibility(View.GONE);
        // Optional views found by name are hidden only when present.
        if (imgAttendance != null) {
            imgAttendance.setVisibility(View.GONE);
        }

        if (imgSubscription != null) {
            imgSubscription.setVisibility(View.GONE);
        }

        if (connectorSubscription != null) {
            connectorSubscription.setVisibility(View.GONE);
        }

        if (connectorAttendance != null) {
            connectorAttendance.setVisibility(View.GONE);
        }

        if (imgHelp != null) {
            imgHelp.setVisibility(View.GONE);
        }

        if (connectorHelp != null) {
            connectorHelp.setVisibility(View.GONE);
        }

        imgSpaxiLiteApp.setVisibility(View.GONE);

        // Passing null for all four sides removes any left, top, right or bottom drawable from
        // these text views.
        tvContactUs.setCompoundDrawables(null, null, null, null);
        tvLogout.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Counterpart of disableIconsAndConnectors; it makes the same fixed icons and connectors
     * visible. Among the views resolved by name, only the subscription and attendance icons and
     * connectors are handled, and only when present.
     */
    private void enableIconsAndConnectors() {
        // Show icons here
        imgBankDetail.setVisibility(View.VISIBLE);
        connectorBankDetail.setVisibility(View.VISIBLE);
        imgsetLocation.setVisibility(View.VISIBLE);
        connectorLocation.setVisibility(View.VISIBLE);
        imgRevenue.setVisibility(View.VISIBLE);
        connectorRevenue.setVisibility(View.VISIBLE);
        imgScheduleTrips.setVisibility(View.VISIBLE);
        connectorScheduleTrips.setVisibility(View.VISIBLE);
        imgTripHistory.setVisibility(View.VISIBLE);
        connectorTripHistory.setVisibility(View.VISIBLE);
        imgIncentive.setVisibility(View.VISIBLE);
        connectorIncentive.setVisibility(View.VISIBLE);
        imgOnlineHours.setVisibility(View.VISIBLE);
        connectorOnlineHours.setVisibility(View.VISIBLE);
        imgPayment.setVisibility(View.VISIBLE);
        connectorPayment.setVisibility(View.VISIBLE);
        imgMyDestinaton.setVisibility(View.VISIBLE);
        connectorMyDestination.setVisibility(View.VISIBLE);
        imgFreeRides.setVisibility(View.VISIBLE);
        connectorInviteFriends.setVisibility(View.VISIBLE);
        imgRiderReviews.setVisibility(View.VISIBLE);
        connectorRiderReview.setVisibility(View.VISIBLE);
        imgSettings.setVisibility(View.VISIBLE);
        connectorSettings.setVisibility(View.VISIBLE);
        imgRewards.setVisibility(View.VISIBLE);
        connectorRewards.setVisibility(View.VISIBLE);
        imgShareApp.setVisibility(View.VISIBLE);
        connectorShareApp.setVisibility(View.VISIBLE);
        if (imgSubscription != null) {
            imgSubscription.setVisibility(View.VISIBLE);
        }

        if (imgAttendance != null) {
            imgAttendance.setVisibility(View.VISIBLE);
        }

        if (connectorSubscription != null) {
            connectorSubscription.setVisibility(View.VISIBLE);
        }

        if (connectorAttendance != null) {
            connectorAttendance.setVisibility(View.VISIBLE);
        }

        imgSpaxiLiteApp.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate before the activity is torn down, so no
        // profile broadcast reaches a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtil.e("Location update service call is stopped");
        return super.stopService(name);
    }
}
