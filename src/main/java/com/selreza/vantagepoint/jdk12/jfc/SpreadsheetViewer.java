package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * A viewer that draws a grid of numbers and labels.
 */
public class SpreadsheetViewer extends VisualViewer implements RangeViewer, MultiViewer {
	/**
	 * @internal
	 */
	DoubleStringFormatter cellValueFormatter = null;
	/**
	 * @internal
	 */
	int variableCount = 0;
	/**
	 * @internal
	 */
	int[] variables = null;
	/**
	 * The order of display of the variable list, and the copy of it that layout sorts and draws.
	 */
	private int[] variableOrder = null, sortedVariables = null;
	/**
	 * @internal
	 */
	CellContentsProducer contentsProducer = null;
	/**
	 * @internal
	 */
	int observationCount = 0;
	/**
	 * @internal
	 */
	int[] observations = null;
	/**
	 * @internal
	 */
	int sortingObservation = 0;
	/**
	 * @internal
	 */
	int sortingVariable = 0;
	/**
	 * @internal
	 */
	int[] offsets = new int[2];
	/**
	 * @internal
	 */
	int[] ranges = new int[2];
	/**
	 * Index 0 holds the column-label alignment, index 1 the row-label alignment.
	 */
	int[] labelAlignments = new int[] {15, 13};
	Dimension preferredSize = new Dimension(200, 100);
	/**
	 * @internal
	 */
	private int[] widths = new int[] {
		80 /* piColumnWidth */,
		80 /* piRowHeaderWidth */,
		2 /* piDataPrecision */};
	// Widths
	/**
	 * Column width in pixels
	 */
	public static final int piColumnWidth = 0;
	/**
	 * Row-header width in pixels
	 */
	public static final int piRowHeaderWidth = 1;
	/**
	 * Cell-value precision in digits to the right of the decimal point.
	 */
	public static final int piDataPrecision = 2;
	static final int fontIndexBase = 3;
	/**
	 * One flag for each option from oiAutoIncludeVariables (31) to oiDescendingColumns (49),
	 * stored at oi - 31. Entry order must follow the oi constants below.
	 */
	private boolean[] optionFlags = new boolean[] {
		false,true,false,false,
		true,
		true,false,true,
		true,false,true,false,false,
		false,false,
		true,true,false,false
	};
	/**
	 * @internal
	 */
	public static final int oiAutoIncludeVariables = 31;
	// Data Format Options
	/**
	 * Draw data values in scientific format.
	 */
	public static final int oiSciDataFormat = 32;
	/**
	 * Zero-pad data values when drawing.
	 */
	public static final int oiZeroPadData = 33;
	/**
	 * Draw data values with commas.
	 */
	public static final int oiDataCommas = 34;
	// Viewer Option Default Values
	/**
	 * Draw the column header.
	 */
	public static final int oiDrawColumnHeader = 35;
	/**
	 * Draw boxes around column headers.
	 */
	public static final int oiDrawColumnHeaderBox = 36;
	/**
	 * Draw box around column labels.
	 */
	public static final int oiDrawColumnLabelBox = 37;
	/**
	 * Draw row header.
	 */
	public static final int oiDrawRowHeader = 38;
	/**
	 * Draw boxes around row headers.
	 */
	public static final int oiDrawRowHeaderBox = 39;
	/**
	 * Draw boxes around row labels.
	 */
	public static final int oiDrawRowLabelBox = 40;
	/**
	 * Draw grid lines between data cells.
	 */
	public static final int oiDrawGrid = 41;
	/**
	 * Draw box around data area.
	 */
	public static final int oiDrawDataBox = 42;
	/**
	 * Draw boxes around data cells.
	 */
	public static final int oiDrawDataCellBox = 43;
	/**
	 * Enable row heapsort.
	 */
	public static final int oiSortRows = 44;
	/**
	 * Enable column heapsort.
	 */
	public static final int oiSortColumns = 45;
	/**
	 * Draw sort arrows in the row header and respond to clicks on them.
	 * @internal
	 */
	public static final int oiSortableRows = 46;
	/**
	 * Draw sort arrows in the column header and respond to clicks on them.
	 * @internal
	 */
	public static final int oiSortableColumns = 47;
	/**
	 * Sort rows in descending order.
	 * @internal
	 */
	public static final int oiDescendingRows = 48;
	/**
	 * Sort columns in descending order.
	 * @internal
	 */
	public static final int oiDescendingColumns = 49;
	/**
	 * One past this class's highest option index. getOption and setOptionValue pass anything outside
	 * 31..49 to the superclass.
	 */
	static final int optionCount = 50;
	public static final int coiDeselectedColor = 7;
	public static final int coiRowLabelColor = 8;
	public static final int coiColumnLabelColor = 9;
	public static final int coiGridColor = 10;
	public static final int coiSortArrowColor = 11;
	public static final int coiSelectedSortArrowColor = 12;
	static final int colorCount = 13;
	/**
	 * Entries serve color indices 7..12 at iColor - 7, in the order of the coi constants. Lower
	 * indices belong to the superclass.
	 */
	Color[] colors = new Color[] {
		Color.lightGray,  /* coiDeselectedColor */
		Color.black,	  /* coiRowLabelColor */
		Color.black,	  /* coiColumnLabelColor */
		Color.lightGray,  /* coiGridColor */
		Color.darkGray,   /* coiSortArrowColor */
		Color.green	  /* coiSelectedSortArrowColor */
	};
	/**
	 * Text and number font for column headers.
	 */
	public static final int fiColumnHeaderFont = 3;
	/**
	 * Text font for row headers.
	 */
	public static final int fiRowHeaderFont = 4;
	/**
	 * Number font within data cells.
	 */
	public static final int fiDataFont = 5;
	/**
	 * Text, font-size and precision indices 3..5 map to array elements 0..2 at iText - 3. Other
	 * indices go to the superclass.
	 */
	static final int textCount = fiDataFont + 1;
	/**
	 * @internal
	 */
	private String[] texts = new String[] {
		defaultFontNames[2],
		defaultFontNames[2],
		defaultFontNames[2],
		defaultFontNames[2],
		defaultFontNames[2]};
	/**
	 * @internal
	 */
	private int[] cellPrecisions = new int[] {2, 2, 0, 0, 0};
	/**
	 * @internal
	 */
	private int[] fontSizes = new int[] {14, 14, 12, 12, 12};
	int[] headerSizes = new int[] {13, 13, 13};
	// Primary image boxes
	/**
	 * Index for setting the appearance of the data area.
	 */
	public static final int ibiDataBox = 4;
	/**
	 * Index for setting the background appearance of individual data cells.
	 */
	public static final int ibiDataCellBox = 5;
	/**
	 * Index for setting the background appearance of the column header.
	 */
	public static final int ibiColumnHeaderBox = 6;
	/**
	 * Index for setting the background appearance of the column-header labels.
	 */
	public static final int ibiColumnLabelBox = 7;
	/**
	 * Index for setting the background appearance of the row header.
	 */
	public static final int ibiRowHeaderBox = 8;
	/**
	 * Index for setting the background appearance of the row-header labels.
	 */
	public static final int ibiRowLabelBox = 9;
	static final int imageBoxCount = 10;
	/**
	 * Boxes for indices 4..9 sit at ibi - 4, in the order of the ibi constants. Field initializers
	 * run before the constructor body, so the constructor can already configure these boxes.
	 */
	ImageBox[] imageBoxes = new ImageBox[] {
		new ImageBox(this, Color.white),
		new ImageBox(this, new Color(150, 150, 150)),
		new ImageBox(this, new Color(150, 150, 150)),
		new ImageBox(this, new Color(150, 150, 150)),
		new ImageBox(this, new Color(150, 150, 150))
		,
		new ImageBox(this, new Color(150,150,150))
		};

