/*
 * Displays one list of notification items handed in through the fragment's arguments, or an
 * empty-state message when that list is missing or empty. The list is read only when the view is
 * created, so whoever creates the fragment must set arguments containing "bundle_data" first.
 */
package com.milador;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milador.adapter.NotificationsAdapter;
import com.milador.bean.NotificationBeans;

import java.util.ArrayList;

public class NotificationFragment extends Fragment {

    NotificationsAdapter notificationAdapter;
    private TextView tvEmptyNotification;
    private ListView lvNotification;
    private ArrayList<NotificationBeans.NotificationItem.DataItem> messages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_notification2, container, false);
        // getArguments() is dereferenced directly, so a fragment created without arguments fails
        // here.
        messages = getArguments().getParcelableArrayList("bundle_data");
        tvEmptyNotification = (TextView) rootView.findViewById(R.id.tvEmptyNotification);
        lvNotification = (ListView) rootView.findViewById(R.id.lvNotifications);
        if (messages == null || messages.size() == 0) {
            tvEmptyNotification.setVisibility(View.VISIBLE);
            lvNotification.setVisibility(View.GONE);
        } else {
            tvEmptyNotification.setVisibility(View.GONE);
            lvNotification.setVisibility(View.VISIBLE);
            // The old adapter is cleared first, so a recreated view always binds a fresh adapter
            // over the current list.
            lvNotification.setAdapter(null);
            notificationAdapter = new NotificationsAdapter(getActivity(), messages);
            lvNotification.setAdapter(notificationAdapter);
        }

        return rootView;
    }


}
