package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

/** VisualViewer's jobs, driven through GraphViewer and a small test viewer. */
public class VisualViewerTest {

    /** One 20 x 20 square per observation of variable 0; red when selected (the default), else blue. */
    static class SquaresViewer extends GraphViewer {
        int repaints;

        SquaresViewer(DataSet ds) {
            setOptionValue(oiDrawLegend, false);
            setDataSet(ds);
            setHold(false);
        }

        void buildPlot() {}

        Rectangle getPlotBox() { return getGraphBox(); }

        Rectangle square(int obs) { return new Rectangle(20 + 30 * obs, 20, 20, 20); }

        boolean paintViewer(MetaGraphicsIF g, int w, int h) {
            super.paintViewer(g, w, h);
            setReadHold(true);
            for (int o = 0; o < getTotalObservations(); o++) {
                Rectangle r = square(o);
                g.setColor(getStatus(0, o).selected ? Color.red : Color.blue);
                g.fillRect(r.x, r.y, r.width, r.height);
            }
            setReadHold(false);
            return true;
        }

        Vector getChartObjects() {
            Vector v = new Vector();
            for (int o = 0; o < getTotalObservations(); o++) {
                Rectangle r = square(o);
                v.addElement(new ChartObject(new ChartBounds(r.x, r.y, r.width, r.height), new int[] {0, o}));
            }
            return v;
        }

        public void repaint(long tm, int x, int y, int w, int h) { repaints++; }
    }

    /** Records the class of every event it hears. */
    static class Recorder implements SelectListener, SelectHintListener, ClickListener, ZoomListener,
        BoxListener, BoxHintListener, EditListener, EditHintListener, ImageBoxListener, AnnotationListener,
        RenderListener {
        Vector seen = new Vector();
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
        TwoDimDataSet ds = new TwoDimDataSet(1, 3, true);
        for (int o = 0; o < 3; o++)
            ds.setData(0, o, o + 1);
        ds.setHold(false);
        return ds;
    }

    @Test
    public void paintsTheDataSetAndTellsRenderListeners() {
        SquaresViewer v = new SquaresViewer(data());
        Recorder r = new Recorder();
        v.addRenderListener(r);
        BufferedImage img = paint(v, 120, 80);
        assertEquals(Color.red.getRGB(), img.getRGB(30 + 60, 30));
        assertEquals(Color.white.getRGB(), img.getRGB(5, 70));
        assertTrue(r.seen.contains("RenderEvent"));
        assertEquals(3.0, v.variableRanges[0][1], 0);
    }

    @Test
    public void batchConfigurationRepaintsOnceOnRelease() {
        SquaresViewer v = new SquaresViewer(data());
        v.setHold(true);
        int before = v.repaints;
        v.setOption(VisualViewer.oiDrawTitle, false);
        v.setColor(GraphViewer.coiLabelColor, Color.green);
        v.setFontSize(0, 20);
        assertEquals(before, v.repaints);
        assertTrue(v.isOnHold());
        v.setHold(false);
        assertEquals(before + 1, v.repaints);
        assertFalse(v.getOption(VisualViewer.oiDrawTitle));
        assertEquals(20, v.getFontSize(0));
        try {
            v.getOption(v.getOptionCount());
            fail("the bottom of the chain rejects an unknown option");
        } catch (IllegalArgumentException expected) {}
    }

    @Test
    public void aDataChangeRepaints() {
        TwoDimDataSet ds = data();
        SquaresViewer v = new SquaresViewer(ds);
        int before = v.repaints;
        ds.setHold(true);
        ds.setData(0, 2, 9);
        ds.setHold(false);
        assertTrue(v.repaints > before);
        assertEquals(9.0, v.variableRanges[0][1], 0);
    }

    @Test
    public void aClickSelectsThePointInTheDataSet() {
        TwoDimDataSet ds = data();
        SquaresViewer v = new SquaresViewer(ds);
        SquaresViewer linked = new SquaresViewer(ds);
        int before = linked.repaints;
        paint(v, 120, 80);
        mouse(v, MouseEvent.MOUSE_PRESSED, 30 + 30, 30, 1);
        ds.setReadHold(true);
        assertFalse(ds.getStatus(new int[] {0, 1}).selected);
        assertTrue(ds.getStatus(new int[] {0, 0}).selected);
        ds.setReadHold(false);
        assertTrue(linked.repaints > before);
        assertEquals(Color.blue.getRGB(), paint(v, 120, 80).getRGB(30 + 30, 30));
    }

