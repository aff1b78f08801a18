/*
 * Draws pie chart slices through a MetaGraphicsIF and returns each flat wedge outline as a
 * SelectablePolygon. buildSliceArea traces a flat wedge into one reused Polygon and fills and
 * outlines it unless only the select area is wanted. drawSliceParts adds depth: it picks, from the
 * quadrant where the slice starts, the order in which the side walls and the curved body are
 * painted, so later pieces cover earlier ones. drawSideWall and drawSliceBody overwrite the same
 * scratch polygon, so each shape is built and drawn before the next. The drawStartEdge and
 * drawEndEdge fields decide which straight outline segments the wedge and the body draw.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.AWTGraphicsWrapper2D;
import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.Line2D;

/**
 * An object used to draw a single piece of a pie chart.
 */
class PieSliceRenderer {
	/**
	 * Scratch polygon shared by every drawing method; its points hold only until the next call
	 * rebuilds them.
	 */
	private Polygon slicePolygon = new Polygon();
	private TwoDimPoint originPoint = new TwoDimPoint();
	private TwoDimPoint edgePoint = new TwoDimPoint();
	/**
	 * The getters return this array and the two points themselves, so a caller that writes to them
	 * changes this renderer's state.
	 */
	private double[] angleRange = new double[2];
	private int index;
	/**
	 * Read by buildSliceArea and drawSliceBody to leave out the start or end outline segment; with
	 * both true the whole outline is drawn.
	 */
	boolean drawStartEdge = true;
	boolean drawEndEdge = true;
	double explodeOffset;
	private PieChartViewer viewer;

	PieSliceRenderer(PieChartViewer viewer) {
		this.viewer = viewer;
	}

	TwoDimPoint getOriginPoint() {
		return originPoint;
	}

	double[] getAngleRange() {
		return angleRange;
	}

	TwoDimPoint getEdgePoint() {
		return edgePoint;
	}

	void setIndex(int i) {
		index = i;
	}

	int getIndex() {
		return index;
	}

	/**
	 * Builds the same wedge as drawSlice but draws nothing, returning null when the radius gives
	 * zero steps.
	 */
	SelectArea computeSelectArea(MetaGraphicsIF g, int xcenter, int ycenter, int xradius, int yradius,
			double startangle, double sweepangle, Color fill, Color edge,Style fillStyle,Style edgeStyle) {
		return buildSliceArea(true, g, xcenter, ycenter, xradius, yradius, startangle, sweepangle, fill, edge, fillStyle, edgeStyle);
	}

	SelectArea drawSlice(MetaGraphicsIF g, int xcenter, int ycenter, int xradius, int yradius, double startangle,
			double sweepangle, Color fill, Color edge,Style fillStyle,Style edgeStyle) {
		return buildSliceArea(false, g, xcenter, ycenter, xradius, yradius, startangle, sweepangle, fill, edge, fillStyle, edgeStyle);
	}

