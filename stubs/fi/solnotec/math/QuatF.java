/*
 * Stand-in for the bought 360° renderer library's quaternion: holds a rotation (identity when
 * new); nothing here computes with it.
 */
package fi.solnotec.math;

public class QuatF {
    public float w = 1f;
    public float x;
    public float y;
    public float z;
}
