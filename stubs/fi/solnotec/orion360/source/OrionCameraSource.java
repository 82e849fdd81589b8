/*
 * Stand-in for the bought 360° renderer library's camera source: holds the camera URI; no camera
 * is opened.
 */
package fi.solnotec.orion360.source;

import android.content.Context;

public class OrionCameraSource extends OrionSource {

    public OrionCameraSource(Context context, String uri, OrionSourceListener listener) {
        super(context, uri, listener);
    }
}
