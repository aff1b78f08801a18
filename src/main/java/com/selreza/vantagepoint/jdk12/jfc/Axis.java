/*
 * Holds the settings and range state of one chart axis and hands drawing and pixel mapping to an
 * AxisRenderer. A viewer calls setup to bind itself, the placement and the renderer, then setRange
 * to store the displayed bounds and adjustRange to narrow them by requested bounds, the zoom
 * window and log rounding. prepareTicks then refills the shared major and minor tick vectors
 * through the subclass's calcMajorTicks, and the paint methods pass those same vectors to the
 * renderer. Colors, fonts, boolean options and integer parameters sit in arrays indexed by the
 * public constants and are bounds-checked on access. Most setters return the old value and ask a
 * non-null viewer to update when the value changes.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper;
import com.selreza.metagraphics.jdk12.Font;
import com.selreza.metagraphics.jdk12.FontMetricsIF;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses supply data lookup, min/max calculation, origin handling, major tick calculation,
 * tick label size and point labels; everything else here is shared.
 */
public abstract class Axis  implements Serializable
{
     /**
      * When null, formatTickValue falls back to DoubleStringFormatterDefault's static formatter.
      */
     DoubleStringFormatter tickValueFormatter = null;
  
    /*!
     *    This enumeration describes the kinds of colors that axes can utilize.
     */
    public static final int acoiAxisColor = 0;
    public static final int acoiTickColor=1;
    public static final int acoiMinorTickColor=2;
    public static final int acoiAxisLabelColor=3;
    public static final int acoiTickLabelColor=4;
    public static final int acoiGridColor=5;
    public static final int acoiMinorGridColor=6;
    /**
     * acoiThresholdColor indexes the eighth color, red, the only entry with no trailing label.
     */
    public static final int acoiThresholdColor=7;

    /**
     * getColorCount returns this value for the range checks in setColor and getColor, so it must
     * match the eight entries of colors.
     */
    static final int colorCount = 8;

     /**
      * Indexed by the acoi constants; being an instance initializer, each axis gets its own array,
      * so recoloring one axis leaves the others alone.
      */
     Color[] colors =
        {Color.green,  // acoiAxisColor
         Color.green,  // acoiTickColor
         Color.green,  // acoiMinorTickColor
         Color.black,  // acoiAxisLabelColor
         Color.black,  // acoiTickLabelColor
         Color.gray,  // acoiGridColor
         Color.lightGray,  // acoiMinorGridColor
         Color.red,
       };

   
    /*!
     *    This enumeration describes the kinds of fonts that may
     *    be specified for axes.
     */
    public static final int afiAxisLabelFont=0;
    public static final int afiTickLabelFont=1;

     static final int fontCount = 2;

     /**
      * Both fonts start with entry 2 of VisualViewer.defaultFontNames; getFont passes the family,
      * style and size together to GraphicsUtils.getCachedFont.
      */
     String[/* afiAxisLabelFont .. afiTickLabelFont */] fontFamilies =
        {VisualViewer.defaultFontNames[2],  // afiAxisLabelFont
         VisualViewer.defaultFontNames[2]   // afiTickLabelFont
        };

     int/* afiAxisLabelFont .. afiTickLabelFont */[] fontStyles = 
        {0, 0};

     /**
      * The axis label starts at size 12 and the tick labels at 10.
      */
     int/* afiAxisLabelFont .. afiTickLabelFont */[] fontSizes =
        {12, 10};
    
     static int/* afiAxisLabelFont .. afiTickLabelFont */[] fontFamilyIndices =
        {3, 4};

    /*!
     *    This enumeration describes the options available to axes.
     */
    public static final int aoiCalcTicks=0;
    public static final int aoiDrawTickLabels=1;
    public static final int aoiDrawMinorTicks=2;
    public static final int aoiDrawAxis=3;
    public static final int aoiDrawAxisLabel=4;
    public static final int aoiDrawGrid=5;
    public static final int aoiDrawMinorGrid=6;
    public static final int aoiThickAxis=7;
    public static final int aoiIncludeOrigin=8;
    public static final int aoiIntersectMin=9;
    public static final int aoiForceTickLabels=10;
    public static final int aoiSciTickLabelFormat=11;
    public static final int aoiZeroPadTickLabel=12;
    public static final int aoiTickLabelComma=13;
    public static final int aoiLogarithmicScale=14;
    public static final int aoiIntegerTickValues=15;
    public static final int aoiCenterLabel=16;
    public static final int aoiPrependUnits=17;
    public static final int aoiAddUnitsToPointLabels=18;
    public static final int aoiAllowZoom=19;
    public static final int aoiExpandDisplayRange = 20;
    public static final int aoiDrawTicks=21;
    public static final int aoiForceBlankAxis = 22;
    public static final int aoiRotateAxisLabel180 = 23;
    public static final int aoiPaintGridEdges = 24;
    public static final int aoiAutoCalcTickLabelPrec = 25;

     /**
      * Used for the range checks in setOption and getOption, so it must equal the 26 entries of
      * options.
      */
     static final int optionCount=26;

    
     /**
      * The reference is final but the entries change through setOption; each slot is indexed by an
      * aoi constant.
      */
     final boolean[/* aoiCalcTicks..aoiAutoCalcTickLabelPrec */] options =
        {true, // aoiCalcTicks
         true, // aoiDrawTickLabels
         false, // aoiDrawMinorTicks
         true, // aoiDrawAxis
         true, // aoiDrawAxisLabel
         false, // aoiDrawGrid
         false, // aoiDrawMinorGrid
         false, // aoiThickAxis
         false, // aoiIncludeOrigin
         false, // aoiIntersectMin
         false, // aoiForceTickLabels
         false, // aoiSciTickLabelFormat
         false, // aoiZeroPadTickLabel
         false, // aoiTickLabelComma
         false, // aoiLogarithmicScale
         false, // aoiIntegerTickValues,
         true, // aoiCenterLabel
         false, // aoiPrependUnits
         true, // aoiAddUnitsToPointLabels
         true, // aoiAllowZoom
         true, // aoiExpandDisplayRange
         true, // aoiDrawTicks
         true, // aoiForceBlankAxis
         false, // aoiRotateAxisLabel180
         true, // aoiPaintGridEdges
         true, // aoiAutoCalcTickLabelPrec
       };


