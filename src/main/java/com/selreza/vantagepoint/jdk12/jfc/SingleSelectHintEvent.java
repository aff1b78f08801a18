/*
 * SingleSelectEvent marked with the HintEvent interface; both public constructors pass every
 * argument unchanged to the matching superclass constructors, so index storage and copying behave
 * exactly as there.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class SingleSelectHintEvent extends SingleSelectEvent implements HintEvent{
    /**
     * Public entry to the two-value form, which stores v at index 0 and i at index 1.
     */
    public SingleSelectHintEvent(
        DataViewer dv,
        DataSet ds,
        int i,
        int v,
        int x,
        int y,
        boolean controlDown,
        boolean shiftDown,
        boolean metaDown,
        boolean altDown,
        int selectMode,
        int action,
        int button) {
        super(
            dv,
            ds,
            i,
            v,
            x,
            y,
            controlDown,
            shiftDown,
            metaDown,
            altDown,
            selectMode,
            action,
            button);
    }

    /**
     * The superclass copies the array, so later changes to the caller's array do not reach the
     * event.
     */
    public SingleSelectHintEvent(
        DataViewer dv,
        DataSet ds,
        int[] indices,
        int selectMode,
        int action,
        boolean controlDown,
        boolean shiftDown,
        boolean metaDown,
        boolean altDown,
        int button,
        int x,
        int y) {
        super(
            dv,
            ds,
            indices,
            selectMode,
            action,
            controlDown,
            shiftDown,
            metaDown,
            altDown,
            button,
            x,
            y);
    }
}
