/*
 * Draws a radar chart in which each observation in the data subset gets a spoke from the plot's
 * center, and each variable becomes a polygon joining its values on those spokes, with optional
 * symbols, error bars, ticks and labels. refreshVariables sizes the per-variable, per-observation
 * arrays and the axis list whenever the data shape changes. layoutPoints then scales every spoke
 * to its own data range and fills those arrays with screen positions, which paintViewer reads to
 * draw. Layout depends on buildPlot having set the plot box first, and drawing depends on
 * layoutPoints having filled the arrays for the current shape. Parameter and option indices in
 * this class's own ranges are served from local arrays, and all others are passed to the
 * superclass.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class RadarChartViewer extends SubsetGraphViewer
{
	/**
	 * One axis per observation, indexed by observation index; refreshVariables grows or shrinks it
	 * while keeping existing entries, and getAxis reads it.
	 */
	Axis[] axes=null;
	/**
	 * Row 0 holds each spoke's start at the radar center and row 1 its outer end at full radius,
	 * one column per position in observationIndices.
	 */
	TwoDimPoint[][] axisEnds=null;
	/**
	 * Per spoke, the tick increment in data units, taken from the axis or from calcTickInc;
	 * drawTickLabels adds it once per tick.
	 */
	double[] axisScales=null;
	/**
	 * Per spoke, the smallest multiple of the tick increment at or above the spoke's minimum,
	 * which is the value shown by the first tick label.
	 */
	double[] firstTicks=null;
	/**
	 * Per spoke, the distance between ticks in thousandths of the spoke length; a value of zero or
	 * less makes tick marks and labels skip that spoke.
	 */
	int[] tickSpacings=null;
	/**
	 * Per spoke, the position of the first tick, in thousandths of the spoke length measured from
	 * the center.
	 */
	int[] tickOffsets=null;
	/**
	 * Screen positions indexed [variable position][observation position], matching varIndices and
	 * observationIndices; a point's valid flag is false where its value is NaN.
	 */
	TwoDimPoint[][] pointGrid=null;
	/**
	 * Used as indices into the error bar planes and into the range value arrays from
	 * getRangeValues; axis indices start at axisIndexBase.
	 */
	static final int axisIndexBase=0;
	static final int secondIndex=axisIndexBase+1;
	static final int thirdIndex=secondIndex+1;
	/**
	 * Radar radius as a percentage of half the plot box, served as parameter piRadarSize.
	 */
	private int[] radarSizes=
	{
		75
	};
	/**
	 * Only index piRadarSize falls in the local parameter range, because intOptionEnd is one past
	 * it; it maps onto radarSizes[0].
	 */
	public static final int piRadarSize=10;
	static final int intOptionEnd=piRadarSize+1;
	/**
	 * Option indices oiFixedAspect and oiDrawErrorBars map onto boolOptions in that order, and
	 * both start out true.
	 */
	public static final int oiFixedAspect=69;
	public static final int oiDrawErrorBars=oiFixedAspect+1;
	static final int boolOptionEnd=oiDrawErrorBars+1;
	private boolean[] boolOptions=
	{
		true,
		true
	};
	// [0] minus error end, [1] plus error end, [2] value the error bars start from
	TwoDimPoint[][][] errorBarPoints=
	{
		null,
		null,
		null
	};
	/**
	 * Outlines and [variable, observation] indices of the symbols drawn by the most recent
	 * drawSymbols call.
	 */
	private Vector chartObjects;
	/**
	 * Null until buildPlot runs; layoutPoints reads it through getPlotBox, so buildPlot must come
	 * first.
	 */
	private Rectangle plotBounds;

	public RadarChartViewer(DataSet ds,boolean immediate)
	{
		this();
		setDataSet(ds);
		if(!immediate) setHold(false);
	}

	public RadarChartViewer()
	{
		super();
	}

	public DataSet setDataSet(DataSet ds)
	{
		DataSet result;
		result=super.setDataSet(ds);
		return result;
	}

	/** initializeVariableAttributes, calls super.initializeVariableAttributes()
	 */
	protected void initializeVariableAttributes(int vi,VariableAttributes va)
	{
		// Options 3 and 4 enable the filled and the outlined polygon passes in drawSymbols; they
		// are set before the superclass initialization runs.
		va.setOption(3,true);
		va.setOption(4,true);
		super.initializeVariableAttributes(vi,va);
	}

	void buildPlot()
	{
		// grow(-10,-10) pulls in each side by 10 pixels, so a 400 by 300 graph box becomes a 380
		// by 280 plot box.
		plotBounds=new Rectangle(getGraphBox());
		plotBounds.grow(-10,-10);
	}

	Rectangle getPlotBox()
	{
		return(plotBounds);
	}

	int getParameterCount()
	{
		return(intOptionEnd);
	}

	public int getParameter(int i)
	{
		int result;
		if(i>=piRadarSize&&i<intOptionEnd)
		{
			result=radarSizes[i-piRadarSize];
		}
		else
		{
			result=super.getParameter(i);
		}
		return(result);
	}

	public int setParameter(int i,int value)
	{
		int result;
		if(i>=piRadarSize&&i<intOptionEnd)
		{
			// Returns the previous value and asks for a redraw only when the value actually
			// changes.
			result=radarSizes[i-piRadarSize];
			radarSizes[i-piRadarSize]=value;
			if(result!=value) updateViewer();
		}
		else
		{
			result=super.setParameter(i,value);
		}
		return(result);
	}

	int getOptionCount()
	{
		return(boolOptionEnd);
	}

	boolean getOption(int i)
	{
		boolean result;
		if(i>=oiFixedAspect&&i<boolOptionEnd)
		{
			result=boolOptions[i-oiFixedAspect];
		}
		else
		{
			result=super.getOption(i);
		}
		return(result);
	}

	boolean setOptionValue(int i,boolean value)
	{
		boolean result;
		if(i>=oiFixedAspect&&i<boolOptionEnd)
		{
			// Returns the option's previous value.
			result=boolOptions[i-oiFixedAspect];
			boolOptions[i-oiFixedAspect]=value;
		}
		else
		{
			result=super.setOptionValue(i,value);
		}
		return(result);
	}

	int getAxisCount()
	{
		// Equals the total observation count, since axisIndexBase is zero.
		return(getTotalObservations()+axisIndexBase);
	}

	/**
	 * i is an observation index, as layoutPoints passes observationIndices[i].
	 */
	public Axis getAxis(int i)
	{
		// Indices outside zero to getTotalObservations()-1 are rejected before axes is read, so a
		// null axes array is never indexed here.
		if(i<axisIndexBase||i>=getTotalObservations()+axisIndexBase)
			throw new IllegalArgumentException("RadarChartViewer::getAxis:: 'ai' out of range");
		return(axes[i-axisIndexBase]);
	}

	/**
	 * Sizes the per-point arrays to varCount by numObservations, reusing them when the shape is
	 * unchanged. Returns true when any of them is reallocated or the axes are dropped. With no
	 * data set, no variables or no observations, every per-point array is cleared, but the axes
	 * are still resized to getTotalObservations().
	 */
	boolean refreshVariables()
	{
		int numAxes=getTotalObservations();
		boolean result=super.refreshVariables();
		if((dataSet==null)||(varCount==0)||(numObservations==0))
		{
			pointGrid=null;
			axisScales=null;
			firstTicks=null;
			tickSpacings=null;
			tickOffsets=null;
			axisEnds=null;
			// Clears all three error bar planes, index 0 through thirdIndex.
			for(int i=0;i<=thirdIndex;i++)
				errorBarPoints[i]=null;
		}
		else
		{
			// The error bar planes share pointGrid's shape, so they are reallocated together with
			// it; every slot gets a fresh TwoDimPoint so later code can set fields without null
			// checks.
			if((pointGrid==null)||(pointGrid[0]==null)||(pointGrid.length!=varCount)||(pointGrid[0].length!=numObservations))
			{
				pointGrid=new TwoDimPoint[varCount][numObservations];
				for(int i=0;i<varCount;i++)
					for(int j=0;j<numObservations;j++)
						pointGrid[i][j]=new TwoDimPoint();
				for(int k=0;k<=thirdIndex;k++)
				{
					errorBarPoints[k]=new TwoDimPoint[varCount][numObservations];
					for(int i=0;i<varCount;i++)
						for(int j=0;j<numObservations;j++)
							errorBarPoints[k][i][j]=new TwoDimPoint();
				}
				result=true;
			}
			if((axisEnds==null)||(axisEnds[0]==null)||(axisEnds.length!=2)||(axisEnds[0].length!=numObservations))
			{
				axisEnds=new TwoDimPoint[2][numObservations];
				for(int i=0;i<2;i++)
				for(int j=0;j<numObservations;j++)
					axisEnds[i][j]=new TwoDimPoint();
				result=true;
			}
			if((axisScales==null)||(axisScales.length!=numObservations))
			{
				axisScales=new double[numObservations];
				result=true;
			}
			if((firstTicks==null)||(firstTicks.length!=numObservations))
			{
				firstTicks=new double[numObservations];
				result=true;
			}
			if((tickSpacings==null)||(tickSpacings.length!=numObservations))
			{
				tickSpacings=new int[numObservations];
				result=true;
			}
			if((tickOffsets==null)||(tickOffsets.length!=numObservations))
			{
				tickOffsets=new int[numObservations];
				result=true;
			}
		}
		Axis[] axNew=null;
		if(numAxes>0)
		{
			if(axes==null)
			{
				axes=new Axis[numAxes];
				for(int i=0;i<axes.length;i++)
				{
					axes[i]=new ContinuousAxis();
					axes[i].createImageBoxes(this);
				}
			}
			else if(numAxes!=axes.length)
			{
				// Existing axes are kept at the indices both lengths share, so their settings
				// survive: growing from 3 to 5 keeps axes 0 to 2 and adds new ContinuousAxis
				// objects at 3 and 4, while shrinking from 5 to 3 keeps 0 to 2 and drops the rest.
				axNew=new Axis[numAxes];
				int i;
				for(i=0;(i<axes.length)&&(i<numAxes);i++)
				{
					axNew[i]=axes[i];
				}
				for(;i<numAxes;i++)
				{
					axNew[i]=new ContinuousAxis();
					axNew[i].createImageBoxes(this);
				}
				axes=axNew;
			}
		}
		else if(axes!=null)
		{
			// Dropping all axes sets the result, while a resize above does not.
			axes=null;
			result=true;
		}
		return(result);
	}

	boolean layoutPoints(int width,int height)
	{
		double[] axisScale=new double[numObservations];
		double[] axisShift=new double[numObservations];
		double[] axisMin=new double[numObservations];
		double[] axisMax=new double[numObservations];
		int[] radarCenter=new int[2];
		int[] radarSize=new int[2];
		int[] indices=new int[2];
		boolean result=false;
		super.layoutPoints(width,height);
		// axisEnds is null when there is no data set, variable or observation; then nothing is
		// laid out and false is returned.
		if(axisEnds!=null)
		{
			result=true;
			Rectangle drawArea=getPlotBox();
			// Each radius starts as half the plot box in its direction, around the box's center.
			radarSize[0]=drawArea.width/2;
			radarCenter[0]=drawArea.x+drawArea.width/2;
			radarSize[1]=drawArea.height/2;
			radarCenter[1]=drawArea.y+drawArea.height/2;
			// With fixed aspect both radii take the smaller value, so the chart is circular rather
			// than elliptical.
			if(getOption(oiFixedAspect))
			{
				if(radarSize[0]<radarSize[1])
					radarSize[1]=radarSize[0];
				else
					radarSize[0]=radarSize[1];
			}
			// Integer percentage scaling: a 400 by 300 plot box gives radii 200 and 150, fixed
			// aspect makes both 150, and 75 percent gives 112.
			for(int i=0;i<2;i++) radarSize[i]=radarSize[i]*getParameter(piRadarSize)/100;
			for(int i=0;i<numObservations;i++)
			{
				// An inverted start range lets the first non-NaN value set both ends.
				axisMin[i]=Double.MAX_VALUE;
				axisMax[i]=-Double.MAX_VALUE;
				// Each spoke's range spans every variable's value and, where enabled, its error
				// bar values, so bars fit on the spoke unless a requested maximum cuts the range.
				Axis axi=getAxis(observationIndices[i]);
				for(int j=0;j<varCount;j++)
				{
					double d;
					d=getDataValue(varIndices[j],observationIndices[i]);
					if(!Double.isNaN(d))
					{
						if(d<(axisMin[i])) axisMin[i]=d;
						if(d>(axisMax[i])) axisMax[i]=d;
					}
					VariableAttributes vai=getVariableAttributes(varIndices[j]);
					// option 8: plus error bar, option 9: minus error bar
					if(vai.getOption(8)||vai.getOption(9))
					{
						indices[0]=varIndices[j];
						indices[1]=observationIndices[i];
						double[] eb=getRangeValues(vai,indices);
						if(vai.getOption(8)&&(!Double.isNaN(eb[thirdIndex])))
						{
							if(eb[thirdIndex]>(axisMax[i])) axisMax[i]=eb[thirdIndex];
							if(eb[thirdIndex]<(axisMin[i])) axisMin[i]=eb[thirdIndex];
						}
						// The value the bars start from counts whenever either bar option is on.
						if(!Double.isNaN(eb[secondIndex]))
						{
							if(eb[secondIndex]>(axisMax[i])) axisMax[i]=eb[secondIndex];
							if(eb[secondIndex]<(axisMin[i])) axisMin[i]=eb[secondIndex];
						}
						if(vai.getOption(9)&&(!Double.isNaN(eb[0])))
						{
							if(eb[0]>(axisMax[i])) axisMax[i]=eb[0];
							if(eb[0]<(axisMin[i])) axisMin[i]=eb[0];
						}
					}
				}
				// no valid values on this axis
				if(axisMin[i]>axisMax[i])
				{
					axisMin[i]=0;
					axisMax[i]=0;
				}
				// keep zero inside the axis range
				if(axi.getOption(8))
				{
					if(axisMax[i]<0) axisMax[i]=0;
					if(axisMin[i]>0) axisMin[i]=0;
				}
				// a requested maximum overrides the data maximum
				if(!Double.isNaN(axi.requestedMax))
				{
					axisMax[i]=axi.requestedMax;
				}
				// Scale and shift map the range onto 0 to 1 along the spoke: min 2 and max 10 give
				// scale 0.125 and shift -0.25, so a value of 6 lands at 0.5, halfway out. A
				// zero-width range gives scale 0, placing every point at the center.
				if(axisMax[i]>axisMin[i])
				{
					axisScale[i]=1.0/(double)(axisMax[i]-axisMin[i]);
				}
				else
				{
					axisScale[i]=0;
				}
				axisShift[i]=-axisMin[i]*axisScale[i];
			}
			// Ticks come last and reuse the same per-spoke ranges and scales as the points.
			projectPoints(axisScale,axisShift,radarCenter,radarSize);
			projectErrorBars(axisScale,axisShift,radarCenter,radarSize);
			projectAxisEnds(radarCenter,radarSize);
			computeTicks(radarSize,axisMin,axisMax,axisScale,axisShift,width,height);
		}
		return(result);
	}

	/**
	 * project points in scaled coordinates into screen coordinates.
	 * scaled coords range from 0 (at radarOrigin) to 1 (axis end)
	 */
	boolean projectPoints(double[] axisScale,double[] axisShift,int[] radarCenter,int[] radarSize)
	{
		boolean result=true;
		if(pointGrid!=null)
		{
			for(int j=0;j<numObservations;j++)
			{
				// Spoke j sits at half a turn plus j/n of a full turn; screen y grows downward, so
				// with four observations the spokes point left, up, right and down in that order.
				double pi=Math.PI*2.*(double)j/(double)numObservations+Math.PI;
				for(int i=0;i<varCount;i++)
				{
					double d=getDataValue(varIndices[i],observationIndices[j]);
					if(!Double.isNaN(d))
					{
						// Normalized position times the spoke's direction times each radius, added
						// to the center; the int cast truncates toward zero.
						pointGrid[i][j].screenX=(int)(((axisScale[j]*d+axisShift[j])*Math.cos(pi)*(double)radarSize[0])+(double)radarCenter[0]);
						pointGrid[i][j].screenY=(int)(((axisScale[j]*d+axisShift[j])*Math.sin(pi)*(double)radarSize[1])+(double)radarCenter[1]);
						pointGrid[i][j].valid=true;
						// status is only set for valid points, and drawSymbols only reads it
						// for valid points.
						pointGrid[i][j].status=getStatus(varIndices[i],observationIndices[j]);
					}
					else
					{
						// An invalid point keeps its old screen position; only its flag changes.
						pointGrid[i][j].valid=false;
					}
				}
			}
		}
		return(result);
	}

	boolean projectErrorBars(double[] axisScale,double[] axisShift,int[] radarCenter,int[] radarSize)
	{
		boolean result=true;
		int[] indices=new int[2];
		if(pointGrid!=null)
		{
			for(int j=0;j<numObservations;j++)
			{
				double pi=Math.PI*2.*(double)j/(double)numObservations+Math.PI;
				indices[1]=observationIndices[j];
				for(int i=0;i<varCount;i++)
				{
					VariableAttributes va=getVariableAttributes(varIndices[i]);
					indices[0]=varIndices[i];
					// Range values are fetched for every variable, even those with both bar
					// options off.
					double[] errorVal=getRangeValues(va,indices);
					// The start point [thirdIndex] comes from range value [secondIndex], the minus
					// end [0] from range value [0] under option 9, and the plus end [secondIndex]
					// from range value [thirdIndex] under option 8, all through the same
					// projection as projectPoints.
					if(va.getOption(9)||va.getOption(8))
					{
						if(!Double.isNaN(errorVal[secondIndex]))
						{
							errorBarPoints[thirdIndex][i][j].screenX=(int)(((axisScale[j]*errorVal[secondIndex]+axisShift[j])*Math.cos(pi)*(double)radarSize[0])+(double)radarCenter[0]);
							errorBarPoints[thirdIndex][i][j].screenY=(int)(((axisScale[j]*errorVal[secondIndex]+axisShift[j])*Math.sin(pi)*(double)radarSize[1])+(double)radarCenter[1]);
							errorBarPoints[thirdIndex][i][j].valid=true;
						}
						else
						{
							errorBarPoints[thirdIndex][i][j].valid=false;
						}
						if(va.getOption(9))
						{
							if(!Double.isNaN(errorVal[0]))
							{
								errorBarPoints[0][i][j].screenX=(int)(((axisScale[j]*errorVal[0]+axisShift[j])*Math.cos(pi)*(double)radarSize[0])+(double)radarCenter[0]);
								errorBarPoints[0][i][j].screenY=(int)(((axisScale[j]*errorVal[0]+axisShift[j])*Math.sin(pi)*(double)radarSize[1])+(double)radarCenter[1]);
								errorBarPoints[0][i][j].valid=true;
							}
							else
							{
								errorBarPoints[0][i][j].valid=false;
							}
						}
						if(va.getOption(8))
						{
							if(!Double.isNaN(errorVal[thirdIndex]))
							{
								errorBarPoints[secondIndex][i][j].screenX=(int)(((axisScale[j]*errorVal[thirdIndex]+axisShift[j])*Math.cos(pi)*(double)radarSize[0])+(double)radarCenter[0]);
								errorBarPoints[secondIndex][i][j].screenY=(int)(((axisScale[j]*errorVal[thirdIndex]+axisShift[j])*Math.sin(pi)*(double)radarSize[1])+(double)radarCenter[1]);
								errorBarPoints[secondIndex][i][j].valid=true;
							}
							else
							{
								errorBarPoints[secondIndex][i][j].valid=false;
							}
						}
					}
					else
					{
						errorBarPoints[thirdIndex][i][j].valid=false;
					}
					// These checks clear any end whose option is off, which also covers the branch
					// above where neither option is on and only the start point was touched.
					if(!va.getOption(9))
					{
						errorBarPoints[0][i][j].valid=false;
					}
					if(!va.getOption(8))
					{
						errorBarPoints[secondIndex][i][j].valid=false;
					}
				}
			}
		}
		return(result);
	}

	/**
	 * Needs axisEnds sized for numObservations, which layoutPoints guarantees by calling this only
	 * when it is allocated; row 1 uses the same angles as projectPoints at normalized position 1,
	 * so a spoke's maximum lands at its end.
	 */
	boolean projectAxisEnds(int[] radarCenter,int[] radarSize)
	{
		boolean result=false;
		for(int i=0;i<numObservations;i++)
		{
			double pi=Math.PI*2.*(double)i/(double)numObservations+Math.PI;
			axisEnds[0][i].screenX=radarCenter[0];
			axisEnds[0][i].screenY=radarCenter[1];
			axisEnds[1][i].screenX=(int)(((double)radarSize[0]*Math.cos(pi))+(double)radarCenter[0]);
			axisEnds[1][i].screenY=(int)(((double)radarSize[1]*Math.sin(pi))+(double)radarCenter[1]);
		}
		result=true;
		return(result);
	}

	boolean computeTicks(int[] radarSize,double[] axisMin,double[] axisMax,double[] axisScale,double[] axisShift,int width,int height)
	{
		boolean result=false;
		// Ticks use the smaller radius for every spoke, so their count does not depend on a
		// spoke's direction.
		int pixelRange=radarSize[1];
		if(radarSize[0]<pixelRange) pixelRange=radarSize[0];
		for(int i=0;i<numObservations;i++)
		{
			Axis axi=getAxis(observationIndices[i]);
			// Axis parameter 0 divides the pixel range: a range of 112 with a value of 5 gives 22
			// pixels per tick for calcTickInc.
			int axisPixelsPerTick=pixelRange/axi.getParameter(0);
			double inc=axi.getInc();
			// With no increment set (NaN) calcTickInc picks one from the range and pixels per
			// tick; otherwise the axis increment is used unchanged.
			if(Double.isNaN(inc))
			{
				axisScales[i]=axi.calcTickInc(axisMin[i],axisMax[i],axisPixelsPerTick);
				tickSpacings[i]=(int)(1000.*axisScales[i]*axisScale[i]);
			}
			else
			{
				axisScales[i]=axi.getInc();
			}
			// With min 2, max 10 and increment 2, scale 0.125 gives a spacing of 250 thousandths;
			// the first tick is 2 at offset 0. With min 1 and max 9, the first tick is still 2, at
			// offset 125.
			tickSpacings[i]=(int)(1000.*axisScales[i]*axisScale[i]);
			firstTicks[i]=axisScales[i]*(double)Math.ceil(axisMin[i]/axisScales[i]);
			tickOffsets[i]=(int)(1000.*(firstTicks[i]-axisMin[i])*axisScale[i]);
		}
		result=true;
		return(result);
	}

	boolean paintViewer(MetaGraphicsIF mgif,int width,int height)
	{
		boolean result=false;
		// The superclass paints first so every layer here draws over it.
		super.paintViewer(mgif,width,height);
		result=true;
		// The legend is drawn before the axisEnds check, so it appears even when nothing is laid
		// out.
		if(getOption(36)) drawLegend(mgif,width,height);
		// Without variables or observations the spokes have no arrays, so nothing more is drawn.
		if(axisEnds==null) return(result);
		// Layers run polygons and symbols, ticks, spoke lines, tick labels, axis labels, then
		// error bars, each painting over the ones before; option 31 gates the whole symbol pass.
		if(getOption(31)) drawSymbols(mgif,width,height);
		drawTickMarks(mgif,width,height);
		drawAxisLines(mgif,width,height);
		drawTickLabels(mgif,width,height);
		drawAxisLabels(mgif,width,height);
		if(getOption(oiDrawErrorBars)) drawErrorBars(mgif,width,height);
		return(result);
	}

	boolean drawSymbols(MetaGraphicsIF mgif,int width,int height)
	{
		boolean result=true;
		Vector coNew=new Vector();
		int[] indices=null;
		// The extra slot holds the closing copy of the first vertex.
		int[] x=new int[numObservations+1];
		int[] y=new int[numObservations+1];
		if(pointGrid!=null)
		{
			VariableAttributes va;
			// All fills come first, then all outlines, then symbols, so no variable's fill covers
			// another variable's outline or symbols.
			for(int i=0;i<varCount;i++)
			{
				va=getVariableAttributes(varIndices[i]);
				if(va.getOption(3))
				{
					int p=0;
					for(int j=0;j<numObservations;j++)
					{
						// NaN points are skipped, so the polygon joins the neighbouring valid
						// points across that spoke.
						if(pointGrid[i][j].valid)
						{
							x[p]=pointGrid[i][j].screenX;
							y[p]=pointGrid[i][j].screenY;
							p++;
						}
					}
					// close polygon
					x[p]=x[0];
					y[p]=y[0];
					mgif.setColor(va.getColor(4));
					mgif.fillPolygon(x,y,p+1);
				}
			}
			for(int i=0;i<varCount;i++)
			{
				va=getVariableAttributes(varIndices[i]);
				if(va.getOption(4))
				{
					mgif.setColor(va.getColor(3));
					int p=0;
					for(int j=0;j<numObservations;j++)
					{
						if(pointGrid[i][j].valid)
						{
							x[p]=pointGrid[i][j].screenX;
							y[p]=pointGrid[i][j].screenY;
							p++;
						}
					}
					// close polygon
					x[p]=x[0];
					y[p]=y[0];
					mgif.drawPolygon(x,y,p+1);
				}
			}
			for(int i=0;i<varCount;i++)
			{
				va=getVariableAttributes(varIndices[i]);
				if(va.getOption(5))
				{
					for(int j=0;j<numObservations;j++)
					{
						if(pointGrid[i][j].valid)
						{
							Color c;
							int sizeScaled=pointGrid[i][j].status.size;
							int whichImage=0;
							int scaledWidth,scaledHeight;
							// Selected points use image 0 and others image 1; the image is drawn
							// at status.size percent of its own width and height, centered on the
							// point.
							if(pointGrid[i][j].status.selected)
							{
								whichImage=0;
							}
							else
							{
								whichImage=1;
							}
							if(va.hasImage(whichImage,frameCount))
							{
								scaledWidth=sizeScaled*va.getImageWidth(whichImage,frameCount)/100;
								scaledHeight=sizeScaled*va.getImageHeight(whichImage,frameCount)/100;
								mgif.drawImage(va.getImage(whichImage,frameCount),pointGrid[i][j].screenX-scaledWidth/2,pointGrid[i][j].screenY-scaledHeight/2,scaledWidth,scaledHeight,this);
								// Each drawn symbol's box and its [variable, observation] indices
								// are collected for getChartObjects.
								ChartBounds outline=new ChartBounds(pointGrid[i][j].screenX-scaledWidth/2,pointGrid[i][j].screenY-scaledHeight/2,scaledWidth,scaledHeight);
								indices=new int[2];
								indices[0]=varIndices[i];
								indices[1]=observationIndices[j];
								coNew.addElement(new ChartObject(outline,indices));
							}
							else
							{
								// Without an image, a square of size*2/33 pixels is centered on
								// the point: size 100 gives a 6 pixel box starting 3 pixels left
								// of and above it. Option 5 picks the per-point status color over
								// variable color 1, and unselected points are darkened.
								if(getOption(5))
								{
									c=pointGrid[i][j].status.color;
								}
								else
								{
									c=va.getColor(1);
								}
								if(!pointGrid[i][j].status.selected) c=c.darker();
								drawSymbol(mgif,va.getSymbol(),pointGrid[i][j].screenX-sizeScaled/33,pointGrid[i][j].screenY-sizeScaled/33,sizeScaled*2/33,sizeScaled*2/33,va.getColor(0),c);
								ChartBounds outline=new ChartBounds(pointGrid[i][j].screenX-sizeScaled/33,pointGrid[i][j].screenY-sizeScaled/33,sizeScaled*2/33,sizeScaled*2/33);
								indices=new int[2];
								indices[0]=varIndices[i];
								indices[1]=observationIndices[j];
								coNew.addElement(new ChartObject(outline,indices));
							}
						}
					}
				}
				// replace the chart objects with the ones drawn so far
				chartObjects=coNew;
			}
		}
		return(result);
	}

	boolean drawAxisLines(MetaGraphicsIF mgif,int width,int height)
	{
		boolean result=false;
		for(int i=0;i<numObservations;i++)
		{
			Axis axi=getAxis(observationIndices[i]);
			mgif.setColor(axi.getColor(0));
			// Option 3 turns a spoke's line on; option 7 draws it 3 pixels thick, then the
			// thickness goes back to 1 for later drawing.
			if(axi.getOption(3))
			{
				if(axi.getOption(7))
				{
					mgif.setLineThickness(3);
				}
				mgif.drawLine(axisEnds[0][i].screenX,axisEnds[0][i].screenY,axisEnds[1][i].screenX,axisEnds[1][i].screenY);
				if(axi.getOption(7))
				{
					mgif.setLineThickness(1);
				}
			}
		}
		result=true;
		return(result);
	}

	boolean drawErrorBars(MetaGraphicsIF mgif,int width,int height)
	{
		boolean result=false;
		for(int i=0;i<varCount;i++)
		{
			VariableAttributes va=getVariableAttributes(varIndices[i]);
			mgif.setColor(va.getColor(5));
			for(int j=0;j<numObservations;j++)
			{
				// Bars are drawn only for a valid data point, each as a line from the shared start
				// point to an end that is itself valid.
				if((pointGrid[i][j].valid)&&(errorBarPoints[thirdIndex]!=null)&&(errorBarPoints[thirdIndex][i][j]!=null)&&((errorBarPoints[0]!=null)||(errorBarPoints[secondIndex]!=null)))
				{
					if((errorBarPoints[0]!=null)&&(errorBarPoints[0][i][j]!=null)&&(errorBarPoints[0][i][j].valid))
					{
						mgif.drawLine(errorBarPoints[thirdIndex][i][j].screenX,
								errorBarPoints[thirdIndex][i][j].screenY,
								errorBarPoints[0][i][j].screenX,
								errorBarPoints[0][i][j].screenY);
					}
					if((errorBarPoints[secondIndex]!=null)&&(errorBarPoints[secondIndex][i][j]!=null)&&(errorBarPoints[secondIndex][i][j].valid))
					{
						mgif.drawLine(errorBarPoints[thirdIndex][i][j].screenX,
								errorBarPoints[thirdIndex][i][j].screenY,
								errorBarPoints[secondIndex][i][j].screenX,
								errorBarPoints[secondIndex][i][j].screenY);
					}
				}
			}
		}
		result=true;
		return(result);
	}

	boolean drawTickMarks(MetaGraphicsIF mgif,int width,int height)
	{
		boolean result=false;
		for(int i=0;i<numObservations;i++)
		{
			if(tickSpacings[i]>0)
			{
				Axis axi=getAxis(observationIndices[i]);
				mgif.setColor(axi.getColor(1));
				// Option 21 turns tick marks on for this spoke.
				if(axi.getOption(21))
				{
					// Each tick moves spacing/1000 of the spoke vector, truncated to whole pixels;
					// the cross piece (dx2, dy2) is the spoke vector turned a quarter turn and cut
					// to 1/40 of its length, drawn on both sides.
					int deltaX=axisEnds[1][i].screenX-axisEnds[0][i].screenX;
					int deltaY=axisEnds[1][i].screenY-axisEnds[0][i].screenY;
					int dx1=(deltaX*tickSpacings[i])/1000;
					int dy1=(deltaY*tickSpacings[i])/1000;
					int dx2=deltaY/40;
					int dy2=-deltaX/40;
					int posX,posY;
					posX=axisEnds[0][i].screenX+(deltaX*tickOffsets[i])/1000;
					posY=axisEnds[0][i].screenY+(deltaY*tickOffsets[i])/1000;
					// j tracks the position in thousandths so the loop stops at the spoke's end;
					// offset 0 and spacing 250 give five ticks, at 0, 250, 500, 750 and 1000.
					for(int j=tickOffsets[i];j<=1000;)
					{
						mgif.drawLine(posX-dx2,posY-dy2,posX+dx2,posY+dy2);
						posX+=dx1;
						posY+=dy1;
						j+=tickSpacings[i];
					}
				}
			}
		}
		result=true;
		return(result);
	}

	boolean drawTickLabels(MetaGraphicsIF mgif,int width,int height)
	{
		boolean result=false;
		result=true;
		for(int i=0;i<numObservations;i++)
		{
			if(tickSpacings[i]>0)
			{
				Axis axi=getAxis(observationIndices[i]);
				if(axi.getOption(1))
				{
					int deltaX=axisEnds[1][i].screenX-axisEnds[0][i].screenX;
					int deltaY=axisEnds[1][i].screenY-axisEnds[0][i].screenY;
					int dx1=(deltaX*tickSpacings[i])/1000;
					int dy1=(deltaY*tickSpacings[i])/1000;
					int dx2=deltaY/40;
					int dy2=-deltaX/40;
					int posX,posY;
					posX=axisEnds[0][i].screenX+(deltaX*tickOffsets[i])/1000;
					posY=axisEnds[0][i].screenY+(deltaY*tickOffsets[i])/1000;
					double d;
					// Whole degrees matching projectPoints' spoke angle, with integer division:
					// with four observations spoke 1 is at 270.
					int angle=180+360*i/numObservations;
					if(angle>=360) angle-=360;
					// text justification depends on the direction of the axis
					int justification;
					// Justification is picked by which sector of the circle the angle falls in and
					// passed on to drawLabel.
					if(angle<30)
					{
						justification=7;
					}
					else if(angle<150)
					{
						justification=14;
					}
					else if(angle<=180)
					{
						justification=11;
					}
					else if(angle<210)
					{
						justification=7;
					}
					else if(angle<330)
					{
						justification=13;
					}
					else
					{
						justification=11;
					}
					// k counts ticks, so label k shows firstTicks plus k increments; the loop
					// walks the same positions as drawTickMarks and places each label at the
					// negative end of the cross piece.
					for(int j=tickOffsets[i],k=0;j<=1000;)
					{
						d=firstTicks[i]+(axisScales[i]*(double)k);
						drawLabel(mgif,posX-dx2,posY-dy2,0,0,justification,14,axi.getTickLabel(d).toString(),1,axi.getImageBox(0),axi.getImageBox(0).getOption(0),axi.getColor(4),width,height,0,observationIndices[i]);
						posX+=dx1;
						posY+=dy1;
						j+=tickSpacings[i];
						k++;
					}
				}
			}
		}
		return(result);
	}

	boolean drawAxisLabels(MetaGraphicsIF mgif,int width,int height)
	{
		boolean result=false;
		String s;
		for(int i=0;i<numObservations;i++)
		{
			Axis axi=getAxis(observationIndices[i]);
			if(axi.getOption(4))
			{
				// Uses the observation's data label, or "Obs " followed by the observation index
				// when there is none.
				Object o=getDataLabel(1,observationIndices[i]);
				if(o==null)
				{
					s=new String("Obs "+observationIndices[i]);
				}
				else
				{
					s=o.toString();
				}
				int angle=180+360*i/numObservations;
				if(angle>=360) angle-=360;
				// vertical justification
				int justification;
				// The vertical part is 4 near 90 degrees, where the spoke points down on screen, 8
				// near 270, where it points up, and 12 otherwise; the horizontal part ORs in 1 for
				// right-pointing spokes, 2 for left-pointing and 3 near vertical. With four
				// observations spoke 0 at 180 gets 12|2, which is 14.
				if((angle>70)&&(angle<110))
				{
					justification=4;
				}
				else if((angle>250)&&(angle<290))
				{
					justification=8;
				}
				else
				{
					justification=12;
				}
				// horizontal justification
				if((angle<70)||(angle>290))
				{
					justification|=1;
				}
				else if((angle>110)&&(angle<250))
				{
					justification|=2;
				}
				else
					justification|=3;
				// The label is anchored at the spoke's outer end.
				drawLabel(mgif,axisEnds[1][i].screenX,axisEnds[1][i].screenY,0,0,justification,14,s,0,axi.getImageBox(1),axi.getImageBox(1).getOption(0),axi.getColor(3),width,height,0,observationIndices[i]);
			}
		}
		result=true;
		return(result);
	}

	// Size will be returned in sizes[0] and sizes[1]
	private void computeSymbolSize(VariableAttributes va,int[] sizes,boolean selected,int size)
	{
		// Follows drawSymbols' size rules: the image for the point's selection state scaled by
		// size percent, or else a square of size*2/33 pixels.
		if(selected&&va.hasImage(0,frameCount))
		{
			sizes[0]=size*va.getImageWidth(0,frameCount)/100;
			sizes[1]=size*va.getImageHeight(0,frameCount)/100;
		}
		else if(!selected&&va.hasImage(1,frameCount))
		{
			sizes[0]=size*va.getImageWidth(1,frameCount)/100;
			sizes[1]=size*va.getImageHeight(1,frameCount)/100;
		}
		else
		{
			sizes[0]=size*2/33;
			sizes[1]=size*2/33;
		}
	}

	AnnotationPosition getAnnotationPosition(int[] selection)
	{
		AnnotationPosition result=null;
		// selection[0] is matched to a variable index and selection[1] to an observation index;
		// the first valid match gives a box centered on the point with half-sizes two pixels
		// larger than half its symbol, and null is returned otherwise, including for a selection
		// shorter than two.
		if((selection.length>=2)&&(pointGrid!=null)&&(pointGrid[0]!=null))
		{
			int w,h;
			int[] sizes=new int[2];
			for(int i=0;i<getNumObservations();i++)
			{
				if(observationIndices[i]==selection[1])
				{
					for(int j=0;j<getNumVariables();j++)
					{
						if((varIndices[j]==selection[0])&&(pointGrid[j][i].valid))
						{
							VariableAttributes va=getVariableAttributes(varIndices[j]);
							int sizeScaled=pointGrid[j][i].status.size;
							computeSymbolSize(va,sizes,pointGrid[j][i].status.selected,sizeScaled);
							w=sizes[0];
							h=sizes[1];
							return(new AnnotationPosition(pointGrid[j][i].screenX,pointGrid[j][i].screenY,w/2+2,h/2+2,14));
						}
					}
				}
			}
		}
		return(result);
	}

	Vector getChartObjects()
	{
		// An empty Vector is created on first request, so callers get one even before any symbols
		// are drawn.
		if(chartObjects==null)
		{
			chartObjects=new Vector();
		}
		return(chartObjects);
	}

	String getViewerName()
	{
		return("RadarChartViewer");
	}
}
