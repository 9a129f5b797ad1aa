/*
 * Shows the settings screen, from which the user opens the sound, charity, password and
 * emergency-contact screens, picks a navigation app and changes the default language. Which rows
 * appear depends on boolean resources and, for charity, on a stored session flag. The navigation
 * choice is written to the session each time the radio selection changes. A language tapped in the
 * dialog built in onCreate goes to callSetLanguage. That method posts the organization key and
 * language code to the server and, on success, stores the code, reapplies the locale and restarts
 * MainActivity in a cleared task.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.milador.R;
import com.milador.bean.LangaugeSet;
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

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SettingsActivity";
    private TextView tvTitle, tvVoiceAndSound, tvChangePassword;
    private MyTextView tvCharity;
    private Constant objConstant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private RadioGroup rgNavigation;
    private LanguageAdapter languageAdapter;
    private AlertDialog languageDialog;
    /**
     * These are parallel arrays: index i of languageArray is the display name for the code at
     * index i of languageCodeArray. The adapter and callSetLanguage both index them by list
     * position, so they must keep the same order and length.
     */
    private String[] languageArray, languageCodeArray;
    private ListView lvLanguage;
    private View languageDialogView;

    /**
     * Uses for attach context
     *
     * @param base base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The activity is built on the context that App.setLocale returns for base, so the strings
        // this screen loads follow whatever that call applies.
        super.attachBaseContext(App.getApp().setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        objConstant = App.getApp().constant;
        objSessionManager = App.getApp().getSessionManager();
        objUtils = new Utils(this);

        tvCharity = (MyTextView) findViewById(R.id.tvCharity);

        tvVoiceAndSound = (TextView) findViewById(R.id.tvVoiceAndSound);
        if (getResources().getBoolean(R.bool.is_to_show_voice_and_sound_settings)) {
            tvVoiceAndSound.setVisibility(View.VISIBLE);
            tvVoiceAndSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingsActivity.this, SoundSetting.class);
                    startActivity(intent);
                }
            });
        } else {
            tvVoiceAndSound.setVisibility(View.GONE);
        }

        // Charity appears only when the stored flag is exactly the string "1". Otherwise the view
        // keeps the visibility the layout gives it, because there is no else branch.
        if (objSessionManager.getStringDetail(objConstant.KEY_IS_TO_SHOW_CHARITY).equals("1")) {
            tvCharity.setVisibility(View.VISIBLE);
            tvCharity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingsActivity.this, CharityActivity.class);
                    intent.putExtra("intent_data", false);
                    startActivity(intent);
                }
            });
        }
        languageArray = getResources().getStringArray(R.array.supported_language_array);
        languageCodeArray = getResources().getStringArray(R.array.supported_language_code_array);
        // The dialog's view and list are inflated once, with no parent, and are reused each time
        // languageDialog is shown.
        languageDialogView = getLayoutInflater().inflate(R.layout.dialog_language_options, null);
        lvLanguage = (ListView) languageDialogView.findViewById(R.id.lvLanguage);
        languageAdapter = new LanguageAdapter();
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // With no network the tap is ignored: no request is made and the dialog stays
                // open.
                if (objUtils.isNetworkAvailable()) {
                    callSetLanguage(true, position);
                }
            }
        });
        // The dialog is built once here and later only shown or cancelled. Its single button sits
        // in the positive slot but only closes the dialog.
        languageDialog = objUtils.getAlerDialog().setMessage(getString(R.string.lbl_set_your_default_language)).setView(languageDialogView).setPositiveButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        initControl();

    }

    /**
     * Uses for init all xml views
     */
    private void initControl() {
        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        tvTitle = (TextView) findViewById(com.drive.driver.R.id.tvTitle);

        tvChangePassword = (TextView) findViewById(R.id.tvChangePassword);
        tvChangePassword.setOnClickListener(this);

        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);

        tvTitle.setText(getString(R.string.lbl_setting));

        TextView tvDefaultLanguage = (TextView) findViewById(R.id.tvDefaultLanguage);
        if (getResources().getBoolean(R.bool.is_default_language)) {
            tvDefaultLanguage.setVisibility(View.VISIBLE);
        } else {
            tvDefaultLanguage.setVisibility(View.GONE);
        }
        tvDefaultLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the adapter and setting the same one again makes the list rebuild its
                // rows, so the checkbox reflects the default language stored since the dialog was
                // last shown.
                lvLanguage.setAdapter(null);
                lvLanguage.setAdapter(languageAdapter);
                languageDialog.show();
            }
        });

        MyTextView tvAddEmergencyContact = (MyTextView) findViewById(R.id.tvAddEmergencyContact);
        tvAddEmergencyContact.setOnClickListener(this);
        if (getResources().getBoolean(R.bool.is_sos_enable)) {
            tvAddEmergencyContact.setVisibility(View.VISIBLE);
        } else {
            tvAddEmergencyContact.setVisibility(View.GONE);
        }

        rgNavigation = (RadioGroup) findViewById(R.id.rgNavigation);
        // Each change is saved at once; there is no separate save step.
        rgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonID) {
                switch (radioButtonID) {
                    case R.id.rbGoogleMap:
                        objSessionManager.setIntDetail(objConstant.KEY_NAVIGATION, objConstant.KEY_GOOGLE_MAP);
                        break;
                    case R.id.rbWaze:
                        objSessionManager.setIntDetail(objConstant.KEY_NAVIGATION, objConstant.KEY_WAZE);
                        break;
                }
            }
        });

        // The listener is attached before these check calls, so the initial check also writes to
        // the session if that button was not already checked. For example, with no stored value or
        // an unknown one, the else branch checks rbGoogleMap and the listener stores
        // KEY_GOOGLE_MAP.
        if (objSessionManager.getIntDetail(objConstant.KEY_NAVIGATION) == objConstant.KEY_GOOGLE_MAP) {
            rgNavigation.check(R.id.rbGoogleMap);
        } else if (objSessionManager.getIntDetail(objConstant.KEY_NAVIGATION) == objConstant.KEY_WAZE) {
            rgNavigation.check(R.id.rbWaze);
        } else {
            rgNavigation.check(R.id.rbGoogleMap);
        }
    }

    /**
     * call setLanguage
     */
    private void callSetLanguage(boolean isToShowProgress, final int position) {
        // Retries from onFailure pass false, so only the first attempt opens the progress dialog.
        // A failure to show it is swallowed so the request still goes out.
        if (isToShowProgress) {
            try {
                objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
            } catch (Exception e) {
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        // position comes from the list tap and indexes the code array directly. Only the value
        // sent is rewritten: choosing "en" sends "en-us" but stores "en" on success, and "en" is
        // what the adapter compares against.
        String languageCode = languageCodeArray[position];
        if (languageCode.equals("en")) {
            languageCode = "en-us";
        }
        map.put(objConstant.KEY_LANGUAGE, languageCode);
        LogUtil.e(TAG + "REQUEST PARAM callsetLanguage" + map.toString());
        Call<LangaugeSet> objCall = RetroController.getRetroWS(this).setLangauge(map);
        objCall.enqueue(new Callback<LangaugeSet>() {
            @Override
            public void onResponse(Call<LangaugeSet> call, Response<LangaugeSet> response) {
                try {
                    // The progress dialog is hidden before any status check, so it closes on every
                    // server response, including 401 and codes with no case.
                    objUtils.hideGifProgressDialog();
                } catch (Exception e) {
                }
                // Only 200 and 401 give the user feedback; any other HTTP code ends here once the
                // progress dialog is hidden.
                switch (response.code()) {
                    case 200:
                        if (response == null || response.body() == null) {
                            return;
                        } else {
                            LogUtil.e(TAG + "RESPONSE PARAM callsetLanguage" + response.body().toString());

                            // Status "1" means the server accepted the language. The raw code is
                            // stored, setLocale is applied to this activity, and the picker closes
                            // before the confirmation appears.
                            if (response.body().getResponse_status().equals("1")) {
                                objSessionManager.setStringDetail(objConstant.KEY_DEFAULT_LANGUAGE, languageCodeArray[position]);
                                App.getApp().setLocale(SettingsActivity.this);
                                languageDialog.cancel();

                                // lbl_default_language_set is used as a format string and filled
                                // with the display name at the same position in languageArray.
                                String dialogMessage = String.format(getString(R.string.lbl_default_language_set), languageArray[position]);
                                objUtils.getAlerDialog().setMessage(dialogMessage).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // NEW_TASK combined with CLEAR_TASK removes every activity
                                        // in the task, this one included, and starts MainActivity
                                        // fresh, so no screen created before the change stays
                                        // open.
                                        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }).setCancelable(false).create().show();
                            } else if (response.body().getResponse_status().equals("3") || response.body().getResponse_status().equals("4")) {
                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.showOk(response.body().getMessage(), SettingsActivity.this);
                            } else {
                                // Other statuses show the server message, unless the activity is
                                // already finishing.
                                if (!isFinishing()) {
                                    objUtils.showOk(response.body().getMessage());
                                }
                            }
                        }
                        break;
                    case 401:
                        objUtils.showOk(response.message(), SettingsActivity.this);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<LangaugeSet> call, Throwable t) {
                // Each retry passes false so no second progress dialog opens. The one from the
                // first attempt is hidden once no further retry is made.
                LogUtil.e(TAG + "<<getAllStripeCardAPI>>" + t.getCause());
                // checkCause decides whether the failure is retried, and each retry reuses the
                // same position.
                if (objUtils.checkCause(t)) {
                    callSetLanguage(false, position);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the back image, change password and emergency contact rows, all of which
        // registered this activity in initControl.
        int id = view.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == R.id.tvChangePassword) {
            Intent intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
            startActivity(intent);
            // The push-up animation applies to the transition just started, so it must come after
            // startActivity.
            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
        } else if (id == R.id.tvAddEmergencyContact) {
            Intent emergencyContactIntent = new Intent(SettingsActivity.this, SosActivity.class);
            startActivity(emergencyContactIntent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
        }
    }

    /**
     * Uses for store element of the xml
     */
    private class ViewHolder {
        private TextView tvLanguage;
        private CheckBox cbDefaultLanguage;

        /**
         * Looks up the row's views once, when the row is first inflated. getView stores the holder
         * as the row's tag and reuses it when the row is recycled.
         */
        public ViewHolder(View convertview) {
            tvLanguage = (TextView) convertview.findViewById(R.id.tvLanguage);
            cbDefaultLanguage = (CheckBox) convertview.findViewById(R.id.cbDefaultLanguage);
        }
    }

    /**
     * Uses for added item in adapter
     */
    private class LanguageAdapter extends BaseAdapter {
        /**
         * The row count comes from languageArray alone. languageCodeArray must be at least as
         * long, because getView indexes it by the same position.
         */
        @Override
        public int getCount() {
            return languageArray.length;
        }

        /**
         * No item objects or ids are exposed; the click handler works from the position alone.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertview means a new row: it is inflated against parent without being
            // attached, and its holder is kept in the tag for reuse.
            if (convertview == null) {
                convertview = getLayoutInflater().inflate(R.layout.row_language, parent, false);
                viewHolder = new ViewHolder(convertview);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }

            viewHolder.tvLanguage.setText(languageArray[position]);
            // The checkbox marks only the current default: it shows on the row whose code equals
            // the stored language code. Both branches must set visibility because a recycled row
            // keeps the visibility it had last.
            if (languageCodeArray[position].equals(objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE))) {
                viewHolder.cbDefaultLanguage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cbDefaultLanguage.setVisibility(View.GONE);
            }

            return convertview;
        }
    }
}
