/*
 * Checks that a RowColPanel built around a SpreadsheetViewer keeps its two scroll bars in step
 * with both the viewer and the data set, and passes the sheet's selections on to listeners added
 * to the panel. The bars are found by their BorderLayout position, south for columns and east for
 * rows. The first test runs an update under the viewer's hold and then moves both bars. It reads
 * the viewer's offset and range under a read hold. The second test grows the data set, paints the
 * sheet and presses on a cell.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JScrollBar;

import org.junit.Test;

public class RowColPanelTest {

    @Test
    public void scrollBarsReachTheLastColumnAndRowAfterAnUpdate() {
        DataSet ds = new TwoDimDataSet(5, 3, false);
        SpreadsheetViewer sheet = new SpreadsheetViewer(ds, false);
        RowColPanel panel = new RowColPanel(sheet);
        BorderLayout layout = (BorderLayout) panel.getLayout();
        // Both bars are reached through the layout, so the test depends on them sitting at SOUTH
        // and EAST.
        JScrollBar horizontal = (JScrollBar) layout.getLayoutComponent(BorderLayout.SOUTH);
        JScrollBar vertical = (JScrollBar) layout.getLayoutComponent(BorderLayout.EAST);

        // As a data update arrives: the viewer held, the data set readable.
        sheet.setHold(true);
        ds.setReadHold(true);
        // The update handler is called directly, while the hold flags are set as the comment above
        // describes.
        panel.updateDataSet(ds, 14, null);
        ds.setReadHold(false);
        sheet.setHold(false);
        // In a 5 by 3 set, 4 and 2 are the last column and row indices.
        horizontal.setValue(4);
        vertical.setValue(2);

        // Offsets and ranges are read under the sheet's read hold, which is released before the
        // asserts.
        sheet.setReadHold(true);
        String shown = sheet.getOffset(0) + "+" + sheet.getRange(0) + " " + sheet.getOffset(1) + "+" + sheet.getRange(1);
        sheet.setReadHold(false);
        // The bar keeps 4 after the update rather than being pulled back.
        assertEquals(4, horizontal.getValue());
        // Each axis reads as offset+range: column 4 and row 2, each with one visible index, so the
        // bar values carried into the viewer.
        assertEquals("4+1 2+1", shown);
    }

    /** A select listener that keeps every event it hears in heard. */
    static SelectListener recorder(final Vector heard) {
        return new SelectListener() {
            // All three event kinds go into one vector, so a count catches any kind.
            public void processSingleSelectEvent(SingleSelectEvent e) { heard.addElement(e); }
            public void processMultiSelectEvent(MultiSelectEvent e) { heard.addElement(e); }
            public void processGroupSelectEvent(GroupSelectEvent e) { heard.addElement(e); }
        };
    }

    @Test
    public void theBarsFollowTheDataSetAndTheSheetsSelectionsReachThePanel() {
        TwoDimDataSet ds = SpreadsheetViewerTest.table();
        SpreadsheetViewer sheet = new SpreadsheetViewer(ds, false);
        RowColPanel panel = new RowColPanel(sheet);
        JScrollBar vertical = (JScrollBar) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.EAST);
        Vector heard = new Vector();
        panel.addSelectListener(recorder(heard));

        ds.setHold(true);
        // Dimension 1 grows to 5 indices under the set's own hold. On release, the vertical bar's
        // maximum must follow with no call on the panel.
        ds.setNumIndices(1, 5);
        ds.setHold(false);
        assertEquals(5, vertical.getMaximum());

        // Chart objects get their bounds only from a paint, so the sheet is painted before its
        // first cell is looked up.
        ViewerImages.paint(sheet, 400, 200);
        Rectangle r = SpreadsheetViewerTest.cell(sheet, 0).getSelectArea().getBoundingBox();
        // A single press in the middle of the first cell reaches the panel's listener once.
        ViewerImages.mouse(sheet, MouseEvent.MOUSE_PRESSED, r.x + r.width / 2, r.y + r.height / 2, 1);
        assertEquals(1, heard.size());
    }
}
