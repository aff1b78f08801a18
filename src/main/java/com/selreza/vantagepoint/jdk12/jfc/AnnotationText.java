/*
 * Holds one line of annotation text with its color, font and alignment. The font metrics are
 * fetched once, at construction, and supply the line's width, ascent, descent and leading to the
 * layout in Annotation. getWidth caps the measured width at maxWidth. paint shortens over-long
 * text to fit and appends the suffix, then draws it at an angle chosen by the orientation.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.Font;
import com.selreza.metagraphics.jdk12.FontMetricsIF;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;

// Class Text Line for an object of class Annotation

public class AnnotationText implements AnnotationLine {
	String text;
	Color color;
	Font font;
	int alignment;
	int opacity = 255;	// opaque
	Color xorColor = null;
	int maxWidth = Integer.MAX_VALUE;
	String suffix = null;	// attached to trimmed texts, e.g., "..."
	FontMetricsIF fontMetrics;

	public AnnotationText(String iText, Color iColor, Font iFont,
		int iAlignment) {
		text = iText;
		color = iColor;
		font = iFont;
		fontMetrics = VisualViewer.getFontMetricsFactory().getFontMetrics(iFont);
		alignment = iAlignment;
	}	// Constructor

	/**
	 * Set opaqueness of text line
	 * @param n	0-255
	 */
	public void setOpacity(int n) {
		opacity = n;
	}

	public void setXORcolor(Color c) {
		xorColor = c;
	}

	public void setColor(Color iColor) {
		color = iColor;
	}

	public Color getColor() {
		return color;
	}

	public void setMaxWidth(int i) {
		maxWidth = i;
	}

	public void setSuffix(String s) {
		suffix = s;
	}

	/**
	 * Capped so that layout reserves at most maxWidth; null text measures 0.
	 */
	public int getWidth() {
		if (text != null) {
			int i = fontMetrics.stringWidth(text);
			if (i > maxWidth)
				return maxWidth;
			return i;
		}
		return 0;
	}

	public int getAscent() {
		return fontMetrics.getAscent();
	}

	public int getDescent() {
		return fontMetrics.getDescent();
	}

	public int getLeading() {
		return fontMetrics.getLeading();
	}

	public int getAlignment() {
		return alignment;
	}

	public int setAlignment(int newAlignment) {
		int old = alignment;
		alignment = newAlignment;
		return old;
	}

	public void paint(MetaGraphicsIF g, int x, int y, int orientation) {
		if (text != null) {
			String t = text;

			// Trim the text to the maximum width, leaving room for the suffix
			int length = fontMetrics.stringWidth(t);
			int suffixLength =
				suffix == null ? 0 : fontMetrics.stringWidth(suffix);

			// Trimming keeps characters while the running width stays strictly below maxWidth
			// minus the suffix width. With maxWidth 50, a suffix of 10 and 8-pixel characters, 4
			// characters are kept (32, since 40 is not below 40) and the suffix is appended. If no
			// character fits, nothing is drawn.
			if (length >= (maxWidth - suffixLength)) {
				StringBuffer b = new StringBuffer();
				int[] widths = fontMetrics.getWidths();
				int stringLength = 0;
				int i = 0;
				for (; (i < t.length()) &&
					(stringLength + charWidth(widths, t.charAt(i))) <
						(maxWidth - suffixLength); i++) {
					stringLength += charWidth(widths, t.charAt(i));
					b.append(t.charAt(i));
				}
				if (b.length() == 0)
					return;
				if (suffix != null) {
					b.append(suffix);
				}
				t = b.toString();
			}

			g.setColor(color);
			g.setFont(font);

			int opac = opacity << 24;

			// XOR mode is on only for this line; paint mode is restored after drawing.
			if (xorColor != null)
				g.setXORMode(xorColor);

			switch (orientation) {
			case Annotation.oriHorizontal:
				// opacity 255 shifted left by 24 equals 0xff000000, so only full opacity takes the
				// plain drawString path. Any other value draws through drawRotatedString at angle
				// 0.
				if (opac == 0xff000000) {	// fully opaque
					try {
						g.drawString(t, x, y);
					} catch (Exception e) {
						// Fall back to drawing the raw bytes
						byte[] b = t.getBytes();
						g.drawBytes(b, 0, b.length, x, y);
					}
				} else {
					g.drawRotatedString(t, x, y, 0.0);
				}
				break;
			case Annotation.oriHorizontalReverse:
				g.drawRotatedString(t, x, y, Math.PI);
				break;
			case Annotation.oriVertical:
				g.drawRotatedString(t, x, y, 3*Math.PI/2);
				break;
			case Annotation.oriVerticalReverse:
				g.drawRotatedString(t, x, y, Math.PI/2);
				break;
			}

			if (xorColor != null)
				g.setPaintMode();
		}
	}

	private int charWidth(int[] widths, char c) {
		// Characters within the metrics width table use the table; any other character is measured
		// on its own.
		if (c < widths.length)
			return widths[c];
		return fontMetrics.stringWidth(String.valueOf(c));
	}

	public String toString() {
		return text;
	}
}
