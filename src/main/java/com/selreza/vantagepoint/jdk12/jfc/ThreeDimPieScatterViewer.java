package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.util.Vector;

/**
 * Each point is drawn as a pie with one slice per selected variable.
 */
public class ThreeDimPieScatterViewer extends ThreeDimMultiScatterViewer {
    int sliceAngles[][];

    public ThreeDimPieScatterViewer(DataSet dataset, boolean flag) {
        super();
        sliceAngles = (int[][])null;
        this.setDataSet(dataset);
        if(!flag)
            this.setHold(false);
    }

    public ThreeDimPieScatterViewer() {
        super();
        sliceAngles = (int[][])null;
    }

    /**
     * Every variable starts with option 3 on; it is set before the base initialization runs.
     */
    protected void initializeVariableAttributes(int i, VariableAttributes variableattributes) {
        variableattributes.setOption(3, true);
        super.initializeVariableAttributes(i, variableattributes);
    }

    /**
     * sliceAngles is shaped [selectedCount][pointCount]. It is dropped when there is no data set,
     * points or selection, and reallocated only when its shape changes. A reused array keeps old
     * angles until computeAngles runs.
     */
    boolean refreshVariables() {
        int l = getTotalObservations();
        boolean flag = super.refreshVariables();
        if(dataSet == null || l == 0 || selectedCount == 0) {
            sliceAngles = (int[][])null;
        } else if(sliceAngles == null || sliceAngles[0] == null || sliceAngles.length != selectedCount || sliceAngles[0].length != l) {
            sliceAngles = new int[selectedCount][l];
            flag = true;
        }
        return flag;
    }

    boolean updateDragView(int i, int j) {
        int ai[] = new int[3];
        int ai1[] = new int[3];
        super.updateDragView(i, j);
        if(dataSet != null) {
            computeAngles();
            return true;
        } else {
            return false;
        }
    }

    // Angles are stored in thousandths of a degree; MIN_VALUE marks a missing slice.
    boolean computeAngles() {
        int k = getTotalObservations();
        if(sliceAngles != null) {
            // Per point, the total is the sum of the absolute values of the selected variables,
            // ignoring NaN. For values 1 and -3 the total is 4, giving angles 90000 and 270000.
            // Rounding can make the sum miss 360000 slightly.
            for(int i = 0; i < k; i++) {
                double d = 0.0D;
                for(int j = 0; j < selectedCount; j++)
                    if(selectedIndices[j] >= 0 && selectedIndices[j] < getTotalVariables()) {
                        double d1 = getDataValue(selectedIndices[j], i);
                        if(!Double.isNaN(d1))
                            d += Math.abs(d1);
                    }

                if(d > 0.0D) {
                    for(int k1 = 0; k1 < selectedCount; k1++)
                        if(selectedIndices[k1] >= 0 && selectedIndices[k1] < getTotalVariables()) {
                            double d2 = getDataValue(selectedIndices[k1], i);
                            if(!Double.isNaN(d2))
                                sliceAngles[k1][i] = (int)(360000D * Math.abs(d2) / d + 0.5D);
                            else
                                sliceAngles[k1][i] = 0x80000000;
                        } else {
                            sliceAngles[k1][i] = 0x80000000;
                        }

                    continue;
                }
                // A zero total (all zero or NaN) marks every slice of the point missing.
                for(int l1 = 0; l1 < selectedCount; l1++)
                    sliceAngles[l1][i] = 0x80000000;

            }

        }
        return true;
    }

    boolean hasSlices() {
        return true;
    }

    /**
     * The pie diameter is (k1*i1)/1750 with k1 = size*param22/100, e.g. size 100, param22 100 and
     * i1 350 give a diameter of 20 and an offset of 10. The last selected variable fills the whole
     * disc; the other slices are painted over it from a running start angle.
     */
    boolean drawMajorGrid(MetaGraphicsIF metagraphicsif, int i, int j, boolean flag) {
        int j1 = getTotalObservations();
        int k1 = 0;
        int ai[] = new int[selectedCount];
        // Drawing happens only in the flag pass, or with option 34 and smoothType 1.
        if(flag || getOption(34) && smoothType == 1)
            if(dataPoints != null) {
                int i1 = i;
                if(j < i)
                    i1 = j;
                for(int k = 0; k < j1; k++) {
                    // Skips disabled points and points whose closed state differs from flag.
                    if(!dataPoints[k].valid || dataPoints[k].closed ^ flag)
                        continue;
                    k1 = (dataPoints[k].status.size * getParameter(22)) / 100;
                    int l2 = selectedCount - 1;
                    if(sliceAngles != null && sliceAngles[l2][dataPoints[k].bottom] > 0x80000000) {
                        VariableAttributes variableattributes = getVariableAttributes(selectedIndices[l2]);
                        // Selected points use the full color; others use a darker shade.
                        if(dataPoints[k].status.selected)
                            metagraphicsif.setColor(variableattributes.getColor(4));
                        else
                            metagraphicsif.setColor(variableattributes.getColor(4).darker());
                        metagraphicsif.fillOval(dataPoints[k].left - (k1 * i1) / 3500, dataPoints[k].top - (k1 * i1) / 3500, (k1 * i1) / 1750, (k1 * i1) / 1750);
                    }
                    for(int l = 0, i2 = 0; l < selectedCount - 1; l++)
                        if(sliceAngles[l][dataPoints[k].bottom] > 0x80000000) {
                            VariableAttributes variableattributes1 = getVariableAttributes(selectedIndices[l]);
                            if(dataPoints[k].status.selected)
                                metagraphicsif.setColor(variableattributes1.getColor(4));
                            else
                                metagraphicsif.setColor(variableattributes1.getColor(4).darker());
                            metagraphicsif.drawArc(dataPoints[k].left - (k1 * i1) / 3500, dataPoints[k].top - (k1 * i1) / 3500, (k1 * i1) / 1750, (k1 * i1) / 1750, (i2 + 500) / 1000, (sliceAngles[l][dataPoints[k].bottom] + 500) / 1000);
                            metagraphicsif.fillArc(dataPoints[k].left - (k1 * i1) / 3500, dataPoints[k].top - (k1 * i1) / 3500, (k1 * i1) / 1750, (k1 * i1) / 1750, (i2 + 500) / 1000, (sliceAngles[l][dataPoints[k].bottom] + 500) / 1000);
                            i2 += sliceAngles[l][dataPoints[k].bottom];
                        }

                    metagraphicsif.setColor(dataPoints[k].status.color);
                    metagraphicsif.drawOval(dataPoints[k].left - (k1 * i1) / 3500, dataPoints[k].top - (k1 * i1) / 3500, (k1 * i1) / 1750, (k1 * i1) / 1750);
                }

            }
        return true;
    }

