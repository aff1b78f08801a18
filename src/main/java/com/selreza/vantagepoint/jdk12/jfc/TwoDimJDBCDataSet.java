package com.selreza.vantagepoint.jdk12.jfc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

/**
 * Easy to use two dimensional JDBC data set for jdk 1.2 or higher.
 *
 *   <P>  A TwoDimJDBCDataSet is useful for creating viewers based on DataSet objects which 
 *   use JDBC to store their data.  By creating a TwoDimJDBCDataSet, you get a quick, 
 *   easy began to using client data with a viewer.
 *   <P> 
 *   In addition to the generic viewer parameters, the viewer specific parameters are:
 *
 *   <OL>
 *
 *   <LI> piLabelField - The optional field of the result set containing the label to use for a row of data. </li>
 *
 *   <LI> piTableName - Name of the database table to pull the DataSet's data from.  The table must have a data
 *   field for each field. </li>
 *
 *   <LI> piURL - The URL used to connect to the database. </li>
 *
 *   <LI> piDriver - The Class name for the JDBC driver to use when accessing the RDBMS server table. </li>
 *
 *   <LI> piUserName - This username will be used to login with the RDBMS system. 
 *   The default is to login with no username. </li>
 *
 *   <LI> piPassword - This password will be used to login with the RDBMS system. 
 *   This is only used when a username is given. </li>
 *
 *   </OL>
 *
 *
 */
public class TwoDimJDBCDataSet extends TwoDimDataSet {

  /**
   * Flag to turn on output with this class.
   *
   */
  private static boolean verbose = true;
  /**
   * The optional field of the result set containing the label to use for a 
   * row of data.
   *
   */
  public static final int piLabelField = 0;
  /**
   * Name of the database table to pull data from.
   *
   * The table must have a data field for each field.
   *
   */
  public static final int piTableName = piLabelField + 1;
  /**
   * URL string to be used to connect to the database.
   *
   */
  public static final int piURL = piTableName + 1;
  /**
   * Class name for JDBC driver to load.
   *
   */
  public static final int piDriver = piURL + 1;
  /**
   * Database username to connect with.
   *
   */
  public static final int piUsername = piDriver + 1;
  /**
   * Database password to connect with.
   *
   */
  public static final int piPassword = piUsername + 1;
  /**
   * Optional query to execute on table.
   *
   * If this field is used, SQL Syntax is not verified for you by this class, 
   * you must be responsible enough to make sure that you have a vlid SQL query 
   * to go in this parameter.
   *
   */
  public static final int piQuery = piPassword + 1;
  /**
   * Number of viewer parameters beyond the parent class.
   *
   */
  static final int viewerParameterCount = piQuery + 1;
  /**
   * Array of viewer parameter values.
   *
   */
  final String[] viewerParameters = {
    null,          // piLabelField
    null,          // piTableName
    null,          // piURL
    null,          // piDriver
    null,          // piUsername
    null,          // piPassword
    null,          // piQuery
    null,          // viewerParameterCount
  };

  protected int getNumViewerParameters() {
    return viewerParameterCount;
  }

  protected String getViewerParameter(int parameterIndex) {
    // Indices below viewerParameterCount are served from this class; all others go to the parent.
    if ((parameterIndex >= 0) && (parameterIndex < viewerParameterCount)) {
      return viewerParameters[parameterIndex];
    }
    else {
      return super.getViewerParameter(parameterIndex);
    }
  }

  protected String setViewerParameter(int parameterIndex, String parameterValue) {
    if ((parameterIndex >= 0) && (parameterIndex < viewerParameterCount)) {
      String saved = viewerParameters[parameterIndex];
      viewerParameters[parameterIndex] = parameterValue;
      return saved;
    }
    else {
      return super.setViewerParameter(parameterIndex, parameterValue);
    }
  }

  private String[] dataFieldNames = null;

  public String[] setDataFields(String[] newFieldNames) {
    String[] saved = dataFieldNames;
    // Update the first index since this is the index of the DataFields dimension.
    int[] dims = new int[getNumDimensions()];
    // The names are copied into a new array. Dimension 0 is resized to the field count, and the
    // other dimensions keep their current sizes.
    if (newFieldNames == null) {
      dataFieldNames = null;
    }
    else {
      dataFieldNames = new String[newFieldNames.length];
      for (int i = 0; i < newFieldNames.length; i++) {
        dataFieldNames[i] = newFieldNames[i];
      }
    }
    getDimensions(dims);
    // A null list leaves zero data fields.
    dims[0] = (newFieldNames == null) ? 0 : dataFieldNames.length;
    setDimensions(dims);
    updateDataSet(updateFlags, null);
    return saved;
  }

  public String[] getDataFields() {
    return dataFieldNames;
  }

