/*
 * Reads a notification response through Gson: an unread counter plus a list of entries, each with
 * title text, user id, notification id and date as strings.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NotificationBean extends ResponseBean {

    @SerializedName("unread_cnt")
    public int unreadCount;
    @SerializedName("detail")
    public ArrayList<NotificationListData> NotificationDetail;

    @Override
    public String toString() {
        return "NotificationBean{" +
                super.toString()
                + " unreadCount=" + unreadCount +
                ", NotificationDetail=" + NotificationDetail +
                '}';
    }

    /**
     * Non-static inner class, so each entry carries a reference to an enclosing NotificationBean.
     */
    public class NotificationListData implements Serializable {

        @Override
        public String toString() {
            return "NotificationListData{" +
                    "message='" + message + '\'' +
                    ", userId='" + userId + '\'' +
                    ", notificationId='" + notificationId + '\'' +
                    ", date='" + date + '\'' +
                    '}';
        }

        /**
         * The JSON key title is stored in the field named message, and toString prints it under
         * that name.
         */
        @SerializedName("title")
        public String message;
        @SerializedName("userid")
        public String userId;
        @SerializedName("noty_id")
        public String notificationId;
        @SerializedName("date")
        public String date;
    }
}
