/*
 * Stand-in for the bought 360° renderer library's content group: the contents shown together on
 * one panorama. It needs the sources of all of them, and its registered listeners get each
 * source event of those as (group, uri).
 */
package fi.solnotec.orion360;

import java.util.ArrayList;
import java.util.List;

public class OrionContentGroup extends OrionContentBase {
    private final List<OrionContent> mContents = new ArrayList<OrionContent>();

    OrionContentGroup() {
    }

    public void bindContent(OrionContent content) {
        mContents.add(content);
    }

    /**
     * Null when there is no content at the index.
     */
    public OrionContent getContent(int index) {
        return (index >= 0 && index < mContents.size()) ? mContents.get(index) : null;
    }

    List<OrionContent> getContents() {
        return mContents;
    }

    @Override
    public List<String> getSourceURIs() {
        List<String> uris = new ArrayList<String>();
        for (OrionContent content : mContents) {
            uris.addAll(content.getSourceURIs());
        }
        return uris;
    }
}
