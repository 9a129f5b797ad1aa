// Stand-in for the akexorcist Google Direction library's Direction: Google's directions answer.
package com.akexorcist.googledirection.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Direction {
    private final String status;
    private final List<Route> routeList = new ArrayList<>();

    public Direction(JSONObject json) throws JSONException {
        status = json.optString("status");
        JSONArray routes = json.optJSONArray("routes");
        for (int i = 0; routes != null && i < routes.length(); i++) {
            routeList.add(new Route(routes.getJSONObject(i)));
        }
    }

    public boolean isOK() {
        return "OK".equals(status);
    }

    public List<Route> getRouteList() {
        return routeList;
    }
}
