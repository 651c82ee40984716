// Stand-in for the support library's SimpleArrayMap.
package j;

import java.util.HashMap;

public class k_2<K, V> extends HashMap<K, V> {
}
