/*
 * Sets up a line chart with TimeSeriesAxis on axes 0 and 2 and ContinuousAxis on axes 1 and 3, and
 * turns a dragged point's pixel on axis 1 into a value written back to the data set by position.
 * pointEdit only records the selection; applyPointEdit does the write inside a hold and editing
 * bracket.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class TwoDimTimeSeriesViewer extends TwoDimLineChartViewer
{
    public TwoDimTimeSeriesViewer()
    {
        super();
    }
    
    public TwoDimTimeSeriesViewer(TimeSeriesDataSet ds, boolean autoAdjustForChanges)
    {
        this();
        setDataSet(ds);
        // setHold(false) follows only when autoAdjustForChanges is false.
        if (!autoAdjustForChanges)
        {
            setHold(false);
        }
    }
    
    protected void createDefaultAxes()
    {
        setAxis(0, new TimeSeriesAxis());
        setAxis(2, new TimeSeriesAxis());
        setAxis(1, new ContinuousAxis());
        setAxis(3, new ContinuousAxis());
    }

    boolean layoutPoints(int indexRow, int indexCol)
    {
    	// Option 76 is forced off before every layout.
    	setOptionValue(76, false);
        return super.layoutPoints(indexRow, indexCol);
    }

    protected void pointEdit(Object subscripts)
    {
        selectedObject = subscripts;
    }

    void applyPointEdit(int diRow, int pixelValue, Object p)
    {
    	int[] theSubscripts = (int[]) p;

    	int[] newSubscripts = new int[3];
	    newSubscripts[1] = theSubscripts[1];
	    newSubscripts[0] = theSubscripts[0];

    	int[] boundMins = new int[4];
    	int[] boundMaxs = new int[4];

        setHold(true);
        setEditing(true);

    	// The axes are laid out before the renderer maps the pixel.
    	layoutAxes(viewWidth, viewHeight, boundMins, boundMaxs);
		
		//Factor in Percent Total
        double doValue;
        TwoDimAxisRenderer renderer = (TwoDimAxisRenderer) getAxis(1).getRenderer();
        doValue = renderer.toValue(pixelValue);

        // In percent-of-total mode the pixel maps to a percentage, so it is scaled back by the
        // row total. E.g. 25% of 400 gives 100.
        if (getOption(82))
        {
            doValue = (((ContinuousAxis) getAxis(1)).percentTotals[newSubscripts[1]] * doValue) / 100.0;
        }

		if (dataSet != null)
		{
			newSubscripts[0] = theSubscripts[0];
			newSubscripts[1] = theSubscripts[1];
			newSubscripts[2] = 0;

            // Uses setData(int[], double), which replaces the value at that row and keeps its
            // timestamp.
            dataSet.setData(newSubscripts, doValue);
		}
    	setEditing(false);
        setHold(false);
    }

    String getViewerName() { return "TwoDimTimeSeriesViewer"; }
}
