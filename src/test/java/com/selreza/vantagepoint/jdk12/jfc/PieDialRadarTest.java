/*
 * Paints pie, dial and radar viewers into images through ViewerImages and drives them with mouse
 * events, checking pixel colours, the chart objects each viewer builds, its hit testing, and how
 * selections, subsets, editing and animation behave. data builds a released set from v[var][obs],
 * colour gives variable i the colour COLORS[i], cells lists the (variable, observation) pairs
 * behind the chart objects, LabelPie records each label text drawn, and inSlice turns a slice into
 * a screen point.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.count;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.mouse;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.paint;
import static com.selreza.vantagepoint.jdk12.jfc.ViewerImages.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

/** The pie, dial and radar viewers: painted into an image and driven by mouse events. */
public class PieDialRadarTest {

    /**
     * Indexed by variable, so colour covers at most four variables.
     */
    static final Color[] COLORS = {Color.red, Color.green, Color.blue, Color.yellow};

    /** v[var][obs]; every variable gets its own fill colour. */
    static TwoDimDataSet data(double[][] v) {
        // Every row must be as long as v[0]; the set starts held and is released at the end so
        // viewers see all values.
        TwoDimDataSet ds = new TwoDimDataSet(v.length, v[0].length, true);
        for (int i = 0; i < v.length; i++)
            for (int j = 0; j < v[0].length; j++)
                ds.setData(i, j, v[i][j]);
        ds.setHold(false);
        return ds;
    }

    static void colour(GraphViewer v) {
        v.setReadHold(true);
        // Under the viewer's read hold, attribute colour 4 of each variable gets COLORS[i].
        for (int i = 0; i < v.getTotalVariables(); i++)
            v.getVariableAttributes(i).setColor(4, COLORS[i]);
        v.setReadHold(false);
    }

    /** The distinct {variable, observation} pairs of the chart objects, e.g. "[0 0, 1 0]". */
    static String cells(VisualViewer v) {
        // A TreeSet sorts the pairs as strings and drops duplicates, so a cell drawn as several
        // objects appears once.
        java.util.TreeSet t = new java.util.TreeSet();
        Vector cos = v.getChartObjects();
        for (int i = 0; i < cos.size(); i++) {
            int[] c = (int[]) ((ChartObject) cos.elementAt(i)).getDataSetIndices();
            t.add(c[0] + " " + c[1]);
        }
        return t.toString();
    }

    /** Records the text of every label drawn. */
    static class LabelPie extends PieChartViewer {
        Vector labels = new Vector();

        LabelPie(DataSet ds) {
            super(ds, true);
        }

        boolean drawLabel(MetaGraphicsIF g, int x, int y, int xr, int yr, int align, int align2, String text,
                int fi, ImageBox box, boolean drawBox, Color color, int w, int h, int orientation, int axisIndex) {
            // Records before delegating, so the drawing itself is unchanged.
            labels.addElement(text);
            return super.drawLabel(g, x, y, xr, yr, align, align2, text, fi, box, drawBox, color, w, h,
                orientation, axisIndex);
        }
    }

    /** A point at fraction f of the radius on the middle angle of slice (obs position, var position). */
    static int[] inSlice(PieChartViewer v, int obi, int vi, double f) {
        PieSliceRenderer wedge = v.getWedgeAt(obi, vi);
        double[] a = wedge.getAngleRange();
        // The range is read as start and extent in degrees; the middle angle start + extent / 2 is
        // turned into radians.
        double rad = Math.PI * (a[0] + a[1] / 2) / 180;
        TwoDimPoint c = v.rowGroups[obi].getPoint();
        TwoDimPoint r = wedge.getOriginPoint();
        // Steps out from the pie's centre using the wedge's origin point as horizontal and
        // vertical radii; y subtracts the sine because screen y grows downward. For start 0,
        // extent 90 and f 0.5 the point lies at 45 degrees, halfway out.
        return new int[] {(int) (c.screenX + f * r.screenX * Math.cos(rad)),
            (int) (c.screenY - f * r.screenY * Math.sin(rad))};
    }

