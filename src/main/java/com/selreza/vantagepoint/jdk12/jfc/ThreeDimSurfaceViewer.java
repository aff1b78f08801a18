/*
 * Draws a data grid as a 3D surface: each observation is a row, each variable a column, and a
 * third layer index picks which values give the heights and which give the colors.
 * refreshVariables sizes the cell grids for the current surface type. updateDragView then finds
 * the height range and the gradient range, sets up the projection and calls buildMesh, which
 * projects every grid point into screen coordinates and builds the contours. After that
 * assignCellColors fills the per-cell gradient colors. drawMajorGrid paints whatever those steps
 * produced, so it relies on that order. Options, integer parameters and colors extend the parent's
 * index ranges with small local arrays, offset from a base constant.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public
class ThreeDimSurfaceViewer extends ThreeDimGraphViewer {
	/**
	 * Color indices 21 to 25 map to colors[index - coiSurfaceColor], so coiEdgeColor 23 reads
	 * colors[2]; colorOptionCount 26 is the exclusive upper bound, and lower indices go to the
	 * superclass.
	 */
	public static final int coiSurfaceColor = 21;
	public static final int coiCheckerColor = 22;
	public static final int coiEdgeColor = 23;
	public static final int coiContourColor = 24;
	public static final int coiDeselectedColor = 25;
	static final int colorOptionCount = 26;

	/**
	 * Defaults in index order: surface, checker, edge, contour and deselected color. The array
	 * length must stay colorOptionCount - coiSurfaceColor, which is 5.
	 */
	Color[] colors = {
		Color.lightGray,
		Color.darkGray,
		Color.black,
		Color.black,
		Color.lightGray,
	};

	/**
	 * Surface types are 0 to 4. setSurfaceType rejects anything outside [0, surfaceTypeCount), and
	 * every switch on surfaceType groups the first three as one data point per grid cell and the
	 * last two as the doubled grid.
	 */
	public static final int srfaPoints = 0;
	public static final int srfaWireMesh = 1;
	public static final int srfaHiddenSurface = 2;
	public static final int srfaHiddenSurfaceTriangle = 3;
	public static final int srfaChecker = 4;
	static final int surfaceTypeCount = 5;

	/**
	 * Indexed by option - oiDrawEdge, so options 81 to 86 read entries 0 to 5. By default the edge
	 * is drawn and min/max gradient is on; contours, contour fills and both gradients are off.
	 */
	private boolean[] flags = {
		true,
		false,
		true,
		false,
		false,
		false,
	};

	/**
	 * Flag option indices 81 to 86, with flagOptionCount 87 as the exclusive bound checked in
	 * getOption and setOptionValue; any other index is passed to the superclass.
	 */
	public static final int oiDrawEdge = 81;
	public static final int oiColorGradient = 82;
	public static final int oiUseMinMaxGradient = 83;
	public static final int oiDrawContours = 84;
	public static final int oiFillContours = 85;
	public static final int oiContourColorGradient = 86;
	static final int flagOptionCount = 87;

	/**
	 * Entry 0 holds piNumContours, which defaults to 5 requested contour levels.
	 */
	private int[] intOptions = {
		5,
	};

	public static final int piNumContours = 22;
	static final int intOptionCount = 23;

	/**
	 * New viewers start as a wire mesh, which uses one grid cell per data point.
	 */
	private int surfaceType = srfaWireMesh;
	/**
	 * Gradient range worked out by updateDragView. The legend and the contour recoloring in
	 * buildMesh read it later, so it reflects any contour snapping.
	 */
	double minValue = 0, maxValue = 0;
	/**
	 * Number of contour levels. refreshVariables copies it from piNumContours, and updateDragView
	 * replaces it with the count of snapped tick levels.
	 */
	int contourCount;

	/**
	 * Rows and columns of cells. These equal the data size for the first three surface types and
	 * 2n - 1 for the triangle types, where data points sit at even indices and cell centers at odd
	 * ones.
	 */
	int[] gridSize = new int[2];
	GraphPointData cells[][] = null;

	/**
	 * Size of cellColors. For the triangle types it is 2(n - 1) per axis, so each data quad owns a
	 * 2x2 block holding one color per triangle.
	 */
	int[] colorGridSize = new int[2];
	Color cellColors[][] = null;

	/**
	 * Contour grid indexed [column][row], allocated only while contours are enabled; buildMesh
	 * skips the contour work when it is null.
	 */
	TwoDimPoint points[][] = null;

	/**
	 * Layer indices along dimension 2. gradientLayer supplies the values for the color gradient
	 * and heightLayer the values for the surface heights. Both fall back to 0 when the layer
	 * dimension shrinks below them.
	 */
	int gradientLayer = 0;
	int heightLayer = 0;

	boolean meshReady = false;

	/**
	 * contourColors holds contourCount + 1 entries: index 0 is the fill below the first level and
	 * index i + 1 is the color of level i. contourCells is indexed [level][column][row].
	 */
	double[] contourLevels = null;
	Color[] contourColors = null;
	Vector[] contourLines = null;
	LineGeometry contourCells[][][] = null;

/**
 * The no-argument constructor runs first, so its tick and option defaults are in place before the
 * data set is attached. setHold(false) is called only when normalizeAxes is false.
 */
public ThreeDimSurfaceViewer(DataSet dataSet, boolean normalizeAxes) {
	this();

	setDataSet(dataSet);
	if (!normalizeAxes) {
		setHold(false);
	}
}
/**
 * Clears parent option 36, turns on outer ticks for the first two axes, turns off inner ticks on
 * all three, and marks the axes as swapped.
 */
public ThreeDimSurfaceViewer() {
	super();

	setOptionValue(36, false);

	outerTickFlags[0] = true;
	outerTickFlags[1] = true;

	innerTickFlags[0] = false;
	innerTickFlags[1] = false;
	innerTickFlags[2] = false;

	axesSwapped = true;
}

/**
 * Pending-change bits for refreshVariables: bit 1 asks for the cell colors to be recomputed, which
 * every data refresh needs.
 */
int getSideFlags() {
	return 1;
}

/**
 * Sizes cells, cellColors and points to the data, and clears cellColors[0][0] so the next full
 * redraw recomputes colors. It returns true when the superclass reported a change or a grid was
 * reallocated. An unknown surface type returns false at once, before the layer checks and the
 * contour settings below.
 */
boolean refreshVariables() {
	int rowCount = getTotalObservations();
	int columnCount = getTotalVariables();
	boolean result = super.refreshVariables();

	// With no data, all grids drop to null and the size goes to 0x0. drawMajorGrid and
	// getChartObjects then find cells null and draw nothing.
	if (dataSet == null || columnCount == 0 || rowCount == 0) {
		cells = null;
		cellColors = null;
		gridSize[0] = 0;
		gridSize[1] = 0;

		points = null;
	} else {
		switch (surfaceType) {
		case srfaPoints:
		case srfaWireMesh:
		case srfaHiddenSurface:

			gridSize[1] = columnCount;
			gridSize[0] = rowCount;

			colorGridSize[1] = columnCount;
			colorGridSize[0] = rowCount;
			break;

		case srfaHiddenSurfaceTriangle:
		case srfaChecker:

			// Example: 4 rows and 3 columns give a 7x5 point grid and a 6x4 color grid, which is
			// two triangle colors per axis for each of the 3x2 data quads.
			gridSize[1] = columnCount * 2 - 1;
			gridSize[0] = rowCount * 2 - 1;

			colorGridSize[1] = 2 * (columnCount - 1);
			colorGridSize[0] = 2 * (rowCount - 1);
			break;

		default:

			return false;
		}

		// Reallocates only when the shape changes, so a refresh with the same size keeps the
		// existing GraphPointData objects and buildMesh overwrites them in place.
		if (cells == null
				|| cells[0] == null
				|| cells.length != gridSize[0]
				|| cells[0].length != gridSize[1]) {

			cells = new GraphPointData[gridSize[0]][gridSize[1]];
			for (int row = 0; row < gridSize[0]; ++row) {
				for (int column = 0; column < gridSize[1]; ++column) {
					cells[row][column] = new GraphPointData();
				}
			}

			result = true;
		}

		if (cellColors == null
				|| cellColors[0] == null
				|| cellColors.length != colorGridSize[0]
				|| cellColors[0].length != colorGridSize[1]) {

			cellColors = new Color[colorGridSize[0]][colorGridSize[1]];

			result = true;
		}

		// cellColors[0][0] works as a staleness marker: updateDragView recomputes colors only
		// while that entry is null.
		if (cellColors != null
				&& cellColors.length > 0
				&& cellColors[0] != null
				&& cellColors[0].length > 0) {
			if ((getSideFlags() & 1) > 0) {
				cellColors[0][0] = null;
			}
		}

		if (getOption(oiDrawContours)) {
			// points is indexed [column][row], the reverse of cells, matching the values array
			// given to ContourBuilder.
			if (points == null
					|| points.length != columnCount
					|| points.length < 1
					|| points[0].length != rowCount) {

				points = new TwoDimPoint[columnCount][rowCount];
				for (int column = 0; column < columnCount; ++column) {
					for (int row = 0; row < rowCount; ++row) {
						points[column][row] = new TwoDimPoint();
					}
				}
			}
		}
	}

	// If the layer count drops to the stored index or below, the layer falls back to 0 so later
	// getDataValue calls stay in range.
	if (getDimensionSize(2) <= gradientLayer) {
		gradientLayer = 0;
	}

	if (getDimensionSize(2) <= heightLayer) {
		heightLayer = 0;
	}

	// Only the array sizes are set here; contourLevels is cleared so that updateDragView and
	// buildMesh rebuild the levels from the new data range.
	if (getOption(oiDrawContours)) {
		contourCount = getParameter(piNumContours);
		if (dataSet != null && contourCount != 0) {
			contourColors = new Color[contourCount + 1];
		} else {
			contourColors = null;
		}
		contourLevels = null;
	} else {
		contourColors = null;
	}

	return result;
}

