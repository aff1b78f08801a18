/*
 * Lays out and paints a two-dimensional point chart in which each series pairs an x and a y
 * data-set column, drawing markers, lines, filled areas, drop shadows, pseudo-3D depth bands,
 * range bars and smoothing curves. Subclasses supply the series-to-column mapping, the
 * secondary-axis placement and the series count. The series come either from those columns or from
 * a VariableCollection. layoutPoints must run before painting: it scales the four axes, fills the
 * shared points grid with screen coordinates, and then derives connectorPoints and smoothCurves
 * from that grid and the axes. Painting, labels, annotation positions, hit testing and
 * getChartObjects all read these structures, so each reflects the most recent layout.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Extends the inherited option and parameter ID spaces. IDs inside this class's ranges are served
 * from its own arrays, and every other ID falls through to the superclass.
 */
public abstract class TwoDimPointViewer extends TwoDimGraphViewer {

	//three-dimension graphics
	private int [] threeDimParams = {30, 45, 5, 45};
	/**
	 * Parameter IDs 15 to 18 index threeDimParams from 0, so their defaults are 30, 45, 5 and 45.
	 * pieParameterEnd is one past the last ID and is also the count that getParameterCount
	 * reports.
	 */
	public static final int piThreeDimDepth = 15;
	public static final int piThreeDimAngle = 16;
	public static final int piShadowDepth = 17;
	public static final int piShadowAngle = 18;
	static final int pieParameterEnd = 19;

	/**
	 * Flags for option IDs 73 to 75, indexed by ID minus oiThreeDim; all three start false.
	 */
	private boolean [] threeDimFlags = {false, false, false};
	public static final int oiThreeDim = 73;
	public static final int oiDrawOutsideValues = 74;
	public static final int oiSyncLabelColor = 75;

	/**
	 * One past the last option ID, returned as the option count.
	 */
	static final int optionLimit = 76;

	/**
	 * Rows are series (getNumVariables) and columns are observations. updatePointGrid replaces the
	 * array only when either size changes, and layout rewrites the screen coordinates and valid
	 * flags.
	 */
	TwoDimPoint [][] points = null;			// marker points (variables * observations)
	/**
	 * Indexed as [group][slot][series][observation]. Group 0 keeps the marker's y and takes its x
	 * from the range values; group 1 keeps the marker's x and takes its y from them. Slot 2 is the
	 * anchor of each range bar, and slots 0 and 1 are its ends.
	 */
	TwoDimPoint [][][][] connectorPoints = new TwoDimPoint [2][3][][];
	/**
	 * Rebuilt on every layout while option 34 is on, and null otherwise.
	 */
	private transient Vector smoothCurves;	// smooth curves

	//3-d graphics
	private int threeDimDepthPixels = -1, shadowDepthPixels = -1;

	//point labels
	private int pointLabelLocation = 10;

	/**
	 * Created by ensureVariableCollection and read only while useVariableCollection is set.
	 */
	VariableCollection variableCollection = null;

	// true: the series are the entries of variableCollection rather than the data-set columns
	private boolean useVariableCollection = false;

	// series colours; series beyond these get random colours
	static Color [] defaultColors = {Color.red, Color.blue, Color.green, Color.magenta,
		Color.orange, Color.cyan, Color.pink, Color.gray};

	/**
	 * Shared by every caller of getShadowOffset.
	 */
	private static int [] defaultShadowOffset = {-1, -1};

	//***************************************************************************

	public TwoDimPointViewer() {
		super();
		createDefaultAxes();
	}

	//***************************************************************************
	// public interface
	//***************************************************************************

	int getOptionCount() {
		return optionLimit;
	}

	/**
	 * IDs 73 to 75 read threeDimFlags at ID minus 73; for example, oiSyncLabelColor (75) reads
	 * index 2.
	 */
	boolean getOption(int theOptionID) {
		if (theOptionID >= oiThreeDim &&
			theOptionID < optionLimit) {
			return threeDimFlags[theOptionID - oiThreeDim];
		}
		return super.getOption(theOptionID);
	}

	/**
	 * Returns the previous value. Unlike setParameter, this never calls updateViewer, so a changed
	 * flag shows only on the next redraw.
	 */
	boolean setOptionValue(int theOptionID, boolean isSet) {
		if (theOptionID >= oiThreeDim &&
			theOptionID < optionLimit) {
			int theID = theOptionID - oiThreeDim;
			boolean theOldValue = threeDimFlags[theID];
			threeDimFlags[theID] = isSet;
			return theOldValue;
		}
		return super.setOptionValue(theOptionID, isSet);
	}

	int getParameterCount() {
		return pieParameterEnd;
	}

	public int getParameter(int theParameterID) {
		if (theParameterID >= piThreeDimDepth && theParameterID < pieParameterEnd) {
			return threeDimParams[theParameterID - piThreeDimDepth];
		}
		return super.getParameter(theParameterID);
	}

	public int setParameter(int theParameterID, int theNewValue) {
		if (theParameterID >= piThreeDimDepth && theParameterID < pieParameterEnd) {
			int theOldValue = threeDimParams[theParameterID - piThreeDimDepth];
			threeDimParams[theParameterID - piThreeDimDepth] = theNewValue;
			// The viewer redraws only on a real change, and the old value is returned either way.
			if (theOldValue != theNewValue) updateViewer();
			return theOldValue;
		}
		return super.setParameter(theParameterID, theNewValue);
	}

	//***************************************************************************
	//***************************************************************************

	protected abstract int getDataSetColumnIndex(int v_id, int series_id);

	/**
	 * Takes a data-set column index, not a series index.
	 */
	public abstract boolean getIsOnSecondary(int col);

	// number of plotted series
	public abstract int getNumVariables();

	//***************************************************************************

	protected void createDefaultAxes() {
		// Axes 0 and 1 serve as the primary x and y axes and 2 and 3 as the secondary ones, which
		// is how calcConnectorPoints and getPointLabelText pick them.
		setAxis(0, new ContinuousAxis());
		setAxis(2, new ContinuousAxis());
		setAxis(1, new ContinuousAxis());
		setAxis(3, new ContinuousAxis());
	}

	//***************************************************************************

	public void setPointLabelLocation(int i) {
		pointLabelLocation = i;
	}

	public int getPointLabelLocation() {
		return pointLabelLocation;
	}

	public VariableCollection getVariableCollection() {
		return variableCollection;
	}

	public boolean getUseVariableCollection() {
		return useVariableCollection;
	}

	/**
	 * Called before the variable collection changes: the viewer must be editable. The collection
	 * does not pair these calls, so neither holds the viewer.
	 */
	void beginVariableChange() {
		checkEditable();
	}

	/** Rebuilds the series from the changed collection and redraws.               */
	void endVariableChange() {
		updatePointGrid();
		updateViewer();
	}

	/**
	 * Switches the series between the data-set columns and the variable collection; returns the
	 * previous setting.
	 */
	public boolean setUseVariableCollection(boolean b) {
		// checkEditable runs before any state changes. refreshVariables then seeds the collection
		// when switching to it, and updatePointGrid resizes the grid to the new series count
		// before the redraw.
		checkEditable();
		boolean old = useVariableCollection;
		useVariableCollection = b;
		refreshVariables();
		updatePointGrid();
		updateViewer();
		return old;
	}

	/**
	 * With forceNew set, any existing collection and its entries are replaced.
	 */
	void ensureVariableCollection(boolean forceNew) {
		if (variableCollection == null || forceNew) {
			variableCollection = new VariableCollection(this);
		}
	}

	protected VariableAttributes createVariableAttributes(int v_id) {
		// Marker drawing (option 5) is switched on for every new series, as
		// initializeVariableAttributes also does.
		VariableAttributes attList = new VariableAttributes(this);
		//marker style
		attList.setOption(5, true);
		//line color
		if (v_id < defaultColors.length) {
			attList.setColor(defaultColors[v_id]);
		} else {
			// Series 0 to 7 take defaultColors in order. From index 8 on, each channel is
			// nextInt() % 256, which lies in -255..255, and negating negatives keeps it within
			// 0..255 as Color requires.
			int rv = random.nextInt() % 256;
			if (rv < 0)
				rv *= -1;
			int gv = random.nextInt() % 256;
			if (gv < 0)
				gv *= -1;
			int bv = random.nextInt() % 256;
			if (bv < 0)
				bv *= -1;
			attList.setColor(new Color(rv, gv, bv));
		}
		return attList;
	}

