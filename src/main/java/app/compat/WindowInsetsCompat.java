/*
 * Wraps platform WindowInsets in an implementation chosen by API level and adds helpers on top.
 * subtractInsets clamps each side at zero. toWindowInsetsCompat also copies the root insets and
 * root view bounds when the view is attached. Both equality and hashing delegate to impl.
 */
package app.compat;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import graphics.InsetsBox;

import java.lang.reflect.Field;
import java.util.Objects;

public final class WindowInsetsCompat {
    /**
     * A shared consumed instance, taken from the API 30 class on API 30 and above and from the
     * base class below that.
     */
    public static final WindowInsetsCompat CONSUMED = Build.VERSION.SDK_INT >= 30 ? WindowInsetsImplApi30.CONSUMED : WindowInsetsImpl.CONSUMED;
    public final WindowInsetsImpl impl;

    /**
     * Subtracts each amount from the matching side and clamps the result at 0. For example, left
     * 10 minus 4 gives 6, and top 3 minus 5 gives 0.
     */
    public static InsetsBox subtractInsets(InsetsBox insets, int left, int top, int right, int bottom) {
        int newLeft = Math.max(0, insets.left - left);
        int newTop = Math.max(0, insets.top - top);
        int newRight = Math.max(0, insets.right - right);
        int newBottom = Math.max(0, insets.bottom - bottom);
        // When every side is unchanged, the same object is returned and no new box is allocated.
        return (newLeft == insets.left && newTop == insets.top && newRight == insets.right && newBottom == insets.bottom) ? insets : InsetsBox.of(newLeft, newTop, newRight, newBottom);
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        // API 30 and above get the API 30 class, API 29 and 28 get their own classes, and lower
        // levels get the base class. Each one receives this wrapper.
        this.impl = Build.VERSION.SDK_INT >= 30 ? new WindowInsetsImplApi30(this, windowInsets) : Build.VERSION.SDK_INT >= 29 ? new WindowInsetsImplApi29(this, windowInsets) : Build.VERSION.SDK_INT >= 28 ? new WindowInsetsImplApi28(this, windowInsets) : new WindowInsetsImplBase(this, windowInsets);
    }

    /**
     * Builds impl as a plain WindowInsetsImpl rather than one of the level-specific classes.
     */
    public WindowInsetsCompat() {
        this.impl = new WindowInsetsImpl(this);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(View view, WindowInsets windowInsets) {
        // requireNonNull throws on null insets before any wrapping is done.
        WindowInsetsCompat windowInsetsCompat = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        // Root insets and root view bounds are copied only for an attached view. A null or
        // detached view gives insets without them.
        if (view != null && view.isAttachedToWindow()) {
            Field field = ViewReflection.declaredField;
            WindowInsetsCompat rootWindowInsets = ViewInsetsHelper.getRootWindowInsets(view);
            WindowInsetsImpl windowInsetsImpl = windowInsetsCompat.impl;
            windowInsetsImpl.setRootWindowInsets(rootWindowInsets);
            windowInsetsImpl.copyRootViewBounds(view.getRootView());
        }
        return windowInsetsCompat;
    }

    public int getSystemWindowInsetTop() {
        return this.impl.getSystemWindowInsets().top;
    }

    public WindowInsets toWindowInsets() {
        WindowInsetsImpl windowInsetsImpl = this.impl;
        // Only a WindowInsetsImplWrapper holds platform insets to return. Any other impl gives
        // null.
        if (windowInsetsImpl instanceof WindowInsetsImplWrapper) {
            return ((WindowInsetsImplWrapper) windowInsetsImpl).platformInsets;
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        // Two wrappers are equal when their impls are equal, and two null impls count as equal.
        return Objects.equals(this.impl, ((WindowInsetsCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        WindowInsetsImpl windowInsetsImpl = this.impl;
        // A null impl hashes to 0, which stays consistent with equals treating two null impls as
        // equal.
        if (windowInsetsImpl == null) {
            return 0;
        }
        return windowInsetsImpl.hashCode();
    }
}
