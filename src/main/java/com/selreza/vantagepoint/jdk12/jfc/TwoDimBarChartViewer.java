/*
 * Lays out and paints a bar chart over a data set's selected variables and observations on four
 * axes; by default axes 0 and 2 are discrete and axes 1 and 3 continuous. layoutPoints drives each
 * layout: it pushes option flags into the axes, computes layout and scales, then
 * computeBarGeometry fills barOrigins and barSizes with one screen rectangle per selected variable
 * and observation, before the axes finish and smooth curves are rebuilt. The paint, label,
 * annotation and hit-test methods only read those shared arrays, so they depend on
 * refreshVariables having sized them and layoutPoints having filled them. Colours, parameters and
 * options live in local arrays appended to the parent's index ranges, and any index outside those
 * ranges is handed to the superclass.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Appends its own slots to the parent's indexed settings: colours 16–17, parameters 15–20 and
 * options 76–86. Each getter and setter maps index i to array slot i minus the first index of its
 * range, so the constants, the count fields and the array lengths must stay in step.
 */
public class TwoDimBarChartViewer extends SubsetTwoDimGraphViewer {
    /**
     * Colour used for bar and 3D-face outlines while outlines are enabled; otherwise each bar is
     * outlined in its own fill colour.
     */
    public static final int       coiBarOutlineColor     =  16;
    /**
     * Colour of the lines that join consecutive observations of a series in stacked mode.
     */
    public static final int       coiSeriesLineColor     =  17;

    /**
     * One past the last colour index handled here, so only 16 and 17 map into barColors, which
     * must therefore hold exactly two entries.
     */
    static final int              seriesLineColorCount   =  18;    

    /**
     * Slot 0 backs colour 16 and slot 1 backs colour 17; both start black.
     */
    Color[] barColors = {
            Color.black, Color.black
    };
    
    /**
     * Slot k backs parameter piVarSpacing + k: bar spacing 100, observation spacing 100, 3D depth
     * 30, 3D angle 45, shadow depth 40 and shadow angle -45. For example getParameter(17) reads
     * slot 2 and returns 30 by default.
     */
    private int[]    threeDimParams           = {  
            100, 100, 30, 45, 40, -45
    };
    /**
     * Spacing parameters are percentages; computeBarGeometry divides them by 100 to get fractions
     * of one observation slot.
     */
    public static final int       piVarSpacing           =  15;
    public static final int       piObsSpacing           =  16;
    /**
     * Depth parameters are percentages of the plot width per bar slot, turned into pixels by
     * updateThreeDimOffset and updateShadowOffset.
     */
    public static final int       piThreeDimDepth        =  17;
    /**
     * Angles are in degrees; paintAnnotations clamps the 3D angle to 0..180 and adds 360 to a
     * negative shadow angle.
     */
    public static final int       piThreeDimAngle        =  18;
    public static final int       piShadowDepth          =  19;
    public static final int       piShadowAngle          =  20;

    /**
     * One past the last parameter index handled here, matching the six slots of threeDimParams.
     */
    static final int              parameterCount         =  21;

    /**
     * Slot k backs option oiThreeDim + k. Defaults: 3D off, stacked off, bars drawn, horizontal
     * on, series lines off, percentage off, image hats and tails off, force flush off, centred
     * tick labels on, bar outlines on, thin bars left unoutlined.
     */
    private boolean[]                optionValues2         = {
            false, false, true, true, false, false, false, false, true, true, true, 
    };
    public static final int       oiThreeDim             =  76;
    public static final int       oiStacked              =  77;
    public static final int       oiDrawBars             =  78;
    public static final int       oiHorizontal           =  79;
    public static final int       oiDrawSeriesLines      =  80;
    public static final int       oiPercentage           =  81;
    public static final int       oiImageHatsAndTails    =  82;
    public static final int       oiForceFlushPoint      =  83;
    public static final int         oiCenterTickLabels   =  84;
    public static final int         oiDrawBarOutlines    =  85;
    public static final int         oiDoNotOutlineThinBars    =  86;
    /**
     * One past the last option index, so options 76 to 86 map onto the eleven entries of
     * optionValues2.
     */
    static final int               optionCount4            =  87;

    // bar widths and heights
    TwoDimPoint[][]             barSizes                   = null;

    // origin points
    TwoDimPoint[][]             barOrigins                 = null;

    // flag used for 3D case
    boolean[][]                 pointEnabled               = null;

    // whether each value is non-negative
    boolean[][]                 pointPositive              = null;

    /**
     * Pixel depth of 3D bars, stored by updateThreeDimOffset; layoutPoints passes it to every axis
     * renderer and drawPointLabel adds it to label positions.
     */
    int                         threeDimDepthPixels        = 0;
    /**
     * Pixel length of bar shadows, set by updateShadowOffset during layoutPoints and used when
     * option oiThreeDim is off.
     */
    int                         shadowDepthPixels          = 0;

    /**
     * Three grids shaped like barOrigins; refreshVariables reallocates them with null entries
     * whenever it reallocates barOrigins and clears them when there is nothing to show.
     */
    TwoDimPoint[][][]           stackPoints                = new TwoDimPoint[3][][];

    /**
     * Selects the branch of drawPointLabel's switch: 0 places the label from stacking, orientation
     * and sign, the listed values pin a fixed corner, and any other value centres the label on the
     * bar.
     */
    private int                 pointLabelLocation         = 0;
    private int                 pointLabelOffsetX          = 0;
    private int                 pointLabelOffsetY          = 0;

    /**
     * Row 0 holds hat images and row 1 tail images, one slot each by default. drawBarFill picks an
     * entry by frame count modulo the row length and reads its height, so each row needs at least
     * one slot, and a loaded image in the picked slot when image hats and tails are on.
     */
    private transient Image[][] hatAndTailImages           = new Image[2][1];    
    /**
     * Holds the screen-mapped smooth curves from the last layout; it is null while option 34 is
     * off.
     */
    transient Vector smoothCurves;

    /**
     * After the data set is installed, passing false for h calls setHold(false); passing true
     * leaves the hold state as the no-argument constructor left it.
     */
    public TwoDimBarChartViewer (DataSet d, boolean h) {
        this();
        this.setDataSet(d);
        if (h == false) {
            this.setHold(false);
        }
    }
    /**
     * The parent constructor runs first; the default axes are then installed over whatever it set
     * up.
     */
    public TwoDimBarChartViewer () {
        super();
        this.createDefaultAxes();
    } 
    /**
     * Installs discrete axes at 0 and 2 and continuous axes at 1 and 3, and sets axis option 8 on
     * each of the four. layoutPoints later casts these axes to DiscreteAxis or ContinuousAxis to
     * push option flags into them.
     */
    protected void createDefaultAxes ()
    {
        setAxis (0, new DiscreteAxis ());
        setAxis (2, new DiscreteAxis ());
        setAxis (1, new ContinuousAxis ());
        setAxis (3, new ContinuousAxis ());

        getAxis (0).setOption (8, true);
        getAxis (2).setOption (8, true);
        getAxis (1).setOption (8, true);
        getAxis (3).setOption (8, true);
    }
    /**
     * Same as the three-argument form with both offsets zero.
     */
    public void setPointLabelLocation (int location) {
        this.setPointLabelLocation(location, 0, 0);
    }
    /**
     * The offsets are added to x and subtracted from y in drawPointLabel, so a positive offsetY
     * moves the label up the screen. The viewer is updated on every call, even when nothing
     * changed.
     */
    public void setPointLabelLocation (int location, int offsetX, int offsetY) { 
        pointLabelLocation = location;
        pointLabelOffsetX = offsetX;
        pointLabelOffsetY = offsetY;
        this.updateViewer();
    }
    public int getPointLabelLocation () { 
        return pointLabelLocation;
    }    
    /**
     * Each call replaces the whole row with an array of the given length whose entries start null
     * until setHatImage or setTailImage fills them. drawBarFill takes the frame count modulo this
     * length, so it needs a length of at least one.
     */
    public void setNumHatImages (int number) { hatAndTailImages[0] = new Image[number]; };
    public void setNumTailImages (int number) {hatAndTailImages[1] = new Image[number]; };
    /**
     * n must lie below the length last given to setNumHatImages, which is 1 by default.
     * prepareImage starts loading the image with this viewer as its observer.
     */
    public void setHatImage (Image i, int n) { 
        this.hatAndTailImages[0][n] = i; 
        prepareImage(i, this);
    }
    /**
     * Same contract as setHatImage, for row 1 of hatAndTailImages and the length given to
     * setNumTailImages.
     */
    public void setTailImage (Image i, int n) { 
        this.hatAndTailImages[1][n] = i; 
        prepareImage(i, this);
    }
    /**
     * Only records l as the selected object; the data value changes later, in applyPointEdit.
     */
    protected void pointEdit (Object l) {
        this.selectedObject = l;
    }
    /**
     * l is the int[] from selectPoint, holding a variable index and an observation index. The
     * pixel along the bars (j through axis 1 when horizontal, i through axis 0 otherwise) is
     * converted to a value. The viewer and the data set are both held during the update and
     * released in reverse order.
     */
    void applyPointEdit (int i, int j, Object l) {

        // layoutAxes runs first so the renderer converts the pixel with scales laid out for the
        // current view size; the two bound arrays are filled by it but not read afterwards.
        int[] screenBounds = new int[4];
        int[] graphBounds  = new int[4];

        this.setHold(true);
        this.dataSet.setHold(true);

        this.layoutAxes(viewWidth, viewHeight, screenBounds, graphBounds);

        boolean horizontal = this.getOption(oiHorizontal);
        double observation = ((TwoDimAxisRenderer) this.getAxis(horizontal ? 1 : 0).getRenderer()).toValue(horizontal ? j : i);

        int[] pp = (int[]) l;
        this.setDataValue(pp[0],pp[1],observation);

        this.dataSet.setHold(false);
        this.setHold(false);
    }

