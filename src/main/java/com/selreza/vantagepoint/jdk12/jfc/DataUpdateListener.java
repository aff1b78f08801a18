/*
 * Callback interface through which a listener receives DataUpdateEvent notifications.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public
interface DataUpdateListener extends EventListener {

	public abstract void processDataUpdateEvent(DataUpdateEvent dE);

}
