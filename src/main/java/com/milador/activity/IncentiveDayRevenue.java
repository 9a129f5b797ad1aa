/*
 * Shows the trips of one day, one row each with its number, start time, distance and earning. A
 * header shows the day's total and a payout label built from the weekday name.
 * IncentiveWeekRevenue supplies the trip list wrapped in a map, plus currency, day, distance unit
 * and time format as string extras. onCreate reads every extra before building the toolbar and
 * adapter, because both read those fields. getAMPM reformats each trip's start time according to
 * the time format.
 */
package com.milador.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.IncentiveBean;
import com.milador.custom.MyTextView;
import com.milador.util.App;
import com.milador.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IncentiveDayRevenue extends AppCompatActivity {

    /**
     * Filled from the intent before setAdapter, because the adapter's getCount reads it.
     */
    private List<IncentiveBean.DayTripRevenue> dayTripRevenueList;
    private String currency = "";
    /**
     * A value of "1" makes getAMPM show 24-hour times; any other value gives 12-hour times with a
     * marker.
     */
    private String timeFormat = "";
    /**
     * The day string serves as the toolbar title and is also parsed for the payout label.
     */
    private String day = "";
    private String distanceMeasurement = "";

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_revenue);
        // Unwraps the map that IncentiveWeekRevenue put under the same key as the extra.
        dayTripRevenueList = ((List<IncentiveBean.DayTripRevenue>) ((Map) getIntent().getSerializableExtra("intent_days_revenue")).get("intent_days_revenue"));
        currency = getIntent().getStringExtra("intent_country_currency");
        String weekEarn = getIntent().getStringExtra("intent_week_earning");
        day = getIntent().getStringExtra("intent_day");
        distanceMeasurement = getIntent().getStringExtra("distanceMeasurement");
        timeFormat = getIntent().getStringExtra("time_format");
        // Runs after the extras are read so that the title shows the day.
        setToolbar();
        ListView listView = findViewById(R.id.lvDayRevenue);
        RevenueAdapter revenueAdapter = new RevenueAdapter();
        listView.setAdapter(revenueAdapter);

        final MyTextView tvEarn = findViewById(R.id.tvEarn);
        // The currency and total are joined without a space; for example, "$" and "45" give "$45".
        // IncentiveWeekRevenue sends the day's total under the intent_week_earning key.
        tvEarn.setText(currency + weekEarn);


        final MyTextView payoutTV = findViewById(R.id.tvDayPayout);

        // The day is parsed as an abbreviated weekday name and formatted back as the full name;
        // for example, "Mon" gives "MONDAY" followed by the payout label. Both formats use the
        // default locale. If parsing throws, the catch leaves the label with its layout text.
        SimpleDateFormat sdfSrc = new SimpleDateFormat(
                "EEE");

        try {
            Date date = sdfSrc.parse(day);
            SimpleDateFormat sdfDest = new SimpleDateFormat(
                    "EEEE");

            String dayname = sdfDest.format(date);
            payoutTV.setText(dayname.toUpperCase() + " " + getResources().getString(R.string.lbl_payout));

        } catch (Exception e) {

        }
    }

    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));

        MyTextView title = findViewById(R.id.tvTitle);
        title.setText(day);

        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through App's setLocale before it is attached, so resources
        // resolve from the returned context.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both timestamps must match "yyyy-MM-dd hh:mm:ss a". The result is the difference in minutes;
     * for example, 10:00:00 AM to 10:45:30 AM is 2730000 ms, and 2730000 / 60000 = 45.5. An end
     * time earlier than the start gives a negative value, and a parse failure gives 0.0.
     */
    private Double calculateTimeDifference(String starTime, String endTIme) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        try {
            Date date1 = format.parse(starTime);
            Date date2 = format.parse(endTIme);
            long diff = date2.getTime() - date1.getTime();

            // difference in minutes
            Double ss = ((double) diff / 60000.0);

            return ss;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    /**
     * Parses a 12-hour timestamp with an AM/PM marker. Format "1" gives 24-hour output, so
     * "07:40:00 PM" becomes "19:40"; otherwise it becomes "07:40 PM". A parse failure returns "",
     * and the row then shows only its number.
     */
    private String getAMPM(String date) {
        try {
            if (timeFormat.equals("1")) {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                Date d = dateFormat.parse(date);

                SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");

                return displayFormat.format(d);

            } else {

                Date date1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").parse(date);

                return new SimpleDateFormat("hh:mm a").format(date1);

            }

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    private class RevenueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dayTripRevenueList.size();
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

            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_revenue, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String startTime = getAMPM(dayTripRevenueList.get(i).getStartTime());
            LogUtil.e("<<Start Time >> " + startTime);
            // Upper-casing makes the AM/PM marker capital, whatever case the formatter produced.
            String start = startTime.toUpperCase();

            // Rows are numbered from 1 with the trip's start, e.g. the first trip shows "1 ) 07:40"; the trip's distance beside it.
            holder.dateTV.setText(((i) + 1) + " ) " + start);
            // The trip's distance is followed by the unit string forwarded through the intents.
            holder.numberOfTripsTV.setText(dayTripRevenueList.get(i).getDistance() + " " + distanceMeasurement);
            String tripEarn = currency + dayTripRevenueList.get(i).getTripEarn();
            holder.earnTV.setText(tripEarn);
            return convertView;
        }

        private class ViewHolder {
            private MyTextView dateTV, earnTV, numberOfTripsTV;

            public ViewHolder(View v) {
                dateTV = v.findViewById(R.id.tvDate);
                dateTV.setTextColor(Color.parseColor("#9D9DA3"));
                earnTV = v.findViewById(R.id.tvEarn);

                numberOfTripsTV = v.findViewById(R.id.tvNumberOfTrips);
                // Made visible here because IncentiveActivity uses the same row layout without
                // filling this view.
                numberOfTripsTV.setVisibility(View.VISIBLE);
            }
        }
    }


}
