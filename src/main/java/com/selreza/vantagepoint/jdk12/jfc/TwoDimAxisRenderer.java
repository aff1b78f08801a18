/*
 * Positions and paints one axis of a two-dimensional chart, mapping axis values to pixels with the
 * linear rule pixel = scale * value + origin. calcAxis and calcThresholds compute the axis line
 * and threshold lines. The calcMajorTickPoint and calcMinorTickPoint methods build per-tick
 * geometry for marks, labels and grid lines, which the paint methods draw through MetaGraphicsIF
 * and which calcTickPoint, valueAt and thresholdValueAt hit-test against screen positions.
 * Placement uses a second axis picked by selectRenderAxis, whose renderer is cast to this class so
 * its toPixel and points can be read. The results therefore depend on that renderer's scale,
 * origin and points being current.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Insets;
import java.awt.Point;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Renders one axis; its points array (inherited) holds the axis line ends that most methods here
 * read, so calcAxis sets them before ticks, thresholds or painting use them.
 */
public class TwoDimAxisRenderer extends AxisRenderer implements Serializable {

  /****************************************************************
  * Axis type that is represented by the Axis array index.
  ****************************************************************/
  private static final int X_AXIS   = 0;
  private static final int Y_AXIS   = 1;

  /****************************************************************
  * These indices are used to identify the axes.
  ****************************************************************/
  private static final int BOTTOM_AXIS_INDEX  = 0;
  /**
   * BOTTOM and RIGHT share the values 0 and 1 with X_AXIS and Y_AXIS, so getAxisPoints(Y_AXIS) and
   * viewer.getAxis(Y_AXIS) address the same axis as RIGHT_AXIS_INDEX, and X_AXIS the same as
   * BOTTOM_AXIS_INDEX.
   */
  private static final int RIGHT_AXIS_INDEX   = 1;
  private static final int TOP_AXIS_INDEX     = 2;
  private static final int LEFT_AXIS_INDEX    = 3;

  /****************************************************************
  * Min and max indices within the threshold point arrays.
  ****************************************************************/
  private static final int MIN_INDEX = 0, MAX_INDEX = 1;

  /****************************************************************
  * Implementers of this class use this data structure to identify
  * threshold crossings on the axis display.
  ****************************************************************/
  int[][][] thresholds = new int[2][][];

  /****************************************************************
  * Three dimensional offset (in pixels) for drawing the axis, and
  * grid lines.
  ****************************************************************/
  int threeDimOffset   = 0;


  /**
   * Linear mapping used by toPixel and toValue; both stay 0 until setScale and setOrigin run, and
   * a zero scale makes toValue return NaN.
   */
  double scale, origin;

  public TwoDimAxisRenderer(GraphViewer graph, Axis axis) {
    super(graph,axis);
  }

  /****************************************************************
  * Sets the three dimensional offset used when drawing grid lines
  * and grid edges.
  ****************************************************************/
  public void setThreeDimOffset(int offset) {
    threeDimOffset = offset;
  }

  /****************************************************************
  * This method receives a pixel value and translates it to a value
  * on the axis range.
  ****************************************************************/
  double toValue(int screenPoint) {
    // Inverts toPixel; for example scale 2 and origin 10 turn pixel 30 into (30 - 10) / 2 = 10. A
    // zero scale would divide by zero, so NaN is returned as the no-value result instead.
    if(scale != 0) {
      double retval = (screenPoint - origin) / scale;
      return retval;
    } else {
      return Double.NaN;
    }
  }

  /**
   * The cast truncates toward zero, so scale 2.5, origin 10 and value 3 give 17.5 and then 17;
   * doubles beyond the int range saturate at Integer.MIN_VALUE or MAX_VALUE, which calcPoints
   * tests for.
   */
  int toPixel(double value) {
    int retval = (int) ((scale * value) + origin);
    return retval;
  }

  /**
   * Returns the axis value under a screen position only when axis option 3 is set, the range is
   * valid and computeSegmentFraction finds the position on the axis line points[0]-points[1], with
   * viewer parameter 9 as its last argument; an X-oriented axis reads the first coordinate, any
   * other the second.
   */
  double valueAt(int screenPoint, int screenPoint2) {
    double ret = Double.NaN;
    if(axis.getOption(3) && axis.isRangeValid()) {
      if(!Double.isNaN(LineSelectArea.computeSegmentFraction(screenPoint,screenPoint2,points[0].x, points[0].y,
                  points[1].x, points[1].y,
                  viewer.getParameter(9)))) {
        int pixel;
        if(axis.getOrientation() == X_AXIS) {
          pixel = screenPoint;
        } else {
          pixel = screenPoint2;
        }
        ret = toValue(pixel);
      }
    }
    return ret;
  }

  /**
   * Hit-tests (x, y) against the min (0) or max (1) threshold segment built by calcThresholds; a
   * hit converts the coordinate along the orthogonal axis through that axis's renderer. An index
   * outside 0..1, an absent threshold or a miss yields NaN.
   */
  double thresholdValueAt(int threshold,int minOrMax, int x, int y) {
    double value = Double.NaN;
    if(minOrMax < 0 || minOrMax >= 2) {
      return value;
    } else {
      // Same axis choice as calcThresholds, so the segment tested was laid out against this
      // renderer's points.
      Axis orthogonalAxis = this.selectRenderAxis();
      TwoDimAxisRenderer orthogonalAxisRenderer = (TwoDimAxisRenderer) orthogonalAxis.getRenderer();
      if(thresholds[minOrMax] != null) {
        if(!Double.isNaN(LineSelectArea.computeSegmentFraction(x, y,
                    thresholds[minOrMax][0][0],
                    thresholds[minOrMax][0][1],
                    thresholds[minOrMax][1][0],
                    thresholds[minOrMax][1][1],
                    viewer.getParameter(9)))) {
          int pixel;
          if(orthogonalAxis.getOrientation() == 0) {
            pixel = x;
          } else {
            pixel = y;
          }
          value = orthogonalAxisRenderer.toValue(pixel);
        }
      }
    }
    return value;
  }

