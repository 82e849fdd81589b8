/*
 * Stand-in for the bought 360° renderer library's image source: holds the image URI; the image is
 * not loaded.
 */
package fi.solnotec.orion360.source;

import android.content.Context;

public class OrionImageSource extends OrionSource {

    public OrionImageSource(Context context, String uri, OrionSourceListener listener) {
        super(context, uri, listener);
    }
}
