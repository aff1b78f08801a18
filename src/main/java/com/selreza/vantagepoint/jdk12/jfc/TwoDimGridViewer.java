/*
 * Draws a two-dimensional data set as a grid of coloured cells, with contour lines, contour level
 * labels and smooth curves available as options. refreshVariables sizes the grid arrays for the
 * grid type. layoutPoints then scans the data for its range and contour levels, positions every
 * grid point in pixels, builds contour geometry and fills the cell colours. The paint, annotation
 * and chart-object methods only read these shared arrays, so they depend on a layout pass having
 * run first. Colours and the value range come from sliceIndex, while contour geometry comes from
 * frameIndex, so the two can show different slices.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each option, parameter and colour index owned here lies just past the superclass's range; any
 * other index is passed up to the superclass.
 */
public class TwoDimGridViewer extends SubsetTwoDimGraphViewer {
    public static final int gtColorGradient = 0;
    public static final int gtSmoothColorGradient = 1;
    final static int gridTypeLimit = 2;
    final static String[] gradientTypeNames = {"ColorGradient",
		"SmoothColorGradient"};
    /**
     * Must be gtColorGradient or gtSmoothColorGradient; setGridType enforces that range.
     */
    int gridType = 0;

    public static final int oiDrawContours = 76;
    final static int booleanOptionsEnd = 77;
    /**
     * Holds only the oiDrawContours flag, stored at offset index - oiDrawContours.
     */
    private boolean[] booleanOptions = {false};
    
    public static final int piNumContours = 15;
    final static int intOptionsEnd = 16;
    /**
     * Stores the piNumContours parameter, with a default of 5. It is passed to calcTickInc as a
     * requested level count and then read back into numLevels.
     */
    private int[] intOptions = {5};
    
    public static final int coiContourColor = 16;
    final static int colorOptionsEnd = 17;
    /**
     * Stores the coiContourColor entry, black by default, which paintAnnotations uses for contour
     * lines.
     */
    Color[] colorOptions = {Color.black};
    /**
     * Holds the curves from buildSmoothCurves. It is set to null when option 34 is off and is
     * rebuilt on every layout, so it is not serialized.
     */
    transient Vector contourCurves;

    // Stuff for colours
    Color[][] cellColors = null;
    /**
     * After layoutPoints these hold the colour range: the data range rounded to contour steps,
     * unless gradientRange overrides an end.
     */
    double minValue = 0;
    double maxValue = 0;

    /**
     * Sets the bound for the contour loops. It is set to 0 when there are too few values to
     * contour, which turns off contour drawing and labels.
     */
    int numLevels;
    /**
     * Grid line intersections in pixels, indexed [variable line][observation line]. A point's
     * valid flag marks whether the cell starting there is drawn.
     */
    TwoDimPoint[][] cellPoints = null;
    /**
     * Stores the grid size along the variable axis and then the observation axis. Both are 0 when
     * there is no data.
     */
    int[] cellDims = new int[2];
    
    // Stuff for handling multiple frames
    int sliceIndex = 0;
    
    // Stuff for handling contour lines
    boolean contoursValid = false;
    /**
     * Holds the contour values for each level. paintPreview reads one per level for its labels.
     */
    double[] levels = null;
    /**
     * Holds one Vector per level. Each element is a Vector of alternating LineGeometry cells and
     * Integer line indices.
     */
    Vector[] contourGroups = null;
    /**
     * Contour cells indexed [level][variable][observation] over the spaces between data values.
     */
    LineGeometry[][][] contourCells = null;
    /**
     * Selects the slice of dimension 2 that contour geometry is read from. It is separate from
     * sliceIndex, which drives colours.
     */
    int frameIndex = 0;
    /**
     * Filled by applyScales during layout. Only entries 0 and 1 are read here, to map contour grid
     * coordinates to pixels.
     */
    double[] cellScales = new double[4];
    double[] cellOffsets = new double[4];

    /**
     * createDefaultAxes runs again after setDataSet, which replaces the axes this() made. Hold is
     * switched off only when the viewer is not data-only.
     */
    public TwoDimGridViewer(DataSet dataSet, boolean dataOnly) {
	this ();
	setDataSet (dataSet);
	createDefaultAxes ();
	if (!dataOnly) setHold (false);
    }

    public TwoDimGridViewer() {
        createDefaultAxes ();
        setGridType (0);
	setOptionValue (32 , false);
    }


    // ****************
    // Component methods
    // ****************

    int getOptionCount () {
        // Returns one past oiDrawContours, so the count covers the superclass options plus the one
        // added here.
        return booleanOptionsEnd;
    }

    boolean getOption (int index) {
        if ((index >= oiDrawContours) &&
                  (index < booleanOptionsEnd)) return booleanOptions[index - oiDrawContours];
        else return super.getOption (index);
    }

