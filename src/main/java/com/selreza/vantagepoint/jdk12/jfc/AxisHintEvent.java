/*
 * An axis event that also implements HintEvent; both constructors pass their arguments straight to
 * AxisEvent and add no fields.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class AxisHintEvent extends AxisEvent implements HintEvent{
   AxisHintEvent(DataViewer source, boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown, int button, int axisIndex, double value, int x, int y) {
      super(source, controlDown, shiftDown, metaDown, altDown, button, axisIndex, value, x, y);
   }

   AxisHintEvent(AxisHintEvent es) {
      super(es);
   }
}
