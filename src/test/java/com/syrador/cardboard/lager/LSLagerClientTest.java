/*
 * Drives the process-wide LSLagerClient against the local log server and reads each sent body back
 * from server.getLogs(), parsing its "payload" object, whose keys are event types and whose values
 * are arrays of events. The client and server are shared across tests, so each test first notes
 * how many bodies exist and then, through payloadWith and ours, looks only at later bodies and at
 * events with its own video id. The tests cover holding events until a flush, grouping by type,
 * flushing a single type, and logging from another thread while flushes run.
 */
package com.syrador.cardboard.lager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrador.cardboard.TestServer;
import com.syrador.cardboard.ZenleriaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LSLagerClient against the stand-in log server. The client is one per process, so each test
 * marks its events with its own video id and looks only at those.
 */
@RunWith(RobolectricTestRunner.class)
public class LSLagerClientTest {

    private StandInServer server;
    private LSLagerClient client;

    @Before
    public void setUp() {
        server = TestServer.get();
        client = LSLagerClient.getInstance();
    }

    @Test
    public void flushPostsTheBufferedEventsGroupedByType() {
        // Bodies from earlier tests lie below this index and are ignored.
        int before = server.getLogs().size();
        client.log(videoAction(LSVideoAction.Action.START_VIDEO, 990001))
                .log(playStart(990001))
                .log(videoAction(LSVideoAction.Action.COMPLETE_VIDEO_HALF, 990001));
        // Logging alone sends nothing, so no body after "before" carries this video id yet.
        assertNull("buffered until flushed", payloadWith(before, 990001));

        client.flush();
        JsonObject payload = payloadWith(before, 990001);
        // Both LSVideoAction events share the "clientevent" array in the order they were logged,
        // while the LSPlayStart goes under its own "playstart" key.
        JsonArray actions = ours(payload.getAsJsonArray("clientevent"), 990001);
        assertEquals(2, actions.size());
        JsonObject start = actions.get(0).getAsJsonObject();
        assertEquals("clientevent", start.get("type").getAsString());
        assertEquals("start-video", start.get("action").getAsString());
        // Each event carries the application's session id.
        assertEquals(ZenleriaApplication.getInstance().getUuid(), start.get("uuid").getAsString());
        assertTrue(start.get("is_third_party").getAsBoolean());
        assertEquals("baobab", start.get("third_party_name").getAsString());
        assertEquals("complete-video-.5", actions.get(1).getAsJsonObject().get("action").getAsString());
        JsonArray plays = ours(payload.getAsJsonArray("playstart"), 990001);
        assertEquals(1, plays.size());
        assertEquals("playstart", plays.get(0).getAsJsonObject().get("type").getAsString());
        // Sent events leave the buffer.
        int afterFirst = server.getLogs().size();
        client.flush();
        // Nothing with this video id is left, so the second flush sends no body that has it.
        assertNull(payloadWith(afterFirst, 990001));
    }

    @Test
    public void flushingOneTypeSendsOnlyThatTypeAndFlushAllSendsEveryType() {
        int before = server.getLogs().size();
        LSVideoAction waiting = videoAction(LSVideoAction.Action.COMPLETE_VIDEO_1QUARTER, 990002);
        client.log(waiting);
        // A null event must not throw or disturb the later sends.
        client.log(null);
        // With true, only this event's type is sent at once, as the single-key payload below
        // shows.
        client.log(playStart(990002), true);

        JsonObject payload = payloadWith(before, 990002);
        assertEquals(1, payload.size());
        assertEquals(1, ours(payload.getAsJsonArray("playstart"), 990002).size());
        // getData maps each type name to its buffered list; the unsent quarter event is still
        // there.
        assertTrue(((List<?>) client.getData().get("clientevent")).contains(waiting));
        assertTrue(((List<?>) client.getData().get("playstart")).isEmpty());

        int afterOne = server.getLogs().size();
        client.flush();
        payload = payloadWith(afterOne, 990002);
        assertEquals(1, ours(payload.getAsJsonArray("clientevent"), 990002).size());
        // Every type logged so far is sent, an emptied one as [].
        assertEquals(0, payload.getAsJsonArray("playstart").size());
        assertTrue(((List<?>) client.getData().get("clientevent")).isEmpty());
    }

    // Events logged on another thread while flushes run are each sent once, none lost.
    @Test
    public void eventsLoggedDuringAFlushAreSentLater() throws Exception {
        int before = server.getLogs().size();
        // 200 events with 1 ms pauses, so logging overlaps the busy flush loop below.
        Thread logger = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                client.log(playStart(990003));
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        logger.start();
        while (logger.isAlive()) client.flush();
        // One more flush after the thread ends sends whatever landed after the loop's last flush.
        client.flush();
        int sent = 0;
        List<String> logs = server.getLogs();
        for (String body : logs.subList(before, logs.size())) {
            JsonObject payload = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("payload");
            // Summing over every body since "before" makes a duplicated event or a lost one miss
            // the count of exactly 200.
            if (payload.has("playstart")) sent += ours(payload.getAsJsonArray("playstart"), 990003).size();
        }
        assertEquals(200, sent);
    }

    // Wire strings map back to their views, the list and about views included.
    @Test
    public void viewWireStringsMapBackToTheirViews() {
        // Each view is passed as both constructor arguments, and its wire string from getView must
        // map back to the same view.
        for (LSNavigation.View view : LSNavigation.View.values()) {
            assertEquals(view, LSNavigation.getViewObject(new LSNavigation(view, view).getView()));
        }
        // An unknown wire string gives null.
        assertNull(LSNavigation.getViewObject("nowhere"));
    }

    /**
     * The third-party fields are set so the JSON checks can read them back.
     */
    private static LSVideoAction videoAction(LSVideoAction.Action action, int videoId) {
        LSVideoAction event = new LSVideoAction(action);
        event.setVideoId(videoId);
        event.setIsThirdParty(true);
        event.setThirdPartyName("baobab");
        return event;
    }

    private static LSPlayStart playStart(int videoId) {
        LSPlayStart event = new LSPlayStart();
        event.setVideoId(videoId);
        return event;
    }

    /** The payload of the first body sent since index from that holds an event of this video. */
    private JsonObject payloadWith(int from, int videoId) {
        List<String> logs = server.getLogs();
        for (String body : logs.subList(from, logs.size())) {
            JsonObject payload = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("payload");
            for (String type : payload.keySet()) {
                // A match in any type's array returns the whole payload, so callers can look at
                // other types in the same body.
                if (ours(payload.getAsJsonArray(type), videoId).size() > 0) return payload;
            }
        }
        return null;
    }

    /**
     * Keeps only the events whose "video_id" equals videoId; events without that field are
     * skipped, so an empty result means none of them are ours.
     */
    private static JsonArray ours(JsonArray events, int videoId) {
        JsonArray mine = new JsonArray();
        for (int i = 0; i < events.size(); i++) {
            JsonObject e = events.get(i).getAsJsonObject();
            if (e.has("video_id") && e.get("video_id").getAsInt() == videoId) mine.add(e);
        }
        return mine;
    }
}
