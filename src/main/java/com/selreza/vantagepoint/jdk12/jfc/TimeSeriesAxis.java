package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;
import java.util.Date;

/**
 * Positions on this axis are millisecond time stamps scaled by the data set's time span. For
 * example, with first stamp 1000 and span 4000, stamp 3000 sits at 0.5.
 */
public class TimeSeriesAxis extends ContinuousAxis implements Serializable  {
	DateStringFormatter	dateStringFormatter	= new DateStringFormatterDefault();
	int resolutionIndex = 0, resolutionCount = 0;
	String dateDescription = null;
	
	static String DATE_DESCRIPTION_TOKEN	= "%datedesc%";

	private long		firstTimeStamp;
	private double 		timeSpan;
	/**
	 * Reused by every getData(var, obs) call instead of allocating a new array. It holds the
	 * variable at [0] and the observation at [1].
	 */
	private int[] indexBuffer2 = new int[3];
	
	// Set once calculate has been called.
	
	boolean calculated = false;
	
	// Displayed range requests made before the first calculation.
	
	boolean pendingStart = false;
	/**
	 * Queued displayed-range requests, kept until calculate() has a time span to convert them
	 * with.
	 */
	double pendingStartValue = 0.0;
	boolean pendingStartFlag = false;
	
	boolean pendingRange = false;
	double pendingRangeValue = 100.0;
	boolean pendingRangeFlag = false;

	protected boolean includeOrigin() {
		return(false);
	}
	
	/*************************************************************************
	
	Positions along the axis are time stamps normalised by the time span of the
	data set. The methods that convert to and from the position along the axis
	are toPosition and toTimeStamp.
	
	**************************************************************************/

	protected double[] calcMinMax(DataIterator iter) {
	
		double v;
	
		// Extremes are used so the first non-NaN value replaces both. If no value is found, both
		// are reset to 0 below.
		displayedMin	= Double.MAX_VALUE;
		displayedMax	= -Double.MAX_VALUE;

		// Reset the iterator
		iter.reset();
		while (!iter.isDone()) {
			// Get current value of iterator
			iter.getNext();

			// Update min, max based on current iterator
			v = getData(iter.mapToData());

			// NaN is skipped, including the NaN that getData returns for observations beyond a
			// series' count.
			if (!Double.isNaN(v)) {
				// Update min/max
				if (v < displayedMin) {
					displayedMin = v;
				}
				if (v > displayedMax) {
					displayedMax = v;
				}
			}
		}

		// Adjust range
		adjustRange();

		// Correct for NaN mins and maxs (in the event of
		// bogus values.


		if (Double.isNaN(displayedMin)) {
			displayedMin = 0.0;
		}
		if (Double.isNaN(displayedMax)) {
			displayedMax = displayedMin;
		}

		// Correct for empty data
		if (displayedMin == Double.MAX_VALUE && displayedMax == -Double.MAX_VALUE) {
			displayedMax = 0.0;
			displayedMin = 0.0;
		}

		// Fill min max array
		double r[];
		r = new double[2];
		r[0] = displayedMin;
		r[1] = displayedMax;

		rangeValid = true;

		// Placements 0 and 1 always keep a valid range
		if (axisPlacement == 0 || axisPlacement == 1) {
			rangeValid = true;
			if (displayedMin < displayedMax) {
				rangeStrict = true;
			} else {
				rangeStrict = false;
			}
		} else {
			if (displayedMin < displayedMax) {
				rangeValid = true;
				rangeStrict = true;
			} else {
				rangeValid = false;
				rangeStrict = false;
			}
		}

		return(r);
	}
	
	double getRequestedMin(){
		// requestedMin is a time stamp, truncated to whole milliseconds before conversion.
		return toPosition((long)requestedMin);
	}
	
	double getRequestedMax(){
		return toPosition((long)requestedMax);	
	}
	
	public double getInc() {
		double r = inc;
		if (!Double.isNaN(inc)) { // For time series this is in milliseconds
			// A millisecond increment becomes position units. For example, one day (86,400,000)
			// over a ten-day span gives 0.1.
			r = inc / timeSpan;
		}
		
		return(r);
	}

	double toPosition(long timeStamp) {
		return((double)(timeStamp - firstTimeStamp) / (double)timeSpan);
	}
	
