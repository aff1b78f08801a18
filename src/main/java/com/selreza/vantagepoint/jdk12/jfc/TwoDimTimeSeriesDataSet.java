package com.selreza.vantagepoint.jdk12.jfc;

/** A class to allow storage and retrieval of two-dimensional data streams in time.  This class implements a two-dimensional version of the TimeSeriesDataSet interface.  In this class it is possible to store an arbitrary number of absolute time indexed observations.

@see com.selreza.vantagepoint.jdk12.jfc.TimeSeriesDataSet */

public class TwoDimTimeSeriesDataSet extends CommonDataSet implements TimeSeriesDataSet {

    /** No data is thrown away when additional data is received. */
    public static final int twNoWindow = 0;

    /** Only data inside the fixed time window will be maintained.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setTimeWindowType(int)
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setAutoTimeWindowRange(long, long)
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#windowData(long, long)
    */
    public static final int twFixedWindow = 1;

    /** Only data representing the last 'x' units of time will be maintained.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setTimeWindowType(int)
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setAutoTimeHistory(long)
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#trimData(boolean, long)
    */
    public static final int twKeepLastWindow = 2;

    /** Defines whether or not the data needs to be trimmed. */
    boolean trimPending = false;


    /**
     * There are three dimensions: series, observation and line. The line dimension is always sized
     * 1.
     */
    static final int dimCount = 3;
    /** Labels for each dimension. @see #setDimensions(int[]) */
    Object[][] labels = new Object[dimCount][];

    /** @see #setDimensions(int[]) */
    int[] dimensions = new int[dimCount];

    /** Observation values. @see #setDimensions(int[]) */
    double[][][] values = null;
    /** Timestamps */
    long[][][] timeStamps = null;
    /** Number of observations held per series. */
    int[][] observationCounts = null;
    /** @see #setDimensions(int[]) */
    long[][] firstTimeStamps = null;
    /** @see #setDimensions(int[]) */
    long[][] lastTimeStamps = null;
    /** How the data is windowed; by default none of the data is thrown away when additional data is received. */
    int timeWindowType = twNoWindow;
    /** Start of the fixed window, or the history length. @see #setAutoTimeWindowRange(long, long) */
    long windowStart;
    /** @see #setAutoTimeWindowRange(long, long) */
    long windowEnd;
    /** Initial capacity of a series' storage. */
    int initialCapacity = 250;
    /** Multiplier applied when a series' storage grows. */
    double growthFactor = 1.2;


    /** Constructs a new instance of TwoDimTimeSeriesDataSet. */
    public TwoDimTimeSeriesDataSet() {
    }


    /** Constructs a data set with the given number of data series.
    @param firstDimension the number of data series
    @param forEachCI false releases the hold after construction */
    public TwoDimTimeSeriesDataSet(int firstDimension, boolean forEachCI) {
        // The sizes are the series count, no observations yet, and a single line.
        setDimensions(new int[]{firstDimension, 0, 1});
        if (!forEachCI) setHold(false);
    }


    /** Construct a two dimensional time-based data set.

    @param firstDimension the number of data series
    @param forEachCI false releases the hold after construction
    @param initialCapacity the initial capacity of each series' storage, used if positive
    @param growthFactor a multiple by which any new storage allocation is grown, used if greater than 1 */
    public TwoDimTimeSeriesDataSet(int firstDimension, boolean forEachCI, int initialCapacity, double growthFactor) {
        // Non-positive capacities are ignored, and the default of 250 is kept.
        if (initialCapacity > 0) this.initialCapacity = initialCapacity;
        // A factor of 1 or less could not grow storage, so it is ignored.
        if (growthFactor > 1) this.growthFactor = growthFactor;
        setDimensions(new int[]{firstDimension, 0, 1});
        if (!forEachCI) setHold(false);
    }


    /** Returns the default StatusProducer for this class.
    @return a new UniqueTwoDimStatusProducer */
    protected StatusProducer getDefaultStatusProducer() {
        return new UniqueTwoDimStatusProducer();
    }


    //////////////////////////////////////////////////////////////////////////////////////////


    /** getNumDimensions returns 2 */
    public final int getNumDimensions() { return(2); }


