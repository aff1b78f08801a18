package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Polygon;
import java.util.Vector;

/**
 Renders the observations and variables of a data set as a three-dimensional
 bar chart.
 <p>
 Observations are laid out along the first axis, variables along the second
 axis, and the bar heights along the third axis.
 */
public class ThreeDimBarChartViewer extends SubsetThreeDimGraphViewer {

    /**
     The smallest value found in the gradient layer.
     */
    double minValue = (double) 0;

    /**
     The largest value found in the gradient layer.
     */
    double maxValue = (double) 0;

    /**
     The state of the Boolean options oiSteps and oiColorGradient.
     */
    private boolean[] flags = new boolean[]{ false, false };
    /**
     The integer that identifies an option in this class.
     <p>
     If this option is selected, then only the top face of each bar is drawn.
     */
    public static final int oiSteps = 84;
    /**
     The integer that identifies an option in this class.
     <p>
     If this option is selected, then cells are colored according to their
     value in the gradient layer.
     */
    public static final int oiColorGradient = 85;
    /**
     One past the last Boolean option of this class.
     */
    static final int gradientOptionId = 86;

    /**
     The values of the integer parameters piRowSpacing and piColSpacing.
     */
    private int[] spacings = new int[]{ 100, 100 };
    /**
     The integer that identifies a parameter in this class.
     <p>
     This parameter is the percentage of the space between adjacent
     observations that a bar occupies.  The default value is 100.
     */
    public static final int piRowSpacing = 22;
    /**
     The integer that identifies a parameter in this class.
     <p>
     This parameter is the percentage of the space between adjacent
     variables that a bar occupies.  The default value is 100.
     */
    public static final int piColSpacing = 23;
    /**
     One past the last integer parameter of this class.
     */
    static final int spacingOptionId = 24;

    /**
     The colors associated with this viewer.
     */
    Color[] borderColors = new Color[]{ Color.black };
    /**
     The index that identifies a color in this class.
     <p>
     This index gives the color used to outline the cells in the graph.  This
     is black by default.
     */
    public static final int coiBorderColor = 21;
    /**
     One past the last color of this class.
     */
    static final int colorOptionId = 22;

    /**
     The number of cells to render in each of the two source dimensions.  The
     first element is the number of observations, the second is the number of
     variables.
     */
    int[] cellCounts = new int[2];
    /**
     The projected corners of each bar.  The first index is the observation,
     the second the variable.
     */
    GraphPointSeries cells[][] = null;
    /**
     The gradient colors of the cells, corresponding to the cells array.
     */
    Color cellColors[][] = null;
    /**
     The index of the layer used for the color gradient.
     */
    int gradientLayer = 0;

    /**
     The index of the layer used for the bar heights.
     */
    int heightLayer = 0;

    /**
     Creates an instance of ThreeDimBarChartViewer with a specified data set.
     <p>
     @param list the data set to render.
     @param hold  if false, the hold is released.
     */
    public ThreeDimBarChartViewer(DataSet list, boolean hold) {
        // this() runs first, so the axis and tick defaults are in place before the data set is
        // attached.
        this();
        setDataSet(list);
        if (!hold)
            setHold(false);
    }

    /**
     Creates an instance of ThreeDimBarChartViewer.
     */
    public ThreeDimBarChartViewer() {
        getAxis(2).setOption(8, true);
        outerTickFlags[0] = true;
        outerTickFlags[1] = true;
        innerTickFlags[0] = true;
        innerTickFlags[1] = true;
        innerTickFlags[2] = false;
        // With axesSwapped set, flipAxis maps axis 0 and axis 1 onto each other.
        axesSwapped = true;
    }

    /**
     Initializes the attributes of a variable and then calls the same method
     of the parent class.
     <p>
     @param index the index of the variable.
     @param list the attributes to initialize.
     */
    protected void initializeVariableAttributes(int index, VariableAttributes list) {
        // Option 3 is set before the parent call, so any value the parent assigns to it wins.
        list.setOption(3, true);
        super.initializeVariableAttributes(index, list);
    }

    /**
     Refreshes the cell arrays after calling the parent-class method.  If there
     is no data set, or no variables or observations, the arrays are cleared.
     The gradient and height layers are reset to zero if they are out of range.
     <p>
     @return true if the cell arrays were reallocated or the parent reported a
     change.
     */
    boolean refreshVariables() {
        boolean rv = super.refreshVariables();
        int nVariables;
        int nObservations;
        // With no data set, no variables or no observations, cells is null, which the drawing,
        // label and selection methods treat as nothing to show.
        if ((dataSet == null) || (selectedCount == 0)
                || (numObservations == 0)) {
            cells = null;
            cellColors = null;
            cellCounts[0] = 0;
            cellCounts[1] = 0;
        } else {
            cellCounts[1] = nVariables = selectedCount;
            cellCounts[0] = nObservations = numObservations;
            // The cell arrays are rebuilt only when their shape changes. Otherwise the existing
            // GraphPointSeries objects are reused and overwritten by computeCellGeometry.
            if ((cells == null)
                    || (cells[0] == null)
                    || (cells.length != cellCounts[0])
                    || (cells[0].length != cellCounts[1])) {
                cells
                        = new GraphPointSeries[nObservations][nVariables];
                for (int i0 = 0; i0 < nObservations; i0++)
                    for (int i1 = 0; i1 < nVariables; i1++) {
                        GraphPointSeries series
                                = new GraphPointSeries();
                        cells[i0][i1] = series;
                        // Each series holds the eight corners of one bar, in the order set by
                        // computeCellGeometry.
                        series.xValues = new int[8];
                        series.yValues = new int[8];
                        series.weights = new int[8];
                    }
                rv = true;
            }
            if ((cellColors == null)
                    || (cellColors[0] == null)
                    || (cellColors.length != nObservations)
                    || (cellColors[0].length != nVariables)) {
                cellColors = new Color[nObservations][nVariables];
                rv = true;
            }
        }
        // A layer index at or past the current layer count falls back to 0 instead of being kept.
        if (getDimensionSize(2) <= gradientLayer)
            gradientLayer = 0;
        if (getDimensionSize(2) <= heightLayer)
            heightLayer = 0;
        return rv;
    }

