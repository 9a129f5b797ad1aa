/*
 * Plain holder with a getter and setter per field and no checks, so every value stays null until
 * set. Besides the title, place id and description, it keeps the latitude and longitude, state,
 * country code and name, and postal code of the place. Callers fill it field by field before
 * saving and read it back the same way.
 */
package com.milador.bean;

/**
 * A saved pickup place (Home, Work or a custom title), kept in FavoriteAddressDBHelper.
 * Coordinates are kept as the session strings they come from.
 */
public class FavoriteAddressBean {
    /**
     * The label the place is saved under, such as Home or Work.
     */
    private String title;
    private String placeId;
    private String description;
    /**
     * Held as a string, so it must be parsed to a double before use in map or distance code.
     */
    private String latitude;
    /**
     * Held as a string, like latitude, and needs the same parsing before use.
     */
    private String longitude;
    private String state;
    /**
     * Kept apart from countryName, so one can be set without the other.
     */
    private String countryCode;
    private String countryName;
    private String postalCode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
