/*
 * Drives the street-hail flow through the DriverJob base and its phone. A session is started, a
 * walk-in passenger is booked through a form, and the trip ends at a new GPS fix. The session is
 * then finished and its total checked before home opens again. A second test checks that an
 * offline driver stays on the start screen.
 */
package com.milador.pool;

import static org.junit.Assert.assertEquals;

import com.milador.activity.MainActivity;
import com.milador.activity.StartRideHailingActivity;
import com.milador.activity.TripSummaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Street hail: a session, a walk-in passenger booked at MASP and dropped at Ibirapuera, the session's total. */
@RunWith(RobolectricTestRunner.class)
public class StreetHailJobTest extends DriverJob {

    @Test
    public void passengerIsBookedDroppedAndTheSessionFinished() {
        open(true, "llRideHailing");
        phone.tap("tvStartRideHailing", 0);
        phone.settle(2500);
        phone.tap("fabBookingRideHailing", 0);
        phone.settle(2000);
        // The first submit pairs a number too short to pass with no name, so the form must refuse
        // it and show the phone-number error. The name and a full number are typed only before the
        // second submit.
        phone.type("edtMobileNumber", "1191");
        phone.type("edtTripAmount", "25.50");
        phone.tap("tvSubmit", 0);
        see("(error: Invalid phone number)");
        phone.type("edtName", "Maria Lima");
        phone.type("edtMobileNumber", "11912345678");
        phone.tap("tvSubmit", 0);
        phone.await(StartRideHailingActivity.class, 8000);
        see("#tvPickupAddress \"Avenida Paulista, 1578 - Bela Vista");

        // The GPS fix is moved and 6000 ms are allowed to pass before ending, so the app takes
        // this position as the drop-off that the summary names.
        phone.gps(-23.5874, -46.6576);
        phone.settle(6000);
        phone.tap("tvEndTrip", 0);
        assertEquals(TripSummaryActivity.class, phone.await(TripSummaryActivity.class, 8000).getClass());
        // The tariff is the amount typed into the booking form, shown with the currency prefix and
        // two decimals.
        see("#tvTariff \"R$25.50\"");
        see("#tvDropOffLocation \"Avenida Pedro Álvares Cabral");
        phone.tap("tvSubmit", 0);
        phone.await(StartRideHailingActivity.class, 8000);
        phone.tap("tvFinishRideHailing", 0);
        phone.await(TripSummaryActivity.class, 8000);
        // The session holds one trip, so its total is that trip's tariff.
        see("R$25.50\"");
        phone.tap("tvStartNewTrip", 0);
        assertEquals(MainActivity.class, phone.await(MainActivity.class, 8000).getClass());
    }

    @Test
    public void anOfflineDriverCannotStartOne() {
        // The false flag opens the job for the case below, where the app answers with its
        // offline-driver message.
        open(false, "llRideHailing");
        phone.tap("tvStartRideHailing", 0);
        phone.settle(1000);
        // The expected text is read from the app's own string resource, so the check follows any
        // rewording. The start button still on screen shows the session never began.
        see(phone.app().getString(com.milador.R.string.msg_online_ride_hailing));
        see("#tvStartRideHailing");
    }
}
