/*
 * Stand-in for the bought 360° renderer library's drag controller, which turns its bound camera.
 * No gestures are read here; it keeps its bindings.
 */
package fi.solnotec.orion360.controller;

public class TouchRotater extends OrionController {
}
