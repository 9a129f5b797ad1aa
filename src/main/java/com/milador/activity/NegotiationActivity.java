/*
 * Runs a timed fare negotiation screen for one ride request, passed in as the "intent_data"
 * Negotiation extra. setData derives three offers (5% off, 10% off and the full fare) into the
 * shared fares map. Dragging one offer onto tvFare sends it through confirmNegotiationRequest; the
 * confirm button calls acceptRequest and the cancel button calls cancelrequest, each with ids read
 * from SessionManager. A circular countdown from showRequest closes the screen at zero and
 * restarts after a sent offer or an RxBus "message_negotiation" event. onCreate finds the views
 * before filling them and registers with RxBus, which onDestroy undoes.
 */
package com.milador.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.milador.R;
import com.milador.bean.ConfirmRequestBean;
import com.milador.bean.Negotiation;
import com.milador.bean.StateBean;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.CircularProgressBar;
import com.milador.custom.MyTextView;
import com.milador.fragment.HomeFragment;
import com.milador.retro.RetroController;
import com.milador.service.SocketLocationUpdate;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener for the confirm and cancel buttons, its own touch
 * listener for the three fare option views, and receives location callbacks through
 * onLocationUpdate.
 */
public class NegotiationActivity extends AppCompatActivity implements View.OnClickListener, LocationCommunicator, HttpStateCodes, View.OnTouchListener {

    /**
     * Whole-number base fare parsed from the Negotiation's fare string. Every offer in fares is
     * derived from it, and it falls back to 0 when parsing fails.
     */
    private int estimatedfare;
    /**
     * Holds offers under the keys "5", "10" and "actual", written by setData and read by the drop
     * handler, plus a "fare" entry written by riderNegotiated. It is created in the constructor,
     * so it exists before onCreate runs.
     */
    private HashMap<String, String> fares;
    private TextView tvPickup, tvDrop, tvFivePercent, tvTenPercent, tvActualFare,tvHintFivePercent, tvFare;
    private ImageView imgBack, imgCancelRide, imgConfirmRide;
    private Negotiation negotiation;
    private LinearLayout llNegotiation, parentNegotiation;
    private SessionManager objSessionManager;
    private Constant objConstant;
    private Context context;
    private GoogleMap googleMap;
    private CircularProgressBar circularProgressBar;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Request code passed to startActivityForResult when the cancel flow opens
     * CancelRequestResonActivity with isFromRequest set to true.
     */
    private int CANCEL_REQUEST_REASON_REQUEST_CODE = 63;
    private Utils objUtils;


    public NegotiationActivity() {
        fares = new HashMap<>();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, so strings and layouts resolve in
        // that language from the first inflation onward.
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negotiation);

        // Registration lets riderNegotiated receive tagged events. onDestroy unregisters, so the
        // bus drops its reference once the screen is gone.
        RxBus.get().register(this);

        objSessionManager = App.getApp().getSessionManager();
        objUtils = new Utils(NegotiationActivity.this);
        objConstant = App.getApp().getConstant();
        context = NegotiationActivity.this;
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // The toolbar and the views must be looked up first, because setData, showRequest and the
        // enable and disable calls below all dereference them.
        setToolbar();

        initControl();

