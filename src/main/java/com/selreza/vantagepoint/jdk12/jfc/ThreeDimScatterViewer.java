/*
 * Draws a three-variable scatter plot: each observation of the three variables named in
 * axisIndices is projected to screen coordinates and drawn as a symbol or image, with optional
 * lines, filled areas and labels. When option 34 is set, a least-squares plane (smooth type 1) or
 * bivariate polynomial (smooth type 2) is also fitted and drawn as a grid of quadrilaterals.
 * refreshVariables sizes the dataPoints, gridPoints and coefficients buffers. updateDragView then
 * sets the axis ranges and projection, fits the surface, sets trendPositive and projects the
 * points, and the draw methods, labels and hit regions read only those buffers. Options,
 * parameters and colours extend the superclass index spaces with local arrays, and serialization
 * writes the two point images as raw pixel arrays.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 *
 *   A subclass of ThreeDimGraphViewer that visualizes a dataset as a scatter plot in three dimensions.
 *
 */
public class ThreeDimScatterViewer extends ThreeDimGraphViewer implements AxisViewer, SymbolViewer
{

// MEMBER DATA

    private boolean optionFlags[] =
    { false, false, true, false };
    /**
     * Option indices 81 to 84 are kept here in optionFlags at position oi - 81, so with the
     * initializer above, points are drawn by default and areas, lines and splines are not.
     */
    public static final int  oiDrawAreas= 81; 
    public static final int  oiDrawLines= 82; 
    public static final int  oiDrawPoints= 83; 
    public static final int  oiSpline= 84;  //Draw a spline through each variable

    /**
     * One past the last local option; getOption and setOptionValue handle indices in [81, 85) here
     * and pass every other index to the superclass.
     */
    static final int optionCountBase = 85;


    /**
     * Holds the local parameters at position pi - 22, so index 22 reads slot 0.
     */
    private int     parameterValues[] =
    { 100			// Point Size
    };
    /**
     * Scales each point's status size before drawing: with status size 330 and a value of 50,
     * markSize is 330 * 50 / 100 = 165, and the default symbol is 2 * 165 / 33 = 10 pixels across.
     */
    public static final int  piPointSize= 22; // % of default size to draw points

    /**
     * One past the last local parameter index; lower indices go to the superclass.
     */
    static final int parameterCountBase = 23;

    /**
     * Colour indices 21 to 25 map to colors[0] to colors[4].
     */
    public static final int  coiPointColor= 21;
    public static final int  coiPointBackgroundColor= 22;
    public static final int  coiDeselectedColor= 23;
    public static final int  coiLineColor= 24;
    public static final int  coiErrorBarColor= 25;

    /**
     * One past the last local colour index.
     */
    static final int colorCountBase = 26;

    /**
     * Defaults in index order: point and point background black, deselected light gray, line dark
     * gray, error bar black.
     */
    Color     colors[] = {
        Color.black, Color.black, Color.lightGray, Color.darkGray, Color.black
    };

    /**
     * Transient so default serialization skips the images; writeObject and readObject carry them
     * as pixel arrays instead.
     */
    transient Image pointImage = null, deselectImage = null;
    /**
     * The plain sizes follow the latest size reported for each image and are used for drawing;
     * each Default size keeps the first positive value ever seen and is used for annotation and
     * hit boxes.
     */
    int             pointImageHeight = 0, pointImageWidth = 0, pointImageWidthDefault = 0, pointImageHeightDefault = 0, deselectImageHeight = 0, deselectImageWidth = 0, deselectImageHeightDefault = 0, deselectImageWidthDefault = 0;
    /**
     * When false, the matching selection state is drawn with the built-in symbol instead of an
     * image.
     */
    boolean         hasPointImage = false, hasDeselectImage = false;
    /**
     * One entry per observation; left and top hold the screen position, right the projected depth
     * and bottom the observation index, which differs from the array position once the points are
     * sorted by depth.
     */
    GraphPointData  dataPoints[] = null;
    /**
     * Variable index shown on the x, y and z axes in that order.
     */
    int             axisIndices[] = {0, 1, 2};
    /**
     * Length getCoefficientCount(), allocated only while option 34 is set and null otherwise.
     */
    double          coefficients[] = null; //coefficients of the curve
    /**
     * Square grid with getParameter(20) points per side, sampled across the x and y axis ranges.
     */
    GraphPointData  gridPoints[][] = null;

    /**
     * Text drawn under the graph by drawExtras; null means nothing is drawn.
     */
    String  equationText = null;

    /**
     * Set only for smooth type 1 by checkSlopeSign, and read by updateSurfacePoints to decide
     * which side of the plane is drawn in which pass.
     */
    boolean trendPositive; //is the trend positive
    /**
     * Symbol index in the range 0 to 13 accepted by setSymbol.
     */
    int     symbol = 0;

// MEMBER FUNCTIONS

    /**
	 * Create a scatter viewer with the given data set and default view specification.  If isPrivate is false the
	 * hold on the viewer is released here; otherwise the caller has to release it later with setHold(false).
	 */
    public          ThreeDimScatterViewer(DataSet ds, boolean isPrivate)
    {
        // The no-argument constructor runs first so the fit defaults are in place before the data
        // set is attached.
        this();
        setDataSet(ds);
        if (!isPrivate)
            setHold(false);
    }

    /**
	 *  Create a scatter viewer not associated with any data.
	 */
    public          ThreeDimScatterViewer()
    {

        // Indices 19 and 20 fall below 22 and go to the superclass; degree 1 with 10 grid points
        // gives a 10 by 10 grid and, for smooth type 2, (1 + 1) * (1 + 1) = 4 coefficients.
        setParameter(19, 1); // curve degree
        setParameter(20, 10); // number of grid points
        setOptionValue(36,false);

    }

    /**
     * Creates one continuous axis for each of the x, y and z positions.
     */
    protected void  createDefaultAxes()
    {
        setAxis(0, new ContinuousAxis());
        setAxis(1, new ContinuousAxis());
        setAxis(2, new ContinuousAxis());
    }

    int             reserved1()
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    int             reserved2()
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    int             reserved3()
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    int             reserved4()
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    int             reserved5()
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    int             reserved6()
    {
        throw new RuntimeException("NOT IMPLEMENTED");
    }

