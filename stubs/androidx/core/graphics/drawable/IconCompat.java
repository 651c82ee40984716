// Stand-in for androidx.core.graphics.drawable.IconCompat: a bitmap (type 1) or resource (type 2) icon.
package androidx.core.graphics.drawable;

import android.content.res.Resources;

public class IconCompat {
    public final int a;
    public Object b;    // the Bitmap (type 1) or the resource package (type 2)
    public int e;       // the resource id (type 2)

    public IconCompat(int type) {
        a = type;
    }

    public static IconCompat b(Resources resources, String resPackage, int resId) {
        IconCompat icon = new IconCompat(2);
        icon.b = resPackage;
        icon.e = resId;
        return icon;
    }

    /**
     * Unlike the library, no throw for non-resource types.
     */
    public int c() {
        return e;
    }
}
