// Stand-in for a support library null check; only on branches that end in `throw null` and are never taken.
package V;

public class d {
    public static void c(Object o) {
    }
}
