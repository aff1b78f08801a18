/*
 * Legend event carrying either a gradient value or an item index, chosen by legendEventType. The
 * double constructor selects gradient mode and the int constructor selects index mode, so the
 * argument's static type picks the mode. The unused field keeps its sentinel value, and the copy
 * constructor copies only the field that matches the type.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class LegendEvent extends DataVistaEvent
{
  /**
   * NaN and Integer.MIN_VALUE act as "not set" markers for whichever mode is not used.
   */
  double gradientValue = Double.NaN;
  int index = Integer.MIN_VALUE;
  
  int legendEventType = letiIndex;
  public static final int letiGradient = 0;
  public static final int letiIndex = 1;
  static final int legendEventTypeCount = 2;

  public LegendEvent( DataViewer source,
                      boolean controlDown,
                      boolean shiftDown,
                      boolean metaDown,
                      boolean altDown,
                      int button,
                      double value,
                      int x,
                      int y)
  {
    super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);
    setLegendEventType(letiGradient);
    setGradientValue(value);

  }// public LegendEvent()

  public LegendEvent( DataViewer source,
                      boolean controlDown,
                      boolean shiftDown,
                      boolean metaDown,
                      boolean altDown,
                      int button,
                      int i,
                      int x,
                      int y)
  {
    super(source, controlDown, shiftDown, metaDown, altDown, button, x, y);
    setLegendEventType(letiIndex);
    setIndex(i);

  }// public LegendEvent()

  public LegendEvent(LegendEvent e)
  {
    super((DataViewer)e.source,
          e.controlDown,
          e.shiftDown,
          e.metaDown,
          e.altDown,
          e.button,
          e.getX(),
          e.getY());

    setLegendEventType(e.getLegendEventType());

    // An unknown type copies neither value, so both keep their sentinels.
    switch(getLegendEventType())
    {
      case(letiGradient):
      {
        setGradientValue(e.getGradientValue());
        break;
      }
      case(letiIndex):
      {
        setIndex(e.getIndex());

        break;
      }
    }
  }


  public int getLegendEventType()
  {
    return legendEventType;
  }

  /**
   * Stores any int without range checking; toString prints neither value for an unknown type.
   */
  int setLegendEventType(int i)
  {
    int oldletype = legendEventType;

    legendEventType = i;

    return oldletype;
  }

  public double getGradientValue()
  {
    return gradientValue;
  }

  double setGradientValue(double d)
  {
    double oldvalue = gradientValue;

    gradientValue = d;
    
    return oldvalue;
  }


  public int getIndex()
  {
    return index;
  }

  int setIndex(int i)
  {
    int olditem = index;
    
    index = i;

    return olditem;
  }

  /**
   * Appends only the value that belongs to the current type.
   */
  public String toString()
  {
    if(legendEventType == letiIndex)
    {
      return super.toString()+
             " Index: "+index;
    }
    else if(legendEventType == letiGradient)
    {
      return super.toString()+
             " Value: "+gradientValue;
    }
    else
    {
      return super.toString();
    }
  }



}// public class LegendEvent
