package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Image;

/**
 * Keeps an ordered list of selected variable indices. Options 85 and 86 extend the base option
 * range and are stored locally in extraOptions.
 */
public abstract class ThreeDimMultiScatterViewer extends ThreeDimScatterViewer
    implements MultiViewer {
    /**
     * Indexed by option number minus 85.
     */
    private boolean extraOptions[] = {
        false, false
    };
    public static final int oiAutoIncludeVariables = 85;
    public static final int oiLegendIncludesAll = 86;
    static final int optionIndexLimit = 87;
    int selectedCount;
    int selectedIndices[];

    /**
     * The number of variables shown (MultiViewer).
     */
    public int getNumVariables() {
        return selectedCount;
    }

    /**
     * A null flag array selects every variable, so reset leaves all variables selected.
     */
    void reset() {
        setVariables((boolean[])null);
        super.reset();
    }

    public int[] setVariables(int ai[]) {
        checkEditable();
        return applySelection(ai);
    }

    /**
     * null selects every variable. Otherwise the array length must equal the variable count, and
     * an all-false array leaves the selection empty. Returns the previous indices.
     */
    public int[] setVariables(boolean aflag[]) {
        checkEditable();
        Object obj = null;
        int l = getTotalVariables();
        int ai[];
        if(aflag != null) {
            if(aflag.length != l)
                throw new IllegalArgumentException("ThreeDimMultiScatterViewer::setVariables::Array has incorrect length");
            int i = 0;
            for(int j = 0; j < l; j++)
                if(aflag[j])
                    i++;

            if(i > 0) {
                ai = new int[i];
                int k = 0;
                for(int i1 = 0; i1 < l; i1++)
                    if(aflag[i1]) {
                        ai[k] = i1;
                        k++;
                    }

            } else {
                ai = (int[])null;
            }
        } else {
            ai = new int[l];
            for(int j1 = 0; j1 < l; j1++)
                ai[j1] = j1;

        }
        return applySelection(ai);
    }

    /**
     * Drops out-of-range indices and keeps order and duplicates, e.g. with 3 variables {2,5,-1,0}
     * becomes {2,0}. Returns the previous array, which may be null.
     */
    int[] applySelection(int ai[]) {
        setReadHold(true);
        int i = getTotalVariables();
        setReadHold(false);
        Object obj = null;
        int ai1[] = selectedIndices;
        if(ai == null) {
            selectedCount = 0;
            selectedIndices = (int[])null;
        } else {
            int j = 0;
            for(int k = 0; k < ai.length; k++)
                if(ai[k] >= 0 && ai[k] < i)
                    j++;

            if(j > 0) {
                int ai2[] = new int[j];
                int l = 0;
                for(int i1 = 0; i1 < ai.length; i1++)
                    if(ai[i1] >= 0 && ai[i1] < i) {
                        ai2[l] = ai[i1];
                        l++;
                    }

                selectedIndices = ai2;
                selectedCount = l;
            } else {
                selectedCount = 0;
                selectedIndices = (int[])null;
            }
        }
        updateViewer();
        return ai1;
    }

    /**
     * vi indexes the selection, not the variable list.
     */
    public int getVarIndex(int i) {
        checkReadable();
        if(i < 0 || i >= selectedCount)
            throw new IllegalArgumentException("ThreeDimMultiScatterViewer::GetVarIndex:: 'vi' out of range");
        else
            return selectedIndices[i];
    }

    /**
     * With option 85, every variable is selected. Otherwise, indices left out of range after a
     * data change are pruned. Returns true when the selection changed.
     */
    boolean refreshVariables() {
        int l = getTotalVariables();
        Object obj = null;
        boolean flag = super.refreshVariables();
        if(getOption(85)) {
            selectedCount = l;
            if(selectedCount > 0) {
                selectedIndices = new int[selectedCount];
                for(int i = 0; i < selectedIndices.length; i++)
                    selectedIndices[i] = i;

                flag = true;
            } else {
                selectedIndices = (int[])null;
            }
        } else
        if(selectedCount > 0) {
            int j = 0;
            for(int i1 = 0; i1 < selectedIndices.length; i1++)
                if(selectedIndices[i1] >= 0 && selectedIndices[i1] < l)
                    j++;

            // The selection is rebuilt only when some index was dropped.
            if(j != selectedCount) {
                if(j > 0) {
                    int ai[] = new int[j];
                    int j1 = 0;
                    for(int k1 = 0; k1 < selectedIndices.length; k1++)
                        if(selectedIndices[k1] >= 0 && selectedIndices[k1] < l) {
                            ai[j1] = selectedIndices[k1];
                            j1++;
                        }

                    selectedIndices = ai;
                    selectedCount = j1;
                } else {
                    selectedIndices = (int[])null;
                    selectedCount = 0;
                }
                flag = true;
            }
        } else {
            selectedIndices = (int[])null;
        }
        return flag;
    }

    /**
     * Equals optionIndexLimit.
     */
    int getOptionCount() {
        return 87;
    }

    boolean getOption(int i) {
        if(i >= 85 && i < 87)
            return extraOptions[i - 85];
        else
            return super.getOption(i);
    }

    boolean setOptionValue(int i, boolean flag) {
        if(i >= 85 && i < 87) {
            boolean flag1 = extraOptions[i - 85];
            extraOptions[i - 85] = flag;
            return flag1;
        } else {
            return super.setOptionValue(i, flag);
        }
    }

    /**
     * Option 86 lists every variable in the legend; otherwise only the selected ones are listed.
     */
    protected int getNumLegendItems() {
        if(getOption(86))
            return getTotalVariables();
        else
            return selectedCount;
    }

    /**
     * Text precedence: attribute label, then data label row 0, then "Var j".
     */
    public String getLegendText(int i) {
        Object obj = null;
        String s = null;
        setReadHold(true);
        int j;
        if(getOption(86))
            j = i;
        else
            j = selectedIndices[i];
        if(getVariableAttributes(j).getLabel() == null) {
            if(getDataLabel(0, j) != null)
                s = getDataLabel(0, j).toString();
            else
                s = (new StringBuffer()).append("Var ").append(j).toString();
        } else {
            s = getVariableAttributes(j).getLabel();
        }
        setReadHold(false);
        return s;
    }

    /**
     * Legend slots 0-3 map to attribute colors 0, 1, 3 and 4. Other slots go to the base.
     */
    Color getItemColor(int i, int j) {
        int k;
        if(getOption(86))
            k = j;
        else
            k = selectedIndices[j];
        VariableAttributes variableattributes = getVariableAttributes(k);
        switch(i) {
        case 0:
            return variableattributes.getColor(0);

        case 1:
            return variableattributes.getColor(1);

        case 2:
            return variableattributes.getColor(3);

        case 3:
            return variableattributes.getColor(4);
        }
        return super.getItemColor(i, j);
    }

    Image getLegendImage(int i) {
        int j;
        if(getOption(86))
            j = i;
        else
            j = selectedIndices[i];
        return getVariableAttributes(j).getPointImage(0L);
    }

    int getLegendSymbol(int i) {
        int j;
        if(getOption(86))
            j = i;
        else
            j = selectedIndices[i];
        return getVariableAttributes(j).getSymbol();
    }

    /**
     * Under option 86, i is a variable index, and an unselected variable gets flags 0. Bits 1, 2
     * and 4 mirror attribute options 3, 4 and 5.
     */
    int getLegendDrawMode(int i) {
        int j = 0;
        int k;
        if(getOption(86)) {
            int l;
            for(l = 0; l < selectedCount && i != selectedIndices[l]; l++);
            if(l >= selectedCount)
                return 0;
            k = i;
        } else {
            k = selectedIndices[i];
        }
        VariableAttributes variableattributes = getVariableAttributes(k);
        if(variableattributes.getOption(3))
            j |= 1;
        if(variableattributes.getOption(4))
            j |= 2;
        if(variableattributes.getOption(5))
            j |= 4;
        return j;
    }
}
