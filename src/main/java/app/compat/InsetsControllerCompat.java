/*
 * Picks an insets-control implementation by platform level and keeps it in impl. API 30 and above
 * wrap the window's own WindowInsetsController in mode 1. API 26 to 29 use the API 26 subclass in
 * mode 0, and lower levels use the base class in mode 0 with the window as host.
 */
package app.compat;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import common.LibraryStore;

public final class InsetsControllerCompat {
    public final LibraryStore impl;

    public InsetsControllerCompat(Window window, View view) {
        MetadataHolder metadataHolder = new MetadataHolder(view);
        this.impl = Build.VERSION.SDK_INT >= 30 ? new InsetsControllerImpl(window.getInsetsController(), metadataHolder, 1) : Build.VERSION.SDK_INT >= 26 ? new InsetsControllerImplApi26(window, metadataHolder, 0) : new InsetsControllerImpl(window, metadataHolder, 0);
    }

    /**
     * Wraps an existing controller directly in mode 1, with no SDK check.
     */
    public InsetsControllerCompat(WindowInsetsController windowInsetsController) {
        this.impl = new InsetsControllerImpl(windowInsetsController, new MetadataHolder(windowInsetsController), 1);
    }
}
