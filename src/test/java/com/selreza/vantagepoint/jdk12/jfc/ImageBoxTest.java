/*
 * Checks that an image box survives Java serialization and can take an image afterwards, and that
 * drawBox fills with its style's paint or, once the gradient option is on, with a gradient between
 * two colours.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JPanel;

import org.junit.Test;

public class ImageBoxTest {

    @Test
    public void imagesCanBeSetAfterDeserialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new ImageBox(null, Color.red));
        out.close();
        // The box is written to bytes and read back through object streams before any image is set
        // on it.
        ImageBox box = (ImageBox) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();

        box.setImage(0, new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), new JPanel());

        assertEquals(7, box.getImageWidth(0));
        assertEquals(3, box.getImageHeight(0));
    }

    @Test
    public void backgroundTakesItsStylePaintOrAGradient() {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        ImageBox box = new ImageBox(null, Color.red);
        box.setStyle(ImageBox.ibsoiBackgroundStyle, new Style(Color.green));
        // A box of 40 by 20 at the origin: the centre (20, 10) shows the green style, while the
        // left edge column keeps the box's red.
        box.drawBox(new AWTGraphicsWrapper2D(image.createGraphics()), 0, 0, 40, 20, 0, null);
        assertEquals(Color.green.getRGB(), image.getRGB(20, 10));
        assertEquals(Color.red.getRGB(), image.getRGB(0, 10));

        box.setOption(ImageBox.iboiGradient, true);
        box.setColor(ImageBox.ibcoiMinGradientColor, Color.black);
        box.setColor(ImageBox.ibcoiMaxGradientColor, Color.white);
        // The second box spans x 50 to 90 from black to white, so pixels at 55 and 85 must differ.
        box.drawBox(new AWTGraphicsWrapper2D(image.createGraphics()), 50, 0, 40, 20, 0, null);
        assertTrue(image.getRGB(55, 10) != image.getRGB(85, 10));
    }
}
