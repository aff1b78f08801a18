package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Image;

/** A TwoDimMultiScatterViewer displays the points of a number of selected variables
 * as symbols */
public abstract class TwoDimMultiScatterViewer extends TwoDimScatterViewer implements MultiViewer
{
    // Flags for additional options
    private boolean []extraOptionFlags = {false, false};
    /** Option index for setting the oiAutoIncludeVariables option. */
    public static final int oiAutoIncludeVariables = oiDrawOutsideValues + 1;
    /** Option index for setting the oiLegendIncludesAll option. */
    public static final int oiLegendIncludesAll = oiDrawOutsideValues + 2;
    /**
     * One past the last option index this class owns. getOptionCount returns it, and
     * extraOptionFlags needs one entry per index from oiAutoIncludeVariables up to here, so two.
     */
    static final int oiMultiOptionEnd = oiDrawOutsideValues + 3;

    // The indices of the selected variables, and the number of selected
    // variables. If selectedIndices is null, this has the value 0;
    int numSelected = 0;
    /**
     * When not null, every entry was in range when stored and the length equals numSelected. The
     * entries are column indices, and one column may appear more than once.
     */
    int []selectedIndices = null;

    TwoDimMultiScatterViewer() {
    }
 
    void reset() {
	// A null flag array selects every variable, so a new viewer starts with all columns plotted.
	setVariables((boolean [])null);
	super.reset();
    }

    /** Sets the variables to plot. This array contains the actual column
     * indices, not a selection array. Indices that are out of range are
     * ignored.
     *
     * @param vis The indices of the variables to plot. Can be null.
     * @return The list of selected variable indices before the call */
    public int[] setVariables(int[] vis) {
	checkEditable();
	return applySelection(vis);
    }

    /** Sets the selected variables 
     *
     * @param vars Flags indicating whether a variable is selected or not
     * @return The index of selected variables before the call
     * @throws IllegalArgumentException If vars is not null and has
     *                                     the wrong length */
    public int[] setVariables(boolean[] vars) {
	checkEditable();
	int selection[] = null;
	int nv = getTotalVariables();
	if (vars != null) {
	    // The flags must match the current variable count one for one.
	    if (vars.length != nv) {
		    throw new IllegalArgumentException("TwoDimMultiScatterViewer::setVariables::Array has incorrect length");
	    }
	    // Count the number of variables that are selected
	    int nSel = 0;
	    for (int i = 0; i < nv; i++) {
		if (vars[i]) nSel++;
	    }
	    // If no flag is set, selection stays null, and applySelection then clears the selection.
	    if (nSel > 0) {
		// Get the index of each selected variable
		selection = new int[nSel];
		// Column indices are collected in ascending order. For example, flags {true, false, true}
		// give {0, 2}.
		for (int i = 0, sIndex = 0; i < nv; i++) {
		    if (vars[i]) {
			selection[sIndex] = i;
			sIndex++;
		    }
		}
	    }
	} else {
	    // All variables are selected
	    selection = new int[nv];
		for (int i = 0; i < nv; i++) selection[i] = i;
	}
	return applySelection(selection);
    }

    // Sets the selection array, individually testing each variable to
    // determine whether it can be used.
    int [] applySelection(int[] sArray) {
	// Get the number of variables so an invalid selected index can be found
	setReadHold(true);
	int nv = getTotalVariables();
	setReadHold(false);
	// Keep the previous selection to return it
	int[] retVal = selectedIndices, tempSelection;
	int tempNS = 0;
	// Find the number of variables referenced by the selection array
	if (sArray == null) {
	    numSelected = 0;
	    selectedIndices = null;
	} else {
	    // The first pass counts in-range entries so the array can be sized exactly, and the second
	    // pass copies them in their original order. For example, {2, -1, 7, 2} with nv = 5 gives
	    // {2, 2}.
	    for (int i = 0; i < sArray.length; i++) {
		if (sArray[i] >= 0 && sArray[i] < nv) tempNS++;
	    }
	    if (tempNS > 0) {
		tempSelection = new int[tempNS];
		int sIndex = 0;
		// Find the variable index of each selected variable
		for(int i = 0; i < sArray.length; i++) {
		    if (sArray[i] >= 0 && sArray[i] < nv) {
			// Store the index in an array
			tempSelection[sIndex] = sArray[i];
			sIndex ++;
		    }
		}
		selectedIndices = tempSelection;
		numSelected = sIndex;
	    } else {
		numSelected = 0;
		selectedIndices = null;
	    }
	}
	// The viewer is refreshed even if the selection did not change. The previous array itself is
	// returned, not a copy.
	updateViewer();
	return retVal;
    }
    
	/* Returns the variable index stored at the given position of the
	 * selection array */
	public int getVarIndex(int vi) {
		checkReadable();
		// vi is a position in the selection, not a column index.
		if (vi < 0 || vi >= numSelected) {
			throw new IllegalArgumentException("TwoDimMultiScatterViewer::GetVarIndex:: 'vi' out of range");
		}
		return(selectedIndices[vi]);
	}

