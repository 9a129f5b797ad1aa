/*
 * Sends a free-text message from the user to the server and acts on the reply. A submit click with
 * text calls callContactUsAPI(true), which posts organization, trimmed comment and default
 * language; a status-1 reply shows an alert whose OK opens MenuActivity and finishes this screen.
 * Failures accepted by Utils.checkCause resend the request without a second progress dialog, and
 * retry() from InternetCommunicator restarts it with progress.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.SignupBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyEditText;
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

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, InternetCommunicator, HttpStateCodes {
    private MyEditText edtContactUs;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    /**
     * isProgress is false on the automatic retry from onFailure, because a retried failure leaves
     * the first progress dialog showing.
     */
    private void callContactUsAPI(boolean isProgress) {
        objUtils.hideSoftKeyboard(this);
        // Without a network the request is skipped and the network-unavailable dialog is shown.
        if (objUtils.isNetworkAvailable()) {
            if (isProgress) {
                objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
            }
            HashMap<String, String> map = new HashMap<>();
            map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            // The comment is trimmed before sending.
            map.put(constant.KEY_COMMENT, edtContactUs.getText().toString().trim());
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
            LogUtil.e("<<Params callContactUsAPI>> " + map.toString());
            Call<SignupBean> call = RetroController.getRetroWS(ContactUsActivity.this).contactUs(map);
            call.enqueue(new Callback<SignupBean>() {
                @Override
                public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                    // The progress dialog is hidden first for every HTTP response.
                    objUtils.hideGifProgressDialog();
                    if (response.code() == 200) {
                        if (response != null) {
                            try {
                                // A null body throws here and lands in the catch below, which
                                // shows the server's reply message.
                                LogUtil.e("<<callContactUsAPI>>" + response.body().toString());
                                if (response.body().responseStatus.equals("1")) {
                                    objUtils.getAlerDialog().
                                            setMessage(response.body().message)
                                            .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(ContactUsActivity.this, MenuActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }).setCancelable(false)
                                            .create().show();
                                } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.body().message, ContactUsActivity.this);
                                } else {
                                    // Any other status shows the server's message and empties the
                                    // field.
                                    objUtils.showOk(response.body().message, ContactUsActivity.this);
                                    clearData();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                objUtils.showOk(response.message(), ContactUsActivity.this);
                            }
                        }
                    } else if (response.code() == 401) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), ContactUsActivity.this);
                    } else {
                        // Other HTTP codes show the HTTP reason text.
                        objUtils.showOk(response.message(), ContactUsActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<SignupBean> call, Throwable t) {
                    // When checkCause returns true the same request is sent again, reading the
                    // field's current text.
                    if (objUtils.checkCause(t)) {
                        callContactUsAPI(false);
                    }
                }
            });

        } else {
            objUtils.networkNotAvailableDialog(ContactUsActivity.this);
        }

    }

    private void clearData() {
        edtContactUs.setText("");
    }

    /**
     * Creates the helpers that callContactUsAPI uses; the submit view and the back icon share this
     * activity's onClick.
     */
    private void initControl() {
        objUtils = new Utils(ContactUsActivity.this);
        constant = new Constant();
        objSessionManager = new SessionManager(ContactUsActivity.this);
        MyTextView tvSubmit = (MyTextView) findViewById(com.drive.driver.R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        edtContactUs = (MyEditText) findViewById(R.id.edtContactUs);
    }

    private void setToolbar() {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getResources().getText(R.string.lbl_contact_us).toString().toUpperCase());

        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the closing animation after the back handling.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == com.drive.driver.R.id.tvSubmit) {
            // Field text that is not empty starts the request with progress; an empty field gets
            // an inline error.
            if (edtContactUs.getText().length() > 0 && edtContactUs.getText().toString().trim() != null) {
                callContactUsAPI(true);
            } else {
                edtContactUs.setError(getResources().getString(R.string.lbl_enter_data));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // setToolbar only registers this activity as a listener, so it can run before initControl
        // creates the helpers.
        setToolbar();
        initControl();
    }

    @Override
    public void retry() {
        // Restarts the request with its progress dialog.
        callContactUsAPI(true);
    }

}
