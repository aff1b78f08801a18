/*
 * Renders a 3D line chart: each observation sits at a step along one horizontal axis, each
 * selected variable gets a slot along the other, and the value sets the height, with lines drawn
 * as flat ribbons, solid areas, stacked into one slot or with drop lines. refreshVariables sizes
 * the shared gridPoints and faceColors buffers. updateDragView computes the value bounds and the
 * view and, in full quality, calls buildSurfaceGrid to project every ribbon corner to screen
 * coordinates. drawMajorGrid, getChartObjects and getAnnotationPosition read those projected
 * points to paint polygons, build hit-test shapes and place labels, so each depends on an earlier
 * grid build. Three option flags, one spacing parameter and two line colors extend the inherited
 * index ranges.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

import java.awt.Color;
import java.awt.Polygon;
import java.io.Serializable;
import java.util.Vector;

public class ThreeDimLineChartViewer extends MultiThreeDimGraphViewer implements Serializable	{
  /**
   * Runs the default constructor first so the tick and axis settings are in place before the data
   * set is attached; hold keeps its inherited setting unless false is passed.
   */
  public ThreeDimLineChartViewer(DataSet dataModel, boolean hold){
    this();
    // Set the data model
    setDataSet(dataModel);
    // Disable hold if requested
    if (!hold){
      setHold(false);
    }
  }

  /**
   * Outer ticks go on axes 0 and 1 and inner ticks only on axis 1; axesSwapped is set, and
   * swapAxisIndex below maps axes 0 and 1 to each other.
   */
  public ThreeDimLineChartViewer(){
    outerTickFlags[0] = true;
    outerTickFlags[1] = true;
    innerTickFlags[0] = false;
    innerTickFlags[1] = true;
    innerTickFlags[2] = false;
    axesSwapped = true;
  }

  // Set attributes
  protected void initializeVariableAttributes(int index, VariableAttributes var){
    // Change the defaults on the variable attributes
    var.setOption(4, true);
    var.setOption(5, true);
    // Do the generic initialization
    super.initializeVariableAttributes(index, var);
  }

  // Set up the data that depend on the variable bindings
  boolean refreshVariables(){
    // The observation count is captured before the inherited refresh runs and is used for both
    // buffer sizes below.
    int numViews = getTotalObservations();
    boolean retVal = super.refreshVariables();

    // With no data, no selected variables or no observations, both buffers are dropped and the
    // sizes zeroed; buildSurfaceGrid, drawMajorGrid, getChartObjects and getAnnotationPosition all
    // test gridPoints for null and then do nothing.
    if (dataSet == null || selectedCount == 0 || numViews == 0){
      gridPoints = null;
      faceColors = null;
      gridSize[0] = 0;
      gridSize[1] = 0;
    }
    else{
      // Each observation needs a bottom and a top row, and each variable a left and a right edge
      // column; for example 5 observations and 3 variables give a 10 by 6 grid, while faceColors
      // keeps one entry per observation and variable, 5 by 3.
      gridSize[1] = 2 * selectedCount;
      gridSize[0] = 2 * numViews;

      // The grid is rebuilt only when its shape changes, and every cell gets a fresh
      // GraphPointData so later code can write fields without null checks; a rebuild forces the
      // result to true even if the inherited refresh returned false.
      if (gridPoints == null || gridPoints[0] == null || gridPoints.length != gridSize[0] || gridPoints[0].length != gridSize[1]){
        gridPoints = new GraphPointData[gridSize[0]][gridSize[1]];
        for (int i = 0; i < gridSize[0]; i += 1){
          for (int j = 0; j < gridSize[1]; j += 1){
            gridPoints[i][j] = new GraphPointData();
          }
        }
        retVal = true;
      }

      // Also reallocated only on a shape change; a new array holds nulls until buildSurfaceGrid
      // assigns colors.
      if (faceColors == null || faceColors[0] == null || faceColors.length != numViews || faceColors[0].length != selectedCount){
        faceColors = new Color[numViews][selectedCount];
        retVal = true;
      }
    }

    return retVal;
  }

  // Recompute the bounds and the projection of the chart
  boolean updateDragView(int xCursor, int yCursor){
    // Returns true only when a data set exists; without one, the inherited bounds and an axis
    // reset are used and false is returned.
    int numViews = getTotalObservations();
    boolean retVal = false, fullQuality;

    double minPoint[] = new double[3];
    double maxPoint[] = new double[3];
    double minBounds[] = new double[3];
    double maxBounds[] = new double[3];

    // Sampled once per call; when it is false buildSurfaceGrid is skipped, and gridPoints keeps
    // the screen positions from the last full-quality pass, which drawMajorGrid and
    // getChartObjects then reuse.
    fullQuality = shouldDrawFull();

    if (dataSet == null){
      // Set up the default bounds
      super.updateDragView(xCursor, yCursor);

      // Set up the axes
      resetAxes();
      updateBounds();
    }
    else{
      // Determine the boundaries on the z axis
      minBounds[2] = Double.MAX_VALUE;
      // Starts from an inverted range so any real value narrows it.
      maxBounds[2] = -Double.MAX_VALUE;

      // Determine stacked value at each point
      if (getOption(ThreeDimLineChartViewer.oiStacked)){
        // In stacked mode the height of a view is the sum of the absolute values of its selected
        // variables, skipping NaN; the z maximum is the largest such sum, e.g. views with values
        // (3, -2, 5) and (1, 1, 1) give sums 10 and 3, so the maximum is 10.
        for (int i = 0; i < numViews; i += 1){
          double tmpVal = 0.0;
          for (int j = 0; j < selectedCount; j += 1){
            double dataVal = getDataValue(varIndices[j], i);
            if (!Double.isNaN(dataVal)){
              tmpVal += Math.abs(dataVal);
            }
          }
          if (tmpVal > maxBounds[2]){
            maxBounds[2] = tmpVal;
          }
        }

        // Stacks grow upward from zero because absolute values are summed, so the floor is fixed
        // at 0.
        minBounds[2] = 0.0;
      }
      else{
        // Otherwise the z range is the union of the stored ranges of the selected variables,
        // looked up through varIndices.
        for (int j = 0; j < selectedCount; j += 1){
          if (variableRanges[varIndices[j]][0] < minBounds[2]){
            minBounds[2] = variableRanges[varIndices[j]][0];
          }

          if (variableRanges[varIndices[j]][1] > maxBounds[2]){
            maxBounds[2] = variableRanges[varIndices[j]][1];
          }
        }
      }

      // Use an empty range if no bounds were found
      if (minBounds[2] > maxBounds[2]){
        // Happens when nothing updated the bounds, e.g. with no selected variables, or with no
        // observations in stacked mode, where the maximum stays at -Double.MAX_VALUE above a floor
        // of 0.
        minBounds[2] = maxBounds[2] = 0;
      }

      // Set up the axes boundaries anyway
      minBounds[0] = minBounds[1] = 0;
      // A stacked chart puts every variable in one slot, so the slot axis spans 0 to 1; otherwise
      // it spans one unit per variable, e.g. 3 variables give 0 to 3.
      if (getOption(oiStacked)){
        maxBounds[1] = 1;
      }
      else{
        maxBounds[1] = selectedCount;
      }
      // Observations sit at whole numbers 0 through numViews - 1 on axis 0.
      maxBounds[0] = numViews - 1;
      includeOrigin(minBounds, maxBounds);

      // Clip the axes
      restrictAxis(minBounds, maxBounds);

      // Set up the rotation based on the target view matrix
      synchronized (targetView){
        // Copied while holding the targetView lock; the rest of this pass reads viewMatrix, not
        // targetView.
        viewMatrix = ArrayCopies.cloneDoubleMatrix(targetView);
      }

      // Recenter the view if it changed
      if (fitCubeToBounds(viewOrigin, viewScale, xCursor, yCursor)){
        projectPickCorners(viewOrigin, viewScale);
      }

      // Determine a good rotation point
      updateCubeVertices(viewOrigin, viewScale);

      // Determine window screen size
      computeAxisScale(minBounds, maxBounds, viewOrigin, viewScale, minPoint, maxPoint);

      // Determine face visibility so we can avoid computing borders on
      // hidden faces
      computeFaceVisibility();

      // If complicated objects are allowed
      if (fullQuality){
        // Build the grid of screen points
        buildSurfaceGrid(viewOrigin, viewScale, minBounds, maxBounds, minPoint, maxPoint);
      }

      // Update the axes boundaries
      projectCorners(minBounds, maxBounds, viewOrigin, viewScale, minPoint, maxPoint);

      // Fit the chart to the window
      buildTicks(minBounds, maxBounds, viewOrigin, viewScale, minPoint, maxPoint, xCursor, yCursor);

      // Store the axis ranges
      setAxisRanges(minBounds, maxBounds);
      retVal = true;
    }

    return retVal;
  }

  // Set up a convenient grid for eliminating hidden surfaces
  boolean buildSurfaceGrid(int origin[], int scale[], double minBounds[], double maxBounds[], double minPoint[], double maxPoint[]){
    // Row 2v holds the bottom and row 2v+1 the top of observation v, and columns 2s and 2s+1 hold
    // the two edges of the ribbon in slot s; each cell gets screen x in left, screen y in top and
    // projected depth in right. Plain lines fill only the top rows, while areas and drop lines
    // fill both. Always returns true.
    getTotalObservations();
    double tmpVal, dataVal;
    int spacePart;
    double dataPoint[] = new double[3];

    // Percentage of each slot taken by a line
    spacePart = getParameter(ThreeDimLineChartViewer.piSpacing);
    // Determine if we should place lines under surface
    boolean drawDropLines = getOption(oiDrawDropLines);

    // If the buffer is available
    if (gridPoints != null){
      // Check if drawing plain lines
      if (!getOption(ThreeDimLineChartViewer.oiArea) && !getOption(oiDrawDropLines)){
        // Only the top points are needed
        for (int i = 0; i < gridSize[0]; i += 2){
          // tmpVal carries the running stack height across the variables of one view and is reset
          // for each view; in non-stacked mode it is simply overwritten by each value.
          tmpVal = 0;
          for (int j = 0; j < gridSize[1]; j += 2){
            // Determine the data value
            dataVal = getDataValue(varIndices[j / 2], i / 2);
            if (!Double.isNaN(dataVal)){
              // Stack the data
              if (getOption(ThreeDimLineChartViewer.oiStacked)){
                tmpVal += Math.abs(dataVal);
              }
              else{
                tmpVal = dataVal;
              }

              // Bound the data
              if (tmpVal > maxBounds[2]){
                // Values are clamped into the z bounds computed by updateDragView, e.g. with
                // bounds 0 to 10 a value of 12 is drawn at 10 and a value of -3 at 0.
                tmpVal = maxBounds[2];
              }

              if (tmpVal < minBounds[2]){
                tmpVal = minBounds[2];
              }

              // Both edges of the line
              for (int k = 0; k < 2; k += 1){
                // The view index is exact because i is always even.
                dataPoint[0] = i / 2;
                // Stacked lines share a single slot
                if (getOption(ThreeDimLineChartViewer.oiStacked)){
                  // The spacing parameter is a percentage of the slot width, centered in the slot;
                  // with spacing 60 the two edges sit at (40 / 2 + 0) / 100 = 0.2 and (20 + 60) /
                  // 100 = 0.8, and with the default 100 they span the whole slot from 0 to 1.
                  dataPoint[1] = ((100.0 - spacePart) / 2 + (double) k * spacePart) / 100;
                }
                else{
                  // The slot number is added in front of the offset, so with spacing 60 the
                  // variable in slot 2 spans 2.2 to 2.8.
                  dataPoint[1] = j / 2 + ((100.0 - spacePart) / 2 + (double) k * spacePart) / 100;
                }
                // The projected depth goes into the right field, and left and top take the screen
                // x and y. shadeFace and the option 73 cut both read depth from right.
                dataPoint[2] = tmpVal;

                // Convert to screen location
                gridPoints[i + 1][j + k].right = (int) (projectionMatrix[2][0] * dataPoint[0] + projectionMatrix[2][1] * dataPoint[1] + projectionMatrix[2][2] * dataPoint[2] + projectionOffset[2]);

                // Check if the point is cut
                if (getOption(73) && gridPoints[i + 1][j + k].right > getSliceOffset()){
                  // A cut point keeps its old left and top, so every drawing pass must test valid
                  // before using coordinates.
                  gridPoints[i + 1][j + k].valid = false;
                }
                else{
                  // Screen x and y come from the first two rows of projectionMatrix plus
                  // projectionOffset, truncated to int.
                  gridPoints[i + 1][j + k].left = (int) (projectionMatrix[0][0] * dataPoint[0] + projectionMatrix[0][1] * dataPoint[1] + projectionMatrix[0][2] * dataPoint[2] + projectionOffset[0]);
                  gridPoints[i + 1][j + k].top = (int) (projectionMatrix[1][0] * dataPoint[0] + projectionMatrix[1][1] * dataPoint[1] + projectionMatrix[1][2] * dataPoint[2] + projectionOffset[1]);
                  // The data point goes on even row i, not row i+1, because highlight lookups read
                  // gridPoints[i][j].status. This branch leaves the rest of row i untouched.
                  gridPoints[i + 1][j + k].valid = true;

                  // Check if the point is selected
                  gridPoints[i][j + k].status = getStatus(varIndices[j / 2], i / 2);
                }
              }

              // Darken the face when its outline winds the other way
              Color baseColor = getVariableAttributes(varIndices[j / 2]).getColor(4);

              // Face facets
              if (i > 0){
                // Sums (x2 - x1) * (y2 + y1) around the quad formed by the previous and current
                // top edges, in the order previous j, previous j+1, current j+1, current j, which
                // gives the sign of its on-screen winding; for points (0,0), (10,0), (10,10),
                // (0,10) the terms are 0, 0, -200, 0, so the sum is -200 and the base color is
                // kept. The previous top row i - 1 was filled earlier in this same pass, because i
                // rises.
                if (0 + ((gridPoints[i - 1][j + 1].left - gridPoints[i - 1][j].left) * (gridPoints[i - 1][j + 1].top + gridPoints[i - 1][j].top) + (gridPoints[i + 1][j + 1].left - gridPoints[i - 1][j + 1].left) * (gridPoints[i + 1][j + 1].top + gridPoints[i - 1][j + 1].top) + (gridPoints[i + 1][j].left - gridPoints[i + 1][j + 1].left) * (gridPoints[i + 1][j].top + gridPoints[i + 1][j + 1].top) + (gridPoints[i - 1][j].left - gridPoints[i + 1][j].left) * (gridPoints[i - 1][j].top + gridPoints[i + 1][j].top)) < 0){
                  faceColors[i / 2][j / 2] = baseColor;
                }
                else{
                  faceColors[i / 2][j / 2] = baseColor.darker();
                }
              }
              else{
                // The first view has no preceding segment, so it takes the base color.
                faceColors[i / 2][j / 2] = baseColor;
              }
            }
            else{
              // Hide point
              for (int k = 0; k < 2; k += 1){
                // A NaN value hides both edges of this view's top, which also stops drawMajorGrid
                // from drawing the segments on either side, since each segment needs both of its
                // ends valid; in stacked mode the running total is left unchanged.
                gridPoints[i + 1][j + k].valid = false;
              }
            }
          }
        }
      }
      else{
        // Areas and drop lines need the bottom points as well
        for (int i = 0; i < gridSize[0]; i += 2){
          double tmpVal2;
          // Set bottom border
          tmpVal = 0;
          // tmpVal2 is the bottom of the current band: the floor of the z range for unstacked
          // bands, or the previous running total when stacked.
          tmpVal2 = minBounds[2];
          for (int j = 0; j < gridSize[1]; j += 2){
            // Determine the data value
            dataVal = getDataValue(varIndices[j / 2], i / 2);

            if (!Double.isNaN(dataVal)){
              // Stack the data
              if (getOption(ThreeDimLineChartViewer.oiStacked)){
                // Each stacked band sits on top of the previous one; for values 3, -2, 5 the bands
                // run 0 to 3, 3 to 5 and 5 to 10.
                tmpVal2 = tmpVal;
                tmpVal += Math.abs(dataVal);
              }
              else{
                tmpVal = dataVal;
              }

              // Bound the data
              if (tmpVal > maxBounds[2]){
                tmpVal = maxBounds[2];
              }

              if (tmpVal < minBounds[2]){
                tmpVal = minBounds[2];
              }

              // Both edges of the line
              for (int k = 0; k < 2; k += 1){
                dataPoint[0] = i / 2;
                // Stacked lines share a single slot
                if (getOption(ThreeDimLineChartViewer.oiStacked)){
                  dataPoint[1] = ((100.0 - spacePart) / 2 + (double) k * spacePart) / 100;
                }
                else{
                  dataPoint[1] = j / 2 + ((100.0 - spacePart) / 2 + (double) k * spacePart) / 100;
                }
                for (int l = 0; l < 2; l += 1){
                  // l = 0 writes the bottom into row i and l = 1 the top into row i + 1, so both
                  // rows of this view get coordinates and status.
                  dataPoint[2] = (l == 0) ? tmpVal2 : tmpVal;

                  // Convert to screen location
                  gridPoints[i + l][j + k].right = (int) (projectionMatrix[2][0] * dataPoint[0] + projectionMatrix[2][1] * dataPoint[1] + projectionMatrix[2][2] * dataPoint[2] + projectionOffset[2]);

                  // Check if the point is cut
                  if (getOption(73) && gridPoints[i + l][j + k].right > getSliceOffset()){
                    gridPoints[i + l][j + k].valid = false;
                  }
                  else{
                    gridPoints[i + l][j + k].left = (int) (projectionMatrix[0][0] * dataPoint[0] + projectionMatrix[0][1] * dataPoint[1] + projectionMatrix[0][2] * dataPoint[2] + projectionOffset[0]);
                    gridPoints[i + l][j + k].top = (int) (projectionMatrix[1][0] * dataPoint[0] + projectionMatrix[1][1] * dataPoint[1] + projectionMatrix[1][2] * dataPoint[2] + projectionOffset[1]);
                    gridPoints[i + l][j + k].valid = true;

                    // Check if the point is selected
                    gridPoints[i + l][j + k].status = getStatus(varIndices[j / 2], i / 2);
                  }
                }
              }

              // Drop down lines?
              if (drawDropLines){
                // Darken the face when its outline winds the other way
                Color baseColor = getVariableAttributes(varIndices[j / 2]).getColor(4);

                // Drop facets
                if (i > 0){
                  // The same winding test as in the plain branch, on the top rows, but only when
                  // drop lines are on; area mode without drop lines uses the variable color
                  // directly in drawMajorGrid.
                  if (0 + ((gridPoints[i - 1][j + 1].left - gridPoints[i - 1][j].left) * (gridPoints[i - 1][j + 1].top + gridPoints[i - 1][j].top) + (gridPoints[i + 1][j + 1].left - gridPoints[i - 1][j + 1].left) * (gridPoints[i + 1][j + 1].top + gridPoints[i - 1][j + 1].top) + (gridPoints[i + 1][j].left - gridPoints[i + 1][j + 1].left) * (gridPoints[i + 1][j].top + gridPoints[i + 1][j + 1].top) + (gridPoints[i - 1][j].left - gridPoints[i + 1][j].left) * (gridPoints[i - 1][j].top + gridPoints[i + 1][j].top)) < 0){
                    faceColors[i / 2][j / 2] = baseColor;
                  }
                  else{
                    faceColors[i / 2][j / 2] = baseColor.darker();
                  }
                }
                else{
                  faceColors[i / 2][j / 2] = baseColor;
                }
              }
            }
            else{
              // Hide points
              for (int k = 0; k < 2; k += 1){
                // All four corners of this view's band are hidden; in stacked mode the next
                // variable starts from the same running height.
                for (int l = 0; l < 2; l += 1){
                  gridPoints[i + l][j + k].valid = false;
                }
              }
            }
          }
        }
      }
    }

    return true;
  }

  // Draw the lines, areas and drop lines
  boolean drawMajorGrid(MetaGraphicsIF g, int oldWidth, int oldHeight, boolean reverseSort){
    // Paints only when reverseSort is true and a grid exists, and always returns true; segments
    // are walked in an order chosen from the cube's face visibility.
    getTotalObservations();

    // If the buffer is available
    if (reverseSort && gridPoints != null){
      // Five-element arrays hold four corners plus the first corner repeated, so every polygon
      // passed with count 5 closes on itself.
      Color borderColor, lineColor, baseColor, faceColor;
      int startI, endI, startJ, endJ, offsetI, offsetJ;
      int polyX[] = new int[5];
      int polyY[] = new int[5];
      int polyZ[] = new int[5];
      boolean highlight;

      borderColor = getColor(coiBorderColor);
      // Check if need special border color
      if (getOption(oiDrawDropLines) && !getOption(oiArea)){
        // The drop-line color applies only to plain lines with drop lines; areas and plain lines
        // without drop lines use the border color for every outline.
        lineColor = getColor(ThreeDimLineChartViewer.coiDropLinesColor);
      }
      else{
        lineColor = borderColor;
      }

      // Find the best view offsets
      if (faceVisible[2][0][1]){
        // Front to back
        startI = 0;
        // Each step covers observations i/2 and i/2 + 1 through rows i to i + 3, so i stops two
        // rows early; with 4 observations the grid has 8 rows and i visits 0, 2, 4, giving three
        // segments.
        endI = gridSize[0] - 2;
        offsetI = 2;
      }
      else{
        // Back to front
        startI = gridSize[0] - 4;
        // Visits 4, 2, 0 for the same 8 rows; with a single observation startI is -2 and equals
        // endI, so nothing is drawn, just as in the forward case where both are 0.
        endI = -2;
        offsetI = -2;
      }

      // Either way j visits 0, 2, ..., gridSize[1] - 2, one step per variable slot.
      if ((!getOption(oiStacked) && faceVisible[2][1][1]) || (getOption(oiStacked) && faceVisible[2][2][1])){
        // Left to right
        startJ = 0;
        endJ = gridSize[1];
        offsetJ = 2;
      }
      else{
        // Right to left
        startJ = gridSize[1] - 2;
        endJ = -2;
        offsetJ = -2;
      }

      if (getOption(ThreeDimLineChartViewer.oiArea)){
        // Use fill code
        for (int i = startI; i != endI; i += offsetI){
          for (int j = startJ; j != endJ; j += offsetJ){
            // An area segment needs the bottom and top of both observations at edge j; it is drawn
            // as a box of a cap, a side wall and a top or bottom surface, each outlined and filled
            // only when highlighted.
            if (gridPoints[i][j].valid && gridPoints[i + 1][j].valid && gridPoints[i + 2][j].valid && gridPoints[i + 3][j].valid){
              // Determine if selected
              highlight = shouldDrawFull() && gridPoints[i][j].status.selected;
              // Get the color
              baseColor = getVariableAttributes(varIndices[j / 2]).getColor(4);

              // Picks the cap at the later observation (rows i + 2 and i + 3), or in the else
              // branch the cap at the earlier one (rows i and i + 1).
              if (faceVisible[2][0][1]){
                // Draw top, ensuring that polygon is always closed
                polyX[4] = gridPoints[i + 3][j].left;
                polyY[4] = gridPoints[i + 3][j].top;
                polyX[3] = gridPoints[i + 3][j + 1].left;
                polyY[3] = gridPoints[i + 3][j + 1].top;
                polyX[2] = gridPoints[i + 2][j + 1].left;
                polyY[2] = gridPoints[i + 2][j + 1].top;
                polyX[1] = gridPoints[i + 2][j].left;
                polyY[1] = gridPoints[i + 2][j].top;
                polyX[0] = polyX[4];
                polyY[0] = polyY[4];

                // Fill happens only for a selected point in full quality, with selection read from
                // the earlier observation's row i; otherwise only the outline is drawn.
                if (highlight){
                  // With option 79 the fill color comes from shadeFace using the corner depths
                  // stored in right; without it, variable color 4 is used as is.
                  if (getOption(79)){
                    polyZ[4] = gridPoints[i + 3][j].right;
                    polyZ[3] = gridPoints[i + 3][j + 1].right;
                    polyZ[2] = gridPoints[i + 2][j + 1].right;
                    polyZ[1] = gridPoints[i + 2][j].right;
                    polyZ[0] = polyZ[4];
                    faceColor = shadeFace(polyX, polyY, polyZ, 5, baseColor);
                  }
                  else{
                    faceColor = baseColor;
                  }

                  g.setColor(faceColor);
                  // Filled before the outline is drawn, so the outline is painted over the fill.
                  g.fillPolygon(polyX, polyY, 5);
                }

                g.setColor(lineColor);
                g.drawPolygon(polyX, polyY, 5);
              }
              else{
                // Draw bottom, ensuring that polygon is always closed
                polyX[0] = gridPoints[i + 1][j].left;
                polyY[0] = gridPoints[i + 1][j].top;
                polyX[1] = gridPoints[i + 1][j + 1].left;
                polyY[1] = gridPoints[i + 1][j + 1].top;
                polyX[2] = gridPoints[i][j + 1].left;
                polyY[2] = gridPoints[i][j + 1].top;
                polyX[3] = gridPoints[i][j].left;
                polyY[3] = gridPoints[i][j].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];

                if (highlight){
                  if (getOption(79)){
                    polyZ[0] = gridPoints[i + 1][j].right;
                    polyZ[1] = gridPoints[i + 1][j + 1].right;
                    polyZ[2] = gridPoints[i][j + 1].right;
                    polyZ[3] = gridPoints[i][j].right;
                    polyZ[4] = polyZ[0];
                    faceColor = shadeFace(polyX, polyY, polyZ, 5, baseColor);
                  }
                  else{
                    faceColor = baseColor;
                  }

                  g.setColor(faceColor);
                  g.fillPolygon(polyX, polyY, 5);
                }

                g.setColor(lineColor);
                g.drawPolygon(polyX, polyY, 5);
              }

              // The side wall runs along edge j + 1 when that face is visible, otherwise along
              // edge j, from the earlier to the later observation.
              if (faceVisible[2][1][1]){
                // Draw left, ensuring that polygon is always closed
                polyX[0] = gridPoints[i][j + 1].left;
                polyY[0] = gridPoints[i][j + 1].top;
                polyX[1] = gridPoints[i + 1][j + 1].left;
                polyY[1] = gridPoints[i + 1][j + 1].top;
                polyX[2] = gridPoints[i + 3][j + 1].left;
                polyY[2] = gridPoints[i + 3][j + 1].top;
                polyX[3] = gridPoints[i + 2][j + 1].left;
                polyY[3] = gridPoints[i + 2][j + 1].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];

                if (highlight){
                  if (getOption(79)){
                    polyZ[0] = gridPoints[i][j + 1].right;
                    polyZ[1] = gridPoints[i + 1][j + 1].right;
                    polyZ[2] = gridPoints[i + 3][j + 1].right;
                    polyZ[3] = gridPoints[i + 2][j + 1].right;
                    polyZ[4] = polyZ[0];
                    faceColor = shadeFace(polyX, polyY, polyZ, 5, baseColor);
                  }
                  else{
                    faceColor = baseColor;
                  }

                  g.setColor(faceColor);
                  g.fillPolygon(polyX, polyY, 5);
                }

                g.setColor(lineColor);
                g.drawPolygon(polyX, polyY, 5);
              }
              else{
                // Draw right, ensuring that polygon is always closed
                polyX[4] = gridPoints[i][j].left;
                polyY[4] = gridPoints[i][j].top;
                polyX[3] = gridPoints[i + 1][j].left;
                polyY[3] = gridPoints[i + 1][j].top;
                polyX[2] = gridPoints[i + 3][j].left;
                polyY[2] = gridPoints[i + 3][j].top;
                polyX[1] = gridPoints[i + 2][j].left;
                polyY[1] = gridPoints[i + 2][j].top;
                polyX[0] = polyX[4];
                polyY[0] = polyY[4];

                if (highlight){
                  if (getOption(79)){
                    polyZ[4] = gridPoints[i][j].right;
                    polyZ[3] = gridPoints[i + 1][j].right;
                    polyZ[2] = gridPoints[i + 3][j].right;
                    polyZ[1] = gridPoints[i + 2][j].right;
                    polyZ[0] = polyZ[4];
                    faceColor = shadeFace(polyX, polyY, polyZ, 5, baseColor);
                  }
                  else{
                    faceColor = baseColor;
                  }

                  g.setColor(faceColor);
                  g.fillPolygon(polyX, polyY, 5);
                }

                g.setColor(lineColor);
                g.drawPolygon(polyX, polyY, 5);
              }

              // The top surface through both observations' top rows when visible, else the bottom
              // surface through their bottom rows; its outline uses borderColor, which equals
              // lineColor in area mode.
              if (faceVisible[2][2][1]){
                // Draw front, ensuring that polygon is always closed
                polyX[4] = gridPoints[i + 1][j].left;
                polyY[4] = gridPoints[i + 1][j].top;
                polyX[3] = gridPoints[i + 1][j + 1].left;
                polyY[3] = gridPoints[i + 1][j + 1].top;
                polyX[2] = gridPoints[i + 3][j + 1].left;
                polyY[2] = gridPoints[i + 3][j + 1].top;
                polyX[1] = gridPoints[i + 3][j].left;
                polyY[1] = gridPoints[i + 3][j].top;
                polyX[0] = polyX[4];
                polyY[0] = polyY[4];

                if (highlight){
                  if (getOption(79)){
                    polyZ[4] = gridPoints[i + 1][j].right;
                    polyZ[3] = gridPoints[i + 1][j + 1].right;
                    polyZ[2] = gridPoints[i + 3][j + 1].right;
                    polyZ[1] = gridPoints[i + 3][j].right;
                    polyZ[0] = polyZ[4];
                    faceColor = shadeFace(polyX, polyY, polyZ, 5, baseColor);
                  }
                  else{
                    faceColor = baseColor;
                  }

                  g.setColor(faceColor);
                  g.fillPolygon(polyX, polyY, 5);
                }

                g.setColor(borderColor);
                g.drawPolygon(polyX, polyY, 5);
              }
              else{
                // Draw rear, ensuring that polygon is always closed
                polyX[0] = gridPoints[i][j].left;
                polyY[0] = gridPoints[i][j].top;
                polyX[1] = gridPoints[i][j + 1].left;
                polyY[1] = gridPoints[i][j + 1].top;
                polyX[2] = gridPoints[i + 2][j + 1].left;
                polyY[2] = gridPoints[i + 2][j + 1].top;
                polyX[3] = gridPoints[i + 2][j].left;
                polyY[3] = gridPoints[i + 2][j].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];

                if (highlight){
                  if (getOption(79)){
                    polyZ[0] = gridPoints[i][j].right;
                    polyZ[1] = gridPoints[i][j + 1].right;
                    polyZ[2] = gridPoints[i + 2][j + 1].right;
                    polyZ[3] = gridPoints[i + 2][j].right;
                    polyZ[4] = polyZ[0];
                    faceColor = shadeFace(polyX, polyY, polyZ, 5, baseColor);
                  }
                  else{
                    faceColor = baseColor;
                  }

                  g.setColor(faceColor);
                  g.fillPolygon(polyX, polyY, 5);
                }

                g.setColor(borderColor);
                g.drawPolygon(polyX, polyY, 5);
              }
            }
          }
        }
      }
      else{
        // Use line code
        for (int i = startI; i != endI; i += offsetI){
          for (int j = startJ; j != endJ; j += offsetJ){
            // Check if drawing lines
            if (getOption(oiDrawDropLines) && faceVisible[2][2][1] && gridPoints[i + 1][j].valid && gridPoints[i + 1][j + 1].valid){
              polyX[0] = gridPoints[i + 1][j].left;
              polyY[0] = gridPoints[i + 1][j].top;

              polyX[1] = gridPoints[i][j].left;
              polyY[1] = gridPoints[i][j].top;

              polyX[2] = gridPoints[i][j + 1].left;
              polyY[2] = gridPoints[i][j + 1].top;

              polyX[3] = gridPoints[i + 1][j + 1].left;
              polyY[3] = gridPoints[i + 1][j + 1].top;

              g.setColor(lineColor);
              g.drawPolygon(polyX, polyY, 4);
            }

            // The ribbon between two observations needs the top at edge j of both; highlight still
            // reads the status stored in row i.
            if (gridPoints[i + 1][j].valid && gridPoints[i + 3][j].valid){
              // Determine if selected
              highlight = shouldDrawFull() && gridPoints[i][j].status.selected;

              // Draw top, ensuring that polygon is always closed
              polyX[4] = gridPoints[i + 1][j].left;
              polyY[4] = gridPoints[i + 1][j].top;
              polyX[3] = gridPoints[i + 1][j + 1].left;
              polyY[3] = gridPoints[i + 1][j + 1].top;
              polyX[2] = gridPoints[i + 3][j + 1].left;
              polyY[2] = gridPoints[i + 3][j + 1].top;
              polyX[1] = gridPoints[i + 3][j].left;
              polyY[1] = gridPoints[i + 3][j].top;
              polyX[0] = polyX[4];
              polyY[0] = polyY[4];

              if (highlight){
                if (getOption(79)){
                  polyZ[4] = gridPoints[i + 1][j].right;
                  polyZ[3] = gridPoints[i + 1][j + 1].right;
                  polyZ[2] = gridPoints[i + 3][j + 1].right;
                  polyZ[1] = gridPoints[i + 3][j].right;
                  polyZ[0] = polyZ[4];
                  // Uses the color computed for the later observation, whose winding test ran on
                  // exactly this segment's quad, so a segment that winds the other way on screen
                  // is filled darker.
                  faceColor = shadeFace(polyX, polyY, polyZ, 5, faceColors[i / 2 + 1][j / 2]);
                }
                else{
                  faceColor = faceColors[i / 2 + 1][j / 2];
                }

                g.setColor(faceColor);
                g.fillPolygon(polyX, polyY, 5);
              }

              // Border edge
              g.setColor(borderColor);
              g.drawPolygon(polyX, polyY, 5);
            }

            // Check if only drawing lines
            if (getOption(oiDrawDropLines) && !faceVisible[2][2][1] && gridPoints[i + 1][j].valid && gridPoints[i + 1][j + 1].valid){
              // The same quad as the earlier drop line, drawn after the ribbon when the front face
              // is hidden.
              polyX[0] = gridPoints[i + 1][j].left;
              polyY[0] = gridPoints[i + 1][j].top;

              polyX[1] = gridPoints[i][j].left;
              polyY[1] = gridPoints[i][j].top;

              polyX[2] = gridPoints[i][j + 1].left;
              polyY[2] = gridPoints[i][j + 1].top;

              polyX[3] = gridPoints[i + 1][j + 1].left;
              polyY[3] = gridPoints[i + 1][j + 1].top;

              g.setColor(lineColor);
              g.drawPolygon(polyX, polyY, 4);
            }
          }
        }
      }
    }

    return true;
  }

  // Label the ticks on each axis
  public String getAxisTickLabel(int axisIndex, double tickIndex){
    // Returns null for an axis other than 0, 1 or 2 and for non-integer or out-of-range ticks on
    // axes 0 and 1, so fractional ticks on the category axes get no label.
    String retVal = null;
    int numViews = getTotalObservations();

    checkReadable();
    switch (axisIndex){
      case 0:
        // Axis 0 is labeled per observation by getDataLabel(1, index), falling back to the axis's
        // own tick label when that is null.
        if (tickIndex == Math.floor(tickIndex)){
          if ((int) tickIndex < numViews){
            Object ref = getDataLabel(1, (int) tickIndex);

            if (ref == null){
              retVal = getAxis(axisIndex).getTickLabel(tickIndex).toString();
            }
            else{
              retVal = ref.toString();
            }
          }
        }
      break;
      case 1:
        if (tickIndex == Math.floor(tickIndex)){
          // Axis 1 ticks count selected slots, so the tick number is mapped through varIndices
          // before the variable label is looked up with getDataLabel(0, ...).
          if ((int) tickIndex < selectedCount){
            Object ref = getDataLabel(0, varIndices[(int) tickIndex]);

            if (ref == null){
              retVal = getAxis(axisIndex).getTickLabel(tickIndex).toString();
            }
            else{
              retVal = ref.toString();
            }
          }
        }
      break;
      case 2:
        // Value-axis labels come straight from the axis, for any tick position.
        retVal = getAxis(axisIndex).getTickLabel(tickIndex).toString();
      break;
    }

    return retVal;
  }

  // y and x axes are switched
  int swapAxisIndex(int axisIndex){
    // Maps 0 to 1 and 1 to 0; every other index, including 2, gives -1.
    int retVal;

    if (axisIndex == 1){
      retVal = 0;
    }
    else if (axisIndex == 0){
      retVal = 1;
    }
    else{
      retVal = -1;
    }

    return retVal;
  }

  int getParameterCount(){
    // Returns one past the last parameter index this class handles, 23.
    return ThreeDimLineChartViewer.spacingEnd;
  }

  public int getParameter(int parameterIndex){
    int retVal;

    // Only index 22 (piSpacing) is stored here, at offset 0 of spacingValues; every other index
    // goes to the superclass.
    if (parameterIndex >= ThreeDimLineChartViewer.piSpacing && parameterIndex < ThreeDimLineChartViewer.spacingEnd){
      retVal = spacingValues[parameterIndex - ThreeDimLineChartViewer.piSpacing];
    }
    else{
      retVal = super.getParameter(parameterIndex);
    }

    return retVal;
  }

  public int setParameter(int parameterIndex, int newValue){
    int retVal;

    if (parameterIndex >= ThreeDimLineChartViewer.piSpacing && parameterIndex < ThreeDimLineChartViewer.spacingEnd){
      retVal = spacingValues[parameterIndex - ThreeDimLineChartViewer.piSpacing];
      spacingValues[parameterIndex - ThreeDimLineChartViewer.piSpacing] = newValue;
      // Returns the previous value and calls updateViewer only if the value actually changed.
      if (retVal != newValue) updateViewer();
    }
    else{
      retVal = super.setParameter(parameterIndex, newValue);
    }

    return retVal;
  }

  /**
   * The spacing percentage, default 100, which makes each line fill its whole slot; read by
   * buildSurfaceGrid.
   */
  private int spacingValues[] = {100};

  public static final int piSpacing = 22;
  static final int spacingEnd = 23;

  // Options implemented
  int getOptionCount(){
    return optionEnd;
  }

  boolean getOption(int optionIndex){
    boolean retVal;

    // Indexes 83 to 85 map to optionFlags 0 to 2 by subtracting oiArea.
    if (optionIndex >= oiArea && optionIndex < optionEnd){
      retVal = optionFlags[optionIndex - oiArea];
    }
    else{
      retVal = super.getOption(optionIndex);
    }

    return retVal;
  }

  boolean setOptionValue(int optionIndex, boolean newValue){
    boolean retVal;

    if (optionIndex >= oiArea && optionIndex < optionEnd){
      retVal = optionFlags[optionIndex - oiArea];
      // Returns the old flag; unlike setParameter and setColor, this path does not call
      // updateViewer itself.
      optionFlags[optionIndex - oiArea] = newValue;
    }
    else{
      retVal = super.setOptionValue(optionIndex, newValue);
    }

    return retVal;
  }

  /**
   * Area, stacked and drop lines, all off by default, which gives plain unstacked lines.
   */
  private boolean optionFlags[] = {false, false, false};

  public static final int oiArea = 83;
  public static final int oiStacked = 84;
  public static final int oiDrawDropLines = 85;
  static final int optionEnd = 86;

  int getColorCount(){
    return colorEnd;
  }

  public Color getColor(int colorIndex){
    Color retVal;

    // Indexes 21 and 22 map to lineColors 0 and 1.
    if (colorIndex >= coiBorderColor && colorIndex < ThreeDimLineChartViewer.colorEnd){
      retVal = lineColors[colorIndex - coiBorderColor];
    }
    else{
      retVal = super.getColor(colorIndex);
    }

    return retVal;
  }

  public Color setColor(int colorIndex, Color newValue){
    Color retVal;

    if (colorIndex >= coiBorderColor && colorIndex < ThreeDimLineChartViewer.colorEnd){
      retVal = lineColors[colorIndex - coiBorderColor];
      lineColors[colorIndex - coiBorderColor] = newValue;
      // The test compares references, so a different Color object with the same value still
      // triggers updateViewer.
      if (retVal != newValue) updateViewer();
    }
    else{
      retVal = super.setColor(colorIndex, newValue);
    }

    return retVal;
  }

  public static final int coiBorderColor = 21;
  public static final int coiDropLinesColor = coiBorderColor + 1;
  static final int colorEnd = coiDropLinesColor + 1;

  /**
   * Border and drop-line colors, both black by default; drawMajorGrid reads them at the start of
   * each paint.
   */
  Color lineColors[] = {Color.black, Color.black};

  // Get the location of an annotation on the screen
  AnnotationPosition getAnnotationPosition(int elementRef[]){
    // elementRef is {variable index, observation index}, the same pairs getChartObjects attaches
    // to hit shapes; returns null when the observation is out of range, no grid exists, the
    // variable is not found in varIndices or its top point is hidden.
    AnnotationPosition retVal = null;
    int tmpI, tmpK;

    // Determine if the ordering points are available
    if (elementRef.length >= 2 && elementRef[1] >= 0 && elementRef[1] < getTotalObservations() && gridPoints != null){
      for (int i = 0; i < getNumVariables(); i += 1){
        // Find the requested variable
        if (varIndices[i] == elementRef[0]){
          // The observation picks the row pair and the slot position the column pair; the anchor
          // is the integer midpoint of the top edge, e.g. edge x values 100 and 121 give 110.
          tmpK = elementRef[1] * 2;
          tmpI = i * 2;

          // Check if the point is shown
          if (gridPoints[tmpK + 1][tmpI].valid){
            // Use the middle of the top edge
            retVal = new AnnotationPosition((gridPoints[tmpK + 1][tmpI].left + gridPoints[tmpK + 1][tmpI + 1].left) / 2, (gridPoints[tmpK + 1][tmpI].top + gridPoints[tmpK + 1][tmpI + 1].top) / 2, 2, 2, 14);
            // The first matching slot wins.
            break;
          }
        }
      }
    }

    return retVal;
  }

  // Generate the vector of objects which use object space to draw from
  Vector getChartObjects(){
    // Builds hit-test shapes from the last projected grid, each tagged with {variable index, index
    // of the segment's earlier observation}; area segments give three shapes, plain line segments
    // one.
    Vector retVal = new Vector();
    int polyX[] = new int[5];
    int polyY[] = new int[5];
    SelectablePolygon tmpPoly3;

    // If data points are available
    if (gridPoints != null){
      // A local reference keeps the whole pass on one array even if refreshVariables replaces the
      // field meanwhile.
      GraphPointData gridPoints[][] = this.gridPoints;
      int startI, startJ, endI, endJ, offsetI, offsetJ;

      // Find the best view offsets
      if (!faceVisible[2][0][1]){
        // Front to back
        startI = 0;
        // The observation direction is the reverse of drawMajorGrid's, and so is the slot
        // direction for non-stacked charts.
        endI = gridSize[0] - 2;
        offsetI = 2;
      }
      else{
        // Back to front
        startI = gridSize[0] - 4;
        endI = -2;
        offsetI = -2;
      }

      if (!faceVisible[2][1][1]){
        // Left to right
        startJ = 0;
        endJ = gridSize[1];
        offsetJ = 2;
      }
      else{
        // Right to left
        startJ = gridSize[1] - 2;
        endJ = -2;
        offsetJ = -2;
      }

      // Determine if in area mode
      if (getOption(ThreeDimLineChartViewer.oiArea)){
        // Generate polygons within surface for hit detection on area
        for (int i = startI; i != endI; i += offsetI){
          for (int j = startJ; j != endJ; j += offsetJ){
            // Ensure that top is visible
            if (gridPoints[i][j].valid && gridPoints[i + 1][j].valid && gridPoints[i + 2][j].valid && gridPoints[i + 3][j].valid){
              // The first shape is the top surface through both top rows when faceVisible[2][2][1]
              // is set, else the bottom surface through both bottom rows.
              if (faceVisible[2][2][1]){
                // Draw top, ensuring that polygon is always closed
                polyX[0] = gridPoints[i + 1][j].left;
                polyY[0] = gridPoints[i + 1][j].top;
                polyX[1] = gridPoints[i + 1][j + 1].left;
                polyY[1] = gridPoints[i + 1][j + 1].top;
                polyX[2] = gridPoints[i + 3][j + 1].left;
                polyY[2] = gridPoints[i + 3][j + 1].top;
                polyX[3] = gridPoints[i + 3][j].left;
                polyY[3] = gridPoints[i + 3][j].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];
              }
              else{
                // Draw bottom, ensuring that polygon is always closed
                polyX[0] = gridPoints[i][j].left;
                polyY[0] = gridPoints[i][j].top;
                polyX[1] = gridPoints[i][j + 1].left;
                polyY[1] = gridPoints[i][j + 1].top;
                polyX[2] = gridPoints[i + 2][j + 1].left;
                polyY[2] = gridPoints[i + 2][j + 1].top;
                polyX[3] = gridPoints[i + 2][j].left;
                polyY[3] = gridPoints[i + 2][j].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];
              }

              // Add the polygon
              Polygon tmpPoly = new Polygon(polyX, polyY, 5);
              SelectablePolygon tmpPoly2 = new SelectablePolygon(tmpPoly.xpoints, tmpPoly.ypoints, tmpPoly.npoints);
              // Add the polygon and the focus point
              int tmpArray[] = new int[2];
              // Each hit object carries {variable index, view index}, the same order
              // getAnnotationPosition expects in elementRef.
              tmpArray[0] = varIndices[j / 2];
              tmpArray[1] = i / 2;
              retVal.addElement(new ChartObject(tmpPoly2, tmpArray));

              // Draw bottom, ensuring that polygon is always closed
              if (!faceVisible[2][0][1]){
                // Draw top
                polyX[0] = gridPoints[i + 1][j].left;
                // The second shape is a cap: the earlier observation's (rows i and i + 1) when
                // faceVisible[2][0][1] is off, else the later one's (rows i + 2 and i + 3).
                polyY[0] = gridPoints[i + 1][j].top;
                polyX[1] = gridPoints[i + 1][j + 1].left;
                polyY[1] = gridPoints[i + 1][j + 1].top;
                polyX[2] = gridPoints[i][j + 1].left;
                polyY[2] = gridPoints[i][j + 1].top;
                polyX[3] = gridPoints[i][j].left;
                polyY[3] = gridPoints[i][j].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];
              }
              else{
                // Draw bottom
                polyX[0] = gridPoints[i + 3][j].left;
                polyY[0] = gridPoints[i + 3][j].top;
                polyX[1] = gridPoints[i + 3][j + 1].left;
                polyY[1] = gridPoints[i + 3][j + 1].top;
                polyX[2] = gridPoints[i + 2][j + 1].left;
                polyY[2] = gridPoints[i + 2][j + 1].top;
                polyX[3] = gridPoints[i + 2][j].left;
                polyY[3] = gridPoints[i + 2][j].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];
              }

              // Add the polygon
              tmpPoly = new Polygon(polyX, polyY, 5);
              tmpPoly2 = new SelectablePolygon(tmpPoly.xpoints, tmpPoly.ypoints, tmpPoly.npoints);
              // Add the polygon and the focus point
              tmpArray = new int[2];
              tmpArray[0] = varIndices[j / 2];
              tmpArray[1] = i / 2;
              retVal.addElement(new ChartObject(tmpPoly2, tmpArray));

              // Draw left, ensuring that polygon is always closed
              if (faceVisible[2][1][1]){
                // Draw left
                polyX[0] = gridPoints[i][j + 1].left;
                // The third shape is the side wall at edge j + 1, or at edge j when that face is
                // hidden.
                polyY[0] = gridPoints[i][j + 1].top;
                polyX[1] = gridPoints[i + 1][j + 1].left;
                polyY[1] = gridPoints[i + 1][j + 1].top;
                polyX[2] = gridPoints[i + 3][j + 1].left;
                polyY[2] = gridPoints[i + 3][j + 1].top;
                polyX[3] = gridPoints[i + 2][j + 1].left;
                polyY[3] = gridPoints[i + 2][j + 1].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];
              }
              else{
                // Draw right
                polyX[0] = gridPoints[i][j].left;
                polyY[0] = gridPoints[i][j].top;
                polyX[1] = gridPoints[i + 1][j].left;
                polyY[1] = gridPoints[i + 1][j].top;
                polyX[2] = gridPoints[i + 3][j].left;
                polyY[2] = gridPoints[i + 3][j].top;
                polyX[3] = gridPoints[i + 2][j].left;
                polyY[3] = gridPoints[i + 2][j].top;
                polyX[4] = polyX[0];
                polyY[4] = polyY[0];
              }

              // Add the polygon
              tmpPoly = new Polygon(polyX, polyY, 5);
              tmpPoly3 = new SelectablePolygon(tmpPoly.xpoints, tmpPoly.ypoints, tmpPoly.npoints);
              // Add the polygon and the focus point
              tmpArray = new int[2];
              tmpArray[0] = varIndices[j / 2];
              tmpArray[1] = i / 2;
              retVal.addElement(new ChartObject(tmpPoly3, tmpArray));
            }
          }
        }
      }
      else{
        // Generate onscreen line
        for (int i = startI; i != endI; i += offsetI){
          for (int j = startJ; j != endJ; j += offsetJ){
            // Ensure that top is visible
            if (gridPoints[i + 1][j].valid && gridPoints[i + 3][j].valid){
              // Draw top, ensuring that polygon is always closed
              polyX[0] = gridPoints[i + 1][j].left;
              // In line mode only the ribbon between the two tops can be hit; drop lines get no
              // shape.
              polyY[0] = gridPoints[i + 1][j].top;
              polyX[1] = gridPoints[i + 1][j + 1].left;
              polyY[1] = gridPoints[i + 1][j + 1].top;
              polyX[2] = gridPoints[i + 3][j + 1].left;
              polyY[2] = gridPoints[i + 3][j + 1].top;
              polyX[3] = gridPoints[i + 3][j].left;
              polyY[3] = gridPoints[i + 3][j].top;
              polyX[4] = polyX[0];
              polyY[4] = polyY[0];

              // Add the polygon
              Polygon tmpPoly = new Polygon(polyX, polyY, 5);
              tmpPoly3 = new SelectablePolygon(tmpPoly.xpoints, tmpPoly.ypoints, tmpPoly.npoints);
              // Add the polygon and the focus point
              int tmpArray[] = new int[2];
              tmpArray[0] = varIndices[j / 2];
              tmpArray[1] = i / 2;
              retVal.addElement(new ChartObject(tmpPoly3, tmpArray));
            }
          }
        }
      }
    }

    return retVal;
  }

  // Identify the view
  String getViewerName(){
    // A fixed name, not taken from the runtime class, so a subclass reports this name unless it
    // overrides the method.
    return "ThreeDimLineChartViewer";
  }

  /**
   * {rows, columns} of gridPoints, both zero when there is nothing to draw.
   */
  int gridSize[] = new int[2];
  /**
   * Projected corners written by buildSurfaceGrid and read by drawMajorGrid, getChartObjects and
   * getAnnotationPosition; reallocated by refreshVariables when the shape changes.
   */
  GraphPointData gridPoints[][] = null;
  /**
   * A ribbon color per observation and variable, either the base color or a darker one chosen by
   * the winding test; in line mode drawMajorGrid reads it at the later observation of each
   * segment.
   */
  Color faceColors[][] = null;
}
