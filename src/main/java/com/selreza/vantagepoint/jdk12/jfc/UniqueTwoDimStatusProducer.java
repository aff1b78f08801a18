/*
 * Keeps one Status per cell of a two-index grid. getStatus defaults a missing index to 0 and
 * returns null when the cell is out of range or no grid exists yet, whereas setStatus lets the
 * array access throw. dataSetSizeChanged allocates the grid, and each later resize keeps existing
 * Status objects while adding new ones for added cells.
 */
package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Stores a separate status for each cell of a two dimensional dataset.
 */
public class UniqueTwoDimStatusProducer extends AbstractStatusProducer
{
    private Status[][]		statuses;

    public Status getStatus(int[] cell)
    {
	int a = 0, b = 0;
	try {
	    a = cell[0];
	} catch (Exception e) {}
	try {
	    b = cell[1];
	} catch (Exception e) {}
	try {
	    return statuses[a][b];
	} catch (Exception e) {}
	return null;
    }

    public Status setStatus(int[] cell, Status newStatus)
    {
	int a, b;
	a = cell[0];
	b = cell[1];
	Status		oldStatus = statuses[a][b];
	statuses[a][b] = newStatus;
	return oldStatus;
    }

    public void dataSetSizeChanged(int[] newSize)
    {
	if (newSize.length != 2)
	    throw new RuntimeException("Can only support two dimensions");

	int		rows, cols;

	rows = newSize[0];
	cols = newSize[1];

	// Check if first allocation.
	if (statuses == null) {
	    // The first allocation leaves every cell null, unlike cells added by later growth.
	    statuses = new Status[rows][cols];
	    return;
	}

	Status[][]		newStatuses = new Status[rows][cols];
	// Rows past the old count are filled with new Status objects.
	for (int i = 0; (i < rows) && (i < statuses.length); i++)
	    newStatuses[i] = resizeRow(statuses[i], cols);
	for (int i = statuses.length; i < rows; i++)
	    newStatuses[i] = resizeRow(new Status[0], cols);
	statuses = newStatuses;
    }

    private Status[] resizeRow(Status[] oldRow, int newSize)
    {
	// A row at least as long as the new size is returned unchanged, so shrinking the column count
	// keeps the longer rows: resizing 2x3 to 2x2 leaves both rows with three entries.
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
