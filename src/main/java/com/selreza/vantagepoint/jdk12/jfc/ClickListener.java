/*
 * Callback contract for objects that receive ClickEvent notifications.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ClickListener extends EventListener {
    public void processClickEvent(ClickEvent e);
}
