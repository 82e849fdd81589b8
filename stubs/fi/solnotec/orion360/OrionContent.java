/*
 * Stand-in for the bought 360° renderer library's content: one source URI, the part of its
 * texture to show and the part of the sphere to show it on. Nothing is drawn; the play state it
 * holds is in OrionContentBase.
 */
package fi.solnotec.orion360;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class OrionContent extends OrionContentBase {

    /**
     * The whole sphere, in degrees: longitude -180 to 180, latitude 90 (top) to -90 (bottom).
     */
    public static final RectF SPHERE_FULL = new RectF(-180f, 90f, 180f, -90f);

    private String mSourceURI;
    private RectF mTextureRect;
    private RectF mSphereRect;

    OrionContent() {
        this(null);
    }

    /**
     * Shows the whole texture (top 1, bottom 0) on the whole sphere.
     */
    OrionContent(String fullSourceURI) {
        this(fullSourceURI, new RectF(0, 1, 1, 0), SPHERE_FULL);
    }

    OrionContent(String fullSourceURI, RectF imageRect, RectF sphereRect) {
        mSourceURI = fullSourceURI;
        mTextureRect = imageRect;
        mSphereRect = sphereRect;
    }

    /**
     * A null URI clears the source. OrionContext.updateSources() makes the change take effect.
     */
    public void setSourceURI(String uri) {
        mSourceURI = uri;
    }

    public String getSourceURI() {
        return mSourceURI;
    }

    public void setTextureRect(RectF textureRect) {
        mTextureRect = textureRect;
    }

    @Override
    public List<String> getSourceURIs() {
        List<String> uris = new ArrayList<String>();
        if (mSourceURI != null) {
            uris.add(mSourceURI);
        }
        return uris;
    }
}
