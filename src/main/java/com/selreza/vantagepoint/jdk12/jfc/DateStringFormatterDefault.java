package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Date;
import java.util.StringTokenizer;

  /**
   * DateStringFormatterDefault a class for formatting dates according to time
   * intervals. This is a default implementation.
   */
public
class DateStringFormatterDefault extends DateStringFormatterCache {

  /**
   * Format Date given its scaling factors.
   * @param theDate The date that should be formatted.
   * @param previousTimeResolution What resolution was used before.
   * @param timeResolution What resolution to use now.
   */
  public String formatDate(Date theDate, int previousTimeResolution, int timeResolution) {
    // Check the cache first.
    String[] temp = getFormatDateFromCache(theDate, previousTimeResolution, timeResolution);
    // On a hit the description is restored too, so a following getDateDescription matches this
    // date's scale.
    if (temp!=null) {
      description = temp[0];
      return temp[1];
    }

    // Set up details.
    configure(previousTimeResolution, timeResolution);
    String dateString = formatPattern(pattern, theDate);
    addDateToCache(description, dateString, theDate, previousTimeResolution, timeResolution );

    return dateString;
  }

  /**
   * Returns the time scale as a description.
   * @param theDate Start Date
   * @param endDate End Date (not used by this class)
   * @param previousTimeResolution which time scale was used before
   * @param timeResolution the time resolution that was previously computed.
   */
  public String getDateDescription(Date theDate, Date endDate, int previousTimeResolution, int timeResolution) {
    // description is only set by formatDate, so calling this first returns the text "null".
    if (description==null)
      return "null";
    // Special code for formatting dates:
    return formatPattern(description,theDate);
  }


  // Here is the internal code.
  ////////////////////////////////////////////////
  // Just does the date description without the date.
  private String description=null;
  /**
   * These fields carry state from formatDate to getDateDescription; concurrent calls on one
   * instance would mix them.
   */
  private String pattern=null;

  /**
   * Setup a pattern based on the scale factor.
   */
  private void configure(int previousTimeResolution, int timeResolution) {
    // Millisecond, second and minute resolutions share one format; for week, month, year and
    // decade the previous resolution refines the pattern.
    switch (timeResolution) {
      case DateStringFormatter.triMinute:
      case DateStringFormatter.triMillisecond:
      case DateStringFormatter.triSecond:
        description = "'Seconds (Starting from 'h:mm a 'on' MMM dd, yyyy')'";
        // For 3.456 seconds past the minute this prints " 03.456 ".
        pattern= " ss.S ";
        break;
      case DateStringFormatter.triHour:
        description =  "'Minutes (Starting from ' h:mm a 'on' MMM dd, yyyy')'";
        pattern=" mm:ss ";
        break;
      case DateStringFormatter.triDay:
        description =  "'Time (Starting from ' MMM dd, yyyy h:mm a')'";
        pattern = " h:mm a ";
        break;
      case DateStringFormatter.triWeek:
      case DateStringFormatter.triMonth:
        switch (previousTimeResolution) {
          case DateStringFormatter.triHour:
            description = "'Days (Starting from' MMM dd, yyyy  h:mm a')'";
            pattern = " dd h:mm a ";
            break;
          case DateStringFormatter.triDay:
            description = "'Days (Starting from' MMM dd, yyyy  h:mm a')'";
            pattern = " dd h:mm a ";
            break;
          case DateStringFormatter.triWeek:
            description = "'Weekly (Starting from' MMM dd, yyyy')'";
            pattern = " dd ";
            break;
          default:
            description = "'Days (Starting from' MMM dd, yyyy')'";
            pattern = " dd ";
            break;
        }
        break;
      case DateStringFormatter.triYear:
        description = "'Months (Starting from' MMM yy')'";
        if (previousTimeResolution==DateStringFormatter.triMonth)
          pattern=" MMM";
        else
          pattern = " MMM dd";
        break;
      case DateStringFormatter.triDecade:
        description = "'Years (Starting from' MMM yy')'";
        switch (previousTimeResolution) {
          case DateStringFormatter.triWeek:
            pattern = " MMM dd yy";
            break;
          case DateStringFormatter.triMonth:
            pattern = " MMM yyyy";
            break;
          default:
            pattern = " yyyy";
            break;
        }
        break;
      case DateStringFormatter.triCentury:
        description = "'Decades (Starting from' yy')'";
        pattern = " yyyy";
        break;
      default:
        description = "'Date'";
        pattern = " yyyy";
    }
  }


