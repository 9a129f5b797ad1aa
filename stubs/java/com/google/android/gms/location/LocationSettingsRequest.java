// Stand-in for Play services location's LocationSettingsRequest: the stand-in settings check only asks
// whether GPS is on, so the requests themselves are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
