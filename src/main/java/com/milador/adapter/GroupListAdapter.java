/*
 * Lists school groups, each row showing a group name and a checkbox. Tapping a row toggles the
 * checked flag stored in that group's bean, redraws the list and reports the change through the
 * SchoolGroupCommunicator. Tapping the group image sets a session flag and opens GroupMember for
 * that group's id with request code 11, so the hosting activity receives the result. Because the
 * checked state lives in the beans, it survives row recycling.
 */
package com.milador.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milador.R;
import com.milador.activity.GroupMember;
import com.milador.bean.GroupListBean;
import com.milador.communicator.SchoolGroupCommunicator;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.SessionManager;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GroupListBean.DataArrayBean> groupList;
    private SessionManager objSessionmanager;
    private Constant constant;
    private SchoolGroupCommunicator schoolGroupCommunicator;

    /**
     * The context must be an Activity, since the image click casts it to start an activity for a
     * result.
     */
    public GroupListAdapter(Context mContext, ArrayList<GroupListBean.DataArrayBean> groupList, SchoolGroupCommunicator schoolGroupCommunicator) {
        this.mContext = mContext;
        this.groupList = groupList;
        constant = App.getApp().constant;
        objSessionmanager = App.getApp().getSessionManager();
        this.schoolGroupCommunicator = schoolGroupCommunicator;
    }

    @Override
    public int getCount() {
        return groupList.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_school_group, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvSpottoGroupName.setText(groupList.get(position).getGroup_name());

        // Listeners are set again on every bind, so a recycled row acts on the position it
        // currently shows.
        viewHolder.parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is toggled before the redraw and before the callback, e.g. an unchecked
                // group becomes checked and onGroupSelected is called with it.
                groupList.get(position).setChecked(!groupList.get(position).getChecked());
                notifyDataSetChanged();

                if (groupList.get(position).getChecked()) {
                    schoolGroupCommunicator.onGroupSelected(groupList.get(position));
                } else {
                    schoolGroupCommunicator.onGroupUnSelected(groupList.get(position));
                }
            }
        });

        viewHolder.imgSpottoGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session flag is saved before the member screen is launched for the group's
                // id.
                objSessionmanager.setBooleanDetail(constant.KEY_ADD_GROUP_MEMBER, true);
                Intent intent = new Intent(mContext, GroupMember.class);
                intent.putExtra("intent_data", groupList.get(position).getGroup_id());
                ((Activity) mContext).startActivityForResult(intent, 11);
            }
        });

        // The checkbox always mirrors the bean's flag on each bind; the row click changes the
        // flag, not the checkbox itself.
        viewHolder.chkGroup.setChecked(groupList.get(position).getChecked());
        return convertView;
    }

    /**
     * Replaces the group list and redraws, so the checked states shown come from the new beans.
     */
    public void setGroups(ArrayList<GroupListBean.DataArrayBean> groupList) {
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tvSpottoGroupName;
        ImageView imgSpottoGroup;
        CheckBox chkGroup;
        LinearLayout parentGroup;

        public ViewHolder(View v) {
            tvSpottoGroupName = (TextView) v.findViewById(R.id.tvSpottoGroupName);
            imgSpottoGroup = (ImageView) v.findViewById(R.id.imgSpottoGroup);
            chkGroup = (CheckBox) v.findViewById(R.id.chkGroup);
            parentGroup = (LinearLayout) v.findViewById(R.id.parentGroup);
        }
    }
}
