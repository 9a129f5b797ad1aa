package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One stop of a trip's "multiple_destination" list in the trip history.
 */
public class PlaceHistoryBean implements Serializable {
    @SerializedName("address")
    private String addressLine1;

    public String getAddressLine1() {
        return addressLine1;
    }
}
