/*
 * Loads one group's members from the server into a GroupMemberAdapter that starts out empty, and
 * keeps the title in step with the group's name. The group id from the intent is the shared key:
 * it goes to the adapter, to every member request and to both child screens. Results from the
 * child screens decide what happens next. Member changes reload the list, a rename updates the
 * title, and a deletion passes the id up to the caller and closes this screen.
 */
package com.milador.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.adapter.GroupMemberAdapter;
import com.milador.bean.GroupListBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The members of one school group ("intent_data" = group id). A member row opens it for editing,
 * the add button opens AddGroupMemberActivity, the pencil renames or deletes the group; a deleted
 * group returns result 12 with its id to SchoolGroupActivity.
 */
public class GroupMember extends AppCompatActivity implements View.OnClickListener, HttpStateCodes {
    /**
     * Public. For this request, any result code from 22 to 24 triggers a reload.
     */
    public static final int REQUEST_MEMBER = 21;
    private static final int REQUEST_GROUP = 41;
    /**
     * groupName stays null until the server sends a name or the edit screen returns one, so the
     * edit screen can be opened with a null name.
     */
    private String groupId, groupName;
    private MyTextView tvTitle, tvNoMembers;
    private GroupMemberAdapter groupMemberAdapter;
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
        setContentView(R.layout.activity_group_member);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        groupId = getIntent().getStringExtra("intent_data");
        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        tvTitle = findViewById(com.drive.driver.R.id.tvTitle);
        tvTitle.setText(R.string.lbl_group_booking);
        ImageView imgLeft = findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(this);
        ImageView imgRight = findViewById(R.id.imgRight);
        imgRight.setImageResource(R.drawable.pencil);
        imgRight.setOnClickListener(this);
        tvNoMembers = findViewById(R.id.tvNoMembers);
        findViewById(R.id.fabAddMember).setOnClickListener(this);
        // The adapter starts empty so the list exists before the first answer arrives; setMembers
        // fills it later.
        groupMemberAdapter = new GroupMemberAdapter(this, new ArrayList<GroupListBean.DataArrayBean>(), groupId);
        ((ListView) findViewById(R.id.lvMembers)).setAdapter(groupMemberAdapter);
        callGetMembersAPI(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.drive.driver.R.id.imgLeft) {
            onBackPressed();
        } else if (id == R.id.fabAddMember) {
            Intent intent = new Intent(this, AddGroupMemberActivity.class);
            intent.putExtra(constant.KEY_GROUP_ID, groupId);
            startActivityForResult(intent, REQUEST_MEMBER);
        } else if (id == R.id.imgRight) {
            Intent intent = new Intent(this, CreateSchoolGroupActivity.class);
            intent.putExtra(constant.KEY_GROUP_ID, groupId);
            intent.putExtra(constant.KEY_GROUP_NAME, groupName);
            startActivityForResult(intent, REQUEST_GROUP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes are compared as plain numbers: 22, 23 and 24 all reload with the dialog,
        // and any other code is ignored.
        if (requestCode == REQUEST_MEMBER && resultCode >= 22 && resultCode <= 24) {
            callGetMembersAPI(true);
        } else if (requestCode == REQUEST_GROUP && resultCode == 32 && data != null) {
            groupName = data.getStringExtra(constant.KEY_GROUP_NAME);
            tvTitle.setText(groupName);
        } else if (requestCode == REQUEST_GROUP && resultCode == 33) {
            Intent intent = new Intent();
            intent.putExtra("intent_data", groupId);
            setResult(12, intent);
            finish();
        }
    }

    /**
     * isProgress is false only on the automatic retry after a failure.
     */
    private void callGetMembersAPI(boolean isProgress) {
        if (isProgress) {
            objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_GROUP_ID, groupId);
        LogUtil.e("<<Params callGetMembersAPI>> " + map);
        RetroController.getRetroWS(this).callGetSchoolGroupMember(map).enqueue(new Callback<GroupListBean>() {
            @Override
            public void onResponse(Call<GroupListBean> call, Response<GroupListBean> response) {
                objUtils.hideGifProgressDialog();
                GroupListBean body = response.body();
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), GroupMember.this);
                } else if (body == null) {
                    return;
                } else if ("1".equals(body.getResponseStatus())) {
                    // A null member list counts as empty, so the no-members notice shows.
                    ArrayList<GroupListBean.DataArrayBean> members = body.getMembers() == null ? new ArrayList<GroupListBean.DataArrayBean>() : body.getMembers();
                    // The title changes only when a name is sent; otherwise the last known name,
                    // or the initial label, stays.
                    if (body.getGroup_name() != null) {
                        groupName = body.getGroup_name();
                        tvTitle.setText(groupName);
                    }
                    groupMemberAdapter.setMembers(members);
                    tvNoMembers.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
                } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.getMessage(), GroupMember.this);
                } else {
                    objUtils.showOk(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<GroupListBean> call, Throwable t) {
                if (objUtils.checkCause(t)) {
                    callGetMembersAPI(false);
                }
            }
        });
    }
}
