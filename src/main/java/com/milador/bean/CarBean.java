/*
 * Wraps a message, a response status and a list of CarListBean entries, each bound to its JSON key
 * and marked @Expose. It does not extend ResponseBean and declares its own message and status
 * fields instead.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CarBean implements Serializable {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("response_status")
    private String responseStatus;

    /**
     * Starts as an empty list, so getCarList returns a list rather than null when the key is
     * absent and the object was built through its constructor. setCarList can still replace it
     * with null.
     */
    @Expose
    @SerializedName("car_list")
    private ArrayList<CarListBean> carList = new ArrayList<>();

    public ArrayList<CarListBean> getCarList() {
        return carList;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setCarList(ArrayList<CarListBean> carList) {
        this.carList = carList;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }
}
