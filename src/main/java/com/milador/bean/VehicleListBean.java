/*
 * Maps a JSON response holding a vehicle array and an is_slider_type string into a list of
 * VehicleBean entries. Each entry gives a vehicle name, model, id, accepted car-type strings and
 * an accepted-from year. Both classes are Serializable and hold only ArrayLists and Strings, so
 * the whole tree can be Java-serialized as one object.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleListBean implements Serializable {

    /**
     * The key "vehicle" appears at two levels: here it is the array, and inside each VehicleBean
     * it is the vehicle name string.
     */
    @SerializedName("vehicle")
    private ArrayList<VehicleBean> vehicledata;
    @SerializedName("is_slider_type")
    private String isSliderType;

    public String getIsSliderType() {
        return isSliderType;
    }

    public ArrayList<VehicleBean> getVehicledata() {
        return vehicledata;
    }

    public void setIsSliderType(String isSliderType) {
        this.isSliderType = isSliderType;
    }

    public void setVehicledata(ArrayList<VehicleBean> vehicledata) {
        this.vehicledata = vehicledata;
    }

    /**
     * Declared static, so it can be created and deserialized without an enclosing VehicleListBean
     * instance.
     */
    public static class VehicleBean implements Serializable {
        @SerializedName("vehicle")
        private String vehicleName;
        @SerializedName("model")
        private String model;
        @SerializedName("vehicle_id")
        private String vehicleId;
        @SerializedName("car_types")
        private ArrayList<String> carTypes;
        /**
         * Kept as the raw string from JSON; comparing it with a car year requires parsing it
         * first.
         */
        @SerializedName("acceptable_from_year")
        private String acceptableFromYear;

        public String getAcceptableFromYear() {
            return acceptableFromYear;
        }

        public ArrayList<String> getCarTypes() {
            return carTypes;
        }

        public String getModel() {
            return model;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public String getVehicleName() {
            return vehicleName;
        }

        public void setAcceptableFromYear(String acceptableFromYear) {
            this.acceptableFromYear = acceptableFromYear;
        }

        public void setCarTypes(ArrayList<String> carTypes) {
            this.carTypes = carTypes;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public void setVehicleName(String vehicleName) {
            this.vehicleName = vehicleName;
        }
    }
}
