package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

/** A Viewer to display a 2D Bubble plot.<P>
 * Scatter plot of two dimensions of data, where the size of each
 * point shows the value of the current bubble column.
 */
public class TwoDimBubbleScatterViewer extends TwoDimScatterViewer
	implements BubbleViewer {
	/**
	 * Per point bubble scale, filled by calcPoints2 from the current bubble column's range; -1
	 * marks a point with no number, or every point when the column has none.
	 */
	int [] bubbleScales = null;
	/**
	 * Symbol half-size bounds set by layoutPoints: [0] smallest, [1] largest.
	 */
	int [] bubbleSizeRange = new int[2];
	int bubble = 0;

/** Make a TwoDimBubbleScatterViewer on the given DataSet;
 * 	pass hold as false to release the hold right away.*/
	public TwoDimBubbleScatterViewer(DataSet dh, boolean hold) {
		setDataSet(dh);
		setSymbol(9);
		if (!hold)
			setHold(false);
	}
	/** Make a TwoDimBubbleScatterViewer().*/
	public TwoDimBubbleScatterViewer() {
		setSymbol(9);
	}


    public DataSet setDataSet(DataSet dh) {
        DataSet prevDh = super.setDataSet(dh);
        setSymbol(9);
        return prevDh;
    }


	/**
	 * The column count is read under a read hold and the index wraps modulo that count, so 7 with
	 * 5 columns becomes 2. Without a data set nothing changes. Returns the previous index.
	 */
	public int setBubble(int newCol) {
		checkEditable();
		int oldbub = bubble;
		if (dataSet!=null) {
		    dataSet.setReadHold(true);
			int ncols = getTotalVariables();
			dataSet.setReadHold(false);
			if (ncols != 0)
				bubble = newCol%ncols;
			updateViewer();
		}
		return oldbub;
	}
	/** Get the current bubble column index.*/
	public int getBubble() {
		return bubble;
	}
	/**
	 * Counts are taken before the super call. The bubble index is wrapped again in case the column
	 * count shrank. A new scale array is made only when the point count changes, and that forces a
	 * true status.
	 */
	boolean updatePointGrid() {
		int np = getTotalObservations();
		int ns = getTotalVariables();
		boolean status = super.updatePointGrid();
		if (dataSet!=null && ns != 0 && np != 0) {
			bubble = bubble%ns;
			if (bubbleScales == null || bubbleScales.length != np) {
				bubbleScales = new int[np];
				status = true;
			}
		}
		else bubbleScales = null;
		return status;
	}
	int getThreeDimOffset() {
		// A 32nd of the view width, so 640 pixels gives 20.
		return getGraphBox().width/32;
	}
	int getCachedThreeDimOffset() {
		return getGraphBox().width/32;
	}
	boolean layoutPoints(int width, int height) {
		setOptionValue(74,false);
		boolean status = super.layoutPoints(width,height);
		int pb = getPlotBox().width;
		// For a plot 512 wide, [1] = 512/4/8 = 16 and [0] = 512/4/32 = 4.
		bubbleSizeRange[1] = pb/4/8;
		bubbleSizeRange[0] = pb/4/32;
		return status;
	}
	boolean calcPoints2(double [] flattenedXvalues, double [] flattenedYvalues, 
		 double [] flattenedPvalues, double [] flattenedQvalues) {
		int np = getTotalObservations(); 
		boolean status = super.calcPoints2(flattenedXvalues,flattenedYvalues,
			flattenedPvalues,flattenedQvalues);
		// The bubble range was read before the super call and is used after it. Returns true
		// whatever super reported.
		if (points != null) {
			double max = 0,min = 0;
			min = variableRanges[bubble][0];
			max = variableRanges[bubble][1];
			// min above max is the marker for a column with no numbers.
			if (min > max)	// no numbers:
				for (int i = 0;i<np;i++)
					bubbleScales[i] = -1;
			else
				for (int i = 0;i<np;i++) {
					// A value of 20 in the range 10..30 stores 50; padding is applied when
					// drawing. NaN values store -1.
					double val = getDataValue(bubble,i);
					if (!Double.isNaN(val))
						bubbleScales[i] = (int)((val - min)*100
						 / (max - min));
					else
						bubbleScales[i] = -1;
				}
		}
		return true;
	}

	boolean paintPreview(MetaGraphicsIF ig, int dx, int dy) { 
		int np = getTotalObservations();
		ig.setFont(getIndexedFont(3));
		for (int x1 = 0;x1<np;x1++) { // for all points:
			drawBubbleLabel(ig,dx,dy,x1);
		}
		return true;
	}
	void drawLabelAt(MetaGraphicsIF g,int dx,int dy,Object flagChart) {
		// flagChart is the int[][] of selectPoint: [1][0] is the point index.
		drawBubbleLabel(g,dx,dy,((int[][])flagChart)[1][0]);
	}
	private void drawBubbleLabel(MetaGraphicsIF ig, int dx, int dy, int x1) {
		VariableAttributes ac = getVariableAttributes(0);
		long no_key = 0;
		if ((points[0][x1].valid && points[0][x1].status.labeled) 
			|| getOption(24)) { // paint labels
			Object o = getDataLabel(1,x1);
			String s;
			if (o!=null && !getOption(39))
				s = o.toString();
			else
				s = pointCoordString(x1);
			// what's the size of this point?
			int lx = 0, ly = 0;
			int bs = bubbleScales[x1]*getParameter(19)/100;
			if (points[0][x1].status.selected && ac.hasImage(0,no_key)) {
				lx = bs*ac.getImageWidth(0,no_key)/100; ly = bs*ac.getImageHeight(0,no_key)/100;
			}
			else if (!points[0][x1].status.selected && ac.hasImage(1,no_key)) {
				lx = bs*ac.getImageWidth(1,no_key)/100; ly = bs*ac.getImageHeight(1,no_key)/100;
			}
			else {
				// The label box is the bubble's diameter, as painted.
				lx = 2*(bubbleSizeRange[0] + bs*(bubbleSizeRange[1]-bubbleSizeRange[0])/100);
				ly = lx;
				} // default no image
			drawLabel(ig,points[0][x1].screenX,points[0][x1].screenY,
				lx/2,ly/2,10,14,
				s,3, 
				getImageBox(6),getImageBox(6).getOption(0),getColor(7),
				dx,dy,
				0,-1);
		}
	}
	boolean paintAnnotations(MetaGraphicsIF ig,int dx,int dy) {
		int np = getTotalObservations();
		VariableAttributes ac = getVariableAttributes(0);
		long no_key = 0;
		// first line, then bubble.
		if (ac.getOption(3)) { // filled polygon through the points
			Polygon p = new Polygon();
			for (int x = 0;x<np;x++) // for all points:
				if (points[0][x].valid) // has the i,j y value
					p.addPoint(points[0][x].screenX,points[0][x].screenY);
			ig.setColor(ac.getColor(3));
			ig.drawPolygon(p);
			ig.fillPolygon(p);
		}
		if (ac.getOption(4)) { // lines connecting the points
			int pi=0,pj=0;boolean lastValid = false;
			ig.setColor(ac.getColor(3));
			ac.getOption(7);
			for (int x = 0;x<np;x++) { // for all points:
				if (points[0][x].valid) { // has the i,j y value
					if (lastValid) { // there was a last valid point
						ig.drawLine(pi,pj,points[0][x].screenX,points[0][x].screenY);
					}
					pi = points[0][x].screenX;
					pj = points[0][x].screenY;
					lastValid = true;
				}
				else lastValid = lastValid && !getOption(40);
			}
		}
		if (ac.getOption(5)) { // bubbles
			for (int x = 0;x<np;x++) { // for all points:
				if (points[0][x].valid) { // has the i,j y value
					// Scale 50 with padding 100 gives bs 50. With bounds 4..16, dps = 4 +
					// 50*12/100 = 10, so the symbol is 20 wide, centred on the point.
					int bs = bubbleScales[x]*getParameter(
						19)/100;
					if (points[0][x].status.selected) {
						if (ac.hasImage(0,no_key)) {
							int iw = bs*ac.getImageWidth(0,no_key)/100, 
								ih = bs*ac.getImageHeight(0,no_key)/100;
							ig.drawImage(ac.getImage(0,no_key),
								points[0][x].screenX - iw/2,points[0][x].screenY-ih/2,
								iw,ih,
								this);
						}
						else {
							int dps = bubbleSizeRange[0] + bs*(bubbleSizeRange[1]-bubbleSizeRange[0])/100;
							Color ipc = ac.getColor(1);
							// Option 5 fills each bubble with the point's own colour instead of
							// colour 1.
							if (getOption(5))
								ipc = points[0][x].status.color;
							drawSymbol(ig,getSymbol(),points[0][x].screenX - dps,points[0][x].screenY - dps,
								dps*2,dps*2,ac.getColor(0),
								ipc);
						}
					}
					else {
						if (ac.hasImage(1,no_key)) {
							int iw = bs*ac.getImageWidth(1,no_key)/100, 
								ih = bs*ac.getImageHeight(1,no_key)/100;
							ig.drawImage(ac.getImage(1,no_key),
								points[0][x].screenX - iw/2,points[0][x].screenY-ih/2,
								iw,ih,
								this);
						}
						else {
							int dps = bubbleSizeRange[0] + bs*(bubbleSizeRange[1]-bubbleSizeRange[0])/100;
							drawSymbol(ig,getSymbol(),points[0][x].screenX - dps,points[0][x].screenY - dps,
								dps*2,dps*2,ac.getColor(2),
								(getOption(5))
									?points[0][x].status.color.darker():ac.getColor(1).darker());
						}
					}						
				}	
			}
		}
		return true;
	}
	/**
	 * Each valid point gives two chart objects: the first pass adds them last to first, the second
	 * pass first to last.
	 */
	Vector getChartObjects() {
		Vector inBubbles = new Vector();
		int np = getTotalObservations();
		if (this.points != null) {
			TwoDimPoint [][]points = this.points;
			// first pass goes backwards over the points
			VariableAttributes ac = getVariableAttributes(0);
			long no_key = 0;
			for (int x1 = np-1;x1>=0;x1--) { //for all points:
				if (points[0][x1].valid) {
					int bs =  // this one's bubble scale times:
						bubbleScales[x1]*getParameter(
							19)/100;
					int bx1,by1; // the actual bubbleSize:
					boolean selected = points[0][x1].status.selected;
					if (selected && ac.hasImage(0,no_key)) {
						bx1 = bs*ac.getImageWidth(0,no_key)/100; 
						by1 = bs*ac.getImageHeight(0,no_key)/100;
					}
					else if (!selected && ac.hasImage(1,no_key)) {
						bx1 = bs*ac.getImageWidth(1,no_key)/100; 
						by1 = bs*ac.getImageHeight(1,no_key)/100;
						}
					else { // no image, default symbol size
						int dps = bubbleSizeRange[0] + bs*(bubbleSizeRange[1]-bubbleSizeRange[0])/100;
						bx1 = 2*dps;
						by1 = 2*dps;
					}
					// the CO builder wants the rect's upper left
					ChartBounds r = new ChartBounds(
						points[0][x1].screenX - bx1/2, points[0][x1].screenY - by1/2,bx1,by1);
					inBubbles.addElement(new ChartObject(r,selectPoint(0,x1)));
					} // end of if valid data point
				}
			// second pass goes forwards over the points
			for (int x1 = 0;x1<np;x1++) { //for all points:
				if (points[0][x1].valid) {
					int bs =  // this one's bubble scale times:
						bubbleScales[x1]*getParameter(
							19)/100;
					int bx1,by1; // the actual bubbleSize:
					boolean selected = points[0][x1].status.selected;
					if (selected && ac.hasImage(0,no_key)) {
							// bubble's x image pixel width times its scale:
						bx1 = bs*ac.getImageWidth(0,no_key)/100;
							// bubble's y image pixel height times its scale:
						by1 = bs*ac.getImageHeight(0,no_key)/100;
					}
					else if (!selected && ac.hasImage(1,no_key)) {
						bx1 = bs*ac.getImageWidth(1,no_key)/100;
						by1 = bs*ac.getImageHeight(1,no_key)/100;
						}
					else { // no image, default symbol size
						int dps = bubbleSizeRange[0] + bs*(bubbleSizeRange[1]-bubbleSizeRange[0])/100;
						bx1 = 2*dps;
						by1 = 2*dps;
					}
					// the CO builder wants the rect's upper left
					ChartBounds r = new ChartBounds(
						points[0][x1].screenX - bx1/2, points[0][x1].screenY - by1/2,bx1,by1);
					inBubbles.addElement(new ChartObject(r,selectPoint(0,x1)));
					} // end of if valid data point
				}
		}
		return inBubbles;
	}

	Object findHitObject(int hx, int hy) {
		// we need to do a bubble test if we're a BubbleColumns view:
		TwoDimPoint [][]points = this.points;
		if (points == null) return null;
		// The first series with a hit wins, and within a series the lowest index wins.
		for (int n = 0;n<points.length;n++) {
			Object o = null;
			o = hitTestBubbles(points[n],n,hx,hy,0,points[n].length-1);
			if (o != null) return o;
		}
		return null;
	}
	
	Object hitTestBubbles(TwoDimPoint [] pnts,int ypo,int hx,int hy,int i1,int i2) {
		VariableAttributes ac = getVariableAttributes(ypo);
		// Hits are tested only when options 5 and 12 are both on; otherwise this returns null.
		boolean canBubble =
			ac.getOption(5) &&
			ac.getOption(12);
		int bx = 0,by = 0,cbs = -1; 
		boolean cselected = false;
		long no_key = 0;
		if (canBubble)  // this series can have bubbles:
			for (int x = i1;x<=i2;x++) { // for all points:
				if (pnts[x].valid) { // has the i,j y value
					int bs = bubbleScales[x]*getParameter(
						19)/100;
					boolean selected = pnts[x].status.selected;
					// The half extents are cached and recomputed only when the scale or the
					// selected state changes from the previous valid point.
					if (bs != cbs || selected != cselected) {
						cselected = selected; cbs = bs;
						if (selected && ac.hasImage(0,no_key)) {
							int iw = bs*ac.getImageWidth(0,no_key)/100, 
								ih = bs*ac.getImageHeight(0,no_key)/100;
							bx = iw/2;by = ih/2;
						}
						else if (!selected && ac.hasImage(1,no_key)) {
							int iw = bs*ac.getImageWidth(1,no_key)/100, 
								ih = bs*ac.getImageHeight(1,no_key)/100;
							bx = iw/2;by = ih/2;
						}
						else {
							int dps = bubbleSizeRange[0] + bs*(bubbleSizeRange[1]-bubbleSizeRange[0])/100;
							bx = dps; by = dps;
						}
					}
					// The right and bottom bounds take one extra pixel.
					if (hx>= pnts[x].screenX - bx && hx<= pnts[x].screenX + bx+1&&
						 hy>= pnts[x].screenY - by && hy<= pnts[x].screenY + by+1)
						return selectPoint(ypo,x);
				}
			}
		
		return null;
	}

	void collectSelectedPoints(SelectArea a, Vector aset) {
		TwoDimPoint [][]points = this.points;
		if (points == null) return;
		VariableAttributes ac = getVariableAttributes(0);
		boolean canBubble =
			(ac.getOption(5) &&
			ac.getOption(12));
			// this series can have bubbles:
		int np = getTotalObservations();
		int bx = 0,by = 0,cbs = -1; 
		boolean cselected = false;
		long no_key = 0;
		Rectangle r = new Rectangle();
		if (canBubble) {
			// The same size as painted: the scale times the padding, then divided by 100.
			int aps = getParameter(
				19);
			for (int x = 0;x<np;x++) {
				// for all points:
				if (points[0][x].valid) { // has the i,j y value
					int bs = bubbleScales[x]*aps/100;
					boolean selected = points[0][x].status.selected;
					if (bs != cbs || selected != cselected) {
						cselected = selected; cbs = bs;
						if (selected && ac.hasImage(0,no_key)) {
							int iw = bs*ac.getImageWidth(0,no_key)/100, 
								ih = bs*ac.getImageHeight(0,no_key)/100;
							bx = iw;by = ih;
						}
						else if (!selected && ac.hasImage(1,no_key)) {
							int iw = bs*ac.getImageWidth(1,no_key)/100, 
								ih = bs*ac.getImageHeight(1,no_key)/100;
							bx = iw;by = ih;
						}
						else {
							int dps = bubbleSizeRange[0] + 
								bs*(bubbleSizeRange[1]-bubbleSizeRange[0])/100;
							bx = dps*2; by = dps*2;
						}
						// The test rectangle is the full bubble size plus one pixel, set only when
						// the cache changes. Its position is recalculated for every point.
						r.width = bx+1;
						r.height = by+1;
					}
					r.x = points[0][x].screenX - bx/2-1;
					r.y = points[0][x].screenY - by/2-1;
					if (a.intersects(r))
						aset.addElement(selectPoint(0,x));
						
				}
			}
		}
	}
    String getViewerName() {
        return "TwoDimBubbleScatterViewer";
    }
	} // end Class TwoDimBubbleScatterViewer