	/**
	 * Set only under bounded drawing, to the observation whose cell is being drawn or measured.
	 */
	private int currentObservation = -1;
	private Rectangle contentBounds;
	private int[] polygonX = new int[3];
	private int[] polygonY = new int[3];
	/**
	 * The sort arrow, pointing down around (x + 5, y + 5), and its slightly larger hit quad; both
	 * fit the 8-pixel arrow room.
	 */
	static int[] arrowX = {-3, 3, 0}, arrowY = {-2, -2, 2};
	static int[] arrowHitX = {-4, 4, 4, -4}, arrowHitY = {-3, -3, 3, 3};
	/**
	 * When set, cells stop at the viewer edge and currentObservation is tracked.
	 */
	boolean boundedDrawing = false;


	/**
	 * @internal
	 */
	void layoutContent() {
		// Carves the data area out of the viewer bounds. Title and subtitle stack from the top and
		// the footnote from the bottom, each taking its height plus a 6-pixel gap. Then room is
		// taken for the column header at the top and the row header at the left, and a 10-pixel
		// margin on every side. Example: bounds 0,0,400,300, a 20-pixel title, a column header 17
		// high and a row header 80 wide give y = 26 + 17 = 43 and x = 80. That makes
		// 80,43,320,257, and after the margin 90,53,300,237.
		contentBounds = new Rectangle(getViewBox());
		int x = contentBounds.x;
		int y = contentBounds.y;
		int right = x + contentBounds.width;
		int bottom = y + contentBounds.height;
		Annotation ann;
		int DY = 6;
		ann = getTitleAnnotation();
		if (ann != null) {
			int h = ann.getHeight();
			AnnotationPosition ap = ann.getAutoPosition();
			// An auto position is created only when absent, so an alignment set elsewhere is kept.
			// The Y coordinate is always overwritten.
			if (ap == null) {
				ap = new AnnotationPosition();
				ap.setAlignment(7);
				ann.setAutoPosition(ap);
			}
			ap.setY(y);
			y += h + DY;
		}
		ann = getSubtitleAnnotation();
		if (ann != null) {
			int h = ann.getHeight();
			AnnotationPosition ap = ann.getAutoPosition();
			if (ap == null) {
				ap = new AnnotationPosition();
				ap.setAlignment(7);
				ann.setAutoPosition(ap);
			}
			ap.setY(y);
			y += h + DY;
		}
		ann = getFootnoteAnnotation();
		if (ann != null) {
			int h = ann.getHeight();
			AnnotationPosition ap = ann.getAutoPosition();
			if (ap == null) {
				ap = new AnnotationPosition();
				ap.setAlignment(10);
				ann.setAutoPosition(ap);
			}
			ap.setY(bottom);
			bottom -= h + DY;
		}
		if (getOption(oiDrawColumnHeader)) {
			y += computeRowLabelHeight();
		}
		if (getOption(oiDrawRowHeader)) {
			x += getParameter(piRowHeaderWidth);
		}
		contentBounds.setBounds(x, y, right - x, bottom - y);
		contentBounds.grow(-10, -10);
	}
	
	/**
	 * Null until layoutContent has run.
	 */
	Rectangle getContentBounds() {
		return contentBounds;
	}

	/**
	 * Instantiates a {@code SpreadsheetViewer} and calls {@code setDataSet(dataSet)}.
	 * @param dataSet
	 * A non-{@code null} DataSet instance.
	 * @param hold
	 * When {@code false}, the hold on the viewer is released.
	 */
	public SpreadsheetViewer(DataSet dataSet, boolean hold) {
		// this() runs first, so the image boxes are configured before the data set is attached.
		this();
		setDataSet(dataSet);
		if (!hold)
			setHold(false);
	}

	/**
	 * Instantiates a {@code SpreadsheetViewer} with no associated
	 * {@link DataSet DataSet} instance.
	 */
	public SpreadsheetViewer() {
		// Parameter 3 of these label boxes feeds the text measurements in computeCellWidth and
		// computeRowLabelHeight.
		getImageBox(ibiColumnLabelBox).setOption(6, false);
		getImageBox(ibiRowLabelBox).setOption(6, false);
		getImageBox(ibiColumnLabelBox).setParameter(3, 1);
		getImageBox(ibiRowLabelBox).setParameter(3, 1);
	}
	/**
	 * @internal
	 */
	void reset() {
		// Resets the display list to all variables before the superclass resets its own state.
		setVariables((boolean[]) null);
		super.reset();
	}
	/**
	 * Set variables by zero-relative index in order of display.
	 * If a {@code NULL} pointer is specified for {@code vi}, or if {@code vi}
	 * contains no valid elements, zero user-displayable variables are assigned.
	 * Out-of-range indices are ignored.
	 * @param vi
	 * An array of zero-relative variable indices.
	 * @return
	 * The previous array of variable indices.
	 */
	public int[] setVariables(int[] vi) {
		checkEditable();
		int[] osvi = variables;
		applyVariables(vi);
		return osvi;
	}
	/**
	 * Set selected variables in order of display.
	 * If a {@code NULL} pointer is specified for {@code vl}, all
	 * variables are selected.
	 * @param vl
	 * An array of logical variable indicators, one per data-set variable.
	 * @return
	 * The previous array of variable indices.
	 * @throws IllegalArgumentException
	 * Thrown when the array length differs from the number of variables.
	 */
	public int[] setVariables(boolean[] vl) {
		checkEditable();
		int[] osvi = variables;
		int i;
		int[] varis = null;
		int MaxVars = getTotalVariables();
		int var_count;
		// Collects the indices of the true entries in ascending order, e.g. {true, false, true}
		// gives {0, 2}. All false yields a null list, so zero variables.
		if (vl != null) {
			if (vl.length != MaxVars)
				throw new IllegalArgumentException("SpreadsheetViewer::SetVariables::Argument has incorrect length");
			var_count = 0;
			for (i=0; i<MaxVars; i++)
				if (vl[i])
					var_count += 1;
			if (var_count > 0) {
				varis = new int[var_count];
				var_count = 0;
				for (i=0; i<MaxVars; i++)
					if (vl[i]) {
						varis[var_count] = i;
						var_count += 1;
					}
			}
		}
		else {
			// Null selects every variable in data order.
			varis = new int[MaxVars];
			for (i=0; i<MaxVars; i++)
				varis[i] = i;
		}
		applyVariables(varis);
		return osvi;
	}
	/**
	 * @internal
	 */
	boolean applyVariables(int[] vi) {
		// Keeps in-range indices in their given order, duplicates included, and drops the rest.
		// Two passes size the array exactly. Example: with 4 variables, vi = {3, -1, 1, 7, 1}
		// gives {3, 1, 1}. With no valid index the list is null and the count 0.
		int MaxVars = getTotalVariables();
		int target_index;
		int[] varis = null;
		if (vi == null) {
			variableCount = 0;
			variables = null;
		}
		else {
			int var_count = 0;
			for (int i=0; i<vi.length; i++)
				if ((vi[i] >= 0) && (vi[i] < MaxVars))
					var_count += 1;
			if (var_count > 0) {
				varis = new int[var_count];
				target_index = 0;
				for (int i=0; i<vi.length; i++) {
					if ((vi[i] >= 0) && (vi[i] < MaxVars)) {
				 		varis[target_index] = vi[i];
				 		target_index += 1;
				 	}
			 	}
				variables = varis;
				variableCount = target_index;
			}
			else {
				variableCount = 0;
				variables = null;
			}
		}
		updateViewer();
		return true;	
	}
	/**
	 * Return the available number of variables.
 	 * @return
 	 * The number of display variables assigned with
 	 * {@link SpreadsheetViewer#setVariables(int[]) SetVariables}.
	 */
	public int getNumVariables() {
		return variableCount;
	}
	/**
	 * Return an indexed variable.
 	 * @param vi
 	 * The zero-relative variable index.
 	 * @return
 	 * The requested variable index.
 	 * @throws IllegalArgumentException
 	 * Thrown when the specified index is out of range.
	 */
	public int getVarIndex(int vi) {
		// vi is a display position, not a data-set variable index.
		if ((vi < 0) || (vi >= variableCount))
			throw new IllegalArgumentException("SpreadsheetViewer::GetVarIndex:: 'vi' out of range");
		return variables[vi];
	}
	/**
	 * @internal
	 */
	boolean refreshVariables() {
		int i;
		int MaxVars = getTotalVariables();
		int var_count;
		int MaxObs = getTotalObservations();
		int target_index;
		int[] obs = null;
		boolean ir = super.refreshVariables();
		// The observation order is rebuilt as 0..n-1 only when the data set's observation count
		// has changed. Otherwise the existing, possibly sorted, permutation is kept. With no
		// observations the array becomes null and the count 0.
		if ((observations == null) || (observations.length != MaxObs)) {
			observationCount = MaxObs;
			if (observationCount > 0) {
				observations = new int[observationCount];
				for (i=0; i<observationCount; i++)
			 		observations[i] = i;
				ir = true;
		 	}
			else
				observations = null;
		}
		// With auto-include on, or with no variable list, every data-set variable is shown in data
		// order. A selection that left zero variables, and so a null list, is replaced by all
		// variables here.
		if (getOption(oiAutoIncludeVariables) || (variables == null)) {
			variableCount = MaxVars;
			if (variableCount > 0) {
				variables = new int[variableCount];
				for (i=0; i<variables.length; i++)
			 		variables[i] = i;
				ir = true;
			}
			else
				variables = null;
		}
		else {
			// Otherwise indices that no longer exist after the data set shrank are dropped, and
			// the rest keep their order. ir reports whether the list changed.
			if (variableCount > 0) {
				var_count = 0;
				for (i=0; i<variables.length; i++)
					if ((variables[i] >= 0) && (variables[i] < MaxVars))
						var_count += 1;
				if (var_count != variableCount) {
					if (var_count > 0) {
						obs = new int[var_count];
						target_index = 0;
						for (int j=0; j<variables.length; j++) {
							if ((variables[j] >= 0) && (variables[j] < MaxVars)) {
						 		obs[target_index] = variables[j];
						 		target_index += 1;
					 		}
				 		}
						variables = obs;
						variableCount = target_index;
					}
					else {
						variables = null;
						variableCount = 0;
					}
					ir = true;
				}
			}
			else
				variables = null;
		}
		return ir;
	}

