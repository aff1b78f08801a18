package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel with a viewer in the center and scrollbars on its four
 * sides, shown according to a display policy.
 */
public class GraphScrollPanel
extends JPanel
implements RenderListener
{
    private TwoDimGraphViewer viewer;
    private GraphScrollbar[] scrollbars;
    private boolean [] visible;
    private int [] policies;
    
    // Display policies
    public static int sbiAsNeeded = 0;
    public static int sbiAlways = 1;
    public static int sbiNever = 2;

    /**
     * Construct a panel around a viewer.
     */
    public GraphScrollPanel(TwoDimGraphViewer viewer)
    {
        super(new java.awt.BorderLayout());

        // Add the viewer and room for one scrollbar per axis
        this.viewer = viewer;
        add(this.viewer, java.awt.BorderLayout.CENTER);
        // The arrays are sized by axis count, but indices 0 to 3 are filled below, so the viewer
        // needs at least four axes.
        visible = new boolean[viewer.getAxisCount()];
        scrollbars = new GraphScrollbar[viewer.getAxisCount()];
        // New int arrays are zero, so every policy starts as sbiAsNeeded.
        policies = new int[viewer.getAxisCount()];
        // The viewer is held while the scrollbars and listener are set up.
        this.viewer.setHold(true);
        
        // Create the scrollbars -- bottom and top, then left and right
        scrollbars[0] = new GraphScrollbar(viewer,
        		0, 0);
        // Dimensions 0 and 2 pass 0 as the last argument, and 1 and 3 pass 1; updateScrollbar
        // places them South, North, West and East.
        scrollbars[2] = new GraphScrollbar(viewer,
                2, 0);
        scrollbars[1] = new GraphScrollbar(viewer,
        		1, 1);
        scrollbars[3] = new GraphScrollbar(viewer,
        		3, 1);

        // Listen for changes
        this.viewer.addRenderListener(this);
        this.viewer.setHold(false);
    }

    /**
     * Get the viewer.
     */
    TwoDimGraphViewer getViewer()
    {
        return viewer;
    }

    /**
     * Set the selected view -- this is a proxy to the scrollbar.
     */
    public void setView(int dim, double min, double max, boolean useRange)
    {
    	scrollbars[dim].setView(min, max, useRange);
    }
    
    /**
     * Set the display policy for a scrollbar.
     */
    public void setPolicy(int dim, int policy)
    {
    	policies[dim] = policy;
    	// Every bar is re-evaluated, not only dim, and then the layout is validated once.
    	updateScrollbar(0, "South");
    	updateScrollbar(2, "North");
    	updateScrollbar(1, "West");
    	updateScrollbar(3, "East");
    	validate();
    }
    
    /**
     * Runs after the viewer renders, when a scrollbar's usefulness may have changed.
     */
    public void processRenderEvent(RenderEvent e)
    {
    	updateScrollbar(0, "South");
    	updateScrollbar(2, "North");
    	updateScrollbar(1, "West");
    	updateScrollbar(3, "East");
    	validate();
    }
    
    // See if we need to insert or delete a scrollbar
    private boolean updateScrollbar(int dim, String where)
    {
    	int policy = policies[dim];
    	// Adds or removes only on a visibility change, returning true then, so repeated calls
    	// leave the layout alone.
    	if (policy == sbiAlways ||
    			(policy == sbiAsNeeded && scrollbars[dim].isUseful()))
    	{
    		if (! visible[dim])
    		{
    			add(scrollbars[dim], where);
    			visible[dim] = true;
    			invalidate();
    			return true;
    		}
    	}
    	else if (visible[dim])
    	{
    		remove(scrollbars[dim]);
    		visible[dim] = false;
    		invalidate();
    		return true;
    	}
    	return false;
    }
}
