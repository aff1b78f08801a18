/*
 * A click event that also implements HintEvent; both constructors forward unchanged to ClickEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ClickHintEvent extends ClickEvent implements HintEvent{
   ClickHintEvent(DataViewer source, boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown, int button, int x, int y, double[] position) {
      super(source, controlDown, shiftDown, metaDown, altDown, button, x, y, position);
   }

   ClickHintEvent(ClickHintEvent es) {
      super(es);
   }
}
