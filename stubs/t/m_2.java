// Stand-in for the support library's notification action helpers (API 28).
package t;

import android.app.Notification;

public class m_2 {
    public static void b(Notification.Action.Builder builder, int semanticAction) {
        builder.setSemanticAction(semanticAction);
    }
}
