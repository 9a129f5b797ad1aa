package com.milador.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.milador.R;
import com.milador.bean.SignupBean;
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

/**
 * Screen shown during an active trip. It handles destination changes and the location and
 * permission checks before starting, arriving at or ending a trip.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {

    Context context;
    Utils objUtils;
    Constant constant;
    SessionManager objSessionManager;

    private GoogleMap googleMap;
    private Location location;
    private String destinationAddress;

    private MyTextView tvAddress;
    private LatLng drop;
    private Marker dropoffMarker, pickupMarker;

    boolean isadminassigned;
    private String nearbyvalidation;
    private Double distpiclat;
    private Double distpiclong;

    /**
     * Sends the new destination for the current request. The map and label change only if the
     * server accepts it.
     */
    private void changeDestination(final String addr, final LatLng latLng) {
        // This is stored before the server answers, so it keeps the new address even if the change
        // is rejected.
        destinationAddress = addr;

        objUtils.showGifProgressDialog("Loading...");
        final double lat = latLng.latitude;
        final double lng = latLng.longitude;

        HashMap<String, String> params = new HashMap<String, String>();

        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        params.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));

        // user_id is sent only when a rider id is stored and not empty.
        if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0)
            params.put("user_id", objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        params.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        params.put(constant.KEY_DESTINATION_LAT, "" + lat);
        params.put(constant.KEY_DESTINATION_LON, "" + lng);
        params.put(constant.KEY_DESTINATION_ADDRESS, addr);
        params.put(constant.KEY_USER_TYPE, "2");

        // The admin flag is sent only for admin-assigned trips and is otherwise left out.
        if (isadminassigned) {
            params.put(constant.KEY_IS_FROM_ADMIN, "1");
        }

        LogUtil.e("<<Params Change Destination Address>> " + params.toString());
        RetroController.getRetroWS(context).changeDestination(params).enqueue(new retrofit2.Callback<StateBean>() {
            @Override
            public void onResponse(retrofit2.Call<StateBean> call, final retrofit2.Response<StateBean> response) {
                // The progress dialog is hidden first, so every response code clears it.
                objUtils.hideGifProgressDialog();

                if (response.code() == 200) {
                    // Exceptions while applying the response are printed and not rethrown, so the
                    // screen stays as it was.
                    try {
                        if (response.body() != null) {
                            LogUtil.e("<<Change Destination Address>> " + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {

                                tvAddress.setText(addr);

                                drop = latLng;
                                // The drop marker is reused when it exists and created on first
                                // use. The bounds are then fitted to it, and the pickup marker is
                                // hidden.
                                if (dropoffMarker != null) {
                                    if (!dropoffMarker.isVisible()) {
                                        dropoffMarker.setVisible(true);
                                    }
                                    dropoffMarker.setPosition(latLng);
                                } else {
                                    dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                }
                                setMapBounds(dropoffMarker);

                                if (pickupMarker != null) {
                                    pickupMarker.setVisible(false);
                                }

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                // The dialog cannot be dismissed without OK, so checkRequestState
                                // always runs with the server's answer.
                                builder.setCancelable(false);

                                // Configure the alert dialog message
                                // Set the alert dialog OK button click listener
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                checkRequestState(response.body());
                                            }
                                        });

                                builder.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    // A 401 clears the stored login flag. Other non-200 codes only hide the
                    // dialog.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    private void changeRequestState(SignupBean resource) {
    }

    /**
     * Checks that the driver is within 1 km of the pickup point before starting the trip.
     */
    private void checkDriverRadius(double piclat, double piclong, double userlat, double userlong) {
        // Spherical law of cosines. The arc in degrees times 60 gives nautical miles, times 1.1515
        // gives statute miles, and times 1.609344 gives km. For example, a 1° arc is 60 × 1.1515 =
        // 69.09 miles, or about 111.2 km.
        double theta = piclong - userlong;
        double dist = Math.sin(deg2rad(piclat)) * Math.sin(deg2rad(userlat)) +
                Math.cos(deg2rad(piclat)) * Math.cos(deg2rad(userlat)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;//in KM

        LogUtil.e("distonstarttrip" + dist);
        // The trip starts only if the driver is strictly closer than 1 km. The address lookup uses
        // the current fix, not the userlat and userlong arguments.
        if (dist < 1) {
            getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "start");
        } else {
            objUtils.showOk(getResources().getString(R.string.msg_start_trip_validation));
        }
    }

    /**
     * Same distance formula as checkDriverRadius, but in metres. For example, 0.25 km becomes 250
     * m, which is compared against the trip_action_radius integer resource.
     */
    private void checkDriverRadiusarrived(double piclat, double piclong, double userlat, double userlong) {
        double theta = piclong - userlong;
        double dist = Math.sin(deg2rad(piclat)) * Math.sin(deg2rad(userlat)) +
                Math.cos(deg2rad(piclat)) * Math.cos(deg2rad(userlat)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;//in KM
        dist = dist * 1000;//in M
        LogUtil.e("distonstarttrip" + dist);
        if (dist < getResources().getInteger(R.integer.trip_action_radius)) {
            // The arrived call is made only when the network is up. Outside the radius, the
            // start-trip validation message is shown instead.
            if (objUtils.isNetworkAvailable()) {
                callArrivedAPI();
            } else {
                objUtils.networkNotAvailableDialog(context);
            }

        } else {
            objUtils.showOk(getResources().getString(R.string.msg_start_trip_validation));
        }

    }

    /**
     * This method is used to check whether gps of device is enabled or not.
     */
    private void checkForLocationEnable(boolean isEndTripRequested) {
        // An end-trip request skips both the location-fix check and the radius check.
        if (objUtils.isLocationEnable()) {
            if (isEndTripRequested) {
                endTrip();
            } else {
                if (location != null) {
                    // The pickup radius is enforced only when nearbyvalidation is "1" in any
                    // letter case. Null or any other value starts the trip without a distance
                    // check.
                    if (nearbyvalidation != null && nearbyvalidation.equalsIgnoreCase("1"))
                        checkDriverRadius(distpiclat, distpiclong, location.getLatitude(), location.getLongitude());
                    else {
                        getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "start");
                    }
                } else {
                    // With no fix yet, this call only starts location updates and does nothing
                    // further.
                    startLocationUpdates();
                }
            }
        } else {
            displayLocationSettingsRequest(context, isEndTripRequested);
        }
    }

    /**
     * This method is used to check whether Location permission is granted to application or not.
     *
     * @return true if permission is granted otherwise false
     */
    private boolean checkForLocationPermission() {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void checkForPermissions(boolean isEndTripRequested) {
        // Both fine and coarse location must be granted. If either is missing, permissions are
        // requested.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            checkForLocationEnable(isEndTripRequested);
        } else {
            requestPermissions();
        }
    }

}
