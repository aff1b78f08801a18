package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.awt.Image;

/**
 * Graph viewer that draws a chosen subset of variables. varIndices lists the chosen variable
 * indices in order, and varCount is its length.
 */
abstract public class MultiGraphViewer extends GraphViewer implements MultiViewer {
    /**
     * One flag per option from oiAutoIncludeVariables up to oiNumOptions. The array's length must
     * match that range.
     */
    private boolean [] optionFlags = { false, false };
    
    public static final int oiAutoIncludeVariables = 66;
    public static final int oiLegendIncludesAll = 67;
    static final int oiNumOptions = 68;
    
    
    /*==== variable indices stuff ====*/
    int varCount = 0;
    int [] varIndices = null;
    
    MultiGraphViewer() {
        super();
    }
    
    void reset() {
        // The cast picks the boolean overload, where null means every variable, so a reset selects
        // all variables.
        setVariables( (boolean [] )null );
        super.reset();
    }
    
    /**
     * Selects the array which contains the variable indices to use.
     * @param indices array of indices which will be used
     * @return array of old indices - may be null.
     */
    
    public int [] setVariables( int [] indices ) {
        checkEditable();
        return setVariableIndices( indices );
    }
    
    /**
     * Sets the array which contains the variable indices to use.
     * @param useVar - array which defines which variables to use.
     * @return array of old indices - may be null.
     */
    
    public int [] setVariables( boolean [] useVar ) {
        checkEditable();
        int [] varIndices = null;
        int x;
        int count = 0;
        int numVariables = getTotalVariables();
        
        if( useVar != null ) {
            if( useVar.length != numVariables ) {
                throw new IllegalArgumentException( "MultiGraphViewer::setVariables::Array has incorrect length" );
            }
            for( x = 0; x < numVariables; x++ ) {
                if( useVar[x] ) {
                    count++;
                }
            }
            if( count > 0 ) {
                varIndices = new int [count];
                int ind = 0;
                for( x = 0; x < numVariables; x++ ) {
                    if( useVar[x] ) {
                        varIndices[ind] = x;
                        ind++;
                    }
                }
            }
        }
        else {
            varIndices = new int [numVariables];
            for( x = 0; x < numVariables; x++ ) {
                varIndices[x] = x;
            }
        }
        return setVariableIndices( varIndices );
    }
    
    int [] setVariableIndices( int [] indices ) {
        setReadHold( true );
        int numVariables = getTotalVariables();
        setReadHold( false );
        
        int[] tmpIndices = null;
        int [] retval = null;
        
        // The previous array itself is returned, not a copy.
        retval = this.varIndices;
        if( indices == null ) {
            varCount = 0;
            this.varIndices = null;
        }
        else {
            int count = 0;
            for( int x = 0; x < indices.length; x++ ) {
                // Indices outside 0..numVariables-1 are skipped. If none survive, the selection
                // becomes empty.
                if( ( indices[x] >= 0 )&&( indices[x] < numVariables ) ) {
                    count ++;
                }
            }
            if( count > 0 ) {
                tmpIndices = new int [count];
                int ind = 0;
                for( int x = 0; x < indices.length; x++ ) {
                    if( ( indices[x] >= 0 )&&( indices[x] < numVariables ) ) {
                        tmpIndices[ind] = indices[x];
                        ind++;
                    }
                }
                count = ind;
                this.varIndices = tmpIndices;
                varCount = count;
            }
            else {
                varCount = 0;
                this.varIndices = null;
            }
        }
        // Called even when the selection becomes empty.
        updateViewer();
        return( retval );
    }
    
    /**
     * Gets the 'index'th variable to use from the user list.
     * @param index index of variable required.
     * @return index of 'index'th variable.
     */
    
    public int getVarIndex( int index ) {
        checkReadable();
        if( ( index >= 0 )&& ( index < varCount ) ) {
            return varIndices[index];
        }
        else {
            throw new IllegalArgumentException( "MultiGraphViewer::GetVarIndex:: 'vi' out of range" );
        }
    }
    
