/*
 * Lists collection agents by name and address, and each row offers three actions: calling the
 * agent, getting map directions to their stored coordinates, and starting a payment. Calling needs
 * the CALL_PHONE permission; without it the tap only requests the permission, so the user must tap
 * again after granting. The payment button passes the agent bean to the DialogueCommunicator given
 * at construction. The context must be an Activity for the permission request.
 */
package com.milador.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.milador.R;
import com.milador.bean.CollectionAgentBean;
import com.milador.communicator.DialogueCommunicator;
import com.milador.custom.MyTextView;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class CollectionAgentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CollectionAgentBean.DataArrayBean> agentList = null;
    private DialogueCommunicator dialogueCommunicator;
    /**
     * Request code the hosting activity receives in onRequestPermissionsResult for the call
     * permission request.
     */
    private final int REQUEST_CALL = 14;
    private Utils objUtils;
    private Constant constant;
    private SessionManager objSessionmanager;

    public CollectionAgentAdapter(Context context, ArrayList<CollectionAgentBean.DataArrayBean> agentList, DialogueCommunicator dialogueCommunicator) {
        mContext = context;
        this.agentList = agentList;
        // Taken from the application singleton at construction.
        objSessionmanager = App.getApp().getSessionManager();
        this.dialogueCommunicator = dialogueCommunicator;
    }

    @Override
    public int getCount() {
        return agentList.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertview, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.row_collection_agent, null);
            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }
        viewHolder.tvAgentName.setText(agentList.get(i).getName());
        viewHolder.tvAddress.setText(agentList.get(i).getAddress());

        viewHolder.imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on each tap, since the permission can be revoked while the list is
                // shown.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The mobile value goes into a tel: URI as is, e.g. "5551234" becomes
                    // "tel:5551234"; ACTION_CALL places the call at once without showing the
                    // dialer.
                    intent.setData(Uri.parse("tel:" + agentList.get(i).getMobile()));
                    mContext.startActivity(intent);
                } else {
                    // Cast to Activity, so a non-Activity context throws here; the permission
                    // result goes to that activity, not to this adapter.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                }
            }
        });

        viewHolder.imgCompass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires the LatLng object and both coordinates to be non-null; otherwise the
                // tap does nothing.
                if (agentList.get(i).getAddressLatLng() != null && agentList.get(i).getAddressLatLng().getLat() != null && agentList.get(i).getAddressLatLng().getLng() != null) {
                    // Builds a directions query with lat then lng as the destination, e.g. 12.5
                    // and 77.1 give "daddr=12.5,77.1".
                    String geoUri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s", agentList.get(i).getAddressLatLng().getLat(), agentList.get(i).getAddressLatLng().getLng());

                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    intent.setData(Uri.parse(geoUri));
                    // Limits the intent to the Google Maps app, so startActivity throws
                    // ActivityNotFoundException when that app is not installed.
                    intent.setPackage("com.google.android.apps.maps");
                    mContext.startActivity(intent);
                }
            }
        });

        viewHolder.btnpayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the agent bean to the communicator; the adapter itself starts no payment.
                dialogueCommunicator.onItemSelected(agentList.get(i));

            }
        });

        return convertview;
    }

    private class ViewHolder {

        private MyTextView tvAgentName, tvAddress, btnpayment;
        private ImageView imgCall, imgCompass;

        public ViewHolder(View itemView) {
            tvAgentName = itemView.findViewById(R.id.tvAgentName);
            tvAddress = itemView.findViewById(com.drive.driver.R.id.tvAddress);
            btnpayment = itemView.findViewById(R.id.btnPayment);
            imgCall = itemView.findViewById(R.id.imgCall);
            imgCompass = itemView.findViewById(R.id.imgCompass);
        }
    }

}
