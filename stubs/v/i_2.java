// Stand-in for the support library's ResourcesCompat.getDrawable helper.
package v;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class i_2 {
    public static Drawable a(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
