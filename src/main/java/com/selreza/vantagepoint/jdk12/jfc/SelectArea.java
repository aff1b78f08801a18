package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Polygon;
import java.awt.Rectangle;

/** An area used for selecting pixels. */
public interface SelectArea
{
  /** Return true if pixel x,y is inside */
  public boolean inside( int x, int y );
  /**
   * True if any part of this area overlaps the rectangle.
   */
  public boolean intersects( Rectangle bounds );
  public Rectangle getBoundingBox();
  public Polygon getBoundingPolygon();
}
