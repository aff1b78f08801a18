/*
 * Receives single, multi and group selection events, one method each; RowColPanel implements it to
 * pass them on.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface SelectListener
  extends EventListener
{
  void processSingleSelectEvent( SingleSelectEvent e );
  void processMultiSelectEvent( MultiSelectEvent e );
  void processGroupSelectEvent( GroupSelectEvent e );
}