    /*!
     *    This enumeration describes the parameters available to an axis.
     */
    public static final int apiTickWidth=0;
    public static final int apiInnerTickSize=1;
    public static final int apiOuterTickSize=2;
    public static final int apiMinorInnerTickSize=3;
    public static final int apiMinorOuterTickSize=4;
    public static final int apiSize=5;
    public static final int apiTickLabelPrec=6;
    public static final int apiStaggerPadding = 7;
    public static final int apiTickLabelRotation = 8;
    public static final int apiExternalPadding = 9;
    public static final int apiMaxZoomIn = 10;

     static final int parameterCount=11;

    
     /**
      * apiMaxZoomIn caps zoom in adjustRange: the displayed window can never be narrower than the
      * data span divided by this value, 5000 by default.
      */
     final int[/* apiTickWidth..apiMaxZoomIn */] parameters =
        {50, // apiTickWidth
         4, // apiInnerTickSize
         4, // apiOuterTickSize
         2, // apiMinorInnerTickSize
         2, // apiMinorOuterTickSize
         1, // apiSize
         3, // apiTickLabelPrec
         0, 
         0,
         6, //apiExternalPadding
         5000 // apiMaxZoomIn
       };

     
    /* This enumeration lists the types of image box objects available
       to axes.
    */
    public static final int aibiTickLabelBox = 0;
    public static final int aibiAxisLabelBox = 1;

    
     static final int imageBoxCount = 2;
     /**
      * Slots stay null until createImageBoxes runs from setup.
      */
     ImageBox[/* aibiTickLabelBox..aibiAxisLabelBox */] imageBoxes = new ImageBox[Axis.imageBoxCount];

    
    /*!
     *    This enumeration lists the types of thresholds.
     */
    public static final int thiMin=0;
    public static final int thiMax=1;

    
     static final int thresholdCount=2;
     static final int reservedCount=5;
    
     /**
      * Indexed by thiMin and thiMax; NaN marks a threshold that was never set.
      */
     double[] thresholds = {Double.NaN, Double.NaN};

    
     String        label = null;
  
     String units = null;
   
     /**
      * NaN means no bound was requested; adjustRange substitutes a non-NaN value for the computed
      * bound.
      */
     double requestedMin = Double.NaN;
     double requestedMax = Double.NaN;
    
     /**
      * Written by setRange, then narrowed in place by adjustRange; getMin and getMax report these,
      * not the requested bounds.
      */
     double displayedMin = Double.NaN;
     double displayedMax = Double.NaN;
    
     double scratchMin = Double.NaN;
 
     /**
      * Set by adjustRange to the range after requested bounds but before zoom; it is the clamp for
      * the zoomed window and the base for the percent getters.
      */
     double dataMin = Double.NaN;
     double dataMax = Double.NaN;
     /**
      * The defaults, a start of 0 percent and a range of 100 percent, show the whole data range.
      */
     double displayedRangeStart = 0.0;
     boolean displayedRangeStartAsPercent = true;
     double displayedRange = 100.0;
     boolean displayedRangeAsPercent = true;
     double displayedInc = Double.NaN;
     double inc = Double.NaN;

     int        axisPlacement;
     int        axisOrientation;
     
    
     /**
      * Set only by setRange and by setOption when the log scale option changes; rangeStrict gates
      * tick building in prepareTicks.
      */
     boolean        rangeValid;
     boolean        rangeStrict;
     int        axisSide;
     DataSet itsDataSet;
     GraphViewer itsViewer;
     AxisRenderer renderer;

    
    /**
     * Transient, so it is not serialized; it stays null until prepareTicks first runs with a
     * strict range.
     */
    protected transient Vector itsTickPoints = null;

    
     transient Vector minorTickPoints = null;

     int tickLabelOrientation  = 0;
     int maxTickCount = 15;
    
    private final int unusedFlagA = 0;
    private final int unusedFlagB =1;

    /**
     * Transient, so it is null after deserialization; getStringWidth recreates it on demand.
     */
    private transient Hashtable widthCache = new Hashtable(200);
    

    abstract double getData(int direction , int point );
    protected abstract double getData(int point[] );
    public abstract Object getTickLabel (double value );


    
    Axis ()
    {
        ;
    }


    /**
     * View must also be a VisualViewer, since createImageBoxes takes that type; the image boxes
     * are rebuilt on every call.
     */
    void setup (GraphViewer view, int placement, int orientation, int side, AxisRenderer renderer)
    {
        itsViewer = view;
        axisPlacement = placement;
        axisOrientation = orientation;
        axisSide = side;

        setRenderer ( renderer );
        createImageBoxes (view);
    }


    /**
     * Both boxes get the same gray color and the same setParameter call.
     */
    void createImageBoxes (VisualViewer view)
    {
        imageBoxes[aibiTickLabelBox] = new ImageBox (view, new Color (150,150,150));
        getImageBox (aibiTickLabelBox).setParameter (3, 3);

        imageBoxes[aibiAxisLabelBox] = new ImageBox (view, new Color (150,150,150));
        getImageBox (aibiAxisLabelBox).setParameter (3, 3);
    }


    /**
     * Changes only the three layout fields; the renderer and image boxes are not rebuilt.
     */
    void setPlacement (int placement, int orientation, int side )
    {
        axisPlacement = placement;
        axisOrientation = orientation;
        axisSide = side;
    }


    void setDataSet (DataSet dataSet )
    {
        itsDataSet = dataSet;
    }
  
    DataSet getDataSet ()
    {
        return itsDataSet;
    }

    protected void setRenderer(AxisRenderer renderer)
    {
        this.renderer = renderer;
    }
    
    AxisRenderer getRenderer()
    {
        return renderer;
    } 
    
