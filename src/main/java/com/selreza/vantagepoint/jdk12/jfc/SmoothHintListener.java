/*
 * Callback interface receiving SmoothHintEvent objects through processSmoothHintEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface SmoothHintListener extends EventListener {
    public void processSmoothHintEvent(SmoothHintEvent sle);
}
