package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

public class AnnotationTest {

    static BufferedImage draw(Annotation note) {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        assertTrue(note.drawAnnotation(new AWTGraphicsWrapper2D(image.createGraphics()), 0, 0, 0, new JPanel()));
        return image;
    }

    @Test
    public void textIsDrawnAtTheManualPositionAndCanBeHitWithOrWithoutBox() {
        // Alignment 1|4 puts the annotation left of x=150 and below y=50.
        Annotation note = new Annotation(null, new AnnotationPosition(150, 50, 0, 0, 1 | 4), "WWW");
        note.setFontSize(20);
        note.setColor(Annotation.ibcoiTextColor, Color.red);
        note.setColor(ImageBox.ibcoiBackgroundColor, Color.blue);

        note.setOption(0, false);
        BufferedImage bare = draw(note);
        assertTrue(count(bare, Color.red, 0, 50, 150, 100) > 20);
        assertEquals(0, count(bare, Color.blue, 0, 0, 200, 100));
        assertTrue(note.containsPoint(145, 60));
        assertFalse(note.containsPoint(155, 60));

        note.setOption(0, true);
        BufferedImage boxed = draw(note);
        assertTrue(count(boxed, Color.red, 0, 50, 150, 100) > 20);
        assertTrue(count(boxed, Color.blue, 0, 50, 150, 100) > 20);
        assertEquals(0, count(boxed, Color.red, 150, 0, 200, 100) + count(boxed, Color.red, 0, 0, 200, 50));
    }
}
