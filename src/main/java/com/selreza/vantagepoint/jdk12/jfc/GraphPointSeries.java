/*
 * Serializable series data extending GraphPointData with integer x, y and weight arrays, a count
 * and a smooth flag.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

class GraphPointSeries extends GraphPointData implements Serializable
{
    int[] xValues, yValues, weights;
    int count;
    boolean smooth;
}
