/*
 * Shows a driver the list of reasons for rejecting a ride request and sends the chosen one to the
 * server. onCreate starts getReasons, whose reply fills rejectReasonBeanList; addView then builds
 * a radio list from it, followed by a free-text "other" choice. Submitting reads the checked
 * button and calls callRejectRequestAPI, which reads the organisation, rider, request and car ids
 * from SessionManager. A reply of "1" clears the trip keys and closes the screen. Any other status
 * code except 3 and 4 shows a dialog whose OK passes the reply to checkRequestState, which can
 * send the app back to MainActivity.
 */
package com.milador.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.RejectReasonBean;
import com.milador.bean.StateBean;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.service.SocketLocationUpdate;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RejectRequestResonActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {

    /**
     * Holds the organisation and trip ids that both requests send, and the login flag that is
     * reset when the session is refused.
     */
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Constant constant;
    private LinearLayout llMain;
    private TextView tvEmpty;
    /**
     * objRadioButton is reused: first as the loop variable while buttons are built, then as the
     * button last reported by the group's change listener. rbOtherReson stays null until addView
     * runs.
     */
    private RadioButton objRadioButton, rbOtherReson;
    /**
     * Created only in addView, so it is null until the reason list has loaded.
     */
    private MyEditText edtOtherReson;
    /**
     * Set from the reasons reply; addView reads it, so addView must not run before this holds a
     * non-empty list.
     */
    private List<RejectReasonBean.RejectReason> rejectReasonBeanList;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the one returned by App's setLocale, so resources for the
        // whole activity resolve in the app's chosen language.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reject_request);
        objSessionManager = new SessionManager(this);
        constant = new Constant();
        objUtils = new Utils(this);
        setToolbar();
        initControl();
        // The reasons request is asynchronous. Until its reply arrives, llMain holds no radio
        // list, and the two "other" fields stay null.
        getReasons();
    }

    private void setToolbar() {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_reason));

        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        // The back icon is hidden. Its click handler calls onBackPressed, which is empty, so it
        // would not close the screen in any case.
        imgLeft.setVisibility(View.INVISIBLE);
    }

    private void initControl() {
        llMain = findViewById(R.id.llMain);
        tvEmpty = findViewById(R.id.tvEmpty);
        MyTextView tvSubmit = findViewById(com.drive.driver.R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
    }

    private void addView() {
        // Wrapped in a ScrollView so a long reason list stays reachable. onClick finds the group
        // again as child 0 of child 0 of llMain, so this nesting must be kept.
        ScrollView scrollView = new ScrollView(RejectRequestResonActivity.this);
        LinearLayout.LayoutParams scrollViewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // sizeInDp converts the dp figures into pixels for the left and top margins.
        scrollViewparams.setMargins(objUtils.sizeInDp(20), objUtils.sizeInDp(20), 0, 0);
        scrollView.setLayoutParams(scrollViewparams);

        // One button per server reason, with its label as text. After the loop the first button is
        // checked, so a choice is always made by default. This needs the list to be non-empty,
        // which getReasons checks before it calls here.
        RadioGroup radioGroup = new RadioGroup(RejectRequestResonActivity.this);
        for (int i = 0; i < rejectReasonBeanList.size(); i++) {
            objRadioButton = new RadioButton(RejectRequestResonActivity.this);
            LinearLayout.LayoutParams objParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            objRadioButton.setLayoutParams(objParams);
            objRadioButton.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
            objRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            objRadioButton.setText(rejectReasonBeanList.get(i).getFieldLabel());
            objRadioButton.setButtonDrawable(getResources().getDrawable(R.drawable.radio));
            radioGroup.addView(objRadioButton);
        }

        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        // The group unchecks the other buttons on its own. This listener only stores the newly
        // checked button in objRadioButton.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                objRadioButton = group.findViewById(checkedId);
                objRadioButton.setChecked(objRadioButton.isChecked() ? true : false);
            }
        });

        // The "other" button goes into the same RadioGroup, so checking it unchecks the server
        // reasons and the reverse.
        rbOtherReson = new RadioButton(RejectRequestResonActivity.this);
        LinearLayout.LayoutParams otherResonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rbOtherReson.setLayoutParams(otherResonParams);
        rbOtherReson.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
        rbOtherReson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rbOtherReson.setText(getResources().getString(R.string.lbl_other_reson));
        rbOtherReson.setButtonDrawable(getResources().getDrawable(R.drawable.radio));
        // A click that leaves the button checked reveals the text field and asks for the soft
        // keyboard. Choosing a server reason is handled by the checked-change listener below
        // instead.
        rbOtherReson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rbOtherReson.isChecked()) {
                    edtOtherReson.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtOtherReson, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });

        rbOtherReson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On uncheck, the keyboard is hidden for whatever view has focus, and the field is
                // set to GONE so its space collapses.
                if (!b) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    edtOtherReson.setVisibility(View.GONE);
                }
            }
        });
        radioGroup.addView(rbOtherReson);

        // Added as the last child of the group, after rbOtherReson. onClick relies on this order
        // when it skips the last two children.
        edtOtherReson = new MyEditText(RejectRequestResonActivity.this);
        LinearLayout.LayoutParams edtReasonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        edtReasonParams.setMargins(0, objUtils.sizeInDp(10), objUtils.sizeInDp(20), 0);
        edtOtherReson.setLayoutParams(edtReasonParams);
        edtOtherReson.setGravity(Gravity.CENTER_VERTICAL);
        edtOtherReson.setHint(getResources().getString(R.string.lbl_description));
        edtOtherReson.setTextColor(getResources().getColor(R.color.common_text_color));
        // Starts INVISIBLE, which keeps its space in the layout. After the first time "other" is
        // unchecked it becomes GONE instead, so the list can shift.
        edtOtherReson.setVisibility(View.INVISIBLE);
        // Loads a font file from the app's assets. A missing file would make createFromAsset fail
        // here while the list is being built.
        edtOtherReson.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));

        radioGroup.addView(edtOtherReson);
        scrollView.addView(radioGroup);
        llMain.addView(scrollView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == com.drive.driver.R.id.tvSubmit) {
            if (objUtils.isNetworkAvailable()) {
                // With no children in llMain, submit does nothing, so no request can be sent while
                // the reason list is missing.
                if (llMain != null && llMain.getChildCount() > 0) {
                    RadioGroup radioGroup = (RadioGroup) (((ScrollView) llMain.getChildAt(0)).getChildAt(0));
                    // the last two children are the "other reason" button and its text field
                    for (int i = 0; i < radioGroup.getChildCount() - 2; i++) {
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                        if (radioButton.isChecked()) {
                            callRejectRequestAPI(radioButton.getText().toString(), "");
                        }
                    }
                    // If "other" is the checked choice, the loop above found nothing. The text,
                    // trimmed, must be non-empty before the request goes out; otherwise the field
                    // shows an error and nothing is sent.
                    if (rbOtherReson.isChecked()) {
                        if (edtOtherReson.getText().toString().trim().length() > 0) {
                            callRejectRequestAPI(rbOtherReson.getText().toString(), edtOtherReson.getText().toString());
                        } else {
                            // The field is visible at this point, because checking rbOtherReson by
                            // click made it visible.
                            edtOtherReson.setError(getString(R.string.error_description));
                        }
                    }
                }
            } else {
                // With no network nothing is validated, and only the dialog is shown.
                objUtils.networkNotAvailableDialog(this);
            }
        }
    }


    /**
     * The body is empty, so the system back key does not close this screen. It closes only through
     * finish() after a server reply.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Loads the reasons for the organisation stored in the session. The progress dialog is hidden
     * on every reply and on every failure.
     */
    private void getReasons() {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
        HashMap<String, String> params = new HashMap<>();
        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        LogUtil.e("<<PARAMS REJECT REASONS>> " + params.toString());
        Call<RejectReasonBean> objCall = RetroController.getRetroWS(RejectRequestResonActivity.this).rejectReasonField(params);
        objCall.enqueue(new Callback<RejectReasonBean>() {
            @Override
            public void onResponse(Call<RejectReasonBean> call, Response<RejectReasonBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    // Only an HTTP 200 whose status is "1" builds the list. A 200 with any other
                    // status leaves the screen unchanged, with tvEmpty in its layout state.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e("<<REJECT REASONS>> " + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                rejectReasonBeanList = response.body().getRejectReasonList();
                                // A null or empty list shows tvEmpty instead of calling addView,
                                // which would fail when it checks child 0 of an empty group.
                                if (rejectReasonBeanList != null && rejectReasonBeanList.size() > 0) {
                                    tvEmpty.setVisibility(View.GONE);
                                    addView();
                                } else
                                    tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 resets the stored login flag to 0 and shows the HTTP reason phrase
                        // through setAlertMessage.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), RejectRequestResonActivity.this);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a null responseStatus, is
                    // printed and swallowed, so the screen keeps its current state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<RejectReasonBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Sends the reason with the ids stored in the session. Each stored id is trimmed, so
     * getStringDetail must not return null for these keys. Submit passes "" as the description for
     * a server reason, and the typed text for "other".
     */
    private void callRejectRequestAPI(String rejectReason, String description) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> objHashMap = new HashMap<>();
        objHashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        objHashMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        objHashMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        objHashMap.put(constant.KEY_CAR_ID, objSessionManager.getStringDetail(constant.KEY_CAR_ID).trim());
        objHashMap.put(constant.KEY_REASON, rejectReason.trim());
        // A null description becomes a null map value rather than an empty string. onClick never
        // passes null.
        objHashMap.put(constant.KEY_COMMENT, description != null ? description.trim() : null);

        LogUtil.e("Request Param callRejectRequestAPI " + objHashMap.toString());

        Call<StateBean> objCall = RetroController
                .getRetroWS(RejectRequestResonActivity.this).rejectReason(objHashMap);
        objCall.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> objResponse) {
                objUtils.hideGifProgressDialog();
                // Retrofit gives a null body for non-2xx responses. A message is shown in that
                // case so the screen does not stay silent.
                if (objResponse != null) {
                    if (objResponse.body() == null) {
                        objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                        return;
                    }
                    try {
                        LogUtil.e("<<callRejectRequestAPI>>" + objResponse.body().toString());
                        if (objResponse.body().responseStatus.equals("1")) {
                            // On success the stored trip data is cleared, namely distance, hold
                            // time, rider id and request id, so a later screen does not find this
                            // request. The screen then closes.
                            objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                            objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");
                            objSessionManager.setStringDetail(constant.KEY_RIDER_ID, "");
                            objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, "");
                            finish();
                        } else if (objResponse.body().responseStatus.equals("3") || objResponse.body().responseStatus.equals("4")) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(objResponse.body().message, RejectRequestResonActivity.this);
                        } else {
                            // Any other status shows the server message in a dialog that cannot be
                            // cancelled. Only its OK button goes on to checkRequestState, which
                            // may leave the screen.
                            final AlertDialog.Builder objAlertBuilderRegistration = new AlertDialog.Builder(RejectRequestResonActivity.this);
                            objAlertBuilderRegistration.setTitle(R.string.lbl_alert_name);
                            objAlertBuilderRegistration.setCancelable(false);
                            objAlertBuilderRegistration.setMessage(objResponse.body().message);
                            objAlertBuilderRegistration.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Reads objResponse.body() again inside the listener, when OK
                                    // is pressed.
                                    checkRequestState(objResponse.body());
                                }
                            });
                            objAlertBuilderRegistration.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Compares the status with four trip-ending constants. Each match stops distance tracking in
     * App, starts MainActivity in a new cleared task and closes this screen. Any other status does
     * nothing, so the driver stays here and can submit again.
     */
    private void checkRequestState(StateBean state) {
        try {
            String strStatus = state.responseStatus;
            String strMessage = state.message;

            if (strStatus.equals(Constant.STATUS_TRIP_REJECTED)) {

                App.getApp().stopDistanceCalculation();
                Intent objBack = new Intent(RejectRequestResonActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every activity in the task, so back from
                // MainActivity cannot return to this screen.
                objBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(objBack);
                finish();

            } else if (strStatus.equals(Constant.STATUS_DRIVER_CANCELLED_THE_TRIP)) {

                App.getApp().stopDistanceCalculation();
                Intent objBack = new Intent(RejectRequestResonActivity.this, MainActivity.class);
                objBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(objBack);
                finish();
            } else if (strStatus.equals(Constant.STATUS_REQUEST_TIME_OUT)) {

                App.getApp().stopDistanceCalculation();
                Intent objBack = new Intent(RejectRequestResonActivity.this, MainActivity.class);
                objBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(objBack);
                finish();

            } else if (strStatus.equals(Constant.STATUS_USER_CANCELLED_THE_TRIP)) {

                App.getApp().stopDistanceCalculation();
                Intent objBack = new Intent(RejectRequestResonActivity.this, MainActivity.class);
                objBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(objBack);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean stopService(Intent intent) {
        LogUtil.e("Location update service call is stopped");
        return super.stopService(intent);
    }

    /**
     * Compares the class name of each running service with the given class. getRunningServices
     * with Integer.MAX_VALUE asks for all of them; the method returns false if none match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void stopServiceCall() {
        // Only clears the static updateLocation flag of SocketLocationUpdate. The service itself
        // is not stopped here.
        SocketLocationUpdate.updateLocation = false;
    }

}
