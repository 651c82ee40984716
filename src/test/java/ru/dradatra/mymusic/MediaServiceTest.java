/*
 * Drives MediaService end to end under Robolectric. A three-track library is seeded both in the
 * MediaStore stub and in SharedState.library, the service is created through StartExample.host,
 * and then client messages, notification actions, session callbacks, broadcasts and audio focus
 * changes are fed to it. The framework MediaSession's system binder is replaced by a recording
 * proxy, so the tests can read the playback state and metadata the session publishes. After each
 * message, action or broadcast the main looper is idled so queued work runs before the checks on
 * the player, the notification, the published state and what onDestroy releases.
 */
package ru.dradatra.mymusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.media.session.l_2;
import android.view.KeyEvent;

import app.music.player.PlaybackController;
import app.music.player.PlaybackReceiver;
import app.music.player.SharedState;
import app.music.player.TrackInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {
    private Application app;
    private MediaService service;
    private MediaSession session;
    /** The last arguments the framework session handed to the system, by method name. */
    private final Map<String, Object[]> published = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Both the MediaStore rows and SharedState.library are static, so each test empties them
        // first.
        StartExample.rows.clear();
        SharedState.library.clear();
        app = RuntimeEnvironment.getApplication();
        File music = new File(app.getFilesDir(), "Music");
        // Each track is added twice: as a MediaStore row with its tags, and as a library entry
        // that holds only its path.
        addToLibrary(StartExample.addTrack(music, 1, "First Light", "Aurora Lane", "Morning", 2001, 1));
        addToLibrary(StartExample.addTrack(music, 1, "First Light", "Aurora Lane", "Noon", 2001, 2));
        addToLibrary(StartExample.addTrack(music, 2, "Harbour", "Blue Harbour", "Tide", 1999, 1));
        // host also gives every file a three-minute media info, which the metadata duration check
        // relies on.
        service = StartExample.host(app);
        session = ((l_2) service.mediaSession.b).a;
        // Robolectric's MediaController does not read the session, so record what the session sends on.
        Class<?> binder = Class.forName("android.media.session.ISession");
        Field field = MediaSession.class.getDeclaredField("mBinder");
        field.setAccessible(true);
        // Only the latest arguments for each method name are kept, so each lookup reads the most
        // recent state the session sent; every call returns null.
        field.set(session, Proxy.newProxyInstance(binder.getClassLoader(), new Class<?>[]{binder},
                (proxy, method, args) -> { published.put(method.getName(), args); return null; }));
    }

    private static void addToLibrary(String path) {
        TrackInfo track = new TrackInfo();
        track.path = path;
        SharedState.library.add(track);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int what) throws Exception {
        Message message = Message.obtain(null, what);
        // replyTo gives the service a messenger to answer on; pos 0 goes with every message, and
        // playLibrary relies on it to start from the first track.
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        message.getData().putInt("pos", 0);
        service.serviceMessenger.send(message);
        // Idling runs whatever the message queued on the main looper before send returns.
        idle();
    }

    /** A client registers and plays the library from its first track. */
    private PlaybackController playLibrary() throws Exception {
        send(10101);
        send(10105);
        // Later tests all start from a playing player, so this assertion guards them.
        assertTrue(service.playerController.player.isPlaying());
        return service.playerController;
    }

    private Notification posted() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null once the service has cancelled its notification, as the onDestroy test
        // expects.
        return shadowOf(manager).getNotification(service.notificationId);
    }

    private static void assertActions(Notification notification, String playPause) {
        assertEquals(3, notification.actions.length);
        assertEquals("Previous", notification.actions[0].title);
        assertEquals(playPause, notification.actions[1].title);
        assertEquals("Next", notification.actions[2].title);
    }

    /** Sends a notification action and delivers the service start it makes, as the system would. */
    private void pressAction(Notification notification, int index) throws Exception {
        notification.actions[index].actionIntent.send();
        idle();
        // Robolectric only records the service start that the pending intent makes, so the intent
        // is passed to onStartCommand by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Intent.ACTION_MEDIA_BUTTON, started.getAction());
        service.onStartCommand(started, 0, 1);
        idle();
    }

    /** The framework callback the session holds. */
    private MediaSession.Callback sessionCallback() throws Exception {
        // Reads the session's private mCallback, a handler object, and then that object's own
        // mCallback, which is the Callback; both names are framework internals.
        Field handler = MediaSession.class.getDeclaredField("mCallback");
        handler.setAccessible(true);
        Object messageHandler = handler.get(session);
        Field callback = messageHandler.getClass().getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (MediaSession.Callback) callback.get(messageHandler);
    }

    @Test
    public void foregroundNotificationShowsTrackAndActions() throws Exception {
        // Before any playback, the foreground notification shows the stopped state, is ongoing and
        // offers Play.
        Notification stopped = shadowOf(service).getLastForegroundNotification();
        assertEquals("Stopped", stopped.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nothing is playing", stopped.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((stopped.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertActions(stopped, "Play");

        playLibrary();
        Notification playing = posted();
        assertEquals("Morning", playing.extras.getString(Notification.EXTRA_TITLE));
        // The text joins artist, album and year from the tags that addTrack stored.
        assertEquals("Aurora Lane — First Light — 2001", playing.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(playing.getLargeIcon());
        assertActions(playing, "Pause");

        // After message 10106 the middle action reads Play again.
        send(10106);
        assertActions(posted(), "Play");
    }

    @Test
    public void sessionCarriesStateAndMetadata() throws Exception {
        PlaybackController controller = playLibrary();
        // published holds the last setPlaybackState and setMetadata arguments the session passed
        // to its binder.
        PlaybackState state = (PlaybackState) published.get("setPlaybackState")[0];
        assertEquals(PlaybackState.STATE_PLAYING, state.getState());
        MediaMetadata metadata = (MediaMetadata) published.get("setMetadata")[0];
        assertEquals("Morning", metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals("Aurora Lane", metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        assertEquals("First Light", metadata.getString(MediaMetadata.METADATA_KEY_ALBUM));
        assertEquals("2001", metadata.getString(MediaMetadata.METADATA_KEY_DATE));
        // The 180000 duration comes from the media info that host installed.
        assertEquals(180000, metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));

        // Advancing the clock 5 seconds moves the player's position, so the paused state must
        // carry a position of at least 5000 that matches the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        send(10106);
        state = (PlaybackState) published.get("setPlaybackState")[0];
        assertEquals(PlaybackState.STATE_PAUSED, state.getState());
        assertEquals(controller.player.getCurrentPosition(), state.getPosition());
        assertTrue(state.getPosition() >= 5000);

        // With no client bound, a headset key still moves the session state.
        service.clientMessenger = null;
        // The callback is called directly, so the player can be checked without idling.
        sessionCallback().onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(controller.player.isPlaying());
        state = (PlaybackState) published.get("setPlaybackState")[0];
        assertEquals(PlaybackState.STATE_PLAYING, state.getState());
    }

    @Test
    public void notificationActionsAndSessionCallbackReachPlayer() throws Exception {
        PlaybackController controller = playLibrary();
        Notification notification = posted();
        // Action 1 is the play/pause button and action 2 is Next, in the order assertActions
        // checks.
        pressAction(notification, 1);
        assertFalse(controller.player.isPlaying());
        pressAction(notification, 2);
        assertEquals("Noon", controller.currentTrack.title);
        assertTrue(controller.player.isPlaying());

        MediaSession.Callback callback = sessionCallback();
        // Skipping needs an idle before the track changes; pause and play take effect at once.
        callback.onSkipToNext();
        idle();
        assertEquals("Tide", controller.currentTrack.title);
        callback.onSkipToPrevious();
        idle();
        assertEquals("Noon", controller.currentTrack.title);
        callback.onPause();
        assertFalse(controller.player.isPlaying());
        callback.onPlay();
        assertTrue(controller.player.isPlaying());

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // A key-down play/pause returns true and pauses the playing player.
        assertTrue(callback.onMediaButtonEvent(key));
        assertFalse(controller.player.isPlaying());
        // A key up and a media button without a key change nothing.
        assertTrue(callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))));
        // An intent without a key event returns false, while the key-up above returned true.
        assertFalse(callback.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)));
        assertFalse(controller.player.isPlaying());
    }

    @Test
    public void noisyAndAudioFocusPauseAndDuck() throws Exception {
        PlaybackController controller = playLibrary();
        // The becoming-noisy broadcast reaches the receiver the service registered and pauses
        // playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(controller.player.isPlaying());

        send(10106);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the last audio focus request the service made.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        ShadowMediaPlayer player = shadowOf(controller.player);
        // Ducking drops the volume to 0.1; regaining focus restores 1 and playback, and a full
        // loss pauses.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, player.getLeftVolume(), 0.001f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, player.getLeftVolume(), 0.001f);
        assertTrue(controller.player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(controller.player.isPlaying());
    }

    @Test
    public void onDestroyReleasesSessionAndPlayer() throws Exception {
        PlaybackController controller = playLibrary();
        ShadowMediaPlayer player = shadowOf(controller.player);
        // onDestroy is called directly. The checks that follow expect the binder to get
        // destroySession, the player to reach END and be dropped, the notification to be cancelled
        // and no PlaybackReceiver to stay registered.
        service.onDestroy();
        assertTrue(published.containsKey("destroySession"));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(controller.player);
        assertNull(posted());
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof PlaybackReceiver);
        }
    }
}
