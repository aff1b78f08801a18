/*
 * Callback interface for objects that receive ThresholdHintEvent notifications through
 * processThresholdHintEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ThresholdHintListener extends EventListener {
   public void processThresholdHintEvent(ThresholdHintEvent ev);
}
