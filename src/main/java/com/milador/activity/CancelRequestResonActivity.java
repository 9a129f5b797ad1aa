/*
 * Lets the driver pick why a request is being cancelled and sends that choice to the server.
 * onCreate loads the reason list for the organization saved in the session. A good list is turned
 * by addView into a radio group with one button per reason, plus an "other" button and a free-text
 * field; a failed load offers only a retry. Submit reads the checked button back out of that view
 * tree and passes its label to callRejectRequestAPI, which takes the user, request and car IDs
 * from the intent extras when present and from the session otherwise. The reply then returns
 * result 66 to the caller, restarts MainActivity in a cleared task, or hands an unexpected status
 * to checkRequestState.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.CancelReasonBean;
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

public class CancelRequestResonActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    /**
     * radioButton is the loop variable in addView and is then reset to whichever button the group
     * reports as checked; submit does not read it and walks the group instead.
     */
    private RadioButton radioButton, rbOtherReson;
    private MyEditText edtOtherReson;
    private LinearLayout llMain;
    /**
     * Set by getReasons only when the server status is "1"; addView reads it and needs at least
     * one entry.
     */
    private List<CancelReasonBean.CancelReason> cancelReasonList;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_request);

        objSessionManager = new SessionManager(CancelRequestResonActivity.this);
        constant = new Constant();
        objUtils = new Utils(CancelRequestResonActivity.this);
        // setToolbar and initControl must run before getReasons, because the reply callback shows
        // tvEmpty or adds views to llMain, and both are looked up in initControl.
        setToolbar();
        initControl();
        getReasons();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this screen goes through the context returned by setLocale
        // rather than through newBase itself.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final MyTextView tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(getResources().getText(R.string.lbl_reason));
        final ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);

        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        // The back icon stays invisible, and its listener would only reach the empty onBackPressed
        // anyway.
        imgLeft.setVisibility(View.INVISIBLE);
    }

    private void initControl() {
        final MyTextView tvSubmit = findViewById(com.drive.driver.R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        llMain = findViewById(R.id.llMain);
        tvEmpty = findViewById(R.id.tvEmpty);
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Walks every running service the ActivityManager reports, with Integer.MAX_VALUE lifting
        // the count limit, and matches on the fully qualified class name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void getReasons() {
        // Both callbacks hide this progress dialog first, so every reply path closes it.
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));

        final HashMap<String, String> map = new HashMap<>();
        // The only parameter is the organization key from the session; it is not trimmed here,
        // unlike in callRejectRequestAPI.
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));

        LogUtil.e("<<PARAMS CANCEL REASONS>> " + map.toString());

        RetroController.getRetroWS(CancelRequestResonActivity.this).cancelReasonField(map).enqueue(new Callback<CancelReasonBean>() {
            @Override
            public void onResponse(@NonNull Call<CancelReasonBean> call, @NonNull Response<CancelReasonBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            LogUtil.e("<<CANCEL REASONS>> " + response.body().toString());
                            // Only status "1" fills the list. Any other status shows the
                            // server's message and loads the reasons again on OK.
                            if (response.body().responseStatus.equals("1")) {
                                cancelReasonList = response.body().getCancelReasonList();
                                // A null or empty list only shows tvEmpty and builds no radio
                                // group.
                                if (cancelReasonList != null && cancelReasonList.size() > 0) {
                                    tvEmpty.setVisibility(View.GONE);
                                    addView();
                                } else {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showReasonsError(response.body().message);
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 clears the login flag and shows the HTTP reason phrase. Any other
                        // HTTP code only hides the progress dialog.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), CancelRequestResonActivity.this);
                    }
                } catch (Exception e) {
                    // Exceptions here, such as a null responseStatus, are only printed. The
                    // progress dialog is already hidden by then.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CancelReasonBean> call, @NonNull Throwable t) {
                objUtils.hideGifProgressDialog();
                // A network or parse failure is handled like a bad status: an alert whose OK loads
                // the reasons again.
                showReasonsError(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Back is disabled here and submit needs the reasons, so a failed load can only be answered
     * by loading them again: OK does that.
     */
    private void showReasonsError(String message) {
        // setCancelable(false) stops back or an outside tap from closing the alert without a
        // retry.
        objUtils.getAlerDialog().setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.lbl_ok), (dialog, which) -> getReasons()).show();
    }

    /**
     * reason is the label of the checked radio button and is trimmed without a null check. comment
     * is the "other" text, or an empty string when a listed reason was picked.
     */
    private void callRejectRequestAPI(final String reason, final String comment) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        final HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // The extras decide both the request fields and, later, how success is reported: a
        // KEY_REQUEST_ID extra means the launching screen gets a result code.
        final Bundle bundle = CancelRequestResonActivity.this.getIntent() == null ? null : CancelRequestResonActivity.this.getIntent().getExtras();

        // Each of the three IDs prefers the extra and falls back to the session value. Extra
        // values go in as they are, and session values are trimmed.
        if (bundle != null && bundle.containsKey(constant.KEY_USER_ID)) {
            map.put(constant.KEY_USER_ID, bundle.getString(constant.KEY_USER_ID));
        } else {
            map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }

        if (bundle != null && bundle.containsKey(constant.KEY_REQUEST_ID)) {
            map.put(constant.KEY_REQUEST_ID, bundle.getString(constant.KEY_REQUEST_ID));
        } else {
            map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        }

        if (bundle != null && bundle.containsKey(constant.KEY_CAR_ID)) {
            map.put(constant.KEY_CAR_ID, bundle.getString(constant.KEY_CAR_ID));
        } else {
            map.put(constant.KEY_CAR_ID, objSessionManager.getStringDetail(constant.KEY_CAR_ID).trim());
        }

        map.put(constant.KEY_REASON, reason.trim());

        // A null comment is stored as a null map value, which HashMap allows; the submit path
        // never passes null.
        if (comment != null) {
            map.put(constant.KEY_COMMENT, comment.trim());
        } else {
            map.put(constant.KEY_COMMENT, null);
        }

        LogUtil.e("Request Param callRejectRequestAPI " + map.toString());
        RetroController.getRetroWS(CancelRequestResonActivity.this).rejectReason(map).enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(@NonNull Call<StateBean> call, @NonNull final Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callRejectRequestAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // With a request ID extra, result code 66 goes back to the
                                // launching screen. Without one, the session's distance, hold
                                // time, rider ID and request ID are cleared, and MainActivity
                                // starts in a new, cleared task.
                                if (bundle != null && bundle.containsKey(constant.KEY_REQUEST_ID)) {
                                    CancelRequestResonActivity.this.setResult(66, new Intent());
                                    CancelRequestResonActivity.this.finish();
                                } else {
                                    objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                                    objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");
                                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, "");
                                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, "");

                                    Intent intent = new Intent(CancelRequestResonActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    CancelRequestResonActivity.this.finish();
                                }
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                // Statuses "3" and "4" are handled like a 401: the login flag is
                                // reset and the server message is shown.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, CancelRequestResonActivity.this);
                            } else {
                                // Any other status appears in a non-cancelable alert, and only
                                // after OK does checkRequestState decide whether to leave this
                                // screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(CancelRequestResonActivity.this);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }
                        } catch (Exception e) {
                            // A null body throws inside this try and is only printed, after the
                            // progress dialog has already closed.
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), CancelRequestResonActivity.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<StateBean> call, @NonNull Throwable t) {
                // Unlike a failed reason load, a failed submit only shows a message; the reasons
                // stay on screen, so submit can be pressed again.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Each of the four recognised trip states stops location updates, restarts MainActivity in a
     * cleared task and then finishes. Any other state returns early, so the activity stays open
     * with its reasons still selectable.
     */
    private void checkRequestState(StateBean stateBean) {
        try {
            final String state = stateBean.responseStatus;
            final String message = stateBean.message;

            if (state.equals(Constant.STATUS_TRIP_REJECTED)) {
                stopServiceCall();
                Intent intent = new Intent(CancelRequestResonActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (state.equals(Constant.STATUS_DRIVER_CANCELLED_THE_TRIP)) {
                stopServiceCall();
                Intent intent = new Intent(CancelRequestResonActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (state.equals(Constant.STATUS_REQUEST_TIME_OUT)) {
                stopServiceCall();
                Intent intent = new Intent(CancelRequestResonActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else if (state.equals(Constant.STATUS_USER_CANCELLED_THE_TRIP)) {
                stopServiceCall();
                Intent intent = new Intent(CancelRequestResonActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // Returning here skips the finish below.
                return;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopServiceCall() {
        // Clears the static flag on SocketLocationUpdate before asking App to stop location
        // updates.
        SocketLocationUpdate.updateLocation = false;
        App.getApp().stopLocationUpdate();
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtil.e("Location update service call is stopped");
        return super.stopService(name);
    }

    private void addView() {
        // Built in code because the number of reasons comes from the server. The tree ends up as
        // llMain, then a ScrollView, then a RadioGroup, and onClick walks exactly that path.
        final ScrollView scrollView = new ScrollView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(objUtils.sizeInDp(20), objUtils.sizeInDp(20), 0, 0);
        scrollView.setLayoutParams(layoutParams);

        final RadioGroup rgMain = new RadioGroup(this);
        // One button per reason. Its label is the text submit later sends as the reason.
        for (int i = 0; i < cancelReasonList.size(); i++) {
            radioButton = new RadioButton(this);
            LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(radioLayoutParams);
            radioButton.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            radioButton.setText(cancelReasonList.get(i).getFieldLabel());
            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.radio));
            rgMain.addView(radioButton);
        }
        ((RadioButton) rgMain.getChildAt(0)).setChecked(true);

        // Only keeps the radioButton field pointing at the checked child. The group itself
        // unchecks the others, because every button here is its child.
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioButton = (RadioButton) group.findViewById(checkedId);
                radioButton.setChecked(radioButton.isChecked());
            }
        });

        rbOtherReson = new RadioButton(this);
        LinearLayout.LayoutParams radioLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rbOtherReson.setLayoutParams(radioLayoutParams);
        rbOtherReson.setPadding(objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15), objUtils.sizeInDp(15));
        rbOtherReson.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        rbOtherReson.setText(getResources().getString(R.string.lbl_other_reson));
        rbOtherReson.setButtonDrawable(getResources().getDrawable(R.drawable.radio));
        // A click on "other" shows the text field and asks for the soft keyboard; the click
        // listener runs on every tap, not only when the check state changes.
        rbOtherReson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbOtherReson.isChecked()) {
                    edtOtherReson.setVisibility(View.VISIBLE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edtOtherReson, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // When another button takes the check, "other" is unchecked. The keyboard is hidden from
        // whichever view has focus, and the field is removed from the layout.
        rbOtherReson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) CancelRequestResonActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    edtOtherReson.setVisibility(View.GONE);
                }
            }
        });

        // Added after the reason buttons so that "other" and its text field are the group's last
        // two children, which onClick's loop bound depends on.
        rgMain.addView(rbOtherReson);
        edtOtherReson = new MyEditText(this);
        LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editLayoutParams.setMargins(0, objUtils.sizeInDp(10), objUtils.sizeInDp(20), 0);
        edtOtherReson.setLayoutParams(editLayoutParams);
        edtOtherReson.setGravity(Gravity.CENTER_VERTICAL);
        edtOtherReson.setHint(getResources().getString(R.string.lbl_description));
        edtOtherReson.setTextColor(getResources().getColor(R.color.common_text_color));
        // Starts INVISIBLE, so it already takes up space; once "other" is unchecked it becomes
        // GONE.
        edtOtherReson.setVisibility(View.INVISIBLE);
        edtOtherReson.setTypeface(Typeface.createFromAsset(getAssets(), "MyriadPro_Light.otf"));

        rgMain.addView(edtOtherReson);
        scrollView.addView(rgMain);
        llMain.addView(scrollView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == com.drive.driver.R.id.tvSubmit) {
            if (objUtils.isNetworkAvailable()) {
                // A child in llMain means the reason group was built. With 3 reasons the group
                // holds 5 children, and the loop checks indexes 0 to 2.
                if (llMain != null && llMain.getChildCount() > 0) {
                    // The last two children of the group are the "other reason" button and its text field
                    for (int i = 0; i < ((RadioGroup) ((ScrollView) llMain.getChildAt(0)).getChildAt(0)).getChildCount() - 2; i++) {
                        final RadioButton selectedRadio = (RadioButton) ((RadioGroup) ((ScrollView) llMain.getChildAt(0)).getChildAt(0)).getChildAt(i);
                        if (selectedRadio.isChecked()) {
                            callRejectRequestAPI(selectedRadio.getText().toString(), "");
                        }
                    }
                    // All the buttons share one group, so at most one of these two paths sends a
                    // request per press.
                    if (rbOtherReson.isChecked()) {
                        if (edtOtherReson.getText().toString().trim().length() > 0) {
                            callRejectRequestAPI(rbOtherReson.getText().toString(), edtOtherReson.getText().toString());
                        } else {
                            // An empty or whitespace-only description is flagged on the field and
                            // nothing is sent.
                            edtOtherReson.setError(getString(R.string.error_description));
                        }
                    }
                }
            } else {
                objUtils.networkNotAvailableDialog(CancelRequestResonActivity.this);
            }
        }
    }

    /**
     * The body is empty, so the back key does nothing here. The screen closes only through a
     * successful submit or a state that checkRequestState handles.
     */
    @Override
    public void onBackPressed() {
    }
}
