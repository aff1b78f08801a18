/*
 * Line chart viewer built on a point viewer. It owns option ids 76 to 82 and color ids 16 to 21,
 * and passes any other id to the superclass. The shown series come either from a variable
 * collection or from an int array of columns, and getVarIndex turns a series position into a
 * data-set column for layout, legends, labels and edits. Layout first pushes the percentage and
 * additive options into the continuous axes and sets the flip from oiHorizontal. Painting then
 * adds up/down bars, drop lines, label lines and value labels, and an edit turns a pixel back into
 * a value through axis 1.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Rectangle;

/**
*
* TwoDimLineChartViewer draws as a line chart.
* By default the category axes use a DiscreteAxis and the
* value axes use a ContinuousAxis.
 *
* @see     DataSet
* @see     TwoDimPointViewer
*/
public class	TwoDimLineChartViewer extends TwoDimPointViewer implements MultiViewer {
	// true -> option turned on
	// the default value goes here
	private boolean[] optionFlags = { false, true, true, false, false, true, false };

	/**
	 * Option ids index optionFlags after subtracting oiAdditiveValues, so oiDrawUpDownBars (79)
	 * reads optionFlags[3]. By default oiGlobalRange, oiHorizontal and oiDrawLabelLines are on and
	 * the other four are off.
	 */
	public	static final int	oiAdditiveValues	= 	76;
	public	static final int	oiGlobalRange	= 77;
	public	static final int	oiHorizontal		= 78;
	public	static final int	oiDrawUpDownBars	= 79;
	public	static final int	oiDrawDropLines	= 80;
	public	static final int	oiDrawLabelLines = 81;
	public	static final int	oiPercentage		= 82;
	/**
	 * Exclusive upper bound of this class's option ids; getOption and setOptionValue hand any id
	 * outside 76..82 to the superclass.
	 */
	static final int oiLimit = 83;
   /**
    * Color ids index the colors array after subtracting coiLabelBarColor, so
    * coiUpBarForegroundColor (19) reads colors[3], which defaults to black.
    */
   public   static final int	coiLabelBarColor  = 16;
   public   static final int	coiDropLineColor  = 17;
   public   static final int	coiUpBarBackgroundColor  = 18;
   public   static final int	coiUpBarForegroundColor  = 19;
   public   static final int	coiDownBarBackgroundColor  = 20;
   public   static final int	coiDownBarForegroundColor  = 21;
	/**
	 * Exclusive upper bound of this class's color ids; ids outside 16..21 go to the superclass.
	 */
	static final int coiLimit = 22;
	// render defaults
	Color[] colors = {
			new Color(0xad, 0xd8, 0xe6),	// labelBar
			Color.black,	// dropLine
			Color.white,
			Color.black,
			Color.black,
			Color.black,
			};

	/**
	 * Column indices of the shown series when the variable collection is not in use. When it is
	 * null, every column is shown and series i reads column i.
	 */
	private int[] variables;
	/**
	 * Pixels added on each side of the plot box before the contains tests, so a 100x50 box at
	 * (10,10) becomes 108x58 at (6,6) and points up to 4 pixels outside still pass.
	 */
	private int pointMargin = 4;

	public TwoDimLineChartViewer(DataSet baseFile, boolean draw) {
		this();
		setDataSet(baseFile);
		if (!draw) {
			setHold(false);
		}
	}

	public TwoDimLineChartViewer() {
	}

