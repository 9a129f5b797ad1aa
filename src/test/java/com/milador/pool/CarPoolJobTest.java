package com.milador.pool;

import static org.junit.Assert.assertEquals;

import com.milador.activity.CarPoolActivity;
import android.widget.AdapterView;

import com.milador.activity.MainActivity;
import com.milador.activity.SponsorPage;
import com.milador.host.Phone;
import com.milador.activity.MenuActivity;
import com.milador.carpool.CarPoolLocation;
import com.milador.carpool.RideShareRoute;
import com.milador.carpool.SearchDropOffActivity;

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
        open(false, "llCarPool");
        phone.tap("sCarPoolStatus", 0);
        phone.settle(2500);
        see("Car pool is on:");
        phone.tap("button1", 0);
        phone.close();
        phone = new Phone();
        phone.launch(SponsorPage.class);
        phone.await(MainActivity.class, 15000);
        open(false, "llsetLocation");
        phone.tap("tvDone", 0);
        see(phone.app().getString(com.milador.R.string.lbl_select_dropoff_location));
        phone.tap("button1", 0);
        phone.tap("llDropOffLocation", 0);
        phone.await(SearchDropOffActivity.class, 4000);
        phone.type("edtSearchPlace", "Ibirapuera");
        phone.settle(3000);
        AdapterView<?> places = (AdapterView<?>) phone.find("lvPlaces", 0);
        places.performItemClick(places.getChildAt(0), 0, 0);
        phone.await(CarPoolLocation.class, 5000);
        see("#tvDropOffPlace \"Parque Ibirapuera, Avenida Pedro Álvares Cabral");
        phone.tap("tvDone", 0);
        phone.await(RideShareRoute.class, 5000);
        phone.settle(3000);
        phone.tap("tvSetRoute", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 6000).getClass());
    }
}
