/*
 * Shows system insets either through legacy window and decor-view flags or through a platform
 * WindowInsetsController, chosen by mode. In mode 0 host must be a Window, and in any other mode a
 * WindowInsetsController, because each path casts it.
 */
package app.compat;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import common.LibraryStore;

public class InsetsControllerImpl extends LibraryStore {
    public final Object host;
    public final MetadataHolder helper;
    /**
     * 0 selects the flag-based path in show2, and every other value selects the controller path.
     */
    public final int mode;

    public InsetsControllerImpl(Object host, MetadataHolder helper, int mode) {
        this.mode = mode;
        this.host = host;
        this.helper = helper;
    }

    @Override
    public final void show2() {
        switch (this.mode) {
            case 0:
                // Walks the type bits; only the IME bit (8) is part of the requested mask.
                for (int type = 1; type <= 256; type <<= 1) {
                    if ((8 & type) != 0) {
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 8) {
                                    ((MetadataHolder) this.helper.delegate).showInsets();
                                }
                            } else {
                                hideSystemUiFlags(2);
                            }
                        } else {
                            hideSystemUiFlags(4);
                            ((Window) this.host).clearFlags(1024);
                        }
                    }
                }
                return;
            // Any mode other than 0 first asks the helper's delegate to show the IME, then calls
            // show on the platform controller with a type mask of 0.
            default:
                ((MetadataHolder) this.helper.delegate).showInsets();
                ((WindowInsetsController) this.host).show(0);
                return;
        }
    }

    /**
     * Clears only the given bits from the decor view's current visibility value and keeps the
     * rest. For example, flags 2 on a current value of 6 leave 4.
     */
    public void hideSystemUiFlags(int flags) {
        View decorView = ((Window) this.host).getDecorView();
        decorView.setSystemUiVisibility((~flags) & decorView.getSystemUiVisibility());
    }
}
