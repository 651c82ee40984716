package util;

public abstract class StringUtils {
    /**
     * The text followed by the number, e.g. "artist_" and 3 give "artist_3".
     */
    public static String concat(String text, int number) {
        return text + number;
    }
}
