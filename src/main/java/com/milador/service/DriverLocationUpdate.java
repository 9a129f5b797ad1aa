/*
 * Keeps a driver's position flowing to the server while the service runs, and measures trip
 * distance. onStartCommand subscribes to fused location updates; the callback stores the newest
 * latitude and longitude and the bearing from the previous fix. A 10-second timer uploads that
 * position and broadcasts it locally. On the first tick of a trip it also seeds a start point and
 * launches a 5-second distance timer. That timer filters fixes by accuracy, adds each accepted
 * segment to the total kept in the session, and records the point in the trip database. Of the
 * public static flags sendRequestId, isFirstTime, calculateDistance and unit, which steer these
 * steps, only isFirstTime is changed in this class.
 */
package com.milador.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.model.LatLng;
import com.milador.bean.DriverDetailBean;
import com.milador.database.DBHelper;
import com.milador.retro.RetroController;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LocationEventListner;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Although it extends IntentService, all work is driven from onStartCommand and timers rather than
 * onHandleIntent, so the location callbacks and timers keep running until onDestroy cancels them.
 */
public class DriverLocationUpdate extends IntentService implements HttpStateCodes,LocationListener {
    /**
     * Static so that a later onStartCommand, even on a new instance, can cancel the previous
     * upload timer before scheduling a new one, keeping a single 10-second upload loop.
     */
    public static Timer timer;
    private SQLiteDatabase dbTrip;
    private DBHelper databasehelper;
    private LocationEventListner locationEventListner;
    private Constant constant;
    /**
     * Most recent fix seen by the main callback; the bearing is measured from it to the next fix,
     * and the distance timer reads it every 5 seconds.
     */
    private Location location;
    private FusedLocationProviderClient mGoogleApiClient;
    /**
     * Latest coordinates, null until a first fix arrives; written by both location callbacks and
     * read by the upload timer.
     */
    private Double latitude, longitude;
    /**
     * Bearing in degrees from the previous fix to the latest one; it stays null until the main
     * callback has seen two fixes, which holds back uploads until then.
     */
    private Float angle;
    private LatLng latLng;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private LocationRequest mLocationRequest;
    private TimerTask tt;
    private Timer distanceTimer;
    /**
     * locationCallback feeds the main subscription, and fallbackCallback is registered by the
     * upload timer while no complete fix exists; keeping both lets each be removed before
     * re-registering and in onDestroy.
     */
    private LocationCallback locationCallback, fallbackCallback;
    public static String unit = "";
    /**
     * Running trip distance in the unit chosen by unit (miles when unit is neither K nor N); it is
     * reloaded from the session before each addition.
     */
    public static Double distancekm;
    public static boolean calculateDistance;
    /**
     * Cleared once the upload timer has seeded the start point and started the distance timer, so
     * later ticks skip that step while it stays false.
     */
    public static boolean isFirstTime = true;
    public static boolean sendRequestId;
    /**
     * Start point of the next distance segment; set on the first trip tick and moved to each
     * accepted fix.
     */
    private Double oldLat = null, oldLong = null;
    /**
     * Count of consecutive rejected fixes, from 0 to 4; each rejection loosens the accuracy limit
     * the distance timer accepts.
     */
    private int accuracyCounter = 0;

    public DriverLocationUpdate(String name) {
        super(name);
    }
    public DriverLocationUpdate() {
        super("name");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
    /**
     * This function used to calling update driver location url here we sending location details here.
     *
     * @param latitude  get current location latitude from GoogleApiClient
     * @param longitude get current location longitude from GoogleApiClient
     *                  Boolean sendPush use to enable and disable send push notification.
     */
    private void callUpdateDriverLocation(final double latitude, final double longitude, final float angel, final SessionManager objSessionManager, Boolean sendPush) {
        constant = new Constant();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID).trim());
        map.put(constant.KEY_DRIVER_LAT, String.valueOf(latitude));
        map.put(constant.KEY_DRIVER_LONG, String.valueOf(longitude));
        map.put(constant.KEY_ANGEL, String.valueOf(angel));