    @Test
    public void pieDrawsOnePiePerObservationAndAClickSelectsASlice() {
        // Observation 0 holds 1, 1 and 2 over variables 0 to 2, so variable 2 fills half of pie 0.
        TwoDimDataSet ds = data(new double[][] {{1, 3}, {1, 1}, {2, 0}});
        PieChartViewer v = new PieChartViewer(ds, true);
        colour(v);
        v.setHold(false);
        paint(v, 300, 200);
        // One pie per observation, laid out left to right.
        assertTrue(v.rowGroups[0].getPoint().screenX < v.rowGroups[1].getPoint().screenX);
        int[] p = inSlice(v, 0, 2, 0.5);
        // Blue is COLORS[2]; the press below selects that slice, which then paints a darker blue.
        assertEquals(Color.blue.getRGB(), paint(v, 300, 200).getRGB(p[0], p[1]));
        mouse(v, MouseEvent.MOUSE_PRESSED, p[0], p[1], 1);
        assertFalse(selected(ds, 2, 0));
        assertTrue(selected(ds, 2, 1));
        assertEquals(Color.blue.darker().getRGB(), paint(v, 300, 200).getRGB(p[0], p[1]));
    }

    @Test
    public void aTransposedPieShowsOnePiePerVariableAndAClickSelectsItsCell() {
        TwoDimDataSet ds = data(new double[][] {{1, 3}, {2, 1}, {1, 1}});
        PieChartViewer v = new PieChartViewer(ds, true);
        // Dimension 1 becomes the variable dimension: the three variables of the set now give
        // three pies, each with two slices from the two observations.
        v.setVariableDimension(1);
        v.setHold(false);
        paint(v, 300, 200);
        assertEquals(3, v.getNumObservations());
        assertTrue(v.rowGroups[2].active);
        assertEquals(2, v.rowGroups[2].getLinks().size());
        // Slice 1 of pie 0 is the data cell {0, 1}; statuses are kept per dimension-1 index.
        int[] p = inSlice(v, 0, 1, 0.5);
        mouse(v, MouseEvent.MOUSE_PRESSED, p[0], p[1], 1);
        assertFalse(selected(ds, 0, 1));
        assertTrue(selected(ds, 0, 0));
    }

    @Test
    public void anExplodedPieCanBeReboundToASetWithNoVariables() {
        // A set with no variables; the explode list is cleared under read hold before the viewer
        // is rebound to another empty set, and painting must produce no chart objects.
        PieChartViewer v = new PieChartViewer(new TwoDimDataSet(0, 2, false), true);
        v.setReadHold(true);
        v.setExplodeVariables((int[]) null);
        v.setReadHold(false);
        v.setDataSet(new TwoDimDataSet(0, 2, false));
        v.setHold(false);
        paint(v, 100, 100);
        assertEquals("[]", cells(v));
    }

    @Test
    public void aPieWithoutADataSetPaintsOnlyItsBackground() {
        PieChartViewer v = new PieChartViewer(data(new double[][] {{1, 3}, {1, 1}}), true);
        colour(v);
        v.setHold(false);
        assertTrue(count(paint(v, 300, 200), Color.red) > 0);
        v.setHold(true);
        v.setDataSet(null);
        v.setHold(false);
        // With no data set the whole 300 by 200 image, 60000 pixels, stays white.
        assertEquals(300 * 200, count(paint(v, 300, 200), Color.white));
    }

    @Test
    public void aParameterSetOnAPaintedPieShowsAtTheNextPaint() {
        PieChartViewer v = new PieChartViewer(data(new double[][] {{1}, {1}}), true);
        colour(v);
        v.setHold(false);
        paint(v, 300, 200);
        // Two equal slices of one pie: the point in the middle of slice 0 is red, and turning the
        // start angle by 180 brings slice 1, green, under it without any hold change.
        int[] p = inSlice(v, 0, 0, 0.5);
        assertEquals(Color.red.getRGB(), paint(v, 300, 200).getRGB(p[0], p[1]));
        v.setParameter(PieChartViewer.piAngle, v.getParameter(PieChartViewer.piAngle) + 180);
        assertEquals(Color.green.getRGB(), paint(v, 300, 200).getRGB(p[0], p[1]));
    }

