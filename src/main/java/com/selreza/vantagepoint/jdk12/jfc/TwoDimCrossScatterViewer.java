package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Vector;

/**
** This class represents a 2d-cross scatter viewer for a data set.
**
*/

public class TwoDimCrossScatterViewer extends TwoDimPointViewer
{

/******************************************************************************
** CONSTRUCTORS                                                              **
*******************************************************************************
*/

    public TwoDimCrossScatterViewer(DataSet _data, boolean awaitHold) {
        this();
        setDataSet(_data);
        // The hold stays on only when awaitHold is true.
        if (awaitHold == false) {
            setHold(false);
        }
    }

    public TwoDimCrossScatterViewer() {
        return;
    }

/******************************************************************************
** PUBLIC ACCESSORS                                                          **
*******************************************************************************
*/

    /**
    ** This method returns the variable relationships (i.e, dimensions)
    ** displayed in this plot. It is filled in whether or not the internal
    ** variable data structure is in place.
    */

    public int[][] getCrossVariables() {

        // A new array is built on every call from the first two columns of each row; the other
        // branch returns the stored array itself, which is null until setCrossVariables runs.
        if (getUseVariableCollection() == true) {
            int[][] crossVariables;
            crossVariables = new int[getNumCrossVars()][2];
            for (int i=0; i<getNumCrossVars(); i++) {
                Vector variableRow;
                variableRow = variableCollection.get(i).getColumns();
                crossVariables[i][0] = ((DataSeries)variableRow.elementAt(0)).columnIndex;
                crossVariables[i][1] = ((DataSeries)variableRow.elementAt(1)).columnIndex;
            }
        return crossVariables;
        }
        return crossVars;
    }

    /**
    ** This method allows variables to be set. Pairs referring to a
    ** column beyond the data set's columns are rejected.
    */

    public void setCrossVariables(int[][] vars) {

        int[][] oldCrossVars;
        int cols;

        // A data set and a non-null vars are required; every pair is checked before any state
        // changes, so a rejected call leaves the viewer as it was.
        checkEditable();
        oldCrossVars = crossVars;
        dataSet.setReadHold(true);
        cols = getTotalVariables();
        dataSet.setReadHold(false);
        for (int i = 0; i < vars.length; i++) {
            for (int j = 0; j < 2; j++) {
                // Columns must be below cols; with 4 columns, a pair [1, 4] is rejected.
                if (vars[i][j] >= cols) {
                    throw new IllegalArgumentException(
                        "Not enough columns for: cross variable " + i + ": [" +
                        vars[i][0] + "," + vars[i][1] + "]");
                }
            }
        }

        if (getUseVariableCollection() == true) {
            ensureVariableCollection(true);
            int[] varRow = new int[2];
            for (int i=0; i<vars.length; i++) {
                varRow[0] = vars[i][0];
                varRow[1] = vars[i][1];
                variableCollection.add(varRow);
            }
        } else {
            // The caller's array is kept, not copied, so later changes to it alter the plotted
            // pairs.
            crossVars = vars;
            numCrossVars = vars.length;
        }
        updatePointGrid();
        updateViewer(7);
    }

    /**
    ** Returns the number of plots rendered.. In the case
    ** of variables (getCrossVar/setCrossVar) this should
    ** be the same as getNumCrossVars()
    */

    public int getNumVariables() {
        if (getUseVariableCollection() == true) {
            if (variableCollection == null)
                return 0;
            else
                return variableCollection.size();
        } else {
            return numCrossVars;
        }
    }

    /**
    ** Returns the number of cross variables.
    */

    public int getNumCrossVars() {
        if (getUseVariableCollection() == true) {
            if (variableCollection == null) {
                return 0;
            } else {
                return variableCollection.size();
            }
        } else {
            return numCrossVars;
        }
    }

    /**
    ** Sets the number of cross variables to the given
    ** value and returns the previous one. The cross
    ** variable pairs themselves are not changed.
    */

    public int setNumCrossVars(int _CrossVars) {
        checkEditable();
        int oldVar = numCrossVars;
        // Only the count changes; while a variable collection is used, the getters report the
        // collection size instead.
        numCrossVars = _CrossVars;
        updateViewer(7);
        return oldVar;
    }

    /**
    ** Returns the data set column used by one side of a
    ** cross variable.
    */

