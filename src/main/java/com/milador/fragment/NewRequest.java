/*
 * Inflates a request card, shows a request type indicator chosen from the arguments, tags the card
 * with its position and passes it to the hosting activity through
 * HomeActivityCommunicator.showRequest before returning it. The activity must implement that
 * interface, and the fragment needs arguments holding "bundle_data".
 */
package com.milador.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milador.R;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.custom.MyTextView;
import com.milador.util.App;
import com.milador.util.Constant;

public class NewRequest extends Fragment {

    private HomeActivityCommunicator homeActivityCommunicator;
    private View view;
    private LinearLayout llRequestType;
    private MyTextView tvRequestType;
    private Constant constant;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the activity implements
        // HomeActivityCommunicator.
        homeActivityCommunicator = (HomeActivityCommunicator) getActivity();
        constant = App.getApp().getConstant();
        // Read without a null check, so the fragment must be created with arguments.
        int pos = getArguments().getInt("bundle_data");
        view = inflater.inflate(R.layout.layout_request, container, false);
        llRequestType = (LinearLayout) view.findViewById(R.id.llRequestType);
        tvRequestType = (MyTextView) view.findViewById(R.id.tvRequestType);
        // The indicator shows only when the boolean resource is true and the arguments hold
        // KEY_REQUEST_TYPE; otherwise it is hidden.
        if (getResources().getBoolean(R.bool.is_to_show_request_type_indicator) && getArguments() != null && getArguments().containsKey(constant.KEY_REQUEST_TYPE)) {
            llRequestType.setVisibility(View.VISIBLE);
            switch (getArguments().getString(constant.KEY_REQUEST_TYPE)) {
                // Indicator stays visible with the label from the layout
                case "1":
                    break;
                case "2":
                    tvRequestType.setText(getResources().getString(R.string.lbl_on_demand));
                    break;
                case "3":
                    // For type "3" the negotiate view replaces the reject view in the card.
                    view.findViewById(R.id.tvNegotiate).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tvReject).setVisibility(View.GONE);
                    tvRequestType.setText(getResources().getString(R.string.lbl_request_negotiation));
                    break;
                case "4":
                    tvRequestType.setText(getResources().getString(R.string.lbl_request_preferred));
                    break;
                case "5":
                    tvRequestType.setText(getResources().getString(R.string.lbl_request_schedule));
                    break;
                // Any unknown type hides the indicator again after it was made visible above.
                default:
                    llRequestType.setVisibility(View.GONE);

                    break;
            }
        } else {
            llRequestType.setVisibility(View.GONE);

        }
        // The position is stored as an Integer tag, so the activity receives it with the view.
        view.setTag(pos);
        // The activity gets the view before the framework attaches it to the container.
        homeActivityCommunicator.showRequest(view);
        return view;
    }

}
