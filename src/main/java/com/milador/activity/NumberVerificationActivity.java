/*
 * Runs the SMS code step of sign-up. It shows the stored mobile number, sends or resends the code,
 * checks the typed code, and then opens the next screen chosen by the server's state code.
 * onCreate takes a RegistrationBean from the intent, either directly or built from a SignupBean,
 * and initControls fills the views from SessionManager values. Every click goes through onClick,
 * which calls callSendAPI or callVerifyAPI, or opens the change-number or country-picker dialog.
 * The mobile number stored in SessionManager is the shared state: both API calls send it, and a
 * successful number change overwrites it.
 */
package com.milador.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.milador.R;
import com.milador.bean.CountryListPojo;
import com.milador.bean.RegistrationBean;
import com.milador.bean.ResponseBean;
import com.milador.bean.SignupBean;
import com.milador.custom.MyTextView;
import com.milador.database.Databasehelper;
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
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the click listener for every control it wires, so one onClick
 * dispatches on the view id.
 */
public class NumberVerificationActivity extends Activity implements View.OnClickListener, HttpStateCodes {

    private static final String TAG = "NumberVerificationActivity";
    /**
     * Utils helper built in onCreate and used for dialogs, progress display, the keyboard and
     * network checks; it is null before onCreate runs.
     */
    private Utils objUtils;
    private Constant constant;
    /**
     * Set only when the launching intent carries a SignupBean; otherwise it stays null.
     */
    private SignupBean responseBean;
    private SessionManager objSessionManager;
    /**
     * Starts empty and is replaced or filled in onCreate, then handed to the next screen after
     * verification.
     */
    private RegistrationBean registrationBean = new RegistrationBean();
    private EditText edtVerificationCode;
    /**
     * tvProgress shows the seconds left in the resend cooldown, and tvShowMobile shows the prompt
     * with the current number.
     */
    private MyTextView tvProgress, tvShowMobile, tvResend;
    /**
     * Holds the latest cooldown timer so a number change or onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    private int COUNTDOWN_TIME = 90;// seconds

    private FrameLayout flTimer;

    private TextView tvCountryCode, tvMobileNumber;
    /**
     * dividerNumber belongs to the read-only number row and dividerDone to the editable row; the
     * edit toggles show exactly one of them.
     */
    private View dividerNumber, dividerDone;
    private ImageView imgDone, imgEdit;

