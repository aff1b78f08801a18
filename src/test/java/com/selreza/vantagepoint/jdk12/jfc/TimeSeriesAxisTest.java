package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimeSeriesAxisTest {

    @Test
    public void dailyDataGetsATickEveryOtherDayAndAQueuedZoom() {
        TwoDimTimeSeriesDataSet ds = new TwoDimTimeSeriesDataSet(1, true);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        for (int i = 0; i < 10; i++) {
            cal.set(2001, Calendar.JANUARY, 1 + i);
            ds.setData(0, cal.getTimeInMillis(), i);
        }
        ds.setHold(false);
        ds.setReadHold(true);
        final TimeSeriesAxis axis = new TimeSeriesAxis();
        GraphViewer viewer = new GraphViewer() {
            void buildPlot() { }
            java.awt.Rectangle getPlotBox() { return null; }
            public Axis getAxis(int ai) { return axis; }
        };
        axis.setup(viewer, 0, 0, 0, new TwoDimAxisRenderer(null, axis) {
            protected TwoDimTickPoint calcMajorTickPoint(double v, double p, boolean b, int x, int y) {
                TwoDimTickPoint t = new TwoDimTickPoint();
                t.value = v;
                return t;
            }
        });
        axis.setDataSet(ds);
        // Asked before the first calculation, so it waits for the time span.
        axis.setDisplayedRangeStart(20, true);
        DataIterator it = new ColumnDataIterator(ds, new int[] {0});
        axis.calculate(it);
        axis.calcMinMax(it);
        assertEquals(0.2, axis.getMin(), 1e-9);

        axis.setDisplayedRangeStart(0, true);
        axis.calcMinMax(it);
        axis.prepareTicks(200, 400, 400);
        String days = "";
        for (int i = 0; i < axis.itsTickPoints.size(); i++) {
            cal.setTimeInMillis(axis.toTimeStamp(((TickPoint) axis.itsTickPoints.elementAt(i)).value));
            days += cal.get(Calendar.DAY_OF_MONTH) + " ";
        }
        assertEquals("1 3 5 7 9 ", days);
    }
}
