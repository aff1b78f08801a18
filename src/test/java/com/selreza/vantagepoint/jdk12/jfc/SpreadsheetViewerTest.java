package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SpreadsheetViewerTest {

    static int darkPixels(BufferedImage img, Rectangle r) {
        int n = 0;
        for (int x = r.x; x < r.x + r.width; x++)
            for (int y = r.y; y < r.y + r.height; y++)
                if ((img.getRGB(x, y) & 0xff) < 100) n++;
        return n;
    }

    @Test
    public void showsTheCellsAndAClickDeselectsOne() {
        TwoDimDataSet ds = VisualViewerTest.data();
        SpreadsheetViewer v = new SpreadsheetViewer(ds, false);
        v.setHold(true);
        v.setOption(SpreadsheetViewer.oiSortRows, true);
        v.setOption(SpreadsheetViewer.oiDescendingRows, true);
        v.setSortingVariable(0);
        v.setHold(false);
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        v.setSize(300, 200);
        v.paint(img.getGraphics());
        ChartObject first = (ChartObject) v.getChartObjects().elementAt(0);
        Rectangle cell = first.getSelectArea().getBoundingBox();
        assertTrue(darkPixels(img, cell) > 0);
        // Sorted descending, the first row shows the last observation.
        assertEquals(2, ((int[]) first.getDataSetIndices())[1]);

        v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0,
            cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
        ds.setReadHold(true);
        assertFalse(ds.getStatus(new int[] {0, 2}).selected);
        assertTrue(ds.getStatus(new int[] {0, 0}).selected);
        ds.setReadHold(false);
        assertTrue(v.getOption(SpreadsheetViewer.oiSortRows));

        // A click in the header corner turns sorting off.
        Rectangle r = v.getContentBounds();
        v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, 0, 0,
            r.x - 5, r.y - 5, 1, false, MouseEvent.BUTTON1));
        assertFalse(v.getOption(SpreadsheetViewer.oiSortRows));
        v.paint(img.getGraphics());
        assertEquals(0, ((int[]) ((ChartObject) v.getChartObjects().elementAt(0)).getDataSetIndices())[1]);
    }

    @Test
    public void chartObjectsBeforeTheFirstLayoutLeaveNoReadHold() {
        SpreadsheetViewer v = new SpreadsheetViewer(VisualViewerTest.data(), false);
        assertEquals(0, v.getChartObjects().size());
        assertFalse(v.isOnReadHold());
    }
}
