/*
 * Shows the user's notifications as swipeable tabs. On creation the screen wires its toolbar and
 * pager, then posts the organization key and default language from the session to the notification
 * endpoint. The asynchronous reply is turned into one fragment per notification group plus a
 * leading "All" fragment, and all of them are handed to a pager adapter at once. A progress panel
 * is shown while the request runs and is hidden by both callbacks. A failure only shows a toast,
 * so the pager stays empty.
 */
package com.milador;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.milador.adapter.NotificationPagerAdapter;
import com.milador.bean.NotificationBeans;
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

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "NotificationActivity";
    private Constant constant;
    private SessionManager sessionManager;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Handler handler;
    private LinearLayout llProgress;
    /**
     * Collects the items of every group for the All tab. It is created empty in onCreate and is
     * only ever appended to.
     */
    private ArrayList<NotificationBeans.NotificationItem.DataItem> messages;
    private Call<NotificationBeans> call;
    private Utils objUtils;

    /**
     * Builds the request, enqueues it and fills the pager from the callback. isShowProgress only
     * controls showing the panel; both callbacks hide it regardless.
     */
    private void getNotificationApi(boolean isShowProgress) {
        if (isShowProgress)
            llProgress.setVisibility(View.VISIBLE);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(constant.KEY_USER_ORGANIZATION_KEY, sessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        hashMap.put(constant.KEY_LANGUAGE, sessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e(TAG + "REQUEST PARAM NotificationAPI" + hashMap.toString());
        call = RetroController.getRetroWS(this).notificationApi(hashMap);
        call.enqueue(new Callback<NotificationBeans>() {
            @Override
            public void onResponse(Call<NotificationBeans> call, Response<NotificationBeans> response) {
                llProgress.setVisibility(View.GONE);
                // A reply without a body hides the panel and leaves the pager with no pages, and
                // the user gets no message.
                if (response.body() == null) {
                    return;
                }
                LogUtil.e(TAG + response.body().toString());
                // The tabs are linked to the pager before the adapter is set, so the tabs follow
                // the pages and titles that the adapter supplies below.
                tabLayout.setupWithViewPager(viewPager);
                ArrayList<String> mTitle = new ArrayList<>();
                ArrayList<Fragment> fragments = new ArrayList<>();

                // Example: groups A with 3 items and B with 1 item give the titles All, A and B,
                // three fragments, and an All list that ends with 4 items.
                for (int i = 0; i < response.body().getNotification().size(); i++) {
                    // Items are appended before the i == 0 check, and the All fragment receives
                    // this same list object, which later iterations keep extending.
                    messages.addAll(response.body().getNotification().get(i).getData());

                    // The All page is created only on the first pass, so it sits at index 0 ahead
                    // of the per-group pages. With no groups at all, no page is created.
                    if (i == 0) {
                        mTitle.add(getString(R.string.lbl_all));
                        NotificationFragment notificationFragment = new NotificationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("bundle_data", messages);
                        notificationFragment.setArguments(bundle);
                        fragments.add(notificationFragment);
                    }

                    NotificationBeans.NotificationItem notificationItem = response.body().getNotification().get(i);
                    mTitle.add(notificationItem.getLabel());
                    NotificationFragment notificationFragment = new NotificationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("bundle_data", notificationItem.getData());
                    notificationFragment.setArguments(bundle);
                    fragments.add(notificationFragment);
                }

                viewPager.setAdapter(new NotificationPagerAdapter(getSupportFragmentManager(),fragments,mTitle));
            }

            @Override
            public void onFailure(Call<NotificationBeans> call, Throwable t) {
                llProgress.setVisibility(View.GONE);
                LogUtil.e(TAG + "NotificationAPI failed " + t);
                // Some throwables carry no localized message, so the toast falls back to toString.
                String msg = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
                Toast.makeText(NotificationActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initControl() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getString(R.string.lbl_notification));
        ImageView backImg = ((ImageView) findViewById(com.drive.driver.R.id.imgLeft));
        backImg.setImageResource(R.drawable.back_icon);
        backImg.setOnClickListener(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced with the one App returns from setLocale before the activity
        // is built on it.
        super.attachBaseContext(App.getApp().setLocale(base));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registered in setToolbar is handled.
        if (v.getId() == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setToolbar, initControl and the llProgress lookup search
        // for views.
        setContentView(R.layout.activity_notification);
        constant = new Constant();
        sessionManager = new SessionManager(this);
        messages = new ArrayList<>();
        handler = new Handler();
        objUtils = new Utils(this);
        llProgress = findViewById(com.drive.driver.R.id.llProgress);
        setToolbar();
        // The helpers and views above must exist before the request starts. It shows llProgress at
        // once, reads sessionManager and constant to build its parameters, and its callback uses
        // viewPager and tabLayout.
        initControl();
        getNotificationApi(true);
    }

}
