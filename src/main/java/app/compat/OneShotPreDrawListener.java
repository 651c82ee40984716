/*
 * Runs an action once, on the view's next pre-draw pass, and then removes itself both as the
 * observer's pre-draw listener and as the view's attach listener. The observer is fetched again on
 * attach, because a view's ViewTreeObserver can change when it joins a window. On detach the
 * listener removes itself without running the action.
 */
package app.compat;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final Runnable action;
    public ViewTreeObserver observer;
    public final View view;

    public OneShotPreDrawListener(View view, Runnable runnable) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = runnable;
    }

    @Override
    public final boolean onPreDraw() {
        // An observer that is no longer alive cannot take removals, so the view's current observer
        // is used in its place.
        boolean alive = this.observer.isAlive();
        View view = this.view;
        ViewTreeObserver viewTreeObserver = alive ? this.observer : view.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
        view.removeOnAttachStateChangeListener(this);
        this.action.run();
        // Returning true lets the current draw go ahead.
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        this.observer = view.getViewTreeObserver();
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        boolean alive = this.observer.isAlive();
        View view2 = this.view;
        ViewTreeObserver viewTreeObserver = alive ? this.observer : view2.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
        view2.removeOnAttachStateChangeListener(this);
    }
}