    /** Sets the dimension sizes of the data set.  The third dimension is always forced to 1.
    @param newSize the new dimension sizes; must have at least 3 elements.
    @return true */
    public boolean setDimensions(int[] newSize) {
        itsHold.checkOkToWrite();
        if (newSize.length < 3) throw new IllegalArgumentException("TwoDimTimeSeriesDataSet:: 'newsize' does not have the correct length");
        // This overwrites the caller's array, and the same array is kept as dimensions below, so
        // callers must not reuse it.
        newSize[2] = 1;

        // allocate new storage

        if (observationCounts == null) observationCounts = new int[newSize[0]][newSize[2]];
        else {

            // observation count

            if (observationCounts.length != newSize[0]) {
                int[][] newObservationCounts = new int[newSize[0]][];
                // Only row references are copied, so surviving series keep their data. Added
                // series start as null and are filled in by the loop below.
                System.arraycopy(observationCounts, 0, newObservationCounts, 0, newObservationCounts.length < observationCounts.length ? newObservationCounts.length : observationCounts.length);
                observationCounts = newObservationCounts;
            }
            for (int i = 0; i < newSize[0]; i++) {
                if (observationCounts[i] == null) observationCounts[i] = new int[newSize[2]];
                else if (observationCounts[i].length != newSize[2]) {
                    int[] newRow = new int[newSize[2]];
                    System.arraycopy(observationCounts[i], 0, newRow, 0, newRow.length < observationCounts[i].length ? newRow.length : observationCounts[i].length);
                    observationCounts[i] = newRow;
                }
            }
        }
        if (firstTimeStamps == null) firstTimeStamps = new long[newSize[0]][newSize[2]];
        else {

            // timestamps

            if (firstTimeStamps.length != newSize[0]) {
                long[][] newFirstTimeStamps = new long[newSize[0]][];
                System.arraycopy(firstTimeStamps, 0, newFirstTimeStamps, 0, newFirstTimeStamps.length < firstTimeStamps.length ? newFirstTimeStamps.length : firstTimeStamps.length);
                firstTimeStamps = newFirstTimeStamps;
            }
            for (int i = 0; i < newSize[0]; i++) {
                if (firstTimeStamps[i] == null) firstTimeStamps[i] = new long[newSize[2]];
                else if (firstTimeStamps[i].length != newSize[2]) {
                    long[] newRow = new long[newSize[2]];
                    System.arraycopy(firstTimeStamps[i], 0, newRow, 0, newRow.length < firstTimeStamps[i].length ? newRow.length : firstTimeStamps[i].length);
                    firstTimeStamps[i] = newRow;
                }
            }
        }
        if (lastTimeStamps == null) lastTimeStamps = new long[newSize[0]][newSize[2]];
        else {

            // timestamps

            if (lastTimeStamps.length != newSize[0]) {
                long[][] newLastTimeStamps = new long[newSize[0]][];
                System.arraycopy(lastTimeStamps, 0, newLastTimeStamps, 0, newLastTimeStamps.length < lastTimeStamps.length ? newLastTimeStamps.length : lastTimeStamps.length);
                lastTimeStamps = newLastTimeStamps;
            }
            for (int i = 0; i < newSize[0]; i++) {
                if (lastTimeStamps[i] == null) lastTimeStamps[i] = new long[newSize[2]];
                else if (lastTimeStamps[i].length != newSize[2]) {
                    long[] newRow = new long[newSize[2]];
                    System.arraycopy(lastTimeStamps[i], 0, newRow, 0, newRow.length < lastTimeStamps[i].length ? newRow.length : lastTimeStamps[i].length);
                    lastTimeStamps[i] = newRow;
                }
            }
        }
        // The innermost value and time stamp arrays are left null. They are allocated by the first
        // setData on that series.
        if (values == null) values = new double[newSize[0]][newSize[2]][];
        else {
            if (values.length != newSize[0]) {
                double[][][] newValues = new double[newSize[0]][][];
                System.arraycopy(values, 0, newValues, 0, newValues.length < values.length ? newValues.length : values.length);
                values = newValues;
            }
            for (int i = 0; i < newSize[0]; i++) {
                if (values[i] == null) values[i] = new double[newSize[2]][];
                else if (values[i].length != newSize[2]) {
                    double[][] newRow = new double[newSize[2]][];
                    System.arraycopy(values[i], 0, newRow, 0, newRow.length < values[i].length ? newRow.length : values[i].length);
                    values[i] = newRow;
                }
            }
        }
        if (timeStamps == null) timeStamps = new long[newSize[0]][newSize[2]][];
        else {
            if (timeStamps.length != newSize[0]) {
                long[][][] newTimeStamps = new long[newSize[0]][][];
                System.arraycopy(timeStamps, 0, newTimeStamps, 0, newTimeStamps.length < timeStamps.length ? newTimeStamps.length : timeStamps.length);
                timeStamps = newTimeStamps;
            }
            for (int i = 0; i < newSize[0]; i++) {
                if (timeStamps[i] == null) timeStamps[i] = new long[newSize[2]][];
                else if (timeStamps[i].length != newSize[2]) {
                    long[][] newRow = new long[newSize[2]][];
                    System.arraycopy(timeStamps[i], 0, newRow, 0, newRow.length < timeStamps[i].length ? newRow.length : timeStamps[i].length);
                    timeStamps[i] = newRow;
                }
            }
        }

        // check the labels

        for (int n = 0; n < 3; n++) {
            // Dimension 1 (observations) has no labels. Labels of dimensions 0 and 2 keep their
            // leading entries when resized.
            if (n != 1 && newSize[n] != dimensions[n]) {
                Object[] newLabels = new Object[newSize[n]];
                if (labels[n] != null) {
                    for (int i = 0; i < newSize[n] && i < dimensions[n]; i++) newLabels[i] = labels[n][i];
                }
                labels[n] = newLabels;
            }
        }
        dimensions = newSize;
        for (int n = 0; n < 3; n++) updateDataSet(14, null);
        return(true);
    }