  /****************************************************************
  * Looks through the vector of points for the point at x,y.
  ****************************************************************/
  TickPoint calcTickPoint(Vector pts, int x, int y) {
    Enumeration p = pts.elements();
    while(p.hasMoreElements()) {
      TwoDimTickPoint candidate = (TwoDimTickPoint) p.nextElement();
      if(!Double.isNaN(LineSelectArea.computeSegmentFraction(x,y, candidate.x0, candidate.y0, candidate.x1, candidate.y1, 2))
      || (candidate.labelbox != null && candidate.labelbox.inside(x,y))) {
        return candidate;
      }
    }
    return null;
  }

  /****************************************************************
  * Calculates the tick mark, grid line and label positions of a
  * major tick.
  ****************************************************************/
  protected TwoDimTickPoint calcMajorTickPoint(double value, double point, boolean padlabel, int x, int y) {
    TwoDimTickPoint tickPoint = new TwoDimTickPoint();

    if(padlabel) {
      tickPoint.pad = axis.getParameter(7);
    } else {
      tickPoint.pad = 0;
    }

    tickPoint.value = value;
    // A null label stays null, which makes paintTickLabels skip this tick.
    Object tlabel = axis.getTickLabel(value);
    if(tlabel != null) {
      tickPoint.label = tlabel.toString();
    } else {
      tickPoint.label = null;
    }

    boolean stacked    = viewer.getOption(43);
    boolean switchMain = viewer.getOption(67);

    switch (axis.getOrientation()) {
      case X_AXIS:

        // X-oriented tick: the mark is vertical at the mapped x and sits on the y of points[0], so
        // calcAxis must already have set the axis line.
        tickPoint.x  = toPixel(point);
        tickPoint.y  = this.points[0].y;
        tickPoint.x0 = tickPoint.x; tickPoint.x1 = tickPoint.x;
        tickPoint.lx = tickPoint.x;
        tickPoint.gx0 = tickPoint.x;
        tickPoint.gx1 = tickPoint.x;

        // Side 0, or option 42 together with stacked, extends parameter 1 above the line and
        // parameter 2 below, anchoring the label at y1 with alignment 7; the other side mirrors
        // this, so y 300 with parameters 4 and 6 gives 296/306 here and 304/294 there.
        if(axis.getSide() == 0
            || (viewer.getOption(42) && stacked)
          ) {
          tickPoint.y0 = tickPoint.y - axis.getParameter(1);
          tickPoint.y1 = tickPoint.y + axis.getParameter(2);
          tickPoint.ly = tickPoint.y1;
          tickPoint.align = 7;
          // When exactly one of stacked and switchMain is set, the grid ends at the far end of the
          // left axis and starts at the right axis (index 1) if its range is valid and strict,
          // else at the left axis start.
          if(stacked ^ switchMain) {
            if (this.viewer.getAxis(Y_AXIS).isRangeValid() && this.viewer.getAxis(Y_AXIS).isRangeStrict()) {
              tickPoint.gy0 = getAxisPoints(Y_AXIS)[0].y;
            } else {
              tickPoint.gy0 = getAxisPoints(LEFT_AXIS_INDEX)[0].y;
            }
            tickPoint.gy1 = getAxisPoints(LEFT_AXIS_INDEX)[1].y;
          } else {
            // Otherwise a valid, strict left axis adds a second span in gy2/gy3 beside the
            // right-axis span; paintGridLines draws it only when gy2 is nonzero.
            if (this.viewer.getAxis(LEFT_AXIS_INDEX).isRangeValid() && this.viewer.getAxis(LEFT_AXIS_INDEX).isRangeStrict()) {
              tickPoint.gy2 = getAxisPoints(LEFT_AXIS_INDEX)[0].y;
              tickPoint.gy3 = getAxisPoints(LEFT_AXIS_INDEX)[1].y;
              tickPoint.gy0 = getAxisPoints(Y_AXIS)[0].y;
              tickPoint.gy1 = getAxisPoints(Y_AXIS)[1].y;
            } else {
              tickPoint.gy0 = getAxisPoints(Y_AXIS)[0].y;
              tickPoint.gy1 = getAxisPoints(Y_AXIS)[1].y;
            }
          }
        } else {
          // Mirrored side: alignment 11, and the grid always spans the axis at index 1.
          tickPoint.y0 = tickPoint.y + axis.getParameter(1);
          tickPoint.y1 = tickPoint.y - axis.getParameter(2);
          tickPoint.ly = tickPoint.y1;
          tickPoint.align = 11;
          tickPoint.gy0 = getAxisPoints(Y_AXIS)[0].y;
          tickPoint.gy1 = getAxisPoints(Y_AXIS)[1].y;
        }
        break;
      case Y_AXIS:
        // Y-oriented tick: the mark is horizontal at the mapped y, on the x of points[0].
        tickPoint.x  = this.points[0].x;
        tickPoint.y  = toPixel(point);
        tickPoint.y0 = tickPoint.y; tickPoint.y1 = tickPoint.y;
        tickPoint.ly = tickPoint.y;

        // Parameter roles swap relative to the X case: on side 0 parameter 2 reaches left and 1
        // right, the label anchors at x0 with alignment 13, so x 50 with parameters 4 and 6 gives
        // x0 44 and x1 54; the other side anchors at x1 with alignment 14.
        if(axis.getSide() == 0
            || (viewer.getOption(42) && stacked)
          ) {
          tickPoint.x0 = tickPoint.x - axis.getParameter(2);
          tickPoint.x1 = tickPoint.x + axis.getParameter(1);
          tickPoint.lx = tickPoint.x0;
          tickPoint.align = 13;
        } else {
          tickPoint.x0 = tickPoint.x - axis.getParameter(1);
          tickPoint.x1 = tickPoint.x + axis.getParameter(2);
          tickPoint.lx = tickPoint.x1;
          tickPoint.align = 14;
        }

        tickPoint.gy0 = tickPoint.y;
        tickPoint.gy1 = tickPoint.y;
        // The grid line is horizontal; when stacked it runs from one horizontal axis's start to
        // the other's end, with switchMain choosing which starts it, otherwise it spans the bottom
        // axis.
        if(stacked) {
          if(switchMain) {
            tickPoint.gx0 = getAxisPoints(TOP_AXIS_INDEX)[0].x;
            tickPoint.gx1 = getAxisPoints(X_AXIS)[1].x;
          } else {
            tickPoint.gx0 = getAxisPoints(X_AXIS)[0].x;
            tickPoint.gx1 = getAxisPoints(TOP_AXIS_INDEX)[1].x;
          }
        } else {
          tickPoint.gx0 = getAxisPoints(X_AXIS)[0].x;
          tickPoint.gx1 = getAxisPoints(X_AXIS)[1].x;
        }
        break;
    }
    // Computed after the switch so either branch's lx, ly and align feed it; calcTickPoint later
    // tests clicks against this box.
    tickPoint.labelbox = viewer.calcLabelBox(tickPoint.lx, tickPoint.ly,
                                     tickPoint.pad, tickPoint.pad,
                                     tickPoint.align,
                                     tickPoint.label,
                                     1,
                                     axis.getImageBox(0).getParameter(3), x, y,
                                     axis.getTickLabelOrientation(),
                                     axis.getPlacement());
    return tickPoint;
  }

