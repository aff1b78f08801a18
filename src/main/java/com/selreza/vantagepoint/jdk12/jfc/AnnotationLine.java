package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;

// Interface for lines of text in an object of class Annotation

public interface AnnotationLine {
	/**
	 * Annotation stacks lines by ascent plus descent plus leading, and uses the width for
	 * alignment.
	 */
	int getWidth();
	int getAscent();
	int getDescent();
	int getLeading();
	int getAlignment();
	int setAlignment(int align);
	void setColor(Color cor);
	Color getColor();
	void paint(MetaGraphicsIF g, int x, int y, int orientation);
}
