// Stand-in for the support library's MediaSessionCompat.Token: wraps a framework MediaSession.Token.
package android.support.v4.media.session;

import android.media.session.MediaSession;

public final class MediaSessionCompat$Token {
    public final MediaSession.Token a;

    public MediaSessionCompat$Token(MediaSession.Token token) {
        a = token;
    }
}
