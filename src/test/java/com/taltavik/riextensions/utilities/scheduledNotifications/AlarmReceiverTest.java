package com.taltavik.riextensions.utilities.scheduledNotifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.taltavik.riextensions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Test
    public void alarmPostsTheScheduledNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // The notification's tap opens the game through its launch activity.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "GameActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
        // The background step runs at once; its result is then posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent alarm = new Intent(app, AlarmReceiver.class)
                .putExtra("ID", 42)
                .putExtra("title", "Your order is ready")
                .putExtra("content", "Come back and collect it")
                .putExtra("payload_data", "floor=3");
        new AlarmReceiver().onReceive(app, alarm);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(42);
        assertEquals("Your order is ready", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back and collect it", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("default", n.getChannelId());
        assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());

        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(42, opened.getIntExtra("ID", 0));
        assertEquals("floor=3", opened.getStringExtra("payload_data"));
        Intent dismissed = shadowOf(n.deleteIntent).getSavedIntent();
        assertEquals(DeleteBroadcastReceiver.class.getName(), dismissed.getComponent().getClassName());
        assertEquals(42, dismissed.getIntExtra("ID", 0));
    }
}
