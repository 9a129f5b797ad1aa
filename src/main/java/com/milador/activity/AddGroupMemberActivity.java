/*
 * Lets the user add, update or delete one member of a group through three server calls, using a
 * form with name, email, dial code and mobile number. onCreate reads the intent extras: an update
 * flag, a group id and a serialized member. In update mode it fills the form from that member,
 * points the submit button at the update call, and turns the toolbar's right icon into a delete
 * action with a confirmation step. The default dial code comes from the SIM country ISO, looked up
 * in a bundled JSON asset on a background thread. Tapping the code field opens a filterable
 * country list backed by the inner adapter. Each call shows a progress dialog and sends the
 * organization key from the session, and each success finishes with its own result code.
 */
package com.milador.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.milador.R;
import com.milador.bean.CountryListPojo;
import com.milador.bean.GroupListBean;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.Databasehelper;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that initCotrol can bind the submit button to onClick, which
 * runs the add path.
 */
public class AddGroupMemberActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {

    private Context mContext;
    private EditText edtName, edtEmailAddress;
    private MyEditText edtCountryCode, edtMobileNumber;

    private MyTextView tvAddMember;
    private SessionManager objSessionmanager;
    /**
     * Set once in onCreate from the intent, defaulting to false, and chooses between add mode and
     * update mode for the whole screen.
     */
    private Boolean isToUpdateMember;
    private Utils objUtils;
    /**
     * Group id from the intent, sent with every add, update and delete request.
     */
    private String groupId;
    /**
     * Filled only when the intent carries "intent_data". The update and delete calls read it, and
     * it is handed back to the caller in the result intent.
     */
    private GroupListBean.DataArrayBean member;
    private Constant constant;
    private ImageView imgOption;
    /**
     * The country picker dialog is kept as a field so that an adapter row's click handler can
     * dismiss it.
     */
    private Dialog mDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this activity resolve against the context returned by App's setLocale, not
        // the raw base context.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        mContext = AddGroupMemberActivity.this;
        objUtils = new Utils(mContext);
        objSessionmanager = new SessionManager(mContext);
        constant = new Constant();

