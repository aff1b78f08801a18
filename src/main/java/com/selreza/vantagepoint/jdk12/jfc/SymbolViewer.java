package com.selreza.vantagepoint.jdk12.jfc;

/* ***
 *
 * An interface of methods for viewers that make explicit use of symbols.
 *
 */


public interface SymbolViewer
{
  /**
   * Symbols are identified by int codes, not objects.
   */
  public int getSymbol();

  public int setSymbol(int symbol);

}
