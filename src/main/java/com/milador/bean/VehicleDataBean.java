/*
 * Carries a vehicle's sub-car id, car number and CarType list; Gson fills it from JSON and it
 * moves between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the same two strings in the same order. carType is not among them, so an unparcelled copy
 * always has a null carType.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleDataBean implements Parcelable,Cloneable {

    @SerializedName("carType")
    private ArrayList<CarType> carType;
    @SerializedName("sub_car_id")
    private String subCarId;
    @SerializedName("car_number")
    private String carNumber;

    /**
     * Reads subCarId and then carNumber, mirroring writeToParcel; swapping the order on either
     * side would swap the two values.
     */
    protected VehicleDataBean(Parcel in) {
        subCarId = in.readString();
        carNumber = in.readString();
    }

    public static final Creator<VehicleDataBean> CREATOR = new Creator<VehicleDataBean>() {
        @Override
        public VehicleDataBean createFromParcel(Parcel in) {
            return new VehicleDataBean(in);
        }

        @Override
        public VehicleDataBean[] newArray(int size) {
            return new VehicleDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public ArrayList<CarType> getCarType() {
        return carType;
    }

    public String getSubCarId() {
        return subCarId;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarType(ArrayList<CarType> carType) {
        this.carType = carType;
    }

    public void setSubCarId(String subCarId) {
        this.subCarId = subCarId;
    }

    /**
     * super.clone() makes a shallow copy, so the clone shares the same carType ArrayList and
     * adding to one list shows up in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(subCarId);
        parcel.writeString(carNumber);
    }
}