    @Test
    public void subsetAndExplodeSettersReadTheDataSetUnderItsReadHold() {
        TwoDimDataSet ds = data(new double[][] {{1, 3, 2}, {1, 1, 2}});
        RadarChartViewer r = new RadarChartViewer(ds, true);
        PieChartViewer p = new PieChartViewer(ds, true);
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.err is captured so the test can require that neither setter printed anything.
        System.setErr(new PrintStream(buf));
        try {
            r.setObservations(new int[] {0, 2});
            p.setExplodeVariables(new int[] {1});
        } finally {
            System.setErr(err);
        }
        assertEquals("", buf.toString());
        assertEquals(2, r.getNumObservations());
    }

    @Test
    public void autoIncludeFillsTheSelectionWhenObservationsArrive() {
        // Two variables and no observations at first, with every viewer set to include new
        // observations automatically.
        TwoDimDataSet ds = new TwoDimDataSet(2, 0, false);
        GraphViewer[] viewers = {new PieChartViewer(ds, true), new DialChartViewer(ds, true),
            new RadarChartViewer(ds, true)};
        for (int i = 0; i < viewers.length; i++) {
            viewers[i].setOption(TransposeGraphViewer.oiAutoIncludeObservations, true);
            viewers[i].setHold(false);
        }
        ds.setHold(true);
        ds.setNumIndices(1, 2);
        // Two observations arrive under the hold; i / 2 picks the variable and i % 2 the
        // observation, giving values 1 to 4.
        for (int i = 0; i < 4; i++)
            ds.setData(i / 2, i % 2, i + 1);
        ds.setHold(false);
        for (int i = 0; i < viewers.length; i++) {
            paint(viewers[i], 300, 200);
            assertEquals(2, ((SubsetViewer) viewers[i]).getNumObservations());
        }
        assertEquals("[0 0, 0 1, 1 0, 1 1]", cells(viewers[0]));
    }

    @Test
    public void emptySelectionsPaintNoChartObjects() {
        TwoDimDataSet ds = data(new double[][] {{1, 3}, {2, 1}});
        GraphViewer[] viewers = {new PieChartViewer(ds, true), new DialChartViewer(ds, true),
            new RadarChartViewer(ds, true)};
        for (int i = 0; i < viewers.length; i++) {
            GraphViewer v = viewers[i];
            v.setOption(GraphViewer.oiDrawVariableLabels, true);
            v.setReadHold(true);
            ((MultiViewer) v).setVariables(new boolean[] {false, false});
            v.setReadHold(false);
            v.setHold(false);
            paint(v, 300, 200);
            assertEquals(0, v.getChartObjects().size());
        }
    }

    @Test
    public void widenedSelectionsAfterADataUpdateAreLaidOutInFull() {
        TwoDimDataSet ds = data(new double[][] {{1, 2, 3}, {3, 2, 1}});
        DialChartViewer d = new DialChartViewer(ds, true);
        RadarChartViewer r = new RadarChartViewer(ds, true);
        // The dial starts with variable 0 only and the radar with observation 0 only; after a data
        // update each is widened to the full set and must be laid out in full.
        d.setVariables(new int[] {0});
        r.setReadHold(true);
        r.setObservations(new int[] {0});
        r.setReadHold(false);
        d.setHold(false);
        r.setHold(false);
        ds.setHold(true);
        ds.setData(0, 0, 2);
        ds.setHold(false);
        d.setHold(true);
        d.setVariables(new int[] {0, 1});
        d.setHold(false);
        r.setHold(true);
        r.setReadHold(true);
        r.setObservations(new int[] {0, 1, 2});
        r.setReadHold(false);
        r.setHold(false);
        paint(d, 300, 200);
        paint(r, 300, 200);
        // The dial's 2 variables by 3 observations give 6 objects, and the radar has 3 spokes.
        assertEquals(6, d.getChartObjects().size());
        assertEquals(3, r.axisEnds[1].length);
    }