    int getPlacement ()
    {
        return axisPlacement;
    }


    int getOrientation ()
    {
        return axisOrientation;
    }


    int getSide ()
    {
        return axisSide;
    }


    boolean isRangeValid ()
    {
        return rangeValid;
    }


    boolean isRangeStrict ()
    {
        return rangeStrict;
    }


    /**
     * True while neither bound was requested through setMin or setMax.
     */
    boolean isAutoRange ()
    {
        return Double.isNaN(requestedMin) && Double.isNaN(requestedMax);
    }


    /**
     * Asks the 2D viewer whether the axis at this placement is in use.
     */
    boolean isEnabled ()
    {
        // Throws ClassCastException when the viewer is not a TwoDimGraphViewer.
        return ((TwoDimGraphViewer) itsViewer).isAxisEnabled(axisPlacement);
    }


    boolean isDrawn ()
    {
        // An axis with aoiDrawAxis on but no valid range from setRange is not drawn and offers no
        // hit targets to findTickPoint.
        return getOption(aoiDrawAxis) && isRangeValid();
    }


    /**
     * Ticks are built only by prepareTicks for a strict range.
     */
    boolean hasTicks ()
    {
        return itsTickPoints != null && !itsTickPoints.isEmpty();
    }


    GraphViewer getViewer ()
    {
        return itsViewer;
    }


    /**
     * Does nothing here; subclasses may override it.
     */
    protected void calculate ( DataIterator iter )
    {
        ;
    }


    protected abstract double[] calcMinMax ( DataIterator iter );
  

    protected abstract boolean includeOrigin ();
    
    /**
     * Placements 0 and 1 are always valid and strict only when min < max; other placements are
     * valid and strict together whenever min <= max. So setRange(5,5) gives valid but not strict
     * at placement 0, which means no ticks, while at placement 2 it gives both. NaN bounds fail
     * every comparison, so they give valid but not strict at 0 and 1, and neither flag elsewhere.
     */
    void setRange (double min, double max)
    {
        displayedMin = min;
        displayedMax = max;

        if((axisPlacement==0) || (axisPlacement==1)) {
            rangeValid = true;
            if(displayedMin<displayedMax) {
                rangeStrict = true;
            } else {
                rangeStrict = false;
            }
        } else {
            if(displayedMin<=displayedMax) {
                rangeValid = true;
                rangeStrict = true;
            } else {
                rangeValid = false;
                rangeStrict = false;
            }
        }
    }

 
    /**
     * Returns true when a requested bound was applied or zoom ran with a start or range that is
     * not NaN. The whole body is skipped when displayedMin > displayedMax or either bound is NaN.
     * The return value of includeOrigin is not used here.
     */
    boolean adjustRange()
    {
        boolean changedRangeInfo = false;
        includeOrigin();
        // Works on locals so that the displayed fields change only when written back around
        // furthurRestrictAxis and at the end.
        double localDisplayedMin = displayedMin;
        double localDisplayedMax = displayedMax;
        if(displayedMin<=displayedMax) {
            if(!Double.isNaN(requestedMin)) {
                localDisplayedMin = getRequestedMin();
                changedRangeInfo = true;
            }
            if(!Double.isNaN(requestedMax)) {
                localDisplayedMax = getRequestedMax();
                changedRangeInfo = true;
            }
            // Records the range after requested bounds but before zoom; the clamps further down
            // and the percent getters measure against it.
            dataMin = localDisplayedMin;
            dataMax = localDisplayedMax;

            if (getOption(aoiAllowZoom)) {
				double displayedUnitStart = Double.NaN;
				double displayedUnitRange = Double.NaN;
				double displayedUnitSize  = Double.NaN;
				
				double dataRangeAbs = Math.abs(dataMax - dataMin);

				// In percent mode one unit is 1% of the data span; in absolute mode one unit is
				// one data unit.
				if (!Double.isNaN(displayedRangeStart)) {
					if(displayedRangeStartAsPercent) {
						displayedUnitStart = dataRangeAbs / 100.0f;
					} else {
						displayedUnitStart = 1.0f;
					}

					changedRangeInfo = true;
				}

				if (!Double.isNaN(displayedRange)) {
					if(displayedRangeAsPercent) {
						displayedUnitRange = dataRangeAbs / 100.0f;
					} else {
						displayedUnitRange = 1.0f;
					}

					// Set our MIN
					double minDisplayUnits = dataRangeAbs/(double)getParameter(apiMaxZoomIn);
					// Enforces the zoom floor and writes it back to displayedRange, so the clamp
					// persists. Example: data 0..1000 with apiMaxZoomIn 5000 gives a floor of 0.2;
					// a requested range of 0.01 percent is 0.01*10 = 0.1, below the floor, so
					// displayedRange becomes 0.2/10 = 0.02 percent.
					if((displayedRange*displayedUnitRange)<minDisplayUnits) {
						// ZOOM TO MAX
						displayedRange = minDisplayUnits  / displayedUnitRange;
					}

					changedRangeInfo = true;
				}

				// A percent start is an offset from the data minimum, while an absolute start
				// replaces it. Example: data 0..1000 with a start of 25% and a range of 50% gives
				// min 0+25*10 = 250 and max 250+50*10 = 750.
				if (!Double.isNaN(displayedRangeStart))	{
					if(displayedRangeStartAsPercent) {
						localDisplayedMin += (displayedRangeStart * displayedUnitStart);
					} else {
						localDisplayedMin = displayedRangeStart * displayedUnitStart;
					}
				}

				if (!Double.isNaN(displayedRange)) {
					localDisplayedMax = localDisplayedMin + (displayedRange * displayedUnitRange);
				}
            }
           

            // Paranoia!
            if(localDisplayedMin>localDisplayedMax) {
                // An inverted window collapses to its upper bound.
                localDisplayedMin = localDisplayedMax;
            }

            // Keeps the window inside the data bounds. Example: data 0..1000 with a start of 80%
            // and a range of 50% gives max 1300, which is clamped to 1000.
            if(localDisplayedMin<dataMin) {
                localDisplayedMin = dataMin;
            }

            if(localDisplayedMax>dataMax) {
                localDisplayedMax = dataMax;
            }

            // Furthur restrict the axes (like cartesian, polar, etc.)
            displayedMin = localDisplayedMin;
            displayedMax = localDisplayedMax;
            // The hook reads and writes the displayed fields, so the locals are stored before the
            // call and reloaded after it.
            furthurRestrictAxis();
            localDisplayedMin = displayedMin;
            localDisplayedMax = displayedMax;

            if(getOption(aoiLogarithmicScale)) {
                // On a log scale, the origin option pulls a positive min down to 0 before
                // rounding.
                if (localDisplayedMin>0 && getOption(aoiIncludeOrigin)) {
                    localDisplayedMin = 0;
                }
                
                // int conversion
                localDisplayedMin = (int)localDisplayedMin ;

                // Move in the proper direction
                if(localDisplayedMin<0)
                    localDisplayedMin-=1;
                // Rounds the bounds outward to whole numbers. A min of 2.7 becomes 2 and -1.5
                // becomes -2; a max of 3.2 becomes 4. A max that is already whole and
                // non-negative, such as 3.0, is still raised to 4.
                localDisplayedMax = (int)localDisplayedMax;
                if(localDisplayedMax>=0)
                    localDisplayedMax+=1;
                
            }

            displayedMin = localDisplayedMin;
            displayedMax = localDisplayedMax;
        }
        return changedRangeInfo;
    }


