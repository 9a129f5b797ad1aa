/*
 * Keeps one background task on the socket that SocketManager shares, writing a fixed JSON request
 * each pass and reading back one JSON object in reply. Each reply is dispatched by its push type:
 * it may store session values, post a notification, send a local or RxBus broadcast, or open
 * MainActivity or TripSummaryActivity as a new task. The static start, stop and isRunning methods
 * guard a single current instance under the class lock, and every replacement goes through start
 * so the previous task is cancelled first. When a read yields nothing or an I/O exception is
 * caught, the task closes and resets the socket, cancels itself and calls restart. restart starts
 * a client with the same request only if this task is still the current one.
 */
package com.milador.socket;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hwangjr.rxbus.RxBus;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.activity.TripSummaryActivity;
import com.milador.bean.Negotiation;
import com.milador.service.SocketLocationUpdate;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends jsonObject over the shared socket from SocketManager and dispatches each JSON reply by its
 * push type. On an empty read or an I/O error it closes the socket and starts a new Client with
 * the same request.
 */
public class Client extends AsyncTask<Void, Void, Void> {

    /**
     * Holds the text of the latest reply, or one of three marker strings set by the catches. It
     * starts empty, so onPostExecute can call equals on it even when no socket was obtained.
     */
    String response = "";
    /**
     * Set by the empty-read branch; onPostExecute clears it and asks for a restart.
     */
    private boolean recreateSocket = false;

    /**
     * start passes the application context here, so the task holds no Activity. Launching an
     * activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and every startActivity
     * call below adds it.
     */
    private Context context;
    /**
     * Written unchanged on every pass of the read loop and handed to start again on each restart.
     */
    JSONObject jsonObject;
    private SessionManager objSessionManager;
    private Constant constant;
    private Utils objUtils;

    // The one client reading the shared socket; every start and restart goes through start(),
    // which runs it on the thread pool so it holds up no other AsyncTask.
    private static Client current;

