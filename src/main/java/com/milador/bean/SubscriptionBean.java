/*
 * Holds a minimal reply with only a message and a response status, both mapped by Gson from
 * message and response_status. Unlike StartTripBean and StateBean, it extends no base class.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionBean{


    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("response_status")
    private String responseStatus;

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * The printed label and key names come from the literal strings here.
     */
    @Override
    public String toString() {
        return "AppStatusBean{" +
                ", response_status='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
