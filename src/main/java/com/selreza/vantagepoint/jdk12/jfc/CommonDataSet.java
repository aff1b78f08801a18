/*
 * Abstract base for data sets that also serve as a Swing TableModel. Reads and writes are checked
 * against a Hold. Status queries and selection changes go to a StatusProducer. Change notices are
 * batched: while a write hold is active, updateDataSet ORs its flags into updateFlags. When the
 * hold is released, one DataUpdateEvent fires with the combined flags, and every
 * TableModelListener is told the whole table changed. Data dimension 0 is the table's columns and
 * dimension 1 its rows.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class CommonDataSet implements DataSet, Serializable, TableModel{
   protected Hold itsHold = new Hold(true);
   /**
    * Pending update flags; they start at 1 and reset to 1, so every fired event has bit 1 set.
    */
   int updateFlags = 1;
   protected StatusProducer itsStatusProducer;
   String name=null;
   static final int NO_FLAGS = 0;
   /**
    * Transient, so readObject has to recreate this list after deserialization.
    */
   transient Vector dataUpdateListeners =new Vector();


   public CommonDataSet() {
      // Runs before subclass fields are initialized, and setStatusProducer then queries
      // getNumDimensions and getNumIndices through notifySizeChanged.
      setStatusProducer(getDefaultStatusProducer());
   }

  //returns default status producer for suclass
   protected abstract StatusProducer getDefaultStatusProducer();


   /**
    * Returns the previous producer and reports the current sizes to the new one.
    */
   public StatusProducer setStatusProducer(StatusProducer statProd) {
      itsHold.checkOkToWrite();
      StatusProducer retval = itsStatusProducer;
      itsStatusProducer = statProd;
      notifySizeChanged();
      return retval;
   }

   /**
    * Both "?" and any string Double.valueOf rejects are stored as NaN; for example "3.5" stores
    * 3.5 and "abc" stores NaN. A null value throws NullPointerException at equals.
    */
   void setDataFromString(int[] index, String value) {
      itsHold.checkOkToWrite();
      if (value.equals("?")) {
        setData(index, Double.NaN);
      }
      else {
         try {
            setData(index, Double.valueOf(value));
         }
         catch(NumberFormatException e) {
            setData(index, Double.NaN);
         }
      }
   }

   private void notifySizeChanged() {
      // Builds one size per dimension and passes the array to the status producer.
      int[] sizes = new int[getNumDimensions()];
      for(int i = 0; i <  sizes.length; ++i)
         sizes[i] = getNumIndices(i);
      itsStatusProducer.dataSetSizeChanged(sizes);
   }

   /**
    * Only a value of exactly 14 triggers a size report, and the report happens even while on hold.
    * Example: while on hold, calls with 8 and then 4 leave updateFlags at 1|8|4 = 13; once no
    * longer on hold, the next call fires one event with 13.
    */
   protected boolean updateDataSet(int uf, Object hint) {
      if (uf == 14) {
         notifySizeChanged();
      }
      if (itsHold.isOnHold()) {
        updateFlags |= uf;
        return false;  // no DataUpdate runs
      }
      else {
        uf |= updateFlags;   // add back previous update flags
        updateFlags = 1;
        fireDataUpdate(new DataUpdateEvent(this,uf, hint));
        return true;
      }
   }

   /**
    * true takes a write hold. false releases one and, when releaseWriteHold returns true, flushes
    * the pending flags. Always returns false.
    */
   public boolean setHold(boolean hold) {
      if (hold) {
        itsHold.getWriteHold();
      }
      else if (itsHold.releaseWriteHold()) {
        updateDataSet(updateFlags, null);
      }
      return false;
   }

   /**
    * Counts only write holds.
    */
   public boolean isOnHold() {
      return (itsHold.getWriteHoldCount() > 0);
   }

   public boolean setReadHold(boolean hold) {
      if (hold) {
        itsHold.getReadHold();
      }
      else {
        itsHold.releaseReadHold();
      }
      return false;
   }

   /**
    * Read holds are taken as the total hold count minus the write holds.
    */
   public boolean isOnReadHold() {
      int holds = itsHold.getHoldCount();
      return (holds - itsHold.getWriteHoldCount() > 0);
   }

   protected String getHoldStatus() {
      return itsHold.toString();
   }

   public Status setStatus(int[] index, Status s) {
      itsHold.checkOkToWrite();
      Status retval = itsStatusProducer.setStatus(index, s);
      // Flag 8 marks a status change; it is deferred while on hold.
      updateDataSet(8, null);
      return retval;
   }

  public Status getStatus(int[] index) {
    itsHold.checkOkToRead();
    return itsStatusProducer.getStatus(index);
  }

  public boolean changeStatus(SelectEvent se) {
    itsHold.checkOkToWrite();
    // The type tests are separate ifs, so for an event matching several of them, the last matching
    // call decides the flag. A zero flag fires nothing. Always returns false.
    int flag = 0;
    if (se instanceof SingleSelectEvent) {
       flag = itsStatusProducer.changeStatus((SingleSelectEvent) se);
    }
    if (se instanceof GroupSelectEvent) {
      flag = itsStatusProducer.changeStatus((GroupSelectEvent) se);
    }
    if (se instanceof MultiSelectEvent) {
       flag = itsStatusProducer.changeStatus((MultiSelectEvent) se);
    }
    if (flag != 0) {
      updateDataSet(flag, null);
    }
    return false;
  }

	public Object getColumn(int col) {
		// Always throws unless a subclass overrides it.
		throw new RuntimeException("Not implemented.  Use TwoDimVectorDataSet or TwoDimTimeSeriesVectorDataSet");
	}

  public String toString() {
    // The size reads are wrapped in a read hold; a 3 by 10 set prints "Number of dimensions: 2 ( 3
    // 10 )".
    setReadHold(true);
    String out = "Number of dimensions: " + getNumDimensions() + " (";
    for (int i=0; i < getNumDimensions(); i++) out += " " + getNumIndices(i);
    out += " )";
    setReadHold(false);
    return out;
  }



  public abstract void shiftData(int dim, int dir);

  public final String setParameter(int parameterIndex, String s) {
    itsHold.checkOkToWrite();
    // getNumViewerParameters is 0 here, so every index throws unless a subclass raises the count
    // and overrides setViewerParameter.
    if(parameterIndex < 0 || parameterIndex >= getNumViewerParameters()) {
      throw new IllegalArgumentException("CommonDataSet::SetParameter:: 'pi' out of range");
    }
    String returnValue = setViewerParameter(parameterIndex, s);
    // Fires an event with only the pending flags (at least 1), or leaves them pending while on
    // hold.
    updateDataSet(updateFlags, null);
    return returnValue;
  }

  public final String getParameter(int parameterIndex) {
    // Unlike setParameter, this makes no hold check before reading.
    if(parameterIndex < 0 || parameterIndex >= getNumViewerParameters()) {
      throw new IllegalArgumentException("CommonDataSet::GetParameter:: 'pi' out of range");
    }
    return getViewerParameter(parameterIndex);
  }

   public final int getNumParameters() {
    return getNumViewerParameters();
  }

  protected String setViewerParameter(int parameterIndex, String s) {
    throw new IllegalArgumentException("CommonDataSet::SetViewerParameter:: 'pi' out of range");
  }

  protected String getViewerParameter(int parameterIndex) {
    throw new IllegalArgumentException("CommonDataSet::GetViewerParameter:: 'pi' out of range");
  }

  int getNumViewerParameters() {
    return 0;
  }

  public void addDataUpdateListener(DataUpdateListener dataUpdateListener) {
    // Skips a listener already present, as found by equals through indexOf.
    if(dataUpdateListeners.indexOf(dataUpdateListener) < 0) {
      dataUpdateListeners.addElement(dataUpdateListener);
    }
  }

  public void removeDataUpdateListener(DataUpdateListener dataUpdateListener) {
    dataUpdateListeners.removeElement(dataUpdateListener);
  }

   transient  private Vector tableModelListeners  = new Vector();


  /**
   * Delivers to clones of both lists, so listeners may add or remove themselves during delivery.
   * All data listeners are notified before any table listener, and each table listener gets a new
   * whole-table TableModelEvent.
   */
  void fireDataUpdate(DataUpdateEvent es) {
     Vector copyDataUpdate =(Vector) dataUpdateListeners.clone();
     int size = copyDataUpdate.size();
     for(int i = 0; i < size; i++){
       ((DataUpdateListener) copyDataUpdate.elementAt(i)).processDataUpdateEvent(es);
     }
     Vector copyTableModel =(Vector) tableModelListeners.clone();
     size = copyTableModel.size();
     for(int i = 0; i < size; i++){
			((TableModelListener) copyTableModel.elementAt(i)).tableChanged(new TableModelEvent(this));
     }
 }

  public void processSingleSelectEvent(SingleSelectEvent se) {
    // The write hold defers the flag that changeStatus produces until setHold(false), which runs
    // in finally even if changeStatus throws.
    setHold(true);
    try {
      changeStatus(se);
    } finally {
      setHold(false);
    }
  }

  public void processMultiSelectEvent(MultiSelectEvent se) {
    setHold(true);
    try {
      changeStatus(se);
    } finally {
      setHold(false);
    }
  }

  public void processGroupSelectEvent(GroupSelectEvent se) {
    setHold(true);
    try {
      changeStatus(se);
    } finally {
      setHold(false);
    }
  }

  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  }

  private void readObject(java.io.ObjectInputStream in)
     throws IOException, ClassNotFoundException {
    // Transient fields come back null after default reading, so both listener lists are recreated
    // empty and no listeners are restored.
    in.defaultReadObject();
    dataUpdateListeners = new Vector();
    tableModelListeners = new Vector();
  }


  // TableModel implementation

   public int getRowCount() {
      // A table cell (row, col) is data index {col, row}.
      return getNumIndices(1);
   }

   public int getColumnCount() {
      return getNumIndices(0);
   }

   /**
    * Falls back to "Var " plus the column number, e.g. "Var 2", when the label is null.
    */
   public String getColumnName(int column) {
      Object label = getLabel(0, column);
      if (label == null)
	 return "Var " + column;
      else
	 return label.toString();
   }

   public Class getColumnClass(int columnIndex) {
      // Every column is reported as Double.
      return (new Double(0)).getClass();
   }

   public boolean isCellEditable(int rowIndex, int colIndex) {
      return true;
   }

    public void setValueAt(Object value, int row, int col){
      // Accepts a Double or a parseable String; an unparseable string or any other type is ignored
      // without error.
      if (value instanceof Double){
         setData(new int[] {col,row}, ((Double) value).doubleValue());
      } else if (value instanceof String) {
         try {
            setData(new int[] {col,row}, (new Double((String) value)).doubleValue());
         } catch (NumberFormatException nfe){
            return;
         }
      } else return;
   }
   public Object getValueAt(int row, int col) {
      // Uses the same {col, row} order as setValueAt and returns the value boxed as a Double.
      int[] index = {col,row};
      return new Double(getData(index));
   }

    public void addTableModelListener(TableModelListener l){
      if (tableModelListeners.indexOf(l) <0){
         tableModelListeners.addElement(l);
      }
   }

    public void removeTableModelListener(TableModelListener l){
      tableModelListeners.removeElement(l);
   }

}
