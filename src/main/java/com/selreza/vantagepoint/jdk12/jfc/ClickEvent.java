/*
 * An event for a single click in a viewer, carrying the base event's pixel point plus an optional
 * data-space position. The constructor and the copy constructor both store the position through
 * setPosition.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ClickEvent extends DataVistaEvent {
   double[]      position    = null;

   public ClickEvent(DataViewer source, boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown, int button, int x, int y, double[] position) {
      super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);
      this.setPosition(position);
   }

   public ClickEvent(ClickEvent es) {
      this((DataViewer) es.source, es.controlDown, es.shiftDown, es.metaDown, es.altDown, es.button, es.getX(), es.getY(), es.position);
   }

   /**
    * Returns the stored array itself, not a copy.
    */
   public double[] getPosition(){
      return position;
   }

   /**
    * Returns the replaced position; a null value clears the position, and any other value goes
    * through ArrayCopies.cloneDoubleArray.
    */
   double[] setPosition(double[] value){
      double[] tmp=position;
			if(value == null)
				position = null;
			else
				position = ArrayCopies.cloneDoubleArray(value);
      return tmp;
   }

   public String toString() {
      String out = super.toString() + " X:" + getX() + " Y:" + getY() + " Position:";
			if (position != null) {
			  for (int ii=0; ii<position.length; ii++)
				out += position[ii] + " ";
			}
		return out;
		}
}
