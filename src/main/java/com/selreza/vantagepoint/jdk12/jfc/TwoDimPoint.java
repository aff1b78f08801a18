package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/** Used internally to store information about a point to plot in a TwoDimPointViewer. */
public class TwoDimPoint extends GraphPoint implements Serializable
{
    /** The horizontal screen coordinate of this point */
    int screenX;
    /** The vertical screen coordinate of this point */
    int screenY;
}
