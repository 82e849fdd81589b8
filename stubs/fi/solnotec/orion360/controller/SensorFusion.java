/*
 * Stand-in for the bought 360° renderer library's sensor fusion, the controller that turns bound
 * cameras with the device. It reads no sensors, so it reports itself unavailable; a bound camera
 * is still told it has a rotation base (which stays the identity).
 */
package fi.solnotec.orion360.controller;

import android.content.Context;

import fi.solnotec.math.QuatF;
import fi.solnotec.orion360.item.OrionCamera;

public class SensorFusion extends OrionController {
    private final QuatF mRotation = new QuatF();
    private boolean mMagnetometerEnabled = true;

    public SensorFusion(Context context) {
    }

    public boolean isAvailable() {
        return false;
    }

    public void setMagnetometerEnabled(boolean enabled) {
        mMagnetometerEnabled = enabled;
    }

    public void stopListening() {
    }

    @Override
    protected void onControllableBound(Object controllable) {
        if (controllable instanceof OrionCamera) {
            ((OrionCamera) controllable).onRotationBaseControllerBound(mRotation);
        }
    }

    @Override
    protected void onControllableReleased(Object controllable) {
        if (controllable instanceof OrionCamera) {
            ((OrionCamera) controllable).onRotationBaseControllerReleased(mRotation);
        }
    }
}
