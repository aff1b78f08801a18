package com.selreza.vantagepoint.jdk12.jfc;

/** RangeViewer is an interface for setting Graph range properties
  * programatically. */
public interface RangeViewer
{
  /** Set whether the viewer should update. */
  boolean setHold(boolean value);

  /** Sets to column or row offsets where to start viewing.
    * @return old offset */
  int setOffset( int dim, int offset );

  /** returns the offset of the a given dimension */
  int getOffset( int dim );

  /** Sets number of columns or rows to view
    * @return old range  */
  int setRange( int dim, int range );

  /** Get number of columns or rows to view */
  int getRange(int dim);

  /**
   * The dataset whose index counts bound the offsets and ranges set through this interface.
   */
  DataSet getDataSet();

} // interface RangeViewer
