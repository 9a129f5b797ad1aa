/*
 * Lets the user pick a collection agent and hand over part or all of an outstanding weekly amount
 * through three server requests in sequence. onCreate reads the amount summary and the week row
 * from intent extras and starts callGetAgent, which fills the list. Tapping an agent opens an
 * amount dialog, whose Initiate button calls callInitiatePayment; its success opens a
 * verification-code dialog, whose button calls callVerificationApi. The fields amount, data,
 * agentId, mobileno, edtTripAmount and edtVerificationCode carry values from one step to the next,
 * and a verified payment sets GetOutStandingAmountActivity.RESULT_PAID as the result and finishes.
 */
package com.milador.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.adapter.CollectionAgentAdapter;
import com.milador.bean.CollectionAgentBean;
import com.milador.bean.OutStandingAmountBean;
import com.milador.communicator.DialogueCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionAgentActivity extends AppCompatActivity implements HttpStateCodes {
    /**
     * Summary parceled in under "intent_data"; only its country currency is read here, as the
     * prefix for shown amounts and as a request parameter.
     */
    private OutStandingAmountBean amount;
    /**
     * Week row parceled in under "intent_agent_data"; supplies week number, year and pay amount to
     * both payment requests and the amount dialog.
     */
    private OutStandingAmountBean.OutStandingArrayBean data;
    /**
     * Set when an agent row is tapped and sent with both the initiate and the verify request.
     */
    private String agentId;
    /**
     * dialogAmount is built anew on each agent tap and dialogVerification on each successful
     * initiate response.
     */
    private Dialog dialogAmount, dialogVerification;
    /**
     * edtTripAmount is read again by the initiate request, the verification dialog text and the
     * verify request, so all three use the amount typed in the latest amount dialog.
     */
    private MyEditText edtTripAmount, edtVerificationCode;
    /**
     * Parsed once in onCreate from the week's pay amount and used as the upper bound for the typed
     * amount; it stays null when that parse throws.
     */
    private Double totalPayableAmount;
    private ImageView imgLeft;
    private ListView lvCollectionAgent;
    private TextView tvNoAgent;
    /**
     * Replaced by the server's list on a successful agent response.
     */
    private ArrayList<CollectionAgentBean.DataArrayBean> agentlist = new ArrayList<>();
    private Constant constant;
    private Context context;
    private SessionManager objSessionmanager;
    private Utils objUtils;
    /**
     * Set with agentId on an agent tap; only the initiate request sends it.
     */
    private String mobileno;

    /**
     * Fetches the agents for the session's organization and binds them to the list, and each row's
     * selection callback builds the amount dialog. The progress dialog shown here is hidden first
     * in both callbacks.
     */
    private void callGetAgent() {
        objUtils.showGifProgressDialog(context.getResources().getString(R.string.lbl_loading));
        Map<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        Call<CollectionAgentBean> call = RetroController.getRetroWS(context).callGetAgent(map);
        call.enqueue(new Callback<CollectionAgentBean>() {
            @Override
            public void onResponse(Call<CollectionAgentBean> call, Response<CollectionAgentBean> response) {
                objUtils.hideGifProgressDialog();
                // HTTP codes other than 200 and 401 end here without a message.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // A response status of "1" means success; any other status shows the
                        // server's message instead.
                        if (response.body().getResponseStatus().equals("1")) {
                            // A null or empty agent list hides the list view and shows the
                            // no-agent text.
                            if (response.body().getAgentlist() != null && !response.body().getAgentlist().isEmpty()) {
                                agentlist = response.body().getAgentlist();

                                CollectionAgentAdapter adapter = new CollectionAgentAdapter(CollectionAgentActivity.this, agentlist, new DialogueCommunicator() {
                                    @Override
                                    public void onItemSelected(CollectionAgentBean.DataArrayBean bean) {
                                        // The tapped agent's mobile and id go into fields because
                                        // callInitiatePayment reads them later, after the dialog
                                        // is closed.
                                        mobileno = bean.getMobile();
                                        agentId = bean.getAgent_id();
                                        // A new dialog on each tap makes edtTripAmount point at
                                        // the field of the most recent dialog.
                                        dialogAmount = new Dialog(context, R.style.DialogSlideAnim);
                                        dialogAmount.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialogAmount.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialogAmount.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                        dialogAmount.setCancelable(true);
                                        dialogAmount.setContentView(R.layout.dialogue_outstanding_amount);
                                        MyTextView tvTotalPaybleAmount = dialogAmount.findViewById(R.id.tvTotalPaybleAmount);
                                        // Label, currency and pay amount are joined with no
                                        // separator, e.g. label + "$" + "120.50".
                                        tvTotalPaybleAmount.setText(
                                                String.format(
                                                        Locale.ENGLISH,
                                                        "%s%s%s",
                                                        getString(R.string.lbl_total_due_amount),
                                                        amount.getCountry_currency(),
                                                        data.getPay_amount()));

                                        edtTripAmount = (MyEditText) dialogAmount.findViewById(R.id.edtTripAmount);
                                        edtTripAmount.setFocusable(true);
                                        // Built for 11 integer digits and 2 decimals;
                                        // DecimalDigitsInputFilter turns these into its pattern.
                                        edtTripAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(11, 2)});
                                        edtTripAmount.setHint(R.string.lbl_enter_outstanding_amount);
                                        // Long press is turned off so the field's long-press menu
                                        // does not open.
                                        edtTripAmount.setLongClickable(false);
                                        edtTripAmount.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                // Each change is clamped: a value outside
                                                // 0..totalPayableAmount is replaced by the total,
                                                // e.g. with a total of 120.5, typing 130 leaves
                                                // "120.5". Setting the text re-enters this method,
                                                // but the new value equals the total so it stops
                                                // there. Text that does not parse, such as ".",
                                                // throws into the empty catch and is left as typed.
                                                if (s.toString().length() > 0) {
                                                    try {
                                                        Double mDecimalAmount = Double.parseDouble(s.toString());
                                                        if (!(mDecimalAmount >= 0 && mDecimalAmount <= totalPayableAmount)) {
                                                            edtTripAmount.setText(String.valueOf(totalPayableAmount));
                                                            // Moves the cursor after the replaced text so
                                                            // further typing appends.
                                                            edtTripAmount.setSelection(edtTripAmount.getText().toString().length());
                                                        }
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            }


                                            @Override
                                            public void afterTextChanged(Editable s) {

                                            }
                                        });

                                        MyTextView textView = ((MyTextView) dialogAmount.findViewById(R.id.tvOkay));
                                        textView.setText(R.string.lbl_initiate);
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // Only an amount above zero proceeds; "0" or "0.00"
                                                    // gets the error, and text that does not parse, such
                                                    // as an empty field, throws and gets the same error
                                                    // in the catch.
                                                    if (edtTripAmount.getText().toString().trim() != null && Float.parseFloat(edtTripAmount.getText().toString()) > 0) {
                                                        callInitiatePayment();
                                                    } else {
                                                        edtTripAmount.setError(getResources().getString(R.string.error_enter_valid_trip_amount));
                                                    }
                                                } catch (Exception e) {
                                                    edtTripAmount.setError(getResources().getString(R.string.error_enter_valid_trip_amount));
                                                }
                                            }
                                        });
                                        dialogAmount.show();

                                    }
                                });
                                // Bound only when agents came back, so the list stays empty
                                // otherwise.
                                lvCollectionAgent.setAdapter(adapter);
                            } else {
                                lvCollectionAgent.setVisibility(View.GONE);
                                tvNoAgent.setVisibility(View.VISIBLE);
                            }
                        } else {
                            objUtils.setAlertMessage(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 clears the stored login flag and shows the HTTP message through the
                    // activity-bound alert.
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), CollectionAgentActivity.this);
                }
            }

            @Override
            public void onFailure(Call<CollectionAgentBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // A failure without a message closes the progress dialog and shows nothing.
                if (t.getMessage() != null) {
                    objUtils.setAlertMessage(t.getMessage());
                }
            }
        });
    }

    /**
     * Asks the server to start a handover of the typed amount to the chosen agent. The amount is
     * sent as the field's raw text, e.g. "50.5", while the total sent is the week's full pay
     * amount.
     */
    private void callInitiatePayment() {
        objUtils.showGifProgressDialog(context.getResources().getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_WEEK, data.getWeek_number());
        map.put(constant.KEY_YEAR, data.getYear());
        map.put(constant.KEY_INITIATE_AMOUNT, edtTripAmount.getText().toString());
        map.put(constant.KEY_AGENT_ID, agentId);
        map.put(constant.KEY_AGENT_MOBILE_NO, mobileno);
        map.put(constant.KEY_COUNTRY_CURRENCY, amount.getCountry_currency());
        map.put(constant.KEY_TOTAL_AMOUNT, data.getPay_amount());
        LogUtil.e("<<REQUEST PARAMS FOR INITIATE PAYMENT>>" + map.toString());
        Call<CollectionAgentBean> call = RetroController.getRetroWS(context).callInitiatePayment(map);
        call.enqueue(new Callback<CollectionAgentBean>() {
            @Override
            public void onResponse(Call<CollectionAgentBean> call, Response<CollectionAgentBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getResponseStatus().equals("1")) {
                            // On success the progress and amount dialogs are closed before the
                            // verification dialog is built.
                            objUtils.hideGifProgressDialog();
                            dialogAmount.dismiss();
                            dialogVerification = new Dialog(context, R.style.DialogSlideAnim);
                            dialogVerification.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogVerification.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialogVerification.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            dialogVerification.setCancelable(true);
                            dialogVerification.setContentView(R.layout.dialog_agent_verification_code);
                            edtVerificationCode = (MyEditText) dialogVerification.findViewById(R.id.edtVerificationCode);
                            edtVerificationCode.setFocusable(true);
                            MyTextView textView = dialogVerification.findViewById(R.id.tvVerifyTransaction);
                            // Label, a space, currency and typed amount, e.g. label + " " + "$" +
                            // "50.5", so the user sees what the code confirms.
                            textView.setText(String.format(Locale.ENGLISH, "%s%s%s%s",
                                    getString(R.string.lbl_verify_transaction),
                                    " ",
                                    amount.getCountry_currency(),
                                    edtTripAmount.getText().toString()));

                            ((MyTextView) dialogVerification.findViewById(R.id.tvOkay)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // A code that is blank after trimming gets an error
                                        // instead of a request.
                                        if (edtVerificationCode.getText().toString().trim().length() > 0) {
                                            callVerificationApi();
                                        } else {
                                            edtVerificationCode.setError(getResources().getString(R.string.error_enter_verification_code));
                                        }
                                    } catch (Exception e) {
                                        edtVerificationCode.setError(getResources().getString(R.string.error_enter_verification_code));
                                    }
                                }
                            });
                            dialogVerification.show();
                        } else {
                            objUtils.setAlertMessage(response.body().getMessage());
                            objUtils.hideGifProgressDialog();
                            // The verification dialog may not have been opened yet
                            if (edtVerificationCode != null) {
                                edtVerificationCode.setText("");
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    // Same 401 handling as the agent request: login flag cleared, HTTP message
                    // shown.
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), CollectionAgentActivity.this);
                }
            }

            @Override
            public void onFailure(Call<CollectionAgentBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                if (t.getMessage() != null) {
                    objUtils.setAlertMessage(t.getMessage());
                }
            }
        });
    }

    /**
     * Confirms the handover with the code the user entered. It repeats organization, week, year,
     * typed amount and agent id from the initiate request, without mobile, currency or total.
     */
    private void callVerificationApi() {
        objUtils.showGifProgressDialog(context.getResources().getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_WEEK, data.getWeek_number());
        map.put(constant.KEY_YEAR, data.getYear());
        map.put(constant.KEY_INITIATE_AMOUNT, edtTripAmount.getText().toString());
        map.put(constant.KEY_AGENT_ID, agentId);
        map.put(constant.KEY_VERIFICATION_CODE, edtVerificationCode.getText().toString());
        // The verification code is kept out of the log
        HashMap<String, String> logMap = new HashMap<>(map);
        logMap.remove(constant.KEY_VERIFICATION_CODE);
        LogUtil.e("<<REQUEST PARAMS FOR VERIFICATION CODE>>" + logMap.toString());
        Call<CollectionAgentBean> call = RetroController.getRetroWS(context).callVerifyCode(map);
        call.enqueue(new Callback<CollectionAgentBean>() {
            @Override
            public void onResponse(Call<CollectionAgentBean> call, Response<CollectionAgentBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getResponseStatus().equals("1")) {
                            // On success both the progress and the verification dialog close
                            // before the result alert opens.
                            objUtils.hideGifProgressDialog();
                            dialogVerification.dismiss();
                            // The alert cannot be cancelled, so the only way out is OK, which
                            // reports RESULT_PAID to the caller and finishes.
                            objUtils.getAlerDialog()
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResult(GetOutStandingAmountActivity.RESULT_PAID);
                                            finish();
                                        }
                                    }).setCancelable(false)
                                    .create().show();
                        } else {
                            // A rejected code keeps the verification dialog open so another code
                            // can be entered.
                            objUtils.setAlertMessage(response.body().getMessage());
                            objUtils.hideGifProgressDialog();
                        }
                    }
                } else if (response.code() == 401) {
                    // Same 401 handling as the other requests.
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), CollectionAgentActivity.this);
                }
            }

            @Override
            public void onFailure(Call<CollectionAgentBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                if (t.getMessage() != null) {
                    objUtils.setAlertMessage(t.getMessage());
                }
            }
        });
    }

    /**
     * Sets up the toolbar title and a back icon that calls onBackPressed; the title and icon views
     * are looked up through com.drive.driver.R.
     */
    private void setToolbar() {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getResources().getText(R.string.lbl_agent));

        imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale so strings resolve in the chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_agent);

        // setToolbar runs before context and helpers are assigned; it uses only this activity's
        // views and resources.
        setToolbar();
        context = CollectionAgentActivity.this;
        objUtils = new Utils(CollectionAgentActivity.this);
        constant = new Constant();
        objSessionmanager = new SessionManager(context);
        lvCollectionAgent = findViewById(R.id.lvCollectionAgent);
        tvNoAgent = findViewById(R.id.tvNoAgent);
        // The agent request is only enqueued here; amount and data are read below and used only
        // once an agent is tapped, after the list arrives.
        callGetAgent();
        // Each extra is read only when present; otherwise its field stays null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("intent_data")) {
            amount = getIntent().getParcelableExtra("intent_data");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("intent_agent_data")) {
            data = getIntent().getParcelableExtra("intent_agent_data");
        }
        try {

            // If data is null or its pay amount is not numeric, the exception is swallowed and
            // totalPayableAmount stays null.
            totalPayableAmount = Double.parseDouble(data.getPay_amount());
        } catch (Exception e) {

        }
    }

    /**
     * Limits the amount field to a number shape by testing the current text against a pattern
     * built from digit counts.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (11, 2) this builds "[0-9]{0,10}+((\.[0-9]{0,1})?)||(\.)?": digits with an
            // optional dot and one decimal, an empty string, or a lone dot. Each limit is one
            // lower because the check runs on the text before the edit.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the inserted source and null keeps it; e.g. "12.3" matches so "4"
            // is accepted giving "12.34", while "12.34" fails so further inserts are dropped.
            // Deletions still go through because their source is already empty.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }
}
