// Stands in for androidx.core.app.NotificationCompat, over the platform's Notification.Builder.
package a.g.e;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

public class f_2 {

    public static class e_2 extends Notification.Builder {

        public e_2(Context context, String channelId) {
            // Unlike NotificationCompat.Builder, this is the platform builder itself, whose
            // channel constructor needs API 26 or later.
            super(context, channelId);
        }

        public e_2 a(b_2 style) {
            setStyle(style.style);
            return this;
        }

        public e_2 a(c_2 style) {
            setStyle(style.style);
            return this;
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
