/*
 * Tests the 2-D point viewers (plain, bubble, cross, pie and vector scatter) and the contour
 * viewer. Each test builds its own small data set and viewer, paints it into a W x H image through
 * ViewerImages.paint and counts inked or coloured pixels around the points' laid-out screen
 * coordinates. Some tests then feed mouse events and check which observations change selection.
 * Screen coordinates in the points arrays are only read after a paint. Viewers built with a true
 * second argument are configured first and then released with setHold(false).
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.selected;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The 2-D point viewers and the contour viewer: painted into an image and driven with mouse events. */
public class TwoDimPointViewerTest {

    /**
     * Image size for every paint; count clamps its box to this area, so a box near an edge covers
     * fewer pixels.
     */
    static final int W = 300, H = 200;

    /** Columns x, y, size, dx, dy over four observations. */
    static TwoDimDataSet data() {
        // Each inner array is one variable over observations 0..3, so observation o is (d[0][o],
        // d[1][o]): point 1 is (2, 4), point 3 is (4, 3) with vector (0, 1).
        double[][] d = {{1, 2, 3, 4}, {1, 4, 2, 3}, {1, 2, 3, 4}, {0.5, 0.5, -0.5, 0}, {0.5, -0.5, 0.5, 1}};
        // Five variables by four observations; values go in through setData before setHold(false)
        // is called at the end.
        TwoDimDataSet ds = new TwoDimDataSet(d.length, 4, true);
        for (int v = 0; v < d.length; v++)
            for (int o = 0; o < 4; o++)
                ds.setData(v, o, d[v][o]);
        ds.setHold(false);
        return ds;
    }

