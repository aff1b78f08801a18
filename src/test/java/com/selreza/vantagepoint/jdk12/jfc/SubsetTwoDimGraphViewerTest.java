/*
 * Builds a bar chart over the shared two-dimensional test data and narrows it to chosen variables
 * and observations. It checks that the counts, the index mappings and the legend text follow that
 * choice. It then turns on both auto-include options and checks that a single data change widens
 * the plot again.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** MultiTwoDimGraphViewer and SubsetTwoDimGraphViewer: which variables and observations are plotted. */
public class SubsetTwoDimGraphViewerTest {

    @Test
    public void variablesAndObservationsAreChosenAndAutoIncludeFollowsTheData() {
        TwoDimDataSet ds = TwoDimPointViewerTest.data();
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(ds, true);
        v.setVariables(new int[] {4, 1, 7});
        // Only positions 0 and 3 are true, so two observations remain and display slot 1 maps to
        // observation 3.
        v.setObservations(new boolean[] {true, false, false, true});
        v.setHold(false);
        // the out-of-range variable 7 is dropped
        v.setReadHold(true);
        assertEquals(2, v.getNumVariables());
        assertEquals(4, v.getVarIndex(0));
        assertEquals(1, v.getVarIndex(1));
        assertEquals(2, v.getNumObservations());
        assertEquals(3, v.getObsIndex(1));
        v.setReadHold(false);
        ds.setHold(true);
        ds.setLabel(0, 1, "speed");
        ds.setHold(false);
        assertEquals("speed", v.getLegendText(1));
        // options 73 and 75 reach the Multi and Subset slots through the option chain
        v.setHold(true);
        v.setOption(MultiTwoDimGraphViewer.oiAutoIncludeVariables, true);
        v.setOption(SubsetTwoDimGraphViewer.oiAutoIncludeObservations, true);
        v.setHold(false);
        ds.setHold(true);
        ds.setData(0, 0, 9);
        ds.setHold(false);
        // After the one data change, the counts grow from 2 and 2 to 5 and 4 without the variables
        // or observations being set again.
        assertEquals(5, v.getNumVariables());
        assertEquals(4, v.getNumObservations());
    }
}
