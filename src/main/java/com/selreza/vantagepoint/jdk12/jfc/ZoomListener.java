/*
 * Listener contract for receiving zoom events through one callback.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ZoomListener extends EventListener
{
    public void processZoomEvent(ZoomEvent evt);
}
