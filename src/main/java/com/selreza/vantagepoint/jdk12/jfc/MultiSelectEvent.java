/*
 * Carries a selection event whose selected points are given as a two-level int array, on top of
 * the state kept by SelectEvent. The array is read through getIndices and getIndex, and setIndex
 * replaces or grows it one row at a time; toString prints every row before the parent's text.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class MultiSelectEvent extends SelectEvent {
    int [][] indices = null;
    
    /**
     * Row 0 becomes a copy of indices and row 1 a one-element row holding indexVariable.
     */
    public MultiSelectEvent( DataViewer source, DataSet dataSet,
        int indexVariable, int [] indices, int selectMode, int action,
        boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown,
        int currentButton, int mouseX, int mouseY ) throws CloneNotSupportedException {
        
        super( source, dataSet, selectMode, action, controlDown, shiftDown, metaDown,
            altDown, currentButton, mouseX, mouseY );
        
        this.indices = new int [2][];
        this.indices[1] = new int[1];
        this.indices[1][0] = indexVariable;
        this.indices[0] = (int [])indices.clone();
    }
    
    public MultiSelectEvent( DataViewer source, DataSet dataSet,
        int [][] indices, int selectMode, int action,
        boolean controlDown, boolean shiftDown, boolean metaDown,
        boolean altDown, int currentButton, int mouseX, int mouseY ) {
        
        super( source, dataSet, selectMode, action, controlDown, shiftDown,
            metaDown, altDown, currentButton, mouseX, mouseY );
        
        if( indices == null ) {
            this.indices = null;
        }
        else {
            // clone copies only the outer array, so rows stay shared with the caller's array,
            // while swapping a row here leaves the caller's outer array unchanged.
            this.indices = (int [][])indices.clone();
        }
    }
    
    /**
     * Rebuilds from another event's fields; through the constructor above the outer array is
     * copied but its rows stay shared.
     */
    public MultiSelectEvent( MultiSelectEvent mse ) {
        this(( DataViewer )mse.source, mse.dataSet, mse.indices, mse.selectMode,
            mse.action, mse.controlDown, mse.shiftDown, mse.metaDown, mse.altDown,
            mse.button, mse.getX(), mse.getY());
    }
    
    public int [][] getIndices() {
        return indices;
    }
    
    public int [] getIndex( int var ) {
        if( ( indices != null )&&( var >= 0 )&&( var < indices.length ) ) {
            return indices[var];
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns the replaced row when var is already inside the array, else null. A var past the end
     * grows the array to var+1 rows, keeping earlier rows and leaving the gap null; with no array,
     * one of var+1 rows is made with only row var set.
     */
    int [] setIndex( int var, int [] newIndex ) {
        
        int [] tmp = null;
        int[][] indices1 = null;
        
        if( indices == null ) {
            indices = new int[var+1][];
            indices[var] = newIndex;
        }
        
        else if( ( var >= 0 )&&( var < indices.length ) ) {
            tmp = indices[var];
            indices[var] = newIndex;
            return tmp;
        }
        
        else if( var >= indices.length ) {
            indices1 = new int[var+1][];
            int x;
            for( x = 0; x < indices.length; x++ ) {
                indices1[x] = indices[x];
            }
            for( ;x < var -1; x++ ) {
                indices1[x] = null;
            }
            indices1[var] = newIndex;
            indices = indices1;
        }
        return null;
    }
    
    public String toString() {
        // Example: rows {1,2} and {3} print as MultiSelectEvent:indices=[ [1,2 ], [3 ]] and then
        // the parent's text; a null row prints as [ ].
        String ret = new StringBuffer().append( "MultiSelectEvent:" ).append( "indices=[" ).toString();
        for( int x = 0; ( indices != null )&&( x < indices.length ); x++ ) {
            if( x != 0 ) {
                ret = new StringBuffer().append( ret ).append( "," ).toString();
            }
            
            ret = new StringBuffer().append( ret ).append( " [" ).toString();
            for( int y = 0; ( indices[x] != null )&&( y < indices[x].length ); y++ ) {
                if( y != 0 ) {
                    ret = new StringBuffer().append( ret ).append( "," ).toString();
                }
                ret = new StringBuffer().append( ret ).append( indices[x][y] ).toString();
            }
            ret = new StringBuffer().append( ret ).append( " ]" ).toString();
        }
        ret = new StringBuffer().append( ret ).append( "] " ).toString();
        ret = new StringBuffer().append( ret ).append( super.toString() ).toString();
        return ret;
    }
}
