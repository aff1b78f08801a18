package com.selreza.vantagepoint.jdk12.jfc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/** Maps keys to the VariableAttributes of a viewer. */
class AttributeRegistry{

  /**
   * Keys are either values taken from the viewer or Integer indices used as a fallback.
   */
  private HashMap attributes;

  /** The viewer corresponding to these attributes.*/
  private VisualViewer viewer;

  /** The Comparator used to sort these attributes.*/
  private Comparator comparator;

  /** Constructor.*/
  private AttributeRegistry(){
    attributes = new HashMap();
  }

  /** Constructor.
  @param vv The VisualViewer corresponding to these attributes.
  */
  AttributeRegistry( VisualViewer vv ){
    this();
    viewer = vv;
  }

  VariableAttributes getAttributesAt( int index ){
    Object key;
    Object value = null;
    // The index wraps modulo the number of entries, so an index equal to size maps to 0 and an
    // empty registry throws ArithmeticException.
    index = index % attributes.size();
    // The viewer's value at (0, index) is tried as the key first.
    key = viewer.getDataValue( 0, index );
    if ( key != null ){
      value = attributes.get( key );
    }

    // fall back to the attributes stored under the index
    if ( value == null ){
      value = attributes.get( new Integer( index ) );
    }

    return (VariableAttributes) value;
  }

  void putAttributes( Object key, VariableAttributes vattribs ){
    attributes.put( key, vattribs );
  }

  boolean removeAt( int index ){
    VariableAttributes vattribs = getAttributesAt( index );
    return attributes.values().remove( vattribs );
  }

  boolean remove( Object key ){
    Object oAttribs = attributes.remove( key );
    return oAttribs != null;
  }

  int size(){
    return attributes.size();
  }

  Comparator getComparator(){
    return comparator;
  }

  void setComparator( Comparator c ){
    comparator = c;
  }

  synchronized List getSortedIndices(){
    // for a GraphViewer, use the number of legend items
    int size = attributes.size();

    // For a GraphViewer the count comes from its legend, so it can differ from the number of
    // stored attributes.
    if ( viewer instanceof GraphViewer ){
      size = ( (GraphViewer) viewer ).getNumLegendItems();
    }

    List indices = new ArrayList( size );
    for ( int i = 0; i < size; i++ ){
      indices.add( new Integer( i ) );
    }
    // A null comparator sorts the indices in ascending Integer order. A comparator that is set
    // must accept Integer elements.
    Collections.sort( indices, comparator );
    return indices;
  }

}
