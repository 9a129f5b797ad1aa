/*
 * Shows up to two on/off switches for the trip parameters in the "intent_data" argument list, and
 * keeps the host activity's chosen parameter keys matched to them. On first creation, onCreate
 * reports every parameter whose isEnabled is "1" through setTripParam. After that, each toggle
 * calls setTripParam or resetTripParam with that parameter's key. The host activity must implement
 * TripParamsCommunicator, because it is cast to one.
 */
package com.milador.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.milador.R;
import com.milador.bean.TripParameterBean;
import com.milador.communicator.TripParamsCommunicator;

import java.util.ArrayList;

/**
 * One page of Registration3Activity's trip-parameter pager: a switch for each of the (one or two)
 * parameters in "intent_data"; switching one on or off is reported to the host activity.
 */
public class TripParameterFragment extends Fragment {

    private ArrayList<TripParameterBean> parameterList;
    private TripParamsCommunicator tripParamsCommunicator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the hosting activity does not implement
        // TripParamsCommunicator; the switch listeners below use this reference.
        tripParamsCommunicator = (TripParamsCommunicator) getActivity();
        parameterList = getArguments().getParcelableArrayList("intent_data");
        // Parameters that start switched on count as chosen.
        if (savedInstanceState == null) {
            for (TripParameterBean bean : parameterList) {
                if ("1".equals(bean.getIsEnabled())) {
                    tripParamsCommunicator.setTripParam(bean.getParameterKey());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_parameter, container, false);
        // Switch i shows parameterList entry i. With one parameter the second switch is hidden,
        // and entries after the second are never shown.
        int[] switchIds = {R.id.swFirstParameter, R.id.swSecondParameter};
        for (int i = 0; i < switchIds.length; i++) {
            SwitchCompat swParameter = view.findViewById(switchIds[i]);
            if (i >= parameterList.size()) {
                swParameter.setVisibility(View.GONE);
                continue;
            }
            final TripParameterBean bean = parameterList.get(i);
            swParameter.setText(bean.getParameterLabel());
            // The checked state is set before the listener is attached, so this initial state is
            // not reported again.
            swParameter.setChecked("1".equals(bean.getIsEnabled()));
            swParameter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Kept on the bean so that a re-created page shows the current choice.
                    bean.setIsEnabled(isChecked ? "1" : "0");
                    if (isChecked) {
                        tripParamsCommunicator.setTripParam(bean.getParameterKey());
                    } else {
                        tripParamsCommunicator.resetTripParam(bean.getParameterKey());
                    }
                }
            });
        }
        return view;
    }
}
