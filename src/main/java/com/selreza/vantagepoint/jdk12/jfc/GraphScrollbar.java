/*
 * Keeps a 0–100 percentage scrollbar and one axis of a VisualViewer in step in both directions:
 * user adjustments set the axis's displayed start, and each render event writes the axis's start
 * and range percentages back into the bar. Every viewer access is bracketed by setHold(true) and
 * setHold(false).
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

public class GraphScrollbar extends JScrollBar implements RenderListener, AdjustmentListener
{
   private VisualViewer visualViewer = null;
   private int axisIndex; 
 
   public GraphScrollbar(VisualViewer visualViewer, int axisIndex, int orientation)
   {
      // Starts with value 0 and extent 100 over 0..100, so the thumb fills the whole track until
      // the first render event.
      super(orientation,0,100,0,100);
      this.visualViewer = visualViewer;
      this.axisIndex = axisIndex;
      addAdjustmentListener(this);
      visualViewer.setHold(true);
      visualViewer.addRenderListener(this);
      visualViewer.setHold(false);
   }

   public void setView(double start, double end,boolean limitRange)
   {
      visualViewer.setHold(true);
      Axis axis = visualViewer.getAxis(axisIndex);
      if(axis != null)
      {
         // The width of the range is set before its start; a null axis leaves the view unchanged.
         axis.setDisplayedRange(end - start,limitRange);
         axis.setDisplayedRangeStart(start,limitRange);
      }
      visualViewer.setHold(false);
   }

   /**
    * Set while processRenderEvent writes the bar, so the adjustment events this causes are not fed
    * back into the axis.
    */
   boolean ignoreAdjustment = false; 
   public void adjustmentValueChanged(AdjustmentEvent e)
   {
      if(ignoreAdjustment) return;
      int v;
      // On a vertical bar the start is measured from the bottom: value 20 with block increment 30
      // gives 100 - 50 = 50.
      if(this.getOrientation() == JScrollBar.HORIZONTAL)
         v = getValue();
      else
          v = 100 - (getValue() + this.getBlockIncrement());
      visualViewer.setHold(true);
      visualViewer.getAxis(axisIndex).setDisplayedRangeStart(v,true);
      visualViewer.setHold(false);
   }

   // determines whether it makes sense to display us
   // based on how different the two are
   public boolean isUseful()
   {
      visualViewer.setHold(true);
      Axis axis = visualViewer.getAxis(axisIndex);
      double drange = axis.getMax() - axis.getMin();
      double brange = axis.getDataMax() - axis.getDataMin();
      visualViewer.setHold(false);
      // True when the data range exceeds the displayed range by more than 1%: data 200 and
      // displayed 190 give 10/200 = 0.05.
      return ((brange - drange)/brange > 0.01);  
   }

   public void processRenderEvent(RenderEvent re)
   {
      visualViewer.setHold(true);
      Axis axis = visualViewer.getAxis(axisIndex);

      double displayedRange = axis.getMax() - axis.getMin();
      double dataRange = axis.getDataMax() - axis.getDataMin();
      int dispRangeP = (int)(axis.getDisplayedRangePercent());
      double dispRangeStartP = axis.getDisplayedRangeStartPercent(); 
      // Same flip as in adjustmentValueChanged: start 50 with range 30 becomes bar value 20.
      if(this.getOrientation() != JScrollBar.HORIZONTAL)
         dispRangeStartP = 100-(dispRangeStartP + dispRangeP);
      int unitIncrement;
      // A discrete axis steps by 100/displayedRange (range 20 gives 5); other axes step by a tenth
      // of the displayed percent (35 gives 3). Both increments are at least 1.
      if(axis instanceof DiscreteAxis)
         unitIncrement = (int)(100 *(1/displayedRange));
      else
         unitIncrement = (int)(dispRangeP/10);
      if(unitIncrement<1) unitIncrement  = 1;
      int blockIncrement = dispRangeP;
      if(blockIncrement<1) blockIncrement  = 1; 
      ignoreAdjustment = true;
      // The bar is rewritten only when its value or thumb size no longer match the axis.
      if(	((int)dispRangeStartP != this.getValue())	||	
      		(blockIncrement != this.getVisibleAmount())		)
      {
            this.setValues((int)dispRangeStartP,blockIncrement,0,100);
         this.setUnitIncrement(unitIncrement);
         this.setBlockIncrement(blockIncrement);
      }
      ignoreAdjustment = false;
      visualViewer.setHold(false);
   }
}
