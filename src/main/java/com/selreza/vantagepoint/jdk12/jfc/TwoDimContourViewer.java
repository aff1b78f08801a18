package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.util.Vector;

/*
** This class describes a two-dimensional contour view of a data set.
** It contains the ability to shade regions between contours, given
** certain options being set.
**
*/

public class TwoDimContourViewer extends TwoDimGraphViewer {

    /*
    ** Constructs a contour viewer with a default set of axes.
    */

    public TwoDimContourViewer() {
        createDefaultAxes();
    }

    /*
    ** Constructs a contour viewer for the given data set.  Unless
    ** waitViewerHold is true, the hold is released afterwards.
    */

    public TwoDimContourViewer(DataSet data, boolean waitViewerHold) {
        this();
        setDataSet(data);
        createDefaultAxes();
        if (waitViewerHold == false) {
            setHold(false);
        }
    }

    /*
    ** Refreshes the viewer and resets the per-level colors.
    */

    boolean updatePointGrid() {
        // Option 15 holds the requested number of contour levels, which is 5 unless it has been
        // changed.
        levelCount = getParameter(piNumContours);
        getTotalVariables();
        boolean skRet = super.updatePointGrid();
        if (dataSet != null && levelCount != 0) {
            // There is one color per band: slot 0 is for values below the lowest level and slot i
            // + 1 for the band above level i, so 5 levels need 6 colors.
            levelColors = new Color[levelCount + 1];
        } else {
            levelColors = null;
            contourLevels = null;
        }
        // The Z axis may have shrunk with new data, so an index past its end falls back to the
        // first slice.
        if (getDimensionSize(2) <= selectedIndex) {
            selectedIndex = 0;
        }
        return skRet;
    }

    /*
    ** Returns the selected index along the Z axis.
    */

    int getSelectedIndex() {
        return selectedIndex;
    }

    /*
    ** Selects the index along the Z axis.  Values outside
    ** [0..size of the Z axis) are ignored.
    ** Returns the previous index.
    */

    int setSelectedIndex(int newIndex) {
        checkEditable();
        int index = selectedIndex;
        if (newIndex >= 0 && newIndex < getDimensionSize(2)) {
            selectedIndex = newIndex;
            // A redraw happens only when the index actually changes.
            if (index != newIndex) {
                updateViewer();
            }
        }
        return index;
    }

    /*
    ** Returns the end of the range of integer options.
    */

    int getParameterCount() {
        // This is 16, the same value as colorSlot, which ends the local integer option range.
        return coiContourColor;
    }

    /*
    ** Returns the value of an integer option.
    */

    public int getParameter(int ax) {
        // Only option 15 is held here, in contourLevelCounts[0]; every other index goes to the
        // superclass.
        if (ax >= piNumContours && ax < colorSlot) {
            return contourLevelCounts[ax - piNumContours];
        } else {
            return super.getParameter(ax);
        }
    }

    /*
    ** Sets an integer option and returns its previous value.
    */

    public int setParameter(int ax, int val) {
        if (ax >= piNumContours && ax < colorSlot) {
            int ret = contourLevelCounts[ax - piNumContours];
            // The value is stored as given and is read back as the level count on the next
            // updatePointGrid.
            contourLevelCounts[ax - piNumContours] = val;
            if (ret != val) updateViewer();
            return ret;
        } else {
            return super.setParameter(ax, val);
        }
    }

    /*
    ** Returns the end of the range of boolean options.
    */

    int getOptionCount() {
        return flagBase;
    }

    /*
    ** Returns the current value of a boolean option specifying certain
    ** behavior of a contour plot.
    */

    boolean getOption(int oi) {
        // Options 73 (fill regions) and 74 (color lines by level) map to contourFlags[0] and
        // contourFlags[1].
        if (oi >= oiFillContours && oi < flagBase) {
            return contourFlags[oi - oiFillContours];
        } else {
            return super.getOption(oi);
        }
    }

    /*
    ** Sets a boolean option specifying certain behavior of a contour
    ** plot and returns its previous value.
    */

    boolean setOptionValue(int oi, boolean val) {
        if (oi >= oiFillContours && oi < flagBase) {
            boolean ret = contourFlags[oi - oiFillContours];
            contourFlags[oi - oiFillContours] = val;
            return ret;
        } else {
            return super.setOptionValue(oi, val);
        }
    }

