// Stand-in for the extension library's item of a combo pack (one entry of the pack's "sku_meta").
// Packs come only from the dynamic configuration server, which is not here.
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.iap.IAPPurchase;

import org.json.JSONObject;

public class DynamicComboProduct {
    public String productId;
    public DynamicIAPProduct.ActionType actionType = DynamicIAPProduct.ActionType.NONE;
    public boolean completed;
    public IAPPurchase pendingPurchase;

    public DynamicComboProduct(JSONObject json, String packId) {
        productId = json.optString("sku", packId);
    }

    public boolean isIconSpotShown() {
        return false;
    }

    public void run() {
    }
}