	private SelectArea buildSliceArea(boolean selectOnly, MetaGraphicsIF g, int xcenter, int ycenter, int xradius,
			int yradius, double startangle, double sweepangle, Color fill, Color edge,Style fillStyle,Style edgeStyle) {
		// This polygon should never be null. It is allocated when the object is created.
		if (slicePolygon == null) {
			slicePolygon = new Polygon();
			slicePolygon.xpoints = new int[10];
			slicePolygon.ypoints = new int[10];
		}

		// Resetting npoints reuses the existing point arrays; the wedge reads center, arc start,
		// arc points, arc end, center.
		slicePolygon.npoints = 0;
		Polygon p = slicePolygon;
		p.addPoint(xcenter, ycenter);
		int step = 1;
		// The larger of xradius and -yradius sets the angular step in degrees: 60 gives 180 / 60 =
		// 3, any value from 91 to 180 gives 1 by integer division, and above 180 the step is fixed
		// at 1.
		int stepsPerQuadrant = xradius;
		if (-yradius > stepsPerQuadrant)
			stepsPerQuadrant = -yradius;
		if (stepsPerQuadrant > 180) {
			step = 1;
		} else if (stepsPerQuadrant == 0) {
			return null; // There is no slice to draw.
		} else {
			step = 180 / stepsPerQuadrant;
		}
		// Arc points are taken every step degrees and stop short of the sweep, so the exact end
		// point is added after the loop. Example: start 0, sweep 90, step 3 adds i = 0 to 87, 30
		// points, then the end at 90. Subtracting the sine makes larger angles go up the screen,
		// and adding 0.5 before the cast rounds non-negative coordinates.
		for (int i = 0; i < sweepangle; i += step) {
			int ex = (int) (xcenter + xradius * Math.cos(Math.PI * (startangle + i) / 180) + 0.5);
			int ey = (int) (ycenter - yradius * Math.sin(Math.PI * (startangle + i) / 180) + 0.5);
			p.addPoint(ex, ey);
		}
		int ex = (int) (xcenter + xradius * Math.cos(Math.PI * (startangle + sweepangle) / 180) + 0.5);
		int ey = (int) (ycenter - yradius * Math.sin(Math.PI * (startangle + sweepangle) / 180) + 0.5);
		p.addPoint(ex, ey);
		p.addPoint(xcenter, ycenter);

		SelectablePolygon selectArea = new SelectablePolygon(p.xpoints, p.ypoints, p.npoints);

		if (selectOnly)
			return selectArea;

		// Set up to draw.
		if (g instanceof AWTGraphicsWrapper2D) {
			MetaGraphicsIF g2 = (AWTGraphicsWrapper2D) g;
			// The line from the center to the middle of the arc is handed to the styles with the
			// plot box; for start 30 and sweep 60 it points at 60 degrees.
			double centerAngle = (Math.PI * (startangle + sweepangle / 2.0) / 180);
			int cx = (int) (xcenter + xradius * Math.cos(centerAngle) + 0.5);
			int cy = (int) (ycenter - yradius * Math.sin(centerAngle) + 0.5);
			Line2D centerLine = new Line2D.Double(xcenter, ycenter, cx, cy);

			fillStyle.applyStyle(g2, viewer.getPlotBox(), centerLine, fill);
			g2.fillPolygon(p);
			fillStyle.restoreGraphics(g2);
			edgeStyle.applyStyle(g2, viewer.getPlotBox(), centerLine, edge);
			if (drawStartEdge && drawEndEdge)
				g2.drawPolygon(p);
			else {
				// Segment 0 to 1 is the start edge and npoints-2 to npoints-1 the end edge, so
				// starting the loop at 1 or stopping one segment early leaves that edge out;
				// drawPolygon's closing segment joins center to center and adds nothing.
				int startedge = drawStartEdge ? 0 : 1;
				int endedge = drawEndEdge ? 0 : 1;
				for (int i = startedge; i < p.npoints - endedge - 1; i++) {
					g2.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
				}
			}
			edgeStyle.restoreGraphics(g2);
		} else {
			// Without the 2D wrapper only the plain colors are used, and the styles just save and
			// restore the graphics state around each pass.
			fillStyle.saveState(g);
			g.setColor(fill);
			g.fillPolygon(p);
			fillStyle.restoreState(g);
			edgeStyle.saveState(g);
			g.setColor(edge);
			if (drawStartEdge && drawEndEdge)
				g.drawPolygon(p);
			else {
				int startedge = drawStartEdge ? 0 : 1;
				int endedge = drawEndEdge ? 0 : 1;
				for (int i = startedge; i < p.npoints - endedge - 1; i++) {
					g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
				}
			}
			edgeStyle.restoreState(g);
		}

		return selectArea;
	}

	// -------------------------------------------------------------------------

