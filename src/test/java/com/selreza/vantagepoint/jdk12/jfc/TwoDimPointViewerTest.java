package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The 2-D point viewers: painted into an image and driven with mouse events. */
public class TwoDimPointViewerTest {

    static final int W = 300, H = 200;

    /** Columns x, y, size, dx, dy over four observations. */
    static TwoDimDataSet data() {
        double[][] d = {{1, 2, 3, 4}, {1, 4, 2, 3}, {1, 2, 3, 4}, {0.5, 0.5, -0.5, 0}, {0.5, -0.5, 0.5, 1}};
        TwoDimDataSet ds = new TwoDimDataSet(d.length, 4, true);
        for (int v = 0; v < d.length; v++)
            for (int o = 0; o < 4; o++)
                ds.setData(v, o, d[v][o]);
        ds.setHold(false);
        return ds;
    }

    static BufferedImage paint(VisualViewer v) {
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        v.setSize(W, H);
        Graphics g = img.getGraphics();
        v.paint(g);
        g.dispose();
        return img;
    }

    static void mouse(VisualViewer v, int id, int x, int y) {
        v.dispatchEvent(new MouseEvent(v, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    static int count(BufferedImage img, Color c) {
        int n = 0;
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++)
                if (img.getRGB(x, y) == c.getRGB()) n++;
        return n;
    }

    @Test
    public void scatter() {
        TwoDimDataSet ds = data();
        TwoDimScatterViewer v = new TwoDimScatterViewer(ds, false);
        BufferedImage img = paint(v);
        System.out.println("black " + count(img, Color.black) + " white " + count(img, Color.white));
        TwoDimPoint p = v.points[0][1];
        System.out.println("p " + p.screenX + "," + p.screenY + " " + p.valid);
        Object hit = v.findHitObject(p.screenX, p.screenY);
        System.out.println("hit " + hit + " ends " + java.util.Arrays.toString(v.runLastIndices) + " sorted " + java.util.Arrays.deepToString(v.sortedIndices) + " size " + p.status.size + " opt " + v.getVariableAttributes(0).getOption(5) + v.getVariableAttributes(0).getOption(12));
        for (int i = 0; i < 4; i++) System.out.println(v.points[0][i].screenX + "," + v.points[0][i].screenY + " " + v.points[0][i].valid);
        ds.setReadHold(true);
        System.out.println("before " + ds.getStatus(new int[] {1, 1}).selected + ds.getStatus(new int[] {0, 1}).selected+ ds.getStatus(new int[] {0, 2}).selected);
        ds.setReadHold(false);
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY);
        ds.setReadHold(true);
        System.out.println("sel " + ds.getStatus(new int[] {1, 1}).selected + ds.getStatus(new int[] {0, 1}).selected+ ds.getStatus(new int[] {0, 2}).selected);
        ds.setReadHold(false);
    }
}
