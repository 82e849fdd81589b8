/*
 * Stand-in for the bought 360° renderer library's 2D vector: a plain pair of floats, used for
 * display tap positions.
 */
package fi.solnotec.math;

public class Vec2F {
    public float x;
    public float y;

    public Vec2F(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