    /**
     * Stores both images, starts loading them and takes any size already known; sizes not yet
     * known arrive later through imageUpdate.
     */
    public void     setPointImage(Image pi, Image di)
    {
        checkEditable();
        pointImage = pi;
        // A null deselect image falls back to the point image, so selected and deselected points
        // then share one picture.
        if (di == null)
            di = pi;
        deselectImage = di;
        if (pi != null)
        {
            // Passing this as observer routes later size and completion notices to imageUpdate.
            prepareImage(pi, this);
			// The image may already be loaded, so take its size now
			// if it is known.
            if (pi.getWidth(this) > 0)
            {
                pointImageWidth = pi.getWidth(this);
                // The default width is taken only while it is still zero or less, so later images
                // never replace it.
                if (pointImageWidthDefault <= 0)
                    pointImageWidthDefault = pointImageWidth;
            }
            if (pi.getHeight(this) > 0)
            {
                pointImageHeight = pi.getHeight(this);
                if (pointImageHeightDefault <= 0)
                    pointImageHeightDefault = pointImageHeight;
            }
            hasPointImage = true;
        }
        else
        {
            // Without a point image, selected points are drawn with the symbol set by setSymbol.
            hasPointImage = false;
        }
        if (di != null)
        {
            prepareImage(di, this);
            if (di.getWidth(this) > 0)
            {
                deselectImageWidth = di.getWidth(this);
                if (deselectImageWidthDefault <= 0)
                    deselectImageWidthDefault = deselectImageWidth;
            }
            if (di.getHeight(this) > 0)
            {
                deselectImageHeight = di.getHeight(this);
                if (deselectImageHeightDefault <= 0)
                    deselectImageHeightDefault = deselectImageHeight;
            }
            hasDeselectImage = true;
        }
        else
        {
            hasDeselectImage = false;
        }
        updateViewer();
    }

    /**
     * Records widths and heights as they are reported for either image and redraws only once all
     * pixels of one have arrived; returning true asks the image to keep sending updates.
     */
    public boolean  imageUpdate(Image img, int flags, int x, int y, int width, int height)
    {
        boolean update = false;
        // The superclass receives every notice first, whichever image it concerns.
        super.imageUpdate(img, flags, x, y, width, height);
        if (img == pointImage)
        {
            if ((flags & ImageObserver.WIDTH) > 0)
            {
                pointImageWidth = width;
                if (pointImageWidthDefault <= 0)
                    pointImageWidthDefault = width;
            }
            if ((flags & ImageObserver.HEIGHT) > 0)
            {
                pointImageHeight = height;
                if (pointImageHeightDefault <= 0)
                    pointImageHeightDefault = height;
            }
            if ((flags & ImageObserver.ALLBITS) > 0)
                update = true;
        }
        // This is a separate if and not an else, so when both fields hold the same image, both
        // sets of sizes are updated.
        if (img == deselectImage)
        {
            if ((flags & ImageObserver.WIDTH) > 0)
            {
                deselectImageWidth = width;
                if (deselectImageWidthDefault <= 0)
                    deselectImageWidthDefault = width;
            }
            if ((flags & ImageObserver.HEIGHT) > 0)
            {
                deselectImageHeight = height;
                if (deselectImageHeightDefault <= 0)
                    deselectImageHeightDefault = height;
            }
            if ((flags & ImageObserver.ALLBITS) > 0)
                update = true;
        }
        if (update)
            updateViewer();
        return true;
    }

    /**
     * Sets the variables shown on the three axes and returns a copy of the previous choice; with
     * no data set nothing changes.
     */
    public int[]    setAxis(int i[])
    {
        checkEditable();
        int     old[] = (int[]) axisIndices.clone();
        if (dataSet == null)
            return old;
        // The variable count is read while the data set's read hold is taken.
        dataSet.setReadHold(true);
        int     numVariables = getTotalVariables();
        dataSet.setReadHold(false);
        // A null argument picks x % numVariables for each axis, so two variables give {0, 1, 0};
        // with no variables all three axes use index 0.
        if (i == null)
        {
            if (numVariables > 0)
                for (int x = 0; x < 3; x++)
                    axisIndices[x] = x % numVariables;
            else
                for (int x = 0; x < 3; x++)
                    axisIndices[x] = 0;
        }
        else if (i.length != 3)
        {
            throw new IllegalArgumentException(
                                              "ThreeDimScatterViewer::SetAxis::Argumnent does not have the correct length"
                                              );
        }
        else
            System.arraycopy(i, 0, axisIndices, 0, 3);
        updateViewer();
        return old;
    }

    /**
     * Returns the internal array itself, so writes to it change the axes directly.
     */
    public int[]    getAxis()
    {
        return axisIndices;
    }

    public int      getNumAxisVariables()
    {
        return 3;
    }

    /**
     * Matches the buffers to the data: clears them when there is nothing to show, wraps axis
     * indices into range and reallocates only when a size differs, reporting true if anything
     * changed.
     */
    boolean         refreshVariables()
    {
        int     numPoints = getTotalObservations();
        int     numVariables = getTotalVariables();
        boolean changed = super.refreshVariables();
        if (dataSet == null || numVariables == 0 || numPoints == 0)
        {
            dataPoints = null;
            gridPoints = null;
            if (axisIndices != null)
                for (int x = 0; x < 3; x++)
                    axisIndices[x] = 0;
        }
        else
        {
            // An out-of-range index is wrapped by axis position: with two variables, an index of 5
            // on the z axis becomes 2 % 2 = 0.
            for (int x = 0; x < 3; x++)
                if (axisIndices[x] >= numVariables)
                    axisIndices[x] = x % numVariables;
            // The point buffer is rebuilt only when the observation count changes, so existing
            // entries are reused across redraws.
            if (dataPoints == null || dataPoints.length != numPoints)
            {
                dataPoints = new GraphPointData[numPoints];
                for (int x = 0; x < numPoints; x++)
                    dataPoints[x] = new GraphPointData();
                changed = true;
            }
            if (getOption(34))
            {
                // The grid is rebuilt when it is missing or either side differs from
                // getParameter(20).
                if (gridPoints == null || gridPoints[0] == null || gridPoints.length != getParameter(20) || gridPoints[0].length != getParameter(20))
                {
                    gridPoints = new GraphPointData[getParameter(20)][getParameter(20)];
                    for (int x1 = 0; x1 < getParameter(20); x1++)
                    {
                        for (int y = 0; y < getParameter(20); y++)
                            gridPoints[x1][y] = new GraphPointData();
                    }
                    changed = true;
                }
                // Keeps coefficients the same length as getCoefficientCount(), which fitSurface
                // relies on when it stores its result.
                if (coefficients == null || coefficients.length != getCoefficientCount())
                {
                    coefficients = new double[getCoefficientCount()];
                }
            }
            else
            {
                // With the surface option off, both fit buffers are dropped, and drawExtras skips
                // the grid when gridPoints is null.
                gridPoints = null;
                coefficients = null;
            }
        }
        return changed;
    }

