/*
 * Before each draw, has the CoordinatorLayout rerun onChildViewsChanged with the value 0, and
 * returns true so drawing goes ahead.
 */
package app.coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PreDrawListener
        implements ViewTreeObserver.OnPreDrawListener {
    public final CoordinatorLayout layout;

    public PreDrawListener(CoordinatorLayout cl) {
        layout = cl;
    }

    @Override
    public final boolean onPreDraw() {
        layout.onChildViewsChanged(0);
        return true;
    }
}
