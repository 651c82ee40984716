// Stand-in for the support library's NotificationChannelCompat helpers: the silent media channel.
package C;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class c_2 {
    public static NotificationChannel a() {
        return new NotificationChannel("ru.dradatra.mymusicMediaService.NOTIFICATION", "Playback", NotificationManager.IMPORTANCE_LOW);
    }

    public static void d(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static void l(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void o(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
