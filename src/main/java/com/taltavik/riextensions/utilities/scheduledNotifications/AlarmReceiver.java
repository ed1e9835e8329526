/*
 * Turns a delivered alarm broadcast into a system notification. onReceive starts a
 * SendNotification task. Its background step downloads the optional image at "image_url" and takes
 * an accent color from it. Its result step builds and posts the notification, but only while
 * ExtensionManager.isAppInForeground is false. Title, content, "ID" and "payload_data" come from
 * the broadcast's extras. Tapping the notification relaunches the app with the ID and payload, and
 * dismissing it sends the ID to DeleteBroadcastReceiver.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import a.g.e.f_2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.log("Received pending intent with context = " + context + " and intent = " + intent);
        // 999 is only the value shown in the log when the extra is missing; posting uses 0 as its
        // default.
        Debug.log("ID = " + intent.getIntExtra("ID", 999));
        new SendNotification(context, intent).execute();
    }

    public class SendNotification extends AsyncTask<Void, Void, Bitmap>
    {
        public Context context;
        public Intent intent;

        /**
         * Set in doInBackground and read in onPostExecute; it keeps its default 0 when there is no
         * image.
         */
        public int pixelColor;

        public SendNotification(Context context, Intent intent)
        {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            try
            {
                Bitmap image = null;

                if(intent.hasExtra("image_url")) {
                    String url = intent.getStringExtra("image_url");
                    if(url != null) {
                        image = Utility.downloadBitmap(url);
                    }
                }

                if(image != null) {
                    pixelColor = getAverageColor(image);
                }
                return image;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            try {
                // The clock value is truncated to int and masked to its low 28 bits, so the
                // request code lies between 0 and 268435455 and changes each millisecond. The same
                // code is used for both the tap and delete pending intents of this notification.
                Integer refID = (int) System.currentTimeMillis() & 0xfffffff;

                Debug.log("ExtensionManager.isAppInForeground = " + ExtensionManager.isAppInForeground);

                // Nothing is posted while the app is in the foreground; the alarm is consumed
                // without showing anything.
                if(!ExtensionManager.isAppInForeground) {
                    String CHANNEL_ID = "default";
                    String CHANNEL_NAME = "RENDERED_IDEAS";
                    String CHANNEL_DESC = "RENDERED_IDEAS_NOTIFICATION";
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification channels exist only from Android O. The importance is raised to
                    // high before the channel is registered; on older versions the builder's
                    // priority is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                        notificationChannel.setDescription(CHANNEL_DESC);
                        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                    }

                    //Applying style based on whether image exists or not
                    f_2.e_2 mBuilder = new f_2.e_2(context, CHANNEL_ID);
                    mBuilder.setContentTitle(intent.getStringExtra("title"));

                    // With an image, the image's color becomes the accent and the image also
                    // serves as the large icon. Without one, the content text is shown in the
                    // other layout and the launcher icon is used as the large icon.
                    if (bitmap != null) {
                        f_2.b_2 notificationStyle = new f_2.b_2();
                        notificationStyle.b(bitmap);
                        notificationStyle.a((Bitmap) null);
                        mBuilder.a(notificationStyle);
                        mBuilder.setColorized(true);
                        mBuilder.setColor(pixelColor); //Using pixel color in accent color to customize each notification
                        mBuilder.setContentText((CharSequence) (intent.getStringExtra("content")));
                        mBuilder.setLargeIcon(bitmap);
                    } else {
                        f_2.c_2 notificationStyle = new f_2.c_2();
                        notificationStyle.a(intent.getStringExtra("content"));
                        mBuilder.a(notificationStyle);
                        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                        mBuilder.setLargeIcon(largeIcon);
                    }

                    mBuilder.setSmallIcon(R.drawable.notification_icon);
                    mBuilder.setTicker(intent.getStringExtra("content"));
                    mBuilder.setPriority(2);

                    // Can be null when the package has no launcher activity; in that case the ID
                    // and payload are not attached.
                    Intent contentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (contentIntent != null) {
                        contentIntent.putExtra("ID", intent.getIntExtra("ID", 0));
                        if (intent.hasExtra("payload_data")) {
                            String payloadData = intent.getStringExtra("payload_data");
                            // An empty payload is not forwarded, so the launched activity sees the
                            // extra only when it carries data.
                            if (payloadData != null && !payloadData.isEmpty()) {
                                contentIntent.putExtra("payload_data", payloadData);
                            }
                        }
                    }
                    PendingIntent pendingIntonActivity = PendingIntent.getActivity(context.getApplicationContext(), refID, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setAutoCancel(true); //Enable automatically cancel on click/touch
                    Intent stopIntent = new Intent(context, DeleteBroadcastReceiver.class);
                    stopIntent.putExtra("ID", intent.getIntExtra("ID", 0));
                    PendingIntent deleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), refID, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntonActivity);
                    mBuilder.setDeleteIntent(deleteIntent);
                    mBuilder.build();

                    if (notificationManager != null) {
                        // Posting under the broadcast's ID replaces any notification already shown
                        // with the same ID. A missing ID maps every such alarm to 0.
                        notificationManager.notify(intent.getIntExtra("ID", 0), mBuilder.build());
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public final int getAverageColor(Bitmap bm) {
            // Scaling to a single pixel with filtering reduces the whole image to one color that
            // stands in for its average. The temporary bitmap is recycled at once, while the
            // source bitmap stays usable for the notification.
            Bitmap onePixel = Bitmap.createScaledBitmap(bm, 1, 1, true);
            int pixel = onePixel.getPixel(0,0);
            onePixel.recycle();
            return pixel;
        }
    }
}
