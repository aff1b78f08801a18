package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Vector;

/**
 * A variable holds the columns, the VariableAttributes and the index
 * of a single series.
 */
public class Variable
{
    private int			    index;
    private VariableAttributes	    attributes;
    private Vector		    columns;

    /**
     * Blocks construction without attributes.
     */
    private Variable()
    {
    }

    /**
     * Constructs a variable with the given attributes and index.
     */
    public Variable(int i, Vector cols, VariableAttributes attrs)
    {
        // A null attrs is rejected. cols must be non-null.
        if (attrs == null)
	    throw new RuntimeException("You provided a null VariableAttributes."+
		"  Please instantiate a new Variable with a VariableAttributes.");

	index = i;
	// Maximum size of columns = 2.
	columns = new Vector(2,2);
	// Only the first two columns are kept. For example, a third entry in cols is dropped.
	for (int j = 0; (j < cols.size()) && j < 2; j++)
	    columns.addElement(cols.elementAt(j));
	attributes = attrs;
    }

    /**
     * Returns the variable's VariableAttributes.
     */
    public VariableAttributes getVariableAttributes()
    {
	return attributes;
    }

    /**
     *  Sets the variable's VariableAttributes.
     */
    public void setVariableAttributes(VariableAttributes newAttrs)
    {
	if (newAttrs == null)
	    throw new RuntimeException("You provided a null VariableAttributes."+
	    	"  VariableAttributes is not allowed to be null.");
        attributes = newAttrs;
    }

    /**
     * Returns the index of the variable in its dataset.
     */
    public int getIndex()
    {
	return index;
    }

    /**
     *  Changes the variable's index.
     */
    public void setIndex(int i)
    {
	index = i;
    }

    /**
     *  Returns the variable's column, or returns null if there's no 
     *  such column.
     */
    public Object getColumn(int i)
    {
	// A negative i throws from the Vector instead of returning null.
	if (i < columns.size())
	    return columns.elementAt(i);
	else
	    return null;
    }

    public Vector getColumns()
    {
	// Returns the internal Vector, not a copy.
	return columns;
    }

    /**
     * A simple pretty print of the variable.
     */
    public String toString()
    {
	// Needs at least one column. With no columns, this throws.
	String	temp = 	index + " " + attributes + " " + columns.elementAt(0);
	if (columns.size() > 1)
	    temp += " " + columns.elementAt(1);
	return temp;
    }
}
