/*
 * Fetches the driver's incentive summary from the server and lists it one row per week. Tapping a
 * week opens IncentiveWeekRevenue with that week's day entries. onCreate wires the views and
 * adapter, then calls getRevenue, which posts the driver id and organization. A successful
 * response stores the whole bean in incentiveBean and its week list in weekRevenueList. The
 * adapter reads weekRevenueList for rows and incentiveBean for the currency, while the click
 * handler indexes the bean's own week list, so both fields must come from the same response.
 */
package com.milador.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.IncentiveBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncentiveActivity extends AppCompatActivity implements InternetCommunicator, HttpStateCodes {


    private ListView lvWeeklyRevenue;

    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant constant;
    private TextView tvEmpty;

    private IncentiveAdapter incentiveAdapter;

    /**
     * Starts empty so the list shows no rows before the first response. A load replaces the list
     * rather than filling it, and the adapter reads this field on every call, so
     * notifyDataSetChanged picks up the new list.
     */
    private List<IncentiveBean.WeekRevenue> weekRevenueList = new ArrayList<>();

    /**
     * Null until a response with status "1" arrives. Rows exist only once weekRevenueList is
     * non-empty, and both are assigned in the same step, so getView and the click handler read it
     * only after it is set.
     */
    private IncentiveBean incentiveBean;


    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentive);

        tvEmpty = findViewById(R.id.tvEmpty);

        incentiveAdapter = new IncentiveAdapter();

        setToolbar();

        constant = new Constant();

        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        lvWeeklyRevenue = findViewById(R.id.lvWeeklyRevenue);
        // The adapter is attached while weekRevenueList is still empty, so no row is drawn and
        // nothing reads incentiveBean yet.
        lvWeeklyRevenue.setAdapter(incentiveAdapter);

        lvWeeklyRevenue.setOnItemClickListener(new AdapterView.OnItemClickListener()   {
            public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

                // Row position i is used directly as an index into the bean's week list; after a
                // load this is the same list that weekRevenueList holds, so row i maps to week i.
                List<IncentiveBean.DaysRevenue> daysRevenueList = incentiveBean.getRevenue().getWeekRevenueList().get(position).getDaysRevenueList();

                // The day list is wrapped in a HashMap under the same key as the extra.
                // IncentiveWeekRevenue unwraps it with getSerializableExtra and
                // get("intent_days_revenue"). The cast to HashMap selects the Serializable
                // overload of putExtra.
                Map<String, List<IncentiveBean.DaysRevenue>> bundle = new HashMap<>();
                bundle.put("intent_days_revenue", daysRevenueList);

                Intent intent = new Intent(IncentiveActivity.this, IncentiveWeekRevenue.class);
                intent.putExtra("intent_days_revenue", (HashMap) bundle);
                intent.putExtra("intent_country_currency", incentiveBean.getCountryCurrency());
                intent.putExtra("distanceMeasurement", incentiveBean.getDistanceUnit());
                // Prefixing "" turns the earning into a String, so the receiver can read it with
                // getStringExtra.
                intent.putExtra("intent_week_earning", "" + incentiveBean.getRevenue().getWeekRevenueList().get(position).getWeekEarn());
                intent.putExtra("time_format", incentiveBean.getTimeformat());
                startActivity(intent);
            }
        });

        // Passing true shows the loading dialog on the first load.
        getRevenue(true);
    }


    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        MyTextView title = findViewById(R.id.tvTitle);
        title.setText(getResources().getText(R.string.lbl_incentive));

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
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that closing the screen uses the push-up and push-down animations.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    /**
     * Restarts the request with the loading dialog shown.
     */
    public void retry() {
        getRevenue(true);
    }

    /**
     * isDialog only decides whether the progress dialog is shown. onResponse hides it on every
     * HTTP status.
     */
    private void getRevenue(boolean isDialog) {
        // Without a network, no request is made and networkNotAvailableDialog is shown instead.
        if (objUtils.isNetworkAvailable()) {
            if (isDialog) {
                objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
            }

            HashMap<String, String> map = new HashMap<>();
            map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
            // The organization is read from the session under KEY_ORGANIZATION but sent to the
            // server under KEY_USER_ORGANIZATION_KEY.
            map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));

            LogUtil.e("<<Params Revenue>> " + map.toString());

            Call<IncentiveBean> call = RetroController.getRetroWS(this).getdriverincentive(map);

            // The request runs asynchronously. The list and visibility are only updated inside
            // these callbacks.
            call.enqueue(new Callback<IncentiveBean>() {
                @Override
                public void onResponse(Call<IncentiveBean> call, Response<IncentiveBean> response) {
                    // The dialog is hidden before any status check, so every HTTP code ends the
                    // loading state.
                    objUtils.hideGifProgressDialog();
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            try {
                                LogUtil.e("<<Revenue>> " + response.body().toString());
                                // Only responseStatus "1" updates the screen; any other value
                                // leaves the list as it was. A null status throws inside the try
                                // and lands in the catch.
                                if (response.body().responseStatus.equals("1")) {
                                    incentiveBean = response.body();
                                    weekRevenueList.clear();

                                    // A missing revenue object or week list becomes an empty list,
                                    // so the empty-state view is shown instead of a crash.
                                    List<IncentiveBean.WeekRevenue> newList = response.body().getRevenue() != null ? response.body().getRevenue().getWeekRevenueList() : null;
                                    weekRevenueList = newList != null ? newList : new ArrayList<IncentiveBean.WeekRevenue>();

                                    // The two views are toggled so that only one of them shows.
                                    // notifyDataSetChanged runs in both branches so getCount sees
                                    // the replaced list.
                                    if (weekRevenueList.size() > 0) {
                                        lvWeeklyRevenue.setVisibility(View.VISIBLE);
                                        tvEmpty.setVisibility(View.GONE);
                                        incentiveAdapter.notifyDataSetChanged();
                                    } else {
                                        lvWeeklyRevenue.setVisibility(View.GONE);
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        incentiveAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while reading the body is only printed, and the
                                // screen keeps its previous state.
                                e.printStackTrace();
                            }
                        }

                    } else if (response.code() == 401) {
                        // Unauthorized: mark the driver as logged out and show the server message
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(),
                                IncentiveActivity.this);
                    }
                }


                @Override
                public void onFailure(Call<IncentiveBean> call, Throwable t) {
                    // When checkCause returns true, the request is repeated with isDialog false,
                    // so no extra dialog is opened.
                    if (objUtils.checkCause(t)) getRevenue(false);
                }
            });
        } else {

            objUtils.networkNotAvailableDialog(IncentiveActivity.this);
        }
    }


    /**
     * Reads the outer fields directly instead of holding its own data. getItem and getItemId
     * return placeholders because the click handler works from the position.
     */
    private class IncentiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weekRevenueList.size();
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
            // Views are inflated only when there is nothing to recycle. The ViewHolder is kept in
            // the view's tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_revenue, viewGroup, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The week's start and end strings are joined with " - ".
            holder.dateTV.setText(weekRevenueList.get(i).getWeekStartDate() + " - " + weekRevenueList.get(i).getWeekEndDate());
            // The currency is followed by a space and the week's earning; for example, "$" and
            // 120.5 give "$ 120.5".
            holder.earnTV.setText(incentiveBean.getCountryCurrency() + " " + weekRevenueList.get(i).getWeekEarn());

            return convertView;
        }

        private class ViewHolder {
            private MyTextView dateTV, earnTV;

            public ViewHolder(View v) {
                dateTV = v.findViewById(R.id.tvDate);
                // The grey date color is set once per inflated row, and recycled rows keep it.
                dateTV.setTextColor(Color.parseColor("#9D9DA3"));
                earnTV = v.findViewById(R.id.tvEarn);
            }
        }
    }


}
