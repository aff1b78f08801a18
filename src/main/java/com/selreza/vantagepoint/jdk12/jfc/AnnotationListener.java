package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

/**
 * This interface is used by other objects interested in the
 * semantics associated with any
 * com.selreza.vantagepoint.jdk12.jfc.DataViewer derivative.
 * To be notified of such events, a listener must implement this
 * interface.
 */
public interface AnnotationListener
	extends EventListener {

	/**
	 * Receives annotation events. getAnnotation on the event gives the annotation involved.
	 */
	public abstract void processAnnotationEvent(AnnotationEvent ae);

}
