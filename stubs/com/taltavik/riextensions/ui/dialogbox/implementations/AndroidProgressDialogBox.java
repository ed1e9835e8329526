// Stand-in for the extension library's native progress dialog. No native dialog is here, so its
// listener is never called.
package com.taltavik.riextensions.ui.dialogbox.implementations;

public class AndroidProgressDialogBox {
    public interface AndroidProgessListener {
        void onProgressDialogResult(String result, String key, String msg);
    }
}
