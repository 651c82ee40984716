// Stand-in for the support library's notification builder helpers (API 20).
package t;

import android.app.Notification;
import android.os.Bundle;

public class h_2 {
    public static void a(Notification.Builder builder, Notification.Action action) {
        builder.addAction(action);
    }

    public static void b(Notification.Action.Builder builder, Bundle extras) {
        builder.addExtras(extras);
    }

    public static Notification.Action d(Notification.Action.Builder builder) {
        return builder.build();
    }

    public static void g(Notification.Builder builder, String groupKey) {
        builder.setGroup(groupKey);
    }

    public static void h(Notification.Builder builder, boolean isGroupSummary) {
        builder.setGroupSummary(isGroupSummary);
    }

    public static void i(Notification.Builder builder, boolean localOnly) {
        builder.setLocalOnly(localOnly);
    }

    public static void j(Notification.Builder builder, String sortKey) {
        builder.setSortKey(sortKey);
    }
}