	long toTimeStamp(double pos) {
		return(Math.round(timeSpan * pos) + firstTimeStamp);
	}
	
	double getData(
		int var,
		int obs
	) {
		indexBuffer2[0] = var;
		indexBuffer2[1] = obs;
		
		// Constrain requested observation
		if(obs >= ((TimeSeriesDataSet)itsDataSet).getNumObservations(indexBuffer2) )
			return Double.NaN;

		return(
			toPosition(((TimeSeriesDataSet)itsDataSet).getTimeStamp(indexBuffer2))
		);
	}
	
	protected double getData(
		int indices[]
	) {
		// Constrain requested observation
		if(indices[1] >= ((TimeSeriesDataSet)itsDataSet).getNumObservations(indices) )
			return Double.NaN;

		return(
			toPosition(((TimeSeriesDataSet)itsDataSet).getTimeStamp(indices))
		);
	}
	
	public void calculate(DataIterator iter) {
		calculated = true;
		
		long oldFirstTimeStamp = firstTimeStamp;
		double oldTimeSpan = timeSpan;
		
		// The first stamp and the span are set before the queued requests are replayed, because
		// the replay converts with them. calculated is already true, so the replay converts
		// instead of queueing again.
		firstTimeStamp = ((TimeSeriesDataSet)itsDataSet).getFirstTimeStamp();
		
		long last = ((TimeSeriesDataSet)itsDataSet).getLastTimeStamp();
		// A single time stamp gets a one-day span, so toPosition never divides by zero.
		if(firstTimeStamp == last) // Conditional is for single observations
			last = firstTimeStamp + 24L * 60L * 60L * 1000L;
		
		timeSpan = last - firstTimeStamp;
		
		if(pendingStart || pendingRange) {
			// Apply the displayed range requests made before the first calculation.
			if(pendingStart) {
				pendingStart = false;
				setDisplayedRangeStart(pendingStartValue, pendingStartFlag);
			}
			
			if(pendingRange) {
				pendingRange = false;
				setDisplayedRange(pendingRangeValue, pendingRangeFlag);
			}
			
		} else if(oldFirstTimeStamp != firstTimeStamp || oldTimeSpan != timeSpan) {
			if(oldFirstTimeStamp == 0) {
				// Nothing is done when the time range changes.
			}
		}
	}
	
	/*************************************************************************
	
	Adds offsetAmount units of the given resolution to a time stamp.
	
	**************************************************************************/
	private long addOffset(
		long			current,
		int				resolutionIndex,
		int 			offsetAmount
	) {
	Date	d;
	long 	newLong = current;
	int month;

	
		// Fixed units are added in milliseconds. Months and longer use Date calendar fields in
		// local time. Indices outside 0..9 return current unchanged.
		switch(resolutionIndex) {
			case 0: // Milliseconds
				newLong += offsetAmount;
				break;
				
			case 1: // Seconds
				newLong += 1000L * offsetAmount;
				break;
				
			case 2: // Minutes
				newLong += 60L * 1000L * offsetAmount;
				break;
			
			case 3: // Hours
				newLong += 60L * 60L * 1000L * offsetAmount;
				break;

			case 4: // Days
				newLong += 24L * 60L * 60L * 1000L * offsetAmount;
				break;

			case 5: // Weeks
				newLong += 7L * 24L * 60L * 60L * 1000L * offsetAmount;
				break;

			case 6: // Months
				d		= new Date(current);
				// Month overflow carries into the year. For example, November (10) plus 3 gives
				// 13, which becomes year + 1 and February (1). A day past the new month's end
				// rolls into the following month.
				month	= d.getMonth() + offsetAmount;
				d.setYear(d.getYear() + month / 12);
				d.setMonth(month % 12);
				newLong = d.getTime();
				break;
				
			case 7: // Years
				d		= new Date(current);
				d.setYear(d.getYear() + offsetAmount);
				newLong = d.getTime();
				break;
				
			case 8: // Decades
				d		= new Date(current);
				d.setYear(d.getYear() + offsetAmount * 10);
				newLong = d.getTime();
				break;

			case 9: // Centuries
				d		= new Date(current);
				d.setYear(d.getYear() + offsetAmount * 100);
				newLong = d.getTime();
				break;
		}
		
		return(newLong);
	}

