/*
 * Stand-in for the bought 360° renderer library's panorama, the sphere a viewport shows: holds
 * the content groups bound to it. Nothing is drawn.
 */
package fi.solnotec.orion360.item;

import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.OrionObject;

import java.util.ArrayList;
import java.util.List;

public class OrionPanorama extends OrionObject {
    private final List<OrionContentGroup> mContentGroups = new ArrayList<OrionContentGroup>();

    public void bindContentGroup(OrionContentGroup group) {
        if (!mContentGroups.contains(group)) {
            mContentGroups.add(group);
        }
    }

    public List<OrionContentGroup> getContentGroups() {
        return mContentGroups;
    }
}
