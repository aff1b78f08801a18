package com.selreza.vantagepoint.jdk12.jfc;

/**This class defines the event generated when a user interacts with an axis.
   It provides basic information such as inputs and location, plus information
   as to which axis is being described and the axis position specified for this
   event.
*/
public class AxisEvent extends DataVistaEvent {
    
    double position;
    int axisIndex;
	
    /**
     * Position is a value on the axis, while xPixel and yPixel are screen coordinates.
     */
    AxisEvent(DataViewer v,
              boolean ctrlDown, boolean shiftDown,boolean metaDown,
              boolean altDown,
              int buttonIndex,
              int axisIndex, double position,
              int xPixel, int yPixel)
        {
        super(v, ctrlDown,shiftDown,metaDown,altDown,buttonIndex,xPixel,yPixel);
            
        setAxisIndex(axisIndex);
        setPosition(position);
            
        }
    
    /**
     * Copies every field from evt, reusing its source cast to DataViewer.
     */
    AxisEvent(AxisEvent evt)
        {
        this((DataViewer)evt.source,
             evt.controlDown, evt.shiftDown, evt.metaDown, evt.altDown,
             evt.button, evt.axisIndex,
             evt.position, evt.getX(), evt.getY());
        }


    /** Returns the value on the axis of this AxisEvent.  */
    public double getPosition()
        { return position; }
        
    /**
     * Returns the previous position so callers can restore it.
     */
    double setPosition(double position )
        {
        double lastPosition = this.position;
        this.position  = position;
        return lastPosition;
        }
    
    /** Returns the axis index as it is listed in the DataViewer.
    */
    public int getAxisIndex()
        { return axisIndex; }
        
    /**
     * Returns the previous index so callers can restore it.
     */
    int setAxisIndex(int index)
        {
        int lastAxisIndex = axisIndex;
        this.axisIndex = index;
        return lastAxisIndex;
        }

    /**This function returns a string that summarizes information pertaining
       to this event.
    */    
    @Override
	public String toString()
        {
        return super.toString() + " Index:" + axisIndex + " Position:" + position;
        }
}
