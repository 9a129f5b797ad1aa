/*
 * Lets the driver choose the charity they give to. onCreate calls callCharityAPI with step 0,
 * whose result leads to step 1 for the list; step 2 runs only from submit and saves
 * selectedCharityId. The list adapter reports taps through showDetails and onCharitySelected, and
 * CharityDetail can send back a charity to select. "intent_data" true marks the sign-up flow,
 * where saving goes on to the login screen; otherwise saving just closes the screen.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.adapter.CharityAdapter;
import com.milador.bean.CharityBean;
import com.milador.communicator.CharityCommunicator;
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
 * The charity the driver gives to: the organisation's guide text, the list of charities (the
 * chosen one marked), details through CharityDetail, and saving the choice. "intent_data" true
 * means the sign-up step (state 1118), which ends on the login screen; false means the settings.
 */
public class CharityActivity extends AppCompatActivity implements CharityCommunicator, HttpStateCodes {
    /**
     * Request code for CharityDetail; only a result of 1212 with data counts as a choice made
     * there.
     */
    private static final int REQUEST_DETAIL = 1211;
    private boolean isFromRegistration;
    /**
     * Stays null until a charity arrives marked selected from the server or the adapter reports
     * one; submit refuses to save while it is null.
     */
    private String selectedCharityId;
    private MyTextView tvCharityGuide, tvNoDataFound;
    private ListView lvCharity;
    private CharityAdapter charityAdapter;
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
        setContentView(R.layout.activity_charity);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        // Defaults to false, so a screen started without the extra behaves as the settings screen.
        isFromRegistration = getIntent().getBooleanExtra("intent_data", false);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(R.string.lbl_charity_screen);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvCharityGuide = findViewById(R.id.tvCharityGuide);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        lvCharity = findViewById(R.id.lvCharity);
        findViewById(com.drive.driver.R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCharityId == null) {
                    objUtils.showOk(getString(R.string.msg_select_charity));
                } else {
                    callCharityAPI(2, true);
                }
            }
        });
        // Only the guide request is started here; the list is requested from the guide response.
        callCharityAPI(0, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The charity sent back by CharityDetail is selected inside the adapter; the adapter must
        // already exist, so this is skipped before the list has loaded.
        if (requestCode == REQUEST_DETAIL && resultCode == 1212 && data != null && charityAdapter != null) {
            charityAdapter.selectCharity((CharityBean.CharityDataBean) data.getSerializableExtra("intent_data"));
        }
    }

    @Override
    public void showDetails(CharityBean.CharityDataBean charityData) {
        Intent intent = new Intent(this, CharityDetail.class);
        intent.putExtra("intent_data", charityData);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    public void onCharitySelected(CharityBean.CharityDataBean charityData) {
        selectedCharityId = charityData.getCharityId();
    }

    /**
     * step 0: guide page, then step 1: the charities; step 2: save the chosen one.
     */
    private void callCharityAPI(final int step, boolean isProgress) {
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        // The step picks the endpoint; each step sends the organisation and language, and step 2
        // also sends the charity id.
        Call<CharityBean> call;
        if (step == 0) {
            call = RetroController.getRetroWS(this).callGetCharityGuide(map);
        } else if (step == 1) {
            call = RetroController.getRetroWS(this).callGetCharity(map);
        } else {
            map.put(constant.KEY_CHARITY_ID, selectedCharityId);
            call = RetroController.getRetroWS(this).callInsertCharityData(map);
        }
        LogUtil.e("<<Params callCharityAPI " + step + ">> " + map);
        call.enqueue(new Callback<CharityBean>() {
            @Override
            public void onResponse(Call<CharityBean> call, Response<CharityBean> response) {
                objUtils.hideGifProgressDialog();
                CharityBean body = response.body();
                // A 401 or status "3" or "4" clears the login flag and shows an alert, the same
                // way for every step.
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), CharityActivity.this);
                } else if (body == null) {
                    return;
                } else if ("1".equals(body.getResponseStatus())) {
                    onSuccess(step, body);
                } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.getMessage(), CharityActivity.this);
                } else if (step == 0) {
                    callCharityAPI(1, true);
                } else {
                    objUtils.showOk(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<CharityBean> call, Throwable t) {
                // When checkCause accepts the failure, the same step is rebuilt and re-sent
                // without a new progress dialog; step 2 reads selectedCharityId again at that
                // moment.
                if (objUtils.checkCause(t)) {
                    callCharityAPI(step, false);
                }
            }
        });
    }

    private void onSuccess(int step, CharityBean body) {
        if (step == 0) {
            // The guide text is HTML and stays hidden when empty or absent.
            if (body.getGuideData() != null && !body.getGuideData().isEmpty()) {
                tvCharityGuide.setText(Html.fromHtml(body.getGuideData()));
                tvCharityGuide.setVisibility(View.VISIBLE);
            }
            callCharityAPI(1, true);
        } else if (step == 1) {
            // With no charities only the empty message is shown and no adapter is created, so
            // details results are ignored.
            if (body.getData() == null || body.getData().isEmpty()) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                return;
            }
            // Each charity whose flag is not "1" gets "2", so the adapter sees exactly two values;
            // if several come as "1", the last one becomes selectedCharityId.
            for (CharityBean.CharityDataBean charity : body.getData()) {
                if ("1".equals(charity.getIsSelected())) {
                    selectedCharityId = charity.getCharityId();
                } else {
                    charity.setIsSelected("2");
                }
            }
            charityAdapter = new CharityAdapter(this, body.getData(), body.getData());
            lvCharity.setAdapter(charityAdapter);
        } else {
            objUtils.getAlerDialog().setMessage(body.getMessage()).setCancelable(false)
                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only in the sign-up flow does OK open the login screen, with
                            // FLAG_ACTIVITY_CLEAR_TOP to drop screens above an existing login
                            // screen; both flows then close this screen.
                            if (isFromRegistration) {
                                Intent intent = new Intent(CharityActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            finish();
                        }
                    }).show();
        }
    }
}
