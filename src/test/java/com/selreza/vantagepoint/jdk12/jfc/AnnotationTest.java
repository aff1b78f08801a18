/*
 * Checks how an Annotation draws and takes hits, alone on a BufferedImage and inside a bar chart
 * viewer. draw and paintWith render a note, and ViewerImages.count counts one colour over the
 * image or a rectangle to place the text and box. mouse sends presses to the viewer, and an
 * annotation listener records which annotation each press reached. Text colour, background colour
 * and options are set on the note before it is drawn.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.count;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.Test;

public class AnnotationTest {

    static BufferedImage draw(Annotation note) {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        // drawAnnotation must report that it drew, or the pixel checks below would be meaningless.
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

        // With option 0 off no blue appears anywhere, so the box background is not drawn, yet a
        // point inside the text (145, 60) still hits and one right of x 150 misses.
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
        // In the boxed draw no red falls right of x 150 or above y 50, so the box does not move
        // the text off its anchor.
        assertEquals(0, count(boxed, Color.red, 150, 0, 200, 100) + count(boxed, Color.red, 0, 0, 200, 50));
    }

    @Test
    public void anAnnotationWithIndicesPaintsCentredInItsRectangleAlsoReversed() {
        // Built with indices and no viewer, paint places the note inside the given rectangle.
        Annotation note = new Annotation(null, new int[] {0, 1}, "WWW");
        note.setFontSize(20);
        note.setColor(Annotation.ibcoiTextColor, Color.red);
        note.setOption(0, false);
        for (int ori : new int[] {Annotation.oriHorizontal, Annotation.oriHorizontalReverse}) {
            note.setOrientation(ori);
            BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
            note.paint(new AWTGraphicsWrapper2D(image.createGraphics()), new Rectangle(0, 0, 200, 100), null);
            // Red in both halves of the 200-wide rectangle means the text crosses x 100, its
            // centre, in both orientations.
            assertTrue(count(image, Color.red, 0, 0, 100, 100) > 20);
            assertTrue(count(image, Color.red, 100, 0, 200, 100) > 20);
        }
    }

    /**
     * Text colour that the viewer tests count to find annotation pixels.
     */
    static final Color INK = new Color(10, 200, 120);

    /** Adds note to v in INK, releases v and paints it. */
    static BufferedImage paintWith(VisualViewer v, Annotation note) {
        note.setColor(Annotation.ibcoiTextColor, INK);
        v.addAnnotation(note);
        v.setHold(false);
        return paint(v, 300, 200);
    }

    @Test
    public void anAnnotationTiedToABarIsDrawnOverThatBar() {
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(TwoDimPointViewerTest.data(), true);
        BufferedImage img = paintWith(v, new Annotation(v, new int[] {0, 1}, "WW"));
        // the text is centred over the top of bar [0, 1] (the next bars stand 8 px to each side)
        int x = v.barOrigins[0][1].screenX + v.barSizes[0][1].screenX / 2, y = v.barOrigins[0][1].screenY;
        int n = count(img, INK);
        assertTrue(n > 20);
        // Every INK pixel must lie within 15 px either side of x and up to 15 px above the bar
        // top.
        assertEquals(n, count(img, INK, x - 15, y - 15, x + 15, y));
    }

    @Test
    public void aFreeAnnotationOrTheTitleIsDrawnAndAPressOnItIsReportedWhileDrawn() {
        TwoDimBarChartViewer v = new TwoDimBarChartViewer(TwoDimPointViewerTest.data(), true);
        Annotation note = new Annotation(v, new AnnotationPosition(150, 100, 0, 0, 15), "WW");
        Annotation title = v.getTitleAnnotation();
        title.setText("Title");
        Vector heard = new Vector();
        v.addAnnotationListener(e -> heard.addElement(e.getAnnotation()));
        BufferedImage img = paintWith(v, note);
        int n = count(img, INK);
        assertTrue(n > 20);
        // Every INK pixel must lie within 15 px of (150, 100), the note's position.
        assertEquals(n, count(img, INK, 135, 90, 165, 110));
        // The title's centre comes from the bounds its last draw left in left, right, top and
        // bottom.
        int tx = (title.left + title.right) / 2, ty = (title.top + title.bottom) / 2;
        mouse(v, MouseEvent.MOUSE_PRESSED, 150, 100, 1);
        mouse(v, MouseEvent.MOUSE_PRESSED, tx, ty, 1);
        assertEquals(2, heard.size());
        // Presses on the drawn note and then on the title are reported once each, in that order.
        assertTrue(heard.firstElement() == note && heard.lastElement() == title);
        // not drawn, each keeps the bounds of its last draw, but a press there is not on it
        v.setHold(true);
        note.setOption(Annotation.iboiDrawAnnotation, false);
        v.setOption(VisualViewer.oiDrawTitle, false);
        v.setHold(false);
        assertEquals(0, count(paint(v, 300, 200), INK));
        mouse(v, MouseEvent.MOUSE_PRESSED, 150, 100, 1);
        mouse(v, MouseEvent.MOUSE_PRESSED, tx, ty, 1);
        // After turning both off, no INK is painted and the same two presses add no reports.
        assertEquals(2, heard.size());
    }
}
