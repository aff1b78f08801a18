package com.selreza.vantagepoint.jdk12.jfc;

/**
 * digits counts places after the point. eng switches to mantissa-and-exponent form.
 */
public interface DoubleStringFormatter
{
/**
  * Format a double to a particular digit.
  * <br>System.out.println(formatDouble(12.345, false, 1, false, false));
  * <br>yields 12.3
  * <br>System.out.println(formatDouble(12.345, true, 1, false, false));
  * <br>yields 1.2e1
  */
	public String formatDouble(double x, boolean eng, int digits, boolean keepZeros, boolean addCommas);
}
