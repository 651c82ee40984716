/*
 * Checks SortComparator's two modes: mode 0 orders tracks and mode 1 orders albums. The album
 * helper gives each album one artist and one track per year passed, or a single track with a null
 * year when none is passed.
 */
package app.music.player;

import static org.junit.Assert.*;

import org.junit.Test;

public class SortComparatorTest {
    private static TrackInfo track(int number, String name) {
        TrackInfo track = new TrackInfo();
        track.trackNumber = number;
        track.title = name;
        return track;
    }

    private static Album album(String name, String artist, String... years) {
        Album album = new Album(name, 1);
        album.artists.add(artist);
        if (years.length == 0) {
            TrackInfo track = new TrackInfo();
            track.year = null;
            album.tracks.add(track);
        }
        for (String year : years) {
            TrackInfo track = new TrackInfo();
            track.year = year;
            album.tracks.add(track);
        }
        return album;
    }

    @Test
    public void tracksByNumberThenName() {
        SortComparator comparator = new SortComparator(0);
        // Numbers compare as numbers, so 2 comes before 10; names only break ties.
        assertTrue(comparator.compare(track(2, "A"), track(10, "B")) < 0);
        assertTrue(comparator.compare(track(10, "A"), track(2, "B")) > 0);
        assertTrue(comparator.compare(track(3, "Apple"), track(3, "Berry")) < 0);
        assertEquals(0, comparator.compare(track(3, "Same"), track(3, "Same")));
    }

    @Test
    public void albumsByArtistThenYearRangeThenName() {
        SortComparator comparator = new SortComparator(1);
        // The artist decides first: Amy comes before Bob despite the later year.
        assertTrue(comparator.compare(album("Z", "Amy", "2010"), album("A", "Bob", "1990")) < 0);
        // Within one artist, the album whose years span 1990 to 1994 comes before one from 2001.
        assertTrue(comparator.compare(album("Z", "Amy", "1990", "1994"), album("A", "Amy", "2001")) < 0);
        // An album without a year sorts after one with a year, whichever side it is on.
        assertTrue(comparator.compare(album("A", "Amy"), album("Z", "Amy", "2001")) > 0);
        assertTrue(comparator.compare(album("Z", "Amy", "2001"), album("A", "Amy")) < 0);
        // When the years are equal, or neither album has one, the album name decides.
        assertTrue(comparator.compare(album("A", "Amy", "2001"), album("B", "Amy", "2001")) < 0);
        assertTrue(comparator.compare(album("B", "Amy"), album("A", "Amy")) > 0);
    }
}