    /** setNumIndices changes the size of the specified dimension by calling setDimensions
    with a copy of the current sizes.

    @param dim the dimension to set
    @param size the new size of that dimension.
    @return false if the dimension already had that size, otherwise the result of setDimensions. */
    public boolean setNumIndices(int dim, int size) {
        itsHold.checkOkToWrite();
        // An unchanged size returns false without any write or update.
        if (dimensions[dim] == size) return(false);

        int[] newDim = null;
        // A copy is needed because setDimensions stores and modifies the array it receives.
        newDim = ArrayCopies.cloneIntArray(dimensions);
        newDim[dim] = size;
        return(setDimensions(newDim));
    }


    /** getNumIndices returns the current dimension size of the specified dimension.
    This is the number of data series in the dataSet, etc.

    @param dim the dimension to query
    @return the current dimension size, or 0 if the dimension does not exist.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setNumIndices(int, int) */
    public int getNumIndices(int dim) {
        itsHold.checkOkToRead();
        // A dimension outside 0..2 yields 0 instead of an exception.
        try { return(dimensions[dim]); } catch(Exception e) { return(0); }
    }


    // Timeseries data set setData functions


    /** Sets the value at the given observation time for the given data series.
    @param li the indices; the first element is the data series index.
    @param timeStamp the time stamp of the observation to set
    @param value the new value that the observation will take
    @return the old value if an observation with that time stamp existed, otherwise NaN.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setData(int, long, double) */
    public double setData(int[] li, long timeStamp, double value) {
        itsHold.checkOkToWrite();
        return(setData(li[0], timeStamp, value));
    }


    /** Sets the value at the given observation time for the given data series.  If an observation
    with that time stamp exists its value is replaced, otherwise a new observation is added in time order.
    @param ts the data series index.
    @param timeStamp the time stamp of the observation to set
    @param value the new value that the observation will take
    @return the old value if an observation with that time stamp existed, otherwise NaN.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setData(int[], long, double) */
    public double setData(int ts, long timeStamp, double value) {
        itsHold.checkOkToWrite();
        int obs = 0;
        if (ts >= 0 && ts < getNumIndices(0)) {

            // An empty series always takes this append path, even for an older time stamp. The
            // insertion path below assumes the series already has storage, while trimming can
            // leave it null.
            if (timeStamp > lastTimeStamps[ts][obs] || observationCounts[ts][obs] == 0) {

                // extend the data set

                if (values[ts][obs] == null || observationCounts[ts][obs] >= values[ts][obs].length) {
                    int newSize = initialCapacity;
                    // Trimming can leave a zero-length array, and multiplying zero gives zero. An
                    // empty array therefore restarts at initialCapacity.
                    if (values[ts][obs] != null && values[ts][obs].length > 0) {
                        newSize = (int)(values[ts][obs].length * growthFactor);
                        // Truncation can leave the size unchanged, so it is bumped by one.
                        // Example: a series trimmed to length 4 with factor 1.2 gives (int)4.8 =
                        // 4, which becomes 5. The default 250 grows to 300.
                        if (newSize == values[ts][obs].length) newSize++;
                    }
                    double[] newValues = new double[newSize];
                    long[] newTimeStamps = new long[newSize];
                    if (values[ts][obs] != null) {
                        System.arraycopy(values[ts][obs], 0, newValues, 0, newValues.length < values[ts][obs].length ? newValues.length : values[ts][obs].length);
                    }
                    if (timeStamps[ts][obs] != null) {
                        System.arraycopy(timeStamps[ts][obs], 0, newTimeStamps, 0, newTimeStamps.length < timeStamps[ts][obs].length ? newTimeStamps.length : timeStamps[ts][obs].length);
                    }
                    values[ts][obs] = newValues;
                    timeStamps[ts][obs] = newTimeStamps;
                    // Dimension 1 is raised to the new capacity, not the observation count, so it
                    // can be larger than getNumObservations().
                    if (newSize > getNumIndices(1)) setNumIndices(1, newSize);
                }

                // OK, simple case

                values[ts][obs][observationCounts[ts][obs]] = value;
                timeStamps[ts][obs][observationCounts[ts][obs]] = timeStamp;
                if (observationCounts[ts][obs] == 0) firstTimeStamps[ts][obs] = timeStamp;
                lastTimeStamps[ts][obs] = timeStamp;
                observationCounts[ts][obs]++;
                // The observation count can also push dimension 1 past its current size. Dimension
                // 1 only ever grows here.
                if (observationCounts[ts][obs] > dimensions[1]) setNumIndices(1, observationCounts[ts][obs]);
            }
            else {

                // ouch, the data must be inserted into the history

                int index = 0;
                // This is a linear scan over a list kept sorted by time stamp. Because the time
                // stamp is at most the last one here, the scan either finds an equal stamp or
                // stops at the first larger one.
                for (; index < observationCounts[ts][obs]; index++) {
                    if (timeStamps[ts][obs][index] == timeStamp) {
                        double prev = values[ts][obs][index];
                        values[ts][obs][index] = value;
                        // Replacing a value keeps the count and time range unchanged, so this path
                        // sends the update without marking a trim as pending.
                        updateDataSet(2, null);
                        return(prev);
                    }
                    else if (timeStamps[ts][obs][index] > timeStamp) {
                        break;
                    }
                }

                // extend the data set

                if (observationCounts[ts][obs] >= values[ts][obs].length) {
                    int newSize = initialCapacity;
                    if (values[ts][obs] != null) {
                        newSize = (int)(values[ts][obs].length * growthFactor);
                        if (newSize == values[ts][obs].length) newSize++;
                    }
                    double[] newValues = new double[newSize];
                    long[] newTimeStamps = new long[newSize];
                    if (values[ts][obs] != null) {
                        System.arraycopy(values[ts][obs], 0, newValues, 0, newValues.length < values[ts][obs].length ? newValues.length : values[ts][obs].length);
                    }
                    if (timeStamps[ts][obs] != null) {
                        System.arraycopy(timeStamps[ts][obs], 0, newTimeStamps, 0, newTimeStamps.length < timeStamps[ts][obs].length ? newTimeStamps.length : timeStamps[ts][obs].length);
                    }
                    values[ts][obs] = newValues;
                    timeStamps[ts][obs] = newTimeStamps;
                    if (newSize > getNumIndices(1)) setNumIndices(1, newSize);
                }

                // shift up the data

                for (int n = observationCounts[ts][obs]; n > index; n--) {
                    values[ts][obs][n] = values[ts][obs][n - 1];
                    timeStamps[ts][obs][n] = timeStamps[ts][obs][n - 1];
                }
                values[ts][obs][index] = value;
                timeStamps[ts][obs][index] = timeStamp;
                if (index == 0) firstTimeStamps[ts][obs] = timeStamp;
                if (index == observationCounts[ts][obs]) lastTimeStamps[ts][obs] = timeStamp;
                observationCounts[ts][obs]++;
            }
            // New observations are not trimmed at once. The time window is applied when the
            // outermost hold is released.
            trimPending = true;
            updateDataSet(2, null);
            // NaN is returned for every newly added observation. Only a replacement returns a
            // previous value.
            return(Double.NaN);
        }
        else {
            // obs is always 0 here, so only the series index is informative.
            throw new IllegalArgumentException("TimeSeriesDataSet::setData:: 'ci' or 'li' out of range: " + ts + ", " + obs + ".");
        }
    }