    @Test
    public void pieRowsSummingToZeroGetNoPie() {
        // Variable 0 holds 1, 0, 2 and variable 1 holds 1, 0, NaN: observation 1 sums to 0 and
        // gets no pie, and the NaN of observation 2 draws no slice, leaving cells 0 0, 1 0 and 0
        // 2.
        PieChartViewer v = new PieChartViewer(data(new double[][] {{1, 0, 2}, {1, 0, Double.NaN}}), true);
        v.setOption(PieChartViewer.oiDrawPieLabels, true);
        v.setOption(GraphViewer.oiDrawVariableLabels, true);
        v.setHold(false);
        paint(v, 300, 200);
        assertFalse(v.rowGroups[1].active);
        assertEquals("[0 0, 0 2, 1 0]", cells(v));
        v.setHold(true);
        v.setOption(PieChartViewer.oiDoughnut, true);
        v.setHold(false);
        paint(v, 300, 200);
        assertEquals("[0 0, 0 2, 1 0]", cells(v));
        // The rings' select areas reach the centre, but the hole hits nothing.
        assertEquals(null, v.findHitObject(v.center.screenX + 3, v.center.screenY + 3));
        // Annotation positions exist only for drawn cells: {0, 2} has one, {0, 1} from the
        // pie-less observation does not.
        assertNotNull(v.getAnnotationPosition(new int[] {0, 2}));
        assertEquals(null, v.getAnnotationPosition(new int[] {0, 1}));
    }

    @Test
    public void pieUnderAVariableSubsetUsesTheSelectedVariablesColoursLabelsAndAnnotations() {
        TwoDimDataSet ds = data(new double[][] {{1, 1}, {1, 3}, {3, 1}});
        ds.setHold(true);
        // Label index 2 of dimension 0 and index 1 of dimension 1.
        ds.setLabel(0, 2, "gamma");
        ds.setLabel(1, 1, "second");
        ds.setHold(false);
        LabelPie v = new LabelPie(ds);
        colour(v);
        // With variables {1, 2} and observation {1}, the single pie holds 3 and 1; slice position
        // 1 is variable 2, painted COLORS[2], blue.
        v.setVariables(new int[] {1, 2});
        v.setObservations(new int[] {1});
        v.setOption(PieChartViewer.oiDrawPieLabels, true);
        v.setOption(GraphViewer.oiDrawVariableLabels, true);
        v.setHold(false);
        paint(v, 300, 200);
        int[] p = inSlice(v, 0, 1, 0.5);
        assertEquals(Color.blue.getRGB(), paint(v, 300, 200).getRGB(p[0], p[1]));
        assertTrue(v.labels.toString(), v.labels.contains("gamma"));
        assertTrue(v.labels.toString(), v.labels.contains("second"));
        // {0, 1} lies outside the variable subset and {2, 0} outside the observation subset, so
        // only {2, 1} has a position.
        assertEquals(null, v.getAnnotationPosition(new int[] {0, 1}));
        assertEquals(null, v.getAnnotationPosition(new int[] {2, 0}));
        assertNotNull(v.getAnnotationPosition(new int[] {2, 1}));
    }

