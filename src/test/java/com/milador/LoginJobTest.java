/*
 * Drives the login screen end to end on a Robolectric phone against StandIn. Each test launches
 * the splash and fixes the position, fills the form through one helper, then asserts the screen
 * class and the text dump from show(). The update test raises the server's app version and
 * restores it, so that change stays inside that test.
 */
package com.milador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milador.activity.CheckAppStatusActivity;
import com.milador.activity.LoginActivity;
import com.milador.activity.MainActivity;
import com.milador.activity.SponsorPage;
import com.milador.host.Phone;
import com.milador.host.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login job from the start, against the stand-in server: the seeded driver logs in by phone
 * and lands on home; the server's and the app's refusals show.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private Phone phone;

    @Before
    public void start() {
        StandIn.start();
        phone = new Phone();
        phone.prepare();
        phone.launch(SponsorPage.class);
        phone.settle(2500);
        // A fixed position, latitude -23.5614 and longitude -46.6559, is given after the splash
        // settles.
        phone.gps(-23.5614, -46.6559);
    }

    @After
    public void end() {
        phone.close();
    }

    /**
     * The organization key is typed only after the login tap, so these steps must keep this order;
     * the final settle gives the server's answer time to arrive.
     */
    private void login(String mobile, String password, String organization) {
        phone.type("edtMobileNumber", mobile);
        phone.type("edtPassword", password);
        phone.tap("tvLogin", 0);
        phone.type("edtOrganizationKey", organization);
        phone.tap("tvOkay", 0);
        phone.settle(3000);
    }

    @Test
    public void driverLogsInAndReachesHomeThenStartsLoggedIn() {
        login("11987654321", "Driver@123", "SPTAXI");
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
        assertTrue(phone.show(), phone.show().contains("#tvDriverStatus"));

        // A fresh Phone, this time without prepare(), must reach home from the login the first one
        // stored, with no form filled.
        phone.close();
        phone = new Phone();
        phone.launch(SponsorPage.class);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 15000).getClass());
    }

    @Test
    public void olderAppIsAskedToUpdate() {
        // Raising the server's version to 1.0.3 makes the app refuse to go on; tapping the
        // dialog's button1 still leaves it on the status screen.
        StandIn.rider("/rider/app_version", "version", "1.0.3");
        try {
            login("11987654321", "Driver@123", "SPTAXI");
            assertEquals(CheckAppStatusActivity.class, phone.current().getClass());
            assertTrue(phone.show(), phone.show().contains("Version 1.0.3 of the app is out."));
            phone.tap("button1", 0);
            assertEquals(CheckAppStatusActivity.class, phone.current().getClass());
        } finally {
            StandIn.rider("/rider/app_version", "version", "1.0.2");
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        login("11987654321", "wrong-password", "SPTAXI");
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertTrue(phone.show(), phone.show().contains("The password is incorrect."));
    }

    @Test
    public void unknownOrganizationIsRefused() {
        login("11987654321", "Driver@123", "NOSUCHORG");
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertTrue(phone.show(), phone.show().contains("The organization key is not valid."));
    }

    @Test
    public void emptyFieldsShowTheAppsMessage() {
        // With nothing typed, the refusal comes from the app's own field check, shown in the
        // "(error: ...)" form rather than as a server message.
        phone.tap("tvLogin", 0);
        assertEquals(LoginActivity.class, phone.current().getClass());
        assertTrue(phone.show(), phone.show().contains("(error: Mobile number is required)"));
    }
}
