package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

/**
 * Internal base class for viewers that are drawn graphically upon two-dimensional graphs with x,y coordinates.
 */

public abstract class TwoDimGraphViewer extends GraphViewer
{
    /**
     * flipSecondaryX option
     */
    public final static int oiFlipSecondaryX = 66;
    /**
     * flipSecondaryY option
     */
    public final static int oiFlipSecondaryY = 67;
    /**
     * draw smooths in front option
     */
    public final static int oiDrawSmoothFront = 68;
    /**
     * generate smooth events
     */
    public final static int oiGenerateSmoothEvents = 69;
    /**
     * genereate smooth hint events
     */
    public final static int oiGenerateSmoothHintEvents = 70;
    /**
     * draw errorbars
     */
    public final static int oiDrawErrorBars = 71;
    /**
     * hit test the series starting with the first one
     */
    public final static int oiSelectZeroFirst = 72;

    /**
     * Options 66 to 72 are kept in smoothOptionFlags at index oi - 66, so this count is one past
     * oiSelectZeroFirst. For example, oiDrawErrorBars (71) lives in slot 5. Any other index goes
     * to the superclass.
     */
    static final int optionCount = 73;

    /**
     * One flag per option from oiFlipSecondaryX to oiSelectZeroFirst, in that order. Only slot 5,
     * oiDrawErrorBars, starts out true.
     */
    private boolean smoothOptionFlags[] = {false, false, false, false, false, true, false};

    /**
     * Holds the parameters piSmoothSelectionProximity to piY2AxisPadding at index pi - 10. The
     * selection proximity starts at 2 pixels and the four axis paddings start at 0. For example,
     * piY2AxisPadding (14) is slot 4.
     */
    private int axisPaddings[] = {2, 0, 0, 0, 0};

    /**
     * smooth selection proximity option
     */
    public final static int piSmoothSelectionProximity = 10;
    /**
     * padding to x axis
     */
    public final static int piXAxisPadding = 11;
    /**
     * pading to y axis
     */
    public final static int piYAxisPadding = 12;
    /**
     * padding to x2 axis
     */
    public final static int piX2AxisPadding = 13;
    /**
     * padding to y2 axis
     */
    public final static int piY2AxisPadding = 14;

    /**
     * display image box
     */
    final static int oiImageBoxes = 15;

    /**
     * the smooths
     */
    SmoothCollection smooths = new SmoothCollection();

    static final int xAxisIndex = 0;
    static final int yAxisIndex = xAxisIndex + 1;
    static final int x2AxisIndex = yAxisIndex + 1;

    static final String axisNames[] = {"X", "Y", "X2", "Y2"};

    /**
     * index of the x axis
     */
    public final static int aiX = 0;
    /**
     * index of the y axis
     */
    public final static int aiY = 1;
    /**
     * index of the x2 axis
     */
    public final static int aiX2 = 2;
    /**
     * index of the y2 axis
     */
    public final static int aiY2 = 3;

    /**
     * number of axes
     */
    final static int axisCount = aiY2 + 1;

    double axisMinScratch[] = new double[axisCount];
    double axisMaxScratch[] = new double[axisCount];
    double axisMins[] = new double[axisCount];
    double axisMaxs[] = new double[axisCount];

    //  array of orientations of each axis in relation to the plot area (0 horizontal, 1 vertical)
    static final int axisOrientations[] = {0, 1, 0, 1};

    // array of orthogonal axis indices, indexed by axis index
    static final int orthogonalAxisIndices[] = {aiY, aiX, aiY2, aiX2};

    // array of opposite axes, indexed by axis index
    static final int oppositeAxisIndices[] = {aiX2, aiY2, aiX, aiY};

    // array of axis sides (0 primary, 1 secondary), indexed by axis index
    static final int axisSides[] = {0, 0, 1, 1};

    // array of axis indices for all of the axes on the primary side
    static final int primaryAxes[] = {aiX, aiY};

    // array of axis indices for all of the axes on the secondary side
    static final int secondaryAxes[] = {aiX2, aiY2};

    /**
     * getAxis reads from this array, not from axes[]. When the view is flipped, each slot holds
     * the orthogonal axis, so slot aiX then holds the axis attached as Y.
     */
    private Axis activeAxes[] = new Axis[4];      //  contains  axes[] or flippedAxes[] members

    /**
     * Axes in the slots they were attached to by setAxis. Flipping never reorders this array; it
     * only changes activeAxes.
     */
    private Axis axes[] = new Axis[axisCount];

    /**
     * Makes setFlipped rebuild activeAxes after setAxis, even when the flipped state has not
     * changed.
     */
    private boolean axesDirty = true;

    private boolean flipped = false;

    /**
     * Indexed [axis][threshold][..][..]. getThresholdValue treats a value above Integer.MIN_VALUE in
     * [ai][ti][0][0] as a usable threshold range.
     */
    int validRanges[][][][] = new int[axisCount][2][2][2];

    /**
     * One iterator per axis index. calculate and calcMinMax read it, and computeAxisRanges resets
     * it afterwards. Each enabled axis needs one before computeLayout runs.
     */
    DataIterator axisIterators[] = new DataIterator[axisCount];

    /**
     * RegionPlacement entries as requested by callers. Nothing here is painted or hit tested until
     * prepareRegionPlacements turns it into placedRegions.
     */
    Vector regions = new Vector();

    /**
     * RegionBounds in pixels, rebuilt from regions by prepareRegionPlacements. The mouse handlers
     * and paintViewer only read this list, so a region added after the last placement pass is
     * neither painted nor hit.
     */
    Vector placedRegions = new Vector();

    /**
     * Null until buildPlot first runs. containsPoint dereferences it without a check, while
     * zoomRect checks for null.
     */
    private Rectangle plotBounds;

    /**
     * Shared output buffer for measureMarker. Every hit test copies it into half widths right
     * after measuring, because the next measureMarker call overwrites it.
     */
    private int labelSize[] = new int[2];

    /**
     * For each series, the last index of a leading run that can be searched in sorted order. A
     * negative value makes hitTestSeries fall back to a linear scan. computeRunEnds writes into
     * this array, so it must already have one slot per series.
     */
    int runLastIndices[];

    /**
     * For each series, a permutation of point indices. sortSeries orders positions
     * 0..runLastIndices[ds] by screenX. allocateOrder sets it up.
     */
    int sortedIndices[][];

    /**
     * One generator shared by every viewer.
     */
    static Random random = new Random();

    // the object being edited, as given to pointEdit
    Object selectedObject;

    /**
     * fireSmoothEvent snapshots this list under a lock on this viewer, so a listener may add or
     * remove listeners while an event is being delivered.
     */
    Vector smoothListeners = new Vector();

    Vector smoothHintListeners = new Vector();


    /**
     * constructor
     */
    TwoDimGraphViewer()
    {
    }


    /**
     * Rebuilds activeAxes only when the flipped state changes or an axis was attached since the
     * last rebuild. setPlacement is called on each of the four axes, so all four must be attached
     * first.
     */
    void setFlipped(boolean flipped)
    {
        if ((this.flipped != flipped) || axesDirty)
        {
            int ai;

            // When flipped, slot i takes orthogonalAxisIndices[i]: 0 takes 1, 1 takes 0, 2 takes
            // 3, 3 takes 2. Each axis is then told the orientation and side of its new slot, so
            // the axis attached as Y lays out horizontally in slot 0.
            for (int i = 0; i < 4; i++)
            {
                if (flipped)
                    ai = orthogonalAxisIndices[i];
                else
                    ai = i;

                activeAxes[i] = axes[ai];
                activeAxes[i].setPlacement(i, axisOrientations[i], axisSides[i]);
            }
        }

        // Recorded even when no rebuild took place, so a repeated call with the same value and
        // clean axes does nothing.
        this.flipped = flipped;
    }


    /**
     * Ensure that the layout of the plot area is correct.
     * Compute axis lengths and positions of labels for the plot.
     */
    void buildPlot()
    {
        // A copy, so the edits below never change the rectangle held by the view.
        plotBounds = new Rectangle(getGraphBox());

        int left = plotBounds.x;
        int top = plotBounds.y;
        int right = plotBounds.x + plotBounds.width;
        int bottom = plotBounds.y + plotBounds.height;

        //  apply inset first
        Insets insets = getImageBox(5).getInsets();

        if (insets != null)
        {
            left += insets.left;
            right -= insets.right;
            top += insets.top;
            bottom -= insets.bottom;
        }

        // Space the axes take from the plot is measured from the view edges. For example, a 400
        // pixel wide view with an X axis of depth[0] 10 and parameter 9 of 5 gives leftOffset 15
        // and a right limit of 385. A Y axis of depth[1] 30 and parameter 9 of 5 then moves left
        // to 35. With zero margins the grid width is 385 - 35 = 350.
        int leftOffset = 0;
        int topOffset = 0;

        Axis axis = getAxis(xAxisIndex);

        if (axis.isRangeValid())
        {
            //  modify drawing area by x axes depth
            int depth[] = axis.getDepth();
            // The X axis reaches left by depth[0] and takes depth[1] off the bottom, each plus the
            // same parameter 9 gap.
            leftOffset = depth[0] + axis.getParameter(9);
            bottom -= depth[1] + axis.getParameter(9);
        }

        axis = getAxis(x2AxisIndex);

        if (axis.isRangeValid())
        {
            //  modify drawing area by x axes depth
            int depth[] = axis.getDepth();
            // The secondary X axis takes space from the top. Its left reach only counts when it is
            // larger than the primary X axis reach.
            top += depth[1] + axis.getParameter(9);

            int offset = depth[0] + axis.getParameter(9);

            if (offset > leftOffset)
                leftOffset = offset;
        }

        // This is the right edge that the X axes leave free, not a width. leftOffset is then
        // cleared so that it can hold the Y axis reach instead.
        int width = right - leftOffset;

        leftOffset = 0;

        axis = getAxis(yAxisIndex);

        if (axis.isRangeValid())
        {
            //  modify drawing area by y axis depth
            int depth[] = axis.getDepth();
            leftOffset = depth[1] + axis.getParameter(9);
            topOffset = depth[0] + axis.getParameter(9);
        }
        else
            leftOffset += 15;   // leave some room when the y axis is not shown

        axis = getAxis(aiY2);

        if (axis.isRangeValid())
        {
            //  with option 43 the primary y axis and the secondary
            //  y axis share the space on the left
            if (getOption(43))
            {
                int depth[] = axis.getDepth();
                int size = axis.getParameter(9);

                if (((size + depth[1]) > leftOffset))
                    leftOffset = size + depth[1];
            }
            else
            {
                // Without option 43, the secondary Y axis takes its depth from the right edge and
                // may increase the top offset.
                int depth[] = axis.getDepth();
                int size = axis.getParameter(9);
                width -= size + depth[1];

                if (size + depth[0] > topOffset)
                    topOffset = size + depth[0];
            }
        }

        top = top + topOffset;
        left = left + leftOffset;
        int gridwidth = width;
        // Both of these start as right and bottom edge coordinates. They become a width and a
        // height only after left and top are subtracted below.
        int gridheight = bottom;

        left += getMarginLeft();
        gridwidth -= getMarginRight();
        top += getMarginTop();
        gridheight -= getMarginBottom();

        // Clamped to zero, so margins and axis depths larger than the view give an empty plot
        // rather than a negative size.
        gridwidth = gridwidth - left;

        if (gridwidth < 0)
            gridwidth = 0;

        gridheight = gridheight - top;

        if (gridheight < 0)
            gridheight = 0;

        plotBounds.setBounds(left, top, gridwidth, gridheight);
    }


    /**
     * Get plot bounds.
     *
     * @return The rectangle that holds the area that is currently the plot.
     */
    Rectangle getPlotBox()
    {
        return plotBounds;
    }


    /**
     * Can this viewer contain this point?
     *
     * @return True if the plot contains the specified point.
     * @param x X coordinate of the point being tested.
     * @param y Y coordinate of the point being tested.
     */
    boolean containsPoint(int x, int y)
    {
        return plotBounds.contains(x, y);
    }


    /**
     * Get the number of options.
     *
     * @return Option count.
     */
    int getOptionCount()
    {
        return optionCount;
    }


    /**
     * Get the current setting of a Boolean option.
     *
     * @return The current setting.
     * @param oi Index of the option.
     */
    boolean getOption(int oi)
    {
        // Only options 66 to 72 are stored here. Everything else, including the smooth drawing
        // option 34, goes to the superclass.
        if (oi >= oiFlipSecondaryX && oi < optionCount)
            return smoothOptionFlags[oi - oiFlipSecondaryX];
        else
            return super.getOption(oi);
    }


    /**
     * Set a Boolean option.
     *
     * @return The previous setting of the option.
     * @param oi Index of the option.
     * @param val Value to set.
     */
    boolean setOptionValue(int oi, boolean val)
    {
        // Returns the value held before the write, so callers can restore it later.
        if (oi >= oiFlipSecondaryX && oi < optionCount)
        {
            boolean prev = smoothOptionFlags[oi - oiFlipSecondaryX];
            smoothOptionFlags[oi - oiFlipSecondaryX] = val;

            return prev;
        }
        else
            return super.setOptionValue(oi, val);
    }


    /**
     * Get the option that displays the image box.
     *
     * @return One of the oi constants that determines whether the image box is displayed.
     */
    int getParameterCount()
    {
        return oiImageBoxes;
    }


    /**
     * Get an axis padding.
     *
     * @return Parameter value.
     * @param pi Index of the padding.
     */
    public int getParameter(int pi)
    {
        // Covers parameters 10 to 14, the selection proximity and the four axis paddings, stored
        // at index pi - 10. Other indices go to the superclass.
        if (pi >= piSmoothSelectionProximity && pi < piY2AxisPadding + 1)
            return axisPaddings[pi - 10];
        else
            return super.getParameter(pi);
    }


    /**
     * Set a parameter.
     *
     * @return Previous value.
     * @param pi Index of the parameter.
     * @param val New value for the parameter.
     */
    public int setParameter(int pi, int val)
    {
        if (pi >= piSmoothSelectionProximity && pi < piY2AxisPadding + 1)
        {
            int prev = axisPaddings[pi - 10];
            axisPaddings[pi - 10] = val;
            if (prev != val) updateViewer();

            return prev;
        }
        else
            return super.setParameter(pi, val);
    }


    /**
     * Add a smooth to a viewer.
     *
     * @param smooth Smooth to add.
     */
    public void addSmooth(TwoDimSmooth smooth)
    {
        // The editability check runs before the null check, so a non-editable viewer rejects the
        // call whatever the argument.
        checkEditable();

        if (smooth == null)
            throw new RuntimeException("Smooth cannot be null");

        smooths.addSmooth(smooth);

        //  enable drawing of smooths
        setOptionValue(34, true);

        updateViewer();
    }


    /**
     * Remove a smooth from a viewer.
     *
     * @return True if found and removed
     * @param smooth Smooth to remove.
     */
    public boolean removeSmooth(TwoDimSmooth smooth)
    {
        checkEditable();

        if (smooth == null)
            throw new RuntimeException("Smooth cannot be null");

        boolean found = smooths.removeSmooth(smooth);

        // Option 34 is cleared whenever the collection is empty afterwards, even if the smooth was
        // not found. A repaint is requested only when something was actually removed.
        if (smooths.getSmoothCount() == 0)
        {
            setOptionValue(34, false);
        }

        if (found)
            updateViewer();

        return found;
    }


    /**
     * Get the smooth curves drawn on the viewer.
     */
    Vector getSmoothCurves()
    {
        // The mouse handlers treat null as having no curves to test.
        return null;
    }


