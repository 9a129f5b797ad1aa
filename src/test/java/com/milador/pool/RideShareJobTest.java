package com.milador.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.milador.R;
import com.milador.activity.CancelRequestResonActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.MenuActivity;
import com.milador.activity.TripSummaryActivity;
import com.milador.carpool.CarPoolLocation;
import com.milador.host.Fcm;
import com.milador.host.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void ridersArePickedUpDroppedOrCancelledAndThePoolFinished() {
        publishRoute();
        join("Ana Souza", -23.5620, -46.6562, -23.5860, -46.6572);
        see("#tvname \"Ana Souza\"");
        join("Bruno Lima", -23.5700, -46.6580, -23.5850, -46.6570);
        // riders are listed in the order the route meets them; Bruno waits 1 km on, too far to pick up here
        see("#tvname \"Ana Souza\"");
        phone.tap("tvPicked", 1);
        see(phone.app().getString(R.string.msg_location_range));
        phone.tap("button1", 0);

        phone.tap("tvCancelrequest", 1);
        see("Bruno Lima's seat is cancelled.");
        phone.await(CancelRequestResonActivity.class, 5000);
        phone.tap("tvSubmit", 0);
        phone.await(MainActivity.class, 5000);
        phone.settle(3000);
        assertFalse(phone.show(), phone.show().contains("Bruno Lima\""));

        phone.tap("tvPicked", 0);
        phone.settle(3000);
        see("#tvDropped");
        phone.gps(-23.5859, -46.6571);
        phone.settle(6000);
        phone.tap("tvDropped", 0);
        phone.tap("tvcancel", 0);
        phone.settle(2000);
        phone.tap("button2", 0);
        phone.await(TripSummaryActivity.class, 8000);
        see("#tvTariff \"R$12.32\"");
        phone.tap("tvSubmit", 0);
        phone.await(MainActivity.class, 8000);
        phone.settle(3000);
        see("#tvFinishTrip");
        phone.tap("tvFinishTrip", 0);
        assertEquals(TripSummaryActivity.class, phone.await(TripSummaryActivity.class, 8000).getClass());
        see("#tvTariff \"R$12.32\"");
        phone.tap("tvStartNewTrip", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 8000).getClass());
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
