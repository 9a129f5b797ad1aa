/*
 * Shows a background-check page in a WebView and lets the user submit the number typed into edtSsn
 * once that page has loaded. The agree button stays disabled and dimmed while a page loads and is
 * enabled when loading finishes. A click on it checks only that the field is non-empty, then
 * submitSSN posts the organization key and the number. The server's responseStatus picks the
 * reaction: statuses 1, 2, 3 and 4 each show a dialog whose OK opens LoginActivity with CLEAR_TOP.
 * Back navigation, from the device or the toolbar icon, works only when the screen was started
 * with a "signupbean" extra.
 */
package com.milador.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.SignupBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Callback;

public class SsnActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant constant;
    private EditText edtSSN;
    /**
     * Progress row shown while the WebView loads a page and hidden when it finishes.
     */
    private LinearLayout llProgress;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssn);
        constant = new Constant();
        objUtils = new Utils(SsnActivity.this);
        objSessionManager = new SessionManager(SsnActivity.this);
        // llProgress must be assigned before initControl starts the page load, since the WebView
        // callbacks use it.
        llProgress = findViewById(com.drive.driver.R.id.llProgress);

        setToolbar();
        initControl();
    }

    @Override
    public void onBackPressed() {
        // Without a "signupbean" extra the press is ignored; imgLeft clicks also come through
        // here, so the same rule applies to them.
        if (getIntent().getSerializableExtra("signupbean") != null)
            super.onBackPressed();
    }

    private void setToolbar() {
        Toolbar tool_bar =  findViewById(R.id.tool_bar);
        setSupportActionBar(tool_bar);
        MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.title_background_check));
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initControl() {
        edtSSN = findViewById(R.id.edtSsn);
        final TextView tvAgree = findViewById(R.id.tvAgree);
        // The button starts disabled at 40% opacity so it cannot be pressed before the first page
        // finishes loading.
        tvAgree.setClickable(false);
        tvAgree.setEnabled(false);
        tvAgree.setAlpha(0.4f);
        tvAgree.setOnClickListener(this);
        WebView wvSSN = findViewById(R.id.wvSsn);
        // JavaScript is turned on for the loaded page, and the annotation silences the lint
        // warning this call raises.
        wvSSN.getSettings().setJavaScriptEnabled(true);
        String.format(Locale.ENGLISH, Constant.SSN, getResources().getString(R.string.lbl_alert_name));
        wvSSN.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                llProgress.setVisibility(View.GONE);
                tvAgree.setClickable(true);
                tvAgree.setEnabled(true);
                tvAgree.setAlpha(1f);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page load, including links followed inside the view, disables the
                // button again until that page finishes.
                llProgress.setVisibility(View.VISIBLE);
                tvAgree.setClickable(false);
                tvAgree.setEnabled(false);
                tvAgree.setAlpha(0.4f);
                super.onPageStarted(view, url, favicon);
            }
        });
        // The address is a fixed prefix followed by the url_ssn string resource.
        wvSSN.loadUrl("https://admin.example/site/content/orgname/" + getString(R.string.url_ssn));
    }

    /**
     * @return true if the SSN field is not empty
     */
    private boolean isValid() {
        boolean isValid = true;
        // Only length is checked: "  " passes with length 2, while "" sets an error on the field
        // and returns false.
        if (!(edtSSN.getText().toString().length() > 0)) {
            edtSSN.setError(getResources().getString(R.string.lbl_ssn_is_required));
            isValid = false;
        }
        return isValid;
    }

    /**
     * @param view : Instance of View class
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == R.id.tvAgree && isValid()) {
            submitSSN();
        }
    }

    /**
     * This will hit webservice and submit SSN number to server
     */
    private void submitSSN() {
        HashMap<String, String> mapParam = new HashMap<>();
        // Only the organization key and the typed text are sent, and the text is not trimmed.
        mapParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        mapParam.put(constant.KEY_SSN, edtSSN.getText().toString());
        // The SSN itself is kept out of the log
        LogUtil.e("<<PARAMS SSN>> " + mapParam.keySet());
        // The progress dialog is hidden first in both onResponse and onFailure.
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        retrofit2.Call<SignupBean> objCall = RetroController.getRetroWS(this).addSSNNumber(mapParam);
        objCall.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(retrofit2.Call<SignupBean> call, retrofit2.Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<SSN>> " + response.body());

                            AlertDialog.Builder builder;
                            // Status 1 shows the server message in a dialog that cannot be
                            // dismissed by back or an outside touch; OK opens LoginActivity with
                            // CLEAR_TOP and finishes this screen.
                            if (response.body().responseStatus.equals("1")) {
                                builder = new AlertDialog.Builder(SsnActivity.this);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setMessage(response.body().message);
                                builder.setCancelable(false);
                                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        Intent intent = new Intent(SsnActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                builder.show();

                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                // Statuses 3 and 4 first reset the login flag to 0. This dialog
                                // leaves cancelable at its default, so it can be dismissed without
                                // going to login.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    builder = new AlertDialog.Builder(SsnActivity.this);
                                    builder.setTitle(R.string.lbl_alert_name);
                                    builder.setMessage(response.body().message);
                                    builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int i) {
                                            Intent intent = new Intent(SsnActivity.this, LoginActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    builder.show();
                            } else if (response.body().responseStatus.equals("2")) {
                                builder = new AlertDialog.Builder(SsnActivity.this);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setMessage(response.body().message);
                                builder.setCancelable(false);
                                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int i) {
                                        Intent intent = new Intent(SsnActivity.this, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                // a refused number (e.g. not 9 digits) shows the server's message
                                objUtils.showOk(response.body().message);
                            }
                        } catch (Exception e) {
                            // A failure while reading the body, such as a null body, is logged
                            // and a generic error is shown.
                            e.printStackTrace();
                            objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), SsnActivity.this);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<SignupBean> call, Throwable t) {
                // Network or conversion failures close the progress dialog and show the
                // lbl_server_cant_be_reached message.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

}
