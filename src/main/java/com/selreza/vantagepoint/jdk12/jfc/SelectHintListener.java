/*
 * Receives hints about single, multi and group selections, with one callback method for each kind.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventListener;

public interface SelectHintListener
  extends EventListener
{
  void processSingleSelectHintEvent( SingleSelectHintEvent e );
  void processMultiSelectHintEvent( MultiSelectHintEvent e );
  void processGroupSelectHintEvent( GroupSelectHintEvent e );
}
