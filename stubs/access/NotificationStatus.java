// Stand-in for the support library's check whether notifications are enabled, under the name this program uses.
package access;

import android.app.NotificationManager;

public abstract class NotificationStatus {
    public static boolean areEnabled(NotificationManager notificationManager) {
        return notificationManager.areNotificationsEnabled();
    }
}
