/*
 * Asks the server for the user's current app status, stores the returned flags and profile fields
 * in the session, and opens the screen that matches the returned state code. onCreate sets up
 * helpers and opens the trip-parameter database, then calls callCheckAppStatusAPI. Its callback
 * saves session values. It then either shows an image banner or calls navigateToScreenState
 * directly. On the banner path, navigation waits for the dialog's dismiss listener, so it runs
 * once the banner is closed by hand or by the interval timer. navigateToScreenState rebuilds the
 * trip-parameter table, copies user fields into the session, starts the target activity on a
 * cleared task and finishes this one.
 */
package com.milador.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.milador.R;
import com.milador.bean.AppStatusBean;
import com.milador.communicator.InternetCommunicator;
import com.milador.database.TripParameterDBHelper;
import com.milador.retro.RetroController;
import com.milador.util.App;
import com.milador.util.Constant;
import com.milador.util.HttpStateCodes;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.Utils;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Never calls setContentView, so the only UI it shows is dialogs before it hands off to another
 * activity. Implementing InternetCommunicator gives it retry(), which runs the status request
 * again.
 */
public class CheckAppStatusActivity extends AppCompatActivity implements InternetCommunicator, HttpStateCodes {

    /**
     * Instance used to read the key names for the session and the intent extras; INTERVAL_BANNER
     * is read statically instead.
     */
    Constant constant;
    /**
     * Created in showBannerDialog. It closes either from its close icon or from the timer, and its
     * dismiss listener is what starts navigation on the banner path.
     */
    private Dialog bannerDialog;
    /**
     * Created only after the banner image loads. It is disposed in onPause and in the banner's
     * dismiss listener, so null here means the image never loaded or no banner was shown.
     */
    private CompositeDisposable bannerDisposable;
    Utils objUtils;
    SessionManager objSessionManager;
    /**
     * Opened in onCreate and closed in onDestroy. dbTripParameter is passed to this helper on
     * every delete and insert, so both must stay open until navigation is done.
     */
    private TripParameterDBHelper tripParameterDBHelper;
    private SQLiteDatabase dbTripParameter;

