package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * A visual viewer that displays a gradient with modifiable tabs,
 * showing a variable, and modifies status as point sizes or colors,
 * depending on the mode.
 */
public class GradientViewer extends VisualViewer
{
    /**
     * Internal data
     */
    // True if the user is dragging a tab
    boolean dragging = false;

    // The variable driving the gradient; the number of variables
    // stands for the point number
    int variable = 0;

    // Range of values for the active variable
    double range [] = new double[2];
    private boolean firstUnusedFlag = false;
    private boolean secondUnusedFlag = false;
    private boolean thirdUnusedFlag = false;

    /**
     * Constants
     */
    // Modify status modes
    public static final int siColor = 0;
    /**
     * Each mode is also an index into startColors and endColors, and decides whether tab values
     * are packed RGB colours or point sizes.
     */
    public static final int siSize = 1;

    /**
     * Data members
     */
    static final int defaultTabCount = 2;

    // The mode determines the strategy we use to modify
    // the status of samples.
    int modifyMode = 2;

    // How many tabs there are
    int numTabs = 0;

    // Active tab, or numTabs for none
    int activeTab = 0;

    // Bounds for the tabs, in pixels.  This is kept up-to-date
    // by paint() so we know where to move.
    int [] pixelBounds = new int[2];

    // Minimum gap between two tabs -- this is so that
    // we don't overwrite them.
    double minGap = 0;

    // End tabs must always be at 0 and 1 positions.
    SampleRecord [] tabs = null;

    // Array of start and end colors for the modes
    static final int [] startColors = {0xff0000, 100, 0};
    /**
     * One entry per mode: siColor runs from red to blue as packed 0xRRGGBB, and siSize runs from
     * size 100 to 500. paintViewer scales bar heights by endColors[siSize].
     */
    static final int [] endColors   = {0x0000ff, 500, 0};

    // Option values
    private boolean[] optionFlags = {true, false, true};
    
    /**
     * Display parameters
     */
    // Option indices
    public static final int oiDrawTabLabels = 31;
    public static final int oiAutoUpdate =    32;
    public static final int oiSciTabLabel =   33;
    /**
     * Exclusive upper bound. Refs oiDrawTabLabels..oiCount-1 map to optionFlags[ref -
     * oiDrawTabLabels], so oiSciTabLabel is index 2; other refs go to the superclass.
     */
    static final int oiCount =   34;

    // Numeric indices
    private int[] intParams = {
        /* piGradientHeight */      20,
        /* piGradientWidth */       50,
        /* piGradientNumSteps */    20,
        /* piTabLabelPrecision */   6,
    };

    /**
     * Indices into intParams; their order must match the array initializer above.
     */
    public static final int piGradientHeight        = 0;
    public static final int piGradientWidth         = 1;
    public static final int piGradientNumSteps      = 2;
    public static final int piTabLabelPrecision     = 3;
    static final int piCount = 4;

    // Color parameter indices
    public static final int coiBandColor =      7;
    public static final int coiTabColor =       8;
    public static final int coiTabLabelColor = 9;
    /**
     * Refs coiBandColor..coCount-1 map to colorParams[ref - coiBandColor], so array order is band,
     * tab, tab label.
     */
    static final int coCount = 10;

    // Colors
    Color[] colorParams = {
        Color.black,
        new Color(150, 150, 150),
        Color.black,
    };

    // Font indices
    public static final int fiTabLabelFont = 3;
    /**
     * Only ref fiTabLabelFont is local; it maps to index 0 of fontNames, fontStyles and fontSizes.
     */
    static final int fiCount = 4;

    // Font values
    private String[] fontNames = {"TimesRoman"};
    private int[] fontStyles = {Font.PLAIN};
    private int[] fontSizes = {10};
    int[] defaultPrecision = {9};

    // Image box indices
    public static final int ibiGradientBox =    4;
    public static final int ibiTabLabelBox =    5;
    /**
     * Refs ibiGradientBox and ibiTabLabelBox map to imageBoxes[ref - ibiGradientBox]; other refs,
     * such as 0 in paintViewer, go to the superclass.
     */
    static final int ibiCount =   6;

    // Image boxes - border and fill
    ImageBox[] imageBoxes = {
        new ImageBox(this, Color.white),
        new ImageBox(this, Color.white),
    };

    // Area the gradient is drawn into
    private Rectangle bounds;

