/*
 * Builds the activities with Robolectric and checks what each starts or shows. The splash opens
 * BaobabActivity when its video completes. BaobabActivity shows the rate dialog on resume, and its
 * buttons and the preferences they write are checked. Deep links in two URI forms become player
 * intents carrying a media id. Sharing from the player lists the ACTION_SEND text/plain handlers,
 * using a chat activity registered in the shadow package manager, and the choice is logged to the
 * local server. idle() advances the main looper so that posted work and dialog dismissals run.
 */
package com.syrador.cardboard.lsactivity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.VideoView;

import com.syrador.cardboard.R;
import com.syrador.cardboard.TestServer;
import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.lsutil.LsAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activities' own jobs: the splash, the rate dialog, deep links and sharing from the player.
 */
@RunWith(RobolectricTestRunner.class)
public class BaobabActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
    }

    @Test
    public void splashPlaysItsVideoThenOpensHome() {
        BaobabSplashActivity splash = Robolectric.buildActivity(BaobabSplashActivity.class).setup().get();
        VideoView video = splash.findViewById(R.id.baobab_splash);
        // The video URI is built from the package name and a raw resource id; the next line checks
        // that the same id, written in hex, is a raw resource.
        assertEquals("android.resource://com.syrador.cardboard/2131623937", shadowOf(video).getVideoURIString());
        assertEquals("raw", splash.getResources().getResourceTypeName(0x7f0e0001));
        // Nothing is started until the video completes.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The shadow VideoView never plays, so the completion listener is fired by hand with a
        // null player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(BaobabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rateDialogOnResume_yesOpensTheStoreAndRecordsIt_laterCloses() {
        ZenleriaApplication app = ZenleriaApplication.getInstance();
        SharedPreferences rate = app.getSharedPreferences("rate", 0);
        // The flag is set before the activity is built, so its first onResume sees it.
        app.setShowRateDialog(true);
        BaobabActivity activity = Robolectric.buildActivity(BaobabActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dismissal and the store start queued on the main looper run.
        idle();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syrador.cardboard", store.getDataString());
        // Choosing yes records the rating, which from then on keeps the dialog away.
        assertTrue(rate.getBoolean("already_rated", false));

        // Not rated yet: it shows again, and LATER closes it.
        rate.edit().clear().commit();
        // The clear removed both "already_rated" and "last_shown", so the dialog is allowed again.
        app.setShowRateDialog(true);
        ActivityController<BaobabActivity> again = Robolectric.buildActivity(BaobabActivity.class).setup();
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog instance shows, not the one dismissed earlier.
        assertTrue(later != dialog && later.isShowing());
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(later.isShowing());
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        // LATER starts nothing and writes no rating key.
        assertFalse(rate.contains("already_rated"));

        // Showing it recorded the time: within the week neither the flag nor a resume brings it back.
        app.setShowRateDialog(true);
        // Running onResume again with the flag set must not build a new dialog, which the
        // unchanged latest dialog shows.
        again.pause().resume();
        assertEquals(later, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deepLinkOpensThePlayerAtStartAndWhileRunning() {
        // The numeric path segment becomes the media id with a "v" suffix.
        ActivityController<BaobabActivity> controller = Robolectric.buildActivity(BaobabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://zenleria.com/14446"))).setup();
        Intent player = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BaobabPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("14446v", player.getStringExtra("MediaId"));
        // Handling the link put the media in MEDIA_DB with list id 6.
        assertEquals(6, LsAPI.getInstance().MEDIA_DB.get("14446v").getListId());

        // newIntent delivers a second link to the running activity; the named path maps to the
        // media "18513v".
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("baobab://open/asteroids-sneak-peek")));
        player = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BaobabPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("18513v", player.getStringExtra("MediaId"));

        // A link without a path opens nothing.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://zenleria.com/")));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void shareListsTheSendHandlersAndSendsTheCheckOutTextToThePickedApp() throws Exception {
        // A handler in another package, registered so that the share list has exactly one known
        // entry.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        ActivityInfo info = shadowOf(ZenleriaApplication.getInstance().getPackageManager()).addActivityIfNotPresent(chat);
        info.nonLocalizedLabel = "Chat";
        // The filter makes the handler match an ACTION_SEND intent of type text/plain.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(ZenleriaApplication.getInstance().getPackageManager()).addIntentFilterForActivity(chat, filter);

        // Asks LsAPI for media 14446 before the player is built with "14446v".
        LsAPI.getInstance().getMedia("14446");
        BaobabPlayerActivity player = Robolectric.buildActivity(BaobabPlayerActivity.class,
                new Intent().putExtra("MediaId", "14446v")).setup().get();
        idle();
        player.findViewById(R.id.share).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView apps = dialog.getListView();
        // Only the registered handler matches, so the list holds one label.
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("Chat", apps.getAdapter().getItem(0));

        // Picking row 0 sends the share text to that handler's package.
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        idle();
        Intent sent = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent is aimed at the picked package rather than left to a chooser.
        assertEquals("org.example.chat", sent.getPackage());
        assertEquals("Check out the Baobab VR app [https://play.google.com/store/apps/details?id=com.syrador.cardboardvr]"
                + " and step inside award-winning 360° animated stories!", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The pick is logged on another thread, so the server's bodies are polled every 20 ms for
        // up to 5 s for one naming the package.
        long end = System.currentTimeMillis() + 5000;
        while (!logged("org.example.chat") && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(logged("org.example.chat"));
    }

    /**
     * True if any body received so far contains the text anywhere.
     */
    private boolean logged(String text) {
        for (String log : server.getLogs()) {
            if (log.contains(text)) return true;
        }
        return false;
    }

    /**
     * 500 ms of looper time covers posted work and dismissals.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
