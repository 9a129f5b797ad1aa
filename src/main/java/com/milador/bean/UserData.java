/*
 * Holds one user's profile as Gson maps it from a JSON object. Each field is bound to its JSON key
 * by @SerializedName, not by its Java name, so a field can be renamed freely but the annotation
 * string must match the server exactly. Instances are plain mutable holders, read and written only
 * through matching getters and setters, and no method checks or converts a value. Implementing
 * Serializable lets a whole instance be passed or stored by Java serialization.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserData implements Serializable {
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("profilepic")
    @Expose private String profilepic;
    @SerializedName("name")
    @Expose private String name;
    @SerializedName("mobile")
    @Expose private String mobile;
    @SerializedName("home_address")
    private String homeAddress;
    @SerializedName("home_phone_number")
    private String homeNumber;
    @SerializedName("email")
    @Expose private String email;
    @SerializedName("phone_code")
    @Expose private String phoneCode;
    /**
     * The JSON key is the literal string "ratting", and it must match the server's key exactly.
     * The value stays a String, so any numeric use needs parsing by the caller.
     */
    @SerializedName("ratting")
    @Expose private String ratting;
    /**
     * Boxed Integer, so a missing or JSON-null total_trip leaves null rather than 0. Unboxing
     * getTotalTrip() straight into an int would then throw NullPointerException.
     */
    @SerializedName("total_trip")
    @Expose private Integer totalTrip;
    /**
     * Gson matches the key "ofline_online_status" exactly as written here; the Java field name
     * plays no part in matching.
     */
    @SerializedName("ofline_online_status")
    @Expose private String offlineOnlineStatus;
    @SerializedName("is_carry_box")
    private String isCarryBox;
    @SerializedName("working_days")
    private String workingDays;
    @SerializedName("gender")
    private String gender;
    @SerializedName("car_number")
    @Expose private String carNumber;
    @SerializedName("home_phone_code")
    private String homeNumberCode;
    @SerializedName("disability")
    private String disability;

    public String getCarNumber() {
        return carNumber;
    }

    public String getDisability() {
        return disability;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHomeNumber() {
        return homeNumber;
    }

    public String getHomeNumberCode() {
        return homeNumberCode;
    }

    public String getIsCarryBox() {
        return isCarryBox;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOfflineOnlineStatus() {
        return offlineOnlineStatus;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public String getRatting() {
        return ratting;
    }

    /**
     * Returns null when total_trip was absent, as noted on the field.
     */
    public Integer getTotalTrip() {
        return totalTrip;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setHomeNumber(String homeNumber) {
        this.homeNumber = homeNumber;
    }

    public void setHomeNumberCode(String homeNumberCode) {
        this.homeNumberCode = homeNumberCode;
    }

    public void setIsCarryBox(String isCarryBox) {
        this.isCarryBox = isCarryBox;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfflineOnlineStatus(String offlineOnlineStatus) {
        this.offlineOnlineStatus = offlineOnlineStatus;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setRatting(String ratting) {
        this.ratting = ratting;
    }

    public void setTotalTrip(Integer totalTrip) {
        this.totalTrip = totalTrip;
    }

    public void setWorkingDays(String workingDays) {
        this.workingDays = workingDays;
    }

    /**
     * Prints fourteen of the eighteen fields; home address, home phone number, home phone code and
     * disability are left out.
     */
    @Override
    public String toString() {
        // The last two entries are labelled with their JSON keys. Object.toString() (class name,
        // '@', hex hash code) follows the last name value directly, e.g.
        // "...last_name='Lee'com.milador.bean.UserData@<hash>}".
        return "UserData{" +
                "name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", profilepic='" + profilepic + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", ratting='" + ratting + '\'' +
                ", totalTrip=" + totalTrip +
                ", offlineOnlineStatus='" + offlineOnlineStatus + '\'' +
                ", isCarryBox='" + isCarryBox + '\'' +
                ", workingDays='" + workingDays + '\'' +
                ", gender='" + gender + '\'' +
                ", carNumber='" + carNumber + '\'' +
                ", first_name='" + firstName + '\'' +
                ", last_name='" + lastName + '\'' +
                super.toString() +
                '}';
    }
}
