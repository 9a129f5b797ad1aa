// Stand-in for the akexorcist Google Direction library's Polyline: Google's encoded "points" string.
package com.akexorcist.googledirection.model;

import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.List;

public final class Polyline {
    private final String rawPointList;

    Polyline(JSONObject json) {
        rawPointList = json == null ? "" : json.optString("points");
    }

    public String getRawPointList() {
        return rawPointList;
    }

    public List<LatLng> getPointList() {
        return DirectionConverter.decodePoly(rawPointList);
    }
}
