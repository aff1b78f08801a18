/*
 * Serializable point data that adds integer left, top, right and bottom edges and a closed flag to
 * GraphPoint.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

class GraphPointData extends GraphPoint implements Serializable
{
    int left, top, right, bottom;
    boolean closed;

    public GraphPointData()
    {
    }
}