	void drawSliceParts(MetaGraphicsIF g, int originx, int originy, int xaxisval, int yaxisval, double startangle,
			double sweepangle, Color in, Color out, boolean useout, int index, int drawflags,Style fillStyle,Style edgeStyle) {

		// Java's % keeps the sign, so 450 becomes 90 while -30 stays -30 and falls into the first
		// branch below.
		double rstartangle = startangle % (double) 360.0;
		startangle = rstartangle;

		// Bit 1 asks for the start wall, bit 2 for the body, bit 4 for the end wall. These locals
		// shadow the fields of the same name, so they gate only the calls made here, while
		// drawSliceBody still reads the fields.
		boolean drawStartEdge = ((drawflags & 1) == 1);
		boolean drawBody = ((drawflags & 2) == 2);
		boolean drawEndEdge = ((drawflags & 4) == 4);

		// We may not have drawn an exploded slice at all. If we did not
		// then don't draw the edges.
		if (!viewer.hasPreviewExploded) {
			drawEndEdge = drawStartEdge = false;
		}

		// Each branch orders walls and body by the quadrant where the slice starts, since whatever
		// is drawn last covers what came before.
		if (startangle < 90) {

			// Draw the front of the slice first.
			if (drawBody && viewer.hasExploded) {
				drawSliceBody(g, originx, originy, xaxisval, yaxisval, index, startangle, sweepangle, in, out,fillStyle,edgeStyle);
			}

			// The starting edge is visible.
			if (drawStartEdge) {
				// In this branch the start flag draws the wall at the slice's end angle, and the
				// end flag the wall at its start angle.
				drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle + sweepangle, in, out,fillStyle,edgeStyle);
			}

			// The ending edge is also visible.
			if (drawEndEdge) {
				drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle, in, out,fillStyle,edgeStyle);
			}

		} else if (startangle < 180) {

			// A slice starting between 90 and 180 that ends before 180 draws its body between its
			// two walls; one that reaches 180 draws both walls first and the body last.
			if (startangle + sweepangle < 180) {

				// The starting edge is visible.
				if (drawStartEdge) {
					drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle, in, out,fillStyle,edgeStyle);
				}

				// Draw the body
				if (viewer.hasExploded)
					drawSliceBody(g, originx, originy, xaxisval, yaxisval, index, startangle, sweepangle, in, out,fillStyle,edgeStyle);

				// The edge is visible.
				if (drawEndEdge) {
					drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle + sweepangle, in, out,fillStyle,edgeStyle);
				}

			} else {

				// The starting edge is visible.
				if (drawStartEdge) {
					drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle, in, out,fillStyle,edgeStyle);
				}

				// The ending edge is also visible.
				if (drawEndEdge) {
					drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle + sweepangle, in, out,fillStyle,edgeStyle);
				}

				// Draw the front of the slice last.
				if (viewer.hasExploded)
					drawSliceBody(g, originx, originy, xaxisval, yaxisval, index, startangle, sweepangle, in, out,fillStyle,edgeStyle);

			}
		} else if (startangle < 270) {

			if (drawEndEdge) {
				drawSideWall(g, originx, originy, xaxisval, yaxisval, index, rstartangle, in, out,fillStyle,edgeStyle);
			}
			if (drawStartEdge) {
				drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle + sweepangle, in, out,fillStyle,edgeStyle);
			}
			if (viewer.hasExploded)
				drawSliceBody(g, originx, originy, xaxisval, yaxisval, index, rstartangle, startangle - rstartangle, in, out,fillStyle,edgeStyle);
			if (drawBody) {
				drawSliceBody(g, originx, originy, xaxisval, yaxisval, index, startangle, sweepangle, in, out,fillStyle,edgeStyle);
			}

		} else {
			// From 270 on, the body is drawn first when hasExploded is set, then the walls, then
			// the body again when bit 2 is set.
			if (viewer.hasExploded)
				drawSliceBody(g, originx, originy, xaxisval, yaxisval, index, rstartangle, sweepangle, in, out,fillStyle,edgeStyle);

			if (drawEndEdge) {
				drawSideWall(g, originx, originy, xaxisval, yaxisval, index, rstartangle + sweepangle, in, out,fillStyle,edgeStyle);
			}

			if (drawStartEdge) {
				drawSideWall(g, originx, originy, xaxisval, yaxisval, index, startangle, in, out,fillStyle,edgeStyle);
			}

			if (drawBody) {
				drawSliceBody(g, originx, originy, xaxisval, yaxisval, index, startangle, sweepangle, in, out,fillStyle,edgeStyle);
			}

		}
	}

	// This draws a slice "wall." It is just the outline of the slice
	// with a depth that appears as in below.
	private void drawSideWall(MetaGraphicsIF g, int originx, int originy, int xaxisval, int yaxisval, int index,
			double fromPieSlice, Color fill, Color edge,Style fillStyle, Style edgeStyle) {

		Polygon p = slicePolygon;
		p.npoints = 0;
		// Setting npoints directly bypasses Polygon's bookkeeping, so invalidate drops cached
		// bounds before the new points go in.
		p.invalidate();

		// The wall is a quadrilateral: the rim point at this angle, that point moved down by index
		// pixels, the origin moved down by index, then the origin.
		double progn = (double) Math.PI * fromPieSlice / 180;
		p.addPoint((int) (originx + xaxisval * Math.cos(progn) + 0.5), (int) (originy - yaxisval * Math.sin(progn) + 0.5));
		p.addPoint((int) (originx + xaxisval * Math.cos(progn) + 0.5), (int) (originy - yaxisval * Math.sin(progn) + 0.5)
				+ index);
		p.addPoint(originx, originy + index);
		p.addPoint(originx, originy);

		if (g instanceof AWTGraphicsWrapper2D) {
			MetaGraphicsIF g2 = (AWTGraphicsWrapper2D) g;
			fillStyle.applyStyle(g2, viewer.getPlotBox(), p, fill);
			g2.fillPolygon(p);
			fillStyle.restoreGraphics(g2);
			edgeStyle.applyStyle(g2, viewer.getPlotBox(), p, edge);
			g2.drawPolygon(p);
			edgeStyle.restoreGraphics(g2);
		} else {
			fillStyle.saveState(g);
			g.setColor(fill);
			g.fillPolygon(p);
			fillStyle.restoreState(g);
			edgeStyle.saveState(g);
			g.setColor(edge);
			g.drawPolygon(p);
			edgeStyle.restoreState(g);
		}
	}

	private void drawSliceBody(MetaGraphicsIF g, int originx, int originy, int xaxisval, int yaxisval, int index,
			double startangle, double sweepangle, Color in, Color out,Style fillStyle, Style edgeStyle) {

		Polygon p = slicePolygon;
		p.npoints = 0;
		p.invalidate();

		// Unlike buildSliceArea, the body always steps one degree, and a zero radius draws
		// nothing.
		int step = 1;
		int maxRadius = xaxisval;
		if (-yaxisval > maxRadius)
			maxRadius = -yaxisval;

		if (maxRadius == 0)
			return;

		// The outline runs along the top rim from start to end, then back along the same rim
		// shifted down by index, closing a band. The start point is added twice, here and again at
		// i = 0.
		p.addPoint((int) (originx + xaxisval * Math.cos(Math.PI * startangle / 180) + 0.5),
				(int) (originy - yaxisval * Math.sin(Math.PI * startangle / 180) + 0.5));
		for (double i = 0; i < sweepangle; i += step) {
			double angle = Math.PI * (startangle + i) / 180;
			p.addPoint((int) (originx + xaxisval * Math.cos(angle) + 0.5), (int) (originy - yaxisval * Math.sin(angle) + 0.5));
		}
		// edgeIndex marks the top end point, so the segment from it to the next point joins the
		// top and bottom ends. Example: sweep 3 gives top points 0 to 3, edgeIndex 4, bottom
		// points 5 to 7 for angles 3, 2, 1, and the bottom start at 8, nine points in all.
		int edgeIndex = p.npoints;
		int ex = (int) (originx + xaxisval * Math.cos(Math.PI * (startangle + sweepangle) / 180) + 0.5);
		int ey = (int) (originy - yaxisval * Math.sin(Math.PI * (startangle + sweepangle) / 180) + 0.5);
		p.addPoint(ex, ey);
		for (double i = sweepangle; i > 0; i -= step) {
			double angle = Math.PI * (startangle + i) / 180;
			p.addPoint((int) (originx + xaxisval * Math.cos(angle) + 0.5), (int) (originy - yaxisval * Math.sin(angle) + 0.5)
					+ index);
		}
		p.addPoint((int) (originx + xaxisval * Math.cos(Math.PI * (startangle) / 180) + 0.5),
				(int) (originy - yaxisval * Math.sin(Math.PI * (startangle) / 180) + 0.5) + index);

		// Set up drawing.
		if (g instanceof AWTGraphicsWrapper2D) {
			MetaGraphicsIF g2 = (AWTGraphicsWrapper2D) g;
			// The fill style gets the band's own bounds here, while the edge style gets the plot
			// box.
			fillStyle.applyStyle(g2, p.getBounds(), p, in);
			g2.fillPolygon(p);
			fillStyle.restoreGraphics(g2);
			edgeStyle.applyStyle(g2, viewer.getPlotBox(), p, out);
			if (drawStartEdge && drawEndEdge)
				g2.drawPolygon(p);
			else {
				int startedge = 0;
				int endedge = 0;
				// The loop draws segments up to the one ending at npoints-2, and the one at
				// edgeIndex only with drawEndEdge. The segment npoints-2 to npoints-1 is drawn
				// only with drawStartEdge, and the closing segment back to point 0 only by
				// drawPolygon.
				for (int i = startedge; i < p.npoints - 2; i++) {
					if (i != edgeIndex) {
						g2.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
					} else if (drawEndEdge) {
						g2.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
					}
				}
				if (drawStartEdge) {
					g2.drawLine(p.xpoints[p.npoints - 2], p.ypoints[p.npoints - 2], p.xpoints[p.npoints - 2 + 1],
							p.ypoints[p.npoints - 2 + 1]);
				}
			}
			edgeStyle.restoreGraphics(g2);
		} else {
			fillStyle.saveState(g);
			g.setColor(in);
			g.fillPolygon(p);
			fillStyle.restoreState(g);
			edgeStyle.saveState(g);
			g.setColor(out);
			if (drawStartEdge && drawEndEdge)
				g.drawPolygon(p);
			else {
				int startedge = 0;
				int endedge = 0;
				for (int i = startedge; i < p.npoints - 2; i++) {
					if (i != edgeIndex) {
						g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
					} else if (drawEndEdge) {
						g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
					}
				}
				if (drawStartEdge) {
					g.drawLine(p.xpoints[p.npoints - 2], p.ypoints[p.npoints - 2], p.xpoints[p.npoints - 2 + 1],
							p.ypoints[p.npoints - 2 + 1]);
				}
			}
			edgeStyle.restoreState(g);
		}
	}

	// -------------------------------------------------------------------------

	public String toString() {
		// Joins the origin point, both angle-range values and the edge point with spaces.
		return (originPoint.toString() + " " + angleRange[0] + " " + angleRange[1] + " " + edgePoint.toString());
	}
}
