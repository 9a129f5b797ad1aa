/*
 * Receives Firebase data messages, copies each message's string data into a Bundle, and dispatches
 * on its push-type value. Each branch may store identifiers in SessionManager, post a system
 * notification through Utils, and often restart MainActivity on a fresh cleared task that can read
 * the stored values. Some branches instead broadcast the payload as JSON through
 * LocalBroadcastManager, or post RxBus events to in-process subscribers. A logged-out state or a
 * missing push type short-circuits to a plain notification. Exceptions thrown while dispatching
 * are printed and swallowed, so a malformed message ends its handling at the failing step without
 * crashing the service.
 */
package com.milador.fcm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.hwangjr.rxbus.RxBus;
import com.milador.R;
import com.milador.activity.LoginActivity;
import com.milador.activity.MainActivity;
import com.milador.bean.Negotiation;
import com.milador.service.SocketLocationUpdate;
import com.milador.util.Constant;
import com.milador.util.LogUtil;
import com.milador.util.SessionManager;
import com.milador.util.TransDialogActivity;
import com.milador.util.Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * *********************
 * FCM PUSH INSTANCE
 * **********************
 */
public class FcmInstanceIdListener extends FirebaseMessagingService {
    /**
     * Resets the static updateLocation field on SocketLocationUpdate. The shown code calls it only
     * from the user-cancel branch, before that branch writes any session state.
     */
    private void stopServiceCall() {
        SocketLocationUpdate.updateLocation = false;
    }

