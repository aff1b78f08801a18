package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Polygon;
import java.awt.Rectangle;

/** A rectangular area of a chart object, used for selecting pixels. */
class ChartBounds extends Rectangle implements SelectArea
{
    ChartBounds(int x, int y, int width, int height)
    {
        super(x,y,width,height);
    }

    /**
     * Returns a copy of this rectangle.
     */
    public Rectangle getBoundingBox()
    {
        return(getBounds());
    }

    /**
     * Returns the four corners of this rectangle.
     */
    public Polygon getBoundingPolygon()
    {
        return(new Polygon(new int[] {x, x + width, x + width, x},
                           new int[] {y, y, y + height, y + height}, 4));
    }
}
