/*
 * Callback interface for objects that receive TickHintEvent notifications through
 * processTickHintEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface TickHintListener extends EventListener {
   public void processTickHintEvent(TickHintEvent ev);
}
