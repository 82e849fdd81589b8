/*
 * Routes tagged log calls through one lazily created Logger instance, whose protected writeLog
 * methods do nothing in this base class, and after each call may append the same text to a file
 * under external storage. Static setters choose the instance type and whether function tracing
 * runs, and the logging and setter methods are synchronized on the class. logF finds its caller
 * through a reflectively obtained Throwable.getStackTrace and logs that caller's class and method
 * name.
 */
package com.zenleria.android.sdk.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public class Logger {
    private static boolean useRealLogger = false;
    private static boolean useFileLogging = false;
    private static boolean useFuncLogging = false;
    private static Logger instance = null;
    private static java.lang.reflect.Method getStackTraceMethod;
    static {   
        try {
            // If this lookup fails, getStackTraceMethod stays null and getMethod returns null.
            getStackTraceMethod = Throwable.class.getDeclaredMethod("getStackTrace");
            getStackTraceMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();   
        }
    }

    protected Logger() {
    }

    /**
     * Only the first log call reads this flag, when it creates the instance, so enabling it
     * afterwards does not change which logger is used.
     */
    public static synchronized void setRealLoggerEnabled(boolean enabled) {
        useRealLogger = enabled;
    }

    public static synchronized void setFunctionLoggingEnabled(boolean enabled) {
        useFuncLogging = enabled;
    }

    public static synchronized void logE(String tag, String text) {
        getLogger().writeLogE(tag, text);
        writeToFile(tag, text);
    }

    /**
     * The message and the stack trace go to the file as two separate lines.
     */
    public static synchronized void logE(String tag, String text, Throwable tr) {
        getLogger().writeLogE(tag, text, tr);
        writeToFile(tag, text);
        writeToFile(tag, Log.getStackTraceString(tr));
    }

    public static synchronized void logW(String tag, String text) {
        getLogger().writeLogW(tag, text);
        writeToFile(tag, text);
    }

    public static synchronized void logI(String tag, String text) {
        getLogger().writeLogI(tag, text);
        writeToFile(tag, text);
    }

    public static synchronized void logD(String tag, String text) {
        getLogger().writeLogD(tag, text);
        writeToFile(tag, text);
    }

    public static synchronized void logV(String tag, String text) {
        getLogger().writeLogV(tag, text);
        writeToFile(tag, text);
    }

    /**
     * getMethod(1) skips getMethod and logF and lands on the method that called logF. For a caller
     * com.a.Foo.bar the tag becomes Foo and the text bar(). A nested class keeps its $ part, as in
     * Foo$Bar.
     */
    public static synchronized void logF() {
        if (true == useFuncLogging) {
            String[] strings = Logger.getMethod(1);
            String tag = strings[0].substring(strings[0].lastIndexOf('.') + 1);
            String text = strings[1] + "()";

            Logger.getLogger().writeLogV(tag, text);
            writeToFile(tag, text);
        }
    }

    /**
     * These base versions discard their input; getLogger uses this class itself unless real
     * logging was enabled first.
     */
    protected synchronized void writeLogE(String tag, String text) {
    }

    protected synchronized void writeLogE(String tag, String text,
            Throwable tr) {
    }

    protected synchronized void writeLogD(String tag, String text) {
    }

    protected synchronized void writeLogI(String tag, String text) {
    }

    protected synchronized void writeLogW(String tag, String text) {
    }

    protected synchronized void writeLogV(String tag, String text) {
    }

    /**
     * Each line is appended as "<millis> - tag --- details", with the writer opened and closed on
     * every call. The directory and file are created on demand under the Downloads folder of
     * external storage.
     */
    private static void writeToFile(String tag, String details) {
        if (true == useFileLogging) {
            String logDirStr = Environment.getExternalStorageDirectory() +
                    File.separator + Environment.DIRECTORY_DOWNLOADS +
                    File.separator + "AndroidDebugLogs";

            File logDir = new File(logDirStr);
            if (!logDir.exists()) {
                Log.e("LOGGER", "Creating directory: " + logDirStr);

                boolean retval = logDir.mkdirs();
                Log.e("LOGGER", "Creation result: " + retval);
            }

            String logFileStr = logDirStr + File.separator + "logfile.txt";
            File logFile = new File(logFileStr);

            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }

            if (true == logFile.canWrite()) {
                Long timestamp = System.currentTimeMillis();
                String text = timestamp + " - " + tag + " --- " + details + "\n";

                try {
                    FileWriter writer = new FileWriter(logFile, true);
                    writer.write(text);
                    writer.flush();
                    writer.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called only from the class's synchronized static methods, so the instance is created once
     * and then reused.
     */
    private static Logger getLogger() {
        if (instance == null) {
            if (useRealLogger) {
                instance = new RealLogger();
            }
            else {
                instance = new Logger();
            }
        }

        return instance;
    }

    public static String[] getMethod(int depth) {
        String[] strings = null;
        try {
            StackTraceElement[] stacktraces = (StackTraceElement[]) getStackTraceMethod
                    .invoke(new Throwable());
            // Called from logF with depth 1, this picks index 2, the frame of logF's caller. A
            // depth past the end of the stack throws inside the try and yields null.
            StackTraceElement stacktrace = stacktraces[depth + 1]; // stacktraces[0] is this method, so use proper depth+1
            strings = new String[2];

            strings[0] = stacktrace.getClassName();
            strings[1] = stacktrace.getMethodName();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return strings;
    }
}
