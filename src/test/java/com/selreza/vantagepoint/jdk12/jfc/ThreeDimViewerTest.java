/*
 * Exercises the three-dimensional scatter, vector, bubble, pie, cross, bar, line and surface
 * viewers on a small layered data set, painted into off-screen images. Helpers build the data,
 * tilt a viewer to a fixed 300 by 300 view, paint it, and hand synthetic button-1 mouse events
 * straight to its handlers. listen collects select events so that clicks can be checked against
 * the indices they carry. Most checks compare whole images before and after a change, or read
 * fields that painting fills in, such as dataPoints, pickCorners or cells, so those checks paint
 * first.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.count;
import static org.junit.Assert.*;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

/**
 * The 3-D viewers drawn from a 4 variable x 6 observation x 2 layer data set into an image, and
 * driven by mouse events.
 */
public class ThreeDimViewerTest {

  /**
   * Values 1..9 with a different shape per variable; statusDim picks the status producer's axis,
   * -1 keeps the data set's default producer.
   */
  static ThreeDimDataSet data(int statusDim) {
    // Four variables, six observations and two layers. The status producer, when one is given, is
    // set before any data are written.
    ThreeDimDataSet d = new ThreeDimDataSet(4, 6, 2, true);
    if (statusDim >= 0) d.setStatusProducer(new DimensionalStatusProducer(statusDim));
    for (int v = 0; v < 4; v++) {
      d.setLabel(0, v, "V" + v);
      for (int o = 0; o < 6; o++) {
        d.setLabel(1, o, "O" + o);
        for (int l = 0; l < 2; l++)
          d.setData(new int[] {v, o, l}, 1 + v + o * (v + 1) % 5 + 3 * l);
      }
    }
    // Releases the hold that the writes were made under. pieDrawsEachPointsOwnSlices and
    // barStatusColoursComeFromTheShownCell take the hold again before they change the set.
    d.setHold(false);
    return d;
  }

  /** A tilted view, with the scatter axes on variables 0, 1, 2. */
  static <T extends ThreeDimGraphViewer> T tilt(T v) {
    v.setHold(true);
    v.setSize(300, 300);
    v.setView(ThreeDimGraphViewer.viTilted);
    // Only scatter viewers and their subclasses get explicit axes; every other viewer is only
    // sized and tilted.
    if (v instanceof ThreeDimScatterViewer)
      ((ThreeDimScatterViewer) v).setAxis(new int[] {0, 1, 2});
    v.setHold(false);
    return v;
  }

  /** Paints v at its own size. */
  static BufferedImage paint(ThreeDimGraphViewer v) {
    // After tilt this is 300 by 300, unless a test resizes the viewer, as the bubble test does
    // with 700 by 700.
    return ViewerImages.paint(v, v.getWidth(), v.getHeight());
  }

