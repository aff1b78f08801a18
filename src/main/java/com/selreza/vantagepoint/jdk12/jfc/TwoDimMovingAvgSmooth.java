/*
 * Computes a trailing moving average that returns one output point per input pair. Each point
 * keeps its own x and takes the mean y of up to range pairs ending at it, skipping pairs that
 * contain a NaN. A point whose x is NaN, or whose window has no usable pair, becomes (NaN, NaN).
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class	TwoDimMovingAvgSmooth extends TwoDimSmooth {
		/**
		 * Window length. With the default of 1, each point's average is its own y; a range of 0 or
		 * less turns every point into NaN.
		 */
		private int range = 1;
	public int setRange(int theRange)	{
			int oldRange = range;
			range = theRange;
			return oldRange;
		}
		public TwoDimSmoothCurve calcSmooth(double[] data1, double[] data2,
			double datamax, double datamin)	{
			if (data1==null || data2==null)
				return null;
			int k = 0;
		double sum1=0, num1=0, sx, sy;
			TwoDimSmoothCurve theCurve = new TwoDimSmoothCurve(this);
			int datanum = data1.length;
			//	Initialize the points in the theCurve instance with the data length
			theCurve.itsPoints = new TwoDimSmoothPoint[datanum];
			theCurve.itsNumPoints = datanum;
			for (int vi = 0;vi<datanum;vi++) {
			theCurve.itsPoints[vi] = new TwoDimSmoothPoint();
		if (!Double.isNaN(data1[vi]))	{
					sum1 = 0;
					num1 = 0;
					// The test k<=vi stops the window at index 0, so early points average fewer
					// values. With range 3 and y = {2,4,6,8}, point 1 gives (4+2)/2 = 3 and point
					// 3 gives (8+6+4)/3 = 6.
					for (k = 0;k<range && k<=vi;k++) {
						sx = data1[vi-k];
						sy = data2[vi-k];
		if (!Double.isNaN(sy) && !Double.isNaN(sx))	{
							sum1 = sum1 + sy;
							num1++;
						}
					}
		if (num1>0)	{
						theCurve.itsPoints[vi].sx = data1[vi];
						theCurve.itsPoints[vi].sy = sum1/num1;
					}
					else	{
						theCurve.itsPoints[vi].sx = Double.NaN;
						theCurve.itsPoints[vi].sy = Double.NaN;
					}
				}
				else	{
						theCurve.itsPoints[vi].sx = Double.NaN;
						theCurve.itsPoints[vi].sy = Double.NaN;
			}
			}
		if (terseFormat)
				theCurve.setInfo("");
			else
				theCurve.setInfo(new String("MA(" + range + ")"));
		return theCurve;
		}
}