    // Lay out the annotations and the gradient area
    void layoutChrome()
    {
        // Starts from a copy of the view area and shrinks it by the gradient box insets, the
        // titles and the footnote. The result is where the bands are drawn.
        bounds = new Rectangle(getViewBox());
        int left = bounds.x;
        int top = bounds.y;
        int right = left + bounds.width;
        int bottom = top + bounds.height;

        // Get bounding box parameters
        Insets b = getImageBox(GradientViewer.ibiGradientBox).getInsets();
        left += b.left;
        right -= b.right;
        top += b.top;
        bottom -= b.bottom;

        // Handle text annotations
        AnnotationPosition ap;
        // Title and subtitle stack downward from the top. Each gets a default position on first
        // layout, plus parameter 3 of extra spacing when its option 0 is set.
        Annotation annotation = getTitleAnnotation();
        if (annotation != null)
        {
            int h = annotation.getHeight();
            ap = annotation.getAutoPosition();
            if (ap == null)
            {
                ap = new AnnotationPosition();
                ap.setAlignment(7);
                annotation.setAutoPosition(ap);
            }
            ap.setY(top);
            top += h;
            if (annotation.getOption(0))
                top += annotation.getParameter(3);
        }
        annotation = getSubtitleAnnotation();
        if (annotation != null)
        {
            int h = annotation.getHeight();
            ap = annotation.getAutoPosition();
            if (ap == null)
            {
                ap = new AnnotationPosition();
                ap.setAlignment(7);
                annotation.setAutoPosition(ap);
            }
            ap.setY(top);
            top += h;
            if (annotation.getOption(0))
                top += annotation.getParameter(3);
        }
        // The footnote is anchored at the bottom and grows upward, so the gradient loses height
        // from below.
        annotation = getFootnoteAnnotation();
        if (annotation != null)
        {
            int h = annotation.getHeight();
            ap = annotation.getAutoPosition();
            if (ap == null)
            {
                ap = new AnnotationPosition();
                ap.setAlignment(10);
                annotation.setAutoPosition(ap);
            }
            ap.setY(bottom);
            bottom -= h;
            if (annotation.getOption(0))
                bottom -= annotation.getParameter(3);
        }

        // Determine text areas
        if (getOption(oiDrawTabLabels))
            bottom -= getIndexedFont(fiTabLabelFont).getSize();
        // Reserves only the label font height under the bands; paintViewer draws the tab arrows
        // and labels below this rectangle.
        bounds.setBounds(left, top, right - left, bottom - top);
    }

    // Get the rectangle to which we must draw
    Rectangle getGradientBounds()
    {
        // Null until layoutChrome first runs.
        return bounds;
    }

    /** 
     * Construct an empty gradient viewer, and optionally bind it to a
     * given data set instance.
     * @param dataSet the data set to bind to after construction
     * @param keepHold if false, the hold is released after binding
     */
    public GradientViewer(DataSet dataSet, boolean keepHold)
    {
        // Delegates to the no-argument constructor so tabs and insets exist before binding.
        this();
        setDataSet(dataSet);
        if (! keepHold)
            setHold(false);
    }

    /** 
     * Construct an empty gradient viewer.  In order to use, first
     * bind it to a data set instance using setDataSet().
     */
    public GradientViewer()
    {
        super();

        // Initialize tabs
        setNumTabs(3);

        // Set margins for the point viewer area
        ImageBox box = getImageBox(ibiGradientBox);
        // Insets order is top, left, bottom, right; layoutChrome subtracts these from the view
        // area.
        box.setInsets(new Insets(4, 20, 8, 20));
    }

    /**
     * Set the independent variable used to determine the gradient.
     * @param variable the variable index, or the number of variables
     * for point number
     * @return the previous setting
     */
    public int setVariable(int variable)
    {
        checkEditable();

        // Get number of variables
        dataSet.setReadHold(true);
        // The read hold is kept only while counting. Index nvars itself is accepted and selects
        // point number mode.
        int nvars = getTotalVariables();
        dataSet.setReadHold(false);
        if (variable < 0 || variable > nvars)
            throw new IllegalArgumentException();

        // Set it
        int prior = this.variable;
        this.variable = variable;
        if (this.variable != prior)
            updateViewer();
        return prior;
    }

