/*
 * Holds a fixed-size array of line segments, each created with a two-slot sides array and two
 * endpoint objects, plus an integer mask and a two-slot coords array.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

class LineGeometry implements Serializable
{
    public LineSegment [] lines;
    public int mask;
    public int [] coords;

    LineGeometry(int arraySize)
    {
        lines = new LineSegment[arraySize];
        int i;
        for(i = 0; i < arraySize; i++)
        {
            lines[i] = new LineSegment();
            lines[i].sides = new int [2];
            lines[i].endpoints = new ContourPoint [2];
            lines[i].endpoints[0] = new ContourPoint();
            lines[i].endpoints[1] = new ContourPoint();
        }

        coords = new int [2];
    }
}
