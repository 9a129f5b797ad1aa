package com.milador.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.milador.R;
import com.milador.activity.TripSummaryActivity;
import com.milador.bean.Destination;
import com.milador.bean.StateBean;
import com.milador.bean.Toll;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.MultipleDestinationDBHelper;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that ends the current trip through the server and then opens TripSummaryActivity.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {

    /**
     * Stops of the trip. Entries with status "2" are skipped as already completed when the trip is
     * ended.
     */
    private List<Destination> multipleDestination;
    boolean isRideShare;
    private int holdTime;
    private Location location;
    Context context;
    MyEditText edtTripAmount;
    private boolean isToCalculateToll, isHackney;
    private List<Toll> tolls;
    private Dialog dialog;
    SessionManager objSessionManager;
    Utils objUtils;
    Constant constant;
    Constant objConstant;
    /**
     * When true, the end-trip request sends KEY_IS_FROM_ADMIN instead of the rider id.
     */
    boolean isadminassigned;
    LinearLayout llNavigation;
    Dialog dialogpasscode;
    MultipleDestinationDBHelper multipleDestinationDBHelper;
    SQLiteDatabase dbDestination;

    /**
     * Ends the trip on the server, or completes only the next stop of a multi-stop trip instead.
     * location must be set, and the organization and request id must be stored in the session,
     * because they are read and trimmed without a null check. strDestinationAddress must not be
     * null either. isRideshare decides the ride-share extras passed to the summary and whether the
     * local trip path data is deleted.
     */
    private void callEndTripAPI(String strDestinationAddress, final String strLocality, final boolean isRideshare) {
        // With more than one pending destination left, only the next stop is completed
        if (this.multipleDestination != null && !this.multipleDestination.isEmpty()) {
            Destination currentDestination = null;
            int count = 0;
            for (Destination destination : this.multipleDestination) {
                // A null status counts as pending, and only "2" is treated as done. The first
                // pending entry in list order is the one that gets completed.
                if (destination.getMultipleDestinationStatus() == null || !destination.getMultipleDestinationStatus().equals("2")) {
                    if (currentDestination == null) {
                        currentDestination = destination;
                    }
                    count++;
                }
            }
            // With exactly one pending stop left, the method goes on to end the whole trip. With
            // no pending stops it ends the trip too.
            if (currentDestination != null && count > 1) {
                multipleDestinationStop(currentDestination, strDestinationAddress);
                return;
            }
        }
        // Location updates stop before the request is built. Nothing in this method starts them
        // again if the call fails or the server answers with a status other than "1".
        stopLocationUpdates();
        HashMap<String, String> hashMap = new HashMap<>();
        //Add Default Language
        if (this.objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            hashMap.put(constant.KEY_LANGUAGE, this.objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }
        // This reads the key through objConstant and, when it is non-empty, overwrites the
        // language put above, since both write constant.KEY_LANGUAGE.
        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE) != null && objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).length() > 0) {
            hashMap.put(constant.KEY_LANGUAGE, this.objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        }
        hashMap.put(this.constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        hashMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
        // Admin-assigned trips send no user id. They are marked with KEY_IS_FROM_ADMIN "1" further
        // down instead.
        if (!this.isadminassigned && this.objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
            hashMap.put(constant.KEY_USER_ID, this.objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }
        hashMap.put(this.constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        // holdTime is sent as a plain decimal string, so 90 becomes "90".
        hashMap.put(constant.KEY_HOLD_TIME, "" + this.holdTime);
        // The drop-off point is the last known location, sent as decimal strings. A null location
        // throws here before any request is sent.
        hashMap.put(constant.KEY_DROPOFF_LATITUDE, "" + this.location.getLatitude());
        hashMap.put(constant.KEY_DROPOFF_LONGITUDE, "" + this.location.getLongitude());
        hashMap.put(constant.KEY_DESTINATION_ADDRESS, "" + strDestinationAddress.trim());
        // The distance comes from the app-wide counter. It is reset to 0 only after the server
        // answers with status "1", so a failed call keeps it.
        hashMap.put(constant.KEY_DISTANCE_KM, "" + App.getApp().getDistancekm());
        hashMap.put(constant.KEY_TRIP_PATH, getTripPath());
        hashMap.put(constant.KEY_TRIP_ACCURACY_PATH, getTripPathWithAccuracy());
        hashMap.put(constant.KEY_LOCALITY, strLocality);
        // Toll ids are sent only when toll calculation is on and the list is non-empty. Only
        // checked tolls are added, each mapping its id to its count, so two checked tolls with
        // counts 2 and 1 give a two-entry object. A repeated id keeps the last count. If building
        // the JSON throws, the request is still sent, just without toll ids.
        if (this.isToCalculateToll && this.tolls != null && this.tolls.size() > 0) {
            try {
                JSONObject json = new JSONObject();
                for (Toll toll : this.tolls) {
                    if (toll.isChecked()) {
                        json.put(toll.getTollId(), toll.getCount());
                    }
                }
                hashMap.put(constant.KEY_TOLLPOINTSIDS, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.isadminassigned) {
            hashMap.put(constant.KEY_IS_FROM_ADMIN, "1");
        }
        // Nothing is added to this list here, so the summary screen always receives an empty list
        // under KEY_MULTIPLE_DESTINATION.
        final List<Destination> retrievedDestinationList = new ArrayList<>();
        // For Hackney trips the request waits until the driver enters the fare in a dialog.
        // Cancelling the dialog sends nothing.
        if (this.isHackney) {
            // A new dialog is built on every call and replaces the one held in dialogpasscode.
            dialogpasscode = new Dialog(this.context, R.style.DialogSlideAnim);
            dialogpasscode.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogpasscode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogpasscode.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Reformats the typed digits as an amount with two decimals
            TextWatcher textWatcher = new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    // The pattern expects a leading "$", which the reformatted text never has, so
                    // every edit is reformatted. Typing 1, 2, 3 and 4 shows 0.01, 0.12, 1.23 and
                    // 12.34 in turn.
                    if (!editable.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                        String userInput = "" + editable.toString().replaceAll("[^\\d]", "");
                        StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                        // Leading zeros are dropped only while more than three digits remain, so
                        // "0123" becomes "123" but "012" stays as it is.
                        while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                            cashAmountBuilder.deleteCharAt(0);
                        }
                        // Padding to three digits keeps one digit before the point, so an emptied
                        // field becomes "000" and then "0.00".
                        while (cashAmountBuilder.length() < 3) {
                            cashAmountBuilder.insert(0, '0');
                        }
                        // The last two digits become the decimals, so "1234" becomes "12.34".
                        cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');

                        // The listener is detached while the text is replaced, because otherwise
                        // setText would call afterTextChanged again on its own output. It is
                        // attached again at the end.
                        edtTripAmount.removeTextChangedListener(this);
                        edtTripAmount.setText(cashAmountBuilder.toString());
                        edtTripAmount.setTextKeepState(cashAmountBuilder.toString());

                        // The cursor is put at the end so the next typed digit is appended.
                        Selection.setSelection(edtTripAmount.getText(), cashAmountBuilder.toString().length());
                        edtTripAmount.addTextChangedListener(this);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            dialogpasscode.setCancelable(true);
            dialogpasscode.setContentView(R.layout.dialog_add_trip_amount);
            edtTripAmount = dialogpasscode.findViewById(R.id.edtTripAmount);
            edtTripAmount.addTextChangedListener(textWatcher);

            edtTripAmount.setFocusable(true);
            MyTextView tvOkay = dialogpasscode.findViewById(R.id.tvOkay);
            tvOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After any edit the watcher leaves at least "0.00" in the field, so this
                    // check fails only when the field has not been edited. A zero amount passes.
                    if (edtTripAmount.getText().toString().trim().length() > 0) {
                        // The amount is sent in the watcher's format, for example "12.34".
                        hashMap.put(constant.KEY_HACKNEY_TRIP_AMOUNT, "" + edtTripAmount.getText().toString().trim());
                        dialogpasscode.dismiss();
                        // The progress dialog cannot be cancelled by the user. Both onResponse and
                        // onFailure hide it.
                        objUtils.showUnCancellableGifProgressDialog(context, "", getString(R.string.lbl_loading));
                        LogUtil.e("Request Param TripActivity" + hashMap.toString());
                        RetroController.getRetroWS(context).endTrip(hashMap).enqueue(new Callback<StateBean>() {
                            @Override
                            public void onResponse(@NonNull Call<StateBean> call, @NonNull final Response<StateBean> response) {
                                objUtils.hideGifProgressDialog();
                                // Only 200 and 401 are handled. Any other status code just hides
                                // the progress dialog.
                                if (response.code() == 200) {
                                    if (response != null) {
                                        try {
                                            LogUtil.e("<<callEndTripAPI>>" + response.body().toString());
                                            // Any exception in here, including a null body on a
                                            // 200, is caught and printed, and no screen change
                                            // follows.
                                            if (response.body().responseStatus.equals("1")) {
                                                // These reset the app-wide trip tracking so the next
                                                // trip starts from zero distance.
                                                App.getApp().setSendRequestId(false);
                                                App.getApp().setCalculateDistance(false);
                                                App.getApp().setDistancekm(0);
                                                App.getApp().setUnit("");
                                                App.getApp().setFirstTime(false);
                                                stopServiceCall();
                                                App.getApp().stopDistanceCalculation();
                                                // empty distance location
                                                objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                                                objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");
                                                objSessionManager.setStringDetail(constant.KEY_TIME_STAMP, "");
                                                objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, response.body().getIsappliedMinimumFare());
                                                // Both branches show the navigation layout.
                                                if (isRideShare) {
                                                    llNavigation.setVisibility(View.VISIBLE);
                                                } else {
                                                    llNavigation.setVisibility(View.VISIBLE);
                                                }
                                                // When rider payment is enabled, the driver must
                                                // acknowledge a non-cancellable alert before the
                                                // summary opens. Otherwise the summary opens at
                                                // once.
                                                if (getResources().getBoolean(R.bool.is_rider_payment_enable)) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                    builder.setMessage(getResources().getString(R.string.lbl_rider_tripend))
                                                            .setCancelable(false)
                                                            .setNegativeButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                                public void onClick(final DialogInterface dialog, final int id) {
                                                                    dialog.cancel();
                                                                    Intent i = new Intent(context, TripSummaryActivity.class);
                                                                    if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                                        i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                                                    }
                                                                    i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                                                    i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                                                    i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                                                    i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                                                    i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                                                    i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                                                    i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                                                    i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                                                    i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                                                    i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                                                    i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                                                    i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                                                    i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                                                    i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                                                    i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                                                    i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                                                    i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                                                    i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                                                    if (isadminassigned) {
                                                                        i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                                                    }
                                                                    // This reads the isRideshare parameter, while the
                                                                    // navigation visibility above reads the isRideShare
                                                                    // field.
                                                                    if (isRideshare) {
                                                                        if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                                            if (response.body().getTotalRidersFare() != null) {
                                                                                i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                                            }
                                                                            // Both branches set KEY_IS_CARPOOL_TRIP_START. Only
                                                                            // the last trip ("1") also carries the total riders'
                                                                            // fare.
                                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                                        } else {
                                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                                        }
                                                                    } else {
                                                                        // For a trip that is not ride-share, location
                                                                        // updates are stopped and the stored trip path is
                                                                        // deleted before leaving.
                                                                        stopLocationUpdates();
                                                                        deleteTripPathData();
                                                                    }
                                                                    App.getApp().is_arrived = false;
                                                                    if (response.body().getCountryCurrency() != null) {
                                                                        i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                                                    } else {
                                                                        // With no currency, the literal text "null" is
                                                                        // passed rather than a null extra.
                                                                        i.putExtra(constant.KEY_CURRENCY, "null");
                                                                        LogUtil.e("Currency is null");
                                                                    }
                                                                    // context must be an Activity, because it is cast
                                                                    // and finished once the summary has been started.
                                                                    startActivity(i);
                                                                    ((Activity) context).finish();
                                                                }
                                                            });
                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                    // Fonts are applied after show(), because the
                                                    // message view and the button are looked up from the
                                                    // shown dialog.
                                                    TextView textView = alert.findViewById(android.R.id.message);
                                                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                                    Button button1 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                                    button1.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                                } else {
                                                    Intent i = new Intent(context, TripSummaryActivity.class);
                                                    if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                        i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                                    }
                                                    i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                                    i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                                    i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                                    i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                                    i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                                    i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                                    i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                                    i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                                    i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                                    i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                                    i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                                    i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                                    i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                                    i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                                    i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                                    i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                                    i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                                    i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                                    if (isadminassigned) {
                                                        i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                                    }
                                                    if (isRideshare) {
                                                        if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                            if (response.body().getTotalRidersFare() != null) {
                                                                i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                            }
                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                        } else {
                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                        }
                                                    } else {
                                                        stopLocationUpdates();
                                                        deleteTripPathData();
                                                    }
                                                    App.getApp().is_arrived = false;
                                                    if (response.body().getCountryCurrency() != null) {
                                                        i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                                    } else {
                                                        i.putExtra(constant.KEY_CURRENCY, "null");
                                                        LogUtil.e("Currency is null");
                                                    }
                                                    startActivity(i);
                                                    ((Activity) context).finish();
                                                }
                                                // These resets run as soon as a success response
                                                // arrives. In the payment branch that means right
                                                // after the alert is shown, before the driver taps
                                                // OK.
                                                objSessionManager.setIntDetail(objConstant.KEY_DESTINATION_POSITION, 0);
                                                multipleDestinationDBHelper.deleteAllLatLong(dbDestination);
                                            } else {
                                                // For any status other than "1", the server message
                                                // is shown, and checkRequestState runs with the
                                                // response once the driver taps OK.
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                                alertDialog.setTitle(R.string.lbl_alert_name);
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage(response.body().message);
                                                alertDialog.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        checkRequestState(response.body());
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (response.code() == 401) {
                                    // A 401 clears the login flag and shows the server message.
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.message(), context);
                                }

                            }

                            @Override
                            public void onFailure(@NonNull Call<StateBean> call, @NonNull Throwable t) {
                                // On a network failure nothing is reset, so the distance and the
                                // stored trip data stay as they were.
                                objUtils.hideGifProgressDialog();
                                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                            }
                        });
                    } else {
                        Toast.makeText(context, getString(R.string.msg_trip_amt), Toast.LENGTH_SHORT).show();
                    }

                }

            });
            dialogpasscode.show();
        } else {
            objUtils.showUnCancellableGifProgressDialog(context, "", getString(R.string.lbl_loading));
            LogUtil.e("Request Param TripActivity" + hashMap.toString());
            RetroController.getRetroWS(context).endTrip(hashMap).enqueue(new Callback<StateBean>() {
                @Override
                public void onResponse(@NonNull Call<StateBean> call, @NonNull final Response<StateBean> response) {
                    objUtils.hideGifProgressDialog();
                    if (response.code() == 200) {
                        if (response != null) {
                            try {
                                LogUtil.e("<<callEndTripAPI>>" + response.body().toString());
                                if (response.body().responseStatus.equals("1")) {
                                    App.getApp().setSendRequestId(false);
                                    App.getApp().setCalculateDistance(false);
                                    App.getApp().setDistancekm(0);
                                    App.getApp().setUnit("");
                                    App.getApp().setFirstTime(false);
                                    stopServiceCall();
                                    App.getApp().stopDistanceCalculation();
                                    // empty distance location
                                    objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                                    objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");
                                    objSessionManager.setStringDetail(constant.KEY_TIME_STAMP, "");
                                    objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, response.body().getIsappliedMinimumFare());
                                    if (isRideShare) {
                                        llNavigation.setVisibility(View.VISIBLE);
                                    } else {
                                        llNavigation.setVisibility(View.VISIBLE);
                                    }
                                    if (getResources().getBoolean(R.bool.is_rider_payment_enable)) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(getResources().getString(R.string.lbl_rider_tripend))
                                                .setCancelable(false)
                                                .setNegativeButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, final int id) {
                                                        dialog.cancel();
                                                        Intent i = new Intent(context, TripSummaryActivity.class);
                                                        if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                            i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                                        }
                                                        i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                                        i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                                        i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                                        i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                                        i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                                        i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                                        i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                                        i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                                        i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                                        i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                                        i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                                        i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                                        i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                                        i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                                        i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                                        i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                                        i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                                        i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                                        if (isadminassigned) {
                                                            i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                                        }
                                                        if (isRideshare) {
                                                            if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                                if (response.body().getTotalRidersFare() != null) {
                                                                    i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                                }
                                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                            } else {
                                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                            }
                                                        } else {
                                                            stopLocationUpdates();
                                                            deleteTripPathData();
                                                        }
                                                        App.getApp().is_arrived = false;
                                                        if (response.body().getCountryCurrency() != null) {
                                                            i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                                        } else {
                                                            i.putExtra(constant.KEY_CURRENCY, "null");
                                                            LogUtil.e("Currency is null");
                                                        }
                                                        startActivity(i);
                                                        ((Activity) context).finish();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                        TextView textView = alert.findViewById(android.R.id.message);
                                        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                        Button button1 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        button1.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                    } else {
                                        Intent i = new Intent(context, TripSummaryActivity.class);
                                        if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                            i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                        }
                                        i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                        i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                        i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                        i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                        i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                        i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                        i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                        i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                        i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                        i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                        i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                        i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                        i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                        i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                        i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                        i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                        i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                        i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                        if (isadminassigned) {
                                            i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                        }
                                        if (isRideshare) {
                                            if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                if (response.body().getTotalRidersFare() != null) {
                                                    i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                }
                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                            } else {
                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                            }
                                        } else {
                                            stopLocationUpdates();
                                            deleteTripPathData();
                                        }
                                        App.getApp().is_arrived = false;
                                        if (response.body().getCountryCurrency() != null) {
                                            i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                        } else {
                                            i.putExtra(constant.KEY_CURRENCY, "null");
                                            LogUtil.e("Currency is null");
                                        }
                                        startActivity(i);
                                        ((Activity) context).finish();
                                    }
                                    objSessionManager.setIntDetail(objConstant.KEY_DESTINATION_POSITION, 0);
                                    multipleDestinationDBHelper.deleteAllLatLong(dbDestination);
                                } else {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setTitle(R.string.lbl_alert_name);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(response.body().message);
                                    alertDialog.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            checkRequestState(response.body());
                                        }
                                    });
                                    alertDialog.show();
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
                public void onFailure(@NonNull Call<StateBean> call, @NonNull Throwable t) {
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                }
            });
        }
    }

}
