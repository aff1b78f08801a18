package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/* A TwoDimPolynomialSmooth finds a Nth order polynomial regression curve for
 * plotted points. */
public class TwoDimPolynomialSmooth extends TwoDimSmooth implements Serializable
{
    private int order = 1;
    private int resolution = 30;

    /** Set the Order for this polynomial regression
     *
     * @param o The new order
     * @return old order */
    public int setOrder(int o) {
	// No range check is made here. An order of 0 or less makes calcSmooth return null.
	int or = order;
	order = o;
	return or;
    }

    /** Sets the number of points used to draw the regression curve
     * 
     * @param r The number of points used to draw the regression curve
     * @return The old number */
    public int setResolution(int r) {
	int res = resolution;
	// calcSmooth spaces points by i/(r-1), so r should be at least 2 for the points to spread from
	// leftVal to rightVal.
	resolution = r;
	return res;
    }

    /** Calculates and returns a regression curve for the specified values.
     * 
     * @param x Horizontal coordinates
     * @param y The vertical coordinates
     * @param leftVal The left-most horizontal coordinate at which to draw the line segment
     * @param rightVal The right-most horizontal coordinate at which to draw the line segment
     * @return The regression curve for plotting */
    public TwoDimSmoothCurve calcSmooth(double x[], double y[], double leftVal, double rightVal) {
 	if (x != null && y != null && order > 0) {
	    // Create arrays to hold the intermediate calculations
	    double [][]a = new double[order+1][order+1];
	    double []s = new double[order+1];
	    double []b = new double[order+1];
	    double xKSum, xLSum;
	    // Create the TwoDimSmoothCurve result
	    TwoDimSmoothCurve r = new TwoDimSmoothCurve(this);
	    // The data points of the smooth
	    int np = x.length;
	    double xValue, yValue;
	    // Calculate the smooth
	    for(int i = 0; i <= order; i++) {
		for(int l = i; l <= order; l++) {
		    a[i][l] = 0;
		    a[l][i] = 0;
		    np = x.length;
		    for(int k = 0; k < np; k++) {
			xValue = x[k];
			yValue = y[k];
			if (!Double.isNaN(xValue) && !Double.isNaN(yValue)) {
			    try {
				if (i == 0) {
				    xKSum = 1;
				} else {
				    xKSum = Math.pow(xValue, i);
				}
				if (l == 0) {
				    xLSum = 1;
				} else {
				    xLSum = Math.pow(xValue, l);
				}
			    } catch (ArithmeticException e) {
				xKSum = 0;
				xLSum = 0;
			    }
			    a[i][l] += xKSum*xLSum;
			    // The matrix is symmetric, so both halves are filled in one pass.
			    if (i != l) {
				a[l][i] += xKSum*xLSum;
			    }
			}
		    }
		}
	    }
	    for (int i = 0; i <= order; i++) {
		s[i] = 0;
		for (int k = 0; k < np; k++) {
		    xValue = x[k];
		    yValue = y[k];
		    if (!Double.isNaN(xValue) && !Double.isNaN(yValue)) {
			try {
			    if (i == 0) {
				xKSum = 1;
			    } else {
				xKSum = Math.pow(xValue, i);
			    }
			} catch (ArithmeticException e) {
			    xKSum = 0;
			}
			s[i] += xKSum*yValue;
		    }
		}
	    }
	    // a is inverted in place. On failure, the curve has no points and only the info text.
	    if (MatrixUtils.invert(a, order+1)) {
		// Matrix A now contains the inverse of the matrix
		for (int i = 0; i <= order; i++) {
		    b[i] = 0;
		    for (int l = 0; l <= order; l++) {
			b[i] += a[i][l]*s[l];
		    }
		}
		// Plot the polynomial
		r.itsPoints = new TwoDimSmoothPoint[resolution];
		r.itsNumPoints = resolution;
		double xPos, yPos;
		for(int i = 0; i < resolution; i++) {
		    // Points run from leftVal to rightVal inclusive. For example, resolution 3 over 0..10
		    // gives 0, 5 and 10.
		    xPos = leftVal + (rightVal-leftVal)*((double)i/(resolution-1));
		    yPos = b[order];
		    // Horner's scheme is used, from the highest coefficient down.
		    for(int l = order-1; l >= 0; l--) {
			yPos = yPos*xPos + b[l];
		    }
		    r.itsPoints[i] = new TwoDimSmoothPoint();
		    /* Associate the smooth with the point */
		    r.itsPoints[i].sx = xPos;
		    r.itsPoints[i].sy = yPos;
		}
		// Set the buffer's info value
		String info = formatSmoothValue(b[0]);
		for (int i = 1; i <=order; i++) {
		    // Negative coefficients carry their own sign, so "+" is added only for b >= 0.
		    if (b[i] >= 0) info += "+";
		    info += (formatSmoothValue(b[i]) + "x");
		    if (i > 1) {
			info += ("^" + i);
		    }
		}
		r.setInfo(info);
	    } else {
		r.setInfo("Illconditioned Matrix");
		r.itsPoints = null;
		r.itsNumPoints = 0;
	    }
	    return r;
	}
	return null;
    }
}
