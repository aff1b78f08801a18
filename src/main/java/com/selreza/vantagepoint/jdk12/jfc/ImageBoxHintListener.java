/*
 * Callback interface that receives image box hint events.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ImageBoxHintListener
  extends EventListener
{

  public void processImageBoxHintEvent(ImageBoxHintEvent e);
}
