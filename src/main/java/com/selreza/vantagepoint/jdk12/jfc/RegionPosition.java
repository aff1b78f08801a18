package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Where a region sits on a two-dimensional chart, in data values. A NaN bound stands for the edge
 * of the plot area.
 */
public class RegionPosition
{
    /** Horizontal data range, mapped through X2 instead of X when useSecondaryX is set. */
    public double minX = Double.NaN, maxX = Double.NaN;
    /** Vertical data range, mapped through Y2 instead of Y when useSecondaryY is set. */
    public double minY = Double.NaN, maxY = Double.NaN;
    public boolean useSecondaryX, useSecondaryY;
    /** True paints the region over the axes and grids, false under them. */
    public boolean visible = true;
}
