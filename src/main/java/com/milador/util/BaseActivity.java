/*
 * Drives a fixed chain for subclasses: startLocationProcess checks the fine-location permission,
 * then the system location settings, then startLocationUpdates asks the fused provider for the
 * last known fix and for periodic high-accuracy updates on the main looper. Each fix from either
 * source goes through deliver, which stores it in mLastLocation and passes it to the listener when
 * one is set. The permission and settings dialogs answer through onRequestPermissionsResult and
 * onActivityResult, which resume the chain, and onDestroy removes the updates. onCreate must run
 * first, since it builds the client and the request.
 */
package com.milador.util;

import android.Manifest;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

/**
 * Screens that follow the device's position: asks for the location permission and for location
 * to be switched on, then hands every fix to the registered LocationEventListner.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request codes that tie the permission and settings answers back to this class; a subclass
     * using 1001 or 1002 for its own requests would have them routed here too.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1001;
    private static final int REQUEST_CHECK_SETTINGS = 1002;
    protected FusedLocationProviderClient mGoogleApiClient;
    protected Location mLastLocation;
    protected Utils objUtils;
    private LocationEventListner locationEventListner;
    private LocationRequest locationRequest;
    /**
     * Keeps the callback from being registered twice; stopLocationUpdates resets it so a later
     * start registers again.
     */
    private boolean updatesRequested;

    /**
     * Held in one field so removeLocationUpdates unregisters the same instance that was
     * registered.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null && locationResult.getLastLocation() != null) {
                deliver(locationResult.getLastLocation());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objUtils = new Utils(this);
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(this);
        // Updates about every 5 s, but no more often than every 2 s when faster fixes are
        // available from other requests.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5000)
                .setFastestInterval(2000);
    }

    public void setLocationEventListner(LocationEventListner listener) {
        locationEventListner = listener;
    }

    /** Permission first, then the location settings, then updates. */
    public void startLocationProcess() {
        // Only fine location is checked; when it is missing both fine and coarse are asked for and
        // the method stops, to be entered again from onRequestPermissionsResult once granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        LocationServices.getSettingsClient(this).checkLocationSettings(request)
                .addOnSuccessListener(this, response -> startLocationUpdates())
                .addOnFailureListener(this, e -> {
                    // A setting the user can change gets the system dialog, whose answer arrives
                    // in onActivityResult; any other failure ends the chain with no callback.
                    if (e instanceof ResolvableApiException) {
                        try {
                            ((ResolvableApiException) e).startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sendEx) {
                            LogUtil.e(sendEx.getMessage());
                        }
                    }
                });
    }

    @SuppressWarnings("MissingPermission")
    public void startLocationUpdates() {
        // Several paths call this (settings success, onActivityResult, subclasses), so a call
        // while updates are active does nothing.
        if (updatesRequested) {
            return;
        }
        updatesRequested = true;
        // The cached fix is delivered first so the listener gets a position before the first
        // periodic update; it can be null, and is then skipped.
        mGoogleApiClient.getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                deliver(location);
            }
        });
        mGoogleApiClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    public void stopLocationUpdates() {
        // Clearing the flag lets startLocationUpdates register again after a stop.
        updatesRequested = false;
        mGoogleApiClient.removeLocationUpdates(locationCallback);
    }

    private void deliver(Location location) {
        mLastLocation = location;
        if (locationEventListner != null) {
            locationEventListner.onLocationChanged(location);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The whole process reruns only when every asked permission was granted; a denial leaves
        // updates off with no further prompt from here.
        if (requestCode == REQUEST_LOCATION_PERMISSION && PermissionUtil.verifyPermissions(grantResults)) {
            startLocationProcess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK means location was switched on, so updates start without checking the settings
        // again.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }
}