        // Must run before the update-mode prefill and the listener rebinding below, because both
        // use the views it looks up.
        initCotrol();
        setToolbar();
        isToUpdateMember = getIntent().getBooleanExtra(constant.KEY_IS_UPDATE_MEMBER, false);
        groupId = getIntent().getStringExtra(constant.KEY_GROUP_ID);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("intent_data")) {
            member = (GroupListBean.DataArrayBean) getIntent().getSerializableExtra("intent_data");

        }
        if (isToUpdateMember) {
            PhoneNumberUtil.getInstance();
            // The stored mobile carries the dial code as a prefix, so the code is removed to leave
            // the bare number, e.g. "+15551234567" with code "+1" gives "5551234567".
            String res = member.getMobile().replace(member.getPhoneCode(),"");
            edtMobileNumber.setText(res);
            edtCountryCode.setText(member.getPhoneCode());
            tvAddMember.setText(getString(R.string.lbl_update));
            edtName.setText(member.getName());
            edtEmailAddress.setText(member.getEmail());

            // For Update Member Details
            tvAddMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isValidData(false)) {
                        callUpdateMemberDetailsApi();
                    }

                }
            });
            // For Deleting Group Member
            imgOption = (ImageView) findViewById(R.id.imgRight);
            imgOption.setImageDrawable(getResources().getDrawable(R.drawable.bin));
            imgOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog cannot be cancelled, so the user must pick yes,
                    // which deletes, or no, which only dismisses.
                    objUtils.getAlerDialog().setMessage(getString(R.string.message_delete_group_member)).setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGroupMember();
                        }
                    }).setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create().show();
                }
            });

        }

        // Every tap builds and shows a new country picker dialog.
        edtCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCountryList();
            }
        });

        // To set Default Country Code
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // An ISO country code such as "us". When it is blank, the fixed fallback in the else
        // branch is used instead.
        final String countryCode = tm.getSimCountryIso();
        if (countryCode.trim().length() > 0) {

            // Runs on the thread pool executor, so the asset parse does not queue behind other
            // serial AsyncTasks and never blocks the UI thread.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    String json = loadJSONFromAsset();
                    JSONArray arrayLanguage;
                    try {
                        arrayLanguage = new JSONArray(json);
                        // Linear scan for the first entry whose "code" matches the SIM ISO
                        // case-insensitively, so "us" matches "US".
                        for (int i = 0; i < arrayLanguage.length(); i++) {

                            final JSONObject obj = arrayLanguage.getJSONObject(i);
                            String code = obj.getString("code");
                            if (countryCode.equalsIgnoreCase(code)) {

                                // Views may only be touched on the main thread, so the matched
                                // dial code is posted there; obj is final so the runnable can read
                                // it.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            if (getResources().getBoolean(R.bool.is_country_enable) && obj.getString("dial_code").equals("+55")) {
                                                edtCountryCode.setText("+55");
                                            } else {
                                                edtCountryCode.setText(obj.getString("dial_code"));

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Stops at the first match, so any later entries with the same
                                // code are ignored.
                                break;

                            }
                        }
                        return null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            // Fallback when the SIM reports no country: "+55" if the is_country_enable resource is
            // true, otherwise "+1".
            edtCountryCode.setText((getResources().getBoolean(R.bool.is_country_enable)) ? "+55" : "+1");
            edtCountryCode.setClickable(true);
        }

    }

    /**
     * Sends the form values with the organization key and group id. On HTTP 200 with status "1" it
     * clears the form and shows the server message; OK returns result 24 and finishes.
     */
    private void callAddGroupMemberApi() {

        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        params.put(constant.KEY_GROUP_ID, groupId);
        params.put(constant.KEY_MEMBER_NAME, edtName.getText().toString());
        params.put(constant.KEY_MEMBER_EMAIl, edtEmailAddress.getText().toString());
        params.put(constant.KEY_MEMBER_PHONE_CODE, edtCountryCode.getText().toString());
        params.put(constant.KEY_MEMBER_MOBILE, edtMobileNumber.getText().toString());
        LogUtil.e("<<REQUEST PARAMS FOR ADD GROUP MEMBER API>>" + params.toString());
        RetroController.getRetroWS(this).callAddSchoolMember(params).enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, final Response<GroupListBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Any status other than "1" keeps the form as entered and shows the
                        // server's message, so the user can correct and resubmit.
                        if (response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            // Name, email and mobile are cleared, but the dial code is kept.
                            edtName.setText("");
                            edtEmailAddress.setText("");
                            edtMobileNumber.setText("");
                            objUtils.getAlerDialog().setMessage(response.body().getMessage()).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Result code 24 tells the caller that a member was added; no
                                    // data intent is attached.
                                    setResult(24);
                                    finish();
                                }
                            }).setCancelable(false).create().show();
                        } else {
                            objUtils.hideGifProgressDialog();
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    // On 401 the session's login flag is set to 0 before the alert, marking the
                    // user as logged out.
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), AddGroupMemberActivity.this);
                }
            }

            @Override
            public void onFailure(Call<GroupListBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    // Call Update Group Member Details API
    private void callUpdateMemberDetailsApi() {
        // The session flag is set before the request is sent, so it is true whether or not the
        // update succeeds.
        objSessionmanager.setBooleanDetail(constant.KEY_IS_UPDATE_MEMBER, true);
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        // The map is final so that the callback can copy back exactly the values that were sent.
        final HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_GROUP_ID, groupId);
        map.put(constant.KEY_MEMBER_ID, member.getMember_id());
        map.put(constant.KEY_MEMBER_NAME, edtName.getText().toString());
        map.put(constant.KEY_MEMBER_EMAIl, edtEmailAddress.getText().toString());
        map.put(constant.KEY_MEMBER_MOBILE, edtMobileNumber.getText().toString());
        map.put(constant.KEY_MEMBER_PHONE_CODE, edtCountryCode.getText().toString());
        LogUtil.e("<<REQUEST PARAMS FOR UPDATE GROUP MEMBER" + map.toString());
        RetroController.getRetroWS(this).callUpdateSchoolMember(map).enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, final Response<GroupListBean> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            Intent in = new Intent();
                            // Updates the local member copy with the sent values so the caller
                            // gets the new data without refetching.
                            member.setName(map.get(constant.KEY_MEMBER_NAME));
                            member.setEmail(map.get(constant.KEY_MEMBER_EMAIl));
                            // Stores the mobile as code plus number, e.g. "+44" and "7700900123"
                            // give "+447700900123". This is the same format onCreate strips when
                            // prefilling.
                            member.setMobile(map.get(constant.KEY_MEMBER_PHONE_CODE) + map.get(constant.KEY_MEMBER_MOBILE));
                            member.setPhoneCode(map.get(constant.KEY_MEMBER_PHONE_CODE));
                            in.putExtra("intent_data", member);
                            // Result code 22 with the updated member under "intent_data".
                            setResult(22, in);
                            finish();

                        } else {
                            objUtils.hideGifProgressDialog();
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), AddGroupMemberActivity.this);
                }
            }

            @Override
            public void onFailure(Call<GroupListBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    // For Delete Group Member Api
    private void deleteGroupMember() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        HashMap<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionmanager.getStringDetail(constant.KEY_ORGANIZATION));
        param.put(constant.KEY_GROUP_ID, groupId);
        param.put(constant.KEY_MEMBER_ID, member.getMember_id());
        LogUtil.e("<<REQUEST PARAMS FOR DELETE SCHOOL MEMBERS>>" + param.toString());
        RetroController.getRetroWS(mContext).callDeleteSchoolMember(param).enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, final Response<GroupListBean> response) {
                if (response.code() == 200) {
                    // Success needs both a non-null body and status "1"; anything else on a 200
                    // takes the else branch.
                    if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                        LogUtil.e("<<RESPONSE FROM CALL DELETE SCHOOL GROUP API>>" + response.body().toString());
                        objUtils.hideGifProgressDialog();
                        objUtils.getAlerDialog()
                                .setMessage(response.body().getMessage())
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent in = new Intent();
                                        in.putExtra("intent_data", member);
                                        // Result code 23 with the deleted member, so the caller
                                        // can find and remove that entry.
                                        setResult(23, in);
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                    } else {
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(response.body().getMessage());
                    }
                } else if (response.code() == 401) {
                    objSessionmanager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), AddGroupMemberActivity.this);
                }
            }

            @Override
            public void onFailure(Call<GroupListBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    // For Initialize Control
    private void initCotrol() {
        edtName = (EditText) findViewById(R.id.edtName);
        edtEmailAddress = (EditText) findViewById(R.id.edtEmailAddress);
        edtCountryCode = (MyEditText) findViewById(R.id.edtCountryCode);
        edtMobileNumber = (MyEditText) findViewById(R.id.edtMobileNumber);
        tvAddMember = (MyTextView) findViewById(R.id.tvAddMember);
        tvAddMember.setOnClickListener(this);
    }

    // For Form Validations
    private boolean isValidData(Boolean isFocus) {
        boolean isValid = true;
        if (edtName.getText().toString().trim().length() <= 0) {
            edtName.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_enter_name)));
            if (!isFocus) {
                isFocus = true;
                edtName.requestFocus();
            }
            isValid = false;
        }
        // An empty mobile number is always rejected as required. A non-empty one is checked for
        // length by one of two rules, depending on the is_country_enable resource.
        if (edtMobileNumber.getText().toString().trim().length() > 0) {

            if (getResources().getBoolean(R.bool.is_country_enable)) {
                // Dashes and parentheses are stripped before counting, so "(11)98765-4321" becomes
                // "11987654321", whose 11 characters pass.
                String str = edtMobileNumber.getText().toString().trim().replaceAll("-", "");
                Log.e("replacedash", str);
                str = str.replaceAll("\\(", "").replaceAll("\\)", "");
                Log.e("replacecross", str);
                if (str.length() < 11) {
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                    if (!isFocus) {
                        // Moves the cursor to the end of the number before focusing it, so typing
                        // continues after the existing digits.
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                        isFocus = true;
                        edtMobileNumber.requestFocus();
                    }
                    isValid = false;
                }
            } else if (edtMobileNumber.getText().toString().trim().length() < 7) {
                edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                if (!isFocus) {
                    edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                    isFocus = true;
                    edtMobileNumber.requestFocus();
                }
                isValid = false;
            }
        } else {
            edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_mobile_number_is_required)));
            if (!isFocus) {
                isFocus = true;
                edtMobileNumber.requestFocus();
            }
            isValid = false;
        }
        // Email is optional and is only checked by Utils.isValidEmail when something has been
        // entered.
        if (edtEmailAddress.getText().toString().trim().length() > 0 && !objUtils.isValidEmail(edtEmailAddress)) {
            edtEmailAddress.setError(getString(R.string.error_invalid_email));
            if (!isFocus) {
                edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                isFocus = true;
                edtEmailAddress.requestFocus();
            }
            isValid = false;
        }

        return isValid;
    }

    /**
     * Reads the whole countryList.json asset into a buffer sized by available() and decodes it as
     * UTF-8. It returns null when an IOException is caught.
     */
    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("countryList.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Installs the layout's toolbar as the action bar, sets the title, and wires the left icon to
     * the back action.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView tvTile = (MyTextView) findViewById(com.drive.driver.R.id.tvTitle);
        tvTile.setText(getResources().getText(R.string.lbl_group_booking));

        ImageView imgBack = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgBack.setImageResource(R.drawable.back_icon);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the country picker. Rows come from the local database through Utils.getCountryList,
     * and the database is closed before the dialog is shown.
     */
    private void getCountryList() {
        mDialog = new Dialog(AddGroupMemberActivity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);
        Databasehelper databasehelper = new Databasehelper(AddGroupMemberActivity.this);
        databasehelper.openDataBase();
        Cursor cursor = null;
        cursor = databasehelper.getCountryList();
        ArrayList<CountryListPojo> countryList = objUtils.getCountryList(cursor);
        databasehelper.close();
        ListView listview = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // The soft keyboard is forced visible only if the search field actually took focus.
        if (autoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);

        final CountryListAdapter mAdapter = new CountryListAdapter(AddGroupMemberActivity.this, R.layout.row_country, countryList);
        listview.setAdapter(mAdapter);

        // Every change to the search text refilters the adapter; only afterTextChanged does any
        // work.
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mAdapter.getFilter().filter(s.toString());

            }
        });

        // Enter on key down hides the keyboard and is consumed. Other keys, and Enter on key up,
        // return false so normal handling continues.
        autoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            objUtils.hideSoftKeyboard(AddGroupMemberActivity.this);
                            return true;
                    }
                return false;
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty query, which restores the full
                // country list.
                autoCompleteTextView.setText("");

            }
        });
        mDialog.show();
    }

    /**
     * Only the submit button is handled here. In update mode that button's listener has been
     * replaced, so this runs the add path only.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddMember:
                if (isValidData(false)) {
                    callAddGroupMemberApi();
                }
                break;
        }
    }

    /**
     * Keeps two lists: mLists holds the full unfiltered copy, and filteredListArray holds what is
     * shown. getCount and getView read only the filtered list.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListPojo> implements Filterable {

        Activity mActivity;
        private List<CountryListPojo> mLists;
        private int layoutResourceId;
        /**
         * A single holder field is reassigned on each getView call, taken from a new inflate or
         * from the recycled view's tag.
         */
        private ViewHolder holder = null;
        private ModelFilter filter;
        private List<CountryListPojo> filteredListArray;

        /**
         * Both lists start as separate copies of data, so filtering never changes the full list
         * that later queries search.
         */
        public CountryListAdapter(Activity activity, int layoutResourceId, ArrayList<CountryListPojo> data) {
            super(activity, layoutResourceId, data);
            this.mActivity = activity;
            this.layoutResourceId = layoutResourceId;
            this.mLists = new ArrayList<>();
            this.mLists.addAll(data);
            filteredListArray = new ArrayList<>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            // Created lazily once and reused for every query.
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
                convertView = layoutInflater.inflate(layoutResourceId, null);
                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row label is the name followed by the calling value in parentheses, e.g. "Name
            // (+91)".
            final String country_name = filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")";
            holder.textCountryName.setText(country_name);


            // The listener is set on every bind and captures the current position, so it always
            // refers to the row now shown. It writes "+" plus country_code, so "91" becomes "+91",
            // clears any error on the code field, and closes the dialog.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    edtCountryCode.setError(null);
                    String code = "+" + filteredListArray.get(position).getCountry_code();
                    edtCountryCode.setText(code);
                    mDialog.dismiss();

                }
            });

            return convertView;
        }

        public class ViewHolder {
            MyTextView textCountryName;
        }

        /**
         * performFiltering runs on a Filter worker thread, and publishResults then applies the
         * result on the UI thread.
         */
        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lowercased and trimmed, so " IN " and "in" match the same rows.
                constraint = constraint.toString().toLowerCase(Locale.getDefault());
                constraint = constraint.toString().trim();
                FilterResults result = new FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    ArrayList<CountryListPojo> filteredItems = new ArrayList<>();
                    for (int i = 0, l = mLists.size(); i < l; i++) {
                        CountryListPojo data = mLists.get(i);
                        // A row matches when the query is a substring of its lowercased name or
                        // its lowercased code, so "an" keeps every name containing "an".
                        if (data.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint) || data.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint))
                            filteredItems.add(data);
                    }
                    result.count = filteredItems.size();
                    result.values = filteredItems;
                } else {
                    synchronized (this) {
                        result.values = mLists;
                        result.count = mLists.size();
                    }
                }
                return result;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is replaced, and the ArrayAdapter's own items are cleared and
                // refilled to match. With zero results the list view is invalidated instead of
                // refreshed.
                filteredListArray = (List<CountryListPojo>) results.values;
                clear();
                if (results.count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++)
                        add((filteredListArray.get(i))); //Add the item to the adapter
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

    }
}
