package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/*
 * A class that is a place holder for position/alignment information
 * returned during event processing.
 */

public class AnnotationPosition	extends Position implements Serializable {
	// x and y radius around the position
	int xRadius = 0, yRadius = 0;
	/**
	 * Bits 0x03 set the horizontal placement (1 before x, 2 after). Bits 0x0c set the vertical
	 * placement (4 after y, 8 before). Both bits set or both clear means centered, so 15 centers
	 * both ways.
	 */
	int alignment = 15;	// centered both horizontally and vertically

	public AnnotationPosition() { }

	public AnnotationPosition(int x, int y, int xr, int yr, int a) {
		super(x, y);
		xRadius = xr;
		yRadius = yr;
		alignment = a;
	}

	public int setAlignment(int newVal) {
		int old = alignment;
		alignment = newVal;
		return old;
	}

	public int getAlignment() {
		return alignment;
	}

	public int setXRadius(int newVal) {
		int old = xRadius;
		xRadius = newVal;
		return old;
	}

	public int getXRadius() {
		return xRadius;
	}

	public int setYRadius(int newVal) {
		int old = yRadius;
		yRadius = newVal;
		return old;
	}

	public int getYRadius() {
		return yRadius;
	}
}
