package app.coordinator;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Interaction behavior to associate with a {@link View} child of a {@link CoordinatorLayout}.
 * <p>
 * Every callback is a no-op by default; subclasses override the ones they need.
 */
public abstract class LayoutBehavior {

    /**
     * Default constructor for instantiating LayoutBehavior objects.
     */
    public LayoutBehavior() {
    }

    /**
     * Called when the Behavior has been attached to a LayoutParams instance.
     *
     * @param params the LayoutParams instance that this Behavior has been attached to
     */
    public void onAttachedToLayoutParams(LayoutParams params) {
    }

    /**
     * Counterpart of onAttachedToLayoutParams. The default has nothing to release.
     */
    public void onDetachedFromLayoutParams() {
    }

    /**
     * Responds to the intercept touch event in CoordinatorLayout.
     *
     * @param parent the parent view of the given child
     * @param child  the child view of the CoordinatorLayout this Behavior is associated with
     * @param event  event in the parent
     * @return false by default
     */
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }

    /**
     * Respond to a touch event on the child.
     *
     * @param child the child view of the CoordinatorLayout this Behavior is associated with
     * @param event the touch event
     * @return false by default
     */
    public boolean onTouchEvent(View child, MotionEvent event) {
        return false;
    }

    /**
     * The default never reports the child as blocking interaction, whatever dx is.
     */
    public boolean blocksInteraction(CoordinatorLayout parent, View child, int dx) {
        return false;
    }

    /**
     * The default returns false for any measure specs and does no measuring of its own.
     */
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int hSpec,
                                  int wSpec, int heightSpec) {
        return false;
    }

    public boolean hasOverlap(View dependency) {
        return false;
    }

    /**
     * By default the child depends on no other view, whichever dependency is passed.
     */
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public boolean onDependentViewChanged(View dependency) {
        return false;
    }

    public void onViewRemoved(View view) {
    }

    /**
     * The default declines every nested scroll, in any direction.
     */
    public boolean onStartNestedScroll(View child, int dx, int dy) {
        return false;
    }

    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
    }

    public void onStopNestedScroll(CoordinatorLayout parent, View child) {
    }

    public void onRestoreInstanceState(View child, Parcelable state) {
    }

    /**
     * @return an empty saved state by default
     */
    public Parcelable onSaveInstanceState(View child) {
        // EMPTY_STATE stands for "nothing saved". The default onRestoreInstanceState ignores
        // whatever state it is given.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public void onNestedPreScroll(CoordinatorLayout parent, View child,
                                  View target, int dx, int dy, int[] consumed, int type) {
    }

    /**
     * Respond to an on-going nested scroll.
     * By default the whole distance is reported as consumed.
     *
     * @param parent   the parent view of the given child
     * @param child    the child view of the CoordinatorLayout this Behavior is associated with
     * @param type     the type of input which caused this scroll event
     * @param dx       horizontal scroll distance in pixels
     * @param dy       vertical scroll distance in pixels
     * @param consumed receives the consumed horizontal and vertical distances
     */
    public void onNestedScroll(CoordinatorLayout parent, View child,
                               int type, int dx, int dy, int[] consumed) {
        // This adds rather than assigns, so distance already consumed earlier in the same pass is
        // kept. consumed needs at least two elements. For example, consumed {3, 0} with dx 5 and
        // dy 2 becomes {8, 2}.
        consumed[0] += dx;
        consumed[1] += dy;
    }

}
