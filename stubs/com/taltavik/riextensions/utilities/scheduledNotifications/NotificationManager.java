// Stand-in for the extension library's scheduler of local notifications (on the phone it sets alarms
// that AlarmReceiver answers). No such scheduler is here: nothing is scheduled or cancelled.
package com.taltavik.riextensions.utilities.scheduledNotifications;

public class NotificationManager {
    public static void scheduleNotification(int id, long delay, String title, String message) {
    }

    public static void cancelNotification(int id) {
    }
}
