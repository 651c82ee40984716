/*
 * Wraps one MediaPlayer for the media service. It loads a queue and opens the track at the queue
 * position, mapped through the shuffle table when there is one, using metadata stored in prefs. It
 * prepares that track asynchronously and then reads the real tags in onPrepared. The prepared flag
 * gates play, pause and progress queries, while pendingStart and seekPosition carry a start
 * request and a resume offset across the async prepare. A once-a-second timer runs while playing,
 * and audio focus changes pause, resume or duck the volume to 0.1. State changes reach the service
 * as numeric codes, and track starts also go to the client messenger.
 */
package app.music.player;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

import compat.ReceiverCompat;
import ru.dradatra.mymusic.MediaService;
import ru.dradatra.mymusic.R;

public final class PlaybackController implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnPreparedListener {

    public MediaPlayer player;
    public final AudioManager audioManager;
    public final PlaybackQueue playlist;
    /**
     * Set only in onPrepared. It is cleared whenever a new source is opened, on completion and on
     * error.
     */
    public boolean prepared;
    /**
     * Records a start request made before preparation; onPrepared consumes it and calls
     * startPlayback again.
     */
    public boolean pendingStart = false;
    /**
     * Millisecond offset that onPrepared seeks to. pause and loadPlaylist set it; skipping and
     * completion reset it to 0.
     */
    public int seekPosition = 0;
    public final MediaService service;
    public TrackInfo currentTrack;
    public float volume;
    public MediaMetadataRetriever metadataRetriever;
    public PlaybackReceiver noisyReceiver;
    /**
     * True from a can-duck focus loss until the next focus gain; while it is set, applyVolume uses
     * 0.1 instead of volume.
     */
    public boolean ducked = false;
    /**
     * Non-null only while the periodic PlaybackTimerTask is scheduled. Each stop path cancels and
     * nulls it, and both start paths create one only when it is null.
     */
    public Timer timer;

    public PlaybackController(MediaService mediaService) {
        service = mediaService;
        prepared = false;
        audioManager = ((AudioManager) mediaService.getSystemService(android.content.Context.AUDIO_SERVICE));
        playlist = new PlaybackQueue(mediaService.getSharedPreferences("ru.dradatra.mymusic.playlist", Context.MODE_PRIVATE),
                mediaService.getSharedPreferences("ru.dradatra.mymusic.options", Context.MODE_PRIVATE),
                mediaService.getSharedPreferences("ru.dradatra.mymusic.shuffle", Context.MODE_PRIVATE));
        // The saved volume defaults to 1.0. The applyVolume call changes nothing yet, because no
        // player exists at construction.
        volume = service.getSharedPreferences("ru.dradatra.mymusic.volume",
                0).getFloat("volume", 1.0f);
        applyVolume();
    }

    /**
     * Does nothing until a player exists. Any positive n advances one track and any other n goes
     * back one, whatever its size. For example, with 5 tracks, going forward from position 4 wraps
     * to 0 and going back from 0 wraps to 4.
     */
    public final void skipTrack(int n) {
        if (player == null) return;
        seekPosition = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // move forward or backward, wrapping around the queue
        if (n > 0) {
            if (++playlist.position >= playlist.trackCount) {
                playlist.position = 0;
            }
        } else if (--playlist.position < 0) {
            playlist.position = playlist.trackCount - 1;
        }
        openTrack();
        // prepared is false right after openTrack, so this call normally just sets pendingStart
        // and playback begins in onPrepared.
        startPlayback();
    }

    public final void pause(boolean releaseFocus) {
        // The position is saved before the guards, so it is stored even when nothing is playing.
        service.savePosition(getPosition());

        if (!prepared) return;
        if (player == null || !player.isPlaying()) return;

        // Keeps the paused offset so a later onPrepared seeks back to it.
        seekPosition = getPosition();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        player.pause();
        // A transient focus loss passes false, which keeps focus so that a later AUDIOFOCUS_GAIN
        // can resume through play.
        if (releaseFocus) audioManager.abandonAudioFocus(this);
        service.sendPlaybackState(10113);
        service.updateNotification();
    }