    // If oiAutoIncludeVariables is set, make sure all of the variables in
    // the DS are included. Otherwise drop selected indices that are no
    // longer valid.
    boolean updatePointGrid() {
	int nv = getTotalVariables();
	int[] tempArr = null;
	boolean retVal = super.updatePointGrid();
	// Auto-include replaces any explicit selection with 0..nv-1 on every update.
	if (getOption(oiAutoIncludeVariables)) {
	    numSelected = nv;
	    if (numSelected > 0) {
		selectedIndices = new int[numSelected];
		for(int i = 0; i < selectedIndices.length; i++) selectedIndices[i] = i;
		retVal = true;
	    } else {
		selectedIndices = null;
	    }
	} else if (numSelected > 0) {
	    // Make sure all indices are valid
	    int nVal = 0;
	    for (int i = 0; i < selectedIndices.length; i++) {
		if (selectedIndices[i] >= 0 && selectedIndices[i] < nv) {
		    nVal ++;
		}
	    }
	    // The array is rebuilt only when some index has fallen out of range, and true then reports
	    // the change.
	    if (nVal != numSelected) {
		if (nVal > 0) {
		    tempArr = new int[nVal];
		    int sIndex = 0;
		    for(int i = 0; i < selectedIndices.length; i++) {
			if (selectedIndices[i] >= 0 && selectedIndices[i] < nv) {
			    // Store the index in an array
			    tempArr[sIndex] = selectedIndices[i];
			    sIndex ++;
			}
		    }
		    selectedIndices = tempArr;
		    numSelected = sIndex;
		} else {
		    selectedIndices = null;
		    numSelected = 0;
		}
		retVal = true;
	    }
	} else {
	    // This keeps the null-when-empty rule when numSelected is already 0.
	    selectedIndices = null;
	}
	return retVal;
    }

    int getOptionCount() {
	return oiMultiOptionEnd;
    }

    boolean getOption(int option) {
	if (option >= oiAutoIncludeVariables && option < oiMultiOptionEnd) {
	    // oiAutoIncludeVariables maps to flag 0 and oiLegendIncludesAll maps to flag 1.
	    return extraOptionFlags[option-oiAutoIncludeVariables];
	} else {
	    return super.getOption(option);
	}
    }

    boolean setOptionValue(int option, boolean tf) {
	boolean retVal;
	if (option >= oiAutoIncludeVariables && option < oiMultiOptionEnd) {
	    retVal = extraOptionFlags[option-oiAutoIncludeVariables];
	    extraOptionFlags[option-oiAutoIncludeVariables] = tf;
	    return retVal;
	} else {
	    return super.setOptionValue(option, tf);
	}
    }

    protected int getNumLegendItems() {
	// With oiLegendIncludesAll, legend positions are column indices. Otherwise they are positions
	// in selectedIndices.
	return getOption(oiLegendIncludesAll) ? getTotalVariables() : numSelected;
    }

    public String getLegendText(int i) {
	setReadHold(true);
	// The label falls back first to the index name, then to "Var n".
	int legendIndex = (getOption(oiLegendIncludesAll) ? i : selectedIndices[i]);
	String retVal = getVariableAttributes(legendIndex).getLabel();
	if (retVal == null) {
	    if (getDataLabel(0, legendIndex) != null) {
		retVal = getDataLabel(0, legendIndex).toString();
	    } else {
		retVal = "Var "+legendIndex;
	    }
	}
	setReadHold(false);
	return(retVal);
    }

    Color getItemColor(int index, int legendIndex) {
	// Get the actual variable index
	int variableIndex = (getOption(oiLegendIncludesAll) ? legendIndex : selectedIndices[legendIndex]);
   	VariableAttributes variableAttributes = getVariableAttributes(variableIndex);
	Color retVal;
	// Attribute indices 2 and 3 read variable colors 3 and 4, and color slot 2 is never used here.
	switch(index) {
	    case 0:
		retVal = variableAttributes.getColor(0);
		break;
	    case 1:
		retVal = variableAttributes.getColor(1);
		break;
	    case 2:
		retVal = variableAttributes.getColor(3);
		break;
	    case 3:
		retVal = variableAttributes.getColor(4);
		break;
	    default:
		retVal = super.getItemColor(index, legendIndex);
		break;
	}
	return retVal;
    }

    Image getLegendImage(int variableIndex) {
	// Get the actual variable index
	variableIndex = (getOption(oiLegendIncludesAll) ? variableIndex : selectedIndices[variableIndex]);
	VariableAttributes va = getVariableAttributes(variableIndex);
	return va.getPointImage(0L);
    }

    int getLegendSymbol(int variableIndex) {
	// Get the actual variable index
	variableIndex = (getOption(oiLegendIncludesAll) ? variableIndex : selectedIndices[variableIndex]);
	VariableAttributes va = getVariableAttributes(variableIndex);
	return(va.getSymbol());
    }

    int getLegendDrawMode(int variableIndex){
	int retVal = 0;
	// Get the actual variable index
	if (getOption(oiLegendIncludesAll)) {
	    // See if this variable in in the selected indices
	    int selectedIndex = 0;
	    // With oiLegendIncludesAll, a variable outside the selection gets no style flags.
	    for(selectedIndex = 0; selectedIndex < numSelected && variableIndex != selectedIndices[selectedIndex]; selectedIndex++) ;
	    if (selectedIndex >= numSelected) {
		// Not in the selected indices so we don't want to show flags
		return 0;
	    }
	} else {
	    // Show flags for this variable
	    variableIndex = selectedIndices[variableIndex];
	}
	// Set the flags
	VariableAttributes va = getVariableAttributes(variableIndex);
	// Option 3 sets bit 1, option 4 sets bit 2, and option 5 sets bit 4.
	if (va.getOption(3)) retVal |= 1;
	if (va.getOption(4)) retVal |= 2;
	if (va.getOption(5)) retVal |= 4;
	return retVal;
    }
}
