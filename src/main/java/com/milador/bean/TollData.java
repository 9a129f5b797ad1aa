package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Same "Gettolllist" response that TollBean reads, with the list items as Toll.
 */
public class TollData {
    @SerializedName("response_status")
    private String responseStatus;

    @SerializedName("TollList")
    private List<Toll> tollList;

    public String getResponseStatus() {
        return responseStatus;
    }

    public List<Toll> getTollList() {
        return tollList;
    }
}
