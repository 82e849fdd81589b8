/*
 * Robolectric tests that build LsMedia, LsUser and LsBaobabShow from small hand-written JSON. They
 * check which getters are filled in, which fall back to another key, and which stay null, "" or 0
 * when keys are missing. LsMedia's constructor fills the shared LsAPI USER_DB singleton, so studio
 * entries carry over from one construction to the next.
 */
package com.syrador.cardboard;

import com.syrador.cardboard.lsutil.LsAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * LsMedia, LsUser and LsBaobabShow read from API JSON shaped as the stand-in server sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    private static JSONObject json(String text) throws Exception {
        // Every single quote becomes a double quote, so no value may contain an apostrophe.
        return new JSONObject(text.replace('\'', '"'));
    }

    private static String media(long id, String user, String rest) {
        // rest holds comma-joined members without braces. For example, media(5, u,
        // "'type':'video'") gives title T5, description D and slug s5.
        return "{'id':" + id + ",'title':'T" + id + "','description':'D','slug':'s" + id + "','user':" + user + "," + rest + "}";
    }

    private static String user(long id, String name) {
        // This object lacks the counts and names, so it never yields a complete user.
        return "{'id':" + id + ",'slug':'u','username':'" + name + "','featured':true,'verified':false,'avatar_url':'a.png'}";
    }

    @Test
    public void mediaTakesUrlsAndDurationByTypeAndLiveness() throws Exception {
        // One map holds both video URLs and image sizes, so it serves the video, live and photo
        // cases.
        String versions = "'versions':{'mobile':'m.mp4','mobile_hls':'l.m3u8','large':'big.png','medium':'mid.png'}";
        LsMedia video = new LsMedia(json(media(990101, user(990, "studio"),
                "'type':'video','duration':95,'ou_3d':true,'views':12,'categories':[{'name':'Space'},{'name':'Other'}],"
                        + "'posters':{'medium':'p.png'}," + versions)));
        assertEquals(95, video.getDuration());
        // A non-live video plays the mobile URL; the live case below expects mobile_hls instead.
        assertEquals("m.mp4", video.getVideoUrl());
        // The medium poster is used for the card, the background and the 360 preview alike.
        assertEquals("p.png", video.getCardImageUrl());
        assertEquals("p.png", video.getBackgroundImageUrl());
        assertEquals("p.png", video.get360Preview());
        // Only the first category name is kept, so Space and not Other.
        assertEquals("Space", video.getCategory());
        assertTrue(video.isOu3d());
        assertFalse(video.isSbs3d() || video.isLive() || video.isPhoto());
        assertEquals(12, video.getViewcount());
        // starcount reads 0 when the key is absent.
        assertEquals(0, video.getStarcount());
        // The studio is cached once by id, as an id-only entry.
        assertEquals(990, video.getStudio());
        // USER_DB uses Long keys; get(990) would box to Integer and find nothing.
        LsUser studio = LsAPI.getInstance().USER_DB.get(990L);
        assertEquals("studio", studio.getUsername());
        // The user JSON has no counts or names, so the cached entry is not marked complete.
        assertFalse(studio.complete);

        LsMedia live = new LsMedia(json(media(990102, user(990, "renamed"),
                "'type':'video','duration':100,'live':true,'posters':{'medium':'p.png'}," + versions)));
        assertTrue(live.isLive());
        // Being live forces the duration to 0 even though 'duration' is 100.
        assertEquals(0, live.getDuration());
        assertEquals("l.m3u8", live.getVideoUrl());
        // The second item's username "renamed" is ignored, because 990 is already cached.
        assertEquals("studio", LsAPI.getInstance().USER_DB.get(990L).getUsername());

        LsMedia photo = new LsMedia(json(media(990103, user(991, "p"), "'type':'photo'," + versions)));
        assertTrue(photo.isPhoto());
        // A photo's playable URL and card image both come from the large version.
        assertEquals("big.png", photo.getVideoUrl());
        assertEquals("big.png", photo.getCardImageUrl());
        assertEquals(0, photo.getDuration());
        LsMedia medium = new LsMedia(json(media(990104, user(991, "p"), "'type':'photo','versions':{'medium':'mid.png'}")));
        // With only a medium version, the background resolves to it while the 360 preview stays
        // null.
        assertEquals("mid.png", medium.getBackgroundImageUrl());
        assertNull(medium.get360Preview());
    }

    @Test
    public void mediaWithMissingKeys() throws Exception {
        // A video without duration stops parsing before its URLs.
        LsMedia noDuration = new LsMedia(json(media(990201, user(992, "x"),
                "'type':'video','posters':{'medium':'p.png'},'versions':{'mobile':'m.mp4'}")));
        // Members read before the missing duration are kept, such as the title T990201.
        assertEquals("T990201", noDuration.getTitle());
        assertNull(noDuration.getVideoUrl());
        // Categories and posters are optional.
        LsMedia bare = new LsMedia(json(media(990202, user(992, "x"), "'type':'video','duration':5,'versions':{'mobile':'m.mp4'}")));
        assertNull(bare.getCategory());
        // A missing poster gives "" while a missing category gives null, so callers face both
        // kinds of empty.
        assertEquals("", bare.getCardImageUrl());
        assertEquals("m.mp4", bare.getVideoUrl());
        // Without a title nothing after the id is read.
        LsMedia noTitle = new LsMedia(json("{'id':990203,'description':'D','slug':'s','type':'video','duration':5}"));
        assertEquals(990203, noTitle.getId());
        // Only the id survives; description is null and duration is 0.
        assertNull(noTitle.getDescription());
        assertEquals(0, noTitle.getDuration());
        // No background URL: no URI, and toString still works.
        assertNull(noTitle.getBackgroundImageURI());
        // toString writes a null URI as the text 'null' instead of failing.
        assertTrue(noTitle.toString().contains("backgroundImageURI='null'"));
    }

    @Test
    public void userIsCompleteOnlyWithEveryRequiredKey() throws Exception {
        // These are the keys that together make complete true in the full case below.
        String required = "'id':7,'slug':'maya','username':'maya','avatar_url':'a.png','featured':false,'verified':true,"
                + "'photos_count':2,'videos_count':3,'first_name':'Maya','last_name':'Lind'";
        LsUser full = new LsUser(json("{" + required + ",'bio':'b','following_count':4,'following':true,'email':'m@x.org'}"));
        assertTrue(full.complete);
        assertTrue(full.isFollowing());
        assertEquals("m@x.org", full.getEmail());
        // gender is absent and reads null, and the user is still complete without it.
        assertNull(full.getGender());
        assertEquals(4, full.getFollowingCount());

        LsUser noBio = new LsUser(json("{" + required + ",'following_count':4}"));
        // A missing bio alone is enough to make the user incomplete.
        assertFalse(noBio.complete);
        assertEquals("Lind", noBio.getLastName());
        // following_count is given as 4 yet reads 0 once bio is missing.
        assertEquals(0, noBio.getFollowingCount());
    }

    @Test
    public void showBannerFallsBackToSmallAndNeedsThePhoneBackground() throws Exception {
        String head = "'id':6,'slug':'invasion','title':'INVASION!','description':'d','kind':'series','logo':'l.png','masthead':'m.png'";
        LsBaobabShow full = new LsBaobabShow(json("{" + head
                + ",'banners':{'medium':'bm.png','small':'bs.png'},'backgrounds':{'phone':'bg.png'}}"));
        assertEquals(6, full.getId());
        assertEquals("m.png", full.getMastheadUrl());
        assertEquals("bm.png", full.getBannerUrl());
        assertEquals("bg.png", full.getBackgroundUrl());

        LsBaobabShow small = new LsBaobabShow(json("{" + head + ",'banners':{'small':'bs.png'},'backgrounds':{'phone':'bg.png'}}"));
        // Without a medium banner, the banner falls back to the small one.
        assertEquals("bs.png", small.getBannerUrl());

        LsBaobabShow noPhone = new LsBaobabShow(json("{" + head + ",'banners':{'medium':'bm.png','small':'bs.png'},'backgrounds':{}}"));
        // Without a phone background, the banner is null as well, even though both banner sizes
        // are present.
        assertNull(noPhone.getBannerUrl());
        assertNull(noPhone.getBackgroundUrl());

        LsBaobabShow noLogo = new LsBaobabShow(json("{'id':8,'slug':'s','title':'t','description':'d','kind':'k','masthead':'m.png'}"));
        assertEquals("k", noLogo.getKind());
        // kind is still read, but without a logo the masthead reads null although 'masthead' is
        // given.
        assertNull(noLogo.getMastheadUrl());
    }
}
