/*
 * Drives the player screen end to end under Robolectric. Each test opens BaobabPlayerActivity for
 * media 18513, replays the renderer's callbacks itself through the listener taken from
 * OrionContext, and checks the results: events posted to the test log server, analytics lines in
 * the Android log, the controls' views and whether the activity is finishing. openPlayer fills
 * every field the tests and helpers use, and closePlayer tears the activity down so a later test's
 * callbacks reach only its own player. awaitEvent matches only log entries that arrived after
 * logsBefore, so entries left by earlier tests never satisfy a wait.
 */
package com.syrador.cardboard.lsfragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrador.cardboard.LsMedia;
import com.syrador.cardboard.R;
import com.syrador.cardboard.TestServer;
import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.lsactivity.BaobabPlayerActivity;
import com.syrador.cardboard.lsutil.LsAPI;
import com.zenleria.android.sdk.LSPlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.OrionContext;
import fi.solnotec.orion360.source.OrionSourceListener;
import fi.solnotec.orion360.source.OrionVideoSource;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player as BaobabPlayerActivity builds it, with video 18513 (95 s) from the stand-in
 * server. Nothing runs the renderer here, so the test raises its source events itself through
 * OrionContext's source listener, which hands them to the contents showing that URI.
 */
@RunWith(RobolectricTestRunner.class)
public class LsPlayerTest {

    private StandInServer server;
    /**
     * Number of server log entries before this test started; awaitEvent scans only entries from
     * this index on.
     */
    private int logsBefore;
    private LsMedia media;
    private ActivityController<BaobabPlayerActivity> controller;
    private BaobabPlayerActivity activity;
    private LsPlayerFragment player;
    private LsPlayerControlsFragment controls;
    /**
     * The process-wide source listener read from a private static field of OrionContext. Calling
     * its methods replays what a running renderer would report.
     */
    private OrionSourceListener renderer;
    /**
     * Built on the media's own video URL, so events passed with it reach the contents that show
     * that URI.
     */
    private OrionVideoSource source;

    @Before
    public void openPlayer() throws Exception {
        server = TestServer.get();
        logsBefore = server.getLogs().size();
        media = LsAPI.getInstance().getMedia("18513");
        // The navigate event checked in backBeforeTheEndIsLoggedAsSkipped must carry this list id,
        // 7.
        media.setListId(7);
        // AsyncTask work runs inline on the calling thread, so background tasks started during
        // setup have finished when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaobabPlayerActivity.class)
                .putExtra("MediaId", "18513v");
        controller = Robolectric.buildActivity(BaobabPlayerActivity.class, intent).setup();
        activity = controller.get();
        // The fragments come 150 ms after onCreate, the source after them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Runs whatever the fragments posted for immediate execution once the delayed creation
        // above has happened.
        shadowOf(Looper.getMainLooper()).idle();
        player = (LsPlayerFragment) activity.getFragmentManager().findFragmentById(R.id.player_container);
        controls = (LsPlayerControlsFragment) activity.getFragmentManager().findFragmentById(R.id.player_controls_container);
        Field f = OrionContext.class.getDeclaredField("mSourceListener");
        f.setAccessible(true);
        // The field is static, so it is read with a null receiver.
        renderer = (OrionSourceListener) f.get(null);
        source = new OrionVideoSource(activity, media.getVideoUrl(), renderer);
    }

    @After
    public void closePlayer() {
        // Unregisters this player's listener, so later tests' sources do not reach it.
        controller.pause().stop().destroy();
    }

