package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Date;

public
interface DateStringFormatter {

  // List of time intervals that we wish to coordinate with.
  // These are in milliseconds, for easy of use with computer APIs.
  public static final long[] itsTimeResolutionInterval =
  {                           1L,            //  1  ms
                           1000L,            // 1000ms = 1s,
                          60000L,            // 60s = 1 min
                        3600000L,            // 60 min = 1 hr
                       86400000L,            // 24hrs = 1 day
                      604800000L,            // 7 days = 1 week
                     2419200000L,            // 4 weeks = a month
                    31536000000L,            // 12 months = 1 year
                   307584000000L,            // 1 decade
                  3075840000000L             // 10 decades = 1 century
  };

  /// Create named constants for each of the interval types.
  public static final int triMillisecond=0;
  /**
   * The tri constants index itsTimeResolutionInterval, so triNum (10) must equal its length; add
   * new entries to both together.
   */
  public static final int triSecond=1;
  public static final int triMinute=2;
  public static final int triHour=3;
  public static final int triDay=4;
  public static final int triWeek=5;
  public static final int triMonth=6;
  public static final int triYear=7;
  public static final int triDecade=8;
  public static final int triCentury=9;
  public static final int triNum=10;

  /**
   * Implementations choose the output format from both resolutions, so the same date can format
   * differently depending on the previous scale.
   */
  public String formatDate(Date theDate, int previousTimeResolution, int timeResolution);
  public String getDateDescription(Date theDate, Date endDate, int previousTimeResolution, int timeResolution);
 };
