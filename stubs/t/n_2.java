// Stand-in for the support library's notification builder helpers (API 29).
package t;

import android.app.Notification;

public class n_2 {
    public static void a(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void b(Notification.Builder builder, Notification.BubbleMetadata bubbleMetadata) {
        builder.setBubbleMetadata(bubbleMetadata);
    }

    public static void c(Notification.Action.Builder builder, boolean isContextual) {
        builder.setContextual(isContextual);
    }
}
