package app.music.player;

import java.util.Locale;

/**
 * Класс для хранения метаданных трека.
 */
public final class TrackInfo
{
	/** Все тэги для трека. */
	public String artist = "", title = "", name = "", album = "", path = "";
	public int trackNumber = 0, durationSeconds = 0, index = 0, total = 0, id = 0, version = 0;

	/**
	 * Копия метаданных.
	 * @return Новый объект с теми же значениями.
	 */
	public final TrackInfo copy()
	{
		// Copies every field. The strings are shared, which is harmless because Java strings are
		// immutable.
		final TrackInfo track = new TrackInfo();
		track.artist = this.artist;
		track.title = this.title;
		track.id = this.id;
		track.name = this.name;
		track.album = this.album;
		track.path = this.path;
		track.trackNumber = this.trackNumber;
		track.durationSeconds = this.durationSeconds;
		track.index = this.index;
		track.total = this.total;
		track.version = this.version;
		return track;
	}

	/**
	 * Получить отформатированное название.
	 * @param separator Разделитель исходных данных.
	 * @param addAlbum  Добавить исполнителя в начало.
	 * @return Название композиции.
	 */
	public final String formatTitle(final String separator, final boolean addAlbum)
	{
		String info;
		// The artist is placed first only when requested and not empty; the album is always added
		// after the title when present.
		if (addAlbum && (artist != null) && (!artist.isEmpty()))
			info = artist + separator + title;
		else info = title;
		if ((album != null) && (!album.isEmpty()))
			info = info + separator + album;
		return info;
	}

	/**
	 * Получить отформатированное описание трека.
	 * @param addIndex    Добавить номер трека.
	 * @param addAlbum    Присоединить альбом.
	 * @param addDuration Добавить длительность.
	 * @return            Полное описание трека.
	 */
	public final String formatDescription(
		final boolean addIndex,
		final boolean addAlbum, final boolean addDuration)
	{
		// Takes whole seconds. For example, 185 gives " (3:05)".
		final int m = durationSeconds / 60;
		final int s = durationSeconds % 60;
		final String duration = (addDuration
			? String.format(
				Locale.getDefault(), " (%1$d:%2$02d)", m, s) : "");

		// Сначала добавим номер трека.
		String index = "";
		// A zero or negative trackNumber adds no number.
		if (addIndex && (trackNumber > 0))
		{
			// Номера от 1000 выводятся как номер диска и номер трека.
			if (trackNumber >= 1000)
				index = String.format(Locale.getDefault(), "%1$d.%2$d. ",
					trackNumber / 1000, trackNumber % 1000);
			else index = String.format(Locale.getDefault(), "%d. ", trackNumber);
		}

		String info = index + name;

		if (addAlbum && (album != null) && (!album.isEmpty()))
			info = info + ", " + album;

		return info + duration;
	}
}
