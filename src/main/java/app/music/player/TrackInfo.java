package app.music.player;

import java.util.Locale;

/**
 * Класс для хранения метаданных трека.
 */
public final class TrackInfo
{
	/** Все тэги для трека. */
	public String artist = "", album = "", title = "", year = "", path = "";
	public int trackNumber = 0, durationSeconds = 0, index = 0, total = 0, albumId = 0, artistId = 0;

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
		track.album = this.album;
		track.albumId = this.albumId;
		track.title = this.title;
		track.year = this.year;
		track.path = this.path;
		track.trackNumber = this.trackNumber;
		track.durationSeconds = this.durationSeconds;
		track.index = this.index;
		track.total = this.total;
		track.artistId = this.artistId;
		return track;
	}

	/**
	 * Получить отформатированное название.
	 * @param separator Разделитель исходных данных.
	 * @param addArtist Добавить исполнителя в начало.
	 * @return Название композиции.
	 */
	public final String formatTitle(final String separator, final boolean addArtist)
	{
		String info;
		// The artist is placed first only when requested and not empty; the year is always added
		// after the album when present.
		if (addArtist && (artist != null) && (!artist.isEmpty()))
			info = artist + separator + album;
		else info = album;
		if ((year != null) && (!year.isEmpty()))
			info = info + separator + year;
		return info;
	}

	/**
	 * Получить отформатированное описание трека.
	 * @param addIndex    Добавить номер трека.
	 * @param addYear     Присоединить год.
	 * @param addDuration Добавить длительность.
	 * @return            Полное описание трека.
	 */
	public final String formatDescription(
		final boolean addIndex,
		final boolean addYear, final boolean addDuration)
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

		String info = index + title;

		if (addYear && (year != null) && (!year.isEmpty()))
			info = info + ", " + year;

		return info + duration;
	}
}
