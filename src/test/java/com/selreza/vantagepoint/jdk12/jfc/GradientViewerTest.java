/*
 * Paints a gradient viewer over the set from VisualViewerTest.data and checks that it writes
 * colours or sizes into the statuses of that set, draws its footnote, and rescales sizes when a
 * tab is dragged.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GradientViewerTest {

    @Test(timeout = 10000)
    public void coloursThePointsOfTheDataSetByValueAndDrawsTheFootnote() {
        TwoDimDataSet ds = VisualViewerTest.data();
        GradientViewer v = new GradientViewer(ds, true);
        v.setVariable(0);
        v.setModifyStatus(GradientViewer.siColor);
        v.getFootnoteAnnotation().setText("a long footnote under the gradient");
        v.setHold(false);
        BufferedImage img = ViewerImages.paint(v, 300, 120);

        ds.setReadHold(true);
        Color low = ds.getStatus(new int[] {0, 0}).color;
        Color high = ds.getStatus(new int[] {0, 2}).color;
        ds.setReadHold(false);
        // The lowest value, observation 0, takes the start colour and the highest, observation 2,
        // the end colour of the colour gradient.
        assertEquals(new Color(GradientViewer.startColors[GradientViewer.siColor]), low);
        assertEquals(new Color(GradientViewer.endColors[GradientViewer.siColor]), high);
        // The footnote is drawn low in the image, so dark pixels must appear in this band near the
        // bottom edge.
        Rectangle bottom = new Rectangle(40, 90, 80, 30);
        assertTrue(SpreadsheetViewerTest.darkPixels(img, bottom) > 0);
    }

    @Test(timeout = 10000)
    public void draggingTheMiddleTabResizesThePointsOfTheDataSet() {
        TwoDimDataSet ds = VisualViewerTest.data();
        GradientViewer v = new GradientViewer(ds, true);
        v.setModifyStatus(GradientViewer.siSize);
        v.setHold(false);
        ViewerImages.paint(v, 300, 120);

        // The middle tab (weight 0.5, size 300) is dragged to a quarter of the gradient.
        int x = v.tabs[1].lastIndex, y = v.tabs[1].count;
        // A quarter of the way across the gradient's pixel range.
        int to = v.pixelBounds[0] + (v.pixelBounds[1] - v.pixelBounds[0]) / 4;
        ViewerImages.mouse(v, MouseEvent.MOUSE_PRESSED, x, y, 1);
        ViewerImages.mouse(v, MouseEvent.MOUSE_DRAGGED, to, y, 1);
        ViewerImages.mouse(v, MouseEvent.MOUSE_RELEASED, to, y, 1);

        // The middle observation (value 2 of 1..3) now lies a third of the way from 300 to 500.
        ds.setReadHold(true);
        int size = ds.getStatus(new int[] {0, 1}).size;
        ds.setReadHold(false);
        // 300 + (500 - 300) / 3 is about 366.7; the tolerance of 1 allows for pixel rounding.
        assertEquals(366, size, 1);
    }
}
