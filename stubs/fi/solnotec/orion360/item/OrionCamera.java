/*
 * Stand-in for the bought 360° renderer library's camera: keeps its field of view, zoom, VR eye
 * settings and yaw. Nothing is drawn. A rotation-base controller (SensorFusion) tells it when it
 * binds or releases it.
 */
package fi.solnotec.orion360.item;

import fi.solnotec.math.QuatF;

public class OrionCamera {
    private float mPerspectiveDFOVDeg = 90f;
    private float mZoom = 1f;
    private float mZoomMax = 1f;
    private float mVRCameraDistance;
    private float mVRCameraFocalDistance;
    private float mRotationYaw;

    public void onRotationBaseControllerBound(QuatF rotationBase) {
    }

    public void onRotationBaseControllerReleased(QuatF rotationBase) {
    }

    /**
     * Diagonal field of view, in degrees, at zoom 1.
     */
    public void setPerspectiveDFOVDeg(float degrees) {
        mPerspectiveDFOVDeg = degrees;
    }

    public void setZoom(float zoom) {
        mZoom = zoom;
    }

    public void setZoomMax(float zoomMax) {
        mZoomMax = zoomMax;
    }

    public void setVRCameraDistance(float distance) {
        mVRCameraDistance = distance;
    }

    public void setVRCameraFocalDistance(float distance) {
        mVRCameraFocalDistance = distance;
    }

    /**
     * Radians.
     */
    public void setRotationYaw(float yaw) {
        mRotationYaw = yaw;
    }
}
