package com.milador.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.Marker;
import com.milador.R;
import com.milador.activity.CancelRequestResonActivity;
import com.milador.activity.TripSummaryActivity;
import com.milador.bean.InvitecodeBean;
import com.milador.bean.StateBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.service.SocketLocationUpdate;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.util.HashMap;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for a trip in progress. Each call sends the organization key and request id from the
 * session and reacts to the returned responseStatus, where "1" means success.
 */
public class OnTripFragment extends Fragment implements HttpStateCodes, InternetCommunicator, HomeActivityCommunicator, LocationCommunicator , View.OnClickListener{
Context context;
Constant constant;
Constant objConstant;
Utils objUtils;
SessionManager objSessionManager;
    private String TAG = OnTripFragment.class.getSimpleName();
    Dialog dialogpasscode;
    private MyTextView tvcall,tvUnHoldTrip,tvArrived;
    private MyEditText edtPasscode;
    private FrameLayout frametimer;
    private MyTextView tvTimer;
    private Timer pauseTimer;
    private LinearLayout llStartTrip,llEndTrip;
    private String previousTime;
    private boolean isstarttrip;
    private int CANCEL_REQUEST_REASON_REQUEST_CODE;


    private ImageView imgEdit;
    private Marker pickupMarker;
    private Marker dropoffMarker;

