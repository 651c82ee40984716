/*
 * Collects tracks together with lists of artist names and years, and derives display text from
 * them. It gives a title with the span of track years, the artist text when there are one or two
 * names, and the summed track duration.
 */
package app.music.player;

import java.util.ArrayList;

/**
 * Tracks grouped under one name.
 */
public final class Album {
    /**
     * Entries are read as strings by getArtistNames.
     */
    public final ArrayList artists;
    public final int id;
    public final ArrayList years;
    public final String name;
    public final ArrayList<TrackInfo> tracks;

    public Album(String name, int id) {
        this.name = name;
        this.id = id;
        this.tracks = new ArrayList<>();
        this.artists = new ArrayList();
        this.years = new ArrayList();
    }

    /**
     * For name Live with track years 1999 and 2003, this gives Live (1999-2003). With no years it
     * gives just the name.
     */
    public final String getDisplayTitle() {
        if (getYearRange() != null) {
            return this.name + " (" + getYearRange() + ")";
        }
        return this.name;
    }

    public final String getArtistNames() {
        ArrayList artists = this.artists;
        // Exactly one or two names produce text, and two are joined by a slash. Zero names, or
        // three or more, give the empty string.
        if (artists.size() == 1) {
            return (String) artists.get(0);
        }
        if (artists.size() == 2) {
            return ((String) artists.get(0)) + "/" + ((String) artists.get(1));
        }
        return "";
    }

    public final int getTotalDuration() {
        int duration = 0;
        for (int i = 0; i < this.tracks.size(); i++) {
            // Adds up durationSeconds over all tracks, so an album with no tracks gives 0.
            duration += this.tracks.get(i).durationSeconds;
        }
        return duration;
    }

    /**
     * Keeps the smallest and largest year by string comparison and skips null years. Years 2001,
     * 1998 and 2001 give 1998-2001, one distinct year gives that year alone, and no years give
     * null.
     */
    public final String getYearRange() {
        String first = null;
        String last = null;
        for (int i = 0; i < this.tracks.size(); i++) {
            String year = this.tracks.get(i).year;
            if (year != null) {
                if (first == null) {
                    last = year;
                    first = last;
                } else {
                    if (year.compareTo(first) < 0) {
                        first = year;
                    }
                    if (year.compareTo(last) > 0) {
                        last = year;
                    }
                }
            }
        }
        if (first == null || first.equals(last)) {
            return first;
        }
        return first + "-" + last;
    }
}
