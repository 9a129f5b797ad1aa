// Stand-in for Play services maps' Polyline: a line on the stand-in map; each change redraws the map's view.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Runnable changed;
    private final List<LatLng> points;
    /**
     * Width and geodesic are fixed when the line is made in this stub, unlike Play services maps,
     * whose Polyline also has setWidth and setGeodesic.
     */
    private final float width;
    private final boolean geodesic;
    private int color;
    private boolean clickable;

    public Polyline(PolylineOptions options, Runnable changed) {
        points = new ArrayList<>(options.getPoints());
        width = options.getWidth();
        color = options.getColor();
        geodesic = options.isGeodesic();
        this.changed = changed;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed.run();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
        changed.run();
    }

    public float getWidth() {
        return width;
    }

    public boolean isGeodesic() {
        return geodesic;
    }
}
