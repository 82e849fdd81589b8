/*
 * Tests LSPlayerFragment alone inside a bare Activity. setUp adds a fresh fragment synchronously.
 * Helpers walk from the fragment's viewports to each viewport's panorama, its first content group
 * and that group's first content, then read the source URI and texture rect; camera values are
 * read the same way. The tests feed LSVideo and LSPhoto objects parsed from JSON and check which
 * URL is chosen, how side-by-side and over-under layouts split the texture between VR mode's two
 * viewports, the orientation requests, playback commands, camera field of view, and the release
 * from the shared sensor fusion on removal.
 */
package com.zenleria.android.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;

import fi.solnotec.orion360.OrionContentBase.VideoPlaybackState;
import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.OrionContext;
import fi.solnotec.orion360.item.OrionPanorama;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;

/**
 * SDK job 15: LSPlayerFragment in a plain Activity. The renderer keeps the bound viewports, their
 * panoramas, texture rects and camera values to itself, so those are read by reflection.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPlayerFragmentTest {

    private Activity activity;
    private LSPlayerFragment player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = LSPlayerFragment.newInstance();
        // commitNow creates the fragment's view and viewports before any test reads them.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, player).commitNow();
    }

    private List<?> viewports() throws Exception {
        // Holds one viewport in normal mode and two in VR mode.
        return (List<?>) field(player, "mViewports");
    }

    private OrionPanorama panorama(int viewport) throws Exception {
        return (OrionPanorama) field(viewports().get(viewport), "mItem");
    }

    private OrionContentGroup group(int viewport) throws Exception {
        return panorama(viewport).getContentGroups().get(0);
    }

    private String source(int viewport) throws Exception {
        return group(viewport).getContent(0).getSourceURI();
    }

    private Object rect(int viewport) throws Exception {
        // Compared against RectF(left, top, right, bottom). Top is 1 and bottom is 0 in every
        // expected value, so the rects run top-down from 1.
        return field(group(viewport).getContent(0), "mTextureRect");
    }

    private float camera(String name) throws Exception {
        return (Float) field(player.getCamera(), name);
    }

    /**
     * Walks up the superclass chain until some class declares the name, which lets private fields
     * inherited from library base classes be read.
     */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    private static LSVideo video(String json) throws Exception {
        // The argument is bare JSON members without braces; a "type" of video is prepended for it.
        return new LSVideo(new JSONObject("{\"type\":\"video\"," + json + "}"));
    }

    // Job 15: source choice, a 3D layout in VR mode's two viewports, playback commands.
    @Test
    public void sourceLayoutVrModeAndPlayback() throws Exception {
        assertEquals(1, viewports().size());
        // A non-live video with both versions plays the mobile URL.
        player.contentSetSource(video("\"versions\":{\"mobile\":\"http://h/m.mp4\",\"hls\":\"http://h/m.m3u8\"}"));
        assertEquals("http://h/m.mp4", source(0));
        LSVideo live = video("\"live\":true,\"sbs_3d\":true,\"versions\":{\"mobile\":\"http://h/l.mp4\",\"hls\":\"http://h/l.m3u8\"}");
        // A live video plays its HLS URL instead.
        player.contentSetSource(live);
        assertEquals("http://h/l.m3u8", source(0));
        live.localUrl = "file:///sdcard/l.mp4";
        // A local file URL takes precedence over both versions, even on the same video object.
        player.contentSetSource(live);
        assertEquals("file:///sdcard/l.mp4", source(0));

        // VR mode adds a second viewport with its own panorama, requests sensor landscape and
        // shows the same source in both viewports.
        player.setVRModeEnabled(true);
        assertEquals(2, viewports().size());
        assertNotSame(panorama(0), panorama(1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("file:///sdcard/l.mp4", source(1));
        // With sbs_3d, viewport 0 takes the left half of the texture (x 0 to 0.5) and viewport 1
        // the right half.
        assertEquals(new RectF(0, 1, 0.5f, 0), rect(0));
        assertEquals(new RectF(0.5f, 1, 1, 0), rect(1));
        // Leaving VR drops back to one viewport and clears the requested orientation.
        player.setVRModeEnabled(false);
        assertEquals(1, viewports().size());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        player.contentPause();
        assertEquals(VideoPlaybackState.PAUSE, group(0).getContent(0).getVideoPlaybackState());
        player.contentPlay();
        assertEquals(VideoPlaybackState.PLAY, group(0).getContent(0).getVideoPlaybackState());
        player.contentStop();
        assertEquals(VideoPlaybackState.STOP, group(0).getContent(0).getVideoPlaybackState());
        player.contentSeekTo(1200);
        // Seeking is read back from the content group, not from the content.
        assertEquals(1200, group(0).getSeekPosition());
        player.contentSetLooping(true);
        assertTrue(group(0).getContent(0).isLooping());
    }

    // Destroying the player makes the process-wide sensor fusion let go of its camera and aligner.
    @Test
    public void destroyReleasesTheSensorFusion() throws Exception {
        // The sensor fusion is shared by the whole process. The check after removal reads this
        // same list object, so it sees entries removed in place.
        List<?> bound = (List<?>) field(OrionContext.getSensorFusion(), "mControllables");
        Object camera = player.getCamera();
        Object aligner = field(player, "mRotationAligner");
        assertTrue(bound.contains(camera) && bound.contains(aligner));
        // Removing the fragment with commitNow runs its destruction at once.
        activity.getFragmentManager().beginTransaction().remove(player).commitNow();
        assertFalse(bound.contains(camera) || bound.contains(aligner));
    }

    // Over-under and 2D layouts, field of view and yaw from the media, and the source edge cases.
    @Test
    public void layoutFieldOfViewAndSourceRules() throws Exception {
        // VR mode is switched on first so that both viewports' rects can be checked.
        player.setVRModeEnabled(true);
        LSVideo ou = video("\"ou_3d\":true,\"versions\":{\"mobile\":\"http://h/a.mp4\"}");
        ou.fovMin = 25;
        ou.fovDefault = 50;
        ou.fovMax = 100;
        ou.yawDefault = 0.5f;
        player.contentSetSource(ou);
        // With ou_3d, viewport 0 takes the top half of the texture (y 1 to 0.5) and viewport 1 the
        // bottom half.
        assertEquals(new RectF(0, 1, 1, 0.5f), rect(0));
        assertEquals(new RectF(0, 0.5f, 1, 0), rect(1));
        // The expected values fit a 100° field (fovMax), a zoom maximum of 100/25 = 4 and a
        // starting zoom of 100/50 = 2. The yaw is the negated yawDefault.
        assertEquals(100f, camera("mPerspectiveDFOVDeg"), 1e-6);
        assertEquals(4f, camera("mZoomMax"), 1e-6);
        assertEquals(2f, camera("mZoom"), 1e-6);
        assertEquals(-0.5f, camera("mRotationYaw"), 1e-6);

        // The same URI again is ignored, layout and all.
        player.contentSetSource(video("\"versions\":{\"mobile\":\"http://h/a.mp4\"}"));
        assertEquals(new RectF(0, 1, 1, 0.5f), rect(0));
        // A new URI without 3D flags resets both viewports to the whole texture.
        player.contentSetSource(video("\"versions\":{\"mobile\":\"http://h/b.mp4\"}"));
        assertEquals(new RectF(0, 1, 1, 0), rect(0));
        assertEquals(new RectF(0, 1, 1, 0), rect(1));

        // A zero and a 200° value still end at a 50° field with zoom 1 and a zoom maximum of 50.
        player.setCameraDFov(0, 200, 50);
        assertEquals(50f, camera("mPerspectiveDFOVDeg"), 1e-6);
        assertEquals(50f, camera("mZoomMax"), 1e-6);
        assertEquals(1f, camera("mZoom"), 1e-6);

        // This live video has no HLS version, and the mobile URL is not used for live, so nothing
        // is shown.
        player.contentSetSource(video("\"live\":true,\"versions\":{\"mobile\":\"http://h/c.mp4\"}"));
        assertNull(source(0));
        LSPhoto photo = new LSPhoto(new JSONObject("{\"type\":\"photo\",\"versions\":{\"medium\":\"http://h/p.png\"}}"));
        photo.localUrl = "file:///sdcard/p.jpg";
        // The photo's local file wins over its medium version and is shown in the second VR
        // viewport as well.
        player.contentSetSource(photo);
        assertEquals("file:///sdcard/p.jpg", source(1));
        // A null item clears the source in both viewports.
        player.contentSetSource(null);
        assertNull(source(0));
        assertNull(source(1));
    }
}
