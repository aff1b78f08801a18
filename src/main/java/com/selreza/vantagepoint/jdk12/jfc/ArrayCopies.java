package com.selreza.vantagepoint.jdk12.jfc;

/**
  *  ArrayCopies makes null-safe copies of primitive arrays and matrices
  *  using the array clone() operator.
  */
class ArrayCopies
{
    /**
     * Returns null for null. Otherwise returns a new array of the same values, so writes to the
     * copy leave self unchanged.
     */
    static final int [] cloneIntArray(int[] self)
    {
        if(self == null)
        {
            return(null);
        }
        else
        {
            //  Note that because the array is at least 1D,
            //  one level of cloning is done automatically
            //  by the primitive clone() operator

            return((int [])self.clone());
        }
    }

    /**
     * Writing copy[i][j] also changes self[i][j]. Replacing copy[i] does not.
     */
    static final int [][] cloneIntMatrix(int[][] self) throws CloneNotSupportedException
    {
        //  Only the outer array is cloned; the rows are shared

        if(self == null)
        {
            return(null);
        }
        else
        {
            return((int [] [])self.clone());
        }
    }

    static final double [] cloneDoubleArray(double[] self)
    {
        if(self == null)
        {
            return(null);
        }
        else
        {
            //  Note that because the array is at least 1D,
            //  one level of cloning is done automatically
            //  by the primitive clone() operator

            return((double [])self.clone());
        }
    }

    /**
     * Returns null for null. Otherwise returns a new matrix with copies of the rows, so writes to
     * the copy leave self unchanged.
     */
    static final double [][] cloneDoubleMatrix(double[][] self)
    {
        if(self == null)
        {
            return(null);
        }
        else
        {
            double [][] copy = (double [] [])self.clone();
            for(int i = 0; i < copy.length; i++)
                copy[i] = cloneDoubleArray(copy[i]);
            return(copy);
        }
    }

    static final boolean [] cloneBooleanArray(boolean[] self)
             throws CloneNotSupportedException
    {
        if(self == null)
        {
            return(null);
        }
        else
        {
            //  Note that because the array is at least 1D,
            //  one level of cloning is done automatically
            //  by the primitive clone() operator

            return((boolean [])self.clone());
        }
    }

    /**
     * Writing copy[i][j] also changes self[i][j]. Replacing copy[i] does not.
     */
    static final boolean [][] cloneBooleanMatrix(boolean[][] self)
    {
        //  Only the outer array is cloned; the rows are shared

        if(self == null)
        {
            return(null);
        }
        else
        {
            return((boolean [] [])self.clone());
        }
    }
}