    /**
     * Recomputes the whole projection for a drag position; the steps run in this order because
     * each one uses results of the ones before it, and the method ends by storing the final axis
     * ranges.
     */
    boolean         updateDragView(int x, int y)
    {
        double  projectedMin[] = new double[3];
        double  projectedMax[] = new double[3];
        double  mins[] = new double[3];

        double  maxes[] = new double[3];
        boolean changed = false;
        if (dataSet == null)
        {
            super.updateDragView(x, y);
            updateBounds();
            resetAxes();
        }
        else
        {
			//Set the axis data ranges
            for (int counter = 0; counter < 3; counter++)
            {
                // Axis ranges come from the ranges of the variables chosen for each axis.
                mins[counter] = variableRanges[axisIndices[counter]][0];
                maxes[counter] = variableRanges[axisIndices[counter]][1];
                // A reversed range, minimum above maximum, is collapsed to 0 to 0.
                if (mins[counter] > maxes[counter])
                {
                    mins[counter] = 0.0;
                    maxes[counter] = 0.0;
                }
            }
            includeOrigin(mins, maxes);
            restrictAxis(mins, maxes);
            // Holds targetView's monitor while copying, so a writer locking the same array cannot
            // change it partway through the copy.
            synchronized (targetView)
            {
                viewMatrix = ArrayCopies.cloneDoubleMatrix(targetView);
            }
            // Pick corners are projected only when fitCubeToBounds returns true.
            if (fitCubeToBounds(viewOrigin, viewScale, x, y))
            	projectPickCorners(viewOrigin, viewScale);
            updateCubeVertices(viewOrigin, viewScale);
            // projection setup is complete, project cube corners
            computeAxisScale(mins, maxes, viewOrigin, viewScale, projectedMin, projectedMax);
			//Now compute all face visibilities
            computeFaceVisibility();

            // When shouldDrawFull is false, the surface is not refitted and dataPoints keep their
            // previous projections.
            if (shouldDrawFull())
            {
                if (getOption(34))
                {
                    // fit the surface and project its grid points
                    fitSurface(viewOrigin, viewScale, mins, maxes, projectedMin, projectedMax);
					//This is needed for computing TrendPositive. So it needs to
					//be called here
                    checkSlopeSign();
                }
                // project the data points
                updateSurfacePoints(viewOrigin, viewScale, mins, maxes, projectedMin, projectedMax);
            }
            projectCorners(mins, maxes, viewOrigin, viewScale, projectedMin, projectedMax);
            // fit drawable region to bounds
            buildTicks(mins, maxes, viewOrigin, viewScale, projectedMin, projectedMax, x, y);
            setAxisRanges(mins, maxes);
            changed = true;
        }
        return changed;
    }


    /**
     * Smooth type 1 is the plane a + bx + cy with 3 coefficients; type 2 with degree d uses (d +
     * 1) squared, so degree 2 gives 9; any other type gives 0.
     */
    final int       getCoefficientCount()
    {
        int     coeffCount = 0;
        switch (smoothType)
        {
        case 1:
            coeffCount = 3;
            break;

        case 2:
            coeffCount = (getParameter(19) + 1) * (getParameter(19) + 1);
            break;

        default:
            coeffCount = 0;
        }
        return coeffCount;
    }

    /**
     * Horner evaluation of coefficients[start] to coefficients[start + num - 1], with
     * coefficients[start] as the constant term; for {1, 2, 3} at x = 2 it computes 3, then 3 * 2 +
     * 2 = 8, then 8 * 2 + 1 = 17. num must be at least 1.
     */
    static final double evaluatePolynomial(double x, double coefficients[], int start, int num)
    {
        int     i;
        double  value = coefficients[start + num - 1];
        for (i = start + num - 2; i >= start; i--)
        {
            value = value * x + coefficients[i];
        }
        return value;
    }