/**
 * Out-of-range types throw IllegalArgumentException after checkEditable has already run. The
 * viewer redraws only on a change, and the previous type is returned.
 */
public int setSurfaceType(int value) {
	// This method does not resize any grid; refreshVariables sizes cells from surfaceType, so it
	// must run before buildMesh sees a new type.
	checkEditable();

	int currentValue = surfaceType;

	if (value < 0 || value >= surfaceTypeCount) {
		throw new IllegalArgumentException();
	}

	surfaceType = value;

	if (currentValue != value) {
		updateViewer();
	}

	return currentValue;
}

public int getSurfaceType() {
	return surfaceType;
}

/**
 * A value outside [0, getDimensionSize(2)) is ignored without an error and the current layer is
 * returned. With 3 layers, a request for 3 leaves the layer unchanged.
 */
public int setGradientLayer(int value) {
	checkEditable();

	int currentValue = gradientLayer;

	if (value >= 0 && value < getDimensionSize(2)) {
		gradientLayer = value;
		if (currentValue != value) {
			updateViewer();
		}
	}

	return currentValue;
}

public int getGradientLayer() {
	return gradientLayer;
}

/**
 * Same range rule as setGradientLayer: an out-of-range value is ignored, and a redraw happens only
 * when the layer really changes.
 */
public int setHeightLayer(int value) {
	checkEditable();

	int currentValue = heightLayer;

	if (value >= 0 && value < getDimensionSize(2)) {
		heightLayer = value;
		if (currentValue != value) {
			updateViewer();
		}
	}

	return currentValue;
}

public int getHeightLayer() {
	return heightLayer;
}

/**
 * Recomputes data ranges and projection for a new view. The steps are: height range, gradient
 * range, contour levels, projection matrix, and on a full draw the mesh and cell colors, then axis
 * corners, ticks and ranges. Later steps read the fields set by earlier ones, so the order
 * matters.
 */
boolean updateDragView(int previousDragX, int previousDragY) {
	int rowCount = getTotalObservations();
	int columnCount = getTotalVariables();

	double[] viewOrigin = new double[3];
	double[] viewScale = new double[3];

	double[] dataOrigin = new double[3];
	double[] dataScale = new double[3];

	int[] coordinates = new int[3];

	boolean drawFull = shouldDrawFull();

	boolean result = false;

	if (dataSet == null) {
		super.updateDragView(previousDragX, previousDragY);
		resetAxes();
		updateBounds();
	} else {
		// Starts with min at +MAX and max at -MAX so the first non-NaN value sets both. NaN cells
		// are left out of the range.
		dataOrigin[2] = Double.MAX_VALUE;
		dataScale[2] = -Double.MAX_VALUE;

		coordinates[2] = heightLayer;
		for (int row = 0; row < rowCount; ++row) {
			for (int column = 0; column < columnCount; ++column) {
				coordinates[0] = column;
				coordinates[1] = row;

				double cellValue = getDataValue(coordinates);
				if (!Double.isNaN(cellValue)) {
					if (cellValue < dataOrigin[2]) {
						dataOrigin[2] = cellValue;
					}

					if (cellValue > dataScale[2]) {
						dataScale[2] = cellValue;
					}
				}
			}
		}

		// If every height is NaN, min stays above max, and the z range falls back to 0..0.
		if (dataOrigin[2] > dataScale[2]) {
			dataOrigin[2] = 0;
			dataScale[2] = 0;
		}

		dataOrigin[0] = 0;
		dataOrigin[1] = 0;

		// Axis 0 runs over rows and axis 1 over columns. For 4 rows and 3 columns the box spans
		// 0..3 by 0..2.
		dataScale[1] = columnCount - 1;
		dataScale[0] = rowCount - 1;

		// A separate gradient layer gets its own NaN-skipping scan. Otherwise the gradient range
		// reuses the height range just found.
		if (gradientLayer != heightLayer) {
			minValue = Double.MAX_VALUE;
			maxValue = -Double.MAX_VALUE;

			coordinates[2] = gradientLayer;
			for (int row = 0; row < rowCount; ++row) {
				for (int column = 0; column < columnCount; ++column) {
					coordinates[0] = column;
					coordinates[1] = row;

					double cellValue = getDataValue(coordinates);
					if (!Double.isNaN(cellValue)) {
						if (cellValue < minValue) {
							minValue = cellValue;
						}

						if (cellValue > maxValue) {
							maxValue = cellValue;
						}
					}
				}
			}
		} else {
			minValue = dataOrigin[2];
			maxValue = dataScale[2];
		}

		// A requested axis bound overrides the scanned one only when it is not NaN, so a user can
		// set just one end.
		if (getOption(oiUseMinMaxGradient)) {
			Axis axis = getAxis(2);
			if (!Double.isNaN(axis.getRequestedMin())) {
				minValue = axis.getRequestedMin();
			}
			if (!Double.isNaN(axis.getRequestedMax())) {
				maxValue = axis.getRequestedMax();
			}
		}

		if (minValue > maxValue) {
			minValue = 0;
			maxValue = 0;
		}

		// The explicit gradientRange is applied last, so it wins over both the scanned values and
		// the requested axis values. The inversion check above does not run again after it.
		if (!Double.isNaN(gradientRange[0])) {
			minValue = gradientRange[0];
		}
		if (!Double.isNaN(gradientRange[1])) {
			maxValue = gradientRange[1];
		}

		// Snaps the gradient range to whole tick steps. Example: min 0.3, max 9.7 and increment 2
		// give min 2 and max 8, so contourCount is 1 + 3 = 4 with levels 2, 4, 6 and 8. minValue
		// and maxValue keep the snapped values, and the legend shows them.
		if (getOption(oiDrawContours)) {
			double increment = getAxis(2).calcTickInc(minValue, maxValue, getParameter(piNumContours));

			minValue = Math.ceil(minValue / increment) * increment;
			maxValue = Math.floor(maxValue / increment) * increment;

			contourCount = 1 + (int)((maxValue - minValue) / increment);

			contourLevels = new double[contourCount];
			for (int i = 0; i < contourCount; ++i) {
				contourLevels[i] = minValue + i * increment;
			}

			contourColors = new Color[contourCount + 1];
		}

		includeOrigin(dataOrigin, dataScale);
		restrictAxis(dataOrigin, dataScale);

		// The matrix is copied while holding targetView's monitor, so code that also locks
		// targetView cannot change it halfway through the copy.
		synchronized (targetView) {
			viewMatrix = ArrayCopies.cloneDoubleMatrix(targetView);
		}

		// The pick corners are projected again only when fitCubeToBounds reports a change.
		if (fitCubeToBounds(this.viewOrigin, this.viewScale, previousDragX, previousDragY)) {
			projectPickCorners(this.viewOrigin, this.viewScale);
		}

		updateCubeVertices(this.viewOrigin, this.viewScale);

		// The fields this.viewOrigin and this.viewScale hold the cube bounds, while the local
		// viewOrigin and viewScale receive the axis scale. The calls below pass both, so the two
		// pairs must not be mixed up.
		computeAxisScale(dataOrigin, dataScale, this.viewOrigin, this.viewScale, viewOrigin, viewScale);

		computeFaceVisibility();

		// The mesh and the colors are rebuilt only on a full draw. A partial drag update keeps the
		// cell positions from the last full build.
		if (drawFull) {
			buildMesh(this.viewOrigin, this.viewScale, dataOrigin, dataScale, viewOrigin, viewScale);

			// Colors are recomputed only while cellColors[0][0] is null. That holds for a freshly
			// allocated color grid, or one cleared by refreshVariables when side flag bit 1 is set.
			if (getOption(oiColorGradient)
					&& cellColors != null
					&& cellColors.length > 0
					&& cellColors[0] != null
					&& cellColors[0].length > 0
					&& cellColors[0][0] == null) {
				assignCellColors(minValue, maxValue);
			}
		}

		projectCorners(dataOrigin, dataScale, this.viewOrigin, this.viewScale, viewOrigin, viewScale);

		buildTicks(dataOrigin, dataScale, this.viewOrigin, this.viewScale, viewOrigin, viewScale, previousDragX, previousDragY);

		setAxisRanges(dataOrigin, dataScale);

		result = true;
	}

	return result;
}