    /**
     * Resumes a prepared but paused player and does nothing otherwise. Volume is reapplied after
     * start because applyVolume only changes a player that is playing.
     */
    public final void play() {
        if (!prepared) return;
        if (player == null || player.isPlaying()) return;
        // Unlike startPlayback, this sends the client no track message (10125).
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        player.start();
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0, 1000L);
        }
        service.sendPlaybackState(10112);
        service.updateNotification();
        applyVolume();
    }

    /**
     * Returns 0 when there is no prepared player. If the player throws IllegalStateException, it
     * is reset and 0 is returned.
     */
    public final int getPosition() {
        int position = 0;
        if (player != null && prepared) {
            try {
                position = player.getCurrentPosition();
            } catch (IllegalStateException ignored) {
                service.showToast("Exception during getTrackPosition()");
                player.reset();
            }
        }
        return position;
    }

    /**
     * A null track list resumes from the offset saved under the now_playing prefs, while a new
     * list starts at 0 ms. It opens the track and sends the queue's total duration, but does not
     * start playback.
     */
    public final void loadPlaylist(ArrayList<TrackInfo> tracks, int startIndex) {
        if (tracks == null) {
            SharedPreferences sharedPreferences = service.getSharedPreferences("ru.dradatra.mymusic.now_playing", Context.MODE_PRIVATE);
            seekPosition = sharedPreferences.getInt("position", 0);
        } else {
            seekPosition = 0;
        }
        playlist.setQueue(tracks, startIndex, false);
        openTrack();
        sendTotalDuration();
    }

    /**
     * Clears prepared first so the other methods leave the player alone during the switch. With an
     * empty queue it returns before stopping or resetting the current player.
     */
    public final void openTrack() {
        prepared = false;
        if (playlist.trackCount == 0) return;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
        }
        // The first call creates the player, registers its listeners and the becoming-noisy
        // receiver, and creates a metadata retriever. Later calls reuse them.
        if (player == null) {
            player = new MediaPlayer();
            player.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);

            noisyReceiver = new PlaybackReceiver(1, this);
            if (Build.VERSION.SDK_INT >= 33) {
                ReceiverCompat.registerReceiverApi33(service, noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            } else if (Build.VERSION.SDK_INT >= 26) {
                ReceiverCompat.registerReceiverApi26(service, noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            } else {
                service.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            }
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setLooping(false);
            player.setOnPreparedListener(this);
            metadataRetriever = new MediaMetadataRetriever();
        } else {
            player.reset();
        }
        TrackInfo ti = new TrackInfo();
        // position is a play-order index. When the shuffle table is long enough, it is mapped to a
        // stored slot: position 2 with the table {4,0,3} reads the keys ending in _3.
        int rp = playlist.position;
        if (playlist.shuffleTable != null && playlist.shuffleTable.length > rp) {
            rp = playlist.shuffleTable[rp];
        }
        ti.artist = "";
        ti.album = "";
        ti.title = "";
        ti.year = "";
        ti.path = "";
        ti.trackNumber = 0;
        ti.durationSeconds = 0;
        ti.index = 0;
        ti.total = 0;
        ti.albumId = 0;
        ti.artistId = 0;
        // Most of these values are then overwritten below.
        ti.artist = playlist.prefs.getString("artist_" + rp, "");
        ti.album = playlist.prefs.getString("album_" + rp, "");
        ti.albumId = playlist.prefs.getInt("album_id_" + rp, 0);
        ti.title = playlist.prefs.getString("title_" + rp, "");
        ti.year = playlist.prefs.getString("year_" + rp, "");
        ti.path = playlist.prefs.getString("data_" + rp, "");
        ti.trackNumber = playlist.prefs.getInt("track_" + rp, 0);
        ti.durationSeconds = playlist.prefs.getInt("duration_" + rp, 0);
        ti.index = playlist.prefs.getInt("pl_pos_" + rp, 0);
        ti.total = playlist.prefs.getInt("pl_size_" + rp, 0);
        ti.artistId = playlist.prefs.getInt("artist_id_" + rp, 0);
        int rp2 = playlist.position;
        if (playlist.shuffleTable != null && playlist.shuffleTable.length > rp2) {
            rp2 = playlist.shuffleTable[rp2];
        }
        // index and total are replaced by the mapped slot and the queue length, overriding the
        // stored pl_pos_ and pl_size_ values.
        ti.index = rp2;
        ti.total = playlist.trackCount;
        currentTrack = ti;

        // Placeholder metadata shown until onPrepared reads the real tags. The title is the text
        // after the last '/', or the whole path when there is none.
        int pos = currentTrack.path.lastIndexOf('/');
        currentTrack.title = currentTrack.path.substring(pos + 1);
        currentTrack.artist = service.getApplicationContext().getResources().getString(R.string.unknown_artist);
        currentTrack.album = service.getApplicationContext().getResources().getString(R.string.unknown_title);
        currentTrack.albumId = 0;
        currentTrack.trackNumber = 0;
        currentTrack.durationSeconds = 0;
        service.updateMetadata(currentTrack, true);
        // Position and duration stay at zero until preparation finishes.
        service.updatePositionAndDuration(0, 0);

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Paths starting with http go through a Uri; anything else is opened as a local file path.
        if (currentTrack.path.startsWith("http") || currentTrack.path.startsWith("https")) {
            try {
                player.setDataSource(service, Uri.parse(currentTrack.path));
            } catch (IOException ignored) {
                ignored.printStackTrace();
                player.reset();
                reportError("IOException during setting data source: " + currentTrack.path);
                return;
            }
        } else {
            // The player keeps its own copy of the descriptor, so the stream is closed here.
            try (FileInputStream fis = new FileInputStream(currentTrack.path)) {
                try {
                    FileDescriptor fd = fis.getFD();
                    try {
                        player.setDataSource(fd);
                    } catch (IOException ignored) {
                        ignored.printStackTrace();
                        player.reset();
                        reportError("IOException during setting data source: " + currentTrack.path);
                        return;
                    }
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                    player.reset();
                    reportError("IOException during accessing file descriptor: " + currentTrack.path);
                    return;
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
                player.reset();
                reportError("IOException during accessing file: " + currentTrack.path);
                return;
            }
        }
        // The result arrives later in onPrepared, or in onError if preparation fails.
        player.prepareAsync();
    }

    /**
     * Needs currentTrack, since it rewrites that track's album. openTrack sets currentTrack before
     * any data source call that can reach this method.
     */
    public final void reportError(String str) {
        service.sendPlaybackState(10123);
        Log.e("ru.dradatra.mymusic", str);
        service.showToast(str);
        // The error text replaces the track's album name, so it appears where the album is shown.
        currentTrack.album = str;
        currentTrack.albumId = 0;
        service.updateMetadata(currentTrack, true);
    }

    /**
     * Pushes position and duration in milliseconds to the service. Both are 0 while the player is
     * unprepared, and a failing getDuration resets the player and leaves the duration at 0.
     */
    public final void updateProgress() {
        getPosition();
        int position = prepared ? getPosition() : 0;
        int duration = 0;
        if (player != null && prepared) {
            try {
                duration = player.getDuration();
            } catch (IllegalStateException e) {
                player.reset();
                service.showToast("Exception during getDuration()");
            }
        }
        service.updatePositionAndDuration(position, duration);
    }

    /**
     * When prepared, it starts the player, marks the service as playing, and sends the client the
     * track's title and artist. When not prepared, it only records pendingStart, so onPrepared
     * calls it again.
     */
    public final void startPlayback() {
        if (prepared) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            player.start();
            service.isPlaying = true;
            service.sendPlaybackState(10112);
            updateProgress();
            service.updateNotification();
            TrackInfo t = currentTrack;
            if (service.clientMessenger != null) {
                Message msg = Message.obtain(null, 10125);
                msg.replyTo = service.serviceMessenger;
                Bundle b = new Bundle();
                b.putCharSequence("title", t.formatDescription(false, false, false));
                b.putCharSequence("artist", t.artist);
                msg.setData(b);
                try {
                    service.clientMessenger.send(msg);
                } catch (RemoteException | NullPointerException ex) {
                    // Send failures are only logged, and only when they carry a message.
                    if (ex.getMessage() != null) Log.e("Sending message", ex.getMessage());
                }
            }
            if (timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new PlaybackTimerTask(this), 0, 1000L);
            }
        } else {
            pendingStart = true;
        }
    }

    /**
     * Ignored until a prepared player exists. Pausing here also gives up audio focus.
     */
    public final void togglePlayback() {
        if (player == null || !prepared) return;
        if (player.isPlaying()) {
            pause(true);
        } else {
            play();
        }
    }

    /**
     * Sums the duration_ entries for slots 0 to trackCount-1 in whatever unit they were stored;
     * for example, 200, 180 and 240 give 620. The sum is sent as message 10128 only when a client
     * messenger is set.
     */
    public final void sendTotalDuration() {
        int duration = 0;
        for (int i = 0; i < playlist.trackCount; i++) {
            duration += playlist.prefs.getInt("duration_" + i, 0);
        }
        if (service.clientMessenger != null) {
            Message msg = Message.obtain(null, 10128);
            msg.replyTo = service.serviceMessenger;
            Bundle b = new Bundle();
            b.putInt("playbackSummary", duration);
            msg.setData(b);
            try {
                service.clientMessenger.send(msg);
            } catch (RemoteException | NullPointerException ex) {
                if (ex.getMessage() != null) Log.e("Sending message", ex.getMessage());
            }
        }
    }

    /**
     * Only changes a player that is playing: 0.1 on both channels while ducked, otherwise the
     * saved volume. A paused player keeps the last volume it was given.
     */
    public final void applyVolume() {
        if (ducked && player != null && player.isPlaying()) {
            player.setVolume(0.1f, 0.1f);
        } else {
            float v = volume;
            if (player != null && player.isPlaying()) {
                player.setVolume(v, v);
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                ducked = false;
                play();
                float v = volume;
                if (player != null && player.isPlaying()) {
                    player.setVolume(v, v);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pause(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                ducked = true;
                if (player != null && player.isPlaying()) {
                    player.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        prepared = false;
        seekPosition = 0;
        // The saved resume offset is cleared so a finished track is not resumed partway through.
        service.savePosition(0);
        boolean nextTrack = false;
        PlaybackQueue playlist = this.playlist;
        playlist.position = playlist.position + 1;
        if (playlist.position >= playlist.trackCount) {
            nextTrack = true;
        }
        boolean endOfQueue = nextTrack;
        if (endOfQueue) {
            playlist.position = 0;
        }
        openTrack();
        // Playback continues unless the queue ran past its end with repeat off. For example,
        // finishing slot 4 of 5 without repeat opens slot 0 but leaves it stopped and sends state
        // 1012.
        if (!endOfQueue || playlist.repeat) {
            pendingStart = true;
        } else {
            pendingStart = false;
            service.sendPlaybackState(1012);
            service.isPlaying = false;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        service.sendPlaybackState(10123);
        prepared = false;
        reportError("(" + what + "," + extra + ")");
        // Returning false marks the error as unhandled, which leads MediaPlayer to call
        // onCompletion as well.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        MediaMetadataRetriever metadataRetriever = this.metadataRetriever;
        try {
            // Reads tags from the path directly. A path the retriever cannot read, such as an http
            // source, keeps the placeholder tags set by openTrack.
            if (metadataRetriever != null) metadataRetriever.setDataSource(currentTrack.path);
        } catch (RuntimeException e) {
            // Only the local reference is dropped, so tag reading is skipped but the seek and
            // pending start below still run.
            metadataRetriever = null;
        }
        if (metadataRetriever != null) {
            String s = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (s != null) {
                currentTrack.artist = s;
            } else {
                // A missing artist tag gets a fixed English string here, not the unknown_artist
                // resource that openTrack used.
                currentTrack.artist = "Unknown Artist";
            }
            s = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (s != null) {
                currentTrack.album = s;
                currentTrack.albumId = 0;
            } else {
                // fall back to the name of the containing folder
                String[] parts = currentTrack.path.split("/");
                // For "/music/Band/song.mp3" the album becomes "Band". A path with no '/' keeps
                // the earlier album.
                if (parts.length > 1) {
                    currentTrack.album = parts[parts.length - 2];
                    currentTrack.albumId = 0;
                }
            }
            s = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (s != null) {
                currentTrack.title = s;
            } else {
                int nameStart = currentTrack.path.lastIndexOf('/') + 1;
                int nameEnd = currentTrack.path.lastIndexOf('.');
                // Covers a dot that appears only in a folder name, or no dot at all. For
                // "a.b/song", nameEnd is reset to the full length and the title becomes "song".
                if (nameEnd < nameStart) {
                    nameEnd = currentTrack.path.length();
                }
                currentTrack.title = currentTrack.path.substring(nameStart, nameEnd);
            }
            // year becomes null when the tag is absent.
            currentTrack.year = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            s = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
            if (s != null) {
                boolean ok = true;
                int val = 0;
                try {
                    val = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    ok = false;
                }
                if (!ok) {
                    // values like "3/12"
                    String[] parts = s.split("/");
                    // For "3/12" this gives 3; any other text that does not parse leaves 0.
                    if (parts.length == 2) {
                        try {
                            val = Integer.parseInt(parts[0]);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                currentTrack.trackNumber = val;
            }
            s = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
            if (s != null) {
                boolean ok = true;
                int val = 0;
                try {
                    val = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    ok = false;
                }
                if (!ok) {
                    String[] parts = s.split("/");
                    if (parts.length == 2) {
                        try {
                            val = Integer.parseInt(parts[0]);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
                // disc number is folded into the track number as thousands
                if (val > 0) {
                    // For example, track 7 with disc "2/3" becomes 2007. A disc of 0, or one that
                    // does not parse, leaves the track number alone.
                    currentTrack.trackNumber = currentTrack.trackNumber + val * 1000;
                }
            }
            service.updateMetadata(currentTrack, false);
            updateProgress();
            service.updateNotification();
        }
        // The seek comes after tag reading and before any start, so a resumed track begins at its
        // saved offset.
        int position = seekPosition;
        if (prepared) {
            player.seekTo(position);
            updateProgress();
        }
        if (pendingStart) {
            pendingStart = false;
            startPlayback();
        }
        // Volume is applied last because the player may have just started.
        applyVolume();
    }

}