	/**
	 * With a data set present, every ContinuousAxis among axes 0..3 gets the current percentage
	 * and additive options before the superclass lays out the points, so option changes take
	 * effect on the next layout.
	 */
	boolean layoutPoints(int pass, int pointsToDraw) {
		if (dataSet != null) {
			for (int iAxis = 0; iAxis < 4; iAxis++) {
				Axis oa = getAxis(iAxis);
				if (oa instanceof ContinuousAxis) {
					((ContinuousAxis) oa).setPercent(getOption(oiPercentage));
					((ContinuousAxis) oa).setStacked(getOption(oiAdditiveValues));
				}
			}
			boolean horizontal = !getOption(oiHorizontal);
			// The flip is the inverse of oiHorizontal, so with the default oiHorizontal on the
			// chart is not flipped.
			setFlipped(!getOption(oiHorizontal));
		}
		return super.layoutPoints(pass, pointsToDraw);
	}
	/**
	 * Returns the previous selection. In collection mode the old indices are read before the
	 * collection changes, and each new index is added through the same one-element array p1,
	 * refilled per entry. In array mode the caller's array is stored by reference.
	 */
	public int[] setVariables(int[] variables) {
		checkEditable();
		if (getUseVariableCollection()) {
			int[] old = getVariables();
			ensureVariableCollection(true);
			int[] p1 = new int[1];
			for (int i = 0; i < variables.length; i++) {
				p1[0] = variables[i];
				variableCollection.add(p1);
			}
			updateViewer(6);
			return old;
		} else {
			int[] oldVars = this.variables;
			this.variables = variables;
			updateViewer(6);
			return oldVars;
		}
	}
	/**
	 * Turns per-column flags into the ascending list of flagged columns, so {true,false,true}
	 * becomes {0,2}. The first pass only counts, so the result array is sized exactly.
	 */
	public int[] setVariables(boolean[] vuse) {
		int nv = 0;
		for (int i = 0; i < vuse.length; i++) {
			if (vuse[i]) {
				nv++;
			}
		}
		int[] vii = new int[nv];
		nv = 0;
		for (int i = 0; i < vuse.length; i++) {
			if (vuse[i]) {
				vii[nv++] = i;
			}
		}
		return setVariables(vii);
	}
	/**
	 * In collection mode the indices are rebuilt from the first column of each Variable. Otherwise
	 * the stored array itself is returned, which may be null.
	 */
	public int[] getVariables() {
		if (getUseVariableCollection()) {
			int[] v = new int[getNumVariables()];
			for (int i = 0; i < getNumVariables(); i++) {
				Variable vblk = variableCollection.get(i);
				v[i] = ((DataSeries)vblk.getColumns().elementAt(0)).columnIndex;
			}
			return v;
		} else {
			return variables;
		}
	}
	/**
	 * With no explicit selection, the count is dataSet.getNumIndices(0), read between
	 * setReadHold(true) and setReadHold(false). It is 0 when there is no data set.
	 */
	public int getNumVariables() {
		if (getUseVariableCollection()) {
			if (variableCollection == null) {
				if (dataSet == null) {
					return 0;
				}
				dataSet.setReadHold(true);
				int number = dataSet.getNumIndices(0);
				dataSet.setReadHold(false);
				return number;
			} else {
				return variableCollection.size();
			}
		} else {
			if (variables == null) {
				if (dataSet == null) {
					return 0;
				}
				dataSet.setReadHold(true);
				int number = dataSet.getNumIndices(0);
				dataSet.setReadHold(false);
				return number;
			} else {
				return variables.length;
			}
		}
	}
	/**
	 * In collection mode this gives -1 when no Variable is found at position i. In array mode it
	 * gives i itself when no selection is set, and with variables {3,5} position 1 maps to column
	 * 5.
	 */
	public int getVarIndex(int i) {
		if (getUseVariableCollection()) {
			int varIndex = -1;
			Variable ds = variableCollection.getElementAt(i);
			if (ds != null) {
				varIndex = ((DataSeries)ds.getColumns().elementAt(0)).columnIndex;
			}
			return varIndex;
		} else {
			return variables == null ? i : variables[i];
		}
	}
	int[] getPaintOrder() {
		return getOption(oiHorizontal) ? new int[] {1} : new int[] {0};
	}
	/**
	 * Both this method and createVariableAttributes set attribute option 4, so attributes built
	 * either way carry it.
	 */
	protected void initializeVariableAttributes(int i, VariableAttributes va) {
		super.initializeVariableAttributes(i, va);
		va.setOption(4, true);
	}
	/**
	 * Axes 0 and 2 are discrete and axes 1 and 3 are continuous, and all four get option 8 set.
	 */
	protected void createDefaultAxes() {
		setAxis(0, new DiscreteAxis());
		setAxis(2, new DiscreteAxis());
		setAxis(1, new ContinuousAxis());
		setAxis(3, new ContinuousAxis());
		getAxis(0).setOption(8, true);
		getAxis(2).setOption(8, true);
		getAxis(1).setOption(8, true);
		getAxis(3).setOption(8, true);
	}
	/**
	 * The column depends only on the series, so every point of a series reads that series' column.
	 */
	protected int getDataSetColumnIndex(int seriesIndex, int pointIndex) {
		return getVarIndex(seriesIndex);
	}
	/**
	 * Here i is a data-set column. If the column exists, the answer is option 0 of the Variable
	 * holding it, or false when none does; otherwise it falls back to the attributes at position
	 * i, and false past their end. dataSet is cast to CommonDataSet, so it must be one.
	 */
	public boolean	getIsOnSecondary(int i){
		DataSeries ds = (DataSeries)((CommonDataSet) dataSet).getColumn(i);
		if (ds != null) {
			Variable blk = variableCollection.findVariable(ds);
			if (blk != null) {
				return blk.getVariableAttributes().getOption(0);
			} else {
				return false;
			}
		} else {
			if (i < getNumVariableAttributes()) {
				return getVariableAttributes(i).getOption(0);
			} else {
				return false;
			}
		}
	 }
	/**
	 * Only axis 1 can act as the secondary value axis.
	 */
	protected boolean isValidSecondaryAxis(int axis)	{
		return (axis == 1);
	}
	// option handling functions
	int getOptionCount() {
		// Reports 83, the exclusive bound that covers this class's ids and the lower ones handled
		// by the superclass.
		return oiLimit;
	}
	boolean getOption(int option) {
		if (option >= oiAdditiveValues && option < oiLimit) {
			return optionFlags[option-oiAdditiveValues];
		} else {
			return super.getOption(option);
		}
	}
	/**
	 * Returns the previous flag. Unlike setColor, changing one of this class's options does not
	 * call updateViewer here.
	 */
	boolean setOptionValue(int option, boolean value) {
		if (option >= oiAdditiveValues && option < oiLimit) {
			boolean oldValue = optionFlags[option-oiAdditiveValues];
			optionFlags[option-oiAdditiveValues] = value;
			return oldValue;
		} else {
			return super.setOptionValue(option, value);
		}
	}
	int getColorCount() {
		return coiLimit;
	}
	public Color getColor(int option) {
		if (option>= coiLabelBarColor && option < coiLimit) {
			return colors[option-coiLabelBarColor];
		} else {
			return super.getColor(option);
		}
	}
	/**
	 * Comparison is by reference, so an equal but distinct Color still triggers updateViewer,
	 * while setting the same object does not.
	 */
	public Color setColor(int option, Color value) {
		if (option >= coiLabelBarColor && option < coiLimit) {
			Color oldValue = colors[option-coiLabelBarColor];
			colors[option-coiLabelBarColor] = value;
			if (oldValue != value) updateViewer();
			return oldValue;
		} else {
			return super.setColor(option, value);
		}
	}

