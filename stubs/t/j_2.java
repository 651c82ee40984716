// Stand-in for the support library's notification builder helpers (API 23).
package t;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class j_2 {
    public static Notification.Action.Builder a(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    public static void b(Notification.Builder builder, Icon icon) {
        builder.setLargeIcon(icon);
    }
}
