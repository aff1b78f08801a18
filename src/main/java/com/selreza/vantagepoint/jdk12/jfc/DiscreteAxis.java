/*
 * Maps the integer positions along one dimension of a data set to axis values, labels and tick
 * marks. calcMinMax or calculate must run first, because they store the DataIterator that every
 * label and tick lookup goes through. calcMinMax also sets the displayed range from the first and
 * last points. getTickLabel turns a whole position into the data set's label, or into its index as
 * text. calcMajorTicks scans one run of labels: if any is a Date, it places calendar-based ticks,
 * otherwise evenly spaced ones whose step comes from label size.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class DiscreteAxis extends Axis implements Serializable
{
	/**
	 * When true, every position is shifted by 0.5 in getData and in tick values.
	 */
	private boolean centered = false;
	/**
	 * When false, calcMinMax adds one position to the upper bound and the tick loops stop one
	 * short of displayedMax.
	 */
	private boolean endInclusive = true;

	/**
	 * Index slot this axis reads from each point; it also sets the iteration order and which slot
	 * counts as the other dimension.
	 */
	private int dataDimension = 1;
	/**
	 * Set by calculate or calcMinMax; one of them must run before any label or tick call.
	 */
	private DataIterator iterator;

	static final int UNIT_MILLISECOND = 0;
	static final int UNIT_SECOND = 1;
	static final int UNIT_MINUTE = 2;
	static final int UNIT_HOUR = 3;
	static final int UNIT_DAY = 4;
	static final int UNIT_WEEK = 5;
	static final int UNIT_MONTH = 6;
	static final int UNIT_QUARTER = 7;
	static final int UNIT_YEAR = 8;
	static final int UNIT_DECADE = 9;
	static final int UNIT_CENTURY = 10;

	/**
	 * Nominal length of each unit in milliseconds, indexed by the UNIT constants: a month counts
	 * as 28 days and a year as 365. The date tick code uses these lengths for spacing tests, while
	 * months and longer units are bucketed through Calendar fields.
	 */
	static final long timeUnitMillis[] =
	{
		       1L, // millisecond
		1000L, // second
		       60000L, // minute
		       3600000L, // hour
		       86400000L, // day
		       604800000L, // week
		       2419200000L, // month
		       7776000000L, // quarter
		       31536000000L, // year
		       307584000000L, // decade
		       3075840000000L, // century
	};

	public DiscreteAxis()
	{
	}

	/**
	 * c sets centered and ei sets endInclusive; they take effect on the next range or tick
	 * calculation.
	 */
	void setOffsetFlags(boolean c, boolean ei)
	{
		centered = c;
		endInclusive = ei;
	}

	void setDataDimension(int d)
	{	dataDimension = d;
	}

	protected void calculate(DataIterator iter)
	{	iterator = iter;
	}

	/**
	 * With option 8 on and a non-empty range, the range is stretched to reach zero, e.g. 3..9
	 * becomes 0..9, and true is returned.
	 */
	protected boolean includeOrigin()
	{
		boolean rc = false;
		if (getOption(8) && displayedMin <= displayedMax)
		{
			if (displayedMax < 0)
				displayedMax = 0;
			if (displayedMin > 0)
				displayedMin = 0;
			rc = true;
		}
		return rc;
	}

	/**
	 * Only the first and last points are read, so the range runs from the first position to the
	 * last. An empty iterator leaves the MAX_VALUE sentinels in place, so min exceeds max.
	 */
	protected double[] calcMinMax(DataIterator iter)
	{
		iterator = iter;

		displayedMin = Double.MAX_VALUE;
		displayedMax = -Double.MAX_VALUE;

		iter.reset();
		if (!iter.isDone())
		{
			int real[] = iter.getNext();
			int dataMin = real[dataDimension];

			real = iter.getLast();
			int dataMax = real[dataDimension];

			displayedMin = dataMin;
			displayedMax = dataMax;
		}

		// For placements 0 and 1, a single-point range is valid but not strict. For other
		// placements it is strict, and only min > max makes it invalid.
		if (axisPlacement == 0 || axisPlacement == 1)
		{
			rangeValid = true;
 			if (displayedMin < displayedMax)
			{
				rangeStrict = true;
				// A half-open axis gets one extra position, e.g. points 0..4 give the range 0..5.
				if (!endInclusive)
					++displayedMax;
			}
			else
				rangeStrict = false;
		}
		else
		{
			if (displayedMin <= displayedMax)
			{
				rangeValid = true;
				rangeStrict = true;
				if (!endInclusive)
					++displayedMax;
			}
			else
				rangeValid = rangeStrict = false;
		}

		// The returned pair is read after adjustRange, so it carries whatever that call leaves in
		// displayedMin and displayedMax.
		adjustRange();

		double[] range = new double[2];
		range[0] = displayedMin;
		range[1] = displayedMax;
		return range;
	}

	/**
	 * Takes p2 when this axis reads dimension 1 and p1 otherwise, e.g. with centered on and
	 * dataDimension 1, the pair (4, 7) gives 7.5.
	 */
	double getData(int p1, int p2)
	{
		double offset = 0;
		if (centered)
			offset = 0.5;

		if (dataDimension == 1)
			return p2 + offset;
		else
			return p1 + offset;
	}

	protected double getData(int point[])
	{
		double offset = 0.0;
		if (centered)
			offset = 0.5;

		return point[dataDimension] + offset;
	}

	/**
	 * Only whole values get a label, so 2.5 returns null. The position is mapped back through the
	 * iterator with 0 in the other slot. The result is null if the mapping is null or the index is
	 * past the data set's count.
	 */
	public Object getTickLabel(double value)
	{
		Object s = null;

		if (value == Math.floor(value))
		{
			int vector[];
			if (dataDimension == 1)
				vector = iterator.mapToData(0, (int) value);
			else
				vector = iterator.mapToData((int) value, 0);

			if (vector != null)
			{
				int index = vector[dataDimension];
				if (index < itsDataSet.getNumIndices(dataDimension))
				{
					s = itsDataSet.getLabel(dataDimension, index);
					if (s == null)
						s = Integer.toString(index);
				}
			}
		}
		return s;
	}

	/**
	 * Measures labels only for the first run of points sharing the first point's index in the
	 * other dimension. It returns the largest width and the largest height found.
	 */
	int[] tickLabelSize()
	{
		int size[] = new int[2];
		size[0] = 0;
		size[1] = 0;

		// The order is chosen per dimension so that the scan below can stop as soon as the other
		// dimension's index changes.
		boolean iterColumnMajor;
		int otherDim;
		if (dataDimension == 0)
		{	iterColumnMajor = true;
			otherDim = 1;
		}
		else
		{	iterColumnMajor = false;
			otherDim = 0;
		}

		boolean goodRow = true;

		iterator.reset(iterColumnMajor);
		if (!iterator.isDone())
		{
			int real[] = iterator.getNext();
			int firstDim = real[otherDim];

			// Resets again so that the first point, read only to learn firstDim, is measured as
			// well.
			for (iterator.reset(iterColumnMajor);
			     !iterator.isDone() && goodRow; )
			{
				real = iterator.getNext();
				int dim = real[otherDim];
				if (dim == firstDim)
				{
					Object s = getTickLabel(real[dataDimension]);
					if (s != null)
					{
						int b[] = itsViewer.measureText(s.toString(),
						                   1,
						                   getImageBox(0).getParameter(3),
						                   getTickLabelOrientation(), getPlacement());
						if (b[0] > size[0])
							size[0] = b[0];
						if (b[1] > size[1])
							size[1] = b[1];
					}
				}
				else
					goodRow = false;
			}
		}

		return size;
	}

	/**
	 * Rounds x down to its position, so 3.7 is labelled as position 3; y is ignored.
	 */
	protected String getPointLabel(double x, double y)
	{
		Object label = getTickLabel(Math.floor(x));
		return label == null ? null : label.toString();
	}

