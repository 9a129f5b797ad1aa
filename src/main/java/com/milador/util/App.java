/*
 * Application object that holds app-wide services and tracks trip distance from device location
 * fixes. initLocation opens the two trip path databases, subscribes to fused location updates into
 * the shared location field and schedules a repeating service. startDistanceTimer or
 * startCarPoolDistanceTimer then samples that field every five seconds. Each sample passes through
 * processAccuracy, which accepts only moved fixes within a widening accuracy tolerance, and then
 * processLatLngUpdate, which rejects jumps faster than 90 m per second, adds the distance to a
 * total kept in SessionManager and writes the point to a path table. The regular and car pool
 * trips keep separate references, counters, totals and timestamps, and each has its own stop
 * method that resets them.
 */
package com.milador.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.hwangjr.rxbus.RxBus;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.FaceServiceRestClient;
import com.milador.R;
import com.milador.database.CarPoolDBHelper;
import com.milador.database.DBHelper;
import com.milador.service.DriverLocationUpdateNew;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class App extends MultiDexApplication {
    private FusedLocationProviderClient googleApiClient;
    /**
     * Compile-time true, so isDebug() always returns true.
     */
    public static final boolean isDebug = true;
    /**
     * Set in onCreate; getApp returns null before that.
     */
    private static App app;
    public Boolean is_arrived = false;
    private RunTimePermission objRTP;
    private Utils objUtils;
    private String TAG = "<<APP>> ";
    private boolean sendRequestId = false;
    private boolean isFirstTime = true;
    private boolean calculateDistance = false;
    /**
     * Reference point of the last accepted fix for each trip. While it is null, processAccuracy
     * does nothing for that trip.
     */
    private Double oldLat = null, oldLong = null, carPoolOldLat = null, carPoolOldLong = null;
    private LocationEventListner locationEventListner;
    /**
     * Distance totals are in the unit chosen by setUnit, despite the names. latitude and longitude
     * mirror the newest fix and stay null until one arrives.
     */
    private Double distancekm, latitude, longitude, carPoolDistanceKm;
    private Configuration configuration;
    /**
     * Count consecutive moved fixes rejected for accuracy, from 0 to 4; see processAccuracy.
     */
    private int accuracyCounter = 0, carPoolAccuracyCounter = 0;
    /**
     * Unit code: K for kilometres, N for nautical miles, anything else, including empty, for
     * statute miles.
     */
    private String unit = "";
    private Intent updateDriverLatLng;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private CompositeDisposable compositeDisposable, carPoolCompositeDisposable;
    /**
     * Bearing in degrees from the previous fix to the newest; null until two fixes have arrived.
     */
    private Float angle;
    /**
     * Epoch seconds of the last processed fix, mirrored in the session.
     */
    private Long timestamp, carPoolTimestamp;
    private SQLiteDatabase dbTrip, dbCarPoolTrip;
    private DBHelper databasehelper;
    private CarPoolDBHelper carPoolDBHelper;
    private LocationRequest mLocationRequest;
    /**
     * Newest fix, written by the location callbacks and read by the five-second timers.
     */
    private Location location;
    private SessionManager sessionManager;
    public Constant constant;
    public LogUtil logUtil;

    private static FaceServiceClient sFaceServiceClient;
    public static boolean isDebug() {
        return isDebug;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // These are created before super.attachBaseContext because setLocale reads the stored
        // language through them. onCreate later replaces both.
        sessionManager = new SessionManager(base);
        constant = new Constant();
        // The base context is swapped for one carrying the stored language's locale, so resources
        // resolve in that language.
        super.attachBaseContext(setLocale(base));
    }
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;

        // Places is initialized at most once per process.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getString(R.string.API_KEY));
        }
        is_arrived = false;

        logUtil = new LogUtil();

        constant = new Constant();

        // Rebuilt on the application context, replacing the instance made from the base context in
        // attachBaseContext.
        sessionManager = new SessionManager(getApplicationContext());

        objUtils = new Utils(getApplicationContext());

        // Static client shared through getFaceServiceClient; it is null until onCreate runs.
        sFaceServiceClient = new FaceServiceRestClient("https://westcentralus.api.cognitive.microsoft.com/face/v1.0", "YOUR_FACE_API_SUBSCRIPTION_KEY");
        Fabric.with(this, new Crashlytics());

        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "YOUR_FLURRY_API_KEY");

    }

    /**
     * Returns the instance stored in onCreate.
     */
    public static App getApp() {
        return app;
    }
    public static FaceServiceClient getFaceServiceClient() {
        return sFaceServiceClient;
    }

    public Constant getConstant() {
        return constant;
    }

    public void startDistanceTimer() {

        // A fresh container is made on each call; stopDistanceCalculation clears it to end the
        // ticks.
        compositeDisposable = new CompositeDisposable();
        // Ticks are produced on the io scheduler and delivered on the main thread, where
        // processAccuracy reads and writes the shared fields.
        compositeDisposable.add(getObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));
    }

    public void startCarPoolDistanceTimer() {

        // Seeds the reference with the current fix so the first accepted tick measures from the
        // trip start. Without a fix, the reference stays as it was, and ticks are skipped while it
        // is null.
        if (location != null) {
            carPoolOldLat = location.getLatitude();
            carPoolOldLong = location.getLongitude();
        }

        carPoolCompositeDisposable = new CompositeDisposable();
        carPoolCompositeDisposable.add(getObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long etat) {
                        // With no fix yet, the tick is dropped.
                        if (location == null) return;
                        // Mock fixes are posted on the bus as true and never counted. Real fixes
                        // are processed first and then posted as false.
                        if (location.isFromMockProvider()) {
                            RxBus.get().post("message_mock_location", true);
                        } else {
                            processAccuracy(true);

                            RxBus.get().post("message_mock_location", false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));

    }

    private Observable<? extends Long> getObservable() {
        // Emits 0, 1, 2 and so on, the first at once and then one every five seconds until
        // disposed; the values themselves are ignored.
        return Observable.interval(0, 5, TimeUnit.SECONDS);
    }

    private DisposableObserver<Long> getObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long etat) {
                if (location == null) return;
                if (location.isFromMockProvider()) {
                    RxBus.get().post("message_mock_location", true);
                } else {
                    // Same flow as the car pool observer, but it uses the regular trip's reference
                    // and counter.
                    processAccuracy(false);

                    RxBus.get().post("message_mock_location", false);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    // The accepted accuracy loosens with every skipped fix, up to four times
    private void processAccuracy(boolean isCarPool) {
        // Only a fix that differs from the reference is judged, and the counter rises once per
        // moved but too-coarse fix. Example with accuracies 60, 60, 60: counter 0 rejects (60 >
        // 20) and becomes 1; counter 1 rejects (60 > 50) and becomes 2; counter 2 accepts (60 <=
        // 80) and resets to 0.
        if (!isCarPool) {
            if (oldLat != null && objUtils.isValidLatitude(oldLat)) {
                if (oldLong != null && objUtils.isValidLongitude(oldLong)) {
                    // A fix equal to the reference is skipped without touching the counter, which
                    // also keeps distanceCalculation off identical points.
                    if (location != null && !(oldLat.equals(location.getLatitude()) && oldLong.equals(location.getLongitude()))) {
                        // Fixes within 20 m are accepted at any counter value and reset it.
                        if (location.getAccuracy() <= 20) {
                            accuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (accuracyCounter == 1 && location.getAccuracy() <= 50) {
                            accuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (accuracyCounter == 2 && location.getAccuracy() <= 80) {
                            accuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (accuracyCounter == 3 && location.getAccuracy() <= 110) {
                            accuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (accuracyCounter == 4 && location.getAccuracy() <= 150) {
                            accuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (accuracyCounter >= 4) {
                            accuracyCounter = 0;
                        } else {
                            accuracyCounter++;
                        }
                    }
                }
            }
        } else {
            // Same ladder for the car pool trip, using its own reference and counter.
            if (carPoolOldLat != null && objUtils.isValidLatitude(carPoolOldLat)) {
                if (carPoolOldLong != null && objUtils.isValidLongitude(carPoolOldLong)) {
                    if (location != null && !(carPoolOldLat.equals(location.getLatitude()) && carPoolOldLong.equals(location.getLongitude()))) {
                        if (location.getAccuracy() <= 20) {
                            carPoolAccuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (carPoolAccuracyCounter == 1 && location.getAccuracy() <= 50) {
                            carPoolAccuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (carPoolAccuracyCounter == 2 && location.getAccuracy() <= 80) {
                            carPoolAccuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (carPoolAccuracyCounter == 3 && location.getAccuracy() <= 110) {
                            carPoolAccuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (carPoolAccuracyCounter == 4 && location.getAccuracy() <= 150) {
                            carPoolAccuracyCounter = 0;
                            processLatLngUpdate(unit, location.getAccuracy(), isCarPool);
                        } else if (carPoolAccuracyCounter >= 4) {
                            carPoolAccuracyCounter = 0;
                        } else {
                            carPoolAccuracyCounter++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies one accepted fix to the chosen trip: it reloads the persisted total, gates the move
     * by elapsed time and records it. The unit parameter shadows the field and is passed in from
     * it.
     */
    private void processLatLngUpdate(String unit, double accuracy, boolean isCarPool) {

        try {
            // The total is stored in the session as a string, and a null, empty or unparsable
            // value counts as 0. It is read for both trips, but only the regular branch uses it.
            distancekm = sessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED) != null && sessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED).length() > 0 ? Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED)) : 0.00;
        } catch (Exception e) {
            distancekm = 0.00;
            e.printStackTrace();
        }

        if (isCarPool) {
            try {
                carPoolDistanceKm = sessionManager.getStringDetail(constant.KEY_CAR_POOL_DISTANCE_COVERED) != null && sessionManager.getStringDetail(constant.KEY_CAR_POOL_DISTANCE_COVERED).length() > 0 ? Double.parseDouble(sessionManager.getStringDetail(constant.KEY_CAR_POOL_DISTANCE_COVERED)) : 0.00;
            } catch (Exception e) {
                carPoolDistanceKm = 0.00;
                e.printStackTrace();
            }
        }

        if (isCarPool) {

            try {
                // An empty stored timestamp, as left by stopCarPoolDistanceCalculation, parses to
                // 0. The first delta is then the whole epoch time in seconds, so the first move
                // passes the speed gate.
                carPoolTimestamp = sessionManager.getStringDetail(constant.KEY_CAR_POOL_TIME_STAMP) != null && sessionManager.getStringDetail(constant.KEY_CAR_POOL_TIME_STAMP).length() > 0 ? Long.parseLong(sessionManager.getStringDetail(constant.KEY_CAR_POOL_TIME_STAMP)) : 0;
            } catch (Exception e) {
                carPoolTimestamp = 0l;
                e.printStackTrace();
            }

            // This also stores now as the new baseline before the gate, so a rejected jump still
            // moves the time window forward.
            Long deltaTime = timeCalculation(carPoolTimestamp, true);

            // Allowed metres are 90 per elapsed second. Example: 5 s since the last tick gives 450
            // m.
            Long maxDistanceToBeTravelled = deltaTime * 90;

            // The distance is in the trip unit and is converted to metres only for the gate.
            double distanceCalculated = distanceCalculation(carPoolOldLat, carPoolOldLong, location.getLatitude(), location.getLongitude(), unit);
            double distanceInMetres = distanceCalculated;
            // Metres per unit: K is 1000, N is 1852, and anything else is a statute mile of
            // 1609.344.
            if (unit.equalsIgnoreCase("K")) distanceInMetres = distanceCalculated * 1000;
            else if (unit.equalsIgnoreCase("N")) distanceInMetres = distanceCalculated * 1852;
            else distanceInMetres = distanceCalculated * 1609.344;
            Log.d(TAG, "processLatLngUpdate: " + distanceInMetres);


            // Skip jumps of more than 90 m per elapsed second
            if (!(distanceInMetres <= maxDistanceToBeTravelled)) return;

            // Added in the trip unit, which is kilometres only when unit is K.
            carPoolDistanceKm = carPoolDistanceKm + distanceCalculated;

            // The accepted fix becomes the reference for the next tick.
            carPoolOldLat = location.getLatitude();
            carPoolOldLong = location.getLongitude();
            // Persisted so getCarPoolDistanceKm and later updates see the new total.
            sessionManager.setStringDetail(constant.KEY_CAR_POOL_DISTANCE_COVERED, "" + carPoolDistanceKm);
            // Database failures are logged and do not undo the total already saved.
            try {
                insertCarPoolTripPathToDB(location.getLatitude(), location.getLongitude(), accuracy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            try {
                // Parsed the same way as the car pool timestamp, so an empty value lets the first
                // gate pass.
                timestamp = sessionManager.getStringDetail(constant.KEY_TIME_STAMP) != null && sessionManager.getStringDetail(constant.KEY_TIME_STAMP).length() > 0 ? Long.parseLong(sessionManager.getStringDetail(constant.KEY_TIME_STAMP)) : 0;
            } catch (Exception e) {
                timestamp = 0l;
                e.printStackTrace();
            }

            Long deltaTime = timeCalculation(timestamp, false);

            Long maxDistanceToBeTravelled = deltaTime * 90;
            Log.d(TAG, "processLatLngUpdate: " + deltaTime);
            Log.d(TAG, "processLatLngUpdate: " + maxDistanceToBeTravelled);

            double distanceCalculated = distanceCalculation(oldLat, oldLong, location.getLatitude(), location.getLongitude(), unit);


            double distanceInMetres = distanceCalculated;
            if (unit.equalsIgnoreCase("K")) distanceInMetres = distanceCalculated * 1000;
            else if (unit.equalsIgnoreCase("N")) distanceInMetres = distanceCalculated * 1852;
            else distanceInMetres = distanceCalculated * 1609.344;
            Log.d(TAG, "processLatLngUpdate: " + distanceInMetres);


            // Skip jumps of more than 90 m per elapsed second
            if (distanceInMetres <= maxDistanceToBeTravelled) {
                // When accepted, the total grows, the reference moves and the point is stored.
                distancekm = distancekm + distanceCalculated;
                oldLat = location.getLatitude();
                oldLong = location.getLongitude();
                sessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "" + distancekm);
                try {
                    insertTripPathToDB(location.getLatitude(), location.getLongitude(), accuracy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.e("Dist Timer : " + sessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED) + "Accuracy : " + location.getAccuracy());
            } else {
                // Rejected jumps are still written to the path table, unlike in the car pool
                // branch, but they neither add distance nor move the reference.
                try {
                    insertTripPathToDB(location.getLatitude(), location.getLongitude(), accuracy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Great-circle distance by the spherical law of cosines. The arc in degrees times 60 nautical
     * miles per degree times 1.1515 gives statute miles, then K converts to kilometres and N to
     * nautical miles. Example: one degree of arc is 69.09 miles, about 111.19 km.
     */
    private double distanceCalculation(double lat1, double lon1, double lat2, double lon2, String unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // Rounding can push the cosine slightly above 1 for nearly equal points, and acos then
        // returns NaN.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;

        if (unit.equalsIgnoreCase("K")) dist = dist * 1.609344;
        else if (unit.equalsIgnoreCase("N")) dist = dist * 0.8684;
        LogUtil.e("dist" + dist);


        return dist;
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    public boolean isSendRequestId() {
        return sendRequestId;
    }

    public Location getLocation() {
        return location;
    }

    public void setSendRequestId(boolean sendRequestId) {
        this.sendRequestId = sendRequestId;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean isFirsttime) {
        this.isFirstTime = isFirsttime;
    }

    /**
     * Returns the persisted string in the trip unit rather than the field.
     */
    public String getDistancekm() {
        return sessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED);
    }

    public String getCarPoolDistanceKm() {
        return sessionManager.getStringDetail(constant.KEY_CAR_POOL_DISTANCE_COVERED);
    }

    /**
     * processLatLngUpdate reloads distancekm from the session before adding, so a value set here
     * is replaced at the next accepted fix.
     */
    public void setDistancekm(double distancekm) {
        this.distancekm = distancekm;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getUnit() {
        return unit;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Double getOldLat() {
        return oldLat;
    }

    /**
     * Seeds or clears the regular trip reference; while it is null, processAccuracy ignores every
     * tick.
     */
    public void setOldLat(Double oldLat) {
        this.oldLat = oldLat;
    }

    public Double getOldLong() {
        return oldLong;
    }

    public void setOldLong(Double oldLong) {
        this.oldLong = oldLong;
    }

    /**
     * Lazily opens both path databases. It creates the fused client and starts updates only once
     * per process and only with a location permission. Every run that gets past that check
     * restarts the repeating driver service.
     */
    @SuppressLint("MissingPermission")
    public void initLocation() {
        // Static context shared through Constant, set only if it is still unset.
        if (Constant.context == null)
            Constant.context = this.getApplicationContext();
        if (databasehelper == null)
            databasehelper = new DBHelper(getApplicationContext());
        if (dbTrip == null)
            dbTrip = databasehelper.getWritableDatabase();
        if (carPoolDBHelper == null)
            carPoolDBHelper = new CarPoolDBHelper(getApplicationContext());
        if (dbCarPoolTrip == null)
            dbCarPoolTrip = carPoolDBHelper.getWritableDatabase();
        if (getGoogleApiClient() == null) {
            // 0 is PackageManager.PERMISSION_GRANTED, and either fine or coarse permission is
            // enough.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0 || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
                // Must run before requestLocationUpdates, which takes mLocationRequest.
                setupLocationClient();
                googleApiClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());

                // Seeds location from the last known fix so the timers have something before the
                // first update. A null lastLocation throws inside the try and is only logged.
                if (location == null) {
                    googleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location lastLocation) {
                            try {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                location = lastLocation;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Callbacks are delivered on the looper of the thread that calls initLocation.
                googleApiClient.requestLocationUpdates(mLocationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        try {
                            latitude = locationResult.getLastLocation().getLatitude();
                            longitude = locationResult.getLastLocation().getLongitude();
                            // The bearing is taken from the previous fix before it is overwritten,
                            // so the first update leaves angle unset.
                            if (location != null)
                                angle = location.bearingTo(locationResult.getLastLocation());
                            location = locationResult.getLastLocation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, Looper.myLooper());
            } else {
                // Without permission nothing else starts, including the driver service.
                return;
            }
        }


        // Stops any earlier service and alarm so repeated calls leave a single schedule.
        if (updateDriverLatLng != null && pendingIntent != null && alarmManager != null)
            stopLocationUpdate();
        updateDriverLatLng = new Intent(getApplicationContext(), DriverLocationUpdateNew.class);
        updateDriverLatLng.putExtra("", "");
        startService(updateDriverLatLng);
        // Request code 0 with flags 0 identifies this PendingIntent, which lets
        // alarmManager.cancel in stopLocationUpdate match it.
        pendingIntent = PendingIntent.getService(getApplicationContext(), 0, updateDriverLatLng, 0);
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        // Wakes the device to start the service 10 s from now and every 10 s after that.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10 * 1000),
                1000 * (10), pendingIntent);

        LogUtil.e("Service Started");
    }

    private void setupLocationClient() {
        LogUtil.e("setupLocationClient");
        // Asks for high-accuracy updates every 10 s, or as often as every 5 s when available,
        // while the timers sample every 5 s.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(10 * 1000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setFastestInterval(5 * 1000L);
    }

    /**
     * Resets the regular trip state in memory and stops its ticks. The persisted total and
     * timestamp in the session are left as they are.
     */
    public void stopDistanceCalculation() {
        unit = "";
        distancekm = 0.00;
        sendRequestId = false;
        isFirstTime = true;
        calculateDistance = false;
        oldLat = null;
        oldLong = null;
        accuracyCounter = 0;
        is_arrived = false;

        // clear disposes the subscription but keeps the container reusable.
        if (compositeDisposable != null)
            compositeDisposable.clear();
    }

    /**
     * Ends the car pool trip fully: it stops ticks, drops the reference, blanks the persisted
     * total and timestamp, and deletes every stored path row, so the next start counts from zero.
     */
    public void stopCarPoolDistanceCalculation() {
        if (carPoolCompositeDisposable != null)
            carPoolCompositeDisposable.clear();
        carPoolDistanceKm = 0.00;
        carPoolOldLat = null;
        carPoolOldLong = null;
        sessionManager.setStringDetail(constant.KEY_CAR_POOL_DISTANCE_COVERED, "");
        // An empty timestamp makes the next first delta huge, so the first move passes the speed
        // gate.
        sessionManager.setStringDetail(constant.KEY_CAR_POOL_TIME_STAMP, "");
        deleteCarPoolTripPathData();
    }

    // Stores the current time in seconds and returns the seconds elapsed since oldStamp
    private Long timeCalculation(Long oldStamp, boolean isCarPool) {
        // Example: with 1000 stored and now at 1005, it returns 5 and stores 1005. With oldStamp
        // 0, the result is the full epoch seconds.
        if (isCarPool) {
            carPoolTimestamp = System.currentTimeMillis() / 1000;
            sessionManager.setStringDetail(constant.KEY_CAR_POOL_TIME_STAMP, String.valueOf(carPoolTimestamp));
            return (carPoolTimestamp - oldStamp);
        } else {
            timestamp = System.currentTimeMillis() / 1000;
            sessionManager.setStringDetail(constant.KEY_TIME_STAMP, String.valueOf(timestamp));
            return (timestamp - oldStamp);
        }
    }



    /**
     * The timestamp is whole epoch seconds, stored as a string.
     */
    private boolean insertTripPathToDB(double lat, double lng, double accuracy) {
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        return databasehelper.insertLatLong(lat, lng, accuracy, timestamp, dbTrip);
    }

    /**
     * Writes to the same regular trip table as insertTripPathToDB, but is callable from outside
     * the class.
     */
    public boolean insertRideShareTripPathToDB(double lat, double lng, double accuracy) {
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        return databasehelper.insertLatLong(lat, lng, accuracy, timestamp, dbTrip);
    }

    /**
     * Needs initLocation to have created the car pool helper and database first.
     */
    private boolean insertCarPoolTripPathToDB(double lat, double lng, double accuracy) {
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        return carPoolDBHelper.insertLatLong(lat, lng, accuracy, timestamp, dbCarPoolTrip);
    }


    private void deleteCarPoolTripPathData() {
        carPoolDBHelper.deleteAllLatLong(dbCarPoolTrip);
    }

    /**
     * The null checks let this run before initLocation; it ends both the running service and the
     * repeating alarm.
     */
    public void stopLocationUpdate() {
        if (updateDriverLatLng != null)
            stopService(updateDriverLatLng);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
        Log.d(TAG, "stopLocationUpdate: ");
    }

    public FusedLocationProviderClient getGoogleApiClient() {
        return googleApiClient;
    }

    public Float getAngle() {
        return angle;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * Picks the language to apply: the stored code, else the default language string, which is
     * stored back to the session. A device-language match over the supported codes is a further
     * fallback, and there the last matching code wins. Layout direction follows the locale, so
     * right-to-left languages flip the layout.
     */
    public Context setLocale(Context context) {
        String LanguageCode = sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE);
        // On first launch the default language is stored, so later launches read it from the
        // session.
        if (LanguageCode.equals("")) {
            sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, context.getString(R.string.default_language));
            LanguageCode = context.getString(R.string.default_language);
        }

        String[] languageCode = context.getResources().getStringArray(R.array.supported_language_code_array);
        if (LanguageCode == null || LanguageCode.equals("")) {
            for (int i = 0; i < languageCode.length; i++) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase(languageCode[i])) {
                    LanguageCode = languageCode[i];
                    sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, LanguageCode);
                }
            }
            if (LanguageCode == null || LanguageCode.equals("")) {
                LanguageCode = getString(R.string.default_language);
                sessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, LanguageCode);
            }
        }
        Locale locale = new Locale(LanguageCode);
        configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(new Locale(LanguageCode));
        // Returns a new context, which the caller must use for resources to pick up the locale.
        return context.createConfigurationContext(configuration);
    }

    /**
     * Only a flag for callers; nothing in this class reads it to start or stop tracking.
     */
    public boolean isCalculateDistance() {
        return calculateDistance;
    }

    public void setCalculateDistance(boolean calculateDistance) {
        this.calculateDistance = calculateDistance;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on real devices.
        super.onTerminate();
        stopLocationUpdate();
    }
}