    /**
     * Set the programmed value for a tab.
     * @param tab the tab index, from 0 to getNumTabs() - 1
     * @param value the color or size value
     * @return the previous value
     */
    public int setTabValue(int tab, int value)
    {
        checkEditable();

        // Check them
        if (tab < 0 || tab >= getNumTabs())
            throw new IllegalArgumentException();

        // Set it
        int prior = tabs[tab].firstIndex;
        // A packed RGB colour in siColor mode or a point size in siSize mode, stored as given.
        tabs[tab].firstIndex = value;
        if (tabs[tab].firstIndex != prior)
            updateViewer();
        return prior;
    }

    /**
     * Set the value of a tab by Color.
     * @param tab the tab index, from 0 to getNumTabs() - 1
     * @param color the color; its alpha component is ignored
     * @return the previous value
     */
    public int setTabValue(int tab, Color color)
    {
        checkEditable();

        // Check them
        if (tab < 0 || tab >= getNumTabs())
            throw new IllegalArgumentException();

        // Set it
        int value = (color.getRed() << 16) |
                (color.getGreen() << 8) |
                color.getBlue();
        // Alpha is dropped: Color(255, 128, 0) packs to 0xff8000.
        int prior = tabs[tab].firstIndex;
        tabs[tab].firstIndex = value;
        if (tabs[tab].firstIndex != prior)
            updateViewer();
        return prior;
    }

    /**
     * Set the mode used.
     * @param mode the mode index, siColor or siSize
     * @return the previous mode
     */
    public int setModifyStatus(int mode)
    {
        checkEditable();

        // Reinitialize
        int prior = modifyMode;
        // A mode change resets every tab value. End tabs return to the mode's start and end
        // values, and inner tabs return to even spacing.
        if (mode != prior)
        {
            modifyMode = mode;

            // Initialize the tabs
            tabs[0].weight = 0;
            tabs[0].firstIndex = startColors[modifyMode];
            tabs[numTabs - 1].weight = 1;
            tabs[numTabs - 1].firstIndex = endColors[modifyMode];

            // Reset all intermediate tabs to evenly spaced
            for (int i = 1; i < numTabs - 1; i++)
            {
                // Inner values interpolate between the two end tabs only, so those must be set
                // first. With 3 tabs in size mode, the middle tab gets weight 0.5 and size 300.
                tabs[i].weight = i / (double) (numTabs - 1.0);
                tabs[i].firstIndex =
                        interpolateColor(0, numTabs - 1, tabs[i].weight);
            }

            rebuildStatuses(); 
            updateViewer(); 
        }
        return prior;
    }

    /**
     * Get the mode used.
     * @return the current mode
     */
    public int getModifyStatus()
    {
        return modifyMode;
    }

    /**
     * Get the number of numeric params.
     */
    int getParameterCount()
    {
        return piCount;
    }

    /**
     * Get the value of a given param.
     */
    public int getParameter(int ref)
    {
        // Refs 0..piCount-1 are local; the offset is 0 because intParams starts at ref 0.
        if (ref >= 0 && ref < piCount)
            return intParams[ref - 0];
        return super.getParameter(ref);
    }

    /**
     * Set the value of a given param.
     */
    public int setParameter(int ref, int value)
    {
        if (ref >= 0 && ref < piCount)
        {
            int old = intParams[ref - 0];
            intParams[ref - 0] = value;
            if (old != value) updateViewer();
            return old;
        }
        return super.setParameter(ref, value);
    }

    /**
     * Get the number of options.
     */
    int getOptionCount()
    {
        return oiCount;
    }

    /**
     * Get the value of a given option.
     */
    boolean getOption(int ref)
    {
        if (ref >= oiDrawTabLabels && ref < oiCount)
            return optionFlags[ref - oiDrawTabLabels];
        return super.getOption(ref);
    }

    /**
     * Set the value of a given option.
     */
    boolean setOptionValue(int ref, boolean value)
    {
        if (ref >= oiDrawTabLabels && ref < oiCount)
        {
            boolean old = optionFlags[ref - oiDrawTabLabels];
            optionFlags[ref - oiDrawTabLabels] = value;
            return old;
        }
        return super.setOptionValue(ref, value);
    }

    /**
     * Get the number of colors.
     */
    int getColorCount()
    {
        return coCount;
    }

    /**
     * Get the value of a given color.
     */
    public Color getColor(int ref)
    {
        if (ref >= coiBandColor && ref < coCount)
            return colorParams[ref - coiBandColor];
        return super.getColor(ref);
    }