        // With sendPush the payload also carries the push flag and the rider id; the timer path
        // always passes false.
        if (sendPush) {
            map.put(constant.KEY_SEND_PUSH, "1");
            map.put(constant.KEY_RIDER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        }
        LogUtil.e(" \n sendRequestId : "+ sendRequestId+" \n isFirstTime : "+ isFirstTime +" \ncalculateDistance : "+ calculateDistance);
        // During a trip the request id, covered distance and hold time from the session are added,
        // so the server receives the distance total written by processLatLngUpdate.
        if (sendRequestId) {

            map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));

            map.put(constant.KEY_DISTANCE_COVERED,objSessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED));
            map.put(constant.KEY_HOLD_TIME,objSessionManager.getStringDetail(constant.KEY_HOLD_TIME));
            LogUtil.e(" \n isFirstTime : "+ isFirstTime+" \n calculateDistance : "+ calculateDistance);

        }

        LogUtil.e("Request Param callUpdateDriverLocation " + map.toString());
        // Local listeners are told of the position before the upload is queued, whatever the
        // upload's outcome.
        broadCastLocation(latitude, longitude);
        RetroController
                .getRetroWS(this)
                .updateDriverLocation(
                        map)
                .enqueue(new Callback<DriverDetailBean>() {
                    @Override
                    public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {

                        // Only 200 and 401 are acted on; other codes and network failures are
                        // ignored, and the next timer tick simply sends again.
                        if (response.code() == 200) {
                            try {
                                if (response == null) {

                                } else {
                                    LogUtil.e("Update driver lat lng :" + response.body().toString());
                                    if (response.body().responseStatus.equals("1")) {
                                    } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                        objSessionManager.setIntDetail(constant.KEY_LOGIN,0);
                                        stopServiceCall();
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else if(response.code() == 401){
                            try {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN,0);

                                objUtils.setAlertMessage(response.message(), DriverLocationUpdate.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<DriverDetailBean> call, Throwable t) {


                    }
                });

    }

    private void broadCastLocation(double latitude, double longitude) {
        /* Sends the current location to local listeners.*/
        Intent localIntent = new Intent();
        // Receivers in this app's process register for the action broadcast_location_sender; the
        // extras are keyed by KEY_LAT and KEY_LONG.
        localIntent.setAction("broadcast_location_sender");
        localIntent.putExtra(constant.KEY_LAT, latitude);
        localIntent.putExtra(constant.KEY_LONG, longitude);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }
    /**
     * Reached only through the fallback callback: it sets latitude and longitude but leaves angle
     * and location untouched.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        latLng = new LatLng(latitude, longitude);
        Log.e("TAG", "Current Location:" + latLng);
    }
    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The shared static context is filled only if nothing has set it yet.
        if(Constant.context==null){
            Constant.context = getApplicationContext();
        }
        objUtils = new Utils(getApplicationContext());
        objSessionManager = new SessionManager(getApplicationContext());
        constant = new Constant();
        // The trip database is opened once per instance and closed in onDestroy, even when
        // onStartCommand runs again.
        if (databasehelper == null) {
            databasehelper = new DBHelper(getApplicationContext());
            dbTrip = databasehelper.getWritableDatabase();
        }
        {
            // The request must be built before subscribing, since requestLocationUpdates uses
            // mLocationRequest.
            setupLocationClient();
            // Without either location permission the method returns 0 before subscribing or
            // scheduling, so this start produces no uploads.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return 0;
            }
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            // Removing the old callback first keeps a single main subscription when onStartCommand
            // repeats.
            if (locationCallback != null) {
                client.removeLocationUpdates(locationCallback);
            }
            // Results are delivered on the looper of the thread running onStartCommand, which is
            // the service's main thread.
            client.requestLocationUpdates(
                    mLocationRequest,
                    locationCallback = new LocationCallback() {
                                @Override
                                public void onLocationResult(LocationResult locationResult) {
                                    super.onLocationResult(locationResult);
                                    try {
                                        latitude = locationResult.getLastLocation().getLatitude();
                                        longitude = locationResult.getLastLocation().getLongitude();
                                        // The first fix only becomes the reference point; from the
                                        // second on, angle is the bearing from the prior fix to
                                        // the new one, e.g. about 0 for a move due north and about
                                        // 90 for due east.
                                        if(location!= null) {
                                            angle = location.bearingTo(locationResult.getLastLocation());
                                            location = locationResult.getLastLocation();
                                        }else{
                                            location = locationResult.getLastLocation();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                            },
                    Looper.myLooper());
        }

        // A new static timer replaces any previous one, so only one upload loop runs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
         tt = new TimerTask() {
            @Override
            public void run() {

                // All three values are required, and angle appears only after the main callback's
                // second fix.
                if (latitude != null && longitude != null && angle != null) {

                    // With no network the upload is skipped, but the distance seeding below still
                    // runs.
                    if (objUtils.isNetworkAvailable()) {
                        callUpdateDriverLocation(latitude, longitude,angle, objSessionManager, false);
                    }
                    // Runs once per trip: seeds the start point from the current fix, starts the
                    // 5-second distance timer, then clears isFirstTime.
                    if (sendRequestId && isFirstTime && calculateDistance) {

                        oldLat = latitude;
                        oldLong = longitude;
                        startDistanceTimer();
                        isFirstTime = false;

                    }
                }else{
                    // No complete fix yet, so a second subscription is registered whose results go
                    // through onLocationChanged.
                    try {
                        setupLocationClient();
                        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
                        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

                        {
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Without permission this tick ends quietly; the timer tries again
                                // 10 seconds later.
                                return;
                            }
                            // The previous fallback callback is removed so repeated incomplete
                            // ticks keep only one fallback subscription.
                            if (fallbackCallback != null) {
                                mGoogleApiClient.removeLocationUpdates(fallbackCallback);
                            }
                            // Timer threads have no Looper, so results are delivered on the main
                            // looper instead.
                            mGoogleApiClient.requestLocationUpdates(
                                    mLocationRequest,
                                    fallbackCallback = new LocationCallback() {
                                        @Override
                                        public void onLocationResult(LocationResult locationResult) {
                                            super.onLocationResult(locationResult);
                                            onLocationChanged(locationResult.getLastLocation());
                                        }


                                    },
                                    Looper.getMainLooper());
                        }
                    } catch (Exception e) {
                        Log.e("log_tag", "buildGoogleApiClient " + e);
                    }
                    LogUtil.e("Location null");
                }

            }

        };
        // First run immediately, then every 10 seconds.
        timer.schedule(tt, 0, 10000);
        LogUtil.e("Service Started");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and rebuilds the subscription and timers.
        return START_STICKY;
    }
    /**
     * This function used to stop service
     *
     */
    private void stopServiceCall() {

        // Cancels the upload timer right away, then stops this service; onDestroy releases the
        // remaining timers, callbacks and database.
        Intent serviceIntent = new Intent(getApplicationContext(), DriverLocationUpdate.class);
        if(timer!=null){
            timer.cancel();
        }
        stopService(serviceIntent);

    }

    @Override
    public boolean stopService(Intent name) {
        LogUtil.e("Service call is stop");
        return super.stopService(name);
    }
    @Override
    public void onDestroy() {
        // Undoes what onStartCommand and the timers set up: both timers and the upload task, both
        // location subscriptions and the trip database.
        Log.v("SERVICE", "Service killed");
        if (timer != null) {
            timer.cancel();
        }
        if (tt != null) {
            tt.cancel();
        }
        if (distanceTimer != null) {
            distanceTimer.cancel();
        }
        // Subscriptions are removed by their callback objects, so a freshly obtained client is
        // enough.
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        if (locationCallback != null) {
            client.removeLocationUpdates(locationCallback);
        }
        if (fallbackCallback != null) {
            client.removeLocationUpdates(fallbackCallback);
        }
        if (dbTrip != null) {
            dbTrip.close();
        }

        super.onDestroy();
    }

    private void setupLocationClient() {
        LogUtil.e( "setupLocationClient");
        // Rebuilt on every call: updates roughly every 10 seconds at high accuracy, never
        // delivered faster than every 5 seconds.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(10 * 1000); // 10 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        mLocationRequest.setFastestInterval(5000); // 5 seconds, in milliseconds
    }

    private void startDistanceTimer() {
        // Uses its own timer so the static upload timer stays reachable; a previous distance timer
        // is cancelled first and onDestroy cancels the current one.
        if (distanceTimer != null) {
            distanceTimer.cancel();
        }
        distanceTimer = new Timer();
        // The unit is captured once here, so a later change to unit only affects distance timers
        // started afterwards.
        String finalUnit = unit;
        // Fixed rate every 5 seconds; it samples the latest location rather than reacting to each
        // fix, so several ticks can see the same fix.
        distanceTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // Distance only accumulates once a start point is stored and a fix is present.
                if (oldLat != null && oldLong != null && location!=null) {

                    // A fix identical to the start point is skipped without touching
                    // accuracyCounter.
                    if (!(oldLat.equals(location.getLatitude())
                            && oldLong.equals(location.getLongitude()))) {
                        // The accepted accuracy widens with each rejected fix, then resets
                        if (location.getAccuracy() <= 20
                                || (accuracyCounter == 1 && location.getAccuracy() <= 50)
                                || (accuracyCounter == 2 && location.getAccuracy() <= 80)
                                || (accuracyCounter == 3 && location.getAccuracy() <= 110)
                                || (accuracyCounter == 4 && location.getAccuracy() <= 150)) {
                            // Example: accuracies of 60 m on three ticks: the first fails 20
                            // (counter 1), the second fails 50 (counter 2), the third passes 80
                            // and is accepted, so the counter returns to 0.
                            accuracyCounter = 0;
                            processLatLngUpdate(finalUnit, location.getAccuracy());
                        } else {
                            // A fix rejected at the loosest step, 150 m, resets the ladder back to
                            // 20 m.
                            if (accuracyCounter >= 4) {
                                accuracyCounter = 0;
                            } else {
                                accuracyCounter = accuracyCounter + 1;
                            }
                        }
                    }
                }

            }
        }, 0, 5000);

    }

    /**
     * The session string is the stored total: it is re-read each time, and an empty, missing or
     * unparsable value restarts the sum at 0.
     */
    private void processLatLngUpdate(String finalUnit, double accuracy) {
        try {
            if(objSessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED)!=null && objSessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED).length()>0){
                distancekm = Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED));
            }else{
                distancekm = 0.0;
            }
        } catch (Exception e) {
            distancekm = 0.0;
            e.printStackTrace();
        }


        // One reference is taken so the segment, the new start point and the database row all use
        // the same fix.
        Location current = location;
        distancekm = distancekm
                + distanceCalculation(oldLat, oldLong, current.getLatitude(),
                current.getLongitude(), finalUnit);
        oldLat = current.getLatitude();
        oldLong = current.getLongitude();
        // Each accepted point is stored with its accuracy and a timestamp, building the trip path.
        insertTripPathToDB(current.getLatitude(),current.getLongitude(),accuracy);
        // Written back as text so the next call and the upload in callUpdateDriverLocation read
        // the same total.
        objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, distancekm + "");
        LogUtil.e("Dist Timer : " + objSessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED)+"Accuracy : "+location.getAccuracy()
        );

    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Spherical law of cosines: the central angle in degrees times 60 gives nautical miles, and
     * times 1.1515 gives statute miles; K converts to kilometres, N to nautical miles, and any
     * other unit keeps miles. Example: two points 0.01° apart on one meridian give 0.01 × 60 =
     * 0.6, then 0.691 miles, or 1.112 km with K.
     */
    private double distanceCalculation(double startLat, double startLong,
                                       double endLat, double endLong, String finalUnit) {

        double theta = startLong
                - endLong;
        double dist = Math.sin(deg2rad(startLat))
                * Math.sin(deg2rad(endLat))
                + Math.cos(deg2rad(startLat))
                * Math.cos(deg2rad(endLat))
                * Math.cos(deg2rad(theta));
        // Clamping stops rounding from pushing the cosine just past ±1, which would make acos
        // return NaN for identical or very close points.
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (finalUnit.equalsIgnoreCase("K")) {
            dist = dist * 1.609344;
        } else if (finalUnit.equalsIgnoreCase("N")) {
            dist = dist * 0.8684;
        }

        LogUtil.e("dist" + dist);

        return dist;
    }

    private boolean insertTripPathToDB(double lat, double lng,double accuracy) {
        // Seconds since the epoch, stored as text.
        Long tsLong = System.currentTimeMillis() / 1000;
        String ts = tsLong.toString();
        return databasehelper.insertLatLong(lat, lng,accuracy,ts,dbTrip);
    }

}
