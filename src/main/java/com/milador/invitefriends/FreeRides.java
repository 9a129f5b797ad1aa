/*
 * Loads the driver's referral code and message with one GetReferralDetails call from onCreate. It
 * shares a text through the system chooser and opens ReferedDetaills for the list of referred
 * people. shareText stays null until a successful response arrives. A 401, or a response status of
 * "3" or "4", clears the saved login flag and shows an alert through setAlertMessage.
 */
package com.milador.invitefriends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.InvitecodeBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Invite friends: the driver's referral code and the organisation's text about it, sharing the
 * invitation through any app, and the list of people who used the code (ReferedDetaills).
 */
public class FreeRides extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private MyTextView tvReferralCode, tvReferralMessage;
    /**
     * Set only by a successful response; while it is null, onClick ignores share taps.
     */
    private String shareText;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's chosen locale so this screen's text follows the app
        // language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_rides);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(R.string.lbl_free_rides);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        // onClick below handles the back, share and referred-friends clicks.
        imgLeft.setOnClickListener(this);
        tvReferralCode = findViewById(R.id.tvReferralCode);
        tvReferralMessage = findViewById(R.id.tvReferralMessage);
        findViewById(R.id.tvShareCode).setOnClickListener(this);
        findViewById(R.id.tvReferredFriends).setOnClickListener(this);
        callGetReferralDetails(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == R.id.tvShareCode && shareText != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // createChooser shows the app picker every time instead of a remembered default app.
            startActivity(Intent.createChooser(intent, getString(R.string.lbl_share_code)));
        } else if (id == R.id.tvReferredFriends) {
            startActivity(new Intent(this, ReferedDetaills.class));
            // Called right after startActivity so the custom animation applies to this launch.
            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
        }
    }

    private void callGetReferralDetails(boolean isProgress) {
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        // Only the organization saved in the session is sent, trimmed; no string resource
        // overrides it here.
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        LogUtil.e("<<Params callGetReferralDetails>> " + map);
        RetroController.getRetroWS(this).GetReferralDetails(map).enqueue(new Callback<InvitecodeBean>() {
            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {
                objUtils.hideGifProgressDialog();
                InvitecodeBean body = response.body();
                // Checked first because an error response has no body; the login flag is cleared
                // before the alert is shown.
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), FreeRides.this);
                } else if (body == null) {
                    // With no body, the HTTP status message is shown instead.
                    objUtils.showOk(response.message());
                } else if ("1".equals(body.getResponseStatus())) {
                    tvReferralCode.setText(body.getReferralCode());
                    tvReferralMessage.setText(body.getMessageTxt());
                    // Shares the full share message when the response has one; otherwise it shares
                    // only the code.
                    shareText = body.getMessageShare() != null ? body.getMessageShare() : body.getReferralCode();
                } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.getMessage(), FreeRides.this);
                } else {
                    objUtils.showOk(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {
                // When checkCause allows, the call is repeated without opening another progress
                // dialog.
                if (objUtils.checkCause(t)) {
                    callGetReferralDetails(false);
                }
            }
        });
    }
}
