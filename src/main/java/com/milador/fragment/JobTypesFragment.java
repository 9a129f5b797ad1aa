/*
 * Shows the car types of a VehicleDataBean passed in the arguments under "intent_data" through
 * JobTypesAdapter, built on a clone of that bean. The hosting activity must implement
 * JobTypeCommunicator, and each change the adapter reports is forwarded to it with the clone as
 * the bean.
 */
package com.milador.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.milador.R;
import com.milador.activity.HttpStateCodes;
import com.milador.adapter.JobTypesAdapter;
import com.milador.bean.VehicleDataBean;
import com.milador.communicator.JobTypeCommunicator;

public class JobTypesFragment extends Fragment implements HttpStateCodes {

    private ListView lvCarTypes;

    private JobTypeCommunicator jobTypeCommunicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the activity implements JobTypeCommunicator.
        jobTypeCommunicator = (JobTypeCommunicator) getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_job_types, container, false);
        lvCarTypes = (ListView) view.findViewById(R.id.lvCarTypes);
        final VehicleDataBean jobTypes = getArguments().getParcelable("intent_data");
        try {
            // With no bean in the arguments the list gets no adapter.
            if (jobTypes != null) {
                VehicleDataBean jobTypeCopy = (VehicleDataBean) jobTypes.clone();
                JobTypesAdapter jobTypesAdapter = new JobTypesAdapter(jobTypeCopy.getCarType(), jobTypeCopy,getActivity(), new JobTypeCommunicator() {
                    @Override
                    public void onJobTypeChanged(VehicleDataBean jobType, int position, boolean isChecked) {
                       // Forwards jobTypeCopy rather than the jobType argument, keeping the
                       // reported position and checked state.
                       jobTypeCommunicator.onJobTypeChanged(jobTypeCopy,position,isChecked);
                    }
                } ,false);
                lvCarTypes.setAdapter(jobTypesAdapter);
            }

        } catch (CloneNotSupportedException e) {
            // If cloning fails the list is left without an adapter.
            e.printStackTrace();
        }
            return view;
    }
}
