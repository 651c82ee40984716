/*
 * Compares pairs of objects in one of six ways chosen by kind: tracks, albums, prefetch tasks,
 * ranked items, and views by top edge or by elevation. Each case casts both arguments to its own
 * type, so a comparator must only sort lists of the type its kind expects.
 */
package app.music.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import prefetch.PrefetchTask;
import ranking.RankedItem;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    /**
     * 0 to 4 select specific cases, and any other value compares views by Z.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                TrackInfo track = (TrackInfo) obj;
                TrackInfo track2 = (TrackInfo) obj2;
                int trackNumber = track.trackNumber;
                int trackNumber2 = track2.trackNumber;
                // Kind 0 orders by track number, with ties broken by title. The subtraction assumes
                // track numbers small enough not to overflow.
                return trackNumber == trackNumber2 ? track.title.compareTo(track2.title) : trackNumber - trackNumber2;
            case 1:
                Album album = (Album) obj;
                Album album2 = (Album) obj2;
                // Albums are grouped by artist text first. Equal artists then sort by year range,
                // with a missing range last, and equal ranges sort by name. Artist text is empty
                // for zero names and for three or more, so all such albums compare as having the
                // same artist.
                String key = album.getArtistNames();
                String key2 = album2.getArtistNames();
                if (key.equals(key2)) {
                    key = album.getYearRange();
                    key2 = album2.getYearRange();
                    if (key == null && key2 != null) {
                        return 1;
                    }
                    if (key != null && key2 == null) {
                        return -1;
                    }
                    // Two null ranges also fall through to the name comparison.
                    if (key == null || key.equals(key2)) {
                        return album.name.compareTo(album2.name);
                    }
                }
                // Reached when the artist texts differ, or when the year ranges differ and neither
                // is null. Either way the values are compared as strings.
                return key.compareTo(key2);
            case 2:
                PrefetchTask task = (PrefetchTask) obj;
                PrefetchTask task2 = (PrefetchTask) obj2;
                RecyclerView recyclerView = task.view;
                // Tasks with a view sort before tasks without one. Between tasks alike in that
                // respect, immediate ones come first, then higher velocity, then smaller distance.
                if ((recyclerView == null) != (task2.view == null)) {
                    if (recyclerView != null) {
                        return -1;
                    }
                } else {
                    boolean immediate = task.immediate;
                    if (immediate == task2.immediate) {
                        int velocityDiff = task2.velocity - task.velocity;
                        if (velocityDiff == 0) {
                            return task.distance - task2.distance;
                        }
                        return velocityDiff;
                    } else if (immediate) {
                        return -1;
                    }
                }
                // Reached when only the second task has a view, or only the second is immediate,
                // so the first task is placed after it.
                return 1;
            case 3:
                // Lower rank sorts first.
                return ((RankedItem) obj).rank - ((RankedItem) obj2).rank;
            case 4:
                // Views nearer the top come first.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            default:
                // Higher Z sorts first, so elevated views lead. Equal Z gives 0, which keeps their
                // existing order in a stable sort such as Collections.sort.
                float z = ((View) obj).getZ();
                float z2 = ((View) obj2).getZ();
                if (z > z2) {
                    return -1;
                }
                if (z < z2) {
                    return 1;
                }
                return 0;
        }
    }
}