	/**
	 * Orders two values for the heapsorts. True means right belongs after left in the result. When
	 * ascending, that is left < right; when descending, left >= right. NaN ranks below every
	 * number in both directions, so missing values sort first when ascending and last when
	 * descending.
	 */
	private final boolean compare_values(double left, double right, boolean decending) {
		if (Double.isNaN(left))
			return !decending;
		if (Double.isNaN(right))
			return decending;
		if (decending) {
			if (left < right)
				return false;
			return true;
		}
		if (left < right)
			return true;
		return false;
	}

	// Heapsort of observation indices by the values of one variable.
	final boolean heapsort_by_row(int var_count, int[] obs, int var_index, boolean decending) {
		if (var_count > 1) {
			int var_i = (var_count >> 1)+1;
			int var_j = var_count;
			int key;
			while (true) {
				if (var_i > 1) {
					var_i -= 1;
					key = obs[var_i-1];
				}
				else {
					key = obs[var_j-1];
					obs[var_j-1] = obs[0];
					var_j -= 1;
					if (var_j == 1) {
						obs[0] = key;
						break;
					}
				}
				int i = var_i;
				int j = var_i << 1;
				// Sift-down: j starts as the child 2i and moves to its sibling when that ranks
				// higher. After i = j, the j += i doubles j to the next child. Setting j past
				// var_j ends the loop once key is in place.
				while (j <= var_j) {
					if (j < var_j)
						if (compare_values(getDataValue(var_index, obs[j-1]), getDataValue(var_index, obs[j]), decending))
							j+=1;
					if (compare_values(getDataValue(var_index, key), getDataValue(var_index, obs[j-1]), decending)) {
						obs[i-1] = obs[j-1];
						i = j;
						j += i;
					}
					else
						j = var_j+1;
				}
				obs[i-1] = key;
			}
		}
		return true;
	}

	// Heapsort of variable indices by the values of one observation.
	final boolean heapsort_by_column(int var_count, int[] vars, int obs_index, boolean decending) {
		if (var_count > 1) {
			int var_j;
			int key;
			int var_i = (var_count >> 1)+1;
			var_j = var_count;
			while (true) {
				if (var_i > 1) {
					var_i -= 1;
					key = vars[var_i-1];
				}
				else {
					key = vars[var_j-1];
					vars[var_j-1] = vars[0];
					var_j -= 1;
					if (var_j == 1) {
						vars[0] = key;
						break;
					}
				}
				int i = var_i;
				int j = var_i << 1;
				while (j <= var_j) {
					if (j < var_j)
						if (compare_values(getDataValue(vars[j-1], obs_index), getDataValue(vars[j], obs_index), decending))
							j+=1;
					if (compare_values(getDataValue(key, obs_index), getDataValue(vars[j-1], obs_index), decending)) {
						vars[i-1] = vars[j-1];
						i = j;
						j += i;
					}
					else
						j = var_j+1;
				}
				vars[i-1] = key;
			}
		}
		return true;
	}

	// Restores ascending index order.
	static boolean bubbleSort(int count, int[] data) {
		if (count < 2)
			return true;
		int item;
		boolean continu = true;
		while (continu) {
			continu = false;
			for (int i=0; i<count-1; i++)
				if (data[i] > data[i+1]) {
					item = data[i];
					data[i] = data[i+1];
					data[i+1] = item;
					continu = true;
				}
		}
		return true;
	}

