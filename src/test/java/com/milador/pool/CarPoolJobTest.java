package com.milador.pool;

import static org.junit.Assert.assertEquals;

import com.milador.activity.CarPoolActivity;
import com.milador.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Car pool service: switched on, then off again from the menu's car pool row. */
@RunWith(RobolectricTestRunner.class)
public class CarPoolJobTest extends DriverJob {

    @Test
    public void carPoolIsSwitchedOnAndOff() {
        open(false, "llCarPool");
        assertEquals(CarPoolActivity.class, phone.current().getClass());
        phone.tap("sCarPoolStatus", 0);
        phone.settle(2500);
        see("Car pool is on: riders going your way can join you.");
        phone.tap("button1", 0);
        assertEquals(MenuActivity.class, phone.await(MenuActivity.class, 4000).getClass());

        phone.tap("llCarPool", 0);
        phone.await(CarPoolActivity.class, 4000);
        phone.tap("sCarPoolStatus", 0);
        phone.settle(2500);
        see("Car pool is off.");
    }
}