    protected void furthurRestrictAxis ()
    {
        ;// Nothing.
    }


    /**
     * Ticks are rebuilt only for a strict range with tick calculation or tick labels enabled;
     * otherwise the vectors keep their previous contents or stay null. The vectors are cleared and
     * reused rather than replaced. The method returns true in every case.
     */
    boolean prepareTicks (int avgTickSpacing, int bottomAxisOffset, int topAxisOffset )
    {
        boolean rc = rangeStrict && (getOption(aoiCalcTicks) || getOption(aoiDrawTickLabels));
		
		if ( rc ) {    
			if (itsTickPoints == null) {
				itsTickPoints = new Vector ();
				
			} else {
				itsTickPoints.removeAllElements(); //reuse vector
			}
			
			if (minorTickPoints == null) {
				minorTickPoints = new Vector();
				
			} else {
				minorTickPoints.removeAllElements(); // reuse vector
			}

			
			calcMajorTicks ( avgTickSpacing, bottomAxisOffset, topAxisOffset );
		}
        return true;
    }


    /**
     * Picks an increment from {1, 2, 5, 10, 20, 25, 50} times a power of ten whose whole tick
     * count, floor(range/inc), is nearest avgTickSpacing. It climbs one power of ten per pass
     * while a pass still improves the best gap. Example: range 100 with spacing 10 starts at power
     * -1, where 5 gives 20 ticks (gap 10); at power 0, 10 gives 10 ticks (gap 0); power 1 finds
     * nothing better, so the result is 10. A zero or NaN range returns 0.
     */
    protected double calcTickInc (double rangeStart, double rangeEnd, int avgTickSpacing )
    {
        double inc;
        double[] incs = {1.0, 2.0, 5.0, 10.0, 20.0, 25.0, 50.0};
        // Approximates ln 10, so dividing Math.log by it yields a base-10 logarithm.
        double logTen = 2.3025851;
        double rangeSize;
        double bestIncDif;
        double logRem;
        boolean improved;
        double testInc;
        double scale;
        double numTicks;
        double precision;
        int step;

        inc = 0.0;
        
        rangeSize = Math.abs(rangeEnd-rangeStart);
        numTicks = rangeSize / (double) avgTickSpacing;
        if(rangeSize>0) 
		{
            // Starts two powers of ten below the magnitude of range/avgTickSpacing so that smaller
            // increments are tried first.
            precision = Math.floor(Math.log(numTicks)/logTen) - 2.0;
            bestIncDif = Double.MAX_VALUE;
            improved = true;
            step = 0;

            // Try ever larger powers of ten as long as a closer increment turns up
            while(improved) 
			{
                improved = false;
                scale    = Math.pow(10,precision + step);

                for(int i=0 ; i<incs.length; i++) 
				{
                    testInc = incs[i] * scale;

					if (testInc > 0.0 )
					{
						// The distance between the tick count this increment yields and the target
						// avgTickSpacing; a tie keeps the earlier, smaller increment.
						logRem   = Math.abs ( (double)avgTickSpacing - Math.floor(rangeSize / testInc) );
						if( logRem < bestIncDif ) 
						{
							bestIncDif = logRem;
							inc        = testInc;
							improved   = true;
						}
					}
                }
                step++;
            }

        }

        return inc;
    }


    protected abstract void calcMajorTicks (int avgTickSpacing, int bottomAxisOffset, int topAxisOffset );


    /**
     * Linear scale: walks offsets from 0 to rangeSize by an increment from calcTickInc and keeps
     * points strictly inside the displayed range and above rangeStart. Log scale: steps v = 1..9
     * to rangeStart + log10(v), which are the minor ticks of one decade; for example, with
     * rangeStart 2 the ticks run from 2.301 to 2.954, and v = 1 lands on rangeStart and is
     * excluded. minorTickPoints must already exist, as prepareTicks ensures.
     */
    void calcMinorTicks (int avgTickSpacing, double rangeStart, double rangeSize, int bottomAxisOffset, int topAxisOffset )
    {
        double inc;
        double rangeEnd;
        double value;
        TwoDimTickPoint tP;
		boolean logScale;
        double localVal;

		logScale = getOption ( aoiLogarithmicScale );
        rangeEnd = rangeStart + rangeSize;
       
        if(logScale) {
            inc = 1;
            rangeSize = 10;
        } else {
            inc = calcTickInc (0.0, rangeSize, avgTickSpacing );
        }

        if(logScale) {
            value = 1;
        } else {
            value = 0;
        }

        for(; value<rangeSize; value+=inc) {
			if(logScale) {
				localVal = rangeStart + (Math.log(value)/2.3025851);
			} 
   			else {
				localVal = rangeStart + (double)value;
			}

            if(localVal>rangeStart &&
                    localVal<displayedMax &&
                    localVal>displayedMin) {

                tP = getRenderer().calcMinorTickPoint(localVal, localVal, bottomAxisOffset, topAxisOffset );
                minorTickPoints.addElement(tP);
            }
        }
    }


