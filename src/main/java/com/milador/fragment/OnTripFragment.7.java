package com.milador.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.bean.Destination;
import com.milador.bean.InvitecodeBean;
import com.milador.bean.SignupBean;
import com.milador.bean.StateBean;
import com.milador.bean.TollBean;
import com.milador.bean.TollListBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Credentials;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for the trip in progress. It starts the trip, loads tolls, places direct or masked calls
 * to the rider, cancels carpools and sends SOS alerts. It implements the location, internet and
 * home-activity communicators so the host can pass updates in.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {

    SessionManager objSessionManager;
    private ListView lvToll;
    Utils objUtils;
    private LinearLayout llStartTrip,llEndTrip,llCarType;
    LinearLayout llNavigation;
    private boolean isHackney;
    private GoogleMap googleMap;
    private String mobile;
    private Marker pickupMarker;
    private Marker dropoffMarker;
    private Location location;
    private GifImageView pgloader;
    private CardView cvCancellationTime;
    private List<Destination> multipleDestination;

    private ImageView imgEdit,imgCompass;
    private String destinationAddress;
    ArrayList<TollListBean> tollList;
    TollListAdapter mtoolListAdpter;
    Context context;
    Constant constant;
    ArrayList<String> alstr;
    private MyTextView tvAddress,tvArrived;
    ArrayList<Boolean> mBooleanARlist;
    boolean isadminassigned;
    private String TAG;
    private Disposable cancellationTimeDisposable;

    /**
     * The call is placed directly only when CALL_PHONE is already granted (0 is
     * PERMISSION_GRANTED); otherwise the permission is requested first. Any exception is printed
     * and swallowed.
     */
    private void callRider() {
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") == 0) {
                selectCall();
            } else {
                requestForCallPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the carpool request stored in the session. On status "1" it clears the
     * carpool-started flag, stops the carpool distance calculation and relaunches MainActivity on
     * a fresh task.
     */
    private void callcancelCarpoolAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_CARPOOL_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_CARPOOL_REQUEST_ID));

        LogUtil.e("Request Param callCancelCarpoolAPI " + map.toString());
        Call<SignupBean> call;

        call = RetroController.getRetroWS(context).cancelcarpool(map);


        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();

                // Only a body with status "1" counts as success; a 401 shows the HTTP message.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {

                    objUtils.showOk(getResources().getString(R.string.lbl_carpool_canceled).toLowerCase());
                    objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, false);
                    App.getApp().stopCarPoolDistanceCalculation();
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK wipes the back stack, so Back cannot
                    // return to the cancelled trip. The hosting activity is finished as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ((Activity) context).finish();
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context);
                }
            }
        });
    }


    /**
     * Tells the server that the trip has started at the current location. location must already be
     * set, because its coordinates are sent as the pickup point. isRideShare chooses between two
     * flows. The ride-share flow seeds app-level distance tracking and calls callRideShareAPI. The
     * other flow switches the screen to the end-trip layout.
     */
    private void callStartTripAPI(final String pickupAddress, final boolean isRideShare) {
        objUtils.showUnCancellableGifProgressDialog(context, "",
                getString(R.string.lbl_loading));
        llCarType.setVisibility(View.GONE);
        imgCompass.setClickable(true);

        HashMap<String, String> map = new HashMap<>();

        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // The rider id is sent only for trips the rider booked. Admin-assigned trips carry
        // KEY_IS_FROM_ADMIN = "1" instead.
        if (!isadminassigned && objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0)
            map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());

        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        // Appending "" turns the double into its decimal string, e.g. 12.5 becomes "12.5".
        map.put(constant.KEY_PICKUP_LATITUDE, location.getLatitude() + "");
        map.put(constant.KEY_PICKUP_LONGITUDE, location.getLongitude() + "");
        map.put(constant.KEY_PICKUP_ADDRESS, pickupAddress.trim() + "");

        if(isadminassigned)
            map.put(constant.KEY_IS_FROM_ADMIN, "1");

        // The language is sent only when the session holds a non-empty default language.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty())
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e("Request param callStartTripAPI : " + map.toString());
        Call<StateBean> call;
        call = RetroController.getRetroWS(context).startTrip(map);

        call.enqueue(new Callback<StateBean>() {


            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {

                    if (response.body() != null) {
                        try {
                            LogUtil.e("<<callStartTripAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                try{
                                    // The cancellation-time countdown must stop once the trip has
                                    // started, so that it cannot fire later. Exceptions here are
                                    // swallowed so they cannot block the rest of the start flow.
                                    if (cancellationTimeDisposable != null && !cancellationTimeDisposable.isDisposed()) {
                                        cancellationTimeDisposable.dispose();
                                    }
                                    cvCancellationTime.setVisibility(View.GONE);
                                }catch (Exception e){}
                                // The trip counts as hackney only when is_hackney is exactly "1".
                                // A null or any other value means false.
                                isHackney=(response.body().getIs_hackney() != null && response.body().getIs_hackney().equals("1"));
                                if (isRideShare) {
                                    llNavigation.setVisibility(View.VISIBLE);
                                    // The unit is "K" when the measurement text starts with k in
                                    // any case, e.g. "Km" or "KILOMETER"; anything else gives "N".
                                    // A null measurement throws here and ends in the outer catch,
                                    // after the cancellation timer has already been stopped.
                                    App.getApp().setUnit(response.body().getDistanceMeasurement().toLowerCase().startsWith("k") ? "K" : "N");
                                    App.getApp().setSendRequestId(true);

                                    App.getApp().setCalculateDistance(true);
                                    // Order matters: the first-time flag and the old latitude and
                                    // longitude are seeded with the start point before the
                                    // distance timer starts, so the first distance step is
                                    // measured from the pickup. The start point is stored in the
                                    // path table with a distance of 0.0.
                                    App.getApp().setFirstTime(true);
                                    App.getApp().setOldLat(location.getLatitude());
                                    App.getApp().setOldLong(location.getLongitude());
                                    App.getApp().insertRideShareTripPathToDB(location.getLatitude(), location.getLongitude(), 0.0);
                                    App.getApp().startDistanceTimer();

                                    callRideShareAPI();

                                } else {
                                    llNavigation.setVisibility(View.VISIBLE);
                                    if (destinationAddress != null && destinationAddress.length() > 0)
                                        tvAddress.setText(destinationAddress);
                                    else
                                        tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                                    tvArrived.setVisibility(View.GONE);
                                    llStartTrip.setVisibility(View.GONE);
                                    // The edit icon stays visible after the start only when the
                                    // resource flag allows the destination to be changed.
                                    if (!getResources().getBoolean(R.bool.is_to_allow_change_destination_after_start_trip)) {
                                        imgEdit.setVisibility(View.GONE);
                                    }
                                    llEndTrip.setVisibility(View.VISIBLE);
                                    manageSosVisibility(View.VISIBLE);
                                    App.getApp().setSendRequestId(true);
                                    // With a drop-off marker, the map is fitted to it and the
                                    // pickup marker is hidden. Without one, the camera centres on
                                    // the driver at zoom 18 and getMap is called.
                                    if (dropoffMarker != null) {
                                        try {
                                            dropoffMarker.setVisible(true);
                                            pickupMarker.setVisible(false);

                                            setMapBounds(dropoffMarker);
                                        }catch (Exception e){

                                        }
                                    } else {
                                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                    setCustomerNameAccessibility(true);
                                    startDistanceTimer(response.body().getDistanceMeasurement().toLowerCase().startsWith("k") ? "K" : "N");
                                }
                                // This runs for both flows, but only when there is at least one
                                // extra destination.
                                if (multipleDestination != null && !multipleDestination.isEmpty()) {
                                    setMultipleDestinationView(false);
                                }
                            } else {
                                // For any status other than "1", a dialog that cannot be cancelled
                                // makes the driver acknowledge the server message. Only after OK
                                // does checkRequestState act on the returned state.
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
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
                    // A 401 marks the driver as logged out by setting KEY_LOGIN to 0 before the
                    // message is shown.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(),context);
                }
            }
        });
    }

    /**
     * Loads the tolls for the current request. source and destination are not sent; the request
     * carries only the organization and the request id.
     */
    private void callTollAPI(String source, String destination) {
        objUtils.showUnCancellableGifProgressDialog(context, "",
                context.getString(R.string.lbl_loading));

        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        RetroController.getRetroWS(context).Gettolllist(map).enqueue(new Callback<TollBean>() {
            @Override
            public void onFailure(Call<TollBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();

                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<TollBean> call, Response<TollBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.body() != null) {
                    if (response.body().getResponseStatus().equals("1")) {
                        Log.e("response", "" + response);
                        try {
                            // The lists are rebuilt on every response. tollList, mBooleanARlist
                            // and alstr each get exactly one entry per toll, so all three stay the
                            // same length, and every toggle starts as false. alstr is cleared
                            // here, not created, so it must already be non-null.
                            tollList = new ArrayList<>();
                            mBooleanARlist = new ArrayList<>();
                            tollList.clear();
                            alstr.clear();
                            for (int i = 0; i < response.body().getTollList().size(); i++) {
                                mBooleanARlist.add(false);
                                TollListBean tollbean = new TollListBean();
                                tollbean.setTollid(response.body().getTollList().get(i).getTollid());
                                tollList.add(tollbean);
                                alstr.add("1");
                            }
                            if (response.body().getTollList() != null && response.body().getTollList().size() > 0) {
                                // The adapter is built from the server list, not from tollList,
                                // which holds only the ids. The loader is hidden only when at
                                // least one toll came back.
                                mtoolListAdpter = new TollListAdapter(context, response.body().getTollList());
                                lvToll.setAdapter(mtoolListAdpter);
                                pgloader.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    pgloader.setVisibility(View.GONE);
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(),context);

                }
            }
        });
    }

    /**
     * Starts a masked call through the call-masking URL held in the bean. It uses basic auth built
     * from the bean's sid and token; From is the driver and To is the rider's mobile.
     */
    private void callWithExotel(InvitecodeBean bean) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(bean.getCallMaskSid(), bean.getCallMaskToken()));
        Map<String, String> params = new HashMap<>();
        // Example: with phone code "44" and number "447700", the code is removed and a zero is
        // added, so From becomes "07700". Without a phone code the stored number is used as it is,
        // with the zero in front.
        String driverNumber = objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER);
        String driverPhoneCode = objSessionManager.getStringDetail(constant.DRIVER_PHONE_CODE);
        // Local number: country code stripped and a leading zero added
        params.put("From", "0" + (driverPhoneCode != null && driverPhoneCode.length() > 0
                ? driverNumber.replace(driverPhoneCode, "") : driverNumber));
        params.put("To", mobile);
        params.put("CallerId", bean.getCallMaskCallerId());
        params.put("CallType", bean.getCallMaskType());
        RetroController.getRetroWS(context).callWithExotel(bean.getCallMaskUrl(), headers, params).enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callMaskingNumberAPI>>" + t.toString());
                objUtils.hideGifProgressDialog();
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                // Only a 401 is acted on; any other response gives no feedback here.
                if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context);
                }
            }
        });
    }

    /**
     * Sends an emergency alert for the current request, marked as sent by the driver with
     * KEY_IS_FROM_DRIVER = "1".
     */
    private void callSosAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        final HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        map.put(constant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));

        map.put(constant.KEY_IS_FROM_DRIVER, "1");

        LogUtil.e(TAG + "REQUEST PARAM callViewProfileAPI" + map.toString());

        RetroController.getRetroWS(context).sendEmergencySms(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callCancelRequestAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callCancelRequestAPI>>" + call.request());
                LogUtil.e(TAG + "<<callCancelRequestAPI>>" + t.getCause());
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "REQUEST PARAM callViewProfileAPI" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            // No dialog is shown once the host activity is finishing, because a
                            // dialog on a finishing activity can fail to attach to its window.
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setMessage(response.body().getMessage());
                            builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.showOk(response.body().getMessage());
                        } else {
                            // For any other status, a dialog that cannot be cancelled shows the
                            // message. After OK, changeRequestState acts on the returned state.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setCancelable(false);
                            builder.setMessage(response.body().getMessage());
                            builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    changeRequestState(response.body());
                                }
                            });
                            builder.show();
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.showOk(response.message());

                }
            }
        });
    }


}
