package com.selreza.vantagepoint.jdk12.jfc;

/** SelectEvent is partially abstract class which provides methods for
  * communicating a selection change in a DataSet.
  *
  * A SelectEvent contains a DataSet, an integer encoded mode describing
  * the affected bits in the DataSet's Status object, and an integer
  * encoded action describing how the Status object's bits change */
public abstract class SelectEvent
  extends DataVistaEvent
{
//------------------Constants----------------------------
  /** xorState */
  public final static int saInvert = 0;
  /** setState */
  public final static int saSet = 1;
  /** clearState */
  public final static int saClear = 2;

  /** none */
  public final static int smNone = 0;
  /** obj.selected */
  public final static int smSelected = (1<<0);
  /** obj.labeled */
  public final static int smLabeled = (1<<1);
  /** obj.size */
  public final static int smSize = (1<<2);
  /** obj.color */
  public final static int smColor = (1<<3);
  /**
   * All four mode bits set, which is 15.
   */
  public final static int smAll = 
    smSelected | smLabeled | smSize | smColor; 
  /**
   * Entry i names bit 1 << (i - 1); entry 0 is for a mode of 0.
   */
  static String[] modeNames = {
    "None", "Selected", "Labeled", "Size", "Color" };

//-------------------Variables---------------------------------------
  DataSet dataSet = null;
  int selectMode = smNone;
  int action = saInvert;

//----------CONSTRUCTORS-----------------------------------------------

  public SelectEvent( DataViewer source, DataSet ds, 
    int _selectMode, int _action, 
    boolean _controlDown, boolean _shiftDown, boolean _metaDown, boolean _altDown,
    int _button, int _x, int _y )
  {
    super( source, _controlDown, _shiftDown, _metaDown, _altDown, _button, _x, _y );
    dataSet = ds;
    selectMode = _selectMode;
    action = _action;
  }

//------------------------------------------------
  public SelectEvent( SelectEvent ev )
  {
    // The source must be a DataViewer, or the cast fails.
    this( (DataViewer)ev.source, ev.dataSet, ev.selectMode, ev.action,
          ev.controlDown, ev.shiftDown, ev.metaDown, ev.altDown,
          ev.button, ev.getX(), ev.getY() );
  }

//------About the DataSet and info set on user interface------------
  public DataSet getDataSet(){ return dataSet; }

  /** Sets dataset and returns the previous one */
  DataSet setDataSet( DataSet ds )
  {
    DataSet rc = dataSet;
    dataSet = ds;
    return rc;
  }

//------About the Event itself--------------------------
  public int getSelectMode(){ return selectMode; }
  int setSelectMode( int newVal )
  {
    int rc = selectMode;
    selectMode = newVal;
    return rc;
  }

  public int getAction(){ return action; }
  int setAction( int newVal )
  {
    int rc = action;
    action = newVal;
    return rc;
  }

//------------------------------------------------------------------
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("mode:");
    if( selectMode == smNone ) buf.append( "None " );
    else
    {
      // j lags i by one step, so "None" pairs with a mask of 0 and is never appended here.
      for( int i = 0, j=0; i < modeNames.length; i++ )
      {
        if( (selectMode & j) > 0  ) buf.append( modeNames[i] + " " );
        j = i==0?1:j<<1;  
      }
    } 
    buf.append("action:");
    if( action == saInvert ) buf.append( "Invert " );
    else
    if( action == saSet ) buf.append( "Set " );
    else
    if( action == saClear ) buf.append( "Clear " );
    else
      buf.append("Illegal(" + action + ") ");
  
    return buf.toString() + super.toString(); 
  }
}
