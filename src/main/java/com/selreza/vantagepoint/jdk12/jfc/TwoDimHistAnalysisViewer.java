package com.selreza.vantagepoint.jdk12.jfc;

public class TwoDimHistAnalysisViewer extends TwoDimStoreResultsAnalysisViewer { 

  /**
   * Static mapping of histogram type ordinal values to a String names.
   *
   */
  String[] histogramTypeNames = {
    "Standard",
    "Root"
  };
  /**
   * Parameter to setHistogramType to turn a standard histogram where each bin 
   * will contain the count of items falling into a particular bin.
   *
   */
  public static final int htStandard = 0;
  /**
   * Parameter to setHistogramType to display signal to noise ratio.  
   * Each bin will contain the square root of the count of items falling into 
   * a particular bin.
   *
   */
   public static final int htRoot = 1;

  /**
   * Number of dimensions of this histogram.
   *
   */
  static final int numDimensions = 2;
  /**
   * The type of histogram that has been selected.
   *
   */
  int histogramType = htStandard;
  /**
   * Direction indices. rciRow is the Y axis.
   *
   * rciCol is the X axis.
   *
   */
  public static final int rciRow = 1;
  public static final int rciCol = 0;
  /**
   * Number of directions.
   *
   */
  static final int rciCount = 2;
  /**
   * Number of bins in the histogram.
   *
   * For two dimensional data, the X axis is [0], and the Y axis is [1].
   *
   */
  private int[] numBins = {
    10,10 };
  /**
   * Data column selected for each dimension.
   *
   */
  private int[] selectedColumns = new int[rciCount];


  /**
   * Min bins are either fixed or not used when NaN.
   *
   */
  private double[] minBins = {
    Double.NaN,Double.NaN  };
  /**
   * Max bins are either fixed or not used when NaN.
   *
   */
  private double[] maxBins = {
    Double.NaN,Double.NaN  };
  /**
   * Number of digits after decimal point to be displayed in bin label. Thi is 
   * only used when the option is not set to use scientific notation for bin 
   * labels.
   *
   */
  private int[] binLabelPrecisions = {
    2,2  };
  /**
   * Default tolerance used for 0 so that bins with range 0 to 0.2 with 12 bins 
   * will display 0 and not -0.0 for the first bin.
   *
   */
  private static final double ZERO_TOLERANCE = 1.0E-10;
  /**
   * Option to indicate that histogram should be based on the Selected Bin.
   *
   *  This option defines if the histogram will be based on the selected bin, 
   * or on the first bin that is visible.
   *
   * When this option is set to true, the histogram's minimum bin will be based 
   * on the minimum bin range that is selected (highlighted/marked selected).
   *
   * This option has no impact when an itsMinBins or itsMaxBins are set since 
   * these always set a fixed minumum or maximum.
   *
   */
  public static final int oiSelectedBins = 0;
  /**
   * Option to make bin lables display a scientific notation label for each bin.
   *
   * The default precision is 2 for the numeric part of the non-scientific 
   * label.
   *
   */
  public static final int oiSciBinLabel = 1;
  /**
   * Option to show empty bins as missing (NaN) values.
   *
   */
  public static final int oiMissingEmpty = 2;
  /**
   * Number of Option indicies beyond the parent class.
   *
   */
  static final int numOptions = oiMissingEmpty + 1;
  /**
   * Array of option settings.
   *
   */
  private boolean[] options = {
    true,true,false };

  public TwoDimHistAnalysisViewer(DataSet data, boolean isItsHoldOn) {
    this();
    setDataSet(data);
    if (!isItsHoldOn) {
      setHold(false);
    }
  }

  public TwoDimHistAnalysisViewer() {
  }

