/*
 * Ends a trip when the driver confirms the trip amount. It checks the entered amount, adds it to
 * the request parameters and sends the end-trip call through Retrofit. On a success status it
 * clears the shared trip state in App and in the session, builds an Intent for TripSummaryActivity
 * from the response body, and finishes the host activity. A boolean resource decides whether that
 * happens at once or after a notice the driver must acknowledge. Other statuses show a message;
 * every view, helper and session value it touches is read straight from the OnTripFragment it was
 * built with.
 */
package com.milador.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milador.R;
import com.milador.activity.TripSummaryActivity;
import com.milador.bean.StateBean;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.LogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds everything it needs as final fields set once in the constructor. Each click mutates
 * textMap, so the map sent to the server carries the amount entry added in onClick.
 */
class EndTripClickListener implements View.OnClickListener {

    /**
     * Host fragment that supplies the amount field, dialogs, session manager, database helper,
     * constants and the trip-control methods used below.
     */
    final OnTripFragment fragment;
    /**
     * Raw request parameters passed straight to endTrip; onClick adds the amount under
     * KEY_HACKNEY_AMOUNT before sending.
     */
    final HashMap textMap;
    /**
     * Forwarded unchanged to the summary screen; the Serializable cast at putExtra requires the
     * list passed in to implement Serializable.
     */
    final List retrievedDestinationList;
    /**
     * This flag, not fragment.isRideShare, chooses the rideshare path (mark carpool start, pass
     * the flag) versus the single-trip path (stop location updates, delete path data).
     */
    final boolean isRideshare;

    EndTripClickListener(OnTripFragment fragment, HashMap textMap, List retrievedDestinationList, boolean isRideshare) {
        this.fragment = fragment;
        this.textMap = textMap;
        this.retrievedDestinationList = retrievedDestinationList;
        this.isRideshare = isRideshare;
    }

