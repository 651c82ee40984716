// Stand-in for the support library's MediaSessionCompat: holds the session implementation and
// publishes metadata and playback state to the framework MediaSession.
package android.support.v4.media.session;

import android.content.Context;
import android.media.MediaMetadata;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;

/**
 * Copies metadata keys of type 0 as longs and all other keys as text, while the support class also
 * carries bitmaps and ratings.
 */
public class p_2 {
    public final l_2 b;
    public final ArrayList<Object> c_3 = new ArrayList<>();

    public p_2(Context context) {
        b = new l_2(context);
    }

    public void n(MediaMetadataCompat metadata) {
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        Bundle bundle = metadata.a;
        for (String key : bundle.keySet()) {
            if (Integer.valueOf(0).equals(MediaMetadataCompat.c.get(key))) {
                builder.putLong(key, bundle.getLong(key));
            } else {
                builder.putText(key, bundle.getCharSequence(key));
            }
        }
        b.a.setMetadata(builder.build());
    }

    public void o(PlaybackStateCompat state) {
        b.a.setPlaybackState(state.a);
    }
}
