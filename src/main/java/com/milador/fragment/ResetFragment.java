/*
 * Shows a list of car types taken from the VehicleDataBean in the arguments under "intent_data",
 * filtered to the entries whose selected flag is "1". The adapter receives the full car type list
 * from a separate clone together with the filtered bean. Its change callbacks reach the host
 * activity, which must implement JobTypeCommunicator. Any exception while building the list is
 * logged and makes the no-data text visible.
 */
package com.milador.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milador.R;
import com.milador.adapter.JobTypesAdapter;
import com.milador.bean.CarType;
import com.milador.bean.VehicleDataBean;
import com.milador.communicator.JobTypeCommunicator;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;

public class ResetFragment extends Fragment {

    private ListView lvCarTypes;
    private JobTypeCommunicator jobTypeCommunicator;
    private TextView tvNoDataFound;
    private Constant constant;
    private SessionManager sessionManager;
    private Utils objUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reset, container, false);
        // The cast throws ClassCastException if the host activity does not implement
        // JobTypeCommunicator.
        jobTypeCommunicator = (JobTypeCommunicator) getActivity();
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
        lvCarTypes = view.findViewById(R.id.lvCarTypes);
        constant = App.getApp().constant;
        sessionManager = new SessionManager(getActivity());
        objUtils = new Utils(getActivity());

        // Keep only the car types that are selected
        ArrayList<CarType> selectedJobTypeList = new ArrayList<>();
        // Requires arguments to be present. A missing bean leads to a NullPointerException at
        // clone, which the catch below turns into the no-data text.
        VehicleDataBean actualjobTypes = getArguments().getParcelable("intent_data");
        try {
            // Filtering and setCarType work on a clone, so the list reference held by
            // actualjobTypes is never replaced.
            VehicleDataBean jobTypes = (VehicleDataBean) actualjobTypes.clone();
            // With no bean or no car types, no adapter is set and tvNoDataFound is left untouched.
            if (jobTypes != null && jobTypes.getCarType() != null) {
                for (int i = 0; i < jobTypes.getCarType().size(); i++) {


                    // Only the string "1" counts as selected. A null value counts as not
                    // selected.
                    if ("1".equals(jobTypes.getCarType().get(i).getIsSelected())) {
                        selectedJobTypeList.add(jobTypes.getCarType().get(i));
                    }
                }
                jobTypes.setCarType(selectedJobTypeList);

                // A second clone gives the adapter the unfiltered car type list alongside the
                // filtered bean.
                lvCarTypes.setAdapter(new JobTypesAdapter(((VehicleDataBean) actualjobTypes.clone()).getCarType(), jobTypes, getActivity(), new JobTypeCommunicator() {
                    @Override
                    public void onJobTypeChanged(VehicleDataBean changedJobTypes, int position, boolean isSelected) {
                        // Ignores changedJobTypes and always forwards the filtered jobTypes, with
                        // the position and selection flag, to the host.
                        jobTypeCommunicator.onJobTypeChanged(jobTypes, position, isSelected);
                    }
                }, true));
            }
        } catch (Exception e) {
            Log.e("ResetFragment", "Could not build the car type list", e);
            tvNoDataFound.setVisibility(View.VISIBLE);
        }


        return view;
    }

}
