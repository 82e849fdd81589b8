/*
 * Stand-in for the bought 360° renderer library's controller host: holds the controllers bound
 * to it (OrionContext's global ones).
 */
package fi.solnotec.orion360.controller;

import java.util.ArrayList;
import java.util.List;

public class OrionControllerHost {
    private final List<OrionController> mControllers;

    public OrionControllerHost(int capacity) {
        mControllers = new ArrayList<OrionController>(capacity);
    }

    public void bindController(OrionController controller) {
        if (!mControllers.contains(controller)) {
            mControllers.add(controller);
        }
    }

    public void clearControllers() {
        mControllers.clear();
    }
}
