package com.milador.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.hwangjr.rxbus.RxBus;
import com.milador.R;
import com.milador.bean.StateBean;
import com.milador.bean.Toll;
import com.milador.communicator.HomeActivityCommunicator;
import com.milador.communicator.InternetCommunicator;
import com.milador.communicator.LocationCommunicator;
import com.milador.custom.MyTextView;
import com.milador.service.SocketLocationUpdate;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

public class OnTripFragment extends Fragment implements View.OnClickListener, HttpStateCodes, LocationCommunicator,
        InternetCommunicator, HomeActivityCommunicator {
    private int REQUEST_CHECK_SETTINGS;
    private int LOCATION_REQUEST_CODE;
    private int PERMISSION_SETTINGS;
    private int PERMISSION_SETTINGS_MAP;
    private int CANCEL_REQUEST_REASON_REQUEST_CODE;
    Context context;

    Constant constant;
    SessionManager objSessionManager;
    Utils objUtils;
    private StateBean arrivingScreenResponse;
    private String previousTime;

    boolean isRideShare;

    private TextView tvSos;
    private HomeActivityCommunicator homeActivityCommunicator;
    private CardView cvCancellationTime;
    private TextView tvCancellationTimeProgress, tvCancellationMessage;
    private LinearLayout llStartTrip;
    private ImageView imgEdit;
    private MyTextView tvTimer;

    private Timer pauseTimer;
    private String pickupAddress;
    private Long pauseStartTime;
    private int secondToBeAdd;
    private GifImageView pgloader;
    private ListView lvToll;
    private List<Toll> tolls;
    private boolean isToCalculateToll;
    private Disposable cancellationTimeDisposable;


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
                            String time1 = second / 60 <= 9 ? 0 + "" + second / 60 : second / 60 + "";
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


}
