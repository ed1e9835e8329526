// Stands in for androidx.core.app.NotificationCompat, over the platform's Notification.Builder.
package a.g.e;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class f_2 {

    public static class e_2 extends Notification.Builder {

        public e_2(Context context, String channelId) {
            super(context, channelId);
        }

        public e_2 b(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public e_2 a(CharSequence text) {
            setContentText(text);
            return this;
        }

        public e_2 c(CharSequence tickerText) {
            setTicker(tickerText);
            return this;
        }

        public e_2 a(b_2 style) {
            setStyle(style.style);
            return this;
        }

        public e_2 a(c_2 style) {
            setStyle(style.style);
            return this;
        }

        public e_2 a(int argb) {
            setColor(argb);
            return this;
        }

        public e_2 b(boolean colorize) {
            setColorized(colorize);
            return this;
        }

        public e_2 a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        public e_2 b(Bitmap icon) {
            setLargeIcon(icon);
            return this;
        }

        public e_2 e(int icon) {
            setSmallIcon(icon);
            return this;
        }

        @SuppressWarnings("deprecation")
        public e_2 d(int priority) {
            setPriority(priority);
            return this;
        }

        public e_2 a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public e_2 b(PendingIntent intent) {
            setDeleteIntent(intent);
            return this;
        }

        public Notification a() {
            return build();
        }
    }

    public static class b_2 {
        public final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public b_2 b(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        public b_2 a(Bitmap icon) {
            style.bigLargeIcon(icon);
            return this;
        }
    }

    public static class c_2 {
        public final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public c_2 a(CharSequence text) {
            style.bigText(text);
            return this;
        }
    }
}
