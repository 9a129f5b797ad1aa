/*
 * Lists the members of one group, each row showing name, email and phone number. Tapping a row
 * opens AddGroupMemberActivity in update mode with that member's bean and the group id, and waits
 * for a result under GroupMember.REQUEST_MEMBER. setMembers swaps the list and redraws.
 */
package com.milador.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milador.R;
import com.milador.activity.AddGroupMemberActivity;
import com.milador.activity.GroupMember;
import com.milador.bean.GroupListBean;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupMemberAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GroupListBean.DataArrayBean> memberList;
    private Utils objUtils;
    private SessionManager objSessionmanager;
    private Constant constant;
    private String groupId;

    /**
     * The group id is kept so every row's edit intent carries the same group.
     */
    public GroupMemberAdapter(Context mContext, ArrayList<GroupListBean.DataArrayBean> memberList, String groupId) {
        this.mContext = mContext;
        this.memberList = memberList;
        constant = App.getApp().constant;
        objUtils = new Utils(mContext);
        objSessionmanager = App.getApp().getSessionManager();
        this.groupId = groupId;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_group_member_data, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(memberList.get(position).getName());
        viewHolder.tvEmail.setText(memberList.get(position).getEmail());
        viewHolder.tvPhoneNo.setText(memberList.get(position).getMobile());

        // The click listener is rebound on each bind, so a recycled row opens the member it
        // currently shows; the context must be an Activity for the cast below.
        viewHolder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddGroupMemberActivity.class);
                intent.putExtra(constant.KEY_IS_UPDATE_MEMBER, true);
                // The bean is passed as a Serializable extra; if its class does not implement
                // Serializable, the cast throws when the row is tapped.
                intent.putExtra("intent_data", (Serializable) memberList.get(position));
                intent.putExtra(constant.KEY_GROUP_ID, groupId);
                ((Activity) mContext).startActivityForResult(intent, GroupMember.REQUEST_MEMBER);
            }
        });
        return convertView;
    }

    /**
     * Replaces the member list and notifies the view so the rows are rebuilt from it.
     */
    public void setMembers(ArrayList<GroupListBean.DataArrayBean> memberList) {
        this.memberList = memberList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tvName, tvEmail, tvPhoneNo;
        LinearLayout llMain;

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvEmail = (TextView) v.findViewById(R.id.tvEmail);
            tvPhoneNo = (TextView) v.findViewById(R.id.tvPhoneNo);
            llMain = (LinearLayout) v.findViewById(R.id.llMain);
        }
    }
}
