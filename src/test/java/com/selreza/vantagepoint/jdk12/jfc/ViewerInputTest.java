/*
 * Drives scatter, radar, bar and 3-D bar viewers through mouse events and direct calls, checking
 * which listener events fire and what they carry. Each viewer is built held, configured, released,
 * then painted, since hits are resolved against the last layout. Two tests swap System.err for a
 * buffer and require it to stay empty, so any trace written while the input path runs fails them.
 * The helpers come from the other viewer tests.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.TwoDimGraphViewerTest.drag;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimGraphViewerTest.r;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.H;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.W;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.axis;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.data;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimSeriesViewerTest.objects;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The viewers' input paths: holds, tick hits and the layout after a selection change. */
public class ViewerInputTest {

    @Test
    public void clicksDragsAndHoverReadAndZoomUnderTheHolds() {
        // Built held (true), so the zoom listener and axis options are set before the release.
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        TwoDimGraphViewerTest.Heard h = new TwoDimGraphViewerTest.Heard();
        v.addZoomListener(h);
        axis(v, 0).setOption(Axis.aoiAllowZoom, true);
        axis(v, 1).setOption(Axis.aoiAllowZoom, true);
        v.setHold(false);
        paint(v, W, H);
        RadarChartViewer radar = new RadarChartViewer(data(), true);
        radar.addAxisHintListener(new AxisHintListener() {
            public void processAxisHintEvent(AxisHintEvent e) { }
        });
        radar.setHold(false);
        paint(radar, W, H);
        // System.err is restored in the finally block, so a failure cannot leave it pointing at
        // the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf));
        try {
            mouse(v, MouseEvent.MOUSE_PRESSED, 150, 150, 1);
            mouse(v, MouseEvent.MOUSE_RELEASED, 150, 150, 1);
            // A click, a drag and a hover on the radar run with err captured. The zoom listener
            // must then have heard exactly two events.
            drag(v, 100, 100, 200, 200);
            mouse(radar, MouseEvent.MOUSE_MOVED, 100, 100, 1);
        } finally {
            System.setErr(err);
        }
        assertEquals(2, h.seen.size());
        assertEquals("", buf.toString());
    }