  /** 
   * Prints warnings accumulated on Connection, Statement, or ResultSet objects 
   * to System.out.
   *
   * @param warn The SQLWarning object.
   *
   * @return true if there were warnings, false if there where none.
   *
   */   
  private static boolean printWarnings(SQLWarning warn) throws SQLException {     
    boolean rc = false;     
    if (warn != null) {       
      rc = true;        
      System.out.print("SQL Warning:: ");       
      // Warnings form a chain linked by getNextWarning, and each one is printed on its own line.
      while (warn != null) {         
        System.out.print("State: " + warn.getSQLState());
          System.out.print(" Message: " + warn.getMessage());
            System.out.print(" Vendor: " + warn.getErrorCode());
        System.out.print("\n");         
        warn = warn.getNextWarning();       
      }         
    }     
    return(rc);   
  } 

  public boolean dataUpdate() {
    itsHold.checkOkToWrite();
    boolean rc = false;
    Connection conn;
    // Driver and URL are always required, plus either a table name or a query. Username and
    // password are optional. On a missing parameter nothing is loaded and false is returned.
    if (((viewerParameters[piTableName] == null) && (viewerParameters[piQuery] == null)) 
        || (viewerParameters[piDriver] == null) || (viewerParameters[piURL] == null)) {
      System.out.println("URL and Driver are required parameters for " + 
      "TwoDimJDBCDataSet.\n" +
      "In addition, either TableName or Query are " + 
      "also required parameters for TwoDimJDBCDataSet.");
    }
    else {
      try {
        // Connect to the JDBC driver
        conn = openConnection(viewerParameters[piDriver],
          viewerParameters[piURL],
          viewerParameters[piUsername],
          viewerParameters[piPassword]);
        printWarnings(conn.getWarnings());
        rc = loadResults(conn);
        closeConnection(conn);
        updateDataSet(14, null);
      }
      catch (ClassNotFoundException ce) {
        System.err.println("Could not find class: '" + viewerParameters[piDriver]);
        System.err.println(ce);
        rc = false;
      }
      catch (SQLException se) {
        System.out.println("SQL Exception:: ");
        // The query is rebuilt here only so it can be printed with each exception in the chain.
        String theQuery = viewerParameters[piQuery];
        if (theQuery == null) {
          theQuery = new String("SELECT * FROM " + viewerParameters[piTableName]);
        }
        // SQLExceptions can be chained, so every linked exception is reported.
        while (se != null) {
          System.out.println("State: " + se.getSQLState() + " ");
          System.out.println("Message: " + se.getMessage() + " ");
          System.out.println("Vendor: " + se.getErrorCode() + " ");
          System.out.println("Query: " + theQuery + " ");
          System.out.print("\n");
          se = se.getNextException();
        }
        rc = false;
      }
      catch (Exception e) {
        System.out.println(e.toString());
        rc = false;
      }
    }
    return rc;
  }

  /**
   * Read data from JDBC results set and rebuild DataSet using the active source 
   * custom columns.
   *
   *        <P>  This method loads data in from a JDBC connection into the DataSet.  
   *        This is useful to connect to any database supported by JDBC.
   *        <P>
   *        This JDBC DataSet class assumes that the data will be relatively static.  
   *        Once a connection is made and this load method is called, any changes made 
   *        to the database will not show up in the DataSet.
   *
   * @param theConnection The connection to use to read data.
   * @return true If data was successfully loaded
   *
   *
   */
  public boolean dataUpdate(Connection theConnection) {
    itsHold.checkOkToWrite();
    return loadResults(theConnection);
  }

