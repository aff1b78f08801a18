package com.selreza.vantagepoint.jdk12.jfc;

/**
 * The AnnotationHintEvent is used to communicate information
 * about an
 *  mouse-relevent events over a com.selreza.vantagepoint.jdk12.jfc.DataViewer derivative
 * with it listeners so
 * they can respond in an appropriate manner.
 */
public class AnnotationHintEvent
	extends AnnotationEvent
	implements HintEvent {

	/*
	 * Constructors
	 */

	public AnnotationHintEvent(
		DataViewer disp,
		boolean controlKey,
		boolean shiftKey,
		boolean metaKey,
		boolean altKey,
		int buttonNumber,
		int x,
		int y,
		int relX,
		int relY,
		Annotation a) {
		// All state lives in AnnotationEvent. This type only adds HintEvent.
		super(
			disp,
			controlKey,
			shiftKey,
			metaKey,
			altKey,
			buttonNumber,
			x,
			y,
			relX,
			relY,
			a);
	}

	public AnnotationHintEvent(AnnotationHintEvent ae) {
		super(ae);
	}

}
