/*
 * SmoothEvent marked as a HintEvent; both constructors delegate unchanged, including the copy
 * constructor's reference sharing.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class SmoothHintEvent extends SmoothEvent implements HintEvent {

    public SmoothHintEvent(
        DataViewer dv, boolean controlDown, boolean shiftDown,
        boolean metaDown, boolean altDown, int button, int x, int y) {
        super(dv, controlDown, shiftDown, metaDown, altDown, button, x, y);
    }
    public SmoothHintEvent(SmoothHintEvent se) {
	super(se);
    }
}