    /** Returns the value of the given data series at the given time stamp.
    @param li the indices; the first element is the data series index.
    @param timeStamp the time stamp for which the value is sought.
    @return the value corresponding to the given coordinates.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getData(int, long) */
    public double getData(int[] li, long timeStamp) {
        itsHold.checkOkToRead();
        return(getData(li[0], timeStamp));
    }


    /** Returns the value of the given data series at the given time stamp.
    <P> If no observation has exactly that time stamp, the value is linearly interpolated between the
    neighbouring observations.  NaN is returned outside the series' first and last time stamps or
    when a neighbouring value is NaN.
    This function performs a binary search each time it is called.
    @param ts the data series index
    @param timeStamp the time stamp of the point
    @return the value corresponding to the given coordinates.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getData(int[], long) */
    public double getData(int ts, long timeStamp) {
        itsHold.checkOkToRead();
        int obs = 0;
        if (ts >= 0 && ts < getNumIndices(0)) {
            if (timeStamp >= firstTimeStamps[ts][obs] && timeStamp <= lastTimeStamps[ts][obs]) {

                // OK, look for the index of the observation we want

                long pts, fts;
                double pval, fval;

                // binary search for the observation we need

                int i = 0;
                int j = observationCounts[ts][obs];
                while (i < j) {
                    // This midpoint form cannot overflow int the way (i + j) / 2 can.
                    int k = i + (j - i) / 2;

                    if (timeStamps[ts][obs][k] < timeStamp) {
                        i = k + 1;
                    } else {
                        j = k;
                    }
                }

                // The search leaves j at the first observation whose stamp is at or after
                // timeStamp. j equals the count only for an empty series, whose first and last
                // stamps are both 0, so a query at time 0 gets past the range check.
                if (j == observationCounts[ts][obs]) return(Double.NaN);
                else if (timeStamps[ts][obs][j] == timeStamp) {
                    return(values[ts][obs][j]);
                }
                else {
                    //
                    // do interpolation if needed
                    //
                    pval = values[ts][obs][j - 1];
                    // j is at least 1 here. j == 0 would need timeStamp <= firstTimeStamp, which
                    // together with the range check means an exact hit, and that is handled above.
                    fval = values[ts][obs][j];
                    // don't interpolate actual gaps in the data set
                    if (!Double.isNaN(pval) && !Double.isNaN(fval)) {
                        pts = timeStamps[ts][obs][j - 1];
                        fts = timeStamps[ts][obs][j];
                        // Linear interpolation weighted by distance. Example: (10, 2) and (20, 6)
                        // queried at 15 give (2*5 + 6*5) / 10 = 4.
                        return((pval * ((double)(fts - timeStamp)) +
                            fval * ((double)(timeStamp - pts))) /
                            ((double)(fts - pts)));
                    }
                    else {
                        return(Double.NaN);
                    }
                }
            }
            else {
                return(Double.NaN);
            }
        }
        else {
            throw new IllegalArgumentException("TimeSeriesDataSet::setData:: 'ci' or 'li' out of range: " + ts + ", " + obs + ".");
        }
    }


