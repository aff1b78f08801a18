/*
 * Treats the dataSet as a two-dimensional grid, with columns along dimension 0 and rows along
 * dimension 1. Every cell read goes through a single coordinate array that is reused and
 * overwritten on each call. On top of these reads it computes the minimum and maximum of a column,
 * either over all non-NaN cells or over cells whose status is selected. Unselected cells read as
 * NaN, so all four scans skip them with the same NaN test.
 */
package com.selreza.vantagepoint.jdk12.jfc;

/**
 * Extended AnalysisViewer that provides getSourceData(,) and numSourceRows, numSourceCols.
 */
public abstract class TwoDimAnalysisViewer extends AnalysisViewer {


   /**
    * Two-element buffer created once: [0] holds the column and [1] holds the row for the next
    * dataSet call.
    */
   private int[] coordinates;

   protected TwoDimAnalysisViewer() {
      coordinates = new int[2];
   }

   public final int getNumDimensions() {
      return 2;
   }

   protected double getSourceData(int colIndex,int rowIndex) {
      coordinates[0] = colIndex; coordinates[1] = rowIndex;
      return dataSet.getData(coordinates);
   }

   protected double getSelectedSourceData(int colIndex, int rowIndex) {
      double sourceData = Double.NaN;
      assertReadable();
      Status status = getSourceStatus(colIndex,rowIndex);
      // A cell with no status of its own falls back to the viewer's default status.
      if ( status == null) status = this.defaultStatus;
      // Unselected cells return NaN, which the selected min and max scans then skip.
      if (status.selected) {
         sourceData = getSourceData(colIndex,rowIndex);
      }
      return sourceData;
   }

   protected Status getSourceStatus(int colIndex, int rowIndex) {
      coordinates[0] = colIndex; coordinates[1] = rowIndex;
      return dataSet.getStatus(coordinates);
   }

   protected int getNumSourceRows() {
      return dataSet.getNumIndices(1);
   }

   protected int getNumSourceCols() {
      return dataSet.getNumIndices(0);
   }

   protected double calcMinSelected(int colIndex) throws IllegalArgumentException {

      int nCols = getNumSourceCols();
      int nRows = getNumSourceRows();
      // colIndex must lie in [0, column count); otherwise an IllegalArgumentException with no
      // message is thrown.
      if (colIndex < 0 || colIndex >= nCols) throw new IllegalArgumentException();
      // If no cell qualifies (no rows, all NaN, or none selected), the result stays
      // Double.MAX_VALUE; for a column {3, NaN, -2} it is -2.
      double v = Double.MAX_VALUE;
      for (int i=0;i<nRows;i++) {
         double sourceV = getSelectedSourceData(colIndex,i);
         if (!Double.isNaN(sourceV)) {
            if (sourceV < v) v = sourceV;
         }
      }
      return v;
   }

   protected double calcMaxSelected(int colIndex) throws IllegalArgumentException {

      int nCols = getNumSourceCols();
      int nRows = getNumSourceRows();
      if (colIndex < 0 || colIndex >= nCols) throw new IllegalArgumentException();
      // Starts at the most negative finite double, so a column with no qualifying cell returns
      // -Double.MAX_VALUE.
      double v = -Double.MAX_VALUE;
      for (int i=0;i<nRows;i++) {
         double sourceV = getSelectedSourceData(colIndex,i);
         if (!Double.isNaN(sourceV)) {
            if (sourceV > v) v = sourceV;
         }
      }
      return v;
   }

   protected double calcMin(int colIndex) throws IllegalArgumentException {

      int nCols = getNumSourceCols();
      int nRows = getNumSourceRows();
      if (colIndex < 0 || colIndex >= nCols) throw new IllegalArgumentException();
      // Same scan as calcMinSelected, but it reads every cell whatever its status, skipping only
      // NaN values.
      double v = Double.MAX_VALUE;
      for (int i=0;i<nRows;i++) {
         double sourceV = getSourceData(colIndex,i);
         if (!Double.isNaN(sourceV)) {
            if (sourceV < v) v = sourceV;
         }
      }
      return v;
   }

   protected double calcMax(int colIndex) throws IllegalArgumentException {

      int nCols = getNumSourceCols();
      int nRows = getNumSourceRows();
      if (colIndex < 0 || colIndex >= nCols) throw new IllegalArgumentException();
      // Unselected cells are included here; only NaN values are ignored.
      double v = -Double.MAX_VALUE;
      for (int i=0;i<nRows;i++) {
         double sourceV = getSourceData(colIndex,i);
         if (!Double.isNaN(sourceV)) {
            if (sourceV > v) v = sourceV;
         }
      }
      return v;
   }
}
