/*
 * Stand-in for the bought 360° renderer library's file helpers: only the extension lookup that
 * OrionContext uses to pick a source type.
 */
package fi.solnotec.util;

public class FileUtils {

    /**
     * The text after the last dot, with the dot when withDot is set. A null name or one without a
     * dot gives "", so "clip.mp4" gives "mp4" or ".mp4".
     */
    public static String getExtension(String name, boolean withDot) {
        int dot = (name != null) ? name.lastIndexOf('.') : -1;
        if (dot < 0) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1);
    }
}
