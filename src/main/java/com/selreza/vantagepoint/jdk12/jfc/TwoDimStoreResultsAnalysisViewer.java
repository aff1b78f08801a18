package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Contains functionality that stores the results generated and implements
 * the remaining abstract methods from 
 * TwoDimAnalysisViewer.
 *
 * @see     TwoDimAnalysisViewer
 ************************************************************************/
public abstract class TwoDimStoreResultsAnalysisViewer
	extends TwoDimAnalysisViewer
{

	////////////////////////// PROTECTED DATA MEMBERS /////////////////////////
	/**
	 * The results data set of this viewer.
	 **/
	protected TwoDimDataSet itsResultsDataSet = null;

	//////////////////////////////// METHODS //////////////////////////////////

	/**
	 * Called when a DataSet has been updated.
	 *
	 * @param           dataSet 
	 *                  The updated DataSet.
	 * @param           type 
	 *                  The type of update.
	 * @param           data 
	 *                  Optional data about the update.
	 * @return          true if handled event
	 **/
	public boolean updateDataSet(DataSet dataSet, int type, Object data)
	{
		// This is an identity comparison. Updates from the results set are re-sent as this
		// viewer's own DataUpdateEvent. Updates from any other DataSet go to the superclass.
		if (dataSet == itsResultsDataSet)
		{
			dispatchDataUpdateEvent(new DataUpdateEvent(this,
				type, data));
			return (true);
		}

		return (super.updateDataSet(dataSet, type, data));
	}

	/**
	 * Returns the number of elements that are in a dimension.
	 *
	 * @param           whichDimension 
	 *                  The dimension to get the number of elements.
	 * @return          The count of elements.
	 * @see             DataSet
	 **/
	public int getNumIndices(int whichDimension)
	{
		// With no results set, every dimension reports 0 elements.
		if (itsResultsDataSet == null)
			return (0);
		else
			return (itsResultsDataSet.getNumIndices(whichDimension));
	}

	/**
	 * Does not change the data; returns the value at the given location.
	 *
	 * @param           dims 
	 *                  - the dimension indices of the value
	 * @param           value 
	 *                  - the value (ignored)
	 * @return          the value in the given location
	 * @see             DataSet
	 * @see             #getData
	 **/
	public double setData(int dims[], double value)
	{
		// The value argument is ignored, so this viewer is read-only through setData.
		return (getData(dims));
	}

	/**
	 * Returns one double component from the data set.
	 *
	 * @param           dims 
	 *                  - the dimension indices of the value to retrieve
	 * @return          Requested data.
	 * @see             DataSet
	 **/
	public double getData(int dims[])
	{
		// NaN, not an exception, signals that no results set exists yet.
		if (itsResultsDataSet == null)
			return (Double.NaN);
		else
			return (itsResultsDataSet.getData(dims));
	}

	/**
	 * Sets the status at a particular location to the status passed in.
	 *
	 * @param           dims 
	 *                  the status's location
	 * @param           status 
	 *                  the status which to set
	 * @return          old status for associated coordinates
	 * @see             DataSet
	 * @see             #getStatus
	 **/
	public Status setStatus(int dims[], Status status)
	{
		if (itsResultsDataSet == null)
			return (null);
		else
			return (itsResultsDataSet.setStatus(dims, status));
	}

	/**
	 * @return          The status associated with the coordinate passed in.
	 * @param           dims 
	 *                  - the dimension indices of the status to retrieve
	 * @see             DataSet
	 * @see             #setStatus
	 **/
	public Status getStatus(int dims[])
	{
		// A fresh Status, rather than null, is returned, so callers can use it without a null
		// check.
		if (itsResultsDataSet == null)
			return (new Status());
		else
			return (itsResultsDataSet.getStatus(dims));
	}

	/**
	 * Not implemented; always throws a RuntimeException.
	 *
	 * @param           xDim 
	 *                  - the coordinates of the location of the label to set
	 * @param           yDim 
	 *                  the label's location
	 * @param           label 
	 *                  the label
	 * @return          never returns
	 * @see             DataSet
	 * @see             #getLabel
	 **/
	public Object setLabel(int xDim, int yDim, Object label)
	{
		throw new RuntimeException("NOT IMPLEMENTED");
	}

	/**
	 * Get the label at the specified indices.
	 *
	 * @param           xDim 
	 *                  The coordinates of the location of the label
	 * @param           yDim 
	 *                  the label's location
	 * @return          The label.
	 * @see             DataSet
	 * @see             #setLabel
	 **/
	public Object getLabel(int xDim, int yDim)
	{
		// With no results set, every label reads as null.
		if (itsResultsDataSet == null)
			return (null);
		else
			return (itsResultsDataSet.getLabel(xDim, yDim));
	}

	/**
	 * Sets the hold flag on the results data set and on this viewer.
	 *
	 * @param           bool 
	 *                  the new hold state
	 * @return          the previous hold state
	 **/
	public boolean setHold(boolean bool)
	{
		// The results set is updated first. The returned previous state comes from the superclass,
		// not from the results set.
		setResultsHold(bool);
		return (super.setHold(bool));
	}

	/**
	 * Sets the read hold flag on the results data set and on this viewer.
	 *
	 * @param           bool 
	 *                  the new read hold state
	 * @return          The last value of the read hold state
	 **/
	public boolean setReadHold(boolean bool)
	{
		// As in setHold, the results set changes first, and the superclass's previous value is
		// returned.
		setResultsReadHold(bool);
		return (super.setReadHold(bool));
	}

	/**
	 * Sets the hold flag in the itsResultsDataSet object.
	 *
	 * @param           bool 
	 *                  the new hold state
	 * @return          the old value of the flag, or false if there is
	 *                  no results data set
	 **/
	protected boolean setResultsHold(boolean bool)
	{
		// false is returned both when there is no results set and when its previous hold was
		// false.
		if (itsResultsDataSet != null)
			return (itsResultsDataSet.setHold(bool));
		else
			return (false);
	}

	/**
	 * Sets the read hold flag in the itsResultsDataSet object.
	 *
	 * @param           bool 
	 *                  the new read hold state
	 * @return          the old value of the flag, or false if there is
	 *                  no results data set
	 **/
	protected boolean setResultsReadHold(boolean bool)
	{
		if (itsResultsDataSet != null)
			return (itsResultsDataSet.setReadHold(bool));
		else
			return (false);
	}

	/**
	 * Changes the underlying itsResultsDataSet based on a SelectEvent.
	 * The results data set is held while the status changes so that it
	 * does not generate events meanwhile.
	 *
	 * @param           e 
	 *                  The SelectEvent to process
	 * @return          the result of the results data set's changeStatus,
	 *                  or false if there is no results data set
	 **/
	public boolean changeStatus(SelectEvent e)
	{
		boolean rVal;

		if (itsResultsDataSet == null)
		{
			return (false);
		}
		else
		{
			// The results set is held for the duration of changeStatus, so it raises no update
			// events partway through. Afterwards hold is set to false, whatever it was before this
			// call.
			setResultsHold(true);
			rVal = itsResultsDataSet.changeStatus(e);
			setResultsHold(false);

			return (rVal);
		}
	}

	/**
	 * Make sure the result set is of the specified dimension.
	 * Creates the results data set if there is none yet.
	 *
	 * @param           nRows 
	 *                  the number of rows desired.
	 * @param           nColumns 
	 *                  the number of columns desired.
	 * @return          was the dataset actually resized?
	 **/
	protected boolean setResultDataSetSize(int nRows, int nColumns)
	{
		boolean rVal = false;

		// A new 0x0 set is created and then sized below, so the caller always gets the requested
		// shape. It is attached through setResultsDataSet, so this viewer also starts listening to
		// it.
		if (itsResultsDataSet == null)
		{
			setResultsDataSet(new TwoDimDataSet(0, 0, true));
			rVal = true;
		}
		else if ((getNumIndices(1) != nColumns)||
			(getNumIndices(0) != nRows))
		{
			// A mismatch in either rows or columns causes a resize. If both match, the set is left
			// alone.
			rVal = true;
		}

		if (rVal == true)
		{
			// Index 0 is rows and index 1 is columns, matching getNumIndices(0) and
			// getNumIndices(1). For example, 3 rows and 2 columns gives {3, 2}.
			itsResultsDataSet.setDimensions(new int[]
				{nRows, nColumns});
		}

		return (rVal);
	}

	/**
	 * Special method to set the itsResultsDataSet field. Adds itself
	 * as a DataUpdateListener to the new DataSet and
	 * removes itself from the old one.
	 *
	 * @param           oneD 
	 *                  the new data set for this viewer.
	 * @see             #itsResultsDataSet
	 **/
	protected void setResultsDataSet(TwoDimDataSet oneD)
	{
		// Detach from the old set first. Otherwise it would keep sending updates that
		// updateDataSet no longer matches to itsResultsDataSet.
		if (itsResultsDataSet != null)
			itsResultsDataSet.removeDataUpdateListener(this);

		itsResultsDataSet = oneD;

		// oneD must not be null, because it is dereferenced here.
		itsResultsDataSet.addDataUpdateListener(this);
	}

	/**
	 * Handles a DataUpdateEvent by passing its source, type and the
	 * event itself to updateDataSet.
	 *
	 * @param           event 
	 *                  is the DataUpdateEvent that we responded to.
	 * @see             DataUpdateEvent
	 **/
	public void processDataUpdateEvent(DataUpdateEvent event)
	{
		// The event's source must be a DataSet or the cast throws. The event itself is passed as
		// the update data.
		updateDataSet((DataSet) event.getSource(), event.getType(), event);
	}
}