    @Test
    public void aPressOnTheTicksOfAnAxisNotDrawnFiresNoTickEvent() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        TwoDimGraphViewerTest.Heard h = new TwoDimGraphViewerTest.Heard();
        v.addTickListener(h);
        // With axis 0 not drawn, a press 2 pixels below the mapped point of x 3 and y 1, on that
        // axis's ticks, must fire no tick event.
        axis(v, 0).setOption(Axis.aoiDrawAxis, false);
        v.setHold(false);
        paint(v, W, H);
        mouse(v, MouseEvent.MOUSE_PRESSED, r(v, 0).toPixel(3), r(v, 1).toPixel(1) + 2, 1);
        assertEquals(0, h.seen.size());
    }

    @Test
    public void aSelectionChangeIsLaidOutAtTheNextPaint() {
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(data(), false);
        // The first paint fixes a layout. Changing the variables afterwards must be laid out again
        // by the second paint, which the test expects to give 4 objects.
        paint(v, W, H);
        v.setHold(true);
        v.setVariables(new int[] {1});
        v.setHold(false);
        paint(v, W, H);
        assertEquals(4, objects(v).size());
    }

    @Test
    public void aBoxEventAndItsHintsCarryBothCornersTopLeftFirst() {
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(data(), true);
        Vector seen = new Vector();
        v.addBoxHintListener(e -> seen.addElement(e));
        v.addBoxListener(e -> seen.addElement(e));
        v.setHold(false);
        paint(v, W, H);
        // The drag runs from bottom-right to top-left. Both the hint and the final box event must
        // still report (50, 40) as corner 0 and (250, 150) as corner 1, with data positions equal
        // to getDataRect at each corner.
        drag(v, 250, 150, 50, 40);
        assertEquals(2, seen.size());
        for (int i = 0; i < 2; i++) {
            BoxEvent e = (BoxEvent) seen.elementAt(i);
            assertEquals("50,40 250,150", e.getX(0) + "," + e.getY(0) + " " + e.getX(1) + "," + e.getY(1));
            assertArrayEquals(v.getDataRect(50, 40), e.getPosition(0), 0);
            assertArrayEquals(v.getDataRect(250, 150), e.getPosition(1), 0);
        }
    }

    @Test
    public void theHoverLabelGoesWhenThePointerLeavesOrOption3IsOff() {
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(data(), true);
        // Set while the viewer is still held from its constructor.
        v.setOption(VisualViewer.oiHandCursor, true);
        v.setHold(false);
        // The full pixel arrays of the image without a label, compared whole against later paints.
        int[] base = paint(v, W, H).getRGB(0, 0, W, H, null, 0, W);
        Rectangle bar = ((ChartObject) objects(v).elementAt(1)).getSelectArea().getBoundingBox();
        int x = (int) bar.getCenterX(), y = (int) bar.getCenterY();
        mouse(v, MouseEvent.MOUSE_MOVED, x, y, 0);
        assertFalse(Arrays.equals(base, paint(v, W, H).getRGB(0, 0, W, H, null, 0, W)));
        // Leaving the component clears the label, so the image matches the base again.
        mouse(v, MouseEvent.MOUSE_EXITED, W + 10, y, 0);
        assertTrue(Arrays.equals(base, paint(v, W, H).getRGB(0, 0, W, H, null, 0, W)));
        mouse(v, MouseEvent.MOUSE_MOVED, x, y, 0);
        v.setHold(true);
        // Turning the hand cursor off while the pointer rests on the bar must also drop the label.
        v.setOption(VisualViewer.oiHandCursor, false);
        v.setHold(false);
        assertTrue(Arrays.equals(base, paint(v, W, H).getRGB(0, 0, W, H, null, 0, W)));
    }

    @Test
    public void aDragEditEndsWithAnEditEventForTheEditedCell() {
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(data(), true);
        Vector seen = new Vector();
        v.addEditListener(e -> seen.addElement(e));
        v.setOption(VisualViewer.oiEditPoints, true);
        v.setHold(false);
        paint(v, W, H);
        Rectangle bar = ((ChartObject) objects(v).elementAt(1)).getSelectArea().getBoundingBox();
        // Pressing 4 pixels inside the bar's corner and dragging 20 pixels above its top ends with
        // one edit event, tagged variable 0, observation 1.
        drag(v, bar.x + 4, bar.y + 4, bar.x + 4, bar.y - 20);
        assertEquals(1, seen.size());
        assertArrayEquals(new int[] {0, 1}, (int[]) ((EditEvent) seen.elementAt(0)).getIndices());
    }

    @Test
    public void aRubberBandSendsTheGroupSelectHintOfWhatItWouldSelect() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        TwoDimGraphViewerTest.Heard h = new TwoDimGraphViewerTest.Heard();
        Vector hints = new Vector();
        v.addSelectListener(h);
        v.addSelectHintListener(new SelectHintListener() {
            public void processSingleSelectHintEvent(SingleSelectHintEvent e) { }
            public void processMultiSelectHintEvent(MultiSelectHintEvent e) { }
            public void processGroupSelectHintEvent(GroupSelectHintEvent e) { hints.addElement(e); }
        });
        v.setHold(false);
        paint(v, W, H);
        // The rubber band covers the whole image. Its one group-select hint must list as many
        // events as the group select that follows.
        drag(v, 0, 0, W - 1, H - 1);
        assertEquals(1, hints.size());
        assertEquals(1, h.seen.size());
        assertEquals(((GroupSelectEvent) h.seen.elementAt(0)).getEvents().size(),
            ((GroupSelectEvent) hints.elementAt(0)).getEvents().size());
    }

    @Test
    public void anAnimationFrameOfA3DViewerWritesUnderTheHolds() {
        ThreeDimBarChartViewer v = new ThreeDimBarChartViewer(ThreeDimViewerTest.data(0), true);
        // The frame is run directly, with err captured, and must write no trace.
        v.setAnimationMode(ThreeDimGraphViewer.amFlip);
        v.setHold(false);
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf));
        try {
            v.animationFrame();
        } finally {
            System.setErr(err);
        }
        assertEquals("", buf.toString());
    }
}