/**
 * Projects the height-layer values into each cell: screen x goes into left, screen y into top and
 * depth into right. NaN points are marked invalid. When points exists, it also projects the
 * contour grid onto the floor of the box, builds contour levels and colors, and converts the
 * contour geometry to screen coordinates.
 */
boolean buildMesh(int[] minimumOrigin, int[] maximumOrigin, double[] dataOrigin, double[] dataScale, double[] viewOrigin, double[] viewScale) {
	int[] coordinates = new int[3];

	// Tick increment over the z range. The first pass of contour levels below uses it, and
	// selectContours later replaces those levels.
	double increment = getAxis(2).calcTickInc(dataOrigin[2], dataScale[2], contourCount);

	int rowCount = getTotalObservations();
	int columnCount = getTotalVariables();

	double values[][] = new double[columnCount][rowCount];

	// When option 73 is set, any point whose projected depth exceeds getSliceOffset() is marked
	// invalid. The drawing code then skips it like a NaN point.
	boolean cutSurface = getOption(73);
	int maximumScreenDepth = getSliceOffset();

	if (cells != null) {
		coordinates[2] = heightLayer;

		switch (surfaceType) {
		case srfaPoints:
		case srfaWireMesh:
		case srfaHiddenSurface:

			// The projection takes the row as its first input and the column as its second, so
			// coordinates[0] (column) and coordinates[1] (row) are swapped relative to the matrix.
			for (int row = 0; row < gridSize[0]; ++row) {
				for (int column = 0; column < gridSize[1]; ++column) {
					coordinates[0] = column;
					coordinates[1] = row;

					double cellValue = getDataValue(coordinates);
					if (!Double.isNaN(cellValue)) {
						// Heights are clamped into the z range before projection. With a range of
						// 0..10, a value of 12 is drawn at 10.
						if (cellValue > dataScale[2]) {
							cellValue = dataScale[2];
						}

						if (cellValue < dataOrigin[2]) {
							cellValue = dataOrigin[2];
						}

						cells[row][column].right =
								(int)(projectionMatrix[2][0] * row +
										projectionMatrix[2][1] * column +
										projectionMatrix[2][2] * cellValue +
										projectionOffset[2]);

						// The depth is computed first because the cut test needs it. A cut point
						// keeps its old left and top, but valid = false hides them.
						if (cutSurface
								&& cells[row][column].right > maximumScreenDepth) {
							cells[row][column].valid = false;
						} else {
							cells[row][column].left =
									(int)(projectionMatrix[0][0] * row +
											projectionMatrix[0][1] * column +
											projectionMatrix[0][2] * cellValue +
											projectionOffset[0]);

							cells[row][column].top =
									(int)(projectionMatrix[1][0] * row +
											projectionMatrix[1][1] * column +
											projectionMatrix[1][2] * cellValue +
											projectionOffset[1]);

							cells[row][column].status = getStatus(coordinates);

							cells[row][column].valid = true;
						}
					} else {
						cells[row][column].valid = false;
					}
				}
			}
			break;

		case srfaHiddenSurfaceTriangle:
		case srfaChecker:

			/* Data points occupy the even grid positions. */

			for (int row = 0; row < gridSize[0]; row += 2) {
				for (int column = 0; column < gridSize[1]; column += 2) {
					coordinates[0] = column / 2;
					coordinates[1] = row / 2;

					double cellValue = getDataValue(coordinates);
					if (!Double.isNaN(cellValue)) {
						if (cellValue > dataScale[2]) {
							cellValue = dataScale[2];
						}

						if (cellValue < dataOrigin[2]) {
							cellValue = dataOrigin[2];
						}

						cells[row][column].right =
								(int)(projectionMatrix[2][0] * (row / 2) +
										projectionMatrix[2][1] * (column / 2) +
										projectionMatrix[2][2] * cellValue +
										projectionOffset[2]);

						if (cutSurface
								&& cells[row][column].right > maximumScreenDepth) {
							cells[row][column].valid = false;
						} else {
							cells[row][column].left =
									(int)(projectionMatrix[0][0] * (row / 2) +
											projectionMatrix[0][1] * (column / 2) +
											projectionMatrix[0][2] * cellValue +
											projectionOffset[0]);

							cells[row][column].top =
									(int)(projectionMatrix[1][0] * (row / 2) +
											projectionMatrix[1][1] * (column / 2) +
											projectionMatrix[1][2] * cellValue +
											projectionOffset[1]);

							cells[row][column].status = getStatus(coordinates);

							cells[row][column].valid = true;
						}
					} else {
						cells[row][column].valid = false;
					}
				}
			}

			/* Each cell center is the average of its four corners. */

			for (int row = 0; row < gridSize[0] - 1; row += 2) {
				for (int column = 0; column < gridSize[1] - 1; column += 2) {
					if (cells[row][column].valid
							&& cells[row + 2][column].valid
							&& cells[row + 2][column + 2].valid
							&& cells[row][column + 2].valid) {

						cells[row + 1][column + 1].left = (
								cells[row][column].left +
										cells[row + 2][column].left +
										cells[row + 2][column + 2].left +
										cells[row][column + 2].left) / 4;

						cells[row + 1][column + 1].top = (
								cells[row][column].top +
										cells[row + 2][column].top +
										cells[row + 2][column + 2].top +
										cells[row][column + 2].top) / 4;

						cells[row + 1][column + 1].right = (
								cells[row][column].right +
										cells[row + 2][column].right +
										cells[row + 2][column + 2].right +
										cells[row][column + 2].right) / 4;

						cells[row + 1][column + 1].status = getStatus(coordinates);

						cells[row + 1][column + 1].valid = true;
					} else {
						cells[row + 1][column + 1].valid = false;
					}
				}
			}
			break;

		default:
			break;
		}
	}

	// Every contour grid point is projected at height dataOrigin[2], so contours lie flat on the
	// floor of the box instead of following the surface.
	if (points != null) {
		for (int column = 0; column < columnCount; ++column) {
			for (int row = 0; row < rowCount; ++row) {
				points[column][row].screenX =
						(int)(projectionMatrix[0][0] * row +
								projectionMatrix[0][1] * column +
								projectionMatrix[0][2] * dataOrigin[2] +
								projectionOffset[0]);
				points[column][row].screenY =
						(int)(projectionMatrix[1][0] * row +
								projectionMatrix[1][1] * column +
								projectionMatrix[1][2] * dataOrigin[2] +
								projectionOffset[1]);
			}
		}

		contourLevels = new double[contourCount];
		contourColors = new Color[contourCount + 1];

		contourColors[0] = getGradientColor(dataOrigin[2], dataScale[2], dataOrigin[2]);

		for (int i = 0; i < contourCount; ++i) {
			contourLevels[i] = dataOrigin[2] + i * increment;
			if (contourLevels[i] > dataScale[2]) {
				contourLevels[i] = dataScale[2];
			}

			contourColors[i + 1] = getGradientColor(dataOrigin[2], dataScale[2], contourLevels[i]);
		}

		// values is indexed [column][row], the same layout as points and contourCells.
		coordinates[2] = heightLayer;
		for (int column = 0; column < columnCount; ++column) {
			coordinates[0] = column;
			for (int row = 0; row < rowCount; ++row) {
				coordinates[1] = row;
				values[column][row] = getDataValue(coordinates);
			}
		}
		// The levels used for lines, fills and colors are those from ContourBuilder.selectContours.
		// contourColors is recolored over minValue..maxValue to match them.
		contourLevels = ContourBuilder.selectContours(contourCount, values);

		contourColors[0] = getGradientColor(minValue, maxValue, minValue);

		for (int i = 0; i < contourCount; ++i) {
			contourColors[i + 1] = getGradientColor(minValue, maxValue, contourLevels[i]);
		}

		ContourBuilder contourer =
				new ContourBuilder(contourLevels, values);
		contourer.buildContours();

		contourCells = contourer.getCells();
		// Endpoints from ContourBuilder are in grid units, with x a column and y a row. They are
		// overwritten in place with screen positions. A mask of 0, 15 or -1 marks cells with no
		// line, and drawContours skips the same masks.
		for (int level = 0; level < contourCount; ++level) {
			for (int column = 0; column < columnCount - 1; ++column) {
				for (int row = 0; row < rowCount - 1; ++row) {
					LineGeometry cell = contourCells[level][column][row];
					if (cell.mask == 0 || cell.mask == 15 || cell.mask == -1) {
						continue;
					}

					for (int i = 0; i < cell.lines.length; ++i) {
						// Both endpoints are read before either one is overwritten, because each
						// projected value needs both grid coordinates of its endpoint.
						double x = cell.lines[i].endpoints[0].x;
						double y = cell.lines[i].endpoints[0].y;

						double viewX = cell.lines[i].endpoints[1].x;
						double viewY = cell.lines[i].endpoints[1].y;

						cell.lines[i].endpoints[0].x =
								(int)(projectionMatrix[0][0] * y +
										projectionMatrix[0][1] * x +
										projectionMatrix[0][2] * dataOrigin[2] +
										projectionOffset[0]);
						cell.lines[i].endpoints[0].y =
								(int)(projectionMatrix[1][0] * y +
										projectionMatrix[1][1] * x +
										projectionMatrix[1][2] * dataOrigin[2] +
										projectionOffset[1]);

						cell.lines[i].endpoints[1].x =
								(int)(projectionMatrix[0][0] * viewY +
										projectionMatrix[0][1] * viewX +
										projectionMatrix[0][2] * dataOrigin[2] +
										projectionOffset[0]);
						cell.lines[i].endpoints[1].y =
								(int)(projectionMatrix[1][0] * viewY +
										projectionMatrix[1][1] * viewX +
										projectionMatrix[1][2] * dataOrigin[2] +
										projectionOffset[1]);
					}
				}
			}
		}

		contourLines = contourer.getContours();
	}

	return true;
}

