/*
 * Takes a PayPal Here trip up to sign-in, then swipes a card whose number fails the check. The
 * failure dialog is left through button2, and the trip stays unpaid: Take payment still shows and
 * the server keeps an empty transaction id. A made-up transaction is then refused. Taking payment
 * again reaches the reader screen directly, so the merchant's sign-in is kept.
 */
package com.milador.payment;

import static org.junit.Assert.assertEquals;

import com.milador.activity.TripSummaryActivity;
import com.milador.host.HostSession;
import com.milador.payment.paypalhere.ReaderConnectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A declined card leaves the trip unpaid; the server refuses a made-up transaction; the next try keeps the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PaypalHereDeclineTest extends PaypalHereTrip {

    @Test
    public void declinedCardLeavesTheTripUnpaid() {
        summaryToPayPal();
        HostSession.payPalSignIn(phone, MERCHANT, "Merchant@123");
        phone.await(ReaderConnectionActivity.class, 10000);
        phone.tap("btnChargeCard", 0);
        // A number that fails the card check, so the reader reports an invalid card instead of
        // charging it.
        HostSession.swipeCard(phone, "4111 1111 1111 1112", "12/29");
        see("Payment failed");
        see("The card number is not valid");
        phone.tap("button2", 0);
        assertEquals(TripSummaryActivity.class, phone.await(TripSummaryActivity.class, 5000).getClass());
        see("#llTakePayment");
        // An empty transaction id means the server recorded no payment for the trip.
        assertEquals("", transaction());

        // fabTemp makes the server check a transaction id that was never paid, and the app shows
        // the refusal.
        phone.tap("fabTemp", 0);
        phone.settle(2000);
        see("The PayPal transaction id is not valid.");
        phone.tap("button1", 0);
        phone.tap("llTakePayment", 0);
        // There is no sign-in page this time: the reader screen opens at once, so the earlier
        // sign-in survived the decline.
        assertEquals(ReaderConnectionActivity.class, phone.await(ReaderConnectionActivity.class, 10000).getClass());
    }
}
