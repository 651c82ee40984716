/*
 * Checks how a track's fields are turned into its title line and its description line.
 */
package app.music.player;

import static org.junit.Assert.*;

import org.junit.Test;

public class TrackInfoTest {
    private static TrackInfo track() {
        TrackInfo track = new TrackInfo();
        track.artist = "Amy";
        track.album = "Road";
        track.title = "Home";
        track.year = "2001";
        track.trackNumber = 3;
        track.durationSeconds = 185;
        return track;
    }

    @Test
    public void formatTitleAddsArtistOnRequestAndAlbumWhenPresent() {
        TrackInfo track = track();
        // The title joins album and year with the given separator and puts the artist in front
        // only when asked; empty parts are left out.
        assertEquals("Road · 2001", track.formatTitle(" · ", false));
        assertEquals("Amy · Road · 2001", track.formatTitle(" · ", true));
        track.artist = "";
        track.year = "";
        assertEquals("Road", track.formatTitle(" · ", true));
    }

    @Test
    public void formatDescriptionAddsIndexAlbumAndDuration() {
        TrackInfo track = track();
        assertEquals("Home", track.formatDescription(false, false, false));
        // 185 seconds prints as 3:05.
        assertEquals("3. Home, 2001 (3:05)", track.formatDescription(true, true, true));
        track.trackNumber = 2005;
        // Track number 2005 prints as 2.5.
        assertEquals("2.5. Home", track.formatDescription(true, false, false));
        track.trackNumber = 0;
        // Track 0 gets no index, and a null year is dropped while the duration stays.
        track.year = null;
        assertEquals("Home (3:05)", track.formatDescription(true, true, true));
    }
}