    /**
     * Get the number of smooths that have been added to the viewer.
     */
    int getSmoothCount()
    {
        return 0;
    }


    /**
     * Find the nearest value on a smooth curve, in the view.
     *
     * @param curve The curve.
     * @param x,y The reference point.
     * @param index Indeces of the nearest smooth point found.
     *
     * @return The double value, or NaN if no smooth curve value is close.
     */
    double findNearestOnCurve(TwoDimSmoothCurve curve, int x, int y, int[] index)
    {
        // Returns exactly 1.0 with both indices on one vertex for a vertex hit. Otherwise it
        // returns the fraction for segment [j, j + 1]. Callers weight index[0] by the fraction and
        // index[1] by one minus it, so a fraction of 1.0 lands on index[0] either way. index must
        // have room for two entries.
        double lambda = 0;

        // A curve without points gives NaN, and so does a single point that is farther than eps
        // away.
        if (curve == null || curve.itsPoints == null)
            return Double.NaN;

        int length = curve.itsPoints.length;
        // With the default proximity of 2, a vertex is hit when the mouse is within 2 pixels on
        // both axes, a 5 by 5 pixel square.
        int eps = getParameter(piSmoothSelectionProximity);
        int j;

        // Vertices are tried before segments, and the first match in curve order wins.
        for (j = 0; j < length; j++)
        {
            if (Math.abs(curve.itsPoints[j].screenX - x) > eps || Math.abs(curve.itsPoints[j].screenY - y) > eps)
                continue;

            break;
        }

        if (j < length)
        {
            index[0] = j;
            index[1] = j;

            return 1.0;
        }

        // Only reached when no vertex is close. The first segment for which computeSegmentFraction
        // returns a number wins.
        for (j = 0; j < length - 1; j++)
        {
            lambda = 1 - LineSelectArea.computeSegmentFraction(x, y,
                    curve.itsPoints[j].screenX, curve.itsPoints[j].screenY,
                    curve.itsPoints[j + 1].screenX, curve.itsPoints[j + 1].screenY, eps);

            if (!Double.isNaN(lambda))
                break;
        }

        if (j < length - 1)
        {
            index[0] = j;
            index[1] = j + 1;

            return lambda;
        }
        else
            return Double.NaN;
    }


    /**
     * Notify of a mouse press coming in over the plot.
     *
     * @param e The event.
     */
    public void mousePressed(MouseEvent e)
    {
        super.mousePressed(e);

        int hitIndex = 0;

        boolean metaKey = e.isMetaDown();
        boolean altKey = e.isAltDown();
        boolean ctrlKey = e.isControlDown();
        boolean shiftKey = e.isShiftDown();
        int x = e.getX();
        int y = e.getY();
        // Meta takes precedence over alt: meta gives 3, alt alone gives 2, anything else gives 1.
        int modifier = 1;

        if (metaKey)
            modifier = 3;
        else if (altKey)
            modifier = 2;

        if (getOption(oiGenerateSmoothEvents))
        {
            int indices[] = new int[2];
            SmoothEvent smoothEvent;
            // Events are collected first and fired only after every curve has been tested, so
            // listeners cannot change the curve list during the scan.
            Vector v = new Vector();
            Vector curves = getSmoothCurves();

            if (curves != null)
            {
                for (Enumeration en = curves.elements(); en.hasMoreElements();)
                {
                    TwoDimSmoothCurve curve = (TwoDimSmoothCurve) en.nextElement();
                    double lambda = findNearestOnCurve(curve, x, y, indices);

                    if (!Double.isNaN(lambda))
                    {
                        Object sci = null;
                        TwoDimSmooth smooth = curve.getCreator();
                        smoothEvent = new SmoothEvent(this, ctrlKey, shiftKey, metaKey, altKey, modifier, x, y);
                        smoothEvent.setSmooth(smooth);
                        smoothEvent.setInfo(curve.getInfo());
                        smoothEvent.setX(x);
                        smoothEvent.setY(y);

                        // A vertex hit puts the vertex in slot 1, leaves both neighbour slots
                        // empty, and reports NaN as the fraction.
                        if (lambda == 1.0)
                        {
                            smoothEvent.setPoint(1, curve.itsPoints[indices[0]]);
                            smoothEvent.setPoint(0, null);
                            smoothEvent.setPoint(2, null);
                            smoothEvent.setLambda(Double.NaN);
                        }
                        else
                        {
                            TwoDimSmoothPoint smoothPoint = new TwoDimSmoothPoint();
                            // Interpolated between the two segment ends. For example, a fraction
                            // of 0.25 with screenX 100 and 120 gives 0.25 * 100 + 0.75 * 120 =
                            // 115. The cast truncates toward zero.
                            smoothPoint.screenX = (int) (lambda * curve.itsPoints[indices[0]].screenX +
                                    (1.0 - lambda) * curve.itsPoints[indices[1]].screenX);
                            smoothPoint.screenY = (int) (lambda * curve.itsPoints[indices[0]].screenY +
                                    (1.0 - lambda) * curve.itsPoints[indices[1]].screenY);
                            smoothPoint.sx = lambda * curve.itsPoints[indices[0]].sx + (1.0 - lambda) * curve.itsPoints[indices[1]].sx;
                            smoothPoint.sy = lambda * curve.itsPoints[indices[0]].sy + (1.0 - lambda) * curve.itsPoints[indices[1]].sy;
                            smoothEvent.setPoint(1, smoothPoint);
                            smoothEvent.setPoint(0, curve.itsPoints[indices[0]]);
                            smoothEvent.setPoint(2, curve.itsPoints[indices[1]]);
                            smoothEvent.setLambda(lambda);
                        }

                        v.addElement(smoothEvent);
                        hitIndex = 1;
                    }
                }
            }

            for (Enumeration en = v.elements(); en.hasMoreElements();)
                fireSmoothEvent((SmoothEvent) en.nextElement());
        }

        if (getOption(oiImageBoxes))
        {
            // Every placed region that contains the point fires its own event, so overlapping
            // regions each report the press.
            for (Enumeration en = placedRegions.elements(); en.hasMoreElements();)
            {
                RegionBounds bounds = (RegionBounds) en.nextElement();

                if (bounds.region.inside(x, y, bounds.bounds, null))
                {
                    fireImageBoxEvent(new ImageBoxEvent(this, ctrlKey, shiftKey, metaKey, altKey, modifier, x, y));
                }
            }
        }
    }


    /**
     * Notify of a mouse release coming in over the plot.
     *
     * @param e The event.
     */
    public void mouseReleased(MouseEvent e)
    {
        super.mouseReleased(e);

        int hitIndex = 0;

        boolean metaKey = e.isMetaDown();
        boolean altKey = e.isAltDown();
        boolean ctrlKey = e.isControlDown();
        boolean shiftKey = e.isShiftDown();
        int modifier = 1;

        if (metaKey)
            modifier = 3;
        else if (altKey)
            modifier = 2;

        int x = e.getX();
        int y = e.getY();

        if (getOption(oiGenerateSmoothEvents))
        {
            // The read hold covers only the curve scan. It is released before listeners run.
            setReadHold(true);

            int indices[] = new int[2];
            SmoothEvent smoothEvent;
            Vector v = new Vector();

            Vector curves = getSmoothCurves();

            if (curves != null)
            {
                for (Enumeration en = curves.elements(); en.hasMoreElements();)
                {
                    TwoDimSmoothCurve curve = (TwoDimSmoothCurve) en.nextElement();
                    double lambda = findNearestOnCurve(curve, x, y, indices);

                    if (!Double.isNaN(lambda))
                    {
                        Object sci = null;
                        TwoDimSmooth smooth = curve.getCreator();
                        smoothEvent = new SmoothEvent(this, ctrlKey, shiftKey, metaKey, altKey, 0, x, y);
                        smoothEvent.setSmooth(smooth);
                        smoothEvent.setInfo(curve.getInfo());
                        smoothEvent.setX(x);
                        smoothEvent.setY(y);

                        if (lambda == 1.0)
                        {
                            smoothEvent.setPoint(1, curve.itsPoints[indices[0]]);
                            smoothEvent.setPoint(0, null);
                            smoothEvent.setPoint(2, null);
                            smoothEvent.setLambda(Double.NaN);
                        }
                        else
                        {
                            TwoDimSmoothPoint smoothPoint = new TwoDimSmoothPoint();
                            smoothPoint.screenX = (int) (lambda * curve.itsPoints[indices[0]].screenX +
                                    (1.0 - lambda) * curve.itsPoints[indices[1]].screenX);
                            smoothPoint.screenY = (int) (lambda * curve.itsPoints[indices[0]].screenY +
                                    (1.0 - lambda) * curve.itsPoints[indices[1]].screenY);
                            smoothPoint.sx = lambda * curve.itsPoints[indices[0]].sx + (1.0 - lambda) * curve.itsPoints[indices[1]].sx;
                            smoothPoint.sy = lambda * curve.itsPoints[indices[0]].sy + (1.0 - lambda) * curve.itsPoints[indices[1]].sy;
                            smoothEvent.setPoint(1, smoothPoint);
                            smoothEvent.setPoint(0, curve.itsPoints[indices[0]]);
                            smoothEvent.setPoint(2, curve.itsPoints[indices[1]]);
                            smoothEvent.setLambda(lambda);
                        }

                        v.addElement(smoothEvent);
                        hitIndex = 1;
                    }
                }
            }

            // Released before firing, so listeners run outside the hold.
            setReadHold(false);

            for (Enumeration en = v.elements(); en.hasMoreElements();)
                fireSmoothEvent((SmoothEvent) en.nextElement());
        }

        if (getOption(oiImageBoxes))
        {
            for (Enumeration en = placedRegions.elements(); en.hasMoreElements();)
            {
                RegionBounds bounds = (RegionBounds) en.nextElement();

                if (bounds.region.inside(x, y, bounds.bounds, null))
                {
                    fireImageBoxEvent(new ImageBoxEvent(this, ctrlKey, shiftKey, metaKey, altKey, 0, x, y));
                }
            }
        }
    }


    /**
     * Notify of the mouse move coming in over the plot.
     *
     * @param e The event.
     */
    public void mouseMoved(MouseEvent e)
    {
        super.mouseMoved(e);

        int hitIndex = 0;

        boolean metaKey = e.isMetaDown();
        boolean altKey = e.isAltDown();
        boolean ctrlKey = e.isControlDown();
        boolean shiftKey = e.isShiftDown();
        int x = e.getX();
        int y = e.getY();
        int modifier = 1;

        if (metaKey)
            modifier = 3;
        else if (altKey)
            modifier = 2;

        if (getOption(oiGenerateSmoothHintEvents))
        {
            setReadHold(true);

            int indices[] = new int[2];
            SmoothHintEvent smoothEvent;
            Vector v = new Vector();
            Vector curves = getSmoothCurves();

            if (curves != null)
            {
                for (Enumeration en = curves.elements(); en.hasMoreElements();)
                {
                    TwoDimSmoothCurve curve = (TwoDimSmoothCurve) en.nextElement();
                    double lambda = findNearestOnCurve(curve, x, y, indices);

                    if (!Double.isNaN(lambda))
                    {
                        Object sci = null;
                        TwoDimSmooth smooth = curve.getCreator();
                        smoothEvent = new SmoothHintEvent(this, ctrlKey, shiftKey, metaKey, altKey, modifier, x, y);
                        smoothEvent.setSmooth(smooth);
                        smoothEvent.setInfo(curve.getInfo());
                        smoothEvent.setX(x);
                        smoothEvent.setY(y);

                        if (lambda == 1.0)
                        {
                            smoothEvent.setPoint(1, curve.itsPoints[indices[0]]);
                            smoothEvent.setPoint(0, null);
                            smoothEvent.setPoint(2, null);
                            smoothEvent.setLambda(Double.NaN);
                        }
                        else
                        {
                            TwoDimSmoothPoint smoothPoint = new TwoDimSmoothPoint();
                            smoothPoint.screenX = (int) (lambda * curve.itsPoints[indices[0]].screenX +
                                    (1.0 - lambda) * curve.itsPoints[indices[1]].screenX);
                            smoothPoint.screenY = (int) (lambda * curve.itsPoints[indices[0]].screenY +
                                    (1.0 - lambda) * curve.itsPoints[indices[1]].screenY);

                            smoothPoint.sx = lambda * curve.itsPoints[indices[0]].sx + (1.0 - lambda) * curve.itsPoints[indices[1]].sx;
                            smoothPoint.sy = lambda * curve.itsPoints[indices[0]].sy + (1.0 - lambda) * curve.itsPoints[indices[1]].sy;

                            smoothEvent.setPoint(1, smoothPoint);
                            smoothEvent.setPoint(0, curve.itsPoints[indices[0]]);
                            smoothEvent.setPoint(2, curve.itsPoints[indices[1]]);
                            smoothEvent.setLambda(lambda);
                        }

                        v.addElement(smoothEvent);
                        hitIndex = 1;
                    }
                }
            }

            setReadHold(false);

            //  fire actual events
            for (Enumeration en = v.elements(); en.hasMoreElements();)
                fireSmoothHintEvent((SmoothHintEvent) en.nextElement());
        }

        // Hint events for image boxes are controlled by option 16 here, not by oiImageBoxes as in
        // the press and release handlers.
        if (getOption(16))
        {
            for (Enumeration en = placedRegions.elements(); en.hasMoreElements();)
            {
                RegionBounds bounds = (RegionBounds) en.nextElement();

                if (bounds.region.inside(x, y, bounds.bounds, null))
                {
                    fireImageBoxHintEvent(new ImageBoxHintEvent(this, ctrlKey, shiftKey, metaKey, altKey, 0, x, y));
                }
            }
        }
    }


    /**
     * Get a data value for an axis at the specified pixel coodinates, for the specified
     * threshold.
     */
    double getThresholdValue(int ai, int ti, int x, int y)
    {
        // An out-of-range axis gives NaN here, while getTickPoint throws for the same input.
        if ((ai < 0) || (ai >= axisCount))
            return Double.NaN;

        TwoDimAxisRenderer axisr = (TwoDimAxisRenderer) getAxis(ai).getRenderer();

        // Only thresholds 0 and 1 are looked up, and only when their validRanges entry is above
        // Integer.MIN_VALUE. A NaN from the renderer also ends as NaN.
        if (ti >= 0 && ti < 2 && validRanges[ai][ti][0][0] > Integer.MIN_VALUE)
        {
            double val = axisr.thresholdValueAt(ai, ti, x, y);

            if (Double.isNaN(val))
                val = Double.NaN;
            else
                return val;
        }

        return Double.NaN;
    }

    /**
     * Get the data value for an axis at the specified pixel coordinates.
     */
    double getAxisValue(int ai, int x, int y)
    {
        if ((ai < 0) || (ai >= axisCount))
            return Double.NaN;

        Axis axis = getAxis(ai);
        TwoDimAxisRenderer axisr = (TwoDimAxisRenderer) axis.getRenderer();

        // An axis with no valid range always gives NaN, without asking its renderer.
        if (axis.isRangeValid())
        {
            double val = axisr.valueAt(x, y);

            if (Double.isNaN(val))
                val = Double.NaN;
            else
                return val;
        }

        return Double.NaN;
    }

    /**
     * Find the tick point for an axis that is closest to some coordinate
     * in the view.
     *
     * @param ai The index of the axis.
     * @param x,y The pixel coordinates we're trying to locate in the view.
     *
     * @return A TickPoint where the label is, if found, or null.
     */
    TickPoint getTickPoint(int ai, int x, int y)
    {
        if (ai < 0 || ai >= axisCount)
            throw new IllegalArgumentException("TwoDimGraphViewer::getTickPoint:: 'ai' out of range");

        return getAxis(ai).findTickPoint(x, y);
    }

