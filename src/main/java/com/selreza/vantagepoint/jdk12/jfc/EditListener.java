package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

/**
  * Interface indicating that a class wishes to be notified that
  * a cell was edited.
  *
  * @see com.selreza.vantagepoint.jdk12.jfc.EditEvent
  */
public interface EditListener extends EventListener
{
	/**
	  * Will be called upon user editing.
	  */
	public void processEditEvent(EditEvent editEvent);
}