  /****************************************************************
  * Given a tick point in terms of the axis range, this method
  * returns a TickPoint with x, y, x0, y0, x1, y1 set for the tick
  * mark.
  ****************************************************************/
  protected TwoDimTickPoint calcMinorTickPoint(double value, double point, int x, int y) {
    TwoDimTickPoint tickPoint = new TwoDimTickPoint();
    tickPoint.value = value;

    boolean stacked = viewer.getOption(43);
    boolean switchMain = viewer.getOption(67);

    switch (axis.getOrientation()) {
      case X_AXIS:
        tickPoint.x  = toPixel(point);
        tickPoint.y  = this.points[0].y;
        tickPoint.x0 = tickPoint.x; tickPoint.x1 = tickPoint.x;
        tickPoint.gx0 = tickPoint.x;
        tickPoint.gx1 = tickPoint.x;
        // Stacked X grid: with switchMain it spans both the right and left axes separately via
        // gy2/gy3, otherwise it runs from the right axis start to the left axis end.
        if(stacked) {
          if(switchMain) {
            tickPoint.gy0 = getAxisPoints(1)[0].y;
            tickPoint.gy1 = getAxisPoints(1)[1].y;
            tickPoint.gy2 = getAxisPoints(3)[0].y;
            tickPoint.gy3 = getAxisPoints(3)[1].y;
          } else {
            tickPoint.gy0 = getAxisPoints(1)[0].y;
            tickPoint.gy1 = getAxisPoints(3)[1].y;
          }
        } else {
          // Unstacked X grid follows the right axis when its range is valid and strict, else the
          // left axis.
          if (this.viewer.getAxis(Y_AXIS).isRangeValid() && this.viewer.getAxis(Y_AXIS).isRangeStrict()) {
            tickPoint.gy0 = getAxisPoints(RIGHT_AXIS_INDEX)[0].y;
            tickPoint.gy1 = getAxisPoints(RIGHT_AXIS_INDEX)[1].y;
          } else {
            tickPoint.gy0 = getAxisPoints(LEFT_AXIS_INDEX)[0].y;
            tickPoint.gy1 = getAxisPoints(LEFT_AXIS_INDEX)[1].y;
          }
        }
        // Same side rule as major ticks; side 0 with y 300 and parameters 2 and 3 gives y0 298 and
        // y1 303.
        if(axis.getSide() == 0
            || (viewer.getOption(42) && stacked)
          ) {
          tickPoint.y0 = tickPoint.y - axis.getParameter(3);
          tickPoint.y1 = tickPoint.y + axis.getParameter(4);
        } else {
          tickPoint.y0 = tickPoint.y + axis.getParameter(3);
          tickPoint.y1 = tickPoint.y - axis.getParameter(4);
        }
        break;
      case Y_AXIS:
        tickPoint.x  = this.points[0].x;
        tickPoint.y  = toPixel(point);
        tickPoint.y0 = tickPoint.y; tickPoint.y1 = tickPoint.y;
        tickPoint.gy0 = tickPoint.y;
        tickPoint.gy1 = tickPoint.y;
        // Horizontal grid for a Y tick, chosen between axes 0 and 2 exactly as in
        // calcMajorTickPoint.
        if(stacked) {
          if(switchMain) {
            tickPoint.gx0 = getAxisPoints(2)[0].x;
            tickPoint.gx1 = getAxisPoints(0)[1].x;
          } else {
            tickPoint.gx0 = getAxisPoints(0)[0].x;
            tickPoint.gx1 = getAxisPoints(2)[1].x;
          }
        } else {
          tickPoint.gx0 = getAxisPoints(0)[0].x;
          tickPoint.gx1 = getAxisPoints(0)[1].x;
        }
        // Parameter 4 reaches left on side 0 and parameter 3 on the other side, matching the
        // swapped roles of the major-tick case.
        if(axis.getSide() == 0
            || (viewer.getOption(42) && stacked)
          ) {
          tickPoint.x0 = tickPoint.x - axis.getParameter(4);
          tickPoint.x1 = tickPoint.x + axis.getParameter(3);
        } else {
          tickPoint.x0 = tickPoint.x - axis.getParameter(3);
          tickPoint.x1 = tickPoint.x + axis.getParameter(4);
        }
        break;
    }
    return tickPoint;
  }

