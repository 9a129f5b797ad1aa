package com.milador.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.milador.R;
import com.milador.api.CallApiByAsyncWithFailure;
import com.milador.api.OnTaskFailure;
import com.milador.api.onTaskComplete;
import com.milador.bean.ContactBean;
import com.milador.bean.RideshareBean;
import com.milador.bean.Toll;
import com.milador.bean.TollData;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.database.CarPoolDBHelper;
import com.milador.database.DBHelper;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {


    Context context;
    SessionManager objSessionManager;
    Utils objUtils;
    Constant constant;
    private GifImageView pgloader;
    private Location location;
    private Timer timer;
    private ListView lvToll;
    private String TAG;
    private String subLocality;
    private String addressTitle;
    private Double distancekm;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private int REQUEST_CHECK_SETTINGS;
    private TollAdapter tollAdapter;
    private List<Toll> tolls;
    private int holdTime;
    private String previousTime;
    private GoogleMap googleMap;
    private List<LatLng> route;
    private DBHelper databasehelper;
    private SQLiteDatabase dbTrip;
    private SQLiteDatabase dbCarPoolTrip;
    private CarPoolDBHelper carPoolDBHelper;
    boolean isRideShare;

    /**
     * Example: 180 degrees gives π radians.
     */
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Removes every stored point of the current trip before the path is read again.
     */
    final void deleteTripPathData() {
        databasehelper.deleteAllLatLong(dbTrip);
        getTripPath();
    }


    /**
     * Checks whether device settings allow high-accuracy updates every 60 s, at the fastest every
     * 30 s. The location client is created here and used by getMap.
     */
    private void displayLocationSettingsRequest(final Context context, boolean isRideshareTrip) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60 * 1000);
        locationRequest.setFastestInterval(30 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Location settings are satisfied: request the last known location if permitted
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                        }
                    });
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Ask the user to change the location settings when the problem can be resolved
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Great-circle distance by the spherical law of cosines. The base result is in statute miles:
     * arc degrees * 60 nautical miles * 1.1515. "K" scales it to kilometres and "N" to nautical
     * miles; any other unit leaves miles. For one degree of arc: 60 * 1.1515 = 69.09 miles, *
     * 1.609344 ≈ 111.19 km.
     */
    private double distanceCalculation(double lat1, double lon1, double lat2, double lon2, String unit) {


        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit == "K") {
            dist = dist * 1.609344;
        } else if (unit == "N") {
            dist = dist * 0.8684;
        }

        LogUtil.e("dist" + dist);
        return (dist);
    }

    /**
     * geodesic(true) draws each segment as a great-circle arc. route is replaced with the points
     * of the polyline just added.
     */
    private void drawPolyLine(List<LatLng> list) {
        int count = list.size();
        PolylineOptions option = new PolylineOptions()
                .width(Constant.POLY_LINE_WIDTH)
                .color(getResources().getColor(R.color.tint_color))
                .geodesic(true);
        for (int i = 0; i < count; i++) {
            option.add(list.get(i));
        }
        Polyline polyline = googleMap.addPolyline(option);
        route = polyline.getPoints();
    }

    private void endTrip() {
        // previousTime must hold three colon-separated integers, hours:minutes:seconds. With fewer
        // fields, indexing [1] or [2] throws. "01:02:03" adds 3600 + 120 + 3 = 3723 seconds to
        // holdTime.
        String[] previousTimeArr = previousTime.split(":");
        LogUtil.e("previousTime[]" + previousTime);


        if (previousTimeArr[0] != null) {
            if (previousTimeArr.length > 0) {
                holdTime += TimeUnit.HOURS.toSeconds(Integer.parseInt(previousTimeArr[0]));
            }

        }

        if (previousTimeArr[1] != null) {
            if (previousTimeArr.length > 0) {
                holdTime += TimeUnit.MINUTES.toSeconds(Integer.parseInt(previousTimeArr[1]));
            }

        }

        if (previousTimeArr[2] != null) {
            if (previousTimeArr.length > 0) {
                holdTime += Integer.parseInt(previousTimeArr[2]);
            }

        }
        // Stops the periodic timer tasks before the end-of-trip request is prepared.
        if (timer != null) {
            timer.cancel();
        }



         /* Prepare and call api for trip end */
        if (location != null) {
            objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
            if (location != null) {
                getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "end");
            } else {
                startLocationUpdates();
            }
        }

    }

    /**
     * Reverse-geocodes the point, then starts or ends the trip depending on status, which is
     * "start" or "end". isGetAddres only controls whether a loading dialog is shown.
     */
    private void getAddress(final boolean isGetAddres, final LatLng placeFullDetail, final String status) {

        /* Show progress bar */
        if (isGetAddres) {

            objUtils.showUnCancellableGifProgressDialog(context, "",
                    getResources().getString(R.string.lbl_loading));
        }


        if (placeFullDetail != null) {

            /* Url for get the address detail */
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + placeFullDetail.latitude + "," + placeFullDetail.longitude + "&sensor=true&key=" + getString(R.string.API_KEY) + "&language=en";
            //Make request to get address
            new CallApiByAsyncWithFailure(url, null, null, new onTaskComplete() {
                @Override
                public void onComplete(String result) {
                    LogUtil.d("<<getAddress>>" + result);
                    objUtils.hideGifProgressDialog();
                    if (result != null) {
                        try {


                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray objArrResults = jsonObject.getJSONArray(constant.KEY_RESULTS);

                            if (objArrResults.length() > 0) {
                                // Only the first geocoding result is used. Its formatted address
                                // becomes the trip address.
                                JSONObject objResults = objArrResults.getJSONObject(0);
                                addressTitle = objResults.getString(constant.KEY_FORMATTED_ADDRESS);
                                JSONArray objAddressComponentArr = objResults.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                                for (int j = 0; j < objAddressComponentArr.length(); j++) {
                                    JSONObject objAddressCompnent = objAddressComponentArr.getJSONObject(j);
                                    JSONArray objTypeArr = objAddressCompnent.getJSONArray(constant.KEY_TYPES);
                                    for (int k = 0; k < objTypeArr.length(); k++) {
                                        if (objTypeArr.getString(k).equals(constant.KEY_COUNTRY)) {
                                            // The country short name is stored in the session, not
                                            // in a field.
                                            objSessionManager.setStringDetail(constant.KEY_COUNTRY, objAddressCompnent.getString(constant.KEY_SHORT_NAME));
                                        }
                                        if (objTypeArr.getString(k).equals(constant.KEY_SUB_LOCALITY_LEVEL_1)) {
                                            // subLocality keeps its earlier value when this
                                            // response has no sublocality_level_1 component.
                                            subLocality = objAddressCompnent.getString(constant.KEY_SHORT_NAME);
                                        }
                                    }
                                }
                            }

                            // The trip APIs receive an empty sublocality and a zero distance
                            // rather than null.
                            if (subLocality == null) {
                                subLocality = "";
                            }
                            if (distancekm == null) {
                                distancekm = 0.0;
                            }
                            if (status.equalsIgnoreCase("start")) {
                                LogUtil.e("Address title" + addressTitle);
                                if (!isRideShare) {
                                    callStartTripAPI(addressTitle, false);
                                } else {
                                    callStartTripAPI(addressTitle, true);
                                }


                            } else if (status.equalsIgnoreCase("end")) {
                                LogUtil.e("Address title" + addressTitle);


                                // With tolls enabled, the end-trip call is left to the toll dialog
                                // instead of being made here.
                                if (getResources().getBoolean(R.bool.is_tool_enabled)) {
                                    showtollDialog(addressTitle, subLocality);
                                } else {
                                    if (isRideShare) {
                                        // The final rideshare point is stored from the current
                                        // location field, not from the geocoded point, before the
                                        // trip is ended.
                                        App.getApp().insertRideShareTripPathToDB(location.getLatitude(), location.getLongitude(), 0.0);
                                        callEndTripAPI(addressTitle, subLocality, true);
                                    } else {
                                        callEndTripAPI(addressTitle, subLocality, false);
                                    }
                                }


                            }


                            LogUtil.e("pickup" + placeFullDetail.latitude + "drop off" + placeFullDetail.longitude);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new OnTaskFailure() {
                @Override
                public void onFailure(String msg) {

                    /* Call handler for get address */
                    getAddress(false, placeFullDetail, status);

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String getCarPoolTripPath() {
        String allTripPath = "";

        allTripPath = carPoolDBHelper.getAllLatLong(dbCarPoolTrip);
        return allTripPath;

    }


    private void getContacts() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));

        LogUtil.e(TAG + "REQUEST PARAM getContacts" + param.toString());
        Call<ContactBean> call = RetroController.getRetroWS(context).getSosContacts(param);
        call.enqueue(new Callback<ContactBean>() {
            @Override
            public void onResponse(Call<ContactBean> call, Response<ContactBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        // An empty 200 response ends handling with no message.
                        if (response.body() == null)
                            return;
                        LogUtil.e(TAG + "RESPONSE PARAM getContacts" + response.body().toString());
                        if (response.body().responseStatus.equals("1")) {
                            List<ContactBean> beanList = new ArrayList<>();
                            beanList=response.body().getContactBeanList();
                            // The SOS API is called whenever at least one contact exists. A phone
                            // call is placed only to the first contact, and only when emergency
                            // calling is enabled and CALL_PHONE is granted.
                            if (beanList.size() > 0) {

                                if (getResources().getBoolean(R.bool.is_emergency_contact)) {

                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + beanList.get(0).getNumber()));
                                        startActivity(intent);
                                    }
                                }

                              callSosAPI();
                            } else
                                objUtils.showOk(getString(R.string.lbl_no_contact));
                        }
                    } else if (response.code() == 401) {
                        objUtils.showOk(response.message());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ContactBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    /* Read the last known location and pass it on as a location update */
    private void getMap() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location userLocation) {
                    if (userLocation != null) {
                        LogUtil.e("location" + userLocation);
                        location = userLocation;
                        onLocationUpdate(location);


                    }
                }
            });
        }

    }

    /**
     * Returns the first integer after prevIndex that is not a key in the map. For keys {3,4,5} and
     * prevIndex 2, this gives 6. If prevIndex + 1 is free, it is returned at once. Recursion depth
     * grows with the length of a run of consecutive keys.
     */
    private int getNextBestIndex(final TreeMap<Integer, RideshareBean> mRideshareArrayList, Integer prevIndex) {

        Integer mIndex;
        if (mRideshareArrayList.containsKey(prevIndex + 1)) {
            mIndex = getNextBestIndex(mRideshareArrayList, prevIndex + 1);
        } else
            mIndex = prevIndex + 1;
        return mIndex;

    }

    /* Compute the push counter from the stored distance and duration and save it */
    private void getPushCount() {
        double counter = 0;
        // Both session values must be numeric strings. Otherwise Double.valueOf throws before
        // anything is saved.
        double walkDistance = Double.valueOf(objSessionManager.getStringDetail("km"));
        double walkDuration = Double.valueOf(objSessionManager.getStringDetail("min"));

        // counter = min * (min / (km / 500)) / 2. For km = 1000 and min = 10: meterValue = 2,
        // kmValue = 5, counter = 25. A stored distance of 0 makes the quotients infinite or NaN.
        // That formatted text is not an integer, so parseInt then throws.
        double meterValue = walkDistance / 500;
        double kmValue = walkDuration / meterValue;
        counter = (walkDuration * kmValue) / 2;

        // create your DecimalFormat
        DecimalFormat decim = new DecimalFormat("#");
        // format the double
        LogUtil.e("counter" + decim.format(counter));
        LogUtil.e(" meter : " + walkDistance + " min : " + walkDuration +
                " meterValue : " + meterValue + " kmValue : " + kmValue + " counter : " + decim.format(counter));
        // DecimalFormat "#" rounds to a whole number with half-even rounding, so 2.5 is stored as
        // 2 and 3.5 as 4.
        objSessionManager.setIntDetail("counter", Integer.parseInt(decim.format(counter)));
    }

    /* get toll if enabled */
    private void getTolls(boolean isToShowProgress) {
        // The toll lookup needs the drop-off position. Without a location, updates are started and
        // no request is sent.
        if (location == null) {
            startLocationUpdates();
            return;
        }
        if (isToShowProgress)
            objUtils.showUnCancellableGifProgressDialog(context, null, context.getString(R.string.lbl_loading));
        HashMap<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        param.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        param.put(constant.KEY_DROPOFF_LATITUDE, "" + location.getLatitude());
        param.put(constant.KEY_DROPOFF_LONGITUDE, "" + location.getLongitude());
        Call<TollData> call = RetroController.getRetroWS(context).getTolls(param);
        call.enqueue(new Callback<TollData>() {
            @Override
            public void onResponse(Call<TollData> call, Response<TollData> response) {
                if (isToShowProgress)
                    objUtils.hideGifProgressDialog();
                // A response with a body but a status other than "1" changes nothing.
                if (response.body() != null) {
                    if (response.body().getResponseStatus().equals("1")) {
                        // An empty or null toll list keeps the previously shown tolls.
                        if (response.body().getTollList() != null && response.body().getTollList().size() > 0) {
                            tolls = response.body().getTollList();
                            lvToll.setAdapter(tollAdapter);

                        }
                    }
                } else {
                    // A 401 without a body clears the login flag and shows the server message.
                    if (response.code() == 401) {
                        pgloader.setVisibility(View.GONE);
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), context);
                    }
                }
            }

            @Override
            public void onFailure(Call<TollData> call, Throwable t) {
                // Retries only when checkCause accepts the failure. The retry shows no progress
                // dialog, so the one shown first is never hidden on this path.
                if (objUtils.checkCause(t)) {
                    getTolls(false);
                }
            }
        });
    }

    private String getTripPath() {
        String allTripPath = "";

        allTripPath = databasehelper.getAllLatLong(dbTrip);
        return allTripPath;

    }

    /**
     * Same stored trip points as getTripPath, but read together with their accuracy values.
     */
    private String getTripPathWithAccuracy() {
        String allTripPath = "";

        allTripPath = databasehelper.getAllLatLongWithAccuracy(dbTrip);
        return allTripPath;

    }


}
