/*
 * Carries one scheduled trip that Gson decodes from snake_case JSON keys, and lets it be passed
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel work as a
 * pair: writeToParcel emits the 27 string fields followed by the isDisabled flag, and the
 * constructor reads them back in that same order. The two lists must therefore stay aligned
 * whenever a field is added, removed or moved. CREATOR is the hook through which the platform
 * rebuilds instances and arrays from a parcel. The remaining members each read or replace one
 * field without checking it.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Schedule implements Parcelable {

    @SerializedName("car_id")
    private String carId;
    @SerializedName("pick_lat")
    private String pickLat;
    @SerializedName("pick_lon")
    private String pickLon;
    @SerializedName("pick_placeid")
    private String pickPlaceid;
    @SerializedName("dest_lat")
    private String destLat;
    @SerializedName("dest_lon")
    private String destLon;
    @SerializedName("dest_placeid")
    private String destPlaceid;
    @SerializedName("country_id")
    private String countryId;
    @SerializedName("trip_city")
    private String tripCity;
    /**
     * Pickup date and time, trip start and end, and the threshold values are all kept as unparsed
     * strings. No formatting or time-zone handling happens in this class.
     */
    @SerializedName("pickup_date")
    private String pickupDate;
    @SerializedName("schedule_request_id")
    private String scheduleRequestId;
    @SerializedName("pickup_address")
    private String pickupAddress;
    @SerializedName("destination_address")
    private String destinationAddress;
    @SerializedName("pickup_time")
    private String pickupTime;
    @SerializedName("car_type")
    private String carType;
    @SerializedName("car_icon")
    private String carIcon;
    /**
     * Fare and rate are strings too, so arithmetic needs parsing first. A null or non-numeric
     * value would fail at that parse, not here.
     */
    @SerializedName("estimate_fare")
    private String estimateFare;
    @SerializedName("rate")
    private String rate;
    @SerializedName("trip_start_date_gmt")
    private String tripStartDateGmt;
    @SerializedName("trip_end_date_gmt")
    private String tripEndDateGmt;
    @SerializedName("rider_name")
    private String riderName;
    @SerializedName("rider_number")
    private String riderNumber;
    @SerializedName("schedule_request_status")
    private String scheduleRequestStatus;
    @SerializedName("preferred_threshold_time")
    private String preferredThresholdTime;
    @SerializedName("threshold_date")
    private String thresholdDate;
    @SerializedName("threshold_time")
    private String thresholdTime;
    @SerializedName("after_threshold_access")
    private String afterThresholdAccess;
    private boolean isDisabled;

    /**
     * Rebuilds a Schedule by reading values strictly in the order writeToParcel wrote them.
     * Reading fields out of order corrupts the result. For example, swapping the pickLat and
     * pickLon reads would put the longitude into pickLat. A missing or extra read shifts every
     * field after it. Because this constructor is protected, code outside the package and
     * subclasses obtains instances from parcels only through CREATOR.
     */
    protected Schedule(Parcel in) {
        // Parcel.readString gives back null for a value written as null, so fields that were
        // absent in the JSON stay null after a round trip.
        carId = in.readString();
        pickLat = in.readString();
        pickLon = in.readString();
        pickPlaceid = in.readString();
        destLat = in.readString();
        destLon = in.readString();
        destPlaceid = in.readString();
        countryId = in.readString();
        tripCity = in.readString();
        pickupDate = in.readString();
        scheduleRequestId = in.readString();
        pickupAddress = in.readString();
        destinationAddress = in.readString();
        pickupTime = in.readString();
        carType = in.readString();
        carIcon = in.readString();
        estimateFare = in.readString();
        rate = in.readString();
        tripStartDateGmt = in.readString();
        tripEndDateGmt = in.readString();
        riderName = in.readString();
        riderNumber = in.readString();
        scheduleRequestStatus = in.readString();
        preferredThresholdTime = in.readString();
        thresholdDate = in.readString();
        thresholdTime = in.readString();
        afterThresholdAccess = in.readString();
        // The flag was written as 1 or 0, and any nonzero byte is read back as true.
        isDisabled = in.readByte() != 0;
    }

    /**
     * The Android framework looks up this public static field by name to recreate Schedule
     * objects. createFromParcel delegates to the Parcel constructor, while newArray only allocates
     * an array of the requested size filled with nulls.
     */
    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public String getAfterThresholdAccess() {
        return afterThresholdAccess;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarType() {
        return carType;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getDestLat() {
        return destLat;
    }

    public String getDestLon() {
        return destLon;
    }

    public String getDestPlaceid() {
        return destPlaceid;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getEstimateFare() {
        return estimateFare;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLon() {
        return pickLon;
    }

    public String getPickPlaceid() {
        return pickPlaceid;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getPreferredThresholdTime() {
        return preferredThresholdTime;
    }

    public String getRate() {
        return rate;
    }

    public String getRiderName() {
        return riderName;
    }

    public String getRiderNumber() {
        return riderNumber;
    }

    public String getScheduleRequestId() {
        return scheduleRequestId;
    }

    public String getScheduleRequestStatus() {
        return scheduleRequestStatus;
    }

    public String getThresholdDate() {
        return thresholdDate;
    }

    public String getThresholdTime() {
        return thresholdTime;
    }

    public String getTripCity() {
        return tripCity;
    }

    public String getTripEndDateGmt() {
        return tripEndDateGmt;
    }

    public String getTripStartDateGmt() {
        return tripStartDateGmt;
    }

    /**
     * Being a primitive with no initializer, the flag is false on a fresh object unless something
     * sets it, for example setDisabled or a parcel carrying a 1 byte.
     */
    public boolean isDisabled() {
        return isDisabled;
    }

    public void setAfterThresholdAccess(String afterThresholdAccess) {
        this.afterThresholdAccess = afterThresholdAccess;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setDestLat(String destLat) {
        this.destLat = destLat;
    }

    public void setDestLon(String destLon) {
        this.destLon = destLon;
    }

    public void setDestPlaceid(String destPlaceid) {
        this.destPlaceid = destPlaceid;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setEstimateFare(String estimateFare) {
        this.estimateFare = estimateFare;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public void setPickLon(String pickLon) {
        this.pickLon = pickLon;
    }

    public void setPickPlaceid(String pickPlaceid) {
        this.pickPlaceid = pickPlaceid;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setPreferredThresholdTime(String preferredThresholdTime) {
        this.preferredThresholdTime = preferredThresholdTime;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public void setRiderNumber(String riderNumber) {
        this.riderNumber = riderNumber;
    }

    public void setScheduleRequestId(String scheduleRequestId) {
        this.scheduleRequestId = scheduleRequestId;
    }

    public void setScheduleRequestStatus(String scheduleRequestStatus) {
        this.scheduleRequestStatus = scheduleRequestStatus;
    }

    public void setThresholdDate(String thresholdDate) {
        this.thresholdDate = thresholdDate;
    }

    public void setThresholdTime(String thresholdTime) {
        this.thresholdTime = thresholdTime;
    }

    public void setTripCity(String tripCity) {
        this.tripCity = tripCity;
    }

    public void setTripEndDateGmt(String tripEndDateGmt) {
        this.tripEndDateGmt = tripEndDateGmt;
    }

    public void setTripStartDateGmt(String tripStartDateGmt) {
        this.tripStartDateGmt = tripStartDateGmt;
    }

    /**
     * Returns 0 because the parcel holds only strings and one byte, with no file descriptors to
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them: 27 strings from carId
     * to afterThresholdAccess, then isDisabled as one byte (true becomes 1, false becomes 0). The
     * flags argument is not consulted. Parcel.writeString accepts null, so unset fields need no
     * checks.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeString(pickLat);
        dest.writeString(pickLon);
        dest.writeString(pickPlaceid);
        dest.writeString(destLat);
        dest.writeString(destLon);
        dest.writeString(destPlaceid);
        dest.writeString(countryId);
        dest.writeString(tripCity);
        dest.writeString(pickupDate);
        dest.writeString(scheduleRequestId);
        dest.writeString(pickupAddress);
        dest.writeString(destinationAddress);
        dest.writeString(pickupTime);
        dest.writeString(carType);
        dest.writeString(carIcon);
        dest.writeString(estimateFare);
        dest.writeString(rate);
        dest.writeString(tripStartDateGmt);
        dest.writeString(tripEndDateGmt);
        dest.writeString(riderName);
        dest.writeString(riderNumber);
        dest.writeString(scheduleRequestStatus);
        dest.writeString(preferredThresholdTime);
        dest.writeString(thresholdDate);
        dest.writeString(thresholdTime);
        dest.writeString(afterThresholdAccess);
        dest.writeByte((byte) (isDisabled ? 1 : 0));
    }
}
