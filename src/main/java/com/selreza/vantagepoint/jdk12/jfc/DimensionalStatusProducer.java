/*
 * Keeps one Status per index along each dimension of a data set and applies selection events to
 * them, but only ever reads and writes the row chosen by the dimension field. dataSetSizeChanged
 * has to run before any lookup, because it allocates the statuses table. Later calls to it grow
 * rows and add missing ones while keeping existing Status objects. Both changeStatus methods
 * gather the affected indices from an event, run alterStatus on each Status and OR the returned
 * bits together. Bit 8 is added whenever a Status had to be created.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;
import java.util.Vector;

public class DimensionalStatusProducer extends AbstractStatusProducer implements Serializable
{
	/**
	 * statuses[d][i] is the Status for index i along dimension d. It stays null until
	 * dataSetSizeChanged runs.
	 */
	private Status statuses[][];	// 1st index is dimension ...
	/**
	 * Selects the row of statuses this producer works on.
	 */
	private int dimension = 0;

	public DimensionalStatusProducer()
	{
	}

	public DimensionalStatusProducer(int dimension)
	{
		this.dimension = dimension;
	}

	/**
	 * Only c[dimension] is read, so with dimension 1 the array {7, 3} selects statuses[1][3].
	 */
	public Status getStatus(int c[])
	{
		return statuses[dimension][c[dimension]];
	}

	/**
	 * Writes the slot getStatus reads and returns its previous content, which may be null.
	 */
	public Status setStatus(int c[], Status s)
	{
		Status old = statuses[dimension][c[dimension]];
		statuses[dimension][c[dimension]] = s;
		return old;
	}

	/**
	 * Marks every index named by the group's single and multi select events, so an index named
	 * several times is altered only once.
	 */
	public int changeStatus(GroupSelectEvent ge)
	{
		int flags = 0;

		Vector v = ge.getEvents();
		int number = v.size();
		if (number > 0)
		{
			// One mark per index of the active row; an index past its length throws
			// ArrayIndexOutOfBoundsException.
			boolean parts[] = new boolean[statuses[dimension].length];
			for (int i = 0; i < number; ++i)
			{
				Object o = v.elementAt(i);
				if (o instanceof SingleSelectEvent)
				{
					int indices[] = ((SingleSelectEvent) o).getIndices();
					parts[indices[dimension]] = true;
				}
				 if (o instanceof MultiSelectEvent)
				{
					int indices[][] = ((MultiSelectEvent) o).getIndices();
					// A null list means the event names nothing along the active dimension.
					int list[] = indices[dimension];
					if (list != null)
						for (int j = 0; j < list.length; ++j)
							parts[list[j]] = true;
				}
			}

			int a = ge.action;
			int m = ge.selectMode;

			// Only c[dimension] is set, since getStatus and setStatus ignore the other slot.
			int c[] = new int[2];
			for (int i = 0; i < parts.length; ++i)
				if (parts[i])
				{
					c[dimension] = i;
					Status s = getStatus(c);
					if (s == null)
					{
						s = new Status();
						flags |= 8;	// status was newly created
					}
					flags |= alterStatus(s, a, m);
					// flags accumulates over the loop, so after any nonzero result every later
					// Status is written back too.
					if (flags > 0)
						setStatus(c, s);
				}
		}

		return flags;
	}

	/**
	 * Indices are altered in list order, and a repeated index is altered once per occurrence.
	 */
	public int changeStatus(MultiSelectEvent me)
	{
		int flags = 0;
		int indices[][] = me.getIndices();
		int a = me.action;
		int m = me.selectMode;

		if (indices[dimension] != null)
		{
			int c[] = new int[2];
			for (int i = 0; i < indices[dimension].length; ++i)
			{
				c[dimension] = indices[dimension][i];
				Status s = getStatus(c);
				if (s == null)
				{
					s = new Status();
					flags |= 8;	// status was newly created
				}
				flags |= alterStatus(s, a, m);
				if (flags > 0)
					setStatus(c, s);
			}
		}

		return flags;
	}

	/**
	 * newSize holds one length per dimension, e.g. {4, 2} gives one row of four Status objects and
	 * one row of two.
	 */
	public void dataSetSizeChanged(int newSize[])
	{
		if (statuses == null)
		{
			statuses = new Status[newSize.length][];
			for (int i = 0; i < newSize.length; ++i)
			{
				statuses[i] = new Status[newSize[i]];
				for (int j = 0; j < newSize[i]; ++j)
					statuses[i][j] = new Status();
			}
		}
		else
		{
			Status x[][] = new Status[newSize.length][];
			// Rows present in both tables are kept and may grow but never shrink; rows beyond
			// newSize.length are dropped.
			for (int i = 0; i < statuses.length && i < newSize.length; ++i)
				x[i] = resizeRow(statuses[i], newSize[i]);
			for (int i = statuses.length; i < newSize.length; ++i)
				x[i] = newRow(newSize[i]);
			statuses = x;
		}
	}

	/**
	 * Returns the same array when it is already long enough, otherwise copies it and fills the
	 * tail, e.g. length 3 to 5 adds two new Status objects.
	 */
	private Status[] resizeRow(Status row[], int newSize)
	{
		if (row.length >= newSize)
			return row;

		Status ns[] = new Status[newSize];
		for (int i = 0; i < row.length; ++i)
			ns[i] = row[i];
		for (int j = row.length; j < newSize; ++j)
			ns[j] = new Status();
		return ns;
	}

	private Status[] newRow(int rowSize)
	{
		Status ns[] = new Status[rowSize];
		for (int j = 0; j < rowSize; ++j)
			ns[j] = new Status();
		return ns;
	}

}
