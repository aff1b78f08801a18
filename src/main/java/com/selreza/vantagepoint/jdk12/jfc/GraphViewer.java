package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper;
import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * The class GraphViewer is the base class of viewers which use a set of coordinate axes to
 * display data.  The majority of the methods in GraphViewer support the layout, drawing
 * and interaction capabilities of the viewers: the graph box, the plot box, the referencing
 * legend and the axis, tick, threshold and legend events.  The methods declared "abstract"
 * need to be implemented by all derived viewer classes.
 * @see VisualViewer
 */

public abstract class GraphViewer extends VisualViewer{

  /**
   * graphBox and legendBox stay null until layoutBoxes runs, so layoutBoxes must run before
   * painting or legend hit testing.
   */
  private Rectangle graphBox, legendBox;
  DoubleStringFormatter pointLabelFormatter = null,
      gradientValueFormatter = null, smoothLabelFormatter = null;
  //component preferred size
  Dimension preferredSize = new Dimension(200, 100);

  static final int LABEL_NONE = 0, LABEL_ONE = 1, LABEL_TWO = 2, LABEL_FOUR = 4,
      DEFAULT_STYLE = 0, ALT_STYLE = 1;

  /**
   * setLegendPosition accepts any value from lpiRight (0) up to LEGEND_POSITION_COUNT - 1. A new
   * position needs a constant below the count and a case in layoutBoxes, or it falls into the
   * floating branch.
   */
  public static final int
      lpiRight = 0,
      lpiLeft = 1,
      lpiTop = 2,
      lpiBottom = 3,
      lpiFloating = 4;

  static final int LEGEND_POSITION_COUNT = 5;

  /**
   * legendStartItem is the first display position shown and legendVisibleCount is the window size.
   * Both are rewritten during layout by computeLegendWidth, computeLegendHeight, fitLegendItems
   * and clampLegendStart, not only by setLegendStartItem.
   */
  private int legendPosition = lpiRight, legendStartItem = 0, legendVisibleCount = 0;
  /**
   * Centers of the back (row 0) and forward (row 1) scroll arrows as last drawn by drawLegend.
   * mousePressed builds its hit polygons around these, so until the first paint both centers sit
   * at (0, 0).
   */
  private int[][] legendArrowPoints = new int[2][2];
  /**
   * Static, so changing it rescales the scroll arrows of every viewer, both as drawn and as
   * hit-tested.
   */
  static float arrowScale = 1.8f;

  /**
   * The legend scroll arrow: its size before arrowScale, and its outline around the center as
   * four points (a closed triangle pointing up, as orientation 0 draws it), which
   * createArrowPolygon turns and scales.
   */
  static int arrowSize = 4;
  static int[] arrowShapeX = {-2, 0, 2, -2}, arrowShapeY = {2, -2, 2, 2};

  final static int ANCHOR_0 = 0, ANCHOR_1 = 1, ANCHOR_2 = 2, ANCHOR_3 = 3,
      STATE_0 = 0, STATE_1 = 1, STATE_2 = 2, STATE_3 = 3, STATE_4 = 4;

  /**
   * Index 0 and 1 are the two ends set through setGradientRange; both start as NaN.
   */
  double[] gradientRange = {
    Double.NaN, Double.NaN};

  //array of colors used in viewer
  Color[] colors = {
      Color.black,
      Color.black,
      Color.black,
      Color.black,
      Color.black,
      new Color(200, 200, 200),
      Color.red,
      Color.green,
      Color.blue};

  /** Color indexes used by graph viewers.                                          */
  public final static int
      coiLabelColor = 7,
      coiVariableLabelColor = 8,
      coiSmoothLabelColor = 9,
      coiLegendColor = 10,
      coiLegendScrollArrowsColor = 11,
      coiLegendScrollArrowsInactiveColor = 12,
      coiMinGradientColor = 13,
      coiMidGradientColor = 14,
      coiMaxGradientColor = 15;


  /**
   * Indexes from coiLabelColor (7) up to this bound are stored in colors, in order. The four text
   * colors and the active scroll arrow are black and the inactive arrow is light gray. The
   * gradient runs red at the minimum, green at the midpoint and blue at the maximum. The array
   * must keep COLOR_COUNT - coiLabelColor entries.
   */
  static final int COLOR_COUNT = 16;

  /**
   * Entry k holds parameter index k, because piLegendWidth is 0. Defaults: legend 75 x 30,
   * precisions 2, 3 and 3, floating legend at (0, 0), piMaxLegendItems 0 (no limit, which is what
   * lets the legend scroll), 6 scroll items, axis proximity 4.
   */
  private int parameters[] = {
      //default pixel width / height for legend
      75, 30,
      //default point, smooth, gradient value precision
      2, 3, 3,
      //default x and y for floating legend
      0, 0,
      //max legend items to display
      0,
      //number of legend scroll items to display
      6,
      //axis selection proximity
      4};

  /** The legend width in pixels used when the legend size is not adjusted. */
  public final static int piLegendWidth            = 0;

  /** The legend height in pixels used when the legend size is not adjusted. */
  public final static int piLegendHeight           = 1;

  /**
   * The precision used to format each point label.
   */
  public final static int piPointLabelPrecision    = 2;

  /**
   * The precision used to format each smooth function label.
   */
  public final static int piSmoothLabelPrecision   = 3;

  /**
   * The precision used to format each gradient value in the legend.
   */
  public final static int piGradientValuePrecision = 4;

  /** If modified, determines the x position used to paint a floating legend.          */
  public final static int piLegendX                = 5;

  /** If modified, determines the y position used to paint a floating legend.          */
  public final static int piLegendY                = 6;

  /**
   * Sets the maximum number of legend items to display; 0 means no limit.
   * The legend can only be scrolled (see <b>oiLegendScrollable</b>) when this
   * parameter is 0.
   */
  public final static int piMaxLegendItems         = 7;

  /**
   * The number of items shown in a scrollable legend; if 0 or less, the viewer fits as
   * many items as the available space allows.
   */
  public final static int piNumLegendScrollItems   = 8;

  /**
   * The proximity to an axis used for axis selection.
   */
  public final static int piAxisSelectionProximity = 9;

  /**
   * This class's parameter indexes start at 0, so every index below 10 is served here and the
   * superclass only sees indexes outside 0..9.
   */
  static final int PARAMETER_COUNT = 10;

  /**
   * Entry k holds option oiDrawObservations + k, so the 35 entries cover indexes 31 to 65.
   * Inserting an entry shifts every option after it and must be matched by the oi constants and
   * OPTION_COUNT.
   */
  private boolean[] options = {
      //show observations
      true,
      //show labels
      true,
      //show variable labels
      false,
      //show smooth
      false,
      //show smooth function (if available)
      false,
      //show legend
      true,
      //legend scrollable
      true,
      //reverse legend ordering
      false,
      //show coordinate labels
      false,
      //skip missing points
      true,
      //auto adjust legend size
      true,
      //plot secondary axis
      false,
      //separate plot and secondary axes
      false,
      //use lines to draw legend symbols
      true,
      //scientifically format point labels
      false,
      //zero pad point labels
      false,
      //add commas to big numbers for point labels
      false,
      //scientifically format smooth labels
      false,
      //zero pad smooth labels
      false,
      //add commas to big numbers for smooth labels
      false,
      //scientifically format gradient values
      false,
      //zero pad gradient values
      false,
      //add commas to big numbers for gradient values
      false,
      //align origins
      true,
      //print background box
      false,
      //print graph box
      false,
      //print plot box
      false,
      //generate legend events
      false,
      //generate legend hint events
      false,
      //generate axis events
      false,
      //generate axis hint events
      false,
      //generate threshold events
      false,
      //generate threshold hint events
      false,
      //generate tick events
      false,
      //generate tick hint events
      false};

  /** If enabled, paints the graph of points for the viewer.                           */
  public final static int oiDrawObservations          = 31;

  /** If enabled, draws the label for each point in the viewer.                        */
  public final static int oiDrawLabels                = 32;

  /** If enabled, draws the label for each variable in the viewer.                           */
  public final static int oiDrawVariableLabels        = 33;

  /**
   * If enabled, draws all available smooth functions.
   */
  public final static int oiDrawSmooth                = 34;

  /**
   * If enabled, draws the smooth function (if available).
   */
  public final static int oiDrawSmoothFunction        = 35;

  /**
   * If enabled, draws the referencing legend.
   */
  public final static int oiDrawLegend                = 36;

  /** If enabled, the legend may be scrolled with arrows when it has too many items.   */
  public final static int oiLegendScrollable           = 37;

  /**
   * If enabled, displays the legend items in reverse order.
   */
  public final static int oiReverseLegendDisplay          = 38;

  /**
   * If enabled, draws coordinate labels for each data point in the viewer.
   */
  public final static int oiCoordLabels            = 39;

  /**
   * If enabled, causes a data point to be ignored when plotting if the
   * value of any required variable for the point is missing.
   */
  public final static int oiSkipMissing              = 40;

  /**
   * If enabled, allows the viewer to adjust the legend parameters for optimal display.
   */
  public final static int oiAdjustLegend = 41;

  /**
   * If enabled, displays the secondary coordinate axis subscale.                              */
  public final static int oiPlotSecondaryAxis       = 42;

  /**
   * If enabled, uses separate plot and axis boundaries (not maximized).                     */
  public final static int oiSplitSecondaryAxis      = 43;

  /**
   * If enabled, uses the legend draw mode of each item to draw the legend symbols.          */
  public final static int oiLegendLineType          = 44;

   /**
   * If enabled, displays the point label formatted in scientific notation.                        */
  public final static int oiSciPointLabelFormat     = 45;

  /**
   * If enabled, pads the point label with zeros.                 */
  public final static int oiZeroPadPointLabel       = 46;

  /**
   * If enabled, displays the point label commas for every three digits.                       */
  public final static int oiPointLabelCommas        = 47;

   /**
   * If enabled, displays the smooth label formatted in scientific notation.                        */
  public final static int oiSciSmoothLabelFormat     = 48;

  /**
   * If enabled, pads the smooth label with zeros.                 */
  public final static int oiZeroPadSmoothLabel       = 49;

  /**
   * If enabled, displays the smooth label commas for every three digits.                       */
  public final static int oiSmoothLabelCommas        = 50;

   /**
   * If enabled, displays the gradient label formatted in scientific notation.                        */
  public final static int oiSciGradientValueFormat     = 51;

  /**
   * If enabled, pads the gradient label with zeros.                 */
  public final static int oiZeroPadGradientValue       = 52;

  /**
   * If enabled, displays gradient legend commas for every three digits.                       */
  public final static int oiGradientValueCommas        = 53;

  /**
   * If enabled, adjusts visualizations to align the origins of complementary axes.                 */
  public final static int oiAlignOrigin        = 54;

  /**
   * If enabled, a border is drawn around the visualization bounds as part of 
   * full visualization print jobs.
   */
  public final static int oiPrintBackgroundBox     = 55;

  /**
   * If enabled, a border is drawn around the graph bounds as part of 
   * full visualization print jobs.
   */
  public final static int oiPrintGraphBox          = 56;

  /**
   * If enabled, a border is drawn around the plot bounds as part of 
   * full visualization print jobs.
   */
  public final static int oiPrintPlotBox           = 57;

  /**
   * If enabled, generates LegendEvent objects when a mouse button is pressed on
   * the legend.  Listener classes may implement the LegendListener interface to
   * process LegendEvent's.
   * @see LegendEvent
   * @see LegendListener
   */
  public final static int oiGenerateLegendEvents        = 58;

  /**
   * If enabled, generates LegendHintEvent objects whenever
   * the mouse is moved over the legend.  Listener classes may implement the
   * LegendHintListener interface to process LegendHintEvent's.
   * @see LegendHintEvent
   * @see LegendHintListener
   */
  public final static int oiGenerateLegendHintEvents    = 59;

  /**
   * If enabled, generates AxisEvent objects when a mouse button is pressed on
   * an axis.  Listener classes may implement the AxisListener interface to
   * process AxisEvent's.
   * @see AxisEvent
   * @see AxisListener
   */
  public final static int oiGenerateAxisEvents        = 60;

  /**
   * If enabled, generates AxisHintEvent objects whenever
   * the mouse is moved within the bounds of an axis.  Listener classes may implement the
   * AxisHintListener interface to process AxisHintEvent's.
   * @see AxisHintEvent
   * @see AxisHintListener
   */
  public final static int oiGenerateAxisHintEvents    = 61;

  /**
   * If enabled, generates ThresholdEvent objects when a mouse button is pressed on
   * a threshold handle in a visualization.  Listener classes may implement the
   * ThresholdListener interface to process ThresholdEvent's.
   * @see ThresholdEvent
   * @see ThresholdListener
   */
  public final static int oiGenerateThresholdEvents        = 62;

