/*
 * Builds small data sets, hands them to the two-dimensional series viewers (bar, combo, line, time
 * series, grid, hi-low-close, box plot), paints each into a 300 x 200 image and checks pixels,
 * chart objects, select events and edited data values. Configuration always goes between
 * setHold(true) and setHold(false). Reads of chart objects, axis mappings and data go between
 * setReadHold(true) and setReadHold(false). Tests paint before aiming the mouse, because centre
 * and pixelOf read positions from the last layout. The objects and centre helpers are also used by
 * the input and visual viewer tests.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

/**
 * The 2-D series viewers (bar, combo, line, time series, grid, hi-low-close, box plot) painted
 * into an image and driven with mouse events, and the slips mended in them.
 */
public class TwoDimSeriesViewerTest {

    /**
     * Every painted image is W x H, and colourCount walks exactly these bounds, so it assumes
     * images of this size.
     */
    static final int W = 300, H = 200;

    /** A data set of the given columns, released. */
    static TwoDimDataSet data(double[][] cols) {
        // Each inner array is one variable and its length is the observation count, so every
        // column must be as long as cols[0]. An empty outer array fails here with an index
        // exception.
        TwoDimDataSet ds = new TwoDimDataSet(cols.length, cols[0].length, true);
        for (int c = 0; c < cols.length; c++)
            ds.setData(c, cols[c]);
        // Releasing the set after all setData calls lets a viewer built on it see the whole data
        // at once.
        ds.setHold(false);
        return ds;
    }

    /**
     * The handler is called directly instead of going through the event queue, so the effect is
     * finished when this returns. Any id other than MOUSE_PRESSED goes to mouseDragged, so this
     * helper suits only presses and drags. Click count is 1.
     */
    static void mouse(VisualViewer v, int id, int x, int y) {
        MouseEvent e = new MouseEvent(v, id, 0L, 0, x, y, 1, false);
        if (id == MouseEvent.MOUSE_PRESSED) v.mousePressed(e);
        else v.mouseDragged(e);
    }

    /** The indices of the first select event a press at (x, y) fires. */
    static int[] click(VisualViewer v, int x, int y) {
        // A one-element array lets the anonymous listener hand the indices out, since a captured
        // local cannot be reassigned. If no single-select event fires, the result is null. Multi
        // and group select events are ignored.
        final int[][] got = new int[1][];
        v.setHold(true);
        v.addSelectListener(new SelectListener() {
            public void processSingleSelectEvent(SingleSelectEvent e) { got[0] = e.getIndices(); }
            public void processMultiSelectEvent(MultiSelectEvent e) {}
            public void processGroupSelectEvent(GroupSelectEvent e) {}
        });
        v.setHold(false);
        // The result is read straight after the press, so this relies on the select event firing
        // inside mousePressed. The listener stays registered after the call returns.
        mouse(v, MouseEvent.MOUSE_PRESSED, x, y);
        return got[0];
    }

    /** The centre of the bounding box of the first chart object tagged with indices. */
    static int[] centre(VisualViewer v, int var, int obs) {
        // Scans the chart objects in order and stops at the first one whose indices are [var,
        // obs]. The centre uses integer division: a box at x 40, width 21 gives 50. Returns null
        // when no object matches, and only a painted viewer has objects.
        Vector objects = objects(v);
        for (int i = 0; i < objects.size(); i++) {
            ChartObject co = (ChartObject) objects.elementAt(i);
            int[] ind = (int[]) co.getDataSetIndices();
            if (ind[0] == var && ind[1] == obs) {
                Rectangle r = co.getSelectArea().getBoundingBox();
                return new int[] {r.x + r.width / 2, r.y + r.height / 2};
            }
        }
        return null;
    }

    static Vector objects(VisualViewer v) {
        // The Vector is taken under the read hold but used by the caller after the hold is
        // released.
        v.setReadHold(true);
        Vector objects = v.getChartObjects();
        v.setReadHold(false);
        return objects;
    }