    @Test
    public void pointLabelsShowTheSlicesShareOfItsPie() {
        // Observation 0 holds 1 and 3, so variable 0's slice is 1 / 4, that is 25%, of its pie.
        TwoDimDataSet ds = data(new double[][] {{1, 5}, {3, 5}});
        ds.setHold(true);
        ds.setStatus(new int[] {0, 0}, new Status(true, true, true, 100, Color.red));
        ds.setHold(false);
        LabelPie v = new LabelPie(ds);
        v.setOption(PieChartViewer.oiPercentLabels, true);
        v.setOption(GraphViewer.oiDrawLabels, true);
        v.setHold(false);
        BufferedImage img = paint(v, 300, 200);
        assertTrue(v.labels.toString(), v.labels.contains("25%"));
        v.labels.clear();
        Graphics g = img.getGraphics();
        v.setReadHold(true);
        // Drawing only the label of cell {0, 0} records just its 25% share.
        v.drawLabelAt(new com.selreza.metagraphics.jdk12.AWTGraphicsWrapper(g), 300, 200, new int[] {0, 0});
        v.setReadHold(false);
        g.dispose();
        assertEquals("[25%]", v.labels.toString());
    }

    @Test
    public void explodedSlicesMoveOutAndRotationTurnsThePieEachFrame() {
        PieChartViewer v = new PieChartViewer(data(new double[][] {{1}, {1}}), true);
        v.setReadHold(true);
        // Variable 1 is exploded: its edge point gets a y above 0 while variable 0's stays at 0.
        v.setExplodeVariables(new int[] {1});
        v.setReadHold(false);
        v.setOption(PieChartViewer.oiRotate, true);
        v.setHold(false);
        paint(v, 300, 200);
        assertEquals(0, v.getWedgeAt(0, 0).getEdgePoint().screenY);
        assertTrue(v.getWedgeAt(0, 1).getEdgePoint().screenY > 0);
        double start = v.getWedgeAt(0, 0).getAngleRange()[0];
        // Each animation frame turns the pie by 5 degrees, seen at the next paint.
        assertTrue(v.animationFrame());
        paint(v, 300, 200);
        assertEquals(start + 5, v.getWedgeAt(0, 0).getAngleRange()[0], 0);
    }

    @Test(timeout = 20000)
    public void aPieTurnedPastAFullCircleSpansOneTurnInQuarterPieces() {
        PieChartViewer v = new PieChartViewer(data(new double[][] {{1}, {3}}), true);
        // A start angle of 400 lies past a full turn, yet the two slices still span 360 together.
        v.setParameter(PieChartViewer.piAngle, 400);
        v.setHold(false);
        paint(v, 300, 200);
        assertEquals(360, v.getWedgeAt(0, 0).getAngleRange()[1] + v.getWedgeAt(0, 1).getAngleRange()[1], 1e-9);
        v.setHold(true);
        v.setParameter(PieChartViewer.piAngle, 90);
        v.setOption(PieChartViewer.oiRotate, true);
        v.setHold(false);
        for (int i = 0; i < 60; i++) {
            assertTrue(v.animationFrame());
            paint(v, 300, 200);
            assertEquals(360, v.getWedgeAt(0, 0).getAngleRange()[1] + v.getWedgeAt(0, 1).getAngleRange()[1], 1e-9);
            // Each piece drawn lies between two neighbouring 90-degree marks.
            Vector pieces = v.rowGroups[0].getItems();
            for (int j = 0; j < pieces.size(); j++) {
                double[] a = ((PieSliceRenderer) pieces.elementAt(j)).getAngleRange();
                // A piece from a to a + e lies in one quadrant when floor(a / 90) equals floor((a
                // + e - 1e-9) / 90); the small offset lets a piece end exactly on a mark, so 90 to
                // 180 gives 1 and 1.
                assertEquals(Math.floor(a[0] / 90), Math.floor((a[0] + a[1] - 1e-9) / 90), 0);
            }
        }
    }

