/*
 * Adapts an AWT polygon to the selection-area contract; intersection uses Polygon's own test, and
 * the polygon is its own bounding polygon.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Polygon;
import java.awt.Rectangle;

class SelectablePolygon extends Polygon implements SelectArea
{
    SelectablePolygon(int[] x, int[] y, int points)
    {
        super(x,y,points);
    }

    public boolean intersects(Rectangle r)
    {
        return(super.intersects(r));
    }

    public Polygon getBoundingPolygon()
    {
        return(this);
    }
}
