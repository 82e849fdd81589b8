/*
 * Stand-in for the bought 360° renderer library's tap controller. The fragment whose view is
 * tapped calls onClick, and each bound DisplayClickable's listener gets onDisplayClick.
 */
package fi.solnotec.orion360.controller;

import fi.solnotec.math.Vec2F;
import fi.solnotec.orion360.controllable.DisplayClickable;

import java.util.ArrayList;

public class TouchClickListener extends OrionController {

    public void onClick(Vec2F coordinate) {
        for (Object controllable : new ArrayList<Object>(mControllables)) {
            if (controllable instanceof DisplayClickable) {
                DisplayClickable.Listener listener = ((DisplayClickable) controllable).getDisplayClickableListener();
                if (listener != null) {
                    listener.onDisplayClick(coordinate);
                }
            }
        }
    }
}
