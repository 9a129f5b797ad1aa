/*
 * Holds a driver's sign-up details as plain mutable fields that Gson turns into and out of JSON.
 * Only the first and last name carry explicit JSON keys. Under Gson's default naming, every other
 * field is matched by its own Java name. Trip parameters travel with the driver as a nested list,
 * and toString prints every field, that list included, for logging.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the trip parameter list along with the driver. It succeeds only when
 * that list and each TripParameterBean in it are serializable too.
 */
public class RegistrationBean implements Serializable
{

    /**
     * Read from and written to the first_name key, not firstName. Renaming the field keeps the
     * wire format, but editing the annotation changes it.
     */
    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * This field and those below it have no annotation, so the JSON key is the field name itself,
     * for example driverName. Renaming any of them changes what is sent and read.
     */
    private String driverName;

    private String driverEmail;

    private String driverPassword;

    private String driverMobileNumber;

    private String carTypeId;

    private String carNumber;

    private String driverAddress;

    private String driverCity;

    private String driverState;

    private String driverCountry;

    private String driverCountryCode;

    /**
     * Coordinates are kept as the text received, not as numbers. Callers must parse them, for
     * example with Double.parseDouble, and handle null or non-numeric values themselves.
     */
    private String driverLat;

    private String driverLng;

    private String organizationKey;

    private String driverID;

    /**
     * Holds whatever list instance was parsed or set. It stays null when the JSON has no such key
     * and no setter was called.
     */
    private List<TripParameterBean> tripParameterList;

    public String getCarNumber()
    {
        return carNumber;
    }

    public String getCarTypeId()
    {
        return carTypeId;
    }

    public String getDriverAddress()
    {
        return driverAddress;
    }

    public String getDriverCity()
    {
        return driverCity;
    }

    public String getDriverCountry()
    {
        return driverCountry;
    }

    public String getDriverCountryCode()
    {
        return driverCountryCode;
    }

    public String getDriverEmail()
    {
        return driverEmail;
    }

    public String getDriverID()
    {
        return driverID;
    }

    public String getDriverLat()
    {
        return driverLat;
    }

    public String getDriverLng()
    {
        return driverLng;
    }

    public String getDriverMobileNumber()
    {
        return driverMobileNumber;
    }

    public String getDriverName()
    {
        return driverName;
    }

    public String getDriverPassword()
    {
        return driverPassword;
    }

    public String getDriverState()
    {
        return driverState;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganizationKey() {
        return organizationKey;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean.
     */
    public List<TripParameterBean> getTripParameterList()
    {
        return tripParameterList;
    }

    public void setCarNumber(String carNumber)
    {
        this.carNumber = carNumber;
    }

    public void setCarTypeId(String carTypeId)
    {
        this.carTypeId = carTypeId;
    }

    public void setDriverAddress(String driverAddress)
    {
        this.driverAddress = driverAddress;
    }

    public void setDriverCity(String driverCity)
    {
        this.driverCity = driverCity;
    }

    public void setDriverCountry(String driverCountry)
    {
        this.driverCountry = driverCountry;
    }

    public void setDriverCountryCode(String driverCountryCode)
    {
        this.driverCountryCode = driverCountryCode;
    }

    public void setDriverEmail(String driverEmail)
    {
        this.driverEmail = driverEmail;
    }

    public void setDriverID(String driverID)
    {
        this.driverID = driverID;
    }

    public void setDriverLat(String driverLat)
    {
        this.driverLat = driverLat;
    }

    public void setDriverLng(String driverLng)
    {
        this.driverLng = driverLng;
    }

    public void setDriverMobileNumber(String driverMobileNumber)
    {
        this.driverMobileNumber = driverMobileNumber;
    }

    public void setDriverName(String driverName)
    {
        this.driverName = driverName;
    }

    public void setDriverPassword(String driverPassword)
    {
        this.driverPassword = driverPassword;
    }

    public void setDriverState(String driverState)
    {
        this.driverState = driverState;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setOrganizationKey(String organizationKey) {
        this.organizationKey = organizationKey;
    }

    /**
     * Stores the caller's list by reference, so later edits the caller makes to that list are
     * visible here.
     */
    public void setTripParameterList(List<TripParameterBean> tripParameterList)
    {
        this.tripParameterList = tripParameterList;
    }

    /**
     * Builds a single line naming every field, with the list printed through its elements' own
     * toString. First and last name appear under their JSON keys, and the rest appear under their
     * field names.
     */
    @Override
    public String toString() {
        return "RegistrationBean{" +
                ", first_name='" + firstName + '\'' +
                ", last_name='" + lastName + '\'' +
                ", driverName='" + driverName + '\'' +
                ", driverEmail='" + driverEmail + '\'' +
                ", driverPassword='" + driverPassword + '\'' +
                ", driverMobileNumber='" + driverMobileNumber + '\'' +
                ", carTypeId='" + carTypeId + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", driverAddress='" + driverAddress + '\'' +
                ", driverCity='" + driverCity + '\'' +
                ", driverState='" + driverState + '\'' +
                ", driverCountry='" + driverCountry + '\'' +
                ", driverCountryCode='" + driverCountryCode + '\'' +
                ", driverLat='" + driverLat + '\'' +
                ", driverLng='" + driverLng + '\'' +
                ", organizationKey='" + organizationKey + '\'' +
                ", driverID='" + driverID + '\'' +
                ", tripParameterList=" + tripParameterList +
                '}';
    }
}
