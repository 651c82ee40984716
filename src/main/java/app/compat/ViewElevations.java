package app.compat;

import android.view.View;

public abstract class ViewElevations {
    /**
     * The view's Z: its elevation plus its translation Z.
     */
    public static float getZ(View view) {
        return view.getZ();
    }
}
