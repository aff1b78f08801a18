/*
 * Callback contract for objects that receive BoxHintEvent notifications.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface BoxHintListener extends EventListener{
    public void processBoxHintEvent(BoxHintEvent e);
}