	/**
	 * @internal
	 */
	boolean layoutPoints(int x, int y) {
		// Layout runs before sorting so the content bounds are current when painting. Rows are
		// ordered by the sorting variable's values and columns by the sorting observation's
		// values. Each dimension is sorted or restored on its own.
		setViewerSize(x, y);
		layoutContent();
		if (getOption(oiSortRows))
			heapsort_by_row(observationCount,
				             observations,
				             sortingVariable,
											(getOption(oiDescendingRows)));
		else
			bubbleSort(observationCount, observations);
		// A new variable list (from setVariables or refreshVariables) is kept as the order of
		// display; columns are sorted on a copy, and that order comes back when they are not.
		if (variables != sortedVariables) {
			variableOrder = variables;
			variables = sortedVariables = (variables == null ? null : (int[]) variables.clone());
		}
		if (getOption(oiSortColumns))
			heapsort_by_column(variableCount,
				                variables,
				                sortingObservation,
												(getOption(oiDescendingColumns)));
		else if (variables != null)
			System.arraycopy(variableOrder, 0, variables, 0, variableCount);
		return true;
	}
	int getOptionCount() {
		return optionCount;
	}
	boolean getOption(int oi) {
		if ((oi >= oiAutoIncludeVariables) && (oi < optionCount))
			return optionFlags[oi-oiAutoIncludeVariables];
		else
			return super.getOption(oi);
	}
	boolean setOptionValue(int oi, boolean opt) {
		if ((oi >= oiAutoIncludeVariables) && (oi < optionCount)) {
			boolean oopt = optionFlags[oi-oiAutoIncludeVariables];
			optionFlags[oi-oiAutoIncludeVariables] = opt;
			return oopt;
		}
		else
			return super.setOptionValue(oi, opt);
	}
	int getParameterCount() {
		return piDataPrecision - 0 + 1;
	}
	/**
	 * Indices 0..2 include the data precision, so setParameter(piDataPrecision, n) changes the number
	 * of decimal digits.
	 */
	public int getParameter(int iWidth) {
		if ((iWidth >= 0) && (iWidth <= piDataPrecision))
			return widths[iWidth-0];
		else
			return super.getParameter(iWidth);
	}
	public int setParameter(int iWidth, int width) {
		if ((iWidth >= 0) && (iWidth <= piDataPrecision)) {
			int owidth = widths[iWidth-0];
			widths[iWidth-0] = width;
			if (owidth != width) updateViewer();
			return owidth;
		}
		else
			return super.setParameter(iWidth, width);
	}
	int getColorCount() {
		return colorCount;
	}
	public Color getColor(int iColor) {
		if ((iColor >= coiDeselectedColor) && (iColor < colorCount))
			return colors[iColor-coiDeselectedColor];
		else
			return super.getColor(iColor);
	}
	public Color setColor(int iColor, Color color6) {
		if ((iColor >= coiDeselectedColor) && (iColor < colorCount)) {
			Color ocolor6 = colors[iColor-coiDeselectedColor];
			colors[iColor-coiDeselectedColor] = color6;
			if (ocolor6 != color6) updateViewer();
			return ocolor6;
		}
		else
			return super.setColor(iColor, color6);
	}
	int getFontCount() {
		return textCount;
	}
	public String setDefaultFontName(int iText, int sti) {
		if ((iText >= fiColumnHeaderFont) && (iText < textCount)) {
			String otext = texts[iText-fiColumnHeaderFont];
			texts[iText-fiColumnHeaderFont] = defaultFontNames[sti];
			if (otext != defaultFontNames[sti]) updateViewer();
			return otext;
		}
		else
			return super.setDefaultFontName(iText, sti);
	}
	public String setFontName(int iText, String text) {
		if ((iText >= fiColumnHeaderFont) && (iText < textCount)) {
			String otext = texts[iText-fiColumnHeaderFont];
			texts[iText-fiColumnHeaderFont] = text;
			if (otext != text) updateViewer();
			return otext;
		}
		else
			return super.setFontName(iText, text);
	}
	public String getFontName(int iText) {
		if ((iText >= fiColumnHeaderFont) && (iText < textCount))
			return texts[iText-fiColumnHeaderFont];
		else
			return super.getFontName(iText);
	}
	public int setFontSize(int iText, int fontPointSize) {
		if ((iText >= fiColumnHeaderFont) && (iText < textCount)) {
			int oFontSize = fontSizes[iText-fiColumnHeaderFont];
			fontSizes[iText-fiColumnHeaderFont] = fontPointSize;
			if (oFontSize != fontPointSize) updateViewer();
			return oFontSize;
		}
		else
			return super.setFontSize(iText, fontPointSize);
	}
	public int getFontSize(int iText) {
		if ((iText >= fiColumnHeaderFont) && (iText < textCount))
			return fontSizes[iText-fiColumnHeaderFont];
		else
			return super.getFontSize(iText);
	}
	public int setFontStyle(int iText, int precision) {
		if ((iText >= fiColumnHeaderFont) && (iText < textCount)) {
			int oprecision = cellPrecisions[iText-fiColumnHeaderFont];
			cellPrecisions[iText-fiColumnHeaderFont] = precision;
			if (oprecision != precision) updateViewer();
			return oprecision;
		}
		else
			return super.setFontStyle(iText, precision);
	}
	public int getFontStyle(int iText) {
		if ((iText >= fiColumnHeaderFont) && (iText < textCount))
			return cellPrecisions[iText-fiColumnHeaderFont];
		else
			return super.getFontStyle(iText);
	}
	int getImageBoxCount() {
		return imageBoxCount;
	}
	/**
	 * Access an image box.
	 * @param ibi
	 * A zero-relative box index.
	 * @return
	 * (See {@link VisualViewer#getImageBox getImageBox}).
	 */
	public ImageBox getImageBox(int ibi) {
		if ((ibi >= ibiDataBox) && (ibi < imageBoxCount))
			return imageBoxes[ibi-ibiDataBox];
		else
			return super.getImageBox(ibi);
	}
	/**
	 * Assign a label's alignment within its assigned region.
	 * @param labelIndex
	 * The zero-relative label index: 0 for column labels, 1 for row labels.
	 * @param alignment
	 * The requested alignment option.
	 * @return
	 * The previous alignment setting.
	 * @throws IllegalArgumentException
	 * Thrown when the label index is invalid.
	 */
	public int setLabelAlignment(int labelIndex, int alignment) {
		checkEditable();
		if ((labelIndex >= 0) && (labelIndex < 2)) {
			int answer = labelAlignments[labelIndex];
			labelAlignments[labelIndex] = alignment;
			if (alignment != answer)
				updateViewer();
			return answer;
		}
		throw new IllegalArgumentException();
	}
	/**
	 * Assign the reference variable for viewer sorting operations.
 	 * <p>Be sure to set {@link SpreadsheetViewer#oiSortRows oiSortRows} after
 	 * assigning a sorting variable.
 	 * @param var
 	 * The variable index.
	 * @return
 	 * The previous variable index.
 	 * @throws IllegalArgumentException
 	 * Thrown when the variable index is invalid.
	 */
	public final int setSortingVariable(int var) {
		checkEditable();
		// The variable count is read while the data is locked.
		setReadHold(true);
		int MaxVars = getTotalVariables();
		setReadHold(false);
		if ((var >= 0) && (var < MaxVars)) {
			int answer = sortingVariable;
			sortingVariable = var;
			if (answer != var)
				updateViewer();
			return answer;
		}
		throw new IllegalArgumentException();
	}
	/**
	 * Assign the reference observation for viewer sorting operations.
 	 * <p>Be sure to set {@link SpreadsheetViewer#oiSortColumns oiSortColumns} after
 	 * assigning a sorting observation.
 	 * @param obs
 	 * The observation index.
	 * @return
 	 * The previous observation index.
 	 * @throws IllegalArgumentException
 	 * Thrown when the observation index is invalid.
	 */
	public final int setSortingObservation(int obs) {
		checkEditable();
		int MaxObs = getTotalObservations();
		if ((obs >= 0) && (obs < MaxObs)) {
			int answer = sortingObservation;
			sortingObservation = obs;
			if (answer != obs)
				updateViewer();
			return answer;
		}
		throw new IllegalArgumentException();
	}
	/**
	 * Assign the first displayed row or column.
 	 * <p>Also see {@link SpreadsheetViewer#setRange setRange}.
 	 * @param diArg
 	 * The dimension: 0 for columns, 1 for rows.
 	 * @param value
 	 * Index of first displayed item. Zero (0) corresponds to the first
 	 *		row or column.
	 * @return
	 * The previous origin index.
 	 * @throws IllegalArgumentException
 	 * Thrown when the dimension identifier is invalid.
	 */
	public int setOffset(int diArg, int value) {
		// Dimension 0 is columns, 1 rows. The value is clamped into the dimension: with 10 rows,
		// 15 gives 9 and -3 gives 0. The viewer updates only when the offset changes.
		checkEditable();
		if ((diArg < 0) || (diArg >= offsets.length))
			throw new IllegalArgumentException();
		if (value < 0)
			value = 0;
		else
			if (value >= getDimensionSize(diArg))
				value = getDimensionSize(diArg) - 1;
		int answer = offsets[diArg];
		if (value != answer) {
			offsets[diArg] = value;
			updateViewer();
		}
		return answer;
	}
	/**
	 * Obtain the current origin index for a dimension.
 	 * @param diArg
 	 * The dimension: 0 for columns, 1 for rows.
 	 * @return
 	 * The current origin index for a dimension.
 	 * @throws IllegalArgumentException
 	 * Thrown when an invalid dimension has been specified.
	 */
	public int getOffset(int diArg) {
		checkReadable();
		if ((diArg < 0) || (diArg >= offsets.length))
			throw new IllegalArgumentException();
		return offsets[diArg];
	}
	/**
	 * Assign the number of displayed rows or columns.
 	 * <p>Also see {@link SpreadsheetViewer#setOffset setOffset}.
 	 * @param diArg
 	 * The dimension: 0 for columns, 1 for rows.
 	 * @param value
 	 * The size of the displayed range, in number of rows or columns.
	 * @return
	 * The previous range value.
 	 * @throws IllegalArgumentException
 	 * Thrown when the dimension identifier is invalid.
	 */
	public int setRange(int diArg, int value) {
		checkEditable();
		if ((diArg < 0) || (diArg >= ranges.length))
			throw new IllegalArgumentException();
		// Clamped so offset plus range stays within the dimension at the time of the call: 10
		// rows, offset 7 and a request for 5 give 3.
		if (value < 0)
			value = 0;
		else
			if (value > getDimensionSize(diArg)-offsets[diArg])
				value = getDimensionSize(diArg)-offsets[diArg];
		int answer = ranges[diArg];
		if (value != answer) {
			ranges[diArg] = value;
			updateViewer();
		}
		return answer;
	}
	/**
	 * Obtain the current range value for a dimension.
 	 * @param diArg
 	 * The dimension: 0 for columns, 1 for rows.
 	 * @return
 	 * The current range value for a dimension.
 	 * @throws IllegalArgumentException
 	 * Thrown when an invalid dimension has been specified.
	 */
	public int getRange(int diArg) {
		checkReadable();
		if ((diArg < 0) || (diArg >= offsets.length))
			throw new IllegalArgumentException();
		return ranges[diArg];
	}
	/**
	 * The number of columns (0) or rows (1) drawn from the offset: all that follow it, or the
	 * range when setRange asked for fewer. A range of 0, the default, sets no limit.
	 */
	int getShownCount(int diArg) {
		int n = (diArg == 0 ? variableCount : observationCount)-offsets[diArg];
		return ((ranges[diArg] > 0) && (ranges[diArg] < n)) ? ranges[diArg] : n;
	}
	/**
	 * @internal
	 */
	public Dimension getMinimumSize() {
		return new Dimension(100, 50);
		}
	/**
	 * @internal
	 */
	public Dimension getPreferredSize() {
		// Returns the stored instance, so changing it changes the viewer's preferred size.
		return preferredSize;
	}
	/**
	 * @internal
	 */
	public void setPreferredSize(Dimension d) {
		checkEditable();
		preferredSize = d;
	}
	/**
	 * @internal
	 */
	boolean paintViewer(MetaGraphicsIF mgif, int w, int h) {
	// The drawing order sets the stacking: background and grid first, then headers and cells, then
	// border decoration and the annotation layer on top.
	super.paintViewer(mgif, w, h);
	drawDataArea(mgif, w, h);
	getContentBounds();
	if (getOption(oiDrawColumnHeader))
		drawColumnHeaders(mgif, w, h);
	if (getOption(oiDrawRowHeader))
		drawRowHeaders(mgif, w, h);
	drawDataCells(mgif, w, h);
	if (getOption(0))
		drawTitle(mgif, w, h);
	if (getOption(2))
		drawFootnote(mgif, w, h);
	return true;
	}
	/**
	 * Paints the background, the optional data-area box and the optional grid. Each column takes
	 * the column width plus one pixel for its grid line.
	 */
	boolean drawDataArea(MetaGraphicsIF mgif, int viewerWidth, int viewerHeight) {
		int MaxVars = getTotalVariables();
		int MaxObs = getTotalObservations();
		int x, y, right, bottom, index;
		int var_index, obs_index;
		int variable_count, observation_count;
		Rectangle R = getContentBounds();
		// background over the whole viewer
		getImageBox(0).drawBox(mgif, 0, 0, viewerWidth, viewerHeight, frameCount, this);
		// box around the data area
		if (getOption(oiDrawDataBox))
			getImageBox(ibiDataBox).drawBox(mgif, R.x, R.y, R.width, R.height, frameCount, this);
		if (getOption(oiDrawGrid)) {
			// grid
			mgif.setColor(getColor(coiGridColor));
			// right edge of the grid
			x = R.x;
			// variable_count holds the column width here and later the grid's right edge.
			// observation_count holds a display index and later the row height.
			variable_count = getParameter(piColumnWidth);
			observation_count = 0;
			if (getShownCount(0) > 1) {
				var_index = 0;
				// Moves x to the right edge of the last displayed column, or past the viewer.
				// Example: with width 80, three variables and offset 0, x ends at R.x + 3 * 81.
				while ((x < viewerWidth) && (observation_count < getShownCount(0)-1+getOffset(0))) {
					observation_count = var_index + getOffset(0);
					x += variable_count+1;
					var_index = var_index+1;
				}
			}
			else {
				var_index = 0;
				observation_count = var_index + getOffset(0);
				x += variable_count+1;
			}
			// horizontal grid lines
			int[] lpc = null;
			if (contentsProducer != null)
				lpc = contentsProducer.getLinesPerCell();
			y = R.y+1;
			variable_count = x;
			x = R.x;
			observation_count = computeCellWidth();
			bottom = R.y+R.height;
			obs_index = 0;
			index = obs_index;
			// Draws one horizontal line above each displayed row. A row advances by the row height
			// times its lines per cell, plus 1. Under bounded drawing, y stops advancing once the
			// next line would reach viewerHeight.
			while ((y < bottom) && (index < getShownCount(1))) {
				obs_index = observations[index+getOffset(1)];
				if (obs_index < observationCount) {
					mgif.drawLine(x, y, variable_count, y);
					if (lpc != null) {
						if ((!boundedDrawing) || (boundedDrawing && ((y+observation_count*lpc[obs_index]+1) < viewerHeight)))
							y += observation_count*lpc[obs_index]+1;
					}
					else
						if ((!boundedDrawing) || (boundedDrawing && ((y+observation_count+1) < viewerHeight)))
							y += observation_count+1;
				}
				index += 1;
			}
			// Closing line below the last row. bottom then limits the vertical lines to the drawn
			// rows.
			if (index > 0)
				mgif.drawLine(x, y, variable_count, y);
			bottom = y;
			// vertical grid lines
			y = R.y+1;
			x = R.x;
			right = getParameter(0);
			var_index = 0;
			obs_index = 0;
			// Draws a line at the left edge and after each column. Example: three variables,
			// offset 0 and width 80 give lines at R.x, R.x+81, R.x+162 and R.x+243.
			while ((x < viewerWidth) && (obs_index <= getShownCount(0))) {
				var_index = obs_index + getOffset(0);
				mgif.drawLine(x, y, x, bottom);
				x += right+1;
				obs_index += 1;
			}
		} /* grid */
		return true;
	}

