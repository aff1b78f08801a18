package com.selreza.vantagepoint.jdk12.jfc;

/** OneDimHistAnalysisViewer is a histogram class.  The application programmer
  * supplies a Dataset and OneDimHistAnalysisViewer creates a dataset of 
  * histogram values accoring to the parameters given to OneDimHistAnalysisViewer 
  * (number of bins, bin boundaryies, and the type of histogram).  
  * OneDimHistAnalysisViewer is also a DataSet containing the histogram's 
  * output.  Use OneDimHistAnalysisViewer's inherited methods (getData, setData, 
  * etc.) to read the histogram's output.*/
public class OneDimHistAnalysisViewer 
    extends TwoDimStoreResultsAnalysisViewer
{
//---------LABELS AND COMMENTS-------------------------

  /** The names to use to identify histogram types: "Standard" and "Root". */
  String histogramTypeNames[] = 
    { "Standard", "Root" };
 
  /** A constant representing a standard histogram */
  public final static int htStandard = 0;
  /** A constant representing a root histogram */
  public final static int htRoot = 1;
  /**
   * One past the last type constant; setHistogramType accepts only values below it, so it must
   * move if a type is added.
   */
  static final int htCount = htRoot + 1;

//----------------VARIABLES--------------------------
  int histogramType = htStandard;
 
  /** The flag identifying that all columns share one bin range
    * instead of each column using its own range. */
  public static final int oiEqualBins = 0;
  /** The flag identifying that bin ranges are computed from the selected data only */
  public static final int oiSelectedBins = 1;
  /** The flag identifying that bin labels should be created automatically */
  public static final int oiAutoLabel = 2;
  /** The flag identifying that bin labels use scientific notation */
  public static final int oiSciBinLabel = 3;
  /** The flag identifying that empty bins are reported as missing (NaN) */
  public static final int oiMissingEmpty = 4;
  /**
   * Must equal the length of flags; getOptionValue and setOptionValue use it to decide which
   * indices this class owns.
   */
  static final int flagCount = 5;
  /**
   * Indexed by the oi constants, so the entries must stay in constant order.
   */
  private boolean flags[] = new boolean[] 
    {false,       //oiEqualBins
     true,        //oiSelectedBins
     true,        //oiAutoLabel
     true,        //oiSciBinLabel
     false        //oiMissingEmpty
     };

 //-------BIN LABELS AND RANGES----------------
  int numBins = 10;
  /**
   * -1 means no column is chosen for bin labels; createBinLabels then falls back to the first
   * column's range or to "Bin n" names.
   */
  int binLabelVariable = -1;
  /**
   * NaN means the bound is computed from the data each time calcView runs.
   */
  double minBin = Double.NaN;
  double maxBin = Double.NaN;

//--------Label Options--------------------------
  int binLabelPrecision = 2;

//----------Constructor---for dataset--------------------
  public OneDimHistAnalysisViewer( DataSet ds, boolean heavyweight )
  {
    this();
    setDataSet( ds );
    // Sizes the results to one column per source column and numBins rows, then copies the source
    // column labels.
    allocate();
    // Only a lightweight viewer has its hold released here.
    if ( ! heavyweight )
      setHold(false);
  }


//------------ DEFAULT CONSTRUCTOR ---------------------------
  public OneDimHistAnalysisViewer()
  {
  }

//----------------------------------------------------------------
  boolean copySourceLabels()
  {
    int numSourceCols = getNumSourceCols();
    for( int i = 0; i < numSourceCols; i++ )
    {
      itsResultsDataSet.setLabel( 0, i, dataSet.getLabel(0,i) );
    }
    return true;
  }
 
//---------------------------------------------------------------- 
  protected boolean allocate()
  { 
    boolean rc = setResultDataSetSize( getNumSourceCols(), numBins );
    // The source labels can change without a resize.
    copySourceLabels();
    return rc;
  }
  

//---------------------------------------------------------------
  //set data or labels directly on the dataset instead of on the viewer
  public Object setLabel( int dimension, int index, Object value )
  {
    return itsResultsDataSet.setLabel( dimension, index, value );
  }


//----------------------------------------
  /** set and get number of bins. */
  public int setNumBins(int __numBins)
  {
    holdState.checkOkToWrite();
    int oldValue = numBins;
    // Zero or negative counts are rejected; a value equal to the current count neither reallocates
    // nor schedules an update.
    if( __numBins > 0 )
    {
      numBins = __numBins;
      if( __numBins != oldValue )
      {
        allocate();
        scheduleUpdate();
      }
      return oldValue;
    }
    else
      throw new IllegalArgumentException("The number of bins must be postivie");
  }

//--------------------------------------------------------------
  /** set minimum and maximum values measured for histogram */
  public double setMinBin(double __minBin)
  {
    assertWritable();
    double oldValue = minBin;
    // Min may equal max. NaN is accepted only while maxBin is also NaN, because NaN <= maxBin is
    // false.
    if( Double.isNaN(maxBin) || __minBin <= maxBin )
    {
      minBin = __minBin;
      scheduleUpdate();
      return oldValue;
    }
    else
      throw new IllegalArgumentException("The Minimum Bin must be less than maximum");
  }

//--------------------------------------------------------------
  public double setMaxBin(double __maxBin)
  {
    holdState.checkOkToWrite();
    double oldValue = maxBin;
    // NaN is accepted only while minBin is also NaN, because NaN >= minBin is false.
    if( Double.isNaN(minBin) || __maxBin >= minBin )
    {
      maxBin = __maxBin;
      scheduleUpdate();
      return oldValue;
    }
    else
      throw new IllegalArgumentException("The Maximum Bin must be greater than minimum");
  }
 
//----------Options-----------------------------------------
  int getNumOptions(){ return flagCount; }

  /**
   * Indices from oiEqualBins up to flagCount are kept in flags; any other index goes to the
   * superclass.
   */
  boolean getOptionValue( int index )
  {
    if( index >= oiEqualBins && index < flagCount + oiEqualBins )
    {
      return flags[index-oiEqualBins];
    }
    else
      return super.getOptionValue( index );
  }

  /**
   * Returns the previous value and schedules no update; the new value is read on the next
   * calcView.
   */
  boolean setOptionValue( int index, boolean newValue )
  {
    boolean rc = false;
    if( index >= oiEqualBins && index < flagCount + oiEqualBins )
    {
      rc = flags[index-oiEqualBins];
      flags[index-oiEqualBins] = newValue;
    }
    else
      rc = super.setOptionValue( index, newValue );
    return rc;
  }
 
//--------------------------------------------------------------------------
  /** set type of histogram */
  public int setHistogramType( int newValue )
  {
    holdState.checkOkToWrite();
    int rc = histogramType;
    if( newValue >= htStandard && newValue < htCount )
    {
      histogramType = newValue;
      scheduleUpdate();
    }
    else
      throw new IllegalArgumentException("Illegal Histogram Type value.  Use one of the ht constants defined in OneDimHistAnalysisViewer.");
    return rc;
  }

//--------------------------------------------------------------------------
  /** set the index of the source column whose bin ranges are used for bin labels */
  public int setBinLabelVariable( int newValue )
  {
    holdState.checkOkToWrite();
    int rc = binLabelVariable;
    // Only the lower bound is checked; an index at or beyond the column count makes
    // createBinLabels use another labelling rule.
    if( newValue >= 0 )
    {
      binLabelVariable = newValue;
      scheduleUpdate();
    }
    else
      throw new IllegalArgumentException("Bin Label Variable out of range");
    return rc;
  }

//--------------------------------------------------------------------------
  /** set the number decimal places used to present numeric data */
  public int setBinLabelPrecision( int newValue )
  {
    int rc = binLabelPrecision;
    // Allows 0 to 7 decimal places.
    if( newValue >= 0 && newValue < 8 )
    {
      binLabelPrecision = newValue;
      scheduleUpdate();
    }
    else
      throw new IllegalArgumentException("Bin Label precision out of range");
    return rc;
  }
 
  public int getBinLabelPrecision()
  {
    return binLabelPrecision;
  }
//---------------------------------------------------------
// calcView()
//  counts the source values into bins and stores the result.
//
  protected boolean calcView()
  {
    int numSourceRows = getNumSourceRows();
    int numSourceCols = getNumSourceCols();
    // The loops use the result size while binSize uses the field; allocate keeps the two equal.
    int numBins = getNumIndices(1);
    int numResultDataCols = getNumIndices(0);
    double binSize[] = new double[numSourceCols];
    double minVal[] = new double[numSourceCols];
    double maxVal[] = new double[numSourceCols]; 
   
  //  Use one range spanning all columns
    if( getOptionValue(oiEqualBins) )
    {
      double minValGlobal;
      if( Double.isNaN(minBin) )
      {  
        // The running minimum starts at the largest double so that the first column's value
        // replaces it.
        minValGlobal = Double.MAX_VALUE;
        for( int i = 0; i < numSourceCols; i++ )
        {  
          double tmp;
          if( getOptionValue(oiSelectedBins) )
            tmp = calcMinSelected(i);
          else
            tmp = calcMin(i);
          if( tmp < minValGlobal ) minValGlobal = tmp;
        }  
      } else
        minValGlobal = minBin;

    double maxValGlobal;
    if( Double.isNaN(maxBin) )
    {  
      maxValGlobal = (double)-Double.MAX_VALUE;
      for( int i = 0; i < numSourceCols; i++ )
      {  
        double tmp;
        if( getOptionValue(oiSelectedBins) )
          tmp = calcMaxSelected(i);
        else
          tmp = calcMax(i);
        if( tmp > maxValGlobal ) maxValGlobal = tmp;
      }
    } else
      maxValGlobal = maxBin;

    for( int i = 0; i < numSourceCols; i++ )
    {
      minVal[i] = minValGlobal;
      maxVal[i] = maxValGlobal;
      // A range of zero width or a NaN bound gives binSize 0, and that column counts nothing.
      if( maxVal[i] > minVal[i] )
        binSize[i] = (maxVal[i]-minVal[i])/this.numBins;
      else
        binSize[i] = 0;
    }

  } else
  //  Use a separate range for each column
  {
    for( int i = 0; i < numSourceCols; i++ )
    {
      if( Double.isNaN(minBin) )
      {  
        double tmp;
        if( getOptionValue(oiSelectedBins) )
          tmp = calcMinSelected(i);
        else
          tmp = calcMin(i);
        minVal[i] = tmp;
  
      } else
        minVal[i] = minBin;

      if( Double.isNaN(maxBin) )
      {  
        double tmp;
          if( getOptionValue(oiSelectedBins) )
            tmp = calcMaxSelected(i);
          else
            tmp = calcMax(i);
          maxVal[i] = tmp;
      } else  
        maxVal[i] = maxBin;
      
      if( maxVal[i] > minVal[i] )
        binSize[i] = (maxVal[i]-minVal[i])/this.numBins;
      else
        binSize[i] = 0;
    }
  }
  
//  Zero out all Column entries
  for( int j = 0; j < numBins; j++ )
  {
    for( int i = 0; i < numResultDataCols; i++ )
    {
      itsResultsDataSet.setData( i, j, 0 );
    }
  }

//  Count hits in Range for all rows
  for( int currRow = 0; currRow < numSourceRows; currRow++ )
  {
    for( int currCol = 0; currCol < numSourceCols; currCol++ )
    {
      double val = getSelectedSourceData( currCol, currRow );
      if( !Double.isNaN(val) && binSize[currCol] > 0 )
      {
        // Example: min 0, max 10, 10 bins gives binSize 1. A value of 10 computes bin 10 and is
        // clamped to bin 9, and a value of -1.5 casts to -1 and is clamped to bin 0, so
        // out-of-range values go to the edge bins.
        int currBin = (int)((val-minVal[currCol])/binSize[currCol]);
        if( currBin >= numBins ) currBin = numBins - 1;
          else
        if( currBin < 0 ) currBin = 0;
        itsResultsDataSet.setData(
         currCol, currBin, itsResultsDataSet.getData(currCol,currBin)+1 
        );
      }
    }
  }

//  Mod data for other stat types 
  switch( histogramType )
  {
  // Replaces each count with its square root; 9 hits become 3.
  case htRoot:
    for( int j = 0; j < numBins; j++ )
    {
      for( int i = 0; i < numResultDataCols; i++ )
      {
        itsResultsDataSet.setData( i, j, Math.sqrt(itsResultsDataSet.getData(i,j)));
      }
    }
    break;
  }

  // report empty bins as missing
  if( getOptionValue(oiMissingEmpty) )
  {
    // Runs after the root step, which is still correct because sqrt(0) is 0.
    for( int j = 0; j < numBins; j++ )
    {
      for( int i = 0; i < numResultDataCols; i++ )
      {
        if( itsResultsDataSet.getData(i,j) == 0 )
          itsResultsDataSet.setData(i,j,Double.NaN);
      }
    } 
  }

  createBinLabels( numResultDataCols, numBins, binSize, minVal, maxVal );

  return true;
} //calcView

//--------------------------------------------------------------------------
/** Create labels for bins */
protected void createBinLabels( int numResultDataCols, int numBins, double binSize[], double minVal[], double maxVal[] )
{
  if( getOptionValue(oiAutoLabel) )
  {
    if( binLabelVariable >= 0 && binLabelVariable < numResultDataCols &&
        binSize[ binLabelVariable ] > 0 )
    {
      // Each label is "lo - hi" with hi = lo + binSize; min 0 and binSize 2.5 give "0.00 - 2.50"
      // at precision 2.
      double currLabel = minVal[ binLabelVariable ];
      for( int j = 0; j < numBins; j++ )
      {
        String str1 = DoubleStringFormatterDefault.staticFormatDouble( 
                  currLabel, getOptionValue(oiSciBinLabel), binLabelPrecision, false, false );
        String str2 = DoubleStringFormatterDefault.staticFormatDouble( 
                  currLabel+binSize[binLabelVariable], 
                  getOptionValue(oiSciBinLabel), binLabelPrecision, false, false );
        itsResultsDataSet.setLabel(
          1, j, str1 + " - " + str2);
        currLabel += binSize[binLabelVariable];
      }
    } else
    if( (numResultDataCols == 1 && binSize[0] > 0) ||
        (!Double.isNaN(minBin) && !Double.isNaN(maxBin)) ||
        getOptionValue(oiEqualBins) )
    {
      double currLabel = minVal[ 0 ];
      for( int j = 0; j < numBins; j++ )
      {
        String str1 = DoubleStringFormatterDefault.staticFormatDouble( 
                  currLabel, getOptionValue(oiSciBinLabel), binLabelPrecision, false, false );
        String str2 = DoubleStringFormatterDefault.staticFormatDouble( 
                  currLabel+binSize[0], 
                  getOptionValue(oiSciBinLabel), binLabelPrecision, false, false );
        itsResultsDataSet.setLabel(
          1, j, str1 + " - " + str2);
        currLabel += binSize[0];
      }
    
    } else
    {
      for( int j = 0; j < numBins; j++ )
      {
        itsResultsDataSet.setLabel( 
          1, j, "Bin "+j);
      }
    } 
  }
}
} // OneDimHistAnalysisViewer
