package com.milador.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.milador.R;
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
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Driver-side trip fragment. callArrivingScreenAPI loads the current request and lays out the
 * rider details, address label and pickup and drop-off markers.
 */
@SuppressWarnings("CatchMayIgnoreException")
public class OnTripFragment extends Fragment implements View.OnClickListener,
        HttpStateCodes,
        LocationCommunicator,
        InternetCommunicator,
        HomeActivityCommunicator {

    private GoogleMap googleMap;
    Context context;
    private String pickupAddress, destinationAddress;
    private Marker pickupMarker, dropoffMarker;
    Constant constant;
    private StateBean stateBean;

    private LinearLayout llStartTrip;
    private MyTextView tvArrived;
    SessionManager objSessionManager;
    Utils objUtils;
    /**
     * This holds the last response body with an HTTP 200. Unlike stateBean, it is never set to
     * null.
     */
    private StateBean arrivingScreenResponse;
    private String nearbyvalidation;
    /**
     * These are the last pickup and drop-off positions parsed. They survive across calls when a
     * response omits coordinates.
     */
    private LatLng pick, drop;
    private String mobile;
    private Location location;
    private Double distpiclat;
    private Double distpiclong;
    private String riderName;
    private String riderImage;
    private String pickupPlaceId;
    private MyTextView tvAddress;
    boolean isadminassigned;
    LinearLayout llNavigation;
    boolean isRideShare;
    private String callMasking;
    private boolean isNegotiatedRequest;

    /**
     * <h>callArrivingScreenAPI</h>
     * <p>Fetches the arriving screen details of the current request and
     * updates the rider details, address text and map markers.</p>
     **/
    private void callArrivingScreenAPI() {
        // The dialog cannot be dismissed by the user. Both onResponse and onFailure hide it, so it
        // closes however the call ends.
        objUtils.showGifProgressDialog((String) getText(R.string.lbl_loading));
        objUtils.getGifDialog().setCancelable(false);
        // The fallback camera moves in onResponse read the location field.
        startLocationUpdates();

        HashMap<String, String> mHashMap = new HashMap<>();
        // The user id is sent only when a rider id is stored. The request id and organization are
        // always sent, and trim() is called on them. Both must be stored, or this throws before
        // any request is made.
        if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null
                && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
            mHashMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }
        mHashMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        mHashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        // The admin flag is sent only when set; it is omitted rather than sent as "0".
        if (isadminassigned) {
            mHashMap.put(constant.KEY_IS_FROM_ADMIN, "1");
        }

        LogUtil.e("Request Param callArrivingScreenAPI " + mHashMap.toString());
        Call<StateBean> userCall = RetroController
                .getRetroWS(context)
                .tripArrivingScreen(mHashMap);
        userCall.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                // This is assigned before the status code is checked, so a non-200 reply or an
                // empty body overwrites the previous value with null.
                stateBean = response.body();

                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Any exception below, such as a null responseStatus or an unparsable
                        // coordinate, leaves the map and labels half updated. It also skips
                        // showCancellationTime. It is only printed.
                        try {
                            LogUtil.e("<<callArrivingScreenAPI>>" + response.body().toString());
                            LogUtil.e(constant.KEY_STATUS + response.body().responseStatus);
                            arrivingScreenResponse = response.body();

                   /*
                                    Show service upgrade message
                                 */
                            if (response.body().getCarUpgradeMessage() != null && !response.body().getCarUpgradeMessage().isEmpty()) {
                                showServiceUpgrade(response.body().getCarUpgradeMessage());
                            }

                            mobile = response.body().getMobile();
                            riderName = response.body().getRiderName();
                            riderImage = response.body().getImage();
                            nearbyvalidation = response.body().getNearbyvalidation();
                            callMasking = response.body().getCallMasking();
                            // Only the exact string "1" marks a negotiated request; null or any
                            // other value counts as not negotiated.
                            isNegotiatedRequest = (response.body().getIsNegotiatedRequest() != null && response.body().getIsNegotiatedRequest().equals("1"));

                            // For ride share the customer name is hidden and blanked, and the
                            // rider image is left as it was.
                            if (isRideShare) {
                                setCustomerNameVisibility(View.GONE);
                                setCustomerNameText("");
                            } else {
                                setCustomerNameVisibility(View.VISIBLE);
                                setCustomerNameText(riderName);
                                setCustomerImage(riderImage);
                            }

                            // clear() removes every marker from the map, but pickupMarker and
                            // dropoffMarker keep pointing at the removed markers until a branch
                            // below assigns them again. Calls on those fields then change nothing
                            // that is drawn.
                            googleMap.clear();
                            String pickuplatitude;
                            String pickupLongitude;
                            // These defaults remain "0" unless a branch below reads pickup
                            // coordinates from the response.
                            pickuplatitude = 0 + "";
                            pickupLongitude = 0 + "";
                            // responseStatus "1" draws the trip. "3" and "4" clear the login flag.
                            // Any other value shows a blocking alert.
                            if (response.body().responseStatus.equals("1")) {
                                if (tvArrived.getVisibility() == View.VISIBLE) {
                                    // In the arrived state, the pickup address saved in the
                                    // session takes priority over the one in the response. The
                                    // response address is used only when the saved one is empty.
                                    if (objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS).toString().length() != 0) {
                                        tvAddress.setText(objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS));
                                        pickupAddress = objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS);
                                    } else if (response.body().getPickupAddress() != null) {
                                        tvAddress.setText(response.body().getPickupAddress());
                                        pickupAddress = response.body().getPickupAddress();
                                    }
                                }

                                if (isRideShare) {
                                    llNavigation.setVisibility(View.VISIBLE);
                                } else {
                                    llNavigation.setVisibility(View.VISIBLE);
                                }
                                destinationAddress = response.body().getDestinationAddress();

                                // These stay at 0 when the response has no drop-off coordinates or
                                // they fail to parse. If only the latitude parses, it keeps its
                                // value while drop stays unchanged.
                                Double dropofflatitude = 0d;
                                Double dropoffLongitude = 0d;
                                try {
                                    if (response.body().getDropoff() != null && response.body().getDropoff().getDropoffLatitude() != null && response.body().getDropoff().getDropoffLongitude() != null) {
                                        dropofflatitude = Double.parseDouble(response.body().getDropoff().getDropoffLatitude());
                                        dropoffLongitude = Double.parseDouble(response.body().getDropoff().getDropoffLongitude());
                                        drop = new LatLng(dropofflatitude, dropoffLongitude);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // If the pickup coordinates are missing or unparsable, distpiclat
                                // and distpiclong keep whatever the previous response left.
                                try {
                                    if (response.body().getPickup() != null && response.body().getPickup().getPickupLatitude() != null && response.body().getPickup().getPickupLongitude() != null) {
                                        distpiclat = Double.parseDouble(response.body().getPickup().getPickupLatitude());
                                        distpiclong = Double.parseDouble(response.body().getPickup().getPickupLongitude());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The arguments pick one of three layouts. KEY_ARRIVING is checked
                                // first, so it wins even when KEY_START_TRIP is also present.
                                // Without arguments, or without KEY_START_TRIP, the second branch
                                // runs. Only arguments holding KEY_START_TRIP and not KEY_ARRIVING
                                // reach the last branch.
                                if (getArguments() != null && getArguments().containsKey(constant.KEY_ARRIVING)) {
                                    if (response.body().getDestinationAddress() != null) {
                                        destinationAddress = response.body().getDestinationAddress();
                                    }


                                    if (destinationAddress != null && !destinationAddress.equals("")) {

                                        // This resource flag decides whether the destination text
                                        // appears before the trip starts; otherwise a prompt is
                                        // shown. The same flag suppresses the drop-off marker
                                        // further down.
                                        boolean is_to_show_destination_only_after_start_trip = getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip);
                                        if (!is_to_show_destination_only_after_start_trip) {
                                            tvAddress.setText(destinationAddress);
                                        } else {
                                            tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                                        }
                                    } else {
                                        tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                                    }


                                    if (response.body().getPickup() != null && response.body().getPickup().getPickupLatitude() != null && response.body().getPickup().getPickupLongitude() != null) {

                                        pickuplatitude = response.body().getPickup().getPickupLatitude();
                                        pickupLongitude = response.body().getPickup().getPickupLongitude();
                                        Double dropofflatitude1 = Double.parseDouble(pickuplatitude);
                                        Double dropoffLongitude1 = Double.parseDouble(pickupLongitude);
                                        distpiclat = Double.parseDouble(response.body().getPickup().getPickupLatitude());
                                        distpiclong = Double.parseDouble(response.body().getPickup().getPickupLongitude());

                                        pickupAddress = objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS);
                                        pick = new LatLng(dropofflatitude1, dropoffLongitude1);
                                        // While the start-trip layout is visible, no new pickup
                                        // marker is added. Only the old reference is hidden, and
                                        // that marker was already removed by clear().
                                        if (llStartTrip.getVisibility() == View.VISIBLE) {
                                            if (pickupMarker != null)
                                                pickupMarker.setVisible(false);
                                        } else {

                                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                            pickupMarker.setPosition(pick);
                                            pickupMarker.setVisible(true);
                                            // setMapBounds runs 300 ms later, posted back to the
                                            // UI thread through context. context must be an
                                            // Activity here, or the cast throws when the runnable
                                            // fires.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setMapBounds(pickupMarker);
                                                        }
                                                    });
                                                }
                                            }, 300);
                                        }
                                    } else {
                                        // With no pickup coordinates, the camera centres on the
                                        // current location at zoom level 18 instead of framing a
                                        // marker.
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }

                                    boolean is_to_show_destination_only_after_start_trip = getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip);
                                    if (!is_to_show_destination_only_after_start_trip) {
                                        if (response.body().getDropoff() != null && response.body().getDropoff().getDropoffLatitude() != null && response.body().getDropoff().getDropoffLongitude() != null) {
                                            Double dropofflatitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLatitude());
                                            Double dropoffLongitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLongitude());
                                            drop = new LatLng(dropofflatitude1, dropoffLongitude1);
                                            dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setMapBounds(dropoffMarker);
                                                        }
                                                    });
                                                }
                                            }, 300);
                                        } else {

                                            googleMap
                                                    .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                            getMap();
                                        }
                                    }

                                } else if (getArguments() == null || !getArguments().containsKey(constant.KEY_START_TRIP)) {
                                    // Unlike the other branches, this one also rejects empty
                                    // coordinate strings and requires a pickup address before
                                    // placing the pickup marker.
                                    if (response.body().getPickupAddress() != null
                                            && response.body().getPickup().getPickupLatitude() != null && !response.body().getPickup().getPickupLatitude().equals("")
                                            && response.body().getPickup().getPickupLongitude() != null && !response.body().getPickup().getPickupLongitude().equals("")) {
                                        pickuplatitude = response.body().getPickup().getPickupLatitude();
                                        pickupLongitude = response.body().getPickup().getPickupLongitude();
                                        Double dropofflatitude1 = Double.parseDouble(pickuplatitude);
                                        Double dropoffLongitude1 = Double.parseDouble(pickupLongitude);
                                        pickupAddress = response.body().getPickupAddress();
                                        pick = new LatLng(dropofflatitude1, dropoffLongitude1);

                                        pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                        pickupMarker.setPosition(pick);
                                        pickupMarker.setVisible(true);
                                        setMapBounds(pickupMarker);
                                    } else {
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                    // In this branch the drop-off marker is built from the
                                    // coordinates stored in the session, not from the response.
                                    if (objSessionManager.getStringDetail(constant.KEY_DROPOFF) != null && objSessionManager.getStringDetail(constant.KEY_DROPOFF_LATITUDE) != null && !objSessionManager.getStringDetail(constant.KEY_DROPOFF_LATITUDE).equals("") && objSessionManager.getStringDetail(constant.KEY_DROPOFF_LONGITUDE) != null && !objSessionManager.getStringDetail(constant.KEY_DROPOFF_LONGITUDE).equals("")) {
                                        Double dropofflatitude1 = Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROPOFF_LATITUDE));
                                        Double dropoffLongitude1 = Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROPOFF_LONGITUDE));
                                        drop = new LatLng(dropofflatitude1, dropoffLongitude1);
                                        dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));

                                    } else {
                                        // This reuses the values parsed near the top of the
                                        // method, so drop becomes (0, 0) when the response carried
                                        // no drop-off coordinates.
                                        drop = new LatLng(dropofflatitude, dropoffLongitude);
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                } else {
                                    // Once the trip has started, the destination is shown whatever
                                    // the resource flag says. A placeholder is shown only when no
                                    // destination is known.
                                    if (response.body().getDestinationAddress() != null) {
                                        destinationAddress = response.body().getDestinationAddress();
                                    }

                                    if (destinationAddress != null && !destinationAddress.equals("")) {
                                        tvAddress.setText(destinationAddress);
                                    } else {
                                        tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                                    }


                                    if (response.body().getPickup() != null && response.body().getPickup().getPickupLatitude() != null && response.body().getPickup().getPickupLongitude() != null) {
                                        pickuplatitude = response.body().getPickup().getPickupLatitude();
                                        pickupLongitude = response.body().getPickup().getPickupLongitude();
                                        Double dropofflatitude1 = Double.parseDouble(pickuplatitude);
                                        Double dropoffLongitude1 = Double.parseDouble(pickupLongitude);
                                        distpiclat = Double.parseDouble(response.body().getPickup().getPickupLatitude());
                                        distpiclong = Double.parseDouble(response.body().getPickup().getPickupLongitude());

                                        // In this branch the order is reversed: the response
                                        // pickup address is preferred, and the session copy is the
                                        // fallback.
                                        if (response.body().getPickupAddress() != null)
                                            pickupAddress = response.body().getPickupAddress();
                                        else
                                            pickupAddress = objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS);
                                        pick = new LatLng(dropofflatitude1, dropoffLongitude1);
                                        pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));

                                        if (getArguments() != null && !getArguments().containsKey(constant.KEY_START_TRIP)) {

                                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                        }
                                        pickupMarker.setPosition(pick);
                                        // The pickup marker is added hidden here, but the
                                        // is_arrived block below may show it again.
                                        pickupMarker.setVisible(false);
                                    } else {
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                    if (response.body().getDropoff() != null && response.body().getDropoff().getDropoffLatitude() != null && response.body().getDropoff().getDropoffLongitude() != null) {
                                        Double dropofflatitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLatitude());
                                        Double dropoffLongitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLongitude());
                                        drop = new LatLng(dropofflatitude1, dropoffLongitude1);
                                        dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setMapBounds(dropoffMarker);
                                                    }
                                                });
                                            }
                                        }, 300);
                                    } else {
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                }
                                // The pickup place id is stored for every successful response,
                                // whichever branch ran.
                                pickupPlaceId = response.body().getPickupPlaceId();
                                // This block has the final say on marker visibility and overrides
                                // whatever the branches above set. When App.is_arrived is set,
                                // only the drop-off marker is shown and framed; otherwise only the
                                // pickup marker is shown and framed.
                                if (App.getApp().is_arrived) {
                                    if (pickupMarker != null) {
                                        pickupMarker.setVisible(false);
                                    }
                                    if (dropoffMarker != null) {
                                        dropoffMarker.setVisible(true);
                                        setMapBounds(dropoffMarker);
                                    }
                                } else {
                                    if (pickupMarker != null) {
                                        pickupMarker.setVisible(true);
                                        setMapBounds(pickupMarker);
                                    }
                                    if (dropoffMarker != null) {
                                        dropoffMarker.setVisible(false);
                                    }
                                }

                                // Multiple destinations are handled after the single pickup and
                                // drop-off markers have been placed.
                                if (response.body().getMultipleDestination() != null && !response.body().getMultipleDestination().isEmpty()) {
                                    performMultipleDestinationTripAction(response.body().getMultipleDestination());
                                }

                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                // A login value of 0 marks the driver as logged out; the server
                                // message is then shown.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // checkRequestState runs only after the driver taps
                                                // OK, since the dialog cannot be cancelled.
                                                checkRequestState(response.body());
                                            }
                                        });

                                builder.show();
                            }
                            // This runs after every responseStatus, including the logout and
                            // error-dialog cases, as long as nothing above threw.
                            showCancellationTime();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    // An HTTP 401 is treated like status "3" or "4", but shows the HTTP reason
                    // text. Codes other than 200 and 401 only close the progress dialog.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }

            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                // A failed call only closes the dialog. The map and labels keep their previous
                // state, and no retry is made.
                objUtils.hideGifProgressDialog();
            }
        });
    }


}
