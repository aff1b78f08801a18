/*
 * Checks how the two-dimensional viewers answer mouse input and draw extras. It covers rubber-band
 * selection, point dragging that writes back to the data set, box zoom and reset, threshold,
 * smooth, legend, region, axis and tick clicks, secondary axes and a scrollable legend. Most tests
 * build a viewer on the shared test data, register a Heard recorder, release the hold and paint at
 * W by H. They then press at pixels taken from the axis renderers' toPixel, so positions follow
 * the data values rather than fixed coordinates.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.H;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.W;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.count;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.data;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

/** TwoDimGraphViewer's interactions and rules, driven through the scatter viewers. */
public class TwoDimGraphViewerTest {

    /**
     * One recorder for all listener kinds. seen keeps every event in arrival order, so tests read
     * its size, its first element or its last.
     */
    static class Heard implements ImageBoxListener, AxisListener, TickListener, ThresholdListener, LegendListener, SmoothListener, SelectListener, ZoomListener {
        Vector seen = new Vector();
        public void processAxisEvent(AxisEvent e) { seen.addElement(e); }
        public void processImageBoxEvent(ImageBoxEvent e) { seen.addElement(e); }
        public void processTickEvent(TickEvent e) { seen.addElement(e); }
        public void processThresholdEvent(ThresholdEvent e) { seen.addElement(e); }
        public void processLegendEvent(LegendEvent e) { seen.addElement(e); }
        public void processSmoothEvent(SmoothEvent e) { seen.addElement(e); }
        public void processSingleSelectEvent(SingleSelectEvent e) { seen.addElement(e); }
        public void processMultiSelectEvent(MultiSelectEvent e) { seen.addElement(e); }
        public void processGroupSelectEvent(GroupSelectEvent e) { seen.addElement(e); }
        public void processZoomEvent(ZoomEvent e) { seen.addElement(e); }
    }

    /** A region filled red inside its bounds. */
    static class RedBox implements Region {
        public void paint(MetaGraphicsIF g, Rectangle bounds, Rectangle clip) {
            g.setColor(Color.red);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }
        /**
         * A hit is decided by the bounds alone, and getOutline gives no polygon.
         */
        public boolean inside(int x, int y, Rectangle bounds, Rectangle clip) { return bounds.contains(x, y); }
        public Polygon getOutline(Rectangle bounds, Rectangle clip) { return null; }
    }

    /**
     * The renderer of axis ai; its toPixel turns a data value into a screen coordinate on that
     * axis.
     */
    static TwoDimAxisRenderer r(TwoDimGraphViewer v, int ai) {
        return (TwoDimAxisRenderer) TwoDimPointViewerTest.axis(v, ai).getRenderer();
    }

    /**
     * A press, one drag step and a release, all with button 1.
     */
    static void drag(VisualViewer v, int x0, int y0, int x1, int y1) {
        mouse(v, MouseEvent.MOUSE_PRESSED, x0, y0, 1);
        mouse(v, MouseEvent.MOUSE_DRAGGED, x1, y1, 1);
        mouse(v, MouseEvent.MOUSE_RELEASED, x1, y1, 1);
    }