  protected boolean allocate() {
    int numSourceCols = getNumSourceCols();
    // The result grid is sized X by Y, matching rciCol 0 and rciRow 1.
    boolean needUpdate = setResultDataSetSize(numBins[0], numBins[1]);
    if (needUpdate) {
      for (int dim = 0; dim < rciCount; dim++) {
        // After a resize, any selected column beyond the source is wrapped by dimension. With 3
        // source columns and both selections at 5, X uses column 0 and Y uses column 1.
        if (selectedColumns[dim] >= numSourceCols) {
          selectedColumns[dim] = (numSourceCols > 0) ? dim % numSourceCols : 0;
        }
      }
    }
    return needUpdate;
  }

  public int[] setVariables(int[] variables) {
    int[] saved = (int[]) selectedColumns.clone();
    int numSourceCols = getNumSourceCols();
    // With null, X defaults to column 0 and Y to column 1. With a single source column, both use
    // column 0.
    if (variables == null) {
      if (numSourceCols > 0) {
        for (int dim = 0; dim < rciCount; dim++) {
          selectedColumns[dim] = dim % numSourceCols;
        }
      }
      else {
        // With no source columns, every dimension uses column 0.
        for (int dim = 0; dim < rciCount; dim++) {
          selectedColumns[dim] = 0;
        }
      }
    }
    else {
      // Exactly one column per dimension is required. The values are copied into the existing
      // selection array.
      if (variables.length != rciCount) {
        throw new IllegalArgumentException(
          "Incorrect number of dimensions.  Please use" + rciCount + 
          " dimensions, not " + variables.length + ".");
      }
      System.arraycopy(variables, 0, selectedColumns, 0, rciCount);
    }
    updateDataSet(rciCount,null);
    return saved;
  }