	/*************************************************************************
	
	Returns the first resolution whose interval covers the given range,
	or 10 if none does.
	
	**************************************************************************/
	private int findResolutionIndex(
		long	min,
		long	max
	) {
	int		i;

		// Loop through resolutions
		for(i = 0; i < 10; i++) {
			final long res = max - min;
			
			if(DateStringFormatter.itsTimeResolutionInterval[i] >= res) {
				break;
			}
		}

		return(i);
	}

	/**
	 * Picks the resolution and factor whose tick count comes closest to the space available. Ticks
	 * are then laid from an aligned start.
	 */
	protected void calcMajorTicks(
		int 	pixLen,
		int 	tickSize,
		int 	textSize
	) {
	int			j, ix, c;
	long		minLong, maxLong, val;
	
	// Granularity and units
	int itsTimeResolutionFactor[][] = {
		{1, 2, 5, 10, 20, 25, 50, 100, 200, 250, 500, 1000},	// TIME
		{1, 2, 5, 10, 20, 30},									// SEC
		{1, 2, 5, 10, 20, 30},									// MIN
		{1, 2, 3, 12},											// HOUR
		{1, 2, 5},												// DAY
		{1, 2},													// WEEK
		{1, 2, 3, 6},											// MONTH
		{1, 2, 5, 10, 25, 50},									// YEAR
		{1, 2, 5, 10, 25, 50},									// DECADE
		{1, 2, 5, 10, 25, 50}									// CENTURY
	};

	// Set to 1 once any candidate has been recorded. Without a candidate, no ticks are added.
	int maxFactors = 0;
	int bestFactor = 0, bestResolutionIndex = 0;
	long nextValue;

	// Save state of ranges
	minLong = toTimeStamp(displayedMin);
	maxLong = toTimeStamp(displayedMax);
	
	// Use the regular ticks when an increment is set
	if(!Double.isNaN(getInc())) {
	
		super.calcMajorTicks(pixLen, tickSize, textSize);
		
	} else {
		long adjustedSpan = maxLong - minLong;
		// Calculate the Number of Major Ticks
		int desiredSpace = pixLen * 2 / getParameter(0);
		// The error starts at Integer.MAX_VALUE, so a candidate given Long.MAX_VALUE never wins.
		long 	spaceError, smallestSpaceError = Integer.MAX_VALUE;

		if (desiredSpace < 0) {
			desiredSpace *= -1;
		}

		// Insure Date/Time labels are not overlapping
		final int maxResolutionIndex 	= findResolutionIndex(minLong, maxLong);
		final int tickLabelOrientation	= getTickLabelOrientation();
		// Label widths are measured only for these placement/orientation pairs
		boolean horizontal			=
			axisPlacement == 0 && (tickLabelOrientation == 0 || tickLabelOrientation == 1)
			|| axisPlacement == 1 && (tickLabelOrientation == 2 || tickLabelOrientation == 3);
		int textWidth		= 0;

		final Date date0  = new Date(minLong);
		for(j = 0; j < maxResolutionIndex; j++) {
			if(horizontal) {
				// Calculate the width of range labels
				String ss = dateStringFormatter.formatDate(
					date0,
					j,
					maxResolutionIndex
				);

				textWidth = itsViewer.measureText(
					ss,
					1,
					getImageBox(0).getParameter(3),
					getTickLabelOrientation(),
					getPlacement()
				)[0];
				
				if(textWidth > 0) {
					desiredSpace = pixLen * 2 / textWidth;
					if (desiredSpace < 0) {
						desiredSpace *= -1;
					}
				}
			
			}
			
			for(ix = 0; ix < itsTimeResolutionFactor[j].length; ix++)	{
				// Tick count for this step: span / (interval * factor).
				nextValue	= adjustedSpan /
				(DateStringFormatter.itsTimeResolutionInterval[j] * itsTimeResolutionFactor[j][ix]);

				spaceError = desiredSpace - nextValue;
				// With measured labels, more ticks than the budget is rejected so labels cannot
				// overlap. Otherwise the absolute difference counts.
				if (spaceError < 0L) {
					if(horizontal) {
						spaceError = Long.MAX_VALUE;
					} else {
						spaceError *= -1L;
					}
				}

				if (spaceError < smallestSpaceError) {
					smallestSpaceError		= spaceError;
					bestFactor 				= ix;
					bestResolutionIndex 	= j;
					
					// A fit was found
					maxFactors				= 1;
				}
			}
		}

		// Save Resolution index off
		resolutionIndex		= bestResolutionIndex;
		resolutionCount		= maxResolutionIndex;

		// Do nothing if there are no "best fits"
		if(maxFactors != 0) {
		
			// Set the Peg to align along proper intervals
			final Date t0 = new Date(minLong);
			
			TwoDimTickPoint t1;
	
			// The start is truncated to a boundary of the chosen resolution so ticks land on whole
			// units. For example, 12,345 ms becomes 12,000 at the seconds resolution. The minutes
			// resolution aligns to the start of the hour.
			switch (resolutionIndex) {
			case 0:
				val	= t0.getTime();
				break;
			
			case 1:
				// Truncate to whole seconds
				val	= minLong - minLong % 1000L;
				break;

			case 2:
				t0.setSeconds(0);
				t0.setMinutes(0);
				val	= t0.getTime();
				break;

			case 3:
				t0.setSeconds(0);
				t0.setMinutes(0);
				val	= t0.getTime();
				break;

			case 4:
				t0.setSeconds(0);
				t0.setMinutes(0);
				t0.setHours(0);
				val	= t0.getTime();
				break;

			case 5:
			case 6:
				t0.setSeconds(0);
				t0.setMinutes(0);
				t0.setHours(0);
				t0.setDate(1);
				val	= t0.getTime();
				break;
			
			case 7:
				t0.setSeconds(0);
				t0.setMinutes(0);
				t0.setHours(0);
				t0.setDate(1);
				t0.setMonth(0);
				val	= t0.getTime();
				break;
			
			case 8:
				t0.setSeconds(0);
				t0.setMinutes(0);
				t0.setHours(0);
				t0.setDate(1);
				t0.setMonth(0);
				t0.setYear(t0.getYear() / 10 * 10);
				val	= t0.getTime();
				break;

			case 9:
				t0.setSeconds(0);
				t0.setMinutes(0);
				t0.setHours(0);
				t0.setDate(1);
				t0.setMonth(0);
				t0.setYear(t0.getYear() / 100 * 100);
				val	= t0.getTime();
				break;

			default:
				val	= t0.getTime();
			}
	
			c = 0;
			
			// Position at beginning of next interval past min
			while(val < minLong) {
				val = 
					addOffset(
						val,
						resolutionIndex,
						itsTimeResolutionFactor[resolutionIndex][bestFactor]
					);
			}
		
			// Ticks run up to and including maxLong.
			for(;val <= maxLong; c = 1 - c) {
				double p = toPosition(val);
				
				t1 = getRenderer().calcMajorTickPoint(p, p, false, tickSize, textSize);
				itsTickPoints.addElement(t1);

				val = 
					addOffset(
						val,
						resolutionIndex,
						itsTimeResolutionFactor[resolutionIndex][bestFactor]
					);
			}
		}
	}
	}
	
