// Stand-in for Play services maps' Marker: a marker on the stand-in map; each change redraws the map's view.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable changed;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title, snippet;
    private boolean visible = true, infoWindowShown;
    private Object tag;

    public Marker(MarkerOptions options, Runnable changed) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        this.changed = changed;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed.run();
    }

    public void showInfoWindow() {
        // Other markers keep their windows open, while Play services shows one info window at a
        // time; nothing here ever hides it again.
        infoWindowShown = true;
        changed.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
