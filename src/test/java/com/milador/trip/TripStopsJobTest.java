/*
 * Runs trips the driver is told of by push through the DriverJob base. The tests cover pickup and
 * destination moves, navigation, car upgrade, SOS, the masked call, the mock-location report, two
 * stops and a toll. The ride helper requests, adds stops, assigns and brings the driver to the
 * pickup. The shows helper checks the screen text, and printed captures standard output to see
 * which intent went out. Server answers are read with field to compare against the app.
 */
package com.milador.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.milador.activity.CarUpgradeActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.TripSummaryActivity;
import com.milador.host.StandIn;
import com.milador.pool.DriverJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The trip jobs the first trip test leaves out, on rides the driver is told of by push (its own JVM, so the
 * pushes reach this app): the rider moving pickup and destination, navigation, car upgrade both ways, SOS,
 * the masked call, the fake-GPS report, the location stream, two stops and a toll.
 */
@RunWith(RobolectricTestRunner.class)
public class TripStopsJobTest extends DriverJob {

    private static String field(String json, String name) {
        // The value after "name": is captured, with or without a quote, up to a quote, comma or
        // brace. The test fails with the JSON as its message when the field is missing.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    private void shows(String... texts) {
        String screen = phone.show();
        // Every text must be on one snapshot of the screen. The failure message names the missing
        // text and prints the whole screen.
        for (String t : texts) assertTrue("no \"" + t + "\" on\n" + screen, screen.contains(t));
    }

