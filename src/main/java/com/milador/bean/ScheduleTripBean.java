/*
 * Wraps a schedule response for Gson: a status string, a time_format string, and the list of
 * Schedule entries under the schedule key, which stays null when that key is missing.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScheduleTripBean {

    @SerializedName("response_status")
    private String responseStatus;
    /**
     * Each entry is a Schedule, so it can be handed on individually as a Parcelable.
     */
    @SerializedName("schedule")
    private List<Schedule> schedule;
    @SerializedName("time_format")
    private String timeFormat;

    public String getResponseStatus() {
        return responseStatus;
    }

    public List<Schedule> getSchedule() {
        return schedule;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setSchedule(List<Schedule> schedule) {
        this.schedule = schedule;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
}
