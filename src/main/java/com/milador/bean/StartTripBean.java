/*
 * Carries the server's reply when a trip starts, on top of whatever ResponseBean holds. Gson fills
 * the pickup and destination addresses, the mobile number, the start time, the country id and the
 * distance measurement from the JSON key named on each field. Every field is a String with a plain
 * get and set method, so a key missing from the JSON leaves its field null.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class StartTripBean extends ResponseBean {
    @SerializedName("pickup_address")
    private String pickupAddress;
    @SerializedName("destination_address")
    private String destinationAddress;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("trip_start_time")
    private String tripStartTime;

    public String getCountryId() {
        return countryId;
    }

    @SerializedName("country_id")
    private String countryId;

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTripStartTime() {
        return tripStartTime;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getDistanceMeasurement() {
        return distanceMeasurement;
    }

    public void setDistanceMeasurement(String distanceMeasurement) {
        this.distanceMeasurement = distanceMeasurement;
    }

    /**
     * Read as text under distance_measurement and passed through untouched, like the field of the
     * same name in StateBean.
     */
    @SerializedName("distance_measurement")
    private String distanceMeasurement;



    /**
     * Begins with the parent's toString output and then lists this class's own fields, so one log
     * line shows both levels; null fields print as the word null.
     */
    @Override
    public String toString() {
        return "StartTripBean{" +
                super.toString()+
                " pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", mobile='" + mobile + '\'' +
                ", tripStartTime='" + tripStartTime + '\'' +
                ", countryId='" + countryId + '\'' +
                ", distanceMeasurement='" + distanceMeasurement + '\'' +
                '}';
    }
}
