/*
 * Presents the underlying dataSet with dimensions 0 and 1 swapped, so this viewer can be read and
 * written as the transpose of its source. Each incoming index array or dimension number is
 * remapped before it is forwarded to dataSet, so a read or write here reaches the transposed cell.
 * The viewer allocates nothing and calculates no view of its own. Data updates from the source are
 * re-sent as new events from this viewer, and single-select events have their indices swapped
 * before being dispatched.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class TransposeAnalysisViewer extends AnalysisViewer {

   public TransposeAnalysisViewer(DataSet dataSet, boolean hold) {

      this();

      setDataSet(dataSet);
      // Hold is only changed when the caller passes false; passing true leaves whatever hold state
      // construction produced.
      if (!hold) setHold(false);
   }

   public TransposeAnalysisViewer() {
   }

   protected boolean allocate() {
      return false;
   }

   public boolean updateDataSet(int type, Object info) {
      // The event's source is this viewer rather than the dataSet, so listeners see the update as
      // coming from the transposed view.
      DataUpdateEvent e = new DataUpdateEvent(this,type,info);
      dispatchDataUpdateEvent(e);
      return true;
   }

   public int getNumDimensions() {
      return dataSet.getNumDimensions();
   }

   /**
    * Returns a new array on each call, so chained transposes and threads never share one. Needs at
    * least two indices.
    */
   private int[] transposeIndices(int[] indices) {

      int[] transposedIndices = new int[indices.length];

      // Currently just transposing the first two dimensions
      // The rest are simply copied
      for (int i=2; i < indices.length; i++) {
         transposedIndices[i] = indices[i];
      }

      // Only positions 0 and 1 are exchanged, e.g. {3,7,2} becomes {7,3,2}.
      transposedIndices[1] = indices[0];
      transposedIndices[0] = indices[1];

      return transposedIndices;
   }

   private int transposeDimension(int dim) {
      // Dimensions 0 and 1 trade places and every other dimension passes through unchanged, e.g. 2
      // stays 2.
      if (dim == 1) dim = 0;
      else if (dim == 0) dim = 1;
      return dim;
   }

   public int getNumIndices(int dimension) {
      dimension = transposeDimension(dimension);
      return dataSet.getNumIndices(dimension);
   }

   public double setData (int[] indices, double value) {
      indices =transposeIndices(indices);
      return dataSet.setData(indices,value);
   }

   public double getData (int[] indices) {
      indices = transposeIndices(indices);
      return dataSet.getData(indices);
   }

   public Status setStatus(int[] indices, Status status) {
      indices = transposeIndices(indices);
      return dataSet.setStatus(indices, status);
   }

   public Status getStatus(int[] indices) {
      indices = transposeIndices(indices);
      return dataSet.getStatus(indices);
   }

   public Object setLabel(int dimension, int index, Object label) {
      dimension = transposeDimension(dimension);
      return dataSet.setLabel(dimension,index,label);
   }

   public Object getLabel(int dimension, int index) {
      dimension = transposeDimension(dimension);
      return dataSet.getLabel(dimension,index);
   }

   public boolean changeStatus(SelectEvent e) {

      if (e instanceof SingleSelectEvent) {
         SingleSelectEvent se = (SingleSelectEvent) e;
         // The event object is changed in place, so the sender and every listener afterwards see
         // the transposed indices.
         se.setIndices(transposeIndices(se.getIndices()));
      }

      dispatchSelectEvent(e);
      return true;

   }

   protected boolean calcView() {
      return false;
   }

   public void processDataUpdateEvent(DataUpdateEvent e) {
      // The whole event is passed as the info argument, and updateDataSet wraps it in a fresh
      // event from this viewer.
      updateDataSet(e.getType(), e);
   }
}
