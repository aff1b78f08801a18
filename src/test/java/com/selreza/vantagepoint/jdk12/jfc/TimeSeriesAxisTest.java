/*
 * Drives TimeSeriesAxis directly over TwoDimTimeSeriesDataSet series, without painting. A stub
 * viewer's getAxis returns the axis, and a renderer records only each tick's value, so tick
 * placement and labels can be read back. The direct checks load the data, release the set's hold
 * and take its read hold, then call setDataSet, calculate and calcMinMax before prepareTicks.
 * resetStart instead paints a full TwoDimTimeSeriesViewer to compare the displayed range after
 * zoomReset.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class TimeSeriesAxisTest {

    @Test
    public void dailyDataGetsATickEveryOtherDayAndAQueuedZoom() {
        TwoDimTimeSeriesDataSet ds = new TwoDimTimeSeriesDataSet(1, true);
        Calendar cal = Calendar.getInstance();
        // Clearing zeroes every field, so each stamp falls at midnight of its day.
        cal.clear();
        for (int i = 0; i < 10; i++) {
            cal.set(2001, Calendar.JANUARY, 1 + i);
            // Ten daily stamps, 1 to 10 January, with the values 0 to 9.
            ds.setData(0, cal.getTimeInMillis(), i);
        }
        ds.setHold(false);
        ds.setReadHold(true);
        final TimeSeriesAxis axis = new TimeSeriesAxis();
        // A viewer with an empty buildPlot and no plot box; getAxis hands back this axis for any
        // index.
        GraphViewer viewer = new GraphViewer() {
            void buildPlot() { }
            java.awt.Rectangle getPlotBox() { return null; }
            public Axis getAxis(int ai) { return axis; }
        };
        axis.setup(viewer, 0, 0, 0, new TwoDimAxisRenderer(null, axis) {
            // Keeps only the value, so tick positions can be read back as times.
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

        // The start is reset to 0 before the ticks are placed.
        axis.setDisplayedRangeStart(0, true);
        axis.calcMinMax(it);
        axis.prepareTicks(200, 400, 400);
        String days = "";
        for (int i = 0; i < axis.itsTickPoints.size(); i++) {
            // toTimeStamp turns an axis value back into milliseconds for the calendar.
            cal.setTimeInMillis(axis.toTimeStamp(((TickPoint) axis.itsTickPoints.elementAt(i)).value));
            days += cal.get(Calendar.DAY_OF_MONTH) + " ";
        }
        // Ticks fall every other day, starting from the 1st, across the ten days.
        assertEquals("1 3 5 7 9 ", days);
    }

    /**
     * Tick labels of a time axis 490 pixels long over n observations one field step apart from
     * 2 January of the year; every label measures 60 pixels.
     */
    static String labels(int year, int field, int n) {
        TwoDimTimeSeriesDataSet ds = new TwoDimTimeSeriesDataSet(1, true);
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < n; i++) {
            // Clearing inside the loop resets every field, so each stamp is 2 January of the year
            // plus i steps of the field, at midnight.
            cal.clear();
            cal.set(year, Calendar.JANUARY, 2);
            cal.add(field, i);
            ds.setData(0, cal.getTimeInMillis(), i);
        }
        ds.setHold(false);
        ds.setReadHold(true);
        final TimeSeriesAxis axis = new TimeSeriesAxis();
        GraphViewer viewer = new GraphViewer() {
            void buildPlot() { }
            java.awt.Rectangle getPlotBox() { return null; }
            public Axis getAxis(int ai) { return axis; }
            // Every text measures 60 by 10, so the tick spacing depends only on the axis length
            // and the span of the data.
            int[] measureText(String s, int fi, int margin, int orientation, int axisIndex) {
                return new int[] {60, 10};
            }
        };
        axis.setup(viewer, 0, 0, 0, new TwoDimAxisRenderer(null, axis) {
            protected TwoDimTickPoint calcMajorTickPoint(double v, double p, boolean b, int x, int y) {
                TwoDimTickPoint t = new TwoDimTickPoint();
                t.value = v;
                return t;
            }
        });
        axis.setDataSet(ds);
        DataIterator it = new ColumnDataIterator(ds, new int[] {0});
        axis.calculate(it);
        axis.calcMinMax(it);
        axis.prepareTicks(245, 400, 400);
        String s = "";
        for (int i = 0; i < axis.itsTickPoints.size(); i++)
            s += axis.getTickLabel(((TickPoint) axis.itsTickPoints.elementAt(i)).value) + "|";
        return s;
    }

    @Test
    public void halfDayTicksOverDaysNameTheDay() {
        // Four days from the 2nd give ticks twelve hours apart, each naming the day and the time.
        assertEquals("  2 12:00 am |  2 12:00 pm |  3 12:00 am |  3 12:00 pm |  4 12:00 am |  4 12:00 pm |  5 12:00 am |",
            labels(2024, Calendar.DAY_OF_MONTH, 4));
    }

    @Test
    public void yearTicksAreLabelledWithTheirOwnYearAndDecadesStartOnWholeDecades() {
        // The tick on 1 January 2017 once came back a millisecond early and read 2016.
        assertEquals(" 1997| 2007| 2017| 2027| 2037|", labels(1987, Calendar.YEAR, 57));
        // 140 years from 1901 give ticks every 20 years, on whole decades from 1920.
        assertEquals(" 1920| 1940| 1960| 1980| 2000| 2020| 2040|", labels(1901, Calendar.YEAR, 140));
    }

    /** The first displayed time after a zoom reset, over two days of series 0 of a set of n. */
    static long resetStart(int n) {
        TwoDimTimeSeriesDataSet ds = new TwoDimTimeSeriesDataSet(n, true);
        ds.setData(0, 1700000000000L, 1);
        // The two stamps are 172800000 ms apart, which is two days at 86400000 ms a day.
        ds.setData(0, 1700172800000L, 2);
        ds.setHold(false);
        TwoDimTimeSeriesViewer v = new TwoDimTimeSeriesViewer(ds, false);
        ViewerImages.paint(v, 300, 200);
        // The zoom reset runs under both the data set's hold and the viewer's hold, and the second
        // paint then applies it.
        v.setDataSetHold(true);
        v.setHold(true);
        v.zoomReset();
        v.setHold(false);
        v.setDataSetHold(false);
        ViewerImages.paint(v, 300, 200);
        v.setReadHold(true);
        TimeSeriesAxis axis = (TimeSeriesAxis) v.getAxis(0);
        long t = axis.toTimeStamp(axis.getMin());
        v.setReadHold(false);
        return t;
    }

    @Test
    public void resetZoomWithAnEmptySeriesShowsTheDataRange() {
        // Extra empty series must not move the start after a reset.
        assertEquals(resetStart(1), resetStart(2));
        // A set without any observation still paints.
        ViewerImages.paint(new TwoDimTimeSeriesViewer(new TwoDimTimeSeriesDataSet(2, false), false), 300, 200);
    }
}
