/*
 * Checks the hit areas that chart objects use. These are LineSelectArea's segment fraction and its
 * half-segment areas, and ChartBounds as a plain rectangle. Each area is checked through inside
 * tests, rectangle intersection, its bounding shapes and ChartObject.toString.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import org.junit.Test;

public class SelectAreaTest {

    @Test
    public void segmentHitTestGivesTheFractionFromTheFirstEnd() {
        // Point (4,3) is exactly 3 from segment (0,0)-(10,0), so a distance equal to the tolerance
        // still hits, at t = 4 / 10 = 0.4.
        assertEquals(0.4, LineSelectArea.computeSegmentFraction(4, 3, 0, 0, 10, 0, 3), 1e-9);
        // ThreeDimGraphViewer reads t from x1,y1; TwoDimGraphViewer's smooth hit takes 1 - t.
        assertEquals(0.6, LineSelectArea.computeSegmentFraction(4, 3, 10, 0, 0, 0, 3), 1e-9);
        // Distance 4 exceeds the tolerance of 3, so the result is NaN.
        assertTrue(Double.isNaN(LineSelectArea.computeSegmentFraction(4, 4, 0, 0, 10, 0, 3)));
        // (12,0) lies on the line but past the end at x = 10, so it misses even though it is only
        // 2 from that end.
        assertTrue(Double.isNaN(LineSelectArea.computeSegmentFraction(12, 0, 0, 0, 10, 0, 3)));
        // A segment of zero length gives no fraction.
        assertTrue(Double.isNaN(LineSelectArea.computeSegmentFraction(0, 0, 5, 5, 5, 5, 3)));
    }

    @Test
    public void halfSegmentsSplitTheLineAtTheMiddle() {
        // TwoDimComboChartViewer selects a segment's two points through its two halves.
        ChartObject first = new ChartObject(new LineSelectArea(0, 0, 10, 0, 2, 0.0, 0.5), new int[] {0, 1});
        // Two areas on the same segment with width 2, one covering fractions 0 to 0.5 and the
        // other 0.5 to 1.
        ChartObject second = new ChartObject(new LineSelectArea(0, 0, 10, 0, 2, 0.5, 1.0), new int[] {0, 2});
        // (2,1) is at fraction 0.2 and 1 off the line, so only the first half holds it.
        assertTrue(first.inside(2, 1));
        assertFalse(second.inside(2, 1));
        // The midpoint, fraction 0.5, belongs to the second half and not the first.
        assertFalse(first.inside(5, 0));
        assertTrue(second.inside(5, 0));
        // Being 3 off the line is beyond width 2.
        assertFalse(first.inside(2, 3));
        // The box spans x 3 to 5 and overlaps the first half. The next box spans 7 to 9 and
        // touches only the second half.
        assertTrue(first.getSelectArea().intersects(new Rectangle(3, -1, 2, 2)));
        assertFalse(first.getSelectArea().intersects(new Rectangle(7, -1, 2, 2)));
    }

    @Test
    public void chartBoundsIsTheRectangleHitAreaOfAChartObject() {
        // Built as TwoDimPointViewer builds a marker: centred on the point's pixel.
        ChartObject marker = new ChartObject(new ChartBounds(50 - 10 / 2, 40 - 6 / 2, 10, 6), new int[] {2, 7});
        assertTrue(marker.inside(50, 40));
        // The box covers x 45 to 54 and y 37 to 42, so x = 55 at the right edge is outside, like
        // 44 on the left.
        assertTrue(marker.inside(54, 42));
        assertFalse(marker.inside(44, 40));
        assertFalse(marker.inside(55, 40));
        SelectArea area = marker.getSelectArea();
        // A rectangle from the origin that is 46 by 38 reaches pixel (45,37), the box's corner.
        // One pixel less on each side misses it.
        assertTrue(area.intersects(new Rectangle(0, 0, 46, 38)));
        assertFalse(area.intersects(new Rectangle(0, 0, 45, 37)));
        assertEquals(area.getBoundingBox(), area.getBoundingPolygon().getBounds());
        // The rubber band of TwoDimGraphViewer.intersectsSegment is a ChartBounds given to Polygon.intersects.
        assertTrue(new java.awt.Polygon(new int[] {40, 60, 60}, new int[] {30, 30, 50}, 3).intersects((ChartBounds) area));
        // toString joins the indices with a colon in brackets, then appends the rectangle.
        assertEquals("[2:7] java.awt.Rectangle[x=45,y=37,width=10,height=6]", marker.toString());
    }
}
