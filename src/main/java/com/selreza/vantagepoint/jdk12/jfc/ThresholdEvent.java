/*
 * Carries a threshold interaction from a DataViewer: the axis index, the threshold index on that
 * axis and its position, plus the modifier keys, button and x, y passed to DataVistaEvent. The
 * constructor stores these through package-level setters, each of which returns the value it
 * replaced.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ThresholdEvent extends DataVistaEvent {
   double position;
   int    axisIndex;
   int    thresholdIndex;

   public ThresholdEvent(
	DataViewer 	source,
	boolean		controlDown,
	boolean		shiftDown,
	boolean		metaDown,
        boolean         altDown,
	int		button,
	int 		axisIndex,
	int 		thresholdIndex,
	double 		position,
	int 		x,
	int y
) {
	super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);
	setAxisIndex(axisIndex);
	setThresholdIndex(thresholdIndex);
	setPosition(position);
   }

   /**
    * Copies every field of another event by chaining to the full constructor; the source is cast
    * back to DataViewer, so any other source type throws ClassCastException.
    */
   ThresholdEvent(ThresholdEvent tickEvent) {
	this(
		(DataViewer)tickEvent.source,
		tickEvent.controlDown,
		tickEvent.shiftDown,
		tickEvent.metaDown,
                tickEvent.altDown,
		tickEvent.button,
		tickEvent.axisIndex,
		tickEvent.thresholdIndex,
		tickEvent.position,
		tickEvent.getX(),
		tickEvent.getY()
	);
   }
   
   public double getPosition() {
	return(position);
   }
   
   double setPosition(double p) {
	double oldp;
	oldp = position;
	position = p;
	return(oldp);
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
   
   public int getThresholdIndex() {
	return(thresholdIndex);
   }
   
   int setThresholdIndex(int i) {
      int oldi;
      oldi = thresholdIndex;
      thresholdIndex = i;
      return(oldi);
   }

   public String toString() {
      return(
	super.toString() +
        " Axis:" + axisIndex +
	" Threshold:" + thresholdIndex + 
	" Position:" + position);
   }
}
