/*
 * Holds the artist and title strings shown in one list row.
 */
package app.music.player;

public final class TextPair {
    public String artist;
    public String title;
}
