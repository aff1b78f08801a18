package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;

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
        ImageBox box = (ImageBox) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();

        box.setImage(0, new BufferedImage(7, 3, BufferedImage.TYPE_INT_RGB), new JPanel());

        assertEquals(7, box.getImageWidth(0));
        assertEquals(3, box.getImageHeight(0));
    }
}