    @Test
    public void eachEventKindReachesItsListener() {
        SquaresViewer v = new SquaresViewer(data());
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
        v.getTitleAnnotation().setText("Title");
        v.setHold(false);
        paint(v, 120, 80);
        mouse(v, MouseEvent.MOUSE_PRESSED, v.getWidth() / 2, 8, 1);
        mouse(v, MouseEvent.MOUSE_MOVED, 30, 30, 0);
        mouse(v, MouseEvent.MOUSE_PRESSED, 5, 45, 1);
        mouse(v, MouseEvent.MOUSE_DRAGGED, 100, 50, 0);
        mouse(v, MouseEvent.MOUSE_RELEASED, 100, 50, 1);
        v.fireImageBoxEvent(new ImageBoxEvent(v, false, false, false, false, 1, 0, 0));
        v.fireEditEvent(new EditEvent(v, v.getDataSet(), new int[] {0, 0}, false, false, false, false, 5, 6, 1));
        for (String kind : new String[] {"AnnotationEvent", "ClickEvent", "SingleSelectHintEvent", "BoxHintEvent",
                "BoxEvent", "ZoomEvent", "ImageBoxEvent", "EditEvent"})
            assertTrue(kind + " in " + r.seen, r.seen.contains(kind));
        r.seen.clear();
        mouse(v, MouseEvent.MOUSE_PRESSED, 100, 60, 1);
        mouse(v, MouseEvent.MOUSE_RELEASED, 100, 60, 1);
        assertTrue(r.seen.toString(), r.seen.contains("ZoomEvent"));
        v.setHold(true);
        v.removeZoomListener(r);
        v.setHold(false);
        r.seen.clear();
        mouse(v, MouseEvent.MOUSE_PRESSED, 5, 15, 1);
        mouse(v, MouseEvent.MOUSE_DRAGGED, 100, 50, 0);
        mouse(v, MouseEvent.MOUSE_RELEASED, 100, 50, 1);
        assertTrue(r.seen.toString(), r.seen.contains("GroupSelectEvent"));
        assertFalse(r.seen.contains("ZoomEvent"));
    }

    @Test
    public void aClickOnAReversedLegendReportsTheItemDrawnThere() {
        SquaresViewer v = new SquaresViewer(data()) {
            int getNumLegendItems() { return 3; }
            public String getLegendText(int i) { return "item" + i; }
        };
        final int[] item = {-1};
        v.setHold(true);
        v.setOption(GraphViewer.oiDrawLegend, true);
        v.setOption(GraphViewer.oiReverseLegendDisplay, true);
        v.addLegendListener(new LegendListener() {
            public void processLegendEvent(LegendEvent e) { item[0] = e.getIndex(); }
        });
        v.setHold(false);
        paint(v, 120, 80);
        Rectangle box = v.getLegendBox();
        int spaceH = v.getImageBox(GraphViewer.ibiLegendBox).getParameter(GraphViewer.ANCHOR_3);
        int baseline = box.y + spaceH + v.getSymbolHeight(GraphViewer.fiLegendFont);
        mouse(v, MouseEvent.MOUSE_PRESSED, box.x + spaceH + 1, baseline - 1, 1);
        assertEquals(2, item[0]);
    }

    @Test
    public void printingDrawsTheBackgroundBoxOnlyWhenAsked() {
        SquaresViewer v = new SquaresViewer(data());
        v.setSize(120, 80);
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        v.print(img.getGraphics());
        assertEquals(Color.black.getRGB(), img.getRGB(5, 70));
        assertFalse(v.printing);
        v.setHold(true);
        v.setOption(GraphViewer.oiPrintBackgroundBox, true);
        v.setHold(false);
        v.print(img.getGraphics());
        assertEquals(Color.white.getRGB(), img.getRGB(5, 70));
    }

    @Test
    public void eventConstructorsKeepTheirArguments() {
        SquaresViewer v = new SquaresViewer(data());
        SingleSelectEvent s = new SingleSelectEvent(v, null, 1, 2, 30, 40, false, false, false, false,
            SelectEvent.smLabeled, SelectEvent.saClear, 3);
        assertEquals(SelectEvent.smLabeled, s.getSelectMode());
        assertEquals(SelectEvent.saClear, s.getAction());
        assertEquals(3, s.getButton());
        assertEquals(30, s.getX());
        assertEquals(40, s.getY());
        EditEvent e = new EditEvent(v, null, null, false, false, true, false, 5, 6, 2);
        assertEquals(5, e.getX());
        assertEquals(6, e.getY());
        assertEquals(2, e.getButton());
        assertTrue(e.isAltDown());
        assertFalse(e.isMetaDown());
    }
}
