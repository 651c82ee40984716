/*
 * Holds a key and its tracks, and the list starts with the track passed to the constructor.
 */
package app.music.player;

import java.util.ArrayList;

public final class Folder {
    public final String key;
    public final ArrayList<TrackInfo> items = new ArrayList<>();

    public Folder(String key, TrackInfo trackInfo) {
        this.key = key;
        this.items.add(trackInfo);
    }
}
