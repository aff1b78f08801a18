package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;

import javax.swing.JScrollBar;

import org.junit.Test;

public class RowColPanelTest {

    /** Records what the panel asks of the viewer it scrolls. */
    static class Recorder implements RangeViewer {
        DataSet ds;
        int[] offsets = new int[2];
        int[] ranges = new int[2];
        Recorder(DataSet ds) { this.ds = ds; }
        public boolean setHold(boolean value) { return true; }
        public int setOffset(int dim, int offset) { int o = offsets[dim]; offsets[dim] = offset; return o; }
        public int getOffset(int dim) { return offsets[dim]; }
        public int setRange(int dim, int range) { int r = ranges[dim]; ranges[dim] = range; return r; }
        public int getRange(int dim) { return ranges[dim]; }
        public DataSet getDataSet() { return ds; }
    }

    @Test
    public void scrollBarsReachTheLastColumnAndRowAfterAnUpdate() {
        DataSet ds = new TwoDimDataSet(5, 3, false);
        Recorder viewer = new Recorder(ds);
        RowColPanel panel = new RowColPanel(viewer);
        BorderLayout layout = (BorderLayout) panel.getLayout();
        JScrollBar horizontal = (JScrollBar) layout.getLayoutComponent(BorderLayout.SOUTH);
        JScrollBar vertical = (JScrollBar) layout.getLayoutComponent(BorderLayout.EAST);

        panel.updateDataSet(ds, 14, null);
        horizontal.setValue(4);
        vertical.setValue(2);

        assertEquals(4, horizontal.getValue());
        assertEquals(4, viewer.getOffset(0));
        assertEquals(1, viewer.getRange(0));
        assertEquals(2, viewer.getOffset(1));
        assertEquals(1, viewer.getRange(1));
    }
}