    /** Starts the push client with its register request, replacing a running one. */
    public static synchronized void start(Context context, JSONObject request) {
        // Stopping first keeps at most one task reading the shared socket. A repeated start
        // cancels the running client and resets the socket before the new one is built.
        stop();
        // The application context outlives any screen, so the running task keeps no Activity
        // alive.
        current = new Client(context.getApplicationContext(), request);
        current.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static synchronized void stop() {
        // Does nothing when no client is current, so calling stop twice, or before any start, is
        // harmless.
        if (current != null) {
            // cancel(true) interrupts the worker thread, but the loop only notices at the
            // isCancelled check at the top of its next pass.
            current.cancel(true);
            current = null;
            SocketManager.resetSocket();
        }
    }

    public static synchronized boolean isRunning() {
        // True from start until doInBackground returns, including a cancelled task that is still
        // blocked in a read. False once stop has cleared current.
        return current != null && current.getStatus() != Status.FINISHED;
    }

    /** A new client in place of this one, unless it was stopped or replaced meanwhile. */
    private void restart() {
        // restart may be called from the worker thread, so the check and start run on the main
        // thread under the class lock. Example: an empty read cancels this task and calls restart.
        // The posted runnable finds current is still this task and calls start, which cancels it
        // again, resets the socket and runs a new Client with the same jsonObject. A second
        // restart from the old task then finds current pointing at the new client and does
        // nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (Client.class) {
                    // Skips the restart when stop ran or another start replaced this task while
                    // the runnable waited in the queue.
                    if (current == Client.this) {
                        start(context, jsonObject);
                    }
                }
            }
        });
    }

    /**
     * jsonObject is resent on every pass and on every restart.
     */
    public Client(Context context, JSONObject jsonObject) {
        // Each client builds its own SessionManager, Constant and Utils from the given context.
        // Nothing is sent until the task runs.
        this.context = context;
        this.jsonObject = jsonObject;
        objSessionManager = new SessionManager(context);
        constant = new Constant();
        objUtils = new Utils(context);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // With no socket, doInBackground returns at once with response still empty. onPostExecute
        // then finds no marker and no push type, so no client runs again until start is called.
        Socket socket = SocketManager.getSocket(context);
        if (socket != null) {

            try {

                // Once a socket has connected, isConnected stays true even after close. The loop
                // is therefore left through the cancel check, a return or an exception, not
                // through this condition. Every handled reply, heartbeats included, leads to one
                // more write of the request on the next pass.
                while (socket.isConnected()) {

                    // Checked before each write, so a task cancelled by stop or by its own
                    // empty-read branch closes the socket and exits rather than sending again.
                    if (this.isCancelled()) {
                        try {
                            socket.close();
                            SocketManager.resetSocket();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                    response = "SOCKET CONNECTED AT " + socket.getInetAddress() + " AND PORT IS " + socket.getPort();
                    // Cleared on each pass, so an empty read on this pass is not mistaken for the
                    // previous reply.
                    response = "";

                    Log.e("<<SOCKET TRANSMIT>>", jsonObject.toString());

                    // The whole request is written with no delimiter and flushed so that it leaves
                    // before the blocking read below.
                    OutputStream out = socket.getOutputStream();
                    PrintStream output = new PrintStream(out);
                    output.print(jsonObject.toString());
                    output.flush();

                    // Bytes from every read of this pass gather here, and the text is decoded
                    // again from the start after each chunk.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                    byte[] buffer = new byte[1024];

                    int len;
                    InputStream inp = null;
                    if (!socket.isClosed()) {
                        inp = socket.getInputStream();
                    } else {
                        Log.e("<<SOCKET DATA>>", "SOCKET IS CLOSED");
                    }

                    if (inp != null) {
                        // The read blocks until data arrives, the stream ends or the socket times
                        // out; a timeout is caught below. Example: a reply arrives in two chunks.
                        // The first chunk alone fails isCompleteJson, and the second completes the
                        // object and breaks the loop. If the peer closes before sending a byte,
                        // read returns -1 at once and response stays empty.
                        while ((len = inp.read(buffer)) != -1) {
                            byteArrayOutputStream.write(buffer, 0, len);
                            response = byteArrayOutputStream.toString("UTF-8");
                            // the message ends once the bytes read so far form a whole JSON object
                            if (isCompleteJson(response)) {
                                break;
                            }
                            buffer = new byte[1024];
                        }
                        Log.e("<<SOCKET DATA>>", response);

                        // Any parse failure, or a getString on a missing key in the branches
                        // below, throws JSONException. The catch below drops the rest of that
                        // reply's handling, and the loop sends the request again.
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject pushObject = new JSONObject(response);
                                if (constant.KEY_NEGOTIATION_REQUEST.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // A count above 1 is the rider's answer to a counter-offer, for the
                                    // negotiation screen; else a new request, kept as FCM's branch keeps it
                                    // (this branch stored nothing and started from a possibly gone Activity).
                                    if (pushObject.optInt(constant.KEY_NEGOTIATION_COUNT, 1) > 1) {
                                        // Reached for a count of 2 or more: fare and currency go
                                        // out on the message_negotiation RxBus tag, and the
                                        // session is not touched. A missing count reads as 1 and
                                        // takes the else branch.
                                        Negotiation negotiation = new Negotiation();
                                        negotiation.setFare(pushObject.getString(constant.KEY_NEGOTIATION_FARE));
                                        negotiation.setCurrency(pushObject.getString(constant.KEY_CURRENCY));
                                        RxBus.get().post("message_negotiation", negotiation);
                                    } else {
                                        // The ids are stored before MainActivity opens. CLEAR_TASK
                                        // with NEW_TASK starts it in a new task, ending the
                                        // existing stack.
                                        objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, constant.KEY_NEGOTIATION_REQUEST);
                                        objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, pushObject.getString(constant.KEY_REQUEST_ID).trim());
                                        objSessionManager.setStringDetail(constant.KEY_CAR_ID, pushObject.getString(constant.KEY_CAR_ID).trim());
                                        objSessionManager.setStringDetail(constant.KEY_RIDER_ID, pushObject.getString(constant.KEY_USER_ID).trim());
                                        objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                        Intent goToMain = new Intent(context.getApplicationContext(), MainActivity.class);
                                        goToMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        goToMain.putExtra(constant.KEY_REQUEST_TYPE, pushObject.getString(constant.KEY_REQUEST_TYPE));
                                        context.getApplicationContext().startActivity(goToMain);
                                    }
                                } else if (constant.KEY_SENTREQUEST.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Stores the push type and ids in the session before the
                                    // launch below, as the negotiation branch does.
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, pushObject.getString(constant.KEY_PUSH_TYPE).trim());
                                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, pushObject.getString(constant.KEY_REQUEST_ID).trim());
                                    objSessionManager.setStringDetail(constant.KEY_CAR_ID, pushObject.getString(constant.KEY_CAR_ID).trim());
                                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, pushObject.getString(constant.KEY_USER_ID).trim());

                                    // Tests the raw reply text for the rideshare key name, not the
                                    // parsed object. When the name is absent the stored flag is
                                    // set to null, so a value from an earlier request does not
                                    // carry over.
                                    if (response.contains(constant.KEY_RIDESHARE)) {
                                        objSessionManager.setStringDetail(constant.KEY_IS_RIDE_SHARE, pushObject.getString(constant.KEY_RIDESHARE));
                                    } else {
                                        objSessionManager.setStringDetail(constant.KEY_IS_RIDE_SHARE, null);
                                    }
                                    boolean is_hide_newrequest_notification = context.getResources().getBoolean(R.bool.is_hide_newrequest_notification);
                                    if (is_hide_newrequest_notification) {
                                        objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    } else {
                                        objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    }

                                    Intent newRequestIntent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    newRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // The request type is optional here. The negotiation branch
                                    // reads it with getString, which throws when it is missing.
                                    if (pushObject.has(constant.KEY_REQUEST_TYPE)) {
                                        newRequestIntent.putExtra(constant.KEY_REQUEST_TYPE, pushObject.getString(constant.KEY_REQUEST_TYPE));
                                    }
                                    context.getApplicationContext().startActivity(newRequestIntent);
                                } else if (constant.KEY_USER_CANCEL_REQUEST.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Clears SocketLocationUpdate's static updateLocation flag
                                    // first, so it is already off if a later getString throws.
                                    stopServiceCall();
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, pushObject.getString(constant.KEY_PUSH_TYPE).trim());
                                    objUtils.sendNotification(3, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra(constant.KEY_USER_CANCEL, constant.KEY_CANCEL);
                                    // Reads the literal "message" key. If it is missing, the throw
                                    // lands after the push type is stored and the notification is
                                    // sent, and no activity starts.
                                    intent.putExtra("message", pushObject.getString("message"));
                                    context.getApplicationContext().startActivity(intent);
                                } else if (constant.KEY_USER_RIDEPOOLING_CANCEL.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, pushObject.getString(constant.KEY_PUSH_TYPE).trim());
                                    objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    // Passes the whole push as its JSON text in the extra,
                                    // together with the trip-screen flag.
                                    intent.putExtra(constant.KEY_RIDEPOOLING, pushObject.toString());
                                    intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                                    context.getApplicationContext().startActivity(intent);
                                } else if (constant.KEY_LOCATION_BASED_PUSH.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Only a local broadcast: no notification and no activity. It
                                    // reaches just receivers registered with LocalBroadcastManager
                                    // in this process.
                                    Intent intnt = new Intent();
                                    intnt.setAction(constant.KEY_LOCATION_BASED_PUSH);
                                    intnt.putExtra(constant.KEY_MESSAGE, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intnt);
                                } else if (constant.KEY_ADMIN_ASSIGNED.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, pushObject.getString(constant.KEY_PUSH_TYPE).trim());
                                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, pushObject.getString(constant.KEY_REQUEST_ID).trim());
                                    // Besides the stored ids, an int flag of 1 is saved in the
                                    // session and the launch carries the admin-assigned extra set
                                    // to true.
                                    objSessionManager.setIntDetail(constant.KEY_ADMIN_ASSIGNED, 1);
                                    objUtils.sendNotification(2, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    Intent in = new Intent(context.getApplicationContext(), MainActivity.class);
                                    in.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, true);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    in.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                                    context.getApplicationContext().startActivity(in);
                                } else if (constant.KEY_ACCEPT_REQUEST.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, pushObject.getString(constant.KEY_PUSH_TYPE).trim());
                                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, pushObject.getString(constant.KEY_REQUEST_ID).trim());
                                    objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                                    context.getApplicationContext().startActivity(intent);
                                } else if (constant.KEY_RIDEPOOLING.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, pushObject.getString(constant.KEY_PUSH_TYPE).trim());
                                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, pushObject.getString(constant.KEY_REQUEST_ID).trim());
                                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, pushObject.getString(constant.KEY_RIDER_ID).trim());
                                    objSessionManager.setStringDetail(constant.KEY_CAR_ID, pushObject.getString(constant.KEY_CAR_ID).trim());
                                    objSessionManager.setStringDetail(constant.KEY_NAME, pushObject.getString(constant.KEY_NAME).trim());
                                    objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    // Raises the music stream by one step, with the system's
                                    // feedback sound, before the beep plays on that stream.
                                    final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    // The player is created on the worker thread and captured by
                                    // the timer callbacks. onFinish below is the only place it is
                                    // stopped and released.
                                    final MediaPlayer player = MediaPlayer.create(context, R.raw.beep);
                                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // CountDownTimer posts to a Handler on the thread that
                                            // creates it, and the background thread has no Looper,
                                            // so it is built on the UI thread. It ticks about once
                                            // a second for 10 s, restarting the beep on each tick,
                                            // then stops and releases it.
                                            new CountDownTimer(10000, 1000) {

                                                @Override
                                                public void onFinish() {
                                                    // Runs once after the 10 s have passed; the player
                                                    // is released here and used no more.
                                                    player.stop();
                                                    player.release();
                                                }

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    player.start();
                                                }
                                            }.start();
                                        }
                                    });

                                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra(constant.KEY_RIDEPOOLING, pushObject.toString());
                                    intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                                    context.getApplicationContext().startActivity(intent);
                                } else if (constant.KEY_ADMIN_CANCEL_TRIP.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // No session value changes for an admin cancel; a notification
                                    // is sent and MainActivity opens over a cleared task.
                                    objUtils.sendNotification(2, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.getApplicationContext().startActivity(intent);
                                } else if (constant.KEY_QUEUE_CHANGE.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Sent only as a local broadcast with this action; no activity
                                    // is started and nothing is stored.
                                    Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                    intent.setAction(constant.KEY_QUEUE_CHANGE);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                } else if (constant.KEY_ADMIN_END_TRIP.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Each getString here throws when its key is missing, so the
                                    // push is dropped before the start. Only before-tax and cutoff
                                    // are optional, through the inner try. Example: a reply
                                    // without a cutoff opens the summary with the before-tax value
                                    // set. A reply without the user image opens nothing.
                                    Intent intent = new Intent(context.getApplicationContext(), TripSummaryActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra(constant.KEY_PICKUP, pushObject.getString(constant.KEY_PICKUP_ADDRESS));
                                    intent.putExtra(constant.KEY_DROPOFF, pushObject.getString(constant.KEY_DESTINATION_ADDRESS));
                                    intent.putExtra(constant.KEY_FARE, pushObject.getString(constant.KEY_ACTUAL_PAYMENT));
                                    intent.putExtra(constant.KEY_PAYMENT_TYPE, pushObject.getString(constant.KEY_PAYMENT_TYPE));
                                    intent.putExtra(constant.KEY_RIDER_IMAGE, pushObject.getString(constant.KEY_USER_IMAGE));
                                    intent.putExtra(constant.KEY_RIDER_NAME, pushObject.getString(constant.KEY_USER_NAME));
                                    intent.putExtra(constant.KEY_IS_PROMOTION, pushObject.getString(constant.KEY_ISPROMOTION));
                                    intent.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, pushObject.getString(constant.KEY_PROMOCODE_BENEFIT));
                                    intent.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, false);
                                    if (pushObject.getString(constant.KEY_COUNTRY_CURRENCY) != null) {
                                        intent.putExtra(constant.KEY_CURRENCY, pushObject.getString(constant.KEY_COUNTRY_CURRENCY));
                                    } else {
                                        intent.putExtra(constant.KEY_CURRENCY, "null");
                                        LogUtil.e("Currency is null");
                                    }
                                    try {
                                        intent.putExtra(constant.KEY_BEFORE_TAX, pushObject.getString(constant.KEY_BEFORE_TAX));
                                        intent.putExtra(constant.KEY_CUTOFF, pushObject.getString(constant.KEY_CUTOFF));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    context.getApplicationContext().startActivity(intent);
                                } else if (constant.KEY_LOGOUT.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Closes and resets the socket, cancels this task and leaves
                                    // the loop. No restart is requested here, so no client runs
                                    // again until start is called.
                                    try {
                                        socket.close();
                                        SocketManager.resetSocket();
                                        cancel(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                } else if (constant.KEY_CHANGE_DESTINATION.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Returns without cancelling, so the loop ends and
                                    // onPostExecute finds this push still in response and calls
                                    // restart.
                                    try {
                                        Intent intent = new Intent();
                                        intent.putExtra(constant.KEY_CHANGE_DESTINATION, pushObject.toString());
                                        intent.setAction(constant.KEY_CHANGE_DESTINATION);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                } else if (constant.KEY_PICKUP_CHANGED.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Unlike a destination change, this branch does not return, so
                                    // the loop goes on to the next pass on the same socket.
                                    try {
                                        Intent intent = new Intent();
                                        intent.putExtra(constant.KEY_PICKUP_CHANGED, pushObject.toString());
                                        intent.setAction(constant.KEY_PICKUP_CHANGED);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (constant.KEY_PREFERRED_REQUEST.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Notification only; nothing is stored and no screen opens.
                                    objUtils.sendNotification(1, pushObject.getString(constant.KEY_RESPONSE_MESSAGE));
                                } else if (constant.KEY_PREFERRED_SCHEDULE_REQUEST.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Stores the type, request id and rider id, then opens
                                    // MainActivity on the trip screen with the context passed in,
                                    // which start makes the application context.
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, pushObject.getString(constant.KEY_PUSH_TYPE).trim());
                                    objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, pushObject.getString(constant.KEY_REQUEST_ID).trim());
                                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, pushObject.getString(constant.KEY_USER_ID).trim());
                                    objUtils.sendNotification(2, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                    Intent in = new Intent(context, MainActivity.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    in.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                                    context.startActivity(in);
                                } else if (constant.KEY_PREFERRED_NOTIFY.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Clears the stored push type to null instead of recording
                                    // this one.
                                    objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                                    objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                                } else if (constant.KEY_REFERRING_COMPENSATION.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    objUtils.sendNotification(5, pushObject.getString(constant.KEY_RESPONSE_MESSAGE));
                                    // The credit is stored after the notification, so a missing
                                    // total-credit key still leaves the notification shown.
                                    objSessionManager.setStringDetail(constant.KEY_CREDIT, pushObject.getString(constant.KEY_TOTAL_CREDIT));
                                } else if (constant.KEY_RIDER_CANCELLED_SCHEDULE_REQUEST.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    objUtils.sendNotification(1, pushObject.getString(constant.KEY_RESPONSE_MESSAGE));
                                    // The schedule request id goes out on the
                                    // message_rider_cancelled_schedule_request RxBus tag.
                                    RxBus.get().post("message_rider_cancelled_schedule_request", pushObject.getString(constant.KEY_SCHEDULE_REQUEST_ID));
                                } else if (constant.KEY_RIDER_CAR_UPGRADE.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    objUtils.sendNotification(9, pushObject.getString(constant.KEY_RESPONSE_MESSAGE));
                                    RxBus.get().post("message_service_upgrade", pushObject.getString(constant.KEY_MESSAGE));
                                } else if (constant.KEY_HEART_BEAT.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                                    // Only logged; the loop then sends the request again on its
                                    // next pass.
                                    Log.e("<<SOCKET DATA>>", "HEART BEAT RECEIVED");
                                }
                            } catch (JSONException e) {
                                // Steps done before the throw stay done, and the loop carries on
                                // with the next pass.
                                e.printStackTrace();
                            }
                        } else {
                            // nothing received: drop this socket and start a fresh client
                            recreateSocket = true;
                            // Closing first makes further use of this socket fail. After cancel,
                            // the next loop check closes it again, resets it and returns, while
                            // restart posts the replacement to the main thread.
                            socket.close();
                            SocketManager.resetSocket();
                            cancel(true);
                            restart();
                        }
                    }

                }
            } catch (UnknownHostException e) {
                // UnknownHostException and SocketTimeoutException both extend IOException, so
                // their catches must come before the general one. All three record a marker in
                // response, close and reset the socket, cancel and request a restart.
                e.printStackTrace();
                // close can itself throw, so the cleanup has its own catch and a failure there
                // only logs.
                try {
                    response = "UNKNOWN_HOST_EXCEPTION";
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    restart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                try {
                    response = "SOCKET_TIME_OUT";
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    restart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    response = "IO_EXCEPTION";
                    socket.close();
                    SocketManager.resetSocket();
                    cancel(true);
                    restart();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground returns. Each path below goes through
        // restart, whose current check lets repeated requests start at most one client.
        Log.e("<<POST EXECUTE>>", response);
        super.onPostExecute(result);

        // The three markers match the strings set in the catches of doInBackground.
        if (response.equals("SOCKET_TIME_OUT")) {
            restart();
        } else if (response.equals("UNKNOWN_HOST_EXCEPTION")) {
            restart();
        } else if (response.equals("IO_EXCEPTION")) {
            restart();
        }

        try {
            // An empty or marker response fails to parse and lands in the catch below. A
            // change-destination reply, which ended the loop by return, starts the next client
            // here.
            JSONObject pushObject = new JSONObject(response);
            if (constant.KEY_CHANGE_DESTINATION.equals(pushObject.getString(constant.KEY_PUSH_TYPE))) {
                restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (recreateSocket) {
                // Cleared before restarting, so each empty read asks for one restart.
                recreateSocket = false;
                restart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopServiceCall() {
        // Sets SocketLocationUpdate's static updateLocation flag to false; this class never sets
        // it back.
        SocketLocationUpdate.updateLocation = false;
    }

    private static boolean isCompleteJson(String text) {
        // Example: the text {"a":1 throws and returns false, so reading goes on, while {"a":1}
        // parses and returns true. The whole buffer is parsed again after every chunk.
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
