package com.selreza.metagraphics.jdk12;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.ImageObserver;

/**
 * Fill patterns are the indices 0 to 7, and fpNum counts them. Line patterns are 32-bit masks read
 * from the lowest bit, where runs of equal bits become alternating dash and gap lengths. lpSolid,
 * with all bits set, turns dashing off. The orientation fields are implicitly static final, in
 * radians; ortVertical is 3π/2 ≈ 4.712.
 */
public interface MetaGraphicsIF {

	/** number of fill patterns */
	public final static int fpNum             = 8; // do not use to get fp

	/** specify fill pattern of solid */
	public final static int fpSolid           = 0;

	/** specify fill pattern of screen */
	public final static int fpScreen          = 1;

	/** specify fill pattern of horizontal */
	public final static int fpHorizontal      = 2;

	/** specify fill pattern of vertical */
	public final static int fpVertical        = 3;

	/** specify fill pattern of forward diagonal */
	public final static int fpForwardDiagonal = 4;

	/** specify fill pattern of backward diagonal */
	public final static int fpBackwardDiagonal= 5;

	/** specify fill pattern of cross */
	public final static int fpCross           = 6;

	/** specify fill pattern of diagonal cross */
	public final static int fpDiagonalCross   = 7;

	/** specify line pattern of solid */
	public final static int lpSolid           = 0xFFFFFFFF;

	/** specify line pattern of dotted */
	public final static int lpDotted          = 0xAAAAAAAA;

	/** specify line pattern of large dotted */
	public final static int lpLargeDotted     = 0xCCCCCCCC;

	/** specify line pattern of small dashed */
	public final static int lpSmallDashed     = 0xF0F0F0F0;

	/** specify line pattern of medium dashed */
	public final static int lpMediumDashed    = 0xff00ff00;

	/** specify line pattern of large dashed */
	public final static int lpLargeDashed     = 0xffff0000;

	/** specify line pattern of dash dot */
    public final static int lpDashDot         = 0xFAFAFAFA;

	/** specify line pattern of dash dot dot */
    public final static int lpDashDotDot      = 0xF5F5F5F5;

	// U P R I G H T   T E X T   O R I E N T A T I O N   C O N S T A N T S 
	/** orientation of horizontal */
	public double ortHorizontal        = 0.0;

	/** orientation of horizontal reverse */
	public double ortHorizontalReverse = Math.PI;

	/** orientation of vertical */
	public double ortVertical          = 4.71238898038469;

	/** orientation of vertical reverse */
	public double ortVerticalReverse   = (Math.PI/2.0);

	// R E N D E R I N G   F U N C T I O N   S P E C I F I C A T I O N 

	/**
	* set a rendering hint for subsequent rendering
	*/
	void setRenderingHint(RenderingHints.Key hintKey, Object hintValue);

	/**
	* fill the specified Shape with the current paint parameters
	*/
	void fill( Shape shape );

	/**
	* draw the outline of a specified Shape
	* using the current paint parameters
	*/
	void draw( Shape shape );

	/**
	* specify a Composite object to be composed with the
	* destination area before every subsequent fill and draw
	*/
	void setComposite(Composite comp);

	/**
	* get the current Composite object in use
	*/
	Composite getComposite();

	/**
	* specify the line style to be used by subsequent draw
	* and fill operations
	*/
	void setStroke(Stroke s);

	/**
	* get the current Stroke object in use
	*/
	Stroke getStroke();

	/**
	* specify the Paint object to be used by subsequent
	* draw and fill operations
	*/
	void setPaint(Paint paint);

	/**
	* get the current Paint object in use
	*/
	Paint getPaint();

	// D R A W I N G   P A R A M E T E R   S P E C I F I C A T I O N

	/** queries 2D fill pattern in effect */
	int getFillPattern();

	/** 2D set fill pattern to one specified */
	void setFillPattern(int aFillPattern);

	/** queries 2D line pattern in effect */
	int getLinePattern();

	/**
	sets line pattern according to bits of the supplied aLinePattern.
	*/
	void setLinePattern(int aLinePattern);

	/** queries 2D line thickness in effect */
	int getLineThickness();

	/** Specifies a line thickness in # device units */
	void setLineThickness(int aThickness);

	// I M A G E   F U N C T I O N   S P E C I F I C A T I O N

	boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer);

	boolean drawImage (Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer);

	boolean drawImage (Image img, int x, int y, int w, int h, Color bgcolor, ImageObserver observer);
				
	boolean drawImage (Image img, int x, int y, Color bgcolor, ImageObserver observer);

	boolean drawImage (Image img, int x, int y, int w, int h, ImageObserver observer);

	boolean drawImage (Image img, int x, int y,  ImageObserver observer);

	// T E X T   F U N C T I O N   S P E C I F I C A T I O N
		
	/*
	* draw the array of bytes at the specified location
	*/
	void drawBytes(byte[] data, int offset, int length, int x, int y);

	/**
	 * angle is in radians about (x, y). In the 2D wrapper, ortVertical turns text to read top to
	 * bottom and ortVerticalReverse bottom to top.
	 */
	void drawRotatedString(String str, int x, int y, double angle);

	void drawString(String str, int x, int y);

	// P O L Y G O N   F U N C T I O N   S P E C I F I C A T I O N
			
	void fillPolygon(Polygon polygon);
	void drawPolygon(Polygon polygon);
	/**
	 * nPoints entries are taken from each array.
	 */
	void fillPolygon(int[] xPoints, int[] yPoints,int nPoints);
	void drawPolygon(int[] xPoints, int[] yPoints,int nPoints);
	void drawPolyline(int[] xPoints, int[] yPoints,int nPoints);

	// A R C   F U N C T I O N   S P E C I F I C A T I O N

	void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle );

	void drawArc(int x,int y,int width, int height,int startAngle, int arcAngle );

	// O V A L   F U N C T I O N   S P E C I F I C A T I O N

	void fillOval(int x, int y, int width, int height);

	void drawOval(int x, int y, int width, int height);

	// R O U N D E D   R E C T A N G L E   F U N C T I O N   S P E C I F I C A T I O N

	void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

	void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

	// R E C T A N G L E   F U N C T I O N   S P E C I F I C A T I O N

	void clearRect(int x, int y, int width, int height);

	void fillRect(int x, int y, int width, int height);

	void draw3DRect(int x, int y, int width, int height, boolean raised);

	void drawRect(int x, int y, int width, int height);

	// L I N E   F U N C T I O N   S P E C I F I C A T I O N

	void drawLine(int x1, int y1, int x2, int y2);

	// M I S C E L L A N E O U S 

	void copyArea(int x, int y, int width, int height, int dx, int dy);

	void setClip(int x, int y, int width, int height);

	void clipRect(int x, int y, int width, int height);

	Rectangle getClipBounds();
		
	FontMetricsIF getFontMetrics( Font font );

	FontMetricsIF getFontMetrics();

	void setFont(Font aFont);

	Font getFont();

	void setXORMode(Color c1);

	void setPaintMode();

	/**
	 * In the 2D wrapper this is the second color of fill-pattern tiles.
	 */
	void setBackgroundColor(Color newBackgroundColor);

	Color getBackgroundColor();

	/**
	 * In the 2D wrapper this is the first color of fill-pattern tiles.
	 */
	void setColor(Color aColor);

	Color getColor();

	// T R A N S F O R M   F U N C T I O N   S P E C I F I C A T I O N

	void translate(int x, int y);

	void dispose();

	MetaGraphicsIF createHotSpot( Polygon polygon );

	/**
	 * Each created context should be released with dispose.
	 */
	MetaGraphicsIF create();
}
