/*
 * Broadcast receiver with two roles chosen by kind. Kind 0 belongs to MainActivity: it maps
 * play/pause, next and previous actions to service commands 10106, 10108 and 10109, ignores time
 * ticks, and copies battery extras into the screen's battery status before refreshing views. Any
 * other kind belongs to a PlaybackController and pauses it when audio is becoming noisy.
 */
package app.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

import ru.dradatra.mymusic.MainActivity;

public final class PlaybackReceiver extends BroadcastReceiver 
{
	public final int kind;
	public final Object owner;

	public PlaybackReceiver(int kind, Object owner)
	{
		super();
		this.kind = kind;
		this.owner = owner;
	}
	
	@Override
  public final void onReceive(Context context, Intent intent)
  {
		int messageCode;

		switch (this.kind)
		{
		case 0:
			String action = intent.getAction();
			messageCode = -1;
			// An intent with no action is dropped; an unknown action leaves messageCode at -1,
			// which matches no case.
			if (action != null) switch(action)
			{
				case "ru.dradatra.mymusic.PLAYBACK_PLAY_PAUSE":
					messageCode = 1;
					break;
				case "ru.dradatra.mymusic.PLAYBACK_NEXT_TRACK":
					messageCode = 2;
					break;
				case "ru.dradatra.mymusic.PLAYBACK_PREVIOUS_TRACK":
					messageCode = 0;
					break;
				case android.content.Intent.ACTION_TIME_TICK:
					messageCode = 4;
					break;
				case android.content.Intent.ACTION_BATTERY_CHANGED:
					messageCode = 3;
					break;
			}
			else
			{
				break;
			}
			switch (messageCode)
			{
				case 2:
					((MainActivity)owner).sendCommand(10108);
					break;
				case 1:
					((MainActivity)owner).sendCommand(10106);
					break;
				case 0:
					((MainActivity)owner).sendCommand(10109);
					break;
				case 4:
					break;
				case 3:
					BatteryStatus batteryStatus = ((MainActivity)owner).controller.batteryStatus;
					// Each extra falls back to the value already stored, so a missing extra keeps
					// the last reading.
					batteryStatus.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, batteryStatus.status);
					batteryStatus.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryStatus.level);
					batteryStatus.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, batteryStatus.scale);
					batteryStatus.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, batteryStatus.plugged);
					((MainActivity)owner).controller.refreshViews();
					break;
			}
			break;
		default:
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
			{
				((PlaybackController)owner).pause(true);
			}
			break;
		}
  }
}
