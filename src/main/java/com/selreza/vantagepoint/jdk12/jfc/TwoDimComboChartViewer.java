/*
 * Combines bars with line series: the inherited bar-chart code lays out and paints the bars, and
 * this class adds four line axes, per-axis line iterators and screen points for a chosen subset of
 * data variables. Layout runs from refreshVariables, which sizes the point arrays, through
 * layoutPoints, which builds the line iterators and merges bar and line ranges so each axis pair
 * shares one min and max. layoutPoints then computes the line points and error points after the
 * bar geometry. Painting puts filled areas under the bars and lines, up/down bars, drop lines and
 * markers over them. Legend, hit-testing, annotation and point editing append line entries after
 * the bar entries and map positions back to data indices through lineVarIndexes and
 * observationIndices.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * The line axes sit beside the superclass's bar axes with the same indexes 0 to 3; layout gives
 * each line axis the same range as the bar axis at its index, so bar and line values are measured
 * against one range.
 */
public class TwoDimComboChartViewer extends TwoDimBarChartViewer {
  // Default attributes
  Color[] lineColors = {new Color(173, 216, 230),
                        Color.black,
                        Color.white,
                        Color.black,
                        Color.black,
                        Color.black};

  /**
   * Screen positions of the line series, indexed [line position][observation position]. It is
   * transient, so it is null after deserialization, and refreshVariables rebuilds it whenever its
   * shape differs from lineVarCount by numObservations.
   */
  transient TwoDimPoint[][]                     linePoints = null;
  /**
   * When non-null, paintSmooths returns true without calling the superclass's smoothing paint.
   */
  transient Vector   lineCache;
  /**
   * Number of used entries in lineVarIndexes; the line loops here use it as their bound, and
   * applyLineVariables and refreshVariables always update it together with the array.
   */
  int                lineVarCount = 0;      // count of plottable line variables
  int[]              lineVarIndexes = null; // map series number to variable indexes

  // Error value position.
  transient TwoDimPoint[][][]   errorPoints = new TwoDimPoint[2][][];

  /**
   * One iterator per axis index, replaced by createLineIterators on each layout with data; the
   * entries stay null until then.
   */
  DataIterator[]                lineIterators = new DataIterator[4];

  /**
   * Line axes in their current placement; setAxesSwapped refills it from defaultLineAxes, possibly
   * permuted, and getLineAxis reads from here.
   */
  private Axis[]  lineAxes = new Axis[4];
  /**
   * The axes as installed by setLineAxis, before any permutation; setAxesSwapped takes its entries
   * from here.
   */
  private Axis[]  defaultLineAxes = new Axis[4];
  /**
   * Set by setLineAxis so that the next setAxesSwapped call rebuilds lineAxes even when the swap
   * state is unchanged.
   */
  private boolean axesDirty2 = true;
  /**
   * Swap state from the last setAxesSwapped call; together with axesDirty2 it lets that method
   * skip the rebuild when nothing changed.
   */
  private boolean axesSwapped = false;

  /**
   * setDataSet runs before the line axes exist, so its loop only meets null entries; each new line
   * axis receives the data set inside setLineAxis instead. Unless doNotInitialize is true,
   * setHold(false) is called last, once the axes are in place.
   */
  public TwoDimComboChartViewer(DataSet dataSet, boolean doNotInitialize) {
    setDataSet(dataSet);
    createDefaultLineAxes();
    if(!doNotInitialize) {
      setHold(false);
    }
  }

  /**
   * Creates the four default line axes; setLineAxis hands each one whatever the dataSet field
   * holds at that moment.
   */
  public TwoDimComboChartViewer() {
    createDefaultLineAxes();
  }

  /**
   * Discrete line axes go to indexes 0 and 2 and continuous ones to 1 and 3, and option 8 is
   * switched on for all four. After a layout with data, layoutPoints overwrites option 8 on each
   * line axis with the bar axis's value.
   */
  protected void createDefaultLineAxes() {
    setLineAxis(0, new DiscreteAxis());
    setLineAxis(2, new DiscreteAxis());
    setLineAxis(1, new ContinuousAxis());
    setLineAxis(3, new ContinuousAxis());
    
    getLineAxis(0).setOption(8, true);
    getLineAxis(2).setOption(8, true);
    getLineAxis(1).setOption(8, true);
    getLineAxis(3).setOption(8, true);
  }


  /**
   * Passes the new data set to the superclass, then to every non-null line axis, and returns the
   * previous one the superclass reports. Null entries are skipped, which is the case when the
   * constructor calls this before createDefaultLineAxes.
   */
  public DataSet setDataSet(DataSet ds) {
    DataSet dsPrev = super.setDataSet(ds);
    for (int ai=0; ai<4; ai++) {
      Axis axis = getLineAxis(ai);
      if(axis != null) {
        axis.setDataSet(ds);
      }
    }
    return dsPrev;
  }

