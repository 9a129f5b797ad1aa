/*
 * Lists car types as rows with a selection checkbox and, where a pet flag exists, a pet checkbox.
 * Flags are strings where "1" means on and "2" means off, and null counts as off. Each tap updates
 * the flag both in the displayed list from jobTypes and in the matching entry of totalCarTypes,
 * found by indexOf. It then reports the change through JobTypeCommunicator. getCount, getView and
 * both listeners all read the same list, jobTypes.getCarType(), so row positions index into it.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.milador.R;
import com.milador.bean.CarType;
import com.milador.bean.VehicleDataBean;
import com.milador.communicator.JobTypeCommunicator;
import com.milador.custom.MyTextView;
import com.milador.util.Utils;

import java.util.ArrayList;

public class JobTypesAdapter extends BaseAdapter {

    private VehicleDataBean jobTypes = null;

    private Context mContext = null;
    private JobTypeCommunicator jobTypeCommunicator;
    private Utils utils;

    /**
     * Chooses what the callback receives: false passes jobTypes and the row position, true passes
     * a copy carrying totalCarTypes and the index inside totalCarTypes.
     */
    private boolean isFromResetFragment = false;
    /**
     * Entries are found here with indexOf, so every CarType shown from jobTypes must equal an
     * element of this list; otherwise indexOf gives -1 and get(-1) throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<CarType> totalCarTypes;

    public JobTypesAdapter(ArrayList<CarType> totalCarTypes, VehicleDataBean jobTypes,
                           Context mContext, JobTypeCommunicator jobTypeCommunicator,
                           boolean isFromResetFragment) {
        this.jobTypes = jobTypes;
        this.mContext = mContext;
        this.jobTypeCommunicator = jobTypeCommunicator;
        this.isFromResetFragment = isFromResetFragment;
        this.totalCarTypes = totalCarTypes;
        utils = new Utils(mContext);
    }

    @Override
    public int getCount() {
        return jobTypes.getCarType().size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its cached ViewHolder, but the binding below runs on every call, so
        // both checkboxes and both listeners are reset to this position's data rather than left
        // from the previous row.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.row_job_types, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        holder.tvCarType.setText(jobTypes.getCarType().get(position).getCarTypeName());
        // Checked only for the exact string "1"; null or "2" leave the box unchecked.
        holder.chkCarType.setChecked(jobTypes.getCarType().get(position).
                getIsSelected() != null
                && jobTypes.getCarType().get(position).
                getIsSelected().equals("1"));

        holder.chkPet.setChecked(jobTypes.getCarType().get(position).
                getIsRideWithPet() != null
                && jobTypes.getCarType().get(position).
                getIsRideWithPet().equals("1"));

        holder.parentJobType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts selections over the whole shown list so that at least one type stays
                // selected. Example: with two selected, tapping one gives 2 > 1 and it is cleared;
                // tapping the last one gives 1 and only the error message appears.
                int totalSelectedCarType = 0;
                for (CarType objTemp : jobTypes.getCarType()) {
                    if (objTemp.getIsSelected() != null && objTemp.getIsSelected().equals("1")) {
                        totalSelectedCarType = totalSelectedCarType + 1;
                    }
                }
                if (jobTypes.getCarType().get(position).getIsSelected() != null &&
                        jobTypes.getCarType().get(position).getIsSelected().equals("1")) {
                    if (totalSelectedCarType > 1) {
                        // Clearing a type also clears its pet flag, but only where a pet flag
                        // exists, so types without pet support keep null and their pet row stays
                        // hidden.
                        if (totalCarTypes.get(totalCarTypes.indexOf(jobTypes.getCarType().get(position))).
                                getIsRideWithPet() != null) {
                            totalCarTypes.get(totalCarTypes.indexOf(jobTypes.getCarType().get(position))).
                                    setIsRideWithPet("2");
                        }
                        if (jobTypes.getCarType().get(position).getIsRideWithPet() != null) {
                            jobTypes.getCarType().get(position).setIsRideWithPet("2");
                        }
                        totalCarTypes.get(totalCarTypes.indexOf(jobTypes.getCarType().get(position))).
                                setIsSelected("2");
                        jobTypes.getCarType().get(position).setIsSelected("2");
                    } else {
                        utils.showOk(mContext.getString(R.string.err_job_type));
                    }
                } else {
                    // Selecting needs no count check and sets "1" in both lists.
                    totalCarTypes.get(totalCarTypes.indexOf(jobTypes.getCarType().get(position))).
                            setIsSelected("1");
                    jobTypes.getCarType().get(position).setIsSelected("1");
                }
                // The listener does not call notifyDataSetChanged, so the checkboxes show the new
                // flags only once the list is rebound. The copy exists only to swap in
                // totalCarTypes; if cloning fails, the stack trace is printed and no callback is
                // made.
                try {
                    VehicleDataBean vehicleDataBean = (VehicleDataBean) jobTypes.clone();
                    vehicleDataBean.setCarType(totalCarTypes);
                    jobTypeCommunicator.onJobTypeChanged(!isFromResetFragment ? jobTypes : vehicleDataBean,
                            (!isFromResetFragment) ? position : totalCarTypes.indexOf(jobTypes.getCarType().get(position)),
                            isFromResetFragment);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

        });

        // Only types whose pet flag is not null show the pet row; others hide it and get no pet
        // listener.
        if (jobTypes.getCarType().get(position).getIsRideWithPet() != null) {
            holder.parentPet.setVisibility(View.VISIBLE);
            holder.parentPet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String isRideWithPet;

                    // Turning pet off sets "2" in both lists and leaves the type selected; turning
                    // it on also selects the type in both lists, so a pet ride never sits on an
                    // unselected type.
                    if (jobTypes.getCarType().get(position).getIsRideWithPet() != null &&
                            jobTypes.getCarType().get(position).getIsRideWithPet().equals("1")) {
                        isRideWithPet = "2";
                        totalCarTypes.get(totalCarTypes.indexOf(jobTypes.getCarType().get(position))).
                                setIsRideWithPet("2");
                    } else {
                        isRideWithPet = "1";
                        totalCarTypes.get(totalCarTypes.indexOf(jobTypes.getCarType().get(position))).
                                setIsSelected("1");
                        totalCarTypes.get(totalCarTypes.indexOf(jobTypes.getCarType().get(position))).
                                setIsRideWithPet("1");
                        jobTypes.getCarType().get(position).setIsSelected("1");
                    }
                    jobTypes.getCarType().get(position).setIsRideWithPet(isRideWithPet);
                    try {
                        VehicleDataBean vehicleDataBean = (VehicleDataBean) jobTypes.clone();
                        vehicleDataBean.setCarType(totalCarTypes);
                        jobTypeCommunicator.onJobTypeChanged(!isFromResetFragment ? jobTypes : vehicleDataBean,
                                (!isFromResetFragment) ? position : totalCarTypes.indexOf(jobTypes.getCarType().get(position)),
                                isFromResetFragment);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.parentPet.setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * Caches a row's views once per inflated row so later binds skip findViewById.
     */
    private class ViewHolder {

        private MyTextView tvCarType;
        private MyTextView tvTakePet;
        private CheckBox chkCarType;
        private CheckBox chkPet;
        private LinearLayout parentJobType;
        private LinearLayout parentPet;

        public ViewHolder(View view) {
            tvCarType = view.findViewById(R.id.tvCarType);
            tvTakePet = view.findViewById(R.id.tvTakePet);
            chkCarType = view.findViewById(R.id.chkCarType);
            chkPet = view.findViewById(R.id.chkPet);
            parentJobType = view.findViewById(R.id.parentJobType);
            parentPet= view.findViewById(R.id.parentPet);
        }
    }
}