    /**
     * Returns the previous value. Unlike setParameter and setColor, a change here does not call
     * updateViewer.
     */
    boolean setOptionValue (int index, boolean value) {
        if ((index >= oiDrawContours) &&
                  (index < booleanOptionsEnd)) {
            boolean temp = booleanOptions [index - oiDrawContours];
            booleanOptions [index - oiDrawContours] = value;
            return temp;
        } else return super.setOptionValue (index, value);
    }

    int getParameterCount () {
        return intOptionsEnd;
    }

    public int getParameter (int index) {
        if ((index >= piNumContours) &&
                  (index < intOptionsEnd)) return intOptions[index - piNumContours];
        else return super.getParameter (index);
    }

   /**
    * Returns the previous value and calls updateViewer only when the value actually changes.
    */
   public int setParameter (int index, int value) {
        if ((index >= piNumContours) &&
                  (index < intOptionsEnd)) {
            int temp = intOptions [index - piNumContours];
            intOptions [index - piNumContours] = value;
            if (temp != value) updateViewer();
            return temp;
        } else return super.setParameter (index, value);
    }

    int getColorCount () {
        return colorOptionsEnd;
    }

    public Color getColor (int index) {
        if ((index >= coiContourColor) &&
                  (index < colorOptionsEnd)) return colorOptions[index - coiContourColor];
        else return super.getColor (index);
    }

    /**
     * The change test compares references, so passing a new Color equal to the old one still
     * triggers updateViewer.
     */
    public Color setColor (int index, Color value) {
        if ((index >= coiContourColor) &&
                  (index < colorOptionsEnd)) {
            Color temp = colorOptions [index - coiContourColor];
            colorOptions [index - coiContourColor] = value;
            if (temp != value) updateViewer();
            return temp;
        } else return super.setColor (index, value);
    }

    /**
     * Builds the grid from counts of selected variables and observations. With no data, no
     * selection or no observations, the arrays are released and the sizes are zeroed.
     */
    boolean refreshVariables () {
        boolean refreshed = super.refreshVariables();

        if (dataSet == null || selectedCount == 0 || numObservations == 0) {
            cellPoints = null;
            cellColors = null;

            cellDims[0] = 0;
            cellDims[1] = 0;
        } else {
            switch (gridType) {
                // Add 1 since number of boxes = number of lines
                case gtColorGradient:
                    cellDims[0] = selectedCount + 1;
                    cellDims[1] = numObservations + 1;
                    break;
                case gtSmoothColorGradient:
                    // Smooth mode splits each data cell into two sub-cells per axis. For example,
                    // 3 variables give 3 * 2 + 1 = 7 grid lines.
                    cellDims[0] = selectedCount * 2 + 1;
                    cellDims[1] = numObservations * 2 + 1;
                    break;
                default:
                    // Returns before numLevels, frameIndex and levels are updated, if gridType
                    // holds a value outside the two known types.
                    return false;
            }

            // Reallocates only when the shape changes. This keeps the existing TwoDimPoint
            // objects, which layout overwrites in place, and marks the refresh as changed.
            if ((cellPoints == null) || (cellPoints[0] == null) ||
                      (cellPoints.length != cellDims[0]) || (cellPoints[0].length != cellDims[1])) {
                cellPoints = new TwoDimPoint[cellDims[0]][cellDims[1]];

                for (int var = 0; var < cellDims[0]; var++)
                    for (int obs = 0; obs < cellDims[1]; obs++)
                        cellPoints[var][obs] = new TwoDimPoint();

                refreshed = true;
            }

            if ((cellColors == null) || (cellColors[0] == null) ||
                      (cellColors.length != cellDims[0]) || (cellColors[0].length != cellDims[1])) {
                // The new array starts with every entry null. computeCellColors fills it, and
                // paintAnnotations falls back to a variable colour for null entries.
                cellColors = new Color[cellDims[0]][cellDims[1]];

                refreshed = true;
            }
        }

       // Moves frameIndex back to the first slice when it no longer fits the data's third
       // dimension.
       if (getDimensionSize (2) <= frameIndex) frameIndex = 0;
       numLevels = getParameter (piNumContours);

        // Clearing levels here means they are rebuilt on the next layoutPoints.
        levels = null;

        return refreshed;
    }

    // ****************
    // TwoDimGridViewer methods
    // ****************

    public int setGridType (int type) {
        // Throws IllegalArgumentException for any type outside 0 to gridTypeLimit - 1. The
        // previous type is returned, and the viewer updates only on a real change.
        checkEditable ();
        int temp = gridType;

        if ((type < 0) || (type >= gridTypeLimit))
            throw new IllegalArgumentException ();

        gridType = type;

        if (temp != gridType)
            updateViewer ();

        return temp;
    }

    public int getGridType () {
        return gridType;
    }

