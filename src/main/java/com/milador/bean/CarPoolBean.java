/*
 * Gson reply holding response_status and message as read-only strings; a missing key leaves null.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class CarPoolBean {
    @SerializedName("response_status")
    private String responseStatus;

    @SerializedName("message")
    private String message;

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getMessage() {
        return message;
    }
}
