/*
 * Stand-in for the bought 360° renderer library's control panel base: it drives the content and
 * camera it controls, so play, pause, stop, looping and seek go to that content. The drawn
 * controls belong to subclasses.
 */
package fi.solnotec.orion360.extension;

import android.content.Context;

import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.item.OrionCamera;

public class ControlPanel {
    protected final Context mContext;
    protected OrionContentBase mControlledContent;
    protected OrionCamera mControlledCamera;

    public ControlPanel(Context context) {
        mContext = context;
    }

    /**
     * Null detaches the panel from its content.
     */
    public void setControlledContent(OrionContentBase content) {
        mControlledContent = content;
    }

    public void setControlledCamera(OrionCamera camera) {
        mControlledCamera = camera;
    }

    public void play() {
        if (mControlledContent != null) {
            mControlledContent.play();
        }
    }

    public void pause() {
        if (mControlledContent != null) {
            mControlledContent.pause();
        }
    }

    public void stop() {
        if (mControlledContent != null) {
            mControlledContent.stop();
        }
    }

    public void setLooping(boolean looping) {
        if (mControlledContent != null) {
            mControlledContent.setLooping(looping);
        }
    }

    public void seekTo(int positionMs) {
        if (mControlledContent != null) {
            mControlledContent.seekTo(positionMs);
        }
    }
}