    /** setData assigns a value to the given point.
    <P> setData sends a DataChanged status update if the value changed.
    @param li the indices of the point: [0] the data series, [1] the observation, [2] the line.
    @param value the value at the point
    @return the previous value, or NaN if fewer than 2 indices are given.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getData(int[]) */
    public final double setData(int[] li, double value) {
        itsHold.checkOkToWrite();
        if (li.length >= 2) {
            if (values[li[0]][0] != null && li[1] < values[li[0]][0].length) {
                // The index order is [series][line][observation], with the only line 0 and li[1]
                // as the observation. Time stamps and counts are not touched.
                double ovalue = values[li[0]][0][li[1]];
                // NaN never equals itself, so writing NaN over NaN still sends an update.
                if (ovalue != value) {
                    values[li[0]][0][li[1]] = value;
                    updateDataSet(2, null);
                }
                return(ovalue);
            }
            else throw new IllegalArgumentException("DataSet::setData:: indices out of range.");
        }
        else return(Double.NaN);
    }


    /** Returns the value corresponding to the the given coordinates.
    <P>
    getData simply turns around and calls getData(li[0], li[1]).

    @param li int[] with the data series index and the observation index
    @return the value corresponding to the given point.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getData(int, int) */
    public double getData(int[] li) {
        itsHold.checkOkToRead();
        return(getData(li[0], li[1]));
    }


    /** Returns the value of the given observation of the given data series.
    @param ts the data series index
    @param obs the observation index
    @return the value corresponding to the given point, or NaN if either index is out of range.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getData(int[], long) */
    public double getData(int ts, int obs) {
        itsHold.checkOkToRead();
        // The bound is the observation count, not the storage capacity, so unused slots read as
        // NaN.
        if (ts >= 0 && ts < getNumIndices(0) && obs >= 0 && obs < observationCounts[ts][0])
            return(values[ts][0][obs]);
        else return(Double.NaN);
    }


    // Generic methods


    /** Sets the label of the given position to the given value.  Only labels of dimension 0 may be set.
    <P> A status update is sent if the label changed.
    @param di the dimension; must be 0
    @param ri the index within the dimension
    @param label the new label
    @return the old label. */
    public Object setLabel(int di, int ri, Object label) {
        itsHold.checkOkToWrite();
        if (di == 0 && ri >= 0 && ri < dimensions[di]) {
            Object prev = labels[di][ri];
            labels[di][ri] = label;
            // A null previous label always counts as a change. equals is only called on a non-null
            // previous label.
            if (prev == null || !prev.equals(label)) updateDataSet(4, null);
            return(prev);
        }
        else throw new IllegalArgumentException("DataSet::setLabel:: dim must be diCol or index out of range.");
    }


    /** Gets the label of the given position.
    @param di the dimension; only dimension 0 has labels
    @param ri the index within the dimension
    @return the label, or null for any other dimension. */
    public Object getLabel(int di, int ri) {
        itsHold.checkOkToRead();
        // ri is not range-checked here. An index outside the labels array raises the array's own
        // exception.
        if (di == 0) return(labels[di][ri]);
        return(null);
    }


    // Timeseries data set specific methods


    /** Returns the time stamp of a given observation of a given data series.
    If any index is invalid, it will throw an exception.

    @param li the indices: [0] the data series, [1] the observation
    @return the time stamp of that observation.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getTimeStamp(int, int) */
    public long getTimeStamp(int[] li) {
        itsHold.checkOkToRead();
        return(getTimeStamp(li[0], li[1]));
    }


    /** Returns the time stamp of a given observation of a given data series.
    If any index is invalid, it will throw an exception.

    @param ts the data series index
    @param obs the observation index to access
    @return the time stamp of that observation.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getTimeStamp(int[]) */
    public long getTimeStamp(int ts, int obs) {
        itsHold.checkOkToRead();
        int line = 0;
        if (ts >= 0 && ts < getNumIndices(0)) {
            if (obs >= 0 && obs < observationCounts[ts][line]) {
                return(timeStamps[ts][line][obs]);
            }
        }
        // Each branch below replaces this value. Because line is 0 and dimension 2 is 1, an
        // out-of-range error names either 'ci' or 'ri'.
        String rangeType = "opps";
        int rangeTo = -1;

        if (ts >= 0 && ts < getNumIndices(0)) {
            if (line >= 0 && line < getNumIndices(2)) {
                if (obs < 0 || obs >= observationCounts[ts][line]) {
                    rangeType = "ri";
                    rangeTo = observationCounts[ts][line] - 1;
                }
            }
            else {
                rangeType = "li";
                rangeTo = getNumIndices(2) - 1;
            }
        }
        else {
            rangeType = "ci";
            rangeTo = getNumIndices(0) - 1;
        }
        throw new IllegalArgumentException("TimeSeriesDataSet::getTimeStamp:: '" + rangeType + "' is out of range.  Requested: ci:" + ts + " li:" + line + " ri:" + obs + ".  Range of '" + rangeType + "': [0, " + rangeTo + "].");
    }


