/*
 * Drives the player activity's screen. It picks one of several layouts, styles and fills their
 * views, and keeps a three-level library browser (artists, albums, tracks) in step with the shared
 * library store. The methods share state through public fields: browse level and selected indices,
 * playback position and duration, battery, volume, shuffle and the sleep timer. Callers set those
 * fields and then ask a refresh method to redraw. showLayout sets the content view and runs
 * refreshViews, which branches on the layout and calls the narrower update methods. Those methods
 * look each view up by id and skip any id the current layout lacks. Back handling and play-all
 * change the browse level and then go through updateList or showLayout.
 */
package app.music.player;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import library.LibraryStore;
import ru.dradatra.mymusic.MainActivity;
import ru.dradatra.mymusic.R;

/**
 * Логика пользовательского интерфейса: разметки, списки, подписи, анимации.
 */
public final class PlayerScreen
{
	/** Активность, под управлением которой работает плеер. */
	public final MainActivity activity;
	/** Используемый шрифт. */
	public final Typeface typeface;
	/** Текущий уровень библиотеки. */
	public int level = 1;
	/** Элементы списка библиотеки. */
	public ArrayList items;
	/** Адаптер списка. */
	public TrackListAdapter adapter;
	/** Позиция и длительность текущего трека, в миллисекундах. */
	public int trackPosition, trackDuration;
	/** Выбранный в списке исполнитель. */
	public int artistIndex = -1;
	/** Выбранный в списке альбом. */
	public int albumIndex = -1;
	/** Заряд аккумулятора в данный момент. */
	public final BatteryStatus batteryStatus;
	/** Громкость. */
	public float volume = 0.0f;
	/** Признак перетасованного режима. */
	public boolean shuffle;
	/** Признак полноэкранного режима. */
	public boolean fullscreen = false;
	/** Признак отображения полосы заряда. */
	public boolean showBattery = false;
	/** Идентификаторы используемых разметок. */
	public static final int layoutIds[] = {
		R.layout.large,
		R.layout.normal,
		R.layout.compact,
		R.layout.minimal,
	};
	/** Индекс используемой разметки. */
	public int layoutIndex = 0;
	/** Разметка в данный момент. */
	public int layoutId;
	/**
	 * Metadata of the track shown in the track fields; updateTrackInfo treats an empty title as no
	 * track. The field is final, so callers change its fields in place rather than replacing it.
	 */
	public final TrackInfo currentTrack = new TrackInfo();
	/** Таймер сна, в секундах. -1 означает, что таймер выключен. */
	public int sleepTimer = -1;
	/** Мигание полей времени. */
	public final AlphaAnimation blinkAnimation;

	public PlayerScreen(MainActivity instance)
	{
		// Starts with an unknown status, level 0 and scale 100, so the percent math in
		// refreshViews gives 0 until real readings are stored.
		final BatteryStatus battery = new BatteryStatus();
		battery.status = BatteryManager.BATTERY_STATUS_UNKNOWN;
		battery.level = 0;
		battery.scale = 100;
		battery.plugged = -1;
		batteryStatus = battery;

		activity = instance;
		typeface = Typeface.createFromAsset(
			activity.getAssets(), "fonts/Lato-Regular.ttf");

		trackPosition = 0;
		trackDuration = 0;
		// Runs before any layout is set, so it only touches views the activity already shows; with
		// position and duration both 0 it takes the zero-time branch.
		updateProgressViews();

		// Fades from transparent to opaque over 500 ms and back, without end; setControlsVisible
		// starts or clears it on the time fields.
		blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
		blinkAnimation.setDuration(500);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setRepeatCount(Animation.INFINITE);

		fullscreen = PreferenceManager.getDefaultSharedPreferences(
			activity.getApplicationContext()).getBoolean("fullscreen", false);
		showBattery = PreferenceManager.getDefaultSharedPreferences(
			activity.getApplicationContext()).getBoolean("battery", true);
		layoutIndex = PreferenceManager.getDefaultSharedPreferences(
			activity.getApplicationContext()).getInt("layout", 0);
		// A stored index past the end of layoutIds, such as 4 with four layouts, falls back to 0,
		// the first layout.
		if (layoutIndex >= layoutIds.length) layoutIndex = 0;
		layoutId = layoutIds[layoutIndex];
	}

