package com.selreza.vantagepoint.jdk12.jfc;

/* ***
 *
 * An interface of methods for a viewer that can autonomously subset its
 * observation universe.
 *
 */


public interface SubsetViewer
{
  /**
   * Both setters in the shown implementations return the previous index array.
   */
  public int[] setObservations(int indices[]);

  public int[] setObservations(boolean bits[]);

  public int getNumObservations();

  public int getObsIndex(int oi);

  public DataSet getDataSet();

}
