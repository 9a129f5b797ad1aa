/*
 * Draws a bar chart of one revenue week and shows the figures of one selected day above it.
 * onCreate reads the day list, the currency prefix and the day to start on from the intent extras,
 * then adds a BarChart view. The chart and the text views share the days list and the selected
 * index: a tap on a bar changes selected, refreshes the texts through showSelected and redraws the
 * chart.
 */
package com.milador.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.milador.R;
import com.milador.bean.RevenueBean;
import com.milador.custom.MyTextView;
import com.milador.util.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A bar chart of one revenue week, one bar per day scaled to the best day; the day passed by
 * WeekRevenue starts selected and a tap on a bar selects another. The selected day's date,
 * earning and trip count are shown above the chart.
 */
public class ChartActivity extends AppCompatActivity {

    private List<RevenueBean.DaysRevenue> days;
    private String currency;
    /**
     * Index into days; it stays 0 when no day matches "intent_day".
     */
    private int selected;
    private MyTextView tvDate, tvEarn, tvNumberOfTrips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        // The list arrives wrapped in a serializable map under the same key as the extra; anything
        // missing falls back to an empty list, which the drawing and the text updates both skip.
        Map<?, ?> bundle = (Map<?, ?>) getIntent().getSerializableExtra("intent_days_revenue");
        days = bundle != null && bundle.get("intent_days_revenue") != null
                ? (List<RevenueBean.DaysRevenue>) bundle.get("intent_days_revenue") : new ArrayList<>();
        currency = getIntent().getStringExtra("intent_country_currency");
        if (currency == null) {
            currency = "";
        }
        String day = getIntent().getStringExtra("intent_day");
        // Matching goes by the exact date string; with duplicate dates the last match wins.
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getDate() != null && days.get(i).getDate().equals(day)) {
                selected = i;
            }
        }

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_trip_earning);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        tvDate = findViewById(R.id.tvDate);
        tvEarn = findViewById(R.id.tvEarn);
        tvNumberOfTrips = findViewById(R.id.tvNumberOfTrips);
        ((FrameLayout) findViewById(R.id.flChart)).addView(new BarChart(this));
        showSelected();
    }

    private void showSelected() {
        // Guards days.get(selected) from running on an empty list.
        if (days.isEmpty()) {
            return;
        }
        RevenueBean.DaysRevenue day = days.get(selected);
        tvDate.setText(day.getDate());
        tvEarn.setText(currency + day.getTripEarningDay());
        // The plural label is used only above one trip, so 0 trips reads as "0 trip".
        tvNumberOfTrips.setText(day.getTripPerDay() + " " + getString(day.getTripPerDay() > 1 ? R.string.lbl_trips : R.string.lbl_trip));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    private class BarChart extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BarChart(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (days.isEmpty()) {
                return;
            }
            // The best day is the scale: its bar reaches the top of the drawing area, and all
            // other bars are a share of it.
            float max = 0;
            for (RevenueBean.DaysRevenue day : days) {
                max = Math.max(max, day.getTripEarningDay());
            }
            // Each day gets an equal slot; e.g. 7 days on 700 px gives 100 px slots, and each bar
            // covers the middle two thirds of its slot.
            float width = getWidth() / (float) days.size();
            // One and a half text heights are kept free at the top for the value labels and at the
            // bottom for the date labels.
            float line = paint.getTextSize() * 1.5f;
            float bottom = getHeight() - line;
            for (int i = 0; i < days.size(); i++) {
                RevenueBean.DaysRevenue day = days.get(i);
                float top = max > 0 ? bottom - (bottom - line) * day.getTripEarningDay() / max : bottom;
                float centre = i * width + width / 2;
                paint.setColor(ContextCompat.getColor(getContext(), i == selected ? R.color.colorAccent : R.color.colorPrimary));
                canvas.drawRect(centre - width / 3, top, centre + width / 3, bottom, paint);
                paint.setColor(ContextCompat.getColor(getContext(), R.color.common_text_color));
                canvas.drawText(String.valueOf(day.getTripEarningDay()), centre, top - line / 4, paint);
                String label = day.getDate() == null ? "" : day.getDate();
                // A date wider than its slot is cut at its first space or comma.
                if (paint.measureText(label) > width) {
                    label = label.split("[ ,]")[0];
                }
                canvas.drawText(label, centre, getHeight() - line / 4, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && !days.isEmpty()) {
                // The tap's x picks a slot; e.g. x 250 on 700 px with 7 days gives 250 * 7 / 700 =
                // 2.5, so day 2, and the clamp keeps taps past either edge on the first or last
                // day.
                selected = Math.min(days.size() - 1, Math.max(0, (int) (event.getX() * days.size() / getWidth())));
                showSelected();
                invalidate();
            }
            // Returning true for every event lets the view receive the whole gesture, including
            // the ACTION_UP that changes the selection.
            return true;
        }
    }
}
