/*
 * Loads a year of the driver's online and trip hours from the server and lists them by month, with
 * totals above the list. onCreate builds the adapter, helpers and views, then calls
 * getOnlineHours(true). The response callback replaces monthOnlineHoursList and refreshes the
 * adapter, which reads that field on each call. Tapping a month opens MonthOnlineHours with that
 * month's data. A failure the helper's checkCause accepts triggers a silent retry, while retry()
 * from InternetCommunicator repeats the load with the dialog.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.Month;
import com.milador.bean.OnlineHoursBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YearOnlineHours extends AppCompatActivity implements InternetCommunicator,
    com.milador.util.HttpStateCodes {

  private ListView lvYearOnline;
  /**
   * Starts empty, so the adapter reports zero rows until the first successful response.
   */
  private List<Month> monthOnlineHoursList = new ArrayList<>();

  private OnlineHoursAdapter onlineHoursAdapter;

  private TextView tvOnlineHours, tvTripHours, tvNumberOfTrips, tvTrips;
  /**
   * Holds the last successful reply. The row click handler reads months from it rather than from
   * monthOnlineHoursList.
   */
  private OnlineHoursBean onlineHoursBean;
  private Utils objUtils;
  private SessionManager objSessionManager;
  private Constant constant;

  /**
   * The show flag decides whether the loading dialog opens. Automatic retries pass false so the
   * dialog from the first attempt stays the only one.
   */
  private void getOnlineHours(boolean show) {
    // Without a network no request is sent, and the helper's no-network dialog is shown instead.
    if (objUtils.isNetworkAvailable()) {
      if (show)
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
      HashMap<String, String> hashMap = new HashMap<>();
      hashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
      LogUtil.e("<<Params Online Hours>> " + hashMap.toString());
      Call<OnlineHoursBean> callGetOnlineHours = RetroController.getRetroWS(this).getOnlineHours(hashMap);
      callGetOnlineHours.enqueue(new Callback<OnlineHoursBean>() {
        @Override
        public void onResponse(Call<OnlineHoursBean> call, Response<OnlineHoursBean> response) {
          objUtils.hideGifProgressDialog();
          if (response.code() == 200) {
            if (response.body() != null) {
              try {
                LogUtil.e("<<Revenue>> " + response.body().toString());
                if (response.body().getResponseStatus().equals("1")) {
                  onlineHoursBean = response.body();
                  // The old list is emptied and the field is then pointed at the reply's list. The
                  // adapter picks up the new list because it reads the field on every call.
                  monthOnlineHoursList.clear();
                  monthOnlineHoursList = response.body().getOnlinedata().getMonth();

                  // A null or empty month list hides the list view, but the totals below are still
                  // filled.
                  if (monthOnlineHoursList != null && monthOnlineHoursList.size() > 0) {
                    lvYearOnline.setVisibility(View.VISIBLE);
                    onlineHoursAdapter.notifyDataSetChanged();
                  } else {
                    lvYearOnline.setVisibility(View.GONE);
                  }

                  tvOnlineHours.setText(response.body().getTotalOnlineHrs());
                  tvTripHours.setText(response.body().getTotalTripHrs());
                  tvNumberOfTrips.setText(String.valueOf(response.body().getTotalTrips()));
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          } else if (response.code() == 401) {
            // On 401 the saved login flag is set to 0 and an alert with the HTTP message is shown.
            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
            objUtils.setAlertMessage(response.message(), YearOnlineHours.this);
          }
        }

        @Override
        public void onFailure(Call<OnlineHoursBean> call, Throwable t) {
          // The retry does not open a second dialog. The one still showing is closed by the
          // retried call's response, or here when the retry finds no network.
          if (objUtils.checkCause(t)) {
            if (!objUtils.isNetworkAvailable())
              objUtils.hideGifProgressDialog();
            getOnlineHours(false);
          }
        }
      });
    } else {
      objUtils.networkNotAvailableDialog(this);
    }
  }

  private void setToolbar() {
    Toolbar toolbar = findViewById(R.id.tool_bar);
    setSupportActionBar(toolbar);

    MyTextView tv_title = findViewById(com.drive.driver.R.id.tvTitle);
    tv_title.setText(getResources().getText(R.string.title_online_hours));
    ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
    imgLeft.setImageResource(R.drawable.back_icon);
    imgLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(App.getApp().setLocale(newBase));
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Applied after super finishes the activity, so the exit uses the push up and push down
    // animations.
    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
  }

  @Override
  protected void onCreate(@NonNull Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_year_online_hours);

    onlineHoursAdapter = new OnlineHoursAdapter();
    setToolbar();

    constant = new Constant();
    objSessionManager = new SessionManager(this);
    objUtils = new Utils(this);

    tvOnlineHours = findViewById(R.id.tvOnlineHours);
    tvTripHours = findViewById(R.id.tvTripHours);
    tvNumberOfTrips = findViewById(R.id.tvNumberOfTrips);
    tvTrips = findViewById(R.id.tvTrips);

    // The count label's format placeholder is filled with an empty string, using English locale
    // rules.
    tvTrips.setText(String.format(Locale.ENGLISH, getString(R.string.lbl_number_of_trips), ""));
    lvYearOnline = findViewById(R.id.lvYearOnline);
    lvYearOnline.setAdapter(onlineHoursAdapter);
    lvYearOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(YearOnlineHours.this, MonthOnlineHours.class);
        // The tapped month is sent as a Parcelable extra, so Month must be Parcelable or this cast
        // fails at runtime.
        intent.putExtra("intent_data", (Parcelable) onlineHoursBean.getOnlinedata().getMonth().get(position));
        startActivity(intent);
      }
    });
    // Runs last, after the adapter is attached and the helpers exist, because the callback uses
    // them to show results.
    getOnlineHours(true);
  }

  @Override
  public void retry() {
    // Called through InternetCommunicator. Unlike the automatic retry, it shows the loading dialog
    // again.
    getOnlineHours(true);
  }

  private class OnlineHoursAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // The count follows whichever list the last reply installed in the field.
      return monthOnlineHoursList.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // A row is inflated and looked up only when it is new. The ViewHolder in the tag serves
      // recycled rows.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.row_online_hours, parent, false);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      viewHolder.dateTV.setText(monthOnlineHoursList.get(position).getMonthYear());
      viewHolder.tvOnlineHours.setText(monthOnlineHoursList.get(position).getOnlineHrs());
      viewHolder.tvTripHours.setText(monthOnlineHoursList.get(position).getTripHrs());
      return convertView;
    }

    private class ViewHolder {
      private TextView dateTV, tvOnlineHours, tvTripHours;

      public ViewHolder(View view) {
        dateTV = view.findViewById(R.id.tvDate);
        tvOnlineHours = view.findViewById(R.id.tvOnlineHours);
        tvTripHours = view.findViewById(R.id.tvTripHours);
      }
    }
  }
}
