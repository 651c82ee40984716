// Stand-in for the support media library's MediaStyle helpers: the framework Notification.MediaStyle.
package T;

import android.app.Notification;
import android.support.v4.media.session.MediaSessionCompat$Token;

public class a_2 {
    public static Notification.MediaStyle a() {
        return new Notification.MediaStyle();
    }

    public static Notification.MediaStyle b(Notification.MediaStyle style, int[] compactActions, MediaSessionCompat$Token token) {
        style.setShowActionsInCompactView(compactActions);
        style.setMediaSession(token.a);
        return style;
    }

    public static void d(Notification.Builder builder, Notification.MediaStyle style) {
        builder.setStyle(style);
    }
}
