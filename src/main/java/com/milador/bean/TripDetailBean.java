/*
 * Carries a trip's pickup and destination as read from JSON. Each end has a place id, an address
 * and a coordinate pair held in the nested LatLng class. It extends ResponseBean, so a parsed
 * object also holds whatever fields that parent declares. Its setters let callers fill or change
 * either end after parsing, and toString prints all six fields for logging.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class TripDetailBean extends ResponseBean {

    @SerializedName("pick_placeid")
    private String pickPlaceId;

    @SerializedName("dest_placeid")
    private String destinationPlaceId;

    @SerializedName("pickup_address")
    private String pickupAddress;

    @SerializedName("destination_address")
    private String destinationAddress;

    /**
     * Parsed from a JSON object under "pickup_latlong" that has "lat" and "lon" keys, not from two
     * separate top-level numbers; the destination end works the same way.
     */
    @SerializedName("pickup_latlong")
    private LatLng pickUpLatLng;

    @SerializedName("destination_latlong")
    private LatLng destinationLatLng;

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public String getDestinationPlaceId() {
        return destinationPlaceId;
    }

    public String getPickPlaceId() {
        return pickPlaceId;
    }

    public LatLng getPickUpLatLng() {
        return pickUpLatLng;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public void setDestinationPlaceId(String destinationPlaceId) {
        this.destinationPlaceId = destinationPlaceId;
    }

    public void setPickPlaceId(String pickPlaceId) {
        this.pickPlaceId = pickPlaceId;
    }

    public void setPickUpLatLng(LatLng pickUpLatLng) {
        this.pickUpLatLng = pickUpLatLng;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    @Override
    public String toString() {
        return "TripDetailBean{" +
                "pickupAddress='" + pickupAddress + '\'' +
                ", destinationAddress='" + destinationAddress + '\'' +
                ", pickUpLatLng=" + pickUpLatLng +
                ", destinationLatLng=" + destinationLatLng +
                ", destinationPlaceId='" + destinationPlaceId + '\'' +
                ", pickPlaceId='" + pickPlaceId + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing TripDetailBean.
     * Coordinates stay strings exactly as sent, so any numeric use needs a parse, and that parse
     * can fail on blank or malformed text.
     */
    public class LatLng {

        /**
         * The JSON key "lon" fills longitude and "lat" fills latitude; swapping these two
         * annotations would silently swap the axes.
         */
        @SerializedName("lon")
        private String longitude;

        @SerializedName("lat")
        private String latitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        /**
         * Prints latitude before longitude, for example LatLng{latitude='12.9', longitude='77.6'}.
         */
        @Override
        public String toString() {
            return "LatLng{" +
                    "latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    '}';
        }
    }
}
