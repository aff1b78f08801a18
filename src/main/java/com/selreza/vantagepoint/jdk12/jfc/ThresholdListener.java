/*
 * Callback interface for objects that receive ThresholdEvent notifications through
 * processThresholdEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ThresholdListener extends EventListener {
   public void processThresholdEvent(ThresholdEvent ev);
}
