/*
 * Checked exception whose message always starts with "DataFormatError:: ".
 */
package com.selreza.vantagepoint.jdk12.jfc;

public class
 DataFormatError

	extends Exception
	
{

public DataFormatError(String message)
{
	super("DataFormatError:: "+message);
}


}