    /** getFirstTimeStamp returns the earliest time stamp of a given data series.
    @param li the indices; the first element is the data series index
    @return the first time stamp of that data series.
    @throws IllegalArgumentException if the data series index is out of range.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getFirstTimeStamp(int) */
    public long getFirstTimeStamp(int[] li) {
        itsHold.checkOkToRead();
        return(getFirstTimeStamp(li[0]));
    }


    /** getFirstTimeStamp returns the earliest time stamp of a given data series.
    @param ts the index of the data series
    @return the first time stamp of that data series.
    @throws IllegalArgumentException if the data series index is out of range.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getFirstTimeStamp() */
    public long getFirstTimeStamp(int ts) {
        itsHold.checkOkToRead();
        int obs = 0;
        if (ts >= 0 && ts < getNumIndices(0)) {
            return(firstTimeStamps[ts][obs]);
        }
        else throw new IllegalArgumentException("TimeSeriesDataSet::getFirstTimeStamp:: 'ci' or 'li' out of range: " + ts + ", " + obs + ".");
    }


    /** getFirstTimeStamp returns the earliest first time stamp of all data series.
    @return the smallest first time stamp, or Long.MAX_VALUE if there are no data series.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getFirstTimeStamp(int) */
    public long getFirstTimeStamp() {
        itsHold.checkOkToRead();
        long firstTimeStamp = Long.MAX_VALUE;
        // The result is Long.MAX_VALUE when there are no series.
        for (int n = 0; n < getNumIndices(0); n++) {
            // An empty series holds a first stamp of 0 and is skipped.
            for (int m = 0; m < getNumIndices(2); m++) if (observationCounts[n][m] > 0 && firstTimeStamps[n][m] < firstTimeStamp) firstTimeStamp = firstTimeStamps[n][m];
        }
        return(firstTimeStamp);
    }


    /** getLastTimeStamp returns the latest time stamp of a given data series.
    @param li the indices; the first element is the data series index
    @return the last time stamp of that data series.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getLastTimeStamp(int) */
    public long getLastTimeStamp(int[] li) {
        itsHold.checkOkToRead();
        return(getLastTimeStamp(li[0]));
    }


    /** getLastTimeStamp returns the latest time stamp of a given data series.
    @param ts which data series to find the latest time stamp
    @return the last time stamp of that data series.
    @throws IllegalArgumentException if the data series index is out of range.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getLastTimeStamp() */
    public long getLastTimeStamp(int ts) {
        itsHold.checkOkToRead();
        int obs = 0;
        if (ts >= 0 && ts < getNumIndices(0)) {
            return(lastTimeStamps[ts][obs]);
        }
        else throw new IllegalArgumentException("TimeSeriesDataSet::getLastTimeStamp:: 'ci' out of range: " + ts + ", " + obs + ".");
    }


    /** getLastTimeStamp returns the latest last time stamp of all data series.
    @return the largest last time stamp, or Long.MIN_VALUE if there are no data series.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getLastTimeStamp(int) */
    public long getLastTimeStamp() {
        itsHold.checkOkToRead();
        long lastTimeStamp = Long.MIN_VALUE;
        for (int n = 0; n < getNumIndices(0); n++) {
            // An empty series holds a last stamp of 0 and is skipped.
            for (int m = 0; m < getNumIndices(2); m++) if (observationCounts[n][m] > 0 && lastTimeStamps[n][m] > lastTimeStamp) lastTimeStamp = lastTimeStamps[n][m];
        }
        return(lastTimeStamp);
    }


    /** Gets the number of observations for the passed in data series.
    @param li the indices; the first element is the data series index
    @return the number of observations for that data series
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getNumObservations(int) */
    public int getNumObservations(int[] li) {
        itsHold.checkOkToRead();
        return(getNumObservations(li[0]));
    }


    /** Gets the number of observations for the passed in data series.
    @param ts the data series being queried
    @return the number of observations for that data series
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getNumObservations(int[]) */
    public int getNumObservations(int ts) {
        itsHold.checkOkToRead();
        int obs = 0;
        if (ts >= 0 && ts < getNumIndices(0)) {
            return(observationCounts[ts][obs]);
        }
        else throw new IllegalArgumentException("TimeSeriesDataSet::setNumObservations:: 'ci' out of range: " + ts + ", " + obs + ".");
    }


    /** Gets the largest number of observations held by any data series.

    @return the maximum number of observations of any data series
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getNumObservations(int) */
    public int getNumObservations() {
        itsHold.checkOkToRead();
        int numObservations = 0;
        for (int n = 0; n < getNumIndices(0); n++) {
            // The result is 0 when there are no series or all series are empty.
            for (int m = 0; m < getNumIndices(2); m++) if (observationCounts[n][m] > numObservations) numObservations = observationCounts[n][m];
        }
        return(numObservations);
    }


    /** shiftData does nothing in this data set. */
    public void shiftData(int index, int amount) {

        // empty

    }


