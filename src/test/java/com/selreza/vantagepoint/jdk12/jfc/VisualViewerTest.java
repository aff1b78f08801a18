/*
 * Checks the behaviour the viewers share, using a bar chart that counts repaint requests instead
 * of repainting. Bars starts held, hides its legend and releases. Recorder stores the short class
 * name of each event it hears, so tests can look for event kinds by name. The tests cover batching
 * under a hold, repaint after a data change, routing of each event kind, and the background box
 * when printing.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.TwoDimSeriesViewerTest.centre;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

/** VisualViewer's jobs, driven through a bar chart. */
public class VisualViewerTest {

    /** A bar chart of ds that counts its repaints. */
    static class Bars extends TwoDimBarChartViewer {
        /**
         * Counts calls to the overridden repaint(long, int, int, int, int) only.
         */
        int repaints;

        Bars(DataSet ds) {
            // Built held, so the legend option is applied before the first release.
            super(ds, true);
            setOption(oiDrawLegend, false);
            setHold(false);
        }

        /**
         * Only counts, so no real repaint is queued during the tests.
         */
        public void repaint(long tm, int x, int y, int w, int h) { repaints++; }
    }

    /** Records the class of every event it hears. */
    static class Recorder implements SelectListener, SelectHintListener, ClickListener, ZoomListener,
        BoxListener, BoxHintListener, EditListener, EditHintListener, ImageBoxListener, AnnotationListener,
        RenderListener {
        Vector seen = new Vector();
        /**
         * The regex strips everything up to the last dot, so "...jfc.BoxEvent" becomes "BoxEvent".
         */
        void add(Object e) { seen.addElement(e.getClass().getName().replaceAll(".*\\.", "")); }
        public void processSingleSelectEvent(SingleSelectEvent e) { add(e); }
        public void processMultiSelectEvent(MultiSelectEvent e) { add(e); }
        public void processGroupSelectEvent(GroupSelectEvent e) { add(e); }
        public void processSingleSelectHintEvent(SingleSelectHintEvent e) { add(e); }
        public void processMultiSelectHintEvent(MultiSelectHintEvent e) { add(e); }
        public void processGroupSelectHintEvent(GroupSelectHintEvent e) { add(e); }
        public void processClickEvent(ClickEvent e) { add(e); }
        public void processZoomEvent(ZoomEvent e) { add(e); }
        public void processBoxEvent(BoxEvent e) { add(e); }
        public void processBoxHintEvent(BoxHintEvent e) { add(e); }
        public void processEditEvent(EditEvent e) { add(e); }
        public void processEditHintEvent(EditHintEvent e) { add(e); }
        public void processImageBoxEvent(ImageBoxEvent e) { add(e); }
        public void processImageBoxHintEvent(ImageBoxHintEvent e) { add(e); }
        public void processAnnotationEvent(AnnotationEvent e) { add(e); }
        public void processAnnotationHintEvent(AnnotationHintEvent e) { add(e); }
        public void processRenderEvent(RenderEvent e) { add(e); }
    }

    static TwoDimDataSet data() {
        // One variable with values 1, 2 and 3.
        TwoDimDataSet ds = new TwoDimDataSet(1, 3, true);
        for (int o = 0; o < 3; o++)
            ds.setData(0, o, o + 1);
        ds.setHold(false);
        return ds;
    }