    /**
     * An index outside 0 to getDimensionSize(2) - 1 is silently ignored. Either way, the previous
     * index is returned.
     */
    public int setSliceIndex (int sliceIndex) {
        checkEditable ();
        int temp = this.sliceIndex;

        if ((sliceIndex >= 0) && (sliceIndex < getDimensionSize (2))) {
            this.sliceIndex = sliceIndex;            

            if (temp != sliceIndex)
                updateViewer ();
        }

        return temp;
    }

    int getSliceIndex () {
        return sliceIndex;
    }

    /**
     * Uses the same range check as setSliceIndex, but it moves frameIndex, which selects the slice
     * used for contours.
     */
    public int setFrameIndex (int sliceIndex) {
        checkEditable ();
        int temp = frameIndex;

        if ((sliceIndex >= 0) && (sliceIndex < getDimensionSize (2))) {
            this.frameIndex = sliceIndex;            

            if (temp != sliceIndex)
                updateViewer ();
        }

        return temp;
    }

    int getFrameIndex () {
        return frameIndex;
    }

    /**
     * Only the horizontal and vertical axes, 0 and 1, are enabled. Axes 2 and 3 are created but
     * report as disabled.
     */
    boolean isAxisEnabled (int dim) {
        switch (dim) {
        case 0:
        case 1:
            return true;
        default:
            return false;
        }
    }

    /**
     * Rewinds the shared iterator as a side effect. An axis counts as painted only when its
     * iterator has at least one item.
     */
    boolean isAxisPainted (int dim) {
        if ((axisIterators == null) || (axisIterators[dim] == null))
            return false;
        else {
            axisIterators[dim].reset ();

            return (! axisIterators[dim].isDone ());
        }
    }

    // ****************
    // TwoDimGraphViewer methods
    // ****************

    boolean layoutPoints (int width, int height) {
	// location[2] fixes the slice, while [0] and [1] are filled per value inside the scan loop.
	int[] location = new int[3]; // Scratch variable for indices

	int[] layoutPos = new int[4];

	int[] layoutSize = new int[4];
	// Even with no data set, the axes are still laid out so that an empty frame can be drawn;
	// false then signals that there are no points.
	super.layoutPoints (width, height);

        if (dataSet == null) {
	    layoutAxes (width, height, layoutPos, layoutSize);

            return false;
        }

	computeLayout (width, height, layoutPos, layoutSize);

	// Step 1: Compute min and max
	minValue = Double.MAX_VALUE;
	// Starts min above max so that any real value replaces both. If every value is NaN, min stays
	// greater than max.
	maxValue = - Double.MAX_VALUE;

	// Compute the min and max for the current data set	
	location [2] = sliceIndex;

	for (int col = 0; col < numObservations; col++) {
	    for (int var = 0; var < selectedCount; var++) {
		location [0] = varIndices [var];
		location [1] = observationIndices [col];
		double value = getDataValue (location);

		if (! Double.isNaN (value)) {

		    if (value < minValue) {
			minValue = value;
		    }
		    if (value > maxValue) {
			maxValue = value;
		    }
		}
	    }
	}

	// If all the values are NaN, don't compute a scale.
	if (minValue > maxValue) {
	    	minValue = 0;
	    	maxValue = 0;
	}


	// Both ends are snapped inward onto multiples of the tick step. For example, a range of 0.3 to
	// 9.7 with step 2 becomes 2 to 8, which gives numLevels 1 + 6 / 2 = 4 and levels 2, 4, 6 and
	// 8.
	double stepSize = getAxis (0).calcTickInc (minValue, maxValue, getParameter (piNumContours));

	// adjust min value to be divisible by the step size
	minValue = java.lang.Math.ceil (minValue/stepSize) * stepSize;

	// adjust max value to be divisible by the step size
	maxValue = java.lang.Math.floor (maxValue/stepSize) * stepSize;

        numLevels = 1 + (int) ((maxValue - minValue) / stepSize);
        levels = new double[numLevels];

        for (int i = 0; i < numLevels; i++)
            levels[i] = minValue + (i * stepSize);

	// The overrides are applied after the levels are built. They change only the colour range, not
	// the contour values.
	if (! Double.isNaN (gradientRange[0])) minValue = gradientRange[0];
	if (! Double.isNaN (gradientRange[1])) maxValue = gradientRange[1];

	applyScales (axisMins, axisMaxs, layoutPos,
		      layoutSize, cellScales, cellOffsets);

	// Runs after applyScales, so cellScales and cellOffsets are filled before endpoints
	// are converted.
	prepareRegionPlacements ();

	// Despite its name, this call also positions every grid point in pixels. computeCellColors
	// runs after it because it reads the valid flags set here.
	offsetContourEndpoints (cellScales, cellOffsets);

	computeCellColors (minValue, maxValue);

	// Build helper classes for all the axes
	for (int i = 0; i < 4; i++)
	    getAxis (i).getRenderer ().calcAxis ();

	for (int i = 0; i < 4; i++)
	    getAxis (i).prepareTicks (layoutSize[i], width, height);

	// Curves are built only after the axes compute their ranges and ticks, because the curve
	// points are mapped through the axis renderers.
	if (getOption (34)) {
	    buildSmoothCurves (axisMins, axisMaxs, 
		          axisMinScratch, axisMaxScratch);
	} else {
	    contourCurves = null;
	}

	return true;
    }

