/*
 * Runs a sign-up form: validated fields are posted to a registration endpoint, then session values
 * are stored and a number-verification screen opens. onCreate wires the views, shows or hides
 * sections by boolean resources, prefills dial codes from the SIM country and starts AWS client
 * setup. A city picked in the Places autocomplete screen is geocoded by callGetAddressAPI into the
 * address, city, state, country and coordinate fields. A camera photo goes through face detection
 * and is uploaded to S3, which sets ProfileImage. Continue runs isValidData, which also fills
 * replacecross, then copies the fields into registrationBean before callRegistarAPI reads them.
 */
package com.milador.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.contract.Face;
import com.milador.R;
import com.milador.adapter.PlacesAutoCompleteAdapter;
import com.milador.api.CallApiByAsync;
import com.milador.api.onTaskComplete;
import com.milador.bean.CountryListPojo;
import com.milador.bean.RegistrationBean;
import com.milador.bean.SignupBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.Databasehelper;
import com.milador.helper.ImageHelper;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.BaseActivity;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles its own clicks and focus changes, so onClick and onFocusChange each switch on the view
 * id. The InternetCommunicator retry() hook simply reruns callRegistarAPI with the map already
 * held in textMap.
 */
public class Registration1Activity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, InternetCommunicator, HttpStateCodes {
    private TextInputLayout txtFirtName, txtLastName;
    private EditText edtFirstName, edtLastName, edtEmailAddress, edtMobileNumber, edtPassword, edtConfirmPassword;
    private EditText edtOrganizationKey, edtCountryCode, edtHomeCountryCode, edtHomeNumber, edtHomeAddress;

    private RadioGroup rgGender;
    RadioButton rbMale, rbFemale;
    private MyEditText edtAddress;
    private MyTextView tvDetactIdentity;
    private ImageView ivPassword, ivConfirmPassword;

    private Utils objUtils;
    /**
     * Filled only by callGetAddressAPI from the geocode response. They stay null until a place has
     * been resolved, and Continue copies them into registrationBean as they are at that moment.
     */
    private String address, lat, lng, city, state, country, countryCode;
    private CheckBox chkAgreeWithTerms;
    private SessionManager objSessionManager;
    private Constant constant;
    /**
     * Request parameters for the registration call. The map lives as long as the activity and is
     * never cleared, so a key put on one attempt (for example disability) is still present on a
     * later attempt unless that attempt overwrites it.
     */
    private HashMap<String, String> textMap = new HashMap<String, String>();
    private RegistrationBean registrationBean = new RegistrationBean();
    private Switch switchDisability, switchHardHearing;
    private EditText edtDisability;
    private TextInputLayout tilReferalKey, txtDisability;
    private LinearLayout llDisability, llHardHearing;
    private String fbemail;
    /**
     * Flipped between "1" and "2" by the switchHardHearing listener, and sent to the server only
     * when the is_hard_hearing resource is true.
     */
    private String isHardHearing = "2";//2 means false
    private LinearLayout llDetactIdentity;
    private SwitchCompat swWillCarryABox;
    private LinearLayout llCarryBox, llWorkingDays;
    private CheckBox cbSunday, cbMonday, cbTuesday, cbWednesday, cbThursday, cbFriday, cbSaturday;
    private EditText edtReferalcodeKey;
    /**
     * Read from the launching intent; when true the fb id extra is added to the registration
     * request.
     */
    private Boolean isfb = false;
    /**
     * Mobile digits with dashes and brackets removed, set inside isValidData only when
     * is_country_enable is true. Continue and the success handler read replacecross in that mode,
     * so isValidData has to run first.
     */
    String replacedash, replacecross;
    /**
     * Becomes true once a Places autocomplete intent has been built, which stops the focus
     * handlers from opening the picker a second time. The local flag inside isValidData is a
     * separate variable that hides this field.
     */
    Boolean flag = false;

