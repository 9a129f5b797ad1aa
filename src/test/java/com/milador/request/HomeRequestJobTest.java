/*
 * Runs the home and request jobs against the StandIn server, each test starting from a fresh login
 * to home and leaving the driver offline. Requests are sent through the rider's HTTP routes, and
 * every request id returned is kept so teardown can cancel what is left. Checks read the phone's
 * text dump, where a view appears as #id followed by its quoted text. Pushes arrive by socket, or
 * by Fcm.deliver where a test calls it. A test that blocks the account reactivates it before it
 * ends, because every other test logs in again.
 */
package com.milador.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.milador.activity.CancelRequestResonActivity;
import com.milador.activity.LoginActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.MenuActivity;
import com.milador.activity.NegotiationActivity;
import com.milador.activity.RejectRequestResonActivity;
import com.milador.activity.SponsorPage;
import com.milador.activity.TripSummaryActivity;
import com.milador.fragment.OnTripFragment;
import com.milador.host.Fcm;
import com.milador.host.HostSession;
import com.milador.host.Phone;
import com.milador.host.StandIn;
import com.milador.socket.Client;
import com.milador.util.TransDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home and request jobs from the start, against the stand-in server: the seeded driver logs
 * in, goes online, and riders' requests reach him over the push socket (or Firebase).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRequestJobTest {
    /**
     * These are key/value pairs in order for a rider request form, going from pickup to drop-off.
     * ride copies them to the front of each form.
     */
    private static final String[] TRIP = {"pickup_lat", "-23.5614", "pickup_lng", "-46.6559",
            "drop_off_lat", "-23.5874", "drop_off_lng", "-46.6576"};
    /**
     * Holds the id of every request a test created, whether through ride or an operator assign.
     * end cancels each one, so no open request reaches the next test.
     */
    private final List<String> requests = new ArrayList<>();
    private Phone phone;

    @Before
    public void start() {
        StandIn.start();
        phone = new Phone();
        phone.prepare();
        // Auto-scheduling lets alarms fire as the phone's clock advances. The position-upload test
        // relies on this to see uploads within its settle.
        ShadowAlarmManager.setAutoSchedule(true);
        // and runs animations in step with its clock (unpaused, a countdown ring ran out at once)
        ShadowChoreographer.setPaused(true);
        // The login runs through the sponsor page: the mobile number and password, then the
        // organization key dialog. It is confirmed by MainActivity appearing within 15000 ms.
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        phone.gps(-23.5614, -46.6559);
        phone.type("edtMobileNumber", "11987654321");
        phone.type("edtPassword", "Driver@123");
        phone.tap("tvLogin", 0);
        phone.type("edtOrganizationKey", "SPTAXI");
        phone.tap("tvOkay", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
    }

    @After
    public void end() {
        // The requests are cancelled first, while the driver is still logged in. This frees the
        // driver on the server before the status is switched off.
        for (String id : requests) {
            StandIn.rider("/rider/cancel", "request_id", id);
        }
        // Tapping the status row toggles it. It is tapped only when the driver shows as online, so
        // the driver is never switched back on.
        if (phone.show().contains("#tvDriverStatus \"Online\"")) {
            phone.tap("llDriverStatus", 0);
        }
        phone.close();
        // the app's process ends: its push client and socket with it
        Client.stop();
    }

    private void goOnline() {
        // The go-online dialog over home is taken first when it is shown. Otherwise the status row
        // is tapped only when the driver is not already online, so calling this twice does not
        // take the driver offline.
        if (phone.show().contains("#tvOnline")) {
            phone.tap("tvOnline", 0);
        } else if (!phone.show().contains("#tvDriverStatus \"Online\"")) {
            phone.tap("llDriverStatus", 0);
        }
        phone.settle(2000);
        // The screen dump serves as the failure message, so a failed check shows what the phone
        // displayed.
        assertTrue(phone.show(), phone.show().contains("#tvDriverStatus \"Online\""));
    }

    /** A rider's request (extra fields after the trip's places); returns the server's answer. */
    private String ride(String rider, String... extra) {
        // The form length is TRIP plus the rider_name pair plus any extras. With TRIP's 8 entries
        // and extras "fare","10", the form is 12 long, with the fare pair at positions 10 and 11.
        String[] form = new String[TRIP.length + 2 + extra.length];
        System.arraycopy(TRIP, 0, form, 0, TRIP.length);
        form[TRIP.length] = "rider_name";
        form[TRIP.length + 1] = rider;
        System.arraycopy(extra, 0, form, TRIP.length + 2, extra.length);
        // track keeps the new id for teardown. The 3000 ms settle gives the push time to put the
        // request card on screen before the caller checks it.
        String answer = track(StandIn.rider("/rider/request", form));
        phone.settle(3000);
        return answer;
    }

    private String track(String answer) {
        // Only a numeric request_id is captured. An answer without one, such as the no-driver
        // reply, adds nothing, and the answer is returned unchanged either way.
        Matcher id = Pattern.compile("\"request_id\":(\\d+)").matcher(answer);
        if (id.find()) {
            requests.add(id.group(1));
        }
        return answer;
    }

    private String lastRequest() {
        // This throws when no request was tracked, so callers use it only after a ride or an
        // assign that returned an id.
        return requests.get(requests.size() - 1);
    }

    private boolean onTrip() {
        phone.settle(1500);
        // The result is true only while MainActivity is in front and one of its attached fragments
        // is an OnTripFragment. Any other activity, such as a summary or a dialog, counts as off
        // trip.
        return phone.current() instanceof MainActivity && ((FragmentActivity) phone.current()).getSupportFragmentManager()
                .getFragments().stream().anyMatch(f -> f instanceof OnTripFragment);
    }

    @Test
    public void homeShowsStatusPositionAndOpensTheMenu() {
        String home = phone.show();
        assertTrue(home, home.contains("#tvDriverStatus"));
        // The driver's marker sits at the fix set in start, printed with six decimals.
        assertTrue(home, home.contains("marker null at -23.561400,-46.655900"));
        phone.tap("tvOffline", 0); // the go-online dialog over home: the driver stays offline
        phone.tap("imgMenu", 0);
        assertEquals(MenuActivity.class, phone.await(MenuActivity.class, 5000).getClass());
    }

    @Test
    public void onlineDriverUploadsThePositionOnSchedule_offlineDriverGetsNoRides() {
        goOnline();
        final List<Double> uploads = new ArrayList<>();
        // Each local broadcast with that action adds the latitude it carried. 0 stands in for a
        // missing extra.
        LocalBroadcastManager.getInstance(phone.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                uploads.add(intent.getDoubleExtra("lat", 0));
            }
        }, new IntentFilter("broadcast_location_sender"));
        phone.gps(-23.5700, -46.6500);
        // 21000 ms of clock gives the scheduled sender room for at least two uploads. The last one
        // must carry the latitude of the new fix, not the login fix.
        phone.settle(21000);
        assertTrue(uploads.toString(), uploads.size() >= 2 && uploads.get(uploads.size() - 1) == -23.57);

        phone.tap("llDriverStatus", 0);
        phone.settle(2000);
        assertTrue(phone.show(), phone.show().contains("#tvDriverStatus \"Offline\""));
        // With the driver switched offline, the server finds no one to send the request to and
        // answers with its no-driver text.
        assertTrue(ride("Ana Souza").contains("No driver is online and free."));
    }

    @Test
    public void requestShowsRiderAndPlaces_acceptOpensTheTrip() {
        goOnline();
        // "pushed":true in the answer means the server handed the request to this driver.
        assertTrue(ride("Ana Souza").contains("\"pushed\":true"));
        String card = phone.show();
        assertTrue(card, card.contains("#tvRiderName \"Ana Souza\""));
        assertTrue(card, card.contains("#tvPickup \"Avenida Paulista, 1578"));
        assertTrue(card, card.contains("#tvDrop \"Avenida Pedro Álvares Cabral"));
        phone.tap("tvAccept", 0);
        assertTrue(phone.show(), onTrip());
        // A driver on a trip is not free, so a second request finds no driver.
        assertTrue(ride("Bruno Dias").contains("No driver is online and free."));
    }

    @Test
    public void unansweredRequestTimesOut() {
        goOnline();
        ride("Ana Souza");
        assertTrue(phone.show(), phone.show().contains("#tvRequestTimer"));
        // 31000 ms outlasts the request's countdown. The card closes on its own without an answer.
        phone.settle(31000);
        assertFalse(phone.show(), phone.show().contains("#tvRiderName"));
        // After the timeout the driver is free again, so a new request is answered in the
        // requested state.
        assertTrue(ride("Bruno Dias").contains("\"state\":\"requested\""));
    }

    @Test
    public void rejectWithAReasonFreesTheDriver() {
        goOnline();
        ride("Ana Souza");
        phone.tap("tvReject", 0);
        assertEquals(RejectRequestResonActivity.class, phone.await(RejectRequestResonActivity.class, 5000).getClass());
        // The first reason is shown marked [x] when the screen opens.
        assertTrue(phone.show(), phone.show().contains("\"Pickup is too far away\" [x]"));
        // the reasons have no id: a finger knows them by their text; "Other reason" needs a description
        phone.tap("Other_reason", 0);
        phone.tap("tvSubmit", 0);
        // Submitting "Other reason" without a description keeps the reason screen open.
        assertEquals(RejectRequestResonActivity.class, phone.current().getClass());
        phone.tap("Heavy_traffic_on_the_way", 0);
        assertTrue(phone.show(), phone.show().contains("\"Heavy traffic on the way\" [x]"));
        phone.tap("tvSubmit", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 5000).getClass());
        assertFalse(phone.show(), phone.show().contains("#tvRiderName"));
        // The answer to cancelling this request afterwards includes the reason the server
        // recorded. This shows that the reject carried the chosen text.
        assertTrue(StandIn.rider("/rider/cancel", "request_id", lastRequest()).contains("(Heavy traffic on the way)"));
        assertTrue(ride("Bruno Dias").contains("\"state\":\"requested\""));
    }

    @Test
    public void negotiationShowsOffers_counterOfferDeclineThenAcceptAnother() {
        goOnline();
        ride("Ana Souza", "fare", "10");
        phone.tap("tvNegotiate", 0);
        assertEquals(NegotiationActivity.class, phone.await(NegotiationActivity.class, 5000).getClass());
        assertTrue(phone.show(), phone.show().contains("#tvFare \"R$10\""));
        phone.tap("flGuide", 0);
        assertTrue(phone.show(), phone.show().contains("#tvPickup \"Avenida Paulista, 1578"));
        // the driver's counter-offer: a chip dragged onto the fare; the chips wait for the rider's answer
        String offer = ((TextView) phone.find("tvFivePercent", 0)).getText().toString();
        HostSession.drag(phone, phone.find("tvFivePercent", 0), phone.find("tvFare", 0));
        assertTrue(phone.show(), phone.show().contains("#tvFare \"" + offer + "\"") && !phone.show().contains("#tvFivePercent"));
        StandIn.rider("/rider/negotiate", "request_id", lastRequest(), "fare", "12");
        phone.settle(2000);
        // The rider's counter of 12 replaces the fare, and the chips come back for the driver's
        // next move.
        assertTrue(phone.show(), phone.show().contains("#tvFare \"R$12\"") && phone.show().contains("#tvFivePercent"));
        phone.tap("imgCancelRide", 0);
        assertEquals(CancelRequestResonActivity.class, phone.await(CancelRequestResonActivity.class, 5000).getClass());
        // Once the driver has opened the cancel screen, the server no longer takes offers on this
        // request and answers "not open".
        assertTrue(StandIn.rider("/rider/negotiate", "request_id", lastRequest(), "fare", "11").contains("not open"));
        phone.tap("tvSubmit", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 5000).getClass());

        ride("Bruno Dias", "fare", "9");
        phone.tap("tvNegotiate", 0);
        phone.await(NegotiationActivity.class, 5000);
        phone.tap("flGuide", 0);
        // Confirming from the negotiation screen accepts the rider's fare and opens the trip.
        phone.tap("imgConfirmRide", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 5000).getClass());
        assertTrue(phone.show(), onTrip());
    }

    @Test
    public void riderAcceptsTheDriversCounterOfferAfterAnOwnOffer() {
        goOnline();
        ride("Carla Reis", "fare", "20");
        Fcm.deliver(phone); // the first request of a run may come before the push socket is up
        phone.settle(1500);
        phone.tap("tvNegotiate", 0);
        phone.await(NegotiationActivity.class, 5000);
        phone.tap("flGuide", 0);
        // Every non-digit is removed, so a chip reading "R$21" gives "21". That is the form the
        // server's answer uses below.
        String offer = ((TextView) phone.find("tvFivePercent", 0)).getText().toString().replaceAll("\\D", "");
        HostSession.drag(phone, phone.find("tvFivePercent", 0), phone.find("tvFare", 0));
        StandIn.rider("/rider/negotiate", "request_id", lastRequest(), "fare", "21");
        phone.settle(2000);
        String answer = StandIn.rider("/rider/negotiate", "request_id", lastRequest(), "accept", "1");
        // The rider accepts after sending 21 of their own. The agreed fare must still be the
        // driver's chip offer.
        assertTrue(answer, answer.contains("\"negotiation_fare\":\"" + offer + "\""));
        assertTrue(phone.show(), onTrip());
        // the ride ends at the agreed fare, not at the car type's prices
        Matcher passcode = Pattern.compile("\"passcode\":\"(\\d+)").matcher(StandIn.rider("/rider/track", "request_id", lastRequest()));
        assertTrue(passcode.find());
        assertEquals(TripSummaryActivity.class, phone.tripToSummary(passcode.group(1)).getClass());
        // The tariff is the agreed offer with two decimals, for example "21" becomes R$21.00.
        assertTrue(phone.show(), phone.show().contains("#tvTariff \"R$" + offer + ".00"));
    }

    @Test
    public void queueShowsThePlaceAndFollowsItsChanges() {
        goOnline();
        // The queue total is read from the screen, since its starting value depends on the
        // server's state.
        Matcher total = Pattern.compile("#tvTotalQueue \"Total queue (\\d+)\"").matcher(phone.show());
        assertTrue(phone.show(), total.find());
        int before = Integer.parseInt(total.group(1));
        // At this point the driver's own place equals the total queue.
        assertTrue(phone.show(), phone.show().contains("#tvDriverQueueCount \"Queue count " + before + "\""));
        StandIn.rider("/rider/admin", "event", "queue");
        phone.settle(2000);
        // One queue event from the operator lowers the total by one, and the screen follows it
        // without a reload.
        assertTrue(phone.show(), phone.show().contains("#tvTotalQueue \"Total queue " + (before - 1) + "\""));
    }

    @Test
    public void areaMessageOnHome_referralCreditOnRevenue() {
        goOnline();
        // "pushed":1 counts the drivers inside the area's radius who were sent the message.
        assertTrue(StandIn.rider("/rider/admin", "event", "area", "lat", "-23.56", "lng", "-46.65", "radius_km", "2",
                "message", "Avenida Paulista is closed").contains("\"pushed\":1"));
        phone.settle(2000);
        assertTrue(phone.show(), phone.show().contains("Avenida Paulista is closed"));
        // button1 closes the message dialog, so the screen below can be used.
        phone.tap("button1", 0);
        // the bonus is only notified; the credit adds up on the server and survives the app's status load
        StandIn.rider("/rider/admin", "event", "referral", "name", "Joana Ribeiro", "amount", "20");
        Fcm.deliver(phone);
        phone.settle(2000);
        String shade = phone.show(); // each notification is listed once
        assertTrue(shade, shade.contains("has completed the referral trips"));
        phone.launch(SponsorPage.class);
        phone.await(MainActivity.class, 15000);
        phone.tap("imgMenu", 0);
        phone.await(MenuActivity.class, 5000);
        phone.tap("llRevenue", 0);
        phone.settle(2000);
        // The credit text must contain the referral's 20 in some format.
        assertTrue(phone.show(), Pattern.compile("#tvCredit \"[^\"]*20").matcher(phone.show()).find());
        phone.back();
        phone.back();
    }

    @Test
    public void pushesOfRiderAndOperatorReachTheDriver() {
        goOnline();
        ride("Ana Souza");
        // The cancel reaches the phone as a push, and the dialog names the rider.
        StandIn.rider("/rider/cancel", "request_id", lastRequest());
        phone.settle(3000);
        assertTrue(phone.show(), phone.show().contains("Ana Souza cancelled the ride."));
        phone.tap("button1", 0);

        // An operator assign creates a request on the server. track keeps its id, so teardown
        // cancels it.
        track(StandIn.rider("/rider/admin", "event", "assign", "rider_name", "Carla Reis", "pickup_lat", "-23.5614",
                "pickup_lng", "-46.6559", "drop_off_lat", "-23.5874", "drop_off_lng", "-46.6576"));
        assertTrue(phone.show(), onTrip());

        StandIn.rider("/rider/admin", "event", "reminder");
        Fcm.deliver(phone);
        phone.settle(1500);
        String shade = phone.show(); // each notification is listed once
        assertTrue(shade, shade.contains("notification: Drive: Reminder: Carla Reis is waiting at"));

        StandIn.rider("/rider/admin", "event", "other_login");
        // deliver returns how many pushes it handed to the phone. Exactly one is expected for the
        // other-login event.
        assertEquals(1, Fcm.deliver(phone));
        assertEquals(TransDialogActivity.class, phone.await(TransDialogActivity.class, 5000).getClass());
        phone.tap("button1", 0);
        assertEquals(LoginActivity.class, phone.await(LoginActivity.class, 5000).getClass());
        // Accepting the other-login dialog ends the session, and the push client must have stopped
        // with it.
        assertFalse("the push client outlived the session", Client.isRunning());
    }

    @Test
    public void operatorPushes_areaMessageOnTrip_carChangeReloads_blockLogsOut() {
        goOnline();
        track(StandIn.rider("/rider/admin", "event", "assign", "rider_name", "Carla Reis", "pickup_lat", "-23.5614",
                "pickup_lng", "-46.6559", "drop_off_lat", "-23.5874", "drop_off_lng", "-46.6576"));
        assertTrue(phone.show(), onTrip());
        assertTrue(StandIn.rider("/rider/admin", "event", "area", "lat", "-23.56", "lng", "-46.65", "radius_km", "2",
                "message", "Avenida Paulista is closed").contains("\"pushed\":1"));
        phone.settle(2000);
        assertTrue(phone.show(), phone.show().contains("Avenida Paulista is closed"));
        phone.tap("button1", 0);
        // Each car change arrives as one push with a dialog. Confirming it reloads the ride, and
        // the trip screen must come back both times.
        for (String car : new String[]{"3", "2"}) {
            StandIn.rider("/rider/admin", "event", "car_change", "car_type_id", car);
            assertEquals(1, Fcm.deliver(phone));
            phone.await(TransDialogActivity.class, 5000);
            phone.tap("button1", 0);
            assertTrue(phone.show(), onTrip());
        }
        // A blocked account is logged out by push, and a fresh login is refused with the block
        // message.
        StandIn.rider("/rider/admin", "event", "account", "state", "block");
        assertEquals(1, Fcm.deliver(phone));
        assertEquals(LoginActivity.class, phone.await(LoginActivity.class, 5000).getClass());
        phone.logIn("11987654321", "Driver@123");
        assertTrue(phone.show(), phone.show().contains("Your account has been blocked. Contact the operator."));
        // the other tests log the driver in again
        StandIn.rider("/rider/admin", "event", "account", "state", "active");
    }
}
