/*
 * Each test builds a scatter viewer over the shared test data on hold, changes an axis through the
 * viewer, releases it and paints it at W x H. The axis is then checked by its tick labels from
 * itsTickPoints, by its renderer's pixel mapping against painted colours, or by the scroll bar a
 * GraphScrollPanel shows. Painting comes before the checks because it lays the axes out.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.H;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.W;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.count;
import static com.selreza.vantagepoint.jdk12.jfc.TwoDimPointViewerTest.data;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JScrollBar;

import org.junit.Test;

/** The axis jobs through a scatter viewer: configure, swap the kind, scroll. */
public class AxisJobsTest {

    @Test
    public void aConfiguredAxisDrawsItsRangeGridAndColours() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        Axis y = v.getAxis(TwoDimGraphViewer.aiY);
        y.setMin(0);
        y.setMax(10);
        y.setOption(Axis.aoiDrawGrid, true);
        y.setColor(Axis.acoiGridColor, Color.magenta);
        y.setColor(Axis.acoiAxisColor, Color.blue);
        v.setHold(false);
        BufferedImage img = paint(v, W, H);

        // The renderer's first point gives the axis line's x, and toPixel maps a data value to its
        // pixel row.
        TwoDimAxisRenderer r = (TwoDimAxisRenderer) y.getRenderer();
        int x0 = r.getPoints()[0].x;
        // A range of 0 to 10 gives ticks at 0, 5 and 10.
        assertEquals("0 5 10 ", labels(y));
        // The axis line runs from value 0 up to value 10; the grid line at 5 crosses the plot.
        assertEquals(Color.blue.getRGB(), img.getRGB(x0, (r.toPixel(0) + r.toPixel(10)) / 2));
        // The magenta count, taken right of the axis on the row of value 5, shows the grid line
        // drawn across the plot.
        assertTrue(count(img, Color.magenta, x0 + 60, r.toPixel(5), 40) > 60);
    }

    @Test
    public void aCategoryAxisCanReplaceTheNumberAxis() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        DiscreteAxis x = new DiscreteAxis();
        v.setAxis(TwoDimGraphViewer.aiX, x);
        v.setHold(false);
        paint(v, W, H);
        // After paint lays out the category axis, its ticks read 0 to 3.
        assertEquals("0 1 2 3 ", labels(x));
    }

    @Test
    public void theScrollPanelShowsAndTracksTheChosenWindow() {
        TwoDimScatterViewer v = new TwoDimScatterViewer(data(), true);
        Axis x = v.getAxis(TwoDimGraphViewer.aiX);
        v.setHold(false);
        GraphScrollPanel panel = new GraphScrollPanel(v);
        panel.setPolicy(0, GraphScrollPanel.sbiAlways);
        panel.setView(0, 20, 50, true);
        paint(v, W, H);

        // x data 1..4: 20% in is 1.6, and 30% wide ends at 2.5 (rounded out to the tick at 2.6).
        assertEquals(1.6, x.getMin(), 1e-9);
        // The panel keeps the horizontal bar in its BorderLayout's south slot, and policy
        // sbiAlways makes it show.
        JScrollBar bar = (JScrollBar) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        assertEquals(20, bar.getValue());
        // The bar's value is the window start, 20, and its visible amount is end minus start, 50 -
        // 20 = 30.
        assertEquals(30, bar.getVisibleAmount());
    }

    /**
     * Joins the tick labels, each followed by a space, so ticks 0, 5 and 10 give "0 5 10 ".
     */
    static String labels(Axis a) {
        String s = "";
        for (int i = 0; i < a.itsTickPoints.size(); i++)
            s += ((TickPoint) a.itsTickPoints.elementAt(i)).label + " ";
        return s;
    }
}
