/*
 * Callback interface that receives image box events.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ImageBoxListener
  extends EventListener
{

  public void processImageBoxEvent(ImageBoxEvent e);
}