    /**
     * Only aibiTickLabelBox and aibiAxisLabelBox are accepted; the result is null before
     * createImageBoxes has run.
     */
    public ImageBox getImageBox (int aibi )
    {
        if ( ( aibi<0 ) || ( aibi>=Axis.imageBoxCount ) ) 
		{
            throw new IllegalArgumentException("aibi is out of range");
        }
        return imageBoxes[aibi];
    }


    abstract int[] tickLabelSize();


    /**
     * Returns two depth sums, and orientation 0 swaps which renderer and label entries feed them.
     * Example: renderer indices {3,7}, tick label size {40,12} and default options give [0,
     * 3+4+40] = [0,47] for orientation 1, and [0, 7+4+12] = [0,23] for orientation 0. The outer
     * tick size is counted whenever aoiCalcTicks is on, even if ticks are not drawn.
     */
    protected int[] getDepth()
    {
        int[] toRtn = new int[2];

        toRtn[0] = 0;
        toRtn[1] = 0;

        int tickIndex = 0;
        int labelIndex = 1;
        int [] rendererAxisTickSize = getRenderer().getTickIndices () ;

        if(axisOrientation==0) {
            tickIndex = 1;
            labelIndex = 0;
        }

        // Add in the axis size
        if(getOption(aoiCenterLabel)) {
            toRtn[1] += rendererAxisTickSize[tickIndex];
        } else {
            toRtn[0] += rendererAxisTickSize[labelIndex];
        }

        if(getOption(aoiCalcTicks)) {
            toRtn[1] += getParameter(apiOuterTickSize);
        }

        if(getOption(aoiDrawTickLabels)) {
            int[] tickSize = tickLabelSize();
            toRtn[1] += tickSize[tickIndex];
        }

        // and add the stagger if necessary
        //
        if(getParameter(apiStaggerPadding)>0) {
            toRtn[1] += getParameter(apiStaggerPadding);
        }

        return toRtn;
    }


    protected abstract String getPointLabel(double x, double y );
  
    /**
     * The major grid needs both aoiCalcTicks and aoiDrawGrid, while the minor grid needs only
     * aoiDrawMinorGrid; the edges are painted only with the major grid. Returns true in every
     * case.
     */
    protected boolean paintGrid(MetaGraphicsIF mg)
    {
        if(getOption(aoiCalcTicks) && getOption(aoiDrawGrid))
        {
            mg.setColor(getColor(acoiGridColor));
            renderer.paintGridLines(mg, itsTickPoints);

            if ( getOption ( aoiPaintGridEdges ) ) {
                renderer.paintGridEdges (mg );
            }
        }
        if(getOption(aoiDrawMinorGrid))
        {
            mg.setColor(getColor(acoiMinorGridColor));
            renderer.paintGridLines(mg, minorTickPoints);
        }
        return true;
    }
    
    protected boolean paintAxis( MetaGraphicsIF mg, int bottomAxisOffset, int topAxisOffset )
    {
        return getRenderer().paintAxis (  mg, bottomAxisOffset, topAxisOffset );
    }

    protected boolean paintThresholds(MetaGraphicsIF mg, int bottomAxisOffset, int topAxisOffset )
    {
        return getRenderer().paintThresholds (  mg, bottomAxisOffset, topAxisOffset  );
    }
    
    /**
     * Same gating as paintGrid: major ticks need aoiCalcTicks and aoiDrawTicks, minor ticks only
     * aoiDrawMinorTicks.
     */
    protected boolean paintTicks( MetaGraphicsIF mg )
    {
        if(getOption(aoiCalcTicks) && getOption(aoiDrawTicks)) 
        {
            mg.setColor(getColor(acoiTickColor));
            getRenderer().paintTickPoints(mg, itsTickPoints);
        }
        if(getOption(aoiDrawMinorTicks))
        {
            mg.setColor(getColor(acoiMinorTickColor));
            getRenderer().paintTickPoints(mg, minorTickPoints);
        }
        return true;
    }
  
    protected boolean paintTickLabels(  MetaGraphicsIF mg, int bottomAxisOffset, int topAxisOffset    )
    {
          // The tick vector goes to the renderer as is, whatever the tick label options.
          return getRenderer().paintTickLabels(mg, bottomAxisOffset, topAxisOffset, itsTickPoints);
    }

 
    protected boolean paintAxisLabels(  MetaGraphicsIF mg,  int bottomAxisOffset, int topAxisOffset  )
    {
        return getRenderer().paintAxisLabels(mg, bottomAxisOffset, topAxisOffset  );
    }


    /**
     * Major ticks take precedence. Minor ticks are searched only when no major tick matches. An
     * axis that is not drawn or has no ticks (not laid out yet) has nothing to hit.
     */
    TickPoint findTickPoint(int x, int y)
    {
        TickPoint tP = null;
        if (!isDrawn() || !hasTicks()) return null;
        tP = getRenderer().calcTickPoint(itsTickPoints, x, y);
        if(tP==null) {
            tP = getRenderer().calcTickPoint(minorTickPoints, x, y);
        }

        return tP;
    }

    
    /**
     * Unlike the numeric setters, this requests a viewer update even when the label is unchanged.
     */
    public final String setLabel (String newLabel )
    {
        String oldLabel;

        oldLabel = label;
        label = newLabel;
        if(itsViewer!=null) {
            itsViewer.updateViewer();
        }
        return oldLabel;
    }

    
    public String getLabel ()
    {
        return label;
    }
    
