package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/**
 * Axis for continuous values, shown raw, as a percent of each point's total, or as base-10
 * logarithms when option 14 is set.
 */
public class ContinuousAxis extends Axis implements Serializable {
	static final double epsilon = 1.0e-15;
	boolean percent = false, singleGroup = false, stacked = false;
	double[] percentTotals;
	private int[] indexBuffer = new int [] {0,0};
	

	void setPercent(boolean percent) { this.percent = percent; }
	boolean isPercent() { return percent; }
	
	void setStacked(boolean stacked) { this.stacked = stacked; }
	boolean isStacked() { return stacked; }
	
	/**
	 * In percent mode, sums the absolute raw values of every group at each point index into
	 * percentTotals. singleGroup stays true only if every visited point shares the first point's
	 * group index.
	 */
	protected void calculate(DataIterator iterator) {
        if (percent) {
			int numPoints = itsDataSet.getNumIndices(1);
			percentTotals = new double[numPoints];
			double total;
			int indices[]={0,0}, lastIndex0 = -1;
			singleGroup = true;
			for (int i = 0; i < numPoints; i++)
				percentTotals[i] = 0.0;
			// check if only single group selected.
			if (!iterator.isDone()) {
					iterator.getNext();
					lastIndex0 = iterator.mapToData()[0];
			}
			// The group check above consumed one point, so the iterator must restart or that point
			// would be left out of the totals.
			iterator.reset();
			while (!(iterator.isDone())) {
				iterator.getNext();
				indices = iterator.mapToData();
				
				if (percent && singleGroup)
					if (lastIndex0 != indices[0])
						singleGroup = false;
					
				total = getRawData(indices);
				if (Double.isNaN(total)) continue;
				// Absolute values keep negatives from cancelling positives. For example, 3 and -1
				// give a total of 4, shown as 75% and -25%.
				percentTotals[indices[1]] += Math.abs(total);
			}
		}
	}
	/**
	 * Returns whether origin "should" be included that is, whether the min or max of the data range should go to zero.
	 * Side effect: changes displayedMin or displayedMax or both if it returns true.
	 */
	protected boolean includeOrigin() {
		boolean modifiedMinMax = false;
		if (percent && singleGroup) displayedMin = 0.0;
		// Skipped on a logarithmic axis, where zero has no value. Also skipped when the range is
		// inverted.
		if (!getOption(14) && getOption(8) && displayedMin <= displayedMax) {
			if (displayedMax < 0.0) displayedMax = 0.0;
			if (displayedMin > 0.0) displayedMin = 0.0;
			modifiedMinMax = true;
		}
		return modifiedMinMax;
	}
	protected double[] calcMinMax(DataIterator iterator) {
		double[] z = new double[2];
		// Sentinels that survive when no value is seen; they are reset to 0 further down.
		displayedMin = Double.MAX_VALUE;
		displayedMax = -Double.MAX_VALUE;
		double d, sp=0.0, sn=0.0;
		int[] ig;
		int g = -1;
		boolean v = false, n = false;
		
		if (!stacked) {
			iterator.reset();
			while (!(iterator.isDone())) {
				iterator.getNext();
				d = getData(iterator.mapToData());
				if (Double.isNaN(d)) continue;
				if (d < displayedMin) displayedMin = d;
				if (d > displayedMax) displayedMax = d;
			}
		} else {
			double mn = Double.MAX_VALUE;
			double mx = -Double.MAX_VALUE;
			// Consecutive points sharing indices[1] form one stack. Positive values are summed
			// into sp and negative ones into sn, and the range spans the largest positive stack
			// and the smallest negative stack.
			iterator.reset(true);
			if (!iterator.isDone()) {
				iterator.getNext();
				ig = iterator.mapToData();
				d = getData(ig);
				g = ig[1];
				boolean eol = false;
				while (!eol) {
					// The value that ends a stack has already been read into d, and it is counted
					// as the first value of the next stack.
					while ((eol || g == ig[1]) && !eol) {
						if (!Double.isNaN(d)) {
							if (d > 0.0) { sp += d; v = true; }
							else if (d < 0.0) { sn += d; n = true; }
							// mn and mx record single values only until the opposite sign appears.
							// They are used when all data share one sign, so stacks 2+3 and 1+4
							// give a range of 1..5 instead of 0..5.
							if (!n && d < mn) mn = d;
							if (!v && d > mx) mx = d;
						}
						eol = iterator.isDone();
						if (!eol) {
							iterator.getNext();
							ig = iterator.mapToData();
							d = getData(ig);
						}
					}
					if (sp > displayedMax) displayedMax = sp;
					if (sn < displayedMin) displayedMin = sn;
					sp = 0.0;
					sn = 0.0;
					g = ig[1];
				}
				if (!v && n) displayedMax = mx;
				if (v && !n) displayedMin = mn;
			}
		}
		adjustRange();
		
		if (Double.isNaN(displayedMin)) displayedMin = 0.0;
		if (Double.isNaN(displayedMax)) displayedMax = displayedMin;
		
		if (displayedMin == Double.MAX_VALUE && displayedMax == -Double.MAX_VALUE) 
			displayedMin = displayedMax = 0.0;
		
		z[0] = displayedMin;
		z[1] = displayedMax;
		rangeValid = true;
				
		// Not strict when min equals max, as with a single value or no data.
		if (displayedMin < displayedMax) rangeStrict = true;
		else rangeStrict = false;
		return z;
	}
	
