package com.selreza.vantagepoint.jdk12.jfc;

/**
 * DescAnalysisViewer -- Descriptive Statistics
 * Does byCol stats by default.
 */
public
class DescAnalysisViewer extends TwoDimStoreResultsAnalysisViewer {

  // Define the statistics indices
  public static final int dsiNumber = 0;
  /**
   * The dsi values are positions in the stats array and in statNames; computeStats writes these
   * positions as literal numbers, so keep all three in step.
   */
  public static final int dsiSum = 1;
  public static final int dsiMean = 2;
  public static final int dsiFirstQ = 3;
  public static final int dsiMedian = 4;
  public static final int dsiThirdQ = 5;
  public static final int dsiMin = 6;
  public static final int dsiMax = 7;
  public static final int dsiAbsDev = 8;
  public static final int dsiStdDev = 9;
  public static final int dsiSkewness = 10;
  public static final int dsiKurtosis = 11;

  // Define the number of statisics gathered
  static final int statCount = 12;

  // Define the prompts for the statistics
  static final String[] statNames = {
    "Number", "Total", "Mean", "First Quartile", "Median", "Third Quartile", "Min", "Max", "Abs Dev", "Std Dev", "Skewness", "Kurtosis"
  };

  /* Constructor */
  public DescAnalysisViewer(DataSet dataSet, boolean socable) {
    // Default construction runs first; the hold is left on when socable is true.
    this();
    // Set DataSet
    setDataSet(dataSet);
    // Release the hold unless requested.
    if (!socable) setHold(false);
  }

  public DescAnalysisViewer() {
    // No options required.
  }

  /**
   * Copies source column labels into dimension 0 of the results.
   */
  boolean copySourceLabels() {
    // Map from source data, to result data set.
    int colCount=getNumSourceCols();
    for (int col=0;col<colCount;++col) {
      itsResultsDataSet.setLabel(0,col, dataSet.getLabel(0,col) );
    }
    return true;
  }

  // Allocates the result data set and sets its labels.
  protected boolean allocate() {
    int colCount=getNumSourceCols();
    int resultColCount=statCount;
    // The results hold one entry per source column by statCount statistics.
    boolean result=setResultDataSetSize(colCount, resultColCount);

    // Set default column values here.
    if (result) {
      for (int col=0;col<resultColCount;++col)
        itsResultsDataSet.setLabel(1,col,statNames[col]);
    }
    // The source labels can change without a resize.
    copySourceLabels();
    return result;
  }