  /**
   * If enabled, generates ThresholdHintEvent objects whenever
   * the mouse is moved within the bounds of an axis threshold handle.  Listener classes may implement the
   * ThresholdHintListener interface to process ThresholdHintEvent's.
   * @see ThresholdHintEvent
   * @see ThresholdHintListener
   */
  public final static int oiGenerateThresholdHintEvents    = 63;

  /**
   * If enabled, generates TickEvent objects when a mouse button is pressed on
   * a tick handle in a visualization.  Listener classes may implement the
   * TickListener interface to process TickEvent's.
   * @see TickEvent
   * @see TickListener
   */
  public final static int oiGenerateTickEvents        = 64;

  /**
   * If enabled, generates TickHintEvent objects whenever
   * the mouse is moved within the bounds of an axis tick handle.  Listener classes may implement the
   * TickHintListener interface to process TickHintEvent's.
   * @see TickHintEvent
   * @see TickHintListener
   */
  public final static int oiGenerateTickHintEvents    = 65;

  /**
   * Exclusive upper bound of the option indexes stored in options (31 + 35 entries).
   */
  static final int OPTION_COUNT = 66;

  /** Identifies a font parameter which specifies the font used to paint point labels.        */
  public final static int fiPointLabelFont = 3;

  /** Identifies a font parameter which specifies the font used to paint variable labels.        */
  public final static int fiVariableLabelFont = 4;

  /** Identifies a font parameter which specifies the font used to paint smooth labels.         */
  public final static int fiSmoothLabelFont = 5;

  /** Identifies a font parameter which specifies the font used to paint the legend.           */
  public final static int fiLegendFont = 6;

  /**
   * Font indexes fiPointLabelFont (3) through fiLegendFont (6) live in the four parallel arrays
   * below; lower indexes go to the superclass.
   */
  static final int FONT_COUNT = 7;

  /**
   * Parallel arrays indexed by fi - fiPointLabelFont: point, variable, smooth and legend label
   * fonts. The smooth label font defaults to size 10 and the others to 12, and each font is tied
   * to its own color index.
   */
  String[] fontNames =  {defaultFontNames[2],defaultFontNames[2],defaultFontNames[2],defaultFontNames[2]};
  int[]  fontStyles =   {0,0,0,0};
  int[] fontSizes =     {12,12,10,12};
  int[] fontColorIndexes = {coiLabelColor,coiVariableLabelColor,coiSmoothLabelColor,coiLegendColor};


  /**
   * Identifies the image box which is positioned within the graph box (but
   * not the plot box).
   * @see ImageBox
   */
  public final static int ibiGraphBox = 4;

  /**
   * Identifies the image box which is positioned within the plot box.
   * The plot box is the rectangular subset of the graph box in which
   * points are plotted.
   * @see ImageBox
   */
  public final static int ibiPlotBox = 5;

  /**
   * Identifies the image box which is positioned within the bounding
   * rectangle containing all point labels.
   * @see ImageBox
   */
  public final static int ibiPointLabelBox = 6;

  /**
   * Identifies the image box which is positioned within the bounding
   * rectangle containing all variable labels.
   * @see ImageBox
   */
  public final static int ibiVariableLabelBox = 7;

  /**
   * Identifies the image box which is positioned within the bounding
   * rectangle containing all smooth labels.
   * @see ImageBox
   */
  public final static int ibiSmoothLabelBox = 8;

  /**
   * Identifies the image box which is positioned within the bounding
   * rectangle containing the referencing legend.
   * @see ImageBox
   */
  public final static int ibiLegendBox = 9;

  /**
   * Image box indexes 4 to 9 are kept in imageBoxes at ibi - ibiGraphBox; indexes 0 to 3 belong to
   * the superclass.
   */
  static final int IMAGE_BOX_COUNT = 10;

  /**
   * Order follows ibiGraphBox through ibiLegendBox. Insets are (top, left, bottom, right): the
   * graph box reserves 5, 10, 6, 10 and the legend box 5, 0, 5, 5, and layoutBoxes uses both. This
   * array is built only after the superclass constructor has finished, so getImageBox for indexes
   * 4 to 9 is usable from this class's constructor onward.
   */
  ImageBox[] imageBoxes = {
      new ImageBox(this,Color.white, new Insets(5,10,6,10)),
      new ImageBox(this,Color.white, new Insets(5,5,5,5)),
      new ImageBox(this,new Color(150,150,150)),
      new ImageBox(this,new Color(150,150,150)),
      new ImageBox(this,new Color(150,150,150)),
      new ImageBox(this,new Color(150,150,150), new Insets(5,0,5,5), true)};

  /**
   * One list per event kind. The add methods switch on the matching oiGenerate option and removing
   * the last listener switches it off, so the option follows whether the list is empty unless
   * setOption is called directly.
   */
  Vector axisListeners = new Vector();
  Vector axisHintListeners = new Vector();
  Vector legendListeners = new Vector();
  Vector legendHintListeners = new Vector();
  Vector thresholdListeners = new Vector();
  Vector thresholdHintListeners = new Vector();
  Vector tickListeners = new Vector();
  Vector tickHintListeners = new Vector();

   /**
    * ANCHOR_3 of the legend box is read both as the gap beside the legend in layoutBoxes and as
    * the inner padding (spaceH) when the legend is sized and drawn, so this 3 sets both.
    */
   GraphViewer ()
       {
       getImageBox(ibiPointLabelBox).setParameter(ANCHOR_3,3);
       getImageBox(ibiVariableLabelBox).setParameter(ANCHOR_3,3);
       getImageBox(ibiSmoothLabelBox).setParameter(ANCHOR_3,3);
       getImageBox(ibiLegendBox).setParameter(ANCHOR_3,3);
       }

  int getMarginTop() {return 0;}

  int getMarginBottom() {return 0;}

  int getMarginLeft() {return 0;}

  int getMarginRight() {return 0;}

  int getAxisLabelGap() {return 0;}

  int getTickLabelGap() {return 0;}

  int getSecondaryGap() {return 0;}

  int getLegendGap() {return 0;}

  boolean isSplitSecondaryAxis(){return getOption(GraphViewer.oiSplitSecondaryAxis);}

   /**
    * Perform layout of the title, subtitle and footnote annotations, the legend and the
    * graph box.
    */
  void layoutBoxes()
      {
      // Order matters: title and subtitle consume space from the top, the footnote from the
      // bottom, then the legend takes its strip from what is left, and only then are the graph box
      // insets applied.
      Rectangle rectangle = getViewBox();
      //adjust initial rectangle bounds
      int leftBound = rectangle.x;
      int upperBound = rectangle.y;
      int rightBound = rectangle.x + rectangle.width;
      int lowerBound = rectangle.y + rectangle.height;

      Annotation annotation = getTitleAnnotation();
      // Viewer options 0, 1 and 2 gate title, subtitle and footnote; paintViewer uses 0 and 2 the
      // same way to draw the title and footnote.
      if(annotation != null && annotation.getText()!=null && getOption(0))
      {
      AnnotationPosition position = annotation.getAutoPosition();
      if(position == null)
      {
      position = new AnnotationPosition();
      position.setAlignment(11);
      annotation.setAutoPosition(position);
      }
      // The title's height is consumed before its Y is set, so the Y handed over is the bound
      // below the title. Annotation parameter 3 adds a margin on each side when the annotation's
      // option 0 is set.
      upperBound += annotation.getHeight();
      if(annotation.getOption(0))
      upperBound += annotation.getParameter(3);
      position.setY(upperBound);
      if(annotation.getOption(0))
      upperBound += annotation.getParameter(3);
      }

      annotation = getSubtitleAnnotation();
      if(annotation != null && annotation.getText()!=null && getOption(1))
      {
      AnnotationPosition position = annotation.getAutoPosition();
      if(position == null)
      {
      position = new AnnotationPosition();
      position.setAlignment(7);
      annotation.setAutoPosition(position);
      }
      // For the subtitle the Y is set before its height is added, so it receives the bound above
      // the subtitle.
      if(annotation.getOption(0))
      upperBound += annotation.getParameter(3);
      position.setY(upperBound);
      if(annotation.getOption(0))
      upperBound += annotation.getParameter(3);
      upperBound += annotation.getHeight();
      }

      annotation = getFootnoteAnnotation();
      if(annotation != null && annotation.getText()!=null && getOption(2))
      {
      AnnotationPosition position = annotation.getAutoPosition();
      if(position == null)
      {
      position = new AnnotationPosition();
      position.setAlignment(10);
      annotation.setAutoPosition(position);
      }
      // The footnote mirrors this from the bottom: margin, then Y at the current lower bound, then
      // its height and a second margin are taken off.
      if(annotation.getOption(0))
      lowerBound -= annotation.getParameter(3);
      position.setY(lowerBound);
      lowerBound -= annotation.getHeight();
      if(annotation.getOption(0))
      lowerBound -= annotation.getParameter(3);
      }

      //calculate legend box bounds and modify to account for reserved area
      if(getOption(oiDrawLegend))
          {
          //bounds of the viewer in 'virtual pixels'
          Rectangle box = getViewBox();
          //compute legend width
          int availableLegendWidth = rightBound - leftBound;
          // Width is computed before height. For a top or bottom legend the width pass picks the
          // scroll window, and for a left or right legend the height pass does. With
          // oiAdjustLegend off, both passes reset legendVisibleCount to every item.
          int legendWidth = computeLegendWidth(availableLegendWidth);

          //compute legend height
          int availableLegendHeight = lowerBound - upperBound;
          int legendHeight = computeLegendHeight(availableLegendHeight);
          int legendPositionValue = getLegendPosition();
          int legendGap = getImageBox(ibiLegendBox).getParameter(ANCHOR_3);
          Insets legendBoxInsets = getImageBox(ibiLegendBox).getInsets();
          Insets graphBoxInsets = getImageBox(ibiGraphBox).getInsets();
          switch (legendPositionValue)
              {
              // The right legend is placed from the full view box, not from the bounds left by the
              // annotations, and centered vertically on the whole view box. Example: a 400-wide
              // view box at x 0, legend width 75, legend insets right 5 and left 0, gap 3, graph
              // insets right 10. Then x = 400 - 75 - 5 - 3 - 10 = 307, the right bound becomes
              // 307, and after the graph insets below it ends at 297.
              case lpiRight :
                  {
                  int x = box.x + box.width - legendWidth - legendBoxInsets.right - legendGap -
                      graphBoxInsets.right;
                  int y = box.y + (box.height - legendHeight) / 2;
                  legendBox = new Rectangle(x, y, legendWidth, legendHeight);
                  int adjustedRight = x - legendBoxInsets.left;
                  // The bound only moves inward, so the legend never widens the graph area.
                  if(adjustedRight < rightBound)
                    {
                    rightBound = adjustedRight;
                    }
                  break;
                  }
              case lpiLeft :
                  {
                  int x = box.x + legendBoxInsets.left + legendGap;
                  int y = box.y + (box.height - legendHeight) / 2;
                  legendBox = new Rectangle(x, y, legendWidth, legendHeight);
                  int adjustedLeft = x + legendWidth + legendBoxInsets.right;
                  if(adjustedLeft > leftBound) leftBound = adjustedLeft;
                  break;
                  }
              case lpiTop :
              {
              int x = box.x + (box.width - legendWidth) / 2;
              int y = upperBound + legendBoxInsets.top + legendGap;
              legendBox = new Rectangle(x, y, legendWidth, legendHeight);
              // Top and bottom legends stack inside the annotations, moving the upper or lower
              // bound past the legend and its insets.
              upperBound = y + legendHeight + legendBoxInsets.bottom;
              break;
              }
              case lpiBottom :
              {
              int x = box.x + (box.width - legendWidth) / 2;
              int y = lowerBound - legendHeight - legendBoxInsets.bottom - legendGap;
              legendBox = new Rectangle(x, y, legendWidth, legendHeight);
              lowerBound = y - legendBoxInsets.top;
              break;
              }
              // A floating legend sits at piLegendX/piLegendY and reserves no space. The default
              // branch also catches any position without its own case.
              case lpiFloating :
              default :
              {
              int x = getParameter(piLegendX);
              int y = getParameter(piLegendY);
              legendBox = new Rectangle(x, y, legendWidth, legendHeight);
              break;
              }
              }
          }

      //apply the graph box insets to the remaining area
      Insets graphInsets = getImageBox(ibiGraphBox).getInsets();
      // Applied in addition to the graphBoxInsets.right already subtracted when placing a right
      // legend.
      leftBound += graphInsets.left;
      rightBound -= graphInsets.right;

      upperBound += graphInsets.top;
      lowerBound -= graphInsets.bottom;

      // Width and height are clamped to 0, so a crowded view yields an empty graph box rather than
      // a negative one.
      int boundWidth = rightBound - leftBound;
      if(boundWidth<0) boundWidth = 0;
      int boundHeight = lowerBound - upperBound;
      if(boundHeight<0) boundHeight = 0;
      graphBox = new Rectangle(leftBound, upperBound,boundWidth, boundHeight);
      }

