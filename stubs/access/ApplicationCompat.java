// Stand-in for the support library's permission helpers (ActivityCompat), under the name this program uses.
package access;

import android.app.Activity;

public abstract class ApplicationCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Empty entries are not checked here, unlike ActivityCompat, which throws
        // IllegalArgumentException.
        activity.requestPermissions(permissions, requestCode);
    }
}
