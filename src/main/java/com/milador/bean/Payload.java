/*
 * Holds one string that Gson fills from the JSON key rideshare, read and changed through its
 * getter and setter.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class Payload {
    @SerializedName("rideshare")
    private String rideShare;

    public String getRideShare() {
        return rideShare;
    }

    public void setRideShare(String rideShare) {
        this.rideShare = rideShare;
    }
}