	/**
	 * val is an axis position and is converted back to a time stamp before formatting.
	 */
	public Object getTickLabel(double val) {
		return(
			dateStringFormatter.formatDate(
				new Date(toTimeStamp(val)),
				resolutionIndex,
				resolutionCount
			)
		);
	
	}
	// Public Methods

	int[] tickLabelSize(
	) {
		return itsViewer.measureText(
			getTickLabel(getMin()).toString(),
			1,
			getImageBox(0).getParameter(3),
			getTickLabelOrientation(),
			getPlacement()
		);
	}
	
	protected String getPointLabel(
		double observation,
		double series
	) {
		return(
			dateStringFormatter.formatDate(
				new Date(
					toTimeStamp(getData((int)series, (int)observation))
				),
				resolutionIndex,
				resolutionCount
			)
		);
	}

	public String getUnits() {
		return(new String(""));
	}

	public final String getLabel() {
		String s = super.getLabel();
		
		// Only the first %datedesc% is replaced, with a description built from firstTimeStamp and
		// the current resolution.
		if(s != null && s.indexOf(DATE_DESCRIPTION_TOKEN) >= 0) {
			updateDateDescription(firstTimeStamp);
			
			// The bound keeps regionMatches inside s. For a 10-character label this tries starts 0
			// to 0, since the token is 10 characters long.
			for(int i = 0; i < s.length() - DATE_DESCRIPTION_TOKEN.length() + 1; ++i) {
				if(s.regionMatches(i, DATE_DESCRIPTION_TOKEN, 0, DATE_DESCRIPTION_TOKEN.length())) {
					return(
						new StringBuffer()
						.append(s.substring(0, i))
						.append(dateDescription)
						.append(s.substring(i + DATE_DESCRIPTION_TOKEN.length()))
						.toString()
					);
				}			
			}
		}
		
		return(s);			
	}