    /**
     * Bound first to the inline edit fields, then rebound to the change-number dialog's fields
     * each time that dialog opens.
     */
    private EditText edtCountryCode, edtMobileNumber;
    private TextInputLayout tilCountryCode, tilMobileNumber;
    /**
     * Null until showChangeNumberDialog first runs, which is why callSendAPI checks it before
     * dismissing.
     */
    private Dialog changeNumberDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through App's locale setup before the activity uses it, so
        // resources resolved later follow that context.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back navigation works only when the screen was opened with a SignupBean extra; in the
        // registration-detail path the back press is swallowed.
        if (getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN) != null)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_verification);
        // These helpers must exist before initControls, because it reads the phone code and mobile
        // number through them.
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);

        Bundle bundle = getIntent().getExtras();
        // A registration-detail extra wins over a SignupBean; if neither is present,
        // registrationBean stays the empty default.
        if (bundle != null && bundle.containsKey(constant.KEY_REGISTRATION_DETAIL)) {
            registrationBean = (RegistrationBean) getIntent().getSerializableExtra(constant.KEY_REGISTRATION_DETAIL);
        } else if (bundle != null && getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN) != null) {
            responseBean = (SignupBean) getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN);
            // Only the organization key and driver ID are copied from the SignupBean into the
            // registration data.
            registrationBean.setOrganizationKey(responseBean.organizationKey);
            registrationBean.setDriverID(responseBean.ID);
        }
        initControls();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConfirm:
                // An empty code never reaches the network; the error is shown on the field
                // instead.
                if (edtVerificationCode.getText().toString().length() == 0) {
                    edtVerificationCode.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_verification_code_is_required)));
                } else {
                    if (objUtils.isNetworkAvailable())
                        callVerifyAPI();
                    else
                        objUtils.networkNotAvailableDialog(this);
                }
                break;
            case R.id.tvResend:
                if (objUtils.isNetworkAvailable())
                    callSendAPI(false);
                else
                    objUtils.networkNotAvailableDialog(this);
                break;
            case R.id.tvChangeNumber:
                showChangeNumberDialog();
                break;
            case R.id.tvSend:
                // Country code and number are joined without a separator. For example, "+1" and
                // "5550100" give "+15550100". If that equals the stored mobile, nothing changed,
                // so the dialog just closes and no SMS is sent.
                if ((edtCountryCode.getText().toString() + edtMobileNumber.getText().toString()).equals(objSessionManager.getStringDetail(constant.KEY_MOBILE))) {
                    changeNumberDialog.dismiss();
                } else {
                    if (objUtils.isNetworkAvailable())
                        callSendAPI(true);
                    else
                        objUtils.networkNotAvailableDialog(this);
                }
                break;
            // The country-code field opens the searchable picker instead of taking typed input.
            case R.id.edtCountryCode:
                getCountryList();
                break;
            case R.id.imgEdit:
                setEditNumberView();
                break;
            case R.id.imgDone:
                resetEditNumberView();
                break;
        }
    }

    /**
     * Builds the send-SMS request. With isNumberChanged false, it resends to the stored mobile.
     * With true, it sends to the number in the current edit fields and persists that number only
     * after the server accepts it.
     */
    private void callSendAPI(final boolean isNumberChanged) {
        objUtils.hideSoftKeyboard(this);
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> params = new HashMap<>();
        if (getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN) != null)
            responseBean = (SignupBean) getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN);
        // The base request carries the stored organization key and mobile with user type "2". The
        // number-change branch below overwrites the mobile key in the same map.
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        params.put(constant.KEY_MOBILE, objSessionManager.getStringDetail(constant.KEY_MOBILE));
        params.put(constant.KEY_USER_TYPE, "2".trim());

        if (isNumberChanged) {
            params.put(constant.KEY_MOBILE, edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
            // The change-number flag is added only when a new number is sent, so a plain resend
            // never carries it.
            params.put(constant.KEY_CHANGE_NUMBER, "1");
        }
        LogUtil.e("Request Param callSendAPI " + params.toString());
        retrofit2.Call<ResponseBean> call = RetroController.getRetroWS(NumberVerificationActivity.this).sendSMS(params);

        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // The progress dialog is hidden in both callbacks, so a failed request does not
                // leave it up.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 are handled. Any other status just hides the progress
                // dialog without a message.
                if (response.code() == 200) {
                    try {
                        LogUtil.e(TAG + "<<callSendAPI>>" + response.body().toString());
                        // In the body, responseStatus "1" means the SMS was sent, "3" and "4" log
                        // the user out, and any other value is shown as a plain message.
                        if (response.body().responseStatus.equals("1")) {
                            objUtils.showOk(response.body().message, NumberVerificationActivity.this);

                            if (isNumberChanged) {
                                // The full number and its country code are saved as separate keys;
                                // initControls later strips the code from the full number to show
                                // the local part.
                                objSessionManager.setStringDetail(constant.KEY_MOBILE, edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
                                objSessionManager.setStringDetail(constant.KEY_PHONE_CODE, edtCountryCode.getText().toString());
                                tvShowMobile.setText(getString(R.string.lbl_enter_the_sms) + " " + objSessionManager.getStringDetail(constant.KEY_MOBILE).trim());
                                if (changeNumberDialog != null && changeNumberDialog.isShowing())
                                    changeNumberDialog.dismiss();
                                try {
                                    // Any running cooldown is cancelled here, because the block
                                    // below starts a new one and both timers would otherwise
                                    // update the same views.
                                    if (countDownTimer != null)
                                        countDownTimer.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // When the cooldown resource flag is set, each successful send
                            // disables resend for COUNTDOWN_TIME seconds and fades the button to
                            // 0.2 alpha until onFinish restores it.
                            if (getResources().getBoolean(R.bool.is_to_temporarily_disable_message_resend)) {
                                try {
                                    tvResend.setEnabled(false);
                                    tvResend.setAlpha(0.2f);
                                    tvProgress.setText("");
                                    tvProgress.setVisibility(View.VISIBLE);
                                    flTimer.setVisibility(View.VISIBLE);
                                    startTimer();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                            // Clearing the login flag before the alert marks the session as ended.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().message, NumberVerificationActivity.this);
                        } else {
                            objUtils.showOk(response.body().message, NumberVerificationActivity.this);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    // A 401 takes the same logout path as statuses "3" and "4", using the HTTP
                    // reason phrase as the text.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), NumberVerificationActivity.this);
                }
            }
        });
    }

    /**
     * Sends the entered verification code to the verify API.
     */
    private void callVerifyAPI() {
        objUtils.hideSoftKeyboard(this);
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> params = new HashMap<>();
        if (getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN) != null)
            responseBean = (SignupBean) getIntent().getSerializableExtra(constant.KEY_SIGNUP_BEAN);
        // Verification uses the stored mobile, so after a successful number change it checks
        // against the new number.
        params.put(constant.KEY_MOBILE, objSessionManager.getStringDetail(constant.KEY_MOBILE));
        params.put(constant.KEY_VERIFICATION_CODE, edtVerificationCode.getText().toString().trim());
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        params.put(constant.KEY_USER_TYPE, "2".trim());

        LogUtil.e("Request Param callVerifyAPI " + params.toString());
        retrofit2.Call<SignupBean> call = RetroController.getRetroWS(NumberVerificationActivity.this).verifyOTP(params);
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // Any exception while reading the body, such as a missing field, is caught and
                // printed, so the screen just stays as it is.
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callVerifyAPI>>" + response.body().toString());
                            // Once the code is accepted, stateCode picks the next screen. Every
                            // branch sets FLAG_ACTIVITY_CLEAR_TOP and calls finish, so this screen
                            // leaves the back stack.
                            if (response.body().responseStatus.equals("1")) {
                                // "1113" goes to Registration3Activity with the registration data
                                // and the verify response under two keys.
                                if (response.body().stateCode.equals("1113")) {
                                    Intent i = new Intent(NumberVerificationActivity.this, Registration3Activity.class);
                                    i.putExtra(constant.KEY_SIGNUP_DATA, registrationBean);
                                    i.putExtra(constant.KEY_SIGNUP_BEAN, response.body());
                                    i.putExtra(constant.INTENT_EXTRA, response.body());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                } else if (response.body().stateCode.equals("0")) {
                                    Intent LoginIntent = new Intent(NumberVerificationActivity.this, LoginActivity.class);
                                    LoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(LoginIntent);
                                    finish();
                                } else if (response.body().stateCode.equals("1009")) {
                                    Intent i = new Intent(NumberVerificationActivity.this, Registration2Activity.class);
                                    i.putExtra(constant.KEY_SIGNUP_BEAN, response.body());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                } else if (response.body().stateCode.equals("1115")) {
                                    Intent intent = new Intent(NumberVerificationActivity.this, AddCard.class);
                                    intent.putExtra(constant.KEY_SIGNUP_DATA, registrationBean);
                                    intent.putExtra(constant.INTENT_EXTRA, NumberVerificationActivity.class.getSimpleName());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Any other state code also opens Registration3Activity, but
                                    // without the verify response extras.
                                    Intent i = new Intent(NumberVerificationActivity.this, Registration3Activity.class);
                                    i.putExtra(constant.KEY_SIGNUP_DATA, registrationBean);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                }
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, NumberVerificationActivity.this);
                            } else {
                                // A rejected code shows the server's message on the code field and
                                // keeps the user on this screen.
                                edtVerificationCode.setError(objUtils.getDefaultTypeFaceSS(response.body().message));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), NumberVerificationActivity.this);
                }
            }
        });

    }

    /**
     * Binds the views, fills the number displays from SessionManager, and may start the first
     * resend cooldown as soon as the screen opens.
     */
    private void initControls() {
        flTimer = (FrameLayout) findViewById(R.id.flTimer);
        edtVerificationCode = (EditText) findViewById(R.id.edtVerificationCode);
        tvProgress = (MyTextView) findViewById(R.id.tvProgress);
        tvShowMobile = (MyTextView) findViewById(R.id.tvShowMobile);
        tvResend = (MyTextView) findViewById(R.id.tvResend);
        tvResend.setOnClickListener(this);
        findViewById(R.id.tvConfirm).setOnClickListener(this);


        // trim is applied to the stored mobile, so it must not be null here.
        tvShowMobile.setText(getString(R.string.lbl_enter_the_sms) + " " + objSessionManager.getStringDetail(constant.KEY_MOBILE).trim());

        // The first cooldown mirrors the one in callSendAPI's success path, on the basis that a
        // code was just sent before this screen opened.
        if (getResources().getBoolean(R.bool.is_to_temporarily_disable_message_resend)) {
            try {
                tvResend.setEnabled(false);
                tvResend.setAlpha(0.2f);
                tvProgress.setText("");
                tvProgress.setVisibility(View.VISIBLE);
                flTimer.setVisibility(View.VISIBLE);
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvCountryCode.setText(objSessionManager.getStringDetail(constant.KEY_PHONE_CODE));
        tvMobileNumber = (TextView) findViewById(R.id.tvMobileNumber);
        // The local part comes from deleting the stored phone code from the full mobile. For
        // example, "+15550100" with code "+1" shows "5550100".
        tvMobileNumber.setText(objSessionManager.getStringDetail(constant.KEY_MOBILE).replace(objSessionManager.getStringDetail(constant.KEY_PHONE_CODE), ""));

        dividerNumber = findViewById(R.id.dividerNumber);
        dividerDone = findViewById(R.id.dividerDone);

        imgDone = (ImageView) findViewById(R.id.imgDone);
        imgDone.setOnClickListener(this);

        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(this);

        // These are the inline edit fields; showChangeNumberDialog later points the same fields at
        // the dialog's inputs.
        edtCountryCode = (EditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setText(objSessionManager.getStringDetail(constant.KEY_PHONE_CODE));
        edtCountryCode.setOnClickListener(this);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setText(objSessionManager.getStringDetail(constant.KEY_MOBILE).replace(objSessionManager.getStringDetail(constant.KEY_PHONE_CODE), ""));

        tilCountryCode = (TextInputLayout) findViewById(R.id.tilCountryCode);
        tilMobileNumber = (TextInputLayout) findViewById(R.id.tilMobileNumber);

        findViewById(R.id.tvChangeNumber).setOnClickListener(this);
    }

    /**
     * Switches back to the read-only row: the text number, its divider and the edit icon show,
     * while the input layouts and done icon are GONE.
     */
    private void resetEditNumberView() {
        tvCountryCode.setVisibility(View.VISIBLE);
        tvMobileNumber.setVisibility(View.VISIBLE);
        dividerNumber.setVisibility(View.VISIBLE);
        imgEdit.setVisibility(View.VISIBLE);

        tilCountryCode.setVisibility(View.GONE);
        tilMobileNumber.setVisibility(View.GONE);
        dividerDone.setVisibility(View.GONE);
        imgDone.setVisibility(View.GONE);
    }

    /**
     * The exact inverse of resetEditNumberView; the two must change the same eight views to stay
     * mutually exclusive.
     */
    private void setEditNumberView() {
        tvCountryCode.setVisibility(View.GONE);
        tvMobileNumber.setVisibility(View.GONE);
        dividerNumber.setVisibility(View.GONE);
        imgEdit.setVisibility(View.GONE);

        tilCountryCode.setVisibility(View.VISIBLE);
        tilMobileNumber.setVisibility(View.VISIBLE);
        dividerDone.setVisibility(View.VISIBLE);
        imgDone.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new country picker dialog on each call and keeps it in mDialog, so a row click can
     * dismiss it. The country list is read from the local database, converted by Utils, and the
     * database is closed before the dialog shows.
     */
    private void getCountryList() {
        //Initialize Dialog
        mDialog = new Dialog(this);
        // Don't show title bar
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        //Get All Countries List
        Databasehelper databasehelper = new Databasehelper(this);
        databasehelper.openDataBase();
        Cursor cursorCountryList = databasehelper.getCountryList();
        // The cursor must be fully read into the list here, before close below releases the
        // database.
        ArrayList<CountryListPojo> countryList = objUtils.getCountryList(cursorCountryList);
        databasehelper.close();

        ListView listView = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // The keyboard is forced visible only if the search box actually took focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);

        // Building the adapter resets the shared mLists and filteredListArray fields to this
        // country list.
        final CountryListAdapter mAdapter = new CountryListAdapter(this, R.layout.row_country, countryList);
        listView.setAdapter(mAdapter);

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the filter on the full text; an empty string restores the whole
                // list.
                mAdapter.getFilter().filter(s.toString());
            }
        });
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and is consumed, so it neither inserts a newline
                // nor triggers any other action.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    objUtils.hideSoftKeyboard(NumberVerificationActivity.this);
                    return true;
                }
                return false;
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with "", which restores the full list
                // through the filter.
                mAutoCompleteTextView.setText("");
            }
        });
        mDialog.show();
    }

    /**
     * mDialog is the open country picker. mLists holds the unfiltered countries and
     * filteredListArray the rows currently shown; the adapter and its filter share them through
     * the outer activity.
     */
    private Dialog mDialog;
    private List<CountryListPojo> mLists;
    private List<CountryListPojo> filteredListArray;

    /**
     * Row count and row content come from filteredListArray rather than the ArrayAdapter's own
     * items, so the filter swaps that field to change what is shown.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListPojo> implements Filterable {

        Activity mActivity;
        private int layoutResourceId;
        private ModelFilter filter;
        /**
         * A single holder field is reused, so it always refers to the row bound most recently.
         */
        private ViewHolder holder = null;

        public CountryListAdapter(Activity activity, int layoutresourceId, ArrayList<CountryListPojo> mData) {
            super(activity, layoutresourceId, mData);
            mActivity = activity;
            layoutResourceId = layoutresourceId;
            // mLists keeps a separate copy of the full data so filtering always starts from every
            // country, whatever the current filtered view holds.
            mLists = new ArrayList<>();
            mLists.addAll(mData);

            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            this.notifyDataSetChanged();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(layoutResourceId, null);
                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView
                        .findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row shows the country name with its calling value in parentheses, while a click
            // uses getCountry_code instead.
            String name = filteredListArray.get(position).getCountry_name()
                    + " (" + filteredListArray.get(position).getCountry_calling() + ")";
            holder.textCountryName.setText(name);

            // The listener is set again on every bind, so a recycled row always uses its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edtCountryCode.setError(null);
                    // Get Country Code
                    String phoneCode = "+" + filteredListArray.get(position).getCountry_code();
                    edtCountryCode.setText(phoneCode);
                    // Dismiss Dialog
                    mDialog.dismiss();
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // One filter is created lazily and reused for the adapter's lifetime.
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        public class ViewHolder {
            MyTextView textCountryName;
        }

        @Override
        public int getCount() {
            // The list view asks for this count, so it follows the last published filter result.
            return filteredListArray.size();
        }

        private class ModelFilter extends Filter {

            /**
             * Matches are case-insensitive, using the default locale, on either the country name
             * or the code. For example, "ind" keeps every name that contains "ind".
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lowercased and trimmed before testing, so "  IND " behaves like
                // "ind".
                constraint = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    List<CountryListPojo> filterItem = new ArrayList<CountryListPojo>();

                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListPojo countryPojo = mLists.get(i);
                        if (countryPojo.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint) || countryPojo.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint)) {
                            filterItem.add(countryPojo);
                        }
                    }

                    results.count = filterItem.size();
                    results.values = filterItem;
                } else {
                    // An empty query returns mLists itself, so afterwards filteredListArray and
                    // mLists are the same list object.
                    synchronized (this) {
                        results.values = mLists;
                        results.count = mLists.size();
                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // filteredListArray is replaced first because getCount and getView read it. The
                // adapter's own items are rebuilt to match.
                filteredListArray = (List<CountryListPojo>) results.values;
                clear();
                if (results.count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));
                    }
                    notifyDataSetChanged();
                } else {
                    // With no matches, the list is invalidated instead of refreshed, and getCount
                    // reports zero.
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * A new full-screen dialog is built on each call. Its inputs become the activity's
     * edtCountryCode and edtMobileNumber, so tvSend in onClick reads the dialog's values.
     */
    private void showChangeNumberDialog() {
        changeNumberDialog = new Dialog(this, R.style.FullScreenDialog);
        changeNumberDialog.setContentView(R.layout.layout_change_number);

        edtCountryCode = (EditText) changeNumberDialog.findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        edtCountryCode.setText(objSessionManager.getStringDetail(constant.KEY_PHONE_CODE));
        edtMobileNumber = (EditText) changeNumberDialog.findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setText(objSessionManager.getStringDetail(constant.KEY_MOBILE).replace(objSessionManager.getStringDetail(constant.KEY_PHONE_CODE), ""));

        // A non-empty fixed country code string overrides the stored code and locks the field, so
        // the country picker cannot be opened.
        if (!getResources().getString(R.string.fix_country_code_for_phone_numbers).isEmpty()) {
            edtCountryCode.setText(getString(R.string.fix_country_code_for_phone_numbers));
            edtCountryCode.setClickable(false);
            edtCountryCode.setEnabled(false);

        }

        // tvSend goes to the shared onClick, which either dismisses for an unchanged number or
        // calls callSendAPI(true).
        changeNumberDialog.findViewById(R.id.tvSend).setOnClickListener(this);

        MyTextView tvTitle = (MyTextView) changeNumberDialog.findViewById(com.drive.driver.R.id.tvTitle);
        // The title is uppercased using the default locale.
        tvTitle.setText(getResources().getString(R.string.title_change_number).toUpperCase());
        ImageView ivLeft = (ImageView) changeNumberDialog.findViewById(com.drive.driver.R.id.imgLeft);
        ivLeft.setImageResource(R.drawable.back_icon);
        // The back icon only closes the dialog; the stored number stays as it was.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeNumberDialog.dismiss();
            }
        });
        changeNumberDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later onTick and onFinish calls from touching views after the activity
        // is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Each call creates and starts a new timer and overwrites the field, so callers cancel any
     * running one first where needed.
     */
    private void startTimer() {
        // COUNTDOWN_TIME is in seconds, so 90 becomes 90000 ms, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(COUNTDOWN_TIME * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 45300 ms gives 45. The shown count
                // drops by whole seconds and can read 0 just before finishing.
                int progress = (int) millisUntilFinished / 1000;
                tvProgress.setText("" + progress);
            }

            // When the timer finishes, resend is enabled again at full opacity and the countdown
            // display is hidden.
            public void onFinish() {
                tvResend.setEnabled(true);
                tvResend.setAlpha(1f);
                tvProgress.setVisibility(View.GONE);
                tvProgress.setText("");
                flTimer.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }
}