	/** Проверка пустого ли список исполнителей. */
	public static boolean isLibraryEmpty()
	{
		// The library counts as empty both when the list was never set (null) and when it holds no
		// artists.
		final ArrayList artists = LibraryStore.artists;
		return ((artists == null) || artists.isEmpty());
	}

	/**
	 * Пользователь попытался вернуться назад.
	 * @return true если  программа может быть закрыта, false если нет.
	 */
	public final boolean handleBack()
	{
		// Only the library list layout steps back through levels: tracks (3) to albums (2) to
		// artists (1), clearing the selection of the level being left.
		if (layoutId == R.layout.main)
		{
			if (level == 3)
			{
				level = 2;
				albumIndex = -1;
			}
			else if (level == 2)
			{
				level = 1;
				artistIndex = -1;
			}
			else
			{
				// At the artist level, back leaves the list by rebuilding the saved player layout;
				// returning false keeps the app open.
				if (level == 1) showLayout();
				return false;
			}
			// Rebuilds the rows for the new level; updateList also notifies the adapter.
			updateList();
		}
		else if (layoutId == R.layout.tags)
		{
			// The tags screen returns to the player layout instead of closing.
			showLayout();
		}
		else if (activity.isPlaying)
			// Во время воспроизведения уходим в фон, не закрывая приложение.
			activity.moveTaskToBack(true);
		else
			return true;
		// Every path returns false except a stopped player on a layout other than the list or
		// tags, which lets the caller close the app.
		return false;
	}

	/** Пользователь запустил воспроизведение всей выбранной части списка. */
	public final void playAll()
	{
		// Nothing is sent when no artists are loaded; artistIndex and albumIndex must already
		// point at existing entries for levels 2 and 3.
		if (isLibraryEmpty()) return;
		if (level == 3)
		{
			final Artist artist = (Artist)LibraryStore.artists.get(artistIndex);
			if (artist == null) return;
			final Album album = artist.getAlbum(albumIndex);
			if (album == null) return;
			// Collects the album's tracks into a new list, so the playlist sent is a separate list
			// from album.tracks.
			final ArrayList tracks = new ArrayList();
			tracks.addAll(album.tracks);
			activity.sendPlaylist(tracks, -1, false);
			// After sending, each branch resets to the artist level, returns to the player layout
			// and drops the rows and adapter, so the next visit to the list rebuilds them.
			level = 1;
			showLayout();
			items = null;
			adapter = null;
		}
		else if (level == 2)
		{
			// Level 2 plays every album of the chosen artist, one after another in album order.
			final ArrayList albums =
				((Artist)LibraryStore.artists.get(artistIndex)).albums;
			final ArrayList tracks = new ArrayList();
			for (int index = 0; index < albums.size(); index++)
				tracks.addAll(((Album)albums.get(index)).tracks);
			activity.sendPlaylist(tracks, -1, false);
			level = 1;
			showLayout();
			items = null;
			adapter = null;
		}
		else if (level == 1)
		{
			final ArrayList artists = LibraryStore.artists;
			final ArrayList tracks = new ArrayList();
			// Level 1 joins the tracks of the artists from index 1 onward, album by album; the
			// entry at index 0 is left out, the same range updateList counts in its header.
			for (int i1 = 1; i1 < artists.size(); i1++)
				for (int i2 = 0; i2 < ((Artist)artists.get(i1)).albums.size(); i2++)
					tracks.addAll(((Artist)artists.get(i1)).getAlbum(i2).tracks);
			activity.sendPlaylist(tracks, -1, false);
			level = 1;
			showLayout();
			items = null;
			adapter = null;
		}
	}

