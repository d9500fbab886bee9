// Stand-in for the support library's android.support.v4.app.NotificationCompat: its Builder builds on
// android.app.Notification.Builder and, on Android 8+, posts to a "default" channel named after the app.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

/**
 * Each setter hands its value to the wrapped platform Notification.Builder and returns this for
 * chaining, and build returns that builder's notification.
 */
public class NotificationCompat {
    public static class Builder {
        private static final String CHANNEL = "default";
        private final Notification.Builder builder;

        public Builder(Context context) {
            // The support library's one-argument Builder constructor creates no channel and sets
            // no channel id; this stub does both on Android 8+.
            if (Build.VERSION.SDK_INT >= 26) {
                // Creating an existing channel again changes nothing.
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL, context.getApplicationInfo().loadLabel(context.getPackageManager()),
                                NotificationManager.IMPORTANCE_HIGH));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        public Builder setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
        public Builder setShowWhen(boolean show) { builder.setShowWhen(show); return this; }
        public Builder setSmallIcon(int icon) { builder.setSmallIcon(icon); return this; }
        public Builder setWhen(long when) { builder.setWhen(when); return this; }
        public Builder setPriority(int priority) { builder.setPriority(priority); return this; }
        public Builder setDefaults(int defaults) { builder.setDefaults(defaults); return this; }
        public Builder setGroup(String group) { builder.setGroup(group); return this; }
        public Builder setContent(RemoteViews views) { builder.setContent(views); return this; }
        public Builder setContentIntent(PendingIntent intent) { builder.setContentIntent(intent); return this; }
        public Builder setTicker(CharSequence ticker) { builder.setTicker(ticker); return this; }
        public Builder setContentTitle(CharSequence title) { builder.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { builder.setContentText(text); return this; }

        public Notification build() {
            return builder.build();
        }
    }
}