/**
 * Fills cellColors for the current surface type. Points and wire mesh use no fill colors. An
 * unknown type returns false, and no grid means nothing to color.
 */
boolean assignCellColors(double minValue, double maxValue) {
	if (cells == null) {
		return true;
	}

	switch (surfaceType) {
	case srfaHiddenSurface:

		averageCellColors(minValue, maxValue);
		break;

	case srfaHiddenSurfaceTriangle:
	case srfaChecker:

		interpolateEdgeColors(minValue, maxValue);
		break;

	case srfaPoints:
	case srfaWireMesh:
		break;

	default:
		return false;
	}

	return true;
}

/**
 * Colors each quad by the mean of its four corners on the gradient layer. Corners 1, 2, 3 and 6
 * average to 3. Only indices up to gridSize - 2 are filled, one color per quad.
 */
boolean averageCellColors(double minValue, double maxValue) {
	double values[] = new double[4];

	int[] coordinates = new int[3];
	coordinates[2] = gradientLayer;

	getColor(13);
	getColor(14);
	getColor(15);

	for (int row = 0; row < gridSize[0] - 1; ++row) {
		for (int column = 0; column < gridSize[1] - 1; ++column) {
			double value = 0;

			int count = 0;
			for (int i = 0; i < 2; ++i) {
				for (int j = 0; j < 2; ++j) {
					coordinates[0] = column + j;
					coordinates[1] = row + i;

					value += getDataValue(coordinates);
					++count;
				}
			}

			cellColors[row][column] =
					getGradientColor(minValue, maxValue, value / count);
		}
	}

	return true;
}

/**
 * For each data quad with corners v[0]=(c,r), v[1]=(c+1,r), v[2]=(c,r+1) and v[3]=(c+1,r+1), each
 * of its four triangles is colored by the mean of its outer edge. With corners 2, 4, 6 and 8 the
 * triangles get 3, 6, 7 and 5. An edge with a NaN end keeps its earlier color.
 */
boolean interpolateEdgeColors(double minValue, double maxValue) {
	double values[] = new double[4];

	int[] coordinates = new int[3];
	coordinates[2] = gradientLayer;

	for (int row = 0; row < colorGridSize[0]; row += 2) {
		for (int column = 0; column < colorGridSize[1]; column += 2) {
			int j = 0;

			for (int i = 0; i < 2; ++i) {
				for (int k = 0; k < 2; ++k) {
					coordinates[0] = column / 2 + k;
					coordinates[1] = row / 2 + i;

					values[j] = getDataValue(coordinates);
					++j;
				}
			}

			if (!Double.isNaN(values[0]) && !Double.isNaN(values[1])) {
				cellColors[row][column] =
						getGradientColor(minValue, maxValue, (values[0] + values[1]) / 2);
			}

			if (!Double.isNaN(values[1]) && !Double.isNaN(values[3])) {
				cellColors[row][column + 1] =
						getGradientColor(minValue, maxValue, (values[1] + values[3]) / 2);
			}

			if (!Double.isNaN(values[2]) && !Double.isNaN(values[3])) {
				cellColors[row + 1][column + 1] =
						getGradientColor(minValue, maxValue, (values[2] + values[3]) / 2);
			}

			if (!Double.isNaN(values[2]) && !Double.isNaN(values[0])) {
				cellColors[row + 1][column] =
						getGradientColor(minValue, maxValue, (values[2] + values[0]) / 2);
			}
		}
	}

	return true;
}

/**
 * Paints the surface for the current type, then calls drawContours. It returns before drawing
 * anything when fullDraw is false or cells is null. The contours go before the surface when
 * faceVisible[2][2][0] is false and after it when it is true, so they end up under or over the
 * surface.
 */
