/*
 * Holds the display state of one observation: color, label color, size and the selected, editable
 * and labeled flags. Instance fields take the public static defaults at construction, so changing
 * a default affects only Status objects created afterwards.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Color;
import java.io.Serializable;

public class Status implements Serializable {
    public static Color itsDefaultColor = Color.black;
    public static Color itsDefaultLabelColor = Color.black;
    public static int itsDefaultSize = 100;
    public static boolean itsDefaultSelected = true;
    public static boolean itsDefaultEditable = true;
    public static boolean itsDefaultLabeled = false;

    public Color color = itsDefaultColor;
    public Color labelColor = itsDefaultLabelColor;
    public int size = itsDefaultSize;
    public boolean selected = itsDefaultSelected;
    public boolean editable = itsDefaultEditable;
    public boolean labeled = itsDefaultLabeled;

    public Status() {}

    /**
     * A null color, or the very same Color object as the current default, becomes the default; any
     * other color is rebuilt from its red, green and blue, so the copy is opaque and not shared.
     */
    public Status(Status anotherStatus) {
        this.selected = anotherStatus.selected;
        this.editable = anotherStatus.editable;
	this.labeled = anotherStatus.labeled;
        this.size = anotherStatus.size;
        if (anotherStatus.color == null ||
            anotherStatus.color == itsDefaultColor) {
            this.color = itsDefaultColor;
        } else {
            this.color = new Color(anotherStatus.color.getRed(),
                                   anotherStatus.color.getGreen(),
                                   anotherStatus.color.getBlue());
        }
        if (anotherStatus.labelColor == null ||
            anotherStatus.labelColor == itsDefaultLabelColor) {
            this.labelColor = itsDefaultLabelColor;
        } else {
            this.labelColor = new Color(anotherStatus.labelColor.getRed(),
                                        anotherStatus.labelColor.getGreen(),
                                        anotherStatus.labelColor.getBlue());
        }
    }

    /**
     * Uses the current default label color.
     */
    public Status(boolean selected, boolean editable,
		  boolean labeled, int size, Color color) {
	this(selected,editable,labeled,size,color,itsDefaultLabelColor);
    }

    public Status(boolean selected, boolean editable, boolean labeled,  
                  int size, Color color, Color labelColor) {
        this.editable = editable;
        this.selected = selected;
	this.labeled = labeled;
        this.size = size;
        // Null colors fall back to the static defaults, so neither color field ends up null here.
        if (color == null) {
            this.color = itsDefaultColor;
        } else {
            this.color = color;
        }
        if (labelColor == null) {
            this.labelColor = itsDefaultLabelColor;
        } else {
            this.labelColor = labelColor;
        }
    }
}
