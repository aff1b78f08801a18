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
   * One size per observation, scaled 0 to 50 across the bubble variable's range. Missing values
   * and an empty range are stored as -1.
   */
  int bubbleSizes[] = null;

  /**
   * Smallest and largest bubble radius in pixels, set from the plot extent in updateBubbleSizes.
   */
  int bubbleRange[] = new int[2];
  int bubbleIndex = 0;

  public ThreeDimBubbleScatterViewer(DataSet set, boolean holdMode)
  {
    this();
    setDataSet(set);
    // When holdMode is true, hold keeps the default set by the superclass.
    if (holdMode != true) setHold(false);
  }


  public ThreeDimBubbleScatterViewer()
  {
    super();

    setSymbol(9);
  }




  // BubbleViewer interface.

  public int setBubble(int ib)
  {
    checkVariables();

    int old = bubbleIndex;
    int N = getTotalVariables();

    if (N > 0)
    {
      // The index wraps by the variable count; for example, 4 variables and ib = 6 select variable
      // 2. With no variables, nothing changes and no update is made.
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

    // With no data, bubbleSizes is null.
    if (dataSet == null || M == 0 || N == 0)
    {
      bubbleSizes = null;
    }
    else
    {
      // Bounds check the current bubble index.

      bubbleIndex = bubbleIndex % M;

      // The array is reallocated only when the observation count changes. Reporting updated then
      // makes callers recompute the sizes.
      if (bubbleSizes == null || bubbleSizes.length != N)
      {
        bubbleSizes = new int[N];
        updated = true;
      }

    }

    return updated;
  }


  /**
   * Expects bubbleSizes to have length N, as refreshVariables arranges. Always returns true.
   */
  boolean updateBubbleSizes(int indexMap[], int extMap[],
                            double low[], double high[],
                            double mapMin[], double mapMax[])
  {
    int N = getTotalObservations();

    super.updateBubbleSizes(indexMap, extMap, low, high, mapMin, mapMax);

    if (points != null)
    {
      // Bubble size range derived from the plot extent.

      int width = extMap[0];
      // Uses the smaller of the two extents. For example, extMap {400, -300} gives width 300 and
      // radii 18 to 75.
      if (width > -extMap[1]) width = -extMap[1];

      bubbleRange[1] = width/4;
      bubbleRange[0] = width/16;

      // Compute bubble sizes for all the points.

      double bubbleMin = variableRanges[bubbleIndex][0];
      double bubbleMax = variableRanges[bubbleIndex][1];

       // A minimum above the maximum means the variable has no usable range, so every bubble is
       // marked -1.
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
          double raw = getNumericValue(bubbleIndex, i);
          if (Double.isNaN(raw) == false)
            bubbleSizes[i] = (int) (50*(raw-bubbleMin)/(bubbleMax-bubbleMin));

          else bubbleSizes[i] = -1;
        }

      }

    }

    return true;
  }


  boolean drawLabels(MetaGraphicsIF mg, int offx, int offy)
  {
    // drawLabel relies on this font being set before it is called.
    mg.setFont(getAspectFont(3));

    for (int i = 0; i < getTotalObservations(); i++)
      drawBubbleLabel(mg, offx, offy, i);

    return true;
  }


  void drawLabel(MetaGraphicsIF mg, int ol, int ot, Object ref)
    // Assumes that the text styles have been set outside.
  {
    int tuple[] = (int []) ref;
    drawBubbleLabel(mg, ol, ot, tuple[1]);
  }


  private void drawBubbleLabel(MetaGraphicsIF mg, int ol, int ot, int i)
  {
    // && binds tighter than ||. Option 24 therefore labels every point, whatever its plotted or
    // labeled flags.
    if (points[i].valid && points[i].status.labeled || getOption2(24))
    {
      Object label = getLabelObject(1, i);
      String textual;

      if (label == null || getOption2(39))
        // We always take the value.
        textual = getObservationText(i);

      else
        // Might as well use the label.
        textual = label.toString();

      int bubbleSize = bubbleSizes[points[i].bottom];
      int bubbleExp = points[i].right/173;

      // With option 75 on, the per-point expansion is added and the size is floored at 1.
      if (getOption2(75))
      {
        bubbleSize = bubbleSize + bubbleExp;
        if (bubbleSize < 1)
          bubbleSize = 1;
      }

      // Final size determination and rendering.

      int w, h;

      if (points[i].status.selected && hasSelectionImage)
      {
        w = bubbleSize*selectionImageWidth/100;
        h = bubbleSize*selectionImageHeight/100;
      }
      else if (points[i].status.selected == false && hasPointImage)
      {
        w = bubbleSize*pointImageWidth/100;
        h = bubbleSize*pointImageHeight/100;
      }
      else
      {
        // Size is a percent of the radius span. For example, radii 18 to 75 and size 50 give
        // 2*(18+28) = 92.
        w = 2*(bubbleRange[0]+bubbleSize*(bubbleRange[1]-bubbleRange[0])/100);
        h = w;
      }

      drawTextLabel(mg, points[i].left, points[i].top,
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


    // Reads as selectedPass || (option 34 && smoothType == 1), and requires points to be non-null.
    if ((selectedPass || getOption2(34)
         && smoothType == 1) && points != null)
    {
      if (getOption2(81))
      {
        Polygon shell = new Polygon();

        for (int i = 0; i < N; i++)
          if (points[i].valid && !(points[i].closed ^ selectedPass))
          {
            shell.addPoint(points[i].left, points[i].top);
          }

        mg.setColor(getColor2(24));
        mg.drawPolygon(shell);
        mg.fillPolygon(shell);
      }


      if (getOption2(82))
      {
        mg.setColor(getColor2(24));

        int j = 0;
        int x0 = 0, y0 = 0;

        for (int i = 0; i < N; i++)
          if (points[i].valid && !(points[i].closed ^ selectedPass))
          {
            // The spline path never moves x0 and y0. The next straight segment starts from the
            // last straight-drawn point.
            if (getOption2(84) && i < N-1)
            {
              pointSpline(mg, points, i);

            }
            else
            {
              if (j != 0)
                mg.drawLine(x0, y0, points[i].left, points[i].top);
              x0 = points[i].left;
              y0 = points[i].top;
              j = 1;
            }

          }

      }


      if (getOption2(83))

        for (int i = 0; i < N; i++)
          if (points[i].valid && !(points[i].closed ^ selectedPass))
            // Bubble size calculation as in drawBubbleLabel().
          {
            int bubbleSize = bubbleSizes[points[i].bottom];
            int bubbleExp = points[i].right/173;

            if (getOption2(75))
            {
              bubbleSize = bubbleSize + bubbleExp;
              if (bubbleSize < 1)
                bubbleSize = 1;
            }

            // Final size determination and rendering.

            if (points[i].status.selected)
            {
              if (hasSelectionImage)
              {
                int w = bubbleSize*selectionImageWidth/100;
                int h = bubbleSize*selectionImageHeight/100;
                mg.drawImage(selectionImage, points[i].left-w/2, points[i].top-h/2, w, h, this);

              }
              else
              {
                int dx = bubbleRange[0]+bubbleSize
                         *(bubbleRange[1]-bubbleRange[0])/100;

                Color dark = getColor2(21);
                Color vary = getOption2(5)
                             ? points[i].status.color : getColor2(22);

                if (getOption2(74))
                {
                  GraphicsUtils.brighten(dark, (float) bubbleExp/100.0f, rgb);
                  GraphicsUtils.brighten(vary, (float) bubbleExp/100.0f, rgb);
                }

                drawSymbol(mg, getSymbol(),
                                 points[i].left-dx, points[i].top-dx,
                                 2*dx, 2*dx,
                                 getColor2(21),
                                 getOption2(5)
                                 ? points[i].status.color
                                 : getColor2(22));

              }

            }
            else
            {
              if (hasPointImage)
              {
                int w = bubbleSize*pointImageWidth/100;
                int h = bubbleSize*pointImageHeight/100;
                mg.drawImage(pointImage, points[i].left-w/2, points[i].top-h/2, w, h, this);
              }
              else
              {
                // Unselected bubbles use color 23 and a darker fill than selected ones.
                int dx = bubbleRange[0]+bubbleSize
                         *(bubbleRange[1]-bubbleRange[0])/100;

                drawSymbol(mg, getSymbol(),
                           points[i].left-dx, points[i].top-dx, 2*dx, 2*dx,
                           getColor2(23),
                           getOption2(5)
                           ? points[i].status.color.darker()
                           : getColor2(22).darker());

              }

            }

          }

    }

    return true;
  }


  Vector newVector()
    // Builds the pickable bubble regions of all plotted points.
  {
    Vector ret = new Vector();

    if (points != null)
    {

      // Every plotted point is listed twice, back to front and then front to back, so there are 2
      // entries per point.
      for (int i = points.length-1; i >= 0; i--)
        if (points[i].valid)
          // Only plotted items are drawn and hence hit-detectable.
        {
          int bubbleSize = bubbleSizes[points[i].bottom];
          int bubbleExp = points[i].right/173;

          if (getOption2(75))
          {
            bubbleSize = bubbleSize + bubbleExp;
            if (bubbleSize < 1)
              bubbleSize = 1;
          }

          int dx, dy;

          if (points[i].status.selected && hasSelectionImage)
          {
            dx = bubbleSize*selectionHitWidth/100;
            dy = bubbleSize*selectionHitHeight/100;
          }
          else if (points[i].status.selected == false && hasPointImage)
          {
            // Hit regions use the hit dimensions, not the image dimensions.
            dx = bubbleSize*pointHitWidth/100;
            dy = bubbleSize*pointHitHeight/100;
          }
          else
          {
            // All non-selected (or unimaged) bubbles generated here.

            dx = dy = 2*(bubbleRange[0]
                 + bubbleSize*(bubbleRange[1]-bubbleRange[0])/100);
          }

          // Centered on the point. Here dx is the full width, twice the drawing radius.
          ChartBounds cb = new ChartBounds(points[i].left-dx/2, points[i].top-dy/2,
                                           dx, dy);

          int tuple[] = new int[2];

          tuple[0] = -1;
          // drawLabel reads this slot back as the observation to label.
          tuple[1] = points[i].bottom;

          // Note that, in this viewer, no handle indices are generated.
          ret.addElement(new ChartObject(cb, tuple));
        }

      // Then add the same regions again in forward order.

      for (int i = 0; i < points.length; i++)
        if (points[i].valid)
          // Only plotted items are drawn and hence hit-detectable.
        {
          int bubbleSize = bubbleSizes[points[i].bottom];
          int bubbleExp = points[i].right/173;

          if (getOption2(75))
          {
            bubbleSize = bubbleSize + bubbleExp;
            if (bubbleSize < 1)
              bubbleSize = 1;
          }

          int dx, dy;

          if (points[i].status.selected && hasSelectionImage)
          {
            dx = bubbleSize*selectionHitWidth/100;
            dy = bubbleSize*selectionHitHeight/100;
          }
          else if (points[i].status.selected == false && hasPointImage)
          {
            dx = bubbleSize*pointHitWidth/100;
            dy = bubbleSize*pointHitHeight/100;
          }
          else
          {
            // All non-selected (or unimaged) bubbles generated here.

            dx = dy = 2*(bubbleRange[0]
                 + bubbleSize*(bubbleRange[1]-bubbleRange[0])/100);
          }

          ChartBounds cb = new ChartBounds(points[i].left-dx/2, points[i].top-dy/2,
                                           dx, dy);

          int tuple[] = new int[2];

          tuple[0] = -1;
          tuple[1] = points[i].bottom;

          ret.addElement(new ChartObject(cb, tuple));
        }

    }

    return ret;
  }


  String getViewerName() { return "ThreeDimBubbleScatterViewer"; }

}
