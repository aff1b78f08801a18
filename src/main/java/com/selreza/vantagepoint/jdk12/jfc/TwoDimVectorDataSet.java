package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;
import java.util.Vector;

/**
 * A two-dimensional vector-based dataset that supports labeled and 
 * non-labeled dimensions.
 * @see CommonDataSet
 */
public class TwoDimVectorDataSet extends CommonDataSet implements Serializable
{
    /**
     * Dimension 0 is the number of columns and dimension 1 is the length of each column's data
     * array.
     */
    static final int        NUM_DIMENSIONS = 2;
    Vector		    columns;
    Object[][]		    labels = new Object[NUM_DIMENSIONS][];
    int[]		    dimensions = new int[NUM_DIMENSIONS];
    String[]		    axisNames = new String[NUM_DIMENSIONS];
    int			    initialCapacity = 20;
    int			    capacityIncrement = 5;

    /**
     * Create a dataset with zero dimensions.
     */
    public TwoDimVectorDataSet()
    {
    }

    public TwoDimVectorDataSet(int newDimensions[], boolean locked)
    {
        setDimensions(newDimensions);
        if (!locked)
            setHold(false);
    }

    public TwoDimVectorDataSet(int[] newDimensions, int rows, int cols,
			       boolean held)
    {
        setDimensions(newDimensions);
        if (!held)
            setHold(false);
    }

    /**
     * rows becomes dimension 0, the column count, and cols becomes dimension 1, the length of each
     * column.
     */
    public TwoDimVectorDataSet(int rows, int cols, boolean held)
    {
        setDimensions(new int[] { rows, cols });
        if (!held)
            setHold(false);
    }

    /**
     *  Get the default status producer for this dataset.
     */
    protected StatusProducer getDefaultStatusProducer()
    {
	return new DimensionalStatusProducer(1);
    }

    /**
     *  Return the nth column entry.  The object returned is of type DataSeries.
     */
    public Object getColumn(int n)
    {
	return (Object) columns.elementAt(n);
    }

    /**
     *  An overloaded equivalent of removeColumn(int).
     */
    public boolean removeColumn(Object o)
    {
	// o must be a DataSeries held by this dataset, because its columnIndex picks the column to
	// remove.
	return removeColumn(((DataSeries) o).columnIndex);
    }

    /**
     *  Remove a column.
     * @return true if a column is actually removed, false otherwise.
     */
    public boolean removeColumn(int n)
    {
	if ((n < 0) ||
	    (n >= columns.size()))
	    return false;

	// Later columns move down one slot, so their columnIndex is decremented to keep matching their
	// position in the Vector.
	for (int i = n + 1; i < columns.size(); i++) {
	    DataSeries ds = (DataSeries) columns.elementAt(i);
	    ds.columnIndex -= 1;
	}
	columns.removeElementAt(n);

	// Column labels move with the columns. For example, removing n=1 of four labels keeps old
	// labels 0, 2 and 3 as new 0, 1 and 2.
	Object[]	newLabels = new Object[dimensions[0] - 1];
	int		i;

	for (i = 0; i < n; i++)
	    newLabels[i] = labels[0][i];

	for (i = n+1; i < dimensions[0]; i++)
	    newLabels[i-1] = labels[0][i];

	labels[0] = newLabels;
        dimensions[0] -= 1;

	// Sends the same change code as setDimensions, since the size changed.
	updateDataSet(14, null);
	return true;
    }

    public final int getNumDimensions()
    {
	itsHold.checkOkToRead();
        return NUM_DIMENSIONS;
    }

    /**
     * Compare the dimensions of the TwoDimVectorDataSet with the "dims"
     * array.  If they differ, the columns, rows and labels are resized
     * and the new dimensions are stored.
     */
    public boolean setDimensions(int[] dims)
    {
	itsHold.checkOkToWrite();
	boolean differ = false;
	DataSeries ds = null;

	// Check if the dimensions are the same.
	for (int i = 0; (i < NUM_DIMENSIONS); i++) {
	    // dims needs at least two entries. If the dimensions are unchanged, the method returns
	    // without sending a notification.
	    if (dims[i] != dimensions[i]) {
		differ = true;
		break;
	    }
	}
	if (!differ)
	    return true;

	if (columns == null)		// Need to create the column structure.
	    columns = new Vector(initialCapacity, capacityIncrement);

	// Check if we need to add or remove columns.
	if (dims[0] < dimensions[0]) {
	    // Drops columns from the end until only dims[0] remain.
	    for (int i = columns.size(); i > dims[0]; i--)
		columns.removeElementAt(i - 1);
	} else if (dims[0] > dimensions[0]) {
	    // New columns are created at the new length dims[1] and filled with NaN, the value getData
	    // also returns for missing data.
	    for (int i = dimensions[0]; i < dims[0]; i++) {
		double[] newData = new double[dims[1]];
		for (int j = 0; j < newData.length; j++)
		    newData[j] = Double.NaN;
		DataSeries tmpds = new DataSeries(newData, i);
		columns.insertElementAt(tmpds, i);
	    }
	}

	// Now check if the rows need resizing.
	if (dims[1] != dimensions[1]) {
	    // Each column gets a new array that keeps values up to the smaller length and fills the
	    // rest with NaN. For example, going from 3 to 5 rows keeps 3 values and adds 2 NaN.
	    for (int k = 0; (k < columns.size()); k++) {
		ds = (DataSeries) columns.elementAt(k);

		double[] newData = new double[dims[1]];

		double[] oldData = ds.rawData;

		// Copy the old values.
		int i;
		for (i = 0; (i < dimensions[1]) && (i < dims[1]); i++)
		    newData[i] = oldData[i];

		// Set the new values.
		for (; i < newData.length; i++)
		    newData[i] = Double.NaN;

		ds.rawData = newData;
	    }
	}

	Object[] mergedLabels;
	// Now check if the arrays with the labels need resizing.
	for (int dim = 0; dim < NUM_DIMENSIONS; dim++) {
	    // Labels are kept up to the smaller size and new slots are null. On first sizing
	    // labels[dim] is null, so every label is null.
	    if (dims[dim] != dimensions[dim]) {
		// We must resize this array.
		mergedLabels = new Object[dims[dim]];
		if (labels[dim] != null) {
		    for (int i = 0; i < dims[dim] && i < dimensions[dim] ; i++)
			mergedLabels[i] = labels[dim][i];
		}
		labels[dim] = mergedLabels;
	    }
	}

	// The stored dimensions change only after the resizes, because those loops compare against the
	// old sizes.
	for (int i = 0; i < NUM_DIMENSIONS; i++)
	    this.dimensions[i] = dims[i];

	// Send what kind of change it is.
	updateDataSet(14, null);
	return true;
    }

