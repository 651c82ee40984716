// Stand-in for the support library's ResourcesCompat: its static TypedValue cache.
package v;

import android.util.TypedValue;

public class n_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
}
