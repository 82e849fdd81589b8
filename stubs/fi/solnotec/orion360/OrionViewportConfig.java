/*
 * Stand-in for the bought 360° renderer library's viewport layouts: each is a list of rectangles
 * on the display, in fractions of its width and height.
 */
package fi.solnotec.orion360;

import android.graphics.RectF;

public class OrionViewportConfig {

    /**
     * How viewport rectangles map to the display. UNFIXED_LANDSCAPE reads them in landscape
     * terms, whatever way the display is turned.
     */
    public enum CoordinateType {
        UNFIXED_LANDSCAPE,
    }

    /**
     * One viewport over the whole display.
     */
    public static final RectF[] VIEWPORT_CONFIG_FULL = {
            new RectF(0f, 0f, 1f, 1f),
    };

    /**
     * Two side-by-side viewports, left half then right half, for the two eyes in VR mode.
     */
    public static final RectF[] VIEWPORT_CONFIG_SPLIT_HORIZONTAL = {
            new RectF(0f, 0f, 0.5f, 1f),
            new RectF(0.5f, 0f, 1f, 1f),
    };
}
