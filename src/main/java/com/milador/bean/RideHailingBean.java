/*
 * Holds a reply about ride-hailing requests in two levels. A header carries the status, message,
 * request ids, addresses, payment figures and username, and the ride_hailing array holds rows with
 * rider name, mobile, pickup point, trip status and driver screen state. This class does not
 * extend ResponseBean, so it declares its own response_status and message. Gson fills both levels.
 * The Expose marks matter only when a Gson instance is built to leave out unmarked fields.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RideHailingBean implements Serializable
{

    /**
     * These fields mirror ResponseBean's response_status and message keys, but code that takes a
     * ResponseBean cannot accept this type. Read the status through this class's own getter.
     */
    @SerializedName("response_status")
    @Expose
    private String responseStatus;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("ride_hailing_id")
    @Expose
    private String ride_hailing_id;

    @SerializedName("request_id")
    @Expose
    private String request_id;

    @SerializedName("pickup_address")
    @Expose
    private String pickup_address;

    /**
     * Payment, sub total and promotion are kept as strings exactly as sent, so any arithmetic
     * needs parsing first, for example new BigDecimal("12.50").
     */
    @SerializedName("actual_payment")
    @Expose
    private String actual_payment;

    @SerializedName("country_currency")
    @Expose
    private String country_currency;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("sub_total")
    @Expose
    private String sub_total;

    @SerializedName("promotion")
    @Expose
    private String promotion;

    @SerializedName("destination_address")
    @Expose
    private String destination_address;

    /**
     * This list has no Expose mark, so a Gson built with excludeFieldsWithoutExposeAnnotation()
     * skips it and leaves it null. A plain new Gson() fills it.
     */
    @SerializedName("ride_hailing")
    private ArrayList<RideHailingArrayBean> rideHailingList;

    public String getActual_payment() {
        return actual_payment;
    }

    public String getCountry_currency() {
        return country_currency;
    }

    public String getDestination_address() {
        return destination_address;
    }

    public String getMessage() {
        return message;
    }

    public String getPickup_address() {
        return pickup_address;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    /**
     * Returns the stored list itself, so edits made through it change this bean.
     */
    public ArrayList<RideHailingArrayBean> getRideHailingList() {
        return rideHailingList;
    }

    public String getRide_hailing_id() {
        return ride_hailing_id;
    }

    public String getSub_total() {
        return sub_total;
    }

    public String getUsername() {
        return username;
    }

    public void setActual_payment(String actual_payment) {
        this.actual_payment = actual_payment;
    }

    public void setCountry_currency(String country_currency) {
        this.country_currency = country_currency;
    }

    public void setDestination_address(String destination_address) {
        this.destination_address = destination_address;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPickup_address(String pickup_address) {
        this.pickup_address = pickup_address;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Stores the caller's list by reference, and no copy is made.
     */
    public void setRideHailingList(ArrayList<RideHailingArrayBean> rideHailingList) {
        this.rideHailingList = rideHailingList;
    }

    public void setRide_hailing_id(String ride_hailing_id) {
        this.ride_hailing_id = ride_hailing_id;
    }

    public void setSub_total(String sub_total) {
        this.sub_total = sub_total;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The superclass here is Object, so super.toString() inserts the class name and an identity
     * hash code, not any response fields, near the end of the output.
     */
    @Override
    public String toString() {
        return "RideHailingBean{" +
                ", response_status='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", ride_hailing_id='" + ride_hailing_id + '\'' +
                ", request_id='" + request_id + '\'' +
                ", pickup_address='" + pickup_address + '\'' +
                ", actual_payment='" + actual_payment + '\'' +
                ", country_currency='" + country_currency + '\'' +
                ", username='" + username + '\'' +
                ", sub_total='" + sub_total + '\'' +
                ", promotion='" + promotion + '\'' +
                ", destination_address='" + destination_address + '\'' +
                super.toString() +
                " rideHailingList=" + rideHailingList +
                '}';
    }

    /**
     * This is an inner, non-static class, so rows built by hand need an enclosing bean via
     * outer.new RideHailingArrayBean(). Java serialization also writes that enclosing bean with
     * each row.
     */
    public class RideHailingArrayBean implements Serializable{
        /**
         * The first seven fields here have no Expose mark. A Gson limited to exposed fields keeps
         * only request_id, screen_state_driver and destination_address.
         */
        @SerializedName("rider_name")
        private String rider_name;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("user_id")
        private String user_id;

        /**
         * Pickup coordinates are strings, so convert them with Double.parseDouble before any
         * numeric use and guard against null.
         */
        @SerializedName("pick_lat")
        private String pick_lat;

        @SerializedName("pick_lon")
        private String pick_lon;

        /**
         * A row's pickup and destination addresses are separate from the header fields with the
         * same keys, because each level is filled from its own JSON object.
         */
        @SerializedName("pickup_address")
        private String pickup_address;

        /**
         * Trip status and screen_state_driver are kept as raw text, and this class defines no set
         * of allowed values for either.
         */
        @SerializedName("trip_status")
        private String trip_status;

        @SerializedName("request_id")
        @Expose
        private String request_id;

        @SerializedName("screen_state_driver")
        @Expose
        private String screen_state_driver;

        @SerializedName("destination_address")
        @Expose
        private String destination_address;

        public String getDestination_address() {
            return destination_address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPick_lat() {
            return pick_lat;
        }

        public String getPick_lon() {
            return pick_lon;
        }

        public String getPickup_address() {
            return pickup_address;
        }

        public String getRequest_id() {
            return request_id;
        }

        public String getRider_name() {
            return rider_name;
        }

        public String getScreen_state_driver() {
            return screen_state_driver;
        }

        public String getTrip_status() {
            return trip_status;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setDestination_address(String destination_address) {
            this.destination_address = destination_address;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setPick_lat(String pick_lat) {
            this.pick_lat = pick_lat;
        }

        public void setPick_lon(String pick_lon) {
            this.pick_lon = pick_lon;
        }

        public void setPickup_address(String pickup_address)
        {
            this.pickup_address = pickup_address;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public void setRider_name(String rider_name) {
            this.rider_name = rider_name;
        }

        public void setScreen_state_driver(String screen_state_driver) {
            this.screen_state_driver = screen_state_driver;
        }

        public void setTrip_status(String trip_status) {
            this.trip_status = trip_status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Output starts with the label TripHistoryArrayBean rather than this class's name, so
         * search logs for that label to find these rows.
         */
        @Override
        public String toString() {
            return "TripHistoryArrayBean{" +
                    "rider_name='" + rider_name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", pick_lat='" + pick_lat + '\'' +
                    ", pick_lon='" + pick_lon + '\'' +
                    ", pickup_address='" + pickup_address + '\'' +
                    ", trip_status='" + trip_status + '\'' +
                    ", request_id='" + request_id + '\'' +
                    ", screen_state_driver='" + screen_state_driver + '\'' +
                    ", destination_address='" + destination_address + '\'' +
                    '}';
        }
    }
}
