/*
 * Stand-in for the bought 360° renderer library's controller base: a controller acts on the
 * objects (cameras, aligners, displays) bound to it. Subclasses hear of binding and release.
 */
package fi.solnotec.orion360.controller;

import fi.solnotec.orion360.OrionObject;

import java.util.ArrayList;
import java.util.List;

public abstract class OrionController extends OrionObject {
    protected final List<Object> mControllables = new ArrayList<Object>();

    /**
     * Binding an object again does nothing.
     */
    public void bindControllable(Object controllable) {
        if (controllable != null && !mControllables.contains(controllable)) {
            mControllables.add(controllable);
            onControllableBound(controllable);
        }
    }

    public void releaseControllable(Object controllable) {
        if (mControllables.remove(controllable)) {
            onControllableReleased(controllable);
        }
    }

    protected void onControllableBound(Object controllable) {
    }

    protected void onControllableReleased(Object controllable) {
    }
}
