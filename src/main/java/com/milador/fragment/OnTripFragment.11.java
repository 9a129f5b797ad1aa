package com.milador.fragment;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.milador.R;
import com.milador.activity.CarUpgradeActivity;
import com.milador.bean.AppStatusBean;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

/**
 * Trip screen for the driver, from request acceptance through arrival, trip start and end. It also
 * serves pooled rides. Most actions route through this fragment's own onClick, because the views
 * register it as their listener.
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator,
        HomeActivityCommunicator {


    SessionManager objSessionManager;
    Utils objUtils;
    Constant constant;
    Context context;
    private View onTripView;
    LinearLayout llNavigation;
    private MyTextView tvCallRider;
    private boolean isstarttripflaged;
    private boolean isstarttrip;
    private boolean isNegotiatedRequest;
    private Marker pickupMarker;
    private Marker dropoffMarker;
    private ImageView imgCompass;
    private ImageView imgCurrentLocation;
    private ImageView imgEdit;
    private ImageView imgCarType;
    private CardView cvCancellationTime;
    private TextView tvCancellationTimeProgress;
    private TextView tvCancellationMessage;
    private FloatingActionButton fabMultipleDestination;
    private String destinationAddress;
    boolean isRideShare;

    private View dividerEndTrip;
    private LinearLayout llCarType;
    private LinearLayout llStartTrip;
    private LinearLayout llEndTrip;
    private LinearLayout llpayment;
    private MyTextView tvAddress;
    private MyTextView tvArrived;
    private MyTextView tvCarType;
    private MyTextView tvPaymentType;
    private MyTextView tvcall;
    private MyTextView tvCarpoolCancelTrip;
    private MyTextView tvEndTrip;
    private MyTextView tvUnHoldTrip;

    private MyTextView tvFinishTrip;
    private ListView lvRideShare;
    private FrameLayout frametimer;
    private LinearLayout llRideShare;

    private String riderName,  riderImage;
    private TextView tvSos;
    private AlertDialog locationRequestDialog;
    private int LOCATION_REQUEST_CODE;
    private MyTextView tvTimer;
    boolean isadminassigned;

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
}
