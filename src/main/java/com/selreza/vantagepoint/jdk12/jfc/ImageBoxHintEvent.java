/*
 * Image box event tagged as a hint through HintEvent; it adds no state, and its main constructor
 * is package-private.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ImageBoxHintEvent extends ImageBoxEvent implements HintEvent
{
  ImageBoxHintEvent(DataViewer source,
                    boolean controlDown,
                    boolean shiftDown,
                    boolean metaDown,
                    boolean altDown,
                    int button,
                    int x,
                    int y)
  {

    super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);

  }// ImageBoxHintEvent()

  public ImageBoxHintEvent(ImageBoxHintEvent e)
  {
    super(e);
  }

}// public class ImageBoxHintEvent
