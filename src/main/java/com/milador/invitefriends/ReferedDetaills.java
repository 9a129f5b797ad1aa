/*
 * Shows the referral entries returned for the user's organization in a list. onCreate inflates the
 * layout, creates the helper objects, sets up the toolbar and then starts one asynchronous
 * Retrofit call. Its callback hides the progress dialog and, on a "1" status with a non-empty
 * list, binds the inner BaseAdapter to the ListView. The adapter reads the same session manager
 * and constant objects for the currency, so these must be set up before the call. A transport
 * failure shows an OK dialog, a 401 shows the server message, and any other failure leaves the
 * list empty.
 */
package com.milador.invitefriends;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.milador.R;
import com.milador.bean.InvitecodeBean;
import com.milador.bean.ReferalDataBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Class use for Refered List
 */
public class ReferedDetaills extends AppCompatActivity {
    /**
     * Assigned only after a successful, non-empty response, so it stays null when no entries come
     * back.
     */
    private ReferedDetaillsAdapter referedDetaillsListAdapter;
    private static final String TAG = "ReferedDetaills";
    public Utils objUtils;
    private Constant constant;
    private SessionManager objSessionManager;
    private ListView listRefered;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app-wide locale before any resources are read, so every
        // getString below resolves in that locale.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refered_detaills);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        setToolbar();
        // The list must be found before callGetReferralDetails runs, because the response callback
        // sets the adapter on it.
        listRefered = (ListView) findViewById(R.id.listRefered);
        callGetReferralDetails();
    }

    /**
     * Set Toolbar when open this activity
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        MyTextView tvTitle = (MyTextView) findViewById(com.drive.driver.R.id.tvTitle);
        // The title label is upper-cased in the current locale.
        tvTitle.setText(getString(R.string.lbl_refered_details).toUpperCase());

        ImageView imgLeft = (ImageView) findViewById(com.drive.driver.R.id.imgLeft);
        imgLeft.setImageResource(R.drawable.back_icon);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves exactly like the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Call web service for Referal details
     */
    private void callGetReferralDetails() {
        // Hidden again in onResponse or onFailure once the call completes.
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));

        // The request carries only the organization key read from the session, trimmed of
        // surrounding whitespace.
        Map<String, String> map = new HashMap<String, String>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        LogUtil.e("ReferedDetaillsREQUEST PARAM callReferalcodeAPI" + map.toString());

        // enqueue runs the request off the main thread; on Android, Retrofit delivers onResponse
        // and onFailure back on the main thread, so they can touch views directly.
        Call<InvitecodeBean> call = RetroController.getRetroWS(this).GetReferralDetails(map);
        call.enqueue(new Callback<InvitecodeBean>() {
            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                // Reached on transport errors such as no connectivity or a timeout, not on HTTP
                // error codes.
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {
                objUtils.hideGifProgressDialog();
                // Retrofit gives a null body for non-2xx responses, and a body counts as a success
                // only when its status is "1".
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                    LogUtil.e("ReferedDetaillsRESPONSE PARAM callReferalcode" + response.body().toString());

                    // An empty list sets no adapter, so the ListView simply stays blank.
                    if (response.body().getReferralUsedData().size() > 0) {
                        List<ReferalDataBean> referalDataBeans = response.body().getReferralUsedData();
                        referedDetaillsListAdapter = new ReferedDetaillsAdapter(ReferedDetaills.this, referalDataBeans);
                        listRefered.setAdapter(referedDetaillsListAdapter);
                    }

                } else {
                    // Only a 401 produces an alert; other codes and a non-"1" status end silently.
                    if (response.code() == 401) {
                        objUtils.setAlertMessage(response.message(), ReferedDetaills.this);
                    }
                }
            }
        });
    }

    /**
     * Referall List Adapter
     */
    private class ReferedDetaillsAdapter extends BaseAdapter {
        /**
         * Holds the list passed in by reference; the adapter never modifies it.
         */
        private List<ReferalDataBean> referralUsedData = null;
        private Context mContext;

        //region Constructor
        public ReferedDetaillsAdapter(Context mContext, List<ReferalDataBean> referalDataBeans) {
            this.mContext = mContext;
            this.referralUsedData = referalDataBeans;
        }
        //endregion

        @Override
        public int getCount() {
            // One row for each referral entry.
            return referralUsedData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call, and the holder is never attached to the view,
            // so it only groups the lookups for this one row.
            View vi = mInflater.inflate(R.layout.row_referal_detaills, viewGroup, false);

            holder = new ViewHolder();

            holder.tvReferedName = (MyTextView) vi.findViewById(R.id.tvReferedName);
            holder.tvExpiryDate = (MyTextView) vi.findViewById(R.id.tvExpiryDate);
            holder.tvReferedLimit = (MyTextView) vi.findViewById(R.id.tvReferedLimit);
            holder.tvReferedAmount = (MyTextView) vi.findViewById(R.id.tvReferedAmount);

            // A user type of "1" gets the rider label and any other value gets the driver label;
            // for example, name "Sam" with type "2" shows "Sam (driver label) ".
            if (referralUsedData.get(position).getUserType().equals("1")) {
                holder.tvReferedName.setText(referralUsedData.get(position).getName() + " (" + getResources().getString(R.string.amazon_rider) + ") ");
            } else {
                holder.tvReferedName.setText(referralUsedData.get(position).getName() + " (" + getResources().getString(R.string.amazon_driver) + ") ");
            }
            // Despite its id, this view shows the bonus type.
            holder.tvExpiryDate.setText(getResources().getString(R.string.lbl_bonus_type) + " " + referralUsedData.get(position).getBonusType());
            holder.tvReferedLimit.setText(getResources().getString(R.string.lbl_trip_limit) + " " + referralUsedData.get(position).getTripLimit());
            Log.e("currency", objSessionManager.getStringDetail(constant.KEY_CURRENCY) + "");
            // Only a "Percentage" bonus with credit apply "0" omits the currency. For example,
            // amount "10" with currency "USD" reads "label  10" in that case and "label  USD 10"
            // otherwise; the double space comes from the added " " plus the format's own
            // separator.
            if (referralUsedData.get(position).getBonusType().equals("Percentage")) {
                if (referralUsedData.get(position).getCreditApply().equals("0")) {
                    holder.tvReferedAmount.setText(String.format("%s %s", getResources().getString(R.string.lbl_bonus_amount) + " ", referralUsedData.get(position).getBonusAmt()));
                } else {
                    holder.tvReferedAmount.setText(String.format("%s %s %s", getResources().getString(R.string.lbl_bonus_amount) + " ", objSessionManager.getStringDetail(constant.KEY_CURRENCY), referralUsedData.get(position).getBonusAmt()));
                }
            } else {
                holder.tvReferedAmount.setText(String.format("%s %s %s", getResources().getString(R.string.lbl_bonus_amount) + " ", objSessionManager.getStringDetail(constant.KEY_CURRENCY), referralUsedData.get(position).getBonusAmt()));
            }

            return vi;
        }

        private class ViewHolder {
            MyTextView tvReferedName, tvExpiryDate, tvReferedLimit, tvReferedAmount;
        }
    }
}