  /**
   * Starts from the viewer's orthogonal axis for this placement and swaps to the opposite axis
   * when its min is not below its max, or when it sits at placement 1 or 3 and switchMain is set,
   * or at 0 or 2 and viewer option 66 is set. The empty-range test wins, so both flags are ignored
   * in that case.
   */
  private Axis selectRenderAxis() {
    boolean switchMain    = viewer.getOption(67);
    Axis    orthoAxis     = viewer.getOrthogonalAxis(axis.getPlacement());
    int     orthoPlacement = orthoAxis.getPlacement();

    if((orthoAxis.getMin() >= orthoAxis.getMax())) {
      orthoAxis = viewer.getOppositeAxis(orthoPlacement);
      orthoPlacement = orthoAxis.getPlacement();
    } else {
      if((orthoPlacement == 1 || orthoPlacement == 3) && switchMain) {
        orthoAxis = viewer.getOppositeAxis(orthoPlacement);
        orthoPlacement = orthoAxis.getPlacement();
      } else if((orthoPlacement == 0 || orthoPlacement == 2)
      && viewer.getOption(66)) {
        orthoAxis = viewer.getOppositeAxis(orthoPlacement);
        orthoPlacement = orthoAxis.getPlacement();
      }
    }
    return orthoAxis;
  }

  /**
   * Rebuilds points[0] and points[1] as new Point objects each call, so Points obtained before the
   * call keep their old coordinates. Needs this renderer's and the chosen orthogonal renderer's
   * scale and origin to be set; always returns true.
   */
  protected boolean calcAxis() {
    boolean stacked    = viewer.getOption(43);
    boolean switchMain = viewer.getOption(67);

    Axis orthoAxis   = this.selectRenderAxis();
    TwoDimAxisRenderer orthoAxisRenderer = (TwoDimAxisRenderer) orthoAxis.getRenderer();

    Point p1 = new Point(0,0);
    Point p2 = new Point(0,0);
    this.points[0] = p1; this.points[1] = p2;
    int start, end;

    /**************************************************************
    * Calculate the positions of the axes.
    **************************************************************/
    if(axis.isRangeStrict()) {
      start = toPixel(axis.getMin());
      end   = toPixel(axis.getMax());
    } else {
      start = toPixel(0);
      int halfRange = (int) (axis.scratchMin * 2);
      end = start + halfRange;
    }

    int orthoMin;

    // The cross position is the orthogonal minimum when placement equals orientation (placement 0
    // for X, 1 for Y) or option 43 is set, and the orthogonal maximum otherwise; non-strict ranges
    // use the pixel of 0, plus 2 * scratchMin for the maximum.
    if(axis.getPlacement() == axis.getOrientation()) {
      if(orthoAxis.isRangeStrict()) {
        orthoMin = orthoAxisRenderer.toPixel(orthoAxis.getMin());
      } else {
        orthoMin = orthoAxisRenderer.toPixel(0);
      }
    } else if(viewer.getOption(43)){
      if(orthoAxis.isRangeStrict()) {
        orthoMin = orthoAxisRenderer.toPixel(orthoAxis.getMin());
      } else {
        orthoMin = orthoAxisRenderer.toPixel(0);
      }
    } else if(orthoAxis.isRangeStrict()) {
      orthoMin = orthoAxisRenderer.toPixel(orthoAxis.getMax());
    } else {
      orthoMin = orthoAxisRenderer.toPixel(0) + ((int) (orthoAxis.scratchMin * 2));
    }

    // When the orthogonal range spans zero and neither viewer option 42 nor option 9 of the viewer
    // axis at this orientation's index is set, the axis crosses at zero; a range of -5..10 puts it
    // at the pixel of 0.
    if( !(orthoAxis.getMin() > 0 || orthoAxis.getMax() < 0)
      && !viewer.getOption(42)
      && !viewer.getAxis(this.axis.getOrientation()).getOption(9)) {
      orthoMin = orthoAxisRenderer.toPixel(0);
    }

    // X-oriented axes vary in x along the line, others in y; the cross position fills the other
    // coordinate.
    if(axis.getOrientation() == X_AXIS) {
      p1.x = start; p2.x = end; p1.y = orthoMin; p2.y = orthoMin;
    } else {
      p1.x = orthoMin; p2.x = orthoMin; p1.y = start; p2.y = end;
    }

    return true;
  }

