/*
 * Draws a scatter plot in which each point can also get a line to an end point offset by two more
 * dataset columns, optionally capped with an open or filled arrow head. updatePointGrid sizes
 * arrowEndPoints to the observation count and keeps vectorAxis within the variable count.
 * calcPoints2 then fills in each end's pixel position after the superclass has placed the base
 * points, and paintAnnotations draws from points[0] to those ends. computeAxisRange widens
 * auto-ranged axes so the ends fit. Two extra boolean options and one extra integer parameter are
 * kept here, above the id ranges the superclass handles.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;

/**
 * A two dimensional scatter viewer that draws a vector from each point.
 * @see VectorAxisViewer
 * @see Viewer
 */
public class TwoDimVectorScatterViewer extends TwoDimScatterViewer implements VectorAxisViewer
{
    /**
     * Indexed by option id minus oiDrawArrows: entry 0 is oiDrawArrows and entry 1 is
     * oiFillArrows, and both start on.
     */
    private boolean[]		arrowFlags = { true, true };
    public static final int	oiDrawArrows = 0x4D;
    public static final int	oiFillArrows = 0x4E;
    /**
     * Exclusive upper bound of this class's option ids, also returned as the option count.
     */
    static final int		oiArrowsLimit = 0x4F;

    /**
     * Indexed by parameter id minus piArrowSize; the default 100 gives an arrow head size of 10
     * pixels in paintAnnotations.
     */
    private int[]		arrowSizeValues = { 100 };
    public static final int	piArrowSize = 0x14;
    static final int		piArrowLimit = 0x15;

    /**
     * One end point per observation, in the same order as points[0]; updatePointGrid reallocates
     * it when the count changes and sets it to null when there is nothing to plot.
     */
    TwoDimPoint[]		arrowEndPoints = null;
    /**
     * Dataset columns read as the x and y components of each vector.
     */
    int[]			vectorAxis = {0, 1};
    /**
     * Reused for every arrow head; drawArrowHead resets its point count before adding points.
     */
    private Polygon		arrowHead = new Polygon();
    /**
     * Angle between each barb and the shaft, 36 degrees.
     */
    private static double	arrowAngle = Math.PI / 5.0;
    
    /**
     * Constructs a two dimensional vector scatter viewer with the given dataset.
     */
    public TwoDimVectorScatterViewer(DataSet data, boolean held)
    {
	this();
	setDataSet(data);
	if (!held)
	    setHold(false);
    }

    /**
     * Constructs a two dimensional vector scatter viewer without a dataset.
     */
    public TwoDimVectorScatterViewer()
    {
    }

    int getOptionCount()
    {
	return oiArrowsLimit;
    }

    boolean getOption(int i)
    {
	// Ids from oiDrawArrows up to but not including oiArrowsLimit are served from arrowFlags; any
	// other id goes to the superclass.
	if ((i >= oiDrawArrows) && (i < oiArrowsLimit))
	    return arrowFlags[i - oiDrawArrows];
	else
	    return super.getOption(i);
    }

    boolean setOptionValue(int i, boolean state)
    {
	if ((i >= oiDrawArrows) && (i < oiArrowsLimit)) {
	    // Unlike setParameter, changing an arrow flag does not call updateViewer.
	    boolean oldFlag = arrowFlags[i - oiDrawArrows];
	    arrowFlags[i - oiDrawArrows] = state;
	    return oldFlag;
	} else
	    return super.setOptionValue(i, state);
    }

    int getParameterCount()
    {
	return piArrowLimit;
    }

    public int getParameter(int axis)
    {
	if ((axis >= piArrowSize) && (axis < piArrowLimit))
	    return arrowSizeValues[axis - piArrowSize];
	else
	    return super.getParameter(axis);
    }

    public int setParameter(int axis, int value)
    {
	// Only piArrowSize falls in this range, so its value is kept in arrowSizeValues[0]; a changed
	// size triggers updateViewer, and an unchanged one does not.
	if ((axis >= piArrowSize) && (axis < piArrowLimit)) {
	    int oldValue = arrowSizeValues[axis - piArrowSize];
	    arrowSizeValues[axis - piArrowSize] = value;
	    if (oldValue != value) updateViewer();
	    return oldValue;
	} else
	    return super.setParameter(axis, value);
    }