    @Test
    public void playbackIsTrackedAndCompletionClosesThePlayer() throws Exception {
        start();
        // The analytics check is a substring match on the logged message, so the title prefix is
        // enough.
        assertTrue(analytics("movie_started {title=ASTEROIDS! Sneak Peek"));

        // Quartiles of 95 s are at 23, 47 and 69 s.
        position(23000);
        awaitEvent("clientevent", "complete-video-.25");
        position(47000);
        awaitEvent("clientevent", "complete-video-.5");
        // At 68 s, one second before the third quartile, the rate dialog is not yet due. It
        // becomes due once the .75 event has fired at 69 s.
        position(68000);
        assertFalse(ZenleriaApplication.getInstance().shouldShowRateDialog());
        position(69000);
        awaitEvent("clientevent", "complete-video-.75");
        assertTrue(ZenleriaApplication.getInstance().shouldShowRateDialog());

        // Completion sends finish-video, logs chapter_finished with the last reported position (69
        // s), and finishes the activity.
        renderer.onVideoCompleted(source);
        awaitEvent("clientevent", "finish-video");
        assertTrue(analytics("chapter_finished"));
        // 69.0 is the last position passed in before completion, not the 95 s length.
        assertTrue(analytics("seconds_played=69.0"));
        assertTrue(activity.isFinishing());
        // Finished: back reports no skip.
        activity.onBackPressed();
        assertFalse(analytics("chapter_skipped"));
    }

