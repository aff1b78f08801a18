package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Implements HintEvent, so the hint form can be told apart by type from a plain AxisEvent.
 */
public class AxisHintEvent extends AxisEvent implements HintEvent{
   AxisHintEvent(DataViewer source, boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown, int y, int x, double value, int axisIndex, int button) {
      super(source, controlDown, shiftDown, metaDown, altDown, y, x, value, axisIndex, button);
   }

   /**
    * Copy constructor that leaves all copying to AxisEvent.
    */
   AxisHintEvent(AxisHintEvent es) {
      super(es);
   }
}