    // Implementation for VectorAxisViewer.
    /**
     * Set the dimensions representing the vector.  If the argument is null,
     * uses axis dimensions for vectors.
     */
    public int[] setVectorAxis(int[] axis)
    {
	checkEditable();

	// The copy is taken before any change, so the caller gets the previous setting rather than the
	// live array.
	int[] result = (int[]) vectorAxis.clone();
	if (axis == null) {
	    setReadHold(true);
	    int axisCount = getTotalVariables();
	    // With a null argument the vector uses columns 0 and 1 modulo the variable count: one
	    // variable gives {0, 0}, three give {0, 1}, and with none both are 0.
	    if (axisCount > 0) {
		for (int i = 0; i < 2; i++)
		    vectorAxis[i] = i % axisCount;
	    } else {
		for (int i = 0; i < 2; i++)
		    vectorAxis[i] = 0;
	    }
	    setReadHold(false);
	} else {
	    // An array of any length other than two is rejected before vectorAxis is touched.
	    if (axis.length != 2)
		throw new IllegalArgumentException("TwoDimVectorScatterViewer::SetVectorAxis::Argumnent does not have the correct length");
	    System.arraycopy(axis, 0, vectorAxis, 0, 2);
	}

	updateViewer();
    
	return result;
    }

    /**
     * Get an array containing the dataset dimensions to use as vectors.
     */
    public int[] getVectorAxis()
    {
	// Returns the field itself, not a copy.
	return vectorAxis;
    }

    /**
     * How many dimensions this plot uses as vectors.
     */
    public int getNumVectorAxisVariables()
    {
	return 2;
    }

    /**
     * Set the default options for projection variables.
     */
    protected void initializeVariableAttributes(int ivar, VariableAttributes attrs)
    {
	super.initializeVariableAttributes(ivar, attrs);
	if (ivar == 0) {	// base variable
	    attrs.setOption(4, false);
	    attrs.setOption(5, false);
	}
    }

    /**
     * Process an update request.
     */
    boolean updatePointGrid()
    {
	int axisCount;
	int pointCount;

	// Counts are read under a read hold together with the superclass update, and the hold is
	// released before the local arrays are adjusted.
	setReadHold(true);
	pointCount = getTotalObservations();
	axisCount = getTotalVariables();

	boolean		recalcNeeded = super.updatePointGrid();

	setReadHold(false);

	// With no dataset, variables or observations there are no end points, and the vector axes fall
	// back to the same defaults as setVectorAxis(null).
	if ((dataSet == null) || (axisCount == 0) || (pointCount == 0)) {
	    arrowEndPoints = null;
	    if (axisCount > 0) {
		for (int i = 0; i < 2; i++)
		    vectorAxis[i] = i % axisCount;
	    } else {
		for (int i = 0; i < 2; i++)
		    vectorAxis[i] = 0;
	    }
	} else {
	    // Any index at or past the variable count is wrapped to i % axisCount, so {0, 4} with
	    // three variables becomes {0, 1}.
	    for (int i = 0; i < 2; i++) {
		if (vectorAxis[i] >= axisCount)
		    vectorAxis[i] = i % axisCount;
	    }

	    // A new end point array forces a recalculation even when the superclass reported none.
	    if ((arrowEndPoints == null) ||
		(arrowEndPoints.length != pointCount)) {
		arrowEndPoints = new TwoDimPoint[pointCount];
		for (int i = 0; i < pointCount; i++)
		    arrowEndPoints[i] = new TwoDimPoint();
		recalcNeeded = true;
	    }
	}
	return recalcNeeded;
    }

    protected int getDataSetColumnIndex(int dim, int axis)
    {
	// Dimension indices below numVariables map to the position columns; otherwise dimension 1 maps
	// to the vector columns, and anything else gives -1.
	if (dim < numVariables)
	    return axisIndices[axis];
	else if (dim == 1)
	    return vectorAxis[axis];
	return -1;
    }

    /**
     * Prepare the viewer.
     */
    boolean layoutPoints(int resX, int resY)
    {
	// Option 74 is below oiDrawArrows, so this clears it in the superclass before each layout.
	setOptionValue(74, false);
	return super.layoutPoints(resX, resY);
    }

    /**
     * Compute the range along all axis for this viewer.
     */
    void computeAxisRanges()
    {
	super.computeAxisRanges();

	if (dataSet != null) {

	    // Axes 0 to 3 are checked, and only enabled, auto-ranged ones are recomputed to take in
	    // the vector ends.
	    for (int i = 0; i < 4; i++) {
		if (getAxis(i).isEnabled() &&
		    getAxis(i).isAutoRange())
		    computeAxisRange(i);
	    }
	}
    }

