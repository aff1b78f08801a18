/*
 * Describes a smoothing interaction in a DataViewer: a TwoDimSmooth, a lambda, an info object and
 * three TwoDimSmoothPoint slots indexed by piLeft, piCenter and piRight. Package-private setters
 * fill these after construction and return the prior value.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class SmoothEvent extends DataVistaEvent {

    public final static int piLeft = 0;
    public final static int piCenter = 1;
    public final static int piRight = 2;

    final static int pointCount = 3;
    TwoDimSmooth smooth;
    TwoDimSmoothPoint[] points = new TwoDimSmoothPoint[3];
    double lambda;
    Object info = null;

    public SmoothEvent(
        DataViewer dv, boolean controlDown, boolean shiftDown,
        boolean metaDown, boolean altDown, int button, int x, int y) {
        super(dv, controlDown, shiftDown, metaDown, altDown, button, x, y);
    }

    /**
     * Copies references only: smooth, info and each point object are shared with se, not
     * duplicated.
     */
    public SmoothEvent(SmoothEvent se) {
	this((DataViewer)se.source,
	     se.controlDown,se.shiftDown,
	     se.metaDown,se.altDown,
	     se.button,se.getX(),se.getY());
	setSmooth(se.getSmooth());
	setLambda(se.getLambda());
	setInfo(se.getInfo());
	for (int i = 0; i < pointCount; i++)
	    setPoint(i,se.getPoint(i));
    }

    public TwoDimSmooth getSmooth() {
	return smooth;
    }

    void setSmooth(TwoDimSmooth sm) {
	smooth = sm;
    }
    
    public double getLambda() {
	return lambda;
    }

    double setLambda(double l) {
	double ret = lambda;
	lambda = l;
	return ret;
    }

    public Object getInfo() {
	return info;
    }

    Object setInfo(Object o) {
	Object ret = info;
	info = o;
	return ret;
    }

    /**
     * Valid slots are 0 to 2; anything else throws IllegalArgumentException, and unset slots
     * return null.
     */
    public TwoDimSmoothPoint getPoint(int pi) {
	if (pi < 0 || pi >= pointCount)
	    throw new IllegalArgumentException("SmoothEvent::getPoint:: 'pi' out of range");
	else
	    return points[pi];
    }

    TwoDimSmoothPoint setPoint(int pi, TwoDimSmoothPoint p) {
	if (pi < 0 || pi >= pointCount)
	    throw new IllegalArgumentException("SmoothEvent::getPoint:: 'pi' out of range");
	else {
	    TwoDimSmoothPoint ret = points[pi];
	    points[pi] = p;
	    return ret;
	}
    }

    /**
     * Reports the smoothed coordinates of the center point only, so that slot must be set before
     * calling.
     */
    public String toString() {
	String r = super.toString();
	r += " X:" + getX();
	r += " Y:" + getY();
	r += " Lambda:" + lambda;
	r += " Smooth X:" + points[piCenter].sx;
	r += " Smooth Y:" + points[piCenter].sy;
	r += " Info:" + info;
	return r;
    }
}
