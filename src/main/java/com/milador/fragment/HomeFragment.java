/*
 * Drives the driver's home screen: the online/offline toggle, a map marker that follows location
 * updates, the incoming ride-request card with its countdown, and the queue list. onCreateView
 * wires the views, registers a local broadcast receiver and an RxBus subscriber, both removed in
 * onDestroyView, then branches on the stored online flag and on the fragment arguments. A request
 * goes from showNewRequest, which adds a NewRequest child, to showRequest, which starts the timer
 * and loads details; reject, timeout and a finished negotiation end in dismissRequest, as do most
 * accept outcomes. Most HomeActivityCommunicator methods simply forward to the host activity.
 */
package com.milador.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.activity.NegotiationActivity;
import com.milador.activity.RejectRequestResonActivity;
import com.milador.activity.ScheduleTrips;
import com.milador.adapter.QueueAdapter;
import com.milador.bean.AppStatusBean;
import com.milador.bean.DriverDetailBean;
import com.milador.bean.Negotiation;
import com.milador.bean.QueueDataBean;
import com.milador.bean.StateBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.retro.RetroController;
import com.milador.socket.Client;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's home screen in MainActivity: online/offline status, the driver's position on the
 * map, the pending ride request (accept, reject, negotiate) and the queue state.
 */
public class HomeFragment extends Fragment implements LocationCommunicator, HomeActivityCommunicator {

    /**
     * Request code for NegotiationActivity; onActivityResult matches it to end the offer shown on
     * this screen.
     */
    private static final int REQUEST_NEGOTIATION = 51;
    /**
     * Result code that, returned from the negotiation screen, makes onActivityResult pass the
     * returned intent on to showOnTripView.
     */
    public static final int RESULT_SHOW_TRIP = 52;

    /**
     * The host activity, cast in onCreateView; a host that does not implement
     * HomeActivityCommunicator fails there with ClassCastException.
     */
    private HomeActivityCommunicator homeActivityCommunicator;
    private Constant constant;
    private SessionManager objSessionManager;
    private Utils objUtils;
    private Context context;

    private GoogleMap googleMap;
    private Marker driverMarker;
    /**
     * Last location received; showDriverPosition draws nothing until both this and googleMap are
     * set.
     */
    private Location location;
    /**
     * False until the first onLocationUpdate, so the permission follow-up there runs once per
     * view.
     */
    private boolean hasFix;

