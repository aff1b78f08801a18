package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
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
        BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
        v.setSize(300, 120);
        v.paint(img.getGraphics());

        ds.setReadHold(true);
        Color low = ds.getStatus(new int[] {0, 0}).color;
        Color high = ds.getStatus(new int[] {0, 2}).color;
        ds.setReadHold(false);
        assertEquals(new Color(GradientViewer.startColors[GradientViewer.siColor]), low);
        assertEquals(new Color(GradientViewer.endColors[GradientViewer.siColor]), high);
        Rectangle bottom = new Rectangle(40, 90, 80, 30);
        assertTrue(SpreadsheetViewerTest.darkPixels(img, bottom) > 0);
    }
}
