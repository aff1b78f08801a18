/*
 * Draws each point of the 3D scatter as a small pie whose slices are the selected variables'
 * absolute values at that observation. refreshVariables sizes sliceAngles to the selection and the
 * point count. updateDragView refills it through computeAngles. drawMajorGrid paints the pies at
 * the positions stored in dataPoints. Pie size grows with the point's status size, parameter
 * piPointSize and the shorter side of the area, and drawLabel, getAnnotationPosition and
 * getChartObjects reuse that radius. New variable attributes get option 3 switched on before the
 * superclass defaults are applied.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.util.Vector;

public class ThreeDimPieScatterViewer extends ThreeDimMultiScatterViewer {
    /**
     * Slice sizes indexed [selection position][observation], in thousandths of a degree.
     * Integer.MIN_VALUE marks a slice with no value.
     */
    int sliceAngles[][];

    public ThreeDimPieScatterViewer(DataSet ds, boolean hold) {
        super();
        sliceAngles = null;
        this.setDataSet(ds);
        if(!hold)
            this.setHold(false);
    }

    public ThreeDimPieScatterViewer() {
        super();
        sliceAngles = null;
    }

    protected void initializeVariableAttributes(int index, VariableAttributes va) {
        va.setOption(3, true);
        super.initializeVariableAttributes(index, va);
    }

    /**
     * sliceAngles is shaped [selectedCount][pointCount]. It is dropped when there is no data set,
     * points or selection, and reallocated only when its shape changes. A reused array keeps old
     * angles until computeAngles runs.
     */
    boolean refreshVariables() {
        int numPoints = getTotalObservations();
        boolean changed = super.refreshVariables();
        if(dataSet == null || numPoints == 0 || selectedCount == 0) {
            sliceAngles = null;
        } else if(sliceAngles == null || sliceAngles[0] == null || sliceAngles.length != selectedCount || sliceAngles[0].length != numPoints) {
            sliceAngles = new int[selectedCount][numPoints];
            changed = true;
        }
        return changed;
    }

    /**
     * With no data set attached, no angles are computed and the result is false.
     */
    boolean updateDragView(int x, int y) {
        super.updateDragView(x, y);
        if(dataSet != null) {
            computeAngles();
            return true;
        } else {
            return false;
        }
    }

    // Angles are stored in thousandths of a degree; MIN_VALUE marks a missing slice.
    boolean computeAngles() {
        int numPoints = getTotalObservations();
        if(sliceAngles != null) {
            for(int i = 0; i < numPoints; i++) {
                // Each point shares 360000 among its slices in proportion to the absolute values,
                // rounded half up. For example, values 1, -1 and 2 give a total of 4 and angles
                // 90000, 90000 and 180000. Rounding can leave the sum slightly off 360000.
                double total = 0.0D;
                for(int j = 0; j < selectedCount; j++)
                    if(selectedIndices[j] >= 0 && selectedIndices[j] < getTotalVariables()) {
                        double value = getDataValue(selectedIndices[j], i);
                        if(!Double.isNaN(value))
                            total += Math.abs(value);
                    }

                // NaN values and out-of-range variables get MIN_VALUE. A point whose total is 0
                // gets MIN_VALUE for every slice.
                if(total > 0.0D) {
                    for(int j = 0; j < selectedCount; j++)
                        if(selectedIndices[j] >= 0 && selectedIndices[j] < getTotalVariables()) {
                            double value = getDataValue(selectedIndices[j], i);
                            if(!Double.isNaN(value))
                                sliceAngles[j][i] = (int)(360000D * Math.abs(value) / total + 0.5D);
                            else
                                sliceAngles[j][i] = 0x80000000;
                        } else {
                            sliceAngles[j][i] = 0x80000000;
                        }

                    continue;
                }
                for(int j = 0; j < selectedCount; j++)
                    sliceAngles[j][i] = 0x80000000;

            }

        }
        return true;
    }

    boolean hasSlices() {
        return true;
    }

    /**
     * The pie diameter is (markSize*shortSide)/1750 with markSize = size*param22/100, e.g. size
     * 100, param22 100 and shortSide 350 give a diameter of 20 and an offset of 10. The last
     * selected variable fills the whole disc; the other slices are painted over it from a running
     * start angle.
     */
    boolean drawMajorGrid(MetaGraphicsIF mg, int width, int height, boolean inFront) {
        int numPoints = getTotalObservations();
        int markSize = 0;
        // Drawing happens only in the inFront pass, or with option 34 and smoothType 1.
        if(inFront || getOption(34) && smoothType == 1)
            if(dataPoints != null) {
                // All sizes scale with the shorter side of the drawing area.
                int shortSide = width;
                if(height < width)
                    shortSide = height;
                for(int k = 0; k < numPoints; k++) {
                    // Skips disabled points and points whose closed state differs from inFront.
                    if(!dataPoints[k].valid || dataPoints[k].closed ^ inFront)
                        continue;
                    markSize = (dataPoints[k].status.size * getParameter(piPointSize)) / 100;
                    int last = selectedCount - 1;
                    // The test > MIN_VALUE accepts every present slice, including size 0. bottom
                    // is the observation index into sliceAngles.
                    if(sliceAngles != null && sliceAngles[last][dataPoints[k].bottom] > 0x80000000) {
                        VariableAttributes va = getVariableAttributes(selectedIndices[last]);
                        if(dataPoints[k].status.selected)
                            mg.setColor(va.getColor(4));
                        else
                            mg.setColor(va.getColor(4).darker());
                        mg.fillOval(dataPoints[k].left - (markSize * shortSide) / 3500, dataPoints[k].top - (markSize * shortSide) / 3500, (markSize * shortSide) / 1750, (markSize * shortSide) / 1750);
                    }
                    // startAngle adds up slice sizes in thousandths. Start and extent are both
                    // rounded to whole degrees for the arc calls, so 90000 becomes 90 and 89500
                    // also becomes 90.
                    for(int j = 0, startAngle = 0; j < selectedCount - 1; j++)
                        if(sliceAngles[j][dataPoints[k].bottom] > 0x80000000) {
                            VariableAttributes va = getVariableAttributes(selectedIndices[j]);
                            if(dataPoints[k].status.selected)
                                mg.setColor(va.getColor(4));
                            else
                                mg.setColor(va.getColor(4).darker());
                            mg.drawArc(dataPoints[k].left - (markSize * shortSide) / 3500, dataPoints[k].top - (markSize * shortSide) / 3500, (markSize * shortSide) / 1750, (markSize * shortSide) / 1750, (startAngle + 500) / 1000, (sliceAngles[j][dataPoints[k].bottom] + 500) / 1000);
                            mg.fillArc(dataPoints[k].left - (markSize * shortSide) / 3500, dataPoints[k].top - (markSize * shortSide) / 3500, (markSize * shortSide) / 1750, (markSize * shortSide) / 1750, (startAngle + 500) / 1000, (sliceAngles[j][dataPoints[k].bottom] + 500) / 1000);
                            startAngle += sliceAngles[j][dataPoints[k].bottom];
                        }

                    // The outline is drawn after the slices in the point's status color, so it
                    // lies on top of them.
                    mg.setColor(dataPoints[k].status.color);
                    mg.drawOval(dataPoints[k].left - (markSize * shortSide) / 3500, dataPoints[k].top - (markSize * shortSide) / 3500, (markSize * shortSide) / 1750, (markSize * shortSide) / 1750);
                }

            }
        return true;
    }

    private void drawLabel(MetaGraphicsIF mg, int width, int height, int point, boolean forceDraw) {
        // Draws when the point is valid and labelled, or when option 24 and forceDraw are both
        // set. Data label row 1 is used unless it is null or option 39 is on, in which case
        // getPointLabel supplies the text.
        int shortSide = width;
        if(height < width)
            shortSide = height;
        if(dataPoints[point].valid && dataPoints[point].status.labeled || getOption(24) && forceDraw) {
            Object dataLabel = getDataLabel(1, dataPoints[point].bottom);
            String text = null;
            if(dataLabel != null && !getOption(39))
                text = dataLabel.toString();
            else
                text = getPointLabel(dataPoints[point].bottom);
            // Equals the pie radius: size*shortSide*param22/350000, e.g. 100*350*100/350000 = 10.
            int radius = (dataPoints[point].status.size * shortSide * getParameter(piPointSize)) / 350000;
            drawLabel(mg, dataPoints[point].left, dataPoints[point].top, radius, radius, 10, 14, text, 3, getImageBox(6), getImageBox(6).getOption(0), getColor(7), width, height, 0, -1);
        }
    }

    /**
     * tag[0] is a slice id and tag[1] a point number matched against bottom. Returns a box of radius
     * plus 2 around the pie centre, or null when no match is found.
     */
    AnnotationPosition getAnnotationPosition(int tag[]) {
        // Tags shorter than two entries give null.
        if(tag.length >= 2) {
            int shortSide = getWidth();
            if(getHeight() < getWidth())
                shortSide = getHeight();
            int index = 0;
            // Finds the first dataPoints entry whose bottom equals tag[1]. index reaches
            // dataPoints.length when there is no match.
            do {
                if(index >= dataPoints.length || dataPoints[index].bottom == tag[1])
                    break;
                index++;
            } while(true);
            if(index < dataPoints.length) {
                // A box is returned only when tag[0] equals one of the three axisIndices.
                for(int i = 0; i < 3; i++)
                    if(axisIndices[i] == tag[0]) {
                        int x = dataPoints[index].left;
                        int y = dataPoints[index].top;
                        int radius = (dataPoints[index].status.size * shortSide * getParameter(piPointSize)) / 350000;
                        return new AnnotationPosition(x, y, radius + 2, radius + 2, 14);
                    }

            }
        }
        return null;
    }

    Vector getChartObjects() {
        Vector table = new Vector();
        if(dataPoints != null) {
            GraphPointData points[] = dataPoints;
            int pointCount = points.length;
            int shortSide = getWidth();
            if(getHeight() < getWidth())
                shortSide = getHeight();
            for(int k = pointCount - 1; k >= 0; k--)
                if(points[k].valid) {
                    for(int j = 0; j < selectedCount; j++)
                        if(sliceAngles[j][k] > 0x80000000) {
                            int radius = (points[k].status.size * shortSide * getParameter(piPointSize)) / 350000;
                        }

                }

            // Adds one object per valid point among the first getTotalObservations entries,
            // centred on the point with the pie diameter. Size 100, side 350 and parameter 100
            // give a diameter of 20, so the box starts at left-10. Each tag is {-1, bottom}.
            int numPoints = getTotalObservations();
            int boxSide = getWidth();
            if(getHeight() < getWidth())
                boxSide = getHeight();
            for(int k = 0; k < numPoints; k++)
                if(points[k].valid) {
                    int diameter = (points[k].status.size * boxSide * getParameter(piPointSize)) / 175000;
                    ChartBounds bounds = new ChartBounds(points[k].left - diameter / 2, points[k].top - diameter / 2, diameter, diameter);
                    int tag[] = new int[2];
                    tag[0] = -1;
                    tag[1] = points[k].bottom;
                    table.addElement(new ChartObject(bounds, tag));
                }

        }
        return table;
    }

    String getViewerName() {
        return "ThreeDimPieScatterViewer";
    }
}
