/*
 * Finds the largest y among the pairs with neither value NaN and returns a horizontal two-point
 * line at that height, from datamin to datamax. Because of the >= test, a tie goes to the later
 * pair.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class	TwoDimMaxSmooth extends TwoDimSmooth {
		public TwoDimSmoothCurve calcSmooth(double[] data1, double[] data2,
			double datamin, double datamax)	{
			// This point is filled during the search and then reused as the line's left end, with
			// its x replaced by datamin.
			TwoDimSmoothPoint ValuePoint = new TwoDimSmoothPoint();
			if (data1==null || data2==null)
				return null;
			TwoDimSmoothCurve theCurve = new TwoDimSmoothCurve(this);
			//	Find max point
			double max = Double.NEGATIVE_INFINITY;
			int indexmax = -1;
			for (int vi = 0;vi<data1.length;vi++) {
				double sx = data1[vi];
				double sy = data2[vi];
				if (!Double.isNaN(sx) && !Double.isNaN(sy) && sy >= max) {
					max = sy;
					indexmax = vi;
					ValuePoint.sx = sx;
					ValuePoint.sy = sy;
				}
			}
			//	Construct a max line based on the max y value to show
		if (indexmax==-1)
				theCurve.itsPoints = null;
			else	{
				theCurve.itsPoints = new TwoDimSmoothPoint[2];
				ValuePoint.sx = datamin;
				theCurve.itsPoints[0] = ValuePoint;
				ValuePoint = new TwoDimSmoothPoint();
				ValuePoint.sx = datamax;
				ValuePoint.sy = theCurve.itsPoints[0].sy;
				theCurve.itsPoints[1] = ValuePoint;
			}
			// Whether points exist depends on indexmax, but the info text depends on max. An
			// all-NaN input gets "No available data" and null points.
			if (max!=Double.NEGATIVE_INFINITY)
				theCurve.setInfo(new String("Max: " + max));
			else
				theCurve.setInfo("No available data");
		return theCurve;
		}
}
