/*
 * Keeps a play queue of track records in one SharedPreferences file, reads the shuffle flag from a
 * second, and stores a shuffle-order table in a third. setQueue either reloads a saved queue or
 * writes a new or appended one. It then rebuilds the shuffle table when the saved table is missing
 * or does not match the track count, and finally maps the playing or starting track to a queue
 * position. position indexes the shuffle table when one exists, and toShufflePosition converts a
 * track index back to a position by searching.
 */
package app.music.player;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Random;

public final class PlaybackQueue {
    public final SharedPreferences prefs;
    public final SharedPreferences settings;
    public final SharedPreferences shufflePrefs;
    /**
     * When present, entry i is the track index played at position i. After a rebuild with tracks
     * it is a permutation of 0 to trackCount-1.
     */
    public int[] shuffleTable;
    public int trackCount = 0;
    public int position = 0;
    /**
     * Read once from the settings prefs in the constructor. rebuildShuffleTable checks it to
     * choose between a shuffled order and an in-order one.
     */
    public boolean shuffle;
    public boolean repeat;

    public PlaybackQueue(SharedPreferences prefs, SharedPreferences settings, SharedPreferences shufflePrefs) {
        this.prefs = prefs;
        this.settings = settings;
        this.shufflePrefs = shufflePrefs;
        this.shuffle = settings.getBoolean("shuffle", false);
    }

    /**
     * Finds the position whose entry equals track by a linear search. With no table, an empty
     * table or a track at or beyond its length, the track is returned unchanged. A negative track
     * returns table[0], and a track not found returns 0. For example, table {2,0,1} maps track 0
     * to position 1.
     */
    public final int toShufflePosition(int track) {
        int[] table = this.shuffleTable;
        if (table != null && track < table.length && table.length != 0) {
            if (track < 0) {
                return table[0];
            }
            int index = 0;
            while (true) {
                int[] currentTable = this.shuffleTable;
                if (index < currentTable.length) {
                    if (currentTable[index] == track) {
                        return index;
                    }
                    index++;
                } else {
                    return 0;
                }
            }
        } else {
            return track;
        }
    }

    /**
     * A null tracks reloads the saved count and table. Otherwise tracks are written starting at
     * offset, which is the saved count when appending and 0 after the file is cleared.
     */
    public final void setQueue(ArrayList tracks, int startTrack, boolean append) {
        int offset;
        SharedPreferences queuePrefs = this.prefs;
        boolean tableValid;
        if (tracks == null) {
            // tableValid becomes true only when a saved table exists and its length equals the
            // saved track count.
            this.trackCount = queuePrefs.getInt("track_count", 0);
            SharedPreferences tablePrefs = this.shufflePrefs;
            int tableLength = tablePrefs.getInt("shuffle_table_length", 0);
            if (tableLength == 0) {
                tableValid = false;
            } else {
                this.shuffleTable = new int[tableLength];
                for (int i = 0; i < tableLength; i++) {
                    // A missing record falls back to its own index, i.
                    this.shuffleTable[i] = tablePrefs.getInt("shuffle_table_record_" + i, i);
                }
                int[] loadedTable = this.shuffleTable;
                if (loadedTable == null || loadedTable.length != this.trackCount) {
                    tableValid = false;
                } else {
                    tableValid = true;
                }
            }
        } else {
            SharedPreferences.Editor editor = queuePrefs.edit();
            if (append) {
                offset = queuePrefs.getInt("track_count", 0);
            } else {
                // Replacing the queue clears every key in the queue prefs, so records beyond the
                // new count do not remain. SharedPreferences applies clear before the puts made in
                // the same edit.
                editor.clear();
                offset = 0;
            }
            // An empty list writes no new count.
            if (tracks.size() > 0) {
                // Appending 3 tracks to a saved count of 5 writes indexes 5 to 7 and a count of 8.
                int size = tracks.size() + offset;
                editor.putInt("track_count", size);
                for (int i = 0; i < tracks.size(); i++) {
                    TrackInfo trackInfo = (TrackInfo) tracks.get(i);
                    int index = i + offset;
                    editor.putString("artist_" + index, trackInfo.artist);
                    editor.putString("album_" + index, trackInfo.album);
                    editor.putString("title_" + index, trackInfo.title);
                    editor.putString("year_" + index, trackInfo.year);
                    editor.putString("data_" + index, trackInfo.path);
                    editor.putInt("track_" + index, trackInfo.trackNumber);
                    editor.putInt("duration_" + index, trackInfo.durationSeconds);
                    editor.putInt("pl_pos_" + index, trackInfo.index);
                    editor.putInt("pl_size_" + index, trackInfo.total);
                    editor.putInt("album_id_" + index, trackInfo.albumId);
                    editor.putInt("artist_id_" + index, trackInfo.artistId);
                }
            }
            editor.apply();
            this.trackCount = tracks.size() + offset;
            tableValid = false;
        }
        // The current track is read through the table as it stands before any rebuild, so the
        // position follows the same track rather than the same slot.
        int current = this.position;
        int[] table = this.shuffleTable;
        if (table != null && table.length > current) {
            current = table[current];
        }
        if (!tableValid) {
            rebuildShuffleTable();
        }
        // Appending keeps the current track and finds its slot in the new table. Replacing moves
        // to startTrack's slot, and a negative startTrack resets position to 0.
        if (append) {
            current = toShufflePosition(current);
        } else {
            if (startTrack < 0) {
                this.position = 0;
                return;
            }
            current = toShufflePosition(startTrack);
        }
        this.position = current;
    }

    /**
     * Fills the table with 0 to trackCount-1 in order. With shuffle on, it swaps each slot with a
     * random one and saves the table. With shuffle off, it saves a length of 0, so a later reload
     * treats the saved table as absent. A count of 0 leaves the current table untouched.
     */
    public final void rebuildShuffleTable() {
        int count = this.trackCount;
        if (count == 0) {
            return;
        }
        this.shuffleTable = new int[count];
        int index = 0;
        while (true) {
            int[] table = this.shuffleTable;
            if (index < table.length) {
                table[index] = index;
                index++;
            } else {
                boolean shuffle = this.shuffle;
                SharedPreferences tablePrefs = this.shufflePrefs;
                if (shuffle) {
                    Random random = new Random();
                    for (int i = 0; i < this.shuffleTable.length; i++) {
                        // nextDouble is below 1, so swapIndex stays within 0 to trackCount-1. For
                        // 4 tracks and a draw of 0.6, it is 2.
                        int swapIndex = (int) (random.nextDouble() * ((double) this.trackCount));
                        int[] shuffled = this.shuffleTable;
                        int previous = shuffled[i];
                        shuffled[i] = shuffled[swapIndex];
                        shuffled[swapIndex] = previous;
                    }
                    SharedPreferences.Editor editor = tablePrefs.edit();
                    int[] savedTable = this.shuffleTable;
                    if (savedTable == null) {
                        editor.putInt("shuffle_table_length", 0);
                    } else {
                        editor.putInt("shuffle_table_length", savedTable.length);
                        for (int i = 0; i < this.shuffleTable.length; i++) {
                            editor.putInt("shuffle_table_record_" + i, this.shuffleTable[i]);
                        }
                    }
                    editor.apply();
                    return;
                }
                tablePrefs.edit().putInt("shuffle_table_length", 0).apply();
                return;
            }
        }
    }
}
