/*
 * Draws a price chart from up to five data columns (high, low, open, close and volume) against a
 * row axis. It draws either candlesticks or high-to-close and close-to-low bars with a line
 * through the closes, and it always draws volume bars on a second value axis. axisVariables maps
 * each of the five roles to a data column, or to -1 when the role is unmapped. refreshVariables
 * sizes the points grid, prepareAxes builds one column iterator per axis, and layoutPoints fills
 * in screen positions, the bar width and any smooth curves. The paint methods read those results
 * and record ChartObjects keyed by {column, row}, which the hit, annotation, label and edit
 * methods use again.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class TwoDimHiLowCloseViewer extends TwoDimGraphViewer
                               implements AxisViewer
{
 /**
  * Rebuilt by computeSmoothCurves on every layout when option 34 is set, and null otherwise.
  */
 transient
 Vector smoothCurves;

/**
 * Holds one entry, served by get/setColor at index coiLabelBarColor (0x10).
 */
Color[] colors = { new Color(0xAD, 0xD8, 0xE6) };

/**
 * One entry, served by get/setParameter at index piBarWidth. It is read as a percentage of the
 * row width when sizing bars.
 */
private int[] barWidths
   = new int[]
{
   90
};

 /**
  * Parameter, colour and option indices at or above these values are handled here, and lower ones
  * go to the superclass. For example, parameter 0x0F maps to barWidths[0] and parameter 0x0E goes
  * to super.
  */
 public static final int coiLabelBarColor      = 0x10;
 public static final int piBarWidth            = 0x0F;
 static final int PARAMETER_COUNT              = piBarWidth + 1;
 static final int COLOR_COUNT                  = coiLabelBarColor + 1;

 /**
  * Holds the values of options oiCandlestick (0x49) and oiDrawLabelLines (0x4A) in that order,
  * both true by default.
  */
 private boolean[] flags = new boolean[] {true,true};
 public final static int oiCandlestick        = 0x49;

 public final static int oiDrawLabelLines     = 0x4A;

 static final int OPTION_COUNT                = oiDrawLabelLines + 1;

 static final
 String[] defaultLabels  = {"High", "Low", "Open", "Close", "Volume"};
/**
 * Role indices, used as the first index of points and as indices into axisVariables, axisIndices
 * and labelAlignments.
 */
