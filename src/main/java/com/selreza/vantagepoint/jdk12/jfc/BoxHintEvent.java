/*
 * A box event that also implements HintEvent; both constructors forward to BoxEvent, including its
 * per-corner copy.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class BoxHintEvent extends BoxEvent implements HintEvent{
   BoxHintEvent(DataViewer source, boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown, int button, int x, int y) {
      super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);
   }

   BoxHintEvent(BoxHintEvent es) {
      super(es);
   }
}
