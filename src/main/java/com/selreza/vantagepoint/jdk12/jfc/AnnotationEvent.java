/*
 * Extends DataVistaEvent with the Annotation concerned and a relative x/y pair. The setters are
 * package-private, so only code in this package fills these fields in.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class AnnotationEvent extends DataVistaEvent {

	/*
	 * Member variables
	 */
	int relativeX;
	int relativeY;
	Annotation annotation;

	/*
	 * Constructors
	 */
	AnnotationEvent(DataViewer disp, boolean controlKey,
		boolean shiftKey, boolean metaKey, boolean altKey,
		int buttonNumber, int x, int y, int relX, int relY, Annotation a) {
		super(disp, controlKey, shiftKey, metaKey, altKey, buttonNumber,
			x, y);
		setRelativeX(relX);
		setRelativeY(relY);
		setAnnotation(a);
	}

	/**
	 * Rebuilds the event from the fields of ae, sharing the same Annotation object.
	 */
	AnnotationEvent(AnnotationEvent ae) {
		this((DataViewer)ae.source, ae.controlDown, ae.shiftDown,
			ae.metaDown, ae.altDown, ae.button, ae.getX(), ae.getY(),
			ae.relativeX, ae.relativeY, ae.annotation);
	}

	/*
	 * Member functions
	 */

	public int getRelativeX() {
		return relativeX;
	}

	public int getRelativeY() {
		return relativeY;
	}

	int setRelativeX(int i) {
		int old = relativeX;
		relativeX = i;
		return old;
	}

	int setRelativeY(int i) {
		int old = relativeY;
		relativeY = i;
		return old;
	}

	public Annotation getAnnotation() {
		return annotation;
	}

	Annotation setAnnotation(Annotation a) {
		Annotation old = annotation;
		annotation = a;
		return old;
	}

	public String toString() {
		return super.toString()
			+ " X:" + getX()
			+ " Y:" + getY()
			+ " RelativeX:" + relativeX
			+ " RelativeY:" + relativeY
		;
	}
}
