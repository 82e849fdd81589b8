// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, whose served
// client cannot be used here): writes each event and its values to the Android log (tag
// "FirebaseAnalytics") instead of sending it. Written from its callers, ZenleriaApplication and
// lsutil.BaobabEventManager.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** Logs "name {key=value, ...}"; params may be null. */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : params.keySet()) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, text.append('}').toString());
    }
}
