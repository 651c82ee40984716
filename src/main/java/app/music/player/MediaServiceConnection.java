/*
 * Links MainActivity to the bound media service. On connect, the binder becomes the activity's
 * messenger and 10101 is sent, so the service replies with its current state; on disconnect, the
 * messenger is cleared.
 */
package app.music.player;

import ru.dradatra.mymusic.MainActivity;

public final class MediaServiceConnection implements android.content.ServiceConnection
{
	public final MainActivity activity;
  public MediaServiceConnection(MainActivity mainActivity)
  {
		activity = mainActivity;
	}

	@Override
	public final void onServiceConnected(android.content.ComponentName componentName, android.os.IBinder iBinder)
	{
		activity.serviceMessenger = new android.os.Messenger(iBinder);
		activity.sendCommand(10101);
	}

	@Override
	public final void onServiceDisconnected(android.content.ComponentName componentName)
	{
		activity.serviceMessenger = null;
	}
}