  /**
   * For each non-NaN min and max threshold, stores a two-point segment across the plot at this
   * axis's pixel for that value, running between the orthogonal renderer's current points[0] and
   * points[1]. Both entries are reset to null each call and stay null unless both axes have valid,
   * strict ranges. Always returns true.
   */
  protected boolean calcThresholds() {
    Axis orthoAxis = this.selectRenderAxis();
    TwoDimAxisRenderer orthoAxisRenderer = (TwoDimAxisRenderer) orthoAxis.getRenderer();

    if(axis.isRangeValid() && axis.isRangeStrict()) {
      int axisPlacement = axis.getPlacement();
      if(orthoAxis.isRangeValid() && orthoAxis.isRangeStrict()) {
        for(int i = MIN_INDEX; i <= MAX_INDEX; i++) {
          thresholds[i] = null;
          double t = axis.getThreshold(i);

          if(!Double.isNaN(t)) {
            thresholds[i] = new int[2][2];
            for(int j = 0; j < 2; j++) {
              // Placement 0 or 2 gives a vertical segment, others a horizontal one; the last index
              // selects the x (X_AXIS) or y (Y_AXIS) coordinate.
              if(axisPlacement == 0 || axisPlacement == 2) {
                thresholds[i][j][X_AXIS] = toPixel(t);
                thresholds[i][j][Y_AXIS] = orthoAxisRenderer.points[j].y;
              } else {
                thresholds[i][j][X_AXIS] = orthoAxisRenderer.points[j].x;
                thresholds[i][j][Y_AXIS] = toPixel(t);
              }
            }
          }
        }
      } else {
        for(int i = MIN_INDEX; i <= MAX_INDEX; i++) {
          thresholds[i] = null;
        }
      }
    } else {
      for(int i = MIN_INDEX; i <= MAX_INDEX; i++) {
        thresholds[i] = null;
      }
    }

    return true;
  }

  /****************************************************************
  * Iterates over the data set, evaluates for null bits and
  * calculates the points.  If the calcAllPoints value is set, no
  * range checking is performed.
  ****************************************************************/
  protected void calcPoints(DataIterator iterator, TwoDimPoint[][] pts, boolean calcAllPoints) {
    DataSet dataSet = axis.getDataSet();

    boolean stacked = false;
    if(axis instanceof ContinuousAxis) {
      stacked = ((ContinuousAxis) axis).isStacked();
    }

    double posV = 0;
    double negV = 0;
    iterator.reset(true);
    // The 1e-10 slack keeps values that equal min or max after rounding inside the range check.
    double epsilon = 1e-10;
    double min = axis.getMin() - epsilon;
    double max = axis.getMax() + epsilon;
    // An empty iterator returns without touching any point.
    if(iterator.isDone())    { return; }
    int[] index = iterator.getNext();
    int[] p     = iterator.mapToData();
    double v    = axis.getData(p);
    int    i    = index[1];
    boolean done   = false;
    TwoDimPoint pt;
    while(!done) {
      // Covers one run of consecutive items sharing index[1]; when index[1] changes it breaks out
      // with the new item already fetched, so that item is handled on the next outer pass after
      // the sums reset.
      inner: while(!done) {
        if(index[1] != i) break inner;
        pt = pts[index[0]][index[1]];
        // Status is taken only for orientation 1, falling back to viewer.defaultStatus when the
        // data set gives null.
        if(axis.getOrientation() == 1) { //Y_AXIS
          pt.status = dataSet.getStatus(p);
          if(pt.status == null) {
            pt.status = viewer.defaultStatus;
          }
        }

        if(Double.isNaN(v)) {
          pt.valid = false;
        } else {
          // Stacked values accumulate positive and negative parts separately within a run, so 3,
          // -2, 4 become 3, -2, 7.
          if(stacked) {
            if(v > 0) {
              posV += v;
              v = posV;
            } else if(v < 0) {
              negV += v;
              v = negV;
            }
          }
          // calcAllPoints bypasses the range check, but the saturation check below still applies.
          if(!(v < min || v > max) || calcAllPoints) {
            int pixel = toPixel(v);
            // A pixel at the int bounds means the cast saturated, so the point is marked invalid
            // instead of drawn off-screen.
            if(pixel > Integer.MIN_VALUE && pixel < Integer.MAX_VALUE) {
              if(axis.getOrientation() == 1) { //Y_AXIS
                pt.screenY = pixel;
              } else {
                pt.screenX = pixel;
              }
            } else {
              pt.valid = false;
            }
          } else {
            pt.valid = false;
          }
        }
        // The next item is fetched only if one remains; after the last item done ends both loops.
        done = iterator.isDone();
        if(!done) {
          index = iterator.getNext();
          p     = iterator.mapToData();
          v     = axis.getData(p);
        }
      } // end inner while loop
      // Sums restart for each run of index[1].
      if(stacked) {
        posV = 0;
        negV = 0;
      }
      i = index[1];
    } // end while(!done)
  } // end calcPoints

  /**
   * Without a 3D offset each grid line is drawn from (gx0,gy0) to (gx1,gy1), plus a second span
   * between gy2 and gy3 when gy2 is nonzero. With an offset, gy2/gy3 are ignored: a connector
   * rises from the start (side 0) or end (other side) by (+offset, -offset), then the line is
   * drawn shifted, so offset 5 moves (100,200)-(100,50) to (105,195)-(105,45).
   */
  protected void paintGridLines(MetaGraphicsIF mgif, Vector gridLines) {
    int num = gridLines.size();
    if(threeDimOffset == 0) {
      for(int i=0; i<num; i++) {
        TwoDimTickPoint current = (TwoDimTickPoint) gridLines.elementAt(i);
        mgif.drawLine(current.gx0, current.gy0, current.gx1, current.gy1);
        if(current.gy2 != 0) {
          mgif.drawLine(current.gx0, current.gy2, current.gx1, current.gy3);
        }
      }
    } else {
      for(int i=0; i<num; i++) {
        TwoDimTickPoint current = (TwoDimTickPoint) gridLines.elementAt(i);
        if(axis.getSide() == 0) {
          mgif.drawLine(current.gx0, current.gy0, current.gx0 + threeDimOffset, current.gy0 - threeDimOffset);
        } else {
          mgif.drawLine(current.gx1, current.gy1, current.gx1 + threeDimOffset, current.gy1 - threeDimOffset);
        }
        mgif.drawLine(current.gx0 + threeDimOffset, current.gy0 - threeDimOffset,
                      current.gx1 + threeDimOffset, current.gy1 - threeDimOffset);
      }
    }
  }

