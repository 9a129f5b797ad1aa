/*
 * Tracks the device position with the fused location provider and streams it as JSON over a plain
 * TCP socket. onStartCommand registers a location callback that updates latitude, longitude and
 * bearing while holding the service's monitor. It then schedules a timer task that opens the
 * static socket and loops, writing getMessage output and pausing SOCKET_INTERVAL_DURATION ms,
 * while the socket reports connected. Setting the static updateLocation flag to false makes that
 * loop close the socket and stop the service. OnDestroy removes location updates, cancels the
 * timer and task, and closes the socket and streams.
 */
package com.milador.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketLocationUpdate extends IntentService {

    /**
     * Current sending task, kept so a repeated start can cancel it before scheduling a
     * replacement.
     */
    private TimerTask tt;
    private Constant constant;
    private SessionManager sessionManager;
    /**
     * Static, so it is shared by every instance; each onStartCommand cancels the old timer and
     * creates a new one.
     */
    public static Timer timer;
    /**
     * Shared connection; null means not yet opened. The timer task opens it on demand, and its
     * error and stop paths set it back to null so a later run reconnects.
     */
    public static Socket socket=null;
    /**
     * Read on each pass of the send loop; false makes the task close the socket and stop the
     * service.
     */
    public static boolean updateLocation = true;
    /**
     * Previous fix, used as the origin for the bearing; null until the first location callback.
     */
    private Location location;
    private FusedLocationProviderClient mGoogleApiClient;
    private LocationCallback locationCallback;
    /**
     * Null until the first fix; getMessage builds its message from whatever values are current.
     * Before the second fix angle stays null, so "" + angle writes the text "null".
     */
    private Double latitude, longitude;
    private Float angle;
    private String response = "";
    private Utils objUtils;
    private String msgToServer="";
    EditText DriverId,RideId;

    /**
     * Milliseconds for the LocationRequest: fixes are requested about every 10 s, but accepted as
     * often as every 2 s.
     */
    private long UPDATE_INTERVAL = 10 * 1000;  /* 10 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    DataOutputStream dataOutputStream=null;
    DataInputStream dataInputStream=null;
    /**
     * Milliseconds slept after each send, so a connected socket gets about two messages per
     * second, independent of the fix rate; the same fix may be sent several times.
     */
    private int SOCKET_INTERVAL_DURATION=500;


    public SocketLocationUpdate(String name) {
        super(name);
    }

    /**
     * Public no-argument constructor, which Android needs in order to create the service; the
     * string only names the IntentService worker.
     */
    public SocketLocationUpdate() {
        super("name");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Runs on every start; it replaces the helpers, the location callback and the timer task
     * rather than adding to them. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        constant = new Constant();
        sessionManager = new SessionManager(getApplicationContext());
        if(Constant.context==null)
            Constant.context=getApplicationContext();
        objUtils = new Utils(getApplicationContext());


        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Removes the callback from a previous start; otherwise both the old and the new callback
        // would keep receiving updates.
        if (mGoogleApiClient != null && locationCallback != null)
            mGoogleApiClient.removeLocationUpdates(locationCallback);
        mGoogleApiClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Holding the service's monitor pairs with the synchronized getMessage, so the
                // timer thread never reads latitude, longitude and angle halfway through an
                // update.
                synchronized (SocketLocationUpdate.this) {
                    try {
                        latitude = locationResult.getLastLocation().getLatitude();
                        longitude = locationResult.getLastLocation().getLongitude();
                        // A bearing needs two fixes: the first callback only stores the fix; later
                        // ones compute bearingTo from the stored fix to the new one, in degrees
                        // east of true north, then advance it. Moving due east gives about 90.
                        if (location != null) {
                            angle = location.bearingTo(locationResult.getLastLocation());
                            location = locationResult.getLastLocation();
                        } else {
                            location = locationResult.getLastLocation();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // Looper.myLooper() delivers callbacks on the calling thread's looper, which is the main
        // thread here because onStartCommand runs there.
        mGoogleApiClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());

        if (tt != null)
            tt.cancel();
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        tt = new TimerTask() {
            // TimerTask.cancel does not stop a run already in progress, so this flag is what lets
            // the endless while loop below exit after its current pass.
            private volatile boolean cancelled = false;

            @Override
            public boolean cancel() {
                cancelled = true;
                return super.cancel();
            }

            public void run() {
                try {
                    if (socket == null)
                        socket = new Socket("socket.driver-app.example", Integer.parseInt("6869"));

                    // One run call keeps sending for as long as this loop lasts. A write failure
                    // is detected through checkError and ends it by throwing.
                    while (!cancelled && socket.isConnected()) {
                        if(updateLocation) {
                            // The wrapped streams are kept in fields so OnDestroy can close them;
                            // the message itself is written through the PrintStream.
                            dataOutputStream = new DataOutputStream(socket.getOutputStream());
                            dataInputStream = new DataInputStream(socket.getInputStream());
                            msgToServer =getMessage();
                            Log.d("log_tag", "Send :- " + msgToServer);
                            if(msgToServer != null) {
                                OutputStream outputStream = socket.getOutputStream();
                                PrintStream socket_data = new PrintStream(outputStream);
                                socket_data.print(msgToServer);
                                socket_data.flush();
                                // PrintStream does not throw on I/O errors, so checkError is the
                                // only sign of a failed write. Throwing routes to the catch, which
                                // drops the socket.
                                if (socket_data.checkError())
                                    throw new IOException("Socket write failed");
                            }
                            Thread.sleep(SOCKET_INTERVAL_DURATION);
                        }else{
                            if(socket.isConnected())
                            {
                                socket.close();
                                socket=null;
                            }
                            stopServiceCall();
                        }
                    }
                } catch (Exception e) {
                    // Every failure lands here, including a refused connect; it closes and nulls
                    // the socket so the next scheduled run opens a fresh one.
                    response = "UnknownHostException: " + e.toString();
                    LogUtil.e(response);
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                        socket = null;
                    }
                }
            }
        };
        // Fixed-delay schedule, starting at once with a 1 ms period. While run keeps looping there
        // is no second execution; after run returns from an error, the next run starts about 1 ms
        // later and reconnects.
        timer.schedule(tt, 0, 1);
        LogUtil.e("Service Started");
        return Service.START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtil.e("Service call is stop");
        return super.stopService(name);
    }

    /**
     * Builds one message from the latest fix and the session ids, for example
     * {"lat":12.5,"long":77.6,"angle":"90.0","iDriverId":"7","iRideId":"3","type":"driver"}. It is
     * synchronized with the location callback.
     */
    private synchronized String getMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", latitude);
            jsonObject.put("long", longitude);
            jsonObject.put("angle", "" + angle);
            jsonObject.put("iDriverId", sessionManager.getStringDetail(constant.KEY_DRIVER_ID));
            jsonObject.put("iRideId", sessionManager.getStringDetail(constant.KEY_REQUEST_ID));
            jsonObject.put("type", "driver");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }





    /**
     * Scans the running services reported by ActivityManager and matches them on the fully
     * qualified class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the timer first so no new run is scheduled, then stops this service.
     */
    private void stopServiceCall() {
        Intent intent = new Intent(getApplicationContext(), SocketLocationUpdate.class);
        if (timer != null)
            timer.cancel();
        stopService(intent);
    }

    @Override
    public void onDestroy() {
        OnDestroy();
    }

    /**
     * Order matters: location updates and the timer stop first, and tt.cancel sets the flag that
     * ends the send loop. Closing the socket then makes any write still in progress fail before
     * the streams are closed.
     */
    public void OnDestroy() {
        Log.v("SERVICE", "Service killed");
        if (mGoogleApiClient != null && locationCallback != null)
            mGoogleApiClient.removeLocationUpdates(locationCallback);
        timer.cancel();
        tt.cancel();
        super.onDestroy();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (dataOutputStream != null) {
            try {
                dataOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