    @Test
    public void draggingASliceBoundaryMovesValueBetweenNeighbouringSelectedSlices() {
        TwoDimDataSet ds = data(new double[][] {{5}, {1}, {7}, {1}});
        PieChartViewer v = new PieChartViewer(ds, true);
        // Variables 1 and 3 are selected, each 1, so the row total is 2; with the start at 300 the
        // first slice spans 180 degrees.
        v.setVariables(new int[] {1, 3});
        v.setParameter(PieChartViewer.piAngle, 300);
        v.setOption(VisualViewer.oiEditPoints, true);
        v.setHold(false);
        paint(v, 300, 200);
        int[] p = inSlice(v, 0, 0, 0.5);
        mouse(v, MouseEvent.MOUSE_PRESSED, p[0], p[1], 1);
        // Drag to 90 degrees past the start of the first slice (past 360): half of the row total of 2.
        TwoDimPoint c = v.rowGroups[0].getPoint();
        // 390 degrees is a quarter circle past the first slice's start, so variable 1 gets a
        // quarter of the total 2, that is 0.5, variable 3 the remaining 1.5, and the unselected
        // variables keep 5 and 7. The drag point lies 40 pixels from the centre.
        double rad = Math.PI * (300 + 90) / 180;
        mouse(v, MouseEvent.MOUSE_DRAGGED, c.screenX + (int) (40 * Math.cos(rad)), c.screenY - (int) (40 * Math.sin(rad)), 1);
        ds.setReadHold(true);
        assertEquals(0.5, ds.getData(new int[] {1, 0}), 0.05);
        assertEquals(1.5, ds.getData(new int[] {3, 0}), 0.05);
        assertEquals(5, ds.getData(new int[] {0, 0}), 0);
        assertEquals(7, ds.getData(new int[] {2, 0}), 0);
        ds.setReadHold(false);
    }

    @Test
    public void dialDrawsItsRangeColouredAreasAndOnePointerPerVariable() {
        TwoDimDataSet ds = data(new double[][] {{2, 8}, {6, 4}});
        DialChartViewer v = new DialChartViewer(ds, true);
        v.setOption(GraphViewer.oiDrawLegend, false);
        // Range 0 to 10 with a magenta area over 0 to 5.
        v.setMinMax(0, 10);
        v.addColoredArea(0, 5, Color.magenta);
        v.setHold(false);
        BufferedImage img = paint(v, 300, 150);
        // Two variables by two observations give four pointers.
        assertEquals(4, v.getChartObjects().size());
        assertTrue(count(img, Color.magenta) > 50);
        ChartObject co = (ChartObject) v.getChartObjects().elementAt(1);
        int[] hit = (int[]) co.getDataSetIndices();
        java.awt.Rectangle b = co.getSelectArea().getBoundingBox();
        int x = b.x + b.width / 2, y = b.y + b.height / 2;
        // Starts at the centre of the pointer's bounding box and, if that misses the shape, scans
        // a 20 by 20 grid over the box, at most 400 points, for a point inside it.
        for (int i = 0; !co.inside(x, y) && i < 400; i++) {
            x = b.x + i % 20 * b.width / 20;
            y = b.y + i / 20 * b.height / 20;
        }
        mouse(v, MouseEvent.MOUSE_PRESSED, x, y, 1);
        assertFalse(selected(ds, hit[0], hit[1]));
    }

    @Test
    public void aThinDialArcLiesOnTheSameSideAsTheThickOne() {
        DialChartViewer v = new DialChartViewer(data(new double[][] {{0.5}}), true);
        v.setOption(GraphViewer.oiDrawLegend, false);
        v.setColor(DialChartViewer.coiDialColor, Color.red);
        v.setParameter(DialChartViewer.piStartPosition, 0);
        // The dial spans 0 to 180 degrees.
        v.setParameter(DialChartViewer.piEndPosition, 180);
        v.setHold(false);
        BufferedImage thick = paint(v, 200, 200);
        v.setParameter(DialChartViewer.piDialThickness, 1);
        BufferedImage thin = paint(v, 200, 200);
        assertTrue(count(thick, Color.red) > 0);
        // The mean column of red pixels of the thin arc must lie within 5 pixels of the thick
        // one's.
        assertEquals(meanX(thick), meanX(thin), 5);
    }

