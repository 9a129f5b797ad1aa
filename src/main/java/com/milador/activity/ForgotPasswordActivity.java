/*
 * Checks the typed email, then posts it with an organization key and user type "2" to the
 * forgot-password endpoint and reports the server's answer. onClick puts the request behind two
 * checks. callForgotPasswordAPI builds the parameters and enqueues the call. The callback either
 * confirms with a dialog that closes the screen or shows the server's message. When a transport
 * failure is accepted by checkCause, the call runs again without opening another progress dialog.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.SignupBean;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server to send the password reset to the driver's email address. Opened from the login
 * screen, so the organisation comes from the resource or, failing that, the session.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private MyEditText edtEmailAddress;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(R.string.lbl_forgot_password_screen);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        findViewById(com.drive.driver.R.id.tvSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (v.getId() == com.drive.driver.R.id.tvSubmit) {
            // The empty check runs first, so a blank field gets the enter-email message rather
            // than the invalid-email one.
            if (edtEmailAddress.getText().toString().trim().isEmpty()) {
                edtEmailAddress.setError(getString(R.string.msg_enter_email));
            } else if (!objUtils.isValidEmail(edtEmailAddress)) {
                edtEmailAddress.setError(getString(R.string.msg_invalide_email));
            } else {
                callForgotPasswordAPI(true);
            }
        }
    }

    private void callForgotPasswordAPI(boolean isProgress) {
        // The keyboard is hidden before the network check, so it is also gone when the no-network
        // dialog appears.
        objUtils.hideSoftKeyboard(this);
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        // The organization resource from the build wins; only when it is blank after trimming does
        // the value saved in the session take its place.
        String organization = getString(R.string.organization_key).trim();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, organization.isEmpty() ? objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim() : organization);
        map.put(constant.KEY_USER_TYPE, "2");
        map.put(constant.KEY_EMAIL, edtEmailAddress.getText().toString().trim());
        // Only the parameter names are logged, not the typed email.
        LogUtil.e("<<Params callForgotPasswordAPI>> " + map.keySet());
        RetroController.getRetroWS(this).forgotPassword(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // A 401 only shows the HTTP status message; the session is left as it is.
                if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), ForgotPasswordActivity.this);
                } else if (response.body() != null) {
                    LogUtil.e("<<callForgotPasswordAPI>> " + response.body());
                    // Only status "1" counts as success. The dialog cannot be dismissed with back
                    // or an outside touch, so the user leaves through OK, which finishes the
                    // screen.
                    if ("1".equals(response.body().responseStatus)) {
                        objUtils.getAlerDialog().setMessage(response.body().message).setCancelable(false)
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    } else {
                        objUtils.showOk(response.body().message);
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // The retry passes false so that no second progress dialog is opened.
                if (objUtils.checkCause(t)) {
                    callForgotPasswordAPI(false);
                }
            }
        });
    }
}
