// Stand-in for the akexorcist Google Direction library's request builder: asks Google's Directions web
// API off the main thread and answers the parsed Direction on the main thread.
package com.akexorcist.googledirection;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.akexorcist.googledirection.model.Direction;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public final class GoogleDirection {
    private final String key;
    private LatLng origin, destination;
    private String mode = "driving";
    private boolean alternatives;

    private GoogleDirection(String key) {
        this.key = key;
    }

    public static GoogleDirection withServerKey(String key) {
        return new GoogleDirection(key);
    }

    public GoogleDirection from(LatLng origin) {
        this.origin = origin;
        return this;
    }

    public GoogleDirection to(LatLng destination) {
        this.destination = destination;
        return this;
    }

    public GoogleDirection transportMode(String mode) {
        this.mode = mode;
        return this;
    }

    public GoogleDirection alternativeRoute(boolean alternatives) {
        this.alternatives = alternatives;
        return this;
    }

    public void execute(final DirectionCallback callback) {
        final String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude + "&mode=" + Uri.encode(mode)
                + "&alternatives=" + alternatives + "&key=" + Uri.encode(key);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                String body;
                try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                    body = scanner.useDelimiter("\\A").next();
                } finally {
                    connection.disconnect();
                }
                final String raw = body;
                final Direction direction = new Direction(new JSONObject(raw));
                main.post(() -> callback.onDirectionSuccess(direction, raw));
            } catch (final Exception e) {
                main.post(() -> callback.onDirectionFailure(e));
            }
        }, "GoogleDirection").start();
    }
}
