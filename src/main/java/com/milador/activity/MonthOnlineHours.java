/*
 * Shows one month's online and trip hours from a Month object passed in the intent under
 * "intent_data", with a list of its weeks below. The adapter reads the week list captured in
 * onCreate, and tapping a row opens WeekOnlineHours with that week's Week object under the same
 * extra key. The toolbar title repeats the month-year label, and its back image calls
 * onBackPressed.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.Month;
import com.milador.bean.Week;
import com.milador.custom.MyTextView;
import com.milador.util.App;

import java.util.List;

public class MonthOnlineHours extends AppCompatActivity {

    private Month monthData;
    private List<Week> weekOnlineHoursList;
    private TextView tvOnlineHours, tvTripHours, tvMonth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_online_hours);

        tvOnlineHours = findViewById(R.id.tvOnlineHours);
        tvTripHours = findViewById(R.id.tvTripHours);
        tvMonth = findViewById(R.id.tvMonth);

        // The launching intent must carry a Month under "intent_data"; the following lines read
        // from it directly.
        monthData = getIntent().getParcelableExtra("intent_data");
        weekOnlineHoursList = monthData.getWeek();

        tvOnlineHours.setText(monthData.getOnlineHrs());
        tvTripHours.setText(monthData.getTripHrs());
        tvMonth.setText(monthData.getMonthYear());

        setToolbar();

        ListView lvRevenue = findViewById(R.id.lvWeekOnlineHours);

        lvRevenue.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent,  View view, int position, long id) {

                Intent intent = new Intent(MonthOnlineHours.this, WeekOnlineHours.class);
                // The position indexes monthData.getWeek(), the same list the adapter displays, so
                // tapping row n opens week n; the Week is cast to Parcelable so this putExtra
                // overload accepts it.
                intent.putExtra("intent_data", (Parcelable) monthData.getWeek().get(position));
                startActivity(intent);

            }
        });

        lvRevenue.setAdapter(new RevenueAdapter());

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        // The title shows the same month-year text as tvMonth.
        tvTitle.setText(monthData.getMonthYear());

        ImageView imgBack = findViewById(com.drive.driver.R.id.imgLeft);
        imgBack.setImageResource(R.drawable.back_icon);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Binds weekOnlineHoursList to rows; the row count is the list size, and the click listener
     * reads items by position rather than through getItem or getItemId.
     */
    private class RevenueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weekOnlineHoursList.size();
        }

        @Override
        public Object getItem( int position) {
            return null;
        }

        @Override
        public long getItemId( int position) {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // Inflates a row only when no recycled view is given, storing its ViewHolder in the
            // tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_online_hours, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The week's start and end values are joined with a single hyphen and no spaces, so
            // start "A" and end "B" give "A-B".
            String dateRange = weekOnlineHoursList.get(position).getWeekStartDate() + "-" + weekOnlineHoursList.get(position).getWeekEndDate();

            viewHolder.dateTV.setText(dateRange);
            viewHolder.tvOnlineHours.setText(weekOnlineHoursList.get(position).getWeekOnlineHrs());
            viewHolder.tvTripHours.setText(weekOnlineHoursList.get(position).getWeekTripHrs());

            return convertView;
        }

        /**
         * Caches a row's three text views so getView can rebind them on each reuse.
         */
        private class ViewHolder {
            private TextView dateTV, tvOnlineHours, tvTripHours;

            public ViewHolder(View itemView) {
                dateTV = (TextView)itemView.findViewById(R.id.tvDate);
                tvOnlineHours = (TextView)itemView.findViewById(R.id.tvOnlineHours);
                tvTripHours = (TextView)itemView.findViewById(R.id.tvTripHours);
            }

        }

    }
}