    /** A 6 x 4 grid (x = dimension 0, y = dimension 1) of x + y * y. */
    static ThreeDimDataSet grid() {
        // Values run from 0 at (0, 0) up to 5 + 3 * 3 = 14 at (5, 3); for example (2, 1) holds 3.
        ThreeDimDataSet ds = new ThreeDimDataSet(6, 4, 1, true);
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 4; y++)
                ds.setData(x, y, 0, x + y * y);
        ds.setHold(false);
        return ds;
    }

    /** Pixels of colour c (any colour but white when c is null) in the box of half size r around (x, y). */
    static int count(BufferedImage img, Color c, int x, int y, int r) {
        int n = 0;
        for (int i = Math.max(0, x - r); i <= Math.min(W - 1, x + r); i++)
            for (int j = Math.max(0, y - r); j <= Math.min(H - 1, y + r); j++)
                if (c == null ? img.getRGB(i, j) != Color.white.getRGB() : img.getRGB(i, j) == c.getRGB()) n++;
        return n;
    }

    /** Axis ai of v, read under the viewer's read hold. */
    static Axis axis(TwoDimGraphViewer v, int ai) {
        // The hold is dropped in the finally block, so it is released even if getAxis throws.
        v.setReadHold(true);
        try {
            return v.getAxis(ai);
        } finally {
            v.setReadHold(false);
        }
    }

    /** The pixels of v painted W x H. */
    static int[] pixels(VisualViewer v) {
        // Row-major ARGB array of W * H entries with scan width W, so two viewers can be compared
        // pixel for pixel with assertArrayEquals.
        return paint(v, W, H).getRGB(0, 0, W, H, null, 0, W);
    }

    static void release(VisualViewer v) {
        v.setHold(false);
    }

    /** Paints v, checks that point (series s, observation o) is drawn, and that a click on it toggles its selection. */
    static BufferedImage paintAndClick(TwoDimPointViewer v, int s, int o, int col) {
        // Painting first lays out the points, so the screen coordinates read next belong to this
        // image.
        BufferedImage img = paint(v, W, H);
        TwoDimPoint p = v.points[s][o];
        assertTrue(p.valid);
        assertTrue("marker drawn", count(img, null, p.screenX, p.screenY, 10) > 0);
        // A 7 x 7 box around (5, H - 5), near the bottom-left corner, must stay white.
        assertEquals("nothing far from the points", 0, count(img, null, 5, H - 5, 3));
        DataSet ds = v.getDataSet();
        // col is the data-set column whose selection is read for observation o.
        boolean before = selected(ds, col, o);
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY, 1);
        assertEquals(!before, selected(ds, col, o));
        // The neighbour wraps, so o = 3 checks observation 0; it must keep its old state, so the
        // click selects one observation only.
        assertEquals(before, selected(ds, col, (o + 1) % 4));
        return img;
    }

    @Test
    public void scatterDrawsItsPointsAndAClickSelectsOne() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), false);
        BufferedImage img = paintAndClick(v, 0, 1, 0);
        // another symbol draws another marker
        TwoDimPoint p = v.points[0][2];
        // Inked pixels in an 11 x 11 box around point 2 (3, 2) with the default symbol; a
        // different symbol must change this count.
        int square = count(img, null, p.screenX, p.screenY, 5);
        v.setSymbol(2);
        assertTrue(count(paint(v, W, H), null, p.screenX, p.screenY, 5) != square);
        // the axes span the data: x 1..4 left to right, y 1..4 bottom to top
        assertTrue(v.points[0][0].screenX < v.points[0][3].screenX);
        // Screen y grows downward, so point 1 (y = 4) has a smaller screenY than point 0 (y = 1).
        assertTrue(v.points[0][1].screenY < v.points[0][0].screenY);
    }

    @Test
    public void theHoverLabelGoesToTheSeriesOfTheHitColumns() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        // Axis columns 1 and 2 are plotted, so the hit names columns {1, 2} and not {0, 1}.
        v.setAxis(new int[] {1, 2});
        v.setOption(VisualViewer.oiHandCursor, true);
        v.setHold(false);
        paint(v, W, H);
        TwoDimPoint p = v.points[0][1];
        // A move with no button over point 1 sets the hover target; the repaint then has to draw
        // the label within 3 pixels of it.
        mouse(v, MouseEvent.MOUSE_MOVED, p.screenX, p.screenY, 1);
        // the hit names columns {1, 2}: the label is looked up in series 0, not in a series 1
        assertTrue(count(paint(v, W, H), null, p.screenX, p.screenY, 3) > 0);
    }

    @Test
    public void bubbleAndPieScattersLabelAHoveredPoint() {
        TwoDimBubbleScatterViewer b = new TwoDimBubbleScatterViewer(data(), true);
        b.setBubble(2);
        TwoDimPieScatterViewer p = new TwoDimPieScatterViewer(data(), true);
        p.setVariables(new int[] {2, 3});
        // The same label check is run on the bubble viewer sized by column 2 and on the pie viewer
        // slicing columns 2 and 3.
        for (TwoDimPointViewer v : new TwoDimPointViewer[] {b, p}) {
            v.setOption(VisualViewer.oiLabelAllPoints, true);
            release(v);
            paint(v, W, H);
            int x = v.points[0][1].screenX, y = v.points[0][1].screenY;
            // the hover object is selectPoint's int[][]: the label drawn for it, alone on a blank
            // image (the paint draws it over the same label), is at the point
            BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, W, H);
            v.setReadHold(true);
            // findHitObject returns the hover object for the point's pixel, and drawLabelAt draws
            // only that label onto the blank image.
            v.drawLabelAt(new AWTGraphicsWrapper(g), W, H, v.findHitObject(x, y));
            v.setReadHold(false);
            // The label may sit anywhere in the 81 x 81 box around the point.
            assertTrue(count(img, null, x, y, 40) > 0);
        }
    }

    @Test
    public void bubbleScatterDrawsBubblesSizedByTheThirdColumn() {
        TwoDimBubbleScatterViewer v = new TwoDimBubbleScatterViewer(data(), true);
        v.setBubble(2);
        release(v);
        // Point 3 is (4, 3) with size 4, the largest bubble, and the click toggles column 0 of
        // observation 3.
        paintAndClick(v, 0, 3, 0);
        // the largest value gets the largest bubble, the smallest none
        assertTrue(v.bubbleScales[3] > v.bubbleScales[1]);
        assertEquals(0, v.bubbleScales[0]);
    }

    @Test
    public void crossScatterDrawsEachPairAsASeries() {
        TwoDimCrossScatterViewer v = new TwoDimCrossScatterViewer(data(), true);
        // Two pairs give two series, series 1 plotting column 2 against column 0.
        v.setCrossVariables(new int[][] {{0, 1}, {0, 2}});
        release(v);
        assertEquals(2, v.getNumVariables());
        paintAndClick(v, 1, 2, 0);
        // the second pair plots column 2 (1, 2, 3, 4) against column 0: a rising line
        assertTrue(v.points[1][3].screenY < v.points[1][0].screenY);
    }

    @Test
    public void pieScatterDrawsAPieAtEachPoint() {
        TwoDimPieScatterViewer v = new TwoDimPieScatterViewer(data(), true);
        v.setVariables(new int[] {2, 3});
        v.setOption(GraphViewer.oiDrawLegend, true);
        release(v);
        BufferedImage img = paint(v, W, H);
        TwoDimPoint p = v.points[0][1];
        // Colour index 0 of each variable's attributes is the colour its slice must show within 6
        // pixels of point 1.
        Color c0 = v.getVariableAttributes(2).getColor(0), c1 = v.getVariableAttributes(3).getColor(0);
        assertTrue("slice of variable 2", count(img, c0, p.screenX, p.screenY, 6) > 0);
        assertTrue("slice of variable 3", count(img, c1, p.screenX, p.screenY, 6) > 0);
        // the legend names the two variables in their slice colours
        java.awt.Rectangle lb = v.getLegendBox();
        // find, from TwoDimGraphViewerTest, searches the legend rectangle for a pixel of the given
        // colour.
        assertTrue(TwoDimGraphViewerTest.find(img, lb, c0) != null && TwoDimGraphViewerTest.find(img, lb, c1) != null);
        boolean before = selected(v.getDataSet(), 0, 1);
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY, 1);
        assertEquals(!before, selected(v.getDataSet(), 0, 1));
        // option 77 (auto-include) reaches the multi-scatter slot: a data change selects every variable
        v.setHold(true);
        // The option is set while the viewer hold is on and takes effect when the hold is
        // released.
        v.setOption(TwoDimMultiScatterViewer.oiAutoIncludeVariables, true);
        v.setHold(false);
        DataSet ds = v.getDataSet();
        // The data set's own hold wraps the edit, so changing x of observation 0 to 1.5 arrives as
        // one change.
        ds.setHold(true);
        ds.setData(new int[] {0, 0}, 1.5);
        ds.setHold(false);
        v.setReadHold(true);
        // Slot 4, the dy column, is included once every variable is selected.
        assertEquals(4, v.getVarIndex(4));
        v.setReadHold(false);
    }

    @Test
    public void pieScattersWithNoVariablesStillDrawTheirPoints() {
        TwoDimPieScatterViewer p = new TwoDimPieScatterViewer(data(), true);
        // The cast fixes the null argument's type to int[].
        p.setVariables((int[]) null);
        release(p);
        BufferedImage img = paint(p, W, H);
        assertTrue(count(img, null, p.points[0][1].screenX, p.points[0][1].screenY, 10) > 0);
        // The same null variable list is tried on the 3-D pie scatter, whose first laid-out data
        // point must still be found.
        ThreeDimPieScatterViewer t = ThreeDimViewerTest.tilt(new ThreeDimPieScatterViewer(ThreeDimViewerTest.data(1), false));
        t.setHold(true);
        t.setVariables((int[]) null);
        t.setHold(false);
        paint(t, W, H);
        assertNotNull(ThreeDimViewerTest.firstValid(t.dataPoints));
    }

    @Test
    public void bubbleScatterLinesStartAtTheFirstValidPoint() {
        TwoDimDataSet ds = data();
        ds.setHold(true);
        // Observation 0 loses its y value, so point 0 is missing and the first valid point is
        // observation 1.
        ds.setData(1, 0, Double.NaN);
        ds.setHold(false);
        TwoDimBubbleScatterViewer v = new TwoDimBubbleScatterViewer(ds, true);
        v.setBubble(2);
        // Option 4 and colour slot 3 on variable 0 are what draw the red lines checked below.
        v.getVariableAttributes(0).setOption(4, true);
        v.getVariableAttributes(0).setColor(3, Color.red);
        // With missing values not skipped, the line must still not start from the missing point.
        v.setOption(GraphViewer.oiSkipMissing, false);
        release(v);
        BufferedImage img = paint(v, W, H);
        assertTrue(count(img, Color.red, v.points[0][2].screenX, v.points[0][2].screenY, 10) > 0);
        // No red may appear in the 21 x 21 box at the top-left corner, well away from every
        // plotted point.
        assertEquals(0, count(img, Color.red, 10, 10, 10));
    }

    @Test
    public void vectorScatterDrawsArrowsAndWidensTheAxesToTheirTips() {
        TwoDimVectorScatterViewer v = new TwoDimVectorScatterViewer(data(), true);
        // Arrows take dx from column 3 and dy from column 4.
        v.setVectorAxis(new int[] {3, 4});
        v.getVariableAttributes(0).setOption(VariableAttributes.voiDrawPoint, true);
        release(v);
        BufferedImage img = paintAndClick(v, 0, 2, 0);
        // point 3 = (4, 3) plus (0, 1) reaches y 4, so the y axis is widened to the arrow's tip
        assertTrue(axis(v, 1).getMax() >= 4);
        TwoDimAxisRenderer xr = TwoDimGraphViewerTest.r(v, 0);
        TwoDimAxisRenderer yr = TwoDimGraphViewerTest.r(v, 1);
        // The shaft from (4, 3) to (4, 4) passes y = 3.6, checked in a 3 x 3 box.
        assertTrue("arrow shaft", count(img, null, xr.toPixel(4), yr.toPixel(3.6), 1) > 0);
    }

    @Test
    public void aNewVectorScatterTakesItsArrowsFromColumnsZeroAndOne() {
        // a keeps its default arrow columns, b is set to {0, 1}; identical pixels show the default
        // is columns 0 and 1.
        TwoDimVectorScatterViewer a = new TwoDimVectorScatterViewer(data(), false), b = new TwoDimVectorScatterViewer(data(), true);
        b.setVectorAxis(new int[] {0, 1});
        release(b);
        assertArrayEquals(pixels(a), pixels(b));
    }

    @Test
    public void contourDrawsLinesOverANonSquareGridWithAGradientLegend() {
        TwoDimContourViewer v = new TwoDimContourViewer(grid(), true);
        release(v);
        BufferedImage img = paint(v, W, H);
        // x spans the 6 columns, y the 4 rows
        assertEquals(0, axis(v, 0).getMin(), 0);
        assertEquals(5, axis(v, 0).getMax(), 0);
        assertEquals(3, axis(v, 1).getMax(), 0);
        // every level has a line, including those that cross cells beyond the fourth column
        TwoDimAxisRenderer xr = TwoDimGraphViewerTest.r(v, 0);
        TwoDimAxisRenderer yr = TwoDimGraphViewerTest.r(v, 1);
        int ink = 0;
        // Only pixels between x = 4 and x = 5, kept 2 pixels away from both, and at y = 0.5 are
        // scanned, one pixel at a time.
        for (int x = xr.toPixel(4) + 2; x < xr.toPixel(5) - 2; x++)
            ink += count(img, null, x, yr.toPixel(0.5), 0);
        assertTrue("a line crosses the last column", ink > 0);
        // the gradient legend right of the plot: the max colour (blue) above the min colour (red)
        java.awt.Rectangle lb = v.getLegendBox();
        assertTrue(lb.x > xr.toPixel(5));
        // Samples are taken down the middle of the legend, a quarter and three quarters of its
        // height from the top.
        Color top = new Color(img.getRGB(lb.x + lb.width / 2, lb.y + lb.height / 4));
        Color bottom = new Color(img.getRGB(lb.x + lb.width / 2, lb.y + lb.height * 3 / 4));
        assertTrue(top + " over " + bottom, top.getBlue() > top.getRed() && bottom.getRed() > bottom.getBlue());
        // Legend text for level 1 must exist.
        assertNotNull(v.getLegendText(1));
    }

    @Test
    public void drawOutsideValuesSetOnTheScatterViewerPlacesPointsBeyondTheAxis() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        // The x axis stops at 3 while point 3 has x = 4, so that point falls outside it.
        axis(v, 0).setMax(3);
        v.setHold(false);
        paint(v, W, H);
        assertFalse(v.points[0][3].valid);
        v.setHold(true);
        v.setOption(TwoDimScatterViewer.oiDrawOutsideValues, true);
        v.setHold(false);
        paint(v, W, H);
        // With outside values drawn, point 3 is laid out again, right of the plot box's right
        // edge.
        assertTrue(v.points[0][3].valid);
        assertTrue(v.points[0][3].screenX > v.getPlotBox().x + v.getPlotBox().width);
    }

    /**
     * The timeout fails the test if the log switch on a painted viewer does not finish within 5000
     * ms.
     */
    @Test(timeout = 5000)
    public void aLogScaleSetOnAPaintedScatterDrawsAsOneSetBeforeTheFirstPaint() {
        TwoDimDataSet ds = data();
        ds.setHold(true);
        // x of observation 3 becomes 10000, so the x range spans 1 to 10000.
        ds.setData(0, 3, 10000);
        ds.setHold(false);
        TwoDimScatterViewer a = new TwoDimScatterViewer(ds, false), b = new TwoDimScatterViewer(ds, false);
        paint(b, W, H);
        // b's axis still holds the linear range 1..10000 when the switch lays it out again
        axis(a, 0).setOption(Axis.aoiLogarithmicScale, true);
        axis(b, 0).setOption(Axis.aoiLogarithmicScale, true);
        // a switches to log before its first paint, b after one; both must then paint the same
        // pixels.
        assertArrayEquals(pixels(a), pixels(b));
    }

    @Test
    public void aSmoothOnLogAxesRunsThroughPointsOnALine() {
        // y = 10 x: on log axes the points lie on log y = log x + 1, and so does their linear fit
        TwoDimDataSet ds = new TwoDimDataSet(2, 5, true);
        for (int o = 0; o < 5; o++) {
            ds.setData(0, o, Math.pow(10, o));
            ds.setData(1, o, Math.pow(10, o + 1));
        }
        ds.setHold(false);
        TwoDimScatterViewer v = new TwoDimScatterViewer(ds, true);
        TwoDimLinearSmooth smooth = new TwoDimLinearSmooth();
        // The linear smooth fits variable 0, drawn against both log axes.
        smooth.addVariable(0);
        v.addSmooth(smooth);
        v.getAxis(0).setOption(Axis.aoiLogarithmicScale, true);
        v.getAxis(1).setOption(Axis.aoiLogarithmicScale, true);
        release(v);
        paint(v, W, H);
        // Points of the first smooth curve, laid out by the paint.
        TwoDimSmoothPoint[] pts = ((TwoDimSmoothCurve) v.getSmoothCurves().elementAt(0)).itsPoints;
        for (int i = 0; i < pts.length; i++) {
            assertTrue(pts[i].valid);
            // The checks read sx and toPixel's argument in log10 units: a smooth point at sx = 2
            // (x = 100) must sit at the y pixel of 3 (y = 1000), within one pixel either way.
            assertEquals(TwoDimGraphViewerTest.r(v, 0).toPixel(pts[i].sx), pts[i].screenX, 1);
            assertEquals(TwoDimGraphViewerTest.r(v, 1).toPixel(pts[i].sx + 1), pts[i].screenY, 1);
        }
    }

    @Test
    public void thePointSizeParameterScalesTheMarkersAndTheirHitBoxes() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), false);
        // Ink around point 1 at the default marker size, counted in a 31 x 31 box.
        int small = count(paint(v, W, H), null, v.points[0][1].screenX, v.points[0][1].screenY, 15);
        v.setParameter(TwoDimScatterViewer.piPointSize, 300);
        TwoDimPoint p = v.points[0][1];
        BufferedImage img = paint(v, W, H);
        // A threefold wider marker has nine times the area; the check asks only for more than four
        // times.
        assertTrue(count(img, null, p.screenX, p.screenY, 15) > 4 * small);
        // 8 pixels off centre: outside the 6 pixel marker, inside the 18 pixel one
        boolean before = selected(v.getDataSet(), 0, 1);
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX + 8, p.screenY, 1);
        assertEquals(!before, selected(v.getDataSet(), 0, 1));
    }

    @Test
    public void theBubbleRubberBandMeetsTheBubbleAsPainted() {
        TwoDimBubbleScatterViewer v = new TwoDimBubbleScatterViewer(data(), true);
        v.setBubble(2);
        // Bubbles are drawn at a point size of 150 here, and the hit must match that size.
        v.setParameter(TwoDimScatterViewer.piPointSize, 150);
        v.setHold(false);
        BufferedImage img = paint(v, W, H);
        TwoDimPoint p = v.points[0][3];
        int rad = 0;
        // Steps left from the centre while the next pixel is inked, taking at least 2 steps, so
        // screenX - rad is the leftmost inked pixel of the run.
        while (count(img, null, p.screenX - rad - 1, p.screenY, 0) > 0 || rad < 2)
            rad++;
        // a small box just inside the painted outline
        java.util.Vector found = new java.util.Vector();
        // A 2 x 2 box placed on that outline pixel must catch bubble 3 and nothing else.
        v.collectSelectedPoints(new ChartBounds(p.screenX - rad, p.screenY - 1, 2, 2), found);
        assertEquals(1, found.size());
        // Each found item is the int[][] hit object, whose second row starts with the observation
        // index.
        assertEquals(3, ((int[][]) found.elementAt(0))[1][0]);
    }

    @Test
    public void hitTestBoxesFindsAPointInsideItsBox() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), false);
        paint(v, W, H);
        // A single hand-made point at (10, 20) with box sizes (30, 40), tested without any painted
        // layout.
        TwoDimPoint[] pts = {new TwoDimPoint()}, sizes = {new TwoDimPoint()};
        pts[0].valid = true;
        pts[0].screenX = 10;
        pts[0].screenY = 20;
        sizes[0].screenX = 30;
        sizes[0].screenY = 40;
        assertNotNull(v.hitTestBoxes(pts, sizes, 0, 25, 50, 0, 0));
        // The hit (25, 50) is inside the box and the miss (25, 65), 15 pixels lower, is outside
        // it.
        assertNull(v.hitTestBoxes(pts, sizes, 0, 25, 65, 0, 0));
    }

    @Test
    public void theSeriesCanComeFromTheVariableCollection() {
        TwoDimVectorDataSet ds = new TwoDimVectorDataSet(3, 4, true);
        TwoDimDataSet src = data();
        src.setReadHold(true);
        // Copies the first three columns (x, y, size) of data(), reading them under the source's
        // read hold.
        for (int c = 0; c < 3; c++)
            for (int o = 0; o < 4; o++)
                ds.setData(c, o, src.getData(new int[] {c, o}));
        src.setReadHold(false);
        ds.setHold(false);
        TwoDimCrossScatterViewer v = new TwoDimCrossScatterViewer(ds, true);
        // Series are taken from the viewer's variable collection instead of from the data set
        // columns.
        v.setUseVariableCollection(true);
        v.setCrossVariables(new int[][] {{0, 1}, {0, 2}});
        // more series than default colours: the rest get random ones
        assertNotNull(v.createVariableAttributes(TwoDimPointViewer.defaultColors.length + 1).getColor(0));
        v.setHold(false);
        paintAndClick(v, 1, 2, 0);
        assertEquals(2, v.getVariableCollection().size());
        // The second pair (column 2 against column 0) rises from observation 0 to 3, as in the
        // data-set case.
        assertTrue(v.points[1][3].screenY < v.points[1][0].screenY);
        // the second pair dropped and put back is drawn again; the first pair dropped is gone
        VariableCollection vc = v.getVariableCollection();
        int[] first = {v.points[0][1].screenX, v.points[0][1].screenY};
        int[] second = {v.points[1][3].screenX, v.points[1][3].screenY};
        v.setHold(true);
        // Removing index 1 takes out the second pair; it is added back after a paint without it.
        Variable dropped = vc.remove(1);
        v.setHold(false);
        paint(v, W, H);
        v.setHold(true);
        vc.add(dropped);
        v.setHold(false);
        assertTrue(count(paint(v, W, H), null, second[0], second[1], 3) > 0);
        v.setHold(true);
        // After the re-add the first pair is at index 0, so this drops the first pair.
        vc.remove(0);
        v.setHold(false);
        assertEquals(0, count(paint(v, W, H), null, first[0], first[1], 3));
    }

    @Test
    public void errorBarsReachTheFixedAmountAboveAndBelowEachPoint() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        // Error bars need the viewer option and, below, the per-variable positive and negative
        // options.
        v.setOption(TwoDimGraphViewer.oiDrawErrorBars, true);
        VariableAttributes va = v.getVariableAttributes(0);
        va.setOption(VariableAttributes.voiDrawPositiveError, true);
        va.setOption(VariableAttributes.voiDrawNegativeError, true);
        // A fixed amount of 0.5 above and below each y value.
        va.setErrorBarParameter(0.5);
        v.setHold(false);
        BufferedImage img = paint(v, W, H);
        TwoDimAxisRenderer yr = TwoDimGraphViewerTest.r(v, 1);
        int x = v.points[0][2].screenX;
        // point 2 = (3, 2): the bar runs from 1.5 to 2.5
        assertTrue(count(img, null, x, yr.toPixel(2.4), 0) > 0);
        assertTrue(count(img, null, x, yr.toPixel(1.6), 0) > 0);
        // 2.7 lies beyond the bar's end at 2.5, so no ink may be there.
        assertEquals(0, count(img, null, x, yr.toPixel(2.7), 0));
        va.setErrorBarType(VariableAttributes.ebtiPercentage);
        va.setErrorBarParameter(50);
        v.setReadHold(true);
        // At column 1, observation 2 the value is 2, and 50 percent of it added gives 3.0 as the
        // third returned value.
        assertEquals(3.0, v.getRangeValues(va, new int[] {1, 2})[2], 1e-9);
        v.setReadHold(false);
    }

    @Test
    public void contourFillsTheBandsBetweenLevelsAndLabelsEachLevel() {
        TwoDimContourViewer v = new TwoDimContourViewer(grid(), true);
        // With fill on, the bands between levels are painted as well as the lines.
        v.setOption(TwoDimContourViewer.oiFillContours, true);
        release(v);
        BufferedImage img = paint(v, W, H);
        TwoDimAxisRenderer xr = TwoDimGraphViewerTest.r(v, 0);
        TwoDimAxisRenderer yr = TwoDimGraphViewerTest.r(v, 1);
        // low values (bottom left) and high values (top right) lie in bands of different colours
        Color low = new Color(img.getRGB(xr.toPixel(0.2), yr.toPixel(0.2)));
        Color high = new Color(img.getRGB(xr.toPixel(4.8), yr.toPixel(2.8)));
        assertFalse(Color.white.equals(low));
        assertTrue(low + " / " + high, low.getRed() > low.getBlue() && high.getBlue() > high.getRed());
        // the level labels are the black text inside the plot, e.g. the level "2" on its line
        java.awt.Rectangle pb = v.getPlotBox();
        // Black pixels are counted in a square centred on the plot, 2 pixels inside its height.
        int black = count(img, Color.black, pb.x + pb.width / 2, pb.y + pb.height / 2, pb.height / 2 - 2);
        assertTrue(black > 20);
        // The first contour level formats as the label "2".
        assertEquals(v.formatPointLabel(v.contourLevels[0]), "2");
        // fewer levels asked for, fewer levels drawn
        int levels = v.contourLevels.length;
        v.setHold(true);
        // Fewer contours are asked for, and updateViewer runs while the hold is still on, before
        // the repaint.
        v.setParameter(TwoDimContourViewer.piNumContours, 2);
        v.updateViewer();
        v.setHold(false);
        paint(v, W, H);
        assertTrue(levels + " -> " + v.contourLevels.length, v.contourLevels.length < levels);
    }
}
