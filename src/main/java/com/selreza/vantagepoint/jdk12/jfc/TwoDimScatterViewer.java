package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A TwoDimScatterViewer displays the data in a DataSet by drawing a symbol graphic at the
 * point corresponing to a choosen set of indices. */
public class TwoDimScatterViewer extends TwoDimPointViewer implements SymbolViewer
{
    int[] axisIndices = null;
    int numVariables = 1;

	private int []pointSizes = {100};
	int []axisOffsets = {0};
	int []symbolSizes = {100};
	/**
	 * This is an int option index, used as a percentage in size arithmetic, and pointSizes holds
	 * its single value (default 100).
	 */
	static final public int piPointSize = 19;

	/* The end of the int option range */
	static final int piPointOptionEnd = piPointSize+1;

	// Indicates whether the individual variables should draw outside of
	// axis ranges.
	private boolean []drawOutsideValues = {false};
	/**
	 * This class owns boolean options from this index up to oiMultiOptionBase-1. Subclass options
	 * begin at oiMultiOptionBase. This one stands for TwoDimPointViewer.oiDrawOutsideValues (74),
	 * the slot the layout reads.
	 */
	public static final int oiDrawOutsideValues = 76;

	/* The end of the boolean option range */
	static final int oiMultiOptionBase = 77;
	// Secondary axes flags
	private boolean []secondaryFlags = new boolean[2];

    /** Constructor specifying DataSet, setting up view but draw not
     * performed if hold is true
     *
     * @param d The DataSet to view
     * @param hold The initial value of the hold variable */
    public TwoDimScatterViewer(DataSet d, boolean hold) {
	this();
	setDataSet(d);
	if (! hold) setHold(false);
    }

    /** Constructor */
    public TwoDimScatterViewer() {
        // Option 36 is cleared before any data set is attached.
        setOptionValue(36, false);
    }
    
    /** Sets the symbol that is drawn at each point.
     * 
     * @param st The new Symbol
     * @return The previous symbol, or 14 if there are no variable attributes
     * @throws IllegalArgumentException If st is not a valid key */
    public int setSymbol(int st) {
	VariableAttributes var;
	int retVal = 14;
	var = getVariableAttributes(0);
	// Valid symbols are 0..13. The value 14 is returned only when there are no attributes. An
	// out-of-range st throws even without attributes.
	if (st >= 0 && st < 14) {
	    if (var != null) {
		retVal = var.setSymbol(st);
		updateViewer(7);
	    }
	} else {
	    throw new IllegalArgumentException("VisualViewer::SetSymbol:: 'sti' is out of range");
	}
	return retVal;
    }

    /** Gets the symbol that is drawn at each point.
     *
     * @return int The symbol */
    public int getSymbol() {
	VariableAttributes var;
	var = getVariableAttributes(0);
	if (var != null) return(var.getSymbol());
	else return(14);
    }
    
    /** Returns a text representation of the Data Set coordinates of the point */
    protected String pointCoordString(int pointIndex) {
	return(super.getPointLabelText(0, pointIndex));
    }
	 
    /** Looks up the column in our axisIndices array */
    protected int getDataSetColumnIndex(int varIndex, int axisIndex) {
	// varIndex is ignored. Axis 0 is horizontal and axis 1 is vertical.
	return(axisIndices[axisIndex]);
    }
	 
    /** Returns the number of variables.
     * 
     * @return The number of variables */
    public int getNumVariables() {return(numVariables);} 

	 /** Returns the value of the secondary axis plot flags for a particular
	  * axis
      *
      * @param which The axis
      * @return The flag for which */
	 public boolean getIsOnSecondary(int which) {
	 	// which must be 0 or 1, since there are only two flags.
	 	return(secondaryFlags[which]);
	 }

	 /** Sets the secondary axis flag for a particular axis.
      *
	  * @param which The axis
	  * @param f The flag being set for which */
	 public void setSecondary(int which, boolean f) {
	 	secondaryFlags[which] = f;
	    updateViewer(7);
	 }

	/** Sorts the point series */
    void prepareRuns(TwoDimPoint [][]points) {
        sortSeries(this.points);
    }

    /** Override to return objects with information about the point selected */
    Object findHitObject(int u, int v) {
	Object retVal = null;
	int si=0, pi=0;
	TwoDimPoint[][] points = this.points;
	int[] runLastIndices = this.runLastIndices;
	int[][] sortedIndices = this.sortedIndices;
	// There is no hit when the point grid does not exist.
	if (points == null) return(retVal);
	return(hitTestSeries(points, u, v));
    }

	/** Called by rubber-band select objects. The return object
	 * contains enough information for the owning DataTable to find
	 * out which points are selected */
	protected Object selectPoint(int sx, int pix) {
		// Element [0] is a copy of the axis indices and element [1] is the single point index.
		// applyPointEdit reads this same layout.
		int [][]retVal = new int[2][];
		int []gIndex = {pix};
		retVal[1] = gIndex;
		retVal[0] = ArrayCopies.cloneIntArray(axisIndices);
		return(retVal);
	}

