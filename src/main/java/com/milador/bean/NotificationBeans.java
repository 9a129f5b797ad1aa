/*
 * Holds a notification response that Gson fills in three levels: the envelope with status and
 * message, labelled groups, and the message entries in each group. Every level is also Parcelable,
 * but the envelope parcels only its two strings and each group only its label, so a copy rebuilt
 * from a parcel has a null notification list and rebuilt groups have null data; only DataItem
 * writes every field it declares. Instances come from Gson or from a Parcel, since no public
 * constructor is declared.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationBeans implements Parcelable {


    /**
     * Recreates the envelope from the two strings that writeToParcel wrote.
     */
    public static final Creator<NotificationBeans> CREATOR = new Creator<NotificationBeans>() {
        @Override
        public NotificationBeans createFromParcel(Parcel in) {
            return new NotificationBeans(in);
        }

        @Override
        public NotificationBeans[] newArray(int size) {
            return new NotificationBeans[size];
        }
    };
    @SerializedName("response_status")
    private String responseStatus;
    @SerializedName("message")
    private String message;
    /**
     * Filled only by Gson or the setter; it is neither written to nor read from a parcel.
     */
    @SerializedName("notification")
    private ArrayList<NotificationItem> notification;

    /**
     * Reads responseStatus then message, the same order writeToParcel uses; notification is left
     * unset.
     */
    protected NotificationBeans(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<NotificationItem> getNotification() {
        return notification;
    }

    public void setNotification(ArrayList<NotificationItem> notification) {
        this.notification = notification;
    }

    /**
     * Prints the notification list first, then status and message, delegating to each item's own
     * toString.
     */
    @Override
    public String toString() {
        return
                "NotificationBeans{" +
                        "notification = '" + notification + '\'' +
                        ",response_status = '" + responseStatus + '\'' +
                        ",message = '" + message + '\'' +
                        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeString(message);
    }

    /**
     * Static nested class, so groups can be built without an envelope instance; each pairs a label
     * with its list of DataItem entries.
     */
    public static class NotificationItem implements Parcelable {
        public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
            @Override
            public NotificationItem createFromParcel(Parcel in) {
                return new NotificationItem(in);
            }

            @Override
            public NotificationItem[] newArray(int size) {
                return new NotificationItem[size];
            }
        };
        @SerializedName("data")
        private ArrayList<DataItem> data;
        @SerializedName("label")
        private String label;

        /**
         * Reads only the label, so data stays null on a group built from a parcel.
         */
        protected NotificationItem(Parcel in) {
            label = in.readString();
        }

        public ArrayList<DataItem> getData() {
            return data;
        }

        public void setData(ArrayList<DataItem> data) {
            this.data = data;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return
                    "NotificationItem{" +
                            "data = '" + data + '\'' +
                            ",label = '" + label + '\'' +
                            "}";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the label alone, mirroring the constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
        }

        /** A single message entry and its id. */
        public static class DataItem implements Parcelable {
            public static final Creator<DataItem> CREATOR = new Creator<DataItem>() {
                @Override
                public DataItem createFromParcel(Parcel in) {
                    return new DataItem(in);
                }

                @Override
                public DataItem[] newArray(int size) {
                    return new DataItem[size];
                }
            };
            @SerializedName("messages")
            private String messages;
            // the id deletenotification takes (the name NotificationBean gives it)
            @SerializedName("noty_id")
            private String notificationId;

            /**
             * Reads messages then notificationId, the order writeToParcel uses.
             */
            protected DataItem(Parcel in) {
                messages = in.readString();
                notificationId = in.readString();
            }

            public String getNotificationId() {
                return notificationId;
            }

            public String getMessages() {
                return messages;
            }

            public void setMessages(String messages) {
                this.messages = messages;
            }

            /**
             * Prints messages only; notificationId does not appear in the output.
             */
            @Override
            public String toString() {
                return
                        "DataItem{" +
                                "messages = '" + messages + '\'' +
                                "}";
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes both fields, so a parcelled entry keeps its id; reordering these two writes
             * breaks the constructor's reads.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(messages);
                dest.writeString(notificationId);
            }
        }
    }

}
