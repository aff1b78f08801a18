/*
 * Holds one column of values, tagged with its column index and optionally paired with per-value
 * timestamps; the getters return the very arrays the constructors were given.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class DataSeries {

  double[] rawData;
  long[]   rawTimeStamps;
  int      columnIndex;

  /* Constructors */
  public DataSeries(double[] rawData, int columnIndex) {
    this.rawData=rawData;
    this.columnIndex=columnIndex;
  }
  public DataSeries(double rawData[], long[] timestamps, int columnIndex) {
    this.rawData=rawData;
    this.rawTimeStamps=timestamps;
    this.columnIndex=columnIndex;
  }

  /* Get Parameters */
  public int getColumnIndex() { return columnIndex; }
  public double[] getRawData() { return rawData; }
  /**
   * Series built with the two-argument constructor leave rawTimeStamps unset, so this returns null
   * for them.
   */
  public long[] getRawTimeStamps() { return rawTimeStamps; }
  public String toString() {
    return "col:"+columnIndex
          +" data:"+rawData
          +" timeStamps:"+rawTimeStamps;
  }

}