    @Test
    public void aRubberBandSelectsThePointsInsideIt() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        Heard h = new Heard();
        v.addSelectListener(h);
        v.setHold(false);
        paint(v, W, H);
        TwoDimPoint[] p = v.points[0];
        // points 0 = (1, 1) and 2 = (3, 2); point 1 = (2, 4) lies above the band
        drag(v, p[0].screenX - 5, p[2].screenY - 5, p[2].screenX + 5, p[0].screenY + 5);
        // The group select is the last event. Index 1 of each inner single select is the
        // observation, which gives [0, 2].
        GroupSelectEvent g = (GroupSelectEvent) h.seen.lastElement();
        Vector obs = new Vector();
        for (int i = 0; i < g.getEvents().size(); i++)
            obs.addElement(new Integer(((SingleSelectEvent) g.getEvents().elementAt(i)).getIndex(1)));
        assertEquals("[0, 2]", obs.toString());
    }

    @Test
    public void draggingAPointWritesItsNewPositionToTheDataSet() {
        TwoDimDataSet ds = data();
        TwoDimScatterViewer v = new TwoDimScatterViewer(ds, true);
        // Point editing is switched on so that a drag moves the point.
        v.setOption(VisualViewer.oiEditPoints, true);
        v.setHold(false);
        paint(v, W, H);
        TwoDimPoint p = v.points[0][1];
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY, 1);
        // Dragging to the pixels of (2.5, 3.5) writes columns 0 and 1 of observation 1; the 0.05
        // tolerance allows for pixel rounding.
        mouse(v, MouseEvent.MOUSE_DRAGGED, r(v, 0).toPixel(2.5), r(v, 1).toPixel(3.5), 1);
        ds.setReadHold(true);
        assertEquals(2.5, ds.getData(new int[] {0, 1}), 0.05);
        assertEquals(3.5, ds.getData(new int[] {1, 1}), 0.05);
        ds.setReadHold(false);
    }

    @Test
    public void draggingACrossScatterPointWritesBothItsColumns() {
        TwoDimDataSet ds = data();
        TwoDimCrossScatterViewer v = new TwoDimCrossScatterViewer(ds, true);
        v.setCrossVariables(new int[][] {{0, 1}, {0, 2}});
        v.setOption(VisualViewer.oiEditPoints, true);
        v.setHold(false);
        paint(v, W, H);
        // both pairs put observation 0 at (1, 1); the last series is tried first
        TwoDimPoint p = v.points[1][0];
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY, 1);
        mouse(v, MouseEvent.MOUSE_DRAGGED, r(v, 0).toPixel(1.5), r(v, 1).toPixel(2.5), 1);
        ds.setReadHold(true);
        assertEquals(1.5, ds.getData(new int[] {0, 0}), 0.05);
        assertEquals(2.5, ds.getData(new int[] {2, 0}), 0.05);
        // Column 1 stays at 1, so only the dragged pair's columns 0 and 2 change.
        assertEquals(1, ds.getData(new int[] {1, 0}), 0);
        ds.setReadHold(false);
    }

    @Test
    public void aBoxZoomsTheAxesToIt() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        Heard h = new Heard();
        v.addZoomListener(h);
        // Zoom must be allowed on each axis.
        TwoDimPointViewerTest.axis(v, 0).setOption(Axis.aoiAllowZoom, true);
        TwoDimPointViewerTest.axis(v, 1).setOption(Axis.aoiAllowZoom, true);
        v.setHold(false);
        paint(v, W, H);
        // A drag from (1.5, 3.5) down to (3.5, 1.5) in data terms.
        drag(v, r(v, 0).toPixel(1.5), r(v, 1).toPixel(3.5), r(v, 0).toPixel(3.5), r(v, 1).toPixel(1.5));
        paint(v, W, H);
        // The box produces exactly one zoom event.
        assertEquals(1, h.seen.size());
        // 1.5 .. 3.5 on both axes, with the ends rounded out to whole ticks
        assertEquals(1, TwoDimPointViewerTest.axis(v, 0).getMin(), 0);
        assertEquals(3.5, TwoDimPointViewerTest.axis(v, 0).getMax(), 0);
        assertEquals(1, TwoDimPointViewerTest.axis(v, 1).getMin(), 0);
        assertEquals(3, TwoDimPointViewerTest.axis(v, 1).getMax(), 0);
        // Observation 3 lies outside the zoomed range and is no longer plotted.
        assertFalse(v.points[0][3].valid);
        v.setHold(true);
        v.zoomReset();
        v.setHold(false);
        paint(v, W, H);
        // After zoomReset the X maximum is back at 4, and observation 3 shows again.
        assertEquals(4, TwoDimPointViewerTest.axis(v, 0).getMax(), 0);
        assertTrue(v.points[0][3].valid);
    }

    @Test
    public void aClickOnAThresholdLineFiresAThresholdEvent() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        Heard h = new Heard();
        // Threshold 0 sits on the Y axis at 2.5.
        TwoDimPointViewerTest.axis(v, 1).setThreshold(0, 2.5);
        v.addThresholdListener(h);
        v.setHold(false);
        paint(v, W, H);
        // This press lands on the threshold line. The second press, one unit higher, hits nothing
        // and adds no event.
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(1.5), r(v, 1).toPixel(2.5), 1);
        ThresholdEvent e = (ThresholdEvent) h.seen.lastElement();
        assertEquals(1, e.getAxisIndex());
        assertEquals(0, e.getThresholdIndex());
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(1.5), r(v, 1).toPixel(3.5), 1);
        assertEquals(1, h.seen.size());
    }

    /** Two series (columns 1 and 2 against column 0) with a legend and the average of column 1. */
    static TwoDimCrossScatterViewer cross(Heard h) {
        TwoDimCrossScatterViewer v = new TwoDimCrossScatterViewer(data(), true);
        v.setCrossVariables(new int[][] {{0, 1}, {0, 2}});
        v.setOption(GraphViewer.oiDrawLegend, true);
        v.addLegendListener(h);
        v.addSmoothListener(h);
        // The smooth averages column 1 only.
        TwoDimAverageSmooth sm = new TwoDimAverageSmooth();
        sm.addVariable(1);
        v.addSmooth(sm);
        v.setHold(false);
        return v;
    }

    @Test
    public void aClickOnASmoothCurveReportsThePointUnderTheMouse() {
        Heard h = new Heard();
        TwoDimCrossScatterViewer v = cross(h);
        BufferedImage img = paint(v, W, H);
        // the average of column 1 is 2.5, drawn across the plot
        int y = r(v, 1).toPixel(2.5);
        assertTrue(count(img, null, r(v, 0).toPixel(2.2), y, 0) > 0);
        // A press on the smooth line at X 1.6. getPoint(1) must report that spot in data terms,
        // and in screen terms to within 2 pixels.
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(1.6), y, 1);
        SmoothEvent e = (SmoothEvent) h.seen.lastElement();
        assertEquals(1.6, e.getPoint(1).sx, 0.1);
        assertEquals(2.5, e.getPoint(1).sy, 0.01);
        assertEquals(r(v, 0).toPixel(1.6), e.getPoint(1).screenX, 2);
    }

    /** The first pixel of colour c in the legend box, or null. */
    static java.awt.Point find(BufferedImage img, Rectangle lb, Color c) {
        for (int y = lb.y; y < lb.y + lb.height; y++)
            for (int x = lb.x; x < lb.x + lb.width; x++)
                if (img.getRGB(x, y) == c.getRGB()) return new java.awt.Point(x, y);
        return null;
    }

    @Test
    public void theLegendShowsTheSeriesColoursAndAClickNamesTheItemUnderIt() {
        Heard h = new Heard();
        TwoDimCrossScatterViewer v = cross(h);
        // Items 0 and 1 must differ in colour for find to tell them apart.
        Color c0 = v.getItemColor(0, 0), c1 = v.getItemColor(0, 1);
        assertFalse(c0.equals(c1));
        for (int reversed = 0; reversed < 2; reversed++) {
            v.setHold(true);
            // The normal order and the reversed order are both checked on the same viewer.
            v.setOption(GraphViewer.oiReverseLegendDisplay, reversed == 1);
            v.setHold(false);
            BufferedImage img = paint(v, W, H);
            Rectangle lb = v.getLegendBox();
            // The legend sits to the right of the x = 4 pixel, beside the plot.
            assertTrue(lb.x > r(v, 0).toPixel(4));
            java.awt.Point p0 = find(img, lb, c0), p1 = find(img, lb, c1);
            // Reversed order puts item 1 above item 0.
            assertEquals(reversed == 1, p1.y < p0.y);
            // A press 2 pixels right of and 4 below each item's first pixel names that item.
            mouse(v, MouseEvent.MOUSE_PRESSED, p1.x + 2, p1.y + 4, 1);
            assertEquals(1, ((LegendEvent) h.seen.lastElement()).getIndex());
            mouse(v, MouseEvent.MOUSE_PRESSED, p0.x + 2, p0.y + 4, 1);
            assertEquals(0, ((LegendEvent) h.seen.lastElement()).getIndex());
        }
    }

    @Test
    public void aRegionIsPaintedWhereItsDataRangeLies() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        RegionPosition rp = new RegionPosition();
        // The region spans 2 to 3 on both axes.
        rp.minX = 2;
        rp.maxX = 3;
        rp.minY = 2;
        rp.maxY = 3;
        v.addRegion(new RedBox(), rp);
        Heard h = new Heard();
        v.addImageBoxListener(h);
        v.setHold(false);
        BufferedImage img = paint(v, W, H);
        // Red appears inside the region at (2.5, 2.5) and none appears at (1.5, 2.5).
        assertTrue(count(img, Color.red, r(v, 0).toPixel(2.5), r(v, 1).toPixel(2.5), 0) > 0);
        assertEquals(0, count(img, Color.red, r(v, 0).toPixel(1.5), r(v, 1).toPixel(2.5), 0));
        // A press outside the region fires nothing, while a press inside fires an ImageBoxEvent.
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(1.5), r(v, 1).toPixel(2.5), 1);
        assertEquals(0, h.seen.size());
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(2.5), r(v, 1).toPixel(2.5), 1);
        assertTrue(h.seen.lastElement() instanceof ImageBoxEvent);
    }

    @Test
    public void aClickOnAnAxisFiresAnAxisEventWithTheValueThere() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        Heard h = new Heard();
        v.addAxisListener(h);
        v.setHold(false);
        paint(v, W, H);
        // One pixel below where Y = 1 is drawn, at X 2.5, the press hits the X axis and reports
        // the position 2.5.
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(2.5), r(v, 1).toPixel(1) + 1, 1);
        AxisEvent e = (AxisEvent) h.seen.firstElement();
        assertEquals(0, e.getAxisIndex());
        assertEquals(2.5, e.getPosition(), 0.05);
        h.seen.clear();
        // A press inside the plot fires no axis event.
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(2.5), r(v, 1).toPixel(2.5), 1);
        assertEquals(0, h.seen.size());
    }

    @Test
    public void aClickOnATickFiresATickEventAndElsewhereNone() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        Heard h = new Heard();
        v.addTickListener(h);
        v.setHold(false);
        paint(v, W, H);
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(2.5), r(v, 1).toPixel(2.5), 1);
        assertEquals(0, h.seen.size());
        // Two pixels below the Y = 1 line, at X = 3, the press hits a tick of axis 0.
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(3), r(v, 1).toPixel(1) + 2, 1);
        TickEvent e = (TickEvent) h.seen.lastElement();
        assertEquals(0, e.getAxisIndex());
    }

    @Test
    public void aPairMarkedSecondaryIsPlottedOnTheSecondAxes() {
        TwoDimCrossScatterViewer v = new TwoDimCrossScatterViewer(data(), true);
        v.setCrossVariables(new int[][] {{0, 1}, {3, 4}});
        v.setOption(42, true);
        // Columns 3 and 4 are marked secondary, so pair 1 is plotted against X2 and Y2.
        v.setSecondary(3, true);
        v.setSecondary(4, true);
        v.setHold(false);
        paint(v, W, H);
        // pair 1 = (column 3, column 4); observation 3 is (0, 1)
        assertEquals(r(v, TwoDimGraphViewer.aiX2).toPixel(0), v.points[1][3].screenX);
        assertEquals(r(v, TwoDimGraphViewer.aiY2).toPixel(1), v.points[1][3].screenY);
        // Y2's range must take in 1 and reach down to -0.5 or below.
        assertTrue(TwoDimPointViewerTest.axis(v, TwoDimGraphViewer.aiY2).getMax() >= 1 && TwoDimPointViewerTest.axis(v, TwoDimGraphViewer.aiY2).getMin() <= -0.5);
        // pair 0 stays on X and Y
        assertEquals(r(v, TwoDimGraphViewer.aiY).toPixel(4), v.points[0][1].screenY);
    }

    @Test
    public void aScrollableLegendAtTheBottomShowsOneItemAndItsArrowScrolls() {
        TwoDimCrossScatterViewer v = new TwoDimCrossScatterViewer(data(), true);
        // Three pairs, with a bottom legend that scrolls one item at a time.
        v.setCrossVariables(new int[][] {{0, 1}, {0, 2}, {0, 3}});
        v.setOption(GraphViewer.oiDrawLegend, true);
        v.setLegendPosition(GraphViewer.lpiBottom);
        v.setOption(GraphViewer.oiLegendScrollable, true);
        v.setParameter(GraphViewer.piNumLegendScrollItems, 1);
        v.setHold(false);
        BufferedImage img = paint(v, W, H);
        Rectangle lb = v.getLegendBox();
        Rectangle pb = v.getPlotBox();
        // The legend lies below the plot box.
        assertTrue(lb.y > pb.y + pb.height);
        Color c0 = v.getItemColor(0, 0), c1 = v.getItemColor(0, 1);
        // At first only item 0 is visible.
        assertTrue(find(img, lb, c0) != null && find(img, lb, c1) == null);
        // the right arrow: black, in the last 15 pixels of the box
        java.awt.Point arrow = find(img, new Rectangle(lb.x + lb.width - 15, lb.y, 15, lb.height), Color.black);
        // Pressing the arrow moves the first shown item to 1.
        mouse(v, MouseEvent.MOUSE_PRESSED, arrow.x + 1, arrow.y + 3, 1);
        assertEquals(1, v.getLegendStartItem());
        img = paint(v, W, H);
        // After the scroll, item 1 shows and item 0 does not.
        assertTrue(find(img, lb, c0) == null && find(img, lb, c1) != null);
    }

    @Test
    public void aContourZoomedToItsLastCellStillPaints() {
        TwoDimContourViewer v = new TwoDimContourViewer(TwoDimPointViewerTest.grid(), true);
        // Filled contours, with zoom allowed on both axes.
        v.setOption(TwoDimContourViewer.oiFillContours, true);
        Heard h = new Heard();
        v.addZoomListener(h);
        TwoDimPointViewerTest.axis(v, 0).setOption(Axis.aoiAllowZoom, true);
        TwoDimPointViewerTest.axis(v, 1).setOption(Axis.aoiAllowZoom, true);
        v.setHold(false);
        paint(v, W, H);
        Rectangle pb = v.getPlotBox();
        // a box from x 4.6 past the right edge: the category axis then shows 5 .. 6, beyond the
        // last cell, and the bands and lines are painted only where the grid has cells
        drag(v, r(v, 0).toPixel(4.6), pb.y + 2, pb.x + pb.width + 5, pb.y + pb.height - 2);
        paint(v, W, H);
        // The box produces exactly one zoom event, and axis 0 then reads 5 to 6.
        assertEquals(1, h.seen.size());
        assertEquals(5, TwoDimPointViewerTest.axis(v, 0).getMin(), 0);
        assertEquals(6, TwoDimPointViewerTest.axis(v, 0).getMax(), 0);
    }
}
