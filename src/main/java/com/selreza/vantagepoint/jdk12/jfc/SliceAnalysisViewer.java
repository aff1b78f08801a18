/*
 * Presents a lower-dimensional view of a DataSet: each viewer dimension maps through dimensionMap
 * to a dataset dimension, and the other dataset dimensions are pinned by defaultIndices. Data,
 * status and label calls translate indices this way and forward to the DataSet, while changing the
 * map or a pinned index dispatches a DataUpdateEvent of type 14. allocate must follow setDataSet
 * because it sizes both arrays from the dataset's dimension count.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class SliceAnalysisViewer extends AnalysisViewer {
    private int[] defaultIndices = null;
    private int[] dimensionMap = null;

    public SliceAnalysisViewer(DataSet ds, boolean paused) {
	this();
	setDataSet(ds);
	allocate();
	if (!paused) 
	    setHold(false);
    }

    public SliceAnalysisViewer() {
	super();
    }

    public void setDimensions(int[] map) {
	assertWritable();
	setDimensionMap(map);
	updateDataSet(14, null);
    }

    public int getNumDimensions() {
	if (dimensionMap == null)
	    return 0;
	else
	    return dimensionMap.length;
    }
    
    private void setDimensionMap(int[] map) {
	dimensionMap = map;
    }

    protected boolean allocate() {
	int dcnt = dataSet.getNumDimensions();
	int i;
	boolean ret = false;

	// Resizing keeps the existing prefix and pads new dimensions with -1; the result is true only
	// when the array was created or resized.
	if (defaultIndices == null) {
	    if (dcnt > 0) {
		defaultIndices = new int[dcnt];
		for (i = 0; i < defaultIndices.length; i++)
		    defaultIndices[i] = -1;
		ret = true;
	    } else
		defaultIndices = null;
	} else if (dcnt != defaultIndices.length) {
	    int[] newIndices = new int[dcnt];
	    for (i = 0;
		 i < defaultIndices.length && i < dcnt;
		 i++)
		newIndices[i] = defaultIndices[i];
	    for (; i < dcnt; i++)
		newIndices[i] = -1;
	    defaultIndices = newIndices;
	    ret = true;
	}

	// Without an explicit map, viewer dimension i shows dataset dimension i.
	if (dimensionMap == null) {
	    dimensionMap = new int[dcnt];
	    for (i = 0; i < dcnt; i++)
		dimensionMap[i] = i;
	}
	
	return ret;
    }

    protected boolean calcView() {
	return false;
    }

    public int setDefaultIndex(int dim, int index) {
	assertWritable();
	if (dim < 0 || dim >= defaultIndices.length)
	    throw new IllegalArgumentException("setDefaultIndex::'dim' out of range");
	else {
	    int ret = defaultIndices[dim];
	    defaultIndices[dim] = index;
	    // Listeners are notified only when the pinned value actually changes.
	    if (index != ret)
		updateDataSet(14,null);
	    return ret;
	}
    }
    
    /**
     * Example: a 3-dimension dataset with defaults [-1,-1,4], map [0,1] and indices [2,5] gives
     * [2,5,4]; unpinned dimensions the map misses stay 0.
     */
    protected final int[] getSlicedIndices(int[] indices) {
	int dcnt = dataSet.getNumDimensions();
	int[] ret = new int[dcnt];
	int i;
	for (i = 0; i < defaultIndices.length; i++)
	    if (defaultIndices[i] >= 0)
		ret[i] = defaultIndices[i];
	for (i = 0; i < indices.length && i < getNumDimensions(); i++)
	    ret[dimensionMap[i]] = indices[i];
	return ret;
    }

    public int getNumIndices(int dim) {
	if (dim < getNumDimensions())
	    return dataSet.getNumIndices(dimensionMap[dim]);
	else
	    return 0;
    }
    
    public boolean updateDataSet(int type,Object eventInfo) {
	dispatchDataUpdateEvent(new DataUpdateEvent(this,type,eventInfo));
	return true;
    }

    public double setData(int[] indices, double d) {
	int[] sliced = getSlicedIndices(indices);
	return dataSet.setData(sliced,d);
    }
    public double getData(int[] indices) {
	int[] sliced = getSlicedIndices(indices);
	return dataSet.getData(sliced);
    }
    public Status setStatus(int[] indices, Status status) {
	int[] sliced = getSlicedIndices(indices);
	return dataSet.setStatus(sliced,status);
    }
    public Status getStatus(int[] indices) {
	int[] sliced = getSlicedIndices(indices);
	return dataSet.getStatus(sliced);
    }
    public Object setLabel(int dim, int index, Object label) {
	if (dim < getNumDimensions())
	    return dataSet.setLabel(dimensionMap[dim],index,label);
	else
	    return null;
    }
    public Object getLabel(int dim, int index) {
	if (dim < getNumDimensions())
	    return dataSet.getLabel(dimensionMap[dim],index);
	else
	    return null;
    }

    public boolean changeStatus(SelectEvent event) {
	dataSet.setHold(true);
	if (event instanceof SingleSelectEvent) {
	    SingleSelectEvent sse = (SingleSelectEvent)event;
	    // The caller's event is modified in place, its indices becoming full dataset indices
	    // before the dataset sees it.
	    sse.setIndices(getSlicedIndices(sse.getIndices()));
	}
	boolean ret = dataSet.changeStatus(event);
	dataSet.setHold(false);
	return ret;
    }
    
    public void processDataUpdateEvent(DataUpdateEvent ev) {
	// Re-dispatches from this viewer with the same type, passing the original event as the info.
	updateDataSet(ev.getType(),ev);
    }
    
}