    protected int getDataSetColumnIndex(int var, int side) {
        if (getUseVariableCollection() == true) {
            return ((DataSeries)variableCollection.getElementAt(var).getColumn(side)).columnIndex;
        }
        return crossVars[var][side];
    }

    /**
    ** returns true if the given cross variable is rendering
    ** on the secondary axis.
    */

    public boolean getIsOnSecondary(int index) {
        if (secondaryFlags == null) {
            return false;
        }
        // Once flags exist, index must be below their length.
        return secondaryFlags[index];
    }

    /**
    ** Set whether or not the specifed CrossVariables
    ** should be rendered on the primary or secondary axis.
    */

    public void setSecondary(int index, boolean onSecondary) {
        checkEditable();
        dataSet.setReadHold(true);
        int numIndices = dataSet.getNumIndices(0);
        dataSet.setReadHold(false);
        if (secondaryFlags == null) {
            // Flags are sized to the number of indices along dimension 0 and are grown, never
            // shrunk; 3 flags and 5 indices give 5 flags, with the new two false.
            secondaryFlags = new boolean[numIndices];
        }
        if (secondaryFlags.length < numIndices) {
            boolean[] grown = new boolean[numIndices];
            System.arraycopy(secondaryFlags, 0, grown, 0, secondaryFlags.length);
            secondaryFlags = grown;
        }
        secondaryFlags[index] = onSecondary;
        updateViewer(7);
    }

/******************************************************************************
** OVERRIDDEN VIEWER METHODS                                                 **
******************************************************************************/

    void prepareRuns(TwoDimPoint[][] runs) {
       sortSeries(runs);
    }

    Object findHitObject(int x, int y) {

        int si, pi;
        si = pi = 0;
        TwoDimPoint[][] data = this.points;
        if (data == null) {
            return null;
        } else {
            return hitTestSeries(data, x, y);
        }
    }

    protected Object selectPoint(int ss, int ps) {


        int[] indices;
        int[][] vars;

        // Both branches return {{first column, second column}, {ps}}, the datum shape that
        // applyPointEdit reads back.
        if (getUseVariableCollection() == true) {
            vars = new int[2][];
            indices = new int[1];
            indices[0] = ps;
            vars[1] = indices;
            int[] dim = new int[2];

            dim[0] = ((DataSeries)variableCollection.getElementAt(ss).getColumn(0)).columnIndex;
            dim[1] = ((DataSeries)variableCollection.getElementAt(ss).getColumn(1)).columnIndex;
            vars[0] = dim;
            return vars;
        }
        vars = new int[2][];
        indices = new int[1];
        indices[0] = ps;
        vars[1] = indices;
        vars[0] = ArrayCopies.cloneIntArray(crossVars[ss]);
        return vars;
    }

    protected void pointEdit(Object old) {
        selectedObject = old;
    }

    void applyPointEdit(int x, int y, Object datum) {
        int[][] vars = (int[][]) datum;
        int pi = vars[1][0];
        int[] cvs = vars[0];
        int[] pBounds = new int[4];
        int[] sizes = new int[4];

        // The hold and editing flags bracket both writes, and the axes are laid out for the
        // current view size before pixels are turned back into values.
        setHold(true);
        setEditing(true);
        layoutAxes(viewWidth, viewHeight, pBounds, sizes);

        // Find the y property value.

        double py = ((TwoDimAxisRenderer) getAxis(1).getRenderer()).
                toValue(y);
        double px = ((TwoDimAxisRenderer) getAxis(0).getRenderer()).
                toValue(x);

        // Set the appropriate dimension values.
        setDataValue(cvs[1], pi, py);
        setDataValue(cvs[0], pi, px);
        setEditing(false);
        setHold(false);
    }

    /**
    ** Returns the name of this viewer class.
    */

    String getViewerName() {
        return "TwoDimCrossScatterViewer";
    }

/******************************************************************************
** PRIVATE DATA MEMBERS                                                      **
******************************************************************************/

    /**
    ** Number of cross variables.
    */

    private int numCrossVars;

    /**
    ** Cross variable data structure.
    */

    private int crossVars[][];

    /**
    ** Array to determine if a non-dependent cross variable
    ** is rendered using the primary or secondary axes.
    ** True means rendering with secondary axes, and False
    ** means rendering with primary axes.
    */

    private boolean secondaryFlags[];

}
