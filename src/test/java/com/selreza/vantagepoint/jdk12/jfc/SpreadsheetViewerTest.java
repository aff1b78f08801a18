/*
 * Checks SpreadsheetViewer by painting it into images and pressing on it with synthetic mouse
 * events. The ViewerImages helpers do the painting and pressing. It covers what is drawn, row and
 * column sorting, a row range and cells with several lines. It also checks where annotations land
 * and the value editor that a double click opens. Each test batches its option changes between
 * setHold(true) and setHold(false) and then paints, because chart objects are built during a
 * paint. Later positions are read from those objects' select areas. The helpers table, cell and
 * twoLineTable give the tests a known grid of values and a short way to reach the k-th chart
 * object.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class SpreadsheetViewerTest {

    /**
     * Counts pixels in the rectangle whose low byte, the blue part of the RGB value, is below 100.
     * A nonzero count shows that something dark was drawn there.
     */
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
        BufferedImage img = paint(v, 300, 200);
        ChartObject first = (ChartObject) v.getChartObjects().elementAt(0);
        Rectangle cell = first.getSelectArea().getBoundingBox();
        assertTrue(darkPixels(img, cell) > 0);
        // Sorted descending, the first row shows the last observation.
        assertEquals(2, ((int[]) first.getDataSetIndices())[1]);

        // A press on the cell shows observation 2, so only index {0,2} loses its selection. Index
        // {0,0} keeps its selection, which is read under the data set's read hold.
        mouse(v, MouseEvent.MOUSE_PRESSED, cell.x + cell.width / 2, cell.y + cell.height / 2, 1);
        ds.setReadHold(true);
        assertFalse(ds.getStatus(new int[] {0, 2}).selected);
        assertTrue(ds.getStatus(new int[] {0, 0}).selected);
        ds.setReadHold(false);
        // A click on a cell leaves the sort setting alone.
        assertTrue(v.getOption(SpreadsheetViewer.oiSortRows));

        // A click in the header corner turns sorting off.
        Rectangle r = v.getContentBounds();
        // Five pixels up and left of the content bounds lands in the header corner.
        mouse(v, MouseEvent.MOUSE_PRESSED, r.x - 5, r.y - 5, 1);
        assertFalse(v.getOption(SpreadsheetViewer.oiSortRows));
        // The chart objects are rebuilt only by a paint, so the order is checked after repainting.
        // Observation 0 comes first again.
        v.paint(img.getGraphics());
        assertEquals(0, ((int[]) ((ChartObject) v.getChartObjects().elementAt(0)).getDataSetIndices())[1]);
    }

    static void assertAnnotationsOnTheirCells(SpreadsheetViewer v) {
        // For every chart object, the annotation position for its indices must fall inside that
        // cell's box. All of it is read under one read hold.
        v.setReadHold(true);
        for (int k = 0; k < v.getChartObjects().size(); k++) {
            AnnotationPosition a = v.getAnnotationPosition((int[]) cell(v, k).getDataSetIndices());
            assertTrue("object " + k, cell(v, k).getSelectArea().getBoundingBox().contains(a.getX(), a.getY()));
        }
        v.setReadHold(false);
    }

    @Test
    public void annotationsSitOnTheirCellsWhenRowsAreSorted() {
        SpreadsheetViewer v = new SpreadsheetViewer(VisualViewerTest.data(), false);
        v.setHold(true);
        v.setOption(SpreadsheetViewer.oiSortRows, true);
        v.setOption(SpreadsheetViewer.oiDescendingRows, true);
        v.setSortingVariable(0);
        v.setHold(false);
        paint(v, 300, 200);
        assertAnnotationsOnTheirCells(v);
    }

    @Test
    public void chartObjectsBeforeTheFirstLayoutLeaveNoReadHold() {
        SpreadsheetViewer v = new SpreadsheetViewer(VisualViewerTest.data(), false);
        // Asking for chart objects before any paint gives an empty list and leaves the viewer off
        // read hold.
        assertEquals(0, v.getChartObjects().size());
        assertFalse(v.isOnReadHold());
    }

    /** Three variables of two observations; cell (v, o) holds 10 v + o. */
    static TwoDimDataSet table() {
        TwoDimDataSet ds = new TwoDimDataSet(3, 2, true);
        for (int v = 0; v < 3; v++)
            for (int o = 0; o < 2; o++)
                ds.setData(v, o, 10 * v + o);
        // The set is released after filling, before any viewer reads it.
        ds.setHold(false);
        return ds;
    }

    static ChartObject cell(SpreadsheetViewer v, int k) {
        return (ChartObject) v.getChartObjects().elementAt(k);
    }

    @Test
    public void columnsKeepTheOrderOfDisplayAndReturnToItWhenSortingStops() {
        TwoDimDataSet ds = table();
        SpreadsheetViewer v = new SpreadsheetViewer(ds, false);
        v.setHold(true);
        ds.setReadHold(true);
        // The variables are displayed in the order 2, 0, 1, so the first column shows variable 2.
        v.setVariables(new int[] {2, 0, 1});
        ds.setReadHold(false);
        v.setHold(false);
        paint(v, 400, 200);
        assertEquals(2, ((int[]) cell(v, 0).getDataSetIndices())[0]);
        v.setHold(true);
        // Sorting the columns puts variable 0 first.
        v.setOption(SpreadsheetViewer.oiSortColumns, true);
        v.setHold(false);
        paint(v, 400, 200);
        assertEquals(0, ((int[]) cell(v, 0).getDataSetIndices())[0]);
        v.setHold(true);
        v.setOption(SpreadsheetViewer.oiSortColumns, false);
        v.setHold(false);
        paint(v, 400, 200);
        // Objects run down each column: 2 rows, so object 2 is the second column.
        assertEquals(2, ((int[]) cell(v, 0).getDataSetIndices())[0]);
        assertEquals(0, ((int[]) cell(v, 2).getDataSetIndices())[0]);
    }

    @Test
    public void aRangeLimitsTheRowsDrawn() {
        TwoDimDataSet ds = table();
        SpreadsheetViewer v = new SpreadsheetViewer(ds, false);
        v.setHold(true);
        ds.setReadHold(true);
        // With one row in range, the three variables give three objects.
        v.setRange(1, 1);
        ds.setReadHold(false);
        v.setHold(false);
        BufferedImage img = paint(v, 400, 200);
        assertEquals(3, v.getChartObjects().size());
        Rectangle first = cell(v, 0).getSelectArea().getBoundingBox();
        // A box one row below the first cell, inset 2 pixels, must stay blank, so the second row
        // is not drawn.
        Rectangle below = new Rectangle(first.x + 2, first.y + first.height + 3, first.width - 4, first.height - 4);
        assertEquals(0, darkPixels(img, below));
    }

    /** A viewer on table() whose producer gives every cell two lines. */
    static SpreadsheetViewer twoLineTable() {
        SpreadsheetViewer v = new SpreadsheetViewer(table(), false);
        // Every cell gets two strings. The lines per cell are given as 2 for both entries.
        v.setContentsProducer(new CellContentsProducer() {
            public Object getContents(int obs, int var, double value) {
                return new Object[] {"v" + var, "o" + obs};
            }
            public int[] getLinesPerCell() {
                return new int[] {2, 2};
            }
        });
        return v;
    }

    @Test
    public void aProducersLinesFillTheCellAndItsHitBox() {
        SpreadsheetViewer v = twoLineTable();
        BufferedImage img = paint(v, 400, 200);
        Rectangle first = cell(v, 0).getSelectArea().getBoundingBox();
        Rectangle second = cell(v, 1).getSelectArea().getBoundingBox();
        // The second cell starts exactly where the first ends, so each cell's height covers both
        // lines.
        assertEquals(first.y + first.height, second.y);
        // The lower half of the first cell holds dark pixels from its second line.
        Rectangle secondLine = new Rectangle(first.x, first.y + first.height / 2 + 1, first.width, first.height / 2 - 1);
        assertTrue(darkPixels(img, secondLine) > 0);
    }

    @Test
    public void twoLineRowsTakeTheirSortArrowPressesAndAnnotations() {
        SpreadsheetViewer v = twoLineTable();
        paint(v, 400, 200);
        assertAnnotationsOnTheirCells(v);
        // the bottom (descending) arrow in the row header of row 1
        Rectangle row = cell(v, 1).getSelectArea().getBoundingBox();
        // Five pixels in from the row header's left edge, and 6 above the bottom of row 1, is that
        // row's descending arrow.
        int x = v.getContentBounds().x - v.getParameter(SpreadsheetViewer.piRowHeaderWidth) + 5;
        mouse(v, MouseEvent.MOUSE_PRESSED, x, row.y + row.height - 6, 1);
        paint(v, 400, 200);
        // Sorting the columns by row 1 descending orders 21, 11, 1, so variable 2 comes first.
        assertEquals(2, ((int[]) cell(v, 0).getDataSetIndices())[0]);
    }

    @Test
    public void aDoubleClickOnACellOpensItsEditorAndClosingTheWindowClosesIt() {
        SpreadsheetViewer v = new SpreadsheetViewer(table(), false);
        v.setHold(true);
        v.setOption(VisualViewer.oiEditPoints, true);
        v.setHold(false);
        paint(v, 400, 200);
        Rectangle r = cell(v, 1).getSelectArea().getBoundingBox();
        // A click count of 2 is a double click. Cell 1 is variable 0, observation 1, the indices
        // the editor must hold.
        mouse(v, MouseEvent.MOUSE_PRESSED, r.x + r.width / 2, r.y + r.height / 2, 2);
        EditValueFrame editor = null;
        // The editor is found among all open frames as the displayable EditValueFrame.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
            if (frames[i] instanceof EditValueFrame && frames[i].isDisplayable())
                editor = (EditValueFrame) frames[i];
        try {
            assertArrayEquals(new int[] {0, 1}, editor.fixedIndices);
            // A window-closing event alone must make the editor undisplayable.
            editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING));
            assertFalse(editor.isDisplayable());
        } finally {
            // Disposing again in finally keeps the frame from outliving the test when an assert
            // fails.
            editor.dispose();
        }
    }
}
