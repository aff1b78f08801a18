package com.selreza.vantagepoint.jdk12.jfc;

/** RenderEvent describes a request for the target component of the event
  * to redraw itself.
  */
public class RenderEvent
  extends DataVistaEvent
{
  /**
   * No modifier keys, button 0 and coordinates -1, -1, since a render request carries no user
   * input.
   */
  RenderEvent( DataViewer __source )
  {
    super( __source, false, false, false, false, 0, -1, -1 );
  }
 
  public String toString()
  {
    return super.toString() + " Render Event";
  }
}