    @Test
    public void radarDrawsAFilledPolygonPerVariableAndAClickOnASymbolSelectsIt() {
        // Variable 0 is 0 on every spoke, variable 1 is 4 and variable 2 is 2.
        TwoDimDataSet ds = data(new double[][] {{0, 0, 0, 0}, {4, 4, 4, 4}, {2, 2, 2, 2}});
        RadarChartViewer v = new RadarChartViewer(ds, true);
        colour(v);
        v.setOption(GraphViewer.oiDrawLegend, false);
        v.setReadHold(true);
        // With option 5 set on variable 2, the chart objects expected are that variable's four
        // points.
        v.getVariableAttributes(2).setOption(5, true);
        VariableAttributes va = v.getVariableAttributes(0);
        va.setOption(VariableAttributes.voiDrawPositiveError, true);
        va.setErrorBarParameter(1);
        // Positive error bars of size 1 on variable 0, in magenta, which must show as more than 20
        // pixels.
        va.setColor(VariableAttributes.vcoiErrorBarColor, Color.magenta);
        v.setReadHold(false);
        v.setHold(false);
        BufferedImage img = paint(v, 200, 200);
        assertEquals("[2 0, 2 1, 2 2, 2 3]", cells(v));
        assertTrue(count(img, Color.magenta) > 20);
        // Three quarters of the way to the middle of the edge between spokes 0 and 1: inside the
        // polygon of variable 1 (4 on every spoke), outside that of variable 2 (2).
        TwoDimPoint c = v.axisEnds[0][0];
        // axisEnds[0][0] is taken as the centre and axisEnds[1] as the outer spoke ends.
        int x = c.screenX + 3 * ((v.axisEnds[1][0].screenX + v.axisEnds[1][1].screenX) / 2 - c.screenX) / 4;
        int y = c.screenY + 3 * ((v.axisEnds[1][0].screenY + v.axisEnds[1][1].screenY) / 2 - c.screenY) / 4;
        assertEquals(Color.green.getRGB(), img.getRGB(x, y));
        // The symbol of variable 2 on spoke 1.
        TwoDimPoint p = v.pointGrid[2][1];
        mouse(v, MouseEvent.MOUSE_PRESSED, p.screenX, p.screenY, 1);
        assertFalse(selected(ds, 2, 1));
        assertTrue(selected(ds, 2, 0));
    }

    @Test
    public void radarSpokesUnderAnObservationSubsetUseTheirOwnAxisAndFitANarrowPlot() {
        RadarChartViewer v = new RadarChartViewer(data(new double[][] {{1, 2, 3, 4}, {4, 3, 2, 1}}), true);
        v.setOption(GraphViewer.oiDrawLegend, false);
        v.setReadHold(true);
        v.getAxis(0).setColor(Axis.acoiTickColor, Color.magenta);
        // Under observations {1, 2, 3}, magenta ticks set on axis 0 must not appear; set on axis 2
        // below, they do.
        v.setObservations(new int[] {1, 2, 3});
        v.setReadHold(false);
        v.setHold(false);
        assertEquals(0, count(paint(v, 200, 200), Color.magenta));
        v.setHold(true);
        v.setReadHold(true);
        v.getAxis(2).setColor(Axis.acoiTickColor, Color.magenta);
        v.setReadHold(false);
        v.setHold(false);
        assertTrue(count(paint(v, 200, 200), Color.magenta) > 0);
        // On a narrow 120 by 300 plot every spoke end must fit within the width, and spoke 0 ends
        // left of the centre.
        paint(v, 120, 300);
        TwoDimPoint c = v.axisEnds[0][0];
        for (int i = 0; i < 3; i++) {
            int x = v.axisEnds[1][i].screenX;
            assertTrue(x >= 0 && x < 120);
        }
        assertTrue(v.axisEnds[1][0].screenX < c.screenX);
    }

    /** The mean column of the red pixels. */
    static int meanX(BufferedImage img) {
        long sum = 0;
        int n = 0;
        // Sums the x of each exactly red pixel and divides by their count, truncating toward zero.
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (img.getRGB(x, y) == Color.red.getRGB()) {
                    sum += x;
                    n++;
                }
        return (int) (sum / n);
    }
}