    /**
     * The update is requested before the field is assigned, and only for a non-null value that
     * differs, so clearing the units to null does not refresh the viewer.
     */
    public String setUnits (String newUnits )
    {
        String oldUnits;

        oldUnits = units;

        if((newUnits!=null) && (!newUnits.equals(oldUnits))) {
            if(itsViewer!=null) {
                itsViewer.updateViewer();
            }
        }
        units = newUnits;
        return oldUnits;
    }

    
    public String getUnits ()
    {
        return units;
    }
    
    /**
     * Because NaN != NaN, passing NaN always counts as a change; it clears the request and returns
     * the axis to auto range.
     */
    public final double setMin ( double newMin )
    {
        double oldMin;

        oldMin = requestedMin;
        if ( oldMin != newMin ) 
		{
            requestedMin = newMin;
            if(itsViewer!=null) 
                itsViewer.updateViewer();
        }
        return oldMin;
    }
    
    double getRequestedMin ()
    {
        return requestedMin ;
    }
    
    /**
     * Same as getDisplayedMin; the requested bound is available from getRequestedMin.
     */
    public final double getMin ()
    {
        return displayedMin;
    }
    
    public final double getDisplayedMin () 
    {
        return displayedMin;
    }
    
    public final double setMax (double newMax )
    {
        double oldMax;

        oldMax = requestedMax;
        if ( oldMax != newMax ) 
		{
            requestedMax = newMax;
            if(itsViewer!=null) 
                itsViewer.updateViewer();
        }
        return oldMax;
    }
  
    double getRequestedMax ()
    {
        return requestedMax ;
    }
    
    public final double getMax ()
    {
        return displayedMax;
    }
    
    double transformValue (double rawVal )
    {
        return rawVal;
    }
    
    public final double getDisplayedMax() 
    {
        return displayedMax;
    }
    
    double getDataMin()
    {
        return dataMin;
    }
    
    double getDataMax()
    {
        return dataMax;
    }

    /**
     * Both bounds are inclusive.
     */
    boolean isInRange(double val)
    {
        if((val<displayedMin) || (val>displayedMax))
            return false;
        return true;
    }
    
    public final double setInc ( double newInc )
    {
        double oldInc;

        oldInc = inc;
        if ( oldInc != newInc )
		{
            inc = newInc;
            if ( itsViewer != null )
                itsViewer.updateViewer();
        }
        return oldInc;
    }
    
    public double getInc ()
    {
        return inc;
    }
   
    public final double getDisplayedInc()
    {
        return displayedInc;
    }

    /**
     * Clears displayedInc to NaN, whatever the arguments.
     */
    void resetDisplayedInc  (int avgTickSpacing, double rangeStart, double rangeEnd )
    {
        displayedInc = Double.NaN;
    }
    
    /**
     * There is no range check, so an index other than thiMin or thiMax throws
     * ArrayIndexOutOfBoundsException.
     */
    public final double setThreshold ( int thrIndex, double newThr )
    {
        double oldThr;

        oldThr = thresholds[thrIndex];
        if ( oldThr != newThr )
		{
            thresholds[thrIndex] = newThr;
            if ( itsViewer != null)
                itsViewer.updateViewer();
        }
        return oldThr;
    }

    /**
     * Both transforms require a TwoDimAxisRenderer and throw ClassCastException with any other
     * renderer.
     */
    public double transformPixelToAxis ( int pixal) 
    {
        return ((TwoDimAxisRenderer)getRenderer()).toValue (pixal);    
    }

    public int transformAxisToPixel ( double value) 
    {
        return ((TwoDimAxisRenderer)getRenderer()).toPixel (value);    
    }

    public final double getThreshold ( int thrIndex )
    {
        return thresholds[thrIndex];
    }
    

    public final int setTickLabelOrientation ( int newOrientation )
    {
        int oldOrientation;

        oldOrientation = tickLabelOrientation;
        if ( oldOrientation != newOrientation )
		{
            tickLabelOrientation = newOrientation;
            if ( itsViewer != null) 
                itsViewer.updateViewer();
        }
        return oldOrientation;
    }

    
    public final int getTickLabelOrientation ()
    {
        return tickLabelOrientation;
    }
   
    /**
     * Compares Color references, so an equal but distinct Color object still counts as a change. A
     * null color is rejected before anything is stored.
     */
    public final Color setColor (int acoi, Color newVal )
    {
        if((acoi<0) || (acoi>=getColorCount())) 
		{
            throw new IllegalArgumentException("VariableAttributes::SetColor:: 'acoi' out of range");
        }

        if (newVal != null) 
		{
            Color oldVal = colors[acoi];
            if(oldVal!=newVal) 
			{
                colors[acoi] = newVal;
                if(itsViewer!=null) 
                    itsViewer.updateViewer();
            }
            return oldVal;
        } 
		else
        {
            throw new IllegalArgumentException("VariableAttributes::SetColor:: 'val' cannot be null");
        }
    }


    /**
     * Overwrites all eight color slots and requests an update without checking for a change.
     */
    public final void setColor ( Color newVal )
    {
        
        if ( newVal != null ) 
		{
            for ( int i = 0; i< getColorCount (); i++ )
		 	{
                colors[i] = newVal;
            }
            if(itsViewer!=null)
                itsViewer.updateViewer();
       }
       else 
	   {
           throw new IllegalArgumentException("VariableAttributes::SetColor:: 'val' cannot be null");
       }
    }
    

    public final Color getColor (int acoi )
    {
        if((acoi<0) || (acoi>=getColorCount())) 
		{
            throw new IllegalArgumentException("VariableAttributes::GetColor:: 'acoi' out of range");
        }
        return colors[acoi];
    }

    
     static int getColorCount() { return colorCount; }

  
     static final int getOptionCount() {return optionCount;}