    /**
     * Wraps the base context with the app's locale, so the strings read here (organization key,
     * dialog labels) resolve in the selected language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(App.getApp().setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every helper is built before callCheckAppStatusAPI, because the request and its callback
        // read objUtils, constant and the session right away.
        super.onCreate(savedInstanceState);
        objUtils = new Utils(this);
        constant = new Constant();
        objSessionManager = new SessionManager(this);
        tripParameterDBHelper = new TripParameterDBHelper(getApplicationContext());
        // Opened writable up front because navigateToScreenState deletes and inserts
        // trip-parameter rows from the network callback.
        dbTripParameter = tripParameterDBHelper.getWritableDatabase();
        callCheckAppStatusAPI();
    }

    /**
     * Sends the status request asynchronously through Retrofit, so the callbacks come back later
     * on the main thread and this method returns at once. When no network is reported, nothing is
     * sent and a dialog is shown instead.
     */
    private void callCheckAppStatusAPI() {
        if (objUtils.isNetworkAvailable()) {
            HashMap<String, String> mapParam = new HashMap<>();
            // A non-empty organization key in resources wins and is also saved to the session.
            // Otherwise the value stored earlier is sent, trimmed. For example, an empty resource
            // string makes the request use the session value.
            if (getResources().getString(R.string.organization_key) != null && getResources().getString(R.string.organization_key).length() > 0) {
                mapParam.put(constant.KEY_USER_ORGANIZATION_KEY, getResources().getString(R.string.organization_key));
                objSessionManager.setStringDetail(constant.KEY_ORGANIZATION, getResources().getString(R.string.organization_key));
            } else {
                mapParam.put(constant.KEY_USER_ORGANIZATION_KEY, objSessionManager.getStringDetail(constant.KEY_ORGANIZATION).trim());
            }
            // These three values are fixed and sent with every request no matter what the session
            // holds.
            mapParam.put(constant.KEY_SUBVERSION, "1.0.2");
            mapParam.put(constant.KEY_USER_TYPE, "2");
            mapParam.put("need_user_data", "1");

            LogUtil.e("<<Status>> Request Param callCheckAppStatusAPI " + mapParam.toString());

            Call<AppStatusBean> getAppStatusCall = RetroController.getRetroWS(this)
                    .checkAppStatus(mapParam);
            getAppStatusCall.enqueue(new Callback<AppStatusBean>() {
                @Override
                public void onResponse(@NonNull Call<AppStatusBean> call, @NonNull final Response<AppStatusBean> response) {
                    // Only 200 and 401 are handled. Any other HTTP code leaves this activity open
                    // with no message.
                    if (response.code() == 200) {
                        if (response != null) {
                            // Any exception below, for instance from a null field in the body, is
                            // caught and printed here. The remaining session writes and the
                            // navigation are then skipped.
                            try {
                                LogUtil.e("<<Status>><<callCheckAppStatusAPI>>" + response.body().toString());
                                // The subscription flag and message are reset to defaults before
                                // the server values are read. If reading the body throws on the
                                // next lines, the stored values stay at these defaults rather than
                                // at an older response's values.
                                objSessionManager.setStringDetail(constant.KEY_IS_TO_ASK_GO_ONLINE, "1");
                                objSessionManager.setIntDetail(constant.KEY_IS_SHOW_SUBSCRIPTION, 0);
                                objSessionManager.setStringDetail(constant.KEY_SUBSCRIPTION_WARNING_MSG, "");
                                objSessionManager.setIntDetail(constant.KEY_IS_SHOW_SUBSCRIPTION, response.body().getIsShowSubscription());
                                objSessionManager.setStringDetail(constant.KEY_SUBSCRIPTION_WARNING_MSG, response.body().getSubscription_warning_msg());
                                objSessionManager.setStringDetail(constant.KEY_RIDEHAILING_ID, response.body().getRide_hailing_id());
                                objSessionManager.setStringDetail(constant.KEY_GROUP_BOOKING, response.body().getGroup_booking());
                                objSessionManager.setStringDetail(constant.KEY_PAYMENT_TYPE, response.body().getPaymentType());
                                objSessionManager.setStringDetail(constant.KEY_ALLOW_AGENT_COLLECTION, response.body().getAllow_agent_collection());
                                objSessionManager.setStringDetail(constant.KEY_IS_HARD_HEARING, response.body().getHardHearing());
                                // First name is written here and again in navigateToScreenState,
                                // so it is stored even when the status is not "1".
                                objSessionManager.setStringDetail(constant.KEY_FIRST_NAME, response.body().getUserData().getFirstName());

                                // The home fields are optional. A failure reading them is
                                // swallowed so the writes after this block still run.
                                try {
                                    objSessionManager.setStringDetail(constant.KEY_HOME_ADDRESS, response.body().getUserData().getHomeAddress());
                                    objSessionManager.setStringDetail(constant.KEY_HOME_PHONE_NUMBER, response.body().getUserData().getHomeNumber());
                                    objSessionManager.setStringDetail(constant.KEY_HOME_NUMBER_CODE, response.body().getUserData().getHomeNumberCode());
                                } catch (Exception e) {
                                }

                                objSessionManager.setStringDetail(constant.KEY_LAST_NAME, response.body().getUserData().getLastName());
                                objSessionManager.setStringDetail(constant.KEY_DISABILITY, response.body().getUserData().getDisability());
                                // The check flag becomes "1" only when the server sends a
                                // non-empty disability and no flag was stored yet. In every other
                                // case it becomes "2". Trace: first run with disability "x" and an
                                // empty flag gives "1"; the next run finds "1" stored, not empty,
                                // and writes "2".
                                if (response.body().getUserData().getDisability() != null &&
                                        !response.body().getUserData().getDisability().isEmpty() &&
                                        objSessionManager.getStringDetail(constant.KEY_IS_DISABILITY_CHECKED).isEmpty()) {
                                    objSessionManager.setStringDetail(constant.KEY_IS_DISABILITY_CHECKED, "1");
                                } else {
                                    objSessionManager.setStringDetail(constant.KEY_IS_DISABILITY_CHECKED, "2");
                                }
                                objSessionManager.setStringDetail(constant.KEY_IS_IN_QUEUE, response.body().getIsInQueue());
                                objSessionManager.setStringDetail(constant.KEY_IS_TO_SHOW_CHARITY, response.body().getIsTOShowCharity());
                                objSessionManager.setStringDetail(constant.KEY_CAR_POOL_SERVICE_STATUS, response.body().getCarpoolServiceStatus());
                                objSessionManager.setStringDetail(constant.KEY_IS_SUB_DRIVER, response.body().getIsSubDriver());
                                // The count arrives as text and is parsed, for example "3" becomes
                                // 3. Text that is not a number throws NumberFormatException, which
                                // the outer catch takes, so navigation is skipped.
                                if (response.body().getCount_of_negotiation() != null) {
                                    objSessionManager.setIntDetail(constant.KEY_COUNT_OF_NEGOTIATION, Integer.parseInt(response.body().getCount_of_negotiation()));
                                }
                                AppStatusBean appStatusBean = response.body();
                                // "1" continues to navigation, "4" shows the server message, and
                                // "7" shows the update dialog. Any other value leaves this
                                // activity open with no dialog.
                                if (appStatusBean.getResponseStatus().equals("1")) {
                                    // With a non-empty banner URL, navigation is deferred to the
                                    // banner's dismiss listener. Without one, it runs immediately.
                                    if (response.body().getBannerUrl() != null && response.body().getBannerUrl().length() > 0) {
                                        showBannerDialog(response.body());
                                    } else {
                                        navigateToScreenState(response.body());
                                    }
                                } else if (appStatusBean.getResponseStatus().equals("4")) {
                                    // Shows the server's message and goes no further; the user
                                    // stays on this activity.
                                    objUtils.setAlertMessage(response.body().getMessage(), CheckAppStatusActivity.this);
                                } else if (appStatusBean.getResponseStatus().equals("7")) {
                                    // App update required: open the store page
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckAppStatusActivity.this);
                                    // Has only a positive button. Its handler opens the store
                                    // listing for the package name held in resources.
                                    builder.setTitle(R.string.lbl_alert_name);
                                    builder.setMessage(response.body().getMessage());
                                    builder.setPositiveButton(getString(R.string.lbl_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The dialog is dismissed before the store intent
                                                    // starts, so it is not left attached to this
                                                    // activity.
                                                    dialog.dismiss();
                                                    Intent intent;
                                                    try {
                                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.driver_package_name)));
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException e) {
                                                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.driver_package_name)));
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                    // No navigation follows this dialog. This activity stays in
                                    // place after the store page opens.
                                    builder.show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (response.code() == 401) {
                        // On 401 the stored login flag is set to 0, then the HTTP reason phrase is
                        // shown in an alert.
                        objSessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                        objUtils.setAlertMessage(response.message(), CheckAppStatusActivity.this);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AppStatusBean> call, @NonNull Throwable t) {
                    LogUtil.e("Exception" + t);
                    // The request is sent again at once only when checkCause accepts the
                    // throwable. This method adds no delay and no limit on repeats.
                    if (objUtils.checkCause(t)) {
                        callCheckAppStatusAPI();
                    }
                }
            });
        } else {
            // Nothing is sent while offline. retry(), from InternetCommunicator, is the entry
            // point that runs this method again.
            objUtils.networkNotAvailableDialog(CheckAppStatusActivity.this);
        }
    }

    /**
     * Runs in a fixed order: rebuild the trip-parameter table, copy user and settings fields into
     * the session, switch on the state code to start the next screen, then check for the referral
     * extra. It is called both from the network callback and from the banner's dismiss listener.
     */
    private void navigateToScreenState(AppStatusBean appStatusBean) {
        LogUtil.e("<<Status>><<callCheckAppStatusAPI>>" + appStatusBean.getStatecode());
        try {
            // A null list leaves the table as it is. A non-null list, even an empty one, clears it
            // first; an empty list leaves the table empty. If an insert throws partway, the table
            // keeps the rows inserted so far and the method carries on.
            if (appStatusBean.getTripParameterList() != null) {
                tripParameterDBHelper.deleteAllTripParameter(dbTripParameter);
                for (int i = 0; i < appStatusBean.getTripParameterList().size(); i++) {
                    saveTripParamToDb(appStatusBean.getTripParameterList().get(i).getParameterKey(),
                            appStatusBean.getTripParameterList().get(i).getParameterLabel(),
                            appStatusBean.getTripParameterList().get(i).getIsEnabled());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These writes sit outside any try in this method. An exception here goes to the caller:
        // from onResponse it reaches the outer catch there, and from the dismiss listener it is
        // not caught in this class.
        objSessionManager.setStringDetail(constant.DRIVER_NAME, appStatusBean.getUserData().getName());
        objSessionManager.setStringDetail(constant.KEY_FIRST_NAME, appStatusBean.getUserData().getFirstName());
        objSessionManager.setStringDetail(constant.KEY_LAST_NAME, appStatusBean.getUserData().getLastName());
        // The email is not taken from the response. It is copied from the value already stored
        // under KEY_EMAIL.
        objSessionManager.setStringDetail(constant.DRIVER_EMAIL, objSessionManager.getStringDetail(constant.KEY_EMAIL));
        // Concatenating with "" turns the numeric values into text; a null object would become the
        // text "null".
        objSessionManager.setStringDetail(constant.DRIVER_RATTING, "" + appStatusBean.getUserData().getRatting());
        objSessionManager.setStringDetail(constant.DRIVER_NUMBER_OF_TRIP, "" + appStatusBean.getUserData().getTotalTrip());
        objSessionManager.setStringDetail(constant.DRIVER_PHONE_CODE, appStatusBean.getUserData().getPhoneCode());
        // Removes the phone code from the full mobile number. For example, code "+1" and mobile
        // "+15550100" give "5550100". String.replace removes every occurrence, not only a leading
        // one.
        String contactNumber = appStatusBean.getUserData().getMobile().replace(appStatusBean.getUserData().getPhoneCode(), "");
        objSessionManager.setStringDetail(constant.DRIVER_CONTACT_NUMBER, contactNumber);
        objSessionManager.setStringDetail(constant.KEY_CAR_NUMBER, appStatusBean.getUserData().getCarNumber());
        objSessionManager.setStringDetail(constant.DRIVER_PROFILE_IMAGE, appStatusBean.getUserData().getProfilepic());
        objSessionManager.setStringDetail(constant.KEY_OFFLINE_ONLINE_STATUS, appStatusBean.getUserData().getOfflineOnlineStatus());
        objSessionManager.setStringDetail(constant.KEY_IS_CARRY_A_BOX, appStatusBean.getUserData().getIsCarryBox());
        objSessionManager.setStringDetail(constant.KEY_WORKING_DAYS, appStatusBean.getUserData().getWorkingDays());
        objSessionManager.setStringDetail(constant.KEY_IS_TAX_ENABLE, appStatusBean.getIstaxenable());
        objSessionManager.setBooleanDetail(constant.KEY_MYDESTINATIONS_STATUS, appStatusBean.isMydestinationsstatus());
        // String.valueOf stores these counts as text, because the session keys here hold strings.
        objSessionManager.setStringDetail(constant.KEY_MY_DEST_STATUS, String.valueOf(appStatusBean.getMydeststatus()));
        objSessionManager.setStringDetail(constant.KEY_ACTIVATE_DEST_COUNT, String.valueOf(appStatusBean.getActivatedestcount()));
        objSessionManager.setStringDetail(constant.KEY_SHOW_DRIVER_INCENTIVE, appStatusBean.getShowdriverincentive());
        objSessionManager.setStringDetail(constant.KEY_CURRENCY, appStatusBean.getCountryCurrency());
        objSessionManager.setStringDetail(constant.KEY_IS_PREFERRED_SCHEDULE_ENABLE, appStatusBean.getIsPreferredSchedule());
        objSessionManager.setStringDetail(constant.KEY_CAR_SHARE_TYPE, appStatusBean.getCarShareType());
        objSessionManager.setStringDetail(constant.KEY_CREDIT, appStatusBean.getCredit());
        objSessionManager.setStringDetail(constant.KEY_IS_TO_DISPLAY_CREDIT, appStatusBean.getIsToDisplayCredit());

        // The whole list is stored as its toString text, along with the first entry's carpool id.
        // A null or empty list leaves the previously stored carpool values untouched.
        if (appStatusBean.getCarPoolList() != null && appStatusBean.getCarPoolList().size() > 0) {
            objSessionManager.setStringDetail(constant.KEY_CAR_POOL_LIST, "" + appStatusBean.getCarPoolList());
            objSessionManager.setStringDetail(constant.KEY_CARPOOL_ID, appStatusBean.getCarPoolList().get(0).getCarpoolId());
            objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_LOCATION_SET, true);
            Log.e("carpoollist", "" + appStatusBean.getCarPoolList());
        }

        objSessionManager.setStringDetail(constant.KEY_GENDER, appStatusBean.getUserData().getGender());
        Intent intent;
        // The state code arrives as text. A value that is not a number throws
        // NumberFormatException, which propagates to the caller. Each case saves session values,
        // starts its target and finishes this activity; any code without a case falls to default.
        switch (Integer.parseInt(appStatusBean.getStatecode())) {
            // Passes the whole bean under KEY_REQEST_ACCEPT with the trip-screen flag. The
            // admin-assigned extra is added only when isFromAdmin is exactly "1".
            case 1002:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getPaymentType());
                objSessionManager.setStringDetail(constant.KEY_CAR_TYPE, appStatusBean.getCarType());
                objSessionManager.setStringDetail(constant.KEY_START_TRIP_VERIFICATION, appStatusBean.getStarttripverification());
                intent = new Intent(CheckAppStatusActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task and
                // removes every activity already in it, so Back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_CALLING_ACTIVITY, CheckAppStatusActivity.class.getSimpleName());
                intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                intent.putExtra(constant.KEY_REQEST_ACCEPT, appStatusBean);
                if (appStatusBean.getIsFromAdmin() != null && appStatusBean.getIsFromAdmin().equals("1")) {
                    intent.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, true);
                }
                startActivity(intent);
                // finish() only schedules this activity to close, so the code after the switch
                // still runs.
                finish();
                break;
            // Passes the bean under KEY_ARRIVING. The car-upgrade extra is added only when it is
            // non-empty.
            case 1003:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getPaymentType());
                objSessionManager.setStringDetail(constant.KEY_CAR_TYPE, appStatusBean.getCarType());
                objSessionManager.setStringDetail(constant.KEY_START_TRIP_VERIFICATION, appStatusBean.getStarttripverification());
                intent = new Intent(CheckAppStatusActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_ARRIVING, appStatusBean);
                intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                if (appStatusBean.getDriverUpgradeCarService() != null && !appStatusBean.getDriverUpgradeCarService().isEmpty()) {
                    intent.putExtra(constant.KEY_DRIVER_CAR_UPGRADE, appStatusBean.getDriverUpgradeCarService());
                }
                intent.putExtra(constant.KEY_CALLING_ACTIVITY, CheckAppStatusActivity.class.getSimpleName());
                if (appStatusBean.getIsFromAdmin() != null && appStatusBean.getIsFromAdmin().equals("1")) {
                    intent.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, true);
                }
                startActivity(intent);
                finish();
                // Sets the app-wide arrival flag on the App instance. Cases 1004 and 1008 set it
                // too.
                App.getApp().is_arrived = true;
                // Runs after finish(), which is allowed because finish only schedules the close;
                // it writes the same values already stored at the top of the case.
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getPaymentType());
                objSessionManager.setStringDetail(constant.KEY_CAR_TYPE, appStatusBean.getCarType());
                break;
            // Also stores the request id, and passes the bean under KEY_START_TRIP. The hackney
            // extra is added only when the value is exactly "1".
            case 1004:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getPaymentType());
                objSessionManager.setStringDetail(constant.KEY_CAR_TYPE, appStatusBean.getCarType());
                objSessionManager.setStringDetail(constant.KEY_START_TRIP_VERIFICATION, appStatusBean.getStarttripverification());
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                intent = new Intent(CheckAppStatusActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_START_TRIP, appStatusBean);
                intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                intent.putExtra(constant.KEY_CALLING_ACTIVITY, CheckAppStatusActivity.class.getSimpleName());
                if (appStatusBean.getIs_hackney() != null && appStatusBean.getIs_hackney().equals("1")) {
                    intent.putExtra(constant.KEY_IS_HACKNEY, true);
                }
                if (appStatusBean.getIsFromAdmin() != null && appStatusBean.getIsFromAdmin().equals("1")) {
                    intent.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, true);
                }
                startActivity(intent);
                finish();
                App.getApp().is_arrived = true;
                break;
            // Opens the trip summary rather than MainActivity. Extras guarded by a null check fall
            // back to "". Extras built with "" + a value carry the text "null" when the value is
            // null; for example, a null pickup address arrives as "null".
            case 1005:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                objSessionManager.setStringDetail(constant.KEY_RIDER_ID, appStatusBean.getUserId());
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                // Payment type is written to the session only when present, so a null here keeps
                // the previously stored value.
                if (appStatusBean.getPaymentType() != null) {
                    objSessionManager.setStringDetail(constant.KEY_PAYMENTTYPE, appStatusBean.getPaymentType());
                }
                objSessionManager.setStringDetail(constant.KEY_CAR_TYPE, appStatusBean.getCarType());
                objSessionManager.setStringDetail(constant.KEY_START_TRIP_VERIFICATION, appStatusBean.getStarttripverification());
                objSessionManager.setStringDetail(constant.KEY_IS_APPLIED_MIN_FARE, appStatusBean.getIsappliedMinimumFare());
                intent = new Intent(CheckAppStatusActivity.this, TripSummaryActivity.class);
                if (appStatusBean.getRatings() != null && !appStatusBean.getRatings().isEmpty()) {
                    intent.putExtra(constant.KEY_RATINGS, appStatusBean.getRatings());
                }
                intent.putExtra(constant.KEY_PICKUP, "" + appStatusBean.getPickupAddress());
                intent.putExtra(constant.KEY_DROPOFF, "" + appStatusBean.getDestinationAddress());
                if (appStatusBean.getCharityAmount() != null) {
                    intent.putExtra(constant.KEY_CHARITY_AMOUNT, "" + appStatusBean.getCharityAmount());
                }
                if (appStatusBean.getActualPayment() != null) {
                    intent.putExtra(constant.KEY_FARE, "" + appStatusBean.getActualPayment());
                }
                if (appStatusBean.getBeforeTax() != null) {
                    intent.putExtra(constant.KEY_BEFORE_TAX, "" + appStatusBean.getBeforeTax());
                }
                // Cutoff is sent only when the bool resource is_admin_commision_cut is true.
                // Otherwise the extra is absent.
                if (getResources().getBoolean(R.bool.is_admin_commision_cut)) {
                    intent.putExtra(constant.KEY_CUTOFF, "" + appStatusBean.getCutoff());
                }
                if (appStatusBean.getPaymentType() != null) {
                    intent.putExtra(constant.KEY_PAYMENT_TYPE, "" + appStatusBean.getPaymentType());
                } else {
                    intent.putExtra(constant.KEY_PAYMENT_TYPE, "");
                }
                if (appStatusBean.getPaymentTypeUniqueId() != null) {
                    intent.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, appStatusBean.getPaymentTypeUniqueId());
                } else {
                    intent.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, "");
                }
                if (appStatusBean.getUsername() != null) {
                    intent.putExtra(constant.KEY_RIDER_NAME, "" + appStatusBean.getUsername());
                } else {
                    intent.putExtra(constant.KEY_RIDER_NAME, "");
                }
                intent.putExtra(constant.KEY_RIDER_IMAGE, "" + appStatusBean.getUserImage());
                intent.putExtra(constant.KEY_IS_PROMOTION, "" + appStatusBean.getIsPromotion());
                intent.putExtra(constant.KEY_PROMO_CODE_DESCRIPTION, appStatusBean.getPromocodeBenefit());
                intent.putExtra(constant.KEY_CURRENCY, "" + appStatusBean.getCountryCurrency());
                intent.putExtra(constant.KEY_ALLOW_FEEDBACKS, appStatusBean.getAllowfeedbacks());
                intent.putExtra(constant.KEY_FEEDBACK_FIELD_REQUIRED, appStatusBean.getFeedbackfieldrequired());
                // The cast requires the runtime list to implement Serializable, or it throws
                // ClassCastException.
                intent.putExtra(constant.KEY_FEEDBACK_REASON_LIST, (Serializable) appStatusBean.getFeedbackreasonsList());
                intent.putExtra(constant.KEY_PENDING_DUE_AMOUNT, appStatusBean.getPendingDueAmount());
                intent.putExtra(constant.KEY_SUMMARY_DATA, appStatusBean);
                if (appStatusBean.getIsFromAdmin() != null && appStatusBean.getIsFromAdmin().equals("1")) {
                    intent.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, true);
                }
                // The total-amount flag is added only when the car share type is exactly "1".
                if (appStatusBean.getCarShareType() != null && appStatusBean.getCarShareType().equals("1")) {
                    intent.putExtra(constant.KEY_SHOW_TOTAL_AMOUNT, true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Same key as the earlier put in this case; the extras keep one value per key, and
                // it is the same bean.
                intent.putExtra(constant.KEY_SUMMARY_DATA, appStatusBean);
                startActivity(intent);
                finish();
                break;
            // Stores rider, request and car ids. The ride-share flag is written only when the
            // value is "1", so otherwise the earlier stored value remains.
            case 1006:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                objSessionManager.setStringDetail(constant.KEY_RIDER_ID, appStatusBean.getUserId());
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                objSessionManager.setStringDetail(constant.KEY_CAR_ID, appStatusBean.getCarId());
                if (appStatusBean.getRideShareRider() != null && appStatusBean.getRideShareRider().equals("1")) {
                    objSessionManager.setStringDetail(constant.KEY_IS_RIDE_SHARE, "1");
                }
                intent = new Intent(CheckAppStatusActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Request type is passed only when non-empty, so the receiver sees either a real
                // value or no extra at all.
                if (appStatusBean.getRequestType() != null && appStatusBean.getRequestType().length() > 0) {
                    intent.putExtra(constant.KEY_REQUEST_TYPE, appStatusBean.getRequestType());
                }

                intent.putExtra(constant.KEY_SUMMARY_DATA, appStatusBean);
                startActivity(intent);
                finish();
                break;
            // Marks the carpool trip as started and saves the request id under the
            // carpool-specific key, not KEY_REQUEST_ID.
            case 1007:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_TRIP_START, true);
                objSessionManager.setStringDetail(constant.KEY_CARPOOL_REQUEST_ID, appStatusBean.getRequestId());
                intent = new Intent(CheckAppStatusActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_APP_STATUS_DATA, appStatusBean);
                startActivity(intent);
                finish();
                break;
            case 1008:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                // Copies the first carpool entry's coordinates, addresses and route id into the
                // session. The request id below is stored whether or not the list has entries.
                if (appStatusBean.getCarPoolList() != null && appStatusBean.getCarPoolList().size() > 0) {

                    objSessionManager.setStringDetail(constant.KEY_CAR_POOL_LIST, "" + appStatusBean.getCarPoolList());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_ID, appStatusBean.getCarPoolList().get(0).getCarpoolId());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_PICKUP_LAT, appStatusBean.getCarPoolList().get(0).getPickLat());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_PICKUP_LNG, appStatusBean.getCarPoolList().get(0).getPickLon());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_DROPOFF_LAT, appStatusBean.getCarPoolList().get(0).getDestLat());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_DROPOFF_LNG, appStatusBean.getCarPoolList().get(0).getDestLon());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_PICKUP_ADDRESS, appStatusBean.getCarPoolList().get(0).getPickupAddress());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_DESTINATION_ADDRESS, appStatusBean.getCarPoolList().get(0).getDestinationAddress());
                    objSessionManager.setStringDetail(constant.KEY_CARPOOL_ROUTEID, appStatusBean.getCarPoolList().get(0).getRouteId());
                    objSessionManager.setBooleanDetail(constant.KEY_IS_CARPOOL_LOCATION_SET, true);
                }
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                intent = new Intent(CheckAppStatusActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_IS_RIDE_SHARE, true);
                intent.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                startActivity(intent);
                finish();
                App.getApp().is_arrived = true;
                break;
            // Sends the summary with payment type always "". The fare uses "" + value, so a null
            // fare becomes "null". No payment type is written to the session here.
            case 1010:
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                intent = new Intent(CheckAppStatusActivity.this, TripSummaryActivity.class);
                intent.putExtra(constant.KEY_CURRENCY, "" + appStatusBean.getCountryCurrency());
                intent.putExtra(constant.KEY_PICKUP, "" + appStatusBean.getPickupAddress());
                intent.putExtra(constant.KEY_DROPOFF, "" + appStatusBean.getDestinationAddress());
                intent.putExtra(constant.KEY_FARE, "" + appStatusBean.getActualPayment());
                intent.putExtra(constant.KEY_PAYMENT_TYPE, "");
                if (appStatusBean.getPaymentTypeUniqueId() != null) {
                    intent.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, appStatusBean.getPaymentTypeUniqueId());
                } else {
                    intent.putExtra(constant.KEY_PAYMENT_TYPE_UNIQUE_ID, "");
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_SUMMARY_DATA, appStatusBean);
                startActivity(intent);
                finish();
                break;
            // Caller name goes under INTENT_EXTRA here, not under KEY_CALLING_ACTIVITY as in the
            // other cases.
            case 1116:
                intent = new Intent(CheckAppStatusActivity.this, AddCard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_APP_STATUS_DATA, appStatusBean);
                intent.putExtra(constant.INTENT_EXTRA, CheckAppStatusActivity.class.getSimpleName());
                startActivity(intent);
                finish();
                break;
            // Only the request id is saved. The target gets no extras, so it must read what it
            // needs from the session.
            case 1201:
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                intent = new Intent(CheckAppStatusActivity.this, StartRideHailingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case 1202:
                objSessionManager.setStringDetail(constant.KEY_REQUEST_ID, appStatusBean.getRequestId());
                intent = new Intent(CheckAppStatusActivity.this, SchoolGroupActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_CALLING_ACTIVITY, CheckAppStatusActivity.class.getSimpleName());
                startActivity(intent);
                finish();
                break;
            // Any unlisted state code opens MainActivity with the full bean under
            // KEY_APP_STATUS_DATA.
            default:
                LogUtil.e("<<Status>>" + appStatusBean.getStatecode());
                intent = new Intent(CheckAppStatusActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(constant.KEY_APP_STATUS_DATA, appStatusBean);
                startActivity(intent);
                finish();
        }

        // Runs after whichever case started its target, because finish() did not stop this method.
        // RevenueActivity is started only when the launching intent carries the referral flag set
        // to true.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey(constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT) && getIntent().getBooleanExtra(constant.KEY_IS_TO_SHOW_REFERRAL_CREDIT, false)) {
                    Intent referralIntent = new Intent(CheckAppStatusActivity.this, RevenueActivity.class);
                    startActivity(referralIntent);
                }
            }
        }
    }


    @Override
    public void retry() {
        callCheckAppStatusAPI();
    }

    @Override
    protected void onDestroy() {
        // The database is closed before its helper. The isOpen check skips a handle that is
        // already closed.
        if (dbTripParameter != null && dbTripParameter.isOpen()) {
            dbTripParameter.close();
        }
        if (tripParameterDBHelper != null) {
            tripParameterDBHelper.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops the banner timer while paused. Nothing restarts it on resume, so after a pause the
        // banner stays until closed by hand.
        if (bannerDisposable != null && !bannerDisposable.isDisposed()) {
            bannerDisposable.dispose();
        }
        super.onPause();
    }

    /**
     * The first tick comes after INTERVAL_BANNER seconds and then repeats at that period. For
     * example, with 5, the first tick is at 5 s. Only the first tick matters, because the dismiss
     * it causes disposes the subscription.
     */
    private Observable<Long> provideBannerObservable() {
        return Observable.interval(Constant.INTERVAL_BANNER, Constant.INTERVAL_BANNER, TimeUnit.SECONDS);
    }

    /**
     * onNext dismisses the banner, and that dismissal sets off navigation through the dismiss
     * listener. Errors and completion are ignored.
     */
    private DisposableObserver<Long> provideBannerObserver() {
        return new DisposableObserver<Long>() {

            @Override
            public void onNext(@NonNull Long aLong) {
                // Guarded because the observer is created inside the image callback and only reads
                // the field when a tick arrives.
                if (bannerDialog != null) {
                    bannerDialog.dismiss();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Shows the banner and hands navigation to its dismiss listener, so navigateToScreenState runs
     * only once the dialog closes.
     */
    private void showBannerDialog(final AppStatusBean appStatusBean) {
        // While finishing, no dialog is built, so navigation does not happen on this path.
        if (!isFinishing()) {
            final View bannerView = getLayoutInflater().inflate(R.layout.layout_banner, null);
            ImageView ivBanner = bannerView.findViewById(R.id.ivBanner);
            // The image loads asynchronously. The auto-close timer starts only on success; if
            // loading fails, the dialog stays until the close icon is used.
            Picasso.with(this).load(appStatusBean.getBannerUrl()).into(ivBanner, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    bannerDisposable = new CompositeDisposable();
                    // observeOn moves each tick to the main thread, which dialog calls need.
                    bannerDisposable.add(provideBannerObservable()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(provideBannerObserver()));
                }

                @Override
                public void onError() {

                }
            });
            ImageView ivCloseBanner = bannerView.findViewById(R.id.ivCloseBanner);
            bannerDialog = new Dialog(this, R.style.DialogSlideAnim);

            // A transparent window background makes only the inflated layout visible.
            bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            bannerDialog.setContentView(bannerView);
            // The dialog is shown before its listeners are attached. Any dismissal still comes
            // later, from a click or a timer tick.
            bannerDialog.show();

            // Every way of closing goes through here: the close icon, the timer, and Back, which
            // cancels and then dismisses. The timer is disposed first so it cannot fire again,
            // then navigation runs with the same bean.
            bannerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (bannerDisposable != null && !bannerDisposable.isDisposed()) {
                        bannerDisposable.dispose();
                    }
                    navigateToScreenState(appStatusBean);
                }
            });

            ivCloseBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerDialog.dismiss();
                }
            });
        }
    }

    /**
     * Inserts one row through the helper using the already open writable handle. Rows are removed
     * only by the delete in navigateToScreenState.
     */
    private void saveTripParamToDb(String paramKey, String paramLabel, String isEnabled) {
        tripParameterDBHelper
                .insertTripParameter(paramKey, paramLabel, isEnabled, dbTripParameter);
    }
}