    /**
     * Axis 0 maps data dimension 0 horizontally and axis 1 maps dimension 1 vertically. Axes 2 and
     * 3 get no data dimension here.
     */
    protected void createDefaultAxes () {

	DiscreteAxis horiz = new DiscreteAxis ();
	horiz.setDataDimension (0);
	horiz.setOffsetFlags (true, false);
	setAxis (0, horiz);

	DiscreteAxis slice = new DiscreteAxis ();
	slice.setOffsetFlags (true, false);
	setAxis (2, slice);

	DiscreteAxis bucket = new DiscreteAxis ();
	bucket.setOffsetFlags (true, false);
	setAxis (3, bucket);

	DiscreteAxis vert = new DiscreteAxis ();
	vert.setOffsetFlags (true, false);
	vert.setDataDimension (1);
	setAxis (1, vert);
    }

    /**
     * Axes 2 and 3 share one iterator over the whole data set, and axes 0 and 1 share one limited
     * to the selection. Resetting one iterator in isAxisPainted therefore also rewinds its
     * partner. With no data set, the iterators stay as they were.
     */
    void prepareAxes () {
        if (dataSet != null) {
            ColumnDataIterator mainIterator = new ColumnDataIterator (dataSet, null);
            axisIterators[2] = mainIterator;
            axisIterators[3] = mainIterator;

            ColumnDataIterator headerIterator = new ColumnDataIterator (dataSet, varIndices, observationIndices);
            axisIterators[0] = headerIterator;
            axisIterators[1] = headerIterator;
        }
    }


    /**
     * Always returns true, including when it finds too few values to contour.
     */
    boolean offsetContourEndpoints (double[] cellScales, double[] cellOffsets) {
	Axis horiz = getAxis (0);
	TwoDimAxisRenderer horizAxis = (TwoDimAxisRenderer) horiz.getRenderer ();
	Axis vert = getAxis (1);
	TwoDimAxisRenderer vertAxis = (TwoDimAxisRenderer) vert.getRenderer ();

	if (cellPoints != null) {
	    switch (gridType) {
	    // Grid line k sits at axis position k. A point whose variable or observation position lies
	    // outside its axis range is marked invalid.
	    case 0:
		for (int var = 0; var < cellDims[0]; var++)
		    for (int obs = 0; obs < cellDims[1]; obs++)
			if (horiz.isInRange (var) && vert.isInRange (obs)) {
			    cellPoints[var][obs].valid = true;
			    cellPoints[var][obs].screenX = horizAxis.toPixel ((double) var);
			    cellPoints[var][obs].screenY = vertAxis.toPixel ((double) obs);
			} else {
			    cellPoints[var][obs].valid = false;
			}

		break;
	    case 1:
		for (int var = 0; var < cellDims[0]; var++)
		    for (int obs = 0; obs < cellDims[1]; obs++) {
			double position1 = var / 2.0;
			double position2 = obs / 2.0;

			if (horiz.isInRange (position1) && vert.isInRange (position2)) {
			    cellPoints[var][obs].valid = true;
			    cellPoints[var][obs].screenX = horizAxis.toPixel (position1);
			    cellPoints[var][obs].screenY = vertAxis.toPixel (position2);
			} else {
			    cellPoints[var][obs].valid = false;
			}
		    }

		break;
	    }
	}

	int[] location = new int[3];
	location [2] = frameIndex;
	int valueCount = 0;

	// The contour input is read at frameIndex, not sliceIndex, and keeps NaN values in place.
	double[][] contourData = new double[selectedCount][numObservations];

	for (int var = 0; var < selectedCount; var++) {
	    location [0] = varIndices [var];

	    for (int obs = 0; obs < numObservations; obs++) {
		location [1] = observationIndices [obs];

		contourData[var][obs] = getDataValue (location);
		if (! Double.isNaN (contourData[var][obs])) valueCount++;
	    }
	}

	// The level picker needs two values (an empty grid gives no levels): with fewer, the grid
	// has no contour levels and draws as with contours off.
	if (valueCount < 2) {
	    numLevels = 0;
	    return true;
	}

        // Replaces the levels array built in layoutPoints. numLevels keeps the value set
        // there and bounds the loop below.
        levels = ContourBuilder.selectContours (numLevels, contourData);

	// A fresh builder is created on each call, so the in-place pixel conversion below never runs
	// twice on the same points.
	ContourBuilder contourer = new ContourBuilder (levels, contourData);

	contourer.buildContours ();
	contourCells = contourer.getCells ();
	contourGroups = contourer.getContours ();

	for (int z = 0; z < numLevels; z++) {
	    for (int sliceX = 0; sliceX < selectedCount - 1; sliceX++) {
		for (int sliceY = 0; sliceY < numObservations - 1; sliceY++) {
		    LineGeometry cell = contourCells[z][sliceX][sliceY];

		    // Cells with mask 0, 15 or -1 are skipped and carry no converted line.
		    if ((cell.mask == 0) || (cell.mask == 15) ||
                              (cell.mask == -1)) {
			continue;
		    }

		    for (int i = 0; i < cell.lines.length; i++) {
			ContourPoint[] endpoints = cell.lines[i].endpoints;

			    // Only the first and last endpoint of each line are converted, from grid units to
			    // pixels, through (v + 0.5) * scale + offset. For example, x 2 with scale 10 and
			    // offset 30 gives 55.
			    endpoints[0].x = (endpoints[0].x + 0.5) * cellScales[0] + cellOffsets[0];
			    endpoints[0].y = (endpoints[0].y + 0.5) * cellScales[1] + cellOffsets[1];
			    endpoints[endpoints.length - 1].x = (endpoints[endpoints.length - 1].x + 0.5) * cellScales[0] + cellOffsets[0];
			    endpoints[endpoints.length - 1].y = (endpoints[endpoints.length - 1].y + 0.5) * cellScales[1] + cellOffsets[1];
		    }
		}
	    }
	}

	return true;
    }

