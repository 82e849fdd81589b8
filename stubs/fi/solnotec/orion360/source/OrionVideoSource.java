/*
 * Stand-in for the bought 360° renderer library's video source. Nothing is decoded: it keeps the
 * playback state and reports play, pause, stop and seek to its listener as they happen.
 */
package fi.solnotec.orion360.source;

import android.content.Context;

public class OrionVideoSource extends OrionSource {
    private boolean mPlaying;
    private boolean mStopped = true;
    private int mPosition;
    private boolean mLooping;

    public OrionVideoSource(Context context, String uri, OrionSourceListener listener) {
        super(context, uri, listener);
    }

    /**
     * OrionContext repeats its commands on every state pass, so only changes are reported.
     */
    @Override
    public void play() {
        if (!mPlaying) {
            mPlaying = true;
            mStopped = false;
            if (mListener != null) {
                mListener.onVideoStarted(this);
            }
        }
    }

    @Override
    public void pause() {
        if (mPlaying) {
            mPlaying = false;
            if (mListener != null) {
                mListener.onVideoPaused(this);
            }
        }
    }

    @Override
    public void stop() {
        if (!mStopped) {
            mPlaying = false;
            mStopped = true;
            mPosition = 0;
            if (mListener != null) {
                mListener.onVideoStopped(this);
            }
        }
    }

    @Override
    public void seekTo(int positionMillisec) {
        if (positionMillisec != mPosition) {
            mPosition = positionMillisec;
            if (mListener != null) {
                mListener.onVideoSeekStarted(this, positionMillisec);
                mListener.onVideoSeekCompleted(this, positionMillisec);
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    @Override
    public void releaseSource() {
        mPlaying = false;
        mStopped = true;
    }
}