	/**
	 * Returns the displayed value at the given group and point index, reusing an index buffer.
	 * @param g Group Index
	 * @param p Point Index
	 * @return displayed value at that group and point index
	 */
	double getData(int g, int p) {
		indexBuffer[0] = g;
		indexBuffer[1] = p;
		// Reuses indexBuffer instead of allocating, so the array passed on is overwritten by the
		// next call.
		return getData(indexBuffer);
	}
	
  /**
   * Provides no processing/transformation of raw data to displayed data.
   * @param indices must be valid indices
   * @return the raw DataSet value
   */
  public double getRawData(int[] indices) {
    return itsDataSet.getData(indices);
  }

  /**
   * Returns the displayed value; may be NaN for missing data or non-positive values on a logarithmic axis.
   */
	protected double getData(int[] indices) {
		double datum = itsDataSet.getData(indices);
		// Log axes take base-10 logarithms and turn non-positive values into NaN, which callers
		// skip. The percent option is then ignored.
		if(getOption(14))
			if (datum > 0.0)
				datum = Math.log(datum)/VisualViewer.LN10;
			else datum = Double.NaN;
		else if (percent)
			datum = 100.0 * datum / percentTotals[indices[1]];
		return datum;
	}
	/**
	 * Convert a tick that has a logarithmic scale first.
	 */
	public Object getTickLabel(double value) {
		double v;
		String s;
		if(getOption(14))
			v = Math.pow(10, value);
		else v = value;
		
		s = formatTickValue(v);
		
		if (percent) s += "%";
		return s;
	}
	/**
	 * Attempts to return the length and height of the longest possible tick label.
	 * Intended to be used on the displayedMin and the displayedMax values.
	 */
	int[] tickLabelSize() {
		String s = null;
		int[] size = {0, 0};
		
		if(!getOption(14)) {
			int precision = getParameter(6);
			if (getOption(25)) {
				// Automatic precision. A font size of 12 gives 10 ticks; a range of 0..5 then
				// gives an increment of 0.5, a log of -0.301, and precision (int)1.301 = 1.
				int nt = 120 / getFontSize(1);
				double inc = (displayedMax-displayedMin) / nt;
				double logInc = (inc == 0.0) ? 0.0 : Math.log(inc)/VisualViewer.LN10;
				precision = (int)(-logInc + 1.0);
				if (precision < 0) precision = 0;
			}
			double lv;
			if (Math.abs(displayedMax) > Math.abs(displayedMin))
				lv = displayedMax;
			else lv = displayedMin;
			
			DoubleStringFormatter fmt = getTickValueFormatter();
			if (fmt != null)
				s = fmt.formatDouble(lv, getOption(11), precision, true, getOption(13));
			else s = DoubleStringFormatterDefault.staticFormatDouble(lv, getOption(11), precision, true, getOption(13));
			
			size = itsViewer.measureText(s, 1, getImageBox(0).getParameter(3), getTickLabelOrientation(), getPlacement());
		} else {
			double lv;
			if (Math.abs(displayedMax) > Math.abs(displayedMin))
				lv = displayedMax;
			else lv = displayedMin;
			// Measures the label one decade past the larger-magnitude end, as the widest case.
			s = getTickLabel(lv + 1.0).toString();						
			size = itsViewer.measureText(s, 1, getImageBox(0).getParameter(3), getTickLabelOrientation(), getPlacement());
		}
		return size;
	}
	protected String getPointLabel(double y, double z) {
		if (getOption(14))
			y = Math.pow(10, y);
		String s = null;
		s = itsViewer.formatPointLabel(y);
		if (percent) s += "%";
		if (getUnits()!= null && getOption(18))
		if (getOption(17))
			s = (getUnits() + s);
		else s = s + getUnits();
		return s;
	}
	/**
	 * Sets displayedInc from the explicit increment if there is one, otherwise from the data range.
	 * Logarithmic and integer-divisor axes round the computed increment up.
	 */
	void resetDisplayedInc(int lenDataDivisor, double min, double max) {
		double useDisplayedInc = Double.NaN;
		double turtle = getInc();
		double useNumTicks = 2*lenDataDivisor / getParameter(0);
		if (useNumTicks < 0.0)
			useNumTicks = -useNumTicks;
		// At least one tick is requested.
		if (useNumTicks == 0)
			useNumTicks = 1; //protect against dividing by 'integer 0'
		if (!Double.isNaN(turtle) && turtle > 0.0)
			useDisplayedInc = turtle;
		else if (min < max) {
			useDisplayedInc = calcTickInc(min, max, (int)useNumTicks);
			if (getOption(14) || getOption(15))
				useDisplayedInc = Math.ceil(useDisplayedInc);
		} else useDisplayedInc = 0.0;
		// A NaN increment makes calcMajorTicks draw no ticks.
		if (useDisplayedInc <= 0.0) useDisplayedInc = Double.NaN;
		displayedInc = useDisplayedInc;
	}
	/**
	 * Builds the major tick points upward and downward from the start value.
	 */
	protected void calcMajorTicks(int lenMaxLabelA, int lenMaxLabelB, int lenDataA) {
		TwoDimTickPoint tick = null;
		double value, stop, start;
		double useDisplayedInc = getDisplayedInc();
		double useDisplayedMin = displayedMin;
		double useDisplayedMax = displayedMax;
		if (!Double.isNaN(useDisplayedInc) && useDisplayedInc > 0.0) {
			// Ticks start at the origin unless the range excludes it or an option asks otherwise.
			boolean originHasTick = !(displayedMin > 0.0 || displayedMax < 0.0 || itsViewer.getOption(42) ||
				((TwoDimGraphViewer)itsViewer).getOrthogonalAxis(axisPlacement).getOption(9));
			if (originHasTick)
				start = 0.0;
			else start = Math.ceil(useDisplayedMin / useDisplayedInc) * useDisplayedInc;
			int tickCounter = 0;
			boolean flip = false;
			stop = useDisplayedMax;
			value = start;
			// Caps each of the two passes, whether upward or downward.
			int maxMajorTicks = 1000;
			if (axisPlacement == 0) maxMajorTicks = lenMaxLabelB;
			else if (axisPlacement == 1) maxMajorTicks = lenDataA;
			while (value <= stop && tickCounter < maxMajorTicks) {
				tick = getRenderer().calcMajorTickPoint(value, value, flip, lenMaxLabelB, lenDataA);
				tickCounter++;
				if (getOption(2))
					calcMinorTicks(5, value, useDisplayedInc, lenMaxLabelB, lenDataA);
				itsTickPoints.addElement(tick);
				flip = !flip;
				value += useDisplayedInc;
			}
			// The downward pass continues the label alternation from the start tick.
			flip = true;
			value = start - useDisplayedInc;
			tickCounter = 0;
			stop = useDisplayedMin;
			while (value >= stop && tickCounter < maxMajorTicks) {
				tick = getRenderer().calcMajorTickPoint(value, value, flip, lenMaxLabelB, lenDataA);
				tickCounter++;
				if (getOption(2))
					calcMinorTicks(5, value, useDisplayedInc, lenMaxLabelB, lenDataA);
				itsTickPoints.addElement(tick);
				flip = !flip;
				value -= useDisplayedInc;
			}
			
			// Adds minor ticks for the partial interval below the lowest major tick.
			if (tick != null)
				if (getOption(2)) {
					// Fill in minor ticks below the lowest major tick.
					if (start - useDisplayedInc < useDisplayedMin - epsilon)
						value = start - useDisplayedInc;
					calcMinorTicks(5, value, useDisplayedInc, lenMaxLabelB, lenDataA);
				}
		}
	}

}
