/*
 * Extends the 3D scatter viewer with a chosen subset of variables and a legend built from it. The
 * selection lives in selectedIndices and selectedCount. setVariables accepts either explicit
 * indices or one flag per variable. applySelection drops out-of-range indices and calls
 * updateViewer. refreshVariables re-filters the selection against the current variable count, or
 * selects every variable when option 85 is on. Options 85 and 86 are stored here and all other
 * options go to the superclass. Each legend accessor maps its index through the selection unless
 * option 86 makes it a plain variable index.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Image;

public abstract class ThreeDimMultiScatterViewer extends ThreeDimScatterViewer
    implements MultiViewer {
    /**
     * Values for options 85 and 86, in that order. Both getOption and setOptionValue index this
     * array by oi - 85.
     */
    private boolean extraOptions[] = {
        false, false
    };
    public static final int oiAutoIncludeVariables = 85;
    public static final int oiLegendIncludesAll = 86;
    static final int optionIndexLimit = 87;
    /**
     * When indices are set, selectedCount equals selectedIndices.length. It is 0 whenever
     * selectedIndices is null.
     */
    int selectedCount;
    int selectedIndices[];

    /**
     * The number of variables shown (MultiViewer).
     */
    public int getNumVariables() {
        return selectedCount;
    }

    void reset() {
        // Null flags select every variable before the superclass reset runs.
        setVariables((boolean[])null);
        super.reset();
    }

    public int[] setVariables(int varIndices[]) {
        checkEditable();
        return applySelection(varIndices);
    }

    /**
     * Null selects all variables in order. A non-null array must have one entry per variable.
     * All-false flags clear the selection, and flags {true, false, true} give {0, 2}.
     */
    public int[] setVariables(boolean flags[]) {
        checkEditable();
        int numVariables = getTotalVariables();
        int selection[];
        if(flags != null) {
            if(flags.length != numVariables)
                throw new IllegalArgumentException("ThreeDimMultiScatterViewer::setVariables::Array has incorrect length");
            int count = 0;
            for(int j = 0; j < numVariables; j++)
                if(flags[j])
                    count++;

            if(count > 0) {
                selection = new int[count];
                int next = 0;
                for(int j = 0; j < numVariables; j++)
                    if(flags[j]) {
                        selection[next] = j;
                        next++;
                    }

            } else {
                selection = null;
            }
        } else {
            selection = new int[numVariables];
            for(int j = 0; j < numVariables; j++)
                selection[j] = j;

        }
        return applySelection(selection);
    }

    /**
     * Order and duplicates are kept and only out-of-range entries are dropped, so {3, -1, 0, 3}
     * with 4 variables gives {3, 0, 3}. Returns the previous array, which may be null.
     */
    int[] applySelection(int indices[]) {
        setReadHold(true);
        int numVariables = getTotalVariables();
        setReadHold(false);
        int previous[] = selectedIndices;
        if(indices == null) {
            selectedCount = 0;
            selectedIndices = null;
        } else {
            int count = 0;
            for(int k = 0; k < indices.length; k++)
                if(indices[k] >= 0 && indices[k] < numVariables)
                    count++;

            if(count > 0) {
                int kept[] = new int[count];
                int next = 0;
                for(int k = 0; k < indices.length; k++)
                    if(indices[k] >= 0 && indices[k] < numVariables) {
                        kept[next] = indices[k];
                        next++;
                    }

                selectedIndices = kept;
                selectedCount = next;
            } else {
                selectedCount = 0;
                selectedIndices = null;
            }
        }
        updateViewer();
        return previous;
    }

    /**
     * Maps a position in the selection to its variable index, e.g. selection {0, 2} with vi=1
     * gives 2.
     */
    public int getVarIndex(int vi) {
        checkReadable();
        if(vi < 0 || vi >= selectedCount)
            throw new IllegalArgumentException("ThreeDimMultiScatterViewer::GetVarIndex:: 'vi' out of range");
        else
            return selectedIndices[vi];
    }

    boolean refreshVariables() {
        int numVariables = getTotalVariables();
        boolean changed = super.refreshVariables();
        // With auto-include on, the selection becomes 0..n-1. The result reports a change whenever
        // n > 0, even if the selection was already the same.
        if(getOption(oiAutoIncludeVariables)) {
            selectedCount = numVariables;
            if(selectedCount > 0) {
                selectedIndices = new int[selectedCount];
                for(int i = 0; i < selectedIndices.length; i++)
                    selectedIndices[i] = i;

                changed = true;
            } else {
                selectedIndices = null;
            }
        } else
        if(selectedCount > 0) {
            int count = 0;
            for(int i = 0; i < selectedIndices.length; i++)
                if(selectedIndices[i] >= 0 && selectedIndices[i] < numVariables)
                    count++;

            // A change is reported only when some indices fell out of range. The surviving indices
            // keep their order.
            if(count != selectedCount) {
                if(count > 0) {
                    int kept[] = new int[count];
                    int next = 0;
                    for(int i = 0; i < selectedIndices.length; i++)
                        if(selectedIndices[i] >= 0 && selectedIndices[i] < numVariables) {
                            kept[next] = selectedIndices[i];
                            next++;
                        }

                    selectedIndices = kept;
                    selectedCount = next;
                } else {
                    selectedIndices = null;
                    selectedCount = 0;
                }
                changed = true;
            }
        } else {
            selectedIndices = null;
        }
        return changed;
    }

    int getOptionCount() {
        // Matches optionIndexLimit, one past the highest locally stored option.
        return 87;
    }

    boolean getOption(int oi) {
        // Options 85 and 86 come from extraOptions and are never passed to the superclass.
        // setOptionValue below returns the old value.
        if(oi >= 85 && oi < 87)
            return extraOptions[oi - 85];
        else
            return super.getOption(oi);
    }

    boolean setOptionValue(int oi, boolean value) {
        if(oi >= 85 && oi < 87) {
            boolean old = extraOptions[oi - 85];
            extraOptions[oi - 85] = value;
            return old;
        } else {
            return super.setOptionValue(oi, value);
        }
    }

    protected int getNumLegendItems() {
        // Counts every variable under option 86, otherwise only the selected ones.
        if(getOption(oiLegendIncludesAll))
            return getTotalVariables();
        else
            return selectedCount;
    }

    /**
     * Text precedence: attribute label, then data label row 0, then "Var varIndex".
     */
    public String getLegendText(int legendIndex) {
        String text = null;
        setReadHold(true);
        int varIndex;
        // Under option 86 the legend index is already a variable index. Otherwise it is a position
        // in the selection, so selection {2, 5} maps index 1 to 5.
        if(getOption(oiLegendIncludesAll))
            varIndex = legendIndex;
        else
            varIndex = selectedIndices[legendIndex];
        if(getVariableAttributes(varIndex).getLabel() == null) {
            if(getDataLabel(0, varIndex) != null)
                text = getDataLabel(0, varIndex).toString();
            else
                text = (new StringBuffer()).append("Var ").append(varIndex).toString();
        } else {
            text = getVariableAttributes(varIndex).getLabel();
        }
        setReadHold(false);
        return text;
    }

    Color getItemColor(int type, int legendIndex) {
        int varIndex;
        if(getOption(oiLegendIncludesAll))
            varIndex = legendIndex;
        else
            varIndex = selectedIndices[legendIndex];
        VariableAttributes va = getVariableAttributes(varIndex);
        // Legend item types 0 to 3 read attribute colors 0, 1, 3 and 4. Any other type falls back
        // to the superclass.
        switch(type) {
        case 0:
            return va.getColor(0);

        case 1:
            return va.getColor(1);

        case 2:
            return va.getColor(3);

        case 3:
            return va.getColor(4);
        }
        return super.getItemColor(type, legendIndex);
    }

    Image getLegendImage(int legendIndex) {
        int varIndex;
        if(getOption(oiLegendIncludesAll))
            varIndex = legendIndex;
        else
            varIndex = selectedIndices[legendIndex];
        return getVariableAttributes(varIndex).getPointImage(0L);
    }

    int getLegendSymbol(int legendIndex) {
        int varIndex;
        if(getOption(oiLegendIncludesAll))
            varIndex = legendIndex;
        else
            varIndex = selectedIndices[legendIndex];
        return getVariableAttributes(varIndex).getSymbol();
    }

    /**
     * Under option 86, legendIndex is a variable index, and an unselected variable gets flags 0.
     * Bits 1, 2 and 4 mirror attribute options 3, 4 and 5.
     */
    int getLegendDrawMode(int legendIndex) {
        int flags = 0;
        int varIndex;
        if(getOption(oiLegendIncludesAll)) {
            int position;
            // Linear search for legendIndex among the selected variables. position ends at
            // selectedCount when legendIndex is not found.
            for(position = 0; position < selectedCount && legendIndex != selectedIndices[position]; position++);
            if(position >= selectedCount)
                return 0;
            varIndex = legendIndex;
        } else {
            varIndex = selectedIndices[legendIndex];
        }
        VariableAttributes va = getVariableAttributes(varIndex);
        if(va.getOption(3))
            flags |= 1;
        if(va.getOption(4))
            flags |= 2;
        if(va.getOption(5))
            flags |= 4;
        return flags;
    }
}
