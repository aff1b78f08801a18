/*
 * Pairs a Region with the bounds and clip rectangles it was laid out with, so painting,
 * hit-testing and outline requests all pass those stored rectangles to the region.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Polygon;
import java.awt.Rectangle;

class RegionBounds
{
    Region region;
    Rectangle bounds;
    Rectangle clip;
    boolean visible;

    RegionBounds(Region region, Rectangle bounds, Rectangle clip,
        boolean visible)
    {
        this.region = region;
        this.bounds = bounds;
        this.clip = clip;
        this.visible = visible;
    }

    void paint(MetaGraphicsIF mg)
    {
        region.paint(mg, bounds, clip);
    }

    boolean contains(int x, int y)
    {
        return region.inside(x, y, bounds, clip);
    }

    Polygon getOutline()
    {
        return region.getOutline(bounds, clip);
    }
}
