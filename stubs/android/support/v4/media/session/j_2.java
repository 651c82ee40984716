// Stand-in for the support library's MediaSessionCompat.Callback: the base of the session
// callback (MediaSessionCallback overrides b, c, d, e and f).
package android.support.v4.media.session;

import android.content.Intent;
import android.os.Handler;

import app.music.player.ControlHandler;

import java.lang.ref.WeakReference;

public class j_2 {
    public final Object a = new Object();
    public WeakReference<l_2> d;
    public ControlHandler e;

    // Default media-button handling: none here, so the event is reported as not handled.
    public boolean b(Intent intent) {
        // The library's default instead dispatches media keys to these callbacks.
        return false;
    }

    // Play.
    public void c() {
    }

    // Pause.
    public void d() {
    }

    // Skip to next.
    public void e() {
    }

    // Skip to previous.
    public void f() {
    }

    // Runs a pending play/pause (message 1 of the ControlHandler in mode 2).
    public void a(l_2 session, Handler handler) {
        c();
    }
}