  /**
   * Turns on variable options 4 and 5, the flags paintAnnotations reads to draw a line and markers
   * for a series. This happens before delegating, so any value the superclass assigns to either
   * option takes precedence.
   */
  protected void initializeVariableAttributes(int vi, VariableAttributes va) {
    va.setOption(4, true);
    va.setOption(5, true);
    super.initializeVariableAttributes(vi, va);
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Variable management.
  ///////////////////////////////////////////////////////////////////////////////
  void reset() {
    // Null passed to the boolean overload selects every variable as a line series (see its null
    // branch); the superclass then resets its own state.
    setLineVariables((boolean[])null);
    super.reset();
  }
  /**
   * Delegates directly to applyLineVariables, which drops out-of-range indexes, clears the
   * selection on null and returns the previous index array.
   */
  public int[] setLineVariables(int[] viva) {
    return applyLineVariables(viva);
  }
  /**
   * Turns a per-variable mask into an index list. The mask length must equal getTotalVariables()
   * or IllegalArgumentException is thrown; null selects all variables, and a mask with no true
   * entry becomes null and clears the selection. For example, 4 variables and
   * {true,false,true,false} give {0,2}.
   */
  public int[] setLineVariables(boolean[] vasa) {
    int[] viva = null;
    int vn;
    // The total variable count is read inside a setReadHold(true)/setReadHold(false) bracket, the
    // same one applyLineVariables uses.
    setReadHold(true);
    vn = getTotalVariables();
    setReadHold(false);
    int count = 0;
    if(vasa!=null) {
      if (vasa.length!=vn) {
        throw new IllegalArgumentException( "TwoDimComboChartViewer::SetVariables::Argument has incorrect length");
      } else {
        // User's attribute array provided
        for (int vi=0; vi<vn; vi++) {
          // The first pass only counts, so that the second pass can fill an array of exactly that
          // size.
          if(vasa[vi]) {count++;}
        }       
        if(count>0) {
          viva = new int[count];
          count = 0;
          for (int vi=0; vi<vn; vi++) {
            if(vasa[vi]) {viva[count] = vi; count++;}
          }       
        } else {
          viva = null;
        }
      }
    } else { 
      // No attribute array provided: use all variables
      viva = new int[vn];
      for (int vi=0; vi<vn; vi++) {viva[vi] = vi;}
    }
    return applyLineVariables(viva);
  }
  /**
   * Installs a new line selection and returns the previous lineVarIndexes array, which is null if
   * there was none. checkEditable runs before any field changes. Entries outside 0..vn-1 are
   * dropped and order and duplicates are kept: with 5 variables, {3,-1,7,3} becomes {3,3} with
   * lineVarCount 2. A null argument or an empty result sets the count to 0 and the indexes to
   * null.
   */
  int[] applyLineVariables(int[] viva) {
    checkEditable();

    int vn;
    setReadHold(true);
    vn = getTotalVariables();
    setReadHold(false);
    
    // Apply selected variables
    int vaii=0, count=0;
    int[] vi_out = null;
    // Captured before any change so that the caller receives the selection being replaced.
    int[] vi_old = lineVarIndexes;
    if(viva==null) {
      lineVarCount = 0;
      lineVarIndexes = null;
    } else { 
      // Count them.
      for (vaii=0; vaii<viva.length; vaii++) {
        if(viva[vaii]>=0 && viva[vaii]<vn) {
          count++;
        }
      }

      if(count>0) {
        vi_out = new int[count];
        int fi = 0;
        for (vaii=0;vaii<viva.length;vaii++) {
          if(viva[vaii]>=0 && viva[vaii]<vn) {
            vi_out[fi] = viva[vaii];
            fi++;
          }
        }
        lineVarIndexes = vi_out;
        lineVarCount = fi;
      } else {
        lineVarCount = 0;
        lineVarIndexes = null;
      }
    }
    // Reached on every branch, including clearing, so the view refreshes after any change of
    // selection.
    updateViewer();
    
    return vi_old;
  }
   
  ///////////////////////////////////////////////////////////////////////////////
  // Axis management.
  ///////////////////////////////////////////////////////////////////////////////
  public void setLineAxis(int ai, Axis line_axis) {
    // The upper bound comes from getAxisCount(), whereas getLineAxis checks against the fixed size
    // 4 of the arrays.
    if (ai<0 || ai >= getAxisCount()) { 
      throw new IllegalArgumentException("TwoDimComboChartViewer::setLineAxis::'ai' is out of range");
    } else {
      // Both arrays receive the axis so it is usable at once; the dirty flag makes the next
      // setAxesSwapped rebuild lineAxes from defaultLineAxes, which may move the axis to another
      // index.
      axesDirty2 = true;
      defaultLineAxes[ai] = line_axis;
      lineAxes[ai] = line_axis;
      if(line_axis!=null) {
        // The axis is placed with the orientation and side of index ai and given its own
        // TwoDimAxisRenderer, the type later layout code casts line renderers to. A null axis is
        // stored but not set up.
        line_axis.setup(this, ai, axisOrientations[ai], axisSides[ai], new TwoDimAxisRenderer(this, line_axis));
        line_axis.setDataSet(dataSet);
      }
    }
  }
  /**
   * Returns the axis now placed at ai (after any swap), which may be null; throws
   * IllegalArgumentException outside 0..3.
   */
  Axis getLineAxis(int ai) {
    if (ai<0 || ai >= 4) { 
      throw new IllegalArgumentException("TwoDimComboChartViewer::getLineAxis::'ai' is out of range");
    } else {
      return lineAxes[ai];
    }
  }
  /**
   * Rebuilds lineAxes when the swap state changes or after setLineAxis. When swapped, position i
   * takes the default axis at orthogonalAxisIndices[i], otherwise the one at i. Either way the
   * axis is re-placed with the orientation and side of position i. layoutPoints calls this with
   * the same flag it passes to setFlipped.
   */
  void setAxesSwapped(boolean swapped) {
    if(axesSwapped!=swapped || axesDirty2) {
      for (int i=0; i<4; i++) {
        int ai2;
        if(swapped) {
          ai2 = orthogonalAxisIndices[i];
        } else {
          ai2 = i;
        }
        lineAxes[i] = defaultLineAxes[ai2];
        lineAxes[i].setPlacement(i, axisOrientations[i], axisSides[i]);
      }
    }

    // Stored even when no rebuild happened, so repeating the call with the same value does nothing
    // unless axesDirty2 is set.
    axesSwapped = swapped;
  }
  int getLineVarCount() {return lineVarCount;}
  /**
   * Returns the variable index of line position lvi; throws IllegalArgumentException outside
   * 0..lineVarCount-1.
   */
  int getLineVarIndex(int lvi) {
    if (lvi<0 || lvi>=lineVarCount) {
      throw new IllegalArgumentException("TwoDimComboChartViewer::GetLineVarIndex::"+" 'vi' out of range");
    }
    return lineVarIndexes[lvi];
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Axis Layout
  ///////////////////////////////////////////////////////////////////////////////
  boolean refreshVariables() {
    // vn bounds the line indexes checked below; the superclass result seeds refreshed, which this
    // method only ever sets to true, never back to false.
    int vn = getTotalVariables();

    boolean refreshed = super.refreshVariables();

    // Assign Line Variable Indexes
    // 
    if(getOption(oiAutoIncludeLineVariables)) {
      // Assign them all
      lineVarCount = vn;
      // With automatic inclusion every variable becomes a line in index order, replacing any
      // explicit selection. refreshed becomes true whenever there is at least one variable, even
      // if the selection did not change.
      if(lineVarCount>0) {
        lineVarIndexes = new int[lineVarCount];
        for (int vi=0; vi<lineVarIndexes.length; vi++) {
          lineVarIndexes[vi] = vi;          
        }
        refreshed = true;
      } else {
        // With no variables the array is empty rather than null, so later loops over
        // lineVarIndexes.length still run safely over nothing.
        lineVarIndexes = new int[0];
      }
    } else {
      // Without automatic inclusion the current selection is checked against the current variable
      // count; for example {0,4,2} with 3 variables becomes {0,2} with count 2.
      if(lineVarCount>0) {
        // Reevaluate the current vector: check to ensure variable exists, etc.
        int count = 0;
        for (int vi=0; vi<lineVarIndexes.length; vi++) {
          if(lineVarIndexes[vi]>=0 && lineVarIndexes[vi]< vn) {
            count++;
          }
        }
        // Only a changed count causes a rebuild, so a selection whose entries are all in range is
        // kept as it is.
        if(count != lineVarCount) {
          if(count>0) {
            int[] viva = new int[count];
            int fi=0;
            for (int vi=0; vi<lineVarIndexes.length; vi++) {
              if(lineVarIndexes[vi]>=0 && lineVarIndexes[vi]< vn) {
                viva[fi] = lineVarIndexes[vi];
                fi++;
              }
            }
            lineVarIndexes = viva;
            lineVarCount = fi;
          } else {
            lineVarIndexes = new int[0];
            lineVarCount = 0;
          }
          refreshed = true;
        }
      } else {
        // An empty or cleared selection is normalised to an empty array.
        lineVarIndexes = new int[0];
      }
    }

    // allocate storage for each line
    //
    if(dataSet==null || lineVarCount==0) {
      // With no data or no lines the points become a 0x0 array and both error arrays are dropped,
      // so postProcessLayout and paintErrorBars loop over zero lines.
      linePoints = new TwoDimPoint[0][0];
      for (int ai=0; ai<2; ai++) {
        errorPoints[ai] = null;
        errorPoints[ai] = null;
      }
    } else if(linePoints==null || linePoints.length==0 || linePoints[0]==null || linePoints.length!=lineVarCount || linePoints[0].length != numObservations) {
      // Reallocated only when the shape changed; 2 lines over 10 observations give 20 new
      // TwoDimPoint objects. The error arrays get the same shape, but their entries stay null
      // until postProcessLayout creates them. When the shape matches, the existing arrays are
      // reused.
      linePoints = new TwoDimPoint[lineVarCount][numObservations];
      for (int i=0; i<lineVarCount; i++) {
        for (int j=0; j<numObservations; j++) {
          linePoints[i][j] = new TwoDimPoint();
        }
      }
      errorPoints[0] = new TwoDimPoint[lineVarCount][numObservations];
      errorPoints[1] = new TwoDimPoint[lineVarCount][numObservations];

      refreshed = true;
    }
    return refreshed;
  }

  /**
   * Computes the bar and line axis ranges together so they share one scale. Order matters: the
   * axes are prepared and the line iterators built before any calculate, ranges are merged before
   * layoutAxes, and ticks are adjusted afterwards with the offsets layoutAxes received as
   * axisOffsetOut. Returns true.
   */
  boolean layoutLineAxes(int layoutWidth, int layoutHeight, int[] axisPoint, int[] axisOffsetOut) {

    prepareAxes();

    createLineIterators();

    // Without bar variables the bar axes use the line iterators.
    if(varIndices==null || varIndices.length==0) {
      // The arrays then share the same iterator objects, so the bar-axis calculations below see
      // the line data.
      for(int ii=0; ii<4; ii++) {
        axisIterators[ii] = lineIterators[ii];
      }
    }

    // Compute the extents of both the bar axis and the line axis.
    for (int ai=0; ai<4; ai++) {
      if(isAxisEnabled(ai)) {
        Axis axis = getAxis(ai);
        
        // Each axis of a pair gets the same settings from the viewer's options 84, 81 and 77
        // before calculating, so the results computeAxisRanges2 merges are comparable.
        if(axis instanceof DiscreteAxis) {
          ((DiscreteAxis)axis).setOffsetFlags(getOption(84), false);
        } else if(axis instanceof ContinuousAxis) {
          ((ContinuousAxis)axis).setPercent(getOption(81));
          ((ContinuousAxis)axis).setStacked(getOption(77));
        }
        axis.calculate(axisIterators[ai]);

        Axis lineAxis = getLineAxis(ai);

        if(lineAxis instanceof DiscreteAxis) {
          ((DiscreteAxis)lineAxis).setOffsetFlags(getOption(84), false);
        } else if(lineAxis instanceof ContinuousAxis) {
          ((ContinuousAxis)lineAxis).setPercent(getOption(81));
          ((ContinuousAxis)lineAxis).setStacked(getOption(77));
        }
        lineAxis.calculate(lineIterators[ai]);

      }
    }

    // Apply automatic and requested minimums and maximums
    computeAxisRanges2();

    // Lays out the axes with the merged ranges just set on them.
    layoutAxes(layoutWidth, layoutHeight, axisPoint, axisOffsetOut);

    adjustAxisTicks(axisOffsetOut);

    // Runs last, on the mins and maxs after tick rounding.
    alignOrigin(axisMins, axisMaxs);

    return true;
  }

  /**
   * Runs the full layout for one frame and returns true only when a data set exists; without one,
   * only the axes are laid out and no points are computed.
   */
  boolean layoutPoints(int layoutWidth, int layoutHeight) {
    int[] axisPoint = new int[4];
    int[] axisOffsets = new int[4];
    int[] origin = new int[2];
    boolean laidOut = false;
    layoutBoxes();
    buildPlot();
    if(dataSet==null) {
      layoutAxes(layoutWidth, layoutHeight, axisPoint, axisOffsets);
    } else {
      // Both calls receive the negation of option 79, so the bar axes and the line axes get the
      // same flag.
      setFlipped(!getOption(79));
      setAxesSwapped(!getOption(79));
      // Each line axis takes option 8 from the bar axis at the same index, overriding the defaults
      // from createDefaultLineAxes.
      for (int ai=0; ai<4; ai++) {
        lineAxes[ai].setOption(8, getAxis(ai).getOption(8));
      }
      layoutLineAxes(layoutWidth, layoutHeight, axisPoint, axisOffsets);
      updateThreeDimOffset();
      updateShadowOffset();
      // After updateThreeDimOffset, both renderers of each index receive the same depth, and
      // scratchMin stores the offset layout produced for that bar axis.
      for (int ai=0; ai<4; ai++) {
        ((TwoDimAxisRenderer)getAxis(ai).getRenderer()).setThreeDimOffset(threeDimDepthPixels);
        ((TwoDimAxisRenderer)getLineAxis(ai).getRenderer()).setThreeDimOffset(threeDimDepthPixels);
        getAxis(ai).scratchMin = axisOffsets[ai];
      }
      applyScales(axisMins, axisMaxs, axisPoint, axisOffsets, axisMinScratch, axisMaxScratch);
      prepareRegionPlacements();
      // Fills linePoints before the bars; postProcessLayout below reads those points, so it has to
      // come after this call.
      computeBarGeometry(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
      // postProcessLayout places the error points of the line variables.
      if(getOption(71)) {
        // Error points are positioned only while option 71 is on; otherwise errorPoints keeps its
        // earlier contents.
        postProcessLayout(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
      }
      for (int ai=0; ai<4; ai++) {
        if(isAxisEnabled(ai)) {
          getAxis(ai).getRenderer().calcAxis();
          getLineAxis(ai).getRenderer().calcAxis();
        }
      }
      // Thresholds are computed for all four bar axes, enabled or not, while calcAxis and
      // prepareTicks run only for enabled axes.
      for (int ai=0; ai<4; ai++) {
        getAxis(ai).getRenderer().calcThresholds();
      }
      for (int ai=0; ai<4; ai++) {
        if(isAxisEnabled(ai)) {
          getAxis(ai).prepareTicks(axisOffsets[ai], layoutWidth, layoutHeight);
        }
      }
      // With option 34 off the smooth curves are set to null, so no curve from an earlier layout
      // is painted.
      if(getOption(34)) {
        computeSmoothCurves(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
      } else {
        smoothCurves = null;
      }
      laidOut = true;
    }
    return laidOut;
  }

  /**
   * After the superclass applies its scales, each line renderer takes its scale from startOffsets
   * and its origin from endOffsets at its index. layoutPoints passes axisMinScratch and
   * axisMaxScratch here, the same arrays it later gives computeBarGeometry. Returns true whatever
   * the superclass returns.
   */
  boolean applyScales(double[] mins, double[] maxs, int[] axisPoint, int[] axisOffsets, double[] startOffsets, double[] endOffsets) {
    super.applyScales(mins, maxs, axisPoint, axisOffsets, startOffsets, endOffsets);
    for (int ai=0; ai<4; ai++) {
      TwoDimAxisRenderer renderer = (TwoDimAxisRenderer)getLineAxis(ai).getRenderer();
      renderer.setScale(startOffsets[ai]);
      renderer.setOrigin(endOffsets[ai]);
    }
    return true;
  }

  /**
   * Rounds each enabled axis range out to whole displayed increments and writes the result to both
   * the bar axis and the line axis of that index. Rounding needs axis option 20 on, option 14 off
   * and a non-NaN increment. Example: 5..41 with increment 10 becomes 0..50. Since ceil(3.6)=4
   * ticks is fewer than the 5 after rounding, the max is pulled back to 40 when the axis range is
   * more than 1% narrower than the data range.
   */
  void adjustAxisTicks(int[] client_axis_offsets) {
    if(dataSet!=null) {
      for (int ai=0; ai<4; ai++) {
        if(isAxisEnabled(ai)) {
          getAxis(ai).resetDisplayedInc(client_axis_offsets[ai], axisMins[ai], axisMaxs[ai]);
          // Refine the range so that the minimum and maximum fall on whole increments.
          if (getAxis(ai).getOption(20) && !getAxis(ai).getOption(14)) {
            double increment = getAxis(ai).getDisplayedInc();
            if(!Double.isNaN(increment)) {
              double axisMax2 = axisMaxs[ai];
              // Tick count before rounding; it is compared below with the count after rounding to
              // see whether rounding up the maximum added a whole extra increment, as in 3.6
              // versus 5.
              double ticksButton = ((axisMaxs[ai]-axisMins[ai])/increment);
              axisMins[ai] = (double)Math.floor((axisMins[ai])/increment)*increment;
              axisMaxs[ai] = (double)Math.ceil((axisMaxs[ai])/increment)*increment;
              double ticksTop = ((axisMaxs[ai]-axisMins[ai])/increment);
              int ticks_floored = (int)Math.ceil(ticksButton);
              int ticks_ceiled = (int)Math.round(ticksTop);
              if(ticks_floored < ticks_ceiled) {
                double range_requested = Math.abs(getAxis(ai).getMax()-getAxis(ai).getMin());
                double range_orig = Math.abs(getAxis(ai).getDataMax()-getAxis(ai).getDataMin());
                // A zero data range makes this ratio NaN or negative infinity, so the maximum is
                // not pulled back in that case.
                if(((range_orig - range_requested)/range_orig)>0.01) {
                  axisMaxs[ai] = (double)Math.floor((axisMax2)/increment)*increment;
                }
              }
            }
          }
          getAxis(ai).setRange(axisMins[ai], axisMaxs[ai]);
          getLineAxis(ai).setRange(axisMins[ai], axisMaxs[ai]);
        }
      }
    }
  }
  void computeAxisRanges2() {
    if(dataSet!=null) {
      for (int i=0; i<4; i++) {
        if (isAxisEnabled(i)) {
          // The bar axis's displayed range is copied to the line axis before the line axis
          // computes its own min and max.
          getAxis(i).copyDisplayedRangeTo(getLineAxis(i));
          double[] minMax = getAxis(i).calcMinMax(axisIterators[i]);
          double[] minMaxLine = getLineAxis(i).calcMinMax(lineIterators[i]);

          // IndexIterators are stateful.
          axisIterators[i].reset();

          // If the bar-chart min & max are identical make sure that there is a difference between them
          if(minMax[0]==minMax[1] && getAxis(i).getOption(20) && !axisIterators[i].isDone()) {
            minMax[1]+=1.0;
          }
          lineIterators[i].reset();
          // If the line-chart min & max are identical make sure that there is a difference between them
          if(minMaxLine[0]==minMaxLine[1] && getAxis(i).getOption(20) && !lineIterators[i].isDone()) {
            minMaxLine[1]+=1.0;
          }

          // A valid requested minimum is always used. Otherwise the smaller of the two minimums
          // is used, ignoring an axis without data.
          if(!Double.isNaN(getAxis(i).requestedMin) && !(getAxis(i).requestedMin>getAxis(i).requestedMax)) {
            // A NaN requestedMax does not block this branch: a comparison with NaN is false, so
            // only the requested min's own NaN test decides.
            axisMins[i] = getAxis(i).requestedMin;
          } else if(minMax[0]>minMaxLine[0]) {
            // The bar minimum is the larger one, so the line minimum wins unless the line iterator
            // has no data.
            if(lineIterators[i].isDone()) {
              axisMins[i] = minMax[0];
            } else {
              axisMins[i] = minMaxLine[0];
            }
          } else {
            // Otherwise the bar minimum wins unless the bar iterator has no data.
            if(axisIterators[i].isDone()) {
              axisMins[i] = minMaxLine[0];
            } else {
              axisMins[i] = minMax[0];
            }
          }

          // A valid requested maximum is always used. Otherwise the larger of the two maximums
          // is used, ignoring an axis without data.
          if(!Double.isNaN(getAxis(i).requestedMax) && !(getAxis(i).requestedMin>getAxis(i).requestedMax)) {
            // As for the minimum, a NaN requestedMin does not prevent a valid requested max from
            // being used.
            axisMaxs[i] = getAxis(i).requestedMax;
          } else if(minMax[1]<minMaxLine[1]) {
            // The line maximum is the larger one, so it wins unless the line iterator has no data.
            if(lineIterators[i].isDone()) {
              axisMaxs[i] = minMax[1];
            } else {
              axisMaxs[i] = minMaxLine[1];
            }
          } else {
            if(axisIterators[i].isDone()) {
              axisMaxs[i] = minMaxLine[1];
            } else {
              axisMaxs[i] = minMax[1];
            }
          }

          getAxis(i).setRange(axisMins[i], axisMaxs[i]);
          getLineAxis(i).setRange(axisMins[i], axisMaxs[i]);
        }
      }
    }
  }

  /**
   * An axis counts as painted if the superclass paints it or its line iterator yields at least one
   * value. The iterator is reset first because the range passes may have consumed it; null
   * iterators, as before the first layout with data, give false.
   */
  boolean isAxisPainted(int ai) {
    boolean painted = super.isAxisPainted(ai);
    if(painted) return painted;

    if(lineIterators!=null) {
      if (lineIterators[ai]!=null) {
        lineIterators[ai].reset();
        return !lineIterators[ai].isDone();
      }
    }
    return false;
  }
  //
  // Compute the line iterators. Each line variable is placed either on the primary
  // or on the secondary axis of each dimension.
  //
  void createLineIterators() {
    // For each dimension and line, the variable index goes into exactly one of that dimension's
    // primary and secondary axis rows, with -1 in the other. The secondary row is used only in the
    // dimension option 79 selects (1 when set, 0 otherwise), and only when option 42 and the
    // variable's option 0 are on and option 77 without option 43 is not the case. Each of the four
    // iterators then walks its row over observationIndices.
    if(dataSet!=null) {
      boolean role_from_variable = getOption(42);
      boolean stacked = getOption(77);
      boolean secondary_stacked = getOption(43);
      int primaryDimension;
      if(getOption(79)) {
        primaryDimension = 1;
      } else {
        primaryDimension = 0;
      }
      // Rows are axis indexes and columns are line positions, matching the line order of
      // linePoints.
      int[][] varIndexes      = new int[4][lineVarCount];

      for (int dimension = 0; dimension<2; dimension++) {
        for (int vw=0; vw<lineVarCount; vw++) {
          int vi = lineVarIndexes[vw];

          // The dimension that is not primary always uses the primary axis, and so does stacked
          // mode without option 43.
          if((stacked && !secondary_stacked) || (dimension!=primaryDimension)) {
            // Place it on the primary axis only
            varIndexes[primaryAxes[dimension]][vw] = vi;
            varIndexes[secondaryAxes[dimension]][vw] = -1;
          } else if(role_from_variable && getVariableAttributes(vi).getOption(0)) {
            // Variable is assigned to the secondary axis
            varIndexes[primaryAxes[dimension]][vw] = -1;
            varIndexes[secondaryAxes[dimension]][vw] = vi;
          } else {
            varIndexes[primaryAxes[dimension]][vw] = vi;
            varIndexes[secondaryAxes[dimension]][vw] = -1;
          }
        }
      }

      for(int ii=0; ii<4; ii++) {
        // New iterators are created on each layout, so no iteration position carries over from an
        // earlier frame.
        lineIterators[ii] = new ColumnDataIterator(dataSet, varIndexes[ii], observationIndices);
      }
    }
  }

  /**
   * Computes the line points before delegating the bars: every point first becomes valid, then
   * each line axis with a valid range has its renderer fill linePoints from that axis's iterator.
   * Returns the superclass result for the bar geometry.
   */
  boolean computeBarGeometry(double[] axisMins, double[] axisMaxs, double[] axisMinScratch, double[] axisMaxScratch) {

    // Set all to true. The renderer marks the points that cannot be computed.
    //
    for(int i=0; i<linePoints.length; i++) {
      for(int j=0; j<linePoints[i].length; j++) {
        linePoints[i][j].valid = true;
      }
    }

    // Compute the line points

    for (int ai=0; ai<4; ai++) {
      Axis axis = getLineAxis(ai);
      if(axis.isRangeValid()) {
        axis.getRenderer().calcPoints(lineIterators[ai], linePoints, false);
      }
    }

    return super.computeBarGeometry(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
  }
  /**
   * Delegates unchanged to the superclass.
   */
  boolean computeSmoothCurves(double[] axisMins, double[] axisMaxs, double[] axisMinScratch, double[] axisMaxScratch) {
    return super.computeSmoothCurves(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
  }
  // Places the error points of the lines on their value axis: [0] the minus end (variable option 9)
  // and [1] the plus end (option 8), each as far from the point as the error is from the value.
  boolean postProcessLayout(double[] axisMins, double[] axisMaxs, double[] axisMinScratch, double[] axisMaxScratch) {
    // Option 79 chooses the value direction: when set, offsets go to screenY and the value axis is
    // 1 or 3; when clear, offsets go to screenX and the axis is 0 or 2.
    boolean vertical = getOption(79);
    for (int vi=0; vi<lineVarCount; vi++) {
      VariableAttributes va = getVariableAttributes(lineVarIndexes[vi]);
      // 2 is added when the line is routed to the secondary axis by the same test
      // createLineIterators uses; for example option 79 on with such a line gives axis 3.
      int ai = (vertical ? 1 : 0) + (getOption(42) && va.getOption(0) && !(getOption(77) && !getOption(43)) ? 2 : 0);
      TwoDimAxisRenderer renderer = (TwoDimAxisRenderer)getLineAxis(ai).getRenderer();
      for (int oi=0; oi<numObservations; oi++) {
        // Three entries of range are used: [1] is the reference the offsets are measured from, and
        // [0] and [2] are the ends for e=0 and e=1.
        double[] range = getRangeValues(va, new int[] {lineVarIndexes[vi], observationIndices[oi]});
        for (int e=0; e<2; e++) {
          // Error point objects are created on first use, because refreshVariables allocates only
          // the arrays.
          if(errorPoints[e][vi][oi]==null) {errorPoints[e][vi][oi] = new TwoDimPoint();}
          TwoDimPoint ep = errorPoints[e][vi][oi];
          ep.valid = linePoints[vi][oi].valid && va.getOption(9-e) && !Double.isNaN(range[2*e]);
          // d is the pixel distance from the reference value to the error end on that renderer; a
          // reference at pixel 100 and an end at 120 give d=20, so the error point lies 20 pixels
          // from the line point along the value direction only.
          int d = renderer.toPixel(range[2*e]) - renderer.toPixel(range[1]);
          ep.screenX = linePoints[vi][oi].screenX + (vertical ? 0 : d);
          ep.screenY = linePoints[vi][oi].screenY + (vertical ? d : 0);
        }
      }
    }
    return true;
  }

  ////////////////////////////////////////////////////////////////////////////////////
  // Render this block
  boolean paintAnnotations(MetaGraphicsIF g, int pass, int print_prefs) {
    // Paints in layers: the filled areas of option 3 variables and their 3D sides first, then the
    // bars through the superclass. On top come the lines of option 4 variables, the up/down bars,
    // the drop lines and the option 5 markers. Bars therefore cover areas but never lines or
    // markers. Returns true.
    boolean status = false;

    int[] xPoints         = null;
    int[] yPoints = null;
    int xOffset=0, yOffset=0;
    boolean flip_origin = false;
    boolean draw_3d     = getOption(76);
    boolean gen_curves  = getOption(40);
    boolean rightAxis_flipped = getOption(79);
    boolean rightStackedMode = getOption(43);
    boolean shareLineAxes = getOption(42);
    if(draw_3d) {
      xPoints = new int[5];
      yPoints = new int[5];
      // Parameter 18 is clamped to 0..180 and turned into 90 minus itself, so angleDegrees lies in
      // -90..90. Example: 30 gives 60 degrees, and a depth of 20 pixels gives xOffset (int)(20*cos
      // 60) = 10 and yOffset (int)(20*sin 60) = 17 with option 79 off; with it on the two swap.
      int degrees = getParameter(18);
      if(degrees<0){degrees=0;}
      if(degrees>180) {degrees=180;}
      int angleDegrees = 90-degrees;
      double angle = 3.141592653589793*angleDegrees/180.0;
      double depth = threeDimDepthPixels;

      if(rightAxis_flipped) {
        xOffset = (int)(depth*Math.sin(angle));
        yOffset = (int)(depth*Math.cos(angle));
      } else {
        xOffset = (int)(depth*Math.cos(angle));
        yOffset = (int)(depth*Math.sin(angle));
      }
      // Parameters above 90 make angleDegrees negative, which reverses the order in which
      // drawThreeDBars visits observations.
      if(angleDegrees<0) {flip_origin=true;}
    }
    if(linePoints!=null) {
      for (int vi=0; vi<lineVarCount; vi++) {
        VariableAttributes va = getVariableAttributes(lineVarIndexes[vi]);
        if(va.getOption(3)) {
          Color fillColor = va.getColor(4);
          Color lineColor = va.getColor(3);

          Polygon poly = new Polygon();
          int axisX = -1, axisY = -1;
          // The baseline is the first end point of a line-axis renderer: a y with option 79, an x
          // without. With options 43 and 42 both on it comes from the axis matching the variable's
          // option 0; otherwise it comes from a fixed axis.
          if(rightAxis_flipped) {
            if(rightStackedMode && shareLineAxes) {
              if(va.getOption(0)) {
                axisY = getLineAxis(3).getRenderer().getPoints()[0].y;
              } else { 
                axisY = getLineAxis(1).getRenderer().getPoints()[0].y;
              }
            } else {
              axisY = getLineAxis(0).getRenderer().getPoints()[0].y;
            }
          } else {
            if(rightStackedMode && shareLineAxes) {
              if(va.getOption(0)) {
                axisX = getLineAxis(2).getRenderer().getPoints()[0].x;
              } else { 
                axisX = getLineAxis(0).getRenderer().getPoints()[0].x;
              }
            } else {
              axisX = getLineAxis(1).getRenderer().getPoints()[0].x;
            }
          }
          boolean new_row = false;

          // Draw the 3D sides at the ends of each run of points.
          int cxl = -1, cyl = -1;
          // In 3D a side face joins the last valid point to the baseline and is extruded by the
          // depth offset. Such a face is drawn at each missing observation while option 40 is on,
          // and once more after the loop if valid points followed the last face.
          if(draw_3d) {
            for (int oi=0; oi<numObservations; oi++) {
              if(linePoints[vi][oi].valid) {
                cxl = linePoints[vi][oi].screenX;
                cyl = linePoints[vi][oi].screenY;
                new_row = true;
              } else if (gen_curves) {
                if(rightAxis_flipped) {
                  xPoints[0] = cxl; yPoints[0] = axisY;
                  xPoints[1] = cxl; yPoints[1] = cyl;
                  xPoints[2] = xPoints[1] + xOffset; yPoints[2] = yPoints[1] - yOffset;
                  xPoints[3] = xPoints[0] + xOffset; yPoints[3] = yPoints[0] - yOffset;
                  xPoints[4] = xPoints[0]; yPoints[4] = yPoints[0];
                } else {
                  xPoints[0] = axisX; yPoints[0] = cyl;
                  xPoints[1] = cxl; yPoints[1] = cyl;
                  xPoints[2] = xPoints[1] + xOffset; yPoints[2] = yPoints[1] - yOffset;
                  xPoints[3] = xPoints[0] + xOffset; yPoints[3] = yPoints[0] - yOffset;
                  xPoints[4] = xPoints[0]; yPoints[4] = yPoints[0];
                }
                g.setColor(fillColor.darker());
                g.fillPolygon(xPoints, yPoints, 5);
                g.setColor(lineColor);
                g.drawPolygon(xPoints, yPoints, 5);
                new_row = false;
              }
            }
            if(new_row) {
              if(rightAxis_flipped) {
                xPoints[0] = cxl; yPoints[0] = axisY;
                xPoints[1] = cxl; yPoints[1] = cyl;
                xPoints[2] = xPoints[1] + xOffset; yPoints[2] = yPoints[1] - yOffset;
                xPoints[3] = xPoints[0] + xOffset; yPoints[3] = yPoints[0] - yOffset;
                xPoints[4] = xPoints[0]; yPoints[4] = yPoints[0];
              } else {
                xPoints[0] = axisX; yPoints[0] = cyl;
                xPoints[1] = cxl; yPoints[1] = cyl;
                xPoints[2] = xPoints[1] + xOffset; yPoints[2] = yPoints[1] - yOffset;
                xPoints[3] = xPoints[0] + xOffset; yPoints[3] = yPoints[0] - yOffset;
                xPoints[4] = xPoints[0]; yPoints[4] = yPoints[0];
              }
              g.setColor(fillColor.darker());
              g.fillPolygon(xPoints, yPoints, 5);
              g.setColor(lineColor);
              g.drawPolygon(xPoints, yPoints, 5);
            }
          }

          // The area polygon is built in one pass: at the first valid point of each run it adds
          // the baseline point level with that point, then each valid point. At a gap with option
          // 40 on it drops back to the baseline under the last point and starts a new run. With
          // option 79 off, points (50,30),(60,40) and baseline x 10 give (10,30),(50,30),(60,40),
          // closed by (10,40),(10,30).
          new_row = true;
          int lastX = -1, lastY = -1;
          for (int oi=0; oi<numObservations; oi++) {
            if(linePoints[vi][oi].valid) {
              if(new_row) {
                // Begin a new polygon at the axis.
                if(rightAxis_flipped) {
                  axisX = linePoints[vi][oi].screenX;
                } else {
                  axisY = linePoints[vi][oi].screenY;
                }
                poly.addPoint(axisX, axisY);
                new_row = false;
              }
              poly.addPoint(linePoints[vi][oi].screenX, linePoints[vi][oi].screenY);
              lastX = linePoints[vi][oi].screenX; lastY = linePoints[vi][oi].screenY;
            } else if(gen_curves) {
              // Close the region down to the axis at a missing observation.
              if(rightAxis_flipped) {
                axisX = lastX;
              } else {
                axisY = lastY;
              }
              poly.addPoint(axisX, axisY);
              new_row = true;
            }
          }

          // Close the curve by drawing between the last point and the axis.
          //
          if(lastX>=0 && lastY>=0) {
            if(rightAxis_flipped) {
              poly.addPoint(lastX, axisY);
            } else {
              poly.addPoint(axisX, lastY);
            }
            poly.addPoint(axisX, axisY);
          }

          // Now fill this polygon.
          g.setColor(fillColor);
          g.fillPolygon(poly);

          g.setColor(lineColor);
          g.drawPolygon(poly);

          // Variables with an area but no line get their 3D faces here, under the bars; those with
          // a line get them after the bars instead.
          if(draw_3d && !va.getOption(4)) {
            status |= drawThreeDBars(g, va, flip_origin, vi, xOffset, yOffset, gen_curves);
          }
        }
      }
    }


    // Paint the bars.
    super.paintAnnotations(g, pass, print_prefs);

    if(linePoints!=null) {
      new GeneralPath();
      for (int vi=0; vi<lineVarCount; vi++) {
        VariableAttributes va = getVariableAttributes(lineVarIndexes[vi]);
        if(va.getOption(4)) {
          if(draw_3d) {
            status |= drawThreeDBars(g, va, flip_origin, vi, xOffset, yOffset, gen_curves);
          } else {
            Color lineColor = va.getColor(3);
            boolean drawLines = va.getOption(7);
            boolean genCurve = va.getOption(6);
            Style style = va.getStyle(0);
            // Flat lines use variable option 7 for drawing segments, option 6 for curves and style
            // 0 for the stroke.
            paintLine(g, linePoints[vi], numObservations, lineColor, drawLines, genCurve, style, false);
          }
        }
      }

      // Up/down bars between the first and the last line at each observation.
      if(getOption(oiDrawUpDownBars) && lineVarCount>0) {
        for (int oi=0; oi<numObservations; oi++) {
          // The width comes from the first line's marker size: size 330 gives barwidth 20, a
          // 40-pixel bar centred on the first line's point.
          int barwidth = 2*linePoints[0][oi].status.size/33;
          // When both end lines are valid at this observation, bsy and bey become the smaller and
          // larger value coordinate of the first and last lines, which the bar spans.
          int bsy = Integer.MAX_VALUE, bey = Integer.MIN_VALUE;
          if(linePoints[0][oi].valid && linePoints[lineVarCount-1][oi].valid) {
            if(rightAxis_flipped) {
              if(linePoints[0][oi].screenY < bsy) {
                bsy = linePoints[0][oi].screenY;
              }
              if(linePoints[0][oi].screenY > bey) {
                bey = linePoints[0][oi].screenY;
              }
              if(linePoints[lineVarCount-1][oi].screenY < bsy) {
                bsy = linePoints[lineVarCount-1][oi].screenY;
              }
              if(linePoints[lineVarCount-1][oi].screenY > bey) {
                bey = linePoints[lineVarCount-1][oi].screenY;
              }
            } else {
              if(linePoints[0][oi].screenX < bsy) {
                bsy = linePoints[0][oi].screenX;
              }
              if(linePoints[0][oi].screenX > bey) {
                bey = linePoints[0][oi].screenX;
              }
              if(linePoints[lineVarCount-1][oi].screenX < bsy) {
                bsy = linePoints[lineVarCount-1][oi].screenX;
              }
              if(linePoints[lineVarCount-1][oi].screenX > bey) {
                bey = linePoints[lineVarCount-1][oi].screenX;
              }
            }
          }
          // Colour follows direction: a first-line coordinate greater than the last-line one
          // selects the down colours, otherwise the up colours; the bar is filled first and then
          // outlined.
          if(rightAxis_flipped) {
            if(linePoints[0][oi].screenY > linePoints[lineVarCount-1][oi].screenY) {
              g.setColor(getColor(coiDownBarBackgroundColor));
            } else {
              g.setColor(getColor(coiUpBarBackgroundColor));
            }
            g.fillRect(linePoints[0][oi].screenX-barwidth, bsy, barwidth*2, bey-bsy);

            if(linePoints[0][oi].screenY > linePoints[lineVarCount-1][oi].screenY) {
              g.setColor(getColor(coiDownBarForegroundColor));
            } else {
              g.setColor(getColor(coiUpBarForegroundColor));
            }
            g.drawRect(linePoints[0][oi].screenX-barwidth, bsy, barwidth*2, bey-bsy);
          } else {
            if(linePoints[0][oi].screenX > linePoints[lineVarCount-1][oi].screenX) {
              g.setColor(getColor(coiDownBarBackgroundColor));
            } else {
              g.setColor(getColor(coiUpBarBackgroundColor));
            }
            g.fillRect(bsy, linePoints[0][oi].screenY-barwidth, bey-bsy, barwidth*2);

            if(linePoints[0][oi].screenX > linePoints[lineVarCount-1][oi].screenX) {
              g.setColor(getColor(coiDownBarForegroundColor));
            } else {
              g.setColor(getColor(coiUpBarForegroundColor));
            }
            g.drawRect(bsy, linePoints[0][oi].screenY-barwidth, bey-bsy, barwidth*2);
          }
        }
      }

      // Draw the drop lines from each point to its axis.
      if(getOption(oiDrawDropLines)) {
        for (int vi=0; vi<lineVarCount; vi++) {
          // Each drop line runs from the baseline, chosen as for the areas, to the point; its
          // other coordinate is copied from the point itself.
          int axisX = -1, axisY = -1;

          VariableAttributes va = getVariableAttributes(lineVarIndexes[vi]);
          if(rightAxis_flipped) {
            if(rightStackedMode && shareLineAxes) {
              if(va.getOption(0)) {
                axisY = getLineAxis(3).getRenderer().getPoints()[0].y;
              } else { 
                axisY = getLineAxis(1).getRenderer().getPoints()[0].y;
              }
            } else {
              axisY = getLineAxis(0).getRenderer().getPoints()[0].y;
            }
          } else {
            if(rightStackedMode && shareLineAxes) {
              if(va.getOption(0)) {
                axisX = getLineAxis(2).getRenderer().getPoints()[0].x;
              } else { 
                axisX = getLineAxis(0).getRenderer().getPoints()[0].x;
              }
            } else {
              axisX = getLineAxis(1).getRenderer().getPoints()[0].x;
            }
          }
          g.setColor(getColor(coiDropLineColor));
          for (int oi=0; oi<numObservations; oi++) {
            if(linePoints[vi][oi].valid) {
              if(getOption(79)) {
                axisX = linePoints[vi][oi].screenX;
              } else {
                axisY = linePoints[vi][oi].screenY;
              }
              g.drawLine(axisX, axisY, linePoints[vi][oi].screenX, linePoints[vi][oi].screenY);
            }
          }
        }
      }
      // Markers for option 5 variables: a selected point uses image state 0 and an unselected one
      // state 1, scaled by the marker size as a percentage. For example, size 50 and a 40-pixel
      // image give 20 pixels. Without an image a symbol box of 2*size/33 is centred on the point.
      for (int vi=0; vi<lineVarCount; vi++) {
        VariableAttributes va = getVariableAttributes(lineVarIndexes[vi]);
        if(va.getOption(5)) {
          for (int oi=0; oi<numObservations; oi++) {
            if(linePoints[vi][oi].valid) {
              int sz = linePoints[vi][oi].status.size;
              int stateIndex;
              if(linePoints[vi][oi].status.selected) {stateIndex=0;}
              else {stateIndex=1;}
              if(va.hasImage(stateIndex, frameCount)) {
                int w = sz*va.getImageWidth(stateIndex, frameCount)/100;
                int h = sz*va.getImageHeight(stateIndex, frameCount)/100;
                g.drawImage(va.getImage(stateIndex, frameCount), linePoints[vi][oi].screenX-w/2,
                            linePoints[vi][oi].screenY-h/2, w, h,
                            this);
              } else {
                Color barColor;
                // Viewer option 5 takes the fill from the point's status, otherwise from variable
                // colour 1; unselected points get the darker shade.
                if(getOption(5)) {
                  barColor = linePoints[vi][oi].status.color;
                } else {
                  barColor = va.getColor(1);
                }
                if(!linePoints[vi][oi].status.selected){barColor = barColor.darker();}
                drawSymbol(g, va.getSymbol(), linePoints[vi][oi].screenX-sz/33, linePoints[vi][oi].screenY-sz/33, 2*sz/33, 2*sz/33, va.getColor(0), barColor);
              }
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Draws the 3D extrusion of one line. For each pair of consecutive valid points it fills a depth
   * face offset by (shadowX, -shadowY) and a strip below the segment. It always outlines the depth
   * face and outlines the strip only when the variable has no area. Returns whether a previous
   * point was still defined after the last observation.
   */
  private boolean drawThreeDBars(MetaGraphicsIF g, VariableAttributes va, boolean flip_origin, int rowIndex, int shadowX, int shadowY, boolean dontClose) {
    int curveScale = 8;
    int[] xPoints = new int[5];
    int[] yPoints = new int[5];

    int[] bottomX = new int[5];
    int[] bottomY = new int[5];
    int[] topX = new int[5];
    int[] topY = new int[5];

    // The strip below each segment is barSlice (8) pixels tall; barShadow 0 keeps its two ends
    // vertical.
    int barSlice = curveScale;
    int barShadow = 0;
    boolean previous_defined = false;
    int px=0, py=0; // previous coordinates

    Color topColor = va.getColor(7);
    va.getColor(4);
    Color shadowColor = va.getColor(3);

    for (int oi=0; oi<numObservations; oi++) {
      int oc = oi;
      // With flip_origin set, traversal runs backwards: with 5 observations, oi 0 maps to
      // observation 4.
      if(flip_origin) {oc = numObservations-oi-1;}
      if(linePoints[rowIndex][oc].valid) {
        if(previous_defined) {
          // Draw the depth face between the previous and the current point.
          xPoints[0] = px; yPoints[0] = py;
          xPoints[1] = linePoints[rowIndex][oc].screenX; yPoints[1] = linePoints[rowIndex][oc].screenY;
          xPoints[2] = xPoints[1]+shadowX; yPoints[2] = yPoints[1]-shadowY;
          xPoints[3] = xPoints[0]+shadowX; yPoints[3] = yPoints[0]-shadowY;
          xPoints[4] = xPoints[0]; yPoints[4] = yPoints[0];

          g.setColor(shadowColor.darker());
          g.fillPolygon(xPoints, yPoints, 5);

          // The end cap is built only when oi reaches the last index of linePoints[rowIndex].
          if(oi==(linePoints[rowIndex].length-1)) {
            // End cap at the last point.
            topX[0] = xPoints[1]; topY[0] = yPoints[1];
            topX[1] = xPoints[2]; topY[1] = yPoints[2];
            topX[2] = topX[1];    topY[2] = topY[1]+barSlice;
            topX[3] = topX[0]+barShadow;   topY[3] = topY[0]+barSlice;
            topX[4] = topX[0]+barShadow;   topY[4] = topY[0];
          }
          bottomX[0] = px; bottomY[0] = py;
          bottomX[1] = linePoints[rowIndex][oc].screenX; bottomY[1] = linePoints[rowIndex][oc].screenY;
          bottomX[2] = bottomX[1]; bottomY[2] = bottomY[1]+barSlice;
          bottomX[3] = bottomX[0]+barShadow; bottomY[3] = bottomY[0]+barSlice;
          bottomX[4] = bottomX[0]+barShadow; bottomY[4] = bottomY[0];

          g.setColor(GraphicsUtils.brighten(shadowColor, 0.3f, null));
          g.fillPolygon(bottomX, bottomY, 5);

          g.setColor(topColor);
          g.drawPolygon(xPoints, yPoints, 5);

          if(!va.getOption(3)) {
            g.drawPolygon(bottomX, bottomY, 5); // only draw if the area isn't filled in
          }
        }
        px = linePoints[rowIndex][oc].screenX; py = linePoints[rowIndex][oc].screenY;
        previous_defined = true;
      } else {
        // A gap ends the chain of segments when dontClose is true; otherwise the next valid point
        // is joined across the gap to the last one seen.
        previous_defined = !dontClose;
      }
    }
    // Without an area the end cap is filled with the brightened shadow colour and outlined in the
    // top colour.
    if(!va.getOption(3)) {
      g.setColor(GraphicsUtils.brighten(shadowColor, 0.3f, null));
      g.fillPolygon(topX, topY, 5);

      g.setColor(topColor);
      g.drawPolygon(topX, topY, 5);
    }

    return previous_defined;
  }

  // Paints error bars for the line series.
  boolean paintErrorBars(MetaGraphicsIF g, int pass, int print_prefs) {
    // The superclass error bars come first. The line error bars are drawn on a copy of the
    // graphics clipped to the plot box grown by 2 pixels on every side, so ends slightly outside
    // the plot remain visible. The copy is disposed at the end.
    super.paintErrorBars(g, pass, print_prefs);

    getPlotBox();
    MetaGraphicsIF g2 = g.create();
    Rectangle barBounds = getPlotBox();

    g2.setClip(barBounds.x-2, barBounds.y-2, barBounds.width+4, barBounds.height+4);

    for (int vi=0; vi<lineVarCount; vi++) {
      VariableAttributes va = getVariableAttributes(lineVarIndexes[vi]);
      g2.setColor(va.getColor(5));
      for (int oi=0; oi<numObservations; oi++) {
        // Type 2 draws one segment between the two error ends, and only when both are valid; other
        // types draw a segment from the line point to each valid end.
        if(va.getErrorBarType() == 2) {
          // Line between the lower and the upper error points.
          if(errorPoints[0]!=null && errorPoints[1]!=null && errorPoints[0][vi][oi]!=null && errorPoints[0][vi][oi].valid
              && errorPoints[1][vi][oi]!=null && errorPoints[1][vi][oi].valid) {
            g2.drawLine(errorPoints[0][vi][oi].screenX, errorPoints[0][vi][oi].screenY, errorPoints[1][vi][oi].screenX, errorPoints[1][vi][oi].screenY);
          }
        } else if(errorPoints[0]!=null || (errorPoints[1]!=null && linePoints[vi][oi].valid)) {
          // Lines from the point to each error point.
          if(errorPoints[0]!=null && errorPoints[0][vi][oi]!=null && errorPoints[0][vi][oi].valid) {
            g2.drawLine(linePoints[vi][oi].screenX, linePoints[vi][oi].screenY, errorPoints[0][vi][oi].screenX, errorPoints[0][vi][oi].screenY);
          }
          if(errorPoints[1]!=null && errorPoints[1][vi][oi]!=null && errorPoints[1][vi][oi].valid) {
            g2.drawLine(linePoints[vi][oi].screenX, linePoints[vi][oi].screenY, errorPoints[1][vi][oi].screenX, errorPoints[1][vi][oi].screenY);
          }
        }
      }
    }
    g2.dispose();
    return true;
  }

  boolean paintSmooths(MetaGraphicsIF mgif, int pass, int print_preferences) {
    // While lineCache is set, the superclass smoothing is not painted and true is returned.
    if(lineCache!=null) {
      return true;
    } else {
      return super.paintSmooths(mgif, pass, print_preferences);
    }
  }

  // Draws the label lines of labeled observations and the point labels.
  boolean paintPreview(MetaGraphicsIF mgif, int pass, int print_preferences) {
    // After the superclass preview, each observation with at least one valid labeled line point
    // gets a label line across the plot and the point labels of all lines at it. The first such
    // line supplies the label line's position.
    super.paintPreview(mgif, pass, print_preferences);

    if(linePoints!=null) {
      if(getOption(79)) {
        for (int oi=0; oi<numObservations; oi++) {
          int vi=0;
          for (vi=0; vi<lineVarCount; vi++) {
            if(linePoints[vi][oi].valid && linePoints[vi][oi].status.labeled) {
              break;
            }
          }
          if (vi<lineVarCount) {
            mgif.setColor(getColor(coiLabelBarColor));
            // The label line runs along line axis 1 from its first end point to its second, or to
            // axis 3's second end when options 42 and 43 are on and both ranges are valid. The
            // observation's tick label from line axis 0 is drawn at the far end.
            int yStart = getLineAxis(1).getRenderer().getPoints()[0].y; int yStop;
            if(getOption(42) && getOption(43) && getLineAxis(1).isRangeValid() && getLineAxis(3).isRangeValid()) {
              yStop = getLineAxis(3).getRenderer().getPoints()[1].y;
            } else {
              yStop = getLineAxis(1).getRenderer().getPoints()[1].y;
            }

            if(getOption(oiDrawLabelLines)) {
              mgif.drawLine(linePoints[vi][oi].screenX, yStart, linePoints[vi][oi].screenX, yStop);
              String lbl = getLineAxis(0).getTickLabel(oi).toString();
              if(lbl!=null) {drawLabel(mgif, linePoints[vi][oi].screenX, yStop, 0, 0, 11, 14, lbl, 3, getImageBox(6), getImageBox(6).getOption(0), getColor(coiLabelBarColor), pass, print_preferences, 0, -1);}
            }

            mgif.setColor(getColor(7));
            // drawPointLabel checks each line itself, so only labeled valid points get a label, or
            // every point when option 24 is on.
            for (vi=0; vi<lineVarCount; vi++) {
              drawPointLabel(mgif, pass, print_preferences, vi, oi);
            }
          }
        }
      } else {
        for (int oi=0; oi<numObservations; oi++) {
          int vi=0;
          for (vi=0; vi<lineVarCount; vi++) {
            if(linePoints[vi][oi].valid && linePoints[vi][oi].status.labeled) {
              break;
            }
          }
          if (vi<lineVarCount) {
            mgif.setColor(getColor(coiLabelBarColor));
            // Same as the other branch with x and y exchanged: line axes 0 and 2 give the extent
            // and line axis 1 gives the tick label.
            int xStart = getLineAxis(0).getRenderer().getPoints()[0].x; int xStop;
            if(getOption(42) && getOption(43) && getLineAxis(0).isRangeValid() && getLineAxis(2).isRangeValid()) {
              xStop = getLineAxis(2).getRenderer().getPoints()[1].x;
            } else {
              xStop = getLineAxis(0).getRenderer().getPoints()[1].x;
            }

            if(getOption(oiDrawLabelLines)) {
              mgif.drawLine(xStart, linePoints[vi][oi].screenY, xStop, linePoints[vi][oi].screenY);
              String lbl = getLineAxis(1).getTickLabel(oi).toString();
              if(lbl!=null) {drawLabel(mgif, xStop, linePoints[vi][oi].screenY, 0, 0, 14, 14, lbl, 3, getImageBox(6), getImageBox(6).getOption(0), getColor(coiLabelBarColor), pass, print_preferences, 0, -1);}
            }

            for (vi=0; vi<lineVarCount; vi++) {
              drawPointLabel(mgif, pass, print_preferences, vi, oi);
            }
          }
        }
      }
    }
    return true;
  }
  /**
   * contextInfo is an int[] of data indices {variable, observation}. Linear searches turn it into
   * line and observation positions, and no line label is drawn when either index is not shown.
   */
  void drawLabelAt(MetaGraphicsIF mgif, int pass, int print_preferences, Object contextInfo) {
    super.drawLabelAt(mgif, pass, print_preferences, contextInfo);

    // contextInfo holds data-set indices; the line label needs the line and observation positions.
    int li = 0, oi = 0;
    while (li<lineVarCount && lineVarIndexes[li]!=((int[])contextInfo)[0]) {li++;}
    while (oi<numObservations && observationIndices[oi]!=((int[])contextInfo)[1]) {oi++;}
    if (li<lineVarCount && oi<numObservations) {drawPointLabel(mgif, pass, print_preferences, li, oi);}
  }

  private void drawPointLabel(MetaGraphicsIF mgif, int pass, int print_preferences, int vi, int oi) {
    // && binds tighter than ||, so option 24 alone is enough to label the point, whatever its
    // valid and labeled flags.
    if(linePoints[vi][oi].valid && linePoints[vi][oi].status.labeled || getOption(24)) {
      int pl;
      Axis pl_axis;

      // The secondary line axis (3 or 2) is used when option 42 and the variable's option 0 are on
      // and option 77 is off. The alignment code is 11 with option 79 and 14 without.
      if(getOption(42) && getVariableAttributes(lineVarIndexes[vi]).getOption(0) && !getOption(77)) {
        if(getOption(79)) {
          pl_axis = getLineAxis(3);
          pl = 11;
        } else {
          pl_axis = getLineAxis(2);
          pl = 14;
        }
      } else {
        if(getOption(79)) {
          pl_axis = getLineAxis(1);
          pl = 11;
        } else {
          pl_axis = getLineAxis(0);
          pl = 14;
        }
      }

      int sz = linePoints[vi][oi].status.size;
      // The label text is formatted by the chosen axis from the raw data value of this variable
      // and observation.
      String lbl = pl_axis.getPointLabel(pl_axis.getData(lineVarIndexes[vi], observationIndices[oi]), Double.NaN);

      Status pt = linePoints[vi][oi].status;
      Color labelColor;
      // Option 6 takes the label colour from the point's status when there is one; otherwise
      // viewer colour 7 is used.
      if(getOption(6) && pt!=null) {labelColor = pt.labelColor;} else {
        labelColor = getColor(7);}
      drawLabel(mgif, linePoints[vi][oi].screenX, linePoints[vi][oi].screenY, sz/33, sz/33, pl, 14, lbl, 3, getImageBox(6), getImageBox(6).getOption(0), labelColor, pass, print_preferences, 0, -1);
    }
  }

  /**
   * Color indexes continue the superclass range from 18. coiLimit is also returned by
   * getColorCount.
   */
  public static final int coiLabelBarColor               = 18;
  public static final int coiDropLineColor               = 19;
  public static final int coiUpBarBackgroundColor        = 20;
  public static final int coiUpBarForegroundColor        = 21;
  public static final int coiDownBarBackgroundColor      = 22;
  public static final int coiDownBarForegroundColor      = 23;
  static final int coiLimit                              = 24;

  public static final int oiAutoIncludeLineVariables     = 87; //!< If true then line variables are automatically included.
  public static final int oiGlobalRange                  = 88;
  public static final int oiDrawUpDownBars               = 89; //!< Draw up/down bars between the first and the last line.
  public static final int oiDrawDropLines                = 90; //!< Draw lines from each point to its axis.
  public static final int oiDrawLabelLines               = 91; //!< Draw lines through labeled observations.
  /**
   * Option indexes 87..91 map to lineOptions[0..4]; oiLimit is one past the last one and is what
   * getOptionCount returns.
   */
  static final int oiLimit                               = 92;

  ///////////////////////////////////////////////////////////////////////////////
  // Internal data
  ///////////////////////////////////////////////////////////////////////////////
  private boolean[]  lineOptions = {
    false,//oiAutoIncludeLineVariables    
    true, //oiGlobalRange                 
    false, //oiDrawUpDownBars              
    false, //oiDrawDropLines
    true}; //oiDrawLabelLines


  int getColorCount() {
    return coiLimit;
  }
  // Get the color for the specified color index.
  public Color getColor(int ci) {
    // Indexes outside 18..23 go to the superclass; inside, lineColors[ci-18] is returned, so
    // coiUpBarBackgroundColor (20) reads lineColors[2].
    if (ci<coiLabelBarColor || ci >= coiLimit) {
      return super.getColor(ci);
    } else {
      return lineColors[ci-coiLabelBarColor];
    }
  }
  // Set the color for the specified color index.
  public Color setColor(int ci, Color c) {
    Color colorOld;
    if (ci<coiLabelBarColor || ci >= coiLimit) {
      colorOld = super.setColor(ci, c);
    } else {
      // Uses the same 18..23 to lineColors[0..5] mapping as getColor. Returns the previous color.
      colorOld = lineColors[ci-coiLabelBarColor];
      lineColors[ci-coiLabelBarColor] = c;
      // The comparison is by identity, so only a different Color object triggers updateViewer.
      if (colorOld != c) updateViewer();
    }
    return colorOld;
  }
  int getOptionCount() {
    return oiLimit;
  }
  boolean getOption(int oi) {
    // Indexes outside 87..91 go to the superclass; getOption(89) reads lineOptions[2], which
    // starts false.
    if (oi<oiAutoIncludeLineVariables || oi>=oiLimit) {
      return super.getOption(oi);
    } else {
      return lineOptions[oi-oiAutoIncludeLineVariables];
    }
  }
  /**
   * Line options are only stored, without calling updateViewer as setColor does; the previous
   * value is returned.
   */
  boolean setOptionValue(int oi, boolean value) {
    boolean oldValue;
    if (oi<oiAutoIncludeLineVariables || oi>=oiLimit) {
      oldValue = super.setOptionValue(oi, value);
    } else {
      oldValue = lineOptions[oi-oiAutoIncludeLineVariables];
      lineOptions[oi-oiAutoIncludeLineVariables] = value;
    }
    return oldValue ;
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Overriding LegendProviders
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Get the number of legend items.
  protected int getNumLegendItems() {
    return selectedCount + lineVarCount;
  }
  // Get the text to show for the specified legend item.
  public String getLegendText(int ii) {
    // The text falls back from the variable's label to data label 0 of the variable, and then to
    // "Var" followed by its index.
    if(ii>=selectedCount) {
      int vii = ii-selectedCount;
      VariableAttributes usageAttr = getVariableAttributes(lineVarIndexes[vii]);
      if(usageAttr.getLabel()==null) {
        Object pnameo = getDataLabel(0, lineVarIndexes[vii]);
        if (pnameo==null) {
          return "Var "+lineVarIndexes[vii];
        } else { 
          return pnameo.toString();
        }
      } else {
        return usageAttr.getLabel();
      }
    } else {
      return super.getLegendText(ii);
    }
  }
  // Get the color to paint a particular thing
  Color getItemColor(int ci, int ii) {
    if(ii>=selectedCount) {
      int vii = ii-selectedCount;
      VariableAttributes usageAttr = getVariableAttributes(lineVarIndexes[vii]);
      // Legend colour slots 0 to 3 map to variable colours 0, 1, 3 and 4; any other slot yields
      // null.
      switch (ci) {
        case 0:
          return usageAttr.getColor(0);
        case 1:
          return usageAttr.getColor(1);
        case 2:
          return usageAttr.getColor(3);
        case 3:
          return usageAttr.getColor(4);
        default:
          return null;
      }
    } else {
      return super.getItemColor(ci, ii);
    }
  }
  // Get the image to paint.
  Image getLegendImage(int ii) {
    if(ii>=selectedCount) {
      int vii = ii-selectedCount;
      return getVariableAttributes(lineVarIndexes[vii]).getImage(0, 0L);
    } else {
      return super.getLegendImage(ii);
    }
  }
  // Get the symbol to paint.
  int getLegendSymbol(int ii) {
    if(ii>=selectedCount) {
      int vii = ii-selectedCount;
      return getVariableAttributes(lineVarIndexes[vii]).getSymbol();
    } else {
      return super.getLegendSymbol(ii);
    }
  }
  // Region, line and marker flags of a legend item.
  int getLegendDrawMode(int ii) {
    if(ii>=selectedCount) {
      // The flags match what paintAnnotations draws: 1 for an area (option 3), 2 for a line
      // (option 4) and 4 for markers (option 5), so area plus markers gives 5.
      int flags = 0;
      int vii = ii-selectedCount;
      VariableAttributes usageAttr = getVariableAttributes(lineVarIndexes[vii]);
      if(usageAttr.getOption(3)) {
        flags |= 1;
      }
      if(usageAttr.getOption(4)) {
        flags |= 2;
      }
      if(usageAttr.getOption(5)) {
        flags |= 4;
      }
      return flags;
    } else {
      return super.getLegendDrawMode(ii);
    }
  }
  // width and height of a marker of the given size.
  void measureMarker(VariableAttributes av, int[] xy_i, boolean selected, int size) {
    // Image state 0 sizes selected markers and state 1 unselected ones, as percentages of size;
    // without an image the box is 2*size/33 square, so size 165 gives 10.
    if(selected && av.hasImage(0, frameCount)) {
      xy_i[0] = size*av.getImageWidth(0, frameCount)/100;
      xy_i[1] = size*av.getImageHeight(0, frameCount)/100;
    } else if(!selected && av.hasImage(1, frameCount)) {
      xy_i[0] = size*av.getImageWidth(1, frameCount)/100;
      xy_i[1] = size*av.getImageHeight(1, frameCount)/100;
    } else {
      xy_i[0] = 2*size/33;
      xy_i[1] = 2*size/33;
    }
  }
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Overriding Annotators.
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Find the position of the bar or line point identified by variable and observation.
  AnnotationPosition getAnnotationPosition(int[] cvi) {
    int[] minWidthHeight = new int[2];
    AnnotationPosition newRect = null;
    // A bar variable gets the superclass position; a matching valid line point found below
    // replaces it, so the line wins when a variable is drawn both ways.
    for (int vi=0; vi<selectedCount; vi++) {
      if(cvi[0]==varIndices[vi]) {
        newRect = super.getAnnotationPosition(cvi);
      }
    }
    int align;
    if(getOption(79)) {
      align = 11;
    } else {
      align = 14;
    }

    if(cvi.length>=2 && linePoints.length>0 && linePoints[0]!=null) {
      for (int oi=0; oi<getNumObservations(); oi++) {
        if(observationIndices[oi]==cvi[1]) {
          for (int vi=0; vi<lineVarCount; vi++) {
            if(lineVarIndexes[vi]==cvi[0] && linePoints[vi][oi].valid) {
              int x = linePoints[vi][oi].screenX;
              int y = linePoints[vi][oi].screenY;
              int sz = linePoints[vi][oi].status.size;
              boolean selected = linePoints[vi][oi].status.selected;
              this.measureMarker(this.getVariableAttributes(lineVarIndexes[vi]), minWidthHeight, selected, sz);
              int w = minWidthHeight[0]; int h = minWidthHeight[1];
              // The box is centred on the point with half-extents 2 pixels beyond half the marker;
              // a 10x10 marker gives 7 and 7.
              newRect = new AnnotationPosition(x, y, w/2+2, h/2+2, align);
            }
          }
        }
      }
    }
    return newRect;
  }

  // Whenever the selected point changes
  protected void pointEdit(Object newLocation) {
    // Only records the new location; no layout or repaint happens here.
    selectedObject = newLocation;
  }

  // Sets the value of a line point from the screen position it was dragged to.
  void applyPointEdit(int screenX, int screenY, Object contextInfo) {
    // contextInfo is {variable index, observation index}. Negative variable indexes are ignored,
    // and variables that are not lines are passed to the superclass.
    int[] contextInfo2 = (int[])contextInfo;
    int[] clientRect = new int[4];
    int[] axisOffsets_i = new int[4];
    if(contextInfo2[0]>=0) {
      int li=0;
      for (li=0; li<lineVarCount; li++) {
        if(lineVarIndexes[li]==contextInfo2[0]) {break;}
      }
      if(li<lineVarCount) {
        this.setHold(true);
        setEditing(true);

        // The axes are laid out at the current view size so that the renderer's pixel mapping
        // matches the screen the drag happened on before the value is converted back.
        layoutAxes(viewWidth, viewHeight, clientRect, axisOffsets_i);
        // Compute the value of the point
        if(getOption(79)) {
          int axis_index;
          if(getOption(42) && getVariableAttributes(contextInfo2[0]).getOption(0)) {
            axis_index = 3;
          } else {
            axis_index = 1;
          }
          double obsUnits = ((TwoDimAxisRenderer)getLineAxis(axis_index).getRenderer()).toValue(screenY);
          setDataValue(contextInfo2[0], contextInfo2[1], obsUnits);
        } else {
          int axis_index;
          if(getOption(42) && getVariableAttributes(contextInfo2[0]).getOption(0)) {
            axis_index = 2;
          } else {
            axis_index = 0;
          }
          double obsUnits = ((TwoDimAxisRenderer)getLineAxis(axis_index).getRenderer()).toValue(screenX);
          setDataValue(contextInfo2[0], contextInfo2[1], obsUnits);
        }
        setEditing(false);
        this.setHold(false);
      } else {
        super.applyPointEdit(screenX, screenY, contextInfo2);
      }
    }
  }

  /**
   * Returns the bar objects followed by the line hit regions. These are a marker box for each
   * valid point whose variable has option 12, an area polygon per segment for option 3 variables,
   * and two half-segment strips per valid segment when options 4 and 13 are on.
   */
  Vector getChartObjects() {
    getOption(76);
    boolean drawCurves = getOption(40);
    boolean vertical = getOption(79);
    boolean dualProgress = getOption(43);
    boolean secondAxisExists = getOption(42);

    Vector objects = super.getChartObjects(); // get the bar chart objects
    int[] minWidthHeight = new int[2];
    new Rectangle();
    int lastaxis_coord;
    int lastobs_coord;
    int axis_coord;
    int obs_coord;

    TwoDimPoint[][] points = linePoints;
    if(points!=null) {
      // Marker regions
      for (int i=0; i<points.length; i++) {
        VariableAttributes va = getVariableAttributes(lineVarIndexes[i]);
        for(int j=0; j<points[i].length; j++) {
          if(points[i][j].valid && va.getOption(12)) {
            int sz = points[i][j].status.size;  // Marker size
            boolean selected = points[i][j].status.selected;
            measureMarker(getVariableAttributes(lineVarIndexes[i]), minWidthHeight, selected, sz);
            int w = minWidthHeight[0]; int h = minWidthHeight[1];
            ChartBounds rect = new ChartBounds(points[i][j].screenX-w/2, points[i][j].screenY-h/2, w, h);
            int[] coordinates = new int[2];
            coordinates[0] = lineVarIndexes[i];
            coordinates[1] = observationIndices[j];
            objects.addElement(new ChartObject(rect, coordinates));
          }
        }
      }

      for (int i=0; i<points.length; i++) {
        VariableAttributes va = getVariableAttributes(lineVarIndexes[i]);
        if (va.getOption(3)) {
          // Filled area between each pair of points and the axis.
          lastaxis_coord = -1; lastobs_coord = -1;
          axis_coord = -1; obs_coord = -1;

          if(vertical) {
            if(dualProgress && secondAxisExists) {
              if(va.getOption(0)) {
                obs_coord = getLineAxis(3).getRenderer().getPoints()[0].y;
              } else { 
                obs_coord = getLineAxis(1).getRenderer().getPoints()[0].y;
              }
            } else {
              obs_coord = getLineAxis(0).getRenderer().getPoints()[0].y;
            }
          } else {
            if(dualProgress && secondAxisExists) {
              if(va.getOption(0)) {
                axis_coord = getLineAxis(2).getRenderer().getPoints()[0].x;
              } else { 
                axis_coord = getLineAxis(0).getRenderer().getPoints()[0].x;
              }
            } else {
              axis_coord = getLineAxis(1).getRenderer().getPoints()[0].x;
            }
          }

          if(points[i].length>1) {
            // For a valid point j the region covers points j and j+1 and the baseline beneath
            // them; with option 79 off, (50,30),(60,40) and baseline x 10 give
            // (50,30),(60,40),(10,40),(10,30). Each region selects point j.
            for (int j=0; j<points[i].length-1; j++) {
              Polygon poly = new Polygon();
              if(points[i][j].valid) {
                if(vertical) {
                  axis_coord = points[i][j].screenX;
                } else {
                  obs_coord = points[i][j].screenY;
                }
                poly.addPoint(points[i][j].screenX, points[i][j].screenY);
                poly.addPoint(points[i][j+1].screenX, points[i][j+1].screenY);
                lastaxis_coord = points[i][j+1].screenX;
                lastobs_coord = points[i][j+1].screenY;
              } else if (drawCurves) {
                if(vertical) {
                  axis_coord = lastaxis_coord;
                } else {
                  obs_coord = lastobs_coord;
                }
                poly.addPoint(axis_coord, obs_coord);
              }
              if(lastaxis_coord>=0 && lastobs_coord>=0) {
                if(vertical) {
                  poly.addPoint(lastaxis_coord, obs_coord);
                } else {
                  poly.addPoint(axis_coord, lastobs_coord);
                }
                poly.addPoint(axis_coord, obs_coord);
              }

              SelectablePolygon rect = new SelectablePolygon(poly.xpoints, poly.ypoints, poly.npoints);
              objects.addElement(new ChartObject(rect, selectPoint(i, j)));
            }
          }
        }
        for (int j=0; j<points[i].length; j++) {
          // The hit width is the style's line thickness; a thickness of 1 becomes 4 for curved
          // lines (option 6) and 2 otherwise, while thickness 3 stays 3.
          int w = va.getStyle(0).getLineThickness(); if(w==1 && va.getOption(6)) w=4; if(w==1) w=2;

          // Each half of a segment selects its nearer point.
          if(va.getOption(4) && va.getOption(13) && j<(points[i].length-1) && points[i][j].valid && points[i][j+1].valid) {
            LineSelectArea line = new LineSelectArea(points[i][j].screenX, points[i][j].screenY, points[i][j+1].screenX, points[i][j+1].screenY, w, 0.0, 0.5);
            objects.addElement(new ChartObject(line, selectPoint(i, j)));
            LineSelectArea line2 = new LineSelectArea(points[i][j].screenX, points[i][j].screenY, points[i][j+1].screenX, points[i][j+1].screenY, w, 0.5, 1.0);
            objects.addElement(new ChartObject(line2, selectPoint(i, j+1)));
          }
        }
      }
    }
    return objects;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Serialization
  //////////////////////////////////////////////////////////////////////////////
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Writes only the default serialized form, so transient fields such as the point arrays and
    // lineCache are not stored.
    out.defaultWriteObject();
  }
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Transient fields come back null. errorPoints is recreated as an empty outer array here, and
    // the still-null linePoints makes the next refreshVariables rebuild the point arrays.
    in.defaultReadObject();

    // allocate storage for the error points
    errorPoints = new TwoDimPoint[2][][];
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Selection & Annotation
  ///////////////////////////////////////////////////////////////////////////////

  protected Object selectPoint(int line, int observation) {
    // Returns data coordinates {variable index, observation index}, the shape
    // getAnnotationPosition and applyPointEdit take.
    int[] coords = new int[2];
    coords[0] = lineVarIndexes[line];
    coords[1] = observationIndices[observation];
    return coords;
  }


  String getViewerName() {
    return "TwoDimComboChartViewer";
  }

}
