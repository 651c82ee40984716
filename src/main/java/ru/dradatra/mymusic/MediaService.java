/*
 * Runs music playback as a foreground service that owns the media session and the ongoing playback
 * notification, and talks to a bound client through Messenger messages. onCreate builds the
 * session, posts a paused initial state, starts in the foreground and reloads the last saved track
 * index through PlaybackController. Later, calls from the controller, from media key intents and
 * from the client go through sendPlaybackState, updateMetadata and updatePositionAndDuration. Each
 * of these updates the shared session state and the isPlaying flag, and sends a coded message when
 * a client messenger is set. updateNotification rebuilds the whole notification from the current
 * metadata and isPlaying each time, and onDestroy releases the session and the player in a fixed
 * order.
 */
package ru.dradatra.mymusic;

import static android.os.Build.VERSION.SDK_INT;

import E.d;
import E.h0_2;

import app.music.player.ControlHandler;
import app.music.player.MediaSessionCallback;
import app.music.player.PlaybackController;
import app.music.player.PlaybackReceiver;
import app.music.player.TrackInfo;

import T.a_2;
import T.b_2;
import T.c_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.media.session.l_2;
import android.support.v4.media.session.p_2;
import android.support.v4.media.session.s_2;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.collection.ArraySet;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.drawable.IconCompat;
import androidx.media.session.MediaButtonReceiver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import t.f_2;
import t.g_2;
import t.h_2;
import t.j_2;
import t.o_2;

public class MediaService extends Service {
    /**
     * Album art used as the notification's large icon; buildNotification fills it with the
     * placeholder drawable the first time it finds it null and keeps it afterwards.
     */
    public BitmapDrawable artworkDrawable;

    /**
     * Fixed id under which the foreground notification is posted, reposted by updateNotification
     * and cancelled in onDestroy; all three must use the same value so each post replaces the
     * previous notification.
     */
    public int notificationId;
    public NotificationManager nm;
    /**
     * Builder from the most recent buildNotification call; it is replaced on every rebuild and
     * cleared in onDestroy.
     */
    public g_2 nb;

    /**
     * Created in onCreate after the session and messengers exist; it is handed this service, and
     * the send and update methods below read its position, volume, playlist and current track.
     */
    public PlaybackController playerController;
    public MediaSessionCallback mediaSessionCallback;
    public p_2 mediaSession;
    public s_2 playbackState;
    /**
     * Accumulates title, artist, album, date and duration between calls, so
     * updatePositionAndDuration adds the duration without losing the track fields written by
     * updateMetadata.
     */
    public d metadataHolder;
    /**
     * Content intent that reopens MainActivity, shared by the media session and the notification.
     */
    public PendingIntent sessionActivity;

    /**
     * Notification actions are created on the first buildNotification call and reused; play and
     * pause share a single play/pause intent and differ only in icon and label.
     */
    public f_2 previousAction;
    public f_2 playAction;
    public f_2 pauseAction;
    public f_2 nextAction;

    /**
     * Stays null until a client messenger is assigned; every sender except sendVolume returns
     * early while it is null.
     */
    public Messenger clientMessenger = null;
    /**
     * Wraps the ControlHandler; its binder is what onBind returns, and it is set as replyTo on
     * every outgoing message.
     */
    public Messenger serviceMessenger = null;

    /**
     * Set true by code 10112 and false by 10113 in sendPlaybackState; buildNotification uses it to
     * choose the icon and the play or pause action, and updatePositionAndDuration uses it to
     * choose the state and speed.
     */
    public boolean isPlaying = false;

