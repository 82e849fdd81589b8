/*
 * Checks two rules of ZenleriaApplication by writing straight into the shared preferences that
 * hold them. The rate dialog may show only while its flag is set, no rating is recorded and the
 * last showing is more than a week old. The session id is made once, stored and then reused, and a
 * stored value wins over it.
 */
package com.syrador.cardboard;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The application's rate-dialog and session id rules, on the preferences the app keeps them in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenleriaApplicationTest {

    /**
     * One day in seconds, because "now" and the stored "last_shown" values are in seconds; three
     * days is 259200 and eight days is 691200.
     */
    private static final long DAY = 24 * 60 * 60;

    @Test
    public void rateDialogShowsUnlessRatedOrShownInTheLastWeek() {
        ZenleriaApplication app = ZenleriaApplication.getInstance();
        SharedPreferences rate = app.getSharedPreferences("rate", 0);
        long now = System.currentTimeMillis() / 1000;

        app.setShowRateDialog(true);
        assertTrue(app.shouldShowRateDialog());
        app.setShowRateDialog(false);
        assertFalse(app.shouldShowRateDialog());

        // A showing three days ago falls inside the week, so setting the flag alone no longer
        // shows the dialog.
        rate.edit().putLong("last_shown", now - 3 * DAY).commit();
        app.setShowRateDialog(true);
        assertFalse(app.shouldShowRateDialog());

        // Eight days back is past the week, so the flag decides again.
        rate.edit().putLong("last_shown", now - 8 * DAY).commit();
        app.setShowRateDialog(true);
        assertTrue(app.shouldShowRateDialog());
        app.setShowRateDialog(false);
        assertFalse(app.shouldShowRateDialog());

        // A recorded rating wins over both the flag and an old "last_shown".
        rate.edit().putBoolean("already_rated", true).commit();
        app.setShowRateDialog(true);
        assertFalse(app.shouldShowRateDialog());
    }

    @Test
    public void uuidIsKeptAndMadeWhenMissingOrEmpty() {
        ZenleriaApplication app = ZenleriaApplication.getInstance();
        SharedPreferences prefs = app.getSharedPreferences("uuid", 0);

        String made = app.getUuid();
        assertFalse(made.isEmpty());
        assertEquals(made, app.getUuid());
        assertEquals(made, prefs.getString("session_id", null));

        // A stored id wins, as after a restart.
        prefs.edit().putString("session_id", "stored-id").commit();
        assertEquals("stored-id", app.getUuid());

        // An empty stored id counts as missing, so a new one is made and written back.
        prefs.edit().putString("session_id", "").commit();
        String remade = app.getUuid();
        assertFalse(remade.isEmpty());
        assertNotEquals(made, remade);
        assertEquals(remade, prefs.getString("session_id", null));
    }
}
