/*
 * Gson maps each JSON key to the field named in its SerializedName, so renaming a Java field keeps
 * the parsing intact. The nested classes are static so that Gson can build them without an outer
 * instance.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the collection agent calls (get_all_agents, initiate/verify payment). Only
 * get_all_agents fills "data".
 */
public class CollectionAgentBean {
    @SerializedName("response_status")
    private String responseStatus;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no "data" key, so callers check it before iterating.
     */
    @SerializedName("data")
    private ArrayList<DataArrayBean> agentlist;

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<DataArrayBean> getAgentlist() {
        return agentlist;
    }

    /**
     * One agent: id, name, mobile, address text and the address position.
     */
    public static class DataArrayBean {
        @SerializedName("agent_id")
        private String agent_id;

        @SerializedName("name")
        private String name;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("address")
        private String address;

        /**
         * Read from the nested "address_latlng" object with "lat" and "lng" keys.
         */
        @SerializedName("address_latlng")
        private AddressLatLng addressLatLng;

        public String getAgent_id() {
            return agent_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public AddressLatLng getAddressLatLng() {
            return addressLatLng;
        }
    }

    /**
     * Coordinates are kept as strings, so callers parse them before placing a map marker.
     */
    public static class AddressLatLng {
        @SerializedName("lat")
        private String lat;

        @SerializedName("lng")
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