boolean drawMajorGrid(MetaGraphicsIF g, int rowCount, int columnCount, boolean fullDraw) {
	int cellVerticesX[] = new int[5];
	int cellVerticesY[] = new int[5];
	int cellVerticesZ[] = new int[5];

	Color strokeColor = null;
	Color fillColor = null;

	Object hiddenPattern = null;
	Object cellPattern = null;

	boolean draw = shouldDrawFull();

	Color deselectedColor = getColor(coiDeselectedColor);
	Color surfaceColor = getColor(coiSurfaceColor);
	Color checkerColor = getColor(coiCheckerColor);
	Color edgeColor = getColor(coiEdgeColor);

	boolean colorGradient = getOption(oiColorGradient);
	boolean drawEdge = getOption(oiDrawEdge);
	boolean shadeFaces = getOption(79);

	if (!fullDraw || cells == null) {
		return true;
	}

	if (!faceVisible[2][2][0]) {
		drawContours(g);
	}

	switch (surfaceType) {
	// Each point is a square pointSize / 25 wide, offset by pointSize / 50. A size of 100 gives a
	// 4 px square starting 2 px up and to the left. Selected points are filled in their own color;
	// others are outlined in the deselected color.
	case srfaPoints:

		for (int row = 0; row < gridSize[0]; ++row) {
			for (int column = 0; column < gridSize[1]; ++column) {
				if (cells[row][column].valid) {
					int pointSize = cells[row][column].status.size;

					if (cells[row][column].status.selected) {
						g.setColor(cells[row][column].status.color);
						g.fillRect(
								cells[row][column].left - pointSize / 50,
								cells[row][column].top - pointSize / 50,
								pointSize / 25, pointSize / 25);
					} else {
						g.setColor(deselectedColor);
						g.drawRect(
								cells[row][column].left - pointSize / 50,
								cells[row][column].top - pointSize / 50,
								pointSize / 25, pointSize / 25);
					}
				}
			}
		}
		break;

	case srfaWireMesh:

		// Draws the row segments first, then the column segments. Each segment needs both ends
		// valid, and its color comes from the status of its first end.
		for (int row = 0; row < gridSize[0]; ++row) {
			for (int column = 0; column < gridSize[1] - 1; ++column) {
				if (cells[row][column].valid
						&& cells[row][column + 1].valid) {

					if (cells[row][column].status.selected) {
						g.setColor(cells[row][column].status.color);
					} else {
						g.setColor(deselectedColor);
					}

					g.drawLine(cells[row][column].left, cells[row][column].top,
							cells[row][column + 1].left, cells[row][column + 1].top);
				}
			}
		}

		for (int column = 0; column < gridSize[1]; ++column) {
			for (int row = 0; row < gridSize[0] - 1; ++row) {
				if (cells[row][column].valid) {
					if (cells[row][column].status.selected) {
						g.setColor(cells[row][column].status.color);
					} else {
						g.setColor(deselectedColor);
					}

					if (cells[row][column].valid
							&& cells[row + 1][column].valid) {
						g.drawLine(cells[row][column].left, cells[row][column].top,
								cells[row + 1][column].left, cells[row + 1][column].top);
					}
				}
			}
		}
		break;

	case srfaHiddenSurface:

		if (!colorGradient) {
			fillColor = surfaceColor;
		}

		if (drawEdge) {
			strokeColor = edgeColor;
		}

		int beginRow, endRow, directionRow;
		int beginColumn, endColumn, directionColumn;

		// The row and column directions are set from faceVisible, which fixes which quads are
		// painted later and so cover earlier ones. For gridSize[0] = 4, forward gives rows 0, 1, 2
		// and backward gives 2, 1, 0.
		if (faceVisible[2][0][1]) {
			beginRow = 0;
			endRow = gridSize[0] - 1;
			directionRow = 1;
		} else {
			beginRow = gridSize[0] - 2;
			endRow = -1;
			directionRow = -1;
		}

		if (faceVisible[2][1][1]) {
			beginColumn = 0;
			endColumn = gridSize[1] - 1;
			directionColumn = 1;
		} else {
			beginColumn = gridSize[1] - 2;
			endColumn = -1;
			directionColumn = -1;
		}

		for (int row = beginRow; row != endRow; row += directionRow) {
			for (int column = beginColumn; column != endColumn; column += directionColumn) {
				if (cells[row][column].valid
						&& cells[row + 1][column].valid
						&& cells[row + 1][column + 1].valid
						&& cells[row][column + 1].valid) {

					cellVerticesX[0] = cells[row][column].left;
					cellVerticesY[0] = cells[row][column].top;

					cellVerticesX[1] = cells[row + 1][column].left;
					cellVerticesY[1] = cells[row + 1][column].top;

					cellVerticesX[2] = cells[row + 1][column + 1].left;
					cellVerticesY[2] = cells[row + 1][column + 1].top;

					cellVerticesX[3] = cells[row][column + 1].left;
					cellVerticesY[3] = cells[row][column + 1].top;

					// The fifth vertex repeats the first so the polygon is passed to fillPolygon
					// and drawPolygon already closed.
					cellVerticesX[4] = cellVerticesX[0];
					cellVerticesY[4] = cellVerticesY[0];

					Color realFillColor;

					if (colorGradient) {
						realFillColor = cellColors[row][column];
					} else {
						realFillColor = fillColor;
					}

					if (shadeFaces) {
						cellVerticesZ[0] = cells[row][column].right;
						cellVerticesZ[1] = cells[row + 1][column].right;
						cellVerticesZ[2] = cells[row + 1][column + 1].right;
						cellVerticesZ[3] = cells[row][column + 1].right;
						cellVerticesZ[4] = cellVerticesZ[0];

						realFillColor = shadeFace(cellVerticesX, cellVerticesY, cellVerticesZ, 5, realFillColor);
					}

					// Without a full draw, quads are only outlined: in the edge color when edges
					// are on, otherwise in the quad's own fill color.
					if (draw) {
						g.setColor(realFillColor);
						g.fillPolygon(cellVerticesX, cellVerticesY, 5);
						if (drawEdge) {
							g.setColor(strokeColor);
							g.drawPolygon(cellVerticesX, cellVerticesY, 5);
						}
					} else {
						if (!drawEdge) {
							strokeColor = realFillColor;
						}

						g.setColor(strokeColor);
						g.drawPolygon(cellVerticesX, cellVerticesY, 5);
					}
				}
			}
		}

		break;

	case srfaChecker:
	case srfaHiddenSurfaceTriangle:

		drawCheckerQuads(g, cellVerticesX, cellVerticesY, cellVerticesZ,
				edgeColor, surfaceColor, checkerColor,
				shadeFaces, colorGradient, drawEdge, draw);

		break;

	default:

		break;
	}

	if (faceVisible[2][2][0]) {
		drawContours(g);
	}

	return true;
}

/**
 * Splits each data quad into four triangles that meet at its center. Vertex 0 and the closing
 * vertex 3 are the center, and vertices 1 and 2 are one quad edge. In checker mode, triangles on
 * row edges use the surface color and triangles on column edges use the checker color. Triangle
 * mode uses the surface color for both.
 */
private void drawCheckerQuads(MetaGraphicsIF g, int cellVerticesX[], int cellVerticesY[], int cellVerticesZ[], Color edgeColor, Color surfaceColor, Color checkerColor, boolean shadeFaces, boolean colorGradient, boolean drawEdge, boolean draw) {
	Color strokeColor = null;
	Color firstFillColor = null;
	Color secondFillColor = null;

	if (drawEdge) {
		strokeColor = edgeColor;
	}

	if (!colorGradient) {
		if (surfaceType == srfaHiddenSurfaceTriangle) {
			firstFillColor = surfaceColor;
			secondFillColor = surfaceColor;
		} else {
			firstFillColor = surfaceColor;
			secondFillColor = checkerColor;
		}
	}

	int beginRow, endRow, directionRow;
	int beginColumn, endColumn, directionColumn;

	// The loop steps by two over even grid rows. For gridSize[0] = 7, forward visits 0, 2, 4 and
	// stops at 6; backward visits 4, 2, 0 and stops at -2.
	if (faceVisible[2][0][1]) {
		beginRow = 0;
		endRow = gridSize[0] - 1;
		directionRow = 2;
	} else {
		beginRow = gridSize[0] - 3;
		endRow = -2;
		directionRow = -2;
	}

	if (faceVisible[2][1][1]) {
		beginColumn = 0;
		endColumn = gridSize[1] - 1;
		directionColumn = 2;
	} else {
		beginColumn = gridSize[1] - 3;
		endColumn = -2;
		directionColumn = -2;
	}

	for (int row = beginRow; row != endRow; row += directionRow) {
		for (int column = beginColumn; column != endColumn; column += directionColumn) {
			// Testing the center is enough, because buildMesh marks a center valid only when all
			// four of its corners are valid.
			if (!cells[row + 1][column + 1].valid) {
				continue;
			}

			cellVerticesX[0] = cells[row + 1][column + 1].left;
			cellVerticesY[0] = cells[row + 1][column + 1].top;

			cellVerticesX[3] = cellVerticesX[0];
			cellVerticesY[3] = cellVerticesY[0];

			if (shadeFaces) {
				cellVerticesZ[0] = cells[row + 1][column + 1].right;

				cellVerticesZ[3] = cellVerticesZ[0];
			}

			// Two passes, direction 1 then -1. Each pass draws one row-edge triangle and one
			// column-edge triangle. Whether the near or the far triangle of each pair comes first
			// depends on the sign of directionRow and directionColumn.
			for (int direction = 1; direction >= -1; direction -= 2) {
				if (direction * directionRow > 0) {
					cellVerticesX[1] = cells[row][column + 2].left;
					cellVerticesY[1] = cells[row][column + 2].top;

					cellVerticesX[2] = cells[row][column].left;
					cellVerticesY[2] = cells[row][column].top;

					Color realFillColor;

					if (colorGradient) {
						realFillColor = cellColors[row][column];
					} else {
						realFillColor = firstFillColor;
					}

					if (shadeFaces) {
						cellVerticesZ[1] = cells[row][column + 2].right;
						cellVerticesZ[2] = cells[row][column].right;

						realFillColor = shadeFace(cellVerticesX, cellVerticesY, cellVerticesZ, 4, realFillColor);
					}

					if (draw) {
						g.setColor(realFillColor);
						g.fillPolygon(cellVerticesX, cellVerticesY, 4);
						if (drawEdge) {
							g.setColor(strokeColor);
							g.drawPolygon(cellVerticesX, cellVerticesY, 4);
						}
					} else {
						if (!drawEdge) {
							strokeColor = realFillColor;
						}

						g.setColor(strokeColor);
						g.drawPolygon(cellVerticesX, cellVerticesY, 4);
					}
				} else {
					cellVerticesX[1] = cells[row + 2][column].left;
					cellVerticesY[1] = cells[row + 2][column].top;

					cellVerticesX[2] = cells[row + 2][column + 2].left;
					cellVerticesY[2] = cells[row + 2][column + 2].top;

					Color realFillColor;

					if (colorGradient) {
						realFillColor = cellColors[row + 1][column + 1];
					} else {
						realFillColor = firstFillColor;
					}

					if (shadeFaces) {
						cellVerticesZ[1] = cells[row + 2][column].right;
						cellVerticesZ[2] = cells[row + 2][column + 2].right;

						realFillColor = shadeFace(cellVerticesX, cellVerticesY, cellVerticesZ, 4, realFillColor);
					}

					if (draw) {
						g.setColor(realFillColor);
						g.fillPolygon(cellVerticesX, cellVerticesY, 4);
						if (drawEdge) {
							g.setColor(strokeColor);
							g.drawPolygon(cellVerticesX, cellVerticesY, 4);
						}
					} else {
						if (!drawEdge) {
							strokeColor = realFillColor;
						}

						g.setColor(strokeColor);
						g.drawPolygon(cellVerticesX, cellVerticesY, 4);
					}
				}

				if (direction * directionColumn > 0) {
					cellVerticesX[1] = cells[row][column].left;
					cellVerticesY[1] = cells[row][column].top;

					cellVerticesX[2] = cells[row + 2][column].left;
					cellVerticesY[2] = cells[row + 2][column].top;

					Color realFillColor;

					if (colorGradient) {
						realFillColor = cellColors[row + 1][column];
					} else {
						realFillColor = secondFillColor;
					}

					if (shadeFaces) {
						cellVerticesZ[1] = cells[row][column].right;
						cellVerticesZ[2] = cells[row + 2][column].right;

						realFillColor = shadeFace(cellVerticesX, cellVerticesY, cellVerticesZ, 4, realFillColor);
					}

					if (draw) {
						g.setColor(realFillColor);
						g.fillPolygon(cellVerticesX, cellVerticesY, 4);
						if (drawEdge) {
							g.setColor(strokeColor);
							g.drawPolygon(cellVerticesX, cellVerticesY, 4);
						}
					} else {
						if (!drawEdge) {
							strokeColor = realFillColor;
						}

						g.setColor(strokeColor);
						g.drawPolygon(cellVerticesX, cellVerticesY, 4);
					}
				} else {
					cellVerticesX[1] = cells[row + 2][column + 2].left;
					cellVerticesY[1] = cells[row + 2][column + 2].top;

					cellVerticesX[2] = cells[row][column + 2].left;
					cellVerticesY[2] = cells[row][column + 2].top;

					Color realFillColor;

					if (colorGradient) {
						realFillColor = cellColors[row][column + 1];
					} else {
						realFillColor = secondFillColor;
					}

					if (shadeFaces) {
						cellVerticesZ[1] = cells[row + 2][column + 2].right;
						cellVerticesZ[2] = cells[row][column + 2].right;

						realFillColor = shadeFace(cellVerticesX, cellVerticesY, cellVerticesZ, 4, realFillColor);
					}

					if (draw) {
						g.setColor(realFillColor);
						g.fillPolygon(cellVerticesX, cellVerticesY, 4);
						if (drawEdge) {
							g.setColor(strokeColor);
							g.drawPolygon(cellVerticesX, cellVerticesY, 4);
						}
					} else {
						if (!drawEdge) {
							strokeColor = realFillColor;
						}

						g.setColor(strokeColor);
						g.drawPolygon(cellVerticesX, cellVerticesY, 4);
					}
				}
			}
		}
	}
}