    /**
     * Returns the second element of computeSmoothCurveBounds, and only when options 34 and 35 are
     * both on and there is exactly one smooth; in every other case it returns 0.
     */
    int computeHatHeight () {

        if (this.getOption(34)) {
            if (this.getOption(35)) {
                if (this.smooths.getSmoothCount() == 1) {
                    return this.computeSmoothCurveBounds () [1];
                }
            }
        }
        return 0;
    }
    /**
     * Recomputes the 3D depth before returning it, whereas getCachedThreeDimOffset returns
     * whatever the last updateThreeDimOffset call stored, which is 0 before any call.
     */
    int getThreeDimOffset () {
        this.updateThreeDimOffset();
        return threeDimDepthPixels;
    }
    int getCachedThreeDimOffset () {
        return this.threeDimDepthPixels;
    }
    /**
     * Reports 18, so valid colour indices run from 0 to 17, with 16 and 17 held here.
     */
    int getColorCount () {
        return seriesLineColorCount;
    }
    /**
     * Index 16 reads barColors[0] and index 17 reads barColors[1]; any other index is answered by
     * the superclass.
     */
    public Color getColor (int i) {
        if ((i >= coiBarOutlineColor) && (i < seriesLineColorCount)) {
            return barColors[i - coiBarOutlineColor];
        }

        return super.getColor(i);
    }
    /**
     * Returns the colour that was replaced. The viewer is updated only when the new reference
     * differs from the old one; the test is by reference, so an equal but distinct Color object
     * still triggers an update.
     */
    public Color setColor (int i, Color c) {
        if ((i >= coiBarOutlineColor) && (i < seriesLineColorCount)) {
            Color tempColor = barColors[i - coiBarOutlineColor];
            barColors[i - coiBarOutlineColor] = c;
            if (tempColor != c) updateViewer();
            return tempColor;
        }
        return super.setColor(i, c);
    }
    int getParameterCount () {
        return parameterCount;    
    }
    /**
     * For example index 20 reads slot 5, the shadow angle, -45 by default; indices outside 15..20
     * go to the superclass.
     */
    public int getParameter(int i) {
        if ((i >= piVarSpacing) && (i < parameterCount)) {
            return this.threeDimParams[i - piVarSpacing];
        }
        return super.getParameter(i);
    }
    /**
     * Returns the old value, and updates the viewer only when the value actually changes.
     */
    public int setParameter(int i, int value) {
        if ((i >= piVarSpacing) && (i < parameterCount)) {
            int old = this.threeDimParams[i - piVarSpacing];
            this.threeDimParams[i - piVarSpacing] = value;
            if (old != value) updateViewer();
            return old;
        }
        return super.setParameter(i, value);
    }
    int getOptionCount() {
        return optionCount4;
    }
    /**
     * For example option 79 reads slot 3, horizontal, which is true by default; indices outside
     * 76..86 go to the superclass.
     */
    boolean getOption(int i) {        
        if ((i >= oiThreeDim) && (i < optionCount4)) {
            return this.optionValues2[i - oiThreeDim];
        }
        return super.getOption(i);
    }
    /**
     * Unlike setColor and setParameter, this neither compares the values nor updates the viewer;
     * it only stores the value and returns the old one.
     */
    boolean setOptionValue(int i, boolean value) {
        if ((i >= oiThreeDim) && (i < optionCount4)) {
            boolean old = this.optionValues2[i - oiThreeDim];
            this.optionValues2[i - oiThreeDim] = value;        
            return old;
        }
        return super.setOptionValue(i, value);
    }
    /**
     * After the parent refresh, makes sure every per-bar grid is selectedCount rows by
     * numObservations columns. Each grid is checked on its own and reallocated when missing or
     * wrongly shaped, the point grids being filled with fresh TwoDimPoint objects, and any
     * reallocation makes the method return true. Existing grids of the right shape keep their old
     * contents until computeBarGeometry overwrites them.
     */
    boolean refreshVariables() {
        boolean ret = super.refreshVariables();
        if ((this.dataSet != null) && (this.selectedCount != 0)) {
            if ((barOrigins == null) || 
                    (barOrigins[0] == null) || 
                    (barOrigins.length != this.selectedCount) || 
                    (barOrigins[0].length != this.numObservations)) 
            {
                this.barOrigins = new TwoDimPoint[this.selectedCount][this.numObservations];
                for (int i = 0; i < this.selectedCount; i++) {
                    for (int j = 0; j < this.numObservations; j++) {
                        barOrigins[i][j] = new TwoDimPoint();
                    }
                }
                // stackPoints is reallocated only together with barOrigins, and its three grids
                // start with null entries.
                for (int i = 0; i <= 2; i++) {
                    stackPoints[i] = new TwoDimPoint[this.selectedCount][this.numObservations];
                }
                ret = true;
            }

            if ((this.barSizes == null) || 
                    (this.barSizes[0] == null) || 
                    (this.barSizes.length != this.selectedCount) || 
                    (this.barSizes[0].length != this.numObservations)) 
            {
                this.barSizes = new TwoDimPoint[this.selectedCount][this.numObservations];
                for (int i = 0; i < this.selectedCount; i++) {
                    for (int j = 0; j < this.numObservations; j++) {
                        barSizes[i][j] = new TwoDimPoint();
                    }
                }
                ret = true;
            }

            if ((this.pointEnabled == null) || 
                    (this.pointEnabled[0] == null) || 
                    (this.pointEnabled.length != this.selectedCount) || 
                    (this.pointEnabled[0].length != this.numObservations)) 
            {
                this.pointEnabled = new boolean[this.selectedCount][this.numObservations];
                ret = true;
            }

            if ((this.pointPositive == null) || 
                    (this.pointPositive[0] == null) ||
                    (this.pointPositive.length != this.selectedCount) ||
                    (this.pointPositive[0].length != this.numObservations))
            {
                this.pointPositive = new boolean[this.selectedCount][this.numObservations];
                ret = true;
            }
        }
        else {
            // With no data set or no selected variables, barOrigins and stackPoints are dropped,
            // while barSizes, pointEnabled and pointPositive keep their last contents. The paint,
            // label and hit-test methods check barOrigins for null and then draw or return
            // nothing.
            this.barOrigins = null;
            for (int i = 0; i <= 2; i++) {
                this.stackPoints[i] = null;
            }
        }
        return ret;
    }
    /**
     * The depth is parameter 17 as a percentage of the plot width divided among the bar slots,
     * less 3 pixels and never below 0. Example: width 600, 10 observations and 2 unstacked series
     * give 20 slots, so 30 × 600 / 2000 = 9, stored as 6. Stacked, the 10 slots give 18, stored as
     * 15.
     */
    void updateThreeDimOffset() {            
        if (this.getOption(oiThreeDim) == true) {
            int numSens;

            // Stacked bars share one slot per observation; with no selected variables the
            // observation count is used so the product cannot collapse to zero.
            if ((this.getOption(oiStacked) == true) || (this.selectedCount == 0)) {
                numSens = this.numObservations;
            }
            else {
                numSens = this.numObservations * this.selectedCount;
            }

            if (numSens > 0) {                
                Rectangle b = this.getPlotBox();

                // Integer division truncates the pixel count before the 3 pixels are taken off.
                threeDimDepthPixels = ((this.getParameter(17) * b.width) / (numSens * 100));
                threeDimDepthPixels = Math.max(0, threeDimDepthPixels - 3);
            }
            else {
                threeDimDepthPixels = 0;
            }
        }
        else {
            threeDimDepthPixels = 0;
        }            
    }
    /**
     * Uses the same slot count as updateThreeDimOffset, but applies whatever the 3D option is and
     * subtracts nothing. Example: parameter 19 at 40, width 600 and 20 slots give 40 × 600 / 2000
     * = 12 pixels.
     */
    void updateShadowOffset() {
        int numSens;
        if ((this.getOption(oiStacked) == true) || (this.selectedCount == 0)) {
            numSens = this.numObservations;
        }
        else {
            numSens = this.numObservations * this.selectedCount;
        }            

        if (numSens > 0) {                
            Rectangle b = this.getPlotBox();
            this.shadowDepthPixels = (this.getParameter(19) * b.width) / (numSens * 100);
        }
        else {
            this.shadowDepthPixels = 0;
        }
    }
    /**
     * Without a data set, only the axes are laid out and false is returned. With data, the steps
     * run in a fixed order, each using what the previous one set: axis flags, computeLayout,
     * shadow depth, renderer depths, scales, region placement, bar geometry, the optional
     * post-process, three passes over the axes, and finally smooth curves. It then returns true.
     */
    boolean layoutPoints(int w, int h) {
        int[] localBounds = new int[4];
        int[] gb          = new int[4];

        boolean ret = false;
        super.layoutPoints(w, h);

        if (this.dataSet == null) {
            this.layoutAxes(w, h, localBounds, gb);
        }        
        else {
            // Flipped is set exactly when the chart is not horizontal.
            this.setFlipped(!this.getOption(oiHorizontal));

            // Discrete axes get the centred-tick-label flag; continuous axes get the percentage
            // and stacked flags. All of these are set before computeLayout and applyScales run.
            for (int i = 0; i < 4; i++) {
                Axis axis = this.getAxis(i);
                if (axis instanceof DiscreteAxis) {
                    ((DiscreteAxis) axis).setOffsetFlags(this.getOption(oiCenterTickLabels), false);
                } else if (axis instanceof ContinuousAxis) {
                    ((ContinuousAxis) axis).setPercent(this.getOption(oiPercentage));
                    ((ContinuousAxis) axis).setStacked(this.getOption(oiStacked));
                }
            }

            this.computeLayout (w, h, localBounds, gb);

            // Runs after computeLayout, from the plot box as it then stands.
            this.updateShadowOffset();
            // Each renderer gets the depth stored by the last updateThreeDimOffset call; this
            // method does not recompute it.
            for (int i = 0; i < 4; i++) {
                ((TwoDimAxisRenderer) this.getAxis(i).getRenderer()).setThreeDimOffset(threeDimDepthPixels);
            }            

            // axisMins and axisMaxs are then handed to computeBarGeometry, which clips bar values
            // to them.
            this.applyScales (axisMins, axisMaxs, localBounds, gb, axisMinScratch, axisMaxScratch);

            this.prepareRegionPlacements();

            // Runs after the scales are applied, since it converts values through each axis
            // renderer's toPixel.
            this.computeBarGeometry(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);

            // Option 71 enables the postProcessLayout hook, which here does nothing and returns
            // true.
            if (this.getOption(71) == true) {
                this.postProcessLayout(axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
            }

            // Three separate passes: every axis finishes calcAxis before any axis runs
            // calcThresholds, and all of those finish before prepareTicks, which gets that axis's
            // entry of gb.
            for (int i = 0; i < 4; i++) {
                this.getAxis(i).getRenderer().calcAxis();
            }
            for (int i = 0; i < 4; i++) {
                this.getAxis(i).getRenderer().calcThresholds();
            }
            for (int i = 0; i < 4; i++) {
                this.getAxis(i).prepareTicks(gb[i], w, h);
            }

            // With option 34 off the curves are dropped, so paintSmooths gets null and
            // computeSmoothCurveBounds returns zeros.
            if (this.getOption(34)) {
                this.computeSmoothCurves (axisMins, axisMaxs, axisMinScratch, axisMaxScratch);
            } else {
                this.smoothCurves = null;
            }

            ret = true;
        }

        return ret;
    }
    /**
     * Builds one row of data-set variable indices per axis, using -1 for a column the axis does
     * not carry, and wraps each row in a column iterator over the selected observations. In the
     * value direction with stacking off, a variable whose attribute option 0 is set while option
     * 42 is on moves to the secondary axis. Example: flagged variable 7 gives -1 on the primary
     * row and 7 on the secondary row.
     */
    void prepareAxes () {                
        if (this.dataSet != null) {
            boolean forkedStacks = this.getOption(42);
            boolean stacked      = this.getOption(oiStacked);
            int horizontalIndex;

            // horizontalIndex names which of the two directions, 0 or 1, carries bar values, and
            // only that direction can send a variable to its secondary axis.
            if (this.getOption(oiHorizontal)) {
                horizontalIndex = 1;
            }
            else {
                horizontalIndex = 0;
            }

            int varGrid[][] = new int[4][this.selectedCount];


            for (int dir = 0; dir < 2; dir++) {
                for (int ii = 0; ii < this.selectedCount; ii++) {
                    int  temp                = this.varIndices[ii];

                    if ((stacked == false) && (dir == horizontalIndex)) {
                        if (forkedStacks && this.getVariableAttributes(temp).getOption(0)) {
                            varGrid[primaryAxes[dir]][ii]   = -1;
                            varGrid[secondaryAxes[dir]][ii] = temp;                                
                        }
                        else {
                            varGrid[primaryAxes[dir]][ii]   = temp;
                            varGrid[secondaryAxes[dir]][ii] = -1;
                        }
                    }
                    else {
                        varGrid[primaryAxes[dir]][ii] = temp;
                        varGrid[secondaryAxes[dir]][ii] = -1;
                    }

                }
            }

            // The four iterators replace any earlier ones; isAxisPainted reads them.
            for (int i = 0; i < 4; i++) {
                this.axisIterators[i] = new ColumnDataIterator(this.dataSet, varGrid[i], this.observationIndices);
            }
        }
    }
    /**
     * Resets the iterator and returns true only when it then has at least one element; it returns
     * false while prepareAxes has not yet set that axis's iterator.
     */
    boolean isAxisPainted (int axisIndex) {
        if ((this.axisIterators != null) && (this.axisIterators[axisIndex] != null)) {
            this.axisIterators[axisIndex].reset();
            return this.axisIterators[axisIndex].isDone() == false;
        }
        return false;
    }
    /**
     * Observation obs owns the category range obs..obs+1, and each series' bar starts at obs + qf
     * + (1 − obsPercent)/2 + letterBox and spans barWidth. Example: 2 unstacked series with bar
     * spacing 80 and observation spacing 90 give barWidth 0.36 and letterBox 0.045. With
     * horizontal on, observation 3 yields bars 3.095..3.455 and 3.545..3.905, centred on 3.5. The
     * result is always true.
     */
    boolean computeBarGeometry (double[] min, double[] max, double[] rMin, double[] rMax) {
        double[] negTotals = new double[4];
        double[] posTotals = new double[4];
        int[]    negativePixel = new int[4];
        int[]    positivePixel = new int[4];

        if (this.barOrigins != null) {
            boolean horizontal      = this.getOption(oiHorizontal);
            boolean stacked         = this.getOption(oiStacked);
            boolean threeD          = this.getOption(oiThreeDim);
            boolean forkedStacks    = this.getOption(42);
            this.getOption(oiForceFlushPoint);

            // now build the bars.
            double barPercent  = this.getParameter (piVarSpacing) / 100.0;
            double obsPercent  = this.getParameter (piObsSpacing) / 100.0;
            // Kept as a double so the divisions below are floating point; with no selected
            // variables the series loop never runs, so the division by zero is never used.
            double categoryCount         = this.selectedCount;

            double barWidth, letterBox, qf = 0;
            
            // Stacked series share a single bar of the full observation width at offset 0. With
            // the default spacings of 100, unstacked bars are 0.5 wide with no margin.
            if (stacked) {
                qf         = 0;
                barWidth   = obsPercent;
                letterBox  = 0;
            } else {
                barWidth   = (obsPercent * barPercent) / categoryCount;
                letterBox  = ((1.0 - barPercent) * obsPercent) / categoryCount / 2.0;
            }

            // Totals restart for each observation, so stacking only accumulates within an
            // observation, and separately for each axis index.
            for (int obs = 0; obs < this.numObservations; obs++) {
                for (int i = 0; i < 4; i++) {
                    negTotals[i] = 0;
                    posTotals[i] = 0;
                }

                for (int dim = 0; dim < 4; dim++) {
                    positivePixel[dim] = ((TwoDimAxisRenderer) this.getAxis(dim).getRenderer()).toPixel(posTotals[dim]);
                    negativePixel[dim] = ((TwoDimAxisRenderer) this.getAxis(dim).getRenderer()).toPixel(negTotals[dim]);
                }

                for (int sensor = 0; sensor < this.selectedCount; sensor++) {
                    int             axisIndex;
                    VariableAttributes vr          = this.getVariableAttributes(this.varIndices[sensor]);

                    // The value axis is 1 when horizontal and 0 otherwise; it moves to 3 or 2 only
                    // when unstacked, option 42 is on and the variable's option 0 is set.
                    if (horizontal) {
                        if (stacked) {
                            axisIndex = 1;
                        }
                        else {
                            if (forkedStacks && vr.getOption(0)) {
                                axisIndex = 3;
                            }
                            else {
                                axisIndex = 1;
                            }

                        }
                    }
                    else {
                        if (stacked) {
                            axisIndex = 0;
                        }
                        else {
                            if (forkedStacks && vr.getOption(0)) {
                                axisIndex = 2;
                            }
                            else {
                                axisIndex = 0;
                            }

                        }

                    }

                    // Unstacked series sit side by side within the observation. Horizontal charts
                    // put series 0 first, while the others reverse the order: with 3 series and
                    // observation spacing 100, series 0 gets qf 2/3 and series 2 gets 0.
                    if (stacked == false) {
                        if (horizontal) {
                            qf = (obsPercent * sensor) / categoryCount;
                        }
                        else {
                            qf = (obsPercent * (this.selectedCount - sensor - 1)) / categoryCount;
                        }
                    }

                    // now calc the y coordinate
                    Status os = this.getStatus (this.varIndices[sensor], this.observationIndices[obs]);
                    // The value is read through the chosen axis's getData, which may differ from
                    // the raw data, for example under the percentage flag set in layoutPoints.
                    double value = this.getAxis(axisIndex).getData (this.varIndices[sensor], this.observationIndices[obs]);

                    // Unstacked values are clamped into the value axis's range before use, while
                    // stacked values stay raw so the running totals remain exact; NaN passes
                    // through unchanged.
                    if ((Double.isNaN(value) == false) && (stacked == false)) {
                        if (value < min[axisIndex]) {
                            value = min[axisIndex];
                        } else if (value > max[axisIndex]) {
                            value = max[axisIndex];
                        }
                    }

                    // pointEnabled decides which 3D faces paintAnnotations draws. It is false
                    // without 3D and true for every unstacked 3D bar. Stacked 3D bars are disabled
                    // when NaN, or when negative for a series other than the first whose status is
                    // selected.
                    if (threeD) {
                        if (stacked) { 
                            if (Double.isNaN(value)) {
                                this.pointEnabled[sensor][obs] = false;
                            } else if ((value >= 0) || (sensor == 0) || (os.selected == false)) {
                                this.pointEnabled[sensor][obs] = true;
                            } else {
                                this.pointEnabled[sensor][obs] = false;
                            }
                        } else {
                            this.pointEnabled[sensor][obs] = true;
                        }
                    } else {
                        this.pointEnabled[sensor][obs] = false;    
                    }

                    // Zero counts as positive and NaN as not positive; drawBarFill and
                    // paintErrorBars read this flag to decide which end the bar grows from.
                    if (Double.isNaN(value)) { 
                        this.pointPositive[sensor][obs] = false;
                    } else if (value >= 0) { 
                        this.pointPositive[sensor][obs] = true;
                    } else {
                        this.pointPositive[sensor][obs] = false;
                    }

                    double bbottom = obs + qf + ((1.0 - obsPercent) / 2.0) + letterBox;
                    // A bar lying even partly outside the category axis range is marked invalid
                    // rather than clipped. With an axis range of 0..10, a bar from 9.5 to 10.0 is
                    // kept, while one ending at 10.05 is dropped.
                    Axis   ra      = horizontal ? this.getAxis(0) : this.getAxis(1);

                    if ((bbottom < ra.getMin()) ||
                            (bbottom + barWidth > ra.getMax())) {    // don't add one
                        this.barOrigins[sensor][obs].valid = false;
                    }
                    else {
                        TwoDimAxisRenderer qf2 = (TwoDimAxisRenderer) this.getAxis(axisIndex).getRenderer();

                        // When horizontal, the category range fixes x and width on axis 0.
                        // Otherwise it fixes y on axis 1, with the origin taken at the upper value
                        // bbottom + barWidth, so the height toPixel(bbottom) minus that origin is
                        // positive when the axis maps larger values to smaller pixels.
                        if (horizontal) {
                            this.barOrigins[sensor][obs].screenX = ((TwoDimAxisRenderer) this.getAxis(0).getRenderer()).toPixel(bbottom);
                            this.barSizes[sensor][obs].screenX   = ((TwoDimAxisRenderer) this.getAxis(0).getRenderer()).toPixel(bbottom + barWidth) - barOrigins[sensor][obs].screenX;
                        }
                        else {
                            this.barOrigins[sensor][obs].screenY = ((TwoDimAxisRenderer) this.getAxis(1).getRenderer()).toPixel(bbottom + barWidth);
                            this.barSizes[sensor][obs].screenY   = ((TwoDimAxisRenderer) this.getAxis(1).getRenderer()).toPixel(bbottom) - barOrigins[sensor][obs].screenY;

                        }                            

                        // and now find the thickness.
                        double qi = 0, qa = 0, qh = 0, qw = 0;

                        // A positive value spans total..total+value and a negative one
                        // value+total..total. When stacked, the total then moves on so the next
                        // series starts where this bar ended: values 3, 2 and -1 give 0..3, 3..5
                        // and -1..0.
                        if (Double.isNaN(value) == false) {                                
                            if (value > 0) { 
                                // positive
                                qi = posTotals[axisIndex];
                                qa = value + posTotals[axisIndex];

                                if (stacked) {
                                    posTotals[axisIndex] += value;
                                }
                            } else if (value < 0) { 
                                // negative
                                qa = negTotals[axisIndex];
                                qi = value + negTotals[axisIndex];

                                if (stacked) {
                                    negTotals[axisIndex] += value;
                                }
                            }

                            // A zero value produces no bar, stacked or not.
                            if (value != 0) {
                                double sht = qi;
                                double tall = qa;

                                // The span is clipped to the value axis limits, and a span left
                                // empty is invalid. With limits 0..10, a stacked span of 8..13 is
                                // drawn as 8..10, while 12..15 becomes 12..10 and is dropped.
                                if (sht <= min[axisIndex]) {
                                    sht = min[axisIndex];
                                }

                                if (tall >= max [axisIndex]) {
                                    tall = max [axisIndex];
                                }

                                if (sht < tall) {
                                    if (horizontal) {
                                        // When horizontal, the value runs along y: the origin sits
                                        // at the tall end and the height reaches down to the short
                                        // end.
                                        this.barOrigins[sensor][obs].screenY = qf2.toPixel(tall);
                                        this.barSizes[sensor][obs].screenY   = qf2.toPixel(sht) - barOrigins[sensor][obs].screenY;

                                        // A negative bar that rounds to zero pixels is kept one
                                        // pixel tall so it stays visible.
                                        if ((this.barSizes[sensor][obs].screenY == 0) && (sht < 0)) {
                                            this.barSizes[sensor][obs].screenY = 1;    
                                        }
                                    }
                                    else {
                                        // Otherwise the value runs along x, from the short end to
                                        // the tall end.
                                        this.barOrigins[sensor][obs].screenX = qf2.toPixel(sht);
                                        this.barSizes[sensor][obs].screenX   = qf2.toPixel(tall) - barOrigins[sensor][obs].screenX;
                                    }

                                    this.barOrigins[sensor][obs].valid = true;
                                    // Only valid bars get a status; the painting and labelling
                                    // code reads status only after testing valid.
                                    this.barOrigins[sensor][obs].status  = os;
                                }
                                else {
                                    this.barOrigins[sensor][obs].valid = false; // too much or too little
                                }
                            } else {
                                this.barOrigins[sensor][obs].valid = false;  // no bar here
                            }
                        }
                        else {
                            this.barOrigins[sensor][obs].valid = false; // not defined
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Rebuilds smoothCurves from every smooth in smooths. Series positions use axis 0 when
     * horizontal and axis 1 otherwise, and values use axis 1/0, or 3/2 for a variable flagged by
     * option 42 and its option 0, here without the stacked test the bars apply. Each curve point
     * is mapped through both renderers, and points with a NaN coordinate are marked invalid.
     * Curves that createSmoothCurve returns as null are skipped. The result is always true.
     */
    boolean computeSmoothCurves (double[] min, double[] max, double[] rMin, double[] rMax) {
        
        int horiVar  = -1;
        int vertVar = -1;
        int horiVarIndex = -1;
        int vertVarIndex = -1;
        boolean h = this.getOption(oiHorizontal);
        boolean forkedStacks = this.getOption(42);
        int seriesIndex, labelIndex;

        if (h) {
            seriesIndex = 0;
        }
        else {
            seriesIndex = 1;
        }
        
        // A fresh vector each layout, so curves from earlier layouts never remain.
        this.smoothCurves = new Vector();

        Enumeration en = this.smooths.getSmooths();
        while (en.hasMoreElements()) {
            TwoDimSmooth td = (TwoDimSmooth) en.nextElement();
            int varIndex = td.getVariable();
            VariableAttributes myVar = this.getVariableAttributes (varIndex);

            boolean s = forkedStacks && myVar.getOption(0);

            if (s) {
                if (h) {
                    labelIndex = 3;
                }
                else {
                    labelIndex = 2;
                }
            }
            else {
                if (h) {
                    labelIndex = 1;
                }
                else {
                    labelIndex = 0;
                }
            }

            // horiVar and vertVar are always -1 here; only the smooth's own variable and the two
            // chosen axes vary.
            TwoDimSmoothCurve dh = this.createSmoothCurve
                    (horiVar, varIndex, vertVar, this.getAxis(seriesIndex), this.getAxis(labelIndex), td);

            if (dh != null) {
                if (dh.itsPoints != null) {
                    for (int sX = 0; sX < dh.itsPoints.length; sX++) {
                        double tX = dh.itsPoints[sX].sx;
                        double tY = dh.itsPoints[sX].sy;

                        if ((Double.isNaN(tX) == false) && (Double.isNaN(tY) == false)) {
                            int hX = ((TwoDimAxisRenderer) this.getAxis(seriesIndex).getRenderer()).toPixel(tX);
                            int hY = ((TwoDimAxisRenderer) this.getAxis(labelIndex).getRenderer()).toPixel(tY);

                            // When horizontal the series pixel is x and the value pixel is y;
                            // otherwise the two are swapped.
                            dh.itsPoints[sX].screenX = h ? hX : hY;
                            dh.itsPoints[sX].screenY = h ? hY : hX;
                            dh.itsPoints[sX].valid = true;
                        }
                        else {
                            dh.itsPoints[sX].valid = false;
                        }
                    }
                }
                // A curve is kept even when it has no points, so paintSmooths may receive entries
                // with null point arrays.
                this.smoothCurves.addElement(dh);
            }
        }

        return true;
    }
    /**
     * Returns the vector built by the last layout, or null before any layout and whenever option
     * 34 was off at the last layout.
     */
    Vector getSmoothCurves() {
        return this.smoothCurves;
    }
    /**
     * Called from layoutPoints only when option 71 is on; here it does nothing and returns true.
     */
    boolean postProcessLayout(double[] min, double[] max, double[] rMin, double[] rMax) {
        return true;
    }
    /**
     * Draws each bar's error bar from its value end, in the variable's colour 5: the minus end with
     * variable option 9 and the plus end with option 8, as far as the error is from the value.
     */
    boolean paintErrorBars(MetaGraphicsIF decorations, int w, int h) {
        boolean horizontal = this.getOption(oiHorizontal);
        // The forked axes apply only when unstacked, matching the axis that computeBarGeometry
        // picked for each bar.
        boolean forked = this.getOption(42) && !this.getOption(oiStacked);
        for (int i = 0; (this.barOrigins != null) && (i < this.selectedCount); i++) {
            VariableAttributes vr = this.getVariableAttributes(this.varIndices[i]);
            // For example, horizontal with a forked, flagged variable gives 1 + 2 = 3, and
            // vertical with an unflagged one gives 0.
            int ai = (horizontal ? 1 : 0) + ((forked && vr.getOption(0)) ? 2 : 0);
            TwoDimAxisRenderer r = (TwoDimAxisRenderer) this.getAxis(ai).getRenderer();
            decorations.setColor(vr.getColor(5));
            for (int j = 0; j < this.numObservations; j++) {
                TwoDimPoint o = this.barOrigins[i][j], s = this.barSizes[i][j];
                // Bars marked invalid by computeBarGeometry get no error bars, and neither do ends
                // whose range value is NaN.
                if (!o.valid) continue;
                double[] range = this.getRangeValues(vr, new int[] {this.varIndices[i], this.observationIndices[j]});
                boolean up = this.pointPositive[i][j];
                // The line starts mid-thickness at the value end: when horizontal, the top edge
                // for positive bars and the bottom edge otherwise; when not horizontal, the right
                // edge for positive bars and the left edge otherwise.
                int x = horizontal ? o.screenX + s.screenX / 2 : (up ? o.screenX + s.screenX : o.screenX);
                int y = horizontal ? (up ? o.screenY : o.screenY + s.screenY) : o.screenY + s.screenY / 2;
                // e takes 0 and then 2, pairing option 9 with range[0] and option 8 with range[2],
                // while range[1] is the value itself. If the end maps to pixel 140 and the value
                // to 100, d is 40 and a 40-pixel line is drawn.
                for (int e = 0; e <= 2; e += 2) {
                    if (vr.getOption(9 - e / 2) && !Double.isNaN(range[e])) {
                        int d = r.toPixel(range[e]) - r.toPixel(range[1]);
                        decorations.drawLine(x, y, horizontal ? x : x + d, horizontal ? y + d : y);
                    }
                }
            }
        }
        return true;    
    }
    /**
     * Paints the shadows first (only without 3D), then every valid bar with its fill, 3D faces,
     * image fill, outline and series lines, all from barOrigins and barSizes. It returns false
     * only when those grids are missing, and true otherwise.
     */
    boolean paintAnnotations(MetaGraphicsIF mgif, int w, int h) {
        int[][] yarray = null, xarray = null;
        VariableAttributes myVar = null;
        TwoDimPoint       myOrigin = null;
        AWTGraphicsWrapper2D g2d = null;
        
        // g2d stays null unless the target is an AWTGraphicsWrapper2D, and it is only used in the
        // branch that tests for that type.
        if (mgif instanceof AWTGraphicsWrapper2D) {
            g2d = (AWTGraphicsWrapper2D) mgif;
        }

        if ((this.barSizes == null) || (this.barOrigins == null)) { 
            return false;
        }

        boolean flag3d = this.getOption(oiThreeDim);
        boolean stacked = this.getOption(oiStacked);
        boolean horizontal = this.getOption(oiHorizontal);
        boolean barsOn = this.getOption(oiDrawBars);
        boolean seriesLine = this.getOption(oiDrawSeriesLines);
        // The frame count is the key drawBarFill and the variable attributes use to pick images.
        long newRand = frameCount;
        int pixDepth2 = 0;
        int pixDepth = 0;
        // when set, observations and categories are painted in reverse order
        boolean flushPointOff = false;
        int outlineBars = 1;        
        // barHeightFloor becomes the category-axis thickness of the first valid bar in
        // series-then-observation order (its width when horizontal, its height otherwise), or
        // stays 3 when no bar is valid.
        int barHeightFloor = 3;
        int foundBar = 0;

        try {
            for (int seriesIter3 = 0; (seriesIter3 < this.selectedCount) && (foundBar == 0); seriesIter3++) {
                for (int obsIter3 = 0; (obsIter3 < this.numObservations) & (foundBar == 0); obsIter3++) {
                    if (this.barOrigins[seriesIter3][obsIter3].valid) {

                        if (horizontal) {
                            barHeightFloor = this.barSizes[seriesIter3][obsIter3].screenX;
                            foundBar = 1;
                        }
                        else {
                            barHeightFloor = this.barSizes[seriesIter3][obsIter3].screenY;
                            foundBar = 1;
                        }
                    }
                }
            }            
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // thin bars are not outlined if desired
        if ((this.barSizes.length > 0) && 
                (this.barSizes[0].length > 0) && 
                this.getOption(oiDoNotOutlineThinBars) &&
                (barHeightFloor <= 2)) 
        {
            outlineBars = 0;
        }

        // turn off all bar outlines
        if (!this.getOption(oiDrawBarOutlines)) {
            outlineBars = 0;
        }

        // Two five-point polygons per bar: row 0 is the side face and row 1 the top face, each
        // closed by repeating its first point.
        if (this.getOption(oiThreeDim)) {
            xarray = new int[2][5];
            yarray = new int[2][5];
        }

        if (flag3d) {
            // The angle is clamped to 0..180 and turned into 90 minus it, so it ends up between
            // -90 and 90. With the default 45 and a depth of 6 pixels, both offsets are (int) 4.24
            // = 4; horizontal charts swap sine and cosine.
            int threeDimTilt = this.getParameter(piThreeDimAngle);

            if (threeDimTilt < 0) {
                threeDimTilt = 0;
            }

            if (threeDimTilt > 180) {
                threeDimTilt = 180;
            }

            threeDimTilt = 90 - threeDimTilt;

            double piRad = (Math.PI * threeDimTilt) / 180.0;

            double piRadBull = this.threeDimDepthPixels;

            if (horizontal) {
                pixDepth2 = (int) (piRadBull * Math.sin(piRad));
                pixDepth = (int) (piRadBull * Math.cos(piRad));
            } else {
                pixDepth2 = (int) (piRadBull * Math.cos(piRad));
                pixDepth = (int) (piRadBull * Math.sin(piRad));
            }

            // A 3D angle above 90 makes the converted tilt negative, and bars are then painted in
            // reverse order.
            if (threeDimTilt < 0.0) {
                flushPointOff = true;
            }
        }
        
        if (!flag3d) { 
            // A negative angle gets 360 added, so the default -45 becomes 315. With a 12-pixel
            // shadow and horizontal on, the x offset is (int) 8.49 = 8 and the y offset is -8, and
            // since y subtracts it the shadow falls 8 right and 8 down.
            int shadowTilt = this.getParameter(piShadowAngle);

            if (shadowTilt < 0) {
                shadowTilt += 360;
            }

            if (shadowTilt > 360) {
                shadowTilt = 360;
            }

            double piRadBull = shadowTilt * Math.PI / 180.0;
            double piRadCow = this.shadowDepthPixels;
            
            if (horizontal) {
                pixDepth2 = (int) (piRadCow * Math.cos(piRadBull)); 
                pixDepth = (int) (piRadCow * Math.sin(piRadBull));    
            } else {
                pixDepth2 = (int) (piRadCow * Math.sin(piRadBull)); 
                pixDepth = (int) (piRadCow * Math.cos(piRadBull));    
            }

            if (shadowTilt < 0.0) {
                if (shadowTilt <= 270) {
                    flushPointOff = true;
                }
            }
        }

        TwoDimPoint[][] myPoints = this.barOrigins;
        TwoDimPoint[][] myBars = this.barSizes;

        if (myPoints != null) {
            // shadows first
            if (flag3d == false) {
                // All shadows are painted in their own pass before any bar, so bars always cover
                // them. A variable shows shadows only when its option 10 is set, in its colour 6.
                for (int obsIter2 = 0; obsIter2 < this.numObservations; obsIter2++) {
                    for (int categoryIter = 0; categoryIter < this.selectedCount; categoryIter++) {
                        int rObs, rCat;
                        // In reverse order, observations go last to first, and series are reversed
                        // too unless stacked.
                        if (flushPointOff == true) {
                            rObs = this.numObservations - obsIter2 - 1;
                            if (stacked) {
                                rCat = categoryIter;
                            } else {
                                rCat = this.selectedCount - categoryIter - 1;
                            }
                        } else {
                            rObs = obsIter2; rCat = categoryIter;
                        }

                        int rCat2;
                        if (flag3d && !stacked && !horizontal) {
                            rCat2 = this.selectedCount - rCat - 1;
                        } else {
                            rCat2 = rCat;
                        }
                        VariableAttributes vr = this.getVariableAttributes (this.varIndices[rCat2]);

                        if (myPoints[rCat2][rObs].valid && vr.getOption(10)) {
                            mgif.setColor(vr.getColor(6));
                            mgif.fillRect(myPoints[rCat2][rObs].screenX + pixDepth2, myPoints[rCat2][rObs].screenY - pixDepth, myBars[rCat2][rObs].screenX, myBars[rCat2][rObs].screenY);
                        }
                    }
                }
            }

            for (int obsIter2 = 0; obsIter2 < this.numObservations; obsIter2++) {
                for (int categoryIter = 0; categoryIter < this.selectedCount; categoryIter++) {
                    int rObs, rCat;
                    // Same ordering as the shadow pass, so each bar's faces overlap its neighbours
                    // consistently.
                    if (flushPointOff == true) {
                        rObs = this.numObservations - obsIter2 - 1;
                        if (stacked) {
                            rCat = categoryIter;
                        } else {
                            rCat = this.selectedCount - categoryIter - 1;
                        }
                    } else {
                        rObs = obsIter2; rCat = categoryIter;
                    }

                    int rCat2;
                    // For unstacked vertical 3D charts the series index is mirrored once more:
                    // with 3 series, rCat 0 paints series 2.
                    if (flag3d && !stacked && !horizontal) {
                        rCat2 = this.selectedCount - rCat - 1;
                    } else {
                        rCat2 = rCat;
                    }
                    VariableAttributes vr = this.getVariableAttributes (this.varIndices[rCat2]);
                    TwoDimPoint tG = myPoints[rCat2][rObs];
                    TwoDimPoint tS = myBars[rCat2][rObs];

                    if (tG.valid == true) {
                        // Example: a bar at (100,50) sized 40×20 with both offsets 4 gives a side
                        // face of (140,70), (140,50), (144,46), (144,66), (140,70) and a top face
                        // of (100,50), (104,46), (144,46), (140,50), (100,50). A reversed order
                        // moves the side face to the bar's left edge when horizontal and the top
                        // face to its bottom otherwise.
                        if (flag3d && barsOn) {
                            if (flushPointOff && horizontal) {
                                xarray[0][0] = tG.screenX;
                                yarray[0][0] = tG.screenY + tS.screenY;
                            }
                            else {
                                xarray[0][0] = tG.screenX + tS.screenX;
                                yarray[0][0] = tG.screenY + tS.screenY;
                            }

                            xarray[0][1] = xarray[0][0];
                            yarray[0][1] = tG.screenY;
                            xarray[0][2] = xarray[0][1] + pixDepth2;
                            yarray[0][2] = yarray[0][1] - pixDepth;
                            xarray[0][3] = xarray[0][2];
                            yarray[0][3] = yarray[0][2] + tS.screenY;
                            xarray[0][4] = xarray[0][0];
                            yarray[0][4] = yarray[0][0];

                            if (flushPointOff && !horizontal) {
                                xarray[1][0] = tG.screenX;
                                yarray[1][0] = tG.screenY + tS.screenY;
                            }
                            else {
                                xarray[1][0] = tG.screenX;
                                yarray[1][0] = tG.screenY;
                            }

                            xarray[1][1] = xarray[1][0] + pixDepth2;
                            yarray[1][1] = yarray[1][0] - pixDepth;
                            xarray[1][2] = xarray[1][1] + tS.screenX;
                            yarray[1][2] = yarray[1][1];
                            xarray[1][3] = xarray[1][0] + tS.screenX;
                            yarray[1][3] = yarray[1][0];
                            xarray[1][4] = xarray[1][0];
                            yarray[1][4] = yarray[1][0];
                        }

                        // set the style and color for the bar.
                        Color myColor;
                        Style myStyle;

                        // A selected bar uses colour 4 and style 1, any other bar colour 2 and
                        // style 2; option 5 then replaces the colour with the one carried in the
                        // bar's status.
                        if (tG.status.selected) {
                            myColor = vr.getColor(4);
                            myStyle = vr.getStyle(1);
                        }
                        else {
                            myColor = vr.getColor(2);
                            myStyle = vr.getStyle(2);
                        }

                        if (this.getOption(5) == true) {
                            myColor = tG.status.color;
                        }

                        if (barsOn) {
                            mgif.setColor (myColor);

                            // The Graphics2D path applies the style to g2d and undoes it with
                            // restoreGraphics, while the plain path brackets the fill with
                            // saveState and restoreState. In both, 3D faces use a darker colour,
                            // the side face drawn when horizontal or enabled and the top face when
                            // vertical or enabled.
                            if (mgif instanceof AWTGraphicsWrapper2D) {
                                Rectangle qf3 = new Rectangle
                                    (tG.screenX, tG.screenY, tS.screenX, tS.screenY);
                                myStyle.applyStyle
                                    (g2d, this.getPlotBox(), qf3, myColor);
                                g2d.fill(qf3);

                                if (flag3d) {
                                    mgif.setColor(myColor.darker());
                                    if (horizontal || pointEnabled[rCat2][rObs]) {
                                        g2d.fillPolygon(new Polygon(xarray[0], yarray[0], 5));
                                    }

                                    if (!horizontal || pointEnabled[rCat2][rObs]) {
                                        g2d.fillPolygon(new Polygon(xarray[1], yarray[1], 5));
                                    }
                                }
                                
                                myStyle.restoreGraphics(g2d);
                            }
                            else {

                                myStyle.saveState(mgif);
                                
                                mgif.fillRect
                                    (tG.screenX, tG.screenY, tS.screenX, tS.screenY);
                                if (flag3d) {
                                    mgif.setColor(myColor.darker());
                                    if (horizontal || pointEnabled[rCat2][rObs]) {
                                        mgif.fillPolygon(xarray[0], yarray[0], 5);
                                    }

                                    if (!horizontal || pointEnabled[rCat2][rObs]) {
                                        mgif.fillPolygon(xarray[1], yarray[1], 5);
                                    }
                                }

                                myStyle.restoreState(mgif);
                            }
                        }

                        // The image fill runs whether or not bars are drawn, after the solid fill
                        // and before the outline, so the outline stays on top of any image.
                        if (tG.status.selected) {
                            drawBarFill (mgif, 0, vr, rCat2, rObs, horizontal, newRand);
                        } else {
                            drawBarFill (mgif, 1, vr, rCat2, rObs, horizontal, newRand);
                        }

                        // The outline covers the rectangle and the same faces that were filled, in
                        // the outline colour or, when outlines are off, in the bar's own colour.
                        if (barsOn) {
                            Color q2;
                            if (outlineBars != 0) {
                                q2 = this.getColor(coiBarOutlineColor);
                            }
                            else {
                                q2 = myColor;
                            }

                            mgif.setColor(q2);

                            mgif.drawRect(tG.screenX, tG.screenY, tS.screenX, tS.screenY);
                            if (flag3d) {
                                if (horizontal || pointEnabled[rCat2][rObs]) {
                                    mgif.drawPolygon(xarray[0], yarray[0], 5);
                                }

                                if (!horizontal || pointEnabled[rCat2][rObs]) {
                                    mgif.drawPolygon(xarray[1], yarray[1], 5);
                                }
                            }
                        }

                        // connect consecutive stacked bars with series lines
                        if (seriesLine && stacked && (rObs > 0)) {
                            if ((myPoints[rCat2][rObs - 1].valid == true) &&
                                    (tG.valid == true)) {
                                mgif.setColor (this.getColor(coiSeriesLineColor));

                                if (horizontal) {
                                    mgif.drawLine(myPoints[rCat2][rObs - 1].screenX + myBars[rCat2][rObs - 1].screenX, myPoints[rCat2][rObs - 1].screenY, tG.screenX, tG.screenY);
                                    mgif.drawLine(myPoints[rCat2][rObs - 1].screenX + myBars[rCat2][rObs - 1].screenX, myPoints[rCat2][rObs - 1].screenY + myBars[rCat2][rObs - 1].screenY, tG.screenX, tG.screenY + tS.screenY);
                                } else {
                                    mgif.drawLine(myPoints[rCat2][rObs - 1].screenX + myBars[rCat2][rObs - 1].screenX, myPoints[rCat2][rObs - 1].screenY, tG.screenX + tS.screenX, tG.screenY + tS.screenY);
                                    mgif.drawLine(myPoints[rCat2][rObs - 1].screenX, myPoints[rCat2][rObs - 1].screenY, tG.screenX, tG.screenY + tS.screenY);
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Draws nothing unless the variable has an image for this state and key. When option
     * oiImageHatsAndTails is on and both picked images report positive heights, a hat image covers
     * the top of the bar and a tail image its bottom. The variable's image then fills the rest,
     * tiled when its option 1 is set and stretched otherwise.
     */
    private void drawBarFill(MetaGraphicsIF mgif, int state, VariableAttributes vr, int vItr, int oltOlt, boolean h, long oraclin) 
    {
        if (vr.hasImage(state, oraclin)) {
            int ix = this.barOrigins[vItr][oltOlt].screenX;
            int iy = this.barOrigins[vItr][oltOlt].screenY;
            int iw = this.barSizes[vItr][oltOlt].screenX;
            int ih = this.barSizes[vItr][oltOlt].screenY;

            // Both indices are computed before the option test, so both rows need at least one
            // slot. Key 7 with 3 hat images picks hat 1.
            int hatIndex = (int) (oraclin % this.hatAndTailImages[0].length);
            int tailIndex = (int) (oraclin % this.hatAndTailImages[1].length);

            if (this.getOption(oiImageHatsAndTails)) {
                // getHeight reports -1 while an image's height is still unknown, and the hats and
                // tails are then skipped for this paint.
                int hatWidth  = this.hatAndTailImages[0][hatIndex].getHeight(this);
                int tailWidth = this.hatAndTailImages[1][tailIndex].getHeight(this);

                if ((hatWidth > 0) && (tailWidth > 0)) {
                    // When the two heights exceed the bar they are scaled in proportion: a
                    // 30-pixel hat and 20-pixel tail on a 40-pixel bar become 24 and 16.
                    if ((hatWidth + tailWidth) > ih) {
                        // squeeze both images to fit the bar
                        double qt = hatWidth + tailWidth;
                        hatWidth = (int) (((double) ih * hatWidth) / qt);
                        tailWidth = (int) (((double) ih * tailWidth) / qt);
                    }

                    mgif.drawImage
                        (this.hatAndTailImages[0][hatIndex], ix, iy, iw, hatWidth, this);
                    mgif.drawImage
                        (this.hatAndTailImages[1][tailIndex], ix, iy + ih - tailWidth, iw, tailWidth, this);

                    // The main image gets what is left between hat and tail; in the squeezed
                    // example that is 40 − 24 − 16 = 0 pixels.
                    iy += hatWidth;
                    ih -= hatWidth + tailWidth;
                }                
            }


            if (vr.getOption (1)) {
                // The two flags passed to the tiler come from the bar's sign and the orientation:
                // the first is set for positive or horizontal bars, the second for negative or
                // vertical ones.
                ImageBox.drawTiledImage(mgif, ix, iy, iw, ih, vr.getImage(state, oraclin), vr.getImageWidth(state, oraclin), vr.getImageHeight(state, oraclin), this.pointPositive[vItr][oltOlt] || h, (!this.pointPositive[vItr][oltOlt]) || !h, this);
            }
            else {
                mgif.drawImage (vr.getImage(state, oraclin), ix, iy, iw, ih, this);
            }
        }
    }
    /**
     * Labels every valid bar whose status is marked labeled. The value axis is chosen as for the
     * bars, except that the forked axes are also turned off in percentage mode. The result is
     * always true.
     */
    boolean paintPreview(MetaGraphicsIF decoration, int width, int height) {
        boolean stacked = this.getOption(oiStacked);
        boolean horizontal = this.getOption(oiHorizontal);
        boolean t2 = this.getOption(42) && (stacked == false) && (this.getOption(oiPercentage) == false);
        Axis ra;
        
        if (this.barOrigins != null) {
            for (int i = 0; i < this.selectedCount; i++) {
                if (t2 && 
                        this.getVariableAttributes(this.varIndices[i]).getOption(0)) {
                    if (horizontal) {
                        ra = this.getAxis(3);
                    }
                    else {
                        ra = this.getAxis(2);
                    }
                }
                else {
                    if (horizontal) {
                        ra = this.getAxis(1);
                    }
                    else {
                        ra = this.getAxis(0);
                    }
                }

                for (int j = 0; j < this.numObservations; j++) {
                    if (this.barOrigins[i][j].valid && this.barOrigins[i][j].status.labeled) {
                        this.drawPointLabel(decoration, ra, width, height, i, j, stacked, horizontal, t2);
                    }
                }
            }
        }
        return true;
    }
    /**
     * l holds data-set indices, as the chart objects carry them; their positions in the selected
     * lists index varIndices and the rows of barOrigins, and a column. Nothing is drawn for indices
     * not selected. Here t2 is the horizontal flag and h3 the split-axes flag.
     */
    void drawLabelAt(MetaGraphicsIF decoration, int width, int height, Object l) 
    {        
        boolean stacked = this.getOption(oiStacked);
        boolean t2 = this.getOption(oiHorizontal);
        boolean h3 = this.getOption(42) && (!stacked) && (!this.getOption(oiPercentage));
        Axis     ra;
        
        // Linear searches turn data-set indices into positions: with varIndices {4, 7, 9} and l[0]
        // equal to 7, yGrape ends at 1.
        int yGrape = 0;
        int xItr   = 0;
        while ((yGrape < this.selectedCount) && (this.varIndices[yGrape] != ((int[]) l)[0])) yGrape++;
        while ((xItr < this.numObservations) && (this.observationIndices[xItr] != ((int[]) l)[1])) xItr++;
        if ((yGrape == this.selectedCount) || (xItr == this.numObservations)) return;

        if (h3 && this.getVariableAttributes(this.varIndices[yGrape]).getOption(0)) {
            if (t2) {
                ra = this.getAxis(3);
            }
            else {
                ra = this.getAxis(2);
            }
        }
        else {
            if (t2) {
                ra = this.getAxis(1);
            }
            else {
                ra = this.getAxis(0);
            }
        }

        this.drawPointLabel(decoration, ra, width, height, yGrape, xItr, stacked, t2, h3);
    }
    /**
     * The label text comes from the value read through ra. It is drawn when that value is defined
     * and, in stacked mode, nonzero; option 24 forces it for every bar. Its anchor follows
     * pointLabelLocation, then the stored offsets apply.
     */
    private void drawPointLabel(MetaGraphicsIF decoration, Axis ra, int width, int height, int i, int j, boolean stacked, boolean horizontal, boolean splitAxes) {
        double value = ra.getData(this.varIndices[i], this.observationIndices[j]);

        if (((Double.isNaN(value) == false) && ((this.getOption(oiStacked) == false) || (value != 0))) || this.getOption(24)) {
            String l = ra.getPointLabel (value, Double.NaN);
            int px;
            int py;
            int cornerIndex;

            switch (pointLabelLocation) {
            // Automatic placement: stacked bars get a centred label. When not horizontal, a
            // positive label sits past the right end plus the 3D depth, and a negative one at the
            // left edge. When horizontal, a positive label sits above the top less the depth, and
            // a negative one below the bottom.
            case 0:
                if (stacked) {
                    cornerIndex = 15;
                    px = this.barOrigins[i][j].screenX + (this.barSizes[i][j].screenX / 2);
                    py = this.barOrigins[i][j].screenY + (this.barSizes[i][j].screenY / 2);
                } else if (horizontal == false) {
                    if (value >= 0) {
                        cornerIndex = 14;
                        px = this.barOrigins[i][j].screenX + this.barSizes[i][j].screenX + this.threeDimDepthPixels;
                        py = this.barOrigins[i][j].screenY + (this.barSizes[i][j].screenY / 2);
                    } else {
                        cornerIndex = 13;
                        px = this.barOrigins[i][j].screenX;
                        py = this.barOrigins[i][j].screenY + (this.barSizes[i][j].screenY / 2);
                    }
                } else if (value >= 0) {
                    cornerIndex = 11;
                    px = this.barOrigins[i][j].screenX + (this.barSizes[i][j].screenX / 2);
                    py = this.barOrigins[i][j].screenY - this.threeDimDepthPixels;
                } else {
                    cornerIndex = 11;
                    px = this.barOrigins[i][j].screenX + (this.barSizes[i][j].screenX / 2);
                    // For example, a bottom edge at 200 + 30 with depth 6 and font 3 metrics of 10
                    // and 3 puts the baseline at 249.
                    py = this.barOrigins[i][j].screenY + this.barSizes[i][j].screenY + this.threeDimDepthPixels
                        + this.getFontAscent(3) + this.getFontDescent(3);
                }
                break;
            case 5:
                cornerIndex = 5;
                px = this.barOrigins[i][j].screenX + this.barSizes[i][j].screenX;
                py = this.barOrigins[i][j].screenY;
                break;
            case 6:
                cornerIndex = 6;
                px = this.barOrigins[i][j].screenX;
                py = this.barOrigins[i][j].screenY;
                break;
            case 7:
                cornerIndex = 7;
                px = this.barOrigins[i][j].screenX + (this.barSizes[i][j].screenX / 2);
                py = this.barOrigins[i][j].screenY;
                break;
            case 9:
                cornerIndex = 9;
                px = this.barOrigins[i][j].screenX + this.barSizes[i][j].screenX;
                py = this.barOrigins[i][j].screenY + this.barSizes[i][j].screenY;
                break;
            case 10:
                cornerIndex = 10;
                px = this.barOrigins[i][j].screenX;
                py = this.barOrigins[i][j].screenY + this.barSizes[i][j].screenY;
                break;
            case 11:
                cornerIndex = 11;
                px = this.barOrigins[i][j].screenX + (this.barSizes[i][j].screenX / 2);
                py = this.barOrigins[i][j].screenY + this.barSizes[i][j].screenY;
                break;
            case 13:
                cornerIndex = 13;
                px = this.barOrigins[i][j].screenX + this.barSizes[i][j].screenX;
                py = this.barOrigins[i][j].screenY + (this.barSizes[i][j].screenY / 2);
                break;
            case 14:
                cornerIndex = 14;
                px = this.barOrigins[i][j].screenX;
                py = this.barOrigins[i][j].screenY + (this.barSizes[i][j].screenY / 2);
                break;
            default:
                cornerIndex = 15;
                px = this.barOrigins[i][j].screenX + (this.barSizes[i][j].screenX / 2);
                py = this.barOrigins[i][j].screenY + (this.barSizes[i][j].screenY / 2);
                break;
            }

            px += this.pointLabelOffsetX;
            py -= this.pointLabelOffsetY;

            Status os = this.barOrigins[i][j].status;
            Color  c;

            // With option 6 on and a status present, the status's label colour is used; otherwise
            // the viewer's colour 7.
            if (this.getOption(6) && (os != null)) {
                c = os.labelColor;
            }
            else {
                c = this.getColor(7);
            }

            // Font index 3 is the one whose metrics set the offset for negative horizontal labels
            // above.
            this.drawLabel(decoration, px, py, 0, 0, cornerIndex, 14, l, 3, this.getImageBox(6), this.getImageBox(6).getOption(0), c, width, height, 0, -1);
        }
    }
    /**
     * Passes the curves from the last layout, which are null when option 34 was off.
     */
    boolean paintSmooths(MetaGraphicsIF mgif, int w, int h) {
        return this.paintSmoothCurves(mgif, this.selectedCount, this.varIndices, this.smoothCurves, w, h);
    }
    /**
     * Returns a pair of zeros when there are no curves; otherwise it measures the smooth label
     * text with parameter 3 of image box 8.
     */
    private int[] computeSmoothCurveBounds () {
        int[] res = new int[2];

        if (this.smoothCurves == null) {
            return res;
        }

        return measureText(getSmoothLabel(this.smoothCurves.size(), this.smoothCurves), 5, this.getImageBox(8).getParameter(3), 0, -1);
    }
    /**
     * Every axis uses legend mode 1 here, whatever the index.
     */
    int getLegendDrawMode (int axisIndex) {
        return 1;
    }
    /**
     * Is holds {variable index, observation index} in data-set terms. The first valid matching bar
     * gives its centre, its half sizes plus 2, and an anchor code. Null comes back for arrays
     * shorter than 2, for missing geometry, or when no valid bar matches. Example: a bar at
     * (100,50) sized 40×20 gives centre (120,60) and margins 22 and 12.
     */
    AnnotationPosition getAnnotationPosition(int[] Is) {
        if (Is.length < 2) {
            return null;
        }

        if ((this.barOrigins == null) || (this.barOrigins[0] == null)) {
            return null;
        }

        int rx = 0;
        int ry = 0;
        int hf = 0;
        int vf = 0;
        int anchor = -1;
        double value;

        for (int i = 0; i < this.getNumObservations(); i++) {
            if (this.observationIndices[i] == Is[1]) {
                for (int j = 0; j < this.selectedCount; j++) {
                    if ((this.varIndices[j] == Is[0]) && this.barOrigins[j][i].valid) {
                        rx = this.barOrigins[j][i].screenX + (this.barSizes[j][i].screenX / 2);
                        ry = this.barOrigins[j][i].screenY + (this.barSizes[j][i].screenY / 2);
                        hf = this.barSizes[j][i].screenX / 2;
                        vf = this.barSizes[j][i].screenY / 2;

                        // Unlike the bar layout, this axis choice does not check the stacked
                        // option before using the forked axes.
                        if (this.getOption(42) && this.getVariableAttributes(this.varIndices[j]).getOption(0)) {
                            if (this.getOption(oiHorizontal)) {
                                value = this.getAxis(3).getData(Is[0], Is[1]);
                            }
                            else {
                                value = this.getAxis(2).getData(Is[0], Is[1]);
                            }
                        }
                        else {
                            if (this.getOption(oiHorizontal)) {
                                value = this.getAxis(1).getData(Is[0], Is[1]);
                            }
                            else {
                                value = this.getAxis(0).getData(Is[0], Is[1]);
                            }
                        }

                        // Zero counts as not positive here, so a zero value gets the negative
                        // anchor.
                        if (this.getOption(oiHorizontal)) {
                            if (this.getOption(oiStacked)) {
                                anchor = 14;
                            }
                            else {
                                if (value > 0) {
                                    anchor = 11;
                                }
                                else {
                                    anchor = 7;
                                }
                            }
                        }
                        else {
                            if (this.getOption(oiStacked)) {
                                anchor = 11;
                            }
                            else {
                                if (value > 0) {
                                    anchor = 14;
                                } else {
                                    anchor = 13;
                                }
                            }
                        }

                        return new AnnotationPosition(rx, ry, 2 + hf, 2 + vf, anchor);
                    }
                }
            }
        }

        return null;
    }
    /**
     * Collects hit regions, each valid bar grown by one pixel at its top-left: a bar at (100,50)
     * sized 40×20 gives (99,49,41,21). Each region carries {variable index, observation index} in
     * data-set terms. The list is empty when bars are off or no geometry exists.
     */
    Vector getChartObjects() {
        Vector res = new Vector();

        if (this.getOption(oiDrawBars) == false) {
            return res;
        }

        TwoDimPoint[][] myPoints = this.barOrigins;
        TwoDimPoint[][] myBars = this.barSizes;

        if (myPoints == null) {
            return res;
        }

        for (int i = 0; i < myPoints.length; i++) {
            // Every row uses the first row's length, which holds because refreshVariables
            // allocates all rows with numObservations columns.
            for (int j = 0; j < myPoints[0].length; j++) {
                if (myPoints[i][j].valid) {
                   ChartBounds qt = new ChartBounds
                        (myPoints[i][j].screenX - 1, myPoints[i][j].screenY - 1, myBars[i][j].screenX + 1, myBars[i][j].screenY + 1);
                   int[] qt2 = new int[2];
                   qt2[0] = this.varIndices[i];
                   qt2[1] = this.observationIndices[j];
                   res.addElement(new ChartObject(qt, qt2));
                }
            }
        }

        return res;
    }
    /**
     * Turns positions in the selected lists into data-set indices, producing the int[] that
     * applyPointEdit and drawLabelAt read.
     */
    protected Object selectPoint (int i, int j) {
        int[] res = new int[2];
        
        res[0] = this.varIndices[i];
        res[1] = this.observationIndices[j];
        
        return res;
    }

    /**
     * Fixed name string, returned whatever the viewer's state.
     */
    String getViewerName() {
        return "TwoDimBarChartViewer";
    }
}