    /**
     * Gets the number of variables in use.
     * @return varCount, the length of the user list.
     */
    public int getNumVariables() {
        return varCount;
    }
    
    /**
     * Examines the set of variables being viewed for changes (both number and
     * indices of variables). Knows 'autoIncludeAll'.
     * @return <code>true</code> if a change has occured, or <code>false</code> otherwise.
     */
    
    boolean refreshVariables() {
        int [] tmpIndices = null;
        int x;
        int count = 0;
        boolean updated = false;
        
        int numVariables = getTotalVariables();
        
        //set tmp data to null to avoid accidentally using it internally
        
        tmpIndices = null;
        
        // The base class refreshes first; its result is kept unless the selection below changes.
        updated = super.refreshVariables();
        
        //Get composition of dataset
        
        if( getOption( oiAutoIncludeVariables ) ) {
            // Auto-include replaces any user selection with 0..n-1 and always reports a change
            // when n > 0.
            varCount = numVariables;
            if( varCount > 0 ) {
                varIndices = new int [varCount];
                for( int icount = 0; icount < varIndices.length; icount++ ) {
                    varIndices[icount] = icount;
                }
                updated = true;
            }
            else {
                varIndices = null;
            }
        }
        
        //at this point our interests are in the indices list
        
        else if( varCount > 0 ) {
            
            //we now need to search the varIndicies array set by the user 
            //to see if what remains are 'sane' indicies
            
            for( x = 0; x < varIndices.length; x++ ) {
                if( ( varIndices[x] >= 0 ) && ( varIndices[x] < numVariables ) ) {
                    count++;
                }
            }
            
            // Only a change in how many indices survive counts as an update. Dropped indices are
            // removed and the order of the rest is kept.
            if( count != varCount ) {
                updated = true;
                if( count > 0 ) {
                    tmpIndices = new int [count];
                    int i = 0;
                    for( x = 0; x < varIndices.length; x++ ) {
                        if( ( varIndices[x] >= 0 ) && ( varIndices[x] < numVariables ) ) {
                            tmpIndices[i] = varIndices[x];
                            i++;
                        }
                    }
                    varIndices = tmpIndices;
                    varCount = i;
                }
                else {
                    varIndices = null;
                    varCount = 0;
                }
            }
        }
        else {
            // varCount is already 0 here, so the array is only cleared to match it.
            varIndices = null;
        }
        return( updated );
    }
    
    int getOptionCount() {
        return oiNumOptions;
    }
    
    boolean getOption( int index ) {
        if( ( index >= MultiGraphViewer.oiAutoIncludeVariables )&&( index < MultiGraphViewer.oiNumOptions ) ) {
            return optionFlags[index - MultiGraphViewer.oiAutoIncludeVariables];
        }
        else {
            return super.getOption( index );
        }
    }
    
    /**
     * Returns the previous state. Setting an option does not redraw the viewer.
     */
    boolean setOptionValue( int index, boolean newState ) {
        boolean oldState;
        if( ( index >= oiAutoIncludeVariables )&&( index < oiNumOptions ) ) {
            oldState = optionFlags[index - MultiGraphViewer.oiAutoIncludeVariables];
            optionFlags[index - MultiGraphViewer.oiAutoIncludeVariables] = newState;
            return oldState;
        }
        else {
            return super.setOptionValue( index, newState );
        }
    }
    
    /**
     * Gets the number of variables used for the legend.
     * @return number of variables.
     */
    
    protected int getNumLegendItems() {
        // With legend-includes-all, every variable gets a legend row, selected or not. Otherwise a
        // row is a position in varIndices.
        if( getOption( MultiGraphViewer.oiLegendIncludesAll ) ) {
            return getTotalVariables();
        }
        else {
            return varCount;
        }
    }
    
    /**
     * Function to support Legend box generation.
     * @param vi Index of the variable (ie 0 -> numVariables ).
     * @return The string presented in the legend for the given variable.
     */
    
