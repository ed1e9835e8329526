// Stand-in for the extension library's scheduler of local notifications: it sets an alarm with
// Android's AlarmManager that AlarmReceiver answers after delay milliseconds, and cancels it by id.
// Without the phone's context (ExtensionManager.context, null on the desktop) it does nothing.
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.taltavik.riextensions.ExtensionManager;

public class NotificationManager {
    public static void scheduleNotification(int id, long delay, String title, String message) {
        if (ExtensionManager.context == null) {
            return;
        }
        Intent intent = new Intent((Context) ExtensionManager.context, AlarmReceiver.class)
                .putExtra("ID", id).putExtra("title", title).putExtra("content", message);
        alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, alarm(id, intent));
    }

    public static void cancelNotification(int id) {
        if (ExtensionManager.context == null) {
            return;
        }
        alarmManager().cancel(alarm(id, new Intent((Context) ExtensionManager.context, AlarmReceiver.class)));
    }

    private static PendingIntent alarm(int id, Intent intent) {
        return PendingIntent.getBroadcast((Context) ExtensionManager.context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) ((Context) ExtensionManager.context).getSystemService(Context.ALARM_SERVICE);
    }
}