	/**
	 * На экране неоднократно происходят изменения, не зависящие от хода проигрывания
	 * (например, пользователь поставил/снял паузу). Все эти изменения содержатся в данном методе.
	 */
	public final void refreshViews()
	{
		final int v = layoutId;
		// The simple layout is left as it is, including the battery bar and fullscreen flag
		// handled further down.
		if (v == R.layout.simple) return;

		if (v == R.layout.main)
		{
			final GridView list = (GridView)activity.findViewById(R.id.list);
			if (list != null)
			{
				// Each refresh of the list layout builds a new row list and adapter, so rows held
				// by the previous adapter are dropped; updateList below fills the new list.
				items = new ArrayList();
				adapter = new TrackListAdapter(this, activity, items);
				list.setAdapter(adapter);
				list.setClickable(true);
				list.setOnItemClickListener(new ItemClickListener(this));
				list.setOnItemLongClickListener(new ItemLongClickListener(this));
			}
			styleView(typeface, R.id.listHeader, true);
			styleView(typeface, R.id.libraryIndex, false);
			styleView(typeface, R.id.libraryTitle, false);
			styleView(typeface, R.id.libraryText, false);
			styleView(typeface, R.id.libraryImage, false);
			styleView(typeface, R.id.libraryButton, false);
			styleView(typeface, R.id.starredText, false);
			updateList();
		}
		else if (v == R.layout.tags)
		{
			styleView(typeface, R.id.volumeText, true);
			styleView(typeface, R.id.tagsArtist, true);
			styleView(typeface, R.id.shuffleButton, true);
			styleView(typeface, R.id.tagsText, true);
			styleView(typeface, R.id.tagsImage, true);
			styleView(typeface, R.id.tagsButton, true);
			// The tags screen shows only volume and shuffle state, so no track or progress fields
			// are updated.
			updateVolumeText();
			updateShuffleButton();
		}
		else
		{
			// Title and status fields are styled as selected; counters and time fields are styled
			// without selection.
			styleView(typeface, R.id.trackTitle, true);
			styleView(typeface, R.id.trackArtist, true);
			styleView(typeface, R.id.trackAlbum, true);
			styleView(typeface, R.id.trackText, true);
			styleView(typeface, R.id.starImage, true);
			styleView(typeface, R.id.statusText, true);

			styleView(typeface, R.id.progressText, false);
			styleView(typeface, R.id.simpleProgressText, false);
			styleView(typeface, R.id.trackIndex, false);
			styleView(typeface, R.id.timePassedText, false);
			styleView(typeface, R.id.timeLeftText, false);
			styleView(typeface, R.id.trackPercentText, false);

			styleView(typeface, R.id.sleepTimeText, true);
			styleView(typeface, R.id.volumeText, true);
			final Resources res = activity.getResources();
			activity.sendCommand(10133);

			final TextView statusText = (TextView)activity.findViewById(R.id.statusText);
			if (statusText != null) {
				// Charge percent is level over scale times 100. For example, level 50 of scale 200
				// gives 25.0, shown as 25%; a zero scale gives 0% instead of a division by zero.
				float chargePercent;
				if (this.batteryStatus.scale != 0) {
					chargePercent = (100.0f * this.batteryStatus.level) / this.batteryStatus.scale;
				} else {
					chargePercent = 0.0f;
				}
				statusText.setText(String.format(
					Locale.getDefault(), "%.0f%%", chargePercent));

				// The text color comes from a color resource chosen by the battery status.
				final int color = this.batteryStatus.getColorRes();
				statusText.setTextColor(res.getColor(color));
			}

			final ImageButton shuffle = (ImageButton)activity.findViewById(R.id.shuffleImage);
			if (shuffle != null) {
				shuffle.setOnLongClickListener(new ViewLongClickListener(this));
			}
			updateShuffleButton();
			updateTrackInfo();
			updateProgressViews();
			updateSleepTimerText();
			// The play icon and blinking fields are shown while stopped, so the visibility
			// argument is the inverse of isPlaying.
			setControlsVisible(!activity.isPlaying);
			updateVolumeText();
		}

		// The battery bar is handled for every layout except simple and is hidden when the battery
		// preference is off.
		final ProgressBar bar = (ProgressBar)activity.findViewById(R.id.batteryBar);
		if (bar != null)
		{
			bar.setMax(100);
			float chargePercent;
			if (this.batteryStatus.scale != 0) {
				chargePercent = (100.0f * this.batteryStatus.level) / this.batteryStatus.scale;
			} else {
				chargePercent = 0.0f;
			}
			// The cast truncates, so 99.9 shows as a bar at 99 while the text above rounds it to
			// 100%.
			bar.setProgress((int)chargePercent);
			// MULTIPLY tints the bar's progress drawable with the same status color used for the
			// text.
			bar.getProgressDrawable().setColorFilter(activity.getResources().getColor(
				this.batteryStatus.getColorRes(), null), PorterDuff.Mode.MULTIPLY);
			if (showBattery) bar.setVisibility(View.VISIBLE);
			else bar.setVisibility(View.GONE);
		}

		// The flag is set or cleared on each refresh, so a changed fullscreen value takes effect
		// on the next refresh.
		if (fullscreen)
			activity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Вывод UI-объекта на экран.
	 * @param typeface Используемый шрифт.
	 * @param id       Идентификатор UI-объекта.
	 * @param selected Признак выделения.
	 */
	public final void styleView(
		final Typeface typeface, final int id, final boolean selected)
	{
		// Ids missing from the current layout are skipped, which lets refreshViews style a fixed
		// set of ids on any layout.
		final TextView view = (TextView)activity.findViewById(id);
		if (view == null) return;
		view.setSelected(selected);
		view.setTypeface(typeface);
	}

	/**
	 * Вывод процентов воспроизведения.
	 * @param current Текущая позиция.
	 * @param total   Полная длительность.
	 * @return Строка с процентом воспроизведения.
	 */
	public final String formatPercent(final int current, final int total)
	{
		// A zero or negative total gives 0 percent instead of dividing by zero; for example, 30000
		// of 120000 ms passes 25.0 to the format.
		double percents = 0.0;
		if (total > 0) percents = (100.0 * current) / total;
		return String.format(
			Locale.getDefault(), activity.getResources().getString(R.string.current_percent),
			percents);
	}

	/**
	 * Вывод времени воспроизведения в формате mm:ss.
	 * @param current    Текущая позиция.
	 * @param total      Полная длительность.
	 * @param showTrack  Добавить процент воспроизведения.
	 * @return           Строка со временем воспроизведения.
	 */
	public final String formatTime(
		final int current, final int total, final boolean showTrack)
	{
		// Splits milliseconds into whole minutes and leftover seconds, so 125400 ms gives 2 and 5;
		// seconds are truncated, not rounded.
		final int cm = current / 60000;
		final int cs = (current % 60000) / 1000;
		final int tm = total / 60000;
		final int ts = (total % 60000) / 1000;

		// With showTrack the format gets a fifth argument, the percent; in both cases the playing
		// state picks between two string resources.
		if (showTrack)
		{
			double percents = 0.0;
			if (total > 0) percents = (100.0 * current) / total;

			int formatId = R.string.full_time_simple;
			if (activity.isPlaying) formatId = R.string.full_time_portrait;

			return String.format(
				Locale.getDefault(), activity.getResources().getString(formatId),
				cm, cs, tm, ts, percents);
		}
		else
		{
			int formatId = R.string.current_full_time_simple;
			if (activity.isPlaying) formatId = R.string.current_full_time_portrait;

			return String.format(
				Locale.getDefault(), activity.getResources().getString(formatId),
				cm, cs, tm, ts);
		}
	}

	/**
	 * Вывод времени воспроизведения в формате mm:ss.
	 * @param time Время в миллисекундах.
	 * @return Строка, содержащую время в минутах и секундах.
	 */
	public final String formatMinutes(final int time)
	{
		// Uses the same split as formatTime, so 61999 ms gives 1 minute and 1 second.
		return String.format(
			Locale.getDefault(), activity.getResources().getString(R.string.minutes_seconds),
			time / 60000, (time % 60000) / 1000);
	}

	/**
	 * Обновление таймера сна или установка его в состояние по умолчанию.
	 */
	public final void updateSleepTimerText()
	{
		final TextView sleepText =
			(TextView)activity.findViewById(R.id.sleepTimeText);
		if (sleepText == null) return;

		final Resources res = activity.getResources();
		String text = "";

		// A negative timer clears the text. Above 99 minutes (5940 s) it shows hours and minutes,
		// so 7500 s gives 2 hours and 125 - 120 = 5 minutes. Otherwise it shows whole minutes, so
		// 90 s gives 1.
		if (sleepTimer < 0) text = "";
		else if (sleepTimer > 99 * 60)
			text = String.format(
				Locale.getDefault(), res.getString(R.string.sleep_timer_hours),
				sleepTimer / (60 * 60),
				(sleepTimer / 60) - ((sleepTimer / (60 * 60)) * 60));
		else
			text = String.format(
				Locale.getDefault(), res.getString(R.string.sleep_timer_minutes),
				sleepTimer / 60);
		sleepText.setText(text);
	}

	/** Установка времени выполнения. */
	public final void updateProgressViews()
	{
		final Activity a = activity;
		boolean isSimple = false;
		// Three kinds of layout are tried in order: a full progress text, a simplified one, and
		// separate passed, left and percent fields.
		TextView progressText = (TextView)a.findViewById(R.id.progressText);

		// В некоторых разметках вместо полной строки прогресса упрощённая.
		if (progressText == null)
		{
			isSimple = true;
			progressText = (TextView)a.findViewById(R.id.simpleProgressText);
		}
		final ProgressBar progressBar = (ProgressBar)a.findViewById(R.id.progressBar);

		// Разметка с отдельными полями времени и процента.
		if (progressText == null)
		{
			// The separate-field layout needs all three fields; if any is missing, nothing is
			// updated, not even the bar.
			final TextView timePassedText = (TextView)a.findViewById(R.id.timePassedText);
			final TextView timeLeftText = (TextView)a.findViewById(R.id.timeLeftText);
			final TextView trackPercentText = (TextView)a.findViewById(R.id.trackPercentText);
			if ((timePassedText == null) || (timeLeftText == null)
				|| (trackPercentText == null)) return;

			// A non-positive position shows as zero, so an unknown position such as -1 is never
			// printed here.
			timePassedText.setText(
				trackPosition > 0 ? formatMinutes(trackPosition) : formatMinutes(0));

			if ((trackPosition > 0) && (trackDuration > 0))
			{
				// The right-hand field shows the track's full duration, and the percent uses the
				// same two values.
				timeLeftText.setText(formatMinutes(trackDuration));
				trackPercentText.setText(formatPercent(trackPosition, trackDuration));
			}
			else
			{
				timeLeftText.setText(formatMinutes(0));
				trackPercentText.setText(formatPercent(0, 0));
				// With no position or no duration the bar is emptied and the method ends;
				// otherwise it falls through to the bar update at the end.
				if (progressBar == null) return;
				progressBar.setMax(0);
				progressBar.setProgress(0);
				return;
			}
		}

		// Позиция и длительность ещё неизвестны.
		else if ((trackDuration < 0) && (trackPosition < 0))
		{
			// Both values negative means playback has not reported yet, so a fixed string replaces
			// the time.
			progressText.setText(R.string.firing_first);
			if (progressBar == null) return;
			progressBar.setMax(0);
			progressBar.setProgress(0);
			return;
		}
		else if ((trackDuration == 0) && (trackPosition == 0))
		{
			// Both values zero shows zero time in the layout's own style, simple or full.
			progressText.setText(
				formatTime(0, 0, isSimple));
			if (progressBar == null) return;
			progressBar.setMax(0);
			progressBar.setProgress(0);
			return;
		}
		else if (trackDuration <= 0)
		{
			// An unknown duration shows elapsed time against 0 without the percent. For example,
			// position 5000 with duration -1 shows the elapsed time and empties the bar.
			progressText.setText(
				formatTime(trackPosition, 0, false));
			if (progressBar == null) return;
			progressBar.setMax(0);
			progressBar.setProgress(0);
			return;
		}
		else
		{
			// Вывод в удобочитаемом формате mm:ss.
			progressText.setText(formatTime(
				trackPosition, trackDuration, isSimple));
		}
		if (progressBar == null) return;
		// The bar max is the duration in milliseconds, so progress maps directly: 30000 of 120000
		// fills a quarter.
		progressBar.setMax(trackDuration);
		progressBar.setProgress(trackPosition);
	}

    /** Обновление кнопки случайного режима. */
	public final void updateShuffleButton()
	{
		final TextView shuffleButton =
			(TextView)activity.findViewById(R.id.shuffleButton);
		if (shuffleButton == null) return;
		shuffleButton.setText(shuffle ? R.string.shuffle_button : R.string.normal_button);
	}

	/** Обновление информации о треке. */
	public final void updateTrackInfo()
	{
		final Activity a = activity;
		final TrackInfo track = this.currentTrack;
		// An empty title counts as no track. A null title would throw at isEmpty.
		if (track == null || track.title.isEmpty())
		{
			TextView title = (TextView)a.findViewById(R.id.trackTitle);
			TextView artist = (TextView)a.findViewById(R.id.trackArtist);
			TextView album = (TextView)a.findViewById(R.id.trackAlbum);
			if (title != null) title.setVisibility(View.GONE);
			if (artist != null) artist.setVisibility(View.GONE);
			if (album != null) album.setVisibility(View.GONE);
			// With no track the text field shows the items label, and the index reads 0 of 0.
			TextView text = (TextView)a.findViewById(R.id.trackText);
			if (text != null) text.setText(R.string.items);
			text = (TextView)a.findViewById(R.id.trackIndex);
			if (text != null) text.setText(
				String.format(Locale.getDefault(), a.getResources().getString(R.string.full_index),
					0, 0));
			return;
		}

		final Resources res = a.getResources();
		final String separator = res.getString(R.string.separator);

		TextView text = (TextView)a.findViewById(R.id.trackTitle);
		if (text != null)
		{
			text.setVisibility(View.VISIBLE);
			// Without the artist, formatTitle gives the album plus the year when one is set; for
			// example, album X, year 1999 and separator S give X S 1999.
			text.setText(track.formatTitle(separator, false));
		}
		text = (TextView)a.findViewById(R.id.trackText);
		if (text != null)
		{
			// Shows the track number and title without year or duration; a number of 2003 becomes
			// the prefix 2.3.
			text.setText(track.formatDescription(true, false, false));
		}
		text = (TextView)a.findViewById(R.id.trackArtist);
		if (text != null)
		{
			text.setVisibility(View.VISIBLE);
			text.setText(track.artist);
		}
		text = (TextView)a.findViewById(R.id.trackAlbum);
		if (text != null)
		{
			text.setVisibility(View.VISIBLE);
			// This field gets artist, album and year joined by the separator; an empty artist is
			// left out.
			text.setText(track.formatTitle(separator, true));
		}
		// Индекс в плейлисте.
		text = (TextView)a.findViewById(R.id.trackIndex);
		if (text != null)
		{
			// The stored index is zero-based, so the first track of 12 reads 1 of 12.
			text.setText(String.format(
				Locale.getDefault(), res.getString(R.string.full_index),
				track.index + 1, track.total));
		}
	}

	/**
	 * Переключение значка кнопки воспроизведения и мигания полей времени.
	 * @param visible true - значок воспроизведения и мигание, false - значок паузы без мигания.
	 */
	public final void setControlsVisible(final boolean visible)
	{
		// Для крупной разметки свои значки.
		int playIconId, pauseIconId;
		// The large layout uses the notification icons; all other layouts share one play and pause
		// pair.
		if (layoutId == R.layout.large)
		{
			playIconId = R.drawable.notification_action_play;
			pauseIconId = R.drawable.notification_action_pause;
		}
		else
		{
			playIconId = R.drawable.play0;
			pauseIconId = R.drawable.pause0;
		}

		final ImageView playButton = (ImageButton)activity.findViewById(R.id.playButton);
		if (playButton != null)
		{
			final Drawable a;
			if (visible) a = activity.getResources().getDrawable(playIconId, null);
			else a = activity.getResources().getDrawable(pauseIconId, null);
			playButton.setImageDrawable(a);
		}
		// Redraws the progress fields before the blink is started or cleared on them.
		updateProgressViews();

		// Fields absent from the current layout are skipped; all of them share the one blink
		// animation object.
		final int[] viewIds = {R.id.progressText, R.id.simpleProgressText,
		                       R.id.trackIndex, R.id.sleepTimeText, R.id.trackPercentText};
		for (int i = 0; i < viewIds.length; i++)
		{
			final TextView view = (TextView)activity.findViewById(viewIds[i]);
			if (view == null) continue;
			if (visible) view.startAnimation(blinkAnimation);
			else view.clearAnimation();
		}
	}

	/**
	 * Вывод разметки на экран.
	 */
	public final void showLayout()
	{
		// Re-reads the layout from layoutIndex, so a changed index takes effect here;
		// setContentView replaces every view, and refreshViews then reapplies styling and
		// listeners.
		final int v = layoutId = PlayerScreen.layoutIds[layoutIndex];
		activity.setContentView(v);

		refreshViews();
		refreshViews();
	}

	/**
	 * Обновление текущего списка (например, пользователь вернулся назад).
	 * Содержимое зависит от уровня библиотеки.
	 */
	public final void updateList()
	{
		// Заголовок списка (может не существовать).
		final MainActivity a = activity;
		final TextView listHead = (TextView)a.findViewById(R.id.listHeader);

		// Rows are rebuilt from scratch on each call, starting from the cleared list.
		if (items != null) items.clear();
		final Resources res = a.getResources();

		if (level == 1)
		{
			if (isLibraryEmpty())
			{
				if (listHead != null)
				{
					String format = res.getString(R.string.items);
					listHead.setText(format);
				}
			}
			else
			{
				if (listHead != null)
				{
					// Общее число альбомов и общая длительность.
					int duration = 0;
					int albums = 0;
					for (int i = 1; i < LibraryStore.artists.size(); i++)
					{
						albums += ((Artist)LibraryStore.artists.
							get(i)).albums.size();
						for (int j = 0;
							j < ((Artist)LibraryStore.artists.
								get(i)).albums.size(); j++)
							duration += ((Artist)LibraryStore.artists.
								get(i)).albums.get(j).getTotalDuration();
					}
					final String artistText = res.getQuantityString(
						R.plurals.artist, LibraryStore.artists.size() - 1, LibraryStore.artists.size() - 1);
					final String albumText = res.getQuantityString(
						R.plurals.album, albums, albums);
					listHead.setText(String.format(
						Locale.getDefault(), res.getString(R.string.main_page_not_empty),
						res.getString(R.string.items),
						artistText, albumText, LibraryStore.formatDuration(duration, res)));
				}

				// The rows start at index 0, so the first entry is listed even though the header
				// leaves it out of its counts; each row pairs the name with the artist's short
				// description.
				for (int index = 0; index < LibraryStore.artists.size(); index++)
				{
					final Artist artist = (Artist)LibraryStore.artists.get(index);
					String info = artist.describe(a.getResources(), false);
					if (items != null)
					{
						final TextPair pair = new TextPair();
						pair.title = artist.name;
						pair.artist = info;
						items.add(pair);
					}
				}
			}
		}
		else if (level == 2)
		{
			if (isLibraryEmpty()) return;

			// The header shows the full description of the selected artist.
			final Artist artist = (Artist)LibraryStore.artists.get(artistIndex);
			if (listHead != null) listHead.setText(artist.describe(res, true));

			for (int index = 0; index < artist.albums.size(); index++)
			{
				final Album album = artist.getAlbum(index);
				final TextPair pair = new TextPair();
				pair.title = album.getDisplayTitle();
				// The second line of each album row joins the plural track count and the album's
				// total duration through one format.
				pair.artist = String.format(
					Locale.getDefault(), a.getResources().getString(R.string.album_filter),
					a.getResources().getQuantityString(
						R.plurals.track, album.tracks.size(), album.tracks.size()),
					LibraryStore.formatDuration(album.getTotalDuration(), res));
				items.add(pair);
			}
		}
		else if (level == 3)
		{
			if (isLibraryEmpty()) return;

			final Artist artist = (Artist)LibraryStore.artists.get(artistIndex);
			final Album album = artist.getAlbum(albumIndex);
			if (album != null)
			{
				// -1 означает плейлист.
				final int albumId = album.id;
				if (listHead != null)
				{
					String artistName = album.getArtistNames();
					// Needs getArtistNames not to return null. An album with id -1 is a playlist
					// and gets its own fallback name.
					if (artistName.isEmpty())
					{
						if (albumId == -1) artistName = "Playlist";
						else artistName = "Various Artists";
					}
					listHead.setText(String.format(
						Locale.getDefault(), a.getResources().getString(R.string.counting),
						artistName, album.getDisplayTitle(), LibraryStore.formatDuration(
							album.getTotalDuration(), a.getResources())));
				}
				// Each row shows the track number and title with its duration; the year is added
				// only when the album spans more than one year.
				for (int index = 0; index < album.tracks.size(); index++)
				{
					final TrackInfo track = album.tracks.get(index);
					final TextPair pair = new TextPair();
					pair.title =
						track.formatDescription(true, album.years.size() > 1, true);
					// Playlist rows also show the album, since a playlist can mix tracks from
					// several albums.
					if (albumId == -1)
					{
						pair.artist = String.format(
							Locale.getDefault(), res.getString(R.string.album_filter),
							track.artist, track.album);
					}
					else pair.artist = track.artist;
					items.add(pair);
				}
			}
		}
		// The adapter is notified only when one exists; refreshViews creates it for the list
		// layout.
		if (adapter != null) adapter.notifyDataSetChanged();
	}

	/** Обновление информации о громкости. */
	public final void updateVolumeText()
	{
		final TextView volumeText =
			(TextView)activity.findViewById(R.id.volumeText);
		if (volumeText == null) return;
		// The volume is scaled by 100 and rounded, so 0.35 shows as Vol 35%.
		volumeText.setText(String.format(
			Locale.getDefault(), "Vol %.0f%%", volume * 100.0f));
	}
}
