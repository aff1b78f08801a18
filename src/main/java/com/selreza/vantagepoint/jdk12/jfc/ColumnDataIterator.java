/*
 * Walks pairs of positions over a two-dimensional data set. Dimension 0 comes from an index array,
 * and dimension 1 comes either from a second array or from the data set's full range for dimension
 * 1. Negative array entries are skipped. getNext returns positions within the arrays, not data
 * indices, and mapToData turns the pair last returned into data indices. By default dimension 1
 * varies fastest; reset(true) makes dimension 0 vary fastest.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

public class ColumnDataIterator implements DataIterator, Serializable {

    /**
     * This array is reused by every getNext call, so a held result is overwritten by the next
     * call; mappedIndices is reused the same way by both mapToData methods.
     */
    private int[] currentIndices    = new int[2];
    private int[] mappedIndices   = new int[2];
    private int currentIndex1;
    private int savedIndex1;
    private int firstIndex1;
    private int lastIndex1;
    private int currentIndex0;
    private int savedIndex0;
    private int firstIndex0;
    private int lastIndex0;
    /**
     * Starts true, so nothing is returned until reset finds usable indices in both dimensions.
     */
    private boolean done            = true;
    private int[] indices0;
    private int[] indices1;
    private boolean hasIndices1;
    /**
     * When false, dimension 1 advances first; when true, dimension 0 does. Only reset(boolean)
     * sets it.
     */
    private boolean advanceOuter    = false;

    public ColumnDataIterator(DataSet dataSet, int[] indices) {
      indices1 = null;
      firstIndex1 = 0;
      // Without a second array, dimension 1 covers 0 to getNumIndices(1)-1; an empty dimension
      // makes hasIndices1 false, and reset then leaves the iterator done.
      lastIndex1 = dataSet.getNumIndices(1) - 1;
      hasIndices1 = lastIndex1 >= 0;
      setIndices0(indices);
      this.reset();
   }

   public ColumnDataIterator(DataSet dataSet, int[] _indices0, int[] _indices1) {
      // A null or all-negative _indices1 leaves hasIndices1 false, so the iterator starts done; no
      // full-range fallback applies here.
      setIndices0(_indices0);
      setIndices1(_indices1);
      this.reset();
   }

   /**
    * Keeps the array only if some entry is non-negative, recording the first and last such
    * positions. Example: {-1, 4, -1, 7, -1} gives firstIndex0 1 and lastIndex0 3.
    */
   private void setIndices0(int[] indices) {
      indices0 = null;
      if(indices != null && indices.length != 0) {
        for(int i = 0; indices0 == null && i < indices.length; ++i) {
          if(indices[i] >= 0) {
             indices0 = indices;
             firstIndex0 = i;
          }
        }
        if(indices0 != null) {
          int i = indices0.length - 1;
          // Stops in range, since at least one entry is known to be non-negative.
          while(indices0[i] < 0) {
             --i;
          }
          lastIndex0 = i;
        }
      }
   }

   private void setIndices1(int[] indices) {
     indices1 = null;
     hasIndices1 = false;
     if(indices != null && indices.length != 0) {
       for(int i = 0; indices1 == null && i < indices.length; ++i) {
         if(indices[i] >= 0) {
           indices1 = indices;
           hasIndices1 = true;
           firstIndex1 = i;
         }
       }
       if(indices1 != null) {
         int i = indices1.length - 1;
         while(indices1[i] < 0) {
           --i;
         }
         lastIndex1 = i;
       }
     }
   }

   public void reset() {
     if(indices0 != null && hasIndices1) {
        done          = false;
        currentIndex1 = firstIndex1;
        currentIndex0 = firstIndex0;
     } else {
        done = true;
     }
   }

   public void reset(boolean advanceOuter) {
      reset();
      this.advanceOuter = advanceOuter;
   }

   public boolean isDone() {
      return done;
   }

   /**
    * Saves the returned positions before advancing, so mapToData refers to this element. Example:
    * with indices0 {2, 5}, two rows and advanceOuter false, the [0],[1] values are (0,0), (0,1),
    * (1,0), (1,1), and then the iterator is done.
    */
   public int[] getNext() {
      if(done){
				return null;
      }
      currentIndices[1] = currentIndex1;
			currentIndices[0] = currentIndex0;
      savedIndex1 = currentIndex1;
      savedIndex0 = currentIndex0;
      // When the fast index runs out, it rewinds to its first position and the other index steps
      // on. When both run out, the walk is finished.
      if(!advanceOuter) {
        if(!this.advanceIndex1()) {
          if(!this.advanceIndex0()) {
            done = true;
          }
        }
      }
      else {
        if(!this.advanceIndex0()) {
          if(!this.advanceIndex1()) {
            done = true;
          }
        }
      }
      return currentIndices;
   }

   /**
    * Steps to the next non-negative entry; past lastIndex0 it rewinds to firstIndex0 and returns
    * false.
    */
   private boolean advanceIndex0() {
     boolean outOfRange = true;
     ++currentIndex0;
     while(currentIndex0 <= lastIndex0 && outOfRange) {
       if(indices0[currentIndex0] >= 0)
          outOfRange = false;
       else
          ++currentIndex0;
     }
     if (outOfRange) {
      currentIndex0 = firstIndex0;
      return false;
    }
    return true;
   }

   private boolean advanceIndex1() {
      boolean outOfRange = true;
      // Without an array every value up to lastIndex1 counts; with one, negative entries are
      // skipped.
      if(indices1 == null) {
        ++currentIndex1;
        outOfRange = (currentIndex1 > lastIndex1);
      } else {
        ++currentIndex1;
        while(currentIndex1 <= lastIndex1 && outOfRange) {
          if(indices1[currentIndex1] >= 0) {
            outOfRange = false;
          }
          else {
            ++currentIndex1;
          }
        }
      }
      if(outOfRange) {
        currentIndex1 = firstIndex1;
        return false;
      }
      return true;
   }

   /**
    * Dimension 0 is looked up in indices0; dimension 1 is looked up in indices1, or used as the
    * raw position when there is no second array.
    */
   public int[] mapToData() {
      if(indices1 != null){
				mappedIndices[1] = indices1[savedIndex1];
      }
      else {
				mappedIndices[1] = savedIndex1;
      }
      mappedIndices[0] = indices0[savedIndex0];
      return mappedIndices;

   }

   /**
    * Returns null for an i0 outside indices0, or for an i1 outside indices1 when that array
    * exists. Negative entries are returned as stored, not rejected.
    */
   public int[] mapToData(int i0, int i1) {
      if (indices1 != null) {
        if (i1 >= indices1.length || i1 < 0) {
					return null;
        }
        mappedIndices[1] = indices1[i1];
      }
      else {
				mappedIndices[1] = i1;
      }
      if (i0 >= 0 && i0 < indices0.length) {
				mappedIndices[0] = indices0[i0];
      }
      else {
				return null;
      }
      return mappedIndices;
   }

   /**
    * Returns a new array holding the last usable positions, not data indices.
    */
   public int[] getLast() {
      int[] l = new int[2];
      l[1] = lastIndex1;
      l[0] = lastIndex0;
      return l;
    }

   /**
    * Multiplies the count of usable positions in each dimension. Example: indices0 {3, -1, 4} with
    * no second array and 5 rows gives 2 * 5 = 10. A dimension 1 of size 0 gives 0.
    */
   public int getSize() {
      int outer = 0;
      int inner = 0;
      if(indices0 == null) {
				return 0;
      }
      if(indices1 == null) {
				inner = lastIndex1 - firstIndex1 + 1;
      } else {
        inner = 1;
				for (int i=firstIndex1+1; i <= lastIndex1; i++) {
					if (indices1[i] >= 0) {
	  				inner++;
					}
				}
      }
      outer = 1;
		  for (int i=firstIndex0+1; i <= lastIndex0; i++) {
				if (indices0[i] >= 0) {
					outer++;
				}
			}
		return (outer * inner);
   }
}