  /**
   * Returns the graph box, which is the maximum rectangular region potentially available
   * for plotting of data in the viewer.  This maximum region subsumes the plot box,
   * which is always a sub-region of the graph box.
   * @return   The graph box of the layout engine.
   */
  Rectangle getGraphBox() {return graphBox;}

  /** build plot  */
  abstract void buildPlot();

  /**
   * Lays out the annotations, legend and graph box, then builds the plot, before any subclass
   * layout of the points.
   */
  boolean layoutPoints(int w, int h)
     {
     layoutBoxes();
     buildPlot();
     return super.layoutPoints(w, h);
     }

  /**
   * Maps legend display positions to legend items (Integer), or null to show them in order.
   */
  List getLegendSlotMap() {return null;}

  /**
   * Returns the plot box, the rectangular subset of the graph box in which points are
   * actually plotted.
   * @see #getGraphBox
   * @return 	Plot box of the layout engine.
   */
  abstract Rectangle getPlotBox();

  /**
   * @return The legend bounding box for the layout engine.
   */
  Rectangle getLegendBox() {return legendBox;}
   
  int getOptionCount() {return OPTION_COUNT;}

  /**
   * Indexes 31 to 65 are served from options; everything else, including indexes below 31, goes to
   * the superclass.
   */
  boolean getOption (int oi)
     {
     if (oiDrawObservations <= oi && oi < OPTION_COUNT)
       return options[oi - oiDrawObservations];
     return super.getOption(oi);
     }

  /**
   * Returns the previous value. This method does not call updateViewer itself.
   */
  boolean setOptionValue (int oi, boolean b)
     {
     if (oiDrawObservations <= oi && oi < OPTION_COUNT)
       {
       boolean b2 = options[oi - oiDrawObservations];
       options[oi - oiDrawObservations] = b;
       return b2;
       }
     return super.setOptionValue(oi, b);
     }

  // Viewer Parameters

  int getParameterCount() {return PARAMETER_COUNT;}

  public int getParameter (int pi)
     {
     if (piLegendWidth <= pi && pi < PARAMETER_COUNT)
       return parameters[pi - piLegendWidth];
     return super.getParameter(pi);
     }

  /**
   * Same pattern as setOptionValue, but updates the viewer when the value changed, as setOption
   * does; every index 0 to 9 lands here.
   */
  public int setParameter (int pi, int i)
     {
     if (piLegendWidth <= pi && pi < PARAMETER_COUNT)
       {
       int i2 = parameters[pi - piLegendWidth];
       parameters[pi - piLegendWidth] = i;
       if(i2 != i) updateViewer();
       return i2;
       }
     return super.setParameter(pi, i);
     }

  // Color Indexes

  int getColorCount() {return COLOR_COUNT;}

  /**
   * @param ci Integer specifying the index of the desired color for the viewer.
   * @return The color used to paint objects in the viewer.
   */
  public Color getColor (int ci)
     {
     if (coiLabelColor <= ci && ci < COLOR_COUNT)
       return colors[ci - coiLabelColor];
     return super.getColor(ci);
     }

  /**
   * @param ci Integer specifying the index of the desired color for the viewer.
   * @param color The color to set.
   * @return The color previously used for this index.
   */
  public Color setColor (int ci, Color color)
     {
     if (coiLabelColor <= ci && ci < COLOR_COUNT)
       {
       Color color1 = colors[ci - coiLabelColor];
       colors[ci - coiLabelColor] = color;
       if(color1 != color) updateViewer();
       return color1;
       }
     return super.setColor(ci,color);
     }

  /**
   * First color index owned by this class (7).
   */
  int getColorBase () {return coiLabelColor;}

  // Font Indexes

  public String setDefaultFontName (int fi, int i)
     {
     // fi runs from 3 to 6; i indexes defaultFontNames, not the font being set.
     if(fi >= fiPointLabelFont && fi < fiLegendFont + 1)
       {
       String fontName = fontNames[fi-fiPointLabelFont];
       fontNames[fi-fiPointLabelFont] = defaultFontNames[i];
       if(fontName != defaultFontNames[i]) updateViewer();
       return(fontName);
       }
     return(super.setDefaultFontName(fi,i));
     }

  public String setFontName(int fi, String s) {
    if(fi >= fiPointLabelFont && fi < fiLegendFont + 1) {
      String oldFontName = fontNames[fi-fiPointLabelFont];
      fontNames[fi-fiPointLabelFont] = s;
      if(oldFontName != s) updateViewer();
      return (oldFontName);
    }
    return (super.setFontName(fi,s));
  }

  public String getFontName(int fi)
    {
    if(fi >= fiPointLabelFont && fi < fiLegendFont + 1) {return(fontNames[fi-fiPointLabelFont]);}
    else {return(super.getFontName(fi));}
    }

  public int setFontSize(int fi, int size)
    {
    if(fi >= fiPointLabelFont && fi < fiLegendFont + 1)
      {
      int oldSize = fontSizes[fi-fiPointLabelFont];
      fontSizes[fi-fiPointLabelFont] = size;
      if(oldSize != size) updateViewer();
      return(oldSize);
      }
    return(super.setFontSize(fi, size));
    }

  public int getFontSize(int fi)
    {
    if(fi >= fiPointLabelFont && fi < fiLegendFont + 1) {return(fontSizes[fi-fiPointLabelFont]);}
    else {return(super.getFontSize(fi));}
    }

  public int setFontStyle(int fi, int style)
    {
    if(fi >= fiPointLabelFont && fi < fiLegendFont + 1)
      {
      int oldStyle = fontStyles[fi-fiPointLabelFont];
      fontStyles[fi-fiPointLabelFont] = style;
      if(oldStyle != style) updateViewer();
      return(oldStyle);
      }
    return(super.setFontStyle(fi, style));
    }

  public int getFontStyle(int fi)
    {
    if(fi >= fiPointLabelFont && fi < fiLegendFont + 1)
      {return(fontStyles[fi-fiPointLabelFont]);}
    else
      {return(super.getFontStyle(fi));}
    }

  // Image Boxes

  int getImageBoxCount() {return IMAGE_BOX_COUNT;}

  public ImageBox getImageBox (int ibi)
     {
     if (ibiGraphBox <= ibi && ibi < IMAGE_BOX_COUNT)
       return imageBoxes[ibi - ibiGraphBox];
     return super.getImageBox(ibi);
     }

  /**
   * This method overrides method defined in the Component class.
   * @return The minimum size of this component.
   * @see #getPreferredSize
   */
  public Dimension getMinimumSize()
     {return(new Dimension(100,100));}

  /**
   * Sets the position of the viewer's title within the bounding rectangle.
   * @param alignment The constant which specifies how the title is positioned.
   * @return The current title alignment.
   */
  public int setTitleAlignment(int alignment)
     {
     checkEditable();
     Annotation annotation = getTitleAnnotation();
     return(setAnnotationAlignment(checkRange(alignment,3,
     8),annotation));
     }

  /**
   * This method overrides method defined in the Component class.
   * @return The preferred size of this component.
   * @see #getMinimumSize
   * @see #setPreferredSize
   */
  public Dimension getPreferredSize() {return(preferredSize);}

  /**
   * This method overrides method defined in the Component class.
   * @param size The preferred size of this component.
   * @see #setPreferredSize
   * @see #getPreferredSize
   */
  public void setPreferredSize(Dimension size)
     {
     checkEditable ();
     // The given Dimension is kept as is and getPreferredSize returns this same object, so
     // changing it afterwards changes the viewer's preferred size.
     preferredSize = size;
     }

/**
 * Paints the background, graph box, plot box, title and footnote unless the
 * superclass has already handled the painting.
 * @param mgi The graphics interface.
 * @param sw The width (in screen pixels).
 * @param sh The height (in screen pixels).
 * @return Returns true.
 */
boolean paintViewer(
MetaGraphicsIF mgi,
int sw,
int sh)
{
    // If the superclass reports it painted everything, nothing here runs; otherwise this method
    // always returns true.
    boolean successful = super.paintViewer(mgi, sw, sh);
    if(successful)
        return successful;
    // On screen, the whole surface is filled black when image box 0's option 0 is off, then that
    // box is drawn over the full sw x sh area. When printing, the background box is drawn only
    // with oiPrintBackgroundBox set, and only over the view box.
    if(!printing)
    {
        ImageBox imagebox = getImageBox(0);
        if(!imagebox.getOption(0))
        {
            mgi.setColor(Color.black);
            mgi.fillRect(0, 0, sw, sh);
        }
        imagebox.drawBox(mgi, 0, 0, sw, sh, frameCount, this);
    } else
    if(printing && getOption(oiPrintBackgroundBox))
    {
        ImageBox imagebox1 = getImageBox(0);
        Rectangle rectangle = getViewBox();
        imagebox1.drawBox(mgi, rectangle.x, rectangle.y, rectangle.width, rectangle.height, frameCount, this);
    }
    // Called between the background and the graph box, so what it paints lies above the background
    // and below the boxes and annotations.
    paintDecorationsBottom(mgi, sw, sh);
    // Image box 4 is ibiGraphBox and 5 is ibiPlotBox. Each is drawn only when its option 0 is set
    // and, while printing, only when the matching oiPrint option is set too.
    if(getImageBox(4).getOption(0) && (!printing || printing && getOption(oiPrintGraphBox)))
    {
        ImageBox imagebox2 = getImageBox(4);
        Rectangle rectangle1 = getGraphBox();
        imagebox2.drawBox(mgi, rectangle1.x, rectangle1.y, rectangle1.width, rectangle1.height, frameCount, this);
    }
    if(getImageBox(5).getOption(0) && (!printing || printing && getOption(oiPrintPlotBox)))
        drawPlotBox(mgi, sw, sh);
    if(getOption(0))
        drawTitle(mgi, sw, sh);
    if(getOption(2))
        drawFootnote(mgi, sw, sh);
    return true;
}

  /**
   * w and h are not used; the plot box comes from getPlotBox.
   */
  boolean drawPlotBox (MetaGraphicsIF mgi, int w, int h)
     {
     Rectangle r = getPlotBox();
     getImageBox(ibiPlotBox).drawBox(mgi,r.x,r.y,r.width,r.height, frameCount, this);
     return true;
     }

  /**
   * Draws the footnote annotation relative to the graph box.
   * @param mgi The graphics interface to paint.
   * @param w The width of the dimension.
   * @param h The height of the dimension.
   * @return The result of painting the footnote; false if there is no footnote text.
   * @see Annotation
   */
  boolean drawFootnote(MetaGraphicsIF mgi, int w, int h)
     {
     boolean successful = false;
     Annotation annotation = getFootnoteAnnotation();
     if(annotation != null && annotation.getText()!=null)
       {
       // The footnote is positioned against the graph box, not the whole view.
       successful = drawAnnotation(mgi, w, h, getGraphBox(), annotation);
       }
     return(successful);
     }

  /**
   * Draws the labels, if enabled via the oiDrawLabels option.
   * @param mgi The attached graphics interface.
   * @param w The width of the dimension.
   * @param h The height of the dimension.
   */
  void drawVariableLabelsIfEnabled (MetaGraphicsIF mgi, int w, int h)
     {
     if (getOption(oiDrawLabels))
       drawVariableLabels(mgi, w, h);
     }

  boolean drawVariableLabels (MetaGraphicsIF mgi, int w, int h)
     {
     return false;
     }

