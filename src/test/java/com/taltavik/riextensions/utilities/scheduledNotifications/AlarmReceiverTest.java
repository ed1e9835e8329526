/*
 * Checks under Robolectric how AlarmReceiver turns an alarm intent's extras into a posted
 * notification: title, big text, channel, small icon, and tap and dismiss intents that carry the
 * ID back. A second test goes through the game's build queue: a pending build's notification
 * appears only when its shadow alarm fires, and a build finished early posts nothing. A third test
 * serves a PNG from a local HTTP server and expects a big-picture notification with that image.
 * setUp makes background steps run inline, so idling the main looper is enough to finish each
 * post.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.sun.net.httpserver.HttpServer;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * Robolectric gives each test a fresh application, so notifications posted by one test are not
     * seen by the next.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The notification's tap opens the game through its launch activity.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "GameActivity";
        // Registers the activity so that a query for the package's MAIN/LAUNCHER intent returns
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), launcher);
        // The background step runs at once; its result is then posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void alarmPostsTheScheduledNotification() {
        // ID 42 becomes the notification's id, which lets the checks below fetch it with
        // getNotification(42).
        Intent alarm = new Intent(app, AlarmReceiver.class)
                .putExtra("ID", 42)
                .putExtra("title", "Your order is ready")
                .putExtra("content", "Come back and collect it")
                .putExtra("payload_data", "floor=3");
        new AlarmReceiver().onReceive(app, alarm);
        // The receiver's result is posted to the main looper, so the notification only exists
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification: the receiver posts once per alarm.
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(42);
        assertEquals("Your order is ready", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back and collect it", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The notification goes on the channel named "default".
        assertEquals("default", n.getChannelId());
        assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());

        // getSavedIntent gives the intent wrapped in the PendingIntent, so the extras that the tap
        // delivers to the game can be read.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(42, opened.getIntExtra("ID", 0));
        assertEquals("floor=3", opened.getStringExtra("payload_data"));
        Intent dismissed = shadowOf(n.deleteIntent).getSavedIntent();
        // Dismissing the notification is sent to DeleteBroadcastReceiver, again with ID 42, so the
        // dismissal can be matched to the alarm.
        assertEquals(DeleteBroadcastReceiver.class.getName(), dismissed.getComponent().getClassName());
        assertEquals(42, dismissed.getIntExtra("ID", 0));
    }

    @Test
    public void scheduledNotificationFiresThroughTheAlarmManager() throws Exception {
        // Gives the extension code the Robolectric application as its context.
        ExtensionManager.context = app;
        // With auto-schedule on, alarms set on the shadow AlarmManager fire as the main looper's
        // clock passes their time, so idleFor below moves time forward.
        ShadowAlarmManager.setAutoSchedule(true);
        File prefs = File.createTempFile("builds", ".xml");
        // Deleted at once, so the preferences start empty; deleteOnExit then removes whatever
        // Lwjgl3Preferences writes there.
        prefs.delete();
        prefs.deleteOnExit();
        Storage.preferences = new Lwjgl3Preferences(new FileHandle(prefs));
        Gdx.files = new Lwjgl3Files();
        InformationCenter.initialize();
        // A build that takes time schedules its notification; a build finished early cancels its own.
        ItemBuilder.initQueue();
        // The checks at 89 s and 91 s expect this build's notification to appear between those two
        // times.
        ItemBuilder.queueBuild("coinPack1", 0, 0, 90000, 0);
        ItemBuilder.queueBuild("coinPack2", 0, 0, 1000, 0);
        // coinPack2's own time would pass long before 89 s, so the zero count at 89 s shows that
        // finishing the build cancelled its notification.
        ItemBuilder.finishBuild("coinPack2", 0);

        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        assertEquals(0, notifications.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, notifications.size());
        // The notification id is derived from the item's name, so the test looks it up the same
        // way.
        Notification n = notifications.getNotification(PlatformService.getIdFromString("coinPack1"));
        assertEquals("Alpha Guns 2", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The system rebuilds a posted notification from its extras: the style must be one it knows.
        Notification.Style style = Notification.Builder.recoverBuilder(app, n).getStyle();
        assertTrue(style instanceof Notification.BigTextStyle);
        assertEquals("Your Coin Pack is ready to rock, come and join the battle.", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void downloadedPictureIsPostedAsBigPicture() throws Exception {
        // An 8 x 8 PNG in one colour, 0x3366cc, so both the size and the colour of what arrives
        // can be checked.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, 0x3366cc);
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port on the loopback address; the URL below reads the
        // port back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/offer.png", exchange -> {
            // The length header is the PNG's exact byte count, so the body is sent with a fixed
            // size rather than chunked.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("ID", 5)
                    .putExtra("title", "New outfits").putExtra("content", "Try them on")
                    .putExtra("image_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/offer.png"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Stopped in finally with no delay, so a failure while posting does not leave the
            // server running.
            server.stop(0);
        }

        Notification n = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertTrue(Notification.Builder.recoverBuilder(app, n).getStyle() instanceof Notification.BigPictureStyle);
        // Width 8 shows that the picture is the downloaded PNG and not some other bitmap.
        assertEquals(8, ((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // The notification's colour matches the picture's single colour with full alpha.
        assertEquals(0xff3366cc, n.color);
    }
}