    /**
     * Compute an axis range, including the end points of the vectors.
     */
    void computeAxisRange(int axis)
    {
        // The limits start inverted so that the first non-NaN value sets both; if every value is
        // NaN they are still inverted when passed to setRange.
        double axisMin = Double.MAX_VALUE, axisMax = -Double.MAX_VALUE;
	boolean exp = getAxis(axis).getOption(14);
	int[] idx = new int[2];
	int sign = 1;

	for (int pi = 0; pi < getTotalObservations(); pi++) {
	    // axis % 2 maps axes 2 and 3 onto the same columns as axes 0 and 1.
	    idx[0] = getDataSetColumnIndex(0, axis % 2);
	    idx[1] = pi;
	    double val = getAxis(axis).getData(idx);
	    if (!Double.isNaN(val)) {
		if (val < axisMin)
		    axisMin = val;
		if (val > axisMax)
		    axisMax = val;
	    }
	    idx[0] = getDataSetColumnIndex(1, axis % 2);
	    idx[1] = pi;
	    // The vector component is read straight from the dataset, not through the axis.
	    double vec = getDataValue(idx);
	    // When the axis has option 14 set, a component above 1.0 is replaced by log(vec) /
	    // LN10.
	    if (exp && (vec > 1.0)) {
		sign = vec < 0.0 ? -1 : 1;
		vec = Math.log(sign * vec) / VisualViewer.LN10;
	    }
	    // Both the base and the tip count toward the range: a base of 2 with a component of 3
	    // gives a tip of 5, so the range spans at least 2 to 5.
	    double end = val + sign * vec;
	    if (!Double.isNaN(end)) {
		if (end < axisMin)
		    axisMin = end;
		if (end > axisMax)
		    axisMax = end;
	    }
	}
	axisMins[axis] = axisMin;
	axisMaxs[axis] = axisMax;
        getAxis(axis).setRange(axisMins[axis], axisMaxs[axis]);
	getAxis(axis).adjustRange();
	// adjustRange can change the data range, so the stored limits are read back from the axis.
	axisMins[axis] = getAxis(axis).getMin();
	axisMaxs[axis] = getAxis(axis).getMax();
    }

    boolean calcPoints2(double[] xRange, double[] yRange, 
                        double[] xScale, double[] yScale)
    {
	int datasetLength = getTotalObservations();
	double parallelV = 1.0;
	double perpV = 1.0;
	
	// The superclass places the base points first; the loop below fills arrowEndPoints by
	// observation index, so it relies on updatePointGrid having sized that array to the same
	// count.
	super.calcPoints2(xRange, yRange, xScale, yScale);

	if (points != null) {
	    boolean		logXFlag = getAxis(0).getOption(14);
	    boolean		logYFlag = getAxis(1).getOption(14);
	    TwoDimAxisRenderer	ar = (TwoDimAxisRenderer) getAxis(0).getRenderer();
	    TwoDimAxisRenderer	ar2 = (TwoDimAxisRenderer) getAxis(1).getRenderer();
    
            for (int pi = 0; pi < datasetLength; pi++) {
		double x = getAxis(0).getData(axisIndices[0], pi);
		double y = getAxis(1).getData(axisIndices[1], pi);
		// An end is marked invalid when a base coordinate or either vector component is NaN, and
		// paintAnnotations then draws no line for it.
		if (Double.isNaN(x) ||
		    Double.isNaN(y)) {
		    arrowEndPoints[pi].valid = false;
		    continue;
		}

		double xLength = getDataValue(vectorAxis[0], pi);
		double yLength = getDataValue(vectorAxis[1], pi);
		// On a log axis a component above 1.0 is replaced by its base-10 logarithm, so 100 becomes
		// 2 data units.
		if (logXFlag && (xLength > 1.0)) {
		    parallelV = xLength < 0.0 ? -1.0 : 1.0;
		    xLength = Math.log(parallelV * xLength) / VisualViewer.LN10;
		}
		if (logYFlag && (yLength > 1.0)) {
		    perpV = yLength < 0.0 ? -1.0 : 1.0;
		    yLength = Math.log(perpV * yLength) / VisualViewer.LN10;
		}
		if (Double.isNaN(xLength) || Double.isNaN(yLength)) {
		    arrowEndPoints[pi].valid = false;
		    continue;
		}

		// The tip is the base plus the component in data units, converted to pixels by each axis
		// renderer.
		arrowEndPoints[pi].screenX = ar.toPixel(x + parallelV * xLength);
		arrowEndPoints[pi].screenY = ar2.toPixel(y + perpV * yLength);

		// A pixel coordinate equal to Integer.MIN_VALUE on either axis leaves the end invalid.
		if ((arrowEndPoints[pi].screenX > Integer.MIN_VALUE) &&
		    (arrowEndPoints[pi].screenY > Integer.MIN_VALUE))
		    arrowEndPoints[pi].valid = true;
		else
		    arrowEndPoints[pi].valid = false;
	    }
	}

	return true;
    }

