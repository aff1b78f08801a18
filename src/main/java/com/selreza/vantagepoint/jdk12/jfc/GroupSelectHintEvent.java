/*
 * A group select event that also implements the empty HintEvent interface; it adds no state and
 * forwards every constructor argument unchanged to GroupSelectEvent.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Vector;

public class GroupSelectHintEvent extends GroupSelectEvent implements HintEvent 
{
 
   public GroupSelectHintEvent(DataViewer source,DataSet ds,
                          Vector events,int selectMode,
                          int action, boolean controlDown,
                          boolean shiftDown,boolean metaDown,
                          boolean altDown,int button,int x,int y) 
   {
       super(source,ds,events,selectMode,action,controlDown,shiftDown,metaDown,altDown,button,x,y);
   }
}