/**
 * Does nothing unless contours are on. Fills are drawn first, so the lines land on top. Each level
 * uses contourColors[level + 1] when the contour gradient is on, otherwise the single contour
 * color. Every line is drawn as segments between its consecutive endpoints.
 */
void drawContours(MetaGraphicsIF g) {
	int rowCount = getTotalObservations();
	int columnCount = getTotalVariables();

	boolean contourGradient = getOption(oiContourColorGradient);

	if (!getOption(oiDrawContours)) {
		return;
	}

	if (getOption(oiFillContours)) {
		drawContourFills(g);
	}

	if (!contourGradient) {
		g.setColor(getColor(coiContourColor));
	}

	for (int level = 0; level < contourCount; ++level) {
		if (contourGradient) {
			g.setColor(contourColors[level + 1]);
		}

		for (int column = 0; column < columnCount - 1; ++column) {
			for (int row = 0; row < rowCount - 1; ++row) {
				LineGeometry cell = contourCells[level][column][row];
				if (cell.mask == 0 || cell.mask == 15 || cell.mask == -1) {
					continue;
				}

				for (int i = 0; i < cell.lines.length; ++i) {
					ContourPoint lineEndpoints[] = cell.lines[i].endpoints;

					for (int j = 1; j < lineEndpoints.length; ++j) {
						g.drawLine((int)lineEndpoints[j].x, (int)lineEndpoints[j].y,
								(int)lineEndpoints[j - 1].x, (int)lineEndpoints[j - 1].y);
					}
				}
			}
		}
	}
}

/**
 * Fills each of the (columnCount - 1) x (rowCount - 1) contour cells one at a time, using the
 * screen points set by buildMesh.
 */
private void drawContourFills(MetaGraphicsIF g) {
	int columnCount = getTotalVariables();
	int rowCount = getTotalObservations();

	for (int column = 0; column < columnCount - 1; ++column) {
		for (int row = 0; row < rowCount - 1; ++row) {
			drawContourCell(g, column, row);
		}
	}
}

/**
 * Fills one grid cell in bands between contour levels. The corners are v0=(c,r), v1=(c+1,r),
 * v2=(c,r+1) and v3=(c+1,r+1). The whole cell is first painted in the color of the last level it
 * fully passes. Then each crossing line is closed along the cell corners into a polygon and filled
 * in the next level's color.
 */
