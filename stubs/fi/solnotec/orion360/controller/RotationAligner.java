/*
 * Stand-in for the bought 360° renderer library's rotation aligner, which lines the device's
 * rotation up with the display for its bound camera. Here it only keeps the align vector.
 */
package fi.solnotec.orion360.controller;

import fi.solnotec.math.Vec3F;

public class RotationAligner extends OrionController {
    private Vec3F mDeviceAlignVector;

    public void setDeviceAlignVector(Vec3F alignVector) {
        mDeviceAlignVector = alignVector;
    }
}
