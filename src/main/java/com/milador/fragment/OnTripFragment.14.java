package com.milador.fragment;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.milador.R;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyEditText;
import com.milador.custom.MyTextView;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import java.util.Locale;

/**
 * Class for driver On trip. Lets the driver navigate, start, hold or end the trip, call the rider or cancel the ride
 */
public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator, InternetCommunicator,HomeActivityCommunicator {
    private GoogleMap googleMap;
    Context context;
    /**
     * When both values are set and nearbyvalidation is "1", arrival is checked against the driver
     * radius.
     */
    private Double distpiclat,distpiclong;
    private TextView tvSos;
    private MyEditText edtPasscode;
    private LatLng pick, drop;
    private Location location;
    Dialog dialogpasscode;
    private MyTextView tvcall,tvArrived;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * isOverlayPermissionShown limits the overlay prompt on the compass button to the first tap.
     */
    private boolean isstarttrip, isOverlayPermissionShown;
    boolean isRideShare, isadminassigned;

    /**
     * These are the ride-share navigation target. Navigation is skipped while either value is
     * null.
     */
    private Double destLat, destLon;
    Constant constant;
    private MyTextView tvFinishTrip, tvUnHoldTrip,tvCallRider, tvEndTrip, tvCarpoolCancelTrip;
    private LinearLayout llEndTrip;
    private FrameLayout frametimer;
    Utils objUtils;
    SessionManager objSessionManager;
    /**
     * The value "1" turns on the radius check before arrival is reported.
     */
    private String nearbyvalidation;
    private Dialog dialog,dialogstarttrip;
    private String destinationAddress;
   private ImageView imgCurrentLocation,imgCompass;
    private Dialog dialogRiderInfo;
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
                    if(nearbyvalidation.equalsIgnoreCase("1")){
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
}
