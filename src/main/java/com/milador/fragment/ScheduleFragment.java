/*
 * Lists the scheduled trips passed in the arguments and keeps the list current from RxBus events.
 * An accepted trip is appended, and a rider cancellation removes the request with the matching id.
 * The fragment registers with RxBus in onCreateView and unregisters in onDestroyView, so event
 * handlers that touch tvEmpty and the list view run only between those calls. The adapter can also
 * switch the screen to its empty state through the ScheduleCommunicator it receives.
 */
package com.milador.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.milador.R;
import com.milador.adapter.ScheduleAdapter;
import com.milador.bean.Schedule;
import com.milador.communicator.ScheduleCommunicator;

import java.util.ArrayList;

public class ScheduleFragment extends Fragment implements ScheduleCommunicator {

    private ListView lvScheduleRequest;
    private TextView tvEmpty;
    private boolean isAccepted = false;
    private ScheduleAdapter scheduleAdapter;
    /**
     * The same list instance is handed to the adapter. Adding or removing here and then calling
     * notifyDataSetChanged is how the rows change.
     */
    private ArrayList<Schedule> scheduleTrips;

    private void registerRxReceiver() {
        RxBus.get().register(this);
    }

    private void unregisterRxReceiver() {
        RxBus.get().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        registerRxReceiver();
        View mainView = inflater.inflate(R.layout.layout_schedule, container, false);
        tvEmpty = (TextView) mainView.findViewById(R.id.tvEmpty);
        // A missing key yields null, which is replaced with an empty list so the event handlers
        // can add to it.
        scheduleTrips = getArguments().getParcelableArrayList("intent_data");
        lvScheduleRequest = (ListView) mainView.findViewById(R.id.lvScheduleRequest);
        if (scheduleTrips == null) {
            scheduleTrips = new ArrayList<>();
        }
        scheduleAdapter = new ScheduleAdapter(scheduleTrips, getContext(), this);
        lvScheduleRequest.setAdapter(scheduleAdapter);
        // The empty text shows when there are no trips, and the list stays visible either way.
        tvEmpty.setVisibility(scheduleTrips != null && scheduleTrips.size() > 0 ? View.GONE : View.VISIBLE);
        return mainView;
    }

    @Override
    public void onDestroyView() {
        unregisterRxReceiver();
        super.onDestroyView();
    }

    @Override
    public void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
        lvScheduleRequest.setVisibility(View.GONE);
    }

    @Subscribe(tags = {@Tag("message_accepted_schedule_trip")})
    public void userAcceptTrip(Schedule schedule) {
        scheduleTrips.add(schedule);
        scheduleAdapter.notifyDataSetChanged();
        // If the empty state was showing, the list is revealed again now that it has an entry.
        if (tvEmpty.getVisibility() == View.VISIBLE) {
            tvEmpty.setVisibility(View.GONE);
            lvScheduleRequest.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(tags = {@Tag("message_rider_cancelled_schedule_request")})
    public void userCancelledScheduleRequest(String requestId) {
        // Only the first trip with a matching id is removed. If nothing matches, the list is
        // unchanged but the adapter is still refreshed.
        for (int i = 0; i < scheduleTrips.size(); i++) {
            if (scheduleTrips.get(i).getScheduleRequestId().equals(requestId)) {
                scheduleTrips.remove(i);
                break;
            }
        }
        scheduleAdapter.notifyDataSetChanged();
        // When the last trip has been removed, the screen switches to the empty state.
        if (scheduleTrips.size() <= 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            lvScheduleRequest.setVisibility(View.GONE);
        }
    }
}