    /**
     Recalculates the axis ranges and the geometry of the cells to draw on the
     chart.  If {@link #oiColorGradient oiColorGradient} is selected, the range
     of the gradient layer is computed and the cell colors are evaluated.
     <p>
     @param mouseX the most recent x position of a mouse.
     @param mouseY the most recent y position of a mouse.
     @return true if a data set is present; otherwise, false.
     */
    boolean updateDragView(int mouseX, int mouseY) {
        double[] sliceMin = new double[3];
        double[] sliceMax = new double[3];
        double[] axisMin = new double[3];
        double[] axisMax = new double[3];
        int[] axisType = new int[3];
        GraphPointSeries[][] cells = this.cells;
        boolean doFull = shouldDrawFull(), areUsed = getOption(oiColorGradient);
        boolean theBoolean = false;
        // With no data set the view is reset and the method returns false.
        if (dataSet == null) {
            super.updateDragView(mouseX, mouseY);
            resetAxes();
            updateBounds();
        } else {
            // The height range starts inverted, at MAX_VALUE and -MAX_VALUE, so the first real
            // bound sets both ends.
            axisMin[2] = Double.MAX_VALUE;
            axisMax[2] = -Double.MAX_VALUE;
            // axisType is reused as a data index: element 0 is the variable, element 1 the
            // observation and element 2 the layer.
            axisType[2] = heightLayer;
            for (int v0 = 0; v0 < selectedCount; v0++) {
                VariableAttributes atts
                        = getVariableAttributes(varIndices[v0]);
                // Each variable's attribute bounds are used when set. A NaN bound is replaced by
                // scanning that variable's observations in the height layer, skipping NaN values.
                double thisValue = atts.getMin();
                if (Double.isNaN(thisValue)) {
                    thisValue = Double.MAX_VALUE;
                    for (int i = 0; i < numObservations; i++) {
                        axisType[0] = varIndices[v0];
                        axisType[1] = observationIndices[i];
                        double value = getDataValue(axisType);
                        if (!Double.isNaN(value) && (value < thisValue))
                            thisValue = value;
                    }
                }
                double highValue = atts.getMax();
                if (Double.isNaN(highValue)) {
                    highValue = -Double.MAX_VALUE;
                    for (int i = 0; i < numObservations; i++) {
                        axisType[0] = varIndices[v0];
                        axisType[1] = observationIndices[i];
                        double value = getDataValue(axisType);
                        if (!Double.isNaN(value) && (value > highValue))
                            highValue = value;
                    }
                }
                if (thisValue < axisMin[2])
                    axisMin[2] = thisValue;
                if (highValue > axisMax[2])
                    axisMax[2] = highValue;
            }
            // If nothing was found, for example when every value is NaN, the height range
            // collapses to 0 to 0 rather than staying inverted.
            if (axisMin[2] > axisMax[2]) {
                axisMin[2] = (double) 0;
                axisMax[2] = (double) 0;
            }
            // Observations and variables each take one unit, so with 3 observations axis 0 runs
            // from 0 to 3 and observation 2 occupies 2 to 3.
            axisMin[0] = (double) 0;
            axisMin[1] = (double) 0;
            axisMax[1] =
                    selectedCount;
            axisMax[0] =
                    numObservations;
            // The gradient range is refreshed only when drawing in full with the gradient on;
            // otherwise minValue and maxValue keep their previous values.
            if (doFull && areUsed) {
                minValue = Double.MAX_VALUE;
                maxValue = -Double.MAX_VALUE;
                // axisType[2] switches from the height layer to the gradient layer only here,
                // after the height scan is done.
                axisType[2] = gradientLayer;
                for (int j = 0; j < numObservations; j++)
                    for (int v0
                         = 0; v0 < selectedCount; v0++) {
                        axisType[0] = varIndices[v0];
                        axisType[1] = observationIndices[j];
                        double value = getDataValue(axisType);
                        if (!Double.isNaN(value)) {
                            if (value < minValue)
                                minValue = value;
                            if (value > maxValue)
                                maxValue = value;
                        }
                    }
                // An empty or all-NaN gradient layer gives the range 0 to 0.
                if (minValue > maxValue) {
                    minValue = (double) 0;
                    maxValue = (double) 0;
                }
                // Each end of the user range overrides the computed end on its own. Setting only
                // one end can leave minValue above maxValue, in which case getLegendText returns
                // null.
                if (!Double.isNaN(
                        gradientRange[0]))
                    minValue =
                            gradientRange[0];
                if (!Double.isNaN(
                        gradientRange[1]))
                    maxValue =
                            gradientRange[1];
            }
            includeOrigin(axisMin, axisMax);
            restrictAxis(axisMin, axisMax);
            // viewMatrix is taken from targetView while holding targetView's lock.
            synchronized (targetView) {
                viewMatrix = ArrayCopies.cloneDoubleMatrix(targetView);
            }
            if (fitCubeToBounds(viewOrigin, viewScale, mouseX, mouseY))
                projectPickCorners(viewOrigin, viewScale);
            updateCubeVertices(viewOrigin, viewScale);
            computeAxisScale(axisMin, axisMax, viewOrigin, viewScale, sliceMin, sliceMax);
            computeFaceVisibility();
            // Cell geometry and colors are recomputed only when drawing in full; otherwise the
            // previous geometry stays in cells.
            if (doFull) {
                computeCellGeometry(viewOrigin, viewScale, axisMin, axisMax, sliceMin, sliceMax);
                if (getOption(oiColorGradient))
                    computeCellColors(minValue, maxValue);
            }
            projectCorners(axisMin, axisMax, viewOrigin, viewScale, sliceMin, sliceMax);
            buildTicks(axisMin, axisMax, viewOrigin, viewScale, sliceMin, sliceMax, mouseX, mouseY);
            setAxisRanges(axisMin, axisMax);
            theBoolean = true;
        }
        return theBoolean;
    }

