package com.milador.menu;

import static org.junit.Assert.assertTrue;


import com.milador.activity.MainActivity;
import com.milador.activity.SponsorPage;
import com.milador.host.Phone;
import com.milador.host.StandIn;

/** The seeded driver logged in on a phone, with the menu a tap away (for the menu and earnings job tests). */
final class MenuSession {
    final Phone phone = new Phone();

    MenuSession() {
        StandIn.start();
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
    }

    /** Opens the menu (unless open) and taps its row. */
    void open(String row) {
        phone.stayOffline(); // the go-online dialog lies over the menu button
        if (!(phone.current() instanceof com.milador.activity.MenuActivity)) {
            phone.tap("imgMenu", 0); // else the menu is open already (the screen under it is not reached)
        }
        phone.tap(row, 0);
        phone.settle(2500);
    }

    /** Picks row n of a list, as a tap on the row does. */
    void item(String list, int n) {
        phone.pick(list, n, 2500);
    }

    void shows(String... texts) {
        String screen = phone.show();
        for (String text : texts) assertTrue(text + " in\n" + screen, screen.contains(text));
    }
}
