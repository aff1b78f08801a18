/*
 * Callback interface for objects that receive TickEvent notifications through processTickEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface TickListener extends EventListener {
   public void processTickEvent(TickEvent ev);
}