    /**
     * Set the value of a given color.
     */
    public Color setColor(int ref, Color value)
    {
        if (ref >= coiBandColor && ref < coCount)
        {
            Color old = colorParams[ref - coiBandColor];
            colorParams[ref - coiBandColor] = value;
            if (old != value) updateViewer();
            return old;
        }
        return super.setColor(ref, value);
    }

    /**
     * Update internal range.
     */
    boolean updateRange(int width, int height)
    {
        // Initialize our values
        int nvars = getTotalVariables();
        int nlocs = getTotalObservations();
        // variable == nvars selects point number mode, whose range is the location indices; 10
        // locations give 0..9.
        if (variable < nvars)
        {
            range[0] = variableRanges[variable][0];
            range[1] = variableRanges[variable][1];
        }
        else
        {
            // Has to be 0..nlocs-1 range
            range[0] = 0;
            range[1] = nlocs - 1;
        }
        // Statuses depend on the range, so they are rebuilt whenever it is recomputed.
        rebuildStatuses(); 
        return true;
    }

    /**
     * Resize the viewer.
     */
    boolean layoutPoints(int width, int height)
    {
        setViewerSize(width, height);
        // Reset size
        layoutChrome();
        // If we're bound to a data set, update the range
        if (dataSet != null)
        {
            // Swaps the read hold for a full hold while ranges and statuses are recomputed, then
            // leaves read hold on and hold off.
            dataSet.setReadHold(false);
            dataSet.setHold(true);
            updateRange(width, height);
            dataSet.setHold(false);
            dataSet.setReadHold(true);
            return true;
        }
        return true;
    }

    /**
     * Create a default vector for this implementation.
     */
    Vector getChartObjects()
    {
        return new Vector();
    }

    /**
     * Update the status representation for all samples.
     */
    boolean rebuildStatuses()
    {
        // We're going to do a lot of status changing
        setDataSetHold(true);
        // Both holds are taken once around the loop and released in reverse order, batching the
        // per-point status changes. The write hold comes first: a read hold cannot be raised to it.
        setReadHold(true);

        // Update all points
        int nlocs = getTotalObservations();
        int nvars = getTotalVariables();
        // Only siColor and siSize touch statuses; any other mode leaves points unchanged.
        if (modifyMode < 2)
        {
            for (int loci = 0; loci < nlocs; loci++)
            {
                // The fraction comes from the driving variable at this location, so every variable
                // at that location gets the same colour or size.
                for (int vari = 0; vari < nvars; vari++)
                {
                    // Get point and status
                    Status newStatus = new Status(getStatus(vari, loci));

                    // Compute percentage
                    double pct = 0;
                    // Equal ends would divide by zero, so a flat range maps everything to the
                    // gradient start.
                    if (range[0] == range[1])
                        pct = 0;
                    else if (variable < nvars)
                    {
                        // For range 10..30 a value of 25 gives 0.75; NaN values map to 0.
                        double val = getDataValue(variable, loci);
                        if (!Double.isNaN(val))
                            pct = (val - range[0]) / (range[1] - range[0]);
                        else
                            pct = 0;
                    }
                    else
                        pct = loci / (nlocs - 1.0);

                    // Check status
                    boolean culprit = false;
                    switch (modifyMode)
                    {
                        case siColor:
                        {
                            Color c = new Color(colorFor(pct));
                            // Written back only on an actual change, avoiding needless status
                            // updates.
                            if (!newStatus.color.equals(c))
                            {
                                newStatus.color = c;
                                culprit = true;
                            }
                            break;
                        }
                        case siSize:
                        {
                            // In this mode colorFor returns a point size, not a colour.
                            int size = colorFor(pct);
                            if (newStatus.size != size)
                            {
                                newStatus.size = size;
                                culprit = true;
                            }
                            break;
                        }
                    }
                    if (culprit)
                        setStatus(vari, loci, newStatus);
                }
            }
        }
        setReadHold(false);
        setDataSetHold(false);
        return true;
    }

    /**
     * Get the number of tabs in the viewer.
     */
    public int getNumTabs()
    {
        return numTabs;
    }

