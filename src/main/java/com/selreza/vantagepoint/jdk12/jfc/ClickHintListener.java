/*
 * Callback contract for objects that receive ClickHintEvent notifications.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface ClickHintListener extends EventListener{
    public void processClickHintEvent(ClickHintEvent e);
}
