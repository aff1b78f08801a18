/*
 * Adds a zoom action code to the base viewer event, passing the modifier flags, button and
 * position to the superclass. The copy constructor builds a new event from another event's source,
 * flags, button, action and coordinates.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ZoomEvent extends DataVistaEvent
{
    /**
     * This default is always overwritten by the constructor's setZoomAction call.
     */
    int zoomAction = 3;

    public ZoomEvent(DataViewer viewer, boolean cd, boolean sd, boolean md, boolean ad, int button, int za,int x, int y)
    {
        super(viewer,cd,sd,md,ad,button,x,y);
        setZoomAction(za);
    }

    public ZoomEvent(ZoomEvent ze)
    {	    
        this(((DataViewer)ze.source), ze.controlDown, ze.shiftDown, ze.metaDown, ze.altDown, ze.button, ze.zoomAction, ze.getX(), ze.getY());
    }

    public int getZoomAction()
    {
        return(zoomAction);
    }

    /**
     * Returns the previous action code.
     */
    int setZoomAction(int za)
    {
        int result;

        result = zoomAction;
        zoomAction = za;

        return(result);
    }

    public String toString()
    {
        return(super.toString() + " za:" + zoomAction);
    }
}
