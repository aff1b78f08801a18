package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;
import java.util.Arrays;

public class TwoDimDataSet extends CommonDataSet implements Serializable {

static final int NUM_DIMENSIONS = 2;

// DATA ARRAY
double [][] values = null;

// LABEL ARRAYS
// data for interval labels for each dimension
Object [][] labels = new Object[NUM_DIMENSIONS][];

// number of intervals in each dimension
int[] dimensions = new int[NUM_DIMENSIONS];

// Labels describing each dimension
String[] dimensionNames = new String[NUM_DIMENSIONS];


public TwoDimDataSet() {
   super();
}


public TwoDimDataSet(int[] dims, boolean hold) {
   super();
   setDimensions(dims);
   if(!hold) setHold(false);
}


public TwoDimDataSet(int dim1, int dim2, boolean hold) {
   super();
   setDimensions(new int[]{dim1,dim2});
   if(!hold) setHold(false);
}


protected StatusProducer getDefaultStatusProducer() {
   return new DimensionalStatusProducer(1);
}


///////////////////////////////////////////////////////////////////////
//  METHODS TO GET DATA SET DIMENSIONS
///////////////////////////////////////////////////////////////////////

public final int getNumDimensions() {
   itsHold.checkOkToRead();
   return NUM_DIMENSIONS;
}


public boolean setDimensions(int[] newDimensions) {
   itsHold.checkOkToWrite();
   double[][] newValues = null;
   Object[] newLabels = null;

   int i = 0, j = 0;
   boolean newDims = false;

   // A rebuild happens only if at least one size differs. With equal sizes, values and labels are
   // left untouched and true is still returned. newDimensions needs at least two entries.
   for(i = 0; i < NUM_DIMENSIONS; i++) {
      if(newDimensions[i] != dimensions[i]) {
         newDims = true;
         break;
      }
   }

   if(newDims) {
      // make a new array of the new dimensions
      newValues = new double[newDimensions[0]][newDimensions[1]];
      // Cells not copied from the old grid read as NaN, the same value getData returns for bad
      // indices.
      for(i=0; i<newDimensions[0]; i++) {
         for(j=0; j<newDimensions[1]; j++) {
            newValues[i][j] = Double.NaN;
         }
      }

      // If there's an old array,
      // copy the contents into the new array
      if(values != null) {
         // loop through the old array and put values in new list
         for(i = 0; i < dimensions[0] && i < newDimensions[0]; i++) {
            for(j = 0; j<dimensions[1] && j < newDimensions[1]; j++) {
               newValues[i][j] = values[i][j];
            }
         }
      }
      values = newValues;

      // making new labels per dimension
      for(i = 0; i < NUM_DIMENSIONS; i++) {

         // A dimension whose size is unchanged keeps its label array. A resized one is truncated,
         // or padded with null.
         if(newDimensions[i] != dimensions[i]) {

            // for each dimension, make a new list of dimension labels
            newLabels = new Object[newDimensions[i]];
            if(labels[i] != null) {
               for(j = 0; j < newDimensions[i] && j < dimensions[i]; j++) {
                  newLabels[j] = labels[i][j];
               }
            }
            labels[i] = newLabels;
         }
      }

      // update number of indices in each dim
      for(i = 0; i < NUM_DIMENSIONS; i++) {
         // This must come after the copy loops, because they read the old sizes from dimensions.
         dimensions[i] = newDimensions[i];
      }

      // get dataset to update
      updateDataSet(14, null);
      }
      return true;
   }


// Method to return the [0] = number of rows and [1] = number of columns
public final boolean getDimensions(int[] returnDimensions) {
   itsHold.checkOkToRead();

   // Too short an array gets nothing copied. Entries past the second are left as they were.
   if(returnDimensions.length >= NUM_DIMENSIONS) {
      System.arraycopy(dimensions, 0, returnDimensions, 0, NUM_DIMENSIONS);
      return true;
   } else {
      return false;
   }
}



public boolean setNumIndices(int dim, int num) {
   itsHold.checkOkToWrite();
   double[][] newValues = null;
   Object[] newLabels = null;
   int j, k;
   int[] newDimensions = new int[2];

   // An out-of-range dim or an unchanged size does nothing and reports true.
   if(dim < 0 || dim >= NUM_DIMENSIONS || dimensions[dim] == num)
      return true;

   // make a new list of new dimension size
   for(j = 0; j < NUM_DIMENSIONS; ++j) {
      newDimensions[j] = dimensions[j];
   }
   newDimensions[dim] = num;
   newValues = new double[newDimensions[0]][newDimensions[1]];
   for(j=0; j<newDimensions[0]; j++) {
      for(k=0; k<newDimensions[1]; k++) {
        newValues[j][k] = Double.NaN;
      }
   }

   //if an old list exists, copy data contents into new list
   if(values != null) {
      for(j = 0; j < dimensions[0] && j < newDimensions[0]; j++) {
         for (k=0; k<dimensions[1] && k<newDimensions[1]; k++) {
           newValues[j][k] = values[j][k];
         }
      }
   }
   values = newValues;

   // make a new list of dimension labels per dimension
   newLabels = new Object[num];
   if(labels[dim] != null) {
      for(j = 0; j < num && j < dimensions[dim]; j++) {
         newLabels[j] = labels[dim][j];
      }
   }
   labels[dim] = newLabels;

   // update number of indices in each dim
   dimensions[dim] = num;

   // get dataset to update
   updateDataSet(14, null);
   return true;
}


public int getNumIndices(int dim) {
   itsHold.checkOkToRead();

   // An out-of-range dim reports 0 rather than throwing.
   try {
      return dimensions[dim];
   } catch(Exception e) {
      return 0;
   }
}



///////////////////////////////////////////////////////////////////////
//
//  METHODS TO SET AND GET DATA
//
///////////////////////////////////////////////////////////////////////

public double[] setData(int dim1, double[] dataArray) {
   itsHold.checkOkToWrite();
   double[] tempData;
   boolean indexOK;
   indexOK = (dim1 < dimensions[0] && dim1 >= 0);
   if(indexOK) {
      // replace the row at the given index with a copy of the array, sized to the column count
      // (truncated, or padded with NaN)
      tempData = values[dim1];
      // The previous row array is handed back to the caller.
      double[] row = new double[dimensions[1]];
      Arrays.fill(row, Double.NaN);
      System.arraycopy(dataArray, 0, row, 0, Math.min(dataArray.length, row.length));
      values[dim1] = row;
      updateDataSet(2, null);
      return tempData;
   } else {
      throw new IllegalArgumentException("DataSet::setData:: "+
                                         "column index out of range:" +
                                         dim1);
   }
}


// special declaration to allow 2 params instead of 1.
public double setData(int [] dim, double value) {
   itsHold.checkOkToWrite();
   boolean indexOK;
   int i;
   double tempData;

   // A short index array yields NaN. Out-of-range indices throw instead.
   if(dim.length < 2) return Double.NaN;

   indexOK = true;
   for(i=0; i<NUM_DIMENSIONS; i++) {
      if(dim[i] < 0 || dim[i] >= dimensions[i]) {
         indexOK = false;
         break;
      }
   }

   if(indexOK) {
      // set data at the given row and column
      tempData = values[dim[0]][dim[1]];
      // An update is fired only when the stored value changes. Since NaN never equals itself,
      // writing NaN over NaN still fires.
      if(tempData != value) {
         values[dim[0]][dim[1]] = value;
         updateDataSet(2, null);
      }
      return tempData;
   } else {
      throw new IllegalArgumentException("DataSet::setData:: "+
                                         "indices out of range.");
   }
}


public double setData(int dim1, int dim2, double value) {
   return setData(new int[]{dim1, dim2}, value);
}


public final double getData(int[] dim) {
   itsHold.checkOkToRead();

   // Bad indices give NaN, the same as a cell that was never set.
   try {
      return values[dim[0]][dim[1]];
   } catch(Exception e) {
      return Double.NaN;
   }
}


public double getData(int dim1, int dim2) {
   itsHold.checkOkToRead();
   
   try {
      return values[dim1][dim2];
   } catch(Exception e) {
      return Double.NaN;
   }
}



///////////////////////////////////////////////////////////////////////
//
//  METHODS TO SET AND GET LABELS
//
///////////////////////////////////////////////////////////////////////

public Object setLabel(int dim, int index, Object label) {
   itsHold.checkOkToWrite();
   boolean indexOK;
   Object o;


   indexOK = (dim >= 0 && dim < NUM_DIMENSIONS) &&
             ( index >= 0 && index < dimensions[dim]);
   if(indexOK) {
      o = labels[dim][index];
      labels[dim][index] = label;
      // A notice is sent when the old label was null or differs. Replacing null with null also
      // fires.
      if(o == null || !o.equals(label)) {
         updateDataSet(4, null);
      }
      return o;
   } else {
      throw new IllegalArgumentException("DataSet::setLabel:: "+
                                         "index out of range.");
   }
}


public Object getLabel(int dim, int index) {
   itsHold.checkOkToRead();

   // Bad indices give null, the same as an unset label.
   try {
      return (Object)labels[dim][index];
   } catch(Exception e) {
      return null;
   }
}



///////////////////////////////////////////////////////////////////////
//
//  METHODS TO SHIFT DATA
//
///////////////////////////////////////////////////////////////////////

public void shiftData(int di, int nshift) {
   itsHold.checkOkToWrite();
   int i, nvalues, n, k;

   if(nshift == 0) return;

   if(di < 0 || di >= NUM_DIMENSIONS) {
      throw new IllegalArgumentException("DataSet::shiftData:: "+
                                         "'di' out of range.");
   }

   // Here n is the row count and nvalues the column count. Only values move; labels stay at their
   // indices.
   nvalues = dimensions[1];
   n = dimensions[0];
   int limit = (di == 0) ? n : nvalues;
   if(nshift > limit) nshift = limit;
   else if(nshift < -limit) nshift = -limit;

   switch(di) {
      case 0:
         if(nshift > 0) {
         // everything shifted to higher indices,
         // vacated rows at the low end become NaN
            for(k = 0; k < nvalues; ++k) {
               // Shifting toward higher indices walks from the top down, so each source is read
               // before it is overwritten in place. With n=5 and nshift=2, rows 4,3,2 take rows
               // 2,1,0 and rows 1,0 become NaN.
               for(i = n - 1; i >= nshift; --i) {
                  values[i][k] = values[i - nshift][k];
               }
               for(i = nshift - 1; i >= 0; --i) {
                  values[i][k] = Double.NaN;
               }
            }
         } else {
         // higher indices shifted to lower ones,
           nshift = nshift * -1;
            for(k = 0; k < nvalues; ++k) {
               // Shifting toward lower indices walks upward for the same reason.
               for(i = 0; i < n - nshift; ++i) {
                  values[i][k] = values[i + nshift][k];
               }
               for(i = n - nshift; i < n; ++i) {
                  values[i][k] = Double.NaN;
               }
            }
         }
         break;
      case 1:
         if(nshift > 0) {
         // everything shifted to higher indices,
         // vacated columns at the low end become NaN
            for(i = 0; i < n; ++i) {
               for(k = nvalues - 1; k >= nshift; --k) {
                  values[i][k] = values[i][k - nshift];
               }
               for(k = nshift - 1; k >= 0; --k) {
                  values[i][k] = Double.NaN;
               }
            }
         } else {
         // higher indices shifted to lower ones,
           nshift = nshift * -1;
            for(i = 0; i < n; ++i) {
               for(k = 0; k < nvalues - nshift; ++k) {
                  values[i][k] = values[i][k + nshift];
               }
               for(k = nvalues - nshift; k < nvalues; ++k) {
                  values[i][k] = Double.NaN;
               }
            }
         }
         break;
   }

   // call updateDataSet and return
   updateDataSet(14, null);
}




}