  /**
   * Read data from JDBC results set and rebuild DataSet using the active source 
   * columns.
   *
   *        <P>  This method loads data in from a JDBC connection into the DataSet.  
   *        This is useful to connect to any database supported by JDBC.
   *        <P>
   *        This JDBC DataSet class assumes that the data will be relatively static.  
   *        Once a connection is made and this load method is called, any changes made 
   *        to the database will not show up in the DataSet.
   *
   * @param theConnection The connection to use to read data.
   * @return true If data was successfully loaded
   *
   *
   */
  private boolean loadResults(Connection theConnection) {
    Statement stmt = null;
    ResultSet results = null;

    // Update the first index since this is the index of the DataFields dimension.
    int[] dims = new int[getNumDimensions()];
    getDimensions(dims);
    // The row dimension is kept at least 1 so that doubling it while loading can grow it; doubling
    // 0 would stay 0.
    if (dims[1] < 1) {
      dims[1] = 1;
    }
    dims[0] = (dataFieldNames == null) ? 0 : dataFieldNames.length;
    setDimensions(dims);

    int rowNum = 0;  // load data starting in first row
    // Data fields are written starting at column 0 of dimension 0.
    int colOffset = 0; // load data starting in first column
    boolean rc = true;
    try {
      stmt = theConnection.createStatement();
      // An explicit query takes precedence; otherwise the whole table is selected.
      String theQuery = viewerParameters[piQuery];
      if (theQuery == null) {
        theQuery = new String("SELECT * FROM " + viewerParameters[piTableName]);
      }
      results = stmt.executeQuery(theQuery);
      // Field names are detected only when none are set. After detection they are stored, so later
      // loads reuse the same columns.
      if ((dataFieldNames == null) || (dataFieldNames.length == 0)) {
        ResultSetMetaData rsmd = results.getMetaData();
        String[] fieldNames = new String[rsmd.getColumnCount()];
        int numFields = 0;
        // JDBC column indices start at 1. Only numeric, date, time and timestamp columns become
        // data fields.
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
          int colType = rsmd.getColumnType(i);
          if ((colType == Types.BIGINT)            
              || (colType == Types.DATE)            
              || (colType == Types.DECIMAL)            
              || (colType == Types.DOUBLE)            
              || (colType == Types.FLOAT)            
              || (colType == Types.INTEGER)            
              || (colType == Types.NUMERIC)            
              || (colType == Types.REAL)            
              || (colType == Types.SMALLINT)            
              || (colType == Types.TIME)            
              || (colType == Types.TIMESTAMP)            
              || (colType == Types.TINYINT)) {
            String colName = rsmd.getColumnName(i);
            // The label column is excluded case-insensitively. When no label field is set,
            // equalsIgnoreCase(null) is false, so every matching column is kept.
            if (!colName.equalsIgnoreCase(viewerParameters[piLabelField])) {
              fieldNames[numFields++] = colName;
            }
          }
        }
        String[] someFieldNames = new String[numFields];
        for (int i = 0; i < someFieldNames.length; i++) {
          someFieldNames[i] = fieldNames[i];
        }
        fieldNames = null;
        setDataFields(someFieldNames);
      }
      while (results.next()) {
        // Row capacity doubles whenever it fills: 1, 2, 4, 8. This relies on the row dimension
        // being at least 1, which is forced above.
        if (rowNum >= getNumIndices(1)) {
          setNumIndices(1,getNumIndices(1) * 2);
        }
        String label;
        if ((viewerParameters[piLabelField] != null) && 
          ((label = results.getString(viewerParameters[piLabelField])) != null)) {
          // A row label is set only when a label field is configured and its value in that row is
          // not NULL.
          setLabel(1,rowNum, label);
        }
        dims[1] = rowNum;
        // Values are read by column name, so the field names must match result-set column names.
        for (int colNum = 0; colNum < dataFieldNames.length; colNum++) {
          Object obj = results.getObject(dataFieldNames[colNum]);
          dims[0] = colNum + colOffset;
          // java.sql date, time and timestamp values are Date subclasses, so they are stored as
          // millisecond values.
          if (obj instanceof Date) {
            setData(dims, ((Date) obj).getTime());
          }
          else {
            String s;
            // SQL NULL is stored as the string "?".
            if (obj == null) {
              s = "?";
            }
            else {
              s = obj.toString();
            }
            setDataFromString(dims, s);
          }
        }
        rowNum++;
      }
      // Surplus doubled capacity is trimmed to the rows actually read. For example, 5 rows with
      // capacity 8 ends at 5, and an empty result ends at 0.
      if (rowNum != getNumIndices(1)) {
        setNumIndices(1,rowNum);
      }
      results.close();
      stmt.close();
    }
    catch (Exception e) {
      // something went wrong
      System.out.println(e.toString());
      rc = false;
    }
    finally {
      try {
        if (results != null) {
          results.close();
        }
      }
      catch (SQLException e) {
      }
      try {
        if (stmt != null) {
          stmt.close();
        }
      }
      catch (SQLException e) {
      }
    }
    return rc;
  }


  /**
   * Open a database connection using the specified parameters.
   *
   * A database connection is required to use this class.  You may use this 
   * method to create a database connecti by passing in the appropriate 
   * parameters or you may manage your own connection and pass that in.
   *
   * @param aDriver Class name to load using the Class.forName method.
   * @param aURL The URL string to be used to connect to the database.
   * @param aUserName Username the JDBC driver should use to connect.  Pass null 
   * to connect without a username.
   * @param aPassword Username the JDBC driver should use to connect.  This value 
   * is only used if a username is also passed in.
   *
   * @return Connection to the RDBMS.
   *
   * @exception ClassNotFoundException if unable to load jdbc driver.
   * @exception SQLException if unable to connect to database
   *
   */
  private Connection openConnection(String aDriver, String aURL, 
    String aUserName, String aPassword) 
  throws ClassNotFoundException, SQLException {
    // Load JDBC driver and create connection
    Class.forName(aDriver);
    Connection theConnection = null;
    // With no username the password is ignored and the no-credentials overload is used.
    if (aUserName == null) {
      theConnection = DriverManager.getConnection(aURL);
    }
    else {
      theConnection = DriverManager.getConnection(aURL, aUserName, aPassword);
    }
    return theConnection;
  }

  /**
   * Close and release the database connection resource.
   *
   *   <P>
   *   You must close the database connection returned by openConnection to clean up
   *   things correctly.
   *
   * @param aConnection A connection objected to be closed that
   * is not longer be used.
   *
   */
  private void closeConnection(Connection aConnection) throws SQLException {
    aConnection.close();
  }
}
