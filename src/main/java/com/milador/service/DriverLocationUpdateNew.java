/*
 * Runs as a foreground service in which each start command does one pass of driver location work,
 * using state held by the App object. A pass copies the latest latitude, longitude, bearing and
 * trip flags from App. When all are present it broadcasts and uploads the position, and on the
 * first pass of a trip it seeds the start point and starts App's distance timer; without a full
 * fix it asks App to re-initialise location. Each pass also sends an ECHO heartbeat over the
 * socket. Server replies can stop App's location updates, log the driver out or raise a
 * notification.
 */
package com.milador.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hwangjr.rxbus.RxBus;
import com.milador.R;
import com.milador.activity.SponsorPage;
import com.milador.bean.DriverDetailBean;
import com.milador.retro.RetroController;
import com.milador.socket.SocketManager;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverLocationUpdateNew  extends Service implements HttpStateCodes {
    private Utils objUtils;
    private Constant constant;
    /**
     * Snapshots of App's trip flags, refreshed at the start of every pass; the local isFirstTime
     * is never written back, App.setFirstTime is used instead.
     */
    private boolean sendRequestId;
    private boolean isFirstTime = true;
    private boolean calculateDistance = false;
    private String TAG = "<<LOCATION UPDATE>> ";


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        Intent notificationIntent = new Intent(getApplicationContext(), SponsorPage.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Tapping the notification opens SponsorPage in a fresh task.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);

        // The ongoing notification a foreground service needs; the title comes from app_name and
        // the text from msg_updating_location.
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_updating_location))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("My Ticker")
                .setContentIntent(pendingIntent);

// Once we're using Android API 26+, the use of the NotificationChannel is mandatory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The channel id is derived from the package name, so it is the same on every
                // start, and creating an existing channel again does not duplicate it.
                String channelId = getPackageName() + "_foreground";
                NotificationChannel channel = new NotificationChannel(channelId, getApplicationContext().getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH);

                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(channelId);
            } catch (Exception e) {
                // If channel creation fails, the notification is still posted without a channel.
                e.printStackTrace();
            }
        }

        // Called in onCreate, so it runs once per service instance, before the first
        // onStartCommand.
        startForeground(99998, builder.build());

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command does exactly one location pass and one heartbeat; further passes need
        // further start commands.
        handleIntent();
        sendHeartBeat();
        return START_STICKY;
    }

    /**
     * This function used to calling update driver location url here we sending location details here.
     *
     * @param latitude  get current location latitude from GoogleApiClient
     * @param longitude get current location longitude from GoogleApiClient
     *                  Boolean sendPush use to enable and disable send push notification.
     */

    private void callUpdateDriverLocation(double latitude, double longitude, float angle, SessionManager objSessionManager, Boolean sendPush) {

        // Organization and driver ids are trimmed, coordinates and angle are sent as strings, and
        // during a trip the request id, distance covered and hold time come from the session.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID).trim());
        map.put(constant.KEY_DRIVER_LAT, String.valueOf(latitude));
        map.put(constant.KEY_DRIVER_LONG, String.valueOf(longitude));
        map.put(constant.KEY_ANGEL, String.valueOf(angle));

        if (sendPush) {
            map.put(constant.KEY_SEND_PUSH, "1");
            map.put(constant.KEY_RIDER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        }
        LogUtil.e(" \n sendRequestId : " + sendRequestId + " \n isFirstTime : " + isFirstTime + " \ncalculateDistance : " + calculateDistance);
        if (sendRequestId) {
            map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
            map.put(constant.KEY_DISTANCE_COVERED, objSessionManager.getStringDetail(constant.KEY_DISTANCE_COVERED));
            map.put(constant.KEY_HOLD_TIME, objSessionManager.getStringDetail(constant.KEY_HOLD_TIME));
            LogUtil.e(" \n isFirstTime : " + isFirstTime + " \n calculateDistance : " + calculateDistance);
        }
        LogUtil.e("Request Param callUpdateDriverLocation " + map.toString());
        // Relies on constant having been set in handleIntent before this call.
        broadCastLocation(latitude, longitude);
        RetroController
                .getRetroWS(this)
                .updateDriverLocation(
                        map)
                .enqueue(new Callback<DriverDetailBean>() {
                    @Override
                    public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {

                        // Only 200 and 401 are acted on; other codes and failures are dropped, and
                        // the next pass sends again.
                        if (response.code() == 200) {
                            try {
                                if (response.body() == null) {

                                } else {
                                    LogUtil.e("Update driver lat lng :" + response.body().toString());
                                    if (response.body().responseStatus.equals("1")) {
                                    }  else if (response.body().getResponseStatus().equals("5")){
                                        App.getApp().stopLocationUpdate();
                                        RxBus.get().post("message_driver_status",false);
                                        objUtils.sendNotification( 9,response.body().getMessage());
                                    }  else if (response.body().getResponseStatus().equals("6")){
                                        objUtils.sendNotification( 9,response.body().getMessage());
                                    }else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                        App.getApp().stopLocationUpdate();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else if (response.code() == 401) {
                            try {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);

                                objUtils.setAlertMessage(response.message(), DriverLocationUpdateNew.this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DriverDetailBean> call, Throwable t) {


                    }
                });

    }


    private void broadCastLocation(double latitude, double longitude) {
        /* Sends the current location to local listeners.*/
        Intent localIntent = new Intent();
        // Same action and extra keys as the broadcast in DriverLocationUpdate.
        localIntent.setAction("broadcast_location_sender");
        localIntent.putExtra(constant.KEY_LAT, latitude);
        localIntent.putExtra(constant.KEY_LONG, longitude);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
    }

    /**
     * objUtils and constant are assigned here, before any upload, because callUpdateDriverLocation
     * and broadCastLocation use them.
     */
    private void handleIntent() {
        Double latitude = App.getApp().getLatitude();
        Double longitude = App.getApp().getLongitude();
        Float angle = App.getApp().getAngle();
        objUtils = new Utils(getApplicationContext());
        constant = App.getApp().constant;
        SessionManager objSessionManager = App.getApp().getSessionManager();
        sendRequestId = App.getApp().isSendRequestId();
        isFirstTime = App.getApp().isFirstTime();
        calculateDistance = App.getApp().isCalculateDistance();
        // The session manager is required too; if any value is missing, this pass uploads nothing.
        if (latitude != null && longitude != null && angle != null && objSessionManager != null) {

            if (objUtils.isNetworkAvailable()) {
                callUpdateDriverLocation(latitude, longitude, angle, objSessionManager, false);
            }

            // On the first pass of a trip the current fix becomes App's start point and App's
            // distance timer starts; setFirstTime(false) keeps later passes from repeating this.
            if (sendRequestId && isFirstTime && calculateDistance) {
                App.getApp().setOldLat(latitude);
                App.getApp().setOldLong(longitude);
                App.getApp().startDistanceTimer();
                App.getApp().setFirstTime(false);
            }
        }else{
            // Without a full fix, location is re-initialised only when App already holds a client.
            if(App.getApp().getGoogleApiClient()!=null){
                App.getApp().initLocation();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Removes the ongoing notification as the service goes away.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Sends {"ECHO":"ECHO"} over the socket without waiting for a reply; any error is only
     * printed, so a failed heartbeat never ends the start command.
     */
    private void sendHeartBeat() {

        try {
            JSONObject job = new JSONObject();
            job.put("ECHO", "ECHO");
            SocketManager.sendData(job.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
