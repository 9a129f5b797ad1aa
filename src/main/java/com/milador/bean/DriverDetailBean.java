/*
 * Carries a driver's profile picture, name, rating, trip count, organization and online status as
 * Gson parses them, alongside the inherited ResponseBean fields. The name and organization come
 * back uppercased from their getters.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class DriverDetailBean extends ResponseBean {

    @SerializedName("profilepic")
    public String profilepic;

    @SerializedName("driver_name")
    private String driverName;

    /**
     * Mapped from the key ratting. The rating is a float and total_trip an int, so a missing key
     * leaves 0.
     */
    @SerializedName("ratting")
    private float driverRatting;

    @SerializedName("total_trip")
    private int totalTrip ;

    @SerializedName("organization_name")
    private String organizationName ;

    @SerializedName("ofline_online_status")
    private String offlineOnlineStatus;

    /**
     * Uppercases with the default locale on every read and requires a non-null name. A parsed
     * value such as abc def is stored as given and returned as ABC DEF.
     */
    public String getDriverName() {
        return driverName.toUpperCase();
    }

    public float getDriverRatting() {
        return driverRatting;
    }

    public int getTotalTrip() {
        return totalTrip;
    }

    public String getOfflineOnlineStatus() {
        return offlineOnlineStatus;
    }

    public String getOrganizationName() {
        return organizationName.toUpperCase();
    }

    public String getProfilepic() {
        return profilepic;
    }

    /**
     * Also uppercases on write, unlike setOrganizationName, which stores its argument unchanged
     * and leaves uppercasing to the getter. toString prints the stored fields, so their case there
     * depends on whether Gson or a setter filled them.
     */
    public void setDriverName(String driverName) {
        this.driverName = driverName.toUpperCase();
    }

    public void setDriverRatting(float driverRatting) {
        this.driverRatting = driverRatting;
    }

    public void setOfflineOnlineStatus(String offlineOnlineStatus) {
        this.offlineOnlineStatus = offlineOnlineStatus;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setTotalTrip(int totalTrip) {
        this.totalTrip = totalTrip;
    }

    @Override
    public String toString() {
        return "DriverDetailBean{" +
                super.toString()+
                ", profilepic='" + profilepic + '\'' +
                ", driverName='" + driverName + '\'' +
                ", driverRatting=" + driverRatting +
                ", totalTrip=" + totalTrip +
                ", organizationName='" + organizationName + '\'' +
                ", offlineOnlineStatus='" + offlineOnlineStatus + '\'' +
                '}';
    }
}
