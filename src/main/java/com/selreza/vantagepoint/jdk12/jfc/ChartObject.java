/*
 * Pairs a SelectArea with the data-set indices it stands for and delegates hit tests to that area.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class ChartObject {

   SelectArea selectArea;
   Object dataSetIndices;

   public ChartObject(SelectArea _selectArea, Object _dataSetIndices) {
      selectArea = _selectArea;
      dataSetIndices = _dataSetIndices;
   }

   public boolean inside(int x, int y) {
      return selectArea.inside(x, y);
   }

   public SelectArea getSelectArea() {
      return selectArea;
   }

   public Object getDataSetIndices() {
      return dataSetIndices;
   }

   public String toString() {
      String ans = null;
      // Only an int[] gives text, "[i:j] " followed by the bounding box; its first two elements
      // are read, so a shorter array throws. Any other type gives "".
      if(dataSetIndices instanceof int[]){
         int[] index = (int[])dataSetIndices;
         ans = "[" + index[0] + ":" + index[1] + "] " + selectArea.getBoundingBox();
      }
      if(ans == null)
         return "";
      return ans;
   }
	
}
