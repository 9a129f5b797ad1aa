package com.milador.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.milador.R;
import com.milador.bean.VehicleDataBean;
import com.milador.fragment.JobTypesFragment;
import com.milador.fragment.ResetFragment;

/**
 * Two tabs: the job types page at position 0 and the reset page at position 1.
 */
public class JobTypesViewPagerAdapter extends FragmentStatePagerAdapter {

    private String[] jobTypesTitle;
    private VehicleDataBean jobTypes = null;

    /**
     * @param fm      We need Object of FragmentManager class to display fragments in view.
     * @param context We need Object of Context.
     */
    public JobTypesViewPagerAdapter(FragmentManager fm, Context context,
                                    VehicleDataBean jobTypes) {
        super(fm);
        this.jobTypes = jobTypes;
        jobTypesTitle = context.getResources().getStringArray(R.array.jobTypes);
    }

    /**
     * Display the tab as per number of  items in array of tab title.
     */
    @Override
    public int getCount() {
        // The page count comes from R.array.jobTypes. getItem builds pages only for 0 and 1, so
        // any further title would leave the fragment null and fail at setArguments.
        return jobTypesTitle.length;
    }

    /**
     * Identify  selected item of tab.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0: {
                fragment = new JobTypesFragment();
                break;
            }
            case 1: {
                fragment = new ResetFragment();
                break;
            }
        }

        Bundle jobTypesBundle = new Bundle();
        // Both pages get the same VehicleDataBean under the key "intent_data".
        jobTypesBundle.putParcelable("intent_data", jobTypes);
        fragment.setArguments(jobTypesBundle);

        return fragment;
    }


    /**
     * Get the name of tab at each position.
     *
     * @param position is used for detecting the position of tab
     * @return selected item tab title as char sequence.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return jobTypesTitle[position];
    }
}