        // Without this extra, negotiation stays null, no offers are computed and no countdown is
        // started.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("intent_data")) {
            negotiation = (Negotiation) getIntent().getParcelableExtra("intent_data");
            try {
                // parseInt accepts only a plain integer string. A value such as "12.5", or a null
                // fare, throws and lands in the catch, so every offer then shows 0.
                estimatedfare = Integer.parseInt(negotiation.getFare());
            } catch (Exception e) {
                estimatedfare = 0;
            }
            setData();
            // Resumes the countdown from the bean's progress value. A value of 0 or less makes
            // showRequest use the full request_duration instead.
            showRequest(negotiation.getProgress());
            // When the bean reports that negotiation already happened, the confirm button and the
            // drag row are hidden; otherwise both are shown.
            if (negotiation.isDriverNegotiated()) {
                disableNegotiation();
            } else {
                enableNegotiation();
            }
        }

        // The guide is shown while the stored count is at most 10. Each dismissal in
        // showNegotiationDemo adds one, so from a count of 0 it appears eleven times. It runs
        // after showRequest, so the visibility changes it makes win over those made above.
        if (objSessionManager.getIntDetail(objConstant.KEY_IS_NEGOTIATION_DEMO_SHOWN) <= 10) {
            showNegotiationDemo();
        }
    }

    @Override
    public void onLocationUpdate(Location location) {
        try {
            // The session pickup coordinates are stored before the map calls, so they are saved
            // even if the camera moves throw into the catch below.
            double selectedLatitude = location.getLatitude();
            double SelectedLongitude = location.getLongitude();
            LatLng latLng = new LatLng(selectedLatitude, SelectedLongitude);

            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LATITUDE, String.valueOf(selectedLatitude));
            objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LONGITUDE, String.valueOf(SelectedLongitude));

            Log.e("TAG", "latlng::" + latLng);
            // The move and the zoom level 18 are applied as two separate camera updates, the
            // second keeping the new center.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void disableNegotiation() {
        // The confirm button and the drag row always change visibility together, so a rider cannot
        // confirm while the offers are hidden, or the reverse.
        imgConfirmRide.setVisibility(View.GONE);
        llNegotiation.setVisibility(View.GONE);
    }

    private void enableNegotiation() {
        imgConfirmRide.setVisibility(View.VISIBLE);
        llNegotiation.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initControl() {
        tvHintFivePercent = findViewById(R.id.tvHintFivePercent);
        tvPickup = findViewById(R.id.tvPickup);
        tvDrop = findViewById(R.id.tvDrop);
        llNegotiation = findViewById(R.id.llNegotiation);
        parentNegotiation = findViewById(R.id.parentNegotiation);
        tvFivePercent = findViewById(R.id.tvFivePercent);
        tvTenPercent = findViewById(R.id.tvTenPercent);
        tvActualFare = findViewById(R.id.tvActualFare);
        tvFare = findViewById(R.id.tvFare);
        imgConfirmRide = findViewById(R.id.imgConfirmRide);
        imgCancelRide = findViewById(R.id.imgCancelRide);
        circularProgressBar = findViewById(R.id.circularprogressbar);
        imgConfirmRide.setOnClickListener(this);
        imgCancelRide.setOnClickListener(this);
        // The three offer views act through onTouch, which starts a drag, rather than through
        // clicks. onTouch consumes every event, so no click reaches them.
        tvFivePercent.setOnClickListener(null);
        tvFivePercent.setOnTouchListener(this);
        tvTenPercent.setOnClickListener(null);
        tvTenPercent.setOnTouchListener(this);
        tvActualFare.setOnClickListener(null);
        tvActualFare.setOnTouchListener(this);
        // Only ACTION_DROP does any work. Returning true for every event, including
        // ACTION_DRAG_STARTED, keeps this parent receiving the rest of the drag's events.
        parentNegotiation.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DROP:
                        // Drop coordinates are relative to parentNegotiation. A drop counts only
                        // when it lands on tvFare's rectangle; drops elsewhere do nothing.
                        boolean isDropedInsideOfTextView = isViewInBounds((int) event.getX(), (int) event.getY());
                        if (isDropedInsideOfTextView) {
                            // The local state is the dragged view, passed in by dragShadow's
                            // startDrag. Its id picks which fares key is shown and sent.
                            View view = (View) event.getLocalState();
                            String key;
                            switch (view.getId()) {
                                case R.id.tvFivePercent:
                                    // key is assigned inside the get call. Because the default
                                    // branch returns early, key is definitely assigned when it is
                                    // read after the switch.
                                    tvFare.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), fares.get(key = "5")));
                                    break;
                                case R.id.tvTenPercent:
                                    tvFare.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), fares.get(key = "10")));
                                    break;
                                case R.id.tvActualFare:
                                    tvFare.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), fares.get(key = "actual")));
                                    break;
                                default:
                                    return true;
                            }
                            // Sends the chosen offer's string. For example, with a base fare of
                            // 250, dropping the 10% view sends "225".
                            callBookingRequestForNegotiation(fares.get(key));
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        break;
                }
                return true;
            }
        });
    }

    private boolean isViewInBounds(int x, int y) {
        // The drop point is in parentNegotiation's coordinates, so it is tested against tvFare's
        // rectangle in its parent, not its rectangle on screen.
        Rect outRect = new Rect();
        tvFare.getHitRect(outRect);
        // Rect.contains counts the right and bottom edges as outside, so a drop on tvFare's last
        // pixel column or row is treated as a miss.
        return outRect.contains(x, y);
    }

    /**
     * Bus subscriber for the "message_negotiation" tag. It shows the incoming fare with the
     * incoming currency, restarts the countdown at full length and shows the offers again. The
     * parameter shadows the field, so the drop handler keeps using the original bean's currency,
     * and the stored "fare" entry is not one the drop handler reads.
     */
    @Subscribe(
            tags = {
                    @Tag("message_negotiation")
            }
    )
    public void riderNegotiated(Negotiation negotiation) {
        fares.put("fare", negotiation.getFare());
        tvFare.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), negotiation.getFare()));
        showRequest(0);
        enableNegotiation();
    }

    /**
     * method to set toolbar
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The back icon and title ids come from com.drive.driver.R, not com.milador.R. Both must
        // exist in the inflated layout, or the following calls throw.
        imgBack = findViewById(com.drive.driver.R.id.imgLeft);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to onBackPressed, which is overridden to do nothing, so this icon has
                // no effect.
                onBackPressed();
            }
        });
        MyTextView mTitle = findViewById(com.drive.driver.R.id.tvTitle);
        mTitle.setText(getResources().getString(R.string.lbl_negotiation).toUpperCase());
    }

    private void setData() {
        // Integer arithmetic truncates the discount. With 250, the 5% offer is 250 - 1250/100 =
        // 238 and the 10% offer is 250 - 25 = 225. A base fare above about 214 million overflows
        // in estimatedfare * 10.
        fares.put("5", String.valueOf(estimatedfare - ((estimatedfare * 5) / 100)));
        fares.put("10", String.valueOf(estimatedfare - ((estimatedfare * 10) / 100)));
        fares.put("actual", String.valueOf(estimatedfare));

        tvFivePercent.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), fares.get("5")));
        // The hint label repeats the 5% offer.
        tvHintFivePercent.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), fares.get("5")));
        tvTenPercent.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), fares.get("10")));
        tvActualFare.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), fares.get("actual")));

        // The drop target starts with the bean's negotiated fare rather than any value from fares.
        tvFare.setText(String.format(Locale.ENGLISH, "%s%s", negotiation.getCurrency(), negotiation.getNegotiatedFare()));

        tvPickup.setText(negotiation.getPickup());
        tvDrop.setText(negotiation.getDropOff());
    }

    /**
     * Starts or restarts the countdown ring. A positive duration is used as given, while 0 or less
     * uses the request_duration string resource. That resource is parsed outside any try, so it
     * must hold a plain integer.
     */
    private void showRequest(int duration) {

        circularProgressBar.setVisibility(View.VISIBLE);

        try {
            // Stops any countdown already running before a new one starts, as happens when
            // riderNegotiated or a successful offer restarts it. Errors from this call are only
            // logged.
            circularProgressBar.cancelProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A one-element array, so the anonymous listener below can update the count.
        final int[] durat = {0};
        durat[0] = ((duration > 0) ? duration : Integer.parseInt(getResources().getString(R.string.request_duration)));

        int time = Integer.parseInt(getResources().getString(R.string.request_duration));
        // The ring's maximum is always the full request_duration, so a resumed countdown starts
        // partway around the ring.
        circularProgressBar.setMax(time);
        // The ring is given the starting count, a target of 0, the listener, and the starting
        // count in milliseconds (30 seconds becomes 30000).
        circularProgressBar.animateProgressTo(duration <= 0 ? Integer.parseInt(getResources().getString(R.string.request_duration)) : duration, 0, new CircularProgressBar.ProgressAnimationListener() {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationProgress(int progress) {
                try {
                    circularProgressBar.setTitle("" + progress);
                    durat[0] = (durat[0] - 1);

                    // At progress 0 the ring is hidden, KEY_COUNT_OF_NEGOTIATION is raised by one,
                    // and the screen closes without setting a result.
                    if (progress == 0) {
                        try {
                            circularProgressBar.setVisibility(View.GONE);
                            objSessionManager.setIntDetail(objConstant.KEY_COUNT_OF_NEGOTIATION, objSessionManager.getIntDetail(objConstant.KEY_COUNT_OF_NEGOTIATION) + 1);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationFinish() {

            }
        }, (durat[0]) * 1000);
    }

    @Override
    public void onClick(View view) {
        // Confirm accepts the request and moves on to the trip (nextIntent true). Cancel takes the
        // path that opens the reason screen without waiting for a result (isFromRequest false).
        switch (view.getId()) {
            case R.id.imgConfirmRide:
                callAcceptRequestForNegotiation(true);
                break;
            case R.id.imgCancelRide:
                callCancelNegotiationRequest(false);
                break;
        }
    }

    /**
     * Posts a cancel with the fixed status "503", plus organization, request, car and
     * admin-assigned values from the session. The rider id is added only when it is non-empty. On
     * HTTP 200 with status "1", the reason screen opens; statuses "3" or "4", or HTTP 401, clear
     * KEY_LOGIN. Any other HTTP code only hides the progress dialog.
     */
    private void callCancelNegotiationRequest(boolean isFromRequest) {
        // This progress dialog cannot be dismissed by the user. Each callback below hides it
        // before anything else.
        objUtils.showUnCancellableGifProgressDialog(NegotiationActivity.this, null, getResources().getString(R.string.lbl_loading));
        final HashMap<String, String> textMap = new HashMap<>();

        textMap.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        if (objSessionManager.getStringDetail(objConstant.KEY_RIDER_ID) != null && objSessionManager.getStringDetail(objConstant.KEY_RIDER_ID).length() > 0)
            textMap.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_RIDER_ID));

        textMap.put(objConstant.KEY_REQUEST_ID, objSessionManager.getStringDetail(objConstant.KEY_REQUEST_ID));
        textMap.put(objConstant.KEY_CAR_ID, objSessionManager.getStringDetail(objConstant.KEY_CAR_ID));
        textMap.put(objConstant.KEY_STATUS, "503");
        // The admin-assigned flag is stored as an int and sent as its decimal string, for example
        // "1".
        textMap.put(objConstant.KEY_IS_FROM_ADMIN, "" + objSessionManager.getIntDetail(objConstant.KEY_ADMIN_ASSIGNED));
        LogUtil.e("Request Param callRejectRequest " + textMap.toString());

        final Call<StateBean> call = RetroController.getRetroWS(getApplicationContext()).cancelrequest(textMap);

        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, Response<StateBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {
                    if (response != null) {
                        // Errors while reading the body, such as a null body, are caught and
                        // logged, and no message is shown.
                        try {

                            LogUtil.e("<<callRejectRequestAPI>>" + response.body().toString());

                            if (response.body().responseStatus.equals("1")) {
                                // From a request, the server message is shown and the reason
                                // screen opens for a result carrying the request, user and car
                                // ids. Otherwise the reason screen opens with only an empty
                                // "Cancel request" extra.
                                if (isFromRequest) {

                                    objUtils.showOk(response.body().getMessage());

                                    Intent intent = new Intent(getApplicationContext(), CancelRequestResonActivity.class);
                                    intent.putExtra(objConstant.KEY_REQUEST_ID, textMap.get(objConstant.KEY_REQUEST_ID));
                                    intent.putExtra(objConstant.KEY_USER_ID, textMap.get(objConstant.KEY_USER_ID));
                                    intent.putExtra(objConstant.KEY_CAR_ID, textMap.get(objConstant.KEY_CAR_ID));
                                    startActivityForResult(intent, CANCEL_REQUEST_REASON_REQUEST_CODE);

                                } else {

                                    Intent intent = new Intent(getApplicationContext(), CancelRequestResonActivity.class);
                                    intent.putExtra("Cancel request", "");
                                    startActivity(intent);

                                }

                            } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {

                                objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                                objUtils.setAlertMessage(response.body().message, getApplicationContext());
                            } else {
                                // Any other response status shows a non-cancelable alert whose OK
                                // only dismisses it, so the screen stays open.
                                AlertDialog.Builder alert = new AlertDialog.Builder(NegotiationActivity.this);
                                alert.setTitle(R.string.lbl_alert_name);
                                alert.setCancelable(false);
                                alert.setMessage(response.body().message);

                                alert.setPositiveButton(getApplicationContext().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                alert.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (response.code() == 401) {
                    objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                    objUtils.setAlertMessage(response.message(), getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();

                // A network failure hides the loading dialog and shows the generic
                // server-unreachable message.
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });
    }

    /**
     * Sends the dragged offer as a negotiation fare, marked as coming from the driver side with
     * "1". On status "1" the countdown restarts at full length and the offers are hidden until the
     * next bus event. Status "5" shows a message and keeps the screen; any other status shows a
     * message whose OK closes the screen.
     */
    private void callBookingRequestForNegotiation(String fare) {
        objUtils.showUnCancellableGifProgressDialog(NegotiationActivity.this, null, getResources().getString(R.string.lbl_loading));
        HashMap<String, String> mapData = new HashMap<>();

        mapData.put(objConstant.KEY_DRIVER_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_DRIVER_ID));
        mapData.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        mapData.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_RIDER_ID));
        mapData.put(objConstant.KEY_NEGOTIATION_FARE, fare);
        mapData.put(objConstant.KEY_REQUEST_ID, objSessionManager.getStringDetail(objConstant.KEY_REQUEST_ID));
        mapData.put(objConstant.KEY_IS_FROM_DRIVER, "1");

        LogUtil.e("<<REQUEST PARAMS>>" + mapData.toString());

        RetroController.getRetroWS(NegotiationActivity.this).confirmNegotiationRequest(mapData).enqueue(new Callback<ConfirmRequestBean>() {
            @Override
            public void onResponse(Call<ConfirmRequestBean> call, final Response<ConfirmRequestBean> response) {
                objUtils.hideGifProgressDialog();
                if (response.code() == 200) {

                    if (response.body() != null && response.body().getResponseStatus().equals("1")) {
                        LogUtil.e("<<RESPONSE>>" + response.body().toString());
                        // Passing 0 restarts the countdown at the full request_duration.
                        showRequest(0);
                        disableNegotiation();
                    } else if (response.body() != null && response.body().getResponseStatus().equals("5")) {
                        objUtils.getAlerDialog().setMessage(response.body().getMessage())
                                .setPositiveButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).setCancelable(false).create().show();

                    } else {
                        objUtils.getAlerDialog().setMessage(response.body().getMessage())
                                .setPositiveButton(getResources().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                    }
                } else {
                    // Any HTTP code other than 200 gets the same message as a network failure.
                    objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
                }
            }

            @Override
            public void onFailure(Call<ConfirmRequestBean> call, Throwable t) {
                LogUtil.e("<<callReqestDriver>>" + t.getCause());
                objUtils.hideGifProgressDialog();
                objUtils.showOk(getResources().getString(R.string.lbl_server_cant_be_reached));
            }
        });

    }

    /**
     * callAcceptRequestAPI() is used to send data to the server to confirm ride
     */
    private void callAcceptRequestForNegotiation(final boolean nextIntent) {
        // When nextIntent is false, onResponse does not hide this dialog; only onFailure hides it
        // in every case.
        objUtils.showUnCancellableGifProgressDialog(NegotiationActivity.this, null, getResources().getString(R.string.lbl_loading));
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put(objConstant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(objConstant.KEY_ORGANIZATION));
        mapData.put(objConstant.KEY_USER_ID, objSessionManager.getStringDetail(objConstant.KEY_RIDER_ID));
        mapData.put(objConstant.KEY_REQUEST_ID, objSessionManager.getStringDetail(objConstant.KEY_REQUEST_ID));
        // The optional language is sent only when the session holds a non-empty default language.
        mapData.put(objConstant.KEY_FLAG, "1");

        if (objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE) != null && !objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE).isEmpty()) {
            mapData.put(objConstant.KEY_LANGUAGE, objSessionManager.getStringDetail(objConstant.KEY_DEFAULT_LANGUAGE));
        }
        mapData.put(objConstant.KEY_IS_FROM_DRIVER, "1");
        LogUtil.e("Request Param callAcceptRequestAPI " + mapData.toString());

        Call<StateBean> call = RetroController.getRetroWS(context).acceptRequest(mapData);

        call.enqueue(new Callback<StateBean>() {
            @Override
            public void onResponse(Call<StateBean> call, final Response<StateBean> response) {
                if (nextIntent) {
                    objUtils.hideGifProgressDialog();
                }

                // With a null body nothing at all happens after the dialog logic above.
                if (response != null && response.body() != null) {
                    LogUtil.e("<<callAcceptRequestAPI>>" + response.body().toString());
                    if (response.body().responseStatus.equals("1")) {
                        // String.valueOf stores the pickup and dropoff objects' toString text,
                        // while the separate coordinate and address fields keep the raw values.
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP, String.valueOf(response.body().getPickup()));
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LONGITUDE, response.body().getPickup().getPickupLongitude());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LATITUDE, response.body().getPickup().getPickupLatitude());
                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_ADDRESS, response.body().getPickupAddress());
                        objSessionManager.setStringDetail(objConstant.KEY_DROPOFF, String.valueOf(response.body().getDropoff()));
                        objSessionManager.setStringDetail(objConstant.KEY_START_TRIP_VERIFICATION, response.body().getStarttripverification());
                        // Dropoff coordinates are written only when the response has a dropoff, so
                        // older stored values remain otherwise.
                        if (response.body().getDropoff() != null) {
                            objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LATITUDE, response.body().getDropoff().getDropoffLatitude());
                            objSessionManager.setStringDetail(objConstant.KEY_DROPOFF_LONGITUDE, response.body().getDropoff().getDropoffLongitude());
                        }
                        objSessionManager.setStringDetail(objConstant.KEY_DESTINATION_ADDRESS, response.body().getDestinationAddress());
                        if (nextIntent) {
                            final Intent intent = new Intent(context, MainActivity.class);
                            // The ride-share flag is added only when the session value is exactly
                            // "1".
                            if (objSessionManager.getStringDetail(objConstant.KEY_IS_RIDE_SHARE) != null && objSessionManager.getStringDetail(objConstant.KEY_IS_RIDE_SHARE).equals("1")) {
                                intent.putExtra(objConstant.KEY_IS_RIDE_SHARE, true);
                            }

                            if (response.body().getRequestType() != null) {
                                //I.e, this is the ride later booking
                                switch (response.body().getRequestType()) {
                                    // Request type "5" opens ScheduleTrips and leaves this screen
                                    // open. Every other type, and a missing type, returns result
                                    // 52 with a MainActivity (trip screen) intent and closes the screen.
                                    case "5":
                                        final Intent platform = new Intent(context, ScheduleTrips.class);
                                        startActivity(platform);
                                        ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_down_out);
                                        break;
                                    default:
                                        setResult(HomeFragment.RESULT_SHOW_TRIP, intent);
                                        finish();
                                }
                            } else {
                                setResult(HomeFragment.RESULT_SHOW_TRIP, intent);
                                finish();
                            }



                        }

                        // Without a next screen, the pickup coordinates from the response are
                        // stored again once a last known location exists. Without either location
                        // permission the method returns here.
                        if (!nextIntent) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    if (location != null) {
                                        // The device location is used only as a non-null check;
                                        // the coordinates saved come from the response.
                                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LONGITUDE, response.body().getPickup().getPickupLongitude());
                                        objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LATITUDE, response.body().getPickup().getPickupLatitude());
                                    }
                                }
                            });
                        }
                    } else if (response.body().responseStatus.equals("2")) {
                        objUtils.showOk(response.body().message, context);
                    } else if (response.body().responseStatus.equals("3") || response.body().responseStatus.equals("4")) {
                        objUtils.showOk(response.body().message, context);
                        objSessionManager.setIntDetail(objConstant.KEY_LOGIN, 0);
                        Intent i = new Intent(context, LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        objUtils.clearSession();
                        startActivity(i);
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle(R.string.lbl_alert_name);
                        alert.setCancelable(false);
                        alert.setMessage(response.body().message);
                        alert.setPositiveButton(context.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // After OK, the same response body is routed by its status through
                                // checkRequestState.
                                checkRequestState(response.body());
                            }
                        });

                        alert.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<StateBean> call, Throwable t) {
                objUtils.hideGifProgressDialog();
            }
        });
    }

    /**
     * Routes on the response status against Constant's request and trip states. Any status that
     * matches none of them does nothing, and any exception is logged.
     */
    private void checkRequestState(StateBean statebean) {
        try {
            String responceStatus = statebean.responseStatus;
            String responceMsg = statebean.message;

            if (responceStatus.equals(Constant.STATUS_REQUEST_ACCEPTED)) {
                // For an accepted request, the pickup is saved and an ETA lookup runs from the
                // last known location to the pickup. Both need a location permission and a
                // non-null location.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        try {
                            if (location != null) {
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LONGITUDE, statebean.getPickup().getPickupLongitude());
                                objSessionManager.setStringDetail(objConstant.KEY_PICKUP_LATITUDE, statebean.getPickup().getPickupLatitude());
                                // Parsing the pickup strings can throw, and the inner catch keeps
                                // that from escaping the listener.
                                objUtils.getEtaUrl(location.getLatitude(), location.getLongitude(), Double.parseDouble(statebean.getPickup().getPickupLatitude()), Double.parseDouble(statebean.getPickup().getPickupLongitude()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (responceStatus.equals(Constant.STATUS_DRIVER_ARRIVED)) {
                // Driver arrived and trip started both return result 52 with a MainActivity (trip screen)
                // intent. Trip started also sets STATUS_TRIP_STARTED_FLAG.
                Intent intent = new Intent(context, MainActivity.class);
                setResult(HomeFragment.RESULT_SHOW_TRIP, intent);
                finish();
            } else if (responceStatus.equals(Constant.STATUS_TRIP_STARTED)) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra(Constant.STATUS_TRIP_STARTED_FLAG, true);
                setResult(HomeFragment.RESULT_SHOW_TRIP, intent);
                finish();
            } else if (responceStatus.equals(Constant.STATUS_TRIP_ENDED)) {

                // Ending a trip resets the app-wide trip state, stops location updates if the
                // service runs, and clears distance and hold time. It then opens the summary
                // screen and closes this one.
                App.getApp().setSendRequestId(false);
                App.getApp().setCalculateDistance(false);
                App.getApp().setDistancekm(0);
                App.getApp().setUnit("");
                App.getApp().setFirstTime(false);

                if (isMyServiceRunning(SocketLocationUpdate.class))
                    stopServiceCall();

                objSessionManager.setStringDetail(objConstant.KEY_DISTANCE_COVERED, "");
                objSessionManager.setStringDetail(objConstant.KEY_HOLD_TIME, "");

                Intent thankYou = new Intent(context, TripSummaryActivity.class);
                thankYou.putExtra(objConstant.KEY_SUMMARY_DATA, "");
                thankYou.putExtra(objConstant.KEY_PICKUP, statebean.getPickupAddress());
                thankYou.putExtra(objConstant.KEY_DROPOFF, statebean.getDestinationAddress());
                thankYou.putExtra(objConstant.KEY_FARE, statebean.getActualPayment());
                thankYou.putExtra(objConstant.KEY_PAYMENT_TYPE, statebean.getPaymentType());
                thankYou.putExtra(objConstant.KEY_RIDER_IMAGE, statebean.getRiderImage());
                thankYou.putExtra(objConstant.KEY_RIDER_NAME, statebean.getRiderName());
                thankYou.putExtra(objConstant.KEY_IS_PROMOTION, statebean.getIsPromotion());
                thankYou.putExtra(objConstant.KEY_PROMO_CODE_DESCRIPTION, statebean.getPromoCodeDescription());
                thankYou.putExtra(objConstant.KEY_ADMIN_ASSIGNED_FLAG, false);

                App.getApp().is_arrived = false;

                if (statebean.getCountryCurrency() != null)
                    thankYou.putExtra(objConstant.KEY_CURRENCY, statebean.getCountryCurrency());
                else {
                    // When the currency is null, the literal string "null" is sent, and the
                    // summary screen receives that text.
                    thankYou.putExtra(objConstant.KEY_CURRENCY, "null");
                    LogUtil.e("Currency is null");
                }
                startActivity(thankYou);
                ((Activity) context).finish();

            } else if (responceStatus.equals(Constant.STATUS_TRIP_REJECTED)) {

                // Rejected, driver-cancelled and timed-out requests stop location updates when the
                // service is running. The user-cancelled branch below does not. All four restart
                // MainActivity as a new, cleared task and close this screen.
                if (isMyServiceRunning(SocketLocationUpdate.class))
                    stopServiceCall();

                Intent platform = new Intent(context, MainActivity.class);
                platform.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(platform);
                ((Activity) context).finish();
            } else if (responceStatus.equals(Constant.STATUS_DRIVER_CANCELLED_THE_TRIP)) {
                if (isMyServiceRunning(SocketLocationUpdate.class))
                    stopServiceCall();

                Intent platform = new Intent(context, MainActivity.class);
                platform.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(platform);
                ((Activity) context).finish();
            } else if (responceStatus.equals(Constant.STATUS_USER_CANCELLED_THE_TRIP)) {
                Intent platform = new Intent(context, MainActivity.class);
                platform.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(platform);
                ((Activity) context).finish();
            } else if (responceStatus.equals(Constant.STATUS_REQUEST_TIME_OUT)) {
                if (isMyServiceRunning(SocketLocationUpdate.class))
                    stopServiceCall();

                Intent platform = new Intent(context, MainActivity.class);
                platform.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(platform);
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the static updateLocation flag and asks App to stop location updates; the service
     * itself is not stopped here.
     */
    private void stopServiceCall() {
        SocketLocationUpdate.updateLocation = false;
        App.getApp().stopLocationUpdate();
    }

    /**
     * Scans the running services and returns true on the first one whose fully qualified class
     * name matches serviceClass, or false after a full scan.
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
     * Back presses do nothing, so the screen leaves through the countdown's end or the finish
     * calls in the network callbacks.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no bus event reaches a destroyed
        // activity.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on the three offer views starts a drag. The matching cases fall through
        // into an empty default, which does nothing more.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.tvActualFare:
                case R.id.tvFivePercent:
                case R.id.tvTenPercent:
                    dragShadow(v);
                default:
                    // Do nothing
            }
        }
        // Returning true consumes every touch on these views, so clicks and later events never
        // reach other handlers.
        return true;
    }

    private void dragShadow(View v) {
        // The clip data carries empty text because the drop handler reads the dragged view from
        // the local state, not from the clip.
        ClipData data = ClipData.newPlainText("", "");
        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
        // Passes the view itself as local state, with no flags, so the drag stays inside this
        // window.
        v.startDrag(data, shadowBuilder, v, 0);
    }

    /**
     * Overlays the drag guide with a looping hand animation and hides the address area, the
     * confirm button and the countdown ring. The ring is only hidden, not cancelled. Tapping the
     * overlay restores them and raises the demo count by one.
     */
    private void showNegotiationDemo() {
        findViewById(R.id.parentAddress).setVisibility(View.GONE);
        final FrameLayout flGuide = findViewById(R.id.flGuide);
        flGuide.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(NegotiationActivity.this, R.anim.anim_drag);
        findViewById(R.id.ivHand).startAnimation(animation);

        imgConfirmRide.setVisibility(View.GONE);
        circularProgressBar.setVisibility(View.GONE);

        flGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.parentAddress).setVisibility(View.VISIBLE);
                // The confirm button copies the drag row's visibility, so a negotiation already
                // disabled keeps it hidden after the guide closes.
                imgConfirmRide.setVisibility(llNegotiation.getVisibility());
                circularProgressBar.setVisibility(View.VISIBLE);

                animation.cancel();
                flGuide.setVisibility(View.GONE);
                objSessionManager.setIntDetail(objConstant.KEY_IS_NEGOTIATION_DEMO_SHOWN, objSessionManager.getIntDetail(objConstant.KEY_IS_NEGOTIATION_DEMO_SHOWN) + 1);
            }
        });
    }
}
