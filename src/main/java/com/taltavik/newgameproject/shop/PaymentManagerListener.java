package com.taltavik.newgameproject.shop;

/**
 * Told the result of a payment: 101 paid, 103 already owned, 105 failed.
 */
public interface PaymentManagerListener {
    void onPaymentEvent(PaymentInformation information, int value);
}
