// Stand-in for the akexorcist Google Direction library's Coordination: a {lat, lng} point.
package com.akexorcist.googledirection.model;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

public final class Coordination {
    private final LatLng coordination;

    Coordination(JSONObject json) {
        coordination = json == null ? null : new LatLng(json.optDouble("lat"), json.optDouble("lng"));
    }

    public LatLng getCoordination() {
        return coordination;
    }
}
