/*
 * Creates, renames or deletes one school group and reports the outcome to the caller through the
 * activity result. Without constant.KEY_GROUP_ID it runs in create mode; with it, the name is
 * prefilled and a delete button appears. The save button and the delete confirmation both build
 * their request from baseParams and go through callGroupAPI, which on status "1" shows the server
 * message and finishes with the result code it was given.
 */
package com.milador.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.GroupListBean;
import com.milador.custom.MyEditText;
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

/**
 * Creates a school group (result 32). Started with constant.KEY_GROUP_ID and KEY_GROUP_NAME it
 * renames that group (result 32 with the new KEY_GROUP_NAME) or deletes it (result 33).
 */
public class CreateSchoolGroupActivity extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    private MyEditText edtGroupName;
    /**
     * null means create mode; it decides the title, the save endpoint, whether the delete button
     * exists and whether baseParams sends a group id.
     */
    private String groupId;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_school_group);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        groupId = getIntent().getStringExtra(constant.KEY_GROUP_ID);
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(groupId == null ? R.string.lbl_create_group : R.string.lbl_edit_group);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        edtGroupName = findViewById(R.id.edtGroupName);
        findViewById(R.id.tvSaveGroup).setOnClickListener(this);
        // The delete button is only shown and wired in edit mode, so its click branch cannot run
        // while creating.
        if (groupId != null) {
            edtGroupName.setText(getIntent().getStringExtra(constant.KEY_GROUP_NAME));
            ImageView imgRight = findViewById(R.id.imgRight);
            imgRight.setImageResource(R.drawable.bin);
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == R.id.tvSaveGroup) {
            // A name that is only spaces counts as empty; the error is shown on the field and
            // nothing is sent.
            if (edtGroupName.getText().toString().trim().isEmpty()) {
                edtGroupName.setError(getString(R.string.msg_group_name_required));
                return;
            }
            objUtils.hideSoftKeyboard(this);
            HashMap<String, String> map = baseParams();
            map.put(constant.KEY_GROUP_NAME, edtGroupName.getText().toString().trim());
            // Create and rename both report 32; the server call differs only in whether the map
            // carries the group id.
            callGroupAPI(groupId == null ? RetroController.getRetroWS(this).callAddGroup(map) : RetroController.getRetroWS(this).callUpdateSchoolGroup(map), 32, true);
        } else if (id == R.id.imgRight) {
            // Deleting first needs a yes in this dialog; no closes it without a request.
            objUtils.getAlerDialog().setMessage(getString(R.string.msg_delete_group))
                    .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callGroupAPI(RetroController.getRetroWS(CreateSchoolGroupActivity.this).callDeleteSchoolGroup(baseParams()), 33, true);
                        }
                    }).setNegativeButton(getString(R.string.lbl_no), null).show();
        }
    }

    /**
     * Shared by save and delete, so delete sends only the organisation and the group id.
     */
    private HashMap<String, String> baseParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        if (groupId != null) {
            map.put(constant.KEY_GROUP_ID, groupId);
        }
        return map;
    }

    /**
     * On status "1" the server's message is shown and OK returns resultCode to the caller.
     */
    private void callGroupAPI(Call<GroupListBean> call, final int resultCode, boolean isProgress) {
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        call.enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, Response<GroupListBean> response) {
                objUtils.hideGifProgressDialog();
                GroupListBean body = response.body();
                // A 401 or status "3" or "4" clears the login flag and shows an alert; a response
                // without a body shows nothing.
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), CreateSchoolGroupActivity.this);
                } else if (body != null) {
                    LogUtil.e("<<CreateSchoolGroupActivity>> " + body);
                    if ("1".equals(body.getResponseStatus())) {
                        objUtils.getAlerDialog().setMessage(body.getMessage()).setCancelable(false)
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        // The name is read from the edit text when OK is tapped,
                                        // so a delete result also carries the name that was on
                                        // screen.
                                        intent.putExtra(constant.KEY_GROUP_NAME, edtGroupName.getText().toString().trim());
                                        setResult(resultCode, intent);
                                        finish();
                                    }
                                }).show();
                    } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(body.getMessage(), CreateSchoolGroupActivity.this);
                    } else {
                        objUtils.showOk(body.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GroupListBean> failed, Throwable t) {
                // A Retrofit Call can only run once, so a clone is sent; retries show no new
                // progress dialog.
                if (objUtils.checkCause(t)) {
                    callGroupAPI(failed.clone(), resultCode, false);
                }
            }
        });
    }
}
