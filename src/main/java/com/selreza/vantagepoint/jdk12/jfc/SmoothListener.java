/*
 * Callback interface receiving SmoothEvent objects through processSmoothEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface SmoothListener extends EventListener {
    public void processSmoothEvent(SmoothEvent sle);
}
