package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DiscreteAxisTest {

    /** Major ticks of a category axis of twelve dates, one field step apart from year-month-01. */
    static String majors(int year, int month, int field) {
        TwoDimDataSet ds = new TwoDimDataSet(1, 12, true);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        for (int i = 0; i < 12; i++) {
            cal.set(year, month, 1);
            cal.add(field, i);
            ds.setLabel(1, i, cal.getTime());
        }
        ds.setHold(false);
        ds.setReadHold(true);
        GraphViewer viewer = new GraphViewer() {
            void buildPlot() { }
            java.awt.Rectangle getPlotBox() { return null; }
            int[] measureText(String s, int fi, int margin, int orientation, int axisIndex) {
                return new int[] {100, 10};
            }
        };
        DiscreteAxis axis = new DiscreteAxis();
        axis.setup(viewer, 0, 0, 0, new TwoDimAxisRenderer(null, axis) {
            protected TwoDimTickPoint calcMajorTickPoint(double v, double p, boolean b, int x, int y) {
                TwoDimTickPoint t = new TwoDimTickPoint();
                t.value = v;
                return t;
            }
        });
        axis.setDataSet(ds);
        axis.calcMinMax(new ColumnDataIterator(ds, new int[] {0}));
        // 600 pixels hold four labels of 100 but not twelve, so the months are grouped by quarter.
        axis.prepareTicks(300, 0, 0);
        String s = "";
        for (int i = 0; i < axis.itsTickPoints.size(); i++)
            s += (int) ((TickPoint) axis.itsTickPoints.elementAt(i)).value + " ";
        return s;
    }

    @Test
    public void dateLabelsGetCalendarTicksBeforeAndAfter1970() {
        // April, July, October and January; February is less than a quarter before April.
        assertEquals("2 5 8 11 ", majors(2001, Calendar.FEBRUARY, Calendar.MONTH));
        assertEquals("2 5 8 11 ", majors(1961, Calendar.FEBRUARY, Calendar.MONTH));
        // Days grouped by week; the first week's bucket number is 0.
        assertEquals("0 7 ", majors(1970, Calendar.JANUARY, Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aBarChartWithOneDateLabelMissingPaints() {
        TwoDimDataSet ds = new TwoDimDataSet(1, 4, true);
        for (int i = 0; i < 4; i++) {
            ds.setData(0, i, i + 1);
            if (i != 3)
                ds.setLabel(1, i, new Date(86400000L * i));
        }
        ds.setHold(false);
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(ds, true);
        v.setHold(false);
        paint(v, 300, 200);
        assertEquals(4, v.getChartObjects().size());
    }
}
