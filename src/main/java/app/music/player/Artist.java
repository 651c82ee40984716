package app.music.player;

import android.content.res.Resources;

import library.LibraryStore;
import ru.dradatra.mymusic.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * sections holds Album objects.
 */
public final class Artist {
    public final int kind;
    public final String name;
    public final ArrayList<Album> sections;
    public final String subtitle;

    public Artist(String name, String subtitle, int kind) {
        this.name = name;
        this.subtitle = subtitle;
        this.kind = kind;
        this.sections = new ArrayList<>();
    }

    public final Album getSection(int index) {
        return (Album) this.sections.get(index);
    }

    public final String describe(Resources resources, boolean withName) {
        // The plural form is chosen by the section count.
        String quantityString = resources.getQuantityString(R.plurals.album, this.sections.size(), Integer.valueOf(this.sections.size()));
        int time = 0;
        for (int i = 0; i < this.sections.size(); i++) {
            time += ((Album) this.sections.get(i)).getTotalDuration();
        }
        // Total seconds across all albums.
        String durationString = LibraryStore.formatDuration(time, resources);
        // withName chooses the format that takes the name as its first argument.
        return withName ? String.format(Locale.getDefault(), resources.getString(R.string.artist_info_named), this.name, quantityString, durationString) : String.format(Locale.getDefault(), resources.getString(R.string.artist_info), quantityString, durationString);
    }
}