  /**
   * Draws the referencing legend, including the scroll arrows of a scrollable legend.
   * In the default style each legend item is drawn as a symbol followed by its text;
   * in the alternate style a gradient color scale is drawn.
   * @param mgi The attached graphics interface.
   * @param w The width of the dimension.
   * @param h The height of the dimension.
   * @see #getLegendBox
   * @return Returns true.
   */
  final boolean drawLegend(MetaGraphicsIF mgi, int w, int h)
  {
    // Needs legendBox from layoutBoxes. Scroll arrows are drawn only for DEFAULT_STYLE; the
    // gradient style draws none.
    mgi.setFont(getIndexedFont(fiLegendFont));
    int fontHeight = getFontHeight(fiLegendFont);
    int symbolHeight = getSymbolHeight(fiLegendFont);
    int symbolWidth = getSymbolWidth(fiLegendFont);
    int lx = legendBox.x;
    int ly = legendBox.y;
    int lw = legendBox.width;
    int lh = legendBox.height;

    if(getImageBox(ibiLegendBox).getOption(0))
      getImageBox(ibiLegendBox).drawBox(mgi,lx,ly,lw,lh,frameCount, this);

    int cx,cy;

    int spaceH = getImageBox(ibiLegendBox).getParameter(ANCHOR_3);

    // Draw the arrows if this is a scrollable legend and arrows are needed
    if(needsScrollArrows())
      {
      Rectangle r = getLegendBox();

      switch(getLegendStyle())
        {
        case DEFAULT_STYLE : /////////////////////////////////////////////////////////////////////

          // Top and bottom legends get left/right arrows (orientations 1 and 3) at mid-height.
          // Left, right and floating legends get up/down arrows (0 and 2) centered horizontally.
          // Each center is stored for mousePressed before drawing.
          if(legendPosition != lpiLeft && legendPosition != lpiRight && legendPosition != lpiFloating)
            {
            // The back arrow shows as inactive at the first item, the forward arrow once the
            // window already ends at the last item. Example: with 10 items and 6 visible, forward
            // turns inactive when the start reaches 4.
            if(getLegendStartItem() == 0) mgi.setColor(getColor(coiLegendScrollArrowsInactiveColor));
            else mgi.setColor(getColor(coiLegendScrollArrowsColor));
            legendArrowPoints[0][0] = r.x + 4 + (int)((arrowSize*arrowScale)/2);
            legendArrowPoints[0][1] = r.y + r.height/2;
            Polygon polygon = createArrowPolygon(legendArrowPoints[0],1,arrowScale);
            mgi.fillPolygon(polygon);
            mgi.drawPolygon(polygon);

            if(getLegendStartItem() >= getNumLegendItems() - legendVisibleCount)
              mgi.setColor(getColor(coiLegendScrollArrowsInactiveColor));
            else
              mgi.setColor(getColor(coiLegendScrollArrowsColor));
            legendArrowPoints[1][0] = r.x + r.width - 4 - (int)((arrowSize*arrowScale)/2);
            legendArrowPoints[1][1] = r.y + r.height/2;
            Polygon polygon2 = createArrowPolygon(legendArrowPoints[1],3,arrowScale);
            mgi.fillPolygon(polygon2);
            mgi.drawPolygon(polygon2);
            }
          else
            {
            if(getLegendStartItem() == 0) mgi.setColor(getColor(coiLegendScrollArrowsInactiveColor));
            else mgi.setColor(getColor(coiLegendScrollArrowsColor));
            legendArrowPoints[0][0] = r.x + r.width/2;
            legendArrowPoints[0][1] = r.y + 5 + (int)((arrowSize*arrowScale)/2);
            Polygon polygon = createArrowPolygon(legendArrowPoints[0],0,arrowScale);
            mgi.fillPolygon(polygon);
            mgi.drawPolygon(polygon);


            if(getLegendStartItem() >= getNumLegendItems() - legendVisibleCount)
              mgi.setColor(getColor(coiLegendScrollArrowsInactiveColor));
            else
              mgi.setColor(getColor(coiLegendScrollArrowsColor));
            legendArrowPoints[1][0] = r.x + r.width/2;
            legendArrowPoints[1][1] = r.y + r.height - 5 - (int)((arrowSize*arrowScale)/2);
            Polygon polygon2 = createArrowPolygon(legendArrowPoints[1],2,arrowScale);
            mgi.fillPolygon(polygon2);
            mgi.drawPolygon(polygon2);
            }
        }
      }

    switch(getLegendStyle())
      {
      case DEFAULT_STYLE : /////////////////////////////////////////////////////////////////////

        cx = lx + spaceH;

        int start = 0;
        int end = getNumLegendItems();

        // piMaxLegendItems truncates only when non-zero and smaller than the item count. With a
        // limit set isLegendScrollEnabled is false, so the scroll branch below cannot override it.
        if(getParameter(piMaxLegendItems) != 0 && getParameter(piMaxLegendItems) < end)
          {
          end = getParameter(piMaxLegendItems);
          }

        //If needed, make room for the scroll arrows
        if(needsScrollArrows())
          {
          start = getLegendStartItem();
          end = start + legendVisibleCount;
          // Horizontal legends shift the first item right past the back arrow. Vertical legends
          // shift ly up by startItem rows so the row formula below, which uses the absolute index,
          // puts the first visible item just under the arrow. Example: with start 3, row 3 + 1 is
          // offset by -3 rows and lands on row 1.
          if(legendPosition != lpiLeft && legendPosition != lpiRight && legendPosition != lpiFloating)
            {
            cx += arrowSize*arrowScale + 5;
            }
          else ly += arrowSize*arrowScale - getLegendStartItem()*(symbolHeight+fontHeight)  - 2;
          }

        // Legend entry to draw
        int idx = 0;

        List slotMap = getLegendSlotMap();

        // Legend drawn here
        for(int index = start; index < end; ++index)
          {
          //Get the internal index number of the index to be displayed
          idx = index;
          // The slot map turns a display position into an item index; positions past its end are
          // used unchanged.
          if(slotMap != null && index < slotMap.size()) idx = ((Integer)slotMap.get(index)).intValue();

          VariableAttributes pa = getVariableAttributes(idx);

          // Rows are symbolHeight + fontHeight apart. cy is the text baseline, and symbols are
          // drawn upward from it.
          if(legendPosition == lpiLeft || legendPosition == lpiRight || legendPosition == lpiFloating)
            {
            if(!getOption(oiReverseLegendDisplay))
              {
              cx = lx + spaceH;
              cy = ly + spaceH + (index + 1) * (symbolHeight + fontHeight) - fontHeight;
              }
            else
              {
              cx = lx + spaceH;
              // Reversed order reuses the same rows backwards, at row end - index + start.
              // Example: start 2, end 5 puts items 2, 3, 4 on rows 5, 4, 3 instead of 3, 4, 5.
              cy = ly + spaceH + (end - 1 - index + start + 1) * (symbolHeight + fontHeight) - fontHeight;
              }
            }
          else
            { //top or bottom legend
            // Top and bottom legends use a single row; only cx advances between items.
            cy = ly + spaceH + symbolHeight + fontHeight;
            }

          Style style;

          // symbs is a bit mask: 1 draws a filled square, 2 a diagonal line, 4 the legend image
          // or, without one, the legend symbol. With oiLegendLineType off only the filled square
          // is drawn.
          int symbs = 0;
          if(getOption(oiLegendLineType))
            symbs = getLegendDrawMode(idx);
          else
            symbs = 1;

          // Filled symbol
          if((symbs & 1) > 0)
            {
            Color fillColor = getItemColor(3,idx);
            style = pa.getStyle(1);

            // A 2D wrapper gets the whole style applied against the plot box and restored
            // afterwards. Other graphics only get the color, with the style's state saved and
            // restored around the drawing.
            if(mgi instanceof AWTGraphicsWrapper2D)
              {
              Rectangle plotBox = getPlotBox();
              style.applyStyle(mgi,plotBox,null,fillColor);
              mgi.fillRect(cx, cy - symbolWidth, symbolWidth, symbolWidth);
              style.restoreGraphics(mgi);
              }
            else
              {
              mgi.setColor(fillColor);
              style.saveState(mgi);
              mgi.fillRect(cx, cy - symbolWidth, symbolWidth, symbolWidth);
              style.restoreState(mgi);
              }
            }
          // Line symbol
          if((symbs & 2) > 0)
            {
            Color outlineColor = getItemColor(2,idx);
            style = pa.getStyle(0);
            if(mgi instanceof AWTGraphicsWrapper2D)
              {
              Rectangle plotBox = getPlotBox();
              style.applyStyle(mgi,plotBox,null,outlineColor);
              mgi.drawLine(cx, cy - symbolWidth, cx + symbolWidth,cy);
              style.restoreGraphics(mgi);
              }
            else
              {
              mgi.setColor(outlineColor);
              style.saveState(mgi);
              mgi.drawLine(cx, cy - symbolWidth, cx + symbolWidth,cy);
              style.restoreState(mgi);
              }
            }
          // Image or symbol
          if((symbs & 4) > 0)
            {
            Image image = getLegendImage(idx);
            if(image != null)
              {
              int imgWidth,imgHeight;
              // imgWidth ends up as the drawn height and imgHeight as the drawn width (see
              // drawImage below). This keeps the image's aspect ratio with its shorter side equal
              // to symbolWidth. Example: a 40 x 20 image with symbolWidth 10 is drawn 20 wide and
              // 10 tall.
              if(image.getWidth(this) > image.getHeight(this))
                {
                imgWidth = symbolWidth;
                imgHeight = imgWidth*image.getWidth(this)/image.getHeight(this);
                }
              else
                {
                imgHeight = symbolWidth;
                imgWidth = imgHeight*image.getHeight(this)/image.getWidth(this);
                }
              // Centered vertically on the square slot: top = cy - (symbolWidth + drawn height) /
              // 2.
              mgi.drawImage(image,cx,cy-(symbolWidth+imgWidth)/2,imgHeight,imgWidth,this);
              }
            else
              {
              // The symbol fills the middle two thirds of the slot. Example: symbolWidth 12 gives
              // an 8 x 8 symbol at cx + 2, cy - 10.
              drawSymbol(mgi, getLegendSymbol(idx), cx + symbolWidth / 6, cy- 5* symbolWidth /6,
                  2*symbolWidth /3, 2*symbolWidth /3,getItemColor(0,idx),getItemColor(1,idx));
              }
              }
          // The symbol advance of 2 plus the 8 after the text makes 10 pixels beyond symbol and
          // text, matching the per-item width in sumLegendWidths.
          cx = cx + symbolWidth + 2;

          // Legend label
          String legendText = getLegendText(idx);
            if(legendText != null)
            {
            mgi.setColor(getColor(coiLegendColor));
            drawText(mgi, legendText, cx, cy);
            if(legendPosition == lpiTop || legendPosition == lpiBottom)
               cx = cx + getStringWidth(fiLegendFont, legendText) +8;
            }

        }

          break;

      case ALT_STYLE : /////////////////////////////////////////////////////////////////////
        //Legend Scale in Gradient Mode
        if(legendPosition != lpiLeft && legendPosition != lpiRight && legendPosition != lpiFloating)
          {
          // horizontal gradient scale
          int maxTextWidth = 0;
          String minText = getLegendText(0);
          if(minText != null && getStringWidth(fiLegendFont, minText) > maxTextWidth)
            maxTextWidth = getStringWidth(fiLegendFont, minText);
          String maxText = getLegendText(1);
          if(maxText != null && getStringWidth(fiLegendFont, maxText) > maxTextWidth)
            maxTextWidth = getStringWidth(fiLegendFont, maxText);

          // Horizontal gradient: the min label sits left and the max label right, each in a slot
          // as wide as the wider label plus symbolHeight. The bar is a third of the legend height,
          // centered.
          int gradWidth = lw - maxTextWidth*2 - symbolHeight*2;
          int gradHeight = lh/3;

          cx = lx + maxTextWidth + symbolHeight;
          cy = ly + (lh-gradHeight)/2;

          // 40 bands. The offset 100*dash*gradWidth/4000 equals dash*gradWidth/40 in integer math,
          // and each band is one pixel wider than its step so rounding leaves no gaps. Color runs
          // from fraction 0 at the first band to 1 at the last (dash/39). Example: gradWidth 200
          // gives bands 6 wide every 5 pixels.
          for(int dash=0;dash<40;++dash)
            {
            mgi.setColor(this.getGradientColor(0,1,((double)dash)/39));
            mgi.fillRect(cx + 100*dash*gradWidth/4000, cy, gradWidth/40 + 1, gradHeight);
            }

          mgi.setColor(getColor(coiLegendColor));

          String minStr = getLegendText(0);
          if(minStr != null) drawText(mgi, minStr, lx+symbolHeight/2, cy+(gradHeight+symbolWidth)/2);

          String maxStr = getLegendText(1);
          if(maxStr != null) drawText(mgi, maxStr, lx+lw-getStringWidth(fiLegendFont,maxStr)-symbolHeight/2, cy+(gradHeight+symbolWidth)/2);
          }
        else
          {
          // vertical gradient scale
          int gradWidth = lw/3;
          // Vertical gradient: max at the top (fraction 1 - dash/39), with the max label above the
          // bar and the min label at the bottom of the legend box.
          int gradHeight = legendBox.height - symbolHeight*2 - fontHeight;
          int gradDashes = gradHeight/40;

          cx = lx + (lw-gradWidth)/2;
          cy = ly + symbolHeight+fontHeight;

          for(int dash=0;dash<40;++dash)
            {
            mgi.setColor(this.getGradientColor(0,1,1-((double)dash)/39));
            mgi.fillRect(cx, cy + 100*dash*gradHeight/4000, gradWidth, gradDashes+1);
            }
          mgi.setColor(getColor(coiLegendColor));

          String maxStr = getLegendText(1);
          if(maxStr != null) drawText(mgi, maxStr, lx+(lw-getStringWidth(fiLegendFont,maxStr))/2, ly+symbolHeight);

          String minStr = getLegendText(0);
          if(minStr != null) drawText(mgi, minStr, lx+(lw-getStringWidth(fiLegendFont,minStr))/2, legendBox.y+legendBox.height-fontHeight);
          }
        break;
      } //End of Styles

    return (true);
  } // implementation of drawLegend()

