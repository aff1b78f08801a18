/*
 * Builds tick labels for a discrete axis by looking each tick value up in the data set's labels.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ThreeDimDiscreteAxis extends Axis {

    public double getData(int i, int j) {
        throw new RuntimeException("NOT IMPLEMTED");
    }

    public double getData(int[] ai) {
        throw new RuntimeException("NOT IMPLEMTED");
    }

    public double[] calcMinMax(DataIterator dataiterator) {
        throw new RuntimeException("NOT IMPLEMTED");
    }

    public boolean includeOrigin() {
        throw new RuntimeException("NOT IMPLEMTED");
    }

    public void calcMajorTicks(int i, int j, int k) {
        throw new RuntimeException("NOT IMPLEMTED");
    }

    public Object getTickLabel(double d) {
        // Orientation 1 reads labels from row 0 and any other orientation from row 1. The tick
        // value is cut to an int index, so 2.7 reads label 2. When no label exists, the number
        // itself is shown, e.g. "2.7".
        int orientation = getOrientation();
        int l = 1;
        if(orientation == 1)
            l = 0;
        Object obj = itsDataSet.getLabel(l, (int)d);
        if(obj == null)
            obj = String.valueOf(d);
        return obj;
    }

    public int[] tickLabelSize() {
        throw new RuntimeException("NOT IMPLEMTED");
    }

    public String getPointLabel(double d, double d1) {
        throw new RuntimeException("NOT IMPLEMTED");
    }
}
