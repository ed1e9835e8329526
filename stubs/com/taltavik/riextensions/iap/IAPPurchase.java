// Stand-in for the extension library's record of a store purchase. The billing stand-in never
// makes one.
package com.taltavik.riextensions.iap;

public class IAPPurchase {
    public String productId;
}
