/*
 * Stand-in for the bought 360° renderer library's viewport: a rectangle of the display showing
 * one panorama with one presentation config. Nothing is drawn.
 */
package fi.solnotec.orion360;

import android.graphics.RectF;

import fi.solnotec.orion360.item.OrionPanorama;

public class OrionViewport {
    private final RectF mRect;
    private final OrionViewportConfig.CoordinateType mCoordinateType;
    OrionPanorama mItem;
    OrionPresentationConfig mPresentationConfig;

    public OrionViewport(RectF rect, OrionViewportConfig.CoordinateType coordinateType) {
        mRect = rect;
        mCoordinateType = coordinateType;
    }

    public void bindViewportItem(OrionPanorama item) {
        mItem = item;
    }

    public void bindPresentationConfig(OrionPresentationConfig config) {
        mPresentationConfig = config;
    }
}