    static int pixelOf(VisualViewer v, int axis, double value) {
        v.setReadHold(true);
        // The cast limits this to axes with a TwoDimAxisRenderer. The mapping comes from the last
        // layout, so it gives meaningful pixels only after a paint.
        int p = ((TwoDimAxisRenderer) v.getAxis(axis).getRenderer()).toPixel(value);
        v.setReadHold(false);
        return p;
    }

    /** Switches options on under the viewer's hold. */
    static void options(VisualViewer v, int[] on) {
        v.setHold(true);
        for (int i = 0; i < on.length; i++)
            v.setOption(on[i], true);
        v.setHold(false);
    }

    /**
     * Samples every second column and row, 150 x 100 = 15000 pixels, and counts distinct RGB
     * values. An image of one flat colour gives 1, so the tests' "> 3" shows several colours were
     * drawn.
     */
    static int colourCount(BufferedImage img) {
        java.util.HashSet seen = new java.util.HashSet();
        for (int x = 0; x < W; x += 2)
            for (int y = 0; y < H; y += 2)
                seen.add(Integer.valueOf(img.getRGB(x, y)));
        return seen.size();
    }

    @Test
    public void barChartPaintsBarsAndDraggingABarChangesItsValue() {
        // Two variables by three observations, so the bar chart lays out 2 x 3 = 6 chart objects.
        TwoDimDataSet ds = data(new double[][] {{1, 2, 3}, {3, 1, 2}});
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(ds, false);
        // Points are selected by default, and selected bars take colour 4.
        v.getVariableAttributes(1).setColor(4, Color.red);
        BufferedImage img = paint(v, W, H);
        int[] c = centre(v, 1, 0);
        // The centre of bar (variable 1, observation 0) carries the selected colour, set to red
        // just above.
        assertEquals(Color.red.getRGB(), img.getRGB(c[0], c[1]));
        assertEquals(6, objects(v).size());
        // The first index of the select event is the variable, here 1.
        assertEquals(1, click(v, c[0], c[1])[0]);

        // With editing on, a press on the bar and a drag to the axis-1 pixel of 2.0 rewrite cell
        // (1, 0) from 3 to about 2. The 0.1 tolerance covers pixel rounding.
        options(v, new int[] {TwoDimBarChartViewer.oiEditPoints});
        mouse(v, MouseEvent.MOUSE_PRESSED, c[0], c[1]);
        mouse(v, MouseEvent.MOUSE_DRAGGED, c[0], pixelOf(v, 1, 2.0));
        ds.setReadHold(true);
        assertEquals(2.0, ds.getData(1, 0), 0.1);
        ds.setReadHold(false);
    }

    @Test
    public void draggingAFlippedBarAlongAxis0WritesTheValueUnderThePointer() {
        TwoDimDataSet ds = data(new double[][] {{4, 9, 6}});
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(ds, false);
        v.setHold(true);
        // With oiHorizontal off, values run along axis 0. The drag therefore moves in x to the
        // pixel of 8 and keeps the press's y, turning cell (0, 2) from 6 into 8.
        v.setOption(TwoDimBarChartViewer.oiHorizontal, false);
        v.setOption(TwoDimBarChartViewer.oiEditPoints, true);
        v.setHold(false);
        paint(v, W, H);
        int[] c = centre(v, 0, 2);
        mouse(v, MouseEvent.MOUSE_PRESSED, c[0], c[1]);
        mouse(v, MouseEvent.MOUSE_DRAGGED, pixelOf(v, 0, 8.0), c[1]);
        ds.setReadHold(true);
        assertEquals(8.0, ds.getData(0, 2), 0.1);
        ds.setReadHold(false);
    }

