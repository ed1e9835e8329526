// Stand-in for the extension library's dynamic pack manager: the folder that the packs' files are
// saved in, and its log.
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.utilities.Debug;

public class DynamicIAPManager {
    public static String storagePath = "dynamicIAP";

    public static void log(String message) {
        Debug.log("DynamicIAP: " + message);
    }
}