    /**
     * The x axis is always axis 0. The y axis is axis 3 when option 42 is set and the curve's
     * variable has attribute option 0 set; otherwise it is axis 1.
     */
    boolean buildSmoothCurves (double[] minValues, double[] maxValues, 
					   double[] minScratch, double[] maxScratch) {
	int vi, yi, xi;

	xi = 0;
	yi = 0;
	vi = 0;
	yi = 0;
	int axisIndex = 0;
	contourCurves = new Vector ();

	Enumeration iter = smooths.getSmooths ();

	while (iter.hasMoreElements ()) {
	    TwoDimSmooth smooth = (TwoDimSmooth) iter.nextElement ();

	    int var = smooth.getVariable ();

	    VariableAttributes vAtt = getVariableAttributes (var);
	    int yVar;

	    if ((getOption (42)) &&
		      (vAtt.getOption (0))) {

		yVar = 3;
	    } else {
		yVar = 1;
	    }

	    TwoDimSmoothCurve curve =
                createSmoothCurve (-1, var, -1, getAxis (axisIndex), getAxis (yVar), smooth);

	    if (curve != null) {
		if (curve.itsPoints != null) {
		    for (int i = 0; i < curve.itsPoints.length; i++) {
			double sx = curve.itsPoints[i].sx;
			double sy = curve.itsPoints[i].sy;

			// A point with a NaN coordinate is marked invalid and keeps its previous screen
			// position.
			if (Double.isNaN (sx) || Double.isNaN (sy)) {
			    curve.itsPoints[i].valid = false;
			    continue;
			}

			int screenX = ((TwoDimAxisRenderer) getAxis (axisIndex).getRenderer ()).toPixel (sx);

			int screenY = ((TwoDimAxisRenderer) getAxis (yVar).getRenderer ()).toPixel (sy);

			curve.itsPoints[i].screenX = screenX;
			curve.itsPoints[i].screenY = screenY;
			curve.itsPoints[i].valid = true;
		    }
		}

		// A curve is added whenever createSmoothCurve returns one, even when it has no points.
		contourCurves.addElement (curve);
	    }
	}

	return true;
    }

    int getSmoothCount () {
	// Reports one smooth per selected variable while option 34 is on, and none otherwise.
	return (getOption (34)) ? selectedCount : 0;
    }

    Vector getSmoothCurves () {
	return contourCurves;
    }

