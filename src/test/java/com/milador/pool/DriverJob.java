package com.milador.pool;

import static org.junit.Assert.assertEquals;

import com.milador.activity.MainActivity;
import com.milador.activity.SponsorPage;
import com.milador.carpool.CarPoolLocation;
import com.milador.carpool.RideShareRoute;
import com.milador.carpool.SearchDropOffActivity;
import com.milador.host.Phone;
import com.milador.host.StandIn;

import org.junit.After;
import org.junit.Before;

/** A job from the start: the seeded driver logs in at MASP, answers the go-online prompt and opens the menu. */
public abstract class DriverJob {
    protected Phone phone;

    @Before
    public void login() {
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
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
    }

    @After
    public void end() {
        phone.close();
    }

    /** Goes online or offline (by the start's prompt, or by the status switch when an earlier job left the driver so) and opens the menu row. */
    protected void open(boolean online, String row) {
        String home = phone.show();
        if (home.contains("#tvOnline")) {
            phone.tap(online ? "tvOnline" : "tvOffline", 0);
        } else if (home.contains("#tvDriverStatus \"Online\"") != online) {
            phone.tap("llDriverStatus", 0);
        }
        phone.settle(2500);
        phone.tap("imgMenu", 0);
        phone.settle(1500);
        phone.tap(row, 0);
        phone.settle(3000);
    }

    /** Car pool on, the app started again (now a car-share driver's), a route from here to a searched drop-off published. */
    protected void publishRoute() {
        open(true, "llCarPool");
        if (!((android.widget.Checkable) phone.find("sCarPoolStatus", 0)).isChecked()) {
            phone.tap("sCarPoolStatus", 0);
            phone.settle(2500);
            see("Car pool is on:");
            phone.tap("button1", 0);
        }
        restart();
        open(true, "llsetLocation");
        phone.tap("tvDone", 0);
        see(phone.app().getString(com.milador.R.string.lbl_select_dropoff_location));
        phone.tap("button1", 0);
        setRoute();
    }

    /** From the car pool location screen: the drop-off searched, the route chosen and published. */
    protected void setRoute() {
        phone.tap("llDropOffLocation", 0);
        phone.await(SearchDropOffActivity.class, 4000);
        phone.type("edtSearchPlace", "Ibirapuera");
        phone.settle(3000);
        phone.pick("lvPlaces", 0, 1500);
        phone.await(CarPoolLocation.class, 5000);
        see("#tvDropOffPlace \"Parque Ibirapuera, Avenida Pedro Álvares Cabral");
        phone.tap("tvDone", 0);
        phone.await(RideShareRoute.class, 5000);
        phone.settle(3000);
        phone.tap("tvSetRoute", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 6000).getClass());
    }

    /** The app started again on this phone, as after a reboot: it reads the screen state. */
    protected void restart() {
        phone.close();
        phone = new Phone();
        phone.launch(SponsorPage.class);
        phone.await(MainActivity.class, 15000);
    }

    protected void see(String text) {
        String screen = phone.show();
        if (!screen.contains(text)) throw new AssertionError("no \"" + text + "\" on\n" + screen);
    }
}
