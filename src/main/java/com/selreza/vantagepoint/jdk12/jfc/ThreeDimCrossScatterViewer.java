package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

/**
 *  Extends the CrossThreeDimGraphViewer class to display three-dimensional 
 *  scatter plots.  The points plotted are determined by the crosses
 *  for each plot area.
 */
public class ThreeDimCrossScatterViewer extends CrossThreeDimGraphViewer implements Serializable {
	/**
	 * Once the buffer is allocated this equals crossVarCount times the variable stride, and loops
	 * over points use it as the array length.
	 */
	int pointCount = 0;					//total number of data points
	/**
	 * Flat buffer in which slot j + l * variableStride holds row j of cross l until sortPoints
	 * reorders it. GraphPointData.bottom keeps the original slot.
	 */
	GraphPointData[] points = null;			//3D data points in all cross variables

	/**
	 *
	 * Create a new ThreeDimCrossScatterViewer for the specified data set.
	 *
	 * @param ds			DataSet to display
	 * @param holdFlag	If false, the hold is released after the data set is set
	 */
	public ThreeDimCrossScatterViewer(
		DataSet ds,
		boolean holdFlag) {
		this();
		setDataSet(ds);
		if(holdFlag == false)
			setHold(false);
	}

	/**
	 *
	 * Default Constructor
	 */
	public ThreeDimCrossScatterViewer() {
		super();
	}

	/**
	 * Create default axes for the chart.
	 */
	protected void createDefaultAxes() {
		setAxis(0, new ContinuousAxis());
		setAxis(1, new ContinuousAxis());
		setAxis(2, new ContinuousAxis());
	}

	/**
	 * Enable symbol drawing for the variable.
	 */
	protected void initializeVariableAttributes(
		int index,
		VariableAttributes attrib) {
		super.initializeVariableAttributes(index, attrib);
		attrib.setOption(5, true);
	}

