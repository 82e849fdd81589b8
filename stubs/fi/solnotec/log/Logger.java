/*
 * Stand-in for the bought 360° renderer library's logger: each message goes to android.util.Log
 * at its level.
 */
package fi.solnotec.log;

import android.util.Log;

public class Logger {

    public static void logD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logI(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logW(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logE(String tag, String message) {
        Log.e(tag, message);
    }
}
