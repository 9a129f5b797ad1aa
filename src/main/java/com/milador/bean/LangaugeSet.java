/*
 * Gson model of a reply carrying a response status and a message, both read-only strings.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class LangaugeSet {
    @SerializedName("response_status")
    private String response_status;

    @SerializedName("message")
    private String message;

    public String getResponse_status() {
        return response_status;
    }

    public String getMessage() {
        return message;
    }
}