	/**
	 * Reallocate the point buffer when the cross layout changes. Returns true
	 * if the buffer was reallocated or the superclass reports a change.
	 */
	boolean refreshVariables() {
		int variableStride = getTotalObservations();
		boolean ret = super.refreshVariables();
		if (dataSet == null || crossVarCount == 0 || variableStride == 0) {
			points = null;
		} else if (points == null || points[0] == null || points.length != crossVarCount * variableStride) {
			// For example, 4 crosses with 50 rows each give 200 points.
			pointCount = crossVarCount * variableStride;
			points = new GraphPointData[pointCount];
			for (int i = 0; i < pointCount; i++) {
				points[i] = new GraphPointData();
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Update the view parameters after a drag.
	 */
	boolean updateDragView(int dx, int dy) {
		getTotalObservations();
		int nVar = getTotalVariables();

		double[] lAxisData = new double[3];
		double[] rAxisData = new double[3];
		double[] lData = new double[3];
		double[] rData = new double[3];
		boolean ret = false;

		if (dataSet == null) {
			super.updateDragView(dx, dy);
			resetAxes();
			updateBounds();
		} else {

			// compute the data range over the variables of every cross
			for (int i = 0; i < 3; i++) {
				// The bounds start inverted so the first valid variable sets both of them. An axis
				// with no in-range variable is left with its low bound above its high bound.
				lData[i] = Double.MAX_VALUE;
				rData[i] = -Double.MAX_VALUE;
			}
			for (int i = 0; i < 3; i++) {
				for (int l = 0; l < crossVarCount; l++) {
				    int[] var = crossVars[l];
					if (var[i] < nVar && var[i] >= 0) {
						if (variableRanges[var[i]][0] < lData[i])
							lData[i] = variableRanges[var[i]][0];
						if (variableRanges[var[i]][1] > rData[i])
							rData[i] = variableRanges[var[i]][1];
					}
				}
			}

			// For x and y, an axis with no valid variable collapses to [0, 0] instead of keeping
			// the MAX_VALUE sentinels.
			if (lData[0] > rData[0]) {
				lData[0] = 0.0;
				rData[0] = 0.0;
			}
			if (lData[1] > rData[1]) {
				lData[1] = 0.0;
				rData[1] = 0.0;
			}

			includeOrigin(lData, rData);

			restrictAxis(lData, rData);

			// The copy is taken while holding the targetView lock, so the matrix is not read in
			// the middle of an update.
			synchronized (targetView) {
				viewMatrix = ArrayCopies.cloneDoubleMatrix(targetView);
			}
			// viewOrigin goes through updateViewOrigin only when the drag moved it, but it is
			// applied on every call.
			if (fitCubeToBounds(viewOrigin, viewScale, dx, dy)) {
				projectPickCorners(viewOrigin, viewScale);
			}
			updateCubeVertices(viewOrigin, viewScale);

			computeAxisScale(lData, rData, viewOrigin, viewScale, lAxisData, rAxisData);

			computeFaceVisibility();

			// Points are projected only on a full draw. Otherwise the buffer keeps its previous
			// screen positions.
			if (shouldDrawFull()) {
				projectPoints(viewOrigin, viewScale, lData, rData, lAxisData, rAxisData);
			}

			projectCorners(lData, rData, viewOrigin, viewScale, lAxisData, rAxisData);

			//prepare axis buffer
			buildTicks(lData, rData, viewOrigin, viewScale, lAxisData, rAxisData, dx, dy);

			setAxisRanges(lData, rData);
			ret = true;
		}
		return ret;
	}

	boolean projectPoints(
		int[] numRowsCols,
		int[] screenRandCws,
		double[] axisMin,
		double[] axisMax,
		double[] pointMin,
		double[] pointMax) {

		int l, j, k;
		int variableStride = getTotalObservations();
		int nVar = getTotalVariables();
		double xData, yData, zData;
		boolean needToCheck3D;

		GraphPointData[] rPoints = points;

		if (rPoints != null) {

			needToCheck3D = getOption(73);

			for (l = 0; l < crossVarCount; l++) {
			    int[] var = crossVars[l];
				// A cross that names any out-of-range variable hides all of its rows rather than
				// plotting partial coordinates.
				if (var[0] >= nVar || var[1] >= nVar || var[2] >= nVar || var[0] < 0 || var[1] < 0 || var[2] < 0) {
					for (k = 0; k < variableStride; k++) {
						rPoints[k + l * variableStride].bottom = k + l * variableStride;
						rPoints[k + l * variableStride].valid = false;
					}
					continue;
				}

				for (j = 0; j < variableStride; j++) {
					xData = getDataValue(var[0],j);
					yData = getDataValue(var[1],j);
					zData = getDataValue(var[2],j);

					k = j + l * variableStride;
					// Recording the original slot lets later code recover the cross as index /
					// variableStride and the row as index % variableStride after sorting has moved
					// the point.
					rPoints[k].bottom = k;

					if (Double.isNaN(xData) || Double.isNaN(yData) || Double.isNaN(zData)) { // null point
						rPoints[k].valid = false;
					} else if (
						xData < axisMin[0]
							|| xData > axisMax[0]
							|| yData < axisMin[1]
							|| yData > axisMax[1]
							|| zData < axisMin[2]
							|| zData > axisMax[2]) { // out of view point
						rPoints[k].valid = false;
					} else {

						// Depth is computed before x and y so that points beyond the depth limit
						// skip the rest of the projection. The cast truncates toward zero.
						rPoints[k].right = (int) (projectionMatrix[2][0] * xData + projectionMatrix[2][1] * yData + projectionMatrix[2][2] * zData + projectionOffset[2]);

						if (needToCheck3D && rPoints[k].right > getSliceOffset()) {
							rPoints[k].valid = false;
						} else {
							rPoints[k].left = (int) (projectionMatrix[0][0] * xData + projectionMatrix[0][1] * yData + projectionMatrix[0][2] * zData + projectionOffset[0]);
							rPoints[k].top = (int) (projectionMatrix[1][0] * xData + projectionMatrix[1][1] * yData + projectionMatrix[1][2] * zData + projectionOffset[1]);
							rPoints[k].valid = true;
							rPoints[k].closed = true;
							rPoints[k].status = getStatus(var[0], j);
						}
					}
				}
			}
			// Sorting puts points in ascending depth. For this reason, label and hit lookups go by
			// index rather than by array position.
			if (getOption(76)) {
				sortPoints();
			}
		}

		return true;
	}

	boolean isDeeperThan(GraphPointData a, GraphPointData b) {
		if (a.right > b.right) {
			return true;
		} else {
			return false;
		}
	}

	boolean sortPoints() {
		int i;

		if (getTotalObservations() * crossVarCount < 2)
			return true;

		boolean cont = true;
		while (cont) {
			cont = false;
			// The strict comparison keeps equal-depth points in their current order. Passes repeat
			// until one makes no swap.
			for (i = 0; i < pointCount - 1; i++)
				if (isDeeperThan(points[i], points[i + 1])) {
					GraphPointData temp = points[i];
					points[i] = points[i + 1];
					points[i + 1] = temp;
					cont = true;
				}
		}
		return true;
	}

	/**
	 * Draw the data points and their connecting lines.
	 */
	boolean drawMajorGrid(MetaGraphicsIF mg, int width, int height, boolean drawHidden) {
		int variableStride = getTotalObservations();
		float[] hsb = new float[3];

		if ((drawHidden || (getOption(34) && smoothType == 1)) && points != null) { // draw data points
			boolean dynamicSize = getOption(75);
			boolean dynamicColor = getOption(5);
			boolean dynamicSymBright = getOption(74);

			// Connecting lines are drawn only when none of the dynamic size, color or brightness
			// options is set.
			if (!dynamicSize && !dynamicColor && !dynamicSymBright) {
				//draw lines in the same color besides points
				int preVar = -1;
				boolean fireLineChained = false, hasPoints = false;
				int rrx = 0, rry = 0;

				for (int i = 0; i < pointCount; i++) {
					int cWeb = points[i].bottom / variableStride;
					if (preVar != cWeb) {
						preVar = cWeb;
						hasPoints = false;
						VariableAttributes attrib = getVariableAttributes(cWeb);
						fireLineChained = attrib.getOption(4);
						mg.setColor(attrib.getColor(3));
					}

					// The XOR test passes when drawHidden equals projected, so each call draws
					// only one of the two groups. Lines join consecutive qualifying points of one
					// cross in array order, which after sorting is depth order rather than row order.
					if (points[i].valid && !(drawHidden ^ points[i].closed) && fireLineChained) {
						if (hasPoints) {
							mg.drawLine(rrx, rry, points[i].left, points[i].top);
						}
						rrx = points[i].left;
						rry = points[i].top;
						hasPoints = true;
					}
				}

			}

			for (int i = 0; i < pointCount; i++) {
				if (points[i].valid && !(drawHidden ^ points[i].closed)) {
					VariableAttributes attrib = getVariableAttributes(points[i].bottom / variableStride);
					if (attrib.getOption(5)) {
						int size = points[i].status.size;
						// Depth is scaled into a step, so depth 346 gives 2. The step is added to
						// the size and, with brightness enabled, brightens by 2%. Negative depths
						// give negative steps.
						int bright = points[i].right / 173;
						if (dynamicSize) {
							size += bright;
							if (size < 1)
								size = 1;
						}
						if (points[i].status.selected) { // draw symbol on selected cross
							if (attrib.hasImage(0, 0L)) {
								// The image is drawn at size percent of its own dimensions, so
								// size 50 on a 20-pixel image gives 10.
								int cOW = size * attrib.getImageWidth(0, 0L) / 100;
								int cOH = size * attrib.getImageHeight(0, 0L) / 100;
								mg.drawImage(
									attrib.getImage(0, 0L),
									points[i].left - cOW / 2,
									points[i].top - cOH / 2,
									cOW,
									cOH,
									this);
							} else {
								Color cBg = attrib.getColor(0);
								Color cFg;
								if (dynamicColor)
									cFg = points[i].status.color;
								else
									cFg = attrib.getColor(1);
								if (dynamicSymBright) {
									cBg = GraphicsUtils.brighten(cBg, bright / 100.0f, hsb);
									cFg = GraphicsUtils.brighten(cFg, bright / 100.0f, hsb);
								}
								// The box side is 2 * size / 33, centred on the point. Size 66
								// gives a 4-pixel box starting 2 pixels up and left of the point.
								drawSymbol(mg, attrib.getSymbol(), points[i].left - size / 33, points[i].top - size / 33, 2 * size / 33, 2 * size / 33, cBg, cFg);
							}
						} else {
							if (attrib.hasImage(1, 0L)) {
								int cOW = size * attrib.getImageWidth(1, 0L) / 100;
								int cOH = size * attrib.getImageHeight(1, 0L) / 100;
								mg.drawImage(
									attrib.getImage(1, 0L),
									points[i].left - cOW / 2,
									points[i].top - cOH / 2,
									cOW,
									cOH,
									this);
							} else {
								Color cFg;
								if (dynamicColor) {
									cFg = points[i].status.color.darker();
								} else
									cFg = attrib.getColor(1).darker();
								drawSymbol(mg, attrib.getSymbol(), points[i].left - size / 33, points[i].top - size / 33, 2 * size / 33, 2 * size / 33, attrib.getColor(2), cFg);
							}
						}
					}

				}
			}

		}

		return true;

	}

	boolean isDrawingEnabled() {
		boolean fireRetValue = true; // normal
		return fireRetValue;
	}

	/**
	 * Draw the point labels.
	 */
	boolean drawTickText(MetaGraphicsIF mg, int width, int height, boolean drawHidden) {
		boolean fireRetValue = true;
		if (fireRetValue || (getOption(34) && smoothType == 1)) {
			if ((points != null)) { // draw data points
				for (int i = 0; i < pointCount; i++) {
					drawPointLabel(mg, width, height, i, fireRetValue, false);
				}
			}
		}
		return true;
	}

	void drawLabelAt(MetaGraphicsIF mg, int width, int height, Object selection) {
		// The second row holds the row within the cross whose variables are the first row; points
		// is sorted across all crosses, so find the slot whose bottom is that cross and row.
		int[][] sel = (int[][]) selection;
		int loc = 0, variableStride = getTotalObservations();
		while (points[loc].bottom % variableStride != sel[1][0] || !Arrays.equals(crossVars[points[loc].bottom / variableStride], sel[0]))
			loc++;
		drawPointLabel(mg, width, height, loc, true, true);
	}

	private void drawPointLabel(MetaGraphicsIF mg, int width, int height, int loc, boolean drawHidden, boolean drawAll) {
		int variableStride = getTotalObservations();

		int whichWebFirst = points[loc].bottom / variableStride;
		int cPoint = points[loc].bottom % variableStride;
		VariableAttributes attrib = getVariableAttributes(whichWebFirst);
		int symSize[] = new int[2];
		// A label is drawn for a visible, labeled point in the matching pass, or for any point
		// when option 24 is set and drawAll is true.
		if (((points[loc].valid && points[loc].status.labeled && !(drawHidden ^ points[loc].closed)) || (getOption(24) && drawAll))) {
			computeSymbolSize(points[loc], attrib, getOption(75), symSize);
			Object userLabel = getDataLabel(1, cPoint);
			String label;
			// Option 39 forces the coordinate text even when a display label exists.
			if (userLabel != null && !getOption(39)) {
				label = userLabel.toString();
			} else {
				label = formatPointLabel(whichWebFirst, cPoint);
			}
			drawLabel(mg, points[loc].left, points[loc].top,
				symSize[0] / 2,
				symSize[1] / 2,
				10,
				14,
				label,
				3,
				getImageBox(6),
				getImageBox(6).getOption(0),
				getColor(7),
				width,
				height,
				0,
				-1);

		}
	}

	private String formatPointLabel(int webNum, int loc) {
		int variableStride = getTotalObservations();
		int nVar = getTotalVariables();

		String[] unitStr = new String[3];

		// Rows outside [0, variableStride) throw. A cross with any invalid variable gives an empty
		// label.
		if (loc < 0 || loc >= variableStride)
			throw new IllegalArgumentException();

		int[] cVar = crossVars[webNum];
		if (cVar[0] < 0 || cVar[0] >= nVar
			|| cVar[1] < 0 || cVar[1] >= nVar
			|| cVar[2] < 0 || cVar[2] >= nVar) {
			// skip invalid vars
			return "";
		} else {
			for (int k = 0; k < 3; k++) {
				unitStr[k] = getAxis(k).getUnits();
				if(unitStr[k] == null) unitStr[k] = "";
			}

			// Builds "(x<unit>,y<unit>,z<unit>)". A missing unit appends nothing.
			StringBuffer tmpString = new StringBuffer(40);
			tmpString.append("(");
			tmpString.append(formatPointLabel(getDataValue(cVar[0],loc)));
			tmpString.append(unitStr[0]);
			tmpString.append(",");
			tmpString.append(formatPointLabel(getDataValue(cVar[1],loc)));
			tmpString.append(unitStr[1]);
			tmpString.append(",");
			tmpString.append(formatPointLabel(getDataValue(cVar[2],loc)));
			tmpString.append(unitStr[2]);
			tmpString.append(")");
			return tmpString.toString();
		}
	}

	/**
	 * Find the annotation position for the selected point.
	 */
	AnnotationPosition getAnnotationPosition(int[] selectedMouse) {
		AnnotationPosition retVal = null;
		int variableStride = getTotalObservations();
		if (selectedMouse.length >= 2 && points != null) {
			boolean dynamicSize = getOption(75);
			int symSize[] = new int[2];
			for (int i = 0; i < pointCount; i++) {
				int whichWeb = points[i].bottom / variableStride;
				int whichPoint = points[i].bottom % variableStride;
				int[] var = crossVars[whichWeb];
				VariableAttributes attrib = getVariableAttributes(whichWeb);
				// A point matches when its row equals selectedMouse[1] and any of its cross's
				// three variables equals selectedMouse[0]. The first visible match in array order
				// wins, and the axis that matched picks the alignment.
				if (whichPoint == selectedMouse[1]) { // is the same point
					for (int k = 0; k < 3; k++) {
						if (var[k] == selectedMouse[0] && points[i].valid) { // found one
							int selectTarX = points[i].left;
							int selectTarY = points[i].top;
							int alignment;
							computeSymbolSize(points[i], attrib, dynamicSize, symSize);
							switch (k) {
								case 0 :
									alignment = 14;
									break;
								case 1 :
									alignment = 11;
									break;
								default :
									alignment = 15;
									break;
							}
							// The offsets reach 2 pixels past half the symbol size.
							return new AnnotationPosition(selectTarX, selectTarY, symSize[0] / 2 + 2, symSize[1] / 2 + 2, alignment);
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Collect the chart objects for the visible points.
	 */
	Vector getChartObjects() {
		Vector returnCollection = new Vector();
		new Rectangle();

		if (points != null) {
			GraphPointData[] world = points;
			int length = pointCount;
			int variableStride = getTotalObservations();
			boolean dynamicSize = getOption(75);
			int symSize[] = new int[2];

			for (int loc = 0; loc < length; loc++) {
				int cWeb = world[loc].bottom / variableStride;
				int cPoint = world[loc].bottom % variableStride;
				if (world[loc].valid) {
					VariableAttributes attrib = getVariableAttributes(cWeb);
					computeSymbolSize(world[loc], attrib, dynamicSize, symSize);
					int w = symSize[0];
					int h = symSize[1];
					// The hit box pads the symbol by 1 pixel on each side, so a 4-pixel symbol at
					// x gives a box that starts at x - 3 and is 6 wide.
					ChartBounds co = new ChartBounds(world[loc].left - w / 2 - 1, world[loc].top - h / 2 - 1, w + 2, h + 2);
					int[][] value = new int[2][];
					value[1] = new int[1];
					// value[0] holds the cross variables and value[1][0] holds the row within it.
					value[1][0] = cPoint;
					value[0] = ArrayCopies.cloneIntArray(crossVars[cWeb]);
					returnCollection.addElement(new ChartObject(co, value));
				}
			}
		}
		return returnCollection;
	}

	/**
	 * Width and height use the same size as drawing, so dynamic size adds depth. Without a symbol
	 * image the box is 2 * baseSize / 33 square, so 100 gives 6.
	 */
	private void computeSymbolSize(GraphPointData object, VariableAttributes attrib, boolean dynamicSize, int[] symSize) {
		int size = object.status.size;
		int bright = object.right / 173;
		if (dynamicSize) {
			size += bright;
			if (size < 1)
				size = 1;
		}
		int w;
		int h;
		int baseSize = size;
		boolean selected = object.status.selected;
		long firstSymbolFrame = 0L; // default symbol frame
		if (selected && attrib.hasImage(0, firstSymbolFrame)) {
			w = baseSize * attrib.getImageWidth(0, firstSymbolFrame) / 100;
			h = baseSize * attrib.getImageHeight(0, firstSymbolFrame) / 100;
		} else if (!selected && attrib.hasImage(1, firstSymbolFrame)) {
			w = baseSize * attrib.getImageWidth(1, firstSymbolFrame) / 100;
			h = baseSize * attrib.getImageHeight(1, firstSymbolFrame) / 100;
		} else {
			w = 2 * baseSize / 33;
			h = 2 * baseSize / 33;
		}
		symSize[0] = w;
		symSize[1] = h;
	}

	String getViewerName(){
        return "ThreeDimCrossScatterViewer";
    }
}
