/*
 * Graph viewer that splits a two-dimensional dataSet into variables, the indices along
 * variableDimension, and observations, the indices along the other dimension. It keeps an ordered
 * subset of each as an index array. The public setters hold dataSet reads while they build a
 * selection, then call the apply methods, which drop out-of-range indices, store the result and
 * redraw. After the data changes, refreshVariables either rebuilds the selections as everything or
 * trims indices that no longer exist. Legend and value lookups map positions in these selections
 * to real dataSet indices. Options 66 to 68 are stored here and other option numbers go to the
 * superclass.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Image;

public abstract class TransposeGraphViewer extends GraphViewer implements MultiViewer,SubsetViewer {

   /**
    * Holds options 66, 67 and 68 at positions 0, 1 and 2, always indexed as option - 66.
    */
   private boolean[] extraOptions = {false,false,false};

   public final static int oiAutoIncludeVariables  = 66;
   public final static int oiLegendIncludesAll     = 67;
   public final static int oiAutoIncludeObservations = 68;

   /**
    * One past the last option this class stores, so the range checks below accept 66 to 68 only.
    */
   final static int optionCount = 69;

   /**
    * Either 0 with variableIndices null, or the length of variableIndices.
    */
   int selectedVariableCount = 0;
   int[] variableIndices = null;
   /**
    * Normally the length of observationIndices; with auto-include and no observations the array
    * may be empty rather than null.
    */
   int observationCount = 0;
   int[] observationIndices = null;

   void reset() {
      super.reset();
      // A null boolean array means select everything, so a reset leaves every variable and
      // observation selected.
      setVariables((boolean[]) null);
      setObservations((boolean[]) null);
   }
   /**
    * Any value other than 0 puts observations along dimension 0, as countObservations shows.
    */
   int variableDimension = 0;

   public void setVariableDimension(int dimension) {

      checkEditable();
      variableDimension = dimension;
      // Both selections are rebuilt to select everything, because the counts of variables and
      // observations depend on which dimension holds variables.
      setVariables((boolean[]) null);
      setObservations((boolean[]) null);
      updateViewer();
   }

   public int getVariableDimension() {
      checkReadable();
      return variableDimension;
   }

   /**
    * Set the variable (column) indices of selected variables.
    * NB: These are the -actual- column index values, NOT the index
    * into the col indices array.
    * @return The previously selected variable indices
    */
   public int[] setVariables(int[] varIndices) {
      dataSet.setReadHold(true);
      int[] previous = applyVariableSelection(varIndices);
      dataSet.setReadHold(false);
      return previous;
   }

   /**
    * Set the variables using a boolean array with one flag per variable.
    * If the boolean array is null, all variables will be selected.
    */
   public int[] setVariables(boolean[] select) {
      dataSet.setReadHold(true);
      int[] oldSelection = null;
      int all = countVariables();
      int[] varIndices = null;
      if (select != null) {
         if (select.length != all) {
            // The read hold is released before throwing so that the dataSet is not left held.
            dataSet.setReadHold(false);
            throw new IllegalArgumentException("Argument has incorrect length");
         }
         // Two passes, counting first and then filling, size the array exactly: {true,false,true}
         // gives {0,2}. If no flag is set, varIndices stays null and the selection becomes empty.
         int n = 0;
         for (int i=0;i<all;i++) {
            if (select[i]) n++;
         }
         if (n > 0) {
            varIndices = new int[n];
            int k = 0;
            for (int i=0;i<all;i++) {
               if (select[i]) {
                  varIndices[k] = i;
                  k++;
               }
            }
         }
      } else {
         // A null argument selects every variable in order, 0 to all-1.
         varIndices = new int[all];
         for (int i=0;i<all;i++) varIndices[i] = i;
      }
      oldSelection = applyVariableSelection(varIndices);
      dataSet.setReadHold(false);
      return oldSelection;
   }

   /**
    * Keeps the given order and any duplicates and silently drops out-of-range entries: with 4
    * variables, {5,-1,2,2} becomes {2,2}. Returns the previously stored array itself, not a copy.
    */
   int[] applyVariableSelection(int[] varIndices) {
      checkEditable();
      int all = countVariables();
      int[] oldSelection = null;
      oldSelection = variableIndices;
      if (varIndices == null) {
         selectedVariableCount = 0;
         variableIndices = null;
      } else {
         int n = 0;
         for (int i=0;i<varIndices.length;i++) {
            if (varIndices[i] >= 0 && varIndices[i] < all) n++;
         }
         if (n > 0) {
            int[] selIndices = new int[n];
            int k = 0;
            for (int i=0;i<varIndices.length;i++) {
               if (varIndices[i] >= 0 && varIndices[i] < all) {
                  selIndices[k] = varIndices[i];
                  k++;
               }
            }
            variableIndices = selIndices;
            selectedVariableCount = k;
         } else {
            selectedVariableCount= 0;
            variableIndices = null;
         }
      }
      updateViewer();
      return oldSelection;
   }

   public int getVarIndex(int vi) {
      // vi is a position in the selection, and the result is the real variable index at that
      // position.
      if (vi >= 0 && vi < selectedVariableCount) {
         return variableIndices[vi];
      }
      throw new IllegalArgumentException("'vi' out of range");
   }

   /**
    * Get the column index for a variable
    */
   public int getColIndex(int vi) {
      // Without a selection the index maps directly.
      if (variableIndices == null) return vi;
      // Reverse lookup that returns the position of the first match, or -1 if the variable is not
      // selected: with selection {4,1,7}, vi 7 gives 2.
      int colIndex = -1;
      for (int i=0;i<variableIndices.length;i++) {
         if (variableIndices[i] == vi) {
            colIndex = i;
            break;
         }
      }
      return colIndex;
   }

   public int getRowIndex(int oi) {
      // Without a selection the index maps directly.

      if (observationIndices == null) return oi;
      // Same reverse lookup over the observation selection, returning -1 when oi is not selected.
      int rowIndex = -1;
      for (int i=0;i<observationIndices.length;i++) {
         if (observationIndices[i] == oi) {
            rowIndex = i;
            break;
         }
      }
      return rowIndex;
   }

   int getOptionCount() {
      return optionCount;
   }

   boolean getOption(int option) {
      // Only options 66 to 68 are handled here; every other number goes to the superclass.
      if (option >= 66 && option < optionCount) {
         return extraOptions[option - 66];
      } else {
         return super.getOption(option);
      }
   }

   boolean setOptionValue(int option,  boolean onOff) {
      if (option >= 66 && option < optionCount) {
         boolean oldValue = extraOptions[option - 66];
         extraOptions[option - 66] = onOff;
         return oldValue;
      } else {
         return super.setOptionValue(option,onOff);
      }
   }

   /**
    * @return the number of legend items for current selection
    */
   protected int getNumLegendItems() {
      int lCount =  0;
      // Counts all variables, not only the selected ones.
      if (getOption(oiLegendIncludesAll)) {
         lCount = countVariables();
      } else {
         lCount = selectedVariableCount;
      }
      return lCount;
   }

   /**
    * Get the current legend text.
    * @param i index into current selection of variables
    */
   public String getLegendText(int i) {
      String text = null;

      int vi = -1;
      // With the include-all option on, i is the variable index itself; otherwise i is a position
      // in the selection and must be below selectedVariableCount.
      if (getOption(oiLegendIncludesAll)) {
         vi = i;
      } else {
         vi = variableIndices[i];
      }

      VariableAttributes vSpec = getVariableAttributes(vi);
      text = vSpec.getLabel();

      // If no label yet, then use the Labels in the DataSet.
      if (text == null) {
            // Fallback order is the attribute label, then the dataSet label along
            // variableDimension, then a generated name such as "Var 3".
            Object lObj = getDataLabel(variableDimension,vi);
            if (lObj != null) {
               text = lObj.toString();
            } else {
               text = new StringBuffer().append("Var ").append(vi).toString();
            }
      }
      return text;
   }

   Color getItemColor(int type, int i) {
      int vi = -1;
      if (getOption(oiLegendIncludesAll)) {
         vi = i;
      } else {
         vi = variableIndices[i];
      }
      VariableAttributes vSpec = getVariableAttributes(vi);
      Color  c = null;
      // Item types 0 and 1 read colors 0 and 1, types 2 and 3 read colors 3 and 4, and any other
      // type is answered by the superclass.
      switch (type) {
         case 0:
               c = vSpec.getColor(0);
               break;
         case 1:
               c = vSpec.getColor(1);
               break;
         case 2:
               c = vSpec.getColor(3);
               break;
         case 3:
               c = vSpec.getColor(4);
               break;
         default :
            c = super.getItemColor(type,i);
      }
      return c;
   }

   Image getLegendImage(int i) {
      int vi = -1;
      if (getOption(oiLegendIncludesAll)) {
         vi = i;
      } else {
         vi = variableIndices[i];
      }
      VariableAttributes vSpec = getVariableAttributes(vi);
      return vSpec.getPointImage(0L);
   }

   int getLegendSymbol(int i) {
      int vi = -1;
      if (getOption(oiLegendIncludesAll)) {
         vi = i;
      } else {
         vi = variableIndices[i];
      }
      VariableAttributes vSpec = getVariableAttributes(vi);
      return vSpec.getSymbol();
   }

   int getLegendDrawMode(int i) {
      // Result is a bitmask: attribute options 3, 4 and 5 set bits 1, 2 and 4, so options 3 and 5
      // together give 5.
      int legendOpt = 0;
      int vi = -1;
      if (getOption(oiLegendIncludesAll)) {
         int k = 0;
         // When the legend lists every variable, an unselected one ends the loop with k equal to
         // the count and gets 0, so no drawing bits are set for it.
         for (k = 0; k < selectedVariableCount; k++) {
            if (i == variableIndices[k]) break;
         }
         if (k >= selectedVariableCount) return legendOpt;
         vi = i;
      } else {
         vi = variableIndices[i];
      }
      VariableAttributes vSpec = getVariableAttributes(vi);
      if (vSpec.getOption(3)) legendOpt = legendOpt | 1;
      if (vSpec.getOption(4)) legendOpt = legendOpt | 2;
      if (vSpec.getOption(5)) legendOpt = legendOpt | 4;
      return legendOpt;
   }

   /**
    * See 'setVariables(int[])', except now for observations.
    */
   public int[] setObservations(int[] obsIndices) {
      // Same read-hold pattern as setVariables(int[]), applied to the observation selection.
      dataSet.setReadHold(true);
      int[] previous = applyObservationSelection(obsIndices);
      dataSet.setReadHold(false);
      return previous;
   }
   /**
    * Mirrors setVariables(boolean[]): the flags must match the observation count, and null selects
    * every observation.
    */
   public int[] setObservations(boolean[] select) {
      dataSet.setReadHold(true);
      int[] oldSelection = null;
      int all = countObservations();
      int[] obsIndices = null;
      if (select != null) {
         if (select.length != all) {
            dataSet.setReadHold(false);
            throw new IllegalArgumentException("Argument has incorrect length");
         }
         int n = 0;
         for (int i=0;i<all;i++) {
            if (select[i]) n++;
         }
         if (n > 0) {
            obsIndices = new int[n];
            int k = 0;
            for (int i=0;i<all;i++) {
               if (select[i]) {
                  obsIndices[k] = i;
                  k++;
               }
            }
         }
      } else {
         obsIndices = new int[all];
         for (int i=0;i<all;i++) obsIndices[i] = i;
      }
      oldSelection = applyObservationSelection(obsIndices);
      dataSet.setReadHold(false);
      return oldSelection;
   }
   /**
    * Filters exactly as applyVariableSelection does, keeping order and duplicates, and returns the
    * previously stored array.
    */
   int[] applyObservationSelection(int[] obsIndices) {
      checkEditable();
      int all = countObservations();
      int[] oldSelection = null;
      oldSelection = observationIndices;
      if (obsIndices == null) {
         observationCount = 0;
         observationIndices = null;
      } else {
         int n = 0;
         for (int i=0;i<obsIndices.length;i++) {
            if (obsIndices[i] >= 0 && obsIndices[i] < all) n++;
         }
         if (n > 0) {
            int[] selIndices = new int[n];
            int k = 0;
            for (int i=0;i<obsIndices.length;i++) {
               if (obsIndices[i] >= 0 && obsIndices[i] < all) {
                  selIndices[k] = obsIndices[i];
                  k++;
               }
            }
            observationIndices = selIndices;
            observationCount = k;
         } else {
            observationCount = 0;
            observationIndices = null;
         }
      }
      updateViewer();
      return oldSelection;
   }
   public int getObsIndex(int oi) {
      // oi is a position in the observation selection, not a dataSet index.
      if (oi >= 0 && oi < observationCount) {
         return observationIndices[oi];
      }
      throw new IllegalArgumentException("'oi' out of range");
   }
   /**
    * With auto-include on, the variable selection is rebuilt as every index. Otherwise entries
    * that fall outside the new variable count are dropped, and changed is set only if something
    * was dropped: with selection {1,5,6} and 6 variables left, the result is {1,5}. Rebuilding the
    * observations never sets changed by itself.
    */
   boolean refreshVariables() {
      boolean changed = super.refreshVariables();
      if (getOption(oiAutoIncludeVariables)) {
         selectedVariableCount = countVariables();
         if (selectedVariableCount > 0) {
            variableIndices = new int[selectedVariableCount];
            for (int i=0;i<variableIndices.length;i++) {
               variableIndices[i] = i;
            }
            changed = true;
         } else {
            variableIndices = null;
         }
      } else {
         if (selectedVariableCount > 0) {
            int all = countVariables();
            int n = 0;
            for (int i=0;i<variableIndices.length;i++) {
               if (variableIndices[i] >= 0 && variableIndices[i] < all) n++;
            }
            if (n != selectedVariableCount) {
               if (n > 0) {
                  int[] selIndices = new int[n];
                  int k = 0;
                  for (int i=0;i<variableIndices.length;i++) {
                     if (variableIndices[i] >= 0 && variableIndices[i] < all) {
                        selIndices[k] = variableIndices[i];
                        k++;
                     }
                  }
                  variableIndices = selIndices;
                  selectedVariableCount = k;
               } else {
                  variableIndices = null;
                  selectedVariableCount = 0;
               }
               changed = true;
            }
         } else {
            // Keeps the rule that a zero count goes with a null array.
            variableIndices = null;
         }
      }
      if (getOption(oiAutoIncludeObservations)) {
            observationCount = countObservations();
            // With zero observations this leaves an empty array, not null.
            observationIndices = new int[observationCount];
            for (int i=0;i<observationIndices.length;i++) {
               observationIndices[i] = i;
            }
      } else {
         if (observationCount > 0) {
            int all = countObservations();
            int n = 0;
            for (int i=0;i<observationIndices.length;i++) {
               if (observationIndices[i] >= 0 && observationIndices[i] < all) n++;
            }
            if (n != observationCount) {
               if (n > 0) {
                  int[] selIndices = new int[n];
                  int k = 0;
                  for (int i=0;i<observationIndices.length;i++) {
                     if (observationIndices[i] >= 0 && observationIndices[i] < all) {
                        selIndices[k] = observationIndices[i];
                        k++;
                     }
                  }
                  observationIndices = selIndices;
                  observationCount = k;
               } else {
                  observationIndices = null;
                  observationCount = 0;
               }
               changed = true;
            }
         }
      }
      return changed;
   }

   public int getNumVariables() {
      return countVariables();
   }

   /**
    * Get a copy of the currently selected variable indices, or null if none.
    */
   public int[] getVariables() {
      // Returns a fresh copy, so callers cannot alter the stored selection through it.
      int[] varIndices = null;
      checkReadable();
      if (variableIndices != null) {
         varIndices = new int[variableIndices.length];
         for (int i=0;i<variableIndices.length;i++) {
            varIndices[i] = variableIndices[i];
         }
      }
      return varIndices;
   }

   int countVariables() {
      return dataSet.getNumIndices(variableDimension);
   }

   public int getNumObservations() {
      // Unlike getNumVariables, which counts every variable, this returns the number of selected
      // observations.
      return observationCount;
   }

   int countObservations() {

      // Observations lie along whichever of dimensions 0 and 1 does not hold variables.
      if (variableDimension == 0) {
         return dataSet.getNumIndices(1);
      } else {
         return dataSet.getNumIndices(0);
      }

   }

   double getValue(int obsIndex, int varIndex) {
      // Both arguments are selection positions and are mapped through the two selections; the
      // variable index is passed second when variableDimension is 1 and first otherwise.
      if (variableDimension == 1) {
         return super.getDataValue(observationIndices[obsIndex],variableIndices[varIndex]);
      } else {
         return super.getDataValue(variableIndices[varIndex],observationIndices[obsIndex]);
      }
   }

   Status getStatus(int obsIndex, int varIndex) {
      // Uses the same position mapping and argument order as getValue.
      if (variableDimension == 1) {
         return super.getStatus(observationIndices[obsIndex],variableIndices[varIndex]);
      } else {
         return super.getStatus(variableIndices[varIndex],observationIndices[obsIndex]);
      }
   }

   protected void initializeVariableAttributes(int i,VariableAttributes va) {
      super.initializeVariableAttributes(i,va);
   }

   public ImageBox getImageBox(int i) {
      return super.getImageBox(i);
   }
}
