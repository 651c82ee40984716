// Stand-in for the support library's PlaybackStateCompat: wraps a framework PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

/**
 * Holds only a framework PlaybackState, while the support class keeps the state, position and
 * actions itself.
 */
public class PlaybackStateCompat {
    public static final long ACTION_SKIP_TO_PREVIOUS = PlaybackState.ACTION_SKIP_TO_PREVIOUS;
    public static final long ACTION_SKIP_TO_NEXT = PlaybackState.ACTION_SKIP_TO_NEXT;
    public static final long ACTION_PLAY_PAUSE = PlaybackState.ACTION_PLAY_PAUSE;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;
    public static final long PLAYBACK_POSITION_UNKNOWN = PlaybackState.PLAYBACK_POSITION_UNKNOWN;

    public final PlaybackState a;

    public PlaybackStateCompat(PlaybackState state) {
        a = state;
    }
}
