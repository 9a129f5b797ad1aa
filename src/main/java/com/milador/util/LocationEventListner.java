/*
 * Four callbacks a screen implements to receive location events; BaseActivity calls only
 * onLocationChanged, once per fix it delivers.
 */
package com.milador.util;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/** Receives the location updates that BaseActivity requests. */
public interface LocationEventListner {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int i);

    void onConnectionFailed(ConnectionResult connectionResult);

    void onLocationChanged(Location location);
}