	/**
	 * Draws the header corner, then one header per displayed row with optional sort arrows and the
	 * label. Row-header arrows control column sorting by that row's observation. The top arrow is
	 * highlighted when that order is ascending, the bottom one when descending.
	 */
	boolean drawRowHeaders(MetaGraphicsIF mgif, int w, int h) {
		int MaxObs = getTotalObservations();
		int x, y, right, bottom;
		Rectangle r = getContentBounds();
		bottom = r.y+r.height;
		y = r.y-computeRowLabelHeight();
		x = r.x-getParameter(piRowHeaderWidth);
		right = getParameter(piRowHeaderWidth);
		int Height = computeRowLabelHeight();
		int arrow_room = 0;
		if (getOption(oiSortableRows))
			arrow_room = 8;
		int[] lpc = null;
		if (contentsProducer != null)
			lpc = contentsProducer.getLinesPerCell();
		if (getOption(oiDrawColumnHeader))
			if (getTotalVariables() > 0)
				getImageBox(ibiRowHeaderBox).drawBox(mgif, x, y, right, Height, frameCount, this);
		// Skips the corner plus one pixel, so rows start at r.y + 1 like the data cells.
		y += Height+1;
		int i, j;
		Color c = getColor(coiSortArrowColor);
		Color ac = getColor(coiSelectedSortArrowColor);
		for (
			i = 0;
			(y < bottom) && (i-1 < getShownCount(1));
			i+=1) {
			// Iteration 0 draws nothing; display row k is handled at i = k + 1.
			if (i > 0)
				if (i-1+getOffset(1) < observationCount) {
					j = observations[i+getOffset(1)-1];
					int cellHeight;
					if (lpc != null)
						cellHeight = computeCellWidth()*lpc[j];
					else
						cellHeight = computeCellWidth();
					// Under bounded drawing, a row that would not end above h is not drawn, but y
					// still advances past it.
					if ((!boundedDrawing) || (boundedDrawing && ((y+cellHeight) < h))) {
						if (getOption(oiDrawRowHeaderBox))
							getImageBox(ibiRowHeaderBox).drawBox(mgif, x, y, right, cellHeight, frameCount, this);
						if (getOption(oiSortableRows)) {
							Color color = c;
							if ((j == sortingObservation) && getOption(oiSortColumns) && !getOption(oiDescendingColumns))
								color = ac;
							drawSortArrow(mgif, x, y, color, true);
							color = c;
							if ((j == sortingObservation) && getOption(oiSortColumns) && getOption(oiDescendingColumns))
								color = ac;
							drawSortArrow(mgif, x, y+cellHeight-10, color, !true);
						}
						Object o = getDataLabel(1, j);
						String s;
						if (o == null)
							s = "Obs "+j;
						else
							s = o.toString();
						// Inset 2 pixels, plus arrow_room on the left so the text clears the
						// arrows.
						drawTextRegion(mgif, x+arrow_room+2,
								       y+2,
								       right-arrow_room-4,
								       cellHeight-4,
											 labelAlignments[1],
											 s,
											 fiRowHeaderFont,
											 getImageBox(ibiRowLabelBox),
											 getOption(oiDrawRowLabelBox),
									       getColor(coiRowLabelColor),
											 true, 0, -1);
					}
					y += cellHeight+1;
				}
		}
		return true;
	}
	/**
	 * Despite its name, this returns the row height used by data cells and row headers. It is the
	 * larger of the row-label measurement plus 4 and the data-cell measurement, taking element 1
	 * of measureText's result. Example: 14 + 4 = 18 against 16 gives 18.
	 */
	private int computeCellWidth() {
		int size = measureText((String) null, fiRowHeaderFont, getImageBox(ibiRowLabelBox).getParameter(3), 0, -1)[1]+4;
		int size2 = measureText((String) null, fiDataFont, getImageBox(ibiDataCellBox).getParameter(3), 0, -1)[1];
		return (size < size2 ? size2 : size);
	}
	/**
	 * Column-header height: the column-label measurement plus 4. Layout, header drawing and hit
	 * testing all use this value, so they stay aligned.
	 */
	private int computeRowLabelHeight() {
		return measureText((String) null, fiColumnHeaderFont, getImageBox(ibiColumnLabelBox).getParameter(3), 0, -1)[1]+4;
	}
	/**
	 * Draws one header cell per displayed variable from the column offset across to w.
	 * Column-header arrows control row sorting by that variable: the top arrow marks ascending,
	 * the bottom one descending. right holds the column width and bottom the header height.
	 */
	boolean drawColumnHeaders(MetaGraphicsIF mgif, int w, int h) {
		int MaxVars = getTotalVariables();
		int i, x, y, right, bottom;
		x = 0;
		y = 0;
		int[] width = new int[4];
		int[] height = new int[4];
		Rectangle r = getContentBounds();
		bottom = r.y+r.height;
		right = r.x+r.width;
		x = r.x+1;
		right = getParameter(piColumnWidth);
		bottom = computeRowLabelHeight();
		y = r.y-bottom;
		int arrow_room = 0;
		if (getOption(oiSortableColumns))
			arrow_room = 8;
		int var_index, i_column;
		boolean do_column_header = getOption(oiDrawColumnHeaderBox);
		boolean do_sortable_columns = getOption(oiSortableColumns);
	  boolean do_draw_column_label_box = getOption(oiDrawColumnLabelBox);
		Color column_label_color = getColor(coiColumnLabelColor);
		Color ac = getColor(coiSortArrowColor);
		Color sc = getColor(coiSelectedSortArrowColor);
		// The loop runs to the viewer width even past the last variable; positions without a
		// variable draw nothing.
		for (
			i_column = 0;
			x < w;
			x += right+1, i_column+=1) {
			i = i_column + getOffset(0);
			if (i_column < getShownCount(0)) {
				if (do_column_header)
					getImageBox(ibiColumnHeaderBox).drawBox(mgif, x, y, right, bottom, frameCount, this);
				var_index = variables[i];
				if (do_sortable_columns) {
					Color color = ac;
					if ((var_index == sortingVariable) && getOption(oiSortRows) && !getOption(oiDescendingRows))
						color = sc;
					drawSortArrow(mgif, x, y, color, true);
					color = ac;
					if ((var_index == sortingVariable) && getOption(oiSortRows) && getOption(oiDescendingRows))
						color = sc;
					drawSortArrow(mgif, x, y+bottom-10, color, !true);
				}
				Object o = getDataLabel(0, var_index);
				String s;
				if (o == null)
					s = "Var "+var_index;
				else
					s = o.toString();
				drawTextRegion(mgif,
									x+arrow_room+2,
									y+2,
									right-arrow_room-4,
									bottom-4,
									labelAlignments[0],
									s,
									fiColumnHeaderFont,
									getImageBox(ibiColumnLabelBox),
									do_draw_column_label_box,
									column_label_color,
									true,
									0,
									-1);
			}
		}
		return true;
	}

