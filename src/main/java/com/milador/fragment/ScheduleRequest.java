/*
 * Inflates the schedule request layout and tags the view with the integer from the "bundle_data"
 * argument. It hands that view to the host activity's showRequest before returning it. The host
 * must implement HomeActivityCommunicator, or the cast throws.
 */
package com.milador.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milador.R;
import com.milador.communicator.HomeActivityCommunicator;

public class ScheduleRequest extends Fragment {

    private HomeActivityCommunicator homeActivityCommunicator;
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeActivityCommunicator = (HomeActivityCommunicator) getActivity();
        // Bundle.getInt returns 0 when the key is absent, so that becomes the tag.
        int tag = getArguments().getInt("bundle_data");

        view = inflater.inflate(R.layout.layout_schedule_request, container, false);
        view.setTag(tag);

        homeActivityCommunicator.showRequest(view);

        return view;
    }
}
