/*
 * Gson reads a message, a status and a list of saved cards from the "data" key. The cardLists
 * field is public and has no accessors, so callers read and assign it directly. Each CardList
 * mixes values from the response with a local isChecked flag. The outer class does not implement
 * Serializable, while CardList does.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardDetailBean {
    @SerializedName("message")
    private String message;

    @SerializedName("response_status")
    private String responseStatus;

    /**
     * Has no initializer, so it is null when "data" is absent.
     */
    @SerializedName("data")
    public ArrayList<CardList> cardLists;

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String toString() {
        // Only the card list is printed; message and responseStatus are left out.
        return "CardDetailBean{" +
                "cardLists=" + cardLists +
                '}';
    }

    public class CardList implements Serializable {

        /**
         * These card fields are public and also have getters and setters, so they can be read or
         * written either way. Their snake_case names match their keys.
         */
        @SerializedName("card_id")
        public String card_id;

        @SerializedName("brand")
        public String brand;

        @SerializedName("country")
        public String country;

        @SerializedName("customer")
        public String customer;

        @SerializedName("last4")
        public String last4;

        /**
         * A boxed Integer, so it is null when the key is missing; unboxing it, as in int m =
         * card.getExp_month(), then throws NullPointerException.
         */
        @SerializedName("exp_month")
        public Integer exp_month;

        @SerializedName("exp_year")
        public Integer exp_year;

        @SerializedName("masked_number")
        private String maskedNumber;

        private boolean isChecked;

        public String getBrand() {
            return brand;
        }

        public String getCard_id() {
            return card_id;
        }

        public String getCountry() {
            return country;
        }

        public String getCustomer() {
            return customer;
        }

        public Integer getExp_month() {
            return exp_month;
        }

        public Integer getExp_year() {
            return exp_year;
        }

        public String getLast4() {
            return last4;
        }

        public String getMaskedNumber() {
            return maskedNumber;
        }

        /**
         * The isChecked and setChecked pair follows the JavaBean naming pattern for a boolean
         * property.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setCard_id(String card_id) {
            this.card_id = card_id;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public void setExp_month(Integer exp_month) {
            this.exp_month = exp_month;
        }

        public void setExp_year(Integer exp_year) {
            this.exp_year = exp_year;
        }

        public void setLast4(String last4) {
            this.last4 = last4;
        }

        public void setMaskedNumber(String maskedNumber) {
            this.maskedNumber = maskedNumber;
        }

        @Override
        public String toString() {
            return "CardList{" +
                    "card_id='" + card_id + '\'' +
                    ", brand='" + brand + '\'' +
                    ", country='" + country + '\'' +
                    ", customer='" + customer + '\'' +
                    ", last4='" + last4 + '\'' +
                    ", exp_month=" + exp_month +
                    ", exp_year=" + exp_year +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
