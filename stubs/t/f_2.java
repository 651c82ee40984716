// Stand-in for the support library's NotificationCompat.Action.
package t;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Keeps only the icon id, while the support class also builds an IconCompat from it.
 */
public class f_2 {
    public Bundle a;
    public IconCompat b;
    public boolean c = true;
    public boolean d = true;
    public int e;
    public CharSequence f;
    public PendingIntent g;

    public f_2(int icon, CharSequence title, PendingIntent intent) {
        e = icon;
        f = title;
        g = intent;
    }
}
