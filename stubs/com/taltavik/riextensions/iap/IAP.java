// Stand-in for the extension library's in-app billing service. No store is here: no product
// details come back, and every purchase fails unpaid (result code 105) with no purchase.
package com.taltavik.riextensions.iap;

public class IAP {
    private static int resultCode;

    public static IAPProduct[] getProductDetails(String[] productIds) {
        return null;
    }

    public static IAPPurchase purchase(String productId, String payload) {
        resultCode = 105;
        com.taltavik.riextensions.utilities.Debug.log("Billing: " + productId + " not paid (105)");
        return null;
    }

    /**
     * The result of the last purchase: 101 purchased, 103 already owned, 105 failed.
     */
    public static int getResultCode() {
        return resultCode;
    }

    public static void consumePurchase(IAPPurchase purchase) {
    }
}
