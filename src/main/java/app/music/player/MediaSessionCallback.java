/*
 * Routes media session callbacks to the service's player controller. b passes media-button intents
 * that carry a key event to handleMediaKey and leaves others to the base class. c and d both
 * toggle playback, e skips forward one track and f skips back one.
 */
package app.music.player;

import android.content.Intent;
import android.view.KeyEvent;

import ru.dradatra.mymusic.MediaService;

public final class MediaSessionCallback extends android.support.v4.media.session.j_2
{
	public final MediaService mediaService;
	public MediaSessionCallback(MediaService mediaService)
	{
		this.mediaService = mediaService;
	}
	@Override
	public final boolean b(Intent intent)
	{
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
		{
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event == null)
			{
				return super.b(intent);
			}
			mediaService.handleMediaKey(event);
			return true;
		}
		
		return super.b(intent);
	}

	@Override
	public final void c() 
	{
		mediaService.playerController.togglePlayback();
	}

	@Override
	public final void d() 
	{
		mediaService.playerController.togglePlayback();
	}

	@Override
	public final void e() 
	{
		mediaService.playerController.skipTrack(1);
	}

	@Override
	public final void f() 
	{
		mediaService.playerController.skipTrack(-1);
	}
}
