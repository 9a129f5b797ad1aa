// Stand-in for Play services maps' GoogleMap: no tiles; it keeps what the app puts on the map (camera,
// markers, polylines, my-location and traffic flags, listeners) and shows it as rows of text in the
// SupportMapFragment's view. Tapping a marker row is a marker tap, tapping a clickable polyline's row a
// polyline tap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Runnable changed = this::render;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocation, traffic;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;
    private LinearLayout view;

    void attach(LinearLayout view) {
        this.view = view;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, changed);
        markers.add(marker);
        render();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, changed);
        polylines.add(polyline);
        render();
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        render();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = camera;
        if (update.position != null) {
            p = update.position;
        } else if (update.bounds != null) {
            p = new CameraPosition(update.bounds.getCenter(), fitZoom(update.bounds, update.padding), 0, 0);
        } else {
            p = new CameraPosition(update.target != null ? update.target : p.target,
                    Float.isNaN(update.zoom) ? p.zoom : update.zoom, p.tilt, p.bearing);
        }
        camera = new CameraPosition(p.target, Math.max(2, Math.min(21, p.zoom)), p.tilt, p.bearing);
        render();
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            final CameraPosition moved = camera;
            handler.post(() -> listener.onCameraChange(moved));
        }
    }

    public void animateCamera(CameraUpdate update) {
        // The move is instant, while Play services animates it over time, so here the camera
        // change listener fires once, for the end position only.
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only a flag is set; Play services throws a SecurityException here unless the app holds a
        // location permission.
        myLocation = enabled;
        render();
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
        render();
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            // Fires on the next main-loop turn, because nothing here is drawn, while Play services
            // waits until the map's tiles have rendered.
            handler.post(callback::onMapLoaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    private void clickMarker(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    // Largest zoom at which the bounds fit the view (256 dp world tile, Mercator latitudes).
    private float fitZoom(LatLngBounds b, int padding) {
        float density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
        int w = view == null ? 0 : view.getWidth() - 2 * padding;
        int h = view == null ? 0 : view.getHeight() - 2 * padding;
        // A view that is not laid out yet falls back to a 256 dp square, while Play services
        // throws for a bounds update before the map has a size.
        if (w <= 0 || h <= 0) {
            w = h = (int) (256 * density);
        }
        double lngFraction = Math.max(1e-9, (b.northeast.longitude - b.southwest.longitude) / 360);
        double latFraction = Math.max(1e-9, (mercator(b.northeast.latitude) - mercator(b.southwest.latitude)) / (2 * Math.PI));
        double zoomW = Math.log(w / density / 256 / lngFraction) / Math.log(2);
        double zoomH = Math.log(h / density / 256 / latFraction) / Math.log(2);
        return (float) Math.min(zoomW, zoomH);
    }

    private static double mercator(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private void render() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        Context context = view.getContext();
        row(context, String.format(Locale.US, "camera %s zoom %.1f bearing %.0f tilt %.0f%s%s", point(camera.target),
                camera.zoom, camera.bearing, camera.tilt, myLocation ? ", my location on" : "", traffic ? ", traffic on" : ""));
        for (final Marker m : markers) {
            if (m.isVisible()) {
                String name = m.getTitle();
                if (m.getIcon() != null && m.getIcon().resourceId != 0) {
                    name = context.getResources().getResourceEntryName(m.getIcon().resourceId) + (name == null ? "" : " " + name);
                }
                String info = m.isInfoWindowShown() ? "\n" + m.getTitle() + (m.getSnippet() == null ? "" : "\n" + m.getSnippet()) : "";
                row(context, "marker " + name + " at " + point(m.getPosition()) + info).setOnClickListener(v -> clickMarker(m));
            }
        }
        for (final Polyline p : polylines) {
            List<LatLng> points = p.getPoints();
            TextView line = row(context, String.format(Locale.US, "polyline %d points%s, color #%06X, width %.0f%s", points.size(),
                    points.isEmpty() ? "" : " " + point(points.get(0)) + " to " + point(points.get(points.size() - 1)),
                    p.getColor() & 0xffffff, p.getWidth(), p.isGeodesic() ? ", geodesic" : ""));
            if (p.isClickable()) {
                line.setOnClickListener(v -> {
                    if (polylineClickListener != null) {
                        polylineClickListener.onPolylineClick(p);
                    }
                });
            }
        }
    }

    private TextView row(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        view.addView(tv);
        return tv;
    }

    private static String point(LatLng p) {
        return p == null ? "?" : String.format(Locale.US, "%.6f,%.6f", p.latitude, p.longitude);
    }
}