  /**
   * Builds a single-click button-1 event with no modifiers and calls the matching handler
   * directly. Any id other than pressed or dragged goes to mouseReleased.
   */
  static void mouse(ThreeDimGraphViewer v, int id, int x, int y) {
    MouseEvent e = new MouseEvent(v, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    if (id == MouseEvent.MOUSE_PRESSED) v.mousePressed(e);
    else if (id == MouseEvent.MOUSE_DRAGGED) v.mouseDragged(e);
    else v.mouseReleased(e);
  }

  static void click(ThreeDimGraphViewer v, int x, int y) {
    // A press and a release at the same spot, with no drag event between them.
    mouse(v, MouseEvent.MOUSE_PRESSED, x, y);
    mouse(v, MouseEvent.MOUSE_RELEASED, x, y);
  }

  static boolean same(BufferedImage a, BufferedImage b) {
    // Walks only a's bounds, so b must be at least as large; it stops at the first pixel that
    // differs.
    for (int x = 0; x < a.getWidth(); x++)
      for (int y = 0; y < a.getHeight(); y++)
        if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
    return true;
  }

  static Vector listen(ThreeDimGraphViewer v) {
    // Single selects are stored as their index array, and multi or group selects as the event
    // itself. Callers therefore cast an element to int[] only where a single select is expected.
    final Vector got = new Vector();
    v.setHold(true);
    v.addSelectListener(new SelectListener() {
      public void processSingleSelectEvent(SingleSelectEvent e) {got.addElement(e.getIndices());}
      public void processMultiSelectEvent(MultiSelectEvent e) {got.addElement(e);}
      public void processGroupSelectEvent(GroupSelectEvent e) {got.addElement(e);}
    });
    v.setHold(false);
    return got;
  }

  /**
   * Clicks the middle of each chart object in turn until one selects (a click on a cube corner or
   * edge grabs the cube instead); returns the indices the select event carried.
   */
  static int[] clickAPoint(ThreeDimGraphViewer v) {
    Vector got = listen(v);
    // Painting first builds the chart objects and the select areas that the loop reads.
    paint(v);
    Vector all = v.getChartObjects();
    // The loop ends as soon as one select event arrives, so later objects are never clicked.
    for (int i = 0; i < all.size() && got.size() == 0; i++) {
      Rectangle b = ((ChartObject) all.elementAt(i)).getSelectArea().getBoundingBox();
      click(v, b.x + b.width / 2, b.y + b.height / 2);
    }
    assertEquals(1, got.size());
    return (int[]) got.elementAt(0);
  }

  static GraphPointData firstValid(GraphPointData[] p) {
    // Returns null when no point is valid, so the data must give at least one plotted point.
    for (int i = 0; i < p.length; i++)
      if (p[i].valid) return p[i];
    return null;
  }

  @Test
  public void scatterDrawsItsPointsAndAClickSelectsOne() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    Vector got = listen(v);
    paint(v);
    // bottom holds the point's observation, as the status and event checks below read it; left and
    // top give its screen position.
    GraphPointData p = firstValid(v.dataPoints);
    assertEquals(Color.black.getRGB(), paint(v).getRGB(p.left, p.top));
    v.setReadHold(true);
    // The status is read under the read hold before the click, so the toggle can be checked
    // against it.
    boolean was = v.getStatus(0, p.bottom).selected;
    v.setReadHold(false);
    click(v, p.left, p.top);
    assertEquals(1, got.size());
    // The event carries -1 in the variable slot and the point's observation in the other slot.
    assertArrayEquals(new int[] {-1, p.bottom}, (int[]) got.elementAt(0));
    v.setReadHold(true);
    assertEquals(!was, v.getStatus(0, p.bottom).selected);
    v.setReadHold(false);
  }

  @Test
  public void scatterAxesDefaultToTheFirstThreeVariables() {
    // Three cases: axes left at their default, axes set explicitly to 0, 1, 2, and every axis on
    // variable 0.
    int[][] axes = {null, {0, 1, 2}, {0, 0, 0}};
    BufferedImage[] img = new BufferedImage[3];
    for (int i = 0; i < 3; i++) {
      ThreeDimVectorScatViewer v = new ThreeDimVectorScatViewer(data(1), false);
      v.setHold(true);
      v.setSize(300, 300);
      v.setView(ThreeDimGraphViewer.viTilted);
      if (axes[i] != null) {
        // setAxis returns {0, 1, 2} even when it is handed {0, 0, 0}, so its result is not the
        // array passed in.
        assertArrayEquals(new int[] {0, 1, 2}, v.setAxis(axes[i]));
        v.setVectorAxis(axes[i]);
      }
      v.setHold(false);
      img[i] = paint(v);
    }
    // The default image matches the one with the first three variables set explicitly, and differs
    // once every axis is variable 0.
    assertTrue(same(img[0], img[1]));
    assertFalse(same(img[0], img[2]));
  }

