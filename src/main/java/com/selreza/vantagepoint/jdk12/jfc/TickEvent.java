/*
 * Carries an interaction with an axis tick: the axis index and the TickPoint involved, plus the
 * modifier keys, button and x, y handed to DataVistaEvent. Its setters are package-level and
 * return the value they replace.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class TickEvent extends DataVistaEvent {
   int	axisIndex;
   TickPoint tickPoint;

   public TickEvent(
	DataViewer 	source,
	boolean		controlDown,
	boolean		shiftDown,
	boolean		metaDown,
        boolean         altDown,
	int		button,
	int 		axisIndex,
	TickPoint 	tickPoint,
	int 		x,
	int y
) {
	super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);
	setAxisIndex(axisIndex);
	setTickPoint(tickPoint);
   }

   /**
    * Copies the fields of another event; the TickPoint reference is shared, not cloned, and the
    * source must be a DataViewer or the cast throws.
    */
   public TickEvent(TickEvent tickEvent) {
	this(
		(DataViewer)tickEvent.source,
		tickEvent.controlDown,
		tickEvent.shiftDown,
		tickEvent.metaDown,
                tickEvent.altDown,
		tickEvent.button,
		tickEvent.axisIndex,
		tickEvent.tickPoint,
		tickEvent.getX(),
		tickEvent.getY()
	);
   }
   
   public int getAxisIndex() {
	return(axisIndex);
   }
   
   int setAxisIndex(int i) {
	int oldi;
	oldi = axisIndex;
	axisIndex = i;
	return(oldi);
   }

   public TickPoint getTickPoint() {
	return(tickPoint);
   }
   
   TickPoint setTickPoint(TickPoint t) {
	TickPoint oldt;
	oldt = tickPoint;
	tickPoint = t;
	return(oldt);
   }

   public String toString() {
      return(
	super.toString() +
        " Axis:" + axisIndex +
	" Tick:" + tickPoint);
   }
}