    private String facebookId, fbfirstnme, fblastname, fbname;
    PlacesAutoCompleteAdapter mAdapter;
    private LanguageAdapter languageAdapter;
    private String[] languageArray;
    private String[] languageCodeArray;
    private View languageDialogView;
    private AlertDialog languageDialog;
    private ListView lvLanguage;
    private Dialog mDialog;
    /**
     * Full country list and the currently shown subset, written by CountryListAdapter and its
     * filter; each new adapter resets both.
     */
    private List<CountryListPojo> mLists;
    private List<CountryListPojo> filteredListArray;
    /**
     * Request code 0 for the camera; onActivityResult treats request code 1 as the Places
     * autocomplete result.
     */
    private static final int REQUEST_TAKE_PHOTO = 0;
    private LinearLayout llGender;
    /**
     * File Uri passed to the camera; it is used as the photo source when the result intent carries
     * no data Uri.
     */
    private Uri mUriPhotoTaken;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Used only by DetectionTask and setUiAfterDetection, so it is separate from the gif dialog
     * that objUtils shows for network work.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration1);

        // Created before anything else because DetectionTask shows it and updates its message
        // during detection.
        mProgressDialog = new ProgressDialog(this);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);

        llHardHearing = findViewById(R.id.llHardHearing);
        switchHardHearing = findViewById(R.id.switchHardHearing);
        // The hard-of-hearing row is hidden by the layout and is shown only when this resource
        // flag is set.
        if (getResources().getBoolean(R.bool.is_hard_hearing)) {
            llHardHearing.setVisibility(View.VISIBLE);
        }
        switchHardHearing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    isHardHearing = "1";
                else
                    isHardHearing = "2";
            }
        });

        // The two arrays are parallel: the same index selects a display name and its language
        // code, both in LanguageAdapter and in the language click listener.
        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);

        // Must run after languageCodeArray is loaded, because setToolbar checks its length to
        // decide whether to show the translate icon.
        setToolbar();

        llGender = findViewById(R.id.llGender);
        rgGender = findViewById(R.id.rgGender);
        if (getResources().getBoolean(R.bool.is_to_take_gender)) {
            llGender.setVisibility(View.VISIBLE);
        } else {
            llGender.setVisibility(View.GONE);
        }

        rbMale = findViewById(R.id.rbMale);
        rbFemale = findViewById(R.id.rbFemale);
        tvDetactIdentity = findViewById(R.id.tvDetactIdentity);
        tvDetactIdentity.setOnClickListener(this);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtFirstName.setOnFocusChangeListener(this);
        edtLastName = findViewById(R.id.edtLastName);
        edtLastName.setOnFocusChangeListener(this);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        edtEmailAddress.setOnFocusChangeListener(this);
        edtPassword = findViewById(R.id.edtPassword);
        edtPassword.setOnFocusChangeListener(this);
        ivPassword = findViewById(R.id.ivPassword);
        ivPassword.setOnClickListener(this);

        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        edtConfirmPassword.setOnFocusChangeListener(this);
        ivConfirmPassword = findViewById(R.id.ivConfirmPassword);
        ivConfirmPassword.setOnClickListener(this);

        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setOnFocusChangeListener(this);

        edtHomeNumber = findViewById(R.id.edtHomeNumber);
        edtHomeNumber.setOnFocusChangeListener(this);

        edtHomeAddress = findViewById(R.id.edtHomeAddress);
        edtHomeAddress.setOnFocusChangeListener(this);
        tilReferalKey = findViewById(R.id.tilReferalKey);

        txtFirtName = findViewById(R.id.txtFirstName);
        txtLastName = findViewById(R.id.txtLastName);
        edtOrganizationKey = findViewById(R.id.edtOrganizationKey);
        edtReferalcodeKey = findViewById(R.id.edtReferalcodeKey);
        // A non-empty organization_key resource hides the field. Continue then sends the resource
        // value, and isValidData checks the field only while it is visible.
        if (getResources().getString(R.string.organization_key) != null && getResources().getString(R.string.organization_key).trim().length() > 0) {
            edtOrganizationKey.setVisibility(View.GONE);
        } else {
            edtOrganizationKey.setVisibility(View.VISIBLE);
        }
        edtOrganizationKey.setOnFocusChangeListener(this);

        edtCountryCode = (EditText) findViewById(R.id.edtCountryCode);
        edtCountryCode.setOnClickListener(this);

        edtHomeCountryCode = (EditText) findViewById(R.id.edtHomeCountryCode);
        edtHomeCountryCode.setOnClickListener(this);

        edtDisability = findViewById(R.id.edtDisability);
        llDisability = findViewById(R.id.llDisability);
        txtDisability = findViewById(R.id.txtDisability);
        switchDisability = findViewById(R.id.switchDisability);

        // The disability text field appears only while the switch is on, but callRegistarAPI sends
        // whatever text is in it, whatever the switch state.
        if (getResources().getBoolean(R.bool.is_to_ask_for_disability)) {
            llDisability.setVisibility(View.VISIBLE);
            switchDisability.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        txtDisability.setVisibility(View.VISIBLE);
                    } else {
                        txtDisability.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            llDisability.setVisibility(View.GONE);
        }

        // AWS setup finishes asynchronously, and transferUtility is assigned only in onResult.
        // uploadProfile uses transferUtility, so an upload depends on this callback having already
        // run.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new com.amazonaws.mobile.client.Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails result) {
                Log.d("Registration1Activity", "onResult: " + result.getUserState());
                TransferUtilityOptions transferUtilityOptions = new TransferUtilityOptions();
                // Allows up to 8 parallel transfer threads for S3 uploads.
                transferUtilityOptions.setTransferThreadPoolSize(8);
                transferUtility =
                        TransferUtility.builder()
                                .context(getApplicationContext())
                                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                .s3Client(new AmazonS3Client(AWSMobileClient.getInstance()))
                                .transferUtilityOptions(transferUtilityOptions)
                                .build();
            }

            @Override
            public void onError(Exception e) {
                Log.e("Registration1Activity", "Initialization error.", e);
            }
        });

        // With is_country_enable, the mobile field is masked as the user types. The 16-character
        // limit fits a fully formatted 11-digit number, e.g. 12345678901 becomes (12)(34567-8901),
        // which is 16 characters.
        if (getResources().getBoolean(R.bool.is_country_enable)) {

            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(16);
            edtMobileNumber.setFilters(fArray);

            edtMobileNumber.addTextChangedListener(new TextWatcher() {

                // setText inside onTextChanged fires this watcher again; isChangedByUser is
                // cleared around the rewrite so that the nested call does nothing.
                boolean isChangedByUser = true;
                boolean isDeleted = false;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // True when the edit ends before the current end of the text. For example,
                    // deleting the last character of a 7-character text gives start 6 and after 0,
                    // and 7 > 6 marks it as a deletion.
                    isDeleted = edtMobileNumber.getText().toString().length() > i+i2;
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Only user edits are reformatted; the rewrite below sets the flag back to
                    // true afterwards.
                    if (isChangedByUser) {

                        isChangedByUser = false;

                        // Strips the mask characters so that only the typed digits are counted and
                        // reformatted.
                        String origText = charSequence.toString()
                                .replaceAll("\\(", "")
                                .replaceAll("\\)", "")
                                .replaceAll("-", "");

                        if (isDeleted) {

                            int idxToReturn = 0;

                            // After a deletion, a digit count of 3, 8 or 12 drops one more
                            // trailing character, so the user steps back over a mask character.
                            // For example, deleting from (12)(34 leaves 123, which has 3 digits,
                            // so the text is trimmed to (12)(.
                            if (
                                    origText.length() == 3 ||
                                            origText.length() == 8 ||
                                            origText.length() == 12
                            ) {
                                idxToReturn = 1;
                            }
                            edtMobileNumber.setText(charSequence.toString()
                                    .substring(0, charSequence.toString().length() - idxToReturn));

                        } else {
                            // On insertion the whole digit string is reformatted from scratch by
                            // originalNumber, so the mask is rebuilt wherever the digit was typed.
                            edtMobileNumber.setText(
                                    originalNumber(origText.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("-", ""))
                            );
                        }
                        // setText moves the caret to the start, so it is put back at the end for
                        // further typing.
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());

                        isChangedByUser = true;
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        // With phone login on and email not mandatory, the hint marks email as optional;
        // isValidData follows the same two resource flags.
        if (getResources().getBoolean(R.bool.is_phone_login_enable) && !getResources().getBoolean(R.bool.is_email_mandatory_while_phone_login)) {
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email_optional));
        } else {
            edtEmailAddress.setHint(getResources().getString(R.string.lbl_email));
        }

        // The referral field and its layout show only when free rides are enabled; callRegistarAPI
        // sends the referral code under the same flag.
        if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {
            tilReferalKey.setVisibility(View.VISIBLE);
            edtReferalcodeKey.setVisibility(View.VISIBLE);
        } else {
            tilReferalKey.setVisibility(View.GONE);
            edtReferalcodeKey.setVisibility(View.GONE);
        }

        final MyTextView terms = findViewById(R.id.tvTermsAndCondition);
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setHighlightColor(Color.TRANSPARENT);
        // The spans are positioned using indices found in lbl_terms_and_cap, so the TextView's
        // text must equal that string. If either bold part is missing from it, indexOf gives -1
        // and setSpan throws IndexOutOfBoundsException.
        SpannableString s = new SpannableString(terms.getText().toString());

        ClickableSpan t = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Registration1Activity.this, ContentActivity.class);
                intent.putExtra("title", getString(R.string.lbl_terms_and_condition).trim());
                intent.putExtra("PageId", "terms_condition".trim());
                // NO_HISTORY drops the content page from the back stack once the user leaves it,
                // and CLEAR_TOP reuses an existing instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        };
        ClickableSpan t2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Registration1Activity.this, ContentActivity.class);
                intent.putExtra("title", getString(R.string.lbl_privacy_policy).trim());
                intent.putExtra("PageId", "privacy_policy".trim());
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.BLACK);
                ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            }
        };

        String part2 = getResources().getString(R.string.lbl_bold_terms_and_condition);
        String part3 = getResources().getString(R.string.lbl_bold_privacy_policy);
        String full = getResources().getString(R.string.lbl_terms_and_cap);

        // The span for the terms text opens the terms page and the span for the privacy text opens
        // the privacy page; both share the bold, black, non-underlined style set in
        // updateDrawState.
        s.setSpan(t, full.indexOf(part2), full.indexOf(part2) + part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(t2, full.indexOf(part3), full.indexOf(part3) + part3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(s);

        chkAgreeWithTerms = findViewById(R.id.chkAgreeWithTerms);
        chkAgreeWithTerms.setOnClickListener(this);
        Typeface roboto = Typeface.createFromAsset(this.getAssets(), "MyriadPro_Light.otf");

        edtAddress = findViewById(R.id.edtAddress);
        edtAddress.setOnClickListener(this);

        // Removing the key listener stops typing into the address, so the only way to fill it is
        // the Places picker opened by a click or by a focus change.
        edtAddress.setKeyListener(null);

        edtAddress.setTypeface(roboto);

        MyTextView tvContinue = findViewById(R.id.tvContinue);
        tvContinue.setOnClickListener(this);

        Intent intent = getIntent();
        // The fb extras prefill the form. fbfirstnme and fblastname have length() called on them
        // below, so the launching intent must supply both, even as empty strings.
        if (intent != null) {

            facebookId = intent.getExtras().getString(constant.KEY_FB_ID);
            fbfirstnme = intent.getStringExtra(constant.KEY_FB_FIRSTNAME);
            fblastname = intent.getStringExtra(constant.KEY_FB_LASTTNAME);
            fbname = intent.getStringExtra(constant.KEY_FB_FBANAME);
            fbemail = intent.getStringExtra(constant.KEY_FB_FBEMAIL);
            isfb = intent.getBooleanExtra(constant.KEY_IS_FB, false);

            Log.e("facebookId", facebookId);

        }

        // Prefills only when both names are non-empty; the email is copied along with them.
        if (fbfirstnme.length() > 0 && fblastname.length() > 0) {
            edtFirstName.setText(fbfirstnme);
            edtLastName.setText(fblastname);
            edtEmailAddress.setText(fbemail);
        }

        // getSimCountryIso returns an empty string when no SIM country is known, which leads to
        // the default-code branch below.
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        final String countryCode = manager.getSimCountryIso();
        // The bundled JSON list is parsed off the UI thread while the gif loader is shown.
        if (countryCode.trim().length() > 0) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
                }

                @Override
                protected Void doInBackground(Void... voids) {

                    String jsonString = loadJSONFromAsset();
                    try {
                        JSONArray jar = new JSONArray(jsonString);
                        for (int i = 0; i < jar.length(); i++) {
                            final JSONObject obj = jar.getJSONObject(i);
                            String local_countryCode = obj.getString("code");

                            // The SIM code and the asset's "code" are compared case-insensitively,
                            // because the telephony value is lower case.
                            if (countryCode.equalsIgnoreCase(local_countryCode)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if(getResources().getBoolean(R.bool.is_country_enable) && obj.getString("dial_code").equals("+55")) {
                                                edtCountryCode.setText(obj.getString("dial_code"));
                                                edtHomeCountryCode.setText(obj.getString("dial_code"));

                                            } else {
                                                edtCountryCode.setText(obj.getString("dial_code"));
                                                edtHomeCountryCode.setText(obj.getString("dial_code"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Stops at the first matching entry, so only one dial code is ever
                                // posted to the UI thread.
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
                    // The dial-code runnable was posted to the main queue before onPostExecute, so
                    // it runs first, and a non-empty fix_country_code_for_phone_numbers then
                    // overrides it and locks both fields.
                    objUtils.hideGifProgressDialog();
                    if (!getResources().getString(R.string.fix_country_code_for_phone_numbers).isEmpty()) {
                        edtCountryCode.setText(getString(R.string.fix_country_code_for_phone_numbers));
                        edtCountryCode.setClickable(false);
                        edtCountryCode.setEnabled(false);
                        edtHomeCountryCode.setText(getString(R.string.fix_country_code_for_phone_numbers));
                        edtHomeCountryCode.setClickable(false);
                        edtHomeCountryCode.setEnabled(false);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // Without a SIM country the default dial code depends on is_country_enable: "+55" when
            // it is on and "+1" otherwise. Both fields stay clickable so the picker can change
            // them.
            if(getResources().getBoolean(R.bool.is_country_enable)) {

                edtCountryCode.setText("+55");
                edtHomeCountryCode.setText("+55");

            } else {
                edtCountryCode.setText("+1");
                edtHomeCountryCode.setText("+1");
            }

            edtCountryCode.setClickable(true);
            edtHomeCountryCode.setClickable(true);
        }

        // Also applied synchronously, so a fixed code holds straight away and in the no-SIM
        // branch, where no AsyncTask runs.
        if (!getResources().getString(R.string.fix_country_code_for_phone_numbers).isEmpty()) {
            edtCountryCode.setText(getString(R.string.fix_country_code_for_phone_numbers));
            edtCountryCode.setClickable(false);
            edtCountryCode.setEnabled(false);
            edtHomeCountryCode.setText(getString(R.string.fix_country_code_for_phone_numbers));
            edtHomeCountryCode.setClickable(false);
            edtHomeCountryCode.setEnabled(false);
        }

        // Waits 510 ms so that the window can settle before focusing the first name and raising
        // the keyboard. The Handler already posts to the UI thread, so the inner runOnUiThread
        // runs at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edtFirstName.requestFocus();
                        objUtils.showKeyBord(edtFirstName);
                    }
                });
            }
        }, 510);


        llCarryBox = findViewById(R.id.llCarryBox);
        llWorkingDays = findViewById(R.id.llWorkingDays);
        llDetactIdentity = findViewById(R.id.llDetactIdentity);
        swWillCarryABox = findViewById(R.id.swWillCarryABox);
        cbSunday = findViewById(R.id.cbSunday);
        cbMonday = findViewById(R.id.cbMonday);
        cbTuesday = findViewById(R.id.cbTuesday);
        cbWednesday = findViewById(R.id.cbWednesday);
        cbThursday = findViewById(R.id.cbThursday);
        cbFriday = findViewById(R.id.cbFriday);
        cbSaturday = findViewById(R.id.cbSaturday);

        // Only the working-days row is toggled here; callRegistarAPI sends working days under the
        // same flag.
        if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
            showUserPreferenceView();
        } else {
            hideUserPreferenceView();
        }

        // The dialog is built once here; setDefaultLanguage only rebinds the adapter and shows it.
        prepareLanguageDialog();

        // With face detection on, both gender buttons are disabled and cleared, so gender is set
        // only in code by setUiAfterDetection, since setChecked still works on disabled buttons.
        if (getResources().getBoolean(R.bool.is_face_detaction_enable)) {
            llDetactIdentity.setVisibility(View.VISIBLE);
            rbFemale.setEnabled(false);
            rbMale.setChecked(false);
            rbMale.setEnabled(false);
        }

        // Also decides which field's focus loss opens the address picker: edtMobileNumber when
        // home details are off, edtHomeAddress when they are on.
        LinearLayout llHomeDetails = findViewById(R.id.llHomeDetails);
        if (getResources().getBoolean(R.bool.is_to_ask_home_details)) {
            llHomeDetails.setVisibility(View.VISIBLE);
        } else {
            llHomeDetails.setVisibility(View.GONE);
        }

    }

    /*Open phone contry list dilog*/
    private void getCountryList(final boolean isFromHomeCountryCode) {

        // A fresh dialog is created on each open and kept in mDialog so that a row click in
        // CountryListAdapter can dismiss it.
        mDialog = new Dialog(Registration1Activity.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_country);
        // Country rows come from the local database; the cursor is copied into a list by objUtils
        // before the helper is closed.
        Databasehelper helper = new Databasehelper(this);
        helper.openDataBase();
        Cursor cursor = helper.getCountryList();
        ArrayList<CountryListPojo> countryListPojoArrayList = objUtils.getCountryList(cursor);
        helper.close();
        ListView list = (ListView) mDialog.findViewById(R.id.listview);
        final AutoCompleteTextView mAutoCompleteTextView = (AutoCompleteTextView) mDialog.findViewById(R.id.editSearchContact);
        // The keyboard is forced open only if the search box actually took focus.
        if (mAutoCompleteTextView.requestFocus()) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        ImageView imgSearch = mDialog.findViewById(R.id.imgSearch);
        // The boolean makes a row click write to the home code field (true) or to the mobile code
        // field (false).
        final CountryListAdapter mAdapter = new CountryListAdapter(this, R.layout.row_country, countryListPojoArrayList, isFromHomeCountryCode);
        list.setAdapter(mAdapter);

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters from the full list held in mLists, so deleting characters
                // widens the results again.
                mAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        mAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down only hides the keyboard and consumes the event; the filter has
                // already run on each text change.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    objUtils.hideSoftKeyboard(Registration1Activity.this);
                    return true;
                }
                return false;
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search text fires the watcher with an empty string, which restores
                // the full list.
                mAutoCompleteTextView.setText("");
            }
        });
        mDialog.show();
    }

    /**
     * Formats bare digits into the mask shown in the mobile field. For 12345678901: n1 is (12, n2
     * is )(3, n3 is 4567- followed by 8901), giving (12)(34567-8901). For 123 the result is
     * (12)(3.
     */
    private String originalNumber(String number) {
        String n1 = "", n2 = "", n3 = "";

        if (number.length() > 0) {
            // Takes up to the first 2 digits after an opening bracket, so a single digit 5 becomes
            // (5.
            n1 = "(" + number.substring(0,
                    number.length() > 2 ? 2 : number.length());
        }
        if (number.length() > 2) {
            n2 = ")" + "(" + number.substring(2,
                    number.length() >= 3 ? 3 : number.length());
        }
        // Above 7 digits, digits 4 to 7 are followed by a dash; from 3 to 7 digits all digits
        // after the third are appended as they are.
        if (number.length() > 7) {
            n3 = number.substring(3,
                    number.length() >= 7 ? 7 : number.length()) + "-";
        } else if (number.length() > 2) {
            n3 = number.substring(3, number.length()) + "";
        }
        // Above 10 digits, the tail from index 7 is closed with a bracket; 8 to 10 digits append
        // the tail with no bracket.
        if (number.length() > 10) {
            n3 = n3 + number.substring(7) + ")";
        } else if (number.length() > 7) {
            n3 = n3 + number.substring(7, number.length()) + "";
        }

        return n1 + n2 + n3;
    }

    private void showUserPreferenceView() {
        llWorkingDays.setVisibility(View.VISIBLE);
    }

    private void hideUserPreferenceView() {
        llWorkingDays.setVisibility(View.GONE);
    }

    /**
     * Checks every field and marks each failing one with an error, but only the first failure
     * takes focus: focus turns true once it has been placed. Returns false if any check failed. It
     * also sets replacecross when is_country_enable is on, so it must run before Continue builds
     * the bean.
     */
    private boolean isValidData(Boolean focus) {
        boolean flag = true;

        if (edtFirstName.getText().toString().trim().length() <= 0) {
            edtFirstName.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_first_name_is_required)));
            if (!focus) {
                edtFirstName.requestFocus();
                focus = true;
            }
            flag = false;
        }
        if (edtLastName.getText().toString().trim().length() <= 0) {
            edtLastName.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_last_name_is_required)));
            if (!focus) {
                edtLastName.requestFocus();
                focus = true;
            }
            flag = false;
        }
        // With phone login and optional email, an empty email passes and a typed one is only
        // checked for format, without taking focus.
        if (getResources().getBoolean(R.bool.is_phone_login_enable) && !getResources().getBoolean(R.bool.is_email_mandatory_while_phone_login)) {
            if (edtEmailAddress.getText().toString().length() > 0) {
                if (!objUtils.isValidEmail(edtEmailAddress)) {
                    edtEmailAddress.setError(getString(R.string.error_invalid_email));
                    flag = false;
                }
            }
        } else {
            if (edtEmailAddress.getText().toString().trim().length() > 0) {
                if (!objUtils.isValidEmail(edtEmailAddress)) {
                    edtEmailAddress.setError(getString(R.string.error_invalid_email));
                    if (!focus) {
                        edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                        edtEmailAddress.requestFocus();
                        focus = true;
                    }
                    flag = false;
                }
            } else {
                edtEmailAddress.setError(getString(R.string.lbl_email_address_is_required));
                if (!focus) {
                    edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                    edtEmailAddress.requestFocus();
                    focus = true;
                }
                flag = false;
            }

        }

        // An empty password always fails. setError replaces the field's current error, so the
        // required message set after the length message is the one shown.
        if (edtPassword.getText().toString().trim().equals("")) {

            if (edtPassword.getText().toString().trim().length() <= 5) {
                edtPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_length)));
                if (!focus) {
                    edtPassword.setSelection(edtPassword.getText().length());
                    edtPassword.requestFocus();
                    focus = true;
                }

            }
            edtPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_password_is_required)));
            if (!focus) {
                edtPassword.requestFocus();
                focus = true;
            }
            flag = false;
        }
        // The confirmation must equal the password after trimming both; the error is placed on the
        // confirmation field.
        if (!edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
            edtConfirmPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_mismatch)));
            if (!focus) {
                edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                edtConfirmPassword.requestFocus();
                focus = true;
            }
            flag = false;
        }
        // A non-empty password shorter than 6 characters fails, e.g. five characters gives the
        // length error.
        if (edtPassword.getText().toString().trim().length() > 0) {
            if (edtPassword.getText().toString().trim().length() < 6) {
                edtPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_length)));
                flag = false;
                if (!focus) {
                    edtPassword.setSelection(edtPassword.getText().length());
                    edtPassword.requestFocus();
                    focus = true;
                }
            }
        }

        // Same rule as the password: an empty confirmation fails, and the required message
        // replaces the length message.
        if (edtConfirmPassword.getText().toString().trim().equals("")) {
            if (edtConfirmPassword.getText().toString().trim().length() <= 5) {
                edtConfirmPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_length)));
                if (!focus) {
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    edtConfirmPassword.requestFocus();
                    focus = true;
                }

            }
            edtConfirmPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_enter_confirm_password)));
            if (!focus) {
                edtConfirmPassword.requestFocus();
                focus = true;
            }
            flag = false;
        }
        // Repeats the length and match checks for a non-empty confirmation; the mismatch here sets
        // an error but does not change the result.
        if (edtConfirmPassword.getText().toString().trim().length() > 0) {
            if (edtConfirmPassword.getText().toString().trim().length() < 6) {
                edtConfirmPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_length)));
                flag = false;
                if (!focus) {
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    edtConfirmPassword.requestFocus();
                    focus = true;
                }
            }
            if (!edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
                edtConfirmPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_mismatch)));
                if (!focus) {
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    edtConfirmPassword.requestFocus();
                    focus = true;
                }
            }
        }

        // In masked mode the number needs at least 11 digits once the mask is stripped, e.g.
        // (12)(34567-8901) gives 11 and passes. Otherwise the raw text needs at least 7
        // characters.
        if (edtMobileNumber.getText().toString().trim().length() > 0) {
            if (getResources().getBoolean(R.bool.is_country_enable)) {
                // Kept in the field rather than a local, because Continue and the registration
                // success handler build the stored mobile number from it.
                replacedash = edtMobileNumber.getText().toString().trim().replaceAll("-", "");
                Log.e("replacedash", replacedash);
                replacecross = replacedash.replaceAll("\\(", "").replaceAll("\\)", "");
                Log.e("replacecross", replacecross);
                if (replacecross.length() < 11) {
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                    if (!focus) {
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                        edtMobileNumber.requestFocus();
                        focus = true;
                    }
                    flag = false;
                }
            } else {
                // Without the mask, length is counted on the raw trimmed text, so any characters
                // the user typed count toward the 7.
                if (edtMobileNumber.getText().toString().trim().length() < 7) {
                    edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                    if (!focus) {
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                        edtMobileNumber.requestFocus();
                        focus = true;
                    }
                    flag = false;
                }
            }
        } else {
            edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_mobile_number_is_required)));
            if (!focus) {
                edtMobileNumber.requestFocus();
                focus = true;
            }
            flag = false;
        }

        // Home number and home address are required only when is_to_ask_home_details is on; they
        // follow the same digit rules as the mobile number.
        if (getResources().getBoolean(R.bool.is_to_ask_home_details)) {

            if (edtHomeNumber.getText().toString().trim().length() > 0) {
                if (getResources().getBoolean(R.bool.is_country_enable)) {
                    // a local copy: replacecross keeps the mobile number's digits, which sign-up sends
                    String homeDigits = edtHomeNumber.getText().toString().trim().replaceAll("[-()]", "");
                    if (homeDigits.length() < 11) {
                        edtHomeNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                        if (!focus) {
                            edtHomeNumber.setSelection(edtHomeNumber.getText().length());
                            edtHomeNumber.requestFocus();
                            focus = true;
                        }
                        flag = false;
                    }
                } else {
                    if (edtHomeNumber.getText().toString().trim().length() < 7) {
                        edtHomeNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                        if (!focus) {
                            edtHomeNumber.setSelection(edtHomeNumber.getText().length());
                            edtHomeNumber.requestFocus();
                            focus = true;
                        }
                        flag = false;
                    }
                }
            } else {
                edtHomeNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_home_number_is_required)));
                if (!focus) {
                    edtHomeNumber.requestFocus();
                    focus = true;
                }
                flag = false;
            }

            // A missing home address sets an error and fails validation but does not move focus.
            if (edtHomeAddress.getText().toString().isEmpty()) {
                edtHomeAddress.setError(getString(R.string.err_home_address));
                flag = false;
            }

        }

        // Visibility stands in for whether a key is needed: a hidden field means the resource key
        // is used instead.
        if (edtOrganizationKey.getVisibility() == View.VISIBLE) {
            if (edtOrganizationKey.getText().toString().trim().equals("")) {
                edtOrganizationKey.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_organization_key_is_required)));
                if (!focus) {
                    edtOrganizationKey.requestFocus();
                    focus = true;
                }
                flag = false;
            }
        }

        // The address is filled only by callGetAddressAPI, so this fails until a place has been
        // picked and accepted.
        if (edtAddress.getText().toString().trim().equals("")) {

            edtAddress.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.lbl_address_is_required)));
            if (!focus) {
                edtAddress.requestFocus();
                focus = true;
            }
            flag = false;
        }
        // An unticked terms box shows a dialog instead of a field error, and validation fails.
        if (!chkAgreeWithTerms.isChecked()) {

            objUtils.showOk(getResources().getString(R.string.lbl_please_agree_with_terms));
            flag = false;
        }
        return flag;
    }

    /*Api call for detect location of driver*/
    private void callGetAddressAPI(final String placeID) {
        // Looks up a place id with the Google geocode web service. The first result supplies city,
        // state, country, formatted address and coordinates, which are stored in the activity
        // fields.
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_getting_address));
        // The request runs on the thread pool; onComplete gets null when there is no body and just
        // hides the loader.
        new CallApiByAsync("https://maps.google.com/maps/api/geocode/json?place_id=" + placeID + "&key=" + getResources().getString(R.string.API_KEY) + "&sensor=false", null, null, new onTaskComplete() {
            @Override
            public void onComplete(String result) {
                LogUtil.e("<<callGetAddressAPI>>" + result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject result_object = object.getJSONArray(constant.KEY_RESULT).getJSONObject(0);
                        JSONArray address_components = result_object.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                        for (int i = 0; i < address_components.length(); i++) {
                            JSONObject json_components = (JSONObject) address_components.get(i);
                            JSONArray types = json_components.getJSONArray(constant.KEY_TYPES);
                            // Only types[0] decides which field a component fills. The loop body
                            // runs types.length()-1 times, so a component with types [locality,
                            // political] sets city once.
                            for (int j = 0; j < types.length() - 1; j++) {

                                if (types.get(0).equals(constant.KEY_LOCALITY)) {
                                    city = json_components.getString(constant.KEY_LONG_NAME);
                                    Log.e("City", city);
                                } else if (types.get(0).equals(constant.KEY_ADMIN_AREA_1)) {
                                    state = json_components.getString(constant.KEY_SHORT_NAME);
                                    Log.e("state", state);
                                } else if (types.get(0).equals(constant.KEY_COUNTRY)) {
                                    country = json_components.getString(constant.KEY_LONG_NAME);
                                    countryCode = json_components.getString(constant.KEY_SHORT_NAME);
                                    // The country's short code is also written to the session
                                    // right away, before registration.
                                    objSessionManager.setStringDetail(constant.KEY_COUNTRY_CODE, countryCode);
                                }
                            }

                        }
                        address = result_object.getString(constant.KEY_FORMATTED_ADDRESS);

                        // With is_city_enable, the address is accepted only when the city is
                        // Bangalore or Bengaluru or the state short name is KL; otherwise the
                        // field is cleared and an unavailable message is shown. city and state
                        // must both have been set by the loop, since equalsIgnoreCase is called on
                        // them.
                        if (getResources().getBoolean(R.bool.is_city_enable)) {
                            if (city.equalsIgnoreCase("Bangalore") || city.equalsIgnoreCase("Bengaluru") || state.equalsIgnoreCase("KL")) {
                                edtAddress.setText(address);

                            } else {
                                edtAddress.getText().clear();
                                objUtils.showOk(getString(R.string.msg_app_not_avillable));
                            }
                        } else {
                            edtAddress.setText(address);
                        }
                        // Clears any required-address error, even on the branch that emptied the
                        // field.
                        edtAddress.setError(null);
                        // Coordinates are stored as strings built from the first result's geometry
                        // location.
                        lat = "" + ((JSONArray) object.get(constant.KEY_RESULT)).getJSONObject(0).getJSONObject(constant.KEY_GEOMETRY).getJSONObject(constant.KEY_LOCATION).getDouble("lat");
                        lng = "" + ((JSONArray) object.get(constant.KEY_RESULT)).getJSONObject(0).getJSONObject(constant.KEY_GEOMETRY).getJSONObject(constant.KEY_LOCATION).getDouble("lng");
                        objUtils.hideGifProgressDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                        objUtils.hideGifProgressDialog();
                    }
                } else {
                    objUtils.hideGifProgressDialog();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inflates the language list once and wires it to the dialog. A row tap stores the chosen
     * code, applies the locale, and confirms with a dialog whose OK recreates the activity.
     */
    private void prepareLanguageDialog() {
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = languageDialogView.findViewById(R.id.lvLanguage);
        languageAdapter = new LanguageAdapter();
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // languageCodeArray and languageArray share the row index, so the stored code and
                // the name in the message refer to the same language.
                objSessionManager.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, languageCodeArray[i]);
                App.getApp().setLocale(Registration1Activity.this);
                languageDialog.cancel();
                String msg = String.format(getString(R.string.lbl_default_language_set), languageArray[i]);
                objUtils.getAlerDialog().setMessage(msg).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Recreating reruns attachBaseContext, which wraps the context with the
                        // newly stored locale so that every string reloads.
                        recreate();
                    }
                }).setCancelable(false).create().show();
            }
        });
        // The only button is labelled cancel and simply closes the dialog; a choice is made only
        // by tapping a row.
        languageDialog = objUtils.getAlerDialog().setMessage(getString(R.string.lbl_set_your_default_language)).setView(languageDialogView).setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
    }

    /**
     * Detaching and reattaching the adapter redraws every row, so the tick follows the default
     * language currently stored in the session.
     */
    private void setDefaultLanguage() {
        lvLanguage.setAdapter(null);
        lvLanguage.setAdapter(languageAdapter);
        languageDialog.show();
    }

    private void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getResources().getString(R.string.lbl_registration));
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        // The translate button is shown only when more than one language code is configured;
        // tapping it opens setDefaultLanguage.
        if (languageCodeArray.length > 1) {
            ImageView imgRight = findViewById(R.id.imgRight);
            imgRight.setImageResource(R.drawable.translate);
            imgRight.setOnClickListener(this);
        }
    }

    /*Register api call*/

    private void callRegistarAPI() {

        // Hides the keyboard and shows the loader, then waits for the Firebase instance id token,
        // because the request map needs that token.
        objUtils.hideSoftKeyboard(Registration1Activity.this);

        objUtils.showGifProgressDialog(getString(R.string.loader_registering));

        // The request is built and sent only in this success callback; a token failure shows the
        // server message and sends nothing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {

            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                textMap.put(constant.KEY_NAME, "" + registrationBean.getDriverName());
                textMap.put(constant.KEY_FIRST_NAME, registrationBean.getFirstName());
                textMap.put(constant.KEY_LAST_NAME, registrationBean.getLastName());
                // An empty email is replaced by a generated one: "#", the first name, ".", the
                // last name and a fixed domain suffix. For first name Ana and last name Lee it
                // begins #Ana.Lee.
                if (registrationBean.getDriverEmail().toString().trim().length() > 0) {
                    textMap.put(constant.KEY_EMAIL, "" + registrationBean.getDriverEmail());
                } else {
                    // Read from the fields, not the bean, but Continue has just copied the same
                    // texts into the bean.
                    String s = "#" + edtFirstName.getText().toString() + "." + edtLastName.getText().toString() + "@abc.com";
                    textMap.put(constant.KEY_EMAIL, "" + s);

                }
                textMap.put(constant.KEY_PASSWORD, "" + registrationBean.getDriverPassword());
                // The mobile value is the dial code followed by the number, exactly as Continue
                // stored it in the bean.
                textMap.put(constant.KEY_MOBILE, "" + registrationBean.getDriverMobileNumber());
                try {
                    textMap.put(constant.KEY_DRIVER_ADDRESS, "" + registrationBean.getDriverAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getResources().getBoolean(R.bool.is_hard_hearing)) {
                    textMap.put(constant.KEY_HARD_HEARING, isHardHearing);
                }
                try {
                    if (registrationBean.getDriverCity() != null) {
                        textMap.put(constant.KEY_DRIVER_CITY, registrationBean.getDriverCity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (registrationBean.getDriverState() != null) {
                        textMap.put(constant.KEY_DRIVER_STATE, registrationBean.getDriverState());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (registrationBean.getDriverCountry() != null) {
                        textMap.put(constant.KEY_DRIVER_COUNTRY, registrationBean.getDriverCountry());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    textMap.put(constant.KEY_COUNTRY_CODE, registrationBean.getDriverCountryCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Everything up to the end of this block shares one try; an exception partway
                // skips the remaining puts but the request is still sent.
                try {
                    textMap.put(constant.KEY_LAT, String.valueOf(lat));
                    textMap.put(constant.KEY_LONG, String.valueOf(lng));
                    // The device id sent is the platform ANDROID_ID setting.
                    textMap.put(constant.KEY_DEVICE_ID, android.provider.Settings.Secure.getString(Registration1Activity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
                    textMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
                    textMap.put(constant.KEY_USER_TYPE, "2");
                    textMap.put(constant.KEY_TOKEN, instanceIdResult.getToken());
                    textMap.put(constant.KEY_USER_ORGANIZATION_KEY, registrationBean.getOrganizationKey());
                    textMap.put(constant.KEY_PHONE_CODE, "" + edtCountryCode.getText().toString());
                    // ProfileImage is set only when the S3 upload completes, so registering before
                    // that sends an empty image name.
                    if (ProfileImage != null) {
                        textMap.put(constant.KEY_GENDER_IMAGE, "" + ProfileImage);
                    } else {
                        textMap.put(constant.KEY_GENDER_IMAGE, "");
                    }

                    // Gender is sent as "1" for male, "2" for female and empty when neither is
                    // checked; the key is omitted when gender is not asked.
                    if (getResources().getBoolean(R.bool.is_to_take_gender)) {
                        if (rgGender.getCheckedRadioButtonId() == R.id.rbMale) {
                            textMap.put(constant.KEY_GENDER, "1");
                        } else if (rgGender.getCheckedRadioButtonId() == R.id.rbFemale) {
                            textMap.put(constant.KEY_GENDER, "2");
                        } else {
                            textMap.put(constant.KEY_GENDER, "");
                        }
                    }

                    if (getResources().getBoolean(R.bool.is_free_ride_enabled)) {
                        textMap.put(constant.KEY_REFERRALCODE, edtReferalcodeKey.getText().toString().trim());
                    }

                    if (!edtDisability.getText().toString().isEmpty()) {
                        textMap.put(constant.KEY_DISABILITY, edtDisability.getText().toString());
                    }

                    if (isfb) {
                        textMap.put(constant.KEY_FB_ID, facebookId);
                    }

                    // Working days are joined with a comma after every day but Saturday. Monday
                    // and Wednesday give KEY_MONDAY, a comma, KEY_WEDNESDAY and a trailing comma;
                    // adding Saturday ends the string without one.
                    if (getResources().getBoolean(R.bool.is_user_preference_enabled)) {
                        StringBuilder workingDays = new StringBuilder();
                        if (cbSunday.isChecked()) {
                            workingDays.append(constant.KEY_SUNDAY);
                            workingDays.append(",");
                        }
                        if (cbMonday.isChecked()) {
                            workingDays.append(constant.KEY_MONDAY);
                            workingDays.append(",");
                        }
                        if (cbTuesday.isChecked()) {
                            workingDays.append(constant.KEY_TUESDAY);
                            workingDays.append(",");
                        }
                        if (cbWednesday.isChecked()) {
                            workingDays.append(constant.KEY_WEDNESDAY);
                            workingDays.append(",");
                        }
                        if (cbThursday.isChecked()) {
                            workingDays.append(constant.KEY_THURSDAY);
                            workingDays.append(",");
                        }
                        if (cbFriday.isChecked()) {
                            workingDays.append(constant.KEY_FRIDAY);
                            workingDays.append(",");
                        }
                        if (cbSaturday.isChecked()) {
                            workingDays.append(constant.KEY_SATURDAY);
                        }

                        textMap.put(constant.KEY_WORKING_DAYS, workingDays.toString());

                    }
                    if (getResources().getBoolean(R.bool.is_to_ask_home_details)) {

                        textMap.put(constant.KEY_HOME_ADDRESS, edtHomeAddress.getText().toString());
                        textMap.put(constant.KEY_HOME_PHONE_CODE, edtHomeCountryCode.getText().toString());
                        textMap.put(constant.KEY_HOME_PHONE_NUMBER, edtHomeNumber.getText().toString());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The password is left out of the logged request parameters
                HashMap<String, String> logMap = new HashMap<String, String>(textMap);
                logMap.remove(constant.KEY_PASSWORD);
                LogUtil.e("REQUEST PARAM callRegistarAPI " + logMap.toString());

                // Retrofit queues the call and delivers both callbacks on the main thread, so
                // views can be touched directly.
                RetroController.getRetroWS(Registration1Activity.this).registerUser(textMap).enqueue(new retrofit2.Callback<SignupBean>() {
                    @Override
                    public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                        objUtils.hideGifProgressDialog();

                        // Only HTTP 200 and 401 change the screen; other codes just hide the
                        // loader.
                        if (response.code() == 200) {
                            if (response != null) {
                                try {
                                    LogUtil.e("<<callRegistarAPI>>" + String.valueOf(response.body()));
                                    // responseStatus "1" means success. The login flag is reset
                                    // and session values are stored before moving to number
                                    // verification.
                                    if (response.body().responseStatus.equals("1")) {

                                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                        // With either location permission granted, the last known
                                        // location is requested, and stopLocationUpdates runs once
                                        // a location arrives.
                                        if (ContextCompat.checkSelfPermission(Registration1Activity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(Registration1Activity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(Registration1Activity.this);
                                        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                            @Override
                                            public void onSuccess(Location location) {
                                                if (fusedLocationProviderClient != null && location != null) {
                                                    stopLocationUpdates();
                                                }
                                            }
                                        });
                                        }

                                        // The driver id and token come from the response; the
                                        // organization key and email come from the bean and the
                                        // form.
                                        objSessionManager.setStringDetail(constant.KEY_DRIVER_ID, response.body().ID.trim());
                                        objSessionManager.setStringDetail(constant.KEY_ORGANIZATION, registrationBean.getOrganizationKey().trim());
                                        objSessionManager.setStringDetail(constant.KEY_EMAIL, edtEmailAddress.getText().toString().trim());
                                        // Stores textMap's disability value, which is null when
                                        // none was sent on any attempt, or an earlier attempt's
                                        // value if one was sent then.
                                        objSessionManager.setStringDetail(constant.KEY_DISABILITY, textMap.get(constant.KEY_DISABILITY));
                                        objSessionManager.setStringDetail(constant.KEY_IS_DISABILITY_CHECKED, "1");
                                        // The stored mobile number uses the same layout as the
                                        // bean's: dial code plus stripped digits in masked mode,
                                        // or dial code plus raw text otherwise.
                                        if (getResources().getBoolean(R.bool.is_country_enable)) {
                                            objSessionManager.setStringDetail(constant.KEY_MOBILE, edtCountryCode.getText().toString().trim() + replacecross.trim());
                                        } else {
                                            objSessionManager.setStringDetail(constant.KEY_MOBILE, edtCountryCode.getText().toString().trim() + edtMobileNumber.getText().toString().trim());
                                        }
                                        objSessionManager.setStringDetail(constant.KEY_PHONE_CODE, edtCountryCode.getText().toString());
                                        objSessionManager.setStringDetail(constant.KEY_SECURETOKEN, response.body().getSecuretoken());
                                        LogUtil.e("key" + registrationBean.getOrganizationKey().trim());


                                        // The bean, now carrying the server id, travels to
                                        // NumberVerificationActivity as an intent extra.
                                        registrationBean.setDriverID(response.body().ID);
                                        Intent i = new Intent(Registration1Activity.this, NumberVerificationActivity.class);
                                        i.putExtra(constant.KEY_REGISTRATION_DETAIL, registrationBean);
                                        startActivity(i);
                                    } else if (response.body().responseStatus.equals("0")) {

                                        objUtils.setAlertMessage(response.body().message);
                                    } else if (response.body().responseStatus.equals("3")) {

                                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                        objUtils.setAlertMessage(response.body().message, Registration1Activity.this);
                                    } else if (response.body().responseStatus.equals("4")) {

                                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                        objUtils.setAlertMessage(response.body().message, Registration1Activity.this);
                                    } else {
                                        objUtils.setAlertMessage(response.body().message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (response.code() == 401) {

                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), Registration1Activity.this);
                        }
                    }

                    // Network or parse failures hide the loader and show the server-unreachable
                    // message.
                    @Override
                    public void onFailure(Call<SignupBean> call, Throwable t) {
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A token failure ends the flow the same way as a network failure, without sending the
            // request.
            @Override
            public void onFailure(Exception e) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /*Load the country list JSON from assets*/
    public String loadJSONFromAsset() {
        // Reads the bundled countryList.json into a UTF-8 string, or returns null on an
        // IOException.
        String json = null;
        try {
            InputStream is = getAssets().open("countryList.json");
            // The buffer is sized from available() and filled by one read call, so the result
            // depends on the asset stream reporting and delivering its full length at once.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Runs for every result, the camera included: it restores the address click that was
        // disabled while the picker was open.
        edtAddress.setClickable(true);

        // After 510 ms, focus and the keyboard move to the organization key field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LogUtil.e("show keyboard");
                        edtOrganizationKey.requestFocus();
                        objUtils.showKeyBord(edtOrganizationKey);
                    }
                });
            }
        }, 510);

        // A successful Places result is geocoded by place id; an error result only logs its status
        // message.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(intent);

                callGetAddressAPI(place.getId());

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(intent);
                LogUtil.e(status.getStatusMessage());
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // Uses the result's data Uri when there is one, otherwise the file Uri handed to
                // the camera; the bitmap is loaded size-limited, and a null bitmap skips
                // detection.
                Bitmap bitmap = ImageHelper.loadSizeLimitedBitmapFromUri(intent != null && intent.getData() != null ? intent.getData() : mUriPhotoTaken, getContentResolver());
                if (bitmap != null) {
                    detect(bitmap);
                }
            }
        }
    }

    /**
     * Hides the keyboard and plays the push animation after the default back handling.
     */
    public void onBackPressed() {
        super.onBackPressed();
        objUtils.hideSoftKeyboard(Registration1Activity.this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case is keyed by a view id registered with this listener in onCreate or setToolbar.
        switch (v.getId()) {
            case R.id.edtCountryCode:
                getCountryList(false);
                break;
            case R.id.edtHomeCountryCode:
                getCountryList(true);
                break;
            case R.id.ivPassword:
                // The image tag stores the current mode: tag_show_password reveals the text and
                // switches the tag, tag_hide_password masks it again. The caret is moved to the
                // end each time because changing the transformation resets it.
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
            case R.id.ivConfirmPassword:
                if (ivConfirmPassword.getTag().equals(getString(R.string.tag_show_password))) {
                    edtConfirmPassword.setTransformationMethod(null);
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    ivConfirmPassword.setImageDrawable(getResources().getDrawable(R.drawable.hide_password));
                    ivConfirmPassword.setTag(getString(R.string.tag_hide_password));
                } else if (ivConfirmPassword.getTag().equals(getString(R.string.tag_hide_password))) {
                    ivConfirmPassword.setImageDrawable(getResources().getDrawable(R.drawable.show_password));
                    edtConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    ivConfirmPassword.setTag(getString(R.string.tag_show_password));
                }
                break;
            case R.id.tvTermsAndCondition:
                intent = new Intent(this, ContentActivity.class);
                intent.putExtra(constant.KEY_TITLE, getString(R.string.lbl_terms_and_condition_cap));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.tvContinue:
                // The bean is filled only after validation passes; isValidData(false) lets the
                // first failing field take focus.
                if (isValidData(false)) {
                    registrationBean.setDriverName(edtFirstName.getText().toString() + " " + edtLastName.getText().toString());
                    registrationBean.setFirstName(edtFirstName.getText().toString());
                    registrationBean.setLastName(edtLastName.getText().toString());
                    registrationBean.setDriverEmail(edtEmailAddress.getText().toString());
                    registrationBean.setDriverPassword(edtPassword.getText().toString());
                    // In masked mode the number comes from replacecross, which isValidData has
                    // just set.
                    if (getResources().getBoolean(R.bool.is_country_enable)) {
                        registrationBean.setDriverMobileNumber(edtCountryCode.getText().toString() + replacecross.trim());
                    } else {
                        registrationBean.setDriverMobileNumber(edtCountryCode.getText().toString() + edtMobileNumber.getText().toString());
                    }
                    // A visible organization field supplies the key; otherwise the
                    // organization_key resource does.
                    if (edtOrganizationKey.getVisibility() == View.VISIBLE) {
                        registrationBean.setOrganizationKey(edtOrganizationKey.getText().toString().trim());
                    } else {
                        registrationBean.setOrganizationKey(getResources().getString(R.string.organization_key));
                    }
                    registrationBean.setDriverAddress(address);
                    registrationBean.setDriverCity(city);
                    registrationBean.setDriverState(state);
                    registrationBean.setDriverCountry(country);
                    registrationBean.setDriverCountryCode(countryCode);
                    registrationBean.setDriverLat(lat);
                    registrationBean.setDriverLng(lng);

                    callRegistarAPI();
                }
                break;
            case com.drive.driver.R.id.imgLeft:
                onBackPressed();
                break;
            case R.id.imgRight:
                setDefaultLanguage();
                break;
            case R.id.tvDetactIdentity:
                takePhoto();
                break;
            case R.id.edtAddress:
                // Clicks on the address are disabled until onActivityResult runs, so a second tap
                // cannot open another picker.
                edtAddress.setClickable(false);

                Intent intent1 = null;
                try {
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
                    Autocomplete.IntentBuilder intentBuilder = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.FULLSCREEN, fields
                    ).setTypeFilter(TypeFilter.CITIES);

                    // A non-empty address_search_country limits autocomplete to that country;
                    // suggestions are always restricted to cities.
                    if(!getString(R.string.address_search_country).isEmpty()) {
                        intentBuilder.setCountry(getString(R.string.address_search_country));
                    }

                    intent1 = intentBuilder.build(Registration1Activity.this);
                    flag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Request code 1 routes the result to the Places branch of onActivityResult.
                startActivityForResult(intent1, 1);
                break;

        }
    }

    /*Check the gender radio button that matches the detected face*/
    private void setUiAfterDetection(Face[] result, boolean succeed) {
        // Dismisses the detection progress dialog, then checks the first detected face's gender
        // attribute against "female" or "male" to tick the matching button. A failed detection
        // changes nothing.
        mProgressDialog.dismiss();
        if (succeed) {
            String text = "";
            if (result != null) {
                // The count text is built but not shown; only a null result produces a toast.
                text = result.length + " face" + (result.length != 1 ? "s" : "") + " detected";
                if (text != null) {
                    List<Face> face = Arrays.asList(result);
                    if (!face.isEmpty()) {
                        // Only the first face counts; any other gender value leaves both buttons
                        // as they were.
                        if (face.get(0).faceAttributes.gender.equals("female")) {
                            rbFemale.setChecked(true);
                        } else if (face.get(0).faceAttributes.gender.equals("male")) {
                            rbMale.setChecked(true);
                        } else {
                            return;
                        }
                    }
                }
            } else {
                Toast.makeText(Registration1Activity.this, "0 face detected", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*Run face detection on the photo to check the driver's gender*/
    public void detect(Bitmap bitmap) {

        // The bitmap is re-encoded as JPEG at quality 100 into memory and handed to DetectionTask
        // as a stream.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray());
        new DetectionTask().execute(inputStream);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Intent intent = null;
        // With text present, gaining focus moves the caret to the end and losing it runs a light
        // check; empty fields are left to isValidData.
        switch (v.getId()) {
            case R.id.edtFirstName:
                if (edtFirstName.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtFirstName.getText().toString().trim().length() <= 0) {
                            edtFirstName.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_name)));
                        }
                    } else {
                        // Puts the caret after the existing name when the field gains focus.
                        edtFirstName.setSelection(edtFirstName.getText().length());
                    }
                }
                break;
            case R.id.edtLastName:
                if (edtLastName.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtLastName.getText().toString().trim().length() <= 0) {
                            edtLastName.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_name)));
                        }
                    } else {
                        edtLastName.setSelection(edtLastName.getText().length());
                    }
                }
                break;
            case R.id.edtEmailAddress:
                if (edtEmailAddress.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (!objUtils.isValidEmail(edtEmailAddress)) {
                            edtEmailAddress.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_email)));
                        }
                    } else {
                        edtEmailAddress.setSelection(edtEmailAddress.getText().length());
                    }
                }
                break;
            case R.id.edtPassword:
                if (edtPassword.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtPassword.getText().toString().trim().length() < 6) {
                            edtPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_length)));
                        }

                    } else {
                        edtPassword.setSelection(edtPassword.getText().length());
                    }
                }
                break;
            case R.id.edtConfirmPassword:
                if (edtConfirmPassword.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtConfirmPassword.getText().toString().trim().length() < 6) {
                            edtConfirmPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_length)));

                        }
                        if (!edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
                            edtConfirmPassword.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.error_pass_mismatch)));
                        }
                    } else {
                        edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    }
                }


                break;
            case R.id.edtMobileNumber:
                if (edtMobileNumber.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtMobileNumber.getText().toString().trim().length() < 7) {
                            edtMobileNumber.setError(objUtils.getDefaultTypeFaceSS(getString(R.string.msg_invalide_phn_number)));
                        }
                    } else {
                        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                    }
                }
                // When home details are off, leaving the mobile field opens the address picker
                // once, if no address is set and flag is still false.
                if (!hasFocus && !getResources().getBoolean(R.bool.is_to_ask_home_details)) {
                    if (edtAddress.getText().toString().length() == 0 && !flag) {
                        edtAddress.setClickable(false);

                        try {
                            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
                            intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setTypeFilter(TypeFilter.CITIES).build(Registration1Activity.this);
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivityForResult(intent, 1);
                    }
                }

                break;
            case R.id.edtOrganizationKey:
                if (edtOrganizationKey.getText().toString().trim().length() > 0) {
                    if (hasFocus) {
                        edtOrganizationKey.setSelection(edtOrganizationKey.getText().length());
                    }
                }
                break;

            case R.id.edtHomeAddress:
                // When home details are on, leaving the home address field opens the picker
                // instead, under the same empty-address and flag conditions.
                if (!hasFocus && getResources().getBoolean(R.bool.is_to_ask_home_details)) {
                    if (edtAddress.getText().toString().length() == 0 && !flag) {
                        edtAddress.setClickable(false);

                        try {
                            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME);
                            intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).setTypeFilter(TypeFilter.CITIES).build(Registration1Activity.this);
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivityForResult(intent, 1);
                    }
                }

                break;
        }
    }

    public void takePhoto() {

        // Does nothing when no app can handle image capture.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoDirectory =
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                // The photo goes to a new temp file in the app's pictures folder; the file field
                // is later uploaded by uploadProfile.
                file = File.createTempFile("IMG_", ".jpg", photoDirectory);

                // This file Uri is passed as EXTRA_OUTPUT, so the camera writes the full image
                // there.
                mUriPhotoTaken = Uri.fromFile(file);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriPhotoTaken);

                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The photo file from the last takePhoto call; uploadProfile skips the upload while it is
     * null.
     */
    File file;

    private AmazonS3 amazonS3;
    private TransferUtility transferUtility;
    /**
     * Name of the uploaded photo, set when the S3 transfer completes and sent by callRegistarAPI.
     */
    private String ProfileImage;

    /*upload image to s3 bucket*/
    private void uploadProfile(final boolean isDetected) {

        // The timestamp is used only when a new image name has to be built.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).toString();
        try {
            if (file != null) {

                objUtils.showGifProgressDialog("Uploading Image...");

                String imageName = "";
                try {
                    // An image name already saved in the session is reused, so a later upload goes
                    // to the same S3 key.
                    if (objSessionManager.getStringDetail("image_name") != null && objSessionManager.getStringDetail("image_name").trim().length() > 0) {
                        imageName = objSessionManager.getStringDetail("image_name");

                    } else {
                        // A new name joins a fixed prefix, the session user id, the timestamp and
                        // a dash-free UUID; it is saved to the session for reuse.
                        imageName = "gender_verification_" + objSessionManager.getStringDetail(constant.KEY_USER_ID).trim() + "_" + timeStamp + "_" + UUID.randomUUID().toString().replace("-", "");
                        objSessionManager.setStringDetail("image_name", imageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                final String finalImageName = imageName;

                // Uploads under the driver/profile/ prefix with a public-read ACL.
                final TransferObserver observer = transferUtility.upload("driver/profile/" + imageName, file, CannedAccessControlList.PublicRead);

                observer.setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Only COMPLETED sets ProfileImage and hides the loader; the listener may
                        // not be on the UI thread, so the hide is posted with runOnUiThread.
                        if (state.equals(TransferState.COMPLETED)) {

                            ProfileImage = finalImageName;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    objUtils.hideGifProgressDialog();

                                }
                            });

                        }

                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Long division runs before the multiply, so the value stays 0 until the
                        // transfer is done: 500/1000 gives 0, 1000/1000 gives 100.
                        int percentage = (int) (bytesCurrent / bytesTotal * 100);
                        Log.d("TAG", String.valueOf(percentage));
                    }

                    // On error the cause is logged, the loader is hidden and a toast reports the
                    // failure; ProfileImage stays unchanged.
                    @Override
                    public void onError(int id, Exception ex) {
                        Log.d("TAG", String.valueOf(ex.getCause()));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                objUtils.hideGifProgressDialog();
                                Toast.makeText(Registration1Activity.this, "Image upload failed", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                });
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void retry() {
        // Resends registration using the current bean and form values.
        callRegistarAPI();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the stored locale so that resources load in the chosen
        // language; recreate() relies on this.
        super.attachBaseContext(App.getApp().setLocale(base));
    }

    /**
     * Sends the photo stream to the face service in the background, shows progress in
     * mProgressDialog, then uploads the photo and updates the gender buttons on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class DetectionTask extends AsyncTask<InputStream, String, Face[]> {
        /**
         * Set to false when detection throws, which stops the upload and makes setUiAfterDetection
         * do nothing.
         */
        private boolean mSucceed = true;

        @Override
        protected Face[] doInBackground(InputStream... params) {
            FaceServiceClient faceServiceClient = App.getFaceServiceClient();
            try {

                publishProgress("Detecting...");
                // Requests the Gender attribute for each detected face.
                return faceServiceClient.detect(params[0], true, true, new FaceServiceClient.FaceAttributeType[]{FaceServiceClient.FaceAttributeType.Gender});

            } catch (Exception e) {
                // The exception message is shown as the progress text before the dialog is
                // dismissed in onPostExecute.
                mSucceed = false;
                publishProgress(e.getMessage());
                Log.e("TAG", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressDialog.setMessage(progress[0]);

        }

        @Override
        protected void onPostExecute(Face[] result) {

            // The upload starts after any detection that did not throw, even when no face was
            // found.
            if (mSucceed) {
                uploadProfile(true);
            }
            setUiAfterDetection(result, mSucceed);
        }
    }


    /**
     * Shows countries as "name (calling code)" and writes "+" plus the country code into the
     * mobile or home code field on a row click. The full and filtered lists are the activity's
     * fields mLists and filteredListArray.
     */
    @SuppressLint("InflateParams")
    public class CountryListAdapter extends ArrayAdapter<CountryListPojo>
            implements Filterable {

        /**
         * Created lazily and reused, so every search in one dialog goes through the same filter.
         */
        private ModelFilter filter;

        private int layoutResourceId;

        private ViewHolder holder = null;
        private boolean isFromHomeCountryCode;

        Activity mActivity;

        public CountryListAdapter(Activity context, int layoutResourceId,
                                  ArrayList<CountryListPojo> arrayList, boolean isFromHomeCountryCode) {
            super(context, layoutResourceId, arrayList);
            this.mActivity = context;
            this.layoutResourceId = layoutResourceId;
            this.isFromHomeCountryCode = isFromHomeCountryCode;
            // Copies the input into mLists and filteredListArray, replacing whatever a previous
            // dialog left there.
            mLists = new ArrayList<CountryListPojo>();
            mLists.addAll(arrayList);
            filteredListArray = new ArrayList<CountryListPojo>();
            filteredListArray.addAll(mLists);
            notifyDataSetChanged();
        }

        /**
         * Counts the filtered list rather than the ArrayAdapter's own list; publishResults keeps
         * the two in step.
         */
        public int getCount() {
            return filteredListArray.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ModelFilter();
            }
            return filter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View content = convertView;
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(mActivity);
                content = mInflater.inflate(layoutResourceId, null);

                holder = new ViewHolder();
                holder.textCountryName = (MyTextView) content
                        .findViewById(R.id.textName);

                content.setTag(holder);

            } else {
                holder = (ViewHolder) content.getTag();
            }
            // The row text uses the calling-code field, while a click writes the country-code
            // field.
            String country_name = filteredListArray.get(position).getCountry_name() + " (" + filteredListArray.get(position).getCountry_calling() + ")";
            holder.textCountryName.setText(country_name);

            content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Clears any earlier error on the target field, sets the code and dismisses
                    // the dialog.
                    if (isFromHomeCountryCode) {
                        edtHomeCountryCode.setError(null);
                        edtHomeCountryCode.setText("+" + filteredListArray.get(position).getCountry_code());
                    } else {
                        edtCountryCode.setError(null);
                        edtCountryCode.setText("+" + filteredListArray.get(position).getCountry_code());
                    }
                    mDialog.dismiss();
                }
            });

            return content;

        }

        public class ViewHolder {
            MyTextView textCountryName;
        }

        /**
         * Filters mLists by case-insensitive substring match on the country name or country code;
         * an empty query returns the whole of mLists.
         */
        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-cased with the default locale, as are the compared names and codes, so
                // "IND" and "ind" match the same rows.
                String filterString = constraint.toString().toLowerCase(Locale.getDefault()).toString().trim();
                FilterResults results = new FilterResults();
                if (filterString != null && filterString.toString().length() > 0) {
                    ArrayList<CountryListPojo> filteredListArray = new ArrayList<CountryListPojo>();
                    for (int i = 0; i < mLists.size(); i++) {
                        CountryListPojo remark = mLists.get(i);
                        if (remark.getCountry_name().toLowerCase(Locale.getDefault()).contains(filterString) || remark.getCountry_code().toLowerCase(Locale.getDefault()).contains(filterString)) {
                            filteredListArray.add(remark);
                        }
                    }
                    results.count = filteredListArray.size();
                    results.values = filteredListArray;
                } else {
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
                // Replaces filteredListArray with the result and refills the ArrayAdapter's own
                // list from it, so getCount and getView index the same items.
                filteredListArray = (List<CountryListPojo>) results.values;
                clear();

                // With no matches the list is left empty and invalidated rather than refreshed.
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
     * Holds one language row's name text and the check box marking the stored default language.
     */
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        public ViewHolder(View view) {
            tvLanguage = view.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = view.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * Supplies one row for each entry in languageArray.
     */
    private class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languageArray.length;
        }

        @Override
        public Object getItem(int i) {
            // No item objects are returned; the click listener reads both arrays by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_language, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvLanguage.setText(languageArray[i]);

            // The tick shows only on the row whose code equals the default language stored in the
            // session.
            if (languageCodeArray[i].equals(objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE))) {
                holder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            } else {
                holder.cbDefaultLanguage.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
