package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

/**
 * This interface is used by other objects interested in the
 * semantics associated with any
 * com.selreza.vantagepoint.jdk12.jfc.DataViewer derivative.
 * To be notified of such events, a listener must implement this
 * interface.
 */
public interface AnnotationHintListener
	extends EventListener {

	/**
	 * Receives hint events. The event supplies the annotation and the relative position.
	 */
	public abstract void processAnnotationHintEvent(AnnotationHintEvent ae);

}