    @Test
    public void backBeforeTheEndIsLoggedAsSkipped() throws Exception {
        start();
        position(23000);
        awaitEvent("clientevent", "complete-video-.25");
        // Back at 23 s, with only the first quartile passed, gives a navigate event back to list
        // 7, a skip with 23 s played and no rate dialog.
        activity.onBackPressed();
        JsonObject navigation = awaitEvent("clientevent", "navigate");
        assertEquals("list", navigation.get("view").getAsString());
        assertEquals("player", navigation.get("referrer").getAsString());
        assertEquals(7, navigation.get("list_id").getAsInt());
        assertTrue(analytics("chapter_skipped"));
        assertTrue(analytics("seconds_played=23.0"));
        assertTrue(analytics("page_visit"));
        assertFalse(ZenleriaApplication.getInstance().shouldShowRateDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsShowTimesAndToggleVrAndPlay() throws Exception {
        TextView current = activity.findViewById(R.id.curr_time);
        SeekBar bar = activity.findViewById(R.id.seekbar);
        // 95 s is shown as 1:35, and the seek bar's maximum is the length in seconds.
        assertEquals("1:35", ((TextView) activity.findViewById(R.id.total_time)).getText().toString());
        assertEquals("0:00", current.getText().toString());
        assertEquals(95, bar.getMax());

        start();
        // The ticker advances the shown time once a second while playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("0:01", current.getText().toString());
        // It goes on after the screen was paused and resumed.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("0:02", current.getText().toString());

        // Play/pause: the player's content follows, the button shows the other action.
        ImageView playPause = activity.findViewById(R.id.play_pause);
        playPause.performClick();
        // content() reads the left content group, so this checks the content the fragment actually
        // plays.
        assertEquals(OrionContentBase.VideoPlaybackState.PAUSE, content().getVideoPlaybackState());
        assertEquals(R.drawable.play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertEquals(OrionContentBase.VideoPlaybackState.PLAY, content().getVideoPlaybackState());
        assertEquals(R.drawable.pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // VR on: split view in landscape, and watched time counts as VR time.
        ImageView vr = activity.findViewById(R.id.cardboard);
        vr.performClick();
        // The VR button is fully opaque while VR is on and drops to 0.25 alpha when it is off.
        assertEquals(1f, vr.getAlpha(), 0f);
        assertTrue(player.isVRModeEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(analytics("watch_mode_toggle {mode=VR}"));
        awaitEvent("clientevent", "cardboard-on");
        // With VR on, the 10 s reported here count toward VR time only.
        position(10000);
        assertEquals(10.0, player.timePlayedVR(), 0);
        vr.performClick();
        assertEquals(.25f, vr.getAlpha(), 0f);
        assertFalse(player.isVRModeEnabled());
        assertTrue(analytics("watch_mode_toggle {mode=MONO}"));
        // From 10 s to 15 s VR is off, so plain time is 5 s and VR time stays at 10 s.
        position(15000);
        assertEquals(5.0, player.timePlayed(), 0);
        assertEquals(10.0, player.timePlayedVR(), 0);

        // Dragging shows the dragged time; the jump it makes is not counted as watched.
        controls.onProgressChanged(bar, 65, true);
        assertEquals("1:05", current.getText().toString());
        controls.onStopTrackingTouch(bar);
        // The position jump to 65 s caused by the seek adds nothing, so plain time stays at 5 s.
        position(65000);
        assertEquals(5.0, player.timePlayed(), 0);
    }

    @Test
    public void aTapOnThePictureTogglesTheControlsWhichFadeAfterFiveSeconds() throws Exception {
        start();
        View actions = activity.findViewById(R.id.main_actions);
        assertEquals(View.VISIBLE, actions.getVisibility());
        player.getView().performClick();
        // Each toggle is checked after 200 ms of looper time, because its visibility change is not
        // applied at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, actions.getVisibility());
        player.getView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, actions.getVisibility());
        // Shown controls hide again after five seconds without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, actions.getVisibility());
        // A tap that lands after the screen stopped is ignored; after a restart taps work again.
        controller.pause().stop();
        // If this stopped-state tap had counted, the hidden controls would now be shown and the
        // next tap would hide them. They end visible, which proves it was ignored.
        player.onDisplayClick(null);
        controller.start().resume();
        player.getView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, actions.getVisibility());
    }

    /** The renderer's start; waits for its events to reach the log server. */
    private void start() throws InterruptedException {
        // Playing the source is expected to reach the player through the renderer listener. The
        // player then posts playstart and start-video, and both are awaited before the test goes
        // on.
        source.play();
        awaitEvent("playstart", null);
        awaitEvent("clientevent", "start-video");
    }

    private OrionContentBase content() throws Exception {
        // Reads the fragment's private left content group and returns its first content.
        Field f = LSPlayerFragment.class.getDeclaredField("mContentGroupLeft");
        f.setAccessible(true);
        return ((OrionContentGroup) f.get(player)).getContent(0);
    }

    private void position(int millis) {
        // Passes the position in milliseconds to the player as if the renderer had reached it.
        renderer.onVideoPositionChanged(source, millis);
    }

    private static boolean analytics(String text) {
        // Scans every message logged under the FirebaseAnalytics tag for a substring, so a
        // fragment such as "seconds_played=23.0" matches anywhere in a line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Waits for an event of this type and action (any when null) from this test's app and video. */
    private JsonObject awaitEvent(String type, String action) throws InterruptedException {
        String uuid = ZenleriaApplication.getInstance().getUuid();
        // Polls for up to 5 s and rereads the server's logs on each pass, because entries arrive
        // on another thread. It throws AssertionError if nothing matches in time.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            List<String> logs = server.getLogs();
            for (String body : logs.subList(logsBefore, logs.size())) {
                // Each body holds a payload object that maps a group name to an array of events.
                // The group name and the event's own type must both equal the requested type.
                JsonObject payload = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("payload");
                for (Map.Entry<String, JsonElement> group : payload.entrySet()) {
                    for (JsonElement e : group.getValue().getAsJsonArray()) {
                        JsonObject event = e.getAsJsonObject();
                        if (!group.getKey().equals(type) || !type.equals(event.get("type").getAsString())) continue;
                        // When an action is requested, an event with no action field never
                        // matches.
                        if (action != null && !action.equals(event.has("action") ? event.get("action").getAsString() : null)) continue;
                        // Only events carrying this app's uuid match. A video_id, if present, must
                        // be 18513, which keeps other apps' and other videos' events out.
                        if (uuid.equals(event.get("uuid").getAsString())
                                && (!event.has("video_id") || event.get("video_id").getAsInt() == 18513)) {
                            // Returns the earliest matching entry, so a repeated event is answered
                            // by its first occurrence.
                            return event;
                        }
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("No " + type + " " + action + " event reached the log server");
    }
}
