/*
 * Passes hierarchy changes of a CoordinatorLayout on to the listener held in its
 * mOnHierarchyChangeListener field, when one is set. Additions are only forwarded.
 */
package app.coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ChildChangeListener
        implements ViewGroup.OnHierarchyChangeListener {
    public final CoordinatorLayout coordinatorLayout;

    public ChildChangeListener(CoordinatorLayout layout) {
        this.coordinatorLayout = layout;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        CoordinatorLayout layout = coordinatorLayout;
        if (layout.mOnHierarchyChangeListener != null) {
            layout.mOnHierarchyChangeListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        CoordinatorLayout layout = coordinatorLayout;
        // On removal the layout first reruns onChildViewsChanged with the value 2, and only then
        // is the outer listener told.
        layout.onChildViewsChanged(2);
        if (coordinatorLayout.mOnHierarchyChangeListener != null) {
            coordinatorLayout.mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
        }
    }
}
