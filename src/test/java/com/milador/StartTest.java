/*
 * Checks the first launch: with a freshly prepared phone and no stored login, the splash moves on
 * to the login screen within 3000 ms of settling, and the "tvLogin" view can be found there.
 */
package com.milador;

import static org.junit.Assert.assertEquals;

import com.milador.activity.LoginActivity;
import com.milador.activity.SponsorPage;
import com.milador.host.Phone;
import com.milador.host.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the splash with no stored login opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWithoutLoginOpensLogin() {
        StandIn.start();
        Phone phone = new Phone();
        phone.prepare();
        phone.launch(SponsorPage.class);
        phone.settle(3000);
        assertEquals(LoginActivity.class, phone.current().getClass());
        phone.find("tvLogin", 0);
        phone.close();
    }
}
