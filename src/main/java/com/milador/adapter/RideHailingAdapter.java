/*
 * Binds each rider in the given list to a row_ride_hailing view showing name, mobile, pickup and
 * destination. The list and the RideHailingCommunicator come from the host; the adapter only reads
 * the list, and each row's end button passes the rider's user id and request id to the
 * communicator.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milador.R;
import com.milador.bean.RideHailingBean;
import com.milador.communicator.RideHailingCommunicator;

import java.util.ArrayList;

/**
 * The riders of a running ride hailing session. Each row's end button hands the rider's user id
 * and request id to RideHailingCommunicator.endTrip.
 */
public class RideHailingAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds the caller's list by reference, so changes the host makes appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<RideHailingBean.RideHailingArrayBean> trips;
    private final RideHailingCommunicator communicator;

    public RideHailingAdapter(Context context, ArrayList<RideHailingBean.RideHailingArrayBean> trips, RideHailingCommunicator communicator) {
        this.context = context;
        this.trips = trips;
        this.communicator = communicator;
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public Object getItem(int position) {
        return trips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_ride_hailing, parent, false);
        }
        final RideHailingBean.RideHailingArrayBean trip = trips.get(position);
        ((TextView) convertView.findViewById(R.id.tvRiderName)).setText(trip.getRider_name());
        ((TextView) convertView.findViewById(R.id.tvRiderMobile)).setText(trip.getMobile());
        ((TextView) convertView.findViewById(R.id.tvPickupAddress)).setText(trip.getPickup_address());
        ((TextView) convertView.findViewById(R.id.tvDestinationAddress)).setText(trip.getDestination_address());
        // The listener is replaced on each bind because rows are recycled, so a tap always ends
        // the trip shown in that row, not one shown there before.
        convertView.findViewById(R.id.tvEndTrip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user id first and the request id second; this order must match
                // endTrip's parameters.
                communicator.endTrip(trip.getUser_id(), trip.getRequest_id());
            }
        });
        return convertView;
    }
}
