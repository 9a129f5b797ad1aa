/*
 * Puts HistoryPagerAdapter's pages in a ViewPager and links that pager to the TabLayout, which
 * takes its tab titles from the adapter. The toolbar back icon and the back key both leave the
 * screen through onBackPressed, which plays a slide animation.
 */
package com.milador.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milador.R;
import com.milador.adapter.HistoryPagerAdapter;
import com.milador.custom.MyTextView;
import com.milador.util.App;

/**
 * The driver's trip history in two tabs, completed and cancelled trips; each tab loads its own
 * list.
 */
public class TripHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_trip_history);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        // Routes through onBackPressed so the toolbar icon gets the same exit animation as the
        // back key.
        imgLeft.setOnClickListener(v -> onBackPressed());

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new HistoryPagerAdapter(this, getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app's locale before resources load, so the tab titles and toolbar text use
        // the chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has started finishing the activity, and replaces the
        // default exit transition.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }
}
