/*
 * Maps a queue response from Gson: status, message and a queue_data list of per-car-type entries,
 * each with the driver's queue count, the total queue and the car type name, all as strings. Both
 * the bean and its entries are Serializable.
 */
package com.milador.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QueueDataBean implements Serializable {
    @Expose
    @SerializedName("response_status")
    private String responseStatus;
    @Expose
    @SerializedName("message")
    private String message;
    @SerializedName("queue_data")
    private ArrayList<Data>queueList;

    public String getResponseStatus() {
        return responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getQueueList() {
        return queueList;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQueueList(ArrayList<Data> queueList) {
        this.queueList = queueList;
    }

    /**
     * Non-static inner class, so each entry keeps a reference to its enclosing QueueDataBean,
     * which Java serialization writes along with it.
     */
    public class Data implements Serializable {
        @Expose
        @SerializedName("driver_queue_count")
        private String driverQueueCount;
        @Expose
        @SerializedName("total_queue")
        private String totalQueue;
        @Expose
        @SerializedName("car_type_name")
        private String carTypeName;

        public String getDriverQueueCount() {
            return driverQueueCount;
        }

        public String getTotalQueue() {
            return totalQueue;
        }

        public String getCarTypeName() {
            return carTypeName;
        }

        public void setDriverQueueCount(String driverQueueCount) {
            this.driverQueueCount = driverQueueCount;
        }

        public void setTotalQueue(String totalQueue) {
            this.totalQueue = totalQueue;
        }

        public void setCarTypeName(String carTypeName) {
            this.carTypeName = carTypeName;
        }
    }
}