	/**
	 * The legend shows the data label at (0, series column). When that label is null it falls back
	 * to text such as "Col 5" for column 5.
	 */
	public String getLegendText(int objectId) {
		Object value;
		value = getDataLabel(0,getVarIndex(objectId));
		if (value == null) {
			return "Col "+getVarIndex(objectId);
			} else {
			return value.toString();
		}
	}
	/**
	 * Returns {pixel, axisIndex}: the coordinate where drop lines start, taken from the first end
	 * point of an axis renderer, and 1 or 0 for whether that pixel is a y or an x. With option 43
	 * set, series whose attribute option 0 is on use axis 3 or 2; with it off, the horizontal case
	 * reads axis 0's y and the vertical case reads axis 1's x.
	 */
	int[] getShadowOffset(VariableAttributes va) {
		int ii = -1;
		int yy = -1;
		boolean horizontal = getOption(42);
		boolean using2D = getOption(43);
		int axisIndex;

		horizontal = getOption(oiHorizontal);
		if (horizontal) {
			axisIndex = 1;
			if (using2D) {
				if (va.getOption(0)) {
					yy = getAxis(3).getRenderer().points[0].y;
				} else {
					yy = getAxis(1).getRenderer().points[0].y;
				}
			} else {
				yy = getAxis(0).getRenderer().points[0].y;
			}
		} else {
			axisIndex = 0;
			if (using2D) {
				if (va.getOption(0)) {
					yy = getAxis(2).getRenderer().points[0].x;
				} else {
					yy = getAxis(0).getRenderer().points[0].x;
				}
			} else {
				yy = getAxis(1).getRenderer().points[0].x;
			}
		}
		return new int[] {yy, axisIndex};
	}
	protected VariableAttributes createVariableAttributes(int id) {
		VariableAttributes va = super.createVariableAttributes(id);
		va.setOption(4, true);
		return va;
	}
	/**
	 * Up/down bars span the first and last series at each shown point. Because series-1 is
	 * indexed, at least one series is required.
	 */
	protected boolean paintObsMidLayer(MetaGraphicsIF g, int viewableWidth,
		int viewableHeight) {
		// For each point, r1..r2 covers the first and last series' coordinates along the value
		// direction (y with oiHorizontal, x otherwise). The other side of the bar spans symSize
		// pixels either way of point 0's coordinate.
		if (getOption(oiDrawUpDownBars)) {
			int nPointsShown = getTotalObservations();
			int series = getNumVariables();
			boolean mirror = getOption(oiHorizontal);
			for (int iPoint = 0; iPoint < nPointsShown; iPoint++) {
				int pi = iPoint;
				// bar half-width derived from the symbol size
				int symSize = 2*points[0][pi].status.size/33;
				// These start values make the four comparisons below yield the min and max of the
				// two coordinates, so screen y values 120 and 80 give r1 = 80 and r2 = 120.
				int r1 = Integer.MAX_VALUE;
				int r2 = Integer.MIN_VALUE;
				if (points[0][pi].valid && points[series-1][pi].valid) {
					if (mirror) {
						if (points[0][pi].screenY < r1) {
							r1 = points[0][pi].screenY;
						}
						if (points[0][pi].screenY > r2) {
							r2 = points[0][pi].screenY;
						}
						if (points[series-1][pi].screenY < r1) {
							r1 = points[series-1][pi].screenY;
						}
						if (points[series-1][pi].screenY > r2) {
							r2 = points[series-1][pi].screenY;
						}
					} else {
						if (points[0][pi].screenX < r1) {
							r1 = points[0][pi].screenX;
						}
						if (points[0][pi].screenX > r2) {
							r2 = points[0][pi].screenX;
						}
						if (points[series-1][pi].screenX < r1) {
							r1 = points[series-1][pi].screenX;
						}
						if (points[series-1][pi].screenX > r2) {
							r2 = points[series-1][pi].screenX;
						}
					}
				}
				if (mirror) {
					// Down colors apply when the first series' screen y is greater than the last
					// series' y, and up colors otherwise. The fill comes first so the outline is
					// drawn over it.
					if (points[0][pi].screenY > points[series-1][pi].screenY) {
						g.setColor(getColor(coiDownBarBackgroundColor));
					} else {
						g.setColor(getColor(coiUpBarBackgroundColor));
					}
					g.fillRect(points[0][pi].screenX-symSize, r1, 2*symSize, r2-r1);
					if (points[0][pi].screenY > points[series-1][pi].screenY) {
						g.setColor(getColor(coiDownBarForegroundColor));
					} else {
						g.setColor(getColor(coiUpBarForegroundColor));
					}
					g.drawRect(points[0][pi].screenX-symSize, r1, 2*symSize, r2-r1);
				} else {
					// Same rule along x: down colors apply when the first series' x is greater
					// than the last series' x.
					if (points[0][pi].screenX > points[series-1][pi].screenX) {
						g.setColor(getColor(coiDownBarBackgroundColor));
					} else {
						g.setColor(getColor(coiUpBarBackgroundColor));
					}
					g.fillRect(r1, points[0][pi].screenY-symSize, r2-r1, 2*symSize);
					if (points[0][pi].screenX > points[series-1][pi].screenX) {
						g.setColor(getColor(coiDownBarForegroundColor));
					} else {
						g.setColor(getColor(coiUpBarForegroundColor));
					}
					g.drawRect(r1, points[0][pi].screenY-symSize, r2-r1, 2*symSize);
				}
			}
		}
		// draw drop lines if enabled
		if (getOption(oiDrawDropLines)) {
			// Each valid point gets a line back to the axis pixel from getShadowOffset, in the
			// drop-line color, one series at a time.
			int nPointsShown = getTotalObservations();
			int seriesCount = getNumVariables();
			boolean horizontal = getOption(oiHorizontal);
			for (int iSeries = 0; iSeries < seriesCount; iSeries++) {
				VariableAttributes va = getVariableAttributes(iSeries);
				int[] offsets = getShadowOffset(va);
				int x1, y1;
				// Both ends start at the offset, and then only the category-direction coordinate
				// follows the point. Horizontal, with offset 300 and point (50,120), draws from
				// (50,300) to (50,120).
				x1 = y1 = offsets[0];
				g.setColor(getColor(coiDropLineColor));
				for (int iPoint = 0; iPoint < nPointsShown; iPoint++) {
					int pi = iPoint;
					if (points[iSeries][pi].valid) {
						if (horizontal) {
							x1 = points[iSeries][pi].screenX;
						} else {
							y1 = points[iSeries][pi].screenY;
						}
						g.drawLine(x1, y1, points[iSeries][pi].screenX, points[iSeries][pi].screenY);
					}
				}
			}
		}
		return true;
	}
	/**
	 * The plot box is widened by pointMargin, and only what starts inside it is drawn: label lines
	 * per point along the value extent, then value labels.
	 */
	boolean paintPreview(MetaGraphicsIF g, int viewableWidth, int viewableHeight) {
		getOption(74);
		Rectangle bb = new Rectangle(getPlotBox());
		bb.x -= pointMargin;
		bb.y -= pointMargin;
		bb.width += 2*pointMargin;
		bb.height += 2*pointMargin;
		if (points != null) {
			int nPointsShown = getTotalObservations();
			int totalPoints = getNumVariables();
			boolean horizontal = getOption(oiHorizontal);
			// draw labels as lines to corresponding observations
			Axis majorAxis;
			Axis minorAxis;
			int firstMinorValue;
			int lastMinorValue;
			// Horizontal: categories come from axis 0 and the line spans axis 1's y from its first
			// renderer end point to its second. With options 42 and 43 set and both ranges valid,
			// the far end comes from axis 3 instead. Vertical mirrors this with axes 1, 0 and 2
			// and x.
			if (horizontal) {
				majorAxis = getAxis(0);
				minorAxis = getAxis(1);
				Axis secondaryRenderer = getAxis(3);
				firstMinorValue = minorAxis.getRenderer().points[0].y;
				if (getOption(42) && getOption(43)
					&& minorAxis.rangeValid && secondaryRenderer.rangeValid) {
						lastMinorValue = secondaryRenderer.getRenderer().points[1].y;
				} else {
					lastMinorValue = minorAxis.getRenderer().points[1].y;
				}
			} else {
				majorAxis = getAxis(1);
				minorAxis = getAxis(0);
				Axis secondaryRenderer = getAxis(2);
				firstMinorValue = minorAxis.getRenderer().points[0].x;
				if (getOption(42) && getOption(43)
					&& minorAxis.rangeValid && secondaryRenderer.rangeValid) {
					lastMinorValue = secondaryRenderer.getRenderer().points[1].x;
				} else {
					lastMinorValue = minorAxis.getRenderer().points[1].x;
				}
			}
			for (int iPoint = 0; iPoint < nPointsShown; iPoint++) {
				int pi = iPoint;
				int iVariable;
				// find the first variable with a visible, labeled point here
				for (iVariable = 0; iVariable < totalPoints; iVariable++) {
					TwoDimPoint currentPoint = points[iVariable][pi];
					if (currentPoint.valid && currentPoint.status.labeled) {
						break;
					}
				}
				// iVariable reaches totalPoints only when no series has a valid, labeled point
				// here, and then the point is skipped entirely.
				if (iVariable < totalPoints) {
					String pointLabel = majorAxis.getPointLabel(pi, getVarIndex(iVariable));
					// A label line needs both a category label from the major axis and
					// oiDrawLabelLines. The value labels below are drawn either way.
					if (pointLabel != null && getOption(oiDrawLabelLines)) {
						int mj, mi, mmi;	// line start (mj, mi) and far end on the minor axis (mmi)
						g.setColor(getColor(coiLabelBarColor));
						if (horizontal) {
							mi = firstMinorValue;
							mj = points[iVariable][pi].screenX;
							mmi = lastMinorValue;
						} else {
							mj = firstMinorValue;
							mi = points[iVariable][pi].screenY;
							mmi = lastMinorValue;
						}
						// draw label lines
						if (bb.contains(mj, mi)) {
						g.drawLine(mj, mi, horizontal ? mj : mmi,
							horizontal ? mmi : mi);
						drawLabel(g, horizontal ? mj : mmi,
							horizontal ? mmi : mi,
							0, 0, 11, 14,	 pointLabel, 3,
							getImageBox(6), getImageBox(6).getOption(0),
							getColor(coiLabelBarColor), viewableWidth, viewableHeight,
							0, -1);
						}
					}
					g.setColor(getColor(7));
					// draw labels for the remaining variables at this point
					for (int iVariable2 = iVariable; iVariable2 < totalPoints; iVariable2++) {
						drawSearchIndicator(g, bb, minorAxis, viewableWidth, viewableHeight,
							iVariable2, pi);
					}
				}
			}
		}
		return true;
	}
	/**
	 * coords is an int[] holding {column, point index}, as selectPoint makes it; the label is drawn
	 * for the series showing that column.
	 */
	void drawLabelAt(MetaGraphicsIF g, int viewableWidth, int viewableHeight, Object coords) {
		// A linear search finds the series position that shows column coords[0], and nothing is
		// drawn if no series shows it. With variables {3,5} and coords {5,2}, iVariable becomes 1
		// and point 2 is labeled.
		int iVariable = 0;
		while (iVariable < getNumVariables() && getVarIndex(iVariable) != ((int[])(int[])coords)[0]) iVariable++;
		if (iVariable == getNumVariables()) return;
		int pi = ((int[])(int[])coords)[1];
		Rectangle bb = new Rectangle(getPlotBox());
		bb.x -= pointMargin;
		bb.y -= pointMargin;
		bb.width += 2*pointMargin;
		bb.height += 2*pointMargin;
		Axis minorAxis;
		if (getOption(oiHorizontal)) {
			minorAxis = getAxis(1);
		} else {
			minorAxis = getAxis(0);
		}
		drawSearchIndicator(g, bb, minorAxis, viewableWidth, viewableHeight,
			iVariable, pi);
	}
	/**
	 * Draws one point's value label when the point is valid and labeled, or option 24 is set, and
	 * only when the point lies inside bb. The text is the minor axis's label for the point's data
	 * value, offset by size/33 in x and y. The color comes from the point's label color with
	 * option 6; otherwise, with option 75, from the point color (option 5) or the series color;
	 * otherwise from color 7.
	 */
	private void drawSearchIndicator(MetaGraphicsIF g, Rectangle bb,
		Axis minorAxis, int viewableWidth,
		int viewableHeight, int iVariable, int pi) {
		TwoDimPoint currentPoint = points[iVariable][pi];
		if ((currentPoint.valid && currentPoint.status.labeled
			|| getOption(24))
			&& bb.contains(currentPoint.screenX, currentPoint.screenY)) {
			int symSize = currentPoint.status.size;
			double value = minorAxis.getData(getVarIndex(iVariable), pi);
			String label = minorAxis.getPointLabel(value, Double.NaN);
			Color textColor;
			if (getOption(6)) {
				textColor = currentPoint.status.labelColor;
			} else if (getOption(75)) {
				if (getOption(5)) {
					textColor = currentPoint.status.color;
				} else {
					textColor = getVariableAttributes(iVariable).getColor(0);
				}
			} else {
				textColor = getColor(7);
			}
			drawLabel(g,	currentPoint.screenX, currentPoint.screenY, symSize/33,
				symSize/33, 11, 14, label, 0x03,
				getImageBox(6), getImageBox(6).getOption(0),
				textColor, viewableWidth, viewableHeight, 0, -1);
		}
	}
	/**
	 * A selection is {column, point index}: x_ is a series position turned into its column, and y_
	 * is passed through unchanged.
	 */
	protected Object selectPoint(int x_, int y_) {
		return new int[] {getVarIndex(x_), y_};
	}
	protected void pointEdit(Object entityObj) {
		selectedObject = entityObj;
	}
	/**
	 * obj holds {column, row}. The pixel y becomes a value through axis 1. In percentage
	 * mode it is scaled back by the row's total, so 25% of 80 stores 20.
	 */
	void applyPointEdit(int xx, int y_, Object obj) {
		int seriesId = ((int[])(int[])obj)[1];
		int pointId = ((int[])(int[])obj)[0];

			int[] rv = new int[4];
			int[] dxy = new int[4];
			// The hold and editing flags bracket the write. The axes are laid out first so that
			// axis 1's renderer maps y_ using the current view size.
			setHold(true);
			setEditing(true);
			layoutAxes(viewWidth, viewHeight, rv, dxy);
			double value = ((TwoDimAxisRenderer) getAxis(1).getRenderer()).toValue(y_);
			if (getOption(oiPercentage))
				value = value * ((ContinuousAxis) getAxis(1))
					.percentTotals[seriesId] / 100;
			setDataValue(pointId, seriesId, value);
			setEditing(false);
			setHold(false);
	}
	/**
	 * Search follows x when oiHorizontal is set, and y otherwise.
	 */
	boolean isSearchByX() {
		return getOption(oiHorizontal);
		}
	String getViewerName() {
		return "TwoDimLineChartViewer";
	}
};
