package com.selreza.vantagepoint.jdk12.jfc;

/**
 * <p>This is an interface specification</p>
 *
 */

public interface AxisViewer {

   /**
    * Axes are identified by int indices, passed and returned as arrays.
    */
   int[] setAxis(int[] axes);
   int   getNumAxisVariables();
   int[] getAxis();

}
