/*
 * Holds one referral record parsed by Gson: name, user type, trip limit, bonus amount and type,
 * credit flag and expiry date, all kept as strings. It is Serializable and declares no
 * serialVersionUID, so Java derives one from the class shape, and adding or changing members makes
 * earlier serialized copies unreadable.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReferalDataBean implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("user_type")
    private String userType;
    /**
     * Trip limit and bonus amount arrive as text; callers must parse them and handle null when a
     * key is missing.
     */
    @SerializedName("triplimit")
    private String tripLimit;
    @SerializedName("bonusamt")
    private String bonusAmt;
    @SerializedName("bonustype")
    private String bonusType;
    @SerializedName("credit_apply")
    private String creditApply;
    /**
     * Expiry stays an unparsed string; no date format is enforced here.
     */
    @SerializedName("expiry_date")
    private String expiryDate;

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }

    public String getTripLimit() {
        return tripLimit;
    }

    public String getBonusAmt() {
        return bonusAmt;
    }

    public String getBonusType() {
        return bonusType;
    }

    public String getCreditApply() {
        return creditApply;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setTripLimit(String tripLimit) {
        this.tripLimit = tripLimit;
    }

    public void setBonusAmt(String bonusAmt) {
        this.bonusAmt = bonusAmt;
    }

    public void setBonusType(String bonusType) {
        this.bonusType = bonusType;
    }

    public void setCreditApply(String creditApply) {
        this.creditApply = creditApply;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Prints all seven fields in declaration order, each single-quoted; a missing value shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ReferalDataBean{" +
                "name='" + name + '\'' +
                ", userType='" + userType + '\'' +
                ", tripLimit='" + tripLimit + '\'' +
                ", bonusAmt='" + bonusAmt + '\'' +
                ", bonusType='" + bonusType + '\'' +
                ", creditApply='" + creditApply + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                '}';
    }
}
