/*
 * Holds the data of a sign-up or account response. Gson fills the annotated fields from snake_case
 * keys such as userid, securetoken and user_data, along with nested lists of document, vehicle and
 * trip-parameter objects. The class is Serializable. Apart from toString, every method only reads
 * or replaces one field. Most fields are also public, so they can be changed without the setters
 * and nothing validates them.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignupBean implements Serializable {

    @SerializedName("response_status")
    public String responseStatus;

    @SerializedName("message")
    public String message;

    @SerializedName("statecode")
    public String stateCode;

    @SerializedName("display_register_documents")
    private List<DocumentsBean.DocumentData> documentDataList;
    private HashMap<DocumentsBean.DocumentImage, DocumentsBean.DocumentImage> map;

    /**
     * This is the only field given an initial value. An instance made with new, or by Gson through
     * the implicit no-arg constructor, starts with an empty map, whereas setImageUrlMap can
     * replace it with null. The list fields and map start null.
     */
    private Map<String, List<String>> imageUrlMap=new HashMap<>();

    @SerializedName("data")
    public String responseData;

    @SerializedName("pick_date")
    public String responsePickDate;

    @SerializedName("contact_num")
    public String contactNumber;

    @SerializedName("userid")
    public String ID;

    @SerializedName("user_organization_key")
    public String organizationKey;

    @SerializedName("country_currency")
    public String countryCurrency;

    @SerializedName("sub_driver_status")
    public String subDriverStatus;

    @SerializedName("driver_parent_id")
    public String driverParentId;

    /**
     * mobile, contact_num and the unannotated phoneNumber fill three separate fields from
     * different sources. Setting one does not change the others, and phoneCode is kept apart from
     * all three.
     */
    @SerializedName("mobile")
    public String mobile;

    @SerializedName("phone_code")
    private String phoneCode;

    @SerializedName("email")
    public String  emailAddress;

    @SerializedName("securetoken")
    public String securetoken;

    @Expose
    @SerializedName("carpool_id")
    public String carpoolId;


    public String getCarpoolId() {
        return carpoolId;
    }

    @Expose
    @SerializedName("driver_wise_allow_car_type")
    public String driverWiseAllowCarType;

    public String getDriverWiseAllowCarType() {
        return driverWiseAllowCarType;
    }

    public void setDriverWiseAllowCarType(String driverWiseAllowCarType) {
        this.driverWiseAllowCarType = driverWiseAllowCarType;
    }

    public void setCarpoolId(String carpoolId) {
        this.carpoolId = carpoolId;
    }

    @SerializedName("request_id")
    public String requestId;

    public String fullName;

    public String phoneNumber;

    public String password;

    @Expose
    @SerializedName("user_data")
    private UserData userData;

    /**
     * Absent vehicle or TripParams keys leave these lists null. TripParams uses different casing
     * from the other keys, and Gson matches keys by exact spelling.
     */
    @SerializedName("vehicle")
    private ArrayList<VehicleListBean.VehicleBean> vehicleList;

    @SerializedName("TripParams")
    private List<TripParameterBean> tripParameterList;

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public List<DocumentsBean.DocumentData> getDocumentDataList() {
        return documentDataList;
    }

    public String getDriverParentId() {
        return driverParentId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFullName() {
        return fullName;
    }

    public String getID() {
        return ID;
    }

    public Map<String, List<String>> getImageUrlMap() {
        return imageUrlMap;
    }

    /**
     * Returns the stored HashMap itself, so a caller that mutates it changes this bean's state.
     */
    public HashMap<DocumentsBean.DocumentImage, DocumentsBean.DocumentImage> getMap() {
        return map;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrganizationKey() {
        return organizationKey;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResponseData() {
        return responseData;
    }

    public String getResponsePickDate() {
        return responsePickDate;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getSecuretoken() {
        return securetoken;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getSubDriverStatus() {
        return subDriverStatus;
    }

    public List<TripParameterBean> getTripParameterList() {
        return tripParameterList;
    }

    public UserData getUserData() {
        return userData;
    }

    public ArrayList<VehicleListBean.VehicleBean> getVehicleList() {
        return vehicleList;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setDocumentDataList(List<DocumentsBean.DocumentData> documentDataList) {
        this.documentDataList = documentDataList;
    }

    public void setDriverParentId(String driverParentId) {
        this.driverParentId = driverParentId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Stores the passed reference rather than copying its entries, so later changes to that map
     * show through getImageUrlMap.
     */
    public void setImageUrlMap(Map<String, List<String>> imageUrlMap) {
        this.imageUrlMap = imageUrlMap;
    }

    public void setMap(HashMap<DocumentsBean.DocumentImage, DocumentsBean.DocumentImage> map) {
        this.map = map;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrganizationKey(String organizationKey) {
        this.organizationKey = organizationKey;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public void setResponsePickDate(String responsePickDate) {
        this.responsePickDate = responsePickDate;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setSecuretoken(String securetoken) {
        this.securetoken = securetoken;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setSubDriverStatus(String subDriverStatus) {
        this.subDriverStatus = subDriverStatus;
    }

    public void setTripParameterList(List<TripParameterBean> tripParameterList) {
        this.tripParameterList = tripParameterList;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public void setVehicleList(ArrayList<VehicleListBean.VehicleBean> vehicleList) {
        this.vehicleList = vehicleList;
    }

    /**
     * Lists every field except map and imageUrlMap. Nested objects and lists print through their
     * own toString, string values appear in single quotes, and the label for
     * driverWiseAllowCarType uses its JSON spelling.
     */
    @Override
    public String toString() {
        return "SignupBean{" +
                "responseStatus='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", stateCode='" + stateCode + '\'' +
                ", documentDataList=" + documentDataList +
                ", responseData='" + responseData + '\'' +
                ", responsePickDate='" + responsePickDate + '\'' +
                ", contactNumber='" + contactNumber + '\'' +
                ", ID='" + ID + '\'' +
                ", organizationKey='" + organizationKey + '\'' +
                ", countryCurrency='" + countryCurrency + '\'' +
                ", subDriverStatus='" + subDriverStatus + '\'' +
                ", driverParentId='" + driverParentId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", securetoken='" + securetoken + '\'' +
                ", carpoolId='" + carpoolId + '\'' +
                ", driver_wise_allow_car_type='" + driverWiseAllowCarType + '\'' +
                ", requestId='" + requestId + '\'' +
                ", fullName='" + fullName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", password='" + password + '\'' +
                ", userData=" + userData +
                ", tripParameterList=" + tripParameterList +
                ", vehicleList=" + vehicleList +
                '}';
    }
}
