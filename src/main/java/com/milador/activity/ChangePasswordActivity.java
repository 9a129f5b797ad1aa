/*
 * Lets a signed-in driver change their password through three password fields that are checked on
 * the device and then two server calls made in sequence. A tap on the change button validates the
 * fields and, when the network is available, posts a go-offline request with status 2. Only a
 * response status of "1" from that request triggers the change-password request. A successful
 * change clears the session and opens LoginActivity in a fresh task. Statuses "3" or "4", or HTTP
 * 401, from either request reset the stored login flag and show an alert.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.DriverDetailBean;
import com.milador.bean.SignupBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the toolbar back icon and the change button, and focus loss on the three
 * password fields.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, HttpStateCodes {

    /**
     * The three helpers are created in initControl, so every method that uses them depends on
     * onCreate having run first.
     */
    private Constant constant;
    private Utils objUtils;
    private SessionManager objSessionManager;

    private EditText edtCurrentPassword, edtNewPassword, edtRetypePassword;
    private CheckBox cbShowPassword;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by App.getApp().setLocale before it is attached, so this
        // screen's resources load with the locale that call applies.
        super.attachBaseContext(App.getApp().setLocale(base));
    }

    @Override
    public void onBackPressed() {
        // The superclass call runs first and finishes the screen; hiding the keyboard and setting
        // the slide animation then replace the default exit behaviour.
        super.onBackPressed();
        objUtils.hideSoftKeyboard(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initControl();
        // The Handler is created on the main thread inside onCreate, so the posted task runs there
        // after 510 ms. It relies on initControl having already assigned edtCurrentPassword and
        // objUtils.
        Handler adapterHandler = new Handler();
        adapterHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        edtCurrentPassword.requestFocus();
                        objUtils.showKeyBord(edtCurrentPassword);
                    }
                });
            }
        }, 510);
    }

    private void initControl() {
        constant = new Constant();
        objUtils = new Utils(this);
        objSessionManager = new SessionManager(this);
        // setToolbar also registers this activity as the click listener for the back icon, which
        // onClick handles.
        setToolbar();
        ((MyTextView) findViewById(R.id.tvChangePassword)).setOnClickListener(this);
        edtCurrentPassword = (EditText) findViewById(R.id.edtCurrentPassword);
        edtCurrentPassword.setOnFocusChangeListener(this);
        edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
        edtNewPassword.setOnFocusChangeListener(this);
        edtRetypePassword = (EditText) findViewById(R.id.edtRetypePassword);
        edtRetypePassword.setOnFocusChangeListener(this);
        cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
        // A checked box sets a null transformation so all three fields show plain text, and an
        // unchecked box masks them again. The cursor is then moved to the end of each field's
        // text.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtCurrentPassword.setTransformationMethod(null);
                    edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                    edtNewPassword.setTransformationMethod(null);
                    edtNewPassword.setSelection(edtNewPassword.getText().length());
                    edtRetypePassword.setTransformationMethod(null);
                } else {
                    edtCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtCurrentPassword.setSelection(edtCurrentPassword.getText().length());
                    edtNewPassword.setTransformationMethod(new PasswordTransformationMethod());
                    edtNewPassword.setSelection(edtNewPassword.getText().length());
                    edtRetypePassword.setTransformationMethod(new PasswordTransformationMethod());
                }
                // The retype field's cursor move is the same in both branches, so it sits after
                // the if instead of inside it.
                edtRetypePassword.setSelection(edtRetypePassword.getText().length());
            }
        });
    }

    @Override
    public void onFocusChange(View title, boolean hasFocus) {
        // A length error is set only when a field loses focus and its trimmed text is non-empty
        // but shorter than 6 characters. For example, "  abc " trims to "abc" (3) and gets the
        // error, while an empty field stays clear. Gaining focus neither sets nor clears an error.
        switch (title.getId()) {
            case R.id.edtCurrentPassword:
                if (edtCurrentPassword.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtCurrentPassword.getText().toString().trim().length() < 6) {
                            edtCurrentPassword.setError(getString(R.string.error_pass_length));
                        }
                    }
                }
                break;

            case R.id.edtNewPassword:
                if (edtNewPassword.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtNewPassword.getText().toString().trim().length() < 6) {
                            edtNewPassword.setError(getString(R.string.error_pass_length));
                        }
                    }
                }
                break;

            case R.id.edtRetypePassword:
                if (edtRetypePassword.getText().toString().trim().length() > 0) {
                    if (!hasFocus) {
                        if (edtRetypePassword.getText().toString().trim().length() < 6) {
                            edtRetypePassword.setError(getString(R.string.error_pass_length));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon's id comes from com.drive.driver.R, matching the view that setToolbar
        // looks up and wires.
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == R.id.tvChangePassword) {
            // Passing false lets the first invalid field take focus during validation.
            if (isValidPassword(false)) {
                if (objUtils.isNetworkAvailable()) {
                    // go offline first; the password is changed once that succeeds
                    callGoOfflineAPI(2, true, true);
                } else {
                    objUtils.networkNotAvailableDialog(this);
                }
            }
        }
    }

    /**
     * Sends the organization key and the trimmed current and new passwords. isProgress is false on
     * retries, so a retry does not open another loading dialog.
     */
    private void callChangePasswordAPI(final boolean isProgress) {
        objUtils.hideSoftKeyboard(this);
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> objParam = new HashMap<>();
        objParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        objParam.put(constant.KEY_CURRENT_PASSWORD, edtCurrentPassword.getText().toString().trim());
        objParam.put(constant.KEY_NEW_PASSWORD, edtNewPassword.getText().toString().trim());
        // Only the parameter names are logged here, not the entered password values.
        LogUtil.e("Request Param callChangePasswordAPI " + objParam.keySet().toString());
        Call<SignupBean> call = RetroController.getRetroWS(this).changePassword(objParam);
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                // Only HTTP 200 and 401 are acted on; for any other code the callback just hides
                // the loading dialog.
                if (response.code() == 200) {
                    if (response != null) {
                        // An exception while reading the body, such as a null body or a null
                        // responseStatus, is caught and printed, and the user sees no further
                        // message.
                        try {
                            LogUtil.e("<<callChangePasswordAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                Intent objIntent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                // The clear-task and new-task flags start LoginActivity in an
                                // empty task, so back cannot return to this screen. The session is
                                // cleared before the login screen starts.
                                objIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                objUtils.clearSession();
                                startActivity(objIntent);
                                finish();
                                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, ChangePasswordActivity.this);
                            } else {
                                // For any other status, the server message is shown and a
                                // go-offline request is sent with status 1. Its
                                // isCallChangePassword flag is false, so that request never leads
                                // back into this method.
                                objUtils.showOk(response.body().message, ChangePasswordActivity.this);
                                callGoOfflineAPI(1, false, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), ChangePasswordActivity.this);
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                // When checkCause accepts the failure, the same request is sent again without a
                // new dialog. This repeats for every failure that checkCause accepts.
                if (objUtils.checkCause(t)) {
                    callChangePasswordAPI(false);
                }
            }
        });
    }

    /**
     * The status is sent as its decimal string, so 2 becomes "2". isCallChangePassword decides
     * whether a "1" response chains into callChangePasswordAPI, and isProgressbarVisible controls
     * the loading dialog.
     */
    private void callGoOfflineAPI(final int status, final boolean isCallChangePassword, final boolean isProgressbarVisible) {
        if (isProgressbarVisible) {
            objUtils.showGifProgressDialog((String) getText(R.string.lbl_loading));
        }
        HashMap<String, String> objParam = new HashMap<>();
        objParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        objParam.put(constant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID).trim());
        objParam.put(constant.KEY_STATUS, "" + status);
        LogUtil.e("Request Param callGoOfflineAPI" + objParam.toString());
        Call<DriverDetailBean> call = RetroController.getRetroWS(ChangePasswordActivity.this).goOffline(objParam);
        call.enqueue(new Callback<DriverDetailBean>() {
            @Override
            public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callGo Offline & Online API>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // The change-password request starts only when both the server
                                // status is "1" and the caller asked for the chain. The button
                                // path asks for it; the call made after a failed change does not.
                                if (isCallChangePassword) {
                                    callChangePasswordAPI(true);
                                }
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, ChangePasswordActivity.this);
                            } else {
                                objUtils.showOk(response.body().message, ChangePasswordActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), ChangePasswordActivity.this);
                }
            }

            @Override
            public void onFailure(Call<DriverDetailBean> call, Throwable t) {
                // A retry keeps the original status and chain flag but turns off the dialog, so a
                // successful retry still continues to the password change.
                if (objUtils.checkCause(t)) {
                    callGoOfflineAPI(status, isCallChangePassword, false);
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: current, new, retype, mismatch, and then current equal to new.
     * Every failing check sets its error, but isFocus becomes true after the first focus request,
     * so only the first failing field takes focus. For example, current "abc", new "abcdef" and
     * retype "abcdeg" give a length error and focus on the current field, plus a mismatch error on
     * the retype field.
     */
    private boolean isValidPassword(Boolean isFocus) {
        boolean isValidate = true;
        if (edtCurrentPassword.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtCurrentPassword.setError(getString(R.string.lbl_current_password_is_required));
            if (!isFocus) {
                edtCurrentPassword.requestFocus();
                isFocus = true;
            }
        } else if (edtCurrentPassword.getText().toString().trim().length() < 6) {
            isValidate = false;
            edtCurrentPassword.setError(getString(R.string.error_pass_length));
            if (!isFocus) {
                edtCurrentPassword.requestFocus();
                isFocus = true;
            }
        }
        if (edtNewPassword.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtNewPassword.setError(getString(R.string.lbl_new_password_is_required));
            if (!isFocus) {
                edtNewPassword.requestFocus();
                isFocus = true;
            }
        } else if (edtNewPassword.getText().toString().trim().length() < 6) {
            isValidate = false;
            edtNewPassword.setError(getString(R.string.error_pass_length));
            if (!isFocus) {
                edtNewPassword.requestFocus();
                isFocus = true;
            }
        }
        LogUtil.e("password length" + edtRetypePassword.getText().toString().trim().length());
        if (edtRetypePassword.getText().toString().trim().length() <= 0) {
            isValidate = false;
            edtRetypePassword.setError(getString(R.string.lbl_confirm_password_is_required));
            if (!isFocus) {
                edtRetypePassword.requestFocus();
                isFocus = true;
            }
        } else if (edtRetypePassword.getText().toString().trim().length() < 6) {
            isValidate = false;
            edtRetypePassword.setError(getString(R.string.error_pass_length));
            if (!isFocus) {
                edtRetypePassword.requestFocus();
                isFocus = true;
            }
        }
        // This runs after the retype length check, so it replaces that error. With new "abcdef"
        // and retype "abc", the retype field ends up showing the mismatch message. Two empty new
        // and retype fields compare equal and skip this error.
        if (!edtNewPassword.getText().toString().trim().equals(edtRetypePassword.getText().toString().trim())) {
            isValidate = false;
            edtRetypePassword.setError(getString(R.string.error_pass_mismatch));
            edtRetypePassword.setSelection(edtRetypePassword.getText().length());
            if (!isFocus) {
                edtRetypePassword.requestFocus();
                isFocus = true;
            }
        }
        // When the trimmed current password equals the trimmed new text and both are non-empty, the error
        // goes on the current field. The non-empty test keeps two blank fields from also getting
        // this error.
        if (edtCurrentPassword.getText().toString().trim().equals(edtNewPassword.getText().toString().trim()) && edtCurrentPassword.getText().toString().trim().length() > 0 && edtNewPassword.getText().toString().trim().length() > 0) {
            isValidate = false;
            edtCurrentPassword.setError(getString(R.string.error_recent));
            if (!isFocus) {
                edtCurrentPassword.requestFocus();
                isFocus = true;
            }
        }
        // Returns true only when no check above failed. All error messages stay set on their
        // fields either way.
        return isValidate;
    }

    private void setToolbar() {
        // The toolbar becomes the support action bar. Its title and back icon are set here, and
        // the back icon is routed to onClick.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getResources().getText(R.string.lbl_change_password));
        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
    }
}