    /**
     * Order matters: the session, its callback and the metadata holder must exist before the
     * notification is built, and the controller must exist before the saved playlist is loaded and
     * its shuffle flag read.
     */
    @Override
    public final void onCreate() {
        // Set playing status
        isPlaying = false;

        // Инициализация mediaSession
        mediaSessionCallback = new MediaSessionCallback(this);

        // The callback is registered with a Handler created on this thread, so session callbacks
        // are delivered on the thread that runs onCreate.
        mediaSession = new p_2(getApplicationContext());
        l_2 sessionImpl = mediaSession.b;
        if (mediaSessionCallback == null) {
            sessionImpl.f(null, null);
        } else {
            sessionImpl.f(mediaSessionCallback, new Handler());
        }

        // Пендинг интент для возврата в главную активити
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // FLAG_UPDATE_CURRENT lets a later request with code 99 refresh the extras of this intent;
        // FLAG_IMMUTABLE stops receivers from changing it.
        sessionActivity = PendingIntent.getActivity(context, 99, intent, flag);
        mediaSession.b.a.setSessionActivity(sessionActivity);

        // Инициализирую начальный PlaybackState для сессии
        playbackState = new s_2();
        // Only play/pause, next and previous are advertised as supported; the state starts paused
        // at an unknown position with speed 0 until playback reports a real position.
        playbackState.e = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        playbackState.b = PlaybackStateCompat.STATE_PAUSED;
        playbackState.c = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        playbackState.f = elapsedRealtime;
        playbackState.d = 0.0f;
        mediaSession.o(playbackState.a());

        // Устанавливаю обработчик кнопок медиа
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent mbrIntent;
        // Hardware and headset media buttons are delivered as ACTION_MEDIA_BUTTON broadcasts to
        // MediaButtonReceiver; the key events then reach this service as start intents and are
        // handled in onStartCommand.
        mbrIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        mediaSession.b.a.setMediaButtonReceiver(mbrIntent);

        // Активирую сессию
        mediaSession.b.a.setActive(true);

        // Уведомление слушателей сессии
        Iterator listeners = ((ArrayList) mediaSession.c_3).iterator();
        if (listeners.hasNext()) {
            V.d.c(listeners.next());
            throw null;
        }

        // Инициализация билдера метаданных (содержит данные для отображения в уведомлении)
        metadataHolder = new d(13);

        // Инициализация handler для связи с клиентом
        serviceMessenger = new Messenger(new ControlHandler(this, Looper.getMainLooper(), 1));

        // Инициализирую мой контроллер плеера
        playerController = new PlaybackController(this);

        // Инициализация уведомления
        notificationId = 10312435;
        // nm must be assigned before buildNotification, which uses it on API 26 and later to
        // create the notification channel.
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(this);

        // Отправлка уведомления
        if (SDK_INT < 33) {
            // Below API 33 the platform startForeground is called directly; from 33 on the call
            // goes through h0_2.q with the same id and notification.
            startForeground(notificationId, notification);
        } else {
            h0_2.q(this, notificationId, notification);
        }

        // Загрузка предыдущего плейлиста
        SharedPreferences sharedPreferences = getSharedPreferences("ru.dradatra.mymusic.now_playing", Context.MODE_PRIVATE);
        // Defaults to index 0 when nothing has been saved; updateMetadata writes this key each
        // time a track is shown unless it is told to skip saving.
        int currentTrackIndex = sharedPreferences.getInt("current_track_index", 0);

        // A null first argument is passed together with the saved index; the loading itself is
        // done by the controller.
        playerController.loadPlaylist(null, currentTrackIndex);

        // The client is told the current shuffle setting: 10115 when shuffle is on and 10116 when
        // it is off. No playing or paused state is changed by these codes.
        sendPlaybackState(playerController.playlist.shuffle ? 10115 : 10116);

        // Reposts the notification after loading, so it can show the loaded track's metadata
        // instead of the stopped text shown at startup.
        updateNotification();
        updateNotification();

    }