    /**
     * Set the number of tabs in the image viewer -- must
     * be 2 or greater. Returns the previous number of tabs.
     */
    public int setNumTabs(int num)
    {
        checkEditable();
        int prior = numTabs;
        // Counts below 2 are ignored, and the prior count is still returned; two end tabs are
        // always required.
        if (num >= 2)
        {
            // Create a new tab set
            SampleRecord [] newTabs = new SampleRecord[num];
            for (int i = 0; i < num; i++)
                newTabs[i] = new SampleRecord();

            // Initialize the tabs, reusing existing values if possible
            if (tabs != null)
            {
                // End tab records are reused, so their values survive; inner tabs are always
                // recreated.
                newTabs[0] = tabs[0];
                newTabs[num - 1] = tabs[numTabs - 1];
            }
            else
            {
                newTabs[0].weight = 0;
                newTabs[0].firstIndex = startColors[modifyMode];
                newTabs[num - 1].weight = 1;
                newTabs[num - 1].firstIndex = endColors[modifyMode];
            }
            tabs = newTabs;
            numTabs = num;
            // numTabs means no active tab, so changing the tab set drops any selection.
            activeTab = numTabs;

            // Reset all intermediate tabs to evenly spaced
            for (int i = 1; i < numTabs - 1; i++)
            {
                // num = 5 gives inner weights 0.25, 0.5 and 0.75.
                tabs[i].weight = i / (double) (num - 1.0);
                tabs[i].firstIndex =
                        interpolateColor(0, numTabs - 1, tabs[i].weight);
            }
            rebuildStatuses(); 
            updateViewer(); 
        }
        return prior;
    }

    /**
     * Get color or point size for a given fractional weight.
     */
    int colorFor(double pct)
    {
        // Weights must ascend from 0 to 1, because the first tab whose weight reaches pct closes
        // the segment. Past the last weight, the last tab's value is returned.
        if (numTabs >= 2)
            for (int i = 1; i < numTabs; i++)
            {
                if (pct <= tabs[i].weight)
                    return interpolateColor(i - 1, i, pct);
            }
        else
            return startColors[modifyMode];
        return interpolateColor(numTabs - 1, numTabs - 1, pct);
    }

    // Interpolate the actual color we use
    int interpolateColor(int tab1, int tab2, double pct)
    {
        int color1 = tabs[tab1].firstIndex;
        int color2 = tabs[tab2].firstIndex;
        int color = color1;
        // Equal weights would divide by zero, so the first tab's value is used. An exact weight
        // match returns that tab's value unrounded.
        if (tabs[tab2].weight != tabs[tab1].weight)
        {
            if (pct == tabs[tab1].weight)
                color = color1;
            else if (pct == tabs[tab2].weight)
                color = color2;
            else
            {
                // Compute fraction between tabs
                double frac = (pct - tabs[tab1].weight) /
                    (tabs[tab2].weight - tabs[tab1].weight);
                switch (modifyMode)
                {
                    case siColor:
                    {
                        // Interpolate the color in RGB space
                        int r1 = (color2 & 0xff0000) >> 16;
                        int g1 = (color2 & 0x00ff00) >> 8;
                        int b1 = (color2 & 0x0000ff);
                        int r0 = (color1 & 0xff0000) >> 16;
                        int g0 = (color1 & 0x00ff00) >> 8;
                        int b0 = (color1 & 0x0000ff);
                        // Each channel is interpolated separately and truncated; red 0xff0000 to
                        // blue 0x0000ff at frac 0.5 gives 0x7f007f.
                        color = ((int) ((frac * (r1 - r0)) + r0) << 16 |
                                (int) ((frac * (g1 - g0)) + g0) << 8 |
                                (int) ((frac * (b1 - b0)) + b0));
                        break;
                    }
                    case siSize:
                    {
                        // Sizes 100 and 500 at frac 0.25 give 200.
                        color = (int) (frac * (color2 - color1) + color1);
                        break;
                    }
                }
            }
        }
        return color;
    }

    /**
     * Get the number of fonts.
     */
    int getFontCount()
    {
        return fiCount;
    }

    /**
     * Set a font description, by its index in the resources list.
     */
    public String setDefaultFontName(int ref, int value)
    {
        if (ref >= fiTabLabelFont && ref < fiCount)
        {
            String old = fontNames[ref - fiTabLabelFont];
            // An out-of-range value throws before fontNames is changed.
            fontNames[ref - fiTabLabelFont] = defaultFontNames[value];
            if (old != defaultFontNames[value]) updateViewer();
            return old;
        }
        return super.setDefaultFontName(ref, value);
    }

    /**
     * Set a font's name.
     */
    public String setFontName(int ref, String value)
    {
        if (ref >= fiTabLabelFont && ref < fiCount)
        {
            String old = fontNames[ref - fiTabLabelFont];
            fontNames[ref - fiTabLabelFont] = value;
            if (old != value) updateViewer();
            return old;
        }
        return super.setFontName(ref, value);
    }