    /**
     * Firebase calls this once per incoming message. All routing reads from the local Bundle built
     * below rather than from the RemoteMessage itself.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Named intent but it is a Bundle holding the copied data map. A null message or null data
        // leaves it empty. That routes to the first branch, where getString returns null and trim
        // throws, so the outer catch ends handling with no notification.
        Bundle intent = new Bundle();
        if (remoteMessage != null && remoteMessage.getData() != null) {
            // Every data value is copied as a string, so later getString calls see exactly what
            // the server sent, and numeric fields such as the negotiation count must be parsed.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                intent.putString(entry.getKey(), entry.getValue());
            }
        }

        // Fresh helpers are built for every message. Constant is instantiated only to read its key
        // fields.
        Utils utils = new Utils(this);
        SessionManager sessionManager = new SessionManager(this);
        Constant constant = new Constant();

        try {
            LogUtil.e("PUSH DATA:" + intent);
            // Push-type branches run only when the message carries a push type and the stored
            // login int is exactly 1. Example: a login value of 0 with an accept push lands here,
            // so a logged-out device gets only a type-1 notification and no session keys are
            // overwritten.
            if (!intent.containsKey(constant.KEY_PUSH_TYPE) || sessionManager.getIntDetail(constant.KEY_LOGIN) != 1) {
                String message = intent.getString(constant.KEY_RESPONSE_MESSAGE).trim();
                utils.sendNotification(1, message);
            } else if (constant.KEY_NEGOTIATION_REQUEST.equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                // Stores push type, request id, car id and rider id, the last taken from the
                // user-id key. Each trim throws on an absent key, which aborts the branch before
                // any notification is posted.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent.getString(constant.KEY_PUSH_TYPE).trim());
                sessionManager.setStringDetail(constant.KEY_REQUEST_ID, intent.getString(constant.KEY_REQUEST_ID).trim());
                sessionManager.setStringDetail(constant.KEY_CAR_ID, intent.getString(constant.KEY_CAR_ID).trim());
                sessionManager.setStringDetail(constant.KEY_RIDER_ID, intent.getString(constant.KEY_USER_ID).trim());
                String message = getResources().getBoolean(R.bool.is_hide_newrequest_notification) ?
                        intent.getString(constant.KEY_RESPONSE_MESSAGE).trim() :
                        intent.getString(constant.KEY_RESPONSE_MESSAGE).trim();
                // Posts the type-9 notification before deciding whether to open the activity.
                utils.sendNotification(9, message);
                // The negotiation count decides the follow-up. Example: "3" posts the fare and
                // currency on RxBus and leaves the current screen alone. "1" or "0" restarts
                // MainActivity. "abc" or a null value makes parseInt throw, so the catch below
                // restarts it. An absent key restarts it through the else branch.
                if (intent.containsKey(constant.KEY_NEGOTIATION_COUNT)) {
                    String negotiationCount = intent.getString(constant.KEY_NEGOTIATION_COUNT);
                    try {
                        if (Integer.parseInt(negotiationCount) > 1) {
                            Negotiation negotiation = new Negotiation();
                            negotiation.setFare(intent.getString(constant.KEY_NEGOTIATION_FARE));
                            negotiation.setCurrency(intent.getString(constant.KEY_CURRENCY));
                            // Subscribers registered for the "message_negotiation" tag receive the
                            // Negotiation object in-process. No activity is started on this path.
                            RxBus.get().post("message_negotiation", negotiation);
                        } else {
                            Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                            // from the application context a start needs NEW_TASK; the flags are those of a new request
                            pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The request-type extra is put even if absent, so MainActivity may
                            // receive a null value here.
                            pushNotify.putExtra(constant.KEY_REQUEST_TYPE, intent.getString(constant.KEY_REQUEST_TYPE));
                            getApplicationContext().startActivity(pushNotify);
                        }
                    } catch (Exception e) {
                        // Reached on any exception in the inner try, most often
                        // NumberFormatException from a null or non-numeric count. It repeats the
                        // plain new-request launch.
                        Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                        // from the application context a start needs NEW_TASK; the flags are those of a new request
                        pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        pushNotify.putExtra(constant.KEY_REQUEST_TYPE, intent.getString(constant.KEY_REQUEST_TYPE));
                        getApplicationContext().startActivity(pushNotify);
                    }
                } else {
                    // No count key at all means a first-round request, handled the same as a count
                    // of 1 or less.
                    Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                    // from the application context a start needs NEW_TASK; the flags are those of a new request
                    pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    pushNotify.putExtra(constant.KEY_REQUEST_TYPE, intent.getString(constant.KEY_REQUEST_TYPE));
                    getApplicationContext().startActivity(pushNotify);
                }
            } else if (constant.KEY_SENTREQUEST.equals(intent
                    .getString(constant.KEY_PUSH_TYPE))) {
                // Stores the same four identifiers as the negotiation branch, again with the rider
                // id read from the user-id key.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent
                        .getString(constant.KEY_PUSH_TYPE).trim());
                sessionManager.setStringDetail(constant.KEY_REQUEST_ID, intent.getString(
                        constant.KEY_REQUEST_ID).trim());
                sessionManager.setStringDetail(constant.KEY_CAR_ID, intent.getString(constant.KEY_CAR_ID).trim());
                sessionManager.setStringDetail(constant.KEY_RIDER_ID, intent.getString(constant.KEY_USER_ID).trim());
                LogUtil.e(constant.KEY_PUSH_TYPE + " : " + intent.getString(constant.KEY_PUSH_TYPE)
                        + constant.KEY_REQUEST_ID + " : " + intent.getString(constant.KEY_REQUEST_ID)
                        + constant.KEY_CAR_ID + " : " + intent.getString(constant.KEY_CAR_ID)
                        + constant.KEY_USER_ID + " : " + intent.getString(constant.KEY_USER_ID));
                // The ride-share flag is written as null when absent, so a value left from an
                // earlier request does not carry over to this one.
                if (intent.containsKey(constant.KEY_RIDESHARE)) {
                    sessionManager.setStringDetail(constant.KEY_IS_RIDE_SHARE, intent.getString(constant.KEY_RIDESHARE));
                } else {
                    sessionManager.setStringDetail(constant.KEY_IS_RIDE_SHARE, null);
                }


                String message = getResources().getBoolean(R.bool.is_hide_newrequest_notification) ?
                        intent.getString(constant.KEY_RESPONSE_MESSAGE).trim() :
                        intent.getString(constant.KEY_RESPONSE_MESSAGE).trim();
                // Same notification type as the negotiation branch, sent before the activity
                // launch.
                utils.sendNotification(9, message);

                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Unlike the negotiation branch, the request type is put only when present, so
                // MainActivity sees no extra rather than a null one.
                if (intent.containsKey(constant.KEY_REQUEST_TYPE)) {
                    pushNotify.putExtra(constant.KEY_REQUEST_TYPE, intent.getString(constant.KEY_REQUEST_TYPE));
                }
                getApplicationContext().startActivity(pushNotify);
            } else if (constant.KEY_USER_CANCEL_REQUEST
                    .equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                // Location updates are stopped first, so they halt even if a later step throws on
                // a missing field.
                stopServiceCall();
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent
                        .getString(constant.KEY_PUSH_TYPE).trim());
                utils.sendNotification(3, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // MainActivity gets a cancel marker plus the untrimmed response message to show.
                pushNotify.putExtra(constant.KEY_USER_CANCEL, constant.KEY_CANCEL);
                pushNotify.putExtra(constant.KEY_RESPONSE_MESSAGE, intent.getString(constant.KEY_RESPONSE_MESSAGE));
                getApplicationContext().startActivity(pushNotify);
            } else if (constant.KEY_USER_RIDEPOOLING_CANCEL
                    .equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent
                        .getString(constant.KEY_PUSH_TYPE).trim());
                utils.sendNotification(9, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Passes the Bundle's toString text, not the JSON form used by the destination and
                // pickup branches, alongside a flag asking for the trip screen.
                pushNotify.putExtra(constant.KEY_RIDEPOOLING, intent.toString());
                pushNotify.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                getApplicationContext().startActivity(pushNotify);
            } else if (constant.KEY_REMINDER.equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent
                        .getString(constant.KEY_PUSH_TYPE).trim());
                String message = intent.getString(constant.KEY_RESPONSE_MESSAGE).trim();
                utils.sendNotification(1, message);
            } else if ((constant.KEY_DRIVER_ACCOUNT_ACTIVE
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))
                    || (constant.KEY_DRIVER_ACCOUNT_DELETE
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))
                    || (constant.KEY_DRIVER_ACCOUNT_BLOCK
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))) {
                // Account active, delete and block are handled alike. The session is cleared, and
                // login is set to 0 so later pushes fall into the first branch. Two notifications
                // are posted, type 4 then type 2, and LoginActivity opens on a new cleared task.
                utils.clearSession();
                sessionManager.setIntDetail(constant.KEY_LOGIN, 0);
                utils.sendNotification(4, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                LogUtil.e(constant.KEY_PUSH_TYPE + " : " + intent.getString(constant.KEY_PUSH_TYPE)
                        + constant.KEY_REQUEST_ID + " : " + intent.getString(constant.KEY_REQUEST_ID));
                utils.sendNotification(2, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                Intent pushNotify = new Intent(getApplicationContext(), LoginActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                getApplicationContext().startActivity(pushNotify);
            } else if ((constant.KEY_ACCEPT_REQUEST
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))) {
                // Only push type and request id are stored. The trip-screen flag tells
                // MainActivity where to go.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent
                        .getString(constant.KEY_PUSH_TYPE).trim());
                sessionManager.setStringDetail(constant.KEY_REQUEST_ID, intent.getString(
                        constant.KEY_REQUEST_ID).trim());

                utils.sendNotification(9, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());

                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                pushNotify.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                getApplicationContext().startActivity(pushNotify);
            } else if ((constant.KEY_RIDEPOOLING
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))) {
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent
                        .getString(constant.KEY_PUSH_TYPE).trim());
                // Unlike the request branches, the rider id here comes from the rider-id key
                // itself, and the name is stored too. Any of these five keys missing aborts the
                // branch via trim.
                sessionManager.setStringDetail(constant.KEY_REQUEST_ID, intent.getString(
                        constant.KEY_REQUEST_ID).trim());
                sessionManager.setStringDetail(constant.KEY_NAME, intent.getString(
                        constant.KEY_NAME).trim());
                sessionManager.setStringDetail(constant.KEY_RIDER_ID, intent.getString(
                        constant.KEY_RIDER_ID).trim());
                sessionManager.setStringDetail(constant.KEY_CAR_ID, intent.
                        getString(constant.KEY_CAR_ID).trim());

                utils.sendNotification(9, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());

                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                pushNotify.putExtra(constant.KEY_RIDEPOOLING, intent.toString());
                pushNotify.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                getApplicationContext().startActivity(pushNotify);
            } else if (constant.KEY_OTHER_LOGIN
                    .equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                // Opens a dialog activity with only NEW_TASK, so the existing task is not cleared.
                // The message is not trimmed, so a missing one still lets the dialog start.
                Intent myIntent = new Intent(getApplicationContext(), TransDialogActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra(constant.KEY_RESPONSE_MESSAGE, intent.getString(constant.KEY_RESPONSE_MESSAGE));
                getApplicationContext().startActivity(myIntent);
                // A type-1 notification is posted, then cancelAll is called on the object
                // sendNotification returns.
                utils.sendNotification(1, intent.getString(constant.KEY_RESPONSE_MESSAGE)).cancelAll();
            } else if (constant.KEY_ADMIN_CAR_CHANGE
                    .equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                Intent myIntent = new Intent(getApplicationContext(), TransDialogActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra(constant.KEY_RESPONSE_MESSAGE, intent.getString(constant.KEY_RESPONSE_MESSAGE));
                // Tags the dialog with the car-change type, so the same dialog activity can tell
                // this case from the other-login one.
                myIntent.putExtra(constant.KEY_TYPE, constant.KEY_ADMIN_CAR_CHANGE);
                getApplicationContext().startActivity(myIntent);
                String message = intent.getString(constant.KEY_RESPONSE_MESSAGE);
                utils.sendNotification(9, message);
            } else if (constant.KEY_TIP
                    .equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                // Tip pushes only post a type-5 notification. The session and screens are left
                // alone.
                utils.sendNotification(5, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());
            } else if (constant.KEY_CHANGE_DESTINATION.equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                try {
                    Log.e("push_type_destination", intent.getString(constant.KEY_PUSH_TYPE));
                    // Every Bundle entry is copied into a JSON object and sent as a string extra.
                    // The broadcast action and extra key are both the change-destination constant,
                    // which receivers must match. The trim comes after the broadcast, so a missing
                    // message still delivers the broadcast and only the notification is skipped.
                    JSONObject json = new JSONObject();
                    for (String key : intent.keySet()) {
                        json.put(key, intent.get(key));
                    }
                    Intent intent1 = new Intent();
                    intent1.putExtra(constant.KEY_CHANGE_DESTINATION, json.toString());
                    intent1.setAction(constant.KEY_CHANGE_DESTINATION);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                    utils.sendNotification(9, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (constant.KEY_PICKUP_CHANGED.equals(intent.getString(constant.KEY_PUSH_TYPE))) {

                try {
                    // Mirrors the destination branch under the pickup-changed action and key,
                    // except the message is not trimmed, so a missing message reaches
                    // sendNotification as null.
                    Log.e("push_type_destination", intent.getString(constant.KEY_PUSH_TYPE));
                    JSONObject json = new JSONObject();
                    for (String key : intent.keySet()) {
                        json.put(key, intent.get(key));
                    }
                    Intent intent1 = new Intent();
                    intent1.putExtra(constant.KEY_PICKUP_CHANGED, json.toString());
                    intent1.setAction(constant.KEY_PICKUP_CHANGED);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                    utils.sendNotification(9, intent.getString(constant.KEY_RESPONSE_MESSAGE));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (constant.KEY_LOCATION_BASED_PUSH.equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                // The unread flag is set only when the is-type value is present, non-null and
                // equal to the notification type. Otherwise the stored flag is left as it was.
                if (intent.containsKey(constant.KEY_IS_TYPE)) {
                    if (intent.getString(constant.KEY_IS_TYPE) != null) {
                        if (intent.getString(constant.KEY_IS_TYPE).equals(constant.KEY_TYPE_NOTIFICATION)) {
                            sessionManager.setBooleanDetail(constant.KEY_IS_UNREAD_NOTIFICATION, true);
                        }
                    }
                }
                // The stored push type is cleared, so no earlier request type lingers, then a
                // type-10 notification is posted.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                utils.sendNotification(10, intent.getString(constant.KEY_RESPONSE_MESSAGE));
            } else if (constant.KEY_QUEUE_CHANGE.equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                // The broadcast carries no extras and no notification is posted. Receivers must
                // refetch whatever queue state they need.
                Intent intent1 = new Intent();
                intent1.setAction(constant.KEY_QUEUE_CHANGE);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
            } else if ((constant.KEY_PREFERRED_REQUEST
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))) {
                // Clears the stored push type and shows a type-1 notification with the untrimmed
                // message.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                String message = intent.getString(constant.KEY_RESPONSE_MESSAGE);
                utils.sendNotification(1, message);
            } else if ((constant.KEY_PREFERRED_SCHEDULE_REQUEST
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))) {
                // Stores push type, request id and rider id (from the user-id key), then posts a
                // type-2 notification and opens MainActivity on the trip screen.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent.getString(constant.KEY_PUSH_TYPE).trim());
                sessionManager.setStringDetail(constant.KEY_REQUEST_ID, intent.getString(constant.KEY_REQUEST_ID).trim());
                sessionManager.setStringDetail(constant.KEY_RIDER_ID, intent.getString(constant.KEY_USER_ID).trim());

                utils.sendNotification(2, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());

                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                pushNotify.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                getApplicationContext().startActivity(pushNotify);

            } else if ((constant.KEY_PREFERRED_NOTIFY
                    .equals(intent.getString(constant.KEY_PUSH_TYPE)))) {
                // Clears the stored push type and posts a type-9 notification. A missing message
                // throws at trim, so nothing is shown.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                String message = intent.getString(constant.KEY_RESPONSE_MESSAGE).trim();
                utils.sendNotification(9, message);
            } else if(constant.KEY_REFERRING_COMPENSATION.equals(intent.getString(constant.KEY_PUSH_TYPE))){
                utils.sendNotification(5, intent.getString(constant.KEY_RESPONSE_MESSAGE));
                // The credit total is stored after the notification, so a failure in
                // sendNotification would leave the old credit in place.
                sessionManager.setStringDetail(constant.KEY_CREDIT,intent.getString(constant.KEY_TOTAL_CREDIT));
            } else if (constant.KEY_RIDER_CANCELLED_SCHEDULE_REQUEST.equals(intent.getString(constant.KEY_PUSH_TYPE))) {
                utils.sendNotification(1, intent.getString(constant.KEY_RESPONSE_MESSAGE));
                // Subscribers to this RxBus tag receive only the schedule request id string.
                RxBus.get().post("message_rider_cancelled_schedule_request", intent.getString(constant.KEY_SCHEDULE_REQUEST_ID));
            } else if(constant.KEY_RIDER_CAR_UPGRADE.equals(intent.getString(constant.KEY_PUSH_TYPE))){
                utils.sendNotification(9, intent.getString(constant.KEY_RESPONSE_MESSAGE));
                // The upgrade text comes from the message key, not the response-message key shown
                // in the notification.
                RxBus.get().post("message_service_upgrade", intent.getString(constant.KEY_MESSAGE));
            }else if(constant.KEY_ADMIN_ASSIGNED.equals(intent.getString(constant.KEY_PUSH_TYPE))){
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, intent.getString(constant.KEY_PUSH_TYPE).trim());
                sessionManager.setStringDetail(constant.KEY_REQUEST_ID, intent.getString(constant.KEY_REQUEST_ID).trim());
                // The admin-assigned int flag is stored as 1, and a matching boolean extra is also
                // put on the launch intent. MainActivity can therefore check either one.
                sessionManager.setIntDetail(constant.KEY_ADMIN_ASSIGNED, 1);

                utils.sendNotification(2, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());

                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.putExtra(constant.KEY_ADMIN_ASSIGNED_FLAG, true);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                pushNotify.putExtra(constant.KEY_IS_TO_NAVIGATE_ON_TRIP_SCREEN, true);
                getApplicationContext().startActivity(pushNotify);
            } else if(constant.KEY_ADMIN_CANCEL_TRIP.equals(intent.getString(constant.KEY_PUSH_TYPE))){
                // No session state is written and no extras are put, so MainActivity starts on a
                // cleared task with its default routing.
                utils.sendNotification(2, intent.getString(constant.KEY_RESPONSE_MESSAGE).trim());
                Intent pushNotify = new Intent(getApplicationContext(), MainActivity.class);
                pushNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(pushNotify);
            }
            else {
                // An unrecognised push type clears the stored type and falls back to the plain
                // type-1 notification.
                sessionManager.setStringDetail(constant.KEY_PUSH_TYPE, null);
                String message = intent.getString(constant.KEY_RESPONSE_MESSAGE).trim();
                utils.sendNotification(1, message);
            }
        } catch (Exception e) {
            // Catches exceptions from every branch, such as a trim on an absent key or a failed
            // activity start. The trace is printed and handling of this message stops.
            e.printStackTrace();
        }

    }
}
