package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;

/** A TwoDimPieScatterViewer displays a number of points as pie symbols, one slice
 * for each selected variable */
public class TwoDimPieScatterViewer extends TwoDimMultiScatterViewer
{
    // Data members for storing the angle for each pie slice
    int[][] sliceAngles = null;

    /** Constructor specifying DataSet, setting up view but draw not
     * performed if hold is true
     *
     * @param d The DataSet to view
     * @param hold The initial value of the hold variable */
    public TwoDimPieScatterViewer(DataSet d, boolean hold) {
	this();
	setDataSet(d);
	// The data set is attached while hold is still set, and hold is released only on request.
	if (! hold) setHold(false);
    }

    public TwoDimPieScatterViewer() {
    }

	protected void initializeVariableAttributes(int var, VariableAttributes va){
		// This is set before the superclass call, so any default the superclass gives option 3
		// takes precedence.
		va.setOption(3, true);
		super.initializeVariableAttributes(var, va);
	}

    // Recalculate the sliceAngles array if necessary. An array needs to be
    // calculated if there are some points, and the numSelected variable is
    // greater than 0. The array needs to be reset if it has not yet been
    // created, some of the array has not been created, or if the size of
    // the array does not match the number of selected variables and points.
    boolean updatePointGrid() {
	int np;
	boolean retVal;
	setReadHold(true);
	np = getTotalObservations();
	// The point count is read first. The superclass may then shrink numSelected, so the size check
	// below sees the trimmed selection.
	retVal = super.updatePointGrid();
	setReadHold(false);
	if (dataSet == null || np == 0 || numSelected == 0) {
	    sliceAngles = null;
	} else {
	    // The shape must stay [numSelected][np]. A fresh array holds zeros until
	    // computeSliceAngles runs.
	    if (sliceAngles == null || sliceAngles[0] == null ||
		sliceAngles.length != numSelected || sliceAngles[0].length != np) {
		sliceAngles = new int[numSelected][np];
		// Set retVal to signal colors may have changed
		retVal = true;
	    }
	}
	return retVal;
    }

    /**
     * Depth is 1/70 of the view width. For example, a width of 700 gives 10.
     */
    int getThreeDimOffset() { return getViewBox().width/70; }

    int getCachedThreeDimOffset() { return getViewBox().width/70; }

    // Uses the parent's layout of the points and then computes angles for
    // each of the pie slices
    boolean layoutPoints(int width, int height) {
        // Option 74 is cleared on every layout.
        setOptionValue(74, false);
        int[] h = new int[2], L = new int[2];
	// The parent places the points first, and the angles are then computed over them.
	super.layoutPoints(width, height);
	if (dataSet != null) {
	    // Compute the angle of each slice in the pie
	    computeSliceAngles();
	    return true;
	}
	return false;
    }

    // Calculates the slice angles for each point. The angle is equal to 360
    // times the absolute value of the point divided by the sum of the
    // absolute values.
    // The angle in sliceAngles[seriesIndex][pointIndex]
    boolean computeSliceAngles() {
	int np = getTotalObservations();
	double value;
	if (sliceAngles == null) {
	    return true;
	}
	// Angles are in thousandths of a degree. For example, values 1 and -3 give a sum of 4, so the
	// slices get 90000 and 270000. Because of rounding, the slices of one pie can total a few
	// units more or less than 360000.
	for (int point = 0; point < np; point++) {
	    double sum = 0;
	    for (int series = 0; series < numSelected; series++) {
		// An index outside the current variable count adds nothing to the sum.
		if (selectedIndices[series] >= 0 && selectedIndices[series] < getTotalVariables()) {
		    value = getDataValue(selectedIndices[series], point);
		    if (! Double.isNaN(value)) {
			sum += Math.abs(value);
		    }
		}
	    }
	    // Only draw pies if there is at least one non-zero value
	    if (sum > 0) {
		for (int series = 0; series < numSelected; series++) {
		    if (selectedIndices[series] >= 0 && selectedIndices[series] < getTotalVariables()) {
			value = getDataValue(selectedIndices[series], point);
			if (! Double.isNaN(value)) {
			    // We multiply by 360000 rather than 360 to give more
			    // precision for the angles
			    sliceAngles[series][point] = (int)(360000.0*Math.abs(value)/sum + 0.5);
			} else {
			    // Integer.MIN_VALUE marks a slice that is not drawn, and painting tests for
			    // greater than this value.
			    sliceAngles[series][point] = Integer.MIN_VALUE;
			}
		    } else {
			sliceAngles[series][point] = Integer.MIN_VALUE;
		    }
		}
	    } else {
		// Set the values to negative values so nothing gets drawn
		for (int series = 0; series < numSelected; series++) {
		  sliceAngles[series][point] = Integer.MIN_VALUE;
		}
	    }
	}
	return(true);
    }

