package library;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Locale;

import ru.dradatra.mymusic.R;

/**
 * The loaded music library, shared by the screen and the list listeners.
 */
public abstract class LibraryStore {
    /**
     * Artist objects; null until LibraryLoadTask finishes a load, and again after onLowMemory.
     */
    public static ArrayList artists;

    /**
     * Example: 185 gives "3:05" and 3725 gives "1:02:05".
     */
    public static String formatDuration(int seconds, Resources resources) {
        // From one hour up, hours are shown too. For 3725, duration_hours gets 1, 2 and 5; for
        // 185, duration_minutes gets 3 and 5.
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), resources.getString(R.string.duration_hours),
                    seconds / 3600, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), resources.getString(R.string.duration_minutes),
                seconds / 60, seconds % 60);
    }
}
