/*
 * Shows the driver's end-of-trip summary (fare, pickup and drop-off, rider, extra destinations,
 * promotion, due and charity amounts), filled from intent extras and SessionManager values in
 * onCreate and initControl. From this screen the driver can rate the rider, which opens the Rating
 * screen and comes back through onActivityResult. The driver can also take payment through a
 * gateway picked by PaymentFactory, or finish the trip by going online or offline. The online and
 * offline buttons pass through callFeedbackDialog, and tvSubmit calls callGoOfflineAPI directly.
 * callGoOfflineAPI posts the status, rating and feedback to the server and, on success, clears the
 * trip keys from the session and returns to MainActivity. Payment success comes in through the
 * RxBus tag "message_payment_success" and is reported by callBackForSuccessPayment, so the
 * activity registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.milador.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.milador.R;
import com.milador.bean.AppStatusBean;
import com.milador.bean.Destination;
import com.milador.bean.DriverDetailBean;
import com.milador.bean.FeedbackReasonBean;
import com.milador.bean.ResponseBean;
import com.milador.bean.StateBean;
import com.milador.custom.CircleImageView;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.payment.PaymentFactory;
import com.milador.payment.PaymentGateway;
import com.milador.payment.Transaction;
import com.milador.retro.RetroController;
import com.milador.service.SocketLocationUpdate;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripSummaryActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {

    /**
     * Request code for launching the Rating screen; onActivityResult reads the rating data only
     * when this matches and the result code equals RESULT_FEEDBACK_RATING.
     */
    private static final int REQUEST_RATING = 111;
    static final int RESULT_FEEDBACK_RATING = 112;
    private MyTextView tvDropOffLocation, tvPickupLocation;
    private ListView lvDestinationAddress;
    private DestinationAdapter destinationAdapter;
    private MyTextView tvTariff, tvPromotion, tvRiderName, tvSubmit, tvStartNewTrip;
    private MyTextView tvIncludingAllTax;
    private MyTextView tvRideShare, tvTotalRideAmount, tvminFareApplied,tvCharityAmount;
    private MyTextView tvTotalRideShare;
    private LinearLayout llMultipleDestinations;
    private LinearLayout llRiderDetail;
    /**
     * allowfeedback starts as "0", so the feedback dialog is skipped when no invoice extras exist.
     * initControl overwrites it with the extra, which may be null, so every check tests for null
     * before comparing.
     */
    private String driverId, requestId, allowfeedback = "0";
    private TextView tvDueAmount;
    /**
     * When true, callGoOfflineAPI leaves out the rider id and sends KEY_IS_FROM_ADMIN = "1"
     * instead.
     */
    private boolean isadminassigned = false;
    private boolean isRideShare = false, isTotalRideFare = false;
    /**
     * Fare shown in tvTariff and used as the amount charged through the gateway; it is set in
     * initControl only when the KEY_FARE extra is present.
     */
    private double baseFare;
    /**
     * When non-empty, this raw string replaces the tariff text, and baseFare moves to the
     * tvRideShare line.
     */
    private String totalRideshareFare;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private PaymentGateway paymentGateway;
    private String paymentType;
    private String TAG = TripSummaryActivity.class.getSimpleName();
    private StateBean stateBean;
    private RatingBar rbUserRating;
    private ArrayList<com.milador.bean.Rating> ratings;
    /**
     * Result returned by the Rating screen. callGoOfflineAPI serializes it into KEY_RATE_DATA;
     * while it is null no rate data is sent.
     */
    private com.milador.bean.Rating ratingResult;
    private Intent intent;
    private List<FeedbackReasonBean> feedbackReasonBeanList = null;
    private Spinner spinnerreason;
    private MyEditText edtcommentreason;
    private AlertDialog feedbackdialog;
    private String feedbackfieldrequired;
    /**
     * Last spinner position chosen in the feedback dialog. Position 0 is the "please select"
     * prompt, so a reason's index in feedbackReasonBeanList is this value minus one.
     */
    private int REASON_POSITION = 0;
    ArrayList<String> reasonList;


    /**
     * Reports a completed payment for the current session request id. On responseStatus "1" it
     * hides both payment triggers, so payment cannot be started again from this screen. Statuses
     * "3" and "4" and HTTP 401 clear the login flag and show an alert; any other status shows the
     * server message. Other HTTP codes only hide the progress dialog.
     */
    private void callBackForSuccessPayment(Transaction transaction) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        // The request id is trimmed here the same way as in callGoOfflineAPI, so both calls send
        // the same key value.
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        map.put(constant.KEY_TRANSACTION_ID, transaction.getTranscationId());
        RetroController.getRetroWS(this).callBackForPaymentSuccess(map).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        // Any exception while reading the body, such as a missing body, is printed
                        // and swallowed, so the screen stays as it was.
                        try {
                            if (response.body().responseStatus.equals("1")) {
                                findViewById(R.id.llTakePayment).setVisibility(View.GONE);
                                findViewById(R.id.fabTemp).setVisibility(View.GONE);
                            } else if (response.body().responseStatus.equals("3")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, TripSummaryActivity.this);
                            } else if (response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, TripSummaryActivity.this);
                            } else {
                                objUtils.showOk(response.body().message, TripSummaryActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), TripSummaryActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }


    /**
     * The status is passed through unchanged to callGoOfflineAPI: 1 from tvStartNewTrip (online)
     * and 2 from tvWillOnlineSoon (offline). With feedback allowed, the request is sent from the
     * dialog's done button; otherwise it is sent right away if the network is available.
     */
    private void callFeedbackDialog(final int status) {
        if (allowfeedback != null && allowfeedback.equalsIgnoreCase("1")) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.dialog_feedback, null);
            // The dialog cannot be cancelled and has no built-in buttons, so the only way out is
            // the custom tvdone view inside the layout.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setView(dialogView)
                    .setPositiveButton(null, null)
                    .setNegativeButton(null, null).setCancelable(false);
            feedbackdialog = dialogBuilder.create();
            spinnerreason = (Spinner) dialogView.findViewById(R.id.spinnerreason);

            // The prompt row is added only when reasons exist. Example: reasons [A, B] give the
            // list [prompt, A, B], and choosing B gives position 2, which maps to
            // feedbackReasonBeanList index 1.
            reasonList = new ArrayList<>();
            if (feedbackReasonBeanList != null && feedbackReasonBeanList.size() > 0) {
                reasonList.add(getResources().getString(R.string.lbl_please_select_reason));
                for (int i = 0; i < feedbackReasonBeanList.size(); i++) {
                    reasonList.add(feedbackReasonBeanList.get(i).getReasonname());
                }
            }
            ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.row_default_tip, reasonList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerreason.setAdapter(adapter);
            edtcommentreason = (MyEditText) dialogView.findViewById(R.id.edtcommentreason);
            MyTextView tvdone = (MyTextView) dialogView.findViewById(R.id.tvdone);

            // Keeps REASON_POSITION in step with the spinner, because callGoOfflineAPI reads the
            // field rather than the spinner for the required-reason case.
            spinnerreason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    REASON_POSITION = spinnerreason.getSelectedItemPosition();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            tvdone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog is dismissed before validation. If a required reason is
                        // missing, only the message is shown and no request is sent, so the driver
                        // must tap the original button again, which rebuilds the dialog.
                        feedbackdialog.dismiss();
                        if (feedbackfieldrequired.equalsIgnoreCase("1")) {
                            // Position 0 is the prompt row, so a required reason needs a real
                            // selection of 1 or more.
                            if (spinnerreason.getSelectedItemPosition() == 0) {
                                objUtils.showOk(getResources().getString(R.string.lbl_please_select_reason));
                            } else {
                                if (objUtils.isNetworkAvailable()) {
                                    callGoOfflineAPI(status);
                                } else {
                                    objUtils.networkNotAvailableDialog(TripSummaryActivity.this);
                                }
                            }
                        } else {
                            if (objUtils.isNetworkAvailable()) {
                                callGoOfflineAPI(status);
                            } else {
                                objUtils.networkNotAvailableDialog(TripSummaryActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            feedbackdialog.show();
        } else {
            if (objUtils.isNetworkAvailable()) {
                callGoOfflineAPI(status);
            } else {
                objUtils.networkNotAvailableDialog(TripSummaryActivity.this);
            }
        }
    }


    /**
     * Sends the driver's new availability status for the current request, together with rating and
     * feedback, to the goOffline endpoint. On responseStatus "1", a ride share returns to
     * MainActivity's trip screen. Otherwise the status is saved, the rider id, request id and
     * ride-share flag are cleared, and MainActivity starts as a new task with an AppStatusBean.
     * Statuses "3" and "4" and HTTP 401 clear the login flag.
     */
    private void callGoOfflineAPI(final int status) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        Log.e("requestid", objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_USER_ID, driverId);
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        map.put(constant.KEY_STATUS, status + "");
        // Packs the Rating screen result as JSON with title, subtitle array, rate and free text.
        // Any exception here drops only the rate data; the request is still sent.
        if (ratingResult != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(constant.KEY_TITLE, ratingResult.getTitle());
                jsonObject.put(constant.KEY_SUB_TITLE, new JSONArray(ratingResult.getSubTitles()));
                jsonObject.put(constant.KEY_RATE, ratingResult.getRating());
                jsonObject.put(constant.KEY_OTHER_TEXT, ratingResult.getOtherReason());
                map.put(constant.KEY_RATE_DATA, jsonObject.toString());
            } catch (Exception e) {
            }
        }
        // RATING_FLAG is "1" only when the trip is a ride share or the session car-share type is
        // not "1", and a non-empty rider name extra exists. Example: car-share type "1" on a
        // non-ride-share trip always gives "0".
        if (isRideShare || !objSessionManager.getStringDetail(constant.KEY_CAR_SHARE_TYPE).equals("1")) {
            Bundle extras = getIntent().getExtras();
            if (extras != null
                    && extras.containsKey(constant.KEY_RIDER_NAME)
                    && extras.getString(constant.KEY_RIDER_NAME) != null
                    && extras.getString(constant.KEY_RIDER_NAME).length() > 0) {
                map.put(constant.RATING_FLAG, "1");
            } else {
                map.put(constant.RATING_FLAG, "0");
            }
        } else {
            map.put(constant.RATING_FLAG, "0");
        }

        if (!isadminassigned) {
            map.put(constant.KEY_USER_ID_, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }
        // Sends the rating bar value as a float string, for example "4.0". This is "0.0" when
        // nothing was rated, because the bar is reset to 0 after launching the Rating screen and
        // is only set again from its result.
        map.put(constant.KEY_RATTING, rbUserRating.getRating() + "");
        if (isadminassigned) {
            map.put(constant.KEY_IS_FROM_ADMIN, "1");
        }

        // When the reason is required and one was picked, the id comes from REASON_POSITION - 1.
        // Otherwise an unselected spinner (position 0 or -1 for an empty list) sends an empty id.
        // The comment text is sent in every case inside this block.
        if (allowfeedback != null && allowfeedback.equalsIgnoreCase("1")) {
            if (feedbackfieldrequired.equalsIgnoreCase("1") && REASON_POSITION > 0) {
                map.put(constant.KEY_FEEDBACK_REASON_ID, feedbackReasonBeanList.get(REASON_POSITION - 1).getReasonid());
            } else {
                if (spinnerreason.getSelectedItemPosition() <= 0) {
                    map.put(constant.KEY_FEEDBACK_REASON_ID, "");
                } else {
                    map.put(constant.KEY_FEEDBACK_REASON_ID, feedbackReasonBeanList.get(REASON_POSITION - 1).getReasonid());
                }
                map.put(constant.KEY_REASON_TEXT, edtcommentreason.getText().toString().trim());
            }
            map.put(constant.KEY_REASON_TEXT, edtcommentreason.getText().toString().trim());
        }
        LogUtil.e("Request Param callGoOfflineAPI" + map.toString());
        RetroController.getRetroWS(this).goOffline(map).enqueue(new Callback<DriverDetailBean>() {
            @Override
            public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callGo Offline & Online API>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                if (isRideShare) {
                                    Intent intent = new Intent(TripSummaryActivity.this, MainActivity.class);
                                    intent.putExtra(constant.KEY_IS_RIDE_SHARE, true);
                                    intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                } else {
                                    // The status is stored both as an int and as a string under
                                    // two keys, so readers of either key see the new availability.
                                    objSessionManager.setIntDetail(constant.KEY_STATUS, status);
                                    objSessionManager.setStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS, status + "");
                                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, "");
                                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, "");
                                    // Clearing the rider and request ids ends the trip in the
                                    // session, so later screens see no active request.
                                    objSessionManager.setStringDetail(constant.KEY_IS_RIDE_SHARE, "0");
                                    //Go to home screen
                                    Intent intent = new Intent(TripSummaryActivity.this,
                                            MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK makes MainActivity the root of a
                                    // fresh task and removes this activity, which is why this
                                    // branch needs no finish() call.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    //For Status Bean
                                    AppStatusBean appStatusBean = new AppStatusBean();
                                    // When my-destinations is enabled, the destination state from
                                    // the trip is copied into the bean and written back to the
                                    // session. If stateBean is null, the bean's default values are
                                    // written instead.
                                    if (objSessionManager.getBooleanDetail(constant.KEY_MYDESTINATIONS_STATUS)) {
                                        if (stateBean != null) {
                                            appStatusBean.setActivatedestcount(stateBean.getActivatedestcount());
                                            appStatusBean.setMydestinationsstatus(stateBean.isMydestinationsstatus());
                                            appStatusBean.setMydeststatus(stateBean.getMydeststatus());
                                            appStatusBean.setMyDestinationList(stateBean.getMyDestinationList());
                                        }
                                        // update with latest data
                                        objSessionManager.setStringDetail(constant.KEY_ACTIVATE_DEST_COUNT, String.valueOf(appStatusBean.getActivatedestcount()));
                                        objSessionManager.setBooleanDetail(constant.KEY_MYDESTINATIONS_STATUS, appStatusBean.isMydestinationsstatus());
                                        objSessionManager.setStringDetail(constant.KEY_MY_DEST_STATUS, String.valueOf(appStatusBean.getMydeststatus()));
                                    }
                                    // The bean is attached even when left empty, so MainActivity
                                    // always gets a KEY_APP_STATUS_DATA extra on this path.
                                    intent.putExtra(constant.KEY_APP_STATUS_DATA, appStatusBean);
                                    startActivity(intent);
                                }
                            } else if (response.body().responseStatus.equals("3")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, TripSummaryActivity.this);
                            } else if (response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, TripSummaryActivity.this);
                            } else {
                                objUtils.showOk(response.body().message, TripSummaryActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), TripSummaryActivity.this);
                }
            }

            @Override
            public void onFailure(Call<DriverDetailBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }


    /**
     * Reads all invoice data from intent extras and the session, binds the views and sets their
     * visibility. It must run after setContentView, and after onCreate binds tvCharityAmount,
     * because the charity section at the end writes to that view. Several blocks set rbUserRating
     * visibility; the last one that runs decides it.
     */
    private void initControl() {
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        rbUserRating = (RatingBar) findViewById(R.id.rbUserRating);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(constant.KEY_RATINGS)) {
                try {
                    // The listener is attached only when a non-empty ratings list arrives. A cast
                    // failure or a null list is swallowed, which leaves the bar without a
                    // listener.
                    ratings = (ArrayList<com.milador.bean.Rating>) extras.getSerializable(constant.KEY_RATINGS);
                    if (!ratings.isEmpty()) {
                        rbUserRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // Only the driver's own touches open the Rating screen. The
                                // setRating(0) below fires this listener again with fromUser
                                // false, so it does not relaunch, and the bar shows a value only
                                // after the result comes back.
                                if (fromUser) {
                                    Intent goToRating = new Intent(TripSummaryActivity.this, Rating.class);
                                    goToRating.putExtra("intent_data", ratings);
                                    goToRating.putExtra(constant.INTENT_POSITION, rating);
                                    startActivityForResult(goToRating, REQUEST_RATING);
                                    rbUserRating.setRating(0);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
            // A StateBean extra is preferred. Otherwise an AppStatusBean under KEY_SUMMARY_DATA is
            // copied field by field into a new StateBean, including the multiple-destination list
            // used by setMultipleDestinationView.
            if (extras.containsKey(constant.KEY_APP_STATUS_DATA) && extras.get(constant.KEY_APP_STATUS_DATA) != null) {
                stateBean = (StateBean) extras.get(constant.KEY_APP_STATUS_DATA);
            } else if (extras.containsKey(constant.KEY_SUMMARY_DATA)) {
                AppStatusBean appStateBean = (AppStatusBean) extras.get(constant.KEY_SUMMARY_DATA);
                stateBean = new StateBean();
                stateBean.setMyDestinationList(appStateBean.getMyDestinationList());
                stateBean.setMydestinationsstatus(appStateBean.isMydestinationsstatus());
                stateBean.setMydeststatus(appStateBean.getMydeststatus());
                stateBean.setActivatedestcount(appStateBean.getActivatedestcount());
                stateBean.setMultipleDestination(appStateBean.getMultipleDestination());
            }
        }
        // Default visibility from the feature flag; the rider-name and ride-share rules further
        // down can still hide the bar.
        if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
            rbUserRating.setVisibility(View.VISIBLE);
        } else {
            rbUserRating.setVisibility(View.GONE);
        }
        tvTariff = (MyTextView) findViewById(R.id.tvTariff);
        tvPickupLocation = (MyTextView) findViewById(R.id.tvPickupLocation);
        tvDropOffLocation = (MyTextView) findViewById(R.id.tvDropOffLocation);
        CircleImageView imgRiderImage = (CircleImageView) findViewById(R.id.imgUserProfile);
        tvPromotion = (MyTextView) findViewById(R.id.tvPromotion);
        tvminFareApplied = (MyTextView) findViewById(R.id.tvminFareApplied);
        tvRiderName = (MyTextView) findViewById(R.id.tvRiderName);
        MyTextView tvRatinginfo = (MyTextView) findViewById(R.id.tvRatinginfo);
        tvTotalRideShare = (MyTextView) findViewById(R.id.tvTotalRideShare);
        tvTotalRideAmount = (MyTextView) findViewById(R.id.tvTotalRideAmount);
        tvRideShare = (MyTextView) findViewById(R.id.tvRideShare);
        tvSubmit = (MyTextView) findViewById(com.drive.driver.R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        llMultipleDestinations = (LinearLayout) findViewById(R.id.llMultipleDestinations);
        lvDestinationAddress = (ListView) findViewById(R.id.lvDestinationAddress);
        tvDueAmount = (TextView) findViewById(R.id.tvDueAmount);
        llRiderDetail = (LinearLayout) findViewById(R.id.ll_rider_detail);
        // Intent flags are read only when the matching key exists, so the defaults false and null
        // stay otherwise. The total ride-share fare is read only for intents that carry
        // KEY_IS_RIDE_SHARE.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(constant.KEY_ADMIN_ASSIGNED_FLAG)) {
                isadminassigned = getIntent().getBooleanExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, false);
            }
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(constant.KEY_IS_RIDE_SHARE)) {
                isRideShare = getIntent().getBooleanExtra(constant.KEY_IS_RIDE_SHARE, false);
                if (getIntent().getExtras().getString(constant.KEY_TOTAL_RIDE_FARE) != null) {
                    totalRideshareFare = getIntent().getExtras().getString(constant.KEY_TOTAL_RIDE_FARE);
                }
            }
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(constant.KEY_SHOW_TOTAL_AMOUNT)) {
                isTotalRideFare = getIntent().getBooleanExtra(constant.KEY_SHOW_TOTAL_AMOUNT, false);
            }
        }

        if (isTotalRideFare) {
            tvTotalRideAmount.setVisibility(View.VISIBLE);
        } else {
            tvTotalRideAmount.setVisibility(View.GONE);
        }

        Bundle invoiceData = getIntent().getExtras();
        if (invoiceData != null && invoiceData.containsKey(constant.KEY_PICKUP)) {
            String pickup = invoiceData.getString(constant.KEY_PICKUP);
            String dropoff = invoiceData.getString(constant.KEY_DROPOFF);
            String actualPay = invoiceData.get(constant.KEY_CURRENCY) + invoiceData.getString(constant.KEY_FARE);
            paymentType = invoiceData.getString(constant.KEY_PAYMENT_TYPE);
            // The gateway is chosen by the payment type's unique id. A non-null gateway shows both
            // payment triggers and routes their clicks to onClick; otherwise only the take-payment
            // row is hidden.
            paymentGateway = PaymentFactory.getPaymentGateWay(invoiceData.getString(constant.KEY_PAYMENT_TYPE_UNIQUE_ID), this);
            if (paymentGateway != null) {
                LinearLayout llTakePayment = (LinearLayout) findViewById(R.id.llTakePayment);
                llTakePayment.setVisibility(View.VISIBLE);
                llTakePayment.setOnClickListener(this);
                FloatingActionButton fabTemp = (FloatingActionButton) findViewById(R.id.fabTemp);
                fabTemp.setVisibility(View.VISIBLE);
                fabTemp.setOnClickListener(this);
            } else {
                findViewById(R.id.llTakePayment).setVisibility(View.GONE);
            }
            final String riderImage = invoiceData.getString(constant.KEY_RIDER_IMAGE);
            String isPromotion = invoiceData.getString(constant.KEY_IS_PROMOTION);
            String riderName = invoiceData.getString(constant.KEY_RIDER_NAME);
            feedbackfieldrequired = invoiceData.getString(constant.KEY_FEEDBACK_FIELD_REQUIRED);
            allowfeedback = invoiceData.getString(constant.KEY_ALLOW_FEEDBACKS);
            String promoCodeDesc = invoiceData.getString(constant.KEY_PROMO_CODE_DESCRIPTION);
            feedbackReasonBeanList = (List<FeedbackReasonBean>) invoiceData.getSerializable(constant.KEY_FEEDBACK_REASON_LIST);
            // Bundle.getDouble returns 0.0 for a missing key, so an absent due amount hides the
            // line. Example: currency "$" and 12.5 give the message followed by " $12.5", because
            // the double is concatenated without formatting.
            if (invoiceData.getDouble(constant.KEY_PENDING_DUE_AMOUNT) > 0) {
                tvDueAmount.setVisibility(View.VISIBLE);
                tvDueAmount.setText(getString(R.string.msg_due_amount) + " " + invoiceData.get(constant.KEY_CURRENCY) + invoiceData.getDouble(constant.KEY_PENDING_DUE_AMOUNT));
            } else {
                tvDueAmount.setVisibility(View.GONE);
            }

            // The image URL is built from the base URL, the rider folder, the profile folder and
            // the file name. Without an image name a placeholder drawable is used; the click
            // handler still passes the raw name, which may be null.
            if (riderImage != null && riderImage.trim().length() > 0) {
                Picasso.with(this)
                        .load(getString(R.string.amazon_base_url)
                                + getResources().getString(R.string.amazon_rider)
                                + "/" + getResources().getString(R.string.amazon_profile)
                                + "/" + riderImage)
                        .into(imgRiderImage);
            } else {
                imgRiderImage.setImageDrawable(getResources().getDrawable(R.drawable.img_place_icon));
            }
            imgRiderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    objUtils.showRiderImage(riderImage, null);
                }
            });
            // A trip without a rider name hides the rating bar as well, since there is no rider to
            // rate.
            if (riderName != null && riderName.length() > 0) {
                tvRiderName.setVisibility(View.VISIBLE);
                tvRiderName.setText(riderName);
            } else {
                tvRiderName.setVisibility(View.GONE);
                rbUserRating.setVisibility(View.GONE);
            }
            tvPickupLocation.setText(pickup);
            tvDropOffLocation.setText(dropoff);
            setMultipleDestinationView();
            // With admin commission cut enabled, the shown fare is before-tax minus cutoff; for
            // example "120.00" - "20.00" = 100.0, shown as "100.00". Both extras must hold numeric
            // strings, because Double.parseDouble throws otherwise.
            if (invoiceData.getString(constant.KEY_FARE) != null) {
                if (getResources().getBoolean(R.bool.is_admin_commision_cut)) {
                    baseFare = Double.parseDouble(invoiceData.getString(constant.KEY_BEFORE_TAX)) - Double.parseDouble(invoiceData.getString(constant.KEY_CUTOFF));

                } else {
                    baseFare = Double.parseDouble(invoiceData.getString(constant.KEY_FARE));

                }
                // paymentType must be non-null here. With a type, the tariff reads "$100.00"
                // followed by a newline and the type; without one it is the amount alone.
                if (paymentType.length() > 0) {
                    tvTariff.setText(String.format(Locale.ENGLISH, "%s%s\n%s", invoiceData.get(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", baseFare), paymentType));
                } else {
                    tvTariff.setText(String.format(Locale.ENGLISH, "%s%s", invoiceData.get(constant.KEY_CURRENCY), String.format(Locale.ENGLISH, "%.2f", baseFare)));
                }
            }
            if (getResources().getBoolean(R.bool.is_show_pramotion)) {
                if (isPromotion != null && isPromotion.equals("1")) {
                    tvPromotion.setVisibility(View.VISIBLE);
                    tvPromotion.setText("Promotion: " + promoCodeDesc);
                } else {
                    tvPromotion.setVisibility(View.GONE);
                }
                // The minimum-fare flag comes from the session, not the intent, and is shown only
                // when promotions are enabled.
                if (objSessionManager.getStringDetail(constant.KEY_IS_APPLIED_MIN_FARE).equals("1")) {
                    tvminFareApplied.setVisibility(View.VISIBLE);
                } else {
                    tvminFareApplied.setVisibility(View.GONE);
                }
            } else {
                tvPromotion.setVisibility(View.GONE);
                tvminFareApplied.setVisibility(View.GONE);
            }

        }
        tvStartNewTrip = (MyTextView) findViewById(R.id.tvStartNewTrip);
        tvStartNewTrip.setOnClickListener(this);
        MyTextView tvWillOnlineSoon = (MyTextView) findViewById(R.id.tvWillOnlineSoon);
        tvWillOnlineSoon.setOnClickListener(this);
        //for ride share
        if (isRideShare) {
            tvStartNewTrip.setVisibility(View.GONE);
            tvWillOnlineSoon.setVisibility(View.GONE);
            if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
                rbUserRating.setVisibility(View.VISIBLE);
            } else {
                rbUserRating.setVisibility(View.GONE);
            }
            tvSubmit.setVisibility(View.VISIBLE);
        } else {
            tvStartNewTrip.setVisibility(View.VISIBLE);
            if (getResources().getBoolean(R.bool.key_show_offline_option_in_invoice)) {
                tvWillOnlineSoon.setVisibility(View.VISIBLE);
            } else if (!getResources().getBoolean(R.bool.key_show_offline_option_in_invoice)) {
                tvWillOnlineSoon.setVisibility(View.GONE);
            }

            tvSubmit.setVisibility(View.GONE);
            // For non-ride-share trips with car-share type "1" the rating bar is hidden. Otherwise
            // it is shown only when the feature is enabled and a non-empty rider name extra
            // exists.
            if (objSessionManager.getStringDetail(constant.KEY_CAR_SHARE_TYPE).equals("1") && isRideShare == false) {
                rbUserRating.setVisibility(View.GONE);
            } else {
                if (getResources().getBoolean(R.bool.is_rating_feature_enabled)) {
                    rbUserRating.setVisibility(View.VISIBLE);
                } else {
                    rbUserRating.setVisibility(View.GONE);
                }
                if (invoiceData != null && invoiceData.containsKey(constant.KEY_RIDER_NAME)) {
                    String strRiderName = invoiceData.getString(constant.KEY_RIDER_NAME);
                    if (strRiderName == null || strRiderName.length() <= 0) {
                        rbUserRating.setVisibility(View.GONE);
                    }
                } else {
                    rbUserRating.setVisibility(View.GONE);
                }
            }
        }
        // totalRideshareFare is set only from intent extras, so invoiceData is non-null whenever
        // this branch runs. The tariff shows the total as received, and the rider's own share
        // (baseFare) goes to tvRideShare.
        if (totalRideshareFare != null && totalRideshareFare.length() > 0) {
            tvTotalRideShare.setVisibility(View.VISIBLE);
            tvTariff.setText(String.format(Locale.ENGLISH, "%s%s", invoiceData.get(constant.KEY_CURRENCY),
                    totalRideshareFare));
            tvRideShare.setVisibility(View.VISIBLE);
            tvRideShare.setText(getResources().getString(R.string.lbl_total_rider_fare) +
                    invoiceData.get(constant.KEY_CURRENCY) +
                    String.format(Locale.ENGLISH, "%.2f", baseFare));
        } else {
            tvRideShare.setVisibility(View.GONE);
            tvTotalRideShare.setVisibility(View.GONE);
        }
        // The driver id comes from the session and is later sent as KEY_DRIVER_USER_ID by
        // callGoOfflineAPI.
        driverId = objSessionManager.getStringDetail(constant.KEY_DRIVER_ID);
        requestId = objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim();
        // The rating info line is visible only when the organization_key resource equals this
        // literal; otherwise it stays INVISIBLE and keeps its layout space.
        if (getResources().getString(R.string.organization_key).equalsIgnoreCase("ORGANIZATION_KEY_PLACEHOLDER")) {
            tvRatinginfo.setVisibility(View.VISIBLE);
        } else {
            tvRatinginfo.setVisibility(View.INVISIBLE);
        }
        setToolbar();
        // The charity amount from the state bean is shown first, and a KEY_CHARITY_AMOUNT intent
        // extra then overrides it. The line is hidden only when neither source has a value.
        if(stateBean != null)
        {
            if (stateBean.getCharityAmount() != null) {
                tvCharityAmount.setVisibility(View.VISIBLE);
                tvCharityAmount.setText(String.format(Locale.ENGLISH, "%s%s%s", "Charity Amount:", " ", stateBean.getCharityAmount()));
            } else {
                tvCharityAmount.setVisibility(View.GONE);
            }
        }

        if (getIntent().getStringExtra(constant.KEY_CHARITY_AMOUNT) != null) {
            tvCharityAmount.setVisibility(View.VISIBLE);
            tvCharityAmount.setText(String.format(Locale.ENGLISH, "%s%s%s", "Charity Amount:", " ", getIntent().getStringExtra(constant.KEY_CHARITY_AMOUNT)));
        } else if (stateBean == null || stateBean.getCharityAmount() == null) {
            tvCharityAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Compares class names against ActivityManager's running-service list. On newer Android
     * versions that list covers only the caller's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * When stateBean is null the destination section keeps its layout default visibility. An empty
     * or null list hides it.
     */
    private void setMultipleDestinationView() {
        if (stateBean != null) {
            if (stateBean.getMultipleDestination() != null && !stateBean.getMultipleDestination().isEmpty()) {
                llMultipleDestinations.setVisibility(View.VISIBLE);
                destinationAdapter = new DestinationAdapter(stateBean.getMultipleDestination());
                lvDestinationAddress.setAdapter(destinationAdapter);
            } else {
                llMultipleDestinations.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The back icon is hidden in both branches, and only the title padding differs: 0 for ride
     * share, 10 px otherwise. The click listener is still attached to the hidden icon.
     */
    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        MyTextView tvTitle = (MyTextView) findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_trip_summary));
        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        if (isRideShare) {
            imgLeft.setVisibility(View.GONE);
            tvTitle.setPadding(0, 0, 0, 0);
        } else
        {
            imgLeft.setVisibility(View.GONE);
            tvTitle.setPadding(10, 0, 0, 0);
        }
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
    }

    /**
     * Clears SocketLocationUpdate's static flag and stops the app's location updates. onCreate
     * calls this only when that service is found running.
     */
    private void stopServiceCall() {
        SocketLocationUpdate.updateLocation = false;
        App.getApp().stopLocationUpdate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(App.getApp().setLocale(base));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stores the returned rating, restores the bar to the chosen value (fromUser is false, so
        // the Rating screen does not reopen), then clicks tvStartNewTrip. Rating therefore leads
        // straight into the go-online flow.
        if (requestCode == REQUEST_RATING && resultCode == RESULT_FEEDBACK_RATING) {
            ratingResult = (com.milador.bean.Rating) data.getSerializableExtra(constant.INTENT_RESULT);
            rbUserRating.setRating(data.getFloatExtra(constant.INTENT_POSITION, 0));
            tvStartNewTrip.performClick();
        }
    }

    /**
     * Back is ignored, so the driver must leave through one of the screen's actions.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        Intent nextScreen;
        switch (v.getId()) {
            case com.drive.driver.R.id.imgLeft:
                nextScreen = new Intent(this, MainActivity.class);
                nextScreen.putExtra(constant.KEY_IS_RIDE_SHARE, true);
                nextScreen.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                startActivity(nextScreen);
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                // falls through
            case com.drive.driver.R.id.tvSubmit:
                // The session flag "is_from_ridehailing" separates normal trips, which go online
                // directly without the feedback dialog, from ride-hailing trips, which open
                // StartRideHailingActivity.
                if (getIntent().getExtras() != null && !objSessionManager.getBooleanDetail("is_from_ridehailing")) {
                    if (objUtils.isNetworkAvailable()) {
                        callGoOfflineAPI(1); // go Online
                    } else {
                        objUtils.networkNotAvailableDialog(this);
                    }
                } else {
                    nextScreen = new Intent(TripSummaryActivity.this, StartRideHailingActivity.class);
                    startActivity(nextScreen);
                    finish();
                }
                break;
            case R.id.tvStartNewTrip:
                // A normal trip goes online through the feedback dialog. A ride-hailing trip
                // clears the flag first, so the next summary is treated as normal, and then
                // returns to MainActivity.
                if (getIntent().getExtras() != null && !objSessionManager.getBooleanDetail("is_from_ridehailing")) {
                    callFeedbackDialog(1); // Go Online
                } else {
                    objSessionManager.setBooleanDetail("is_from_ridehailing", false);
                    nextScreen = new Intent(TripSummaryActivity.this, MainActivity.class);
                    startActivity(nextScreen);
                    finish();
                }
                break;
            case R.id.tvWillOnlineSoon:
                callFeedbackDialog(2); // Go Offline
                break;
            case R.id.llTakePayment:
                // Charges baseFare through the selected gateway. Success is handled by
                // processPaymentSuccess when a Transaction is posted on the bus under
                // "message_payment_success".
                Transaction transaction = new Transaction();
                transaction.setAmount(baseFare);
                paymentGateway.processPayment(transaction);
                break;
            case R.id.fabTemp:
                // Builds a Transaction with a fixed id and reports it as paid straight away,
                // without going through the gateway.
                transaction = new Transaction();
                transaction.setTranscationId("Fake transaction");
                callBackForSuccessPayment(transaction);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the views exist is enough, because bus events only trigger network
        // calls and later view updates. onDestroy unregisters.
        RxBus.get().register(this);
        setContentView(R.layout.activity_trip_summary);
        // Both views are bound here, before initControl, because initControl's charity section
        // writes to tvCharityAmount.
        tvIncludingAllTax = (MyTextView) findViewById(R.id.tvIncludingAllTax);
        tvCharityAmount = (MyTextView) findViewById(R.id.tvCharityAmount);
        if(getResources().getBoolean(R.bool.is_to_show_including_tax)){
            tvIncludingAllTax.setVisibility(View.VISIBLE);
        }else {
            tvIncludingAllTax.setVisibility(View.GONE);
        }
        initControl();

        intent = getIntent();

        // Location streaming is stopped once the trip summary is reached, but only if the service
        // is currently running.
        if (isMyServiceRunning(SocketLocationUpdate.class)) {
            stopServiceCall();
        }

        //Hide Fare Details
        if (getIntent().getExtras() == null || objSessionManager.getBooleanDetail("is_from_ridehailing")) {
            tvTotalRideShare.setVisibility(View.GONE);
            tvTotalRideAmount.setVisibility(View.GONE);
            tvRideShare.setVisibility(View.GONE);
            tvPromotion.setVisibility(View.GONE);
            tvminFareApplied.setVisibility(View.GONE);
            tvDueAmount.setVisibility(View.GONE);

            //hide ride Details
            if (getIntent().getStringExtra("actualpayment") != null && getIntent().getStringExtra("countrycurrency") != null) {

                tvTariff.setTextSize(35);
                tvTariff.setText(String.format(Locale.ENGLISH, "%s%s%s", getResources().getString(R.string.lbl_total_fare),
                        getIntent().getStringExtra("countrycurrency"), getIntent().getStringExtra("actualpayment")));
                tvRiderName.setVisibility(View.GONE);
                tvDropOffLocation.setVisibility(View.GONE);
                tvPickupLocation.setVisibility(View.GONE);
                llRiderDetail.setVisibility(View.GONE);
            } else {
                tvRiderName.setText(intent.getStringExtra("username"));
                tvPickupLocation.setText(intent.getStringExtra("pickup_address"));
                tvTariff.setText(String.format(Locale.ENGLISH, "%s%s", intent.getStringExtra("country_currency"), intent.getStringExtra("actual_payment")));
                tvDropOffLocation.setText(intent.getStringExtra("destination_address"));
                tvSubmit.setVisibility(View.VISIBLE);
                tvStartNewTrip.setVisibility(View.GONE);
            }
        }

    }

    /**
     * RxBus delivers Transaction events posted under this tag to this method while the activity is
     * registered, and each one is reported through callBackForSuccessPayment.
     */
    @Subscribe(tags = {@Tag("message_payment_success")})
    public void processPaymentSuccess(Transaction transaction) {
        callBackForSuccessPayment(transaction);
    }

    /**
     * Adds a log line before delegating to the normal stopService.
     */
    @Override
    public boolean stopService(Intent name) {
        LogUtil.e("Location update service call is stopped");
        return super.stopService(name);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * Read-only list adapter over the trip's extra destinations. Only getCount and getView are
     * used for display; item lookups return null and 0.
     */
    private class DestinationAdapter extends BaseAdapter {

        private List<Destination> multipleDestination;

        public DestinationAdapter(List<Destination> multipleDestination) {
            this.multipleDestination = multipleDestination;
        }


        @Override
        public int getCount() {
            return multipleDestination.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the view tag, so each row layout is inflated and looked up
            // only once, and after that only the address text is rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_destination, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvDropOffLocation.setText(multipleDestination.get(position).getAddress());
            return convertView;
        }
    }

    /**
     * Holds the row views for row_destination. The remove icon from that layout is hidden, so rows
     * here only display addresses.
     */
    private class ViewHolder {

        private TextView tvDropOffLocation;
        private ImageView imgRemoveDropOff;

        public ViewHolder(View view) {
            tvDropOffLocation = (TextView) view.findViewById(R.id.tvDropOffLocation);
            imgRemoveDropOff = (ImageView) view.findViewById(R.id.imgRemoveDropOff);
            imgRemoveDropOff.setVisibility(View.GONE);
        }
    }
}
