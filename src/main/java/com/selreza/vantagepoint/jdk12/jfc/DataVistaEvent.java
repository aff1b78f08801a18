/*
 * Abstract base for viewer input events, recording which modifier keys were down, which mouse
 * button was involved and the pointer position when the event was built; only same-package code
 * can move the position afterwards through setX and setY.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.EventObject;

public
abstract class DataVistaEvent extends EventObject
{
	boolean 				controlDown=false,
							shiftDown=false,
							metaDown=false,
							altDown=false;
	/**
	 * Both coordinates stay -1 when no position is supplied, as with the no-argument constructor.
	 */
	private int				x=-1,
							y=-1;
	public final static int biNone=0;
	public final static int biLeft=1;
	public final static int biCenter=2;
	public final static int biRight=3;
	/**
	 * Defaults to biNone; the constructor stores whichButton as given, without checking it against
	 * the bi constants.
	 */
	int						button=biNone;

	public DataVistaEvent (	DataViewer source,
							boolean control,
							boolean shift,
							boolean meta,
							boolean alt,
							int whichButton,
							int inx,int iny) {
		super(source);
		controlDown=control;
		shiftDown=shift;
		metaDown=meta;
		altDown=alt;
		button=whichButton;
		x=inx;y=iny;
	}
	DataVistaEvent() {super(null); }
	// Get methods
	public boolean isShiftDown() {
		return shiftDown;
	}

	public boolean isControlDown() {
		return controlDown;
	}

	public boolean isMetaDown() {
		return metaDown;
	}

	public boolean isAltDown() {
		return altDown;
	}
	public int getButton() {
		return button;
	}
	void setX(int setx) {
		x=setx;
	}
	void setY(int sety) {
		y=sety;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public String toString() {
		return	"X:"+getX()+" Y:"+getY()+
				" Ctrl:"+controlDown+" Shift:"+shiftDown+
				" Meta:"+metaDown+" Alt:"+altDown+
				" Button:"+button;
	}
}
