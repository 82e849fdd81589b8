/*
 * Stand-in for the bought 360° renderer library's media source: one per URI, made by
 * OrionContext. It keeps its URI and listener; nothing is loaded or decoded. The playback
 * commands do nothing here, and OrionVideoSource reports them.
 */
package fi.solnotec.orion360.source;

import android.content.Context;

public abstract class OrionSource {
    protected final Context mContext;
    protected final String mURI;
    protected OrionSourceListener mListener;
    protected int mMaxTextureSize;

    protected OrionSource(Context context, String uri, OrionSourceListener listener) {
        mContext = context;
        mURI = uri;
        mListener = listener;
    }

    public String getURI() {
        return mURI;
    }

    public void setMaxTextureSize(int maxTextureSize) {
        mMaxTextureSize = maxTextureSize;
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seekTo(int positionMillisec) {
    }

    public void setLooping(boolean looping) {
    }

    public void releaseSource() {
    }

    /**
     * After this the source reports nothing more.
     */
    public void destroy() {
        mListener = null;
    }
}
