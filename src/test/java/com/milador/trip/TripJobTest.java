/*
 * Runs trips on the trip screen against the StandIn server, and each test begins with a fresh
 * login. The ride helper requests and assigns a ride, then puts the driver at the pickup. The
 * tests then tap through arrival, start with a passcode, hold, the route, the end with tolls,
 * rating and cancels. They check the screen dump, where a view appears as #id with its text.
 * Name-ascending method order keeps the push-based test first.
 */
package com.milador.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.RatingBar;

import com.milador.activity.CancelRequestResonActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.Rating;
import com.milador.activity.SponsorPage;
import com.milador.activity.TripSummaryActivity;
import com.milador.host.Phone;
import com.milador.host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The trip jobs from the start, against the stand-in server: the driver logs in, goes online, a rider
 * asks for a ride that the office (or the driver) takes, and the trip screen drives it. The app keeps one
 * push connection per process, so only the first test relies on pushes; the second reopens the app on a ride.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TripJobTest {
    private Phone phone;

    @Before
    public void start() {
        StandIn.start();
        phone = new Phone();
        phone.prepare();
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        phone.gps(-23.5614, -46.6559);
        phone.type("edtMobileNumber", "11987654321");
        phone.type("edtPassword", "Driver@123");
        phone.tap("tvLogin", 0);
        phone.type("edtOrganizationKey", "SPTAXI");
        phone.tap("tvOkay", 0);
        phone.await(MainActivity.class, 15000);
        phone.settle(2000);
        // The go-online dialog is tapped only when home shows it, so the driver is online before a
        // ride is requested.
        if (phone.show().contains("#tvOnline")) {
            phone.tap("tvOnline", 0);
        }
    }

    @After
    public void end() {
        phone.close();
    }

    private static String field(String json, String name) {
        // The value after "name": is taken, with an optional opening quote, up to the next quote,
        // comma or brace. For {"request_id":42,"passcode":"5678"}, request_id gives "42" and
        // passcode gives "5678". If the field is missing, the test fails with the whole answer.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    /** A ride from MASP to Ibirapuera, taken as the office assigns it (admin=1) or as the driver had accepted it. */
    private String ride(String admin) {
        // The request is sent, then assigned after 4000 ms so the app has seen it. Moving the fix
        // next to the pickup must bring up the Arrived button.
        String id = field(StandIn.rider("/rider/request", "pickup_lat", "-23.5616", "pickup_lng", "-46.6561",
                "drop_off_lat", "-23.5874", "drop_off_lng", "-46.6576", "rider_name", "Ana Souza"), "request_id");
        phone.settle(4000);
        String passcode = field(StandIn.rider("/rider/assign", "request_id", id, "admin", admin), "passcode");
        phone.settle(4000);
        phone.gps(-23.5615, -46.6560);
        phone.settle(3000);
        assertTrue(phone.show(), phone.show().contains("#tvArrived"));
        // The id and passcode are joined by one space, and callers split them.
        return id + " " + passcode;
    }

    @Test
    public void a_arriveStartDriveEndRateThenCancelTwoRides() {
        String passcode = ride("1").split(" ")[1];
        // The fix is moved away from the pickup first, so the arrival is refused with the distance
        // message before the driver returns.
        phone.gps(-23.5700, -46.6500);
        phone.tap("tvArrived", 0);
        assertTrue(phone.show(), phone.show().contains("You are too far from the pickup point."));
        phone.tap("button1", 0);
        phone.gps(-23.5615, -46.6560);
        phone.tap("tvArrived", 0);
        assertTrue(phone.show(), phone.show().contains("#tvStartTrip") && phone.show().contains("Cancellation charges apply"));

        phone.tap("tvStartTrip", 0);
        phone.tap("tvstartyes", 0);
        // A wrong code is chosen that cannot equal the real one: 4321 when the passcode is 1234,
        // otherwise 1234.
        phone.type("edtPasscode", passcode.equals("1234") ? "4321" : "1234");
        phone.tap("tvOkay", 0);
        assertTrue(phone.show(), phone.show().contains("The passcode is incorrect."));
        phone.tap("button1", 0);
        phone.tap("tvStartTrip", 0);
        phone.tap("tvstartyes", 0);
        phone.type("edtPasscode", passcode);
        phone.tap("tvOkay", 0);
        phone.settle(2000);
        assertTrue(phone.show(), phone.show().contains("#tvEndTrip"));

        // Holding swaps the button to UnHold. The 2000 ms pause makes the hold last a little
        // before the trip resumes.
        phone.tap("tvHoldTrip", 0);
        assertTrue(phone.show(), phone.show().contains("#tvUnHoldTrip"));
        phone.settle(2000);
        phone.tap("tvUnHoldTrip", 0);
        // The fix steps south by 0.003 from -23.5640 toward -23.5880. Each step settles 5500 ms,
        // so each position is taken up as the route driven.
        for (double lat = -23.5640; lat > -23.5880; lat -= 0.003) {
            phone.gps(lat, -46.6565);
            phone.settle(5500);
        }
        phone.tap("tvEndTrip", 0);
        // The end is confirmed. The dialog must then list the toll on the route before it is
        // dismissed.
        phone.tap("tvOnline", 0);
        phone.settle(2000);
        assertTrue(phone.show(), phone.show().contains("Pedágio Marginal Pinheiros"));
        phone.tap("tvOK", 0);
        assertTrue(phone.show(), phone.show().contains("#button1"));
        phone.tap("button1", 0);
        // The toll is ticked before confirming again, and button2 then sends the trip to its
        // summary.
        phone.tap("cbToll", 0);
        phone.tap("tvOK", 0);
        phone.settle(2000);
        phone.tap("button2", 0);
        assertEquals(TripSummaryActivity.class, phone.await(TripSummaryActivity.class, 10000).getClass());
        String invoice = phone.show();
        assertTrue(invoice, invoice.contains("R$") && invoice.contains("Parque Ibirapuera") || invoice.contains("Vila Mariana"));

        RatingBar bar = (RatingBar) phone.find("rbUserRating", 0);
        // This is the horizontal middle of the second star, at 1.5 star widths after the left
        // padding. With 5 stars over 500 px of inner width, x is 150. The low rating that results
        // opens the Rating screen with its complaint options.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 1.5f / bar.getNumStars();
        // A down event and an up event at the same point make a tap that the bar reads as a
        // rating.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        phone.settle(2000);
        assertEquals(Rating.class, phone.current().getClass());
        assertTrue(phone.show(), phone.show().contains("What went wrong?") && phone.show().contains("Late"));
        phone.tap("tvSubmit", 0);
        phone.settle(2000);
        phone.tap("tvdone", 0);
        // After the rating, the driver is back home and still online for the next two rides.
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 10000).getClass());
        assertTrue(phone.show(), phone.show().contains("Online"));

        // the next ride the driver cancels with a reason; the one after, the rider cancels
        ride("0");
        phone.tap("tvCustomerName", 0);
        phone.tap("tvCancelTrip", 0);
        phone.tap("tvstartyes", 0);
        // The driver's cancel goes through a reason screen that lists the no-show reason.
        assertEquals(CancelRequestResonActivity.class, phone.await(CancelRequestResonActivity.class, 8000).getClass());
        assertTrue(phone.show(), phone.show().contains("Rider did not show up"));
        phone.tap("tvSubmit", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 8000).getClass());
        phone.settle(3000);

        // This ride is cancelled by the rider. The push must show the cancel dialog and take the
        // Arrived button away.
        String id = ride("1").split(" ")[0];
        StandIn.rider("/rider/cancel", "request_id", id);
        phone.settle(4000);
        assertTrue(phone.show(), phone.show().contains("Ana Souza cancelled the ride.") && !phone.show().contains("#tvArrived"));
    }

    @Test
    public void b_reopenedOnAnAssignedRideChangeDestination() {
        String id = field(StandIn.rider("/rider/request", "pickup_lat", "-23.5655", "pickup_lng", "-46.6561",
                "drop_off_lat", "-23.5874", "drop_off_lng", "-46.6576", "rider_name", "Caio Reis"), "request_id");
        // The assign is sent without the admin flag. The phone is then closed and reopened without
        // prepare, so the app starts on an existing login with the ride already assigned.
        StandIn.rider("/rider/assign", "request_id", id);
        phone.close();
        phone = new Phone();
        phone.launch(SponsorPage.class);
        phone.await(MainActivity.class, 15000);
        phone.gps(-23.5655, -46.6561); // exactly at the pickup, where the cosine of the distance rounds to just above 1
        phone.settle(3000);
        assertTrue(phone.show(), phone.show().contains("Caio Reis") && phone.show().contains("#tvArrived"));
        phone.tap("tvArrived", 0);
        assertTrue(phone.show(), phone.show().contains("#tvStartTrip"));
        phone.tap("imgEdit", 0);
        // The new destination is typed into the search box. The first suggestion is picked from
        // the list that appears, and the trip screen must then show it.
        phone.type("edit", "Pacaembu");
        phone.settle(3000);
        AdapterView<?> list = (AdapterView<?>) phone.find("list", 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        phone.settle(5000);
        assertTrue(phone.show(), phone.show().contains("Praça Charles Miller - Pacaembu"));
        // The ride is cancelled at the end, so it does not stay assigned to the driver in later
        // tests.
        StandIn.rider("/rider/cancel", "request_id", id);
    }
}