    @Override
    public void onClick(View view) {
        try {
            // The amount must parse to a float above zero. For example "12.5" passes, while "0" or
            // "-3" reach the setError branch. Text that cannot be parsed, such as "" or "abc",
            // throws NumberFormatException, and the outer catch shows the same error.
            if (fragment.edtTripAmount.getText().toString().trim() != null && Float.parseFloat(fragment.edtTripAmount.getText().toString()) > 0) {
                // The passcode dialog closes only after the amount is valid, so invalid input
                // leaves it open with the field error showing.
                fragment.dialogpasscode.dismiss();

                // The uncancellable progress dialog blocks input until onResponse or onFailure
                // hides it.
                fragment.objUtils.showUnCancellableGifProgressDialog(fragment.context, "", fragment.getString(R.string.lbl_loading));
                // Stores the amount as the typed text, not the parsed float.
                textMap.put(fragment.constant.KEY_HACKNEY_AMOUNT, fragment.edtTripAmount.getText().toString());
                LogUtil.e("Request Param TripActivity" + textMap.toString());


                // enqueue sends the request asynchronously. On Android, Retrofit delivers the
                // callbacks on the main thread, which is why they can touch views and dialogs
                // directly.
                Call<StateBean> call = RetroController.getRetroWS(fragment.context).endTrip(textMap);
                call.enqueue(new Callback<StateBean>() {
                    @Override
                    public void onResponse(Call<StateBean> call, final retrofit2.Response<StateBean> response) {
                        // The progress dialog is hidden for every status code. 200 and 401 get
                        // their own handling; other codes show a generic message.
                        fragment.objUtils.hideGifProgressDialog();
                        if (response.code() == 200) {

                            if (response != null) {
                                try {
                                    // A null body throws NullPointerException here, and the catch
                                    // below only prints it. The progress dialog has already been
                                    // hidden at that point, so the screen simply stays as it is.
                                    LogUtil.e("<<callEndTripAPI>>" + response.body().toString());

                                    // Only responseStatus "1" takes the trip-ended path. Any other
                                    // value goes to the alert that shows the server's message.
                                    if (response.body().responseStatus.equals("1")) {

                                        // Clears the trip-tracking state held by the App
                                        // singleton: no more request-id sending or distance
                                        // calculation, distance 0 and an empty unit.
                                        App.getApp().setSendRequestId(false);
                                        App.getApp().setCalculateDistance(false);
                                        App.getApp().setDistancekm(0);
                                        App.getApp().setUnit("");
                                        App.getApp().setFirstTime(false);
                                        // Stops the fragment's service first and then App's
                                        // distance calculation.
                                        fragment.stopServiceCall();
                                        App.getApp().stopDistanceCalculation();
                                        // The distance, hold time and timestamp session entries
                                        // are set to empty strings rather than removed.
                                        fragment.objSessionManager.setStringDetail(fragment.constant.KEY_DISTANCE_COVERED, "");
                                        fragment.objSessionManager.setStringDetail(fragment.constant.KEY_HOLD_TIME, "");
                                        fragment.objSessionManager.setStringDetail(fragment.constant.KEY_TIME_STAMP, "");

                                        // Saves the server's minimum-fare flag to the session for
                                        // later readers.
                                        fragment.objSessionManager.setStringDetail(fragment.constant.KEY_IS_APPLIED_MIN_FARE, response.body().getIsappliedMinimumFare());

                                        if (fragment.isRideShare)
                                            fragment.llNavigation.setVisibility(View.VISIBLE);
                                        else
                                            fragment.llNavigation.setVisibility(View.VISIBLE);

                                        // With rider payment enabled, the driver sees a
                                        // non-cancellable notice, and the summary starts only when
                                        // OK is tapped. Otherwise the summary starts right away.
                                        // Both paths put the same set of extras on the Intent.
                                        if (fragment.getResources().getBoolean(R.bool.is_rider_payment_enable)) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.context);
                                            // setCancelable(false) and a single button mean this
                                            // dialog can only be closed by OK, so the move to the
                                            // summary always happens through this handler.
                                            builder.setMessage(fragment.getResources().getString(R.string.lbl_rider_tripend)).setCancelable(false).setNegativeButton(fragment.getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                    Intent intent = new Intent(fragment.context, TripSummaryActivity.class);
                                                    // The ratings extra is added only when it is
                                                    // non-null and non-empty; otherwise it is absent
                                                    // rather than empty.
                                                    if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                        intent.putExtra(fragment.constant.KEY_RATINGS, response.body().getRatings());
                                                    }
                                                    intent.putExtra(fragment.constant.KEY_SUMMARY_DATA, "");

                                                    intent.putExtra(fragment.constant.KEY_PICKUP, response.body().getPickupAddress());
                                                    intent.putExtra(fragment.constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                                    intent.putExtra(fragment.constant.KEY_FARE, response.body().getActualPayment());
                                                    intent.putExtra(fragment.constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                                    intent.putExtra(fragment.constant.KEY_CUTOFF, response.body().getCutoff());
                                                    intent.putExtra(fragment.constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                                    intent.putExtra(fragment.constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                                    intent.putExtra(fragment.constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                                    intent.putExtra(fragment.constant.KEY_RIDER_NAME, response.body().getUserName());
                                                    intent.putExtra(fragment.constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                                    intent.putExtra(fragment.constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                                    intent.putExtra(fragment.constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                                    intent.putExtra(fragment.constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                                    // The cast picks the Serializable overload of
                                                    // putExtra for the feedback reasons list.
                                                    intent.putExtra(fragment.constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                                    intent.putExtra(fragment.constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                                    intent.putExtra(fragment.constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                                    // The whole response body goes along as well, so the
                                                    // summary screen can read fields not copied out one
                                                    // by one.
                                                    intent.putExtra(fragment.constant.KEY_APP_STATUS_DATA, (Serializable) response.body());

                                                    // The admin-assigned extra is added only when true;
                                                    // otherwise it is absent.
                                                    if (fragment.isadminassigned) {
                                                        intent.putExtra(fragment.constant.KEY_ADMIN_ASSIGNED_FLAG, fragment.isadminassigned);
                                                    }

                                                    // In rideshare mode both branches set the
                                                    // carpool-start session flag to true and pass the
                                                    // rideshare flag. Only the last trip, where
                                                    // getIsLastTrip is "1", also forwards the total
                                                    // riders' fare when it is present. Outside rideshare
                                                    // mode, location updates stop and the recorded trip
                                                    // path is deleted instead.
                                                    if (isRideshare) {
                                                        if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                            if (response.body().getTotalRidersFare() != null) {
                                                                intent.putExtra(fragment.constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                            }
                                                            fragment.objSessionManager.setBooleanDetail(fragment.constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                            intent.putExtra(fragment.constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                        } else {
                                                            fragment.objSessionManager.setBooleanDetail(fragment.constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                            intent.putExtra(fragment.constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                        }
                                                    } else {
                                                        fragment.stopLocationUpdates();
                                                        fragment.deleteTripPathData();
                                                    }
                                                    // Resets the shared arrival flag before leaving the
                                                    // on-trip screen.
                                                    App.getApp().is_arrived = false;
                                                    // A missing currency is sent as the literal string
                                                    // "null" and logged.
                                                    if (response.body().getCountryCurrency() != null)
                                                        intent.putExtra(fragment.constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                                    else {
                                                        intent.putExtra(fragment.constant.KEY_CURRENCY, "null");
                                                        LogUtil.e("Currency is null");
                                                    }
                                                    // The summary starts first and then the host
                                                    // activity finishes, which removes the on-trip
                                                    // screen from the back stack.
                                                    fragment.startActivity(intent);
                                                    ((Activity) fragment.context).finish();
                                                }
                                            });
                                            // The dialog must be shown before the lookups below.
                                            // An AlertDialog's message view and buttons exist only
                                            // after show(), so earlier lookups return null.
                                            AlertDialog alertDialog = builder.create();
                                            alertDialog.show();
                                            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                                            // Loads the typeface from the app's assets and applies
                                            // it to both the message and the OK button.
                                            Typeface face = Typeface.createFromAsset(fragment.context.getAssets(), "MyriadPro_Light.otf");
                                            textView.setTypeface(face);
                                            Button b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                            b.setTypeface(face);
                                        } else {
                                            // Same extras and session changes as the dialog path,
                                            // built straight away.
                                            Intent intent = new Intent(fragment.context, TripSummaryActivity.class);
                                            if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                intent.putExtra(fragment.constant.KEY_RATINGS, response.body().getRatings());
                                            }
                                            intent.putExtra(fragment.constant.KEY_SUMMARY_DATA, "");

                                            intent.putExtra(fragment.constant.KEY_PICKUP, response.body().getPickupAddress());
                                            intent.putExtra(fragment.constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                            intent.putExtra(fragment.constant.KEY_FARE, response.body().getActualPayment());
                                            intent.putExtra(fragment.constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                            intent.putExtra(fragment.constant.KEY_CUTOFF, response.body().getCutoff());
                                            intent.putExtra(fragment.constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                            intent.putExtra(fragment.constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                            intent.putExtra(fragment.constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                            intent.putExtra(fragment.constant.KEY_RIDER_NAME, response.body().getUserName());
                                            intent.putExtra(fragment.constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                            intent.putExtra(fragment.constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                            intent.putExtra(fragment.constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                            intent.putExtra(fragment.constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                            intent.putExtra(fragment.constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                            intent.putExtra(fragment.constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                            intent.putExtra(fragment.constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                            intent.putExtra(fragment.constant.KEY_APP_STATUS_DATA, response.body());

                                            if (fragment.isadminassigned) {
                                                intent.putExtra(fragment.constant.KEY_ADMIN_ASSIGNED_FLAG, fragment.isadminassigned);
                                            }

                                            if (isRideshare) {
                                                if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                    if (response.body().getTotalRidersFare() != null) {
                                                        intent.putExtra(fragment.constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                    }
                                                    fragment.objSessionManager.setBooleanDetail(fragment.constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                    intent.putExtra(fragment.constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                } else {
                                                    fragment.objSessionManager.setBooleanDetail(fragment.constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                    intent.putExtra(fragment.constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                }
                                            } else {
                                                fragment.stopLocationUpdates();
                                                fragment.deleteTripPathData();
                                            }
                                            App.getApp().is_arrived = false;
                                            if (response.body().getCountryCurrency() != null)
                                                intent.putExtra(fragment.constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                            else {
                                                intent.putExtra(fragment.constant.KEY_CURRENCY, "null");
                                                LogUtil.e("Currency is null");
                                            }
                                            fragment.startActivity(intent);
                                            ((Activity) fragment.context).finish();
                                        }
                                        // Runs on both branches. In the dialog branch it runs
                                        // right after show(), before OK is tapped. The destination
                                        // index returns to 0 and every stored destination
                                        // coordinate is deleted. The summary still receives its
                                        // destinations from retrievedDestinationList, which the
                                        // listener holds in memory.
                                        fragment.objSessionManager.setIntDetail(fragment.objConstant.KEY_DESTINATION_POSITION, 0);
                                        fragment.multipleDestinationDBHelper.deleteAllLatLong(fragment.dbDestination);

                                    } else {
                                        // On a non-success status, a non-cancellable alert shows
                                        // the server's message. Tapping OK hands the same body to
                                        // fragment.checkRequestState.
                                        AlertDialog.Builder obDialog = new AlertDialog.Builder(fragment.context);
                                        obDialog.setTitle(R.string.lbl_alert_name);
                                        obDialog.setCancelable(false);
                                        obDialog.setMessage(response.body().message);
                                        obDialog.setPositiveButton(fragment.context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                fragment.checkRequestState(response.body());
                                            }
                                        });
                                        obDialog.show();
                                    }
                                } catch (Exception e) {
                                    // Any exception while handling a 200 response is printed and
                                    // dropped, with no message shown to the user.
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401) {
                            // On 401 the session login flag is set to 0 and the HTTP status
                            // message from the response is shown.
                            fragment.objSessionManager.setIntDetail(fragment.constant.KEY_LOGIN, 0);
                            fragment.objUtils.setAlertMessage(response.message(), fragment.context);
                        } else {
                            // Every other status code gets the generic "server can't be reached"
                            // message.
                            fragment.objUtils.showOk(fragment.getResources().getString(R.string.lbl_server_cant_be_reached));
                        }
                    }

                    @Override
                    public void onFailure(Call<StateBean> call, Throwable t) {
                        // Network or conversion failures hide the dialog and show the generic
                        // message. textMap keeps the amount entry, and a retry replaces it because
                        // put overwrites the same key.
                        fragment.objUtils.hideGifProgressDialog();
                        fragment.objUtils.showOk(fragment.getResources().getString(R.string.lbl_server_cant_be_reached));
                    }
                });
            } else {
                // A parsed amount of zero or less marks the field with an error and sends nothing.
                fragment.edtTripAmount.setError(fragment.getResources().getString(R.string.error_enter_valid_trip_amount));
            }
        } catch (Exception e) {
            // A parse failure, or any other exception thrown before the call is queued, gets the
            // same field error.
            fragment.edtTripAmount.setError(fragment.getResources().getString(R.string.error_enter_valid_trip_amount));
        }
    }
}
