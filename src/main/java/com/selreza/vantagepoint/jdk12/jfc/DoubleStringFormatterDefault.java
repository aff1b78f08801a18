/*
 * Formats doubles as fixed-point or scientific text with a chosen number of decimal places, and
 * memoizes results in one static table shared by all instances. staticFormatDouble builds a key
 * from the value's bits and the options, calls formatUncached on a miss and stores the result.
 * Once the table holds more than 500 entries, it is replaced by an empty one. Scientific mode
 * finds a power of ten, formats the mantissa through staticFormatDouble in fixed mode and appends
 * the exponent. Fixed mode rounds to the requested digits and then builds the text digit by digit.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Hashtable;

/**
  * Default implementation of a {@link DoubleStringFormatter}.
  */
public class DoubleStringFormatterDefault implements DoubleStringFormatter
{
	private static final int MAX_CACHE_SIZE = 500;
	/**
	 * Static, so every instance and thread shares the same entries; Hashtable synchronizes each
	 * get and put.
	 */
	private static transient Hashtable cache =
		new Hashtable(MAX_CACHE_SIZE);

	/**
	  * Static version of formatDouble.
	  */
	public static String staticFormatDouble(double x,
	                                        boolean eng, int base10Exp, boolean keepZeros,
	                                        boolean addCommas)
	{
		String key = null;
		key = cacheKey(x, eng, base10Exp, keepZeros, addCommas);
		String cached = (String) cache.get(key);
		if (cached != null)
			return cached;

		String value = formatUncached(x, eng, base10Exp, keepZeros,
			addCommas);

		// The whole table is dropped rather than evicting entries, so the new value becomes its
		// first entry.
		if (cache.size() > MAX_CACHE_SIZE)
			cache = new Hashtable(MAX_CACHE_SIZE);
		cache.put(key, value);

		return value;
	}

	private static String cacheKey(double x,
	                             boolean eng, int base10Exp, boolean keepZeros,
	                             boolean addCommas)
	{
		// Keys use the raw bits, so 0.0 and -0.0 are cached apart. The digit count is shifted left
		// by 6 to stay clear of option bits 4, 16 and 32, e.g. 2 digits with eng and commas gives
		// 128|4|32 = 164.
		long base = Double.doubleToLongBits(x);
		long flags = (long) base10Exp << 6;
		if (eng)
			flags |= 4;
		if (keepZeros)
			flags |= 16;
		if (addCommas)
			flags |= 32;
		return base + ":" + flags;
	}

	static String formatUncached(double x,
	                             boolean eng, int base10Exp, boolean keepZeros,
	                             boolean addCommas)
	{
		// Handle Not A Number specially...
		if (Double.isNaN(x))
			return "?";

		if (eng)
		{	if (x != 0.0d)
			{	String s = "";
				if (x < 0)
				{	s += "-";
					x = Math.abs(x);
				}

				// The decimal exponent of the leading digit, e.g. 12.345 gives floor(1.0915) = 1.
				double exp = Math.floor(Math.log(x)
				                       /Math.log(10.0d));
				// A mantissa that rounds up to 10, like 9.996 at 1 place, moves to the next power.
				if (Math.floor(x/Math.pow(10.0d, exp)*Math.pow(10.0d, base10Exp) + 0.5)
				    >= Math.pow(10.0d, base10Exp + 1))
					exp++;

				// For example, 12.345 with 1 digit has exp 1 > 0, so it becomes 1.2e1. With 3
				// digits, exp 1 is not above 2, so it stays 12.345.
				if (Math.abs(exp) > base10Exp-1)
					return s +
						staticFormatDouble(x/Math.pow(10.0d, exp),
							false, base10Exp,
							keepZeros, addCommas)
						+ "e" + ((int) exp);
				else
				{	return s +
						staticFormatDouble(x,
							false, base10Exp,
							keepZeros, addCommas);
				}
			}
			else
				return staticFormatDouble(x, false, base10Exp,
							keepZeros, addCommas);
		}
		else
		{
			StringBuffer s = new StringBuffer();
			String sign = "";
			if (x < 0)
			{	sign += "-";
				x = Math.abs(x);
			}

			double scale = Math.pow(10.0d, base10Exp);
			// Rounds half up to a whole count of the last decimal place, e.g. 12.345 at 1 digit
			// gives floor(123.45 + 0.5) = 123.
			double inum = Math.floor(x*scale + 0.5);
			// A value too large to scale falls back to Double.toString.
			if (Double.isInfinite(inum))
				return sign + Double.toString(x);

			// With keepZeros set, zero at 2 digits prints as 0.00.
			if (inum == 0)
			{
				s.append("0");
				if (keepZeros)
				{	if (base10Exp > 0)
					{
						s.append(".");
						for (int i=0; i<base10Exp; ++i)
							s.append("0");
					}
				}
				return s.toString();
			}
			else
			{
				int ilen = 0;

				// Peels digits off the right. With commas, one goes before every third integer
				// digit, e.g. 1234567 at 0 digits becomes 1,234,567.
				for( ; inum > 0; inum = Math.floor(inum / 10))
				{
					double next = Math.floor(inum /(double) 10);
					double lastDigit = inum - next*10;
					++ilen;
					if (addCommas &&
						 ilen > base10Exp+1 && (ilen-base10Exp-1) % 3 == 0)
						s.insert(0, ',');
					s.insert(0, (long) lastDigit);
				}
				// Pads so there is a digit for each decimal place, e.g. 0.05 at 2 digits yields
				// .05 with no leading zero.
				for (int j=ilen; j < base10Exp; ++j)
					s.insert(0, '0');
				s.insert(s.length()-base10Exp, '.');

				// Strips trailing zeros and then a bare point, e.g. 12.50 becomes 12.5 and 3.00
				// becomes 3. With 0 digits, only the point is removed, so 100 stays 100.
				if (!keepZeros || base10Exp == 0)
				{	int end = s.length() - 1;
					while (end >= 0 && s.charAt(end) == '0')
						--end;
					if (s.charAt(end) != '.')
						++end;
					s = new StringBuffer(s.toString().substring(0,end));
				}
			}

			return sign + s.toString();
		}
	}

	private static String addGrouping(long iValue, boolean AddCommas)
	{
		String curLabel = Long.toString(iValue);
		if(AddCommas)
		{
			int length = curLabel.length();
			if(length > 3)
			{
				StringBuffer strBuff = new StringBuffer(curLabel);
				int numberOfCommas = (length - 1) / 3;

				int startIting = length - 3;
				for(int loopNumber = 0; loopNumber < numberOfCommas; loopNumber++)
				{
					strBuff.insert(startIting,',');
					startIting = startIting - 3;
				}
				return strBuff.toString();
			}
			else
				return curLabel;
		}
		else
			return curLabel;
	}

/**
  * {@inheritDoc}
  */
	public final String formatDouble(double x,
	                                 boolean eng, int base10Exp, boolean keepZeros,
	                                 boolean addCommas)
	{	return staticFormatDouble(x, eng, base10Exp, keepZeros, addCommas);
	}
}
