/*
 * Marks a zoom event as a hint; both constructors pass everything straight to ZoomEvent unchanged.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ZoomHintEvent extends ZoomEvent implements HintEvent
{
    public ZoomHintEvent(DataViewer revVwr, boolean cd, boolean sd,boolean md, boolean ad, int button, int za,int x,int y)
    {
        super(revVwr,cd,sd,md,ad,button,za,x,y);
    }

    public ZoomHintEvent(ZoomHintEvent zhe)
    {
        super(zhe);
    }
}