  /**
   * Set the bin count for one of the dimensions in this viewer.
   *
   * @param dim dimension index.
   * @param binCount number of bins for this dimensions.
   *
   */
  public boolean setNumBins(int dim, int binCount) {
    // Zero or negative counts and indices outside 0..rciCount-1 throw. This method never returns
    // false.
    if ((binCount > 0) && (dim >= 0) && (dim < rciCount)) {
      numBins[dim] = binCount;
      scheduleUpdate();
      return true;
    }
    else {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Set number of digits to be displayed after decimal point for one of the 
   * dimensions in this viewer.
   *
   * The default value for each dimension's bin label precision is 2.
   *
   * This setting will not be used when the option-scientific-notation option is 
   * set.
   *
   * @param dim Direction index. (rci contant)
   * @param precision Number of digits to display. (0,1,2,...)
   * @return Previous setting.
   *
   */
  public int setBinLabelPrecision(int dim, int precision) {
    if ((dim < 0) || (dim >= rciCount)) {
      throw 
      new IllegalArgumentException("Invalid rci contant.  Use one of the " +
      "rci constants defined in TwoDimHistAnalysisViewer.");
    }
    int saved = binLabelPrecisions[dim];
    // Accepted precisions are 0 through 7.
    if ((precision >= 0) && (precision < 8)) {
      binLabelPrecisions[dim] = precision;
      scheduleUpdate();
    }
    else {
      throw new IllegalArgumentException("Bin Label precision out of range");
    }
    return saved;
  }

  /**
   * Set the minimum bin for one of the dimensions in this histogram viewer.
   *
   * A Minimum bin value of NaN (Not A Number) will default to the minumum data 
   * value for the data displayed in the selected column.
   *
   * @param dim Dimension index. (rci contant)
   * @param min minimum value to be in histogram.
   *
   */
  public double setMinBin(int dim, double min) {
    if ((dim < 0) || (dim >= rciCount)) {
      throw new IllegalArgumentException("Invalid rci contant.  Use one of " +
      "the rci constants defined in TwoDimHistAnalysisViewer.");
    }
    double saved = minBins[dim];
    // Equal min and max are accepted. NaN compares false, so passing NaN throws while the maximum
    // is fixed; clear the maximum first.
    if (!Double.isNaN(maxBins[dim]) && !(min <= maxBins[dim])) {
      throw new IllegalArgumentException("The Minimum Bin must be " +
      "less than maximum");
    }
    minBins[dim] = min;
    scheduleUpdate();
    return saved;
  }

  /**
   * Set the maximum bin for one of the dimensions in this histogram viewer.
   *
   * A maximum bin value of NaN (Not A Number) will default to the maximum data 
   * value for the data displayed in the selected column.
   *
   * @param dim Dimension index. (rci contant)
   * @param max maximum value to be in histogram.
   *
   */
  public double setMaxBin(int dim, double max) {
    if ((dim < 0) || (dim >= rciCount)) {
      throw new IllegalArgumentException("Invalid rci contant.  Use one of " +
      "the rci constants defined in TwoDimHistAnalysisViewer.");
    }
    double saved = maxBins[dim];
    // Equal values are accepted. Passing NaN throws while the minimum is fixed; clear the minimum
    // first.
    if (!Double.isNaN(minBins[dim]) && !(max >= minBins[dim])) {
      throw new IllegalArgumentException("The Maximum Bin must be " +
      "greater than minimum");
    }
    maxBins[dim] = max;
    scheduleUpdate();
    return saved;
  }


  /**
   * Set the type of Histogram to be displayed.
   *
   * @param type histogram type.
   *
   */
  public boolean setHistogramType(int type) {
    // Valid types run from 0 to htRoot. A new type needs this bound raised and a case added in
    // calcView.
    if ((type < 0) || (type >= htRoot + 1)) {
      throw 
      new IllegalArgumentException("Illegal Histogram Type value. " +
      " Use one of the ht constants defined in " + 
      "TwoDimHistAnalysisViewer.");
    }
    histogramType = type;
    scheduleUpdate();
    return true;
  }

  int getNumOptions() {
    return numOptions;
  }

  boolean getOptionValue(int optionIndex) {
    // Indices below numOptions are served from this class; all others are passed to the parent.
    if ((optionIndex >= 0) && (optionIndex < numOptions)) {
      return options[optionIndex];
    }
    else {
      return super.getOptionValue(optionIndex);
    }
  }

  boolean setOptionValue(int optionIndex, boolean value) {
    if ((optionIndex >= 0) && (optionIndex < numOptions)) {
      boolean saved = options[optionIndex];
      options[optionIndex] = value;
      return saved;
    }
    else {
      return super.setOptionValue(optionIndex, value);
    }
  }

  protected boolean calcView() {
    int[] bins = new int[rciCount];
    double[] binSizes = new double[rciCount];
    double[] mins = new double[rciCount];
    double[] maxs = new double[rciCount];
    getNumSourceCols();
    int rowCount = getNumSourceRows();
    int colCount = itsResultsDataSet.getNumIndices(rciCol);
    int resRowCount = itsResultsDataSet.getNumIndices(rciRow);
    for (int dim = 0; dim < rciCount; dim++) {
      // A fixed limit (non-NaN) always wins. Otherwise oiSelectedBins chooses between the
      // selected-range calculation and the whole-column calculation.
      if (Double.isNaN(minBins[dim])) {
        if (getOptionValue(oiSelectedBins)) {
          mins[dim] = calcMinSelected(selectedColumns[dim]);
        }
        else {
          mins[dim] = calcMin(selectedColumns[dim]);
        }
      }
      else {
        mins[dim] = minBins[dim];
      }
      if (Double.isNaN(maxBins[dim])) {
        if (getOptionValue(oiSelectedBins)) {
          maxs[dim] = calcMaxSelected(selectedColumns[dim]);
        }
        else {
          maxs[dim] = calcMax(selectedColumns[dim]);
        }
      }
      else {
        maxs[dim] = maxBins[dim];
      }
      // When max is not above min, the bin size stays 0. NaN limits also land here because NaN
      // comparisons are false. With size 0 nothing is counted on that axis and its labels are not
      // rewritten.
      if (maxs[dim] > mins[dim]) {
        binSizes[dim] = (maxs[dim] - mins[dim]) / numBins[dim];
      }
      else {
        binSizes[dim] = 0;
      }
    }

    // Initialize counts.
    for (int y = 0; y < resRowCount; y++) {
      for (int x = 0; x < colCount; x++) {
        itsResultsDataSet.setData(x, y, 0.0);
      }
    }

    for (int row = 0; row < rowCount; row++) {
      for (int dim = 0; dim < rciCount; dim++) {
        bins[dim] = -1;
        double data = getSelectedSourceData(selectedColumns[dim], row);
        if (!Double.isNaN(data) &&
          (binSizes[dim] > 0)) {
          // Truncating to int picks the bin. With min 0, max 10 and 10 bins the size is 1.0, so
          // 3.7 goes to bin 3. A value equal to max belongs to the last bin, 9.
          bins[dim] = (int) ((data - mins[dim]) / binSizes[dim]);
          if (data == maxs[dim]) {
            bins[dim] = numBins[dim] - 1;
          }
          if ((bins[dim] >= numBins[dim]) || (bins[dim] < 0)) {
            // The data is outside the bin range.
            bins[dim] = -1;
          }
        }
      }
      // A source row is counted only when both its X and Y values land in a bin. Its count goes to
      // the cell at (column bin, row bin).
      if ((bins[rciCol] >= 0) 
          && (bins[rciRow] >= 0)) {
        itsResultsDataSet.setData(bins[rciCol],bins[rciRow],
          itsResultsDataSet.getData(bins[rciCol], 
          bins[rciRow]) + 1);
      }
    }
    // The root transform runs after all counting and before the empty-bin pass. Since sqrt(0) is
    // 0, empty bins are still found afterwards. For example, a count of 9 becomes 3.
    switch (histogramType) {
      case htRoot: {
        for (int y = 0; y < resRowCount; y++) {
          for (int x = 0; x < colCount; x++) {
            itsResultsDataSet.setData(x, y, Math.sqrt(itsResultsDataSet.getData(x, y)));
          }
        }
        break;
      }
    }
    if (getOptionValue(oiMissingEmpty)) {
      // Replace any empty bins with NaN.
      for (int y = 0; y < resRowCount; y++) {
        for (int x = 0; x < colCount; x++) {
          if (itsResultsDataSet.getData(x, y) == 0) {
            itsResultsDataSet.setData(x, y, Double.NaN);
          }
        }
      }
    }
    // Each label reads "start - end" for its bin, formatted with that axis's precision and
    // notation option.
    double binstart;
    if (binSizes[rciCol] > 0) {
      binstart = mins[rciCol];
      for (int x = 0; x < colCount; x++) {
        // binstart grows by repeated addition, so a start that should be 0 may come out a tiny
        // nonzero or negative value. Snapping it keeps the label from reading -0.
        if (Math.abs(binstart) < ZERO_TOLERANCE) {
          binstart = 0;
        }
        String binStartString = DoubleStringFormatterDefault.staticFormatDouble(
          binstart, getOptionValue(oiSciBinLabel),
          binLabelPrecisions[rciCol], false, false);
        String binEndString = DoubleStringFormatterDefault.staticFormatDouble(
          binstart + binSizes[rciCol], getOptionValue(oiSciBinLabel),
          binLabelPrecisions[rciCol], false, false);
        itsResultsDataSet.setLabel(rciCol, x, binStartString 
          + " - " + binEndString);
        binstart += binSizes[rciCol];
      }
    }
    if (binSizes[rciRow] > 0) {
      binstart = mins[rciRow];
      for (int y = 0; y < resRowCount; y++) {
        if (Math.abs(binstart) < ZERO_TOLERANCE) {
          binstart = 0;
        }
        String binStartString = DoubleStringFormatterDefault.staticFormatDouble(
          binstart, getOptionValue(oiSciBinLabel),
          binLabelPrecisions[rciRow], false, false);
        String binEndString = DoubleStringFormatterDefault.staticFormatDouble(
          binstart + binSizes[rciRow], getOptionValue(oiSciBinLabel),
          binLabelPrecisions[rciRow], false, false);
        itsResultsDataSet.setLabel(rciRow, y, binStartString 
          + " - " + binEndString);
        binstart += binSizes[rciRow];
      }
    }
    return true;
  }
}