public static final int hlciHigh          = 0x00;
public static final int hlciLow           = hlciHigh  + 1;
public static final int hlciOpen          = hlciLow   + 1;
public static final int hlciClose         = hlciOpen  + 1;
public static final int hlciVolume        = hlciClose + 1;
 static final int VARIABLE_COUNT     =    hlciVolume  + 1;

 // axis each of high, low, open, close and volume is plotted against
 static final int[]    axisIndices     = {0x01, 0x01, 0x01, 0x01, 0x03};
 /**
  * Label alignment code for each role, in the same order as defaultLabels and used by
  * paintPointLabel.
  */
 static final int[]    labelAlignments = { 0x0B,0x07, 0x0E, 0x0E, 0x0B };

 /**
  * Number of rows in points, set only when refreshVariables reallocates the grid.
  */
 int      pointCount;
 int[]     axisVariables = new int[VARIABLE_COUNT];
 /**
  * Indexed [role][row] and null while there is no data set.
  */
 TwoDimPoint[][] points = null;

 /**
  * Pixel width of one bar or candle body, computed in placePoints and never below 1.
  */
 int barWidth;

 /**
  * Replaced by each paintAnnotations call with the shapes it drew.
  */
 private Vector  chartObjects;

 public TwoDimHiLowCloseViewer(DataSet data, boolean showLegend)
 {
  this ();
  setDataSet(data);
  if (!showLegend) setHold (false);
 }

 public TwoDimHiLowCloseViewer()
 {
  // The axes must exist before the getAxis(1) call below, so this runs first.
  createDefaultAxes ();
  setOptionValue ( 42, true);
  setOptionValue ( 43, true);
  setOptionValue ( 67, true);
  setOptionValue ( 36, false);

  getAxis (1).setParameter (5,4);
 }


 int getLabelHeight ()
 {
  // Non-zero only when both options 34 and 35 are set; option 34 also decides in layoutPoints
  // whether smooth curves are built.
  if (getOption (34)  &&  getOption (35))
   return computeLabelBounds ()[1];
  else
   return 0;

 }

 /**
  * Returns a copy of the previous mapping. A null argument unmaps all five roles, and an array of
  * any length other than five is rejected before anything changes.
  */
 public int[] setAxis (final int[] variables)
 {
   checkEditable ();
   final int[] prev = (int[])axisVariables.clone();
   if (variables == null)
   {
    for (int i = 0; i < VARIABLE_COUNT; i++)
     axisVariables[i] = -1;
   }
   else
   {
    if (variables.length != VARIABLE_COUNT)
     {
      throw new IllegalArgumentException("TwoDimHiLowCloseViewer::setAxis::Argument does not have the correct length.  It must contain " + VARIABLE_COUNT + " elements.");
     }
    System.arraycopy (variables,0,axisVariables,0,VARIABLE_COUNT);
   }
   updateViewer ();
   return prev;
 }


 /**
  * Returns the live mapping array rather than a copy, so writes through it change the roles
  * without calling updateViewer.
  */
 public int[] getAxis ()
 {
  return axisVariables;
 }

 public int getNumAxisVariables ()
 {
  return VARIABLE_COUNT;
 }

 int getParameterCount ()
 {
  return PARAMETER_COUNT;
 }


 public int getParameter (final int index)
 {
  // Only index 0x0F falls in this range (PARAMETER_COUNT is 0x10), so it reads barWidths[0].
  if (index >= piBarWidth && index < PARAMETER_COUNT)
   return barWidths [index - piBarWidth];
  else
   return super.getParameter (index);
 }


 public int setParameter (final int index, final int value)
 {
  if (index >= piBarWidth && index < PARAMETER_COUNT)
  {
   int result = barWidths [index - piBarWidth];
   barWidths [index - piBarWidth] = value;
   // The viewer is redrawn only when the stored value actually changes.
   if (result != value) updateViewer();
   return result;
  }
  else
   return super.setParameter (index,value);
 }


 int getOptionCount ()
 {
  return OPTION_COUNT;
 }


 boolean getOption (final int index)
 {
  if (index >= oiCandlestick && index < OPTION_COUNT)
   return flags [index - oiCandlestick];
  else
   return super.getOption (index);
 }


 boolean setOptionValue (final int index, final boolean flag)
 {
  // Unlike setParameter and setColor, changing one of these two flags does not call updateViewer.
  if (index >= oiCandlestick && index < OPTION_COUNT)
  {
   final boolean result = flags [index - oiCandlestick];
   flags [index - oiCandlestick] = flag;
   return result;
  }
  else
   return super.setOptionValue (index,flag);
 }


 int getColorCount ()
 {
  return COLOR_COUNT;
 }


 public Color getColor (final int index)
 {
  if (index >= coiLabelBarColor && index < COLOR_COUNT)
   return colors [index - coiLabelBarColor];
  else
   return super.getColor (index);
 }


 public Color setColor (final int index, final Color color)
 {
  if (index >= coiLabelBarColor && index < COLOR_COUNT)
      {
    final Color result = colors [index - coiLabelBarColor];
    colors [index - coiLabelBarColor] = color;
    // The check compares references, so a different Color object holding the same RGB value still
    // triggers an update.
    if (result != color) updateViewer();
    return result;
      }
  else
   return super.setColor (index,color);
 }


 boolean refreshVariables ()
 {
  // The grid is reallocated only when the row count changes. Otherwise the existing TwoDimPoint
  // objects, with their valid flags and status, are kept.
  boolean result = super.refreshVariables();
  if (dataSet == null)
   points = null;
  else if (points == null || points[0] == null || points[0].length != getTotalObservations ())
  {
   pointCount = getTotalObservations ();
   points = new TwoDimPoint[VARIABLE_COUNT][pointCount];

   for (int i = 0; i < VARIABLE_COUNT; i++)
    for (int j = 0; j < pointCount; j++)
     points[i][j] = new TwoDimPoint ();

   result = true;
  }
  return result;
 }

 /**
  * Returns true only when a data set is present and the full layout has run.
  */
 boolean layoutPoints (final int xAllow, final int yAllow)
 {
  final int[] xUsed = new int[4],
               yUsed = new int[4];
  boolean result = false;
  super.layoutPoints (xAllow,yAllow);
  if (dataSet == null) layoutAxes (xAllow,yAllow, xUsed,yUsed);
  else
  {
   setParameter (12, getAxis (1).getParameter (1));
   // Scales are applied before points are placed, and points are placed before the axis thresholds
   // and smooth curves are computed, because those later steps read the results of the earlier
   // ones.
   computeLayout (xAllow,yAllow, xUsed,yUsed);
   if (getOption (54)) {}
   applyScales (axisMins,axisMaxs,xUsed,yUsed, axisMinScratch,axisMaxScratch);
   prepareRegionPlacements ();
   placePoints (axisMins,axisMaxs, axisMinScratch,axisMaxScratch);
   applyScaleToAxes (yUsed,xAllow,yAllow);
   for (int i=0; i<4; i++)
    getAxis (i).getRenderer ().calcThresholds ();

   if (getOption (34))
    computeSmoothCurves (axisMins,axisMaxs, axisMinScratch,axisMaxScratch);
   else
    smoothCurves = null;
   result = true;
  }
  return result;
 }

    /**
     * Axes 0 and 2 are discrete row axes, and axes 1 and 3 are continuous value axes; volume is
     * plotted against axis 3.
     */
    protected void createDefaultAxes ()
    {
  setAxis (0,new DiscreteAxis());
  setAxis (2,new DiscreteAxis());
  setAxis (1,new ContinuousAxis());
  setAxis (3,new ContinuousAxis());
  getAxis (1).setOption ( 19,       false);
  getAxis (3).setOption ( 19,       false);
    }

 void prepareAxes ()
 {
  if (dataSet != null)
  {
   // one variable list per axis: axes 0 and 2 get all or none,
   // axes 1 and 3 only the variables plotted against them
   final
   int[][] vars = new int[4][VARIABLE_COUNT];
   // Example: with axisVariables {3,4,5,6,7}, axis 0 gets {3,4,5,6,7} and axis 2 gets all -1. Axis
   // 1 gets {3,4,5,6,-1} and axis 3 gets {-1,-1,-1,-1,7}.
   for (int i = 0; i < VARIABLE_COUNT; i++)
   {
    final int axisIndex = axisIndices[i];
    final int axisVar   = axisVariables[i];
    vars[0][i]    = axisVar;
    vars[2][i]    = -1;
    if (axisIndex == 1)
    {
     vars[1][i] = axisVar;
     vars[3][i] = -1;
    }
    else
    {
     vars[1][i] = -1;
     vars[3][i] = axisVar;
    }
   }
   for (int i = 0; i < 4; i++)
    axisIterators[i] = new ColumnDataIterator (dataSet,vars[i]);
  }
 }


 /**
  * Resets the axis iterator and reports whether it yields any element, which is false when the
  * axis has no mapped column.
  */
 boolean isAxisPainted (final int axisIndex)
 {
  if (axisIterators != null  &&  axisIterators[axisIndex] != null)
  {
   axisIterators[axisIndex].reset ();
   return !axisIterators[axisIndex].isDone ();
  }
  else
   return false;
 }


 /**
  * Always returns true; the four array arguments are not read.
  */
 boolean placePoints (final double[] prePadMins, final double[] padMins,
          final double[] preAcceptedMins, final double[] acceptedMins)
 {
  if (points != null)
  {
   {for (int i = 0; i < pointCount; i++)
   {
    for (int j = 0; j < VARIABLE_COUNT; j++)
     points[j][i].valid = true;
   }}

   for (int i = 0; i < 4; i++)
   {
    final Axis axis = getAxis (i);
    if (axis.isRangeValid ())
     axis.getRenderer ().calcPoints (axisIterators[i],points,false);
   }

   if (pointCount > 0)
   {
    final Axis axis = getAxis (0);
    final TwoDimAxisRenderer renderer = (TwoDimAxisRenderer)axis.getRenderer ();
    // The row axis span is truncated to an int. A span of 0 or less, or no rows at all, leaves
    // barWidth at 1 or unchanged.
    int delta        = (int)(axis.getMax () - axis.getMin ());
    if (delta > 0)
    {
               // Takes a percentage of the pixel width per row, multiplying before dividing so
               // integer division loses little. Example: 90% over a 400-pixel span for rows 0 to
               // 10 gives 90*400/(10*100) = 36.
               barWidth = getParameter (piBarWidth)
                       *(renderer.toPixel (axis.getMax ()) - renderer.toPixel (axis.getMin ()))
                       / (delta * 100);
             if (barWidth < 1)    barWidth = 1;
    }
    else
     barWidth = 1;
            }
    }

  return true;
 }

        boolean computeSmoothCurves (final double[] preAcceptedMins, final double[] acceptedMins,
                     final double[] preDataMins, final double[] dataMins)
        {
   // A new Vector replaces the previous one, so curves from an earlier layout are never kept.
   this.smoothCurves = new Vector();

  Enumeration en = smooths.getSmooths();
   while (en.hasMoreElements()){
      final TwoDimSmooth smooth = (TwoDimSmooth) en.nextElement();
    final int variable = smooth.getVariable ();
    // A smooth is skipped when its role is out of range, when the role is unmapped, or when the
    // role maps to a column past the data set's variables.
    if (variable < 0 || variable >= VARIABLE_COUNT) continue;
    final int axisVariable = axisVariables [variable];
    if (axisVariable >= getTotalVariables () || axisVariable < 0) continue;
    final int event = -1;
    final TwoDimSmoothCurve curve =
    createSmoothCurveRange ( event,axisVariable,-1,
    getAxis (0),getAxis (1),
    0,pointCount - 1,smooth);

    if (curve == null || curve.itsPoints == null) continue;

    final TwoDimAxisRenderer xRenderer = (TwoDimAxisRenderer)getAxis (0).getRenderer ();
    // The x value goes through the row axis renderer, and the y value goes through the renderer of
    // the axis the role is plotted against (axis 3 for volume).
    final TwoDimAxisRenderer yRenderer = (TwoDimAxisRenderer)getAxis (axisIndices [variable]).getRenderer ();
    for (int j = 0; j < curve.itsPoints.length; j++)
    {
      final double x = curve.itsPoints[j].sx;
    final double y = curve.itsPoints[j].sy;
     // A point with a NaN coordinate is kept but marked invalid instead of being given a pixel
     // position.
     if (Double.isNaN ( x) || Double.isNaN (y))
      curve.itsPoints[j].valid = false;
    else
    {
     curve.itsPoints[j].screenX = xRenderer.toPixel ( x);
     curve.itsPoints[j].screenY = yRenderer.toPixel (y);
     curve.itsPoints[j].valid = true;
    }
   }
   this.smoothCurves.addElement (curve);

  }
  return true;
        }

 int getSmoothCount ()
 {
     return smooths.getSmoothCount();
 }

 Vector getSmoothCurves ()
 {
  return smoothCurves;
 }

