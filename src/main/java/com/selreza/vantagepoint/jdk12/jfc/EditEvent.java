package com.selreza.vantagepoint.jdk12.jfc;

/**
  * Indicates that a cell was edited or was requested to be edited.
  * <p>
  * Indices are cloned upon construction.
  */
public class EditEvent extends DataVistaEvent
{
	DataSet dataSet = null;
	Object indices;

	public EditEvent(DataViewer src, DataSet ds, Object ind,
		boolean cd, boolean sd, boolean ad, boolean md,
		int x_, int y_, int count_)
	{
		super(src, cd, sd, md, ad, count_, x_, y_);

		dataSet = ds;

		// Only int[] and int[][] are kept, and any other type is stored as null. Clone is shallow,
		// so for int[][] the inner arrays stay shared with the caller.
		if (ind == null)
			indices = null;
		else if (ind instanceof int[])
			indices = ((int[]) ind).clone();
		else if (ind instanceof int[][])
			indices = ((int[][]) ind).clone();
		else
			indices = null;
	}

	/**
	  * Return the indices of the cell: an int[], an int[][], or null.
	  */
	public Object getIndices()
		{ return indices; }


	/**
	  * Which {@link DataSet} does the data come from which is being edited?
	  */
	public DataSet getDataSet()
		{ return dataSet; }

	/**
	  * Replaces the data set and returns the previous one.
	  */
	DataSet swapDataSet(DataSet ds)
	{
		DataSet old = dataSet;
		dataSet = ds;
		return old;
	}

	/**
	  * {@inheritDoc}
	  */
	public String toString()
	{
		String msg = "EditEvent: indices=";
		if (indices == null)
			msg += "null ";
		else if (indices instanceof int[])
		{
			int list[] = (int[]) indices;
			msg += "[";
			for (int i=0; i<list.length; ++i)
			{
				if (i!=0) msg += ",";
				msg += list[i];
			}
			msg += "] ";
		}
		else if (indices instanceof int[][])
		{
			int list[][] = (int[][]) indices;
			for (int i=0; i<list.length; ++i)
			{
				if (i!=0) msg += ", ";
				msg += "[";
				for (int j=0; j<list[i].length; ++j)
				{
					if (j!=0) msg += ",";
					msg += list[i][j];
				}
				msg += "] ";
			}
		}
		else
			msg += indices.toString();

		// Index text comes first, followed by the superclass description.
		msg += super.toString();

		return msg;
	}

}
