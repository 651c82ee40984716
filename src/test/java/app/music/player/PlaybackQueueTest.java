/*
 * Exercises the playback queue's persistence in three shared preference files: the track list, the
 * options (where the helper stores the shuffle flag), and the shuffle table. Each queue is built
 * fresh from those files, so what one call stores feeds the next. The tests cover restoring from
 * storage, appending versus replacing tracks, rebuilding the shuffle table, and mapping a track
 * index to its slot in that table.
 */
package app.music.player;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaybackQueueTest {
    private SharedPreferences prefs;
    private SharedPreferences settings;
    private SharedPreferences shufflePrefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("ru.dradatra.mymusic.playlist", 0);
        settings = context.getSharedPreferences("ru.dradatra.mymusic.options", 0);
        shufflePrefs = context.getSharedPreferences("ru.dradatra.mymusic.shuffle", 0);
    }

    private PlaybackQueue queue(boolean shuffle) {
        // apply() updates the in-memory preferences at once, so the constructor below already sees
        // the new flag.
        settings.edit().putBoolean("shuffle", shuffle).apply();
        return new PlaybackQueue(prefs, settings, shufflePrefs);
    }

    private static ArrayList<TrackInfo> tracks(String... names) {
        ArrayList<TrackInfo> list = new ArrayList<>();
        for (String name : names) {
            TrackInfo track = new TrackInfo();
            track.title = name;
            track.path = "/music/" + name + ".mp3";
            list.add(track);
        }
        return list;
    }

    @Test
    public void restoresQueueAndShuffleTableFromPrefs() {
        prefs.edit().putInt("track_count", 3).apply();
        shufflePrefs.edit().putInt("shuffle_table_length", 3).putInt("shuffle_table_record_0", 2)
                .putInt("shuffle_table_record_1", 0).putInt("shuffle_table_record_2", 1).apply();
        PlaybackQueue queue = queue(true);
        // A null list without append restores the stored queue; start track 0 sits in slot 1 of
        // the table {2, 0, 1}, so position is 1.
        queue.setQueue(null, 0, false);
        assertEquals(3, queue.trackCount);
        assertArrayEquals(new int[]{2, 0, 1}, queue.shuffleTable);
        assertEquals(1, queue.position);

        // A stored table of another length is rebuilt for the stored count.
        shufflePrefs.edit().putInt("shuffle_table_length", 2).apply();
        // The stored length of 2 does not match the count of 3, so the table is rebuilt as the
        // identity; with shuffle off, start track 2 lands at position 2 and the stored length is
        // reset to 0.
        queue = queue(false);
        queue.setQueue(null, 2, false);
        assertArrayEquals(new int[]{0, 1, 2}, queue.shuffleTable);
        assertEquals(2, queue.position);
        assertEquals(0, shufflePrefs.getInt("shuffle_table_length", -1));
    }

    @Test
    public void appendWritesAfterStoredCountAndKeepsCurrentTrack() {
        PlaybackQueue queue = queue(true);
        queue.setQueue(tracks("a", "b", "c"), 1, false);
        // position indexes the shuffle table, and the entry there is the track index, here 1 for
        // b.
        int current = queue.shuffleTable[queue.position];
        assertEquals(1, current);

        // With start -1 and append, d and e are written after the three stored tracks at keys 3
        // and 4, and b stays current although the table grows to 5.
        queue.setQueue(tracks("d", "e"), -1, true);
        assertEquals(5, queue.trackCount);
        assertEquals(5, prefs.getInt("track_count", 0));
        assertEquals("a", prefs.getString("title_0", null));
        assertEquals("d", prefs.getString("title_3", null));
        assertEquals("/music/e.mp3", prefs.getString("data_4", null));
        assertEquals(5, queue.shuffleTable.length);
        assertEquals(current, queue.shuffleTable[queue.position]);
    }

    @Test
    public void newQueueStartsAtStartTrackOrAtZero() {
        PlaybackQueue queue = queue(false);
        queue.setQueue(tracks("a", "b", "c", "d"), 0, false);
        // Replacing a four-track queue with three tracks leaves no title_3 key behind.
        queue.setQueue(tracks("x", "y", "z"), 2, false);
        assertEquals(2, queue.position);
        assertEquals(3, prefs.getInt("track_count", 0));
        assertEquals("x", prefs.getString("title_0", null));
        assertNull(prefs.getString("title_3", null));

        // A start of -1 begins at position 0.
        queue.setQueue(tracks("x", "y", "z"), -1, false);
        assertEquals(0, queue.position);
    }

    @Test
    public void rebuildShuffleTableStoresPermutationOnlyWhenShuffled() {
        PlaybackQueue queue = queue(true);
        // trackCount is set by hand so the table can be rebuilt without loading any tracks.
        queue.trackCount = 6;
        queue.rebuildShuffleTable();
        // The shuffled order is random, so the test only checks that a sorted copy holds each
        // index exactly once.
        int[] sorted = queue.shuffleTable.clone();
        Arrays.sort(sorted);
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5}, sorted);
        assertEquals(6, shufflePrefs.getInt("shuffle_table_length", 0));
        for (int i = 0; i < 6; i++) {
            assertEquals(queue.shuffleTable[i], shufflePrefs.getInt("shuffle_table_record_" + i, -1));
        }

        queue.shuffle = false;
        // With shuffle off the table becomes the identity and the stored length drops to 0.
        queue.rebuildShuffleTable();
        assertArrayEquals(new int[]{0, 1, 2, 3, 4, 5}, queue.shuffleTable);
        assertEquals(0, shufflePrefs.getInt("shuffle_table_length", -1));
    }

    @Test
    public void toShufflePositionLooksUpTheSlot() {
        PlaybackQueue queue = queue(false);
        // On a fresh unshuffled queue, index 7 comes back unchanged.
        assertEquals(7, queue.toShufflePosition(7));
        queue.shuffleTable = new int[]{2, 0, 1};
        // The result is the slot holding the index: 0 is in slot 1 and 2 in slot 0; 5 is found
        // nowhere and is returned as is.
        assertEquals(1, queue.toShufflePosition(0));
        assertEquals(0, queue.toShufflePosition(2));
        assertEquals(5, queue.toShufflePosition(5));
        queue.shuffleTable = new int[]{2, 2, 2};
        // With every slot holding 2, looking up 1 gives 0.
        assertEquals(0, queue.toShufflePosition(1));
    }
}
