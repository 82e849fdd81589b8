/*
 * Stand-in for the bought 360° renderer library's source listener: the events a media source
 * reports (OrionContext's listener passes them on to every content).
 */
package fi.solnotec.orion360.source;

public interface OrionSourceListener {
    void onInvalidURI(OrionSource source);

    void onSourceURIChanged(OrionSource source);

    void onVideoPrepared(OrionVideoSource source);

    void onVideoSeekStarted(OrionVideoSource source, int positionMillisec);

    void onVideoSeekCompleted(OrionVideoSource source, int positionMillisec);

    void onVideoPositionChanged(OrionVideoSource source, int positionMillisec);

    void onVideoDurationUpdate(OrionVideoSource source, int durationMilliSec);

    void onVideoStarted(OrionVideoSource source);

    void onVideoCompleted(OrionVideoSource source);

    void onVideoPaused(OrionVideoSource source);

    void onVideoStopped(OrionVideoSource source);

    void onVideoSizeChanged(OrionVideoSource source, int width, int height);

    void onVideoBufferingStart(OrionVideoSource source);

    void onVideoBufferingEnd(OrionVideoSource source);

    void onVideoBufferingUpdate(OrionVideoSource source, int start, int end);

    void onVideoRenderingStart(OrionVideoSource source);

    void onVideoError(OrionVideoSource source, int what, int extra);

    void onVideoInfo(OrionVideoSource source, int what, String extra);

    /**
     * Returns how many handlers still hold the frame data.
     */
    int onCameraPreviewFrame(OrionCameraSource source, int maxFps, int width, int height, byte[] data);
}
