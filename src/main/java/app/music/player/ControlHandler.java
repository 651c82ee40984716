/*
 * One Handler class serves three roles, chosen by mode at construction, with owner cast to match.
 * Mode 0 runs against a MainActivity and turns state messages into screen updates. Mode 1 runs
 * against a MediaService and carries out playback commands. Any other mode forwards message 1 to a
 * session callback. The two sides talk through codes: mode 1 answers 10101 by sending 10115 or
 * 10116 and then 10118, which mode 0 turns into the shuffle button and the initial layout. Every
 * message runs on the looper passed in, so the state changed here is changed on that thread.
 */
package app.music.player;

import android.app.NotificationManager;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import java.util.ArrayList;

import ru.dradatra.mymusic.MainActivity;
import ru.dradatra.mymusic.MediaService;
import session.SessionEvent;

public final class ControlHandler extends Handler 
{
	/**
	 * Selects which branch of handleMessage runs, and so which type owner is cast to.
	 */
	public final int mode;
	public Object owner;
  public ControlHandler(Looper looper)
  {
    super(looper);
		mode = 0;
  }
	
	public ControlHandler(Object owner, Looper looper, int mode)
  {
    super(looper);
		this.mode = mode;
    this.owner = owner;
  }
	
	@Override
	public final void handleMessage(Message message)
  {
    switch (mode)
		{
		case 0:
		{
			int messageWhat = message.what;
			MainActivity activity = (MainActivity)owner;
			switch (messageWhat)
			{
				// Each field falls back to an empty string or 0 when its _0 key is missing; the
				// transport controls are shown only while isPlaying is false.
				case 10110:
					if (message.getData() != null)
					{
						PlayerScreen playerScreen = activity.controller;
						BaseBundle data = message.getData();
						TrackInfo track = playerScreen.currentTrack;
						track.artist = data.getString("artist_0", "");
						track.album = data.getString("album_0", "");
						track.albumId = data.getInt("album_id_0", 0);
						track.title = data.getString("title_0", "");
						track.year = data.getString("year_0", "");
						track.path = data.getString("data_0", "");
						track.trackNumber = data.getInt("track_0", 0);
						track.durationSeconds = data.getInt("duration_0", 0);
						track.index = data.getInt("pl_pos_0", 0);
						track.total = data.getInt("pl_size_0", 0);
						playerScreen.updateTrackInfo();
						activity.controller.setControlsVisible(activity.isPlaying == false);
					}
					break;
				case 10123:
					// Position and duration are both set to -1 before updateProgressViews redraws,
					// and playback is marked stopped.
					activity.controller.trackPosition = -1;
					activity.controller.trackDuration = -1;
					activity.controller.updateProgressViews();
					activity.controller.setControlsVisible(true);
					activity.isPlaying = false;
					break;
				case 10112:
					activity.isPlaying = true;
					activity.controller.setControlsVisible(false);
					// The screen is kept on only while playing; 1012, 10113 and the not-playing
					// branch of 10117 clear the flag again.
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
				case 1012:
					activity.isPlaying = false;
					activity.controller.setControlsVisible(true);
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
					
				case 10113:
					activity.isPlaying = false;
					activity.controller.setControlsVisible(true);
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
					
				case 10117:
				{
					// 10117 carries the full progress state, so the playing flag, the controls and
					// the screen-on flag are all set from its is_playing value rather than left
					// from earlier messages.
					activity.position = message.getData().getInt("position");
					int duration = message.getData().getInt("duration");
					activity.controller.trackPosition = activity.position;
					activity.controller.trackDuration = duration;
					activity.controller.updateProgressViews();
					activity.isPlaying = message.getData().getBoolean("is_playing");
					if (activity.isPlaying)
					{
						activity.controller.setControlsVisible(false);
						activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
					else
					{
						activity.controller.setControlsVisible(true);
						activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
					break;
				}
				case 10116:
					// Mode 1 sends 10115 when shuffle is turned on and 10116 when it is turned
					// off; these two cases mirror that flag on the screen.
					activity.controller.shuffle = false;
					activity.controller.updateShuffleButton();
					break;
				case 10115:
					activity.controller.shuffle = true;
					activity.controller.updateShuffleButton();
					break;
				case 10128:
					// The sleep timer value arrives under the key playbackSummary.
					activity.controller.sleepTimer = message.getData().getInt("playbackSummary");
					activity.controller.updateSleepTimerText();
					break;
				case 10136:
					activity.controller.volume = message.getData().getFloat("volume");
					activity.controller.updateVolumeText();
					super.handleMessage(message);
					break;
				case 10118:
				{
					PlayerScreen playerScreen = activity.controller;
					// The list drops to level 1 only when the library has content; showLayout runs
					// either way.
					if (PlayerScreen.isLibraryEmpty() == false)
					{
						playerScreen.level = 1;
						playerScreen.updateList();
					}
					activity.controller.showLayout();
					// playbackMode picks a command for the service: 1 sends 10109 (mode 1 skips
					// back one track), 2 sends 10126 (mode 1 toggles playback), 3 sends 10108
					// (mode 1 skips forward); any other value sends nothing.
					switch (activity.playbackMode)
					{
						case 1:
							activity.sendCommand(10109);
							break;
						case 2:
							activity.sendCommand(10126);
							break;
						case 3:
							activity.sendCommand(10108);
							break;
					}
					break;
				}
				case 10124:
					// Both codes show text through showError; 10125 joins artist and title as
					// "artist - title".
					activity.showError(message.getData().getString("toast"));
					break;
				case 10125:
					activity.showError(message.getData().getString("artist") + " - " + message.getData().getString("title"));
					break;
				default:
					super.handleMessage(message);
					break;
			}
			break;
		}
		case 1:
		{
			switch (message.what)
			{
				// 10106 and 10126 both toggle playback.
				case 10106:
				case 10126:
					((MediaService)owner).playerController.togglePlayback();
					break;
				case 10107:
				{
					// Toggles shuffle while keeping the same track selected. Turning it off first
					// maps position through shuffleTable back to plain order: with shuffleTable
					// {2, 0, 1} and position 1, position becomes 0, and a missing or too short
					// table keeps the position. Turning it on converts the position with
					// toShufflePosition after the table is rebuilt. The new flag is saved in
					// settings and reported back as 10115 or 10116.
					PlaybackController controller = ((MediaService)owner).playerController;
					PlaybackQueue playlist = controller.playlist;
					boolean shuffle = playlist.shuffle;
					if (shuffle)
					{
						int playlistPosition = playlist.position;
						int[] order = playlist.shuffleTable;
						playlist.position = order != null && order.length > playlistPosition ? order[playlistPosition] : playlistPosition;
						playlist.shuffleTable = null;
					}
					playlist.shuffle = !shuffle;
					playlist.rebuildShuffleTable();
					playlist.settings.edit().putBoolean("shuffle", playlist.shuffle).apply();
					if (playlist.shuffle)
					{
						playlist.position = playlist.toShufflePosition(playlist.position);
					}
					controller.service.sendPlaybackState(playlist.shuffle ? 10115 : 10116);
					break;
				}
				// 10101 stores the sender's replyTo as the client messenger, then pushes the whole
				// current state to it: metadata, progress, shuffle flag, 10118, total duration and
				// volume.
				case 10101:
					((MediaService)owner).clientMessenger = message.replyTo;
					((MediaService)owner).updateMetadata(((MediaService)owner).playerController.currentTrack, false);
					((MediaService)owner).playerController.updateProgress();
					((MediaService)owner).sendPlaybackState(((MediaService)owner).playerController.playlist.shuffle ? 10115 : 10116);
					((MediaService)owner).sendPlaybackState(10118);
					((MediaService)owner).playerController.sendTotalDuration();
					((MediaService)owner).playerController.applyVolume();
					((MediaService)owner).sendVolume();
					break;
				case 10102:
				{
					// Drops the client, cancels the notification by its id when the notification
					// service is available, clears nb and stops the service.
					MediaService service2 = (MediaService)owner;
					service2.clientMessenger = null;
					NotificationManager notificationManager = (NotificationManager)service2.getSystemService(Context.NOTIFICATION_SERVICE);
					if (notificationManager != null)
					{
						notificationManager.cancel(service2.notificationId);
					}
					service2.nb = null;
					((MediaService)owner).stopSelf();
					break;
				}
				case 10105:
				case 10127:
				{
					// 10105 replaces the playlist with the copied library starting at pos and
					// starts playing; 10127 hands the copy to setQueue instead, without starting
					// playback.
					int position = message.getData().getInt("pos");
					ArrayList<TrackInfo> tracks = new ArrayList<TrackInfo>();
					// The queue is copied under the SharedState lock so later changes to it do not
					// affect the playlist.
					synchronized (SharedState.class)
					{
						tracks.clear();
						for (TrackInfo track : SharedState.library)
						{
							tracks.add(track.copy());
						}
					}
					if (message.what == 10105)
					{
						((MediaService)owner).playerController.loadPlaylist(tracks, position);
						((MediaService)owner).playerController.startPlayback();
						break;
					}
					PlaybackController controller = ((MediaService)owner).playerController;
					PlaybackQueue playlist = controller.playlist;
					playlist.setQueue(tracks, -1, true);
					// With no track opened yet (an empty queue before), the first added track is
					// opened so that play can start it.
					if (controller.currentTrack == null)
					{
						controller.openTrack();
					}
					// The reported index is in plain order, mapped through shuffleTable the same
					// way as when shuffle is turned off, and total is the queue's trackCount.
					TrackInfo currentTrack = controller.currentTrack;
					int playlistPosition = playlist.position;
					int[] order = playlist.shuffleTable;
					currentTrack.index = order != null && order.length > playlistPosition ? order[playlistPosition] : playlistPosition;
					currentTrack.total = playlist.trackCount;
					controller.service.updateMetadata(currentTrack, false);
					controller.sendTotalDuration();
					break;
				}
				case 10103:
				case 10104:
					break;
				case 10109:
					((MediaService)owner).playerController.skipTrack(-1);
					break;
				case 10108:
					((MediaService)owner).playerController.skipTrack(1);
					break;
				case 10134:
				case 10135:
				{
					// Each step moves volume by 0.2 and clamps it to 0..1, so 0.9 plus a step
					// gives 1.1 and is stored as 1. The value is saved to preferences before it is
					// applied and reported.
					PlaybackController controller = ((MediaService)owner).playerController;
					boolean increase = message.what == 10134;
					controller.volume += increase ? 0.2f : -0.2f;
					if (controller.volume > 1f)
					{
						controller.volume = 1f;
					}
					if (controller.volume < 0f)
					{
						controller.volume = 0f;
					}
					controller.service.getSharedPreferences("ru.dradatra.mymusic.volume", Context.MODE_PRIVATE).edit().putFloat("volume", controller.volume).apply();
					controller.applyVolume();
					((MediaService)owner).sendVolume();
					break;
				}
				case 10119:
				{
					// seekPosition is always recorded; the player is sought and progress is sent
					// only when it is already prepared.
					int position = message.getData().getInt("position");
					PlaybackController controller = ((MediaService)owner).playerController;
					controller.seekPosition = position;
					if (controller.prepared)
					{
						controller.player.seekTo(position);
						controller.updateProgress();
					}
					break;
				}
				case 10133:
					((MediaService)owner).sendVolume();
					break;
				default:
					super.handleMessage(message);
					break;
			}
			break;
		}
		default:
			// the owner is a media session callback here
			if (message.what == 1)
			{
				android.support.v4.media.session.l_2 mediaSessionImpl;
				android.support.v4.media.session.j_2 mediaSessionCallback;
				ControlHandler handler;
				// The three references are read together under the owner's lock a. The call runs
				// only if the object held in d still returns this owner from b() and e is set;
				// message.obj is passed through g for the duration of the a call and reset to null
				// after it.
				synchronized (((android.support.v4.media.session.j_2)owner).a)
				{
					mediaSessionImpl = ((android.support.v4.media.session.j_2)owner).d.get();
					mediaSessionCallback = (android.support.v4.media.session.j_2)owner;
					handler = mediaSessionCallback.e;
				}
				if (mediaSessionImpl != null && mediaSessionCallback == mediaSessionImpl.b() && handler != null)
				{
					mediaSessionImpl.g((SessionEvent)message.obj);
					((android.support.v4.media.session.j_2)owner).a(mediaSessionImpl, handler);
					mediaSessionImpl.g(null);
				}
			}
			break;
		}
  }
}
