/*
 * Checks that the MetaGraphicsIF wrappers over AWT put solid and patterned fills, images and
 * turned text into a BufferedImage. Each test draws through wrap, which picks the plain or the 2D
 * wrapper, and then reads pixels back with getRGB. It either counts one colour over a strip of
 * columns with count or collects the rows holding any light with litRows. The fill tests loop over
 * both wrapper kinds, so the plain and the Graphics2D paths must give the same pixel results.
 */
package com.selreza.metagraphics.jdk12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.BitSet;

import org.junit.Test;

public class AWTGraphicsWrapperTest {

    /** Wraps the image's Graphics2D, or its plain Graphics in an AWTGraphicsWrapper. */
    static MetaGraphicsIF wrap(BufferedImage image, boolean twoD) {
        // The plain wrapper gets getGraphics's result as a Graphics, so between the two cases only
        // the wrapper class changes.
        return twoD ? new AWTGraphicsWrapper2D(image.createGraphics()) : new AWTGraphicsWrapper(image.getGraphics());
    }

    /**
     * Counts pixels whose RGB equals c's in columns x0 up to but not including x1, down the full
     * height; a 20-column strip of a 20-high image holds at most 400.
     */
    static int count(BufferedImage image, int x0, int x1, Color c) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Both sides carry an opaque alpha byte: getRGB on a TYPE_INT_RGB image and getRGB
                // on an opaque Color.
                if (image.getRGB(x, y) == c.getRGB()) n++;
            }
        }
        return n;
    }

    @Test
    public void solidAndPatternedFillsReachTheImage() {
        for (boolean twoD : new boolean[] {false, true}) {
            // A new TYPE_INT_RGB image is all black, so any pixel the fill skips stays black and
            // breaks the sums below.
            BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
            MetaGraphicsIF g = wrap(image, twoD);
            g.setColor(Color.red);
            g.fillRect(0, 0, 20, 20);
            assertEquals(Color.red.getRGB(), image.getRGB(10, 10));

            g.setBackgroundColor(Color.white);
            g.setColor(Color.blue);
            g.setFillPattern(MetaGraphicsIF.fpCross);
            g.fillRect(20, 0, 20, 20);
            int blue = count(image, 20, 40, Color.blue), white = count(image, 20, 40, Color.white);
            // blue + white == 400 means every pixel of the 20x20 right half took one of the two
            // colours; a lone count above zero shows the pattern really mixes them.
            assertTrue("pattern mixes both colours: " + blue + "/" + white, blue > 0 && white > 0 && blue + white == 400);

            // with no background the gaps keep the red; fill(Shape) draws only through Graphics2D.
            g.setBackgroundColor(null);
            // The blue colour and cross pattern set above still apply; this call covers columns
            // 0-9 and the next covers 10-19, so the left strip is again 400 pixels, blue where the
            // pattern marks and red left between.
            g.fillRect(0, 0, 10, 20);
            g.fill(new Rectangle(10, 0, 10, 20));
            blue = count(image, 0, 20, Color.blue);
            int red = count(image, 0, 20, Color.red);
            assertTrue("pattern over red: " + blue + "/" + red, blue > 0 && red > 0 && blue + red == 400);
        }
    }

    @Test
    public void imagesDrawWithNoBackgroundColor() {
        // A 4x4 source image filled red through a plain wrapper.
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        MetaGraphicsIF r = wrap(red, false);
        r.setColor(Color.red);
        r.fillRect(0, 0, 4, 4);
        BufferedImage image = new BufferedImage(30, 10, BufferedImage.TYPE_INT_RGB);
        MetaGraphicsIF g = wrap(image, false);
        // The (Color) null cast picks the overloads that take a background colour, and assertTrue
        // requires each drawImage to report the image drawn; the three calls draw unscaled at x 0,
        // scaled to 8x8 at x 10, and from source 0..4 into destination 20..28.
        assertTrue(g.drawImage(red, 0, 0, (Color) null, null));
        assertTrue(g.drawImage(red, 10, 0, 8, 8, (Color) null, null));
        assertTrue(g.drawImage(red, 20, 0, 28, 8, 0, 0, 4, 4, (Color) null, null));
        // (3,3), (17,7) and (27,7) are the last pixels of each destination area (0-3, 10-17,
        // 20-27), so each drawn image reaches its far corner.
        assertEquals(Color.red.getRGB(), image.getRGB(3, 3));
        assertEquals(Color.red.getRGB(), image.getRGB(17, 7));
        assertEquals(Color.red.getRGB(), image.getRGB(27, 7));
    }

    @Test
    public void aCopyFillsWithThePattern() {
        for (boolean twoD : new boolean[] {false, true}) {
            BufferedImage image = new BufferedImage(48, 24, BufferedImage.TYPE_INT_RGB);
            MetaGraphicsIF g = wrap(image, twoD);
            g.setColor(Color.blue);
            g.setBackgroundColor(Color.white);
            g.setFillPattern(MetaGraphicsIF.fpCross);
            g.fillRect(0, 0, 24, 24);
            // create() must copy colour, background and pattern; comparing at a 24-column shift
            // also needs the pattern to line up the same at x 24 as at x 0.
            g.create().fillRect(24, 0, 24, 24);
            for (int x = 0; x < 24; x++) {
                for (int y = 0; y < 24; y++) {
                    assertEquals("pixel " + x + "," + y, image.getRGB(x, y), image.getRGB(x + 24, y));
                }
            }
        }
    }

    /**
     * Sets one bit per row holding any non-black pixel; the 0xffffff mask drops the alpha byte,
     * which getRGB always sets.
     */
    static BitSet litRows(BufferedImage image) {
        BitSet rows = new BitSet();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xffffff) != 0) rows.set(y);
            }
        }
        return rows;
    }

    @Test
    public void resampledTextKeepsItsDescenders() {
        BufferedImage upright = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        BufferedImage turned = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        // Both images use plain wrappers, white text and the same font, so only the turn differs.
        MetaGraphicsIF[] gs = {wrap(upright, false), wrap(turned, false)};
        for (MetaGraphicsIF g : gs) {
            g.setColor(Color.white);
            g.setFont(new Font("SansSerif", Font.PLAIN, 20));
        }
        gs[0].drawString("gjpqy", 10, 25);
        // a full turn is not a quadrant angle, so the text is resampled.
        gs[1].drawRotatedString("gjpqy", 10, 25, 2 * Math.PI);
        // Equal lit rows mean the resampled text spans the same rows, so the parts of g, j, p, q
        // and y below the baseline at y 25 survive.
        assertEquals(litRows(upright), litRows(turned));
    }
}