  /**
   * Formats a pattern, like the one used by SimpleDateFormat,
   * to return a formatted string from a String.
   */
  private String formatPattern(String pattern, Date theDate) {
    /**
     * Behaviors:
     *
     * any text between ' (quote) is left alone, and the quotes removed.
     * delimiters are copied unchanged.
     */
    String delim="., :/'";
     // Delimiters, including the quote, come back as separate tokens so they can be copied or used
     // to toggle literal mode.
     StringTokenizer theTokens = new StringTokenizer(pattern,delim,true);
     StringBuffer theDescriptionString=new StringBuffer();
     String token;
     boolean doPattern=true;

     while (theTokens.hasMoreTokens()) {
       token = theTokens.nextToken();
       // If we start a pattern, drop it and flip the pattern mode.
       if (token.equals("'")) {
         doPattern=!doPattern;
         token="";
       }
       if (doPattern) {
         // After a quote the token is "", and indexOf("") is 0, so nothing is appended for it.
         if (delim.indexOf(token)!=-1)
           theDescriptionString.append(token);
         else
           theDescriptionString.append(formatToken(token, theDate));
       } else {
         // Inside quotes every token, date letters included, is copied unchanged.
         theDescriptionString.append(token);
       }
     }

     return theDescriptionString.toString();
  }


  /**
   * The Date getters used here report local-time fields, so output follows the default time zone.
   */
  private String formatToken(String token, Date theDate) {
    if (token.equals("h")) {
      int h=theDate.getHours();
      // 12-hour clock: hour 0 shows 12, 13 shows 1, and 12 stays 12.
      if (h==0) h=12;
      if (h>12) h-=12;
      return Integer.toString(h);
    }
    if (token.equals("hh"))
      return padNumber(theDate.getHours()," ");

    if (token.equals("m"))
      return Integer.toString(theDate.getMinutes());

    if (token.equals("mm"))
      return padNumber(theDate.getMinutes(),"0") ;
    if (token.equals("s"))
      return Integer.toString(theDate.getSeconds());
    if (token.equals("ss"))
      return padNumber(theDate.getSeconds(),"0");
    // Milliseconds are zero-padded to three digits: 5 ms prints "005", 456 ms prints "456".
    if (token.equals("S"))
      return Integer.toString(1000+(int)(theDate.getTime()%1000)).substring(1);
    if (token.equals("MMM")) {
      final String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
      // getMonth is 0-based, so index 0 is January.
      return months[theDate.getMonth()];
    }
    if (token.equals("MM")) {
      // MM and M print the 0-based month number, so March gives " 2" and "2".
      return padNumber(theDate.getMonth(),  " ");
    }
    if (token.equals("M"))
      return Integer.toString(theDate.getMonth());
    if (token.equals("dd"))
      return padNumber(theDate.getDate()  ," ");
    if (token.equals("d"))
      return Integer.toString(theDate.getDate());
    if (token.equals("yy")) {
      // getYear counts from 1900: 2005 gives 105, printed as "5" with no zero padding; 1999 prints
      // "99".
      int y=theDate.getYear();
      if (y>=100) y-=100;
      return Integer.toString(y);
    }
    if (token.equals("yyyy"))
      return Integer.toString(1900+theDate.getYear());
    if (token.equals("a")) {
        // Hours 12 to 23, including noon, count as pm.
        if (theDate.getHours()<12)
          return "am";
        else
          return "pm";
    }
    if (token.equals("A")) {
        if (theDate.getHours()<12)
          return "AM";
        else
          return "PM";
    }
    // Not a datestring token.
    return token;
  }


  /**
   * Only one-digit values get the pad: 7 gives "07" or " 7", while 12 prints as "12".
   */
  private final String padNumber(int n, String pad) {
    if (n<10)
      return new StringBuffer().append(pad).append(n).toString();
    else
      return new StringBuffer().append("").append(n).toString();
  }

};
