// Stand-in for the support library's MediaMetadataCompat: the metadata bundle and the key types.
package android.support.v4.media;

import android.os.Bundle;

import androidx.collection.SimpleArrayMap;

public class MediaMetadataCompat {
    // Key -> type; 0 is a long key.
    public static final SimpleArrayMap<String, Integer> c = new SimpleArrayMap<>();

    static {
        // Only DURATION is listed here, while MediaMetadataCompat types every standard key.
        c.put("android.media.metadata.DURATION", 0);
    }

    public final Bundle a;

    public MediaMetadataCompat(Bundle bundle) {
        a = bundle;
    }
}
