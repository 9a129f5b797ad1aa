/*
 * Holds one car type read by Gson from JSON, and is also Parcelable so it can travel through an
 * Android Parcel. The Parcel constructor and writeToParcel must handle the same four strings in
 * the same order. Android rebuilds instances through the CREATOR field.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarType implements Parcelable {

    @SerializedName("car_type_id")
    private String carTypeId;

    @SerializedName("car_type_name")
    private String carTypeName;

    /**
     * Both flags are kept as strings, not booleans, so callers compare their text.
     */
    @SerializedName("is_selected")
    private String isSelected;

    @SerializedName("is_ride_with_pet")
    private String isRideWithPet;

    /**
     * Reads in exactly the order that writeToParcel writes: carTypeId, carTypeName, isSelected,
     * isRideWithPet. A new field must go at the same position in both methods, or every later
     * value lands in the wrong field. This is the only constructor the class declares.
     */
    protected CarType(Parcel in) {
        carTypeId = in.readString();
        carTypeName = in.readString();
        isSelected = in.readString();
        isRideWithPet = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparceling. newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Creator<CarType> CREATOR = new Creator<CarType>() {
        @Override
        public CarType createFromParcel(Parcel in) {
            return new CarType(in);
        }

        @Override
        public CarType[] newArray(int size) {
            return new CarType[size];
        }
    };

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getIsRideWithPet() {
        return isRideWithPet;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setIsRideWithPet(String isRideWithPet) {
        this.isRideWithPet = isRideWithPet;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returning 0 states that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(carTypeId);
        dest.writeString(carTypeName);
        dest.writeString(isSelected);
        dest.writeString(isRideWithPet);
    }
}
