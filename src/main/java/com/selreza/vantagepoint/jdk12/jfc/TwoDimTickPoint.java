package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Plot points for an object that is added to a two dim plot.
 *
 * @see     TickPoint
 ************************************************************************/
public class TwoDimTickPoint extends TickPoint
{
	/** the coordinate of the point to plot
	 **/
	public int x;

	/** the coordinate of the point to plot
	 **/
	public int y;

	/** the coordinate of the starting point of a line to plot
	 **/
	public int x0;

	/** the coordinate of the starting point of a line to plot
	 **/
	public int y0;

	/** the coordinate of the ending point of a line to plot
	 **/
	public int x1;

	/** the coordinate of the ending point of a line to plot
	 **/
	public int y1;

	/** 
	 * the start of the line to plot, in graphics coordinates
	 **/
	public int gx0;

	/** 
	 * the start of the line to plot, in graphics coordinates
	 **/
	public int gy0;

	/** 
	 * the end of the line to plot, in graphics coordinates
	 **/
	public int gx1;

	/** 
	 * the end of the line to plot, in graphics coordinates
	 **/
	public int gy1;

	/** 
	 * the label location x, in graphics coordinates
	 **/
	public int lx;

	/** 
	 * the label location y, in graphics coordinates
	 **/
	public int ly;

	/** further y coordinates, in graphics coordinates
	 **/
	public int gy2, gy3;
}
