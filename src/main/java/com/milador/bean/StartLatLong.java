/*
 * Holds one route alternative as a list of points, each with latitude, longitude, a step duration
 * and a final distance. The list is held by reference, so a list passed to setLatlonglist and
 * changed later shows the change here.
 */
package com.milador.bean;

import java.util.List;

/**
 * The points of one route alternative.
 */
public class StartLatLong {
    private List<LatLong> latlonglist;

    public List<LatLong> getLatlonglist() {
        return latlonglist;
    }

    public void setLatlonglist(List<LatLong> latlonglist) {
        this.latlonglist = latlonglist;
    }

    /**
     * Inner rather than static class, so each LatLong is created through an enclosing StartLatLong
     * instance, for example outer.new LatLong().
     */
    public class LatLong {
        private double latitude;
        private double longitude;
        private int finaldistance;
        private int stepduration;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setFinaldistance(int finaldistance) {
            this.finaldistance = finaldistance;
        }

        public int getStepduration() {
            return stepduration;
        }

        public void setStepduration(int stepduration) {
            this.stepduration = stepduration;
        }
    }
}
