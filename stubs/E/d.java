// Stand-in for the support library's MediaMetadataCompat.Builder: collects the metadata bundle.
package E;

import android.os.Bundle;

public class d {
    public final Bundle b = new Bundle();

    public d(int unused) {
    }

    /**
     * This stub has no key-type check, unlike MediaMetadataCompat.Builder, which throws for a
     * non-text key.
     */
    public void x(String key, String value) {
        b.putCharSequence(key, value);
    }
}
