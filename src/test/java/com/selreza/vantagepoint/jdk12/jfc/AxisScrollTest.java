/*
 * Checks the scroll controls over one ContinuousAxis, which a stub VisualViewer returns for every
 * axis index. shown lays that axis over data 0..200 and reports its displayed range, so each test
 * sets a window through a control and reads the range back.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.event.AdjustmentEvent;
import java.util.Vector;

import javax.swing.JScrollBar;

import org.junit.Test;

public class AxisScrollTest {

    final ContinuousAxis axis = new ContinuousAxis();
    final VisualViewer viewer = new VisualViewer() {
        public Axis getAxis(int ai) { return axis; }
    };

    /** Lays the axis out over data 0..200 and returns the displayed range. */
    static String shown(Axis axis) {
        axis.setRange(0, 200);
        axis.adjustRange();
        return axis.displayedMin + ".." + axis.displayedMax;
    }

    @Test
    public void setViewShowsTheWindowFromStartToEnd() {
        new GraphScrollbar(viewer, 0, JScrollBar.HORIZONTAL).setView(20, 50, true);
        // The window 20..50 is read as percent of 0..200: 20% is 40 and 50% is 100.
        assertEquals("40.0..100.0", shown(axis));
        new GraphScrollbar(viewer, 0, JScrollBar.HORIZONTAL).setView(10, 11, true);
        axis.setRange(0, 1);
        axis.adjustRange();
        // The window 10..11 over 0..1 ends at 11%, so the displayed maximum is 0.11.
        assertEquals(0.11, axis.displayedMax, 1e-9);
    }

    @Test
    public void verticalOffsetBarAtTheTopShowsTheTopOfTheData() {
        OffsetSelectPanel panel = new OffsetSelectPanel(viewer, 0, 50, false);
        shown(axis);
        // Runs after shown, so the panel works from the axis already laid out over 0..200.
        panel.processRenderEvent(null);
        panel.adjustmentValueChanged(new AdjustmentEvent(panel.scrollbar,
            AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 0));
        // A vertical bar at value 0 sits at the top, so the 50-wide window covers the top of the
        // data: 150..200.
        assertEquals("150.0..200.0", shown(axis));
    }

    @Test
    public void theViewersSelectEventsReachTheOffsetPanelsListeners() {
        OffsetSelectPanel panel = new OffsetSelectPanel(viewer, 0, 50, false);
        Vector heard = new Vector();
        panel.addSelectListener(RowColPanelTest.recorder(heard));
        viewer.fireSelectEvent(new SingleSelectEvent(viewer, null, new int[] {0, 0}, SelectEvent.smSelected,
            SelectEvent.saInvert, false, false, false, false, 1, 0, 0));
        // One event fired by the viewer must reach the panel's listener exactly once.
        assertEquals(1, heard.size());
    }
}
