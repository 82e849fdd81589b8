/*
 * Stand-in for the bought 360° renderer library's 3D vector: three floats and the rotation about
 * Z that the player uses to align the device vector with the display.
 */
package fi.solnotec.math;

public class Vec3F {
    public float x;
    public float y;
    public float z;

    public Vec3F(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns a new vector turned by the given radians about the Z axis, counter-clockwise.
     */
    public Vec3F rotateZ(float radians) {
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        return new Vec3F(x * cos - y * sin, x * sin + y * cos, z);
    }
}