    /**
     * Finishes a carpool trip. Organization key, request id, carpool distance and trip path are
     * sent, and on success the trip summary opens and the host activity finishes.
     */
    private void callFinishTripAPI() {
        objUtils.showUnCancellableGifProgressDialog(context, "", getString(R.string.lbl_loading));
        // Location updates stop before the distance and path are read into the request, so the
        // values sent are the ones recorded up to this point.
        stopLocationUpdates();


        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        map.put(constant.KEY_DISTANCE_KM, App.getApp().getCarPoolDistanceKm());
        map.put(constant.KEY_TRIP_PATH, getCarPoolTripPath());


        LogUtil.e("Request Param FinishTrip" + map.toString());

        Call<StateBean> call = RetroController.getRetroWS(context).Finishcarpool(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            LogUtil.e("<<callFinishTripAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {


                                // The shared trip state is reset before leaving: request-id
                                // sending off, distance 0.0, unit empty, first-time flag off, and
                                // both distance calculations stopped.
                                App.getApp().setSendRequestId(false);
                                App.getApp().setCalculateDistance(false);
                                App.getApp().setDistancekm(0.0);
                                App.getApp().setUnit("");
                                App.getApp().setFirstTime(false);
                                stopServiceCall();
                                App.getApp().stopDistanceCalculation();
                                App.getApp().stopCarPoolDistanceCalculation();

                                Intent i = new Intent(context, TripSummaryActivity.class);
                                // Ratings are attached only when present and non-empty; otherwise
                                // the summary intent has no ratings extra at all.
                                if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                    i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                }
                                i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                // Payment type is always empty here; only the unique id comes from
                                // the response.
                                i.putExtra(constant.KEY_PAYMENT_TYPE, "");
                                i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                App.getApp().is_arrived = false;

                                if (response.body().getCountryCurrency() != null) {
                                    i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                } else {
                                    // When the server gives no currency, the literal string "null"
                                    // is passed, not a null extra, so the summary screen always
                                    // receives a value.
                                    i.putExtra(constant.KEY_CURRENCY, "null");
                                    LogUtil.e("Currency is null");
                                }

                                stopLocationUpdates();
                                deleteTripPathData();
                                // Clearing this flag means the session no longer reports a started
                                // carpool trip.
                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, false);

                                i.putExtra(constant.KEY_IS_RIDE_SHARE,false);
                                i.putExtra(constant.KEY_SHOW_TOTAL_AMOUNT, true);

                                // The summary screen is started before the host activity is
                                // finished. The cast below requires context to be an Activity.
                                startActivity(i);

                                ((Activity) context).finish();
                            } else {

                                // Any status other than "1" shows a non-cancellable alert. The
                                // request state is checked only after the driver taps OK.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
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
                    // Only 401 is handled among non-200 codes; any other code just hides the
                    // progress dialog with no message.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }

            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Fetches the number used to call the rider. Nothing is dialled when the response status is
     * not "1".
     */
    private void callGetMaskingNumber() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        LogUtil.e(TAG + "REQUEST PARAM callGetMaskingparamAPI" + map.toString());
        Call<InvitecodeBean> call = RetroController.getRetroWS(context).GetMaskingNumber(map);
        call.enqueue(new Callback<InvitecodeBean>() {
            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.body().getResponseStatus().equals("1")) {
                                LogUtil.e(TAG + "RESPONSE PARAM callGetMaskingResponse" + response.body().toString());
                                // Mask type "1" dials the returned number directly, "2" hands the
                                // whole response to callWithExotel, and any other type does
                                // nothing.
                                if (response.body().getCallMaskType().equals("1")) {
                                    String mask_number = response.body().getTwilioMaskNumber();
                                    // ACTION_CALL needs the CALL_PHONE runtime permission. Without
                                    // it, the permission is requested with code 14 and no call is
                                    // placed in this pass.
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mask_number));
                                        startActivity(i);
                                    } else {
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 14);
                                    }
                                } else if (response.body().getCallMaskType().equals("2")) {
                                    callWithExotel(response.body());

                                }
                            } else {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Asks the server to put the current trip on hold and updates the screen for the returned
     * status.
     */
    private void callHoldTripAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());

        // Language is sent only when a non-empty default language is saved.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }

        Call<StateBean> call = RetroController.getRetroWS(context).holdTrip(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response != null) {
                    try {
                        // Status "1" puts the screen in the held state: timer, unhold and call
                        // shown, end-trip and SOS hidden, then the timer starts.
                        if (response.body().responseStatus.equals("1")) {


                            frametimer.setVisibility(View.VISIBLE);
                            tvUnHoldTrip.setVisibility(View.VISIBLE);
                            tvcall.setVisibility(View.VISIBLE);
                            llEndTrip.setVisibility(View.GONE);
                            manageSosVisibility(View.GONE);

                            tvTimer.setVisibility(View.VISIBLE);
                            startTimer();

                        } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                            tvArrived.setVisibility(View.GONE);
                            llStartTrip.setVisibility(View.GONE);
                            imgEdit.setVisibility(View.GONE);
                            llEndTrip.setVisibility(View.VISIBLE);

                            App.getApp().setSendRequestId(true);
                            // pickupMarker is dereferenced whenever dropoffMarker exists, so both
                            // must be set together.
                            if(dropoffMarker!=null){

                                dropoffMarker.setVisible(true);
                                pickupMarker.setVisible(false);

                                setMapBounds(dropoffMarker);

                            }else {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            }

                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setCancelable(false);
                            builder.setMessage(response.body().message);
                            builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkRequestState(response.body());
                                }
                            });
                            builder.show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }
    /**
     * Sends the passcode typed in dialogpasscode for the current request.
     */
    private void callPasscodeAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_adding));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        // The passcode is trimmed, so surrounding spaces typed by the driver are not sent.
        map.put(objConstant.KEY_PASS_CODE, edtPasscode.getText().toString().trim());
        // The passcode is not logged
        LogUtil.e("REQUEST PARAM addPassCode");

        Call<StateBean> call = RetroController.getRetroWS(context).apppasscode(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callPasscodeAPI>>" + response.body().toString());

                            // On success the trip is marked as started before the permission check
                            // runs with false.
                            if (response.body().responseStatus.equals("1")) {

                                dialogpasscode.dismiss();
                                isstarttrip = true;
                                checkForPermissions(false);

                            } else {
                                // The passcode dialog is dismissed on failure too, so another
                                // attempt means opening it again.
                                dialogpasscode.dismiss();
                                objUtils.showOk(response.body().message);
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
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }
    /**
     * Rejects the current request, then opens the cancel-reason screen.
     */
    private void callRejectRequestAPI(boolean isRideShare) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        // The progress dialog cannot be dismissed while the reject request is in flight.
        objUtils.getGifDialog().setCancelable(false);
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // The rider id is sent only when saved and non-empty. When it is left out, map.get returns
        // null for the user-id extra passed to the reason screen.
        if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0)
            map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        map.put(constant.KEY_CAR_ID, objSessionManager.getStringDetail(constant.KEY_CAR_ID));
        // The status sent is always "503".
        map.put(constant.KEY_STATUS, "503");
        // The admin-assigned int is sent as text; for example 1 becomes "1".
        map.put(constant.KEY_IS_FROM_ADMIN, "" + objSessionManager.getIntDetail(constant.KEY_ADMIN_ASSIGNED));
        LogUtil.e("Request Param callRejectRequest " + map.toString());
        Call<StateBean> call = RetroController.getRetroWS(context).rejectRequest(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callRejectRequestAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // For ride share, the reason screen is opened for a result with
                                // the same request, user and car values that were just sent.
                                // Otherwise the socket location service is stopped if running, and
                                // the screen is opened with only a "Cancel request" marker extra.
                                if (isRideShare) {
                                    objUtils.showOk(response.body().getMessage());
                                    Intent intent = new Intent(context, CancelRequestResonActivity.class);
                                    intent.putExtra(constant.KEY_REQUEST_ID, map.get(constant.KEY_REQUEST_ID));
                                    intent.putExtra(constant.KEY_USER_ID, map.get(constant.KEY_USER_ID));
                                    intent.putExtra(constant.KEY_CAR_ID, map.get(constant.KEY_CAR_ID));
                                    startActivityForResult(intent, CANCEL_REQUEST_REASON_REQUEST_CODE);
                                } else {
                                    if (isMyServiceRunning(SocketLocationUpdate.class)) {
                                        stopServiceCall();
                                    }
                                    Intent intent = new Intent(context, CancelRequestResonActivity.class);
                                    intent.putExtra("Cancel request", "");
                                    startActivity(intent);
                                }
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
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    private void callResumeTripAPI(){

        tvTimer.setVisibility(View.GONE);
        // The shown time is read into previousTime before the timer is cancelled. No server call
        // is made to resume; only the timer and its label change.
        previousTime = tvTimer.getText().toString();
        // java.util.Timer cannot be rescheduled once cancelled; further schedule calls throw
        // IllegalStateException, so resuming needs a fresh Timer. pauseTimer must be non-null
        // here, which holds only after a timer was started.
        pauseTimer.cancel();
    }

}
