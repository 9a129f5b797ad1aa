/*
 * Shows one week's totals and a row per day for online and trip hours. The Week arrives as a
 * Parcelable extra; onCreate copies its days into a field that DayAdapter reads for both row count
 * and content.
 */
package com.milador.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.Days;
import com.milador.bean.Week;
import com.milador.custom.MyTextView;
import com.milador.util.App;

import java.util.ArrayList;
import java.util.List;

/**
 * One week's online and trip hours (the Week sent by MonthOnlineHours as "intent_data") with a
 * row per day.
 */
public class WeekOnlineHours extends AppCompatActivity {

    private List<Days> days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_online_hours);
        Week week = getIntent().getParcelableExtra("intent_data");
        // A null day list becomes an empty one, so getCount returns 0 instead of failing on
        // size().
        days = week.getDays() != null ? week.getDays() : new ArrayList<>();

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(week.getWeekStartDate() + " - " + week.getWeekEndDate());
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        ((TextView) findViewById(R.id.tvOnlineHours)).setText(week.getWeekOnlineHrs());
        ((TextView) findViewById(R.id.tvTripHours)).setText(week.getWeekTripHrs());
        ((ListView) findViewById(R.id.lvDayOnlineHours)).setAdapter(new DayAdapter());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    /**
     * Reads the activity's days field directly; that list is set once in onCreate and is not
     * changed afterwards.
     */
    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates row_online_hours only when no recycled row is offered.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_online_hours, parent, false);
            }
            Days day = days.get(position);
            ((TextView) convertView.findViewById(R.id.tvDate)).setText(day.getDate());
            ((TextView) convertView.findViewById(R.id.tvOnlineHours)).setText(day.getDayOnlineHrs());
            ((TextView) convertView.findViewById(R.id.tvTripHours)).setText(day.getDayTripHrs());
            return convertView;
        }
    }
}
