/*
 * Stand-in for the bought 360° renderer library's content base. A content asks for the sources
 * of its URIs and holds the playback state, seek position and looping wanted for them, each with
 * the priority OrionContext resolves them by (a newer command beats an older one). Source events
 * from OrionContext are passed on to the registered listeners when the source is one of this
 * content's URIs.
 */
package fi.solnotec.orion360;

import android.graphics.ImageFormat;

import fi.solnotec.orion360.source.OrionCameraSource;
import fi.solnotec.orion360.source.OrionSource;
import fi.solnotec.orion360.source.OrionVideoSource;

import java.util.ArrayList;
import java.util.List;

public abstract class OrionContentBase extends OrionObject {

    public enum VideoPlaybackState {
        PLAY,
        PAUSE,
        STOP,
    }

    /**
     * Contents start playing, at priority 0, so any later command wins.
     */
    private VideoPlaybackState mVideoPlaybackState = VideoPlaybackState.PLAY;
    private int mPlaybackStatePriority = 0;
    private boolean mLooping = false;
    private int mLoopingPriority = -1;
    private int mSeekPosition = 0;
    private int mSeekPriority = -1;

    private final List<OrionContentListener> mListeners = new ArrayList<OrionContentListener>();

    /**
     * The URIs whose sources this content needs. Never holds null.
     */
    public abstract List<String> getSourceURIs();

    public void play() {
        setVideoPlaybackState(VideoPlaybackState.PLAY);
    }

    public void pause() {
        setVideoPlaybackState(VideoPlaybackState.PAUSE);
    }

    public void stop() {
        setVideoPlaybackState(VideoPlaybackState.STOP);
    }

    private void setVideoPlaybackState(VideoPlaybackState state) {
        mVideoPlaybackState = state;
        mPlaybackStatePriority = OrionContext.createContentStatePriority();
        OrionContext.notifyContentPlaybackStateChanged();
    }

    public void seekTo(int positionMs) {
        mSeekPosition = positionMs;
        mSeekPriority = OrionContext.createContentStatePriority();
        OrionContext.notifyContentPlaybackStateChanged();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        mLoopingPriority = OrionContext.createContentStatePriority();
        OrionContext.notifyContentPlaybackStateChanged();
    }

    public VideoPlaybackState getVideoPlaybackState() {
        return mVideoPlaybackState;
    }

    public int getPlaybackStatePriority() {
        return mPlaybackStatePriority;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public int getLoopingPriority() {
        return mLoopingPriority;
    }

    public int getSeekPosition() {
        return mSeekPosition;
    }

    public int getSeekPriority() {
        return mSeekPriority;
    }

    public void registerUpdateListener(OrionContentListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterUpdateListener(OrionContentListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * A copy of the listeners when the source is one of this content's, else none.
     */
    private List<OrionContentListener> listenersFor(OrionSource source) {
        synchronized (mListeners) {
            if (source == null || !getSourceURIs().contains(source.getURI())) {
                return new ArrayList<OrionContentListener>();
            }
            return new ArrayList<OrionContentListener>(mListeners);
        }
    }

    void onInvalidURI(OrionSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onInvalidURI(this, source.getURI());
    }

    void onSourceURIChanged(OrionSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onSourceURIChanged(this, source.getURI());
    }

    void onVideoPrepared(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoPrepared(this, source.getURI());
    }

    void onVideoSeekStarted(OrionVideoSource source, int positionMs) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoSeekStarted(this, source.getURI(), positionMs);
    }

    void onVideoSeekCompleted(OrionVideoSource source, int positionMs) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoSeekCompleted(this, source.getURI(), positionMs);
    }

    void onVideoPositionChanged(OrionVideoSource source, int positionMs) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoPositionChanged(this, source.getURI(), positionMs);
    }

    void onVideoDurationUpdate(OrionVideoSource source, int durationMs) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoDurationUpdate(this, source.getURI(), durationMs);
    }

    void onVideoStarted(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoStarted(this, source.getURI());
    }

    void onVideoCompleted(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoCompleted(this, source.getURI());
    }

    void onVideoPaused(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoPaused(this, source.getURI());
    }

    void onVideoStopped(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoStopped(this, source.getURI());
    }

    void onVideoSizeChanged(OrionVideoSource source, int width, int height) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoSizeChanged(this, source.getURI(), width, height);
    }

    void onVideoBufferingStart(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoBufferingStart(this, source.getURI());
    }

    void onVideoBufferingEnd(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoBufferingEnd(this, source.getURI());
    }

    void onVideoBufferingUpdate(OrionVideoSource source, int start, int end) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoBufferingUpdate(this, source.getURI(), start, end);
    }

    void onVideoRenderingStart(OrionVideoSource source) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoRenderingStart(this, source.getURI());
    }

    void onVideoError(OrionVideoSource source, int what, int extra) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoError(this, source.getURI(), what, extra);
    }

    void onVideoInfo(OrionVideoSource source, int what, String extra) {
        for (OrionContentListener l : listenersFor(source)) l.onVideoInfo(this, source.getURI(), what, extra);
    }

    /**
     * Camera preview frames come in the camera's NV21 format. Returns how many listeners still
     * hold the data.
     */
    int onCameraPreviewFrame(OrionCameraSource source, int maxFps, int width, int height, byte[] data) {
        int holding = 0;
        for (OrionContentListener l : listenersFor(source)) {
            if (l.onCameraPreviewFrame(this, source.getURI(), width, height, ImageFormat.NV21, data)) {
                holding++;
            }
        }
        return holding;
    }
}
