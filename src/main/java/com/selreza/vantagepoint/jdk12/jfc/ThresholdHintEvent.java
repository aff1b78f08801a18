/*
 * Marks a threshold event as a hint through the HintEvent interface; it adds no state and passes
 * every constructor argument unchanged to ThresholdEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ThresholdHintEvent extends ThresholdEvent implements HintEvent {
   public ThresholdHintEvent(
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
	int             y
   ) {
      super(source, controlDown, shiftDown, metaDown, altDown, button, axisIndex, thresholdIndex,  position, x, y);
   }

   public ThresholdHintEvent(ThresholdHintEvent tickEvent) {
      super(tickEvent);
   }
}