    /**
     Recalculates the projected corners of every bar and stores them in the
     fields of {@link #cells cells}.  A cell is flagged as invalid if its
     value is NaN, or if its depth lies beyond the slice offset while
     option 73 is selected.
     */
    boolean computeCellGeometry(int[] indirect, int[] index,
                                double[] mins, double[] maxs,
                                double[] matrix, double[] offset) {
        int[] axisIndex = new int[3];
        double[] cellPos = new double[3];
        GraphPointSeries[][] thisList = cells;
        if (thisList != null) {
            axisIndex[2] = heightLayer;
            int nObservations = cellCounts[0],
                    nVariables = cellCounts[1],
                    nShownX = getParameter(piRowSpacing),
                    nShownY = getParameter(piColSpacing);
            boolean needsUnderlay = getOption(73);
            int drillCutoff = getSliceOffset();
            // The projection is read from projectionMatrix and projectionOffset as they stand at
            // call time; mins and maxs serve only to clamp the height.
            double m00 = projectionMatrix[0][0],
                    m01 = projectionMatrix[0][1],
                    m02 = projectionMatrix[0][2],
                    m10 = projectionMatrix[1][0],
                    m11 = projectionMatrix[1][1],
                    m12 = projectionMatrix[1][2],
                    m20 = projectionMatrix[2][0],
                    m21 = projectionMatrix[2][1],
                    m22 = projectionMatrix[2][2];
            // Each bar is centered in its unit cell and takes the spacing percentage of it. With
            // piRowSpacing 60, priX1 = (40 / 2) / 100 = 0.2 and priX2 = (20 + 60) / 100 = 0.8, so
            // observation 3 spans 3.2 to 3.8; at 100 the bar fills 3.0 to 4.0. The spacings are
            // used as stored: 0 gives a zero-width bar at 3.5, and 150 gives 2.75 to 4.25,
            // reaching into the neighbouring cells.
            double priX1 = ((100. - nShownX) / 2. + (double) 0 * nShownX) / 100.,
                    priX2 = ((100. - nShownX) / 2. + (double) 1 * nShownX) / 100.,
                    priY1 = ((100. - nShownY) / 2. + (double) 0 * nShownY) / 100.,
                    priY2 = ((100. - nShownY) / 2. + (double) 1 * nShownY) / 100.;
            for (int observation = 0; observation < nObservations; observation++) {
                for (int variable = 0; variable < nVariables; variable++) {
                    GraphPointSeries thisCell = thisList[observation][variable];
                    axisIndex[0] = varIndices[variable];
                    axisIndex[1] = observationIndices[observation];
                    double value = getDataValue(axisIndex);
                    // valid is reset on every call, so a cell that was NaN earlier becomes
                    // drawable again once its value is present.
                    thisCell.valid = true;
                    thisCell.status = getStatus(axisIndex);
                    if (Double.isNaN(value))
                        thisCell.valid = false;
                    else {
                        // Clamping keeps bars inside the height axis range, so a value beyond the
                        // range is drawn exactly as tall as the axis allows.
                        if (value > maxs[2])
                            value = maxs[2];
                        if (value < mins[2])
                            value = mins[2];
                        // A negative bar has its value corners below its base corners, so the face
                        // built from corners 4 to 7 points downward. drawMajorGrid uses this flag
                        // to swap which of the two horizontal faces it treats as facing the
                        // viewer.
                        thisCell.smooth = (value < (double) 0);
                        // Corners are stored at n = 4*i0 + 2*i1 + i2. Bit 4 picks the top (height
                        // value) over the base (height 0), bit 2 the high observation edge, and
                        // bit 1 the high variable edge. Corners 4 to 7 therefore form the face at
                        // the bar's value and corners 0 to 3 the face at zero. Every face list in
                        // the drawing, label, annotation and selection code depends on this
                        // numbering.
                        int n = 0;
                        for (int i0 = 0; i0 < 2; i0++) {
                            // The base always sits at height 0 and the top at the clamped value,
                            // so a negative value gives a bar that hangs below zero.
                            cellPos[2] = value * i0;
                            for (int i1 = 0; i1 < 2; i1++) {
                                if (i1 == 0) {
                                    cellPos[0] = observation + (double) priX1;
                                } else {
                                    cellPos[0] = observation + (double) priX2;
                                }
                                for (int i2 = 0; i2 < 2; i2++) {
                                    if (i2 == 0) {
                                        cellPos[1] = variable + (double) priY1;
                                    } else {
                                        cellPos[1] = variable + (double) priY2;
                                    }
                                    {
                                        int i = n;
                                        n++;
                                        // The third row of the projection gives each corner's
                                        // depth in weights. The int casts truncate toward zero, so
                                        // screen and depth positions can be off by up to one unit.
                                        thisCell.weights[i] = (int)
                                                (m20 * cellPos[0]
                                                        + m21 * cellPos[1]
                                                        + m22 * cellPos[2]
                                                        + projectionOffset[2]);
                                        // The test reads the depth of corner 0, which is written
                                        // on the first pass and not changed afterwards. Either all
                                        // eight corners get new screen positions or none do; a
                                        // cell rejected here keeps the x and y values of an
                                        // earlier call.
                                        if (needsUnderlay && (cells[observation][variable].weights[0] > drillCutoff))
                                            thisCell.valid = false;
                                        else {
                                            thisCell.xValues[i] = (int)
                                                    (m00 * cellPos[0]
                                                            + m01 * cellPos[1]
                                                            + m02 * cellPos[2]
                                                            + projectionOffset[0]);
                                            thisCell.yValues[i] = (int)
                                                    (m10 * cellPos[0]
                                                            + m11 * cellPos[1]
                                                            + m12 * cellPos[2]
                                                            + projectionOffset[1]);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     Calculates the color of each cell from its value in the gradient layer,
     interpolated between the given bounds.  Cells with a NaN value get no
     color.
     <p>
     @param low the lowest value of the gradient range.
     @param high the highest value of the gradient range.
     @return true.
     */
    boolean computeCellColors(double low, double high) {
        checkReadable();
        int[] index = new int[3];
        double thisWeight;
        if (cells != null) {
            // index holds the variable, the observation and the gradient layer; a NaN gradient
            // value yields a null color.
            index[2] = gradientLayer;
            if (getOption(oiSteps)) {
                for (int observation = 0; observation < cellCounts[0]; observation++) {
                    for (int variable = 0; variable < cellCounts[1]; variable++) {
                        index[0] = varIndices[variable];
                        index[1] = observationIndices[observation];
                        thisWeight = getDataValue(index);
                        if (!Double.isNaN(thisWeight))
                            cellColors[observation][variable] = getGradientColor(low, high, thisWeight);
                        else
                            cellColors[observation][variable] = null;
                    }
                }
            } else {
                for (int observation = 0; observation < cellCounts[0]; observation++) {
                    for (int variable = 0; variable < cellCounts[1]; variable++) {
                        index[0] = varIndices[variable];
                        index[1] = observationIndices[observation];
                        thisWeight = getDataValue(index);
                        if (!Double.isNaN(thisWeight))
                            cellColors[observation][variable] = getGradientColor(low, high, thisWeight);
                        else
                            cellColors[observation][variable] = null;
                    }
                }
            }
        }
        return true;
    }

    /**
     Renders the faces of the bars, back to front, using the most recently
     computed geometry.  Selected cells are filled; every drawn face is
     outlined in the border color.
     <p>
     @param output the MetaGraphicsIF object that will record the graphical
     operations.
     @param width the pixel width of the canvas.
     @param height the pixel height of the canvas.
     @param doVisible whether anything should be drawn.
     @return true.
     */
    boolean drawMajorGrid(MetaGraphicsIF output, int width, int height, boolean doVisible) {
        int[] xCoords = new int[5];
        int[] yCoords = new int[5];
        boolean areUsed = getOption(oiColorGradient),
                doFull = shouldDrawFull();
        boolean backFill = getOption(79);
        GraphPointSeries[][] cells = this.cells;
        if (doVisible && (cells != null)) {
            Color borderColor = getColor(coiBorderColor),
                    backgroundColor, color;
            int fourth, yCoord, iSide, firstSide, lastSide, lastRear, firstRear, first, second, third;
            // Cells are visited back to front so that nearer bars paint over farther ones. When
            // faceVisible[2][0][1] is set, the face on the high-observation edge is the one drawn,
            // so the viewer is on that side and the walk starts at observation 0; otherwise it
            // runs from the last observation down to 0. The != test with steps of plus or minus
            // one also ends at once when the count is 0, since first and last are then both 0 or
            // both -1.
            if (faceVisible[2][0][1]) {
                firstSide = 0;
                lastSide = cellCounts[0];
                fourth = 1;
            } else {
                firstSide = cellCounts[0] - 1;
                lastSide = -1;
                fourth = -1;
            }
            // The same rule orders the variables along the second axis.
            if (faceVisible[2][1][1]) {
                firstRear = 0;
                lastRear = cellCounts[1];
                yCoord = 1;
            } else {
                firstRear = cellCounts[1] - 1;
                lastRear = -1;
                yCoord = -1;
            }
            if (getOption(oiSteps)) {
                for (iSide = firstSide; iSide != lastSide; iSide += fourth) {
                    for (int iRear = firstRear; iRear != lastRear; iRear += yCoord) {
                        GraphPointSeries thisCell = cells[iSide][iRear];
                        if (thisCell.valid) {
                            // Color precedence: option 5 takes the cell's status color,
                            // otherwise the gradient color is used when oiColorGradient is on,
                            // otherwise color 4 of the variable's attributes. A gradient color is
                            // null when the gradient value was NaN.
                            if (getOption(5)) {
                                color = thisCell.status.color;
                            } else if (areUsed) {
                                color = cellColors[iSide][iRear];
                            } else {
                                color = getVariableAttributes(varIndices[iRear]).getColor(4);
                            }
                            // With oiSteps only the face through corners 5, 7, 6 and 4, the face
                            // at the bar's value, is drawn, and it is never shaded.
                            xCoords[0] = thisCell.xValues[5];
                            yCoords[0] = thisCell.yValues[5];
                            xCoords[1] = thisCell.xValues[7];
                            yCoords[1] = thisCell.yValues[7];
                            xCoords[2] = thisCell.xValues[6];
                            yCoords[2] = thisCell.yValues[6];
                            xCoords[3] = thisCell.xValues[4];
                            yCoords[3] = thisCell.yValues[4];
                            // The fifth point repeats the first so that every face is passed as a
                            // closed ring of five points.
                            xCoords[4] = xCoords[0];
                            yCoords[4] = yCoords[0];
                            // A face is filled only when drawing in full and the point is
                            // selected; the outline in the border color is drawn either way, so
                            // unselected bars appear as outlines.
                            if (doFull && cells[iSide][iRear].status.selected) {
                                output.setColor(color);
                                output.fillPolygon(xCoords, yCoords, 5);
                            }
                            output.setColor(borderColor);
                            output.drawPolygon(xCoords, yCoords, 5);
                        }
                    }
                }
            } else {
                for (iSide = firstSide; iSide != lastSide; iSide += fourth) {
                    for (int iRear = firstRear; iRear != lastRear; iRear += yCoord) {
                        GraphPointSeries thisCell = cells[iSide][iRear];
                        if (thisCell.valid) {
                            if (areUsed) {
                                backgroundColor = cellColors[iSide][iRear];
                            } else {
                                backgroundColor = null;
                            }
                            if (getOption(5)) {
                                color = thisCell.status.color;
                            } else if (areUsed) {
                                color = cellColors[iSide][iRear];
                            } else {
                                color = getVariableAttributes(varIndices[iRear]).getColor(4);
                            }
                            // Each bar draws its visible side face, then its visible rear face,
                            // then its top or bottom face, so the horizontal face lies over the
                            // two vertical ones.
                            if (faceVisible[2][0][1]) {
                                xCoords[0] = thisCell.xValues[6];
                                yCoords[0] = thisCell.yValues[6];
                                xCoords[1] = thisCell.xValues[7];
                                yCoords[1] = thisCell.yValues[7];
                                xCoords[2] = thisCell.xValues[3];
                                yCoords[2] = thisCell.yValues[3];
                                xCoords[3] = thisCell.xValues[2];
                                yCoords[3] = thisCell.yValues[2];
                                xCoords[4] = xCoords[0];
                                yCoords[4] = yCoords[0];
                                first = 0;
                            } else {
                                xCoords[0] = thisCell.xValues[1];
                                yCoords[0] = thisCell.yValues[1];
                                xCoords[1] = thisCell.xValues[5];
                                yCoords[1] = thisCell.yValues[5];
                                xCoords[2] = thisCell.xValues[4];
                                yCoords[2] = thisCell.yValues[4];
                                xCoords[3] = thisCell.xValues[0];
                                yCoords[3] = thisCell.yValues[0];
                                xCoords[4] = xCoords[0];
                                yCoords[4] = yCoords[0];
                                first = 1;
                            }
                            if (doFull && thisCell.status.selected) {
                                // With option 79 the fill is shaded from faceShading for this
                                // axis; first, second and third pick the side from the corner set
                                // that was chosen.
                                if (backFill) {
                                    output.setColor(shadeColor(faceShading[0][first], color));
                                } else {
                                    output.setColor(color);
                                }
                                output.fillPolygon(xCoords, yCoords, 5);
                            }
                            output.setColor(borderColor);
                            output.drawPolygon(xCoords, yCoords, 5);
                            if (faceVisible[2][1][1]) {
                                xCoords[0] = thisCell.xValues[1];
                                yCoords[0] = thisCell.yValues[1];
                                xCoords[1] = thisCell.xValues[5];
                                yCoords[1] = thisCell.yValues[5];
                                xCoords[2] = thisCell.xValues[7];
                                yCoords[2] = thisCell.yValues[7];
                                xCoords[3] = thisCell.xValues[3];
                                yCoords[3] = thisCell.yValues[3];
                                xCoords[4] = xCoords[0];
                                yCoords[4] = yCoords[0];
                                second = 0;
                            } else {
                                xCoords[0] = thisCell.xValues[0];
                                yCoords[0] = thisCell.yValues[0];
                                xCoords[1] = thisCell.xValues[4];
                                yCoords[1] = thisCell.yValues[4];
                                xCoords[2] = thisCell.xValues[6];
                                yCoords[2] = thisCell.yValues[6];
                                xCoords[3] = thisCell.xValues[2];
                                yCoords[3] = thisCell.yValues[2];
                                xCoords[4] = xCoords[0];
                                yCoords[4] = yCoords[0];
                                second = 1;
                            }
                            if (doFull && thisCell.status.selected) {
                                if (backFill) {
                                    output.setColor(shadeColor(faceShading[1][second], color));
                                } else {
                                    output.setColor(color);
                                }
                                output.fillPolygon(xCoords, yCoords, 5);
                            }
                            output.setColor(borderColor);
                            output.drawPolygon(xCoords, yCoords, 5);
                            // For a negative bar the horizontal face that faces the viewer is the
                            // other one, so the XOR with smooth flips the choice. third is set
                            // from the corner set used, not from the direction the face points.
                            if (faceVisible[2][2][1] ^ thisCell.smooth) {
                                xCoords[0] = thisCell.xValues[5];
                                yCoords[0] = thisCell.yValues[5];
                                xCoords[1] = thisCell.xValues[7];
                                yCoords[1] = thisCell.yValues[7];
                                xCoords[2] = thisCell.xValues[6];
                                yCoords[2] = thisCell.yValues[6];
                                xCoords[3] = thisCell.xValues[4];
                                yCoords[3] = thisCell.yValues[4];
                                xCoords[4] = xCoords[0];
                                yCoords[4] = yCoords[0];
                                third = 0;
                            } else {
                                xCoords[0] = thisCell.xValues[1];
                                yCoords[0] = thisCell.yValues[1];
                                xCoords[1] = thisCell.xValues[3];
                                yCoords[1] = thisCell.yValues[3];
                                xCoords[2] = thisCell.xValues[2];
                                yCoords[2] = thisCell.yValues[2];
                                xCoords[3] = thisCell.xValues[0];
                                yCoords[3] = thisCell.yValues[0];
                                xCoords[4] = xCoords[0];
                                yCoords[4] = yCoords[0];
                                third = 1;
                            }
                            if (doFull && thisCell.status.selected) {
                                if (backFill) {
                                    output.setColor(shadeColor(faceShading[2][third], color));
                                } else {
                                    output.setColor(color);
                                }
                                output.fillPolygon(xCoords, yCoords, 5);
                            }
                            output.setColor(borderColor);
                            output.drawPolygon(xCoords, yCoords, 5);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     Renders the value labels of the labeled cells, placed at the center of
     the top or bottom face of each bar.
     <p>
     @param output the MetaGraphicsIF object that will record the graphical
     operations.
     @param width the pixel width of the canvas.
     @param height the pixel height of the canvas.
     @param doVisible whether anything should be drawn.
     @return true.
     */
    boolean drawTickText(MetaGraphicsIF output,
                         int width, int height, boolean doVisible) {
        double value;
        int position, labelY, firstSide, lastSide, fourth, lastRear, firstRear, yCoord, iSide, offset = 0, offset2 = 0;
        GraphPointSeries[][] cells = this.cells;
        if (doVisible && (cells != null)) {
            if (faceVisible[2][0][1]) {
                firstSide = 0;
                lastSide = cellCounts[0];
                fourth = 1;
            } else {
                firstSide = cellCounts[0] - 1;
                lastSide = -1;
                fourth = -1;
            }
            if (faceVisible[2][1][1]) {
                firstRear = 0;
                lastRear = cellCounts[1];
                yCoord = 1;
            } else {
                firstRear = cellCounts[1] - 1;
                lastRear = -1;
                yCoord = -1;
            }
            if (getOption(oiSteps)) {
                for (iSide = firstSide; iSide != lastSide; iSide += fourth) {
                    for (int iRear = firstRear; iRear != lastRear; iRear += yCoord) {
                        GraphPointSeries thisCell = cells[iSide][iRear];
                        // Labels are drawn only for valid, labeled cells whose value is not NaN,
                        // in the same back-to-front order as the faces.
                        if (thisCell.valid && thisCell.status.labeled) {
                            value = getDataValue(varIndices[iRear],
                                    observationIndices[iSide]);
                            if (!Double.isNaN(value)) {
                                {
                                    int x = offset, y = offset2;
                                    x += thisCell.xValues[5];
                                    y += thisCell.yValues[5];
                                    x += thisCell.xValues[7];
                                    y += thisCell.yValues[7];
                                    x += thisCell.xValues[6];
                                    y += thisCell.yValues[6];
                                    x += thisCell.xValues[4];
                                    y += thisCell.yValues[4];
                                    position = x / 4;
                                    labelY = y / 4;
                                }
                                drawLabel(output, position, labelY,
                                        0, 0, 15, 14,
                                        formatPointLabel(value),
                                        3,
                                        getImageBox(6),
                                        getImageBox(6).getOption(0),
                                        getColor(7),
                                        width, height, 0, -1);
                            }
                        }
                    }
                }
            } else {
                for (iSide = firstSide; iSide != lastSide; iSide += fourth) {
                    for (int iRear = firstRear; iRear != lastRear; iRear += yCoord) {
                        GraphPointSeries thisCell = cells[iSide][iRear];
                        if (thisCell.valid && thisCell.status.labeled) {
                            value = getDataValue(varIndices[iRear],
                                    observationIndices[iSide]);
                            if (!Double.isNaN(value)) {
                                // The label sits at the center of the horizontal face that faces
                                // the viewer. The four corners are summed and divided by 4 with
                                // integer division, so corners at x 10, 30, 30 and 11 give 81 / 4
                                // = 20.
                                if (faceVisible[2][2][1]) {
                                    int x = offset, y = offset2;
                                    x += thisCell.xValues[5];
                                    y += thisCell.yValues[5];
                                    x += thisCell.xValues[7];
                                    y += thisCell.yValues[7];
                                    x += thisCell.xValues[6];
                                    y += thisCell.yValues[6];
                                    x += thisCell.xValues[4];
                                    y += thisCell.yValues[4];
                                    position = x / 4;
                                    labelY = y / 4;
                                } else {
                                    int x = offset, y = offset2;
                                    x += thisCell.xValues[1];
                                    y += thisCell.yValues[1];
                                    x += thisCell.xValues[3];
                                    y += thisCell.yValues[3];
                                    x += thisCell.xValues[2];
                                    y += thisCell.yValues[2];
                                    x += thisCell.xValues[0];
                                    y += thisCell.yValues[0];
                                    position = x / 4;
                                    labelY = y / 4;
                                }
                                drawLabel(output, position, labelY,
                                        0, 0, 15, 14,
                                        formatPointLabel(value),
                                        3,
                                        getImageBox(6),
                                        getImageBox(6).getOption(0),
                                        getColor(7),
                                        width, height, 0, -1);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     Provides the text of a tick on a given axis.  On axis 0 this is the label
     of the observation at the position, on axis 1 the label of the variable;
     if there is no such label, the axis' own tick label is used.  Non-integer
     positions, and positions past the last observation or variable, give
     null.  On axis 2 the axis' own tick label is used.
     <p>
     @param axisIndex the index of the axis the tick is associated with.
     @param tickPosition the position along the axis of the tick.
     @return the label for the corresponding axis and value.
     */
    public String getAxisTickLabel(int axisIndex, double tickPosition) {
        Object theLabel;
        switch (axisIndex) {
            case 0 -> {
                int tickIndex = (int) tickPosition;
                // Only whole positions name a bar, so ticks that fall between bars get no text.
                // Position i is the low edge of the unit cell of the bar at index i.
                if (tickPosition != Math.floor(tickPosition))
                    return null;
                // Positions at or beyond the count, such as the axis end at numObservations,
                // return null.
                if (tickPosition < numObservations) {
                    // Observation labels are looked up in dimension 1 and variable labels in
                    // dimension 0, through the index maps, so a label follows the shown order
                    // rather than the data order.
                    theLabel = getDataLabel(
                            1,
                            observationIndices[tickIndex]);
                    if (theLabel == null)
                        return getAxis(axisIndex).getTickLabel(tickPosition).toString();
                    else
                        return theLabel.toString();
                } else
                    return null;
            }
            case 1 -> {
                int tickIndex = (int) tickPosition;
                if (tickPosition != Math.floor(tickPosition))
                    return null;
                if (tickPosition < selectedCount) {
                    theLabel = getDataLabel(
                            0,
                            varIndices[tickIndex]);
                    if (theLabel == null)
                        return getAxis(axisIndex).getTickLabel(tickPosition).toString();
                    else
                        return theLabel.toString();
                } else
                    return null;
            }
            case 2 -> {
                return getAxis(axisIndex).getTickLabel(tickPosition).toString();
            }
        }
        return null;
    }

    /**
     Provides the index of the axis that is swapped with the given axis:
     axis 0 and axis 1 map onto each other, any other axis gives -1.
     <p>
     @param axis the index of the axis to flip.
     @return the index of the flipped axis, or -1.
     */
    int flipAxis(int axis) {
        if (axis == 1)
            return 0;
        if (axis == 0)
            return 1;
        return -1;
    }

    /**
     Provides the number of legend entries contributed by this class: one if
     {@link #oiColorGradient oiColorGradient} is selected, otherwise zero.
     */
    int legendEntryCount() {
        if (getOption(oiColorGradient))
            return 1;
        else
            return 0;
    }

    /**
     Provides the legend text.  If {@link #oiColorGradient oiColorGradient} is
     selected, entry 0 is the low end and entry 1 the high end of the gradient
     range, using the user range where it is set; otherwise the parent class
     provides the text.
     <p>
     @param my the index of the legend entry.
     @return the legend text, or null.
     */
    public String getLegendText(int my) {
        double low, high;
        if (getOption(oiColorGradient)) {
            if (!Double.isNaN(gradientRange[0]))
                low = gradientRange[0];
            else
                low = minValue;
            if (!Double.isNaN(gradientRange[1]))
                high = gradientRange[1];
            else
                high = maxValue;
            // An inverted range, from either source, gives no legend text.
            if (low > high)
                return null;
            if (my == 0)
                return formatGradientValue(low);
            else if (my == 1)
                return formatGradientValue(high);
            else
                return null;
        } else
            return super.getLegendText(my);
    }

    // ---------------- accessor methods -----------------

    /**
     Returns one past the highest Boolean option this class supports.
     */
    int getOptionCount() {
        return gradientOptionId;
    }

    /**
     Provides whether the specified Boolean option is selected.  The options
     oiSteps and oiColorGradient are handled here; other options are passed to
     the parent class.
     <p>
     @param what the integer ID of the option to retrieve.
     @return the value of the option.
     */
    boolean getOption(int what) {
        // Options 84 and 85 map to flags[0] and flags[1]. Adding an option means raising
        // gradientOptionId and lengthening flags together, or the index runs past the array.
        if ((what >= oiSteps) && (what < gradientOptionId))
            return flags[what - oiSteps];
        else
            return super.getOption(what);
    }

    /**
     Sets the specified Boolean option.  The options oiSteps and
     oiColorGradient are handled here; other options are passed to the parent
     class.
     <p>
     @param what the integer ID of the option to set.
     @param p the new value for the option.
     @return the previous value of the option.
     */
    boolean setOptionValue(int what, boolean p) {
        boolean theState;
        if ((what >= oiSteps) && (what < gradientOptionId)) {
            theState = flags[what - oiSteps];
            flags[what - oiSteps] = p;
            return theState;
        } else
            return super.setOptionValue(what, p);
    }

    /**
     Returns one past the highest integer parameter this class supports.
     */
    int getParameterCount() {
        return spacingOptionId;
    }

    /**
     Provides the value of an integer parameter.  The parameters piRowSpacing
     and piColSpacing are handled here; other parameters are passed to the
     parent class.
     <p>
     @param which the integer identifying the parameter.
     @return the value of the parameter.
     */
    public int getParameter(int which) {
        // Parameters 22 and 23 map to spacings[0] and spacings[1]; values are stored as given,
        // with no range check.
        if ((which >= piRowSpacing)
                && (which < spacingOptionId))
            return spacings[which - piRowSpacing];
        else
            return super.getParameter(which);
    }

    /**
     Sets the value of an integer parameter.  The parameters piRowSpacing and
     piColSpacing are handled here; other parameters are passed to the parent
     class.
     <p>
     @param which the integer identifying the parameter.
     @param value the new value of the parameter.
     @return the previous value of the parameter.
     */
    public int setParameter(int which, int value) {
        if ((which >= piRowSpacing)
                && (which < spacingOptionId)) {
            int theRv = spacings[which - piRowSpacing];
            spacings[which - piRowSpacing] = value;
            if (theRv != value) updateViewer();
            return theRv;
        } else
            return super.setParameter(which, value);
    }

    /**
     Returns one past the highest color index this class supports.
     */
    int getColorCount() {
        return colorOptionId;
    }

    /**
     Provides the value of a color.  coiBorderColor is handled here; other
     colors are passed to the parent class.
     <p>
     @param which the index of the color.
     @return the color of the requested index.
     */
    public Color getColor(int which) {
        // Only index 21 is held here, in borderColors[0].
        if ((which >= coiBorderColor) && (which < (coiBorderColor + 1)))
            return borderColors[which - coiBorderColor];
        else
            return super.getColor(which);
    }

    /**
     Sets the value of a color.  coiBorderColor is handled here; other colors
     are passed to the parent class.
     <p>
     @param which the index of the color.
     @param color2 the new color.
     @return the previous color of the requested index.
     */
    public Color setColor(int which, Color color2) {
        if ((which >= coiBorderColor) && (which < (coiBorderColor + 1))) {
            Color theRv = borderColors[which - coiBorderColor];
            borderColors[which - coiBorderColor] = color2;
            if (theRv != color2) updateViewer();
            return theRv;
        } else
            return super.setColor(which, color2);
    }

    /**
     Sets the layer of data used for the color gradient of the cells.  Values
     outside the range of layers are ignored; the viewer is updated if the
     layer changes.
     <p>
     @param dimIndex the index of the new layer.
     @return the previously active layer.
     */
    public int setGradientLayer(int dimIndex) {
        // Highlights are cleared even when the index is rejected or unchanged.
        clearHighlights();
        int rv = gradientLayer;
        // Accepted indices run from 0 to getDimensionSize(2) - 1, and the viewer is updated only when
        // the layer actually changes.
        if ((dimIndex >= 0) && (dimIndex < getDimensionSize(2))) {
            gradientLayer = dimIndex;
            if (rv != dimIndex)
                updateViewer();
        }
        return rv;
    }

    /**
     Provides the index of the layer used for the color gradient.
     */
    public int getGradientLayer() {
        return gradientLayer;
    }

    /**
     Sets the layer of data used for the heights of the bars.  Values outside
     the range of layers are ignored; the viewer is updated if the layer
     changes.
     <p>
     @param dimIndex the index of the new layer.
     @return the previously active layer.
     */
    public int setHeightLayer(int dimIndex) {
        // Same rules as setGradientLayer: highlights are cleared in every case, and the viewer is
        // updated only when the layer changes.
        clearHighlights();
        int rv = heightLayer;
        if ((dimIndex >= 0) && (dimIndex < getDimensionSize(2))) {
            heightLayer = dimIndex;
            if (rv != dimIndex)
                updateViewer();
        }
        return rv;
    }

    /**
     Provides the index of the layer used for the heights of the bars.
     */
    public int getHeightLayer() {
        return heightLayer;
    }

    /**
     Provides the position of the annotation for a data point, given as
     variable and observation indices, or null if the point is not shown.
     <p>
     @param itemValue the variable and observation index of the data point.
     @return the annotation position, or null.
     */
    AnnotationPosition getAnnotationPosition(int[] itemValue) {
        GraphPointSeries[][] cells = this.cells;
        if ((itemValue.length >= 2) && (cells != null) && (cells[0] != null)) {
            for (int observation = 0; observation < getNumObservations(); observation++) {
                // The item is given as data indices, so the shown positions are searched for them.
                // An invalid cell is skipped and the search goes on, so the result is null unless
                // the same indices appear again.
                if (observationIndices[observation] == itemValue[1]) {
                    for (int variable = 0; variable < getNumVariables(); variable++) {
                        if (varIndices[variable] == itemValue[0]) {
                            int xPos, yPos;
                            if (getOption(oiSteps)) {
                                GraphPointSeries thisCell = cells[observation][variable];
                                if (!thisCell.valid)
                                    continue;
                                {
                                    int x = 0, y = 0;
                                    x += thisCell.xValues[5];
                                    y += thisCell.yValues[5];
                                    x += thisCell.xValues[7];
                                    y += thisCell.yValues[7];
                                    x += thisCell.xValues[6];
                                    y += thisCell.yValues[6];
                                    x += thisCell.xValues[4];
                                    y += thisCell.yValues[4];
                                    xPos = x / 4;
                                    yPos = y / 4;
                                }
                                return new AnnotationPosition(
                                        xPos, yPos,
                                        2,
                                        2,
                                        14);
                            } else {
                                int i = observation, j = variable;
                                if (!cells[i][j].valid)
                                    continue;
                                {
                                    int x = 0, y = 0;
                                    GraphPointSeries thisCell = cells[i][j];
                                    // Outside oiSteps the annotation uses the center of the
                                    // horizontal face facing the viewer, as drawTickText does.
                                    if (faceVisible[2][2][1]) {
                                        x += thisCell.xValues[5];
                                        y += thisCell.yValues[5];
                                        x += thisCell.xValues[7];
                                        y += thisCell.yValues[7];
                                        x += thisCell.xValues[6];
                                        y += thisCell.yValues[6];
                                        x += thisCell.xValues[4];
                                        y += thisCell.yValues[4];
                                    } else {
                                        x += thisCell.xValues[1];
                                        y += thisCell.yValues[1];
                                        x += thisCell.xValues[3];
                                        y += thisCell.yValues[3];
                                        x += thisCell.xValues[2];
                                        y += thisCell.yValues[2];
                                        x += thisCell.xValues[0];
                                        y += thisCell.yValues[0];
                                    }
                                    xPos = x / 4;
                                    yPos = y / 4;
                                }
                                return new AnnotationPosition(
                                        xPos, yPos,
                                        2,
                                        2,
                                        14);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /* Returns the selectable faces of the bars, each paired with the indices
     of its data point.
     <p>
     @return a list of chart objects for the faces of the grid. */
    Vector getChartObjects() {
        Vector theList = new Vector();
        int firstSide, lastSide, fourth, firstRear, lastRear, yCoord;
        int[] xCoords = new int[5], yCoords = new int[5];
        GraphPointSeries[][] cells = this.cells;
        if (cells != null) {
            GraphPointSeries[][] myCells = this.cells;
            int[] myCounts = cellCounts;
            // The tests here are negated, so faces are listed front to back, the reverse of the
            // order in which drawMajorGrid paints them.
            if (!faceVisible[2][0][1]) {
                firstSide = 0;
                lastSide = myCounts[0];
                fourth = 1;
            } else {
                firstSide = myCounts[0] - 1;
                lastSide = -1;
                fourth = -1;
            }
            if (!faceVisible[2][1][1]) {
                firstRear = 0;
                lastRear = myCounts[1];
                yCoord = 1;
            } else {
                firstRear = myCounts[1] - 1;
                lastRear = -1;
                yCoord = -1;
            }
            // With oiSteps each bar contributes only its face at the bar's value.
            if (getOption(oiSteps)) {
                for (int iSide = firstSide; iSide != lastSide; iSide += fourth) {
                    for (int iRear = firstRear; iRear != lastRear; iRear += yCoord) {
                        GraphPointSeries box = myCells[iSide][iRear];
                        if (!box.valid)
                            continue;
                        xCoords[0] = box.xValues[5];
                        yCoords[0] = box.yValues[5];
                        xCoords[1] = box.xValues[7];
                        yCoords[1] = box.yValues[7];
                        xCoords[2] = box.xValues[6];
                        yCoords[2] = box.yValues[6];
                        xCoords[3] = box.xValues[4];
                        yCoords[3] = box.yValues[4];
                        xCoords[4] = xCoords[0];
                        yCoords[4] = yCoords[0];
                        Polygon poly = new Polygon(xCoords, yCoords, 5);
                        SelectablePolygon element
                                = new SelectablePolygon(poly.xpoints, poly.ypoints, poly.npoints);
                        // A two-element index stands for layer 0; the layer is appended only when
                        // the height layer is above 0.
                        if (heightLayer > 0)
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide],
                                            heightLayer}));
                        else
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide]}));
                    }
                }
            } else {
                // Each bar contributes three faces, in the order side, rear, horizontal, each with
                // the same data index.
                for (int iSide = firstSide; iSide != lastSide; iSide += fourth) {
                    for (int iRear = firstRear; iRear != lastRear; iRear += yCoord) {
                        GraphPointSeries box = myCells[iSide][iRear];
                        if (!box.valid)
                            continue;
                        if (faceVisible[2][0][1]) {
                            xCoords[0] = box.xValues[6];
                            yCoords[0] = box.yValues[6];
                            xCoords[1] = box.xValues[7];
                            yCoords[1] = box.yValues[7];
                            xCoords[2] = box.xValues[3];
                            yCoords[2] = box.yValues[3];
                            xCoords[3] = box.xValues[2];
                            yCoords[3] = box.yValues[2];
                            xCoords[4] = xCoords[0];
                            yCoords[4] = yCoords[0];
                        } else {
                            xCoords[0] = box.xValues[1];
                            yCoords[0] = box.yValues[1];
                            xCoords[1] = box.xValues[5];
                            yCoords[1] = box.yValues[5];
                            xCoords[2] = box.xValues[4];
                            yCoords[2] = box.yValues[4];
                            xCoords[3] = box.xValues[0];
                            yCoords[3] = box.yValues[0];
                            xCoords[4] = xCoords[0];
                            yCoords[4] = yCoords[0];
                        }
                        Polygon poly = new Polygon(xCoords, yCoords, 5);
                        SelectablePolygon element
                                = new SelectablePolygon(poly.xpoints, poly.ypoints, poly.npoints);
                        if (heightLayer > 0)
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide],
                                            heightLayer}));
                        else
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide]}));
                        if (faceVisible[2][1][1]) {
                            xCoords[0] = box.xValues[1];
                            yCoords[0] = box.yValues[1];
                            xCoords[1] = box.xValues[5];
                            yCoords[1] = box.yValues[5];
                            xCoords[2] = box.xValues[7];
                            yCoords[2] = box.yValues[7];
                            xCoords[3] = box.xValues[3];
                            yCoords[3] = box.yValues[3];
                            xCoords[4] = xCoords[0];
                            yCoords[4] = yCoords[0];
                        } else {
                            xCoords[0] = box.xValues[0];
                            yCoords[0] = box.yValues[0];
                            xCoords[1] = box.xValues[4];
                            yCoords[1] = box.yValues[4];
                            xCoords[2] = box.xValues[6];
                            yCoords[2] = box.yValues[6];
                            xCoords[3] = box.xValues[2];
                            yCoords[3] = box.yValues[2];
                            xCoords[4] = xCoords[0];
                            yCoords[4] = yCoords[0];
                        }
                        poly = new Polygon(xCoords, yCoords, 5);
                        element = new SelectablePolygon(poly.xpoints, poly.ypoints, poly.npoints);
                        if (heightLayer > 0)
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide],
                                            heightLayer}));
                        else
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide]}));
                        if (faceVisible[2][2][1]) {
                            xCoords[0] = box.xValues[5];
                            yCoords[0] = box.yValues[5];
                            xCoords[1] = box.xValues[7];
                            yCoords[1] = box.yValues[7];
                            xCoords[2] = box.xValues[6];
                            yCoords[2] = box.yValues[6];
                            xCoords[3] = box.xValues[4];
                            yCoords[3] = box.yValues[4];
                            xCoords[4] = xCoords[0];
                            yCoords[4] = yCoords[0];
                        } else {
                            xCoords[0] = box.xValues[1];
                            yCoords[0] = box.yValues[1];
                            xCoords[1] = box.xValues[3];
                            yCoords[1] = box.yValues[3];
                            xCoords[2] = box.xValues[2];
                            yCoords[2] = box.yValues[2];
                            xCoords[3] = box.xValues[0];
                            yCoords[3] = box.yValues[0];
                            xCoords[4] = xCoords[0];
                            yCoords[4] = yCoords[0];
                        }
                        poly = new Polygon(xCoords, yCoords, 5);
                        element = new SelectablePolygon(poly.xpoints, poly.ypoints, poly.npoints);
                        if (heightLayer > 0)
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide],
                                            heightLayer}));
                        else
                            theList.addElement(new ChartObject(element,
                                    new int[]{varIndices[iRear],
                                            observationIndices[iSide]}));
                    }
                }
            }
        }
        return theList;
    }

    // --------------- retrieval methods -----------

    /**
     Provides a String that identifies the class of this graph viewer.
     <p>
     @return "ThreeDimBarChartViewer".
     */
    String getViewerName() {
        return "ThreeDimBarChartViewer";
    }

}
