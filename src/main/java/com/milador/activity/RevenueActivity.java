/*
 * Loads the signed-in driver's revenue for their organisation once on create, then lists one row
 * per week with its date range, earnings and summed trip count. The single network callback sets
 * revenueBean, currency and weekList together. WeekAdapter and the item click listener both read
 * those fields, so a row can only be tapped after a successful load has set all three. Session
 * endings (HTTP 401 or status "3"/"4") clear the login flag and show an alert, and other statuses
 * show the server message. retry() repeats the load with a progress dialog.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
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
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's trip earnings by week (getdriverrevenue), with the referral credit on top when the
 * organisation shows it; tapping a week opens WeekRevenue with that week's days.
 */
public class RevenueActivity extends AppCompatActivity implements InternetCommunicator, HttpStateCodes {

    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private ListView lvRevenue;
    private MyTextView tvEmpty;
    private RevenueBean revenueBean;
    /**
     * Decoded once per successful load, then used for every row and passed on to WeekRevenue; it
     * stays empty until that load.
     */
    private String currency = "";
    /**
     * Replaced, not filled in place, on each load. The adapter reads this field on every call, so
     * notifyDataSetChanged alone is enough to show the new list.
     */
    private List<RevenueBean.WeekRevenue> weekList = new ArrayList<>();
    /**
     * Created with the activity so it can be attached in onCreate before any data arrives; its
     * count is zero until the first successful load.
     */
    private final WeekAdapter weekAdapter = new WeekAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_revenue);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        // Credit is shown only when the stored flag is exactly "1"; otherwise tvCredit keeps its
        // layout visibility. The decoded currency and the credit are joined without a space, so
        // "$" and "12" become "$12" inside lbl_credit.
        if (objSessionManager.getStringDetail(constant.KEY_IS_TO_DISPLAY_CREDIT).equals("1")) {
            MyTextView tvCredit = findViewById(R.id.tvCredit);
            tvCredit.setText(getString(R.string.lbl_credit, Utils.decode(objSessionManager.getStringDetail(constant.KEY_CURRENCY))
                    + objSessionManager.getStringDetail(constant.KEY_CREDIT)));
            tvCredit.setVisibility(View.VISIBLE);
        }

        tvEmpty = findViewById(R.id.tvEmpty);
        lvRevenue = findViewById(R.id.lvRevenue);
        lvRevenue.setAdapter(weekAdapter);
        // Rows exist only after a status "1" answer, which sets revenueBean in the same step, so
        // revenueBean is not null here.
        lvRevenue.setOnItemClickListener((parent, view, position, id) -> {
            RevenueBean.WeekRevenue week = weekList.get(position);
            HashMap<String, Object> days = new HashMap<>();
            // The day list is wrapped in a HashMap, which is Serializable, so it travels as one
            // extra. A week without days sends an empty list rather than null.
            days.put("intent_days_revenue", week.getDaysRevenueList() != null ? week.getDaysRevenueList() : new ArrayList<>());
            Intent intent = new Intent(this, WeekRevenue.class);
            intent.putExtra("intent_days_revenue", days);
            intent.putExtra("intent_country_currency", currency);
            intent.putExtra("distanceMeasurement", revenueBean.getDistanceUnit());
            // Earnings are sent as a string built by concatenation, whatever type getWeekEarn
            // returns.
            intent.putExtra("intent_week_earning", "" + week.getWeekEarn());
            intent.putExtra("time_format", revenueBean.getTimeformat());
            startActivity(intent);
        });
        // The first load shows the progress dialog.
        getRevenue(true);
    }

    private void getRevenue(boolean isDialog) {
        // Without a network the no-network dialog is shown, no request is sent and the screen
        // keeps its current content.
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        // Automatic resends from onFailure pass false, so they never open a second dialog.
        if (isDialog) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        LogUtil.e("<<Params getRevenue>> " + map);
        RetroController.getRetroWS(this).getRevenue(map).enqueue(new Callback<RevenueBean>() {
            @Override
            public void onResponse(Call<RevenueBean> call, Response<RevenueBean> response) {
                objUtils.hideGifProgressDialog();
                RevenueBean body = response.body();
                // A 401 clears the login flag and shows the HTTP status message. An empty body
                // with any other code is ignored, leaving the previous list on screen.
                if (response.code() == 401 || body == null) {
                    if (response.code() == 401) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), RevenueActivity.this);
                    }
                    return;
                }
                LogUtil.e("<<getRevenue>> " + body);
                // Only status "1" updates the screen: bean, currency and list are replaced
                // together, and the empty label and the list swap visibility so exactly one of
                // them shows.
                if ("1".equals(body.responseStatus)) {
                    revenueBean = body;
                    currency = Utils.decode(body.getCountryCurrency());
                    weekList = body.getRevenue() != null && body.getRevenue().getWeekRevenueList() != null
                            ? body.getRevenue().getWeekRevenueList() : new ArrayList<>();
                    weekAdapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(weekList.isEmpty() ? View.VISIBLE : View.GONE);
                    lvRevenue.setVisibility(weekList.isEmpty() ? View.GONE : View.VISIBLE);
                } else if ("3".equals(body.responseStatus) || "4".equals(body.responseStatus)) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.message, RevenueActivity.this);
                } else {
                    objUtils.showOk(body.message);
                }
            }

            @Override
            public void onFailure(Call<RevenueBean> call, Throwable t) {
                // When objUtils.checkCause accepts the failure, the same request is sent again
                // without a dialog; otherwise the failure ends here.
                if (objUtils.checkCause(t)) {
                    getRevenue(false);
                }
            }
        });
    }

    @Override
    public void retry() {
        getRevenue(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale before any resources are read, so
        // strings and layouts follow that language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the exit animation once super has finished the activity.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    private class WeekAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return weekList.size();
        }

        @Override
        public Object getItem(int position) {
            return weekList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_revenue, parent, false);
            }
            RevenueBean.WeekRevenue week = weekList.get(position);
            ((MyTextView) convertView.findViewById(R.id.tvDate)).setText(week.getWeekStartDate() + " - " + week.getWeekEndDate());
            ((MyTextView) convertView.findViewById(R.id.tvEarn)).setText(currency + " " + week.getWeekEarn());
            // Trips are summed over the week's days, and a week with no day list counts 0. Only
            // totals above one use lbl_trips, so 1 shows with lbl_trip and 3 shows with lbl_trips.
            int trips = 0;
            if (week.getDaysRevenueList() != null) for (RevenueBean.DaysRevenue day : week.getDaysRevenueList()) trips += day.getTripPerDay();
            MyTextView tvNumberOfTrips = convertView.findViewById(R.id.tvNumberOfTrips);
            tvNumberOfTrips.setText(trips + " " + getString(trips > 1 ? R.string.lbl_trips : R.string.lbl_trip));
            tvNumberOfTrips.setVisibility(View.VISIBLE);
            return convertView;
        }
    }
}