    // Returns the number of variables in the DataSet
    public int getNumVariables() {
	setReadHold(true);
	int retVal = getTotalVariables();
	setReadHold(false);
	return retVal;
    }

    /** Paints the annotations for the scatter plot. Instead of drawing the symbol, we draw
     * a pie for each point that has slice angles
     * @return True if we drew */
    boolean paintAnnotations(MetaGraphicsIF mg, int w, int h) {
        int size;
        int ps;
        int[] newSize = new int[numSelected];
        if (points != null) {
	    // The pie is scaled by the shorter side. With size 100 and tempsize 350, the diameter is
	    // size*tempsize/1750 = 20 and the offset is 10, so the pie is centred on the screen point.
	    int tempsize = (w<h) ? w : h;
	    /* Now we draw the points for each variable and/or previous */
	    ps = points[0].length;
            for (int point = 0; point < ps; point++) {
		if (points[0][point].valid) {
		    /* This is not a missing value */
		    size = (points[0][point].status.size*getParameter(piPointSize)/100);
		    // Only variable 0's attributes decide the connecting line. The disc below uses the
		    // first selected variable's color.
		    for (int series = 0; series < 1; series++) {
			/* First see if we should draw the previous stuff */
			VariableAttributes va = getVariableAttributes(series);
				if (va.getOption(4)) {
			    Color col = va.getColor(3);
			    boolean dash = va.getOption(7);
			    boolean z3d = va.getOption(6);
			    Style stroke = va.getStyle(0);
			    boolean fillGaps = va.getOption(11);
			    paintLine(mg, points[series], ps, col, dash, z3d, stroke, fillGaps);
			} 
			if (sliceAngles != null && sliceAngles[series][point] > Integer.MIN_VALUE) {
			    // Add or draw the sliceAngle
			    Color sacol = (getVariableAttributes(selectedIndices[series])).getColor(4);
			    if (! points[0][point].status.selected) {
				sacol = sacol.darker();
			    }
			    mg.setColor(sacol);
			    mg.fillOval(
				points[0][point].screenX-size*tempsize/3500, 
				points[0][point].screenY-size*tempsize/3500, 
				size*tempsize/1750, 
				size*tempsize/1750);
			}
		    }
		    /* Now draw the pie */
		    int slice = 0;
		    for (int series = 0; series < numSelected; series++) {
			if (sliceAngles[series][point] > Integer.MIN_VALUE) {
			    // Add or draw the sliceAngle
			    Color sacol = (getVariableAttributes(selectedIndices[series])).getColor(4);
			    if (! points[0][point].status.selected) {
				sacol = sacol.darker();
			    }
			    mg.setColor(sacol);
			    // Thousandths are converted to degrees, rounding to nearest. After a first slice
			    // of 90000, the next slice starts at (90000+500)/1000 = 90 and a 90000 slice
			    // spans 90.
			    mg.drawArc(
				points[0][point].screenX-size*tempsize/3500, 
				points[0][point].screenY-size*tempsize/3500, 
				size*tempsize/1750, 
				size*tempsize/1750,
				(slice+500)/1000,
				(sliceAngles[series][point]+500)/1000);
			    mg.fillArc(
				points[0][point].screenX-size*tempsize/3500, 
				points[0][point].screenY-size*tempsize/3500, 
				size*tempsize/1750, 
				size*tempsize/1750,
				(slice+500)/1000,
				(sliceAngles[series][point]+500)/1000);
			    // Only drawn slices advance the start angle.
			    slice += sliceAngles[series][point];
			}
		    }
		    // The outline is drawn last, in the point's own color, on top of the slices.
		    mg.setColor(points[0][point].status.color);
		    mg.drawOval(
			points[0][point].screenX-size*tempsize/3500, 
			points[0][point].screenY-size*tempsize/3500, 
			size*tempsize/1750, 
			size*tempsize/1750);
		    /* End pie drawing */
		}
            }
        }
        return(true);
    }

