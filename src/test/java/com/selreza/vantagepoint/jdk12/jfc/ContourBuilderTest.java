/*
 * Checks ContourBuilder on a 4x4 grid of zeros around a 2x2 block of 2s. It covers the cell masks,
 * the ring built at level 1, the level picks of selectContours, and the handling of NaN and of bad
 * levels. Cells are read by level and then by grid cell, and contours[level] holds the rings found
 * at that level.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ContourBuilderTest
{
    static final double[][] PEAK = {
        {0, 0, 0, 0},
        {0, 2, 2, 0},
        {0, 2, 2, 0},
        {0, 0, 0, 0}};

    @Test
    public void peakGivesOneClosedRing()
    {
        ContourBuilder cb = new ContourBuilder(new double[] {1}, PEAK);
        cb.buildContours();
        LineGeometry[][][] cells = cb.getCells();
        // All four corners of the centre cell exceed level 1, so its mask has all four bits set:
        // 15.
        assertEquals(15, cells[0][1][1].mask);
        assertEquals(1, cells[0][0][0].lines.length);
        Vector rings = cb.contours[0];
        assertEquals(1, rings.size());
        Vector ring = (Vector) rings.elementAt(0);
        assertEquals(18, ring.size());
        // The ring's first point comes back as entry 16, so the ring closes on itself.
        assertSame(ring.elementAt(0), ring.elementAt(16));
        LineGeometry corner = cells[0][0][0];
        ContourPoint p = corner.lines[0].endpoints[0];
        // Corner cell (0, 0) has corners 0, 0, 0 and 2, and level 1 lies halfway to the 2, at
        // points such as (0.5, 1) and (1, 0.5), whose coordinates sum to 1.5.
        assertEquals(1.5, p.x + p.y, 1e-12);
    }

    @Test
    public void levelsAndBadInput()
    {
        assertArrayEquals(new double[] {0, 0, 0.5}, ContourBuilder.selectContours(3, PEAK), 1e-12);
        double[][] nan = {{Double.NaN, 1}, {1, 1}};
        ContourBuilder cb = new ContourBuilder(new double[] {0.5}, nan);
        cb.buildContours();
        // A cell with a NaN corner gets mask -1 and gives no contour.
        assertEquals(-1, cb.getCell(0, 0, 0).mask);
        assertEquals(0, cb.contours[0].size());
        try {
            // Levels that are not ascending are rejected when the builder is made.
            new ContourBuilder(new double[] {2, 1}, PEAK);
            fail();
        } catch (IllegalArgumentException expected) {}
        try {
            // NaN in the data makes selectContours throw.
            ContourBuilder.selectContours(1, new double[][] {{Double.NaN, 3}});
            fail();
        } catch (RuntimeException expected) {}
    }
}
