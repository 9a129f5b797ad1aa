/*
 * The middle screen of the drill-down lists the days of one week, each with its date, day total
 * and trip count. IncentiveActivity supplies the day list wrapped in a map, along with the
 * currency, week total, distance unit and time format. Tapping a day wraps that day's trip list
 * the same way and opens IncentiveDayRevenue. The currency, distance unit and time format are
 * passed on unchanged, and the day's total and date are added.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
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
import com.milador.bean.IncentiveBean;
import com.milador.custom.MyTextView;
import com.milador.util.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncentiveWeekRevenue extends AppCompatActivity {

    private IncentiveBean revenueBean;
    private int select = 0;

    private List<IncentiveBean.DaysRevenue> daysRevenueList;
    /**
     * These values are not used to format anything here; they are only forwarded to
     * IncentiveDayRevenue.
     */
    private String currency = "",timeformat="", distanceMeasurement = "";

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_revenue);

         // Unwraps the map that IncentiveActivity stored under the same key as the extra.
         daysRevenueList = ((List<IncentiveBean.DaysRevenue>) ((Map) getIntent().getSerializableExtra("intent_days_revenue")).get("intent_days_revenue"));
        currency = getIntent().getStringExtra("intent_country_currency");
        String weekEarn = getIntent().getStringExtra("intent_week_earning");
        distanceMeasurement = getIntent().getStringExtra("distanceMeasurement");
        timeformat = getIntent().getStringExtra("time_format");

        setToolbar();
        ListView listView=findViewById(R.id.lvWeekRevenue);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()   {
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

                // Records the position of the most recently tapped day.
                select=position;

                List<IncentiveBean.DayTripRevenue> dayTripRevenueList = daysRevenueList.get(position).getDayTripRevenueList();
                // The trip list is wrapped under the key that IncentiveDayRevenue unwraps, and the
                // HashMap cast selects the Serializable putExtra overload.
                Map<String, List<IncentiveBean.DayTripRevenue>> bundle = new HashMap<>();
                bundle.put("intent_days_revenue", dayTripRevenueList);

                Intent intent = new Intent(IncentiveWeekRevenue.this, IncentiveDayRevenue.class);
                intent.putExtra("intent_days_revenue", (HashMap) bundle);
                intent.putExtra("intent_country_currency", currency);
                // The day's total travels under the intent_week_earning key, and
                // IncentiveDayRevenue shows it as its header.
                intent.putExtra("intent_week_earning", "" + daysRevenueList.get(position).getTripEarningDay());
                // The day's date becomes the title of the next screen, which parses it with the
                // abbreviated-weekday pattern to build the payout label.
                intent.putExtra("intent_day", daysRevenueList.get(position).getDate());
                intent.putExtra("distanceMeasurement", distanceMeasurement);
                intent.putExtra("time_format", timeformat);


                startActivity(intent);
            }
        });




        RevenueAdapter revenueAdapter = new RevenueAdapter();

        // The listener and adapter both read daysRevenueList, which is already set at this point.
        listView.setAdapter(revenueAdapter);

        final MyTextView tvEarn = findViewById(R.id.tvEarn);
        // The currency and week total are joined without a space, for example "$" and "300" give
        // "$300".
        tvEarn.setText(currency + weekEarn);

    }

    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        MyTextView title = findViewById(R.id.tvTitle);
        title.setText(getResources().getText(R.string.lbl_trip_earning));

        ImageView imgLeft = findViewById(R.id.imgLeft);
        ImageView imgRight=findViewById(R.id.imgRight);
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

    private class RevenueAdapter extends BaseAdapter{
        @Override
        public int getCount() {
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

            ViewHolder holder;
            // Views are inflated only when there is nothing to recycle, and the ViewHolder is
            // cached in the view's tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_revenue, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dateTV.setText(daysRevenueList.get(i).getDate());

            String tripEarn = currency + daysRevenueList.get(i).getTripEarningDay();
            holder.earnTV.setText(tripEarn);

            // Counts above 1 use the plural label, and 0 or 1 use the singular one; for example, 3
            // gives "3 " plus lbl_incentives, and 1 gives "1 " plus lbl_incentive_single.
            if(daysRevenueList.get(i).getTripPerDay()>1) {
                holder.numberOfTripsTV.setText("" + daysRevenueList.get(i).getTripPerDay() + " " +getResources().getString(R.string.lbl_incentives));
            }else{
                holder.numberOfTripsTV.setText(""+daysRevenueList.get(i).getTripPerDay()+" "+getResources().getString(R.string.lbl_incentive_single));
            }

            return convertView;
        }
        private class ViewHolder
        {
            private MyTextView dateTV,earnTV,numberOfTripsTV;
            public ViewHolder(View v)
            {
                dateTV = v.findViewById(R.id.tvDate);
                earnTV = v.findViewById(R.id.tvEarn);
                numberOfTripsTV = v.findViewById(R.id.tvNumberOfTrips);
                // Made visible here because IncentiveActivity uses the same row layout without
                // filling this view.
                numberOfTripsTV.setVisibility(View.VISIBLE);
            }
        }
    }






}
