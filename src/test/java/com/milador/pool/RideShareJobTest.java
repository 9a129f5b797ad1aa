package com.milador.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milador.R;
import com.milador.activity.CancelRequestResonActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.MenuActivity;
import com.milador.activity.TripSummaryActivity;
import com.milador.carpool.CarPoolLocation;
import com.milador.host.Fcm;
import com.milador.host.StandIn;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Ride share on the trip screen: riders join the published car pool, are picked up, dropped or cancelled; the pool is finished or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class RideShareJobTest extends DriverJob {

    /** A rider joins the car pool from the rider side; the driver's phone gets the ride-pooling push. */
    private String join(String name, double... places) {
        String answer = StandIn.rider("/rider/pool", "rider_name", name, "pickup_lat", "" + places[0], "pickup_lng", "" + places[1],
                "drop_off_lat", "" + places[2], "drop_off_lng", "" + places[3]);
        Fcm.deliver(phone);
        phone.await(MainActivity.class, 8000);
        phone.settle(3000);
        return answer;
    }

    /** Taps a shown view as a finger does: only an enabled one. */
    private void tapEnabled(String id, int n) {
        assertTrue(id + " " + n + " is disabled:\n" + phone.show(), phone.find(id, n).isEnabled());
        phone.tap(id, n);
    }

    /** A rider's drop: no tolls, the rider's summary (its fare) and back to the list. */
    private double drop(int n) {
        tapEnabled("tvDropped", n);
        tapEnabled("tvcancel", 0);
        phone.settle(2000);
        tapEnabled("button2", 0);
        phone.await(TripSummaryActivity.class, 8000);
        Matcher fare = Pattern.compile("#tvTariff \"R\\$([0-9.]+)").matcher(phone.show());
        assertTrue(phone.show(), fare.find());
        tapEnabled("tvSubmit", 0);
        phone.await(MainActivity.class, 8000);
        phone.settle(3000);
        return Double.parseDouble(fare.group(1));
    }

    @Test
    public void ridersArePickedUpDroppedOrCancelledAndThePoolFinished() {
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                errors.write(b);
                err.write(b);
            }
        }, true));
        try {
            publishRoute();
            join("Ana Souza", -23.5620, -46.6562, -23.5860, -46.6572);
            see("#tvname \"Ana Souza\"");
            see("#tvPaymentType \": Cash\"");
            see("#tvCarType \": Comfort\"");
            join("Bruno Lima", -23.5700, -46.6580, -23.5850, -46.6570);
            join("Carla Dias", -23.5750, -46.6585, -23.5840, -46.6570);
            // riders are listed in the order the route meets them; Bruno waits 1 km on, too far to pick up here (he leaves)
            see("#tvname \"Ana Souza\"");
            tapEnabled("tvPicked", 1);
            see(phone.app().getString(R.string.msg_location_range));
            tapEnabled("button1", 0);

            tapEnabled("tvCancelrequest", 1);
            see("Bruno Lima's seat is cancelled.");
            phone.await(CancelRequestResonActivity.class, 5000);
            tapEnabled("tvSubmit", 0);
            phone.await(MainActivity.class, 5000);
            phone.settle(3000);
            tapEnabled("button1", 0);
            assertFalse(phone.show(), phone.show().contains("Bruno Lima\""));

            tapEnabled("tvPicked", 0);
            phone.settle(3000);
            // Ana's drop-off is 2.7 km on: her Dropped waits
            assertFalse(phone.show(), phone.find("tvDropped", 0).isEnabled());
            phone.gps(-23.5749, -46.6584);
            phone.settle(6000);
            tapEnabled("tvPicked", 0);
            phone.settle(3000);
            // both on board, Carla's drop-off first: the riders' Dropped follow the car there
            assertFalse(phone.show(), phone.find("tvDropped", 0).isEnabled());
            // and navigation heads there
            ShadowSettings.setCanDrawOverlays(true);
            assertTrue(phone.show(), phone.find("imgCompass", 0).isShown());
            phone.find("imgCompass", 0).performClick();
            assertEquals("-23.584000,-46.657000", shadowOf(phone.app()).getNextStartedActivity().getData().getQueryParameter("daddr"));
            phone.gps(-23.5839, -46.6570);
            phone.settle(6000);
            double carla = drop(0);
            phone.gps(-23.5859, -46.6571);
            phone.settle(6000);
            // the last drop: all the riders' fares, Ana's among them
            assertEquals(carla + 12.32, drop(0), 0.001);
            see("#tvFinishTrip");
            tapEnabled("tvFinishTrip", 0);
            assertEquals(TripSummaryActivity.class, phone.await(TripSummaryActivity.class, 8000).getClass());
            see(String.format(Locale.ENGLISH, "#tvTariff \"R$%.2f", carla + 12.32));
            tapEnabled("tvStartNewTrip", 0);
            assertEquals(MainActivity.class, phone.await(MainActivity.class, 8000).getClass());
            // the closed trip screens hear no more fixes
            phone.gps(-23.5500, -46.6000);
            phone.settle(6000);
        } finally {
            System.setErr(err);
        }
        assertFalse(errors.toString(), errors.toString().contains("not attached to a context"));
    }

    @Test
    public void aWaitingPoolIsCancelledFromTheMenuAndOneWhoseRiderLeftFromTheTripScreen() {
        publishRoute();
        // started again, the app finds the pool waiting for riders: the menu's location row offers to cancel it
        restart();
        phone.tap("imgMenu", 0);
        phone.tap("llsetLocation", 0);
        phone.tap("button1", 0);
        phone.settle(2000);
        phone.await(CarPoolLocation.class, 5000);
        setRoute();

        String seat = join("Ana Souza", -23.5620, -46.6562, -23.5860, -46.6572).replaceAll(".*\"ride_share_id\":\"(\\d+)\".*", "$1");
        see("#tvname \"Ana Souza\"");
        StandIn.rider("/rider/pool_cancel", "ride_share_id", seat);
        Fcm.deliver(phone);
        phone.settle(3000);
        assertFalse(phone.show(), phone.show().contains("Ana Souza\""));
        phone.tap("tvCarpoolCancelTrip", 0);
        phone.await(MainActivity.class, 5000);
        phone.settle(2000);
        phone.tap("imgMenu", 0);
        phone.tap("llsetLocation", 0);
        assertEquals(CarPoolLocation.class, phone.await(CarPoolLocation.class, 5000).getClass());
    }
}
