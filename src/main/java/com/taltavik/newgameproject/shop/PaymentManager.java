package com.taltavik.newgameproject.shop;

import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.riextensions.iap.IAP;

/**
 * Carries out a purchase request and reports its result to the request's listener.
 */
public class PaymentManager {
    public static final int PAID = 101;
    public static final int FAILED = 105;

    /**
     * Store purchases take the store's result code. Wallet purchases are paid when the wallet can
     * afford the cost.
     */
    public static void makePayment(PaymentInformation information) {
        int result;
        if (information.paymentMode == 2) {
            information.purchase = IAP.purchase(information.itemKey, "");
            result = IAP.getResultCode();
        } else if (PlayerWallet.canAfford(information.cost, information.paymentMode)) {
            PlayerWallet.addCurrency(-information.cost, information.paymentMode);
            result = PAID;
        } else {
            result = FAILED;
        }
        if (information.listener != null) {
            information.listener.onPaymentEvent(information, result);
        }
    }
}
