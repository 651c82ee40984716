/*
 * Shows the input method through a WindowInsetsController. It uses the stored controller or, if
 * there is none, the stored view's controller, and falls back to the MetadataHolder behaviour when
 * neither gives a controller.
 */
package app.compat;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

public final class ImeControllerImpl extends MetadataHolder {
    public WindowInsetsController controller;
    public View view;

    public ImeControllerImpl(int kind, Object value) {
        super(kind, value);
    }

    @Override
    public final void showInsets() {
        View view = this.view;
        if (view != null && Build.VERSION.SDK_INT < 33) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).isActive();
        }
        WindowInsetsController windowInsetsController = this.controller;
        // An explicitly stored controller takes priority over the view's. When the view is also
        // null, the local stays null and the parent's showInsets runs instead.
        if (windowInsetsController == null) {
            if (view != null) {
                windowInsetsController = view.getWindowInsetsController();
            } else {
                windowInsetsController = null;
            }
        }
        if (windowInsetsController != null) {
            windowInsetsController.show(WindowInsets.Type.ime());
        } else {
            super.showInsets();
        }
    }
}
