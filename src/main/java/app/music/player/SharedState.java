package app.music.player;

import java.util.ArrayList;

/**
 * Вспомогательный класс с общим статическим списком.
 */
public abstract class SharedState
{
	/**
	 * One shared list for the whole process; the field is final but the list contents can change.
	 */
	public static final ArrayList<TrackInfo> library = new ArrayList<>();
}