        public DateStringFormatter setDateStringFormatter(
              DateStringFormatter ddf
        ) {
              DateStringFormatter olddf = dateStringFormatter;
              // Null is rejected and the previous formatter is returned.
              if(ddf != null) {
                    dateStringFormatter = ddf;
              } else {
                    throw(
                          new IllegalArgumentException(
                                "TwoDimTimeSeriesViewer::setDateStringFormatter:: 'dsf' may not be null"
                          )
                    );
              }
              return (olddf);
        }
        
        public  DateStringFormatter getDateStringFormatter(DateStringFormatter dsf) { 
        	return dateStringFormatter; 
        }

	private void updateDateDescription(long ts) {
		if(dateStringFormatter == null) {
			dateDescription = null;
		} else {
			dateDescription = dateStringFormatter.getDateDescription(
				new Date(ts),
				new Date(ts),
				resolutionIndex,
				resolutionCount
			);
		}
	}
	
	/**
	 * A position passes straight through. Otherwise value is a time stamp, converted to (value -
	 * first) / span once calculate() has run, or queued until then. Only the latest queued start
	 * is kept.
	 */
	public void setDisplayedRangeStart(double value, boolean isPosition) {
		if(isPosition) {
			super.setDisplayedRangeStart(value, isPosition);
			
		} else {
			// Honor new min if calculate has been called
			// Otherwise, have calculation preserve this value.
			pendingStartValue = value;
			
			if(!calculated) {
				pendingStart = true;
				pendingStartFlag = isPosition;
			} else {
				super.setDisplayedRangeStart((value - firstTimeStamp) / timeSpan, isPosition);
			}
		}
	}
	
	/**
	 * A non-position value is a duration in milliseconds, divided by the span with no offset. For
	 * example, two days over a ten-day span gives 0.2.
	 */
	public void setDisplayedRange(double value, boolean isPosition) {
		if(isPosition) {
			super.setDisplayedRange(value, isPosition);
		} else {
			// Honor new end if calculate has been called
			// Otherwise, have calculation preserve this value.
			pendingRangeValue = value;
			
			if(!calculated) {
				pendingRange = true;
				pendingRangeFlag = isPosition;
			} else {
				super.setDisplayedRange(value / timeSpan, isPosition);
			}
		}
	}
	
	void setDisplayedRangeState(
		double min, boolean minAsPercent,
		double max, boolean maxAsPercent
	) {
		
		// Convert start/end prior to setDisplayedRangeState trying to convert it.
		double pendingStartValue2= min;
		double pendingRangeValue2 = max;
		
		// A non-percent min is divided by the span alone, while a non-percent max is first offset
		// by firstTimeStamp.
		if(!minAsPercent)
			pendingStartValue2 = min / timeSpan;
		
		if(!maxAsPercent)
			pendingRangeValue2 = (max - firstTimeStamp) / timeSpan;
			
		super.setDisplayedRangeState(
			pendingStartValue2, minAsPercent,
			pendingRangeValue2, maxAsPercent
		);
	}
	
	/**
	 * The range is stored either as a percent or as a fraction. A fraction of 0.25 is reported as
	 * 25.
	 */
	public double getDisplayedRangePercent() {
		double val = 0.0;
		
		if(displayedRangeAsPercent) {
			val = displayedRange;
		} else {
			val = 100.0 * displayedRange;
		}
		
		return(val);
	}
	
	public double getDisplayedRangeStartPercent() {
		double val = 0.0;
		
		if(displayedRangeStartAsPercent) {
			val = displayedRangeStart;
		} else {
			val = 100.0 * displayedRangeStart;
		}
		
		return(val);
	}
}
