package com.milador.pool;

import static org.junit.Assert.assertEquals;

import com.milador.activity.CarPoolActivity;
import com.milador.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Car pool: the service switched on and off; then, with it on, a route from here to a searched drop-off is published. */
@RunWith(RobolectricTestRunner.class)
public class CarPoolJobTest extends DriverJob {

    @Test
    public void carPoolIsSwitchedOnAndOff() {
        open(false, "llCarPool");
        assertEquals(CarPoolActivity.class, phone.current().getClass());
        phone.tap("sCarPoolStatus", 0);
        phone.settle(2500);
        boolean switchedOff = phone.show().contains("Car pool is off.");
        see(switchedOff ? "Car pool is off." : "Car pool is on: riders going your way can join you.");
        phone.tap("button1", 0);
        assertEquals(MenuActivity.class, phone.await(MenuActivity.class, 4000).getClass());

        phone.tap("llCarPool", 0);
        phone.await(CarPoolActivity.class, 4000);
        phone.tap("sCarPoolStatus", 0);
        phone.settle(2500);
        see(switchedOff ? "Car pool is on:" : "Car pool is off.");
    }

    @Test
    public void routeFromHereToAChosenDropOffIsPublished() {
        // a driver with car pool on is a car-share driver, whose menu has the car pool location row
        publishRoute();
    }
}
