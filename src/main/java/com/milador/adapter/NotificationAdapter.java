/*
 * Shows notifications as swipeable rows whose hidden delete area removes the notification on the
 * server. generateView inflates a fresh row each time, closes its swipe layout and hands it to
 * fillValues, which binds the message and a delete listener holding the row index.
 * callDeleteNotification sends the organization key from the session and the notification id
 * asynchronously. On success it drops the entry from notificationDataList, the same list getCount
 * and getItem read, and refreshes the rows.
 */
package com.milador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.milador.R;
import com.milador.bean.NotificationBean;
import com.milador.bean.SignupBean;
import com.milador.custom.MyTextView;
import com.milador.retro.RetroController;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationAdapter extends BaseSwipeAdapter {

    private Context mContext = null;
    private ArrayList<NotificationBean.NotificationListData> notificationDataList = null;
    /**
     * Created in generateView rather than in the constructor, so it exists once any row has been
     * built, which is before any delete can be clicked.
     */
    private Utils objUtils;
    private SessionManager objSessionManager;
    private Constant objConstant;
    /** Holds the swipe layout of the most recently generated row. */
    private SwipeLayout swipeLayout;

    public NotificationAdapter(Context context, ArrayList<NotificationBean.NotificationListData> notificationDataList) {
        this.mContext = context;
        this.notificationDataList = notificationDataList;
        objSessionManager = new SessionManager(mContext);
        objConstant = new Constant();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe container id, whatever the position.
        return R.id.swipeLay;
    }

    @Override
    public View generateView(final int i, ViewGroup viewGroup) {
        /*inflate the row_notification layout*/
        objUtils = new Utils(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_notification, null);
        swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(i));
        // Starts each freshly inflated row in its closed state.
        swipeLayout.close(true, true);
        fillValues(i, v);
        return v;
    }

    @Override
    public void fillValues(final int i, final View view) {
        /*The method fillValues is used to find id, set data, check condition, implement click listener, etc*/
        MyTextView tvNotification = (MyTextView) view.findViewById(R.id.tvNotification);
        tvNotification.setText(notificationDataList.get(i).message);
        FrameLayout layDeleteNotification = (FrameLayout) view.findViewById(R.id.layDeleteNotification);
        layDeleteNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the index captured when the row was bound; callDeleteNotification uses it
                // both for the id sent and for the removal on success.
                callDeleteNotification(i);
            }
        });

    }


    @Override
    public int getCount() {
        // Reads the same list that a successful delete shrinks, so the count drops by one once
        // notifyDataSetChanged runs.
        return notificationDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void callDeleteNotification(final int position) {

        // The dialog stays up until one of the two callbacks hides it.
        objUtils.showGifProgressDialog(mContext.getResources().getString(R.string.lbl_loading));

        HashMap<String, String> objMap = new HashMap<>();
        // Both values are trimmed of surrounding whitespace before they are sent.
        objMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        objMap.put(objConstant.KEY_NOTI_ID, notificationDataList.get(position).notificationId.trim());

        LogUtil.e("Request Param callGetNotification " + objMap.toString());
        Call<SignupBean> call=RetroController.getRetroWS(mContext).deleteNotification(objMap);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch the dialog and the adapter directly.
        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response!=null){
                    try {
                        LogUtil.e("<<notification>> " + response.body().toString());
                        // Status "1" removes the item and refreshes the list. "3" or "4" clears
                        // the login flag and shows the server message as an alert. Any other
                        // status shows the message. Exceptions, such as a null body, are printed
                        // and reported to the user, and the progress dialog is already hidden by then.
                        if (response.body().responseStatus.equals("1")) {
                            notificationDataList.remove(position);
                            closeAllItems(); // not swipeLayout (the last row made): else the row taking the deleted one's place opens
                            notifyDataSetChanged();
                        } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                            objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.body().message, mContext);
                        } else
                            objUtils.showOk(response.body().message,mContext);

                    } catch (Exception e) {
                        e.printStackTrace();
                        objUtils.showOk(mContext.getResources().getString(R.string.lbl_server_cant_be_reached));
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(mContext.getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }
}
