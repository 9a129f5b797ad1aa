/*
 * Binds each Schedule in the given list to a row_schedule view: rider name, pickup date and time,
 * both addresses and the estimated fare. It keeps a reference to the host's list and reads it on
 * each call, so changes appear after notifyDataSetChanged.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milador.R;
import com.milador.bean.Schedule;
import com.milador.communicator.ScheduleCommunicator;

import java.util.List;

/**
 * The driver's accepted scheduled trips. The host keeps the list and its empty view up to date.
 */
public class ScheduleAdapter extends BaseAdapter {
    /**
     * The caller's list, not a copy; the row count is read from it on every call.
     */
    private final List<Schedule> schedules;
    private final Context context;

    /**
     * The constructor takes the list first and the context second, unlike RideHailingAdapter.
     */
    public ScheduleAdapter(List<Schedule> schedules, Context context, ScheduleCommunicator communicator) {
        this.schedules = schedules;
        this.context = context;
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_schedule, parent, false);
        }
        // Pickup date and time are shown in one field, joined by a single space.
        Schedule schedule = schedules.get(position);
        ((TextView) convertView.findViewById(R.id.tvRiderName)).setText(schedule.getRiderName());
        ((TextView) convertView.findViewById(R.id.tvPickupDate)).setText(schedule.getPickupDate() + " " + schedule.getPickupTime());
        ((TextView) convertView.findViewById(R.id.tvPickupAddress)).setText(schedule.getPickupAddress());
        ((TextView) convertView.findViewById(R.id.tvDestinationAddress)).setText(schedule.getDestinationAddress());
        ((TextView) convertView.findViewById(R.id.tvEstimateFare)).setText(schedule.getEstimateFare());
        return convertView;
    }
}
