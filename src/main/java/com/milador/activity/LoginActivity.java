/*
 * A login screen that signs a user in with either an email or phone number plus a password, or
 * through Facebook, and then routes them to the next screen the server asks for. Views are set up
 * in initControl, and location updates keep lat and lng current. On login, getAddress asks the
 * Google Geocoding API for the country code and then hands it to CallLoginAPI. CallLoginAPI first
 * fetches a Firebase instance token, then posts the login through Retrofit. The server's response
 * status and state code choose the next activity. The organization key, country and login flags
 * persist in SessionManager between these steps and later sessions.
 */
package com.milador.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.milador.R;
import com.milador.api.CallApiByAsyncWithFailure;
import com.milador.api.OnTaskFailure;
import com.milador.api.onTaskComplete;
import com.milador.bean.CountryListPojo;
import com.milador.bean.ResponseBean;
import com.milador.bean.SignupBean;
import com.milador.custom.DrawableClickListener;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.Databasehelper;
import com.milador.help.Help;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.BaseActivity;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LocationEventListner;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * The activity itself handles view clicks, focus changes, taps on the password field's drawable,
 * and location events, so the switch statements below dispatch on view ids and drawable positions.
 */
public class LoginActivity extends BaseActivity implements DrawableClickListener, View.OnClickListener,
        View.OnFocusChangeListener, LocationEventListner, HttpStateCodes {
    private Constant constant;
    private EditText edtEmailAddress, edtCountryCode, edtMobileNumber;
    private MyEditText edtPassword;
    private LinearLayout llEmail, llphone;
    private Utils objUtils;
    private SessionManager objSessionManager;
    private ImageView imgspaxilogo, ivPassword;
    private CallbackManager callbackManager;
    /**
     * Filled by the Facebook Graph callback before getAddress runs. CallLoginAPI then sends
     * facebookId and fbemail, and a status "0" reply passes the names and email on to
     * registration.
     */
    private String facebookId, fbfirstName, fblastName, fbemail, fbname, fbgender, dob, fbcountry;
    private LoginButton btnLoginFb;
    /**
     * Reused by the Facebook and email login paths. Its content view is replaced each time it is
     * shown, and a successful or rejected login dismisses it.
     */
    private Dialog dialog;                                              // dialog for get organization key from diver.
    /**
     * Country picker dialog. getCountryList builds a new one on every call, and a row click in
     * CountryListAdapter dismisses it.
     */
    private Dialog mDialog;
    /**
     * Shared with the inner CountryListAdapter. mLists keeps the full country list and
     * filteredListArray the rows currently shown; both are reassigned whenever a new adapter or
     * filter result arrives.
     */
    private List<CountryListPojo> filteredListArray, mLists;
    private RelativeLayout rlVideo;
    private VideoView vvInfo;
    /**
     * Language code read in initControl. onResume compares it with the stored value and recreates
     * the screen if the two differ.
     */
    private String defaultLanguage;
    private String[] languageArray, languageCodeArray;
    private ListView lvLanguage;
    private AlertDialog languageDialog;
    private View languageDialogView;
    private LanguageAdapter languageAdapter;
    private MyTextView tvForgotPassword;
    /**
     * Last known coordinates. They stay at 0.0 until onLocationChanged or a successful
     * last-location lookup sets them, and they are sent to both the geocoder and the login
     * request.
     */
    private double lng, lat;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the stored locale, so every resource and layout loaded
        // afterwards resolves in the chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before setContentView because the inflated layout contains a Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        // Order matters: initControl must create objSessionManager and the views before location
        // callbacks arrive. Registering this activity as the listener before starting location
        // makes onLocationChanged update lat and lng.
        getKeyHash();
        initControl();
        setLocationEventListner(this);
        startLocationProcess();
    }

    /**
     * This method is used to find the control on XML
     */
    private void initControl() {
        // Must exist before the Facebook button registers its callback. onActivityResult forwards
        // results here so that the callback fires.
        callbackManager = CallbackManager.Factory.create();
        objSessionManager = new SessionManager(this);
        constant = new Constant();
        objUtils = new Utils(this);
        // Saved so that onResume can detect a language change made elsewhere.
        defaultLanguage = objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE);
        rlVideo = (RelativeLayout) findViewById(R.id.rlVideo);
        vvInfo = (VideoView) findViewById(R.id.vvInfo);

        TextView tvNeedHelp = (TextView) findViewById(R.id.tvNeedHelp);
        // The help link opens the Help screen in FAQ mode. It is only shown when the
        // is_to_show_help resource flag is true.
        if (getResources().getBoolean(R.bool.is_to_show_help)) {
            tvNeedHelp.setVisibility(View.VISIBLE);
            tvNeedHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LoginActivity.this, Help.class);
                    intent.putExtra(constant.INTENT_IS_FOR_FAQ, true);
                    startActivity(intent);
                }
            });
        } else {
            tvNeedHelp.setVisibility(View.GONE);
        }

        LinearLayout llRegister = (LinearLayout) findViewById(R.id.llRegister);
        if (getResources().getBoolean(R.bool.is_register_available_from_app)) {
            llRegister.setVisibility(View.VISIBLE);
        } else {
            llRegister.setVisibility(View.GONE);
        }
        ((MyTextView) findViewById(R.id.tvRegister)).setOnClickListener(this);
        ((MyTextView) findViewById(R.id.tvRiderApp)).setOnClickListener(this);
        ((MyTextView) findViewById(R.id.tvLogin)).setOnClickListener(this);
        imgspaxilogo = (ImageView) findViewById(R.id.imgspaxilogo);
        btnLoginFb = (LoginButton) findViewById(R.id.btnloginFb);
        edtEmailAddress = (EditText) findViewById(R.id.edtEmailAddress);
        edtEmailAddress.setOnFocusChangeListener(this);
        edtCountryCode = (EditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setOnFocusChangeListener(this);
        llEmail = (LinearLayout) findViewById(R.id.llEmail);
        llphone = (LinearLayout) findViewById(R.id.llphone);
        tvForgotPassword = (MyTextView) findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(this);
        edtPassword = (MyEditText) findViewById(R.id.edtPassword);
        ivPassword = (ImageView) findViewById(R.id.ivPassword);
        ivPassword.setOnClickListener(this);

        // to show spaxi logo on login screen.
        if (getResources().getBoolean(R.bool.is_spaxi_logo_show)) {
            imgspaxilogo.setVisibility(View.VISIBLE);
        } else {
            imgspaxilogo.setVisibility(View.GONE);
        }

        // check for phone login enable or disable.
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            llphone.setVisibility(View.VISIBLE);
            llEmail.setVisibility(View.GONE);
        } else {
            llphone.setVisibility(View.GONE);
            llEmail.setVisibility(View.VISIBLE);
        }

        // The password field reports taps on its compound drawable to onClick(DrawablePosition)
        // and its focus changes to onFocusChange.
        edtPassword.setDrawableClickListener(this);
        edtPassword.setOnFocusChangeListener(this);

        // check for facebook login enable or disable
        if (getResources().getBoolean(R.bool.is_facebook_enabled)) {
            btnLoginFb.setVisibility(View.VISIBLE);
        } else {
            btnLoginFb.setVisibility(View.GONE);
        }

        // WEB_ONLY makes the SDK sign in through a web dialog rather than an installed Facebook
        // app. The result comes back through onActivityResult and callbackManager.
        btnLoginFb.setReadPermissions(Arrays.asList("user_friends", "public_profile", "email", "user_birthday"));
        btnLoginFb.setLoginBehavior(LoginBehavior.WEB_ONLY);
        btnLoginFb.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After a successful Facebook sign-in, a Graph "me" request fetches
                        // profile fields. Its completion callback stores them and then either uses
                        // the built-in organization key or asks the user for one before calling
                        // getAddress.
                        AccessToken acessToken = loginResult.getAccessToken();
                        GraphRequest request = GraphRequest.newMeRequest(
                                acessToken, new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                        try {
                                            Log.e("Jsonobject", jsonObject + "");
                                            Log.e("NotificationBeans", response + "");
                                            fbemail = jsonObject.optString("email");
                                            fbname = jsonObject.optString("name");
                                            fbfirstName = jsonObject
                                                    .optString("first_name");
                                            fblastName = jsonObject
                                                    .optString("last_name");
                                            facebookId = jsonObject.optString("id");
                                            // A non-empty organization_key resource skips the
                                            // prompt entirely. The key is stored and getAddress
                                            // runs with isFrom true, which makes the request carry
                                            // the Facebook id and email instead of a password.
                                            if (getResources().getString(R.string.organization_key) != null
                                                    && getResources().getString(R.string.organization_key).length() > 0) {
                                                objSessionManager.setStringDetail(constant.KEY_ORGANIZATION,
                                                        getResources().getString(R.string.organization_key));
                                                getAddress(true, new LatLng(lat, lng), true);
                                            } else {
                                                // Setting the content view again replaces any
                                                // earlier layout. The OK listener is therefore bound
                                                // to a fresh key field on every prompt.
                                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                                dialog.setContentView(R.layout.dialog_organization_key);
                                                final EditText edtOrganizationKey = (EditText) dialog.findViewById(R.id.edtOrganizationKey);
                                                edtOrganizationKey.setFocusable(true);
                                                MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
                                                tvOkay.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // The key is trimmed and upper-cased before it is
                                                        // saved; for example, " ab12 " is stored as "AB12".
                                                        // An empty field shows the required-field error and
                                                        // leaves the dialog open.
                                                        if (edtOrganizationKey.getText().toString().trim() != null &&
                                                                edtOrganizationKey.getText().toString().trim().length() > 0) {
                                                            objSessionManager.setStringDetail(constant.KEY_ORGANIZATION,
                                                                    edtOrganizationKey.getText().toString().trim().toUpperCase());
                                                            dialog.dismiss();
                                                            getAddress(true, new LatLng(lat, lng), true);
                                                        } else {
                                                            edtOrganizationKey.setError(objUtils.getDefaultTypeFaceSS(
                                                                    getString(R.string.lbl_organization_key_is_required)));
                                                        }
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        // The requested profile fields. Only email, name, first_name, last_name
                        // and id are read back in the callback above.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields",
                                "name,email,first_name,last_name,gender,birthday, picture.type(large), locale");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.d("login_error", "" + e);
                    }
                });

        // Created after the callback is registered. The callback only runs after the user
        // completes a Facebook sign-in, and by then the dialog exists.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);           // for set dialog with no title.

        // Parallel arrays: the entry at a given index in languageArray is the display name for the
        // code at the same index in languageCodeArray.
        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);
        languageAdapter = new LanguageAdapter();
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the chosen code, applies the locale, and closes the picker. The OK button
                // then restarts LoginActivity in a cleared task so that every screen re-inflates
                // in the new language.
                objSessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, languageCodeArray[position]);
                App.getApp().setLocale(LoginActivity.this);
                languageDialog.cancel();
                final String message = String.format(getString(R.string.lbl_default_language_set), languageArray[position]);
                objUtils.getAlerDialog()
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(LoginActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }).setCancelable(false)
                        .create().show();
            }
        });
        // The picker's only button is labelled cancel and just closes the dialog. Choosing a row
        // is what applies a language.
        languageDialog = objUtils.getAlerDialog()
                .setMessage(getString(R.string.lbl_set_your_default_language))
                .setView(languageDialogView)
                .setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();

        TextView tvDefaultLanguage = (TextView) findViewById(R.id.tvDefaultLanguage);
        getResources().getBoolean(R.bool.is_default_language);
        // the language selection text is always hidden.
        tvDefaultLanguage.setVisibility(View.GONE);

        tvDefaultLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching and reattaching the adapter makes the list rebuild every row, so each
                // checkbox reflects the language stored at that moment.
                lvLanguage.setAdapter(null);
                lvLanguage.setAdapter(languageAdapter);
                languageDialog.show();
            }
        });

        //display phone login then then set country code
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            // When phone login is on, the SIM's country ISO code selects the default dial code. If
            // the SIM reports a code, the bundled country JSON is searched on a pool thread.
            String simCountryIso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
            if (simCountryIso.trim().length() > 0) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        String json = loadJSONFromAsset();
                        try {
                            JSONArray obj = new JSONArray(json);

                            for (int i = 0; i < obj.length(); i++) {
                                final JSONObject jsonObject = obj.getJSONObject(i);
                                String code = jsonObject.getString("code");

                                // Matching on the "code" field ignores case. The first match posts
                                // the UI update and breaks out, so later entries are never
                                // examined.
                                if (simCountryIso.equalsIgnoreCase(code)) {
                                    // The EditText must be changed on the main thread, and
                                    // doInBackground runs on a worker thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Both branches put the matching entry's dial_code
                                                // into the field.
                                                if (getResources().getBoolean(R.bool.is_country_enable)
                                                        && jsonObject.getString("dial_code").equals("+55")) {
                                                    edtCountryCode.setText("+55");
                                                } else {
                                                    edtCountryCode.setText(jsonObject.getString("dial_code"));

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Runs on the main thread after the search ends, whether or not a match
                        // was found.
                        objUtils.hideGifProgressDialog();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // With no SIM country, a fixed default is chosen based on the is_country_enable
                // flag. The field stays clickable, so the user can open the picker.
                if (getResources().getBoolean(R.bool.is_country_enable)) {
                    edtCountryCode.setText("+55");
                } else {
                    edtCountryCode.setText("+1");
                }
                edtCountryCode.setClickable(true);
            }
        }
    }

    /**
     * Computes a SHA digest of each signing certificate of this package and logs it Base64-encoded
     * under "Key Hash=". Any failure is only logged.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("Key Hash=", ">>>" + new String(Base64.encode(md.digest(), 0)));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * This method shows a dialog listing the countries
     * and their calling codes from the local database
     */
    private void getCountryList() {
        // Builds a new picker dialog each time. The countries are read from the local database,
        // which is closed before the adapter is built, so the adapter works on the list already
        // returned.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);

        Databasehelper objDatabasehelper = new Databasehelper(this);
        objDatabasehelper.openDataBase();
        ArrayList<CountryListPojo> countryLists = objUtils.
                getCountryList(objDatabasehelper.getCountryList());
        objDatabasehelper.close();

        ListView listview = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) mDialog
                .findViewById(R.id.editSearchContact);

        // The soft keyboard is forced visible only if the search field actually took focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        ImageView imgSearch = (ImageView) mDialog.findViewById(R.id.imgSearch);
        final CountryListAdapter mAdapter = new CountryListAdapter(LoginActivity.this, R.layout.row_country,
                countryLists);

        listview.setAdapter(mAdapter);
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs the adapter's filter. Filtering happens off the main thread, and
                // publishResults then swaps in the matching rows.
                mAdapter.getFilter().filter(s.toString());
            }

        });
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and consumes the key, so it neither inserts a
                // newline nor triggers another action.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    objUtils.hideSoftKeyboard(LoginActivity.this);
                    return true;
                }
                return false;
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty string, and the filter
                // then restores the full list.
                mAutoCompleteTextView.setText("");
            }
        });
        mDialog.show();
    }

    /**
     * Reads the whole countryList.json asset into a UTF-8 string, using available() as the buffer
     * size. It returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook LoginButton's callback would never receive the
        // sign-in result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // If the stored language changed while this screen was in the background, recreate
        // rebuilds it, and attachBaseContext then applies the new locale.
        if (defaultLanguage != null) {
            if (!defaultLanguage.equals(objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE))) {
                recreate();
            }
        }
        super.onResume();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Each field is checked only when it loses focus and is not blank. Minimum trimmed lengths
        // are 6 for the password and 7 for the mobile number; for example, the password "abc" gets
        // an error as soon as focus leaves it.
        switch (v.getId()) {

            case R.id.edtEmailAddress:
                if (edtEmailAddress.getText().toString().trim().length() > 0) {
                    if (!hasFocus && !objUtils.isValidEmail(edtEmailAddress)) {
                        edtEmailAddress.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_email)));
                    }
                }
                break;

            case R.id.edtPassword:
                if (edtPassword.getText().toString().trim().length() > 0) {
                    if (!hasFocus && edtPassword.getText().toString().trim().length() < 6) {
                        edtPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_password)));
                    }
                }
                break;
            case R.id.edtMobileNumber:
                if (edtMobileNumber.getText().toString().trim().length() > 0) {
                    if (!hasFocus && edtMobileNumber.getText().toString().trim().length() < 7) {
                        edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));

                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens registration with empty Facebook extras and KEY_IS_FB set to false. The
            // Facebook path in CallLoginAPI fills the same keys with real values.
            case R.id.tvRegister:
                Intent intent = new Intent(LoginActivity.this, Registration1Activity.class);
                intent.putExtra(constant.KEY_FB_ID, "");
                intent.putExtra(constant.KEY_FB_FIRSTNAME, "");
                intent.putExtra(constant.KEY_FB_LASTTNAME, "");
                intent.putExtra(constant.KEY_FB_FBEMAIL, "");
                intent.putExtra(constant.KEY_FB_FBANAME, "");
                intent.putExtra(constant.KEY_IS_FB, false);
                startActivity(intent);
                objUtils.hideSoftKeyboard(LoginActivity.this);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);

                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                objUtils.hideSoftKeyboard(LoginActivity.this);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                break;
            case R.id.tvRiderApp:
                // If the rider_package_name resource is set, the app is launched when installed.
                // Otherwise its store page opens via a market: URI, falling back to the web store
                // URL when no app handles market links.
                if (getResources().getString(R.string.rider_package_name) != null
                        && getResources().getString(R.string.rider_package_name).length() > 0) {
                    String packageName = getResources().getString(R.string.rider_package_name);
                    if (isAppInstalled(packageName)) {
                        Intent intentRiderApp = getPackageManager().getLaunchIntentForPackage(packageName);
                        startActivity(intentRiderApp);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    }
                }
                break;
            case R.id.ivPassword:
                // The icon's tag records the current mode. Removing the transformation shows plain
                // text, and the cursor is moved back to the end because changing the
                // transformation method moves it. A tag matching neither string does nothing.
                if (ivPassword.getTag().equals(getString(R.string.tag_show_password))) {
                    edtPassword.setTransformationMethod(null);
                    edtPassword.setSelection(edtPassword.getText().length());
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                    ivPassword.setTag(getString(R.string.tag_hide_password));
                } else if (ivPassword.getTag().equals(getString(R.string.tag_hide_password))) {
                    ivPassword.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtPassword.setSelection(edtPassword.getText().length());
                    ivPassword.setTag(getString(R.string.tag_show_password));
                }
                break;

            case R.id.tvLogin:

                // Login starts only when isValidData passes. With a built-in organization key, the
                // last known location is refreshed when network, GPS and a location permission are
                // available, and getAddress then runs with isFrom false.
                if (isValidData(false)) {
                    // check for organization key.
                    if (getResources().getString(R.string.organization_key) != null
                            && getResources().getString(R.string.organization_key).length() > 0) {
                        objSessionManager.setStringDetail(constant.KEY_ORGANIZATION,
                                getResources().getString(R.string.organization_key));

                        if (objUtils.isNetworkAvailable() && objUtils.isGPSEnable()) {
                            if ((ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || ((ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)))) {
                                mGoogleApiClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                    @Override
                                    public void onSuccess(Location location) {
                                        if (location != null) {
                                            lat = location.getLatitude();
                                            lng = location.getLongitude();
                                        }
                                        // If no last location is available, the coordinates
                                        // already held in lat and lng (0.0 if never set) are used
                                        // instead.
                                        getAddress(true, new LatLng(lat, lng), false);
                                    }
                                });
                            }
                        } else {
                            // Without network or GPS, the flow skips the location refresh and
                            // geocodes whatever coordinates are already held.
                            getAddress(true, new LatLng(lat, lng), false);
                        }
                    } else {
                        // to provide organization key.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialog.setContentView(R.layout.dialog_organization_key);
                        final EditText edtOrganizationKey = (EditText) dialog.findViewById(R.id.edtOrganizationKey);
                        edtOrganizationKey.setFocusable(true);
                        MyTextView tvOkay = (MyTextView) dialog.findViewById(R.id.tvOkay);
                        tvOkay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (edtOrganizationKey.getText().toString().trim() != null &&
                                        edtOrganizationKey.getText().toString().trim().length() > 0) {
                                    objSessionManager.setStringDetail(constant.KEY_ORGANIZATION,
                                            edtOrganizationKey.getText().toString().trim().toUpperCase());
                                    dialog.dismiss();
                                    getAddress(true, new LatLng(lat, lng), false);
                                } else {
                                    edtOrganizationKey.setError(objUtils.getDefaultTypeFaceSS(
                                            getString(R.string.lbl_organization_key_is_required)));
                                }
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            // if country key clicked the country key list dialog will be added to activity.
            case R.id.edtCountryCode:
                getCountryList();
                break;
        }
    }

    /**
     * This method is used to check all validation
     */
    private boolean isValidData(Boolean isError) {
        // Every invalid field gets its error set, but isError makes sure only the first invalid
        // field takes focus. The result is true only when the email or phone is valid and the
        // trimmed password has at least 6 characters; for example, a valid email with "12345"
        // returns false.
        boolean ismobileNumber = false;
        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
            if (edtMobileNumber.getText().toString().trim().length() > 0) {
                if (edtMobileNumber.getText().toString().trim().length() < 7) {
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                    if (!isError) {
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                        edtMobileNumber.requestFocus();
                        isError = true;
                    }
                } else {
                    ismobileNumber = true;
                }
            } else {
                edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_mobile_number_is_required)));
                if (!isError) {
                    edtMobileNumber.requestFocus();
                    isError = true;
                }
            }
        } else {

            if (edtEmailAddress.getText().toString().trim().length() > 0) {
                if (objUtils.isValidEmail(edtEmailAddress)) {
                    // ismobileNumber also serves as the "identity field is valid" flag for the
                    // email path.
                    ismobileNumber = true;
                } else {
                    edtEmailAddress.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_email)));
                    if (!isError) {
                        edtEmailAddress.requestFocus();
                        isError = true;
                    }
                }
            } else {
                edtEmailAddress.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_enter_email)));
                if (!isError) {
                    edtEmailAddress.requestFocus();
                    isError = true;
                }
            }
        }
        if (edtPassword.getText().toString().trim().length() > 0) {
            if (edtPassword.getText().toString().trim().length() < 6) {
                edtPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_length)));
                if (!isError) {
                    edtPassword.requestFocus();
                    isError = true;
                }
            } else {
                return ismobileNumber;
            }
        } else {
            edtPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_enter_password)));
            if (!isError) {
                edtPassword.requestFocus();
                isError = true;
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws when the package is not installed, so any exception is treated as "not
     * installed".
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

        } catch (Exception x) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(DrawablePosition target) {
        switch (target) {
            case RIGHT:
                if (edtPassword.getError() == null) {
                    startActivity(new Intent(this, ForgotPasswordActivity.class));
                    objUtils.hideSoftKeyboard(LoginActivity.this);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                } else {
                    edtPassword.requestFocus();
                    objUtils.showKeyBord(edtPassword);
                }
                break;
            default:
                break;
        }

    }


    /**
     * This method reverse geocodes the location to find the country
     * and then calls the login webservice with it
     *
     * @param IsProgressBar whether to show the progress dialog
     * @param latLng1       location to look up
     * @param isFrom        whether the login is a facebook login
     */
    private void getAddress(boolean IsProgressBar, final LatLng latLng1, final boolean isFrom) {

        // The uncancellable progress dialog stays up until the geocode request completes or fails.
        if (IsProgressBar) {
            objUtils.showUnCancellableGifProgressDialog(this, "", getResources().getString(R.string.lbl_loading));
        }

        // For Facebook logins the SDK session is ended here, since the profile values needed later
        // are already held in the fb fields.
        if (isFrom) {
            LoginManager.getInstance().logOut();
        }
        if (latLng1 != null) {
            // Reverse-geocoding request for the given coordinates, using the app's API key and
            // English results. English makes the country short_name comparable across device
            // locales.
            String latLng = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + latLng1.latitude + "," + latLng1.longitude + "&sensor=true&key="
                    + getString(R.string.API_KEY) + "&language=en";
            new CallApiByAsyncWithFailure(latLng, null, null,
                    new onTaskComplete() {
                        @Override
                        public void onComplete(String string) {
                            objUtils.hideGifProgressDialog();
                            LogUtil.d("<<getAddress>>" + string);
                            boolean isLoginCalled = false;
                            // On success, the first result's formatted address is saved. Its
                            // address components are then scanned for one whose types include the
                            // country type, and that component's short_name is stored and passed
                            // to CallLoginAPI.
                            if (string != null) {
                                try {
                                    JSONArray mJsonArray = new JSONObject(string)
                                            .getJSONArray(constant.KEY_RESULTS);
                                    if (mJsonArray.length() > 0) {
                                        JSONObject jsonArray = mJsonArray.getJSONObject(0);
                                        String address = jsonArray.getString(constant.KEY_FORMATTED_ADDRESS);
                                        objSessionManager.setStringDetail(constant.KEY_FORMATTED_ADDRESS, address);

                                        JSONArray mArray = jsonArray.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                                        for (int i = 0; i < mArray.length(); i++) {
                                            JSONObject jsonObject = mArray.getJSONObject(i);
                                            JSONArray jsonArrayAddress = jsonObject.getJSONArray(constant.KEY_TYPES);

                                            for (int j = 0; j < jsonArrayAddress.length(); j++) {
                                                if (jsonArrayAddress.getString(j).equals(constant.KEY_COUNTRY)) {
                                                    objSessionManager.setStringDetail(constant.KEY_COUNTRY, jsonObject.getString(constant.KEY_SHORT_NAME));
                                                    isLoginCalled = true;
                                                    CallLoginAPI(true, jsonObject.getString(constant.KEY_SHORT_NAME), isFrom);
                                                }
                                            }
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // If parsing failed or no country component was found, login still
                            // proceeds with the country saved in a previous session.
                            if (!isLoginCalled) {
                                CallLoginAPI(true, objSessionManager.getStringDetail(constant.KEY_COUNTRY), isFrom);
                            }
                        }
                    }, new OnTaskFailure() {
                @Override
                public void onFailure(String error) {
                    objUtils.hideGifProgressDialog();
                    // A failed geocode request is not fatal: login proceeds with the previously
                    // stored country.
                    CallLoginAPI(true, objSessionManager.getStringDetail(constant.KEY_COUNTRY), isFrom);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * This method is used to call the webservice for Login to panel.
     */
    private void CallLoginAPI(boolean IsProgressBar, final String country, final boolean isFrom) {
        // CallLoginAPI needs network. It fetches the Firebase instance token first and builds and
        // sends the login request only inside that success callback, so a token is always
        // included.
        objUtils.hideSoftKeyboard(this);

        if (objUtils.isNetworkAvailable()) {
            if (IsProgressBar) {
                objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
            }

            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    /*Get device tocken id here*/

                    final HashMap<String, String> map = new HashMap<>();
                    // The built-in organization key resource takes precedence over the value the
                    // user typed into the dialog and saved in the session.
                    if (getResources().getString(R.string.organization_key) != null
                            && getResources().getString(R.string.organization_key).length() > 0) {
                        map.put(constant.KEY_USER_ORGANIZATION_KEY,
                                getResources().getString(R.string.organization_key));
                    } else {
                        map.put(constant.KEY_USER_ORGANIZATION_KEY,
                                objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
                    }
                    map.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
                    // The device is identified by its ANDROID_ID. KEY_USER_TYPE is always sent as
                    // "2".
                    map.put(constant.KEY_DEVICE_ID,
                            Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).trim());
                    map.put(constant.KEY_USER_TYPE, "2".trim());
                    map.put(constant.KEY_TOKEN, instanceIdResult.getToken());
                    map.put(constant.KEY_LAT, String.valueOf(lat));
                    map.put(constant.KEY_LONG, String.valueOf(lng));
                    map.put(constant.KEY_DEVICE_MODEL, Build.MODEL);
                    map.put(constant.KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER);
                    map.put(constant.KEY_DEVICE_OS_VERSION, Build.VERSION.RELEASE);
                    map.put(constant.KEY_COUNTRY_CODE, country);
                    map.put(constant.KEY_DEVICE_SIZE, getDeviceSize());
                    // Facebook logins send the Facebook id, email and the social-login flags
                    // instead of a password. Password logins send the trimmed password plus either
                    // the untrimmed country code and number joined, such as "+1" and "5551234"
                    // giving "+15551234", or the trimmed email.
                    if (isFrom) {
                        map.put(constant.KEY_FB_ID, facebookId);
                        map.put(constant.KEY_SOCIAL_LOGIN, "1");
                        map.put(constant.KEY_SOCIAL_LOGIN_TYPE, "1");
                        map.put(constant.KEY_EMAIL, fbemail);
                    } else {
                        map.put(constant.KEY_PASSWORD, edtPassword.getText().toString().trim());
                        if (getResources().getBoolean(R.bool.is_phone_login_enable)) {
                            map.put(constant.KEY_MOBILE, edtCountryCode.getText().toString() + edtMobileNumber
                                    .getText().toString());

                        } else {
                            map.put(constant.KEY_EMAIL, edtEmailAddress.getText().toString().trim());
                        }
                    }

                    // Only the parameter names are logged, not their values.
                    LogUtil.e("Reouest Param CallLoginAPI " + map.keySet());

                    Call<SignupBean> mCall = RetroController.getRetroWS(LoginActivity.this).loginUser(map);
                    mCall.enqueue(new Callback<SignupBean>() {
                        @Override
                        public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                            objUtils.hideGifProgressDialog();
                            try {
                                // Only HTTP 200 and 401 are acted on; any other code just leaves
                                // the progress dialog hidden.
                                if (response.code() == 200) {
                                    if (response != null) {
                                        final SignupBean bean = response.body();
                                        LogUtil.e("<<callLoginAPI>>" + response.body().toString());
                                        // Status "1" means the login succeeded. The saved email
                                        // comes from Facebook, the typed email, or the server's
                                        // user data, in that order of preference.
                                        if (bean.responseStatus.equals("1")) {

                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }

                                            if (isFrom) {
                                                objSessionManager.setStringDetail(constant.DRIVER_EMAIL, fbemail);
                                                objSessionManager.setStringDetail(constant.KEY_EMAIL, fbemail);
                                            } else if (edtEmailAddress.getText().toString().length() > 0) {
                                                objSessionManager.setStringDetail(constant.KEY_EMAIL, edtEmailAddress
                                                        .getText().toString().trim());
                                            } else {
                                                if (response.body().getUserData() != null) {
                                                    objSessionManager.setStringDetail(constant.KEY_EMAIL,
                                                            response.body().getUserData().getEmail());
                                                    Log.e("checked -> ", "0");
                                                } else {
                                                    Log.e("checked -> ", "1");
                                                }

                                            }
                                            // The driver id, sub-driver status, parent id,
                                            // password, secure token and allowed car types from
                                            // this reply are saved for later screens.
                                            objSessionManager.setStringDetail(constant.KEY_DRIVER_ID, bean.ID);
                                            objSessionManager.setStringDetail(constant.KEY_ORGANIZATION, objSessionManager
                                                    .getStringDetail(constant.KEY_ORGANIZATION));

                                            objSessionManager.setStringDetail(constant.KEY_SUB_DRIVER_STATUS,
                                                    response.body().getSubDriverStatus());

                                            objSessionManager.setStringDetail(constant.KEY_DRIVER_PARENT_ID,
                                                    response.body().getDriverParentId());

                                            objSessionManager.setStringDetail(constant.KEY_PASSWORD, edtPassword
                                                    .getText().toString().trim());
                                            objSessionManager.setStringDetail(constant.KEY_SECURETOKEN,
                                                    response.body().getSecuretoken());
                                            objSessionManager.setStringDetail(constant
                                                    .KEY_DRIVER_WISE_ALLOW_CAR_TYPE, response.body()
                                                    .getDriverWiseAllowCarType());

                                            // Location updates stop before leaving this screen,
                                            // whichever state code follows.
                                            stopLocationUpdates();
                                            Intent mIntent = null;
                                            // stateCode chooses the next screen. Most branches
                                            // only prepare mIntent, which is started and this
                                            // activity finished below. "1115" starts and finishes
                                            // immediately without the transition, and "0" leaves
                                            // this activity in the back stack.
                                            if (bean.stateCode.equals("1111")) {
                                                objSessionManager.setStringDetail(constant.KEY_MOBILE, response.
                                                        body().mobile);
                                                objSessionManager.setStringDetail(constant.KEY_PHONE_CODE, response
                                                        .body().getPhoneCode());
                                                Log.e("mobile", response.body().mobile);
                                                mIntent = new Intent(LoginActivity.this, NumberVerificationActivity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mIntent.putExtra(constant.KEY_SIGNUP_BEAN, bean);
                                            } else if (bean.stateCode.equals("1113")) {
                                                mIntent = new Intent(LoginActivity.this, Registration3Activity.class);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mIntent.putExtra(constant.KEY_SIGNUP_BEAN, bean);
                                                mIntent.putExtra(constant.INTENT_EXTRA, response.body());
                                            } else if (bean.stateCode.equals("1114")) {
                                                mIntent = new Intent(LoginActivity.this, SsnActivity.class);
                                            } else if (bean.stateCode.equals("1118")) {
                                                mIntent = new Intent(LoginActivity.this, CharityActivity.class);
                                                mIntent.putExtra("intent_data", true);
                                            } else if (bean.stateCode.equals("1115")) {
                                                mIntent = new Intent(LoginActivity.this, AddCard.class);
                                                mIntent.putExtra(constant.INTENT_EXTRA, LoginActivity.class.getSimpleName());
                                                mIntent.putExtra(constant.KEY_SIGNUP_BEAN, bean);
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                // opened without the transition animation
                                                startActivity(mIntent);
                                                finish();
                                                return;
                                            } else if (bean.stateCode.equals("1009")) {
                                                mIntent = new Intent(LoginActivity.this, Registration2Activity.class);
                                                mIntent.putExtra(constant.KEY_CALLING_ACTIVITY, LoginActivity.class.getSimpleName());
                                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mIntent.putExtra(constant.KEY_SIGNUP_BEAN, bean);
                                            } else if (bean.stateCode.equals("0")) {
                                                // On the first successful login with the video flag
                                                // enabled, the bundled "info" clip plays over the
                                                // form. Its completion marks the video as shown,
                                                // sets the login flag, and moves on. updateToken is
                                                // only called in the non-video branch.
                                                if (getResources().getBoolean(R.bool.is_to_show_video_after_first_login)
                                                        && !objSessionManager.getBooleanDetail("is_video_shown_after_first_login")) {
                                                    rlVideo.setVisibility(View.VISIBLE);
                                                    vvInfo.setVideoURI(Uri.parse(String.format(Locale.ENGLISH, "%s%s/%s", "android.resource://",
                                                            getPackageName(), getResources().getIdentifier("info", "raw", getPackageName()))));

                                                    vvInfo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            objSessionManager.setBooleanDetail("is_video_shown_after_first_login", true);
                                                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 1);
                                                            Intent intent = new Intent(LoginActivity.this, CheckAppStatusActivity.class);
                                                            startActivity(intent);
                                                            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                                        }
                                                    });

                                                    vvInfo.start();
                                                    return;
                                                } else {
                                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 1);
                                                    updateToken();
                                                }
                                                // this activity stays in the back stack
                                                startActivity(new Intent(LoginActivity.this, CheckAppStatusActivity.class));
                                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                                return;
                                            }
                                            // A state code matching none of the branches leaves
                                            // mIntent null, and the user stays on this screen.
                                            if (mIntent != null) {
                                                startActivity(mIntent);
                                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                                finish();
                                            }
                                        } else if (bean.responseStatus.equals("1111")) {
                                            objSessionManager.setStringDetail(constant.KEY_MOBILE, response.
                                                    body().mobile);
                                            objSessionManager.setStringDetail(constant.KEY_PHONE_CODE, response
                                                    .body().getPhoneCode());
                                            Log.e("mobile", response.body().mobile);
                                            Intent mInentt = new Intent(LoginActivity.this, NumberVerificationActivity.class);
                                            mInentt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mInentt.putExtra(constant.KEY_SIGNUP_BEAN, bean);
                                            startActivity(mInentt);
                                            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                            finish();
                                        } else if (bean.responseStatus.equals("3") || bean.responseStatus.equals("4")) {

                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                            objUtils.setAlertMessage(bean.message, LoginActivity.this);
                                        } else if (bean.responseStatus.equals("12")) {
                                            objUtils.showOk(bean.message);
                                            objSessionManager.setStringDetail(constant.KEY_ORGANIZATION, "");
                                        } else if (bean.responseStatus.equals("0")) {
                                            if (!isFrom) {
                                                objUtils.showOk(response.body().getMessage());
                                            } else {
                                                Intent intent = new Intent(LoginActivity.this,
                                                        Registration1Activity.class);
                                                intent.putExtra(constant.KEY_FB_ID, facebookId);
                                                intent.putExtra(constant.KEY_FB_FIRSTNAME, fbfirstName);
                                                intent.putExtra(constant.KEY_FB_LASTTNAME, fblastName);
                                                intent.putExtra(constant.KEY_FB_FBEMAIL, fbemail);
                                                intent.putExtra(constant.KEY_FB_FBANAME, fbname);
                                                intent.putExtra(constant.KEY_IS_FB, true);
                                                startActivity(intent);
                                                objUtils.hideSoftKeyboard(LoginActivity.this);
                                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                            }
                                        } else {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            objUtils.showOk(bean.message, LoginActivity.this);
                                        }

                                    }
                                } else if (response.code() == 401) {
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.message(), LoginActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<SignupBean> call, Throwable t) {
                            // When Utils.checkCause accepts the failure, the whole login is
                            // retried with the same arguments, which also fetches a new token
                            // first.
                            if (objUtils.checkCause(t)) {
                                CallLoginAPI(IsProgressBar, country, isFrom);
                            }
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                }
            });
        } else {
            objUtils.networkNotAvailableDialog(LoginActivity.this);
        }
    }

    /*Get devices size*/
    private String getDeviceSize() {
        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        StatFs externalStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long total;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long Total = (statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / (1024 * 1024);
            long externalTotal = (externalStatFs.getBlockCountLong() * externalStatFs.getBlockSizeLong()) / (1024 * 1024);
            total = Total + externalTotal;
        } else {
            long Total = ((long) statFs.getBlockCount() * statFs.getBlockSize()) / (1024 * 1024);
            long externalTotal = ((long) externalStatFs.getBlockCount() * externalStatFs.getBlockSize()) / (1024 * 1024);
            total = Total + externalTotal;
        }
        long gb = total / 1024;
        return (gb + " Gb ");
    }


    /**
     * Required by the listener interfaces but left empty; only onLocationChanged is used here.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Keeps lat and lng current, so later geocoding and the login request use the latest fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();
        LogUtil.e("lat lngLat :- " + lat + "Lng :-" + lng);
    }

    /**
     * Sends the current Firebase token and stored organization key to the server after a direct
     * successful login. Any status other than "1" is shown to the user, and HTTP 401 clears the
     * login flag.
     */
    private void updateToken() {
        // for getting current token device.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                HashMap<String, String> params = new HashMap<>();
                params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
                params.put(constant.KEY_TOKEN, instanceIdResult.getToken());

                Call<ResponseBean> mCall = RetroController.getRetroWS(LoginActivity.this).updateToken(params);
                mCall.enqueue(new Callback<ResponseBean>() {
                    @Override
                    public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                        try {
                            if (response.code() == 200) {
                                // Statuses "3" and "4" use the single-argument showOk, while all
                                // other non-success statuses pass this activity as well.
                                if (response.body() != null && !response.body().responseStatus.equals("1")) {
                                    if (response.body().getResponseStatus().equals("3") ||
                                            response.body().getResponseStatus().equals("4")) {
                                        objUtils.showOk(response.body().getMessage());
                                    } else {
                                        objUtils.showOk(response.body().getMessage(), LoginActivity.this);
                                    }
                                }
                            } else if (response.code() == 401) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.message(), LoginActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBean> call, Throwable t) {
                        LogUtil.e("TAG" + t.getCause());
                        // Retries the whole token update whenever Utils.checkCause accepts the
                        // failure.
                        if (objUtils.checkCause(t)) {
                            updateToken();
                        }
                    }
                });
            }
        });
    }


    /**
     * Country list adapter for the picker. It copies the given rows into the outer mLists and
     * filteredListArray fields, which getCount, getView and ModelFilter all read, so only one such
     * adapter should be live at a time.
     */
    public class CountryListAdapter extends ArrayAdapter<CountryListPojo> implements Filterable {
        private int layoutResourceId;
        Activity mActivity;
        /**
         * A single holder field reused across calls; getView reassigns it before every use.
         */
        private ViewHolder holder = null;

        private CountryListAdapter.ModelFilter filter;

        public CountryListAdapter(Activity mActivity, int layoutResourceId,
                                  ArrayList<CountryListPojo> data) {
            super(mActivity, layoutResourceId, data);
            this.mActivity = mActivity;
            this.layoutResourceId = layoutResourceId;

            mLists = new ArrayList<>();
            mLists.addAll(data);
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
            if (filter == null) {
                filter = new CountryListAdapter.ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated and tagged with a holder only when no
            // convertView is supplied.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(layoutResourceId,
                        null);
                holder = new CountryListAdapter.ViewHolder();

                holder.textCountryName = (MyTextView) convertView.findViewById(R.id.textName);

                convertView.setTag(holder);
            } else {
                holder = (CountryListAdapter.ViewHolder) convertView.getTag();
            }
            // Each row shows the country name followed by its calling code in parentheses.
            String countryName = filteredListArray.get(position)
                    .getCountry_name()
                    + " (" + filteredListArray.get(position).getCountry_calling()
                    + ")";
            holder.textCountryName.setText(countryName);
            // Tapping a row clears any error and writes "+" followed by the country code, so "1"
            // becomes "+1". The picker then closes.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    edtCountryCode.setError(null);
                    String countryCode = "+" + filteredListArray.get(position).getCountry_code();
                    edtCountryCode.setText(countryCode);

                    mDialog.dismiss();

                }
            });
            return convertView;
        }

        public class ViewHolder {
            MyTextView textCountryName;
        }

        private class ModelFilter extends Filter {

            /**
             * Runs on a filter worker thread. The text is lower-cased in the default locale and
             * trimmed, then each country is kept if its name or code contains it. Empty text
             * returns the full list.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                constraint = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                FilterResults result = new FilterResults();
                if (constraint != null && constraint.toString().length() > 0) {
                    List<CountryListPojo> countryListPojoList = new ArrayList<>();
                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListPojo countryListPojo;
                        countryListPojo = mLists.get(i);
                        if (countryListPojo.getCountry_name().toLowerCase(Locale.getDefault()).contains(constraint)
                                || countryListPojo.getCountry_code().toLowerCase(Locale.getDefault()).contains(constraint)) {
                            countryListPojoList.add(countryListPojo);
                        }
                    }
                    result.count = countryListPojoList.size();
                    result.values = countryListPojoList;
                } else {
                    synchronized (this) {
                        result.values = mLists;
                        result.count = mLists.size();
                    }
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. The shown list is replaced, and the base ArrayAdapter
                // is cleared and refilled with the same rows. An empty result invalidates the list
                // so that no rows are shown.
                filteredListArray = (List<CountryListPojo>) results.values;
                clear();
                if (results.count > 0) {
                    LogUtil.e("Size : " + filteredListArray.size());
                    for (int i = 0; i < filteredListArray.size(); i++) {
                        add(filteredListArray.get(i));

                    }
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * Holds the label and the default-language checkbox of a language row.
     */
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View v) {
            tvLanguage = (TextView) v.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) v.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * Lists every supported language by position. getItem and getItemId are not meaningful here
     * because the row click handler indexes the language arrays directly.
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languageArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_language, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvLanguage.setText(languageArray[position]);
            // The checkbox is visible only on the row whose code equals the stored default
            // language, so exactly one row, or none, shows it.
            if (languageCodeArray[position].equals(objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE))) {
                holder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            } else {
                holder.cbDefaultLanguage.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
