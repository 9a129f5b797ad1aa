package com.milador.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.activity.TripSummaryActivity;
import com.milador.bean.ResponseBean;
import com.milador.bean.StateBean;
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
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * On-trip screen: takes trip status updates, redraws the pickup and dropoff markers, and switches
 * between the arrive, start-trip and end-trip controls.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener
        , HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator{

    private ImageView imgEdit;
    private GoogleMap googleMap;
    private LatLng drop;
    private Marker pickupMarker;
    private Marker dropoffMarker;
    private String destinationAddress, mobile;
    private MyTextView tvAddress, tvArrived;
    private LinearLayout llStartTrip,llEndTrip;
    private String riderName;
    private String riderImage;
    private String pickupPlaceId;
    private LatLng pick;
    private StateBean stateBean;
    Context context;
    Constant constant;
    Utils objUtils;
    SessionManager objSessionManager;
    boolean isadminassigned;
    boolean isRideShare;
    private boolean isstarttrip;

    /**
     * Dispatches on bean.responseStatus and moves the trip screen to that state. Any exception,
     * including a null status, is printed and the screen is left as it was.
     */
    final void checkRequestState(StateBean bean) {
        try {
            String responseStatus = bean.responseStatus;
            String message = bean.message;

            if(responseStatus.equals(Constant.STATUS_REQUEST_ACCEPTED)) {

                // The pickup address is shown only while tvArrived is visible, which is before
                // arrival is marked. The argument checks below can overwrite it right away.
                if(tvArrived.getVisibility()==View.VISIBLE)
                    tvAddress.setText(bean.getPickupAddress());
                destinationAddress = bean.getDestinationAddress();

                // What the address line shows depends on the key the fragment was opened with:
                // KEY_ARRIVING or KEY_START_TRIP. With neither key, tvAddress keeps the text set
                // above.
                if(getArguments()!=null && getArguments().containsKey(constant.KEY_ARRIVING)){
                    if(destinationAddress==null || destinationAddress.equals(""))
                        tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                    else {
                        // This resource flag hides the destination until the trip starts and shows
                        // a prompt in its place.
                        if(getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)){
                            tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                        }else {
                            tvAddress.setText(destinationAddress);
                        }
                    }
                }else if(getArguments()!=null && getArguments().containsKey(constant.KEY_START_TRIP)){
                    if(destinationAddress==null || destinationAddress.equals(""))
                        tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                    else
                        tvAddress.setText(destinationAddress);
                }

                mobile = bean.getMobile();
                riderName = bean.getRiderName();
                riderImage = bean.getImage();
                LogUtil.e("Rider Name" + riderName);
                setCustomerNameText(riderName);
                setCustomerImage(riderImage);
                // Clearing first removes markers from an earlier status update, so repeated
                // updates do not stack markers.
                googleMap.clear();
                // Coordinates default to 0.0, so a missing or empty pickup value gives LatLng(0,
                // 0). Non-numeric text makes parseDouble throw, which the outer catch prints.
                Double pickupLat = 0.0, pickupLong = 0.0;
                Double dropOfflat = 0.0, dropOfflong = 0.0;
                if ((bean.getPickup().getPickupLatitude() != null && !bean.getPickup().getPickupLatitude().equals("")) &&
                        bean.getPickup().getPickupLongitude() != null && !bean.getPickup().getPickupLongitude().equals("")) {
                    pickupLat = Double.parseDouble(bean.getPickup().getPickupLatitude());
                    pickupLong = Double.parseDouble(bean.getPickup().getPickupLongitude());
                    LogUtil.e("pickupLat" + pickupLat + "pickuplong" + pickupLong);
                }

                pick = new LatLng(pickupLat, pickupLong);
                pickupPlaceId = bean.getPickupPlaceId();
                // Both dropoff markers are added only when both dropoff coordinates are present.
                // Otherwise drop becomes (0, 0) and only the pickup marker is placed.
                if (bean.getDropoff().getDropoffLatitude() != null && !bean.getDropoff().getDropoffLatitude().equals("") &&
                        bean.getDropoff().getDropoffLongitude() != null && !bean.getDropoff().getDropoffLongitude().equals("")) {
                    dropOfflat = Double.parseDouble(bean.getDropoff().getDropoffLatitude());
                    dropOfflong = Double.parseDouble(bean.getDropoff().getDropoffLongitude());
                    LogUtil.e("dropOffLat" + dropOfflat + "dropOfflong" + dropOfflong);
                    drop = new LatLng(dropOfflat, dropOfflong);
                    pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                    dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                } else {
                    drop = new LatLng(dropOfflat, dropOfflong);
                    pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                }

                // App.is_arrived decides which marker is shown and framed: the dropoff after
                // arrival, the pickup before it.
                if (App.getApp().is_arrived) {
                    pickupMarker.setVisible(false);
                    dropoffMarker.setVisible(true);
                    setMapBounds(dropoffMarker);
                } else {
                    pickupMarker.setVisible(true);
                    dropoffMarker.setVisible(false);
                    setMapBounds(pickupMarker);
                }

            } else if(responseStatus.equals(Constant.STATUS_DRIVER_ARRIVED)) {

                try {
                    // Driver-arrived reads the stateBean field, not the bean argument. When
                    // stateBean is null it calls callArrivingScreenAPI instead and draws nothing
                    // here.
                    if (stateBean != null){

                        if(tvArrived.getVisibility()==View.VISIBLE)
                            tvAddress.setText(stateBean.getPickupAddress());
                        destinationAddress = stateBean.getDestinationAddress();

                        if(getArguments()!=null && getArguments().containsKey(constant.KEY_ARRIVING)){
                            if(destinationAddress==null || destinationAddress.equals(""))
                                tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                            else {
                                if(getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)){
                                    tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                                }else {
                                    tvAddress.setText(destinationAddress);
                                }
                            }
                        }else if(getArguments()!=null && getArguments().containsKey(constant.KEY_START_TRIP)){
                            if(destinationAddress==null || destinationAddress.equals(""))
                                tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                            else
                                tvAddress.setText(destinationAddress);
                        }

                        mobile = stateBean.getMobile();
                        riderName = stateBean.getRiderName();
                        riderImage = stateBean.getImage();
                        LogUtil.e("Rider Name" + riderName);
                        setCustomerNameText(riderName);
                        setCustomerImage(riderImage);
                        googleMap.clear();
                        Double pickupLat = 0.0, pickupLong = 0.0;
                        Double dropOfflat = 0.0, dropOfflong = 0.0;
                        if ((stateBean.getPickup().getPickupLatitude() != null && !stateBean.getPickup().getPickupLatitude().equals("")) &&
                                stateBean.getPickup().getPickupLongitude() != null && !stateBean.getPickup().getPickupLongitude().equals("")) {
                            pickupLat = Double.parseDouble(stateBean.getPickup().getPickupLatitude());
                            pickupLong = Double.parseDouble(stateBean.getPickup().getPickupLongitude());
                            LogUtil.e("pickupLat" + pickupLat + "pickuplong" + pickupLong);
                        }

                        pick = new LatLng(pickupLat, pickupLong);
                        pickupPlaceId = stateBean.getPickupPlaceId();
                        if (stateBean.getDropoff().getDropoffLatitude() != null && !stateBean.getDropoff().getDropoffLatitude().equals("") &&
                                stateBean.getDropoff().getDropoffLongitude() != null && !stateBean.getDropoff().getDropoffLongitude().equals("")) {
                            dropOfflat = Double.parseDouble(stateBean.getDropoff().getDropoffLatitude());
                            dropOfflong = Double.parseDouble(stateBean.getDropoff().getDropoffLongitude());
                            LogUtil.e("dropOffLat" + dropOfflat + "dropOfflong" + dropOfflong);
                            drop = new LatLng(dropOfflat, dropOfflong);
                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                            dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                        } else {
                            drop = new LatLng(dropOfflat, dropOfflong);
                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                        }

                        if (App.getApp().is_arrived) {
                            pickupMarker.setVisible(false);
                            dropoffMarker.setVisible(true);
                            setMapBounds(dropoffMarker);
                        } else {
                            pickupMarker.setVisible(true);
                            dropoffMarker.setVisible(false);
                            setMapBounds(pickupMarker);
                        }

                        // In the arrived layout the arrive button is hidden and start-trip is
                        // shown. The edit icon follows the destination-after-start flag, and SOS
                        // stays hidden until the trip starts.
                        tvArrived.setVisibility(View.GONE);
                        llStartTrip.setVisibility(View.VISIBLE);
                        if(getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)){
                            imgEdit.setVisibility(View.GONE);
                        }else {
                            imgEdit.setVisibility(View.VISIBLE);
                        }
                        llEndTrip.setVisibility(View.GONE);
                        manageSosVisibility(View.GONE);
                        // The arrival is also saved in the session under "is_arrived".
                        objSessionManager.setBooleanDetail("is_arrived", true);

                        try {
                            pickupMarker.setVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else
                        callArrivingScreenAPI();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(responseStatus.equals(Constant.STATUS_TRIP_STARTED)) {

                // This uses the destinationAddress kept from an earlier accepted or arrived
                // update, since this branch never reads it from bean.
                if(destinationAddress!=null && destinationAddress.length()>0)
                    tvAddress.setText(destinationAddress);
                else
                    tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                tvArrived.setVisibility(View.GONE);
                llStartTrip.setVisibility(View.GONE);
                // Editing the destination after start stays visible only when the resource flag
                // allows it.
                if(!getResources().getBoolean(R.bool.is_to_allow_change_destination_after_start_trip))
                    imgEdit.setVisibility(View.GONE);
                llEndTrip.setVisibility(View.VISIBLE);
                manageSosVisibility(View.VISIBLE);
                App.getApp().setSendRequestId(true);
                if (dropoffMarker != null) {
                    dropoffMarker.setVisible(true);
                    pickupMarker.setVisible(false);
                }
                setMapBounds(dropoffMarker);

                isstarttrip = true;

                setCustomerNameAccessibility(true);

                // The unit is "K" when the measurement starts with "k" in any case, and "N" for
                // anything else. For example "Km" gives "K" and "miles" gives "N". A null
                // measurement throws, and the outer catch swallows it.
                startDistanceTimer(bean.getDistanceMeasurement().toLowerCase().startsWith("k") ? "K" : "N");

            } else if(responseStatus.equals(Constant.STATUS_TRIP_ENDED)) {

                // Trip-ended resets the app-wide distance tracking and the saved distance and hold
                // time, so the next trip starts from zero.
                App.getApp().setSendRequestId(false);
                App.getApp().setCalculateDistance(false);
                App.getApp().setDistancekm(0.0);
                App.getApp().setUnit("");
                App.getApp().setFirstTime(false);

                stopServiceCall();

                objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");

                Intent intent = new Intent(context, TripSummaryActivity.class);

                // Ratings are passed only when present and non-empty.
                if((bean.getRatings()!=null) && (!bean.getRatings().isEmpty())){
                    intent.putExtra(constant.KEY_RATINGS,bean.getRatings());
                }

                // The summary data is always sent as an empty string.
                intent.putExtra(constant.KEY_SUMMARY_DATA, "");
                intent.putExtra(constant.KEY_PICKUP, bean.getPickupAddress());
                intent.putExtra(constant.KEY_DROPOFF, bean.getDestinationAddress());
                intent.putExtra(constant.KEY_FARE, bean.getActualPayment());
                intent.putExtra(constant.KEY_BEFORE_TAX, bean.getBeforetax());
                intent.putExtra(constant.KEY_CUTOFF, bean.getCutoff());
                intent.putExtra(constant.KEY_PAYMENT_TYPE,bean.getPaymentType());
                intent.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID,bean.getPaymentTypeUniqueId());
                intent.putExtra(constant.KEY_RIDER_IMAGE, bean.getRiderImage());
                intent.putExtra(constant.KEY_RIDER_NAME,bean.getRiderName());
                intent.putExtra(constant.KEY_IS_PROMOTION, bean.getIsPromotion());
                intent.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION,bean.getPromoCodeDescription());
                intent.putExtra(constant.KEY_ALLOW_FEEDBACKS,bean.getAllowfeedbacks());
                intent.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED,bean.getFeedbackfieldrequired());
                intent.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) bean.getFeedbackreasonsList());
                intent.putExtra(constant.KEY_PENDING_DUE_AMOUNT,bean.getPendingDueAmount());
                intent.putExtra(constant.KEY_APP_STATUS_DATA,bean);

                // Flags are added only when true, so the summary sees an absent key for false.
                if(isadminassigned)
                    intent.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);

                // For a ride share, location updates and the stored trip path are kept running.
                // Otherwise both are stopped and deleted before the summary opens.
                if(isRideShare)
                    intent.putExtra(constant.KEY_IS_RIDE_SHARE, isRideShare);
                else {
                    stopLocationUpdates();
                    deleteTripPathData();
                }


                App.getApp().is_arrived = false;

                // When the currency is null, the literal text "null" is passed on.
                if(bean.getCountryCurrency()!=null){
                    intent.putExtra(constant.KEY_CURRENCY,bean.getCountryCurrency());
                }else {
                    intent.putExtra(constant.KEY_CURRENCY,"null");
                    LogUtil.e("Currency is null");
                }

                // The summary is started before the host activity finishes. This assumes context
                // is an Activity.
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_TRIP_REJECTED)) {
                // Rejection, both cancellations and time-out all stop the service call. They then
                // restart MainActivity in a new task, clearing the back stack.
                stopServiceCall();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_DRIVER_CANCELLED_THE_TRIP)) {
                stopServiceCall();

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_REQUEST_TIME_OUT)) {
                stopServiceCall();

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_USER_CANCELLED_THE_TRIP)) {
                stopServiceCall();

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Checks the proposed dropoff with the server before changing the destination. Pickup comes
     * from pick, which is set by the last accepted or arrived update, so pick must already be set.
     * The destination changes only when responseStatus is "1".
     */
    private void checkServiceRange(final String placeId, final String address, final LatLng latLng) {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_validating));

        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_PICKUP_LATITUDE, ""+pick.latitude);
        map.put(constant.KEY_PICKUP_LONGITUDE, ""+pick.longitude);
        map.put(constant.KEY_DROPOFF_LATITUDE, ""+latLng.latitude);
        map.put(constant.KEY_DROPOFF_LONGITUDE, ""+latLng.longitude);
        // String concatenation turns a null place id into the text "null".
        map.put(constant.KEY_PICKUP_PLACEID, ""+pickupPlaceId);
        map.put(constant.KEY_DROPOFF_PLACE_ID, placeId);
        map.put(constant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // The admin flag is sent only for admin-assigned trips, and always as "1".
        if(isadminassigned)
            map.put(constant.KEY_IS_FROM_ADMIN,"1");
        LogUtil.e("<<PARAMS SERVICE RANGE>> " + map.toString());


        RetroController.getRetroWS(context)
                .checkServiceRange(map)
                .enqueue(new Callback<ResponseBean>() {
                    @Override
                    public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                        // The progress dialog is hidden first on every response and also on
                        // failure, so it never stays up.
                        objUtils.hideGifProgressDialog();

                        if (response.code() == 200) {
                            try {
                                // A 200 with no body does nothing beyond closing the dialog.
                                if (response.body() != null) {
                                    LogUtil.e("<<SERVICE RANGE>> " + response.body().toString());

                                    if (response.body().responseStatus.equals("1")) {
                                        changeDestination(address, latLng);

                                    } else {
                                        objUtils.showOk(response.body().message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (response.code() == 401) {
                            // On 401 the saved login flag is set to 0 before the alert is shown.
                            // Codes other than 200 and 401 are ignored.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), context);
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
     * When messaging is allowed, a dialog offers call or SMS. Otherwise the rider is called
     * directly.
     */
    private void contactRider(){

        if(getResources().getBoolean(R.bool.is_to_allow_message_in_contact)) {
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(getString(R.string.lbl_alert_name))
                    .setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_contact), riderName))
                    .setPositiveButton(getString(R.string.lbl_call), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callRider();
                        }

                    })
                    .setNegativeButton(getString(R.string.lbl_message), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The SMS URI is the stored mobile after "sms:". For example, mobile
                            // "12345" gives "sms:12345".
                            intent.setData(Uri.parse(String.format(Locale.ENGLISH, "%s%s", "sms:", mobile)));
                            startActivity(intent);
                        }
                    }).create().show();
        }else
            callRider();

    }
}
