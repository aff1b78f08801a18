package com.selreza.vantagepoint.jdk12.jfc;

// binding an entire viewer
public interface MultiViewer
{
  // select indices for all variables
  public int [] setVariables(int [] varIndices);
  
  // selects indices for all variables
  public int [] setVariables(boolean [] varIndices);

  // get count of bound variables
  public int getNumVariables();
  // get the variable index for position 'vi' 
  public int getVarIndex(int vi);

  // to access the data set
  public DataSet getDataSet();
}
