/*
 * Maps a destination record from Gson JSON into string fields, and reuses the same type for the
 * surrounding response, whose mydestinations key holds a list of further instances. Everything
 * except that list arrives as text, so callers parse the coordinates and the default flag
 * themselves.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits whatever fields ResponseBean declares, so one Gson parse fills both those and the
 * destination fields below.
 */
public class MyDestinationBean extends ResponseBean implements Serializable {


    @SerializedName("id")
    private String id;
    @SerializedName("destination_address")
    private String destinationaddress;
    @SerializedName("destination_id")
    private String destinationid;
    /**
     * dest_lat and dest_lon stay as strings; converting them to numbers is left to the caller,
     * which must also handle null when a key is absent from the JSON.
     */
    @SerializedName("dest_lat")
    private String destlat;
    @SerializedName("dest_lon")
    private String destlon;
    @SerializedName("is_default")
    private String isdefault;
    /**
     * Nested list of this same type; on an item inside it this field stays null unless that item's
     * JSON carries its own mydestinations key, and on the outer object the per-destination fields
     * stay null unless the JSON sets them there.
     */
    @SerializedName("mydestinations")
    private List<MyDestinationBean> mMyDestinationList;

    public String getId() {
        return id;
    }

    public String getDestinationaddress() {
        return destinationaddress;
    }

    public String getDestinationid() {
        return destinationid;
    }

    public String getDestlat() {
        return destlat;
    }

    public String getDestlon() {
        return destlon;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public List<MyDestinationBean> getMyDestinationList() {
        return mMyDestinationList;
    }

    public void setDestinationaddress(String destinationaddress) {
        this.destinationaddress = destinationaddress;
    }

    public void setDestinationid(String destinationid) {
        this.destinationid = destinationid;
    }

    public void setDestlat(String destlat) {
        this.destlat = destlat;
    }

    public void setDestlon(String destlon) {
        this.destlon = destlon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public void setMyDestinationList(List<MyDestinationBean> myDestinationList) {
        mMyDestinationList = myDestinationList;
    }
}
