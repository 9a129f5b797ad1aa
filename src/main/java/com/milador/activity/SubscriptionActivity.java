/*
 * Shows the organization's subscription message fetched from the server, but only when the stored
 * show-subscription flag equals 1. onCreate binds the text view and toolbar, creates the session
 * helpers, then makes the request, whose 200 response text replaces the view's text.
 */
package com.milador.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.SubscriptionBean;
import com.milador.retro.RetroController;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionActivity extends AppCompatActivity implements HttpStateCodes {

    private Constant constant;
    private SessionManager objsessionmanager;
    private TextView textSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        textSubscription = findViewById(R.id.textSubscription);
        setToolbar();

        // Created after setToolbar but before callSubscriptionApi, which reads both.
        constant = new Constant();
        objsessionmanager = new SessionManager(SubscriptionActivity.this);
        callSubscriptionApi();

    }
    // Method for setting Toolbar
    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        TextView tvTitle = (TextView) findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_subscription));
        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    private void callSubscriptionApi() {

        // The request is made only when the stored flag is exactly 1; for any other value no call
        // is made and the text is left unchanged.
        if (objsessionmanager.getIntDetail(constant.KEY_IS_SHOW_SUBSCRIPTION) == 1) {
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objsessionmanager.getStringDetail(constant.KEY_ORGANIZATION));

            LogUtil.e("<<PARAMS GET SUBSCRIPTION DAYS >> " + mMap.toString());
            RetroController.getRetroWS(SubscriptionActivity.this).getSubscriptionDays(mMap).enqueue(new retrofit2.Callback<SubscriptionBean>() {
                @Override
                public void onResponse(Call<SubscriptionBean> call, Response<SubscriptionBean> response) {
                    // Only HTTP 200 updates the text; other status codes and network failures are
                    // ignored and the text stays unchanged.
                    if (response.code() == 200) {

                        Log.e("TAG", "NotificationBeans" + response.body().toString());
                        textSubscription.setText(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<SubscriptionBean> call, Throwable t) {

                }
            });
        }
    }
}
