/*
 * Callback contract for objects that receive AxisHintEvent notifications.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface AxisHintListener extends EventListener{
    public void processAxisHintEvent(AxisHintEvent e);
}
