/*
 * Holds one shared map whose keys are held weakly and whose every access is synchronized through
 * Collections.synchronizedMap.
 */
package app.compat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class WeakMapHolder {
    public static final Map synchronizedWeakMap = Collections.synchronizedMap(new WeakHashMap());
}