	/** Converts the screen coordinates to values and stores them for the
	 * point described by infoObject. */
	void applyPointEdit(int x, int y, Object infoObject) {
		/* infoObject holds the point index array and the axis index array */
		int []gIndex = ((int[][])infoObject)[1];
		int []vIndex = ((int[][])infoObject)[0];
		int gInd = gIndex[0];
		int []layout = new int[4];
		int []extents = new int[4];
		double preX, preY;
		// Hold and editing stay set until both values are stored. y maps through axis 1 into the
		// vertical column vIndex[1].
		setHold(true);
		setEditing(true);
		computeLayout(viewWidth, viewHeight, layout, extents);
		preY = ((TwoDimAxisRenderer)getAxis(1).getRenderer()).toValue(y);
		preX = ((TwoDimAxisRenderer)getAxis(0).getRenderer()).toValue(x);
		setDataValue(vIndex[1], gInd, preY);
		setDataValue(vIndex[0], gInd, preX);
		setEditing(false);
		setHold(false);
	}

	/* This is overriden to account for new options added. */
	int getOptionCount() { return(oiMultiOptionBase); }
	
	boolean getOption(int option) {
		if (option >= oiDrawOutsideValues && option < oiMultiOptionBase) {
			return(super.getOption(TwoDimPointViewer.oiDrawOutsideValues));
		} else {
			return(super.getOption(option));
		}
	}
	
	boolean setOptionValue(int option, boolean value) {
		boolean retVal;
		if (option >= oiDrawOutsideValues && option < oiMultiOptionBase) {
			return(super.setOptionValue(TwoDimPointViewer.oiDrawOutsideValues, value));
		} else {
			return(super.setOptionValue(option, value));
		}
	}
	    
    /** Sets the axis indices to <vis> and calls updateViewer
     * to cause a replot
     *
     * @throws IllegalArgumentException if vis.length is not 2 */
    public int[] setAxis(int[] vis) {
    	int[] retVal = axisIndices;
		// vis must be non-null with two entries. It is stored as given, and the previous array
		// itself is returned.
		if (vis.length != 2) {
			throw new IllegalArgumentException(
				"TwoDimVectorScatterViewer::setAxis::Argumnent does not have the correct length");
		}
		axisIndices = vis;
		numVariables = 1;
		// The point grid is rebuilt before the redraw.
		updatePointGrid();
		updateViewer(7);
		return(retVal);
    }

    /** Returns the indices of the DataSet variables plotted on the horizontal
     * and vertical axes. */
    public int[] getAxis() {
		return(axisIndices);
    }

    /* Sets up the default axis indices */
    void reset() {
        super.reset();
        axisIndices = new int[2];
        // With fewer than two indices, the axes stay {0, 0}. Otherwise i % n is just i, giving {0,
        // 1}.
        if (dataSet.getNumIndices(0) >= 2) {
	    for(int i = 0; i < 2; i++) axisIndices[i] = i%dataSet.getNumIndices(0);
        }
    }
    
    /** Override to set default option values in addition to calling TwoDimPointViewer's
     * method. */
    protected void initializeVariableAttributes(int i, VariableAttributes temp) {
        super.initializeVariableAttributes(i, temp);
        // Only variable 0 receives these defaults.
        if (i == 0) {
	    temp.setOption(5, true);
	    temp.setOption(4, false);
	    temp.setColor(0, Color.black);
	    temp.setColor(1, Color.black);
	    temp.setColor(2, Color.lightGray);
	    temp.setColor(3, Color.black);
	    temp.setColor(4, Color.black);
	    temp.setColor(5, Color.black);
	    temp.setColor(0, Color.black);
        }
    }

    /** Stores the selected objects for the edit operation. */
    protected void pointEdit(Object selectedObjects) {
	selectedObject = selectedObjects;
    }

	int getParameterCount() { return(piPointOptionEnd); }

	public int getParameter(int option) {
		if (option >= piPointSize && option < piPointOptionEnd) {
			return(pointSizes[option-piPointSize]);
		} else {
			return(super.getParameter(option));
		}
	}

	public int setParameter(int option, int value) {
		int retVal;
		if (option >= piPointSize && option < piPointOptionEnd) {
			retVal = pointSizes[option-piPointSize];
			pointSizes[option-piPointSize] = value;
			if (retVal != value) updateViewer();
			return(retVal);
		} else {
			return(super.setParameter(option, value));
		}
	}

	int getSizeScale() { return(getParameter(piPointSize)); }

    private void writeObject(ObjectOutputStream stream) throws IOException {
	// Default serialization is used; there are no extra fields.
	stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	stream.defaultReadObject();
    }

    String getViewerName() {
	    return("TwoDimScatterViewer");
    }
}
