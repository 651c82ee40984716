// Stand-in for the support library's IconCompat-to-Icon conversion.
package x;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Any type but 1 becomes a resource icon here, unlike the library.
 */
public class c_2 {
    public static Icon c(IconCompat icon, Context context) {
        if (icon.a == 1) {
            return Icon.createWithBitmap((Bitmap) icon.b);
        }
        return Icon.createWithResource((String) icon.b, icon.c());
    }
}
