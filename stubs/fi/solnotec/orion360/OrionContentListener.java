/*
 * Stand-in for the bought 360° renderer library's content listener: source events as passed on
 * by a content or content group, each with the content and the source URI.
 */
package fi.solnotec.orion360;

public interface OrionContentListener {
    void onSourceURIChanged(OrionContentBase content, String uri);

    void onVideoStarted(OrionContentBase content, String uri);

    void onVideoPaused(OrionContentBase content, String uri);

    void onVideoStopped(OrionContentBase content, String uri);

    void onVideoCompleted(OrionContentBase content, String uri);

    void onVideoBufferingStart(OrionContentBase content, String uri);

    void onVideoBufferingEnd(OrionContentBase content, String uri);

    void onVideoBufferingUpdate(OrionContentBase content, String uri, int startPercent, int endPercent);

    void onVideoError(OrionContentBase content, String uri, int what, int extra);

    void onVideoSizeChanged(OrionContentBase content, String uri, int width, int height);

    void onVideoSeekStarted(OrionContentBase content, String uri, int positionMs);

    void onVideoSeekCompleted(OrionContentBase content, String uri, int positionMs);

    void onVideoPositionChanged(OrionContentBase content, String uri, int positionMs);

    void onVideoDurationUpdate(OrionContentBase content, String uri, int durationMs);

    void onVideoInfo(OrionContentBase content, String uri, int what, String info);

    void onVideoRenderingStart(OrionContentBase content, String uri);

    void onVideoPrepared(OrionContentBase content, String uri);

    void onInvalidURI(OrionContentBase content, String uri);

    /**
     * Returns true while the handler still holds the frame data.
     */
    boolean onCameraPreviewFrame(OrionContentBase content, String uri, int width, int height,
                                 int format, byte[] data);
}