  /**
   * Acts only when scrolling is enabled and the window runs past the end. It pulls the start back
   * so the window ends at the last item. With fewer items than the window, the start becomes 0 and
   * the window shrinks to the item count. Examples: 10 items, window 6, start 7 gives start 4; 3
   * items, window 6 gives start 0, window 3.
   */
  private void clampLegendStart ()
     {
     //fix up values if invalid
     if (isLegendScrollEnabled() && getLegendStartItem() + legendVisibleCount > getNumLegendItems())
       {
       int i = getNumLegendItems() - legendVisibleCount;
       if (i < 0)
         {
         i = 0;
         legendVisibleCount = getNumLegendItems();
         }
       legendStartItem = i;
       }
     }

  /**
   * Calculates the current height of the legend.  If the oiAdjustLegend option is false,
   * the piLegendHeight parameter is returned.  For a scrollable legend this method also
   * determines the number of legend items to display (legendVisibleCount).
   * @param availableLegendHeight The height available for the legend.
   * @return The current height of the legend in virtual pixels.
   */
  private final int computeLegendHeight (int availableLegendHeight)
     {
     // With oiAdjustLegend off, piLegendHeight is returned and every item counts as visible,
     // before the read hold is taken.
     int height = 0;
     if (getOption(oiAdjustLegend)) {} else
       {
       //use basic code to determine items in legend
       legendVisibleCount = getNumLegendItems();
       return getParameter(piLegendHeight);
       }
     setReadHold (true);

     int fontHeight = getFontHeight(fiLegendFont);
     int symbolHeight = getSymbolHeight(fiLegendFont);
     int spaceH = getImageBox(ibiLegendBox).getParameter(ANCHOR_3);
     Rectangle viewBox = getViewBox();

     if (legendPosition != lpiLeft &&
         legendPosition != lpiRight &&
         legendPosition != lpiFloating)
        { //top- or bottom-aligned legend scale
        switch (getLegendStyle())
           {
           case DEFAULT_STYLE : /////////////////////////////////////////////////////////////////////
           case ALT_STYLE : //Gradient Style
             // Top or bottom legends are one row high in both styles: symbol, two font heights and
             // the padding on both sides.
             height += symbolHeight + fontHeight*2 + spaceH*2;
             break;
           }
        }
     else
        { //left-or right-aligned legend scale

        switch (getLegendStyle())
           {
           case DEFAULT_STYLE : /////////////////////////////////////////////////////////////////////
             if (isLegendScrollEnabled())
               {
               // A positive piNumLegendScrollItems fixes the window. Otherwise it is as many rows
               // as fit after 7 x spaceH of padding, both arrows and 2 pixels, and at least 1. The
               // cast truncates the whole numerator before the integer division.
               if (getParameter(piNumLegendScrollItems) > 0) legendVisibleCount = getParameter(piNumLegendScrollItems);
               else
                 {
                 legendVisibleCount = (int)(availableLegendHeight - 5*spaceH - 2*spaceH - arrowSize*arrowScale*2 - 2) /
                                              (symbolHeight + fontHeight);
                 if (legendVisibleCount < 1) legendVisibleCount = 1;
                 }
               //fix up values if invalid
               clampLegendStart ();
               }
               // Set the height of the legend based on whether they have too many options to view
               if(needsScrollArrows()) height += legendVisibleCount * (symbolHeight + fontHeight) - fontHeight + 2*spaceH  + arrowSize*arrowScale*2 +2;
               else
                 {
                 // Without arrows the height covers every item up to piMaxLegendItems: n rows,
                 // minus one font height, plus padding. Example: 4 items, symbolHeight 12,
                 // fontHeight 14, spaceH 3 gives 4 x 26 - 14 + 6 = 96.
                 int end = getNumLegendItems();
                 if(getParameter(piMaxLegendItems) != 0 && getParameter(piMaxLegendItems) < end)
                   {
                   end = getParameter(piMaxLegendItems);
                   }
                 height = (end * (symbolHeight + fontHeight) - fontHeight + 2*spaceH);
                 }
             break;

           case ALT_STYLE : //Gradient Style
             // Gradient legends on the left or right take the view height minus 20, regardless of
             // availableLegendHeight.
             height = viewBox.height - 20;
             break;
           }
        }
     setReadHold(false);
     return height;
     } // implementation of computeLegendHeight()

  /**
   * Calculates the current width of the legend.  If the oiAdjustLegend option is false,
   * the piLegendWidth parameter is returned.  For a scrollable legend this method also
   * determines the number of legend items to display (legendVisibleCount).
   * @return The current width of the legend in virtual pixels.
   * @param availableLegendWidth The width available for the legend.
   */
  private final int computeLegendWidth(int availableLegendWidth)
  {
     // With oiAdjustLegend off, piLegendWidth is returned and every item counts as visible.
     if (getOption(oiAdjustLegend)) {} else
     {
     //use basic code to determine items in legend
     legendVisibleCount = getNumLegendItems();
     return getParameter(piLegendWidth);
     }

     int spaceH = getImageBox(ibiLegendBox).getParameter(ANCHOR_3);

     //The bounding box for the viewer (in 'virtual' pixels)
     Rectangle viewBox = getViewBox();

     setReadHold (true);
     int fontHeight = getFontHeight(fiLegendFont);
     int symbolHeight = getSymbolHeight(fiLegendFont);
     int symbolWidth = getSymbolWidth(fiLegendFont);

     int width = getParameter(piLegendWidth);

     if (legendPosition != lpiLeft &&
         legendPosition != lpiRight &&
         legendPosition != lpiFloating)
        { //top- or bottom-aligned legend scale
        switch (getLegendStyle())
           {
           case DEFAULT_STYLE : /////////////////////////////////////////////////////////////////////
             int maxTextWidth = 0,textWidth = 0;
             int startItem = 0;
             int endItem = getNumLegendItems();

             List slotMap = getLegendSlotMap();

             if (isLegendScrollEnabled())
               {
               // The window comes from piNumLegendScrollItems, or is fitted to the width minus 5 x
               // spaceH, which can also move the start back. The clamp then keeps the window
               // inside the item list.
               if (getParameter(piNumLegendScrollItems) > 0) legendVisibleCount = getParameter(piNumLegendScrollItems);
               else fitLegendItems(slotMap, availableLegendWidth - 5*spaceH);
               //fix up values if invalid
               clampLegendStart ();
               }

             if(needsScrollArrows())
               {
               startItem = getLegendStartItem();
               endItem = startItem + legendVisibleCount;
               }

             // Width is the sum of the shown items plus padding, plus both arrows and 4 pixels
             // when scrolling.
             width = sumLegendWidths(slotMap, startItem, endItem) + 2*spaceH;

             if(needsScrollArrows()) //Add arrow button widths
               {
               width += arrowSize*arrowScale*2 + 4;
               }

             break;

           case ALT_STYLE : ///////////////////////////////////////////////////////////////////////////
             // A gradient legend at top or bottom spans the view width minus 20.
             width = viewBox.width - 20;
             break;
           }
        }
     else
        { //left-or right-aligned legend scale
        // Only DEFAULT_STYLE is sized here; a gradient legend on the left or right keeps
        // piLegendWidth. The widest text of all items is used, not only the visible ones, so
        // scrolling never changes the width. Example: widest 60, symbolWidth 12, spaceH 3 gives 60
        // + 12 + 6 + 2 = 80.
        switch (getLegendStyle())
           {
           case DEFAULT_STYLE : /////////////////////////////////////////////////////////////////////
             int maxTextWidth = 0,textWidth = 0;
             for (int index = 0; index < getNumLegendItems(); ++index)
               {
               String legendText = getLegendText(index);
               if(legendText != null)
                 {
                 textWidth = getStringWidth(fiLegendFont, legendText);
                 if(textWidth > maxTextWidth) maxTextWidth = textWidth;
                 }
               }
             width = maxTextWidth + symbolWidth + 2*spaceH + 2;
             break;
           }
        }
     setReadHold (false);
     return width;
     } // implementation of computeLegendWidth()

  /**
   * Each item counts its text plus symbolWidth plus 10; an item without text counts symbolWidth +
   * 10. endItem is exclusive. Example: texts 30 and 40 wide with symbolWidth 12 give 42 + 52 = 94.
   */
  private int sumLegendWidths (List slotMap, int startItem, int endItem)
     {
     int width = 0;

     // Measure the Legend Item
     int fontHeight = getFontHeight(fiLegendFont);
     int symbolHeight = getSymbolHeight(fiLegendFont);
     int symbolWidth = getSymbolWidth(fiLegendFont);

     int s = 0;
     for (int index = startItem; index < endItem; index++)
       {
       s = index;
       if(slotMap != null && s < slotMap.size()) s = ((Integer)slotMap.get(s)).intValue();
       String legendText = getLegendText(s);
       if(legendText != null)
         {
         width += getStringWidth(fiLegendFont, legendText) + symbolWidth + 10;
         }
       else width += symbolWidth + 10;
       }

     return width;
     }

  /**
   * Greedy fit from the current start. Each item needs text + symbolWidth + 10, and the total must
   * stay strictly under availableWidth. If every remaining item fits and the start is above 0, the
   * previous item is tried and everything is measured again, so near the end the window grows
   * backward to fill the space. Example: five items 50 wide, available 160, start 3. Items 3 and 4
   * fit (100), item 2 also fits (150), item 1 does not (200), leaving start 2 with 3 items.
   */
  private void fitLegendItems (List slotMap, int availableWidth)
     {
     int numItems = 0,totalWidth = 0,textWidth = 0,i = 0;
     int fontHeight = getFontHeight(fiLegendFont);
     int symbolHeight = getSymbolHeight(fiLegendFont);
     int symbolWidth = getSymbolWidth(fiLegendFont);

     int startItem = getLegendStartItem();
     int n = getNumLegendItems();
     for (boolean done = false; !done;)
       {
       i = startItem;
       totalWidth = 0;
       for (; !done && i < n;)
         {
         textWidth = legendTextWidthAt(slotMap, i);
         if (totalWidth + textWidth + symbolWidth + 10 < availableWidth)
            {
            totalWidth += textWidth + symbolWidth + 10;
            ++numItems;
            ++i;
            }
         else done = true;
         }
       if (!done && startItem > 0)
         {
         textWidth = legendTextWidthAt(slotMap, startItem - 1);
         if (totalWidth + textWidth + symbolWidth + 10 < availableWidth)
            {
            //include the preceding item and measure again
            --startItem;
            numItems = 0;
            totalWidth = 0;
            textWidth = 0;
            continue;
            }
         else done = true;
         continue;
         }
       done = true;
       }

     //fix up values if invalid
     legendVisibleCount = numItems;
     // At least one item is reported visible even when none fits.
     if (legendVisibleCount < 1)
       {
       legendVisibleCount = 1;
       if (startItem < 1) startItem = 1;
       textWidth = legendTextWidthAt(slotMap, startItem - 1);
       totalWidth = textWidth + symbolWidth + 10;
       }
     legendStartItem = startItem;
     } // implementation of fitLegendItems()

  /**
   * Maps through the slot map like sumLegendWidths; missing text measures 0.
   */
  private int legendTextWidthAt (List slotMap, int item)
     {
     int s = item;
     if (slotMap != null && item < slotMap.size()) s = ((Integer)slotMap.get(s)).intValue();
     String legendText = getLegendText(s);
     int textWidth = 0;
     if(legendText != null)
        {
        textWidth = getStringWidth(fiLegendFont, legendText);
        }
     return textWidth;
     }

  /**
   * Sets the position of the legend.  This method is only supported by viewers which display
   * a legend.
   * @param legendPositionValue The constant which specifies the position of the legend.  Valid values
   *                              are:
   * <UL>
   *    <LI> GraphViewer.lpiRight (the default setting)
   *    <LI> GraphViewer.lpiLeft
   *    <LI> GraphViewer.lpiTop
   *    <LI> GraphViewer.lpiBottom
   *    <LI> GraphViewer.lpiFloating
   * </UL>
   * @return <CODE>The previous legend position index.</CODE>
   * @throws IllegalArgumentException Out of range exception.
   */
  public int setLegendPosition(int legendPositionValue)
     {
     // checkEditable runs before the range check; updateViewer runs only for a valid position.
     checkEditable();
     int curPosition = this.legendPosition;
     if (lpiRight <= legendPositionValue && legendPositionValue < LEGEND_POSITION_COUNT)
       {
       this.legendPosition = legendPositionValue;
       updateViewer();
       }
     else
       {
       throw new IllegalArgumentException("GraphViewer::setLegendPosition:: 'lpi' is out of range:"
                                          + legendPositionValue);
       }
     return curPosition;
     }

  /**
   * @return Returns the current position of the legend.  The return value
   *          will be one of the following:
   * <UL>
   *    <LI> GraphViewer.lpiRight (the default setting)
   *    <LI> GraphViewer.lpiLeft
   *    <LI> GraphViewer.lpiTop
   *    <LI> GraphViewer.lpiBottom
   *    <LI> GraphViewer.lpiFloating
   * </UL>
   */
  public int getLegendPosition() {return legendPosition;}

