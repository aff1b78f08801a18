package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Date;
import java.util.Hashtable;

/**
 * DateStringFormatterCache a class for formatting dates according to time intervals.
 * The concrete subclass, DateStringFormatterDefault does the actual
 * formatting; this class caches the results for speed.
 */
public
abstract class DateStringFormatterCache implements DateStringFormatter{

  // Cache.
  private static int cacheSize=100;
  /**
   * One cache per formatter instance, so formatters of other classes or locales never share
   * entries; each entry is a {description, formatted date} pair.
   */
  private Hashtable cache = new Hashtable(100);

  // Methods.
  protected String[] getFormatDateFromCache(Date theDate, int previousTimeResolution, int timeResolution) {
    // The key holds the full time and both resolutions, so distinct inputs never share an entry.
    String key = theDate.getTime()+"/"+previousTimeResolution+"/"+timeResolution;
    // check cache.
    try {
      String[] result={"",""};
      Object cacheEntry = cache.get( key );
      if (cacheEntry!=null)
        result = (String[])cacheEntry;
      else
        return null;
      return result;
    } catch (Exception e) {
      return null;
    }
  }


  protected void addDateToCache(String theDateDescriptor, String theDate, Date forDate, int previousTimeResolution, int timeResolution ) {
    // Past 100 entries the whole table is replaced rather than trimmed, keeping memory bounded.
    if (cache.size()>cacheSize) {
      // Sloppy cache flush!
      cache = new Hashtable(cacheSize);
    }

    // Add the date.
    String[] result={theDateDescriptor,theDate};
    // The key must be built exactly as in getFormatDateFromCache, or every lookup misses.
    cache.put( forDate.getTime()+"/"+previousTimeResolution+"/"+timeResolution, result );
  }
  }
