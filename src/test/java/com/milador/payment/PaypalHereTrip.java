package com.milador.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milador.activity.TripSummaryActivity;
import com.milador.host.StandIn;
import com.milador.payment.paypalhere.PaypalHereWebViewActivity;
import com.milador.pool.DriverJob;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A trip the rider pays by PayPal Here, from the start to the PayPal sign-in: the driver goes online, the rider asks
 * for a ride paid so (payment_type_unique_id 9), the office assigns it, the trip is started with the rider's
 * passcode and ended, and the summary's Take payment opens the PayPal page.
 */
abstract class PaypalHereTrip extends DriverJob {
    static final String MERCHANT = "merchant@drivetaxi.example";
    String requestId;

    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    /** The fare the summary asks for. */
    String summaryToPayPal() {
        phone.settle(2000);
        if (phone.show().contains("#tvOnline")) phone.tap("tvOnline", 0);
        requestId = field(StandIn.rider("/rider/request", "pickup_lat", "-23.5616", "pickup_lng", "-46.6561", "drop_off_lat", "-23.5874",
                "drop_off_lng", "-46.6576", "rider_name", "Ana Souza", "payment_type_unique_id", "9"), "request_id");
        phone.settle(3000);
        String passcode = field(StandIn.rider("/rider/assign", "request_id", requestId), "passcode");
        phone.settle(3000);
        phone.gps(-23.5615, -46.6560);
        phone.settle(2000);
        assertEquals(TripSummaryActivity.class, phone.tripToSummary(passcode).getClass());
        Matcher fare = Pattern.compile("#tvTariff \"R\\$([0-9.]+) PayPal Here\"").matcher(phone.show());
        assertTrue(phone.show(), fare.find());
        phone.tap("llTakePayment", 0);
        assertEquals(PaypalHereWebViewActivity.class, phone.await(PaypalHereWebViewActivity.class, 8000).getClass());
        return fare.group(1);
    }

    /** The PayPal transaction the server keeps with the trip. */
    String transaction() {
        return field(StandIn.rider("/rider/payment", "request_id", requestId), "transaction_id");
    }
}