    /**
     * Colours are keyed on grid indices, so a cell is coloured only where layout has already
     * marked its grid point valid.
     */
    boolean computeCellColors (double min, double max) {
	int[] loc = new int[3];

        if (cellPoints != null) {
            loc[2] = sliceIndex;

            switch (gridType) {
            case 0:
                for (int var = 0; var < selectedCount; var++) {
                    for (int obs = 0; obs < numObservations; obs++) {
                        if (cellPoints[var][obs].valid) {
                            loc[0] = varIndices[var];
                            loc[1] = observationIndices[obs];

                            double value = getDataValue (loc);

                            // A NaN value hides its cell by clearing the valid flag, so paint and
                            // hit testing both skip it.
                            if (Double.isNaN (value)) {
                                cellPoints[var][obs].valid = false;
                            } else {
                                cellColors[var][obs] = getGradientColor (min, max, value);
                            }
                        }
                    }
                }

                break;
            case 1:
                for (int var = 0; var < selectedCount; var++) {
                    for (int obs = 0; obs < numObservations; obs++) {
                        // Each data value owns a 2 by 2 block of sub-cells. For example, value (1,
                        // 2) owns grid points 2 to 3 by 4 to 5.
                        int sliceX = var * 2;
                        int sliceY = obs * 2;

                        loc[0] = varIndices[var];
                        loc[1] = observationIndices[obs];
                        
                        double value = getDataValue (loc);

                        // A NaN value or an off-axis corner hides all four sub-cells of the block.
                        if (Double.isNaN (value) || (! cellPoints[sliceX][sliceY].valid)) {
                            cellPoints[sliceX][sliceY].valid = false;
                            cellPoints[sliceX][sliceY + 1].valid = false;
                            cellPoints[sliceX + 1][sliceY].valid = false;
                            cellPoints[sliceX + 1][sliceY + 1].valid = false;

                            continue;
                        } else {
                            cellColors[sliceX][sliceY] = getGradientColor (min, max, value);
                        }
                        
                        double nextValue;

                        // The sub-cell toward the next observation takes the average of the two
                        // values. For example, 10 and 20 give a colour for 15. The neighbour is
                        // read with the two-argument getDataValue, not through loc.
                        if (obs + 1 < numObservations) {
                            if (cellPoints[sliceX][sliceY + 1].valid) {
                                nextValue = getDataValue (varIndices[var], observationIndices[obs + 1]);

                                // If the neighbour is NaN, the sub-cell keeps whatever colour it
                                // already had, or null, which paint replaces with the variable
                                // colour.
                                if (! Double.isNaN (nextValue)) {
                                    cellColors[sliceX][sliceY + 1] = getGradientColor (min, max, (value + nextValue) / 2.0);
                                }
                            }
                        } else {
                            // The last observation has no neighbour, so its half-cell beyond the
                            // data is hidden.
                            cellPoints[sliceX][sliceY + 1].valid = false;
                        }
                            
                        if (var + 1 < selectedCount) {
                            if (cellPoints[sliceX + 1][sliceY].valid) {
                                nextValue = getDataValue (varIndices[var + 1], observationIndices[obs]);

                                if (! Double.isNaN (nextValue)) {
                                    cellColors[sliceX + 1][sliceY] = getGradientColor (min, max, (value + nextValue) / 2.0);
                                }
                            }
                        } else {
                            cellPoints[sliceX + 1][sliceY].valid = false;
                        }

                        // The diagonal sub-cell averages only the value and its diagonal
                        // neighbour, not all four surrounding values.
                        if ((var + 1 < selectedCount) && (obs + 1 < numObservations)) {
                            if (cellPoints[sliceX + 1][sliceY + 1].valid) {
                                nextValue = getDataValue (varIndices[var + 1], observationIndices[obs + 1]);

                                if (! Double.isNaN (nextValue)) {
                                    cellColors[sliceX + 1][sliceY + 1] = getGradientColor (min, max, (value + nextValue) / 2.0);
                                }
                            }
                        } else {
                            cellPoints[sliceX + 1][sliceY + 1].valid = false;
                        }
                    }
                }

                break;
            }
	}

	return true;
    }

