// Stand-in for the support library's ResourcesCompat.getDrawable, under the name this program uses.
package compat;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class ThemeHolder {
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
