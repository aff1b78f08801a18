/*
 * Draws one pie per observation row and one slice per selected variable, each slice spanning its
 * share of the row's sum of absolute values, with optional 3D tilt, a doughnut mode where the pies
 * become rings around one hole, rotation, sliding explode and dragging of slice boundaries. reset
 * and refreshVariables size the per-cell explode arrays and the per-row SmoothGroup array.
 * buildPlot and layoutPoints fix the plot box, center and radius, and computeSliceLayout then
 * rebuilds every row's group with one renderer per variable (its links) and quadrant-split pieces
 * sorted by depth (its items). paintSlices draws the items and records hit areas in chartObjects,
 * while the label painters read the links through getWedgeAt. Parameters 10 to 14, options 69 to
 * 78, colors 16 to 18, font 7 and image box 10 are kept here, and other indexes go to
 * TransposeGraphViewer.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class PieChartViewer extends TransposeGraphViewer
{
	public PieChartViewer(DataSet aDataSetIF, boolean doAdvanceAnimation)
	{
		// Chains to the no-argument constructor, so the fields it sets hold their start values
		// before setDataSet runs.
		this();
		setDataSet(aDataSetIF);
		
		if(!doAdvanceAnimation)
		{
			setHold(false);
		}
}

	public PieChartViewer()
	{
		explodeFlags = null;
		explodeAmounts = null;
		rowGroups = null;
		explodeRadii = new int[2];
		nonZeroRowCount = 0;
		rotationAngle = 0;
		hasExploded = false;
		hasPreviewExploded = false;
		hitPolygon = null;
	}
	
	protected void pointEdit(Object o)
	{
		pointEditTarget = o;
	}
	
	/**
	 * Moves the boundary between slice vi and slice vi + 1 of one pie to the dragged point. Target
	 * holds the data set indices of the slice's cell, as its chart object does.
	 */
	void applyPointEdit(int x, int y, Object target)
	{
		int cord[] = (int[])target;
		int new_angle_range[] = new int[2];
		int old_angle_range[] = new int[2];	
		int obs;
		int vi;
		int obs_z;
		int obs_row;
		
		// The viewer and its data set are both held for the whole edit, around the two
		// setDataValue calls, and are released at the end in reverse order.
		setHold(true);
		dataSet.setHold(true);
		
		// cord is indexed by dimension: element variableDimension is the variable's data index and
		// the other element is the observation's. Both are mapped to positions in the selection.
		obs = cord[1 - variableDimension];
		vi = cord[variableDimension];
		
		obs_z = getColIndex(vi);
		obs_row = getRowIndex(obs);
			
		// The pie's center on screen; the drag point is measured from it.
		TwoDimPoint obs_loc = rowGroups[obs_row].getPoint();
		
		double dfltx = (double)x - (double)obs_loc.screenX;
		double dflty = (double)y - (double)obs_loc.screenY;
 		double var_zero_angle = getWedgeAt(obs_row, obs_z).getAngleRange()[0];
		// Screen y grows downward, so dy is negated to get a conventional angle. When dfltx is 0
		// the tangent is infinite and atan gives exactly plus or minus 90 degrees, which the step
		// below maps to 90 above the center or 270 below it.
		double tangent = (double)-dflty / (double)dfltx;
 		double arctan = 180.0 * Math.atan(tangent)/ 3.141592653589793;
 		double arcdegrees = arctan;
 		
 		// Maps atan's -90..90 range onto 0..360: the left half adds 180 and the lower right adds
 		// 360. Example: dx = -10 and dy = -10 (up and to the left) give tangent -1, atan -45 and
 		// arcdegrees 135.
 		if(dfltx < 0.0D)
 			arcdegrees = 180.0 + arctan;
 		else
 		if(dflty > 0.0D)
 			arcdegrees = 360.0 + arctan;
 			
 		// Degrees swept from the start of the edited slice to the drag point. Adding 720 before
 		// the % keeps the result in 0..360, because layout start angles stay below 720.
 		double newangle = (arcdegrees - var_zero_angle + 720D) % 360D;
 		double old_total = 0.0D;
 		
 		for(int id1 = 0; id1 < selectedVariableCount; id1++)
 		{
 			if(!Double.isNaN(getValue(obs_row, id1)))
 				old_total += Math.abs(getValue(obs_row, id1));
 		}
 
 		// Converts swept degrees into data units of the row's absolute total. Example: with total
 		// 360 and values 90 and 90 for this slice and the next, a drag to 120 degrees gives
 		// newangle 120.
 		newangle = old_total / 360D * newangle;
 		
 		// The last selected variable has no following slice to give to or take from, so dragging
 		// its boundary changes nothing.
 		if(obs_z != selectedVariableCount - 1)
 		{
 			// new_angle1 is how much this slice grows, and the next slice shrinks by the same
 			// amount so the row total stays unchanged. Continuing the example: growth 30, next
 			// slice 60.
 			double new_angle1 = newangle - getValue(obs_row, obs_z);
 			double new_angle2 = getValue(obs_row, obs_z + 1) - new_angle1;
 			// The edit is applied only if both slices stay positive; otherwise neither value
 			// changes.
 			if(new_angle2 > 0.0D && newangle > 0.0D)
 			{
 				int next[] = (int[])cord.clone();
 				next[variableDimension] = getVarIndex(obs_z + 1);
 				setDataValue(next[0], next[1], new_angle2);
 				setDataValue(cord[0], cord[1], newangle);
 			}
 		}
 
 		dataSet.setHold(false);
		setHold(false);
	}
		
	void reset()
	{
		int s1 = countVariables();
		int s2 = countObservations();
		// The explode arrays are [variable][observation] and are replaced only when their shape
		// changes, so explode states survive a reset to the same size. The s1 > 0 test avoids
		// reading row 0 of an empty array, and a replacement clears every flag and amount.
		if(explodeFlags == null || explodeFlags.length != s1 || s1 > 0 && explodeFlags[0].length != s2)
			explodeFlags = new boolean[s1][s2];
		if(explodeAmounts == null || explodeAmounts.length != s1 || s1 > 0 && explodeAmounts[0].length != s2)
			explodeAmounts = new double[s1][s2];
		// Only the length is set here; computeSliceLayout fills the entries.
		if(rowGroups == null || rowGroups.length != s2)
		{
			rowGroups = new SmoothGroup[s2];
		};
		super.reset();
	}

	protected void initializeVariableAttributes(int i_index, VariableAttributes p_attr)
	{
		p_attr.setOption(3, true);
		super.initializeVariableAttributes(i_index, p_attr);	
	}

	void buildPlot()
	{
		Rectangle imageBounds = getGraphBox();
		// A new Rectangle, so the inset and 3D trims below change only pieBounds.
		pieBounds = new Rectangle(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
		// Image box 5's insets trim each side of the plot area.
		Insets box_inset = getImageBox(5).getInsets();
		if(box_inset != null)
		{
			int bounds_x0 = pieBounds.x;
			int bounds_y0 = pieBounds.y;
			int bounds_x1 = pieBounds.x + pieBounds.width;
			int bounds_y1 = pieBounds.y + pieBounds.height;
			bounds_x0 += box_inset.left;
			bounds_x1 -= box_inset.right;
			bounds_y0 += box_inset.top;
			bounds_y1 -= box_inset.bottom;
			pieBounds.setBounds(bounds_x0, bounds_y0, bounds_x1 - bounds_x0, bounds_y1 - bounds_y0);
		}
		// In 3D mode the box loses a quarter of the side-wall depth. Example: height 400 with
		// relative height 15 gives an offset of 60 and a new height of 385.
		if(getOption(69))
		{
			int heightOffset = (pieBounds.height * getParameter(12)) / 100;
			pieBounds.height -= heightOffset / 4;
		}
	}

	Rectangle getPlotBox()
	{
		return pieBounds;
	}

	int getParameterCount()
	{
		return 15;
	}

	public int getParameter(int i_attr)
	{
		// Parameters 10 to 14 live in pieSettings at the index minus 10; the options, colors,
		// fonts and image boxes below are split the same way.
		if(i_attr < 10 || i_attr >= 15)
			return super.getParameter(i_attr);
		else
			return pieSettings[i_attr - 10];
	}

	public int setParameter(int i_attr, int i_value)
	{
		if(i_attr < 10 || i_attr >= 15)
		{
			return super.setParameter(i_attr, i_value);
		} else
		{
			int old = pieSettings[i_attr - 10];
			pieSettings[i_attr - 10] = i_value;
			// The viewer is refreshed only when the value really changes, and the old value is
			// returned either way.
			if(old != i_value) updateViewer();
			return old;
		}
	}

	int getOptionCount()
	{
		return 79;
	}

	boolean getOption(int i_opt)
	{
		if(i_opt < 69 || i_opt >= 79)
			return super.getOption(i_opt);
		else
			return pieFlags[i_opt - 69];
	}

	boolean setOptionValue(int i_opt, boolean i_value)
	{
		if(i_opt < 69 || i_opt >= 79)
		{
			return super.setOptionValue(i_opt, i_value);
		} else
		{
			boolean old = pieFlags[i_opt - 69];
			// Unlike the other pie setters, changing a flag does not call updateViewer here.
			pieFlags[i_opt - 69] = i_value;
			return old;
		}
	}

	int getColorCount()
	{
		return 19;
	}

	public Color getColor(int i_attr)
	{
		if(i_attr < 16 || i_attr >= 19)
			return super.getColor(i_attr);
		else
			return colors[i_attr - 16];
	}

	public Color setColor(int i_attr, Color i_value)
	{
		if(i_attr < 16 || i_attr >= 19)
		{
			return super.setColor(i_attr, i_value);
		} else
		{
			Color old = colors[i_attr - 16];
			// Colors are compared by reference, so a new but equal Color still triggers a refresh.
			colors[i_attr - 16] = i_value;
			if(old != i_value) updateViewer();
			return old;
		}
	}

	int getFontCount()
	{
		return 8;
	}

	public String setDefaultFontName(int i_attr, int i_value)
	{
		if(i_attr < 7 || i_attr >= 8)
		{
			return super.setDefaultFontName(i_attr, i_value);
		} else
		{
			String old = fontNames[i_attr - 7];
			// i_value indexes defaultFontNames.
			fontNames[i_attr - 7] = defaultFontNames[i_value];
			if(old != defaultFontNames[i_value]) updateViewer();
			return old;
		}
	}

	public String setFontName(int i_attr, String i_value)
	{
		if(i_attr < 7 || i_attr >= 8)
		{
			return super.setFontName(i_attr, i_value);
		} else
		{
			String old = fontNames[i_attr - 7];
			fontNames[i_attr - 7] = i_value;
			if(old != i_value) updateViewer();
			return old;
		}
	}

	public String getFontName(int i_attr)
	{
		if(i_attr < 7 || i_attr >= 8)
			return super.getFontName(i_attr);
		else
			return fontNames[i_attr - 7];
	}

	public int setFontSize(int i_attr, int i_value)
	{
		if(i_attr < 7 || i_attr >= 8)
		{
			return super.setFontSize(i_attr, i_value);
		} else
		{
			int old = fontSizes[i_attr - 7];
			fontSizes[i_attr - 7] = i_value;
			if(old != i_value) updateViewer();
			return old;
		}
	}

	public int getFontSize(int i_attr)
	{
		if(i_attr < 7 || i_attr >= 8)
			return super.getFontSize(i_attr);
		else
			return fontSizes[i_attr - 7];
	}

	public int setFontStyle(int i_attr, int i_value)
	{
		if(i_attr < 7 || i_attr >= 8)
		{
			return super.setFontStyle(i_attr, i_value);
		} else
		{
			int old = fontStyles[i_attr - 7];
			fontStyles[i_attr - 7] = i_value;
			if(old != i_value) updateViewer();
			return old;
		}
	}

	public int getFontStyle(int i_attr)
	{
		if(i_attr < 7 || i_attr >= 8)
			return super.getFontStyle(i_attr);
		else
			return fontStyles[i_attr - 7];
	}

	int getImageBoxCount()
	{
		return 11;
	}

	public ImageBox getImageBox(int i_attr)
	{
		// Only image box 10 is stored here, as imageBoxes[0].
		if(i_attr < 10 || i_attr >= 11)
			return super.getImageBox(i_attr);
		else
			return imageBoxes[i_attr - 10];
	}

	private final int getVariableCount()
	{
		return selectedVariableCount;
	}

	boolean refreshVariables()
	{
		// Without a data set the short-circuit skips the parent refresh and changes starts false.
		boolean changes = dataSet != null && super.refreshVariables();
		// These are read after the parent refresh, so they reflect the refreshed selection.
		int old_i = observationCount;
		int old_s = getVariableCount();
		int s1 = countVariables();
		int s2 = countObservations();
		// The selections are refreshed first. Without data, variables or observations, the per-cell
		// state is then dropped. Otherwise rowGroups is always rebuilt, so that branch always
		// reports a change.
		if(dataSet == null || old_s == 0 || old_i == 0)
		{	
			rowGroups = null;
			explodeFlags = null;
			explodeAmounts = null;				
		}
		else
		{
			rowGroups = null;	
			if(rowGroups == null)
			{
				rowGroups = new SmoothGroup[s2];
				changes = true;
			}

			// As in reset, each explode array is replaced only when its [variable][observation]
			// shape differs, and a replacement reports a change.
			if(explodeFlags == null || explodeFlags.length != s1 || explodeFlags[0].length != s2)
			{
				explodeFlags = new boolean[s1][s2];
				changes = true;
			}

			if(explodeAmounts == null || explodeAmounts.length != s1 || explodeAmounts[0].length != s2)
			{
				explodeAmounts = new double[s1][s2];
				changes = true;
			}
		}
		
		return changes;
	}

	public boolean[][] setExplodeVariables(int vi[])
	{
		boolean changes = false;
		boolean obase[][] = null;
		// The variable and observation counts are read under a read hold that is released right
		// after.
		setReadHold(true);
		int s1 = countVariables();
		int s2 = countObservations();
		setReadHold(false);
		// The returned value is null when no flags existed yet; otherwise it is the result of
		// cloneBooleanMatrix, taken before any change.
		if(explodeFlags == null)
			explodeFlags = new boolean[s1][s2];
		else
			obase = ArrayCopies.cloneBooleanMatrix(explodeFlags);
		// A null argument clears every flag.
		if(vi == null)
		{
			for(int id1 = 0; id1 < explodeFlags.length; id1++)
			{
				for(int id2 = 0; id2 < explodeFlags[id1].length; id2++)
					if(explodeFlags[id1][id2])
					{
						explodeFlags[id1][id2] = false;
					}

			}
			changes = true;

		} else
		{
			for(int id1 = 0; id1 < explodeFlags.length; id1++)
			{
				for(int id2 = 0; id2 < explodeFlags[id1].length; id2++)
					explodeFlags[id1][id2] = false;

			}

			// Each listed index names a variable row of explodeFlags, and every observation's
			// slice for that variable is exploded. Example: vi = {2} sets explodeFlags[2][j] for
			// each j and clears all others.
			for(int i = 0; i < vi.length; i++)
			{
				for(int j = 0; j < explodeFlags[i].length; j++)
				{
					explodeFlags[vi[i]][j] = true;
				}

			}
			changes = true;

		}
		// changes is true on both branches, so the viewer always refreshes.
		if(changes)
			updateViewer();
		return obase;
	}

	public boolean[][] setExplodeVariables(boolean vi[][])
	{
		boolean changes = false;
		boolean obase[][] = null;
		obase = explodeFlags;
		if(vi == null)
		{
			for(int id1 = 0; id1 < explodeFlags.length; id1++)
			{
				for(int id2 = 0; id2 < explodeFlags[id1].length; id2++)
					if(explodeFlags[id1][id2])
					{
						explodeFlags[id1][id2] = false;
					}

			}
			changes = true;

		} else
		{
			// The new matrix must match the current shape exactly, in row count and in every row
			// length, or IllegalArgumentException is thrown before anything changes.
			if(vi.length != explodeFlags.length)
				throw new IllegalArgumentException("PieChartViewer::SetExplodedVariables:: the length of incoming array must be the same as the number of columns and rows");
			for(int id1 = 0; id1 < explodeFlags.length; id1++)
				if(vi[id1].length != explodeFlags[id1].length)
					throw new IllegalArgumentException("PieChartViewer::setExplodedVariables:: the length of incoming array must be the same as the number of columns and rows");

			explodeFlags = ArrayCopies.cloneBooleanMatrix(vi);
			changes = true;
		}
		if(changes)
			updateViewer();
		return obase;
	}

	public boolean setExplodeVariable(int oi, int vi, boolean b)
	{
		// The first index is checked against the variable dimension and the second against the
		// length of row 0. The old flag is returned, and the viewer refreshes even if b equals it.
		if(explodeFlags == null || oi < 0 || oi >= explodeFlags.length || explodeFlags.length < 1 || vi < 0 || vi >= explodeFlags[0].length)
		{
			throw new IllegalArgumentException("PieChartViewer::setExplodedVariable:: 'oi' or 'vi' is out of range");
		} else
		{
			boolean origValue = explodeFlags[oi][vi];
			explodeFlags[oi][vi] = b;
			updateViewer();
			return origValue;
		}
	}

	public boolean getExplodeVariable(int oi, int vi, boolean b)
	{
		// Uses the same range rule as setExplodeVariable and only reads.
		if(explodeFlags == null || oi < 0 || oi >= explodeFlags.length || explodeFlags.length < 1 || vi < 0 || vi >= explodeFlags[0].length)
		{
			throw new IllegalArgumentException("PieChartViewer::setExplodedVariable:: 'oi' or 'vi' is out of range");
		} else
		{
			return explodeFlags[oi][vi];
		}
	}

	boolean layoutPoints(int x, int y)
	{
		int center[] = new int[2];
		int pieRadius[] = new int[2];
		// The parent layout runs first, even when there is no data set.
		super.layoutPoints(x, y);
		if(dataSet == null)
			return false;
		Rectangle pieBounds = getPlotBox();
		// Both radii are set to the smaller half-dimension, so the untilted pie is a circle that
		// fits. Example: a 400 by 300 box gives radii 150 and 150, centered in the box.
		pieRadius[0] = pieBounds.width / 2;
		center[0] = pieBounds.x + pieBounds.width / 2;
		pieRadius[1] = pieBounds.height / 2;
		center[1] = pieBounds.y + pieBounds.height / 2;
		if(pieRadius[0] < pieRadius[1])
			pieRadius[1] = pieRadius[0];
		else
			pieRadius[0] = pieRadius[1];
		computeSliceLayout(center, pieRadius);
		return true;
	}

	boolean computeSliceLayout(int center[], int pieRadius[])
	{
		// ZSF squashes vertical sizes and stays 1 unless 3D is on.
		double ZSF = 1.0D;
		if(rowGroups == null)
			return true;
		// With tilt 55, ZSF = cos 55 ≈ 0.574, so a radius of 100 is drawn about 57 tall.
		// heightOffset is the side-wall depth: the y radius times the relative-height percent.
		if(getOption(69))
		{
			heightOffset = (pieRadius[1] * getParameter(12)) / 100;
			ZSF = Math.cos((3.141592653589793D * (double)getParameter(10)) / 180D);
		}
		// Doughnut hole radii are the hole-size percent of the radius, with y also squashed by
		// ZSF. Example: radius 150, hole 50 and ZSF 1 give 75 by 75.
		if(getOption(70))
		{
			explodeRadii[0] = (pieRadius[0] * getParameter(13)) / 100;
			explodeRadii[1] = (int)((ZSF * getParameter(13) * pieRadius[1]) / 100D);
			this.center.screenX = center[0];
			this.center.screenY = center[1];
		}
		nonZeroRowCount = 0;
		boolean do_ex_center = getOption(70);
		boolean explode = getOption(72);
		int s1 = observationCount;
		int s2 = selectedVariableCount;
		int s3 = getVariableCount();
		// First pass: a row gets an active group only if the sum of its absolute non-NaN values is
		// positive. Groups are created anew on every layout, which drops the previous pieces.
		for(int obi = 0; obi < s1; obi++)
		{
			double row_total = 0.0D;
			for(int vi = 0; vi < s2; vi++)
			{
				double value = getValue(obi, vi);
				if(!Double.isNaN(value))
					row_total += Math.abs(value);
			}

			boolean nonZeroTotal = row_total > 0.0D;
			if(nonZeroTotal)
			{
				nonZeroRowCount++;
			}
			rowGroups[obi] = new SmoothGroup(nonZeroTotal);
		}

		// counter numbers only the active rows and picks the ring size or the grid cell.
		int counter = 0;
		for(int obi = 0; obi < s1; obi++)
		{
			if(!rowGroups[obi].active)
				continue;
			TwoDimPoint gloc = rowGroups[obi].getPoint();
			double r = 1.0D;
			// All rings share the center and shrink linearly, leaving room for the hole. Example:
			// hole 50 with 4 rings gives r = 1, 0.875, 0.75 and 0.625.
			if(do_ex_center)
			{
				r = 1.0D - (double)((100 - getParameter(13)) * counter) / (double)(nonZeroRowCount * 100);
				gloc.screenX = center[0];
				gloc.screenY = center[1];
			} else
			if(nonZeroRowCount == 1)
			{
				// A single pie takes the center and the full radius.
				r = 1.0D;
				gloc.screenX = center[0];
				gloc.screenY = center[1];
			} else
			{
				int gxcount;
				int gycount;
				// The grid is gxcount columns by gycount rows, with fixed shapes up to 6 pies and
				// a roughly square one above that. Example: 7 pies give gxcount (int)(2.65 + 0.5)
				// = 3 and gycount 7 / 3 = 2, raised to 3 because 6 cells are too few.
				switch(nonZeroRowCount)
				{
				default:	
					gxcount = (int)(Math.sqrt((double)nonZeroRowCount) + 0.5D);
					gycount = nonZeroRowCount / gxcount;
					if(gxcount * gycount < nonZeroRowCount)
						gycount++;
					break;

				case 6:
				case 5:
					gxcount = 3;
					gycount = 2;
					break;

				case 4:
				case 3:
					gxcount = 2;
					gycount = 2;
					break;

				case 2:
					gxcount = 2;
					gycount = 1;
					break;
				}
				// gx is the grid row of this pie and gy its column.
				int gx = counter / gxcount;
				int gy = counter % gxcount;
				// On the last grid row, fudge is the number of empty cells, which shifts each pie
				// right by half a cell per empty cell so a short row sits centered. Example: 5
				// pies in 3 by 2 put the last two at column positions 0.5 and 1.5 instead of 0 and
				// 1.
				int fudge = 0;
				if(gx == gycount - 1)
					fudge = gycount * gxcount - nonZeroRowCount;
				gloc.screenX = center[0] - pieRadius[0] + (pieRadius[0] * (2 * gy + 1 + fudge)) / gxcount;
				gloc.screenY = center[1] - pieRadius[1] + (pieRadius[1] * (2 * gx + 1)) / gycount;
				// r scales each pie to 80 percent of a cell along the longer grid side; 5 pies
				// give 0.8 / 3 ≈ 0.267.
				if(gycount > gxcount)
					r = 0.80000000000000004D / (double)gycount;
				else
					r = 0.80000000000000004D / (double)gxcount;
			}
			// The row total is summed again for this row and divides each slice's value into its
			// angle.
			double row_total = 0.0D;
			for(int vi = 0; vi < s2; vi++)
			{
				double value = getValue(obi, vi);
				if(!Double.isNaN(value))
					row_total += Math.abs(value);
			}

			boolean nonZeroTotal = row_total > 0.0D;
			double previous_angle = 0.0D;
			// Slices start at the rotation plus the start-angle parameter, then advance
			// counterclockwise past 360 without wrapping.
			double row_angle = (rotationAngle + getParameter(14)) % 360;
			// draw_order gets the quadrant pieces and pie_segments one whole-slice renderer per
			// variable; they become the group's items and links.
			Vector draw_order = new Vector();
			Vector pie_segments = new Vector();
			for(int vi = 0; vi < s3; vi++)
			{
				double vi_angle = row_angle;
				double value;
				if(vi < s2)
				{
					value = getValue(obi, vi);
					if(Double.isNaN(value))
						value = 0.0D;
				} else
				{
					value = 0.0D;
				}
				previous_angle += Math.abs(value);
				double angle;
				// When the running sum reaches the row total, the slice is sized to close the
				// circle exactly, absorbing rounding, and any later zero-valued slices get 0
				// degrees. Example: values 1, 2 and 1 from angle 0 give 90, 180, then 360 - 270 +
				// 0 = 90.
				if(previous_angle == row_total)
					angle = 360D - row_angle + (rotationAngle + getParameter(14)) % 360;
				else
					angle = (360D * Math.abs(value)) / row_total;
				row_angle += angle;
				// Radians of the slice's mid-angle; the explode offset of the slice and of all its
				// pieces points along it.
				double row_angle_radians = (3.141592653589793D * (vi_angle + angle / 2D)) / 180D;
				PieSliceRenderer rWedgeRenderer = new PieSliceRenderer(this);
				rWedgeRenderer.setIndex(vi);
				pie_segments.addElement(rWedgeRenderer);

				rWedgeRenderer.getOriginPoint().status = getStatus(obi, vi);
				// The whole-slice renderer gets the full start and extent; labels and lookups by
				// variable read it through getWedgeAt.
				computeSlicePoint(rWedgeRenderer, center, pieRadius, obi, vi, vi_angle, angle, row_angle_radians, s3, rotationAngle, do_ex_center, explode, r, ZSF, row_total, previous_angle, value);
				boolean draw_start_edge = false;
				// fqOffset is where the slice ends. quad_number is the quadrant holding the
				// slice's start, counted from the start-angle parameter alone without the
				// rotation.
				double fqOffset = vi_angle + angle;
				int quad_offset = getParameter(14);
				int quad_number = (int)Math.floor((vi_angle - quad_offset) / 90D);
				boolean onquad = false;
				row_angle_radians = (3.141592653589793D * (vi_angle + angle / 2D)) / 180D;
				PieSliceRenderer qWedgeRenderer;
				// split the slice at quadrant boundaries so the pieces can be drawn in depth order
				for(; vi_angle < fqOffset && !onquad; quad_number++)
				{
					double left_boundary = (90 * quad_number) + quad_offset;
					double right_boundary = (90 * (quad_number + 1)) + quad_offset;
					// Example with start parameter 0: a slice from 60 to 200 yields a 60 to 90
					// piece without an end edge, a 90 to 180 piece with neither edge, and a 180 to
					// 200 piece without a start edge, after which onquad stops the loop.
					if(vi_angle >= left_boundary && vi_angle < right_boundary)
					{
						qWedgeRenderer = new PieSliceRenderer(this);
						qWedgeRenderer.setIndex(vi);
						draw_order.addElement(qWedgeRenderer);

						qWedgeRenderer.getOriginPoint().status = getStatus(obi, vi);
						if(angle > 90D)
						{
							double q_angle = angle;
							double acceptable = 90D;
							if(draw_start_edge)
							{
								qWedgeRenderer.drawStartEdge = false;
								qWedgeRenderer.drawEndEdge = false;
							} else
							{
								acceptable = right_boundary - vi_angle;
								qWedgeRenderer.drawEndEdge = false;
							}
							computeSlicePoint(qWedgeRenderer, center, pieRadius, obi, vi, vi_angle, acceptable, row_angle_radians, s3, rotationAngle, do_ex_center, explode, r, ZSF, row_total, previous_angle, value);
							// The piece's depth key is the group's center y less the y radius
							// times the sine of the piece's own mid-angle, roughly the screen y of
							// its mid-arc.
							qWedgeRenderer.explodeOffset = rowGroups[obi].getPoint().screenY - qWedgeRenderer.getOriginPoint().screenY * Math.sin((3.141592653589793D * (vi_angle % 360D + acceptable / 2D)) / 180D);
							vi_angle = right_boundary;
							angle -= acceptable;
							draw_start_edge = true;
						} else
						{
							double contained = angle;
							if(draw_start_edge)
								qWedgeRenderer.drawStartEdge = false;
							if(vi_angle + angle > right_boundary)
							{
								contained = right_boundary - vi_angle;
								qWedgeRenderer.drawEndEdge = false;
							}
							computeSlicePoint(qWedgeRenderer, center, pieRadius, obi, vi, vi_angle, contained, row_angle_radians, s3, rotationAngle, do_ex_center, explode, r, ZSF, row_total, previous_angle, value);
							// Here the y of the explode offset is added to the key as well.
							qWedgeRenderer.explodeOffset = rowGroups[obi].getPoint().screenY + qWedgeRenderer.getEdgePoint().screenY - qWedgeRenderer.getOriginPoint().screenY * Math.sin((3.141592653589793D * (vi_angle % 360D + contained / 2D)) / 180D);
							if(vi_angle + angle < right_boundary)
							{
								onquad = true;
							} else
							{
								vi_angle = right_boundary;
								angle -= contained;
								draw_start_edge = true;
							}
						}
					}
				}

			}

			// Pieces are painted in ascending depth key, so pieces higher on screen are drawn
			// first and lower ones over them.
			draw_order = sortByDepth(draw_order);
			rowGroups[obi].setItems(draw_order);
			rowGroups[obi].setLinks(pie_segments);
			counter++;
		}

		return true;
	}

	void computeSlicePoint(PieSliceRenderer wedge, int center[], int pieRadius[], int obi, int vi, double vi_angle, double angle, double row_angle_radians, int s3, 
			int rotationAngle, boolean do_ex_center, boolean explode, double r, double ZSF, double row_total,
			double previous_angle, double value)
	{
		// Writes the start and extent into the renderer's angle range array and sets two points.
		// The edge point is the explode offset from the pie center, and the origin point holds the
		// x and y radii.
		double angle_range[] = wedge.getAngleRange();
		TwoDimPoint o_loc = wedge.getEdgePoint();
		angle_range[0] = vi_angle;
		angle_range[1] = angle;
		// Rings in doughnut mode never move out.
		if(do_ex_center)
		{
			o_loc.screenX = 0;
			o_loc.screenY = 0;
		} else
		{
			// With option 78, the cell's explode flag follows its labeled status, overwriting any
			// flag set through setExplodeVariables.
			if(getOption(78))
			{
				if(getStatus(obi, vi).labeled)
					explodeFlags[variableIndices[vi]][observationIndices[obi]] = true;
				else
					explodeFlags[variableIndices[vi]][observationIndices[obi]] = false;
			}
			boolean ext = explodeFlags[variableIndices[vi]][observationIndices[obi]];
			// Sliding explode moves the slice along its mid-angle by explodeAmounts times the
			// scaled radius; otherwise a flagged slice moves by the explode-size percent. Screen y
			// is negated. Example: radius 100, r 1, ZSF 1, explode size 25 and mid-angle 90 give
			// an offset of (0, -25), straight up.
			if(explode)
			{
				double explodeOffset = explodeAmounts[variableIndices[vi]][observationIndices[obi]];
				int offset_x = (int)(((double)(pieRadius[0] * r) * Math.cos(row_angle_radians) * explodeOffset));
				int offset_y = -(int)(((double)pieRadius[1] * ZSF * r * Math.sin(row_angle_radians) * explodeOffset));
				o_loc.screenX = offset_x;
				o_loc.screenY = offset_y;
			} else
			if(ext)
			{
				int offset_x = (int)((double)(pieRadius[0] * r) * Math.cos(row_angle_radians) * (double)getParameter(11) / 100D);
				int offset_y = -(int)((double)pieRadius[1] * ZSF * r * Math.sin(row_angle_radians) * (double)getParameter(11) / 100D);
				o_loc.screenX = offset_x;
				o_loc.screenY = offset_y;
			} else
			{
				o_loc.screenX = 0;
				o_loc.screenY = 0;
			}
		}
		TwoDimPoint e_loc = wedge.getOriginPoint();
		e_loc.valid = true;
		double r1 = r;
		// The radii are scaled by the pie's size factor r, with y also squashed by ZSF.
		e_loc.screenX = (int)((double)pieRadius[0] * r1);
		e_loc.screenY = (int)((((double)pieRadius[1] * r1) * ZSF));
	}
	
	// merge sort of the slice pieces by their depth key
	Vector sortByDepth(Vector list)
	{
		// Lists of size 0 or 1 are returned as they are. Others are dealt alternately into two
		// halves, each is sorted recursively, and the halves are merged into a new Vector.
		if(list.size() == 0 || list.size() == 1)
			return list;
		Vector up_list = new Vector();
		Vector down_list = new Vector();
		boolean flipflop = true;
		for(Enumeration e = list.elements(); e.hasMoreElements();)
		{
			if(flipflop)
				up_list.addElement(e.nextElement());
			else
				down_list.addElement(e.nextElement());
			flipflop = !flipflop;
		}

		up_list = sortByDepth(up_list);
		down_list = sortByDepth(down_list);
		Vector total_list = new Vector();
		int up_ptr = 0;
		
		int down_ptr;
		for(down_ptr = 0; up_ptr < up_list.size() || down_ptr < down_list.size();)
			if(up_ptr == up_list.size())
			{
				total_list.addElement(down_list.elementAt(down_ptr));
				down_ptr++;
			} else
			if(down_ptr == down_list.size())
			{
				total_list.addElement(up_list.elementAt(up_ptr));
				up_ptr++;
			} else
			{
				PieSliceRenderer u_wedge = (PieSliceRenderer)up_list.elementAt(up_ptr);
				PieSliceRenderer d_wedge = (PieSliceRenderer)down_list.elementAt(down_ptr);
				// On equal keys the up_list piece goes first. After the first branch advances
				// up_ptr, the second test still compares the same two pieces and fails, so each
				// pass adds exactly one piece.
				if(u_wedge.explodeOffset <= d_wedge.explodeOffset)
				{
					total_list.addElement(u_wedge);
					up_ptr++;
				}
				if(u_wedge.explodeOffset > d_wedge.explodeOffset)
				{
					total_list.addElement(d_wedge);
					down_ptr++;
				}
			}

		return total_list;
	}

	boolean paintViewer(MetaGraphicsIF g, int i, int depth)
	{
		// The layers are painted in order, each over the previous: backdrop, slices, observation
		// labels, variable labels, point labels.
		super.paintViewer(g, i, depth);
		// The legend is drawn after the parent backdrop and before the slices. Options 36, 31, 76
		// and 33 each gate one layer, and drawVariableLabelsIfEnabled is called without a test
		// here.
		if(getOption(36))
			drawLegend(g, i, depth);
		if(getOption(31))
			paintSlices(g, i, depth);
		if(getOption(76))
			paintObservationLabels(g, i, depth);
		if(getOption(33))
			paintValueLabels(g, i, depth);
		drawVariableLabelsIfEnabled(g, i, depth);
		return true;
	}

	boolean paintSlices(MetaGraphicsIF g, int i, int depth)
	{
		Vector chartObjs = new Vector();
		SelectArea area = null;
		ChartObject obj = null;
		boolean do_ex_center = getOption(70);
		if(hitPolygon == null)
		{
			hitPolygon = new Polygon();
			hitPolygon.xpoints = new int[10];
			hitPolygon.ypoints = new int[10];
		}
		int cx;
		int cy;
		// Without a layout there is nothing to hit, so the hit list is emptied.
		if(rowGroups == null)
		{
			chartObjects = new Vector();
			return true;
		}
		int s1 = observationCount;
		int s3 = getVariableCount();
		// 3D mode draws each piece twice: first the sides, with a darker fill, through
		// drawSliceParts, then the top with the normal fill.
		if(getOption(69))
		{
			for(int obi = 0; obi < s1; obi++)
			{
				if(!rowGroups[obi].active)
					continue;
				cx = rowGroups[obi].getPoint().screenX;
				cy = rowGroups[obi].getPoint().screenY;
				int sliceIndex = -1;
				boolean anyExploded = false;
				// Scans until any slice of this row is exploded, by amount under sliding explode
				// or by flag otherwise. The two fields end with the last active row's result, or
				// true when option 77 is on.
				for(int vi = 0; vi < selectedVariableCount && !anyExploded; vi++)
					if(getOption(72))
						anyExploded |= explodeAmounts[variableIndices[vi]][observationIndices[obi]] != 0.0D;
					else
						anyExploded |= explodeFlags[variableIndices[vi]][observationIndices[obi]];

				hasExploded = anyExploded;
				hasPreviewExploded = anyExploded;
				if(getOption(77))
				{
					hasExploded = true;
					hasPreviewExploded = true;
				}
				for(Enumeration e = rowGroups[obi].getItems().elements(); e.hasMoreElements();)
				{
					PieSliceRenderer wedge = (PieSliceRenderer)e.nextElement();
					// vos is 7, or 5 for every row after position 0 in doughnut mode, and is
					// passed to drawSliceParts.
					int vos = 7;
					if(obi > 0 && getOption(70))
						vos = 5;
					TwoDimPoint origin = wedge.getOriginPoint();
					double angle_range[] = wedge.getAngleRange();
					TwoDimPoint r_origin = wedge.getEdgePoint();
					// Pieces without a valid origin, or with zero or negative extent, are neither
					// drawn nor hit-tested.
					if(!origin.valid || !(angle_range[1] > 0.0D))
						continue;
					int vi = wedge.getIndex();
					VariableAttributes vi_attr = getVariableAttributes(getVarIndex(vi));
					Color fillColor = vi_attr.getColor(4).darker();
					Style borderItem = vi_attr.getStyle(1);
					Style drawItem = vi_attr.getStyle(0);
					Color sliceColor = fillColor;
					// Unselected slices are darkened one step more.
					if(!origin.status.selected)
						sliceColor = sliceColor.darker();
					wedge.drawSliceParts(g, cx + r_origin.screenX, cy + r_origin.screenY, origin.screenX, origin.screenY, angle_range[0], angle_range[1], sliceColor, getColor(18), !do_ex_center, heightOffset, vos, borderItem, drawItem);
					fillColor = vi_attr.getColor(4);
					sliceColor = fillColor;
					if(!origin.status.selected)
						sliceColor = sliceColor.darker();
					TwoDimPoint c_loc = rowGroups[obi].getPoint();
					wedge.drawSlice(g, c_loc.screenX + r_origin.screenX, c_loc.screenY + r_origin.screenY, origin.screenX, origin.screenY, angle_range[0], angle_range[1], sliceColor, getColor(18), borderItem, drawItem);
					// The select area is computed with the same geometry as the drawn top. Its
					// ChartObject carries the data indices ordered by dimension, the layout
					// applyPointEdit reads.
					area = wedge.computeSelectArea(g, c_loc.screenX + r_origin.screenX, c_loc.screenY + r_origin.screenY, origin.screenX, origin.screenY, angle_range[0], angle_range[1], sliceColor, getColor(18), borderItem, drawItem);
					if(area != null)
					{
						int v_o_indices[] = new int[2];
						v_o_indices[variableDimension] = getVarIndex(wedge.getIndex());
						v_o_indices[1 - variableDimension] = getObsIndex(obi);
						chartObjs.addElement(new ChartObject(area, v_o_indices));
					}
				}

			}

		} else
		{
			for(int obi = 0; obi < s1; obi++)
			{
				if(!rowGroups[obi].active)
					continue;
				int vi = 0;
				for(Enumeration e = rowGroups[obi].getItems().elements(); e.hasMoreElements();)
				{
					PieSliceRenderer wedge = (PieSliceRenderer)e.nextElement();
					TwoDimPoint origin = wedge.getOriginPoint();
					double angle_range[] = wedge.getAngleRange();
					TwoDimPoint r_origin = wedge.getEdgePoint();
					vi = -1;
					if(!origin.valid || !(angle_range[1] > 0.0D))
						continue;
					vi = wedge.getIndex();
					VariableAttributes vi_attr = getVariableAttributes(getVarIndex(vi));
					Color fillColor = null;
					fillColor = vi_attr.getColor(4);
					Style borderItem = vi_attr.getStyle(1);
					Style drawItem = vi_attr.getStyle(0);
					Color sliceColor = fillColor;
					if(!origin.status.selected)
						sliceColor = sliceColor.darker();
					TwoDimPoint c_loc = rowGroups[obi].getPoint();
					wedge.drawSlice(g, c_loc.screenX + r_origin.screenX, c_loc.screenY + r_origin.screenY, origin.screenX, origin.screenY, angle_range[0], angle_range[1], sliceColor, getColor(18), borderItem, drawItem);
					area = wedge.computeSelectArea(g, c_loc.screenX + r_origin.screenX, c_loc.screenY + r_origin.screenY, origin.screenX, origin.screenY, angle_range[0], angle_range[1], sliceColor, getColor(18), borderItem, drawItem);
					if(area != null)
					{
						int v_o_indices[] = new int[2];
						v_o_indices[variableDimension] = getVarIndex(wedge.getIndex());
						v_o_indices[1 - variableDimension] = getObsIndex(obi);
						chartObjs.addElement(new ChartObject(area, v_o_indices));
					}
				}

			}

		}
		// The hole is filled after the slices, covering their inner parts. It uses image box 5's
		// color when that box's option 0 is on and box 4's color otherwise, and is then outlined.
		if(do_ex_center)
		{
			if(getImageBox(5).getOption(0))
				g.setColor(getImageBox(5).getColor(0));
			else
				g.setColor(getImageBox(4).getColor(0));
			g.fillOval(center.screenX - explodeRadii[0], center.screenY - explodeRadii[1], 2 * explodeRadii[0], 2 * explodeRadii[1]);
			g.setColor(Status.itsDefaultColor);
			g.drawOval(center.screenX - explodeRadii[0], center.screenY - explodeRadii[1], 2 * explodeRadii[0], 2 * explodeRadii[1]);
		}
		// chartObjects is set to the collected objects in reverse, last painted first.
		Vector new_chartObjs = new Vector(chartObjs.size());
		for(int i1 = chartObjs.size() - 1; i1 >= 0; i1--)
			new_chartObjs.addElement(chartObjs.elementAt(i1));

		chartObjects = new_chartObjs;
		return true;
	}

	boolean drawVariableLabels(MetaGraphicsIF g, int i, int depth)
	{
		if(rowGroups == null)
			return false;
		double row_total = 0.0D;
		// r places labels at 60 percent of the radius, or at 115 percent, outside the pie, with
		// option 74.
		double r = 0.59999999999999997D;
		if(getOption(74))
			r = 1.1499999999999999D;
		int s1 = observationCount;
		int s3 = getVariableCount();
		int counter = 0;
		for(int obi = 0; obi < s1; obi++)
		{
			// The row total is needed only for percent labels; otherwise it stays 0 and is not
			// used.
			if(getOption(73))
			{
				row_total = 0.0D;
				for(int vi = 0; vi < s3; vi++)
				{
					double value = getValue(obi, vi);
					if(!Double.isNaN(value))
						row_total += Math.abs(value);
				}

			}
			if(rowGroups[obi] == null || !rowGroups[obi].active)
				continue;
			Vector drawOrder = rowGroups[obi].getLinks();
			// The links hold one renderer per variable in variable order. Each one's index is
			// passed as paintLabelAt's fifth argument, while obi goes in the fourth.
			for(Enumeration e = drawOrder.elements(); e.hasMoreElements();)
			{
				PieSliceRenderer wedge = (PieSliceRenderer)e.nextElement();
				paintLabelAt(g, i, depth, obi, wedge.getIndex(), row_total, r, s1);
			}

			if(rowGroups != null && rowGroups[obi].active)
				counter++;
		}

		return true;
	}

	void drawLabelAt(MetaGraphicsIF g, int i, int depth, Object hitObject)
	{
		// The hit object holds data indices by dimension. They are mapped to the row and column
		// positions paintLabelAt takes, row first.
		int hitVI[] = (int[])hitObject;
		int vi = getColIndex(hitVI[variableDimension]);
		int obi = getRowIndex(hitVI[1 - variableDimension]);
		double row_total = 0.0D;
		double r = 0.59999999999999997D;
		int s3 = getVariableCount();
		if(getOption(73))
		{
			row_total = 0.0D;
			for(int vj = 0; vj < s3; vj++)
			{
				double value = getValue(obi, vj);
				if(!Double.isNaN(value))
					row_total += Math.abs(value);
			}

		}
		if(getOption(74))
			r = 1.1499999999999999D;
		paintLabelAt(g, i, depth, obi, vi, row_total, r, observationCount);
	}

	private void paintLabelAt(MetaGraphicsIF g, int i, int depth, int vi, int obi, double row_total, double r, int s3)
	{
		// Here the parameter vi carries the row position and obi the variable position, as both
		// callers pass them.
		PieSliceRenderer wedge = getWedgeAt(vi, obi);
		TwoDimPoint origin = wedge.getOriginPoint();
		double angle_range[] = wedge.getAngleRange();
		TwoDimPoint r_origin = wedge.getEdgePoint();
		TwoDimPoint c_loc = rowGroups[vi].getPoint();
		if(rowGroups[vi].active && origin.status.labeled)
		{
			// The slice's mid-angle, wrapped into 0..360.
			double angle = (angle_range[0] + angle_range[1] / 2D) % 360D;
			double row_angle_radians = (3.141592653589793D * angle) / 180D;
			int sx = 0;
			int sy = 0;
			// In doughnut mode the label sits halfway across the ring, at the average of this
			// ring's radius and the next inner ring's, or the hole radius for the innermost ring.
			// Example: a ring radius of 100 and a next ring of 80 put it 90 out along the
			// mid-angle.
			if(getOption(70))
			{
				int nextoffset_x;
				if(nextRing(vi) == s3)
					nextoffset_x = explodeRadii[0];
				else
					nextoffset_x = getWedgeAt(nextRing(vi), obi).getOriginPoint().screenX;
				int nextoffset_y;
				if(nextRing(vi) == s3)
					nextoffset_y = explodeRadii[1];
				else
					nextoffset_y = getWedgeAt(nextRing(vi), obi).getOriginPoint().screenY;
				int h_offset = origin.screenX;
				int s_offset = origin.screenY;
				double t_offset_x = nextoffset_x + h_offset;
				double t_offset_y = nextoffset_y + s_offset;
				sx = (int)(c_loc.screenX + r_origin.screenX + t_offset_x * Math.cos(row_angle_radians) / 2D);
				sy = (int)(c_loc.screenY + r_origin.screenY - t_offset_y * Math.sin(row_angle_radians) / 2D);
			} else
			{
				// Otherwise the label sits at r times the radii from the exploded center.
				sx = (int)((double)c_loc.screenX + (double)r_origin.screenX + r * origin.screenX * Math.cos(row_angle_radians));
				sy = (int)((double)c_loc.screenY + (double)r_origin.screenY - r * origin.screenY * Math.sin(row_angle_radians));
			}
			double value = getValue(vi, obi);
			String label = null;
			// NaN values, and a zero row total in percent mode, print as ?. Example: a value of 25
			// in a row totalling 200 is formatted as 12.5 followed by %.
			if(Double.isNaN(value))
				label = "?";
			else
			if(getOption(73))
			{
				if(row_total != 0.0D)
					label = (new StringBuffer()).append(formatPointLabel(100D * value / row_total)).append("%").toString();
				else
					label = "?";
			} else
			{
				label = formatPointLabel(value);
			}
			// way starts at 12, or at 4 when value labels are also drawn and both label sets are
			// on the same side, inside or outside.
			int way = 12;
			if(getOption(33) && !(getOption(74) ^ getOption(75)))
				way = 4;
			// Outside labels add 2 when the mid-angle points right (below 80 or above 280), 1 when
			// it points left (100 to 260) and 3 within 10 degrees of straight up or down. Labels
			// in the lower part, 200 to 340, move down by heightOffset.
			if(!getOption(70) && getOption(74))
			{
				if(angle < 80D || angle > 280D)
					way |= 2;
				else
				if(angle > 100D && angle < 260D)
					way |= 1;
				else
					way |= 3;
				if(angle > 200D && angle < 340D)
					sy += heightOffset;
			} else
			{
				way |= 3;
			}
			drawLabel(g, sx, sy, 0, 0, way, 14, label, 3, getImageBox(6), getImageBox(6).getOption(0), getColor(7), i, depth, 0, -1);
		}
	}

	boolean paintValueLabels(MetaGraphicsIF g, int i, int depth)
	{
		// Draws each slice's variable name. vi runs over rows and obi over selected variables, and
		// the radius factor follows option 75 instead of 74.
		double r = 0.59999999999999997D;
		if(getOption(75))
			r = 1.1499999999999999D;
		int counter = 0;
		for(int vi = 0; vi < observationCount; vi++)
		{
			for(int obi = 0; obi < selectedVariableCount; obi++)
			{
				if(!rowGroups[vi].active)
					continue;
				PieSliceRenderer wedge = getWedgeAt(vi, obi);
				double angle_range[] = wedge.getAngleRange();
				TwoDimPoint r_origin = wedge.getEdgePoint();
				TwoDimPoint c_loc = rowGroups[vi].getPoint();
				double angle = (angle_range[0] + angle_range[1] / 2D) % 360D;
				double row_angle_radians = (3.141592653589793D * angle) / 180D;
				TwoDimPoint origin = getWedgeAt(vi, obi).getOriginPoint();
				int h_offset = origin.screenX;
				int s_offset = origin.screenY;
				int sx = 0;
				int sy = 0;
				if(getOption(70))
				{
					int nextoffset_x;
					if(nextRing(vi) == observationCount)
						nextoffset_x = explodeRadii[0];
					else
						nextoffset_x = getWedgeAt(nextRing(vi), obi).getOriginPoint().screenX;
					int nextoffset_y;
					if(nextRing(vi) == observationCount)
						nextoffset_y = explodeRadii[1];
					else
						nextoffset_y = getWedgeAt(nextRing(vi), obi).getOriginPoint().screenY;
					h_offset = origin.screenX;
					s_offset = origin.screenY;
					double t_offset_x = nextoffset_x + h_offset;
					double t_offset_y = nextoffset_y + s_offset;
					sx = (int)(c_loc.screenX + r_origin.screenX + t_offset_x * Math.cos(row_angle_radians) / 2D);
					sy = (int)(c_loc.screenY + r_origin.screenY - t_offset_y * Math.sin(row_angle_radians) / 2D);
				} else
				{
					sx = (int)((double)c_loc.screenX + (double)r_origin.screenX + r * h_offset * Math.cos(row_angle_radians));
					sy = (int)((double)c_loc.screenY + (double)r_origin.screenY - r * s_offset * Math.sin(row_angle_radians));
				}
				// Names come from the data set, or are var followed by the variable's data index.
				Object v = getDataLabel(variableDimension, variableIndices[obi]);
				String label;
				if(v == null)
					label = (new StringBuffer()).append("var ").append(variableIndices[obi]).toString();
				else
					label = v.toString();
				int way = 12;
				// way becomes 8 for a labeled slice where paintLabelAt would use 4, so the two
				// labels of one slice get different values.
				if(origin.status.labeled && getOption(33) && !(getOption(74) ^ getOption(75)))
					way = 8;
				if(!getOption(70) && getOption(75))
				{
					if(angle < 80D || angle > 280D)
						way |= 2;
					else
					if(angle > 100D && angle < 260D)
						way |= 1;
					else
						way |= 3;
					if(angle > 200D && angle < 340D)
						sy += heightOffset;
				} else
				{
					way |= 3;
				}
				drawLabel(g, sx, sy, 0, 0, way, 14, label, 4, getImageBox(7), getImageBox(7).getOption(0), getColor(8), i, depth, 0, -1);
			}

			if(rowGroups != null && rowGroups[vi].active && getWedgeAt(vi, 0).getOriginPoint().valid)
				counter++;
		}

		return true;
	}

	boolean paintObservationLabels(MetaGraphicsIF g, int i, int depth)
	{
		if(rowGroups == null)
			return false;
		// Doughnut mode draws a leader for each ring out to a label stacked above or below the
		// plot; otherwise each pie's label sits under it.
		if(getOption(70))
		{
			int ydelta = getFontHeight(7);
			int xdelta = getFontHeight(7);
			int act_counter = 0;
			// Counts the rings that will get a label, to center the stacks.
			for(int vi = 0; vi < observationCount; vi++)
				if(rowGroups[vi].active && getWedgeAt(vi, 0).getOriginPoint().valid)
					act_counter++;

			int half = (act_counter - 1) / 4;
			Rectangle pieBounds = getPlotBox();
			int obii = 0;
			for(int vi = 0; vi < observationCount; vi++)
			{
				if(!rowGroups[vi].active || !getWedgeAt(vi, 0).getOriginPoint().valid)
					continue;
				g.setColor(getColor(17));
				TwoDimPoint centerLoc = rowGroups[vi].getPoint();
				int r_y = centerLoc.screenY;
				TwoDimPoint originPoint = getWedgeAt(vi, 0).getOriginPoint();
				// elbowx starts at the shared center. Each slot moves it halfway across the ring,
				// between this ring's radius and the next inner ring's or the hole's, and the
				// label end lies 10 pixels beyond.
				int elbowx = centerLoc.screenX;
				int y_coord = 0;
				int end_x = 0;
				// Rings cycle through four slots: 0 top right, 1 top left, 2 bottom left, 3 bottom
				// right. Each higher level, obii / 4, moves one font height toward the box edge,
				// measured against half. Example: 8 rings give half 1, so the first top-right
				// label sits two font heights below the top and the fifth sits one.
				switch(obii % 4)
				{
				case 0:
					y_coord = pieBounds.y + ydelta - ydelta * (obii / 4 - half);
					if(nextRing(vi) == observationCount)
					{
						elbowx += (explodeRadii[0] + originPoint.screenX) / 2;
						end_x = elbowx + 10;
					} else
					{
						TwoDimPoint nextOrigin = getWedgeAt(nextRing(vi), 0).getOriginPoint();
						elbowx += (nextOrigin.screenX + originPoint.screenX) / 2;
						end_x = elbowx + 10;
					}
					break;

				case 3:
					y_coord = (pieBounds.y + pieBounds.height) - xdelta + ydelta * (obii / 4 - half);
					if(nextRing(vi) == observationCount)
					{
						elbowx += (explodeRadii[0] + originPoint.screenX) / 2;
						end_x = elbowx + 10;
					} else
					{
						TwoDimPoint nextOrigin = getWedgeAt(nextRing(vi), 0).getOriginPoint();
						elbowx += (nextOrigin.screenX + originPoint.screenX) / 2;
						end_x = elbowx + 10;
					}
					break;

				case 1:
					y_coord = pieBounds.y + ydelta - ydelta * (obii / 4 - half);
					if(nextRing(vi) == observationCount)
					{
						elbowx -= (explodeRadii[0] + originPoint.screenX) / 2;
						end_x = elbowx - 10;
					} else
					{
						TwoDimPoint nextOrigin = getWedgeAt(nextRing(vi), 0).getOriginPoint();
						elbowx -= (nextOrigin.screenX + originPoint.screenX) / 2;
						end_x = elbowx - 10;
					}
					break;

				case 2:
					y_coord = (pieBounds.y + pieBounds.height) - xdelta + ydelta * (obii / 4 - half);
					if(nextRing(vi) == observationCount)
					{
						elbowx -= (explodeRadii[0] + originPoint.screenX) / 2;
						end_x = elbowx - 10;
					} else
					{
						TwoDimPoint nextOrigin = getWedgeAt(nextRing(vi), 0).getOriginPoint();
						elbowx -= (nextOrigin.screenX + originPoint.screenX) / 2;
						end_x = elbowx - 10;
					}
					break;
				}
				// A vertical leader from the center line to the label row, then a 10-pixel
				// horizontal stub.
				g.drawLine(elbowx, r_y, elbowx, y_coord);
				g.drawLine(elbowx, y_coord, end_x, y_coord);
				g.setColor(getColor(16));
				int hL = observationIndices[vi];
				Object v = getDataLabel(variableDimension == 0 ? 1 : 0, hL);
				String label;
				if(v == null)
					label = (new StringBuffer()).append("Obs ").append(hL).toString();
				else
					label = v.toString();
				int way = 12;
				// Right-side slots add 2 and left-side slots add 1, the same side rule as the
				// slice labels.
				switch(obii % 4)
				{
				case 0:
				case 3:
					way |= 2;
					break;

				case 1:
				case 2:
					way |= 1;
					break;
				}
				drawLabel(g, end_x, y_coord, 0, 0, way, 14, label, 7, getImageBox(10), getImageBox(10).getOption(0), getColor(16), i, depth, 0, -1);
				obii++;
			}

		} else
		{
			g.setColor(getColor(16));
			for(int vi = 0; vi < observationCount; vi++)
			{
				if(!rowGroups[vi].active)
					continue;
				TwoDimPoint origin = getWedgeAt(vi, 0).getOriginPoint();
				TwoDimPoint centerLoc = rowGroups[vi].getPoint();
				if(origin.valid)
				{
					// Without doughnut mode the label is centered under the pie, at its center y
					// plus the y radius, plus heightOffset in 3D.
					int sx = centerLoc.screenX;
					int sy = centerLoc.screenY + origin.screenY;
					if(getOption(69))
						sy += heightOffset;
					int va = observationIndices[vi];
					Object v = getDataLabel(variableDimension == 0 ? 1 : 0, va);
					String label;
					if(v == null)
						label = (new StringBuffer()).append("Obs ").append(va).toString();
					else
						label = v.toString();
					drawLabel(g, sx, sy, 0, 0, 7, 14, label, 7, getImageBox(10), getImageBox(10).getOption(0), getColor(16), i, depth, 0, -1);
				}
			}

		}
		
		return true;
	}

	AnnotationPosition getAnnotationPosition(int loc[])
	{
		// loc[0] is a variable data index and loc[1] an observation data index. The result is null
		// when loc is shorter, there is no layout, or no active pie and valid slice match.
		if(loc.length < 2 || rowGroups == null)
			return null;
		// The radius factor ends as 0.9 in doughnut mode, 1.15 with outside point labels and 0.75
		// otherwise. The position lies r times the radii along the slice's mid-angle from the
		// exploded center.
		double r = 0.59999999999999997D;
		if(getOption(70))
			r = 0.90000000000000002D;
		else
		if(getOption(74))
			r = 1.1499999999999999D;
		else
			r = 0.75D;
		for(int obi = 0; obi < getNumObservations(); obi++)
		{
			if(getObsIndex(obi) != loc[1] || !rowGroups[obi].active)
				continue;
			for(int vi = 0; vi < getVariableCount(); vi++)
			{
				PieSliceRenderer wedge = getWedgeAt(obi, vi);
				TwoDimPoint origin = wedge.getOriginPoint();
				double angle_range[] = wedge.getAngleRange();
				TwoDimPoint r_origin = wedge.getEdgePoint();
				if((vi >= selectedVariableCount || variableIndices[vi] != loc[0]) && (vi != selectedVariableCount || loc[0] != -1) || !origin.valid)
					continue;
				double angle = (angle_range[0] + angle_range[1] / 2D) % 360D;
				double row_angle_radians = (3.141592653589793D * angle) / 180D;
				TwoDimPoint c_loc = rowGroups[obi].getPoint();
				int sx = (int)((double)c_loc.screenX + (double)r_origin.screenX + r * origin.screenX * Math.cos(row_angle_radians));
				int sy = (int)((double)c_loc.screenY + (double)r_origin.screenY - r * origin.screenY * Math.sin(row_angle_radians));
				return new AnnotationPosition(sx, sy, 0, 0, 15);
			}

		}

		return null;
	}

	Object findHitObject(int x, int y)
	{
		// In doughnut mode a point inside the hole hits nothing; the test uses a circle of the
		// hole's y radius less 2 pixels.
		if(getOption(70) && isWithinRadius(x, y, center.screenX, center.screenY, (double)explodeRadii[1] - 2D) != false)
			return null;
		else
			return super.findHitObject(x, y);
	}

	void collectSelectedPoints(SelectArea area, Vector areaList)
	{
		// area must be a Rectangle. The selection is ignored only when all four corners lie inside
		// the hole circle; if any corner is outside, it passes to the parent.
		Rectangle r = (Rectangle)area;
		if(getOption(70) && isWithinRadius(r.x, r.y, center.screenX, center.screenY, (double)explodeRadii[1] - 2D) && isWithinRadius(r.x + r.width, r.y, center.screenX, center.screenY, (double)explodeRadii[1] - 2D) && isWithinRadius(r.x + r.width, r.y + r.height, center.screenX, center.screenY, 
				(double)explodeRadii[1] - 2D) && isWithinRadius(r.x, r.y + r.height, center.screenX, center.screenY, (double)explodeRadii[1] - 2D))
			return; 
		else
			super.collectSelectedPoints(area, areaList);
	}

	boolean isWithinRadius(double x, double y, double refx, double refy, double radius)
	{
		// Euclidean distance, compared strictly: (3, 4) is 5 from the origin, so radius 5 gives
		// false.
		double total = Math.pow(Math.pow((double)x - (double)refx, 2D) + Math.pow((double)y - (double)refy, 2D), 0.5D);
		return(total < radius);
	}

	Vector getChartObjects()
	{
		return chartObjects;
	}
	
	boolean animate()
	{
		boolean needsUpdate = false;
		int s1 = observationCount;
		int s3 = getVariableCount();
		// Nothing moves while the viewer is not visible.
		if(isVisible())
		{
			if(getOption(71))
			{
				// Five degrees per call, wrapped below 360, so a full turn takes 72 calls.
				rotationAngle += 5;
				if(rotationAngle >= 360)
					rotationAngle -= 360;
				needsUpdate = true;
			}
			if(getOption(72))
				for(int obi = 0; obi < s1; obi++)
				{
					for(int vi = 0; vi < s3; vi++)
					{
						boolean ex = explodeFlags[variableIndices[vi]][observationIndices[obi]];
						// Sliding explode moves each amount by a tenth of the target per call, the
						// target being the explode-size percent as a fraction. Example: explode
						// size 25 steps by 0.025 toward 0.25, and back down to 0, clamped there,
						// when the flag clears.
						if(ex && explodeAmounts[variableIndices[vi]][observationIndices[obi]] < (double)getParameter(11) / 100D)
						{
							explodeAmounts[variableIndices[vi]][observationIndices[obi]] += (double)getParameter(11) / 1000D;
							needsUpdate = true;
						}
						if(!ex && explodeAmounts[variableIndices[vi]][observationIndices[obi]] > 0.0D)
						{
							explodeAmounts[variableIndices[vi]][observationIndices[obi]] -= (double)getParameter(11) / 1000D;
							if(explodeAmounts[variableIndices[vi]][observationIndices[obi]] < 0.0D)
								explodeAmounts[variableIndices[vi]][observationIndices[obi]] = 0.0D;
							needsUpdate = true;
						}
					}

				}

			if(needsUpdate)
				updateViewer();
		}
		// The non-short-circuit | makes the parent's animate run on every call.
		return super.animate() | needsUpdate; 
	}
	
	PieSliceRenderer getSliceAt(int obi, int vi)
	{
		// Indexes the depth-sorted pieces, so vi is a piece position, not a variable position;
		// getWedgeAt indexes the per-variable renderers.
		return (PieSliceRenderer)rowGroups[obi].getItems().elementAt(vi);
	}

	PieSliceRenderer getWedgeAt(int obi, int vi)
	{
		return (PieSliceRenderer)rowGroups[obi].getLinks().elementAt(vi);
	}

	/**
	 * The position of the next row after obi that has a pie, whose ring lies inside obi's in
	 * doughnut mode, or observationCount when there is none.
	 */
	int nextRing(int obi)
	{
		// Inactive rows are skipped. From the last row the result is observationCount, which
		// callers test to fall back to the hole radius.
		do
			obi++;
		while(obi < observationCount && !rowGroups[obi].active);
		return obi;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// The image box images are written after the default fields, box by box; readObject reads
		// them back in the same order.
		out.defaultWriteObject();
		for(int i = 0; i < imageBoxes.length; i++)
			imageBoxes[i].writeImages(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		for(int i = 0; i < imageBoxes.length; i++)
			imageBoxes[i].readImages(in, this);
	}

	String getViewerName()
	{
		return "PieChartViewer";
	}

	/**
	 * The plot area after the inset and 3D trims, set by buildPlot and returned by getPlotBox.
	 */
	private Rectangle pieBounds;
	/**
	 * Parameters 10 to 14 in order: tilt 55, explode size 25, relative height 15, hole size 50,
	 * start angle 0.
	 */
	private int pieSettings[] = {
		55, 25, 15, 50, 0
	};
	/**
	 * Options 69 to 78 in order, all off by default.
	 */
	private boolean pieFlags[] = {
		false, false, false, false, false, false, false, false, false, false
	};
	public static final int coiPieLabelColor = 16;
	public static final int coiDoughnutBarColor = 17;
	public static final int coiPieOutlineColor = 18;
	static final int colorCount = 19;
	/**
	 * Colors 16 to 18: label black, doughnut bar green, outline black.
	 */
	Color colors[] = {
		Color.black, Color.green, Color.black
	};
	public static final int fiPieLabelFont = 7;
	static final int stringCount = 8;
	/**
	 * Font slot 7 is the only pie font, so this array and the two after it hold one entry each.
	 */
	private String fontNames[] = {
		defaultFontNames[2]
	};
	private int fontStyles[] = {
		0
	};
	private int fontSizes[] = {
		12
	};
	int defaultColorIndex[] = {
		16
	};
	public static final int ibiPieLabelBox = 10;
	static final int imageBoxLimit = 11;
	/**
	 * Image box 10, the pie label box, with a gray default.
	 */
	ImageBox imageBoxes[] = {
		new ImageBox(this, new Color(150, 150, 150))
	};
	public static final int piThreeDimTilt = 10;
	public static final int piExplodeSize = 11;
	public static final int piRelativeHeight = 12;
	public static final int piHoleSize = 13;
	public static final int piAngle = 14;
	static final int pieAttributeCount = 15;
	public static final int oiThreeDim = 69;
	public static final int oiDoughnut = 70;
	public static final int oiRotate = 71;
	public static final int oiSlideExplode = 72;
	public static final int oiPercentLabels = 73;
	public static final int oiPointLabelsOutside = 74;
	public static final int oiVariableLabelsOutside = 75;
	public static final int oiDrawPieLabels = 76;
	public static final int oiDrawHiddenAreas = 77;
	public static final int oiExplodeLabeled = 78;
	static final int flagLimit = 79;
	/**
	 * Indexed [variable data index][observation data index]. The flags mark exploded slices, and
	 * the amounts hold the current sliding offset as a fraction of the pie radius.
	 */
	boolean explodeFlags[][] = null;
	double explodeAmounts[][] = null;
	/**
	 * One group per observation position, each rebuilt by computeSliceLayout; an inactive group
	 * has a zero row total and draws no pie.
	 */
	SmoothGroup rowGroups[];
	/**
	 * Doughnut hole radii, x then y.
	 */
	int explodeRadii[];
	static final int indexZero = 0;
	static final int indexOne = 1;
	static final int indexTwo = 2;
	/**
	 * The shared doughnut center, set during layout in doughnut mode and used for the hole and the
	 * hit tests.
	 */
	TwoDimPoint center = new TwoDimPoint();
	static final int altIndexZero = 0;
	static final int altIndexOne = 1;
	static final int altIndexTwo = 2;
	/**
	 * Side-wall depth in pixels, set by the 3D layout.
	 */
	int heightOffset;
	/**
	 * The number of rows with a positive total, from the latest layout.
	 */
	int nonZeroRowCount;
	static final double scaleFactor = 2.0D;
	/**
	 * In degrees, kept in 0..359 by animate.
	 */
	int rotationAngle;
	boolean hasExploded;
	boolean hasPreviewExploded;
	/**
	 * The hit list, rebuilt by each paintSlices call.
	 */
	private Vector chartObjects; 
	private Object pointEditTarget;
	private Polygon hitPolygon;
}