	/**
	 * Reuses polygonX and polygonY, so painting allocates no arrays; arrowX and arrowY must hold
	 * at least three entries. The shape is offset to (x + 5, y + 5) and mirrored vertically when
	 * pointing up.
	 */
	private void drawSortArrow(MetaGraphicsIF mgif, int x, int y, Color color, boolean point_down) {
		int vert_sign = (point_down ? 1 : -1);
		for (int i=0; i<polygonX.length; i++) {
			polygonX[i] = arrowX[i]+x+5;
			polygonY[i] = arrowY[i]*vert_sign+y+5;
		}
		mgif.setColor(color);
		mgif.fillPolygon(polygonX, polygonY, polygonX.length);
		mgif.drawPolygon(polygonX, polygonY, polygonX.length);
	}
	/**
	 * Draws the cells column by column, from the column and row offsets, until the viewer width or
	 * the data-area bottom is reached.
	 */
	boolean drawDataCells(MetaGraphicsIF mgif, int w, int h) {
		int i, x, y, right, bottom, index;
		int var_index, obs_index;
		String s;
		Rectangle r = getContentBounds();
	bottom = r.y+r.height;
		right = r.x+r.width;
	x = r.x+1;
		y = r.y;
	var_index = 0;
		right = getParameter(piColumnWidth);
		index = 0;
		int yBottom;
		if (boundedDrawing)
			yBottom = h-computeCellWidth();
		while ((index < getShownCount(0)) && (x < w)) {
			var_index = variables[index+getOffset(0)];
			obs_index = 0;
			y = r.y+1;
			while (
					(obs_index < getShownCount(1)) &&
					(y < bottom)) {
				// From here var_index holds an observation index; the variable is read from
				// variables again.
				var_index = observations[obs_index+getOffset(1)];
				if (boundedDrawing)
					currentObservation = var_index;
				double d = getDataValue(variables[index+getOffset(0)],
										 var_index);
				Color color = getColor(coiDeselectedColor);
				if (getStatus(variables[index+getOffset(0)],
						  var_index).selected)
					color = getStatus(variables[index+getOffset(0)],
						  var_index).color;
				if (contentsProducer != null) {
					// The observation is passed first, then the variable. An Object[] result draws
					// one line per element. The row then advances by the producer's lines per cell
					// for that observation, so that count must cover the array length.
					Object o = contentsProducer.getContents(var_index, variables[index+getOffset(0)], d);
					int originalY = y;
					if (o instanceof Object[]) {
						Object[] oa = (Object[]) o;
						for (i=0; i<oa.length; i+=1) {
						  drawCellText(mgif, oa[i].toString(), x, y, right, computeCellWidth(), color);
					    y += computeCellWidth()+1;
					  }
				  }
				  else
				  	drawCellText(mgif, o.toString(), x, y, right, computeCellWidth(), color);
			    y = originalY+1+computeCellWidth()*contentsProducer.getLinesPerCell()[var_index];
				}
				else {
					// NaN is shown as "missing" instead of being formatted.
					if (Double.isNaN(d))
						s = "missing";
					else
						s = formatValue(d);
					drawCellText(mgif, s, x, y, right, computeCellWidth(), color);
			    y += computeCellWidth()+1;
				}
			obs_index += 1;
		} /* while it's ok to draw rows */
		index+=1;
		x += right+1;
	} /* while it's ok to draw columns */
	return true;
	}
/**
 * 2-pixel inset on every side of the cell.
 */
private void drawCellText(MetaGraphicsIF mgif, String s, int x, int y, int w, int h, Color color) {
	drawTextRegion(mgif, x+2, y+2, w-4, h-4,
		    14, s,
		fiDataFont, getImageBox(ibiDataCellBox),
		getOption(oiDrawDataCellBox),
		color,
		true, 0, -1);
}
/**
 * Handles clicks on the sort arrows.
 * @internal
 */
public void mousePressed(MouseEvent e) {
	super.mousePressed(e);
	boolean rp = false;
	int variable_count, x, y, i;
	rp = false;
	boolean shift = e.isMetaDown();
	boolean alt = e.isAltDown();
	boolean ctrl = e.isControlDown();
	shift = e.isShiftDown();
	x = e.getX();
	y = e.getY();
	int[] polygonXs = new int[4];
	int[] polygonYs = new int[4];
	setHold(true);
	setReadHold(true);
	int numRows = getTotalObservations();
	int numCols = getTotalVariables();
	setReadHold(false);
	// Check for clicks on sortability arrows.
	if (getOption(oiSortableRows) || getOption(oiSortableColumns)) {
		Rectangle bounds = getContentBounds();
		int right = bounds.x+bounds.width;
		int bottom = bounds.y+bounds.height;
		int xOffset = 0, yOffset = 0;
		// Check for a click in the header corner.
		int cornerRowLabelWidth = getParameter(piRowHeaderWidth);
		int cornerRowLabelHeight = computeRowLabelHeight();
		// A click in this corner area switches off both row and column sorting.
		if ((x >= (bounds.x - cornerRowLabelWidth)) && (x <= bounds.x) &&
			(y >= (bounds.y - cornerRowLabelHeight)) && (y <= bounds.y))
		{
			// turn off sorting in both dimensions.
			setOptionValue(oiSortRows, false);
			setOptionValue(oiSortColumns, false);
			rp = true;
		}
		// Row-header arrows: the top arrow of a row selects ascending column sort by its
		// observation, the bottom arrow descending. Clicking the arrow that is already active
		// switches column sorting off. The loop stops at the first hit.
		if (getOption(oiSortableRows)) {
			// Left edge of the row header.
			xOffset = bounds.x-getParameter(piRowHeaderWidth);
			// Vertical scaling factor will be regarded as a row height.
			int offsetCellWidth = getParameter(piRowHeaderWidth);
			int yScale = computeCellWidth();
			int lineHeight = yScale;
			int[] lpc = null;
			if (contentsProducer != null)
				lpc = contentsProducer.getLinesPerCell();
			// Each row's arrows are tested below the previous row, stepping by its height plus 1.
			for (i=0, yOffset = bounds.y; i < numRows+1 && yOffset < viewHeight; i++, yOffset += yScale+1) {
				if (i < getShownCount(1)) {
					int j = observations[i+getOffset(1)];
					yScale = (lpc != null) ? lineHeight*lpc[j] : lineHeight;
					for (variable_count=0;
					     variable_count<polygonXs.length;
						   variable_count++)
					{
						// Top arrow hit polygon, offset like drawSortArrow; arrowHitX and
						// arrowHitY need at least four entries.
						polygonXs[variable_count] = arrowHitX[variable_count] +
																			  xOffset+5;
						polygonYs[variable_count] = arrowHitY[variable_count] +
																				yOffset+5;
					}
					if (new Polygon(polygonXs,
													polygonYs,
													polygonXs.length)
															.inside(x, y)) {
						if (getOption(oiSortColumns) && (j == sortingObservation) && !getOption(oiDescendingColumns)) {
							setOption(oiSortColumns, !getOption(oiSortColumns));
							updateViewer();
						}
						else {
						    setOption(oiSortColumns, true);
							setSortingObservation(j);
							setOption(oiDescendingColumns, false);
						}
						rp = true;
						break;
					}
					else
					{
						for (variable_count=0;
					     variable_count<polygonXs.length;
						   variable_count++)
						{
							polygonXs[variable_count] = arrowHitX[variable_count] +
																				  xOffset+5;
							// Bottom arrow: the same shape mirrored and anchored 5 pixels above
							// the row's bottom edge.
							polygonYs[variable_count] = -arrowHitY[variable_count] +
																					 yOffset+yScale-5;
						}
						if (new Polygon(polygonXs,
																			polygonYs,
																			polygonXs.length)
																	.inside(x, y)) {
							if (getOption(oiSortColumns) && (j == sortingObservation) && getOption(oiDescendingColumns)) {
								setOption(oiSortColumns, !getOption(oiSortColumns));
								updateViewer();
							}
							else {
								setOption(oiSortColumns, true);
								setSortingObservation(j);
								setOption(oiDescendingColumns, true);
							}
							rp = true;
							break;
						}
					}
				}
			}
		}
		// Column-header arrows work the same way for row sorting by the clicked column's variable,
		// stepping by the column width plus 1.
		if (getOption(oiSortableColumns)) {
			yOffset = bounds.y-computeRowLabelHeight();
			xOffset = bounds.x;
			// Horizontal scaling factor will be regarded as an item-label box width.
			int offsetCellWidth = getParameter(piColumnWidth);
			int yScale = computeRowLabelHeight();
			for (variable_count=0;
					 variable_count<numCols && xOffset < viewWidth;
					 variable_count++, xOffset += offsetCellWidth+1)
			{
				if (variable_count < getShownCount(0)) {
					int j = variables[variable_count+getOffset(0)];
					for (i=0;
						i<polygonXs.length;
						i++)
					{
						polygonXs[i] = arrowHitX[i] + xOffset+5;
						polygonYs[i] = arrowHitY[i] + yOffset+5;
					}
					if (new Polygon(polygonXs,
													polygonYs,
													polygonXs.length)
															.inside(x, y)) {
						if (getOption(oiSortRows) && (j == sortingVariable) && !getOption(oiDescendingRows)) {
							setOption(oiSortRows, !getOption(oiSortRows));
							updateViewer();
						}
						else {
						    setOption(oiSortRows, true);
						    setOption(oiDescendingRows, false);
							setSortingVariable(j);
						}
						rp = true;
						break;
					}
					else
					{
						for (i=0;
							i<polygonXs.length;
							i++)
						{
							polygonXs[i] = arrowHitX[i] + xOffset+5;
							polygonYs[i] = -arrowHitY[i] + yOffset+yScale-5;
						}
						if (new Polygon(polygonXs,
																		polygonYs,
																	  polygonXs.length)
																	.inside(x, y)) {
						if (getOption(oiSortRows) && (j == sortingVariable) && getOption(oiDescendingRows)) {
								setOption(oiSortRows, !getOption(oiSortRows));
								updateViewer();
						}
						else {
							setOption(oiSortRows, true);
							setOption(oiDescendingRows, true);
							setSortingVariable(j);
							}
							rp = true;
							break;
						}
					}
				}
			}
		}
	}
	// The hold taken at the start is released only after all option changes.
	if (rp)
		updateViewer();
	setHold(false);
	return;
}
/**
 * Returns a position centred on a displayed cell, or null when the variable is not displayed or
 * the indices fall outside the view. Only the first display column holding sa[0] is used.
 */
AnnotationPosition getAnnotationPosition(int[] sa) {
	// 'sa[0]' is the index of the variable
	// 'sa[1]' is the index of the observation
	int j;
	Rectangle r = getContentBounds();
	if (sa.length >= 2) {
		j = -1;
		for (int k=0; k<observationCount; k++)
			if (observations[k] == sa[1])
				j = k-getOffset(1);
		if ((j >= 0) && (j < getTotalObservations())) {
			for (int i=0; i<variableCount; i++)
				if (variables[i] == sa[0]) {
					int column = i - getOffset(0);
					if ((column >= 0) && (column < getTotalVariables())) {
						// The column centre is width * (2c + 1) / 2 from r.x; width 80 and column
						// 2 give 200. Rows above step by their height plus 1, as in drawing, and
						// the row centre adds half its own; height 18 and row 1 give 19 + 9 = 28.
						// A contents producer multiplies a row's height by its lines per cell. The
						// radii are half the cell plus 2.
						int h = computeCellWidth();
						int[] lpc = (contentsProducer != null) ? contentsProducer.getLinesPerCell() : null;
						int ly = r.y;
						for (int k=0; k<j; k++)
							ly += ((lpc != null) ? h*lpc[observations[k+getOffset(1)]] : h)+1;
						if (lpc != null)
							h *= lpc[sa[1]];
						int lx = r.x+getParameter(0)*(2*column+1)/2;
						ly += (h+1)/2;
						int rx = (getParameter(0))/2;
						int ry = (h+1)/2;
						return new AnnotationPosition(lx, ly, rx+2, ry+2, 14);
					}
				}
		}
	}
	return null;
}
/**
 * Builds one hit box per displayed cell, from the current offsets to the last variable and
 * observation, with no clipping at the viewer edge. Each object carries {variable, observation},
 * and rows advance as in drawDataCells.
 */
Vector getChartObjects() {
	Vector chartObjects = new Vector();
	Rectangle r = getContentBounds();
	if (r == null)
		return chartObjects;
	setReadHold(true);
	int right = getParameter(0);
	int fontHeight = computeCellWidth();
	int x = r.x+1;
	int y = r.y;
	int obs_index;
	for (int i=0; i<getShownCount(0); i++) {
		y = r.y+1;
		for (int j=0; j<getShownCount(1); j++) {
			obs_index = observations[j+getOffset(1)];
			if (boundedDrawing)
				currentObservation = obs_index;
			double d = getDataValue(variables[i+getOffset(0)], obs_index);
			ChartBounds bbb;
			if (contentsProducer != null) {
				Object o = contentsProducer.getContents(obs_index, variables[i+getOffset(0)], d);
				int originalY = y;
				if (o instanceof Object[]) {
					Object[] oa = (Object[]) o;
					bbb = new ChartBounds(x, y, right, oa.length*(fontHeight+1)-1);
				}
				else
				bbb = new ChartBounds(x, y, right, fontHeight);
				y = originalY+1+fontHeight*contentsProducer.getLinesPerCell()[obs_index];
			}
			else {
				bbb = new ChartBounds(x, y, right, fontHeight);
				y += fontHeight+1;
		    }
    	chartObjects.addElement(new ChartObject(bbb, new int[] {variables[i+getOffset(0)], observations[j+getOffset(1)]}));
		}
			x += right+1;
	}
	setReadHold(false);
	return chartObjects;
}
	/**
 	 * Specify or remove a CellContentsProducer instance, which controls the contents of
 	 * spreadsheet cells.
	 * @param cp
	 * A non-{@code null} CellContentsProducer instance,
	 * or {@code NULL} if custom cell contents is to be removed.
	 * @return
	 * The previous CellContentsProducer instance.
	 */
	public CellContentsProducer setContentsProducer(CellContentsProducer cp) {
		// Does not request a redraw; the producer is read on the next paint.
		CellContentsProducer oCvp = contentsProducer;
		contentsProducer = cp;
		return oCvp;
	}
/**
 * Specify or remove a DoubleStringFormatter instance, which controls
 * the appearance of floating-point data values.
 * <p>If you do not assign a DoubleStringFormatter, SpreadsheetViewer instances will use
 *		{@link DoubleStringFormatterDefault DoubleStringFormatterDefault}.
 * <p>Also see the
 * {@link SpreadsheetViewer#oiSciDataFormat oiSciDataFormat},
 * {@link SpreadsheetViewer#oiZeroPadData oiZeroPadData}, and
 * {@link SpreadsheetViewer#oiDataCommas oiDataCommas}
 * flags.
 */
public DoubleStringFormatter setCellValueFormatter(DoubleStringFormatter df) {
	DoubleStringFormatter odf = cellValueFormatter;
	cellValueFormatter = df;
	return odf;
}
/**
 * Digits come from the piDataPrecision width, not from the per-font precisions. Both paths get the
 * same flags.
 */
final String formatValue(double x) {
	if (cellValueFormatter == null)
		return DoubleStringFormatterDefault.staticFormatDouble(x,
		    				   getOption(oiSciDataFormat),
		    				   getParameter(piDataPrecision),
		    				   getOption(oiZeroPadData),
		    				   getOption(oiDataCommas));
	else
			return cellValueFormatter.formatDouble(x,
			getOption(oiSciDataFormat),
			getParameter(piDataPrecision),
			getOption(oiZeroPadData),
			getOption(oiDataCommas));
}
	/**
	 * The image boxes write their images after the default fields; readObject reads them back in
	 * the same count and order.
	 */
	private void writeObject(ObjectOutputStream output) throws IOException {
		output.defaultWriteObject();
		for (int i=0; i<imageBoxes.length; i++)
			imageBoxes[i].writeImages(output);
	}
	private void readObject(ObjectInputStream input) throws IOException, ClassNotFoundException {
		input.defaultReadObject();
		for (int i=0; i<imageBoxes.length; i++)
			imageBoxes[i].readImages(input, this);
	}
	String getViewerName() {
		return "SpreadsheetViewer";
	}
}
