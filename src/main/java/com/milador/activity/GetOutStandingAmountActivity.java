/*
 * Fetches the driver's unpaid amounts for the session's organization and driver, lists them with a
 * summed total, and fetches them again after a payment. getOutStandingAmount sends the request and
 * passes a status-"1" answer to showAmounts, which keeps the whole answer in amountBean.
 * onItemSelected later hands that bean and the tapped row to the payment screen, so rows are only
 * tappable after an answer has been shown. Request code 61 and result 62 link the payment screen's
 * result back to a reload.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.adapter.AmountListAdapter;
import com.milador.bean.OutStandingAmountBean;
import com.milador.communicator.AmountCommunicator;
import com.milador.communicator.InternetCommunicator;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The amounts the driver owes, one row per week (getdriveroutstandingamount). Paying a week opens
 * CollectionAgentActivity, which answers 62 once an agent confirmed the payment; the list is then
 * reloaded.
 */
public class GetOutStandingAmountActivity extends AppCompatActivity implements AmountCommunicator, InternetCommunicator, HttpStateCodes {

    /**
     * This request code is used only for the payment screen; onActivityResult checks it together
     * with RESULT_PAID.
     */
    private static final int REQUEST_COLLECTION_AGENT = 61;
    /**
     * Package-visible. Any other result code, a cancel included, leaves the list unchanged.
     */
    static final int RESULT_PAID = 62;

    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private ListView lvOutstandingAmount;
    private MyTextView tvEmpty, tvTotal;
    /**
     * Holds the last successful answer, with its currency already decoded; it is null until the
     * first status-"1" response.
     */
    private OutStandingAmountBean amountBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_amount);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_outstanding_amount);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        lvOutstandingAmount = findViewById(R.id.lvOutstandingAmount);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvTotal = findViewById(R.id.tvTotal);
        getOutStandingAmount(true);
    }

    /**
     * isDialog is false only on the automatic retry after a failure; the first load, the reload
     * after payment and retry() all pass true.
     */
    private void getOutStandingAmount(boolean isDialog) {
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        if (isDialog) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        LogUtil.e("<<Params getOutStandingAmount>> " + map);
        RetroController.getRetroWS(this).callGetOutStandingAmount(map).enqueue(new Callback<OutStandingAmountBean>() {
            @Override
            public void onResponse(Call<OutStandingAmountBean> call, Response<OutStandingAmountBean> response) {
                objUtils.hideGifProgressDialog();
                OutStandingAmountBean body = response.body();
                // A 401 clears the saved login flag and shows the HTTP message; a missing body is
                // dropped without any message.
                if (response.code() == 401 || body == null) {
                    if (response.code() == 401) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), GetOutStandingAmountActivity.this);
                    }
                    return;
                }
                LogUtil.e("<<getOutStandingAmount>> " + body);
                if ("1".equals(body.getResponseStatus())) {
                    showAmounts(body);
                } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.getMessage(), GetOutStandingAmountActivity.this);
                } else {
                    // Any other status only shows the server's message and keeps the list already
                    // on screen.
                    objUtils.showOk(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<OutStandingAmountBean> call, Throwable t) {
                if (objUtils.checkCause(t)) {
                    getOutStandingAmount(false);
                }
            }
        });
    }

    private void showAmounts(OutStandingAmountBean body) {
        amountBean = body;
        // The currency is decoded once and written back into the bean, so the total label, the
        // adapter and the payment screen all receive the decoded text.
        body.setCountry_currency(Utils.decode(body.getCountry_currency()));
        // A null list counts as empty. The empty notice shows, and both the list and the total are
        // hidden; any earlier adapter stays in place but out of sight.
        boolean empty = body.getOutstandingamountlist() == null || body.getOutstandingamountlist().isEmpty();
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        lvOutstandingAmount.setVisibility(empty ? View.GONE : View.VISIBLE);
        tvTotal.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty) {
            return;
        }
        double total = 0;
        for (OutStandingAmountBean.OutStandingArrayBean week : body.getOutstandingamountlist()) {
            try {
                // Amounts that are null or not numbers are logged and skipped; for example,
                // "12.50", "x" and "7" add up to 19.5.
                total += Double.parseDouble(week.getPay_amount());
            } catch (NumberFormatException | NullPointerException e) {
                LogUtil.e("pay amount " + week.getPay_amount());
            }
        }
        // The English locale keeps a dot as the decimal separator. With currency "$", the text is
        // the label, a space, then "$19.50".
        tvTotal.setText(String.format(Locale.ENGLISH, "%s %s%.2f", getString(R.string.lbl_total_due_amount), body.getCountry_currency(), total));
        lvOutstandingAmount.setAdapter(new AmountListAdapter(this, body.getOutstandingamountlist(), body.getCountry_currency(), this));
    }

    @Override
    public void onItemSelected(OutStandingAmountBean.OutStandingArrayBean outStandingArrayBean) {
        Intent intent = new Intent(this, CollectionAgentActivity.class);
        intent.putExtra("intent_data", amountBean);
        intent.putExtra("intent_agent_data", outStandingArrayBean);
        startActivityForResult(intent, REQUEST_COLLECTION_AGENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen's paid result triggers a reload, and that reload shows the
        // progress dialog.
        if (requestCode == REQUEST_COLLECTION_AGENT && resultCode == RESULT_PAID) {
            getOutStandingAmount(true);
        }
    }

    @Override
    public void retry() {
        // The InternetCommunicator retry reloads the list and shows the progress dialog.
        getOutStandingAmount(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }
}
