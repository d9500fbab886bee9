// Stand-in for the support library's android.support.v4.app.NotificationManagerCompat: the system NotificationManager.
package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Every call goes straight to the system NotificationManager fetched in from.
 */
public class NotificationManagerCompat {
    private final NotificationManager manager;

    private NotificationManagerCompat(NotificationManager manager) {
        this.manager = manager;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public boolean areNotificationsEnabled() {
        return manager.areNotificationsEnabled();
    }
}