    /**
     * Zoom the viewer to focus around a particular point.
     * @param x the x screen point we're zooming around
     * @param y the y screen point we're zooming around
     * @param zoomType 0 to zoom in, 1 to zoom out, 2 to reset time series axes to their full range
     *
     * @return true if we successfully zoom to that point.
     */
    boolean zoomAt(int x, int y, int zoomType)
    {
        checkEditable();

        int axisCenter[] = new int[4];
        int axisDeltas[] = new int[4];

        boolean doZoom = false;

        // First we get the view rectangle.
        layoutAxes(viewWidth, viewHeight, axisCenter, axisDeltas);

        if (containsPoint(x, y))
        {
            // Then we test against each axis, to see if it's in range.
            for (int i = 0; i < 4; i++)
            {
                // Every valid axis whose span covers the point is zoomed. The primary and
                // secondary axes of one orientation share screen coordinates, so both usually
                // change together.
                Axis axis = getAxis(i);

                if (!axis.isRangeValid())
                    continue;

                int sdx; // screen x or y position depending on axis.

                // Vertical deltas come out of layoutAxes as negative numbers and are negated here.
                // For example, a plot 200 pixels high starting at y 50 has center 150 and delta
                // 100, so it accepts y from 50 to 250.
                if (axis.getOrientation() == 0)
                    sdx = x;
                else
                {
                    sdx = y;
                    axisDeltas[i] *= -1;
                }

                if ((sdx < (axisCenter[i] - axisDeltas[i])) ||
                        (sdx > (axisCenter[i] + axisDeltas[i])))
                {
                    continue;
                }

                // Otherwise, for each axis hit, we convert back to value.
                double value = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) axis.getRenderer())).toValue(sdx);

                // Zooming in spans half the current range and zooming out spans double it. For
                // example, range 100 with value 40 zooms in to 15..65 and zooms out to -60..140
                // before clamping.
                double range = axis.getMax() - axis.getMin();

                double min = Double.NaN;
                double max = Double.NaN;

                // Then we adjust the displayed range of the axis, for zoom-in, or zoom-out.
                // Taking care not to zoom out beyond the data.
                switch (zoomType)
                {
                    case 0:
                        min = value - (range / 4);
                        max = value + (range / 4);
                        break;

                    case 1:
                        min = value - range;
                        max = value + range;
                        break;

                    // Other zoom types leave min and max at NaN. Every comparison below is then
                    // false and no clamping happens.
                    default:
                        break;
                }

                // check to make sure we don't cross over the current data min / max.

                // Discrete axes get half a category of slack at the ends.
                if (axis instanceof DiscreteAxis)
                {
                    // When min has been pushed below the data, a max lying less than half a
                    // category above a whole number gains half a category. For example, 3.2
                    // becomes 3.7.
                    if ((min < axis.getDataMin()) && (Math.floor(max + 0.5) < max))
                        max += 0.5;

                    // The mirror rule for min: when max has been pushed past the data and min lies
                    // less than half a category below a whole number, min drops by half a
                    // category.
                    if ((max > axis.getDataMax()) && (Math.ceil(min - 0.5) > min))
                        min -= 0.5;
                }

                if (min < axis.getDataMin())
                    min = axis.getDataMin();

                if (max > axis.getDataMax())
                    max = axis.getDataMax();

                // if we ended up with the full data range, the axis goes back to its default range.

                if ((min == axis.getDataMin()) && (max == axis.getDataMax()))
                {
                    // For time series, 0 and 1 go through toTimeStamp below. Other axes receive a
                    // NaN start and a NaN range.
                    if (axis instanceof TimeSeriesAxis)
                    {
                        min = 0;
                        max = 1;
                    }
                    else
                    {
                        min = Double.NaN;
                        max = Double.NaN;
                    }
                }

                // set the new range..
                if (axis instanceof TimeSeriesAxis)
                {
                    TimeSeriesAxis tsa = (TimeSeriesAxis) axis;

                    // set to full range
                    if (zoomType == 2)
                    {
                        min = 0;
                        max = 1;
                    }

                    long minAsLong = tsa.toTimeStamp(min);
                    long maxAsLong = tsa.toTimeStamp(max);

                    axis.setDisplayedRangeStart(minAsLong, false);
                    axis.setDisplayedRange(maxAsLong - minAsLong, false);
                }
                else
                {
                    axis.setDisplayedRangeStart(min, false);
                    axis.setDisplayedRange(max - min, false);
                }