	boolean refreshVariables() {
		//create a variable collection if necessary and return if using one
		if (getUseVariableCollection()) {
			// In collection mode the collection is seeded once, with one single-column entry per
			// series, and is never reseeded while it exists. The superclass refresh is skipped and
			// true is returned.
			int iNumVars = getNumVariables();
			//create a variable collection with one entry per variable
			//if necessary
			if (variableCollection == null) {
				ensureVariableCollection(true);
				for (int i=0; i<iNumVars; i++) {
					variableCollection.add(new int [] {i});
				}
			}
			return true;
		}
		else {
			return super.refreshVariables();
		}
	}

	public VariableAttributes getVariableAttributes(int v_id) {
		// In collection mode the attributes belong to the collection's Variable, and a missing
		// entry yields null; getChartObjects skips such series.
		if (!getUseVariableCollection()) {
			return super.getVariableAttributes(v_id);
		}
		else {
			Variable theVar = variableCollection.getElementAt(v_id);
			if (theVar != null) {
				return theVar.getVariableAttributes();
			}
			return null;
		}
	}

	protected void initializeVariableAttributes(int i, VariableAttributes attr) {
		super.initializeVariableAttributes(i, attr);
		attr.setOption(5, true);
	}

	boolean updatePointGrid() {
		int iPointCols = getTotalObservations();
		boolean iRetVal = super.updatePointGrid();

		int iDataCols = getNumVariables();
		// With no data set or no series, the grid and the run and sort index arrays are dropped
		// together and false is returned. findHitObject relies on runLastIndices being present
		// whenever points is.
		if (dataSet == null || iDataCols == 0) {
			points = null;
			runLastIndices = null;
			sortedIndices = null;
			return false;
		}
		// create point array
		// we don't want to recreate the array unless necessary
		if (points == null ||
			points[0] == null ||
			points.length != iDataCols ||
			points[0].length != iPointCols) {
			// A new grid is built only when the series or observation count differs. For example,
			// a 3-by-50 grid is kept, along with its point status, until either number changes.
			points = new TwoDimPoint [iDataCols] [iPointCols];
			runLastIndices = new int [iDataCols];

			allocateOrder(iDataCols, iPointCols);
			resetOrder();

			for (int i=0; i<iDataCols; i++) {
				for (int r=0; r<iPointCols; r++) {
					points[i][r] = new TwoDimPoint();
					points[i][r].status = defaultStatus;
				}
			}
			// The connector arrays get matching sizes but stay full of nulls. calcConnectorPoints
			// creates entries on demand, and paintErrorBars skips the nulls.
			for (int z=0; z<2; z++) {
				for (int k=0; k<=2; k++) {
					connectorPoints[z][k] = new TwoDimPoint [iDataCols][iPointCols];
				}
			}
			// true signals that the grid was reallocated; otherwise the superclass result is
			// passed on.
			return true;
		}

		return iRetVal;
	}

	int getThreeDimOffset() {
		// Both depths are recomputed here. getCachedThreeDimOffset and the painters read the stored pixels,
		// which are -1 until this has run once.
		computeThreeDimDepth();
		computeShadowDepth();
		return threeDimDepthPixels;
	}

	int getCachedThreeDimOffset() {
		return threeDimDepthPixels;
	}

	int getMarginTop() {
		int iTopOffset = 0;
		// A top margin is reserved only when smooths (option 34) and their label (option 35) are
		// both on and exactly one smooth exists. Its height is the second value from
		// computeLegendOffsets, which is 0 while smoothCurves is null.
		if (getOption(34) &&
			getOption(35) &&
			smooths.getSmoothCount() == 1) {
			int [] theTempRef = computeLegendOffsets();
			iTopOffset = theTempRef[1];
		}
		return iTopOffset;
	}

	private void computeThreeDimDepth() {
		if (getOption(oiThreeDim)) {
			int iPointCols = getTotalObservations();
			if (iPointCols > 0) {
				Rectangle theBounds = getPlotBox();
				// The depth parameter is a percentage of one observation's share of the plot
				// width. For example, depth 30, plot width 400 and 10 observations give 30 * 400 /
				// (10 * 100) = 12 pixels, truncated by integer division.
				threeDimDepthPixels = getParameter(piThreeDimDepth) * theBounds.width / (iPointCols * 100);
			} else {
				threeDimDepthPixels = 0;
			}
		} else {
			threeDimDepthPixels = 0;
		}
	}

	private void computeShadowDepth() {
		// The shadow depth is used as a pixel count as it stands, with no scaling to the plot
		// size.
		shadowDepthPixels = getParameter(piShadowDepth);
	}