    /**
     * The outer loop walks grid lines along axis 0 and the inner loop walks axis 1. Each valid
     * point paints the rectangle reaching to the next point on both axes. Its top edge is taken
     * from the next observation point, because screen y shrinks upward.
     */
    boolean paintAnnotations (MetaGraphicsIF g, int width, int height) {
        if (cellPoints != null) {

	    int vi;
            
	    getAxis (0);
	    getAxis (1);

            vi = 0;

	    int obs;

	    for (obs = 0; obs < cellDims[0] - 1; obs++) {
		int var = vi;

		VariableAttributes varAtt = getVariableAttributes (var);

		for (int varIndx = 0; varIndx < cellDims[1] - 1; varIndx++) {
                    if (cellPoints[obs][varIndx].valid) {
			Color color;

			if (getOption (5)) {
			    // Dividing by gridType + 1 maps a sub-cell back to its data value. For example,
			    // sub-cell 5 in smooth mode maps to data index 2.
			    color = getStatus (varIndices[obs / (gridType + 1)], observationIndices[varIndx / (gridType + 1)]).color;
			} else {
			    color = cellColors[obs][varIndx];
		    
			    if (color == null) {
				color = varAtt.getColor (4);
			    }
			}
			    
			g.setColor (color);
			    
			// The width is the x step to the next variable line, and the height is this point's y
			// minus the diagonal point's y.
			g.fillRect (cellPoints[obs][varIndx].screenX, cellPoints[obs][varIndx + 1].screenY,
				    cellPoints[obs + 1][varIndx].screenX - cellPoints[obs][varIndx].screenX,
				    cellPoints[obs][varIndx].screenY - cellPoints[obs + 1][varIndx + 1].screenY);

			g.drawRect (cellPoints[obs][varIndx].screenX, cellPoints[obs][varIndx + 1].screenY,
				    cellPoints[obs + 1][varIndx].screenX - cellPoints[obs][varIndx].screenX,
				    cellPoints[obs][varIndx].screenY - cellPoints[obs + 1][varIndx + 1].screenY);
		    }
		}

            // In smooth mode, vi advances only after odd columns. Columns 0 and 1 use attributes
            // 0, and columns 2 and 3 use attributes 1. The attributes are fetched by position, not
            // through varIndices.
            if (gridType == gtSmoothColorGradient) {
                vi += obs % 2;
            }
            else vi++;
	    }
	}

	if (getOption (oiDrawContours)) {
	    g.setColor (getColor (coiContourColor));

	    for (int level = 0; level < numLevels; level++) {
		// Cells are visited over the integer span of axes 0 and 1, stopping one short of each axis
		// maximum.
		for (int i = (int) getAxis(0).getMin(); i < (int) getAxis (0).getMax() - 1; i++) {
		    for (int j = (int) getAxis(1).getMin(); j < (int) getAxis (1).getMax() - 1; j++) {
			LineGeometry cell;

			cell = contourCells[level][i][j];

			if ((cell.mask == 0) || (cell.mask == 15) ||
                                  (cell.mask == -1)) {
                            continue;
                        }

			for (int line = 0; line < cell.lines.length; line++) {
			    ContourPoint[] endpoints = cell.lines[line].endpoints;

			    // Each line is drawn as segments between consecutive endpoints, using the pixel
			    // positions set during layout.
			    for (int pt = 1; pt < endpoints.length; pt++) {
				g.drawLine ((int) endpoints[pt].x,
					      (int) endpoints[pt].y,
					      (int) endpoints[pt - 1].x,
					      (int) endpoints[pt - 1].y);
			    }
			}
		    }
		}
	    }
        }
                
	return true;
    }

    boolean paintPreview (MetaGraphicsIF g, int width, int height) { 

	// The level labels go with the contour lines, drawn only with oiDrawContours.
	if (! getOption (oiDrawContours)) return true;

	for (int level = 0; level < numLevels; level++) {
	    // Each level is labelled once per contour group, at the group's cell that comes first by
	    // coords[0] and then by coords[1].
	    Vector group = contourGroups[level];

	    int groupCount = group.size();

	    for (int i = 0; i < groupCount; i++) {
		Vector cellInfo = (Vector) group.elementAt (i);

		int cellInfoCount = cellInfo.size();

		if (cellInfoCount > 0) {
		    // The group is read as cell and line-index pairs, so an odd length cannot be paired
		    // and raises an exception.
		    if (cellInfoCount % 2 != 0) {
			throw new RuntimeException ("n_elems in contour group not even");
		    }

		    LineGeometry topLeftCell = (LineGeometry) cellInfo.firstElement();
		    int topLeftCellLine = ((Integer) cellInfo.elementAt (1)).intValue();

		    for (int j = 2; j < cellInfoCount; j += 2) {
			LineGeometry thisCell = (LineGeometry) cellInfo.elementAt (j);

			if (thisCell.coords[0] < topLeftCell.coords[0] || (thisCell.coords[0] == topLeftCell.coords[0] && thisCell.coords[1] < topLeftCell.coords[1])) {
			    topLeftCell = thisCell;
			    topLeftCellLine = ((Integer) cellInfo.elementAt (j + 1)).intValue();
			}
		    }

		    double value = levels[level];
		    String valueLabel = formatPointLabel (value);

		    ContourPoint[] endpoints = topLeftCell.lines[topLeftCellLine].endpoints;

		    // The label sits at the midpoint of the chosen line's first and last endpoints. For
		    // example, (40, 10) and (60, 30) give (50, 20).
		    int labelX = (int) ((endpoints[0].x + endpoints[endpoints.length - 1].x) / 2.0);
		    int labelY = (int) ((endpoints[0].y + endpoints[endpoints.length - 1].y) / 2.0);

		    drawLabel (g, labelX, labelY, 0, 0, 15, 14, valueLabel,
				 3, getImageBox (6), getImageBox (6).getOption(0), getColor(7), width, height,
				 0,
				 -1);
		}
	    }
	}

	return true;
    }

