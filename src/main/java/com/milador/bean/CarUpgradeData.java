/*
 * Gson reads a message, a status and a list of DataBean options, each holding a car type id, a
 * name and a selection marker. It does not extend ResponseBean: it declares message and status
 * itself and makes them public as well as giving them accessors.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CarUpgradeData  implements Serializable {

    @SerializedName("message")
    public String message;

    @SerializedName("response_status")
    public String responseStatus;

    /**
     * Has no initializer, so the list is null when "carUpgradeData" is absent, and iterating it
     * then throws NullPointerException.
     */
    @SerializedName("carUpgradeData")
    private ArrayList<DataBean> carUpgradeData;

    public ArrayList<DataBean> getCarUpgradeData() {
        return carUpgradeData;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setCarUpgradeData(ArrayList<DataBean> carUpgradeData) {
        this.carUpgradeData = carUpgradeData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Because DataBean is a non-static inner class, Java serialization of one entry also writes
     * its enclosing CarUpgradeData through the hidden outer reference. isSelected is kept as text,
     * not as a boolean.
     */
    public class DataBean  implements Serializable {
        @SerializedName("car_type_id")
        private String carTypeId;

        @SerializedName("name")
        private String carName;

        @SerializedName("is_selected")
        private String isSelected;

        public String getCarName() {
            return carName;
        }

        public String getCarTypeId() {
            return carTypeId;
        }

        public String getIsSelected() {
            return isSelected;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
        }

        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }
    }
}