    /**
     * Get a font's name.
     */
    public String getFontName(int ref)
    {
        if (ref >= fiTabLabelFont && ref < fiCount)
            return fontNames[ref - fiTabLabelFont];
        return super.getFontName(ref);
    }

    /**
     * Set a font size.
     */
    public int setFontSize(int ref, int value)
    {
        if (ref >= fiTabLabelFont && ref < fiCount)
        {
            int old = fontSizes[ref - fiTabLabelFont];
            fontSizes[ref - fiTabLabelFont] = value;
            if (old != value) updateViewer();
            return old;
        }
        return super.setFontSize(ref, value);
    }

    /**
     * Get a font size.
     */
    public int getFontSize(int ref)
    {
        if (ref >= fiTabLabelFont && ref < fiCount)
            return fontSizes[ref - fiTabLabelFont];
        return super.getFontSize(ref);
    }

    /**
     * Set a font style.
     */
    public int setFontStyle(int ref, int value)
    {
        if (ref >= fiTabLabelFont && ref < fiCount)
        {
            int old = fontStyles[ref - fiTabLabelFont];
            fontStyles[ref - fiTabLabelFont] = value;
            if (old != value) updateViewer();
            return old;
        }
        return super.setFontStyle(ref, value);
    }

    /**
     * Get a font style.
     */
    public int getFontStyle(int ref)
    {
        if (ref >= fiTabLabelFont && ref < fiCount)
            return fontStyles[ref - fiTabLabelFont];
        return super.getFontStyle(ref);
    }

    /**
     * Get the number of image boxes.
     */
    int getImageBoxCount()
    {
        return ibiCount;
    }

    /**
     * Get an image box, by its index reference.
     */
    public ImageBox getImageBox(int ref)
    {
        if (ref >= ibiGradientBox && ref < ibiCount)
            return imageBoxes[ref - ibiGradientBox];
        return super.getImageBox(ref);
    }