    /** Gets the observation index.
    @param li the indices; the first element is the data series index
    @param destination the time for which the observation index is sought
    @param preferPrevious true will return the index of the last observation prior to the destination, and false the first observation after the destination, if an exact hit is not achieved.
    @return the observation index for the given time stamp.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getObservationIndex(int, long, boolean) */
    public final int getObservationIndex(int[] li, long destination, boolean preferPrevious) {
        itsHold.checkOkToRead();
        return(getObservationIndex(li[0], destination, preferPrevious));
    }


    /** Gets the observation index.
    @param ts the data series index
    @param destination the time for which the observation index is sought
    @param preferPrevious true will return the index of the last observation prior to the destination, and false the first observation after the destination, if an exact hit is not achieved.
    @return the observation index for the given time stamp.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#getObservationIndex(int[], long, boolean) */
    public final int getObservationIndex(int ts, long destination, boolean preferPrevious) {
        itsHold.checkOkToRead();
        int obs = 0;
        if (ts < 0 || ts >= getNumIndices(0)) {
            throw new IllegalArgumentException("TimeSeriesDataSet::getObservationIndex:: 'ci' or 'li' out of range: " + ts + ", " + obs + ".");
        }

        // Out-of-range times are answered before the search. Example: before the first stamp this
        // gives -1 or 0, and after the last it gives count - 1 or count.
        if (destination < firstTimeStamps[ts][obs]) {
            if (preferPrevious) return(-1);
            else return(0);
        }
        else if (destination > lastTimeStamps[ts][obs]) {
            if (preferPrevious) return(observationCounts[ts][obs] - 1);
            else return(observationCounts[ts][obs]);
        }

        // binary search for the observation we need

        int i = 0;
        int j = observationCounts[ts][obs];
        while (i < j) {
            int k = i + (j - i) / 2;

            if (timeStamps[ts][obs][k] < destination) {
                i = k + 1;
            } else {
                j = k;
            }
        }

        // The search yields the first index whose stamp is at or after destination. Example:
        // stamps [10, 20, 30] with destination 25 give j = 2, so the result is 1 with
        // preferPrevious and 2 without. Destination 20 gives 1 either way.
        if (j == observationCounts[ts][obs]) {
            if (preferPrevious) return(j - 1);
            else return(j);
        }
        else if (timeStamps[ts][obs][j] == destination) return(j);
        else {
            if (preferPrevious) return(j - 1);
            else return(j);
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////


    /** Sets or releases a hold on the data set.  Releasing the outermost hold applies any pending
    trim; releasing an inner hold marks a trim as pending.

    @param flag the on/off indicator.
    @return the result of the superclass setHold. */
    public boolean setHold(boolean flag) {

        if (!flag) {
            // The count is read before super.setHold decrements it, so 1 means this call releases
            // the outermost hold. The trim then runs before that hold is actually released.
            if (itsHold.getHoldCount() == 1) {
                if (trimPending) updateTrim();
            }
            else {
                // Releasing an inner hold always marks a trim as pending, even if no data changed,
                // so the window is applied when the outermost hold goes.
                trimPending = true;
            }
        }
        return(super.setHold(flag));
    }


    /** applyTimeWindow apply the current time window to the data. */
    void applyTimeWindow() {
        // Any type other than the two window types leaves the data untouched.
        switch(timeWindowType) {
            case twFixedWindow:
                // Both trims use inclusive bounds, so observations exactly at windowStart or
                // windowEnd are removed too.
                trimData(true, windowStart);
                trimData(false, windowEnd);
                break;
            case twKeepLastWindow:
                // windowStart holds the history length here. The cut is measured from the latest
                // stamp of all series. Example: a latest stamp of 1000 with history 300 removes
                // everything at or before 700 in every series.
                trimData(true, getLastTimeStamp() - windowStart);
                break;
        }
    }


    /** updateTrim trims the data as per the trim method settings. */
    public void updateTrim() {
        if (trimPending) {
            // Taking a second hold first means the matching release sees a hold count above one
            // and only marks a trim as pending. When updateTrim is reached from setHold, this
            // keeps it from re-entering itself.
            setHold(true);
            applyTimeWindow();
            setHold(false);
            // This must come after setHold(false), because that inner release runs with a hold
            // count above one and so sets trimPending back to true.
            trimPending = false;
        }
    }


    // Time window properties



    /** Sets the method of maintaining the visible window of data in this model: twNoWindow,
    twFixedWindow or twKeepLastWindow.
    @param ttype the new time window type
    @return the previous time window type
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#windowData(long, long)
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#trimData(boolean, long) */
    public int setTimeWindowType(int ttype) {
        itsHold.checkOkToWrite();
        int prev = timeWindowType;
        // The value is not checked, and changing the type does not trim anything until the next
        // pending trim is applied.
        timeWindowType = ttype;
        return(prev);
    }


    /** setAutoTimeWindowRange sets the window used when the time window type is twFixedWindow.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setTimeWindowType(int) */
    public void setAutoTimeWindowRange(long windowStart, long windowEnd) {
        itsHold.checkOkToWrite();
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }


    /** setAutoTimeHistory sets the history length kept when the time window type is twKeepLastWindow.
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#setTimeWindowType(int) */
    public void setAutoTimeHistory(long duration) {
        itsHold.checkOkToWrite();
        // This shares windowStart with the fixed window's start, so setting one replaces the
        // other.
        this.windowStart = duration;
    }


    /** windowData maintains the given timeframe of data in the data structure.
    @param startTime specifies the start time of the data to be maintained
    @param endTime specifies the end time of the data to be maintained
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#trimData(boolean, long) */
    public void windowData(long startTime, long endTime) {
        // This trims immediately, whatever the window type. The release may also apply the
        // configured window if a trim is pending.
        setHold(true);
        trimData(true, startTime);
        trimData(false, endTime);
        setHold(false);
    }


    /** trimData removes data on one side of the given time.  When trimBefore is true, observations
    at or before startTime are removed; otherwise observations at or after startTime are removed.

    @param trimBefore the trimBefore indicator
    @param startTime the time at which the data is trimmed
    @see com.selreza.vantagepoint.jdk12.jfc.TwoDimTimeSeriesDataSet#windowData(long, long) */
    public void trimData(boolean trimBefore, long startTime) {
        boolean changed = false;

        if (trimBefore) {

            // trimming the data before this time

            for (int n = 0; n < getNumIndices(0); n++) {
                for (int m = 0; m < getNumIndices(2); m++) {

                    // only series starting at or before the trim time are affected

                    if (firstTimeStamps[n][m] <= startTime) {
                        // An empty series (stamps 0, 0) also lands here for any positive startTime
                        // and counts as changed.
                        if (lastTimeStamps[n][m] < startTime) {

                            // shortcut--we are really clearing all data out

                            values[n][m] = null;
                            timeStamps[n][m] = null;
                            observationCounts[n][m] = 0;
                            firstTimeStamps[n][m] = 0;
                            lastTimeStamps[n][m] = 0;
                        }
                        else {

                            // find the index just after startTime and delete up to that point

                            int insert = getObservationIndex(n, startTime, true);
                            // insert becomes the first kept index, so a stamp equal to startTime
                            // is removed. Example: [10, 20, 30] trimmed at 20 keeps only [30].
                            insert++;

                            // the data before insert is being thrown away

                            int newCount = observationCounts[n][m] - insert;
                            double[] newValues = new double[newCount];
                            long[] newTimeStamps = new long[newCount];
                            System.arraycopy(values[n][m], insert, newValues, 0, newCount);
                            System.arraycopy(timeStamps[n][m], insert, newTimeStamps, 0, newCount);
                            values[n][m] = newValues;
                            timeStamps[n][m] = newTimeStamps;
                            observationCounts[n][m] = newCount;
                            // Every observation was at or before startTime, so the empty series
                            // gets first and last stamps of 0, the same as the cleared shortcut.
                            if (timeStamps[n][m].length > 0) {
                                firstTimeStamps[n][m] = timeStamps[n][m][0];
                                lastTimeStamps[n][m] = timeStamps[n][m][newCount - 1];
                            }
                            else {
                                firstTimeStamps[n][m] = 0;
                                lastTimeStamps[n][m] = 0;
                            }
                        }
                        changed = true;
                    }
                }
            }
        }
        else {

            // trimming the data after this time

            for (int n = 0; n < getNumIndices(0); n++) {
                for (int m = 0; m < getNumIndices(2); m++) {

                    // only series ending at or after the trim time are affected

                    if (lastTimeStamps[n][m] >= startTime) {
                        // The whole series lies after startTime and is cleared. Its storage
                        // becomes null, and the next setData reallocates it.
                        if (firstTimeStamps[n][m] > startTime) {

                            // shortcut--we are really clearing all data out

                            values[n][m] = null;
                            timeStamps[n][m] = null;
                            observationCounts[n][m] = 0;
                            firstTimeStamps[n][m] = 0;
                            lastTimeStamps[n][m] = 0;
                        }
                        else {

                            // The kept prefix ends before the first stamp at or after startTime.
                            // Example: [10, 20, 30] trimmed at 20 gives insert 1 and keeps [10].
                            int insert = getObservationIndex(n, startTime, false);
                            double[] newValues = new double[insert];
                            long[] newTimeStamps = new long[insert];
                            System.arraycopy(values[n][m], 0, newValues, 0, insert);
                            System.arraycopy(timeStamps[n][m], 0, newTimeStamps, 0, insert);
                            values[n][m] = newValues;
                            timeStamps[n][m] = newTimeStamps;
                            observationCounts[n][m] = insert;
                            if (timeStamps[n][m].length > 0) {
                                firstTimeStamps[n][m] = timeStamps[n][m][0];
                                lastTimeStamps[n][m] = timeStamps[n][m][insert - 1];
                            }
                            else {
                                firstTimeStamps[n][m] = 0;
                                lastTimeStamps[n][m] = 0;
                            }
                        }
                        changed = true;
                    }
                }
            }
        }

        // also, we have to update the data set if anything changed

        if (changed) updateDataSet(2, null);
    }
}
