package com.selreza.vantagepoint.jdk12.jfc;

/**
  * Fill patterns available for the various renderers.
  */
public class FillPatterns
{

	/**
	 * Solid fill patterns
	 */
	public static final int fpSolid = 0;

	/**
	 * 50% screen (checkerboard)
	 */
	public static final int fpScreen = 1;


	/**
	 * Horizontal lines
	 */
	public static final int fpHorizontal = 2;


	/**
	 * Vertical lines
	 */
	public static final int fpVertical = 3;

	/**
	 * Forward diagonal lines
	 */
	public static final int fpForwardDiagonal = 4;

	/**
	 * Backwards diagonal lines
	 */
	public static final int fpBackwardDiagonal = 5;

	/**
	 * Cross hatch pattern
	 */
	public static final int fpCross = 6;

	/**
	 * Diagonal cross hatch pattern
	 */
	public static final int fpDiagonalCross = 7;

	/**
	 * The private constructor blocks instantiation. The class only holds the pattern constants 0
	 * through 7.
	 */
	private FillPatterns() { }

}
