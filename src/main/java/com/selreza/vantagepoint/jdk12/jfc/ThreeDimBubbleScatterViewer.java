/*
 * Draws a three-dimensional scatter plot in which each point's mark is scaled by the value of one
 * chosen variable, the bubble variable. refreshVariables keeps the bubble index below the variable
 * count and sizes bubbleSizes to the observation count. After the superclass has projected
 * dataPoints, updateSurfacePoints turns each observation's bubble value into a size from 0 to 50
 * and sets the pixel radius range from the plot extent. drawMajorGrid, the label methods and
 * getChartObjects read those sizes through each point's bottom field, which holds its data index,
 * and turn them into pixels with the same radius formula.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Polygon;
import java.util.Vector;

/* ***
 *
 * [extends the ThreeDimScatterViewer]
 *
 * A third-level viewer for displaying 3-d scatter plots with bubble marks.  See
 * the BubbleViewer interface for more info.  This viewer can actually paint
 * any type of symbol, not just bubbles.
 *
 */


public class ThreeDimBubbleScatterViewer
       extends ThreeDimScatterViewer implements BubbleViewer
{
  /**
   * Size per observation on a 0 to 50 scale, indexed by data index; -1 marks a missing value or an
   * empty range, and the array is null when there is no data set, variable or observation.
   */
  int bubbleSizes[] = null;

  /**
   * Smallest and largest bubble radius in pixels, set from the plot extent in updateSurfacePoints.
   */
  int bubbleRange[] = new int[2];
  /**
   * Variable whose values size the bubbles; setBubble and refreshVariables keep it below the
   * variable count.
   */
  int bubbleIndex = 0;

  public ThreeDimBubbleScatterViewer(DataSet set, boolean holdMode)
  {
    this();
    setDataSet(set);
    // Hold is changed only when holdMode is false.
    if (holdMode != true) setHold(false);
  }


  public ThreeDimBubbleScatterViewer()
  {
    super();

    // Symbol 9 is the default mark, drawn through getSymbol whenever no point image applies.
    setSymbol(9);
  }




  // BubbleViewer interface.

  public int setBubble(int ib)
  {
    checkEditable();

    int old = bubbleIndex;
    int N = getTotalVariables();

    if (N > 0)
    {
      // ib is reduced by remainder, so with 4 variables setBubble(6) selects variable 2; with no
      // variables nothing changes and the old index is still returned.
      bubbleIndex = (ib % N);
      updateViewer();
    }

    return old;
  }


  public int getBubble() { return bubbleIndex; }


  // Internals below.


  boolean refreshVariables()
  {
    int N = getTotalObservations();
    int M = getTotalVariables();

    boolean updated = super.refreshVariables();

    // The remainder below needs M above zero, so an empty data set clears the sizes instead.
    if (dataSet == null || M == 0 || N == 0)
    {
      bubbleSizes = null;
    }
    else
    {
      // Bounds check the current bubble index.

      bubbleIndex = bubbleIndex % M;

      // A new array is made only when the observation count changes, and that counts as an update;
      // updateSurfacePoints fills in the values.
      if (bubbleSizes == null || bubbleSizes.length != N)
      {
        bubbleSizes = new int[N];
        updated = true;
      }

    }

    return updated;
  }


  boolean updateSurfacePoints(int indexMap[], int extMap[],
                            double low[], double high[],
                            double mapMin[], double mapMax[])
  {
    int N = getTotalObservations();

    super.updateSurfacePoints(indexMap, extMap, low, high, mapMin, mapMax);

    if (dataPoints != null)
    {
      // Bubble size range derived from the plot extent.

      int width = extMap[0];
      // width is the smaller of extMap[0] and -extMap[1]; with 400 and -300 it is 300, giving
      // radii from 18 to 75 pixels.
      if (width > -extMap[1]) width = -extMap[1];

      bubbleRange[1] = width/4;
      bubbleRange[0] = width/16;

      // Compute bubble sizes for all the points.

      double bubbleMin = variableRanges[bubbleIndex][0];
      double bubbleMax = variableRanges[bubbleIndex][1];

       // A minimum above the maximum gives no usable range, so every size becomes -1.
       if (bubbleMin > bubbleMax)
      {
        double e0Min = 0;
        double e0Max = 0;

        for (int i = 0; i < N; i++)
          bubbleSizes[i] = -1;
      }
      else
      {
        for (int i = 0; i < N; i++)
        {
          double raw = getDataValue(bubbleIndex, i);
          // Values map linearly onto 0 to 50: with range 10 to 30, a value of 20 gives 25. If both
          // range ends equal the value, 0/0 is NaN and the int cast yields 0.
          if (Double.isNaN(raw) == false)
            bubbleSizes[i] = (int) (50*(raw-bubbleMin)/(bubbleMax-bubbleMin));

          else bubbleSizes[i] = -1;
        }

      }

    }

    // Returns true whether or not the sizes were recomputed.
    return true;
  }


  boolean drawLabels(MetaGraphicsIF mg, int offx, int offy)
  {
    mg.setFont(getIndexedFont(3));

    // i is a dataPoints slot, not a data index; drawBubbleLabel maps it through bottom.
    for (int i = 0; i < getTotalObservations(); i++)
      drawBubbleLabel(mg, offx, offy, i);

    return true;
  }


  void drawLabelAt(MetaGraphicsIF mg, int ol, int ot, Object ref)
    // Assumes that the text styles have been set outside.
  {
    // ref is the two-int tuple built in getChartObjects; the scan below stops only on a match, so
    // tuple[1] must belong to a plotted slot.
    int tuple[] = (int []) ref;
    // tuple[1] is a data index; dataPoints is in draw order, so find its slot through bottom.
    int k = 0;
    while (dataPoints[k].bottom != tuple[1]) k++;
    drawBubbleLabel(mg, ol, ot, k);
  }


  private void drawBubbleLabel(MetaGraphicsIF mg, int ol, int ot, int i)
  {
    // && binds before ||, so option 24 labels every slot, invalid ones included, while without it
    // only valid, labeled points get text.
    if (dataPoints[i].valid && dataPoints[i].status.labeled || getOption(24))
    {
      Object label = getDataLabel(1, dataPoints[i].bottom);
      String textual;

      // Falls back to getPointLabel when the data set has no label for this observation or option
      // 39 is on.
      if (label == null || getOption(39))
        // We always take the value.
        textual = getPointLabel(dataPoints[i].bottom);

      else
        // Might as well use the label.
        textual = label.toString();

      int bubbleSize = bubbleSizes[dataPoints[i].bottom];
      // bubbleExp is the point's right field divided by 173 in integers; with option 75 it is
      // added to the size, which is then held at 1 or more.
      int bubbleExp = dataPoints[i].right/173;

      if (getOption(75))
      {
        bubbleSize = bubbleSize + bubbleExp;
        if (bubbleSize < 1)
          bubbleSize = 1;
      }

      // Final size determination and rendering.

      int w, h;

      // Image marks scale the image by bubbleSize percent: a 40-pixel-wide point image at size 25
      // gives w = 10.
      if (dataPoints[i].status.selected && hasPointImage)
      {
        w = bubbleSize*pointImageWidth/100;
        h = bubbleSize*pointImageHeight/100;
      }
      else if (dataPoints[i].status.selected == false && hasDeselectImage)
      {
        w = bubbleSize*deselectImageWidth/100;
        h = bubbleSize*deselectImageHeight/100;
      }
      else
      {
        // With radii 25 to 100 and size 50, the radius is 25 + 50*75/100 = 62, so w is 124; size
        // -1 gives 25 + (-75/100) = 25, since integer division truncates toward zero.
        w = 2*(bubbleRange[0]+bubbleSize*(bubbleRange[1]-bubbleRange[0])/100);
        h = w;
      }

      drawLabel(mg, dataPoints[i].left, dataPoints[i].top,
                     w/2, h/2,
                     10, 14,
                     textual, 3, getImageBox(6), getImageBox(6).getOption(0),
                     getColor(7), ol, ot,
                     0, -1);

    }

  }


  boolean drawMajorGrid(MetaGraphicsIF mg, int oL, int oT,
                                        boolean selectedPass)
  {
    int N = getTotalObservations();
    float rgb[] = new float[3];


    // Reads as selectedPass || (option 34 && smoothType == 1), and requires dataPoints to be non-null.
    if ((selectedPass || getOption(34)
         && smoothType == 1) && dataPoints != null)
    {
      if (getOption(81))
      {
        // Option 81 joins the qualifying points in slot order into one polygon, outlined and
        // filled in color 24.
        Polygon shell = new Polygon();

        // A point qualifies when it is valid and its closed flag equals selectedPass, so the two
        // passes draw disjoint groups.
        for (int i = 0; i < N; i++)
          if (dataPoints[i].valid && !(dataPoints[i].closed ^ selectedPass))
          {
            shell.addPoint(dataPoints[i].left, dataPoints[i].top);
          }

        mg.setColor(getColor(24));
        mg.drawPolygon(shell);
        mg.fillPolygon(shell);
      }


      if (getOption(82))
      {
        mg.setColor(getColor(24));

        int j = 0;
        int x0 = 0, y0 = 0;

        for (int i = 0; i < N; i++)
          if (dataPoints[i].valid && !(dataPoints[i].closed ^ selectedPass))
          {
            // With option 84, each qualifying point except the last slot goes to drawSmoothCurve
            // and leaves x0, y0 untouched, so the next straight segment starts from the last point
            // drawn straight.
            if (getOption(84) && i < N-1)
            {
              drawSmoothCurve(mg, dataPoints, i);

            }
            else
            {
              // j marks that a start point exists, so the first qualifying point only sets x0, y0.
              if (j != 0)
                mg.drawLine(x0, y0, dataPoints[i].left, dataPoints[i].top);
              x0 = dataPoints[i].left;
              y0 = dataPoints[i].top;
              j = 1;
            }

          }

      }


      // Option 83 draws a mark for each qualifying point.
      if (getOption(83))

        for (int i = 0; i < N; i++)
          if (dataPoints[i].valid && !(dataPoints[i].closed ^ selectedPass))
            // Bubble size calculation as in drawBubbleLabel().
          {
            int bubbleSize = bubbleSizes[dataPoints[i].bottom];
            int bubbleExp = dataPoints[i].right/173;

            if (getOption(75))
            {
              bubbleSize = bubbleSize + bubbleExp;
              if (bubbleSize < 1)
                bubbleSize = 1;
            }

            // Final size determination and rendering.

            if (dataPoints[i].status.selected)
            {
              if (hasPointImage)
              {
                int w = bubbleSize*pointImageWidth/100;
                int h = bubbleSize*pointImageHeight/100;
                // Offsetting by half the scaled size centres the image on the point.
                mg.drawImage(pointImage, dataPoints[i].left-w/2, dataPoints[i].top-h/2, w, h, this);

              }
              else
              {
                // dx is a radius, so the symbol box is 2*dx square and centred on the point.
                int dx = bubbleRange[0]+bubbleSize
                         *(bubbleRange[1]-bubbleRange[0])/100;

                Color dark = getColor(21);
                Color vary = getOption(5)
                             ? dataPoints[i].status.color : getColor(22);

                // With option 74 both colours are brightened by bubbleExp/100, sharing the rgb
                // array allocated once per call.
                if (getOption(74))
                {
                  dark = GraphicsUtils.brighten(dark, (float) bubbleExp/100.0f, rgb);
                  vary = GraphicsUtils.brighten(vary, (float) bubbleExp/100.0f, rgb);
                }

                drawSymbol(mg, getSymbol(),
                                 dataPoints[i].left-dx, dataPoints[i].top-dx,
                                 2*dx, 2*dx,
                                 dark,
                                 vary);

              }

            }
            else
            {
              if (hasDeselectImage)
              {
                int w = bubbleSize*deselectImageWidth/100;
                int h = bubbleSize*deselectImageHeight/100;
                mg.drawImage(deselectImage, dataPoints[i].left-w/2, dataPoints[i].top-h/2, w, h, this);
              }
              else
              {
                int dx = bubbleRange[0]+bubbleSize
                         *(bubbleRange[1]-bubbleRange[0])/100;

                // Unselected marks use color 23 in place of color 21 and a darker fill, taken from
                // the point's own colour when option 5 is on or from color 22.
                drawSymbol(mg, getSymbol(),
                           dataPoints[i].left-dx, dataPoints[i].top-dx, 2*dx, 2*dx,
                           getColor(23),
                           getOption(5)
                           ? dataPoints[i].status.color.darker()
                           : getColor(22).darker());

              }

            }

          }

    }

    // Returns true whether or not anything was drawn.
    return true;
  }


  Vector getChartObjects()
    // Builds the pickable bubble regions of all plotted points.
  {
    Vector ret = new Vector();

    if (dataPoints != null)
    {

      // For n valid points the vector ends with 2n entries: reverse slot order first, then forward
      // order.
      for (int i = dataPoints.length-1; i >= 0; i--)
        if (dataPoints[i].valid)
          // Only plotted items are drawn and hence hit-detectable.
        {
          int bubbleSize = bubbleSizes[dataPoints[i].bottom];
          int bubbleExp = dataPoints[i].right/173;

          if (getOption(75))
          {
            bubbleSize = bubbleSize + bubbleExp;
            if (bubbleSize < 1)
              bubbleSize = 1;
          }

          int dx, dy;

          if (dataPoints[i].status.selected && hasPointImage)
          {
            dx = bubbleSize*pointImageWidthDefault/100;
            dy = bubbleSize*pointImageHeightDefault/100;
          }
          else if (dataPoints[i].status.selected == false && hasDeselectImage)
          {
            dx = bubbleSize*deselectImageWidthDefault/100;
            dy = bubbleSize*deselectImageHeightDefault/100;
          }
          else
          {
            // All non-selected (or unimaged) bubbles generated here.

            dx = dy = 2*(bubbleRange[0]
                 + bubbleSize*(bubbleRange[1]-bubbleRange[0])/100);
          }

          // dx and dy are full widths here, so halving them centres the box on the point.
          ChartBounds cb = new ChartBounds(dataPoints[i].left-dx/2, dataPoints[i].top-dy/2,
                                           dx, dy);

          int tuple[] = new int[2];

          tuple[0] = -1;
          // drawLabelAt matches tuple[1] against bottom to find the slot; tuple[0] is -1 in every
          // entry.
          tuple[1] = dataPoints[i].bottom;

          // Note that, in this viewer, no handle indices are generated.
          ret.addElement(new ChartObject(cb, tuple));
        }

      // Then add the same regions again in forward order.

      for (int i = 0; i < dataPoints.length; i++)
        if (dataPoints[i].valid)
          // Only plotted items are drawn and hence hit-detectable.
        {
          int bubbleSize = bubbleSizes[dataPoints[i].bottom];
          int bubbleExp = dataPoints[i].right/173;

          if (getOption(75))
          {
            bubbleSize = bubbleSize + bubbleExp;
            if (bubbleSize < 1)
              bubbleSize = 1;
          }

          int dx, dy;

          if (dataPoints[i].status.selected && hasPointImage)
          {
            dx = bubbleSize*pointImageWidthDefault/100;
            dy = bubbleSize*pointImageHeightDefault/100;
          }
          else if (dataPoints[i].status.selected == false && hasDeselectImage)
          {
            dx = bubbleSize*deselectImageWidthDefault/100;
            dy = bubbleSize*deselectImageHeightDefault/100;
          }
          else
          {
            // All non-selected (or unimaged) bubbles generated here.

            dx = dy = 2*(bubbleRange[0]
                 + bubbleSize*(bubbleRange[1]-bubbleRange[0])/100);
          }

          ChartBounds cb = new ChartBounds(dataPoints[i].left-dx/2, dataPoints[i].top-dy/2,
                                           dx, dy);

          int tuple[] = new int[2];

          tuple[0] = -1;
          tuple[1] = dataPoints[i].bottom;

          // Same bounds and tuple as the reverse pass, so each valid point is listed twice.
          ret.addElement(new ChartObject(cb, tuple));
        }

    }

    return ret;
  }


  String getViewerName() { return "ThreeDimBubbleScatterViewer"; }

}
