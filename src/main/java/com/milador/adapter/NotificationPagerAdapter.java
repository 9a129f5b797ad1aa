package com.milador.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Shows fragments and titles supplied by the caller. The two lists are matched by index.
 */
public class NotificationPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> categories = null;
    private ArrayList<String> title;

    /**
     * @param fragmentManager Its instance used to access fragments.
     * @param categories      Its instance used to add fragments.
     * @param title           Its instance of ArrayList<String>.
     */
    public NotificationPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> categories, ArrayList<String> title) {
        super(fragmentManager);
        this.categories = categories;
        this.title = title;
    }

    /**
     * Display the tab as per number of fragments in array of tab title.
     *
     * @return the count of categories.
     */
    @Override
    public int getCount() {
        // The tab count follows the fragment list, so the title list needs at least as many
        // entries.
        return categories.size();
    }

    /**
     * Identify  selected item of tab.
     *
     * @param position is used for detecting the position of tab
     * @return selected tab item.
     */
    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own fragment instances rather than creating new ones.
        return categories.get(position);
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
        return title.get(position);
    }
}
