/*
 * Callback interface that receives legend hint events.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface LegendHintListener
  extends EventListener
{

  public void processLegendHintEvent(LegendHintEvent e);
}
