/*
 * Shows and saves the driver's payout bank account on a form whose fields come from the server.
 * onCreate builds the screen and calls getFields, which first loads the field definitions and
 * builds one label and one input per field, then loads the saved account and copies its values
 * into those inputs by field key. submit checks the mandatory fields and posts every field value
 * under its key, together with the organisation and driver id. Every request goes through send,
 * which checks the network, shows progress and hands only status "1" bodies to its Success
 * callback.
 */
package com.milador.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milador.R;
import com.milador.bean.BankDetailBean;
import com.milador.bean.BankDetailFieldBean;
import com.milador.bean.ResponseBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's payout bank account. The form is built from the fields the organisation asks for
 * (getbankdetailsfield: label, key, type, mandatory), filled from the saved account
 * (listingbankdetail, values under the same keys) and sent back field key by field key
 * (bankdetail).
 */
public class BankDetailActivity extends AppCompatActivity implements InternetCommunicator, HttpStateCodes {

    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private LinearLayout llBankFields;
    /**
     * fields and inputs are parallel lists: index i of inputs is the edit text built for
     * fields.get(i), and fillSaved and submit depend on that pairing.
     */
    private final List<BankDetailFieldBean.BankField> fields = new ArrayList<>();
    private final List<MyEditText> inputs = new ArrayList<>();

    /**
     * Receives the body of a response whose status is "1"; every other outcome is handled inside
     * send.
     */
    private interface Success<T> {
        void on(T body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        objUtils = new Utils(this);

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(R.id.tvTitle)).setText(R.string.lbl_bank_details);
        ImageView imgLeft = findViewById(R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(v -> onBackPressed());

        llBankFields = findViewById(R.id.llBankFields);
        findViewById(R.id.tvSubmit).setOnClickListener(v -> submit());
        getFields();
    }

    /**
     * Each request of this screen starts from these two entries; submit adds the field values to
     * the same map.
     */
    private HashMap<String, String> driverParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        return map;
    }

    /**
     * Shared request path: without a network it only shows the network dialog and never enqueues
     * the call.
     */
    private <T extends ResponseBean> void send(Call<T> call, final Success<T> success) {
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(this);
            return;
        }
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                objUtils.hideGifProgressDialog();
                T body = response.body();
                // A 401 or a body status of "3" or "4" clears the login flag and shows an alert;
                // any other non-"1" status shows the server message.
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), BankDetailActivity.this);
                } else if (body == null) {
                    LogUtil.e("<<BankDetail>> no body " + response.code());
                } else if ("1".equals(body.responseStatus)) {
                    success.on(body);
                } else if ("3".equals(body.responseStatus) || "4".equals(body.responseStatus)) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.message, BankDetailActivity.this);
                } else {
                    objUtils.showOk(body.message);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // When checkCause accepts the failure, a clone is enqueued with this same
                // callback, because a Retrofit Call can only be executed once.
                if (objUtils.checkCause(t)) {
                    call.clone().enqueue(this);
                }
            }
        });
    }

    /**
     * Clearing the lists and the layout first means a retry rebuilds the form from scratch instead
     * of adding a second copy of every field.
     */
    private void getFields() {
        send(RetroController.getRetroWS(this).bankDetailsField(driverParams()), body -> {
            fields.clear();
            inputs.clear();
            llBankFields.removeAllViews();
            if (body.getBankFieldList() != null) {
                for (BankDetailFieldBean.BankField field : body.getBankFieldList()) {
                    addField(field);
                }
            }
            // Saved values are only fetched after the fields exist, so fillSaved has inputs to
            // write into.
            send(RetroController.getRetroWS(this).getBankDetails(driverParams()), this::fillSaved);
        });
    }

    private void addField(BankDetailFieldBean.BankField field) {
        MyTextView label = new MyTextView(this);
        // Mandatory fields ("1") get a trailing " *" on their label, e.g. "IBAN" becomes "IBAN *".
        label.setText("1".equals(field.getIsMandatory()) ? field.getFieldLabel() + " *" : field.getFieldLabel());
        label.setPadding(0, objUtils.getDp(12), 0, 0);
        MyEditText input = new MyEditText(this);
        input.setText(field.getFieldValue());
        input.setHint(field.getFieldLabel());
        input.setTag(field.getFieldKey());
        // The view id comes from a resource named edtBankField1, edtBankField2 and so on in field
        // order, since fields.size() + 1 is taken before this field is added.
        input.setId(getResources().getIdentifier("edtBankField" + (fields.size() + 1), "id", getPackageName()));
        input.setSingleLine(true);
        // Only the type "number" (any case) changes the keyboard; every other type keeps the
        // default text input.
        if ("number".equalsIgnoreCase(field.getFieldType())) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        llBankFields.addView(label);
        llBankFields.addView(input);
        fields.add(field);
        inputs.add(input);
    }

    private void fillSaved(BankDetailBean body) {
        if (body.getBankData() == null) {
            return;
        }
        // Gson turns the saved bean into a JSON tree so each value can be looked up by the field
        // key the server sent, without a getter per key.
        JsonObject saved = new Gson().toJsonTree(body.getBankData()).getAsJsonObject();
        for (int i = 0; i < fields.size(); i++) {
            JsonElement value = saved.get(fields.get(i).getFieldKey());
            // A key that is missing or JSON null leaves the input with the value set in addField.
            if (value != null && !value.isJsonNull()) {
                inputs.get(i).setText(value.getAsString());
            }
        }
    }

    private void submit() {
        objUtils.hideSoftKeyboard(this);
        HashMap<String, String> map = driverParams();
        for (int i = 0; i < fields.size(); i++) {
            String value = inputs.get(i).getText() == null ? "" : inputs.get(i).getText().toString().trim();
            // Validation stops at the first empty mandatory field in list order, shows the error
            // there and sends nothing; an empty optional field is sent as "".
            if (TextUtils.isEmpty(value) && "1".equals(fields.get(i).getIsMandatory())) {
                inputs.get(i).setError(getString(R.string.msg_field_required, fields.get(i).getFieldLabel()));
                inputs.get(i).requestFocus();
                return;
            }
            map.put(fields.get(i).getFieldKey(), value);
        }
        LogUtil.e("<<Params setBankDetails>> " + map);
        // On success the message dialog cannot be dismissed by tapping outside; its OK closes the
        // screen.
        send(RetroController.getRetroWS(this).setBankDetails(map), body -> objUtils.getAlerDialog()
                .setMessage(body.message)
                .setCancelable(false)
                .setPositiveButton(R.string.lbl_ok, (dialog, which) -> finish())
                .show());
    }

    @Override
    public void retry() {
        getFields();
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
