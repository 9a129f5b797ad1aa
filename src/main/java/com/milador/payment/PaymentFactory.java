package com.milador.payment;

import android.content.Context;

import com.milador.payment.paypalhere.PaypalHere;

/**
 * This is the payment factory class. This class is used to provide the payment gateways.
 */
public class PaymentFactory {

    /**
     * Constructor
     */
    private PaymentFactory() {
    }

    /**
     * Maps a gateway code to an implementation. Only "9" is known and yields PaypalHere; any other
     * code returns null, so callers must check for null.
     */
    public static PaymentGateway getPaymentGateWay(String paymentGateWayMethod, Context context) {
        // A null code is treated as empty, since switching on a null String throws
        // NullPointerException.
        if (paymentGateWayMethod == null) {
            paymentGateWayMethod = "";
        }

        switch (paymentGateWayMethod) {
            case "9": {
                return new PaypalHere(context);
            }
        }

        return null;
    }
}
