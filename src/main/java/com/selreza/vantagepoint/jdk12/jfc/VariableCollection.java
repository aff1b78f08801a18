/*
 * Keeps a list of Variable objects sorted by their variable index and bound to a
 * TwoDimPointViewer. The array-based add builds a Variable from data-set column indexes, takes the
 * lowest free variable index, asks the viewer for attributes and inserts in index order. Lookups
 * by variable index scan the list linearly, while getElementAt goes by list position. Changes call
 * beginVariableChange on the viewer first. The add path calls endVariableChange, and the remove
 * methods call updateViewer.
 */
package com.selreza.vantagepoint.jdk12.jfc;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class VariableCollection
{
    /**
     * The Vector starts with capacity 20 and grows by 2 elements at a time.
     */
    private Vector variables = new Vector(20,2);

    private TwoDimPointViewer viewer = null;

    @SuppressWarnings({"UnusedDeclaration"})
    private VariableCollection()
    {
    }

    /**
     * Anything other than a TwoDimPointViewer throws, so viewer is non-null for every instance
     * built through this constructor.
     */
    VariableCollection(VisualViewer vv)
    {
		if(vv instanceof TwoDimPointViewer)
        viewer = (TwoDimPointViewer) vv;
		else throw new RuntimeException("VariableCollection only works with TwoDimPointViewer, for now.");
	}

    void refreshViewer()
    {
        if (viewer != null){viewer.updateViewer();}
    }

    void notifyChangeStarting()
    {
        if (viewer != null){viewer.beginVariableChange();}
    }

    void notifyChangeEnded()
    {
        if (viewer != null){viewer.endVariableChange();}
    }

    /**
     * A linear scan in which the counter moves past each tested element. After a match the
     * decrement points back at it; for example, with indexes [0,2,5], looking for 2 stops with
     * counter 2, which gives position 1. A miss returns -1.
     */
    private int indexOfVariable(int index)
    {
        boolean found = false;
        int counter = 0;

        while ((!found) && (counter < variables.size()))
        {
            found =  ((Variable)this.variables.elementAt(counter)).getIndex() == index;
            counter++;
        }

        counter--;
        if(!found){ counter = -1;}
        return(counter);
    }

    /**
     * Each entry in indexes is looked up as a column of the viewer's data set, which is cast to
     * CommonDataSet. The new variable gets the lowest unused index and attributes made by the
     * viewer.
     */
    public Variable add(int[] indexes)
    {
        notifyChangeStarting();

        // Create a vector which contains all of the columns referenced
        // by the pass in indexes
	 
        Vector columns =  new Vector(indexes.length,2);
	 
        for(int i = 0; i < indexes.length; i++)
        {
            columns.addElement(((CommonDataSet)viewer.getDataSet()).getColumn(indexes[i]));
        }
	 
        // Create a unique variable index...
        int varIndex = findUnusedVariableIndex();
			 
        VariableAttributes va = viewer.createVariableAttributes(varIndex);

        return(this.add(new Variable(varIndex,columns,va)));
    }

    /**
     * The viewer-made attributes are replaced with vAttrib only after the variable has been
     * inserted.
     */
    public Variable add(int[] indexes, VariableAttributes vAttrib)
    {
        notifyChangeStarting();
        Variable result = this.add(indexes);
        result.setVariableAttributes(vAttrib);
        return result;
    }

    /**
     * Keeps the list sorted by index. An empty list or an index above the last one appends at the
     * end. Otherwise the loop advances until it reaches the first element whose index is greater
     * than or equal to the new one, and inserts there. For example, inserting 3 into [1,4,6] stops
     * at position 1 and gives [1,3,4,6]. An equal index goes before the existing one, so
     * duplicates are kept.
     */
    public Variable add(Variable var)
    {
        notifyChangeStarting();
		 
        if(size() == 0)
        {
            variables.add(var);
            notifyChangeEnded();
            return(var);
        }
        else
        {
            // Make sure the collection is sorted by index.
            if(var.getIndex() > ((Variable)variables.elementAt(size() -1)).getIndex())
            {
                variables.add(var);
                notifyChangeEnded();
                return(var);
            }
            else
            {
                boolean viiFound = false;
                int viiIndex = -1;
                int prev = -Integer.MAX_VALUE;
                int vii = var.getIndex();

                while(!viiFound  && (viiIndex + 1 < size()))
                {
                    if(vii > prev)
                    {
                        viiIndex++;
                        prev = ((Variable)variables.elementAt(viiIndex)).getIndex();
                    }
                    else
                    {
                        viiFound = true;
                    }
                }

                variables.insertElementAt(var,viiIndex);
                refreshViewer();
                notifyChangeEnded();
                return(var);
            }
        }
    }

    /**
     * Looks up by variable index, not list position, and returns null when no variable has that
     * index.
     */
    public Variable get(int varIndex)
    {
        int index;
        Variable var = null;

        index = indexOfVariable(varIndex);
        if(index > -1)
        {
            var = (Variable)this.variables.elementAt(index);
        }

        return(var);
    }

    /**
     * Looks up by list position; a position outside 0 to size - 1 returns null.
     */
    public Variable getElementAt(int varIndex)
    {
        Variable var = null;

        if ((varIndex > -1) && (varIndex < size()))
        {var = (Variable)this.variables.elementAt(varIndex);}

        return(var);
    }

    /**
     * Takes a variable index, not a list position; it returns the removed variable, or null if
     * none matched.
     */
    public Variable remove(int varIndex)
    {
        notifyChangeStarting();
        int  index;

        index = indexOfVariable(varIndex);
        if(index >  -1)
        {
            Variable result = (Variable)this.variables.elementAt(index);
            this.variables.removeElementAt(index);
            refreshViewer();
            return(result);
        }
        else
        {
            return(null);
        }
    }

    /**
     * Vector.remove uses equals and removes only the first match; the viewer is redrawn only when
     * something was removed.
     */
    public boolean remove(Variable aVariable)
    {
        notifyChangeStarting();
        boolean result = variables.remove(aVariable);
        if (result)
        {
            // if we removed a variable, let the viewer re-draw
            refreshViewer();
        }
        return(result);
    }

    public int size()
    {
        return(this.variables.size());
    }

	/**
	**  Given a dataseries, find the first variable which includes this series...
	**/
    public Variable findVariable(DataSeries series)
    {

        // Columns are compared by identity (==), not equals. The variables are walked in index
        // order, so the first variable holding that exact series object is returned.
        Iterator variIter = this.variables.iterator();

        boolean found = false;
        Variable variable = null;

        Iterator colIter = null;
        while(variIter.hasNext() && !found)
        {
            variable = (Variable)variIter.next();
            colIter = variable.getColumns().iterator();
            while(colIter.hasNext() && !found)
            {
                found = series == (DataSeries)colIter.next();
            }
        }

        if(found)
        {
            return(variable);
        }
        else
        {
            return(null);
        }
    }

    /**
     * Sorts the current indexes and returns the first position whose value differs from the
     * position, or size() if none does. For example, [0,1,3] gives 2 and [0,1,2] gives 3.
     */
    public int findUnusedVariableIndex()
    {
        int [] vInds = new int [variables.size()];
        int counter = 0;
        boolean found = false;
	 
        // Get all of the current indexes...
        for(Enumeration e = variables.elements(); e.hasMoreElements(); counter++)
        {
            vInds[counter] = ((Variable)e.nextElement()).getIndex();
        }
	 
        // Sort the indexes
        Arrays.sort(vInds);

        // Pick the first unused index
        counter = 0;
        while(!found  && counter < vInds.length)
        {
            found = counter != vInds[counter];
            counter++;
        }

        if(found)
        {
            // The counter has already moved past the mismatching position, so it is stepped back
            // by one.
            counter--;
        }

        return(counter);
    }


}