  // Methods that do the analysis.
  ///////////////////////////////////////////////////////////////////////
  // --------------------------------------------
  // Compute the 'key statistics' of the dataset.
  // --------------------------------------------
  boolean computeStats (int whichCol, double[]stats)
  {
    // Two passes are needed because the deviation sums in the second pass depend on the mean from
    // the first; NaN values are skipped and not counted.
    int numRows=getNumSourceRows();
    double theSum=0;
    int mainLoopCount=0;

    // Set Min and Max values
    stats[6]=Double.MAX_VALUE;
    // Starting at the extremes lets the first valid value replace both min and max.
    stats[7]=-Double.MAX_VALUE;

    // First pass
    for (int row=0; row<numRows; ++row)
    {
      // Get the current value
      double d=getSelectedSourceData(whichCol,row);
      // If valid, update stats
      if (!Double.isNaN(d)) {
        if (d<stats[6]) stats[6]=d;
        if (d>stats[7]) stats[7]=d;
        theSum+=d;       /* increment sum */
        ++mainLoopCount; /* increment counter */
      }
    }

    stats[0]=mainLoopCount; /* valid count */

    // Check for all empty or NAs
    if (mainLoopCount<=0) {
      // With no valid values, every statistic except the count becomes NaN.
      stats[1]=Double.NaN;
      stats[6]=Double.NaN;
      stats[7]=Double.NaN;

      stats[2]=Double.NaN;
      stats[8]=Double.NaN;
      stats[9]=Double.NaN;
      stats[10]=Double.NaN;
      stats[11]=Double.NaN;

      stats[4]=Double.NaN;
      stats[3]=Double.NaN;
      stats[5]=Double.NaN;

      return false; /* Empty column */
    } /* Empty Column */

    // Generate local storage for the sorted elements
    double[] allValues=new double[mainLoopCount];

    stats[1]=theSum; /* retrieve sum */
    // theSum is reused to hold the mean from here on.
    theSum/=(double)mainLoopCount;
    stats[2]=theSum;

    // Zero out other statistics
    stats[8]=0.0;
    stats[9]=0.0;
    stats[10]=0.0;
    stats[11]=0.0;

    // Ends equal to mainLoopCount, since both passes skip the same NaN values.
    int statIndex=0;

    // Second pass.
    for (int row=0; row<numRows; ++row)
    {
      // Get the current value
      double d=getSelectedSourceData(whichCol,row);

      // If is valid, update combined metrics and store it
      if (!Double.isNaN(d)) {
        double dev=d-stats[2];
        stats[8]+=Math.abs(dev);  // summate the absolute deviation
        double d2=dev*dev;
        stats[9]+=d2;           // summate the squared deviation
        double d2s=d2*dev;
        stats[10]+=d2s;         // summate the cubed deviation
        double d2c=d2*d2;
        stats[11]+=d2c;         // summate the quadruple deviation
        allValues[statIndex]=d;
        statIndex++;
      }

    }

    // Finish off combined metrics.
    stats[8]/=(double)statIndex;
    // Standard deviation divides by n-1 while skewness and kurtosis divide by n; subtracting 3
    // gives excess kurtosis. For 1, 2, 3: mean 2, squared deviations sum to 2, deviation 1.
    if (statIndex>1) {         /* Number-1 >0 ? */
      stats[9]=Math.sqrt(stats[9]/(statIndex-1));  // Standard deviation
      // A constant column has deviation 0, so skewness and kurtosis become NaN instead of dividing
      // by zero.
      if (stats[9]>0) {
        stats[10]=stats[10]/(statIndex*stats[9]*stats[9]*stats[9]);  // Skewness
        stats[11]=stats[11]/(statIndex*stats[9]*stats[9]*stats[9]*stats[9])-3;  // Kurtosis
      } else {
        stats[10]=Double.NaN;
        stats[11]=Double.NaN;
      }
    } else {
      stats[9]=Double.NaN;
      stats[10]=Double.NaN;
      stats[11]=Double.NaN;
    }

    /*
     * Computation of the median and quartiles is why we had to sort.
     * Where a percentile falls between two values, the average of
     * the two neighbouring values is used.
     */

    // Sort the values to calculate median
    heapSort(statIndex, allValues);

    // Set the median.
    // Do Avg of two middle points IF statIndex is even.
    if ((statIndex>1)&&(statIndex%2==0)) {
      // Even count: sorted [1,2,3,4] gives (2+3)/2 = 2.5; an odd count takes the middle value, and
      // a single value is its own median.
      stats[4]=( allValues[(statIndex/2)-1]
      +allValues[statIndex/2]
      )/2.0;
    } else {
      stats[4]=allValues[statIndex/2];
    }

    // Set the quartiles. ROUGH
    if ((statIndex>1)&&(statIndex%4!=0)) {
      // For sorted [1..5]: first quartile (2+3)/2 = 2.5, third (3+4)/2 = 3.5. When the count is a
      // multiple of 4, or is 1, single elements are used instead.
      stats[3]=( allValues[statIndex/4]
      +allValues[1+(statIndex/4)]
      )/2.0;
      stats[5]=( allValues[(3*statIndex)/4-1]
      +allValues[(3*statIndex)/4]
      )/2.0;
    } else {
      stats[3]=allValues[statIndex/4];
      stats[5]=allValues[(3*statIndex)/4];
    }

    // All done!
    return true;
  }


  // Do calc.
  protected boolean calcView() {

    // Reused for every column; computeStats overwrites every entry on each call.
    double[] theStats = new double[statCount];
    int columns = getNumIndices(DataSet.diCol);
    int stats = getNumIndices(DataSet.diRow);

    for (int whichCol=0; whichCol<columns; ++whichCol) {

      // Compute stats for this dimension
      computeStats(whichCol,theStats);

      // Store the results
      for (int i=0; i<stats; i++)
        itsResultsDataSet.setData(whichCol, i, theStats[i]);

    }
    return true;
  }


}; /* End DescAnalysisViewer.java */