    /** What the phone printed meanwhile: it names each intent no app here handles (a maps app, the dialer). */
    private String printed(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            job.run();
        } finally {
            // Standard output is restored in finally, so a failing job does not leave later output
            // captured.
            System.setOut(out);
        }
        return seen.toString();
    }

    /** A ride the driver accepted elsewhere (push accept_request), with stops when given; answers its id and passcode. */
    private String[] ride(String rider, String stops) {
        String id = field(StandIn.rider("/rider/request", "pickup_lat", "-23.5616", "pickup_lng", "-46.6561",
                "drop_off_lat", "-23.5874", "drop_off_lng", "-46.6576", "rider_name", rider), "request_id");
        // The stops are added before the assignment, so the assigned ride already carries them.
        if (stops != null) StandIn.rider("/rider/stops", "request_id", id, "stops", stops);
        phone.settle(4000);
        String passcode = field(StandIn.rider("/rider/assign", "request_id", id, "admin", "0"), "passcode");
        phone.settle(4000);
        phone.gps(-23.5615, -46.6560);
        phone.settle(3000);
        // The Arrived button and the rider's name both show that the pushed ride reached the trip
        // screen.
        shows("#tvArrived", rider);
        return new String[]{id, passcode};
    }

    @Test
    public void riderMovesPickupAndDestinationThenStopsUpgradeSosCallFakeGpsTollsOnAPushedRide() {
        // The driver goes online through the home dialog before any ride is requested.
        phone.tap("tvOnline", 0);
        phone.settle(2000);
        String id = ride("Caio Reis", null)[0];
        // the trip screen opened by the push shows the ride's payment and car type
        shows("#tvPaymentType \": Cash\"", "#tvCarType \": Comfort\"");
        StandIn.rider("/rider/pickup", "request_id", id, "pickup_lat", "-23.5610", "pickup_lng", "-46.6555");
        phone.settle(3000);
        // The moved pickup is shown in the dialog and the pickup marker moves to the new point.
        shows("Caio Reis moved the pickup to", "marker pic at -23.561000,-46.655500");
        phone.tap("button1", 0);
        // The compass is tapped twice while output is captured. The output must then name the maps
        // package of the outgoing intent.
        String nav = printed(() -> {
            phone.tap("imgCompass", 0);
            phone.tap("imgCompass", 0);
        });
        assertTrue(nav, nav.contains("pkg=com.google.android.apps.maps"));
        phone.tap("tvArrived", 0);
        StandIn.rider("/rider/destination", "request_id", id, "drop_off_lat", "-23.5585", "drop_off_lng", "-46.6625");
        phone.settle(3000);
        shows("Caio Reis changed the destination to");
        phone.tap("button1", 0);
        StandIn.rider("/rider/cancel", "request_id", id);
        phone.settle(4000);
        phone.tap("button1", 0);

        // Stops are semicolon-separated lat,lng pairs. The second pair is the ride's drop-off, so
        // only the first is an intermediate stop.
        String[] ride = ride("Ana Souza", "-23.5700,-46.6530;-23.5874,-46.6576");
        phone.tap("tvArrived", 0);
        // the driver offers the better car, the rider's request to upgrade is accepted
        phone.tap("llCarType", 0);
        phone.await(CarUpgradeActivity.class, 5000);
        phone.tap("llCarType", 0);
        phone.tap("tvChangeCar", 0);
        shows("The rider is asked to upgrade to Black.");
        phone.tap("button1", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 5000).getClass());
        StandIn.rider("/rider/upgrade", "request_id", ride[0], "car_type_id", "3");
        phone.settle(3000);
        shows("Ana Souza asks to upgrade the ride from Comfort to Black.");
        phone.tap("tvOk", 0);
        // Once the rider's upgrade is accepted, the server records car type 3 for the ride.
        assertEquals("3", field(StandIn.rider("/rider/track", "request_id", ride[0]), "car_type_id"));

        phone.tap("tvStartTrip", 0);
        phone.tap("tvstartyes", 0);
        phone.type("edtPasscode", ride[1]);
        phone.tap("tvOkay", 0);
        phone.settle(2000);
        // SOS is sent by a long press. A plain tap is not used here.
        phone.find("tvSos", 0).performLongClick();
        phone.settle(3000);
        shows("An alert with your position was sent to Marina Almeida");
        phone.tap("button1", 0);
        // The call is confirmed in a dialog. The captured output must show the CALL action, since
        // no dialer here handles it.
        String call = printed(() -> {
            phone.tap("tvCallRider", 0);
            phone.tap("button1", 0);
            phone.settle(2000);
        });
        assertTrue(call, call.contains("act=android.intent.action.CALL"));
        // the rider moves the ride's end: its last stop
        String moved = field(StandIn.rider("/rider/destination", "request_id", ride[0], "drop_off_lat", "-23.5950", "drop_off_lng", "-46.6500"), "destination_address");
        phone.settle(3000);
        shows("Ana Souza changed the destination to " + moved);
        phone.tap("button1", 0);

        // a mock-location fix is reported; the rider's app follows the streamed position
        phone.settle(6000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-23.5660);
        fix.setLongitude(-46.6540);
        fix.setAccuracy(5);
        // Wall time and elapsed time are both set to now, so the fix counts as current. setMock
        // marks it as coming from a mock provider.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setMock(true);
        shadowOf((LocationManager) phone.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        phone.settle(6000);
        shows("A fake GPS app is on.");
        String track = StandIn.rider("/rider/track", "request_id", ride[0]);
        // The server has an issue reported for the ride, and its driver_lat is the mock fix's
        // latitude.
        assertTrue(track, track.contains("\"issue\":\"issue "));
        assertEquals("-23.566", field(track, "driver_lat"));
        // The moved destination is stored as the ride's last stop with the address the server
        // returned.
        assertTrue(track, track.contains("\"lat\":-23.595,\"lon\":-46.65,\"address\":\"" + moved));

        // At the first stop the end button reads "Drop". Confirming there and cancelling the
        // follow-up dialog leaves "End trip" for the last stop.
        phone.gps(-23.5700, -46.6530);
        phone.settle(6000);
        shows("#tvEndTrip \"Drop\"");
        phone.tap("tvEndTrip", 0);
        phone.tap("tvOnline", 0);
        phone.settle(2000);
        phone.tap("tvcancel", 0);
        phone.settle(2000);
        shows("#tvEndTrip \"End trip\"");
        phone.tap("fabMultipleDestination", 0);
        // The stop list shows the first stop as dropped and the moved end as still to drop.
        shows("\"Dropped\"", "\"Yet to drop\"", moved);
        phone.tap("button1", 0);
        // The fix steps south by 0.004 from -23.5740 toward -23.5880, allowing 5500 ms per step to
        // cover the last leg.
        for (double lat = -23.5740; lat > -23.5880; lat -= 0.004) {
            phone.gps(lat, -46.6570);
            phone.settle(5500);
        }
        phone.tap("tvEndTrip", 0);
        phone.tap("tvOnline", 0);
        phone.settle(2000);
        // The toll is ticked on the end dialog, and button2 then sends the trip to its summary.
        phone.tap("cbToll", 0);
        phone.tap("tvOK", 0);
        phone.settle(2000);
        phone.tap("button2", 0);
        assertEquals(TripSummaryActivity.class, phone.await(TripSummaryActivity.class, 10000).getClass());
        String summary = phone.show();
        // The summary lists the cash payment and the stops, and no stop remains marked as yet to
        // drop.
        assertTrue(summary, summary.contains("Cash") && summary.contains("Stops") && !summary.contains("Yet to drop"));
    }
}
