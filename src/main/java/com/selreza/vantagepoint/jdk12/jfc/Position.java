/*
 * Holds a mutable pair of integer coordinates that can be serialized; both start at zero, and each
 * setter returns the value it replaced.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.Serializable;

/**
  * Object for holding position information */
public class Position 
  implements Serializable
{

//------FIELDS-----------------------------
  int x = 0;
  int y = 0;

//-------CONSTRUCTOR---------------------------
  public Position(){};

  public Position( int _x, int _y )
  {
    x = _x;
    y = _y;
  }
  
//--------------------------------------------------------------
  public int setX( int newVal )
  {
    // Keeps the old x so the caller gets back the replaced value; setY works the same way.
    int rc = x;
    x = newVal;
    return rc;
  }

//--------------------------------------------------------------
  public int getX()
  {
    return x;
  }

//--------------------------------------------------------------
  public int setY( int newVal )
  {
    int rc = y;
    y = newVal;
    return rc;
  }

//--------------------------------------------------------------
  public int getY()
  {
    return y;
  }

} // class Position
