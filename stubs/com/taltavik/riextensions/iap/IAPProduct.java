// Stand-in for the extension library's store product: its details line and, once bought, its
// receipt. The billing stand-in never makes one.
package com.taltavik.riextensions.iap;

public class IAPProduct {
    public String receipt;

    public String getDetails() {
        return null;
    }
}
