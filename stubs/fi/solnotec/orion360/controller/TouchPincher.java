/*
 * Stand-in for the bought 360° renderer library's pinch controller, which zooms its bound
 * camera. No gestures are read here; it keeps its settings and bindings.
 */
package fi.solnotec.orion360.controller;

import android.content.Context;

import fi.solnotec.orion360.item.OrionCamera;

public class TouchPincher extends OrionController {
    private float mMinimumDistancePx;
    private int mPriority;

    /**
     * A pinch shorter than this many dp is ignored.
     */
    public void setMinimumDistanceDp(Context context, float distanceDp) {
        mMinimumDistancePx = distanceDp * context.getResources().getDisplayMetrics().density;
    }

    public void bindControllable(OrionCamera camera, int priority) {
        mPriority = priority;
        bindControllable(camera);
    }
}
