// Stand-in for the extension library's receiver of a dismissed notification (phone only). The
// stand-in scheduler keeps no record of notifications, so there is nothing to remove.
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeleteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
