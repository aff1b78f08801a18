/*
 * Legend event tagged as a hint through HintEvent. It adds no state and forwards each constructor
 * to LegendEvent, so the double form creates a gradient event and the int form creates an index
 * event.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class LegendHintEvent extends LegendEvent implements HintEvent
{
  public LegendHintEvent( DataViewer source,
                          boolean controlDown,
                          boolean shiftDown,
                          boolean metaDown,
                          boolean altDown,
                          int button,
                          double value,
                          int x,
                          int y)
  {
    super(source, controlDown, shiftDown, metaDown, altDown, button, value, x, y);
  }

  /**
   * An int argument resolves here rather than to the double overload, giving an index event.
   */
  public LegendHintEvent( DataViewer source,
                          boolean controlDown,
                          boolean shiftDown,
                          boolean metaDown,
                          boolean altDown,
                          int button,
                          int i,
                          int x,
                          int y)
  {
    super(source, controlDown, shiftDown, metaDown, altDown, button, i, x, y);
  }

  public LegendHintEvent(LegendHintEvent e)
  {
    super(e);
  }


}// public class LegendHintEvent