    /**
     * Paint the viewer.
     */
    boolean paintViewer(MetaGraphicsIF graphics,
            final int width, final int height)
    {
        // Number of variables
        int nvars = getTotalVariables();

        // Arrow indices
        final int [] tabLXs = {0, 5, 5, -5, -5, 0};
        final int [] tabLYs = {0, 4, 14, 14, 4, 0};
        int [] xs = new int[6];
        int [] ys = new int[6];

        // Triangle indices
        final int [] tabHXs = {3, 3, -3, -3, 3};
        final int [] tabHYs = {6, 12, 12, 6, 6};
        int [] xs2 = new int[5];
        int [] ys2 = new int[5];

        // Fill image boxes
        super.paintViewer(graphics, width, height);

        // Fill image box -- note exception for inner box
        getImageBox(0).drawBox(graphics, 0, 0, width, height, frameCount, this);

        // Get bounding coordinates -- note that this is the same box
        // as the image box but without the insets
        Rectangle box = getGradientBounds();

        // Draw inner box before or after title?
        if (getImageBox(GradientViewer.ibiGradientBox).getOption(0))
            getImageBox(GradientViewer.ibiGradientBox).drawBox
                    (graphics, box.x, box.y, box.width, box.height, frameCount, this);
        
        // Paint titles
        if (getOption(0))
            drawTitle(graphics, width, height);
        if (getOption(2))
            drawFootnote(graphics, width, height);

        // Center
        int vcenter = box.height / 2;
        // Integer width per step: 200 pixels and 20 steps give 10 pixel bars.
        int barWidth = box.width / getParameter(piGradientNumSteps);

        // Paint actual bands
        int x = box.x;
        int y = box.y + vcenter;
        pixelBounds[0] = box.x;
        // mouseDragged uses these extents to turn pointer x into a weight. minGap below converts
        // 12 pixels to a weight, giving 0.05 for a 240 pixel box.
        pixelBounds[1] = box.x + box.width;

        // Compute minimum GAP between two tabs -- assume a gap of 12 pixels
        minGap = 12.0 / (double) box.width;

        switch (modifyMode)
        {
        case siColor:
            {
                int ybase = y - vcenter;
                // Step i samples i / (steps - 1), so the first and last bars show the end values
                // exactly. x is recomputed from i each time so rounding does not accumulate.
                for (int i = 0; i < getParameter(piGradientNumSteps); i++)
                {
                    // Set color
                    double pct = i / (getParameter(piGradientNumSteps) - 1.0);
                    graphics.setColor(new Color(colorFor(pct)));
                    int cx = x + i * box.width / getParameter(piGradientNumSteps);
                    graphics.fillRect(cx, ybase, barWidth, vcenter * 2);
                    graphics.drawRect(cx, ybase, barWidth, vcenter * 2);
                }
                break;
            }
        case siSize:
        {
        	graphics.setColor(getColor(coiBandColor));
        	for (int i = 0; i < getParameter(piGradientNumSteps); i++) {
        		// endColors[siSize] fills the full half height, and bars extend equally above and
        		// below the centre line; size 250 gives vcenter / 2 each way.
        		int barHeight = colorFor(i/(getParameter(piGradientNumSteps)-1.0)) * vcenter / endColors[siSize];
        		int cx = x + i * box.width / getParameter(piGradientNumSteps);
        		int ybase = y - barHeight;
        		graphics.fillRect(cx,  ybase, barWidth, barHeight*2);
        		graphics.drawRect(cx,  ybase, barWidth, barHeight*2);
        		
        	}
        }
        }

        // Paint tab lines and points
        for (int i = 0; i < numTabs; i++)
        {
            // Compute X position
            graphics.setColor(getColor(coiTabColor));
            double gradient = tabs[i].weight;
            int tx = (int) (box.x + box.width * gradient);

            // Update pixel bounds
            tabs[i].lastIndex = tx;
            // lastIndex and count hold this tab's pixel x and arrow y for the hit test in
            // mousePressed.
            tabs[i].count = box.y + box.height + 10;

            // Paint arrow BELOW bounding rect
            for (int j = 0; j < xs.length; j++)
            {
                // Outline points are closed, with first equal to last, so drawing consecutive
                // pairs traces every edge. Earlier edges are darker and later ones brighter.
                xs[j] = tabLXs[j] + tx;
                ys[j] = tabLYs[j] + box.y + box.height + 1;
            }
            graphics.fillPolygon(xs, ys, xs.length);
            for (int j = 1; j < xs.length; j++)
            {
                if (j <= 3)
                    graphics.setColor(getColor(coiTabColor).darker());
                else
                    graphics.setColor(getColor(coiTabColor).brighter());
                graphics.drawLine(xs[j - 1], ys[j - 1], xs[j], ys[j]);
            }

            // Paint the inset triangle if it needs to be painted
            if (i == activeTab)
            {
                // The active tab gets an inset square whose shading is reversed from the arrow's.
                for (int j = 0; j < xs2.length; j++)
                {
                    xs2[j] = tabHXs[j] + tx;
                    ys2[j] = tabHYs[j] + box.y + box.height + 1;
                }
                graphics.fillPolygon(xs2, ys2, xs2.length);
                for (int j = 1; j < xs2.length; j++)
                {
                    if (j <= 2)
                        graphics.setColor(getColor(coiTabColor).brighter());
                    else
                        graphics.setColor(getColor(coiTabColor).darker());
                    graphics.drawLine(xs2[j - 1], ys2[j - 1], xs2[j], ys2[j]);
                }
            }

            // Paint tab labels
            if (getOption(oiDrawTabLabels))
            {
                // Shows the data value at the tab's weight; point number mode truncates, so range
                // 0..9 at weight 0.5 gives 4.
                double pct = range[0] + tabs[i].weight *
                        (range[1] - range[0]);
                if (variable == nvars)
                    pct = (int) pct;
                String tabLabel = DoubleStringFormatterDefault.
                        staticFormatDouble(pct, getOption(oiSciTabLabel),
                        getParameter(piTabLabelPrecision), false, false);
                drawLabel
                (graphics, tx, box.y + box.height + 20 + getIndexedFont(fiTabLabelFont).getSize(),
                0, 0, 7, 14, tabLabel,
                fiTabLabelFont, getImageBox(ibiTabLabelBox), getImageBox(ibiTabLabelBox).getOption(0),
                getColor(coiTabLabelColor),
                width, height, 0, -1);
            }
        }
        return true;
    }

    // Compute the widths for label strings
    int [] getTabLabelWidths()
    {
        return measureText((String) null, fiTabLabelFont, 1,
                0, -1);
    }

