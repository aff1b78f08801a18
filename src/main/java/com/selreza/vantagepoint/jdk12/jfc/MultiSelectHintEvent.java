/*
 * Marks a multi-index selection event as a hint through the HintEvent interface; both constructors
 * pass every argument straight to the matching MultiSelectEvent constructor and add no state of
 * their own.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class MultiSelectHintEvent extends MultiSelectEvent implements HintEvent {
    
    /**
     * As in the parent form, row 0 holds a copy of indices and row 1 holds indexVariable alone.
     */
    public MultiSelectHintEvent( DataViewer source, DataSet dataSet, int indexVariable,
        int [] indices, int selectMode, int action,
        boolean controlDown, boolean shiftDown, boolean metaDown, boolean altDown,
        int currentButton, int mouseX, int mouseY ) throws CloneNotSupportedException {
        
        super( source, dataSet, indexVariable, indices, selectMode, action,
            controlDown, shiftDown, metaDown, altDown, currentButton,
            mouseX, mouseY );
    }
    
    public MultiSelectHintEvent( DataViewer source, DataSet dataSet, int [][] indices, int selectMode,
        int action, boolean controlDown, boolean shiftDown,
        boolean metaDown, boolean altDown, int currentButton, int mouseX, int mouseY ) {
        
        super( source, dataSet, indices, selectMode, action,
            controlDown, shiftDown, metaDown, altDown, currentButton,
            mouseX, mouseY );
    }
}
