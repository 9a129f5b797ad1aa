/*
 * Keeps one process-wide TCP connection for pushing JSON messages and reconnects it in the
 * background. getSocket opens the first connection and starts the heartbeat. ConnectSocket waits
 * RECONNECT_TIME and reconnects if still needed; on success it broadcasts NETWORK_STATE_CHANGED
 * locally, restarts the heartbeat and sends an econn registration, and on failure it queues
 * another attempt. sendData writes on the thread pool after isSocketConnected, which queues a
 * reconnect when the socket is gone. NetworkStateReceiver drops or restores the connection as
 * connectivity changes. All state is static and shared with no locking.
 */
package com.milador.socket;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.SessionManager;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

public class SocketManager {
    /**
     * Single shared connection; null means none. ConnectSocket replaces it, and resetSocket,
     * isSocketConnected and the receiver clear it.
     */
    private static Socket socket;
    private static String TAG = "<<SOCKET MANAGER>>";
    /**
     * Milliseconds waited before each reconnect attempt, so a failing server is retried about
     * every 3 s plus up to the 10 s connect timeout.
     */
    private static final int RECONNECT_TIME = 3000;
    private static Context context;
    private static HeartBeat heartBeat;
    private static SessionManager objSessionManager;
    private static Constant constant;
    /**
     * In seconds; times 1000 this gives setSoTimeout 80000 ms, the limit for a blocking read.
     */
    private static int SOCKET_READ_TIMEOUT = 80;

