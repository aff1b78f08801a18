/*
 * Carries a selection made in a DataViewer plus an integer index array locating the selected item,
 * on top of the keys, mode, action, button and position held by SelectEvent. Constructors fill the
 * array, getters fall back to -1, and setIndex grows it on demand.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class SingleSelectEvent extends SelectEvent {
    /**
     * Null means no indices; getIndex then returns -1 and toString prints empty brackets.
     */
    private int[] indices = null;

    SingleSelectEvent(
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
            selectMode,
            action,
            controlDown,
            shiftDown,
            metaDown,
            altDown,
            button,
            x,
            y);
        // This form always builds a length-2 array with v first and i second, so i=7, v=3 gives
        // [3,7].
        indices = new int[2];
        indices[1] = i;
        indices[0] = v;
    }

    SingleSelectEvent(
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
            selectMode,
            action,
            controlDown,
            shiftDown,
            metaDown,
            altDown,
            button,
            x,
            y);
        // The caller's array is copied element by element, so the event never shares it.
        if (indices == null)
            this.indices = null;
        else {
            this.indices = new int[indices.length];
            for (int i = 0; i < indices.length; i++)
                this.indices[i] = indices[i];
        }
    }

    /**
     * Going through the array constructor gives the copy its own indices array, independent of
     * sse.
     */
    SingleSelectEvent(SingleSelectEvent sse) {
        this(
            (DataViewer)sse.source,
            sse.dataSet,
            sse.indices,
            sse.selectMode,
            sse.action,
            sse.controlDown,
            sse.shiftDown,
            sse.metaDown,
            sse.altDown,
            sse.button,
            sse.getX(),
            sse.getY());
    }

    /**
     * Stores the given array itself, not a copy, and returns the previous one, which may be null.
     */
    public int[] setIndices(int[] newIndices) {
        int[] ret = indices;
        indices = newIndices;
        return ret;
    }
    public int[] getIndices() {
        return indices;
    }
    public int getIndex(int i) {
        if (indices != null && i >= 0 && i < indices.length)
            return indices[i];
        else
            return -1;
    }

    /**
     * Returns the old value only when i was already in range; creating or growing the array
     * returns -1.
     */
    int setIndex(int i, int v) {
        if (indices == null) {
            indices = new int[i + 1];
            indices[i] = v;
        } else if (i >= 0 && i < indices.length) {
            int ret = indices[i];
            indices[i] = v;
            return ret;
        } else if (i >= indices.length) {
            int k;
            // Growing keeps existing entries, fills the gap with -1 and puts v at i, so [4,5] with
            // setIndex(4,9) becomes [4,5,-1,-1,9].
            int[] newIndices = new int[i + 1];
            for (k = 0; k < indices.length; k++)
                newIndices[k] = indices[k];
            for (; k < i; k++)
                newIndices[k] = -1;
            newIndices[i] = v;
            indices = newIndices;
        }
        return -1;
    }
    
    public String toString() {
        String ret;
        ret = "SingleSelectEvent:";
        ret += "indices=[";
        for (int i = 0; indices != null && i < indices.length; i++) {
            if (i != 0)
                ret += ",";
            ret += indices[i];
        }
        ret += "] ";
        ret += super.toString();
        return ret;
    }
}
