/*
 * Lets the user choose carpool pickup and drop-off points by panning a map under a fixed pin, then
 * reverse-geocoding the camera target with Geocoder. The address is shown in whichever card is
 * active and written to SessionManager under pickup or drop-off keys, depending on isDropoffClick.
 * Card taps open search screens, and onActivityResult handles their results by resultCode 2 or 10,
 * moving the camera. Favourite addresses live in a SQLite database that is opened in onCreate and
 * closed in onDestroy. A favourite within 20 units of the point marks the heart icon and the
 * pickup title. Done moves on to RideShareRoute once a drop-off is stored.
 */
package com.milador.carpool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.milador.R;
import com.milador.activity.MainActivity;
import com.milador.api.CallApiByAsync;
import com.milador.api.onTaskComplete;
import com.milador.bean.FavoriteAddressBean;
import com.milador.bean.PlaceHistoryBean;
import com.milador.custom.CustomMapFragment;
import com.milador.custom.MapWrapperLayout;
import com.milador.custom.MyTextView;
import com.milador.database.FavoriteAddressDBHelper;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LocationEventListner;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CarPoolLocation extends AppCompatActivity implements View.OnClickListener,HttpStateCodes {
    /**
     * Request code for the system location-source settings screen opened from
     * locationRequestDialog; its result reruns checkForLocationEnable.
     */
    private int LOCATION_REQUEST_CODE = 9;
    /**
     * Request code given to startResolutionForResult when the settings check fails in a resolvable
     * way; its result also reruns checkForLocationEnable.
     */
    private int REQUEST_CHECK_SETTINGS = 99;
    /**
     * Request code passed with the runtime location permission request.
     */
    private static final int REQUEST_LOCATION = 0;
    /**
     * A result arriving with this request code reruns checkForPermissions.
     */
    private int PERMISSION_SETTINGS = 88;
    private Context context;
    private Constant constant;
    private SessionManager sessionManager;
    private Utils utils;
    private Handler handler;
    private Geocoder geocoder;
    private String TAG = CarPoolLocation.class.getSimpleName();
    /**
     * Starts at 1, and onCameraChange tracks the camera only while it is 1. onActivityResult sets
     * it to 2 or 10 after a search result, and from then on center changes only on drag release or
     * the current-location button.
     */
    private int status = 1;
    private LinearLayout llContainer, llPickupLocation, llDropOffLocation, llFavoriteAddress;
    private TextView tvDone, tvPickupTitle, tvPickupPlace, tvDropOffTitle, tvDropOffPlace, tvFavoriteAddress,tvSaveFavoriteAddress,tvCancelFavoriteAddress;
    private RadioButton rbHome,rbWork,rbOther;
    private EditText etFavoriteAddress;
    private FavoriteAddressDBHelper favoriteAddressDBHelper;
    private SQLiteDatabase dbFavoriteAddress;
    private List<FavoriteAddressBean> favoriteAddressList;
    private ImageView imgPin, imgFavoriteAddress;
    private ImageView imgCurrentLocation;
    /**
     * Opacity of the inactive card. onClick compares a card's alpha against 1.0 to tell whether
     * that card is currently the active one.
     */
    private float alpha = 0.7f;
    /**
     * isPickupAvailable turns true after a pickup search result and from then on makes
     * makeMapUpdate skip moving the camera. isDropoffClick decides which card and which session
     * keys getAddress writes.
     */
    private Boolean isPickupAvailable = false, isDropoffClick = false;
    private boolean isFirstTime = true;
    private CustomMapFragment mapFragment;
    /**
     * Point that callAsync geocodes. It stays null until the map is ready or a last location
     * arrives, and onCameraChange refreshes it only once it is non-null.
     */
    private LatLng center = null;
    /**
     * Zoom that makeMapUpdate keeps when it re-centres the camera. It is reset to the constant
     * zoom whenever the code animates to a stored or current location.
     */
    private float currentMapZoom;
    private GoogleMap mMap = null;
    /**
     * Fallback point for callAsync when center is null or fails the latitude/longitude checks.
     */
    private Location location;
    private AlertDialog locationRequestDialog;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private View mapView;
    private LocationEventListner locationEventListner;
    private CallApiByAsync callApiByAsync;
    /**
     * lat and lng hold the last geocoded point as strings. takeDropOff refuses to continue until
     * these and both address fields are non-null, which means at least one successful geocode.
     */
    private String lat = null ;
    private String lng = null ;
    /**
     * Written to the session as the pickup or drop-off place id by getAddress.
     */
    private String placeid=null;
    private String addressTitle=null;
    private String addressLine =null;
    private String country =null;
    private String coutryCode =null;
    private String carId = null ;
    private FavoriteAddressBean favoriteAddressBean;
    /**
     * Built on the calling thread and applied inside a runOnUiThread block by makeMapUpdate, so it
     * is kept as a field.
     */
    private CameraPosition cameraPosition;
    private ArrayList<PlaceHistoryBean> destinationList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: views must exist before initMap and the listeners use them. initDb
        // must run before onResume, which reads dbFavoriteAddress.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_route);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(CarPoolLocation.this);
        context = this;
        constant = new Constant();
        sessionManager = new SessionManager(this);
        utils = new Utils(context);
        handler = new Handler();
        geocoder = new Geocoder(this, Locale.getDefault());
        setToolbar();
        initViews();
        initMap();
        initDialog();
        initDb();

        try {
            // isFirstTime becomes false only when a last known location exists and the map is
            // ready. Until then onMapLoaded geocodes the default camera target instead.
            if (isFirstTime) {
                // This callback can arrive before or after onMapReady. If mMap is still null, it
                // only reveals the map and leaves isFirstTime true, so the map-loaded callback
                // does the first geocode instead.
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null && mMap != null) {
                            center = new LatLng(location.getLatitude(), location.getLongitude());
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), constant.MAP_ZOOM_LEVEL));
                            callAsync();
                            // The map is revealed 500 ms after the camera animation is requested,
                            // not at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mapView.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                            isFirstTime = false;
                        } else {
                            mapView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } catch (SecurityException e) {
            // A SecurityException from getLastLocation without location permission ends up here.
            // The map then stays hidden.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded from the database on each resume, so the list saveFavoriteAddress appends to
        // matches the stored rows.
        favoriteAddressList =  favoriteAddressDBHelper.getAllFavoriteAddress(dbFavoriteAddress);
        // While center is null nothing is changed, and the icon keeps its layout default and has
        // no tag.
        if(center!=null) {
            if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
                for (int i = 0; i < favoriteAddressList.size(); i++) {
                    // The distance result is multiplied by 1000 and compared with 20. For example,
                    // a result of 0.015 becomes 15, which is below 20, so that favourite matches.
                    double distance = (((utils.calculateDistance(center.latitude, center.longitude, Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K"))) * 1000);
                    // The loop stops at the first match. Every non-matching entry visited before
                    // it sets the unfavourite icon and a false tag, so the final state comes from
                    // the first match, or from the last entry if none match.
                    if (distance < 20) {
                        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                        imgFavoriteAddress.setTag(true);
                        break;
                    } else {
                        imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                        imgFavoriteAddress.setTag(false);
                    }
                }
            } else {
                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                imgFavoriteAddress.setTag(false);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's resources come from the context returned by setLocale, so strings loaded
        // later resolve through that context.
        Context context = App.getApp().setLocale(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The database handle is closed before its helper, and each is guarded because initDb may
        // not have run if onCreate failed early.
        if (dbFavoriteAddress != null) {
            dbFavoriteAddress.close();
        }
        if (favoriteAddressDBHelper != null) {
            favoriteAddressDBHelper.close();
        }
        super.onDestroy();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ((MyTextView) findViewById(com.drive.driver.R.id.tvTitle)).setText(getString(R.string.lbl_select_location));
        ImageView imgleft = findViewById(com.drive.driver.R.id.imgLeft);
        imgleft.setImageResource(R.drawable.back_icon);
        // Back starts MainActivity and finishes this screen instead of popping the back stack,
        // with the same slide animation used elsewhere here.
        imgleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _mIntent = new Intent(CarPoolLocation.this, MainActivity.class);
                startActivity(_mIntent);
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
            }
        });
    }

    private void initMap() {
        currentMapZoom = constant.MAP_ZOOM_LEVEL;
        mapView = findViewById(R.id.mapByLocation);
        // Kept hidden until the last-location callback in onCreate.
        mapView.setVisibility(View.GONE);
        try {
            // The cast to CustomMapFragment is needed for setOnDragListener below; getMapAsync
            // delivers the map on the main thread.
            mapFragment = ((CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapByLocation));
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    // Without either location permission this returns before any map listener is
                    // registered. Then there is no first geocode and no camera tracking, and
                    // center keeps its earlier value.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    mMap.getUiSettings().setCompassEnabled(true);
                    mMap.getUiSettings().setRotateGesturesEnabled(true);
                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                    // Seeds center with the default camera target so the map-loaded callback has a
                    // point even when no last location arrived.
                    center = mMap.getCameraPosition().target;
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // Only the first load geocodes, and only if the last-location callback
                            // did not already do it and clear isFirstTime.
                            if (isFirstTime) {
                                callAsync();
                            }
                        }
                    });
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(final CameraPosition cameraPosition) {
                            // Camera tracking follows status 1 only. After a search result sets
                            // status to 2 or 10, center is updated here no longer.
                            if (status == 1) {
                                if (center != null) {
                                    center = mMap.getCameraPosition().target;
                                    currentMapZoom = cameraPosition.zoom;
                                }
                            }
                        }
                    });
                }
            });
            // Drag events come from the wrapper layout, not from the map itself, so a press and a
            // release can be told apart.
            mapFragment.setOnDragListener(new MapWrapperLayout.OnDragListener() {
                @Override
                public void onDrag(MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing cancels callApiByAsync when one is held, so an older
                            // request does not finish during a new drag.
                            try {
                                if (callApiByAsync != null) {
                                    callApiByAsync.cancel(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // On release, Done is disabled and the geocode waits 1500 ms for the
                        // camera to settle. Each release posts its own delayed runnable, and an
                        // ACTION_DOWN does not remove the earlier ones.
                        case MotionEvent.ACTION_UP:
                            CarPoolLocation.this.disableDone();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The camera target is read only after the delay, so
                                            // the geocoded point is where the map came to rest,
                                            // not where the finger lifted.
                                            center = mMap.getCameraPosition().target;
                                            callAsync();
                                        }
                                    });
                                }
                            }, 1500);
                            break;
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        llContainer = findViewById(R.id.llContainer);
        tvDone = findViewById(R.id.tvDone);

        llPickupLocation = findViewById(R.id.llPickupLocation);
        llPickupLocation.setOnClickListener(this);
        tvPickupTitle = findViewById(R.id.tvPickupTitle);
        tvPickupPlace = findViewById(R.id.tvPickupPlace);

        llDropOffLocation = findViewById(R.id.llDropOffLocation);
        llDropOffLocation.setOnClickListener(this);
        tvDropOffTitle = findViewById(R.id.tvDropOffTitle);
        tvDropOffPlace = findViewById(R.id.tvDropOffPlace);
        tvDropOffPlace.setOnClickListener(this);

        // If a drop-off is already in the session, its address is shown at once. The short form,
        // used when is_to_show_full_address is false, is built from the stored address and address
        // object.
        if (utils.isDropOffAvailable(sessionManager)) {
            if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                tvDropOffPlace.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS), utils.getDropOffAddressObj(sessionManager, constant)));
            else
                tvDropOffPlace.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));
        }
        tvPickupPlace.setOnClickListener(this);

        imgPin = findViewById(R.id.imgPin);
        imgCurrentLocation = findViewById(R.id.imgCurrentLocation);
        imgCurrentLocation.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        etFavoriteAddress = findViewById(R.id.etFavoriteAddress);
        tvFavoriteAddress = findViewById(R.id.tvFavoriteAddress);
        llFavoriteAddress = findViewById(R.id.llFavoriteAddress);

        imgFavoriteAddress = findViewById(R.id.imgFavoriteAddress);
        imgFavoriteAddress.setOnClickListener(this);

        tvCancelFavoriteAddress = findViewById(R.id.tvCancelFavoriteAddress);
        tvCancelFavoriteAddress.setOnClickListener(this);

        tvSaveFavoriteAddress = findViewById(R.id.tvSaveFavoriteAddress);
        tvSaveFavoriteAddress.setOnClickListener(this);

        rbHome = findViewById(R.id.rbHome);
        rbWork = findViewById(R.id.rbWork);
        rbOther = findViewById(R.id.rbOther);
        // The custom-title field is shown only while Other is checked. The save button checks that
        // field for text only in that case.
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                etFavoriteAddress.setVisibility(b == true ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void setPickUpLocation() {
        setPickPin();
        // Reads the stored pickup coordinates from the session. onClick calls this only after
        // utils.isPickupAvailable reports them present, since parseDouble would fail on a missing
        // value.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG))), constant.MAP_ZOOM_LEVEL));
        currentMapZoom = constant.MAP_ZOOM_LEVEL;
    }

    /**
     * Mirror of setPickUpLocation for the stored drop-off coordinates, guarded the same way by
     * utils.isDropOffAvailable in onClick.
     */
    private void setDropOffLocation() {
        setDropPin();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))), constant.MAP_ZOOM_LEVEL));
        currentMapZoom = constant.MAP_ZOOM_LEVEL;
    }

    private void setPickPin() {
        imgPin.setImageDrawable(getResources().getDrawable(R.drawable.pin_green_icon));
    }

    private void setDropPin() {
        imgPin.setImageDrawable(getResources().getDrawable(R.drawable.drop_pin_icon));
    }

    /**
     * Makes pickup the active card: elevation 8, full opacity, no side margins and its place text
     * visible. Drop-off is dimmed to alpha, inset 10dp on each side, drawn 10dp higher, and its
     * place text is hidden. Both cards are re-added in a fixed order first.
     */
    private void setPickupLayout() {
        llContainer.removeAllViews();
        llContainer.addView(llPickupLocation, 0);
        llContainer.addView(llDropOffLocation, 1);
        // Elevation exists only from Lollipop, so older devices get only the alpha, offset and
        // margin changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llPickupLocation.setElevation(8.0f);
        }
        llPickupLocation.setAlpha(1f);
        llPickupLocation.setTranslationY(0f);
        LinearLayout.LayoutParams pickupParams = (LinearLayout.LayoutParams) llPickupLocation.getLayoutParams();
        pickupParams.setMarginStart(0);
        pickupParams.setMarginEnd(0);
        llPickupLocation.setLayoutParams(pickupParams);
        tvPickupPlace.setVisibility(View.VISIBLE);

        llDropOffLocation.setAlpha(alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llDropOffLocation.setElevation(0);
        }
        llDropOffLocation.setTranslationY(-1 * utils.getDp(10));
        LinearLayout.LayoutParams dropOffParams = (LinearLayout.LayoutParams) llDropOffLocation.getLayoutParams();
        dropOffParams.setMarginStart(utils.getDp(10));
        dropOffParams.setMarginEnd(utils.getDp(10));
        llDropOffLocation.setLayoutParams(dropOffParams);
        tvDropOffPlace.setVisibility(View.GONE);
        // The favourite icon is shown only in the pickup layout, because saveFavoriteAddress saves
        // the pickup session keys.
        imgFavoriteAddress.setVisibility(View.VISIBLE);
    }

    /**
     * Exact mirror of setPickupLayout. Here pickup is dimmed, inset and moved 10dp down, the
     * favourite icon is hidden, and drop-off becomes the raised full-opacity card.
     */
    private void setDropOffLayout() {
        llContainer.removeAllViews();
        llContainer.addView(llPickupLocation, 0);
        llContainer.addView(llDropOffLocation, 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llPickupLocation.setElevation(0f);
        }
        llPickupLocation.setAlpha(alpha);
        llPickupLocation.setTranslationY(utils.getDp(10));
        LinearLayout.LayoutParams pickupParams = (LinearLayout.LayoutParams) llPickupLocation.getLayoutParams();
        pickupParams.setMarginStart(utils.getDp(10));
        pickupParams.setMarginEnd(utils.getDp(10));
        llPickupLocation.setLayoutParams(pickupParams);
        tvPickupPlace.setVisibility(View.GONE);
        imgFavoriteAddress.setVisibility(View.GONE);

        llDropOffLocation.setAlpha(1f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llDropOffLocation.setElevation(8.0f);
        }
        llDropOffLocation.setTranslationY(0);
        LinearLayout.LayoutParams dropOffParams = (LinearLayout.LayoutParams) llDropOffLocation.getLayoutParams();
        dropOffParams.setMarginStart(0);
        dropOffParams.setMarginEnd(0);
        llDropOffLocation.setLayoutParams(dropOffParams);
        tvDropOffPlace.setVisibility(View.VISIBLE);

    }

    /**
     * Dims Done to 0.4 and blocks taps. It is called at the start of each geocode and on each drag
     * release, so Done cannot be pressed while an address is pending.
     */
    private void disableDone() {
        tvDone.setEnabled(false);
        tvDone.setClickable(false);
        tvDone.setAlpha(0.4f);
    }

    /**
     * Restores Done at the end of getAddress, on both the success and the exception path.
     */
    private void enableDone() {
        tvDone.setEnabled(true);
        tvDone.setClickable(true);
        tvDone.setAlpha(1.0f);
    }

    /**
     * Formats the current time on a 24-hour clock as hours:minutes, for example 14:05. It returns
     * an empty string if formatting throws.
     */
    private String getHour() {
        String hour;
        try {
            hour = new SimpleDateFormat("HH:mm").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            hour = "";
        }
        return hour;
    }

    /**
     * Reverse-geocodes one point and writes the result to the active card and the session.
     * Geocoder.getFromLocation blocks until it returns and throws IOException when the service is
     * unavailable. Any exception skips the rest but still re-enables Done. With no address found,
     * nothing is written and only Done is re-enabled.
     */
    public void getAddress(final LatLng latLng) {

        disableDone();
        String countryCode = sessionManager.getStringDetail(constant.KEY_COUNTRY_ID);
        try {
            List<Address> addresses = null;
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                // Joins up to three address lines and stops at the first null line. Lines "12 Main
                // St", "Springfield" and "USA" give "12 Main St, Springfield,USA". The third join
                // uses a comma with no space.
                if (addresses.get(0).getAddressLine(1) == null) {
                    addressTitle = addresses.get(0).getAddressLine(0);
                    addressLine =  addressTitle ;
                }else if (addresses.get(0).getAddressLine(2) == null) {
                    addressTitle = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                    addressLine =  addressTitle ;
                }else{
                    addressTitle = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1)+","+addresses.get(0).getAddressLine(2);
                    addressLine =  addressTitle ;
                }
                // These strings are what takeDropOff later copies into the pickup session keys.
                lat = ""+latLng.latitude;
                lng = ""+latLng.longitude;

                if (isDropoffClick) {
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                        tvDropOffPlace.setText(utils.getShortAddress(addressTitle, addresses.get(0)));
                    else
                        tvDropOffPlace.setText(addressTitle);
                } else {
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                        tvPickupPlace.setText(utils.getShortAddress(addressTitle, addresses.get(0)));
                    else
                        tvPickupPlace.setText(addressTitle);
                }
                try {
                    // The pickup title is reset to the default here, then the favourite matching
                    // below sets it again.
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE,"");
                    tvPickupTitle.setText(getString(R.string.lbl_pick_up_location));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // City and country come from the first address. The country code is stored
                // trimmed, or as an empty string when null, and is written again below without
                // trimming.
                String city = addresses.get(0).getSubAdminArea();
                sessionManager.setStringDetail(constant.KEY_CITY, city);
                country = addresses.get(0).getCountryName();
                coutryCode = addresses.get(0).getCountryCode();
                sessionManager.setStringDetail(constant.KEY_COUNTRY_ID, coutryCode != null ? coutryCode.trim() : "");
                if (country != null) sessionManager.setStringDetail(constant.KEY_COUNTRY, country.trim());

                // Same 20-unit favourite match as onResume, but it also sets tvPickupTitle. It
                // runs in drop-off mode too, so it always writes the pickup title key.
                try {
                    if (favoriteAddressList != null && favoriteAddressList.size() > 0) {
                        for (int i = 0; i < favoriteAddressList.size(); i++) {
                            double distance = (((utils.calculateDistance(latLng.latitude, latLng.longitude, Double.parseDouble(favoriteAddressList.get(i).getLatitude()), Double.parseDouble(favoriteAddressList.get(i).getLongitude()), "K"))) * 1000);
                            if (distance < 20) {
                                sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, favoriteAddressList.get(i).getTitle());
                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.favorite));
                                imgFavoriteAddress.setTag(true);
                                tvPickupTitle.setText(favoriteAddressList.get(i).getTitle());
                                break;
                            } else {
                                sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE,"");
                                imgFavoriteAddress.setImageDrawable(context.getResources().getDrawable(R.drawable.unfavorite));
                                imgFavoriteAddress.setTag(false);
                                tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                            }
                        }
                    }else{
                        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE,"");
                        imgFavoriteAddress.setTag(false);
                        tvPickupTitle.setText(context.getString(R.string.lbl_pick_up_location));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // isDropoffClick picks the key set. The address, coordinates, place id, city and
                // country code go to either the drop-off keys or the pickup keys.
                if (isDropoffClick) {
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS, addressTitle);
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_LAT, String.valueOf(latLng.latitude));
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_LNG, String.valueOf(latLng.longitude));
                    sessionManager.setStringDetail(constant.KEY_DROP_OFF_PLACE_ID, placeid);
                    sessionManager.setStringDetail(constant.KEY_CITY, city);
                    sessionManager.setStringDetail(constant.KEY_COUNTRY_ID, coutryCode);
                } else {
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, addressTitle);
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LAT, String.valueOf(latLng.latitude));
                    sessionManager.setStringDetail(constant.KEY_PICKUP_LNG, String.valueOf(latLng.longitude));
                    sessionManager.setStringDetail(constant.KEY_PICKUP_PLACE_ID, placeid);
                    sessionManager.setStringDetail(constant.KEY_CITY, city);
                    sessionManager.setStringDetail(constant.KEY_COUNTRY_ID, coutryCode);
                }

                // The camera is re-centred only when an address was found.
                makeMapUpdate(latLng);
            }
            enableDone();


        } catch (Exception e) {
            enableDone();
            e.printStackTrace();
        }
    }

    private void makeMapUpdate(LatLng latLng) {
        // Skipped once a pickup search result set isPickupAvailable. Otherwise it jumps without
        // animation to the geocoded point at the current zoom.
        if (latLng != null && !isPickupAvailable) {
            center = new LatLng(latLng.latitude, latLng.longitude);
            cameraPosition = new CameraPosition.Builder().target(center).zoom(currentMapZoom).build();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Map calls are posted to the UI thread because getAddress has no thread of
                    // its own.
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are checked first, then result codes. A single result can pass through
        // both sets of branches.
        LogUtil.e("Home requestCode : "+requestCode+"resultCode :"+resultCode);
        if(requestCode == LOCATION_REQUEST_CODE)
        {
            checkForLocationEnable();
        }

        if(requestCode == REQUEST_CHECK_SETTINGS)
        {
            checkForLocationEnable();
        }
        if(requestCode == PERMISSION_SETTINGS)
        {
            checkForPermissions();
        }
        // For request code 90, the drop-off text is refreshed from the session. When a drop-off
        // exists and the network is up, a directions request is also sent using the stored pickup
        // and drop-off coordinates.
        if (requestCode == 90) {
            try {
                if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                    tvDropOffPlace.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS), utils.getDropOffAddressObj(sessionManager, constant)));
                else
                    tvDropOffPlace.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));

                if (utils.isDropOffAvailable(sessionManager)) {
                    String url = utils.getDirectionsUrlNew(Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT)), Double.parseDouble(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG)), Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG)));
                    LogUtil.d(TAG + "status " + url);
                    if (utils.isNetworkAvailable())
                        calculateTimeAndDistance(url, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Search screens are told apart by resultCode (2 for pickup, 10 for drop-off), not by the
        // request code they were started with.
        if (resultCode != RESULT_CANCELED) {
            if (data != null && data.getExtras() != null) {
                if (resultCode == 2) {
                    // Status 2 stops camera tracking, and isPickupAvailable stops later camera
                    // moves from makeMapUpdate. Coordinates come from the pickup extras and must
                    // be present.
                    status = 2;
                    String lati = data.getStringExtra(constant.KEY_PICKUP_LAT).trim();
                    String lngi = data.getStringExtra(constant.KEY_PICKUP_LNG).trim();
                    isPickupAvailable = true;
                    center = new LatLng(Double.valueOf(lati), Double.valueOf(lngi));
                    cameraPosition = new CameraPosition.Builder().target(center).zoom(constant.MAP_ZOOM_LEVEL).build();
                    if (mMap != null) {
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                    // An "intent_data" extra, when non-empty, becomes the pickup title. getAddress
                    // below then rewrites tvPickupTitle and the title key from the favourite
                    // match.
                    if (data.getStringExtra("intent_data") != null && data.getStringExtra("intent_data").length() > 0) {
                        tvPickupTitle.setText(data.getStringExtra("intent_data"));
                        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, data.getStringExtra("intent_data"));
                    } else {
                        tvPickupTitle.setText(getString(R.string.lbl_pick_up_location));
                        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE, "");
                    }

                    if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                        tvPickupPlace.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS), utils.getPickupAddressObj(sessionManager, constant)));
                    else
                        tvPickupPlace.setText(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS));
                    // Re-geocodes the returned point, overwriting the place text just set and the
                    // session entry chosen by isDropoffClick.
                    getAddress(center);
                }
                if (resultCode == 10) {
                    // The drop-off result is read from the pickup extra keys. The camera animates
                    // to the drop-off coordinates stored in the session, not to those extras.
                    status = 10;
                    String lati = data.getStringExtra(constant.KEY_PICKUP_LAT).trim();
                    String lngi = data.getStringExtra(constant.KEY_PICKUP_LNG).trim();
                    center = new LatLng(Double.valueOf(lati), Double.valueOf(lngi));
                    cameraPosition = new CameraPosition.Builder().target(center).zoom(constant.MAP_ZOOM_LEVEL).build();
                    if (mMap != null) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LAT)), Double.parseDouble(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LNG))), constant.MAP_ZOOM_LEVEL));
                    }
                    if (!getResources().getBoolean(R.bool.is_to_show_full_address))
                        tvDropOffPlace.setText(utils.getShortAddress(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS), utils.getDropOffAddressObj(sessionManager, constant)));
                    else
                        tvDropOffPlace.setText(sessionManager.getStringDetail(constant.KEY_DROP_OFF_LOCATION_ADDRESS));

                    // A non-empty "intent_data" sets the drop-off title. Without it, only the
                    // title key is cleared and the text view keeps its previous value.
                    if (data.getStringExtra("intent_data") != null && data.getStringExtra("intent_data").length() > 0) {
                        sessionManager.setStringDetail(constant.KEY_DROPOFF_LOCATION_TITLE, data.getStringExtra("intent_data"));
                        tvDropOffTitle.setText(data.getStringExtra("intent_data"));
                    } else {
                        sessionManager.setStringDetail(constant.KEY_DROPOFF_LOCATION_TITLE, "");
                    }
                    // No re-geocode happens here. The address and coordinates shown are taken from
                    // the session, and this repeats the camera animation with the drop-off pin.
                    setDropOffLocation();
                }
            }
        }
    }

    /**
     * Opens the pickup search with request code 2. The extra carries KEY_PICKUP as both name and
     * value.
     */
    private void takePickUp() {
        Intent intent = new Intent(context, SearchPickupActivity.class);
        intent.putExtra(constant.KEY_PICKUP, constant.KEY_PICKUP);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
    }

    private void takeDropOff() {
        // Does nothing until a geocode has filled all four fields. Otherwise it commits the last
        // geocoded address and point to the pickup keys before opening the drop-off search with
        // request code 10.
        if(addressTitle!=null && addressLine!=null && lat!=null && lng!=null) {
            sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION, addressTitle.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS, addressLine.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LAT, lat.trim());
            sessionManager.setStringDetail(constant.KEY_PICKUP_LNG, lng.trim());
            Intent intent = new Intent(context, SearchDropOffActivity.class);
            intent.putExtra(constant.KEY_DROPOFF, constant.KEY_DROPOFF);
            intent.putExtra("homeActivity", "Home");
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A card whose alpha is not 1.0 is inactive. The first tap switches to it and, if a
            // location is stored, moves the camera there; otherwise it opens the search. A tap on
            // the card that is already active always opens the search.
            case R.id.llPickupLocation:
                isDropoffClick = false;
                if (llPickupLocation.getAlpha() != 1.0f) {
                    if (utils.isPickupAvailable(sessionManager)) {
                        setPickupLayout();
                        setPickUpLocation();
                    } else {
                        takePickUp();
                        setPickupLayout();
                    }
                } else {
                    takePickUp();
                }
                break;

            case R.id.llDropOffLocation:
                isDropoffClick = true;
                if (llDropOffLocation.getAlpha() != 1.0f) {
                    if (utils.isDropOffAvailable(sessionManager)) {
                        setDropOffLayout();
                        setDropOffLocation();
                    } else {
                        takeDropOff();
                        setDropOffLayout();
                    }
                } else {
                    takeDropOff();
                }
                break;

            case R.id.imgCurrentLocation:
                // Without either location permission the button does nothing. A null last location
                // also leaves the map untouched.
                if (ContextCompat.checkSelfPermission(CarPoolLocation.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CarPoolLocation.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (fusedLocationProviderClient != null && location != null) {
                            center = new LatLng(location.getLatitude(), location.getLongitude());
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), constant.MAP_ZOOM_LEVEL));
                            currentMapZoom = constant.MAP_ZOOM_LEVEL;
                            // After the 1500 ms animation delay, the camera target is geocoded
                            // rather than the raw fix.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    center = mMap.getCameraPosition().target;
                                    callAsync();
                                }
                            }, 1500);
                        }
                    }
                });
                break;
            case R.id.tvDone:
                // Done continues only once the session holds a drop-off; otherwise a message asks
                // for one.
                if (utils.isDropOffAvailable(sessionManager)) {
                    startActivity(new Intent(this, RideShareRoute.class));
                    finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                } else {
                    utils.showOk(getResources().getString(R.string.lbl_select_dropoff_location));
                }
                break;
            case R.id.imgFavoriteAddress:
                // The tag is Boolean true only after a favourite match or a save. A missing tag
                // counts as not a favourite, which opens the save panel pre-filled with the pickup
                // text and hides the pin.
                if (!Boolean.TRUE.equals(imgFavoriteAddress.getTag())) {
                    tvFavoriteAddress.setText(tvPickupPlace.getText().toString());
                    llFavoriteAddress.setVisibility(View.VISIBLE);
                    imgPin.setVisibility(View.GONE);
                }else{
                    Toast.makeText(context,context.getString(R.string.error_favortie),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvCancelFavoriteAddress:
                llFavoriteAddress.setVisibility(View.GONE);
                imgPin.setVisibility(View.VISIBLE);
                break;

            case R.id.tvSaveFavoriteAddress:
                // Other needs a non-empty custom title. Home and Work save at once, and with no
                // option checked the bean keeps no title.
                if(rbOther.isChecked()){
                    if(etFavoriteAddress.getText().toString().length()>0){
                        saveFavoriteAddress();
                    }else{
                        etFavoriteAddress.setError(context.getString(R.string.error_favortie_title));
                    }
                }else{
                    saveFavoriteAddress();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the favourite from the pickup session keys, which hold the last pickup geocode or
     * search result, not the current camera target.
     */
    private void saveFavoriteAddress() {
        favoriteAddressBean = new FavoriteAddressBean();
        favoriteAddressBean.setCountryCode(sessionManager.getStringDetail(constant.KEY_COUNTRY_ID));
        favoriteAddressBean.setPlaceId(sessionManager.getStringDetail(constant.KEY_PICKUP_PLACE_ID).trim());
        favoriteAddressBean.setDescription(sessionManager.getStringDetail(constant.KEY_PICKUP_LOCATION_ADDRESS).trim());
        favoriteAddressBean.setLatitude(sessionManager.getStringDetail(constant.KEY_PICKUP_LAT));
        favoriteAddressBean.setLongitude(sessionManager.getStringDetail(constant.KEY_PICKUP_LNG));
        favoriteAddressBean.setState(sessionManager.getStringDetail(constant.KEY_PICKUP_STATE));
        favoriteAddressBean.setCountryName(sessionManager.getStringDetail(constant.KEY_PICKUP_COUNTRY));
        favoriteAddressBean.setPostalCode(sessionManager.getStringDetail(constant.KEY_PICKUP_POSTAL_CODE));

        if(rbHome.isChecked()){
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_home));
        }else if(rbWork.isChecked()){
            favoriteAddressBean.setTitle(context.getString(R.string.lbl_work));
        }else if(rbOther.isChecked()){
            favoriteAddressBean.setTitle(etFavoriteAddress.getText().toString());
        }

        // Titles are matched case-insensitively and the stored spelling is kept. Saving "home"
        // over an existing "Home" updates that row as "Home", so this path keeps one entry per
        // title.
        int index = -1;
        boolean isAlreadyFavourite = false;
        for (int i = 0; i < favoriteAddressList.size(); i++) {
            if (favoriteAddressList.get(i).getTitle().equalsIgnoreCase(favoriteAddressBean.getTitle())) {
                isAlreadyFavourite = true;
                favoriteAddressBean.setTitle(favoriteAddressList.get(i).getTitle());
                index = i;
                break;
            }
        }

        // The database write and the in-memory list change together, so later matching sees the
        // new favourite without waiting for onResume.
        if (isAlreadyFavourite) {//already favourite
            updateFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.set(index, favoriteAddressBean);
        } else {
            saveFavoriteAddressToDb(favoriteAddressBean);
            favoriteAddressList.add(favoriteAddressBean);
        }
        // After saving, the pickup is shown as a favourite in the title, session and icon, and the
        // panel closes.
        sessionManager.setStringDetail(constant.KEY_PICKUP_LOCATION_TITLE,favoriteAddressBean.getTitle());
        tvPickupTitle.setText(favoriteAddressBean.getTitle());
        imgFavoriteAddress.setImageDrawable((context.getResources().getDrawable(R.drawable.favorite)));
        imgFavoriteAddress.setTag(true);
        llFavoriteAddress.setVisibility(View.GONE);
        imgPin.setVisibility(View.VISIBLE);
    }


    /**
     * Uses the application context. The writable database stays open for this activity's lifetime
     * and is closed in onDestroy.
     */
    private void initDb() {
        favoriteAddressDBHelper = new FavoriteAddressDBHelper(getApplicationContext());
        dbFavoriteAddress = favoriteAddressDBHelper.getWritableDatabase();
    }

    private boolean saveFavoriteAddressToDb(FavoriteAddressBean favoriteAddressDb) {
        return favoriteAddressDBHelper.insertFavoriteAddress(favoriteAddressDb, dbFavoriteAddress);
    }

    private boolean updateFavoriteAddressToDb(FavoriteAddressBean favoriteAddressDb) {
        return favoriteAddressDBHelper.updateFavoriteAddress(favoriteAddressDb, dbFavoriteAddress);
    }

    /**
     * Checking settings requires both fine and coarse permission. Any other case goes to
     * requestPermissions.
     */
    private void checkForPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            checkForLocationEnable();
        } else {
            requestPermissions();
        }
    }

    /**
     * Asks only when utils reports location disabled; if it is enabled, nothing happens.
     */
    private void checkForLocationEnable() {
        if (!utils.isLocationEnable()) {
            displayLocationSettingsRequest(context);
        }
    }
    /**
     * The request is made only when neither permission is granted. When exactly one is held,
     * checkForPermissions reaches this point and nothing is requested.
     */
    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION);
        }
    }
    /**
     * Built once and not cancelable. Its only button opens the system location settings with
     * LOCATION_REQUEST_CODE.
     */
    private void initDialog() {
        locationRequestDialog = new AlertDialog.Builder(context)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setTitle(getString(R.string.lbl_alert_name))
                .setMessage(getString(R.string.lbl_location_setting))
                .setPositiveButton(getString(R.string.lbl_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(mIntent, LOCATION_REQUEST_CODE);
                    }
                }).create();
        locationRequestDialog.setCancelable(false);
    }
    private void displayLocationSettingsRequest(Context context) {
        // High accuracy, with a 60000 ms interval and a 30000 ms fastest interval. The request is
        // used only to check whether device settings meet these needs.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(60000);
        locationRequest.setFastestInterval(30000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());
        result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                // On success a last location is requested, but its result is not used.
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                    }
                });

            }
        });

        result.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure shows the system dialog. Its result returns under
                // REQUEST_CHECK_SETTINGS and reruns checkForLocationEnable. Other failures are
                // ignored, and the cast needs the context to be an Activity.
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        resolvableApiException.startResolutionForResult((Activity) context,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendIntentException) {
                        sendIntentException.printStackTrace();
                    }
                }

            }
        });
    }
    /**
     * Sends the directions URL on the thread-pool executor. The response is only logged, along
     * with any error message it contains.
     */
    private void calculateTimeAndDistance(String url, int status) {
        new CallApiByAsync(url, null, null, new onTaskComplete() {
            @Override
            public void onComplete(String result) {
                LogUtil.d(TAG + "<<callGetTimeDistance>>" + result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has(constant.KEY_ERROR_MESSAGE)) {
                            LogUtil.e(object.getString(constant.KEY_ERROR_MESSAGE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Prefers center when utils accepts its latitude and longitude, and otherwise falls back to
     * the location field. If neither is usable, no geocode runs and Done keeps its current state.
     */
    private void callAsync() {
        if (center != null && utils.isValidLatitude(center.latitude) && utils.isValidLongitude(center.longitude)) {
            getAddress(new LatLng(center.latitude, center.longitude));
        } else if (location != null) {
            getAddress(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }
}
