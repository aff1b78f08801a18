/*
 * Holds one time series per column. Each column's DataSeries keeps a value buffer and a parallel
 * timestamp buffer sorted ascending, and this class keeps each column's observation count and
 * first and last times in per-column arrays. setData with a timestamp appends or inserts in order.
 * getData with a timestamp finds the value by binary search and interpolates linearly between
 * neighbours, while the positional getters and setters read by row index. setDimensions keeps the
 * column Vector, the per-column arrays and the labels the same length as the column count, and
 * pins the third dimension to 1. Trimming to a time window runs from updateTrim when a hold is
 * released while dirty is set.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Vector;

public class TwoDimTimeSeriesVectorDataSet extends CommonDataSet implements TimeSeriesDataSet
{   
    /**
     * Leaves series and the per-column arrays null until setDimensions is called.
     */
    public TwoDimTimeSeriesVectorDataSet()
    {
        super();
    }
    
    /**
     * Starts with numCols empty columns, no rows and one layer; setDimensions builds the
     * per-column arrays and the DataSeries objects. When autoAdjustForChanges is false,
     * setHold(false) is called right after.
     */
    public TwoDimTimeSeriesVectorDataSet(int numCols, boolean autoAdjustForChanges)
    {
        super();
        int[] newSize = new int[NUM_DIMENSIONS];
        newSize[0] = numCols;
        newSize[1] = 0;
        newSize[2] = 1;
        setDimensions(newSize);
        if (!autoAdjustForChanges)
        {
            setHold(false);
        }
    }
    
    public TwoDimTimeSeriesVectorDataSet(int numCols, boolean autoAdjustForChanges,
        int initialCapacity, double growthFactor)
    {
        super();
        // A capacity of 0 or less keeps the default 250, and a factor of 1.0 or less keeps the
        // default 1.2.
        if (initialCapacity > 0)
        {
            this.initialCapacity = initialCapacity;
        }
        if (growthFactor > 1.0)
        {
            this.growthFactor = growthFactor;
        }
        int[] newSize = new int[NUM_DIMENSIONS];
        newSize[0] = numCols;
        newSize[1] = 0;
        newSize[2] = 1;
        setDimensions(newSize);
        if (!autoAdjustForChanges)
        {
            setHold(false);
        }
    }
    
    /**
     * Set by setData, and by setHold when a release comes at a hold count other than 1; cleared by
     * updateTrim once the time window has been applied.
     */
    boolean dirty = false;
    
    static final int NUM_DIMENSIONS = 3;
	/**
	 * Labels per dimension. Only dimension 0, the columns, is read or written by setLabel and
	 * getLabel, and dimension 1 is never allocated.
	 */
	Object[][] labels = new Object[NUM_DIMENSIONS][];
	/**
	 * Column count, row count and layer count. The row count is raised as buffers grow and is not
	 * lowered by trimData.
	 */
	int[] dimSizes = new int[NUM_DIMENSIONS];
    /**
     * One DataSeries per column, in column order; its size must match dimSizes[0], which
     * setDimensions and removeColumn keep in step.
     */
    Vector series = null;
    /**
     * Indexed [column][0]: the number of valid entries at the front of that column's buffers.
     */
    int[][] observationCounts = null;
    /**
     * First and last timestamps per column, indexed [column][0]; both are 0 for a column with no
     * observations.
     */
    long[][] firstTimes = null;
    long[][] lastTimes = null;
    /**
     * One of twNoWindow, twFixedWindow or twKeepLastWindow, read by applyTimeWindow.
     */
    int timeWindowType = twNoWindow;
    /**
     * Fixed window: the cutoff at or before which observations are dropped. Keep-last window: how
     * far back from the latest timestamp to keep.
     */
    long windowLead;
    /**
     * Fixed window only: the cutoff at or after which observations are dropped.
     */
    long windowTrail;
    /**
     * Size of a column's first buffer; growthFactor multiplies the length of a full one.
     */
    int initialCapacity = 250;
    double growthFactor = 1.2;
    /**
     * Capacity step for the series Vector when it has to grow.
     */
    int vectorCapacityIncrement = 5;
    
    protected StatusProducer getDefaultStatusProducer()
    {
        return new UniqueTwoDimStatusProducer();
    }
    
    //data set methods
    public Object getColumn(int index)
    {
        // Returns the DataSeries itself; Vector.elementAt throws ArrayIndexOutOfBoundsException
        // for a bad index.
        Object result = series.elementAt(index);
        return result;
    }
    
    public boolean removeColumn(Object column)
    {
        // The argument must be a DataSeries from this set, since its columnIndex picks the slot;
        // any other type throws ClassCastException.
        DataSeries dataSeries = (DataSeries) column;
        return removeColumn(dataSeries.columnIndex);
    }
    
    /**
     * Returns false and changes nothing for an index outside the columns. Otherwise later columns
     * move down one slot in every per-column array and in the Vector, and their columnIndex drops
     * by one; e.g. removing column 1 of 3 makes old column 2 index 1 and clears slot 2. The arrays
     * keep their old length, with a null slot past dimSizes[0].
     */
    public boolean removeColumn(int colIndex)
    {
        boolean result = false;
        if ((colIndex >= 0) && (colIndex < dimSizes[0]))
        {
            int start = colIndex + 1;
            for (int i=start; i < series.size(); i++)
            {
                DataSeries theDS = (DataSeries) series.elementAt(i);
                theDS.columnIndex--;
            }
            if (colIndex < series.size()-1)
            {
                for (int i=colIndex+1; i < series.size(); i++)
                {
                    labels[0][i-1] = labels[0][i];
                    firstTimes[i-1] = firstTimes[i];
                    lastTimes[i-1] = lastTimes[i];
                    observationCounts[i-1] = observationCounts[i];
                }
            }
            // Clears the tail slot, which after the shift holds a copy of the next-to-last column
            // or, when the last column was removed, the removed column itself.
            labels[0][dimSizes[0]-1] = null;
            firstTimes[(dimSizes[0]-1)] = null;
            lastTimes[(dimSizes[0]-1)] = null;
            observationCounts[dimSizes[0]-1] = null;
            series.removeElementAt(colIndex);
            dimSizes[0]--;
            // Notifies with code 14, the same code setDimensions uses.
            updateDataSet(14, null);
            result = true;
        }
        return result;
    }

    /**
     * Reports 2 because the third dimension is always 1 and is not exposed.
     */
    public final int getNumDimensions() { return NUM_DIMENSIONS - 1; }
	
	/**
	 * Requires at least three sizes and overwrites newSize[2] with 1 in the caller's array. Each
	 * per-column array is cut or extended to newSize[0], keeping the leading rows, and missing
	 * rows get fresh zeroed arrays of length 1, so a new column starts with count 0 and first and
	 * last times 0. newSize[1] is stored as given, and no per-row storage depends on it.
	 */
	public boolean setDimensions(int[] newSize)
	{    
		itsHold.checkOkToWrite();
        if (newSize.length < NUM_DIMENSIONS)
        {
            throw new IllegalArgumentException
                ("TwoDimTimeSeriesVectorDataSet:: 'newsize' does not have the correct length");
        }
        newSize[2] = 1;
        //adjust the observationCounts array.
        if (observationCounts == null)
        {
            observationCounts = new int[newSize[0]][newSize[2]];
        }
        else
        {
            if (observationCounts.length != newSize[0])
            {
                int[][] newObservationCounts = new int[newSize[0]][];
                System.arraycopy(observationCounts, 0, newObservationCounts, 0,
                    (newObservationCounts.length < observationCounts.length) ?
                    newObservationCounts.length : observationCounts.length);
                observationCounts = newObservationCounts;
            }
            for (int i=0; i < newSize[0]; i++)
            {
                if (observationCounts[i] == null)
                {
                    observationCounts[i] = new int[newSize[2]];
                }
                else if (observationCounts[i].length != newSize[2])
                {
                    int[] newObservationCounts = new int[newSize[2]];
                    System.arraycopy(observationCounts[i], 0, newObservationCounts, 0,
                        (newObservationCounts.length < observationCounts[i].length) ?
                        newObservationCounts.length : observationCounts[i].length);
                    observationCounts[i] = newObservationCounts;
                }
            }
        }
        //adjust the firstTimes array.
        if (firstTimes == null)
        {
            firstTimes = new long[newSize[0]][newSize[2]];
        }
        else
        {
            if (firstTimes.length != newSize[0])
            {
                long[][] newFirstTimes = new long[newSize[0]][];
                System.arraycopy(firstTimes, 0, newFirstTimes, 0,
                    (newFirstTimes.length < firstTimes.length) ?
                    newFirstTimes.length : firstTimes.length);
                firstTimes = newFirstTimes;
            }
            for (int i=0; i < newSize[0]; i++)
            {
                if (firstTimes[i] == null)
                {
                    firstTimes[i] = new long[newSize[2]];
                }
                else if (firstTimes[i].length != newSize[2])
                {
                    long[] newFirstTimes = new long[newSize[2]];
                    System.arraycopy(firstTimes[i], 0, newFirstTimes, 0,
                        (newFirstTimes.length < firstTimes[i].length) ?
                        newFirstTimes.length : firstTimes[i].length);
                    firstTimes[i] = newFirstTimes;
                }
            }
        }
        //adjust the lastTimes array.
        if (lastTimes == null)
        {
            lastTimes = new long[newSize[0]][newSize[2]];
        }
        else
        {
            if (lastTimes.length != newSize[0])
            {
                long[][] newLastTimes = new long[newSize[0]][];
                System.arraycopy(lastTimes, 0, newLastTimes, 0,
                    (newLastTimes.length < lastTimes.length) ?
                    newLastTimes.length : lastTimes.length);
                lastTimes = newLastTimes;
            }
            for (int i=0; i < newSize[0]; i++)
            {
                if (lastTimes[i] == null)
                {
                    lastTimes[i] = new long[newSize[2]];
                }
                else if (lastTimes[i].length != newSize[2])
                {
                    long[] newLastTimes = new long[newSize[2]];
                    System.arraycopy(lastTimes[i], 0, newLastTimes, 0,
                        (newLastTimes.length < lastTimes[i].length) ?
                        newLastTimes.length : lastTimes[i].length);
                    lastTimes[i] = newLastTimes;
                }
            }
        }
        // adjust the data array.
        if (series == null)
        {
            // Created on the first call, with room for the requested columns.
            series = new Vector(newSize[0], vectorCapacityIncrement);
        }

        // Drops columns from the end or appends empty DataSeries numbered by position; this relies
        // on series.size() matching dimSizes[0].
        if (newSize[0] < dimSizes[0])
        {
            for (int i = series.size(); i > newSize[0]; i--)
            {
                series.removeElementAt(i - 1);
            }
        }
        else
        {
            if (newSize[0] > dimSizes[0])
            {
                for (int i = dimSizes[0]; i < newSize[0]; i++)
                {
                    DataSeries newDataSeries = new DataSeries(null, null, i);
                    series.insertElementAt(newDataSeries, i);
                }
            }
        }

		// copy the labels.
		for (int i=0; i < NUM_DIMENSIONS; i++)
		{
            // Dimension 1 gets no labels. Dimensions 0 and 2 are reallocated only when their size
            // changes, keeping the common prefix.
            if ((i != 1) && (newSize[i] != dimSizes[i]))
            {
                Object[] newLabels = null;
                newLabels = new Object[newSize[i]];
                if (labels[i] != null)
                {
                    for (int j=0; (j < newSize[i]) && (j < dimSizes[i]); j++)
                    {
                        newLabels[j] = labels[i][j];
                    }
                }
                labels[i] = newLabels;
            }
		}

		dimSizes[0] = newSize[0];
		dimSizes[1] = newSize[1];
		dimSizes[2] = newSize[2];

		// Notifies even when no size changed; only setNumIndices skips unchanged sizes.
		updateDataSet(14, null);
		return true;
	}
	
	/**
	 * Returns false without calling setDimensions when the size already equals newNumIndices. A
	 * whichDim past 2 throws ArrayIndexOutOfBoundsException from dimSizes.
	 */
	public boolean setNumIndices(int whichDim, int newNumIndices)
	{
		itsHold.checkOkToWrite();
        if (dimSizes[whichDim] == newNumIndices)
        {
            return false;
        }
        int[] newSizes = null;
        newSizes = ArrayCopies.cloneIntArray(dimSizes);
		newSizes[whichDim] = newNumIndices;
		return setDimensions(newSizes);
	}
	
	public int getNumIndices(int whichDim)
	{
		itsHold.checkOkToRead();
        // Any failure, such as a whichDim outside 0 to 2, gives 0 instead of an exception.
        try
        {
            return dimSizes[whichDim];
        }
        catch (Exception ex)
        {
            return 0;
        }
	}
	
	public double setData(int[] subscripts, long timeStamp, double value)
	{
		itsHold.checkOkToWrite();
        // Only subscripts[0] is used; the layer is always 0.
        return setData(subscripts[0], timeStamp, value);
	}

	/**
	 * Returns the replaced value when ts already exists in the column, otherwise NaN. A timestamp
	 * later than the column's last, or any timestamp in an empty column, is appended. An earlier
	 * one is inserted in sorted position so rawTimeStamps stays ascending, which the binary
	 * searches in getData and getObservationIndex need.
	 */
	public double setData(int ci, long ts, double dv)
	{
		double result = Double.NaN;
        itsHold.checkOkToWrite();
        int li = 0;
		if (((ci < 0) || (ci >= getNumIndices(0))))
		{
			throw new IllegalArgumentException
				("TimeSeriesDataSet::setData:: 'ci' or 'li' out of range: " +
					ci + ", " + li + ".");
		}
        // Works on local references because a full buffer is replaced by a larger copy; they are
        // stored back on the DataSeries at the end.
        DataSeries theSeries = (DataSeries) series.elementAt(ci);
        double[] rawData = theSeries.rawData;
        long[] theTimeStamps = theSeries.rawTimeStamps;
		//set the data
        if ((ts > lastTimes[ci][li]) || (observationCounts[ci][li] == 0))
        {
            //we can just tack this observation on the end (or create the first one).
            if ((rawData == null) || (observationCounts[ci][li] >= rawData.length))
            {
                // A null or empty buffer gets initialCapacity. A full one gets its length times
                // growthFactor, truncated, plus one if truncation left it unchanged; e.g. 250 at
                // 1.2 becomes 300, and 4 gives 4.8, truncated to 4 and bumped to 5.
                int newSize = initialCapacity;
                if ((rawData != null) && (rawData.length > 0))
                {
                    newSize = (int) (rawData.length * growthFactor);
                    // make sure the buffer actually grows
                    if (newSize == rawData.length)
                    {
                        newSize++;
                    }
                }
                double[] newData = new double[newSize];
                long[] newTimeStamps = new long[newSize];
                if (rawData != null)
                {
                    System.arraycopy(rawData, 0, newData, 0,
                        (newData.length < rawData.length) ? 
                        newData.length : rawData.length);
                }
                if (theTimeStamps != null)
                {
                    System.arraycopy(theTimeStamps, 0, newTimeStamps, 0,
                        (newTimeStamps.length < theTimeStamps.length) ? 
                        newTimeStamps.length : theTimeStamps.length);
                }
                rawData = newData;
                theTimeStamps = newTimeStamps;
                // Raises the row dimension to the new buffer length through setDimensions, whose
                // notification fires before the value is stored.
                if (newSize > getNumIndices(1))
                {
                    setNumIndices(1, newSize);
                }
            }
            rawData[observationCounts[ci][li]] = dv;
            theTimeStamps[observationCounts[ci][li]] = ts;
            // The first observation of a column also sets its first time.
            if (observationCounts[ci][li] == 0)
            {
                firstTimes[ci][li] = ts;
            }
            lastTimes[ci][li] = ts;
            observationCounts[ci][li]++;
            //adjust the 'indices'
            if (observationCounts[ci][li] > dimSizes[1])
            {
                setNumIndices(1, observationCounts[ci][li]);
            }
        }
        else
        {
            // Reached only for a non-empty column with ts at or before its last time, so the scan
            // stops on an equal timestamp or on the first later one.
            int slot;
            for (slot=0; slot < observationCounts[ci][li]; slot++)
            {
                if (theTimeStamps[slot] == ts)
                {
                    // An existing timestamp is overwritten in place: the count and the first and
                    // last times stay, and the old value is returned.
                    result = rawData[slot];
                    rawData[slot] = dv;
                    updateDataSet(2, null);
                    return result;
                }
                else if (theTimeStamps[slot] > ts)
                {
                    break;
                }
            }
            // Grows by the same rule as the append path.
            boolean needToIncreaseSize = (observationCounts[ci][li] >= rawData.length);
            if (needToIncreaseSize)
            {
                int newSize = 0;
                if (rawData == null)
                {
                    newSize = initialCapacity;
                }
                else
                {
                    newSize = (int) (rawData.length * growthFactor);
                    // make sure the buffer actually grows
                    if (newSize == rawData.length)
                    {
                        newSize++;
                    }
                }
                double[] newData = new double[newSize];
                long[] newTimeStamps = new long[newSize];
                if (rawData != null)
                {
                    System.arraycopy(rawData, 0, newData, 0,
                        (newData.length < rawData.length) ?
                        newData.length : rawData.length);
                }
                if (theTimeStamps != null)
                {
                    System.arraycopy(theTimeStamps, 0, newTimeStamps, 0,
                        (newTimeStamps.length < theTimeStamps.length) ?
                        newTimeStamps.length : theTimeStamps.length);
                }
                rawData = newData;
                theTimeStamps = newTimeStamps;
                if (newSize > getNumIndices(1))
                {
                    setNumIndices(1, newSize);
                }
            }
            // Shifts entries from slot to count up one, starting at the top so nothing is
            // overwritten before it moves; e.g. times 10, 20, 30 with ts 15 give slot 1 and end as
            // 10, 15, 20, 30.
            for (int i=observationCounts[ci][li]; i > slot; i--)
            {
                rawData[i] = rawData[i-1];
                theTimeStamps[i] = theTimeStamps[i-1];
            }
            rawData[slot] = dv;
            theTimeStamps[slot] = ts;
            // Inserting at slot 0 makes ts the new first time.
            if (slot == 0)
            {
                firstTimes[ci][li] = ts;
            }
            if (slot == observationCounts[ci][li])
            {
                lastTimes[ci][li] = ts;
            }            
            observationCounts[ci][li]++;
        }
        // Stores the possibly replaced buffers back on the series.
        theSeries.rawData = rawData;
        theSeries.rawTimeStamps = theTimeStamps;
        // Marks the set so that the next release of the hold applies the time window.
        dirty = true;
        updateDataSet(2, null);
		return result;
	}
	
	public double getData(int[] subscripts, long timeStamp)
	{
		itsHold.checkOkToRead();
        // Only subscripts[0] is used.
        return getData(subscripts[0], timeStamp);
	}

	/**
	 * Returns the value at ts, a linear interpolation between the observations on either side, or
	 * NaN when ts is outside the column's first and last times or either neighbour is NaN.
	 */
	public double getData(int ci, long ts)
	{
		double result = Double.NaN;
        itsHold.checkOkToRead();
        int li = 0;
		if (((ci < 0) || (ci >= getNumIndices(0))))
		{
			throw new IllegalArgumentException
				("TimeSeriesDataSet::setData:: 'ci' or 'li' out of range: " +
					ci + ", " + li + ".");
		}
		// see if we are within range.
		if ((ts < firstTimes[ci][li]) || (ts > lastTimes[ci][li]))
		{
			return result;
		}
		long previousTS = 0;
		long nextTS = 0;
        double previousData = Double.NaN;
        double nextData = Double.NaN;
        // Lower-bound binary search: highIndex ends on the first observation whose timestamp is
        // not below ts.
        int lowIndex =0;
        int highIndex = observationCounts[ci][li];
        DataSeries theSeries = (DataSeries) series.elementAt(ci);
        double[] rawData = theSeries.rawData;
        long[] theTimeStamps = theSeries.rawTimeStamps;
		while (lowIndex < highIndex)
        {
            int midIndex = lowIndex + (highIndex - lowIndex) / 2;
            if (theTimeStamps[midIndex] < ts)
            {
                lowIndex = midIndex + 1;
            }
            else
            {
                highIndex = midIndex;
            }
        }
        // Reached for an empty column, whose first and last times are 0, when it is queried at ts
        // 0.
        if (highIndex == observationCounts[ci][li])
        {
            return Double.NaN;
        }
        else
        {
            if (theTimeStamps[highIndex] == ts)
            {
                return rawData[highIndex];
            }
            else
            {
                // highIndex is above 0 here: ts is at least the first timestamp and is not equal
                // to it, so index 0 can't be the lower bound.
                previousData = rawData[highIndex - 1];
                nextData = rawData[highIndex];
                if (Double.isNaN(previousData) || Double.isNaN(nextData))
                {
                    return Double.NaN;
                }
                previousTS = theTimeStamps[highIndex-1];
                nextTS = theTimeStamps[highIndex];
            }
        }
		// interpolate linearly between the neighbouring observations.
		long totalTime = nextTS - previousTS;
		long currentTimeDelta = nextTS- ts;
		long previousTimeDelta = ts - previousTS;
		// Weights each neighbour by the time to the other one: (10, 2.0) and (20, 6.0) at ts 12
		// give (8 * 2.0 + 2 * 6.0) / 10 = 2.8.
		result = ((currentTimeDelta * previousData) + (previousTimeDelta * nextData)) / totalTime;
		return result;
	}

	/**
	 * Writes by position, leaving the timestamp untouched. Subscripts shorter than 2 return NaN
	 * and do nothing. The row is checked against dimension 1 and the column's buffer, not the
	 * column's observation count.
	 */
	public final double setData(int[] subscripts, double dv)
	{
		itsHold.checkOkToWrite();
		double result = Double.NaN;
		if ((subscripts.length >= NUM_DIMENSIONS - 1))
		{
			boolean isInBounds = true;
			for (int i=0; i < NUM_DIMENSIONS - 1; i++)
			{
				// Checks the column and the row against dimSizes; a third subscript is not read.
				if ((subscripts[i] < 0) || (subscripts[i] >= dimSizes[i]))
				{
					isInBounds = false;
					break;
				}
			}
			if (isInBounds)
			{
				double[] data = ((DataSeries) series.elementAt(subscripts[0])).rawData;
				if ((data == null) || (subscripts[1] >= data.length))
				{
					throw new IllegalArgumentException ("DataSet::setData:: indices out of range.");
				}
				result = data[subscripts[1]];
				// Notifies only when the value changes, but NaN never equals itself, so writing
				// NaN over NaN still notifies.
				if (result != dv)
				{
					data[subscripts[1]] = dv;				
					updateDataSet(2, null);
				}
			}
			else
			{
				throw new IllegalArgumentException ("DataSet::setData:: indices out of range.");
			}
		}
		return result;
	}

	public double getData(int[] subscripts)
	{
		itsHold.checkOkToRead();
        // Reads by position: subscripts[0] is the column and subscripts[1] the row.
        int ci = subscripts[0];
        int ri = subscripts[1];
        return getData(ci, ri);
	}

	/**
	 * Returns NaN rather than throwing for a bad column or for a row at or past the column's
	 * observation count.
	 */
	public double getData(int ci, int ri)
	{
		double result = Double.NaN;
		itsHold.checkOkToRead();
        if ((ci < 0) || (ci >= getNumIndices(0)) || (ri < 0) ||
            (ri >= observationCounts[ci][0]))
        {
            return result;
        }
        DataSeries theSeries = (DataSeries) series.elementAt(ci);
        double[] arrayToUse = theSeries.rawData;
        result = arrayToUse[ri];
        return result;
	}
	
	/**
	 * Only column labels can be set; any other dimension, or an index outside the columns, throws.
	 * Returns the old label and notifies with code 4 unless the old label equals the new one, so
	 * replacing null with null still notifies.
	 */
	public Object setLabel(int whichDimension, int whichIndex, Object label)
	{
		itsHold.checkOkToWrite();
		Object result = null;
		if (whichDimension != 0)
		{
			throw new IllegalArgumentException
				("DataSet::setLabel:: dim must be diCol or index out of range.");
		}
		else
		{
			if ((whichIndex < 0) || (whichIndex >= dimSizes[whichDimension]))
			{
				throw new IllegalArgumentException
					("DataSet::setLabel:: dim must be diCol or index out of range.");
			}
		}
		result = labels[whichDimension][whichIndex];
		labels[whichDimension][whichIndex] = label;
		if ((result == null) || (!result.equals(label)))
		{
			updateDataSet(4, null);
		}
		return result;
	}
	
	/**
	 * Other dimensions give null; a bad column index throws ArrayIndexOutOfBoundsException from
	 * the array.
	 */
	public Object getLabel(int whichDimension, int whichIndex)
	{
		itsHold.checkOkToRead();
		Object result = null;
		if (whichDimension == 0)
		{
			result = labels[whichDimension][whichIndex];
		}
		return result;
	}

	public long getTimeStamp(int[] subscripts)
	{
		itsHold.checkOkToRead();
		return getTimeStamp(subscripts[0], subscripts[1]);
	}

	/**
	 * Throws with a message naming the first bad subscript and its valid range; e.g. ri 5 in a
	 * column of 3 observations reports the range [0, 2].
	 */
	public long getTimeStamp(int ci, int ri)
	{
		long result = -1;
		itsHold.checkOkToRead();
        int li = 0;
		if ((ci < 0) || (ci >= getNumIndices(0)) ||
			(ri < 0) || (ri >= observationCounts[ci][li]))
		{
    		String badIndex;
    		int minIndex, maxIndex;
    		if (ci < 0 || ci >= getNumIndices(0)) {
    			badIndex = "ci";
    			minIndex = 0;
    			maxIndex = getNumIndices(0) - 1;
    		}
    		else if (li < 0 || li >= getNumIndices(2)) {
    			badIndex = "li";
    			minIndex = 0;
    			maxIndex = getNumIndices(2) - 1;
    		}
    		else {
    			badIndex = "ri";
    			minIndex = 0;
    			maxIndex = observationCounts[ci][li] - 1;
    		}
    		String errMsg =
    			"TimeSeriesVectorDataSet::getTimeStamp:: '" + badIndex + "' is out of range.  " +
                "Requested: " +
                "ci:" + ci + " li:" + li + " ri:" + ri + ".  " +
                "Range of '" +  badIndex + "': [" +  minIndex + ", " +  maxIndex + "].";
            throw new IllegalArgumentException(errMsg);
		}
        DataSeries theSeries = (DataSeries) series.elementAt(ci);
        result = theSeries.rawTimeStamps[ri];
        return result;
	}

	public long getFirstTimeStamp(int[] subscripts)
	{
		itsHold.checkOkToRead();
		return getFirstTimeStamp(subscripts[0]);
	}

	/**
	 * An empty column reports 0, the value setDimensions and trimData leave in it.
	 */
	public long getFirstTimeStamp(int ci)
	{
		itsHold.checkOkToRead();
        int li = 0;
		if ((ci < 0) || (ci >= getNumIndices(0)))
		{
			throw new IllegalArgumentException
				("TimeSeriesDataSet::getFirstTimeStamp:: 'ci' or 'li' out of range: " +
					ci + ", " + li + ".");
		}
		return firstTimes[ci][li];
	}
	
	/**
	 * Earliest first time over all columns, or Long.MAX_VALUE when there are no columns. A column
	 * with no observations is skipped.
	 */
	public long getFirstTimeStamp()
	{
		itsHold.checkOkToRead();
		long result = Long.MAX_VALUE;
		for (int i=0; i < getNumIndices(0); i++)
		{
			for (int j=0; j < getNumIndices(2); j++)
			{
                if (observationCounts[i][j] > 0 && firstTimes[i][j] < result)
                {
                    result = firstTimes[i][j];
                }
			}
		}
		return result;
	}
	
	public long getLastTimeStamp(int[] subscripts)
	{
		itsHold.checkOkToRead();
		return getLastTimeStamp(subscripts[0]);
	}
	
	public long getLastTimeStamp(int ci)
	{
		itsHold.checkOkToRead();
        int li = 0;
		if ((ci < 0) || (ci >= getNumIndices(0)))
		{
			throw new IllegalArgumentException
				("TimeSeriesDataSet::getLastTimeStamp:: 'ci' out of range: " +
					ci + ", " + li + ".");
		}
		return lastTimes[ci][li];
	}
	
	/**
	 * Latest last time over the columns that have observations, or Long.MIN_VALUE when none has
	 * any.
	 */
	public long getLastTimeStamp()
	{
		itsHold.checkOkToRead();
		long result = Long.MIN_VALUE;
		for (int i=0; i < getNumIndices(0); i++)
		{
			for (int j=0; j < getNumIndices(2); j++)
			{
                if (observationCounts[i][j] > 0 && lastTimes[i][j] > result)
                {
                    result = lastTimes[i][j];
                }
			}
		}
		return result;
	}

	public int getNumObservations(int[] subscripts)
	{
		itsHold.checkOkToRead();
	    return getNumObservations(subscripts[0]);
	}

	public int getNumObservations(int ci)
	{
		itsHold.checkOkToRead();
		int li =0;
		if (ci < 0 || ci >= getNumIndices(0))
		{
			throw new IllegalArgumentException
				("TimeSeriesDataSet::setNumObservations:: 'ci' out of range: " +
					ci + ", " + li + ".");
		}
		return observationCounts[ci][li];
	}

	/**
	 * Largest count over all columns, not their sum; 0 when there are no columns.
	 */
	public int getNumObservations()
	{
		itsHold.checkOkToRead();
		int result = 0;
		for (int i=0; i < getNumIndices(0); i++)
		{
			for (int j=0; j < getNumIndices(2); j++)
			{
                if (observationCounts[i][j] > result)
                {
                    result = observationCounts[i][j];
                }
			}
		}
		return result;
	}
	
	public void shiftData(int columnIndex, int amount)
	{
		throw new RuntimeException("shiftData() is not implemented yet.");
	}
    
    public final int getObservationIndex(int[] subscripts, long ts, boolean before)
    {
        itsHold.checkOkToRead();
        return getObservationIndex(subscripts[0], ts, before);
    }

    /**
     * Returns the index of the observation at ts when there is one. Otherwise before picks the
     * last index earlier than ts, and before false picks the first later one: times 10, 20, 30 at
     * ts 25 give 1 or 2, at ts 5 give -1 or 0, and at ts 35 give 2 or 3. An empty column yields -1
     * or 0.
     */
    public final int getObservationIndex(int ci, long ts, boolean before)
    {
        itsHold.checkOkToRead();
        int li = 0;
		if ((ci < 0) || (ci >= getNumIndices(0)))
		{
			throw new IllegalArgumentException
				("TimeSeriesDataSet::getObservationIndex:: 'ci' or 'li' out of range: " +
					ci + ", " + li + ".");
		}
		long[] theTimeStamps = ((DataSeries)series.elementAt(ci)).rawTimeStamps;
		// first see if time is out of bounds.
		if (ts < firstTimes[ci][li])
		{
			return (before) ? -1 : 0;
		}
		if (ts > lastTimes[ci][li])
		{
			return (before) ? observationCounts[ci][li] - 1 : observationCounts[ci][li];
		}
		// The same lower-bound search as in getData.
		int low = 0;
		int high = observationCounts[ci][li];
		while (low < high)
		{
			int mid = low + (high - low) / 2;
			if (theTimeStamps[mid] < ts)
			{
				low = mid + 1;
			}
			else
			{
				high = mid;
			}
		}
		int result = high;
		if (result == observationCounts[ci][li])
		{
			return (before) ? result - 1 : result;
		}
		if (theTimeStamps[result] == ts)
		{
			return result;
		}
		return (before) ? result - 1 : result;
    }
    
    /**
     * On release, a hold count of 1 runs updateTrim first when dirty is set; at any other count
     * the set is marked dirty so that a later release trims. Taking a hold goes straight to the
     * superclass.
     */
    public boolean setHold(boolean newHold)
    {
        if (!newHold)
        {
            if (itsHold.getHoldCount() == 1)
            {
                if (dirty)
                {
                    updateTrim();
                }
            }
            else
            {
                dirty = true;
            }            
        }
        return super.setHold(newHold);
    }
    
    /**
     * A fixed window drops observations at or before windowLead and at or after windowTrail.
     * Keep-last drops those at or before the latest time minus windowLead; e.g. last 1000 with
     * lead 300 drops up to 700. With no observations the subtraction wraps from Long.MIN_VALUE,
     * but trimData finds nothing to drop. Unknown types do nothing.
     */
    void applyTimeWindow()
    {
        switch (timeWindowType)
        {
            case twFixedWindow:
                trimData(true, windowLead);
                trimData(false, windowTrail);
                break;
            case twKeepLastWindow:
                long lastTS = getLastTimeStamp();
                trimData(true, lastTS - windowLead);
                break;
            case twNoWindow:
            default:
                // do nothing
                break;
        }
    }
    
    /**
     * Does nothing unless dirty is set. dirty is cleared after the inner setHold(false), which can
     * set it again, so the flag ends false.
     */
    public void updateTrim()
    {
        if (dirty)
        {
            setHold(true);
            applyTimeWindow();
            setHold(false);
            dirty = false;
        }
    }
    
    public static final int twNoWindow = 0;
    public static final int twFixedWindow = 1;
    public static final int twKeepLastWindow = 2;
    
    /**
     * Returns the previous type. The new value is not checked and takes effect at the next trim.
     */
    public int setTimeWindowType(int newTimeWindow)
    {
        itsHold.checkOkToWrite();
        int result = timeWindowType;
        timeWindowType = newTimeWindow;
        return result;
    }
    
    /**
     * Bounds for twFixedWindow, applied at the next trim rather than now.
     */
    public void setAutoTimeWindowRange(long lead, long trail)
    {
        itsHold.checkOkToWrite();
        windowLead = lead;
        windowTrail = trail;
    }
    
    /**
     * History length for twKeepLastWindow; windowTrail keeps its value.
     */
    public void setAutoTimeHistory(long lead)
    {
        itsHold.checkOkToWrite();
        windowLead = lead;
    }
    
	/**
	 * Keeps only observations strictly between startTS and endTS, inside a hold. It runs now,
	 * whatever the window type.
	 */
	public void windowData(long startTS, long endTS)
	{
        setHold(true);
        trimData(true, startTS);
        trimData(false, endTS);
        setHold(false);
	}
    
	/**
	 * Drops the observations at or before cutoffTS when leading is set, otherwise those at or
	 * after it. The kept observations move to the front of each column's buffer.
	 */
	public void trimData(boolean leading, long cutoffTS)
	{
        boolean changed = false;
        for (int ci=0; ci < getNumIndices(0); ci++)
        {
            int count = observationCounts[ci][0];
            // the kept observations are [start, end).
            int start = (leading) ? getObservationIndex(ci, cutoffTS, true) + 1 : 0;
            // end is the first observation at or after the cutoff; cutoff 35 on the same times
            // gives 3 and keeps 10, 20, 30.
            int end = (leading) ? count : getObservationIndex(ci, cutoffTS, false);
            if ((count > 0) && ((start > 0) || (end < count)))
            {
                DataSeries theSeries = (DataSeries) series.elementAt(ci);
                int newCount = end - start;
                // System.arraycopy within one array handles the overlap. Entries past newCount
                // stay in the buffer but are hidden by the count.
                System.arraycopy(theSeries.rawData, start, theSeries.rawData, 0, newCount);
                System.arraycopy(theSeries.rawTimeStamps, start, theSeries.rawTimeStamps, 0, newCount);
                observationCounts[ci][0] = newCount;
                // An emptied column gets first and last times 0, matching a new column.
                firstTimes[ci][0] = (newCount > 0) ? theSeries.rawTimeStamps[0] : 0;
                lastTimes[ci][0] = (newCount > 0) ? theSeries.rawTimeStamps[newCount - 1] : 0;
                changed = true;
            }
        }
        if (changed)
        {
            // Notifies once after all columns, and only if one changed; dimSizes[1] is not
            // reduced.
            updateDataSet(2, null);
        }
	}
}
