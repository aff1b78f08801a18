/*
 * Callback contract for objects that receive AxisEvent notifications.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface AxisListener extends EventListener{
    public void processAxisEvent(AxisEvent e);
}