  /**
   * Furnishes the base class with the number of items in the referencing legend.
   * @return	The number of items in the referencing legend.
   */
  int getNumLegendItems() {return 0;}

  /**
   * Furnishes the base class with the text for the legend entry identified by the index
   * i.
   * @param i The zero-based ordinal position of the desired legend item.
   * @return The text of the desired legend item.
   */
  public String getLegendText(int i) {return null;}

  /**
   * Furnishes the base class with the color which should be used to draw the symbol for legend
   * entry referenced by the ordinal position i.  This default implementation returns the
   * legend color.
   * @param a The kind of color requested.
   * @param i The zero-based ordinal position of the desired legend item.
   * @return The color for the desired legend item.
   */
  Color getItemColor(int a, int i) {return(getColor(coiLegendColor));}

  /**
   * Furnishes the base class with the image to be used to draw the symbol for legend
   * entry referenced by the ordinal position i.
   * @param i The zero-based ordinal position of the desired legend item.
   * @return The image for the desired legend item.
   */
  Image getLegendImage(int i) {return(null);}

  /**
   * Furnishes the base class with the symbol which should be used to draw the symbol for
   * legend entry referenced by the ordinal position i.
   * @param i The zero-based ordinal position of the desired legend item.
   * @return The symbol for the desired legend item.
   */
  int getLegendSymbol(int i) {return(0);}

  /**
   * Furnishes the base class with the mode with which the legend symbol referenced by the
   * ordinal position i is to be drawn.  This method will only be called by the base class
   * if the oiLegendLineType option is true.
   * @param i The zero-based ordinal position of the desired legend item.
   * @return The draw mode for the desired legend item.
   */
  int getLegendDrawMode(int i) {return(1);}

  /**
   * Returns the legend style.  Valid values include DEFAULT_STYLE (the default
   * value) and ALT_STYLE.
   * @return 	The legend style.
   */
  int getLegendStyle() {return(DEFAULT_STYLE);}

  /**
   * Called from mousePressed and mouseMoved to determine the legend item or gradient
   * value at the mouse location.
   * @param mouseX The x component of the mouse location.
   * @param mouseY The y component of the mouse location.
   * @return An Integer with the ordinal position of the legend item, a Double with the
   *     gradient fraction, or null.
   * @see #mousePressed
   * @see #mouseMoved
   */
  Object hitTestLegend(int mouseX, int mouseY)
    {
    // Returns null outside legendBox, so legendBox must already be laid out. The default-style
    // layout is recomputed here as drawLegend lays it out, and the returned Integer is the item
    // index taken through the slot map.
    if(legendBox.contains(mouseX, mouseY))
      {
      int fontHeight = getFontHeight(fiLegendFont);
      int symbolHeight = getSymbolHeight(fiLegendFont);
      int symbolWidth = getSymbolWidth(fiLegendFont);

      int x = legendBox.x, y = legendBox.y, w = legendBox.width, h = legendBox.height;
      switch(getLegendStyle())
        {
        case DEFAULT_STYLE : /////////////////////////////////////////////////////////////////////

          // The data model read hold covers the item scan and is released on both ways out.
          dataSet.setReadHold(true);

          int ln = getImageBox(ibiLegendBox).getParameter(ANCHOR_3);
          int cx = x + ln; //current x position
          int cy = y + ln;
          List slotMap = getLegendSlotMap();

          int start = 0, end = getNumLegendItems();
          if(needsScrollArrows())
            {
            start = getLegendStartItem();
            end = start + legendVisibleCount;

            if(legendPosition != lpiLeft && legendPosition != lpiRight && legendPosition != lpiFloating)
              cx += arrowSize*arrowScale + 5;
            else y += arrowSize*arrowScale - getLegendStartItem()*(symbolHeight+fontHeight)  - 2;
            }

          for(int index=start;index<end;++index)
            {
            int ic = index;
            if(slotMap != null && index < slotMap.size()) ic = ((Integer)slotMap.get(index)).intValue();
            int row = getOption(oiReverseLegendDisplay) ? end - 1 - index + start : index;
            if(legendPosition == lpiLeft || legendPosition == lpiRight || legendPosition == lpiFloating)
              {
              cx = x + ln;
              cy = y + ln + (row + 1) * (symbolHeight + fontHeight) - fontHeight;
              }
            else
              { //top or bottom legend
              cy = y + ln + symbolHeight + fontHeight;
              }

            int x1 = cx;

            cx = cx + symbolWidth + 2;

            String s = getLegendText(ic);
            if(s != null)
              {
              cx = cx+getStringWidth(GraphViewer.fiLegendFont, s) + 8;
              }

            int y1 = cy - symbolWidth;
            int y2 = cy + symbolHeight;

            // The hit area runs from the left edge of the symbol to the end of the text plus 8,
            // and from symbolWidth above the baseline to symbolHeight below it, as drawn.
            if(mouseX >= x1 && mouseX <= cx && mouseY >= y1 && mouseY <= y2)
              {
              dataSet.setReadHold(false);
              return(new Integer(ic));
              }
            }

          dataSet.setReadHold(false);
          break;

        case ALT_STYLE : // GradientScale ///////////////////////////////////////////////////////

          if(legendPosition != lpiLeft && legendPosition != lpiRight && legendPosition != lpiFloating)
            { // horizontal gradient scale
            int maxTextWidth = 0;
            String minText = getLegendText(0);
            if(minText != null && getStringWidth(fiLegendFont, minText) > maxTextWidth)
              maxTextWidth = getStringWidth(fiLegendFont, minText);
            String maxText = getLegendText(1);
            if(maxText != null && getStringWidth(fiLegendFont, maxText) > maxTextWidth)
              maxTextWidth = getStringWidth(fiLegendFont, maxText);

            int gradWidth = w - maxTextWidth*2 - symbolHeight*2;
            int gradHeight = h/3;

            cx = x + maxTextWidth + symbolHeight;
            cy = y + (h-gradHeight)/2;

            // Only x is tested; any y inside the legend box counts. Example: gradWidth 200 with
            // the mouse 50 pixels past the bar start gives 0.25.
            if(mouseX >= cx && mouseX <= cx+gradWidth)
              {
              return(new Double(((double)(mouseX-cx))/gradWidth));
              }
            }
          else
            { // vertical gradient scale
            int gradWidth = w/3;
            int gradHeight = h - symbolHeight*2 - fontHeight;
            int gradDashes = gradHeight/40 + 1;

            cx = x + (w-gradWidth)/2;
            cy = y + symbolHeight+fontHeight;

            // Measured from the bottom so the top returns 1.0, matching the max color drawn at the
            // top.
            if(mouseY >= cy && mouseY <= cy+gradHeight)
              {
              return(new Double(1.0 - ((double)(mouseY-cy))/gradHeight));
              }
            }
          break;
        }
      }
    return(null);
    }

  /**
   * Generates a thumbnail image for the legend symbol associated with the
   * item identified by ordinal position i.  The thumbnail image is dynamically
   * drawn onto an image of size (width, height).
   * @param width The image width in screen pixels.
   * @param height The image height in screen pixels.
   * @param i The ordinal position of the desired legend item.
   * @return The image of the legend symbol for the desired legend item.
   */
  public Image getLegendSymbolImage(int width, int height, int i) {
    // The symbol comes from the variable attributes of item i rather than getLegendSymbol, and is
    // drawn 2 pixels short of the image size. The wrapper is disposed before the image is
    // returned.
    Image img = createImage(width, height);
    int ls = getVariableAttributes(i).getSymbol();
    AWTGraphicsWrapper mgi = new AWTGraphicsWrapper(img.getGraphics());

    drawSymbol(mgi, ls, 0, 0, width-2, height-2, getItemColor(0,i), getItemColor(1,i));

    mgi.dispose();
    return(img);
    }

  /**
   * Draws a legend symbol image over the image passed as a parameter.  The dimensions are
   * derived from the image itself.
   * @param image The image to modify
   * @param i The legend item identifier.
   * @return Returns the modified image passed as a parameter; the legend symbol drawn over the image.
   * @see #getLegendSymbolImage(int,int,int)
   */
  public Image getLegendSymbolImage(Image image, int i) {
    int ls = getVariableAttributes(i).getSymbol();
    AWTGraphicsWrapper mgi = new AWTGraphicsWrapper(image.getGraphics());

    drawSymbol(mgi, ls, 0, 0, image.getWidth(this)-2, image.getHeight(this)-2, getItemColor(0,i), getItemColor(1,i));

    mgi.dispose();
    return image;
    }

  /**
   * Arrows appear only when scrolling is allowed and there are more items than the window holds.
   */
  boolean needsScrollArrows () {return isLegendScrollEnabled() && getNumLegendItems() > legendVisibleCount;}

  boolean isLegendScrollEnabled ()
     {
     // Any non-zero piMaxLegendItems turns scrolling off whatever oiLegendScrollable says.
     return getParameter(piMaxLegendItems) == 0 && getOption(oiLegendScrollable);
     }

  int getLegendStartItem () {return legendStartItem;}

  /**
   * Sets the ordinal position of the first entry in the current legend.
   * @param i The ordinal position of the first entry in the current legend to set.
   * @return Returns true if the start item changed, otherwise, false.
   */
  public boolean setLegendStartItem (int i)
     {
     boolean successful = false;
     //set new values after trimming to valid range
     int n = 0;
     // Clamped to 0 .. items - window. Example: 10 items, window 6, request 8 gives 4.
     // updateViewer(6) runs and true is returned only when the start actually changes.
     if (i < 0)
       n = 0;
     else
     if (i > getNumLegendItems() - legendVisibleCount)
       n = getNumLegendItems() - legendVisibleCount;
     else
       n = i;
     if (legendStartItem != n)
       {
       legendStartItem = n;
        successful = true;
       updateViewer(6);
       }
     return successful;
     }

  /**
   * Creates the arrow polygon used for the scroll arrows of the legend.
   * @see #drawLegend
   * @param  center The center.
   * @param  alt The orientation of the arrow.
   * @param  nS The scale factor.
   * @return The arrow polygon.
   */
  Polygon createArrowPolygon(int[] center, int alt, float nS)
    {
    // Orientation is a 2x2 matrix applied to (x, y). 0 or any unlisted value keeps the shape, 1
    // swaps x and y, 2 negates y, and 3 maps (x, y) to (-y, x).
    int[][] alternateBasis = { { 1, 0 }, { 0, 1 }};
    int[][] rotated = new int[2][arrowShapeX.length];
    int[][] baseOfRotated = { arrowShapeX, arrowShapeY };

    switch(alt)
      {
      case 1 :
        alternateBasis[0][0] = 0;
        alternateBasis[0][1] = 1;
        alternateBasis[1][0] = 1;
        alternateBasis[1][1] = 0;
        break;
      case 2 :
        alternateBasis[0][0] = 1;
        alternateBasis[0][1] = 0;
        alternateBasis[1][0] = 0;
        alternateBasis[1][1] = -1;
        break;
      case 3 :
        alternateBasis[0][0] = 0;
        alternateBasis[0][1] = -1;
        alternateBasis[1][0] = 1;
        alternateBasis[1][1] = 0;
        break;
        }

    // rotate the first four points of the arrow shape
    for(int k = 0 ; k < 4; k++)
     for(int row = 0; row < 2; row++)
      {
      rotated[row][k] = 0;
      for(int l=0; l<2; l++)
        rotated[row][k] += alternateBasis[row][l]*baseOfRotated[l][k];
      }

    // Every point is scaled by nS, truncated, and moved to center. Points past the fourth keep
    // their initial 0 and so land on center.
    for(int k=0;k<rotated[0].length;++k)
      {
      rotated[0][k] = (int)(rotated[0][k]*nS) + center[0];
      rotated[1][k] = (int)(rotated[1][k]*nS) + center[1];
      }

    Polygon polygon = new Polygon(rotated[0],rotated[1],rotated[0].length);
    return(polygon);
    }

  /**
   * Sets the upper and low range used if a gradient color scale is used to depict a data
   * coordinate parameter.  Valid values for the range index ri are 0 to 1.
   * @param ri The range index.
   * @param range The range being set.
   * @return <CODE>The prior range.</CODE>
   */
  public double setGradientRange(int ri, double range)
     {
     checkEditable();
     // Only 0 and 1 are valid. Since NaN != NaN, storing NaN over NaN still counts as a change and
     // triggers updateViewer.
     if (ri < 0 || ri >= 2) throw new IllegalArgumentException("GraphViewer::setGradientRange:: 'bi' out of range");
     double r = gradientRange[ri];
     if (r != range)
       {
       gradientRange[ri] = range;
       updateViewer();
       }
     return r;
     }

