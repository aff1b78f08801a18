/*
 * Serializable holder for an endpoint array and an int sides array.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

class LineSegment implements Serializable
{
    public ContourPoint[] endpoints;

    public int[] sides;
}
