// Stand-in for the support library's ArraySet.
package j;

import java.util.HashSet;

public class c_2<E> extends HashSet<E> {
    public c_2(int capacity) {
        super(capacity);
    }
}
