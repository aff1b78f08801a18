package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/**
 * Holds the points of a smooth curve calculated by a
 * {@link TwoDimSmooth}
 * , together with optional info and values objects.
 *
 * @see     TwoDimSmooth
 ************************************************************************/
public class TwoDimSmoothCurve implements Serializable
{

	/**
	 * A count of the number of points in this curve object.
	 **/
	public int itsNumPoints;

	/**
	 * The points that form the curve.
	 **/
	public TwoDimSmoothPoint itsPoints[];

	// Additional info for this curve.
	private Object info;

	// The smoothed values for this curve.
	private Object values;

	// Who created this object?
	private TwoDimSmooth creator;

	/**
	 * The creator is fixed here and has no setter. Every curve keeps a reference to the smooth
	 * that made it.
	 */
	public TwoDimSmoothCurve(TwoDimSmooth smoother)
	{
		creator = smoother;
	}

	/**
	 * Get the smooth object that created this object.
	 *
	 * @return          The smooth object that generated this curve.
	 **/
	public TwoDimSmooth getCreator()
	{
		return (creator);
	}

	/**
	 * Set the info object for this curve.
	 *
	 * @param           results 
	 *                  Info to go with curve object.
	 * @return          The previous info object.
	 * @see             #getInfo()
	 **/
	public Object setInfo(Object results)
	{
		// This returns null on the first call, because info starts out null.
		Object old = info;

		info = results;
		return (old);
	}

	/**
	 * Get the info object for this curve.
	 *
	 * @return          The info object.
	 * @see             #setInfo(Object)
	 **/
	public Object getInfo()
	{
		return (info);
	}

	/**
	 * Set the smoothed values for this curve. There is no fixed idea of
	 * what the structure will contain, so when you create an object extending
	 * {@link com.selreza.vantagepoint.jdk12.jfc.TwoDimSmooth}
	 * , you
	 * probably want to state the contract of your results.
	 *
	 * @param           results 
	 *                  Results to go with curve object.
	 * @return          The previous results object.
	 * @see             #getValues()
	 **/
	public Object setValues(Object results)
	{
		// The previous object is returned before it is replaced. It is null if nothing was set.
		Object old = getValues();

		values = results;
		return (old);
	}

	/**
	 * Get the smoothed values for this curve.
	 *
	 * @return          The smoothed results object.
	 * @see             #setValues(Object)
	 **/
	public Object getValues()
	{
		return (values);
	}
}
