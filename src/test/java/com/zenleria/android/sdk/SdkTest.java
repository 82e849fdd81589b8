/*
 * Exercises the SDK's JSONContentManager against the shared test server, and in one test against a
 * local HttpServer that returns malformed bodies. Requests are answered on the main looper, so
 * each test sends requests and then calls await. await idles the looper until a recording listener
 * (Rec, Base or LoginRec) has collected the expected answers, which are then compared as short
 * strings in arrival order. Other tests check LSContentRequest paging and query building, the
 * Logger's silent and real modes, and the LSVideo and LSPhoto parsers directly. Some tests change
 * server state (stars, downvotes, follows) and set it back so repeated runs start alike.
 */
package com.zenleria.android.sdk;

import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.sun.net.httpserver.HttpServer;
import com.syrador.cardboard.TestServer;
import com.zenleria.android.sdk.LSContent.LSContentType;
import com.zenleria.android.sdk.json.JSONContent;
import com.zenleria.android.sdk.json.JSONContentManager;
import com.zenleria.android.sdk.json.JSONUpdateListenerBase;
import com.zenleria.android.sdk.json.ResponseMeta;
import com.zenleria.android.sdk.log.Logger;
import com.zenleria.android.sdk.login.Login;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs 12, 13, 14 and 16 against the stand-in server, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private JSONContentManager jcm;

    @Before
    public void setUp() {
        // Called only so the shared server is running; the returned handle is not needed here.
        TestServer.get();
        // Each test gets a new manager, so no logged-in user carries over from an earlier test.
        jcm = new LSContentManager(RuntimeEnvironment.getApplication()).getJSONContentManager();
    }

    /** Records each LSContentManagerListener answer as a short text, and the last payload. */
    static class Rec implements LSContentManagerListener {
        final List<String> calls = new ArrayList<>();
        Object last;
        /**
         * Stays -1 until a progress callback arrives.
         */
        int progress = -1;
        /**
         * Appends the call's text and keeps only the latest payload, so last always belongs to the
         * final entry in calls.
         */
        void got(String call, Object payload) { calls.add(call); last = payload; }
        public void onVideoListReceived(LSContentRequest r, LSVideoList l) { got("videos", l); }
        public void onChannelVideoListReceived(LSContentRequest r, LSVideoList l) { got("channel videos", l); }
        public void onCategoryVideoListReceived(LSContentRequest r, LSVideoList l) { got("category videos", l); }
        public void onPhotoListReceived(LSContentRequest r, LSPhotoList l) { got("photos", l); }
        public void onChannelPhotoListReceived(LSContentRequest r, LSPhotoList l) { got("channel photos", l); }
        public void onCategoryPhotoListReceived(LSContentRequest r, LSPhotoList l) { got("category photos", l); }
        public void onNotifications(LSContentRequest r, LSNotificationList l) { got("notifications", l); }
        public void onContentListReceived(LSContentRequest r, LSContentList l) { got("content", l); }
        public void onRequestProgress(LSContentRequest r, int p, int t) { progress = p; }
        public void onChannelRequestProgress(LSContentRequest r, int p, int t) { }
        public void onCategoryRequestProgress(LSContentRequest r, int p, int t) { }
        /**
         * The text carries the error kind and the status code, so tests can assert both in one
         * string.
         */
        public void onError(LSContentRequest r, LSContentError e, int code) { got("error " + e + " " + code, null); }
        public void onChannelError(LSContentRequest r, LSContentError e) { got("channel error " + e, null); }
        public void onCategoryError(LSContentRequest r, LSContentError e) { got("category error " + e, null); }
    }

    /** Records which JSONUpdateListenerBase handler each response reached, and its object. */
    static class Base extends JSONUpdateListenerBase {
        final List<String> calls = new ArrayList<>();
        Object last;
        boolean got(String call, Object payload) { calls.add(call); last = payload; return true; }
        /**
         * Records "no meta" when the response had no meta block, or the meta code otherwise.
         */
        protected boolean onJSONErrorResponse(JSONContent c, ResponseMeta m) { return got("error " + (m == null ? "no meta" : m.meta.code), null); }
        protected boolean onJSONRetrievalError(JSONContent c) { return got("retrieval error", null); }
        protected boolean onJSONMetaResponse(JSONContent c, ResponseMeta m) { return got("meta " + m.meta.code, null); }
        protected boolean onJSONDiscoverResponse(JSONContent c, ResponseMeta m, LSDiscover d) { return got("discover", d); }
        protected boolean onJSONCategoryResponse(JSONContent c, ResponseMeta m, LSCategory d) { return got("category", d); }
        protected boolean onJSONCategoryListResponse(JSONContent c, ResponseMeta m, LSCategoryList d) { return got("categories", d); }
        protected boolean onJSONChannelResponse(JSONContent c, ResponseMeta m, LSChannel d) { return got("channel", d); }
        protected boolean onJSONChannelListResponse(JSONContent c, ResponseMeta m, LSChannelList d) { return got("channels", d); }
        protected boolean onJSONUserResponse(JSONContent c, ResponseMeta m, LSUser d) { return got("user", d); }
        protected boolean onJSONUserListResponse(JSONContent c, ResponseMeta m, LSUserList d) { return got("users", d); }
        protected boolean onJSONVideoResponse(JSONContent c, ResponseMeta m, LSVideo d) { return got("video", d); }
        protected boolean onJSONPhotoResponse(JSONContent c, ResponseMeta m, LSPhoto d) { return got("photo", d); }
        protected boolean onJSONVideoListResponse(JSONContent c, ResponseMeta m, LSVideoList d) { return got("videos", d); }
        protected boolean onJSONPhotoListResponse(JSONContent c, ResponseMeta m, LSPhotoList d) { return got("photos", d); }
    }

    static class LoginRec implements Login.LoginResponseListener {
        String answer;
        LSUser user;
        public void onLoginResponse(boolean success, LSUser u) { answer = "login " + success; user = u; }
        public void onRegisterResponse(boolean success, LSUser u) { answer = "register " + success; user = u; }
    }

    /** Runs the main looper until the answers arrive (the worker thread posts them there). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The 5 s deadline is checked with an assertion, so a missing answer fails the test
        // instead of hanging it. The short sleep leaves the worker time between idles.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in 5 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void await(List<String> calls, int count) throws InterruptedException {
        await(() -> calls.size() >= count);
        // Waits for at least count answers and then requires exactly count, so an unexpected extra
        // answer that has already arrived fails the test.
        assertEquals(count, calls.size());
    }

    private LSUser login(Login login, String name, String password) throws InterruptedException {
        LoginRec rec = new LoginRec();
        login.login(jcm, name, password, rec);
        await(() -> rec.answer != null);
        // Returns null when the login is refused, as the wrong-password case shows.
        return rec.user;
    }

    // Job 12: a video request pages, a search gives mixed content, an unknown id is an error.
    @Test
    public void contentRequestsPageSearchAndFail() throws Exception {
        Rec rec = new Rec();
        LSContentRequest request = new LSContentRequest(LSContentRequest.ID_NA, rec);
        // The first next() moves the request from page 0 to page 1 and reports true.
        assertTrue(request.next());
        jcm.requestVideos(request);
        await(rec.calls, 1);
        assertEquals("videos", rec.calls.get(0));
        LSVideoList page = (LSVideoList) rec.last;
        // The list keeps the server's order of ids, which the key list comparison depends on.
        assertEquals(Arrays.asList(14446, 14450, 18513, 18520), new ArrayList<>(page.keySet()));
        assertEquals("INVASION!", page.get(14446).title);
        assertTrue(page.get(14450).ou3d);
        assertTrue(page.get(18520).live);
        assertEquals(1, page.getCurrentPage());
        assertEquals(1, page.getTotalPages());
        // A completed download reports progress at DOWNLOAD_PROGRESS_MAX.
        assertEquals(JSONContent.DOWNLOAD_PROGRESS_MAX, rec.progress);
        // The response reported one page in total, so there is no next page.
        assertFalse(request.hasNext());

        // next() returns false past the last page but still advances to page 2. The server answers
        // that page with an empty list.
        assertFalse(request.next());
        jcm.requestVideos(request);
        await(rec.calls, 2);
        page = (LSVideoList) rec.last;
        assertEquals(2, page.getCurrentPage());
        assertTrue(page.isEmpty());

        LSContentRequest search = new LSContentRequest("ship");
        search.setListener(rec);
        jcm.requestSearchAll(search);
        await(rec.calls, 3);
        assertEquals("content", rec.calls.get(2));
        assertTrue(rec.last instanceof LSMixedList);
        LSContentList<?, ?> mixed = (LSContentList<?, ?>) rec.last;
        assertEquals(2, mixed.size());
        // Mixed results are keyed by a pair of content type and id, so a video and a photo could
        // share an id.
        assertTrue(mixed.get(new Pair<>(LSContentType.CONTENT_VIDEO, 18513)) instanceof LSVideo);
        assertTrue(mixed.get(new Pair<>(LSContentType.CONTENT_PHOTO, 502)) instanceof LSPhoto);

        jcm.requestVideosFromUser(new LSContentRequest(999, rec));
        await(rec.calls, 4);
        assertEquals("error VIDEO_LIST_ERROR 404", rec.calls.get(3));
    }

    // Job 13: after Login.login requests carry the user's API key; logout drops it.
    @Test
    public void loginCarriesApiKeyUntilLogout() throws Exception {
        Rec rec = new Rec();
        jcm.requestNotifications(new LSContentRequest(LSContentRequest.ID_NA, rec));
        await(rec.calls, 1);
        // Without a logged-in user the notifications endpoint answers 401.
        assertEquals("error NOTIFICATION_LIST_ERROR 401", rec.calls.get(0));

        Login login = new Login();
        assertNull(login(login, "maya", "wrong"));
        LSUser maya = login(login, "maya", "stars-2");
        assertEquals("key-maya-2", maya.apiKey);
        // A successful login stores the same user object as the manager's current user, and its
        // API key goes with later requests.
        assertSame(maya, jcm.getCurrentUser());
        jcm.requestNotifications(new LSContentRequest(LSContentRequest.ID_NA, rec));
        await(rec.calls, 2);
        assertEquals("notifications", rec.calls.get(1));
        LSNotificationList notes = (LSNotificationList) rec.last;
        assertEquals(LSContentType.CONTENT_NOTIFICATION, notes.get(2).mContentType);

        login.logout(jcm);
        assertNull(jcm.getCurrentUser());
        jcm.requestNotifications(new LSContentRequest(LSContentRequest.ID_NA, rec));
        await(rec.calls, 3);
        assertEquals("error NOTIFICATION_LIST_ERROR 401", rec.calls.get(2));

        LoginRec reg = new LoginRec();
        // nanoTime makes the user name unique, so repeated runs against the same server do not
        // register a taken name.
        String name = "sdk" + System.nanoTime();
        login.register(jcm, name, name + "@example.com", "pw-1", "pw-1", reg);
        await(() -> reg.answer != null);
        assertEquals("register true", reg.answer);
        assertEquals(name, reg.user.username);
        assertFalse(reg.user.apiKey.isEmpty());
    }

    // Job 14: star, downvote and follow reach the server; POST sets, DELETE clears.
    @Test
    public void starDownvoteAndFollowReachTheServer() throws Exception {
        login(new Login(), "maya", "stars-2");
        Base b = new Base();
        // As the checks below show, passing true leaves the item unstarred and false stars it.
        // This first call clears any star left on the server.
        jcm.requestSetStar(LSContentType.CONTENT_VIDEO, true, "18513", b);
        jcm.requestSetDownvote(true, "18513", b);
        jcm.requestVideo("18513", b);
        // Three answers: two meta replies and the video.
        await(b.calls, 3);
        LSVideo before = (LSVideo) b.last;
        assertFalse(before.starred || before.downvoted);
        jcm.requestSetStar(LSContentType.CONTENT_VIDEO, false, "18513", b);
        jcm.requestSetDownvote(false, "18513", b);
        jcm.requestVideo("18513", b);
        await(b.calls, 6);
        assertEquals(Arrays.asList("meta 200", "meta 200", "video"), b.calls.subList(3, 6));
        LSVideo after = (LSVideo) b.last;
        assertTrue(after.starred && after.downvoted);
        assertEquals(before.stars + 1, after.stars);
        assertEquals(before.downvotes + 1, after.downvotes);
        // Clears the star and downvote again so the next run starts from the same state.
        jcm.requestSetStar(LSContentType.CONTENT_VIDEO, true, "18513", b);
        jcm.requestSetDownvote(true, "18513", b);

        jcm.requestSetStar(LSContentType.CONTENT_PHOTO, false, "502", b);
        jcm.requestPhoto("502", b);
        // Ten answers in all: six before, the two restoring calls, then the star and the photo
        // read.
        await(b.calls, 10);
        assertTrue(((LSPhoto) b.last).starred);
        jcm.requestSetStar(LSContentType.CONTENT_PHOTO, true, "502", b);

        // Unlike star, follow takes false to unfollow and true to follow. The count reaches 13
        // with the photo's restoring call included.
        jcm.requestSetFollow(1, false, b);
        jcm.requestUserDetails(1, b);
        await(b.calls, 13);
        assertFalse(((LSUser) b.last).following);
        jcm.requestSetFollow(1, true, b);
        jcm.requestUserDetails(1, b);
        await(b.calls, 15);
        assertTrue(((LSUser) b.last).following);
    }

    // Job 16: the Logger is silent by default; with the real logger it writes to the Android log.
    @Test
    public void loggerSilentByDefaultRealLoggerWritesToLog() throws Exception {
        Logger.logE("SdkTest", "quiet");
        Logger.logW("SdkTest", "quiet");
        // The default Logger instance writes nothing to the Android log.
        assertTrue(ShadowLog.getLogsForTag("SdkTest").isEmpty());

        Field instance = Logger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object plain = instance.get(null);
        try {
            // The current instance is saved and cleared before the real logger is enabled. The
            // finally block disables it and puts the saved instance back, so other tests see the
            // silent default.
            instance.set(null, null);
            Logger.setRealLoggerEnabled(true);
            Logger.logE("SdkTest", "e");
            Logger.logW("SdkTest", "w");
            Logger.logI("SdkTest", "i");
            Logger.logD("SdkTest", "d");
            Logger.logV("SdkTest", "v");
        } finally {
            Logger.setRealLoggerEnabled(false);
            instance.set(null, plain);
        }
        List<Integer> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkTest")) types.add(item.type);
        // One entry per call, at the matching level and in call order.
        assertEquals(Arrays.asList(Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE), types);
        assertEquals("e", ShadowLog.getLogsForTag("SdkTest").get(0).msg);
    }

    // LSContentRequest: hasNext, next, previous and the query parameters.
    @Test
    public void pagingRules() {
        LSContentRequest r = new LSContentRequest(3);
        assertTrue(r.hasNext());
        // previous() at page 0 reports false, and the page stays 0.
        assertFalse(r.previous());
        assertEquals(0, r.getPage());
        // Pages 0 and 1 add no page parameter; page 2 is the first to carry one.
        assertEquals("3d=true&per_page=30", query(r));
        assertTrue(r.next());
        assertEquals(1, r.getPage());
        assertEquals("3d=true&per_page=30", query(r));
        ResponseMeta.Pagination p = new ResponseMeta.Pagination();
        p.totalPages = 3;
        // Before pagination is known hasNext is true. With three total pages, next() returns
        // whether the new page is still within 1 to 3.
        r.setResponsePagination(p);
        assertTrue(r.next());
        assertEquals("3d=true&per_page=30&page=2", query(r));
        assertTrue(r.hasNext());
        assertTrue(r.next());
        assertFalse(r.hasNext());
        assertFalse(r.next());
        assertFalse(r.next());
        // Two next() calls past page 3 still advanced the page to 5.
        assertEquals(5, r.getPage());
        assertFalse(r.previous());
        // From 5, previous() to 4 is out of range and returns false; to 3 is in range and returns
        // true.
        assertTrue(r.previous());
        assertEquals(3, r.getPage());
        // A negative page has no next; reset returns to page 0, where hasNext is true again.
        r.setPage(-1);
        assertFalse(r.hasNext());
        r.reset();
        assertTrue(r.hasNext());
        assertEquals(0, r.getPage());

        r.setSearchQuery("ship");
        // A query set after construction adds no q parameter. Only the constructor's query is
        // sent, percent-encoded, ahead of per_page.
        assertEquals("3d=true&per_page=30", query(r));
        assertEquals("3d=true&q=red%20ship&per_page=30", query(new LSContentRequest("red ship")));
    }

    private static String query(LSContentRequest r) {
        // Lets a request write its parameters into an empty builder and returns the encoded query
        // string.
        return r.appendQueryParameters(new Uri.Builder()).build().getEncodedQuery();
    }

    // JSONUpdateListenerBase sends each response type to its handler.
    @Test
    public void eachResponseTypeReachesItsHandler() throws Exception {
        Base b = new Base();
        jcm.requestDiscover(b);
        jcm.requestAllCategories(b);
        jcm.requestCategory(2, b);
        jcm.requestAllChannels(b);
        jcm.requestChannel(30, b);
        jcm.requestUserFollowers(1, b);
        jcm.requestAllPhotos(b);
        jcm.requestSearchVideos("live", b);
        await(b.calls, 8);
        // Answers are recorded in the order the requests were made. A category, channel or user
        // list each reaches its own handler.
        assertEquals(Arrays.asList("discover", "categories", "category", "channels", "channel", "users", "photos", "videos"), b.calls);
        // The search for "live" returns the live video 18520 first.
        assertEquals(18520, (int) ((LSVideoList) b.last).keySet().iterator().next());
        jcm.requestCategory(99, b);
        await(b.calls, 9);
        // An unknown category's 404 reaches onJSONErrorResponse with its meta code.
        assertEquals("error 404", b.calls.get(8));
    }

    // Search words with spaces reach the server whole.
    @Test
    public void searchQueriesAreSentEncoded() throws Exception {
        Base b = new Base();
        jcm.requestSearchVideos("the bunny", b);
        await(b.calls, 1);
        assertEquals("videos", b.calls.get(0));
        // A two-word query matches only 14450, so the space is sent as part of one query.
        assertEquals(Arrays.asList(14450), new ArrayList<>(((LSVideoList) b.last).keySet()));
        jcm.requestSearchPhotos("the landing", b);
        await(b.calls, 2);
        assertEquals("photos", b.calls.get(1));
        assertEquals(Arrays.asList(501), new ArrayList<>(((LSPhotoList) b.last).keySet()));
    }

    // Answers the stand-in never gives: no meta, a non-200 meta code, a body that is not JSON.
    @Test
    public void malformedAnswersBecomeErrors() throws Exception {
        final Map<String, String> bodies = new HashMap<>();
        bodies.put("/api/v1/videos", "{\"data\":[]}");
        bodies.put("/api/v1/notifications", "{\"meta\":{\"code\":500,\"message\":\"down\"}}");
        bodies.put("/api/v1/search", "not json");
        bodies.put("/api/v1/channels/4/videos", "{\"meta\":{\"code\":503}}");
        // A JSON array where an object is expected reaches Base as a retrieval error.
        bodies.put("/api/v1/users/4/followers", "[1,2]");
        bodies.put("/api/v1/categories/5/photos", "{\"meta\":{\"code\":403}}");
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] out = bodies.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        String api = System.getProperty("zenleria.api");
        try {
            System.setProperty("zenleria.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            JSONContentManager bad = new LSContentManager(RuntimeEnvironment.getApplication()).getJSONContentManager();
            // The property is restored as soon as the manager exists. The requests below still go
            // to the local server, so the manager keeps the base URL it read at construction.
            System.setProperty("zenleria.api", api);
            Rec rec = new Rec();
            LSContentRequest videos = new LSContentRequest(LSContentRequest.ID_NA, rec);
            // The request is put on its last known page, so hasNext is false before the failed
            // answer.
            ResponseMeta.Pagination p = new ResponseMeta.Pagination();
            p.totalPages = 1;
            videos.setResponsePagination(p);
            videos.next();
            assertFalse(videos.hasNext());
            bad.requestVideos(videos);
            bad.requestNotifications(new LSContentRequest(LSContentRequest.ID_NA, rec));
            LSContentRequest search = new LSContentRequest("x");
            search.setListener(rec);
            bad.requestSearchAll(search);
            bad.requestVideosInChannel(new LSContentRequest(4, rec));
            bad.requestPhotosInCategory(new LSContentRequest(5, rec));
            Base b = new Base();
            bad.requestUserFollowers(4, b);
            await(rec.calls, 5);
            await(b.calls, 1);
            assertEquals("[retrieval error]", b.calls.toString());
            // A body without meta and one that is not JSON give code 0, while a meta code such as
            // 500 is passed on. Channel and category errors carry no code.
            assertEquals(Arrays.asList("error VIDEO_LIST_ERROR 0", "error NOTIFICATION_LIST_ERROR 500",
                    "error CONTENT_LIST_ERROR 0", "channel error VIDEO_LIST_ERROR", "category error PHOTO_LIST_ERROR"), rec.calls);
            // After the error, hasNext is true again for this request.
            assertTrue(videos.hasNext());
        } finally {
            // Restored again in case the test failed before the earlier restore.
            System.setProperty("zenleria.api", api);
            server.stop(0);
        }
    }

    // LSVideo, LSPhoto and LSMedia: wrapped or bare items, missing sections and keys, fallbacks.
    @Test
    public void mediaParsingBranches() throws Exception {
        // An item wrapped in a data object is unwrapped. Missing sections and keys fall back to
        // defaults, which the assertions below spell out.
        LSVideo v = new LSVideo(new JSONObject("{\"data\":{\"id\":7,\"type\":\"video\",\"title\":\"T\",\"live\":true,"
                + "\"created_at\":\"2016-01-26T12:00:00.000+0000\",\"updated_at\":\"yesterday\","
                + "\"versions\":{\"hls\":\"h.m3u8\"},\"posters\":{\"small\":\"s.png\"}}}"));
        assertEquals(7, (int) v.id);
        assertEquals("T", v.title);
        assertTrue(v.live);
        assertEquals("h.m3u8", v.versions.hls);
        // A missing mobile version becomes an empty string, while a missing banners section leaves
        // its fields null.
        assertEquals("", v.versions.mobileUrl);
        assertNull(v.banners.largeBanner);
        // With no banners, the image comes from the small poster.
        assertEquals("s.png", v.getImageUri());
        assertEquals(1453809600000L, v.createdAt.getTime());
        // An updated_at value that does not parse leaves the date null instead of failing.
        assertNull(v.updatedAt);
        // Missing views default to the string "0", and a missing user gives user id 0.
        assertEquals("0", v.views);
        assertEquals(0, v.user.userId);
        assertFalse(v.downloadAllowed());
        LSVideo copy = new LSVideo();
        // copyFrom carries over nested values such as versions and the image source.
        copy.copyFrom(v);
        assertEquals("T", copy.title);
        assertEquals("h.m3u8", copy.versions.hls);
        assertEquals("s.png", copy.getImageUri());

        // The same fields also parse from an object with no data wrapper. A numeric views value
        // becomes the string "12".
        LSVideo bare = new LSVideo(new JSONObject("{\"id\":8,\"type\":\"video\",\"download\":true,\"views\":12,"
                + "\"banners\":{\"medium\":\"m.png\"},\"user\":{\"id\":2,\"username\":\"maya\"}}"));
        // A medium banner is used as the image.
        assertEquals("m.png", bare.getImageUri());
        assertEquals("12", bare.views);
        assertEquals("maya", bare.user.userName);
        assertTrue(bare.downloadAllowed());

        // Factory.create picks the subclass from the "type" value.
        LSPhoto photo = (LSPhoto) LSContent.Factory.create(new JSONObject(
                "{\"data\":{\"id\":5,\"type\":\"photo\",\"versions\":{\"medium\":\"md.png\",\"thumbnail\":\"t.png\"}}}"));
        assertEquals(LSContentType.CONTENT_PHOTO, photo.mContentType);
        assertEquals("md.png", photo.getImageUri());
        LSPhoto photoCopy = new LSPhoto();
        photoCopy.copyFrom(photo);
        assertEquals("t.png", photoCopy.versions.thumbnail);
        // A photo needs downloading to play until it has a local URL.
        assertTrue(photo.downloadToPlay());
        photo.localUrl = "/sdcard/p.jpg";
        assertFalse(photo.downloadToPlay());
        photo.ensureLocalUrlStartsWithFileScheme();
        assertEquals("file:///sdcard/p.jpg", photo.localUrl);
        try {
            // A type that is not a media kind makes the factory throw JSONException.
            LSContent.Factory.create(new JSONObject("{\"type\":\"user\"}"));
            fail("a user is no media");
        } catch (JSONException expected) {
        }
    }
}
