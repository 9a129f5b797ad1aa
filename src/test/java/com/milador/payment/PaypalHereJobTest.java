package com.milador.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milador.activity.TripSummaryActivity;
import com.milador.host.HostSession;
import com.milador.host.StandIn;
import com.milador.payment.paypalhere.ReaderConnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PayPal Here at the trip summary: the merchant signs in (once mistyped), the reader takes the fare, a swiped card pays it. */
@RunWith(RobolectricTestRunner.class)
public class PaypalHereJobTest extends PaypalHereTrip {

    @Test
    public void tripPaidBySwipedCard() {
        String fare = summaryToPayPal();
        assertTrue(HostSession.payPalSignIn(phone, MERCHANT, "Merchant@12").contains("The e-mail address or password is not correct."));
        HostSession.payPalSignIn(phone, MERCHANT, "Merchant@123");
        assertEquals(ReaderConnectionActivity.class, phone.await(ReaderConnectionActivity.class, 10000).getClass());
        see("BRL " + fare);
        see("Card reader connected");
        phone.tap("btnChargeCard", 0);
        see("Swipe the card on the reader");
        HostSession.swipeCard(phone, "4111 1111 1111 1111", "12/29");
        assertEquals(TripSummaryActivity.class, phone.await(TripSummaryActivity.class, 8000).getClass());
        phone.settle(2000);
        assertFalse(phone.show(), phone.show().contains("#llTakePayment"));
        assertTrue(transaction(), transaction().matches("[0-9A-Z]{17}"));
        // the rider is charged the trip's fare (a trip ended where it started: Comfort's minimum), as the summary shows it
        assertEquals("9.00", fare);
        assertEquals(fare, field(StandIn.rider("/rider/payment", "request_id", requestId), "amount"));
    }
}
