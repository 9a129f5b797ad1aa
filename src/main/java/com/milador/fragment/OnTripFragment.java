package com.milador.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.PolyUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.milador.R;
import com.milador.activity.CancelRequestResonActivity;
import com.milador.activity.CarUpgradeActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.RideshareIndex;
import com.milador.activity.TripSummaryActivity;
import com.milador.adapter.MultipleDestinationAdapter;
import com.milador.api.CallApiByAsyncWithFailure;
import com.milador.api.OnTaskFailure;
import com.milador.api.onTaskComplete;
import com.milador.bean.AppStatusBean;
import com.milador.bean.CarUpgradeData;
import com.milador.bean.ContactBean;
import com.milador.bean.Destination;
import com.milador.bean.InvitecodeBean;
import com.milador.bean.ResponseBean;
import com.milador.bean.Rideindex;
import com.milador.bean.RideshareBean;
import com.milador.bean.SignupBean;
import com.milador.bean.StateBean;
import com.milador.bean.Toll;
import com.milador.bean.TollBean;
import com.milador.bean.TollData;
import com.milador.bean.TollListBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.CarPoolDBHelper;
import com.milador.database.DBHelper;
import com.milador.database.MultipleDestinationDBHelper;
import com.milador.retro.RetroController;
import com.milador.service.AppBubbleService;
import com.milador.service.SocketLocationUpdate;
import com.milador.socket.Client;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.PermissionUtil;
import com.milador.util.RunTimePermission;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {
    private static final int REQUEST_LOCATION = 0;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    SessionManager objSessionManager;
    Constant objConstant;
    Constant constant;
    Utils objUtils;
    Dialog dialogpasscode;
    Context context;
    MyEditText edtTripAmount;
    private MyEditText edtPasscode;
    private FrameLayout frametimer;
    private Dialog dialogRiderInfo;
    private boolean isHackney;
    private LocationRequest mLocationRequest;
    private boolean isIssueReported = false;
    private boolean isToCalculateToll = false;
    private boolean isNegotiatedRequest = false;
    private int CANCEL_REQUEST_REASON_REQUEST_CODE = 63;
    private FloatingActionButton fabMultipleDestination;
    private Dialog destinationsDialog;
    private List<Destination> multipleDestination;
    MultipleDestinationDBHelper multipleDestinationDBHelper;
    private HomeActivityCommunicator homeActivityCommunicator;
    private String addressTitle = "";
    private LinearLayout mLayout;
    private Geocoder geocoder;
    private String subLocality = "";
    private StateBean stateBean;
    private View onTripView;
    private Intent bubbleService;
    private boolean isOverlayPermissionShown = false;
    private FusedLocationProviderClient fusedLocationProviderClient;
    // The one callback initLocation registers, kept so that stopLocationUpdates can remove it.
    private LocationCallback locationCallback;
    private boolean isInitCalled = false;
    /**
     * Handles every broadcast this screen listens for and picks the branch by action. Each branch
     * catches its own exceptions, so one bad extra only drops that single update.
     */
    private BroadcastReceiver tripReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("broadcast_location_sender")) {
                // Missing extras fall back to 0.0, so a broadcast without coordinates moves the
                // stored location to 0,0.
                double latitude = intent.getDoubleExtra(constant.KEY_LAT, 0.0d);
                double longitude = intent.getDoubleExtra(constant.KEY_LONG, 0.0d);
                // The location field is assigned elsewhere. Until then these calls throw, and the
                // catch drops the update.
                try {
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (intent.getAction().equals("NETWORK_STATE_CHANGED")) {
                LogUtil.e("RECEIVED AT TRIP ACTIVITY");
                // A new push client in place of the running one (Client.start stops it and runs
                // the new one on the thread pool, so it holds up no other AsyncTask).
                JSONObject jobject = new JSONObject();
                try {
                    jobject.put(constant.KEY_TYPE, "econn");
                    // The server id is the driver id with a "d_" prefix, so driver id 42 is sent
                    // as "d_42".
                    jobject.put(constant.KEY_USER_ID_, "d_" + objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Client.start(context, jobject);
            } else if (intent.getAction().equals(Constant.LOGOUT_BROADCAST)) {
                LogUtil.e("LOGOUT RECEIVED AT TRIP ACTIVITY");
                stopServiceCall();
                Client.stop();
            } else if (intent.getAction().equalsIgnoreCase(constant.KEY_LOCATION_BASED_PUSH)) {
                objUtils.showOk(intent.getExtras().getString(constant.KEY_MESSAGE));
            } else if (intent.getAction().equalsIgnoreCase(constant.KEY_CHANGE_DESTINATION)) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra(constant.KEY_CHANGE_DESTINATION));
                    destinationAddress = jsonObject.optString(constant.KEY_DESTINATION_ADDRESS);
                    // Missing coordinates come back from optString as "", and parseDouble then
                    // throws. The catch below then skips the map update and the message, but
                    // destinationAddress has already changed.
                    drop = new LatLng(Double.parseDouble(jsonObject.optString(constant.KEY_DESTINATION_LAT)), Double.parseDouble(jsonObject.optString(constant.KEY_DESTINATION_LON)));
                    // With stops, the new destination replaces the last stop, so the drops that follow lead to it.
                    if (multipleDestination != null && !multipleDestination.isEmpty()) {
                        Destination last = multipleDestination.get(multipleDestination.size() - 1);
                        multipleDestination.set(multipleDestination.size() - 1, new Destination(last.getMultipleDestinationId(), jsonObject.optString(constant.KEY_DESTINATION_LAT),
                                jsonObject.optString(constant.KEY_DESTINATION_LON), destinationAddress, last.getMultipleDestinationStatus()));
                    }
                    // The map is redrawn only once the arrived button is hidden. When the resource
                    // flag is true, the end-trip row must also be visible. Before that point, only
                    // the stored destination and drop point change.
                    if (tvArrived.getVisibility() == View.GONE && (getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip) ? llEndTrip.getVisibility() == View.VISIBLE : true)) {
                        tvAddress.setText(destinationAddress);
                        // The pickup marker is hidden, so only the new drop point shows.
                        if (pickupMarker != null) pickupMarker.setVisible(false);
                        if (dropoffMarker != null) {
                            dropoffMarker.setPosition(drop);
                            dropoffMarker.setVisible(true);
                        } else
                            dropoffMarker = googleMap.addMarker(new MarkerOptions()
                                    .position(drop)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                        // The camera is fitted to the drop marker after it is created or moved.
                        setMapBounds(dropoffMarker);
                    }
                    objUtils.showOk(jsonObject.optString(constant.KEY_RESPONSE_MESSAGE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equalsIgnoreCase(constant.KEY_PICKUP_CHANGED)) {
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra(constant.KEY_PICKUP_CHANGED));
                    // An absent key leaves an empty string, which falls to the default branch.
                    // Only "1" applies the new pickup.
                    String is_to_push_same_driver = "";
                    try {
                        is_to_push_same_driver = jsonObject.getString("is_to_push_same_driver");
                    } catch (Exception e) {
                        // the key is optional
                    }
                    switch (is_to_push_same_driver) {
                        case "1":
                            // Without arguments the screen's stage is unknown, so the change is
                            // ignored.
                            if (getArguments() == null)
                                break;
                            // A new pickup matters only before the trip starts, however this
                            // screen was opened (arguments or a push).
                            if (llEndTrip.getVisibility() != View.VISIBLE) {
                                pickupAddress = jsonObject.optString(constant.KEY_PICKUP_ADDRESS);
                                objSessionManager.setStringDetail(constant.KEY_PICKUP_ADDRESS, pickupAddress);
                                pick = new LatLng(Double.parseDouble(jsonObject.optString(constant.KEY_PICKUP_LATITUDE)), Double.parseDouble(jsonObject.optString(constant.KEY_PICKUP_LONGITUDE)));
                                distpiclat = pick.latitude;
                                distpiclong = pick.longitude;
                                // The buttons go back to the arrival stage, so the driver must
                                // mark arrival at the new point.
                                tvArrived.setVisibility(View.VISIBLE);
                                llStartTrip.setVisibility(View.GONE);
                                tvAddress.setText(objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS));
                                // clear() removes every marker, so the pickup marker is added
                                // again right after.
                                if (googleMap != null)
                                    googleMap.clear();
                                pickupMarker = googleMap.addMarker(new MarkerOptions()
                                        .position(pick)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                pickupMarker.setPosition(pick);
                                pickupMarker.setVisible(true);
                                // The camera is fitted 300 ms later, posted back onto the
                                // activity's UI thread. The context field must be an Activity, or
                                // the cast fails at that point, outside the surrounding try.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        ((Activity) OnTripFragment.this.context).runOnUiThread(new Runnable() {
                                            public void run() {
                                                setMapBounds(pickupMarker);
                                            }
                                        });
                                    }
                                }, 300);
                                objUtils.showOk(jsonObject.optString(constant.KEY_RESPONSE_MESSAGE));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private CardView cvCancellationTime;
    private TextView tvCancellationMessage;
    private TextView tvCancellationTimeProgress;
    private View dividerEndTrip;
    ArrayList<TollListBean> mSelecttollARlist = null;
    ArrayList<Boolean> mBooleanARlist = new ArrayList<>();
    TollListAdapter mtoolListAdpter;
    private GoogleMap googleMap;
    private LinearLayout llRideShare;
    private List<Toll> tolls = new ArrayList<>();
    private List<Rideindex> rideindex = new ArrayList<>();
    ArrayList<String> alstr = new ArrayList<>();
    private ListView lvToll, lvRideShare;
    private TollAdapter tollAdapter = new TollAdapter();
    int count = 0;
    int Cheack_counts = 0;
    private boolean isstarttripflaged = false;
    private String riderImage;
    private Dialog dialog;
    private LatLng pick;
    private LatLng drop;

    private String callMasking = "";
    private boolean isstarttrip = false;
    private int LOCATION_REQUEST_CODE = 9;
    private ImageView imgCurrentLocation;
    private int REQUEST_CHECK_SETTINGS = 99;
    private AlertDialog locationRequestDialog;
    private int PERMISSION_SETTINGS = 88;
    private int PERMISSION_SETTINGS_MAP = 77;
    private androidx.appcompat.app.AlertDialog mockLocationDialog;
    private androidx.appcompat.app.AlertDialog routeDeviateDialog;
    private Dialog dialogstarttrip;
    private StateBean arrivingScreenResponse;
    private ImageView imgEdit;
    private String pickupPlaceId = "";
    /**
     * Current devece location
     */
    private Location location;
    /**
     * RunTime permissions
     */
    RunTimePermission runTimePermission;
    private ImageView imgCompass;
    private List<LatLng> route;
    ArrayList<TollListBean> tollList;
    private TextView tvSos;
    private MyTextView tvPaymentType;
    private MyTextView tvCarType;
    private ImageView imgCarType;
    private String destinationAddress;
    private Double oldLat = null, oldLong = null;
    private Double destLat = 0.0;
    private Double distpiclong = 0.0;
    private Double destLon = 0.0;
    private Double distpiclat = 0.0;
    private MyTextView tvAddress;
    private LinearLayout llpayment;
    LinearLayout llNavigation;
    private LinearLayout llCarType;
    private Double distancekm;
    private String mobile = null, TAG = OnTripFragment.class.getSimpleName();
    SQLiteDatabase dbDestination;
    private SQLiteDatabase dbTrip;
    private String nearbyvalidation;
    private MyTextView tvArrived, tvFinishTrip, tvcall, tvTimer;
    private MyTextView tvCallRider;
    private MyTextView tvCarpoolCancelTrip;
    private MyTextView tvUnHoldTrip;
    private int secondToBeAdd = 0;
    private Timer timer, pauseTimer = new Timer();
    private Long pauseStartTime;
    /**
     * The elapsed time is kept in hh:mm:ss form, starting at zero.
     */
    private String previousTime = "00:00:00";
    private String riderName = null;
    private Dialog dialogarritrip;
    private MyTextView tvEndTrip;
    private LinearLayout llEndTrip;
    private LinearLayout llStartTrip;
    private GifImageView pgloader;
    private int holdTime = 0;
    private String pickupAddress;
    private Marker pickupMarker;
    private Marker dropoffMarker;
    RideShareAdapter mrideShareAdpater;
    boolean isadminassigned = false;
    private DBHelper databasehelper;
    private CarPoolDBHelper carPoolDBHelper;
    private SQLiteDatabase dbCarPoolTrip;
    boolean isRideShare = false;
    private Disposable cancellationTimeDisposable;
    private final int REQUEST_CALL = 14;
    private final int REQUEST_CALL_SOS = 97;

    public OnTripFragment() {
    }

    /**
     * Writes the note and the name on two lines to mydir/endtrip.txt under external storage. Each
     * call replaces the previous file content. Any failure is silently ignored.
     */
    private void SaveDataFile(Context CONTEXT, String note, String name) {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, "mydir");
        // mkdir creates only the last folder, and its result is not checked. If it fails, the
        // write below throws and is swallowed.
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            File out = new File(dir, "endtrip.txt");
            FileWriter fw = new FileWriter(out);
            fw.append(note + "\n" + name);
            fw.flush();
            fw.close();
        } catch (Exception e) {
        }
    }

    /**
     * Opens the full-screen Places search. The result comes back to onActivityResult under request
     * code 1 and carries the place ID, name, address and LatLng.
     */
    private void askForDestination() {
        Intent intent = null;
        try {
            // Both corners of the bias rectangle are the current position, so results are biased
            // toward where the driver stands. If location is unset, the builder call throws and
            // the intent stays null.
            intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG))
                    .setLocationBias(RectangularBounds.newInstance(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            new LatLng(location.getLatitude(), location.getLongitude())))
                    .build(context);
        } catch (Exception e) {

            e.printStackTrace();
        }
        startActivityForResult(intent, 1);
    }

    // Tells the server the driver has reached the pickup point and switches the screen to the start-trip state
    private void callArrivedAPI() {
        // The loading dialog cannot be cancelled by the user, so both onResponse and onFailure
        // must hide it.
        objUtils.showGifProgressDialog((String) getText(R.string.lbl_loading));
        objUtils.getGifDialog().setCancelable(false);
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // For admin-assigned requests the rider id is never sent; the server gets
        // KEY_IS_FROM_ADMIN = "1" instead, set just below.
        if (!isadminassigned) {
            if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
                stringStringHashMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
            }

        }
        stringStringHashMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        if (isadminassigned) {
            stringStringHashMap.put(constant.KEY_IS_FROM_ADMIN, "1");
        }
        // The language is sent only when a non-empty default language is stored.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            stringStringHashMap.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }
        LogUtil.e("Request Param callArrivedAPI : " + stringStringHashMap.toString());
        RetroController.getRetroWS(context).arrived(stringStringHashMap).enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(final Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                 // Only 200 and 401 are handled; any other code just closes the progress dialog
                 // and leaves the screen in the arriving state.
                 switch (response.code()) {
                    case 200: {
                        if(response != null) {
                            // Any exception while handling the body, including a null body(), is
                            // printed and dropped, leaving the screen as it was.
                            try {
                            LogUtil.e("callArrivedAPI : "+response.body().toString());
                            // "1" means arrival was accepted; "3" and "4" log the driver out; any
                            // other status is shown in an alert.
                            if (response.body().responseStatus.equals("1")) {
                                setMultipleDestinationView(false);
                                if(response.body().getDriverUpgradeCarService() != null){
                                    if(response.body().getDriverUpgradeCarService().equals("1")) {
                                        llCarType.setVisibility(View.VISIBLE);
                                        llCarType.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), CarUpgradeActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                                if(isRideShare) {
                                    llNavigation.setVisibility(View.VISIBLE);
                                }
                                else
                                    llNavigation.setVisibility(View.VISIBLE);

                                objSessionManager.setBooleanDetail(constant.ISARRIVED, false);
                                if (destinationAddress != null && !destinationAddress.equals("")) {
                                    // This resource flag decides whether the drop address and
                                    // marker appear at pickup or only after the trip starts; the
                                    // edit icon below follows the same flag.
                                    if(!getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)) {
                                        tvAddress.setText(destinationAddress);
                                        // A latitude or longitude of exactly 0 counts as no drop
                                        // point, so the map centres on the driver's current
                                        // location instead of fitting both markers.
                                        if (drop != null && drop.latitude != 0 && drop.longitude != 0) {
                                            dropoffMarker = googleMap.addMarker(new MarkerOptions()
                                                    .position(drop)
                                                    .icon(BitmapDescriptorFactory
                                                            .fromResource(R.drawable.drop)));
                                            dropoffMarker.setPosition(drop);
                                            // Bounds are fitted 500 ms later on the UI thread
                                            // rather than right after the marker is added.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setMapBounds(dropoffMarker);
                                                        }
                                                    });
                                                }
                                            }, 500);
                                        } else {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // This runs 500 ms after the response, so location
                                                            // must be set by then or this throws on the UI
                                                            // thread.
                                                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                                            getMap();
                                                        }
                                                    });
                                                }
                                            }, 500);
                                        }
                                    }else
                                        tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                                } else {
                                    tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                                }
                                tvArrived.setVisibility(View.GONE);
                                llStartTrip.setVisibility(View.VISIBLE);
                                if(!getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip))
                                    imgEdit.setVisibility(View.VISIBLE);
                                else
                                    imgEdit.setVisibility(View.GONE);

                                //Hide end trip button after pickup
                                llEndTrip.setVisibility(View.GONE);
                                manageSosVisibility(View.GONE);
                                objSessionManager.setBooleanDetail("is_arrived", true);
                                // pickupMarker can be null here; the catch keeps the remaining UI
                                // updates from being skipped.
                                try {
                                    pickupMarker.setVisible(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (multipleDestination != null && !multipleDestination.isEmpty()) {
                                    setMultipleDestinationView(false);
                                }
                                // The arriving-screen state may not exist yet, so an empty bean is
                                // created to hold the cancellation time from this response.
                                if(arrivingScreenResponse == null)
                                    arrivingScreenResponse = new StateBean();

                                //Set cancellation charates after reach to pickup
                                arrivingScreenResponse.setCancellationTime(response.body().getCancellationTime());
                                showCancellationTime();



                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                // Setting KEY_LOGIN to 0 marks the session as logged out before
                                // the server message is shown.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            } else {
                                // The alert cannot be dismissed by tapping outside; only OK moves
                                // on, by passing the response to checkRequestState.
                                AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);
                                myAlertDialog.setTitle(R.string.lbl_alert_name);
                                myAlertDialog.setCancelable(false);
                                myAlertDialog.setMessage(response.body().message);
                                myAlertDialog.setPositiveButton(context.getString(R.string.lbl_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int arg1) {
                                                dialog.dismiss();
                                                checkRequestState(response.body());

                                            }
                                        });
                                myAlertDialog.show();
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }


                    case 401:{
                        // A 401 logs the driver out the same way as statuses "3" and "4", but
                        // shows the HTTP message rather than a body message.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), context);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                // On a network failure the request state is left untouched and only a generic
                // message is shown.
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * <h>callArrivingScreenAPI</h>
     * <p>Fetches the arriving screen details of the current request and
     * updates the rider details, address text and map markers.</p>
     **/
    private void callArrivingScreenAPI() {
        // The dialog cannot be dismissed by the user. Both onResponse and onFailure hide it, so it
        // closes however the call ends.
        objUtils.showGifProgressDialog((String) getText(R.string.lbl_loading));
        objUtils.getGifDialog().setCancelable(false);
        // The fallback camera moves in onResponse read the location field.
        startLocationUpdates();

        HashMap<String, String> mHashMap = new HashMap<>();
        // The user id is sent only when a rider id is stored. The request id and organization are
        // always sent, and trim() is called on them. Both must be stored, or this throws before
        // any request is made.
        if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null
                && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
            mHashMap.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }
        mHashMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        mHashMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());

        // The admin flag is sent only when set; it is omitted rather than sent as "0".
        if (isadminassigned) {
            mHashMap.put(constant.KEY_IS_FROM_ADMIN, "1");
        }

        LogUtil.e("Request Param callArrivingScreenAPI " + mHashMap.toString());
        Call<StateBean> userCall = RetroController
                .getRetroWS(context)
                .tripArrivingScreen(mHashMap);
        userCall.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                // This is assigned before the status code is checked, so a non-200 reply or an
                // empty body overwrites the previous value with null.
                stateBean = response.body();

                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Any exception below, such as a null responseStatus or an unparsable
                        // coordinate, leaves the map and labels half updated. It also skips
                        // showCancellationTime. It is only printed.
                        try {
                            LogUtil.e("<<callArrivingScreenAPI>>" + response.body().toString());
                            LogUtil.e(constant.KEY_STATUS + response.body().responseStatus);
                            arrivingScreenResponse = response.body();

                   /*
                                    Show service upgrade message
                                 */
                            if (response.body().getCarUpgradeMessage() != null && !response.body().getCarUpgradeMessage().isEmpty()) {
                                showServiceUpgrade(response.body().getCarUpgradeMessage());
                            }

                            mobile = response.body().getMobile();
                            riderName = response.body().getRiderName();
                            riderImage = response.body().getImage();
                            // A trip opened by a push does not pass CheckAppStatusActivity, which otherwise stores the
                            // payment and car type, so they are stored here from the ride's answer.
                            if (response.body().getPaymentType() != null) objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, response.body().getPaymentType());
                            if (response.body().getCarType() != null) objSessionManager.setStringDetail(constant.KEY_CAR_TYPE, response.body().getCarType());
                            tvPaymentType.setText(": " + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                            tvCarType.setText(": " + objSessionManager.getStringDetail(constant.KEY_CAR_TYPE));
                            nearbyvalidation = response.body().getNearbyvalidation();
                            callMasking = response.body().getCallMasking();
                            // Only the exact string "1" marks a negotiated request; null or any
                            // other value counts as not negotiated.
                            isNegotiatedRequest = (response.body().getIsNegotiatedRequest() != null && response.body().getIsNegotiatedRequest().equals("1"));

                            // For ride share the customer name is hidden and blanked, and the
                            // rider image is left as it was.
                            if (isRideShare) {
                                setCustomerNameVisibility(View.GONE);
                                setCustomerNameText("");
                            } else {
                                setCustomerNameVisibility(View.VISIBLE);
                                setCustomerNameText(riderName);
                                setCustomerImage(riderImage);
                            }

                            // clear() removes every marker from the map, but pickupMarker and
                            // dropoffMarker keep pointing at the removed markers until a branch
                            // below assigns them again. Calls on those fields then change nothing
                            // that is drawn.
                            googleMap.clear();
                            String pickuplatitude;
                            String pickupLongitude;
                            // These defaults remain "0" unless a branch below reads pickup
                            // coordinates from the response.
                            pickuplatitude = 0 + "";
                            pickupLongitude = 0 + "";
                            // responseStatus "1" draws the trip. "3" and "4" clear the login flag.
                            // Any other value shows a blocking alert.
                            if (response.body().responseStatus.equals("1")) {
                                if (tvArrived.getVisibility() == View.VISIBLE) {
                                    // In the arrived state, the pickup address saved in the
                                    // session takes priority over the one in the response. The
                                    // response address is used only when the saved one is empty.
                                    if (objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS).toString().length() != 0) {
                                        tvAddress.setText(objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS));
                                        pickupAddress = objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS);
                                    } else if (response.body().getPickupAddress() != null) {
                                        tvAddress.setText(response.body().getPickupAddress());
                                        pickupAddress = response.body().getPickupAddress();
                                    }
                                }

                                if (isRideShare) {
                                    llNavigation.setVisibility(View.VISIBLE);
                                } else {
                                    llNavigation.setVisibility(View.VISIBLE);
                                }
                                destinationAddress = response.body().getDestinationAddress();

                                // These stay at 0 when the response has no drop-off coordinates or
                                // they fail to parse. If only the latitude parses, it keeps its
                                // value while drop stays unchanged.
                                Double dropofflatitude = 0d;
                                Double dropoffLongitude = 0d;
                                try {
                                    if (response.body().getDropoff() != null && response.body().getDropoff().getDropoffLatitude() != null && response.body().getDropoff().getDropoffLongitude() != null) {
                                        dropofflatitude = Double.parseDouble(response.body().getDropoff().getDropoffLatitude());
                                        dropoffLongitude = Double.parseDouble(response.body().getDropoff().getDropoffLongitude());
                                        drop = new LatLng(dropofflatitude, dropoffLongitude);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // If the pickup coordinates are missing or unparsable, distpiclat
                                // and distpiclong keep whatever the previous response left.
                                try {
                                    if (response.body().getPickup() != null && response.body().getPickup().getPickupLatitude() != null && response.body().getPickup().getPickupLongitude() != null) {
                                        distpiclat = Double.parseDouble(response.body().getPickup().getPickupLatitude());
                                        distpiclong = Double.parseDouble(response.body().getPickup().getPickupLongitude());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The arguments pick one of three layouts. KEY_ARRIVING is checked
                                // first, so it wins even when KEY_START_TRIP is also present.
                                // Without arguments, or without KEY_START_TRIP, the second branch
                                // runs. Only arguments holding KEY_START_TRIP and not KEY_ARRIVING
                                // reach the last branch.
                                if (getArguments() != null && getArguments().containsKey(constant.KEY_ARRIVING)) {
                                    if (response.body().getDestinationAddress() != null) {
                                        destinationAddress = response.body().getDestinationAddress();
                                    }


                                    if (destinationAddress != null && !destinationAddress.equals("")) {

                                        // This resource flag decides whether the destination text
                                        // appears before the trip starts; otherwise a prompt is
                                        // shown. The same flag suppresses the drop-off marker
                                        // further down.
                                        boolean is_to_show_destination_only_after_start_trip = getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip);
                                        if (!is_to_show_destination_only_after_start_trip) {
                                            tvAddress.setText(destinationAddress);
                                        } else {
                                            tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                                        }
                                    } else {
                                        tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                                    }


                                    if (response.body().getPickup() != null && response.body().getPickup().getPickupLatitude() != null && response.body().getPickup().getPickupLongitude() != null) {

                                        pickuplatitude = response.body().getPickup().getPickupLatitude();
                                        pickupLongitude = response.body().getPickup().getPickupLongitude();
                                        Double pickupLat = Double.parseDouble(pickuplatitude);
                                        Double pickupLng = Double.parseDouble(pickupLongitude);
                                        distpiclat = Double.parseDouble(response.body().getPickup().getPickupLatitude());
                                        distpiclong = Double.parseDouble(response.body().getPickup().getPickupLongitude());

                                        pickupAddress = objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS);
                                        pick = new LatLng(pickupLat, pickupLng);
                                        // While the start-trip layout is visible, no new pickup
                                        // marker is added. Only the old reference is hidden, and
                                        // that marker was already removed by clear().
                                        if (llStartTrip.getVisibility() == View.VISIBLE) {
                                            if (pickupMarker != null)
                                                pickupMarker.setVisible(false);
                                        } else {

                                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                            pickupMarker.setPosition(pick);
                                            pickupMarker.setVisible(true);
                                            // setMapBounds runs 300 ms later, posted back to the
                                            // UI thread through context. context must be an
                                            // Activity here, or the cast throws when the runnable
                                            // fires.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setMapBounds(pickupMarker);
                                                        }
                                                    });
                                                }
                                            }, 300);
                                        }
                                    } else {
                                        // With no pickup coordinates, the camera centres on the
                                        // current location at zoom level 18 instead of framing a
                                        // marker.
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }

                                    boolean is_to_show_destination_only_after_start_trip = getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip);
                                    if (!is_to_show_destination_only_after_start_trip) {
                                        if (response.body().getDropoff() != null && response.body().getDropoff().getDropoffLatitude() != null && response.body().getDropoff().getDropoffLongitude() != null) {
                                            Double dropofflatitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLatitude());
                                            Double dropoffLongitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLongitude());
                                            drop = new LatLng(dropofflatitude1, dropoffLongitude1);
                                            dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setMapBounds(dropoffMarker);
                                                        }
                                                    });
                                                }
                                            }, 300);
                                        } else {

                                            googleMap
                                                    .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                            getMap();
                                        }
                                    }

                                } else if (getArguments() == null || !getArguments().containsKey(constant.KEY_START_TRIP)) {
                                    // Unlike the other branches, this one also rejects empty
                                    // coordinate strings and requires a pickup address before
                                    // placing the pickup marker.
                                    if (response.body().getPickupAddress() != null
                                            && response.body().getPickup().getPickupLatitude() != null && !response.body().getPickup().getPickupLatitude().equals("")
                                            && response.body().getPickup().getPickupLongitude() != null && !response.body().getPickup().getPickupLongitude().equals("")) {
                                        pickuplatitude = response.body().getPickup().getPickupLatitude();
                                        pickupLongitude = response.body().getPickup().getPickupLongitude();
                                        Double pickupLat = Double.parseDouble(pickuplatitude);
                                        Double pickupLng = Double.parseDouble(pickupLongitude);
                                        pickupAddress = response.body().getPickupAddress();
                                        pick = new LatLng(pickupLat, pickupLng);

                                        pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                        pickupMarker.setPosition(pick);
                                        pickupMarker.setVisible(true);
                                        setMapBounds(pickupMarker);
                                    } else {
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                    // In this branch the drop-off marker is built from the
                                    // coordinates stored in the session, not from the response.
                                    if (objSessionManager.getStringDetail(constant.KEY_DROPOFF) != null && objSessionManager.getStringDetail(constant.KEY_DROPOFF_LATITUDE) != null && !objSessionManager.getStringDetail(constant.KEY_DROPOFF_LATITUDE).equals("") && objSessionManager.getStringDetail(constant.KEY_DROPOFF_LONGITUDE) != null && !objSessionManager.getStringDetail(constant.KEY_DROPOFF_LONGITUDE).equals("")) {
                                        Double dropofflatitude1 = Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROPOFF_LATITUDE));
                                        Double dropoffLongitude1 = Double.parseDouble(objSessionManager.getStringDetail(constant.KEY_DROPOFF_LONGITUDE));
                                        drop = new LatLng(dropofflatitude1, dropoffLongitude1);
                                        dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));

                                    } else {
                                        // This reuses the values parsed near the top of the
                                        // method, so drop becomes (0, 0) when the response carried
                                        // no drop-off coordinates.
                                        drop = new LatLng(dropofflatitude, dropoffLongitude);
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                } else {
                                    // Once the trip has started, the destination is shown whatever
                                    // the resource flag says. A placeholder is shown only when no
                                    // destination is known.
                                    if (response.body().getDestinationAddress() != null) {
                                        destinationAddress = response.body().getDestinationAddress();
                                    }

                                    if (destinationAddress != null && !destinationAddress.equals("")) {
                                        tvAddress.setText(destinationAddress);
                                    } else {
                                        tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                                    }


                                    if (response.body().getPickup() != null && response.body().getPickup().getPickupLatitude() != null && response.body().getPickup().getPickupLongitude() != null) {
                                        pickuplatitude = response.body().getPickup().getPickupLatitude();
                                        pickupLongitude = response.body().getPickup().getPickupLongitude();
                                        Double pickupLat = Double.parseDouble(pickuplatitude);
                                        Double pickupLng = Double.parseDouble(pickupLongitude);
                                        distpiclat = Double.parseDouble(response.body().getPickup().getPickupLatitude());
                                        distpiclong = Double.parseDouble(response.body().getPickup().getPickupLongitude());

                                        // In this branch the order is reversed: the response
                                        // pickup address is preferred, and the session copy is the
                                        // fallback.
                                        if (response.body().getPickupAddress() != null)
                                            pickupAddress = response.body().getPickupAddress();
                                        else
                                            pickupAddress = objSessionManager.getStringDetail(constant.KEY_PICKUP_ADDRESS);
                                        pick = new LatLng(pickupLat, pickupLng);
                                        pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));

                                        if (getArguments() != null && !getArguments().containsKey(constant.KEY_START_TRIP)) {

                                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick).icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                        }
                                        pickupMarker.setPosition(pick);
                                        // The pickup marker is added hidden here, but the
                                        // is_arrived block below may show it again.
                                        pickupMarker.setVisible(false);
                                    } else {
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                    if (response.body().getDropoff() != null && response.body().getDropoff().getDropoffLatitude() != null && response.body().getDropoff().getDropoffLongitude() != null) {
                                        Double dropofflatitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLatitude());
                                        Double dropoffLongitude1 = Double.parseDouble(response.body().getDropoff().getDropoffLongitude());
                                        drop = new LatLng(dropofflatitude1, dropoffLongitude1);
                                        dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setMapBounds(dropoffMarker);
                                                    }
                                                });
                                            }
                                        }, 300);
                                    } else {
                                        googleMap
                                                .moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                }
                                // The pickup place id is stored for every successful response,
                                // whichever branch ran.
                                pickupPlaceId = response.body().getPickupPlaceId();
                                // This block has the final say on marker visibility and overrides
                                // whatever the branches above set. When App.is_arrived is set,
                                // only the drop-off marker is shown and framed; otherwise only the
                                // pickup marker is shown and framed.
                                if (App.getApp().is_arrived) {
                                    if (pickupMarker != null) {
                                        pickupMarker.setVisible(false);
                                    }
                                    if (dropoffMarker != null) {
                                        dropoffMarker.setVisible(true);
                                        setMapBounds(dropoffMarker);
                                    }
                                } else {
                                    if (pickupMarker != null) {
                                        pickupMarker.setVisible(true);
                                        setMapBounds(pickupMarker);
                                    }
                                    if (dropoffMarker != null) {
                                        dropoffMarker.setVisible(false);
                                    }
                                }

                                // Multiple destinations are handled after the single pickup and
                                // drop-off markers have been placed.
                                if (response.body().getMultipleDestination() != null && !response.body().getMultipleDestination().isEmpty()) {
                                    performMultipleDestinationTripAction(response.body().getMultipleDestination());
                                }

                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                // A login value of 0 marks the driver as logged out; the server
                                // message is then shown.
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // checkRequestState runs only after the driver taps
                                                // OK, since the dialog cannot be cancelled.
                                                checkRequestState(response.body());
                                            }
                                        });

                                builder.show();
                            }
                            // This runs after every responseStatus, including the logout and
                            // error-dialog cases, as long as nothing above threw.
                            showCancellationTime();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    // An HTTP 401 is treated like status "3" or "4", but shows the HTTP reason
                    // text. Codes other than 200 and 401 only close the progress dialog.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }

            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                // A failed call only closes the dialog. The map and labels keep their previous
                // state, and no retry is made.
                objUtils.hideGifProgressDialog();
            }
        });
    }

    /**
     * Ends the trip on the server, or completes only the next stop of a multi-stop trip instead.
     * location must be set, and the organization and request id must be stored in the session,
     * because they are read and trimmed without a null check. strDestinationAddress must not be
     * null either. isRideshare decides the ride-share extras passed to the summary and whether the
     * local trip path data is deleted.
     */
    private void callEndTripAPI(String strDestinationAddress, final String strLocality, final boolean isRideshare) {
        // With more than one pending destination left, only the next stop is completed
        if (this.multipleDestination != null && !this.multipleDestination.isEmpty()) {
            Destination currentDestination = null;
            int count = 0;
            for (Destination destination : this.multipleDestination) {
                // A null status counts as pending, and only "2" is treated as done. The first
                // pending entry in list order is the one that gets completed.
                if (destination.getMultipleDestinationStatus() == null || !destination.getMultipleDestinationStatus().equals("2")) {
                    if (currentDestination == null) {
                        currentDestination = destination;
                    }
                    count++;
                }
            }
            // With exactly one pending stop left, the method goes on to end the whole trip. With
            // no pending stops it ends the trip too.
            if (currentDestination != null && count > 1) {
                multipleDestinationStop(currentDestination, strDestinationAddress);
                return;
            }
        }
        // Location updates stop before the request is built. Nothing in this method starts them
        // again if the call fails or the server answers with a status other than "1".
        stopLocationUpdates();
        HashMap<String, String> hashMap = new HashMap<>();
        //Add Default Language
        if (this.objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            hashMap.put(constant.KEY_LANGUAGE, this.objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }
        // This reads the key through objConstant and, when it is non-empty, overwrites the
        // language put above, since both write constant.KEY_LANGUAGE.
        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE) != null && objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).length() > 0) {
            hashMap.put(constant.KEY_LANGUAGE, this.objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        }
        hashMap.put(this.constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        hashMap.put(constant.KEY_DEVICE_TYPE, constant.KEY_ANDROID);
        // Admin-assigned trips send no user id. They are marked with KEY_IS_FROM_ADMIN "1" further
        // down instead.
        if (!this.isadminassigned && this.objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
            hashMap.put(constant.KEY_USER_ID, this.objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }
        hashMap.put(this.constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        // holdTime is sent as a plain decimal string, so 90 becomes "90".
        hashMap.put(constant.KEY_HOLD_TIME, "" + this.holdTime);
        // The drop-off point is the last known location, sent as decimal strings. A null location
        // throws here before any request is sent.
        hashMap.put(constant.KEY_DROPOFF_LATITUDE, "" + this.location.getLatitude());
        hashMap.put(constant.KEY_DROPOFF_LONGITUDE, "" + this.location.getLongitude());
        hashMap.put(constant.KEY_DESTINATION_ADDRESS, "" + strDestinationAddress.trim());
        // The distance comes from the app-wide counter. It is reset to 0 only after the server
        // answers with status "1", so a failed call keeps it.
        hashMap.put(constant.KEY_DISTANCE_KM, "" + App.getApp().getDistancekm());
        hashMap.put(constant.KEY_TRIP_PATH, getTripPath());
        hashMap.put(constant.KEY_TRIP_ACCURACY_PATH, getTripPathWithAccuracy());
        hashMap.put(constant.KEY_LOCALITY, strLocality);
        // Toll ids are sent only when toll calculation is on and the list is non-empty. Only
        // checked tolls are added, each mapping its id to its count, so two checked tolls with
        // counts 2 and 1 give a two-entry object. A repeated id keeps the last count. If building
        // the JSON throws, the request is still sent, just without toll ids.
        if (this.isToCalculateToll && this.tolls != null && this.tolls.size() > 0) {
            try {
                JSONObject json = new JSONObject();
                for (Toll toll : this.tolls) {
                    if (toll.isChecked()) {
                        json.put(toll.getTollId(), toll.getCount());
                    }
                }
                hashMap.put(constant.KEY_TOLLPOINTSIDS, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.isadminassigned) {
            hashMap.put(constant.KEY_IS_FROM_ADMIN, "1");
        }
        // Nothing is added to this list here, so the summary screen always receives an empty list
        // under KEY_MULTIPLE_DESTINATION.
        final List<Destination> retrievedDestinationList = new ArrayList<>();
        // For Hackney trips the request waits until the driver enters the fare in a dialog.
        // Cancelling the dialog sends nothing.
        if (this.isHackney) {
            // A new dialog is built on every call and replaces the one held in dialogpasscode.
            dialogpasscode = new Dialog(this.context, R.style.DialogSlideAnim);
            dialogpasscode.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogpasscode.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogpasscode.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // Reformats the typed digits as an amount with two decimals
            TextWatcher textWatcher = new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    // The pattern expects a leading "$", which the reformatted text never has, so
                    // every edit is reformatted. Typing 1, 2, 3 and 4 shows 0.01, 0.12, 1.23 and
                    // 12.34 in turn.
                    if (!editable.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
                        String userInput = "" + editable.toString().replaceAll("[^\\d]", "");
                        StringBuilder cashAmountBuilder = new StringBuilder(userInput);

                        // Leading zeros are dropped only while more than three digits remain, so
                        // "0123" becomes "123" but "012" stays as it is.
                        while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                            cashAmountBuilder.deleteCharAt(0);
                        }
                        // Padding to three digits keeps one digit before the point, so an emptied
                        // field becomes "000" and then "0.00".
                        while (cashAmountBuilder.length() < 3) {
                            cashAmountBuilder.insert(0, '0');
                        }
                        // The last two digits become the decimals, so "1234" becomes "12.34".
                        cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');

                        // The listener is detached while the text is replaced, because otherwise
                        // setText would call afterTextChanged again on its own output. It is
                        // attached again at the end.
                        edtTripAmount.removeTextChangedListener(this);
                        edtTripAmount.setText(cashAmountBuilder.toString());
                        edtTripAmount.setTextKeepState(cashAmountBuilder.toString());

                        // The cursor is put at the end so the next typed digit is appended.
                        Selection.setSelection(edtTripAmount.getText(), cashAmountBuilder.toString().length());
                        edtTripAmount.addTextChangedListener(this);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            dialogpasscode.setCancelable(true);
            dialogpasscode.setContentView(R.layout.dialog_add_trip_amount);
            edtTripAmount = dialogpasscode.findViewById(R.id.edtTripAmount);
            edtTripAmount.addTextChangedListener(textWatcher);

            edtTripAmount.setFocusable(true);
            MyTextView tvOkay = dialogpasscode.findViewById(R.id.tvOkay);
            tvOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After any edit the watcher leaves at least "0.00" in the field, so this
                    // check fails only when the field has not been edited. A zero amount passes.
                    if (edtTripAmount.getText().toString().trim().length() > 0) {
                        // The amount is sent in the watcher's format, for example "12.34".
                        hashMap.put(constant.KEY_HACKNEY_TRIP_AMOUNT, "" + edtTripAmount.getText().toString().trim());
                        dialogpasscode.dismiss();
                        // The progress dialog cannot be cancelled by the user. Both onResponse and
                        // onFailure hide it.
                        objUtils.showUnCancellableGifProgressDialog(context, "", getString(R.string.lbl_loading));
                        LogUtil.e("Request Param TripActivity" + hashMap.toString());
                        RetroController.getRetroWS(context).endTrip(hashMap).enqueue(new Callback<StateBean>() {
                            @Override
                            public void onResponse(@NonNull Call<StateBean> call, @NonNull final Response<StateBean> response) {
                                objUtils.hideGifProgressDialog();
                                // Only 200 and 401 are handled. Any other status code just hides
                                // the progress dialog.
                                if (response.code() == 200) {
                                    if (response != null) {
                                        try {
                                            LogUtil.e("<<callEndTripAPI>>" + response.body().toString());
                                            // Any exception in here, including a null body on a
                                            // 200, is caught and printed, and no screen change
                                            // follows.
                                            if (response.body().responseStatus.equals("1")) {
                                                // These reset the app-wide trip tracking so the next
                                                // trip starts from zero distance.
                                                App.getApp().setSendRequestId(false);
                                                App.getApp().setCalculateDistance(false);
                                                App.getApp().setDistancekm(0);
                                                App.getApp().setUnit("");
                                                App.getApp().setFirstTime(false);
                                                stopServiceCall();
                                                App.getApp().stopDistanceCalculation();
                                                // empty distance location
                                                objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                                                objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");
                                                objSessionManager.setStringDetail(constant.KEY_TIME_STAMP, "");
                                                objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, response.body().getIsappliedMinimumFare());
                                                // Both branches show the navigation layout.
                                                if (isRideShare) {
                                                    llNavigation.setVisibility(View.VISIBLE);
                                                } else {
                                                    llNavigation.setVisibility(View.VISIBLE);
                                                }
                                                // When rider payment is enabled, the driver must
                                                // acknowledge a non-cancellable alert before the
                                                // summary opens. Otherwise the summary opens at
                                                // once.
                                                if (getResources().getBoolean(R.bool.is_rider_payment_enable)) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                    builder.setMessage(getResources().getString(R.string.lbl_rider_tripend))
                                                            .setCancelable(false)
                                                            .setNegativeButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                                public void onClick(final DialogInterface dialog, final int id) {
                                                                    dialog.cancel();
                                                                    Intent i = new Intent(context, TripSummaryActivity.class);
                                                                    if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                                        i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                                                    }
                                                                    i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                                                    i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                                                    i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                                                    i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                                                    i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                                                    i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                                                    i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                                                    i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                                                    i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                                                    i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                                                    i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                                                    i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                                                    i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                                                    i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                                                    i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                                                    i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                                                    i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                                                    i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                                                    if (isadminassigned) {
                                                                        i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                                                    }
                                                                    // This reads the isRideshare parameter, while the
                                                                    // navigation visibility above reads the isRideShare
                                                                    // field.
                                                                    if (isRideshare) {
                                                                        if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                                            if (response.body().getTotalRidersFare() != null) {
                                                                                i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                                            }
                                                                            // Both branches set KEY_IS_CARPOOL_TRIP_START. Only
                                                                            // the last trip ("1") also carries the total riders'
                                                                            // fare.
                                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                                        } else {
                                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                                        }
                                                                    } else {
                                                                        // For a trip that is not ride-share, location
                                                                        // updates are stopped and the stored trip path is
                                                                        // deleted before leaving.
                                                                        stopLocationUpdates();
                                                                        deleteTripPathData();
                                                                    }
                                                                    App.getApp().is_arrived = false;
                                                                    if (response.body().getCountryCurrency() != null) {
                                                                        i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                                                    } else {
                                                                        // With no currency, the literal text "null" is
                                                                        // passed rather than a null extra.
                                                                        i.putExtra(constant.KEY_CURRENCY, "null");
                                                                        LogUtil.e("Currency is null");
                                                                    }
                                                                    // context must be an Activity, because it is cast
                                                                    // and finished once the summary has been started.
                                                                    startActivity(i);
                                                                    ((Activity) context).finish();
                                                                }
                                                            });
                                                    AlertDialog alert = builder.create();
                                                    alert.show();
                                                    // Fonts are applied after show(), because the
                                                    // message view and the button are looked up from the
                                                    // shown dialog.
                                                    TextView textView = alert.findViewById(android.R.id.message);
                                                    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                                    Button button1 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                                    button1.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                                } else {
                                                    Intent i = new Intent(context, TripSummaryActivity.class);
                                                    if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                        i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                                    }
                                                    i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                                    i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                                    i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                                    i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                                    i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                                    i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                                    i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                                    i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                                    i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                                    i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                                    i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                                    i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                                    i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                                    i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                                    i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                                    i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                                    i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                                    i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                                    if (isadminassigned) {
                                                        i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                                    }
                                                    if (isRideshare) {
                                                        if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                            if (response.body().getTotalRidersFare() != null) {
                                                                i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                            }
                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                        } else {
                                                            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                            i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                        }
                                                    } else {
                                                        stopLocationUpdates();
                                                        deleteTripPathData();
                                                    }
                                                    App.getApp().is_arrived = false;
                                                    if (response.body().getCountryCurrency() != null) {
                                                        i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                                    } else {
                                                        i.putExtra(constant.KEY_CURRENCY, "null");
                                                        LogUtil.e("Currency is null");
                                                    }
                                                    startActivity(i);
                                                    ((Activity) context).finish();
                                                }
                                                // These resets run as soon as a success response
                                                // arrives. In the payment branch that means right
                                                // after the alert is shown, before the driver taps
                                                // OK.
                                                objSessionManager.setIntDetail(objConstant.KEY_DESTINATION_POSITION, 0);
                                                multipleDestinationDBHelper.deleteAllLatLong(dbDestination);
                                            } else {
                                                // For any status other than "1", the server message
                                                // is shown, and checkRequestState runs with the
                                                // response once the driver taps OK.
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                                alertDialog.setTitle(R.string.lbl_alert_name);
                                                alertDialog.setCancelable(false);
                                                alertDialog.setMessage(response.body().message);
                                                alertDialog.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        checkRequestState(response.body());
                                                    }
                                                });
                                                alertDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (response.code() == 401) {
                                    // A 401 clears the login flag and shows the server message.
                                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                    objUtils.setAlertMessage(response.message(), context);
                                }

                            }

                            @Override
                            public void onFailure(@NonNull Call<StateBean> call, @NonNull Throwable t) {
                                // On a network failure nothing is reset, so the distance and the
                                // stored trip data stay as they were.
                                objUtils.hideGifProgressDialog();
                                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                            }
                        });
                    } else {
                        Toast.makeText(context, getString(R.string.msg_trip_amt), Toast.LENGTH_SHORT).show();
                    }

                }

            });
            dialogpasscode.show();
        } else {
            objUtils.showUnCancellableGifProgressDialog(context, "", getString(R.string.lbl_loading));
            LogUtil.e("Request Param TripActivity" + hashMap.toString());
            RetroController.getRetroWS(context).endTrip(hashMap).enqueue(new Callback<StateBean>() {
                @Override
                public void onResponse(@NonNull Call<StateBean> call, @NonNull final Response<StateBean> response) {
                    objUtils.hideGifProgressDialog();
                    if (response.code() == 200) {
                        if (response != null) {
                            try {
                                LogUtil.e("<<callEndTripAPI>>" + response.body().toString());
                                if (response.body().responseStatus.equals("1")) {
                                    App.getApp().setSendRequestId(false);
                                    App.getApp().setCalculateDistance(false);
                                    App.getApp().setDistancekm(0);
                                    App.getApp().setUnit("");
                                    App.getApp().setFirstTime(false);
                                    stopServiceCall();
                                    App.getApp().stopDistanceCalculation();
                                    // empty distance location
                                    objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                                    objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");
                                    objSessionManager.setStringDetail(constant.KEY_TIME_STAMP, "");
                                    objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, response.body().getIsappliedMinimumFare());
                                    if (isRideShare) {
                                        llNavigation.setVisibility(View.VISIBLE);
                                    } else {
                                        llNavigation.setVisibility(View.VISIBLE);
                                    }
                                    if (getResources().getBoolean(R.bool.is_rider_payment_enable)) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        builder.setMessage(getResources().getString(R.string.lbl_rider_tripend))
                                                .setCancelable(false)
                                                .setNegativeButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                                    public void onClick(final DialogInterface dialog, final int id) {
                                                        dialog.cancel();
                                                        Intent i = new Intent(context, TripSummaryActivity.class);
                                                        if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                                            i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                                        }
                                                        i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                                        i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                                        i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                                        i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                                        i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                                        i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                                        i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                                        i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                                        i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                                        i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                                        i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                                        i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                                        i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                                        i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                                        i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                                        i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                                        i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                                        i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                                        if (isadminassigned) {
                                                            i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                                        }
                                                        if (isRideshare) {
                                                            if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                                if (response.body().getTotalRidersFare() != null) {
                                                                    i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                                }
                                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                            } else {
                                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                                            }
                                                        } else {
                                                            stopLocationUpdates();
                                                            deleteTripPathData();
                                                        }
                                                        App.getApp().is_arrived = false;
                                                        if (response.body().getCountryCurrency() != null) {
                                                            i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                                        } else {
                                                            i.putExtra(constant.KEY_CURRENCY, "null");
                                                            LogUtil.e("Currency is null");
                                                        }
                                                        startActivity(i);
                                                        ((Activity) context).finish();
                                                    }
                                                });
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                        TextView textView = alert.findViewById(android.R.id.message);
                                        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                        Button button1 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                        button1.setTypeface(Typeface.createFromAsset(context.getAssets(), "MyriadPro_Light.otf"));
                                    } else {
                                        Intent i = new Intent(context, TripSummaryActivity.class);
                                        if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                            i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                        }
                                        i.putExtra(constant.KEY_SUMMARY_DATA, "");
                                        i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                        i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                        i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                        i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                        i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                        i.putExtra(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                        i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                        i.putExtra(constant.KEY_RIDER_IMAGE, response.body().getRiderImage());
                                        i.putExtra(constant.KEY_RIDER_NAME, response.body().getUserName());
                                        i.putExtra(constant.KEY_IS_PROMOTION, response.body().getIsPromotion());
                                        i.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, response.body().getPromoCodeDescription());
                                        i.putExtra(constant.KEY_MULTIPLE_DESTINATION, (Serializable) retrievedDestinationList);
                                        i.putExtra(constant.KEY_ALLOW_FEEDBACKS, response.body().getAllowfeedbacks());
                                        i.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, response.body().getFeedbackfieldrequired());
                                        i.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) response.body().getFeedbackreasonsList());
                                        i.putExtra(constant.KEY_PENDING_DUE_AMOUNT, response.body().getPendingDueAmount());
                                        i.putExtra(constant.KEY_APP_STATUS_DATA, response.body());
                                        if (isadminassigned) {
                                            i.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);
                                        }
                                        if (isRideshare) {
                                            if (response.body().getIsLastTrip() != null && response.body().getIsLastTrip().equals("1")) {
                                                if (response.body().getTotalRidersFare() != null) {
                                                    i.putExtra(constant.KEY_TOTAL_RIDE_FARE, response.body().getTotalRidersFare());
                                                }
                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                            } else {
                                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                                                i.putExtra(constant.KEY_IS_RIDE_SHARE, isRideshare);
                                            }
                                        } else {
                                            stopLocationUpdates();
                                            deleteTripPathData();
                                        }
                                        App.getApp().is_arrived = false;
                                        if (response.body().getCountryCurrency() != null) {
                                            i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                        } else {
                                            i.putExtra(constant.KEY_CURRENCY, "null");
                                            LogUtil.e("Currency is null");
                                        }
                                        startActivity(i);
                                        ((Activity) context).finish();
                                    }
                                    objSessionManager.setIntDetail(objConstant.KEY_DESTINATION_POSITION, 0);
                                    multipleDestinationDBHelper.deleteAllLatLong(dbDestination);
                                } else {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setTitle(R.string.lbl_alert_name);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setMessage(response.body().message);
                                    alertDialog.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            checkRequestState(response.body());
                                        }
                                    });
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.code() == 401) {
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), context);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<StateBean> call, @NonNull Throwable t) {
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                }
            });
        }
    }

    /**
     * Finishes a carpool trip. Organization key, request id, carpool distance and trip path are
     * sent, and on success the trip summary opens and the host activity finishes.
     */
    private void callFinishTripAPI() {
        objUtils.showUnCancellableGifProgressDialog(context, "", getString(R.string.lbl_loading));
        // Location updates stop before the distance and path are read into the request, so the
        // values sent are the ones recorded up to this point.
        stopLocationUpdates();


        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        map.put(constant.KEY_DISTANCE_KM, App.getApp().getCarPoolDistanceKm());
        map.put(constant.KEY_TRIP_PATH, getCarPoolTripPath());


        LogUtil.e("Request Param FinishTrip" + map.toString());

        Call<StateBean> call = RetroController.getRetroWS(context).Finishcarpool(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            LogUtil.e("<<callFinishTripAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {


                                // The shared trip state is reset before leaving: request-id
                                // sending off, distance 0.0, unit empty, first-time flag off, and
                                // both distance calculations stopped.
                                App.getApp().setSendRequestId(false);
                                App.getApp().setCalculateDistance(false);
                                App.getApp().setDistancekm(0.0);
                                App.getApp().setUnit("");
                                App.getApp().setFirstTime(false);
                                stopServiceCall();
                                App.getApp().stopDistanceCalculation();
                                App.getApp().stopCarPoolDistanceCalculation();

                                Intent i = new Intent(context, TripSummaryActivity.class);
                                // Ratings are attached only when present and non-empty; otherwise
                                // the summary intent has no ratings extra at all.
                                if (response.body().getRatings() != null && !response.body().getRatings().isEmpty()) {
                                    i.putExtra(constant.KEY_RATINGS, response.body().getRatings());
                                }
                                i.putExtra(constant.KEY_PICKUP, response.body().getPickupAddress());
                                i.putExtra(constant.KEY_DROPOFF, response.body().getDestinationAddress());
                                i.putExtra(constant.KEY_FARE, response.body().getActualPayment());
                                // the summary parses these two when the commission is cut, so both must be present
                                i.putExtra(constant.KEY_BEFORE_TAX, response.body().getBeforetax());
                                i.putExtra(constant.KEY_CUTOFF, response.body().getCutoff());
                                // Payment type is always empty here; only the unique id comes from
                                // the response.
                                i.putExtra(constant.KEY_PAYMENT_TYPE, "");
                                i.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, response.body().getPaymentTypeUniqueId());
                                App.getApp().is_arrived = false;

                                if (response.body().getCountryCurrency() != null) {
                                    i.putExtra(constant.KEY_CURRENCY, response.body().getCountryCurrency());
                                } else {
                                    // When the server gives no currency, the literal string "null"
                                    // is passed, not a null extra, so the summary screen always
                                    // receives a value.
                                    i.putExtra(constant.KEY_CURRENCY, "null");
                                    LogUtil.e("Currency is null");
                                }

                                stopLocationUpdates();
                                deleteTripPathData();
                                // Clearing this flag means the session no longer reports a started
                                // carpool trip.
                                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, false);

                                i.putExtra(constant.KEY_IS_RIDE_SHARE,false);
                                i.putExtra(constant.KEY_SHOW_TOTAL_AMOUNT, true);

                                // The summary screen is started before the host activity is
                                // finished. The cast below requires context to be an Activity.
                                startActivity(i);

                                ((Activity) context).finish();
                            } else {

                                // Any status other than "1" shows a non-cancellable alert. The
                                // request state is checked only after the driver taps OK.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    // Only 401 is handled among non-200 codes; any other code just hides the
                    // progress dialog with no message.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }

            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Fetches the number used to call the rider. Nothing is dialled when the response status is
     * not "1".
     */
    private void callGetMaskingNumber() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        LogUtil.e(TAG + "REQUEST PARAM callGetMaskingparamAPI" + map.toString());
        Call<InvitecodeBean> call = RetroController.getRetroWS(context).GetMaskingNumber(map);
        call.enqueue(new Callback<InvitecodeBean>() {
            @Override
            public void onResponse(Call<InvitecodeBean> call, Response<InvitecodeBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        if (response.body() != null) {
                            if (response.body().getResponseStatus().equals("1")) {
                                LogUtil.e(TAG + "RESPONSE PARAM callGetMaskingResponse" + response.body().toString());
                                // Mask type "1" dials the returned number directly, "2" hands the
                                // whole response to callWithExotel, and any other type does
                                // nothing.
                                if (response.body().getCallMaskType().equals("1")) {
                                    String mask_number = response.body().getTwilioMaskNumber();
                                    // ACTION_CALL needs the CALL_PHONE runtime permission. Without
                                    // it, the permission is requested with code 14 and no call is
                                    // placed in this pass.
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mask_number));
                                        startActivity(i);
                                    } else {
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                                    }
                                } else if (response.body().getCallMaskType().equals("2")) {
                                    callWithExotel(response.body());

                                }
                            } else {
                                objUtils.showOk(response.body().getMessage());
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<InvitecodeBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Asks the server to put the current trip on hold and updates the screen for the returned
     * status.
     */
    private void callHoldTripAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());

        // Language is sent only when a non-empty default language is saved.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        }

        Call<StateBean> call = RetroController.getRetroWS(context).holdTrip(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response != null) {
                    try {
                        // Status "1" puts the screen in the held state: timer, unhold and call
                        // shown, end-trip and SOS hidden, then the timer starts.
                        if (response.body().responseStatus.equals("1")) {


                            frametimer.setVisibility(View.VISIBLE);
                            tvUnHoldTrip.setVisibility(View.VISIBLE);
                            tvcall.setVisibility(View.VISIBLE);
                            llEndTrip.setVisibility(View.GONE);
                            manageSosVisibility(View.GONE);

                            tvTimer.setVisibility(View.VISIBLE);
                            startTimer();

                        } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                            tvArrived.setVisibility(View.GONE);
                            llStartTrip.setVisibility(View.GONE);
                            imgEdit.setVisibility(View.GONE);
                            llEndTrip.setVisibility(View.VISIBLE);

                            App.getApp().setSendRequestId(true);
                            // pickupMarker is dereferenced whenever dropoffMarker exists, so both
                            // must be set together.
                            if(dropoffMarker!=null){

                                dropoffMarker.setVisible(true);
                                pickupMarker.setVisible(false);

                                setMapBounds(dropoffMarker);

                            }else {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            }

                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setCancelable(false);
                            builder.setMessage(response.body().message);
                            builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkRequestState(response.body());
                                }
                            });
                            builder.show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Sends the passcode typed in dialogpasscode for the current request.
     */
    private void callPasscodeAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_adding));
        HashMap<String, String> map = new HashMap<>();
        map.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        // The passcode is trimmed, so surrounding spaces typed by the driver are not sent.
        map.put(objConstant.KEY_PASS_CODE, edtPasscode.getText().toString().trim());
        // The passcode is not logged
        LogUtil.e("REQUEST PARAM addPassCode");

        Call<StateBean> call = RetroController.getRetroWS(context).apppasscode(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callPasscodeAPI>>" + response.body().toString());

                            // On success the trip is marked as started before the permission check
                            // runs with false.
                            if (response.body().responseStatus.equals("1")) {

                                dialogpasscode.dismiss();
                                isstarttrip = true;
                                checkForPermissions(false);

                            } else {
                                // The passcode dialog is dismissed on failure too, so another
                                // attempt means opening it again.
                                dialogpasscode.dismiss();
                                objUtils.showOk(response.body().message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }

    /**
     * Rejects the current request, then opens the cancel-reason screen.
     */
    private void callRejectRequestAPI(boolean isRideShare) {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        // The progress dialog cannot be dismissed while the reject request is in flight.
        objUtils.getGifDialog().setCancelable(false);
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // The rider id is sent only when saved and non-empty. When it is left out, map.get returns
        // null for the user-id extra passed to the reason screen.
        if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0)
            map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        map.put(constant.KEY_CAR_ID, objSessionManager.getStringDetail(constant.KEY_CAR_ID));
        // The status sent is always "503".
        map.put(constant.KEY_STATUS, "503");
        // The admin-assigned int is sent as text; for example 1 becomes "1".
        map.put(constant.KEY_IS_FROM_ADMIN, "" + objSessionManager.getIntDetail(constant.KEY_ADMIN_ASSIGNED));
        LogUtil.e("Request Param callRejectRequest " + map.toString());
        Call<StateBean> call = RetroController.getRetroWS(context).rejectRequest(map);
        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        try {
                            LogUtil.e("<<callRejectRequestAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                // For ride share, the reason screen is opened for a result with
                                // the same request, user and car values that were just sent.
                                // Otherwise the socket location service is stopped if running, and
                                // the screen is opened with only a "Cancel request" marker extra.
                                if (isRideShare) {
                                    objUtils.showOk(response.body().getMessage());
                                    Intent intent = new Intent(context, CancelRequestResonActivity.class);
                                    intent.putExtra(constant.KEY_REQUEST_ID, map.get(constant.KEY_REQUEST_ID));
                                    intent.putExtra(constant.KEY_USER_ID, map.get(constant.KEY_USER_ID));
                                    intent.putExtra(constant.KEY_CAR_ID, map.get(constant.KEY_CAR_ID));
                                    startActivityForResult(intent, CANCEL_REQUEST_REASON_REQUEST_CODE);
                                } else {
                                    if (isMyServiceRunning(SocketLocationUpdate.class)) {
                                        stopServiceCall();
                                    }
                                    Intent intent = new Intent(context, CancelRequestResonActivity.class);
                                    intent.putExtra("Cancel request", "");
                                    startActivity(intent);
                                }
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    private void callResumeTripAPI(){

        tvTimer.setVisibility(View.GONE);
        // The shown time is read into previousTime before the timer is cancelled. No server call
        // is made to resume; only the timer and its label change.
        previousTime = tvTimer.getText().toString();
        // java.util.Timer cannot be rescheduled once cancelled; further schedule calls throw
        // IllegalStateException, so resuming needs a fresh Timer. pauseTimer must be non-null
        // here, which holds only after a timer was started.
        pauseTimer.cancel();
    }

    /**
     * Loads the ride-share data of the current request and updates the trip views,
     * the map markers and the ride-share list from the response.
     */
    private void callRideShareAPI() {
        // SOS is shown and Arrived is hidden before the request starts, so they change even when
        // the call fails.
        if (tvSos.getVisibility() == View.GONE) {
            tvSos.setVisibility(View.VISIBLE);
        }
        if (tvArrived.getVisibility() == View.VISIBLE) {
            tvArrived.setVisibility(View.GONE);
        }
        // Both callbacks hide this dialog, on failure and on every response code.
        objUtils.showGifProgressDialog((String) getText(R.string.lbl_loading));
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(constant.KEY_REQUEST_ID,objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        param.put(constant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        LogUtil.e("Request Param callRideShareAPI " + param.toString());
        // The request sends the stored request id and organization with surrounding whitespace
        // removed.
        RetroController.getRetroWS(context).RideShareData(param).enqueue(new Callback<StateBean>() {
            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<StateBean> call, final Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                // Only 200 and 401 are handled. Any other code just hides the progress dialog.
                if (response.code() == 200) {
                    if (response != null) {
                        // Any exception in this block, such as a coordinate that is null or not
                        // numeric, lands in the catch at the end. The remaining view and map
                        // updates for this response are then skipped.
                        try {
                            LogUtil.e("<<callRideShareAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                tvArrived.setVisibility(View.GONE);
                                llStartTrip.setVisibility(View.GONE);
                                imgEdit.setVisibility(View.GONE);
                                llEndTrip.setVisibility(View.GONE);
                                // With a ride-share list there is no single customer, so the name
                                // is cleared and disabled.
                                setCustomerNameAccessibility(false);
                                setCustomerNameText("");

                                tvAddress.setText(response.body().getDestinationAddress());
                                // A car pool is opened by a push, so this answer is the only source of the payment and
                                // car type; they are stored here.
                                if (response.body().getPaymentType() != null) objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, response.body().getPaymentType());
                                if (response.body().getCarType() != null) objSessionManager.setStringDetail(constant.KEY_CAR_TYPE, response.body().getCarType());
                                tvPaymentType.setText(": " + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
                                tvCarType.setText(": " + objSessionManager.getStringDetail(constant.KEY_CAR_TYPE));
                                if (response.body().getRideshareList() != null && response.body().getRideshareList().size() > 0) {
                                    llRideShare.setVisibility(View.VISIBLE);
                                    ArrayList<LatLng> waypoint = new ArrayList<>();
                                    waypoint.clear();
                                    // This must run before any marker or route is added. Otherwise
                                    // markers from the previous refresh would stay on the map.
                                    googleMap.clear();
                                    List<RideshareIndex> rideshareIndexList = new ArrayList<>();
                                    rideshareIndexList.clear();
                                    for (int i = 0; i < response.body().getRideshareList().size(); i++) {
                                        RideshareIndex rideshareIndex = new RideshareIndex();
                                        // A rider not yet picked up is placed by pickup index and
                                        // pickup coordinates. A rider already picked up is placed
                                        // by destination index and destination coordinates. All
                                        // other states are left out of this list.
                                        if (response.body().getRideshareList().get(i).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_DROP_FALSE)) {
                                            try {
                                                // A missing or non-numeric index becomes 0, so that
                                                // rider sorts first.
                                                rideshareIndex.setIndex(Integer.parseInt(response.body().getRideshareList().get(i).getPickupIndex()));
                                            } catch (Exception e) {
                                                rideshareIndex.setIndex(0);
                                            }
                                            rideshareIndex.setLatitude(Double.parseDouble(response.body().getRideshareList().get(i).getPickLat()));
                                            rideshareIndex.setLongitude(Double.parseDouble(response.body().getRideshareList().get(i).getPickLon()));
                                            googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getPickLat()), Double.parseDouble(response.body().getRideshareList().get(i).getPickLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getPickupAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getPickupAddress()));

                                            googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));
                                            // After the loop, pick and pickupMarker belong to the
                                            // last rider handled in each branch, not to the
                                            // nearest stop.
                                            pick = new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getPickLat()), Double.parseDouble(response.body().getRideshareList().get(i).getPickLon()));
                                            pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));
                                        } else if (response.body().getRideshareList().get(i).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                                            try {
                                                rideshareIndex.setIndex(Integer.parseInt(response.body().getRideshareList().get(i).getDestinationIndex()));
                                            } catch (Exception e) {
                                                rideshareIndex.setIndex(0);
                                            }
                                            rideshareIndex.setLatitude(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()));
                                            rideshareIndex.setLongitude(Double.parseDouble(response.body().getRideshareList().get(i).getDestLon()));
                                            googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getPickupAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));

                                            pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(response.body().getRideshareList().get(i).getDestLat()), Double.parseDouble(response.body().getRideshareList().get(i).getDestLon())))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop))
                                                    .snippet(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress())
                                                    .title(response.body().getRideshareList().get(i).getRider_name() + "\n" + response.body().getRideshareList().get(i).getDestinationAddress()));
                                        } else {
                                            // Riders in any other trip state are not indexed
                                            continue;
                                        }
                                        rideshareIndexList.add(rideshareIndex);
                                    }
                                    Collections.sort(rideshareIndexList, new Comparator<RideshareIndex>() {
                                        @Override
                                        public int compare(RideshareIndex lhs, RideshareIndex rhs) {
                                            // Orders by index ascending. Collections.sort is
                                            // stable, so riders with equal indexes keep their
                                            // response order.
                                            return lhs.getIndex() > rhs.getIndex() ? 1 : (lhs.getIndex() == rhs.getIndex()) ? 0 : -1;
                                        }
                                    });
                                    System.out.println(rideshareIndexList);

                                    // Action flag "2" shows Finish but disables it and dims it to
                                    // 30% opacity. Flag "3" enables it and shows navigation. Flag
                                    // "1" hides both. Any other flag hides only Finish.
                                    if (response.body().getActionflag().equals("2")) {
                                        tvFinishTrip.setVisibility(View.VISIBLE);
                                        tvFinishTrip.setClickable(false);
                                        tvFinishTrip.setAlpha(0.3f);
                                    } else if (response.body().getActionflag().equals("3")) {
                                        tvFinishTrip.setVisibility(View.VISIBLE);
                                        tvFinishTrip.setClickable(true);
                                        llNavigation.setVisibility(View.VISIBLE);
                                        try {
                                            // These values are replaced further down whenever the
                                            // sorted rider list yields parseable coordinates.
                                            destLat = Double.parseDouble(response.body().getDestLat());
                                            destLon = Double.parseDouble(response.body().getDestLon());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else if (response.body().getActionflag().equals("1")) {
                                        tvFinishTrip.setVisibility(View.GONE);
                                        llNavigation.setVisibility(View.GONE);
                                    } else {
                                        tvFinishTrip.setVisibility(View.GONE);
                                    }

                                    List<LatLng> list = new ArrayList<>();
                                    // The response polyline is an encoded polyline string. It is
                                    // decoded into points and drawn after the map was cleared
                                    // above, so the route stays visible.
                                    list.addAll(DirectionConverter.decodePoly(response.body().getPolyline()));
                                    drawPolyLine(list);

                                    if (response.body().getActionflag().equals("2")) {
                                        // Runs 300 ms later on the UI thread. By then pickupMarker
                                        // is whatever the loop left in it.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setMapBounds(pickupMarker);
                                                        pickupMarker.setVisible(true);
                                                    }
                                                });
                                            }
                                        }, 300);
                                    } else if (response.body().getActionflag().equals("3")) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // If no rider was placed by the loop, a plain drop
                                                        // marker is built from the response destination so
                                                        // the bounds have a target. That marker is then
                                                        // hidden, and only the bounds change is kept.
                                                        if (pickupMarker == null) {
                                                            pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                                    .position(new LatLng(Double.parseDouble(response.body().getDestLat()), Double.parseDouble(response.body().getDestLon())))
                                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                                        }
                                                        if (pickupMarker != null) {
                                                            setMapBounds(pickupMarker);
                                                            pickupMarker.setVisible(false);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 300);
                                    } else {
                                        // Flags other than "2" and "3" leave the camera to
                                        // getMap().
                                        getMap();
                                    }

                                    ArrayList<RideshareBean> rideshareBeanArray = response.body().getRideshareList();
                                    if (rideshareBeanArray != null && !rideshareBeanArray.isEmpty()) {
                                        // Order the riders by their pickup or drop index
                                        TreeMap<Integer, RideshareBean> rideshareBeanTreeMap = new TreeMap<>();
                                        for (RideshareBean rideshareBean : rideshareBeanArray) {
                                            if (rideshareBean.getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                                                try {
                                                    // A key that is already taken is not reused, because
                                                    // put would replace the rider stored under it.
                                                    // getNextBestIndex supplies the key instead.
                                                    rideshareBeanTreeMap.put(!rideshareBeanTreeMap.containsKey(Integer.parseInt(rideshareBean.getDestinationIndex())) ? Integer.parseInt(rideshareBean.getDestinationIndex()) : getNextBestIndex(rideshareBeanTreeMap, Integer.parseInt(rideshareBean.getDestinationIndex())), rideshareBean);
                                                } catch (Exception e) {
                                                    // An unparseable index gets a random key from 5000
                                                    // to 14998 (nextInt(9999) gives 0 to 9998, plus
                                                    // 5000). Such riders come after all parsed indexes
                                                    // below 5000.
                                                    rideshareBeanTreeMap.put(new Random().nextInt(9999) + 5000, rideshareBean);
                                                }
                                            } else {
                                                try {
                                                    rideshareBeanTreeMap.put(!rideshareBeanTreeMap.containsKey(Integer.parseInt(rideshareBean.getPickupIndex())) ? Integer.parseInt(rideshareBean.getPickupIndex()) : getNextBestIndex(rideshareBeanTreeMap, Integer.parseInt(rideshareBean.getPickupIndex())), rideshareBean);
                                                } catch (Exception e) {
                                                    rideshareBeanTreeMap.put(new Random().nextInt(9999) + 5000, rideshareBean);
                                                }
                                            }
                                        }
                                        ArrayList<RideshareBean> sortedTreeRideshareBeans = new ArrayList<>();
                                        for (Map.Entry<Integer, RideshareBean> entry : rideshareBeanTreeMap.entrySet()) {
                                            sortedTreeRideshareBeans.add(entry.getValue());
                                        }
                                        // Navigation heads for the first rider in index order: the
                                        // destination if picked up and the pickup point otherwise.
                                        if (!sortedTreeRideshareBeans.isEmpty()) {
                                            try {
                                                if (sortedTreeRideshareBeans.get(0).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                                                    destLat = Double.parseDouble(sortedTreeRideshareBeans.get(0).getDestLat());
                                                    destLon = Double.parseDouble(sortedTreeRideshareBeans.get(0).getDestLon());
                                                } else {
                                                    destLat = Double.parseDouble(sortedTreeRideshareBeans.get(0).getPickLat());
                                                    destLon = Double.parseDouble(sortedTreeRideshareBeans.get(0).getPickLon());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The list shows riders in TreeMap key order, which can
                                        // differ from the order of rideshareIndexList.
                                        mrideShareAdpater = new RideShareAdapter(context, sortedTreeRideshareBeans);
                                        lvRideShare.setAdapter(mrideShareAdpater);
                                    }

                                } else {
                                    llRideShare.setVisibility(View.GONE);
                                    // With no riders, only car share type "1" with action flag "1"
                                    // stays on this screen. It shows the pickup marker and route,
                                    // the cancel button and navigation. Every other case leaves
                                    // for MainActivity.
                                    if (objSessionManager.getStringDetail(constant.KEY_CAR_SHARE_TYPE).equals("1") && response.body().getActionflag().equals("1")) {
                                        pick = new LatLng(Double.parseDouble(response.body().getPickLat()), Double.parseDouble(response.body().getPickLon()));
                                        pickupMarker = googleMap.addMarker(new MarkerOptions()
                                                .position(new LatLng(Double.parseDouble(response.body().getPickLat()), Double.parseDouble(response.body().getPickLon())))
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                                        List<LatLng> list = new ArrayList<>();
                                        list.addAll(DirectionConverter.decodePoly(response.body().getPolyline()));
                                        drawPolyLine(list);
                                        // Bounds are applied after 300 ms on the UI thread, using
                                        // the pickup marker just added.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setMapBounds(pickupMarker);
                                                    }
                                                });
                                            }
                                        }, 300);
                                        tvCarpoolCancelTrip.setVisibility(View.VISIBLE);
                                        tvFinishTrip.setVisibility(View.GONE);
                                        llNavigation.setVisibility(View.VISIBLE);
                                        try {
                                            destLat = Double.parseDouble(response.body().getDestLat());
                                            destLon = Double.parseDouble(response.body().getDestLon());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        tvCarpoolCancelTrip.setVisibility(View.GONE);
                                        Intent mainIntent = new Intent(context, MainActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the current
                                        // task, so Back cannot return to this trip screen. This
                                        // activity is also finished explicitly.
                                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(mainIntent);
                                        ((Activity) context).finish();
                                    }
                                }
                                try {
                                    // Set after every status "1" response, including the branch
                                    // that leaves for MainActivity. A failure here is only logged.
                                    App.getApp().setSendRequestId(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // For a non-"1" status the dialog cannot be dismissed without OK.
                                // checkRequestState runs only after the driver taps OK.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 clears the stored login flag to 0 before showing the server's message.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }
        });
    }

    /**
     * The call is placed directly only when CALL_PHONE is already granted (0 is
     * PERMISSION_GRANTED); otherwise the permission is requested first. Any exception is printed
     * and swallowed.
     */
    private void callRider() {
        try {
            if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") == 0) {
                selectCall();
            } else {
                requestForCallPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the carpool request stored in the session. On status "1" it clears the
     * carpool-started flag, stops the carpool distance calculation and relaunches MainActivity on
     * a fresh task.
     */
    private void callcancelCarpoolAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // the pool trip this screen lists (KEY_CARPOOL_REQUEST_ID is stored only by the start's state 1007)
        map.put(constant.KEY_CARPOOL_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));

        LogUtil.e("Request Param callCancelCarpoolAPI " + map.toString());
        Call<SignupBean> call;

        call = RetroController.getRetroWS(context).cancelcarpool(map);


        call.enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();

                // Only a body with status "1" counts as success; a 401 shows the HTTP message.
                if (response.body() != null && response.body().getResponseStatus().equals("1")) {

                    objUtils.showOk(getResources().getString(R.string.lbl_carpool_canceled).toLowerCase());
                    objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, false);
                    App.getApp().stopCarPoolDistanceCalculation();
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK wipes the back stack, so Back cannot
                    // return to the cancelled trip. The hosting activity is finished as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ((Activity) context).finish();
                } else if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context);
                }
            }
        });
    }

    /**
     * Tells the server that the trip has started at the current location. location must already be
     * set, because its coordinates are sent as the pickup point. isRideShare chooses between two
     * flows. The ride-share flow seeds app-level distance tracking and calls callRideShareAPI. The
     * other flow switches the screen to the end-trip layout.
     */
    private void callStartTripAPI(final String pickupAddress, final boolean isRideShare) {
        objUtils.showUnCancellableGifProgressDialog(context, "",
                getString(R.string.lbl_loading));
        llCarType.setVisibility(View.GONE);
        imgCompass.setClickable(true);

        HashMap<String, String> map = new HashMap<>();

        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        // The rider id is sent only for trips the rider booked. Admin-assigned trips carry
        // KEY_IS_FROM_ADMIN = "1" instead.
        if (!isadminassigned && objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0)
            map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());

        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        // Appending "" turns the double into its decimal string, e.g. 12.5 becomes "12.5".
        map.put(constant.KEY_PICKUP_LATITUDE, location.getLatitude() + "");
        map.put(constant.KEY_PICKUP_LONGITUDE, location.getLongitude() + "");
        map.put(constant.KEY_PICKUP_ADDRESS, pickupAddress.trim() + "");

        if(isadminassigned)
            map.put(constant.KEY_IS_FROM_ADMIN, "1");

        // The language is sent only when the session holds a non-empty default language.
        if (objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE).isEmpty())
            map.put(constant.KEY_LANGUAGE, objSessionManager.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        LogUtil.e("Request param callStartTripAPI : " + map.toString());
        Call<StateBean> call;
        call = RetroController.getRetroWS(context).startTrip(map);

        call.enqueue(new Callback<StateBean>() {


            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {

                    if (response.body() != null) {
                        try {
                            LogUtil.e("<<callStartTripAPI>>" + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {
                                try{
                                    // The cancellation-time countdown must stop once the trip has
                                    // started, so that it cannot fire later. Exceptions here are
                                    // swallowed so they cannot block the rest of the start flow.
                                    if (cancellationTimeDisposable != null && !cancellationTimeDisposable.isDisposed()) {
                                        cancellationTimeDisposable.dispose();
                                    }
                                    cvCancellationTime.setVisibility(View.GONE);
                                }catch (Exception e){}
                                // The trip counts as hackney only when is_hackney is exactly "1".
                                // A null or any other value means false.
                                isHackney=(response.body().getIs_hackney() != null && response.body().getIs_hackney().equals("1"));
                                if (isRideShare) {
                                    llNavigation.setVisibility(View.VISIBLE);
                                    // The unit is "K" when the measurement text starts with k in
                                    // any case, e.g. "Km" or "KILOMETER"; anything else gives "N".
                                    // A null measurement throws here and ends in the outer catch,
                                    // after the cancellation timer has already been stopped.
                                    App.getApp().setUnit(response.body().getDistanceMeasurement().toLowerCase().startsWith("k") ? "K" : "N");
                                    App.getApp().setSendRequestId(true);

                                    App.getApp().setCalculateDistance(true);
                                    // Order matters: the first-time flag and the old latitude and
                                    // longitude are seeded with the start point before the
                                    // distance timer starts, so the first distance step is
                                    // measured from the pickup. The start point is stored in the
                                    // path table with a distance of 0.0.
                                    App.getApp().setFirstTime(true);
                                    App.getApp().setOldLat(location.getLatitude());
                                    App.getApp().setOldLong(location.getLongitude());
                                    App.getApp().insertRideShareTripPathToDB(location.getLatitude(), location.getLongitude(), 0.0);
                                    App.getApp().startDistanceTimer();

                                    callRideShareAPI();

                                } else {
                                    llNavigation.setVisibility(View.VISIBLE);
                                    if (destinationAddress != null && destinationAddress.length() > 0)
                                        tvAddress.setText(destinationAddress);
                                    else
                                        tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                                    tvArrived.setVisibility(View.GONE);
                                    llStartTrip.setVisibility(View.GONE);
                                    // The edit icon stays visible after the start only when the
                                    // resource flag allows the destination to be changed.
                                    if (!getResources().getBoolean(R.bool.is_to_allow_change_destination_after_start_trip)) {
                                        imgEdit.setVisibility(View.GONE);
                                    }
                                    llEndTrip.setVisibility(View.VISIBLE);
                                    manageSosVisibility(View.VISIBLE);
                                    App.getApp().setSendRequestId(true);
                                    // With a drop-off marker, the map is fitted to it and the
                                    // pickup marker is hidden. Without one, the camera centres on
                                    // the driver at zoom 18 and getMap is called.
                                    if (dropoffMarker != null) {
                                        try {
                                            dropoffMarker.setVisible(true);
                                            pickupMarker.setVisible(false);

                                            setMapBounds(dropoffMarker);
                                        }catch (Exception e){

                                        }
                                    } else {
                                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                    setCustomerNameAccessibility(true);
                                    startDistanceTimer(response.body().getDistanceMeasurement().toLowerCase().startsWith("k") ? "K" : "N");
                                }
                                // This runs for both flows, but only when there is at least one
                                // extra destination.
                                if (multipleDestination != null && !multipleDestination.isEmpty()) {
                                    setMultipleDestinationView(false);
                                }
                            } else {
                                // For any status other than "1", a dialog that cannot be cancelled
                                // makes the driver acknowledge the server message. Only after OK
                                // does checkRequestState act on the returned state.
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    // A 401 marks the driver as logged out by setting KEY_LOGIN to 0 before the
                    // message is shown.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(),context);
                }
            }
        });
    }

    /**
     * Loads the tolls for the current request. source and destination are not sent; the request
     * carries only the organization and the request id.
     */
    private void callTollAPI(String source, String destination) {
        objUtils.showUnCancellableGifProgressDialog(context, "",
                context.getString(R.string.lbl_loading));

        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        RetroController.getRetroWS(context).Gettolllist(map).enqueue(new Callback<TollBean>() {
            @Override
            public void onFailure(Call<TollBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();

                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }

            @Override
            public void onResponse(Call<TollBean> call, Response<TollBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.body() != null) {
                    if (response.body().getResponseStatus().equals("1")) {
                        Log.e("response", "" + response);
                        try {
                            // The lists are rebuilt on every response. tollList, mBooleanARlist
                            // and alstr each get exactly one entry per toll, so all three stay the
                            // same length, and every toggle starts as false. alstr is cleared
                            // here, not created, so it must already be non-null.
                            tollList = new ArrayList<>();
                            mBooleanARlist = new ArrayList<>();
                            tollList.clear();
                            alstr.clear();
                            for (int i = 0; i < response.body().getTollList().size(); i++) {
                                mBooleanARlist.add(false);
                                TollListBean tollbean = new TollListBean();
                                tollbean.setTollid(response.body().getTollList().get(i).getTollid());
                                tollList.add(tollbean);
                                alstr.add("1");
                            }
                            if (response.body().getTollList() != null && response.body().getTollList().size() > 0) {
                                // The adapter is built from the server list, not from tollList,
                                // which holds only the ids. The loader is hidden only when at
                                // least one toll came back.
                                mtoolListAdpter = new TollListAdapter(context, response.body().getTollList());
                                lvToll.setAdapter(mtoolListAdpter);
                                pgloader.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    pgloader.setVisibility(View.GONE);
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(),context);

                }
            }
        });
    }

    /**
     * Starts a masked call through the call-masking URL held in the bean. It uses basic auth built
     * from the bean's sid and token; From is the driver and To is the rider's mobile.
     */
    private void callWithExotel(InvitecodeBean bean) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", Credentials.basic(bean.getCallMaskSid(), bean.getCallMaskToken()));
        Map<String, String> params = new HashMap<>();
        // Example: with phone code "44" and number "447700", the code is removed and a zero is
        // added, so From becomes "07700". Without a phone code the stored number is used as it is,
        // with the zero in front.
        String driverNumber = objSessionManager.getStringDetail(constant.DRIVER_CONTACT_NUMBER);
        String driverPhoneCode = objSessionManager.getStringDetail(constant.DRIVER_PHONE_CODE);
        // Local number: country code stripped and a leading zero added
        params.put("From", "0" + (driverPhoneCode != null && driverPhoneCode.length() > 0
                ? driverNumber.replace(driverPhoneCode, "") : driverNumber));
        params.put("To", mobile);
        params.put("CallerId", bean.getCallMaskCallerId());
        params.put("CallType", bean.getCallMaskType());
        RetroController.getRetroWS(context).callWithExotel(bean.getCallMaskUrl(), headers, params).enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callMaskingNumberAPI>>" + t.toString());
                objUtils.hideGifProgressDialog();
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                // Only a 401 is acted on; any other response gives no feedback here.
                if (response.code() == 401) {
                    objUtils.setAlertMessage(response.message(), context);
                }
            }
        });
    }

    /**
     * Sends an emergency alert for the current request, marked as sent by the driver with
     * KEY_IS_FROM_DRIVER = "1".
     */
    private void callSosAPI() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        final HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        map.put(constant.KEY_USER_ID, objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        map.put(constant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
        map.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));

        map.put(constant.KEY_IS_FROM_DRIVER, "1");

        LogUtil.e(TAG + "REQUEST PARAM callViewProfileAPI" + map.toString());

        RetroController.getRetroWS(context).sendEmergencySms(map).enqueue(new Callback<SignupBean>() {
            @Override
            public void onFailure(Call<SignupBean> call, Throwable t) {
                LogUtil.e(TAG + "<<callCancelRequestAPI>>" + t.toString());
                LogUtil.e(TAG + "<<callCancelRequestAPI>>" + call.request());
                LogUtil.e(TAG + "<<callCancelRequestAPI>>" + t.getCause());
            }

            @Override
            public void onResponse(Call<SignupBean> call, Response<SignupBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        LogUtil.e(TAG + "REQUEST PARAM callViewProfileAPI" + response.body().toString());
                        if (response.body().getResponseStatus().equals("1")) {
                            // No dialog is shown once the host activity is finishing, because a
                            // dialog on a finishing activity can fail to attach to its window.
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setMessage(response.body().getMessage());
                            builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else if (response.body().getResponseStatus().equals("3") || response.body().getResponseStatus().equals("4")) {
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.showOk(response.body().getMessage());
                        } else {
                            // For any other status, a dialog that cannot be cancelled shows the
                            // message. After OK, changeRequestState acts on the returned state.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                            builder.setTitle(R.string.lbl_alert_name);
                            builder.setCancelable(false);
                            builder.setMessage(response.body().getMessage());
                            builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    changeRequestState(response.body());
                                }
                            });
                            builder.show();
                        }
                    }
                } else if (response.code() == 401) {
                    objUtils.showOk(response.message());

                }
            }
        });
    }

    /**
     * Sends the new destination for the current request. The map and label change only if the
     * server accepts it.
     */
    private void changeDestination(final String addr, final LatLng latLng) {
        // This is stored before the server answers, so it keeps the new address even if the change
        // is rejected.
        destinationAddress = addr;

        objUtils.showGifProgressDialog("Loading...");
        final double lat = latLng.latitude;
        final double lng = latLng.longitude;

        HashMap<String, String> params = new HashMap<String, String>();

        params.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        params.put(constant.KEY_DRIVER_ID, objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));

        // user_id is sent only when a rider id is stored and not empty.
        if (objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0)
            params.put("user_id", objSessionManager.getStringDetail(constant.KEY_RIDER_ID));
        params.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID));
        params.put(constant.KEY_DESTINATION_LAT, "" + lat);
        params.put(constant.KEY_DESTINATION_LON, "" + lng);
        params.put(constant.KEY_DESTINATION_ADDRESS, addr);
        params.put(constant.KEY_USER_TYPE, "2");

        // The admin flag is sent only for admin-assigned trips and is otherwise left out.
        if (isadminassigned) {
            params.put(constant.KEY_IS_FROM_ADMIN, "1");
        }

        LogUtil.e("<<Params Change Destination Address>> " + params.toString());
        RetroController.getRetroWS(context).changeDestination(params).enqueue(new retrofit2.Callback<StateBean>() {
            @Override
            public void onResponse(retrofit2.Call<StateBean> call, final retrofit2.Response<StateBean> response) {
                // The progress dialog is hidden first, so every response code clears it.
                objUtils.hideGifProgressDialog();

                if (response.code() == 200) {
                    // Exceptions while applying the response are printed and not rethrown, so the
                    // screen stays as it was.
                    try {
                        if (response.body() != null) {
                            LogUtil.e("<<Change Destination Address>> " + response.body().toString());
                            if (response.body().responseStatus.equals("1")) {

                                tvAddress.setText(addr);

                                drop = latLng;
                                // The drop marker is reused when it exists and created on first
                                // use. The bounds are then fitted to it, and the pickup marker is
                                // hidden.
                                if (dropoffMarker != null) {
                                    if (!dropoffMarker.isVisible()) {
                                        dropoffMarker.setVisible(true);
                                    }
                                    dropoffMarker.setPosition(latLng);
                                } else {
                                    dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                                }
                                setMapBounds(dropoffMarker);

                                if (pickupMarker != null) {
                                    pickupMarker.setVisible(false);
                                }

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                // The dialog cannot be dismissed without OK, so checkRequestState
                                // always runs with the server's answer.
                                builder.setCancelable(false);

                                // Configure the alert dialog message
                                // Set the alert dialog OK button click listener
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                checkRequestState(response.body());
                                            }
                                        });

                                builder.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    // A 401 clears the stored login flag. Other non-200 codes only hide the
                    // dialog.
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    private void changeRequestState(SignupBean resource) {
    }

    /**
     * Checks that the driver is within 1 km of the pickup point before starting the trip.
     */
    private void checkDriverRadius(double piclat, double piclong, double userlat, double userlong) {
        // Spherical law of cosines. The arc in degrees times 60 gives nautical miles, times 1.1515
        // gives statute miles, and times 1.609344 gives km. For example, a 1° arc is 60 × 1.1515 =
        // 69.09 miles, or about 111.2 km.
        double theta = piclong - userlong;
        double dist = Math.sin(deg2rad(piclat)) * Math.sin(deg2rad(userlat)) +
                Math.cos(deg2rad(piclat)) * Math.cos(deg2rad(userlat)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;//in KM

        LogUtil.e("distonstarttrip" + dist);
        // The trip starts only if the driver is strictly closer than 1 km. The address lookup uses
        // the current fix, not the userlat and userlong arguments.
        if (dist < 1) {
            getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "start");
        } else {
            objUtils.showOk(getResources().getString(R.string.msg_start_trip_validation));
        }
    }

    /**
     * Same distance formula as checkDriverRadius, but in metres. For example, 0.25 km becomes 250
     * m, which is compared against the trip_action_radius integer resource.
     */
    private void checkDriverRadiusarrived(double piclat, double piclong, double userlat, double userlong) {
        double theta = piclong - userlong;
        double dist = Math.sin(deg2rad(piclat)) * Math.sin(deg2rad(userlat)) +
                Math.cos(deg2rad(piclat)) * Math.cos(deg2rad(userlat)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;//in KM
        dist = dist * 1000;//in M
        LogUtil.e("distonstarttrip" + dist);
        if (dist < getResources().getInteger(R.integer.trip_action_radius)) {
            // The arrived call is made only when the network is up. Outside the radius, the
            // start-trip validation message is shown instead.
            if (objUtils.isNetworkAvailable()) {
                callArrivedAPI();
            } else {
                objUtils.networkNotAvailableDialog(context);
            }

        } else {
            objUtils.showOk(getResources().getString(R.string.msg_start_trip_validation));
        }

    }

    /**
     * This method is used to check whether gps of device is enabled or not.
     */
    private void checkForLocationEnable(boolean isEndTripRequested) {
        // An end-trip request skips both the location-fix check and the radius check.
        if (objUtils.isLocationEnable()) {
            if (isEndTripRequested) {
                endTrip();
            } else {
                if (location != null) {
                    // The pickup radius is enforced only when nearbyvalidation is "1" in any
                    // letter case. Null or any other value starts the trip without a distance
                    // check.
                    if (nearbyvalidation != null && nearbyvalidation.equalsIgnoreCase("1"))
                        checkDriverRadius(distpiclat, distpiclong, location.getLatitude(), location.getLongitude());
                    else {
                        getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "start");
                    }
                } else {
                    // With no fix yet, this call only starts location updates and does nothing
                    // further.
                    startLocationUpdates();
                }
            }
        } else {
            displayLocationSettingsRequest(context, isEndTripRequested);
        }
    }

    /**
     * This method is used to check whether Location permission is granted to application or not.
     *
     * @return true if permission is granted otherwise false
     */
    private boolean checkForLocationPermission() {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void checkForPermissions(boolean isEndTripRequested) {
        // Both fine and coarse location must be granted. If either is missing, permissions are
        // requested.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            checkForLocationEnable(isEndTripRequested);
        } else {
            requestPermissions();
        }
    }

    /**
     * Dispatches on bean.responseStatus and moves the trip screen to that state. Any exception,
     * including a null status, is printed and the screen is left as it was.
     */
    final void checkRequestState(StateBean bean) {
        try {
            String responseStatus = bean.responseStatus;
            String message = bean.message;

            if(responseStatus.equals(Constant.STATUS_REQUEST_ACCEPTED)) {

                // The pickup address is shown only while tvArrived is visible, which is before
                // arrival is marked. The argument checks below can overwrite it right away.
                if(tvArrived.getVisibility()==View.VISIBLE)
                    tvAddress.setText(bean.getPickupAddress());
                destinationAddress = bean.getDestinationAddress();

                // What the address line shows depends on the key the fragment was opened with:
                // KEY_ARRIVING or KEY_START_TRIP. With neither key, tvAddress keeps the text set
                // above.
                if(getArguments()!=null && getArguments().containsKey(constant.KEY_ARRIVING)){
                    if(destinationAddress==null || destinationAddress.equals(""))
                        tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                    else {
                        // This resource flag hides the destination until the trip starts and shows
                        // a prompt in its place.
                        if(getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)){
                            tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                        }else {
                            tvAddress.setText(destinationAddress);
                        }
                    }
                }else if(getArguments()!=null && getArguments().containsKey(constant.KEY_START_TRIP)){
                    if(destinationAddress==null || destinationAddress.equals(""))
                        tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                    else
                        tvAddress.setText(destinationAddress);
                }

                mobile = bean.getMobile();
                riderName = bean.getRiderName();
                riderImage = bean.getImage();
                LogUtil.e("Rider Name" + riderName);
                setCustomerNameText(riderName);
                setCustomerImage(riderImage);
                // Clearing first removes markers from an earlier status update, so repeated
                // updates do not stack markers.
                googleMap.clear();
                // Coordinates default to 0.0, so a missing or empty pickup value gives LatLng(0,
                // 0). Non-numeric text makes parseDouble throw, which the outer catch prints.
                Double pickupLat = 0.0, pickupLong = 0.0;
                Double dropOfflat = 0.0, dropOfflong = 0.0;
                if ((bean.getPickup().getPickupLatitude() != null && !bean.getPickup().getPickupLatitude().equals("")) &&
                        bean.getPickup().getPickupLongitude() != null && !bean.getPickup().getPickupLongitude().equals("")) {
                    pickupLat = Double.parseDouble(bean.getPickup().getPickupLatitude());
                    pickupLong = Double.parseDouble(bean.getPickup().getPickupLongitude());
                    LogUtil.e("pickupLat" + pickupLat + "pickuplong" + pickupLong);
                }

                pick = new LatLng(pickupLat, pickupLong);
                pickupPlaceId = bean.getPickupPlaceId();
                // Both dropoff markers are added only when both dropoff coordinates are present.
                // Otherwise drop becomes (0, 0) and only the pickup marker is placed.
                if (bean.getDropoff().getDropoffLatitude() != null && !bean.getDropoff().getDropoffLatitude().equals("") &&
                        bean.getDropoff().getDropoffLongitude() != null && !bean.getDropoff().getDropoffLongitude().equals("")) {
                    dropOfflat = Double.parseDouble(bean.getDropoff().getDropoffLatitude());
                    dropOfflong = Double.parseDouble(bean.getDropoff().getDropoffLongitude());
                    LogUtil.e("dropOffLat" + dropOfflat + "dropOfflong" + dropOfflong);
                    drop = new LatLng(dropOfflat, dropOfflong);
                    pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                    dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                } else {
                    drop = new LatLng(dropOfflat, dropOfflong);
                    pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                }

                // App.is_arrived decides which marker is shown and framed: the dropoff after
                // arrival, the pickup before it.
                if (App.getApp().is_arrived) {
                    pickupMarker.setVisible(false);
                    if (dropoffMarker != null) {
                        dropoffMarker.setVisible(true);
                        setMapBounds(dropoffMarker);
                    }
                } else {
                    pickupMarker.setVisible(true);
                    if (dropoffMarker != null) dropoffMarker.setVisible(false);
                    setMapBounds(pickupMarker);
                }

            } else if(responseStatus.equals(Constant.STATUS_DRIVER_ARRIVED)) {

                try {
                    // Driver-arrived reads the stateBean field, not the bean argument. When
                    // stateBean is null it calls callArrivingScreenAPI instead and draws nothing
                    // here.
                    if (stateBean != null){

                        if(tvArrived.getVisibility()==View.VISIBLE)
                            tvAddress.setText(stateBean.getPickupAddress());
                        destinationAddress = stateBean.getDestinationAddress();

                        if(getArguments()!=null && getArguments().containsKey(constant.KEY_ARRIVING)){
                            if(destinationAddress==null || destinationAddress.equals(""))
                                tvAddress.setText(getResources().getString(R.string.lbl_set_destination));
                            else {
                                if(getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)){
                                    tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
                                }else {
                                    tvAddress.setText(destinationAddress);
                                }
                            }
                        }else if(getArguments()!=null && getArguments().containsKey(constant.KEY_START_TRIP)){
                            if(destinationAddress==null || destinationAddress.equals(""))
                                tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                            else
                                tvAddress.setText(destinationAddress);
                        }

                        mobile = stateBean.getMobile();
                        riderName = stateBean.getRiderName();
                        riderImage = stateBean.getImage();
                        LogUtil.e("Rider Name" + riderName);
                        setCustomerNameText(riderName);
                        setCustomerImage(riderImage);
                        googleMap.clear();
                        Double pickupLat = 0.0, pickupLong = 0.0;
                        Double dropOfflat = 0.0, dropOfflong = 0.0;
                        if ((stateBean.getPickup().getPickupLatitude() != null && !stateBean.getPickup().getPickupLatitude().equals("")) &&
                                stateBean.getPickup().getPickupLongitude() != null && !stateBean.getPickup().getPickupLongitude().equals("")) {
                            pickupLat = Double.parseDouble(stateBean.getPickup().getPickupLatitude());
                            pickupLong = Double.parseDouble(stateBean.getPickup().getPickupLongitude());
                            LogUtil.e("pickupLat" + pickupLat + "pickuplong" + pickupLong);
                        }

                        pick = new LatLng(pickupLat, pickupLong);
                        pickupPlaceId = stateBean.getPickupPlaceId();
                        if (stateBean.getDropoff().getDropoffLatitude() != null && !stateBean.getDropoff().getDropoffLatitude().equals("") &&
                                stateBean.getDropoff().getDropoffLongitude() != null && !stateBean.getDropoff().getDropoffLongitude().equals("")) {
                            dropOfflat = Double.parseDouble(stateBean.getDropoff().getDropoffLatitude());
                            dropOfflong = Double.parseDouble(stateBean.getDropoff().getDropoffLongitude());
                            LogUtil.e("dropOffLat" + dropOfflat + "dropOfflong" + dropOfflong);
                            drop = new LatLng(dropOfflat, dropOfflong);
                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                            dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                        } else {
                            drop = new LatLng(dropOfflat, dropOfflong);
                            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pick)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pic)));
                        }

                        if (App.getApp().is_arrived) {
                            pickupMarker.setVisible(false);
                            if (dropoffMarker != null) {
                                dropoffMarker.setVisible(true);
                                setMapBounds(dropoffMarker);
                            }
                        } else {
                            pickupMarker.setVisible(true);
                            if (dropoffMarker != null) dropoffMarker.setVisible(false);
                            setMapBounds(pickupMarker);
                        }

                        // In the arrived layout the arrive button is hidden and start-trip is
                        // shown. The edit icon follows the destination-after-start flag, and SOS
                        // stays hidden until the trip starts.
                        tvArrived.setVisibility(View.GONE);
                        llStartTrip.setVisibility(View.VISIBLE);
                        if(getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)){
                            imgEdit.setVisibility(View.GONE);
                        }else {
                            imgEdit.setVisibility(View.VISIBLE);
                        }
                        llEndTrip.setVisibility(View.GONE);
                        manageSosVisibility(View.GONE);
                        // The arrival is also saved in the session under "is_arrived".
                        objSessionManager.setBooleanDetail("is_arrived", true);

                        try {
                            pickupMarker.setVisible(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else
                        callArrivingScreenAPI();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(responseStatus.equals(Constant.STATUS_TRIP_STARTED)) {

                // This uses the destinationAddress kept from an earlier accepted or arrived
                // update, since this branch never reads it from bean.
                if(destinationAddress!=null && destinationAddress.length()>0)
                    tvAddress.setText(destinationAddress);
                else
                    tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
                tvArrived.setVisibility(View.GONE);
                llStartTrip.setVisibility(View.GONE);
                // Editing the destination after start stays visible only when the resource flag
                // allows it.
                if(!getResources().getBoolean(R.bool.is_to_allow_change_destination_after_start_trip))
                    imgEdit.setVisibility(View.GONE);
                llEndTrip.setVisibility(View.VISIBLE);
                manageSosVisibility(View.VISIBLE);
                App.getApp().setSendRequestId(true);
                if (dropoffMarker != null) {
                    dropoffMarker.setVisible(true);
                    pickupMarker.setVisible(false);
                    setMapBounds(dropoffMarker);
                }

                isstarttrip = true;

                setCustomerNameAccessibility(true);

                // The unit is "K" when the measurement starts with "k" in any case, and "N" for
                // anything else. For example "Km" gives "K" and "miles" gives "N". A null
                // measurement throws, and the outer catch swallows it.
                startDistanceTimer(bean.getDistanceMeasurement().toLowerCase().startsWith("k") ? "K" : "N");

            } else if(responseStatus.equals(Constant.STATUS_TRIP_ENDED)) {

                // Trip-ended resets the app-wide distance tracking and the saved distance and hold
                // time, so the next trip starts from zero.
                App.getApp().setSendRequestId(false);
                App.getApp().setCalculateDistance(false);
                App.getApp().setDistancekm(0.0);
                App.getApp().setUnit("");
                App.getApp().setFirstTime(false);

                stopServiceCall();

                objSessionManager.setStringDetail(constant.KEY_DISTANCE_COVERED, "");
                objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, "");

                Intent intent = new Intent(context, TripSummaryActivity.class);

                // Ratings are passed only when present and non-empty.
                if((bean.getRatings()!=null) && (!bean.getRatings().isEmpty())){
                    intent.putExtra(constant.KEY_RATINGS,bean.getRatings());
                }

                // The summary data is always sent as an empty string.
                intent.putExtra(constant.KEY_SUMMARY_DATA, "");
                intent.putExtra(constant.KEY_PICKUP, bean.getPickupAddress());
                intent.putExtra(constant.KEY_DROPOFF, bean.getDestinationAddress());
                intent.putExtra(constant.KEY_FARE, bean.getActualPayment());
                intent.putExtra(constant.KEY_BEFORE_TAX, bean.getBeforetax());
                intent.putExtra(constant.KEY_CUTOFF, bean.getCutoff());
                intent.putExtra(constant.KEY_PAYMENT_TYPE,bean.getPaymentType());
                intent.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID,bean.getPaymentTypeUniqueId());
                intent.putExtra(constant.KEY_RIDER_IMAGE, bean.getRiderImage());
                intent.putExtra(constant.KEY_RIDER_NAME,bean.getRiderName());
                intent.putExtra(constant.KEY_IS_PROMOTION, bean.getIsPromotion());
                intent.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION,bean.getPromoCodeDescription());
                intent.putExtra(constant.KEY_ALLOW_FEEDBACKS,bean.getAllowfeedbacks());
                intent.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED,bean.getFeedbackfieldrequired());
                intent.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) bean.getFeedbackreasonsList());
                intent.putExtra(constant.KEY_PENDING_DUE_AMOUNT,bean.getPendingDueAmount());
                intent.putExtra(constant.KEY_APP_STATUS_DATA,bean);

                // Flags are added only when true, so the summary sees an absent key for false.
                if(isadminassigned)
                    intent.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, isadminassigned);

                // For a ride share, location updates and the stored trip path are kept running.
                // Otherwise both are stopped and deleted before the summary opens.
                if(isRideShare)
                    intent.putExtra(constant.KEY_IS_RIDE_SHARE, isRideShare);
                else {
                    stopLocationUpdates();
                    deleteTripPathData();
                }


                App.getApp().is_arrived = false;

                // When the currency is null, the literal text "null" is passed on.
                if(bean.getCountryCurrency()!=null){
                    intent.putExtra(constant.KEY_CURRENCY,bean.getCountryCurrency());
                }else {
                    intent.putExtra(constant.KEY_CURRENCY,"null");
                    LogUtil.e("Currency is null");
                }

                // The summary is started before the host activity finishes. This assumes context
                // is an Activity.
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_TRIP_REJECTED)) {
                // Rejection, both cancellations and time-out all stop the service call. They then
                // restart MainActivity in a new task, clearing the back stack.
                stopServiceCall();
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_DRIVER_CANCELLED_THE_TRIP)) {
                stopServiceCall();

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_REQUEST_TIME_OUT)) {
                stopServiceCall();

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            } else if(responseStatus.equals(Constant.STATUS_USER_CANCELLED_THE_TRIP)) {
                stopServiceCall();

                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ((Activity) context).finish();

            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Checks the proposed dropoff with the server before changing the destination. Pickup comes
     * from pick, which is set by the last accepted or arrived update, so pick must already be set.
     * The destination changes only when responseStatus is "1".
     */
    private void checkServiceRange(final String placeId, final String address, final LatLng latLng) {
        objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_validating));

        HashMap<String, String> map = new HashMap<>();
        map.put(constant.KEY_PICKUP_LATITUDE, ""+pick.latitude);
        map.put(constant.KEY_PICKUP_LONGITUDE, ""+pick.longitude);
        map.put(constant.KEY_DROPOFF_LATITUDE, ""+latLng.latitude);
        map.put(constant.KEY_DROPOFF_LONGITUDE, ""+latLng.longitude);
        // String concatenation turns a null place id into the text "null".
        map.put(constant.KEY_PICKUP_PLACEID, ""+pickupPlaceId);
        map.put(constant.KEY_DROPOFF_PLACE_ID, placeId);
        map.put(constant.KEY_USER_ORGANIZATION_KEY,objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        // The admin flag is sent only for admin-assigned trips, and always as "1".
        if(isadminassigned)
            map.put(constant.KEY_IS_FROM_ADMIN,"1");
        LogUtil.e("<<PARAMS SERVICE RANGE>> " + map.toString());


        RetroController.getRetroWS(context)
                .checkServiceRange(map)
                .enqueue(new Callback<ResponseBean>() {
                    @Override
                    public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                        // The progress dialog is hidden first on every response and also on
                        // failure, so it never stays up.
                        objUtils.hideGifProgressDialog();

                        if (response.code() == 200) {
                            try {
                                // A 200 with no body does nothing beyond closing the dialog.
                                if (response.body() != null) {
                                    LogUtil.e("<<SERVICE RANGE>> " + response.body().toString());

                                    if (response.body().responseStatus.equals("1")) {
                                        changeDestination(address, latLng);

                                    } else {
                                        objUtils.showOk(response.body().message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (response.code() == 401) {
                            // On 401 the saved login flag is set to 0 before the alert is shown.
                            // Codes other than 200 and 401 are ignored.
                            objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                            objUtils.setAlertMessage(response.message(), context);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBean> call, Throwable t) {
                        objUtils.hideGifProgressDialog();
                        objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                    }
                });
    }

    /**
     * When messaging is allowed, a dialog offers call or SMS. Otherwise the rider is called
     * directly.
     */
    private void contactRider(){

        if(getResources().getBoolean(R.bool.is_to_allow_message_in_contact)) {
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(getString(R.string.lbl_alert_name))
                    .setMessage(String.format(Locale.ENGLISH, getString(R.string.msg_contact), riderName))
                    .setPositiveButton(getString(R.string.lbl_call), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callRider();
                        }

                    })
                    .setNegativeButton(getString(R.string.lbl_message), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The SMS URI is the stored mobile after "sms:". For example, mobile
                            // "12345" gives "sms:12345".
                            intent.setData(Uri.parse(String.format(Locale.ENGLISH, "%s%s", "sms:", mobile)));
                            startActivity(intent);
                        }
                    }).create().show();
        }else
            callRider();

    }

    /**
     * Example: 180 degrees gives π radians.
     */
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /**
     * Removes every stored point of the current trip before the path is read again.
     */
    final void deleteTripPathData() {
        databasehelper.deleteAllLatLong(dbTrip);
        getTripPath();
    }

    /**
     * Checks whether device settings allow high-accuracy updates every 60 s, at the fastest every
     * 30 s. The location client is created here and used by getMap.
     */
    private void displayLocationSettingsRequest(final Context context, boolean isRideshareTrip) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60 * 1000);
        locationRequest.setFastestInterval(30 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getContext()).checkLocationSettings(builder.build());
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Location settings are satisfied: request the last known location if permitted
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                        }
                    });
                }
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Ask the user to change the location settings when the problem can be resolved
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        sendEx.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Great-circle distance by the spherical law of cosines. The base result is in statute miles:
     * arc degrees * 60 nautical miles * 1.1515. "K" scales it to kilometres and "N" to nautical
     * miles; any other unit leaves miles. For one degree of arc: 60 * 1.1515 = 69.09 miles, *
     * 1.609344 ≈ 111.19 km.
     */
    private double distanceCalculation(double lat1, double lon1, double lat2, double lon2, String unit) {


        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        if (unit == "K") {
            dist = dist * 1.609344;
        } else if (unit == "N") {
            dist = dist * 0.8684;
        }

        LogUtil.e("dist" + dist);
        return (dist);
    }

    /**
     * geodesic(true) draws each segment as a great-circle arc. route is replaced with the points
     * of the polyline just added.
     */
    private void drawPolyLine(List<LatLng> list) {
        int count = list.size();
        PolylineOptions option = new PolylineOptions()
                .width(Constant.POLY_LINE_WIDTH)
                .color(getResources().getColor(R.color.tint_color))
                .geodesic(true);
        for (int i = 0; i < count; i++) {
            option.add(list.get(i));
        }
        Polyline polyline = googleMap.addPolyline(option);
        route = polyline.getPoints();
    }

    private void endTrip() {
        // previousTime must hold three colon-separated integers, hours:minutes:seconds. With fewer
        // fields, indexing [1] or [2] throws. "01:02:03" sets holdTime to 3600 + 120 + 3 = 3723
        // seconds.
        String[] previousTimeArr = previousTime.split(":");
        holdTime = 0;
        LogUtil.e("previousTime[]" + previousTime);


        if (previousTimeArr[0] != null) {
            if (previousTimeArr.length > 0) {
                holdTime += TimeUnit.HOURS.toSeconds(Integer.parseInt(previousTimeArr[0]));
            }

        }

        if (previousTimeArr[1] != null) {
            if (previousTimeArr.length > 0) {
                holdTime += TimeUnit.MINUTES.toSeconds(Integer.parseInt(previousTimeArr[1]));
            }

        }

        if (previousTimeArr[2] != null) {
            if (previousTimeArr.length > 0) {
                holdTime += Integer.parseInt(previousTimeArr[2]);
            }

        }
        // Stops the periodic timer tasks before the end-of-trip request is prepared.
        if (timer != null) {
            timer.cancel();
        }



         /* Prepare and call api for trip end */
        if (location != null) {
            objUtils.showGifProgressDialog(getResources().getString(R.string.lbl_loading));
            if (location != null) {
                getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "end");
            } else {
                startLocationUpdates();
            }
        }

    }

    /**
     * Reverse-geocodes the point, then starts or ends the trip depending on status, which is
     * "start" or "end". isGetAddres only controls whether a loading dialog is shown.
     */
    private void getAddress(final boolean isGetAddres, final LatLng placeFullDetail, final String status) {

        /* Show progress bar */
        if (isGetAddres) {

            objUtils.showUnCancellableGifProgressDialog(context, "",
                    getResources().getString(R.string.lbl_loading));
        }


        if (placeFullDetail != null) {

            /* Url for get the address detail */
            String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + placeFullDetail.latitude + "," + placeFullDetail.longitude + "&sensor=true&key=" + getString(R.string.API_KEY) + "&language=en";
            //Make request to get address
            new CallApiByAsyncWithFailure(url, null, null, new onTaskComplete() {
                @Override
                public void onComplete(String result) {
                    LogUtil.d("<<getAddress>>" + result);
                    objUtils.hideGifProgressDialog();
                    if (result != null) {
                        try {


                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray objArrResults = jsonObject.getJSONArray(constant.KEY_RESULTS);

                            if (objArrResults.length() > 0) {
                                // Only the first geocoding result is used. Its formatted address
                                // becomes the trip address.
                                JSONObject objResults = objArrResults.getJSONObject(0);
                                addressTitle = objResults.getString(constant.KEY_FORMATTED_ADDRESS);
                                JSONArray objAddressComponentArr = objResults.getJSONArray(constant.KEY_ADDRESS_COMPONENTS);
                                for (int j = 0; j < objAddressComponentArr.length(); j++) {
                                    JSONObject objAddressCompnent = objAddressComponentArr.getJSONObject(j);
                                    JSONArray objTypeArr = objAddressCompnent.getJSONArray(constant.KEY_TYPES);
                                    for (int k = 0; k < objTypeArr.length(); k++) {
                                        if (objTypeArr.getString(k).equals(constant.KEY_COUNTRY)) {
                                            // The country short name is stored in the session, not
                                            // in a field.
                                            objSessionManager.setStringDetail(constant.KEY_COUNTRY, objAddressCompnent.getString(constant.KEY_SHORT_NAME));
                                        }
                                        if (objTypeArr.getString(k).equals(constant.KEY_SUB_LOCALITY_LEVEL_1)) {
                                            // subLocality keeps its earlier value when this
                                            // response has no sublocality_level_1 component.
                                            subLocality = objAddressCompnent.getString(constant.KEY_SHORT_NAME);
                                        }
                                    }
                                }
                            }

                            // The trip APIs receive an empty sublocality and a zero distance
                            // rather than null.
                            if (subLocality == null) {
                                subLocality = "";
                            }
                            if (distancekm == null) {
                                distancekm = 0.0;
                            }
                            if (status.equalsIgnoreCase("start")) {
                                LogUtil.e("Address title" + addressTitle);
                                if (!isRideShare) {
                                    callStartTripAPI(addressTitle, false);
                                } else {
                                    callStartTripAPI(addressTitle, true);
                                }


                            } else if (status.equalsIgnoreCase("end")) {
                                LogUtil.e("Address title" + addressTitle);


                                // With tolls enabled, the end-trip call is left to the toll dialog
                                // instead of being made here.
                                if (getResources().getBoolean(R.bool.is_tool_enabled)) {
                                    showtollDialog(addressTitle, subLocality);
                                } else {
                                    if (isRideShare) {
                                        // The final rideshare point is stored from the current
                                        // location field, not from the geocoded point, before the
                                        // trip is ended.
                                        App.getApp().insertRideShareTripPathToDB(location.getLatitude(), location.getLongitude(), 0.0);
                                        callEndTripAPI(addressTitle, subLocality, true);
                                    } else {
                                        callEndTripAPI(addressTitle, subLocality, false);
                                    }
                                }


                            }


                            LogUtil.e("pickup" + placeFullDetail.latitude + "drop off" + placeFullDetail.longitude);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new OnTaskFailure() {
                @Override
                public void onFailure(String msg) {

                    /* Report that the address could not be fetched */
                    objUtils.hideGifProgressDialog();
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String getCarPoolTripPath() {
        String allTripPath = "";

        allTripPath = carPoolDBHelper.getAllLatLong(dbCarPoolTrip);
        return allTripPath;

    }

    private void getContacts() {
        objUtils.showGifProgressDialog(getString(R.string.lbl_loading));
        HashMap<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));

        LogUtil.e(TAG + "REQUEST PARAM getContacts" + param.toString());
        Call<ContactBean> call = RetroController.getRetroWS(context).getSosContacts(param);
        call.enqueue(new Callback<ContactBean>() {
            @Override
            public void onResponse(Call<ContactBean> call, Response<ContactBean> response) {
                objUtils.hideGifProgressDialog();
                try {
                    if (response.code() == 200) {
                        // An empty 200 response ends handling with no message.
                        if (response.body() == null)
                            return;
                        LogUtil.e(TAG + "RESPONSE PARAM getContacts" + response.body().toString());
                        if (response.body().responseStatus.equals("1")) {
                            List<ContactBean> beanList = new ArrayList<>();
                            beanList=response.body().getContactBeanList();
                            // The SOS API is called whenever at least one contact exists. A phone
                            // call is placed only to the first contact, and only when emergency
                            // calling is enabled and CALL_PHONE is granted.
                            if (beanList.size() > 0) {

                                if (getResources().getBoolean(R.bool.is_emergency_contact)) {

                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        Intent intent = new Intent(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + beanList.get(0).getNumber()));
                                        startActivity(intent);
                                    }
                                }

                              callSosAPI();
                            } else
                                objUtils.showOk(getString(R.string.lbl_no_contact));
                        }
                    } else if (response.code() == 401) {
                        objUtils.showOk(response.message());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<ContactBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    /* Read the last known location and pass it on as a location update */
    private void getMap() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location userLocation) {
                    if (userLocation != null) {
                        LogUtil.e("location" + userLocation);
                        location = userLocation;
                        onLocationUpdate(location);


                    }
                }
            });
        }

    }

    /**
     * Returns the first integer after prevIndex that is not a key in the map. For keys {3,4,5} and
     * prevIndex 2, this gives 6. If prevIndex + 1 is free, it is returned at once. Recursion depth
     * grows with the length of a run of consecutive keys.
     */
    private int getNextBestIndex(final TreeMap<Integer, RideshareBean> mRideshareArrayList, Integer prevIndex) {

        Integer mIndex;
        if (mRideshareArrayList.containsKey(prevIndex + 1)) {
            mIndex = getNextBestIndex(mRideshareArrayList, prevIndex + 1);
        } else
            mIndex = prevIndex + 1;
        return mIndex;

    }

    /* Compute the push counter from the stored distance and duration and save it */
    private void getPushCount() {
        double counter = 0;
        // Both session values must be numeric strings. Otherwise Double.valueOf throws before
        // anything is saved.
        double walkDistance = Double.valueOf(objSessionManager.getStringDetail("km"));
        double walkDuration = Double.valueOf(objSessionManager.getStringDetail("min"));

        // counter = min * (min / (km / 500)) / 2. For km = 1000 and min = 10: meterValue = 2,
        // kmValue = 5, counter = 25. A stored distance of 0 makes the quotients infinite or NaN.
        // That formatted text is not an integer, so parseInt then throws.
        double meterValue = walkDistance / 500;
        double kmValue = walkDuration / meterValue;
        counter = (walkDuration * kmValue) / 2;

        // create your DecimalFormat
        DecimalFormat decim = new DecimalFormat("#");
        // format the double
        LogUtil.e("counter" + decim.format(counter));
        LogUtil.e(" meter : " + walkDistance + " min : " + walkDuration +
                " meterValue : " + meterValue + " kmValue : " + kmValue + " counter : " + decim.format(counter));
        // DecimalFormat "#" rounds to a whole number with half-even rounding, so 2.5 is stored as
        // 2 and 3.5 as 4.
        objSessionManager.setIntDetail("counter", Integer.parseInt(decim.format(counter)));
    }

    /* get toll if enabled */
    private void getTolls(boolean isToShowProgress) {
        // The toll lookup needs the drop-off position. Without a location, updates are started and
        // no request is sent.
        if (location == null) {
            startLocationUpdates();
            return;
        }
        if (isToShowProgress)
            objUtils.showUnCancellableGifProgressDialog(context, null, context.getString(R.string.lbl_loading));
        HashMap<String, String> param = new HashMap<>();
        param.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        param.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        param.put(constant.KEY_DROPOFF_LATITUDE, "" + location.getLatitude());
        param.put(constant.KEY_DROPOFF_LONGITUDE, "" + location.getLongitude());
        Call<TollData> call = RetroController.getRetroWS(context).getTolls(param);
        call.enqueue(new Callback<TollData>() {
            @Override
            public void onResponse(Call<TollData> call, Response<TollData> response) {
                if (isToShowProgress)
                    objUtils.hideGifProgressDialog();
                // A response with a body but a status other than "1" changes nothing.
                if (response.body() != null) {
                    if (response.body().getResponseStatus().equals("1")) {
                        // An empty or null toll list keeps the previously shown tolls.
                        if (response.body().getTollList() != null && response.body().getTollList().size() > 0) {
                            tolls = response.body().getTollList();
                            lvToll.setAdapter(tollAdapter);

                        }
                    }
                } else {
                    // A 401 without a body clears the login flag and shows the server message.
                    if (response.code() == 401) {
                        pgloader.setVisibility(View.GONE);
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), context);
                    }
                }
            }

            @Override
            public void onFailure(Call<TollData> call, Throwable t) {
                // Retries only when checkCause accepts the failure. The retry shows no progress
                // dialog, so the one shown first is never hidden on this path.
                if (objUtils.checkCause(t)) {
                    getTolls(false);
                }
            }
        });
    }

    private String getTripPath() {
        String allTripPath = "";

        allTripPath = databasehelper.getAllLatLong(dbTrip);
        return allTripPath;

    }

    /**
     * Same stored trip points as getTripPath, but read together with their accuracy values.
     */
    private String getTripPathWithAccuracy() {
        String allTripPath = "";

        allTripPath = databasehelper.getAllLatLongWithAccuracy(dbTrip);
        return allTripPath;

    }

    // Binds the trip screen's views and restores the trip state from the fragment arguments.
    private void initControl() {

        cvCancellationTime = (CardView) onTripView.findViewById(R.id.cvCancellationTime);
        tvCancellationMessage = (TextView) onTripView.findViewById(R.id.tvCancellationMessage);
        tvCancellationTimeProgress = (TextView) onTripView.findViewById(R.id.tvCancellationTimeProgress);
        tvSos = (TextView) onTripView.findViewById(R.id.tvSos);
        fabMultipleDestination = (FloatingActionButton) onTripView.findViewById(R.id.fabMultipleDestination);

        // With emergency contacts enabled, a tap only shows the SOS info message; the action
        // itself needs a long press. Otherwise a flag picks between a confirm dialog and sending
        // the tap straight to this fragment's onClick.
        if (getResources().getBoolean(R.bool.is_emergency_contact)) {
            tvSos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    objUtils.getAlerDialog().setMessage(getString(R.string.msg_sos)).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create().show();
                }
            });

            // A long press triggers the SOS action directly
            tvSos.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    performSosAction();
                    return true;
                }
            });
        } else {
            if (context.getResources().getBoolean(R.bool.is_to_show_confirmation_on_sos)) {

                tvSos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        objUtils.getAlerDialog().setMessage(getString(R.string.msg_sos_confirmation)).setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                performSosAction();
                            }
                        }).setNegativeButton(context.getString(R.string.lbl_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                });
            } else {
                tvSos.setOnClickListener(this);
            }
        }

        // Each flag is assigned only when its key is present, so a missing key leaves the field's
        // current value in place.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey(constant.KEY_ADMIN_ASSIGNED_FLAG)) {
                isadminassigned = bundle.getBoolean(constant.KEY_ADMIN_ASSIGNED_FLAG, false);
            }

            // The upgrade row becomes visible and clickable only when the argument equals "1"; any
            // other value leaves it as the layout has it.
            if (bundle.containsKey(constant.KEY_DRIVER_CAR_UPGRADE) && bundle.getString(constant.KEY_DRIVER_CAR_UPGRADE).equals("1")) {
                if (bundle.getString(constant.KEY_DRIVER_CAR_UPGRADE) != null) {
                    llCarType.setVisibility(View.VISIBLE);
                    llCarType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), CarUpgradeActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }


            if (bundle.containsKey(Constant.STATUS_TRIP_STARTED_FLAG)) {
                isstarttripflaged = bundle.getBoolean(Constant.STATUS_TRIP_STARTED_FLAG, false);
            }

            if (bundle.containsKey(constant.KEY_IS_RIDE_SHARE)) {
                isRideShare = bundle.getBoolean(constant.KEY_IS_RIDE_SHARE, false);
            }
        }


        dividerEndTrip = onTripView.findViewById(R.id.dividerEndTrip);

        imgEdit = (ImageView) onTripView.findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are disabled and the pressed icon shown for the 300 ms delay, so repeated
                // taps cannot queue several destination prompts. Clicking is re-enabled once the
                // prompt is shown, not when it is answered.
                imgEdit.setClickable(false);
                imgEdit.setImageDrawable(getResources().getDrawable(R.drawable.pencil_72));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgEdit.setImageDrawable(getResources().getDrawable(R.drawable.pencil));
                        // A negotiated request must be confirmed before the destination can
                        // change, since a new destination departs from what was agreed. A plain
                        // request goes straight to the destination prompt.
                        if (isNegotiatedRequest) {

                            objUtils.getAlerDialog()
                                    .setMessage(getString(R.string.msg_negotiation))
                                    .setPositiveButton(getString(R.string.lbl_yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            askForDestination();
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            askForDestination();
                        }

                        imgEdit.setClickable(true);


                    }
                }, 300);

            }
        });

        tvAddress = (MyTextView) onTripView.findViewById(com.drive.driver.R.id.tvAddress);
        // Built once here but not shown; other code shows it when location is off. It is not
        // cancelable, so the only way out is the settings screen, whose result returns under
        // LOCATION_REQUEST_CODE.
        locationRequestDialog = new AlertDialog.Builder(context).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(getString(R.string.lbl_alert_name))
                .setMessage(getString(R.string.lbl_location_setting)).setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    }
                }).create();

        locationRequestDialog.setCancelable(false);
        llStartTrip = (LinearLayout) onTripView.findViewById(R.id.llStartTrip);
        llEndTrip = (LinearLayout) onTripView.findViewById(R.id.llEndTrip);
        llNavigation = (LinearLayout) onTripView.findViewById(R.id.llNavigation);
        llRideShare = (LinearLayout) onTripView.findViewById(R.id.llRideShare);
        llpayment = (LinearLayout) onTripView.findViewById(R.id.llpayment);
        lvRideShare = (ListView) onTripView.findViewById(R.id.lvRideShare);
        frametimer = (FrameLayout) onTripView.findViewById(R.id.frametimer);


        imgCarType = (ImageView) onTripView.findViewById(R.id.imgCarType);
        tvPaymentType = (MyTextView) onTripView.findViewById(R.id.tvPaymentType);
        tvCarType = (MyTextView) onTripView.findViewById(R.id.tvCarType);
        tvcall = (MyTextView) onTripView.findViewById(R.id.tvcall);
        tvcall.setOnClickListener(this);
        tvArrived = (MyTextView) onTripView.findViewById(R.id.tvArrived);
        tvArrived.setOnClickListener(this);
        tvFinishTrip = (MyTextView) onTripView.findViewById(R.id.tvFinishTrip);
        tvFinishTrip.setOnClickListener(this);

        tvCarpoolCancelTrip = (MyTextView) onTripView.findViewById(R.id.tvCarpoolCancelTrip);
        tvCarpoolCancelTrip.setOnClickListener(this);

        tvTimer = (MyTextView) onTripView.findViewById(R.id.tvTimer);
        tvTimer.setVisibility(View.GONE);

        // The customer name is filled in only if a name was stored before this runs. In a shared
        // ride it is blanked and hidden instead, and no image is set.
        if (riderName != null) {

            if (isRideShare) {
                setCustomerNameVisibility(View.GONE);
                setCustomerNameText("");
            } else {
                setCustomerNameVisibility(View.VISIBLE);
                setCustomerNameText(riderName);
                setCustomerImage(riderImage);
            }

        }


        tvUnHoldTrip = (MyTextView) onTripView.findViewById(R.id.tvUnHoldTrip);
        tvUnHoldTrip.setOnClickListener(this);

        imgCompass = (ImageView) onTripView.findViewById(R.id.imgCompass);
        imgCompass.setOnClickListener(this);

        imgCurrentLocation = (ImageView) onTripView.findViewById(R.id.imgCurrentLocation);
        imgCurrentLocation.setOnClickListener(this);


        tvCallRider = (MyTextView) onTripView.findViewById(R.id.tvCallRider);
        tvCallRider.setOnClickListener(this);

        MyTextView tvStartTrip = (MyTextView) onTripView.findViewById(R.id.tvStartTrip);
        tvStartTrip.setOnClickListener(this);
        tvEndTrip = (MyTextView) onTripView.findViewById(R.id.tvEndTrip);
        tvEndTrip.setOnClickListener(this);
        TextView tvHoldTrip = (MyTextView) onTripView.findViewById(R.id.tvHoldTrip);
        tvHoldTrip.setOnClickListener(this);


        // Hold trip is hidden for this organization key
        if (getResources().getString(R.string.organization_key).equalsIgnoreCase("ID5A2")) {
            tvHoldTrip.setVisibility(View.GONE);
            dividerEndTrip.setVisibility(View.GONE);
        } else {

            tvHoldTrip.setVisibility(View.VISIBLE);
            dividerEndTrip.setVisibility(View.VISIBLE);

        }
        // Payment and car type come from the session, not the arguments, and are shown with a ": "
        // prefix after their labels.
        if (getResources().getBoolean(R.bool.is_payment_type_enable)) {
            llpayment.setVisibility(View.VISIBLE);

            tvPaymentType.setText(": " + objSessionManager.getStringDetail(constant.KEY_PAYMENTTYPE));
            tvCarType.setText(": " + objSessionManager.getStringDetail(constant.KEY_CAR_TYPE));

        } else {
            llpayment.setVisibility(View.GONE);
        }


        // Arrival is not reported per rider in a shared ride, so the button is hidden there; the
        // state branches below may change this again.
        if (isRideShare) {
            tvArrived.setVisibility(View.GONE);
        } else {
            tvArrived.setVisibility(View.VISIBLE);
        }


        // The state keys are checked in a fixed order and only the first match applies. Start trip
        // wins over arriving, which wins over accepted, then pooling, then pooling cancel.
        Bundle data = getArguments();
        if (data != null) {

            // Rider, request and car ids go into the session so later calls act on this trip. The
            // same is done in the arriving and accepted branches.
            if (data.containsKey(constant.KEY_START_TRIP)) {
                AppStatusBean objAppStatusBean = (AppStatusBean) data.getSerializable(constant.KEY_START_TRIP);

                isstarttrip = true;

                LogUtil.e("<<Status>>KEY_START_TRIP" + objAppStatusBean.getStatecode());
                objAppStatusBean.getUserData().getName();
                objSessionManager.setStringDetail(constant.KEY_RIDER_ID, objAppStatusBean.getUserId());
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, objAppStatusBean.getRequestId());
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, objAppStatusBean.getCarId());
                LogUtil.e("KEY_START_TRIPNAME : " + objAppStatusBean.getUserData().getName() + "User Id : " + objAppStatusBean.getUserId() + "Request Id : " + objAppStatusBean.getRequestId() + "Car Id : " + objAppStatusBean.getCarId());

                tvArrived.setVisibility(View.GONE);
                llStartTrip.setVisibility(View.GONE);

                // After the trip starts, a resource flag decides whether the driver may still edit
                // the destination.
                if (!getResources().getBoolean(R.bool.is_to_allow_change_destination_after_start_trip)) {
                    imgEdit.setVisibility(View.GONE);
                } else {
                    imgEdit.setVisibility(View.VISIBLE);
                }

                llNavigation.setVisibility(View.VISIBLE);
                llEndTrip.setVisibility(View.VISIBLE);




                manageSosVisibility(View.VISIBLE);
                if (objAppStatusBean != null) {
                    startDistanceTimer("K");
                }

            } else if (data.containsKey(constant.KEY_ARRIVING)) {

                AppStatusBean objAppStatusBean = (AppStatusBean) data.getSerializable(constant.KEY_ARRIVING);
                LogUtil.e("<<Status>>KEY_ARRIVING" + objAppStatusBean.getStatecode());
                objSessionManager.setStringDetail(constant.KEY_RIDER_ID, objAppStatusBean.getUserId());
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, objAppStatusBean.getRequestId());
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, objAppStatusBean.getCarId());
                LogUtil.e("<<Status>> KEY_ARRIVINGNAME : " + objAppStatusBean.getUserData().getName() + "User Id : " + objAppStatusBean.getUserId() + "Request Id : " + objAppStatusBean.getRequestId() + "Car Id : " + objAppStatusBean.getCarId());

                // A null destination keeps whatever destinationAddress already held.
                if (objAppStatusBean.getDestinationAddress() != null) {
                    destinationAddress = objAppStatusBean.getDestinationAddress();
                }

                llNavigation.setVisibility(View.VISIBLE);

                tvArrived.setVisibility(View.GONE);
                llStartTrip.setVisibility(View.VISIBLE);

                // Before start, the edit icon is shown unless the destination is only to be
                // revealed after the trip starts.
                if (!getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)) {
                    imgEdit.setVisibility(View.VISIBLE);
                } else {
                    imgEdit.setVisibility(View.GONE);
                }

                llEndTrip.setVisibility(View.GONE);
                manageSosVisibility(View.GONE);

            } else if (data.containsKey(constant.KEY_REQEST_ACCEPT)) {

                AppStatusBean objAppStatusBean = (AppStatusBean) data.getSerializable(constant.KEY_REQEST_ACCEPT);
                LogUtil.e("<<Status>>KEY_REQUEST_ACCEPT" + objAppStatusBean.getStatecode());
                objAppStatusBean.getUserData().getName();
                objSessionManager.setStringDetail(constant.KEY_RIDER_ID, objAppStatusBean.getUserId());
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, objAppStatusBean.getRequestId());
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, objAppStatusBean.getCarId());

                LogUtil.e("<<Status>> KEY_REQUEST_ACCEPTNAME : " + objAppStatusBean.getUserData().getName() + "User Id : " + objAppStatusBean.getUserId() + "Request Id : " + objAppStatusBean.getRequestId() + "Car Id : " + objAppStatusBean.getCarId());


                llNavigation.setVisibility(View.VISIBLE);
                tvArrived.setVisibility(View.VISIBLE);
                llStartTrip.setVisibility(View.GONE);
                imgEdit.setVisibility(View.GONE);
                llEndTrip.setVisibility(View.GONE);

                // SOS stays hidden until a trip has started. It is shown in the start-trip and
                // pooling states and in the started-flag block below.
                manageSosVisibility(View.GONE);
            } else if (data.containsKey(constant.KEY_RIDEPOOLING)) {

                tvArrived.setVisibility(View.GONE);
                llStartTrip.setVisibility(View.GONE);
                imgEdit.setVisibility(View.GONE);
                llEndTrip.setVisibility(View.GONE);
                setCustomerNameVisibility(View.GONE);
                setCustomerNameText("");


                manageSosVisibility(View.VISIBLE);

                // Setting isRideShare here also makes the block below skip the arriving-screen
                // call.
                isRideShare = true;


                if (objUtils.isNetworkAvailable()) {
                    callRideShareAPI();
                } else {
                    objUtils.networkNotAvailableDialog(context);
                }
                llNavigation.setVisibility(View.VISIBLE);


            } else if (data.containsKey(constant.KEY_USER_RIDEPOOLING_CANCEL)) {
                // The response message must be present in the arguments; it is trimmed before
                // being shown.
                objUtils.showOk(data.getString(constant.KEY_RESPONSE_MESSAGE).trim());

                setCustomerNameVisibility(View.GONE);
                setCustomerNameText("");

                if (objUtils.isNetworkAvailable()) {
                    // isRideShare is set only when the network is available. Without it, the flag
                    // keeps its earlier value and the arriving-screen check below still depends on
                    // it.
                    isRideShare = true;
                    callRideShareAPI();
                } else {
                    objUtils.networkNotAvailableDialog(context);
                }
            }


        }
        // The arriving-screen data is fetched only for single-rider trips. Without a network the
        // dialog may show here even if a branch above already showed it.
        if (objUtils.isNetworkAvailable()) {
            if (!isRideShare) {
                callArrivingScreenAPI();
            }

        } else {
            objUtils.networkNotAvailableDialog(context);
        }


        // Each time the screen is set up, the push-sent flag is cleared and the arrived flag is
        // set in the session.
        objSessionManager.setBooleanDetail(constant.ISPUSHSEND, false);
        LogUtil.e("counter trip push send :- " + objSessionManager.getBooleanDetail(constant.ISPUSHSEND));
        objSessionManager.setBooleanDetail(constant.ISARRIVED, true);


        // The push count is fetched only when both "km" and "min" hold non-empty values in the
        // session.
        if (objSessionManager.getStringDetail("km") != null && objSessionManager.getStringDetail("km").length() > 0 && objSessionManager.getStringDetail("min") != null && objSessionManager.getStringDetail("min").length() > 0) {
            getPushCount();

        }

        // This runs after the argument branches, so a started trip overrides the visibility they
        // set. The edit icon is only ever hidden here, never shown, so otherwise it keeps the
        // branch's setting.
        if (isstarttripflaged) {
            if (destinationAddress != null && destinationAddress.length() > 0) {
                tvAddress.setText(destinationAddress);
            } else {
                tvAddress.setText(getResources().getString(R.string.lbl_destination_not_selected));
            }

            tvArrived.setVisibility(View.GONE);
            llStartTrip.setVisibility(View.GONE);

            if (!getResources().getBoolean(R.bool.is_to_allow_change_destination_after_start_trip)) {
                imgEdit.setVisibility(View.GONE);
            }

            llEndTrip.setVisibility(View.VISIBLE);
            manageSosVisibility(View.VISIBLE);
            App.getApp().setSendRequestId(true);

            // Once a trip has started, the map shows only the drop-off and fits its bounds to it.
            // A non-null drop-off marker is taken to mean the pickup marker is set too.
            if (dropoffMarker != null) {
                dropoffMarker.setVisible(true);
                pickupMarker.setVisible(false);

                setMapBounds(dropoffMarker);
            }

            isstarttrip = true;
            setCustomerNameAccessibility(true);
            startDistanceTimer("K");
        }
        // Shared rides load their rider list here, after the state setup above; the pooling
        // branches may already have made this call.
        if (isRideShare) {
            callRideShareAPI();
        }


    }

    /**
     * Requests high-accuracy updates every 10 seconds, and accepts them as often as every 5
     * seconds. Updates start only if fine or coarse location is already granted; otherwise this
     * does nothing and never asks for permission. Any exception is logged and swallowed.
     */
    private void initLocation() {
        try {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000); // Update location every 10 seconds
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(5000);
            new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // The last known location can be null, for example when no fix has been taken yet,
                // so it is forwarded only when present.
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location lastLocation) {
                        if (lastLocation != null) {
                            onLocationUpdate(lastLocation);
                        }
                    }
                });
                // Results are delivered on the calling thread's looper, so this must be called
                // from a thread that has one, such as the main thread.
                if (locationCallback == null) locationCallback = new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                onLocationUpdate(locationResult.getLastLocation());
                            }
                        };
                fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback,
                        Looper.myLooper());
            }
        } catch (Exception ex) {
            Log.e("log_tag", "buildGoogleApiClient " + ex);
        }
    }

    /**
     * Matches by fully qualified class name across all services the ActivityManager reports as
     * running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With overlay permission, a true isToDraw also clicks the compass before the bubble is shown.
     * Without it, permission is requested only when isToDraw is false.
     */
    private void manageForOverlayPermission(boolean isToDraw) {
        if (objUtils.isOverlayPermissionGranted()) {
            if (isToDraw)
                imgCompass.performClick();
            showAppBubble();
        } else {
            if (!isToDraw)
                objUtils.requestOverlayPermissionIfRequired();
        }
    }

    /**
     * Marks mStop as reached, sending the driver's current location rather than the stop's stored
     * coordinates. location must already be set by a location update.
     */
    private void multipleDestinationStop(Destination mStop, String strAddress) {
        objUtils.showUnCancellableGifProgressDialog(context, null, getString(R.string.lbl_loading));
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        mMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());

        // The rider id is sent only for trips not assigned by an admin, and only when a non-empty
        // id is stored.
        if (!isadminassigned && objSessionManager.getStringDetail(constant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(constant.KEY_RIDER_ID).length() > 0) {
            mMap.put(constant.KEY_USER_ID_, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        }

        mMap.put(constant.KEY_DROPOFF_LATITUDE, "" + location.getLatitude());
        mMap.put(constant.KEY_DROPOFF_LONGITUDE, "" + location.getLongitude());
        mMap.put(constant.KEY_DROP_ADDRESS, "" + strAddress.trim());
        // The position is 1-based: the first stop in the list is sent as 1.
        mMap.put(constant.KEY_DROP_POSITION, String.valueOf(multipleDestination.indexOf(mStop) + 1));
        mMap.put(constant.KEY_MULTIPLE_DESTINATION_ID, mStop.getMultipleDestinationId());

        Call<StateBean> mCall = RetroController.getRetroWS(context).multipleDestinationStop(mMap);
        mCall.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, final Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // Status 1 marks the stop as "2". Every other check in this class
                            // treats "2" as done, so the next pending stop becomes the shown
                            // destination.
                            if (response.body().responseStatus.equals("1")) {
                                multipleDestination.get(multipleDestination.indexOf(mStop)).setMultipleDestinationStatus("2");
                                setMultipleDestinationView(false);
                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                                objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, context);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.lbl_alert_name);
                                builder.setCancelable(false);
                                builder.setMessage(response.body().message);
                                builder.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The request state is checked only after the driver
                                        // dismisses the alert.
                                        checkRequestState(response.body());
                                    }
                                });
                                builder.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    private void performMultipleDestinationTripAction(List<Destination> stops) {
        multipleDestination = stops;
        setMultipleDestinationView(true);
    }

    /**
     * Answers a car upgrade: status 1 when isUpgrade is true, otherwise 2, always sent with user
     * type 2.
     */
    private void performServiceUpgradeAction(final boolean isUpgrade, final Dialog mDialog) {
        objUtils.showGifProgressDialog(context.getResources().getString(R.string.lbl_loading));
        Map<String, String> partParams = new HashMap<>();
        partParams.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION));
        partParams.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());
        partParams.put(constant.KEY_USER_ID_, objSessionManager.getStringDetail(constant.KEY_RIDER_ID).trim());
        partParams.put(constant.KEY_USER_TYPE, "2");
        if (isUpgrade) {
            partParams.put(constant.KEY_STATUS, "1");
        } else {
            partParams.put(constant.KEY_STATUS, "2");
        }
        Call<CarUpgradeData> mCall = RetroController.getRetroWS(context).carUpgradeAction(partParams);
        mCall.enqueue(new Callback<CarUpgradeData>() {

            @Override
            public void onResponse(Call<CarUpgradeData> call, Response<CarUpgradeData> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // mDialog is dismissed only on response status 1; other statuses show the
                        // server message. The progress dialog is hidden in both cases.
                        if (response.body().getResponseStatus().equals("1")) {
                            objUtils.hideGifProgressDialog();
                            mDialog.dismiss();
                        } else {
                            objUtils.hideGifProgressDialog();
                            objUtils.showOk(response.body().getMessage());
                        }
                    }
                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<CarUpgradeData> call, Throwable t) {
                objUtils.hideGifProgressDialog();
                objUtils.showOk(context.getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

// convert angles

    private static double rad2deg(double rad) {
        // Example: Math.PI radians gives 180.0 degrees.
        return (rad * 180.0 / Math.PI);
    }

    private void registerRxBusReceiver() {
        RxBus.get().register(this);
    }

    /**
     * Stops the bubble only if this fragment started it, so bubbleService is set, and the service
     * is still running.
     */
    private void removeAppBubble() {
        if (bubbleService != null && isMyServiceRunning(AppBubbleService.class))
            stopService(bubbleService);
    }

    private void reportFakeGps() {
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
        mMap.put(constant.KEY_REQUEST_ID, objSessionManager.getStringDetail(constant.KEY_REQUEST_ID).trim());

        // The issue and the result of areThereMockPermissionApps are packed as one JSON string
        // under KEY_DATA.
        JSONObject mObjIssue = new JSONObject();
        try {
            mObjIssue.put(constant.KEY_ISSUE, constant.ISSUE_FAKE_GPS);
            mObjIssue.put(constant.KEY_DATA, objUtils.areThereMockPermissionApps());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mMap.put(constant.KEY_DATA, mObjIssue.toString());

        Call<StateBean> mCall = RetroController.getRetroWS(context).reportIssue(mMap);
        mCall.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, final Response<StateBean> response) {
                try {
                    // isIssueReported becomes true only on status 1; failures leave it unchanged.
                    if (response != null && response.body().responseStatus.equals("1"))
                        isIssueReported = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {

            }
        });
    }

    /**
     * If a rationale is due, the driver is sent to the app's system settings page (request code
     * 8). Otherwise the system prompt is shown (request code 9).
     */
    private void requestForCallPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.CALL_PHONE)) {
            new androidx.appcompat.app.AlertDialog.Builder(context)
                    .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setTitle(getString(R.string.lbl_app_name))
                    .setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name))
                    .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                            startActivityForResult(intent, 8);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 9);
        }
    }

    private void requestPermissions() {
        // Asks only when neither fine nor coarse location is granted; either one is enough for
        // initLocation.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    private void selectCall() {
        // ACTION_CALL dials without user confirmation and requires CALL_PHONE, so the call is
        // placed only once that permission is held.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(mLayout, getString(R.string.msg_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getResources().getString(R.string.lbl_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                    }
                }).show();
            } else {
                Snackbar.make(mLayout, getString(R.string.msg_permission_not_requesting_storage), Snackbar.LENGTH_SHORT).show();
                objUtils.getSettingDialog(context).show();
            }
        } else {
            //makes call
            if (callMasking != null && callMasking.toString().length() > 0 && callMasking.equals("1")) {
                callGetMaskingNumber();
            } else {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                startActivity(callIntent);
            }
        }
    }

    private void setAddressForMultipleDestination() {
        // With is_to_show_destination_only_after_start_trip on, the destination appears only once
        // the end-trip layout is visible. With it off, it always appears.
        if ((getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip) &&
                llEndTrip.getVisibility() == View.VISIBLE) ||
                !getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)) {
            if (multipleDestination != null && !multipleDestination.isEmpty()) {
                // Only the first stop not marked "2" is shown. If every stop is done, the address
                // and map are left unchanged.
                for (Destination mStop : multipleDestination) {
                    if (mStop.getMultipleDestinationStatus() == null || !mStop.getMultipleDestinationStatus().equals("2")) {
                        tvAddress.setText(mStop.getAddress());
                        try {
                            drop = new LatLng(Double.parseDouble(mStop.getLatitude()), Double.parseDouble(mStop.getLongitude()));
                            // Clearing the map removes every marker, leaving only this drop-off.
                            googleMap.clear();
                            dropoffMarker = googleMap.addMarker(new MarkerOptions().position(drop).icon(BitmapDescriptorFactory.fromResource(R.drawable.drop)));
                            if (dropoffMarker != null) {
                                dropoffMarker.setVisible(true);
                                setMapBounds(dropoffMarker);
                            }
                            return;
                        } catch (Exception ex) {
                            // If the coordinates cannot be parsed, the address text is still
                            // updated but the map is not, and no later stop is tried.
                            return;
                        }
                    }
                }
            }
        } else {
            tvAddress.setText(getString(R.string.msg_start_trip_for_destination));
        }
    }

    /**
     * isUserClick is true when a new stop list arrives and false after a stop is completed. The
     * two cases decide differently whether the destination button shows.
     */
    private void setMultipleDestinationView(boolean isUserClick) {
        if (multipleDestination == null)
            return;

        if (isUserClick) {
            // && binds tighter than ||, so the button shows when arriving with the start-trip-only
            // flag off, or whenever KEY_START_TRIP is present.
            if (getArguments() != null && getArguments().containsKey(constant.KEY_ARRIVING) && !getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip) ||
                    getArguments() != null && getArguments().containsKey(constant.KEY_START_TRIP)) {
                fabMultipleDestination.setVisibility(View.VISIBLE);
                setAddressForMultipleDestination();
            } else {
                fabMultipleDestination.setVisibility(View.GONE);
            }
        } else {
            // This reduces to isstarttrip or the flag being off. This branch never hides the
            // button.
            if (isstarttrip || !isstarttrip && !getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip))
                fabMultipleDestination.setVisibility(View.VISIBLE);
            setAddressForMultipleDestination();
        }

        // Counts stops not yet marked "2". With 3 stops and 1 done, count is 2, so the button
        // reads "drop". At the last pending stop it reads "end trip".
        int count = 0;
        for (Destination mStop : multipleDestination) {
            if (mStop.getMultipleDestinationStatus() == null || !mStop.getMultipleDestinationStatus().equals("2")) {
                count++;
            }
        }
        tvEndTrip.setText(count > 1 ? context.getString(R.string.lbl_drop) : context.getString(R.string.lbl_end_trip));
        imgEdit.setVisibility(View.GONE);
        // The listener is replaced on each call. The adapter takes the list as it is when the
        // button is clicked.
        fabMultipleDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View viewMultipleDestination = LayoutInflater.from(context).inflate(R.layout.layout_multiple_destination, null);
                RecyclerView rvMultipleDestination = viewMultipleDestination.findViewById(R.id.rvMultipleDestination);
                rvMultipleDestination.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvMultipleDestination.setAdapter(new MultipleDestinationAdapter(context, multipleDestination));
                destinationsDialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle(null)
                        .setMessage(null)
                        .setView(viewMultipleDestination)
                        .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Stores the given value in Cheack_counts whatever it is; the two branches differ only in the
     * log text.
     */
    private void setbtnValueDisaply(int CheackForListClickUpDown) {
        try {

            if (CheackForListClickUpDown == 0) {
                Log.d("Morgan", "Cheack_count = " + CheackForListClickUpDown);

                Cheack_counts = CheackForListClickUpDown;

            } else {
                Cheack_counts = CheackForListClickUpDown;
                Log.d("Morgan", "Cheack_counts = " + CheackForListClickUpDown);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAppBubble() {
        // Starts the bubble only when it is not already running, so an existing instance keeps
        // running and bubbleService keeps its earlier value.
        if (!isMyServiceRunning(AppBubbleService.class)) {
            bubbleService = new Intent(context, AppBubbleService.class);
            context.startService(bubbleService);
        }
    }

    private void showCancellationTime() {
        // The countdown card only appears for a positive cancellation time while the start-trip
        // controls are visible; in every other case it is hidden.
        if (arrivingScreenResponse.getCancellationTime() != null && arrivingScreenResponse.getCancellationTime() > 0
                && llStartTrip.getVisibility() == View.VISIBLE) {
            cvCancellationTime.setVisibility(View.VISIBLE);
            // Integer division gives whole minutes, so 150 seconds shows as 2.
            tvCancellationMessage.setText(String.format(Locale.ENGLISH, context.getString(R.string.msg_cancellation_charges),
                    arrivingScreenResponse.getCancellationTime() / 60));

            // Emits 0..n-1 where n is the cancellation time in seconds. concatMap runs each
            // one-second delay only after the previous one ends, so values arrive one per second
            // instead of all together after one second. After the last value, onComplete hides the
            // card.
            if (cancellationTimeDisposable != null && !cancellationTimeDisposable.isDisposed()) {
                cancellationTimeDisposable.dispose();
            }
            cancellationTimeDisposable = Observable.range(0, arrivingScreenResponse.getCancellationTime())
                    .concatMap(new Function<Integer, ObservableSource<Integer>>() {
                        @Override
                        public ObservableSource<Integer> apply(@NonNull Integer integer) throws Exception {
                            return Observable.just(integer).delay(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer value) {

                            // Seconds still left, from n down to 1. For n = 90 the first tick
                            // shows 00:01:30 and the last shows 00:00:01.
                            Integer second = arrivingScreenResponse.getCancellationTime() - value;

                            String time = "" + (second / 3600 <= 9 ? 0 + "" + second / 3600 : second / 3600);
                            String time1 = (second % 3600) / 60 <= 9 ? 0 + "" + (second % 3600) / 60 : (second % 3600) / 60 + "";
                            time += ":" + time1;
                            // Seconds within the minute, zero-padded: 125 gives "05".
                            String time2 = "" + ((second % 3600) % 60 <= 9 ? 0 + "" + (second % 3600) % 60 : (second % 3600) % 60);
                            time += ":" + time2;
                            tvCancellationTimeProgress.setText(time);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            cvCancellationTime.setVisibility(View.GONE);
                        }
                    });
        } else {
            cvCancellationTime.setVisibility(View.GONE);
        }
    }

    /**
     * Any navigation setting other than Waze uses the Google Maps label.
     */
    private void showNavigationError() {
        if (objSessionManager.getIntDetail(constant.KEY_NAVIGATION) == constant.KEY_GOOGLE_MAP) {
            Toast.makeText(context, String.format(Locale.ENGLISH, getString(R.string.error_navigation),
                    getString(R.string.lbl_google_map)), Toast.LENGTH_SHORT).show();
        } else if (objSessionManager.getIntDetail(constant.KEY_NAVIGATION) == constant.KEY_WAZE) {
            Toast.makeText(context, String.format(Locale.ENGLISH, getString(R.string.error_navigation),
                    getString(R.string.lbl_waze)), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, String.format(Locale.ENGLISH, getString(R.string.error_navigation),
                    getString(R.string.lbl_google_map)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. Cancel ends the trip without tolls,
     * and OK ends it with tolls only if at least one toll is checked. pgloader and lvToll are
     * rebound to this dialog's views each time it is built.
     */
    private void showtollDialog(final String addressTitle, final String subLocality) {

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_toll_options, null);
        final androidx.appcompat.app.AlertDialog tooldialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(getString(R.string.lbl_select_toll))
                .setView(dialogLayout)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null)
                .setCancelable(false)
                .create();


        pgloader = dialogLayout.findViewById(R.id.pgloader);
        lvToll = dialogLayout.findViewById(R.id.lvtoll);
        MyTextView tvcaccel = dialogLayout.findViewById(R.id.tvcancel);
        MyTextView tvOK = dialogLayout.findViewById(R.id.tvOK);
        tvcaccel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tooldialog.dismiss();
                isToCalculateToll = false;
                callEndTripAPI(addressTitle, subLocality, isRideShare);

            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean ischecked = false;
                // tolls must be non-null by the time OK is pressed.
                for (Toll toll : tolls) {
                    if (toll.isChecked()) {
                        ischecked = true;
                    }
                }

                if (!ischecked)
                    objUtils.showOk(getResources().getString(R.string.lbl_select_toll_msg));
                else {
                    isToCalculateToll = true;
                    tooldialog.dismiss();
                    callEndTripAPI(addressTitle, subLocality, isRideShare);
                }

            }
        });
        tooldialog.show();
        // Called after show so the loader and list in this dialog's layout are on screen.
        getTolls(true);
    }

    /**
     * These App flags make location updates track distance in the given unit for the trip.
     */
    private void startDistanceTimer(String unit) {
        App.getApp().setUnit(unit);
        App.getApp().setSendRequestId(true);
        App.getApp().setCalculateDistance(true);
        App.getApp().setFirstTime(true);
    }

    private void startTimer() {

        try {
            // Resumes the hold time saved in the session, so the timer keeps counting across
            // restarts. If nothing is saved, the current previousTime is used.
            if (objSessionManager.getStringDetail(constant.KEY_HOLD_TIME) != null && objSessionManager.getStringDetail(constant.KEY_HOLD_TIME).length() > 0) {
                previousTime = objSessionManager.getStringDetail(constant.KEY_HOLD_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // previousTime must be "HH:MM:SS" with three numeric parts, or parseInt or the index
        // access throws. For example, "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
        final String[] units = previousTime.split(":");
        LogUtil.e("previousTime[]" + previousTime);
        tvTimer.setText(previousTime);
        secondToBeAdd = 0;
        if (units[0] != null && units.length > 0) {
            int hourInSeconds = (Integer.parseInt(units[0])) * 60 * 60;
            secondToBeAdd += hourInSeconds;
        }
        if (units[1] != null && units.length > 0) {
            int minuteInSeconds = (Integer.parseInt(units[1])) * 60;
            secondToBeAdd += minuteInSeconds;
        }
        if (units[2] != null && units.length > 0) {
            int seconds = (Integer.parseInt(units[2]));
            secondToBeAdd += seconds;
        }


        pauseTimer = new Timer();
        pauseStartTime = System.currentTimeMillis();
        TimerTask myTimerTask = new TimerTask() {
            @Override
            public void run() {

                // Elapsed wall-clock seconds since this timer started, plus the restored offset.
                // With an offset of 3723 and 5 s elapsed, it shows 01:02:08.
                long timeCompleted = (System.currentTimeMillis() - pauseStartTime);
                long seconds = (timeCompleted / 1000);
                seconds += secondToBeAdd;

                int sec = (int) seconds % 60;
                int min = (int) ((seconds / 60) % 60);
                int hour = (int) ((seconds / (60 * 60)) % 24);
                final String pauseTime = String.format("%02d:%02d:%02d", hour, min, sec);
                // Saved on every tick so the next startTimer can resume from this value.
                objSessionManager.setStringDetail(constant.KEY_HOLD_TIME, pauseTime);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTimer.setText(pauseTime);
                    }
                });
            }
        };
        // The first tick runs immediately, then one runs every 1000 ms.
        pauseTimer.schedule(myTimerTask, 0, 1000);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enabled on any returned result, so the edit icon is usable again even after a
        // cancelled search.
        imgEdit.setClickable(true);
        // request code 1: place autocomplete for the drop-off address
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);

                // Rejects a drop-off that matches the pickup address, ignoring case and
                // surrounding spaces. An empty pickup address skips the check.
                if (pickupAddress.toString().trim().length() != 0 &&
                        pickupAddress.toString().trim().equalsIgnoreCase(place.getAddress().toString().trim()))
                    objUtils.showOk(getString(R.string.msg_choose_diffrent_location));
                else
                    checkServiceRange(place.getId(), place.getAddress().toString(), place.getLatLng());
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                LogUtil.e(status.getStatusMessage());
            }
        }





        // Runs regardless of resultCode.
        if (requestCode == CANCEL_REQUEST_REASON_REQUEST_CODE) {
            callRideShareAPI();
        }


        if (requestCode == LOCATION_REQUEST_CODE) {
            checkForLocationEnable(false);
        }

        if (requestCode == REQUEST_CHECK_SETTINGS) {
            checkForLocationEnable(false);
        }

        if (requestCode == PERMISSION_SETTINGS) {
            checkForPermissions(false);
        }

        if (requestCode == PERMISSION_SETTINGS_MAP) {
            if (!checkForLocationPermission())
                requestPermissions();
        }
        if (requestCode == Constant.REQUEST_DRAW_OVER_OTHER_APP_PERMISSION) {
            manageForOverlayPermission(true);
        }

        if (requestCode == Constant.REQUEST_MAP_NAVIGATION) {
            removeAppBubble();
        }


    }

    /**
     * Clears the socket's update flag and stops the app's location updates.
     */
    final void stopServiceCall() {
        SocketLocationUpdate.updateLocation = false;
        App.getApp().stopLocationUpdate();
    }

    private void unRegisterReceiver() {
        RxBus.get().unregister(this);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(tripReceiver);
    }

    @Override
    public void changeDriverStatus(String driverActivityStatus) {
    }

    @Override
    public void disableDriverStatusInteraction() {
    }

    @Override
    public void enableDriverStatusInteraction() {
    }

    @Override
    public Location getCurrentLocation() {
        // Returns null when no communicator is attached. The delegates below call it without this
        // check.
        if (homeActivityCommunicator != null)
            return homeActivityCommunicator.getCurrentLocation();
        else
            return null;
    }

    @Override
    public TextView getCustomerNameView() {
        return homeActivityCommunicator.getCustomerNameView();
    }

    @Override
    public FusedLocationProviderClient getGoogleApiClientInstance() {
        return homeActivityCommunicator.getGoogleApiClientInstance();
    }

    @Override
    public void manageSosVisibility(int visibility) {
        // The visibility is left unchanged when SOS is disabled in resources.
        if (getResources().getBoolean(R.bool.is_sos_enable))
            tvSos.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        String message;
        switch (view.getId()) {
            case R.id.tvArrived:
                // Without a known location nothing is sent. Location updates are started, and the
                // driver has to tap Arrived again.
                if (location != null) {
                    // When nearby validation is "1" and both pickup coordinates are known, arrival
                    // goes through the radius check against the current position instead of
                    // calling the API directly.
                    if("1".equalsIgnoreCase(nearbyvalidation)){
                        if(distpiclat!=null && distpiclong!=null){
                            checkDriverRadiusarrived(distpiclat, distpiclong, location.getLatitude(), location.getLongitude());
                        }else{
                            if (!objUtils.isNetworkAvailable()) {
                                objUtils.networkNotAvailableDialog(context);
                            } else {
                                callArrivedAPI();
                            }

                        }

                    }else{
                        if (!objUtils.isNetworkAvailable()) {
                            objUtils.networkNotAvailableDialog(context);
                        } else {
                            callArrivedAPI();

                        }
                    }
                } else {
                    startLocationUpdates();
                }
                break;
            case R.id.tvStartTrip:
                // When this flag is on, the yes/no confirmation is skipped. The passcode dialog
                // then opens only if the session flag is exactly "1", and otherwise the trip
                // starts directly.
                if(getResources().getBoolean(R.bool.is_starttrip_dialog_hide_enable)){
                    if(objSessionManager.getStringDetail(constant.KEY_START_TRIP_VERIFICATION) !=null &&
                            objSessionManager.getStringDetail(constant.KEY_START_TRIP_VERIFICATION).equals("1")) {
                        dialogpasscode = new Dialog(context, R.style.DialogSlideAnim);
                        dialogpasscode.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogpasscode.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialogpasscode.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                        dialogpasscode.setCancelable(true);
                        dialogpasscode.setContentView(R.layout.dialog_add_passcode);
                        edtPasscode = dialogpasscode.findViewById(R.id.edtPasscode);
                        edtPasscode.setFocusable(true);
                        MyTextView tvOkay = dialogpasscode.findViewById(R.id.tvOkay);
                        if(getResources().getBoolean(R.bool.is_to_show_ok_in_passcode)){
                            tvOkay.setText(getResources().getString(R.string.lbl_ok));
                        }

                        tvOkay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Two or more characters are sent for verification. A single
                                // character is rejected locally as an incorrect code, and empty
                                // input only marks the field.
                                if (edtPasscode.getText().toString().trim() != null && edtPasscode.getText().toString().trim().length() > 1) {
                                    if (objUtils.isNetworkAvailable()) {
                                        dialogpasscode.dismiss();
                                        callPasscodeAPI();
                                    } else {
                                        // Clearing isstarttrip while offline means the trip does
                                        // not count as started. The dialog stays open so the
                                        // driver can retry.
                                        isstarttrip = false;
                                        objUtils.showOk(getResources().getString(R.string.lbl_no_internet));
                                        dialogpasscode.show();
                                    }
                                } else if (edtPasscode.getText().toString().trim() != null && edtPasscode.getText().toString().trim().length() > 0) {
                                    dialogpasscode.dismiss();
                                    objUtils.showOk(getResources().getString(R.string.error_incorrect_code));
                                } else {
                                    edtPasscode.setError(getString(R.string.error_pass_code_required));
                                }
                            }
                        });


                        dialogpasscode.show();
                    }else{
                        isstarttrip = true;
                        checkForPermissions(false);
                    }
                }else{
                    // The Yes and No buttons route back into this onClick through the tvstartyes
                    // and tvstartno cases, which is why this fragment is the listener.
                    dialogstarttrip = new Dialog(context, R.style.DialogSlideAnim);

                    dialogstarttrip.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialogstarttrip.setContentView(R.layout.dialog_start_trip);
                    MyTextView tvstartcontent = dialogstarttrip.findViewById(R.id.tvstartcontent);
                    tvstartcontent.setText(getResources().getText(R.string.lbl_trip_start));

                    MyTextView tvstartno = dialogstarttrip.findViewById(R.id.tvstartno);
                    tvstartno.setText(getText(R.string.lbl_no));
                    tvstartno.setOnClickListener(this);
                    MyTextView tvstartyes = dialogstarttrip.findViewById(R.id.tvstartyes);
                    tvstartyes.setText(getText(R.string.lbl_yes));
                    tvstartyes.setOnClickListener(this);

                    dialogstarttrip.show();
                }

                break;
            case R.id.tvCancelTrip:

                if (objUtils.isNetworkAvailable()) {
                    // A trip assigned by the admin cannot be cancelled here. Only a message is
                    // shown.
                    if(isadminassigned){
                        message = getString(R.string.msg_admin_cancel_trip);
                        objUtils.showOk(message);
                    }else {
                        if (getResources().getBoolean(R.bool.is_to_show_confirmation_on_cancel_ride)) {
                            final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);

                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            dialog.setContentView(R.layout.dialog_start_trip);
                            MyTextView tvstartcontent = dialog.findViewById(R.id.tvstartcontent);
                            tvstartcontent.setText(getResources().getText(R.string.msg_cancel_trip));

                            MyTextView tvstartno = dialog.findViewById(R.id.tvstartno);
                            tvstartno.setText(getText(R.string.lbl_no));
                            tvstartno.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            MyTextView tvstartyes = dialog.findViewById(R.id.tvstartyes);
                            tvstartyes.setText(getText(R.string.lbl_yes));
                            tvstartyes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Confirming the cancellation also closes the rider info
                                    // dialog before the reject request is sent.
                                    dialogRiderInfo.dismiss();
                                    callRejectRequestAPI(false);
                                }
                            });
                            dialog.show();
                        }else{
                            callRejectRequestAPI(false);
                        }
                    }
                } else {
                    objUtils.networkNotAvailableDialog(context);
                }
                break;
            case R.id.tvCarpoolCancelTrip:
                callcancelCarpoolAPI();
                break;
            case R.id.tvUnHoldTrip:
                // The on-trip controls are switched in the UI before the resume request is sent.
                // Without location permission the request is not sent, and permission is asked for
                // instead.
                if (checkForLocationPermission()) {
                    frametimer.setVisibility(View.GONE);
                    tvUnHoldTrip.setVisibility(View.GONE);
                    tvcall.setVisibility(View.GONE);
                    llEndTrip.setVisibility(View.VISIBLE);
                    manageSosVisibility(View.VISIBLE);
                    callResumeTripAPI();
                } else {
                    requestPermissions();
                }
                break;
            case R.id.tvFinishTrip:
                callFinishTripAPI();
                break;
            case R.id.tvHoldTrip:
                callHoldTripAPI();
                break;
            case R.id.tvOnline:
                dialog.dismiss();
                // This is the Yes button of the end-trip confirmation. Passing true marks the
                // permission check as ending the trip.
                checkForPermissions(true);
                break;
            case R.id.tvstartno:
                dialogstarttrip.dismiss();
                break;
            case R.id.tvstartyes:
                dialogstarttrip.dismiss();
                // This follows the same passcode rules as the direct start path, but here it is
                // controlled by is_passcode_enable instead of the session verification flag.
                if(getResources().getBoolean(R.bool.is_passcode_enable)) {
                    dialogpasscode = new Dialog(context, R.style.DialogSlideAnim);
                    dialogpasscode.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogpasscode.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialogpasscode.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialogpasscode.setCancelable(true);
                    dialogpasscode.setContentView(R.layout.dialog_add_passcode);
                    edtPasscode = dialogpasscode.findViewById(R.id.edtPasscode);
                    edtPasscode.setFocusable(true);
                    MyTextView tvOkay = dialogpasscode.findViewById(R.id.tvOkay);
                    if(getResources().getBoolean(R.bool.is_to_show_ok_in_passcode)){
                        tvOkay.setText(getResources().getString(R.string.lbl_ok));
                    }

                    tvOkay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (edtPasscode.getText().toString().trim() != null && edtPasscode.getText().toString().trim().length() > 1) {
                                if (objUtils.isNetworkAvailable()) {
                                    dialogpasscode.dismiss();
                                    callPasscodeAPI();
                                } else {
                                    isstarttrip = false;
                                    objUtils.showOk(getResources().getString(R.string.lbl_no_internet));
                                    dialogpasscode.show();
                                }
                            } else if (edtPasscode.getText().toString().trim() != null && edtPasscode.getText().toString().trim().length() > 0) {
                                dialogpasscode.dismiss();
                                objUtils.showOk(getResources().getString(R.string.error_incorrect_code));
                            } else {
                                edtPasscode.setError(getString(R.string.error_pass_code_required));
                            }
                        }
                    });


                    dialogpasscode.show();
                }else{
                    // Passing false marks this as the start-trip permission check. The end-trip
                    // Yes button passes true.
                    isstarttrip = true;
                    checkForPermissions(false);
                }
                break;

            case R.id.tvOffline:
                dialog.dismiss();
                break;

            case R.id.imgCurrentLocation:
                // Either fine or coarse permission is enough. Without either one, the tap does
                // nothing.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    fusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    // Got last known location. In some situations this can be null.
                                    if (location != null) {
                                        // The camera jumps to the position first and then animates
                                        // the zoom to street level (18).
                                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                                        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                                        getMap();
                                    }
                                }
                            });
                }
                break;

            case R.id.imgCompass:
                // The overlay permission is asked for at most once per fragment instance, on
                // Android M and above. After that first prompt, navigation goes ahead even if the
                // permission is still not granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!objUtils.isOverlayPermissionGranted()) {
                        if (!isOverlayPermissionShown) {
                            isOverlayPermissionShown = true;
                            manageForOverlayPermission(true);
                            return;
                        }
                    }
                }

                if (location == null)
                    return;
                if (!isRideShare) {
                    // Without ride share there are two cases. While Arrived is visible, or when no
                    // destination address is set, the only possible target is the pickup point.
                    // Otherwise the target is the drop point.
                    if (tvArrived.getVisibility() == View.VISIBLE || destinationAddress == null || destinationAddress.trim().length() <= 0) {
                        // If the end-trip row is already showing, the trip has started but has no
                        // destination, so there is nothing to navigate to.
                        if (llEndTrip.getVisibility() == View.VISIBLE) {
                            objUtils.showOk(getResources().getString(R.string.lbl_destination_not_selected));
                            return;
                        }
                        // If Arrived is hidden but no destination is set, the driver is asked to
                        // enter one instead of being sent to the pickup point.
                        if (tvArrived.getVisibility() != View.VISIBLE) {
                            objUtils.showOk(getResources().getString(R.string.lbl_enter_destination_address));
                            return;
                        }
                        if (pick == null)
                            return;
                        // Locale.ENGLISH keeps '.' as the decimal mark so the map app can parse
                        // the coordinates. %f prints six decimals, so a latitude of 12.9716
                        // becomes "12.971600".
                        String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", location.getLatitude(), location.getLongitude(), pick.latitude, pick.longitude);
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                        intent.setData(Uri.parse(url));
                        // Waze is used only when the stored navigation choice equals KEY_WAZE. Any
                        // other value, including KEY_GOOGLE_MAP or an unset one, opens Google
                        // Maps.
                        if (objSessionManager.getIntDetail(constant.KEY_NAVIGATION) == constant.KEY_GOOGLE_MAP
                                || objSessionManager.getIntDetail(constant.KEY_NAVIGATION) != constant.KEY_WAZE) {
                            intent.setPackage("com.google.android.apps.maps");
                        } else {
                            // The bubble is shown before Waze is launched, so it is already up
                            // when the app switches.
                            showAppBubble();
                            intent.setPackage("com.waze");
                        }

                        try {
                            startActivityForResult(intent, Constant.REQUEST_MAP_NAVIGATION);
                        } catch (Exception e) {
                            showNavigationError();
                            return;
                        }
                    } else {
                        if (pick == null || drop == null)
                            return;
                        // With this flag on, the drop location stays hidden until the trip has
                        // started, which the visible end-trip row shows.
                        if(getResources().getBoolean(R.bool.is_to_show_destination_only_after_start_trip)){
                            if (llEndTrip.getVisibility() != View.VISIBLE) {
                                Toast.makeText(context, getString(R.string.msg_start_trip_for_destination), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", location.getLatitude(), location.getLongitude(), drop.latitude, drop.longitude);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            intent.setData(Uri.parse(url));
                            if (objSessionManager.getIntDetail(constant.KEY_NAVIGATION) == constant.KEY_GOOGLE_MAP
                                    || objSessionManager.getIntDetail(constant.KEY_NAVIGATION) != constant.KEY_WAZE) {
                                intent.setPackage("com.google.android.apps.maps");
                            } else {
                                showAppBubble();
                                intent.setPackage("com.waze");
                            }
                            try {
                                startActivityForResult(intent, Constant.REQUEST_MAP_NAVIGATION);
                            } catch (Exception e) {
                                showNavigationError();
                                return;
                            }
                        }else {
                            String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", location.getLatitude(), location.getLongitude(), drop.latitude, drop.longitude);
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            intent.setData(Uri.parse(url));
                            if (objSessionManager.getIntDetail(constant.KEY_NAVIGATION) == constant.KEY_GOOGLE_MAP
                                    || objSessionManager.getIntDetail(constant.KEY_NAVIGATION) != constant.KEY_WAZE) {
                                intent.setPackage("com.google.android.apps.maps");
                            } else {
                                showAppBubble();
                                intent.setPackage("com.waze");
                            }
                            try {
                                startActivityForResult(intent, Constant.REQUEST_MAP_NAVIGATION);
                            } catch (Exception e) {
                                showNavigationError();
                                return;
                            }
                        }
                    }
                } else {
                    Log.e("currentLat",""+location.getLatitude());
                    Log.e("currentLat",""+location.getLatitude());
                    Log.e("currentLon",""+location.getLongitude());
                    Log.e("destLat",""+destLat);
                    Log.e("destLon",""+destLon);
                    // Ride-share navigation uses destLat/destLon instead of pick/drop, and it does
                    // nothing while either value is null.
                    if (destLat == null||destLon==null)
                        return;

                    String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", location.getLatitude(), location.getLongitude(), destLat, destLon);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    intent.setData(Uri.parse(url));
                    if (objSessionManager.getIntDetail(constant.KEY_NAVIGATION) == constant.KEY_GOOGLE_MAP
                            || objSessionManager.getIntDetail(constant.KEY_NAVIGATION) != constant.KEY_WAZE) {
                        intent.setPackage("com.google.android.apps.maps");
                    } else {
                        showAppBubble();
                        intent.setPackage("com.waze");
                    }

                    try {
                        startActivityForResult(intent, Constant.REQUEST_MAP_NAVIGATION);
                    } catch (Exception e) {
                        showNavigationError();
                        return;
                    }
                }
                // This is reached only after a navigation intent has been launched, because every
                // launch failure returns earlier. A failure here reports the same navigation
                // error.
                try {
                    manageForOverlayPermission(false);
                } catch (Exception e) {
                    showNavigationError();
                }
                break;
            // Both call buttons share the same contact action.
            case R.id.tvcall:
            case R.id.tvCallRider:
                contactRider();
                break;
            case R.id.tvEndTrip:
                // The trip count is stored as a decimal string in the session. It is read, raised
                // by one and written back as soon as the end-trip confirmation opens, before Yes
                // or No is chosen.
                int updatedtrip = Integer.valueOf(objSessionManager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP)) + 1;
                objSessionManager.setStringDetail(constant.DRIVER_NUMBER_OF_TRIP, String.valueOf(updatedtrip));
                // The dialog is kept in a field because the tvOnline and tvOffline cases of this
                // same onClick dismiss it.
                dialog = new Dialog(context, R.style.DialogSlideAnim);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.dialog_online_offline);
                MyTextView tvcontent = dialog.findViewById(R.id.tvDialogContent);
                tvcontent.setText(getResources().getText(R.string.lbl_trip_end));

                MyTextView tvofline = dialog.findViewById(R.id.tvOffline);
                tvofline.setText(getText(R.string.lbl_no));
                tvofline.setOnClickListener(this);
                MyTextView tvonline = dialog.findViewById(R.id.tvOnline);
                tvonline.setText(getText(R.string.lbl_yes));
                tvonline.setOnClickListener(this);
                dialog.show();
                break;
            case R.id.tvSos:
                performSosAction();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        onTripView = inflater.inflate(R.layout.layout_on_trip, container, false);
        // The host activity must implement HomeActivityCommunicator, or this cast throws. The
        // header call below delegates through it, so the assignment must come first.
        homeActivityCommunicator = (HomeActivityCommunicator) getActivity();
        setOnTripHeaderView();
        context = getActivity();
        objConstant = App.getApp().constant;
        registerRxBusReceiver();
        mLayout = (LinearLayout) onTripView.findViewById(R.id.llMain);
        llCarType = (LinearLayout) onTripView.findViewById(R.id.llCarType);
        objUtils = new Utils(context);
        constant = App.getApp().getConstant();
        // The context is cast to Activity, so this fragment must be attached to an Activity.
        runTimePermission = new RunTimePermission((Activity) context);
        objSessionManager = App.getApp().getSessionManager();
        databasehelper = new DBHelper(context);
        carPoolDBHelper = new CarPoolDBHelper(context);
        dbTrip = databasehelper.getWritableDatabase();
        dbCarPoolTrip = carPoolDBHelper.getWritableDatabase();
        geocoder = new Geocoder(context, Locale.ENGLISH);
        multipleDestinationDBHelper = new MultipleDestinationDBHelper(context);
        dbDestination = multipleDestinationDBHelper.getWritableDatabase();
        mockLocationDialog = objUtils.getAlerDialog().setMessage(getString(R.string.msg_fake_gps_is_on)).setCancelable(false).create();
        // One receiver instance handles every action registered here. onDestroy unregisters it
        // through unRegisterReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter("broadcast_location_sender"));
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter(constant.KEY_CHANGE_DESTINATION));
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter(constant.KEY_PICKUP_CHANGED));
        LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                new IntentFilter(constant.KEY_LOCATION_BASED_PUSH));
        // Network-state and logout broadcasts are received only when the fragment was opened with
        // KEY_CALLING_ACTIVITY.
        if (getArguments() != null && getArguments().containsKey(constant.KEY_CALLING_ACTIVITY)) {
            LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                    new IntentFilter("NETWORK_STATE_CHANGED"));
            LocalBroadcastManager.getInstance(context).registerReceiver(tripReceiver,
                    new IntentFilter(Constant.LOGOUT_BROADCAST));

        }
        // isHackney stays false unless the argument is present.
        if (getArguments() != null && getArguments().containsKey(constant.KEY_IS_HACKNEY)) {
            isHackney = getArguments().getBoolean(constant.KEY_IS_HACKNEY, false);
        }
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapByLocation)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                OnTripFragment.this.googleMap = googleMap;
                // Without location permission, a permission request is made.
                // onRequestPermissionsResult enables the my-location layer when request code 0 is
                // granted.
                if (checkForLocationPermission()) {
                    OnTripFragment.this.googleMap.setMyLocationEnabled(true);
                } else {
                    requestPermissions();
                }
                OnTripFragment.this.googleMap.setTrafficEnabled(true);
                // Traffic is shown, but the built-in my-location button is hidden.
                OnTripFragment.this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
        });
        // initLocation also runs again in onStart and onResume.
        initLocation();

        return onTripView;
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the fragment is torn down.
        unRegisterReceiver();
        removeAppBubble();
        // The stops popup is dismissed so that it does not stay over the screens that follow the trip's end.
        if (destinationsDialog != null) destinationsDialog.dismiss();
        stopLocationUpdates();
        if (pauseTimer != null) pauseTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onLocationUpdate(Location location) {
        this.location = location;
        // The ride-share rows read this location only when drawn, so they are redrawn for each fix and
        // the riders' Picked and Dropped follow the car.
        if (mrideShareAdpater != null) mrideShareAdpater.notifyDataSetChanged();
        // The one-time setup runs only on the first fix after isInitCalled is false. Later fixes
        // only store the location and run the route check.
        if (!isInitCalled) {
            isInitCalled = true;
            getMap();
            initControl();
            // updateLocation is set to true in both branches. The service is started only when it
            // is not already running, so a running instance is never started twice.
            if (!isMyServiceRunning(SocketLocationUpdate.class)) {
                Intent service = new Intent(context, SocketLocationUpdate.class);
                SocketLocationUpdate.updateLocation = true;
                context.startService(service);
            } else {
                SocketLocationUpdate.updateLocation = true;
            }
            App.getApp().initLocation();

            // The socket client is created only when the fragment was opened with
            // KEY_CALLING_ACTIVITY. The user id is the driver id prefixed with "d_", for example
            // "d_42" for driver id 42.
            if (getArguments() != null && getArguments().containsKey(constant.KEY_CALLING_ACTIVITY)) {
                JSONObject json = new JSONObject();
                try {
                    json.put(constant.KEY_TYPE, "econn");
                    json.put(constant.KEY_USER_ID_, "d_" + objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Client.start(context, json);

            }
        }

        // Warn the driver when the position is more than 700 m off the planned route
        if (location != null && route != null && route.size() > 0) {
            // isLocationOnPath measures along geodesic segments with a 700 m tolerance. When route
            // is null or empty, the deviation check is skipped entirely.
            if (!PolyUtil.isLocationOnPath(new LatLng(location.getLatitude(), location.getLongitude()), route, true, 700)) {
                try {
                    // The deviation dialog is built once and reused, so repeated off-route fixes
                    // never create more than one instance.
                    if (routeDeviateDialog == null) {
                        routeDeviateDialog = objUtils.getAlerDialog().setMessage(getString(R.string.msg_route_deviation))
                                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                    }
                    // Location updates keep arriving while off route. The isShowing check keeps
                    // the same dialog from being shown again on every fix.
                    if (!routeDeviateDialog.isShowing())
                        routeDeviateDialog.show();
                } catch (Exception e) {
                    // If showing fails, the reference is cleared so the next off-route fix builds
                    // a fresh dialog.
                    routeDeviateDialog = null;
                    e.printStackTrace();
                }
            } else if (routeDeviateDialog != null && routeDeviateDialog.isShowing()) {
                routeDeviateDialog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Check if the only required permission has been granted
        if (requestCode == REQUEST_LOCATION) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // Location permission has been granted
                try {
                    googleMap.setMyLocationEnabled(true);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Permission can no longer be requested, send the user to the app settings
                new androidx.appcompat.app.AlertDialog.Builder(context).setIcon(getResources().getDrawable(R.mipmap.ic_launcher)).setTitle(getString(R.string.lbl_app_name)).setMessage(getString(R.string.lbl_grant_permissions) + getString(R.string.lbl_app_name)).setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                        startActivityForResult(intent, PERMISSION_SETTINGS_MAP);
                    }
                }).setCancelable(false).create().show();
            } else {
                // The indefinite Snackbar asks again with request code 0, so the answer returns to
                // this same branch.
                Snackbar.make(mLayout, getString(R.string.lbl_storage_access_require), Snackbar.LENGTH_INDEFINITE).setAction(getText(R.string.lbl_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                    }
                }).show();

            }
        } else if (requestCode == REQUEST_CALL_SOS) {
            // Result of the CALL_PHONE request from the SOS flow
            getContacts();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        initLocation();
    }

    @Override
    public void performCustomerNameAction() {
        dialogRiderInfo = new Dialog(context, R.style.DialogThemeWithTitle);
        dialogRiderInfo.setContentView(R.layout.dialog_trip_info);
        MyTextView tvUserName = dialogRiderInfo.findViewById(R.id.tvUserName);
        if (getCustomerNameView().getText().toString() != null) {
            riderName = getCustomerNameView().getText().toString();
            tvUserName.setText(riderName);
        }
        MyTextView tvCancelTrip = dialogRiderInfo.findViewById(R.id.tvCancelTrip);
        LinearLayout orgLayout = dialogRiderInfo.findViewById(R.id.llOrganizationName);
        boolean isToShowOrg = getResources().getBoolean(R.bool.is_to_show_organization_in_trip_info);
        orgLayout.setVisibility(isToShowOrg ? View.VISIBLE : View.GONE);
        TextView tvUserRating = dialogRiderInfo.findViewById(R.id.tvUserRating);
        // The rating is printed with two decimals, so "4.5" shows as "4.50". Locale.ENGLISH keeps
        // the dot as decimal separator. A missing response or an unparsable rating hides the view.
        try {
            tvUserRating.setText(String.format(Locale.ENGLISH,
                    "%.2f", Double.valueOf(arrivingScreenResponse.getRating())));
        } catch (Exception e) {
            tvUserRating.setVisibility(View.GONE);
        }
        ImageView imgRider = dialogRiderInfo.findViewById(R.id.imgRider);
        // The image URL joins three string resources and riderImage with "/". The placeholder is
        // shown until loading finishes.
        Picasso.with(context).
                load(getString(R.string.amazon_base_url) + getResources().getString(R.string.amazon_rider) + "/" + getResources().getString(R.string.amazon_profile) + "/" + riderImage)
                .placeholder(getResources().getDrawable(R.drawable.place_holder)).into(imgRider);

        imgRider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                objUtils.showRiderImage(riderImage, null);
            }
        });
        // Cancelling from this dialog is offered only before the trip has started.
        if (isstarttrip) {
            tvCancelTrip.setVisibility(View.GONE);
        } else {
            tvCancelTrip.setVisibility(View.VISIBLE);
        }
        // Cancel clicks go to this fragment's own onClick.
        tvCancelTrip.setOnClickListener(this);
        ((ImageView) dialogRiderInfo.findViewById(R.id.imgCallRider)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactRider();
            }
        });
        ((ImageView) dialogRiderInfo.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRiderInfo.dismiss();
            }
        });
        dialogRiderInfo.show();
    }

    @Override
    public void performSosAction() {
        // Every path ends in getContacts. When the emergency-contact feature is on and CALL_PHONE
        // is missing, the driver may grant the permission first or choose Continue without it.
        if (getResources().getBoolean(R.bool.is_emergency_contact)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                objUtils.getAlerDialog().setMessage(getString(R.string.msg_sos_permission)).setPositiveButton(getString(R.string.lbl_grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_SOS);
                    }
                }).setNegativeButton(getString(R.string.lbl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContacts();
                    }
                }).create().show();

            } else {
                getContacts();
            }
        } else {
            getContacts();
        }
    }

    @Subscribe(tags = {@Tag("message_mock_location")})
    public void processMockLocationAlert(Boolean isMockModeOn) {
        // Each true event shows the non-cancelable warning. reportFakeGps is skipped while
        // isIssueReported is true. The warning is dismissed only by a later false event.
        if (isMockModeOn) {
            if (!isIssueReported) {
                reportFakeGps();
            }
            if (!mockLocationDialog.isShowing()) {
                // The show call is guarded because the alert may arrive when the window can no
                // longer host a dialog.
                try {
                    mockLocationDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (mockLocationDialog.isShowing()) {
            mockLocationDialog.dismiss();
        }
    }

    @Override
    public void retry() {
        checkForPermissions(false);
    }

    @Override
    public void setCustomerImage(String imageUrl) {
        homeActivityCommunicator.setCustomerImage(imageUrl);
    }

    @Override
    public void setCustomerNameAccessibility(boolean enable) {
        homeActivityCommunicator.setCustomerNameAccessibility(enable);
    }

    @Override
    public void setCustomerNameText(String value) {
        homeActivityCommunicator.setCustomerNameText(value);
    }

    @Override
    public void setCustomerNameVisibility(int visibility) {
        homeActivityCommunicator.setCustomerNameVisibility(visibility);
    }

    @Override
    public void setDriverStatusView() {

    }

    @Override
    public void setHomeHeaderView() {

    }

    public void setMapBounds(Marker destinationMarker) {
        // Nothing happens until a location fix has been stored by onLocationUpdate.
        if (location != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // The destination is added only when both its latitude and longitude are above zero.
            // Otherwise the bounds cover the driver's position alone. The current position is
            // always included, so build() always has at least one point.
            if (destinationMarker.getPosition() != null && destinationMarker.getPosition().latitude > 0 && destinationMarker.getPosition().longitude > 0) {
                builder.include(destinationMarker.getPosition());
            }
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
            LatLngBounds bounds = builder.build();
            // The 55 is the pixel padding kept between the bounds and the map edges.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 55));
            getMap();
        }
    }

    @Override
    public void setOnTripHeaderView() {
        homeActivityCommunicator.setOnTripHeaderView();
    }

    /**
     * Reopens MainActivity with the flag that makes it navigate to the on-trip screen.
     */
    @Subscribe(tags = {@Tag("message_show_trip_activity")})
    public void showMe(Boolean val) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
        startActivity(intent);
    }

    @Override
    public void showOnTripView(Intent navigation) {

    }

    @Override
    public void showRequest(View view) {

    }

    @Subscribe(tags = {@Tag("message_service_upgrade")})
    public void showServiceUpgrade(String message) {
        View messageView = LayoutInflater.from(context).inflate(R.layout.dialog_service_upgrade, null);
        Dialog serviceUpgrade = new Dialog(context, R.style.DialogSlideAnim);
        Objects.requireNonNull(serviceUpgrade.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        serviceUpgrade.setContentView(messageView);
        TextView tvMessage = messageView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        messageView.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performServiceUpgradeAction(true, serviceUpgrade);
            }
        });
        messageView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performServiceUpgradeAction(false, serviceUpgrade);
            }
        });
        // The upgrade dialog cannot be dismissed by back or outside touch. Only OK, which passes
        // true, and Cancel, which passes false, close it through performServiceUpgradeAction.
        serviceUpgrade.setCancelable(false);
        serviceUpgrade.show();
    }

    @Override
    public void startLocationProcess() {
        homeActivityCommunicator.startLocationProcess();
    }

    @Override
    public void startLocationUpdates() {
        // Location updates are forwarded only when a Google API client instance exists.
        if (getGoogleApiClientInstance() != null) {
            homeActivityCommunicator.startLocationUpdates();
        }
    }

    @Override
    public void stopLocationUpdates() {
        // Removes the callback initLocation registered: once the trip ends or its screen closes, no
        // more fixes arrive.
        if (fusedLocationProviderClient != null && locationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    public boolean stopService(Intent intentTimerTracking) {
        LogUtil.e("Location update service call is stopped");
        return context.stopService(intentTimerTracking);
    }

    /**
     * Holds the views of one toll row. The counter spinner options come from R.array.no_of_option.
     */
    private class TollViewHolder {
        private MyTextView tvTollName, tvTollPrice;
        private CheckBox cbToll;
        private Spinner spCounter;

        public TollViewHolder(View view) {
            tvTollName = (MyTextView) view.findViewById(R.id.tvTollName);
            tvTollPrice = (MyTextView) view.findViewById(R.id.tvTollPrice);
            cbToll = (CheckBox) view.findViewById(R.id.cbToll);
            spCounter = (Spinner) view.findViewById(R.id.spCounter);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.no_of_option, R.layout.row_default_tip);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCounter.setAdapter(adapter);

        }
    }

    private class TollAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tolls.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final TollViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.row_toll_item, viewGroup, false);
                holder = new TollViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (TollViewHolder) view.getTag();
            }
            // Count n is entry n-1 of the spinner's options (1..5).
            if (tolls.get(position).getCount() > 0) {
                holder.spCounter.setSelection(tolls.get(position).getCount() - 1);
            } else {
                holder.spCounter.setSelection(0);
            }
            holder.spCounter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
                    String selected = adapterView.getItemAtPosition(selectedPosition).toString();
                    if (objUtils.isStringAnInt(selected)) {
                        // Both values are parsed as doubles, so a price of "2.50" with "3"
                        // selected gives a total of 7.50. Only numeric spinner entries reach this
                        // point. Choosing another count than the one shown ticks the toll.
                        double totalPrice = Double.parseDouble(tolls.get(position).getTollPrice()) * Double.parseDouble(selected);
                        Toll toll = tolls.get(position);
                        if (toll.getCount() == Integer.parseInt(selected)) return;
                        // the spinner's own first selection (count 0 -> 1) ticks nothing
                        toll.setChecked(toll.isChecked() || toll.getCount() > 0);
                        toll.setTotalPrice(totalPrice);
                        toll.setCount(Integer.parseInt(selected));
                        tolls.set(position, toll);
                        tollAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            holder.tvTollName.setText(tolls.get(position).getTollName());
            // With a total above zero, the label shows the currency and the total to two decimals.
            // Locale.ENGLISH keeps '.' as the separator, so 7.5 becomes "7.50". Otherwise it shows
            // the raw price string without the currency.
            String price = tolls.get(position).getTotalPrice() > 0.0
                    ? getString(R.string.lbl_toll_price) + " " + objSessionManager.getStringDetail(objConstant.KEY_CURRENCY) + String.format(Locale.ENGLISH, "%.2f", tolls.get(position).getTotalPrice())
                    : getString(R.string.lbl_toll_price) + " " + tolls.get(position).getTollPrice();
            holder.tvTollPrice.setText(price);
            holder.cbToll.setChecked(tolls.get(position).isChecked());
            holder.cbToll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Toll toll = tolls.get(position);
                    toll.setChecked(holder.cbToll.isChecked());
                    tolls.set(position, toll);
                    // The toll is the same object that was put back into the list, so changing the
                    // count here still reaches the list entry. A checked toll always counts at
                    // least once. Unchecking it keeps the earlier count.
                    if (toll.getCount() <= 0) {
                        toll.setCount(1);
                    }
                    tollAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    private class RideShareAdapter extends BaseAdapter {
        private Context mcontext;
        private ArrayList<RideshareBean> rideShareList = null;

        public RideShareAdapter(Context context, ArrayList<RideshareBean> list) {
            mcontext = context;
            rideShareList = list;
        }

        @Override
        public int getCount() {
            return rideShareList.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call instead of reusing the recycled view. Because of
            // that, the alpha and visibility set below always start from the layout defaults, and
            // the clickable branch needs no alpha reset.
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.row_rideshare, viewGroup, false);
            viewHolder.tvname = convertView.findViewById(R.id.tvname);
            viewHolder.tvPicked = convertView.findViewById(R.id.tvPicked);
            viewHolder.tvDropped = convertView.findViewById(R.id.tvDropped);
            viewHolder.tvFinish = convertView.findViewById(R.id.tvFinish);
            viewHolder.tvCancelrequest = convertView.findViewById(R.id.tvCancelrequest);
            viewHolder.tvCallRideShare = convertView.findViewById(R.id.tvCallRideShare);
            viewHolder.tvBid = convertView.findViewById(R.id.tvBid);
            viewHolder.tvname.setText(rideShareList.get(position).getRider_name().toString().trim());

            if (rideShareList.get(position).getBidAmount() > 0.0) {
                viewHolder.tvBid.setVisibility(View.VISIBLE);
                viewHolder.tvBid.setText(String.format(Locale.ENGLISH, "%s %.2f", objSessionManager.getStringDetail(objConstant.KEY_CURRENCY), rideShareList.get(position).getBidAmount()));

            } else {
                viewHolder.tvBid.setVisibility(View.GONE);
            }
            // There are three trip states. Not picked shows Picked, Cancel and Call. Picked but
            // not dropped shows Dropped and Call. Any other status shows only Finish.
            if (rideShareList.get(position).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_DROP_FALSE)) {
                viewHolder.tvPicked.setVisibility(View.VISIBLE);
                viewHolder.tvDropped.setVisibility(View.GONE);
                viewHolder.tvFinish.setVisibility(View.GONE);
                viewHolder.tvCancelrequest.setVisibility(View.VISIBLE);
                viewHolder.tvCallRideShare.setVisibility(View.VISIBLE);
            } else if (rideShareList.get(position).getTripStatus().equals(constant.KEY_RIDESHARE_PICK_TRUE_DROP_FALSE)) {
                viewHolder.tvPicked.setVisibility(View.GONE);
                viewHolder.tvDropped.setVisibility(View.VISIBLE);
                viewHolder.tvFinish.setVisibility(View.GONE);
                viewHolder.tvCancelrequest.setVisibility(View.GONE);
                viewHolder.tvCallRideShare.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPicked.setVisibility(View.GONE);
                viewHolder.tvDropped.setVisibility(View.GONE);
                viewHolder.tvFinish.setVisibility(View.VISIBLE);
                viewHolder.tvCancelrequest.setVisibility(View.GONE);
                viewHolder.tvCallRideShare.setVisibility(View.GONE);
            }
            viewHolder.tvCancelrequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The rider id is stored in the session before the reject call. If the id is
                    // null, the previously stored id stays in place.
                    if (rideShareList.get(position).getUserId() != null) {
                        objSessionManager.setStringDetail(constant.KEY_RIDER_ID, rideShareList.get(position).getUserId().toString().trim());
                    }
                    if (objUtils.isNetworkAvailable())
                        callRejectRequestAPI(true);
                    else
                        objUtils.networkNotAvailableDialog(mcontext);
                }
            });
            viewHolder.tvCallRideShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The mobile field is only replaced when the row has a number; otherwise
                    // contactRider gets whatever number was stored last.
                    if (rideShareList.get(position).getMobile() != null) {
                        mobile = rideShareList.get(position).getMobile();
                    }
                    contactRider();
                }
            });
            if (rideShareList.get(position).getPickLat() != null && rideShareList.get(position).getPickLon() != null && location != null) {
                // Skipped when there is no current location or either pickup coordinate is
                // missing; the Picked view then keeps the layout's clickability and alpha.
                double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getPickLat()), Double.parseDouble(rideShareList.get(position).getPickLon()), "K");
                Log.e("rideShareDistance", "" + distancebwtslatlng);
                // The pick action is only offered within 0.5 of the pickup point, measured in the
                // unit chosen by "K". It is the same threshold used on tap and for drops.
                if (distancebwtslatlng <= 0.5) {
                    viewHolder.tvPicked.setClickable(true);
                } else {
                    viewHolder.tvPicked.setClickable(false);
                    viewHolder.tvPicked.setAlpha(0.3f);
                }
            }

            // setOnClickListener makes the view clickable again, so an out-of-range row is still
            // tappable. The distance is therefore checked again on tap, and the 0.3 alpha is what
            // marks it as out of range.
            viewHolder.tvPicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, rideShareList.get(position).getUserId().toString().trim());
                    if (objUtils.isNetworkAvailable()) {

                        // If the location or either pickup coordinate is missing, the tap does
                        // nothing. In range, the current position is resolved with the "start"
                        // tag; out of range, a message with the pickup address is shown.
                        if (location != null && rideShareList.get(position).getPickLat() != null && rideShareList.get(position).getPickLon() != null) {
                            double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getPickLat()), Double.parseDouble(rideShareList.get(position).getPickLon()), "K");
                            Log.e("rideShareDistance", "" + distancebwtslatlng);
                            if (distancebwtslatlng <= 0.5) {
                                getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "start");
                            } else {
                                objUtils.showOk(getResources().getString(R.string.msg_location_range) + rideShareList.get(position).getPickupAddress());
                            }
                        }
                    } else {
                        objUtils.networkNotAvailableDialog(mcontext);
                    }
                }
            });

            if (location != null && rideShareList.get(position).getDestLat() != null && rideShareList.get(position).getDestLon() != null) {
                double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getDestLat()), Double.parseDouble(rideShareList.get(position).getDestLon()), "K");
                Log.e("rideShareDistance", "" + distancebwtslatlng);
                // This resource flag decides whether dropping needs the driver to be near the
                // destination. When it is false, Dropped is always enabled.
                if (context.getResources().getBoolean(R.bool.is_to_check_near_condition_for_ride_share_drop)) {
                    if (distancebwtslatlng <= 0.5) {
                        viewHolder.tvDropped.setAlpha(1f);
                        viewHolder.tvDropped.setEnabled(true);
                    } else {
                        viewHolder.tvDropped.setAlpha(0.3f);
                        viewHolder.tvDropped.setEnabled(false);
                    }
                } else {
                    viewHolder.tvDropped.setAlpha(1f);
                    viewHolder.tvDropped.setEnabled(true);
                }
            }
            viewHolder.tvDropped.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The stored trip count must parse as an integer. It is increased on every
                    // tap, before the network and distance checks.
                    int numTripRS = Integer.valueOf(objSessionManager.getStringDetail(constant.DRIVER_NUMBER_OF_TRIP)) + 1;  //Number of trip
                    objSessionManager.setStringDetail(constant.DRIVER_NUMBER_OF_TRIP, String.valueOf(numTripRS));
                    objSessionManager.setStringDetail(constant.KEY_RIDER_ID, rideShareList.get(position).getUserId().toString().trim());

                    if (objUtils.isNetworkAvailable()) {

                        if (location != null && rideShareList.get(position).getDestLat() != null && rideShareList.get(position).getDestLon() != null) {
                            double distancebwtslatlng = distanceCalculation(location.getLatitude(), location.getLongitude(), Double.parseDouble(rideShareList.get(position).getDestLat()), Double.parseDouble(rideShareList.get(position).getDestLon()), "K");
                            Log.e("rideShareDistance", "" + distancebwtslatlng);
                            if (context.getResources().getBoolean(R.bool.is_to_check_near_condition_for_ride_share_drop)) {
                                // The same 0.5 threshold and resource flag as the row setup. "end"
                                // marks the drop for getAddress.
                                if (distancebwtslatlng > 0.5) {
                                    objUtils.showOk(getResources().getString(R.string.msg_location_range) + rideShareList.get(position).getDestinationAddress());
                                } else {
                                    getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "end");
                                }
                            } else {
                                getAddress(true, new LatLng(location.getLatitude(), location.getLongitude()), "end");

                            }

                        }
                    } else {
                        objUtils.networkNotAvailableDialog(mcontext);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private MyTextView tvname;
            private MyTextView tvPicked;
            private MyTextView tvDropped;
            private MyTextView tvFinish;
            private MyTextView tvCancelrequest;
            private MyTextView tvCallRideShare;
            private TextView tvBid;
        }
    }

    private class TollListAdapter extends BaseAdapter {
        private ArrayList<TollListBean> tollList = null;
        private Context mContext;

        public TollListAdapter(Context mContext, ArrayList<TollListBean> tollList) {
            this.mContext = mContext;
            this.tollList = tollList;
        }

        /**
         * Toggles the flag at this index, then recounts every true flag. For example, [true,
         * false, true] gives a count of 2, which is passed to setbtnValueDisaply. Any exception,
         * such as an index past the end of the list, is caught and printed, and the flags stay as
         * they were at that point.
         */
        private void updateBooleanObject(int index) {
            try {
                if (mBooleanARlist.get(index)) {
                    Log.e(getClass().getName(), " if condition select item count display >> " + index);
                    mBooleanARlist.set(index, false);
                } else {
                    Log.e(getClass().getName(), " else condition select item count display >> " + index);
                    mBooleanARlist.set(index, true);
                }
                count = 0;
                for (int i = 0; i < mBooleanARlist.size(); i++) {
                    if (mBooleanARlist.get(i)) {
                        count = count + 1;
                        Log.e(getClass().getName(), " in forloop select item count display >> " + count);
                    }
                }
                Log.e(getClass().getName(), " select item count display >> " + count);
                setbtnValueDisaply(count);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return tollList.size();
        }

        @Override
        public Object getItem(final int position) {
            return position;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.row_toll, viewGroup, false);
            viewHolder.tvtollname = convertView.findViewById(R.id.tvtollname);
            viewHolder.tvtollPrice = convertView.findViewById(R.id.tvtollPrice);
            viewHolder.cbtoll = convertView.findViewById(R.id.cbtoll);
            viewHolder.spCounter = convertView.findViewById(R.id.spCounter);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.no_of_option, R.layout.row_default_tip);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            viewHolder.spCounter.setAdapter(adapter);

            viewHolder.spCounter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position1, long l) {
                    // The checkbox is synced again from the flag list, because the spinner fires
                    // on its own when the row is laid out.
                    if (mBooleanARlist.get(position)) {
                        viewHolder.cbtoll.setChecked(true);
                    } else {
                        viewHolder.cbtoll.setChecked(false);
                    }
                     String str = adapterView.getItemAtPosition(position1).toString();
                     Log.e("ToolPrice",tollList.get(position).getTollprice());
                     // Both the price and the selection are parsed as ints, so "5" with "3" gives
                     // 15. A price with decimals throws NumberFormatException here.
                     int i = Integer.valueOf(tollList.get(position).getTollprice()).intValue() * Integer.valueOf(str).intValue();

                      Log.e("calculatePrice",""+i);

                        // alstr keeps the chosen text per row, while the counter stores the
                        // selected index rather than the value. alstr and mBooleanARlist must have
                        // an entry for every position in tollList.
                        alstr.set(position, str);
                        Log.e("itemAtPosition", adapterView.getItemAtPosition(position1).toString());
                        Log.e("ListPosition", "" + String.valueOf(tollList.get(position)));
                        tollList.get(position).setCounter(String.valueOf(viewHolder.spCounter.getSelectedItemPosition()));
                        viewHolder.tvtollPrice.setText("Toll Price: "+String.valueOf(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            viewHolder.tvtollname.setText(tollList.get(position).getTollname());
            viewHolder.tvtollPrice.setText("Toll Price: "+tollList.get(position).getTollprice());

            // The checkbox state comes from mBooleanARlist, indexed by row position, not from the
            // bean.
            if (mBooleanARlist.get(position)) {
                viewHolder.cbtoll.setChecked(true);
            } else {
                viewHolder.cbtoll.setChecked(false);
            }
            viewHolder.cbtoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    updateBooleanObject(position);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            MyTextView tvtollname, tvtollPrice;
            CheckBox cbtoll;
            Spinner spCounter;
        }
    }

}