    /**
     * Least-squares fit by normal equations: var collects the sums of products of basis terms and
     * vars the sums of basis term times z; the inverted var times vars gives coefficients. The
     * fitted surface is then sampled onto gridPoints. Always returns true.
     */
    boolean         fitSurface(int x[], int y[], double mins[], double maxes[], double low[], double high[])
    {
        int     i, j;
        double  functionValue, temp, xval, yval, zval;
        int     pointCount;
        // Both arrays are sized by getCoefficientCount(), so the coefficients array allocated in
        // refreshVariables must already match it.
        double  var[][] = new double[getCoefficientCount()][getCoefficientCount()], vars[] = new double[getCoefficientCount()];
        pointCount = getTotalObservations();
        switch (smoothType)
        {
        case 1:
            // For type 1 the basis index j gives 1 for j = 0, x^((1 + 1) / 2) = x for j = 1 and
            // y^((2 + 1) / 2) = y for j = 2, by integer division.
            for (i = 0; i < 3; i++)
            {
                vars[i] = 0.0;
                // Clearing the upper triangle and its mirror together clears the whole 3 by 3
                // matrix.
                for (j = i; j < 3; j++)
                {
                    var[i][j] = 0.0;
                    var[j][i] = 0.0;
                }
            }
            // Any observation with NaN on one of the three axes is left out of the fit.
            for (i = 0; i < pointCount; i++)
            {
                xval = getDataValue(axisIndices[0], i);
                yval = getDataValue(axisIndices[1], i);
                zval = getDataValue(axisIndices[2], i);
                if (Double.isNaN(xval) || Double.isNaN(yval) || Double.isNaN(zval))
                    continue;
                for (j = 0; j < 3; j++)
                {
                    try
                    {
                        if (j == 0)
                            functionValue = 1.0;
                        else
                            if (j % 2 == 0)
                                functionValue = Math.pow(yval, (j + 1) / 2);
                            else
                                functionValue = Math.pow(xval, (j + 1) / 2);
                    }
                    catch (ArithmeticException ae)
                    {
                        functionValue = 0.0;
                    }
                    vars[j] += functionValue * zval;
                    // Only k >= j is computed and mirrored into var[k][j], keeping the matrix
                    // symmetric.
                    for (int k = j; k < 3; k++)
                    {
                        try
                        {
                            if (k == 0)
                                temp = 1.0;
                            else
                                if (k % 2 == 0)
                                    temp = Math.pow(yval, (k + 1) / 2);
                                else
                                    temp = Math.pow(xval, (k + 1) / 2);
                        }
                        catch (ArithmeticException ae)
                        {
                            temp = 0.0;
                        }
                        var[j][k] += functionValue * temp;
                        if (j != k)
                            var[k][j] += functionValue * temp;
                    }
                }
            }
            break;

        case 2:
            // For type 2 with degree d, basis index j is x^(j / (d + 1)) * y^(j % (d + 1)); for d
            // = 1, the indices 0 to 3 give 1, y, x and xy.
            for (i = 0; i < getCoefficientCount(); i++)
            {
                vars[i] = 0.0;
                for (j = i; j < getCoefficientCount(); j++)
                {
                    var[i][j] = 0.0;
                    var[j][i] = 0.0;
                }
            }
            for (i = 0; i < pointCount; i++)
            {
                xval = getDataValue(axisIndices[0], i);
                yval = getDataValue(axisIndices[1], i);
                zval = getDataValue(axisIndices[2], i);
                if (Double.isNaN(xval) || Double.isNaN(yval) || Double.isNaN(zval))
                    continue;
                for (j = 0; j < getCoefficientCount(); j++)
                {
                    try
                    {
                        functionValue = Math.pow(xval, j / (getParameter(19) + 1)) * Math.pow(yval, j % (getParameter(19) + 1));
                    }
                    catch (ArithmeticException ae)
                    {
                        functionValue = 0.0;
                    }
                    for (int k = j; k < getCoefficientCount(); k++)
                    {
                        try
                        {
                            temp = Math.pow(xval, k / (getParameter(19) + 1)) * Math.pow(yval, k % (getParameter(19) + 1));
                        }
                        catch (ArithmeticException ae)
                        {
                            temp = 0.0;
                        }
                        var[j][k] += functionValue * temp;
                        if (j != k)
                            var[k][j] += functionValue * temp;
                    }
                    vars[j] += functionValue * zval;
                }
            }
            break;
        }
        // On success var is used as the inverse, and each coefficient is row i of it times vars.
        if (MatrixUtils.invert(var, getCoefficientCount()))
        {
            for (i = 0; i < getCoefficientCount(); i++)
            {
                coefficients[i] = 0.0;
                for (j = 0; j < getCoefficientCount(); j++)
                {
                    coefficients[i] += var[i][j] * vars[j];
                }
            }
            // Only smooth type 1 has an equation format here.
            if (getOption(35))
            {
                switch (smoothType)
                {
                case 1:
                    // Signs are pulled out and magnitudes printed through formatPointLabel, so
                    // coefficients 2, -1.5 and 3 read as 2 - 1.5x + 3y.
                    equationText = formatPointLabel(coefficients[0]) + ((coefficients[1] < 0) ? " - " : " + ") + formatPointLabel(Math.abs(coefficients[1])) + "x" + ((coefficients[2] < 0) ? " - " : " + ") + formatPointLabel(Math.abs(coefficients[2])) + "y";
                    break;
                }
            }
            else
                equationText = null;
            // Grid samples span each axis range end to end: with 10 points, i = 0 is the minimum,
            // i = 9 the maximum, and each step is one ninth of the range.
            for (i = 0; i < getParameter(20); i++)
            {
                xval = mins[0] + (maxes[0] - mins[0]) * ((double) i / (double) (getParameter(20) - 1));
                for (j = 0; j < getParameter(20); j++)
                {
                    yval = mins[1] + (maxes[1] - mins[1]) * ((double) j / (double) (getParameter(20) - 1));
                    switch (smoothType)
                    {
                    case 1:
                        zval = coefficients[0] + coefficients[1] * xval + coefficients[2] * yval;
                        break;

                    case 2:
                        // Coefficients are grouped by power of x, group k holding indices k(d + 1)
                        // to k(d + 1) + d as a polynomial in y; the highest group is evaluated
                        // first and Horner is then applied over x. For d = 1, z = (c2 + c3 y) x +
                        // (c0 + c1 y).
                        zval = evaluatePolynomial(yval, coefficients, getCoefficientCount() - getParameter(19) - 1, getParameter(19) + 1);
                        for (int k = getParameter(19) - 1; k >= 0; k--)
                        {
                            zval = zval * xval + evaluatePolynomial(yval, coefficients, k * (getParameter(19) + 1), getParameter(19) + 1);
                        }
                        break;

                    default:
                        // MAX_VALUE lies outside any finite z range, so the grid point is marked
                        // invalid below.
                        zval = Double.MAX_VALUE;
                        break;
                    }
                    // Grid points whose fitted z falls outside the z axis range are marked
                    // invalid, and drawExtras leaves out the corners of any cell that are invalid.
                    if (zval >= mins[2] && zval <= maxes[2])
                    {
                        // Depth is projected first so option 73 can drop points beyond the slice
                        // offset before their screen position is computed.
                        gridPoints[i][j].right = (int) (projectionMatrix[2][0] * xval + projectionMatrix[2][1] * yval + projectionMatrix[2][2] * zval + projectionOffset[2]);
                        if (getOption(73) && gridPoints[i][j].right > getSliceOffset())
                        {
                            gridPoints[i][j].valid = false;
                        }
                        else
                        {
                            gridPoints[i][j].left = (int) (projectionMatrix[0][0] * xval + projectionMatrix[0][1] * yval + projectionMatrix[0][2] * zval + projectionOffset[0]);
                            gridPoints[i][j].top = (int) (projectionMatrix[1][0] * xval + projectionMatrix[1][1] * yval + projectionMatrix[1][2] * zval + projectionOffset[1]);
                            gridPoints[i][j].valid = true;
                        }
                    }
                    else
                    {
                        gridPoints[i][j].valid = false;
                    }
                }
            }
        }
        else
        {
            // When var cannot be inverted, the whole grid is hidden, coefficients[0] becomes NaN
            // and the message becomes the equation text, which drawExtras then draws.
            for (i = 0; i < getParameter(20); i++)
            {
                for (j = 0; j < getParameter(20); j++)
                {
                    gridPoints[i][j].valid = false;
                }
            }
            coefficients[0] = Double.NaN;
            equationText = "Illconditioned Matrix";
        }
        return true;
    }

    /**
     * For the plane fit, evaluates the plane at each entry of cubeFaceCorners, rotates the result
     * with the first two rows of viewMatrix and sums (x2 - x1)(y2 + y1) over consecutive pairs; a
     * sum of zero or more sets trendPositive. The edge from the last corner back to the first is
     * not added, and other smooth types leave the flag unchanged.
     */
    boolean         checkSlopeSign()
    {
        double  dir = 0.0, oldx = 0.0, oldy = 0.0;
        if (getSmoothType() == 1)
        {
            for (int counter = 0; counter < cubeFaceCorners.length; counter++)
            {

                double  x, y, z, newx, newy;
                // Maps a corner value c to 2c - 1, so 0 and 1 become -1 and 1.
                x = cubeFaceCorners[counter][0] * 2 - 1;
                y = cubeFaceCorners[counter][1] * 2 - 1;
                z = coefficients[0] + coefficients[1] * x + coefficients[2] * y;
                newx = viewMatrix[0][0] * x + viewMatrix[0][1] * y + viewMatrix[0][2] * z;
                newy = viewMatrix[1][0] * x + viewMatrix[1][1] * y + viewMatrix[1][2] * z;
                if (counter > 0)
                {
                    dir += (newx - oldx) * (newy + oldy);
                }
                oldx = newx;
                oldy = newy;
            }
            if (dir >= 0)
                trendPositive = true;
            else
                trendPositive = false;
        }
        return true;
    }

