package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper;
import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.selreza.metagraphics.jdk12.Font;
import com.selreza.metagraphics.jdk12.FontMetricsFactoryIF;
import com.selreza.metagraphics.jdk12.FontMetricsIF;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * VisualViewer is the abstract base class of every viewer component. It binds and holds a
 * DataSet, owns the lowest indexes of the option, color, font and image box chains, bridges
 * AWT painting to paintViewer, draws labels and symbols for its subclasses, holds the title,
 * subtitle and footnote annotations, and turns mouse input into select, click, zoom, box, edit
 * and annotation events.
 * <p>
 * A new viewer starts on hold, owned by the constructing thread; setHold(false) releases it and
 * repaints once if anything changed meanwhile.
 */
public abstract class VisualViewer extends JComponent
  implements DataViewer, MouseListener, MouseMotionListener {

  /**
   * The font-family table used by every setDefaultFontName; index 2 is the default family.
   * Annotation.setFontFamily(int) accepts 0 to 4.
   */
  static String[] defaultFontNames = {"Dialog", "Helvetica", "TimesRoman", "Courier", "DialogInput"};

  /** ln 10, to take base-10 logarithms with Math.log. */
  static final double LN10 = Math.log(10.0);

  /** If enabled, draws the title annotation.                                  */
  public final static int oiDrawTitle = 0;
  /** If enabled, draws the subtitle annotation below the title.              */
  public final static int oiDrawSubtitle = 1;
  /** If enabled, draws the footnote annotation.                              */
  public final static int oiDrawFootnote = 2;
  /** If enabled, the cursor turns to a hand over pickable parts, whose label is then drawn. */
  public final static int oiHandCursor = 3;
  /**
   * If enabled, a press on a point starts editing it (pointEdit), dragging moves it
   * (applyPointEdit) and a double click opens the edit dialog.
   */
  public final static int oiEditPoints = 4;
  /** If enabled, points take their color from their Status rather than their attributes. */
  public final static int oiStatusColors = 5;
  /** If enabled, point labels take their color from their Status.              */
  public final static int oiStatusLabelColors = 6;
  /**
   * Event options; each add method switches its option on and removing the last listener
   * switches it off. The data set bound to the viewer is itself a select listener.
   */
  public final static int
      oiGenerateSelectEvents = 7,
      oiGenerateSelectHintEvents = 8,
      oiGenerateClickEvents = 9,
      oiGenerateClickHintEvents = 10,
      oiGenerateZoomEvents = 11,
      oiGenerateZoomHintEvents = 12,
      oiGenerateBoxEvents = 13,
      oiGenerateBoxHintEvents = 14,
      oiGenerateImageBoxEvents = 15,
      oiGenerateImageBoxHintEvents = 16,
      oiGenerateAnnotationEvents = 17,
      oiGenerateAnnotationHintEvents = 18,
      oiGenerateEditEvents = 20,
      oiGenerateEditHintEvents = 21;
  /** If enabled, every point is labeled, not only those whose Status is labeled. */
  public final static int oiLabelAllPoints = 24;

  /** Options 0 to 30 belong to this class; subclasses start at 31. */
  static final int OPTION_COUNT = 31;
  private boolean[] options = new boolean[OPTION_COUNT];

  /** Colors 0 to 6 belong to this class; subclasses start at 7. */
  static final int COLOR_COUNT = 7;
  Color[] viewerColors = {Color.black, Color.black, Color.black, Color.black,
      Color.black, Color.white, Color.lightGray};

  /**
   * Fonts 0 to 2 belong to this class; subclasses start at 3. When drawLabel is given an axis
   * index, fonts 0 and 1 are that axis's label and tick label fonts instead.
   */
  static final int FONT_COUNT = 3;
  String[] viewerFontNames = {defaultFontNames[2], defaultFontNames[2], defaultFontNames[2]};
  int[] viewerFontStyles = {0, 0, 0};
  int[] viewerFontSizes = {12, 12, 12};

  /** Image box 0 is the background of the whole viewer.                        */
  public final static int ibiBackgroundBox = 0;
  /** Image boxes 1 to 3 are the title, subtitle and footnote annotations.     */
  public final static int ibiTitle = 1, ibiSubtitle = 2, ibiFootnote = 3;
  static final int IMAGE_BOX_COUNT = 4;

  /**
   * The constructing thread takes the write hold, so a new viewer is on hold until
   * setHold(false). Declared before the image boxes, whose constructors call updateViewer.
   */
  Hold holdState = new Hold(true);

  /** Set by updateViewer while on hold (or before the first layout); cleared by a repaint.   */
  private boolean dirty = true;
  private boolean layoutNeeded = true;

  /** The data set bound to the viewer, or null.                                */
  DataSet dataSet = null;

  /** Returned by getStatus when the data set has no status for a cell.         */
  Status defaultStatus = new Status();

  /** [var][0] is the minimum and [var][1] the maximum; min above max marks a column without numbers. */
  double[][] variableRanges = new double[0][2];

  /** Attributes per variable, created on first request.                        */
  Vector variableAttributes = new Vector();

  /** The frame counter that picks animated images; advanced by animationFrame.   */
  int frameCount = 0;

  /** True while the component is printed through print(Graphics).               */
  boolean printing = false;

  /** True while the viewer writes a point it is editing.                       */
  boolean editing = false;

  /** The size the last layout was made for.                                    */
  int viewWidth = 0, viewHeight = 0;

  ImageBox[] viewerBoxes = {
      new ImageBox(this, Color.white, true),
      new Annotation(this, defaultFontNames[2], 1, 18, Color.black),
      new Annotation(this, defaultFontNames[2], 0, 14, Color.black),
      new Annotation(this, defaultFontNames[2], 0, 10, Color.black)};

  Vector selectListeners = new Vector();
  Vector selectHintListeners = new Vector();
  Vector clickListeners = new Vector();
  Vector clickHintListeners = new Vector();
  Vector zoomListeners = new Vector();
  Vector zoomHintListeners = new Vector();
  Vector boxListeners = new Vector();
  Vector boxHintListeners = new Vector();
  Vector editListeners = new Vector();
  Vector editHintListeners = new Vector();
  Vector imageBoxListeners = new Vector();
  Vector imageBoxHintListeners = new Vector();
  Vector annotationListeners = new Vector();
  Vector annotationHintListeners = new Vector();
  Vector renderListeners = new Vector();

  /** The annotations a caller added; each is drawn after the chart.            */
  Vector annotations = new Vector();

  /** Mouse state: press position, the object pressed on (or null) and the hovered object.   */
  private transient int pressX, pressY;
  private transient boolean dragging = false;
  private transient Object pressObject = null, hoverObject = null;
  private transient EditValueFrame editor = null;

  VisualViewer() {
    options[oiDrawTitle] = true;
    options[oiDrawSubtitle] = true;
    options[oiDrawFootnote] = true;
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public static FontMetricsFactoryIF getFontMetricsFactory() {
    return AWTGraphicsWrapper.getFontMetricsFactory();
  }

  // Data set binding

  /**
   * Binds the viewer to ds and returns the previous data set. The viewer listens to the data
   * updates of ds, and ds listens to the viewer's select events.
   */
  public DataSet setDataSet(DataSet ds) {
    checkEditable();
    DataSet old = dataSet;
    if (old != null) {
      old.removeDataUpdateListener(this);
      removeSelectListener(old);
    }
    dataSet = ds;
    if (ds != null) {
      ds.addDataUpdateListener(this);
      addSelectListener(ds);
    }
    refreshData(true);
    updateViewer();
    return old;
  }

  public DataSet getDataSet() {
    return dataSet;
  }

  /**
   * Runs the reset hook for a new data set and the refresh hooks (only when a data set is bound),
   * and recomputes variableRanges, under a read hold.
   */
  private void refreshData(boolean newSet) {
    setReadHold(true);
    try {
      if (isReady()) {
        if (newSet) reset();
        refreshVariables();
        updatePointGrid();
      }
      int nv = getTotalVariables();
      int no = getTotalObservations();
      double[][] ranges = new double[nv][2];
      for (int v = 0; v < nv; ++v) {
        ranges[v][0] = Double.MAX_VALUE;
        ranges[v][1] = -Double.MAX_VALUE;
        for (int o = 0; o < no; ++o) {
          double d = getDataValue(v, o);
          if (Double.isNaN(d)) continue;
          if (d < ranges[v][0]) ranges[v][0] = d;
          if (d > ranges[v][1]) ranges[v][1] = d;
        }
      }
      variableRanges = ranges;
    } finally {
      setReadHold(false);
    }
  }

  public void processDataUpdateEvent(DataUpdateEvent e) {
    updateDataSet((DataSet) e.getSource(), e.getType(), e);
  }

  /**
   * Updates from any set other than the bound one are ignored, and so are those that report no
   * change (dsNone): a layout that takes and releases the data set's hold must not repaint again.
   */
  public boolean updateDataSet(DataSet src, int type, Object hint) {
    if (src != dataSet || type == DataSet.dsNone) return false;
    refreshData(false);
    updateViewer();
    return true;
  }

  // Holds and access checks

  /**
   * Takes (true) or releases (false) the viewer's write hold. Releasing the last hold repaints
   * once if the viewer was updated meanwhile.
   */
  public boolean setHold(boolean hold) {
    if (hold) return holdState.getWriteHold();
    boolean r = holdState.releaseWriteHold();
    if (!isOnHold() && dirty) updateViewer();
    return r;
  }

  public boolean isOnHold() {
    return holdState.getWriteHoldCount() > 0;
  }

  /** Takes or releases a read hold on the viewer and on its data set.          */
  public boolean setReadHold(boolean hold) {
    if (dataSet != null) dataSet.setReadHold(hold);
    return hold ? holdState.getReadHold() : holdState.releaseReadHold();
  }

  public boolean isOnReadHold() {
    return holdState.getHoldCount() - holdState.getWriteHoldCount() > 0;
  }

  /** Takes or releases the write hold of the data set, if there is one.       */
  boolean setDataSetHold(boolean hold) {
    return dataSet != null && dataSet.setHold(hold);
  }

  /** Reports a change made without holding the viewer.                         */
  final void checkEditable() {
    holdState.checkOkToWrite();
  }

  /** Reports a read made without a hold.                                       */
  final void checkReadable() {
    holdState.checkOkToRead();
  }

  /** Returns v, or throws IllegalArgumentException when v is outside lo..hi.   */
  int checkRange(int v, int lo, int hi) {
    if (v < lo || v > hi)
      throw new IllegalArgumentException("VisualViewer::checkRange:: " + v + " is outside " + lo + ".." + hi);
    return v;
  }

  /** Marks the editing state and returns the previous one.                     */
  boolean setEditing(boolean b) {
    boolean old = editing;
    editing = b;
    return old;
  }

  // DataViewer rendering

  /** Lays out and repaints, or only marks the viewer dirty while it is on hold.  */
  public void updateViewer() {
    dirty = true;
    layoutNeeded = true;
    if (!isOnHold()) {
      dirty = false;
      repaint();
    }
  }

  public void updateViewer(int aspect) {
    updateViewer();
  }

  /**
   * Advances the frame counter and the animation hook, under the write holds of the data set and
   * the viewer as the mouse handlers take them, then repaints.
   */
  public boolean animationFrame() {
    ++frameCount;
    boolean changed;
    setDataSetHold(true);
    setHold(true);
    try {
      changed = animate();
    } finally {
      setHold(false);
      setDataSetHold(false);
    }
    if (!isOnHold()) repaint();
    return changed;
  }

  /** Animation hook; returns true if anything moved.                           */
  boolean animate() {
    return false;
  }

  // Painting

  /**
   * Wraps g, runs the layout when the size or the data changed, paints the viewer, the preview
   * and the label of the hovered object under a read hold, then sends a RenderEvent. Nothing is
   * painted while the viewer is on hold; releasing the hold repaints. A layout asked for by
   * updateViewer first runs the refresh hooks, so selection and option setters reach the arrays.
   * A viewer without a data set (not isReady) paints only its background box and sends no event.
   */
  protected void paintComponent(Graphics g) {
    if (isOnHold()) {
      dirty = true;
      return;
    }
    int w = getWidth();
    int h = getHeight();
    MetaGraphicsIF mgi = g instanceof Graphics2D
        ? new AWTGraphicsWrapper2D((Graphics2D) g.create())
        : new AWTGraphicsWrapper(g.create());
    setReadHold(true);
    try {
      if (!isReady()) {
        getImageBox(ibiBackgroundBox).drawBox(mgi, 0, 0, w, h, frameCount, this);
        return;
      }
      if (layoutNeeded || w != viewWidth || h != viewHeight) {
        if (layoutNeeded) {
          refreshVariables();
          updatePointGrid();
        }
        setViewerSize(w, h);
        layoutNeeded = false;
        layoutPoints(w, h);
        for (int i = 0; i < annotations.size(); ++i) {
          Annotation a = (Annotation) annotations.elementAt(i);
          if (a.getOption(Annotation.iboiAutoPosition)) a.setAutoPosition(getAnnotationPosition(a.getIndices()));
        }
      }
      for (int i = ibiTitle; i <= ibiFootnote; ++i) ((Annotation) viewerBoxes[i]).drawn = false;
      paintViewer(mgi, w, h);
      paintPreview(mgi, w, h);
      if (hoverObject != null && getOption(oiHandCursor)) drawLabelAt(mgi, w, h, hoverObject);
      for (int i = 0; i < annotations.size(); ++i) {
        Annotation a = (Annotation) annotations.elementAt(i);
        a.drawn = a.drawAnnotation(mgi, w, h, frameCount, this);
      }
    } finally {
      setReadHold(false);
      mgi.dispose();
    }
    fireRenderEvent(new RenderEvent(this));
  }

  /** Prints the component with printing set, so the oiPrint* options apply.    */
  public void print(Graphics g) {
    printing = true;
    try {
      super.print(g);
    } finally {
      printing = false;
    }
  }

  /**
   * Paints the viewer. Returns true only when everything has been painted here, which this class
   * never does; subclasses draw image box 0 themselves.
   */
  boolean paintViewer(MetaGraphicsIF g, int w, int h) {
    return false;
  }

  /** Paints what lies between the background and the boxes.                   */
  void paintDecorationsBottom(MetaGraphicsIF g, int w, int h) {
  }

  /** Paints the labels of a selection after the viewer.                        */
  boolean paintPreview(MetaGraphicsIF g, int w, int h) {
    return false;
  }

  /** Layout hook, run before painting when the size or the data changed.       */
  boolean layoutPoints(int w, int h) {
    return false;
  }

  /** Records the size used by getViewBox.                                      */
  void setViewerSize(int w, int h) {
    viewWidth = w;
    viewHeight = h;
  }

  /** The whole layout area.                                                    */
  Rectangle getViewBox() {
    return new Rectangle(0, 0, viewWidth, viewHeight);
  }

  /** True when a data set is bound.                                            */
  boolean isReady() {
    return dataSet != null;
  }

  /** Called after a new data set is bound.                                     */
  void reset() {
  }

  /** Refresh hook after a data change: fixes the variable selections; returns true if changed. */
  boolean refreshVariables() {
    return false;
  }

  /** Refresh hook after a data change: rebuilds derived arrays; returns true if changed. */
  boolean updatePointGrid() {
    return false;
  }

  // Options

  int getOptionCount() {
    return OPTION_COUNT;
  }

  boolean getOption(int oi) {
    if (0 <= oi && oi < OPTION_COUNT) return options[oi];
    throw new IllegalArgumentException("VisualViewer::getOption:: 'oi' out of range");
  }

  /** Returns the previous value; does not repaint.                             */
  boolean setOptionValue(int oi, boolean b) {
    if (0 <= oi && oi < OPTION_COUNT) {
      boolean old = options[oi];
      options[oi] = b;
      return old;
    }
    throw new IllegalArgumentException("VisualViewer::setOptionValue:: 'oi' out of range");
  }

  /** Sets an option of any class of the viewer and updates the viewer when it changed. */
  public boolean setOption(int oi, boolean b) {
    checkEditable();
    if (oi < 0 || oi >= getOptionCount())
      throw new IllegalArgumentException("VisualViewer::setOption:: 'oi' out of range");
    boolean old = setOptionValue(oi, b);
    if (old != b) updateViewer();
    return old;
  }

  // Parameters: this class has none. The parameter, color and font setters of every class update
  // the viewer when the value changed, as setOption does.

  int getParameterCount() {
    return 0;
  }

  public int getParameter(int pi) {
    throw new IllegalArgumentException("VisualViewer::getParameter:: 'pi' out of range");
  }

  public int setParameter(int pi, int v) {
    throw new IllegalArgumentException("VisualViewer::setParameter:: 'pi' out of range");
  }

  // Colors

  int getColorCount() {
    return COLOR_COUNT;
  }

  public Color getColor(int ci) {
    if (0 <= ci && ci < COLOR_COUNT) return viewerColors[ci];
    throw new IllegalArgumentException("VisualViewer::getColor:: 'ci' out of range");
  }

  public Color setColor(int ci, Color c) {
    if (0 <= ci && ci < COLOR_COUNT) {
      Color old = viewerColors[ci];
      viewerColors[ci] = c;
      if (old != c) updateViewer();
      return old;
    }
    throw new IllegalArgumentException("VisualViewer::setColor:: 'ci' out of range");
  }

  // Fonts

  private void checkFont(int fi) {
    if (fi < 0 || fi >= FONT_COUNT)
      throw new IllegalArgumentException("VisualViewer:: font index " + fi + " out of range");
  }

  int getFontCount() {
    return FONT_COUNT;
  }

  /** Sets font fi to entry i of defaultFontNames; returns the previous name.    */
  public String setDefaultFontName(int fi, int i) {
    return setFontName(fi, defaultFontNames[i]);
  }

  public String setFontName(int fi, String s) {
    checkFont(fi);
    String old = viewerFontNames[fi];
    viewerFontNames[fi] = s;
    if (old != s) updateViewer();
    return old;
  }

  public String getFontName(int fi) {
    checkFont(fi);
    return viewerFontNames[fi];
  }

  public int setFontSize(int fi, int size) {
    checkFont(fi);
    int old = viewerFontSizes[fi];
    viewerFontSizes[fi] = size;
    if (old != size) updateViewer();
    return old;
  }

  public int getFontSize(int fi) {
    checkFont(fi);
    return viewerFontSizes[fi];
  }

  public int setFontStyle(int fi, int style) {
    checkFont(fi);
    int old = viewerFontStyles[fi];
    viewerFontStyles[fi] = style;
    if (old != style) updateViewer();
    return old;
  }

  public int getFontStyle(int fi) {
    checkFont(fi);
    return viewerFontStyles[fi];
  }

  Font getIndexedFont(int fi) {
    return GraphicsUtils.getCachedFont(getFontName(fi), getFontStyle(fi), getFontSize(fi));
  }

  /** The font of a label: a viewer font, or font fi of axis axisIndex when axisIndex >= 0. */
  private Font getLabelFont(int fi, int axisIndex) {
    return axisIndex >= 0 ? getAxis(axisIndex).getFont(fi) : getIndexedFont(fi);
  }

  private FontMetricsIF getMetrics(int fi) {
    return getFontMetricsFactory().getFontMetrics(getIndexedFont(fi));
  }

  int getStringWidth(int fi, String s) {
    return getMetrics(fi).stringWidth(s);
  }

  int getFontHeight(int fi) {
    return getMetrics(fi).getHeight();
  }

  int getFontAscent(int fi) {
    return getMetrics(fi).getAscent();
  }

  int getFontDescent(int fi) {
    return getMetrics(fi).getDescent();
  }

  /** Width of the square slot of a legend symbol set in font fi.               */
  int getSymbolWidth(int fi) {
    return getFontAscent(fi);
  }

  /** Extra height of a legend row over the font height.                        */
  int getSymbolHeight(int fi) {
    return getFontDescent(fi);
  }

  // Image boxes

  int getImageBoxCount() {
    return IMAGE_BOX_COUNT;
  }

  public ImageBox getImageBox(int ibi) {
    if (0 <= ibi && ibi < IMAGE_BOX_COUNT) return viewerBoxes[ibi];
    throw new IllegalArgumentException("VisualViewer::getImageBox:: 'ibi' out of range");
  }

  // Data access

  double getDataValue(int var, int obs) {
    return getDataValue(new int[] {var, obs});
  }

  double getDataValue(int[] indices) {
    return dataSet == null ? Double.NaN : dataSet.getData(indices);
  }

  /** Writes one data cell under a hold of the data set.                        */
  void setDataValue(int var, int obs, double v) {
    dataSet.setHold(true);
    try {
      dataSet.setData(new int[] {var, obs}, v);
    } finally {
      dataSet.setHold(false);
    }
  }

  /** The status of a cell; never null.                                         */
  Status getStatus(int var, int obs) {
    return getStatus(new int[] {var, obs});
  }

  /** The status of the data cell indices; never null.                          */
  Status getStatus(int[] indices) {
    Status s = dataSet == null ? null : dataSet.getStatus(indices);
    return s == null ? defaultStatus : s;
  }

  /** Writes the status of a cell; the caller holds the data set (setDataSetHold). */
  Status setStatus(int var, int obs, Status s) {
    return dataSet.setStatus(new int[] {var, obs}, s);
  }

  Object getDataLabel(int dim, int index) {
    return dataSet == null ? null : dataSet.getLabel(dim, index);
  }

  /** The number of variables in the data set (dimension 0), 0 without one.     */
  int getTotalVariables() {
    return getDimensionSize(DataSet.diCol);
  }

  /** The number of observations in the data set (dimension 1), 0 without one. */
  int getTotalObservations() {
    return getDimensionSize(DataSet.diRow);
  }

  /** The size of dimension dim of the data set, read under its read hold; 0 without one. */
  int getDimensionSize(int dim) {
    if (dataSet == null) return 0;
    dataSet.setReadHold(true);
    try {
      return dataSet.getNumIndices(dim);
    } finally {
      dataSet.setReadHold(false);
    }
  }

  /** The attributes of variable var, created on first request.                 */
  public VariableAttributes getVariableAttributes(int var) {
    if (var >= variableAttributes.size()) variableAttributes.setSize(var + 1);
    VariableAttributes va = (VariableAttributes) variableAttributes.elementAt(var);
    if (va == null) {
      va = createVariableAttributes(var);
      initializeVariableAttributes(var, va);
      variableAttributes.setElementAt(va, var);
    }
    return va;
  }

  void setVariableAttributes(int var, VariableAttributes va) {
    if (var >= variableAttributes.size()) variableAttributes.setSize(var + 1);
    variableAttributes.setElementAt(va, var);
    updateViewer();
  }

  void removeVariableAttributes(int var) {
    if (var < variableAttributes.size()) variableAttributes.removeElementAt(var);
    updateViewer();
  }

  int getNumVariableAttributes() {
    return variableAttributes.size();
  }

  protected VariableAttributes createVariableAttributes(int var) {
    return new VariableAttributes(this);
  }

  protected void initializeVariableAttributes(int var, VariableAttributes va) {
  }

  // Axes

  /** The axis ai, or null for a viewer without axes.                           */
  public Axis getAxis(int ai) {
    return null;
  }

  int getAxisCount() {
    return 0;
  }

  // Text and symbols

  /** {width, height} of a label as drawLabel would draw it, margin on each side. */
  int[] measureText(String s, int fi, int margin, int orientation, int axisIndex) {
    FontMetricsIF fm = getFontMetricsFactory().getFontMetrics(getLabelFont(fi, axisIndex));
    int w = (s == null ? 0 : fm.stringWidth(s)) + 2 * margin;
    int h = fm.getHeight() + 2 * margin;
    if (orientation == Annotation.oriVertical || orientation == Annotation.oriVerticalReverse)
      return new int[] {h, w};
    return new int[] {w, h};
  }

  /**
   * The box drawLabel would draw: placed against (x, y) by the alignment bits as Annotation
   * does (0x03 horizontal, 0x0c vertical, at xr/yr distance), then kept inside the w x h view.
   */
  Rectangle calcLabelBox(int x, int y, int xr, int yr, int align, String s, int fi, int margin,
      int w, int h, int orientation, int axisIndex) {
    int[] size = measureText(s, fi, margin, orientation, axisIndex);
    switch (align & 0x03) {
      case 0x01: x -= xr + size[0]; break;
      case 0x02: x += xr; break;
      default: x -= size[0] / 2; break;
    }
    switch (align & 0x0c) {
      case 0x04: y += yr; break;
      case 0x08: y -= yr + size[1]; break;
      default: y -= size[1] / 2; break;
    }
    if (w > 0 && x + size[0] > w) x = w - size[0];
    if (h > 0 && y + size[1] > h) y = h - size[1];
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    return new Rectangle(x, y, size[0], size[1]);
  }

  /**
   * Draws text in font fi (of axis axisIndex when axisIndex >= 0) within the box calcLabelBox
   * gives, over image box box when drawBox is set. align2 is accepted as the callers pass it.
   */
  boolean drawLabel(MetaGraphicsIF g, int x, int y, int xRadius, int yRadius, int align,
      int align2, String text, int fi, ImageBox box, boolean drawBox, Color color, int w, int h,
      int orientation, int axisIndex) {
    if (text == null) return false;
    int margin = box == null ? 0 : box.getParameter(ImageBox.ibpiMargin);
    Rectangle r = calcLabelBox(x, y, xRadius, yRadius, align, text, fi, margin, w, h,
        orientation, axisIndex);
    if (drawBox && box != null) box.drawBox(g, r.x, r.y, r.width, r.height, frameCount, this);
    Font font = getLabelFont(fi, axisIndex);
    FontMetricsIF fm = getFontMetricsFactory().getFontMetrics(font);
    g.setFont(font);
    g.setColor(color);
    switch (orientation) {
      case Annotation.oriHorizontalReverse:
        g.drawRotatedString(text, r.x + r.width - margin, r.y + margin + fm.getDescent(), Math.PI);
        break;
      case Annotation.oriVertical:
        g.drawRotatedString(text, r.x + margin + fm.getAscent(), r.y + r.height - margin, Math.PI / 2);
        break;
      case Annotation.oriVerticalReverse:
        g.drawRotatedString(text, r.x + margin + fm.getDescent(), r.y + margin, -Math.PI / 2);
        break;
      default:
        g.drawString(text, r.x + margin, r.y + margin + fm.getAscent());
        break;
    }
    return true;
  }

  /**
   * Draws text within the region (x, y, w, h), over image box box when drawBox is set, placed by
   * the alignment bits (0x01 right, 0x02 left, else centered; 0x04 top, 0x08 bottom, else
   * centered) and clipped to the region when clip is set.
   */
  boolean drawTextRegion(MetaGraphicsIF g, int x, int y, int w, int h, int align, String text,
      int fi, ImageBox box, boolean drawBox, Color color, boolean clip, int orientation,
      int axisIndex) {
    if (drawBox && box != null) box.drawBox(g, x, y, w, h, frameCount, this);
    if (text == null) return false;
    int ax = (align & 0x03) == 0x01 ? x + w : (align & 0x03) == 0x02 ? x : x + w / 2;
    int ay = (align & 0x0c) == 0x04 ? y : (align & 0x0c) == 0x08 ? y + h : y + h / 2;
    MetaGraphicsIF g2 = clip ? g.create() : g;
    if (clip) g2.clipRect(x, y, w, h);
    drawLabel(g2, ax, ay, 0, 0, align, 14, text, fi, null, false, color, 0, 0, orientation, axisIndex);
    if (clip) g2.dispose();
    return true;
  }

  /**
   * The text of drawLabel turned theta degrees counterclockwise about (x, y); the box is not
   * drawn for a turned label.
   */
  boolean drawRotatedLabel(MetaGraphicsIF g, int x, int y, int xRadius, int yRadius, int align,
      String text, int fi, ImageBox box, boolean drawBox, Color color, int w, int h,
      int orientation, int axisIndex, int theta) {
    if (theta == 0)
      return drawLabel(g, x, y, xRadius, yRadius, align, 14, text, fi, box, drawBox, color, w, h,
          orientation, axisIndex);
    if (text == null) return false;
    Font font = getLabelFont(fi, axisIndex);
    FontMetricsIF fm = getFontMetricsFactory().getFontMetrics(font);
    double a = Math.toRadians(theta);
    int tw = fm.stringWidth(text);
    // Anchored at the end of the text nearest (x, y): the end for a right-aligned label.
    double start = (align & 0x03) == 0x01 ? -(tw + xRadius) : ((align & 0x03) == 0x02 ? xRadius : -tw / 2.0);
    g.setFont(font);
    g.setColor(color);
    g.drawRotatedString(text, x + (int) Math.round(start * Math.cos(a)),
        y - (int) Math.round(start * Math.sin(a)) + fm.getAscent() / 2, a);
    return true;
  }

  /**
   * Draws symbol 0 to 13 in the box (x, y, w, h): 0 square, 1 circle, 2 triangle up, 3 triangle
   * down, 4 diamond filled with c1 and outlined with c2; 5 plus, 6 cross, 7 star, 13 dash in c1;
   * 8 to 12 are the outlines of 0 to 4 in c1.
   */
  boolean drawSymbol(MetaGraphicsIF g, int symbol, int x, int y, int w, int h, Color c1, Color c2) {
    int cx = x + w / 2, cy = y + h / 2;
    Polygon p = null;
    switch (symbol % 8) {
      case 2: p = new Polygon(new int[] {x, cx, x + w}, new int[] {y + h, y, y + h}, 3); break;
      case 3: p = new Polygon(new int[] {x, x + w, cx}, new int[] {y, y, y + h}, 3); break;
      case 4: p = new Polygon(new int[] {cx, x + w, cx, x}, new int[] {y, cy, y + h, cy}, 4); break;
    }
    g.setColor(c1);
    if (symbol == 5 || symbol == 7) {
      g.drawLine(cx, y, cx, y + h);
      g.drawLine(x, cy, x + w, cy);
    }
    if (symbol == 6 || symbol == 7) {
      g.drawLine(x, y, x + w, y + h);
      g.drawLine(x, y + h, x + w, y);
    }
    if (symbol == 13) g.drawLine(x, cy, x + w, cy);
    if (symbol > 4 && symbol < 8 || symbol == 13) return true;
    if (symbol < 5) {
      if (p != null) g.fillPolygon(p);
      else if (symbol == 1) g.fillOval(x, y, w, h);
      else g.fillRect(x, y, w, h);
      g.setColor(c2);
    }
    if (p != null) g.drawPolygon(p);
    else if (symbol % 8 == 1) g.drawOval(x, y, w, h);
    else g.drawRect(x, y, w, h);
    return true;
  }

  // Title, subtitle and footnote

  public Annotation getTitleAnnotation() {
    return (Annotation) viewerBoxes[ibiTitle];
  }

  public Annotation getSubtitleAnnotation() {
    return (Annotation) viewerBoxes[ibiSubtitle];
  }

  public Annotation getFootnoteAnnotation() {
    return (Annotation) viewerBoxes[ibiFootnote];
  }

  /** Sets the alignment of a's automatic position and returns the previous one. */
  int setAnnotationAlignment(int alignment, Annotation a) {
    AnnotationPosition position = a.getAutoPosition();
    if (position == null) {
      position = new AnnotationPosition();
      a.setAutoPosition(position);
    }
    int old = position.getAlignment();
    position.setAlignment(alignment);
    updateViewer();
    return old;
  }

  /** Draws the title, and the subtitle when its option is set, against the view box. */
  boolean drawTitle(MetaGraphicsIF g, int w, int h) {
    boolean ok = false;
    Annotation a = getTitleAnnotation();
    if (a.getText() != null) ok = drawAnnotation(g, w, h, getViewBox(), a);
    a = getSubtitleAnnotation();
    if (getOption(oiDrawSubtitle) && a.getText() != null) ok = drawAnnotation(g, w, h, getViewBox(), a);
    return ok;
  }

  /** Draws the footnote against the view box.                                  */
  boolean drawFootnote(MetaGraphicsIF g, int w, int h) {
    Annotation a = getFootnoteAnnotation();
    if (a.getText() == null) return false;
    return drawAnnotation(g, w, h, getViewBox(), a);
  }

  /**
   * Draws a laid-out annotation: X comes from its alignment bits against box (both low bits
   * center, bit 2 alone the left edge, otherwise the right edge), Y from the layout.
   */
  boolean drawAnnotation(MetaGraphicsIF g, int w, int h, Rectangle box, Annotation a) {
    AnnotationPosition ap = a.getAutoPosition();
    if (ap == null || box == null) return false;
    int align = ap.getAlignment();
    if ((align & 3) == 3)
      ap.setX(box.x + box.width / 2);
    else if ((align & 2) > 0)
      ap.setX(box.x);
    else
      ap.setX(box.x + box.width);
    return a.drawAnnotation(g, w, h, frameCount, this);
  }

  /** The position of an annotation attached to the data cell dataIndices, or null. */
  AnnotationPosition getAnnotationPosition(int[] dataIndices) {
    return null;
  }

  // Hit-test and edit hooks

  /** The chart objects (ChartObject: select area and data indices) as last drawn, or null. */
  Vector getChartObjects() {
    return null;
  }

  /** The data indices of the chart object under (x, y), or null.              */
  Object findHitObject(int x, int y) {
    Vector v = getChartObjects();
    for (int i = 0; v != null && i < v.size(); ++i) {
      ChartObject co = (ChartObject) v.elementAt(i);
      if (co.inside(x, y)) return co.getDataSetIndices();
    }
    return null;
  }

  /** Adds to found the data indices of every chart object that meets area.     */
  void collectSelectedPoints(SelectArea area, Vector found) {
    Vector v = getChartObjects();
    for (int i = 0; v != null && i < v.size(); ++i) {
      ChartObject co = (ChartObject) v.elementAt(i);
      if (co.getSelectArea().intersects(area.getBoundingBox())) found.addElement(co.getDataSetIndices());
    }
  }

  /** Draws the label of one hit object.                                        */
  void drawLabelAt(MetaGraphicsIF g, int w, int h, Object hit) {
  }

  /** Starts editing the hit object.                                            */
  protected void pointEdit(Object hit) {
  }

  /** Moves the edited object to (x, y).                                        */
  void applyPointEdit(int x, int y, Object hit) {
  }

  /** The data position under (x, y), or null.                                  */
  double[] getDataRect(int x, int y) {
    return null;
  }

  /** Zooms around (x, y); type 0 in, 1 out, 2 reset.                           */
  boolean zoomAt(int x, int y, int type) {
    return false;
  }

  /** Zooms the box (sx, sy)-(ex, ey); type 0 in, 1 out, 2 reset.               */
  boolean zoomRect(int sx, int sy, int ex, int ey, int type) {
    return false;
  }

  /** Opens the edit dialog for the data cell indices.                          */
  void openEditor(int[] indices) {
    closeEditor();
    editor = new EditValueFrame(this, indices);
  }

  void closeEditor() {
    if (editor != null) editor.dispose();
    editor = null;
  }

  /** findHitObject under a read hold of the viewer and its data set.          */
  private Object hitTest(int x, int y) {
    setReadHold(true);
    try {
      return findHitObject(x, y);
    } finally {
      setReadHold(false);
    }
  }

  /** The {variable, observation} of a hit object given as int[] or as int[][] {{var}, {obs}}. */
  static int[] toDataIndices(Object hit) {
    if (hit instanceof int[]) return (int[]) hit;
    if (hit instanceof int[][]) {
      int[][] a = (int[][]) hit;
      return new int[] {a[0][0], a[1][0]};
    }
    return null;
  }

  // Mouse handling

  private static int button(MouseEvent e) {
    return e.isMetaDown() ? 3 : e.isAltDown() ? 2 : 1;
  }

  private Annotation findAnnotation(int x, int y) {
    for (int i = ibiTitle; i <= ibiFootnote; ++i) {
      Annotation a = (Annotation) viewerBoxes[i];
      if (a.getText() != null && a.drawn && a.containsPoint(x, y)) return a;
    }
    for (int i = 0; i < annotations.size(); ++i) {
      Annotation a = (Annotation) annotations.elementAt(i);
      if (a.drawn && a.containsPoint(x, y)) return a;
    }
    return null;
  }

  /**
   * Fires annotation, click and select events for a press on the viewer; a press on a point
   * toggles its selection, or (with oiEditPoints) starts editing it.
   */
  public void mousePressed(MouseEvent e) {
    // Each handler runs under the write holds of the data set and the viewer (taken in the order
    // setReadHold takes its read holds, released in reverse), so the hooks it runs may read and
    // change both; updates made meanwhile repaint once.
    setDataSetHold(true);
    setHold(true);
    try {
      press(e);
    } finally {
      setHold(false);
      setDataSetHold(false);
    }
  }

  private void press(MouseEvent e) {
    int x = e.getX(), y = e.getY(), mb = button(e);
    boolean c = e.isControlDown(), s = e.isShiftDown(), m = e.isMetaDown(), a = e.isAltDown();
    pressX = x;
    pressY = y;
    dragging = false;
    pressObject = hitTest(x, y);
    Annotation an = findAnnotation(x, y);
    if (an != null && getOption(oiGenerateAnnotationEvents))
      fireAnnotationEvent(new AnnotationEvent(this, c, s, m, a, mb, x, y, x - an.left, y - an.top, an));
    if (getOption(oiGenerateClickEvents))
      fireClickEvent(new ClickEvent(this, c, s, m, a, mb, x, y, getDataRect(x, y)));
    int[] ind = toDataIndices(pressObject);
    if (ind == null) return;
    if (getOption(oiEditPoints)) {
      pointEdit(pressObject);
      if (getOption(oiGenerateEditHintEvents))
        fireEditHintEvent(new EditHintEvent(this, dataSet, ind, c, s, a, m, x, y, mb));
      if (e.getClickCount() == 2) openEditor(ind);
    } else if (getOption(oiGenerateSelectEvents))
      fireSelectEvent(new SingleSelectEvent(this, dataSet, ind, SelectEvent.smSelected,
          SelectEvent.saInvert, c, s, m, a, mb, x, y));
  }

  /** Drags edit the pressed point, or outline a box for box, zoom and rubber-band selection. */
  public void mouseDragged(MouseEvent e) {
    setDataSetHold(true);
    setHold(true);
    try {
      drag(e);
    } finally {
      setHold(false);
      setDataSetHold(false);
    }
  }

  private void drag(MouseEvent e) {
    int x = e.getX(), y = e.getY(), mb = button(e);
    dragging = true;
    if (pressObject != null && getOption(oiEditPoints)) {
      applyPointEdit(x, y, pressObject);
      return;
    }
    if (getOption(oiGenerateBoxHintEvents))
      fireBoxHintEvent((BoxHintEvent) setCorners(new BoxHintEvent(this, e.isControlDown(),
          e.isShiftDown(), e.isMetaDown(), e.isAltDown(), mb, x, y), x, y));
    if (getOption(oiGenerateZoomHintEvents))
      fireZoomHintEvent(new ZoomHintEvent(this, e.isControlDown(), e.isShiftDown(), e.isMetaDown(),
          e.isAltDown(), mb, 0, x, y));
    if (!getOption(oiGenerateZoomEvents) && getOption(oiGenerateSelectHintEvents)) {
      GroupSelectEvent g = selectInBox(e, true);
      if (g != null) fireSelectHintEvent(g);
    }
  }

  /** Sets the corners of be, top-left and bottom-right, to the box from the press to (x, y). */
  private BoxEvent setCorners(BoxEvent be, int x, int y) {
    int[] xs = {Math.min(x, pressX), Math.max(x, pressX)}, ys = {Math.min(y, pressY), Math.max(y, pressY)};
    for (int ci = BoxEvent.ciTopLeft; ci < BoxEvent.ciNum; ++ci) {
      be.setX(ci, xs[ci]);
      be.setY(ci, ys[ci]);
      be.setPosition(ci, getDataRect(xs[ci], ys[ci]));
    }
    return be;
  }

  /**
   * Ends a drag: a drag edit is reported as an EditEvent; otherwise the box from the press selects
   * every point it meets, zooms in when zoom events are on, and is reported as a BoxEvent. With
   * zoom events on, a click without a drag zooms around its point: in, out with the right button,
   * back to the full range with shift.
   */
  public void mouseReleased(MouseEvent e) {
    setDataSetHold(true);
    setHold(true);
    try {
      release(e);
    } finally {
      setHold(false);
      setDataSetHold(false);
    }
  }

  private void release(MouseEvent e) {
    int x = e.getX(), y = e.getY(), mb = button(e);
    boolean c = e.isControlDown(), s = e.isShiftDown(), m = e.isMetaDown(), a = e.isAltDown();
    if (!dragging) {
      if (getOption(oiGenerateZoomEvents)) {
        int type = s ? 2 : m ? 1 : 0;
        zoomAt(x, y, type);
        fireZoomEvent(new ZoomEvent(this, c, s, m, a, mb, type, x, y));
      }
      return;
    }
    dragging = false;
    if (pressObject != null && getOption(oiEditPoints)) {
      if (getOption(oiGenerateEditEvents))
        fireEditEvent(new EditEvent(this, dataSet, toDataIndices(pressObject), c, s, a, m, x, y, mb));
      return;
    }
    if (getOption(oiGenerateBoxEvents))
      fireBoxEvent(setCorners(new BoxEvent(this, c, s, m, a, mb, pressX, pressY), x, y));
    if (getOption(oiGenerateZoomEvents)) {
      zoomRect(pressX, pressY, x, y, 0);
      fireZoomEvent(new ZoomEvent(this, c, s, m, a, mb, 0, x, y));
    } else if (getOption(oiGenerateSelectEvents)) {
      GroupSelectEvent g = selectInBox(e, false);
      if (g != null) fireSelectEvent(g);
    }
  }

  /**
   * The GroupSelectEvent (GroupSelectHintEvent when hint is set) of every point the box from the
   * press to the pointer of e meets, or null when it meets none.
   */
  private GroupSelectEvent selectInBox(MouseEvent e, boolean hint) {
    int x = e.getX(), y = e.getY(), mb = button(e);
    boolean c = e.isControlDown(), s = e.isShiftDown(), m = e.isMetaDown(), a = e.isAltDown();
    ChartBounds area = new ChartBounds(Math.min(x, pressX), Math.min(y, pressY),
        Math.abs(x - pressX), Math.abs(y - pressY));
    Vector found = new Vector();
    setReadHold(true);
    try {
      collectSelectedPoints(area, found);
    } finally {
      setReadHold(false);
    }
    Vector events = new Vector();
    for (int i = 0; i < found.size(); ++i) {
      int[] ind = toDataIndices(found.elementAt(i));
      if (ind != null)
        events.addElement(new SingleSelectEvent(this, dataSet, ind, SelectEvent.smSelected,
            SelectEvent.saSet, c, s, m, a, mb, x, y));
    }
    if (events.size() == 0) return null;
    return hint ? new GroupSelectHintEvent(this, dataSet, events, SelectEvent.smSelected,
        SelectEvent.saSet, c, s, m, a, mb, x, y) : new GroupSelectEvent(this, dataSet, events,
        SelectEvent.smSelected, SelectEvent.saSet, c, s, m, a, mb, x, y);
  }

  /** Fires the hint events for the position and tracks the hovered object.     */
  public void mouseMoved(MouseEvent e) {
    setDataSetHold(true);
    setHold(true);
    try {
      move(e);
    } finally {
      setHold(false);
      setDataSetHold(false);
    }
  }

  private void move(MouseEvent e) {
    int x = e.getX(), y = e.getY(), mb = 0;
    boolean c = e.isControlDown(), s = e.isShiftDown(), m = e.isMetaDown(), a = e.isAltDown();
    Object hit = hitTest(x, y);
    if (getOption(oiHandCursor))
      setCursor(Cursor.getPredefinedCursor(hit != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
    if (hit != hoverObject && getOption(oiHandCursor)) repaint();
    hoverObject = hit;
    Annotation an = findAnnotation(x, y);
    if (an != null && getOption(oiGenerateAnnotationHintEvents))
      fireAnnotationHintEvent(new AnnotationHintEvent(this, c, s, m, a, mb, x, y, x - an.left, y - an.top, an));
    if (getOption(oiGenerateClickHintEvents))
      fireClickHintEvent(new ClickHintEvent(this, c, s, m, a, mb, x, y, getDataRect(x, y)));
    int[] ind = toDataIndices(hit);
    if (ind != null && getOption(oiGenerateSelectHintEvents))
      fireSelectHintEvent(new SingleSelectHintEvent(this, dataSet, ind, SelectEvent.smSelected,
          SelectEvent.saInvert, c, s, m, a, mb, x, y));
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  /** The pointer left: no object is hovered, so no label is drawn.            */
  public void mouseExited(MouseEvent e) {
    hoverObject = null;
    repaint();
  }

  // Listeners

  private void addListener(Vector v, Object l, int oi) {
    if (v.indexOf(l) < 0) v.addElement(l);
    if (oi >= 0) setOption(oi, true);
  }

  private void removeListener(Vector v, Object l, int oi) {
    v.removeElement(l);
    if (oi >= 0 && v.size() == 0) setOption(oi, false);
  }

  /** Hands e to every listener of v, over a copy so listeners may change the list. */
  private void dispatch(Vector v, DataVistaEvent e) {
    Vector extant = (Vector) v.clone();
    for (int i = 0; i < extant.size(); ++i) {
      Object l = extant.elementAt(i);
      if (e instanceof SingleSelectHintEvent) ((SelectHintListener) l).processSingleSelectHintEvent((SingleSelectHintEvent) e);
      else if (e instanceof MultiSelectHintEvent) ((SelectHintListener) l).processMultiSelectHintEvent((MultiSelectHintEvent) e);
      else if (e instanceof GroupSelectHintEvent) ((SelectHintListener) l).processGroupSelectHintEvent((GroupSelectHintEvent) e);
      else if (e instanceof SingleSelectEvent) ((SelectListener) l).processSingleSelectEvent((SingleSelectEvent) e);
      else if (e instanceof MultiSelectEvent) ((SelectListener) l).processMultiSelectEvent((MultiSelectEvent) e);
      else if (e instanceof GroupSelectEvent) ((SelectListener) l).processGroupSelectEvent((GroupSelectEvent) e);
      else if (e instanceof ClickHintEvent) ((ClickHintListener) l).processClickHintEvent((ClickHintEvent) e);
      else if (e instanceof ClickEvent) ((ClickListener) l).processClickEvent((ClickEvent) e);
      else if (e instanceof ZoomHintEvent) ((ZoomHintListener) l).processZoomHintEvent((ZoomHintEvent) e);
      else if (e instanceof ZoomEvent) ((ZoomListener) l).processZoomEvent((ZoomEvent) e);
      else if (e instanceof BoxHintEvent) ((BoxHintListener) l).processBoxHintEvent((BoxHintEvent) e);
      else if (e instanceof BoxEvent) ((BoxListener) l).processBoxEvent((BoxEvent) e);
      else if (e instanceof EditHintEvent) ((EditHintListener) l).processEditHintEvent((EditHintEvent) e);
      else if (e instanceof EditEvent) ((EditListener) l).processEditEvent((EditEvent) e);
      else if (e instanceof ImageBoxHintEvent) ((ImageBoxHintListener) l).processImageBoxHintEvent((ImageBoxHintEvent) e);
      else if (e instanceof ImageBoxEvent) ((ImageBoxListener) l).processImageBoxEvent((ImageBoxEvent) e);
      else if (e instanceof AnnotationHintEvent) ((AnnotationHintListener) l).processAnnotationHintEvent((AnnotationHintEvent) e);
      else if (e instanceof AnnotationEvent) ((AnnotationListener) l).processAnnotationEvent((AnnotationEvent) e);
      else if (e instanceof RenderEvent) ((RenderListener) l).processRenderEvent((RenderEvent) e);
    }
  }

  public void addSelectListener(SelectListener l) {addListener(selectListeners, l, oiGenerateSelectEvents);}
  public void removeSelectListener(SelectListener l) {removeListener(selectListeners, l, oiGenerateSelectEvents);}
  void fireSelectEvent(SelectEvent e) {dispatch(selectListeners, e);}

  public void addSelectHintListener(SelectHintListener l) {addListener(selectHintListeners, l, oiGenerateSelectHintEvents);}
  public void removeSelectHintListener(SelectHintListener l) {removeListener(selectHintListeners, l, oiGenerateSelectHintEvents);}
  void fireSelectHintEvent(SelectEvent e) {dispatch(selectHintListeners, e);}

  public void addClickListener(ClickListener l) {addListener(clickListeners, l, oiGenerateClickEvents);}
  public void removeClickListener(ClickListener l) {removeListener(clickListeners, l, oiGenerateClickEvents);}
  void fireClickEvent(ClickEvent e) {dispatch(clickListeners, e);}

  public void addClickHintListener(ClickHintListener l) {addListener(clickHintListeners, l, oiGenerateClickHintEvents);}
  public void removeClickHintListener(ClickHintListener l) {removeListener(clickHintListeners, l, oiGenerateClickHintEvents);}
  void fireClickHintEvent(ClickHintEvent e) {dispatch(clickHintListeners, e);}

  public void addZoomListener(ZoomListener l) {addListener(zoomListeners, l, oiGenerateZoomEvents);}
  public void removeZoomListener(ZoomListener l) {removeListener(zoomListeners, l, oiGenerateZoomEvents);}
  void fireZoomEvent(ZoomEvent e) {dispatch(zoomListeners, e);}

  public void addZoomHintListener(ZoomHintListener l) {addListener(zoomHintListeners, l, oiGenerateZoomHintEvents);}
  public void removeZoomHintListener(ZoomHintListener l) {removeListener(zoomHintListeners, l, oiGenerateZoomHintEvents);}
  void fireZoomHintEvent(ZoomHintEvent e) {dispatch(zoomHintListeners, e);}

  public void addBoxListener(BoxListener l) {addListener(boxListeners, l, oiGenerateBoxEvents);}
  public void removeBoxListener(BoxListener l) {removeListener(boxListeners, l, oiGenerateBoxEvents);}
  void fireBoxEvent(BoxEvent e) {dispatch(boxListeners, e);}

  public void addBoxHintListener(BoxHintListener l) {addListener(boxHintListeners, l, oiGenerateBoxHintEvents);}
  public void removeBoxHintListener(BoxHintListener l) {removeListener(boxHintListeners, l, oiGenerateBoxHintEvents);}
  void fireBoxHintEvent(BoxHintEvent e) {dispatch(boxHintListeners, e);}

  public void addEditListener(EditListener l) {addListener(editListeners, l, oiGenerateEditEvents);}
  public void removeEditListener(EditListener l) {removeListener(editListeners, l, oiGenerateEditEvents);}
  void fireEditEvent(EditEvent e) {dispatch(editListeners, e);}

  public void addEditHintListener(EditHintListener l) {addListener(editHintListeners, l, oiGenerateEditHintEvents);}
  public void removeEditHintListener(EditHintListener l) {removeListener(editHintListeners, l, oiGenerateEditHintEvents);}
  void fireEditHintEvent(EditHintEvent e) {dispatch(editHintListeners, e);}

  public void addImageBoxListener(ImageBoxListener l) {addListener(imageBoxListeners, l, oiGenerateImageBoxEvents);}
  public void removeImageBoxListener(ImageBoxListener l) {removeListener(imageBoxListeners, l, oiGenerateImageBoxEvents);}
  void fireImageBoxEvent(ImageBoxEvent e) {dispatch(imageBoxListeners, e);}

  public void addImageBoxHintListener(ImageBoxHintListener l) {addListener(imageBoxHintListeners, l, oiGenerateImageBoxHintEvents);}
  public void removeImageBoxHintListener(ImageBoxHintListener l) {removeListener(imageBoxHintListeners, l, oiGenerateImageBoxHintEvents);}
  void fireImageBoxHintEvent(ImageBoxHintEvent e) {dispatch(imageBoxHintListeners, e);}

  public void addAnnotationListener(AnnotationListener l) {addListener(annotationListeners, l, oiGenerateAnnotationEvents);}
  public void removeAnnotationListener(AnnotationListener l) {removeListener(annotationListeners, l, oiGenerateAnnotationEvents);}
  void fireAnnotationEvent(AnnotationEvent e) {dispatch(annotationListeners, e);}

  public void addAnnotationHintListener(AnnotationHintListener l) {addListener(annotationHintListeners, l, oiGenerateAnnotationHintEvents);}
  public void removeAnnotationHintListener(AnnotationHintListener l) {removeListener(annotationHintListeners, l, oiGenerateAnnotationHintEvents);}
  void fireAnnotationHintEvent(AnnotationHintEvent e) {dispatch(annotationHintListeners, e);}

  /** Render listeners hear a RenderEvent after each paint; no option gates them. */
  public void addRenderListener(RenderListener l) {addListener(renderListeners, l, -1);}
  public void removeRenderListener(RenderListener l) {removeListener(renderListeners, l, -1);}
  void fireRenderEvent(RenderEvent e) {dispatch(renderListeners, e);}

  /** Annotations are drawn after the chart, at their automatic or manual position. */
  public void addAnnotation(Annotation a) {addListener(annotations, a, -1); updateViewer();}
  public void removeAnnotation(Annotation a) {removeListener(annotations, a, -1); updateViewer();}

  // Serialization

  private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
    for (int index = 0; index < viewerBoxes.length; ++index)
      viewerBoxes[index].writeImages(s);
  }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    for (int index = 0; index < viewerBoxes.length; ++index)
      viewerBoxes[index].readImages(s, this);
  }
}
