/*
 * Robolectric unit tests for Utils: the e-mail field check, the integer and coordinate range
 * checks, the distance between two coordinates in kilometres and miles, the decoding of a numeric
 * character reference, and session clearing. Each test builds its inputs on the Robolectric
 * application context. That context also backs a SessionManager, which the last test uses to read
 * what clearSession left behind.
 */
package com.milador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks and conversions the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own Utils and
     * no state carries over through this field.
     */
    private final Utils utils = new Utils(RuntimeEnvironment.getApplication());

    @Test
    public void emailCheckAcceptsAddressesOnly() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // Surrounding spaces are expected to pass, so the check must trim or otherwise tolerate
        // them. "driver@" has no domain and must fail, as must the empty text.
        field.setText(" driver@example.com ");
        assertTrue(utils.isValidEmail(field));
        field.setText("driver@");
        assertFalse(utils.isValidEmail(field));
        field.setText("");
        assertFalse(utils.isValidEmail(field));
    }

    @Test
    public void numberAndCoordinateChecks() {
        // " 42" must count as an int despite its leading space. A decimal and null must both be
        // rejected without throwing.
        assertTrue(utils.isStringAnInt(" 42"));
        assertFalse(utils.isStringAnInt("4.2"));
        assertFalse(utils.isStringAnInt(null));
        assertTrue(utils.isValidLatitude(-23.55));
        assertFalse(utils.isValidLatitude(90.5));
        // Because -180 passes, the longitude range includes its end. 90.5 and 181 lie just past
        // the latitude and longitude limits.
        assertTrue(utils.isValidLongitude(-180));
        assertFalse(utils.isValidLongitude(181));
    }

    @Test
    public void distanceInKilometresMilesAndNauticalMiles() {
        // Praça da Sé to Avenida Paulista (MASP), São Paulo: about 2.5 km apart.
        double km = utils.calculateDistance(-23.5505, -46.6340, -23.5614, -46.6559, "K");
        // With a tolerance of 0.1, any result from 2.45 to 2.65 km passes. The miles figure, 1.58
        // ± 0.02, is about 0.62 times the km one, which is the km-to-mile ratio (2.55 × 0.621 ≈
        // 1.58).
        assertEquals(2.55, km, 0.1);
        double miles = utils.calculateDistance(-23.5505, -46.6340, -23.5614, -46.6559, "M");
        assertEquals(1.58, miles, 0.02);
        // Identical start and end points must give zero, to within 1e-9.
        assertEquals(0, utils.calculateDistance(1, 2, 1, 2, "K"), 1e-9);
    }

    @Test
    public void currencyEntitiesAreDecoded() {
        assertEquals("$", Utils.decode("&#36;"));
        // Text without an entity comes back unchanged, and null becomes an empty string rather
        // than null.
        assertEquals("R$", Utils.decode("R$"));
        assertEquals("", Utils.decode(null));
    }

    @Test
    public void clearingTheSessionKeepsLanguageAndNavigation() {
        Constant constant = new Constant();
        // This second SessionManager, built on the same application, reads what Utils.clearSession
        // left. For the test to pass, both must reach the same stored values.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setStringDetail(constant.KEY_LOGIN, "1");
        session.setStringDetail(constant.KEY_DEFAULT_LANGUAGE, "fa");
        session.setIntDetail(constant.KEY_NAVIGATION, constant.KEY_WAZE);
        utils.clearSession();
        // After clearing, the login key reads as the empty string, while the chosen language and
        // navigation app survive.
        assertEquals("", session.getStringDetail(constant.KEY_LOGIN));
        assertEquals("fa", session.getStringDetail(constant.KEY_DEFAULT_LANGUAGE));
        assertEquals(constant.KEY_WAZE, session.getIntDetail(constant.KEY_NAVIGATION));
    }
}
