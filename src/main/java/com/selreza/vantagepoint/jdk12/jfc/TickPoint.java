package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Rectangle;

/**
 * Basic Tick Point, which consist of an associated value,
 * alignment and label.
 */
public class TickPoint {
   /**
    * The value of the tick.
    */
   public double	value;

   /**
    * The label/text of the tick.
    */
   public String	label;

   /**
    * The alignment of the tick label.
    */
   public int		align;

   /**
    * The orientation of the tick label.
    */
   public int		orientation;

   /**
    * The bounding box of the tick Label.
    */
   public Rectangle	labelbox;

   /**
    * Amount of padding to place between Tick Point.
    */
   public int           pad;

	
   /**
    * Prints the label, then the value, e.g. "Jan (3.5)". A null label prints as "null".
    */
   public String toString() {
      return (label + " (" + value + ")");
   }
}
