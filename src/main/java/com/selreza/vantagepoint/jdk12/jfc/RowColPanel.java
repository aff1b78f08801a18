/*
 * Wraps a RangeViewer in a panel with a horizontal and a vertical scroll bar whose positions drive
 * the viewer's column and row offsets. The dataset comes from the viewer and is watched for
 * updates; on a qualifying update the bars are resized to the dataset's dimension 0 and 1 sizes,
 * and an offset past the end is pulled back to the last index. Moving a bar sets the offset and a
 * range running to the end of that dimension, with the viewer held and the dataset read-held
 * around both calls. Select events from a visual viewer are fired again to this panel's own
 * listeners.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/** RowColPanel contains DataViewers such as graph panels or
  * cartogram panels along with scroll bars.  RowColPanel is itself a
  * DataViewer that DataViewer whose contents are disabled and the 
  * scroll bars repersent the DataViewer's RangeViewer properties
  * @see RangeViewer */
public class RowColPanel
  extends JPanel
  implements DataViewer, AdjustmentListener, SelectListener
{

//-----------READ AFTER DRAW VARIABLES---------------------
  private DataSet dataSet = null;
  private RangeViewer rangeViewer = null;

//-----------UI VARIABLES---------------------------------
  private  JScrollBar horizontalScrollBar = null;
  private  JScrollBar verticalScrollBar = null;

  private Vector selectListeners = new Vector();

//-----------------------------------------------------------------------------------
  public RowColPanel( RangeViewer __rangeViewer )
  {
    // The dataset is taken from the viewer, so the viewer must already have one; a null dataset
    // would fail at the size reads below.
    dataSet = __rangeViewer.getDataSet();
    rangeViewer = __rangeViewer;

    setLayout(new BorderLayout());

    // The read hold wraps the size reads so both bars are built from the same dataset state.
    setDataSetReadHold(true);
    int horizSize = dataSet.getNumIndices( 0 );
    int vertSize = dataSet.getNumIndices( 1 );
    // Each bar starts at value 0 with an extent of 1 over 0 to the dimension size, so a dataset
    // with 20 columns gives horizontal values 0 to 19.
    horizontalScrollBar = new JScrollBar( JScrollBar.HORIZONTAL, 0, 1, 0, horizSize );
    verticalScrollBar = new JScrollBar( JScrollBar.VERTICAL, 0, 1, 0, vertSize );
    setDataSetReadHold(false);
    dataSet.addDataUpdateListener( this );

    add( BorderLayout.SOUTH, horizontalScrollBar );
    add( BorderLayout.EAST, verticalScrollBar );

    // Only a viewer that is a Component is placed in the center; any other viewer is still driven
    // through the scroll bars.
    if( __rangeViewer instanceof Component )
      add( BorderLayout.CENTER, (Component)__rangeViewer );
    // The viewer's select events are passed on to this panel's select listeners.
    if( __rangeViewer instanceof VisualViewer )
    {
      // The viewer is held while the listener is added and released afterwards.
      rangeViewer.setHold( true );
      ((VisualViewer)__rangeViewer).addSelectListener( this );
      rangeViewer.setHold( false );
    }

    horizontalScrollBar.addAdjustmentListener( this );
    verticalScrollBar.addAdjustmentListener( this );

    doLayout();

  }
  
//-----------------------------------------------------------------------------------
  public void adjustmentValueChanged( AdjustmentEvent e )
  {
    int eventType = e.getAdjustmentType();
    Adjustable obj = e.getAdjustable();
    int value = e.getValue();

    // The new bar value becomes the viewer's offset for that bar's dimension.
    if( eventType == AdjustmentEvent.TRACK ||
        eventType == AdjustmentEvent.UNIT_DECREMENT ||
        eventType == AdjustmentEvent.UNIT_INCREMENT ||
        eventType == AdjustmentEvent.BLOCK_DECREMENT ||
        eventType == AdjustmentEvent.BLOCK_INCREMENT )
    {
      if( obj == horizontalScrollBar )
      {
        // Offset and range are set inside one lock so the viewer does not redraw between the two
        // calls.
        lockData();
        rangeViewer.setOffset(0,value);
        // The range covers everything from the offset to the end: with 20 columns and a bar value
        // of 5, the offset is 5 and the range is 15.
        rangeViewer.setRange( 0, dataSet.getNumIndices(0)-value);
        unlockData();
      } else
      if( obj == verticalScrollBar )
      {
        lockData();
        rangeViewer.setOffset(1,value);
        rangeViewer.setRange( 1, dataSet.getNumIndices(1)-value);
        unlockData();
      } 
    }
  }
 
//-----------------------------------------------------------------------------------
  final boolean setDataSetReadHold( boolean value )
  {
    if( dataSet != null )
    {  
      return dataSet.setReadHold(value);
    } else
      return false;
  }

//-----------------------------------------------------------------------------------
  /** Sets dataSet as this Object's data source. */
  public DataSet setDataSet( DataSet toUse )
  {
    // The update listener moves from the old dataset to the new one, so only the current dataset
    // reports to this panel.
    DataSet rc = dataSet;
    if( rc != null ) rc.removeDataUpdateListener( this );
    dataSet = toUse;
    if( toUse != null ) toUse.addDataUpdateListener( this );
    // The type passed here has the 2 bit set, so the bars are resynchronized at once with the new
    // dataset.
    updateScrollBars( 14, null );
    return rc;
  }

//-----------------------------------------------------------------------------------
  public DataSet getDataSet()
  {
    return dataSet;
  }
 
//-----------------------------------------------------------------------------------
  /** Updates the scroll bars */
  boolean updateScrollBars( int type, Object param )
  {
    // Only update types with the 2 bit set resize the bars; all others return false and change
    // nothing.
    if( (type & 2) > 0 )
    {
      if( dataSet != null )
      {  
        // Locks the dataset object while its sizes are read and applied to the bars and the
        // viewer.
        synchronized( dataSet )
        {
          int offset = (int)rangeViewer.getOffset( 1 );
          // An offset at or past the end is pulled back to the last index: an offset of 12 with 10
          // rows becomes 9.
          if( offset >= dataSet.getNumIndices( 1 ) )
          {  
             offset = dataSet.getNumIndices( 1 ) - 1;
          }

          int range = dataSet.getNumIndices( 1 );
          verticalScrollBar.setValues( 
            offset, 1, 0, range );
          // The viewer is told only when clamping changed its offset, which avoids setting the
          // same value again.
          if( offset != rangeViewer.getOffset(1) )
            rangeViewer.setOffset( 1, offset );
  
          offset = (int)rangeViewer.getOffset( 0 );
          if( offset >= dataSet.getNumIndices( 0 ) )
          {  
             offset = dataSet.getNumIndices( 0 ) - 1;
          }
          range = dataSet.getNumIndices( 0 );
          horizontalScrollBar.setValues( 
            offset, 1, 0, range );
          if( offset != rangeViewer.getOffset(0) )
            rangeViewer.setOffset( 0, offset );
        }
      }
      return true;
    } else
      return false;
  }
  
//-----------------------------------------------------------------------------------
  /** DataUpdateListener method */
  public boolean updateDataSet( DataSet ds, int type, Object param )
  {
    // Updates from any dataset other than the current one are ignored and return false.
    if( ds == dataSet )
    {
      return updateScrollBars( type, param );
    } else
      return false;
  }
//-----------------------------------------------------------------------------------
  public void updateViewer(){}
//-----------------------------------------------------------------------------------
  public void updateViewer(int updateType){}
//-----------------------------------------------------------------------------------
  public boolean setHold( boolean value )
  {
    // Holding does nothing here and always reports true; the wrapped viewer is held through
    // lockData instead.
    return true;
  }
//-----------------------------------------------------------------------------------
  public boolean animationFrame() 
  {
    return true;
  }
  boolean acceptsVectors( Vector x, Vector y ){ return true; }

//-----------------------------------------------------------------------------------
  public void setVisible( boolean value )
  {
    // Visibility is passed on to the wrapped viewer when it is a Component, before the panel's own
    // visibility changes.
    if( rangeViewer instanceof Component )
      ((Component)rangeViewer).setVisible( value );
    super.setVisible( value );
  }

//---Selection Listeners---------------------------------------------------
  public void addSelectListener( SelectListener l )
  {
    // A listener that is already registered is not added again, so each one gets an event only
    // once.
    if( selectListeners.indexOf( l ) < 0 )
      selectListeners.addElement( l );
  }
 
  public void removeSelectListener( SelectListener l )
  {
    selectListeners.removeElement( l );
  }
 
//---Events--------------------------------------------------------
  private void fireSelectEvent( SelectEvent evt )
  {
    // Dispatch runs over a copy, so a listener that adds or removes listeners during the call does
    // not disturb the loop.
    Vector tmpClone = (Vector)selectListeners.clone();
    for( int i = 0; i < tmpClone.size(); i++ )
    {
      SelectListener l = (SelectListener)tmpClone.elementAt(i);
      // The three checks are separate, so an event that is an instance of more than one subtype
      // gets each matching call.
      if( evt instanceof SingleSelectEvent )
        l.processSingleSelectEvent( (SingleSelectEvent)evt );
      if( evt instanceof MultiSelectEvent )
        l.processMultiSelectEvent( (MultiSelectEvent)evt );
      if( evt instanceof GroupSelectEvent )
        l.processGroupSelectEvent( (GroupSelectEvent)evt );
    }
  }
  /**
   * Selections made in the wrapped viewer reach this panel here and are fired again unchanged to
   * its listeners.
   */
  public void processSingleSelectEvent( SingleSelectEvent e ) { fireSelectEvent( e ); }
  public void processMultiSelectEvent( MultiSelectEvent e ) { fireSelectEvent( e ); }
  public void processGroupSelectEvent( GroupSelectEvent e ) { fireSelectEvent( e ); }
//----Data implements DataUpdateListener---------------------------
  public void processDataUpdateEvent( DataUpdateEvent ev )
  {
    // The viewer is held and the dataset read-held while the bars and offsets are brought up to date.
    lockData();
    updateScrollBars(  ev.getType(), ev  );
    unlockData();
  }
//----------------------------------------------------------------
  private void lockData()
  {
    // The viewer hold and the dataset read hold are always taken together, and unlockData releases
    // both, so each lockData call must be paired with an unlockData call.
    rangeViewer.setHold(true);
    setDataSetReadHold(true);
  }
//----------------------------------------------------------------
  private void unlockData()
  {
    rangeViewer.setHold(false);
    setDataSetReadHold(false);
  }

//--------------------------------------------------------------------------------


} // class RowColPanel
