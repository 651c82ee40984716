// Stand-in for the support library's notification action helpers (API 31).
package t;

import android.app.Notification;

public class o_2 {
    public static void a(Notification.Action.Builder builder, boolean authenticationRequired) {
        builder.setAuthenticationRequired(authenticationRequired);
    }
}
