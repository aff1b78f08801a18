/*
 * Listener contract for receiving zoom hint events through one callback.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ZoomHintListener extends EventListener
{
    public void processZoomHintEvent(ZoomHintEvent evt);
}
