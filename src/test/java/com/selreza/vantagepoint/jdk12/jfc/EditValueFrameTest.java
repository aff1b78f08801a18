/*
 * Opens an edit frame on variable 1 with the observation left open as -1, picks entry 2 of the
 * second dimension's Choice, types 7.5 and applies it; cell {1, 2} must then hold 7.5 and the
 * viewer's edit listener must hear exactly one event.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.Choice;
import java.util.Vector;

import org.junit.Test;

public class EditValueFrameTest {

    @Test
    public void applyWritesTheChosenCellAndTellsEditListeners() {
        TwoDimDataSet ds = new TwoDimDataSet(2, 3, false);
        VisualViewer viewer = new VisualViewer() {};
        viewer.setDataSet(ds);
        final Vector heard = new Vector();
        viewer.addEditListener(new EditListener() {
            public void processEditEvent(EditEvent e) { heard.addElement(e); }
        });
        viewer.setHold(false);

        EditValueFrame frame = new EditValueFrame(viewer, new int[] {1, -1});
        try {
            ((Choice) frame.dimControls[1]).select(2);
            frame.valueField.setText("7.5");
            frame.applyValue();
        } finally {
            // Disposing in finally closes the frame's window even when a step above throws.
            frame.dispose();
        }

        ds.setReadHold(true);
        assertEquals(7.5, ds.getData(new int[] {1, 2}), 0.0);
        ds.setReadHold(false);
        assertEquals(1, heard.size());
    }
}