    /**
     * Paint the vectors and their arrow heads.
     */
    boolean paintAnnotations(MetaGraphicsIF mgIf, int resX, int resY)
    {
	int datasetLength = getTotalObservations();

	super.paintAnnotations(mgIf, resX, resY);

	Point	ptBase = null;
	Point	ptEnd = null;
	double	arrowSize = 1.0;
	boolean	drawArrows = getOption(oiDrawArrows);
	boolean	fillArrows = getOption(oiFillArrows);
	if (drawArrows) {
	    ptBase = new Point();
	    ptEnd = new Point();
	    // The arrow size in pixels is a tenth of the parameter, so the default 100 gives 10.0.
	    arrowSize = (10.0 * getParameter(piArrowSize)) / 100;
	}

	if ((points != null) &&
	    (arrowEndPoints != null)) {
	    
	    // Colors come from variable 0, and unselected vectors use a darker shade.
	    Color	selColor = getVariableAttributes(0).getColor(0);
	    Color	unselColor = selColor.darker();

	    for (int pi = 0; pi < datasetLength; pi++) {
		if (points[0][pi].valid) {
		    Status status = points[0][pi].status;
		    boolean displaySelectedStatus = getOption(5);
		    // With option 5 on, each point's status color overrides the variable color, and the
		    // replaced color carries on to later points of the same kind.
		    if (displaySelectedStatus) {
			if (status.selected)
			    selColor = status.color;
			else
			    unselColor = status.color.darker();
		    }

		    if (status.selected)
			mgIf.setColor(selColor);
		    else
			mgIf.setColor(unselColor);

		    // The shaft runs from the base point to the end point; the head is drawn only when
		    // drawArrows is on.
		    if (arrowEndPoints[pi].valid) {
                        mgIf.drawLine(points[0][pi].screenX, points[0][pi].screenY, 
                                      arrowEndPoints[pi].screenX, arrowEndPoints[pi].screenY);
			if (drawArrows) {
			    ptBase.x = points[0][pi].screenX;
			    ptBase.y = points[0][pi].screenY;
			    ptEnd.x = arrowEndPoints[pi].screenX;
			    ptEnd.y = arrowEndPoints[pi].screenY;
			    // The end point is passed as ptBase, so the head's tip sits on the vector end and
			    // its barbs lean back toward the base point.
			    drawArrowHead(mgIf, ptEnd, ptBase, arrowSize, fillArrows);
			}
		    }
		}
	    }	
	}

	return true;
    }

    private void drawArrowHead(MetaGraphicsIF	mgIf,
                       Point		ptBase,
                       Point		ptEnd,
		       double		arrowSize,
		       boolean		fillArrow)
    {
	// base angle
	double baseAngle = Math.atan((ptBase.y - ptEnd.y) / (double) (ptBase.x - ptEnd.x));

	// calculate the angle of the arrow.
	Point		pt1 = new Point();
	Point		pt2 = new Point();
	double		signY = 1.0, signX = 1.0;

	// atan only returns angles between -pi/2 and pi/2, so when the tip lies at or to the right of
	// the other point both signs flip to turn the barbs back along the shaft. Example: tip (10,0),
	// other point (0,0) and size 10 give baseAngle 0 and barbs at (2,-5) and (2,5).
	if (ptBase.x >= ptEnd.x) {
	    signX = -1.0;
	    signY = -1.0;
	}

	pt1.x = ptBase.x + (int) (signX * arrowSize * Math.cos(baseAngle + arrowAngle));
	pt1.y = ptBase.y + (int) (signY * arrowSize * Math.sin(baseAngle + arrowAngle));
	pt2.x = ptBase.x + (int) (signX * arrowSize * Math.cos(baseAngle - arrowAngle));
	pt2.y = ptBase.y + (int) (signY * arrowSize * Math.sin(baseAngle - arrowAngle));

	// draw the arrow head.
	arrowHead.npoints = 0;
	// The points are barb, tip and barb, with the last barb repeated; the polyline draws only the
	// first three, while the filled polygon uses all four.
	arrowHead.addPoint(pt1.x, pt1.y);
	arrowHead.addPoint(ptBase.x, ptBase.y);
	arrowHead.addPoint(pt2.x, pt2.y);
	arrowHead.addPoint(pt2.x, pt2.y);

	if (fillArrow)
	    mgIf.fillPolygon(arrowHead);
	else
	    mgIf.drawPolyline(arrowHead.xpoints, arrowHead.ypoints, arrowHead.npoints - 1);
    }

    String getViewerName()
    {
	return "TwoDimVectorScatterViewer";
    }
}