    public String getLegendText( int vi ) {
        int varIndex = 0;
        String ret = null;
        
        setReadHold( true );
        
        if( getOption( MultiGraphViewer.oiLegendIncludesAll ) ) {
            varIndex = vi;
        }
        else {
            varIndex = varIndices[vi];
        }
        
        // Label precedence: the variable attribute's label, then the data label at dimension 0 for
        // that variable, then "Var n".
        if( getVariableAttributes( varIndex ).getLabel() != null ) {
            ret = getVariableAttributes( varIndex ).getLabel();
        }
        else {
            if( getDataLabel( 0, varIndex ) != null ) {
                ret = getDataLabel( 0, varIndex ).toString();
            }
            else {
                ret = new StringBuffer().append( "Var " ).append( varIndex ).toString();
            }
        }
        
        setReadHold( false );
        
        return ret;
    }
    
    /**
     * Function to support color management for legend items.
     * @param feature What feature needs a color (ie point, line, polygon).
     * @param vi Index of the variable (ie 0 -> numVariables ).
     * @return Color this variable item should be drawn in the legend.
     */
    
    Color getItemColor( int feature, int vi ) {
        int varIndex;
        if( getOption( MultiGraphViewer.oiLegendIncludesAll ) ) {
            varIndex = vi;
        }
        else {
            varIndex = varIndices[vi];
        }
        VariableAttributes vad = getVariableAttributes( varIndex );
        // Legend features 2 and 3 map to color slots 3 and 4; slot 2 is never used here. Any other
        // feature goes to the base class.
        switch( feature ) {
            case 0:
                return vad.getColor( 0 );
                
            case 1:
                return vad.getColor( 1 );
                
            case 2:
                return vad.getColor( 3 );
                
            case 3:
                return vad.getColor( 4 );
                
            default:
                return super.getItemColor( feature, vi );
                
        }
    }
    
    /**
     * Function to support Image management for legend items.
     * @param vi Index of the variable (ie 0 -> numVariables ).
     * @return The Image this this variable item uses if the symbol is custom.
     */
    
    Image getLegendImage( int vi ) {
        int varIndex = 0;
        if( getOption( MultiGraphViewer.oiLegendIncludesAll ) ) {
            varIndex = vi;
        }
        else {
            varIndex = varIndices[vi];
        }
        return getVariableAttributes( varIndex ).getPointImage( 0L );
    }
    
    /**
     * Function to supply symbol data to the legend.
     * @param vi Index of the variable (ie 0 -> numVariables )
     * @return The symbol index used to represent this variable.
     */
    
    int getLegendSymbol( int vi ) {
        int varIndex;
        if( getOption( MultiGraphViewer.oiLegendIncludesAll ) ) {
            varIndex = vi;
        }
        else {
            varIndex = varIndices[vi];
        }
        return getVariableAttributes( varIndex ).getSymbol();
    }
    
    /**
     * Function to supply style data to the legend.
     * @param vi Index of the variable (ie 0 -> numVariables)
     * @return Drawing style this variable uses to be displayed in the legend.
     */
    
    int getLegendDrawMode( int vi ) {
        int vi1;
        int ret = 0;
        if( getOption( MultiGraphViewer.oiLegendIncludesAll ) ) {
            int x = 0;
            // In includes-all mode, a variable that is not selected has no style and gets 0.
            while( (x < varCount)&&(vi!=varIndices[x]) ) {
                x++;
            }
            if( x >= varCount ) {
                return 0;
            }
            vi1 = vi;
        }
        else {
            vi1 = varIndices[vi];
        }
        VariableAttributes vad = getVariableAttributes( vi1 );
        // Bits 1, 2 and 4 come from options 3, 4 and 5; e.g. options 3 and 5 set give 5.
        if( vad.getOption( 3 ) ) {
            ret |= 1;
        }
        if( vad.getOption( 4 ) ) {
            ret |= 2;
        }
        if( vad.getOption( 5 ) ) {
            ret |= 4;
        }
        
        return ret;
    }
}
