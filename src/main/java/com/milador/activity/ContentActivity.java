/*
 * Loads one static page of the organisation from the server and shows its HTML in a text view.
 * onCreate reads the page key and title from the intent, falling back to the terms page and title,
 * then calls callStaticPageAPI. That method builds the request from the app's organisation key or
 * the session one, sends it and renders the page on status "1"; when checkCause accepts a failure,
 * it calls itself again without a progress dialog.
 */
package com.milador.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.StaticPageBean;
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
 * Shows one static page of the organisation (terms, privacy policy, info pages). Extras: the title
 * under constant.KEY_TITLE and the page key under "PageId"; without "PageId" the terms are shown.
 */
public class ContentActivity extends AppCompatActivity implements HttpStateCodes {
    private MyTextView tvContent;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private String pageId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        pageId = getIntent().getStringExtra("PageId");
        // Both a missing and an empty "PageId" fall back to the terms page, and the title has a
        // matching fallback.
        if (pageId == null || pageId.isEmpty()) {
            pageId = "terms_condition";
        }
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        String title = getIntent().getStringExtra(constant.KEY_TITLE);
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(title == null ? getString(R.string.lbl_terms_and_condition) : title);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvContent = findViewById(R.id.tvContent);
        // Lets links inside the rendered HTML respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        callStaticPageAPI(true);
    }

    private void callStaticPageAPI(boolean isProgress) {
        // Without a network only the network dialog is shown; this check also applies to retries.
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        // An organisation key built into the app's resources wins; when it is blank, the one
        // stored in the session is used.
        String organization = getString(R.string.organization_key).trim();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, organization.isEmpty() ? objSessionManager.getStringDetail(constant.KEY_ORGANIZATION) : organization);
        // The page is always requested with user type "2".
        map.put(constant.KEY_USER_TYPE, "2");
        map.put(constant.KEY_PAGE_ID, pageId);
        // The language is only sent when one is stored, so otherwise the server picks the page
        // language.
        if (!objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }
        LogUtil.e("<<Params callStaticPageAPI>> " + map);
        RetroController.getRetroWS(this).staticPage(map).enqueue(new Callback<StaticPageBean>() {
            @Override
            public void onResponse(Call<StaticPageBean> call, Response<StaticPageBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), ContentActivity.this);
                } else if (response.body() != null) {
                    if ("1".equals(response.body().getResponseStatus())) {
                        String page = response.body().getResponseData();
                        // A null page renders as an empty text rather than failing in
                        // Html.fromHtml.
                        tvContent.setText(Html.fromHtml(page == null ? "" : page));
                    } else if ("3".equals(response.body().getResponseStatus()) || "4".equals(response.body().getResponseStatus())) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.body().getMessage(), ContentActivity.this);
                    } else {
                        objUtils.showOk(response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<StaticPageBean> call, Throwable t) {
                if (objUtils.checkCause(t)) {
                    callStaticPageAPI(false);
                }
            }
        });
    }
}
