/*
 * Describes a response whose detail key holds a list of scheduled ride entries, each decoded by
 * Gson into a ScheduleArrayBean. The outer class adds only that list to what it inherits from
 * ResponseBean. The inner class maps each entry's snake_case keys to fields and offers plain
 * getters and setters with no checks.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ScheduleBean extends ResponseBean {

    /**
     * This is null when the response has no detail key and an empty list when detail is an empty
     * array, so callers must handle both cases before iterating.
     */
    @SerializedName("detail")
    public ArrayList<ScheduleArrayBean> scheduleList;

    /**
     * Because this is a non-static inner class, every instance is tied to an enclosing
     * ScheduleBean. Several fields are public as well as having accessors, so they can be changed
     * directly without going through the setters.
     */
    public class ScheduleArrayBean implements Serializable {

        @SerializedName("car_name")
        public String carName;

        @SerializedName("dest_lat")
        private String destLat;

        @SerializedName("dest_lon")
        private String destLong;

        @SerializedName("destination_address")
        public String destinationAddress;

        /**
         * Bound to the keys pick_lat and pick_lon even though the fields are named picLat and
         * picLong. The Java names can change freely, but changing these keys breaks decoding. The
         * coordinates stay as strings for the caller to parse.
         */
        @SerializedName("pick_lat")
        private String picLat;

        @SerializedName("pick_lon")
        private String picLong;

        @SerializedName("pickup_address")
        public String pickupAddress;

        @SerializedName("pickup_time")
        public String pickupTime;

        @SerializedName("request_id")
        public String requestId;

        @SerializedName("rider_name")
        public String riderName;

        @SerializedName("time")
        public String time;

        /**
         * A boxed Long, so it is null when timestamp is absent, and unboxing getTimeStamp() into a
         * long would then throw NullPointerException. It is filled independently of the string
         * field time, which has its own key.
         */
        @SerializedName("timestamp")
        public Long timeStamp;

        @SerializedName("userid")
        public String userId;

        public String getCarName() {
            return carName;
        }

        public String getDestLat() {
            return destLat;
        }

        public String getDestLong() {
            return destLong;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        public String getPicLat() {
            return picLat;
        }

        public String getPicLong() {
            return picLong;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public String getPickupTime() {
            return pickupTime;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getRiderName() {
            return riderName;
        }

        public String getTime() {
            return time;
        }

        public Long getTimeStamp() {
            return timeStamp;
        }

        public String getUserId() {
            return userId;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setDestLat(String destLat) {
            this.destLat = destLat;
        }

        public void setDestLong(String destLong) {
            this.destLong = destLong;
        }

        public void setDestinationAddress(String destinationAddress) {
            this.destinationAddress = destinationAddress;
        }

        public void setPicLat(String picLat) {
            this.picLat = picLat;
        }

        public void setPicLong(String picLong) {
            this.picLong = picLong;
        }

        public void setPickupAddress(String pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public void setPickupTime(String pickupTime) {
            this.pickupTime = pickupTime;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setRiderName(String riderName) {
            this.riderName = riderName;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
