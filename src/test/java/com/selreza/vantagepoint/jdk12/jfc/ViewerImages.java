package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/** The helpers the viewer tests share: paint into an image, send a mouse event, read pixels and statuses. */
class ViewerImages {

    /** Sizes v to w x h and paints it into an image of that size. */
    static BufferedImage paint(VisualViewer v, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        v.setSize(w, h);
        Graphics g = img.getGraphics();
        v.paint(g);
        g.dispose();
        return img;
    }

    static void mouse(VisualViewer v, int id, int x, int y, int clicks) {
        v.dispatchEvent(new MouseEvent(v, id, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /** Pixels of colour c in the whole image. */
    static int count(BufferedImage img, Color c) {
        return count(img, c, 0, 0, img.getWidth(), img.getHeight());
    }

    /** Pixels of colour c in columns x0 to x1 - 1 and rows y0 to y1 - 1. */
    static int count(BufferedImage img, Color c, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if (img.getRGB(x, y) == c.getRGB()) n++;
        return n;
    }

    /** Whether cell (v, o) of ds is selected, read under the data set's read hold. */
    static boolean selected(DataSet ds, int v, int o) {
        ds.setReadHold(true);
        boolean s = ds.getStatus(new int[] {v, o}).selected;
        ds.setReadHold(false);
        return s;
    }
}
