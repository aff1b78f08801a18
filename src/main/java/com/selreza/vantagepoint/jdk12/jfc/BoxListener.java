/*
 * Callback contract for objects that receive BoxEvent notifications.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface BoxListener extends EventListener {
    public void processBoxEvent(BoxEvent e);
}
