/*
 * An event for a box drawn in a viewer, described by two corners: index 0 is top-left and index 1
 * is bottom-right. Each corner has pixel x and y values plus an optional data-space position
 * array. Every getter and setter rejects an index outside 0 to 1 with IllegalArgumentException,
 * and each setter returns the value it replaced. The copy constructor rebuilds the base event from
 * the source and then copies each corner through the setters.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class BoxEvent extends DataVistaEvent {
   public final static int   ciTopLeft      =  0;
   public final static int   ciBottomRight  =  1;
   /**
    * ciNum sizes all three per-corner arrays and bounds every index check.
    */
   public final static int   ciNum          =  2;

   int[]    xValues     = new int[ciNum];
   int[]    yValues     = new int[ciNum];
   /**
    * Each corner's position stays null until setPosition stores one.
    */
   double[][] positions   = new double[ciNum][];

   BoxEvent(DataViewer source, boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown, int button, int x, int y) {
      super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);
   }

   BoxEvent(BoxEvent es) {
      // The base x and y are the event's own point and are separate from the two corner values
      // copied below.
      this((DataViewer) es.source, es.controlDown, es.shiftDown, es.metaDown, es.altDown, es.button, es.getX(), es.getY());
      for (int ci = 0; ci < ciNum; ci++) {
        setX(ci, es.getX(ci));
        setY(ci, es.getY(ci));
        setPosition(ci, es.getPosition(ci));
      }
   }

   public double[] getPosition(int index) {
      if(index < 0 || index >= ciNum)
         throw new IllegalArgumentException("BoxEvent::getPosition:: 'ci' out of range");
      // Returns the stored array itself, so changes made by the caller reach this event.
      return positions[index];
   }

   double[] setPosition(int index, double[] value) {
      if(index < 0 || index >= ciNum)
         throw new IllegalArgumentException("BoxEvent::setPosition:: 'ci' out of range");
      double[] tmp = positions[index];
      // A null value clears the slot; any other value is passed through
      // ArrayCopies.cloneDoubleArray before it is stored.
      if(value == null)
				positions[index] = null;
			else
				positions[index] = ArrayCopies.cloneDoubleArray(value);
      return tmp;
   }

   public int getX(int index) {
      if(index < 0 || index >= ciNum)
         throw new IllegalArgumentException("BoxEvent::getX:: 'ci' out of range");
      return xValues[index];
   }

   public int getY(int index) {
      if(index < 0 || index >= ciNum)
         throw new IllegalArgumentException("BoxEvent::getY:: 'ci' out of range");
      return yValues[index];
   }

   int setX(int index, int value) {
      if(index < 0 || index >= ciNum)
         throw new IllegalArgumentException("BoxEvent::setX:: 'ci' out of range");
      int tmp = xValues[index];
      xValues[index] = value;
      return tmp;
   }

   int setY(int index, int value) {
      if(index < 0 || index >= ciNum)
         throw new IllegalArgumentException("BoxEvent::setY:: 'ci' out of range");
      int tmp = yValues[index];
      yValues[index] = value;
      return tmp;
   }

	/**
	 * Appends each corner after the base text, for example " X[0]:5 Y[0]:7 Position[0]:1.0 2.0 ";
	 * a null position prints only its label.
	 */
	public String toString() {
		String ret = super.toString();
		for (int ii = 0; ii < ciNum; ii++) {
			ret += " X[" + ii+ "]:" + xValues[ii];
			ret += " Y[" + ii + "]:" + yValues[ii];
			ret += " Position[" + ii + "]:";
			    if (positions[ii]!= null) {
			      for (int jj=0; jj< positions[ii].length; jj++)
				ret += positions[ii][jj] + " ";
				}
		}
		return ret;
	}
}
