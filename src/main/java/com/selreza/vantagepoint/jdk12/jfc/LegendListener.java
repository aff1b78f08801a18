/*
 * Callback interface that receives legend events.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface LegendListener
  extends EventListener
{

  public void processLegendEvent(LegendEvent e);
}
