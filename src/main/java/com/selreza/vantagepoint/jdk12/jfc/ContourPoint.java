/*
 * Holds a serializable pair of double coordinates, x and y.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

class ContourPoint extends Object implements Serializable{
  public double x;

  public double y;
}
