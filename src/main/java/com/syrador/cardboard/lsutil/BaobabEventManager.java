/*
 * Turns each kind of app event into one Firebase Analytics event. The public methods fix the event
 * name and its parameter names, and the two chapter methods share sendChapter. Every path ends in
 * send, which packs the alternating name/value pairs into a Bundle and passes it to logEvent. The
 * only state is the FirebaseAnalytics instance given to the constructor, which every send uses.
 */
package com.syrador.cardboard.lsutil;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events, one method a kind. Each logs one named event with its values
 * as parameters; a null value is left out.
 */
public class BaobabEventManager {

    private FirebaseAnalytics mFirebaseAnalytics;

    public BaobabEventManager(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    public void sendPageVisit(String page, String title) {
        send("page_visit", "page", page, "title", title);
    }

    /**
     * accepted is boxed to Boolean, which send does not treat as a number, so it goes out as the
     * text "true" or "false".
     */
    public void sendReviewPrompt(boolean accepted) {
        send("review_prompt", "accepted", accepted);
    }

    /**
     * chapter is boxed to Integer, so send stores it as a long; for example, chapter 3 becomes 3L.
     */
    public void sendChapterStarted(String title, int chapter) {
        send("chapter_started", "title", title, "chapter", chapter);
    }

    public void sendChapterSkipped(String title, int chapter, int duration, double percent, double secondsPlayed, double secondsVR) {
        sendChapter("chapter_skipped", title, chapter, duration, percent, secondsPlayed, secondsVR);
    }

    public void sendChapterFinished(String title, int chapter, int duration, double percent, double secondsPlayed, double secondsVR) {
        sendChapter("chapter_finished", title, chapter, duration, percent, secondsPlayed, secondsVR);
    }

    /**
     * Each flag is sent as the text "true" or "false", for the same reason as in sendReviewPrompt.
     */
    public void sendQuartile(boolean quartile, boolean half, boolean threeQuartile) {
        send("quartile", "passed_quartile", quartile, "passed_half", half, "passed_3quartile", threeQuartile);
    }

    public void sendWatchModeToggle(String mode) {
        send("watch_mode_toggle", "mode", mode);
    }

    public void sendMovieStarted(String title) {
        send("movie_started", "title", title);
    }

    public void sendSignUpStarted(String from) {
        send("sign_up_started", "from", from);
    }

    public void sendSignUpCompleted(String email, String from) {
        send("sign_up_completed", "email", email, "from", from);
    }

    /**
     * chapter and duration go out as long; percent, seconds_played and seconds_vr go out as
     * double. For example, duration 95 and percent 0.5 give duration=95L and percent=0.5.
     */
    private void sendChapter(String event, String title, int chapter, int duration, double percent, double secondsPlayed, double secondsVR) {
        send(event, "title", title, "chapter", chapter, "duration", duration, "percent", percent,
                "seconds_played", secondsPlayed, "seconds_vr", secondsVR);
    }

    /**
     * keysAndValues alternates parameter names and values. Whole numbers go as long, other numbers
     * as double, the rest as text.
     */
    private void send(String event, Object... keysAndValues) {
        Bundle params = new Bundle();
        // The test i + 1 < length stops before a trailing name that has no value, so an odd count
        // drops the last name instead of reading past the array.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // A value that is not a String in a name position throws ClassCastException here.
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            // Only Integer and Double get numeric slots; a Long or Float falls through to the text
            // branch, so 5L is sent as "5".
            if (value instanceof Integer) {
                params.putLong(key, (Integer) value);
            } else if (value instanceof Double) {
                params.putDouble(key, (Double) value);
            } else if (value != null) {
                params.putString(key, value.toString());
            }
        }
        // logEvent is still called when every value was null, with an empty bundle.
        mFirebaseAnalytics.logEvent(event, params);
    }
}
