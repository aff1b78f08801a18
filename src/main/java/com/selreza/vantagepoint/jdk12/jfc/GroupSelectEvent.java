/*
 * Bundles a Vector of select events into one SelectEvent that carries the shared source, data set,
 * mode, action, modifier keys, button and position.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Vector;

/** An event that combines several select events into one */
public class GroupSelectEvent extends SelectEvent
{
   // a Vector of SelectEvents
   private Vector events = null;
 
   public GroupSelectEvent(DataViewer source,DataSet ds,
                      Vector events,int selectMode,
                      int action, boolean controlDown,
                      boolean shiftDown,boolean metaDown,
                      boolean altDown, int button, int x , int y) 
   {
       super(source,ds,selectMode,action,controlDown,shiftDown,metaDown,altDown,button,x,y);
       setEvents(events); 
   }

   /** copy constructor */
   public GroupSelectEvent(GroupSelectEvent e)
   {
      // The copy shares the same events Vector rather than copying it.
      this((DataViewer)(e.source),
           e.dataSet,
           e.events,
           e.selectMode,
           e.action,
           e.controlDown,
           e.shiftDown,
           e.metaDown,
           e.altDown,
           e.button,
           e.getX(), e.getY());
   }

   public Vector getEvents()
   {
      return events;
   }
   /**
    * Accepts null, logs but still stores any element that is not a SelectEvent, and returns the
    * previous Vector.
    */
   Vector setEvents(Vector newEvents)
   {
      //validate this is a Vector of select events
      if(newEvents != null)
      {
         for(int i=0; i<newEvents.size(); i++)
         {
            Object e = newEvents.elementAt(i);
            if(!(e instanceof SelectEvent))
               System.err.println("GroupSelectEvent: WARNING NOT A SELECT EVENT:" + e);
         }
      }
      Vector old = events;
      events = newEvents;
      return old;
   }
}