    @Test
    public void hoveringABarOfASubsetLabelsIt() {
        // Only variable 1 is shown. The hand-cursor option is what turns on the hover label this
        // test looks for.
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(data(new double[][] {{1, 2}, {3, 4}}), false);
        v.setHold(true);
        v.setVariables(new int[] {1});
        v.setOption(TwoDimBarChartViewer.oiHandCursor, true);
        v.setHold(false);
        BufferedImage before = paint(v, W, H);
        int[] c = centre(v, 1, 1);
        // A move with click count 0 over bar (1, 1). The label appears in the next paint.
        v.mouseMoved(new MouseEvent(v, MouseEvent.MOUSE_MOVED, 0L, 0, c[0], c[1], 0, false));
        BufferedImage after = paint(v, W, H);
        // Any pixel that differs between the two paints counts as the label having been drawn.
        int changed = 0;
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++)
                if (before.getRGB(x, y) != after.getRGB(x, y)) changed++;
        assertTrue(changed > 0);
    }

    @Test
    public void percentLineAndBarSmoothCurvesRunThroughTheDrawnPercentages() {
        // Variable 0 is 25, 50 and 75 % of the row totals 4, 2 and 4: its linear fit is 25 + 25 x.
        double[][] cols = {{1, 1, 3}, {3, 1, 1}};
        TwoDimGraphViewer[] vs = {new TwoDimLineChartViewer(data(cols), false), new TwoDimBarChartViewer(data(cols), false)};
        int[] percentage = {TwoDimLineChartViewer.oiPercentage, TwoDimBarChartViewer.oiPercentage};
        for (int k = 0; k < vs.length; k++) {
            // A linear smooth over variable 0 alone. The same setup is repeated for each viewer,
            // because each needs its own smooth.
            TwoDimLinearSmooth smooth = new TwoDimLinearSmooth();
            smooth.addVariable(0);
            vs[k].setHold(true);
            vs[k].addSmooth(smooth);
            vs[k].setOption(percentage[k], true);
            vs[k].setHold(false);
            paint(vs[k], W, H);
            // The curve's points exist only after the paint. Each must be valid and sit within 1
            // pixel of the axis-1 pixel of 25 + 25 sx; for sx = 2 that is 75, the third row's
            // percentage.
            TwoDimSmoothPoint[] pts = ((TwoDimSmoothCurve) vs[k].getSmoothCurves().elementAt(0)).itsPoints;
            for (int i = 0; i < pts.length; i++) {
                assertTrue(pts[i].valid);
                assertEquals(pixelOf(vs[k], 1, 25 + 25 * pts[i].sx), pts[i].screenY, 1);
            }
        }
    }

    @Test
    public void barThreeDimFacesKeepTheBarColourOutsideJava2D() {
        TwoDimDataSet ds = data(new double[][] {{2, 3}});
        Status unselected = new Status();
        // Both cells are marked unselected, so the bars draw in colour 2 and not the selected
        // colour 4.
        unselected.selected = false;
        ds.setHold(true);
        ds.setStatus(new int[] {0, 1}, unselected);
        ds.setHold(false);
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(ds, false);
        options(v, new int[] {TwoDimBarChartViewer.oiThreeDim});
        // Red for the unselected colour and blue for the selected one, so blue on the face would
        // show the wrong colour index being used.
        v.getVariableAttributes(0).setColor(2, Color.red);
        v.getVariableAttributes(0).setColor(4, Color.blue);
        paint(v, W, H);
        // The first paint lays out barOrigins and barSizes. This second pass draws the annotations
        // through the AWTGraphicsWrapper into a fresh image, the path the test name calls outside
        // Java2D.
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        v.paintAnnotations(new AWTGraphicsWrapper(img.getGraphics()), W, H);
        // Variable 0, observation 1 is the bar of 3.
        TwoDimPoint o = v.barOrigins[0][1], s = v.barSizes[0][1];
        // The top face of a vertical bar sits just above it, shifted toward the depth.
        int x = o.screenX + s.screenX / 2 + 2, y = o.screenY - 2;
        // The top face must be the bar colour darkened with Color.darker, not the plain colour and
        // not blue.
        assertEquals(Color.red.darker().getRGB(), img.getRGB(x, y));
    }

    /** Error bars of plus and minus err in red for variable v. */
    static void errorBars(VisualViewer viewer, int v, double err) {
        // Sets the error size and turns on both the plus and minus directions, each drawn in the
        // error-bar colour slot.
        VariableAttributes va = viewer.getVariableAttributes(v);
        va.setErrorBarParameter(err);
        va.setOption(VariableAttributes.voiDrawPositiveError, true);
        va.setOption(VariableAttributes.voiDrawNegativeError, true);
        va.setColor(VariableAttributes.vcoiErrorBarColor, Color.red);
    }

    @Test
    public void barsAndComboLinesDrawTheirErrorBars() {
        TwoDimBarChartViewer bar = new TwoDimBarChartViewer(data(new double[][] {{2, 3}}), false);
        errorBars(bar, 0, 1);
        BufferedImage img = paint(bar, W, H);
        // An error of 1 on the bar of 3 spans 2 to 4. The pixel at 2.5 lies inside the bar, so red
        // there shows the error bar is drawn over the bar.
        TwoDimPoint o = bar.barOrigins[0][1], s = bar.barSizes[0][1];
        // The error bar of 3 runs from 2 to 4 through the top of the bar, painted over the bar.
        assertEquals(Color.red.getRGB(), img.getRGB(o.screenX + s.screenX / 2, pixelOf(bar, 1, 2.5)));

        // Variable 0 is drawn as bars, and variable 1 (5 and 6) as a line carrying the error bars.
        TwoDimComboChartViewer combo = new TwoDimComboChartViewer(data(new double[][] {{1, 2}, {5, 6}}), false);
        combo.setHold(true);
        combo.setVariables(new int[] {0});
        combo.setLineVariables(new int[] {1});
        combo.setHold(false);
        errorBars(combo, 1, 1);
        img = paint(combo, W, H);
        TwoDimPoint p = combo.linePoints[0][0];
        // d is the screen distance from 5 down to 4.5. Shifting the first line point (value 5) by
        // d lands on the lower half of its error bar, which runs to 4.
        int d = pixelOf(combo, 1, 4.5) - pixelOf(combo, 1, 5);
        assertEquals(Color.red.getRGB(), img.getRGB(p.screenX, p.screenY + d));
    }

    @Test
    public void comboDrawsBarsAndLinesAndALinePointCanBeSelected() {
        TwoDimComboChartViewer v = new TwoDimComboChartViewer(data(new double[][] {{1, 2, 3}, {3, 1, 2}}), false);
        v.setHold(true);
        v.setVariables(new int[] {0});
        v.setLineVariables(new int[] {1});
        v.setHold(false);
        BufferedImage img = paint(v, W, H);
        // Bars, line and markers together give more than three sampled colours.
        assertTrue(colourCount(img) > 3);
        // Row 0's line marker (3) sits above its bar (1).
        int[] c = centre(v, 1, 0);
        assertNotNull(c);
        // The press at the line marker selects variable 1, observation 0, not the bar beneath it.
        int[] got = click(v, c[0], c[1]);
        assertEquals(1, got[0]);
        assertEquals(0, got[1]);
    }

    @Test
    public void comboThreeDimRibbonsDoNotNeedABarPerLine() {
        TwoDimComboChartViewer v = new TwoDimComboChartViewer(data(new double[][] {{1, 2}, {3, 1}, {2, 2}}), false);
        v.setHold(true);
        // The option constant comes from the bar viewer's class and is set here on the combo
        // viewer.
        v.setOption(TwoDimBarChartViewer.oiThreeDim, true);
        v.setVariables(new int[] {0});
        // Variable 0 is both a bar and a line, and two line variables have no bar. linePoints must
        // still hold one row for each of the three line variables.
        v.setLineVariables(new int[] {0, 1, 2});
        v.setHold(false);
        paint(v, W, H);
        assertEquals(3, v.linePoints.length);
    }

    @Test
    public void comboUpDownBarsWithNoLineVariablesPaintTheBars() {
        TwoDimComboChartViewer v = new TwoDimComboChartViewer(data(new double[][] {{1, 2, 3}, {3, 1, 2}}), false);
        v.setHold(true);
        v.setOption(TwoDimComboChartViewer.oiDrawUpDownBars, true);
        // An empty line list with up-down bars on. The two default variables still give 2 x 3 = 6
        // bar objects.
        v.setLineVariables(new int[0]);
        v.setHold(false);
        paint(v, W, H);
        assertEquals(6, objects(v).size());
    }

    @Test
    public void lineChartPaintsSeriesAndAPointCanBeSelected() {
        TwoDimLineChartViewer v = new TwoDimLineChartViewer(data(new double[][] {{1, 2, 3}, {3, 1, 2}}), false);
        // Colour slot 0 of variable 0 set to red is what the marker at its point must show.
        v.getVariableAttributes(0).setColor(0, Color.red);
        BufferedImage img = paint(v, W, H);
        // points is indexed [variable][observation]. This is variable 0's second point, value 2.
        TwoDimPoint p = v.points[0][1];
        assertEquals(Color.red.getRGB(), img.getRGB(p.screenX, p.screenY));
        int[] got = click(v, p.screenX, p.screenY);
        assertEquals(0, got[0]);
        assertEquals(1, got[1]);
    }

    @Test
    public void lineEditInPercentModeScalesByTheRowTotal() {
        // Row totals are 4 and 8: 50 % of row 1 is 4.
        TwoDimDataSet ds = data(new double[][] {{1, 2}, {3, 6}});
        TwoDimLineChartViewer v = new TwoDimLineChartViewer(ds, false);
        // Both options are set under one hold.
        options(v, new int[] {TwoDimLineChartViewer.oiPercentage, TwoDimLineChartViewer.oiEditPoints});
        paint(v, W, H);
        TwoDimPoint p = v.points[0][1];
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY);
        // The drag targets 50 % on the axis. The written value, 4, is 50 % of the row total before
        // the edit (8), even though 4 of the new total 10 is 40 %.
        mouse(v, MouseEvent.MOUSE_DRAGGED, p.screenX, pixelOf(v, 1, 50.0));
        ds.setReadHold(true);
        assertEquals(4.0, ds.getData(0, 1), 0.2);
        ds.setReadHold(false);
    }

    @Test
    public void timeSeriesDragWritesTheSeriesColumnAndKeepsTheTimestamp() {
        // Two series. setData takes series, timestamp in milliseconds and value, so series 0 holds
        // 1, 2, 3 and series 1 holds 10, 20, 30 at 1000, 2000 and 3000.
        TwoDimTimeSeriesDataSet ds = new TwoDimTimeSeriesDataSet(2, true);
        for (int i = 0; i < 3; i++) {
            ds.setData(0, 1000L * (i + 1), i + 1);
            ds.setData(1, 1000L * (i + 1), 10 * (i + 1));
        }
        ds.setHold(false);
        TwoDimTimeSeriesViewer v = new TwoDimTimeSeriesViewer(ds, false);
        v.setHold(true);
        // Only series 1 is shown, so points[0][1] is its value 20 at 2000.
        v.setVariables(new int[] {1});
        v.setOption(TwoDimLineChartViewer.oiEditPoints, true);
        v.setHold(false);
        paint(v, W, H);
        TwoDimPoint p = v.points[0][1];
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY);
        mouse(v, MouseEvent.MOUSE_DRAGGED, p.screenX, pixelOf(v, 1, 25.0));
        ds.setReadHold(true);
        assertEquals(25.0, ds.getData(1, 1), 1.0);
        // The edit must touch only series 1: series 0's value and the timestamp of the edited
        // point stay as they were.
        assertEquals(2.0, ds.getData(0, 1), 0);
        assertEquals(2000L, ds.getTimeStamp(1, 1));
        ds.setReadHold(false);
    }

    @Test
    public void gridColoursEachCellOnceAndACellCanBeSelected() {
        TwoDimGridViewer v = new TwoDimGridViewer(data(new double[][] {{1, 2, 3}, {3, 1, 2}}), false);
        BufferedImage img = paint(v, W, H);
        assertTrue(colourCount(img) > 3);
        // One chart object for each of the 2 x 3 cells.
        assertEquals(6, objects(v).size());
        int[] c = centre(v, 1, 2);
        assertEquals(1, click(v, c[0], c[1])[0]);

        v.setHold(true);
        v.setGridType(1);
        v.setHold(false);
        assertTrue(colourCount(paint(v, W, H)) > 3);
        // Each box of the smooth grid is tagged with the cell of the value it belongs to.
        Vector objects = objects(v);
        // The smooth grid splits the plot into more boxes than cells, yet every index must stay
        // inside the 2 x 3 table.
        assertTrue(objects.size() > 6);
        for (int i = 0; i < objects.size(); i++) {
            int[] ind = (int[]) ((ChartObject) objects.elementAt(i)).getDataSetIndices();
            assertTrue(ind[0] < 2 && ind[1] < 3);
        }

        // A smaller selection is laid out with cells for it alone.
        v.setHold(true);
        // After narrowing to variable 1, every object is tagged with variable 1.
        v.setVariables(new int[] {1});
        v.setHold(false);
        paint(v, W, H);
        objects = objects(v);
        for (int i = 0; i < objects.size(); i++)
            assertEquals(1, ((int[]) ((ChartObject) objects.elementAt(i)).getDataSetIndices())[0]);
    }

    @Test
    public void gridDrawsNoLevelLabelsWithContoursOffNorContoursBelowTwoValues() {
        TwoDimGridViewer v = new TwoDimGridViewer(data(new double[][] {{10, 40, 25, 5}, {20, -10, 15, 35}}), false);
        BufferedImage img = paint(v, W, H);
        Rectangle pb = v.getPlotBox();
        // With contours off, no black pixel may appear in the plot box inset 2 pixels on each
        // side.
        assertEquals(0, ViewerImages.count(img, Color.black, pb.x + 2, pb.y + 2, pb.x + pb.width - 2, pb.y + pb.height - 2));
        // a single value, and a set with no rows, give the level picker too few values: with contours
        // on, the plot holds only its one cell, or nothing, in one colour
        v.setHold(true);
        v.setVariables(new int[] {1});
        v.setObservations(new int[] {1});
        v.setHold(false);
        // The narrowed viewer and a fresh viewer over two variables with no rows both get contours
        // switched on.
        for (TwoDimGridViewer g : new TwoDimGridViewer[] {v, new TwoDimGridViewer(new TwoDimDataSet(2, 0, false), false)}) {
            options(g, new int[] {TwoDimGridViewer.oiDrawContours});
            img = paint(g, W, H);
            Rectangle b = g.getPlotBox();
            // The colour at the plot centre must fill the whole inset area. A 200 x 100 box, for
            // instance, needs 196 x 96 = 18816 pixels of it.
            Color c = new Color(img.getRGB(b.x + b.width / 2, b.y + b.height / 2));
            assertEquals((b.width - 4) * (b.height - 4), ViewerImages.count(img, c, b.x + 2, b.y + 2, b.x + b.width - 2, b.y + b.height - 2));
        }
    }

    @Test
    public void hiLowCloseCandlesTagTheLowerWickWithTheLowColumn() {
        // high, low, open, close
        TwoDimHiLowCloseViewer v = new TwoDimHiLowCloseViewer(
            data(new double[][] {{9, 8}, {1, 2}, {3, 4}, {6, 7}}), false);
        v.setHold(true);
        // Columns 0 to 3 go to the first four axis slots and the fifth entry is -1.
        v.setAxis(new int[] {0, 1, 2, 3, -1});
        v.setHold(false);
        BufferedImage img = paint(v, W, H);
        assertTrue(colourCount(img) > 2);
        // One pixel above row 0's low point lies on its lower wick. The press must select variable
        // 1 (the low column), observation 0.
        TwoDimPoint low = v.points[TwoDimHiLowCloseViewer.hlciLow][0];
        int[] got = click(v, low.screenX, low.screenY - 1);
        assertEquals(1, got[0]);
        assertEquals(0, got[1]);
    }

    @Test
    public void hiLowCloseBarsAndCandlesDrawNothingAboveTheHighsForAMissingClose() {
        // high, low, open, close
        TwoDimHiLowCloseViewer v = new TwoDimHiLowCloseViewer(
            data(new double[][] {{9, 8, 9}, {1, 2, 1}, {3, 4, 5}, {Double.NaN, 7, 6}}), false);
        // The same viewer is reconfigured for bars and then candles. With oiSkipMissing off, the
        // row whose close is NaN is still drawn.
        for (boolean candles : new boolean[] {false, true}) {
            v.setHold(true);
            v.setAxis(new int[] {0, 1, 2, 3, -1});
            v.setOption(TwoDimHiLowCloseViewer.oiCandlestick, candles);
            v.setOption(GraphViewer.oiSkipMissing, false);
            v.setHold(false);
            paint(v, W, H);
            // No select area may reach the top 10 pixels of the image.
            Vector objects = objects(v);
            // nothing reaches the top edge of the chart, above the highest high
            for (int i = 0; i < objects.size(); i++)
                assertFalse("candles " + candles, ((ChartObject) objects.elementAt(i)).getSelectArea().intersects(new Rectangle(0, 0, W, 10)));
        }
    }

    @Test
    public void hiLowCloseOnASetWithNoRowsDrawsItsAxes() {
        // Four variables and no rows. Drawing more than 100 pixels in the axis colour shows the
        // axes still appear.
        TwoDimHiLowCloseViewer v = new TwoDimHiLowCloseViewer(new TwoDimDataSet(4, 0, false), false);
        BufferedImage img = paint(v, W, H);
        v.setReadHold(true);
        assertTrue(ViewerImages.count(img, v.getAxis(0).getColor(Axis.acoiAxisColor)) > 100);
        v.setReadHold(false);
    }

    @Test
    public void hiLowCloseCentresPointImagesOnBothAxes() {
        TwoDimHiLowCloseViewer v = new TwoDimHiLowCloseViewer(data(new double[][] {{9, 8}, {1, 2}}), false);
        // A solid red 4 x 40 image used as the point image of variable 0.
        BufferedImage tall = new BufferedImage(4, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = tall.createGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, 4, 40);
        g.dispose();
        VariableAttributes va = v.getVariableAttributes(0);
        va.setNumPointImages(1);
        va.setPointImage(0, tall, v);
        BufferedImage img = paint(v, W, H);
        TwoDimPoint high = v.points[TwoDimHiLowCloseViewer.hlciHigh][1];
        // The drawn height is status.size percent of 40. For size 50 it is 20, so the pixels 9
        // above and 9 below the high point must both be red, showing the image is centred on the
        // point vertically.
        int h = high.status.size * 40 / 100;
        assertEquals(Color.red.getRGB(), img.getRGB(high.screenX, high.screenY - h / 2 + 1));
        assertEquals(Color.red.getRGB(), img.getRGB(high.screenX, high.screenY + h / 2 - 1));
    }

    @Test
    public void boxPlotTakesMedianAndQuartilesFromTheSortedValues() {
        // Variable 0's NaN in row 4 leaves four values for its statistics, while variable 1 uses
        // all five.
        TwoDimBoxPlotViewer v = new TwoDimBoxPlotViewer(
            data(new double[][] {{4, 2, 1, 3, Double.NaN}, {5, 1, 4, 2, 3}}), false);
        v.getVariableAttributes(1).setOption(5, true);
        BufferedImage img = paint(v, W, H);
        assertTrue(colourCount(img) > 2);
        // {1,2,3,4}: median 2.5, quartiles 1.5 and 3.5; {1..5}: median 3, quartiles 2 and 4.
        double[][] s = v.statValues;
        assertEquals(2.5, s[TwoDimBoxPlotViewer.si50Percentile][0], 0);
        assertEquals(1.5, s[TwoDimBoxPlotViewer.si25Percentile][0], 0);
        assertEquals(3.5, s[TwoDimBoxPlotViewer.si75Percentile][0], 0);
        assertEquals(3.0, s[TwoDimBoxPlotViewer.si50Percentile][1], 0);
        assertEquals(2.0, s[TwoDimBoxPlotViewer.si25Percentile][1], 0);
        assertEquals(4.0, s[TwoDimBoxPlotViewer.si75Percentile][1], 0);
        // The chart object for variable 1, observation 4 must exist, and a press at its centre
        // selects variable 1.
        int[] c = centre(v, 1, 4);
        assertNotNull(c);
        assertEquals(1, click(v, c[0], c[1])[0]);
    }
}
