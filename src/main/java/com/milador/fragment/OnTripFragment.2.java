package com.milador.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.milador.R;
import com.milador.activity.CarUpgradeActivity;
import com.milador.bean.Destination;
import com.milador.bean.StateBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {
    

    private StateBean arrivingScreenResponse;

    private MyTextView tvArrived;    
    Context context;

    private LinearLayout llEndTrip;
    private LatLng drop;
    private Marker pickupMarker;
    private Marker dropoffMarker;

    private Location location;

    Constant constant;
    SessionManager objSessionManager;
    Utils objUtils;
    private LinearLayout llCarType, llStartTrip;
    LinearLayout llNavigation;
    private String destinationAddress;
    private GoogleMap googleMap;
    private ImageView imgEdit;
    private List<Destination> multipleDestination;
    private MyTextView tvAddress;
    boolean isadminassigned;
    boolean isRideShare;

    // Tells the server the driver has reached the pickup point and switches the screen to the start-trip state
    private void callArrivedAPI() {
        // The loading dialog cannot be cancelled by the user, so both onResponse and onFailure
        // must hide it.
        objUtils.showGifProgressDialog((String) getText(R.string.lbl_loading));
        objUtils.getGifDialog().setCancelable(false);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // For admin-assigned requests the rider id is never sent; the server gets
        // KEY_IS_FROM_ADMIN = "1" instead, set just below.
        if (!isadminassigned) {
            if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
                stringStringHashMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
            }

        }
        stringStringHashMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        if (isadminassigned) {
            stringStringHashMap.put(constant.KEY_IS_FROM_ADMIN, "1");
        }
        // The language is sent only when a non-empty default language is stored.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            stringStringHashMap.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }
        LogUtil.e("Request Param callArrivedAPI : " + stringStringHashMap.toString());
        RetroController.getRetroWS(context).arrived(stringStringHashMap).enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(final Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                 // Only 200 and 401 are handled; any other code just closes the progress dialog
                 // and leaves the screen in the arriving state.
                 switch (response.code()) {
                    case 200: {
                        if(response != null) {
                            // Any exception while handling the body, including a null body(), is
                            // printed and dropped, leaving the screen as it was.
                            try {
                            LogUtil.e("callArrivedAPI : "+response.body().toString());
                            // "1" means arrival was accepted; "3" and "4" log the driver out; any
                            // other status is shown in an alert.
                            if (response.body().responseStatus.equals("1")) {
                                setMultipleDestinationView(false);
                                if(response.body().getDriverUpgradeCarService() != null){
                                    if(response.body().getDriverUpgradeCarService().equals("1")) {
                                        llCarType.setVisibility(View.VISIBLE);
                                        llCarType.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), CarUpgradeActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                                if(isRideShare) {
                                    llNavigation.setVisibility(View.VISIBLE);
                                }
                                else
                                    llNavigation.setVisibility(View.VISIBLE);

                                objSessionManager.setBooleanDetail(constant.ISARRIVED, false);
                                if (destinationAddress != null && !destinationAddress.equals("")) {
                                    // This resource flag decides whether the drop address and
                                    // marker appear at pickup or only after the trip starts; the
                                    // edit icon below follows the same flag.
                                    if(!getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)) {
                                        tvAddress.setText(destinationAddress);
                                        // A latitude or longitude of exactly 0 counts as no drop
                                        // point, so the map centres on the driver's current
                                        // location instead of fitting both markers.
                                        if (drop != null && drop.latitude != 0 && drop.longitude != 0) {
                                            dropoffMarker = googleMap.addMarker(new MarkerOptions()
                                                    .position(drop)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.drop)));
                                            dropoffMarker.setPosition(drop);
                                            // Bounds are fitted 500 ms later on the UI thread
                                            // rather than right after the marker is added.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setMapBounds(dropoffMarker);
                                                        }
                                                    });
                                                }
                                            }, 500);
                                        } else {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // This runs 500 ms after the response, so location
                                                            // must be set by then or this throws on the UI
                                                            // thread.
                                                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                                            getMap();
                                                        }
                                                    });
                                                }
                                            }, 500);
                                        }
                                    }else
                                        tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                                } else {
                                    tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                                }
                                tvArrived.setVisibility(View.GONE);
                                llStartTrip.setVisibility(View.VISIBLE);
                                if(!getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip))
                                    imgEdit.setVisibility(View.VISIBLE);
                                else
                                    imgEdit.setVisibility(View.GONE);

                                //Hide end trip button after pickup
                                llEndTrip.setVisibility(View.GONE);
                                manageSosVisibility(View.GONE);
                                objSessionManager.setBooleanDetail("is_arrived", true);
                                // pickupMarker can be null here; the catch keeps the remaining UI
                                // updates from being skipped.
                                try {
                                    pickupMarker.setVisible(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (multipleDestination != null && !multipleDestination.isEmpty()) {
                                    setMultipleDestinationView(false);
                                }
                                // The arriving-screen state may not exist yet, so an empty bean is
                                // created to hold the cancellation time from this response.
                                if(arrivingScreenResponse == null)
                                    arrivingScreenResponse = new StateBean();

                                //Set cancellation charates after reach to pickup
                                arrivingScreenResponse.setCancellationTime(response.body().getCancellationTime());
                                showCancellationTime();



                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                // Setting KEY_LOGIN to 0 marks the session as logged out before
                                // the server message is shown.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            } else {
                                // The alert cannot be dismissed by tapping outside; only OK moves
                                // on, by passing the response to checkRequestState.
                                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);
                                myAlertDialog.setTitle(R.string.lbl_alert_name);
                                myAlertDialog.setCancelable(false);
                                myAlertDialog.setMessage(response.body().message);
                                myAlertDialog.setPositiveButton(context.getString(R.string.lbl_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                dialog.dismiss();
                                                checkRequestState(response.body());

                                            }
                                        });
                                myAlertDialog.show();
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }


                    case 401:{
                        // A 401 logs the driver out the same way as statuses "3" and "4", but
                        // shows the HTTP message rather than a body message.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), context);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                // On a network failure the request state is left untouched and only a generic
                // message is shown.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

}
