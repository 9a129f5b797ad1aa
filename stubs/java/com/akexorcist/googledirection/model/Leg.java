// Stand-in for the akexorcist Google Direction library's Leg: one leg of a route with its steps.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Leg {
    private final Info distance, duration;
    private final String startAddress;
    private final List<Step> stepList = new ArrayList<>();

    Leg(JSONObject json) throws JSONException {
        distance = new Info(json.optJSONObject("distance"));
        duration = new Info(json.optJSONObject("duration"));
        startAddress = json.optString("start_address");
        JSONArray steps = json.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            stepList.add(new Step(steps.getJSONObject(i)));
        }
    }

    public Info getDistance() {
        return distance;
    }

    public Info getDuration() {
        return duration;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public List<Step> getStepList() {
        return stepList;
    }

    // Every point of the leg, step after step.
    public ArrayList<LatLng> getDirectionPoint() {
        ArrayList<LatLng> points = new ArrayList<>();
        for (Step step : stepList) {
            points.addAll(step.getPolyline().getPointList());
        }
        return points;
    }
}
