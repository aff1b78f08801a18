/*
 * Marks a tick event as a hint through the HintEvent interface; it adds no state and passes every
 * constructor argument straight to TickEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class TickHintEvent extends TickEvent implements HintEvent {
   public TickHintEvent(
      DataViewer 	source,
      boolean		controlDown,
      boolean		shiftDown,
      boolean		metaDown,
      boolean           altDown,
      int		button,
      int 		axisIndex,
      TickPoint 	tickPoint,
      int 		x,
      int               y
   ) {
      super(source, controlDown, shiftDown, metaDown, altDown, button, axisIndex,  tickPoint, x, y);
   }

   public TickHintEvent(TickHintEvent tickEvent) {
      super(tickEvent);
   }
}
