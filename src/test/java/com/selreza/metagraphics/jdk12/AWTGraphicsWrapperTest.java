package com.selreza.metagraphics.jdk12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class AWTGraphicsWrapperTest {

    @Test
    public void solidAndPatternedFillsReachTheImage() {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        MetaGraphicsIF g = new AWTGraphicsWrapper2D(image.createGraphics());
        g.setColor(Color.red);
        g.fillRect(0, 0, 20, 20);
        assertEquals(Color.red.getRGB(), image.getRGB(10, 10));

        g.setBackgroundColor(Color.white);
        g.setColor(Color.blue);
        g.setFillPattern(MetaGraphicsIF.fpCross);
        g.fillRect(20, 0, 20, 20);
        int blue = 0, white = 0;
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                int rgb = image.getRGB(x, y);
                if (rgb == Color.blue.getRGB()) blue++;
                if (rgb == Color.white.getRGB()) white++;
            }
        }
        assertTrue("pattern mixes both colours: " + blue + "/" + white, blue > 0 && white > 0 && blue + white == 400);
    }
}