  /**
   * Three-stop scale from min through mid to max color, with the end colors returned at or beyond
   * the ends. Example with range 0..1 and default colors: 0.75 is halfway between green (0,255,0)
   * and blue (0,0,255), giving (0,127,127). An empty, reversed or NaN range gives the mid color. A
   * NaN value lands in the lower branch with percent NaN, and each channel casts to 0, giving
   * black.
   */
  Color getGradientColor(double minGradient, double maxGradient,double value)
    {
    if(maxGradient > minGradient)
      { // if gradient scale

      Color colorMin = getColor(GraphViewer.coiMinGradientColor);
      Color colorMid = getColor(GraphViewer.coiMidGradientColor);
      Color colorMax = getColor(GraphViewer.coiMaxGradientColor);

      double mid = (maxGradient+minGradient)/2;

      if(value<=minGradient) {return (colorMin);}
      if(value>=maxGradient) {return (colorMax);}

      int red,green,blue;
      if(value>mid)
        {
        double percent = (value-mid)/(maxGradient-mid);
        red = (int)(colorMax.getRed()*percent+colorMid.getRed()*(1-percent));
        green = (int)(colorMax.getGreen()*percent+colorMid.getGreen()*(1-percent));
        blue = (int)(colorMax.getBlue()*percent+colorMid.getBlue()*(1-percent));
        }
      else
        {
        double percent = (mid-value)/(mid-minGradient);
        red = (int)(colorMin.getRed()*percent+colorMid.getRed()*(1-percent));
        green = (int)(colorMin.getGreen()*percent+colorMid.getGreen()*(1-percent));
        blue = (int)(colorMin.getBlue()*percent+colorMid.getBlue()*(1-percent));
        }

      Color color = new Color(red,green,blue);
      return(color);
      }
    else
      {
      return getColor(GraphViewer.coiMidGradientColor);
      }
    }

  /**
   * Use this method to supply an alternative class for generating label strings
   * for each point in the point labels box.  To use the default label generator,
   * specify null for the formatter argument.
   * @param formatter The label formatter.
   * @return <CODE>The previous formatter.</CODE>
   */
  public DoubleStringFormatter setPointLabelFormatter (DoubleStringFormatter formatter)
     {
     DoubleStringFormatter f = pointLabelFormatter;
     pointLabelFormatter = formatter;
     return f;
     }

  /**
   * Use this method to supply an alternative class for generating label strings
   * for each point in the smooth labels box.  To use the default label generator,
   * specify null for the formatter argument.
   * @param formatter The label formatter.
   * @return <CODE>The previous formatter.</CODE>
   */
  public DoubleStringFormatter setSmoothLabelFormatter (DoubleStringFormatter formatter)
     {
     DoubleStringFormatter f = smoothLabelFormatter;
     smoothLabelFormatter = formatter;
     return f;
     }

  /**
   * Use this method to supply an alternative class for generating labels strings
   * for the gradient values in the legend. To use the default label generator,
   * specify null for the formatter argument.
   * @param formatter The label formatter.
   * @return <CODE>The previous formatter.</CODE>
   */
  public DoubleStringFormatter setGradientValueFormatter (DoubleStringFormatter formatter)
     {
     DoubleStringFormatter f = gradientValueFormatter;
     gradientValueFormatter = formatter;
     return f;
     }

  String formatPointLabel (double value)
     {
     // A null formatter falls back to the static default with the same options and precision, so
     // these settings apply either way.
     if (pointLabelFormatter == null) return DoubleStringFormatterDefault.
         staticFormatDouble(value, getOption(oiSciPointLabelFormat),
                            getParameter(piPointLabelPrecision),
                            getOption(oiZeroPadPointLabel),
                            getOption(oiPointLabelCommas));
     return pointLabelFormatter.formatDouble(value, getOption(oiSciPointLabelFormat),
                                             getParameter(piPointLabelPrecision),
                                             getOption(oiZeroPadPointLabel),
                                             getOption(oiPointLabelCommas));
     }

  String formatSmoothLabel (double value)
     {
     if (smoothLabelFormatter == null) return DoubleStringFormatterDefault.
         staticFormatDouble(value, getOption(oiSciSmoothLabelFormat),
                            getParameter(piSmoothLabelPrecision),
                            getOption(oiZeroPadSmoothLabel),
                            getOption(oiSmoothLabelCommas));
     return smoothLabelFormatter.formatDouble(value, getOption(oiSciSmoothLabelFormat),
                                              getParameter(piSmoothLabelPrecision),
                                              getOption(oiZeroPadSmoothLabel),
                                              getOption(oiSmoothLabelCommas));
     }

  String formatGradientValue (double value)
     {
     if (gradientValueFormatter == null) return DoubleStringFormatterDefault.
         staticFormatDouble(value, getOption(oiSciGradientValueFormat),
                            getParameter(piGradientValuePrecision),
                            getOption(oiZeroPadGradientValue),
                            getOption(oiGradientValueCommas));
     return gradientValueFormatter.formatDouble(value, getOption(oiSciGradientValueFormat),
                                                getParameter(piGradientValuePrecision),
                                                getOption(oiZeroPadGradientValue),
                                                getOption(oiGradientValueCommas));
     }

  /**
   * Returns the value associated with the axis axisIndex at the pixel location given by
   * x (horizontal coordinate) and y (vertical coordinate).  A value of Double.NaN should be
   * returned if no coordinate axis is located near this pixel position.
   * @param axisIndex Specifies the axis being tested.
   * @param x The x position.
   * @param y The y position.
   * @return Returns a NaN value.
   */
  double getAxisValue(int axisIndex, int x, int y) {return Double.NaN;}

  /**
   * Returns the value associated with an axis threshold.  For the axis having the ordinal
   * position axisIndex and the threshold thresholdIndex (0 or 1), returns the value of the
   * threshold selected at the mouse position (x, y).  This method should return Double.NaN
   * if no threshold is selected.
   * @param axisIndex Axis index.
   * @param thresholdIndex The threshold being tested.
   * @param x X mouse position.
   * @param y Y mouse position.
   * @return   The threshold value, or Double.NaN.
   */
  double getThresholdValue(int axisIndex, int thresholdIndex, int x, int y) {return Double.NaN;}

  /**
   * Retrieves a TickPoint object if the mouse coordinates (x,y) are currently
   * positioned over a tick being drawn for the axis identified by axisIndex.
   * @param axisIndex   Specifies the axis being tested for the selected tick.
   * @param y Y Tick position.
   * @param x X Tick position.
   * @return   TickPoint. The tick point for the requested axis.
   * @see TickPoint
   */
  TickPoint getTickPoint(int axisIndex, int x, int y) {return(null);}

   /**
    * Fires axis, tick, threshold and legend events for a mouse press and scrolls the
    * legend when a scroll arrow is pressed.
    * @param e The mouse input event type.
    */
  public void mousePressed(MouseEvent e)
     {
     // Every axis, tick and threshold hit fires its own event, so a single press can fire several.
     // meta marks button 3 and alt button 2, following AWT's encoding of right and middle buttons
     // in the modifiers.
     super.mousePressed(e);
     boolean successful = false;
     boolean meta = e.isMetaDown();
     boolean alt = e.isAltDown();
     boolean ctrl = e.isControlDown();
     boolean shift = e.isShiftDown();
     int x = e.getX();
     int y = e.getY();
     // setHold brackets every listener call made for this press.
     setDataSetHold(true);
     setHold(true);
     int mb = 1;
     if (meta)
       mb = 3;
     else
     if (alt)
       mb = 2;
     if (getOption(oiGenerateAxisEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         double v = getAxisValue(idx, x, y);
         //if we have anything...
         if (!Double.isNaN(v))
           {
           successful = true;
           fireAxisEvent(new AxisEvent(this, ctrl, shift, meta, alt, mb, idx, v, x, y));
           }
         }
       }
     if (getOption(oiGenerateTickEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         TickPoint p = getTickPoint(idx, x, y);
         if (p != null)
           {
           successful = true;
           fireTickEvent(new TickEvent(this, ctrl, shift, meta, alt, mb, idx, p, x, y));
           }
         }
       }
     if (getOption(oiGenerateThresholdEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         for (int jdx = 0; jdx < 2; ++jdx)
           {
           double v = getThresholdValue(idx, jdx, x, y);
           //if we have anything...
           if (!Double.isNaN(v))
             {
             successful = true;
             fireThresholdEvent(new ThresholdEvent(this, ctrl, shift, meta, alt, mb, idx, jdx, v, x, y));
             }
           }
         }
       }
     // Arrow hit polygons are built at twice the drawn scale around the centers stored by the last
     // drawLegend, giving a larger target. Each hit moves the window by one item and is ignored at
     // the ends.
     if(needsScrollArrows() && legendArrowPoints[0]!=null && legendArrowPoints[1]!=null
        && getLegendStyle() == DEFAULT_STYLE)
       {
       Polygon arrow1, arrow2;
       if(legendPosition != lpiLeft && legendPosition != lpiRight && legendPosition != lpiFloating)
         arrow1 = createArrowPolygon(legendArrowPoints[0],1,arrowScale*2);
       else
         arrow1 = createArrowPolygon(legendArrowPoints[0],0,arrowScale*2);

       if(arrow1.contains(x,y))
         {
         if (setLegendStartItem(getLegendStartItem()-1))
           successful = true;
         }

       if(legendPosition != lpiLeft && legendPosition != lpiRight && legendPosition != lpiFloating)
         arrow2 = createArrowPolygon(legendArrowPoints[1],3,arrowScale*2);
       else
         arrow2 = createArrowPolygon(legendArrowPoints[1],2,arrowScale*2);

       if(arrow2.contains(x,y))
         {
         if (setLegendStartItem(getLegendStartItem()+1))
           successful = true;
         }
       }
     // Legend events require the legend to be drawn, since hitTestLegend reads legendBox.
     if (getOption(oiGenerateLegendEvents) && getOption(oiDrawLegend))
       {
       Object i = hitTestLegend(x, y);
       if (i != null)
         {
         successful = true;
         if (i instanceof Integer)
           fireLegendEvent(new LegendEvent(this, ctrl, shift, meta, alt, mb, ((Integer)i).intValue(), x, y));
         else if (i instanceof Double)
           fireLegendEvent(new LegendEvent(this, ctrl, shift, meta, alt, mb, ((Double)i).doubleValue(), x, y));
         }
       }
     setHold(false);
     setDataSetHold(false);
     }

   /**
    * Fires axis, tick and threshold events for a mouse release.
    * @param e The mouse input event type.
    */
  public void mouseReleased(MouseEvent e)
     {
     // Release events carry button 0 and never scroll the legend or fire legend events.
     super.mouseReleased(e);
     boolean successful = false;
     boolean meta = e.isMetaDown();
     boolean alt = e.isAltDown();
     boolean ctrl = e.isControlDown();
     boolean shift = e.isShiftDown();
     int x = e.getX();
     int y = e.getY();
     setDataSetHold(true);
     setHold(true);
     if (getOption(oiGenerateAxisEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         double v = getAxisValue(idx, x, y);
         //if we have anything...
         if (!Double.isNaN(v))
           {
           successful = true;
           fireAxisEvent(new AxisEvent(this, ctrl, shift, meta, alt, 0,idx, v, x, y));
           }
         }
       }
     if (getOption(oiGenerateTickEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         TickPoint p = getTickPoint(idx, x, y);
         if (p != null)
           {
           successful = true;
           fireTickEvent(new TickEvent(this, ctrl, shift, meta, alt, 0, idx, p, x, y));
           }
         }
       }
     if (getOption(oiGenerateThresholdEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         for (int jdx = 0; jdx < 2; ++jdx)
           {
           double v = getThresholdValue(idx, jdx, x, y);
           //if we have anything...
           if (!Double.isNaN(v))
             {
             successful = true;
             fireThresholdEvent(new ThresholdEvent(this, ctrl, shift, meta, alt, 0, idx, jdx, v, x, y));
             }
           }
         }
       }
     setHold(false);
     setDataSetHold(false);
     }

