/*
 * Holds an online-hours response from Gson: total online and trip hours as strings, a trip count,
 * status and message, and an onlineData object wrapping a list of Month entries. Parcelling
 * carries the five scalar fields in a fixed order; mOnlinedata is not written, so an instance
 * rebuilt from a parcel has it null.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineHoursBean implements Parcelable {

    public static final Creator<OnlineHoursBean> CREATOR = new Creator<OnlineHoursBean>() {
        @Override
        public OnlineHoursBean createFromParcel(Parcel in) {
            return new OnlineHoursBean(in);
        }

        @Override
        public OnlineHoursBean[] newArray(int size) {
            return new OnlineHoursBean[size];
        }
    };
    @SerializedName("total_online_hrs")
    private String totalOnlineHrs;
    @SerializedName("total_trip_hrs")
    private String totalTripHrs;
    /**
     * Unlike the other keys this one is camel-case, so the JSON must send onlineData spelled
     * exactly that way.
     */
    @SerializedName("onlineData")
    private Onlinedata mOnlinedata;
    @SerializedName("message")
    private String message;
    @SerializedName("response_status")
    private String responseStatus;
    /**
     * Gson reads total_trips into an int; if the key is absent the field keeps 0.
     */
    @SerializedName("total_trips")
    private int totalTrips;

    /**
     * Reads totalOnlineHrs, totalTripHrs, message, responseStatus, then totalTrips, matching
     * writeToParcel step for step.
     */
    protected OnlineHoursBean(Parcel in) {
        totalOnlineHrs = in.readString();
        totalTripHrs = in.readString();
        message = in.readString();
        responseStatus = in.readString();
        totalTrips = in.readInt();
    }

    public String getTotalOnlineHrs() {
        return totalOnlineHrs;
    }

    public void setTotalOnlineHrs(String totalOnlineHrs) {
        this.totalOnlineHrs = totalOnlineHrs;
    }

    public String getTotalTripHrs() {
        return totalTripHrs;
    }

    public void setTotalTripHrs(String totalTripHrs) {
        this.totalTripHrs = totalTripHrs;
    }

    public Onlinedata getOnlinedata() {
        return mOnlinedata;
    }

    public void setOnlinedata(Onlinedata onlinedata) {
        mOnlinedata = onlinedata;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public int getTotalTrips() {
        return totalTrips;
    }

    public void setTotalTrips(int totalTrips) {
        this.totalTrips = totalTrips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor; a mismatch makes every later field read
     * the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalOnlineHrs);
        dest.writeString(totalTripHrs);
        dest.writeString(message);
        dest.writeString(responseStatus);
        dest.writeInt(totalTrips);
    }

    /**
     * Non-static inner class wrapping the list under the month key; it is not Parcelable, and only
     * Gson and the setter fill it.
     */
    public class Onlinedata {
        public List<Month> getMonth() {
            return month;
        }

        public void setMonth(List<Month> month) {
            this.month = month;
        }

        @SerializedName("month")
        private List<Month> month;

    }
}