    /** Sets the marker width and height to 6/33 of the symbol size */
    void measureMarker(VariableAttributes va, int []wHandHMarker, boolean shouldIncludeLinkSize, int symbolSize) {
        // For example, a symbol size of 33 gives a 6 by 6 marker.
        wHandHMarker[0] = 6*symbolSize/33;
        wHandHMarker[1] = 6*symbolSize/33;
    }

    /** Paints the labels for each of the points.
     * 
     * @return true */
    boolean paintPreview(MetaGraphicsIF mg, int width, int height) {
        int point, ps = getTotalObservations();
	if (points != null)
		/* Now we draw the lable for each point */
		for (point = 0; point < ps; point++) drawPointLabel(mg, width, height, point);
        return true;
    }

    void drawLabelAt(MetaGraphicsIF mg, int w, int h, Object pointObj) {
	// pointObj is the int[][] of selectPoint: [1][0] holds the point index.
	int point = ((int[][])pointObj)[1][0];
	drawPointLabel(mg, w, h, point);
    }

    /** Draws the label for the point with the given index.
     *
     * @param mg The view's MetaGraphicsIF
     * @param width The width of the viewing rectangle
     * @param height The height of the viewing rectangle
     * @param point The index of the point to label */
    private void drawPointLabel(MetaGraphicsIF mg, int width, int height, int point) {
    	// Don't label missing values
	if ((points[0][point].valid && points[0][point].status.labeled) || getOption(24)) {
	    // When option 24 is set, points are labeled even when their value is missing.
	    int tempsize = (width<height) ? width : height;
	    mg.setFont(getIndexedFont(3));
	    // Get the label text
	    Object poRep = getDataLabel(1, point);
	    String text;
	    // Option 39 forces the coordinate text even when an index name exists.
	    if (poRep != null && !getOption(39)) {
		text = poRep.toString();
	    } else {
		text = pointCoordString(point);
	    }
	    // Draw the text
	    // This matches the pie radius in paintAnnotations. For example, 100*350*100/350000 = 10.
	    int symbolSize = points[0][point].status.size*tempsize*getParameter(piPointSize)/350000;
	    drawLabel(mg, points[0][point].screenX, points[0][point].screenY, 
		symbolSize, symbolSize, 10, 14, text,
		3, getImageBox(6), 
		getImageBox(6).getOption(0), 
		getColor(7), width, height, 0, -1);
	}
    }

    AnnotationPosition getAnnotationPosition(int dim[]) {
	int ss = viewWidth;
	if (viewHeight < viewWidth) ss = viewHeight;
	// A malformed dim or an out-of-range point has no position.
	if (dim.length < 2 || dim[1] < 0 || dim[1] >= points[0].length) return null;
	int point = dim[1];
	int variable;
	// Only the two axis columns match: the horizontal axis maps to 14 and the vertical axis maps
	// to 11.
	for (variable=0; variable<2; variable++) {
	    if (axisIndices[variable] == dim[0] && points[0][point].valid) {
		int paintX = points[0][point].screenX;
		int paintY = points[0][point].screenY;
		// The box gets a 2-pixel margin around the symbol.
		int symbolSize = points[0][point].status.size*ss*getParameter(piPointSize)/350000;
		int xMap;
		switch (variable) {
		    case 0:
			xMap = 14;
			break;
		    case 1:
			xMap = 11;
			break;
		    default:
			xMap = 15;
			break;
		}
		return(new AnnotationPosition(paintX, paintY, 
					    symbolSize+2, symbolSize+2, xMap));
	    }
	}
	return(null);
    }

    String getViewerName() {
	    return("TwoDimPieScatterViewer");
    }
}
