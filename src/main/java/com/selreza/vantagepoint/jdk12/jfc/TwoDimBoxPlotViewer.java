/*
 * Draws one box plot per selected variable on a two-dimensional chart, together with the raw
 * observations as symbols or images. Each box runs from the 25th to the 75th percentile and is
 * split at the median, whiskers reach out to the 0th and 100th percentiles, and a cross marks the
 * mean. The statistics come either from sorting each variable's non-NaN values (when oiAutoCalc is
 * on) or from the observations named through setStatIndices. layoutPoints drives each pass: it
 * lays out the chart, computeStatistics fills statValues, layoutElements turns those values and
 * the observation grid into screen positions, and paintAnnotations draws from those positions. The
 * option, parameter and color arrays extend the superclass index spaces, and refreshVariables
 * sizes the shared arrays statValues, statPoints and pointGrid to match the current selection.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *  TwoDimBoxPlotViewer visualizes a data set using two dimension graphs.<p>
 *  For each selected variable a box plot of its percentiles and mean is drawn,
 *  either calculated from the data set or read from given observations.
 */
public class TwoDimBoxPlotViewer
        extends SubsetTwoDimGraphViewer {
  /** Identifies the color used to plot the box.*/
  public static final int coiBoxOutlineColor = 16;
  /** Used internally to define the last color option in the superclass. */
  static final int colorOptionEnd = 17;

  /**
   * Holds the colors for indices coiBoxOutlineColor up to colorOptionEnd; getColor and setColor
   * subtract coiBoxOutlineColor, so index 16 maps to the single black entry.
   */
  Color colorOptions[] =
      {Color.black
  };

  /**
   * Stores the values for piVarSpacing (75) and piPointSize (100), in that order; getParameter and
   * setParameter reach them by subtracting piVarSpacing from the index.
   */
  private int intOptions[] =
      {75, 100
  };
  /** Identifies the percentage of the axis the presentation uses for spacing. */
  public static final int piVarSpacing = 15;
  /**
   * Percentage scale applied to each point's status size before the point is drawn or measured; at
   * the default 100 the status size is used unchanged.
   */
  public static final int piPointSize = 16;
  /** Used internally to define the last integer option in the superclass. */
  static final int intOptionEnd = 17;

  /**
   * Defaults for oiAutoCalc and oiHorizontal, in that order, so a new viewer computes its own
   * statistics and starts horizontal. createDefaultAxes reads the second entry during
   * construction, which works because field initializers run before the constructor body.
   */
  private boolean booleanOptions[] =
      {
      true,
      true
  };
  /** When true, calculations are performed on the data set to determine which statistics to plot. */
  public static final int oiAutoCalc = 76;
  /** When true, the plot is display horizontally. */
  public static final int oiHorizontal = 77;
  /** Used internally to define the last boolean option in the superclass.*/
  static final int booleanOptionEnd = 78;
  /**
   * Row indices into statValues and statPoints; their order matches statNames.
   */
  public static final int si100Percentile = 0;
  public static final int si75Percentile = 1;
  public static final int si50Percentile = 2;
  public static final int si25Percentile = 3;
  public static final int si0Percentile = 4;
  public static final int siMean = 5;
  /**
   * Number of statistics; statIndices, statValues and statPoints all have this many rows, and
   * setStatIndices rejects arrays of any other length.
   */
  private static final int statCount = 6;
  static final String[] statNames =
      {
      "100Percentile",
      "75Percentile",
      "50Percentile",
      "25Percentile",
      "0Percentile",
      "Mean"
  };

/**
 * Observation index to read for each statistic when oiAutoCalc is off. A value of -1, or any index
 * not below the total observation count, yields NaN for that statistic, so nothing is drawn for
 * it.
 */
int[] statIndices =
  {
    -1, -1, -1, -1, -1, -1};
/**
 * Screen positions of the statistics, indexed [statistic][selected variable]; refreshVariables
 * allocates the rows and layoutElements fills them.
 */
TwoDimPoint[][] statPoints =
  new TwoDimPoint[statCount][];
/**
 * Statistic values in data units, indexed [statistic][selected variable]; computeStatistics writes
 * them and layoutElements reads them.
 */
double[][] statValues =
  new double[statCount][];

/**
 * Half the box thickness in pixels, set by layoutElements; boxes are drawn 2 * boxWidth across and
 * the arms of the mean cross reach boxWidth / 8.
 */
int boxWidth =
0;

/**
 * Screen positions of every observation, indexed [selected variable][observation], so its shape is
 * selectedCount by numObservations; it is null when there is nothing to plot.
 */
TwoDimPoint[][] pointGrid =
    (TwoDimPoint[][])
    null;

/**
 * Builds a viewer over the given data set and creates the axes again after setDataSet; when
 * makeCopy is false it also calls setHold(false).
 */
public TwoDimBoxPlotViewer(DataSet _data,
                           boolean makeCopy) {
  this();
  setDataSet(_data);
  createDefaultAxes();
  if (!makeCopy) {
    setHold(false);
  }
}

/**
 * Field initializers have already run, so createDefaultAxes sees oiHorizontal as true and puts the
 * discrete axes at indices 0 and 2.
 */
public TwoDimBoxPlotViewer() {
  createDefaultAxes();
}

/**
 * Reports mode 1 whatever type is passed.
 */
int getLegendDrawMode(int type) {
    return 1;
}

protected void initializeVariableAttributes(int i,
                                            VariableAttributes newVars) {
  // Sets option 3 on the new attributes before the superclass initializes them.
  newVars.setOption(3,
                    true);
  super.initializeVariableAttributes(i,
                                     newVars);
}

/** Returns the required size of boolean options array.*/
int getOptionCount() {
  // The count covers all superclass boolean options; the local ones occupy indices 76 and 77.
  return booleanOptionEnd;
}

boolean getOption(int option) {
  // Options 76 and 77 are served from booleanOptions at index option - oiAutoCalc; every other
  // option goes to the superclass.
  if ( (option >= oiAutoCalc) &&
      (option < booleanOptionEnd)) {
    return booleanOptions[option -
        oiAutoCalc];
  }
  else {
    return super.getOption(option);
  }
}

boolean setOptionValue(int option,
                  boolean value) {
  if ( (option >= oiAutoCalc) &&
      (option < booleanOptionEnd)) {
    // Returns the previous value; this branch stores the new value without calling updateViewer,
    // unlike setParameter and setColor.
    boolean oldValue = booleanOptions[option -
        oiAutoCalc];
    booleanOptions[option -
        oiAutoCalc] =
        value;
    return oldValue;
  }
  else {
    return super.setOptionValue(option,
                           value);
  }
}

/** Returns the required size of integer options array.*/
int getParameterCount() {
    // The count of 17 covers the superclass parameters plus piVarSpacing (15) and piPointSize
    // (16).
    return intOptionEnd;
}

public int getParameter(int option) {
  // For example, getParameter(piPointSize) reads intOptions[16 - 15], the entry that defaults to
  // 100.
  if ( (option >= piVarSpacing) &&
      (option < intOptionEnd)) {
    return intOptions[option -
        piVarSpacing];
  }
  else {
    return super.getParameter(option);
  }
}

public int setParameter(int option,
                  int value) {
  if ( (option >= piVarSpacing) &&
      (option < intOptionEnd)) {
    int oldValue = intOptions[option -
        piVarSpacing];
    intOptions[option -
        piVarSpacing] =
        value;
    // The viewer is refreshed only when the stored value actually changes.
    if (oldValue != value) updateViewer();
    return oldValue;
  }
  else {
    return super.setParameter(option,
                                value);
  }
}

/** Returns the required size of color option array.*/
int getColorCount() {
  return colorOptionEnd;
}

public Color getColor(int option) {
  if ( (option >= coiBoxOutlineColor) &&
      (option < colorOptionEnd)) {
    return colorOptions[option -
        coiBoxOutlineColor];
  }
  else {
    return super.getColor(option);
  }
}

public Color setColor(int option,
                   Color c) {
  if ( (option >= coiBoxOutlineColor) &&
      (option < colorOptionEnd)) {
    Color oldValue = colorOptions[option -
        coiBoxOutlineColor];
    colorOptions[option -
        coiBoxOutlineColor] =
        c;
    // Colors are compared by reference, so an equal Color held in a new object still triggers
    // updateViewer.
    if (oldValue != c) updateViewer();
    return oldValue;
  }
  else {
    return super.setColor(option,
                                c);
  }
}

/**
 * Sets which observations supply the six statistics when oiAutoCalc is off, in the order of the si
 * constants. A null argument resets every entry to -1, and an array whose length is not statCount
 * throws IllegalArgumentException before anything changes. The entries are copied into
 * statIndices, so later edits to the caller's array have no effect, and updateViewer then redraws
 * with the new indices.
 */
public boolean setStatIndices(int[] indices) {
  checkEditable();
  getTotalObservations();
  if (indices == null) {
    for (int i =
         0; i < statCount; i++) {
      statIndices[i] =
          -1;
    }
  }
  else {
    if (indices.length != statCount) {
      throw new IllegalArgumentException(
          "TwoDimBoxPlotViewer::SetStatIndices::Argument does not have the correct length");
    }
    System.arraycopy(indices,
                     0,
                     statIndices,
                     0,
                     statCount);
  }

  updateViewer();
  return true;
}

/**
 * Keeps the shared arrays in step with the current selection. It returns true when the superclass
 * reported a change or when any array here was reallocated.
 */
boolean refreshVariables() {
  boolean ret =
      super.refreshVariables();

  if ( (dataSet != null) &&
      (selectedCount != 0) &&
      (numObservations != 0)) {
    // Reallocates only when the grid's shape differs from selectedCount by numObservations, so the
    // existing point objects are reused across passes while the shape stays the same.
    if ( (pointGrid == null) ||
        (pointGrid[0] == null) ||
        (pointGrid.length !=
         selectedCount) ||
        (pointGrid[0].length !=
         numObservations)) {
      pointGrid =
          new TwoDimPoint[selectedCount][numObservations];

      for (int i =
           0; i < selectedCount; i++) {
        for (int j =
             0; j < numObservations; j++) {
          pointGrid[i][j] =
              new TwoDimPoint();
        }
      }

      ret =
          true;
    }
  }
  else {
    // With no data set, no selected variables or no observations, the grid is dropped, and later
    // passes skip point layout, drawing and chart objects.
    pointGrid =
        (TwoDimPoint[][])
        null;
  }

  if ( (dataSet != null) &&
      (selectedCount != 0)) {
    // Only row 0 is checked, because all statCount rows are always allocated together with the
    // same length.
    if ( (statPoints[0] == null) ||
        (statPoints[0].length !=
         selectedCount)) {
      for (int i =
           0; i < statCount; i++) {
        statPoints[i] =
            new TwoDimPoint[selectedCount];

        for (int j =
             0; j < selectedCount; j++) {
          statPoints[i][j] =
              new TwoDimPoint();
        }
      }

      ret =
          true;
    }

    if ( (statValues[0] == null) ||
        (statValues[0].length !=
         selectedCount)) {
      for (int i =
           0; i < statCount; i++) {
        statValues[i] =
            new double[selectedCount];
      }
      ret =
          true;
    }
  }
  else {
    // Without a data set or a selection, every statistic row becomes null.
    for (int i =
         0; i < statCount; i++) {
      statPoints[i] =
          (TwoDimPoint[])
          null;
      statValues[i] =
          (double[])
          null;
    }
  }

  return ret;
}

/**
 * Returns true only when axis i has an iterator that still has items after being reset; it returns
 * false when there is no iterator.
 */
boolean resetIterator(int i) {
  if ( (axisIterators != null) &&
      (axisIterators[i] != null)) {
    axisIterators[i].reset();
    return !axisIterators[i].isDone();
  }
  else {
    return false;
  }
}

/**
 *  Computes the box plot statistics for each selected variable.
 */
boolean computeStatistics() {
  int observationCount = getTotalObservations();
  double data[] = null;

  if (getOption(oiAutoCalc)) {
    // The buffer is sized to the total observation count and reused for every variable. Only its
    // first count entries, the current variable's non-NaN values, are filled and sorted, so older
    // values beyond count are never read.
    data =
        new double[getTotalObservations()];
    {
      double val;
      double sum;
      int count;
      int i;
      int j;

      for (i =
           0; i < selectedCount; i++) {
        count =
            0;
        sum =
            0.0;

        for (j =
             0; j < observationCount; j++) {
          val =
              getDataValue(getVarIndex(i),
                                  j);

          if (!Double.isNaN(val)) {
            data[count] =
                val;
            sum +=
                val;
            count++;
          }
        } // for each observation

        if (count > 0) {
          statValues[siMean][i] =
              sum / count;
          // The reads that follow take data[0] as the 0th percentile and data[count - 1] as the
          // 100th, so they rely on heapSort leaving the first count values in ascending order.
          AnalysisViewer.
              heapSort(count,
                       data);

          statValues[si0Percentile][i] =
              data[0];
          statValues[si100Percentile][i] =
              data[count - 1];

          // For the median, an even count averages the two middle values, so count 8 gives
          // (data[3] + data[4]) / 2. An odd count takes the middle value, so count 5 gives data[2]
          // and count 1 gives data[0].
          if ( (count > 1) &&
               (count % 2 == 0)) {
            statValues[si50Percentile][i] =
                (data[
                count / 2 - 1] +
                data[count / 2]) / 2;
          }
          else {
            statValues[si50Percentile][i] =
                data[count / 2];
          }

          // Quartiles average two neighbours only when count is a multiple of 4: count 8 gives a
          // 25th of (data[1] + data[2]) / 2 and a 75th of (data[5] + data[6]) / 2. Otherwise a
          // single value is picked by integer division, so count 6 gives data[1] and data[4] (18 /
          // 4 = 4).
          if ( (count > 1) &&
               (count % 4 == 0)) {
            statValues[si25Percentile][i] =
                (data[
                   count / 4 - 1] +
                 data[count / 4]) / 2;
            statValues[si75Percentile][i] =
                (data[
                   3 * count / 4 - 1] +
                 data[3 * count / 4]) / 2;
          }
          else {
            statValues[si25Percentile][i] =
                data[count / 4];
            statValues[si75Percentile][i] =
                data[3 * count / 4];
          }
        }
        else {
          // A variable with no non-NaN values gets NaN for every statistic, and layoutElements
          // then marks those statistics invalid so nothing is drawn for it.
          for (j =
               0; j < statCount; j++) {
            statValues[j][i] =
                Double.NaN;
          }
        }
      } // for each variable
    }
  }
  else {
    // Option 42 is read as separate; together with a variable's attribute option 0, it decides
    // whether that variable's values come from the axis two above the base one.
    boolean separate =
        getOption(42);

    for (int a =
         0; a < selectedCount; a++) {
      int which;

      // The base axis is 1 when horizontal and 0 otherwise, which is the continuous axis that
      // createDefaultAxes makes for each orientation; adding 2 picks its counterpart, 3 or 2.
      if (getOption(oiHorizontal)) {
        which =
            1;
      }
      else {
        which =
            0;
      }

      if (separate && getVariableAttributes(varIndices[a]).
          getOption(0)) {
        which +=
            2;
      }

      Axis axis =
          getAxis(which);

      for (int i =
           0; i < statCount; i++) {
        // Any index below 0 or not below the total observation count gives NaN instead of reading
        // the axis.
        if ( (statIndices[i] < 0) ||
            (statIndices[i] >=
             getTotalObservations())) {
          statValues[i][a] =
              Double.NaN;
        }
        else {
          statValues[i][a] =
              axis.getData(getVarIndex(a),
                           statIndices[i]);
        }
      } // for each index
    }
  }

  return true;
}

/**
 *  Recompute graph data and update.
 */
boolean layoutPoints(int width,
                          int height) {
  super.layoutPoints(width, height);
  getTotalObservations();

  double[] min =
      new double[4];
  double[] max =
      new double[4];
  int[] numObs =
      new int[4];
  int[] numVar =
      new int[4];

  // Stays false when there is no data set, in which case only layoutAxes runs.
  boolean done = false;

  if (dataSet == null) {
    layoutAxes(width, height, numObs, numVar);
  }
  else {
    // setFlipped receives the negation of oiHorizontal.
    setFlipped(!getOption(oiHorizontal));

    {
      // Any of the four axes that is discrete gets setOffsetFlags(true, false) before the layout
      // is computed.
      for (int j =
           0; j < 4; j++) {
        Axis axis =
            getAxis(j);

        if (axis instanceof DiscreteAxis) {
          ( (DiscreteAxis)
           axis).
              setOffsetFlags(true,
                             false);
        }

      }

      computeLayout(width, height, numObs, numVar);

      // Statistics are computed after computeLayout and before layoutElements, which reads
      // statValues; placing this call later would position the boxes from the previous pass's
      // values.
      computeStatistics();

      applyScales(min,
                  max,
                  numObs,
                  numVar,
                  axisMinScratch,
                  axisMaxScratch);
      prepareRegionPlacements();
      layoutElements(min,
                     max,
                     axisMinScratch,
                     axisMaxScratch);

      applyScaleToAxes(numVar, width, height);

      // Each axis renderer recalculates its thresholds only after applyScaleToAxes has set the
      // scales.
      for (int i =
           0; i < 4; i++) {
        getAxis(i).getRenderer().
            calcThresholds();
      }

    }

    done =
        true;
  }

  return done;
}

/**
 * Builds one ColumnDataIterator per axis. Each one runs over observationIndices and a column list
 * of length selectedCount, where -1 fills the slots of variables that are not on that axis.
 */
void prepareAxes() {
  if (dataSet != null) {
    boolean separate =
        getOption(42);
    int which;

    if (getOption(oiHorizontal)) {
      which =
          1;
    }
    else {
      which =
          0;
    }

    // vars is indexed by axis, reached through primaryAxes and secondaryAxes for each of the two
    // dimensions; the loops below write every entry.
    int[][] vars = new int[4][selectedCount];

    for (int i =
         0; i < 2; i++) {
      for (int j =
           0; j < selectedCount; j++) {
        int varIndex =
            varIndices[j];

        // Only on the dimension equal to which (1 when horizontal, 0 otherwise) can a variable
        // move to the secondary axis, and only when separate and its attribute option 0 are both
        // set. On the other dimension every variable stays on the primary axis.
        if (i == which) {
          if (separate &&
              getVariableAttributes(
              varIndex).getOption(0)) {
            vars[primaryAxes[i]][j] =
                -1;
            vars[secondaryAxes[i]][j] =
                varIndex;
          }
          else {
            vars[primaryAxes[i]][j] =
                varIndex;
            vars[secondaryAxes[i]][j] =
                -1;
          }
        }
        else {
          vars[primaryAxes[i]][j] =
              varIndex;
          vars[secondaryAxes[i]][j] =
              -1;
        }
      }
    }

    for (int i =
         0; i < 4; i++) {
      axisIterators[i] =
          new ColumnDataIterator(dataSet,
                                 vars[i],
                                 observationIndices);
    }
  }
}

/**
 *  Creates the default discrete and continuous axes for the current orientation.
 */
protected void createDefaultAxes() {
  // When horizontal, the discrete axes go to 0 and 2 and the continuous ones to 1 and 3; otherwise
  // this is swapped. Every discrete axis gets data dimension 0.
  if (getOption(oiHorizontal)) {
    DiscreteAxis var =
        new DiscreteAxis();
    var.setDataDimension(0);
    setAxis(0,
            var);

    DiscreteAxis rvar =
        new DiscreteAxis();
    rvar.setDataDimension(0);
    setAxis(2,
            rvar);

    setAxis(1,
            new ContinuousAxis());
    setAxis(3,
            new ContinuousAxis());
  }
  else {
    DiscreteAxis var =
        new DiscreteAxis();
    var.setDataDimension(0);
    setAxis(1,
            var);

    DiscreteAxis rvar =
        new DiscreteAxis();
    rvar.setDataDimension(0);
    setAxis(3,
            rvar);

    setAxis(0,
            new ContinuousAxis());
    setAxis(2,
            new ContinuousAxis());
  }
}

/**
 *  Computes the screen positions of the statistics and data points.
 */
boolean layoutElements(double[] min,
                      double[] max,
                      double[] scratchMin,
                      double[] scratchMax) {
  // v is the discrete axis that holds one box per variable. a and b are the continuous value axes,
  // and b serves the variables that separate and attribute option 0 send to the secondary axis,
  // the same choice computeStatistics makes when reading values manually.
  boolean horizontal = getOption(oiHorizontal);
  boolean separate =
      getOption(42);

  Axis v;
  Axis a;
  Axis b;

  if (horizontal) {
    v =
        getAxis(0); // A box for each of these
    a =
        getAxis(1);
    b =
        getAxis(3);
  }
  else {
    v =
        getAxis(1); // A box for each of these
    a =
        getAxis(0);
    b =
        getAxis(2);
  }

  TwoDimAxisRenderer vRend =
      (TwoDimAxisRenderer)
      v.getRenderer();
  TwoDimAxisRenderer aRend =
      (TwoDimAxisRenderer)
      a.getRenderer();
  TwoDimAxisRenderer bRend =
      (TwoDimAxisRenderer)
      b.getRenderer();

  if (statPoints != null) {
    {
      TwoDimAxisRenderer currentRend;
      double data;
      Axis currentAxis;

      for (int i =
           0; i < statCount; i++) {
        for (int j =
             0; j < selectedCount; j++) {
          // A variable whose position j lies outside the discrete axis range, from min to max, is
          // not placed.
          if ( (j < v.getMin()) ||
              (j > v.getMax())) {
            statPoints[i][j].
                valid =
                false;
          }
          else {
            data =
                statValues[i][j];

            if (Double.isNaN(data)) {
              statPoints[i][j].
                  valid =
                  false;
            }
            else {
              if (separate &&
                  getVariableAttributes(varIndices[j]).
                  getOption(0)) {
                currentRend =
                    bRend;
                currentAxis =
                    b;
              }
              else {
                currentRend =
                    aRend;
                currentAxis =
                    a;
              }

              // Clamp values outside the axis range to its bounds.
              if (!currentAxis.isInRange(data)) {
                // For example, with an axis running from 0 to 50, a 75th percentile of 62 is
                // placed at 50 and a value of -3 at 0, so the box is cut at the edge rather than
                // hidden.
                double axisMin =
                    currentAxis.getMin();
                if (data < axisMin) {
                  data =
                      axisMin;
                }
                else {
                  data =
                      currentAxis.getMax();
                }
              }

              // Each box is centred half a unit past its variable index, so variable 2 sits at 2.5
              // on the discrete axis. The value goes to screenY when horizontal and to screenX
              // otherwise.
              if (v.isInRange(j + .5)) {
                if (horizontal) {
                  statPoints[i][j].screenY =
                      currentRend.toPixel(data);
                  statPoints[i][j].screenX =
                      vRend.toPixel(j + .5);
                }
                else {
                  statPoints[i][j].screenX =
                      currentRend.toPixel(data);
                  statPoints[i][j].screenY =
                      vRend.toPixel(j + .5);
                }

                // A coordinate equal to Integer.MIN_VALUE is treated as not plottable and marks
                // the point invalid.
                if ( (statPoints[i][j].screenX >
                      Integer.MIN_VALUE) &&
                    (statPoints[i][j].screenY >
                     Integer.MIN_VALUE)) {
                  statPoints[i][j].
                      valid =
                      true;
                }
                else {
                  statPoints[i][j].
                      valid =
                      false;
                }

              }
              else {
                statPoints[i][j].
                    valid =
                    false;
              }

            }
          }
        }
      }

      if (selectedCount > 0) {
        // For example, a spacing of 75 with three variables spanning 600 pixels gives 75 * 600 /
        // (3 * 200) = 75, so each box is 150 pixels across, 75% of the 200 pixels each variable
        // gets. The sign is dropped for axes whose pixels run backwards, and the width never goes
        // below 1.
        boxWidth = getParameter(piVarSpacing) *
            (vRend.
             toPixel((double) selectedCount) -
             vRend.toPixel(0.0)) /
            (selectedCount *
             200);

        if (boxWidth < 0) {
          boxWidth *= -1;
        }

        if (boxWidth < 1) {
          boxWidth = 1;
        }
      }
    }
  }

  if (pointGrid != null) {
    // Every grid point starts valid. Then each axis with a valid range passes its iterator from
    // prepareAxes and the grid to its renderer's calcPoints.
    int j = 0;
    int k = 0;

    for (j =
         0; j < getNumObservations(); j++) {
      for (k =
           0; k < selectedCount; k++) {
        pointGrid[k][j].valid =
            true;
      }
    }

    for (int i =
         0; i < 4; i++) {
      Axis axis =
          getAxis(i);

      if (axis.isRangeValid()) {
        axis.getRenderer().
            calcPoints(axisIterators[i],
                       pointGrid,
                       false);
      }

    }
  }

  return true;
}

/**
 *  Paints the boxes, whiskers and means of the statistics and the data points.
 */
boolean paintAnnotations(MetaGraphicsIF g,
                        int xOff,
                        int yOff) {
  if (statPoints != null) {
    boolean horizontal = getOption(oiHorizontal);
    VariableAttributes att;

    for (int i =
         0; i < selectedCount; i++) {
      att = getVariableAttributes(
          varIndices[i]);

      // Whiskers and outlines use the box outline color, while box fills use the variable's
      // attribute color 4.
      g.setColor(getColor(
          coiBoxOutlineColor));

      // Bottom whisker
      if (statPoints[si0Percentile][i].
          valid &&
          statPoints[si25Percentile][i].
          valid) {
        g.drawLine(statPoints[si0Percentile][i].
                   screenX,
                   statPoints[si0Percentile][i].
                   screenY,
                   statPoints[si25Percentile][i].
                   screenX,
                   statPoints[si25Percentile][i].
                   screenY);
      }
      // Top whisker
      if (statPoints[si100Percentile][i].
          valid &&
          statPoints[si75Percentile][i].
          valid) {
        g.drawLine(statPoints[si100Percentile][i].
                   screenX,
                   statPoints[si100Percentile][i].
                   screenY,
                   statPoints[si75Percentile][i].
                   screenX,
                   statPoints[si75Percentile][i].
                   screenY);
      }

      // When horizontal, the box stands along screenY at the variable's screenX. One half spans
      // the 75th to the 50th percentile and the other the 50th to the 25th, each 2 * boxWidth
      // wide. If the median is invalid, a single box from the 75th to the 25th is drawn, and only
      // when both ends are valid.
      if (horizontal) {
        if (statPoints[si50Percentile][i].
            valid) {
          if (statPoints[si75Percentile][i].
              valid) {
            g.setColor(att.getColor(4));
            g.fillRect(statPoints[
                       si75Percentile][i].
                       screenX - boxWidth,
                       statPoints[
                       si75Percentile][i].
                       screenY,
                       boxWidth * 2,
                       statPoints[
                       si50Percentile][i].
                       screenY -
                       statPoints[
                       si75Percentile][i].
                       screenY);
            g.setColor(getColor(
                coiBoxOutlineColor));
            g.drawRect(statPoints[
                       si75Percentile][i].
                       screenX - boxWidth,
                       statPoints[
                       si75Percentile][i].
                       screenY,
                       boxWidth * 2,
                       statPoints[
                       si50Percentile][i].
                       screenY -
                       statPoints[
                       si75Percentile][i].
                       screenY);
          }
          if (statPoints[si25Percentile][i].
              valid) {
            g.setColor(att.getColor(4));
            g.fillRect(statPoints[
                       si50Percentile][i].
                       screenX - boxWidth,
                       statPoints[
                       si50Percentile][i].
                       screenY,
                       boxWidth * 2,
                       statPoints[
                       si25Percentile][i].
                       screenY -
                       statPoints[
                       si50Percentile][i].
                       screenY
                       );
            g.setColor(getColor(
                coiBoxOutlineColor));
            g.drawRect(statPoints[
                       si50Percentile][i].
                       screenX - boxWidth,
                       statPoints[
                       si50Percentile][i].
                       screenY,
                       boxWidth * 2,
                       statPoints[
                       si25Percentile][i].
                       screenY -
                       statPoints[
                       si50Percentile][i].
                       screenY
                       );
          }

        }
        else {
          if (statPoints[si75Percentile][i].
              valid &&
              statPoints[si25Percentile][i].
              valid) {
            g.setColor(att.getColor(4));
            g.fillRect(statPoints[
                       si75Percentile][i].
                       screenX - boxWidth,
                       statPoints[
                       si75Percentile][i].
                       screenY,
                       boxWidth * 2,
                       statPoints[
                       si25Percentile][i].
                       screenY -
                       statPoints[
                       si75Percentile][i].
                       screenY);
            g.setColor(getColor(
                coiBoxOutlineColor));
            g.drawRect(statPoints[
                       si75Percentile][i].
                       screenX - boxWidth,
                       statPoints[
                       si75Percentile][i].
                       screenY,
                       boxWidth * 2,
                       statPoints[
                       si25Percentile][i].
                       screenY -
                       statPoints[
                       si75Percentile][i].
                       screenY);
          }
        }
      }
      else {
        // Otherwise the box lies along screenX, 2 * boxWidth high and centred on screenY, with
        // halves from the 50th to the 75th and from the 25th to the 50th. The same single-box
        // fallback applies when the median is invalid.
        if (statPoints[si50Percentile][i].
            valid) {
          if (statPoints[si75Percentile][i].
              valid) {
            g.setColor(att.getColor(4));
            g.fillRect(statPoints[si50Percentile][i].
                       screenX,
                       statPoints[si50Percentile][i].
                       screenY - boxWidth,
                       statPoints[si75Percentile][i].
                       screenX -
                       statPoints[si50Percentile][i].
                       screenX,
                       boxWidth * 2);
            g.setColor(getColor(
                coiBoxOutlineColor));
            g.drawRect(statPoints[si50Percentile][i].
                       screenX,
                       statPoints[si50Percentile][i].
                       screenY - boxWidth,
                       statPoints[si75Percentile][i].
                       screenX -
                       statPoints[si50Percentile][i].
                       screenX,
                       boxWidth * 2);
          }
          if (statPoints[si25Percentile][i].
              valid) {
            g.setColor(att.getColor(4));
            g.fillRect(statPoints[si25Percentile][i].
                       screenX,
                       statPoints[si25Percentile][i].
                       screenY - boxWidth,
                       statPoints[si50Percentile][i].
                       screenX -
                       statPoints[si25Percentile][i].
                       screenX,
                       boxWidth * 2);
            g.setColor(getColor(
                coiBoxOutlineColor));
            g.drawRect(statPoints[si25Percentile][i].
                       screenX,
                       statPoints[si25Percentile][i].
                       screenY - boxWidth,
                       statPoints[si50Percentile][i].
                       screenX -
                       statPoints[si25Percentile][i].
                       screenX,
                       boxWidth * 2);
          }
        }
        else {
          if (statPoints[si75Percentile][i].
              valid &&
              statPoints[si25Percentile][i].
              valid) {
            g.setColor(att.getColor(4));
            g.fillRect(statPoints[si25Percentile][i].
                       screenX,
                       statPoints[si25Percentile][i].
                       screenY - boxWidth,
                       statPoints[si75Percentile][i].
                       screenX -
                       statPoints[si25Percentile][i].
                       screenX,
                       boxWidth * 2);
            g.setColor(getColor(
                coiBoxOutlineColor));
            g.drawRect(statPoints[si25Percentile][i].
                       screenX,
                       statPoints[si25Percentile][i].
                       screenY - boxWidth,
                       statPoints[si75Percentile][i].
                       screenX -
                       statPoints[si25Percentile][i].
                       screenX,
                       boxWidth * 2);
          }
        }
      }

      // Mean is marked with a cross
      if (statPoints[siMean][i].
          valid) {
        // The cross arms reach boxWidth / 8 in each direction, so a boxWidth of 75 gives arms of 9
        // pixels.
        g.setColor(getColor(
            coiBoxOutlineColor));
        g.drawLine(statPoints[siMean][i].
                   screenX -
                   boxWidth / 8,
                   statPoints[siMean][i].
                   screenY -
                   boxWidth / 8,
                   statPoints[siMean][i].
                   screenX +
                   boxWidth / 8,
                   statPoints[siMean][i].
                   screenY +
                   boxWidth / 8);
        g.drawLine(statPoints[siMean][i].
                   screenX +
                   boxWidth / 8,
                   statPoints[siMean][i].
                   screenY -
                   boxWidth / 8,
                   statPoints[siMean][i].
                   screenX -
                   boxWidth / 8,
                   statPoints[siMean][i].
                   screenY +
                   boxWidth / 8);

      }
    } // for each variable
  }

  TwoDimPoint cp;

  int type =
      getParameter(piPointSize);
  Color curCol, fillCol;
  int height, width;

  if (pointGrid != null) {
    // Draw each point
    for (int i =
         0; i < selectedCount; i++) {
      VariableAttributes att =
          getVariableAttributes(varIndices[i]);

      // Points are drawn only for variables whose attribute option 5 is set, and each one uses its
      // status size scaled by piPointSize.
      if (att.getOption(5)) {
        for (int j =
             0; j < numObservations;
             j++) {
          if (pointGrid[i][j].
              valid) {
            cp =
                pointGrid[i][j];
            int pointSize =
                cp.status.size * type / 100;
            // Image 0 is used for selected points and image 1 for the rest. An image is scaled to
            // pointSize percent of its own size and centred on the point.
            int imageNum =
                cp.status.selected ?
                0 : 1;
            if (att.hasImage(
                imageNum, frameCount)) {
              width =
                  pointSize *
                  att.getImageWidth(
                  imageNum, frameCount) / 100;
              height =
                  pointSize *
                  att.getImageHeight(
                  imageNum, frameCount) / 100;
              g.drawImage(
                  att.getImage(
                      imageNum, frameCount),
                  cp.screenX -
                  width / 2,
                  cp.screenY -
                  height / 2,
                  width, height, this);
            }
            else {
              curCol =
                  att.getColor(0);
              // The fill comes from the point's status when viewer option 5 is on, and from
              // attribute color 1 otherwise. Unselected points switch to attribute color 2 for the
              // outline and to a darker fill.
              if (getOption(5)) {
                fillCol =
                    cp.status.color;
              }
              else {
                fillCol =
                    att.getColor(1);
              }
              if (cp.status.selected ==
                  false) {
                curCol =
                    att.getColor(2);
                fillCol =
                    fillCol.darker();
              }

              // Symbols are 2 * pointSize / 33 pixels square and centred on the point, so a
              // pointSize of 100 gives 6 pixels, offset by 3.
              drawSymbol(g,
                          att.
                          getSymbol(),
                          cp.screenX -
                          pointSize / 33,
                          cp.screenY -
                          pointSize / 33,
                          2 * pointSize / 33,
                          2 * pointSize / 33,
                          curCol,
                          fillCol);
            }
          }
        }
      }
    }
  } // if (pointGrid)
  return true;
}

boolean paintPreview(MetaGraphicsIF g,
                    int xOff,
                    int yOff) {
  // Passes every grid point to drawLabel, which itself skips points that are invalid or unlabeled.
  if (pointGrid != null) {
    for (int j =
         0; j < numObservations; j++) {
      for (int i =
           0; i < selectedCount; i++) {
        drawLabel(g,
                  xOff,
                  yOff,
                  i,
                  j);
      }
    }
  }

  return true;
}

/**
 * p must be an int[] of at least two entries, the data-set variable and observation of a point;
 * nothing is drawn for indices not selected.
 */
void drawLabelAt(MetaGraphicsIF g,
                  int xOff,
                  int yOff,
                  Object p) {
  int[] cp =
      (int[])
      p;
  int i = 0, j = 0;

  // pointGrid takes the positions of the indices in the selected lists.
  while (i < selectedCount && varIndices[i] != cp[0]) i++;
  while (j < numObservations && observationIndices[j] != cp[1]) j++;
  // If either index is not in the current selection, its loop runs to its limit and nothing is
  // drawn. The int[] pairs built by getChartObjects have exactly this shape.
  if (i < selectedCount && j < numObservations)
    drawLabel(g, xOff, yOff, i, j);
}

/**
 *  Method for drawing a label next to a point.
 *  @param xOff int - x offset
 *  @param yOff int - y offset
 *  @param i int - index of the variable
 *  @param j int - index of the observation
 */
private void drawLabel(
    MetaGraphicsIF g,
    int xOff,
    int yOff,
    int i,
    int j) {
  // Returns without drawing when the point is invalid, or when it is not labeled and viewer option
  // 24 is off.
  if ( (!pointGrid[i][j].valid) ||
      (!pointGrid[i][j].status.labeled &&
       !getOption(24))) {
    return;
  }
  int type =
      getParameter(piPointSize);

  int width, height;

  TwoDimPoint cp =
      pointGrid[i][j];

  // width and height get the scaled marker size; the label calls receive a thirty-third of it, the
  // same half-size used for symbols when points are drawn.
  width =
      height =
      cp.status.size * type / 100;

  // Both branches draw the formatted data value and then, when getDataLabel(1, ...) returns
  // non-null, that label as well. They differ only in the position codes passed: 11 and 7 when not
  // horizontal, 13 and 14 when horizontal.
  if (!getOption(oiHorizontal)) {
    String lbl = formatPointLabel(getDataValue(
        varIndices[i],
        observationIndices[j]));

    drawLabel(g,
             cp.screenX + (0),
             cp.screenY + (0),
             width / 33,
             height / 33,
             11,
             14,
             lbl,
             3,
             getImageBox(6),
             getImageBox(6).getOption(0),
             getColor(7), xOff, yOff, 0, -1);
    Object theO =
        getDataLabel(1,
                            observationIndices[j]);

    if (theO != null) {
      drawLabel(g,
               cp.screenX + (0),
               cp.screenY + (0),
               width / 33,
               height / 33,
               7,
               14,
               theO.toString(),
               3,
               getImageBox(6),
               getImageBox(6).getOption(0),
               getColor(7), xOff, yOff, 0, -1);
    }
  }
  else {
    String lbl = formatPointLabel(getDataValue(
        varIndices[i],
        observationIndices[j]));

    drawLabel(g,
             cp.screenX + (0),
             cp.screenY + (0),
             width / 33,
             height / 33,
             13,
             14,
             lbl,
             3,
             getImageBox(6),
             getImageBox(6).getOption(0),
             getColor(7), xOff, yOff, 0, -1);
    Object theO =
        getDataLabel(1,
                            observationIndices[j]);

    if (theO != null) {
      drawLabel(g,
               cp.screenX + (0),
               cp.screenY + (0),
               width / 33,
               height / 33,
               14,
               14,
               theO.toString(),
               3,
               getImageBox(6),
               getImageBox(6).getOption(0),
               getColor(7), xOff, yOff, 0, -1);
    }
  }
}

/**
 * Writes the marker width and height into size[0] and size[1] for a type already scaled by
 * piPointSize. If the selected or unselected image exists, it is scaled to type percent; otherwise
 * the result is a symbol of 2 * type / 33, the size paintAnnotations draws.
 */
void measureMarker(
    VariableAttributes att,
    int[] size,
    boolean selected,
    int type) {
  if (selected && att.hasImage(0, frameCount)) {

    size[0] =
        type * att.getImageWidth(0, frameCount) / 100;
    size[1] =
        type * att.getImageHeight(0, frameCount) / 100;

  } else if (!selected && att.hasImage(1, frameCount)) {

    size[0] =
        type * att.getImageWidth(1, frameCount) / 100;
    size[1] =
        type * att.getImageHeight(1, frameCount) / 100;

  }
  else {
    size[0] =
        2 * type / 33;
    size[1] =
        2 * type / 33;
  }
}

AnnotationPosition getAnnotationPosition(
    int p[]) {
  int[] size =
      new int[2];
  AnnotationPosition result =
      null;
  int endX;
  int endY;
  int width;
  int height;
  int type;
  TwoDimPoint point;

  // Returns the position of the first valid grid point whose variable and observation equal p[0]
  // and p[1]. It returns null when p has fewer than two entries, there is no grid, or no matching
  // point is valid.
  if ( (p.length >= 2) &&
      (pointGrid != null) &&
      (pointGrid[0] != null)) {
    // Find the var.
    for (int i =
         0; i < getNumVariables(); i++) {
      // Find the obs.
      if (varIndices[i] == p[0]) {
        for (int cs =
             0; cs < getNumObservations();
             cs++) {
          if (observationIndices[cs] ==
              p[1] &&
              pointGrid[i][cs].valid) {
            point =
                pointGrid[i][cs];
            endX =
                point.screenX;
            endY =
                point.screenY;

            // Scales the size the same way paintAnnotations does, so the offset of half the marker
            // plus 2 pixels clears the drawn marker.
            type =
                point.status.size * getParameter(piPointSize) / 100;

            measureMarker(getVariableAttributes(
                varIndices[i]),
                          size,
                          pointGrid[i][cs].
                          status.selected,
                          type);
            width =
                size[0];
            height =
                size[1];

            // note: indicating to one corner of icon/symbol.
            result =
                new AnnotationPosition(
                endX,
                endY,
                2 + width / 2,
                2 + height / 2,
                getOption(oiHorizontal) ?
                14 :
                11);
            return result;
          }
        }

      }
    }
  }

  return null;

}

/**
 * Collects one bounding box for each valid point of the variables with attribute option 5 set.
 * Each box is centred on the point, sized by measureMarker and tagged with an int[] holding its
 * data-set variable and observation index.
 */
Vector getChartObjects() {
  int[] size =
      new int[2];
  int width;
  int height;

  Vector ret =
      new Vector();

  int[] markerSize =
      new int[2];
  VariableAttributes att;
  Rectangle chartSpace =
      new Rectangle();

  if (pointGrid != null) {
    TwoDimPoint[][] iterate =
        pointGrid;
    int zoomScale =
        getParameter(piPointSize);
    for (int i =
         0; i < selectedCount; i++) {
      att = getVariableAttributes(
          varIndices[i]);

      if (att.getOption(5)) {
        for (int j =
             0; j < numObservations;
             j++) {
          if (iterate[i][j].valid) {
            int type2 =
                iterate[i][j].status.size * zoomScale / 100;

            measureMarker(att, markerSize,
                          iterate[i][j].status.
                          selected,
                          type2);
            width =
                markerSize[0];
            height =
                markerSize[1];

            ret.addElement(
                new ChartObject(new ChartBounds(iterate[i][j].screenX -
                                         width / 2,
                                         iterate[i][j].screenY -
                                         height / 2,
                                         width, height),
                                new int[] {
                                varIndices[i],
                                observationIndices[j]}
                                ));

          }
        }
      }
    }
  } // if (iterate)
  return ret;
}

String getViewerName() {
  // Returns a fixed name that does not depend on the viewer's state.
  return "TwoDimBoxPlotViewer";
}
}