    /*
    ** Returns the end of the range of "color slots".
    */

    int getColorCount() {
        return colorSlotEnd;
    }

    /*
    ** Returns the color associated with the given color slot.
    */

    public Color getColor(int si) {
        // Only slot 16 is held here; it is the single line color used when the gradient option is
        // off.
        if (si >= coiContourColor && si < colorSlotEnd) {
            return contourColors[si - coiContourColor];
        } else {
            return super.getColor(si);
        }
    }

    /*
    ** Sets the color of a particular color slot to c.
    ** Returns the previous color of that slot.
    */

    public Color setColor(int si, Color c) {
        if (si >= coiContourColor && si < colorSlotEnd) {
            Color old = contourColors[si - coiContourColor];
            contourColors[si - coiContourColor] = c;
            if (old != c) updateViewer();
            return old;
        } else {
            return super.setColor(si, c);
        }
    }

    /*
    ** Returns a new, empty list.
    */

    Vector newLineList() {
        return new Vector();
    }

    /*
    ** Does computations necessary to render the contour.
    */

    boolean layoutPoints(int width, int height) {
        super.layoutPoints(width, height);
        int w = getTotalVariables();
        int h = getTotalObservations();
        int indexes[] = new int[3];
        double minCoords[] = new double[4];
        double maxCoords[] = new double[4];
        int lo[] = new int[4];
        int hi[] = new int[4];

        // With no data, or fewer than two dimensions, only the axes are laid out, no contour state
        // is built and false is returned.
        if (dataSet == null || dataSet.getNumDimensions() < 2) {
            layoutAxes(width, height, lo, hi);
            return false;
        }

        computeLayout(width, height, lo, hi);

        // Find the min/max values.

        minLevel = Double.MAX_VALUE;
        // Double.MIN_VALUE is the smallest positive double, so it would not work as a start value
        // for all-negative data.
        maxLevel = -Double.MAX_VALUE;

        // Only the slice at the selected Z index is scanned.
        indexes[2] = selectedIndex;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                indexes[0] = x;
                indexes[1] = y;
                double val = getDataValue(indexes);
                // NaN cells are left out of the range.
                if (!Double.isNaN(val)) {
                    if (val < minLevel)
                        minLevel = val;
                    if (val > maxLevel)
                        maxLevel = val;
                }
            }
        }

        // Check for case where no valid numbers were found.

        if (minLevel > maxLevel) {
            // This is reached only when every value was NaN or the grid was empty, because the
            // start values then stay crossed.
            minLevel = 0.0;
            maxLevel = 0.0;
        }

        // Round to equally-spaced "nice" numbers.

        double delta = getAxis(0).calcTickInc(minLevel, maxLevel, getParameter(piNumContours));

        // Rounding inward keeps every level inside the data range: min 0.3, max 9.7 and step 2
        // give levels 2, 4, 6 and 8, so levelCount is 1 + (8 - 2) / 2 = 4.
        minLevel = Math.ceil(minLevel / delta) * delta;
        maxLevel = Math.floor(maxLevel / delta) * delta;

        levelCount = 1 + (int) ((maxLevel - minLevel) / delta);

        // buildContourCells replaces these levels with ContourBuilder.selectContours, which is given
        // this same levelCount.
        contourLevels = new double[levelCount];
        for (int i = 0; i < levelCount; i++) {
            contourLevels[i] = minLevel + delta * i;
        }

        // The array is sized from the new levelCount, matching the levelCount + 1 entries that
        // buildContourCells writes.
        levelColors = new Color[levelCount + 1];

        // Check for user-specified bounds.

        if (!Double.isNaN(gradientRange[0])) {
            // User bounds are applied after the levels are fixed, so they change only the color
            // range passed to getLevelColor and the legend, not the level values.
            minLevel = gradientRange[0];
        }

        if (!Double.isNaN(gradientRange[1])) {
            maxLevel = gradientRange[1];
        }

        applyScales(minCoords, maxCoords, lo, hi, boundsLow, boundsHigh);

        prepareRegionPlacements();

        // Place contour paths.

        buildContourCells(boundsLow, boundsHigh);

        applyScaleToAxes(hi, width, height);

        return true;
    }

    /*
    ** The legend is the gradient scale, labelled with the two texts
    ** below.
    */

    int getLegendStyle() {
        return ALT_STYLE;
    }

    /*
    ** Returns the legend text for the given index: 0 gives the lower
    ** bound and 1 the upper bound.  Other indices, and an empty range,
    ** give null.
    */

    public String getLegendText(int legendIndex) {

        double dMinValue, dMaxValue;

        // A NaN bound means none was set, so the computed level range is used instead.
        dMinValue = (Double.isNaN(gradientRange[0])) ? minLevel : gradientRange[0];
        dMaxValue = (Double.isNaN(gradientRange[1])) ? maxLevel : gradientRange[1];

        // For example, this happens when a lower bound is set above the upper bound.
        if (dMinValue > dMaxValue) {
            return null;
        }

        if (legendIndex == 0) {
            return formatGradientValue(dMinValue);
        } else if (legendIndex == 1) {
            return formatGradientValue(dMaxValue);
        } else {
            return null;
        }

    }

    /*
    ** This method constructs the contour paths.
    */

    boolean buildContourCells(double minGraphCoords[],
                              double maxGraphCoords[]) {
        int i, j, k;

        int width = getTotalVariables();
        int height = getTotalObservations();


        // Get axis renderers...

        TwoDimAxisRenderer xAxis = (TwoDimAxisRenderer) 
            getAxis(0).getRenderer();
        TwoDimAxisRenderer yAxis = (TwoDimAxisRenderer)
            getAxis(1).getRenderer();

        // Extract data

        int indexes[] = new int[3];
        indexes[2] = selectedIndex;

        // grid[x][y] holds the selected Z slice, including any NaN values.
        double grid[][] = new double[width][height];

        for (i = 0; i < width; i++) {
            indexes[0] = i;
            for (j = 0; j < height; j++) {
                indexes[1] = j;
                grid[i][j] = getDataValue(indexes);
            }
        }

        // Construct the contour lines

        contourLevels = ContourBuilder.selectContours(levelCount, grid);

        // Slot 0 takes the color at minLevel for the region below the lowest contour; slot i + 1
        // takes the color at contour level i.
        levelColors[0] = getGradientColor(minLevel, maxLevel, minLevel);
        for (i = 0; i < levelCount; i++) {
            levelColors[i + 1] = getGradientColor(minLevel, maxLevel, 
                                                           contourLevels[i]);
        }


        ContourBuilder cb = new ContourBuilder(contourLevels, grid);

        cb.buildContours();

        // cellGrid is indexed [level][x][y] over the width - 1 by height - 1 cells between grid
        // points.
        cellGrid = cb.getCells();

        // Convert the line endpoints to pixel coordinates.

        for (i = 0; i < levelCount; i++) {
            for (j = 0; j < width - 1; j++) {
                for (k = 0; k < height - 1; k++) {
                    LineGeometry cell = cellGrid[i][j][k];
                    // Lines are read only for masks other than 0, 15 and -1.
                    if (cell.mask != 0 && cell.mask != 15 && cell.mask != -1) {
                        for (int p = 0; p < cell.lines.length; p++) {
                            ContourPoint points[] = cell.lines[p].endpoints;
                            // Endpoints are overwritten in place with pixel positions, so
                            // converting them a second time would treat pixels as data
                            // coordinates.
                            points[0].x = xAxis.toPixel(points[0].x);
                            points[0].y = yAxis.toPixel(points[0].y);
                            points[points.length - 1].x = 
                                xAxis.toPixel(points[points.length - 1].x);
                            points[points.length - 1].y = 
                                yAxis.toPixel(points[points.length - 1].y);
                        }
                    }
                }
            }
        }

        contourLines = cb.getContours();

        return true;
    }

    /*
    ** This method paints the filled regions and the contour lines.
    */

    boolean paintAnnotations(MetaGraphicsIF gc, int width, int height) {

    int i, j, k;
    Axis xdm, ydm;
    xdm = getAxis(0);
    TwoDimAxisRenderer xAxis = (TwoDimAxisRenderer) 
        xdm.getRenderer();
    ydm = getAxis(1);
    TwoDimAxisRenderer yAxis = (TwoDimAxisRenderer)
        ydm.getRenderer();

        // There is nothing to paint until layoutPoints has built the cells.
        if (cellGrid == null) {
            return false;
        }

        int w = getTotalVariables();
        int h = getTotalObservations();

        boolean grad = getOption(oiColorGradient);

        // Bands are filled before any line is drawn, so the lines stay on top. Only cells of the
        // grid are visited, whatever range a zoom leaves on the axes.
        if (getOption(oiFillContours)) {
            for (i = Math.max((int) xdm.getMin(), 0); i < Math.min((int) xdm.getMax(), w - 1);i++) {
                for (j = Math.min((int) ydm.getMax(), h - 1) - 1; 
                    j >= Math.max((int) ydm.getMin(), 0); j--) {
                    fillContourBand(gc, i, j, xAxis, yAxis);
                }
            }
        }

        // Without the gradient option every line uses color slot 16; with it, each level uses its
        // own band color.
        if (!grad) {
            gc.setColor(getColor(coiContourColor));
        }

        for (i = 0; i < levelCount; i++) {
            if (grad) {
                gc.setColor(levelColors[i + 1]);
            }

            for (j = Math.max((int) xdm.getMin(), 0); j < Math.min((int) xdm.getMax(), w - 1); j++) {
                for (k = Math.max((int) ydm.getMin(), 0); k < Math.min((int) ydm.getMax(), h - 1); k++) {
                    LineGeometry cell = cellGrid[i][j][k];
                    if (cell.mask != 0 && cell.mask != 15 && cell.mask != -1) {
                        for (int p = 0; p < cell.lines.length; p++) {
                            ContourPoint points[] = cell.lines[p].endpoints;
                            // Consecutive points are joined, so a line with n points gives n - 1
                            // segments.
                            for (int q = 1; q < points.length; q++) {
                                gc.drawLine((int)points[q].x, (int)points[q].y,
                                    (int)points[q - 1].x, (int)points[q - 1].y);
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /*
    ** This method paints the level labels of the contour lines.
    */
             
    boolean paintPreview(MetaGraphicsIF gc,
                               int width, int height) {

        // There are no labels until contours have been built.
        if (contourLines == null) {
            return false;
        }

        int i, j, k, l;
        LineGeometry cell;

        for (i = 0; i < levelCount; i++) {
            Vector group = (Vector) contourLines[i];
            for (j = 0, k = group.size(); j < k; j++) {
                Vector v = (Vector) group.elementAt(j);

                if (v.size() > 0) {
                    // Each group holds (LineGeometry, Integer line index) pairs, so an odd size means a
                    // malformed group.
                    if (v.size() % 2 != 0) {
                        throw new RuntimeException(
                            "n_elems in contour group not even");
                    }
                    // The group holds (cell, line index) pairs; label the leftmost one.
                    cell = (LineGeometry) v.firstElement();
                    l = (Integer) v.elementAt(1);
                    // A tie on the first coordinate goes to the smaller second coordinate.
                    for (int p = 2; p < v.size(); p += 2) {
                        LineGeometry cell2 = (LineGeometry) v.elementAt(p);
                        if (cell2.coords[0] < cell.coords[0] 
                            || cell2.coords[0] == cell.coords[0] 
                            && cell2.coords[1] < cell.coords[1]) {
                            cell = cell2;
                            l = (Integer) v.elementAt(p + 1);
                        }
                    }
                    String label = formatPointLabel(contourLevels[i]);
                    int dx, dy;
                    ContourPoint points[] = cell.lines[l].endpoints;
                    // The label sits at the midpoint of the line's first and last point; (10, 20)
                    // and (30, 40) give (20, 30).
                    dx = (int)((points[0].x + (points[points.length - 1]).x) / 2);
                    dy = (int)((points[0].y + (points[points.length - 1]).y) / 2);
                    drawLabel(gc, dx, dy,
                        0, 0, 
                        15, 
                        14, label, 
                        3, 
                        getImageBox(6),
                        getImageBox(6).getOption(0),
                        getColor(7),
                        width, height, 0, -1);
                }
            }
        }
        return true;
    }

    /*
    ** Fills one grid cell with the color above the given level.
    */
    
    private void fillCell(MetaGraphicsIF gc, int lowerLevel, 
             int x, int y, TwoDimAxisRenderer xAxis, TwoDimAxisRenderer yAxis) {
        // A level of -1 is valid and selects levelColors[0], the color below the lowest level.
        if (lowerLevel < -1) {
            return;
        }

        gc.setColor(levelColors[lowerLevel + 1]);
        int xp, yp, dx, dy;
        xp = xAxis.toPixel(x);
        yp = yAxis.toPixel(y);
        dx = xAxis.toPixel(x + 1) - xp;
        dy = yAxis.toPixel(y + 1) - yp;
        // An axis whose pixels decrease with the value gives a negative span; toPixel(y) = 100 and
        // toPixel(y + 1) = 80 give dy = -20, which becomes yp = 81 and dy = 20.
        if (dx < 0) {
            xp += dx + 1;
            dx = -dx;
        }
        if (dy < 0) {
            yp += dy + 1;
            dy = -dy;
        }
        gc.fillRect(xp, yp, dx + 1, dy );
    }

    /*
    ** Fills the regions between contour lines within one grid cell.
    */

    private void fillContourBand(MetaGraphicsIF gc, int x, int y,
                         TwoDimAxisRenderer xAxis, TwoDimAxisRenderer yAxis) {

        int i;

        double left = xAxis.toPixel(x);
        double anotherLeft = left;
        double bottom = yAxis.toPixel(y);
        double anotherBottom = bottom;
        double right = xAxis.toPixel(x + 1);
        double anotherRight = right;
        double top = yAxis.toPixel(y + 1);
        double anotherTop = top;

        // Side codes of the cell, and the corner masks that decide
        // the direction in which to walk around the cell.
        int dirs[] = {1, 2, -1, -2};
        int rotateClockwise[] = {4, 2, 1, 8};
        int rotateCounterClockwise[] = {8, 4, 2, 1};
        // This is the corner pixel for each side index: 0 is right-top, 1 right-bottom, 2
        // left-bottom and 3 left-top.
        int regionVertX[] = {(int)anotherRight, (int)right, 
                             (int)left, (int)anotherLeft};
        int regionVertY[] = {(int)anotherTop, (int)anotherBottom, 
                             (int)bottom, (int)top};

        // Levels with mask 15 are skipped; mask 0 ends the search with one flat fill, and -1 at
        // any level leaves the cell unpainted.
        for (i = 0; i < levelCount; i++) {
            if (cellGrid[i][x][y].mask == -1) {
                return;
            }
            if (cellGrid[i][x][y].mask == 15) {
                continue;
            }
            if (cellGrid[i][x][y].mask == 0) {
                // The whole cell takes the band color below level i, which is levelColors[i].
                fillCell(gc, i - 1, x, y, xAxis, yAxis);
                return;
            }
            break;
        }
        if (i == levelCount) {
            // Every level had mask 15, so the cell gets the top band color,
            // levelColors[levelCount].
            fillCell(gc, i - 1, x, y, xAxis, yAxis);
            return;
        }
        // Level i crosses the cell, so the band below it is painted first as background and the
        // higher bands are laid over it as polygons.
        fillCell(gc, i - 1, x, y, xAxis, yAxis);
        // One line's points plus at most four corners must fit in these 20 vertices.
        int regionX[] = new int[20];
        int regionY[] = new int[20];
        int nVert = 0;
        int complete;
 
        int startSide[] = new int[4];
        int lines[][] = new int[4][2];

        for (int m = 0; m < cellGrid[i][x][y].lines.length; m++) {

            int ss = cellGrid[i][x][y].lines[m].sides[0];
            int es = cellGrid[i][x][y].lines[m].sides[1];

            int rotate = 0;
            int j;

            // The corner bit of the mask beside the start side decides whether the walk turns
            // clockwise or counterclockwise.
            for (j = 0; j < dirs.length; j++) {
                if (dirs[j] == ss) {
                    if ((rotateClockwise[j] & cellGrid[i][x][y].mask) != 0) {
                        rotate = 1;
                    } else if ((rotateCounterClockwise[j]
                                & cellGrid[i][x][y].mask) != 0) {
                        rotate = -1;
                    } else {
                        throw new RuntimeException(
                            "rotate neither clockwise nor counter - clockwise");
                    }
                    break;
                }
            }

            if (j == dirs.length) {
                throw new RuntimeException("Couldn't find start_side in dirs[]");
            }

            int currentHole = 0;
            int startIndex = j;
            int req_side = ss;
            int ll, l = i;
            int ml, m1 = m;

            // m1 is never negative here, so the search position starts one line before m at level
            // i and the first advance below lands on line m itself.
            if (m1-- < 0) {
                if (--l >= 0) {
                    m1 = cellGrid[l][x][y].lines.length - 1;
                }
            }

            // Every side from the line's start side round to its end side is recorded as a hole,
            // up to four; each hole's corner can close a polygon.
            while (req_side != es) {
                lines[currentHole][0] = l;
                lines[currentHole][1] = m1;
                startSide[currentHole] = startIndex;
                currentHole++;
                startIndex = (startIndex + rotate + dirs.length) 
                    % dirs.length;
                req_side = dirs[startIndex];
            }

            lines[currentHole][0] = l;
            lines[currentHole][1] = m1;
            startSide[currentHole] = startIndex;
            currentHole++;

            complete = 0;

            // This repeats until every hole is marked finished by holding levelCount in
            // lines[p][0].
            while (complete == 0) {

                regions:
                for (int p = 0; p < currentHole; p++) {

                    if (lines[p][0] == levelCount) {
                        continue;
                    }

                    ll = lines[p][0];
                    ml = lines[p][1];

                    // The position advances to the next line, moving to the first line of the next
                    // level when a level is used up; a recorded level of -1 starts at level 0.
                    if (ll != -1) {
                        if (ml < cellGrid[ll][x][y].lines.length - 1) {
                            ml++;
                        } else {
                            ll++;
                            ml = 0;
                        }
                    } else {
                        ll = 0;
                        ml = 0;
                    }

                    for (; ll < levelCount; ll++, ml = 0) {

                        if (cellGrid[ll][x][y].mask == 15) {
                            continue;
                        }

                        // Mask 0 ends the search for this hole, which is then marked finished
                        // below.
                        if (cellGrid[ll][x][y].mask == 0) {
                            break;
                        }

                        // A -1 mask abandons the rest of the cell, keeping what has been painted
                        // so far.
                        if (cellGrid[ll][x][y].mask == -1) {
                            return;
                        }

                        for (; ml < cellGrid[ll][x][y].lines.length; ml++) {

                            for (j = 0; j < 
                                cellGrid[ll][x][y].lines[ml].sides.length; j++) {

                                if (cellGrid[ll][x][y].lines[ml].sides[j] 
                                    == dirs[startSide[p]]) {

                                    int side_ndx = j;
                                    int opp_ndx;

                                    if (side_ndx == 0) {
                                        opp_ndx = 
                                            cellGrid[ll][x][y].lines[ml].sides.length - 1;
                                    } else {
                                        opp_ndx = 0;
                                    }
                                    int opp_side = cellGrid[ll][x][y].lines[ml].sides[opp_ndx];
                                    int j1;
                                    int k1;
                                    
                                    // This finds the hole, at or after p, whose side matches the
                                    // line's other end; a line that does not reach a recorded hole
                                    // is passed over.
                                    for (j1 = p; j1 < currentHole
                                        && dirs[startSide[j1]] != opp_side; j1++) {
                                    }

                                    if (j1 == currentHole) {
                                        continue;
                                    }

                                    int start_ndx = 0;
                                    int end_ndx = cellGrid[ll][x][y].lines[ml].sides.length - 1;

                                    int nverts = 0;
                                    // The order of the points depends on which end of the line
                                    // touches hole p's side; the corners of holes p up to j1 - 1
                                    // follow.
                                    if (side_ndx == 0) {
                                        for (k1 = end_ndx; 
                                            k1 >= start_ndx; k1--) {
                                            regionX[nverts] = 
                                                (int)cellGrid[ll][x][y].lines[ml].endpoints[k1].x;
                                            regionY[nverts] = (int)cellGrid[ll][x][y].lines[ml].endpoints[k1].y;
                                            nverts++;
                                        }
                                    } else {
                                        for (k1 = start_ndx; 
                                            k1 <= end_ndx; k1++) {
                                            regionX[nverts] = 
                                                (int)cellGrid[ll][x][y].lines[ml].endpoints[k1].x;
                                            regionY[nverts] = 
                                                (int)cellGrid[ll][x][y].lines[ml].endpoints[k1].y;
                                            nverts++;
                                        }
                                    }

                                    int i1;

                                    for (k1 = p; k1 < j1; k1++) {
                                        i1 = startSide[k1];
                                        // For a counterclockwise walk the corner lies one side
                                        // index earlier, wrapping from 0 to 3.
                                        if (rotate == -1) {
                                            if (--i1 < 0) {
                                                i1 += dirs.length;
                                            }
                                        }
                                        regionX[nverts] = regionVertX[i1];
                                        regionY[nverts] = regionVertY[i1];
                                        nverts++;
                                    }

                                    //fill in region with the color of level ll + 1
                                    gc.setColor(levelColors[ll + 1]);
                                    // This is the band above level ll; the outline in the same
                                    // color gives the band's edge pixels that color too.
                                    gc.fillPolygon(regionX, regionY, nverts);
                                    gc.drawPolygon(regionX, regionY, nverts);

                                    complete = 0;

                                    // Hole p resumes after this line, and hole j1 is moved forward
                                    // to it when it lags behind.
                                    lines[p][0] = ll;
                                    lines[p][1] = ml;

                                    if (ll > lines[j1][0]
                                        || ll == lines[j1][0] && ml > lines[j1][1]) {
                                        lines[j1][0] = ll;
                                        lines[j1][1] = ml;
                                    }

                                    break regions;
                                }
                            }
                        }
                    }

                    // No further line closes from this hole, so it is finished.
                    lines[p][0] = levelCount;
                }

                complete = 1;
                for (int k = 0; k < currentHole; k++) {
                    if (lines[k][0] < levelCount) {
                        complete = 0;
                        break;
                    }
                }
            }
        }
    }

    /*
    ** Option values and cached contour state.
    */

    private int[] contourLevelCounts = {5};
    /**
     * This is the option index for the number of contour levels; colorSlot, just after it, ends
     * the local integer options.
     */
    public static final int piNumContours = 15;
    static final int colorSlot = 16;
    /**
     * By default filled bands are off and per-level line colors are on.
     */
    private boolean[] contourFlags = {false, true};
    public static final int oiFillContours = 73;
    public static final int oiColorGradient = 74;
    static final int flagBase = 75;
    public static final int coiContourColor = 16;
    static final int colorSlotEnd = 17;
    /**
     * This is the default line color for slot 16.
     */
    Color[] contourColors = {Color.black};
    boolean needsRebuild = false;
    double[] contourLevels = null;
    Color[] levelColors = null;
    Vector[] contourLines = null;
    LineGeometry[][][] cellGrid = null;
    /**
     * This is the Z slice shown; updatePointGrid and setSelectedIndex keep it below the Z axis size.
     */
    int selectedIndex = 0;
    double minLevel = 0.0;
    double maxLevel = 0.0;
    int levelCount;
    double boundsLow[] = new double[4];
    double boundsHigh[] = new double[4];

    /*
    ** Method used to set up default axes.
    */

    protected void createDefaultAxes() {
        setAxis(1, new DiscreteAxis());
        setAxis(2, new DiscreteAxis());
        setAxis(3, new DiscreteAxis());
        DiscreteAxis tda = new DiscreteAxis();
        // Only axis 0 is bound to data dimension 0, the grid's x.
        tda.setDataDimension(0);
        setAxis(0, tda);
    }

    /*
    ** Sets up the data iterators of the axes.
    */

    void prepareAxes() {
        if (dataSet != null) {
            // Axes 2 and 3 share one iterator built with a null dimension list, and axes 0 and 1
            // share another.
            ColumnDataIterator ddm = new ColumnDataIterator(dataSet, null);

            axisIterators[2] = ddm;
            axisIterators[3] = ddm;
            int[] axisDims = new int[getTotalVariables()];
            // axisDims[0] keeps Java's default 0, so with 3 columns the list is {0, 1, 2}.
            for (int i = 1; i < getTotalVariables(); i++) {
                axisDims[i] = i;
            }
            ColumnDataIterator xdm = new ColumnDataIterator(dataSet, axisDims);
            axisIterators[0] = xdm;
            axisIterators[1] = xdm;
        }
    }

    /*
    ** Returns a flag indicating whether the indicated axis is
    ** actually being used.
    */

    boolean isAxisPainted(int ai) {
        if (axisIterators == null || axisIterators[ai] == null) {
            return false;
        } else {
            // Rewinding first makes the answer independent of earlier iteration: an axis counts as
            // painted only if its iterator yields at least one item.
            axisIterators[ai].reset();
            return !axisIterators[ai].isDone();
        }
    }

    /*
    ** Returns number of discrete steps along the Z.
    */

    int getStepCount() {
        return 1;
    }

    String getViewerName() {
        return "TwoDimContourViewer";
    }

    AnnotationPosition getAnnotationPosition(int[] size) {
        return null;
    }
}
