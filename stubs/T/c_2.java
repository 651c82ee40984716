// Stand-in for the support media library's NotificationCompat.MediaStyle: compact actions and session token.
package T;

import android.support.v4.media.session.MediaSessionCompat$Token;

public class c_2 {
    public int[] c;
    public MediaSessionCompat$Token d_2;

    public c_2(int unused) {
    }
}
