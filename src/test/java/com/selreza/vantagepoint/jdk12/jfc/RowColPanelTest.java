package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;

import javax.swing.JScrollBar;

import org.junit.Test;

public class RowColPanelTest {

    @Test
    public void scrollBarsReachTheLastColumnAndRowAfterAnUpdate() {
        DataSet ds = new TwoDimDataSet(5, 3, false);
        SpreadsheetViewer sheet = new SpreadsheetViewer(ds, false);
        RowColPanel panel = new RowColPanel(sheet);
        BorderLayout layout = (BorderLayout) panel.getLayout();
        JScrollBar horizontal = (JScrollBar) layout.getLayoutComponent(BorderLayout.SOUTH);
        JScrollBar vertical = (JScrollBar) layout.getLayoutComponent(BorderLayout.EAST);

        // As a data update arrives: the viewer held, the data set readable.
        sheet.setHold(true);
        ds.setReadHold(true);
        panel.updateDataSet(ds, 14, null);
        ds.setReadHold(false);
        sheet.setHold(false);
        horizontal.setValue(4);
        vertical.setValue(2);

        sheet.setReadHold(true);
        String shown = sheet.getOffset(0) + "+" + sheet.getRange(0) + " " + sheet.getOffset(1) + "+" + sheet.getRange(1);
        sheet.setReadHold(false);
        assertEquals(4, horizontal.getValue());
        assertEquals("4+1 2+1", shown);
    }
}
