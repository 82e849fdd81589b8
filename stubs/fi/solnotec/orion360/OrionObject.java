/*
 * Stand-in for the bought 360° renderer library's shared object base: the floating reference
 * flag that keeps an object alive while no other object holds it. Here it is only a flag; nothing
 * is freed.
 */
package fi.solnotec.orion360;

public abstract class OrionObject {
    private boolean mFloatingReference;

    public void setFloatingReference(boolean floatingReference) {
        mFloatingReference = floatingReference;
    }
}
