package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Image;

/**
 * Keeps an ordered list of selected data variable indices for the viewer, plus two boolean options
 * stored at 73 and 74.
 */
abstract public class MultiTwoDimGraphViewer extends TwoDimGraphViewer
  implements MultiViewer
{
  // options
    public final static int oiAutoIncludeVariables = 73;  // placed Include all variables
    /**
     * Option numbers 73 and 74 map to slots 0 and 1 of optionFlags, so any new option must stay
     * below oiCount.
     */
    public final static int oiLegendIncludesAll = 74;

  // #'s of options
  private boolean [] optionFlags = { false, false };
  // #of options
  final static int oiCount = 75;

  /**
   * When varIndices is non-null, selectedCount equals its length; when nothing is selected, it is
   * 0 and varIndices is null.
   */
  int selectedCount = 0;
  int [] varIndices = null;

  // constructor
  MultiTwoDimGraphViewer()
  {
    // initialization handled elsewere
  }

  // used to reset the viewer variables
  void reset()
  {
    // Passing null selects every variable, so after a reset all variables are selected before the
    // superclass reset runs.
    setVariables((boolean []) null);
    super.reset();
  }

  // select indices for all variables
  public int [] setVariables(int [] varIndices)
  {
    checkEditable();
    return applyVariableIndices(varIndices);
  }

  // selects indices for all variables
  public int [] setVariables(boolean [] varIndices)
  {
    checkEditable();
    int [] newVarIndices = null;
    int dataCount = getTotalVariables();
    if (varIndices != null)
    {
      if (varIndices.length != dataCount)
      {
        throw new IllegalArgumentException("MultiTwoDimGraphViewer::setVariables::Array has incorrect length");
      }
      // This local shadows the field; the field only changes inside applyVariableIndices.
      int selectedCount = 0;
      for (int vi = 0; vi < dataCount; vi++)
      {
        if (varIndices[vi]) ++selectedCount;
      }
      if (selectedCount > 0)
      {
        newVarIndices = new int[selectedCount];
        int newI = 0;
        for (int vi = 0; vi < dataCount; vi++)
        {
          if (varIndices[vi]) newVarIndices[newI++] = vi;
        }
      }
    }
    else
    {
      // A null flag array means all variables: with dataCount 3 this builds {0, 1, 2}. With
      // dataCount 0 the array is empty, and applyVariableIndices turns that into no selection.
      newVarIndices = new int[dataCount];
      for (int vi = 0; vi < dataCount; vi++) newVarIndices[vi] = vi;
    }
    return applyVariableIndices(newVarIndices);
  }

  // applies the given variable indices, returns the previous ones
  int [] applyVariableIndices(int [] newVarIndices)
  {
    // The count is read while data is held, so it is not read from a half-updated dataset.
    setReadHold(true);
    int dataCount = getTotalVariables();
    setReadHold(false);
    
    int [] oldVarIndices = varIndices;
    
    if (newVarIndices == null)
    {
      selectedCount = 0;
      varIndices = null;
    }
    else
    {
      // check indices with dataset
      int validCount = 0;
      // Out-of-range entries are dropped without error; order and duplicates are kept. With
      // dataCount 3, {2, 5, -1, 0, 2} becomes {2, 0, 2}.
      for (int vi = 0; vi < newVarIndices.length; vi++)
      {
        // make sure variable index ok
        if ((newVarIndices[vi] >= 0) &&
          (newVarIndices[vi] < dataCount)) ++validCount;
      }
      if (validCount > 0)
      {
        int[] newVarIndices2 = new int[validCount];
        int k = 0;
        for (int vi = 0; vi < newVarIndices.length; vi++)
        {
          // make sure variable index ok
          if ((newVarIndices[vi] >= 0) &&
            (newVarIndices[vi] < dataCount))
          {
            newVarIndices2[k++] = newVarIndices[vi];
          }
        }
        varIndices = newVarIndices2;
        selectedCount = k;
      }
      else
      {
        selectedCount = 0;
        varIndices = null;
      }
    }
    // now call updateViewer
    updateViewer();
    // Returns the previous selection, which may be null.
    return oldVarIndices;
  }

  // number of selected variables: the positions getVarIndex accepts
  public int getNumVariables()
  {
    return selectedCount;
  }

  // get the var index for position 'vi'
  public int getVarIndex(int vi)
  {
    checkReadable();
    // Positions run from 0 to selectedCount-1; with nothing selected every call throws.
    if ((vi >= 0) && (vi < selectedCount))
    {
      return varIndices[vi];
    }
    else
    {
      throw new IllegalArgumentException("MultiTwoDimGraphViewer::GetVarIndex:: 'vi' out of range");
    }
  }

  // refresh variable list
  boolean refreshVariables()
  {
    // The count is read before super.refreshVariables runs.
    int varCount = getTotalVariables();
    boolean updated = super.refreshVariables();
    // Auto-include discards any manual selection and selects every variable. It marks the list
    // updated only when there is at least one variable.
    if (getOption(oiAutoIncludeVariables))
    {
      // include all variables
      selectedCount = varCount;
      if (selectedCount > 0)
      {
        varIndices = new int[selectedCount];
        for (int vi = 0; vi < varIndices.length; vi++) varIndices[vi] = vi;
        updated = true;
      }
      else
      {
        varIndices = null;
      }
    }
    else if (selectedCount > 0)
    {
      // make sure current selections are OK
      int validCount = 0;
      for (int vi = 0; vi < varIndices.length; vi++)
      {
        // make sure variable index ok
        if ((varIndices[vi] >= 0) &&
          (varIndices[vi] < varCount)) ++validCount;
      }
      // The list is rebuilt only when some entries no longer fit the variable count.
      if (validCount != selectedCount)
      {
        // update the selection list
        if (validCount > 0)
        {
          int[] newVarIndices = new int[validCount];
          int k = 0;
          for (int vi = 0; vi < varIndices.length; vi++)
          {
            // make sure variable index ok
            if ((varIndices[vi] >= 0) &&
              (varIndices[vi] < varCount))
            {
              newVarIndices[k++] = varIndices[vi];
            }
          }
          varIndices = newVarIndices;
          selectedCount = k;
        }
        else
        {
          selectedCount = 0;
          varIndices = null;
        }
        updated = true;
      }
    }
    else
    {
      // nothing selected yet
      varIndices = null;
    }
    return updated;
  }

  int getOptionCount() { return oiCount; }

  // options
  boolean getOption(int optionIndex)
  {
    // not thread safe
    if ((optionIndex >= oiAutoIncludeVariables) &&
      (optionIndex < oiCount)) 
    {
      // Option 73 reads slot 0, option 74 reads slot 1.
      return optionFlags[optionIndex - oiAutoIncludeVariables];
    }
    else
    {
      return super.getOption(optionIndex);
    }
  }

  boolean setOptionValue(int optionIndex, boolean state)
  {
    // not thread safe
    if ((optionIndex >= oiAutoIncludeVariables) &&
      (optionIndex < oiCount)) 
    {
      boolean oldState = optionFlags[optionIndex - oiAutoIncludeVariables];
      optionFlags[optionIndex - oiAutoIncludeVariables] = state;
      return oldState;
    }
    else
    {
      return super.setOptionValue(optionIndex, state);
    }
  }

  // number of items in the legend
  protected int getNumLegendItems()
  {
    // With this option, a legend index is a variable index. Otherwise it is a position in
    // varIndices.
    if (getOption(oiLegendIncludesAll))
    {
      return getTotalVariables();
    }
    else
    {
      return selectedCount;
    }
  }

  // text name for the given variable
  public String getLegendText(int legendIndex)
  {
    String varName = null;
    setReadHold(true);
    int vi = 0;
    if (getOption(oiLegendIncludesAll)) vi = legendIndex;
    else vi = varIndices[legendIndex];
    if (getVariableAttributes(vi).getLabel() == null)
    {
      // we don't have a label
      if (getDataLabel(0, vi) != null)
      {
        varName = getDataLabel(0, vi).toString();
      }
      else
      {
        // This is the fallback name when there is no label and no header, e.g. "Var 2".
        varName = "Var " + vi;
      }
    }
    else
    {
      // user assigned label (rename)
      varName = getVariableAttributes(vi).getLabel();
    }
    setReadHold(false);
    return varName;
  }

  // get legend color
  Color getItemColor(int type, int legendIndex)
  {
    int varIndex = 0;
    if (getOption(oiLegendIncludesAll)) varIndex = legendIndex;
    else varIndex = varIndices[legendIndex];
    VariableAttributes va = getVariableAttributes(varIndex);
    // get the color index for this type
    switch (type)
    {
      case 0 : return va.getColor(0);  // first color
      case 1 : return va.getColor(1);  // second color
      // Legend types 2 and 3 read colour slots 3 and 4; slot 2 is never used for legends.
      case 2 : return va.getColor(3);
      case 3 : return va.getColor(4);
      default : return super.getItemColor(type, legendIndex);
    }
  }

  // get image or null
  Image getLegendImage(int legendIndex)
  {
    int vi = 0;
    if (getOption(oiLegendIncludesAll)) vi = legendIndex;
    else vi = varIndices[legendIndex];
    return getVariableAttributes(vi).getPointImage(0L);
  }

  // get symbol
  int getLegendSymbol(int legendIndex)
  {
    // not sorted, so use the index out of the list
    int vi = 0;
    if (getOption(oiLegendIncludesAll)) vi = legendIndex;
    else vi = varIndices[legendIndex];
    return getVariableAttributes(vi).getSymbol();
  }

  // get legend flags from the variable's options
  int getLegendDrawMode(int legendIndex)
  {
    int flags = 0;
    int varIndex = 0;
    if (getOption(oiLegendIncludesAll))
    {
      // find variable in list
      int vi;
      // In include-all mode, a variable outside the selection gets flags 0, found by a linear scan
      // of the selection.
      for (vi = 0; vi < selectedCount; vi++)
      {
        if (legendIndex == varIndices[vi]) break;
      }
      if (vi < selectedCount) varIndex = legendIndex;
      else return 0;
    }
    else
    {
      varIndex = varIndices[legendIndex];
    }
    VariableAttributes attributes = getVariableAttributes(varIndex);
    // Bit mapping: option 3 gives 1, option 4 gives 2, option 5 gives 4. Options 3 and 5 together
    // give 5.
    if (attributes.getOption(3)) flags |= 1;
    if (attributes.getOption(4)) flags |= 2;
    if (attributes.getOption(5)) flags |= 4;
    return flags;
  }

}
