/*
 * Loads the trip history for user type "2" and lists only trips whose status is "505" or "503".
 * onCreate builds the helpers from the hosting activity, and onCreateView binds the views before
 * it starts the request, so the views exist before any callback touches them. The request runs
 * asynchronously. Its callback hides the progress panel and then does one of three things: it
 * filters the returned trips into a fresh list for CompleteAndCancelledTripAdapter, it shows the
 * empty text, or it shows a message dialog or session alert, depending on the response status. A
 * failed call is retried when Utils.checkCause accepts the throwable.
 */
package com.milador.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.milador.R;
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

public class CancelledTripFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    private ListView lvHistory;
    private MyTextView tvEmpty;
    private Utils objUtils;
    private Constant objConstant;
    private Context context;
    private SessionManager objSessionManager;
    private LinearLayout llProgress;
    private Constant constant;

    /**
     * Stores the page number in the fragment arguments under ARG_PAGE, which the framework keeps
     * when it recreates the fragment.
     */
    public static CancelledTripFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        CancelledTripFragment fragment = new CancelledTripFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // objConstant is the App-wide Constant and supplies only KEY_DEFAULT_LANGUAGE here; every
        // other key comes from the separate Constant held in constant.
        objConstant = App.getApp().constant;
        // The activity is attached by the time onCreate runs, and Utils and SessionManager below
        // are built on this context.
        context = getActivity();
        objUtils = new Utils(context);
        constant = new Constant();
        objSessionManager = new SessionManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancelled_trip, container, false);
        lvHistory = (ListView) view.findViewById(R.id.lvHistory);
        tvEmpty = (MyTextView) view.findViewById(R.id.tvEmpty);
        llProgress = (LinearLayout) view.findViewById(com.drive.driver.R.id.llProgress);
        // Without a network no request is made; only the dialog is shown.
        if (objUtils.isNetworkAvailable()) {
            callGetCancelledTripAPI(true);
        } else objUtils.networkNotAvailableDialog(context);
        return view;
    }

    private void callGetCancelledTripAPI(final boolean isToShowDialog) {

        if (isToShowDialog) {
            // Retries pass false and leave the panel as it is.
            llProgress.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> hmParam = new HashMap<>();
        // The language is sent only when a non-empty one is stored; otherwise the key is left out
        // of the request.
        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE) != null && objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).length() > 0) {
            hmParam.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        }
        // trim() needs a non-null stored organization here, unlike the guarded language value
        // above.
        hmParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        hmParam.put(constant.KEY_USER_TYPE, "2".trim());
        LogUtil.e("<<callGetCancelledTripAPI>> REQUEST PARAM" + hmParam.toString());
        Call<TripHistoryBean> call = RetroController.getRetroWS(context).history(hmParam);
        call.enqueue(new Callback<TripHistoryBean>() {
            @Override
            public void onResponse(Call<TripHistoryBean> call, Response<TripHistoryBean> response) {
                // Hidden first so that every exit below, including the early returns and the
                // caught exception, leaves the panel hidden.
                llProgress.setVisibility(View.GONE);
                if (response == null) {
                    return;
                }
                // Retrofit gives a null body for unsuccessful HTTP responses, so the screen falls
                // back to the empty text.
                if (response.body() == null) {
                    lvHistory.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                // A null status or trip status throws inside this block. The catch only
                // prints it, so the views keep their previous state.
                try {

                    LogUtil.e("<<callGetCancelledTripAPI>>" + response.body().toString());
                    // Built new for each response, so each adapter gets its own list.
                    ArrayList<TripHistoryBean.TripHistoryArrayBean> tripArrayList = new ArrayList<>();

                    if (response.body().responseStatus.equals("1")) {

                        // When triplist is empty, only tvEmpty is made visible and the list view
                        // keeps its current visibility.
                        if (response.body().triplist.size() > 0) {
                            for (int i = 0; i < response.body().triplist.size(); i++) {
                                // Example: trips with statuses "502", "505" and "503" leave the
                                // last two in tripArrayList, so two rows show; trips with only
                                // "502" leave it empty and the empty text is shown instead.
                                if (response.body().triplist.get(i).getTripStatus().equals("505")
                                        || response.body().triplist.get(i).getTripStatus().equals("503")) {
                                    tripArrayList.add(response.body().triplist.get(i));
                                }
                            }
                            if (tripArrayList.size() > 0) {
                                lvHistory.setVisibility(View.VISIBLE);
                                tvEmpty.setVisibility(View.GONE);
                                // Help is enabled only when the flag equals "1"; null or any other
                                // value gives false. This adapter gets true where
                                // CompletedTripFragment passes false.
                                CompleteAndCancelledTripAdapter mAdapter = new CompleteAndCancelledTripAdapter(getActivity(), tripArrayList, true, response.body().getTimeformat(), response.body().getIsHelpFeatureEnable() != null && response.body().getIsHelpFeatureEnable().equals("1"));
                                lvHistory.setAdapter(mAdapter);
                            } else {
                                lvHistory.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            }

                        } else
                            tvEmpty.setVisibility(View.VISIBLE);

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
                }
            }

            @Override
            public void onFailure(Call<TripHistoryBean> call, Throwable t) {
                // Retries only when checkCause accepts the throwable. Otherwise the panel is
                // hidden and the empty text is shown.
                if (objUtils.checkCause(t)) {
                    // Passing false skips re-showing the panel, which is still visible from the
                    // first call because only the branch below hides it.
                    callGetCancelledTripAPI(false);
                } else {
                    llProgress.setVisibility(View.GONE);
                    lvHistory.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