    private void drawLabel(MetaGraphicsIF metagraphicsif, int i, int j, int k, boolean flag) {
        int i1 = i;
        if(j < i)
            i1 = j;
        if(dataPoints[k].valid && dataPoints[k].status.labeled || getOption(24) && flag) {
            Object obj = getDataLabel(1, dataPoints[k].bottom);
            String s = null;
            if(obj != null && !getOption(39))
                s = obj.toString();
            else
                s = getPointLabel(dataPoints[k].bottom);
            // Equals the pie radius: size*i1*param22/350000, e.g. 100*350*100/350000 = 10.
            int l = (dataPoints[k].status.size * i1 * getParameter(22)) / 350000;
            drawLabel(metagraphicsif, dataPoints[k].left, dataPoints[k].top, l, l, 10, 14, s, 3, getImageBox(6), getImageBox(6).getOption(0), getColor(7), i, j, 0, -1);
        }
    }

    /**
     * ai[0] is a slice id and ai[1] a point number matched against bottom. Returns a box of radius
     * plus 2 around the pie centre, or null when no match is found.
     */
    AnnotationPosition getAnnotationPosition(int ai[]) {
        if(ai.length >= 2) {
            int i1 = getWidth();
            if(getHeight() < getWidth())
                i1 = getHeight();
            int j = 0;
            do {
                if(j >= dataPoints.length || dataPoints[j].bottom == ai[1])
                    break;
                j++;
            } while(true);
            if(j < dataPoints.length) {
                for(int i = 0; i < 3; i++)
                    if(axisIndices[i] == ai[0]) {
                        int i2 = dataPoints[j].left;
                        int j2 = dataPoints[j].top;
                        int l1 = (dataPoints[j].status.size * i1 * getParameter(22)) / 350000;
                        return new AnnotationPosition(i2, j2, l1 + 2, l1 + 2, 14);
                    }

            }
        }
        return null;
    }

    Vector getChartObjects() {
        Vector vector = new Vector();
        if(dataPoints != null) {
            GraphPointData agraphpointdata[] = dataPoints;
            int l1 = agraphpointdata.length;
            int i1 = getWidth();
            if(getHeight() < getWidth())
                i1 = getHeight();
            for(int k = l1 - 1; k >= 0; k--)
                if(agraphpointdata[k].valid) {
                    int j = 0;
                    for(int l = 0; l < selectedCount; l++)
                        if(sliceAngles[l][k] > 0x80000000) {
                            int l2 = (agraphpointdata[k].status.size * i1 * getParameter(22)) / 350000;
                        }

                }

            int i2 = getTotalObservations();
            int j2 = getWidth();
            if(getHeight() < getWidth())
                j2 = getHeight();
            for(int k2 = 0; k2 < i2; k2++)
                if(agraphpointdata[k2].valid) {
                    // Diameter, twice the radius formula. The hit box is a square centred on the
                    // point.
                    int i = (agraphpointdata[k2].status.size * j2 * getParameter(22)) / 175000;
                    boolean flag = agraphpointdata[k2].status.selected;
                    ChartBounds chartbounds = new ChartBounds(agraphpointdata[k2].left - i / 2, agraphpointdata[k2].top - i / 2, i, i);
                    int ai[] = new int[2];
                    // -1 marks the whole pie rather than a single slice.
                    ai[0] = -1;
                    ai[1] = agraphpointdata[k2].bottom;
                    vector.addElement(new ChartObject(chartbounds, ai));
                }

        }
        return vector;
    }

    String getViewerName() {
        return "ThreeDimPieScatterViewer";
    }
}
