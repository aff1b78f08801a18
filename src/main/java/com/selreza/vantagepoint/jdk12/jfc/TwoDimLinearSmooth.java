/*
 * Fits a least-squares line y = intercept + slope*x over the pairs in which neither value is NaN.
 * The line is sampled at resolution evenly spaced x values from datamin to datamax. The curve's
 * info text and values carry the slope, the intercept and an R² figure.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class	TwoDimLinearSmooth extends TwoDimSmooth {
		/**
		 * Number of sampled points. It must be at least 2, since the step divides by resolution -
		 * 1.
		 */
		private int resolution = 30;
	public int setResolution(int res){
			int oldres = resolution;
			resolution = res;
			return oldres;
		}
		public TwoDimSmoothCurve calcSmooth(double[] data1, double[] data2,
			double datamin, double datamax)	{
			if (data1==null || data2==null)
				return null;
			TwoDimSmoothCurve theCurve = new TwoDimSmoothCurve(this);
			int datanum = data1.length;
			// Running sums over the usable pairs: term1 is Σx, term2 Σx², term3 Σy, term4 Σy²,
			// term5 Σxy, and datanum1 counts the pairs. data2 must be at least as long as data1.
			double term1=0, term2=0, term3=0, term4=0, term5=0;
			double sx,sy;
			int datanum1 = 0;
			for (int vi = 0;vi<datanum;vi++) {
				sx = data1[vi];
				sy = data2[vi];
				if (!Double.isNaN(sx) && !Double.isNaN(sy))	{
					term1 = term1 + sx;
					term2 = term2 + sx*sx;
					term3 = term3 + sy;
					term4 = term4 + sy*sy;
					term5 = term5 + sx*sy;
					datanum1++;
				}
			}
			// When no pair is usable, the curve is returned as constructed, with no points or info
			// set here.
			if (datanum1>0)		{
				// Zero x variance means every x is equal. With x = {2,2,2}, 12 - 6*6/3 = 0, so no
				// line is sampled.
				if ((term2-term1*term1/datanum1)==0)	{	//	Line is vertical
					theCurve.itsPoints = null;
					theCurve.itsNumPoints = 0;
					if (terseFormat)
						theCurve.setInfo("");
					else
						theCurve.setInfo("slope: infinite");
					}
				else {
					theCurve.itsPoints = new TwoDimSmoothPoint[resolution];
					theCurve.itsNumPoints = resolution;
					//	Calculate the slope parameter of the linear regression
					double slope = (term5-term1*term3/datanum1)/(term2-term1*term1/datanum1);
					//	Calculate the interecpt parameter of the linear regression
					double intercept = term3/datanum1-slope*term1/datanum1;
					for (int vi = 0;vi<resolution;vi++) {
						theCurve.itsPoints[vi] = new TwoDimSmoothPoint();
						// With datamin 0, datamax 29 and resolution 30, the samples fall at x = 0,
						// 1, ..., 29.
						double increment = ((datamax - datamin)*vi)/(resolution - 1);
						theCurve.itsPoints[vi].sx = (datamin + increment);
						theCurve.itsPoints[vi].sy = (intercept+(datamin+increment)*slope);
					}
//	RSqr = [b*(SUM_XY- SUM_X*SUM_Y/N)/(SUM_Y2-SUM_Y*SUM_Y/N)]
					double R = slope*(term5-term1*term3/datanum1)/(term4-term3*term3/datanum1);
					if (terseFormat)
						theCurve.setInfo(formatSmoothValue(R));
					else {
						String sl = formatSmoothValue(slope);
						String intc = formatSmoothValue(intercept);
						String r = formatSmoothValue(R);
						theCurve.setInfo("slope: " + sl + "  " +
								"intercept:" + intc + "  " +
								"R^2:" + r);
					}
					theCurve.setValues(new double[] {slope, intercept, R});
				}
			}
		return theCurve;
		}
}
