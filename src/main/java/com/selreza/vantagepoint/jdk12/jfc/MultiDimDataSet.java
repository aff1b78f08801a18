/*
 * Stores a dense grid of double values over any number of dimensions, with an optional label for
 * every index of every dimension. Values sit in one flat array addressed through flatIndex.
 * Resizing with setDimensions or setNumIndices builds a new NaN-filled array and copies only the
 * cells whose indices fit both the old and the new shape. Each public reader or writer first goes
 * through itsHold's read or write check, and each change ends in a call to updateDataSet.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class MultiDimDataSet extends CommonDataSet {
    int numDimensions = 0;
    /**
     * Flat store laid out by flatIndex, with dimension 0 the most significant; it is null after
     * setNumDimensions changes the count.
     */
    double[] data = null;
    /**
     * One label array per dimension, replaced by a new array only when that dimension's size
     * changes, so it stays null for a dimension never resized.
     */
    Object[][] labels = null;
    int[] dimSizes = null;
    String[] dimNames = null;
    
    //public
    public MultiDimDataSet() {
    }
    
    /**
     * Sets only the dimension count, so every dimension starts with size zero and data stays null;
     * the hold is touched only when holdDataSet is false.
     */
    public MultiDimDataSet( int numDimensions, boolean holdDataSet ) {
        setNumDimensions( numDimensions );
        
        if( !holdDataSet ) {
            setHold( false );
        }
    }
    
    public MultiDimDataSet( int [] dimensionSize, boolean holdDataSet ) {
        setDimensions( dimensionSize );
        
        if( !holdDataSet ) {
            setHold( false );
        }
    }
    
    protected StatusProducer getDefaultStatusProducer() {
        return new DimensionalStatusProducer();
    }
    
    /**
     * Returns the previous count; a call with the current count does nothing and sends no update.
     */
    public int setNumDimensions( int numDimensions ) {
        
        int oldNumDimensions;
        
        itsHold.checkOkToWrite();
        
        oldNumDimensions = this.numDimensions;
        
        // A new count discards all values, sizes, names and labels: sizes become zero and data
        // null, so any later resize starts from scratch.
        if( oldNumDimensions != numDimensions ) {
            dimSizes = new int [numDimensions];
            dimNames = new String [numDimensions];
            data = null;
            labels = new Object [numDimensions][];
            
            this.numDimensions = numDimensions;
            
            updateDataSet( 14, null );
        }
        
        return oldNumDimensions;
    }
    
    public final int getNumDimensions() {
        itsHold.checkOkToRead();
        return numDimensions;
    }
    
    /**
     * Resizes every dimension, keeping values and labels whose indices lie inside both shapes and
     * filling the rest with NaN or null; always returns true.
     */
    public final boolean setDimensions( int [] dimensions ) {
        itsHold.checkOkToWrite();
        
        double [] tmpData = null;
        Object [][] tmpLabels = null;
        
        // If the length differs from the current count, this zeroes dimSizes and nulls data first,
        // so the copy below is skipped and every resulting cell is NaN.
        setNumDimensions( dimensions.length );
        
        boolean changed = false;
        int x;
        for( x = 0; x < numDimensions; x++ ) {
            if( dimensions[x] != dimSizes[x] ) {
                changed = true;
                break;
            }
        }
        
        if( changed ) {
            int[] dimIndices = new int[numDimensions];
            
            int size = totalSize( dimensions );
            tmpData = new double [size];
            
            for( x = 0; x < size; x++ ) {
                tmpData[x] = Double.NaN;
            }
            
            // Copying needs cells on both sides; a zero-sized old or new shape leaves the NaN fill
            // as it is.
            if( ( data != null )&&( data.length > 0 )&&( size > 0 )) {
                for( x = 0; x < getNumDimensions(); x++ ) {
                    dimIndices[x] = 0;
                }
                
                int tmpIndex;
                int dataIndex;
                
                // Odometer walk over the overlap with dimension 0 as the fastest digit; each digit
                // wraps at the smaller of its old and new size, and the loop ends when the last
                // digit wraps. Example: old {2,3} to new {3,2} copies the four points with i<2 and
                // j<2.
                do {
                    
                    tmpIndex = flatIndex( dimIndices, dimensions );
                    dataIndex = flatIndex( dimIndices, dimSizes );
                    
                    tmpData[tmpIndex] = data[dataIndex];
                    
                    for( x = 0; x < numDimensions; x++ ) {
                        dimIndices[x]++;
                        if( ( dimIndices[x] >= dimSizes[x] )||( dimIndices[x] >= dimensions[x] ) ) {
                            dimIndices[x] = 0;
                        }
                        else {
                            break;
                        }
                    }
                } while( x!= numDimensions );
            }
            
            data = tmpData;
            
            Object [] tmpDimLabels = null;
            
            // dimSizes still holds the old sizes here, which both the change test and the copy
            // bound rely on, so it is only overwritten afterwards.
            for( x = 0; x < numDimensions; x++ ) {
                if( dimensions[x] != dimSizes[x] ) {
                    tmpDimLabels = new Object [dimensions[x]];
                    if( labels[x] != null ) {
                        for( int y = 0; ( y < dimensions[x] )&&( y < dimSizes[x] ); y++ ) {
                            tmpDimLabels[y] = labels[x][y];
                        }
                    }
                    labels[x] = tmpDimLabels;
                }
            }
            
            for( x = 0; x < numDimensions; x++ ) {
                dimSizes[x] = dimensions[x];
            }
            
            updateDataSet( 14, null );
        }
        return true;
    }
    
    /**
     * Copies the sizes into the caller's array and returns true; returns false and copies nothing
     * when the array is shorter than the dimension count.
     */
    public final boolean getDimensions( int [] dimensions ) {
        itsHold.checkOkToRead();
        if( dimensions.length >= numDimensions ) {
            System.arraycopy( dimSizes, 0, dimensions, 0, numDimensions );
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Resizes one dimension with the same copy and label handling as setDimensions; an
     * out-of-range destDim or an unchanged size returns true with no change and no update.
     */
    public final boolean setNumIndices( int destDim, int numIndices ) {
        itsHold.checkOkToWrite();
        
        int [] tmpDimensions = null;
        int x;
        double [] tmpData = null;
        Object [][] tmpLabels = null;
        
        tmpDimensions = new int [numDimensions];
        
        if( ( destDim >= 0 )&&( destDim < numDimensions ) ) {
            
            if( dimSizes[destDim] == numIndices ) {
                return true;
            }
            
            for( x = 0; x < numDimensions; x++ ) {
                tmpDimensions[x] = dimSizes[x];
            }
            
            tmpDimensions[destDim] = numIndices;
            
            int size = totalSize( tmpDimensions );
            
            tmpData = new double [size];
            
            for( x = 0; x < size; x++ ) {
                tmpData[x] = Double.NaN;
            }
            
            if( ( data != null )&&( data.length > 0 )&&( size > 0 ) ) {
                
                int [] dimIndices = new int [numDimensions];
                
                for( x = 0; x < getNumDimensions(); x++ ) {
                    dimIndices[x] = 0;
                }
                
                do {
                    int newIndex = flatIndex( dimIndices, tmpDimensions );
                    int oldIndex = flatIndex( dimIndices, dimSizes );
                    
                    tmpData[newIndex] = data[oldIndex];
                    
                    for( x = 0; x < numDimensions; x++ ) {
                        dimIndices[x]++;
                        if( ( dimIndices[x] >= dimSizes[x] )||( dimIndices[x] >= tmpDimensions[x] ) ) {
                            dimIndices[x] = 0;
                        }
                        else {
                            break;
                        }
                    }
                } while( x != numDimensions );
            }
            
            data = tmpData;
            
            Object [] dimLabels = new Object [numIndices];
            if( labels[destDim] != null ) {
                for( int y = 0; ( y < numIndices )&&( y < dimSizes[destDim] ); y++ ) {
                    dimLabels[y] = labels[destDim][y];
                }
            }
            labels[destDim] = dimLabels;
            
            
            dimSizes[destDim] = numIndices;
            
            updateDataSet( 14, null );
        }
        
        return true;
    }
    
    public int getNumIndices( int dim ) {
        itsHold.checkOkToRead();
        if( ( dim >= 0 )&&( dim < numDimensions ) ) {
            return dimSizes[dim];
        }
        return 0;
    }
    
    /**
     * Returns the value previously stored; a point shorter than the dimension count is ignored and
     * gives NaN, while an index outside any dimension throws IllegalArgumentException.
     */
    public double setData( int [] point, double value ) {
        itsHold.checkOkToWrite();
        
        double old = Double.NaN;
        
        if( point.length >= numDimensions ) {
            
            boolean inBounds = true;
            
            for( int x = 0; x < numDimensions; x++ ) {
                if( ( point[x] < 0 )||( point[x] >= dimSizes[x] ) ) {
                    inBounds = false;
                    break;
                }
            }
            if( inBounds ) {
                int indexOfPoint = flatIndex( point, dimSizes );
                old = data[indexOfPoint];
                // The update is skipped for an unchanged value; since NaN never equals itself,
                // writing NaN over NaN still sends one.
                if( old != value ) {
                    data[indexOfPoint] = value;
                    updateDataSet( 2, null );
                }
                return old;
            }
            else {
                throw new IllegalArgumentException( "DataSet::SetData:: indices out of range." );
            }
        }
        return old;
    }
    
    /**
     * A null point gives NaN, as does an index at or past the size of any dimension the point
     * covers.
     */
    public final double getData( int [] point ) {
        itsHold.checkOkToRead();
        
        if( point == null ) {
            return Double.NaN;
        }
        
        for( int x = 0; ( x < numDimensions )&&( x < point.length ); x++ ) {
            if( point[x] >= dimSizes[x] ) {
                return Double.NaN;
            }
        }
        return data[flatIndex( point, dimSizes )];
    }
    
    public Object setLabel( int dimension, int index,  Object label ) {
        itsHold.checkOkToWrite();
        // Unlike getLabel, a bad dimension or index throws; the update is sent even when the new
        // label equals the old one.
        if( ( dimension >= 0 )&&( dimension < numDimensions ) && ( index >= 0 )&&( index < dimSizes[dimension] ) ) {
            Object oldLabel = labels[dimension][index];
            labels[dimension][index] = label;
            
            updateDataSet( 4, null );
            
            return oldLabel;
        }
        else {
            throw new IllegalArgumentException( "DataSet::SetLabel:: index out of range." );
        }
        
    }
    
    public Object getLabel( int dimension, int index ) {
        itsHold.checkOkToRead();
        try {
            return labels[dimension][index];
        }
        catch( Exception e ) {
            return null;
        }
    }
    
    /**
     * Moves every value along one dimension by amount positions, upward for positive and downward
     * for negative, and sets vacated cells to NaN; values pushed past either end are lost and
     * labels are untouched.
     */
    public void shiftData( int dimension, int amount ) {
        itsHold.checkOkToWrite();
        // A 1-D set is walked as {n, 1}, so the odometer below has one moving digit.
        int numDim = Math.max( getNumDimensions(), 2 );
        
        int [] dim = new int[numDim];
        int [] point = new int[numDim];
        int [] movingDims = new int[numDim - 1];
        
        int d, x;
        
        // A zero amount returns before the range check, so even an invalid dimension is accepted
        // without an update.
        if( amount == 0 ) {
            return;
        }
        
        for( d = 0; d < numDim; d++ ) {
            dim[d] = ( d < getNumDimensions() )? getNumIndices( d ) : 1;
        }
        
        if( dimension < 0 || dimension >= getNumDimensions() ) {
            throw new IllegalArgumentException( "MultiDimDataSet::shiftData:: 'dim' out of range." );
        }
        // movingDims lists every other dimension in order; these are the odometer digits that
        // visit each line parallel to the shifted dimension.
        for( x = 0; x < numDim; x++ ) {
            if( x == dimension ) {
                continue;
            }
            movingDims[x - (( x > dimension )?1:0 )] = x;
        }
        
        // A positive shift copies from the top index downward so each source is read before it is
        // overwritten. Example: size 5, amount 2 sets index 4 from 2, 3 from 1, 2 from 0, then
        // clears 1 and 0.
        if( amount > 0 ) {
            for( d = dim[dimension] - 1; d >= amount; d-- ) {
                
                for( x = 0; x < (numDim-1); x++ ) {
                    point[movingDims[x]] = 0;
                }
                
                while( point[movingDims[numDim-2]] < dim[movingDims[numDim - 2]] ) {
                    point[dimension] = d - amount;
                    double old = data[flatIndex( point, dim )];
                    
                    point[dimension] = d;
                    data[flatIndex( point, dim )] = old;
                    
                    for( x = 0; x < (numDim - 1); x++ ) {
                        point[movingDims[x]]++;
                        if( ( x < ( numDim - 2 ) )&&( point[movingDims[x]] == dim[movingDims[x]] ) ) {
                            point[movingDims[x]] = 0;
                        }
                        else {
                            break;
                        }
                    }
                }
            }
            
            // When amount exceeds the size, the copy loop above never runs and Math.min makes this
            // clear the whole dimension.
            for( d = Math.min( amount, dim[dimension] ) - 1; d >= 0; d-- ) {
                for( x = 0; x < (numDim-1); x++ ) {
                    point[movingDims[x]] = 0;
                }
                
                while( point[movingDims[numDim-2]] < dim[movingDims[numDim - 2]] ) {
                    point[dimension] = d;
                    data[flatIndex( point, dim )] = Double.NaN;
                    for( x = 0; x < (numDim - 1); x++ ) {
                        point[movingDims[x]]++;
                        if( ( x < ( numDim - 2 ) )&&( point[movingDims[x]] == dim[movingDims[x]] ) ) {
                            point[movingDims[x]] = 0;
                        }
                        else {
                            break;
                        }
                    }
                }
            }
        }
        else {
            // Mirrors the positive case: copying runs upward from amount positions higher, then
            // the top amount cells are cleared, with Math.max covering an amount beyond the size.
            amount = amount * -1;
            for( d = 0; d < ( dim[dimension] - amount ); d++ ) {
                
                for( x = 0; x < (numDim-1); x++ ) {
                    point[movingDims[x]] = 0;
                }
                
                while( point[movingDims[numDim-2]] < dim[movingDims[numDim - 2]] ) {
                    point[dimension] = d + amount;
                    double old = data[flatIndex( point, dim )];
                    
                    point[dimension] = d;
                    data[flatIndex( point, dim )] = old;
                    
                    for( x = 0; x < (numDim - 1); x++ ) {
                        point[movingDims[x]]++;
                        if( ( x < ( numDim - 2 ) )&&( point[movingDims[x]] == dim[movingDims[x]] ) ) {
                            point[movingDims[x]] = 0;
                        }
                        else {
                            break;
                        }
                    }
                }
            }
            
            for( d = Math.max( dim[dimension] - amount, 0 ); d < dim[dimension]; d++ ) {
                for( x = 0; x < (numDim-1); x++ ) {
                    point[movingDims[x]] = 0;
                }
                
                while( point[movingDims[numDim-2]] < dim[movingDims[numDim - 2]] ) {
                    point[dimension] = d;
                    data[flatIndex( point, dim )] = Double.NaN;
                    for( x = 0; x < (numDim - 1); x++ ) {
                        point[movingDims[x]]++;
                        if( ( x < ( numDim - 2 ) )&&( point[movingDims[x]] == dim[movingDims[x]] ) ) {
                            point[movingDims[x]] = 0;
                        }
                        else {
                            break;
                        }
                    }
                }
            }
        }
        
        updateDataSet( 14, null );
        
        return;
    }
    
    //private
    private int totalSize( int [] dimensions ) {
        // Product of all sizes; null gives 0 and an empty array 1. Example: {3,4} gives 12.
        int ret = 0;
        if( dimensions != null ) {
            ret = 1;
            for( int x = 0; x < dimensions.length; x++ ) {
                ret *= dimensions[x];
            }
        }
        return( ret );
    }
    
    private int flatIndex( int [] point, int [] dimensions ) {
        // Row-major offset over the entries both arrays share. Example: point {2,1} in sizes {3,4}
        // gives (0*3+2)*4+1 = 9; the first size never affects the result.
        int ret = 0;
        if( ( point != null ) && ( dimensions != null ) ) {
            for( int x = 0; ( x < point.length )&&( x < dimensions.length ); x++ ) {
                ret = ret * dimensions[x] + point[x];
            }
        }
        return ret;
    }
}