  @Test
  public void aScatterClickOnTheDefaultStatusProducerTogglesOnlyThatPoint() {
    // data(-1) leaves the data set's own status producer in place.
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(-1), false));
    // Index 1 of the select event is the observation that was toggled.
    int obs = clickAPoint(v)[1];
    paint(v);
    v.setReadHold(true);
    // There are six chart objects, one per observation.
    assertEquals(6, v.getChartObjects().size());
    for (int o = 0; o < 6; o++)
      assertEquals(o != obs, v.getStatus(0, o).selected);
    v.setReadHold(false);
  }

  @Test
  public void draggingACubeCornerRotatesTheView() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    BufferedImage before = paint(v);
    double x = v.getView()[0][0];
    // pickCorners, filled by the paint above, holds the screen positions of the cube corners;
    // pressing on one grabs the cube instead of a point.
    int[] c = v.pickCorners[1][1][1];
    mouse(v, MouseEvent.MOUSE_PRESSED, c[0], c[1]);
    // A drag of 30 pixels right and 10 pixels down turns the view matrix.
    mouse(v, MouseEvent.MOUSE_DRAGGED, c[0] + 30, c[1] + 10);
    mouse(v, MouseEvent.MOUSE_RELEASED, c[0] + 30, c[1] + 10);
    assertFalse(same(before, paint(v)));
    assertNotEquals(x, v.getView()[0][0], 1e-6);
  }

  @Test
  public void aSavedViewIsRestoredAfterAnotherViewWasSet() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    BufferedImage tilted = paint(v);
    // Read after painting, so it holds the tilted matrix that the double[][] overload of setView
    // puts back below.
    double[][] saved = v.getView();
    v.setHold(true);
    v.setView(ThreeDimGraphViewer.viTop);
    v.setHold(false);
    assertFalse(same(tilted, paint(v)));
    v.setHold(true);
    v.setView(saved);
    v.setHold(false);
    // Restoring the matrix alone gives back a pixel-identical image.
    assertTrue(same(tilted, paint(v)));
  }

  @Test
  public void animationFramesTurnTheView() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    paint(v);
    double x = v.getView()[1][1];
    v.setHold(true);
    // One frame in flip mode changes element [1][1] of the view, which shows after the next paint.
    v.setAnimationMode(ThreeDimGraphViewer.amFlip);
    v.animationFrame();
    v.setHold(false);
    paint(v);
    assertNotEquals(x, v.getView()[1][1], 1e-6);
  }

  @Test
  public void slicerArrowCutsTheDeepPointsAndTickPressFiresATickEvent() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    v.setHold(true);
    v.setOption(ThreeDimGraphViewer.oiSlicer, true);
    v.setOption(GraphViewer.oiGenerateTickEvents, true);
    final Vector ticks = new Vector();
    v.addTickListener(new TickListener() {
      public void processTickEvent(TickEvent e) {ticks.addElement(e);}
    });
    v.setHold(false);
    paint(v);
    Rectangle r = v.getPlotBox();
    // Three presses near the top left of the plot box, the first one 13 pixels lower than the
    // other two, leave the slicer at 60 percent.
    mouse(v, MouseEvent.MOUSE_PRESSED, r.x + 15, r.y + 15 + 13);
    mouse(v, MouseEvent.MOUSE_PRESSED, r.x + 15, r.y + 15);
    mouse(v, MouseEvent.MOUSE_PRESSED, r.x + 15, r.y + 15);
    assertEquals(60, v.slicerPercent);
    paint(v);
    int shown = 0;
    for (int i = 0; i < v.dataPoints.length; i++)
      if (v.dataPoints[i].valid) shown++;
    // The cut hides some of the six observations, but not all of them.
    assertTrue(shown > 0 && shown < 6);

    // majorTicks[0] holds the major ticks of axis 0. A press in the middle of element 1's label
    // box must fire exactly one tick event for that axis.
    Rectangle box = ((AxisTick) v.majorTicks[0].elementAt(1)).labelbox;
    mouse(v, MouseEvent.MOUSE_PRESSED, box.x + box.width / 2, box.y + box.height / 2);
    assertEquals(1, ticks.size());
    assertEquals(0, ((TickEvent) ticks.elementAt(0)).getAxisIndex());
  }

  @Test
  public void publicOptionsReachTheCubeAndHighlightsDrawABox() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    BufferedImage cube = paint(v);
    v.setHold(true);
    // A highlight box between the corners (1, 2, 3) and (3, 4, 5).
    v.addHighlight(new ThreeDimHighlight(new double[][] {{1, 2, 3}, {3, 4, 5}}));
    v.setHold(false);
    BufferedImage boxed = paint(v);
    assertFalse(same(cube, boxed));
    v.setHold(true);
    v.clearHighlights();
    v.setHold(false);
    // Clearing the highlights gives back the exact image of the bare cube.
    assertTrue(same(cube, paint(v)));
    v.setHold(true);
    v.setOption(ThreeDimGraphViewer.oiDrawCube, false);
    v.setHold(false);
    // The cube is drawn partly in light gray, so turning it off leaves fewer light gray pixels.
    assertTrue(count(paint(v), Color.lightGray) < count(cube, Color.lightGray));
  }

  @Test
  public void planeFitPaintsItsEquation() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    v.setHold(true);
    // oiDrawSmooth alone draws the fitted plane; the second option adds only its equation to the
    // image.
    v.setOption(GraphViewer.oiDrawSmooth, true);
    v.setHold(false);
    BufferedImage plane = paint(v);
    v.setHold(true);
    v.setOption(GraphViewer.oiDrawSmoothFunction, true);
    v.setHold(false);
    assertFalse(same(plane, paint(v)));
    // The plane's coefficients are rounded to two places, with the leading zero dropped.
    assertEquals("3.46 + .77x - .23y", v.equationText);
  }

  @Test
  public void splineDrawsACurveThroughThePoints() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    BufferedImage points = paint(v);
    v.setHold(true);
    v.setOption(ThreeDimScatterViewer.oiDrawLines, true);
    // Lines and the spline are set together, and the image must change from the points alone.
    v.setOption(ThreeDimScatterViewer.oiSpline, true);
    v.setHold(false);
    assertFalse(same(points, paint(v)));
  }

  @Test
  public void scatterCaptionsAreLabelsAndAxesTakeTheDataRange() {
    ThreeDimScatterViewer v = tilt(new ThreeDimScatterViewer(data(1), false));
    paint(v);
    v.setReadHold(true);
    // The axis caption comes from the variable label set in data().
    assertEquals("V0", v.getAxisLabelText(0));
    v.setReadHold(false);
    // 5 equals the largest layer-0 value of variable 0, since 1 + o % 5 peaks at o = 4.
    assertEquals(5.0, v.getAxis(0).getDisplayedMax(), 0);
  }

  @Test
  public void bubblesAreSizedByTheirVariableAndDimmedWithDepth() {
    ThreeDimBubbleScatterViewer v = tilt(new ThreeDimBubbleScatterViewer(data(1), false));
    v.setHold(true);
    // Bubble sizes come from variable 3, and the viewer is enlarged from tilt's 300 to 700 by 700.
    v.setBubble(3);
    v.setSize(700, 700);
    v.setHold(false);
    BufferedImage plain = paint(v);
    // lo starts at 50 and hi at 0, so the checks below show that the sizes reach both 0 and 50.
    int lo = 50, hi = 0;
    for (int i = 0; i < v.bubbleSizes.length; i++) {
      lo = Math.min(lo, v.bubbleSizes[i]);
      hi = Math.max(hi, v.bubbleSizes[i]);
    }
    assertEquals(0, lo);
    assertEquals(50, hi);
    // A bubble click names the observation, with -1 in the variable slot.
    assertEquals(-1, clickAPoint(v)[0]);
    v.setHold(true);
    v.setOption(ThreeDimGraphViewer.oiBrightnessCueing, true);
    v.setHold(false);
    assertFalse(same(plain, paint(v)));
  }

  @Test
  public void hoverLabelsAreDrawnAtTheHitPointAfterTheDepthSort() {
    // Holds the x, y and text of the latest drawLabel call.
    final Object[] at = new Object[3];
    // This override records instead of drawing. The scatter and cross viewers below forward to it,
    // so all three viewers write into at.
    ThreeDimBubbleScatterViewer bubbles = new ThreeDimBubbleScatterViewer(data(1), false) {
      boolean drawLabel(MetaGraphicsIF g, int x, int y, int xr, int yr, int align, int align2, String text,
          int fi, ImageBox box, boolean drawBox, Color color, int w, int h, int orientation, int axisIndex) {
        at[0] = x;
        at[1] = y;
        at[2] = text;
        return true;
      }
    };
    ThreeDimScatterViewer s = new ThreeDimScatterViewer(data(1), false) {
      boolean drawLabel(MetaGraphicsIF g, int x, int y, int xr, int yr, int align, int align2, String text,
          int fi, ImageBox box, boolean drawBox, Color color, int w, int h, int orientation, int axisIndex) {
        return bubbles.drawLabel(g, x, y, xr, yr, align, align2, text, fi, box, drawBox, color, w, h, orientation, axisIndex);
      }
    };
    ThreeDimCrossScatterViewer c = new ThreeDimCrossScatterViewer(data(1), false) {
      boolean drawLabel(MetaGraphicsIF g, int x, int y, int xr, int yr, int align, int align2, String text,
          int fi, ImageBox box, boolean drawBox, Color color, int w, int h, int orientation, int axisIndex) {
        return bubbles.drawLabel(g, x, y, xr, yr, align, align2, text, fi, box, drawBox, color, w, h, orientation, axisIndex);
      }
    };
    for (ThreeDimGraphViewer v : new ThreeDimGraphViewer[] {tilt(bubbles), tilt(s), tilt(c)}) {
      v.setHold(true);
      if (v == c) c.setCrossVariables(new int[][] {{0, 1, 2}, {3, 2, 1}});
      v.setOption(24, true);
      v.setHold(false);
      paint(v);
      v.setReadHold(true);
      Vector all = v.getChartObjects();
      for (int i = 0; i < all.size(); i++) {
        ChartObject co = (ChartObject) all.elementAt(i);
        Rectangle b = co.getSelectArea().getBoundingBox();
        // Null graphics are passed, and the overriding drawLabel ignores them. The label must then
        // sit at the centre of the object's select area.
        v.drawLabelAt(null, 0, 0, co.getDataSetIndices());
        assertEquals(b.x + b.width / 2, at[0]);
        assertEquals(b.y + b.height / 2, at[1]);
        // Only bubble labels are checked for text, which is "O" followed by the observation, as
        // set in data().
        if (v == bubbles) assertEquals("O" + ((int[]) co.getDataSetIndices())[1], at[2]);
      }
      v.setReadHold(false);
    }
  }

  @Test
  public void vectorsRunFromPointToHeadAndImagesAreCentredByHeight() {
    ThreeDimVectorScatViewer v = tilt(new ThreeDimVectorScatViewer(data(1), false));
    v.setHold(true);
    // The vector heads come from variables 1, 2 and 3.
    v.setVectorAxis(new int[] {1, 2, 3});
    v.setHold(false);
    paint(v);
    GraphPointData p = firstValid(v.dataPoints);
    // vectorPoints is indexed by observation, and each head must lie at a different x from its
    // base point.
    assertTrue(v.vectorPoints[p.bottom].valid);
    assertNotEquals(p.left, v.vectorPoints[p.bottom].left);
    assertEquals(-1, clickAPoint(v)[0]);

    // A solid red 20 by 4 image, used as the point marker.
    BufferedImage dot = new BufferedImage(20, 4, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = dot.createGraphics();
    g.setColor(Color.red);
    g.fillRect(0, 0, 20, 4);
    g.dispose();
    v.setHold(true);
    v.setPointImage(dot, dot);
    v.setHold(false);
    BufferedImage im = paint(v);
    p = firstValid(v.dataPoints);
    // Red one pixel above the point and one pixel below it shows that the 4-pixel-high image is
    // centred vertically on the point.
    assertEquals(Color.red.getRGB(), im.getRGB(p.left, p.top - 1));
    assertEquals(Color.red.getRGB(), im.getRGB(p.left, p.top + 1));
  }

  @Test
  public void pieDrawsEachPointsOwnSlices() {
    ThreeDimDataSet d = data(1);
    d.setHold(true);
    // Observation 0 gets zero in both pie variables, so it has no slice to show.
    d.setData(new int[] {0, 0, 0}, 0);
    d.setData(new int[] {1, 0, 0}, 0);
    d.setHold(false);
    ThreeDimPieScatterViewer v = tilt(new ThreeDimPieScatterViewer(d, false));
    v.setHold(true);
    v.setVariables(new int[] {0, 1});
    v.setHold(false);
    BufferedImage im = paint(v);
    // Colour 4 of variable 1; either this colour or its darker shade marks a slice of variable 1.
    Color last = v.getVariableAttributes(1).getColor(4);
    for (int k = 0; k < v.dataPoints.length; k++) {
      GraphPointData p = v.dataPoints[k];
      // Two pixels left of and below each point, the slice colour shows for every observation
      // except 0.
      if (p.valid)
        assertEquals("observation " + p.bottom, p.bottom != 0,
            im.getRGB(p.left - 2, p.top + 2) == last.getRGB() || im.getRGB(p.left - 2, p.top + 2) == last.darker().getRGB());
    }
    assertEquals(-1, clickAPoint(v)[0]);
  }

  @Test
  public void crossScatterShowsACrossOfThreeVariables() {
    ThreeDimCrossScatterViewer v = tilt(new ThreeDimCrossScatterViewer(data(1), false));
    v.setHold(true);
    // One cross built from variables 0, 1 and 2.
    v.setCrossVariables(new int[][] {{0, 1, 2}});
    v.setHold(false);
    paint(v);
    assertNotNull(firstValid(v.points));
    // Cross selects carry two indices.
    assertEquals(2, clickAPoint(v).length);
  }

  @Test
  public void removingACrossVariableDropsItsCrosses() {
    ThreeDimCrossScatterViewer v = tilt(new ThreeDimCrossScatterViewer(data(1), false));
    v.setHold(true);
    v.setCrossVariables(new int[][] {{0, 1, 2}, {3, 2, 1}, {1, 2, 3}});
    // Removing the cross at index 1 leaves two crosses, which at six observations each gives 12
    // chart objects.
    v.removeCrossVariable(1);
    v.setHold(false);
    paint(v);
    assertEquals(2, v.getNumCrossVars());
    v.setReadHold(true);
    assertEquals(12, v.getChartObjects().size());
    v.setReadHold(false);
  }

  @Test
  public void barsDrawAndAClickOnABarSelectsItsCell() {
    ThreeDimBarChartViewer v = tilt(new ThreeDimBarChartViewer(data(0), false));
    v.setHold(true);
    // The top view is set after tilt, so the bars are seen from above.
    v.setView(ThreeDimGraphViewer.viTop);
    v.setHold(false);
    Vector got = listen(v);
    // The bars cover a large gray area, more than 10000 pixels.
    assertTrue(count(paint(v), Color.gray) > 10000);
    for (int i = 0; i < v.getChartObjects().size(); i++) {
      ChartObject co = (ChartObject) v.getChartObjects().elementAt(i);
      Rectangle b = co.getSelectArea().getBoundingBox();
      // Only the bar for variable 3 and observation 5 is clicked, and its select event must carry
      // exactly that pair.
      if (((int[]) co.getDataSetIndices())[0] == 3 && ((int[]) co.getDataSetIndices())[1] == 5)
        click(v, b.x + b.width / 2, b.y + b.height / 2);
    }
    assertEquals(1, got.size());
    assertArrayEquals(new int[] {3, 5}, (int[]) got.elementAt(0));
  }

  @Test
  public void barStatusColoursComeFromTheShownCell() {
    ThreeDimDataSet d = data(0);
    Status red = new Status();
    red.color = Color.red;
    d.setHold(true);
    // Only cell (3, 0, 0) gets a red status colour.
    d.setStatus(new int[] {3, 0, 0}, red);
    d.setHold(false);
    ThreeDimBarChartViewer v = tilt(new ThreeDimBarChartViewer(d, false));
    v.setHold(true);
    v.setOption(VisualViewer.oiStatusColors, true);
    // With variable 3 shown alone, red must cover more than 100 pixels, so the bar takes its
    // colour from that cell's status.
    v.setVariables(new int[] {3});
    v.setHold(false);
    assertTrue(count(paint(v), Color.red) > 100);
  }

  @Test
  public void plainLinesCanBeSelectedAndAnnotatedAndTheSlicerCutsThem() {
    ThreeDimLineChartViewer v = tilt(new ThreeDimLineChartViewer(data(0), false));
    v.setHold(true);
    // Turning off the area fill and the drop lines leaves plain lines.
    v.setOption(ThreeDimLineChartViewer.oiArea, false);
    v.setOption(ThreeDimLineChartViewer.oiDrawDropLines, false);
    v.setHold(false);
    Vector got = listen(v);
    paint(v);
    assertTrue(v.getChartObjects().size() > 0);
    // After painting, an annotation position exists for the indices {0, 1}.
    assertNotNull(v.getAnnotationPosition(new int[] {0, 1}));
    ChartObject co = (ChartObject) v.getChartObjects().firstElement();
    Rectangle b = co.getSelectArea().getBoundingBox();
    // A click in the middle of the first object's select area must give exactly one select event.
    click(v, b.x + b.width / 2, b.y + b.height / 2);
    assertEquals(1, got.size());

    v.setHold(true);
    v.setOption(ThreeDimGraphViewer.oiSlicer, true);
    // The slicer is placed at 50 percent.
    v.setSlicerPosition(50);
    v.setHold(false);
    paint(v);
    int shown = 0, total = 0;
    // Only the odd rows of gridPoints are counted; some of their points must be cut and some kept.
    for (int i = 1; i < v.gridPoints.length; i += 2)
      for (int j = 0; j < v.gridPoints[i].length; j++, total++)
        if (v.gridPoints[i][j].valid) shown++;
    assertTrue(shown > 0 && shown < total);
  }

  @Test
  public void surfaceDrawsAndAnnotatesTheHiddenSurfaceCell() {
    ThreeDimSurfaceViewer v = tilt(new ThreeDimSurfaceViewer(data(0), false));
    v.setHold(true);
    // Hidden-surface mode, with a colour gradient.
    v.setSurfaceType(ThreeDimSurfaceViewer.srfaHiddenSurface);
    v.setOption(ThreeDimSurfaceViewer.oiColorGradient, true);
    v.setHold(false);
    BufferedImage im = paint(v);
    AnnotationPosition a = v.getAnnotationPosition(new int[] {2, 3});
    // cells is indexed [3][2] for the indices {2, 3}, the reverse order. The annotation must sit
    // at that cell's left and top.
    GraphPointData cell = v.cells[3][2];
    // Three pixels below the cell's top is painted, not left white.
    assertNotEquals(Color.white.getRGB(), im.getRGB(cell.left, cell.top + 3));
    assertEquals(cell.left, a.getX());
    assertEquals(cell.top, a.getY());
    // Surface selects carry two indices.
    assertEquals(2, clickAPoint(v).length);
  }
}
