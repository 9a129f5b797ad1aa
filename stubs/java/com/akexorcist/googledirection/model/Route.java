// Stand-in for the akexorcist Google Direction library's Route: one route with its legs.
package com.akexorcist.googledirection.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Route {
    private final List<Leg> legList = new ArrayList<>();
    private final Polyline overviewPolyline;

    Route(JSONObject json) throws JSONException {
        JSONArray legs = json.optJSONArray("legs");
        for (int i = 0; legs != null && i < legs.length(); i++) {
            legList.add(new Leg(legs.getJSONObject(i)));
        }
        overviewPolyline = new Polyline(json.optJSONObject("overview_polyline"));
    }

    public List<Leg> getLegList() {
        return legList;
    }

    public Polyline getOverviewPolyline() {
        return overviewPolyline;
    }
}