    @Test
    public void batchConfigurationRepaintsOnceOnRelease() {
        Bars v = new Bars(data());
        v.setHold(true);
        // Taken after the hold starts, so any repaint from the following setters would show up as
        // a difference.
        int before = v.repaints;
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf));
        try {
            v.setOption(VisualViewer.oiDrawTitle, false);
            v.setColor(GraphViewer.coiLabelColor, Color.green);
            v.setFontSize(0, 20);
            // reads the data set's size, under its read hold: no hold trace
            v.setObservations(new boolean[] {true, false, true});
        } finally {
            System.setErr(err);
        }
        assertEquals("", buf.toString());
        // Four setters under the hold caused no repaint, and the release causes exactly one.
        assertEquals(before, v.repaints);
        assertTrue(v.isOnHold());
        v.setHold(false);
        assertEquals(before + 1, v.repaints);
        assertFalse(v.getOption(VisualViewer.oiDrawTitle));
        assertEquals(20, v.getFontSize(0));
        try {
            // getOptionCount is one past the last valid option, so reading it must throw.
            v.getOption(v.getOptionCount());
            fail("the bottom of the chain rejects an unknown option");
        } catch (IllegalArgumentException expected) {}
    }

    @Test
    public void aDataChangeRepaints() {
        TwoDimDataSet ds = data();
        Bars v = new Bars(ds);
        paint(v, 200, 150);
        int before = v.repaints;
        ds.setHold(true);
        // Setting cell (0, 2) to 9 under the data set's own hold. The release must make the viewer
        // ask for a repaint.
        ds.setData(0, 2, 9);
        ds.setHold(false);
        assertTrue(v.repaints > before);
        paint(v, 200, 150);
        // Only a paint recomputes variableRanges, and entry [0][1] then shows the new 9.
        assertEquals(9.0, v.variableRanges[0][1], 0);
    }

    @Test
    public void eachEventKindReachesItsListener() {
        Bars v = new Bars(data());
        Recorder r = new Recorder();
        v.setHold(true);
        v.addSelectListener(r);
        v.addSelectHintListener(r);
        v.addClickListener(r);
        v.addBoxListener(r);
        v.addBoxHintListener(r);
        v.addZoomListener(r);
        v.addAnnotationListener(r);
        v.addImageBoxListener(r);
        v.addEditListener(r);
        v.addRenderListener(r);
        v.setOption(TwoDimBarChartViewer.oiHandCursor, true);
        v.getTitleAnnotation().setText("Title");
        v.setHold(false);
        paint(v, 200, 150);
        int[] c = centre(v, 0, 1);
        Annotation title = v.getTitleAnnotation();
        // A press at the centre of the title's bounds gives the annotation event.
        mouse(v, MouseEvent.MOUSE_PRESSED, (title.left + title.right) / 2, (title.top + title.bottom) / 2, 1);
        // A hover over bar (0, 1) with the hand cursor on gives the single-select hint.
        mouse(v, MouseEvent.MOUSE_MOVED, c[0], c[1], 0);
        mouse(v, MouseEvent.MOUSE_PRESSED, 2, 2, 1);
        // The drag from (2, 2) to (190, 140) gives the box hint, box and zoom events. Image-box
        // and edit events are fired directly.
        mouse(v, MouseEvent.MOUSE_DRAGGED, 190, 140, 0);
        mouse(v, MouseEvent.MOUSE_RELEASED, 190, 140, 1);
        v.fireImageBoxEvent(new ImageBoxEvent(v, false, false, false, false, 1, 0, 0));
        v.fireEditEvent(new EditEvent(v, v.getDataSet(), new int[] {0, 0}, false, false, false, false, 5, 6, 1));
        for (String kind : new String[] {"RenderEvent", "AnnotationEvent", "ClickEvent", "SingleSelectHintEvent",
                "BoxHintEvent", "BoxEvent", "ZoomEvent", "ImageBoxEvent", "EditEvent"})
            assertTrue(kind + " in " + r.seen, r.seen.contains(kind));
        v.setHold(true);
        // With the zoom listener removed, the same drag must report a group select and no zoom.
        v.removeZoomListener(r);
        v.setHold(false);
        r.seen.clear();
        mouse(v, MouseEvent.MOUSE_PRESSED, 2, 2, 1);
        mouse(v, MouseEvent.MOUSE_DRAGGED, 190, 140, 0);
        mouse(v, MouseEvent.MOUSE_RELEASED, 190, 140, 1);
        assertTrue(r.seen.toString(), r.seen.contains("GroupSelectEvent"));
        assertFalse(r.seen.contains("ZoomEvent"));
    }

    @Test
    public void printingDrawsTheBackgroundBoxOnlyWhenAsked() {
        Bars v = new Bars(data());
        v.setSize(120, 80);
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        // Printed without the option, pixel (1, 78), in the second-to-last row, is black. The
        // printing flag must be off again once print returns.
        v.print(img.getGraphics());
        assertEquals(Color.black.getRGB(), img.getRGB(1, 78));
        assertFalse(v.printing);
        v.setHold(true);
        // With oiPrintBackgroundBox on, the same pixel becomes white.
        v.setOption(GraphViewer.oiPrintBackgroundBox, true);
        v.setHold(false);
        v.print(img.getGraphics());
        assertEquals(Color.white.getRGB(), img.getRGB(1, 78));
    }
}
