package com.selreza.vantagepoint.jdk12.jfc;

import com.selreza.metagraphics.jdk12.MetaGraphicsIF;

/**
 * Scatter viewer that also draws, for each point, a line from the point to its vector head. The
 * head is the point plus the values of the three vector-axis variables.
 */
public class ThreeDimVectorScatViewer extends ThreeDimScatterViewer
   implements VectorAxisViewer {

// Non public data
// *****************************************************************

   GraphPointData vectorPoints[] = null;  // Points for head of vector
   /**
    * Variable indices of the vector components. There are always exactly three, matching
    * getNumVectorAxisVariables().
    */
   int vectorAxis[] = {0, 1, 2};

// Public applications
// *****************************************************************

   public ThreeDimVectorScatViewer(DataSet aDS, boolean aDefer) {
      setDataSet(aDS);

      // With aDefer true, setHold(false) is not called here, so the hold state is left to the
      // caller.
      if (!aDefer) {
	     setHold(false);
      }
   }

   public ThreeDimVectorScatViewer() {
   }

// Public API
// *****************************************************************

   /**
    * Set the Attribute to be used for a Vector Axis
    *
    * @param vaps	The new vector axis Attributes to be set.
    *                  A value of null selects the variables 0, 1 and 2
    *                  (modulo the number of variables).
    *
    * @returns  The vector axis Attributes array, which is updated in place.
    */
   public int[] setVectorAxis(int vaps[]) {
      int oldVap[];
      int i;
      int maxVar;
      
      // Change state of the the extended viewer
      checkEditable();
      maxVar = getTotalVariables();

      // Keep a reference to the vector axis array.
      oldVap = vectorAxis;

      // Set the new vector axis.
      if (vaps == null) {
         // Init to default Variables.
         if (maxVar > 0) {
            // The defaults are variables 0, 1 and 2, wrapped by the variable count. For example,
            // two variables give the axes 0, 1, 0.
            for (i = 0; i < 3; i++) {
               vectorAxis[i] = i % maxVar;
            }
         } else {
            // Correct for Empty Data Set in order to avoid
            // modulo divide by 0 errors.
            for (i = 0; i < 3; i++) {
               vectorAxis[i] = 0;
            }
         }
      } else {
         // Exactly three entries are required. The values are copied into the existing array, so
         // the returned array and any earlier reference see the new axes. Indices at or above the
         // variable count are reset later by refreshVariables.
         if (vaps.length != 3) {
            throw new IllegalArgumentException("ThreeDimVectorScatterViewer::SetVectorAxis::Argumnent does not have the correct length");
         }
         System.arraycopy(vaps, 0, vectorAxis, 0, vaps.length);
      }
      
      // Update the viewer
      
      updateViewer();
      
      // Return the vector axis array.
      return (oldVap);
   }

   /**
    * Gets the vector Attributes.
    *
    * @returns The current vecture axis Attributes.
    */
   public int[] getVectorAxis() {
      // This is the live array, so writes through it change the axes without going through
      // checkEditable().
      return vectorAxis;
   }

   /**
    * Gets the number of vector axis variables.
    *
    * @returns The current number of Vector Axis Variables.
    */
   public int getNumVectorAxisVariables() {
      return 3;
   }

   /**
    * Updates the vector axis and allocates the vector points.
    *
    * @returns true if the state is dirty.
    */
   boolean refreshVariables() {
      boolean isDirty;
      int n = getTotalObservations();
      int maxVap = getTotalVariables();
      int i;

      // The superclass runs first. Its dirty flag is kept, and it is only forced to true when the
      // head points are reallocated.
      isDirty = super.refreshVariables();

      if (dataSet != null && maxVap != 0 && n != 0) {
         // Correct Vector axis so that all axes are  within range.
         for (i = 0; i < 3; i++) {
            // Only indices at or above the count are reset, to i % count. For example, axis 2 with
            // two variables becomes 0.
            if (vectorAxis[i] >= maxVap) {
               vectorAxis[i] = i % maxVap;
            }
         }

      // Allocate vectorPoints if need be.
         if (vectorPoints == null || vectorPoints.length != n) {
            vectorPoints = new GraphPointData[n];
            for (i = 0; i < n; i++) {
               vectorPoints[i] = new GraphPointData();
            }
            isDirty = true;
         }
      } else {
         // Nothing to do
         vectorPoints = null;
         if (maxVap > 0) {
            for (i = 0; i < 3; i++) {
               vectorAxis[i] = i % maxVap;
            }
         } else {
            // Correct for Empty Data Set in order to avoid
            // modulo divide by 0 errors.
            for (i = 0; i < 3; i++) {
               vectorAxis[i] = 0;
            }
         }
      }

      return (isDirty);
   }

   /**
    * This routine computes the screen positions of the vector heads.
    *
    * @param origin    Passed on to the point computation of the superclass.
    * @param size      Passed on to the point computation of the superclass.
    * @param mins      The minimum data values displayed on each axis.
    * @param maxs      The maximum data values displayed on each axis.
    * @param range     Passed on to the point computation of the superclass.
    * @param inc       Passed on to the point computation of the superclass.
    * @returns true.
    */
   boolean updateSurfacePoints(int origin[], int size[], double mins[], double maxs[], double range[], double inc[]) {
      int		i;
      double	 x, y, z;
      double	vx, vy, vz;

      // Calculate vector Points.
      int n = getTotalObservations();

      // Compute the points of the scatter plot
      super.updateSurfacePoints(origin, size, mins, maxs, range, inc);
      
      if (dataPoints != null) {
         // vectorPoints is indexed by i up to getTotalObservations(), which relies on refreshVariables
         // having sized it to n.
         for (i = 0; i < n; i++) {
            x = getDataValue(axisIndices[0], i);
            y = getDataValue(axisIndices[1], i);
            z = getDataValue(axisIndices[2], i);

            // A point with a missing coordinate, one outside mins..maxs, or one with a missing
            // vector component gets no visible head.
            if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z)) {
               vectorPoints[i].valid = false;
               continue;
            }

            if (!(x >= mins[0] && x <= maxs[0] && 
                y >= mins[1] && y <= maxs[1] && 
                z >= mins[2] && z <= maxs[2])) {
               // Points outside the range does not need to be defined.
               vectorPoints[i].valid = false;
               continue;
            }

            // Get the data values.
            vx = getDataValue(vectorAxis[0], i);
            vy = getDataValue(vectorAxis[1], i);
            vz = getDataValue(vectorAxis[2], i);

            if (Double.isNaN(vx) || Double.isNaN(vy) || Double.isNaN(vz)) {
               vectorPoints[i].valid = false;
               continue;
            }

            // The head is the tail plus the vector. For example, tail (1, 2, 3) with vector (0.5,
            // 0, -1) gives head (1.5, 2, 2). The head is then projected by the rows of projectionMatrix.
            x += vx;
            y += vy;
            z += vz;
            // The depth row is computed first, so when option 73 is set, heads beyond getSliceOffset()
            // are hidden before their screen coordinates are computed.
            vectorPoints[i].right = (int)(projectionMatrix[2][0] * x + projectionMatrix[2][1] * y + projectionMatrix[2][2] * z + projectionOffset[2]);
            if (getOption(73) && vectorPoints[i].right > getSliceOffset()) {
               vectorPoints[i].valid = false;
               continue;
            } else {
               vectorPoints[i].left = (int)(projectionMatrix[0][0] * x + projectionMatrix[0][1] * y + projectionMatrix[0][2] * z + projectionOffset[0]);
               vectorPoints[i].top = (int)(projectionMatrix[1][0] * x + projectionMatrix[1][1] * y + projectionMatrix[1][2] * z + projectionOffset[1]);
               vectorPoints[i].valid = true;
            }
         }
      }
      return (true);
   }

   /**
    * This routine draw the given points (normal or selected).
    *
    * @param box	The graphics on which the drawing will be performed.
    * @param left		The x-coordinate of the left edge of the viewer.
    * @param top		The y-coordinate of the top edge of the viewer.
    * @param selectPass	Flag indicating if the normal pass or the
    *                          select pass of the points is being performed.
    * @returns true.
    */
   boolean drawMajorGrid(
      MetaGraphicsIF	box,
      int			left,
      int			top,
      boolean		selectPass
   ) {
      int i, size, w, h;
      int n = getTotalObservations();

      // && binds tighter than ||. Drawing happens in the select pass, or in the normal pass only
      // when option 34 is set and smoothType is 1.
      if (selectPass || getOption(34) && smoothType == 1) {
         if (dataPoints != null && vectorPoints != null) {
            for (i = 0; i < n; i++) {
               // A point is drawn only in the pass whose selectPass value equals its closed
               // flag.
               if (dataPoints[i].valid && !(dataPoints[i].closed ^ selectPass)) {
                  size = dataPoints[i].status.size;
                  if (dataPoints[i].status.selected) {
                     if (hasPointImage) {
                        // Images are scaled by size as a percentage. For example, size 50 with a
                        // 32-pixel-wide image gives 16 pixels.
                        w = size * pointImageWidth / 100;
                        h = size * pointImageHeight / 100;
                        box.drawImage(
                           pointImage,
                           dataPoints[i].left - w / 2,
                           dataPoints[i].top - h / 2,
                           w,
                           h,
                           this
                        );
                     } else {
                        // The symbol box is size*2/50 pixels wide around the point. For example,
                        // size 100 gives a 4-pixel box offset by 2. Vector lines are drawn only
                        // with symbols, never with images.
                        drawSymbol(box, getSymbol(), dataPoints[i].left - size / 50, dataPoints[i].top - size / 50, (size * 2) / 50, (size * 2) / 50, getColor(21), getOption(5) ? dataPoints[i].status.color : getColor(22));
                        box.setColor(dataPoints[i].status.color);
                        // Heads are looked up through dataPoints[i].bottom, not i, so dataPoints may be
                        // ordered differently from vectorPoints.
                        if (vectorPoints[dataPoints[i].bottom].valid) {
                           box.drawLine(dataPoints[i].left, dataPoints[i].top, vectorPoints[dataPoints[i].bottom].left, vectorPoints[dataPoints[i].bottom].top);
                        }
                     }
                  } else {
                     // Display an unselected point
                     if (hasDeselectImage) {
                        w = size * deselectImageWidth / 100;
                        h = size * deselectImageHeight / 100;
                        box.drawImage(
                           deselectImage,
                           dataPoints[i].left - w / 2,
                           dataPoints[i].top - h / 2,
                           w,
                           h,
                           this
                        );
                     } else {
                        // Unselected points use the darker version of the fill colour.
                        drawSymbol(box, getSymbol(), dataPoints[i].left - size / 50, dataPoints[i].top - size / 50, (size * 2) / 50, (size * 2) / 50, getColor(23), getOption(5) ? dataPoints[i].status.color.darker() : getColor(22).darker());
                        box.setColor(getColor(23));
                        if (vectorPoints[dataPoints[i].bottom].valid) {
                           box.drawLine(dataPoints[i].left, dataPoints[i].top, vectorPoints[dataPoints[i].bottom].left, vectorPoints[dataPoints[i].bottom].top);
                        }
                     }
                  }
               }
            }
         }
      }
      return true;
   }

   String getViewerName() {
      return "ThreeDimVectorScatViewer";
   }
}