    public final boolean setOption ( int aoi,  boolean newVal )
    {
        boolean oldVal;

        if((aoi<0) || (aoi>=optionCount)) {
            throw new IllegalArgumentException("Axis::SetOption:: 'aoi' out of range");
        }
        oldVal = options[aoi];
        if(oldVal!=newVal) {
            options[aoi] = newVal;
            // The displayed range is in the old scale's units; as before a first layout, nothing
            // is measured from it until the next layout computes it again.
            if(aoi==aoiLogarithmicScale)
                rangeValid = false;
            if(itsViewer!=null) 
                itsViewer.updateViewer();
        }
        return oldVal;
    }

    
    public final boolean getOption ( int aoi )
    {
        boolean toRtn;

        if((aoi<0) || (aoi>=optionCount)) {
            throw new IllegalArgumentException("Axis::GetOption:: 'aoi' out of range");
        }
        toRtn = options[aoi];

        return toRtn;
    }

    
     static final int getParameterCount() { return parameterCount;}

    /** Changing apiTickLabelRotation also resets the tick label orientation.
    */
    public final int setParameter ( int api, int newVal )
    {
        int oldVal = 0;

        if((api<0) || (api>=parameterCount)) {
            throw new IllegalArgumentException("Axis::SetParameter:: 'api' out of range");
        }
        oldVal = parameters[api];
        if(oldVal!=newVal) {
            parameters[api] = newVal;
            // setTickLabelOrientation makes its own update request when the orientation changes,
            // so the viewer may be asked to update twice.
            if (api == apiTickLabelRotation) {
                setTickLabelOrientation(5);
            }
            if(itsViewer!=null)
                itsViewer.updateViewer();
        }
        return oldVal;
    }

    
    public final int getParameter( int api )
    {
        int toRtn = 0;

        if((api<0) || (api>=parameterCount)) {
            throw new IllegalArgumentException("Axis::GetParameter:: 'api' out of range");
        }
        toRtn = parameters[api];

        return toRtn;
    }
   
    /**
     * Built from the current family, style and size, so a change to any of them takes effect at
     * the next call.
     */
    public final Font getFont ( int afi )
    {
        if((afi<0) || (afi>=getFontCount())) {
            throw new IllegalArgumentException("Axis::getFont:: 'afi' is out of range");
        }

        return GraphicsUtils.getCachedFont(
                            getFontFamily(afi), getFontStyle(afi), getFontSize(afi));
    }

   
     static int getFontCount() { return fontCount;}

  
    public final String setFontFamily ( int afi,  int newValAsHIndex )
    {
        String oldVal = "";

        if((afi<0) || (afi>=fontCount)) {
            throw new IllegalArgumentException("Axis::SetFontFamily:: 'afi' is out of range");
        }
        oldVal = fontFamilies[afi];
        // newValAsHIndex indexes VisualViewer.defaultFontNames directly, so an out-of-range value
        // throws ArrayIndexOutOfBoundsException. A null current family is never replaced.
        if((oldVal != null) && (!oldVal.equals(VisualViewer.defaultFontNames[newValAsHIndex]))) {
            fontFamilies[afi] = VisualViewer.defaultFontNames[newValAsHIndex];
            if(itsViewer!=null) 
                itsViewer.updateViewer();
        }
        return oldVal;
    }

     /**
      * A null current family is never replaced. Passing null stores null, because equals(null) is
      * false, after which this family can no longer be changed.
      */
     public final String setFontFamily ( int afi, String newVal )
     {
        String oldVal = "";
 
        if((afi<0) || (afi>=fontCount)) {
            throw new IllegalArgumentException("Axis::SetFontFamily:: 'afi' is out of range");
        }
        oldVal = fontFamilies[afi];
        if((oldVal != null) && (!oldVal.equals(newVal))) {
            fontFamilies[afi] = newVal;
            if(itsViewer!=null) 
                itsViewer.updateViewer();
        }
        return oldVal;
     }
    
    public final String getFontFamily ( int afi )
    {
        String toRtn = "";

        if((afi<0) || (afi>=fontCount)) {
            throw new IllegalArgumentException("Axis::GetFontFamily:: 'afi' is out of range");
        }
        toRtn = fontFamilies[afi];

        return toRtn;
    }


    /**
     * Only the index is checked; any size value is stored.
     */
    public final int setFontSize ( int afi, int newVal )
    {
        int oldVal = 0;

        if((afi<0) || (afi>=fontCount)) {
            throw new IllegalArgumentException("Axis::SetFontSize:: 'afi' is out of range");
        }
        oldVal = fontSizes[afi];
        if(oldVal!=newVal) {
            fontSizes[afi] = newVal;
            if(itsViewer!=null)
                itsViewer.updateViewer();
        }
        return oldVal;
    }

    
    public final int getFontSize( int afi )
    {
        int toRtn = 0;

        if((afi<0) || (afi>=fontCount)) {
            throw new IllegalArgumentException("Axis::GetFontSize:: 'afi' is out of range");
        }
        toRtn = fontSizes[afi];

        return toRtn;
    }
    

    public final int setFontStyle ( int afi, int newVal )
    {
        int oldVal = 0;

        if((afi<0) || (afi>=fontCount)) {
            throw new IllegalArgumentException("Axis::SetFontStyle:: 'afi' is out of range");
        }

        oldVal = fontStyles[afi];
        if(oldVal!=newVal) {
            fontStyles[afi] = newVal;
            if(itsViewer!=null) 
                itsViewer.updateViewer();
        }

        return oldVal;
    }

    
    public final int getFontStyle( int afi )
    {
        int toRtn;

        if((afi<0) || (afi>=fontCount)) {
            throw new IllegalArgumentException("Axis::GetFontStyle:: 'afi' is out of range");
        }
        toRtn = fontStyles[afi];

        return toRtn;
    }

 
    private final FontMetricsIF getFontMetricsFor(Font font) 
    {    
	    return (VisualViewer.getFontMetricsFactory()).getFontMetrics(font);
    }


