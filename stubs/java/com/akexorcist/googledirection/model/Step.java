// Stand-in for the akexorcist Google Direction library's Step: one driving instruction's stretch.
package com.akexorcist.googledirection.model;

import org.json.JSONObject;

public final class Step {
    private final Info distance, duration;
    private final Coordination startLocation;
    private final Polyline polyline;

    Step(JSONObject json) {
        distance = new Info(json.optJSONObject("distance"));
        duration = new Info(json.optJSONObject("duration"));
        startLocation = new Coordination(json.optJSONObject("start_location"));
        polyline = new Polyline(json.optJSONObject("polyline"));
    }

    public Info getDistance() {
        return distance;
    }

    public Info getDuration() {
        return duration;
    }

    public Coordination getStartLocation() {
        return startLocation;
    }

    public Polyline getPolyline() {
        return polyline;
    }
}
