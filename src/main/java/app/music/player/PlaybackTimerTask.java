/*
 * Timer task that refreshes playback progress on each run, but only while a player exists and is
 * prepared.
 */
package app.music.player;

public final class PlaybackTimerTask extends java.util.TimerTask
{
	public final PlaybackController player;
  public PlaybackTimerTask(PlaybackController player)
  {
		this.player = player;
	}

	@Override
	public final void run()
	{
		if (player.player != null && player.prepared)
		{
			player.updateProgress();
		}
	}
}
