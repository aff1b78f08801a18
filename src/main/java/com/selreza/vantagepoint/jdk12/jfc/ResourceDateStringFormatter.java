/*
 * Formats dates with SimpleDateFormat patterns read from a resource bundle, where the pair of keys
 * is chosen from a precision code and a unit code. formatDate first asks the inherited cache; on a
 * miss it loads the label and description patterns, formats the label and stores the description
 * pattern and the label in the cache. The description pattern from the latest formatDate call
 * stays in a field, so getDateDescription depends on formatDate having run first. One formatter
 * instance is shared, and its pattern is replaced before each use.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Class for retrieving date descriptions and labels from resource file
  * By default the resource file's name is DateFormatterResource
  * with a language extension for each supported locale.
  */
public class ResourceDateStringFormatter
  extends DateStringFormatterCache
{
  private final static String bundleName = "com.selreza.vantagepoint.jdk12.jfc.DateFormatterResource";
  private ResourceBundle resourceBundle;
  private SimpleDateFormat dateFormat;

  // set by formatDate()
  private String labelFormat = null;
  /**
   * Both patterns are shared state between formatDate and getDateDescription, so the last
   * formatted date decides which description pattern is used next.
   */
  private String descriptionFormat = null;
 
  public ResourceDateStringFormatter()
  {
    this( bundleName, Locale.getDefault() );
  }

  public ResourceDateStringFormatter( Locale locale )
  {
    this( bundleName, locale );
  }
  //-----------------------------------------------------------------------------
  public ResourceDateStringFormatter(String bundleName, Locale locale)
  {
    resourceBundle = ResourceBundle.getBundle( bundleName, locale );
    // The empty pattern is only a placeholder; formatWithPattern applies the real pattern before
    // every format call.
    dateFormat = new SimpleDateFormat( "", locale );
  }

  /** Gets formated data from the cache if is exists.  Otherwise puts
    * it in the cache.
    */
  public String formatDate( Date currentDate, int unit, int precision )
  {
    String labelAndDescription[] = 
      getFormatDateFromCache( currentDate, unit, precision );
    // The cached array holds the description pattern at index 0 and the formatted label at index
    // 1, so a hit restores the description pattern without touching the resource bundle.
    if( labelAndDescription != null )
    {
      descriptionFormat = labelAndDescription[0]; 
      return labelAndDescription[1];
    } else
    {
      try
      {
        // If any key is missing, both patterns fall back together: a quoted literal for the
        // description and a year-only pattern for the label.
        loadResources( unit, precision );
      } catch( MissingResourceException e )
      {  
        System.err.println("Can't find resource:" + e.getKey() );
        descriptionFormat = "'Date'";
        labelFormat = "yyyy";
      }
      String result = formatWithPattern( labelFormat, currentDate );
      // The description pattern is stored beside the formatted label, which is the array order
      // that a cache hit reads back.
      addDateToCache( descriptionFormat, result, currentDate, unit, precision );
      return result;
    }
  }

  
//-------------------------------------------------------
  /** Creates an appropriate date description for passed date range using
    * the format passed. */
  public String getDateDescription( Date start, Date end, int unit, int precision )
  {
    // Only the start date is formatted, using the pattern left by the latest formatDate call;
    // before any such call the literal text "null" is returned.
    if( descriptionFormat == null )
    {  
      return "null";
    } else
    {  
      return formatWithPattern( descriptionFormat, start );
    }  
  } 

//-------------------------------------------------------
  private void loadResources( int unit, int precision )
    throws MissingResourceException
  {
    // Precision codes 0 to 9 choose millisecond through century keys, and any other value uses the
    // Default keys. Codes 5 and 6 put the unit name into the key, so precision 6 with unit 5 reads
    // "Month_Week_Description" and "Month_Week_Label".
    switch( precision )
    {
      case 0:
        descriptionFormat = resourceBundle.getString( "Millisecond_Description" );
        labelFormat = resourceBundle.getString( "Millisecond_Label" );
        break;
      case 1:
        descriptionFormat = resourceBundle.getString( "Second_Description" );
        labelFormat = resourceBundle.getString( "Second_Label" );
        break;
      case 2:
        descriptionFormat = resourceBundle.getString( "Minute_Description" );
        labelFormat = resourceBundle.getString( "Minute_Label" );
        break;
      case 3:
        descriptionFormat = resourceBundle.getString( "Hour_Description" );
        labelFormat = resourceBundle.getString( "Hour_Label" );
        break;
      case 4:
        descriptionFormat = resourceBundle.getString( "Day_Description" );
        labelFormat = resourceBundle.getString( "Day_Label" );
        break;
      case 5:
        descriptionFormat = resourceBundle.getString( 
          "Week_"+getUnitName(unit)+"_Description" );
        labelFormat = resourceBundle.getString( 
          "Week_"+getUnitName(unit)+"_Label" );
        break;
      case 6:
        descriptionFormat = resourceBundle.getString( 
          "Month_"+getUnitName(unit)+"_Description" );
        labelFormat = resourceBundle.getString( 
          "Month_"+getUnitName(unit)+"_Label" );
        break;
      case 7:
        // For the year level, unit 6 chooses the month keys and every other unit falls back to the
        // day keys.
        switch( unit )
        {
          case 6:
            descriptionFormat = resourceBundle.getString( "Year_Month_Description" );
            labelFormat = resourceBundle.getString( "Year_Month_Label" );
            break;
          default:
            descriptionFormat = resourceBundle.getString( "Year_Day_Description" );
            labelFormat = resourceBundle.getString( "Year_Day_Label" );
             
        }
        break;
      case 8:
        // For the decade level, unit 6 picks the month keys, unit 7 picks the year keys, and any
        // other unit picks the week keys.
        switch( unit )
        {
          case 6:
            descriptionFormat = resourceBundle.getString( "Decade_Month_Description" );
            labelFormat = resourceBundle.getString( "Decade_Month_Label" );
            break;
          case 7:
            descriptionFormat = resourceBundle.getString( "Decade_Year_Description" );
            labelFormat = resourceBundle.getString( "Decade_Year_Label" );
            break; 
          default:
            descriptionFormat = resourceBundle.getString( "Decade_Week_Description" );
            labelFormat = resourceBundle.getString( "Decade_Week_Label" );
        }
        break;
      case 9:
        descriptionFormat = resourceBundle.getString( "Century_Description" );
        labelFormat = resourceBundle.getString( "Century_Label" );
        break;
      default:
        descriptionFormat = resourceBundle.getString( "Default_Description" );
        labelFormat = resourceBundle.getString( "Default_Label" );
        break;
    } 
  }

  /**
   * Maps unit codes 2, 3, 5, 6 and 7 to key fragments; every other code, including 4, becomes
   * "Day".
   */
  private String getUnitName( int unit )
  {
    switch( unit )
    {
      case 5:
        return "Week";
      case 6:
        return "Month";
      case 7:
        return "Year";
      case 3:
        return "Hour";
      case 2:
        return "Minute";
      default:
        return "Day";
    }
  }

//-------------------------------------------------------
  private String formatWithPattern( String pattern, Date date )
  {
    // The pattern is reapplied on every call because the one formatter is shared by labels and
    // descriptions.
    dateFormat.applyPattern( pattern );
    return dateFormat.format( date );
  }
}
