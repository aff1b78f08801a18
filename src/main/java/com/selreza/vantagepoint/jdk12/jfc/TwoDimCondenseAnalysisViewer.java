package com.selreza.vantagepoint.jdk12.jfc;

/** An analysis that condenses data ranges to one value.<P>
 * A Viewer which will shrink the displayed numbers of
 * the Rows of its source data for display.<P>
 * The results are stored through TwoDimStoreResultsAnalysisViewer.*/
public class TwoDimCondenseAnalysisViewer extends TwoDimStoreResultsAnalysisViewer {
	private int  numSourceRows; // the master copy's rows
	private int numRows;		// the desired number of rows;
	/**
	 * Fractional: 10 source rows into 4 rows gives 2.5.
	 */
	private double sourceRowsPerRow;		// the number of master copy rows summed into a row of this
	private int sourceColCount;	// the master copy col count (also our col count)
	private int condenserType = 0;
	public static final int ctiAverage = 0;
	public static final int ctiMinimum = 1;
	public static final int ctiMaximum = 2;
	static final int ctiSum = 3;

	/** Construct a new Condense Rows View with 100 rows.
	 * param dh the DataSet Associated with this view
	 * param hold set to true to keep the view from
	           drawing immediately upon construction (use
	           view.setHold(false) to rejoin ancestor views)*/
	public TwoDimCondenseAnalysisViewer(DataSet dh, boolean hold) {
		this(dh,100,hold);
	}/** Construct a new Condense Rows View.
	 * param dh the DataSet Associated with this view
	 * param newRows the target number of rows, must not be 0
	 * param hold set to true to keep the view from
	           drawing immediately upon construction (use
	           view.setHold(false) to rejoin ancestor views)*/
	public TwoDimCondenseAnalysisViewer(DataSet dh, int newRows, boolean hold) {
		// A zero count would make sourceRowsPerRow infinite in allocate.
		if (newRows == 0)
			throw new IllegalArgumentException("Your newRow Argument is 0");
		numRows = newRows;	
		// allocate needs the data set, and calcView needs the sizes from allocate.
		setDataSet(dh);
		allocate();			// set up our Dimension & Cells
		calcView();			// derive our Data
		if (!hold)
			setHold(false);
	}
	/**	Make a TwoDimCondenseAnalysisViewer. Call setNumRows
	    and end with setHold(false).*/
	public TwoDimCondenseAnalysisViewer() {}

	/**	Sizes the results data set from the source
		and copies the source column labels into it.*/
	protected boolean allocate() {
		sourceColCount = getNumSourceCols();
		numSourceRows = getNumSourceRows();
		sourceRowsPerRow = (double)numSourceRows/numRows; // has fractions
		boolean status = setResultDataSetSize(sourceColCount,numRows);
		// The source labels can change without a resize.
		for (int i = 0;i<sourceColCount;i++)
			itsResultsDataSet.setLabel(0,i,dataSet.getLabel(0,i));
		return status;
	}

	/** derive our averages and min/max values:*/
	protected boolean calcView() {
		// An exception is only printed, and true is still returned.
		try {
			for (int c= 0;c<sourceColCount;c++)  {// for each column:
				condenseColumn(c, sourceRowsPerRow);
			}
		}
		catch (Exception e) {
			System.out.println(e);
		}
		return true;
	}

	/**
	 * Chunk bounds are truncated to ints. 10 rows at 2.5 give [0,2), [2,5), [5,7), [7,10). The
	 * loop stops once the start reaches the source row count. Any exception quietly ends this
	 * column.
	 */
	boolean condenseColumn(int col, double rowshrink) {
		// missing values influence our counts, so we
		// iterate over our chunks of cells:
		double i1 = 0.0,i2 = rowshrink;
		int x=0;
		try {
			while (i1 < numSourceRows) {			
				// foreach chunk of the master rows
				storeCondensedValue(col,(int)i1,(int)i2,x);
				// next row's start is this row's end
				i1 = i2;
				// next row's end is taken from the row counts, so no error builds up:
				i2 = (double)((long)(x + 2) * numSourceRows / numRows);
				x++;
			}
		}
		catch  (Exception e) {}
		return true;
	}
	private boolean storeCondensedValue(int col,int i,int j,int row) {
		double d = 0;
		try {
			// Any other type, ctiSum included, reaches the default branch. Its exception is caught
			// below, so that row's cell is not written.
			switch (condenserType) {
				case ctiAverage:
			d = average(col,i,j);
			break;
				case ctiMinimum:
			d = minimum(col,i,j);
			break;
				case ctiMaximum:
			d = maximum(col,i,j);
			break;
				default:
			throw new IllegalArgumentException("Invalid condense type: " + condenserType
					+ "\nUse one of the cti constants defined in "
					+ "TwoDimCondenseAnalysisViewer.");
				} // switch
				itsResultsDataSet.setData(col,row,d);
		}
		catch (Exception e) {}
		return true;
		}

	double average(int col, int i1,int i2) {
  		double r = 0;
  		int valid = 0;
  		try {
			for (int x = i1;x<i2;x++) {
				double d = // cell is one beyond...
					getSelectedSourceData(col,x); // which might be the end, but it's ok.
				if (!Double.isNaN(d)) {
					r += d;
					valid++;
				}
			}
 		}
  		catch (Exception e) {};
  		// A chunk with no numbers gives 0/0, which is NaN. With fewer source rows than result
  		// rows, some chunks are empty: 2 rows into 4 gives [0,0), [0,1), [1,1), [1,2).
  		return r/(double)valid;
	}

	double minimum(int col,int i1,int i2) {
		double r = Double.MAX_VALUE;
  		try {
			for (int x = i1;x<i2;x++) {
				double d = // cell is one beyond...
					getSelectedSourceData(col,x); // which might be the end, but it's ok.
				if (!Double.isNaN(d))
			   		if (r > d) 
			   	    	r = d;
			}
  		}
  		catch (Exception e) {}
		// The untouched start value stands for "no numbers", so a chunk whose only value is
		// exactly MAX_VALUE also reports NaN.
		if (r == Double.MAX_VALUE) return Double.NaN;
  		return r;
	}

	double maximum(int col, int i1,int i2) {
		double r = -Double.MAX_VALUE;
  		try {
			for (int x = i1;x<i2;x++) {
				double d = // cell is one beyond...
					getSelectedSourceData(col,x); // which might be the end, but it's ok.
				if (!Double.isNaN(d))
			   		if (r < d) 
			   			r = d;
			}
  		}
  		catch (Exception e) {}
		if (r == -Double.MAX_VALUE) return Double.NaN;
  		return r;
	}

	/**
	 * Set the way we amalgamate each chunk of data into a single display data element.
	 * You can use: ctiAverage, ctiMinimum, and
	 * ctiMaximum
	 */
	public boolean setCondenserType(int t) {condenserType = t;scheduleUpdate();return true;}
	protected int getCondenserType() {return condenserType;}
	/**
	 * Set the number of rows the condensed results hold. Each row is an
	 * Average or Min or Max of the master data rows it covers.
	 * Values below 1 are ignored and return false.
	 */
	public boolean setNumRows(int n) {
		// This only stores the count. allocate and calcView must run again before the results
		// change.
		if (n > 0) {
			numRows = n;
			return true;
		}
		else return false;
	}
	public int getNumRows() {
		return numRows;
	}
	} // end TwoDimCondenseAnalysisViewer