  /**
   * Draws in axis color 0 and always returns true; the current color is left set for the
   * orthogonal lines drawn below.
   */
  protected boolean paintAxis(MetaGraphicsIF mgif, int x, int y) {
    mgif.setColor(axis.getColor(0));
    boolean switchMain  = viewer.getOption(67);
    boolean stacked     = viewer.getOption(43);
    // The line is drawn only with option 3, a valid range, side 0 (or side 1 with viewer option
    // 42) and both endpoints present; option 7 adds a parallel line one pixel left of a vertical
    // axis or below any other.
    if(axis.getOption(3) && axis.isRangeValid() &&
      (axis.getSide() == 0
        || (axis.getSide() == 1 && viewer.getOption(42))
      )
      && points[0] != null && points[1] != null) {
      mgif.drawLine(points[0].x,points[0].y,points[1].x,points[1].y);
      if(axis.getOption(7)) {
        if(points[0].x == points[1].x) {
          mgif.drawLine(points[0].x - 1, points[0].y, points[1].x - 1, points[1].y);
        } else {
          mgif.drawLine(points[0].x, points[0].y + 1, points[1].x, points[1].y + 1);
        }
      }
    }

    // Draw orthogonal axes
    if(viewer.getOption(42) && stacked) {
      // Each flag needs both axes of its pair to have valid ranges: 1 and 3 for left/right, 0 and
      // 2 for top/bottom.
      boolean leftOrRightValid = (
                                  viewer.getAxis(Y_AXIS).isRangeValid() &&
                                  viewer.getAxis(LEFT_AXIS_INDEX).isRangeValid()
                                 );

      boolean topOrBottomValid = (
                                  viewer.getAxis(X_AXIS).isRangeValid() &&
                                  viewer.getAxis(TOP_AXIS_INDEX).isRangeValid()
                                 );

      // Only the Y axis at placement 3 (switchMain) or 1 draws a horizontal line at its end y,
      // spanning from the bottom axis start to the top axis end, or across the bottom axis alone
      // when top/bottom is not fully valid.
      if(axis.getOrientation() == 1) { //Y AXIS	
        int hPlacement = -1;
        if(switchMain) {
          hPlacement = 3;
        } else {
          hPlacement = 1;
        }
        if(leftOrRightValid && axis.getPlacement() == hPlacement) {
          if(topOrBottomValid) {
            if(points[1] != null && getAxisPoints(X_AXIS)[0] != null && getAxisPoints(TOP_AXIS_INDEX)[1] != null) { //hackish
              mgif.drawLine(getAxisPoints(X_AXIS)[0].x, points[1].y, getAxisPoints(TOP_AXIS_INDEX)[1].x,points[1].y);
              if(viewer.getAxis(X_AXIS).getOption(7) ||
                  viewer.getAxis(TOP_AXIS_INDEX).getOption(7)) {
                mgif.drawLine(getAxisPoints(X_AXIS)[0].x, points[1].y + 1, getAxisPoints(TOP_AXIS_INDEX)[1].x,points[1].y + 1);
              }
            }
          } else if(points[1] != null && getAxisPoints(X_AXIS)[0] != null && getAxisPoints(X_AXIS)[1] != null) {
            mgif.drawLine(getAxisPoints(X_AXIS)[0].x, points[1].y, getAxisPoints(X_AXIS)[1].x,points[1].y);
            if(viewer.getAxis(X_AXIS).getOption(7)) {
              mgif.drawLine(getAxisPoints(X_AXIS)[0].x, points[1].y + 1,getAxisPoints(X_AXIS)[1].x,points[1].y + 1);
            }
          }
        }
      }
      // Only the X axis at placement 2 (option 66) or 0 draws a vertical line at its end x,
      // spanning the right axis start to the left axis end, or the right axis alone; option 7 on
      // either axis adds a copy one pixel left.
      if(axis.getOrientation() == 0) {  // X AXIS
        int vPlacement = -1;
        if(viewer.getOption(66)) {
          vPlacement = 2;
        } else {
          vPlacement = 0;
        }
        if(topOrBottomValid && axis.getPlacement() == vPlacement) {
          if(leftOrRightValid) {
            if(points[1] != null && getAxisPoints(Y_AXIS)[0] != null && getAxisPoints(LEFT_AXIS_INDEX)[1] != null) {
              mgif.drawLine(points[1].x, getAxisPoints(Y_AXIS)[0].y, points[1].x,getAxisPoints(LEFT_AXIS_INDEX)[1].y);
              if(viewer.getAxis(Y_AXIS).getOption(7) ||
                  viewer.getAxis(LEFT_AXIS_INDEX).getOption(7)) {
                mgif.drawLine(points[1].x - 1, getAxisPoints(Y_AXIS)[0].y, points[1].x - 1,getAxisPoints(LEFT_AXIS_INDEX)[1].y);
              }
            }
          } else if(points[1] != null && getAxisPoints(Y_AXIS)[0] != null && getAxisPoints(Y_AXIS)[1] != null) {
            mgif.drawLine(points[1].x, getAxisPoints(Y_AXIS)[0].y, points[1].x, getAxisPoints(Y_AXIS)[1].y);
            if(viewer.getAxis(Y_AXIS).getOption(7)) {
              mgif.drawLine(points[1].x - 1, getAxisPoints(Y_AXIS)[0].y, points[1].x - 1,getAxisPoints(Y_AXIS)[1].y);
            }
          }
        }
      }

    }

    return true;
  }

