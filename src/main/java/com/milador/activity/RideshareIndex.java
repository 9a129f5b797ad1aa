package com.milador.activity;

/**
 * One ride-share stop of the trip screen: the stop's order index from the server and its
 * position, sorted by index to find the next stop.
 */
public class RideshareIndex {
    private int index;
    private double latitude;
    private double longitude;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "RideshareIndex{index=" + index + ", latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
