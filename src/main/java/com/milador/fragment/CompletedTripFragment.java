/*
 * Loads the trip history for user type "2", lists only trips whose status is "502", and opens
 * HistoryDetailActivity for a tapped row. onCreateView binds the views, registers the fragment as
 * the list's click listener and starts the request when a network is available. The asynchronous
 * callback fills the shared tripArrayList and stores timeFormat and isHelpFeatureEnable, which
 * onItemClick later reads; the list has no rows to click until a successful response has set the
 * adapter. A failed call is retried when Utils.checkCause accepts the throwable. Other failures,
 * and exceptions in the callback, show the empty text.
 */
package com.milador.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.milador.R;
import com.milador.activity.HistoryDetailActivity;
import com.milador.adapter.CompleteAndCancelledTripAdapter;
import com.milador.bean.TripHistoryBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletedTripFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * The adapter is built on this same list, so a clicked position indexes it directly in
     * onItemClick. Every accepted response refills this list.
     */
    ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList = new ArrayList<>();
    /**
     * Stored from each status "1" response and forwarded to the detail screen on a click.
     */
    private String timeFormat;
    private ListView lvHistory;
    private MyTextView tvEmpty;
    private Utils objUtils;
    private Constant objConstant;
    private Context context;
    private SessionManager objSessionManager;
    private LinearLayout llProgress;
    private Constant constant;
    /**
     * Set by the same "1" check as the adapter's help flag, and sent to the detail screen under
     * "intent_data".
     */
    private boolean isHelpFeatureEnable;

    /**
     * Stores the page number in the fragment arguments under ARG_PAGE, which the framework keeps
     * when it recreates the fragment.
     */
    public static CompletedTripFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        CompletedTripFragment fragment = new CompletedTripFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objConstant = App.getApp().constant;
        // The activity is attached by the time onCreate runs; Utils and SessionManager are built
        // on this context.
        context = getActivity();
        objUtils = new Utils(context);
        constant = new Constant();
        objSessionManager = new SessionManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed_trip, container, false);
        lvHistory = (ListView) view.findViewById(R.id.lvHistory);
        // Registered before the request starts, so clicks on rows from any later adapter reach
        // onItemClick.
        lvHistory.setOnItemClickListener(this);
        tvEmpty = (MyTextView) view.findViewById(R.id.tvEmpty);
        llProgress = (LinearLayout) view.findViewById(com.drive.driver.R.id.llProgress);
        if (objUtils.isNetworkAvailable()) {
            callGetCompletedTripAPI(true);
        } else objUtils.networkNotAvailableDialog(context);
        return view;
    }

    private void callGetCompletedTripAPI(final boolean isToShowDialog) {
        if (isToShowDialog) {
            // Retries pass false and leave the panel state unchanged.
            llProgress.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> hmParam = new HashMap<>();
        // The language is sent only when a non-empty one is stored; otherwise the key is absent.
        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE) != null && objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).length() > 0) {
            hmParam.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        }
        // trim() needs a non-null stored organization here.
        hmParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        hmParam.put(constant.KEY_USER_TYPE, "2".trim());
        LogUtil.e("<<callGetCompletedTripAPI>> REQUEST PARAM " + hmParam.toString());
        Call<TripHistoryBean> call = RetroController.getRetroWS(context).history(hmParam);
        call.enqueue(new Callback<TripHistoryBean>() {
            @Override
            public void onResponse(Call<TripHistoryBean> call, Response<TripHistoryBean> response) {
                // Hidden first so the panel is gone on every exit below, including the caught
                // exception.
                llProgress.setVisibility(View.GONE);
                if (response == null) {
                    return;
                }
                // A null body or null status throws inside this block, and the catch then shows
                // the empty text without touching the list view.
                try {

                    LogUtil.e("<<callGetCompletedTripAPI>>" + response.body().toString());

                    if (response.body().responseStatus.equals("1")) {
                        // Saved before the trip count check, so every status "1" response updates
                        // it, even one with no trips.
                        timeFormat = response.body().getTimeformat();
                        if (response.body().triplist.size() > 0) {
                            // Cleared only when the response holds trips, then refilled with the
                            // matching ones.
                            tripArrayList.clear();
                            for (int i = 0; i < response.body().triplist.size(); i++) {
                                // Example: statuses "502", "505", "502" keep the first and third
                                // trips, so two rows show and position 1 in onItemClick maps to
                                // the third trip of the response.
                                if (response.body().triplist.get(i).getTripStatus().equals("502"))
                                    tripArrayList.add(response.body().triplist.get(i));
                            }
                            if (tripArrayList != null && tripArrayList.size() > 0) {
                                lvHistory.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                                isHelpFeatureEnable = response.body().getIsHelpFeatureEnable() != null && response.body().getIsHelpFeatureEnable().equals("1");
                                // The adapter gets false where CancelledTripFragment passes true,
                                // and it is built on tripArrayList, the same list onItemClick
                                // indexes.
                                CompleteAndCancelledTripAdapter mAdapter = new CompleteAndCancelledTripAdapter(getActivity(), tripArrayList, false, response.body().getTimeformat(), response.body().getIsHelpFeatureEnable() != null && response.body().getIsHelpFeatureEnable().equals("1"));
                                lvHistory.setAdapter(mAdapter);
                            } else {
                                lvHistory.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                        // Statuses "3" and "4" set KEY_LOGIN to 0 in the session before the alert
                        // shows the server message.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().message, getActivity());
                    } else {
                        objUtils.showOk(response.body().message, getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<TripHistoryBean> call, Throwable t) {
                if (objUtils.checkCause(t)) {
                    // Passing false keeps the panel as it is; it is still visible from the first
                    // call.
                    callGetCompletedTripAPI(false);
                } else {
                    // Only the panel and the empty text change here; the list view keeps its
                    // visibility.
                    llProgress.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes tripArrayList directly, which holds because the adapter was built on
        // that list.
        Intent intentHistory = new Intent(getActivity(), HistoryDetailActivity.class);
        intentHistory.putExtra(constant.KEY_HISTORY_DATA, tripArrayList.get(position));
        intentHistory.putExtra(constant.KEY_HISTORY_TIME_FORMAT, timeFormat);
        // The help flag goes under the literal key "intent_data", not a Constant key.
        intentHistory.putExtra("intent_data", isHelpFeatureEnable);
        startActivity(intentHistory);

    }
}
