/*
 * Waits two seconds after the layout is shown, then routes the user by network state and a stored
 * login flag. With no network a dialog is shown. If the flag is not 1, it is reset and the login
 * screen opens. If the flag is 1, checkForUpgrade posts the organization key, user type and stored
 * reject and cancel field counts, saves the counts the server returns and, on status "1", opens
 * CheckAppStatusActivity. The session, utility and constant objects are created in onCreate before
 * the delayed call is posted.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.milador.R;
import com.milador.bean.CheckUpgradeBean;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;

import retrofit2.Callback;

public class SponsorPage extends AppCompatActivity implements HttpStateCodes {
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant constant;



    /**
     * Reads the stored counts once into local variables, and the callback compares the server's
     * counts against these captured values, not against whatever is stored when the answer
     * arrives.
     */
    private void checkForUpgrade() {
        HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        params.put(constant.KEY_USER_TYPE, objSessionManager.getStringDetail(constant.KEY_USER_TYPE));

        // An empty stored count is sent as "-1": stored "" gives -1 and stored "3" gives 3. The
        // empty value stays in rejectTypeCount, so any count the server returns then differs and
        // is written back.
        String rejectTypeCount=objSessionManager.getStringDetail(constant.KEY_REJECT_FIELD_COUNT);
        if (rejectTypeCount.length() > 0) {
            params.put(constant.KEY_REJECT_FIELD_COUNT, rejectTypeCount);
            } else
            {
                params.put(constant.KEY_REJECT_FIELD_COUNT, "-1");
            }
        String cancelFieldCount=objSessionManager.getStringDetail(constant.KEY_CANCEL_FIELD_COUNT);
        if (cancelFieldCount.length() > 0)
        {
            params.put(constant.KEY_CANCEL_FIELD_COUNT, cancelFieldCount);
        } else {
            params.put(constant.KEY_CANCEL_FIELD_COUNT,"-1");
        }
        LogUtil.e("TAG" + params.toString());
        // enqueue sends the request in the background and returns at once; all handling happens in
        // the callbacks.
        retrofit2.Call<CheckUpgradeBean> objCall = RetroController.getRetroWS(SponsorPage.this).checkUpgrade(params);
        objCall.enqueue(new Callback<CheckUpgradeBean>() {
            @Override
            public void onResponse(retrofit2.Call<CheckUpgradeBean> call, retrofit2.Response<CheckUpgradeBean> response) {
                CheckUpgradeBean checkUpgradeBean = response.body();
                try {
                    LogUtil.e("<<callCheckUpgradeAPI>>" + response.body());
                    if (response.code() == 200) {
                        if (response != null && response.body() != null) {
                            LogUtil.e("NotificationBeans" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // The int count is turned into text by appending "", then compared
                                // as strings: stored "2" and a returned 5 differ, so "5" is saved,
                                // while equal values skip the write.
                                if (!rejectTypeCount.equals(response.body().getReject_field_count()+"")) {
                                 objSessionManager.setStringDetail(constant.KEY_REJECT_FIELD_COUNT, response.body().getReject_field_count()+"");
                                    }
                                if (!cancelFieldCount.equals(response.body().getCancel_field_count()+"")) {
                                    objSessionManager.setStringDetail(constant.KEY_CANCEL_FIELD_COUNT, response.body().getCancel_field_count()+"");
                                }
                                if(response.body().getRejectFieldList()!=null)
                                {
                                    response.body().getRejectFieldList().size();
                                }

                                if(response.body().getCancelFieldList()!=null) {
                                    response.body().getCancelFieldList().size();
                                }

                                Intent intent = new Intent(SponsorPage.this,CheckAppStatusActivity.class);
                                startActivity(intent);
                            } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                                objUtils.showOk(response.body().getMessage());
                            } else {
                                objUtils.showOk(checkUpgradeBean.message,SponsorPage.this);
                            }
                        }
                    }
                    else if (response.code() == 401)
                    {
                        // Setting the flag to 0 sends the next navigateUser run down the login
                        // path.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(),SponsorPage.this);
                    }
                }
                catch (Exception e)
                {
                    // Any exception while reading the body is only printed, so the screen stays as
                    // it is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<CheckUpgradeBean> call, Throwable t)
            {
                LogUtil.e("TAG" + t.getCause());
               // When checkCause returns true the whole method runs again, rereading the stored
               // counts and sending a new request.
               if (objUtils.checkCause(t))
                    checkForUpgrade();

            }
        });
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale from App is applied to the base context so resources load in that language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_page);

        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);
        constant = new Constant();

        // The two-second delay runs on the looper of the thread calling onCreate, and navigateUser
        // then uses the objects created just above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateUser();
            }
        }, 2000L);

    }
    private void navigateUser() {
        if (objUtils.isNetworkAvailable())
        {
            LogUtil.e("objSessionManager.getIntDetail(constant.KEY_LOGIN)"+objSessionManager.getIntDetail(constant.KEY_LOGIN));
            // Only the exact value 1 counts as logged in; any other value is rewritten as 0 before
            // the login screen opens.
            if (objSessionManager.getIntDetail(constant.KEY_LOGIN) == 1)
            {
                // CheckAppStatusActivity opens once checkForUpgrade's answer has come.
                checkForUpgrade();
            }
            else
            {
                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                startActivity(new Intent(SponsorPage.this, LoginActivity.class));
                overridePendingTransition(R.animator.flip_fade_in, R.animator.flip_fade_out);
                // Finishing removes this screen from the back stack, so pressing back from login
                // does not return here.
                finish();
            }
        } else {
            // With no network, neither screen is opened from here.
            objUtils.networkNotAvailableDialog(SponsorPage.this);
        }

    }
}
