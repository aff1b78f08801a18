/*
 * Keeps one Status per cell of a three-index grid, addressed [a][b][c] from the cell array. Any of
 * the three indices missing from the cell array defaults to 0. getStatus returns null for an index
 * out of range or before any grid exists, while setStatus lets the array access throw, so
 * dataSetSizeChanged must run before any status is stored.
 */
package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Stores a separate status for each cell of a three dimensional dataset.
 */
public class UniqueThreeDimStatusProducer extends AbstractStatusProducer
{
    private Status[][][]		statuses;

    public Status getStatus(int[] cell)
    {
	int a = 0, b = 0, c = 0;
	try {
	    a = cell[0];
	    b = cell[1];
	    c = cell[2];
	} catch (Exception e) {}
	try {
	    return statuses[a][b][c];
	} catch (Exception e) {}
	return null;
    }

    public Status setStatus(int[] cell, Status newStatus)
    {
	int a = 0, b = 0, c = 0;
	try {
	    a = cell[0];
	    b = cell[1];
	    c = cell[2];
	} catch (Exception e) {}
	Status		oldStatus = statuses[a][b][c];
	statuses[a][b][c] = newStatus;
	return oldStatus;
    }

    public void dataSetSizeChanged(int[] newSize)
    {
	if (newSize.length != 3)
	    throw new RuntimeException("Can only support three dimensions");

	int		rows, cols, plains;

	rows = newSize[0];
	cols = newSize[1];
	plains = newSize[2];

	// Check if first allocation.
	if (statuses == null) {
	    // The first allocation leaves every cell null; only planes added to an existing [i][j] row
	    // in a later resize get new Status objects.
	    statuses = new Status[rows][cols][plains];
	    return;
	}

	Status[][][]		newStatuses = new Status[rows][cols][plains];
	for (int i = 0; i < rows; i++) {
	    for (int j = 0; j < cols; j++) {
		try {
		    newStatuses[i][j] = resizeRow(statuses[i][j], plains);
		} catch (Exception e) {
		    newStatuses[i][j] = new Status[plains];
		}
	    }
	}
	statuses = newStatuses;
    }

    private Status[] resizeRow(Status[] oldRow, int newSize)
    {
	if (oldRow.length >= newSize)
	    return oldRow;

	Status[]		newRow = new Status[newSize];

	for (int i = 0; i < oldRow.length; i++)
	    newRow[i] = oldRow[i];

	for (int i = oldRow.length; i < newSize; i++)
	    newRow[i] = new Status();

	return newRow;
    }
}
