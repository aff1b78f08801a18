/*
 * Viewer contract to set and read a vector axis array and count its variables.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public interface VectorAxisViewer
{
    public int [] setVectorAxis(int [] axis);
    public int [] getVectorAxis();
    public int getNumVectorAxisVariables();
}
