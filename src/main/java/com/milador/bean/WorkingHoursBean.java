/*
 * Maps a working-hours response of status, message, legal message, total worked hours and
 * remaining hours. All values are kept as strings, with no parsing or arithmetic. As a
 * Serializable, a parsed instance can be stored or passed whole.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkingHoursBean implements Serializable {

    @SerializedName("message")
    private String message;
    /**
     * Gson matches the key "remainig_hrs" exactly as written here; only this annotation string,
     * not the field name, has to match the server.
     */
    @SerializedName("remainig_hrs")
    private String remainingHours;
    @SerializedName("response_status")
    private String responseStatus;
    @SerializedName("total_working_hrs")
    private String totalWorkingHours;
    @SerializedName("legal_message")
    private String legalMessage;

    public String getLegalMessage() {
        return legalMessage;
    }

    public String getMessage() {
        return message;
    }

    public String getRemainingHours() {
        return remainingHours;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getTotalWorkingHours() {
        return totalWorkingHours;
    }

    public void setLegalMessage(String legalMessage) {
        this.legalMessage = legalMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemainingHours(String remainingHours) {
        this.remainingHours = remainingHours;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setTotalWorkingHours(String totalWorkingHours) {
        this.totalWorkingHours = totalWorkingHours;
    }
}
