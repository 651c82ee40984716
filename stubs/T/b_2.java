// Stand-in for the support media library's API 34 MediaStyle helper: the remote-playback info.
package T;

import android.app.Notification;
import android.app.PendingIntent;

public class b_2 {
    public static Notification.MediaStyle a(Notification.MediaStyle style, CharSequence deviceName, int iconResource, PendingIntent chipIntent, Boolean apply) {
        if (apply) {
            style.setRemotePlaybackInfo(deviceName, iconResource, chipIntent);
        }
        return style;
    }
}