    /**
     * Tears down in this order: notification, media session, then player, metadata retriever and
     * noisy-audio receiver. Each player step is guarded by a null check, so the cleanup also works
     * when playback was never started.
     */
    @Override
    public final void onDestroy() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The notification is removed by the same fixed id it was posted under; nb is then
            // dropped.
            notificationManager.cancel(notificationId);
        }
        nb = null;

        l_2 sessionImpl = mediaSession.b;
        // From here on the session is taken apart in steps: kill, clear the callback, clear the
        // reference held in sessionImpl.b.b, then release the platform MediaSession.
        sessionImpl.f.kill();
        MediaSession session = sessionImpl.a;
        // Only on API 27 are the pending messages of the platform session's private mCallback
        // handler removed through reflection; any failure there is logged as a warning and
        // teardown goes on.
        if (SDK_INT == 27) {
            // Очистка обработчика колбеков сессии через рефлексию
            try {
                Field declaredField = session.getClass().getDeclaredField("mCallback");
                declaredField.setAccessible(true);
                Handler handler = (Handler) declaredField.get(session);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            } catch (Exception exception) {
                Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", exception);
            }
        }
        session.setCallback(null);
        sessionImpl.b.b.set(null);
        session.release();

        // Pausing first runs the controller's normal pause path while the player is still alive,
        // before it is stopped, reset and released.
        PlaybackController controller = playerController;
        MediaPlayer mediaPlayer = controller.player;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            controller.pause(true);
        }
        // The timer reference is dropped, but no cancel call on it is made here.
        controller.timer = null;
        MediaPlayer mediaPlayer2 = controller.player;
        if (mediaPlayer2 != null) {
            if (mediaPlayer2.isPlaying()) {
                controller.player.stop();
            }
            // reset and release are always called when a player exists, whether or not it was
            // playing; the field is then nulled so later controller calls can tell there is no
            // player.
            controller.player.reset();
            controller.player.release();
            controller.player = null;
            try {
                controller.metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            controller.metadataRetriever = null;
        }
        // The receiver is unregistered through the controller's service reference and nulled, so a
        // second teardown does not unregister it again.
        PlaybackReceiver playbackReceiver = controller.noisyReceiver;
        if (playbackReceiver != null) {
            controller.service.unregisterReceiver(playbackReceiver);
            controller.noisyReceiver = null;
        }
        // super.onDestroy is called last, after all resources have been released.
        super.onDestroy();
    }

    /**
     * Binding clients get the Messenger binder; their messages are handled by ControlHandler on
     * the main looper.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    /**
     * Only ACTION_MEDIA_BUTTON intents that carry a KeyEvent are acted on; null intents, intents
     * with no action and other actions fall through to the default Service result.
     */
    @Override
    public final int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent == null) {
            return super.onStartCommand(null, flags, startId);
        } else if (startIntent.getAction() == null) {
            return super.onStartCommand(startIntent, flags, startId);
        }

        if (startIntent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = startIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent != null) {
                handleMediaKey(keyEvent);
            }
        }

        return super.onStartCommand(startIntent, flags, startId);
    }

    /**
     * Maps one media key press to a controller call. Example: holding PLAY_PAUSE produces a DOWN
     * with repeat 0, then DOWNs with repeat 1, 2 and so on, then an UP; only the first DOWN
     * toggles playback.
     */
    public final void handleMediaKey(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        int action = keyEvent.getAction();
        if (keyEvent.getRepeatCount() != 0 || action != KeyEvent.ACTION_DOWN) {
            return;
        }
        // PAUSE, PLAY and PLAY_PAUSE all toggle, so a PLAY key while already playing pauses. Only
        // this branch refreshes the notification here; the next and previous branches leave it to
        // the controller.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            playerController.togglePlayback();
            updateNotification();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            // Skipping passes a relative step: +1 for next and -1 for previous.
            playerController.skipTrack(1);
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            playerController.skipTrack(-1);
        }
    }

    /**
     * Stored under "position" in the same now_playing preferences file as the track index; apply
     * writes it in the background and does not report failure.
     */
    public final void savePosition(int position) {
        SharedPreferences sharedPreferences = getSharedPreferences("ru.dradatra.mymusic.now_playing", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("position", position).apply();
    }


    /**
     * Codes 10112 (playing) and 10113 (paused) also update the session state, even while no client
     * is bound. The message goes out only to a bound client.
     */
    public final void sendPlaybackState(int integer) {
        // Any code other than 10112 and 10113 leaves isPlaying and the session state alone and is
        // only forwarded to the client.
        if (integer == 10112) {
            isPlaying = true;
            long position = playerController.getPosition();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            playbackState.b = PlaybackStateCompat.STATE_PLAYING;
            playbackState.c = position;
            playbackState.f = elapsedRealtime;
            playbackState.d = 1.0f;
            // The position is stamped with elapsedRealtime so controllers can extrapolate
            // progress at speed 1 while playing; paused states carry speed 0.
            mediaSession.o(playbackState.a());
        } else if (integer == 10113) {
            isPlaying = false;
            long position = playerController.getPosition();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            playbackState.b = PlaybackStateCompat.STATE_PAUSED;
            playbackState.c = position;
            playbackState.f = elapsedRealtime;
            playbackState.d = 0.0f;
            mediaSession.o(playbackState.a());
        }

        // The session state above is updated even with no client bound; only the message depends
        // on clientMessenger.
        if (clientMessenger == null) {
            return;
        }

        // The message carries just the code in its what field, with no data bundle, plus the
        // service messenger for replies.
        Message msg = Message.obtain(null, integer);
        msg.replyTo = serviceMessenger;

        try {
            clientMessenger.send(msg);
        } catch (RemoteException | NullPointerException e) {
            if (e.getMessage() != null) {
                Log.e("Sending message", e.getMessage());
            }
        }
    }

    public final void updateMetadata(TrackInfo trackInfo, boolean skipSave) {
        // A null track, or one with an empty title, leaves both the metadata and the saved index
        // unchanged.
        if (trackInfo == null || trackInfo.title.isEmpty()) {
            return;
        }

        // Year is stored under the DATE key. buildNotification later reads these four keys back to
        // build the notification title and subtitle.
        metadataHolder.x("android.media.metadata.ARTIST", trackInfo.artist);
        metadataHolder.x("android.media.metadata.ALBUM", trackInfo.album);
        metadataHolder.x("android.media.metadata.TITLE", trackInfo.title);
        metadataHolder.x("android.media.metadata.DATE", trackInfo.year);

        // A new MediaMetadataCompat is built from the holder's bundle on each call, so the session
        // always receives the fields gathered so far, including any duration set earlier.
        mediaSession.n(new MediaMetadataCompat(metadataHolder.b));

        // skipSave lets a caller update what is displayed without overwriting the saved
        // current_track_index that onCreate reloads.
        if (!skipSave) {
            SharedPreferences sharedPreferences = getSharedPreferences("ru.dradatra.mymusic.now_playing", Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("current_track_index", trackInfo.index).apply();
        }

        // The whole track record is sent under code 10110 in one bundle with "_0"-suffixed keys;
        // for example, track index 3 of 12 arrives as pl_pos_0=3 and pl_size_0=12.
        if (clientMessenger != null) {
            Message msg = Message.obtain(null, 10110);
            msg.replyTo = serviceMessenger;
            Bundle bundle = new Bundle();
            bundle.putString("artist_0", trackInfo.artist);
            bundle.putString("album_0", trackInfo.album);
            bundle.putString("title_0", trackInfo.title);
            bundle.putString("year_0", trackInfo.year);
            bundle.putString("data_0", trackInfo.path);
            bundle.putInt("track_0", trackInfo.trackNumber);
            bundle.putInt("duration_0", trackInfo.durationSeconds);
            bundle.putInt("pl_pos_0", trackInfo.index);
            bundle.putInt("pl_size_0", trackInfo.total);
            bundle.putInt("album_id_0", trackInfo.albumId);
            bundle.putInt("artist_id_0", trackInfo.artistId);
            msg.setData(bundle);

            try {
                clientMessenger.send(msg);
            } catch (RemoteException | NullPointerException e) {
                if (e.getMessage() != null) {
                    Log.e("Sending message", e.getMessage());
                }
            }
        }
    }

    /**
     * Called with position and duration as ints; the duration goes into the metadata and the
     * position into the playback state, and both go to the client under code 10117.
     */
    public final void updatePositionAndDuration(int position, int duration) {
        long durationValue = duration;
        SimpleArrayMap metadataKeys = MediaMetadataCompat.c;
        // Before the long is stored, the key table in MediaMetadataCompat.c is checked; if
        // DURATION is listed there with a nonzero type, IllegalArgumentException is thrown and
        // nothing is updated.
        if (metadataKeys.containsKey("android.media.metadata.DURATION")
                && ((Integer) metadataKeys.getOrDefault("android.media.metadata.DURATION", null)).intValue() != 0) {
            throw new IllegalArgumentException("The android.media.metadata.DURATION key cannot be used to put a long");
        }
        metadataHolder.b.putLong("android.media.metadata.DURATION", durationValue);
        mediaSession.n(new MediaMetadataCompat(metadataHolder.b));

        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The state follows isPlaying: for example, with isPlaying false and position 42000 it
        // posts PAUSED at 42000 with speed 0, stamped with the current elapsedRealtime.
        playbackState.b = isPlaying ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        playbackState.c = position;
        playbackState.f = elapsedRealtime;
        playbackState.d = isPlaying ? 1.0f : 0.0f;
        mediaSession.o(playbackState.a());

        // With no client bound the method returns here, so savePosition below runs only while a
        // client messenger is set.
        if (clientMessenger == null) {
            return;
        }

        Message msg = Message.obtain(null, 10117);
        msg.replyTo = serviceMessenger;
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("duration", duration);
        bundle.putBoolean("is_playing", isPlaying);
        msg.setData(bundle);

        // Each exception type is caught separately and reduced to its name; an empty string means
        // the send succeeded and nothing is logged.
        String error = "";

        try {
            clientMessenger.send(msg);
        } catch (RemoteException e) {
            error = "RemoteException";
        } catch (NullPointerException e) {
            error = "NullPointerException";
        } catch (IllegalStateException e) {
            error = "IllegalStateException";
        }

        if (!error.isEmpty()) {
            Log.e("Sending message", error);
        }

        // Saves the latest reported position on every call that reaches this point, for the
        // now_playing preferences.
        savePosition(position);

    }

    /**
     * Asks the bound client to show the text, sent as a CharSequence under "toast" with code
     * 10124; does nothing when no client is bound.
     */
    public final void showToast(String text) {
        if (clientMessenger == null) {
            return;
        }

        Message msg = Message.obtain(null, 10124);
        msg.replyTo = serviceMessenger;
        Bundle b = new Bundle();
        b.putCharSequence("toast", text);
        msg.setData(b);

        try {
            clientMessenger.send(msg);
        } catch (RemoteException | NullPointerException e) {
            if (e.getMessage() != null) {
                Log.e("Sending message", e.getMessage());
            }
        }
    }

    /**
     * Sends the controller's current volume as a float under "volume" with code 10136.
     */
    public final void sendVolume() {
        Message msg = Message.obtain(null, 10136);
        msg.replyTo = serviceMessenger;
        Bundle b = new Bundle();
        b.putFloat("volume", playerController.volume);
        msg.setData(b);

        String error = "";

        try {
            clientMessenger.send(msg);
        } catch (RemoteException e) {
            error = "RemoteException";
        } catch (NullPointerException e) {
            error = "NullPointerException";
        } catch (IllegalStateException e) {
            error = "IllegalStateException";
        }

        if (!error.isEmpty()) {
            Log.e("Sending message", error);
        }
    }

    /**
     * Builds a complete platform Notification by hand: it fills a g_2 builder with content,
     * actions and media style, then copies those fields into a Notification.Builder with per-API
     * branches. It is called on every state change, so it must not depend on earlier builds except
     * for the cached actions and artwork.
     */
    public final Notification buildNotification(Context context) {
        // Track text is shown only when the controller exists and has a current track; otherwise
        // the stopped strings are used. This is why the first build in onCreate, before the
        // playlist loads, shows the stopped text.
        boolean metadataExtrasSet = playerController != null && playerController.currentTrack != null;

        // All four actions are created together when previousAction is null, so checking that one
        // field is enough.
        if (previousAction == null) {
            previousAction = new f_2(R.drawable.ic_previous_black, getString(R.string.skip_to_previous), MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
            PendingIntent playPauseIntent = MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_PLAY_PAUSE);
            playAction = new f_2(R.drawable.ic_play_black, getString(R.string.play), playPauseIntent);
            pauseAction = new f_2(R.drawable.ic_pause_black, getString(R.string.pause), playPauseIntent);
            nextAction = new f_2(R.drawable.ic_next_black, getString(R.string.skip_to_next), MediaButtonReceiver.a(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        }
        // A fresh builder is set up on every build, so actions added to nb.b below never carry
        // over from a previous notification.
        g_2 builder = new g_2();
        builder.b = new ArrayList<>();
        builder.c = new ArrayList<>();
        builder.d = new ArrayList<>();
        builder.j = true;
        // Visibility starts as PRIVATE and is changed to PUBLIC once nb is assigned, so the final
        // value is PUBLIC.
        builder.n = Notification.VISIBILITY_PRIVATE;
        builder.q = new Notification();
        builder.a = this;
        builder.o = "ru.dradatra.mymusicMediaService.NOTIFICATION";
        builder.q.when = System.currentTimeMillis();
        builder.q.audioStreamType = Notification.STREAM_DEFAULT;
        builder.i = Notification.PRIORITY_DEFAULT;
        builder.r = new ArrayList<>();
        builder.p = true;

        nb = builder;
        builder.n = Notification.VISIBILITY_PUBLIC;

        nb.g = sessionActivity;
        // An ongoing notification cannot be swiped away while the service holds it.
        nb.q.flags |= Notification.FLAG_ONGOING_EVENT;

        // j controls whether the timestamp is shown (setShowWhen) and k controls the chronometer
        // (setUsesChronometer); both are turned off.
        nb.j = false;
        nb.k = false;

        // The media style gets the session's token from mediaSession.b.c. Actions 1 and 2 are
        // listed for the compact view; with actions added in the order previous, play/pause, next,
        // these are play/pause and next.
        c_2 mediaStyleState = new c_2(0);
        mediaStyleState.c = null;
        mediaStyleState.d_2 = mediaSession.b.c;
        mediaStyleState.c = new int[]{1, 2};
        nb.a(mediaStyleState);

        // getDrawable with a null theme loads the placeholder as a BitmapDrawable; the cast
        // assumes the resource is a bitmap.
        if (artworkDrawable == null) {
            Resources resources = getResources();
            artworkDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.album_cover_placeholder, null);
        }

        if (artworkDrawable != null) {
            Bitmap bitmap = artworkDrawable.getBitmap();
            if (bitmap != null) {
                builder = nb;
                // Below API 27 an oversized bitmap is scaled down to the notification_large_icon
                // dimensions while keeping its aspect ratio; from 27 on the bitmap is used as it
                // is.
                if (SDK_INT < 27) {
                    // Уменьшение большой иконки до допустимого размера
                    Resources resources = builder.a.getResources();
                    int maxWidth = resources.getDimensionPixelSize(R.dimen.notification_large_icon_max_width);
                    int maxHeight = resources.getDimensionPixelSize(R.dimen.notification_large_icon_max_height);
                    if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                        // The smaller of the two ratios is used so both sides fit. Example with a
                        // 128x128 limit and a 512x256 bitmap: min(0.25, 0.5) = 0.25, giving 128x64
                        // after ceil. Math.max(1, …) keeps a zero dimension from dividing by zero.
                        double min = Math.min((double) maxWidth / Math.max(1, bitmap.getWidth()), (double) maxHeight / Math.max(1, bitmap.getHeight()));
                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * min), (int) Math.ceil(bitmap.getHeight() * min), true);
                    }
                }
                // The bitmap is wrapped in an IconCompat built with the argument 1 and stored as
                // the builder's large icon.
                IconCompat iconCompat = new IconCompat(1);
                iconCompat.b = bitmap;
                builder.h = iconCompat;
            }
        }

        CharSequence rawTitle;
        CharSequence rawSubtitle;
        String title = null;
        String subtitle = null;

        // Metadata is read back from the holder's bundle instead of from TrackInfo, so this shows
        // whatever updateMetadata last stored.
        if (metadataExtrasSet) {
            Bundle extras = new MediaMetadataCompat(metadataHolder.b).a;

            rawTitle = extras.getCharSequence("android.media.metadata.TITLE");
            if (rawTitle != null) {
                rawTitle = rawTitle.toString();
                title = (String) rawTitle;
            }

            CharSequence artist = extras.getCharSequence("android.media.metadata.ARTIST");
            if (artist != null) {
                artist = artist.toString();
            }

            CharSequence album = extras.getCharSequence("android.media.metadata.ALBUM");
            if (album != null) {
                album = album.toString();
            }

            CharSequence year = extras.getCharSequence("android.media.metadata.DATE");
            if (year != null) {
                year = year.toString();
            }

            // The subtitle joins artist and album with the nav_separator string and appends the
            // year only when it is non-empty; for example, artist A, album B and year 1999 give
            // "A", separator, "B", separator, "1999".
            subtitle = artist + getResources().getString(R.string.nav_separator) + album;
            if (year != null && year.length() > 0) {
                subtitle = subtitle + getResources().getString(R.string.nav_separator) + year;
            }

            rawSubtitle = subtitle;
        } else {
            rawTitle = getResources().getString(R.string.stopped_text);
            if (rawTitle != null) {
                rawTitle = rawTitle.toString();
                title = (String) rawTitle;
            }

            rawSubtitle = getResources().getString(R.string.stopped_subtext);
            if (rawSubtitle != null) {
                rawSubtitle = rawSubtitle.toString();
                subtitle = (String) rawSubtitle;
            }
        }

        builder = nb;
        String content_title;
        // Titles are capped at 5120 characters: a 6000-character title is cut to its first 5120,
        // while shorter ones pass through unchanged.
        if (rawTitle == null || (title != null && title.length() <= 5120)) {
            content_title = title;
        } else {
            content_title = (String) rawTitle.subSequence(0, 5120);
        }
        builder.e = content_title;

        String content_subtitle;
        if (rawSubtitle == null || (subtitle != null && subtitle.length() <= 5120)) {
            content_subtitle = subtitle;
        } else {
            content_subtitle = (String) rawSubtitle.subSequence(0, 5120);
        }
        builder.f = content_subtitle;

        // Actions are added in a fixed order (previous, play or pause, next), which the
        // compact-view indices 1 and 2 set earlier rely on.
        if (previousAction != null) {
            nb.b.add(previousAction);
        }

        // The small status icon and the middle action both follow isPlaying: while playing a pause
        // icon and the pause action are shown, otherwise a play icon and the play action.
        if (isPlaying) {
            nb.q.icon = R.drawable.ic_pause_white;

            if (pauseAction != null) {
                nb.b.add(pauseAction);
            }
        } else {
            nb.q.icon = R.drawable.ic_play_arrow_white;

            if (playAction != null) {
                nb.b.add(playAction);
            }
        }

        if (nextAction != null) {
            nb.b.add(nextAction);
        }

        // From API 26 a notification channel is needed, and it is created again on every rebuild.
        // Before 26, high priority is set instead.
        if (SDK_INT >= 26) {
            // The same id is used here and as the builder's channel at construction, so the
            // channel created here is the one the notification is posted to.
            String channelId = "ru.dradatra.mymusicMediaService.NOTIFICATION";
            NotificationChannel notificationChannel = C.c_2.a();
            C.c_2.d(notificationChannel);
            C.c_2.l(notificationChannel);
            C.c_2.o(notificationChannel);
            nb.o = channelId;
            nm.createNotificationChannel(notificationChannel);
        } else {
            nb.i = Notification.PRIORITY_HIGH;
        }

        // From here the g_2 fields are copied onto a platform Notification.Builder; on API 26 and
        // later it is created for the builder's channel id.
        g_2 notificationBuilder = nb;
        Bundle bundle = new Bundle();
        Notification.Builder builder2;
        if (SDK_INT >= 26) {
            builder2 = t.l_2.a(notificationBuilder.a, notificationBuilder.o);
        } else {
            builder2 = new Notification.Builder(notificationBuilder.a);
        }
        Notification notification = notificationBuilder.q;
        // Settings kept in the Notification object (flags, icon, when, lights, vibrate) are
        // converted to builder calls; the ongoing flag set earlier reaches the builder through
        // setOngoing.
        builder2.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView)
                .setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(notificationBuilder.e)
                .setContentText(notificationBuilder.f).setContentInfo(null).setContentIntent(notificationBuilder.g).setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);


        IconCompat largeIcon = notificationBuilder.h;
        // The large icon is converted to a platform Icon only when one was set; a null icon is
        // passed on as null.
        Icon icon = largeIcon == null ? null : x.c_2.c(largeIcon, notificationBuilder.a);

        j_2.b(builder2, icon);

        builder2.setSubText(null).setUsesChronometer(notificationBuilder.k).setPriority(notificationBuilder.i);
        // For each action whose icon is unset, an IconCompat is created lazily from its resource
        // id and stored back on the action, so later rebuilds reuse it.
        Iterator iterator = notificationBuilder.b.iterator();

        while (iterator.hasNext()) {
            f_2 action = (f_2) iterator.next();
            if (action.b == null) {
                int iconId = action.e;
                if (iconId != 0) {
                    action.b = IconCompat.b(null, "", iconId);
                }
            }
            IconCompat actionIcon = action.b;
            Icon frameworkIcon = null;
            if (actionIcon != null) {
                frameworkIcon = x.c_2.c(actionIcon, null);
            }

            Notification.Action.Builder actionBuilder = j_2.a(frameworkIcon, action.f, action.g);
            Bundle bundle_action;
            // The action's extras are copied into a new Bundle before the support keys are added,
            // so the action's own bundle is not modified.
            if (action.a != null) {
                bundle_action = new Bundle(action.a);
            } else {
                bundle_action = new Bundle();
            }

            boolean allowGeneratedReplies = action.c;

            bundle_action.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            t.k_2.a(actionBuilder, allowGeneratedReplies);
            bundle_action.putInt("android.support.action.semanticAction", 0);

            // The semantic action, contextual flag and authentication flag are set only on the API
            // levels that have those builder methods.
            if (SDK_INT >= 28) {
                t.m_2.b(actionBuilder, 0);
            }
            if (SDK_INT >= 29) {
                t.n_2.c(actionBuilder, false);
            }
            if (SDK_INT >= 31) {
                o_2.a(actionBuilder, false);
            }

            bundle_action.putBoolean("android.support.action.showsUserInterface", action.d);

            h_2.b(actionBuilder, bundle_action);
            h_2.a(builder2, h_2.d(actionBuilder));
        }

        // The local bundle collects copies of the extras, but builder2 is later given
        // notificationBuilder.m itself through setExtras.
        Bundle bundle_extras = notificationBuilder.m;
        if (bundle_extras != null) {
            bundle.putAll(bundle_extras);
        }

        // Sets show-when from j, which is false here, so no timestamp is shown.
        builder2.setShowWhen(notificationBuilder.j);
        h_2.i(builder2, false);
        h_2.g(builder2, null);
        h_2.j(builder2, null);
        h_2.h(builder2, false);
        t.i_2.b(builder2, null);
        t.i_2.c(builder2, 0);
        t.i_2.f(builder2, notificationBuilder.n);
        t.i_2.d(builder2, null);
        t.i_2.e(builder2, notification.sound, notification.audioAttributes);

        // Below API 28, contacts from the person list are merged with the people strings in an
        // ArraySet, which removes duplicates; each entry is then added as a person string.
        ArrayList people = notificationBuilder.r;

        ArrayList personList = notificationBuilder.c;

        if (SDK_INT < 28) {
            ArrayList list;

            if (personList == null) {
                list = null;
            } else {
                list = new ArrayList<>(personList.size());
                Iterator iterator2 = personList.iterator();
                if (iterator2.hasNext()) {
                    V.d.c(iterator2.next());
                    throw null;
                }
            }

            if (list != null) {
                if (people != null) {
                    int size = list.size();
                    ArraySet arraySet = new ArraySet(people.size() + size);
                    arraySet.addAll(list);
                    arraySet.addAll(people);
                    people = new ArrayList<>(arraySet);
                } else {
                    people = list;
                }
            }
        }

        if (people != null && !people.isEmpty()) {
            Iterator iterator3 = people.iterator();
            while (iterator3.hasNext()) {
                String person = (String) iterator3.next();
                t.i_2.a(builder2, person);
            }
        }

        ArrayList invisibleActions = notificationBuilder.d;

        // Invisible actions are written into the "android.car.EXTENSIONS" bundle under
        // "invisible_actions", keyed by their index as a string ("0", "1", …).
        if (invisibleActions.size() > 0) {
            if (notificationBuilder.m == null) {
                notificationBuilder.m = new Bundle();
            }
            Bundle carExtensions = notificationBuilder.m.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            // The copy goes into the local bundle and the original into the builder's extras, and
            // both get the same invisible_actions bundle.
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle invisibleActionBundles = new Bundle();
            for (int index = 0; index < invisibleActions.size(); index++) {
                String string = Integer.toString(index);
                f_2 action2 = (f_2) invisibleActions.get(index);
                Bundle actionBundle = new Bundle();

                if (action2.b == null) {
                    int iconId = action2.e;
                    if (iconId != 0) {
                        action2.b = IconCompat.b(null, "", iconId);
                    }
                }
                IconCompat actionIcon = action2.b;
                actionBundle.putInt("icon", actionIcon != null ? actionIcon.c() : 0);

                actionBundle.putCharSequence("title", action2.f);
                actionBundle.putParcelable("actionIntent", action2.g);
                Bundle actionBundleExtras;
                if (action2.a != null) {
                    actionBundleExtras = new Bundle(action2.a);
                } else {
                    actionBundleExtras = new Bundle();
                }
                actionBundleExtras.putBoolean("android.support.allowGeneratedReplies", action2.c);
                actionBundle.putBundle("extras", actionBundleExtras);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", action2.d);
                actionBundle.putInt("semanticAction", 0);
                invisibleActionBundles.putBundle(string, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", invisibleActionBundles);
            carExtensionsCopy.putBundle("invisible_actions", invisibleActionBundles);

            if (notificationBuilder.m == null) {
                notificationBuilder.m = new Bundle();
            }
            notificationBuilder.m.putBundle("android.car.EXTENSIONS", carExtensions);
            bundle.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        }

        // Extras are applied after the car extensions block so any invisible actions written into
        // m are included.
        builder2.setExtras(notificationBuilder.m);
        t.k_2.e(builder2, null);

        if (SDK_INT >= 26) {
            t.l_2.b(builder2, 0);
            t.l_2.e(builder2, null);
            t.l_2.f(builder2, null);
            t.l_2.g(builder2, 0L);
            t.l_2.d(builder2, 0);
            String channel = notificationBuilder.o;
            // The channel id is always set on API 26 and later, so sound, defaults, lights and
            // vibration are always cleared here, leaving alerting to the channel's settings.
            if (!TextUtils.isEmpty(channel)) {
                builder2.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }

        if (SDK_INT >= 28) {
            Iterator iterator4 = personList.iterator();
            if (iterator4.hasNext()) {
                V.d.c(iterator4.next());
                throw null;
            }
        }

        // On API 29 and later the value p, set true when the builder was set up, is passed to
        // t.n_2.a.
        if (SDK_INT >= 29) {
            t.n_2.a(builder2, notificationBuilder.p);
            t.n_2.b(builder2, null);
        }

        // The media style stored on the builder is applied last, with the compact action indices
        // and the session token; on API 34 and later it goes through an extra b_2.a step before
        // a_2.b.
        c_2 mediaStyle = notificationBuilder.l;
        if (mediaStyle != null) {
            int[] compactActions = mediaStyle.c;

            a_2.d(builder2, SDK_INT >= 34 ?
                    a_2.b(b_2.a(a_2.a(), null, 0, null, Boolean.FALSE), compactActions, mediaStyle.d_2) :
                    a_2.b(a_2.a(), compactActions, mediaStyle.d_2));
        }

        // Each call returns a newly built Notification; it is posted by startForeground in
        // onCreate and by updateNotification later.
        return builder2.build();
    }

    /**
     * Rebuilds the notification from the current state and posts it under the same id, which
     * replaces the one already shown.
     */
    public final void updateNotification() {
        Notification notification = buildNotification(this);
        nm.notify(notificationId, notification);
    }
}
