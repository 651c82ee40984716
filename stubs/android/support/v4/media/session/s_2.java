// Stand-in for the support library's PlaybackStateCompat.Builder.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

/**
 * Builds the framework PlaybackState at once, with f as its update time.
 */
public class s_2 {
    public int b;
    public long c;
    public float d;
    public long e;
    public long f;

    public PlaybackStateCompat a() {
        return new PlaybackStateCompat(new PlaybackState.Builder().setState(b, c, d, f).setActions(e).build());
    }
}
