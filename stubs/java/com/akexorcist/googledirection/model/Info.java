// Stand-in for the akexorcist Google Direction library's Info: a distance or duration {text, value}.
package com.akexorcist.googledirection.model;

import org.json.JSONObject;

public final class Info {
    private final String text, value;

    Info(JSONObject json) {
        text = json == null ? null : json.optString("text");
        value = json == null ? null : json.optString("value");
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
