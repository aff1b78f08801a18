package com.selreza.vantagepoint.jdk12.jfc;

/**
 * <p>This is an interface specification</p>
 *
 */

public interface CellContentsProducer {

   /**
    * Supplies the object for cell (i, j) at the given weight.
    */
   Object getContents(int i, int j, double weight) ;
   int[] getLinesPerCell();

}
