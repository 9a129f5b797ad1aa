/*
 * Loads the driver's scheduled trips and sorts them by request status into two parts: an
 * in-activity list of open requests and a ScheduleFragment built from the accepted trips. It then
 * sends the driver's accept or decline answers back to the server. The requests list backs
 * RequestAdapter and is only changed in place: cleared and refilled on each load, and shrunk after
 * an answer or a rider-cancel bus event. The activity registers with RxBus in onCreate and
 * unregisters in onDestroy, so the cancel subscriber runs only while the activity exists. Every
 * response passes through isAnswer, which closes the dialog and handles session endings.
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

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.milador.R;
import com.milador.bean.Schedule;
import com.milador.bean.ScheduleTripBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyTextView;
import com.milador.fragment.ScheduleFragment;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's preferred scheduled trips (Getscheduledpreferreddata): requests offered to the
 * driver (schedule_request_status "1") on top, each accepted ("2") or declined ("3") through
 * Scheduledstatus, and the accepted trips ("2") below in ScheduleFragment. An accepted request
 * moves to that list through the "message_accepted_schedule_trip" bus event; a request the
 * rider cancels leaves both lists.
 */
public class ScheduleTrips extends AppCompatActivity implements InternetCommunicator, HttpStateCodes {

    /**
     * Values of schedule_request_status sent to and read from the server. Any other value is
     * ignored when a load is sorted.
     */
    private static final String STATUS_OFFERED = "1";
    private static final String STATUS_ACCEPTED = "2";
    private static final String STATUS_DECLINED = "3";

    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    /**
     * Only ever mutated in place, so the adapter always reads the same list object.
     */
    private final ArrayList<Schedule> requests = new ArrayList<>();
    private final RequestAdapter requestAdapter = new RequestAdapter();
    /**
     * Wraps the request list and is hidden whenever requests is empty, so an empty section takes
     * no space.
     */
    private View llScheduleRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_trips);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_scheduled_trips);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        llScheduleRequests = findViewById(R.id.llScheduleRequests);
        ((ListView) findViewById(R.id.lvScheduleRequests)).setAdapter(requestAdapter);
        // Registered before the first load so cancel events can reach riderCancelledRequest once
        // requests are filled.
        RxBus.get().register(this);
        getScheduleTrips(true);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /**
     * Organisation key and driver id from the session, the base of both requests. Each call
     * returns a new map, so answerRequest can add keys without affecting any other request.
     */
    private HashMap<String, String> driverParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        return map;
    }

    /** True when the answer is usable; handles 401 and the session states "3"/"4" otherwise. */
    private boolean isAnswer(Response<ScheduleTripBean> response) {
        // Hides the dialog first, so every outcome leaves it closed, including the false ones. A
        // session ending shows a fixed session-ended message instead of the server's, and a null
        // body returns false with nothing shown.
        objUtils.hideGifProgressDialog();
        ScheduleTripBean body = response.body();
        if (response.code() == 401 || (body != null && ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())))) {
            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
            objUtils.setAlertMessage(getString(R.string.msg_session_ended_login), this);
            return false;
        }
        return body != null;
    }

    private void getScheduleTrips(boolean isDialog) {
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        if (isDialog) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = driverParams();
        LogUtil.e("<<Params getScheduleTrips>> " + map);
        RetroController.getRetroWS(this).getScheduleTrips(map).enqueue(new Callback<ScheduleTripBean>() {
            @Override
            public void onResponse(Call<ScheduleTripBean> call, Response<ScheduleTripBean> response) {
                if (!isAnswer(response)) {
                    return;
                }
                // Cleared before refilling so a repeated load does not duplicate rows. A response
                // status other than "1", or no schedule list, leaves both lists empty.
                ArrayList<Schedule> accepted = new ArrayList<>();
                requests.clear();
                if ("1".equals(response.body().getResponseStatus()) && response.body().getSchedule() != null) {
                    for (Schedule schedule : response.body().getSchedule()) {
                        // For statuses "1", "2" and "3", the first goes to requests, the second to
                        // accepted, and the declined one is dropped.
                        if (STATUS_OFFERED.equals(schedule.getScheduleRequestStatus())) {
                            requests.add(schedule);
                        } else if (STATUS_ACCEPTED.equals(schedule.getScheduleRequestStatus())) {
                            accepted.add(schedule);
                        }
                    }
                }
                showRequests();
                // A new fragment replaces the old one on every load, carrying the accepted trips
                // under "intent_data" in its arguments.
                Bundle args = new Bundle();
                args.putParcelableArrayList("intent_data", accepted);
                ScheduleFragment fragment = new ScheduleFragment();
                fragment.setArguments(args);
                // commitAllowingStateLoss lets the replace run even when the answer arrives after
                // the activity has saved its state, where commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.flScheduleTrips, fragment).commitAllowingStateLoss();
            }

            @Override
            public void onFailure(Call<ScheduleTripBean> call, Throwable t) {
                // The load is resent without a dialog when objUtils.checkCause accepts the
                // failure.
                if (objUtils.checkCause(t)) {
                    getScheduleTrips(false);
                }
            }
        });
    }

    /**
     * Sends one answer for one request, with status STATUS_ACCEPTED or STATUS_DECLINED coming from
     * the row buttons.
     */
    private void answerRequest(final Schedule schedule, final String status, boolean isDialog) {
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        if (isDialog) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = driverParams();
        // The request id and the answer are added to the driver parameters.
        map.put(constant.KEY_SCHEDULE_REQUEST_ID, schedule.getScheduleRequestId());
        map.put(constant.KEY_STATUS, status);
        LogUtil.e("<<Params answerRequest>> " + map);
        RetroController.getRetroWS(this).updateScheduleTrip(map).enqueue(new Callback<ScheduleTripBean>() {
            @Override
            public void onResponse(Call<ScheduleTripBean> call, Response<ScheduleTripBean> response) {
                if (!isAnswer(response)) {
                    return;
                }
                // Any status other than "1" keeps the request in the list and asks the driver to
                // try again.
                if (!"1".equals(response.body().getResponseStatus())) {
                    objUtils.showOk(getString(R.string.msg_not_completed_try_again));
                    return;
                }
                // Removes the schedule instance this call was made for, then hides the section if
                // it was the last one.
                requests.remove(schedule);
                showRequests();
                // Only an acceptance is published on the bus. Its status is set to "2" first so
                // receivers see it as accepted, while a decline simply drops out of the list.
                if (STATUS_ACCEPTED.equals(status)) {
                    schedule.setScheduleRequestStatus(STATUS_ACCEPTED);
                    RxBus.get().post("message_accepted_schedule_trip", schedule);
                }
            }

            @Override
            public void onFailure(Call<ScheduleTripBean> call, Throwable t) {
                if (objUtils.checkCause(t)) {
                    // The resend keeps the same schedule and answer and shows no dialog.
                    answerRequest(schedule, status, false);
                }
            }
        });
    }

    /**
     * Must follow every change to requests so the rows and the section's visibility stay in step.
     */
    private void showRequests() {
        requestAdapter.notifyDataSetChanged();
        llScheduleRequests.setVisibility(requests.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Removes the first open request with the given id and stops; an unknown id changes nothing.
     */
    @Subscribe(tags = {@Tag("message_rider_cancelled_schedule_request")})
    public void riderCancelledRequest(String requestId) {
        for (int i = 0; i < requests.size(); i++) {
            if (requests.get(i).getScheduleRequestId().equals(requestId)) {
                requests.remove(i);
                showRequests();
                return;
            }
        }
    }

    @Override
    public void retry() {
        // Reloads both lists with a dialog.
        getScheduleTrips(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the app's locale to the base context before resources load.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    private class RequestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return requests.size();
        }

        @Override
        public Object getItem(int position) {
            return requests.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_schedule_request, parent, false);
            }
            final Schedule schedule = requests.get(position);
            ((TextView) convertView.findViewById(R.id.tvRiderName)).setText(schedule.getRiderName());
            ((TextView) convertView.findViewById(R.id.tvPickupDate)).setText(schedule.getPickupDate() + " " + schedule.getPickupTime());
            ((TextView) convertView.findViewById(R.id.tvPickupAddress)).setText(schedule.getPickupAddress());
            ((TextView) convertView.findViewById(R.id.tvDestinationAddress)).setText(schedule.getDestinationAddress());
            ((TextView) convertView.findViewById(R.id.tvEstimateFare)).setText(schedule.getEstimateFare());
            // Listeners are set on every bind, so a reused row answers for the schedule it
            // currently shows.
            convertView.findViewById(R.id.tvAccept).setOnClickListener(v -> answerRequest(schedule, STATUS_ACCEPTED, true));
            convertView.findViewById(R.id.tvDecline).setOnClickListener(v -> answerRequest(schedule, STATUS_DECLINED, true));
            return convertView;
        }
    }
}
