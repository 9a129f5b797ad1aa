/*
 * Holds a parsed toll response: a status string, a message, and the list of TollListBean entries
 * read from the JSON key "TollList". Every field carries @Expose, so each one is still read by a
 * Gson instance that requires that annotation.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TollBean  implements Serializable {

    @Expose
    @SerializedName("response_status")
    private String responseStatus;
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Starts as an empty list, so a response without "TollList" still gives a non-null list from
     * getTollList. A JSON null value or a setTollList(null) call replaces it with null.
     */
    @Expose
    @SerializedName("TollList")
    private ArrayList<TollListBean> tollList = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public ArrayList<TollListBean> getTollList() {
        return tollList;
    }

    public void setTollList(ArrayList<TollListBean> tollList) {
        this.tollList = tollList;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

}
