// Stand-in for the support library's ServiceCompat helper: starts a media-playback foreground service.
package E;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public class h0_2 {
    public static void q(Service service, int id, Notification notification) {
        // This stub always passes the media-playback type, while ServiceCompat drops the type
        // below API 29.
        service.startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