private void drawContourCell(MetaGraphicsIF g, int column, int row) {
	int v0x = points[column][row].screenX;
	int v0y = points[column][row].screenY;

	int v1x = points[column + 1][row].screenX;
	int v1y = points[column + 1][row].screenY;

	int v2x = points[column][row + 1].screenX;
	int v2y = points[column][row + 1].screenY;

	int v3x = points[column + 1][row + 1].screenX;
	int v3y = points[column + 1][row + 1].screenY;

	// Side codes found in ContourBuilder lines. clockwiseMask[k] and counterClockwiseMask[k] are
	// the mask bits tested to choose which way to walk round the cell from side sides[k].
	int sides[] = { 1, 2, -1, -2 };

	int clockwiseMask[] = { 4, 2, 1, 8 };
	int counterClockwiseMask[] = { 8, 4, 2, 1 };

	// vx[k] and vy[k] hold the corner used when the walk closes a polygon past sides[k]. The order
	// v3, v1, v0, v2 pairs each side code with a corner.
	int vx[] = { v3x, v1x, v0x, v2x };
	int vy[] = { v3y, v1y, v0y, v2y };

	/* Skip the levels that cover the whole cell. */

	int level = 0;
	// Levels with mask 15 are passed over. A mask of 0 ends the scan and paints the cell in the
	// previous level's color, and -1 leaves the cell blank. Example: masks 15, 15, 0 stop at level
	// 2 and paint with contourColors[2].
	while (level < contourCount) {
		if (contourCells[level][column][row].mask == -1) {
			return;
		}

		if (contourCells[level][column][row].mask == 15) {
			++level;
			continue;
		}

		if (contourCells[level][column][row].mask == 0) {
			drawCellBackground(g, level - 1, column, row);
			return;
		}

		break;
	}

	if (level == contourCount) {
		drawCellBackground(g, level - 1, column, row);
		return;
	}

	drawCellBackground(g, level - 1, column, row);

	int[] pX = new int[20];
	int[] pY = new int[20];
	int nv = 0;

	/* Walk through the cell. */

	int nAddedSides[] = new int[4];
	int addedSides[][] = new int[4][2];

	// For each line of the first crossing level, the index k of its starting side is found, and
	// the mask bits pick the walk direction. If the side is missing, or neither mask bit is set, a
	// RuntimeException is thrown.
	for (int j = 0; j < contourCells[level][column][row].lines.length; ++j) {
		/* Determine rotation and initial side. */

		int initiatingSide = contourCells[level][column][row].lines[j].sides[0];
		int terminatingSide = contourCells[level][column][row].lines[j].sides[1];
		int rotate = 0;

		int k = 0;
		while (k < sides.length) {
			if (sides[k] != initiatingSide) {
				++k;
				continue;
			}

			if ((clockwiseMask[k] & contourCells[level][column][row].mask) != 0) {
				rotate = 1;
			} else {
				if ((counterClockwiseMask[k] & contourCells[level][column][row].mask) == 0) {
					throw new RuntimeException("rotate neither clockwise nor counter-clockwise");
				}
				rotate = -1;
			}
			break;
		}

		if (k == sides.length) {
			throw new RuntimeException
					("Couldn't find start_side in dirs[]");
		}

		/* Add sides until the terminating side is reached. */

		int addedCount = 0;
		int sideIndex = k;
		int currentSide = initiatingSide;
		int startLevel = level;
		int startLine = j;

		// The post-decrement leaves startLine at j - 1. The search below adds one before use, so
		// the first line it examines is line j itself.
		if (startLine-- < 0 && --startLevel >= 0) {
			startLine = contourCells[startLevel][column][row].lines.length - 1;
		}

		// Records each side passed between the start side and the end side. Starting at side 1
		// (index 0), rotating +1 and ending at side -1 (index 2) records indices 0, 1 and 2, so at
		// most four entries fill the size-4 arrays.
		while (currentSide != terminatingSide) {
			addedSides[addedCount][0] = startLevel;
			addedSides[addedCount][1] = startLine;
			nAddedSides[addedCount] = sideIndex;
			addedCount++;

			sideIndex += rotate;

			if (sideIndex == sides.length) {
				sideIndex -= sides.length;
			} else if (sideIndex < 0) {
				sideIndex += sides.length;
			}

			currentSide = sides[sideIndex];
		}

		/* Add terminatingSide. */

		addedSides[addedCount][0] = startLevel;
		addedSides[addedCount][1] = startLine;
		nAddedSides[addedCount] = sideIndex;
		addedCount += 1;

		// Repeats until every recorded side is marked used up, which is a level equal to
		// contourCount. Each match breaks back to this loop and restarts the search from the first
		// recorded side.
		boolean done = false;
		while (!done) {
			/* Find lines adjacent to current added sides. */

			searchSides:
			for (int added = 0; added < addedCount; ++added) {
				if (addedSides[added][0] == contourCount) {
					continue;
				}

				int searchLevel = addedSides[added][0];
				int searchLine = addedSides[added][1];

				/* Go to the next line position. */

				if (searchLevel != -1) {
					++searchLine;
					if (searchLine >= contourCells[searchLevel][column][row].lines.length) {
						searchLine = 0;
						++searchLevel;
					}
				} else {
					searchLevel = 0;
					searchLine = 0;
				}

				// Scans forward through the levels: mask 15 is skipped, mask 0 stops the search
				// for this side, and mask -1 ends the whole cell.
				while (searchLevel < contourCount) {
					if (contourCells[searchLevel][column][row].mask != 15) {
						if (contourCells[searchLevel][column][row].mask == 0) {
							break;
						}

						if (contourCells[searchLevel][column][row].mask == -1) {
							return;
						}

						for (; searchLine < contourCells[searchLevel][column][row].lines.length; ++searchLine) {
							for (int slot = 0; slot < contourCells[searchLevel][column][row].lines[searchLine].sides.length; ++slot) {
								// A line matches when one of its end sides equals the recorded
								// side. Its other end side must also appear among the recorded
								// sides from this one onward, or the line is not used.
								if (contourCells[searchLevel][column][row].lines[searchLine].sides[slot] ==
										sides[nAddedSides[added]]) {

									int matchedSlot = slot;
									int connectedSide = slot != 0 ? 0 : contourCells[searchLevel][column][row].lines[searchLine].sides.length - 1;
									int oppositeSide = contourCells[searchLevel][column][row].lines[searchLine].sides[connectedSide];

									int matchingSides = -1;
									int match;
									for (match = added; match < addedCount && sides[nAddedSides[match]] != oppositeSide; ++match) {
									}

									if (match != addedCount) {
										int firstEndpoint = 0;
										int lastEndpoint = contourCells[searchLevel][column][row].lines[searchLine].sides.length - 1;
										int pointCount = 0;

										// The endpoints are read backward when the match was at
										// slot 0. Either way the point list ends on the matched
										// side, so the corner walk below continues from it.
										if (slot == 0) {
											for (int e = lastEndpoint; e >= firstEndpoint; --e) {
												pX[pointCount] = (int)contourCells[searchLevel][column][row].lines[searchLine].endpoints[e].x;
												pY[pointCount] = (int)contourCells[searchLevel][column][row].lines[searchLine].endpoints[e].y;
												++pointCount;
											}
										} else {
											for (int e = firstEndpoint; e <= lastEndpoint; ++e) {
												pX[pointCount] = (int)contourCells[searchLevel][column][row].lines[searchLine].endpoints[e].x;
												pY[pointCount] = (int)contourCells[searchLevel][column][row].lines[searchLine].endpoints[e].y;
												++pointCount;
											}
										}
										int lineEnd = pointCount;

										/* Close the polygon along the cell corners. */

										for (int m = added; m < match; ++m) {
											int corner = nAddedSides[m];

											if (rotate == -1 && --corner < 0) {
												corner += sides.length;
											}

											pX[pointCount] = vx[corner];
											pY[pointCount] = vy[corner];
											++pointCount;
										}

										/* Draw fill. */

										g.setColor(contourColors[searchLevel + 1]);

										g.fillPolygon(pX, pY, pointCount);

										/* Draw edges. */

										for (int m = lineEnd + 1; m < pointCount; ++m) {
											g.drawLine(pX[m], pY[m], pX[m - 1], pY[m - 1]);
										}

										g.drawLine(pX[pointCount - 1], pY[pointCount - 1], pX[0], pY[0]);

										int resetIndex = 0;

										// Moves the recorded position forward to the line just
										// used. The matched side moves too, unless it already lies
										// at or before that line.
										addedSides[added][0] = searchLevel;
										addedSides[added][1] = searchLine;

										if (searchLevel <= addedSides[match][0] && searchLine <= addedSides[match][1]) {
											break searchSides;
										}

										addedSides[match][0] = searchLevel;
										addedSides[match][1] = searchLine;

										break searchSides;
									}
								}
							}
						}
					}

					searchLevel++;
					searchLine = 0;
				}

				// No line matched this recorded side, so it is marked used up.
				addedSides[added][0] = contourCount;
			}

			done = true;
			for (int added = 0; added < addedCount; ++added) {
				if (addedSides[added][0] < contourCount) {
					done = false;
					break;
				}
			}
		}
	}
}

/**
 * Fills and outlines the whole cell quad in contourColors[contourIndex + 1]. A contourIndex of -1
 * gives the color below the first level.
 */
private void drawCellBackground(MetaGraphicsIF g, int contourIndex, int column, int row) {
	if (contourIndex < -1) {
		return;
	}

	int[] cellVerticesX = new int[4];
	int[] cellVerticesY = new int[4];

	cellVerticesX[0] = points[column][row].screenX;
	cellVerticesY[0] = points[column][row].screenY;
	cellVerticesX[1] = points[column + 1][row].screenX;
	cellVerticesY[1] = points[column + 1][row].screenY;
	cellVerticesX[2] = points[column + 1][row + 1].screenX;
	cellVerticesY[2] = points[column + 1][row + 1].screenY;
	cellVerticesX[3] = points[column][row + 1].screenX;
	cellVerticesY[3] = points[column][row + 1].screenY;

	g.setColor(contourColors[contourIndex + 1]);
	g.fillPolygon(cellVerticesX, cellVerticesY, 4);
	g.drawPolygon(cellVerticesX, cellVerticesY, 4);
}

/**
 * Axis 0 labels rows from data dimension 1, and axis 1 labels columns from dimension 0. A
 * non-integer tick, or one at or past the last row or column, gets null. With 4 rows, tick 2 shows
 * row 2's label and tick 2.5 shows nothing. When there is no data label, the axis's own tick label
 * is used.
 */
public String getAxisTickLabel(int axisIndex, double tickPosition) {
	int rowCount = getTotalObservations();
	int columnCount = getTotalVariables();

	switch (axisIndex) {
	case 0:

		if (tickPosition != Math.floor(tickPosition)) {
			return null;
		} else if ((int)tickPosition >= rowCount) {
			return null;
		}

		Object component = getDataLabel(1, (int)tickPosition);
		if (component == null) {
			return getAxis(axisIndex).getTickLabel(tickPosition).toString();
		} else {
			return component.toString();
		}

	case 1:

		if (tickPosition != Math.floor(tickPosition)) {
			return null;
		} else if ((int)tickPosition >= columnCount) {
			return null;
		}

		component = getDataLabel(0, (int)tickPosition);
		if (component == null) {
			return getAxis(axisIndex).getTickLabel(tickPosition).toString();
		} else {
			return component.toString();
		}

	case 2:

		return super.getAxis(axisIndex).getTickLabel(tickPosition).toString();

	default:

		return null;
	}
}

