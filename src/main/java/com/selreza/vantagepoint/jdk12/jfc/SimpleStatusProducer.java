package com.selreza.vantagepoint.jdk12.jfc;

/** Inheriting classes do not need to provide the Status object or 
  * a handler for dataSetSizeChanged */
public class SimpleStatusProducer
  extends AbstractStatusProducer
{
  private Status status = new Status();

  /**
   * The same Status is returned for every index.
   */
  public Status getStatus( int[] indices ){ return status; }

  /**
   * Replaces the single shared Status for all indices.
   */
  public Status setStatus( int[] indices, Status newVal )
  { 
    Status rc = status;
    status = newVal;
    return rc;
  }

  /**
   * Nothing is stored per index, so a size change needs no work.
   */
  public void dataSetSizeChanged( int[] indices )
  {
  }
}
