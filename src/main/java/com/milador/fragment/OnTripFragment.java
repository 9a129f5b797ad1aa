package com.milador.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milador.R;
import com.milador.bean.Destination;
import com.milador.bean.Rideindex;
import com.milador.bean.StateBean;
import com.milador.bean.Toll;
import com.milador.bean.TollListBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.database.CarPoolDBHelper;
import com.milador.database.DBHelper;
import com.milador.database.MultipleDestinationDBHelper;
import com.milador.socket.Client;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.RunTimePermission;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator, HomeActivityCommunicator {
    private static final int REQUEST_STORAGE = 0;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    public Client client;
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
                // The old socket task is cancelled and a new Client is built, instead of
                // re-running the old one.
                client.cancel(true);
                client = null;
                JSONObject jobject = new JSONObject();
                try {
                    jobject.put(constant.KEY_TYPE, "econn");
                    // The server id is the driver id with a "d_" prefix, so driver id 42 is sent
                    // as "d_42".
                    jobject.put(constant.KEY_USER_ID_, "d_" + objSessionManager.getStringDetail(constant.KEY_DRIVER_ID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                client = new Client(context, jobject);
                client.execute();
            } else if (intent.getAction().equals(Constant.LOGOUT_BROADCAST)) {
                LogUtil.e("LOGOUT RECEIVED AT TRIP ACTIVITY");
                stopServiceCall();
                if (client != null)
                    client.cancel(true);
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
                            // A new pickup matters only before pickup, that is, when this screen
                            // was opened for arriving or an accepted request.
                            if (getArguments().containsKey(constant.KEY_ARRIVING) || getArguments().containsKey(constant.KEY_REQEST_ACCEPT)) {
                                pickupAddress = jsonObject.optString(constant.KEY_PICKUP_ADDRESS);
                                objSessionManager.setStringDetail(constant.KEY_PICKUP_ADDRESS, pickupAddress);
                                pick = new LatLng(Double.parseDouble(jsonObject.optString(constant.KEY_PICKUP_LATITUDE)), Double.parseDouble(jsonObject.optString(constant.KEY_PICKUP_LONGITUDE)));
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
    private String mobile = null, TAG = "SosActivity";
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

}