    /**
     * Goes through getFont, so its bounds check repeats the same failure for a bad index.
     */
    final FontMetricsIF getFontMetrics2( int afi )
    {
        FontMetricsIF toRtn = null;

        if((afi<0) || (afi>=getFontCount())) {
            throw new IllegalArgumentException("Axis::GetFontMetrics:: 'afi' is out of range");
        }

        toRtn = (VisualViewer.getFontMetricsFactory()).getFontMetrics(getFont(afi));

        return toRtn;
    }
    
    
    /**
     * Widths are cached per font and string and never evicted. A null string is measured as
     * "".
     */
    final int getStringWidth(Font f, String str, MetaGraphicsIF mg ) 
 	{
		int width = 0;

 		if (str == null) str = "";

 		// Covers the null cache left by deserialization of the transient field.
 		if (widthCache == null) widthCache = new Hashtable(200);

 		// The key pairs the font with the string.
 		Vector key = new Vector(2);
 		key.addElement(f);
 		key.addElement(str);

 		// Vector compares its elements one by one in equals and hashCode, so a fresh key with the
 		// same font and string finds the earlier entry.
 		if (widthCache.containsKey(key)) {
    		Integer value = (Integer)widthCache.get(key);

    		if (value != null) {
				return (value).intValue();
     		}
 		}
 
			width = measureStringWidth(f, str, mg);
	
 		// Measurements of 0, such as when no metrics are available, are cached as well and are not
 		// retried.
 		widthCache.put(key, new Integer(width));
	
		return width;
	}


    /**Determine and return the width of a string in pixels.
     *
     * @param f The font to use
     * @param s The string to measure
     * @param mg The graphics context being drawn on
     * @return The width in pixels.
     */
    private final int measureStringWidth(Font f, String s, MetaGraphicsIF mg )
    {    
        // Returns 0 when there are no metrics. Non-AWT contexts try stringWidth first and, if it
        // throws, measure the string's bytes in the platform default charset.
        FontMetricsIF fm;

        if ( s == null )
            return 0;

        fm = getFontMetricsFor(f);
        if ( fm == null )
            return 0;

        if ( mg instanceof AWTGraphicsWrapper )
            return fm.stringWidth(s);

        try 
        {
            return fm.stringWidth(s);
        }
        catch (Exception e)
        {
            // Fall back to measuring the raw bytes
            byte[] chars = s.getBytes();
            return fm.bytesWidth(chars, 0, chars.length);
        }
    }
  
    
    /**
     * The string is only checked for null; the height is the font's line height whatever the text.
     */
    final int getFontHeight ( int afi, String str )
    {
        FontMetricsIF fm = null;

        if(str==null)
            return 0;

        fm  = getFontMetrics2(afi);
        if(fm==null)
            return 0;
        
        return fm.getHeight();
    }

    
    /**
     * Unlike the other setters, this requests no viewer update; the new formatter applies from the
     * next formatTickValue call.
     */
    public DoubleStringFormatter setTickValueFormatter(DoubleStringFormatter dsfm )
    {
        DoubleStringFormatter oldDsfm = tickValueFormatter;

        tickValueFormatter = dsfm;
        return oldDsfm;
    }
    
    
    public DoubleStringFormatter getTickValueFormatter()
    {
        return tickValueFormatter;
    }

    
    /**
     * Both formatter paths receive the same five settings. Units are joined with no separator:
     * with units "%" the text 12.5 becomes 12.5%, and with aoiPrependUnits and units "$" it
     * becomes $12.5.
     */
    final String formatTickValue(double val )
    {
        String toRtn = null;

        if (tickValueFormatter == null)
        {
            toRtn = DoubleStringFormatterDefault.staticFormatDouble(val, getOption(aoiSciTickLabelFormat), getParameter(apiTickLabelPrec), getOption(aoiZeroPadTickLabel), getOption(aoiTickLabelComma));
        }
        else
        {
            toRtn = tickValueFormatter.formatDouble(val, getOption(aoiSciTickLabelFormat), getParameter(apiTickLabelPrec), getOption(aoiZeroPadTickLabel), getOption(aoiTickLabelComma));
        }
        if(getUnits()!=null) {
            if(getOption(aoiPrependUnits)) {
                toRtn = getUnits() + toRtn;
            } else {
                toRtn += getUnits();
            }
        }

        return toRtn;
    }

   
    public void setDisplayedRangeStart ( double rs, boolean isPercent )
    {
        displayedRangeStart = rs;
        displayedRangeStartAsPercent = isPercent;
        if(itsViewer!=null)
            itsViewer.updateViewer();
    }


    public void setDisplayedRange ( double r, boolean isPercent )
    {
        displayedRange = r;
        displayedRangeAsPercent = isPercent;
        if(itsViewer!=null)
            itsViewer.updateViewer();
    }


    /**
     * Copies state only; setDisplayedRangeState requests no viewer update, so the target changes
     * on its next layout.
     */
    void copyDisplayedRangeTo ( Axis pAxis )
    {
        pAxis.setDisplayedRangeState(displayedRange,
                                     displayedRangeAsPercent,
                                     displayedRangeStart,
                                     displayedRangeStartAsPercent);
    }


    void setDisplayedRangeState ( double r,
                                  boolean rPerc, double rStart,
                                  boolean rStartPerc )
    {
        displayedRange = r;
        displayedRangeAsPercent = rPerc;
        displayedRangeStart = rStart;
        displayedRangeStartAsPercent = rStartPerc;
    }


    /**
     * An absolute range is converted against the data span; for example, 250 over data 0..1000
     * gives 25. A zero data span yields Infinity or NaN.
     */
    public double getDisplayedRangePercent()
    {
        double toRtn = Double.NaN;

        if(displayedRangeAsPercent) {
            toRtn = displayedRange;
        } else {
            toRtn = 100.0f * displayedRange /
                Math.abs(dataMax-dataMin);
        }

        return toRtn;
    }


    /**
     * An absolute start is a data value measured from dataMin; for example, 350 over data
     * 100..1100 gives 25.
     */
    public double getDisplayedRangeStartPercent()
    {
        double toRtn = 0.0f;

        if(displayedRangeStartAsPercent) {
            toRtn = displayedRangeStart;
        } else {
            toRtn = 100.0f * (displayedRangeStart - dataMin) /
                Math.abs(dataMax-dataMin);
        }
        return toRtn;
    }
}
