/*
 * Drives the player end to end under Robolectric. Each test hosts the media service, launches the
 * main activity and works it through clicks, list taps, broadcasts and intents. It then checks the
 * service's PlaybackController, the activity's fields and the shown views. Shared setup seeds
 * three tracks into the static StartExample rows. The helpers press, tap and playTrack each drain
 * the main looper afterwards, so messages between activity and service are handled before any
 * assertion. Tests on restored state write the program's SharedPreferences files before calling
 * start.
 */
package ru.dradatra.mymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.music.player.PlaybackController;
import app.music.player.PlaybackQueue;
import app.music.player.SharedState;
import app.music.player.TrackInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import library.LibraryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The player as a user starts it: MainActivity bound to MediaService, a MediaStore library
 * and tracks played through MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Application app;
    private File music;
    /**
     * Set by start. player() reads this service's controller, so a test that hosts a second
     * service still inspects the first one.
     */
    private MediaService service;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These fields and lists are static, so they outlive the per-test Application. Clearing
        // them keeps one test's library and rows from changing another test's counts.
        LibraryStore.artists = null;
        SharedState.library.clear();
        StartExample.rows.clear();
        music = new File(app.getFilesDir(), "Music");
        // Three rows: two tracks on album First Light by Aurora Lane and one on album Harbour by
        // Blue Harbour, which gives the header's "2 artists, 2 albums". Each row holds its title
        // at index 3 and its file path at index 7.
        StartExample.addTrack(music, 1, "First Light", "Aurora Lane", "Morning", 2001, 1);
        StartExample.addTrack(music, 1, "First Light", "Aurora Lane", "Noon", 2001, 2);
        StartExample.addTrack(music, 2, "Harbour", "Blue Harbour", "Tide", 1999, 1);
    }

    /**
     * Hosts the service first and then launches the activity. The permission test repeats these
     * two steps by hand so it can deny the permission between them.
     */
    private void start() {
        service = StartExample.host(app);
        activity = StartExample.launch(new Intent(app, MainActivity.class));
    }

    /**
     * Runs every task queued on the paused main looper. Posted messages, including those passed
     * between activity and service, stay pending until this is called.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int position) {
        GridView list = activity.findViewById(R.id.list);
        // Passes no view and uses the position as the row id.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Opens the library and taps artist 1 (Aurora Lane), album 0 and the given track. */
    private void playTrack(int track) {
        press(2131296353);
        tap(1);
        tap(0);
        tap(track);
    }

    private PlaybackController player() {
        return service.playerController;
    }

    @Test
    public void startRegistersAndRestoresTheSavedQueue() throws Exception {
        // The saved queue holds all three rows in insertion order, so index 1 is Noon.
        ArrayList<TrackInfo> saved = new ArrayList<>();
        for (Object[] row : StartExample.rows) {
            TrackInfo track = new TrackInfo();
            track.title = (String) row[3];
            track.path = (String) row[7];
            saved.add(track);
        }
        // Writes the queue through PlaybackQueue into the preference files read at start, so the
        // restore checked below comes only from stored state.
        new PlaybackQueue(app.getSharedPreferences("ru.dradatra.mymusic.playlist", 0),
                app.getSharedPreferences("ru.dradatra.mymusic.options", 0),
                app.getSharedPreferences("ru.dradatra.mymusic.shuffle", 0)).setQueue(saved, 0, false);
        app.getSharedPreferences("ru.dradatra.mymusic.now_playing", 0).edit()
                .putInt("current_track_index", 1).putInt("position", 5000).commit();
        start();

        assertNotNull(service.clientMessenger);
        assertEquals(R.layout.large, activity.controller.layoutId);
        assertNotNull(activity.findViewById(R.id.playButton));
        assertEquals("Noon", text(R.id.trackText));
        // The zero-based index 1 is shown one-based over the three queued tracks: 2 / 3.
        assertEquals("2 / 3", text(R.id.trackIndex));
        assertEquals("Normal", text(R.id.shuffleButton));
        assertEquals("Vol 100%", text(R.id.volumeText));
        assertEquals(5000, player().player.getCurrentPosition());
        assertFalse(activity.isPlaying);
    }

    @Test
    public void libraryListsArtistsAlbumsAndTracks() throws Exception {
        start();
        press(2131296353);
        assertEquals(R.layout.main, activity.controller.layoutId);
        assertEquals("Playlists", ((app.music.player.TextPair) activity.controller.items.get(0)).title);
        // The list shows Playlists plus one entry per artist: 1 + 2 = 3 items.
        assertEquals(3, activity.controller.items.size());
        assertTrue(text(R.id.listHeader).startsWith("Music library: 2 artists, 2 albums"));
        // Position 1 is the first artist, Aurora Lane, because position 0 is Playlists.
        tap(1);
        assertEquals(2, activity.controller.level);
        assertEquals("First Light (2001)", ((app.music.player.TextPair) activity.controller.items.get(0)).title);
        tap(0);
        assertEquals(3, activity.controller.level);
        assertEquals("1. Morning (3:00)", ((app.music.player.TextPair) activity.controller.items.get(0)).title);

        GridView list = activity.findViewById(R.id.list);
        // A long click on position 1 shows the second row's path, Noon's file, as a toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals(StartExample.rows.get(1)[7], ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals(2, activity.controller.level);
        activity.onBackPressed();
        assertEquals(1, activity.controller.level);

        // A track by a third artist is added after the library was loaded. The count only reaches
        // 1 + 3 = 4 once the next press reloads the rows.
        StartExample.addTrack(music, 3, "Later", "Cold Coast", "Snow", 2010, 1);
        press(2131296365);
        assertEquals(4, activity.controller.items.size());
    }

    @Test
    public void libraryWithoutPermissionShowsAnError() {
        start();
        activity.hasStoragePermission = false;
        // With the flag cleared by hand, this press only shows a toast and the static artist list
        // stays null.
        press(2131296353);
        assertEquals("You don't have permission to read media data", ShadowToast.getTextOfLatestToast());
        assertNull(LibraryStore.artists);
    }

    @Test
    public void tappingATrackPlaysItsAlbumFromThatTrack() {
        start();
        playTrack(1);
        assertTrue(player().player.isPlaying());
        assertEquals("Noon", player().currentTrack.title);
        // The queue is the tapped album's two tracks, and playback starts at the tapped one.
        assertEquals(2, player().playlist.trackCount);
        assertTrue(activity.isPlaying);
        assertEquals(R.layout.large, activity.controller.layoutId);

        // A queue loaded after a started one waits for a play request.
        press(R.id.playButton);
        player().loadPlaylist(null, 0);
        idle();
        assertTrue(player().prepared);
        assertFalse(player().player.isPlaying());
    }

    @Test
    public void playAllButtonsPlayTheSelectionAndEnqueueAppends() {
        start();
        press(2131296353);
        // With the top list open, this press queues every library track (3 of them) shuffled and
        // starts playback.
        press(2131296362);
        assertTrue(player().playlist.shuffle);
        assertEquals(3, player().playlist.trackCount);
        assertTrue(player().player.isPlaying());

        press(2131296353);
        // This press queues them unshuffled, so the current track is the first row, Morning.
        press(2131296361);
        assertFalse(player().playlist.shuffle);
        assertEquals("Morning", player().currentTrack.title);

        press(2131296353);
        tap(2);
        // Position 2 is Blue Harbour, so its one track is appended: 3 + 1 = 4. The current track
        // stays Morning.
        press(2131296354);
        assertEquals(4, player().playlist.trackCount);
        assertEquals("Morning", player().currentTrack.title);

        // The library dropped on low memory leaves the open list's button doing nothing.
        press(2131296353);
        tap(1);
        // Drops the loaded library while Aurora Lane's album list is still open, so the same
        // append press adds nothing and the count stays 4.
        activity.onLowMemory();
        press(2131296354);
        assertEquals(4, player().playlist.trackCount);
    }

    @Test
    public void firstEnqueueOnAnEmptyQueueCanBePlayed() {
        start();
        // No saved queue exists in this test, so the controller starts with no current track.
        assertNull(player().currentTrack);
        press(2131296353);
        tap(2);
        press(2131296354);
        // Appending to an empty queue also makes the appended track current, which lets the play
        // button start it.
        assertEquals(1, player().playlist.trackCount);
        assertEquals("Tide", player().currentTrack.title);
        press(R.id.playButton);
        assertTrue(player().player.isPlaying());
    }

    @Test
    public void transportControlsTheQueue() {
        start();
        playTrack(0);
        press(R.id.playButton);
        assertFalse(player().player.isPlaying());
        assertFalse(activity.isPlaying);
        assertNotNull(activity.findViewById(R.id.progressText).getAnimation());
        int position = activity.position;
        press(2131296363);
        // One press moves 60000 ms forward from the position the activity recorded.
        assertEquals(position + 60000, player().player.getCurrentPosition());
        position = activity.position;
        press(2131296358);
        // Backwards the step is clamped at 0: from 20000 ms it lands on 0, not -40000.
        assertEquals(Math.max(0, position - 60000), player().player.getCurrentPosition());
        press(2131296334);
        assertTrue(player().player.isPlaying());

        press(2131296359);
        assertEquals("Noon", player().currentTrack.title);
        press(2131296364);
        assertEquals("Morning", player().currentTrack.title);

        // Morning lasts 3:00 (180 s), so 181 s of looper time runs it to its end and the queue
        // moves on to Noon, still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("Noon", player().currentTrack.title);
        assertTrue(player().player.isPlaying());
        // Noon is the last of the two queued tracks. When it ends, playback stops and the queue
        // position returns to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertFalse(player().player.isPlaying());
        assertFalse(activity.isPlaying);
        assertEquals(0, player().playlist.position);
    }

    @Test
    public void aFailingFileIsReportedAsAnError() {
        start();
        // Deleting the second row's file makes its preparation fail. The error reaches the user as
        // a toast, and prepared stays false.
        new File((String) StartExample.rows.get(1)[7]).delete();
        playTrack(1);
        assertFalse(player().prepared);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("IOException during accessing file: "));

        // A file whose tags cannot be read still plays under its file name.
        String path = (String) StartExample.rows.get(0)[7];
        // The shadow metadata retriever throws for this path only, so Morning's tags cannot be
        // read while the file itself still plays.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException());
        playTrack(0);
        assertTrue(player().player.isPlaying());
        assertEquals(new File(path).getName(), player().currentTrack.title);
    }

    @Test
    public void shuffleTogglesShowsAndSurvivesARestart() {
        start();
        playTrack(0);
        press(2131296366);
        assertTrue(player().playlist.shuffle);
        assertEquals("Shuffle", text(R.id.shuffleButton));
        // Cloned so the check after the restart compares against the order at this moment.
        int[] order = player().playlist.shuffleTable.clone();

        // A second service hosted in the same Application reads the shuffle flag and table back
        // from preferences.
        MediaService restarted = StartExample.host(app);
        assertTrue(restarted.playerController.playlist.shuffle);
        assertArrayEquals(order, restarted.playerController.playlist.shuffleTable);

        press(2131296366);
        assertFalse(player().playlist.shuffle);
        assertEquals("Normal", text(R.id.shuffleButton));
    }

    @Test
    public void volumeStepsWithinBoundsAndIsSaved() {
        start();
        press(2131296371);
        // This press leaves the volume at 100%, because it cannot rise above full.
        assertEquals("Vol 100%", text(R.id.volumeText));
        press(2131296370);
        // Each press of this button lowers the volume by 20 points and stores the fraction, 0.8
        // here, in the volume preferences.
        assertEquals("Vol 80%", text(R.id.volumeText));
        assertEquals(0.8f, app.getSharedPreferences("ru.dradatra.mymusic.volume", 0).getFloat("volume", 0), 0.001f);
        // Five more steps go 80, 60, 40, 20, 0 and then stay at 0, so the floor holds and the
        // controller's volume is 0.
        for (int i = 0; i < 5; i++) {
            press(2131296370);
        }
        assertEquals("Vol 0%", text(R.id.volumeText));
        assertEquals(0f, player().volume, 0f);
    }

    @Test
    public void displayLayoutsFullscreenBatteryAndTags() {
        start();
        playTrack(1);
        // Four presses cycle through the layouts and come back to large, and the track title reads
        // Noon in each.
        for (int i = 0; i < 4; i++) {
            assertEquals("Noon", text(R.id.trackText));
            press(2131296357);
        }
        assertEquals(R.layout.large, activity.controller.layoutId);

        // This press sets the window's fullscreen flag. The next two toggle the battery bar hidden
        // and then shown again.
        press(2131296355);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        press(2131296352);
        assertEquals(View.GONE, activity.findViewById(R.id.batteryBar).getVisibility());
        press(2131296352);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.batteryBar).getVisibility());

        // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90, shown on the bar and as 90% in the
        // status text.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 50);
        app.sendBroadcast(battery);
        idle();
        assertEquals(90, ((ProgressBar) activity.findViewById(R.id.batteryBar)).getProgress());
        assertEquals("90%", text(R.id.statusText));

        // Opens the tags layout. Either of the two presses that follow returns to large.
        press(2131296367);
        assertEquals(R.layout.tags, activity.controller.layoutId);
        press(2131296351);
        assertEquals(R.layout.large, activity.controller.layoutId);
        press(2131296367);
        press(2131296356);
        assertEquals(R.layout.large, activity.controller.layoutId);

        press(2131296357);
        // A long click on the shuffle image, made from the normal layout, goes back to large and
        // stores layout index 0 in the default preferences.
        activity.findViewById(R.id.shuffleImage).performLongClick();
        assertEquals(R.layout.large, activity.controller.layoutId);
        assertEquals(0, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("layout", -1));

        press(2131296357);
        // Normal is stored as index 1, and a newly launched activity reads it back.
        assertEquals(R.layout.normal, activity.controller.layoutId);
        assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("layout", 0));
        MainActivity again = StartExample.launch(new Intent(app, MainActivity.class));
        assertEquals(R.layout.normal, again.controller.layoutId);
    }

    @Test
    public void outsideCommandsReachThePlayer() {
        start();
        playTrack(0);
        // Broadcasts with these action strings reach the player once the looper runs.
        app.sendBroadcast(new Intent("ru.dradatra.mymusic.PLAYBACK_PLAY_PAUSE"));
        idle();
        assertFalse(player().player.isPlaying());
        app.sendBroadcast(new Intent("ru.dradatra.mymusic.PLAYBACK_NEXT_TRACK"));
        idle();
        assertEquals("Noon", player().currentTrack.title);
        app.sendBroadcast(new Intent("ru.dradatra.mymusic.PLAYBACK_PREVIOUS_TRACK"));
        idle();
        assertEquals("Morning", player().currentTrack.title);

        activity.onNewIntent(new Intent().putExtra("command", "playNext"));
        idle();
        assertEquals("Noon", player().currentTrack.title);
        // A new intent without a command extra changes nothing.
        activity.onNewIntent(new Intent());
        idle();
        assertEquals("Noon", player().currentTrack.title);

        // A launch intent carrying a command runs it and leaves playbackMode at 1.
        MainActivity launched = StartExample.launch(new Intent(app, MainActivity.class).putExtra("command", "playPrevious"));
        assertEquals(1, launched.playbackMode);
        assertEquals("Morning", player().currentTrack.title);
    }

    @Test
    public void backStopsWhenIdleAndMovesToBackWhilePlaying() {
        start();
        playTrack(0);
        // While playing, back leaves the activity open. Once paused, back finishes it, the service
        // drops its client messenger and no bound connection is left.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        press(R.id.playButton);
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(service.clientMessenger);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void storagePermissionIsRequestedAndADenialShown() {
        service = StartExample.host(app);
        // The permission is denied before launch, so the activity's start-up check fails and it
        // requests the permission with code 99.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity = StartExample.launch(new Intent(app, MainActivity.class));
        assertFalse(activity.hasStoragePermission);
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {Manifest.permission.READ_MEDIA_AUDIO};
        activity.onRequestPermissionsResult(99, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO + ": Permission denied", ShadowToast.getTextOfLatestToast());
        // An empty result, as when a request is cancelled, leaves the flag false; only a granted
        // result sets it.
        activity.onRequestPermissionsResult(99, new String[0], new int[0]);
        assertFalse(activity.hasStoragePermission);
        activity.onRequestPermissionsResult(99, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.hasStoragePermission);
    }
}