/**
 * Maps 1 to 0 and 0 to 1; any other input returns -1.
 */
int invertBinary(int n) {
	if (n == 1) {
		return 0;
	} else if (n == 0) {
		return 1;
	} else {
		return -1;
	}
}

/**
 * Returns 1 when either the surface gradient or the contour gradient is enabled, and 0 otherwise.
 */
int getColorMode() {
	if (getOption(oiColorGradient) || getOption(oiContourColorGradient)) {
		return 1;
	} else {
		return 0;
	}
}

/**
 * With the color gradient on, part 0 is the low end and part 1 the high end. gradientRange
 * overrides each end as in updateDragView. An inverted range or any other part gives null.
 */
public String getLegendText(int part) {
	if (getOption(oiColorGradient)) {
		double minValue;
		if (!Double.isNaN(gradientRange[0])) {
			minValue = gradientRange[0];
		} else {
			minValue = this.minValue;
		}

		double maxValue;
		if (!Double.isNaN(gradientRange[1])) {
			maxValue = gradientRange[1];
		} else {
			maxValue = this.maxValue;
		}

		if (minValue > maxValue) {
			return null;
		}

		if (part == 0) {
			return formatGradientValue(minValue);
		} else if (part == 1) {
			return formatGradientValue(maxValue);
		}
		return null;
	} else {
		return super.getLegendText(part);
	}
}

int getOptionCount() {
	return flagOptionCount;
}

boolean getOption(int option) {
	if (option >= oiDrawEdge && option < flagOptionCount) {
		return flags[option - oiDrawEdge];
	}

	return super.getOption(option);
}

/**
 * Unlike setParameter and setColor, this method never calls updateViewer, so the caller must
 * trigger the redraw. It returns the previous flag.
 */
boolean setOptionValue(int option, boolean value) {
	if (option >= oiDrawEdge && option < flagOptionCount) {
		boolean previousValue = flags[option - oiDrawEdge];

		flags[option - oiDrawEdge] = value;

		return previousValue;
	}

	return super.setOptionValue(option, value);
}

int getParameterCount() {
	return intOptionCount;
}

public int getParameter(int parameter) {
	if (parameter >= piNumContours && parameter < intOptionCount) {
		return intOptions[parameter - piNumContours];
	}

	return super.getParameter(parameter);
}

/**
 * Redraws only when the stored value changes, and returns the previous value. Non-local indices
 * are passed to the superclass.
 */
public int setParameter(int parameter, int value) {
	if (parameter >= piNumContours && parameter < intOptionCount) {
		int previousValue = intOptions[parameter - piNumContours];
		intOptions[parameter - piNumContours] = value;
		if (previousValue != value) updateViewer();

		return previousValue;
	}

	return super.setParameter(parameter, value);
}

int getColorCount() {
	return colorOptionCount;
}

public Color getColor(int index) {
	if (index >= coiSurfaceColor && index < colorOptionCount) {
		return colors[index - coiSurfaceColor];
	} else {
		return super.getColor(index);
	}
}

/**
 * The change test compares references, so an equal but separate Color object still counts as a
 * change and triggers a redraw.
 */
public Color setColor(int index, Color value) {
	if (index >= coiSurfaceColor && index < colorOptionCount) {
		Color previousValue = colors[index - coiSurfaceColor];
		colors[index - coiSurfaceColor] = value;
		if (previousValue != value) updateViewer();

		return previousValue;
	} else {
		return super.setColor(index, value);
	}
}

/**
 * coordinates[0] is the column and coordinates[1] the row. The triangle types double both to reach
 * the even grid positions, so (2, 1) reads cells[2][4]. Coordinates out of range, or a missing
 * grid, give null.
 */
AnnotationPosition getAnnotationPosition(int[] coordinates) {
	int row; int column;
	int left; int top;

	if (coordinates.length < 2
			|| coordinates[0] < 0
			|| coordinates[0] >= getTotalVariables()
			|| coordinates[1] < 0
			|| coordinates[1] >= getTotalObservations()
			|| cells == null
			|| cells[0] == null) {

		return null;
	}

	switch (surfaceType) {
	case srfaPoints:
	case srfaWireMesh:
	case srfaHiddenSurface:

		row = coordinates[1];
		column = coordinates[0];
		break;

	case srfaHiddenSurfaceTriangle:
	case srfaChecker:

		row = coordinates[1] * 2;
		column = coordinates[0] * 2;
		break;

	default:

		row = 0;
		column = 0;
		break;
	}

	left = cells[row][column].left;
	top = cells[row][column].top;

	return (new AnnotationPosition(
			left, top, 2, 2,
			14));
}

/**
 * Makes one 20x20 hit box, centered on its screen point, for each valid data point. The loop runs
 * in the opposite direction from the drawing loops. Each object's coordinates are column then row,
 * with heightLayer appended only when it is above 0.
 */
Vector getChartObjects() {
	Vector result = new Vector();

	int anchorRow = -1;
	int anchorColumn = -1;
	int chartX = -1;
	int chartY = -1;
	int beginRow = -1;
	int endRow = -1;
	int directionRow = -1;
	int beginColumn = -1;
	int endColumn = -1;
	int directionColumn = -1;

	new Rectangle();

	if (cells != null) {
		// The loops read these local copies, so they keep using the arrays they started with even
		// if refreshVariables reassigns the fields.
		GraphPointData cells[][] = this.cells;
		int[] gridSize = this.gridSize;

		switch (surfaceType) {
		case srfaPoints:
		case srfaWireMesh:
		case srfaHiddenSurface:

			if (faceVisible[2][0][1]) {
				beginRow = gridSize[0] - 1;
				endRow = -1;
				directionRow = -1;
			} else {
				beginRow = 0;
				endRow = gridSize[0];
				directionRow = 1;
			}

			if (faceVisible[2][1][1]) {
				beginColumn = gridSize[1] - 1;
				endColumn = -1;
				directionColumn = -1;
			} else {
				beginColumn = 0;
				endColumn = gridSize[1];
				directionColumn = 1;
			}
			break;

		case srfaHiddenSurfaceTriangle:
		case srfaChecker:

			// The triangle types step over even indices only, so centers are left out. For
			// gridSize[0] = 7, forward visits 0, 2, 4, 6 and stops at 8; backward starts at 6 and
			// stops at -2.
			if (faceVisible[2][0][1]) {
				beginRow = gridSize[0] - 1;
				endRow = -2;
				directionRow = -2;
			} else {
				beginRow = 0;
				endRow = gridSize[0] + 1;
				directionRow = 2;
			}

			if (faceVisible[2][1][1]) {
				beginColumn = gridSize[1] - 1;
				endColumn = -2;
				directionColumn = -2;
			} else {
				beginColumn = 0;
				endColumn = gridSize[1] + 1;
				directionColumn = 2;
			}
			break;

		default:
			break;
		}

		for (int row = beginRow; row != endRow; row += directionRow) {
			for (int column = beginColumn; column != endColumn; column += directionColumn) {
				boolean validObject = true;

				if (!cells[row][column].valid) {
					continue;
				}

				ChartBounds bounds = new ChartBounds(
						cells[row][column].left - 10,
						cells[row][column].top - 10,
						20, 20);

				switch (surfaceType) {
				case srfaPoints:
				case srfaWireMesh:
				case srfaHiddenSurface:

					chartX = row;
					chartY = column;
					break;

				case srfaHiddenSurfaceTriangle:
				case srfaChecker:

					chartX = row / 2;
					chartY = column / 2;
					break;

				default:

					validObject = false;
					break;
				}

				if (validObject) {
					int[] coordinates;
					if (heightLayer > 0) {
						coordinates = new int[3];

						coordinates[0] = chartY;
						coordinates[1] = chartX;
						coordinates[2] = heightLayer;
					} else {
						coordinates = new int[2];

						coordinates[0] = chartY;
						coordinates[1] = chartX;
					}

					result.addElement(new ChartObject(
							bounds, coordinates));
				}
			}
		}
	}

	return result;
}

String getViewerName() {
	return "ThreeDimSurfaceViewer";
}
}