  /**
   * Draws each non-null segment from calcThresholds in axis color 7; with no thresholds nothing
   * but the color change happens.
   */
  protected boolean paintThresholds(MetaGraphicsIF mgif, int x, int y) {
    mgif.setColor(axis.getColor(7));
    for(int i = 0; i < 2; i++) {
      if(thresholds[i] != null) {
        mgif.drawLine(thresholds[i][0][X_AXIS], thresholds[i][0][Y_AXIS],
                   thresholds[i][1][X_AXIS], thresholds[i][1][Y_AXIS]);
      }
    }
    return true;
  }

  /**
   * Draws each tick mark segment in whatever color is current; a null vector draws nothing.
   */
  protected void paintTickPoints(MetaGraphicsIF mgif, Vector tickPts) {
    if(tickPts != null) {
      Enumeration p = tickPts.elements();
      while(p.hasMoreElements()) {
        TwoDimTickPoint tickPt = (TwoDimTickPoint) p.nextElement();
        mgif.drawLine(tickPt.x0, tickPt.y0, tickPt.x1, tickPt.y1);
      }
    }
  }

  /**
   * Gated by axis option 1 and drawn in color 1, with image box 0 and color 4 passed for the label
   * background; ticks with a null label are skipped.
   */
  protected boolean paintTickLabels(MetaGraphicsIF mgif, int x, int y, Vector tickPts) {
    if(axis.getOption(1)) {
      mgif.setColor(axis.getColor(1));
      if(tickPts != null) {
        Enumeration p = tickPts.elements();
        while(p.hasMoreElements()) {
          TwoDimTickPoint tick = (TwoDimTickPoint) p.nextElement();
          if(tick.label != null) {
            int rotation = axis.getTickLabelOrientation();
            // An angle in parameter 8 that is a multiple of 360, such as 720 or -360, is treated
            // as unrotated and drawn with drawLabel.
            if(rotation == 5 && (axis.getParameter(8) % 360) == 0) {
              rotation = 0;
            }
            if(rotation == 5) {
              int theta = axis.getParameter(8);
              viewer.drawRotatedLabel(mgif, tick.lx, tick.ly,
                                    tick.pad, tick.pad,
                                    tick.align,
                                    tick.label,
                                    1,
                                    axis.getImageBox(0),
                                    axis.getImageBox(0).getOption(0),
                                    axis.getColor(4),
                                    x, y, rotation, axis.getPlacement(), theta);
            } else {
              viewer.drawLabel(mgif, tick.lx, tick.ly,
                                    tick.pad, tick.pad,
                                    tick.align, 15,
                                    tick.label, 1,
                                    axis.getImageBox(0),
                                    axis.getImageBox(0).getOption(0),
                                    axis.getColor(4),
                                    x, y, rotation, axis.getPlacement());
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * labelSize starts at parameter 7, adds parameter 2 under option 0 and the tick label extent
   * under option 1 (index 1 for X; index 0 for Y only under option 16), so the axis title clears
   * marks and tick labels. Always returns true.
   */
  protected boolean paintAxisLabels(MetaGraphicsIF mgif, int x, int y) {
    String label = axis.getLabel();
    if(label != null && axis.isRangeValid() && axis.getOption(4)) {
      int lx = 0;
      int ly = 0;
      int align;

      boolean rotate   = axis.getOption(23);
      int labelSize = axis.getParameter(7);

      if(axis.getOption(0)) labelSize += axis.getParameter(2);

      int orientation;

      if(axis.getOrientation() == X_AXIS) {
        if(axis.getOption(1)) {
          labelSize += axis.tickLabelSize()[1];
        }
        orientation = 0;
        if(rotate) orientation = 1;
        // Under option 16 the title is centred along the axis and pushed away from it by
        // labelSize; otherwise it is anchored at the axis end points[1].
        if(axis.getOption(16)) {
          lx = (this.points[1].x + this.points[0].x)/2;
          // Placement 2 without option 43 puts it above the line; if its top, found by subtracting
          // the label height from getTickIndices, is above the far end of axis 1, it is moved to
          // that end minus labelSize.
          if(axis.getPlacement() == 2
              && !this.viewer.getOption(43)) {
            ly = this.points[1].y - labelSize;
            if(ly - this.getTickIndices()[1] < getAxisPoints(1)[1].y) {
              ly = getAxisPoints(1)[1].y - labelSize; 
            }
            // Alignment codes combine bits, so 3 | 8 = 11, 3 | 4 = 7, 0xc | 1 = 13 and 0xc | 2 =
            // 14, the same values the tick labels use.
            align = 3 | 8;
          } else {
            ly = this.points[1].y + labelSize;
            // Below the line, the anchor moves down to axis 1's start y when the label's bottom
            // would still lie above it.
            if(ly + this.getTickIndices()[1] < getAxisPoints(1)[0].y) {
              ly = getAxisPoints(1)[0].y;
            }
            align = 3 | 4;
          }
        } else {
          lx = this.points[1].x;
          ly = this.points[1].y;
          align = 0xc | 2;
        }
      } else {
        if(axis.getOption(16)) {
          if(axis.getOption(1)) {
            labelSize += axis.tickLabelSize()[0];
          }
          orientation = 2;
          if(rotate) orientation = 3;
          lx = this.points[1].x;
          ly = (this.points[1].y + this.points[0].y)/2;
          // Placement 3 without option 43 pushes the title right of the line, any other case left
          // of it; orientation 3 instead of 2 when rotate is set.
          if(axis.getPlacement() == 3
              && !this.viewer.getOption(43)) {
            lx = lx + labelSize;
            align = 0xc | 2;
          } else {
            lx = lx - labelSize;
            align = 0xc | 1;
          }
        } else {
          orientation = 0;
          if(rotate) orientation = 1;
          lx = this.points[1].x;
          ly = this.points[1].y;
          // For a non-centred Y title, placement 3 with option 43 uses alignment 7, otherwise 11.
          if(axis.getPlacement() == 3
              && this.viewer.getOption(43)) {
            align = 3 | 4;
          } else {
            align = 3 | 8;
          }
        }
      }
      // Titles use image box 1 and color 3, while tick labels use box 0.
      viewer.drawLabel(mgif, lx, ly,
                            0,0,
                            align, 15,
                            label, 0,
                            axis.getImageBox(1),
                            axis.getImageBox(1).getOption(0),
                            axis.getColor(3),
                            x, y, orientation, axis.getPlacement());
    }
    return true;
  }

  /****************************************************************
  * Draws the lines that make up the grid as defined by the axes.
  ****************************************************************/
  protected void paintGridEdges(MetaGraphicsIF mgif) {
    Axis orthoAxis = viewer.getOrthogonalAxis(axis.getPlacement());

    Point hPoints[], vPoints[];

    if(axis.getOrientation() == X_AXIS) {
      hPoints = this.getPoints();
      vPoints = orthoAxis.getRenderer().getPoints();
    } else {
      vPoints = this.getPoints();
      hPoints = orthoAxis.getRenderer().getPoints();
    }

    if(axis.getSide() == 0) {
      mgif.drawLine(hPoints[0].x, vPoints[0].y, hPoints[1].x, vPoints[0].y);
      if(threeDimOffset > 0)
      mgif.drawLine(hPoints[0].x + threeDimOffset, vPoints[0].y - threeDimOffset,
                  hPoints[1].x + threeDimOffset, vPoints[0].y - threeDimOffset);
      // With a zero offset this line falls on the opposite edge, so the full rectangle still
      // appears.
      mgif.drawLine(hPoints[0].x + threeDimOffset, vPoints[1].y - threeDimOffset,
                  hPoints[1].x + threeDimOffset, vPoints[1].y - threeDimOffset);
      mgif.drawLine(hPoints[0].x, vPoints[0].y, hPoints[0].x, vPoints[1].y);
      if(threeDimOffset > 0)
      mgif.drawLine(hPoints[0].x + threeDimOffset, vPoints[0].y - threeDimOffset,
                  hPoints[0].x + threeDimOffset, vPoints[1].y - threeDimOffset);
      mgif.drawLine(hPoints[1].x + threeDimOffset, vPoints[0].y - threeDimOffset,
                  hPoints[1].x + threeDimOffset, vPoints[1].y - threeDimOffset);
      mgif.drawLine(hPoints[0].x, vPoints[0].y,
                  hPoints[0].x + threeDimOffset, vPoints[0].y - threeDimOffset);
      if(axis.getOrientation() == X_AXIS) {
        mgif.drawLine(hPoints[1].x, vPoints[0].y,
                    hPoints[1].x + threeDimOffset, vPoints[0].y - threeDimOffset);
      } else {
        mgif.drawLine(hPoints[0].x, vPoints[1].y,
                    hPoints[0].x + threeDimOffset, vPoints[1].y - threeDimOffset);
      }
    } else {
      mgif.drawLine(hPoints[0].x, vPoints[1].y, hPoints[1].x, vPoints[1].y);
      if(threeDimOffset > 0)
      mgif.drawLine(hPoints[0].x + threeDimOffset, vPoints[1].y - threeDimOffset,
                  hPoints[1].x + threeDimOffset, vPoints[1].y - threeDimOffset);
      mgif.drawLine(hPoints[0].x + threeDimOffset, vPoints[0].y - threeDimOffset,
                  hPoints[1].x + threeDimOffset, vPoints[0].y - threeDimOffset);
      mgif.drawLine(hPoints[1].x, vPoints[0].y,hPoints[1].x, vPoints[1].y);
      if(threeDimOffset > 0)
      mgif.drawLine(hPoints[1].x + threeDimOffset, vPoints[0].y - threeDimOffset,
                  hPoints[1].x + threeDimOffset, vPoints[1].y - threeDimOffset);
      mgif.drawLine(hPoints[0].x + threeDimOffset, vPoints[0].y - threeDimOffset,
                  hPoints[0].x + threeDimOffset, vPoints[1].y - threeDimOffset);
    }
  }

  /****************************************************************
  * Returns the width and height of the axis label, including the
  * insets of its image box.
  ****************************************************************/
  int[] getTickIndices() {
    String label = axis.getLabel();
    if(label == null) return new int[]{0,0};
    int wrap = 0;
    if(axis.getOrientation() == 1 && axis.getOption(16)) {
      wrap = 2;
    }
    int [] tcs = viewer.measureText(label, 0, axis.
                          getImageBox(1).getParameter(3),
                          wrap, axis.getPlacement());
    Insets i = axis.getImageBox(1).getInsets();
    tcs[0] = tcs[0] + i.left; tcs[1] = tcs[1] + i.top;
    return tcs;
  }

  /**
   * Sets the pixel-per-value factor read by toPixel and toValue; zero makes toValue return NaN.
   */
  void setScale(double strideUnitsPerPixel) {
    this.scale = strideUnitsPerPixel;
  }
  /**
   * Sets the pixel that value 0 maps to in toPixel.
   */
  void setOrigin(double originInPixels) {
    this.origin = originInPixels;
  }
}
