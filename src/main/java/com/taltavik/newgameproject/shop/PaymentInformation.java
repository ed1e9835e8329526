package com.taltavik.newgameproject.shop;

import com.taltavik.riextensions.iap.IAPPurchase;

/**
 * One purchase request. paymentMode 2 is paid with real money through the store; the other modes
 * are wallet currencies.
 */
public class PaymentInformation {
    public int buildMode;
    public String itemKey;
    public int level;
    public int transactionType;
    public int paymentMode;
    public float cost;
    public PaymentManagerListener listener;
    public IAPPurchase purchase;

    public PaymentInformation(int buildMode) {
        this.buildMode = buildMode;
    }

    public void setDetails(String itemKey, int level, int transactionType, int paymentMode, InformationCenter listener, float cost) {
        this.itemKey = itemKey;
        this.level = level;
        this.transactionType = transactionType;
        this.paymentMode = paymentMode;
        this.listener = listener;
        this.cost = cost;
    }

    /**
     * The store purchase of this request, or null when it is not paid through the store.
     */
    public IAPPurchase getProductId() {
        return purchase;
    }
}
