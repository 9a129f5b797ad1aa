/*
 * Shows one day's trips from a serialized map in the starting intent, with the day total in the
 * header and one row per trip in a ListView. onCreate reads the trip list and the currency,
 * distance unit and time format strings into fields once. TripAdapter and formatTime then read
 * those fields each time a row is drawn, so the fields must be set before the adapter is attached.
 */
package com.milador.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.RevenueBean;
import com.milador.custom.MyTextView;
import com.milador.util.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The trips of one day of a revenue week, as sent by WeekRevenue: the day's total on top, then
 * each trip's time, distance and earning.
 */
public class DayRevenue extends AppCompatActivity {

    /**
     * Never null after onCreate: a missing map or entry gives an empty list, and the empty notice
     * is then shown.
     */
    private List<RevenueBean.DayTripRevenue> trips;
    private String currency, distanceMeasurement, timeFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_day);
        // The extra is a Map that holds the list under the same key as the extra itself; the
        // unchecked cast assumes that entry is a list of DayTripRevenue.
        Map<?, ?> bundle = (Map<?, ?>) getIntent().getSerializableExtra("intent_days_revenue");
        trips = bundle != null && bundle.get("intent_days_revenue") != null
                ? (List<RevenueBean.DayTripRevenue>) bundle.get("intent_days_revenue") : new ArrayList<>();
        currency = extra("intent_country_currency");
        distanceMeasurement = extra("distanceMeasurement");
        timeFormat = extra("time_format");

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(extra("intent_day"));
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        ((MyTextView) findViewById(R.id.tvEarn)).setText(currency + extra("intent_week_earning"));
        findViewById(R.id.tvEmpty).setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.lvDayRevenue)).setAdapter(new TripAdapter());
    }

    /**
     * A missing string extra becomes "", so labels never show the word null; for example, a
     * missing currency leaves each earning as the bare number.
     */
    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    /** "yyyy-MM-dd hh:mm:ss a" to "13:30" (time format "1") or "01:30 PM"; other text unchanged. */
    private String formatTime(String time) {
        try {
            // Any timeFormat other than "1", including the empty default, selects the 12-hour
            // output. Both patterns use an English locale, so the AM/PM marker parses and prints
            // the same on every device language.
            return new SimpleDateFormat(timeFormat.equals("1") ? "HH:mm" : "hh:mm a", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH).parse(time));
        } catch (ParseException | NullPointerException e) {
            // A null stamp gives "", so a trip without an end time reads "1) 01:30 PM - ".
            return time == null ? "" : time;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    private class TripAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return trips.size();
        }

        @Override
        public Object getItem(int position) {
            return trips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and every label is set again on each call, so a reused view keeps
            // no text from the trip it showed before.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_revenue, parent, false);
            }
            // Rows are numbered from 1: position 0 reads "1) 01:30 PM - 02:05 PM".
            RevenueBean.DayTripRevenue trip = trips.get(position);
            ((MyTextView) convertView.findViewById(R.id.tvDate)).setText((position + 1) + ") "
                    + formatTime(trip.getStartTime()) + " - " + formatTime(trip.getEndTime()));
            ((MyTextView) convertView.findViewById(R.id.tvEarn)).setText(currency + trip.getTripEarn());
            MyTextView tvDistance = convertView.findViewById(R.id.tvNumberOfTrips);
            // A null distance leaves the label empty instead of showing only the unit. The view is
            // made visible on every row, whatever its layout default.
            tvDistance.setText(trip.getDistance() == null ? "" : trip.getDistance() + " " + distanceMeasurement);
            tvDistance.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
