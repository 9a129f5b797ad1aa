// Stand-in for Play services maps' UiSettings: the stand-in map has no on-screen controls or gestures,
// so these switches are accepted and change nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
