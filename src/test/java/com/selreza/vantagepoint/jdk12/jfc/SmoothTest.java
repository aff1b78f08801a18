/*
 * Runs each smoother's calcSmooth on small arrays whose answer is known by hand. It compares the
 * curve's point coordinates, its values and its info text. Pairs with a NaN are left out of every
 * fit. When no usable pair is left, a curve with null points comes back, or null from the
 * polynomial smoother at order 0. The moving average instead keeps one output point for each
 * input, NaN included.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmoothTest
{
    static final double NaN = Double.NaN;

    /**
     * The point count must match exactly, and each coordinate must match within 1e-9, with the
     * index in the message.
     */
    static void assertCurve(TwoDimSmoothCurve c, double[] sx, double[] sy)
    {
        assertEquals(sx.length, c.itsPoints.length);
        for (int i = 0; i < sx.length; i++) {
            assertEquals("x" + i, sx[i], c.itsPoints[i].sx, 1e-9);
            assertEquals("y" + i, sy[i], c.itsPoints[i].sy, 1e-9);
        }
    }

    @Test
    public void linearFitsTheLine()
    {
        TwoDimLinearSmooth s = new TwoDimLinearSmooth();
        s.setResolution(3);
        // The first four pairs lie on y = 2x + 1. The NaN pair with y 100 is dropped, or it would
        // bend the fit. Resolution 3 over 0 to 10 samples x = 0, 5 and 10, which gives y = 1, 11
        // and 21.
        TwoDimSmoothCurve c = s.calcSmooth(new double[] {0, 1, 2, 3, NaN}, new double[] {1, 3, 5, 7, 100}, 0, 10);
        assertCurve(c, new double[] {0, 5, 10}, new double[] {1, 11, 21});
        // The values are slope 2, intercept 1 and R² 1, and the info line prints them.
        assertArrayEquals(new double[] {2, 1, 1}, (double[]) c.getValues(), 1e-12);
        assertEquals("slope: 2  intercept:1  R^2:1", c.getInfo());
        // Both points share x = 2, a vertical line. The curve has no points and says so in its
        // info.
        c = s.calcSmooth(new double[] {2, 2}, new double[] {1, 3}, 0, 10);
        assertNull(c.itsPoints);
        assertEquals("slope: infinite", c.getInfo());
    }

    @Test
    public void polynomialFitsTheParabola()
    {
        TwoDimPolynomialSmooth s = new TwoDimPolynomialSmooth();
        s.setOrder(2);
        s.setResolution(3);
        // The four points lie on y = x², so order 2 fits exactly. Three samples over 0 to 2 give
        // 0, 1 and 4.
        TwoDimSmoothCurve c = s.calcSmooth(new double[] {-1, 0, 1, 2}, new double[] {1, 0, 1, 4}, 0, 2);
        assertCurve(c, new double[] {0, 1, 2}, new double[] {0, 1, 4});
        s.setOrder(0);
        // At order 0 calcSmooth returns null itself, not a curve without points.
        assertNull(s.calcSmooth(new double[] {1}, new double[] {1}, 0, 1));
    }

    @Test
    public void averageMinAndMaxAreFlatLines()
    {
        double[] x = {0, 1, 2, NaN};
        double[] y = {4, 1, 7, 100};
        // The fourth pair has a NaN x, so 100 is ignored. The average of 4, 1 and 7 is 4, drawn
        // flat from -1 to 3.
        TwoDimSmoothCurve avg = new TwoDimAverageSmooth().calcSmooth(x, y, -1, 3);
        assertCurve(avg, new double[] {-1, 3}, new double[] {4, 4});
        assertEquals("Average: 4.0", avg.getInfo());
        assertCurve(new TwoDimMinSmooth().calcSmooth(x, y, -1, 3), new double[] {-1, 3}, new double[] {1, 1});
        TwoDimSmoothCurve max = new TwoDimMaxSmooth().calcSmooth(x, y, -1, 3);
        assertCurve(max, new double[] {-1, 3}, new double[] {7, 7});
        assertEquals("Max: 7.0", max.getInfo());

        double[] none = {NaN, NaN};
        // When every pair is NaN, average, min and linear all return a curve with null points.
        TwoDimSmoothCurve empty = new TwoDimAverageSmooth().calcSmooth(none, none, 0, 1);
        assertNull(empty.itsPoints);
        assertEquals("No available data", empty.getInfo());
        assertNull(new TwoDimMinSmooth().calcSmooth(none, none, 0, 1).itsPoints);
        assertNull(new TwoDimLinearSmooth().calcSmooth(none, none, 0, 1).itsPoints);
    }

    @Test
    public void movingAverageSkipsGaps()
    {
        TwoDimMovingAvgSmooth s = new TwoDimMovingAvgSmooth();
        s.setRange(2);
        // The window of 2 averages each y with the one before it: (1+3)/2 = 2 and (3+5)/2 = 4. At
        // x = 3 the NaN y is skipped, leaving 5, and the first point keeps 1. A NaN x gives a NaN
        // point.
        TwoDimSmoothCurve c = s.calcSmooth(new double[] {0, 1, 2, 3, NaN}, new double[] {1, 3, 5, NaN, 2}, 0, 3);
        assertCurve(c, new double[] {0, 1, 2, 3, NaN}, new double[] {1, 2, 4, 5, NaN});
        assertEquals("MA(2)", c.getInfo());
        s.setTerseFormat(true);
        // Terse format empties the info text.
        assertEquals("", s.calcSmooth(new double[] {0}, new double[] {1}, 0, 0).getInfo());
    }
}
