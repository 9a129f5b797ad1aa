package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milador.R;
import com.milador.bean.NotificationBeans;

import java.util.ArrayList;

/**
 * Read-only list of notification messages for one notification tab.
 */
public class NotificationsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NotificationBeans.NotificationItem.DataItem> messages;

    public NotificationsAdapter(Context context, ArrayList<NotificationBeans.NotificationItem.DataItem> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_notifications, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvNotification)).setText(messages.get(position).getMessages());
        return convertView;
    }
}
