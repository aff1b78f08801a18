package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Polygon;
import java.awt.Rectangle;

/** Region describes an area in a coordinate on which drawing can be performed.
  * The region is not the data associated with drawing nor the actual drawing
  * 
  * Region contains methods of drawing the region and methods to perform 
  * operations (such as point containment) with regard to the Region. */
public interface Region
{

  /** Draw this region.  
    * @param g The MetaGraphics on which to do the drawing.
    * @param bounds The bounds in which to do the drawing
    * @param clip The clipping area with in the bounds to draw.  This is
    * an optimization as the painter does not have to paint areas outside the clip */
  public void paint( MetaGraphicsIF g, Rectangle bounds, Rectangle clip );

  /** Return weather the point x,y is inside this region. 
    * @param bounds The area in which to perform the test.  The x,y point
    * is assumed to be relative to bounds.  This call allows you to use the 
    * same test on two different regions*/
  public boolean inside( int x, int y, Rectangle bounds, Rectangle clip );

  /** Return a polygon object representing the borders of this object */
  public Polygon getOutline( Rectangle bounds, Rectangle clip );
}
