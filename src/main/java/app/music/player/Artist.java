/*
 * Holds an artist's name, a separate artistNames string and the artist's albums. It builds a
 * localized summary of the album count and the total playing time.
 */
package app.music.player;

import android.content.res.Resources;

import library.LibraryStore;
import ru.dradatra.mymusic.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * albums holds Album objects.
 */
public final class Artist {
    public final int id;
    public final String name;
    public final ArrayList<Album> albums;
    public final String artistNames;

    public Artist(String name, String artistNames, int id) {
        this.name = name;
        this.artistNames = artistNames;
        this.id = id;
        this.albums = new ArrayList<>();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside albums.
     */
    public final Album getAlbum(int index) {
        return this.albums.get(index);
    }

    public final String describe(Resources resources, boolean withName) {
        // The album count chooses the plural form and is also passed in as its format argument.
        String quantityString = resources.getQuantityString(R.plurals.album, this.albums.size(), Integer.valueOf(this.albums.size()));
        int time = 0;
        // Adds up every album's total duration, so an artist with no albums reports a time of 0.
        for (int i = 0; i < this.albums.size(); i++) {
            time += this.albums.get(i).getTotalDuration();
        }
        String durationString = LibraryStore.formatDuration(time, resources);
        // withName selects the format that also takes the artist's name as its first argument.
        // Both formats use the default locale.
        return withName ? String.format(Locale.getDefault(), resources.getString(R.string.artist_info_named), this.name, quantityString, durationString) : String.format(Locale.getDefault(), resources.getString(R.string.artist_info), quantityString, durationString);
    }
}