    // Paint all titles in the viewer
    boolean drawTitle(MetaGraphicsIF graphics, int width, int height)
    {
        boolean ok = false;

        // Draw main title -- try and get it from annotation
        Annotation annotation = getTitleAnnotation();
        if (annotation != null)
            ok = drawAnnotation
                    (graphics, width, height, getGradientBounds(), annotation);

        // Draw subtitle -- try and get it from annotation
        annotation = getSubtitleAnnotation();
        if (annotation != null)
            ok = drawAnnotation
                    (graphics, width, height, getGradientBounds(), annotation);
        return ok;
    }

    // Paint a single annotation
    boolean drawAnnotation
    (MetaGraphicsIF graphics, int width, int height, Rectangle box,
    Annotation annotation)
    {
        AnnotationPosition ap = annotation.getAutoPosition();
        annotation.getWidth();
        int align = ap.getAlignment();
        int x = box.x;
        // Both low bits set centre on the box, bit 2 alone uses the left edge, and otherwise the
        // right edge is used; the 7 set in layoutChrome centres.
        if ((align & 3) == 3)
            x = box.x + box.width / 2;
        else
        {
            if ((align & 2) > 0)
                x = box.x;
            else
                x = box.x + box.width;
        }

        // Position it
        ap.setX(x);

        // Paint it
        annotation.drawAnnotation(graphics, width, height, 0, this);
        return true;
    }

    // Handle mouse down -- for initiating a drag
    public void mousePressed(MouseEvent event)
    {
        // Get mouse position
        int ex = event.getX();
        int ey = event.getY();

        // See if we clicked on one of the tabs
        activeTab = numTabs;
        int i;
        // The hit area is 7 by 7 pixels around the positions stored by paintViewer.
        for (i = 0; i < numTabs; i++)
            if (ex >= tabs[i].lastIndex - 3 && ex <= tabs[i].lastIndex + 3 &&
                    ey >= tabs[i].count - 3 && ey <= tabs[i].count + 3)
                break;
        // End tabs and misses go to the superclass, so only inner tabs can be dragged.
        if (i > 0 && i < numTabs - 1)
        {
            dragging = true;
            activeTab = i;
            updateViewer();
        }
        else
            super.mousePressed(event);
    }

    // Handle mouse up -- for initiating point updating
    public void mouseReleased(MouseEvent event)
    {
        event.getX();
        event.getY();
        if (dragging)
        {
            dragging = false;
            if (activeTab != numTabs)
            {
                activeTab = numTabs;

                // Rebuild now unless it was done while dragging
                if (! getOption(oiAutoUpdate))
                    rebuildStatuses(); 

                // Paint a tab
                updateViewer(); 
            }
        }
        else
            super.mouseReleased(event);
    }

    // Handle drag
    public void mouseDragged(MouseEvent event)
    {
        // Get mouse position
        int ex = event.getX();
        event.getY();
        // With no active tab the drag is dropped without reaching the superclass.
        if (activeTab == numTabs)
            return;
        else if (dragging)
        {
            // Compute new bounds -- simply percentage between end points
            // Note that the extents are given as pixels, and the
            // end points are given as offsets in the viewer.
            double pct = (ex - pixelBounds[0]) /
                    (double) (pixelBounds[1] - pixelBounds[0]);

            // Update the tab
            double start = 0.0;
            // Clamping to the neighbours plus minGap keeps weights ascending for colorFor.
            // Neighbours 0.2 and 0.6 with minGap 0.05 limit the tab to 0.25..0.55.
            if (activeTab <= 0)
                start = 0;
            else
                start = tabs[activeTab - 1].weight;
            double end = 1.0;
            if (activeTab >= numTabs - 1)
                end = 1.0;
            else
                end = tabs[activeTab + 1].weight;
            if (pct < start + minGap)
                pct = start + minGap;
            else if (pct > end - minGap)
                pct = end - minGap;
            tabs[activeTab].weight = pct;

            // Rebuild while dragging only if auto-updating
            if (getOption(oiAutoUpdate))
                rebuildStatuses(); 

            // Paint a tab
            updateViewer(); 
        }
        else
            super.mouseDragged(event);
    }

    /**
     * Serialize this object.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException
    {
        // Image box images follow the default fields; readObject must read them in the same order
        // and count.
        out.defaultWriteObject();
        int i;
        for (i = 0; i < imageBoxes.length; i++)
            imageBoxes[i].writeImages(out);
    }

    /**
     * Deserialize this object.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        for (int i = 0; i < imageBoxes.length; i++)
            imageBoxes[i].readImages(in, this);
    }

    /**
     * Get the viewer's name.
     */
    String getViewerName()
    {
        return "GradientViewer";
    }
}