    /**
     * This returns the actual dimensions of the dataset.
     */
    public final boolean getDimensions(int[] dims)
    {
	itsHold.checkOkToRead();
	// If dims is shorter than two, it is left untouched and the method returns false.
	if (dims.length >= NUM_DIMENSIONS) {
	    System.arraycopy(dimensions, 0, dims, 0, NUM_DIMENSIONS);
	    return true;
	}
	return false;
    }

    /**
     * Get the size of the given dimension, or 0 if there is no such dimension.
     */
    public int getNumIndices(int which)
    {
	itsHold.checkOkToRead();
	// An out-of-range which returns 0 instead of throwing.
	try {
	    return (int) dimensions[which];
	} catch (Exception e) {}
	return 0;
    }

    /**
     * Replace the data in a column of the two dimensional dataset.
     */
    public double[] setData(int which, double[] newData)
    {
	itsHold.checkOkToWrite();
        if ((which >= columns.size()) ||
            (which < 0))
            return null;

	DataSeries ds = (DataSeries) columns.elementAt(which);
	double[] oldData = ds.rawData;
	// The array is stored as given when it covers dimension 1; a shorter one is copied and padded
	// with NaN.
	if ((newData != null) && (newData.length < dimensions[1])) {
	    double[] padded = new double[dimensions[1]];
	    System.arraycopy(newData, 0, padded, 0, newData.length);
	    for (int i = newData.length; i < padded.length; i++)
		padded[i] = Double.NaN;
	    newData = padded;
	}
	ds.rawData = newData;

        updateDataSet(2, null);
	return oldData;
    }

    /**
     * Sets the data to the given value and returns the old value.
     * If fewer than two indices are given, Double.NaN is returned;
     * indices out of range throw an IllegalArgumentException.
     */
    // One checkOkToWrite for set fct
    public double setData(int[] idx, double value)
    {
	itsHold.checkOkToWrite();
        if (idx.length < NUM_DIMENSIONS)
            return Double.NaN;

        boolean valid = true;
        for (int i = 0; (i < NUM_DIMENSIONS); i++)
            if ((idx[i] < 0) ||
                (idx[i] >= dimensions[i]))
                valid = false;

        if (!valid)
            throw new IllegalArgumentException("DataSet::setData:: indices out of range.");

        DataSeries ds = (DataSeries) columns.elementAt(idx[0]);
        double oldValue = ds.rawData[idx[1]];

        // Because NaN != NaN, writing NaN over NaN still stores the value and sends a
        // notification.
        if (oldValue != value) {
            // The data has changed.
            ds.rawData[idx[1]] = value;
            updateDataSet(2, null);
        }
        return oldValue;
    }

    // One checkOkToWrite for set fct
    public double setData(int row, int col, double data)
    {
        // row is passed as idx[0], the column index.
        return setData(new int[] { row, col }, data);
    }

    /**
     * Get the data for entry [which[0]][which[1]].
     * If the data do not exist, then Double.NaN is returned.
     * @see setData
     */
    // One checkOkToRead for get fct
    public final double getData(int[] which)
    {
	itsHold.checkOkToRead();
	try {
	    // A bad index or an unsized dataset gives NaN instead of an exception.
	    return (((DataSeries) columns.elementAt(which[0])).rawData)[which[1]];
	} catch (Exception e) {}
	return Double.NaN;
    }

    // One checkOkToRead for get fct
    public double getData(int firstIndex, int secondIndex)
    {
	itsHold.checkOkToRead();
	try {
	    return (((DataSeries) columns.elementAt(firstIndex)).rawData)[secondIndex];
	} catch (Exception e) {}
	return Double.NaN;
    }

    // One checkOkToWrite for set fct
    public Object setLabel(int dimension, int index, Object nl)
    {
	itsHold.checkOkToWrite();
        if ((dimension < 0) ||
            (dimension >= NUM_DIMENSIONS) ||
            (index < 0) ||
            (index >= dimensions[dimension]))
            throw new IllegalArgumentException("DataSet::setLabel:: index out of range.");

        Object oldLabel = labels[dimension][index];
        labels[dimension][index] = nl;
        // Notifies when the old label was null, even if nl is also null, or when the old label
        // does not equal nl.
        if ((oldLabel == null) ||
            (!oldLabel.equals(nl)))
	    updateDataSet(4, null);
        return oldLabel;
    }

    // One checkOkToRead for get fct
    public Object getLabel(int dimension, int index)
    {
	itsHold.checkOkToRead();
	try {
	    // A bad dimension or index returns null.
	    return labels[dimension][index];
	} catch (Exception e) {}
	return null;
    }

    public void shiftData(int index, int direction)
    {
	throw new RuntimeException("shiftData() is not implemented yet.");
    }
}
