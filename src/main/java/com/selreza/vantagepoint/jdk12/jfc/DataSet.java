package com.selreza.vantagepoint.jdk12.jfc;

public interface DataSet extends SelectListener {

	// Dimensions
	public static final int diCol   = 0;
	public static final int diRow   = 1;
	public static final int diLayer = 2;
	/**
	 * diNum counts the dimension indices above, so valid dimensions run from 0 to 2.
	 */
	public static final int diNum   = 3; // Number of dimensions

	// Status required
	public static final int dsNone        = 1;
	public static final int dsData        = 2;
	public static final int dsLabels      = 4;
	public static final int dsStatus      = 8;
	public static final int dsStatusLabeled    = 16;
	public static final int dsAll         = 14;

	/* Data access */

	public int getNumDimensions();
	public double getData(int[] indices);
	public double setData(int[] indices, double d);
	public Status getStatus(int[] indices);
	public Status setStatus(int[] indices, Status s);
	public Object getLabel(int dimension, int index);
	public Object setLabel(int dimension, int index, Object o);

	/* DataVista <-> DataSet interface */
	public int  getNumIndices(int dimension);
	public boolean setHold(boolean hold);
	public boolean isOnHold();
	public boolean setReadHold(boolean hold);
	public boolean isOnReadHold();

	/* Propagate external changes to internal backend.
	 * Called with a selectEvent when an external DataSet
	 * wants to change the status.
	 */
	public boolean changeStatus(SelectEvent e);

	/* Event listeners (to allow viewers to track changes). */
	public void addDataUpdateListener(DataUpdateListener l);
	public void removeDataUpdateListener(DataUpdateListener l);
}
