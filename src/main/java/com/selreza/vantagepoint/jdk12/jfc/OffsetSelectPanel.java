/*
 * Wraps a VisualViewer in a panel with a scrollbar that pans a window of displayedRange along one
 * of the viewer's axes. The constructor narrows that axis to the window and registers the panel as
 * both render listener and select listener on the viewer. It places the scrollbar south
 * (horizontal) or west (vertical), with the viewer in the center. Scrollbar moves set the axis's
 * displayed range start. Each render event resizes the thumb to the window's share of the axis
 * data span. The DataViewer methods do nothing beyond storing the data set.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

public class OffsetSelectPanel extends Panel
  implements DataViewer, RenderListener, AdjustmentListener, SelectListener
{
  DataSet dataSet = null;
  VisualViewer viewer = null;
  Scrollbar scrollbar = null; 
  int axisIndex;
  /**
   * Width of the visible window in axis data units; the thumb shows it as a percentage of the axis
   * data span.
   */
  double displayedRange;
  boolean horizontal;
  Vector selectListeners = new Vector();

  public OffsetSelectPanel(VisualViewer viewer, int axisIndex, 
    double displayedRange, boolean horizontal)
  {
    super();
    this.dataSet = viewer.getDataSet();
    this.viewer = viewer;
    this.axisIndex = axisIndex;
    this.displayedRange = displayedRange;
    this.horizontal = horizontal;

    setLayout(new BorderLayout());
    // set the displayed range on the axis
    viewer.setHold(true);
    // If the viewer has no axis at this index, the displayed range is left untouched.
    Axis axis = viewer.getAxis(axisIndex);
    if (axis != null)
    {
      axis.setDisplayedRange(displayedRange, false); 
    }
    viewer.addRenderListener(this);
    // The viewer's select events are passed on to this panel's select listeners.
    viewer.addSelectListener(this);
    viewer.setHold(false); 
    if (horizontal)
    {
      // The scrollbar always works on a 0 to 100 scale; the initial thumb of 10 is replaced on the
      // first render event.
      scrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 
        0, (int) 10, 0, (int) 100);
      add("South", scrollbar);
    }
    else
    {
      // reverse default value so matches axis
      scrollbar = new Scrollbar(Scrollbar.VERTICAL, 
        100, (int) 10, 0, (int) 100);
      add("West", scrollbar);
    }
    add("Center", viewer); 
    
    scrollbar.addAdjustmentListener(this);
    doLayout();
  }

  public int getViewerType() { return 0; }

  // AdjustmentListener interface
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    // get the type of the change
    int type = e.getAdjustmentType();
    // get the scrollbar that was changed
    Adjustable adjustable = e.getAdjustable();
    // get the new value for the scrollbar
    int value = e.getValue();
    
    // Only value changes coming from this panel's own scrollbar move the axis.
    if (((type == AdjustmentEvent.TRACK) ||
      (type == AdjustmentEvent.BLOCK_INCREMENT) ||
      (type == AdjustmentEvent.UNIT_INCREMENT) ||
      (type == AdjustmentEvent.UNIT_DECREMENT) ||
      (type == AdjustmentEvent.BLOCK_DECREMENT)) &&
      (adjustable == scrollbar))
    {
      viewer.setHold(true);
      if (horizontal)
      {
        // The horizontal scrollbar value is passed to the axis unchanged.
        viewer.getAxis(axisIndex).setDisplayedRangeStart(value, true);
      }
      else
      {  
        // This inverts vertical travel: a value of 30 with a thumb of 20 sets the range start to 50.
        viewer.getAxis(axisIndex).setDisplayedRangeStart(100 - (value + scrollbar.getVisibleAmount()), true);
      }
      viewer.setHold(false);
    } 
  }

  public DataSet setDataSet(DataSet dataSet)
  {
    DataSet oldDataSet = this.dataSet;
    this.dataSet = dataSet;
    // Only the field is replaced; the viewer keeps its own data set, and updateDataSet here
    // returns false without acting.
    updateDataSet(14, null); 
    return oldDataSet;
  }

  public DataSet getDataSet()
  {
    return dataSet;
  }

  public boolean updateDataSet(int type, Object params)
  {
    return false;
  }

  public boolean updateDataSet(DataSet dataSet, int type, Object params) 
  { 
    return false;
  }

  public void updateViewer() { }
  public void updateViewer(int changes) { }


  public boolean setHold(boolean state) { return true; }
  public boolean animationFrame() { return true; }

  boolean accepts(java.util.Vector commands, java.util.Vector parameters)
  { return true; }

  public void setVisible(boolean visible) 
  { 
    if (viewer instanceof Component) 
    {
      viewer.setVisible(visible); 
    }
    
    super.setVisible(visible);
  }

  // For Selections
  public void addSelectListener(SelectListener toAdd)
  {
    // Adding a listener that is already registered has no effect.
    if (selectListeners.indexOf(toAdd) < 0) 
      selectListeners.addElement(toAdd);
  }

  // removes the listener from the list
  public void removeSelectListener(SelectListener toRemove)
  {
    selectListeners.removeElement(toRemove);
  }

  // fires the event to the listeners
  void fireSelectEvent(SelectEvent event)
  {
    // Dispatch runs over a copy, so a listener may add or remove listeners while the event is
    // delivered. An event that is an instance of more than one select event type reaches each
    // matching method.
    java.util.Vector tempList = (java.util.Vector) selectListeners.clone();
    for (int i = 0; i < tempList.size(); i++)
    {
      SelectListener listener = (SelectListener) tempList.elementAt(i);
      if (event instanceof SingleSelectEvent)
      {
        listener.processSingleSelectEvent((SingleSelectEvent)event);
      }
      if (event instanceof MultiSelectEvent)
      {
        listener.processMultiSelectEvent((MultiSelectEvent)event);
      }
      if (event instanceof GroupSelectEvent)
      {
        listener.processGroupSelectEvent((GroupSelectEvent)event);
      }
    }
  }

  public void processSingleSelectEvent(SingleSelectEvent event) { fireSelectEvent(event); }
  public void processMultiSelectEvent(MultiSelectEvent event) { fireSelectEvent(event); }
  public void processGroupSelectEvent(GroupSelectEvent event) { fireSelectEvent(event); }

  // priority events
  public void processDataUpdateEvent(DataUpdateEvent event)
  {
    // The event type and the event are forwarded, but updateDataSet ignores them.
    updateDataSet(event.getType(), event);
  }

  public void processRenderEvent(RenderEvent event)
  {
    // get the current range values
    viewer.setHold(true);
    double min = viewer.getAxis(axisIndex).getDataMin();
    double max = viewer.getAxis(axisIndex).getDataMax();
    // For example, with data min 0, max 400 and displayedRange 100, the ratio is 25, so the thumb
    // covers a quarter of the track. The fraction is truncated to an int. The current scrollbar
    // value is kept.
    int displayedRangeRatio = (int) (100*(displayedRange/(max - min)));
    scrollbar.setValues(scrollbar.getValue(),
      displayedRangeRatio, 0, 100);
    if (viewer.getAxis(axisIndex) instanceof DiscreteAxis)
    {
      // On a discrete axis, one unit step is one data unit as a percentage: a span of 20 gives a
      // step of 5.
      scrollbar.setUnitIncrement((int)
        (100*(1/(max - min))));
    }
    // A block step moves by one full window.
    scrollbar.setBlockIncrement(displayedRangeRatio);
    viewer.setHold(false);
  }
}