/**
  * @return Axis units
  */
	public String getUnits()
	{
		return "";
	}

	/**
	 * Scans the same single run as tickLabelSize and chooses date ticks if any label in it is a
	 * Date.
	 */
	protected void calcMajorTicks(int z, int minPos, int inc)
	{
		boolean iterColumnMajor;
		int otherDim;
		if (dataDimension == 0)
		{	iterColumnMajor = true;
			otherDim = 1;
		}
		else
		{	iterColumnMajor = false;
			otherDim = 0;
		}

		boolean goodRow = true;

		iterator.reset(iterColumnMajor);
		boolean hasDate = false;
		if (!iterator.isDone())
		{
			int real[] = iterator.getNext();
			int firstDim = real[otherDim];
			String prev = "";
			long earliest = Long.MAX_VALUE;

			for (iterator.reset(iterColumnMajor);
			     !iterator.isDone() && goodRow; )
			{
				real = iterator.getNext();
				int dim = real[otherDim];
				if (dim == firstDim)
				{
					Object s = getTickLabel(
					   real[dataDimension]);
					if (s!=null && s instanceof Date
					 && ((Date)s).getTime() < earliest)
					{	hasDate = true;
						earliest = ((Date)s).getTime();
					}
				}
				else
					goodRow = false;
			}
		}

		if (hasDate)
			calcMajorTicksDates(z, minPos, inc);
		else
			calcMajorTicksStrings(z, minPos, inc);
	}

	/**
	 * Tries calendar units from the average label spacing upward until every major label fits its
	 * share of the axis. It then emits those ticks with alternating terminal flags.
	 */
	protected void calcMajorTicksDates(int z, int minPos, int inc)
	{
		// Doubled and made positive, this is the axis length the label widths are compared
		// against.
		int maxAxisSize = z*2;
		if (maxAxisSize < 0)
			maxAxisSize *= -1;

		int tickLabelOrientation = getTickLabelOrientation();
		boolean labelAngled =
			(axisOrientation==0 && (tickLabelOrientation==1 || tickLabelOrientation==0)) ||
			(axisOrientation==1 && (tickLabelOrientation==3 || tickLabelOrientation==2))
		;

		// With a half-open axis, the extra position added by calcMinMax is left out here.
		int startIdx = (int) displayedMin;
		int stopIdx;
		if (!endInclusive)
			stopIdx = (int) displayedMax - 1;
		else
			stopIdx = (int) displayedMax;

		// Falls back to string ticks if any label in range, including a null one, is not a Date.
		for (int idx = startIdx; idx <= stopIdx; ++idx)
			if (!(getTickLabel(idx) instanceof Date))
			{	calcMajorTicksStrings(z, minPos, inc);
				return;
			}

		long lstart = ((Date)getTickLabel(startIdx)).getTime();
		long lstop = ((Date)getTickLabel(stopIdx)).getTime();

		// For example, 10 labels spanning 5 hours give an average of 1800000 ms. The loop below
		// passes millisecond, second and minute and stops at hour.
		long ltotal = lstop - lstart;

		// smallest unit not shorter than the average spacing between labels
		int unit = 0; // millisecond
		while(timeUnitMillis[unit] < ltotal/(stopIdx-startIdx+1)) ++unit;

		Calendar cal = Calendar.getInstance();

		Vector majors = new Vector();
		// Each pass rebuilds the major list for one unit and stops at the first unit whose labels
		// all fit.
		for( ; unit<10 ; ++unit)
		{
			majors.removeAllElements();

			// Long.MIN_VALUE makes the first label open a new bucket.
			long cureng = Long.MIN_VALUE;
			long lastMajor = 0;
			for (int idx = startIdx; idx <= stopIdx; ++idx)
			{
				Date label = (Date) getTickLabel(idx);
				long t = label.getTime();
				// eng is the label's bucket number for the unit. Fixed-length units divide epoch
				// milliseconds, while months and longer units use Calendar fields in the default
				// time zone, e.g. month field 2 of year 100 gives 2 + 12*100 = 1202.
				long eng=0;
				switch(unit)
				{
					case UNIT_MILLISECOND:
						eng = t;
						break;
					case UNIT_SECOND:
						eng = t/(long) 1000;
						break;
					case UNIT_MINUTE:
						eng = t/(long) 60000;
						break;
					case UNIT_HOUR:
						eng = t/(long) 3600000;
						break;
					case UNIT_DAY:
						eng = t/(long) 86400000;
						break;
					case UNIT_WEEK:
						eng = t/(long) 604800000;
						break;
					case UNIT_MONTH:
						cal.setTime(label);
						eng = cal.get(Calendar.MONTH)
						     +12*cal.get(Calendar.YEAR);
						break;
					case UNIT_QUARTER:
						cal.setTime(label);
						eng = cal.get(Calendar.MONTH)/3
						     +4*cal.get(Calendar.YEAR);
						break;
					case UNIT_YEAR:
						cal.setTime(label);
						eng = cal.get(Calendar.YEAR);
						break;
					case UNIT_DECADE:
						cal.setTime(label);
						eng = cal.get(Calendar.YEAR)/10;
						break;
				}
				if (eng != cureng)
				{
					// A new bucket starting less than one nominal unit after the previous major
					// replaces that major. For example, hourly buckets at 10:59 and 11:00 keep
					// only the 11:00 tick.
					if (!majors.isEmpty() && t - lastMajor < timeUnitMillis[unit])
						majors.removeElement(majors.lastElement());
					majors.addElement(new Integer(idx));

					cureng = eng;
					lastMajor = t;
				}
			}

			// Each major gets an equal share of the axis. One label wider than its share moves the
			// search on to the next unit.
			int maxlen = maxAxisSize / majors.size();
			boolean fits = true;
			for (Enumeration e = majors.elements(); e.hasMoreElements(); )
			{
				int idx = ((Integer)e.nextElement()).intValue();
				Object label = getTickLabel(idx);
				String ls = label.toString();

				if ( ls == null)
					continue;
				int b[] = itsViewer.measureText(ls,
				                   1,
									    getImageBox(0).getParameter(3),
									    getTickLabelOrientation(),
									    getPlacement());
				// The measured width counts when labels are angled, the height otherwise.
				int span;
				if (labelAngled)
					span = b[0];
				else
					span = b[1];

				if (span > maxlen)
				{	fits = false;
					break;
				}
			}
			if (fits)
				break;
		}

		// flip alternates, starting false for the first tick.
		boolean flip = false;
		for (Enumeration e = majors.elements(); e.hasMoreElements(); )
		{
			int idx = ((Integer)e.nextElement()).intValue();
			Object label = getTickLabel(idx);
			if (label != null)
			{
				TwoDimTickPoint tick = getRenderer().calcMajorTickPoint(
				   idx, // int index
				   idx + (centered? 0.5 : 0.0),	// double value
				   flip, // boolean terminal
				   minPos, // int n
				   inc); // int d);
				itsTickPoints.addElement(tick);
				flip = !flip;
			}
		}
	}

	/**
	 * Places a major tick every dispRange positions from startIdx. The step is 1 under option 10,
	 * a positive getInc value if there is one, or else derived from the widest label.
	 */
	protected void calcMajorTicksStrings(int z, int minPos, int inc)
	{
		int inititalTick = 0;
		double disposition = getInc();

		int minTickSeparation = getParameter(0);

		Object s = null;
		int tickLabelOrientation = getTickLabelOrientation();

		 boolean labelHorizontal =
				(axisOrientation==0 && (tickLabelOrientation==1 || tickLabelOrientation==0 || tickLabelOrientation==5))
			 || (axisOrientation==1 && (tickLabelOrientation==3 || tickLabelOrientation==2))
			;

		int startIdx = (int) displayedMin;
		int stopIdx;
		if (!endInclusive)
			stopIdx = (int) displayedMax - 1;
		else
			stopIdx = (int) displayedMax;

		int maxAxisSize = 2 * z;
		if (maxAxisSize < 0)
			maxAxisSize *= -1;
		int maxNumberTicks = maxAxisSize/minTickSeparation;

		int dispRange = 0;
		if (getOption(10))
			dispRange = 1;
		else if (!Double.isNaN(disposition) && disposition > 0)
			dispRange = (int) disposition;
		else if (displayedMin <= displayedMax)
		{
			// Compute the maximum label size...
			int maxLen = 0;
			for (int idx = startIdx; idx <= stopIdx; ++idx)
			{
				s = null;
				if (getTickLabel(idx)!=null)
					s = getTickLabel(idx).toString();

				if (s != null)
				{
					int b[] = itsViewer.measureText(s.toString(),
					                   1,
										    getImageBox(0).getParameter(3),
										    getTickLabelOrientation(),
										    getPlacement());
					int len;
					if (labelHorizontal)
						len = b[0];
					else
						len = b[1];
					if (len > maxLen)
						maxLen = len;
				}
			}
			if (maxLen > 0)
			{
				int pad = 10;
				maxLen += pad;
				// For example, a widest label of 50 plus 10 padding, a range of 0..20 and an axis
				// length of 400 give ceil(60*20/400) = 3, so every third position gets a tick.
				dispRange = (int) Math.ceil(
					(double) (maxLen*(displayedMax-displayedMin))/(double) maxAxisSize);
			}
			else
				dispRange = 1;
		}

		int startPoint = startIdx;

		// Major tick points..
		if (dispRange > 0)
		{
			boolean flip = false;
			for (int idx = startPoint; idx <= stopIdx; idx += dispRange)
			{
				TwoDimTickPoint tick =
					getRenderer().calcMajorTickPoint(
						idx, // int index
						idx + (centered? 0.5 : 0.0), // double value
						flip, // boolean terminal
						minPos, // int n
						inc); // int d);

				// When option 2 is set, the minor ticks inside each step are computed before the
				// major tick is stored.
				if (getOption(2))
					calcMinorTicks(5, idx, dispRange, minPos, inc);
				itsTickPoints.addElement(tick);
				flip = !flip;
			}
			flip = true;
			for (int idx = startPoint - dispRange; idx >= startIdx; idx -= dispRange)
			{
				TwoDimTickPoint tick = getRenderer().calcMajorTickPoint(
					        idx, // int index
						     idx + (centered? 0.5 : 0.0),	// double value
						     flip, // boolean terminal
						     minPos, // int n
						     inc); // int d);
				flip = !flip;
				itsTickPoints.addElement(tick);
			}
		}
	}

	/**
	 * Rounds both ends to whole positions, with NaN becoming 0, so tick loops and label lookups
	 * use integer indices, e.g. 2.5 becomes 3.
	 */
	protected void furthurRestrictAxis()
	{
		if (Double.isNaN(displayedMin))
			displayedMin = 0;
		else
			displayedMin = Math.round(displayedMin);

		if (Double.isNaN(displayedMax))
			displayedMax = 0;
		else
			displayedMax = Math.round(displayedMax);
	}
}
