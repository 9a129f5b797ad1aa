/*
 * Toggles the car pool switch twice from the menu and expects a message for each new state. The
 * switch's starting state is read first, so the test runs whichever way an earlier job left car
 * pool. Each message is dismissed with button1. The second tap restores the start.
 */
package com.milador.pool;

import static org.junit.Assert.assertEquals;

import com.milador.activity.CarPoolActivity;
import com.milador.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Car pool: the service switched on and off (publishing a route is RideShareJobTest's start). */
@RunWith(RobolectricTestRunner.class)
public class CarPoolJobTest extends DriverJob {

    @Test
    public void carPoolIsSwitchedOnAndOff() {
        open(false, "llCarPool");
        assertEquals(CarPoolActivity.class, phone.current().getClass());
        // A checked switch means the tap turns car pool off, so the "off" message is expected.
        boolean switchedOff = ((android.widget.Checkable) phone.find("sCarPoolStatus", 0)).isChecked();
        phone.tap("sCarPoolStatus", 0);
        phone.settle(2500);
        see(switchedOff ? "Car pool is off." : "Car pool is on: riders going your way can join you.");
        phone.tap("button1", 0);
        // Dismissing the message returns to the menu, from which the row is opened again.
        assertEquals(MenuActivity.class, phone.await(MenuActivity.class, 4000).getClass());

        phone.tap("llCarPool", 0);
        phone.await(CarPoolActivity.class, 4000);
        phone.tap("sCarPoolStatus", 0);
        phone.settle(2500);
        // The opposite message to the first tap confirms the switch is back where it began.
        see(switchedOff ? "Car pool is on:" : "Car pool is off.");
    }
}
