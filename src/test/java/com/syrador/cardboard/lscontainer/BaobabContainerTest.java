/*
 * Drives BaobabActivity's container as a user would: the home list of shows fetched from the local
 * server, a show's video list and app bar, the about page and the newsletter signup. setUp saves
 * the server addresses that TestServer put in system properties, and restore writes them back
 * after each test. This matters because offline() and some tests point "zenleria.api" or
 * "baobab.signup" at failing paths, and system properties are shared by the whole run. Screen
 * changes are run by idling the main looper, and work on other threads (image loading, signup) is
 * awaited with idleUntil.
 */
package com.syrador.cardboard.lscontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.R;
import com.syrador.cardboard.TestServer;
import com.syrador.cardboard.lsactivity.BaobabActivity;
import com.syrador.cardboard.lsactivity.BaobabPlayerActivity;
import com.syrador.cardboard.lsutil.LsAPI;
import com.syrador.cardboard.lsview.LargeCardListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a user drives it: BaobabActivity's container with the home list, a show's
 * page, the about page and its signup, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BaobabContainerTest {

    private StandInServer server;
    /**
     * The addresses as TestServer set them, saved before any test changes them.
     */
    private String api;
    private String signup;
    private BaobabActivity activity;

    @Before
    public void setUp() {
        server = TestServer.get();
        api = System.getProperty("zenleria.api");
        signup = System.getProperty("baobab.signup");
    }

    @After
    public void restore() {
        // Without this, a test's failing address would leak into the tests run after it.
        System.setProperty("zenleria.api", api);
        System.setProperty("baobab.signup", signup);
    }

    @Test
    public void homeListsTheServersShowsAndFadesTheGradientWhileTheAppBarCollapses() {
        start();
        ListView shows = view(R.id.baobab_show_list);
        // The adapter holds the show ids in the server's order, and each one gets a row.
        assertEquals(Arrays.asList("6", "7"), ((LargeCardListAdapter) shows.getAdapter()).getList());
        assertEquals(2, shows.getChildCount());
        assertEquals("INVASION!", LsAPI.getInstance().BAOBABSHOW_DB.get("6").getTitle());
        // Online, no network dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        View gradient = view(R.id.bottom_gradient);
        // The app bar is the container's first child.
        AppBarLayout appbar = (AppBarLayout) ((BaobabContainer) activity.getContainer()).getChildAt(0);
        // Collapses without animation; the idle below lets the offset changes reach the gradient.
        appbar.setExpanded(false, false);
        idle(500);
        assertEquals(View.GONE, gradient.getVisibility());
        appbar.setExpanded(true, false);
        idle(500);
        assertEquals(View.VISIBLE, gradient.getVisibility());
    }

    @Test
    public void offlineHomeFallsBackToTheBuiltInShowsAndAsksForANetwork() {
        // Set before the activity starts, so its first fetch fails.
        offline();
        start();
        ListView shows = view(R.id.baobab_show_list);
        // The built-in shows come back with an extra "-1" card as the third row.
        assertEquals(Arrays.asList("6", "7", "-1"), ((LargeCardListAdapter) shows.getAdapter()).getList());
        // That card uses the default banner drawable.
        assertEquals(R.drawable.banner_baobab_default, resId(((ImageView) shows.getChildAt(2).findViewById(R.id.show_banner)).getDrawable()));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network Connection", shadowOf(dialog).getTitle().toString());
        // Retrying while still offline shows a new dialog rather than reusing the old one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        AlertDialog retried = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retried != dialog && retried.isShowing());
        // The negative button dismisses the retried dialog without a new one.
        retried.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(retried.isShowing());

        // The "-1" card does nothing; after "Proceed Anyway" other screens ask no more.
        shows.performItemClick(shows.getChildAt(2), 2, 0);
        idle(0);
        // The list is still showing, so the "-1" tap led nowhere.
        assertEquals(View.VISIBLE, shows.getVisibility());
        view(R.id.about).performClick();
        idle(0);
        assertEquals(View.VISIBLE, view(R.id.baobab_about).getVisibility());
        // The latest dialog is still the dismissed one, so the about page asked nothing.
        assertEquals(retried, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineShowPageUsesBuiltInBannerAndVideoAndPlaybackIsRefused() {
        offline();
        // Without show 6 in BAOBABSHOW_DB, its page must fall back to built-in data.
        LsAPI.getInstance().BAOBABSHOW_DB.remove("6");
        start();
        ListView shows = view(R.id.baobab_show_list);
        shows.performItemClick(shows.getChildAt(0), 0, 0);
        idle(0);
        assertEquals(R.drawable.banner_invasion, resId(((ImageView) view(R.id.appbar_banner)).getDrawable()));
        ListView videos = view(R.id.baobab_video_list);
        // The built-in id is "14446", without the "v" that the online ids carry.
        assertEquals(Arrays.asList("14446"), ((LargeCardListAdapter) videos.getAdapter()).getList());
        View card = videos.getChildAt(0);
        assertEquals("INVASION!", text(card, R.id.title));
        // The runtime is shown as minutes and zero-padded seconds.
        assertEquals("Runtime 6:08", text(card, R.id.runtime));

        card.findViewById(R.id.details_play_icon).performClick();
        idle(0);
        // Playback is refused with a toast, and no activity is started.
        assertEquals("Video playback not available offline", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAShowFillsTheAppBarAndVideoList_backGoesHomeThenLeaves() {
        start();
        ListView shows = view(R.id.baobab_show_list);
        shows.performItemClick(shows.getChildAt(0), 0, 0);
        idle(0);
        ListView videos = view(R.id.baobab_video_list);
        // Opening a show hides the home list and shows the video list.
        assertEquals(View.GONE, shows.getVisibility());
        assertEquals(View.VISIBLE, videos.getVisibility());
        // The online video ids carry the "v" suffix.
        assertEquals(Arrays.asList("14446v", "14450v"), ((LargeCardListAdapter) videos.getAdapter()).getList());
        View card = videos.getChildAt(1);
        assertEquals("INVASION! Making Of", text(card, R.id.title));
        assertEquals("Runtime 4:02", text(card, R.id.runtime));
        assertEquals("How the bunny came to be.", text(card, R.id.details));
        assertEquals(View.VISIBLE, card.findViewById(R.id.details_play_icon).getVisibility());
        // Collapsed while the list is at its top, the app bar comes back.
        BaobabContainer container = (BaobabContainer) activity.getContainer();
        // The app bar is collapsed while the video list sits at its top.
        AppBarLayout appbar = (AppBarLayout) container.getChildAt(0);
        appbar.setExpanded(false, false);
        idle(500);
        // A top of 0 means the app bar expanded again, which the container's collapsed flag agrees
        // with.
        assertEquals(0, appbar.getTop());
        assertFalse(container.isAppBarCollapsed());
        // The app bar holds the show's logo and masthead, loaded from the server.
        final ImageView logo = view(R.id.appbar_show_logo);
        final ImageView masthead = view(R.id.appbar_banner);
        // The images load on worker threads; the masthead counts as loaded once it is a
        // BitmapDrawable.
        idleUntil(() -> logo.getDrawable() != null
                && masthead.getDrawable() instanceof BitmapDrawable);
        assertNotNull(logo.getDrawable());
        assertTrue(masthead.getDrawable() instanceof BitmapDrawable);

        // The first back returns home and the activity stays open; the second back finishes it.
        activity.onBackPressed();
        idle(0);
        assertEquals(View.VISIBLE, shows.getVisibility());
        assertEquals(View.GONE, videos.getVisibility());
        assertNotNull(view(R.id.home_toolbar));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBuiltInCardTappedOnlineWhenTheVideosCouldNotLoadOpensNoPlayer() {
        // The show is removed and the app starts online, so home still loads normally.
        LsAPI.getInstance().BAOBABSHOW_DB.remove("6");
        start();
        // The API fails only after home has loaded, so just the show's video fetch fails, with the
        // network still up.
        System.setProperty("zenleria.api", server.baseUrl() + "down/");
        ListView shows = view(R.id.baobab_show_list);
        shows.performItemClick(shows.getChildAt(0), 0, 0);
        idle(0);
        ListView videos = view(R.id.baobab_video_list);
        // The page falls back to the built-in video, and playing it is refused with the offline
        // toast.
        assertEquals(Arrays.asList("14446"), ((LargeCardListAdapter) videos.getAdapter()).getList());
        videos.getChildAt(0).findViewById(R.id.details_play_icon).performClick();
        idle(0);
        assertEquals("Video playback not available offline", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingAVideoCardOpensThePlayerWithThatMedia() {
        start();
        ListView shows = view(R.id.baobab_show_list);
        // Opens the second show (id 7).
        shows.performItemClick(shows.getChildAt(1), 1, 0);
        idle(0);
        ListView videos = view(R.id.baobab_video_list);
        // Tapping the first card's banner starts the player with that video's id.
        videos.getChildAt(0).findViewById(R.id.show_banner).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaobabPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("18513v", player.getStringExtra("MediaId"));
        LsMedia media = LsAPI.getInstance().MEDIA_DB.get("18513v");
        // The media's list id matches the show it was opened from.
        assertEquals(7, media.getListId());
    }

    @Test
    public void aboutPageOpensTheSocialPagesAndBackGoesHome() {
        start();
        view(R.id.about).performClick();
        idle(0);
        assertEquals(View.VISIBLE, view(R.id.baobab_about).getVisibility());
        assertEquals(View.GONE, view(R.id.baobab_show_list).getVisibility());
        // Icons and page addresses are paired by index.
        int[] icons = {R.id.facebook, R.id.twitter, R.id.instagram};
        String[] pages = {"https://www.facebook.com/northwindpictures", "https://twitter.com/northwindpictures",
                "https://www.instagram.com/northwindpictures"};
        for (int i = 0; i < icons.length; i++) {
            view(icons[i]).performClick();
            // Each icon starts an ACTION_VIEW for its page.
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(pages[i], browser.getDataString());
        }
        activity.onBackPressed();
        idle(0);
        assertEquals(View.GONE, view(R.id.baobab_about).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.baobab_show_list).getVisibility());
        // The logo opens the about page too.
        view(R.id.logo).performClick();
        // The logo reaches the same about page, and the activity stays open.
        idle(0);
        assertEquals(View.VISIBLE, view(R.id.baobab_about).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newsletterSignupSendsValidAddressesAndStylesTheButtonByValidity() {
        start();
        view(R.id.about).performClick();
        idle(0);
        EditText email = view(R.id.email_edit_text);
        Button submit = view(R.id.baobab_submit);
        Context c = activity;

        // An invalid address gives grey text and the plain background, and submitting it only
        // shows a toast.
        email.setText("not-an-email");
        assertEquals(c.getResources().getColor(R.color.grey_opaque), submit.getCurrentTextColor());
        assertEquals(R.drawable.newsletter_submit, resId(submit.getBackground()));
        submit.performClick();
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());

        // The styling is checked right after setText, so it follows each text change.
        email.setText("fan@example.com");
        assertEquals(c.getResources().getColor(R.color.white_opaque), submit.getCurrentTextColor());
        assertEquals(R.drawable.newsletter_submit_valid, resId(submit.getBackground()));
        submit.performClick();
        // The signup runs on a worker thread, so the looper is run until its success toast
        // appears.
        idleUntil(() -> "Thanks! Please check your email.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Thanks! Please check your email.", ShadowToast.getTextOfLatestToast());
        // The server received the address, and the field was cleared.
        assertTrue(server.getSignups().contains("fan@example.com"));
        assertEquals("", email.getText().toString());
        // The analytics events are read from the log under the FirebaseAnalytics tag and matched
        // by prefix.
        assertTrue(analytics("sign_up_started {from=about_us}"));
        assertTrue(analytics("sign_up_completed"));

        // A refused signup says so and gives the address back.
        System.setProperty("baobab.signup", server.baseUrl() + "nosignup");
        // The signup address now points at a path that refuses it.
        email.setText("again@example.com");
        submit.performClick();
        // A successful signup leaves the field empty, so text coming back marks that the refusal
        // has been handled.
        idleUntil(() -> email.getText().length() > 0);
        assertEquals("There was a problem. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("again@example.com", email.getText().toString());
    }

    // ---- helpers ----

    /** No network, and an API address that answers nothing but errors. */
    private void offline() {
        // A null active network makes the app see no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        System.setProperty("zenleria.api", server.baseUrl() + "down/");
    }

    private void start() {
        // visible() attaches the window so the lists lay out the rows that getChildAt and the card
        // checks read.
        activity = Robolectric.buildActivity(BaobabActivity.class).setup().visible().get();
        // Zero time runs only the tasks already due.
        idle(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * True if any FirebaseAnalytics log entry starts with the event text, so trailing parameters
     * are allowed.
     */
    private static boolean analytics(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(event)) return true;
        }
        return false;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while worker threads (signup, image loading) finish, up to 5 s. */
    private static void idleUntil(BooleanSupplier done) {
        // On timeout this returns quietly, and the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs 50 ms of looper time, then sleeps 20 ms so worker threads can post
            // their results.
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
