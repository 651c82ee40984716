/*
 * Checks how the library load turns MediaStore rows into the artist list. Before each test, rows
 * are seeded into the shared StartExample table, the host and main screen are started, and the
 * load task's background step is run directly so its result can be inspected. The tests cover
 * track order inside albums, how artists are grouped and ordered, the playlist built from a mixed
 * folder, and that a finished load is stored even when its screen is gone.
 */
package app.music.player;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import library.LibraryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dradatra.mymusic.MainActivity;
import ru.dradatra.mymusic.StartExample;

@RunWith(RobolectricTestRunner.class)
public class LibraryLoadTaskTest {
    private ArrayList<Artist> artists;
    private MainActivity activity;
    private String lib;

    private void row(int albumId, String album, String artist, String title, String year, String track, String path) {
        StartExample.rows.add(new Object[]{albumId, album, artist, title, 180000, year, track, lib + path});
    }

    @Before
    public void load() throws Exception {
        // StartExample.rows is a static list, so rows left by earlier tests are removed before new
        // ones are added.
        StartExample.rows.clear();
        Application app = RuntimeEnvironment.getApplication();
        lib = new File(app.getFilesDir(), "lib").getPath();
        // Rows come sorted by album id, as the MediaStore query orders them.
        row(1, "Beta", "Zed", "B2", "2001", "2", "/Zed/Beta/b2.mp3");
        // The track string "3/12" is expected to read as track 3, as asserted in the first test.
        row(1, "Beta", "Zed", "B3", "2001", "3/12", "/Zed/Beta/b3.mp3");
        row(1, "Beta", "Zed", "B1", "2001", "1", "/Zed/Beta/b1.mp3");
        row(2, "Alpha", "Zed", "A1", "1999", "1", "/Zed/Alpha/a1.mp3");
        row(3, "Mid", "Amy", "M1", "2005", "1", "/Amy/Mid/m1.mp3");
        // An empty artist puts this album under the "Various Artists" entry checked in
        // groupsAlbumsIntoArtists.
        row(4, "Comp", "", "C1", "2003", "1", "/Comp/c1.mp3");
        row(4, "Comp", "", "C2", "2003", "2", "/Comp/c2.mp3");
        // Road and Sea are different albums sharing the Mix folder, which is what makes Mix a
        // playlist.
        row(5, "Road", "Amy", "R1", "2007", "1", "/Mix/r1.mp3");
        row(6, "Sea", "Bob", "S1", "2002", "1", "/Mix/s1.mp3");
        StartExample.host(app);
        activity = StartExample.launch(new Intent(app, MainActivity.class));
        // Called directly on the test thread, so the list comes back without going through the
        // task's executor or the looper.
        artists = new LibraryLoadTask(activity).doInBackground();
    }

    @Test
    public void groupsRowsIntoAlbumsWithSortedTracks() {
        // Index 4 is Zed in the order Playlists, Various Artists, Amy, Bob, Zed; its album 1 is
        // Beta because Alpha is album 0.
        Album beta = artists.get(4).getAlbum(1);
        assertEquals("Beta", beta.name);
        assertEquals(1, beta.id);
        assertEquals(3, beta.tracks.size());
        assertEquals("B1", beta.tracks.get(0).title);
        assertEquals("B2", beta.tracks.get(1).title);
        assertEquals("B3", beta.tracks.get(2).title);
        assertEquals(3, beta.tracks.get(2).trackNumber);
        assertEquals("Beta", beta.tracks.get(2).album);
        assertEquals("2001", beta.tracks.get(2).year);
        // 180000 ms in the row becomes 180 seconds.
        assertEquals(180, beta.tracks.get(2).durationSeconds);
    }

    @Test
    public void groupsAlbumsIntoArtists() {
        assertEquals(5, artists.size());
        assertEquals("Various Artists", artists.get(1).name);
        assertEquals("Comp", artists.get(1).getAlbum(0).name);
        assertEquals("Amy", artists.get(2).name);
        assertEquals(2, artists.get(2).albums.size());
        assertEquals("Mid", artists.get(2).getAlbum(0).name);
        assertEquals("Road", artists.get(2).getAlbum(1).name);
        assertEquals("Bob", artists.get(3).name);
        assertEquals("Zed", artists.get(4).name);
        assertEquals("Alpha", artists.get(4).getAlbum(0).name);
    }

    @Test
    public void aLoadThatOutlivesItsScreenKeepsTheLibrary() {
        LibraryLoadTask task = new LibraryLoadTask(activity);
        // Clearing the reference stands for a screen that went away before the load finished;
        // onPostExecute must still publish the list.
        task.activityRef.clear();
        task.onPostExecute(artists);
        assertSame(artists, LibraryStore.artists);
    }

    @Test
    public void foldersMixingAlbumsBecomePlaylists() {
        Artist playlists = artists.get(0);
        assertEquals("Playlists", playlists.name);
        assertEquals(-1, playlists.id);
        // lib (whole library), lib/Zed (all of Zed), lib/Comp and album folders are no playlists.
        assertEquals(1, playlists.albums.size());
        Album mix = playlists.getAlbum(0);
        assertEquals("Mix", mix.name);
        assertEquals(-1, mix.id);
        assertEquals(2, mix.tracks.size());
        assertEquals("R1", mix.tracks.get(0).title);
        assertEquals("S1", mix.tracks.get(1).title);
        // A playlist album carries no years, even though its tracks have them.
        assertTrue(mix.years.isEmpty());
    }
}
