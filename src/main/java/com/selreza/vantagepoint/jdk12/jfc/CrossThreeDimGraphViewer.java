/*
 * Keeps a list of cross variables, each a triple of variable indexes for the x, y and z axes, with
 * one VariableAttributes per entry, and presents that list as the viewer's variables and legend
 * items. applyCrossVariables and setNumCrossVars rebuild the list, refreshVariables drops triples
 * whose indexes fall outside getTotalVariables(), and the add and remove methods change the count
 * and then call updateViewer. crossVars and crossVarCount must change together, and
 * setNumCrossVars is the usual way to do it. Legend text, colors, images, symbols and draw mode
 * are all read from the attributes at the same index.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Image;

/**
 * A base class for Viewers that have a cross-variable property and which extend ThreeDimGraphViewer.
 */
public abstract class CrossThreeDimGraphViewer
	extends ThreeDimGraphViewer

{
int crossVarCount = 0;
int[][] crossVars = null;		// [Cross Index][x | y | z Axis Variable]

void reset() {
	// Clears every cross variable before the base class resets.
	applyCrossVariables(null);
	super.reset();
}

/**
 * CrossThreeDimGraphViewer::AddCrossVariable
 * Adds one cross variable with the given attributes.
 */
public VariableAttributes 
 addCrossVariable
	(VariableAttributes vs)
{
	checkEditable();
	// The new last row starts as {0,0,0} with default attributes, which the next line replaces
	// with the caller's.
	setNumCrossVars(getNumCrossVars() + 1);
	setVariableAttributes(Integer.valueOf(getNumCrossVars() - 1), vs);
	updateViewer();
	return vs;
}

/**
 * CrossThreeDimGraphViewer::RemoveCrossVariable
 */
public void 
 removeCrossVariable
	(int cvi)
{
	// Valid indexes run from 0 to crossVarCount-1. Rows above cvi shift down one, then the resize
	// keeps only the first count-1 rows, dropping the duplicated last one; for example, with three
	// rows and cvi 0, rows become [1,2,2] and are trimmed to [1,2].
	if (cvi >= 0 && cvi < crossVarCount) {
		removeVariableAttributes(cvi);
		for (int i = cvi; i < crossVarCount - 1; i++)
			crossVars[i] = crossVars[i + 1];
		setNumCrossVars(crossVarCount - 1);
		updateViewer();
	} else
		throw new IllegalArgumentException("CrossThreeDimGraphViewer::RemoveCrossVariable:: index out of range");
}

/**
 * CrossThreeDimGraphViewer::SetCrossVariables
 * Copies the given cross-variable definitions and sets up default attributes for them.
 */
public void setCrossVariables(int crossVariables[][]) {
	// A null argument clears all cross variables.
	applyCrossVariables(crossVariables);
	updateViewer();
}

protected void 
 initializeVariableAttributes
	(int ix, VariableAttributes vs)
{
	// Stores the attributes on this viewer before the base class initializes them.
	setVariableAttributes(ix, vs);
	super.initializeVariableAttributes(ix, vs);
}

/**
 * CrossThreeDimGraphViewer::ApplyCrossVariables 
 * Keeps only the definitions whose variable indexes are within the DataSet.
 */
boolean applyCrossVariables
	(int[][] crossVariables)
{
	int valC;
	int numVars;
	
	if (dataSet != null) {
		// The read hold is set here and released after refreshVariables.
		dataSet.setReadHold(true);
	}
	
	valC = getTotalVariables();
	
	if (crossVariables == null)
		setNumCrossVars(0);
	else {
		numVars = 0;
		// The first pass counts valid triples so the array can be sized, and the second copies
		// them in their original order; with valC 4, the input {0,1,2},{0,5,1},{3,3,3} keeps two
		// entries.
		for (int i = 0; i < crossVariables.length ; i++)
			if (crossVariables[i][0] >= 0 && crossVariables[i][0] < valC 
				&& crossVariables[i][1] >= 0 && crossVariables[i][1] < valC
				&& crossVariables[i][2] >= 0 && crossVariables[i][2] < valC) 
				numVars++;
		if (numVars > 0) {
			setNumCrossVars(numVars);
			for (int i = 0, crossIndex = 0; i < crossVariables.length ; i++) {
				if (crossVariables[i][0] >= 0 && crossVariables[i][0] < valC 
					&& crossVariables[i][1] >= 0 && crossVariables[i][1] < valC
					&& crossVariables[i][2] >= 0 && crossVariables[i][2] < valC) {
					// Each kept entry gets fresh attributes in place of the defaults made by
					// setNumCrossVars.
					initializeVariableAttributes(crossIndex, new VariableAttributes(this));
					crossVars[crossIndex] = new int[3];
					crossVars[crossIndex][0] = crossVariables[i][0];
					crossVars[crossIndex][1] = crossVariables[i][1];
					crossVars[crossIndex][2] = crossVariables[i][2];
					crossIndex++;
				}
			}
		} else
			setNumCrossVars(0);
	}
	refreshVariables();
	
	if (dataSet != null)
		dataSet.setReadHold(false);
	
	return true;
}

/**
 * Resizes crossVars, keeping existing entries and initializing attributes for new ones.
 */
public int
 setNumCrossVars(int crossVarCount)
{
	int oldCrossVarCount = this.crossVarCount;
	// Zero or a negative count empties the list.
	if (crossVarCount <= 0) {
		crossVars = null;
		this.crossVarCount = 0;
	} else {
		int[][] newCrossVars = new int[crossVarCount][3];
		
		// Keep the entries that still fit.
		int crossIndex = 0;
		// Growing from 2 to 4 keeps rows 0 and 1 as the same arrays and gives rows 2 and 3 zeros
		// and new attributes.
		if (crossVars != null)
			for (; crossIndex < crossVarCount && crossIndex < this.crossVarCount; crossIndex++) {
				newCrossVars[crossIndex] = crossVars[crossIndex];
			}
		for (; crossIndex < crossVarCount; crossIndex++)
			initializeVariableAttributes(crossIndex, new VariableAttributes(this));	
		
		crossVars = newCrossVars;

		this.crossVarCount = crossVarCount;
		
		updateViewer();
	}
	return oldCrossVarCount;
}


public int 
 getNumCrossVars()
{
	return crossVarCount;
}
 
/**
 * CrossThreeDimGraphViewer.getNumVariables
 **/
public int 
 getNumVariables()
{
	// The viewer's variables are its cross variables, so both counts match.
	return crossVarCount;
}

public VariableAttributes
 getVariableAttributes
	(int cvi)
{
	if (cvi >= 0 && cvi < crossVarCount)
		return super.getVariableAttributes(cvi);
	else
		throw new IllegalArgumentException("CrossThreeDimGraphViewer::getVariableAttributes:: 'cvi' out of range");
}

/**
 * Returns the number of cross variables in use.
 */
int getCrossVarCount() {
	return crossVarCount;
}

/**
 * CrossThreeDimGraphViewer::PruneCrossVariables 
 *
 * Removes any crossVars that have variable indexes beyond the DataSet limits.
 */
boolean refreshVariables()
{

	int valC = getTotalVariables();

	// The result is true if the base class reported a change or any triple was pruned.
	boolean dirty = super.refreshVariables();
	
	if (crossVars != null && crossVarCount > 0) {
		int numVars = 0;
		int indexB = 0;						// Where to write survivors to in place
		int indexA = 0;						// Where to move the survivors from.
		for (int i = 0; i < crossVars.length; i++) {
			if (crossVars[i][0] >= 0 && crossVars[i][0] < valC && 
				crossVars[i][1] >= 0 && crossVars[i][1] < valC &&
				crossVars[i][2] >= 0 && crossVars[i][2] < valC) 
				numVars++;
		}
		// Rebuilds only when some triple fails the check; indexA advances on every row, indexB
		// only on survivors.
		if (numVars != crossVarCount) {
			if (numVars > 0) {
				int[][] prunedCrossVars = new int[numVars][3];
				for (int i = 0; i < crossVarCount; i++) {
					if (crossVars[i][0] >= 0 && crossVars[i][0] < valC && 
					crossVars[i][1] >= 0 && crossVars[i][1] < valC &&
					crossVars[i][2] >= 0 && crossVars[i][2] < valC) {
						prunedCrossVars[indexB] = crossVars[indexA];
						indexB++;
					}
					indexA++;
				}
				crossVars = prunedCrossVars;
				crossVarCount = indexB;
			} else {
				crossVars = null;
				crossVarCount = 0;
			}
			dirty = true;
		}
	}
	return dirty;
}

int getNumLegendItems() { return crossVarCount; }
public String getLegendText(int legendIndex) {	
	String s = getVariableAttributes(legendIndex).label;
	Object o;
	String[] varName = new String[3];
	if (s == null) {
		for (int v = 0; v < 3; v++) {
			// A missing label falls back to "Var n" for each axis, and the three names are joined
			// by commas, as in "Var 0,Var 2,Height".
			o = getDataLabel(0, crossVars[legendIndex][v]);
			if (o == null)
				varName[v] = "Var " + crossVars[legendIndex][v];
			else 
				varName[v] = o.toString();
		}
		s = varName[0] + ","
		+ varName[1] + ","
		+ varName[2];
	}
	return s;
}
/**
 * Returns a color out of the VariableAttributes inventory, falling back to the base class for other roles.
 */
Color getItemColor(int colorRole, int g) {
	VariableAttributes s = getVariableAttributes(g);
	// Roles 0 to 3 map to attribute colors 0, 1, 3 and 4; other roles go to the base class.
	switch(colorRole) {
		case 0:
			return s.getColor(0);
		case 1:
			return s.getColor(1);
		case 2:
			return s.getColor(3);
		case 3:
			return s.getColor(4);
	}
	return super.getItemColor(colorRole, g);
}
Image getLegendImage(int g) {
	return getVariableAttributes(g).getImage(0, 0L);
}
int getLegendSymbol(int g) {
	return getVariableAttributes(g).getSymbol();
}
int getLegendDrawMode(int g) {
	VariableAttributes vs = getVariableAttributes(g);
	// Options 3, 4 and 5 set bits 0x01, 0x02 and 0x04, so options 3 and 5 alone give 5.
	int optionBits = 0;
	if (vs.getOption(3))
		optionBits |= 0x01;
	if (vs.getOption(4))
		optionBits |= 0x02;
	if (vs.getOption(5))
		optionBits |= 0x04;
	return optionBits;
}
}