boolean paintAnnotations (final MetaGraphicsIF g,final int offsetX, final int offsetY)
    {
        final Object lastEvent = null;
       // Collects the clickable shapes drawn in this pass. It is stored in chartObjects even when
       // nothing was drawn.
       Vector tempVector = new Vector ();
  if (points != null)
   {
    // volume bars
    if (axisVariables [4] >= 0)
    {
     TwoDimAxisRenderer axisRenderer = (TwoDimAxisRenderer)getAxis (axisIndices [4]).getRenderer ();
     final int volId = axisVariables [4];
     g.setColor (getVariableAttributes (axisVariables [4]).getColor (4));
     for (int i = 0; i < pointCount; i++)
     {
      if (points[4][i].valid)
      {
       int leftWidth, rightWidth;
       // A bar is split round its point, with the odd pixel on the left: a width of 5 gives 3 left
       // and 2 right. The left half is dropped at or before the axis minimum and the right half at
       // or after the maximum, so edge bars are not drawn beyond the plot.
       if (i > getAxis (0).getMin ()) leftWidth = (barWidth + 1) / 2; else leftWidth = 0;
       if (i < getAxis (0).getMax ()) rightWidth = barWidth / 2; else rightWidth = 0;
       // The bar runs down from the volume point to the y of the first point reported by the
       // volume axis renderer, plus one pixel.
       g.fillRect (points[4][i].screenX - leftWidth, points[4][i].screenY, leftWidth + rightWidth, axisRenderer.getPoints()[0].y - points[4][i].screenY + 1);
       g.drawRect (points[4][i].screenX - leftWidth, points[4][i].screenY, leftWidth + rightWidth, axisRenderer.getPoints()[0].y - points[4][i].screenY + 1);

       final ChartBounds bounds = new ChartBounds (points[4][i].screenX - leftWidth, points[4][i].screenY, leftWidth + rightWidth, axisRenderer.getPoints()[0].y - points[4][i].screenY + 1);
       final int[]   _event = {volId, i};
       tempVector.addElement (new ChartObject (bounds, _event));
      }
     }
    }
    if (getOption (oiCandlestick))
    {
     // Wicks need at least one of open and close to be mapped, because each wick ends at one of
     // them.
     if ( axisVariables [3] >= 0 || axisVariables [2] >= 0)
     {
      // upper wick: from the high to the top of the body
      if ( axisVariables [0] >= 0)
      {
       final int hiVar = axisVariables[0];
       g.setColor (getVariableAttributes (axisVariables [0]).getColor (3));
       for (int i = 0; i < pointCount; i++)
       {
        // Both ends of the wick must be valid points before it is drawn.
        if (points[0][i].valid && (points[3][i].valid || points[2][i].valid))
        {
         int target;
         // Screen y grows downward, so the upper wick ends at whichever of open and close is
         // higher on screen. Open is chosen when it is valid and close is invalid or sits at or below it.
         if (points[2][i].valid && (!points[3][i].valid || points[3][i].screenY >= points[2][i].screenY)) target = 2; else target = 3;
         g.drawLine (points[0][i].screenX, points[0][i].screenY, points[target][i].screenX, points[target][i].screenY);
         final LineSelectArea line = new LineSelectArea (points[0][i].screenX, points[0][i].screenY, points[target][i].screenX, points[target][i].screenY, 2, 0.0, 1.0);
         final int[]   _event = {hiVar, i};
         tempVector.addElement (new ChartObject (line, _event));
        }
       }
      }
      // lower wick: from the low to the bottom of the body
      if (axisVariables [1] >= 0)
      {
       g.setColor (getVariableAttributes (axisVariables [1]).getColor (3));
       for (int i = 0; i < pointCount; i++)
       {
        if (points[1][i].valid && (points[3][i].valid || points[2][i].valid))
        {
         int target;
         // The lower wick ends at whichever of open and close is lower on screen. Open is chosen
         // when it is valid and close is invalid or sits at or above it.
         if (points[2][i].valid && (!points[3][i].valid || points[3][i].screenY <= points[2][i].screenY)) target = 2; else target = 3;
         g.drawLine (points[1][i].screenX, points[1][i].screenY, points[target][i].screenX, points[target][i].screenY);
         final LineSelectArea line = new LineSelectArea (points[1][i].screenX, points[1][i].screenY, points[target][i].screenX, points[target][i].screenY, 2, 0.0, 1.0);
         final int[]   _event = {axisVariables[1], i};
         tempVector.addElement (new ChartObject (line, _event));
        }
       }
      }
      // Both open and close must be mapped to draw a body; otherwise exactly one of them is
      // mapped, and the else branch draws it as a tick.
      if (axisVariables [3] >= 0 && axisVariables [2] >= 0)
      {
       // body between open and close
       for (int i = 0; i < pointCount; i++)
       {
        if (points[3][i].valid && points[2][i].valid)
        {
         int leftWidth, rightWidth;
         if (i > getAxis (0).getMin ()) leftWidth = (barWidth + 1) / 2; else leftWidth = 0;
         if (i < getAxis (0).getMax ()) rightWidth = barWidth / 2; else rightWidth = 0;
         // Example: open at y 120 and close at y 90 give -30, so close is the top, the height
         // becomes 30, and the fill uses close's colour.
         int height = points[3][i].screenY - points[2][i].screenY;
         int top;
         if (height < 0)
         {
          top = 3;
          height *= -1;
         }
         else
          top = 2;
         g.setColor (getVariableAttributes (axisVariables [top]).getColor (3));
         g.fillRect (points[top][i].screenX - leftWidth, points[top][i].screenY, leftWidth + rightWidth, height);
         final ChartBounds bounds = new ChartBounds (points[top][i].screenX - leftWidth, points[top][i].screenY, leftWidth + rightWidth, height);
         final int[]   _event = {axisVariables[top], i};
         tempVector.addElement (new ChartObject (bounds, _event));
        }
       }
      }
      else
      {
       // only one of open and close: draw it as a tick
       final int tick = axisVariables [3] < 0 ? 2 : 3;
       final int tickVar = axisVariables[tick];
       g.setColor (getVariableAttributes (axisVariables [tick]).getColor (3));
       for (int i = 0; i < pointCount; i++)
       {
        if (points[tick][i].valid)
        {
         int leftWidth, rightWidth;
         if (i > getAxis (0).getMin ()) leftWidth = (barWidth + 1) / 2; else leftWidth = 0;
         if (i < getAxis (0).getMax ()) rightWidth = barWidth / 2; else rightWidth = 0;
         g.drawLine (points[tick][i].screenX - leftWidth, points[tick][i].screenY, points[tick][i].screenX + rightWidth, points[tick][i].screenY);
         final LineSelectArea line = new LineSelectArea (points[tick][i].screenX - leftWidth, points[tick][i].screenY, points[tick][i].screenX + rightWidth, points[tick][i].screenY, 2, 0.0,
                 1.0);
         final int[]   _event = {tickVar, i};
         tempVector.addElement (new ChartObject (line, _event));
        }
       }
      }
     }
     // Images are sized as a percentage of the point status size. Example: size 50 and image width
     // 16 give 8 pixels, centred on the point. Image 0 is used for selected points and image 1 for
     // the rest.
     for (int j = 0; j < VARIABLE_COUNT; j++)
     {
      if(axisVariables [j]>= 0)
      {
       final VariableAttributes attr = getVariableAttributes (axisVariables [j]);
       if (attr.hasImage (0,frameCount)  ||  attr.hasImage (1,frameCount))
        for (int i = 0; i < pointCount; i++)
         if (points[j][i].valid)
         {
          final int imageSize = points[j][i].status.size;

          final int  imageIndex
           = points[j][i].status.selected ? 0 : 1;

          if (attr.hasImage (imageIndex,frameCount))
          {
           final int  w = imageSize * attr.getImageWidth (imageIndex,frameCount) / 100,
           h = imageSize * attr.getImageHeight (imageIndex,frameCount) / 100;
           g.drawImage (attr.getImage ( imageIndex, frameCount),
           points[j][i].screenX - w / 2,
           points[j][i].screenY - h / 2,
           w,
           h,
           this);
          }
         }
      }
     }
    }
    else
    {
     // Without candlesticks, the high and low bars and the close line are drawn only when close is
     // mapped.
     if ( axisVariables [3] >= 0)   // close
     {
      if ( axisVariables [0] >= 0) // high
      {
       final int hiVar = axisVariables[0];
       g.setColor (getVariableAttributes (axisVariables [0]).getColor (4));
       for (int i = 0; i < pointCount; i++)
        if (points[0][i].valid  && points[3][i].valid)
        {
         int leftWidth, rightWidth;
         if (i > getAxis (0).getMin ()) leftWidth = (barWidth + 1) / 2; else leftWidth = 0;
         if (i < getAxis (0).getMax ()) rightWidth = barWidth / 2; else rightWidth = 0;
         // This bar spans from the high point down to the close point, including the close pixel.
         g.fillRect (points[0][i].screenX - leftWidth, points[0][i].screenY, leftWidth + rightWidth, points[3][i].screenY - points[0][i].screenY + 1);
         g.drawRect (points[0][i].screenX - leftWidth, points[0][i].screenY, leftWidth + rightWidth, points[3][i].screenY - points[0][i].screenY + 1);

         final ChartBounds bounds = new ChartBounds (points[0][i].screenX - leftWidth, points[0][i].screenY, leftWidth + rightWidth, points[3][i].screenY - points[0][i].screenY + 1);
         final int[]   _event = {hiVar,i};
         tempVector.addElement (new ChartObject (bounds, _event));
        }
      }
      if (axisVariables [1] >= 0) // lo
      {
       final int  lowVariable = axisVariables[1];
       g.setColor (getVariableAttributes (axisVariables [1]).getColor (4));
       for (int i = 0; i < pointCount; i++)
       {
        if (points[1][i].valid && points[3][i].valid)
        {
         int leftWidth, rightWidth;
         if (i > getAxis (0).getMin ()) leftWidth = (barWidth + 1) / 2; else leftWidth = 0;
         if (i < getAxis (0).getMax ()) rightWidth = barWidth / 2; else rightWidth = 0;
         // The low bar starts at the close point and runs down to the low point.
         g.fillRect (points[3][i].screenX - leftWidth, points[3][i].screenY, leftWidth + rightWidth, points[1][i].screenY - points[3][i].screenY);
         g.drawRect (points[3][i].screenX - leftWidth, points[3][i].screenY, leftWidth + rightWidth, points[1][i].screenY - points[3][i].screenY);

         final ChartBounds bounds = new ChartBounds (points[3][i].screenX - leftWidth, points[3][i].screenY, leftWidth + rightWidth, points[1][i].screenY - points[3][i].screenY);
         final int[]   _event = {lowVariable,i};
         tempVector.addElement (new ChartObject (bounds, _event));
        }
       }
      }
      // line through the closing values
      final int closeVar = axisVariables[3];
      final VariableAttributes attr = getVariableAttributes (axisVariables [3]);
      g.setColor (attr.getColor (4));
      boolean wasDrawn = false;
      int previousY = 0, previousX = 0;
      for (int i = 0; i < pointCount; i++)
      {
       if (points[3][i].valid)
       {
        if (wasDrawn)
        {
         // A thicker line is drawn only when the current thickness is 1, and the thickness is set
         // back to 1 afterwards.
         if (attr.getOption (6)  &&  g.getLineThickness () == 1 )
         {
          g.setLineThickness (3);
          g.drawLine (previousX, previousY,
          points[3][i].screenX, points[3][i].screenY);
          g.setLineThickness (1);
         }
         else
          g.drawLine (previousX, previousY,
          points[3][i].screenX, points[3][i].screenY);
         final LineSelectArea line = new LineSelectArea (previousX, previousY, points[3][i].screenX, points[3][i].screenY, 2, 0.0, 1.0);
         final int[]   _event = {closeVar,i};
         tempVector.addElement (new ChartObject (line, _event));
        }
        previousX = points[3][i].screenX;
        previousY = points[3][i].screenY;
        wasDrawn = true;
       }
       else
        wasDrawn = wasDrawn && !getOption (40);
      }
     }
     for (int j = 0; j < VARIABLE_COUNT; j++)
     {
      if(axisVariables [j]>= 0)
      {
       final VariableAttributes attr = getVariableAttributes (axisVariables [j]);
       if (attr.hasImage (0,frameCount)  ||  attr.hasImage (1,frameCount))
        for (int i = 0; i < pointCount; i++)
         if (points[j][i].valid)
         {
          final int imageSize = points[j][i].status.size;

          final int  imageIndex
           = points[j][i].status.selected ? 0 : 1;

          if (attr.hasImage (imageIndex,frameCount))
          {
           final int  w = imageSize * attr.getImageWidth (imageIndex,frameCount) / 100,
           h = imageSize * attr.getImageHeight (imageIndex,frameCount) / 100;
           g.drawImage (attr.getImage ( imageIndex, frameCount),
           points[j][i].screenX - w / 2,
           points[j][i].screenY - h / 2,
           w,
           h,
           this);
          }
         }
      }
     }
    }
   }
   chartObjects = tempVector;
   return true;
 }



 boolean paintPreview (final MetaGraphicsIF g,final int offsetX, final int offsetY)
 {
  if (points != null)
  {
    for (int i = 0; i < pointCount; i++)
    {
        // Finds the first role whose point in this row is valid and labelled. Rows with no such
        // point get no label bar and no point labels.
        int j = 0;
        while (j < VARIABLE_COUNT &&
                    !(points[j][i].valid && points[j][i].status != null && points[j][i].status.labeled))
         j++;

        if (j < VARIABLE_COUNT)
        {
         g.setColor (getColor (coiLabelBarColor));
   int top, bottom;
   // The label line spans both value axes when options 42 and 43 are set and both ranges are
   // valid, and option 67 decides which axis supplies the top. Otherwise it spans axis 1 only.
   if (getOption (42)    &&
    getOption ( 43)    &&
    getAxis (1).isRangeValid () &&
    getAxis (3).isRangeValid ())
   {
    if (getOption ( 67))
    {
     top = getAxis (3).getRenderer ().getPoints ()[0].y;
     bottom = getAxis (1).getRenderer ().getPoints ()[1].y;
    }
    else
    {
     top = getAxis (1).getRenderer ().getPoints ()[0].y;
     bottom = getAxis (3).getRenderer ().getPoints ()[1].y;
    }
   }
   else
   {
    top = getAxis (1).getRenderer ().getPoints ()[0].y;
    bottom = getAxis (1).getRenderer ().getPoints ()[1].y;
   }
   if (getOption ( oiDrawLabelLines))
   {
    // The vertical line and the row label are placed at the high point's x.
    g.drawLine (points[0][i].screenX,top,
       points[0][i].screenX,bottom);
    final String str = getAxis (0).getTickLabel (i).toString ();
    if (str != null)
    {
     drawLabel (g,
      points[0][i].screenX,
      bottom,
      (barWidth + 1) / 2,
      0,
      11,
      14,
      str,
      3,
      getImageBox (6),
      getImageBox (6).getOption (0),
      getColor (coiLabelBarColor),
      offsetX,
      offsetY,
      0,
      -1);
         }
        }

              g.setColor (getColor (7));
        // Every role is passed on here, and paintPointLabel itself decides which ones get a label.
        for (j = 0; j < VARIABLE_COUNT; j++)
            paintPointLabel (g,offsetX,offsetY, j,i);
   }
    }
   }
  return true;
 }

 void drawLabelAt (final MetaGraphicsIF g,final int offsetX, final int offsetY,final Object event)
 {
  // The event is an int[] {column, row} as the chart objects carry it; the label is drawn for the
  // first role plotting that column.
  final int[] p = (int[])event;
  for (int role = 0; role < VARIABLE_COUNT; role++)
   if (axisVariables[role] == p[0])
   {
    paintPointLabel (g,offsetX,offsetY,role,p[1]);
    return;
   }
 }

 private void paintPointLabel (final MetaGraphicsIF g,
          final int offsetX,
          final int offsetY,
                      final int eventX,
               final int i)
 {
  // Because && binds tighter than ||, option 24 on its own is enough to label a point of a mapped
  // role, even one that is invalid or has no status.
  if (axisVariables[eventX] >= 0 && (points[eventX][i].valid && points[eventX][i].status != null && points[eventX][i].status.labeled
  ||  getOption ( 24)))
  {
   // The label text comes from the data value on the axis the role is plotted against, formatted
   // by formatPointLabel, and the label is placed at the role's point with that role's alignment.
   final String str = formatPointLabel (getAxis (axisIndices [eventX]).getData (axisVariables[eventX], i));
   final int yValue = points[eventX][i].screenY;

 	drawLabel (g,
 		points[eventX][i].screenX,
 		yValue,
 		(barWidth + 1) / 2,
 		0,
 		labelAlignments [eventX],
 		14,
                     str,
 		3,
 		getImageBox (6),
 		getImageBox (6).getOption (0),
 		getColor (7),
 		offsetX,
 		offsetY,
 		0,
 		-1);
  }
 }


 boolean paintSmooths (final MetaGraphicsIF g,final int offsetX, final int offsetY)
 {
  // Only the close column is offered to the smooth curve painter.
  return paintSmoothCurves (g, 1,new int[]{axisVariables[3]}
   , smoothCurves,offsetX,offsetY);
 }

 private int[] computeLabelBounds ()
 {
  return
  measureText (getSmoothLabel (1,smoothCurves),5,
                           getImageBox (8).getParameter (3),
                                      0,
                                      -1);
 }

 /**
  * Counts the mapped roles. The other legend methods treat a legend index as the position among
  * these mapped roles in role order.
  */
 int getNumLegendItems ()
 {
  int result = 0;
  for (int i = 0; i < VARIABLE_COUNT; i++)
    {
   if (axisVariables [i] >= 0)
    result ++;
  }
  return result;
 }

 public String getLegendText (int index)
 {
  int i = -1;
  // Walks the roles, counting down only on mapped ones, until the count passes below zero.
  // Example: with mapping {3,-1,5,6,-1}, index 1 stops at role 2.
  do
  {
   i ++;
   if (axisVariables [i] >= 0)
    index --;
  }
  while (index >= 0);
  if (i < VARIABLE_COUNT)
  {
   // Falls back from the attribute label, to the column's data label, to the fixed role name such
   // as "Close".
   String result = getVariableAttributes (axisVariables [i]).getLabel ();
   if (result == null)
   {
    Object attr = getDataLabel (0,axisVariables [i]);
    if (attr != null)
     result = attr.toString ();
    else
     result = defaultLabels [i];
   }
   return result;
  }
  else
   return "Var " + i;
 }


 Color getItemColor (final int theType,int index)
 {
  // The original index is kept because the loop below counts index down, and the superclass
  // expects the legend index itself.
  final int legendIndex = index;
  int i = -1;
  do
  {
   i ++;
   if (axisVariables [i] >= 0)
    index --;
  }
  while (index >= 0);
  VariableAttributes attr = getVariableAttributes (axisVariables [i]);
  if (i < VARIABLE_COUNT)
    {
  			switch( theType)
    {
  				// Legend colour types 0 to 3 map to attribute colours 0, 1, 3 and 4.
  				case 0:  return attr.getColor (0);
  				case 1:  return attr.getColor (1);
    case 2:  return attr.getColor (3);
    case 3:  return attr.getColor (4);
    default: return super.getItemColor (theType,legendIndex);
    }
    }
  return null;
 }


 Image getLegendImage (int index)
 {
  int i = -1;
  do
  {
   i ++;
   if (axisVariables [i] >= 0)
    index --;
  }
  while (index >= 0);
  if (i < VARIABLE_COUNT)
   return getVariableAttributes (axisVariables [i]).getImage (0,0L);
  else
   return null;
 }


 int getLegendSymbol (int index)
 {
  int i = -1;
  do
  {
   i ++;
   if (axisVariables [i] >= 0)
    index --;
  }
  while (index >= 0);
  if (i < VARIABLE_COUNT)
   return getVariableAttributes (axisVariables [i]).getSymbol ();
  else
   return 14;
 }


 int getLegendDrawMode (int index)
 {
  int i = -1;
  do
  {
   i ++;
   if (axisVariables [i] >= 0)
    index --;
  }
  while (index >= 0);
  if (i < VARIABLE_COUNT)
  {
   // Starts at 1, so the 0x01 bit is set in every result; options 4 and 5 add 0x02 and 0x04. For
   // example, option 5 alone gives 5.
   int result = 1;

   VariableAttributes attr = getVariableAttributes (axisVariables [i]);
   if (attr.getOption (3))
    result |= 0x01;
   if (attr.getOption (4))
    result |= 0x02;
   if (attr.getOption (5))
    result |= 0x04;

   return result;
  }
  else
   return super.getLegendDrawMode (index);
 }


 AnnotationPosition getAnnotationPosition (final int[] p)
 {
  // Expects {column, row}. A shorter array or a row outside 0 to pointCount-1 gives null.
  if (p.length < 2  ||  p[1] < 0  ||  p[1] >= pointCount)
   return null;
  int event = -1;
  // Uses the first role mapped to the column whose point in that row is valid. If no role
  // qualifies, the method returns null.
  for (int i = 0; i < VARIABLE_COUNT; i++)
   if (axisVariables [i] == p[0]  &&  points[i][p[1]].valid)
   {
    event = i;
    break;
   }
  if (event >= 0)
  {
   final int offset  = points[event][p[1]].screenX,
   _event = points[event][p[1]].screenY;
   int labelAlignment;
   switch (event)
   {
    case 0:
    case 4: labelAlignment = 11; break;
    case 1: labelAlignment = 7;  break;
    case 3: labelAlignment = 14;  break;
    default:
     labelAlignment = 15;
   }
   // The horizontal offset of half the bar width plus two keeps the annotation clear of the bar.
   return new AnnotationPosition (offset,_event,barWidth / 2 + 2,2,labelAlignment);
  }
  else
   return null;
 }

      protected void pointEdit (final Object user)
    {
        selectedObject = user;
    }


 /**
  * userData is {column, row}, as carried by the chart objects. A negative column leaves the data
  * untouched.
  */
 void applyPointEdit (final int axisIndex, final int value, final Object userData)
 {
  int[] p = (int[])userData;
  int[] xUsed = new int[4],
    yUsed = new int[4];
  if (p[0] >= 0)
  {
   setHold (true);
      setEditing (true);
   // The axes are laid out again at the current view size, so the renderer's pixel-to-value
   // mapping matches what is on screen.
   layoutAxes (viewWidth,viewHeight,xUsed,yUsed);
   int     axisFor;
   // The volume column, or any column whose attribute option 0 is set, is converted on axis 3 when
   // option 42 is on; all other cases use axis 1.
   if ( getOption (42) && (getVariableAttributes (p[0]).getOption (0) || p[0] == axisVariables[4]))
   {
    axisFor = 3;
   }
   else
   {
    axisFor = 1;
   }
   final double v = ((TwoDimAxisRenderer)
    getAxis (axisFor).getRenderer ()).toValue (value);
   setDataValue (p[0],p[1],v);
      setEditing (false);
   setHold (false);
  }
 }

 Vector getChartObjects () { return chartObjects; }

 String getViewerName () { return "TwoDimHiLowCloseViewer"; }

 }
