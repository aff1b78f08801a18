/*
 * Event a DataViewer raises for an image box, carrying modifier keys, mouse button and position;
 * the copy constructor rebuilds an event from another's fields.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ImageBoxEvent extends DataVistaEvent
{
  public ImageBoxEvent( DataViewer source,
                        boolean controlDown,
                        boolean shiftDown,
                        boolean metaDown,
                        boolean altDown,
                        int button,
                        int x,
                        int y)
  {

    super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);

  }// public ImageBoxEvent()

  /**
   * The source must be a DataViewer, or the cast throws ClassCastException.
   */
  public ImageBoxEvent(ImageBoxEvent e)
  {
    this((DataViewer)e.source,
         e.controlDown,
         e.shiftDown,
         e.metaDown,
         e.altDown,
         e.button,
         e.getX(),
         e.getY());
  }

}// public class ImageBoxEvent
