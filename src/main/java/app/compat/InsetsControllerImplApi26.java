/*
 * Behaves exactly like its parent and adds no code. The API 26 to 29 branch of
 * InsetsControllerCompat constructs it.
 */
package app.compat;

public final class InsetsControllerImplApi26 extends InsetsControllerImpl {
    public InsetsControllerImplApi26(Object host, MetadataHolder helper, int mode) {
        super(host, helper, mode);
    }
}
