package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Data set whose observations carry millisecond time stamps. Index arrays hold the variable at [0]
 * and the observation at [1]. TimeSeriesAxis scales positions by last minus first time stamp, and
 * uses a one-day span when the two are equal.
 */
public interface TimeSeriesDataSet extends DataSet {

	/**
	* 
	* Returns the earliest time stamp for this data set.
	* 
	*/
	
	public long getFirstTimeStamp();
	
	/**
	* 
	* Returns the earliest time stamp for the specified variable index.
	* 
	*/
	
	public long getFirstTimeStamp(int[] o);
	
	/**
	* 
	* Returns the last (i.e most recent) time stamp for this data set.
	* 
	*/
	
	public long getLastTimeStamp();
	
	/**
	* 
	* Returns the last (i.e. most recent) time stamp for the specified data point.
	* 
	*/
	
	public long getLastTimeStamp(int[] o);
	
	/**
	* 
	* Returns the number of observations for the specified series number
	* 
	* @return Number of observations for this series.
	* 
	*/
	
	public int getNumObservations(int[] o);
	
	/**
	* 
	* Returns a time series's observation index for the given time stamp.
	* 
	*/
	
	public int getObservationIndex(int[] o, long t, boolean exact);
	
	/**
	* 
	* Return the value of a data point's time stamp.
	* 
	*/
	
	public long getTimeStamp(int[] o);
	
	/**
	* 
	* Returns the value of a series at the given time stamp.
	* 
	*/
	
	// Data Access Methods
	// -------------------	
	public double getData(int[] o, long t);

	/**
	* 
	* Sets the value of a series at the given time stamp.
	* 
	* @return Returns the data value previously associated with the set location.
	* 
	*/
	
	public double setData(int[] o, long t, double v);
	
	// Data Window Control Operation
	// -------------------------------
	/**
	* 
	* Restricts the observations to the time window between the given time stamps.
	* 
	*/
	
	public void windowData(long beginTS, long endTS);
	
	/**
	* 
	* Requests the data set to truncate the front (beginning) or back part of the data.
	* 
	*/
	
	public void trimData(boolean front, long ts);
}
