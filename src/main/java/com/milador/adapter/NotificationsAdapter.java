package com.milador.adapter;

import android.content.Context;

import com.milador.bean.NotificationBean;
import com.milador.bean.NotificationBeans;

import java.util.ArrayList;

/**
 * One notification tab's rows: NotificationAdapter's swipe rows (swipe a row open, tap its bin to delete it on the
 * server), made from the tab's messages.
 */
public class NotificationsAdapter extends NotificationAdapter {

    public NotificationsAdapter(Context context, ArrayList<NotificationBeans.NotificationItem.DataItem> messages) {
        super(context, rows(messages));
    }

    private static ArrayList<NotificationBean.NotificationListData> rows(ArrayList<NotificationBeans.NotificationItem.DataItem> messages) {
        NotificationBean bean = new NotificationBean();
        ArrayList<NotificationBean.NotificationListData> rows = new ArrayList<>();
        for (NotificationBeans.NotificationItem.DataItem m : messages) {
            NotificationBean.NotificationListData row = bean.new NotificationListData();
            row.message = m.getMessages();
            row.notificationId = m.getNotificationId();
            rows.add(row);
        }
        return rows;
    }
}
