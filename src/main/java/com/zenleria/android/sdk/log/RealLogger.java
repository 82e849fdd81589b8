/*
 * Logger backend that sends each level's text to android.util.Log under the given tag. Every write
 * method is synchronized on this instance, so calls from several threads are written one at a
 * time.
 */
package com.zenleria.android.sdk.log;

import android.util.Log;

/**
 * The Logger that writes each level to the Android log.
 */
public class RealLogger extends Logger {

    /**
     * The constructor is protected, so only this package and subclasses can create instances.
     */
    protected RealLogger() {
    }

    @Override
    protected synchronized void writeLogE(String tag, String text) {
        Log.e(tag, text);
    }

    @Override
    protected synchronized void writeLogE(String tag, String text,
            Throwable tr) {
        // tr is passed on so that Log prints its stack trace after the text.
        Log.e(tag, text, tr);
    }

    @Override
    protected synchronized void writeLogD(String tag, String text) {
        Log.d(tag, text);
    }

    @Override
    protected synchronized void writeLogI(String tag, String text) {
        Log.i(tag, text);
    }

    @Override
    protected synchronized void writeLogW(String tag, String text) {
        Log.w(tag, text);
    }

    @Override
    protected synchronized void writeLogV(String tag, String text) {
        Log.v(tag, text);
    }
}
