/*
 * Stand-in for the bought 360° renderer library's presentation settings of a viewport (barrel
 * distortion for VR lenses and which eye it is). Nothing is drawn: the values are only kept.
 */
package fi.solnotec.orion360;

public class OrionPresentationConfig extends OrionObject {

    /**
     * Which eye a viewport shows: NEGATIVE the left, POSITIVE the right.
     */
    public enum VRMode {
        NEGATIVE,
        POSITIVE,
    }

    private boolean mBarrelDistortionEnabled;
    private float[] mBarrelDistortionCoeffs = new float[4];
    private float mBarrelFillScale = 1f;
    private float mBarrelLensCenterOffsetX;
    private float mBarrelLensCenterOffsetY;
    private VRMode mVRMode;

    public void setBarrelDistortionEnabled(boolean enabled) {
        mBarrelDistortionEnabled = enabled;
    }

    public void setBarrelDistortionCoeffs(float c0, float c1, float c2, float c3) {
        mBarrelDistortionCoeffs = new float[] { c0, c1, c2, c3 };
    }

    public void setBarrelFillScale(float scale) {
        mBarrelFillScale = scale;
    }

    public void setBarrelLensCenterOffset(float x, float y) {
        mBarrelLensCenterOffsetX = x;
        mBarrelLensCenterOffsetY = y;
    }

    public void setVRMode(VRMode mode) {
        mVRMode = mode;
    }
}
