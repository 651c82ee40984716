// Stand-in for the support library's API 31 permission-rationale helper, under the name this program uses.
package access;

import android.app.Activity;

public abstract class ApplicationCompatApi31 {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