	boolean layoutPoints(int iWidth, int iHeight) {
		super.layoutPoints(iWidth, iHeight);

		int iPointCols = getTotalObservations();
		int iDataCols = getTotalVariables();

		int [] cVal = new int [4];
		int [] eVal = new int [4];

		boolean iRetVal = false;
		int [] scaleParam = new int [2];

		if (dataSet == null) {
			// Without data only the axes are laid out and false is returned, so points and curves
			// from an earlier layout stay as they were.
			layoutAxes(iWidth, iHeight, cVal, eVal);
		}
		else {
			//we must pass most recently prepared ColumnDataIterator array
			//to the renderer since the renderer will build sorting indices
			//on the iterator

			//axis layout
			computeLayout(iWidth, iHeight, cVal, eVal);
			//create the scale
			applyScales(axisMins, axisMaxs, cVal, eVal, axisMinScratch, axisMaxScratch);
			prepareRegionPlacements();
			//calculate points for the grid
			calcPoints2(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
			// calcPoints2 must come first, because calcConnectorPoints copies screen coordinates
			// from the marker grid. Connectors are rebuilt only while option 71 is on.
			if (getOption(71))
				calcConnectorPoints(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);

			//apply the changes to the axes
			applyScaleToAxes(eVal, iWidth, iHeight);
			for (int i=0; i<4; i++) {
				getAxis(i).getRenderer().calcThresholds();
			}
			// With option 34 off, curves from an earlier layout are dropped so that paintSmooths
			// and computeLegendOffsets see none.
			if (getOption(34)) {
				buildSmoothCurves(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
			} else {
				smoothCurves = null;
			}
			// Run ends and runs are prepared last, from the finished grid.
			computeRunEnds(points);
			prepareRuns(points);
			iRetVal = true;
		}
		return iRetVal;
	}

	protected boolean isValidSecondaryAxis(int axis_id) {
		return true;
	}

	void prepareAxes() {
		if (dataSet != null) {
			int iDataCols = getTotalVariables();
			int iPointCols = getTotalObservations();
			int iDataVars = getNumVariables();

			boolean iChartStyleSet = getOption(42);
			int [] axisDataSet = new int [4];
			// dataSources holds one data-set column per series for each axis, with -1 where that
			// series plots nothing on that axis. z = 0 is the x column and z = 1 the y column.
			int [][] dataSources = new int [4][iDataVars];

			for (int z=0; z<2; z++) {
				for (int i=0; i<iDataVars; i++) {
					int theColumnIndex = getDataSetColumnIndex(i, z);
					dataSources[primaryAxes[z]][i] = -1;
					dataSources[secondaryAxes[z]][i] = -1;

					// Out-of-range columns, or an empty data set, leave both slots at -1.
					if (theColumnIndex < iDataCols &&
						theColumnIndex >= 0 &&
						iPointCols > 0) {

						// A column goes to the secondary axis only when option 42 is set, the
						// subclass places it there and isValidSecondaryAxis allows it. With option
						// 42 off, every column lands on primaryAxes[z].
						if (iChartStyleSet && getIsOnSecondary(theColumnIndex) && isValidSecondaryAxis(z)) {
							dataSources[secondaryAxes[z]][i] = theColumnIndex;
						} else {
							dataSources[primaryAxes[z]][i] = theColumnIndex;
						}
					}
				}
			}
			for (int i=0; i<4; i++) {
				// The iterators are rebuilt on each call, replacing those from the previous
				// preparation.
				axisIterators[i] = new ColumnDataIterator(dataSet, dataSources[i]);
			}
		}
	}

	boolean isAxisPainted(int axis_id) {

		if (axisIterators == null || axisIterators[axis_id] == null) {
			return false;
		}

		// The reset leaves the iterator at its start. An axis counts as painted when its iterator
		// yields at least one value.
		axisIterators[axis_id].reset();
		if (axisIterators[axis_id].isDone()) {
			return false;
		}
		else {
			return true;
		}
	}

	boolean calcPoints2(double [] dataMin, double [] dataMax, double [] axisMin, double [] axisMax) {

		int iPointCols = getTotalObservations();
		int iDataCols = getTotalVariables();

		// Every point is marked valid first, so no flag from the previous layout carries over.
		if (points != null) {
			//flag all of the points as valid
			for (int i=0; i<points.length; i++) {
				for (int p=0; p<points[i].length; p++) {
					points[i][p].valid = true;
				}
			}

			// Each axis with a valid range hands its iterator and the whole grid to its renderer,
			// together with the draw-outside-values option.
			for (int z=0; z<4; z++) {
				Axis theAxis = getAxis(z);
				if (theAxis.isRangeValid()) {
					theAxis.getRenderer().calcPoints(axisIterators[z], points, getOption(oiDrawOutsideValues));
				}
			}
		}
		return true;
	}

	boolean calcConnectorPoints(double [] dataMin, double [] dataMax, double [] axisMin, double [] axisMax) {

		int iPointCols = getTotalObservations();
		int iDataCols = getTotalVariables();

		// order maps each range-value index to a slot: 0 to slot 0, 1 to slot 2 and 2 to slot 1.
		// The middle value thus becomes slot 2, where every bar drawn by paintErrorBars starts,
		// and the outer values become its two ends.
		int [] order = {0, 2, 1};
		int [] point = new int [2];

		if (points != null) {
			int iDataVars = getNumVariables();
			//we have to do this for each variable
			for (int z=0; z<iDataVars; z++) {
				int theX = getDataSetColumnIndex(z, 0);
				int theY = getDataSetColumnIndex(z, 1);
				VariableAttributes theVarAtt = getVariableAttributes(z);
				VariableAttributes theVar2Att = getVariableAttributes(z);
				//make sure we have valid column indices
				if (theX < iDataCols &&
					theX >= 0 &&
					theY < iDataCols &&
					theY >= 0) {
					//determine the axis for the attributes
					int theXID;
					// x goes to axis 2 and y to axis 3 only when option 42 is on and the series'
					// attribute option 0 is set. Both tests read the same series' attributes.
					if (!getOption(42) ||
						!theVarAtt.getOption(0)) {
						theXID = 0;
					} else {
						theXID = 2;
					}
					int theYID;
					if (!getOption(42) ||
						!theVar2Att.getOption(0)) {
						theYID = 1;
					} else {
						theYID = 3;
					}
					// Every connector of the series is invalidated first, and only those that get
					// a pixel below become drawable again.
					for (int j=0; j<=2; j++) {
						for (int i=0; i<iPointCols; i++) {
							if (connectorPoints [0][j][z][i] != null)
								connectorPoints [0][j][z][i].valid = false;
							if (connectorPoints [1][j][z][i] != null)
								connectorPoints [1][j][z][i].valid = false;
						}
					}
					// Connectors are filled only when the series enables option 9 or option 8,
					// which also gate the first and last range values below.
					if (theVarAtt.getOption(9) || theVarAtt.getOption(8) ||
						theVar2Att.getOption(9) || theVar2Att.getOption(8) ) {
						// Group 0 entries exist when attribute option 15 is set and take the
						// marker's screenY. Group 1 entries exist when option 14 is set and take
						// its screenX.
						for (int j=0; j<=2; j++) {
							for (int i=0; i<iPointCols; i++) {
								//top and bottom points
								if (theVarAtt.getOption(15)) {
									if (connectorPoints [0][j][z][i] == null) {
										connectorPoints [0][j][z][i] = new TwoDimPoint();
									}
									connectorPoints [0][j][z][i].screenY = points[z][i].screenY;
								}
								//left and right points
								if (theVarAtt.getOption(14)) {
									if (connectorPoints[1][j][z][i] == null) {
										connectorPoints[1][j][z][i] = new TwoDimPoint();
									}
									connectorPoints[1][j][z][i].screenX = points[z][i].screenX;
								}
							}
						}
						for (int k=0; k<2; k++) {
							int theAxisID;
							if (k == 0) {
								theAxisID = theXID;
							} else if (k == 1) {
								theAxisID = theYID;
							} else
								continue;

							VariableAttributes theAttributes = getVariableAttributes(z);
							boolean bTop = theAttributes.getOption(9);
							boolean bBottom = theAttributes.getOption(8);
							for (int i=0; i<iPointCols; i++) {
								// point names this axis's data-set column and the observation
								// whose range values are wanted.
								point[0] = getDataSetColumnIndex(z, k);
								point[1] = i;

								double [] theDetails = getRangeValues(theAttributes, point);
								for (int q=0; q<theDetails.length; q++) {
									// Index 1 is never skipped; index 0 needs option 9 and index 2
									// needs option 8. For example, with only option 9 set, the
									// values at 0 and 1 fill slots 0 and 2, and slot 1 stays
									// invalid.
									if (q == 0 && !bTop) continue;
									if (q == 2 && !bBottom) continue;
									if (!Double.isNaN(theDetails[q])) {
										double theDetail = theDetails[q];
										int thePixel = ((TwoDimAxisRenderer)getAxis(theAxisID).getRenderer()).toPixel(theDetail);
										// Integer.MIN_VALUE from toPixel marks a value with no
										// pixel, and that connector stays invalid.
										if (thePixel != Integer.MIN_VALUE) {
											if (k == 0 && theAttributes.getOption(15)) {
												connectorPoints[k][order[q]][z][i].valid = true;
												connectorPoints[0][order[q]][z][i].screenX = thePixel;
											} else if (k == 1 && theAttributes.getOption(14)) {
												connectorPoints[k][order[q]][z][i].valid = true;
												connectorPoints[1][order[q]][z][i].screenY = thePixel;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	boolean buildSmoothCurves(double [] dataMin, double [] dataMax, double [] axisMin, double [] axisMax) {

		int iDataCols = getTotalVariables();
		int theAxisID;
		boolean iLineOrBar = isSearchByX();
		int iDataVars = getNumVariables();
		boolean iChartStyleSet = getOption(42);

		// A new vector is built on every layout, and smooths whose columns fall outside the data
		// set are left out.
		smoothCurves = new Vector();
		Enumeration smoothsE = smooths.getSmooths();
		while (smoothsE.hasMoreElements()) {
			TwoDimSmooth theSmooth = (TwoDimSmooth)smoothsE.nextElement();
			int theVar = -1;
			int x = -1, y = - 1;
			// In collection mode the curve uses the Variable's first and second columns, reusing
			// the first as y when there is no second. A smooth without a Variable keeps -1 and is
			// dropped by the range check.
			if (getUseVariableCollection()) {
				Variable theVarObj = theSmooth.getVariableObject();
				if (theVarObj != null) {
					DataSeries theSeries = (DataSeries)theVarObj.getColumn(0);
					if (theSeries != null) {
						theVar = theSeries.getColumnIndex();
						x = theVar;
					}
					DataSeries theSeries2 = (DataSeries)theVarObj.getColumn(1);
					if (theSeries2 != null) {
						theVar = theSeries2.getColumnIndex();
						y = theVar;
					} else {
						y = x;
					}
				}
			} else {
				theVar = theSmooth.getVariable();
				int theColumnIndex = getDataSetColumnIndex(theVar, 0);
				x = theColumnIndex;
				theColumnIndex = getDataSetColumnIndex(theVar, 1);
				y = theColumnIndex;
			}
			if (x >= iDataCols ||
				x < 0 ||
				y >= iDataCols ||
				y < 0) {
					continue;
			}

			int iAxisID;
			// With isSearchByX true, x goes to axis 0 or 2 and y to axis 1 or 3. Otherwise the two
			// are swapped, and so are screenX and screenY below.
			if (iChartStyleSet && getIsOnSecondary(x) && isValidSecondaryAxis(0)) {
				if (iLineOrBar) {
					iAxisID = 2;
				} else {
					iAxisID = 3;
				}
			}
			else {
				if (iLineOrBar) {
					iAxisID = 0;
				} else {
					iAxisID = 1;
				}
			}

			if (iChartStyleSet && getIsOnSecondary(y) && isValidSecondaryAxis(1)) {
				if (iLineOrBar) {
					theAxisID = 3;
				} else {
					theAxisID = 2;
				}
			}
			else {
				if (iLineOrBar) {
					theAxisID = 1;
				} else {
					theAxisID = 0;
				}
			}

			TwoDimSmoothCurve theCurve = createSmoothCurve(x, y, -1, getAxis(iAxisID), getAxis(theAxisID), theSmooth);
			TwoDimAxisRenderer theSRenderer = (TwoDimAxisRenderer)getAxis(iAxisID).getRenderer();
			TwoDimAxisRenderer theARenderer = (TwoDimAxisRenderer)getAxis(theAxisID).getRenderer();

			//determine range
			if (theCurve != null) {
				int theSX, theSY;
				if (theCurve.itsPoints != null) {
					for (int i=0; i<theCurve.itsPoints.length; i++) {
						double sx = theCurve.itsPoints[i].sx;
						// Only the y value passes through transformValue, which here returns it
						// unchanged; subclasses can override it per axis.
						double sy = transformValue(theAxisID, theCurve.itsPoints[i].sy);
						// The smooth is fitted to the axes' data, already in log units on a log axis
						// (option 14). NaN points are marked invalid and skipped.
						if (Double.isNaN(sx) || Double.isNaN(sy)) {
							theCurve.itsPoints[i].valid = false; //ignore point
							continue;
						}
						//convert to pixel
						theSX = theSRenderer.toPixel(sx);
						theSY = theARenderer.toPixel(sy);
						// When isSearchByX is false the pixel pair is stored swapped, to match the
						// swapped axes.
						theCurve.itsPoints[i].screenX = iLineOrBar ? theSX : theSY;
						theCurve.itsPoints[i].screenY = iLineOrBar ? theSY : theSX;
						theCurve.itsPoints[i].valid = true; //don't ignore point
					}
				}
				// A curve with null itsPoints is still added, and paintSmooths skips it.
				smoothCurves.addElement(theCurve);
			}
		}
		return true;
	}

	double transformValue(int theAxisID, double theValue) {
		return theValue;
	}

	int getSmoothCount() {
		if (getOption(34)) {
			return smooths.getSmoothCount();
		} else {
			return 0;
		}
	}

	Vector getSmoothCurves() {
		return smoothCurves;
	}

	protected int getNumLegendItems() {
		return getNumVariables();
	}

	public String getLegendText(int iEntry) {

		String theLabel;
		String [] theBuffer;

		theBuffer = new String [2];

		VariableAttributes theVarAtt;
		theVarAtt = getVariableAttributes(iEntry);
		theLabel = theVarAtt.label;

		// Without a label, the text joins the x and y column labels with a comma and uses "Col n"
		// for a missing one. For example, unlabelled columns 2 and 3 give "Col 2,Col 3".
		if (theLabel == null) {
			for (int i=0; i<2; i++) {
				int theDataSetIndex = getDataSetColumnIndex(iEntry, i);
				Object theTemp = getDataLabel(0, theDataSetIndex);
				if (theTemp == null) {
					theBuffer[i] = new StringBuffer().append("Col ").append(theDataSetIndex).toString();
				} else {
					theBuffer[i] = theTemp.toString();
				}
			}
			theLabel = new StringBuffer().append(theBuffer[0]).append(",").append(theBuffer[1]).toString();
		}
		return theLabel;
	}


	Color getItemColor(int iColorType, int iPoint) {
		int iThisColID;
		VariableAttributes theVarAtt;
		theVarAtt = getVariableAttributes(iPoint);
		// Colour types 0 to 3 map to attribute colour slots 0, 1, 3 and 4; other types go to the
		// superclass.
		switch (iColorType) {
		case 0:
			iThisColID = 0;
			break;
		case 1:
			iThisColID = 1;
			break;
		case 2:
			iThisColID = 3;
			break;
		case 3:
			iThisColID = 4;
			break;
		default:
			return super.getItemColor(iColorType, iPoint);
		}
		return theVarAtt.getColor(iThisColID);
	}

	Image getLegendImage(int iPoint) {
		// Uses image slot 0 at frame 0, the slot the top layer uses for selected markers.
		return getVariableAttributes(iPoint).getImage(0, 0L);
	}

	int getLegendSymbol(int iPoint) {

		int a;
		a = getVariableAttributes(iPoint).getSymbol();
		return a;
	}

	int getLegendDrawMode(int iEntry) {

		VariableAttributes theVarAtt;
		theVarAtt = getVariableAttributes(iEntry);

		// The bits mirror the painters' tests: 1 for areas (option 3), 2 for lines (option 4) and
		// 4 for markers (option 5). For example, lines with markers give 6.
		int iRetVal = 0;
		if (theVarAtt.getOption(3)) {
			iRetVal |= 1;
		}
		if (theVarAtt.getOption(4)) {
			iRetVal |= 2;
		}
		if (theVarAtt.getOption(5)) {
			iRetVal |= 4;
		}
		return iRetVal;
	}

	boolean paintAnnotations(MetaGraphicsIF metaGraphics, int iXOffset, int iYOffset) {
		MetaGraphicsIF myGraphics;
		myGraphics = metaGraphics;
		boolean iClipMarkers = getOption(oiDrawOutsideValues);
		// When out-of-range values are drawn, markers are clipped on a copy of the graphics to the
		// plot box, grown 2 pixels left and top and 4 right and bottom. That copy is disposed
		// afterwards; otherwise the caller's graphics is used unclipped.
		if (iClipMarkers) {
			myGraphics = metaGraphics.create();
			Rectangle grapple = getPlotBox();
			myGraphics.setClip(grapple.x-2, grapple.y-2, grapple.width+6, grapple.height+6);
		}
		boolean iReturnValue = false;
		if (points != null) {
			// The layers paint bottom, mid and top in turn, so markers end up above lines, areas
			// and shadows. The result is true if any layer reports drawing.
			iReturnValue |= paintObsBottomLayer(myGraphics, iXOffset, iYOffset);
			iReturnValue |= paintObsMidLayer(myGraphics, iXOffset, iYOffset);
			iReturnValue |= paintObsTopLayer(myGraphics, iXOffset, iYOffset);
		} else {
			iReturnValue = false;
		}
		if (iClipMarkers) {
			myGraphics.dispose();
		}
		return iReturnValue;
	}


	protected boolean paintObsBottomLayer(MetaGraphicsIF g, int iXOffset, int iYOffset) {

		int iPointCols = getTotalObservations();
		int iDataCols = getNumVariables();

		int delX = 0, delY = 0;
		boolean iThreeDim = getOption(oiThreeDim);
		// Shadow offsets apply only outside 3D mode. With isSearchByX true, the offset is (depth *
		// cos angle, depth * sin angle), with y subtracted on screen. For example, angle 45 and
		// depth 5 give delX = delY = (int)3.54 = 3, and angle 0 gives delX 5 and delY 0.
		if (!iThreeDim) {
			boolean iFlipXY = isSearchByX();
			int theAngle = getParameter(piShadowAngle);
			if (theAngle < 0)
				theAngle = 0;
			if (theAngle > 360)
				theAngle = 360;
			double theRad = Math.PI * (90 - theAngle) / 180.0;
			double dShadowDepth = shadowDepthPixels;
			if (iFlipXY) {
				delX = (int)(dShadowDepth * Math.sin(theRad));
				delY = (int)(dShadowDepth * Math.cos(theRad));
			} else {
				delX = (int)(dShadowDepth * Math.cos(theRad));
				delY = (int)(dShadowDepth * Math.sin(theRad));
			}
		}

		//for each dataset (iDataCols)
		for (int i=0; i<iDataCols; i++) {

			// get the attributes that correspond to the dataset displayed
			// and draw its shadow if enabled
			Color theFillColor;
			VariableAttributes theVarAtt;
			theVarAtt = getVariableAttributes(i);
			// Shadows need attribute option 10 and use colour slot 6. A shadow symbol is 2 * size
			// / 33 wide; for example, status size 330 gives a 20-pixel symbol whose corner is 10
			// pixels up-left of the point, plus the shadow offset.
			if (!iThreeDim && theVarAtt.getOption(10)) {
				theFillColor = theVarAtt.getColor(6);
				if (theVarAtt.getOption(5)) {
					for (int z=0; z<points[i].length; z++) {
						int iWidth = points[i][z].status.size;
						drawSymbol(g,
							theVarAtt.getSymbol(),
							points[i][z].screenX - (iWidth/33) + delX,
							points[i][z].screenY - (iWidth/33) - delY,
							2 * iWidth/33, 2 * iWidth/33, theFillColor, theFillColor);
					}
				}
				if (theVarAtt.getOption(4)) {
					int iLastX = 0, iLastY = 0;
					for (int z=0; z<points[i].length; z++) {
						int iWidth = points[i][z].status.size;

						// Shadow polyline vertices use size / 66 rather than size / 33 and join
						// consecutive points in order.
						if (z == 0) {
							iLastX = points[i][z].screenX - (iWidth / 66) + delX;
							iLastY = points[i][z].screenY - (iWidth / 66) - delY;
						} else {
							g.drawLine(iLastX, iLastY, points[i][z].screenX - (iWidth / 66) + delX, points[i][z].screenY - (iWidth / 66) - delY);
							iLastX = points[i][z].screenX - (iWidth / 66) + delX;
							iLastY = points[i][z].screenY - (iWidth / 66) - delY;
						}
					}
				}
			}
		}

		// draw areas, last dataset first
		for (int i=iDataCols-1; i>=0; i--) {
			// get the attributes that correspond to the dataset displayed
			VariableAttributes theVarAtt = getVariableAttributes(i);

			// Areas use colour slot 4 and style 1. Painting from the last series down lets
			// lower-numbered series cover higher ones.
			if (!theVarAtt.getOption(3)) {
				continue;
			}
			Color theFillColor2 = theVarAtt.getColor(4);
			int [] delXY = getShadowOffset(theVarAtt);
			paintPoints(g, points[i], iPointCols, theFillColor2, delXY[0], delXY[1], theVarAtt.getStyle(1), false);
		}

		return true;
	}

	/**
	 * Every caller receives the same static {-1, -1} array, so it must not be written to.
	 */
	int [] getShadowOffset(VariableAttributes att) {
		return defaultShadowOffset;
	}

	protected boolean paintObsMidLayer(MetaGraphicsIF g, int iXOffset, int iYOffset) {
		// Nothing is drawn here, so this layer adds nothing to the result of paintAnnotations.
		return false;
	}

	private void drawThreeDimBars(MetaGraphicsIF g, int i) {

		// iDX is the 8-pixel thickness of the strip drawn along each segment. iBackX is always 0,
		// so the strip is offset along y only.
		int iDX = 8;
		int [] cX = new int [5];
		int [] cY = new int [5];
		int [] cX2 = new int [5];
		int [] cY2 = new int [5];
		int [] cX3 = new int [5];
		int [] cY3 = new int [5];

		int iPointCols = points[i].length;

		// get the attributes that correspond to the dataset displayed
		VariableAttributes theVarAtt = getVariableAttributes(i);

		boolean iHideMissingData = getOption(40);
		boolean iFlipXY = isSearchByX();
		boolean iChartStyleSet = getOption(43);

		int theAngle = getParameter(piThreeDimAngle);
		// The angle is clamped to 0..180 and the elevation is 90 minus it, so angles above 90 give
		// a negative elevation.
		if (theAngle < 0)
			theAngle = 0;
		if (theAngle > 180)
			theAngle = 180;
		boolean iReverse = false;
		int theElevation = 90 - theAngle;
		double theRad = Math.PI * theElevation / 180.0;
		double dDepth = threeDimDepthPixels;
		// walk the points from the far end when the depth points backwards
		if (theElevation < 0.0)
			iReverse = true;

		int iDelX;
		int iDelY;
		int iBackX;
		int iBackY;
		// For example, angle 30 and depth 12 give elevation 60. With isSearchByX true the offsets
		// are (int)(12 sin 60) = 10 across and (int)(12 cos 60) = 6 up.
		if (iFlipXY) {
			iDelX = (int)(dDepth * Math.sin(theRad));
			iDelY = (int)(dDepth * Math.cos(theRad));
			iBackY = iDX;
			iBackX = 0;
		} else {
			iDelX = (int)(dDepth * Math.cos(theRad));
			iDelY = (int)(dDepth * Math.sin(theRad));
			iBackY = -iDX;
			iBackX = 0;
		}

		boolean iDrawPoints = false;
		int iLastX = 0, iLastY=0;

		// Attribute option 3 (areas) suppresses the strips' outlines and the end cap, and instead
		// closes the band at an axis reference line after the loop.
		boolean iDontDrawBack = theVarAtt.getOption(3);

		//fill in z depth
		Color theForeground = theVarAtt.getColor(7);
		theVarAtt.getColor(4);
		Color theColor = theVarAtt.getColor(3);
		// Each pair of consecutive valid points yields a depth face, made of the segment and its
		// copy shifted by the offsets, filled with the darker line colour and outlined in slot 7.
		// It also yields a strip iDX pixels along y, filled with the line colour brightened by
		// 0.3.
		for (int v=0; v<iPointCols; v++) {
			int iThisIndex = v;
			if (iReverse) iThisIndex = iPointCols - v - 1;
			if (points[i][iThisIndex].valid) {
				//draw depth
				if (iDrawPoints) {
					cX[0] = iLastX;
					cY[0] = iLastY;
					cX[1] = points[i][iThisIndex].screenX;
					cY[1] = points[i][iThisIndex].screenY;
					cX[2] = cX[1] + iDelX;
					cY[2] = cY[1] - iDelY;
					cX[3] = cX[0] + iDelX;
					cY[3] = cY[0] - iDelY;
					cX[4] = cX[0];
					cY[4] = cY[0];
					g.setColor(theColor.darker());
					g.fillPolygon(cX, cY, 5);

					//end cap at the last point
					if (v == iPointCols-1) {
						cX2[0] = cX[1];
						cY2[0] = cY[1];
						cX2[1] = cX[2];
						cY2[1] = cY[2];
						cX2[2] = cX2[1];
						cY2[2] = cY2[1] + iBackY;
						cX2[3] = cX2[0] + iBackX;
						cY2[3] = cY2[0] + iBackY;
						cX2[4] = cX2[0] + iBackX;
						cY2[4] = cY2[0];
					}

					cX3[0] = iLastX;
					cY3[0] = iLastY;
					cX3[1] = points[i][iThisIndex].screenX;
					cY3[1] = points[i][iThisIndex].screenY;
					cX3[2] = cX3[1];
					cY3[2] = cY3[1] + iBackY;
					cX3[3] = cX3[0] + iBackX;
					cY3[3] = cY3[0] + iBackY;
					cX3[4] = cX3[0] + iBackX;
					cY3[4] = cY3[0];
					g.setColor(GraphicsUtils.brighten(theColor, 0.3F, null));
					g.fillPolygon(cX3, cY3, 5);

					g.setColor(theForeground);
					g.drawPolygon(cX, cY, 5);
					if (!iDontDrawBack) {
						g.drawPolygon(cX3, cY3, 5);
					}
				}
				iLastX = points[i][iThisIndex].screenX;
				iLastY = points[i][iThisIndex].screenY;
				iDrawPoints = true;
			}
			else {
				// An invalid point breaks the band only with option 40; otherwise the next valid
				// point joins the last valid one.
				if (iHideMissingData) {
					iDrawPoints = false;
				}
			}
		}

		if (!iDontDrawBack) {
			g.setColor(GraphicsUtils.brighten(theColor, 0.3F, null));
			g.fillPolygon(cX2, cY2, 5);
			g.setColor(theForeground);
			g.drawPolygon(cX2, cY2, 5);
		}

		// The closing face runs from the last drawn point to a coordinate of an axis renderer's
		// first point. Option 43 and attribute option 0 choose between axes 3 and 1 (or 2 and 0),
		// and with option 43 off axis 0 (or 1) is used.
		if (iDontDrawBack) {
			int iAltRef;
			if (iFlipXY) {
				if (iChartStyleSet) {
					if (theVarAtt.getOption(0)) {
						iAltRef = getAxis(3).getRenderer().points[0].y;
					} else {
						iAltRef = getAxis(1).getRenderer().points[0].y;
					}
				} else {
					iAltRef = getAxis(0).getRenderer().points[0].y;
				}
			} else {
				if (iChartStyleSet) {
					if (theVarAtt.getOption(0)) {
						iAltRef = getAxis(2).getRenderer().points[0].x;
					} else {
						iAltRef = getAxis(0).getRenderer().points[0].x;
					}
				} else {
					iAltRef = getAxis(1).getRenderer().points[0].x;
				}
			}

			cX[0] = iLastX;
			cY[0] = iLastY;
			cX[1] = iLastX;
			cY[1] = iAltRef;
			cX[2] = cX[1] + iDelX;
			cY[2] = cY[1] - iDelY;
			cX[3] = cX[0] + iDelX;
			cY[3] = cY[0] - iDelY;
			cX[4] = cX[0];
			cY[4] = cY[0];

			g.setColor(theColor.darker());
			g.fillPolygon(cX, cY, 5);
			g.setColor(theForeground);
			g.drawPolygon(cX, cY, 5);
		}
	}

	protected boolean paintObsTopLayer(MetaGraphicsIF g, int iXOffset, int iYOffset) {

		int iPointCols = getTotalObservations();
		int iDataCols = getNumVariables();

		boolean iThreeDim = getOption(oiThreeDim);
		//for each dataset (iDataCols)
		for (int i=0; i<iDataCols; i++) {

			// get the attributes that correspond to the dataset displayed
			VariableAttributes theVarAtt = getVariableAttributes(i);

			// draw lines
			if (theVarAtt.getOption(4)) {
				// Lines use colour slot 3 and style 0. Attribute options 7, 6 and 11 are passed as
				// the connect-missing, spline and single-item flags.
				Color theColor = theVarAtt.getColor(3);
				boolean connectMissing = theVarAtt.getOption(7);
				boolean splineOverPoints = theVarAtt.getOption(6);
				boolean isSingleItem = theVarAtt.getOption(11);
				Style theStyle = theVarAtt.getStyle(0);
				paintLine(g, points[i], iPointCols, theColor, connectMissing, splineOverPoints, theStyle, isSingleItem);
			}

			// Depth bands are drawn after the line and only for series whose line is on, so they
			// cover it; markers come next and cover both.
			if (iThreeDim &&
				theVarAtt.getOption(4)) {
				drawThreeDimBars(g, i);
			}

			// draw point
			if (theVarAtt.getOption(5)) {
				for (int z=0; z<iPointCols; z++) {
					if (points[i][z].valid) {
						// The marker width is size * getSizeScale / 100, and the symbol spans
						// width / 33 on each side. For example, size 330 at scale 100 gives a
						// 20-pixel symbol centred on the point.
						int iWidth = points[i][z].status.size * getSizeScale() / 100;
						int j=0;
						Color theFillColor;
						// Selected markers use image slot 0 and fill colour 0; the others use
						// image slot 1 and fill colour 2.
						if (points[i][z].status.selected) {
							j=0;
							theFillColor = theVarAtt.getColor(0);
						} else {
							j=1;
							theFillColor = theVarAtt.getColor(2);
						}
						int iWidth2;
						int iHeight2;
						if (theVarAtt.hasImage(j, frameCount)) {
							// Image dimensions are percentages of the marker width; for example,
							// width 40 and an image width of 50 give 20 pixels.
							iWidth2 = iWidth * theVarAtt.getImageWidth(j, frameCount) / 100;
							iHeight2 = iWidth * theVarAtt.getImageHeight(j, frameCount) / 100;
							g.drawImage(theVarAtt.getImage(j, frameCount),
									points[i][z].screenX - iWidth2 / 2,
									points[i][z].screenY - iHeight2 / 2,
									iWidth2,
									iHeight2,
									this);
						} else {
							int iSymbol = theVarAtt.getSymbol();
							Object imgBuf = null;
							Color theColor;
							// The outline comes from the point's status colour under viewer option
							// 5, and from attribute colour 1 otherwise. It is darkened for
							// unselected points.
							if (getOption(5)) {
								theColor = points[i][z].status.color;
							} else {
								theColor = theVarAtt.getColor(1);
							}
							if (j == 1) { //not selected - darken color
								theColor = theColor.darker();
							}
							drawSymbol(g,
								iSymbol,
								points[i][z].screenX - (iWidth/33),
								points[i][z].screenY - (iWidth/33),
								2 * iWidth/33,
								2 * iWidth/33,
								theFillColor,
								theColor);
						}
					}
				}
			}
		}
		return true;
	}

	int getSizeScale() {
		// This percentage is applied to marker sizes by paintObsTopLayer and measureMarker; 100
		// leaves them unchanged.
		return 100;
	}

	int [] getPaintOrder() {
		// paintErrorBars draws connector group 0 first, then group 1.
		int [] theOrder = new int [] {0, 1};
		return theOrder;
	}

	boolean paintErrorBars(MetaGraphicsIF g, int iXOffset, int iYOffset) {

		int iPointCols = getTotalObservations();

		Rectangle grapple = getPlotBox();
		//clip to the plot area widened by 2 pixels on each side
		MetaGraphicsIF g2 = g.create();
		g2.setClip(grapple.x-2, grapple.y - 2, grapple.width+4, grapple.height+4);

		if (points != null) {
			int i, z, a, iNumVars;
			iNumVars = getNumVariables();
			int [] theOrder = getPaintOrder();

			AWTGraphicsWrapper2D g3 = null;

			// Styles can be applied only to the AWT wrapper; other graphics just get the frame
			// colour from slot 5.
			if (g2 instanceof AWTGraphicsWrapper2D) {
				g3 = (AWTGraphicsWrapper2D)g2;
			}

			for (i=0; i<theOrder.length; i++) {
				int q = theOrder[i];

				//get color for variable
				for (z=0; z<iNumVars; z++) {
					Color theFrameColor = getVariableAttributes(z).getColor(5);
					Style theStyle = null;
					// Style 3 is applied per series and restored after that series' bars, so it
					// does not reach the next series.
					if (g3 != null) {
						theStyle = getVariableAttributes(z).getStyle(3);
						theStyle.applyStyle(g3, getPlotBox(), null, theFrameColor);
					} else {
						g2.setColor(theFrameColor);
					}
					for (a=0; a<iPointCols; a++) {
						if (z < points.length && a < points[z].length) {
							// A bar needs a valid marker and a slot-2 anchor, and each end (slot 0
							// or 1) is drawn only if it exists and is valid.
							if (points[z][a].valid &&
							connectorPoints[q][2] != null &&
							connectorPoints[q][2][z][a] != null) {
								if (connectorPoints[q][0] != null)  {
									if (connectorPoints[q][0][z][a] != null &&
										connectorPoints[q][0][z][a].valid) {
											g2.drawLine(connectorPoints[q][2][z][a].screenX,
														connectorPoints[q][2][z][a].screenY,
														connectorPoints[q][0][z][a].screenX, connectorPoints[q][0][z][a].screenY);
									}
								}
								if (connectorPoints[q][1] != null) {
									if (connectorPoints[q][1][z][a] != null &&
										connectorPoints[q][1][z][a].valid) {
											g2.drawLine(connectorPoints[q][2][z][a].screenX,
														connectorPoints[q][2][z][a].screenY,
														connectorPoints[q][1][z][a].screenX, connectorPoints[q][1][z][a].screenY);
									}
								}
							}
						}
					}
					if (theStyle != null && g3 != null) {
						theStyle.restoreGraphics(g3);
					}
				}
			}
		}
		g2.dispose();
		return true;
	}

	boolean paintSmooths(MetaGraphicsIF pGraphic, int iXOffset, int iYOffset) {

		int iDataCols = getNumVariables();

		if (smoothCurves != null &&
			getOption(34)) {

			MetaGraphicsIF myGraphics = pGraphic.create();
			Rectangle theRect = getPlotBox();
			myGraphics.clipRect(theRect.x, theRect.y, theRect.width, theRect.height);
			Enumeration theCurves = smoothCurves.elements();
			while (theCurves.hasMoreElements()) {
				TwoDimSmoothCurve theCurve = (TwoDimSmoothCurve)theCurves.nextElement();
				if (theCurve != null &&
					theCurve.itsPoints != null) {
					TwoDimSmooth theSmooth = theCurve.getCreator();
					Color theColor = theSmooth.getColor();
					// A smooth without its own colour borrows colour slot 0 of its Variable or
					// series. In collection mode with no Variable it stays null.
					if (theColor == null) {
						if (getUseVariableCollection()) {
							Variable theVarObj = theSmooth.getVariableObject();
							if (theVarObj != null) {
								theColor = theVarObj.getVariableAttributes().getColor(0);
							}
						} else {
							VariableAttributes theAtt = getVariableAttributes(theSmooth.getVariable());
							theColor = theAtt.getColor(0);
						}
					}
					boolean spline = theSmooth.getSpline();
					Style theStyle = theSmooth.getStyle();
					theStyle.applyStyle(myGraphics, getPlotBox(), null, theColor);
					int iLastX=0, iLastY=0;
					boolean iJustStarted = false;
					for (int i=0; i<theCurve.itsPoints.length; i++) {
						if (theCurve.itsPoints[i].valid) {
							//limit large pixel values to +/-10000
							if (theCurve.itsPoints[i].screenX < -10000) {
								theCurve.itsPoints[i].screenX = -10000;
							} else if (theCurve.itsPoints[i].screenX > 10000) {
								theCurve.itsPoints[i].screenX = 10000;
							}
							if (theCurve.itsPoints[i].screenY < -10000) {
								theCurve.itsPoints[i].screenY = -10000;
							} else if (theCurve.itsPoints[i].screenY > 10000) {
								theCurve.itsPoints[i].screenY = 10000;
							}
							// In spline mode a segment starts at each valid point except the last,
							// and drawSplineSegment receives the whole array. In straight mode
							// consecutive valid points are joined.
							if (spline) {
								if (i < theCurve.itsPoints.length - 1) {
									drawSplineSegment(myGraphics, theCurve.itsPoints, i, null);
								}
							} else {
								if (iJustStarted)
									myGraphics.drawLine(iLastX, iLastY, theCurve.itsPoints[i].screenX, theCurve.itsPoints[i].screenY);
								iLastX = theCurve.itsPoints[i].screenX;
								iLastY = theCurve.itsPoints[i].screenY;
								iJustStarted = true;
							}
						}
						else {
							// An invalid point breaks the straight line only with option 40 on.
							iJustStarted = getOption(40) ? false : iJustStarted;
						}
					}
					theStyle.restoreGraphics(myGraphics);
				}
			}
			myGraphics.dispose();
		}

		// The label needs option 35 and a non-null getSmoothLabel result. It is anchored at the
		// bottom centre of the graph box, moved in by the left and bottom insets of image box 8.
		String theLabel = smoothCurves == null ? null : getSmoothLabel(smoothCurves.size(), smoothCurves);
		if (theLabel != null &&
			getOption(35)) {
			pGraphic.setColor(getColor(9));
			Rectangle theRect = getGraphBox();
			ImageBox theBox = getImageBox(8);
			int theXOff = theRect.width / 2;
			int theYOff = theRect.height;
			theXOff -= theBox.getInsets().left;
			theYOff -= theBox.getInsets().bottom;
			drawLabel(pGraphic, theRect.x+theXOff, theRect.y+theYOff,
					0, 0, 11,
					14,
					theLabel
					, 5, getImageBox(8),
					getImageBox(8).getOption(0),
					getColor(9), iXOffset, iYOffset, 0, -1);
		}
		return true;
	}

	String getPointLabelText(int v_id, int point_id) {

		// create label buffer index
		int iPointCols = getTotalObservations();
		int iDataCols = getTotalVariables();

		// create label buffer and text
		int theCol1 = getDataSetColumnIndex(v_id, 0);
		int theCol2 = getDataSetColumnIndex(v_id, 1);
		// An observation outside the grid throws, while a series with out-of-range columns yields
		// an empty string.
		if (point_id < 0 || point_id >= iPointCols) {
			throw new IllegalArgumentException();
		}
		if (theCol1 < 0 || theCol1 >= iDataCols ||
			theCol2 < 0 || theCol2 >= iDataCols) {
			return "";
		}
		Axis theAxis1, theAxis2;
		if (getIsOnSecondary(theCol1)) {
			theAxis1 = getAxis(2);
		}
		else {
			theAxis1 = getAxis(0);
		}
		if (getIsOnSecondary(theCol2)) {
			theAxis2 = getAxis(3);
		}
		else {
			theAxis2 = getAxis(1);
		}

		double theVal1 = theAxis1.getData(theCol1, point_id);
		double theVal2 = theAxis2.getData(theCol2, point_id);
		String theUnit1, theUnit2;
		theUnit1 = theAxis1.getUnits();
		theUnit2 = theAxis2.getUnits();
		if (theUnit1 == null)
			theUnit1 = "";
		if (theUnit2 == null)
			theUnit2 = "";

		// The result is "(x, y)" with each axis's units appended without a space. For example, an
		// x label of 3 with units m and a y label of 12 without units give "(3m, 12)".
		StringBuffer theString = new StringBuffer(10);
		theString.append("(");
		theString.append(theAxis1.getPointLabel(theVal1, Double.NaN));
		if (theAxis1.getUnits() != null)
			theString.append(theAxis1.getUnits());
		theString.append(", ");
		theString.append(theAxis2.getPointLabel(theVal2, Double.NaN));
		if (theAxis2.getUnits() != null)
			theString.append(theAxis2.getUnits());
		theString.append(")");

		return theString.toString();
	}

	void measureMarker(VariableAttributes theVarAtt, int [] size, boolean bSelected, int iWidth) {
		int j;
		// scaled as in paintPoints, so hit boxes and labels match the drawn marker
		iWidth = iWidth * getSizeScale() / 100;
		// A selected marker measures image slot 0 and an unselected one slot 1, each only if that
		// image exists for the current frame. Otherwise the symbol box is 2 * width / 33, for
		// example 20 for width 330.
		if (bSelected && theVarAtt.hasImage(0, frameCount)) {
			j = 0;
			size[0] = iWidth * theVarAtt.getImageWidth(j, frameCount) / 100;
			size[1] = iWidth * theVarAtt.getImageHeight(j, frameCount) / 100;
		} else if (!bSelected && theVarAtt.hasImage(1, frameCount)) {
			j = 1;
			size[0] = iWidth * theVarAtt.getImageWidth(j, frameCount) / 100;
			size[1] = iWidth * theVarAtt.getImageHeight(j, frameCount) / 100;
		} else {
			size[0] = (2 * iWidth) / 33;
			size[1] = (2 * iWidth) / 33;
		}
	}

	boolean paintPreview(MetaGraphicsIF g, int iXOffset, int iYOffset) {

		if (points == null)
			return false;

		Rectangle theRect = getPlotBox();

		int iPointCols = getTotalObservations();
		int iDataCols = getNumVariables();

		int i, z;


		// display labels
		for (z=0; z<iDataCols; z++) {
			for (i=0; i<iPointCols; i++) {
				drawPointLabel(g, iXOffset, iYOffset, z, i);
			}
		}
		return true;
	}

	void drawLabelAt(MetaGraphicsIF g, int iXOffset, int iYOffset, Object theObject) {
		// theObject is an int[][] as selectPoint makes it: [0] holds the series' x and y columns
		// and [1][0] the observation. The label goes to the series plotting those columns.
		int [][] theHit = (int [][])theObject;
		for (int z=0; z<points.length; z++)
			if (getDataSetColumnIndex(z, 0) == theHit[0][0] && getDataSetColumnIndex(z, 1) == theHit[0][1])
				drawPointLabel(g, iXOffset, iYOffset, z, theHit[1][0]);
	}

	private void drawPointLabel(MetaGraphicsIF g, int iXOffset, int iYOffset, int z, int i) {

		int iWidth, iHeight;
		int [] size = new int [2];
		TwoDimPoint theRef = points[z][i];
		// && binds before ||, so option 24 labels every point, valid or not. Otherwise only valid
		// points whose status is labeled get a label.
		if (theRef.valid && theRef.status.labeled || getOption(24)) {
				Object o = getDataLabel(1, i);
				String theLabel;
				// The observation's data label is used unless it is null or option 39 is set, in
				// which case the coordinate text from getPointLabelText is used.
				if (o != null && !getOption(39)) {
					theLabel = o.toString();
				} else {
					theLabel = getPointLabelText(z, i);
				}
				iWidth = theRef.status.size;
				boolean bSelected = theRef.status.selected;
				VariableAttributes theAtt = getVariableAttributes(z);
				measureMarker(theAtt, size, bSelected, iWidth);
				iWidth = size[0];
				iHeight = size[1];
				Color theColor;
				// Colour precedence: the per-point label colour under option 6; then, with
				// oiSyncLabelColor, the marker's colour (status colour under option 5, else
				// attribute slot 0); otherwise viewer colour 7.
				if (getOption(6)) {
					theColor = theRef.status.labelColor;
				} else if (getOption(oiSyncLabelColor)) {
					theColor = getOption(5) ? theRef.status.color : theAtt.getColor(0);
				} else {
					theColor = getColor(7);
				}
				drawLabel(g,
					theRef.screenX,
					theRef.screenY,
					iWidth/2, iHeight/2,
					getPointLabelLocation(),
					14,
					theLabel,
					3, getImageBox(6),
					getImageBox(6).getOption(0),
					theColor, iXOffset, iYOffset,
					0, -1);
		}
	}

	private int [] computeLegendOffsets() {
		int [] theRetVal = new int [2];

		// Without curves the result is {0, 0}.
		if (smoothCurves == null) {
			return theRetVal;
		}

		String theLabel = getSmoothLabel(smoothCurves.size(), smoothCurves);
		int iXAdjust = getImageBox(8).getParameter(3);
		// The label is measured with parameter 3 of image box 8 as the x adjustment, the same box
		// paintSmooths draws it with.
		return measureText(theLabel, 5, iXAdjust, 0, -1);
	}

	AnnotationPosition getAnnotationPosition(int [] thePosition) {
		int iWidth, iHeight;
		int [] size = new int [2];
		Rectangle theRect = getPlotBox();
		if (theRect != null) {
			// The plot box grown by 1 pixel on each side is the containment test for points drawn
			// outside the range.
			theRect.setBounds(theRect.x-1, theRect.y-1, theRect.width+2, theRect.height+2);
		} else {
			return null;
		}
		// thePosition[0] is a data-set column and thePosition[1] an observation. The first series
		// with a valid point there that plots that column as x or y gives the answer.
		if (thePosition.length >= 2 &&
			points != null &&
			points[0] != null &&
			thePosition[1] >= 0 && thePosition[1] < points[0].length) {
			int iDataCols = getNumVariables();
			int z, i;
			for (z=0; z<iDataCols; z++) {
				if (points[z][thePosition[1]].valid) {
					for (i=0; i<2; i++) {
						int theDataSetIndex = getDataSetColumnIndex(z, i);
						if (theDataSetIndex == thePosition[0]) {
							int iX = points[z][thePosition[1]].screenX;
							int iY = points[z][thePosition[1]].screenY;
							iWidth = points[z][thePosition[1]].status.size;
							boolean bSelected = points[z][thePosition[1]].status.selected;
							VariableAttributes theAtt = getVariableAttributes(z);
							measureMarker(theAtt, size, bSelected, iWidth);
							iWidth = size[0];
							iHeight = size[1];
							//ignore points that have moved off screen
							if (getOption(oiDrawOutsideValues) && !theRect.contains(iX, iY)) {
								return null;
							}
							int iAnnotationPos;
							// The position code is 14 when the column is the series' x and 11 when
							// it is its y. The box is half the marker plus 2 on each axis, for
							// example 12 by 12 for a 20-pixel marker.
							switch (i) {
							case 0:
								iAnnotationPos = 14;
								break;
							case 1:
								iAnnotationPos = 11;
								break;
							default:
								iAnnotationPos = 15;
							}
							return new AnnotationPosition(iX, iY,
									(iWidth / 2) + 2, (iHeight / 2) + 2,
									iAnnotationPos);
						}
					}
				}
			}
		}
		return null;
	}

	Object findHitObject(int x, int y) {

			Object theObject = null;

			TwoDimPoint [][] pPoint = points;
			if (pPoint == null) {
				return theObject;
			}

			int [] theOrdering = runLastIndices;
			// Series are tested in index order and the first hit wins. A negative runLastIndices
			// entry means a linear hitTest over all the series' points; otherwise that entry is
			// passed to hitTestSorted.
			for (int i=0; i<pPoint.length; i++) {
				theObject = null;
				if (theOrdering[i] < 0) {
					theObject = hitTest(pPoint[i], i, x, y, 0, pPoint[i].length-1);
				} else {
					theObject = hitTestSorted(pPoint[i], i, x, y, theOrdering[i]);
				}
				if (theObject != null) {
					return theObject;
				}
			}
			return null;
	}

	// collect the points inside the selection area
	void collectSelectedPoints(SelectArea theSelectArea, java.util.Vector theVector) {

			TwoDimPoint [][] pPoint = points;
			if (pPoint == null) {
				return ;
			}
			selectInArea(theSelectArea, theVector, pPoint);
	}

	Vector getChartObjects() {

		int z, a;
		Vector aVector = null;
		int [] size = new int [2];

		TwoDimPoint [][] thePoint = points;
		if (thePoint == null) {
			return null;
		}

		int iPointCols = thePoint[0].length;
		int iDataCols = thePoint.length;
		int iNumItems = 0;

		VariableAttributes theVarAtt;
		// The first pass only estimates the vector's capacity (the count plus 10%). The second
		// pass decides what is added, and it also requires options 5 and 4 for markers and lines
		// respectively.
		for (z=0; z<iDataCols; z++) {
			theVarAtt = getVariableAttributes(z);
			if (theVarAtt == null) {
				continue;
			}
			for (a=0; a<iPointCols; a++) {
				if (thePoint[z][a].valid && theVarAtt.getOption(12)) {
					iNumItems++;
				}
				if (theVarAtt.getOption(13) &&
					a < iPointCols - 1 &&
					thePoint[z][a].valid && thePoint[z][a+1].valid) {
					iNumItems += 2;
				}
			}
		}

		aVector = new Vector(iNumItems + (iNumItems/10));
		for (z=0; z<iDataCols; z++) {
			theVarAtt = getVariableAttributes(z);
			// The line hit width is the style-0 thickness, widened to 4 for one-pixel splines
			// (option 6) and raised to at least 2. For example, thickness 1 without spline gives
			// 2.
			int totalWidth = theVarAtt.getStyle(0).getLineThickness();
			if (totalWidth == 1 && theVarAtt.getOption(6)) totalWidth = 4;
			if (totalWidth <= 1) totalWidth = 2;
			if (theVarAtt != null) {
				for (a=0; a<iPointCols; a++) {
					int theWidth = 0;
					int theHeight = 0;
					// theLastSize is reset for each point, so every marker is measured. The hit
					// box is the marker size plus 2, made one pixel wider and taller again.
					int theLastSize = -1;
					boolean bLastSelected = false;
					if (thePoint[z][a].valid &&
						theVarAtt.getOption(5) &&
						theVarAtt.getOption(12)) {
						int theSize = thePoint[z][a].status.size;
						boolean bSelected = thePoint[z][a].status.selected;
						if (theSize != theLastSize || bSelected != bLastSelected) {
							measureMarker(getVariableAttributes(z), size, bSelected, theSize);
							theWidth = size[0] + 2;
							theHeight = size[1] + 2;
						}
						ChartBounds cf = new ChartBounds(
										thePoint[z][a].screenX - theWidth/2,
										thePoint[z][a].screenY - theHeight/2,
										theWidth+1, theHeight+1);
						ChartObject realObject = new ChartObject(cf, selectPoint(z, a));
						aVector.addElement(realObject);
					}
					if (theVarAtt.getOption(4) &&
						theVarAtt.getOption(13)) {
						if (a < iPointCols - 1 &&
							thePoint[z][a].valid &&
							thePoint[z][a+1].valid) {
							// Each segment yields two hit areas: its first half selects point a
							// and its second half point a+1. With option 11 the segment is a step,
							// and the horizontal leg at a's y selects a while the vertical leg at
							// a+1's x selects a+1. For example, (10,50) to (30,20) gives
							// (10,50)-(30,50) and (30,50)-(30,20).
							if (!theVarAtt.getOption(11)) {
								LineSelectArea fa = new LineSelectArea(
									thePoint[z][a].screenX,
									thePoint[z][a].screenY,
									thePoint[z][a+1].screenX,
									thePoint[z][a+1].screenY,
									totalWidth, 0.0, .5);
								ChartObject realObject = new ChartObject(fa,
										selectPoint(z, a));
								aVector.addElement(realObject);
								LineSelectArea fb = new LineSelectArea(
									thePoint[z][a].screenX,
									thePoint[z][a].screenY,
									thePoint[z][a+1].screenX,
									thePoint[z][a+1].screenY,
									totalWidth, .5, 1.0);
								realObject = new ChartObject(fb,
										selectPoint(z, a+1));
								aVector.addElement(realObject);
							} else {
								LineSelectArea fa = new LineSelectArea(
									thePoint[z][a].screenX,
									thePoint[z][a].screenY,
									thePoint[z][a+1].screenX,
									thePoint[z][a].screenY,
									totalWidth, 0.0, 1.0);
								ChartObject realObject = new ChartObject(fa,
										selectPoint(z, a));
								aVector.addElement(realObject);
								LineSelectArea fb = new LineSelectArea(
									thePoint[z][a+1].screenX,
									thePoint[z][a].screenY,
									thePoint[z][a+1].screenX,
									thePoint[z][a+1].screenY,
									totalWidth, 0.0, 1.0);
								realObject = new ChartObject(fb,
										selectPoint(z, a+1));
								aVector.addElement(realObject);
							}
						}
					}
				}
			}
		}
		return aVector;
	}

	boolean isSearchByX() {
		// Returns true here. In a subclass returning false, buildSmoothCurves swaps axes and pixel
		// coordinates, and the shadow and depth offsets swap sine and cosine.
		return true;
	}

}