    boolean paintSmooths (MetaGraphicsIF g, int width, int height) {
	// Draws the curves built during the last layout, one slot for each selected variable.
	return paintSmoothCurves (g, selectedCount, 
			     varIndices,
			     contourCurves, width, height);
    }

    /**
     * Measures the smooth label text built for selectedCount curves, using image box 8's parameter
     * 3.
     */
    private int[] computeLabelIndices () {
	int labelCount = selectedCount;

	return measureText (getSmoothLabel (labelCount, contourCurves), 5,
				   getImageBox (8).getParameter (3), 0, -1);
    }

    int getGridLayerCount () {
	return 1;
    }

    /**
     * Index 0 gives the low end and index 1 the high end, each taking gradientRange when it is
     * set. Any other index, or a low end above the high end, gives null.
     */
    public String getLegendText (int index) {
        double min;
        double max;

        if (! Double.isNaN (gradientRange[0]))
            min = gradientRange[0];
        else min = minValue;

        if (! Double.isNaN (gradientRange[1]))
            max = gradientRange[1];
        else max = maxValue;

	if (min > max) {
	    return null;
	} else if (index == 0) {
	    return formatGradientValue (min);
	} else if (index == 1) {
	    return formatGradientValue (max);
	} else {
	    return null;
	}
    }

    /**
     * location[0] is a variable index and location[1] an observation index, both in data-set
     * numbering. They are mapped back to positions in the selection, and the first match with a
     * valid grid point wins.
     */
    AnnotationPosition getAnnotationPosition (int[] location) {
	int var, obs;

	if (location.length < 2 || cellPoints == null || cellPoints[0] == null) return null;

	for (obs = 0; obs < getNumObservations(); obs++) {
	    if (observationIndices [obs] == location[1]) {
		for (var = 0; var < getNumVariables(); var++) {
		    if (varIndices [var] == location[0]) {
			// The step covers a whole data cell, which is two sub-cells in smooth mode. The box
			// therefore spans every sub-cell of the value.
			int step = gridType + 1;
			int gridVar = var * step;
			int gridObs = obs * step;

			if (cellPoints[gridVar][gridObs].valid) {
			    // Centre is the midpoint between this point and the point ending the data cell along
			    // each axis, and dx and dy are half the box size. For example, screenX 100 and 140
			    // give x 120 and dx 20.
			    int x = (cellPoints[gridVar + step][gridObs].screenX + cellPoints[gridVar][gridObs].screenX) / 2;
			    int y = (cellPoints[gridVar][gridObs + step].screenY + cellPoints[gridVar][gridObs].screenY) / 2;
			    int dx = (cellPoints[gridVar + step][gridObs].screenX - cellPoints[gridVar][gridObs].screenX) / 2;
			    int dy = (cellPoints[gridVar][gridObs].screenY - cellPoints[gridVar + step][gridObs + step].screenY) / 2;
			    
			    // Both half-sizes are padded by 2 pixels, and null is returned when the value is
			    // not selected or its cell is hidden.
			    return new AnnotationPosition (x, y, 2 + dx, 2 + dy, 14);
			}
		    }
		}
	    }
	}

	return null;
    }

    /**
     * Returns one ChartObject for each valid grid cell. Its bounds match the rectangle
     * paintAnnotations fills.
     */
    Vector getChartObjects () {
	Vector objects = new Vector ();
	// Reads the field once into a local, so the loop works on a single array even if the field is
	// replaced.
	TwoDimPoint[][] cellPoints = this.cellPoints;
	/* unused */
	new Rectangle ();
	

	if (cellPoints != null) {
            for (int var = 0; var < cellDims[0] - 1; var++) {
                for (int obs = 0; obs < cellDims[1] - 1; obs++) {
                    if (cellPoints[var][obs].valid) {
                        ChartBounds rectangle =
                            new ChartBounds (cellPoints[var][obs].screenX, cellPoints[var][obs + 1].screenY,
                                                 cellPoints[var + 1][obs].screenX - cellPoints[var][obs].screenX,
                                                 cellPoints[var][obs].screenY - cellPoints[var + 1][obs + 1].screenY);

                        int[] loc;

                        switch (gridType) {
                        case 0:
                            loc = new int[2];

                            loc[0] = varIndices[var];
                            loc[1] = observationIndices[obs];

                            break;
                        case 1:
                            loc = new int[2];

                            // In smooth mode, all four sub-cells of a block map back to the same
                            // data indices by halving.
                            loc[0] = varIndices[var / 2];
                            loc[1] = observationIndices[obs / 2];

                            break;
                        default:
                            throw new RuntimeException ("TwoDimGridViewer has illegal grid type defined.  itsGridType = " + gridType);
                        }

                        objects.addElement (new ChartObject (rectangle, loc));
                    }
                }
            }
        }

	return objects;
    }

    String getViewerName () {
        return "TwoDimGridViewer";
    }
}
