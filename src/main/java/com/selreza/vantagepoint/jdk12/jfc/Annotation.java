/*
 * Builds a text annotation for a DataViewer and draws it: text is split into AnnotationText lines
 * held in lines, measured to size a box, placed around an anchor point and painted line by line.
 * drawAnnotation takes the anchor, the spacing and the alignment each from either the auto
 * position (set through setAutoPosition) or the manual position, as three options decide. It then
 * filters by frame number, offsets the box, records its bounds and hands groups of lines to
 * drawLines. Option, parameter and color indices above the ImageBox ranges live in local arrays;
 * lower ones go to the superclass. Most setters end by asking the viewer to redraw with
 * iboiDrawAnnotation.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.Font;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Annotation extends ImageBox {
	String text = null;
	/**
	 * AnnotationLine objects in drawing order; setText replaces the contents, and the add methods
	 * append to it.
	 */
	Vector lines = new Vector();
	String fontFamily = VisualViewer.defaultFontNames[2];
	int fontSize = 12;
	int fontStyle = 0;
	private AnnotationPosition autoPosition = null;
	private AnnotationPosition manualPosition = new AnnotationPosition();
	/**
	 * Copied in by setIndices; giving non-null indices switches the three auto options on.
	 */
	int[] indices = new int[2];
	public static final int laliLeft = 1;
	public static final int laliRight = 2;
	public static final int laliCenter = 3;
	/**
	 * Starts as laliCenter and is applied to the lines that setText builds.
	 */
	int lineAlignment = 3;
	public static final int oriHorizontal = 0;
	public static final int oriHorizontalReverse = 1;
	public static final int oriVertical = 2;
	public static final int oriVerticalReverse = 3;
	/**
	 * Local parameters are indices 4 to 8, stored at parameters2[i - 4]; lower indices belong to
	 * ImageBox.
	 */
	static final int parameterOffset = 4;
	int orientation = 0;
	public static int ibpiWidth = parameterOffset;
	public static int ibpiHeight = parameterOffset + 1;
	public static int ibpiFirstFrame = parameterOffset + 2;
	public static int ibpiLastFrame = parameterOffset + 3;
	public static int ibpiLoopFrame = parameterOffset + 4;
	static int parameterCount2 = parameterOffset + 5;
	/**
	 * Last frame and loop frame start at Integer.MAX_VALUE, so by default every frame from 0
	 * upward passes the frame test in drawAnnotation.
	 */
	final int[] parameters2 = {
		0,  // Width
		0,  // Height
		0,  // First frame
		Integer.MAX_VALUE,  // Last frame
		Integer.MAX_VALUE,  // Loop frame
	};
	/**
	 * Local options are indices 8 to 13, stored at options2[i - 8]; a new option needs a constant,
	 * a slot in options2, and must stay below optionCount2.
	 */
	public static final int iboiDrawAnnotation = 8;
	public static final int iboiAutoPosition = iboiDrawAnnotation + 1;
	public static final int iboiAutoSpacing = iboiDrawAnnotation + 2;
	public static final int iboiAutoAlignment = iboiDrawAnnotation + 3;
	public static final int iboiAutoCalcSize = iboiDrawAnnotation + 4;
	public static final int iboiLoop = iboiDrawAnnotation + 5;
	static final int optionCount2 = iboiLoop + 1;
	final boolean[] options2 = {
		true, // iboiDrawAnnotation
		true, // iboiAutoPosition
		true, // iboiAutoSpacing
		true, // iboiAutoAlignment
		true, // iboiAutoCalcSize
		false, // iboiLoop
	};
	/**
	 * Only color index 5 is local, held at colors2[0]; setColor also pushes it onto the existing
	 * lines.
	 */
	public static int ibcoiTextColor = 5;
	static int colorCount2 = ibcoiTextColor + 1;
	Color[] colors2 = {
		Color.black,
	};
	/**
	 * Number of lines stacked per column; Integer.MAX_VALUE keeps every line in one column. With a
	 * group size of 2, five lines are drawn as three columns of 2, 2 and 1 lines.
	 */
	int lineGroupSize = Integer.MAX_VALUE;
	/**
	 * Whether the viewer's last paint drew this annotation; a press hits it only then, as the
	 * bounds stay from its last draw.
	 */
	boolean drawn = false;

	/*
	 * Public constructors
	 */
	public Annotation(DataViewer v) {
		// ImageBox option 0 is switched on, and that option decides whether drawAnnotation calls
		// drawBox.
		super(v, new Color(150,150,150));
		setOption(0, true);
	}

	public Annotation(DataViewer v, String t) {
		this(v);
		setText(t);
	}

	public Annotation(DataViewer v, int[] index, String t) {
		this(v);
		setText(t);
		setIndices(index);
	}

	public Annotation(DataViewer v, AnnotationPosition pos, String t) {
		this(v);
		setText(t);
		// setManualPosition switches the three auto options off, so the annotation is placed at
		// pos.
		setManualPosition(pos);
	}

	public Annotation(DataViewer v, String family, int s, int size, Color c) {
		this(v);
		setFontFamily(family);
		setFontStyle(s);
		setFontSize(size);
		setColor(ibcoiTextColor, c);
		// With option 0 off, drawAnnotation draws no box behind the text.
		setOption(0, false);
	}

	// Update Viewer using type of update appropriate to this class
	protected void updateViewer() {
		if (viewer != null)
			viewer.updateViewer(iboiDrawAnnotation);
	}

	//-------------------------------------------------------------------------
	boolean drawAnnotation(MetaGraphicsIF g, int shiftX, int shiftY, int n,
		Component used) {
		// Returns true only when something was drawn; a false return leaves drawn and the stored
		// bounds as they were. n is the frame number, tested against the first-frame and
		// last-frame parameters.
		if (getOption(iboiDrawAnnotation) == false)
			return false;

		int x = 0, y = 0, alignment = 0;

		// Anchor, spacing and alignment are each chosen on their own, so an auto anchor can be
		// mixed with a manual alignment. Whichever source an option selects must be non-null, or
		// nothing is drawn.
		if (getOption(iboiAutoPosition) == true) {
			if (autoPosition == null)
				return false;
			x = autoPosition.x;
			y = autoPosition.y;
		} else {
			if (manualPosition == null)
				return false;
			x = manualPosition.x;
			y = manualPosition.y;
		}

		int xr = 0, yr = 0;
		if (getOption(iboiAutoSpacing) == true) {
			if (autoPosition == null)
				return false;
			xr = autoPosition.xRadius;
			yr = autoPosition.yRadius;
		} else {
			if (manualPosition == null)
				return false;
			xr = manualPosition.xRadius;
			yr = manualPosition.yRadius;
		}

		if (getOption(iboiAutoAlignment) == true) {
			if (autoPosition == null)
				return false;
			alignment = autoPosition.alignment;
		} else {
			if (manualPosition == null)
				return false;
			alignment = manualPosition.alignment;
		}

		if (getOption(iboiLoop) == true) {
			// With looping, frames repeat: a loop frame of 10 turns frame 23 into 3 before the
			// range test.
			n %= getParameter(ibpiLoopFrame);
		}
		if (n < getParameter(ibpiFirstFrame))
			return false;
		if (n > getParameter(ibpiLastFrame))
			return false;

		int localWidth = 0, localHeight = 0;
		// The measured size is used only while text is non-null; otherwise the width and height
		// parameters size the box.
		if (text != null && getOption(iboiAutoCalcSize) == true) {
			localWidth = getWidth();
			localHeight = getHeight();
		} else {
			localWidth = getParameter(ibpiWidth);
			localHeight = getParameter(ibpiHeight);
		}

		// horizontal alignment bits
		switch (alignment & 0x03) {
			case 0x01:
				x -= (xr + localWidth);
				break;
			case 0x02:
				x += xr;
				break;
			default:
				x -= localWidth/2;
				break;
		}
		// vertical alignment bits
		switch (alignment & 0x0c) {
			case 0x04:
				y += yr;
				break;
			case 0x08:
				y -= (yr + localHeight);
				break;
			default:
				y -= localHeight/2;
				break;
		}

		if (getOption(0) == true)
			drawBox(g, x, y, localWidth, localHeight, n, used);

		Rectangle rect = new Rectangle(x, y, localWidth, localHeight);
		// The bounds are recorded even without a box, so containsPoint hits the text.
		drawn = true;
		left = x;
		top = y;
		right = x + localWidth;
		bottom = y + localHeight;

		int lowLine;
		int highLine;
		int x2 = 0;
		// Each group of lineGroupSize lines forms a column, and x2 moves the next column across by
		// the widest line of the column just drawn. With the default group size the loop runs
		// once.
		for (lowLine = 0; lowLine < lines.size(); lowLine += lineGroupSize) {
			highLine = lowLine + lineGroupSize - 1;
			drawLines(g, rect, x2, lowLine, highLine);
			x2 += maxLineWidth(lowLine, highLine);
		}
		return true;
	}

	/**
	 * Paints lines l1 through l2 inclusive inside rect. x2 and y2 track the running position along
	 * the stack, and each orientation zeroes the metric pair of the other axis, so one update step
	 * at the end of the loop serves all four orientations.
	 */
	void drawLines(MetaGraphicsIF g, Rectangle rect, int shift, int l1, int l2) {
		// bounding box for line stack
		int x = rect.x;
		int y = rect.y;
		int width = rect.width;
		int height = rect.height;

		int x2 = 0;
		int y2 = 0;
		int ascent2 = 0;
		int descent2 = 0;
		int verticalAscent2 = 0;
		int verticalDescent2 = 0;

		int ori = getOrientation();

		// Transform bounding box coordinates and perpendicular line stack
		// to line stack (or vertical) coordinates
		switch (ori) {
			case oriHorizontal:
				y2 = getInsets().top;
				x2 = 0;
				verticalAscent2 = 0;
				verticalDescent2 = 0;
				x += shift;
				break;
			case oriHorizontalReverse:
				y2 = height - getInsets().bottom;
				x2 = 0;
				verticalAscent2 = 0;
				verticalDescent2 = 0;
				x -= shift;
				break;
			case oriVertical:
				x2 = getInsets().left;
				y2 = 0;
				ascent2 = 0;
				descent2 = 0;
				y -= shift;
				break;
			case oriVerticalReverse:
				x2 = width - getInsets().right;
				y2 = shift;
				ascent2 = 0;
				descent2 = 0;
				y += shift;
				break;
			default:
				break;
		}

		// local copy of line list to ensure proper handling
		Vector linesCopy = (Vector) lines.clone();

		for (int i = l1; (i < linesCopy.size()) && (i <= l2); i++) {
			AnnotationLine al = (AnnotationLine)linesCopy.elementAt(i);

			// The reversed orientations negate the metrics, so the stack grows back toward its
			// starting edge instead of away from it.
			switch (ori) {
				case oriHorizontal:
					ascent2 = al.getAscent();
					descent2 = al.getDescent() + al.getLeading();
					break;
				case oriHorizontalReverse:
					ascent2 = -al.getAscent();
					descent2 = -al.getDescent() - al.getLeading();
					break;
				case oriVertical:
					verticalAscent2 = al.getAscent();
					verticalDescent2 = al.getDescent() + al.getLeading();
					break;
				case oriVerticalReverse:
					verticalAscent2 = -al.getAscent();
					verticalDescent2 = -al.getDescent() - al.getLeading();
					break;
				default:
					break;
			}

			// Baseline equals the running position plus the ascent. E.g. horizontal, top inset 2,
			// ascent 10, descent 3 and leading 1 give a first baseline at y 12; the next line
			// starts at 16, so its baseline is at 26.
			int xBaseLine = x2 + verticalAscent2;
			int yBaseLine = y2 + ascent2;

			switch (ori) {
				case oriHorizontal:
					// Across the stack each line is placed by its own alignment; e.g. width 100
					// and line width 40 centered give x 30. Any alignment other than the three
					// lali values keeps the value computed above.
					switch (al.getAlignment()) {
						case laliLeft:
							xBaseLine = getInsets().left;
							break;
						case laliRight:
							xBaseLine = width - getInsets().right - al.getWidth();
							break;
						case laliCenter:
							xBaseLine = (width - al.getWidth())/2;
							break;
					}
					break;
				case oriHorizontalReverse:
					switch (al.getAlignment()) {
						case laliLeft:
							xBaseLine = width - getInsets().right;
							break;
						case laliRight:
							xBaseLine = getInsets().left + al.getWidth();
							break;
						case laliCenter:
							xBaseLine = (width + al.getWidth())/2;
							break;
					}
					break;
				case oriVertical:
					switch (al.getAlignment()) {
						case laliLeft:
							yBaseLine = height - getInsets().bottom;
							break;
						case laliRight:
							yBaseLine = getInsets().top + al.getWidth();
							break;
						case laliCenter:
							yBaseLine = (height + al.getWidth())/2;
							break;
					}
					break;
				case oriVerticalReverse:
					switch (al.getAlignment()) {
						case laliLeft:
							yBaseLine = getInsets().bottom;
							break;
						case laliRight:
							yBaseLine = height - getInsets().top - al.getWidth();
							break;
						case laliCenter:
							yBaseLine = (height - al.getWidth())/2;
							break;
					}
					break;
				default:
					break;
			}

			// The baseline is relative to rect, so the rect origin (with its shift) is added here.
			al.paint(g, x + xBaseLine, y + yBaseLine, ori);

			// Advances past this line's descent and leading; in the reversed cases these are
			// negative and move the position backward.
			x2 = xBaseLine + verticalDescent2;
			y2 = yBaseLine + descent2;
		}
	}

	//-------------------------------------------------------------------------
	public void paint(MetaGraphicsIF g, Rectangle rect, Rectangle clip) {
		// Draws the annotation centered on rect. The three auto options are cleared directly in
		// options2, which sends no viewer update. Frame 0 is used, so the first-frame parameter
		// must not exceed 0 for anything to appear.
		if (getOption(iboiDrawAnnotation) == false)
			return;
		options2[iboiAutoPosition - iboiDrawAnnotation] = false;
		options2[iboiAutoSpacing - iboiDrawAnnotation] = false;
		options2[iboiAutoAlignment - iboiDrawAnnotation] = false;
		// Without auto sizing the box takes rect's size; with it, the text measurement decides the
		// size.
		if (getOption(iboiAutoCalcSize) == false) {
			parameters2[ibpiWidth - parameterOffset] = rect.width;
			parameters2[ibpiHeight - parameterOffset] = rect.height;
		}
		if (manualPosition == null)
			manualPosition = new AnnotationPosition();
		// The anchor is rect's center; with a centered alignment, such as the default 15, the box
		// sits centered there.
		manualPosition.x = rect.x + rect.width/2;
		manualPosition.y = rect.y + rect.height/2;
		drawAnnotation(g, 0, 0, 0, null);
	}

	/*************************************************************************
	 * Position	def'ns.
	 *
	 *************************************************************************/
	AnnotationPosition setAutoPosition(AnnotationPosition pos) {
		// Returns the previous auto position; unlike setManualPosition it changes no options and
		// sends no viewer update.
		AnnotationPosition old = autoPosition;
		autoPosition = pos;
		return old;
	}

	AnnotationPosition getAutoPosition() {
		return autoPosition;
	}

	public AnnotationPosition setManualPosition(AnnotationPosition pos) {
		AnnotationPosition old = manualPosition;
		manualPosition = pos;
		// A non-null position takes over placement, spacing and alignment. Null only clears the
		// field, so the call from setIndices does not switch the auto options back off.
		if (pos != null) {
			setIndices(null);
			setOption(iboiAutoPosition, false);
			setOption(iboiAutoSpacing, false);
			setOption(iboiAutoAlignment, false);
			if (viewer != null)
				viewer.updateViewer(iboiDrawAnnotation);
		}
		return old;
	}

	public AnnotationPosition getManualPosition() {
		return manualPosition;
	}

	public int getWidth() {
		return calcWidth(lineGroupSize);
	}

	public int getHeight() {
		return calcHeight(lineGroupSize);
	}

	/**
	 * Width and height include the insets and follow the orientation: vertical text swaps the row
	 * and column sums between the two axes.
	 */
	int calcWidth(int maxLineCount) {
		int width = 0;

		switch (getOrientation()) {
			case oriHorizontal:
			case oriHorizontalReverse:
				width = sumColumnWidths(maxLineCount);
				break;
			case oriVertical:
			case oriVerticalReverse:
				width = sumRowHeights(maxLineCount);
				break;
		}

		width += getInsets().left + getInsets().right;

		return width;
	}

	int calcHeight(int maxLineCount) {
		int height = 0;

		switch (getOrientation()) {
			case oriHorizontal:
			case oriHorizontalReverse:
				height = sumRowHeights(maxLineCount);
				break;
			case oriVertical:
			case oriVerticalReverse:
				height = sumColumnWidths(maxLineCount);
				break;
		}

		height += getInsets().top + getInsets().bottom;

		return height;
	}

	/**
	 * Sums the widest line of each group of maxLineCount lines. Widths 30, 50 and 20 with groups
	 * of 2 give 50 + 20 = 70. A trailing partial group is added after the loop, and no lines gives
	 * 0.
	 */
	int sumColumnWidths(int maxLineCount) {
		int maxDimension = Integer.MIN_VALUE;
		int dimension = 0;

		// local copy of line list to ensure proper handling
		Vector linesCopy = (Vector) lines.clone();

		for (int i = 0; i < linesCopy.size(); i++) {
			AnnotationLine al = (AnnotationLine)linesCopy.elementAt(i);
			int oppositeDimension = al.getWidth();
			if (oppositeDimension > maxDimension)
				maxDimension = oppositeDimension;
			if ((i + 1) % maxLineCount == 0) {
				dimension += maxDimension;
				maxDimension = Integer.MIN_VALUE;
			}
		}
		if (maxDimension != Integer.MIN_VALUE)
			dimension += maxDimension;

		return dimension;
	}

	/**
	 * Returns the widest line among l1 through l2 inclusive; an empty range gives
	 * Integer.MIN_VALUE.
	 */
	int maxLineWidth(int l1, int l2) {
		int maxDimension = Integer.MIN_VALUE;

		// local copy of line Vector for proper synchronization
		Vector linesCopy = (Vector) lines.clone();

		for (int i = l1; i < linesCopy.size() && i <= l2; i++) {
			AnnotationLine al = (AnnotationLine)linesCopy.elementAt(i);
			int oppositeDimension = al.getWidth();
			if (oppositeDimension > maxDimension)
				maxDimension = oppositeDimension;
		}

		return maxDimension;
	}

	/**
	 * Returns the height of the tallest group: ascent plus descent for each line, with leading
	 * added after every line that does not close a full group. Two lines with ascent 10, descent 3
	 * and leading 2 in one group give 15 + 15 = 30; no lines gives 0.
	 */
	int sumRowHeights(int maxLineCount) {
		int depth = 0;
		int dimension = 0;
		int maxDimension = Integer.MIN_VALUE;

		// local copy of line list
		Vector linesCopy = (Vector) lines.clone();

		for (int i = 0; i < linesCopy.size(); i++) {
			AnnotationLine al = (AnnotationLine)linesCopy.elementAt(i);
			depth += al.getAscent() + al.getDescent();
			if ((i + 1) % maxLineCount == 0) {
				if (depth > maxDimension)
					maxDimension = depth;
				depth = 0;
			} else {
				depth += al.getLeading();
			}
		}

		if (depth > maxDimension)
			maxDimension = depth;

		return maxDimension;
	}

	//-------------------------------------------------------------------------
	boolean isBoundaryFrame(int n) {
		// True on the first frame, when the annotation starts to show, and on the frame right
		// after the last frame, when it stops. The loop reduction matches the one in
		// drawAnnotation.
		int n2;
		if (getOption(iboiLoop) == true) {
			n2 = n % getParameter(ibpiLoopFrame);
		} else {
			n2 = n;
		}
		if (n2 == getParameter(ibpiFirstFrame))
			return true;
		if (n2 == getParameter(ibpiLastFrame) + 1)
			return true;
		return false;
	}

	//-------------------------------------------------------------------------
	/**
	 * Helper route for creating a font for the text member.
	 */
	final Font createFont() {
		return GraphicsUtils.getCachedFont(fontFamily,
				fontStyle, fontSize);
	}

	//-------------------------------------------------------------------------
	/*************************************************************************
	 * Basic	font attribute	update routes
	 *
	 *************************************************************************/
	public final String setFontFamily(int newFam) {
		String old = fontFamily;
		// Picks one of the first five default font names; any other index throws before any state
		// changes.
		if (newFam < 0 || newFam >= 5)
			throw new IllegalArgumentException(
				"Annotation::SetFontFamily::" + " 'newfam' is out of range");
		fontFamily = VisualViewer.defaultFontNames[newFam];
		// Every font setter rebuilds the lines through resetText so they use the new font; lines
		// added directly are dropped by the rebuild.
		resetText();
		return old;
	}

	public final String setFontFamily(String newFam) {
		String old = fontFamily;
		fontFamily = newFam;
		resetText();
		return old;
	}

	public final String getFontFamily() {
		return fontFamily;
	}

	public final int setFontSize(int newSize) {
		int old = fontSize;
		fontSize = newSize;
		resetText();
		return old;
	}

	public final int getFontSize() {
		return fontSize;
	}

	public final int setFontStyle(int newSty) {
		int old = fontStyle;
		fontStyle = newSty;
		resetText();
		return old;
	}

	public final int getFontStyle() {
		return fontStyle;
	}

	//-------------------------------------------------------------------------
	/*************************************************************************
	 * Option management routines
	 *
	 *************************************************************************/
	int getOptionCount() {
		return optionCount2;
	}

	public final boolean setOption(int iOption, boolean iValue) {
		// Options 8 to 13 are stored here and trigger a viewer update; anything else, option 0
		// included, goes to ImageBox.
		if (iOption >= iboiDrawAnnotation) {
			if (iOption < optionCount2) {
				boolean old = options2[iOption - iboiDrawAnnotation];
				options2[iOption - iboiDrawAnnotation] = iValue;
				if (viewer != null) {
					viewer.updateViewer(iboiDrawAnnotation);
				}
				return old;
			}
		}
		return super.setOption(iOption, iValue);
	}

	public final boolean getOption(int iOption) {
		if (iOption >= iboiDrawAnnotation) {
			if (iOption < optionCount2)
				return options2[iOption - iboiDrawAnnotation];
		}
		return super.getOption(iOption);
	}

	//-------------------------------------------------------------------------
	/*************************************************************************
	 * Parameter management routines
	 *
	 *************************************************************************/
	int getParameterCount() {
		return parameterCount2;
	}

	public final int setParameter(int iParameter, int iValue) {
		// Parameters 4 to 8 live in parameters2, and a change requests a redraw; e.g.
		// ibpiLastFrame (7) is parameters2[3].
		if (iParameter >= parameterOffset) {
			if (iParameter < parameterCount2) {
				int old = parameters2[iParameter - parameterOffset];
				parameters2[iParameter - parameterOffset] = iValue;
				if (viewer != null) {
					viewer.updateViewer(iboiDrawAnnotation);
				}
				return old;
			}
		}
		return super.setParameter(iParameter, iValue);
	}

	public final int getParameter(int iParameter) {
		if (iParameter >= parameterOffset) {
			if (iParameter < parameterCount2)
				return parameters2[iParameter - parameterOffset];
		}
		return super.getParameter(iParameter);
	}

	//-------------------------------------------------------------------------
	/*************************************************************************
	 * Color management routines
	 *
	 *************************************************************************/
	int getColorCount() {
		return colorCount2;
	}

	public final Color setColor(int iWhich, Color iColor) {
		// Only index 5 is local. Changing the text color also recolors every existing line in
		// place, without rebuilding them.
		if (iWhich >= ibcoiTextColor) {
			if (iWhich < colorCount2) {
				Color old = colors2[iWhich - ibcoiTextColor];
				colors2[iWhich - ibcoiTextColor] = iColor;
				if (iWhich == ibcoiTextColor) {
					Enumeration e = lines.elements();
					while (e.hasMoreElements()) {
						AnnotationLine al = (AnnotationLine) e.nextElement();
						al.setColor(iColor);
					}
				}
				if (viewer != null) {
					viewer.updateViewer(iboiDrawAnnotation);
				}
				return old;
			}
		}
		return super.setColor(iWhich, iColor);
	}

	public final Color getColor(int iWhich) {
		if (iWhich >= ibcoiTextColor) {
			if (iWhich < colorCount2)
				return colors2[iWhich - ibcoiTextColor];
		}
		return super.getColor(iWhich);
	}

	//-------------------------------------------------------------------------
	/*************************************************************************
	 * Simple	enumeration	set/get routines
	 *
	 *************************************************************************/
	public int setLineAlignment(int newAlign) {
		int i = lineAlignment;
		lineAlignment = newAlign;
		// Each line keeps its own alignment, so the new value reaches the lines only through the
		// rebuild in resetText.
		resetText();
		if (viewer != null) {
			viewer.updateViewer(iboiDrawAnnotation);
		}
		return i;
	}

	public int getLineAlignment() {
		return lineAlignment;
	}

	/**
	 * Orientation is read again at the next draw, and sizes are measured then, so nothing is
	 * rebuilt here.
	 */
	public int setOrientation(int i) {
		int old = orientation;
		orientation = i;
		if (viewer != null) {
			viewer.updateViewer(iboiDrawAnnotation);
		}
		return old;
	}

	public int getOrientation() {
		return orientation;
	}

	//-------------------------------------------------------------------------
	/*************************************************************************
	 * Auxiliary	routines
	 *
	 *************************************************************************/
	public int[] setIndices(int[] newIndices) {
		int[] old = indices;
		// Non-null indices are copied, the manual position is cleared and the three auto options
		// are switched on. A null argument changes nothing and returns the current indices.
		if (newIndices != null) {
			indices = ArrayCopies.cloneIntArray(newIndices);
			setManualPosition(null);
			setOption(iboiAutoPosition, true);
			setOption(iboiAutoSpacing, true);
			setOption(iboiAutoAlignment, true);
			if (viewer != null) {
				viewer.updateViewer(iboiDrawAnnotation);
			}
		}
		return old;
	}

	public int[] getIndices() {
		return indices;
	}

	//-------------------------------------------------------------------------
	/*************************************************************************
	 * Content	attribute-related routines
	 *
	 *************************************************************************/
	public String setText(String newtext) {
		// Uses the current font, text color and line alignment, and splits the text at newlines.
		return setText(newtext, true, createFont(), getColor(ibcoiTextColor),
			getLineAlignment());
	}

	public String setText(String newtext, boolean lineBreaks, Font fon, Color cor,
		int alignment) {
		String oldText = text;
		text = newtext;
		// Replaces every line, including any added with addAnnotationLines or addAnnotationLine.
		lines.removeAllElements();
		addText(newtext, lineBreaks, fon, cor, alignment);
		return oldText;
	}	// setText

	/**
	 * Reload text element using the currently active attributes.
	 * Used for attribute change operations.
	 */
	public void resetText() {
		setText(text);
	}

	public void addText(String newtext, boolean lineBreaks, Font fon, Color cor,
		int alignment) {
		if (newtext != null) {
			if (lineBreaks) {
				StringTokenizer	s;
				// StringTokenizer skips empty tokens, so a\n\nb yields two lines and blank lines
				// are dropped.
				s = new StringTokenizer(newtext, "\n");
				while (s.hasMoreTokens()) {
					String line = s.nextToken();
					AnnotationText tl = new AnnotationText(line, cor, fon, alignment);
					lines.addElement(tl);
				}
			} else {
				// Without line breaks the whole string, newlines included, becomes one line.
				AnnotationText tl = new AnnotationText(newtext, cor, fon, alignment);
				lines.addElement(tl);
			}
		}
		if (viewer != null) {
			viewer.updateViewer(iboiDrawAnnotation);
		}
	}

	/**
	 * Add pre-constructed AnnotationLine objects to the line queue.
	 */
	public void addAnnotationLines(AnnotationLine newLas) {
		// Appends without changing text, so auto sizing still depends on text being non-null.
		lines.addElement(newLas);
		if (viewer != null) {
			viewer.updateViewer(iboiDrawAnnotation);
		}
	}

	/*
	 * Add the AnnotationLine objects of a Vector to the lines queue.
	 */
	public void addAnnotationLine(Vector moreLines) {
		Enumeration e = moreLines.elements();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			// Elements that are not AnnotationLine are skipped without notice.
			if (o instanceof AnnotationLine) {
				lines.addElement(o);
			}
		}
		if (viewer != null) {
			viewer.updateViewer(iboiDrawAnnotation);
		}
	}

	public void removeAllLines() {
		lines.removeAllElements();
		if (viewer != null) {
			viewer.updateViewer(iboiDrawAnnotation);
		}
	}

	/**
	 * Returns the text last set with setText.
	 */
	public String getText() {
		return text;
	}
}
