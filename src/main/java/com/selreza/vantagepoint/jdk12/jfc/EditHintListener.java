package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

/**
  * Interface indicating that a class wishes to be notified
  * that the user is hinting that he may edit a cell.
  *
  * @see com.selreza.vantagepoint.jdk12.jfc.EditEvent
  */
public interface EditHintListener extends EventListener
{
	/**
	  * Will be called upon user attempt to edit a cell's contents.
	  */
	public void processEditHintEvent(EditHintEvent editHintEvent);
}
