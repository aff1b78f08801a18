/*
 * Holds named int constants for line patterns; the private constructor prevents instances, so the
 * constants are always used statically.
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class LinePatterns
{
  private LinePatterns()
  {

  }
  public static final int lpSolid          = 0xFFFFFFFF;
  public static final int lpDotted         = 0xAAAAAAAA;
  public static final int lpLargeDotted    = 0xCCCCCCCC;

  public static final int lpSmallDashed    = 0xF0F0F0F0;
  public static final int lpMediumDashed   = 0xFF00FF00;
  public static final int lpLargeDashed    = 0xFFFF0000;

  public static final int lpDashDot        = 0xFAFAFAFA;
  public static final int lpDashDotDot     = 0xF5F5F5F5;
}
