/*
 * Stand-in for the bought 360° renderer library's clickable display (OrionFragment is one): a
 * TouchClickListener bound to it passes taps to its listener.
 */
package fi.solnotec.orion360.controllable;

import fi.solnotec.math.Vec2F;

public interface DisplayClickable {

    /**
     * Coordinates are in pixels of the display view.
     */
    interface Listener {
        void onDisplayClick(Vec2F coordinate);

        void onDisplayLongClick(Vec2F coordinate);

        void onDisplayDoubleClick(Vec2F coordinate);
    }

    void setDisplayClickableListener(Listener listener);

    Listener getDisplayClickableListener();
}
