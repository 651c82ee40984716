// Stand-in for the support library's MediaSessionCompat implementation (API 21+): wraps the
// framework MediaSession and forwards its callback to a j_2.
package android.support.v4.media.session;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.RemoteCallbackList;

import app.music.player.ControlHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import session.SessionEvent;

/**
 * Wraps a framework MediaSession under a fixed tag, where the support library takes the tag from
 * its caller.
 */
public class l_2 {
    // Holder of the back reference to the session implementation, cleared on teardown.
    public static final class Ref {
        public final AtomicReference<l_2> b;

        Ref(l_2 impl) {
            b = new AtomicReference<>(impl);
        }
    }

    public final MediaSession a;
    public final Ref b;
    public final MediaSessionCompat$Token c;
    public final RemoteCallbackList<android.os.IInterface> f = new RemoteCallbackList<>();
    private j_2 d;
    private SessionEvent e;

    public l_2(Context context) {
        a = new MediaSession(context, "MediaService");
        b = new Ref(this);
        c = new MediaSessionCompat$Token(a.getSessionToken());
    }

    public void f(final j_2 callback, Handler handler) {
        d = callback;
        if (callback == null) {
            a.setCallback(null, handler);
            return;
        }
        synchronized (callback.a) {
            callback.d = new WeakReference<>(this);
            callback.e = new ControlHandler(callback, handler.getLooper(), 2);
        }
        // Only these five callbacks reach the j_2 here, while the support library also relays
        // stop, seek and the other session callbacks.
        a.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                return callback.b(intent);
            }

            @Override
            public void onPlay() {
                callback.c();
            }

            @Override
            public void onPause() {
                callback.d();
            }

            @Override
            public void onSkipToNext() {
                callback.e();
            }

            @Override
            public void onSkipToPrevious() {
                callback.f();
            }
        }, handler);
    }

    public j_2 b() {
        return d;
    }

    public void g(SessionEvent event) {
        e = event;
    }
}
