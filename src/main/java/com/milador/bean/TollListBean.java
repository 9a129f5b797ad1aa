/*
 * One toll entry in a TollBean list: its name, price and id, each kept as the raw JSON string with
 * no numeric parsing, plus a counter value.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TollListBean implements Serializable {
    private String counter;

    @Expose

    @SerializedName("toll_name")
    private String tollname;
    @Expose
    @SerializedName("toll_price")
    private String tollprice;
    @Expose
    @SerializedName("toll_id")
    private String tollid;

    public String getCounter() {
        return counter;
    }

    public String getTollid() {
        return tollid;
    }

    public String getTollname() {
        return tollname;
    }

    public String getTollprice() {
        return tollprice;
    }


    public void setCounter(String counter) {
        this.counter = counter;
    }


    public void setTollid(String tollid) {
        this.tollid = tollid;
    }

    public void setTollname(String tollname) {
        this.tollname = tollname;
    }


    public void setTollprice(String tollprice) {
        this.tollprice = tollprice;
    }

}