    /**
     * Projects every observation into dataPoints, marking it invalid when it has a NaN value, lies
     * outside any axis range or falls past the slice, and sets closed, which picks the drawing
     * pass in drawMajorGrid.
     */
    boolean         updateSurfacePoints(int viewOrigin[], int viewScale[], double mins[], double maxes[], double low[], double high[])
    {
        int     numPoints = getTotalObservations();

        if (dataPoints == null)
            return true;
        for (int point =
            0; point < numPoints; point++)
        {
			//Copy the point into the 3-d space, and map it to our axes
            double  x = getDataValue(axisIndices[0], point), y = getDataValue(axisIndices[1], point), z = getDataValue(axisIndices[2], point);
            // Each slot is rebuilt from the observation at the same index, so an earlier depth
            // sort is undone before the optional re-sort at the end.
            dataPoints[point].bottom = point;
            if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z))
                dataPoints[point].valid = false;
            else
            {
                if (x >= mins[0] && x <= maxes[0] && y >= mins[1] && y <= maxes[1] && z >= mins[2] && z <= maxes[2])
                {
                    dataPoints[point].right = (int) (projectionMatrix[2][0] * x + projectionMatrix[2][1] * y + projectionMatrix[2][2] * z + projectionOffset[2]);
                    if (getOption(73) && dataPoints[point].right > getSliceOffset())
                    {
                        dataPoints[point].valid = false;
                    }
                    else
                    {
                        dataPoints[point].left = (int) (projectionMatrix[0][0] * x + projectionMatrix[0][1] * y + projectionMatrix[0][2] * z + projectionOffset[0]);
                        dataPoints[point].top = (int) (projectionMatrix[1][0] * x + projectionMatrix[1][1] * y + projectionMatrix[1][2] * z + projectionOffset[1]);
                        dataPoints[point].valid = true;
                        // The point's status is read from the variable on the x axis.
                        dataPoints[point].status = getStatus(axisIndices[0], point);
						//Check if point is above the curve or below the curve
                        if (getOption(34) && smoothType == 1)
                        {
                            if (coefficients[0] + coefficients[1] * x + coefficients[2] * y < z)
                                dataPoints[point].closed = !trendPositive;
                            else
                                dataPoints[point].closed = (trendPositive);
                        }
                        else
                        {
                            dataPoints[point].closed = true;
                        }
                    }
                }
                else
                {
                    dataPoints[point].valid = false;
                }
            }
        }
        // Option 76 reorders dataPoints by ascending right, which then sets the drawing order.
        if (getOption(76))
            sortPointsByDepth();
        return true;
    }

    /**
     * Label precedence: the axis's own label, then the data label in row 0 for the axis variable,
     * then the default axis name. Indices outside 0 to 2 throw.
     */
    String          getAxisLabelText(int axisIndex)
    {
        if (axisIndex < 0 || axisIndex >= 3)
            throw new IllegalArgumentException(
                                              "ThreeDimScatterViewer::GetAxisLabel::Axis index out of range"
                                              );
        String  label = null;
        label = getAxis(axisIndex).getLabel();
        if (label == null)
        {
            Object  VariableLabel = getDataLabel(0, axisIndices[axisIndex]);
            if (VariableLabel != null)
            {
                label = VariableLabel.toString();
            }
        }
        if (label == null)
        {
            label = axisNames[axisIndex];//Default One
        }
        return label;
    }

    /**
     * Builds "(x,y,z)" from the three axis variables of observation pi, each value followed by its
     * axis units, or by nothing when the units are null; an index outside the observations throws.
     */
    String          getPointLabel(int pi)
    {
        int     numPoints = getTotalObservations();
        String  units[] = new String[3];
        if (pi < 0 || pi >= numPoints)
            throw new IllegalArgumentException();
        for (int axis = 0; axis < 3; axis++)
        {
            units[axis] = getAxis(axis).getUnits();
            if (units[axis] == null)
                units[axis] = "";
        }
        return new String("(" + formatPointLabel(getDataValue(axisIndices[0], pi)) + units[0] + "," + formatPointLabel(getDataValue(axisIndices[1], pi)) + units[1] + "," + formatPointLabel(getDataValue(axisIndices[2], pi)) + units[2] + ")");
    }

    boolean         isAvailable()
    {
        return true;
    }

    /**
     * Labels points in the pass where clipped is true, or whenever a plane fit is active; the loop
     * passes array positions, and drawPointLabel maps them back to observations through bottom.
     */
    boolean drawTickText(MetaGraphicsIF mgif,int dx,int dy, boolean clipped)
    {
        int     numPoints = getTotalObservations();
        if ((clipped || (getOption(34) && smoothType == 1)) && dataPoints != null)
        {
			//Check if points need to be labelled and do it
            for (int counter = 0; counter < numPoints; counter++)
            {
                drawPointLabel(mgif,dx,dy,counter, false);
            }
        }
        return true;
    }

    /**
     * tag[1] is an observation index; the loop searches for the slot holding it, so the tag must
     * name an observation present in dataPoints.
     */
    void            drawLabelAt(MetaGraphicsIF mgif,int dx, int dy, Object tag)
    {

        int     viewIndex = 0, dataIndex = ((int[]) (tag))[1]; //1 is the data index; dataPoints is in draw order
        while (dataPoints[viewIndex].bottom != dataIndex)
            viewIndex++;
        drawPointLabel(mgif,dx, dy, viewIndex, true); //do it forcefully

    }

    /**
     * Draws the label of slot pt when it is valid and its status is labeled, or when forced with
     * option 24 set, offsetting it by half the mark size so it clears the mark.
     */
    private void    drawPointLabel(MetaGraphicsIF mgif,int dx, int dy, int pt, boolean forceDraw)
    {
        if ((dataPoints[pt].valid && dataPoints[pt].status.labeled) || (getOption(24) && forceDraw))
        {
            Object  xLabel;
            String  label;
            // The point label is the observation label of the point unless option 39 is set, in
            // which case the coordinates are used.
            if ((xLabel = getDataLabel(1, dataPoints[pt].bottom)) != null && !getOption(39))
				//translate point label to a string
            {
                label = xLabel.toString();
            }
            else
            {
                label = getPointLabel(dataPoints[pt].bottom);
            }
            // Mark size example: status size 330 at point size 100 gives 330, and with option 75 a
            // depth of 346 adds 346 / 173 = 2, giving 332; the result never drops below 1.
            int     markSize = dataPoints[pt].status.size * getParameter(piPointSize) / 100, theDepth = dataPoints[pt].right;
            int     width = 0, height = 0;
            boolean selected = dataPoints[pt].status.selected;
			//Scale the point size according to the depth
            theDepth /= 173;
            if (getOption(75))
            {
                markSize += theDepth;
                if (markSize < 1)
                    markSize = 1;
            }
            if (selected && hasPointImage)
            {
                width = markSize * pointImageWidth / 100;
                height = markSize * pointImageHeight / 100;
            }
            else if (!selected && hasDeselectImage)
            {
                width = markSize * deselectImageWidth / 100;
                height = markSize * deselectImageHeight / 100;
            }
            else
            {
                // Without an image the mark box is 2 * markSize / 33, so markSize 330 gives 20
                // pixels.
                width = (2 * markSize / 33);
                height = (2 * markSize / 33);
            }
            // Draw label
            drawLabel(mgif,dataPoints[pt].left, dataPoints[pt].top, width / 2, height / 2, 10, 14, label, 3, getImageBox(6), getImageBox(6).getOption(0), getColor(7), dx, dy, 0, -1);

        }
    }

    /**
     * Draws the filled area, connecting lines and point marks. A slot is drawn in this call only
     * when closed equals clipped, so with a plane fit the points on each side are drawn in
     * different passes; without a fit every point is closed and is drawn only when clipped is
     * true.
     */
    boolean drawMajorGrid(MetaGraphicsIF mgif,int dx, int dy, boolean clipped)
    {
		//Draw Lines
        int     numPoints = getTotalObservations();
        float   hsb[] = new float[3];
        if ((clipped || (getOption(34) && smoothType == 1)) && dataPoints != null)
        {
            if (getOption(oiDrawAreas))
            {
                // All qualifying points in array order form one polygon, outlined and filled in
                // the line colour.
                Polygon area = new Polygon();
                for (int k = 0; k < numPoints; k++)
                {
                    if (dataPoints[k].valid && !(dataPoints[k].closed ^ clipped))
                        area.addPoint(dataPoints[k].left, dataPoints[k].top);
                }
                mgif.setColor(getColor(coiLineColor));
                mgif.drawPolygon(area);
                mgif.fillPolygon(area);
            }
            if (getOption(oiDrawLines))
            {
                mgif.setColor(getColor(coiLineColor));
                int     oldx = 0, oldy = 0;
                boolean last = false;
                for (int count = 0; count < numPoints; count++)
                {
                    if (dataPoints[count].valid && !(dataPoints[count].closed ^ clipped))
                    {
                        // Spline segments are drawn by drawSmoothCurve and do not move the start
                        // of the next straight segment.
                        if (getOption(oiSpline) && count < numPoints - 1)
                            drawSmoothCurve(mgif,dataPoints, count);
                        else
                        {
                            if (last)
                                mgif.drawLine(oldx, oldy, dataPoints[count].left, dataPoints[count].top);
                            oldx = dataPoints[count].left;
                            oldy = dataPoints[count].top;
                            last = true;
                        }
                    }
                }
            }
            if (getOption(oiDrawPoints))
            {
                for (int counter = 0; counter < numPoints; counter++)
                {
                    if (dataPoints[counter].valid && !(dataPoints[counter].closed ^ clipped))
                    {
                        int     viewIndex = dataPoints[counter].bottom, markSize = dataPoints[counter].status.size * getParameter(piPointSize) / 100, theDepth = dataPoints[counter].right;
                        // Depth here is a percentage of viewDiameter: right 50 with a diameter of
                        // 200 gives 25, which option 75 adds to the mark size and option 74 uses
                        // as a 0.25 brightening factor.
                        theDepth = 100 * theDepth / viewDiameter;
						//Scale the point size according to the depth
                        if (getOption(75))
                        {
                            markSize += theDepth;
                            if (markSize < 1)
                                markSize = 1;
                        }
                        if (dataPoints[counter].status.selected)
                        {
                            if (hasPointImage)
                            {
                                int     width, height;
                                width = markSize * pointImageWidth / 100;
                                height = markSize * pointImageHeight / 100;
                                // Images are scaled to markSize percent of their current size and
                                // centred on the point.
                                mgif.drawImage(pointImage, dataPoints[counter].left - width / 2, dataPoints[counter].top - height / 2, width, height, this);
                            }
                            else
                            {
                                Color   c1 = getColor(coiPointColor);
                                // Option 5 fills the symbol with the point's own status colour
                                // instead of the background colour.
                                Color   c2 = (getOption(5)) ? dataPoints[counter].status.color :
                                    getColor(coiPointBackgroundColor);
                                if (getOption(74))
                                {
                                    c1 = GraphicsUtils.brighten(c1, (float) theDepth / 100f, hsb);
                                    c2 = GraphicsUtils.brighten(c2, (float) theDepth / 100f, hsb);
                                }
                                // The symbol box is 2 * markSize / 33 square and centred: markSize
                                // 330 gives a 20 by 20 box at left - 10, top - 10.
                                drawSymbol(mgif,getSymbol(), dataPoints[counter].left - markSize / 33, dataPoints[counter].top - markSize / 33, 2 * markSize / 33, 2 * markSize / 33, c1, c2);
                            }
                        }
                        else
                        {
                            if (hasDeselectImage)
                            {
                                int     width, height;
                                width = markSize * deselectImageWidth / 100;
                                height = markSize * deselectImageHeight / 100;
                                mgif.drawImage(deselectImage, dataPoints[counter].left - width / 2, dataPoints[counter].top - height / 2, width, height, this);
                            }
                            else
							//We are going to treat unselected points as selected
							//points with a different color
                            {
                                // Deselected points use the deselected outline colour and a darker
                                // version of the fill they would have when selected.
                                drawSymbol(mgif,getSymbol(), dataPoints[counter].left - markSize / 33, dataPoints[counter].top - markSize / 33, 2 * markSize / 33, 2 * markSize / 33, getColor(coiDeselectedColor), getOption(5) ? dataPoints[counter].status.color.darker() : getColor(coiPointBackgroundColor).darker()
                                );
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Outlines each grid cell of the fitted surface in an order set by face visibility, and then
     * draws the equation text centred at the bottom of the graph box.
     */
    boolean         drawExtras(MetaGraphicsIF mgif,int dx, int dy)
    {
        int     x[] = new int[5];
        int     y[] = new int[5];
        boolean full = shouldDrawFull();
        if (gridPoints != null)
        {
            mgif.setColor(getColor(9));
            int     i, j, iTest, jTest, iDelta, jDelta;
			//Choose the order in which the grid cells are drawn from the visible faces
            if (faceVisible[2][0][1])
            {
                i = 0;
                iDelta = 1;
                iTest = getParameter(20) - 1;
            }
            else
            {
                i = getParameter(20) - 2;
                iDelta = -1;
                iTest = -1;
            }
            if (faceVisible[2][1][1])
            {
                j = 0;
                jDelta = 1;
                jTest = getParameter(20) - 1;
            }
            else
            {
                j = getParameter(20) - 2;
                jDelta = -1;
                jTest = -1;
            }
            for (; i != iTest; i += iDelta)
            {
                // j restarts for every row, because the start value set above is used up after the
                // first row.
                for (j = (faceVisible[2][1][1]) ? 0 : getParameter(20) - 2; j != jTest; j += jDelta)
                {
                    // Cell corners are taken in the order (i, j), (i, j + 1), (i + 1, j + 1), (i +
                    // 1, j), skipping invalid ones.
                    int     total = 0;
                    if (gridPoints[i][j].valid)
                    {
                        x[total] = gridPoints[i][j].left;
                        y[total] = gridPoints[i][j].top;
                        total++;
                    }
                    if (gridPoints[i][j + 1].valid)
                    {
                        x[total] = gridPoints[i][j + 1].left;
                        y[total] = gridPoints[i][j + 1].top;
                        total++;
                    }
                    if (gridPoints[i + 1][j + 1].valid)
                    {
                        x[total] = gridPoints[i + 1][j + 1].left;
                        y[total] = gridPoints[i + 1][j + 1].top;
                        total++;
                    }
                    if (gridPoints[i + 1][j].valid)
                    {
                        x[total] = gridPoints[i + 1][j].left;
                        y[total] = gridPoints[i + 1][j].top;
                        total++;
                    }
                    // Cells with fewer than three valid corners are skipped; otherwise the first
                    // corner is repeated at index total to close the outline, which is why the
                    // arrays have five slots.
                    if (total > 2)
                    {
                        x[total] = x[0];
                        y[total] = y[0];
                        if (full)
                        {
                            mgif.drawPolygon(x, y, total + 1);
                        }
                    }
                }
            }
        }
        if (equationText != null)
        {
            int     startx = 0;
            // The equation is centred at the bottom of the graph box, inside the smooth label box.
            int[]   size = createEquationLabel();
            startx = getGraphBox().x + getGraphBox().width / 2;
            drawLabel(mgif, startx, getGraphBox().y + getGraphBox().height - size[1] / 2 - getImageBox(8).getInsets().bottom, 0, 0, 11, 14, equationText, 5, getImageBox(8), getImageBox(8).getOption(0), getColor(9), dx, dy, 0, -1);
        }
        return true;
    }

    /**
     * Returns the measured size of the equation text; drawExtras uses the height in size[1] to
     * place it.
     */
    private int[]   createEquationLabel()
    {
        return measureText(equationText, // label text
                                              5, // font
                                              getImageBox(8).getParameter(3), // margin
                                              0,
                                              -1
                                              );
    }

    /**
     * Compares depth only; equal depths return false, so the sort never swaps them.
     */
    boolean         isDeeper(GraphPointData currentPoint, GraphPointData comparePoint)
    {
        if (currentPoint.right > comparePoint.right)
            return true;
        return false;
    }


    // bubble sort of the data points by depth
    boolean         sortPointsByDepth()
    {
        // Bubble sort into ascending right, repeating passes until one makes no swap; it reads
        // getTotalObservations entries, so dataPoints must have at least that many.
        int     numPoints = getTotalObservations();
        if (numPoints < 2)
            return true;
        {
            boolean changed = true;
            while (changed)
            {
                changed = false;
                for (int index = 0;
                    index < numPoints - 1;
                    index++)
                    if (isDeeper(dataPoints[index], dataPoints[index + 1]))
                    {
                        // Swap locations
                        GraphPointData temporaryVariable = dataPoints[index];
                        dataPoints[index] = dataPoints[index + 1];
                        dataPoints[index + 1] = temporaryVariable;
                        changed = true;
                    }
            }
            return true;
        }
    }

    /**
     * Reports the full option count, including the superclass options below 81.
     */
    int             getOptionCount()
    {
        return optionCountBase;
    }

    /**
     * Example routing: 83 reads optionFlags[2], while 34 goes to the superclass.
     */
    boolean         getOption(int oi)
    {
        if (oi >= oiDrawAreas && oi < optionCountBase)
            return optionFlags[oi - oiDrawAreas];
        return super.getOption(oi);
    }

    /**
     * Returns the previous value; unlike setParameter, a local option change does not call
     * updateViewer.
     */
    boolean         setOptionValue(int oi, boolean value)
    {
        if (oi >= oiDrawAreas && oi < optionCountBase)
        {
            boolean old = optionFlags[oi - oiDrawAreas];
            optionFlags[oi - oiDrawAreas] = value;
            return old;
        }
        return super.setOptionValue(oi, value);
    }

    /**
     * Reports the full parameter count, including the superclass parameters below 22.
     */
    int             getParameterCount()
    {
        return parameterCountBase;
    }

    public int             getParameter(int pi)
    {
        // Only index 22 is stored locally, in parameterValues[0].
        if (pi >= piPointSize && pi < parameterCountBase)
            return parameterValues[pi - piPointSize];
        return super.getParameter(pi);
    }

    public int             setParameter(int pi, int value)
    {
        if (pi >= piPointSize && pi < parameterCountBase)
        {
            int old = parameterValues[pi - piPointSize];
            parameterValues[pi - piPointSize] = value;
            // Redraws only when the value actually changes.
            if (old != value) updateViewer();
            return old;
        }
        return super.setParameter(pi, value);
    }

    /**
     * Reports the full colour count, including the superclass colours below 21.
     */
    int             getColorCount()
    {
        return colorCountBase;
    }

    public Color           getColor(int ci)
    {
        if (ci >= coiPointColor && ci < colorCountBase)
            return colors[ci - coiPointColor];
        return super.getColor(ci);
    }

    public Color           setColor(int ci, Color c)
    {
        if (ci >= coiPointColor && ci < colorCountBase)
        {
            Color old = colors[ci - coiPointColor];
            colors[ci - coiPointColor] = c;
            // The comparison is by reference, so an equal but distinct Color object still triggers
            // a redraw.
            if (old != c) updateViewer();
            return old;
        }
        return super.setColor(ci, c);
    }

    /**
     * Accepts symbol indices 0 to 13, mirrors the choice into the attributes of variable 0 when
     * they exist, redraws and returns the previous index; anything else throws.
     */
    public final int setSymbol(int sti)
    {
        checkEditable();
        VariableAttributes va = null;
        va = getVariableAttributes(0);
        int     old = symbol;
        if (sti >= 0 && sti < 14)
        {
            symbol = sti;
            if (va != null)
                (va).setSymbol(sti);
            updateViewer();
        }
        else
            throw new IllegalArgumentException("VisualViewer::SetSymbol:: 'sti' is out of range"
                                               );
        return old;
    }

    public final int getSymbol()
    {
        return symbol;
    }

    /**
     * Finds the slot of observation tag[1] and, when variable tag[0] is on one of the three axes,
     * returns a box centred on the point with half the mark size plus 2 pixels of padding. Uses
     * the Default image sizes, and returns null when the tag is shorter than two or either lookup
     * fails.
     */
    AnnotationPosition getAnnotationPosition(int tag[])
    {
        int     index, axis;
        if (tag.length >= 2)
        {
            for (index = 0; index < dataPoints.length; index++)
                if (dataPoints[index].bottom == tag[1])
                    break;
            if (index < dataPoints.length)
            {
                for (axis = 0; axis < 3; axis++)
                    if (axisIndices[axis] == tag[0])
                    {
                        int     x = dataPoints[index].left;
                        int     y = dataPoints[index].top;
                        int     markSize = dataPoints[index].status.size * getParameter(piPointSize) / 100;
                        boolean selected = dataPoints[index].status.selected;
                        int     theDepth = dataPoints[index].right;
						//Scale the point size according to the depth
                        theDepth /= 173;
                        if (getOption(75))
                        {
                            markSize += theDepth;
                            if (markSize < 1)
                                markSize = 1;
                        }
                        int     width, height;
                        if (selected && hasPointImage)
                        {
                            width = markSize * pointImageWidthDefault / 100;
                            height = markSize * pointImageHeightDefault / 100;
                        }
                        else if (!selected && hasDeselectImage)
                        {
                            width = markSize * deselectImageWidthDefault / 100;
                            height = markSize * deselectImageHeightDefault /
                                100;
                        }
                        else
                        {
                            width = (2 * markSize / 33);
                            height = (2 * markSize / 33);
                        }
                        return new AnnotationPosition(x, y, width / 2 + 2, height / 2 + 2, 14);
                    }
            }
        }
        return null;
    }

    /**
     * Builds one hit region per valid point, walking from the last slot to the first so
     * later-drawn points come first; each tag is {-1, observation index}.
     */
    Vector          getChartObjects()
    {
        Vector  table = new Vector();
        if (dataPoints != null)
        {
            GraphPointData points[] = dataPoints;
            for (int counter = points.length - 1; counter >= 0;
                counter--)
            {
                if (points[counter].valid)
                {
                    int     viewIndex = points[counter].bottom, markSize = points[counter].status.size * getParameter(piPointSize) / 100, theDepth = points[counter].right;
                    boolean selected = points[counter].status.selected;
						//Scale the point size according to the depth
                    theDepth /= 173;
                    if (getOption(75))
                    {
                        markSize += theDepth;
                        // Here depth-scaled marks never shrink below 10, so hit boxes stay usable
                        // for tiny marks.
                        if (markSize < 10)
                            markSize = 10;
                    }
                    int     width, height;
                    if (selected && hasPointImage)
                    {
                        width = markSize * pointImageWidthDefault / 100;
                        height = markSize * pointImageHeightDefault / 100;
                    }
                    else if (!selected && hasDeselectImage)
                    {
                        width = markSize * deselectImageWidthDefault / 100;
                        height = markSize * deselectImageHeightDefault / 100;
                    }
                    else
                    {
                        width = (2 * markSize / 33);
                        height = (2 * markSize / 33);
                    }
                    ChartBounds bounds = new ChartBounds(points[counter].left - width / 2, points[counter].top - height / 2, width, height);
                    int     tag[] = new int[2];
                    tag[0] = -1;
                    tag[1] = points[counter].bottom;
                    table.addElement(new ChartObject(bounds, tag));
                }
            }
        }
        return table;
    }

    /**
     * Writes the default fields, then each image as pixels at its current size; readObject must
     * read them back in this order.
     */
    private void    writeObject(ObjectOutputStream os) throws IOException
    {
        os.defaultWriteObject();
        writePointImage(os, pointImage, pointImageWidth, pointImageHeight);
        writePointImage(os, deselectImage, deselectImageWidth, deselectImageHeight);
    }

    /**
     * setPointImage starts with checkEditable, so the call is wrapped in setHold(true) and
     * setHold(false).
     */
    private void    readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        is.defaultReadObject();
        Image   pi = readPointImage(is), di = readPointImage(is);
        setHold(true);
        setPointImage(pi, di);
        setHold(false);
    }

    /**
     * Stream format: a null object for no image, otherwise the int pixel array followed by width
     * and height, where born is the width and bored the height. grabPixels blocks until the pixels
     * are copied.
     */
    void            writePointImage(ObjectOutputStream os, Image i, int born, int bored)
    throws IOException
    {
        if (i == null)
            os.writeObject(null);
        else
        {
            int     pixels[] = new int[born * bored];
            PixelGrabber pg = new PixelGrabber(i, 0, 0, born, bored, pixels, 0, born);
            try
            {
                pg.grabPixels();
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored before the interruption is reported as an
                // InterruptedIOException.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("interrupted while grabbing pixels");
            }
            os.writeObject(pixels);
            os.writeInt(born);
            os.writeInt(bored);
        }
    }

    /**
     * Reads the format written by writePointImage and rebuilds the image from the pixels, with the
     * width as the scan length.
     */
    Image           readPointImage(ObjectInputStream is)
    throws IOException, ClassNotFoundException
    {
        Image   rval = null;
        int     width = 0, height = 0;
        Object  p = null;
        p = is.readObject();
        if (p == null)
            rval = null;
        else
        {
            width = is.readInt();
            height = is.readInt();
            int     pixels[] = (int[]) p;
            rval = createImage(new MemoryImageSource(width, height, pixels, 0, width));
        }
        return rval;
    }

    String          getViewerName()
    {
        return "ThreeDimScatterViewer";
    }

}
