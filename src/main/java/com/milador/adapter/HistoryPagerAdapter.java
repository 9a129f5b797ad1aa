/*
 * Supplies two pages to a fragment pager: position 0 is the completed-trip list and position 1 the
 * cancelled-trip list. Tab titles are read from string resources once, in the constructor.
 */
package com.milador.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.milador.R;
import com.milador.fragment.CancelledTripFragment;
import com.milador.fragment.CompletedTripFragment;

/**
 * Provides the pages for the {@link androidx.viewpager.widget.ViewPager}:
 * one per tab, completed trips and cancelled trips.
 */
public class HistoryPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 2;
    private Context context;
    /**
     * Title indexes match the page positions used in getItem.
     */
    private String tabTitles[] = new String[PAGE_COUNT];

    public HistoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        tabTitles[0] = context.getResources().getString(R.string.lbl_completed);
        tabTitles[1] = context.getResources().getString(R.string.lbl_cancelled);


    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            // newInstance receives position plus one, so the completed page gets 1 and the
            // cancelled page gets 2.
            return CompletedTripFragment.newInstance(position + 1);
        }
        if (position == 1) {
            return CancelledTripFragment.newInstance(position + 1);
        }

        // Any position other than 0 or 1 yields null; getCount keeps the pager within those two.
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // An index outside 0 or 1 throws, since the titles array has exactly two entries.
        return tabTitles[position];
    }
}