    private LinearLayout llRequest, llQueue;
    private TextView tvRequestTimer, tvRiderName, tvPickup, tvDrop;
    private RecyclerView rvQueue;
    /**
     * Child fragment of the request card now shown; null means no request is open, and the detail
     * callbacks check it to drop late replies.
     */
    private NewRequest newRequest;
    private CountDownTimer requestTimer;
    /**
     * Seconds left on the request countdown, handed to the negotiation screen as its progress.
     */
    private int secondsLeft;
    /**
     * Details of the open request, set only when the server confirms it still matches; may be null
     * when negotiation opens, leaving the fare fields unset.
     */
    private AppStatusBean requestDetail;

    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A queue change refreshes the list; callQueueStateAPI itself does nothing while
            // offline.
            if (constant.KEY_QUEUE_CHANGE.equals(intent.getAction())) {
                callQueueStateAPI();
            } else if ("NETWORK_STATE_CHANGED".equals(intent.getAction())) {
                // The client is stopped before it is started again because startClient returns
                // early while a client is still running, and it would keep the old connection.
                if (isOnline()) {
                    stopClient();
                    startClient();
                }
            } else if (Constant.LOGOUT_BROADCAST.equals(intent.getAction())) {
                // Logging out closes the push channel even though the fragment stays alive.
                stopClient();
            } else if (constant.KEY_LOCATION_BASED_PUSH.equals(intent.getAction())) {
                // Shows the message text carried by a location-based push.
                objUtils.showOk(intent.getExtras().getString(constant.KEY_MESSAGE));
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        homeActivityCommunicator = (HomeActivityCommunicator) getActivity();
        context = getActivity();
        constant = App.getApp().getConstant();
        objSessionManager = App.getApp().getSessionManager();
        objUtils = new Utils(context);

        llRequest = view.findViewById(R.id.llRequest);
        llQueue = view.findViewById(R.id.llQueue);
        tvRequestTimer = view.findViewById(R.id.tvRequestTimer);
        tvRiderName = view.findViewById(R.id.tvRiderName);
        tvPickup = view.findViewById(R.id.tvPickup);
        tvDrop = view.findViewById(R.id.tvDrop);
        rvQueue = view.findViewById(R.id.rvQueue);
        // The queue list is laid out as a vertical list; its adapter is set each time queue data
        // arrives.
        rvQueue.setLayoutManager(new LinearLayoutManager(context));
        view.findViewById(R.id.tvAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAcceptRequestAPI();
            }
        });

        // Header and status toggle are drawn by the activity; calling them here makes the status
        // view match the stored online flag.
        setHomeHeaderView();
        setDriverStatusView();

        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapHome)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                showDriverPosition();
            }
        });

        IntentFilter filter = new IntentFilter(constant.KEY_QUEUE_CHANGE);
        filter.addAction("NETWORK_STATE_CHANGED");
        filter.addAction(Constant.LOGOUT_BROADCAST);
        filter.addAction(constant.KEY_LOCATION_BASED_PUSH);
        // The filter lists the four actions homeReceiver handles; registering here pairs with the
        // unregister in onDestroyView.
        LocalBroadcastManager.getInstance(context).registerReceiver(homeReceiver, filter);
        // Registers onDriverStatusChanged for the "message_driver_status" tag until onDestroyView.
        RxBus.get().register(this);

        startLocationProcess();

        Bundle args = getArguments();
        // While online the location service and push client start right away; the queue is fetched
        // only when the session says the driver is in a queue.
        if (isOnline()) {
            startOnlineServices();
            if (objSessionManager.getStringDetail(constant.KEY_IS_IN_QUEUE).equals("1")) {
                callQueueStateAPI();
            }
        } else if (objSessionManager.getStringDetail(constant.KEY_IS_TO_ASK_GO_ONLINE).equals("1")) {
            // The flag is reset before the dialog shows, so the prompt appears once and not on
            // every recreation of the view.
            objSessionManager.setStringDetail(constant.KEY_IS_TO_ASK_GO_ONLINE, "0");
            showGoOnlineDialog();
        }

        // A cancellation takes precedence over a pending request: its message is shown and no
        // request card opens.
        if (args != null && args.containsKey(constant.KEY_USER_CANCEL)) {
            // Takes KEY_MESSAGE, falling back to KEY_RESPONSE_MESSAGE; when neither is present
            // nothing is shown.
            String message = args.getString(constant.KEY_MESSAGE, args.getString(constant.KEY_RESPONSE_MESSAGE));
            if (message != null) {
                objUtils.showOk(message);
            }
        } else if (hasPendingRequest(args)) {
            // The request type comes from the push arguments, or else from the AppStatusBean
            // passed as summary data, and may stay null.
            String requestType = args != null ? args.getString(constant.KEY_REQUEST_TYPE) : null;
            if (requestType == null && args != null && args.getSerializable(constant.KEY_SUMMARY_DATA) instanceof AppStatusBean) {
                requestType = ((AppStatusBean) args.getSerializable(constant.KEY_SUMMARY_DATA)).getRequestType();
            }
            showNewRequest(requestType);
        }
        return view;
    }

    /**
     * A request is pending when the app state says so (KEY_SUMMARY_DATA), or when a request push
     * opened this screen (KEY_REQUEST_TYPE) or was stored, unless a fresh app state without a
     * request opened it.
     */
    private boolean hasPendingRequest(Bundle args) {
        // Example: push type KEY_SENTREQUEST stored, request id "42" stored, args null gives true;
        // the same with args holding KEY_APP_STATUS_DATA gives false; an empty stored request id
        // always gives false on this path.
        if (args != null && args.containsKey(constant.KEY_SUMMARY_DATA)) {
            return true;
        }
        String pushType = objSessionManager.getStringDetail(constant.KEY_PUSH_TYPE);
        boolean isPushed = pushType.equals(constant.KEY_SENTREQUEST) || pushType.equals(constant.KEY_NEGOTIATION_REQUEST)
                || (args != null && args.containsKey(constant.KEY_REQUEST_TYPE));
        return isPushed && !objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).isEmpty()
                && (args == null || !args.containsKey(constant.KEY_APP_STATUS_DATA));
    }

    private boolean isOnline() {
        // Only "1" counts as online; "2", an empty string or any other value reads as offline.
        return objSessionManager.getStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS).equals("1");
    }

    private void showGoOnlineDialog() {
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        // A transparent window background so only the dialog layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.dialog_online_offline);
        ((TextView) dialog.findViewById(R.id.tvDialogContent)).setText(R.string.msg_go_online);
        TextView tvOnline = dialog.findViewById(R.id.tvOnline);
        TextView tvOffline = dialog.findViewById(R.id.tvOffline);
        tvOnline.setText(R.string.lbl_online);
        tvOffline.setText(R.string.lbl_offline);
        tvOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the online button calls the server; the offline button just closes the
                // dialog and leaves the status unchanged.
                changeStatus(1);
            }
        });
        tvOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void changeStatus(int status) {
        // Without a network the status is not changed and the no-network dialog is shown.
        if (objUtils.isNetworkAvailable()) {
            callGoOfflineAPI(status);
        } else {
            objUtils.networkNotAvailableDialog(context);
        }
    }

    /**
     * gooffline with status 1 puts the driver online, 2 offline.
     */
    private void callGoOfflineAPI(final int status) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        // The status toggle is locked while the call runs so a second tap cannot send a
        // conflicting status; both callbacks unlock it.
        disableDriverStatusInteraction();
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        map.put(constant.KEY_STATUS, String.valueOf(status));
        LogUtil.e("Request Param callGoOfflineAPI " + map);
        RetroController.getRetroWS(context).goOffline(map).enqueue(new Callback<DriverDetailBean>() {
            @Override
            public void onResponse(Call<DriverDetailBean> call, Response<DriverDetailBean> response) {
                objUtils.hideGifProgressDialog();
                enableDriverStatusInteraction();
                // The progress dialog is hidden and the toggle unlocked before this check, so they
                // are restored even if the fragment has been detached.
                if (!isAdded()) {
                    return;
                }
                // HTTP 401 ends the session: the login flag is cleared and the server's message
                // shown.
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                    return;
                }
                DriverDetailBean body = response.body();
                if (body == null) {
                    return;
                }
                if ("1".equals(body.responseStatus)) {
                    // Status is saved both as an int and as the string that isOnline reads, so
                    // both stay in step.
                    objSessionManager.setIntDetail(constant.KEY_STATUS, status);
                    objSessionManager.setStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS, String.valueOf(status));
                    setDriverStatusView();
                    // Going online starts location and the push client, then loads the queue if
                    // the driver is in one; going offline stops them and hides the queue.
                    if (status == 1) {
                        startOnlineServices();
                        if (objSessionManager.getStringDetail(constant.KEY_IS_IN_QUEUE).equals("1")) {
                            callQueueStateAPI();
                        }
                    } else {
                        stopOnlineServices();
                    }
                } else if ("3".equals(body.responseStatus) || "4".equals(body.responseStatus)) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.message, context);
                } else {
                    objUtils.showOk(body.message);
                }
            }

            @Override
            public void onFailure(Call<DriverDetailBean> call, Throwable t) {
                enableDriverStatusInteraction();
                // checkCause decides whether the failure is worth retrying; each retry resends the
                // same status and repeats for as long as checkCause accepts the cause.
                if (objUtils.checkCause(t)) {
                    callGoOfflineAPI(status);
                }
            }
        });
    }

    private void startOnlineServices() {
        App.getApp().initLocation();
        startClient();
    }

    private void stopOnlineServices() {
        App.getApp().stopLocationUpdate();
        stopClient();
        // Hiding the queue panel here keeps an offline driver from seeing stale queue entries.
        llQueue.setVisibility(View.GONE);
    }

    /** The push channel outlives this screen (the trip screen relies on it): one client a process. */
    private void startClient() {
        // The client outlives this view, so a running one is reused and onDestroyView does not
        // stop it.
        if (Client.isRunning()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(constant.KEY_TYPE, "econn");
            // The connect message identifies the driver with a "d_" prefix, e.g. driver id "17" is
            // sent as "d_17".
            json.put(constant.KEY_USER_ID_, "d_" + objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        } catch (JSONException e) {
            // If building the JSON fails, the client is still started with whatever fields were
            // set.
            e.printStackTrace();
        }
        Client.start(context, json);
    }

    private void stopClient() {
        Client.stop();
    }

    private void showDriverPosition() {
        if (googleMap == null || location == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The first fix adds the marker and jumps the camera to zoom 16; later fixes move the
        // marker and animate the camera without changing zoom.
        if (driverMarker == null) {
            driverMarker = googleMap.addMarker(new MarkerOptions().position(latLng));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } else {
            driverMarker.setPosition(latLng);
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    @Override
    public void onLocationUpdate(Location location) {
        this.location = location;
        if (!hasFix) {
            hasFix = true;
            // Without location permission the upload service could not start; it may be granted now.
            if (objSessionManager != null && isOnline() && App.getApp().getGoogleApiClient() == null) {
                App.getApp().initLocation();
            }
        }
        showDriverPosition();
    }

    private void showNewRequest(String requestType) {
        // Each call replaces any earlier NewRequest in flRequest, so only one request card exists
        // at a time.
        newRequest = new NewRequest();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_data", 0);
        if (requestType != null) {
            // The type is passed only when known, leaving NewRequest to handle its absence.
            bundle.putString(constant.KEY_REQUEST_TYPE, requestType);
        }
        newRequest.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.flRequest, newRequest).commit();
    }

    /**
     * Called (through MainActivity) by NewRequest with its card; the card goes into flRequest.
     */
    @Override
    public void showRequest(View view) {
        // Reject and negotiate buttons are optional in the card layout; a card without them simply
        // has no such actions.
        View tvReject = view.findViewById(R.id.tvReject);
        if (tvReject != null) {
            tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRequest();
                    // The card is closed before the reason screen opens, so the timer cannot fire
                    // a second dismissal behind it.
                    startActivity(new Intent(context, RejectRequestResonActivity.class));
                }
            });
        }
        View tvNegotiate = view.findViewById(R.id.tvNegotiate);
        if (tvNegotiate != null) {
            tvNegotiate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNegotiation();
                }
            });
        }
        llRequest.setVisibility(View.VISIBLE);
        // Order: the card becomes visible, the countdown starts, then details load and fill in the
        // rider and addresses when they arrive.
        startRequestTimer();
        callRequestDetailAPI();
    }

    private void startRequestTimer() {
        // Cancelling an earlier timer stops two countdowns from both writing the label and both
        // dismissing the card.
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        // The duration resource must parse as a whole number of seconds; e.g. "30" runs 30000 ms,
        // ticking once a second.
        secondsLeft = Integer.parseInt(getString(R.string.request_duration));
        tvRequestTimer.setText(String.valueOf(secondsLeft));
        requestTimer = new CountDownTimer(secondsLeft * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 29500 ms left shows 29.
                secondsLeft = (int) (millisUntilFinished / 1000);
                tvRequestTimer.setText(String.valueOf(secondsLeft));
            }

            @Override
            public void onFinish() {
                // When the countdown runs out the request is dropped without a call to the server.
                dismissRequest();
            }
        }.start();
    }

    /**
     * Safe to call more than once: each step checks for null or resets the field, so timer, card
     * and panel end closed whatever state they were in.
     */
    private void dismissRequest() {
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        // Clearing the push type stops hasPendingRequest from reopening this request from the
        // stored push on the next view.
        objSessionManager.setStringDetail(constant.KEY_PUSH_TYPE, "");
        if (newRequest != null && isAdded()) {
            // commitAllowingStateLoss lets removal happen from a timer or callback that fires
            // after the activity saved its state; isAdded prevents use of a detached fragment
            // manager.
            getChildFragmentManager().beginTransaction().remove(newRequest).commitAllowingStateLoss();
        }
        newRequest = null;
        requestDetail = null;
        if (llRequest != null) {
            llRequest.setVisibility(View.GONE);
        }
    }

    /**
     * The rider, pickup, drop-off and fares of the pending request, from the driver's screen state
     * (getscreenstate); a request that no longer waits for the driver closes the card.
     */
    private void callRequestDetailAPI() {
        HashMap<String, String> map = new HashMap<>();
        // The organization key is trimmed here, unlike the other calls, so stray whitespace in the
        // stored value does not reach this request.
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_SUBVERSION, "1.0.2");
        map.put(constant.KEY_USER_TYPE, "2");
        LogUtil.e("Request Param callRequestDetailAPI " + map);
        RetroController.getRetroWS(context).checkAppStatus(map).enqueue(new Callback<AppStatusBean>() {
            @Override
            public void onResponse(Call<AppStatusBean> call, Response<AppStatusBean> response) {
                AppStatusBean body = response.body();
                // A reply that arrives after the card was dismissed is ignored because newRequest
                // is then null.
                if (!isAdded() || newRequest == null || body == null) {
                    return;
                }
                if ("1".equals(body.getResponseStatus())) {
                    // Any state code other than "1006", or a request id different from the stored
                    // one, means the shown request is stale, so the card closes.
                    if (!"1006".equals(body.getStatecode())
                            || !objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).equals(body.getRequestId())) {
                        dismissRequest();
                        return;
                    }
                    requestDetail = body;
                    tvRiderName.setText(body.getUsername());
                    tvPickup.setText(body.getPickupAddress());
                    tvDrop.setText(body.getDestinationAddress());
                } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.getMessage(), context);
                } else {
                    dismissRequest();
                    objUtils.showOk(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<AppStatusBean> call, Throwable t) {
                // Retries only while the card is still open and checkCause accepts the failure.
                if (newRequest != null && objUtils.checkCause(t)) {
                    callRequestDetailAPI();
                }
            }
        });
    }

    private void callAcceptRequestAPI() {
        // Checks the network before showing progress, so an offline tap shows the no-network
        // dialog and sends nothing.
        if (!objUtils.isNetworkAvailable()) {
            objUtils.networkNotAvailableDialog(context);
            return;
        }
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        // Flag "1" and the from-driver marker label this call as the driver accepting.
        map.put(constant.KEY_FLAG, "1");
        // The language is sent only when one is stored; otherwise the server uses its default.
        if (!objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }
        map.put(constant.KEY_IS_FROM_DRIVER, "1");
        LogUtil.e("Request Param callAcceptRequestAPI " + map);
        RetroController.getRetroWS(context).acceptRequest(map).enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (!isAdded()) {
                    return;
                }
                if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                    return;
                }
                StateBean body = response.body();
                if (body == null) {
                    return;
                }
                String status = body.responseStatus;
                if ("1".equals(status)) {
                    // Trip details are saved before the card is dismissed, so the next screen
                    // finds pickup and drop-off in the session.
                    saveAcceptedRequest(body);
                    dismissRequest();
                    // Request type "5" opens the scheduled trips screen; any other type goes to
                    // the trip view, with the ride-share extra added when the session flag is "1".
                    if ("5".equals(body.getRequestType())) {
                        startActivity(new Intent(context, ScheduleTrips.class));
                    } else {
                        Intent intent = new Intent(context, MainActivity.class);
                        if (objSessionManager.getStringDetail(constant.KEY_IS_RIDE_SHARE).equals("1")) {
                            intent.putExtra(constant.KEY_IS_RIDE_SHARE, true);
                        }
                        showOnTripView(intent);
                    }
                } else if ("3".equals(status) || "4".equals(status)) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.message, context);
                } else if (Constant.STATUS_REQUEST_ACCEPTED.equals(status) || Constant.STATUS_DRIVER_ARRIVED.equals(status)
                        || Constant.STATUS_TRIP_STARTED.equals(status)) {
                    // The request is already in a trip.
                    dismissRequest();
                    Intent intent = new Intent(context, MainActivity.class);
                    if (Constant.STATUS_TRIP_STARTED.equals(status)) {
                        intent.putExtra(Constant.STATUS_TRIP_STARTED_FLAG, true);
                    }
                    showOnTripView(intent);
                } else {
                    // Status "2" leaves the card and countdown running so the driver can try
                    // again; any other unhandled status closes it. Both show the server message.
                    if (!"2".equals(status)) {
                        dismissRequest();
                    }
                    objUtils.showOk(body.message);
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                // checkCause decides whether to resend; a resend runs the network check and
                // progress dialog again.
                if (objUtils.checkCause(t)) {
                    callAcceptRequestAPI();
                }
            }
        });
    }

    private void saveAcceptedRequest(StateBean body) {
        // Pickup and drop-off coordinates are written only when present, so a reply without them
        // leaves earlier stored values in place.
        if (body.getPickup() != null) {
            objSessionManager.setStringDetail(constant.KEY_PICKUP, String.valueOf(body.getPickup()));
            objSessionManager.setStringDetail(constant.KEY_PICKUP_LATITUDE, body.getPickup().getPickupLatitude());
            objSessionManager.setStringDetail(constant.KEY_PICKUP_LONGITUDE, body.getPickup().getPickupLongitude());
        }
        // Addresses and the start-trip verification value are written every time, even when the
        // reply carries null.
        objSessionManager.setStringDetail(constant.KEY_PICKUP_ADDRESS, body.getPickupAddress());
        if (body.getDropoff() != null) {
            objSessionManager.setStringDetail(constant.KEY_DROPOFF, String.valueOf(body.getDropoff()));
            objSessionManager.setStringDetail(constant.KEY_DROPOFF_LATITUDE, body.getDropoff().getDropoffLatitude());
            objSessionManager.setStringDetail(constant.KEY_DROPOFF_LONGITUDE, body.getDropoff().getDropoffLongitude());
        }
        objSessionManager.setStringDetail(constant.KEY_START_TRIP_VERIFICATION, body.getStarttripverification());
        objSessionManager.setStringDetail(constant.KEY_DESTINATION_ADDRESS, body.getDestinationAddress());
    }

    private void openNegotiation() {
        Negotiation negotiation = new Negotiation();
        // The remaining seconds go to the negotiation screen, which continues the countdown from
        // there.
        negotiation.setProgress(secondsLeft);
        if (requestDetail != null) {
            negotiation.setFare(requestDetail.getEstimateFare());
            negotiation.setNegotiatedFare(requestDetail.getNegotiationFare());
            negotiation.setCurrency(requestDetail.getCountryCurrency());
            negotiation.setPickup(requestDetail.getPickupAddress());
            negotiation.setDropOff(requestDetail.getDestinationAddress());
        }
        // The local timer stops so it cannot dismiss the card while the negotiation screen is
        // open; the card itself is closed in onActivityResult.
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
        Intent intent = new Intent(context, NegotiationActivity.class);
        intent.putExtra("intent_data", negotiation);
        startActivityForResult(intent, REQUEST_NEGOTIATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the negotiation request, including a cancel, closes the card.
        if (requestCode == REQUEST_NEGOTIATION) {
            // Whatever the outcome, the offer on this screen is over.
            dismissRequest();
            if (resultCode == RESULT_SHOW_TRIP) {
                // A null result intent is replaced by an empty one so showOnTripView always
                // receives an intent.
                showOnTripView(data != null ? data : new Intent());
            }
        }
    }

    private void callQueueStateAPI() {
        // Nothing is fetched while offline, which covers the broadcast path that does not check
        // the status itself.
        if (!isOnline()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        LogUtil.e("Request Param callQueueStateAPI " + map);
        RetroController.getRetroWS(context).callGetCurrentQueueState(map).enqueue(new Callback<QueueDataBean>() {
            @Override
            public void onResponse(Call<QueueDataBean> call, Response<QueueDataBean> response) {
                QueueDataBean body = response.body();
                if (!isAdded() || body == null) {
                    return;
                }
                // The panel shows only for a successful reply with a non-empty list; an empty list
                // or other failure status hides it, except status "3" or "4", which ends the
                // session.
                if ("1".equals(body.getResponseStatus()) && body.getQueueList() != null && !body.getQueueList().isEmpty()) {
                    rvQueue.setAdapter(new QueueAdapter(context, body.getQueueList()));
                    llQueue.setVisibility(View.VISIBLE);
                } else if ("3".equals(body.getResponseStatus()) || "4".equals(body.getResponseStatus())) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(body.getMessage(), context);
                } else {
                    llQueue.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<QueueDataBean> call, Throwable t) {
                // A failure is only logged: no retry, and the panel keeps its last state.
                LogUtil.e("callQueueStateAPI " + t);
            }
        });
    }

    /**
     * Posted by the location upload service when the server puts the driver offline.
     */
    @Subscribe(tags = {@Tag("message_driver_status")})
    public void onDriverStatusChanged(Boolean isOnline) {
        // Only an offline notice is acted on; true is ignored, since going online is handled by
        // callGoOfflineAPI.
        if (!isOnline) {
            // Stores status 2 in both forms, as the offline branch of callGoOfflineAPI does, then
            // stops location and the push client and hides the queue.
            objSessionManager.setIntDetail(constant.KEY_STATUS, 2);
            objSessionManager.setStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS, "2");
            setDriverStatusView();
            stopOnlineServices();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a tick from touching the destroyed view's label; the push client is
        // left running on purpose.
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(homeReceiver);
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void changeDriverStatus(String driverStatus) {
        // The argument is the label now shown, so the status is flipped: e.g. the online label
        // requests 2 (offline), and any other text requests 1 (online).
        changeStatus(getString(R.string.lbl_online).equals(driverStatus) ? 2 : 1);
    }

    @Override
    public void showOnTripView(Intent intent) {
        // This and the following communicator overrides pass the call straight to the host
        // activity.
        homeActivityCommunicator.showOnTripView(intent);
    }

    @Override
    public void setHomeHeaderView() {
        homeActivityCommunicator.setHomeHeaderView();
    }

    @Override
    public void setOnTripHeaderView() {
        homeActivityCommunicator.setOnTripHeaderView();
    }

    @Override
    public void setDriverStatusView() {
        homeActivityCommunicator.setDriverStatusView();
    }

    @Override
    public void setCustomerImage(String profileImage) {
        homeActivityCommunicator.setCustomerImage(profileImage);
    }

    @Override
    public void manageSosVisibility(int visibility) {
        homeActivityCommunicator.manageSosVisibility(visibility);
    }

    @Override
    public void setCustomerNameText(String customerName) {
        homeActivityCommunicator.setCustomerNameText(customerName);
    }

    @Override
    public void setCustomerNameVisibility(int visibility) {
        homeActivityCommunicator.setCustomerNameVisibility(visibility);
    }

    @Override
    public TextView getCustomerNameView() {
        return homeActivityCommunicator.getCustomerNameView();
    }

    @Override
    public void setCustomerNameAccessibility(boolean accessibility) {
        homeActivityCommunicator.setCustomerNameAccessibility(accessibility);
    }

    @Override
    public void enableDriverStatusInteraction() {
        homeActivityCommunicator.enableDriverStatusInteraction();
    }

    @Override
    public void disableDriverStatusInteraction() {
        homeActivityCommunicator.disableDriverStatusInteraction();
    }

    @Override
    public void performCustomerNameAction() {
    }

    @Override
    public void performSosAction() {
    }

    @Override
    public void startLocationProcess() {
        homeActivityCommunicator.startLocationProcess();
    }

    @Override
    public void startLocationUpdates() {
        homeActivityCommunicator.startLocationUpdates();
    }

    @Override
    public void stopLocationUpdates() {
        homeActivityCommunicator.stopLocationUpdates();
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeActivityCommunicator.getGoogleApiClientInstance();
    }

    @Override
    public Location getCurrentLocation() {
        return homeActivityCommunicator.getCurrentLocation();
    }
}
