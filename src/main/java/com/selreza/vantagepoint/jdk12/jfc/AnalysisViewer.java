package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * AnalysisViewer is an abstract class that provides basic view functionality.
 */
public abstract class AnalysisViewer implements DataViewer, DataSet,
	Runnable, TableModel
{
	static final int noneFlags = 0;
	static final int noneMode = 0;
	private static boolean analysisThreadEnabled = true;

	/** <code>Hold</code> object to keep track of read/write hold state. */
	Hold holdState = new Hold(true);

	// ref to dataset we're currently using.
	DataSet dataSet = null;

	// The thread we're using to perform the analysis in.
	private transient volatile Thread analysisThread = null;

	// queue of pending update flags; also used as the worker thread's lock.
	private Vector pendingUpdates = new Vector();

	// fallback status used when the DataSet has none.
	Status defaultStatus = new Status();

	//------------------------------------------------
	// listener support
	//------------------------------------------------

	private Vector dataUpdateListeners = new Vector();

	// flag to tell if we're in the analysis calculation.
	private boolean analyzing;

	Vector selectListeners = new Vector();

	private transient Vector tableModelListeners = new Vector();


	/**
	 * Constrcts an <code>AnalysisViewer</code>.
	 */
	protected AnalysisViewer()
	{
	}

    //---------------------------------------------------
    //  Cache management methods
    //---------------------------------------------------

    /**
     * Sets and returns previous dataset.
     *
     * @param ds <code>DataSet</code> to set as new dataset.
     */
    public DataSet setDataSet(DataSet ds) throws IllegalArgumentException
    {
        // The write check runs before any field changes. The new dataset must not already be on
        // hold, and it is kept on hold while attached.
        assertWritable();
        DataSet old = dataSet;
        // assert failure if already on hold.
        if (ds != null && ds.isOnHold())
            throw new RuntimeException("DataSet that you pass in to " +
                "AnalysisViewer must not be on hold.");
        dataSet = ds;


        // if we receive a null DataSet, then skip over set-up...
        if (dataSet != null)
        {
            // put on hold so we don't request a rebuild all hte time.
            dataSet.setHold(true);
        }

        // free up old dataset.
        if (old != null)
        {
            // Unregister from the old dataset so it stops driving this viewer, and release the
            // hold it carries for this viewer, as the new one took one above.
            old.removeDataUpdateListener(this);
            removeSelectListener(old);
            old.setHold(false);
        }

        // register with new dataset and reassemble dependency
        if (dataSet != null)
        {
            dataSet.addDataUpdateListener(this);
            addSelectListener(dataSet);

            // make sure thread is active
            if (useAnalysisViewerThread())
                startAV();

            // try and make sure this gets re-allocated properly.
            scheduleUpdate();
        }
        else
        {
            // we have a null dataset, so stop the analysis thread.
            stopAV();
        }

        return old;
    }

    /**
     * Returns the dataset.
     */
    public DataSet getDataSet()
    {
        return dataSet;
    }

	//*******************************************************************************
	//	Data Set Implementation Functionality
	//*******************************************************************************

	//-----------------------------------------
	// Status methods
	//-----------------------------------------
	public Status getStatus(int[] ind)
	{
		// Never returns null; defaultStatus is used when there is no dataset or it has no status
		// for ind.
		Status s = defaultStatus;
		// use dataset status if we can.
		if (dataSet != null)
		{
			s = dataSet.getStatus(ind);
			if (s == null)
				s = defaultStatus;
		}
		return s;
	}


	//-----------------------------------------
    // Data Option cache methods
    //-----------------------------------------

	/**
     * Sets the value of an analysis option.
	 */
	public final boolean setOption(int oi, boolean value)
	{
		assertWritable();
        if (oi >= 0 && oi < getNumOptions())
        {
			boolean r = setOptionValue(oi, value);
			// An update is scheduled only when setOptionValue's result differs from the requested
			// value.
			if (r != value)
                scheduleUpdate();
			return r;
		}
        throw new IllegalArgumentException("'oi' out of range");
	}

	/**
     * Gets the value of an analysis option.
	 */
	public final boolean getOption(int oi)
	{
        if (oi >= 0 && oi < getNumOptions())
        {
			return getOptionValue(oi);
		}
        throw new IllegalArgumentException("'oi' out of range");
	}

	/**
     * Returns the number of options this viewer has. Default is 0.
	 */
	int getNumOptions()
	{
		return 0;
	}

	/**
     * Returns the current value of this option. This method is defined in order
	 * for getOption to be final.
	 */
	boolean getOptionValue(int oi)
	{
        throw new IllegalArgumentException("'oi' out of range");
	}

	/**
     * Sets the current value of this option. This method is defined in order
	 * for setOption to be final.
	 */
	boolean setOptionValue(int oi, boolean value)
	{
        throw new IllegalArgumentException("'oi' out of range");
    }

	//-----------------------------------------
    // Parameter cache methods
    //-----------------------------------------

	/**
     * Sets the value of an analysis parameter.
	 */
	public final double setParameter(int pi, double value)
	{
        if (pi >= 0 && pi < getParameterCount())
        {
			double r = setParameterValue(pi, value);
			if (r != value)
                scheduleUpdate();
			return r;
		}
        throw new IllegalArgumentException("'pi' out of range");
	}

	/**
     * Gets the value of an analysis parameter.
	 */
	public final double getParameter(int pi)
	{
		// The range check is left to getParameterValue; the base version throws for every index.
		return getParameterValue(pi);
	}

	/**
     * Returns the number of parameters for this viewer. The
     * default parameter count is 0.
	 */
	public final int getNumParameters()
	{
        return getParameterCount();
	}

	/**
     * Returns the number of parameters for this viewer. The
     * default parameter count is 0. This method is defined in order
	 * for getNumParameters() to be final.
	 */
	int getParameterCount()
	{
        return 0;
	}

	/**
     * Returns the current value of this parameter. This method is defined in order
	 * for getParameter to be final.
	 */
	double getParameterValue(int pi)
	{
        throw new IllegalArgumentException("'pi' out of range");
	}

	/**
     * Sets the value of this parameter. This method is defined in order
	 * for setParameter to be final.
	 */
	double setParameterValue(int pi, double v)
	{
        throw new IllegalArgumentException("'pi' out of range");
    }

	/**
     * Tells whether the viewer can use an analysis thread.
	 */
	public static boolean useAnalysisViewerThread()
	{
		return analysisThreadEnabled;
	}

	/**
     * Sets whether the viewer can use an analysis thread.
	 * @param v set to <code>true</code> to enable, <code>false</code>
	 * to disable.
	 * @return the previous setting.
	 */
	public static boolean setUseAnalysisViewerThread(boolean v)
	{
		boolean p = useAnalysisViewerThread();
		analysisThreadEnabled = v;
		return p;
	}

	//-----------------------------------------
	// DataUpdateListener implementation
	//-----------------------------------------

	// schedules a redo of the analysis for any of the handled update flags.
	boolean updateDataSet(int type, Object info)
	{
		boolean r = false;
        // Each handled flag schedules a full update; any other type returns false so the caller
        // knows nothing was done.
        if ((type & 2) > 0)
        {
        	// for now, we'll just schedule the whole thing
            scheduleUpdate();
            r = true;
        }
        else
        if ((type & 8) > 0)
        {
            scheduleUpdate();
            r = true;
        }
        else
        if ((type & 4) > 0)
        {
            scheduleUpdate();
            r = true;
        }
		return r;
	}

    public boolean updateDataSet(DataSet src, int type, Object info)
    {
        // Events from any source other than the current dataset are ignored.
        if (src == dataSet)
    		return updateDataSet(type, info);
        return false;
    }

	//*******************************************************************************
	//	AbstractView Implementation Functionality
	//*******************************************************************************


	//-----------------------------------------
	// new methods
	//-----------------------------------------
    public boolean setHold(boolean v)
    {
        // The hold is mirrored onto the dataset, if any.
        boolean r;
        if (v)
        {
            setDataSetHold(true);
            r = holdState.getWriteHold();
        }
        else
        {
            setDataSetHold(false);

            // The analysis thread waits while any hold is held, so it must be woken here once the
            // last hold is released. It is not woken while analyzing, because runPendingAnalysis
            // releases its own hold afterwards.
            r = holdState.releaseWriteHold();
            // wake the analysis thread once the hold is fully released
            // and no analysis is running.
            if (!holdState.isOnHold() && !analyzing)
            {
                synchronized (pendingUpdates)
                {
                    pendingUpdates.notify();
                }
            }
        }
		return r;
    }

    public boolean isOnHold()
    {
		return holdState.getWriteHoldCount() > 0;
    }

    public boolean setReadHold(boolean v)
    {
        if (v)
        {
            setDataSetReadHold(true);
            holdState.getReadHold();
        }
        else
        {
            setDataSetReadHold(false);
            holdState.releaseReadHold();
            // as in setHold(false): wake the analysis thread once the last hold is released.
            if (!holdState.isOnHold() && !analyzing)
            {
                synchronized (pendingUpdates)
                {
                    pendingUpdates.notify();
                }
            }
        }
        return false;
    }

    public boolean isOnReadHold()
    {
		// Read holds are the total hold count minus the write holds.
		return (holdState.getHoldCount() -
			holdState.getWriteHoldCount()) > 0;
    }

    final void assertWritable()
    {
        holdState.checkOkToWrite();
	}

    final void assertReadable()
    {
        holdState.checkOkToRead();
	}

	final boolean setDataSetHold(boolean v)
	{
		if (dataSet != null)
		{
			return dataSet.setHold(v);
		}
		return false;
	}

    protected final boolean setDataSetReadHold(boolean v)
	{
		if (dataSet != null)
		{
			return dataSet.setReadHold(v);
		}
		return false;
	}

    //---------------------------------------------------
    //  Render methods
    //---------------------------------------------------

    public void updateViewer()
    {
        scheduleUpdate();
    }

    /**
    * schedules an analysis update; the aspect is ignored.
    * @param aspect the updated aspect.
    */
    public void updateViewer(int aspect)
    {
        scheduleUpdate();
    }

    /**
     * tells the {@link AnalysisViewer} to notify it's analysis thread of a coming update.
     */
    boolean scheduleUpdate()
    {
        synchronized (pendingUpdates)
        {
            // Requests are merged: the queue holds at most one entry, however many updates are
            // scheduled before the thread runs.
            if (pendingUpdates.isEmpty())
                pendingUpdates.addElement(new Integer(2));
            // While on hold the notify is deferred; setHold(false) or setReadHold(false) wakes the
            // thread later.
            if (!holdState.isOnHold())
				pendingUpdates.notify();
        }
        return true;
    }

    //*******************************************************************************
    //  Runnable Implementation
    //*******************************************************************************

    //-----------------------------------------
    // new methods
    //-----------------------------------------
    public void run()
    {
        Thread thisThread = Thread.currentThread();
        // The loop exits once stopAV clears analysisThread or a different thread is installed.
        while (thisThread == analysisThread)
        {
            Vector updates = null;
            synchronized(pendingUpdates)
            {
                // wait for an update.
                if (pendingUpdates.isEmpty() || holdState.isOnHold())
                {
                    try {
                        pendingUpdates.wait();
                    } catch (Exception e) { System.err.println(e); }
                }

                // now work on updating.
                updates = (Vector) pendingUpdates.clone();
                pendingUpdates.removeAllElements();
            }

            // go through updates and see what we need to do.
            int flags = 0;
            Enumeration uenum = updates.elements();
            while (uenum.hasMoreElements())
                flags |= ((Integer) uenum.nextElement()).intValue();

            // do it if we have enough info.
            if (flags != 0)
            {
                try
                {
                    // Exceptions are caught so that one failed analysis does not end the thread.
                    runPendingAnalysis();
                }
                catch (Exception ex)
                {
                    System.err.println("Exception trying doAsync() in AnalysisViewer.");
                    ex.printStackTrace();
                }
            }
        }
    }

    private void runPendingAnalysis()
    {
		// prevent our dataset from changing, too.
		setHold(true);

		try
		{
		// if an analysis is already running, reschedule instead. A thread that stopAV ended
		// while it waited for the hold (setDataSet(null)) has nothing left to analyse.
        if (analyzing)
        {
            scheduleUpdate();
        }
        else if (Thread.currentThread() == analysisThread)
        {
            analyzing = true;

            try
            {
                performAnalysis();
            }
            finally
            {
                // This must be reset before setHold(false), which only wakes the thread when no
                // analysis is running.
                analyzing = false;
            }
        }
		}
		finally
		{
		// release hold on dataset.
		setHold(false);
		}

    }

    /**
     * performs a calculation algorithm, and possibly allocates etc, if
     * necessary.
     */
    public void performAnalysis()
    {
        assertWritable();
        // Allocation must come before calcView, which relies on it.
        allocate();
        calcView();
    }

	/**
	 * Called to perform actual calculation of algorithm after any necessary
	 * allocations have been done.
	 */
	protected abstract boolean calcView();

	/**
     * Called at an animation frame rate, so something animates...
	 */
	public boolean animationFrame()
	{
		return false;
	}

	/**
	 * Called to perform any necessary allocations for the given algorithm.
	 */
	protected abstract boolean allocate();



	/**
     * allocate and start an analysis thread
	 * if one is not already started for this viewer.
	 * <p>
     * Prior to any threaded animation of this viewer you must first
	 * check to make sure animation thread is active using {@link
	 * #useAnalysisViewerThread() } and must put the
	 * {@link #dataSet } on hold with <code>dataSet.setHold(true)</code>.
	 */
	protected boolean startAV()
	{
		boolean r = false;
		// Checking and creating under the lock ensures a viewer never starts two analysis threads.
		synchronized(pendingUpdates)
		{
			if (analysisThread == null)
			{
				r = true;
				analysisThread = new Thread(this);
				analysisThread.setName("Analysis Calculation");
				analysisThread.start();
			}
		}
		return r;
	}

	/**
     * Stop the analysis thread if one is
	 * active for this viewer.
	 * @return <code>true</code>, if stop activated,
	 * otherwise <code>false</code>.
	 */
	protected boolean stopAV()
	{
		boolean r = false;
		synchronized(pendingUpdates)
		{
			if (analysisThread != null)
			{
				// Clearing the field is the signal that makes run() leave its loop.
				analysisThread = null;
				pendingUpdates.notify();
				r = true;
			}
		}
		return r;
	}

	//*******************************************************************************
	//	Event generation support
	//*******************************************************************************

	//-----------------------------------------
	// methods to dispatch our own set of dataupdate
	// events.
	//-----------------------------------------
	public void addDataUpdateListener(DataUpdateListener d)
	{
		if (dataUpdateListeners.indexOf(d) < 0)
		{
			dataUpdateListeners.addElement(d);
		}
	}

	public void removeDataUpdateListener(DataUpdateListener d)
	{
		dataUpdateListeners.removeElement(d);
	}

	protected void dispatchDataUpdateEvent(DataUpdateEvent due)
	{
		// Listeners are iterated over a copy so they can add or remove listeners during dispatch.
		Vector clone = (Vector) dataUpdateListeners.clone();
		for (int i = 0; i < clone.size(); i++)
		{
			DataUpdateListener dui = (DataUpdateListener) clone.elementAt(i);
			dui.processDataUpdateEvent(due);
		}

		// jdk1.2 table model listeners.
		clone = (Vector) tableModelListeners.clone();
		for (int i = 0; i < clone.size(); i++)
		{
			TableModelListener tml = (TableModelListener)clone.elementAt(i);
			// A fresh event is built per listener, and each one reports a whole-table change.
			tml.tableChanged(new TableModelEvent(this));
		}
	}

	//-----------------------------------------
	// methods to dispatch our own set of SelectListeners
	// events.
	//-----------------------------------------
	public void addSelectListener(SelectListener d)
	{
		if (selectListeners.indexOf(d) < 0)
		{
			selectListeners.addElement(d);
		}
	}

	public void removeSelectListener(SelectListener d)
	{
		selectListeners.removeElement(d);
	}

	void dispatchSelectEvent(SelectEvent se)
	{
		Vector clone = (Vector) selectListeners.clone();
		for (int i = 0; i < clone.size(); i++)
		{
			SelectListener sli = (SelectListener) clone.elementAt(i);
			// The checks are not exclusive, so a type matching several would be dispatched more
			// than once.
			if (se instanceof SingleSelectEvent)
				sli.processSingleSelectEvent((SingleSelectEvent) se);
			if (se instanceof MultiSelectEvent)
				sli.processMultiSelectEvent((MultiSelectEvent) se);
			if (se instanceof GroupSelectEvent)
				sli.processGroupSelectEvent((GroupSelectEvent) se);
		}
	}

	//-----------------------------------------
	// SelectListeners listener methods.
	//-----------------------------------------
	public void processSingleSelectEvent(SingleSelectEvent sse)
	{
		// The status change is bracketed by a hold, so the dataset must be set.
		setHold(true);
		changeStatus(sse);
		setHold(false);
	}

    public void processMultiSelectEvent(MultiSelectEvent mse)
	{
		setHold(true);
		changeStatus(mse);
		setHold(false);
	}

    public void processGroupSelectEvent(GroupSelectEvent gse)
	{
		setHold(true);
		changeStatus(gse);
        setHold(false);
    }

	public abstract boolean changeStatus(SelectEvent se);

	//*******************************************************************************
	//	Low Level Math Utility Functionality
	//*******************************************************************************

    //-----------------------------------------
    // Math methods
    //-----------------------------------------
	/**
	* compares two doubles, ordering NaN above all other values.
	* @return <code>1</code>, <code>0</code> or <code>-1</code>.
	*/
	final static int compareDoubles(double d1, double d2)
	{
		// NaN ranks above every number and equals NaN; -0.0 and 0.0 compare as 0. For example,
		// compareDoubles(NaN, 5) is 1.
		if (Double.isNaN(d1))
		{
			if (Double.isNaN(d2))
				return 0;
			else
				return 1; // d1 > d2 in essence
		}
		else
		{
			if (Double.isNaN(d2))
				return -1;
			else
			if (d1 > d2)
				return 1;
			else
			if (d1 == d2)
				return 0;
			else
				return -1;
		}
	}

	/**
	* heap sort utility function.
	* @param Nx the number of elements to sort.
	* @param ra the double [] to sort.
	* @return <code>true</code> if successful.
	*/
	final static boolean heapSort(int Nx, double[] ra)
	{
		if (Nx > 1)
		{
			// Indices are 1-based, hence the "- 1" on every array access. Only the first Nx
			// elements are sorted ascending, with NaN last. Nx of 0 or 1 leaves the array
			// unchanged, and the result is always true.
			int l,j,ir,i;
			double rra;

			// init heap sort.
			l = (Nx >> 1) + 1;
			ir = Nx;
			for (;;)
			{
				if (l > 1)
				{
					// keep building heap.
					rra = ra[--l - 1];
				}
				else
				{
					// perform heap sort on top part of array.
					rra = ra[ir - 1]; // make a hole.
					ra[ir - 1] = ra[0]; // move the top of the heap to the end.

					// reduce heap length
					ir--;
					if (ir == 1)
					{
						// put what was the top back in.
						ra[0] = rra;
						break;
					}
				}

				// sift down
				i = l;
				j = l << 1;
				while(j <= ir)
				{
					if (j < ir)
					{
						// Pick the larger child.
						if (compareDoubles(ra[j - 1], ra[j]) < 0)
							j++;
					}

					// put it where it belongs.
					if (compareDoubles(rra, ra[j - 1]) < 0)
					{
						{
							ra[i - 1] = ra[j - 1];
							// Sets i to j, then doubles j, moving to the left child of the new
							// position.
							j += (i = j);
						}
					}
					else
						j = ir + 1;
				}
				ra[i - 1] = rra;
			}
		}
		return true;
	}

	//*******************************************************************************
	//	TableModel Implementation
	//*******************************************************************************

	public int getRowCount()
	{
		// Rows come from dimension 1 and columns from dimension 0, so data indices are {col, row}.
		return getNumIndices(1);
	}

	public int getColumnCount()
	{
		return getNumIndices(0);
	}

	public String getColumnName(int column)
	{
		// With no label, column 3 is shown as "Var 3".
		Object temp = getLabel(0, column);
		if (temp == null)
			temp = "Var " + column;
		return temp.toString();
	}

	public Class getColumnClass(int column)
	{
		return (new Double(0)).getClass();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	public void setValueAt(Object aValue, int row, int col)
	{
		// Strings that do not parse, and values of any other type, are ignored.
		if (aValue instanceof Double)
		{
			setData(new int[] {col, row}, ((Double) aValue).doubleValue());
		}
		else
		if (aValue instanceof String)
		{
			try {
				setData(new int[] {col, row},
					Double.valueOf(((String) aValue)));
			}
			catch (NumberFormatException nfe)
			{
			}
		}
	}

	public Object getValueAt(int row, int col)
	{
		int[] ind = new int[2];
		ind[0] = col;
		ind[1] = row;
		return new Double(getData(ind));
	}

	public void addTableModelListener(TableModelListener l)
	{
		if (tableModelListeners.indexOf(l) < 0)
			tableModelListeners.addElement(l);
	}

	public void removeTableModelListener(TableModelListener l)
	{
		tableModelListeners.removeElement(l);
	}

}
