/*
 * Abstract base for drawing one axis of a two-dimensional graph viewer. It holds the axis, the
 * viewer (cast to TwoDimGraphViewer when constructed) and the axis's two endpoint Points.
 * Subclasses supply tick placement, axis and threshold calculation, point calculation and painting
 * onto a MetaGraphicsIF. getAxisPoints lets a renderer read another axis's endpoints through the
 * shared viewer.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Point;
import java.io.Serializable;
import java.util.Vector;

abstract public class AxisRenderer implements Serializable {

   Axis axis;
   TwoDimGraphViewer viewer;
   /**
    * Two endpoints, both starting at the origin; getPoints hands out this same array, so callers
    * share the renderer's Point objects.
    */
   Point[] points = new Point[] {new Point(0,0), new Point(0,0)};

   /**
    * Leaves axis and viewer null, so getAxisPoints fails until they are set.
    */
   AxisRenderer() {
   }

   public AxisRenderer(GraphViewer _viewer, Axis _axis) {
      // Throws ClassCastException if the viewer is not a TwoDimGraphViewer.
      viewer = (TwoDimGraphViewer) _viewer;
      axis=_axis;
   }

   Point[] getPoints() {
      return points;
   }

   Point[] getAxisPoints(int axisIndex) {
      // Looks up the other axis through the viewer and returns its renderer's own endpoint array.
      return viewer.getAxis(axisIndex).getRenderer().getPoints();
   }

   abstract TickPoint calcTickPoint(Vector ticks, int x, int y);
   abstract int[] getTickIndices();
   protected abstract TwoDimTickPoint calcMajorTickPoint(double tickValue, double delta, boolean cardinal, int numMajorTicks, int numMinor);
   protected abstract TwoDimTickPoint calcMinorTickPoint(double minorTickValue, double delta, int tamt, int nummt);
   protected abstract boolean calcAxis();
   protected abstract boolean calcThresholds();
   protected abstract boolean paintAxisLabels(MetaGraphicsIF g, int x, int y);
   protected abstract boolean paintTickLabels(MetaGraphicsIF g, int x, int y, Vector tickPoints);
   protected abstract boolean paintAxis(MetaGraphicsIF g, int x, int y);
   protected abstract boolean paintThresholds(MetaGraphicsIF g, int x, int y);
   protected abstract void calcPoints(DataIterator dataits, TwoDimPoint[][] points, boolean firstTime);
   protected abstract void paintTickPoints(MetaGraphicsIF g, Vector tickPoints);
   protected abstract void paintGridLines(MetaGraphicsIF g, Vector tickPoints);
   protected abstract void paintGridEdges(MetaGraphicsIF g);

}
