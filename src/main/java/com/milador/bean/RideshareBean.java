/*
 * Holds one ride-share record that Gson fills from JSON, or writes back to it, using the
 * snake_case keys named in the @SerializedName annotations. Every field is a String or a double,
 * so the object can also travel by Java serialization. Coordinates, indexes, passenger count and
 * trip status all stay as raw strings, so any parsing into numbers is left to the caller. Apart
 * from toString, each method only reads or replaces one field. Nothing checks the values, so nulls
 * pass straight through.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RideshareBean implements Serializable {

   @SerializedName("rider_name")
    private String rider_name;

    @SerializedName("user_id")
    private String userId;

    /**
     * Latitude and longitude arrive as strings. A value such as "12.97" must be parsed by the
     * caller, and a blank or null value reaches that caller unchanged.
     */
    @SerializedName("pick_lat")
    private String pickLat;

    @SerializedName("pick_lon")
    private String pickLon;

    @SerializedName("dest_lat")
    private String destLat;

    @SerializedName("dest_lon")
    private String destLon;

    @SerializedName("pickup_address")
    private String pickupAddress;

    @SerializedName("destination_address")
    private String destinationAddress;

    @SerializedName("ride_share_id")
    private String rideShareId;

    @Expose
    @SerializedName("pickup_index")
    private String pickupIndex;

    @Expose
    @SerializedName("destination_index")
    private String destinationIndex;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @SerializedName("trip_status")
    private String tripStatus;

    @SerializedName("passengers")
    private String passengers;

    /**
     * Being a primitive, a response without bid_amount leaves this at 0.0 rather than null, so a
     * missing bid cannot be told apart from a zero bid.
     */
    @SerializedName("bid_amount")
    private double bidAmount;

    public double getBidAmount() {
        return bidAmount;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getDestinationIndex() {
        return destinationIndex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassengers() {
        return passengers;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupIndex() {
        return pickupIndex;
    }

    public String getRideShareId() {
        return rideShareId;
    }

    public String getRider_name() {
        return rider_name;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setBidAmount(double bidAmount) {
        this.bidAmount = bidAmount;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDestinationIndex(String destinationIndex) {
        this.destinationIndex = destinationIndex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    /**
     * Prints every field, with string values in single quotes. A null string field shows as
     * 'null', because string concatenation turns null into the text null.
     */
    @Override
    public String toString() {
        return "RideshareBean{" +
                "rider_name='" + rider_name + '\'' +
                ", userId='" + userId + '\'' +
                ", pickLat='" + pickLat + '\'' +
                ", pickLon='" + pickLon + '\'' +
                ", destLat='" + destLat + '\'' +
                ", destLon='" + destLon + '\'' +
                ", pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", rideShareId='" + rideShareId + '\'' +
                ", pickupIndex='" + pickupIndex + '\'' +
                ", destinationIndex='" + destinationIndex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", tripStatus='" + tripStatus + '\'' +
                ", passengers='" + passengers + '\'' +
                ", bidAmount=" + bidAmount +
                '}';
    }

    public void setPickupIndex(String pickupIndex) {
        this.pickupIndex = pickupIndex;
    }

    public void setRideShareId(String rideShareId) {
        this.rideShareId = rideShareId;
    }

    public void setRider_name(String rider_name) {
        this.rider_name = rider_name;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
