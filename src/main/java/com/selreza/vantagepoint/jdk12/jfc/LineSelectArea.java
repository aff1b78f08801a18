/*
 * Hit-testing for a straight segment from x1,y1 to x2,y2 with a pixel tolerance, limited to the
 * stretch between parameters startT and endT. inside projects the point through
 * computeSegmentFraction and accepts it when it is near enough and falls in [startT, endT).
 * intersects instead tests a rectangle against a band polygon built around that stretch.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Polygon;
import java.awt.Rectangle;

class LineSelectArea
    implements SelectArea
{
    int x1, y1, x2, y2;
    int tolerance;
    /**
     * startT and endT are fractions along the segment; isNearSegment treats startT as inclusive
     * and endT as exclusive.
     */
    double startT;
    double endT;

    LineSelectArea(int x1, int y1, int x2, int y2,
        int tolerance, double startT, double endT)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.tolerance = tolerance;
        this.startT = startT;
        this.endT = endT;
    }

    public boolean inside(int x, int y)
    {
        return isNearSegment(x, y);
    }

    public boolean intersects(Rectangle bounds)
    {
        Polygon polygon = getBoundingPolygon();
        return polygon.intersects(bounds);
    }

    public Rectangle getBoundingBox()
    {
        return null;
    }

    /**
     * Returns the projection parameter t of pixel x,y on the segment x1,y1 to x2,y2 (0 at x1,y1 and
     * 1 at x2,y2) when the pixel is within tolerance pixels of the segment, else NaN.
     */
    static double computeSegmentFraction(int x, int y, int x1, int y1, int x2, int y2,
        int tolerance)
    {
        double t, distSq;
        // t is the dot product of (P - A) and (B - A) divided by the squared length. For a
        // zero-length segment the numerator and denominator are both 0, so t is NaN and the point
        // is never a hit.
        t = (-x * x1 + x * x2 + x1 * x1 - x1 * x2 - y * y1 + y * y2 + y1 * y1 -
            y1 * y2) / ((x1 * x1) - (2.0 * x1 * x2) + (x2 * x2) + 
            (y1 * y1) - (2.0 * y1 * y2) + (y2 * y2));
        if (t >= 0 && t <= 1) {
            // The squared perpendicular distance is the squared cross product divided by the
            // squared length. For example, with segment (0,0)-(10,0), point (5,3) and tolerance 2:
            // t = 50/100 = 0.5 and distSq = 30²/100 = 9, which exceeds 4, so NaN is returned.
            distSq = Math.pow((x2 * y - x2 * y1 + y1 * x - x * y2 - x1 * y +
                x1 * y2), 2) / ((x1 * x1) - (2.0 * x1 * x2) + (x2 * x2) + 
                (y1 * y1) - (2.0 * y1 * y2) + (y2 * y2));
            if (distSq > tolerance * tolerance) {
                t = Double.NaN;
            }
        }
        else {
            t = Double.NaN;
        }

        return t;
    }

    private boolean isNearSegment(int x, int y)
    {
        double t = computeSegmentFraction(x, y, x1, y1, x2, y2, tolerance);

        if (!Double.isNaN(t)) {
            if (t >= startT && t < endT) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * The end points of the selectable stretch are found by linear interpolation at startT and
     * endT. Vertical and horizontal stretches get an axis-aligned box of half-width tolerance, and
     * other stretches get both end points offset by a perpendicular vector of length tolerance.
     * Every vertex is truncated to int.
     */
    public Polygon getBoundingPolygon()
    {
        Polygon p = new Polygon();

        // step one - find begin and end points of selectable line 
        double t0, x0, y0;
        t0 = startT;
        x0 = x1 * (1 - t0) + x2 * t0;
        y0 = y1 * (1 - t0) + y2 * t0;
        double t1, x1a, y1a;
        t1 = endT;
        x1a = x1 * (1 - t1) + x2 * t1;
        y1a = y1 * (1 - t1) + y2 * t1;
               
        if (x0 == x1a) {
            p.addPoint((int) (x0 - tolerance), (int) y0);
            p.addPoint((int) (x0 + tolerance), (int) y0);
            p.addPoint((int) (x0 + tolerance), (int) y1a);
            p.addPoint((int) (x0 - tolerance), (int) y1a);
        }
        else if (y0 == y1a) {
            p.addPoint((int) x0, (int) (y0 + tolerance));
            p.addPoint((int) x0, (int) (y0 - tolerance));
            p.addPoint((int) x1a, (int) (y0 - tolerance));
            p.addPoint((int) x1a, (int) (y0 + tolerance));
        }
        else {
            // The perpendicular direction (1, -1/m) is scaled to length tolerance by dividing by
            // len3/tolerance. For example, slope 1 with tolerance 2 gives dx ≈ 1.41 and dy ≈
            // -1.41.
            double m = (y1a - y0) / (x1a - x0);
            double mt = -1 / m;
            double x3 = 1;
            double y3 = mt;
            double len3 = Math.sqrt(x3 * x3 + y3 * y3);
            double x = len3 / tolerance;
            double dx = x3 / x;
            double dy = y3 / x;

            p.addPoint((int) (x0 - dx), (int) (y0 - dy));
            p.addPoint((int) (x0 + dx), (int) (y0 + dy));
            p.addPoint((int) (x1a + dx), (int) (y1a + dy));
            p.addPoint((int) (x1a - dx), (int) (y1a - dy));
        }

        return p;
    }
}
