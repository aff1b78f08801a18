package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/**
 * Use this class to describe a single point in a smooth curve.
 *
 * @see     TwoDimSmoothCurve
 ************************************************************************/
public class TwoDimSmoothPoint extends TwoDimPoint implements Cloneable,
	Serializable
{

	/**
	 * The X data pointed to.
	 **/
	public double sx;

	/**
	 * The Y data pointed to.
	 **/
	public double sy;
}