                doZoom = true;
            }
        }

        return doZoom;
    }


    /**
     * Zoom to a rectangle of selected points. The axes that intersect the
     * rectangle are updated.
     * @param startX, startY, endX, endY define the rectangle we're zooming to.
     * @param zoomType 0 to zoom to the rectangle, 2 to reset the zoom.
     *
     * @return true if we successfully zoom to that point.
     */
    boolean zoomRect(int startX, int startY, int endX, int endY, int zoomType)
    {
        // Resetting skips the rectangle logic entirely. zoomReset does its own editability check.
        if (zoomType == 2)
            return zoomReset();

        checkEditable();

        int axisCenter[] = new int[4];
        int axisDeltas[] = new int[4];

        boolean doZoom = false;

        // First we get the view rectangle.
        layoutAxes(viewWidth, viewHeight, axisCenter, axisDeltas);

        // A rectangle dragged leftward or upward has a negative width or height.
        // java.awt.Rectangle.intersects then returns false, so the call does nothing and returns
        // false.
        Rectangle startEndRect = new Rectangle(startX, startY, endX - startX, endY - startY);

        Rectangle plotBounds = getPlotBox();

        if (plotBounds == null)
            return false;

        if (startEndRect.intersects(plotBounds))
        {
            // force min/max coords to outer edges of the graph
            if (startX < plotBounds.x)
                startX = plotBounds.x;

            if (startY < plotBounds.y)
                startY = plotBounds.y;

            if (endX > plotBounds.x + plotBounds.width)
                endX = plotBounds.x + plotBounds.width;

            if (endY > plotBounds.y + plotBounds.height)
                endY = plotBounds.y + plotBounds.height;

            // Test against each axis, to see if it's in the start-stop range.
            for (int i = 0; i < 4; i++)
            {
                Axis axis = getAxis(i);

                if (!axis.isRangeValid())
                    continue;

                int currentStart, currentEnd; // screen x or y position depending on axis.

                if (axisOrientations[i] == 0)
                {
                    currentStart = startX;
                    currentEnd = endX;
                }
                else
                {
                    currentStart = startY;
                    currentEnd = endY;

                    // Negated for the same reason as in zoomAt: vertical deltas from layoutAxes
                    // are negative.
                    axisDeltas[i] *= -1;
                }

                if ((currentStart > (axisCenter[i] + axisDeltas[i])) ||
                        (currentEnd < (axisCenter[i] - axisDeltas[i])))
                {
                    continue;
                }

                // if we got here, the start-stop rect intersects the current axis.
                // otherwise, for each axis hit, we convert back to value.
                double rectStartValue = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(i).getRenderer())).toValue(currentStart);
                double rectEndValue = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(i).getRenderer())).toValue(currentEnd);

                double min;
                double max;

                // Then we adjust the displayed range of the axis.
                // Only deal with zoom in, since we handled zoom to fit above.
                switch (zoomType)
                {
                    case 0:

                        // Screen y grows downward, so on a vertical axis the top of the rectangle,
                        // currentStart, gives the larger value. That is why the ends are swapped.
                        if (axisOrientations[i] == 0)
                        {
                            min = rectStartValue;
                            max = rectEndValue;
                        }
                        else
                        {
                            min = rectEndValue;
                            max = rectStartValue;
                        }

                        break;

                    // Any type other than 0 reaches here with NaN ends, because type 2 has already
                    // returned.
                    default:
                        min = Double.NaN;
                        max = Double.NaN;
                        break;
                }

                // set the new range
                if (axis instanceof TimeSeriesAxis)
                {
                    TimeSeriesAxis tsa = (TimeSeriesAxis) axis;

                    long minAsLong = tsa.toTimeStamp(min);
                    long maxAsLong = tsa.toTimeStamp(max);

                    axis.setDisplayedRangeStart(minAsLong, false);
                    axis.setDisplayedRange(maxAsLong - minAsLong, false);
                }
                else
                {
                    axis.setDisplayedRangeStart(min, false);
                    // The absolute value keeps the span positive even if the converted ends come
                    // out reversed.
                    axis.setDisplayedRange(Math.abs(max - min), false);
                }

                // Requested once for every axis that changes, not once per call.
                updateViewer();
                doZoom = true;
            }
        }
        else  // selected rect didn't even intersect with the plot rect
            doZoom = false;

        return doZoom;
    }


    /**
     * Zoom to default view.
     *
     * @return true.
     */
    public boolean zoomReset()
    {
        checkEditable();

        int axisCenter[] = new int[4];
        int axisDeltas[] = new int[4];

        // First we get the view rectangle.
        layoutAxes(viewWidth, viewHeight, axisCenter, axisDeltas);

        // Every valid axis is reset, whether or not it was zoomed. The method returns true even
        // when there are no valid axes.
        for (int i = 0; i < 4; i++)
        {
            Axis axis = getAxis(i);

            if (!axis.isRangeValid())
                continue;

            double min = Double.NaN;
            double max = Double.NaN;

            // force back to initial time-series settings; other axes get NaN.
            if (axis instanceof TimeSeriesAxis)
                min = 0;

            if (axis instanceof TimeSeriesAxis)
                max = 1;

            // set the new range..
            if (axis instanceof TimeSeriesAxis)
            {
                TimeSeriesAxis tsa = (TimeSeriesAxis) axis;

                long minAsLong = tsa.toTimeStamp(min);
                long maxAsLong = tsa.toTimeStamp(max);

                getAxis(i).setDisplayedRangeStart(minAsLong, false);
                getAxis(i).setDisplayedRange(maxAsLong - minAsLong, false);
            }
            else
            {
                getAxis(i).setDisplayedRangeStart(min, false);
                getAxis(i).setDisplayedRange(Math.abs(max - min), false);
            }

            updateViewer();
        }

        return true;
    }


    /**
     * Detects a mouse hit on a series of points in the view. This method considers point markers
     * and connecting lines, if any. Whichever one it finds first will return as a hit.
     *
     * @param points     Array of points.
     * @param ds       Corresponding data series.
     * @param x, y       Coordinates in the view.
     * @param seriesIndexStart, seriesIndexEnd  Start/end indexes the points are to be explored.
     *
     * @return selection object if found, null otherwise.
     */
    Object hitTest(final TwoDimPoint[] points, final int ds, final int x, final int y, final int seriesIndexStart, final int seriesIndexEnd)
    {
        Object selected = null;

        // seriesIndexEnd is inclusive, so callers pass length - 1 for a whole series.
        if (points == null || points.length == 0)
            return null;

        // Markers are tested before lines, so a marker wins over a line that passes under it.
        selected = hitTestMarkers(points, ds, x, y, seriesIndexStart, seriesIndexEnd);

        if (selected == null)
        {
            selected = hitTestLines(points, ds, x, y, seriesIndexStart, seriesIndexEnd);
        }

        return selected;
    }


    /**
     * Detects a mouse hit on markers in a series of points in the view.
     *
     * @param points      Array of points.
     * @param ds        Corresponding data series.
     * @param x, y        Coordinates in the view.
     * @param seriesIndexStart, seriesIndexEnd  Start/end indexes the points are to be explored.
     *
     * @return selection object if found, null otherwise.
     */
    Object hitTestMarkers(final TwoDimPoint[] points, final int ds, final int x, final int y, final int seriesIndexStart, final int seriesIndexEnd)
    {
        Object selected = null;

        VariableAttributes va = getVariableAttributes(ds);
        // Hit only when attribute options 5 and 12 are both set. Otherwise the result is always
        // null.
        boolean markers = (va.getOption(5) && va.getOption(12));

        boolean selectedState = false;
        int pointHalfWidth = 0;
        int pointHalfHeight = 0;
        int oldMarkerSize = -1;
        boolean oldSelectedState = false;

        if (markers)
        {
            for (int i = seriesIndexStart; i <= seriesIndexEnd; i++)
            {
                if (points[i].valid)
                {
                    int size = points[i].status.size;
                    selectedState = points[i].status.selected;

                    // Measured again only when size or selection state differs from the previous
                    // valid point. Runs of identical markers reuse the half extents.
                    if (size != oldMarkerSize || selectedState != oldSelectedState)
                    {
                        oldMarkerSize = size;
                        oldSelectedState = selectedState;
                        measureMarker(va, labelSize, selectedState, size);
                        // Half extent is half the measured size plus one. For example, a 7 pixel
                        // marker gives 4, so the hit box runs from screenX - 4 to screenX + 4
                        // inclusive.
                        pointHalfWidth = (labelSize[0] / 2) + 1;
                        pointHalfHeight = (labelSize[1] / 2) + 1;
                    }

                    if ((x < (points[i].screenX - pointHalfWidth)) || (x > (points[i].screenX + pointHalfWidth)) ||
                            (y < (points[i].screenY - pointHalfHeight)) || (y > (points[i].screenY + pointHalfHeight)))
                        continue;

                    // The first point in index order whose box contains the mouse wins, even when
                    // a later box is closer.
                    selected = selectPoint(ds, i);
                    break;
                }
            }
        }

        return selected;
    }


    /**
     * Detects a mouse hit on lines in a series of points in the view.
     *
     * @param points      Array of points.
     * @param ds        Corresponding data series.
     * @param x, y        Coordinates in the view.
     * @param seriesIndexStart, seriesIndexEnd  Start/end indexes the points are to be explored.
     *
     * @return selection object if found, null otherwise.
     */
    Object hitTestLines(final TwoDimPoint[] points, final int ds, final int x, final int y, final int seriesIndexStart, final int seriesIndexEnd)
    {
        Object selected = null;

        VariableAttributes va = getVariableAttributes(ds);
        // Hit only when attribute options 4 and 13 are both set.
        boolean lines = (va.getOption(4) && va.getOption(13));

        if (lines)
        {
            int j = seriesIndexStart;
            boolean histogram = va.getOption(11);
            int width = va.getStyle(0).getLineThickness();

            // A 1 pixel line with option 6 gets a tolerance of 4. Anything still at 1 or less is
            // raised to 2.
            if (width == 1 && va.getOption(6))
                width = 4;

            // go to a minimum hit area with 2 pixels on either side
            if (width <= 1)
                width = 2;

            for (; j <= seriesIndexEnd; j++)
            {
                // The segment from j to j + 1 is tested only when both ends are valid. The j <
                // seriesIndexEnd check keeps j + 1 inside the range.
                if (points[j].valid && (j < seriesIndexEnd) && points[j + 1].valid)
                {
                    if (histogram)
                    {
                        // The histogram step runs horizontally at point j's y out to point j + 1's
                        // x, then vertically to j + 1. drawSeries draws the same shape.
                        double st = LineSelectArea.computeSegmentFraction(x, y,
                                points[j].screenX, points[j].screenY,
                                points[j + 1].screenX, points[j].screenY, width);

                        if (!Double.isNaN(st))
                        {
                            // The fraction below 0.5 selects point j and anything else selects j +
                            // 1.
                            if (st < 0.5)
                                selected = selectPoint(ds, j);
                            else
                                selected = selectPoint(ds, j + 1);

                            break;
                        }
                        else
                        {
                            st = LineSelectArea.computeSegmentFraction(x, y,
                                    points[j + 1].screenX, points[j].screenY,
                                    points[j + 1].screenX, points[j + 1].screenY, width);

                            // A hit on the vertical riser always selects point j.
                            if (!Double.isNaN(st))
                            {
                                selected = selectPoint(ds, j);
                                break;
                            }
                        }
                    }
                    else
                    {
                        // A plain segment also splits at 0.5: the lower fraction selects j, the
                        // upper j + 1.
                        double st = LineSelectArea.computeSegmentFraction(x, y,
                                points[j].screenX, points[j].screenY,
                                points[j + 1].screenX, points[j + 1].screenY,
                                width);

                        if (!Double.isNaN(st))
                        {
                            if (st < 0.5)
                                selected = selectPoint(ds, j);
                            else
                                selected = selectPoint(ds, j + 1);

                            break;
                        }
                    }
                }
            }
        }

        return selected;
    }


    /**
     * Detects a mouse hit on bars in a series of points in the view.
     *
     * @param points      Array of points.
     * @param sizes       Sizes of the bars.
     * @param ds        Corresponding data series.
     * @param x, y        Coordinates in the view.
     * @param seriesIndexStart, seriesIndexEnd  Start/end indexes the points are to be explored.
     *
     * @return selection object if found, null otherwise.
     */
    Object hitTestBoxes(final TwoDimPoint[] points, TwoDimPoint[] sizes, final int ds, final int x, final int y, final int seriesIndexStart, final int seriesIndexEnd)
    {
        // sizes[i] holds the extent from points[i] in screen units. The comparisons are strict, so
        // the exact edges do not count, and the first match in index order wins.
        for (int i = seriesIndexStart; i <= seriesIndexEnd; i++)
        {
            if (!points[i].valid)
                continue;

            if ((x > points[i].screenX) && (x < (points[i].screenX + sizes[i].screenX)) && (y > points[i].screenY) && (y < (points[i].screenY + sizes[i].screenY)))
                return selectPoint(ds, i);
        }

        return null;
    }


    /**
     * Detects a mouse hit on markers of a series, visiting the points in the order of an index array.
     *
     * @param sortIndices Order in which the points are visited.
     * @param points      Array of points.
     * @param ds        Corresponding data series.
     * @param x, y        Coordinates in the view.
     * @param seriesIndexStart, seriesIndexEnd  Start/end positions in the index array.
     *
     * @return selection object if found, null otherwise.
     */
    Object hitTestMarkersIndexed(int sortIndices[], final TwoDimPoint[] points, final int ds, final int x, final int y, final int seriesIndexStart, final int seriesIndexEnd)
    {
        VariableAttributes va = getVariableAttributes(ds);
        boolean markers = (va.getOption(5) && va.getOption(12));
        boolean lines = (va.getOption(4) && va.getOption(13));

        if (markers)
        {
            int pointHalfWidth = 0;
            int pointHalfHeight = 0;
            int oldMarkerSize = -1;
            boolean oldSelectedState = false;

            // Positions start..end index sortIndices, not the points array. The marker cache
            // follows visiting order.
            for (int i = seriesIndexStart; i <= seriesIndexEnd; i++)
            {
                if (points[sortIndices[i]].valid)
                {
                    int size = points[sortIndices[i]].status.size;
                    boolean selectedState = points[sortIndices[i]].status.selected;

                    if (size != oldMarkerSize || selectedState != oldSelectedState)
                    {
                        oldMarkerSize = size;
                        oldSelectedState = selectedState;
                        measureMarker(va, labelSize, selectedState, size);
                        pointHalfWidth = (labelSize[0] / 2) + 1;
                        pointHalfHeight = (labelSize[1] / 2) + 1;
                    }

                    // Box edges are inclusive, which matches hitTestMarkers.
                    if (x >= points[sortIndices[i]].screenX - pointHalfWidth && x <= points[sortIndices[i]].screenX + pointHalfWidth &&
                            y >= points[sortIndices[i]].screenY - pointHalfHeight && y <= points[sortIndices[i]].screenY + pointHalfHeight)
                        return selectPoint(ds, sortIndices[i]);
                }
            }
        }

        return null;
    }


    /**
     * Detects a mouse hit on a  series of contiguous, valid, increasing points in the view.
     *
     * @param points Array of points.
     * @param ds Corresponding data series.
     * @param x, y Coordinates in the view.
     * @param seriesIndexEnd Last index being searched; the search starts at 0.
     *
     * @return selection object if the point is found, null otherwise.
     */
    Object hitTestSorted(final TwoDimPoint[] points, final int ds, final int x, final int y, final int seriesIndexEnd)
    {
        Object selected = null;

        // With fewer than 11 points a linear hitTest is used, markers first, then lines.
        if (seriesIndexEnd < 10)
            return hitTest(points, ds, x, y, 0, seriesIndexEnd);

        VariableAttributes va = getVariableAttributes(ds);
        // Assumes points 0 through seriesIndexEnd are valid and ordered. The end markers are
        // measured so the quick rejection leaves room for a marker's half width.
        int markerSize = points[0].status.size;
        boolean selectedState = points[0].status.selected;

        measureMarker(va, labelSize, selectedState, markerSize);
        int shift1 = (labelSize[0] / 2) + 1;

        markerSize = points[seriesIndexEnd].status.size;
        selectedState = points[seriesIndexEnd].status.selected;

        measureMarker(va, labelSize, selectedState, markerSize);
        int shift2 = (labelSize[0] / 2) + 1;

        int seriesIndexStart = 0;

        // if we're UNDER the first point, or over the last point
        // return null right away.
        if (isSearchByX())
        {
            // A mouse left of the first box or right of the last box cannot hit. For example,
            // first screenX 40 with shift 4 rejects any x below 36.
            if (x < points[0].screenX - shift1 || x > points[seriesIndexEnd].screenX + shift2)
                return null;

            selected = searchByX(points, ds, x, y, -1, -1, -1, false, seriesIndexStart, seriesIndexEnd);
        }
        else
        {
            // In y mode the last point is expected at the smallest screenY, so the rejection
            // bounds are reversed.
            if (y < points[seriesIndexEnd].screenY - shift1 || y > points[0].screenY + shift2)
                return null;

            selected = searchByY(points, ds, x, y, -1, -1, -1, false, seriesIndexStart, seriesIndexEnd);
        }

        return selected;
    }


    /**
     * Search for a point along an array of points sorted by x.
     *
     * @param points      Array of points.
     * @param ds       Corresponding data series.
     * @param x,y         Coordinates in the view.
     * @param lpointHalfWidth  last half width.
     * @param lpointHalfHeight last half height.
     * @param psize       last point size.
     * @param selectedState point selection state.
     * @param seriesIndexStart, seriesIndexEnd
     *
     * @return selection object, or null if no point found.
     */
    private Object searchByX(final TwoDimPoint[] points, final int ds, final int x, final int y, int lpointHalfWidth, int lpointHalfHeight, int psize, boolean selectedState, int seriesIndexStart, int seriesIndexEnd)
    {
        // Midpoint of the current range. For example, 0..20 gives index 10.
        int index = seriesIndexStart + (int) ((seriesIndexEnd - seriesIndexStart) / 2.0);
        int size = points[index].status.size;
        boolean sstate = points[index].status.selected;

        // The cached half extents carry through recursion and are measured again only when the
        // midpoint's marker differs.
        if (size != psize || sstate != selectedState)
        {
            psize = size;
            selectedState = sstate;
            VariableAttributes va = getVariableAttributes(ds);

            measureMarker(va, labelSize, selectedState, psize);

            lpointHalfWidth = (labelSize[0] / 2) + 1;
            lpointHalfHeight = (labelSize[1] / 2) + 1;
        }

        // if our range is a single datapoint then escape
        // case 1, precondition for recursion

        if (seriesIndexEnd - seriesIndexStart <= 0)
        {
            return null;
        }

            // case<1>, narrow the range for recursion left or right
        else if (x < points[index - 1].screenX - lpointHalfWidth)
        {
            // The midpoint stays in both halves because its box may still cover the mouse.
            return searchByX(points, ds, x, y, lpointHalfWidth, lpointHalfHeight, psize, selectedState,
                    seriesIndexStart, index);
        }
            // case <2>, same as <1> for the right range
        else if (x > points[index + 1].screenX + lpointHalfWidth)
        {
            return searchByX(points, ds, x, y, lpointHalfWidth, lpointHalfHeight, psize, selectedState, index, seriesIndexEnd);
        }
        else // case <3>
        {
            int leftDelta = index;
            int rightDelta = index;

            // Widens the window while the neighbouring boxes still cover x. Stopping at 1 and at
            // length - 2 keeps leftDelta - 1 and rightDelta + 1 inside the array, and the window
            // may reach past seriesIndexEnd.
            while (leftDelta > 1 && x <= points[leftDelta - 1].screenX + lpointHalfWidth)
                leftDelta--;

            while (rightDelta < points.length - 2 && x >= points[rightDelta + 1].screenX - lpointHalfWidth)
                rightDelta++;

            // One point beyond the widened window is included on each side so that hitTest can
            // also catch the lines leaving it. For example, index 10 widened to 8 tests 7 to 11.
            return hitTest(points, ds, x, y, leftDelta - 1, rightDelta + 1);
        }
    }


    /**
     * Search for a point along an array of points sorted by y.
     *
     * @param points      Array of points.
     * @param ds       Corresponding data series.
     * @param x,y         Coordinates in the view.
     * @param lpointHalfWidth  last half width.
     * @param lpointHalfHeight last half height.
     * @param psize       last point size.
     * @param selectedState point selection state.
     * @param seriesIndexStart, seriesIndexEnd
     *
     * @return selection object, or null if no point found.
     */
    private Object searchByY(final TwoDimPoint[] points, final int ds, final int x, final int y, int lpointHalfWidth, int lpointHalfHeight, int psize, boolean selectedState, int seriesIndexStart, int seriesIndexEnd)
    {
        int index = seriesIndexStart + (int) ((seriesIndexEnd - seriesIndexStart) / 2.0);
        int size = points[index].status.size;
        boolean sstate = points[index].status.selected;

        if (size != psize || sstate != selectedState)
        {
            psize = size;
            selectedState = sstate;
            VariableAttributes va = getVariableAttributes(ds);
            measureMarker(va, labelSize, selectedState, psize);

            lpointHalfWidth = (labelSize[0] / 2) + 1;
            lpointHalfHeight = (labelSize[1] / 2) + 1;
        }

        // if our range is a single datapoint then escape
        // case 1, precondition for recursion
        if (seriesIndexEnd - seriesIndexStart <= 0)
        {
            return null;
        }
        else if (y < points[index + 1].screenY - lpointHalfHeight)
        {
            return searchByY(points, ds, x, y, lpointHalfWidth, lpointHalfHeight, psize, selectedState, index, seriesIndexEnd);
        }
        else if (y > points[index - 1].screenY + lpointHalfHeight)
        {
            return searchByY(points, ds, x, y, lpointHalfWidth, lpointHalfHeight, psize, selectedState, seriesIndexStart, index);
        }
        else // case <3>
        {
            int leftDelta = index;
            int rightDelta = index;

            // Same widening as searchByX, but along y.
            while (leftDelta > 1 && y >= points[leftDelta - 1].screenY + lpointHalfHeight)
                leftDelta--;

            while (rightDelta < points.length - 2 && y <= points[rightDelta + 1].screenY - lpointHalfHeight)
                rightDelta++;

            return hitTest(points, ds, x, y, leftDelta - 1, rightDelta + 1);
        }
    }


    /**
     * Detects a mouse hit on a series whose points are visited in the order of an index array sorted by x.
     *
     * @param sortIndices Order of the points, by increasing x.
     * @param points Array of points.
     * @param ds Corresponding data series.
     * @param x, y Coordinates in the view.
     * @param seriesIndexEnd Last position in the index array being searched.
     *
     * @return selection object if the point is found, null otherwise.
     */
    Object hitTestSortedIndices(int sortIndices[], final TwoDimPoint[] points, final int ds, final int x, final int y, final int seriesIndexEnd)
    {
        // With fewer than 4 positions, hitTest scans points 0..seriesIndexEnd in array order
        // without using sortIndices.
        if (seriesIndexEnd < 3)
            return hitTest(points, ds, x, y, 0, seriesIndexEnd);

        VariableAttributes va = getVariableAttributes(ds);
        int markerSize = points[sortIndices[0]].status.size;
        boolean selectedState = points[sortIndices[0]].status.selected;

        measureMarker(va, labelSize, selectedState, markerSize);
        int shift1 = (labelSize[0] / 2) + 1;

        markerSize = points[sortIndices[seriesIndexEnd]].status.size;
        selectedState = points[sortIndices[seriesIndexEnd]].status.selected;

        measureMarker(va, labelSize, selectedState, markerSize);
        int shift2 = (labelSize[0] / 2) + 1;

        // The same end rejection as hitTestSorted, applied to the first and last points in sorted
        // order.
        if (x >= points[sortIndices[0]].screenX - shift1 && x <= points[sortIndices[seriesIndexEnd]].screenX + shift2)
            return searchByXIndexed(sortIndices, points, ds, x, y, -1, -1, -1, false, 0, seriesIndexEnd);

        return null;
    }


    /**
     * Search for a point along an array of points whose order by x is given by an index array.
     *
     * @param sortIndices Order of the points, by increasing x.
     * @param points      Array of points.
     * @param ds       Corresponding data series.
     * @param x,y         Coordinates in the view.
     * @param lpointHalfWidth  last half width.
     * @param lpointHalfHeight last half height.
     * @param psize       last point size.
     * @param selectedState point selection state.
     * @param seriesIndexStart, seriesIndexEnd positions in the index array.
     *
     * @return selection object, or null if no point found.
     */
    private Object searchByXIndexed(int sortIndices[], final TwoDimPoint[] points, final int ds, final int x, final int y, int lpointHalfWidth, int lpointHalfHeight, int psize, boolean selectedState, int seriesIndexStart, int seriesIndexEnd)
    {
        int index = seriesIndexStart + (int) ((seriesIndexEnd - seriesIndexStart) / 2.0);

        // Checked before any array access, unlike searchByX, so an empty range never reads a
        // point.
        if (seriesIndexEnd - seriesIndexStart <= 0)
            return null;

        int size = points[sortIndices[index]].status.size;
        boolean sstate = points[sortIndices[index]].status.selected;

        if (size != psize || sstate != selectedState)
        {
            psize = size;
            selectedState = sstate;
            measureMarker(getVariableAttributes(ds), labelSize, selectedState, psize);

            lpointHalfWidth = (labelSize[0] / 2) + 1;
            lpointHalfHeight = (labelSize[1] / 2) + 1;
        }

        if (x < points[sortIndices[index - 1]].screenX - lpointHalfWidth)
            return searchByXIndexed(sortIndices, points, ds, x, y, lpointHalfWidth, lpointHalfHeight, psize, selectedState, seriesIndexStart, index);

        if (x > points[sortIndices[index + 1]].screenX + lpointHalfWidth)
            return searchByXIndexed(sortIndices, points, ds, x, y, lpointHalfWidth, lpointHalfHeight, psize, selectedState, index, seriesIndexEnd);

        int leftDelta = index;
        int rightDelta = index;

        while (leftDelta > 1 && x <= points[sortIndices[leftDelta - 1]].screenX + lpointHalfWidth)
            leftDelta--;

        while (rightDelta < points.length - 2 && x >= points[sortIndices[rightDelta + 1]].screenX - lpointHalfWidth)
            rightDelta++;

        // Only markers are tested on the sorted path. hitTestSeries tests lines afterwards when
        // this finds nothing.
        return hitTestMarkersIndexed(sortIndices, points, ds, x, y, leftDelta - 1, rightDelta + 1);
    }


    /**
     * Detects a hit on the points for a series in the view.
     *
     * @param series      Series to be tested.
     * @param x, y        Coordinates in the view.
     *
     * @return selection object if a point is found, null otherwise.
     */
    Object hitTestSeries(TwoDimPoint[][] series, int x, int y)
    {
        if (series == null)
            return null;

        // Both arrays must already be sized for the series count, because the loop bound comes
        // from sortedIndices.length, not series.length.
        int ends[] = runLastIndices;
        int sortedIndices[][] = this.sortedIndices;
        // With oiSelectZeroFirst set, series 0 is tried first. By default the last series is tried
        // first.
        int order = getOption(oiSelectZeroFirst) ? 1 : -1;
        int start;
        int end;

        if (order == 1)
        {
            start = 0;
            end = sortedIndices.length - 1;
        }
        else
        {
            start = sortedIndices.length - 1;
            end = 0;
        }

        int selD = 0;

        // The order multiplier lets one condition serve both directions. For example, with three
        // series and order -1, ds runs 2, 1, 0, and -1 stops because 1 <= 0 is false.
        for (int ds = start; order * ds <= order * end; ds += order)
        {
            Object selected = null;

            // A series without a sortable run is scanned linearly from end to end.
            if (ends[ds] < 0)
            {
                selected = hitTest(series[ds], ds, x, y, 0, series[ds].length - 1);
            }
            else
            {
                //  hit test on contiguous exactly matching (marker size, selection state) series that starts with valid points.
                selected = hitTestSortedIndices(sortedIndices[ds], series[ds], ds, x, y, ends[ds]);

                // if not found, test the connecting lines
                if (selected == null)
                    selected = hitTestLines(series[ds], ds, x, y, 0, series[ds].length - 1);
            }

            if (selected != null)
                return selected;
        }

        return null;
    }


    /**
     * Selects points in a given area.
     *
     * @param area SelectArea.
     * @param selection Selection that we're adding points to.
     * @param series Plot points.
     */
    void selectInArea(SelectArea area, Vector selection, TwoDimPoint[][] series)
    {
        Rectangle markerRect = new Rectangle();
        Polygon polygon = new Polygon();

        int pointHalfWidth = 0;
        int pointHalfHeight = 0;
        int oldMarkerSize = -1;
        boolean oldSelectedState = false;

        // series must hold at least one series, because series[0] is read before the loop.
        int len = series[0].length;

        for (int ds = 0; ds < series.length; ds++)
        {
            len = series[ds].length;
            VariableAttributes va = getVariableAttributes(ds);
            oldMarkerSize = -1;
            boolean markers = (va.getOption(5) && va.getOption(12));
            boolean lines = (va.getOption(4) && va.getOption(13));
            int width = va.getStyle(0).getLineThickness();

            if (width == 1 && va.getOption(6))
                width = 4;

            // go to a minimum hit area with 2 pixels on either side
            if (width <= 1)
                width = 2;

            // Each segment is split at its middle: the first half selects point i and the second
            // half selects i + 1. bellyIn records that i + 1 was already added through the
            // previous segment, so its marker and first half are skipped.
            boolean bellyIn = false;
            boolean selected = false;

            // for each point in the series
            for (int i = 0; i < len; i++)
            {
                // if the point is valid
                if (series[ds][i].valid)
                {
                    int markerSize = series[ds][i].status.size;
                    boolean selectedState = series[ds][i].status.selected;

                    // The marker cache is reset for each series, so the first valid point of a
                    // series is always measured with that series' attributes.
                    if (markerSize != oldMarkerSize || selectedState != oldSelectedState)
                    {
                        oldMarkerSize = markerSize;
                        oldSelectedState = selectedState;
                        measureMarker(va, labelSize, selectedState, markerSize);
                        // The marker rectangle is one pixel wider and taller than the measured
                        // size.
                        markerRect.width = labelSize[0] + 1;
                        markerRect.height = labelSize[1] + 1;
                        pointHalfWidth = (labelSize[0] / 2) + 1;
                        pointHalfHeight = (labelSize[1] / 2) + 1;
                    }

                    // check markers to see if it intersects
                    if (!bellyIn && markers)
                    {
                        markerRect.x = series[ds][i].screenX - pointHalfWidth;
                        markerRect.y = series[ds][i].screenY - pointHalfHeight;

                        if (area.intersects(markerRect))
                        {
                            selection.addElement(selectPoint(ds, i));
                            selected = true;
                        }
                    }

                    // then check the connetor to the next one
                    if (lines && i < len - 1)
                    {
                        if (series[ds][i + 1].valid)
                        {
                            // The first half is skipped when the point was already added through
                            // its marker or the previous segment.
                            if (!bellyIn && !selected)
                            {
                                if (intersectsSegment(area, series[ds][i].screenX, series[ds][i].screenY,
                                        series[ds][i + 1].screenX, series[ds][i + 1].screenY, 0.0,
                                        0.5, width, polygon))
                                    selection.addElement(selectPoint(ds, i));
                            }

                            if (!intersectsSegment(area, series[ds][i].screenX, series[ds][i].screenY,
                                    series[ds][i + 1].screenX, series[ds][i + 1].screenY, 0.5,
                                    1.0, width, polygon))
                            {
                                bellyIn = false;
                            }
                            else
                            {
                                bellyIn = true;
                                selection.addElement(selectPoint(ds, i + 1));
                            }
                        }
                    }

                    // Cleared for every valid point, so the marker suppression applies to one
                    // point only.
                    selected = false;
                }
            }
        }
    }


    /**
     * Compute when an area intersects a bellied line.
     */
    private boolean intersectsSegment(SelectArea area,
                                      int x1, int y1, int x2, int y2,
                                      double p1, double p2, double width, Polygon p)
    {
        // The polygon is reused across calls and emptied here before the band is built.
        p.npoints = 0;

        double slope;

        // The band covers the part of the segment from fraction p1 to p2. For example, x1 0, x2
        // 100, p1 0.5 and p2 1.0 give 50..100.
        double sx1 = x1 * (1.0 - p1) + x2 * p1;
        double sy1 = y1 * (1.0 - p1) + y2 * p1;

        double sx2 = x1 * (1.0 - p2) + x2 * p2;
        double sy2 = y1 * (1.0 - p2) + y2 * p2;

        // Vertical and horizontal pieces are handled directly, which avoids dividing by a zero run
        // or a zero slope.
        if (sx1 == sx2)
        {
            p.addPoint((int) (sx1 - width), (int) sy1);
            p.addPoint((int) (sx1 + width), (int) sy1);
            p.addPoint((int) (sx1 + width), (int) sy2);
            p.addPoint((int) (sx1 - width), (int) sy2);
        }
        else if (sy1 == sy2)
        {
            p.addPoint((int) sx1, (int) (sy1 + width));
            p.addPoint((int) sx1, (int) (sy1 - width));
            p.addPoint((int) sx2, (int) (sy1 - width));
            p.addPoint((int) sx2, (int) (sy1 + width));
        }
        else
        {
            // The general case steps perpendicular to the segment by width pixels. For example,
            // slope 1 gives direction (1, -1), and width 2 gives offsets of about 1.41 each, so
            // the band is 2 * width across. The int casts truncate toward zero.
            slope = (sy2 - sy1) / (sx2 - sx1);

            slope = -1.0 / slope;

            double dx = 1.0;
            double dy = slope;

            double L = Math.sqrt(dx * dx + dy * dy) / width;

            dx = dx / L;
            dy = dy / L;

            p.addPoint((int) (sx1 - dx), (int) (sy1 - dy));
            p.addPoint((int) (sx1 + dx), (int) (sy1 + dy));

            p.addPoint((int) (sx2 + dx), (int) (sy2 + dy));
            p.addPoint((int) (sx2 - dx), (int) (sy2 - dy));
        }

        // area must be a ChartBounds, or the cast throws ClassCastException.
        return p.intersects((ChartBounds) area);
    }


    /**
     * Convert an index of a point, in a series, into a selection object.
     *
     * @param sx The index of the series.
     * @param index the index of the selected point.
     *
     * @return A selection object.
     */
    protected Object selectPoint(int sx, int index)
    {
        // Hit tests treat null as no hit. As long as this returns null every hit test fails, and
        // selectInArea adds null elements.
        return null;
    }


    /**
     * Find the size of a marker to be painted.
     *
     * @param attr Variable attributes.
     * @param size Output array with width and height returned.
     * @param selected State of the corresponding point.
     * @param markerSize Size of the marker.
     */
    void measureMarker(VariableAttributes attr, int size[], boolean selected, int markerSize)
    {
    }


    /**
     * Get the three dimensional depth of the plot, computed anew.
     *
     * @return Depth in pixels; 0 for a flat plot.
     */
    int getThreeDimOffset()
    {
        return 0;
    }


    /**
     * Get the three dimensional depth as last computed.
     *
     * @return Depth in pixels; 0 for a flat plot.
     */
    int getCachedThreeDimOffset()
    {
        return 0;
    }


    /**
     * Get the number of axes used by the viewer.
     */
    int getAxisCount()
    {
        return axisCount;
    }


    /**
     * Get the axis in the viewer with specified axisIndex,
     * if one exists.
     *
     * @return The axis.
     * @param axisIndex Index of the axis to retrieve.
     */
    public Axis getAxis(int axisIndex)
    {
        checkReadable();

        // Indices 0 to 3 come from activeAxes, so the result follows flipping. Other indices go to
        // the superclass.
        if (axisIndex >= 0 && axisIndex < axisCount)
            return activeAxes[axisIndex - aiX];
        else
            return super.getAxis(axisIndex);
    }


    /**
     * Layout the axes in a view.
     *
     * @param width Width of the view.
     * @param height Height of the view.
     * @param center Array of axis x or y coordinates. These are the actual coordinates
     *                           of the ends of the scale for the axis, not the pane midpoints.
     * @param deltas Array with axis slope magnitudes.
     *
     * @return true.
     */
    boolean layoutAxes(int width, int height, int center[], int deltas[])
    {
        // Calculate the plot area bounds.
        buildPlot();

        // A copy, so the three-dimensional offsets below never alter plotBounds.
        Rectangle rb = new Rectangle(getPlotBox());

        // shift the bounds by the three dimensional offset.
        rb.width -= getThreeDimOffset();
        rb.y += getCachedThreeDimOffset();
        rb.height -= getCachedThreeDimOffset();

        //  set axis scale

        if (getOption(43))
        {
            // the axes split the plot area at a crossing point
            int pi[] = new int[2];

            int leftAi;
            int rightAi;

            if (getOption(oiFlipSecondaryX))
            {
                leftAi = aiX2;
                rightAi = aiX;
            }
            else
            {
                leftAi = aiX;
                rightAi = aiX2;
            }

            int bottomAi;
            int topAi;

            if (getOption(oiFlipSecondaryY))
            {
                bottomAi = aiY2;
                topAi = aiY;
            }
            else
            {
                bottomAi = aiY;
                topAi = aiY2;
            }

            int paxisOrigin = 5;

            // Parameter 5 of the two axes splits the width at a crossing point. For example, a 400
            // pixel width with parameter 1 on the left axis and 3 on the right crosses 300 pixels
            // in. The two parameters must not add up to 0, or the integer division throws.
            pi[0] = rb.x + getAxis(rightAi).getParameter(paxisOrigin) * rb.width /
                    (getAxis(leftAi).getParameter(paxisOrigin) + getAxis(rightAi).getParameter(paxisOrigin));

            pi[1] = rb.y + getAxis(topAi).getParameter(paxisOrigin) * rb.height /
                    (getAxis(bottomAi).getParameter(paxisOrigin) + getAxis(topAi).getParameter(paxisOrigin));

            for (int i = 0; i < 4; i++)
            {
                if (getAxis(i).isRangeValid() && getOppositeAxis(i).isRangeValid())
                {
                    // if the axis is valid and the opposite is valid
                    if (i == leftAi)
                    {
                        // The padding index follows the axis index: aiX uses 11 and aiY2 uses 14.
                        deltas[i] = (pi[0] - rb.x) / 2 + getParameter(piXAxisPadding + i);
                        center[i] = rb.x + deltas[i];
                    }
                    else if (i == rightAi)
                    {
                        deltas[i] = (rb.x + rb.width - pi[0]) / 2 + getParameter(piXAxisPadding + i);
                        center[i] = pi[0] + deltas[i];
                    }
                    else if (i == bottomAi)
                    {
                        // Vertical deltas are negative. The center is then the middle of its part
                        // of the plot, measured from the crossing point.
                        deltas[i] = -(rb.y + rb.height - pi[1]) / 2 + getParameter(piXAxisPadding + i);
                        center[i] = pi[1] - deltas[i];
                    }
                    else if (i == topAi)
                    {
                        deltas[i] = -(pi[1] - rb.y) / 2 + getParameter(piXAxisPadding + i);
                        center[i] = rb.y - deltas[i];
                    }
                }
                else // for non opposing axes...
                {
                    // An axis whose opposite has no valid range spans the whole plot in its
                    // direction.
                    switch (axisOrientations[i])
                    {
                        case 0:
                            deltas[i] = rb.width / 2;
                            center[i] = rb.x + deltas[i];
                            break;

                        case 1:
                            deltas[i] = -rb.height / 2;
                            center[i] = rb.y - deltas[i];
                            break;

                        default:
                            break;
                    }
                }
            }
        }
        else // the axes are relative to the origin
        {
            for (int i = 0; i < 4; i++)
                switch (axisOrientations[i])
                {
                    case 0:
                        // For example, a plot 400 pixels wide at x 0 gives delta 200 and center
                        // 200.
                        deltas[i] = rb.width / 2;
                        center[i] = rb.x + deltas[i];
                        break;

                    case 1:
                        deltas[i] = -rb.height / 2;
                        // For example, a plot 200 pixels high at y 50 gives delta -100 and center
                        // 50 + 200 - 100 = 150.
                        center[i] = rb.y + rb.height + deltas[i];
                        break;

                    default:
                        break;
                }
        }

        return true;
    }


    /**
     * Apply a scale to the axes.
     *
     * @param min Output array of minimum values for each axis.
     * @param max Output array of maximum values for each axis.
     * @param center Amount to translate the axis.
     * @param delta Magnitude of axis slope.
     * @param scale Scale factor for each axis goes here.
     * @param origin Starting x or y coordinates are returned here.
     *
     * @return true.
     */
    boolean applyScales(double min[], double max[], int center[], int delta[], double scale[], double origin[])
    {
        // min and max are ignored. scale and origin must each have one slot per axis.
        int count = getAxisCount();

        for (int i = 0; i < count; i++)
        {
            Axis axis = getAxis(i);

            double ma = axis.getMin();
            double mi = axis.getMax();

            // When getMax exceeds getMin, the scale is 2 * delta over the span. For example,
            // horizontal delta 200 and center 200 with a range of 0..10 give scale 40 and origin
            // 0. Vertical delta -100 and center 150 with the same range give scale -20 and origin
            // 250.
            if (mi > ma)
            {
                if (ma == mi)
                {
                    if (mi > 0.0)
                        scale[i] = (2.0 * (double) delta[i]) / mi;
                    else
                        scale[i] = 2.0 * (double) delta[i];
                }
                else
                    scale[i] = (-2.0 * (double) delta[i]) / (ma - mi);

                origin[i] = (double) delta[i] - mi * scale[i] + (double) center[i];
            }
            else
            {
                // A range with no extent gets a flat scale and starts at center - delta.
                scale[i] = 0.0;
                origin[i] = (double) center[i] - (double) delta[i];
            }

            TwoDimAxisRenderer axisr = (TwoDimAxisRenderer) ((TwoDimAxisRenderer) axis.getRenderer());
            axisr.setScale(scale[i]);
            axisr.setOrigin(origin[i]);
        }

        return true;
    }


    /**
     * Align the zero point between two axes pairs by adjusting the largest pointwise axis value.
     * Rigid body transform on min/max datapoint array.
     */
    boolean alignOrigin(double min[], double max[])
    {
        boolean result = false;

        if (min == null || max == null)
            throw new IllegalArgumentException("TwoDimGraphViewer::AlignOrigin:: null arguments");

        // Runs only when options 54 and 42 are set and option 43 is not. The return value is false
        // in every case.
        if (getOption(54) && !getOption(43) && getOption(42))
        {
            alignAxisPair(min, max, aiX, aiX2);
            alignAxisPair(min, max, aiY, aiY2);
        }

        return result;
    }


    /**
     * Align the zero point between two axes pairs by adjusting the largest pointwise axis value.
     * Rigid body transform on min/max datapoint array.
     */
    private void alignAxisPair(double min[], double max[], int dominantAi, int alignedAi)
    {
        Axis axis1;
        Axis axis2;

        // Both ranges must have min below max, and NaN ends fail this test.
        if (!(min[alignedAi] < max[alignedAi]))
            return;

        if (!(min[dominantAi] < max[dominantAi]))
            return;

        axis1 = getAxis(dominantAi);
        axis2 = getAxis(alignedAi);

        // Keeps zero at the same fraction of both axes by moving one end. Only ends whose
        // requested value is NaN are moved. For example, aligned -5..10 with dominant 0..100 moves
        // the dominant min to -50, putting zero one third up on both.
        if ((min[dominantAi] >= 0.0) && (min[alignedAi] <= 0.0) && (max[alignedAi] > 0.0) && Double.isNaN(axis1.getRequestedMin()))
        {
            min[dominantAi] = min[alignedAi] * (max[dominantAi] / max[alignedAi]);
            axis1.setRange(min[dominantAi], max[dominantAi]);
        }
        else if ((max[dominantAi] <= 0.0) && (min[alignedAi] < 0.0) && (max[alignedAi] >= 0.0) && Double.isNaN(axis1.getRequestedMax()))
        {
            max[dominantAi] = max[alignedAi] * (min[dominantAi] / min[alignedAi]);
            axis1.setRange(min[dominantAi], max[dominantAi]);
        }
        else if ((min[alignedAi] >= 0.0) && (min[dominantAi] <= 0.0) && (max[dominantAi] > 0.0) && Double.isNaN(axis2.getRequestedMin()))
        {
            min[alignedAi] = min[dominantAi] * (max[alignedAi] / max[dominantAi]);
            axis2.setRange(min[alignedAi], max[alignedAi]);
        }
        else if ((max[alignedAi] <= 0.0) && (min[dominantAi] < 0.0) && (max[dominantAi] >= 0.0) && Double.isNaN(axis2.getRequestedMax()))
        {
            max[alignedAi] = max[dominantAi] * (min[alignedAi] / min[dominantAi]);
            axis2.setRange(min[alignedAi], max[alignedAi]);
        }
        else if ((min[alignedAi] < 0.0) && (max[alignedAi] >= 0.0) && (min[dominantAi] < 0.0) && (max[dominantAi] >= 0.0))
        {
            if (((max[dominantAi] / (max[dominantAi] - min[dominantAi])) > (max[alignedAi] / (max[alignedAi] - min[alignedAi])))
                    && Double.isNaN(axis2.getRequestedMax()))
            {
                max[alignedAi] = max[dominantAi] * (min[alignedAi] / min[dominantAi]);
                axis2.setRange(min[alignedAi], max[alignedAi]);
            }
            else if (Double.isNaN(axis2.getRequestedMin()))
            {
                min[alignedAi] = min[dominantAi] * (max[alignedAi] / max[dominantAi]);
                axis2.setRange(min[alignedAi], max[alignedAi]);
            }
        }
    }


    /**
     * Apply offsets (center values) to the axes.
     * An axis offset is really just a translation on the values along the axes.
     *
     * @param center Array of axis centers.
     * @param min Ignored.
     * @param max Ignored.
     * @param scale Ignored.
     * @param origin Ignored.
     * @param min_y Bottom of plot area.
     * @param max_y Top of plot area.
     *
     * @return true.
     */
    boolean applyAxisOffsets(int center[], double min[], double max[], double scale[], double origin[], int min_y, int max_y)
    {
        // Prepares ticks on all four axes, including ones isAxisEnabled would skip.
        for (int i = 0; i < axisCount; i++)
            getAxis(i).prepareTicks(center[i], min_y, max_y);

        return true;
    }


    /**
     * Update scales to account for recalculations.
     *
     * @param min Output array of minimum values for each axis.
     * @param max Output array of maximum values for each axis.
     *
     * @return true.
     */
    boolean adjustScales(double min[], double max[])
    {
        return true;
    }


    /**
     * Prepare a set of axes.The axes that can be used by the viewer are
     * tracked and retrievable via its getAxis() function.
     */
    abstract void prepareAxes();


    /**
     * Is a specific axes painted in the current view?
     *
     * @returen true if the axis is painted, false otherwise.
     * @param ai Index of the axis.
     */
    boolean isAxisPainted(int ai)
    {
        return false;
    }


    /**
     * Compute the ranges for axes that are used in the view.
     */
    void computeAxisRanges()
    {
        // Without a data set, axisMins and axisMaxs keep their previous values.
        if (dataSet == null)
            return;

        double range[];

        for (int i = 0; i < axisCount; i++)
        {
            // Disabled axes keep their previous entries in axisMins and axisMaxs.
            if (!isAxisEnabled(i))
                continue;

            range = getAxis(i).calcMinMax(axisIterators[i]);
            axisIterators[i].reset();

            // if min and max are equal, widen the range by one so that
            // a single value still spans the axis.

            if (range[0] == range[1])
            {
                // If the iterator is done right after its reset, there is no data and the equal
                // range is kept. Otherwise, for example, 5..5 becomes 5..6 and the axis is marked
                // strict.
                if (axisIterators[i].isDone())
                { /* do nothing */ }
                else
                {
                    range[1] += 1;
                    getAxis(i).rangeStrict = true;
                }
            }

            axisMins[i] = range[0];
            axisMaxs[i] = range[1];

            getAxis(i).setRange(axisMins[i], axisMaxs[i]);
        }
    }


    /**
     * Determine if a particular axis is available to the axis renderer.
     */
    boolean isAxisEnabled(int ai)
    {
        // X and Y are always enabled. X2 and Y2 follow option 42, and any other index is disabled.
        switch (ai)
        {
            case aiX:
            case aiY:
                return true;

            case aiX2:
            case aiY2:
                return getOption(42);
        }

        return false;
    }


    /**
     * The order matters: ranges need calculated axes, layout needs ranges, and the deltas from
     * layout feed alignOrigin and adjustToTicks. Alignment changes axisMins and axisMaxs before
     * tick rounding reads them.
     */
    boolean computeLayout(int width, int height, int center[], int delta[])
    {
        // Prepare axes.
        prepareAxes();

        for (int i = 0; i < axisCount; i++)
        {
            if (!isAxisEnabled(i))
                continue;

            getAxis(i).calculate(axisIterators[i]);
        }

        computeAxisRanges();

        // Calculate axes layout.
        layoutAxes(width, height, center, delta);

        // store the axis deltas.
        for (int i = 0; i < axisCount; i++)
            getAxis(i).scratchMin = delta[i];

        // Align both axes around the zero value if necessary.
        alignOrigin(axisMins, axisMaxs);

        //  adjust min/max's to heavy ticks.
        adjustToTicks(delta);

        return true;
    }


    /**
     * Adjust the input axis range to conform to ticks as a final measure.
     * @param delta Magnitude of axis slope.
     */
    final void adjustToTicks(int delta[])
    {
        if (dataSet == null)
            return;

        for (int i = 0; i < axisCount; i++)
        {
            if (!isAxisEnabled(i))
                continue;

            getAxis(i).resetDisplayedInc(delta[i], axisMins[i], axisMaxs[i]);

            // Rounds only when axis option 20 is set and option 14 is not. Every enabled axis
            // still gets setRange at the end.
            if (getAxis(i).getOption(20) && !getAxis(i).getOption(14))
            {
                double dinc = getAxis(i).getDisplayedInc();

                if (!Double.isNaN(dinc))
                {
                    double oldYmin = axisMins[i];
                    double oldYmax = axisMaxs[i];

                    double range = Math.abs(axisMaxs[i] - axisMins[i]);
                    double factor = range / dinc;

                    // round both ends out to the tick increment
                    axisMins[i] = Math.floor(axisMins[i] / dinc) * dinc;
                    axisMaxs[i] = Math.ceil(axisMaxs[i] / dinc) * dinc;

                    double range2 = Math.abs(axisMaxs[i] - axisMins[i]);
                    double factor2 = range2 / dinc;

                    // For example, 5..45 with increment 10 is 4 intervals but rounds to 0..50,
                    // which is 5. If the displayed span is more than 1 percent smaller than the
                    // data span, the max instead drops to floor(45 / 10) * 10 = 40.
                    if ((int) Math.ceil(factor) < (int) Math.round(factor2))
                    {
                        // Rounding added a tick interval.

                        double dspan = Math.abs(getAxis(i).getMax() - getAxis(i).getMin());
                        double drange = Math.abs(getAxis(i).getDataMax() - getAxis(i).getDataMin());

                        // A zero data span makes this ratio NaN or negative infinity, so the
                        // rounded max is kept.
                        if (((drange - dspan) / drange) > 0.01)
                            // Keep the spacing and round the upper end down.
                            axisMaxs[i] = Math.floor(oldYmax / dinc) * dinc;
                    }
                }
            }

            getAxis(i).setRange(axisMins[i], axisMaxs[i]);
        }
    }


    /**
     * Apply the current scale to all the axes.
     */
    final void applyScaleToAxes(int center[], int min_y, int max_y)
    {
        // Every enabled renderer finishes calcAxis before any axis prepares ticks.
        for (int i = 0; i < axisCount; i++)
        {
            if (isAxisEnabled(i))
                getAxis(i).getRenderer().calcAxis();
        }

        for (int i = 0; i < axisCount; i++)
        {
            if (isAxisEnabled(i))
                getAxis(i).prepareTicks(center[i], min_y, max_y);
        }
    }


    TwoDimSmoothCurve createSmoothCurve(int xs, int ys, int xv, Axis xAxis, Axis yAxis, TwoDimSmooth sm)
    {
        // With no data, endIndex is -1 and the arrays passed to the smooth are empty.
        return createSmoothCurveRange(xs, ys, xv, xAxis, yAxis, 0, getTotalObservations() - 1, sm);
    }


    /**
     * create a smoothed curve
     */
    TwoDimSmoothCurve createSmoothCurveRange(int xs, int ys, int xv, Axis xAxis, Axis yAxis, int startIndex, int endIndex, TwoDimSmooth sm)
    {
        int numSeries = getTotalVariables();
        TwoDimSmooth smooth = sm;
        double min = xAxis.getMin();
        double max = xAxis.getMax();

        if (smooth == null)
            return null;

        double x[] = new double[endIndex - startIndex + 1];
        double y[] = new double[endIndex - startIndex + 1];

        for (int i = startIndex; i <= endIndex; i++)
        {
            // A series index outside 0..numSeries - 1, such as -1, uses the point index itself as
            // the coordinate.
            if (xs >= 0 && xs < numSeries)
                x[i - startIndex] = xAxis.getData(xs, i);
            else // just smooth it by index
                x[i - startIndex] = i;

            if (ys >= 0 && ys < numSeries)
                y[i - startIndex] = yAxis.getData(ys, i);
            else // just smooth it by index
                y[i - startIndex] = i;
        }

        // The viewer's label formatter is pushed into the smooth on every call, before calcSmooth.
        smooth.setLabelFormatter(smoothLabelFormatter);

        TwoDimSmoothCurve curve = smooth.calcSmooth(x, y, min, max);

        return curve;
    }


    /**
     * Compute the find valid data runs. These occur at ends of data-valid series.
     */
    int[] computeRunEnds(TwoDimPoint[][] series)
    {
        int ends[] = runLastIndices;

        if (series == null)
            return ends;

        // compute end pointer for each valid data run
        for (int ds = 0; ds < series.length; ds++)
        {
            // Empty series leave their entry in ends untouched.
            if (series[ds].length <= 0)
                continue;
            else
            {
                // The result is length - 1 when every point is valid with the same marker size and
                // selection as point 0. It is the last valid index when such a leading run is
                // followed only by invalid points of that same marker. Anything else gives -1. For
                // example, with 5 points where 3 and 4 are invalid, the end is 2. If point 3 is
                // valid again after point 2 was invalid, the end is -1.
                boolean init = true;
                int markerSize = series[ds][0].status.size;
                boolean selectedState = series[ds][0].status.selected;
                int runCount = 0;
                int seriesIndexEnd = series[ds].length;

                for (int j = 0; (runCount < 2 && j < series[ds].length); j++)
                {
                    if (init)
                    {
                        if ((markerSize == series[ds][j].status.size) && (selectedState == series[ds][j].status.selected))
                        {
                            if (!series[ds][j].valid)
                            {
                                seriesIndexEnd = j;
                                runCount++;
                                init = false;
                            }
                        }
                        else  // marker size or selection changes: no run
                        {
                            // A marker or selection change inside the leading run means the series
                            // cannot use the sorted search.
                            seriesIndexEnd = 0;
                            runCount = 2;
                            init = false;
                        }
                    }
                    else if (series[ds][j].valid || markerSize != series[ds][j].status.size || selectedState != series[ds][j].status.selected)
                    {
                        // A valid point after the gap, or a marker change, ends the scan with no
                        // usable run.
                        runCount++;
                        seriesIndexEnd = 0;
                    }
                }
                // back off by one valid data pointer.
                seriesIndexEnd--;
                // Subtracting one turns the count of leading points into the last index, or gives
                // -1 when the count is 0.
                ends[ds] = seriesIndexEnd;
            }
        }

        return ends;
    }


    /**
     * Further segment ranges of data, based on additional calcs. such as stacking for bar charts.
     * These require a sorted array of screen x/y coordinates.
     */
    void prepareRuns(TwoDimPoint[][] series)
    {
    }


    /**
     * Sort points in a series by X.
     *
     * @param series Points to be sorted.
     */
    void sortSeries(TwoDimPoint[][] series)
    {
        int ends[] = runLastIndices;
        int sortedIndices[][] = this.sortedIndices;

        // Without allocateOrder this does nothing. runLastIndices must still cover every series.
        if (sortedIndices == null)
            return;

        for (int ds = 0; ds < sortedIndices.length; ds++)
        {
            // Only series with a sortable run are sorted. Positions past ends[ds] keep their
            // identity order.
            if (ends[ds] >= 0)
            {
                // initialize info used in sort.
                for (int i = 0; i < sortedIndices[ds].length; i++)
                    sortedIndices[ds][i] = i;

                quickSort(sortedIndices[ds], series[ds], 0, ends[ds]);
            }
        }
    }


    void allocateOrder(int nSeries, int nData)
    {
        // Entries start at zero, not as identity. resetOrder or sortSeries must fill them before
        // use.
        int sort[][] = new int[nSeries][];

        for (int i = 0; i < nSeries; i++)
            sort[i] = new int[nData];

        sortedIndices = sort;
    }


    void resetOrder()
    {
        int sortedIndices[][] = this.sortedIndices;

        // Throws if allocateOrder has never run.
        for (int ds = 0; ds < sortedIndices.length; ds++)
            for (int i = 0; i < sortedIndices[ds].length; i++)
                sortedIndices[ds][i] = i;
    }


    /**
     * Sort points in a series by x value.
     */
    void quickSort(int sortIndices[], TwoDimPoint[] points, int lo0, int hi0)
    {
        // Hoare-style partition: the left part ends at part, inclusive. The sort is not stable, so
        // points with equal screenX may swap order.
        if (lo0 < hi0)
        {
            int part = partition(sortIndices, points, lo0, hi0);
            quickSort(sortIndices, points, lo0, part);
            quickSort(sortIndices, points, part + 1, hi0);
        }
    }


    /**
     * Partition around a randomly chosen pivot.
     */
    private int partition(int sortIndices[], TwoDimPoint[] points, int lo0, int hi0)
    {
        if (random == null)
            random = new Random();

        // The pivot position is drawn from lo0 up to but excluding hi0, because nextDouble is
        // below 1 and the cast truncates. For example, 0..4 picks from 0 to 3.
        swap(sortIndices, lo0, (int) (lo0 + ((random.nextDouble()) * (hi0 - lo0))));

        return partitionAround(sortIndices, points, lo0, hi0);
    }


    /**
     * Partition around the point at the lower bound.
     */
    private int partitionAround(int sortIndices[], TwoDimPoint[] points, int lo0, int hi0)
    {
        double pivot = points[sortIndices[lo0]].screenX;
        int lo = lo0 - 1;
        int hi = hi0 + 1;

        for (; ;)
        {
            // Both scans stop at values equal to the pivot, so neither can run past the range
            // ends.
            do
                hi--;

            while (points[sortIndices[hi]].screenX > pivot);

            do
                lo++;

            while (points[sortIndices[lo]].screenX < pivot);

            if (lo < hi)
                swap(sortIndices, lo, hi);
            else
                return hi;
        }
    }


    private void swap(int sortIndices[], int i, int j)
    {
        int temp = sortIndices[i];
        sortIndices[i] = sortIndices[j];
        sortIndices[j] = temp;
    }


    /**
     * Draw a segment of a spline
     */
    boolean drawSplineSegment(MetaGraphicsIF g, TwoDimPoint p[], int index, GeneralPath path)
    {
        double x, y, px = 0, py = 0;
        double q[][] = new double[4][2], T, T2, T3;

        // The nearest valid point before index is the first control point. If there is none, index
        // itself is used.
        int i = index - 1;

        while (i >= 0 && !p[i].valid)
            i--;

        if (i < 0)
        {
            q[0][0] = p[index].screenX;
            q[0][1] = p[index].screenY;
        }
        else
        {
            q[0][0] = p[i].screenX;
            q[0][1] = p[i].screenY;
        }

        q[1][0] = p[index].screenX;
        q[1][1] = p[index].screenY;

        // The next valid point after index ends the segment. If there is none, the segment
        // collapses onto index.
        i = index + 1;

        while (i < p.length && !p[i].valid)
            i++;

        if (i >= p.length)
        {
            q[2][0] = p[index].screenX;
            q[2][1] = p[index].screenY;
        }
        else
        {
            q[2][0] = p[i].screenX;
            q[2][1] = p[i].screenY;
        }

        // The control point after that comes from the next valid point, falling back first to the
        // segment end and then to index.
        int next = i;

        i++;

        while (i < p.length && !p[i].valid)
            i++;

        if (i >= p.length)
        {
            if (next >= p.length)
            {
                q[3][0] = p[index].screenX;
                q[3][1] = p[index].screenY;
            }
            else
            {
                q[3][0] = p[next].screenX;
                q[3][1] = p[next].screenY;
            }
        }
        else
        {
            q[3][0] = p[i].screenX;
            q[3][1] = p[i].screenY;
        }

        // draw 10 curve points per segment
        boolean set = false;

        // Adding 0.1 ten times gives slightly less than 1.0, so eleven samples are taken and the
        // last one lands at about the segment end. The first sample only sets the starting point.
        for (double t = 0; t <= 1.0; t += .1)
        {
            T = t;
            T2 = T * T;
            T3 = T2 * T;
            // Catmull-Rom weights with tension 0.5. The curve passes through q[1] at t 0 and q[2]
            // at t 1.
            x = -q[0][0] * T3 / 2.0 + q[0][0] * T2 - q[0][0] * T / 2.0 +
                    1.5 * q[1][0] * T3 - 2.5 * q[1][0] * T2 + q[1][0] -
                    1.5 * q[2][0] * T3 + 2 * q[2][0] * T2 + q[2][0] * T / 2.0 +
                    q[3][0] * T3 / 2.0 - T2 * q[3][0] / 2.0;

            y = -q[0][1] * T3 / 2.0 + q[0][1] * T2 - q[0][1] * T / 2.0 +
                    1.5 * q[1][1] * T3 - 2.5 * q[1][1] * T2 + q[1][1] -
                    1.5 * q[2][1] * T3 + 2 * q[2][1] * T2 + q[2][1] * T / 2.0 +
                    q[3][1] * T3 / 2.0 - T2 * q[3][1] / 2.0;

            if (set)
            {
                // With a path, the caller has already moved to the first sample. Without one, each
                // step is drawn as a separate line.
                if (path != null)
                    path.lineTo((float) x, (float) y);
                else
                    g.drawLine((int) px, (int) py, (int) x, (int) y);
            }
            else
                set = true;

            px = x;
            py = y;
        }

        return true;
    }


    /**
     * Paint the preview for a selection.
     */
    boolean paintPreview(MetaGraphicsIF g, int dw, int dh)
    {
        return false;
    }


    /**
     * Paint the view highlights.
     */
    boolean paintHighlights(MetaGraphicsIF g, int dw, int dh)
    {
        return false;
    }


    /**
     * Paint annotations for the view.
     */
    boolean paintAnnotations(MetaGraphicsIF g, int dw, int dh)
    {
        return false;
    }


    /**
     * Paint error bars.
     */
    boolean paintErrorBars(MetaGraphicsIF g, int dw, int dh)
    {
        return false;
    }


    /**
     * Paint smooths.
     */
    boolean paintSmooths(MetaGraphicsIF g, int dw, int dh)
    {
        return false;
    }


    /**
     * Get the label to be painted for the smooth.
     */
    String getSmoothLabel(int numSmooths, Vector curves)
    {
        String caption = null;

        // A caption appears only for exactly one smooth whose first curve has info.
        if (numSmooths == 1)
            if (curves != null && curves.elementAt(0) != null && ((TwoDimSmoothCurve) curves.elementAt(0)).getInfo() != null)
                caption = ((TwoDimSmoothCurve) curves.elementAt(0)).getInfo().toString();

        return caption;
    }


    /**
     * Paint smooth curves
     */
    boolean paintSmoothCurves(MetaGraphicsIF g, int numSmooths, int ivls[], Vector curves, int dw, int dh)
    {
        if (curves != null)
        {
            // A clipped copy keeps the curves inside the plot and is disposed afterwards, leaving
            // g unchanged.
            MetaGraphicsIF cg = g.create();

            Rectangle v = getPlotBox();
            cg.clipRect(v.x, v.y, v.width, v.height);

            for (Enumeration en = curves.elements(); en.hasMoreElements();)
            {
                Color color = null;
                Style style = null;
                int variable = 0;

                TwoDimSmoothCurve curve = (TwoDimSmoothCurve) en.nextElement();

                if (curve == null || curve.itsPoints == null)
                    continue;

                TwoDimSmooth smooth2D = curve.getCreator();

                color = smooth2D.getColor();
                variable = smooth2D.getVariable();

                // Falls back to color 0 of the smooth's variable.
                if (color == null)
                    color = getVariableAttributes(variable).getColor(0);

                boolean spline = smooth2D.getSpline();
                style = smooth2D.getStyle();
                paintLine(cg, curve.itsPoints, curve.itsPoints.length, color, spline, false, style, false);
            }

            cg.dispose();
        }

        if (getOption(35))
        {
            //  display summary info
            String caption = getSmoothLabel(curves == null ? 0 : curves.size(), curves);

            if (caption != null)
            {
                Rectangle bounds = getGraphBox();
                int midpoint = bounds.width / 2;
                int maxy = bounds.height;
                g.setColor(getColor(9));
                drawLabel(g, bounds.x + midpoint, bounds.y + maxy, 0, 0, 11, 14, caption, 5, getImageBox(8), getImageBox(8).getOption(0), getColor(9), dw, dh, 0, -1);
            }
        }
        return true;
    }


    /**
     * Paint a series of symbols on top of a line.
     *
     * @param g Attributes to be used when drawing.
     * @param points Series of points to be drawn. These are displayed values that have been
     *                               adjusted for the current view and have correct screen coordinates.
     * @param npoints Number of points in the input arrays.
     */
    void paintPoints(MetaGraphicsIF g, TwoDimPoint[] points, int npoints, Color color, int mw, int mh, Style style, boolean highlight)
    {
        drawSeries(g, points, npoints, false, null, false, false, true, color, mw, mh, null, style, highlight);
    }


    /**
     * Paint a line on top of the chosen set of symbols.
     *
     * @param g Attributes to be used when drawing.
     * @param points Series of points to be drawn. These are displayed values that have been
     *                               adjusted for the current view and have correct screen coordinates.
     * @param npoints Number of points in the input arrays.
     */
    void paintLine(MetaGraphicsIF g, TwoDimPoint[] points, int npoints, Color colorDs, boolean curve, boolean highlight, Style style, boolean histogram)
    {
        drawSeries(g, points, npoints, true, colorDs, curve, highlight, false, null, 0, 0, style, null, histogram);
    }


    /**
     * Paint a line or a fill, on top of the chosen set of symbols.
     *
     * @param g Attributes to be used when drawing.
     * @param points Series of points to be drawn. These are displayed values that have been
     *                               adjusted for the current view and have correct screen coordinates.
     * @param npoints Number of points in the input arrays.
     * @param line draw a line or not.
     * @param linecolor if drawing a line, line color.
     * @param curve draw a bezier/spline/curve chart or not.
     * @param highlight line is a highlight or not.
     * @param fill fill the area under the curves or not.
     * @param fillcolor if filling, fill color.
     * @param xv coordinate the fill is closed at.
     * @param yv 0 to close the fill at an x coordinate, -1 for no closing points, otherwise at a y coordinate.
     * @param linestyle style to apply for a line.
     * @param fillstyle style to apply for a fill.
     */
    void drawSeries(MetaGraphicsIF g, TwoDimPoint[] points, int npoints, boolean line, Color linecolor, boolean curve, boolean highlight, boolean fill, Color fillcolor, int xv, int yv, Style linestyle, Style fillstyle, boolean histogram)
    {
        // The Java2D path builds one GeneralPath. Any other graphics draws line by line.
        if (g instanceof AWTGraphicsWrapper2D)
        {
            MetaGraphicsIF g2D = (AWTGraphicsWrapper2D) g;
            int fillPointX = 0;
            int fillPointY = 0;

            boolean first = true;
            int firstIndex = 0;
            boolean pen_down = false;

            // create an Polygons and draw series
            int newSize = npoints;

            // The capacity allows two points per step for histograms and two closing points for
            // fills. The path grows anyway if this is too small.
            if (histogram)
                newSize <<= 1;

            if (fill)
                newSize += 2; // yes, we may fill up to 2 extra points

            GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO, newSize + 5);

            // for the number of points in the series
            for (int p_idx = 0; p_idx < npoints; p_idx++)
            {
                // if we're within bounds
                if ((p_idx >= points.length) || !points[p_idx].valid)
                {
                    // An invalid point lifts the pen unless option 40 is set. Invalid points
                    // before the first drawn point change nothing.
                    if (!first)
                        pen_down = !getOption(40);
                    continue;
                }

                // Points more than 10000 pixels off are skipped without lifting the pen, so the
                // line joins across them.
                if (points[p_idx].screenX < -10000 ||
                        points[p_idx].screenX > 10000 ||
                        points[p_idx].screenY < -10000 ||
                        points[p_idx].screenY > 10000)
                {
                    continue;
                }

                if (first)
                {
                    firstIndex = p_idx;
                    first = false;
                }

                // otherwise draw the line
                if (curve && (p_idx < npoints - 1))
                {
                    // move to the point in question
                    if (!pen_down)
                        p.moveTo(points[p_idx].screenX, points[p_idx].screenY);

                    // The spline appends into the path. The last point is never splined, so it
                    // joins with a straight line.
                    drawSplineSegment(g, points, p_idx, p);
                }
                else  // end curve
                {
                    if (pen_down)
                    {
                        if (histogram)
                        {
                            // The horizontal run at the previous point's y comes first, then the
                            // vertical rise. The index check avoids reading before the array.
                            if (p_idx > 0)
                                p.lineTo(points[p_idx].screenX, points[p_idx - 1].screenY);
                        }

                        p.lineTo(points[p_idx].screenX, points[p_idx].screenY);
                    }
                    else
                        p.moveTo(points[p_idx].screenX, points[p_idx].screenY);

                    int lastX = points[p_idx].screenX;
                    int lastY = points[p_idx].screenY;
                    pen_down = true;
                }
            }

            // paint the polygon

            if (line)
            {
                g2D.setColor(linecolor);

                Rectangle bounds = p.getBounds();

                // linestyle must not be null when line is set, because it is applied without a
                // check.
                linestyle.applyStyle(g2D, getPlotBox(), bounds, linecolor);

                // Highlighting thickens a 1 pixel pen to 3, then puts it back to 1.
                if (highlight && g2D.getLineThickness() == 1)
                {
                    g2D.setLineThickness(3);
                    g2D.draw(p);
                    g2D.setLineThickness(1);
                }
                else
                {
                    g2D.draw(p);
                }

                linestyle.restoreGraphics(g2D);
            }

            if (fill)
            {
                // The fill reuses the line path after drawing. The closing edges are therefore
                // filled but never stroked.
                Point2D pp = p.getCurrentPoint();

                if (pp != null && yv != -1)
                {
                    // With yv 0 the fill closes along the vertical x = xv. Any other yv closes
                    // along the horizontal at y = xv.
                    if (yv == 0)
                    {
                        p.lineTo(xv, (float) pp.getY());
                        p.lineTo(xv, points[firstIndex].screenY);
                    }
                    else
                    {
                        p.lineTo((float) pp.getX(), xv);
                        p.lineTo(points[firstIndex].screenX, xv);
                    }
                }

                g2D.setColor(fillcolor);

                if (fillstyle != null)
                {
                    Rectangle bounds = p.getBounds();
                    fillstyle.applyStyle(g2D, getPlotBox(), bounds, fillcolor);
                }

                g2D.fill(p);

                if (fillstyle != null)
                {
                    fillstyle.restoreGraphics(g2D);
                }
            }
        }
        else
        {
            // if the array of points is empty, just return

            if (points.length == 0)
                return;

            // if we want a fill,

            Polygon poly = null;

            if (fill)
            {
                // The first closing point uses points[0] whether or not it is valid.
                poly = new Polygon();
                // if the fill has closing points
                if (yv != -1)
                {
                    if (yv == 0)
                    {
                        // close at the x coordinate, at the height of the first point
                        poly.addPoint(xv, points[0].screenY);
                    }
                    else
                        // close at the y coordinate, below the first point
                        poly.addPoint(points[0].screenX, xv);
                }
            }

            // set the color to be drawn on
            g.setColor(linecolor);

            boolean pen_down = false;
            boolean first = true;
            int lastX = 0;
            int lastY = 0;

            if (linestyle != null)
            {
                linestyle.saveState(g);
            }

            boolean antiAlias = false;
            boolean doIt = highlight;

            // Thickened only when the current pen is 1 pixel, and restored to 1 only in that case.
            if (doIt && g.getLineThickness() == 1)
            {
                antiAlias = true;
                g.setLineThickness(3);
            }

            // for each point in the points array
            for (int p_idx = 0; p_idx < npoints; p_idx++)
            {
                // if we're within bounds
                if ((p_idx >= points.length) || !points[p_idx].valid)
                {
                    // and this isn't the first valid point on the line
                    if (!first)
                    {
                        // lift the pen unless option 40 is set
                        pen_down = !getOption(40);
                    }

                    // just move along
                    continue;
                }

                if (points[p_idx].screenX < -10000 ||
                        points[p_idx].screenX > 10000 ||
                        points[p_idx].screenY < -10000 ||
                        points[p_idx].screenY > 10000)
                {
                    continue;
                }

                if (first)
                {
                    first = false;
                }

                // if there's a line to be drawn
                if (line)
                {
                    // if there's a curve to be drawn
                    if (curve && (p_idx < npoints - 1))
                    {
                        // draw a segment of the line
                        drawSplineSegment(g, points, p_idx, null);
                    }
                    else
                    {
                        // if there's a line that needs to be added to the current drawing
                        if (pen_down)
                        {
                            // Same step shape as the path branch: horizontal at the previous y,
                            // then vertical.
                            if (histogram)
                            {
                                g.drawLine(lastX, lastY, points[p_idx].screenX, lastY);
                                g.drawLine(points[p_idx].screenX, lastY, points[p_idx].screenX, points[p_idx].screenY);
                            }
                            else
                                g.drawLine(lastX, lastY, points[p_idx].screenX, points[p_idx].screenY);
                        }

                        lastX = points[p_idx].screenX;
                        lastY = points[p_idx].screenY;
                        pen_down = true;
                    }
                }

                // if a fill needs to be added (fills only happen behind any existing curve)
                if (fill)
                    poly.addPoint(points[p_idx].screenX, points[p_idx].screenY);
            }

            if (doIt && antiAlias)
                g.setLineThickness(1);

            if (linestyle != null)
                linestyle.restoreState(g);

            if (fill)
            {
                // the max index of the polygon array
                int max_p_idx = poly.npoints - 1;

                // if the fill has closing points
                if (yv != -1)
                {
                    // Closes from the last polygon vertex to xv, matching the opening closing
                    // point.
                    if (yv == 0)
                        poly.addPoint(xv, poly.ypoints[max_p_idx]);
                    else
                        poly.addPoint(poly.xpoints[max_p_idx], xv);
                }

                if (fillstyle != null)
                    fillstyle.saveState(g);

                // set the color to be used for the fill

                g.setColor(fillcolor);

                // draw the filled polygon
                g.fillPolygon(poly);

                if (fillstyle != null)
                    fillstyle.restoreState(g);
            } // end draw the fill polygon
        } // end draw the line
    }


    /**
     * Does the data set have no indices for the first or the second variable?
     */
    boolean hasNoIndices()
    {
        // dataSet must be non-null here.
        if ((dataSet.getNumIndices(0) == 0) ||
                (dataSet.getNumIndices(1) == 0))
            return true;

        return false;
    }


    /**
     * Paint the two-dimensional viewer.
     */
    boolean paintViewer(MetaGraphicsIF g, int dw, int dh)
    {
        // draw the plot & legend.
        // first draw image box region(s)
        super.paintViewer(g, dw, dh);

        // Regions marked not visible are painted first, under the grids and axes. Visible ones are
        // painted last, over everything.
        for (Enumeration e = placedRegions.elements(); e.hasMoreElements();)
        {
            RegionBounds rb = (RegionBounds) e.nextElement();

            if (rb.visible == false)  // draw under axis first.
                rb.paint(g);
        }

        // paint grids and ticks
        int i;
        int c = getAxisCount();

        for (i = 0; i < c; i++)
        {
            Axis axis = getAxis(i);

            // Grids and ticks are painted only for axes with a valid and strict range.
            if (axis.isRangeValid() && axis.isRangeStrict())
            {
                axis.paintGrid(g);
                axis.paintTicks(g);
            }
        }

        // draw the axis
        for (i = 0; i < c; i++)
        {
            Axis axis = getAxis(i);

            if (axis.isRangeValid() && (isAxisPainted(i) || hasNoIndices()))
            {
                axis.paintAxis(g, dw, dh);
            }
        }

        // Smooths are painted here, behind annotations, unless oiDrawSmoothFront moves them after
        // annotations.
        if (!getOption(oiDrawSmoothFront) && getOption(34))
            paintSmooths(g, dw, dh);

        // Bar charts paint error bars after smooths and annotations, while other viewers paint
        // them before.
        if (!(this instanceof TwoDimBarChartViewer)) // for bars we draw error bars after the bars...
            if (getOption(oiDrawErrorBars))
                paintErrorBars(g, dw, dh);

        if (getOption(31))
            paintAnnotations(g, dw, dh);

        if (getOption(oiDrawSmoothFront) && getOption(34))
            paintSmooths(g, dw, dh);

        if (this instanceof TwoDimBarChartViewer)     // do bar stuff here
        {
            if (getOption(oiDrawErrorBars))
                paintErrorBars(g, dw, dh);
        }

        // Draw axes ticks, labels, etc., on top of the graph.
        for (i = 0; i < c; i++)
        {
            if (getAxis(i).isRangeValid() && (isAxisPainted(i) || hasNoIndices()))
            {
                getAxis(i).paintAxisLabels(g, dw, dh);
            }

            if (getAxis(i).isRangeValid() && getAxis(i).isRangeStrict())
            {
                getAxis(i).paintTickLabels(g, dw, dh);

                Rectangle bounds = getPlotBox();

                // Thresholds are clipped to the plot when plot bounds exist, through a disposable
                // copy of g.
                if (bounds != null)
                {
                    MetaGraphicsIF cg = g.create();
                    cg.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
                    getAxis(i).paintThresholds(cg, dw, dh);
                    cg.dispose();
                }
                else
                    getAxis(i).paintThresholds(g, dw, dh);
            }
        }

        if (getOption(33))
            paintHighlights(g, dw, dh);

        if (getOption(36))
            drawLegend(g, dw, dh);

        for (Enumeration e = placedRegions.elements(); e.hasMoreElements();)
        {
            RegionBounds rb = (RegionBounds) e.nextElement();

            if (rb.visible == true)  // draw region above axis/tick marks.
                rb.paint(g);
        }

        return true;
    }


    /**
     * Convert the positions of the regions into pixel bounds.
     */
    void prepareRegionPlacements()
    {
        RegionBounds rb = null;

        // Iterates over a copy, so a region added or removed meanwhile does not disturb the loop.
        Vector regions = (Vector) this.regions.clone();

        placedRegions.removeAllElements();

        for (Enumeration en = regions.elements(); en.hasMoreElements();)
        {
            RegionPlacement rp = (RegionPlacement) en.nextElement();

            Region region = rp.region;
            RegionPosition position = rp.position;

            // Placements with a null region or position are skipped here, not rejected when added.
            if (region == null || position == null)
                continue;

            Rectangle currentRB = new Rectangle();

            // let's convert from coordinates to pixels

            Rectangle bounds = getPlotBox();

            // horizontal extent.
            if (Double.isNaN(position.minX))
                currentRB.x = bounds.x;
            else
                currentRB.x = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(position.useSecondaryX ? aiX2 : aiX).getRenderer()))
                        .toPixel(position.minX);

            if (Double.isNaN(position.maxX))
                currentRB.width = bounds.x + bounds.width - currentRB.x;
            else
                currentRB.width = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(position.useSecondaryX ? aiX2 : aiX).getRenderer()))
                        .toPixel(position.maxX) - currentRB.x;

            // vertical extent: pixels grow downward, so the top edge is maxY.
            if (Double.isNaN(position.maxY))
                currentRB.y = bounds.y;
            else
                currentRB.y = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(position.useSecondaryY ? aiY2 : aiY).getRenderer()))
                        .toPixel(position.maxY);

            if (Double.isNaN(position.minY))
                currentRB.height = bounds.y + bounds.height - currentRB.y;
            else
                currentRB.height = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(position.useSecondaryY ? aiY2 : aiY).getRenderer()))
                        .toPixel(position.minY) - currentRB.y;

            placedRegions.addElement(new RegionBounds(region, currentRB, bounds, position.visible));
        }
    }


    /**
     * Add a region to the graph viewer.
     *
     * @param region region.
     * @param position initial position of the region.
     */
    public void addRegion(Region region, RegionPosition position)
    {
        checkEditable();

        // No check for duplicates or nulls. Placement is deferred to prepareRegionPlacements.
        regions.addElement(new RegionPlacement(region, position));
        updateViewer();
    }


    /**
     * Remove a region from the graph viewer.
     *
     * @param region region.
     *
     * @return The removed region, or null if it was not found.
     */
    public Region removeRegion(Region region)
    {
        checkEditable();

        RegionPlacement rp = null;

        for (Enumeration en = regions.elements(); en.hasMoreElements();)
        {
            rp = (RegionPlacement) en.nextElement();

            // Compared by identity, and only the first placement of that region is removed.
            if (rp.region == region)
                break;
            else
                rp = null;
        }

        if (rp != null)
            regions.removeElement(rp);

        // A repaint is requested even when nothing was removed.
        updateViewer();

        return rp != null ? rp.region : null;
    }


    /**
     * Remove all regions from the graph viewer.
     */
    public void purgeRegions()
    {
        checkEditable();

        updateViewer();

        regions.removeAllElements();
    }


    /**
     * Get the values of the primary and secondary x and y axes (in that order)
     * at the given screen coordinates.
     *
     * @param x,y The screen coordinates to convert.
     *
     * @return An array with four values, the data values of the four axes.
     */
    double[] getDataRect(int x, int y)
    {
        // Order is X, Y, X2, Y2, with both X axes converted from x and both Y axes from y.
        double[] vals = new double[4];

        setReadHold(true);

        vals[xAxisIndex] = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(xAxisIndex).getRenderer())).toValue(x);
        vals[x2AxisIndex] = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(x2AxisIndex).getRenderer())).toValue(x);

        vals[yAxisIndex] = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(yAxisIndex).getRenderer())).toValue(y);
        vals[aiY2] = ((TwoDimAxisRenderer) ((TwoDimAxisRenderer) getAxis(aiY2).getRenderer())).toValue(y);

        setReadHold(false);

        return vals;
    }


    /**
     * Add a SmoothListener to the listener list.
     *
     * @param hl SmoothListener
     */
    public void addSmoothListener(SmoothListener hl)
    {
        // Duplicates are ignored through Vector.indexOf. Each add turns smooth events on again.
        if (smoothListeners.indexOf(hl) < 0)
            smoothListeners.addElement(hl);

        setOption(oiGenerateSmoothEvents, true);
    }


    /**
     * Remove a SmoothListener from the listener list.
     *
     * @param hl SmoothListener.
     */
    public void removeSmoothListener(SmoothListener hl)
    {
        smoothListeners.removeElement(hl);

        // Smooth events turn off only when the last listener leaves.
        if (smoothListeners.size() == 0)
            setOption(oiGenerateSmoothEvents, false);
    }


    void fireSmoothEvent(SmoothEvent event)
    {
        Vector listeners;

        synchronized (this)
        {
            // Snapshot under the lock, so listeners run without holding it and may change the
            // list.
            listeners = (Vector) smoothListeners.clone();
        }

        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((SmoothListener) e.nextElement()).processSmoothEvent(event);
    }


    /**
     * Add a SmoothHintListener to the listener list.
     *
     * @param hl SmoothHintListener
     */
    public void addSmoothHintListener(SmoothHintListener hl)
    {
        if (smoothHintListeners.indexOf(hl) < 0)
            smoothHintListeners.addElement(hl);

        // Adding a hint listener always turns hint events on.
        setOption(oiGenerateSmoothHintEvents, true);
    }


    /**
     * Remove a SmoothHintListener from the listener list.
     *
     * @param hl SmoothHintListener
     */
    public void removeSmoothHintListener(SmoothHintListener hl)
    {
        smoothHintListeners.removeElement(hl);

        if (smoothHintListeners.size() == 0)
            setOption(oiGenerateSmoothHintEvents, false);
    }


    void fireSmoothHintEvent(SmoothHintEvent event)
    {
        Vector listeners;

        synchronized (this)
        {
            // Snapshot under the lock, as in fireSmoothEvent.
            listeners = (Vector) smoothHintListeners.clone();
        }

        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
            ((SmoothHintListener) e.nextElement()).processSmoothHintEvent(event);
    }


    /**
     * Attach an axis on a viewer to a particular axis index.
     *
     * @param axisIndex Index to which the axs will be bound.
     * @param axis Axis to add.
     */
    public void setAxis(int axisIndex, Axis axis)
    {
        checkEditable();

        if (axisIndex < 0 || axisIndex >= getAxisCount())
            throw new IllegalArgumentException("VisualViewer::setAxis::'ai' is out of range");

        // Marks the axes dirty so the next setFlipped rebuilds activeAxes. The direct write below
        // makes the new axis visible to getAxis immediately, in its unflipped slot.
        axesDirty = true;

        axes[axisIndex] = axis;
        activeAxes[axisIndex] = axis;

        if (axis != null)
        {
            // Each attach creates a new renderer bound to this viewer and gives the axis the data
            // set current at that moment.
            axis.setup(this, axisIndex, axisOrientations[axisIndex], axisSides[axisIndex], new TwoDimAxisRenderer(this, axis));
            axis.setDataSet(super.dataSet);
        }
    }


    /**
     * Set the data set for a viewer.
     *
     * @return the previous dataset.
     * @param set Dataset given to the viewer.
     */
    public DataSet setDataSet(DataSet set)
    {
        checkEditable();

        DataSet previous = super.setDataSet(set);

        // Indices beyond 3 resolve through the superclass getAxis.
        for (int i = 0; i < getAxisCount(); i++)
        {
            Axis axis = getAxis(i);

            if (axis != null)
                axis.setDataSet(set);
        }

        return previous;
    }


    /**
     * Get the orthogonal axis for a particular axis index.
     *
     * @return The axis.
     * @param axisIndex Index of an axis.
     */
    public Axis getOrthogonalAxis(int axisIndex)
    {
        // axisIndex must be 0 to 3. The lookup goes through getAxis, so flipping applies.
        return getAxis(orthogonalAxisIndices[axisIndex]);
    }


    /**
     * Get the opposite axis (the one that shares the same range spatially, but is drawn on
     * the other side) for a particular axis index.
     *
     * @param axisIndex Index of an axis.
     *
     * @return The axis.
     */
    public Axis getOppositeAxis(int axisIndex)
    {
        return getAxis(oppositeAxisIndices[axisIndex]);
    }


    /**
     * Check if we're sorting by the x axis.  (ie., are the points in the graph arranged in ascending x order).
     *
     * @return true if we're sorting by the x axis.
     */
    boolean isSearchByX()
    {
        // Makes hitTestSorted search along x rather than y.
        return true;
    }

    /**
     * Get the name of the viewer
     *
     * @return Descriptive name.
     */
    String getViewerName()
    {
        return "TwoDimGraphViewer";
    }
}
