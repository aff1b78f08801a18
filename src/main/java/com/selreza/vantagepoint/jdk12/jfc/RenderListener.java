package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

/** RenderListener events fire when user interactions cause a 
  * data element to need to re-render */
public interface RenderListener 
  extends EventListener
{
  /**
   * Called on each registered listener when an element must be redrawn.
   */
  void processRenderEvent( RenderEvent e );
}
