/*
 * Static pass-throughs to VelocityTracker's per-axis methods: the tracker's velocity on an axis,
 * one pointer's velocity, and whether an axis is supported.
 */
package app.compat;

import android.view.VelocityTracker;

public abstract class VelocityTrackerCompat {
    public static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
        return velocityTracker.getAxisVelocity(axis);
    }

    /**
     * pointerId selects a single pointer's velocity instead of the tracker's overall value for the
     * axis.
     */
    public static float getAxisVelocityWithId(VelocityTracker velocityTracker, int axis, int pointerId) {
        return velocityTracker.getAxisVelocity(axis, pointerId);
    }

    public static boolean isAxisSupported(VelocityTracker velocityTracker, int axis) {
        return velocityTracker.isAxisSupported(axis);
    }
}