  /**
   * Fires axis, tick, threshold and legend hint events for mouse motion.
   * @param e The mouse input event type.
   */
  public void mouseMoved(MouseEvent e)
     {
     super.mouseMoved(e);
     boolean successful = false;
     boolean meta = e.isMetaDown();
     boolean alt = e.isAltDown();
     boolean ctrl = e.isControlDown();
     boolean shift = e.isShiftDown();
     int x = e.getX();
     int y = e.getY();
     int mb = 1;
     if (meta)
       mb = 3;
     else
     if (alt)
       mb = 2;
     setDataSetHold(true);
     setHold(true);
     if (getOption(oiGenerateAxisHintEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         double v = getAxisValue(idx, x, y);
         //if we have anything...
         if (!Double.isNaN(v))
           {
           successful = true;
           fireAxisHintEvent(new AxisHintEvent(this, ctrl, shift, meta, alt, mb, idx, v, x, y));
           }
         }
       }
     if (getOption(oiGenerateTickHintEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         // Tick hints skip axes that are not drawn or have no ticks, as findTickPoint does for
         // press and release tick events.
         if (!getAxis(idx).isDrawn() || !getAxis(idx).hasTicks()) continue;
         TickPoint p = getTickPoint(idx, x, y);
         if (p != null)
           {
           successful = true;
           fireTickHintEvent(new TickHintEvent(this, ctrl, shift, meta, alt, mb, idx, p, x, y));
           }
         }
       }
     if (getOption(oiGenerateThresholdHintEvents))
       {
       for (int idx = 0; idx < getAxisCount(); ++idx)
         {
         for (int jdx = 0; jdx < 2; ++jdx)
           {
           double v = getThresholdValue(idx, jdx, x, y);
           //if we have anything...
           if (!Double.isNaN(v))
              {
              successful = true;
              fireThresholdHintEvent(new ThresholdHintEvent(this, ctrl, shift, meta, alt, mb, idx, jdx, v, x, y));
              }
           }
         }
       }
     if (getOption(oiGenerateLegendHintEvents) && getOption(oiDrawLegend))
       {
       Object i = hitTestLegend(x, y);
       if (i != null)
          {
          successful = true;
          if(i instanceof Integer) //have to check class before casting
            fireLegendHintEvent(new LegendHintEvent(this, ctrl, shift, meta, alt, mb, ((Integer)i).intValue(), x, y));
          else if(i instanceof Double)
            fireLegendHintEvent(new LegendHintEvent(this, ctrl, shift, meta, alt, mb, ((Double)i).doubleValue(), x, y));
          }
       }
     setHold(false);
     setDataSetHold(false);
     }

  /**
   * Adds listener for axis events, fired when a mouse button is pressed or released
   * over a coordinate axis.
   * @param listener The AxisListener interface.
   * @see AxisEvent
   */
  public void addAxisListener (AxisListener listener)
     {
     // A listener is stored once; adding it again only re-enables the option.
     if (axisListeners.indexOf(listener) < 0) axisListeners.addElement(listener);
     setOption(oiGenerateAxisEvents, true);
     }

   /**
    * Removes listener for axis actions.
    * @param listener The AxisListener interface.
    * @see #addAxisListener
    * @see #fireAxisEvent
    */
  public void removeAxisListener (AxisListener listener)
     {
     axisListeners.removeElement(listener);
     if (axisListeners.size() == 0) setOption(oiGenerateAxisEvents, false);
     }

  /**
   * The copy is taken under the viewer's lock and iterated outside it, so a listener that adds or
   * removes listeners during dispatch does not change this round.
   */
  void fireAxisEvent (AxisEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(axisListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((AxisListener) iterator.nextElement()).processAxisEvent(e);
     }

  /**
   * Adds listener for mouse motion events over a coordinate axis.
   * @param listener The AxisHintListener interface.
   * @see AxisHintEvent
   * @see AxisHintListener
   */
  public void addAxisHintListener (AxisHintListener listener)
     {
     if (axisHintListeners.indexOf(listener) < 0) axisHintListeners.addElement(listener);
     setOption(oiGenerateAxisHintEvents, true);
     }

  /**
   * Removes listener to mouse motion.
   * @param listener The AxisHintListener interface.
   * @see #addAxisHintListener
   * @see #fireAxisHintEvent
   */
  public void removeAxisHintListener (AxisHintListener listener)
     {
     axisHintListeners.removeElement(listener);
     if (axisHintListeners.size() == 0) setOption(oiGenerateAxisHintEvents, false);
     }

  void fireAxisHintEvent (AxisHintEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(axisHintListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((AxisHintListener) iterator.nextElement()).processAxisHintEvent(e);
     }

  /**
   * Adds listener for legend actions.  Fired when the mouse is pressed over items in the
   * legend.
   * @param listener The LegendListener interface.
   * @see LegendEvent
   * @see LegendListener
   * @see #fireLegendEvent
   * @see #removeLegendListener
   */
  public void addLegendListener (LegendListener listener)
     {
     if (legendListeners.indexOf(listener) < 0) legendListeners.addElement(listener);
     setOption(oiGenerateLegendEvents, true);
     }

  /**
   * Removes listener for legend actions.
   * @param listener The LegendListener interface.
   * @see #addLegendListener
   * @see #fireLegendEvent
   */
  public void removeLegendListener (LegendListener listener)
     {
     legendListeners.removeElement(listener);
     if (legendListeners.size() == 0) setOption(oiGenerateLegendEvents, false);
     }

  void fireLegendEvent (LegendEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(legendListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((LegendListener) iterator.nextElement()).processLegendEvent(e);
     }

  /**
   * Adds listener for legend hint events.  Fired when the mouse is moved over items in the
   * legend.
   * @param listener The LegendHintListener interface.
   * @see LegendHintEvent
   * @see LegendHintListener
   * @see #fireLegendHintEvent
   * @see #removeLegendHintListener
   */
  public void addLegendHintListener (LegendHintListener listener)
     {
     if (legendHintListeners.indexOf(listener) < 0) legendHintListeners.addElement(listener);
     setOption(oiGenerateLegendHintEvents, true);
     }

  /**
   * Removes listener for legend hint events.
   * @param listener The LegendHintListener interface.
   * @see #addLegendHintListener
   * @see #fireLegendHintEvent
   */
  public void removeLegendHintListener (LegendHintListener listener)
     {
     legendHintListeners.removeElement(listener);
     if (legendHintListeners.size() == 0) setOption(oiGenerateLegendHintEvents, false);
     }

  void fireLegendHintEvent (LegendHintEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(legendHintListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((LegendHintListener) iterator.nextElement()).processLegendHintEvent(e);
     }

  /**
   * Adds listener to threshold actions.
   * @param listener The ThresholdListener interface.
   * @see ThresholdEvent
   * @see ThresholdListener
   * @see #addThresholdHintListener
   * @see #removeThresholdListener
   */
  public void addThresholdListener (ThresholdListener listener)
     {
     if (thresholdListeners.indexOf(listener) < 0) thresholdListeners.addElement(listener);
     setOption(oiGenerateThresholdEvents, true);
     }

  /**
   * Removes listener to threshold actions.
   * @param listener The ThresholdListener interface.
   * @see #addThresholdListener
   * @see #fireThresholdEvent
   */
  public void removeThresholdListener (ThresholdListener listener)
     {
     thresholdListeners.removeElement(listener);
     if (thresholdListeners.size() == 0) setOption(oiGenerateThresholdEvents, false);
     }

  void fireThresholdEvent (ThresholdEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(thresholdListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((ThresholdListener) iterator.nextElement()).processThresholdEvent(e);
     }

  /**
   * Adds listener to threshold motion.
   * @param listener The ThresholdHintListener interface.
   * @see ThresholdHintEvent
   * @see ThresholdHintListener
   * @see #addThresholdListener
   * @see #removeThresholdHintListener
   */
  public void addThresholdHintListener (ThresholdHintListener listener)
     {
     if (thresholdHintListeners.indexOf(listener) < 0) thresholdHintListeners.addElement(listener);
     setOption(oiGenerateThresholdHintEvents, true);
     }

  /**
   * Removes listener to threshold motion.
   * @param listener The ThresholdHintListener interface.
   * @see #addThresholdHintListener
   * @see #fireThresholdHintEvent
   */
  public void removeThresholdHintListener (ThresholdHintListener listener)
     {
     thresholdHintListeners.removeElement(listener);
     if (thresholdHintListeners.size() == 0) setOption(oiGenerateThresholdHintEvents, false);
     }

  void fireThresholdHintEvent (ThresholdHintEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(thresholdHintListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((ThresholdHintListener) iterator.nextElement()).processThresholdHintEvent(e);
     }

  /**
   * Adds listener to tick-mark actions.
   * @param listener The TickListener interface.
   * @see TickEvent
   * @see TickListener
   * @see #addTickHintListener
   * @see #removeTickListener
   */
  public void addTickListener (TickListener listener)
     {
     if (tickListeners.indexOf(listener) < 0) tickListeners.addElement(listener);
     setOption(oiGenerateTickEvents, true);
     }

  /**
   * Removes listener for tick-mark actions.
   * @param listener The TickListener interface.
   * @see #addTickListener
   * @see #fireTickEvent
   */
  public void removeTickListener (TickListener listener)
     {
     tickListeners.removeElement(listener);
     if (tickListeners.size() == 0) setOption(oiGenerateTickEvents, false);
     }

  void fireTickEvent (TickEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(tickListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((TickListener) iterator.nextElement()).processTickEvent(e);
     }

  /**
   * Adds listener for tick-mark mouse motion.  Fired when the mouse is moved over tick marks
   * painted by the viewer.
   * @param listener The TickHintListener interface.
   * @see TickHintEvent
   * @see TickHintListener
   * @see #addTickListener
   * @see #removeTickHintListener
   */
  public void addTickHintListener (TickHintListener listener)
     {
     if (tickHintListeners.indexOf(listener) < 0) tickHintListeners.addElement(listener);
     setOption(oiGenerateTickHintEvents, true);
     }

  /**
   * Removes listener to tick mark hints.
   * @param listener The TickHintListener interface.
   * @see #addTickHintListener
   * @see #fireTickHintEvent
   */
  public void removeTickHintListener (TickHintListener listener)
     {
     tickHintListeners.removeElement(listener);
     if (tickHintListeners.size() == 0) setOption(oiGenerateTickHintEvents, false);
     }

  void fireTickHintEvent (TickHintEvent e)
     {
     Vector extant;
      synchronized (this)
        {
        extant = (Vector)(tickHintListeners.clone());
        }
     for(Enumeration iterator = extant.elements(); iterator.hasMoreElements() ;)
       ((TickHintListener) iterator.nextElement()).processTickHintEvent(e);
     }

  // Internal Methods

  private void writeObject(ObjectOutputStream s) throws IOException
     {
     // Save the non-transient components
     s.defaultWriteObject();
     // Image data follows the default fields, one box at a time in array order; readObject must
     // read them in the same order and count.
     for(int index = 0;index<imageBoxes.length;++index)
       imageBoxes[index].writeImages(s);
     }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
     {
     // Restore the written components
     s.defaultReadObject();
     // Must mirror writeObject: same boxes, same order.
     for(int index = 0;index<imageBoxes.length;++index)
       imageBoxes[index].readImages(s,this);
     }

  /**
   * If drawString throws, the text is drawn again from its bytes in the platform default charset.
   */
  private final void drawText (MetaGraphicsIF mgi, String text, int x, int y)
     {
     try
       {
       mgi.drawString(text, x, y);
       }
     catch (Exception e)
       {
       byte[] s2b = text.getBytes();
       mgi.drawBytes(s2b, 0, s2b.length, x, y);
       }
     }

  /**
   * The error bar of a data cell as {minus end, value, plus end}, from the variable's error bar
   * type: the parameter as a fixed amount or as a percentage of the value, the parameter times
   * the column's standard deviation or standard error (times 1 when the parameter is NaN), or
   * the values of the custom positive and negative error columns. An end is NaN when unknown.
   */
  double [] getRangeValues(VariableAttributes va, int [] colObs) {
    double v = getDataValue(colObs[0], colObs[1]);
    double p = va.getErrorBarParameter();
    double plus, minus;
    switch (va.getErrorBarType()) {
    case VariableAttributes.ebtiPercentage:
      plus = minus = Math.abs(v) * p / 100;
      break;
    case VariableAttributes.ebtiStdDeviation:
    case VariableAttributes.ebtiStdError:
      int n = 0;
      double sum = 0, sum2 = 0;
      for (int i=0; i<getTotalObservations(); i++) {
        double d = getDataValue(colObs[0], i);
        if (!Double.isNaN(d)) {
          n++;
          sum += d;
          sum2 += d * d;
        }
      }
      double sd = n > 1 ? Math.sqrt((sum2 - sum * sum / n) / (n - 1)) : Double.NaN;
      if (va.getErrorBarType() == VariableAttributes.ebtiStdError)
        sd /= Math.sqrt(n);
      plus = minus = Double.isNaN(p) ? sd : sd * p;
      break;
    case VariableAttributes.ebtiCustom:
      plus = va.getPositiveError() < 0 ? Double.NaN : getDataValue(va.getPositiveError(), colObs[1]);
      minus = va.getNegativeError() < 0 ? Double.NaN : getDataValue(va.getNegativeError(), colObs[1]);
      break;
    default:
      plus = minus = p;
    }
    return new double [] {v - minus, v, v + plus};
  }

  boolean isReady () {return super.isReady();}

  void reset () {super.reset();}

  protected void initializeVariableAttributes (int n, VariableAttributes a) {super.initializeVariableAttributes(n, a);}

  double getDataValue (int n, int i) {return super.getDataValue(n, i);}

  Status getStatus (int n, int i) {return super.getStatus(n, i);}

  String getViewerName () {return "GraphViewer";}
  }
