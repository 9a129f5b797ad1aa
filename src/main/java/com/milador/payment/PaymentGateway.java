package com.milador.payment;

/**
 * This is the payment gateway interface. This is the base interface for all kinds of payment prtocols.
 */

public interface PaymentGateway {

    /**
     * Starts collecting payment for the given transaction. No result is returned to the caller.
     */
    void processPayment(Transaction transaction);
}
