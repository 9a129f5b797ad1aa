/*
 * Shows one week of trip earnings as a list of days. onCreate reads the day list, currency, week
 * total, distance unit and time format from the launching Intent. Tapping a day opens DayRevenue
 * with that day's trips. The toolbar's right icon opens ChartActivity with the whole week. Both
 * hand-offs wrap the list in a HashMap under "intent_days_revenue" so it travels as a Serializable
 * extra, the same form onCreate unwraps.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.RevenueBean;
import com.milador.custom.MyTextView;
import com.milador.util.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekRevenue extends AppCompatActivity {

    /**
     * Set once in onCreate from the Intent. The adapter, the row click handler and the chart
     * button all read it.
     */
    private List<RevenueBean.DaysRevenue> daysRevenueList;
    private String currency = "", distanceMeasurement = "",timeformat="";
    /**
     * Position of the last tapped day row. It stays 0 until a row is tapped, so the chart then
     * gets the first day's earning and date.
     */
    private int select = 0;
    private RevenueBean revenueBean;

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView tv_title = findViewById(com.drive.driver.R.id.tvTitle);
        tv_title.setText(getResources().getText(R.string.lbl_trip_earning));
        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        ImageView imgRight = (ImageView) findViewById(R.id.imgRight);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgRight.setImageResource(R.drawable.chart_icon);

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same wrapping that onCreate expects: the list goes into a HashMap so putExtra
                // takes it as a Serializable.
                HashMap<String, Object> bundleDataSet = new HashMap<>();
                bundleDataSet.put("intent_days_revenue", daysRevenueList);
                Intent revenueIntent = new Intent(WeekRevenue.this, ChartActivity.class);
                revenueIntent.putExtra("intent_days_revenue", bundleDataSet);
                revenueIntent.putExtra("intent_country_currency", currency);
                // Appending "" turns the earning into a String, so the receiver reads it as a
                // string extra.
                revenueIntent.putExtra("intent_week_earning", daysRevenueList.get(select).getTripEarningDay() + "");
                revenueIntent.putExtra("intent_day", daysRevenueList.get(select).getDate());
                revenueIntent.putExtra("distanceMeasurement", distanceMeasurement);

                startActivity(revenueIntent);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one App's setLocale returns before the activity
        // attaches, so its resources resolve through that context.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_revenue);


        // Unchecked cast. The extra must be a Map holding the day list under
        // "intent_days_revenue", in the form this class's own hand-offs build.
        Map<String, List<RevenueBean.DaysRevenue>> daysRevenueMap = (Map<String, List<RevenueBean.DaysRevenue>>) this.getIntent().getSerializableExtra("intent_days_revenue");
        daysRevenueList = daysRevenueMap.get("intent_days_revenue");
        currency = getIntent().getStringExtra("intent_country_currency");
        String weekEarning = getIntent().getStringExtra("intent_week_earning");
        distanceMeasurement = getIntent().getStringExtra("distanceMeasurement");
        // Read through getExtras, unlike the other extras. It is only passed on to DayRevenue.
        timeformat = getIntent().getExtras().getString("time_format");

        setToolbar();
        ListView lvDaysOfWeek = findViewById(R.id.lvWeekRevenue);
        lvDaysOfWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Recorded so a later chart tap sends this day's earning and date instead of the
                // first day's.
                select = position;
                // Only the tapped day's trip list is forwarded, wrapped the same way as the week
                // list.
                List<RevenueBean.DayTripRevenue> dayOfWeek = daysRevenueList.get(position).getDayTripRevenueList();

                HashMap<String, Object> bundleDataSet = new HashMap<>();
                bundleDataSet.put("intent_days_revenue", dayOfWeek);

                Intent contactIntent = new Intent(WeekRevenue.this, DayRevenue.class);
                contactIntent.putExtra("intent_days_revenue", bundleDataSet);
                contactIntent.putExtra("intent_country_currency", currency);
                contactIntent.putExtra("intent_week_earning", daysRevenueList.get(position).getTripEarningDay() + "");
                contactIntent.putExtra("intent_day", daysRevenueList.get(position).getDate());
                contactIntent.putExtra("distanceMeasurement", distanceMeasurement);
                contactIntent.putExtra("time_format", timeformat);
                startActivity(contactIntent);
            }
        });
        lvDaysOfWeek.setAdapter(new RevenueAdapter());

        MyTextView tvEarn = findViewById(R.id.tvEarn);
        // The currency is prefixed with no space, so "$" and "120.5" show as "$120.5".
        tvEarn.setText(currency + weekEarning);
    }

    private class RevenueAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per day. The adapter reads daysRevenueList directly, so the rows mirror the
            // Intent data.
            return daysRevenueList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row is inflated only when none is recycled. Its ViewHolder is stored in the
            // tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_revenue, viewGroup, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.dateTV.setText(daysRevenueList.get(i).getDate());
            String earn = currency + daysRevenueList.get(i).getTripEarningDay();
            viewHolder.earnTV.setText(earn);

            String trips;
            // Only counts above 1 take the plural label: 3 gives "3 " plus lbl_trips, while 0 and
            // 1 both take the singular lbl_trip.
            if (daysRevenueList.get(i).getTripPerDay() > 1) {
                trips = daysRevenueList.get(i).getTripPerDay() + " " + getResources().getString(R.string.lbl_trips);
            } else {
                trips = daysRevenueList.get(i).getTripPerDay() + " " + getResources().getString(R.string.lbl_trip);
            }
            viewHolder.numberOfTripsTV.setText(trips);

            return convertView;
        }

        private class ViewHolder {

            private MyTextView dateTV, earnTV, numberOfTripsTV;

            public ViewHolder(View view) {
                dateTV = view.findViewById(R.id.tvDate);
                earnTV = view.findViewById(R.id.tvEarn);
                numberOfTripsTV = view.findViewById(R.id.tvNumberOfTrips);

                // Set visible in code for every inflated row, so the layout's own visibility
                // setting for this view does not apply.
                numberOfTripsTV.setVisibility(View.VISIBLE);
            }
        }
    }
}
