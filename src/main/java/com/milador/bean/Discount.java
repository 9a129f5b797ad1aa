/*
 * Holds one discount's name, detail text and value as strings, filled by Gson from the
 * discount_name, discount_detail and discount_value keys and serializable with Java serialization.
 * The value is a String, so any arithmetic needs parsing by the caller, and a key missing from the
 * JSON leaves its field null.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Discount implements Serializable {
    @SerializedName("discount_name")
    private String discountName;
    @SerializedName("discount_detail")
    private String discountDetail;
    @SerializedName("discount_value")
    private String discountValue;

    public String getDiscountDetail() {
        return discountDetail;
    }

    public String getDiscountName() {
        return discountName;
    }

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountDetail(String discountDetail) {
        this.discountDetail = discountDetail;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    @Override
    public String toString() {
        return "Discount{" +
                "discountName='" + discountName + '\'' +
                ", discountDetail='" + discountDetail + '\'' +
                ", discountValue='" + discountValue + '\'' +
                '}';
    }
}
