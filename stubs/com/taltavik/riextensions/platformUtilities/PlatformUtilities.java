// Stand-in for the extension library's native dialogs. No native dialog is here: the message is
// written to the log and no button is ever reported.
package com.taltavik.riextensions.platformUtilities;

import com.taltavik.riextensions.utilities.Debug;

public class PlatformUtilities {
    public static void showDialog(int id, String title, String message, String[] buttons, Object listener) {
        Debug.log(title + ": " + message);
    }
}
