/*
 * Checks number and date formatting: the default number formatter with grouping, scientific form,
 * padding and NaN, the rounding of scientific mantissas, a result cache that must keep different
 * format arguments apart, and date labels from the default formatter against one that reads a
 * resource bundle for a locale.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class FormatterTest
{
    /** March 7, 2006, 14:05:09.005 local time. */
    static Date date()
    {
        // The deprecated constructor counts years from 1900 and months from 0, so 106 and 2 give
        // 2006 and March; the added 5 ms give the .005.
        return new Date(new Date(106, 2, 7, 14, 5, 9).getTime() + 5);
    }

    @Test
    public void numbers()
    {
        assertEquals("1,234.5", DoubleStringFormatterDefault.staticFormatDouble(1234.5, false, 1, false, true));
        assertEquals("1.2e1", DoubleStringFormatterDefault.staticFormatDouble(12.345, true, 1, false, false));
        assertEquals("2.50", new DoubleStringFormatterDefault().formatDouble(2.5, false, 2, true, false));
        assertEquals("-3", DoubleStringFormatterDefault.staticFormatDouble(-3, false, 2, false, false));
        assertEquals("?", DoubleStringFormatterDefault.staticFormatDouble(Double.NaN, true, 2, false, false));
    }

    @Test
    public void cacheKeepsEachFormatApart()
    {
        // One value is formatted under five argument combinations in a row; a cache that ignored
        // the arguments would return the first text every time.
        assertEquals("3.14", DoubleStringFormatterDefault.staticFormatDouble(3.14159, true, 2, false, false));
        assertEquals("3.14159", DoubleStringFormatterDefault.staticFormatDouble(3.14159, false, 6, false, false));
        assertEquals("3.1416", DoubleStringFormatterDefault.staticFormatDouble(3.14159, true, 4, false, false));
        assertEquals("3.1416", DoubleStringFormatterDefault.staticFormatDouble(3.14159, false, 4, false, false));
        assertEquals("3.14159", DoubleStringFormatterDefault.staticFormatDouble(3.14159, true, 6, false, false));
    }

    @Test
    public void scientificMantissaStaysBelowTen()
    {
        // Rounding 99.96 to one decimal gives a mantissa of 10.0, which must roll over to 1e2;
        // 0.09999 rolls up to 1e-1 the same way, while 99.4 rounds to 9.9 with no carry.
        assertEquals("1e2", DoubleStringFormatterDefault.formatUncached(99.96, true, 1, false, false));
        assertEquals("1e-1", DoubleStringFormatterDefault.formatUncached(0.09999, true, 1, false, false));
        assertEquals("9.9e1", DoubleStringFormatterDefault.formatUncached(99.4, true, 1, false, false));
    }

    @Test
    public void defaultDateLabelsPadMilliseconds()
    {
        DateStringFormatterDefault f = new DateStringFormatterDefault();
        // The default formatter pads with spaces and writes pm and the day as a space and 7; the
        // resource formatter below writes PM and 07 with no padding.
        assertEquals(" 09.005 ", f.formatDate(date(), DateStringFormatter.triSecond, DateStringFormatter.triSecond));
        assertEquals("Seconds (Starting from 2:05 pm on Mar  7, 2006)",
            f.getDateDescription(date(), null, DateStringFormatter.triSecond, DateStringFormatter.triSecond));
        assertEquals(" Mar", f.formatDate(date(), DateStringFormatter.triMonth, DateStringFormatter.triYear));
    }

    @Test
    public void resourceBundleLabels()
    {
        ResourceDateStringFormatter f = new ResourceDateStringFormatter(Locale.US);
        assertEquals("09.005", f.formatDate(date(), DateStringFormatter.triSecond, DateStringFormatter.triSecond));
        assertEquals("Seconds (Starting from 2:05 PM on Mar 07, 2006)",
            f.getDateDescription(date(), null, DateStringFormatter.triSecond, DateStringFormatter.triSecond));
        assertEquals("07 2:05 PM", f.formatDate(date(), DateStringFormatter.triDay, DateStringFormatter.triWeek));
        // Unit arguments 0 and 42, outside the named constants, still give the year.
        assertEquals("2006", f.formatDate(date(), 0, 42));
    }

    @Test
    public void dateCacheIsPerFormatter()
    {
        Date d = date();
        int y = DateStringFormatter.triYear, m = DateStringFormatter.triMonth;
        assertEquals("Mar", new ResourceDateStringFormatter(Locale.US).formatDate(d, m, y));
        // The same date gives the English and the German month names, so a cached label stays with
        // its own formatter instance.
        assertEquals("M\u00e4r", new ResourceDateStringFormatter(Locale.GERMANY).formatDate(d, m, y));
        assertEquals(" Mar", new DateStringFormatterDefault().formatDate(d, m, y));
    }
}
