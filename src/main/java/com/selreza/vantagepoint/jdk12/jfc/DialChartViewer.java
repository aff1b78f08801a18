package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
A viewer that draws each observation as a dial, with one pointer for
each selected variable.
@see #setDataSet
@see #setHold

@see GraphViewer

*/

public class DialChartViewer extends TransposeGraphViewer {


/*
				  ----  Color indices  ----
*/

/**
index for getColor and setColor methods:
collar around dial
*/
public static final int coiDialColor = 16;
/**
index for getColor and setColor methods:
small tick marks around perimeter.
*/
public static final int coiTickColor = 17;
/**
index for getColor and setColor methods:
text of dial label
*/
public static final int coiDialLabelColor = 18;

/**
index for getColor and setColor methods:
arrow outline (when displayed).
*/
public static final int coiArrowOutlineColor = 19;

/**
index for getColor and setColor methods:
Tick label color
*/
public static final int coiTickLabelColor = 20;


/**
count of all items displayed.
*/
static final int colorCount = coiTickLabelColor+1;

/**
array of all item colors. Used in getColor and setColor methods
*/
private Color[] dialColors = {Color.black, Color.green, Color.black,
	Color.black, Color.black};

/*
				  ----  Font indices  ----
*/

/**
field index of tick label font item for getFont and setFont methods.
*/
public static final int fiTickLabelFont = 7;

/**
field index of dial label font item for getFont and setFont methods.
*/
public static final int fiDialLabelFont = 8;

/**
count of all fonts.
*/
static final int fontCount = fiDialLabelFont+1;

/**
array of all item fontNames. Used in getFont and setFont methods.
*/
private String[] fontNames = {"Times-Roman", "Times-Roman"};

/**
array of all item fontStyles. Used in getFont and setFont methods.
*/
private int[] fontStyles = {0, 2};

/**
array of all item fontSizes. Used in getFont and setFont methods.
*/
private int[] fontSizes = {10, 15};

/**
array of font spacing values.
*/
private int[] fontSpacings = {0, 18};


/*
				  ----  Integer box indices  ----
*/

/**
field index of background box for dial surface.
*/
public static final int ibiDialBox = 10;

/**
field index of background box for dial label.
*/
public static final int ibiDialLabelBox = 11;

/**
count of all boxes.
*/
static final int boxCount= ibiDialLabelBox+1;

/**
array of all item imageBoxes. Used in getImageBox.
*/
private ImageBox[] imageBoxes = {
	new ImageBox(this, new Color(150, 150, 150)),
	new ImageBox(this, new Color(150, 150, 150))};


/*
				 --- Integer parameters ----
*/

/**
Field index of the offset angle added to the dial positions, in degrees.
*/
public static final int piOffsetAngle = 10;

/**
Field index of start position fo dial in degrees.
*/
public static final int piStartPosition = 11;

/**
Field index of end position fo dial in degrees.
*/
public static final int piEndPosition = 12;

/**
Field index of dial border thickness.
*/
public static final int piDialThickness = 13;

/**
Field index of Arrow shaft size.
*/
public static final int piShaftThickness = 14;

/**
Field index of Arrow pointer angle (degrees).
*/
public static final int piArrowPointAngle = 15;

/**
Field index of Arrow pointer length (percent).
*/
public static final int piArrowPointLength = 16;

/**
Field index of Arrow wing sharpness.
*/
public static final int piArrowWingSharpness = 17;

/**
count of all parameter used by the viewer. Used in getParameter and setParameter
methods.
*/
static final int parameterCount = piArrowWingSharpness + 1;

/**
array of all item parameters. Used in getParameter and setParameter
methods.
*/
private int[] dialAngles = {0, 90, 270, 5, 40, 45, 20, 20};


/*
				 --- Option3 Indices ----
*/

/**
Option index for drawing Tick Labels.  The default for this option is
true.
*/
public static final int oiDrawTickLabels = 69;

/**
Option index for drawing the dial labels. The default for this option
is false.
*/
public static final int oiDrawDialLabels = 70;

/**
count of all options used by the viewer. Used in getOption and setOptionValue methods.
*/
static final int optionCount3 = oiDrawDialLabels+1;

/**
Data structure to hold the option values.  Indexed by the option index, and
is initialized to the option index defaults.
*/
private boolean[] optionValues = {true, false};


/*
			 --- Private data arrays ----
*/

/**
 * Data structure holding angle positions in degrees for each point.
 */
private double[][] sweepAngles = null;

/**
 * Point location information for each data point is stored in this array.
 * [i] is the observation number and [j] the variable
*/
private TwoDimPoint[][] points = null;

/**
 * each dial face is used to store its center position.  [i] is the observation number.
*/
private TwoDimPoint[] centers = null;

/**
The dimensions of a single dial face.
*/
private Dimension cellSize;

/**
The bounds on the dial itself.
*/
private Rectangle dialBounds;

/**
The left and right padding required for the value labels.
*/
private int labelMargin;

/**
The height of the top margin
*/
private int topMargin;

/**
the padding around the dial.
*/
private int padding;



/**
Array of axis limits and delta for each observation.
[observation][min | max | delta]
*/
private double[][] ranges;

/**
User-set min and max.  These are set for all variables. Min = [0] max = [1].
*/
private double[] userRange = {0.0, 1.1};

/**
The starting angle for creating dial values.  In degrees.
*/
private double startAngle;

/**
A vector of object arrays, each holding a double array and a color.  the double
array is the start and end range for that colored area, while the color
is color to draw over the area.
*/
private Vector coloredAreas = new Vector();


/*
				 --- Private data ----
*/

/**
A vector of ChartObject objects used by the chart, one for each
selectable pointer.  The objects are recreated when buildSelectAreas
is called.
*/
private Vector chartObjects;

/**
The area for drawing the dials.
*/
private Rectangle layoutBounds;



/**
A polygon for drawing arrow points.
*/
private Polygon arrowPolygon;


/**
Creates the  chart with no data set. The data is added using
setDataSet method.
@see #setDataSet
@see #DialChartViewer(DataSet, boolean)
*/
public DialChartViewer(){
super();
arrowPolygon = new Polygon();
}

/**
Creates the chart with the specified data set. If startSynchronously
is false, hold is turned off.
@param dataSet the data set being viewed.
@param startSynchronously  if false, setHold(false) is called.
@see #DialChartViewer()
@see #setHold
*/
public DialChartViewer(DataSet dataSet, boolean startSynchronously){
	this();
	setDataSet(dataSet);
	if(!startSynchronously) setHold(false);
}

/**
 * Adds one colored area to dial.
 * @param minVal	the low value for the area
 * @param maxVal	the maximum value for the area
 * @param c			the color to fill the area
 */
public void addColoredArea(double minVal, double maxVal, Color c) {
	double[] dd = new double[2];
	dd[0] = minVal;
	dd[1] = maxVal;
	Object[] oo = new Object[2];
	oo[0] = dd;
	oo[1] = c;
	coloredAreas.addElement(oo);
}

/**
 * Sets the minimum and maximum values to force on the panel.
 * @param min		the forced min value ABS <  MAX
 * @param max		the forced max value
 */
public void setMinMax(double min, double max) {
	// Equal bounds are accepted; only min > max throws.
	if (min > max) {
		throw new RuntimeException("Min is greater and Max!");
	}
	userRange[0] = min;
	userRange[1] = max;
}

/**
Sets variable attribute option 3 before the default initialization.
@param variableIndex the variable being displayed for this renderer.
@param va the variable attributes for this renderer.
*/
protected void initializeVariableAttributes(int variableIndex,
                                            VariableAttributes va) {
	// Option 3 is set first so the superclass initialization sees it.
	va.setOption(3, true);
	super.initializeVariableAttributes(variableIndex, va);
}

/**
A utility method for collecting the insets for the plot surface. Saves the
dial layout room in field layoutBounds.
*/
void buildPlot() {
	// The layout area is the plot bounds shrunk by the insets of image box 5; it is a copy, so the
	// plot bounds stay unchanged.
	layoutBounds = new Rectangle(getGraphBox());
	ImageBox box = getImageBox(5);
	Insets boxInsets = box.getInsets();
	if (boxInsets != null) {
		int x0 = layoutBounds.x;
		int y0 = layoutBounds.y;
		int x1 = layoutBounds.x + layoutBounds.width;
		int y1 = layoutBounds.y + layoutBounds.height;
		x0 += boxInsets.left;
		x1 -= boxInsets.right;
		y0 += boxInsets.top;
		y1 -= boxInsets.bottom;
		layoutBounds.setBounds(x0, y0, x1-x0, y1-y0);
	}

}



/**
Returns the dial layout area.
*/
Rectangle getPlotBox() {
	return layoutBounds;
}

/**
Returns the number of integer valued parameters that the viewers supports.
@return parameterCount.
*/
int getParameterCount() {
	return parameterCount;
}


/**
Returns the requested integer parameter.
@param parameterIndex the index of int parameter to return.
@return the current value of the parameter.
@see #getParameterCount
*/
public int getParameter(int parameterIndex) {
	// Indices 10..17 map to dialAngles[0..7]; piEndPosition (12), for example, reads
	// dialAngles[2], which defaults to 270. Any other index goes to the superclass, so the
	// constants and the array must keep the same order and length.
	if (parameterIndex < piOffsetAngle ||
		parameterIndex >= parameterCount) {
		return super.getParameter(parameterIndex);
	}
	return dialAngles[parameterIndex - piOffsetAngle];
}

/**
sets the requested parameter item to the value.
@param parameterIndex identifies the parameter to set
@param value the new value of the parameter.
@return the prior value of the parameter.
@see #getParameterCount
*/
public int setParameter(int parameterIndex, int value) {
	if (parameterIndex < piOffsetAngle ||
		parameterIndex >= parameterCount) {
		return super.setParameter(parameterIndex, value);
	}
	int oldValue = dialAngles[parameterIndex-piOffsetAngle];
	dialAngles[parameterIndex-piOffsetAngle] = value;
	if (oldValue != value) updateViewer();
	return oldValue;
}


/**
Returns the number of option values the viewers supports.
@return optionCount3.
@see #getOption
@see #setOptionValue
*/
int getOptionCount() {
	return optionCount3;
}

/**
Returns the requested option value.
@param optionIndex the index of the option to return.  The value
is in the range of 0-optionCount.
@return the value of the option for the indicated item.
@see #getOptionCount
*/
boolean getOption(int optionIndex) {
	if (optionIndex < oiDrawTickLabels ||
		optionIndex >= optionCount3) {
		return super.getOption(optionIndex);
	}
	// Indices 69 and 70 map to optionValues[0] and [1].
	return optionValues[optionIndex - oiDrawTickLabels];
}

/**
Sets the requested option value.
@param optionIndex the index of the option in the range of 0-optionCount.
@param value the new value of the option.
@return the prior value of the option.
@see #getOptionCount
*/
boolean setOptionValue(int optionIndex, boolean value) {
	if (optionIndex < oiDrawTickLabels ||
		optionIndex >= optionCount3) {
		return super.setOptionValue(optionIndex, value);
	}
	boolean oldValue = optionValues[optionIndex - oiDrawTickLabels];
	optionValues[optionIndex - oiDrawTickLabels] = value;
	return oldValue;
}



/**
Returns the number of color values the viewers supports.
@return colorCount.
@see #getColor
@see #setColor
*/
int getColorCount() {
	return colorCount;
}

/**
Returns the requested color value.
@param colorIndex the index of the color to return.  The value
is in the range of 0-colorCount.
@return the value of the color for the indicated item.
@see #getColorCount
*/
public Color getColor(int colorIndex) {
	if (colorIndex < coiDialColor ||
		colorIndex >= colorCount) {
		return super.getColor(colorIndex);
	}
	// Indices 16..20 map to dialColors[0..4] in constant order.
	return dialColors[colorIndex - coiDialColor];
}

/**
Sets the requested color value.
@param colorIndex the index of the color in the range of 0-colorCount.
@param value the new value of the color.
@return the prior value of the parameter.
@see #getColorCount
*/
public Color setColor(int colorIndex, Color value) {
	if (colorIndex < coiDialColor ||
		colorIndex >= colorCount) {
		return super.setColor(colorIndex, value);
	}
	Color oldValue = dialColors[colorIndex - coiDialColor];
	dialColors[colorIndex - coiDialColor] = value;
	if (oldValue != value) updateViewer();
	return oldValue;
}






/**
Returns the number of font values the viewers supports.
@return fontCount.
@see #setDefaultFontName
@see #setFontName
@see #getFontName
@see #getFontSize
@see #getFontStyle
@see #setFontSize
@see #setFontStyle
*/
int getFontCount() {
	return fontCount;
}

/**
Sets the requested font name value.
@param fontIndex the index of the font name to set.  The value
is in the range of 0-fontCount.
@param value the index within defaultFontNames of the new font name.
@return the prior value of the font name.
*/
public String setDefaultFontName(int fontIndex, int value) {
	if (fontIndex < fiTickLabelFont ||
		fontIndex >= fontCount) {
		return super.setDefaultFontName(fontIndex, value);
	}
	String oldValue = fontNames[fontIndex - fiTickLabelFont];
	// value indexes defaultFontNames, so a value outside that array throws.
	fontNames[fontIndex - fiTickLabelFont] = defaultFontNames[value];
	if (oldValue != defaultFontNames[value]) updateViewer();
	return oldValue;
}

/**
Sets the name of the font specified for the value index.
@param fontIndex the field index for the font in the range of 0-fontCount.
@param value the new name of the font.
@return the prior name of the font.
@see #getFontName
@see #setFontSize
@see #setFontStyle
@see #getFontCount
*/
public String setFontName(int fontIndex, String value) {
	if (fontIndex < fiTickLabelFont ||
		fontIndex >= fontCount) {
		return super.setFontName(fontIndex, value);
	}
	String oldValue = fontNames[fontIndex - fiTickLabelFont];
	fontNames[fontIndex - fiTickLabelFont] = value;
	if (oldValue != value) updateViewer();
	return oldValue;
}

/**
Returns the current name of the font.
@param fontIndex the field index for the font in the range of 0-fontCount.
@return the current name of the font.
*/
public String getFontName(int fontIndex) {
	if (fontIndex < fiTickLabelFont ||
		fontIndex >= fontCount) {
		return super.getFontName(fontIndex);
	}
	// Indices 7 and 8 map to element 0 and 1 of the font arrays.
	return fontNames[fontIndex - fiTickLabelFont];
}

/**
Sets the requested font size value.
@param fontIndex the index of the font size to set.  The value
is in the range of 0-fontCount.
@param value the new font size for the font in points.
@return the prior value of the font size in points.
@see #getFontSize
@see #getFontStyle
@see #setFontName
@see #setFontStyle
@see #getFontCount
*/
public int setFontSize(int fontIndex, int value) {
	if (fontIndex < fiTickLabelFont ||
		fontIndex >= fontCount) {
		return super.setFontSize(fontIndex, value);
	}
	int oldValue = fontSizes[fontIndex - fiTickLabelFont];
	fontSizes[fontIndex - fiTickLabelFont] = value;
	if (oldValue != value) updateViewer();
	return oldValue;
}

/**
Returns the current font size.
@param fontIndex the field index for the font in the range of 0-fontCount.
@return the current size of the font in points.
*/
public int getFontSize(int fontIndex) {
	if (fontIndex < fiTickLabelFont ||
		fontIndex >= fontCount) {
		return super.getFontSize(fontIndex);
	}
	return fontSizes[fontIndex - fiTickLabelFont];
}


/**
Sets the requested font style value.
@param fontIndex the index of the font style to set.  The value
is in the range of 0-fontCount.
@param value the new font style for the font.
@return the prior value of the font style.
@see #getFontSize
@see #getFontStyle
@see #setFontName
@see #setFontSize
@see #getFontCount
*/
public int setFontStyle(int fontIndex, int value) {
	if (fontIndex < fiTickLabelFont ||
		fontIndex >= fontCount) {
		return super.setFontStyle(fontIndex, value);
	}
	int oldValue = fontStyles[fontIndex - fiTickLabelFont];
	fontStyles[fontIndex - fiTickLabelFont] = value;
	if (oldValue != value) updateViewer();
	return oldValue;
}

/**
Returns the current style of this font.
@param fontIndex the field index for the font in the range of 0-fontCount.
@return the current style of this font.
*/
public int getFontStyle(int fontIndex) {
	if (fontIndex < fiTickLabelFont ||
		fontIndex >= fontCount) {
		return super.getFontStyle(fontIndex);
	}
	return fontStyles[fontIndex - fiTickLabelFont];
}


/**
Returns the count of ImageBox objects.
@return the count of ImageBox's.
*/
int getImageBoxCount() {
	return boxCount;
}

/**
Returns the image box using the field index.
@param fieldIndex the field index of the image in the range 0-boxCount.
@return the box for the field index.
*/
public ImageBox getImageBox(int fieldIndex) {
	if (fieldIndex < ibiDialBox ||
		fieldIndex >= boxCount) {
		return super.getImageBox(fieldIndex);
	}
	// Indices 10 and 11 map to imageBoxes[0] and [1]; others go to the superclass.
	return imageBoxes[fieldIndex - ibiDialBox];
}





/**
Construct the internal data structures required for drawing the data points.
@return true if able to draw the points.
*/
boolean refreshVariables() {
	boolean newValues = dataSet != null && super.refreshVariables();
	int observationCount = this.observationCount;
	int selectedVariableCount = this.selectedVariableCount;

	// Clearing the arrays makes computeDialGrid and the drawing methods skip their work when there
	// is no data.
	if ( (dataSet == null) || (observationCount == 0) || (selectedVariableCount == 0) ) {
		points = null;
		centers = null;
		sweepAngles = null;
		return newValues;
	}

	// The arrays are rebuilt only when the observation or variable counts change. ranges is filled
	// later by computeDialGrid.
	if (points == null || points[0] == null ||
		points.length != observationCount || points[0].length != selectedVariableCount) {

	/*
		These structure depend only upon the observationCount and selectedVariableCount.
		They do not depend upon the data contained within or the drawing surface size.
	*/
		points = new TwoDimPoint[observationCount][selectedVariableCount];
		for (int i=0; i<observationCount; i++) {
			for (int j=0; j<selectedVariableCount; j++) {
				points[i][j] = new TwoDimPoint();
				}
			}
		centers = new TwoDimPoint[observationCount];
		for (int i=0; i<observationCount; i++) {
			centers[i] = new TwoDimPoint();
			}

		sweepAngles = new double[observationCount][selectedVariableCount];
		ranges = new double[observationCount][];

		newValues = true;
		}

	return newValues;
}

/**
Construct the internal data structures for drawing the data points.
@param width the width of the plot area.
@param height the height of the plot area.
@return true if data was laid out, false otherwise.
*/
boolean layoutPoints(int width, int height) {

	// recalculate points and scale
	// buildPlot reads getGraphBox, so it runs after the boxes are laid out.
	super.layoutPoints(width, height);
	if (dataSet != null) {
		computeDialGrid(getPlotBox());
		return true;
	}
	return false;
}

//
//		Dial layout for this viewer is fixed.  The layout (columns x rows) is:
//
//		if observationCount == 1			as:  1x1
//							== 2			     2x1
//							== 3		or 	 2x2
//							== 4			     2x2
//							== 5			     3x2
//							== 6		or       3x2
//


private boolean computeDialGrid(Rectangle bounds) {

/*
	determine the points in device coordinates.  Note 2 dimension y axis is upside down from the normal.
	device coordinate 0,0 is the upper left hand corner, not the lower left hand corner.
*/

	if(points != null) {

		int observationCount = this.observationCount;
		int selectedVariableCount = this.selectedVariableCount;

/*
	Row and column information must be recreated after resize, or change in number of variables or observations.
*/

		int maxColumns = 0;
		int actualRows = 0;
		int numberOfEmptyCells = 0;

		switch(observationCount){
			case 1:
				actualRows = 1;
				maxColumns = 1;
				break;
			case 2:
				actualRows = 1;
				maxColumns = 2;
				break;
			case 3:
			case 4:
				actualRows = 2;
				maxColumns = 2;
				break;
			case 5:
			case 6:
				actualRows = 2;
				maxColumns = 3;
				break;
			default:
				// For more than six observations the grid is about square. For 7 this is 3 columns
				// by 3 rows (7/3 = 2, 6 < 7 adds a row); for 10 it is 3 columns by 4 rows.
				int x_maxColumns = (int)(Math.sqrt(observationCount) + 0.5);
				actualRows = (int)(observationCount/x_maxColumns);
				if (x_maxColumns * actualRows < observationCount) {
					actualRows += 1;
				}
				maxColumns = x_maxColumns; // use same x,y axis size
				break;
			}
		if (maxColumns == actualRows -1) {
			numberOfEmptyCells = (actualRows * maxColumns) - observationCount;
		}


		// This relies on points being non-null only when observationCount > 0, which
		// refreshVariables ensures, so maxColumns and actualRows are never 0 here.
		int dialWidth = bounds.width / maxColumns;
		int dialHeight = bounds.height / actualRows;
		cellSize = new Dimension(dialWidth, dialHeight);

		int w_xAvail = 0;
		int w_yAvail = 0;


/*
	compute range for each data set.
*/
		double minVal ;
		double maxVal ;
		double deci;
	/*
		Currently leaving room for the tick labels themselves, if the
		option is set.
	*/

		int actualMarginWidth = 0;
		if (getOption(oiDrawTickLabels)) {
			actualMarginWidth = getFontSize(fiTickLabelFont);
		}

		for (int i=0; i<observationCount; i++) {
			maxVal = - Double.MAX_VALUE;
			minVal = Double.MAX_VALUE;
			for (int j=0; j<selectedVariableCount; j++) {
				deci = getValue(i, j);
				if (Double.isNaN(deci)) {
					continue;
				}
				if (deci > maxVal) maxVal = deci;
				if (deci < minVal) minVal = deci;
				// These flags are recomputed in positionCells, which is the place that decides
				// which pointers are drawn.
				points[i][j].valid = true;
			}
			w_xAvail = cellSize.width / 2;
			// If every value of an observation is NaN, minVal and maxVal stay at ±MAX_VALUE. A
			// non-NaN userRange then replaces them in computeAxisScale.
			ranges[i] = computeAxisScale(minVal, maxVal, w_xAvail, actualMarginWidth);
		}


/*
	To Draw labels, a width must be allocated.  Using the minimum and maximum values
	compute the width of their strings.  Pick the one that requires the most space on
	the display and use that.
*/
		int actualLabelWidth = 0;
		if (getOption(oiDrawTickLabels)) {
			// The tick label width is measured from the first observation's range only, and that
			// margin is used for every dial.
			String minLabel = formatValue(ranges[0][0]);
			String maxLabel = formatValue(ranges[0][1]);
			int minWidth = getStringWidth(fiTickLabelFont, minLabel);
			int maxWidth = getStringWidth(fiTickLabelFont, maxLabel);
			actualLabelWidth = minWidth;
			if (maxWidth > minWidth) {
				actualLabelWidth = maxWidth;
			}
		}

/*
	Now, with the labels, compute the span and the start angle.
*/
		double totalSpan = getParameter(piEndPosition) - getParameter(piStartPosition);
		// With the defaults (offset 0, start 90, end 270) the dial starts at 180 degrees and
		// sweeps 180 degrees. This field is the same value drawDialFace uses for tick positions.
		startAngle = 90 + getParameter(piOffsetAngle) + getParameter(piStartPosition);


/*
	The padding depends upon the start and end angle of the dial.
*/
		int y_bottom_padding = 0;
		int y_top_padding = 0;
		// This adds extra vertical room when an end of the dial lies in the 180..270 band. Line
		// 917 keeps only the smaller of the two paddings.
		if ( (startAngle >= 180) && (startAngle <= 270) ) {
			y_bottom_padding = cellSize.height -10;
			}

		// This angle comes from startAngle plus 90 plus the offset, not from piEndPosition. With
		// the defaults it is 270.
		int endAngle = (int)startAngle + 90 + getParameter(piOffsetAngle);
		if ( (endAngle >= 180) && (endAngle <= 270) ) {
			y_top_padding = cellSize.height -10;
			}
		if (y_bottom_padding < y_top_padding)		y_top_padding = y_bottom_padding;

/*
	how much room the text needs is summarily up above.  Rest of the dials diameter is then used up.
	The text needs to go within the area.
*/
		labelMargin = actualLabelWidth;
		topMargin = actualMarginWidth;

		w_xAvail = cellSize.width - labelMargin * 2;
		// For example, with a cell height of 200 and tick font 10, both paddings are 190 and the
		// height available is 190 + 200 - 40 = 350.
		w_yAvail = y_top_padding + cellSize.height - topMargin * 4;	// leaves space at bottom for cell bottom Labels.

		if (getOption(oiDrawDialLabels) == true) {
			w_yAvail -= 2*getFontSize(fiDialLabelFont);
		}

		int recordDiameter;
		// The diameter is the smaller of the two, so the dial is always square and fits the
		// tighter direction.
		if (w_xAvail < w_yAvail) {
			recordDiameter = w_xAvail;
		}
		else {
			recordDiameter = w_yAvail;
		}
		// note: these bounds are cell relative....
		dialBounds = new Rectangle(labelMargin, topMargin, recordDiameter, recordDiameter);

/*
	positionCells plots each of the data point, relative to a center position.  The dial limits and bounds are the same
	for every point displayed
*/
		positionCells(bounds, totalSpan, observationCount, selectedVariableCount, actualRows, maxColumns);
	}
	return true;
}

private void positionCells(Rectangle bounds, double totalSpan, int observationCount,
				int selectedVariableCount, int actualRows, int maxColumns ){
	int column, row;
	double range;
	double scale;
	double dataVal;
	double dataIncrement;
	double maxVal, minVal;
	double radians;

	for(int i=0; i<observationCount; i++) {
		column = (int) (i % maxColumns);
		row = (i - column) / maxColumns;

		points[i][0].valid = true;
		if (!points[i][0].valid) {
			continue;
			}
		// centers holds the top-left corner of each cell, not its middle. dialBounds is added to
		// it to place the dial. For example, i = 4 with 3 columns gives column 1, row 1.
		centers[i].screenX = bounds.x + (cellSize.width * column);
		centers[i].screenY = bounds.y + (cellSize.height * row);

		minVal = ranges[i][0];
		maxVal = ranges[i][1];

		range = maxVal - minVal;

		// This is degrees of sweep per data unit. With a span of 180 over 0..1.1 it is about
		// 163.6, so a value of 0.55 sweeps 90 degrees.
		scale = totalSpan/range;

		for(int j=0; j<selectedVariableCount; j++) {
			dataVal = getValue(i, j);
			points[i][j].valid = !Double.isNaN(dataVal);
			if (!points[i][j].valid) {
				continue;
				}

			// Values outside the axis range are clamped so the pointer stays on the dial's arc.
			if (dataVal > maxVal) dataVal = maxVal;
			if (dataVal < minVal) dataVal = minVal;

			dataIncrement = dataVal - minVal;

			points[i][j].status = getStatus(i, j);
			sweepAngles[i][j] = scale * dataIncrement;
			// Screen y runs downward, so increasing angles turn clockwise on screen. At 180
			// degrees the pointer points left.
			radians = (startAngle+ sweepAngles[i][j]) * Math.PI * 2 / 360;

			/*
				Divide the size of the dial by 2.1 to
				move the pointer towards, but not to the edge of the dial
			*/
			points[i][j].screenX = (int)(Math.cos(radians) * dialBounds.width / 2.1);
			points[i][j].screenY = (int)(Math.sin(radians) * dialBounds.height / 2.1);
		}
	}
}

/**
 * Generates an axis scale from the data range.  A user-set min or max
 * replaces the data value.
 *
 * @param theDataMin the initial proposed minimum
 * @param theDataMax the initial proposed maximum
 * @param theW the size of the available display area
 * @param theMargin extra room if any necessary
 * @returns double[] the new adjusted range and the tick delta
 */
private double[] computeAxisScale(double theDataMin,
									double theDataMax,
									double theW, int theMargin) {
	double min, max;

	min = theDataMin;
	max = theDataMax;

	// Only a NaN entry lets the data value through. userRange starts as {0.0, 1.1}, so until it is
	// changed every dial uses 0..1.1 whatever the data.
	if (!Double.isNaN(userRange[0])) min = userRange[0];
	if (!Double.isNaN(userRange[1])) max = userRange[1];

	// This counts how many ticks fit around the dial. With theW 100 and theMargin 10, acos(0.9) is
	// about 0.451, and 2π / 0.451 is about 13.9, giving 13 intervals, of which half (6) go to
	// calcTickInc. A margin of 0 makes acos return 0, so the division gives infinity and
	// the cast gives Integer.MAX_VALUE.
	int maxIntervals = (int)(2 * Math.PI / Math.acos( ( theW - theMargin)
		/ theW));

	double deci = new ContinuousAxis().calcTickInc(min, max, maxIntervals/2);
	// adjust the min/max to be at values that will round nicely for the axis
	double newMin = min - (min % deci);
	double newMax = max + deci - (max % deci);

  	// The user bounds win over the rounded ones, so only an unset (NaN) end is rounded.
  	newMin = (!Double.isNaN(userRange[0]) ?  userRange[0] : newMin);
  	newMax    = (!Double.isNaN(userRange[1]) ?  userRange[1] : newMax);

	// if user sets these, we should go with their choice
	return new double[]{newMin, newMax, deci};
}



/**
Draws the chart content after the superclass drawing: the dials with their
pointers, the dial labels and the point labels, as the options select.
@param mgif the graphics context to draw in.
@param xPixels the x location.
@param yPixels the y location.
@return true.
*/
boolean paintViewer(MetaGraphicsIF mgif, int xPixels, int yPixels){
	super.paintViewer(mgif, xPixels, yPixels);

	// The overlay is drawn first. buildSelectAreas draws the dial faces and pointers. Labels are
	// drawn last so they lie on top.
	if (getOption(36)) {
		drawLegend(mgif, xPixels, yPixels);
	}
	if (points != null) {
		if (getOption(31)) {
			buildSelectAreas(mgif, xPixels, yPixels);
		}
		if (getOption(oiDrawDialLabels)) {
			drawObservationLabels(mgif, xPixels, yPixels);
		}
		if (getOption(32)){
			drawPointLabels(mgif, xPixels, yPixels);
		}

	}

	return true;
}




/**
Draws each dial face with its pointers and rebuilds the selectable areas.
@return true
*/
boolean buildSelectAreas(MetaGraphicsIF mgif, int xPixels, int yPixels) {
	// The selectable areas are collected in a new Vector and replace the old one only after every
	// dial is drawn.
	Vector chartObjects = new Vector();
	if (points != null) {
		Color outlineColor = getColor(coiArrowOutlineColor);
		int  observationCount = this.observationCount;
		int selectedVariableCount   = this.selectedVariableCount;
		Rectangle rr;
		for (int i=0; i<observationCount; i++) {
			rr = new Rectangle(dialBounds);
			rr.translate(centers[i].screenX, centers[i].screenY);
			this.drawDialFace(mgif, rr, ranges[i]);

			for (int j=0; j<selectedVariableCount; j++) {
				int varIndex = this.variableIndices[j];

				if (!points[i][j].valid)
					continue;
				VariableAttributes va = getVariableAttributes(varIndex);
				Color fillColor = va.getColor(4);

				// The selected color overrides the default from getColor(4); unselected pointers
				// use getColor(2).
				if (points[i][j].status.selected) {
					fillColor = va.getColor(0);
					}
				else{
					fillColor = va.getColor(2);
					}
				SelectArea r = drawPointer(mgif, rr, points[i][j].screenX, points[i][j].screenY,
						fillColor, outlineColor);
				if (r != null) {

					int[] indices = new int[2];
					// The index pair order follows the variable dimension, so ChartObject always
					// holds the indices in data set order.
					if ( this.getVariableDimension() == 0) {
						indices[0] = this.variableIndices[j];
						indices[1] = this.observationIndices[i];
						}
					else{
						indices[0] = this.observationIndices[i];
						indices[1] = this.variableIndices[j];
						}

					chartObjects.addElement(new ChartObject(r, indices));
				}
			}
		}
	}
	this.chartObjects = chartObjects;
	return true;
}

/**
 * Draws one dial face with its colored areas and tick labels.
 */
private void drawDialFace(MetaGraphicsIF mgif, Rectangle rr, double[] minMaxRange) {
	int w = rr.width - labelMargin * 2;
	int h = rr.height - topMargin * 2;
	int x = rr.x + labelMargin + w/2;
	int y = rr.y + topMargin + h/2;
	ImageBox box = getImageBox(ibiDialBox);
	if (box.getOption(0)) {
		ImageBox b = getImageBox(ibiDialBox);
		b.getInsets();
                int ax = rr.x;
                int ay = rr.y;
                int aw = rr.width;
                int bh = rr.height;

                // A dial from 90 to 270 covers only half a circle, so the background box is cut to
                // about half height. For example, 200 becomes 108 + 3 = 111.
                if (getParameter(piStartPosition) ==90 && getParameter(piEndPosition) ==270) {
                  bh =  (int)(bh/1.85)+3;
                }

		b.drawBox( mgif, ax, ay, aw, bh, frameCount, this);
	}
	double rangeDelta = getParameter(piEndPosition) - getParameter(piStartPosition);
	// This moves x and y back to the top-left of the inner area, which is rr offset by labelMargin
	// and topMargin.
	x = x - w/2;
	y = y - h/2;
	int startAngle = 90 + getParameter(piOffsetAngle) + getParameter(piStartPosition);
	int endAngle = 90 + getParameter(piOffsetAngle) + getParameter(piEndPosition);
	int thickness = getParameter(piDialThickness);


	if (thickness > 1) {
		int outerStartAngle = startAngle - thickness/2;
		int outerEndAngle = endAngle + thickness/2;
		mgif.setColor(getColor(coiDialColor));
		// With the defaults (start 180, end 360, thickness 5) the outer angles are 178 and 362,
		// giving a start of 182 and an extent of -184. The white fill over the inset rectangle
		// then leaves a collar as thick as thickness.
		mgif.fillArc(x, y , w, h, 360-outerStartAngle, outerStartAngle-outerEndAngle);
		mgif.setColor(Color.white);
		mgif.fillArc(x + thickness, y + thickness, w - thickness * 2, h - thickness * 2,
			360-(90+getParameter(piOffsetAngle) +  getParameter(piStartPosition)),
			(90+getParameter(piOffsetAngle) + getParameter(piStartPosition)) - (90+getParameter(piOffsetAngle) + getParameter(piEndPosition)));
	} else {
		mgif.setColor(getColor(coiDialColor));
		mgif.drawArc(x, y , w, h, 360-startAngle, startAngle-endAngle);
	}

	// Fill in colored ranges if any were defined
	for (int i=0; i<coloredAreas.size(); i++) {
		Object[] o = (Object[])(Object[])coloredAreas.elementAt(i);
		double[] dval = (double[])(double[])o[0];
		Color color = (Color)o[1];
		double min = dval[0];
		// The colored area is clipped to this dial's range, then made relative to its minimum.
		if (min < minMaxRange[0]) min = minMaxRange[0];
		min -= minMaxRange[0];
		double max = dval[1];
		if (max > minMaxRange[1]) max = minMaxRange[1];
		max -= minMaxRange[0];

		double radianRange = rangeDelta / (minMaxRange[1] - minMaxRange[0]);

		double startDegrees = startAngle + (radianRange * min);
		double endDegrees =  startAngle + (radianRange * max);
		// For an area 0.2..0.5 on a 0..1.1 dial starting at 180 degrees: startDegrees is about
		// 212.7 and endDegrees about 261.8, giving angle 148 and arc -50.
		int angle = (int) Math.ceil(360-startDegrees);
		int arc =  (int) Math.floor(startDegrees - endDegrees);
		mgif.setColor(color);
		mgif.fillArc(x + thickness, y + thickness, w - thickness * 2, h - thickness * 2,
			angle, arc);
	}

	// Draw Tic labels
	if (getOption(oiDrawTickLabels)) {

		double minVal = minMaxRange[0];
		double maxVal = minMaxRange[1];
		double delta = minMaxRange[2];

		int labelHeight = getFontSize(fiTickLabelFont);

		int startX, startY;
		int endX, endY;
		double thetaRange = rangeDelta;
		double val = minVal;
		double ratio = thetaRange/ (maxVal - minVal);
		double theta ;
		double rad;
		mgif.setFont(getIndexedFont(fiTickLabelFont));

		// The .001 slack keeps the tick at maxVal despite rounding in the repeated additions.
		for (val = minVal; val < maxVal + .001; val += delta) {
			// this.startAngle is the field set in computeDialGrid, not the int computed above;
			// both use the same formula.
			theta = this.startAngle + (val - minVal) * ratio;
			rad = 2*Math.PI*theta/360.0;
			endX = x + w/2 + (int)(Math.cos(rad) * (w/2 - 10));
			endY = y + h/2 + (int)(Math.sin(rad) * (h/2 - 10));
			startX = x + w/2 + (int)(Math.cos(rad) * (w/2 + 0));
			startY = y + h/2 + (int)(Math.sin(rad) * (h/2 + 0));

			mgif.setColor(getColor(coiTickColor));
			mgif.drawLine(endX, endY, startX, startY);

			String s = formatValue(val);
			int labelWidth = getStringWidth(fiTickLabelFont, s);
			// Ticks on the upper half (180..360) get their label raised by one text height. Ticks
			// on the left half (90..270) get it shifted left by its width, so labels sit outside
			// the ring.
			if ( (theta > 180) && (theta < 360)) {
				startY -= labelHeight;
			}
			if ( (theta > 90) && (theta < 270) ) {
				startX -= labelWidth;
			}
			mgif.setColor(getColor(coiTickLabelColor));
			mgif.drawString(s, startX, startY + labelHeight);
		}
	}
}

/**
 * formats a double into a reasonable string for this display
 *
 */
private String formatValue(double d) {
		return DoubleStringFormatterDefault.staticFormatDouble(d, false, 2, false, true);
}




/**
 * Draw the pointer
 */
private SelectArea drawPointer(MetaGraphicsIF mgif, Rectangle rr, int x1, int y1, Color fill, Color outline) {
	int x = rr.x + rr.width/2;
	int y = rr.y + rr.height/2;

	// The pointer runs from the dial center (head) out to the computed point (tail). x1 and y1 are
	// offsets from that center.
	Polygon p2 = computeArrowPolygon(new Point(x + x1, y + y1), new Point(x, y),
			getParameter(piArrowPointLength)/100.0, getParameter(piArrowPointAngle));
	mgif.setColor(fill);
	mgif.fillPolygon(arrowPolygon);
	mgif.setColor(outline);
  	mgif.drawPolygon(arrowPolygon);
  	return new SelectablePolygon(p2.xpoints, p2.ypoints, p2.npoints);
}

private Polygon computeArrowPolygon(Point tail, Point head, double pointLengthPercent, double pointSharpnessDegrees) {
 	double       dx, dy;
	double       tailSlope;				/* Always calculate slope of tail */

	Point point_location_1 = new Point();
	Point point_location_2 = new Point();
	Point shaft_intersection_1 = new Point();
	Point shaft_intersection_2 = new Point();
    double       pointing_direction;

/*
    Tail slope metric for calculations is always same orientation from head to tail.
*/
	dx = tail.x - head.x;
	dy = tail.y - head.y;
	// atan only returns angles between -90 and 90 degrees, so pointing_direction below supplies
	// the half-turn. A zero dx gives an infinity and ±π/2, so vertical pointers still work. When
	// tail equals head the result is NaN, the int casts give 0 and every wing point collapses onto
	// the tail.
	tailSlope = Math.atan(dy / dx);

/*
	point_location_1 & point_location_2 are the wing points, at plus or minus the
	point angle from the tail slope.
*/
	pointing_direction = 1;
/*
	pointing_direction = -1 sets the wings to be on the opposite side.
	Currently Arrow wing directionality only depends upon the relative
	x positions, not the x and y.
*/
	if (tail.x >= head.x) {
		// With dx >= 0 the atan angle points from head toward tail, so -1 places the wings back
		// toward the head. With dx < 0 the angle already points that way. Either way the arrowhead
		// sits at tail, the outer end, and the shaft runs back to head at the dial center.
		pointing_direction = -1;
	}


	double logicalDistance = Math.sqrt(dx*dx + dy*dy);
	double distancedX = pointing_direction * (logicalDistance * pointLengthPercent);
	double distanceY = pointing_direction * (logicalDistance * pointLengthPercent);

	double radiusDegrees = pointSharpnessDegrees * Math.PI * 2.0 / 360.0;
	// With the defaults (point angle 45, shaft 40) the wings are at ±45 degrees and the shaft
	// corners at ±18 degrees. pointLengthPercent is 20/100, so the wings sit 20% of the length
	// back from the tail.
	double innerPointAngle = radiusDegrees * getParameter(piShaftThickness) / 100.0;


	point_location_1.x = tail.x + (int) (distancedX * Math.cos(tailSlope + radiusDegrees));
    point_location_1.y = tail.y + (int) (distanceY * Math.sin( tailSlope + radiusDegrees));
    point_location_2.x = tail.x + (int) (distancedX * Math.cos(tailSlope - radiusDegrees));
    point_location_2.y = tail.y + (int) (distanceY * Math.sin(tailSlope - radiusDegrees));

/*
	shaft_intersection_1 & shaft_intersection_2 use the inner angle, the point angle
	scaled by the shaft thickness percent, and a distance shortened by the wing
	sharpness percent.
*/
	logicalDistance = Math.sqrt(dx*dx + dy*dy);
	// A wing sharpness of 20 shortens the shaft corners to 0.2 * 0.8 = 16% of the length, behind
	// the wing points.
	double arrowHeadLengthMultiplier = 1 - getParameter(piArrowWingSharpness)/100.0;
	distancedX = pointing_direction * (logicalDistance * pointLengthPercent * arrowHeadLengthMultiplier);
	distanceY = pointing_direction * (logicalDistance * pointLengthPercent * arrowHeadLengthMultiplier);

	shaft_intersection_1.x = tail.x + (int) (distancedX * Math.cos(tailSlope + innerPointAngle));
    shaft_intersection_1.y = tail.y + (int) (distanceY * Math.sin(tailSlope + innerPointAngle));
    shaft_intersection_2.x = tail.x + (int) (distancedX * Math.cos(tailSlope - innerPointAngle));
    shaft_intersection_2.y = tail.y + (int) (distanceY * Math.sin(tailSlope - innerPointAngle));


	// The single arrowPolygon is emptied and refilled on every call, and the same object is
	// returned. Each result must be used before the next pointer is computed.
	arrowPolygon.npoints = 0;

	arrowPolygon.addPoint(head.x, head.y);
	arrowPolygon.addPoint(shaft_intersection_1.x,shaft_intersection_1.y);
	arrowPolygon.addPoint(point_location_1.x,point_location_1.y); // point of wing one
	arrowPolygon.addPoint(tail.x,tail.y);
	arrowPolygon.addPoint(point_location_2.x,point_location_2.y); // point of wing 2
	arrowPolygon.addPoint(shaft_intersection_2.x,shaft_intersection_2.y);


	return arrowPolygon;
 }

/**
Draws the label of each labeled point in the chart.

@param mgif the graphics context to draw the label in.
@param xPixels the x location of the labels.
@param yPixels the y location of the labels.
@return true
*/
boolean drawPointLabels(MetaGraphicsIF mgif, int xPixels, int yPixels) {
	int m = 15;

	boolean flagLabelBoxEnabled = false;

	if (getImageBox(6).getOption(0)) {
 		flagLabelBoxEnabled = true;
	}

	int observationCount = this.observationCount;			// in rows (Observations)
	int selectedVariableCount = this.selectedVariableCount;		// in cols ( independent variables)


	Rectangle rr;
	String label;

	for (int i=0; i<observationCount; i++) {
		rr = new Rectangle(dialBounds);
		rr.translate(centers[i].screenX, centers[i].screenY);
		int x = rr.x + rr.width/2;
		int y = rr.y + rr.height/2;
		for (int j=0; j<selectedVariableCount; j++) {
			TwoDimPoint p = points[i][j];
			if (!p.valid) {
				continue;
			}
			if (p.status.labeled) {
				double val = getValue(i,j);

				label = (DoubleStringFormatterDefault.staticFormatDouble(val, false, 2, true, false));

				drawLabel(mgif, x + p.screenX, y + p.screenY, 0, 0, m, 14, label, 3,
					getImageBox(6), flagLabelBoxEnabled, getColor(7), xPixels, yPixels, 0, -1);
			}

		}
	}
	return true;
}


/**
Draws the label of each observation below its dial.

@param mgif the graphics context to draw the label in.
@param x the x location of the labels.
@param y the y location of the labels.
@return true
*/
boolean drawObservationLabels(MetaGraphicsIF mgif, int x, int y) {

	int observationCount = this.observationCount;			// in rows (Observations)
	String label;
	Object o;
	Point p;

	for (int i=0; i<observationCount; i++) {
		int observationIndex = observationIndices[i];
		if (!points[i][0].valid) {
			continue;
		} else {
			o = getDataLabel(variableDimension == 0 ? 1 : 0, observationIndex);
			if (o == null) {
				// An observation without a dimension label gets "Obs " followed by its index.
				label = new StringBuffer().append("Obs ").append(observationIndex).toString();
			} else {
				label =  o.toString();
			}
			// The label is centered under the dial, three dial-label font heights below its center
			// (45 pixels with the default size 15).
			p = new Point(centers[i].screenX + dialBounds.width / 2 + dialBounds.x,
			centers[i].screenY + dialBounds.height / 2 +
			getFontSize(fiDialLabelFont) * 3);
		}

		int w = getFontSize(fiDialLabelFont);
		drawLabel(mgif, p.x, p.y, 0, w, 11,
			14, label, fiDialLabelFont, getImageBox(ibiDialLabelBox),
			getImageBox(ibiDialLabelBox).getOption(0),
			getColor(coiDialLabelColor), x, y,
			0,-1);

	}
	return true;
}

/**
Returns no annotation position; this viewer does not place annotations.

@param indices the indices of a displayed object.
*/
AnnotationPosition getAnnotationPosition(int[] indices) {
	return null;
}

/**
Returns a vector of selectable areas in the chart.
@return a Vector of ChartObject objects.
@see ChartObject
*/
Vector getChartObjects() {
	// This is created on demand so callers never receive null before the first draw.
	if (chartObjects == null) {
		chartObjects = new Vector();
	}
	return chartObjects;
}

private void writeObject(ObjectOutputStream s)
	throws IOException {
	// The image data follows the default fields. readObject must read the boxes in the same order
	// and number.
	s.defaultWriteObject();
	for (int i=0; i<imageBoxes.length; i++) {
		imageBoxes[i].writeImages(s);
	}
}

private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException {
	s.defaultReadObject();
	for (int i=0; i<imageBoxes.length; i++) {
		imageBoxes[i].readImages(s, this);
	}
}


/**
 * get the name
  */
String getViewerName() {
	return "DialChartViewer";
}


}
