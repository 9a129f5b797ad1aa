// Stand-in for Play services location's LocationSettingsResponse: the answer "location settings are fine".
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
