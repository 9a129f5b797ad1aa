/*
 * Holds one carpool entry read by Gson: an identifier, pickup and destination addresses, a route
 * identifier and four coordinates. The coordinates are kept as flat string fields rather than
 * nested objects. It implements Serializable and every field is a String, so an instance can be
 * written whole with Java serialization. No field is validated or defaulted, so each is null when
 * its key is missing.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarPoolData implements Serializable {

    @SerializedName("carpool_id")
    private String carpoolId;

    @SerializedName("pickup_address")
    private String pickupAddress;

    @SerializedName("destination_address")
    private String destinationAddress;

    /**
     * Coordinates are strings: Double.parseDouble turns "12.97" into 12.97, but throws
     * NullPointerException on a missing value and NumberFormatException on non-numeric text.
     */
    @SerializedName("pick_lat")
    private String pickLat;

    @SerializedName("pick_lon")
    private String pickLon;

    @SerializedName("dest_lat")
    private String destLat;

    @SerializedName("dest_lon")
    private String destLon;

    /**
     * route_id is a separate key from carpool_id, and this class never compares or links the two.
     */
    @SerializedName("route_id")
    private String routeId;

    public String getCarpoolId() {
        return carpoolId;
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

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setCarpoolId(String carpoolId) {
        this.carpoolId = carpoolId;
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

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. A null field shows as 'null' because it is
        // concatenated inside the quotes.
        return "CarPoolData{" +
                "carpoolId='" + carpoolId + '\'' +
                ", pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", pickLat='" + pickLat + '\'' +
                ", pickLon='" + pickLon + '\'' +
                ", destLat='" + destLat + '\'' +
                ", destLon='" + destLon + '\'' +
                ", routeId='" + routeId + '\'' +
                '}';
    }
}