    /**
     * Connects only when there is no socket; an existing socket is returned whatever its state. If
     * the constructor throws, the socket stays null, so the heartbeat is cancelled, a reconnect is
     * queued and the caller receives null.
     */
    public static Socket getSocket(Context context) { // Use for making socket connection established for first time.
        SocketManager.context = context;
        objSessionManager = new SessionManager(SocketManager.context);
        constant = new Constant();

        if (socket == null) {
            try {
                socket = new Socket("socket.driver-app.example", Integer.parseInt("6869"));
                socket.setKeepAlive(true);
                socket.setSoTimeout(SOCKET_READ_TIMEOUT * 1000);
                startHeartBeat();

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (socket != null && !socket.isConnected()) {
                if (heartBeat != null) {
                    heartBeat.cancel(true);
                }
                new ConnectSocket().execute();
            } else if (socket == null) {
                if (heartBeat != null) {
                    heartBeat.cancel(true);
                }
                new ConnectSocket().execute();
            }
        }
        return socket;
    }

    @SuppressLint("StaticFieldLeak")
    private static class ConnectSocket extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(RECONNECT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                // connected meanwhile (getSocket or an earlier queued task): kept, as a client may read it, and no
                // reconnect is announced, so listeners do not restart that client
                cancel(false);
                return null;
            }
            // Closes the stale socket before it is replaced.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A fresh unconnected socket with a 10000 ms connect timeout. If connect fails, the
            // socket stays non-null but unconnected, and onPostExecute then queues another
            // attempt.
            socket = new Socket();
            try {
                socket.connect(new InetSocketAddress("socket.driver-app.example", Integer.parseInt("6869")), 1000 * 10);
                socket.setKeepAlive(true);
                socket.setSoTimeout(SOCKET_READ_TIMEOUT * 1000);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (sessionEnded()) { // no driver to register: the push client stops with the session
                // Closes and nulls the socket, which ends this reconnect chain.
                resetSocket();
            } else if (socket != null && socket.isConnected()) {
                //Reconnected
                //Sending an Intent
                try {
                    Intent intent = new Intent();
                    intent.setAction("NETWORK_STATE_CHANGED");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //Sending Econn
                startHeartBeat();
                // The registration carries the driver id with a "d_" prefix: driver id 42 is sent
                // as "d_42".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(constant.KEY_TYPE, "econn");
                    jsonObject.put(constant.KEY_USER_ID_, "d_" + objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    sendData(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Each failed attempt queues the next, until a connect succeeds or the session
                // ends.
                new ConnectSocket().execute();
            }
        }
    }

    /** Replaces any running heartbeat with a new one for the socket just connected. */
    private static void startHeartBeat() {
        if (heartBeat != null) {
            heartBeat.cancel(true);
        }
        heartBeat = new HeartBeat();
        // The heartbeat loops forever, so it runs on the thread pool; on the serial executor it
        // would block every queued ConnectSocket.
        heartBeat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static boolean isSocketConnected() { // Every time call to check for the new connection of socket. If socket already connected then return true else socket make new connection
        // A non-null socket that never connected is closed and dropped. A reconnect is queued only
        // while a driver is logged in, and the result is false even then, so the caller skips its
        // send.
        if (socket == null || !socket.isConnected()) {
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    socket = null;
                    e.printStackTrace();
                }
            }
            if (socket == null && !sessionEnded()) {
                new ConnectSocket().execute();
            }
            return false;
        }
        return true;
    }

    /**
     * True once the session has ended (logout, other login, account block): it holds no driver id. The reconnect
     * path can run before getSocket has set the context and session (a heartbeat of the location service).
     */
    private static boolean sessionEnded() {
        if (objSessionManager == null) {
            context = App.getApp();
            objSessionManager = new SessionManager(context);
            constant = new Constant();
        }
        // An empty driver id means the session has ended.
        return objSessionManager.getStringDetail(constant.KEY_DRIVER_ID).isEmpty();
    }

    /**
     * Closes and drops the socket and stops its heartbeat; when there is no socket it does
     * nothing, and exceptions are only logged.
     */
    public static void resetSocket() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;

                if (heartBeat != null) {
                    heartBeat.cancel(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts its own pool task that writes the string's bytes in the platform default
     * charset, with no delimiter added.
     */
    public static void sendData(String data) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (isSocketConnected()) {
                        // Reads the shared socket once, so the check below can tell whether a
                        // newer connection has already replaced it.
                        Socket current = socket;
                        if (current != null) {
                            OutputStream outputStream = current.getOutputStream();
                            try {
                                outputStream.write(data.getBytes());
                                outputStream.flush();
                            } catch (IOException e) {
                                // Only the failure of the current socket resets it and queues a
                                // reconnect; a failed write on an already-replaced socket leaves
                                // the newer connection alone.
                                if (current == socket) {
                                    resetSocket();
                                    isSocketConnected();
                                }
                                // Rethrown only so the outer catch logs it.
                                throw e;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends {"ECHO":"ECHO"} through sendData every 60 s. cancel(true) interrupts the sleep; the
     * catch swallows that, and the loop condition then sees the cancellation and exits.
     */
    private static class HeartBeat extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            while (!isCancelled()) {
                try {
                    Thread.sleep(60000);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ECHO", "ECHO");
                    sendData(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Reacts to connectivity broadcasts: when a network is connected and there is no socket, a
     * reconnect is queued (ConnectSocket still drops it if the session has ended); when
     * connectivity is lost, the heartbeat stops and the socket is closed and dropped.
     */
    public static class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SocketManager.context = context;

            Log.e(TAG, "Received");
            if (intent.getExtras() != null) {
                NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e(TAG, "Connected");
                    if (socket == null) {
                        if (heartBeat != null) {
                            heartBeat.cancel(true);
                        }
                        new ConnectSocket().execute();
                    }
                }
                // Checked independently of the connected state above, because a broadcast can
                // report no connectivity with or without network info.
                if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    Log.e(TAG, "No internet connectivity");
                    if (socket != null) {
                        try {
                            if (heartBeat != null) {
                                heartBeat.cancel(true);
                            }
                            socket.close();
                            socket = null;
                        } catch (IOException e) {
                            socket = null;
                            if (heartBeat != null) {
                                heartBeat.cancel(true);
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
