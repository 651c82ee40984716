// Stand-in for the support library's NotificationManagerCompat, under the name this program uses.
package access;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationAccess {
    public final NotificationManager notificationManager;

    public NotificationAccess(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
