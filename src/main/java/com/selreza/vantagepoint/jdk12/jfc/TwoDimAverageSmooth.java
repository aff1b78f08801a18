/*
 * Fits a flat line at the mean y of all points whose x and y are both not NaN, drawn from xMin to
 * xMax. It returns null when either array is null. When no point is usable, the curve has no
 * points and its info says no data is available. For py {1, NaN, 5} with no NaN x values, the mean
 * is 3 and the points are (xMin, 3) and (xMax, 3).
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class TwoDimAverageSmooth extends TwoDimSmooth {

   public TwoDimAverageSmooth() {
   }

   public TwoDimSmoothCurve calcSmooth(double[] px, double[] py, double xMin, double xMax) {

      double averageY = Double.NaN;
      TwoDimSmoothPoint sp = new TwoDimSmoothPoint();
      TwoDimSmoothCurve sCurve = null;
      if (px == null || py == null) {
         sCurve = null;
      } else {
         sCurve = new TwoDimSmoothCurve(this);
         double sumY = 0.0;
         int n = 0;
         // The loop runs over px.length, so py must be at least as long as px.
         for (int i=0;i<px.length;i++) {
            double x = px[i];
            double y = py[i];
            if (!Double.isNaN(x) && !Double.isNaN(y)) {
               sumY = sumY + y;
               n++;
            }
         }
         // averageY stays NaN on this path, which selects the no-data info text below.
         if (n == 0) {
            sCurve.itsPoints = null;
         } else {
            averageY = sumY / n;
            sCurve.itsPoints = new TwoDimSmoothPoint[2];
            sp.sx = xMin;
            sp.sy = averageY;
            sCurve.itsPoints[0] = sp;
            TwoDimSmoothPoint esp = new TwoDimSmoothPoint();
            esp.sx = xMax;
            esp.sy = sp.sy;
            sCurve.itsPoints[1] = esp;
            sCurve.itsNumPoints = 2;
         }
         if (!Double.isNaN(averageY)) {
            // Info reads "Average: " followed by the mean, e.g. "Average: 3.0".
            sCurve.setInfo(new String(new StringBuffer().append("Average: ").append(averageY).toString()));
         } else {
            sCurve.setInfo("No available data");
         }
      }
      return sCurve;
   }

}
